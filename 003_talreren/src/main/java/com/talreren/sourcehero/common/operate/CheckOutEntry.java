package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class CheckOutEntry
{
    public String serverUrl;
    public long id;
    public boolean enabled;
    public boolean hidden;
    public boolean locked;
    public boolean readOnly;
    public String name;
    public long createdTime;
    public long modifiedTime;
    public int version;
    public String owner;
    public Calendar startDate;
    public Calendar endDate;
    public int state;
    public String path;
    public String description;
    public int priority;
}
