package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVGetFile elements; anything else is silently ignored
public class FileItemList extends ArrayList {
    /**
     * Rejected objects, null included, return before ArrayList sees the index, so a bad index
     * throws only for accepted SSVGetFile.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVGetFile)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVGetFile)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVGetFile)) {
            return null;
        }
        return (SSVGetFile) super.set(index, obj);
    }
}
