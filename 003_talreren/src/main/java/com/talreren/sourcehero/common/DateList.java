/*
 * Keeps an ArrayList to Date values only: each override checks instanceof first and quietly
 * discards anything else, null included.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Date;

public class DateList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        // A rejected value returns before ArrayList checks the index, so a bad index with a
        // non-Date is silently ignored too.
        if (object instanceof Date)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof Date)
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
        if (object instanceof Date)
        {
            return (Date) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
