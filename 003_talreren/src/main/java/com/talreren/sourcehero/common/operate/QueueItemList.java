/*
 * ArrayList that accepts only QueueItem objects through its add and set overrides, discarding
 * other values, null included, without an exception.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class QueueItemList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        // A rejected value returns before ArrayList checks index, so even an invalid index is
        // ignored quietly.
        if (object instanceof QueueItem)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof QueueItem)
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
        if (object instanceof QueueItem)
        {
            return (QueueItem) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
