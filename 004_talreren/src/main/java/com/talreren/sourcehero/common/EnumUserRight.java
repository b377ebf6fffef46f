/*
 * Permission flags where every constant sets one distinct bit, so a user's rights combine with OR
 * into one int and each right is tested with a bitwise AND.
 */
package com.talreren.sourcehero.common;

public interface EnumUserRight {
	static final int enumReadRight = 0x00000001;
	static final int enumCheckoutCheckinRight = 0x00000002;
	static final int enumAddRight = 0x00000004;
	static final int enumDeleteRight = 0x00000008;
	static final int enumShareRight = 0x00010000;
	static final int enumBranchRight = 0x00020000;
	static final int enumMoveRight = 0x00040000;
	static final int enumRenameRight = 0x00080000;
	static final int enumPurgeRight = 0x00100000;
	static final int enumPinRight = 0x00200000;		// 0x00200000
	static final int enumLabelRight = 0x00400000;		// 0x00400000
	static final int enumPropertyChangeRight = 0x01000000;
}
