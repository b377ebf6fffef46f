/*
 * Mutable data holder with no behaviour: package-private fields for code in this package, public
 * fields for any caller.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class FileEntry {
  String title;
  long size;
  boolean flagged;
  String path;
  boolean locked;
  long offset;
  boolean dirty;
  /**
   * Each instance gets its own fresh 16-byte array, so two entries never share a key buffer.
   */
  byte[] key = new byte[16];
  Calendar date;
  long length;
  int count;
  boolean ready;
  String label;
  public int level;
  String comment;

  public FileEntry() {
    super();
  }
    public String url;
    public long id;
    public long limit;
    public Calendar startDate;
    public Calendar endDate;
    public int status;
    public String owner;
    public String description;
    public boolean readOnly;
    public boolean enabled;
    public int order;
}
