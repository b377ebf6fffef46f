package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SyncSettings elements; anything else is silently ignored
public class FileItemList extends ArrayList {
    /**
     * Rejected objects, null included, return before ArrayList sees the index, so a bad index
     * throws only for accepted SyncSettings.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SyncSettings)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SyncSettings)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SyncSettings)) {
            return null;
        }
        return (SyncSettings) super.set(index, obj);
    }
}
