/*
 * Builds a four-column sortable file table over a DirectoryCache: rows come from
 * DirectoryContentProvider, text and icons from FileLabelProvider, and order from a
 * RemoteFileSorter. Clicking a header either flips the sort direction, when that column already
 * drives the sort, or switches the sorter to that column in ascending order, then refreshes.
 * showExistingDirectory sets the viewer input to the nearest path the cache knows, climbing to
 * parent projects as needed, and clears the selection.
 */
package com.talreren.sourcehero.showtable;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.tables.RemoteFileSorter;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class FileListViewer extends TableViewer implements SelectionListener
{
     TableColumn fileColumn = null;
     TableColumn dateColumn = null;
    TableColumn versionColumn = null;
    TableColumn sizeColumn = null;
    StringList pathList = new StringList();

    /**
     * Delegates to the full constructor with isRemoteViewer set to false.
     */
    public FileListViewer(Composite parent, int tableStyle, DirectoryCache target)
    {
        this(parent, tableStyle, target, false);
    }

    public FileListViewer(Composite parent, int tableStyle, DirectoryCache target, boolean isRemoteViewer)
    {
        super(parent, tableStyle);

        // Create content provider.
        IStructuredContentProvider contentProvider = new DirectoryContentProvider(target);
        setContentProvider(contentProvider);

        // Create label provider.
        IBaseLabelProvider labelProvider = new FileLabelProvider();
        setLabelProvider(labelProvider);

        // Create sorter.
        ViewerSorter sorter = new RemoteFileSorter();
        setSorter(sorter);

        // Create File column.
        fileColumn = new TableColumn(getTable(), SWT.LEFT);
        // Creating the columns in this order (File, Version, Date, Size) gives the indices 0 to 3
        // that FileLabelProvider maps to name, version, date and size.
        fileColumn.setText("File");
        fileColumn.setWidth(150);

        // Create Version column.
        versionColumn = new TableColumn(getTable(), SWT.LEFT);
        versionColumn.setText("Version");
        versionColumn.setWidth(70);

        // Create Date column.
        dateColumn = new TableColumn(getTable(), SWT.LEFT);
        dateColumn.setText("Date");
        dateColumn.setWidth(150);

        // Create Size column.
        sizeColumn = new TableColumn(getTable(), SWT.LEFT);
        sizeColumn.setText("Size");
        sizeColumn.setWidth(80);

        // Register event listeners.
        registerListeners();

        // Set headers visible.
        getTable().setHeaderVisible(true);
    }

    /**
     * All four headers report to widgetSelected, which tells them apart by the event source.
     */
    private void registerListeners()
    {
        fileColumn.addSelectionListener(this);
        dateColumn.addSelectionListener(this);
        versionColumn.addSelectionListener(this);
        sizeColumn.addSelectionListener(this);
    }

    public void widgetSelected(SelectionEvent e)
    {
        // The sorter's codes NAME, REMOTE_DATE, VERSION and REMOTE_SIZE are its own values, not
        // this table's column indices; the cast relies on the constructor having installed a
        // RemoteFileSorter.
        RemoteFileSorter sorter = (RemoteFileSorter)getSorter();

        if (e.getSource() == fileColumn)
        {
            // Example: from the initial NAME ascending state, clicking Date sets REMOTE_DATE
            // ascending, and clicking Date again flips it to descending.
            if (sorter.getSortColumn() == RemoteFileSorter.NAME)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.NAME);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == dateColumn)
        {
            if (sorter.getSortColumn() == RemoteFileSorter.REMOTE_DATE)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.REMOTE_DATE);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == versionColumn)
        {
            if (sorter.getSortColumn() == RemoteFileSorter.VERSION)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.VERSION);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == sizeColumn)
        {
            if (sorter.getSortColumn() == RemoteFileSorter.REMOTE_SIZE)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.REMOTE_SIZE);
                sorter.setAscending(true);
            }
        }

        // refresh re-runs the content provider and the sorter so the new order shows.
        refresh();
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * The loop ends only once isProjectExist returns true, replacing the path with its parent
     * project path at each step.
     */
    public void showExistingDirectory(String path, DirectoryCache target)
    {
        while (!target.isProjectExist(path))
            path = ExplorerUtils.getParentProjectPath(path);

        // setInput makes the content provider reload the rows for the resolved path.
        super.setInput(path);

        // De-select when directory is changed.
        getTable().deselectAll();
    }
}
