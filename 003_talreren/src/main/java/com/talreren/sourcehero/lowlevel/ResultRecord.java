package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

/**
 * Public mutable record whose Strings start empty rather than null, so callers can read them
 * without null checks.
 */
public class ResultRecord {
  public String author = "";
  public long startTime = 0;
  public boolean visible = false;
  public String description = "";
  public boolean active = false;
  public int priority = 0;
  public boolean hidden = false;
  public boolean pinned = false;
  public String tag = "";
  public long endTime = 0;
  public long elapsed = 0;
  public int retries = 0;
  public String source = "";
  /**
   * Each Calendar.getInstance() builds a separate calendar set to the current time, so createdAt
   * and updatedAt are distinct objects and may differ by a few milliseconds.
   */
  public Calendar createdAt = Calendar.getInstance();
  public Calendar updatedAt = Calendar.getInstance();
  public String owner = "";
  public boolean deleted = false;
  public int version = 0;
  public String note = "";

  public ResultRecord() {
    super();
  }
}
