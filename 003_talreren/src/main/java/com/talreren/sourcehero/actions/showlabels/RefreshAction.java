/*
 * Reloads the labels in the Show Labels dialog, bound to F5. The "@F5" suffix in the text shows
 * that key in the menu.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class RefreshAction extends Action {
	private ShowLabelsDialog dialog;

	public RefreshAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Refresh@F5");
		this.setAccelerator(SWT.F5);
	}

	@Override
	public void run() {
		this.dialog.refreshLabels();
	}
}
