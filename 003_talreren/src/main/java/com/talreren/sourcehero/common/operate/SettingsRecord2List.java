/*
 * Keeps an ArrayList to SettingsRecord2 values: the add and set overrides store a value only after
 * an instanceof check and otherwise discard it without throwing.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SettingsRecord2List extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof SettingsRecord2)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof SettingsRecord2)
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
        // A non-SettingsRecord2 skips super.set, so the element stays and null is returned,
        // whatever the index.
        if (object instanceof SettingsRecord2)
        {
            return (SettingsRecord2) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
