package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only NamedFlagEntry elements; anything else is silently ignored
public class EntryListOperand extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof NamedFlagEntry)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof NamedFlagEntry)) {
            return false;
        }
        return super.add(obj);
    }

    /**
     * A rejected NamedFlagEntry replacement leaves the slot unchanged and returns null, skipping
     * the index check an accepted value would get.
     */
    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof NamedFlagEntry)) {
            return null;
        }
        return (NamedFlagEntry) super.set(index, obj);
    }
}
