/*
 * Deletes the items selected on the left side of the diff dialog. When the focused status is
 * NOT_FOUND, it asks a yes/no question and then removes the paths directly from the local disk
 * with java.io.File. Otherwise it gathers a folder and names and hands them to
 * DeleteConfirmDialog2, reloading only if that dialog returns OK. In both branches the selection
 * is refreshed first.
 */
package com.talreren.sourcehero.actions.folderDiff;

import java.io.File;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.dialogs.DeleteConfirmDialog2;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class DeleteAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public DeleteAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/Delete.GIF")));
		setToolTipText("Delete Files/Project");
		setText("Dele&te");
	}
	
	public void run() {
		this.dialog.updateSelection();
		
		// This branch works purely on local paths and never calls a repository operation.
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
			String confirmMsg = "Are you sure you want to delete?";
			
			MessageBox msgBox = new MessageBox(this.dialog.getShell(), SWT.YES
					| SWT.NO | SWT.ICON_QUESTION);

			msgBox.setText(ProductInfo.fullProductName);
			msgBox.setMessage(confirmMsg);
			// Only an answer of NO cancels; after a YES answer the deletion and the reload both
			// run.
			if (msgBox.open() == SWT.NO)
				return;
			

			if(dialog.selectedLeft.size() != 1) {
				for(int i = 0; i < dialog.selectedLeft.size(); i++) {
					ChangeItem item = (ChangeItem)dialog.selectedLeft.get(i);
					String filename = item.entry.path;
					// An entry flagged isFile first has deleteFolderChildren applied to its path,
					// then the path itself is removed with File.delete. The reload below runs
					// whatever File.delete returned.
					if(item.entry.isFile)
						ExplorerUtils.deleteFolderChildren(filename);
					File f = new File(filename);
					f.delete();
				}
			}
			else {
				ChangeItem item = (ChangeItem)dialog.selectedLeft.get(0);
				
				// A single non-file entry is removed by File.delete alone.
				if(!item.entry.isFile ) {
					String filename = item.entry.path;
					File f = new File(filename);
					f.delete();
				}
				else {
					// A single file entry follows the same two steps as the loop: children first,
					// then the path.
					String index = item.entry.path;
					ExplorerUtils.deleteFolderChildren(index);
					String filename = index;
					File f = new File(filename);
					f.delete();					
				}
			}
			
			dialog.reload();
		}
		else {
			StringList files = new StringList();
			String inputfolder;
			boolean isFolder ;

			// inputfolder is overwritten on each pass, so it ends up as the parent of the last
			// selected item.
			if(dialog.selectedLeft.size() != 1) {
				isFolder = true; 
				inputfolder = "";
				for(int i = 0; i < dialog.selectedLeft.size(); i++) {
					ChangeItem item = (ChangeItem)dialog.selectedLeft.get(i);
					inputfolder = item.entry.parent;
					files.add(item.entry.name);
				}
			}
			else {
				ChangeItem item = (ChangeItem)dialog.selectedLeft.get(0);
				
				if(item.entry.isFile) {
					inputfolder = item.entry.parent;
					files.add(item.entry.name);
					isFolder = true;
				}
				else {
					// For a single project, both the folder and the only list entry are the
					// project path, and isFolder false tells the confirm dialog that a project is
					// being deleted.
					isFolder = false;
					inputfolder = item.entry.path;	
					files.add(item.entry.path);
				}
			}
			DeleteConfirmDialog2 dcd = new DeleteConfirmDialog2(
					this.dialog.getShell(), inputfolder, files, isFolder);

			if (dcd.open() == DeleteConfirmDialog2.OK) {
				// refresh the tree
				dialog.reload();				
			}
		}
	}

}
