/*
 * Plain holder that pairs a numeric code with a message text.
 */
package com.talreren.sourcehero.lowlevel;

class ResultInfo {
  public int code;
  public String message;

  public ResultInfo() {
  }
}
