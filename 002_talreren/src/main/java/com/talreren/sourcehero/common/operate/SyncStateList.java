/*
 * Holds SyncState objects in an ArrayList, with add and set rejecting any other type.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SyncState elements; anything else is silently ignored
public class SyncStateList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        // Returning before super.add means a rejected value skips the index check, so add(-1,
        // null) does nothing.
        if (!(obj instanceof SyncState)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SyncState)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SyncState)) {
            return null;
        }
        return (SyncState) super.set(index, obj);
    }
}
