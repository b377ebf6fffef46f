package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only WorkspaceItem elements; anything else is silently ignored
public class OperateList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof WorkspaceItem)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof WorkspaceItem)) {
            return false;
        }
        return super.add(obj);
    }

    /**
     * On rejection nothing is replaced and null is returned without checking the index, so an
     * invalid index raises no exception then.
     */
    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof WorkspaceItem)) {
            return null;
        }
        return (WorkspaceItem) super.set(index, obj);
    }
}
