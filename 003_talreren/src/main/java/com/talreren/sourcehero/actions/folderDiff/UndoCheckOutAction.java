/*
 * Undoes a check-out for the current selection in the project-comparison dialog. It refreshes the
 * dialog's selection and then takes either the right-hand or the left-hand selected items,
 * depending on the focused side's status. Names and check-out folders are collected when several
 * items or a folder are selected. It then calls one of two overwrite operations and reloads the
 * dialog when that call returns true.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.operations.OverwriteOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.resource.ImageDescriptor;

public class UndoCheckOutAction extends org.eclipse.jface.action.Action {

	ProjectDiffDialog dialog = null;
	
	public UndoCheckOutAction(ProjectDiffDialog dialog){
		this.dialog = dialog;
		this.setImageDescriptor(ImageDescriptor.createFromURL(
			ExplorerUtils.findResource("menuimages/UndoCheckOut.GIF")));
		setToolTipText("Undo Check Out");
		setText("&Undo Check Out");
	}

	public void run() {
		
		boolean refresh = false;
		boolean isProject = false;
		String path = "";
		int i = 0;
				
		StringList nameArray = new StringList();
		StringList pathArray = new StringList();
		ChangeItemList selections = null;
		
		// This must run first so that selectedLeft and selectedRight match the current table
		// selection.
		dialog.updateSelection();

		// A NOT_FOUND focused side takes its items from selectedRight, and any other status takes
		// them from selectedLeft; the asserts only trip when assertions are enabled.
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND){
		
			if(dialog.getUnfocusedStatus() != ProjectDiffDialog.LATEST)
				assert(false);
				
			selections = dialog.selectedRight;
		
		} else {
		
			//anything but LATEST shouldn't be here
			if(dialog.getFocusedStatus() != ProjectDiffDialog.LATEST)
				assert(false);
			
			selections = dialog.selectedLeft;
		}
		
		// When the count is not one, the first item's path is used for the whole call and each
		// item adds its name and check-out folder.
		if(selections.size() != 1){
			
			isProject = true;
			path = ((ChangeItem)selections.get(0)).entry.path;
			
			for(i = 0; i < selections.size(); i++){
			
				ChangeItem item = (ChangeItem)selections.get(i);
				
				nameArray.add(item.entry.name);
				pathArray.add(item.entry.checkoutFolder);
			}


		
		} else{
		
			ChangeItem item = (ChangeItem)selections.get(0);
			
			if(!item.entry.isFile){
			
				isProject = true;
				path = item.entry.path;
				nameArray.add(item.entry.name);
				pathArray.add(item.entry.checkoutFolder);
				
			} else{
			
				isProject = false;
				path = item.entry.checkoutFolder;
			}
		}

		
		if(isProject){
			
			refresh = OverwriteOperations.undoCheckOutFiles(dialog.getShell(), 
				path, nameArray, pathArray);
				
		} else{
			
			refresh = OverwriteOperations.undoCheckOutProject(dialog.getShell(), path);
		}
		
		
		if(refresh)
			dialog.reload();
		
	}

}
