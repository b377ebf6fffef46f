/*
 * Holds FileEntry objects in an ArrayList, filtering add and set by type.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only FileEntry elements; anything else is silently ignored
public class ConnectionHandler extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        // The type is checked before the index, so add(-1, "x") returns quietly while add(-1,
        // entry) throws IndexOutOfBoundsException.
        if (!(obj instanceof FileEntry)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof FileEntry)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof FileEntry)) {
            return null;
        }
        // Returns the FileEntry that was at index before the replacement.
        return (FileEntry) super.set(index, obj);
    }
}
