package com.talreren.sourcehero.common;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class FileDetail
{
    public String path;
    public long size;
    public long lastModified;
    public long created;
    public boolean hidden;
    public int attributes;
    public int flags;
}
