package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

// Accepts only SSVFileCheckoutByMeVersionNumber elements; anything else is silently ignored
public class TimeStampsList extends ArrayList {
    @Override
    public void add(int index, Object obj) {
        if (!(obj instanceof SSVFileCheckoutByMeVersionNumber)) {
            return;
        }
        super.add(index, obj);
    }

    /**
     * Returns false instead of throwing for null or any non-SSVFileCheckoutByMeVersionNumber object, so callers must
     * check the result to detect rejection.
     */
    @Override
    public boolean add(Object obj) {
        if (!(obj instanceof SSVFileCheckoutByMeVersionNumber)) {
            return false;
        }
        return super.add(obj);
    }

    @Override
    public Object set(int index, Object obj) {
        if (!(obj instanceof SSVFileCheckoutByMeVersionNumber)) {
            return null;
        }
        return (SSVFileCheckoutByMeVersionNumber) super.set(index, obj);
    }
}
