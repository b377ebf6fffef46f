/*
 * Opens the help page for the Show Labels dialog over the dialog's shell, first recording whether
 * the dialog's labels tab is active.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class ContentsAction extends Action {
	private ShowLabelsDialog dialog;
	private boolean contentsShown;

	public ContentsAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Contents");
	}

	@Override
	public void run() {
		this.contentsShown = this.dialog.isLabelsTabActive();
		ExplorerUtils.openDialogBoxHelp(this.dialog.getShell(),
				"Show Labels.htm");
	}
}
