/*
 * Public record of a file's name, id, timestamp, location, checksum, content type, size, key and
 * cancel/complete flags.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class FileMetadata {
  public String fileName;
  public int id;
  public Calendar timestamp;
  public String location;
  public String checksum;
  public String contentType;
  public long fileSize;
  public byte[] key;
  public boolean cancelled;
  public boolean complete;

  /**
   * Allocates a 16-byte key array and an empty content type; the other references stay null.
   */
  public FileMetadata( ) {
    key = new byte[16];
    contentType = "";
  }

}
