/*
 * Holds LinkEntry objects in an ArrayList, filtering the element passed to add and set.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only LinkEntry elements; anything else is silently ignored
public class LinkEntryList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof LinkEntry)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof LinkEntry)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        // A non-LinkEntry value returns null before the index check, so set(9, "x") on an empty
        // list does not throw.
        if (!(obj instanceof LinkEntry)) {
            return null;
        }
        return (LinkEntry) super.set(index, obj);
    }
}
