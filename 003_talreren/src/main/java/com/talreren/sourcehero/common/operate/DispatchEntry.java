package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class DispatchEntry
{
    public String name;
    public long size;
    public boolean flag;
    public int type;
    public long length;
    public Calendar start;
    public Calendar end;
    public long timestamp;
    public String label;
    public int count;
    public String key;
}
