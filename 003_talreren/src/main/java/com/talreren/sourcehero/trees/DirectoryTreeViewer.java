/*
 * Shows one DirectoryCache as a single-selection JFace tree whose elements are slash-separated
 * path strings, with both providers reading the same cache. Most navigation methods first walk a
 * path up with getParentProjectPath until the cache knows it. Some of them then fetch that project
 * through the session state. After that they refresh, expand the tree down to the path and select
 * its item. resolveItem turns a path into a TreeItem by matching labels level by level, and
 * getPath rebuilds a path from an item, so both must join the root name to children the same way.
 */
package com.talreren.sourcehero.trees;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.gui.FileDropAdapter;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class DirectoryTreeViewer extends TreeViewer implements FocusListener {

	/**
	 * This fresh cache is replaced in both constructors before it is ever read.
	 */
	private DirectoryCache cache = new DirectoryCache();

	public DirectoryTreeViewer(Composite parent, DirectoryCache cache) {
		// Delegates with drop support off; the cache is already set by the other constructor, so
		// the second assignment stores the same value again.
		this(parent, cache, false);
		this.cache = cache;
	}

	public DirectoryTreeViewer(Composite parent, DirectoryCache cache,
			boolean local) {
		super(parent, SWT.SINGLE | SWT.BORDER);
		this.cache = cache;
		// Hash lookup lets equal path strings find the same tree item, which the string-based
		// expand and collapse calls rely on.
		setUseHashlookup(true);
		setContentProvider(new DirectoryContentProvider(cache));
		setLabelProvider(new DirectoryLabelProvider(cache));
		// Only a local tree accepts dropped files, by move, copy or the default operation, through
		// FileDropAdapter.
		if (local) {
			final Transfer[] dropTransfer = {FileTransfer.getInstance()};
			final FileDropAdapter dropListener = new FileDropAdapter(this);
			addDropSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT, dropTransfer, dropListener);
		}
		hookFocus();
	}

	private void hookFocus() {
		getTree().addFocusListener(this);
	}

	/**
	 * Resets the input to "", which the content provider turns into the root. Unlike navigateTo,
	 * it always refetches the project, then expands only its ancestors and selects it with
	 * collapsing on.
	 */
	public void showPath(String path) {
		super.setInput("");
		while (!this.cache.isProjectExist(path)) {
			assert false;
			path = ExplorerUtils.getParentProjectPath(path);
			this.cache.setCurrentProject(path);
		}

		ValueHolder canceled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		long projectId = this.cache.getProjectInfo(path).m_lProjectID;
		// The boolean argument is true exactly when the cached project id is non-zero.
		Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(), path,
				projectId, projectId != 0, canceled,
				errorMessage);

		refreshTree();
		expandParents(path);
		selectItem(path, true);
	}

	public void clear() {
		super.setInput("");
	}

	/**
	 * Fetches from the session state only when the cache has not refreshed the path yet. The
	 * fetched flag then decides whether selectItem collapses the subtrees.
	 */
	public void navigateTo(String path) {
		refreshTree();
		while (!this.cache.isProjectExist(path)) {
			path = ExplorerUtils.getParentProjectPath(path);
			this.cache.setCurrentProject(path);
		}
		boolean fetched = false;
		// Load the directory from the server only when it is not cached yet
		if (!this.cache.isProjectRefreshed(path)) {
			ValueHolder canceled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			long projectId = this.cache.getProjectInfo(path).m_lProjectID;
			Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(), path,
					projectId, projectId != 0, canceled,
					errorMessage);
			fetched = true;
		}
		refreshTree();
		expandPathLevels(path);
		selectItem(path, fetched);
	}

	/**
	 * Like navigateTo, but it never fetches and never collapses anything below the selection.
	 */
	public void revealPath(String path) {
		refreshTree();
		while (!this.cache.isProjectExist(path)) {
			path = ExplorerUtils.getParentProjectPath(path);
			this.cache.setCurrentProject(path);
		}
		refreshTree();
		expandPathLevels(path);
		selectItem(path, false);
	}

	/**
	 * No refresh is needed here because selectItem refreshes the tree first.
	 */
	public void selectPath(String path) {
		while (!this.cache.isProjectExist(path)) {
			path = ExplorerUtils.getParentProjectPath(path);
			this.cache.setCurrentProject(path);
		}
		selectItem(path, true);
	}

	/**
	 * Returns silently when the path has no item. With expand set, each child's subtree is
	 * collapsed fully (level -1 means all levels); an item with no children is collapsed itself.
	 */
	private void selectItem(String path, boolean expand) {
		refreshTree();
		TreeItem root = resolveItem(path);
		if (root == null) {
			return;
		}
		TreeItem[] items = {root};
		getTree().setSelection(items);
		if (expand) {
			// Collapse the subtrees below the selected item
			if (root.getItemCount() != 0) {
				TreeItem[] rootItems = root.getItems();
				for (int i = 0; i < rootItems.length; i++) {
					String subPath = getPath(rootItems[i]);
					super.collapseToLevel(subPath, -1);
				}
			}
			if (root.getItemCount() == 0) {
				super.collapseToLevel(path, -1);
			}
		}
	}

	public TreeItem findItem(String objectPath) {
		return resolveItem(objectPath);
	}

	/**
	 * Example with root "$/" and path "$/Src/Lib": the root length is skipped, leaving "Src/Lib".
	 * The first round matches "Src" among the root's children, and the second round, with no slash
	 * left, matches "Lib". For a root "Proj", the extra character skipped is the joining slash.
	 * Names are compared ignoring case. The method returns null when a level has no items or
	 * nothing matches.
	 */
	private TreeItem resolveItem(String path) {
		TreeItem root = getRootItem();
		String rootPath = this.cache.getRootProjectName();
		if (path.compareToIgnoreCase(rootPath) == 0) {
			return root;
		}
		String str;
		if (rootPath.compareToIgnoreCase("$/") == 0) {
			str = path.substring(rootPath.length(), path.length());
		} else {
			str = path.substring(rootPath.length() + 1, path.length());
		}
		int position;
		do {
			position = str.indexOf("/");
			String searchName;
			if (position == -1) {
				searchName = str;
			} else {
				searchName = str.substring(0, position);
				str = str.substring(position + 1, str.length());
			}
			TreeItem[] items = root.getItems();
			if (items == null || items.length == 0) {
				return null;
			}
			int index = 0;
			String name = items[0].getText().toString();
			// The update clause reads the next label only after the body's bounds check has
			// passed.
			for (; searchName.compareToIgnoreCase(name) != 0; name = items[index].getText()) {
				index++;
				if (index >= items.length) {
					return null;
				}
			}
			root = items[index];
		} while (position != -1);
		return root;
	}


	/**
	 * Refreshes just this element, then expands down to it and selects it without collapsing.
	 */
	public void refreshPath(String path) {
		refreshElement(path);
		expandPathLevels(path);
		selectItem(path, false);
	}

	public void expandPath(String path) {
		expandPathLevels(path);
	}

	/**
	 * Expands every level down to and including the target. "$/Src/Lib" expands "$/", then
	 * "$/Src", then "$/Src/Lib", because the "$" segment is rebuilt from scratch. "Proj/A" expands
	 * "Proj" and "Proj/A".
	 */
	private void expandPathLevels(String path) {
		while (!this.cache.isProjectExist(path)) {
			assert false;
			path = ExplorerUtils.getParentProjectPath(path);
		}
		refreshTree();
		if (!path.startsWith("$/")) {
			String[] str = path.split("/");
			String strPath = str[0];
			super.expandToLevel(strPath, 1);
			for (int i = 1; i < str.length; i++) {
				strPath = new StringBuffer(String.valueOf(strPath)).append("/").append(str[i]).toString();
				super.expandToLevel(strPath, 1);
			}
		} else {
			super.expandToLevel("$/", 1);

			if (path.compareToIgnoreCase("$/") != 0) {
				String[] str = path.split("/");
				String strPath = "$";

				for (int i = 1; i < str.length; i++) {
					strPath = new StringBuffer(String.valueOf(strPath)).append("/").append(str[i]).toString();
					super.expandToLevel(strPath, 1);
				}
			}
		}
	}

	/**
	 * Same walk as expandPathLevels but stops one segment early, so the target's own children stay
	 * closed. "$/Src/Lib" expands only "$/" and "$/Src".
	 */
	private void expandParents(String path) {
		while (!this.cache.isProjectExist(path)) {
			assert false;
			path = ExplorerUtils.getParentProjectPath(path);
		}
		refreshTree();
		if (!path.startsWith("$/")) {
			String[] str = path.split("/");
			String strPath = str[0];
			super.expandToLevel(strPath, 1);
			for (int i = 1; i < str.length - 1; i++) {
				strPath = new StringBuffer(String.valueOf(strPath)).append("/").append(str[i]).toString();
				super.expandToLevel(strPath, 1);
			}
		} else {
			super.expandToLevel("$/", 1);

			if (path.compareToIgnoreCase("$/") != 0) {
				String[] str = path.split("/");
				String strPath = "$";

				for (int i = 1; i < str.length - 1; i++) {
					strPath = new StringBuffer(String.valueOf(strPath)).append("/").append(str[i]).toString();
					super.expandToLevel(strPath, 1);
				}
			}
		}
	}

	/**
	 * Builds the path by prefixing labels from the item up to the root item. For example, Lib
	 * under Src gives "Src/Lib/", then "$/Src/Lib/", and the trailing slash is trimmed. The root
	 * item alone gives "$/", or "Proj" for a root named "Proj". A null item gives "".
	 */
	public String getPath(TreeItem item) {
		String projectPath = "";
		if (item == null) {
			return projectPath;
		}
		TreeItem root = getRootItem();
		while (item != root) {
			String label = item.getText();
			projectPath = new StringBuffer(String.valueOf(label)).append("/").append(projectPath).toString();
			item = item.getParentItem();
		}
		String rootDir = this.cache.getRootProjectName();
		if (rootDir.compareToIgnoreCase("$/") == 0) {
			projectPath = new StringBuffer(String.valueOf(rootDir)).append(projectPath).toString();
		} else {
			projectPath = new StringBuffer(String.valueOf(rootDir)).append("/").append(projectPath).toString();
		}
		if (projectPath.compareToIgnoreCase("$/") != 0) {
			projectPath = projectPath.substring(0, projectPath.lastIndexOf(47));
		}
		return projectPath;
	}

	/**
	 * Reacts only for the tree that shows the session's own cache, and only when the event comes
	 * from that tree. It marks the table as unfocused and refreshes the selection state.
	 */
	public void focusGained(FocusEvent e) {
		if ((this.cache.equals(Explorer.getInstance().getSessionState().getDirectoryCache()))
				&& (e.getSource() == getTree())) {
			if (this.cache != null) {
				Explorer.getInstance().setTableFocused(false);
				Explorer.getInstance().refreshSelectionState();
			}
		}
	}

	public void focusLost(FocusEvent e) {}

	public void refreshTree() {
		super.refresh();
	}


	public void refreshElement(String path) {
		super.refresh(path);
	}

	/**
	 * Needs at least one top-level item; an empty tree throws ArrayIndexOutOfBoundsException.
	 */
	public TreeItem getRootItem() {
		return getTree().getItems()[0];
	}
}
