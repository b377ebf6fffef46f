package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only ProjectSetting elements; anything else is silently ignored
public class ProjectSettingList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof ProjectSetting)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof ProjectSetting)) {
            return false;
        }
        return super.add(obj);
    }

    /**
     * A rejected ProjectSetting replacement leaves the slot unchanged and returns null, skipping
     * the index check an accepted value would get.
     */
    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof ProjectSetting)) {
            return null;
        }
        return (ProjectSetting) super.set(index, obj);
    }
}
