/*
 * Toolbar action for the project-comparison dialog that shows a refresh icon and, when run, makes
 * the dialog reload its contents.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.resource.ImageDescriptor;

public class RefreshAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public RefreshAction(ProjectDiffDialog dialog){
		this.dialog = dialog;
		this.setImageDescriptor(ImageDescriptor.createFromURL(
			ExplorerUtils.findResource("menuimages/Refresh.GIF")));
		setToolTipText("Refresh");
	}

	public void run() {
		// All refresh work belongs to the dialog, and this action keeps no state of its own.
		dialog.reload();
	}

}
