package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

/**
 * Holds only ScheduleRecord objects; add and set skip anything else, null included, without throwing.
 */
public class TypedArrayList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof ScheduleRecord)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof ScheduleRecord)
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
        if (object instanceof ScheduleRecord)
        {
            return (ScheduleRecord) super.set(index, object);
        }
        else
        {
            // The slot keeps its old element.
            return null;
        }
    }
}
