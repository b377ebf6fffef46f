package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVCheckoutFile elements; anything else is silently ignored
public class SyncOptionsList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVCheckoutFile)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Subclasses of SSVCheckoutFile pass the instanceof test; null and other types yield false and
     * leave the list unchanged.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVCheckoutFile)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVCheckoutFile)) {
            return null;
        }
        return (SSVCheckoutFile) super.set(index, obj);
    }
}
