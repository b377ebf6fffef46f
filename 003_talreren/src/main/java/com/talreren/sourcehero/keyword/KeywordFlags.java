package com.talreren.sourcehero.keyword;

/**
 * Kinds are separate values, not bit flags: KIND_BOTH is 0x2, not KIND_FILE|KIND_FOLDER.
 */
public class KeywordFlags {

	/**
	 * Do not create instances of this class.
	 */
	private KeywordFlags() {
	}

	// Kinds
	public static final int KIND_FILE = 0x0;
	public static final int KIND_FOLDER = 0x1;
	public static final int KIND_BOTH = 0x2;

}
