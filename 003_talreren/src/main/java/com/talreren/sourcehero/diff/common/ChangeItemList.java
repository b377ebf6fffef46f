/*
 * Limits an ArrayList to ChangeItem elements: add and set drop any other object, null included,
 * without throwing.
 */
package com.talreren.sourcehero.diff.common;

import java.util.ArrayList;

/**
 * Represents an array of ChangeItem objects.
 */
public class ChangeItemList extends ArrayList
{
    public void add(int index, Object o)
    {
        if (o instanceof ChangeItem)
            super.add(index, o);
    }

    public boolean add(Object o)
    {
        if (o instanceof ChangeItem)
            return super.add(o);
        return false;
    }

    public Object set(int index, Object element) {
        if (element instanceof ChangeItem)
            return (ChangeItem) super.set(index, element);

        // Rejection happens before the index check, so a bad index here returns null rather than
        // an exception.
        return null;
    }
}
