package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVItemInfo elements; anything else is silently ignored
public class ItemInfoList extends ArrayList {
    /**
     * Null and non-SSVItemInfo objects return early, before the index is checked, so an out-of-range
     * index goes unnoticed for them.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVItemInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVItemInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVItemInfo)) {
            return null;
        }
        return (SSVItemInfo) super.set(index, obj);
    }
}
