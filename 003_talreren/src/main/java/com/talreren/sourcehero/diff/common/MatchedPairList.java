/*
 * Limits an ArrayList to MatchedPair elements; add and set ignore any other object, null included,
 * without throwing.
 */
package com.talreren.sourcehero.diff.common;

import java.util.ArrayList;

/**
 * Represents an array of MatchedPair objects.
 */
public class MatchedPairList extends ArrayList
{
    public void add(int index, Object o)
    {
        if (o instanceof MatchedPair)
            super.add(index, o);
    }

    public boolean add(Object o)
    {
        if (o instanceof MatchedPair)
            return super.add(o);
        return false;
    }

    public Object set(int index, Object element) {
        if (element instanceof MatchedPair)
            return (MatchedPair) super.set(index, element);

        // For a rejected element, null comes back and the slot keeps its old value, even when the
        // index is out of range.
        return null;
    }
}
