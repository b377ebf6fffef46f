package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ProjectSettings
{
    public String serverUrl;
    public String name;
    public boolean hidden;
    public int state;
    public String description;
    public long id;
    public boolean enabled;
    public long createdTime;
    public boolean locked;
    public int priority;
    public int version;
    public String owner;
    public String path;
    public Calendar startDate;
    public Calendar endDate;
    public long modifiedTime;
    public boolean readOnly;
}
