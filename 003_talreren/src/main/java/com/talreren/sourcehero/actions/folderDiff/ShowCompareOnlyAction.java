/*
 * Menu toggle, checked from the start, for listing files found only in the compare location;
 * running it reloads the comparison dialog.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;

public class ShowCompareOnlyAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public ShowCompareOnlyAction(ProjectDiffDialog dialog){
	
		this.dialog = dialog;
		this.setText("Show files that are only in the c&ompare location");
		this.setChecked(true);
	}


	public void run() {
		
		dialog.reload();
	}

}
