/*
 * Plain data holder for one transfer's settings and state. Callers set its public fields, and its
 * package-private fields stay within this package. iv starts as a 16-byte array.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.NameValueList;
import com.talreren.sourcehero.common.StringList;

public class TransferParams {
  public String host;
  public int port;
  public int blockSize;
  public String fileName;
  public int blockCount;
  public boolean secure;
  public String path;
  public String password;
  public int timeout;
  public byte[] iv = new byte[16];
  public StringList policy;
  public boolean active;
  public String token;
  boolean connected;
  boolean sent;
  String message;
  int total;
  int retries;
  String remoteName;
  NameValueList nameValues;
  int offset;
  String label;
}
