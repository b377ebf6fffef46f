package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVFileCheckoutStatus elements; anything else is silently ignored
public class ItemFilter extends ArrayList {
    /**
     * Null and non-SSVFileCheckoutStatus objects return early, before the index is checked, so an
     * out-of-range index goes unnoticed for them.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVFileCheckoutStatus)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVFileCheckoutStatus)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVFileCheckoutStatus)) {
            return null;
        }
        return (SSVFileCheckoutStatus) super.set(index, obj);
    }
}
