/*
 * Keeps SSVGetFileCommonInfo objects in an ArrayList, filtering add and set by the same type
 * FileUpdateList filters on.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVGetFileCommonInfo elements; anything else is silently ignored
public class OperateList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        // A rejected value returns false, so the caller sees the list unchanged without an
        // exception.
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVGetFileCommonInfo)) {
            return null;
        }
        return (SSVGetFileCommonInfo) super.set(index, obj);
    }
}
