package com.talreren.sourcehero.diff.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a node in the comparison directory tree.
 */
public class DirNode
{
    /**
     * Name of the node.
     */
    public String name = null;
    /**
     * Node kind of the item.
     */
    public int kind = 0;
    /**
     * Metadata for the node.
     */
    public FileEntry entry = null;
    /**
     * Dictionary containing child nodes keyed by name.
     */
    public Map children = new HashMap();
}
