/*
 * ArrayList admitting only SettingsRecord objects; each add and set override discards other
 * arguments, null included, instead of throwing an exception.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SettingsRecordList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        // A rejected value returns before the index is checked, so a bad index raises nothing in
        // that case.
        if (object instanceof SettingsRecord)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof SettingsRecord)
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
        if (object instanceof SettingsRecord)
        {
            return (SettingsRecord) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
