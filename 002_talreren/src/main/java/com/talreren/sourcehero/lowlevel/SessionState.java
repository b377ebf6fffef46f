/*
 * Package-private session fields: status flags, error code, nonce, timing, user, key, host, token
 * and message.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class SessionState {
  boolean active;
  boolean locked;
  boolean dirty;
  boolean expired;
  int errorCode;

  long nonce;
  long lastAccessTime;
  int state;
  long expiryTime;

  String userName;
  byte[] key;
  Calendar createdAt;

  String host;
  String token;
  String message;

  /**
   * Only the key is allocated here, at 16 bytes; the other references stay null.
   */
  public SessionState() {
    this.key = new byte[16];
  }
}
