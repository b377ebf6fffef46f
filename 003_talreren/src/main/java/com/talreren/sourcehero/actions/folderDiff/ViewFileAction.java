/*
 * Opens the first left-hand selected item of the comparison dialog, choosing how from the focused
 * side's status. A NOT_FOUND status hands the item's check-out folder to the operating system's
 * default program. LATEST and SPECIFIC open the item in a view dialog, and any other status does
 * nothing.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.dialogs.ViewEditDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;

public class ViewFileAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public ViewFileAction(ProjectDiffDialog dialog){
		this.dialog = dialog;
		this.setImageDescriptor(ImageDescriptor.createFromURL(
			ExplorerUtils.findResource("menuimages/View.GIF")));
		setToolTipText("View File");
		setText("&View File...");
	}


	public void run() {
	
		dialog.updateSelection();
		
		ChangeItem item = (ChangeItem)dialog.selectedLeft.get(0);
		
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND){
				
			try{
			
				// Exceptions from launching are shown in an error box over the comparison dialog
				// instead of propagating.
				Program.launch(item.entry.checkoutFolder);
		
			} catch (Exception e){
			
				ExplorerUtils.showMessage(dialog.getShell(), e.getMessage(), SWT.ICON_ERROR);
			}
			
		} else if (dialog.getFocusedStatus() == ProjectDiffDialog.LATEST){
		
			// Both view branches pass identical arguments, including 0L, and parent the view
			// dialog on the main window's shell rather than on the comparison dialog.
			new ViewEditDialog(
				Explorer.getInstance().getShell(), 
				item.entry.path,
				item.entry.name,
				0L,
				true, 
				true).open();
			
		} else if (dialog.getFocusedStatus() == ProjectDiffDialog.SPECIFIC){
		
			new ViewEditDialog(
				Explorer.getInstance().getShell(), 
				item.entry.path,
				item.entry.name,
				0L,
				true,
				true).open();		
			
		}
	}

}
