package com.talreren.sourcehero.tables;

import com.talreren.directorycache.FileInfoCached;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts FileInfoCached rows by one selected column in the chosen direction. Ties on that column, and
 * every column without its own branch (NAME included), fall back to case-insensitive name order,
 * which also follows the direction.
 */
public class RemoteFileSorter extends ViewerSorter
{
    private boolean ascending = true;
    private int sortColumn = RemoteFileSorter.NAME;

    /**
     * The values equal the column indices in RemoteFileTableViewer, and both viewers compare
     * against them.
     */
    public static int NAME = 0;
    public static int USER = 1;
    public static int REMOTE_DATE = 2;
    public static int CHECKOUT_FOLDER = 3;
    public static int CHECKIN_DATE = 4;
    public static int VERSION = 5;
    public static int REMOTE_SIZE = 6;

    /**
     * Splits rows into groups only when sorting by USER: an empty m_strUser gives category 0, any
     * other gives 1. Every other column puts all rows in category 0.
     */
    public int category(Object element)
    {
        if (sortColumn == USER)
        {
            FileInfoCached entry = (FileInfoCached)element ;
            return entry.m_strUser.compareTo("") == 0 ? 0 : 1;
        }

        return 0;
    }

    public int compare(Viewer viewer, Object e1, Object e2)
    {
        FileInfoCached entry1 = (FileInfoCached)e1;
        FileInfoCached entry2 = (FileInfoCached)e2;
        int compareResult = 0;

        if (sortColumn == USER)
        {
            int category1 = category(e1);
            int category2 = category(e2);
            // Group order ignores the direction. The result is category2 - category1, so a row
            // with an m_strUser (1) compared with one without (0) gives -1, and rows with a
            // m_strUser always come first.
            if (category1 != category2)
                return category2 - category1;

            // The user sort compares m_strUser text, ignoring case, not the owner label that the
            // User column displays.
            compareResult = entry1.m_strUser.compareToIgnoreCase(entry2.m_strUser);
            if (compareResult != 0)
                return ascending ? compareResult : -compareResult;
        }
        else
            if (sortColumn == REMOTE_DATE)
            {
                if (entry1.m_timeRemote.after(entry2.m_timeRemote))
                    compareResult = 1;
                else if (entry1.m_timeRemote.before(entry2.m_timeRemote))
                    compareResult = -1;

                if (compareResult != 0)
                    return ascending ? compareResult : -compareResult;
            }
        else
            if (sortColumn == CHECKOUT_FOLDER)
            {
                compareResult = entry1.m_strCheckoutDir.compareToIgnoreCase(entry2.m_strCheckoutDir);
                if (compareResult != 0)
                    return ascending ? compareResult : -compareResult;
            }
        else
            if (sortColumn == CHECKIN_DATE)
            {
                if (entry1.m_timeCheckin.after(entry2.m_timeCheckin))
                    compareResult = 1;
                else if (entry1.m_timeCheckin.before(entry2.m_timeCheckin))
                    compareResult = -1;

                if (compareResult != 0)
                    return ascending ? compareResult : -compareResult;
            }
        else
            if (sortColumn == VERSION)
            {
                if (entry1.m_lCurrentVersion > entry2.m_lCurrentVersion)
                    compareResult = 1;
                if (entry1.m_lCurrentVersion < entry2.m_lCurrentVersion)
                    compareResult = -1;
                if (entry1.m_lCurrentVersion == entry2.m_lCurrentVersion)
                    compareResult = 0;

                if (compareResult != 0)
                    return ascending ? compareResult : -compareResult;
            }
        else
            if (sortColumn == REMOTE_SIZE)
            {
                if (entry1.m_lFileSize > entry2.m_lFileSize)
                    compareResult = 1;
                if (entry1.m_lFileSize < entry2.m_lFileSize)
                    compareResult = -1;
                if (entry1.m_lFileSize == entry2.m_lFileSize)
                    compareResult = 0;

                if (compareResult != 0)
                    return ascending ? compareResult : -compareResult;
            }

        // The final tie-break, and the only key for NAME or an unrecognised column.
        compareResult = entry1.m_strFileName.compareToIgnoreCase(entry2.m_strFileName);
        return ascending ? compareResult : -compareResult;
    }

    public void setAscending(boolean ascending)
    {
        this.ascending = ascending;
    }

    public boolean isAscending()
    {
        return ascending;
    }

    public int getSortColumn()
    {
        return sortColumn;
    }

    /**
     * Changing the column leaves the direction as it was. Callers set ascending separately.
     */
    public void setSortColumn(int sortColumn)
    {
        this.sortColumn = sortColumn;
    }
}
