package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ArchiveRecord
{
    public String fileName;
    public long fileSize;
    public boolean readOnly;
    public long modifiedTime;
    public int revision;
    public String path;
}
