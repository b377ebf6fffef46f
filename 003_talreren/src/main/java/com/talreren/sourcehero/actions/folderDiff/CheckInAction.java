/*
 * Checks the selected files or project from the diff dialog back in. After refreshing the
 * selection, it takes the side expected to be LATEST as the items to check in and the other side
 * as their counterpart. Files go to CopyOperations.checkInFiles with a parallel list of their
 * checkout folders. A single non-file entry goes to CopyOperations.checkInProject with a target
 * path and a source path. The dialog reloads only when the call returns true.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.operations.CopyOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class CheckInAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public CheckInAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/CheckIn.GIF")));
		setToolTipText("Check In Files/Project");
		setText("Chec&k In...");
	}
	
	public void run() {
		this.dialog.updateSelection();
		
		boolean isNewProject = false;
		boolean isProjectInherited = false;
		
		StringList files = new StringList();
		StringList sources = new StringList();
		ChangeItemList leftitems;
		ChangeItemList rightitems;
		// When the focused side is NOT_FOUND, the unfocused side is asserted to be LATEST, so the
		// right selection is checked in; otherwise the focused side itself must be LATEST. The
		// asserts are only evaluated when assertions are enabled.
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
			assert dialog.getUnfocusedStatus() == ProjectDiffDialog.LATEST;
			leftitems = dialog.selectedRight;
			rightitems = dialog.selectedLeft;
		}
		else {
			assert dialog.getFocusedStatus() == ProjectDiffDialog.LATEST;
			leftitems = dialog.selectedLeft;
			rightitems = dialog.selectedRight;
		}
		
		String targetname = "";
		String sourcename = "";
		boolean isFolder ;
		// For several items, the target is the parent of the first item, and names and checkout
		// folders are appended in the same order, so files.get(i) pairs with sources.get(i).
		if(leftitems.size() != 1) {
			isFolder = true; 
			targetname = ((ChangeItem)leftitems.get(0)).entry.parent;
			for(int i = 0; i < leftitems.size(); i++) {
				ChangeItem item = (ChangeItem)leftitems.get(i);
				files.add(item.entry.name);
				sources.add(item.entry.checkoutFolder);				
			}
		}
		else {
			ChangeItem leftItem = (ChangeItem)leftitems.get(0);
			
			if(leftItem.entry.isFile) {
				files.add(leftItem.entry.name);
				sources.add(leftItem.entry.checkoutFolder);				
				// A single file also goes through checkInFiles.
				isFolder = true;
				targetname = leftItem.entry.parent;
			}
			else {
				// For a single project, the target is its own path. The source is the
				// counterpart's path when that path is non-empty, and otherwise the dialog's
				// rightEntry path.
				isFolder = false;				
				targetname = leftItem.entry.path;
				String t = ((ChangeItem)rightitems.get(0)).entry.path;
				if(t.compareToIgnoreCase("") != 0)
					sourcename = t;
				else
					sourcename = this.dialog.rightEntry.path;					
			}
		}
		
		boolean ok = false;
		
		if(isFolder) {
			ok = CopyOperations.checkInFiles(this.dialog.getShell(), targetname, files, sources);			
		}
		else {
			ok = CopyOperations.checkInProject(this.dialog.getShell(), targetname, sourcename); 
		}
		
		// refresh
		if ( ok ) {
			this.dialog.reload();
		}
	}

}
