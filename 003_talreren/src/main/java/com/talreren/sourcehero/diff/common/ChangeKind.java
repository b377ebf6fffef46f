package com.talreren.sourcehero.diff.common;

/**
 * Defines the difference status of a node in the ChangeItem class.
 */
public class ChangeKind
{
    /**
     * The item only belongs to the left side.
     */
    public static final int LEFT_ONLY = 1;
    /**
     * The item only belongs to the right side.
     */
    public static final int RIGHT_ONLY = 2;
    /**
     * The item is present on both sides and matches.
     */
    public static final int BOTH = 0;
}
