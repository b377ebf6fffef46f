package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

/**
 * Holds only DispatchEntry objects; add and set skip anything else, null included, without throwing.
 */
public class TypedArrayList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof DispatchEntry)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof DispatchEntry)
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
        if (object instanceof DispatchEntry)
        {
            return (DispatchEntry) super.set(index, object);
        }
        else
        {
            // The slot keeps its old element.
            return null;
        }
    }
}
