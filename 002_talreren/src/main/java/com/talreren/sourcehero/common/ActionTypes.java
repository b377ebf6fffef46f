/*
 * Defines history action kinds as single-bit int flags, so one mask can hold several actions and
 * each is tested with &.
 */
package com.talreren.sourcehero.common;

public interface ActionTypes {

		/**
		 * Zero sets no bit, so an & test against it is always false; compare with == to detect it.
		 */
		int enumActionTypeNull = 						0x00000000;	//0
		int enumActionTypeAdd = 						0x00000001;	//1
		int enumActionTypeDelete = 					0x00000002;	//2
		int enumActionTypeRecover = 					0x00000004;	//3
		int enumActionTypeCheckin = 					0x00000008;	//4
		int enumActionTypeRename = 					0x00000010;	//5
		int enumActionTypeMoveOut = 					0x00000020;	//6
		int enumActionTypeMoveIn = 					0x00000040;	//7
		int enumActionTypeShare =						0x00000080;	//8
		int enumActionTypeBranch =						0x00000100;	//9
		/**
		 * The trailing numbers count the constants in order and are not bit positions; for example
		 * 0x800 is bit 11 but is marked 10.
		 */
		int enumActionTypeRollback =					0x00000800;	//10
		int enumActionTypeInheritedForVersionTracking =	0x00001000;	//11
		int enumActionTypeLabel =						0x00004000;	//12
		int enumActionTypePin =						0x00020000;	//13
		int enumActionTypeUnpin =						0x00040000;	//14
		int enumActionTypePurge =						0x00080000;	//15
		/**
		 * From here on the ForParentDisplay variants take bits 20 to 29, above every plain action
		 * bit, so one mask can carry both kinds.
		 */
		int enumActionTypeForParentDisplay =			0x00100000;	//16
		int enumActionTypeAddForParentDisplay =		0x00200000;	//17
		int enumActionTypeDeleteForParentDisplay =		0x00400000;	//18
		int enumActionTypeRecoverForParentDisplay =	0x00800000;	//19
		int enumActionTypePurgeForParentDisplay =		0x01000000;	//20
		int enumActionTypeRenameForParentDisplay =		0x02000000;	//21
		int enumActionTypeShareForParentDisplay =		0x04000000;	//22
		int enumActionTypeBranchForParentDisplay =		0x08000000;	//23
		int enumActionTypeMoveInForParentDisplay =		0x10000000;	//24
		int enumActionTypeMoveOutForParentDisplay =	0x20000000;	//25
}
