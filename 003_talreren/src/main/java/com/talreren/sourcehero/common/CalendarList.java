/*
 * Restricts an ArrayList to Calendar values: the overridden add and set calls drop any other
 * argument, null included, without throwing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof Calendar)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof Calendar)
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
        // A non-Calendar value skips super.set, so the list stays unchanged and null comes back
        // even when the index is out of range.
        if (object instanceof Calendar)
        {
            return (Calendar) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
