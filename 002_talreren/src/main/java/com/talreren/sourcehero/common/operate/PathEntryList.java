/*
 * Stores PathEntry objects in an ArrayList, type-checking each element handed to add or set.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only PathEntry elements; anything else is silently ignored
public class PathEntryList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        // The check runs before ArrayList validates the index, so a rejected value never triggers
        // IndexOutOfBoundsException.
        if (!(obj instanceof PathEntry)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof PathEntry)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof PathEntry)) {
            return null;
        }
        // Returns the replaced PathEntry.
        return (PathEntry) super.set(index, obj);
    }
}
