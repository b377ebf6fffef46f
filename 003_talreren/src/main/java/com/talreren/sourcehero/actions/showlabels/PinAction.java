/*
 * Pins the first label selected in a Show Labels dialog. It resolves the label to a local path and
 * fetches the item with the label's start time and last access. On success it renames the dialog's
 * label to the fetched path when the label matches the dialog's current name or owner, then
 * refreshes the list and sets a flag readable through getCompleted.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.operations.FetchOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class PinAction extends Action {
	private String path;
	private ShowLabelsDialog dialog;
	private SessionInfo item;
	private long ownerId;
	private boolean completed = false;
	private boolean pending = false;

	public PinAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Pin");
	}

	@Override
	public void run() {
		this.path = this.dialog.getLabelName();
		this.ownerId = this.dialog.getLabelOwnerId();
		this.item = this.dialog.getFirstLabel();

		// Locked labels are rejected: the assertion fails, and with assertions off the method
		// returns without doing anything.
		if (this.item.locked) {
			assert false;
			return;
		}

		String localPath = "";
		ValueHolder fullPaths = new ValueHolder();

		// If the remote item cannot be processed, localPath stays empty and is still passed to
		// fetchItem.
		if (ExplorerUtils.processRemoteItem(this.path, this.item, fullPaths))
			localPath = fullPaths.getStringValue();

		ValueHolder destPath = new ValueHolder();
		fullPaths = new ValueHolder();
		ValueHolder readOnly = new ValueHolder();

		if (!FetchOperations
				.fetchItem(this.dialog.getShell(), localPath, item.startTime,
						item.lastAccess, destPath)) {
			return;
		}

		// A label matches when its user path equals the dialog's name, ignoring case, or when its
		// start time equals the owner id.
		if ((item.user.compareToIgnoreCase(this.path) == 0)
				|| (item.startTime == ownerId)) {
			this.dialog.setLabelName(destPath.getStringValue());
		}

		this.dialog.refreshLabels();
		this.completed = true;

		if (item.locked) {
			String newPath = destPath.getStringValue();
			Explorer.getInstance().getTreeViewer().refresh(newPath);
			Explorer.getInstance().getSessionState().getDirectoryCache()
					.clearProjectRefreshed(newPath);
			Explorer.getInstance().getTableViewer().refresh(newPath);

		} else {
			// One trailing slash is stripped from both paths before the case-insensitive compare,
			// so "$/p/" and "$/P" match and the directory is shown.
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

	public boolean getCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}
