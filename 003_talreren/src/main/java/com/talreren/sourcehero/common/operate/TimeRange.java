package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class TimeRange
{
    public long start;
    public long end;
    public long duration;
}
