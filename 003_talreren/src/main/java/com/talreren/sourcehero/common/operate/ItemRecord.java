package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ItemRecord
{
    public String name;
    public long size;
    public boolean isProject;
}
