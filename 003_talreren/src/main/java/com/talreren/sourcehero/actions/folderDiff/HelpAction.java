/*
 * Opens the "Project Difference.htm" help page through ExplorerUtils.openDialogBoxHelp, parented
 * on the diff dialog's shell. It has an icon and tooltip but no menu text.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class HelpAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public HelpAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/Help.GIF")));
		setToolTipText("Help");
	}
	
	public void run() {
		ExplorerUtils.openDialogBoxHelp(this.dialog.getShell(), "Project Difference.htm");
	}

}
