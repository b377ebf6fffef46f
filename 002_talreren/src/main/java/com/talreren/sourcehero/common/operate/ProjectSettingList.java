package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVCheckinFile elements; anything else is silently ignored
public class ProjectSettingList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVCheckinFile)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVCheckinFile)) {
            return false;
        }
        return super.add(obj);
    }

    /**
     * A rejected SSVCheckinFile replacement leaves the slot unchanged and returns null, skipping
     * the index check an accepted value would get.
     */
    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVCheckinFile)) {
            return null;
        }
        return (SSVCheckinFile) super.set(index, obj);
    }
}
