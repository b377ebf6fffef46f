package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import com.talreren.sourcehero.operations.FilterDialogs;
import org.eclipse.jface.action.Action;

/**
 * Action that opens a filter dialog for the first selected label in the Show Labels dialog.
 */
public class BranchAction extends Action {
	private SessionInfo item;
	private ShowLabelsDialog dialog;

	public BranchAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Branch");
	}

	@Override
	public void run() {
		this.item = this.dialog.getFirstLabel();

		String location = this.item.user;
		// Get the path
		String path = this.dialog.getItemPath();
		// A remembered label uses its host as the location instead of its user.
		if (this.item.remembered) {
			location = this.item.host;
		}

		// Locked labels branch as a project label, keyed on user, start time and last access. Other
		// labels branch as a file label with the location chosen above.
		if (this.item.locked) {
			if (!FilterDialogs.branchProjectLabel(this.dialog.getShell(), path,
					this.item.user, this.item.startTime, this.item.lastAccess)) {
				return;
			}
		} else if (!FilterDialogs.branchFileLabel(this.dialog.getShell(),
				path, location, this.item.timeout, this.item.maxAge)) {
			return;
		}
	}
}
