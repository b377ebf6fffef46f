/*
 * ArrayList that is also its own Comparator, so Collections.sort(list, list) orders its
 * EntryRecord items by title, ignoring case. A null item throws AssertionError when assertions are
 * enabled for PropertiesDialog and otherwise compares as smaller.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.operate.EntryRecord;

import java.util.ArrayList;
import java.util.Comparator;

class SortedProjectList extends ArrayList implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        if(obj1 == null || obj2 == null) {
            if (!assertionsDisabled)
                throw new AssertionError();
            else
                return -1;
        } else {
            EntryRecord tl1 = (EntryRecord)obj1;
            EntryRecord tl2 = (EntryRecord)obj2;
            String s1 = tl1.title;
            String s2 = tl2.title;
            return s1.compareToIgnoreCase(s2);
        }
    }

    SortedProjectList(PropertiesDialog peerdialog)
    {
        owner = peerdialog;
    }

    final PropertiesDialog owner;

    static final boolean assertionsDisabled;

    static
    { 
        // Uses PropertiesDialog's assertion status, not this class's own.
        assertionsDisabled = !PropertiesDialog.class.desiredAssertionStatus();
    }
    
}
