/*
 * Builds the seven-column remote file table: rows from RemoteContentProvider, text and status
 * icons from RemoteLabelProvider, order from RemoteFileSorter, and optional file drop support.
 * Header clicks pick or flip the sort column, then redisplay the Explorer's current project and
 * have the Explorer update its status labels and selection state. showDirectory keeps the user's
 * selection across a reload by recording selected rows as full paths before setInput and
 * reselecting rows with matching paths afterwards. pathList is the state shared by
 * captureSelection and restoreSelection, so the two must run as a pair around the input change.
 */
package com.talreren.sourcehero.tables;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.gui.FileDropAdapter;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class RemoteFileTableViewer extends TableViewer implements FocusListener, SelectionListener
{
    TableColumn nameColumn = null;
    TableColumn userColumn = null;
    TableColumn remoteDateColumn = null;
    TableColumn checkOutFolderColumn = null;
    TableColumn checkInDateColumn = null;
    TableColumn versionColumn = null;
    TableColumn remoteSizeColumn = null;
    /**
     * Holds full paths recorded before a reload; restoreSelection removes each entry as it matches
     * a row.
     */
    StringList pathList = new StringList();
    /**
     * Tracks the most recently clicked header as a RemoteFileSorter code, read by callers through
     * getSortColumn.
     */
    private int sortColumn = RemoteFileSorter.NAME ;

    public RemoteFileTableViewer(Composite parent, int tableStyle, DirectoryCache target)
    {
        // Delegates with isRemoteViewer false, so no drop support is installed.
        this(parent, tableStyle, target, false);
    }

    public RemoteFileTableViewer(Composite parent, int tableStyle, DirectoryCache target, boolean isRemoteViewer)
    {
        super(parent, tableStyle);

        // Create content provider.
        IStructuredContentProvider contentProvider = new RemoteContentProvider(target);
        setContentProvider(contentProvider);

        // Create label provider.
        IBaseLabelProvider labelProvider = new RemoteLabelProvider();
        setLabelProvider(labelProvider);

        // Create sorter.
        ViewerSorter sorter = new RemoteFileSorter();
        setSorter(sorter);

        // Create Name column.
        nameColumn = new TableColumn(getTable(), SWT.LEFT);
        // Creation order fixes the column indices RemoteLabelProvider uses: Name 0, User 1, Remote
        // Date 2, Check Out Folder 3, Check In Date 4, Version 5, Remote Size 6; these equal the
        // RemoteFileSorter codes for the same columns.
        nameColumn.setText("Name");
        nameColumn.setWidth(150);

        // Create User column.
        userColumn = new TableColumn(getTable(), SWT.LEFT);
        userColumn.setText("User");
        userColumn.setWidth(80);

        // Create Remote Date column.
        remoteDateColumn = new TableColumn(getTable(), SWT.LEFT);
        remoteDateColumn.setText("Remote Date");
        remoteDateColumn.setWidth(120);

        // Create Checkout Folder column.
        checkOutFolderColumn = new TableColumn(getTable(), SWT.LEFT);
        checkOutFolderColumn.setText("Check Out Folder");
        checkOutFolderColumn.setWidth(200);

        // Create Check In Date column.
        checkInDateColumn = new TableColumn(getTable(), SWT.LEFT);
        checkInDateColumn.setText("Check In Date");
        checkInDateColumn.setWidth(120);

        // Create Version column.
        versionColumn = new TableColumn(getTable(), SWT.LEFT);
        versionColumn.setText("Version");
        versionColumn.setWidth(100);

        // Create Remote Size column.
        remoteSizeColumn = new TableColumn(getTable(), SWT.LEFT);
        remoteSizeColumn.setText("Remote Size");
        remoteSizeColumn.setWidth(120);

        // Register event listeners.
        registerListeners();

        // Set headers visible.
        getTable().setHeaderVisible(true);

        // Add drop support.
        if (isRemoteViewer)
        {
            // Only remote viewers accept dropped files; drops may be default, copy or move, and
            // FileDropAdapter is given this viewer.
            Transfer transfer = FileTransfer.getInstance();
            addDropSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE,
                           new Transfer[] {transfer}, new FileDropAdapter(this));
        }
    }

    private void registerListeners()
    {
        nameColumn.addSelectionListener(this);
        userColumn.addSelectionListener(this);
        remoteDateColumn.addSelectionListener(this);
        checkOutFolderColumn.addSelectionListener(this);
        checkInDateColumn.addSelectionListener(this);
        versionColumn.addSelectionListener(this);
        remoteSizeColumn.addSelectionListener(this);

        // The focus listener lets focusGained tell the Explorer when the table gets focus.
        getTable().addFocusListener(this);
    }

    public void widgetSelected(SelectionEvent e)
    {
        // The cast relies on the constructor having installed a RemoteFileSorter.
        RemoteFileSorter sorter = (RemoteFileSorter)getSorter();

        if (e.getSource() == nameColumn)
        {
            // Example: from the default NAME ascending, clicking Name flips to descending;
            // clicking User then switches to USER ascending, and a second User click makes it
            // descending.
            sortColumn = RemoteFileSorter.NAME;

            if (sorter.getSortColumn() == RemoteFileSorter.NAME)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.NAME);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == userColumn)
        {
            sortColumn = RemoteFileSorter.USER;

            if (sorter.getSortColumn() == RemoteFileSorter.USER)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.USER);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == remoteDateColumn)
        {
            sortColumn = RemoteFileSorter.REMOTE_DATE;

            if (sorter.getSortColumn() == RemoteFileSorter.REMOTE_DATE)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.REMOTE_DATE);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == checkOutFolderColumn)
        {
            sortColumn = RemoteFileSorter.CHECKOUT_FOLDER;

            if (sorter.getSortColumn() == RemoteFileSorter.CHECKOUT_FOLDER)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.CHECKOUT_FOLDER);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == checkInDateColumn)
        {
            sortColumn = RemoteFileSorter.CHECKIN_DATE;
            if (sorter.getSortColumn() == RemoteFileSorter.CHECKIN_DATE)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.CHECKIN_DATE);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == versionColumn)
        {
            sortColumn = RemoteFileSorter.VERSION;

            if (sorter.getSortColumn() == RemoteFileSorter.VERSION)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.VERSION);
                sorter.setAscending(true);
            }
        }

        if (e.getSource() == remoteSizeColumn)
        {
            sortColumn = RemoteFileSorter.REMOTE_SIZE;

            if (sorter.getSortColumn() == RemoteFileSorter.REMOTE_SIZE)
                sorter.setAscending(!sorter.isAscending());
            else
            {
                sorter.setSortColumn(RemoteFileSorter.REMOTE_SIZE);
                sorter.setAscending(true);
            }
        }

        // Instead of a plain refresh, the current project is reloaded through showDirectory so the
        // selection is captured and restored around the re-sort, and the Explorer then recomputes
        // its selection-dependent state.
        Explorer.getInstance().updateStatusLabels();

        showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
        Explorer.getInstance().refreshSelectionState();
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Builds one full path per selected row by joining the current project path and the row's Name
     * cell, adding a slash only when the project path lacks a trailing one. outPathList is cleared
     * first, so it ends empty when nothing is selected. Example: project "/a" with row "b.txt"
     * selected gives "/a/b.txt", while project "/" gives "/b.txt".
     */
    public void collectSelectedPaths(StringList outPathList)
    {
        outPathList.clear();

        // Get selection indices.
        int[] indices = getTable().getSelectionIndices();
        if (indices.length == 0)
            return;

        // Nothing to collect when the top item has no name.
        if (getTable().getItem(0).getText(0).compareToIgnoreCase("") == 0)
            return;

        String parentClassPath = "";
        String parentProjectPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();

        // Iterate through selected indices to build full path list.
        for (int i = 0; i < indices.length; i++)
        {
            TableItem item = getTable().getItem(indices[i]);
            String fileName = item.getText(0);
            String path = parentProjectPath + (parentProjectPath.endsWith("/") ? "" : "/") + fileName;
            outPathList.add(path);
        }
    }

    /**
     * Climbs from path to the nearest project in the Explorer's cache, then reloads.
     * captureSelection must run before setInput, because afterwards the rows belong to the new
     * input; deselectAll clears whatever the table kept, and restoreSelection then reselects by
     * path.
     */
    public void showDirectory(String path)
    {
        while (!Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(path))
            path = ExplorerUtils.getParentProjectPath(path);

        captureSelection();
        super.setInput(path);
        // De-select when directory is changed.
        getTable().deselectAll();
        restoreSelection();
    }

    /**
     * Same parent climb as showDirectory but against the given cache, and without keeping the
     * selection: the table ends with nothing selected.
     */
    public void showExistingDirectory(String path, DirectoryCache target)
    {
        while (!target.isProjectExist(path))
            path = ExplorerUtils.getParentProjectPath(path);

        super.setInput(path);

        // De-select when directory is changed.
        getTable().deselectAll();
    }

    /**
     * Records paths for restoreSelection. With no rows pathList stays empty; with rows but nothing
     * collected it records the first row's path, so the top row is reselected if it is still
     * present.
     */
    private void captureSelection()
    {
        pathList.clear();

        if (getTable().getItemCount() == 0)
            return;

        collectSelectedPaths(pathList);

        // The path list should have selected full path;
        // if empty, remember the first item.
        if (pathList.size() == 0)
        {
            String current_dir = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
            String name = getTable().getItem(0).getText(0);
            String full_path = current_dir + (current_dir.endsWith("/") ? "" : "/") + name;
            pathList.add(full_path);
        }
    }

    /**
     * Builds each row's full path as collectSelectedPaths does and compares it, ignoring case,
     * with the recorded paths; a match adds the row index and removes that path, so each recorded
     * path selects at most one row. Example: a recorded "/a/B.txt" selects row "b.txt" under "/a".
     */
    private void restoreSelection()
    {
        String current_dir = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
        IntegerList indices = new IntegerList();

        for (int i = 0; i < getTable().getItemCount(); i++)
        {
            String name = getTable().getItem(i).getText(0);
            String full_path = current_dir + (current_dir.endsWith("/") ? "" : "/") + name;

            for (int j = 0; j < pathList.size(); j++)
            {
                if (full_path.compareToIgnoreCase((String)pathList.get(j)) == 0)
                {
                    indices.add(new Integer(i));
                    pathList.remove(j);
                    break;
                }
            }
        }

        // Copies the Integer list into the int array that Table.setSelection takes; if nothing
        // matched, row 0 is selected instead.
        int[] indicesArray = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++)
            indicesArray[i] = ((Integer)indices.get(i)).intValue();

        // No matching items; select the first item.
        if (indicesArray.length == 0)
            getTable().setSelection(0);
        else
            getTable().setSelection(indicesArray);
    }

    /**
     * Returns the code of the last clicked header, NAME until any header is clicked.
     */
    public int getSortColumn()
    {
        return sortColumn;
    }

    /**
     * Acts only when the source is this viewer's table, marking the table as focused in the
     * Explorer and refreshing selection-dependent state; losing focus does nothing.
     */
    public void focusGained(FocusEvent e)
    {
        if (e.getSource() == getTable())
        {
            Explorer.getInstance().setTableFocused(true);
            Explorer.getInstance().refreshSelectionState();
        }
    }

    public void focusLost(FocusEvent e)
    {
    }
}
