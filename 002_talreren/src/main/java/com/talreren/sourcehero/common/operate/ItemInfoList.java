package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only ItemInfo elements; anything else is silently ignored
public class ItemInfoList extends ArrayList {
    /**
     * Null and non-ItemInfo objects return early, before the index is checked, so an out-of-range
     * index goes unnoticed for them.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof ItemInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof ItemInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof ItemInfo)) {
            return null;
        }
        return (ItemInfo) super.set(index, obj);
    }
}
