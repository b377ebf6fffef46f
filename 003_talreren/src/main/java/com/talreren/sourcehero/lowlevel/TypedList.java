package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

/**
 * Holds only FileEntry objects; add and set skip anything else, null included, without throwing.
 */
public class TypedList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof FileEntry)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof FileEntry)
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
        if (object instanceof FileEntry)
        {
            return (FileEntry) super.set(index, object);
        }
        else
        {
            // The slot keeps its old element.
            return null;
        }
    }
}
