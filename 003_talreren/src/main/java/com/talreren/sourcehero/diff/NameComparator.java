/*
 * Orders FileEntry objects by name, ignoring case, for DirectoryTree.listChildren.
 */
package com.talreren.sourcehero.diff;

import com.talreren.sourcehero.diff.common.FileEntry;

import java.util.Comparator;

class NameComparator
//////////////////////////////////////////////////////////////////////////
    implements Comparator
//////////////////////////////////////////////////////////////////////////
{
    public int compare(Object o1, Object o2)
    {
        assert (o1 != null && o2 != null);
        // With assertions off, a null argument counts as equal instead of failing.
        if(o1 == null || o2 == null)
            return 0;

        FileEntry item1 = (FileEntry)o1;
        FileEntry item2 = (FileEntry)o2;
        return item1.name.compareToIgnoreCase(item2.name);
    }
}
