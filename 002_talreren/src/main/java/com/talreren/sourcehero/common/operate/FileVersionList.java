/*
 * Stores only FileVersion objects in an ArrayList through its overridden add and set.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only FileVersion elements; anything else is silently ignored
public class FileVersionList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        // For add(2, v) on a one-element list, a non-FileVersion v returns quietly, while a
        // FileVersion v throws IndexOutOfBoundsException.
        if (!(obj instanceof FileVersion)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof FileVersion)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof FileVersion)) {
            return null;
        }
        return (FileVersion) super.set(index, obj);
    }
}
