/*
 * Wraps ArrayList so add and set keep SSVDeleteItemFromLabel objects and skip every other value.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVDeleteItemFromLabel elements; anything else is silently ignored
public class BatchEntryList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVDeleteItemFromLabel)) {
            return;
        }
        super.add(index, obj);
    }

    @Override
    public boolean add(Object obj) {
        // A rejected value gives false, the same result Collection.add uses when the collection
        // did not change.
        if (!(obj instanceof SSVDeleteItemFromLabel)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        // A rejected value leaves the slot as is and returns null without any index check.
        if (!(obj instanceof SSVDeleteItemFromLabel)) {
            return null;
        }
        return (SSVDeleteItemFromLabel) super.set(index, obj);
    }
}
