package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class LogEntry2
{
    public long handle;
    public int size;
    public String type;
}
