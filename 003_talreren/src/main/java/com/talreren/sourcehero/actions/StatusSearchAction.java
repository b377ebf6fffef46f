/*
 * Finds files whose cached checkout user matches a filter and lists their full paths. The options
 * dialog sets the scope, user filter and refresh flag. On OK, searchStatus may first refresh the
 * cache through updateProject, then walks the cached folders and tests each file with
 * matchesStatus. Scope 0 covers the current folder's files, 1 the current folder and all its
 * subfolders, and 2 the whole tree from "$/". After the results dialog closes, the current folder
 * is redisplayed with table focus.
 */
package com.talreren.sourcehero.actions;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.SearchResultDialog;
import com.talreren.sourcehero.dialogs.StatusSearchDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class StatusSearchAction extends Action{

	private int scope;
	private String filterText;
	private boolean applyStatus;
	private boolean includeFolders;
	/**
	 * Null until the first search. Scopes 0 to 2 each replace it with a new list before
	 * collecting.
	 */
	private StringList results;

	public StatusSearchAction(){
		scope = 0;
		filterText = "";
		applyStatus = false;
		includeFolders = true;
		results = null;

		setText("S&tatus Search...@Ctrl+S");
		setAccelerator(SWT.CTRL | 'S');
	}

	public void run(){

		StatusSearchDialog dialog = new StatusSearchDialog(Explorer.getInstance().getShell());
		int returnValue = dialog.open();

		if(returnValue == 0){

			// Some values come from static fields of the dialog class, and the user filter comes
			// from this instance.
			scope = StatusSearchDialog.searchArea;
			filterText = dialog.checkedOutTo;
			applyStatus = StatusSearchDialog.refreshFileLists;
			includeFolders = StatusSearchDialog.displayAllFiles;
			
			this.searchStatus();

			SearchResultDialog resultDialog = new SearchResultDialog(Explorer.getInstance().getShell(),
					results);
			resultDialog.open();

			// Runs after the results dialog closes, whether or not anything was found, so the
			// table is rebuilt for the current folder and given focus.
			ExplorerUtils.showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
			Explorer.getInstance().setTableFocused(true);
			Explorer.getInstance().refreshSelectionState();
		}

	}

	private void searchStatus(){
		String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		ProjectInfoCached currentDir = new ProjectInfoCached();
		currentDir = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(currentPath);

		long currentDirId = currentDir.m_lProjectID;
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		if(scope == 0){
			results = new StringList();

			if(applyStatus){
				// The refresh flag passed here is false for the single-folder scope and true for
				// both tree scopes.
				Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(),
						currentPath,
						currentDirId,
						currentDirId != 0,
						false,
						cancelled,
						errorMessage);
			}

			this.collectFiles(currentPath, results);
		}
		else if(scope == 1){

			results = new StringList();

			if(applyStatus){
				Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(),
						currentPath,
						currentDirId,
						currentDirId != 0,
						true,
						cancelled,
						errorMessage);

				this.collectFilesRecursively(currentPath, results);
			}
			else{
				this.collectFilesRecursively(currentPath, results);
			}
		}
		else if(scope == 2){

			results = new StringList();

			if(applyStatus){

				currentDir = new ProjectInfoCached();
				// Scope 2 refreshes from the root, so the root's cached id is used instead of
				// the current folder's.
				currentDir = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo("$/");

				currentDirId = currentDir.m_lProjectID;

				Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(),
							       "$/",
							       currentDirId,
							       currentDirId != 0,
							       true,
							       cancelled,
							       errorMessage);

				this.collectFilesRecursively("$/", results);
			}
			else{
				this.collectFilesRecursively("$/", results);
			}


		}
		else{
			assert false;
		}

	}

	/**
	 * Depth first: this folder's matching files are added before any subfolder is entered, and
	 * subfolders follow cache order. So for "$/" with file "a" and folder "src" holding "b", the
	 * list is "$/a", "$/src/b".
	 */
	private void collectFilesRecursively(String folder, StringList list){
		
		// File list
		FileInfoCached dummyInfo = new FileInfoCached();
		FileInfoCachedArray allFiles = new FileInfoCachedArray();
		Explorer.getInstance().getSessionState().getDirectoryCache().getFilesInfoInProject(folder, allFiles);

		String fullPath = "";

		for(int i = 0 ; i < allFiles.size() ; i++){
			dummyInfo = allFiles.get(i);

			fullPath = folder + (folder.compareToIgnoreCase("$/") == 0 ? "" : "/") + dummyInfo.m_strFileName;

			if(matchesStatus(fullPath))
				list.add(fullPath);
		}

		// Sub folder list
		ProjectInfoCachedArray folders = new ProjectInfoCachedArray();
		Explorer.getInstance().getSessionState().getDirectoryCache().getSubProjectsInfo(folder, folders);

		String subFolder = "";
		String childPath = "";

		ProjectInfoCached dummyEntry = new ProjectInfoCached();

		for(int i = 0 ; i < folders.size() ; i++){
			dummyEntry = folders.get(i);
			subFolder = dummyEntry.m_strProjectName;

			// childPath is cleared after each call, so the += builds exactly one child path per
			// iteration.
			childPath += folder + (folder.compareToIgnoreCase("$/") == 0 ? "" : "/") + subFolder;

			this.collectFilesRecursively(childPath, list);

			childPath = "";
		}

	}

	/**
	 * Same as the file part of collectFilesRecursively, with no descent into subfolders.
	 */
	private void collectFiles(String folder, StringList list){
		FileInfoCachedArray allFiles = new FileInfoCachedArray();

		FileInfoCached dummyInfo = new FileInfoCached();

		Explorer.getInstance().getSessionState().getDirectoryCache().getFilesInfoInProject(folder, allFiles);

		String fullPath = "";

		for(int i = 0 ; i < allFiles.size() ; i++){
			dummyInfo = allFiles.get(i);

			fullPath = folder + (folder.compareToIgnoreCase("$/") == 0 ? "" : "/") + dummyInfo.m_strFileName;

			if(matchesStatus(fullPath))
				list.add(fullPath);
		}
	}

	/**
	 * With an empty filter, any file with a non-empty user name matches, meaning it is checked out
	 * by someone. Otherwise the user must equal the filter ignoring case, so "Dev" matches "dev".
	 */
	private boolean matchesStatus(String fullPath){
		FileInfoCached fileInfo = new FileInfoCached();
		fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fullPath);

		if(filterText.compareTo("") == 0){

			if(fileInfo.m_strUser.compareToIgnoreCase("") != 0)
				return true;
			else
				return false;
		}
		else{
			if(fileInfo.m_strUser.compareToIgnoreCase(filterText) == 0)
				return true;
			else
				return false;
		}

	}
}
