package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVDeletedItemGeneralInfo elements; anything else is silently ignored
public class CacheOptions extends ArrayList {
    /**
     * Rejected objects, null included, return before ArrayList sees the index, so a bad index
     * throws only for accepted SSVDeletedItemGeneralInfo.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVDeletedItemGeneralInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVDeletedItemGeneralInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVDeletedItemGeneralInfo)) {
            return null;
        }
        return (SSVDeletedItemGeneralInfo) super.set(index, obj);
    }
}
