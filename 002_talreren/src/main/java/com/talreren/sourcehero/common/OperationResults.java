/*
 * Outcome codes: 0 success, 1 warning, 2 failure.
 */
package com.talreren.sourcehero.common;

public interface OperationResults {
	int enumOperateSuccessful = 0;
	int enumOperateWarning = 1;
	int enumOperateFailing = 2;
}
