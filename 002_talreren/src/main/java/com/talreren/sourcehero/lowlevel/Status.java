/*
 * Holds a single outcome code for packet and socket calls: new or reset instances mean success,
 * and callers test it through the is-methods.
 */
package com.talreren.sourcehero.lowlevel;

public class Status {
	
	public boolean isCanceled()
	{
		return status == CANCELED;
	}
	
	public boolean isRetryable() {
		return status == RETRY;
	}
	
	public boolean isSuccess() {
		return status == SUCCESS;
	}
	
	private int status;
	/**
	 * Error codes sit above BASE, so none of them can equal SUCCESS (0).
	 */
	private static final int BASE = 11000;
	public static final int SUCCESS = 0;
	public static final int RETRY = BASE+1;
	public static final int SOCKET_ERROR = BASE+2;
	public static final int CANCELED = BASE+3;
	
	public Status() { 
		status = SUCCESS;
	}
	public void reset() {
            status = SUCCESS;
    }

    public void setCanceled()
    {
		status = CANCELED;
    }

    public void setSocketError()
    {
            status = SOCKET_ERROR;
    }
    
    public int getStatus() {
        return status;
    }

}
