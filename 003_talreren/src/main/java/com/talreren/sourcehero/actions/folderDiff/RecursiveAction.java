/*
 * A menu item labelled Recursive that starts checked; running it only reloads the diff dialog.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;

import org.eclipse.jface.action.Action;

public class RecursiveAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public RecursiveAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setText("R&ecursive");
		setChecked(true);
	}
	
	public void run() {
		this.dialog.reload();
	}

}
