package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class CacheEntryHeader
{
    public String source;
    public boolean isCompressed;
    public String mimeType;
    public boolean isValid;
    public int kind;
    public String remark;
    public String name;
    public long length;
    public Calendar timestamp;
    public byte[] digest = new byte[16];
}
