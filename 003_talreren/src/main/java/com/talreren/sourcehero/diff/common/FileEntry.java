package com.talreren.sourcehero.diff.common;

import java.util.Calendar;

/**
 * Represents a single file or directory in the comparison model.
 */
public class FileEntry
{
    /**
     * Modified time of the file or directory.
     */
    public Calendar modifiedTime;
    /**
     * Item id: the project id of a directory, the file id of a file.
     */
    public long itemId;
    /**
     * File mode attributes.
     */
    public int mode;
    /**
     * Created time of the file or directory.
     */
    public Calendar createdTime;
    /**
     * Relative path within the directory hierarchy.
     */
    public String path = "";
    /**
     * File or directory name, matched case-insensitively between both sides.
     */
    public String name = "";
    /**
     * Lookup key of the entry.
     */
    public String key = "";
    /**
     * Parent relative path.
     */
    public String parent;
    /**
     * Users who have the file checked out.
     */
    public String checkoutUsers = "";
    /**
     * True for files, false for directories whose children are compared.
     */
    public boolean isFile = true;
    /**
     * The MD5 digest of the file.
     */
    public byte[] digest = new byte[16];
    /**
     * Position value of the entry.
     */
    public long position = 0;
    /**
     * Current version of the file or directory.
     */
    public long version;
    /**
     * Checkout folder of the file.
     */
    public String checkoutFolder = "";
    /**
     * Whether the entry is hidden.
     */
    public boolean hidden = false;
}
