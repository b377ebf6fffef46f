package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class VersionRecord
{
    public String label;
    public long size;
    public long timestamp;
    public Calendar date;
    public String author;
    public String comment;
    public int status;
    public String branch;
    public String tag;
}
