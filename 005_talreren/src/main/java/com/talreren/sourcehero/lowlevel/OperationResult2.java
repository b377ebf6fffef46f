package com.talreren.sourcehero.lowlevel;

/**
 * The socket operation result under the names SocketConnection and its tasks use.
 */
public class OperationResult2 extends SocketOperateResult {

	public void setSuccess() {
		setSocketSuccess();
	}

	public void setFailed() {
		setSocketGeneralError();
	}

	public void setAborted() {
		setSocketBeCanceled();
	}

	public boolean isSuccess() {
		return isSucceed();
	}
}
