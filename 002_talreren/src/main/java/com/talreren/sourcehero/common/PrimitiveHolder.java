/*
 * Adds single-bit flag constants to BaseDataObject; MASK_4 and MASK_8 equal FLAG_4 and FLAG_8.
 */
package com.talreren.sourcehero.common;

public class PrimitiveHolder extends BaseDataObject {
	public final static int FLAG_1 = 1;
	public final static int FLAG_2 = 2;
	public final static int FLAG_4 = 4;
	public final static int FLAG_8 = 8;
	public final static int MASK_4 = 4;
	public final static int MASK_8 = 8;
}
