package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Holds only FileDetail objects; add and set skip anything else, null included, without throwing.
 */
public class FileDetailList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof FileDetail)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof FileDetail)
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
        if (object instanceof FileDetail)
        {
            return (FileDetail) super.set(index, object);
        }
        else
        {
            // The slot keeps its old element.
            return null;
        }
    }
}
