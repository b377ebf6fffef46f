package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only RevisionInfo elements; anything else is silently ignored
public class ItemFilter extends ArrayList {
    /**
     * Null and non-RevisionInfo objects return early, before the index is checked, so an
     * out-of-range index goes unnoticed for them.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof RevisionInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof RevisionInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof RevisionInfo)) {
            return null;
        }
        return (RevisionInfo) super.set(index, obj);
    }
}
