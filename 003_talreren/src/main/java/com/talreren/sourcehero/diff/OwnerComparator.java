/*
 * Orders MatchedPair objects by their key, ignoring case, as DiffTree.sortPairs needs. A null
 * argument counts as equal when assertions are off.
 */
package com.talreren.sourcehero.diff;

import com.talreren.sourcehero.diff.common.MatchedPair;

import java.util.Comparator;

class OwnerComparator
//////////////////////////////////////////////////////////////////////////
    implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        assert (o1 != null && o2 != null);
        if(o1 == null || o2 == null)
            return 0;

        MatchedPair pair1 = (MatchedPair)o1;
        MatchedPair pair2 = (MatchedPair)o2;
        return pair1.key.compareToIgnoreCase(pair2.key);
    }


    private OwnerComparator(DiffTree owner)
    {
        this.owner = owner;
    }


    /**
     * The constructor visible within the package; it forwards owner and does not read marker.
     */
    OwnerComparator(DiffTree owner, OwnerComparator marker)
    {
        this(owner);
    }

    final DiffTree owner;

}
