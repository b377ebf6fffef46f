/*
 * ArrayList limited to CommitRecord elements: each override stores a value only when it is a
 * CommitRecord, otherwise it does nothing and never throws.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class ClusterList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof CommitRecord)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof CommitRecord)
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
        // On rejection super.set is skipped, so the element stays, null is returned, and index is
        // never bounds-checked.
        if (object instanceof CommitRecord)
        {
            return (CommitRecord) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
