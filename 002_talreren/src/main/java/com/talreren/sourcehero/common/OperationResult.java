package com.talreren.sourcehero.common;

/**
 * Wrapper of operation result.
 * success - operation status.
 * code - operation exiting code.
 */
public class OperationResult {
	public boolean success;
	public int code;
	
	/**
	 * A fresh result is a failure whose code 0 equals ESH_SUCCESS, so success, not code, tells a
	 * default result apart.
	 */
	public OperationResult(){
		success = false;
		code = 0;
	}
}
