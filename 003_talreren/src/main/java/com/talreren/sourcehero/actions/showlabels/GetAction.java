/*
 * Gets the first selected label from a Show Labels dialog. A locked label is fetched as a project
 * by its timeout, start time and last access; an unlocked one is fetched as a file version by
 * timeout and maxAge.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.operations.TransferOperations;

import org.eclipse.jface.action.Action;

public class GetAction extends Action {
	private String label;
	private ShowLabelsDialog dialog;
	private SessionInfo item;

	public GetAction(ShowLabelsDialog dialog) {
		this.setText("&Get");
		this.dialog = dialog;
	}

	@Override
	public void run() {
		item = this.dialog.getFirstLabel();
		label = this.dialog.getLabelName();

		if (item.locked) {
			// The target path is the label's host when it is remembered, and its user otherwise.
			String path = item.user;
			if (item.remembered)
				path = item.host;

			if (!TransferOperations.getProjectById(this.dialog.getShell(), path,
					item.timeout, item.startTime, item.lastAccess)) {
				return;
			}
		} else {
			String path = item.user;
			if (item.remembered)
				path = item.host;

			if (!TransferOperations.getFileVersion(this.dialog.getShell(), path,
					item.timeout, item.maxAge)) {
				return;
			}
		}
	}
}
