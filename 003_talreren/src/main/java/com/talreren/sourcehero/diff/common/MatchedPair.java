package com.talreren.sourcehero.diff.common;

/**
 * Represents a matched pair of nodes from left and right tree.
 */
public class MatchedPair
{
    /**
     * One item from the left side.
     */
    public ChangeItem leftItem;
    /**
     * One item from the right side.
     */
    public ChangeItem rightItem;
    /**
     * The comparison key of the items.
     */
    public String key = "";
}
