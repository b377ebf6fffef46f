package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ServerConfig
{
    public long id;
    public String description;
    public boolean enabled;
    public int order;
    public int status;
    public long itemId;
    public String localPath;
    public int operation;
    public Calendar startDate;
    public Calendar endDate;
    public int fileAttribute;
    public int level;
    public long limit;
    public String owner;
    public boolean readOnly;
    public String serverPath;
    public String url;
    public boolean useId;
    public long version;
}
