package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class CacheEntryHeader
{
    public String message;
    public boolean sent;
    public String source;
    public boolean isCompressed;
    public String mimeType;
    public boolean isValid;
    public int kind;
    public String remark;
    public int index;
    public String fileName;
    public boolean expandKeywords;
    public String name;
    public long length;
    public Calendar timestamp;
    public String statusText;
    public Calendar attributes;
    public long fileSize;
    public byte[] digest = new byte[16];
}
