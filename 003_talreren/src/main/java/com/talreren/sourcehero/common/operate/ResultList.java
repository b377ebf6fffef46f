/*
 * ArrayList restricted to ProjectSettings elements; add and set store a value only after an
 * instanceof check and skip anything else, including null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class ResultList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof ProjectSettings)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof ProjectSettings)
        {
            return super.add(object);
        }
        else
        {
            // false tells the caller nothing was stored, because the superclass add always returns
            // true on success.
            return false;
        }
    }

    @Override
    public Object set(int index, Object object)
    {
        if (object instanceof ProjectSettings)
        {
            return (ProjectSettings) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
