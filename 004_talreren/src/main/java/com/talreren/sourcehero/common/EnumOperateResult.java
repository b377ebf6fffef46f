/*
 * Result levels for an operation as plain codes: 0 success, 1 warning, 2 failure.
 */
package com.talreren.sourcehero.common;

public interface EnumOperateResult {
	static final int enumOperateSuccessful = 0x00000000;		// 0x00000000
	static final int enumOperateWarning = 0x00000001;		// 0x00000001
	static final int enumOperateFailing = 0x00000002;		// 0x00000002
}
