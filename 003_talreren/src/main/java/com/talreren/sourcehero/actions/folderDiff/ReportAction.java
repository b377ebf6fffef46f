/*
 * Toolbar action that exports the comparison dialog's left and right tables together through a
 * shared export helper, with the dialog's shell as parent.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ReportAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public ReportAction(ProjectDiffDialog dialog){
		this.dialog = dialog;
		this.setImageDescriptor(ImageDescriptor.createFromURL(
			ExplorerUtils.findResource("menuimages/Report.GIF")));
		setToolTipText("Report");
	}

	public void run() {
	
		// Both tables are read from the dialog when the action runs, so the export reflects
		// whatever the dialog shows at that moment.
		ExplorerUtils.exportTwoTables(dialog.getShell(), "ProjectDifference",
			dialog.getLeftTable(), dialog.getRightTable());
	}

}
