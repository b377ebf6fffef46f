/*
 * Holds the result code of one network operation. It starts as SUCCESS (0), the setters switch it
 * to CANCELED or SOCKET_ERROR, and reset returns it to SUCCESS.
 */
package com.talreren.sourcehero.lowlevel;

public class OperationState {

  public static final int SUCCESS = 0;
  /**
   * The error codes sit just above 11000: REFUSED is 11001, SOCKET_ERROR is 11002 and CANCELED is
   * 11003.
   */
  private static final int BASE_CODE = 11000;
  public static final int REFUSED = BASE_CODE + 1;
  public static final int SOCKET_ERROR = BASE_CODE + 2;
  public static final int CANCELED = BASE_CODE + 3;
  private int state = 0;

  public OperationState() {
    state = SUCCESS;
  }

  public void reset() {
    state = SUCCESS;
  }

  public void setCanceled() {
    state = CANCELED;
  }

  public void setSocketError() {
    state = SOCKET_ERROR;
  }

  public int getState() {
    return state;
  }

  public boolean isCanceled() {
    return state == CANCELED;
  }

  public boolean isRefused() {
    return state == REFUSED;
  }

  public boolean isSuccess() {
    return state == SUCCESS;
  }
}
