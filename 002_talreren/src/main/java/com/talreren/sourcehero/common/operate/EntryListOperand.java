package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVFileShareLink elements; anything else is silently ignored
public class EntryListOperand extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVFileShareLink)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVFileShareLink)) {
            return false;
        }
        return super.add(obj);
    }

    /**
     * A rejected SSVFileShareLink replacement leaves the slot unchanged and returns null, skipping
     * the index check an accepted value would get.
     */
    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVFileShareLink)) {
            return null;
        }
        return (SSVFileShareLink) super.set(index, obj);
    }
}
