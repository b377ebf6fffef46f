/*
 * Type-restricted ArrayList for lowlevel FileEntry objects, named by fully qualified class name
 * rather than an import; the three overrides apply the same instanceof gate and otherwise defer to
 * ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

/**
 * Holds only com.talreren.sourcehero.lowlevel.FileEntry objects; add and set skip anything else, null included, without
 * throwing.
 */
public class PhaseList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof com.talreren.sourcehero.lowlevel.FileEntry)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof com.talreren.sourcehero.lowlevel.FileEntry)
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
        if (object instanceof com.talreren.sourcehero.lowlevel.FileEntry)
        {
            return (com.talreren.sourcehero.lowlevel.FileEntry) super.set(index, object);
        }
        else
        {
            // Rejection returns before any index check, so set with a foreign value and an index
            // past size() gives null rather than IndexOutOfBoundsException.
            return null;
        }
    }
}
