/*
 * Wraps ArrayList so its add and set overrides store FileRecord objects and drop everything else.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only FileRecord elements; anything else is silently ignored
public class ActionList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        // Null fails instanceof, so add(null) at any index, valid or not, returns with the list
        // unchanged.
        if (!(obj instanceof FileRecord)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof FileRecord)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof FileRecord)) {
            return null;
        }
        return (FileRecord) super.set(index, obj);
    }
}
