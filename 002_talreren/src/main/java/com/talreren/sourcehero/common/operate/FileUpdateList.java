package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVGetFileCommonInfo elements; anything else is silently ignored
public class FileUpdateList extends ArrayList {
    /**
     * Rejected objects, null included, return before ArrayList sees the index, so a bad index
     * throws only for accepted SSVGetFileCommonInfo.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return null;
        }
        return (SSVGetFileCommonInfo) super.set(index, obj);
    }
}
