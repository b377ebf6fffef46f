/*
 * Picks a repository project, or a file inside one, from a project tree beside an item table.
 * Selecting a tree node makes it the directory cache's current project and refreshes it from the
 * session if its cache entry is not yet refreshed. The node's items are then loaded into the
 * table, and expanding a node refreshes it the same way. On OK the result goes to the public
 * selectedPath. The cache's current project is saved at construction and restored in close(), so
 * browsing here leaves it as it was.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class RepositorySelectDialog extends Dialog
implements ISelectionChangedListener, ITreeViewerListener, SelectionListener  {

	// Dialog Components
	private Text projectText = null;
	private Button okButton = null, cancelButton = null;
	private boolean fileMode = false;
	private DirectoryTreeViewer fileTree = null;
	private ItemTableViewer itemTable = null;
	/**
	 * projectPath is the tree path shown and returned; rootPath is the cache's current project as
	 * it was when the dialog was built.
	 */
	private String projectPath = null, rootPath = null;

	// Result
	public String selectedPath = null;

	protected RepositorySelectDialog(Shell shell, String path, boolean showFiles) {
		super(shell);
		this.projectPath = path;
		this.fileMode = showFiles;
		setReturnCode(IDialogConstants.CANCEL_ID);

		// Saved so close() can undo the setCurrentProject calls made while the user browses.
		rootPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Items in Repository");
	}

	protected Control createContents(Composite parent) {
		// Show the Repository Select Dialog
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
		createControls(parent);
		addListeners();

		return parent;
	}

	private void addListeners() {
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);

		fileTree.addSelectionChangedListener(this);
		fileTree.addTreeListener(this);
		itemTable.addSelectionChangedListener(this);
	}

	/*
	 * Top Row: "Please select a file or project"
	 * Second Row: Label for File and Project Tree Views
	 * Third Row: File and Project Dialogs
	 * Bottom: OK and Cancel Buttons
	 */
	private void createControls(Composite parent) {
		// Row 1: "Please select a File or Project"
		Label label = new Label(parent, SWT.NONE);
		label.setText("Please select a "
			      + (fileMode ? "file:" : "project:"));
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 4;
		data.widthHint = 400;
		label.setLayoutData(data);

		// Row 2: Tree and TableView Labels
		label = new Label(parent, SWT.NONE);
		label.setText("Projects:");

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		label.setLayoutData(data);

		projectText = new Text(parent, SWT.NONE);
		projectText.setBackground(parent.getBackground());
		projectText.setText(this.projectPath);
		ExplorerUtils.setTextEditable(projectText, false);
		// The read-only text mirrors projectPath and is updated on each tree selection.
		projectText.setBackground(parent.getBackground());

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 1;
		data.widthHint = 100;
		projectText.setLayoutData(data);

		label = new Label(parent, SWT.NONE);
		label.setText("Files:");

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		data.widthHint = 200;
		label.setLayoutData(data);


		// Row 3: Tree and Table Views
		// Dialog Area
		fileTree = new DirectoryTreeViewer(parent,
			Explorer.getInstance().getSessionState().getDirectoryCache(), false);
		fileTree.setInput(Explorer.getInstance().getTreeViewer().getInput());
		// The tree shares the main window's tree input and starts at the cache's current project.
		fileTree.navigateTo(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		data.widthHint = 200;
		data.heightHint = 300;
		fileTree.getTree().setLayoutData(data);

		itemTable = new ItemTableViewer(this, parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION,
			Explorer.getInstance().getSessionState().getDirectoryCache());
		// The table starts with the main window's table input until a tree selection replaces it.
		itemTable.setInput(Explorer.getInstance().getTableViewer().getInput());

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		data.widthHint = 200;
		data.heightHint = 300;
		itemTable.getTable().setLayoutData(data);

		// Row 4: Dummy Label
		label = new Label(parent, SWT.NONE);

		// This filler takes columns 1 and 2 of its row, so OK and Cancel land in columns 3 and 4.
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		data.widthHint = 200;
		label.setLayoutData(data);

		// Row 5: OK and Cancel Buttons
		okButton = new Button(parent, SWT.PUSH);
		okButton.setText("OK");
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 100;
		okButton.setLayoutData(data);
		getShell().setDefaultButton(okButton);
		// In file mode OK stays disabled until selectionChanged sees a table row selected.
		okButton.setEnabled(!this.fileMode);	// Only enable OK in Project Mode
		okButton.setFocus();

		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("Cancel");
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 100;
		cancelButton.setLayoutData(data);
	}

	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == okButton) {
			if (applySelection()) {
				setReturnCode(IDialogConstants.OK_ID);
				close();
			}
		}

		if (e.getSource() == cancelButton) {
			setReturnCode(IDialogConstants.CANCEL_ID);
			close();
		}
	}

	public boolean close() {
		// The saved project is restored on every close, OK or Cancel, before the shell goes away.
		Explorer.getInstance().getSessionState().getDirectoryCache().setCurrentProject(this.rootPath);
		return super.close();
	}

	// Save and apply selection setting
	private boolean applySelection() {
		// Without a tree selection OK does nothing and the dialog stays open.
		if (this.fileTree.getTree().getSelectionCount() == 0) {
			return false;
		}

		// Project Mode: Return Selected Folder
		selectedPath = projectPath;

		// File Mode: Return Selected File
		if (this.fileMode && this.itemTable.getTable().getSelectionCount() != 0) {
			// A slash is added only when needed. "$/a" with item "b.c" gives "$/a/b.c", while "$/"
			// gives "$/b.c".
			selectedPath = selectedPath + (this.projectPath.endsWith("/") ? "" : "/")
						+ this.itemTable.getTable().getSelection()[0].getText();
		}

		return true;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Receives selection changes from both the tree and the table. Only tree events reload data;
	 * both update the OK button.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Refresh Directory Tree
		if (event.getSource() == fileTree) {
			if (event.getSelectionProvider().getSelection().isEmpty()) // Ignore Empty Selection
				return;
			String selection = event.getSelectionProvider().getSelection().toString();
			// Drops the first and last characters of the selection's string form. "[$/proj]" gives
			// "$/proj".
			String path = selection.substring(1, selection.length() - 1);
			// Tree elements are path strings, so the first one becomes the path shown and
			// returned.
			projectPath = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
			// Paths starting with "$/" become the current project. An empty path falls back to the
			// current project.
			if (path.startsWith("$/"))
				Explorer.getInstance().getSessionState().getDirectoryCache().setCurrentProject(path);
			else if (path.compareToIgnoreCase("") == 0)
				path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();

			// Update Session Cache
			ProjectInfoCached entry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(path);
			long nProjectId = entry.m_lProjectID;
			// The session is asked to update only entries not yet refreshed, and the tree is
			// redrawn afterwards to show the new children.
			if (!entry.m_bRefreshed) {
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();

				Explorer.getInstance().getSessionState().updateProject(getShell(), path, nProjectId, (nProjectId != 0), cancelled, errorMessage);
				this.fileTree.refresh();
			}

			// Update Project Text and Items Table View
			this.projectText.setText(projectPath);
			// Both the text and the table follow the new selection.
			this.itemTable.setInput(path);
		}

		// In file mode OK needs a selected row; in project mode any selection change enables it.
		if (this.fileMode)
			this.okButton.setEnabled(this.itemTable.getTable().getSelectionCount() != 0);
		else
			this.okButton.setEnabled(true);
	}

	// Expand or Collapse tree branch
	public void treeCollapsed(TreeExpansionEvent event) {}

	/**
	 * Refreshes the expanded node if its cache entry is not yet refreshed. It then calls
	 * navigateTo for that node and afterwards for the project that was current before the
	 * expansion, so the last navigation returns to it.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		String sPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		// Get Information
		String selectedPath = event.getElement().toString();
		ProjectInfoCached entry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(selectedPath);
		if (!entry.m_bRefreshed) {
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();

			Explorer.getInstance().getSessionState().updateProject(getShell(), selectedPath, entry.m_lProjectID
				, (entry.m_lProjectID != 0), cancelled, errorMessage);
			this.fileTree.refresh();
		}
		this.fileTree.navigateTo(selectedPath);
		this.fileTree.navigateTo(sPath);
	}
}
