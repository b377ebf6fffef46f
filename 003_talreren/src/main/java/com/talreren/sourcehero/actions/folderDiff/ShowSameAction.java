/*
 * Menu toggle, checked from the start, for listing files that are identical in both places;
 * running it reloads the comparison dialog.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;

public class ShowSameAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public ShowSameAction(ProjectDiffDialog dialog){
	
		this.dialog = dialog;
		this.setText("Show files that are the sa&me in both places");
		this.setChecked(true);
	}


	public void run() {
		
		dialog.reload();
	}

}
