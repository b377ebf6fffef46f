package com.talreren.sourcehero.diff.common;

/**
 * Represents a single node within the comparison tree, describing its kind and metadata.
 */
public class ChangeItem
{
    /**
     * FileEntry data structure of the item.
     */
    public FileEntry entry = new FileEntry();
    /**
     * The key (relative path) of the item.
     */
    public String key = "";
    /**
     * The status of the item: one of the ChangeKind constants, or 3 when contents differ.
     */
    public int status = 3;
}
