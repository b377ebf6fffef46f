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
     * Id of the project or file, 0 when there is none (the scanner then looks it up by path).
     */
    public long itemId;
    /**
     * Kind of the root; when nonzero, stored entry digests are used instead of reading files.
     */
    public int kind;
    /**
     * Label id of a kind-2 root.
     */
    public long labelId;
    /**
     * Version to compare; 0 or -1 means the latest.
     */
    public long version;
    /**
     * History id of a kind-2 root's label.
     */
    public long historyId;
}
