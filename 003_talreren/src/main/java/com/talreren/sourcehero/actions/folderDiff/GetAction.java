/*
 * Retrieves files or a project into place for the selection in the diff dialog. The side to read
 * comes from the focus status: if the focused side is NOT_FOUND, the right selection and the
 * unfocused status are used, otherwise the left ones. For each item it collects a path, a name and
 * a version, and it takes the parent folder and position from the first item. A LATEST status
 * fetches by name through getLatestFiles or getLatestProject. A SPECIFIC status fetches each file
 * at its version, or the project by id.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class GetAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public GetAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/GetLatestVersion.GIF")));
		setToolTipText("Get Files/Project");
		setText("&Get...");
	}
	
	public void run() {
		this.dialog.updateSelection();
		
		boolean isNewProject = false;
		boolean isProjectInherited = false;
		
		StringList files = new StringList();
		StringList sources = new StringList();
		LongList revions = new LongList();
		LongList targetrevions = new LongList();
		long revision = 0;
		String targetname = "";
		long prevOid = 0;
		boolean latest = false;
		boolean isFolder ;
		
		// The first right item fixes targetname (its parent) and prevOid (its position) for the
		// whole operation.
		if(this.dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
			ChangeItem item =  (ChangeItem)dialog.selectedRight.get(0);

			targetname = item.entry.parent;
			prevOid = item.entry.position;
			
			// isFolder is true for several items or a single file, and false only when exactly one
			// non-file entry is selected.
			if(dialog.selectedRight.size() == 1) {
				if(item.entry.isFile)
					isFolder = true;
				else
					isFolder = false;
			}
			else
				isFolder = true;
			
			// latest follows the unfocused status. Any status other than LATEST or SPECIFIC trips
			// the assert when assertions are enabled, and otherwise leaves latest false.
			if(dialog.getUnfocusedStatus() == ProjectDiffDialog.LATEST) {
				latest = true;
			}
			else if(dialog.getUnfocusedStatus() == ProjectDiffDialog.SPECIFIC)
				latest = false;
			else
				assert false;
			
			
			// The loop runs over selectedLeft's size but reads selectedRight at the same index, so
			// both selections are expected to be the same length. revions and targetrevions both
			// receive the same version.
			for(int i = 0; i < dialog.selectedLeft.size(); i++) {
				ChangeItem leftItem = (ChangeItem)dialog.selectedLeft.get(i);
				ChangeItem rightItem = (ChangeItem)dialog.selectedRight.get(i);				
				files.add(rightItem.entry.path);
				sources.add(rightItem.entry.name);
				revions.add(new Long(rightItem.entry.version));
				targetrevions.add(new Long(rightItem.entry.version));
			}
		}
		else {
			// This mirrors the branch above, taking the first left item and the focused status
			// instead.
			ChangeItem item =  (ChangeItem)dialog.selectedLeft.get(0);

			targetname = item.entry.parent;
			prevOid = item.entry.position;
			
			if(dialog.selectedLeft.size() == 1) {
				if(item.entry.isFile)
					isFolder = true;
				else
					isFolder = false;
			}
			else
				isFolder = true;
			
			if(dialog.getFocusedStatus() == ProjectDiffDialog.LATEST) {
				latest = true;
			}
			else if(dialog.getFocusedStatus() == ProjectDiffDialog.SPECIFIC)
				latest = false;
			else
				assert false;
			
			
			for(int i = 0; i < dialog.selectedLeft.size(); i++) {
				ChangeItem leftItem = (ChangeItem)dialog.selectedLeft.get(i);
				ChangeItem rightItem = (ChangeItem)dialog.selectedRight.get(i);				
				files.add(leftItem.entry.path);
				sources.add(leftItem.entry.name);
				revions.add(new Long(leftItem.entry.version));
				targetrevions.add(new Long(leftItem.entry.version));
			}
		}

		
		boolean ok = false;
		
		// LATEST gets the latest by name. SPECIFIC gets each item at its own revision and target
		// revision, or the single project by id using its revision and target revision.
		if(latest) {
			if(isFolder)
				ok = TransferOperations.getLatestFiles(this.dialog.getShell(), targetname, sources, true);
			else
				ok = TransferOperations.getLatestProject(this.dialog.getShell(), (String)files.get(0), true); 			
		}
		else {
			// Writing the call before "|| ok" ensures every file is fetched even after a success,
			// and ok ends true if any call succeeded; for example, the results false, true, false
			// leave ok true.
			if(isFolder) {
				for(int i = 0; i < dialog.selectedLeft.size(); i++)
					ok = TransferOperations.getFileVersion(this.dialog.getShell(), (String)files.get(i),((Long)revions.get(i)).longValue(), ((Long)targetrevions.get(i)).longValue()) || ok;
			}
			else {
				// When leftEntry.kind is 2, the final revision argument is prevOid, asserted
				// non-zero; otherwise it is the first item's target revision. In both cases
				// leftEntry.version is also passed.
				if(this.dialog.leftEntry.kind == 2) {
					assert prevOid != 0;
					ok = TransferOperations.getProjectById(this.dialog.getShell(), (String)files.get(0), ((Long)revions.get(0)).longValue(), this.dialog.leftEntry.version, prevOid, true); 
				}
				else {
					ok = TransferOperations.getProjectById(this.dialog.getShell(), (String)files.get(0), ((Long)revions.get(0)).longValue(), this.dialog.leftEntry.version, ((Long)targetrevions.get(0)).longValue(), true); 
				}
			}
		}
		
		// refresh
		if ( ok ) {
			this.dialog.reload();
		}
	}

}
