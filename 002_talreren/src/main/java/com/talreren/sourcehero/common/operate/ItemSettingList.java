package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVAddItemToLabel elements; anything else is silently ignored
public class ItemSettingList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVAddItemToLabel)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Returns false instead of throwing for null or any non-SSVAddItemToLabel object, so callers must
     * check the result to detect rejection.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVAddItemToLabel)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVAddItemToLabel)) {
            return null;
        }
        return (SSVAddItemToLabel) super.set(index, obj);
    }
}
