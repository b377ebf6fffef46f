/*
 * Holds the outcome of one socket operation as an int code. The code starts as success, setters
 * change it, and predicates test it.
 */
package com.talreren.sourcehero.lowlevel;

public class SocketOperateResult {
	
	private static final int	SOCKET_ERROR_BASE = 11000;
	
	/**
	 * The error codes sit above 11000: close is 11001, error is 11002 and canceled is 11003, so
	 * none of them equals the success value 0.
	 */
	public static final int	SOCKET_SUCCESS = 0;
	public static final int	SOCKET_CLOSE = SOCKET_ERROR_BASE+1;
	public static final int	SOCKET_ERROR = SOCKET_ERROR_BASE+2;
	public static final int	SOCKET_CANCELED = SOCKET_ERROR_BASE+3;
	
	private int m_iSocketOperateResult;

	
	public SocketOperateResult(){
		m_iSocketOperateResult = SOCKET_SUCCESS;
	}
	
	public void setSocketSuccess(){
		m_iSocketOperateResult = SOCKET_SUCCESS;
	}
	
	public void setSocketBeCanceled(){
		m_iSocketOperateResult = SOCKET_CANCELED;
	}
	
	public void setSocketGeneralError(){
		m_iSocketOperateResult = SOCKET_ERROR;
	}
	
	public int getSocketError(){
		return m_iSocketOperateResult;
	}
	
	public boolean isSocketCanceled(){
		return (m_iSocketOperateResult == SOCKET_CANCELED);
	}
	
	public boolean isConnectClosed(){
		return (m_iSocketOperateResult == SOCKET_CLOSE);
	}
	
	public boolean isSucceed(){
		return (m_iSocketOperateResult == SOCKET_SUCCESS);
	}
}
