package com.talreren.sourcehero.common;

// COMMON DATA HOLDER USED FOR RETURNING RESULTS FROM API CALLS

public class ValueHolder extends BaseDataObject {

	/**
	 * FLAG_BIT_4_ALT and FLAG_BIT_8_ALT equal FLAG_BIT_4 and FLAG_BIT_8, so a mask cannot tell
	 * them apart.
	 */
	public static final int FLAG_BIT_1 = 1;
	public static final int FLAG_BIT_2 = 2;
	public static final int FLAG_BIT_4 = 4;
	public static final int FLAG_BIT_8 = 8;

	public static final int FLAG_BIT_4_ALT = 4;
	public static final int FLAG_BIT_8_ALT = 8;
}
