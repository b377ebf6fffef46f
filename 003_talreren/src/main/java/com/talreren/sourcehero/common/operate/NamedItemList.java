/*
 * Restricts an ArrayList to NamedItem values and also serves as a Comparator that orders them by
 * name, ignoring case, so the list can be passed to a sort as its own comparator. Other values
 * given to add or set are dropped silently.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;
import java.util.Comparator;

public class NamedItemList extends ArrayList implements Comparator
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof NamedItem)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof NamedItem)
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
        if (object instanceof NamedItem)
        {
            return (NamedItem) super.set(index, object);
        }
        else
        {
            return null;
        }
    }

    public int compare(Object lhs, Object rhs)
    {
        // A null left operand sorts first even if rhs is null too, so compare(null, null) yields
        // -1 rather than 0.
        if (lhs == null)
        {
            return -1;
        }

        if (rhs == null)
        {
            return 1;
        }

        // Non-NamedItem arguments fail the cast; for example, names "alpha" and "Beta" compare as
        // negative because case is ignored.
        return ((NamedItem) lhs).name.compareToIgnoreCase(((NamedItem) rhs).name);
    }
}
