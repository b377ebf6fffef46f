/*
 * Opens a LabelRenameDialog for the first selected label, passing it the dialog's label name and
 * full label list. Unless the rename dialog returns 1, the labels are refreshed and the renamed
 * flag is set.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.dialogs.LabelRenameDialog;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class RenameAction extends Action {
	private ShowLabelsDialog dialog;
	private String name;
	private SessionInfoList selected;
	private SessionInfo item;
	private boolean renamed = false;

	public RenameAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Rename@F2");
		this.setAccelerator(SWT.F2);
	}

	@Override
	public void run() {
		this.name = this.dialog.getLabelName();
		this.selected = this.dialog.getLabels();
		this.item = this.dialog.getFirstLabel();

		LabelRenameDialog renameDialog = new LabelRenameDialog(
				this.dialog.getShell(), this.name, this.item, this.selected);
		int retVal = renameDialog.open();

		// Return if Cancel is chosen
		if (retVal == 1)
			return;

		this.dialog.refreshLabels();
		this.renamed = true;
	}

	public boolean getRenamed() {
		return renamed;
	}

	public void setRenamed(boolean renamed) {
		this.renamed = renamed;
	}
}
