/*
 * Opens ReconcileDialog over every left and right item of the diff dialog and reloads the dialog
 * when open returns 0.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.dialogs.ReconcileDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ReconcileAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public ReconcileAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/Reconcile.GIF")));
		setToolTipText("Reconcile All");
	}
	
	public void run() {
		// This uses getLeftItems and getRightItems, the full lists rather than the selection, so
		// updateSelection is not called first.
		ReconcileDialog dlg = new ReconcileDialog(dialog.getShell(), this.dialog.getLeftItems(), this.dialog.getRightItems());
		
		if(dlg.open() == 0) {
			this.dialog.reload();
			
		}
	}

}
