/*
 * Checks out the selected files or project shown in the diff dialog. After refreshing the
 * selection, it uses the side expected to be LATEST. Several items, or one file, are passed by
 * name together with their parent folder to MoveOperations.checkOutFiles. A single non-file entry
 * is passed by its own path to MoveOperations.checkOutProject. The dialog reloads only on a true
 * result.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.operations.MoveOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class CheckOutAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public CheckOutAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/CheckOut.GIF")));
		setToolTipText("Check Out Files/Project");
		setText("&Check Out");
	}
	
	public void run() {
		this.dialog.updateSelection();
		
		boolean isNewProject = false;
		boolean isProjectInherited = false;
		
		StringList files = new StringList();
		ChangeItemList leftitems;
		// If the focused side is NOT_FOUND, the right selection is asserted LATEST and used;
		// otherwise the left selection is used and must itself be LATEST.
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
			assert dialog.getUnfocusedStatus() == ProjectDiffDialog.LATEST;
			leftitems = dialog.selectedRight;
		}
		else {
			assert dialog.getFocusedStatus() == ProjectDiffDialog.LATEST;
			leftitems = dialog.selectedLeft;
		}
		
		String inputfolder = "";
		boolean isFolder ;

		// For several items, the folder is the parent of the first item, and only the items'
		// names, not their full paths, are collected.
		if(leftitems.size() != 1) {
			isFolder = true; 
			inputfolder = ((ChangeItem)leftitems.get(0)).entry.parent;
			for(int i = 0; i < leftitems.size(); i++) {
				ChangeItem item = (ChangeItem)leftitems.get(i);
				files.add(item.entry.name);
			}
		}
		else {
			ChangeItem item = (ChangeItem)leftitems.get(0);
			
			// A single file still takes the files branch, with its parent as the folder.
			if(item.entry.isFile) {
				files.add(item.entry.name);
				inputfolder = item.entry.parent;
				// A single file also goes through checkOutFiles.
				isFolder = true;
			}
			else {
				// A single non-file entry is checked out as a project by its full path.
				isFolder = false;
				inputfolder = item.entry.path;				
			}
		}
		

		boolean ok = false;
		if(isFolder)
			ok = MoveOperations.checkOutFiles(this.dialog.getShell(), inputfolder, files, true);
		else
			ok = MoveOperations.checkOutProject(this.dialog.getShell(), inputfolder, true); 
		
		// refresh
		if ( ok ) {
			this.dialog.reload();
		}
	}

}
