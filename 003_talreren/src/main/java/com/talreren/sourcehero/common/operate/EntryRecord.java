package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class EntryRecord
{
    public String title;
    public long id;
    public boolean checked;
}
