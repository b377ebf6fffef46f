/*
 * Describes one file in the cache: name, size, hash text, created and modified times, source path,
 * byte range, status and a 16-byte digest.
 */
package com.talreren.directorycache;

import java.util.Calendar;

public class FileInfo {
  public String name = "";
  public long size = 0;
  public long timestamp = 0;
  public String hashText = "";
  public Calendar createdTime = Calendar.getInstance();
  public Calendar modifiedTime = Calendar.getInstance();

  public String sourcePath = "";
  public boolean valid = false;
  public long offset = 0;
  public long length = 0;
  public int status = 0;
  public byte[] digest = new byte[16];

  /**
   * Starts the digest as sixteen zero bytes, valid as false and both times as the moment of
   * construction.
   */
  public FileInfo() {
    int i;

    for ( i = 0; i < digest.length; i++ ) {
      digest[ i ] = 0;
    }

    valid = false;

    timestamp = 0;

    name = "";
    size = 0;
    timestamp = 0;
    hashText = "";
    createdTime = Calendar.getInstance();
    modifiedTime = Calendar.getInstance();

    sourcePath = "";
    offset = 0;
    length = 0;
    status = 0;
  }
}
