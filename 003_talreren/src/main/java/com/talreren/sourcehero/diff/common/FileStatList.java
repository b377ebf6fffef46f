/*
 * Limits an ArrayList to FileStat elements: other objects and null are dropped by add and set,
 * never thrown on.
 */
package com.talreren.sourcehero.diff.common;

import java.util.ArrayList;

/**
 * Represents an array of FileStat objects.
 */
public class FileStatList extends ArrayList
{
    public void add(int index, Object o)
    {
        if (o instanceof FileStat)
            super.add(index, o);
    }

    public boolean add(Object o)
    {
        if (o instanceof FileStat)
            return super.add(o);
        // False is the only sign that a non-FileStat was refused; the list stays as it was.
        return false;
    }

    public Object set(int index, Object element) {
        if (element instanceof FileStat)
            return (FileStat) super.set(index, element);

        return null;
    }
}
