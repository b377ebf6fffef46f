/*
 * Plain holder for an operation's outcome: success and retry flags, code, offset, retry count and
 * message texts.
 */
package com.talreren.sourcehero.lowlevel;

public class ErrorInfo {
  public boolean success;
  public boolean retryable;
  public int code;
  public long offset;
  public int retries;
  public String label;
  public String reason;
  public String detail;
  public String message;

  public ErrorInfo( ) {

    this.label = "";
  }
}
