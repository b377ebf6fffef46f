package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.operations.FilterDialogs;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.operations.PreviewOperations;
import com.talreren.sourcehero.showtable.FileListViewer;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 	This Dialog used to view any Project in the data base at any revision.
 */
public class ProjectViewDialog extends Dialog implements
		ISelectionChangedListener, ITreeViewerListener, SelectionListener
{
	/**
	 * Its text is built once from projectName and version and is never updated.
	 */
	private Text descriptionText = null;

	private String projectName = "";

	private long version = 0;

	private DirectoryTreeViewer directoryTree = null;

	private FileListViewer fileTable = null;

	private Button closeButton = null;

	private Button viewButton = null;

	private Button getButton = null;

	private Button branchButton = null;

	private Button helpButton = null;

	private SashForm splitter = null;

	private String rootPath = "";

	private SessionRecordList loadOperation = null;

	private DirectoryCache directoryCache = null;

	private boolean tableSelected = false;

	/**
	 * Leaves projectName and rootPath empty and loadOperation null, and uses a shell style without
	 * SWT.APPLICATION_MODAL.
	 */
	public ProjectViewDialog(Shell parentShell)
	{
		super(parentShell);
		// Set Dialog return code to default CANCEL
		setReturnCode(Window.CANCEL);
		setShellStyle(SWT.MAX | SWT.RESIZE);
	}

	public ProjectViewDialog(Shell parentShell, String projectName,
			String rootPath, long version, SessionRecordList loadOperation)
	{
		super(parentShell);
		this.projectName = projectName;
		this.version = version;
		this.rootPath = rootPath;
		this.loadOperation = new SessionRecordList();
		this.loadOperation = loadOperation;
		// Set Dialog return code to default CANCEL
		setReturnCode(Window.CANCEL);
		// setShellStyle replaces the default style, so this list alone decides the dialog's frame
		// and modality.
		setShellStyle(SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE
				| SWT.MAX | SWT.CLOSE | SWT.BORDER);
	}

	/**
	 * Configure dialog box shell
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Set ICON image and dialog box title
		Image tempIMG = ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName);
		newShell.setImage(tempIMG);
		newShell.setText("View Project");
	}

	/**
	 * Replaces Dialog's own layout, so no dialog area or OK/Cancel bar is created; Close and the
	 * other buttons here are the only ones.
	 */
	protected Control createContents(Composite parent)
	{
		// Create Dialog window composite
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 7, true);
		// Create and lay-out controls
		createControls(parent);
		// Add listeners
		addListeners();
		// The parent itself is returned as the contents control.
		return parent;
	}

	private void createControls(Composite parent)
	{
		// Prepare descriptionText
		descriptionText = new Text(parent, SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.widthHint = 200;
		descriptionText.setLayoutData(gridData);
		descriptionText.setText(new StringBuffer("Project ").append(
				projectName).append(" at version ").append(
				String.valueOf(version)).toString());
		// Set descriptionText background color, read only by default
		descriptionText.setBackground(parent.getBackground());
		// Prepare closeButton
		closeButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		closeButton.setLayoutData(gridData);
		closeButton.setText("Close");
		// Set defaultbutton as CloseButton
		getShell().setDefaultButton(closeButton);
		// Prepare Directory_Tree && File_Table use SplitterForm
		splitter = new SashForm(parent, SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 6;
		gridData.verticalSpan = 5;
		gridData.widthHint = 450;
		gridData.heightHint = 400;
		splitter.setLayoutData(gridData);
		// Create Directory_Tree && File_Table
		createTreeAndTable(splitter);
		// Prepare viewButton
		viewButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		viewButton.setLayoutData(gridData);
		viewButton.setText("&View");
		viewButton.setEnabled(false);
		// Prepare getButton
		getButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		getButton.setLayoutData(gridData);
		getButton.setText("&Get");
		// Prepare branchButton
		branchButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		branchButton.setLayoutData(gridData);
		branchButton.setText("&Branch");
		// Prepare helpButton
		helpButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		helpButton.setLayoutData(gridData);
		helpButton.setText("&Help");
	}

	/**
	 * The tree and table are created only when applyOperations succeeds on the new cache.
	 */
	private void createTreeAndTable(SashForm splitter)
	{
		ValueHolder fileStat = new ValueHolder();
		// Initial DirectoryCache for directory tree and table

		directoryCache = new DirectoryCache(rootPath);
		// Get the initial data

		if (ExplorerUtils.applyOperations(loadOperation, rootPath, false,
				directoryCache, fileStat))
		{
			// Create Directory tree

			directoryTree = new DirectoryTreeViewer(splitter, directoryCache,
					false);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 3;
			gridData.verticalSpan = 5;
			directoryTree.getTree().setLayoutData(gridData);

			// Read before reload so the tree and table both open on the cache's current path.
			String visiblePath = directoryCache.getCurrentProject();
			// Refresh tree with initialized directoryCache; the empty input stands for its root

			directoryTree.clear();
			directoryTree.refreshTree();
			directoryTree.selectPath(visiblePath);
			// Create file table

			fileTable = new FileListViewer(splitter, SWT.MULTI
					| SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL
					| SWT.V_SCROLL, directoryCache);
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 3;
			gridData.verticalSpan = 5;
			fileTable.getTable().setLayoutData(gridData);
			fileTable.getTable().setHeaderVisible(true);
			// Refresh table with initialized directoryCache

			fileTable.showExistingDirectory(visiblePath, directoryCache);
			// The table is registered as a listener on its first four column headers; removing it
			// stops header clicks from reaching it in this dialog.
			fileTable.getTable().getColumn(0).removeSelectionListener(fileTable);
			fileTable.getTable().getColumn(1).removeSelectionListener(fileTable);
			fileTable.getTable().getColumn(2).removeSelectionListener(fileTable);
			fileTable.getTable().getColumn(3).removeSelectionListener(fileTable);
		}
	}

	private void addListeners()
	{
		// Add closeButton listener
		closeButton.addSelectionListener(this);
		// Add viewButton listener
		viewButton.addSelectionListener(this);
		// Add getButton listener
		getButton.addSelectionListener(this);
		// Add branchButton listener
		branchButton.addSelectionListener(this);
		// Add helpButton listener
		helpButton.addSelectionListener(this);
		// The tree and table exist only when the initial load succeeded
		if (fileTable != null && directoryTree != null)
		{
			// Add table listener
			fileTable.addSelectionChangedListener(this);
			// Add tree listener
			directoryTree.addSelectionChangedListener(this);
			directoryTree.addTreeListener(this);
		}
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Test if the source of the select event is closeButton
		if (e.getSource() == closeButton)
		{
			close();
		}
		// Test if the source of the select event is viewButton
		if (e.getSource() == viewButton)
		{
			viewRevision();
		}
		// Test if the source of the select event is branchButton
		if (e.getSource() == branchButton)
		{
			branchFile();
		}
		// Test if the source of the select event is getButton
		if (e.getSource() == getButton)
		{
			getFile();
		}
		// Test if the source of the select event is helpButton
		if (e.getSource() == helpButton)
		{
			showHelp();
		}
	}

	/**
	 * Takes the first selected tree item, so the tree must have a selection. Any table choice is
	 * dropped, so later actions apply to the directory.
	 */
	private void refreshTable()
	{
		tableSelected = false;
		fileTable.getTable().removeAll();
		TreeItem[] selectedItems = directoryTree.getTree().getSelection();
		TreeItem selectedItem = selectedItems[0];
		String currentPath = directoryTree.getPath(selectedItem);
		fileTable.showExistingDirectory(currentPath, directoryCache);
		// Only View is disabled; Get and Branch stay enabled and act on the selected directory
		// while tableSelected is false.
		viewButton.setEnabled(false);
		getButton.setEnabled(true);
		branchButton.setEnabled(true);
	}

	/**
	 * Any table selection change marks the table as the action target, even when the change leaves
	 * nothing selected.
	 */
	private void updateButtons()
	{
		tableSelected = true;
		// Buttons are enabled only with exactly one row, so the file actions always read a valid
		// getSelectionIndex.
		if (fileTable.getTable().getSelectionCount() == 1)
		{
			viewButton.setEnabled(true);
			branchButton.setEnabled(true);
			getButton.setEnabled(true);
		}
		else
		{
			viewButton.setEnabled(false);
			branchButton.setEnabled(false);
			getButton.setEnabled(false);
		}
	}

	/**
	 * Column 0 holds the file name and column 1 a revision that must parse as a long.
	 */
	private void viewRevision()
	{
		// First confirm the the seleted item is file
		if (tableSelected)
		{
			int selectedIndex = fileTable.getTable().getSelectionIndex();
			String fileName = fileTable.getTable().getItem(selectedIndex)
					.getText(0);
			TreeItem[] selectedItems = directoryTree.getTree().getSelection();
			TreeItem selectedItem = selectedItems[0];
			String currentPath = directoryTree.getPath(selectedItem);
			// The root path truncated is the real project name

			String historyPath = new StringBuffer(projectName.substring(0,
					(projectName.length() - rootPath.length()))).append(
					currentPath).toString();
			Long revision = Long.valueOf(fileTable.getTable().getItem(
					selectedIndex).getText(1));
			// No slash is added after the root "$/", compared ignoring case: "$/" + "a.c" gives
			// "$/a.c", while "$/src" gives "$/src/a.c".
			String fullServerPath = new StringBuffer(historyPath).append(
					historyPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();
			// The same join on the local path gives the key used to look the file up in
			// directoryCache.
			currentPath = new StringBuffer(currentPath).append(
					currentPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();
			long fileId = directoryCache.getFileInfo(currentPath).m_lFileID;
			PreviewOperations.previewItem(getShell(), fullServerPath, fileId,
					revision);
		}
	}

	/**
	 * With a table row chosen this branches that file; otherwise the selected directory.
	 */
	private void branchFile()
	{
		// First confirm the the seleted item is file
		if (tableSelected)
		{
			int selectedIndex = fileTable.getTable().getSelectionIndex();
			String fileName = fileTable.getTable().getItem(selectedIndex)
					.getText(0);
			TreeItem[] selectedItems = directoryTree.getTree().getSelection();
			TreeItem selectedItem = selectedItems[0];
			String currentPath = directoryTree.getPath(selectedItem);
			// The root path truncated is the real project name

			String historyPath = new StringBuffer(projectName.substring(0,
					(projectName.length() - rootPath.length()))).append(
					currentPath).toString();
			String fullServerPath = new StringBuffer(historyPath).append(
					historyPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();

			currentPath = new StringBuffer(currentPath).append(
					currentPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();
			FileInfoCached fileInfo = directoryCache
					.getFileInfo(currentPath);
			// Get the user's name

			String userName = Explorer.getInstance().getUserPassword();
			// Invoke getting date range dialog box to show

			FilterDialogs.branchFile(getShell(), historyPath, fullServerPath, fileInfo.m_lFileID, fileInfo.m_lCurrentVersion);
		}
		// In this case, the table is not selected
		else
		{
			TreeItem[] selectedItems = directoryTree.getTree().getSelection();
			TreeItem selectedItem = selectedItems[0];
			String currentPath = directoryTree.getPath(selectedItem);
			// The root path truncated is the real project name

			String historyPath = new StringBuffer(projectName.substring(0,
					(projectName.length() - rootPath.length()))).append(
					currentPath).toString();
			ProjectInfoCached directoryItem = directoryCache
					.getProjectInfo(currentPath);
			long currentVersion = directoryItem.m_lCurrentVersion;
			// Get the user's name

			String userName = Explorer.getInstance().getUserPassword();
			// Invoke setting filter size dialog box to show

			FilterDialogs.branchProject(getShell(), historyPath, ExplorerUtils.getParentProjectPath(historyPath), directoryItem.m_lProjectID, currentVersion);
		}
	}

	/**
	 * The history path is built before the branch, since both file and directory gets use it.
	 */
	private void getFile()
	{
		TreeItem[] selectedItems = directoryTree.getTree().getSelection();
		TreeItem selectedItem = selectedItems[0];
		String currentPath = directoryTree.getPath(selectedItem);
		// The root path truncated is the real project name

		String historyPath = new StringBuffer(projectName.substring(0,
				(projectName.length() - rootPath.length()))).append(
				currentPath).toString();
		// Confirm whether the items on the table or not
		if (tableSelected)
		{
			int selectedIndex = fileTable.getTable().getSelectionIndex();
			String fileName = fileTable.getTable().getItem(selectedIndex)
					.getText(0);
			String fullServerPath = new StringBuffer(historyPath).append(
					historyPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();
			Long revision = Long.valueOf(fileTable.getTable().getItem(
					selectedIndex).getText(1));
			currentPath = new StringBuffer(currentPath).append(
					currentPath.compareToIgnoreCase("$/") == 0 ? "" : "/")
					.append(fileName).toString();
			FileInfoCached fileInfo = directoryCache
					.getFileInfo(currentPath);
			TransferOperations.getFileVersion(getShell(), fullServerPath,
					fileInfo.m_lFileID, revision.longValue());
		}
		// In this case, the table is not selected
		else
		{
			ProjectInfoCached directoryItem = directoryCache
					.getProjectInfo(currentPath);
			// A directory get passes the cached directory's itemId and dateTime instead of a
			// revision.
			TransferOperations.getProjectVersion(getShell(), historyPath,
					directoryItem.m_lProjectID, directoryItem.m_lCurrentVersion);
		}
	}

	private void showHelp()
	{
		ExplorerUtils.openDialogBoxHelp(getShell(), "View Project.htm");
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	public void treeCollapsed(TreeExpansionEvent event)
	{
	}

	public void treeExpanded(TreeExpansionEvent event)
	{
	}

	/**
	 * Tree changes reset the table; table changes only update the buttons.
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		if (event.getSource() == directoryTree)
		{
			// If the selected changed is the directory tree, refresh the table
			refreshTable();
		}
		if (event.getSource() == fileTable)
		{
			// If the selected changed is the file table, update Buttons
			updateButtons();
		}
	}
}
