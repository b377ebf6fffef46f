/*
 * Limits an ArrayList to FileEntry elements; add and set silently skip anything else, null
 * included.
 */
package com.talreren.sourcehero.diff.common;

import java.util.ArrayList;

/**
 * Represents an array of FileEntry objects.
 */
public class FileEntryList extends ArrayList
{
    public void add(int index, Object o)
    {
        // A rejected object leaves size and order unchanged, and since the index is never checked,
        // a bad index raises nothing either.
        if (o instanceof FileEntry)
            super.add(index, o);
    }

    public boolean add(Object o)
    {
        if (o instanceof FileEntry)
            return super.add(o);
        return false;
    }

    public Object set(int index, Object element) {
        if (element instanceof FileEntry)
            return (FileEntry) super.set(index, element);

        return null;
    }
}
