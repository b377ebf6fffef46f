/*
 * Restricts an ArrayList to ConfigRecord values; add and set ignore any other argument, null
 * included, instead of throwing.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class FlagList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        // A non-ConfigRecord returns before any index check, so an invalid index raises no
        // IndexOutOfBoundsException in that case.
        if (object instanceof ConfigRecord)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof ConfigRecord)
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
        if (object instanceof ConfigRecord)
        {
            return (ConfigRecord) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
