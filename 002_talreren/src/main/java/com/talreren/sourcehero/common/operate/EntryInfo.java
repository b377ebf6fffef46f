/*
 * Plain record of public fields with no constructor, so its Strings and Calendars start null and
 * its numbers zero.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class EntryInfo {
    public String label;
    public long size;
    public boolean enabled;
    public int mode;
    public long count;
    public Calendar startDate;
    public Calendar endDate;
    public long time;
    public String path;
    public int retries;
    public String server;
}
