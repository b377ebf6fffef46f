/*
 * ArrayList restricted to SessionState elements; add and set keep only SessionState values and
 * quietly skip the rest, including null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SessionStateList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof SessionState)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof SessionState)
        {
            return super.add(object);
        }
        else
        {
            // false marks the drop, since ArrayList.add always returns true whenever it stores a
            // value.
            return false;
        }
    }

    @Override
    public Object set(int index, Object object)
    {
        if (object instanceof SessionState)
        {
            return (SessionState) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
