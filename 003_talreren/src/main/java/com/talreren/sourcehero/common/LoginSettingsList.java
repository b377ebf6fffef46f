/*
 * ArrayList limited to LoginSettings elements, where each add or set override stores a value only
 * if it passes an instanceof test.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class LoginSettingsList extends ArrayList
{
    @Override
    public void add(int index, Object object)
    {
        if (object instanceof LoginSettings)
        {
            super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object)
    {
        if (object instanceof LoginSettings)
        {
            return super.add(object);
        }
        else
        {
            // false marks a dropped value, since the superclass add always returns true for a
            // stored one.
            return false;
        }
    }

    @Override
    public Object set(int index, Object object)
    {
        if (object instanceof LoginSettings)
        {
            return (LoginSettings) super.set(index, object);
        }
        else
        {
            return null;
        }
    }
}
