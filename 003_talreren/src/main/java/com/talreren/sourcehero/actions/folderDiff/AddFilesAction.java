/*
 * Adds the items selected on one side of the project difference dialog into the folder of the
 * matching item on the other side. It first refreshes the dialog's selection. It then takes the
 * source items from one selection list and the target folder from the other, and builds a list of
 * source paths. Depending on the selection, it runs either an AddFileDialog followed by the
 * session state's addFiles, or an AddFolderDialog followed by addFilesWithResult. A return of 0
 * from either call counts as success, and only then is the dialog reloaded.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.dialogs.AddFileDialog;
import com.talreren.sourcehero.dialogs.AddFolderDialog;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class AddFilesAction extends Action {

	/**
	 * The owning diff dialog; this action reads its selection lists, focus status and shell
	 * through it, and calls its reload.
	 */
	ProjectDiffDialog dialog = null;
	
	public AddFilesAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/AddFolder.GIF")));
		setToolTipText("Add Files");
		setText("&Add Files...");
	}
	
	public void run() {
		// This must run before the selection lists are read, so that selectedLeft and
		// selectedRight match the current tree selection.
		this.dialog.updateSelection();
		
		boolean isNewProject = false;
		boolean isProjectInherited = false;
		
		StringList files = new StringList();
		ChangeItemList leftitems;
		ChangeItemList rightitems;
		// When the focused status is NOT_FOUND, the left selection supplies the items to add and
		// the right one supplies the target folder; otherwise the two roles swap.
		if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
			leftitems = dialog.selectedLeft;
			rightitems = dialog.selectedRight;
		}
		else {
			leftitems = dialog.selectedRight;
			rightitems = dialog.selectedLeft;
		}
		
		String inputfolder = "";
		boolean isFolder ;

		// For any count other than one, the target is the parent of the first item on the other
		// side, every source path is collected, and isFolder is forced true so the addFiles branch
		// handles the whole list.
		if(leftitems.size() != 1) {
			isFolder = true; 
			inputfolder = ((ChangeItem)rightitems.get(0)).entry.parent;
			for(int i = 0; i < leftitems.size(); i++) {
				ChangeItem item = (ChangeItem)leftitems.get(i);
				files.add(item.entry.path);
			}
		}
		else {
			// For a single item, isFolder is the inverse of the source entry's isFile flag. A
			// non-file entry therefore takes the AddFileDialog branch, and a file takes the
			// AddFolderDialog branch.
			ChangeItem leftItem =  (ChangeItem)leftitems.get(0);
			ChangeItem rightItem =  (ChangeItem)rightitems.get(0);
			files.add(leftItem.entry.path);
			inputfolder = rightItem.entry.parent;
			isFolder = !leftItem.entry.isFile;
		}
		

		
		
		// The Option instance supplies the read-only, compare, local-time and remove-local-copy
		// settings that both add calls receive; cancelled and errorMessage are passed into those
		// calls.
		Option option = new Option();
		int recursiveFlag=2;
		TaskInfoList tasklist = new TaskInfoList();	
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		boolean ok = false;
		
		if (isFolder) {
			AddFileDialog afd = new AddFileDialog(dialog.getShell());
			// Any non-zero result from open() ends the action without adding anything or
			// reloading.
			if (afd.open() != 0)
				return;

			String comment = afd.getComment();
			int fileType = afd.getFileType();

			// The target folder's project id comes from the session's directory cache.
			long projectId = Explorer.getInstance().getSessionState().getDirectoryCache()
					.getProjectID(inputfolder);

			// With a project id of 0 the project is looked up by its path instead.
			boolean byId = (projectId != 0);

			// The whole path list, the dialog's file type and comment, and the options all go into
			// one call; a return of 0 sets ok.
			ok = (Explorer.getInstance().getSessionState().addFiles(
					dialog.getShell(), inputfolder, projectId, byId,
					files, fileType, option.isReadOnlyNotCheckedOut(), comment,
					option.getCompareFiles(), option.getSetLocalFileTime(), 
					option.isRemoveLocalCopyAddCheckIn(), cancelled, errorMessage) == 0);

		} else {
			AddFolderDialog afd = new AddFolderDialog(dialog.getShell());
			if (afd.open() != 0)
				return;

			// Only the first collected path is added in this branch, using the recursive flag and
			// type chosen in the dialog.
			String comment = afd.getComment();
			boolean refcursive = afd.isRecursive();
			int dirType = afd.getFileType();

			long projectId = Explorer.getInstance().getSessionState().getDirectoryCache()
					.getProjectID(inputfolder);

			// Same rule as the other branch: a project id of 0 means lookup by path.
			boolean byId = (projectId != 0);

			// Unlike addFiles, this call also receives the task list; success is again a return of
			// 0.
			ok = (Explorer.getInstance().getSessionState().addFilesWithResult(
					dialog.getShell(), 
					inputfolder, 
					projectId, 
					byId,
					(String) files.get(0),
					refcursive,
					comment, 
					option.isReadOnlyNotCheckedOut(), 
					dirType,
					option.getCompareFiles(), 
					option.getSetLocalFileTime(), 
					option.isRemoveLocalCopyAddCheckIn(), 
					cancelled,
					errorMessage,
					tasklist) == 0);

		}
		
		// refresh
		if ( ok ) {
			dialog.reload();
		}
	}

}
