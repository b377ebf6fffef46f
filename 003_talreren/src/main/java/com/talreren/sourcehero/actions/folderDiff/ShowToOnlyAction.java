/*
 * Menu toggle, checked from the start, for listing files found only in the to location; running it
 * reloads the comparison dialog.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;

public class ShowToOnlyAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public ShowToOnlyAction(ProjectDiffDialog dialog){
	
		this.dialog = dialog;
		this.setText("Show files that are only in the to &location");
		this.setChecked(true);
	}


	public void run() {
		
		dialog.reload();
	}

}
