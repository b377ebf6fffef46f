package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVFileToBranch elements; anything else is silently ignored
public class FileEntryList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVFileToBranch)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Subclasses of SSVFileToBranch pass the instanceof test; null and other types yield false and leave
     * the list unchanged.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVFileToBranch)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVFileToBranch)) {
            return null;
        }
        return (SSVFileToBranch) super.set(index, obj);
    }
}
