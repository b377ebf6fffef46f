/*
 * Closes the JFace dialog given at construction; it accepts any Dialog, not only the labels
 * dialog.
 */
package com.talreren.sourcehero.actions.showlabels;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

public class ExitAction extends Action {
	private Dialog dialog;

	public ExitAction(Dialog dialog) {
		this.setText("&Exit");
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.close();
	}
}
