package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only TaskInfo elements; anything else is silently ignored
public class FileEntryList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof TaskInfo)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Subclasses of TaskInfo pass the instanceof test; null and other types yield false and leave
     * the list unchanged.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof TaskInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof TaskInfo)) {
            return null;
        }
        return (TaskInfo) super.set(index, obj);
    }
}
