/*
 * Turns FileInfoCached rows into cell text and icons for a four-column file table: name, current
 * version number, formatted remote date and formatted size. Only the first column gets an icon,
 * one shared registry image, while the listener methods do nothing and no property change triggers
 * relabelling.
 */
package com.talreren.sourcehero.showtable;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class FileLabelProvider implements ITableLabelProvider
{
    public FileLabelProvider()
    {
    }

    /**
     * Index 0 returns the registry's "File" image for every row regardless of the element; indices
     * 1 to 6, and any other index, return null so those cells show no icon.
     */
    public Image getColumnImage(Object element, int columnIndex)
    {
        switch (columnIndex)
        {
        case 0: // Name.
            return ExplorerUtils.getImageRegistry().get("File");
        case 1: // Version.
            return null;
        case 2: // Date.
            return null;
        case 3: // Size.
            return null;
        case 4:
            return null;
        case 5:
            return null;
        case 6:
            return null;
        }

        return null;
    }

    /**
     * Indices follow FileListViewer's column order: name, version (the entry's m_lCurrentVersion),
     * date, size. Any other index trips the assertion when assertions are enabled; otherwise it
     * yields an empty string.
     */
    public String getColumnText(Object element, int columnIndex)
    {
        String columnText = null;
        // The cast assumes the content provider supplied FileInfoCached rows; any other element
        // type throws ClassCastException.
        FileInfoCached e = (FileInfoCached)element;

        switch (columnIndex)
        {
        case 0: // Name.
            columnText = e.m_strFileName;
            break;
        case 1: // Version.
            columnText = String.valueOf(e.m_lCurrentVersion);
            break;
        case 2: // Date.
            columnText = DateUtil.format(e.m_timeRemote);
            break;
        case 3: // Size.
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
     * Always false, so the viewer does not relabel rows on property updates and label changes
     * appear only after a refresh.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    public void removeListener(ILabelProviderListener listener)
    {
    }
}
