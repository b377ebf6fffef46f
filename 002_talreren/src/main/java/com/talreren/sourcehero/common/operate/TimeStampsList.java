package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only TimeStamps elements; anything else is silently ignored
public class TimeStampsList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof TimeStamps)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Returns false instead of throwing for null or any non-TimeStamps object, so callers must
     * check the result to detect rejection.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof TimeStamps)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof TimeStamps)) {
            return null;
        }
        return (TimeStamps) super.set(index, obj);
    }
}
