package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ConfigRecord
{
    public String name;
    public boolean enabled;
    public int status;
    public long size;
    public String message;
    public int retries;
    public Calendar lastUsed;
    public long timeout;
}
