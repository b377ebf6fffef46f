/*
 * Keeps UserOptions objects in an ArrayList by filtering the element passed to add and set.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only UserOptions elements; anything else is silently ignored
public class UserOptionsList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof UserOptions)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof UserOptions)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        // set(0, null) returns null and leaves the list as it was, even when the list is empty.
        if (!(obj instanceof UserOptions)) {
            return null;
        }
        return (UserOptions) super.set(index, obj);
    }
}
