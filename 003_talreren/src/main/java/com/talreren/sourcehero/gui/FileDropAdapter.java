/*
 * Handles files and folders dropped onto a viewer. Drops are accepted only for file transfers
 * while logged in, and a drop onto the directory tree first selects and opens the target project.
 * The dropped paths are then split into folders and files, an options dialog is shown for each
 * kind present, and the matching add actions run with the chosen settings.
 */
package com.talreren.sourcehero.gui;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.actions.AddFilesAction;
import com.talreren.sourcehero.actions.AddFolderAction;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.dialogs.AddFileDialog;
import com.talreren.sourcehero.dialogs.AddFolderDialog;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;

public class FileDropAdapter extends ViewerDropAdapter {
	
	AddFolderDialog folderDialog = null;
	AddFileDialog fileDialog = null;
	public FileDropAdapter(Viewer viewer) {
		super(viewer);
		// Hovering over collapsed nodes during a drag does not expand them.
		setScrollExpandEnabled(false);
	}

	public boolean performDrop(Object data) {

		if(getViewer() instanceof DirectoryTreeViewer){
			// Tree elements are cast to project-name strings; a null target means the drop landed
			// on empty space, so the root project is shown instead.
			String target =(String)this.getCurrentTarget();
			//indicate that the user tries to opreate on some project
			if(target!=null){
				Explorer.getInstance().getSessionState().getDirectoryCache().setCurrentProject(target);
				Explorer.getInstance().getTreeViewer().navigateTo(target);
				Explorer.getInstance().updateFolderState(Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(target));
			}else{
				String rootProjectName = Explorer.getInstance().getSessionState().getDirectoryCache().getRootProjectName();
				Explorer.getInstance().getTreeViewer().navigateTo(rootProjectName);
			}
		}
		
		// Paths that are neither a directory nor a regular file, such as ones that no longer
		// exist, are left out.
		String[] fileNames = (String[]) data;
		StringList folders = new StringList();
		StringList files = new StringList();
		for(int i=0; i<fileNames.length ; i++){
	    	File file = new File(fileNames[i]);
			
			if (file.isDirectory()){
				folders.add(fileNames[i]);
			} else if (file.isFile()){
				files.add(fileNames[i]);
			}
			
	    }
		if (folders.size()<=0 && files.size()<=0)
	    	return false;
		
		// A flag is also set when nothing of that kind was dropped, so its action is skipped; both
		// dialogs are answered before either action runs.
		boolean fdCancel = false, ffCancel = false;
		if (folders.size()>0){
			folderDialog = new AddFolderDialog(Explorer.getInstance().getShell());
			folderDialog.open();
			if (!folderDialog.isConfirmed()){
				fdCancel = true;
			}
			
		}else{
			fdCancel = true;
		}
		
		if (files.size()>0){
			fileDialog = new AddFileDialog(Explorer.getInstance().getShell());
			fileDialog.open();
			if (!fileDialog.isConfirmed()){
				ffCancel = true;
			}
		}else{
			ffCancel = true;
		}
		
	    if (!fdCancel){
		    AddFolderAction act = new AddFolderAction();
		    for (int i=0; i<folders.size(); i++){
		    	act.addFolder((String)folders.get(i), folderDialog);
		    }
	    }
	    if(!ffCancel){
		    AddFilesAction fileAct = new AddFilesAction();
		    fileAct.addFiles(files, fileDialog);
	    }  
	    return true;
	}
	
	public boolean validateDrop(Object target, int op, TransferData type) {
		
		boolean canFileTransfer = FileTransfer.getInstance().isSupportedType(type);
		boolean loggedIn = Explorer.getInstance().isLoggedIn();
		return (canFileTransfer && loggedIn);
	  }
}
