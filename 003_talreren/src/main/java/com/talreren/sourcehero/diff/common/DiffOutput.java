package com.talreren.sourcehero.diff.common;

/**
 * Represents one side (root) of the comparison result, including metadata and change list.
 */
public class DiffOutput
{
    /**
     * Root directory or file state information.
     */
    public FileStat root = new FileStat();
    /**
     * Array of ChangeItem objects, representing the list of detected differences.
     */
    public ChangeItemList changes = new ChangeItemList();
}
