/*
 * Renders FileInfoCached rows for the seven-column remote table: a status-dependent icon in the
 * Name column and formatted text in each column. Dates go through DateUtil, sizes through
 * ExplorerUtils.formatFileSize, and the User cell through ExplorerUtils.getFirstOwnerLabel; the
 * listener methods do nothing and no property triggers relabelling.
 */
package com.talreren.sourcehero.tables;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class RemoteLabelProvider implements ITableLabelProvider
{
    public RemoteLabelProvider()
    {
    }

    /**
     * Only column 0 gets an icon; columns 1 to 6 and any other index return null.
     */
    public Image getColumnImage(Object element, int columnIndex)
    {
        switch (columnIndex)
        {
        case 0: // Name.
            // Each m_enumFileStatus value from 0 to 8 picks its own image registry key; any other
            // value, for example 9 or -1, falls back to the plain "File" image that status 0 also
            // uses. The chain tests the values out of numeric order, but each value matches only
            // one branch, so the order does not change the result.
            int status = ((FileInfoCached)element).m_enumFileStatus;
            if (status == 5)
                return ExplorerUtils.getImageRegistry().get("FileMultiCheckOut");
            else if (status == 6)
                return ExplorerUtils.getImageRegistry().get("FileSharedMultiCheckOut");
            else if (status == 0)
                return ExplorerUtils.getImageRegistry().get("File");
            else if (status == 1)
                return ExplorerUtils.getImageRegistry().get("FilePinned");
            else if (status == 3)
                return ExplorerUtils.getImageRegistry().get("FileCheckOut");
            else if (status == 4)
                return ExplorerUtils.getImageRegistry().get("FileSharedCheckOut");
            else if (status == 7)
                return ExplorerUtils.getImageRegistry().get("FileExclusiveCheckOut");
            else if (status == 8)
                return ExplorerUtils.getImageRegistry().get("FileShareExclusiveCheckOut");
            else if (status == 2)
                return ExplorerUtils.getImageRegistry().get("FileShared");
            else
                return ExplorerUtils.getImageRegistry().get("File");
        case 1: // User.
            return null;
        case 2: // Remote Date.
            return null;
        case 3: // Checkout Folder.
            return null;
        case 4: // Check In Date.
            return null;
        case 5: // Version.
            return null;
        case 6: // Remote Size.
            return null;
        }

        return null;
    }

    /**
     * Indices follow RemoteFileTableViewer's column order. Check Out Folder shows the checkout
     * folder, Version the current version, Remote Date m_timeRemote and Check In Date m_timeCheckin. An
     * unknown index trips the assertion when assertions are enabled; otherwise it yields "".
     */
    public String getColumnText(Object element, int columnIndex)
    {
        String columnText = null;
        // The cast assumes the rows are FileInfoCached entries from RemoteContentProvider; any
        // other type throws ClassCastException.
        FileInfoCached e = (FileInfoCached)element;

        switch (columnIndex)
        {
        case 0: // Name.
            columnText = e.m_strFileName;
            break;
        case 1: // User.
            // The User cell text is derived from the whole entry by getFirstOwnerLabel, not read
            // from a single field.
            columnText = ExplorerUtils.getFirstOwnerLabel(e);
            break;
        case 2: // Remote Date.
            columnText = DateUtil.format(e.m_timeRemote);
            break;
        case 3: // Checkout Folder.
            columnText = e.m_strCheckoutDir;
            break;
        case 4: // Check In Date.
            columnText = DateUtil.format(e.m_timeCheckin);
            break;
        case 5: // Version.
            columnText = String.valueOf(e.m_lCurrentVersion);
            break;
        case 6: // Remote Size.
            columnText = ExplorerUtils.formatFileSize(e.m_lFileSize);
            break;
        default:
            assert false;
            columnText = "";
        }

        return columnText;
    }

    public void addListener(ILabelProviderListener listener)
    {
    }

    public void dispose()
    {
    }

    /**
     * Always false, so label changes show only after the viewer refreshes the row.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    public void removeListener(ILabelProviderListener listener)
    {
    }
}
