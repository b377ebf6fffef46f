/*
 * Action codes where every non-zero constant sets one distinct bit, so several actions can be
 * OR-ed into one int and tested with a bitwise AND. enumActionTypeNull, zero, means no action.
 */
package com.talreren.sourcehero.common;

public interface EnumActionType {
	static final int enumActionTypeNull = 0x00000000;
	static final int enumActionTypeAdd = 0x00000001;
	static final int enumActionTypeDelete = 0x00000002;
	static final int enumActionTypeRecover = 0x00000004;
	static final int enumActionTypeCheckin = 0x00000008;
	static final int enumActionTypeRename = 0x00000010;
	static final int enumActionTypeMoveOut = 0x00000020;
	static final int enumActionTypeMoveIn = 0x00000040;
	static final int enumActionTypeShare = 0x00000080;
	static final int enumActionTypeBranch = 0x00000100;
	/**
	 * Bits 0x200, 0x400, 0x2000, 0x8000 and 0x10000 are not used by any constant here.
	 */
	static final int enumActionTypeRollback = 0x00000800;
	static final int enumActionTypeInheritedForVersionTracking = 0x00001000;
	static final int enumActionTypeLabel = 0x00004000;
	static final int enumActionTypePin = 0x00020000;
	static final int enumActionTypeUnpin = 0x00040000;
	static final int enumActionTypePurge = 0x00080000;
	static final int enumActionTypeForParentDisplay = 0x00100000; //identify this flag is for history window display Add, Delete, Recover comes from MoveIn/Out, and Rename comes from Move.
	
	/**
	 * The ForParentDisplay variants use bits from 0x00200000 up, all above the base actions, so a
	 * base action and its display variant never collide in one mask.
	 */
	static final int enumActionTypeAddForParentDisplay = 0x00200000;
	static final int enumActionTypeDeleteForParentDisplay = 0x00400000;
	static final int enumActionTypeRecoverForParentDisplay= 0x00800000;
	static final int enumActionTypePurgeForParentDisplay = 0x01000000;
	static final int enumActionTypeRenameForParentDisplay= 0x02000000;
	static final int enumActionTypeShareForParentDisplay= 0x04000000;
	static final int enumActionTypeBranchForParentDisplay= 0x08000000;
	static final int enumActionTypeMoveInForParentDisplay= 0x10000000;
	static final int enumActionTypeMoveOutForParentDisplay= 0x20000000;
}
