package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only ChangeSettings elements; anything else is silently ignored
public class FileUpdateList extends ArrayList {
    /**
     * Rejected objects, null included, return before ArrayList sees the index, so a bad index
     * throws only for accepted ChangeSettings.
     */
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof ChangeSettings)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof ChangeSettings)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof ChangeSettings)) {
            return null;
        }
        return (ChangeSettings) super.set(index, obj);
    }
}
