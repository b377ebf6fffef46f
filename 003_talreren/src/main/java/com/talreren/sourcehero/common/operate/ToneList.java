/*
 * Restricts an ArrayList to HistoryEntry elements by putting one instanceof test in front of each
 * insertion and replacement.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

/**
 * HistoryEntry-only list: add returns false and set returns null on other values.
 */
public class ToneList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        // The void add(index, value) overload cannot report a rejection, so a dropped value, null
        // included, shows only as an unchanged size().
        if (object instanceof HistoryEntry)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof HistoryEntry)
        {
            return super.add(object);
        }
        else
        {
            return false;
        }
    }

    @Override
    public Object set(int index, Object object)
    {
        if (object instanceof HistoryEntry)
        {
            return (HistoryEntry) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
