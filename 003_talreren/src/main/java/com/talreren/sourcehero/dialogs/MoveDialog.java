/*
 * Moves either one project (parentPath) or, in multiple mode, a set of named items with their ids,
 * into a folder chosen from a directory tree. The dialog starts with the source selected and OK
 * disabled; each tree selection updates selectedPath, loads the folder from the session if the
 * cache has not refreshed it, and enables OK only when canMove accepts the target. OK looks up the
 * target id, calls moveFiles or moveItem on the session state, refreshes the affected cache entry
 * and view, and closes only after a successful, uncancelled move. Expanding a tree node likewise
 * loads an unrefreshed folder before expanding it.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MoveDialog extends Dialog implements ISelectionChangedListener,
		ITreeViewerListener, SelectionListener {

	/**
	 * In single mode the project being moved; in multiple mode the project the items come from,
	 * which is refreshed after the move.
	 */
	private String parentPath = null;

	/**
	 * The current target, updated from the tree selection; it starts equal to parentPath.
	 */
	private String selectedPath = null;

	private StringList sourceNames = null;

	private LongList sourceIds = null;

	private boolean multiple = false;

	private Button okButton = null;

	private Button closeButton = null;

	private Button helpButton = null;

	private Text projectText = null;

	private Text commentText = null;

	private DirectoryTreeViewer folderTree = null;

	/**
	 * items and ids are kept only when multiple is true. Otherwise they stay null and the
	 * single-project move is used.
	 */
	public MoveDialog(Shell parentShell, String source, StringList items,
			LongList ids, boolean multiple) {
		super(parentShell);
		parentPath = source;
		this.multiple = multiple;
		if (multiple) {
			sourceNames = new StringList();
			sourceNames = items;
			sourceIds = new LongList();
			sourceIds = ids;
		}
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Move to");
	}

	protected Control createContents(Composite parent) {
		createLayout(parent);
		createControls(parent);
		initSelection();
		addListeners();
		return parent;
	}

	private void createLayout(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		// Three columns: label, field and the button column; the tree and comment box span the
		// first two.
		gridLayout.numColumns = 3;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		parent.setLayout(gridLayout);
	}

	private void createControls(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("Project:");

		projectText = new Text(parent, SWT.READ_ONLY);
		GridData g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.widthHint = 200;
		projectText.setLayoutData(g);
		projectText.setBackground(parent.getBackground());

		okButton = new Button(parent, SWT.PUSH);
		okButton.setText("OK");
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.widthHint = 70;
		okButton.setLayoutData(g);
		getShell().setDefaultButton(okButton);

		folderTree = new DirectoryTreeViewer(parent, Explorer
				.getInstance().getSessionState().getDirectoryCache());
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.horizontalSpan = 2;
		// Two rows high so the tree sits beside both Close and Help.
		g.verticalSpan = 2;
		g.widthHint = 300;
		g.heightHint = 250;
		folderTree.getControl().setLayoutData(g);

		closeButton = new Button(parent, SWT.PUSH);
		closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		closeButton.setText("  Close  ");

		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		helpButton.setLayoutData(g);

		label = new Label(parent, SWT.NONE);
		label.setText("Co&mment:");

		// These two empty labels fill the rest of the "Comment:" row, pushing the comment box into
		// the next row.
		label = new Label(parent, SWT.NONE);
		label = new Label(parent, SWT.NONE);

		commentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		g = new GridData(GridData.FILL_BOTH);
		g.horizontalSpan = 2;
		g.verticalSpan = 4;
		g.widthHint = 300;
		g.heightHint = 80;
		commentText.setLayoutData(g);
		commentText.setTextLimit(1600);
	}

	private void initSelection() {
		selectedPath = parentPath;
		// The source itself is never a valid target, so OK waits for a selection that canMove
		// accepts.
		okButton.setEnabled(false);
		projectText.setText(selectedPath);

		folderTree.clear();

		folderTree.navigateTo(selectedPath);
	}

	private void addListeners() {
		okButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		folderTree.addTreeListener(this);
		folderTree.addSelectionChangedListener(this);
	}

	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == okButton) {
			ProjectInfoCached entry = new ProjectInfoCached();

			entry = Explorer.getInstance().getSessionState().getDirectoryCache()
					.getProjectInfo(selectedPath);
			// A zero project id is passed on as "id unknown" through the targetId != 0 flag.
			long targetId = entry.m_lProjectID;
			String comment = commentText.getText();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();

			if (multiple) {
				TaskInfoList moveTaskInfos = new TaskInfoList();

				int count = sourceIds.size();
				// A single zero id among the sources clears the flag for all of them.
				boolean allHaveIds = true;
				for (int i = 0; i < count; i++) {
					if (((Long) sourceIds.get(i)).longValue() == 0) {
						allHaveIds = false;
					}
				}

				// A non-zero result or a cancellation returns and keeps the dialog open so the
				// user can choose again.
				if (Explorer.getInstance().getSessionState().moveFiles(getShell(),
						sourceNames, sourceIds, allHaveIds, selectedPath,
						targetId, targetId != 0, comment, cancelled,
						errorMessage, moveTaskInfos) != 0) {
					return;
				} else {
					if (cancelled.getBooleanValue()) return;
				}

				// refresh the source project
				Explorer.getInstance().getSessionState().getDirectoryCache()
						.clearProjectRefreshed(parentPath);
				ExplorerUtils.showDirectory(parentPath);
				Explorer.getInstance().updateStatusLabels();
			} else {
				entry = Explorer.getInstance().getSessionState().getDirectoryCache()
						.getProjectInfo(parentPath);
				long sourceId = entry.m_lProjectID;

				// In single mode the project's own id is looked up from the cache and sent with
				// its path.
				if (Explorer.getInstance().getSessionState().moveItem(getShell(),
						parentPath, sourceId, sourceId != 0, selectedPath,
						targetId, targetId != 0, comment, cancelled,
						errorMessage) != 0) {
					return;
				} else {
					if (cancelled.getBooleanValue()) return;
				}

				String parentName = ExplorerUtils.getBaseName(parentPath);
				String targetParentPath = ExplorerUtils
						.getParentProjectPath(parentPath);
				String targetPath = null;
				if (selectedPath.compareToIgnoreCase("$/") == 0) {
					targetPath = selectedPath + parentName;
				} else {
					targetPath = selectedPath + "/" + parentName;
				}

				// refresh the target project
				Explorer.getInstance().getSessionState().getDirectoryCache()
						.clearProjectRefreshed(selectedPath);
				Explorer.getInstance().getTreeViewer().refreshPath(
						selectedPath);
			}

			// Reached only after a successful, uncancelled move.
			close();
		}

		if (e.getSource() == closeButton) {
			close();
		}

		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Move.htm");
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selectedPath = event.getSelection().toString();
		// Strips the first and last characters of the selection's string form, such as enclosing
		// brackets, leaving the bare path.
		selectedPath = selectedPath.substring(1, selectedPath.length() - 1);
		projectText.setText(selectedPath);

		ProjectInfoCached folderEntry = Explorer.getInstance().getSessionState()
				.getDirectoryCache().getProjectInfo(selectedPath);
		long folderId = folderEntry.m_lProjectID;
		// For a folder the cache has not refreshed, the project is fetched from the session first,
		// then the path is selected again in the tree.
		if (!folderEntry.m_bRefreshed) {
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			Explorer.getInstance().getSessionState().updateProject(getShell(),
					selectedPath, folderId, folderId != 0, cancelled,
					errorMessage);

			folderTree.selectPath(selectedPath);
		}

		if (canMove()) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	/**
	 * Multiple mode accepts any folder other than the source. Single mode rejects the root, the
	 * project itself, its current parent and any folder inside it. For parentPath "$/A/B": "$/A"
	 * fails as the parent, "$/A/B/C" fails because it starts with "$/A/B/", and "$/A/BX" is
	 * accepted.
	 */
	private boolean canMove() {
		if (multiple) {
			if (selectedPath.compareToIgnoreCase(parentPath) != 0) return true;
			return false;
		}

		if (parentPath.compareToIgnoreCase("$/") == 0) return false;
		if (selectedPath.compareToIgnoreCase(parentPath) == 0) return false;
		if (selectedPath.compareToIgnoreCase(ExplorerUtils
				.getParentProjectPath(parentPath)) == 0) return false;

		// a project cannot be moved into one of its own subprojects
		String childPath = selectedPath;
		String myParentPath = parentPath;
		if (childPath.compareToIgnoreCase("$/") != 0
				&& childPath.endsWith("/")) {
			childPath = childPath.substring(0, childPath.length());
		}
		// The trailing slash stops a sibling like "$/A/BX" from matching "$/A/B" as a prefix.
		if (!myParentPath.endsWith("/")) {
			myParentPath += "/";
		}
		if (childPath.startsWith(myParentPath)) return false;

		return true;
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		
	}

	/**
	 * A node the cache has not refreshed is loaded from the session and the tree refreshed before
	 * expandPath opens it.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		String path = event.getElement().toString();

		ProjectInfoCached expandEntry = Explorer.getInstance()
				.getSessionState().getDirectoryCache().getProjectInfo(path);
		long expandId = expandEntry.m_lProjectID;
		if (!expandEntry.m_bRefreshed) {
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();

			Explorer.getInstance().getSessionState().updateProject(getShell(),
					path, expandId, expandId != 0, cancelled, errorMessage);

			folderTree.refresh();
		}
		folderTree.expandPath(path);
	}
}
