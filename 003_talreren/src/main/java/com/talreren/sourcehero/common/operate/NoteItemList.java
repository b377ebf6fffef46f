/*
 * ArrayList limited to NoteItem elements: add and set keep a value only when it is a NoteItem and
 * drop others without throwing.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class NoteItemList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof NoteItem)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof NoteItem)
        {
            return super.add(object);
        }
        else
        {
            // false marks a dropped value, since ArrayList.add always returns true when it stores
            // one.
            return false;
        }
    }

    @Override
    public Object set(int index, Object object)
    {
        if (object instanceof NoteItem)
        {
            return (NoteItem) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
