package com.talreren.sourcehero.diff.common;

/**
 * Represents a file tree (disk directory or compressed file) used by the comparison engine.
 */
public class FileStat
{
    /**
     * The file or directory path.
     */
    public String path = "";
    /**
     * Size in bytes.
     */
    public long size;
    /**
     * Kind of the root; when nonzero, stored entry digests are used instead of reading files.
     */
    public int kind;
    /**
     * The time accessed.
     */
    public long accessedTime;
    /**
     * The time modified.
     */
    public long modifiedTime;
    /**
     * The time created.
     */
    public long createdTime;
}
