/*
 * Unpins the first label selected in a Show Labels dialog. It resolves the label to a local path
 * and asks for item info by the label's timeout to get the remote path. On success it renames the
 * dialog's label to that path when the label matches the current name or owner, then refreshes the
 * list and sets done.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.operations.FetchOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class UnpinAction extends Action {
	private String path;
	private ShowLabelsDialog dialog;
	private SessionInfo item;
	private long ownerId;
	private boolean done = false;
	private boolean unpinned = false;

	public UnpinAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Unpin");
	}

	@Override
	public void run() {
		this.path = this.dialog.getLabelName();
		this.ownerId = this.dialog.getLabelOwnerId();
		this.item = this.dialog.getFirstLabel();

		ValueHolder remotePath = new ValueHolder();

		String localPath = "";
		ValueHolder fullPaths = new ValueHolder();

		// On failure localPath stays empty and is still passed on.
		if (ExplorerUtils.processRemoteItem(this.path, this.item, fullPaths))
			localPath = fullPaths.getStringValue();

		if (!FetchOperations
				.fetchItemInfo(this.dialog.getShell(), localPath,
						item.timeout, remotePath))
			return;

		// A label matches by its user path, ignoring case, or by a start time equal to the
		// dialog's owner id.
		if ((item.user.compareToIgnoreCase(this.path) == 0)
				|| (item.startTime == this.ownerId)) {
			this.dialog.setLabelName(remotePath.getStringValue());
		}

		this.dialog.refreshLabels();
		this.done = true;

		// For a locked label, the tree, the directory cache's refreshed mark and the table are
		// updated at the remote path, in that order.
		if (item.locked) {
			String newPath = remotePath.getStringValue();
			Explorer.getInstance().getTreeViewer().refresh(newPath);
			Explorer.getInstance().getSessionState().getDirectoryCache()
					.clearProjectRefreshed(newPath);
			Explorer.getInstance().getTableViewer().refresh(newPath);

		} else {
			// For an unlocked label, the directory is shown only when the item path equals the
			// project parent of localPath, ignoring case and one trailing slash.
			String dstPath = this.dialog.getItemPath();
			String projectRootPath = ExplorerUtils
					.getProjectParentPath(localPath);

			// If ends with "/", truncate
			if (dstPath.endsWith("/"))
				dstPath = dstPath.substring(0, dstPath.length() - 1);
			if (projectRootPath.endsWith("/"))
				projectRootPath = projectRootPath.substring(0,
						projectRootPath.length() - 1);

			if (dstPath.compareToIgnoreCase(projectRootPath) == 0) {
				ExplorerUtils.showDirectory(dstPath);
			}
		}

	}

	public boolean getDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
