package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class HistoryRecord
{
    public String name;
    public long id;
    public boolean active;
    public int level;
    public Calendar created;
    public int count;
    public String note;
}
