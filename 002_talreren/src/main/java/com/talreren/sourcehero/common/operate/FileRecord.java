/*
 * Plain record of public fields; only digest is initialized, the rest default to null, zero or
 * false.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class FileRecord {
    public long size;
    public boolean isDirectory;
    public String name;
    public long modifiedTime;
    public long createdTime;
    public int version;
    public String path;
    public boolean isDeleted;
    public Calendar modifiedDate;
    public Calendar createdDate;
    public long accessedTime;
    /**
     * Preallocated as 16 zero bytes, so digest is non-null even before anything fills it.
     */
    public byte[] digest = new byte[16];
    public long sequence;
    public String label;
    public String comment;
    public String owner;
    public int revision;
    public int flags;
    public int status;
}
