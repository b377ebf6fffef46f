/*
 * Wraps ArrayList so add and set keep ItemRequest objects and ignore any other value.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only ItemRequest elements; anything else is silently ignored
public class ItemBatch extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof ItemRequest)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        // Null is not an ItemRequest, so add(null) returns false and the size stays the same.
        if (!(obj instanceof ItemRequest)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof ItemRequest)) {
            return null;
        }
        // Reached only for an ItemRequest value; the cast applies to the element being replaced.
        return (ItemRequest) super.set(index, obj);
    }
}
