package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class CommitRecord
{
    public String name;
    public long size;
    public long offset;
    public String hash;
    public boolean deleted;
    public int kind;
    public Calendar createdDate;
    public Calendar modifiedDate;
    public byte[] data;
    public long checksum;
    public String path;
    public String mimeType;
    public String encoding;
    public int mode;
    public String link;
}
