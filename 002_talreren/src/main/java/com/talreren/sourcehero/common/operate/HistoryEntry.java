/*
 * Plain record of public fields with no constructor, so the date and all five Strings start null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class HistoryEntry {
    public String name;
    public long size;
    public boolean enabled;
    public Calendar date;
    public long time;
    public boolean silent;
    public String author;
    public String message;
    public String branch;
    public String tag;
}
