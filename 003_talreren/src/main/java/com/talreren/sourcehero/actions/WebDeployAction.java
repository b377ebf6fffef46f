package com.talreren.sourcehero.actions;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.SClientWebProjectInfo;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.ServerConfig;
import com.talreren.sourcehero.common.ServerConfigList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.DeployDialog;
import com.talreren.sourcehero.dialogs.FtpLoginDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;

/**
 * Deploys items to the deploy targets of their nearest enclosing project folder, either on demand
 * or after check-in.
 */
public class WebDeployAction extends Action{

	public WebDeployAction(){
		setText("W&eb Deploy...");
	}

	/**
	 * Maps a repository path under the project folder to a path on a deploy target. currentFile
	 * must lie under path; a shorter one makes substring throw. For example, path "$/proj",
	 * currentFile "$/proj/web/a.htm" and webPath "/site" leave "web/a.htm" and give
	 * "/site/web/a.htm". The project folder itself, or a remainder of one character, maps to
	 * webPath.
	 */
	private static String mapServerPath(boolean deployToLocal, String path, String currentFile, String webPath){

		String projectPrefix = path + (path.endsWith("/") ? "" : "/");
		String filePrefix = currentFile + (currentFile.endsWith("/") ? "" : "/");

		if(projectPrefix.compareToIgnoreCase(filePrefix) == 0)
			return webPath;

		String fileName = filePrefix.substring(projectPrefix.length(), filePrefix.length());

		if(fileName.length() <= 1)
			return webPath;

		fileName = fileName.substring(0, fileName.length() - 1);

		// With deployToLocal set, the remainder uses the local file separator instead of "/".
		if(deployToLocal){
			fileName = fileName.replace('/', File.separatorChar);
			return webPath + (webPath.endsWith(File.separator) ? "" : File.separator) + fileName;
		}
		else
			return webPath + (webPath.endsWith("/") ? "" : "/") + fileName;
	}

	public void run(){

		// Retrieve the directory path
		String directoryPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		boolean selection = Explorer.getInstance().isTableFocused();

		// Collect the selected files
		StringList selectedFiles = new StringList();

		if(selection){
			StringList selectedItemNames = ExplorerUtils.getSelectedItemNames();
			for(int i = 0 ; i < selectedItemNames.size() ; i++){
				selectedFiles.add(directoryPath + (directoryPath.endsWith("/") ? "" : "/") + (String) selectedItemNames.get(i));
			}
		}
		else{
			// Without table focus, the current folder itself is the one item deployed.
			selectedFiles.add(directoryPath);
		}

		if(selectedFiles.size() <= 0)
			return;

		// Prepare output holders for the deploy calls
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		ProjectInfoCached folderInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(directoryPath);

		SClientWebProjectInfo currentTarget = null;
		String currentPath = directoryPath;

		// Walks up from the current folder to the nearest project folder. The loop stops quietly
		// at "$/" or at a path the cache does not hold, and only the first project found is used.
		while(Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(currentPath)){

			folderInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(currentPath);

			// Check whether this folder is a project
			if(folderInfo.m_bWebProject){

				// A project with no deploy targets ends the action.
				if(folderInfo.m_aryWebProjectInfo.size() <= 0)
					return;

				// Populate the deploy file list
				ServerConfigList deployTargetList = new ServerConfigList();
				int j = 0;

				for(int i = 0 ; i < folderInfo.m_aryWebProjectInfo.size() ; i++){
					currentTarget = folderInfo.m_aryWebProjectInfo.get(i);

					// Add files to be deployed to each deploy folder
					for(j = 0 ; j < selectedFiles.size() ; j++){
						// One entry is made per target and file pair. port holds the target index
						// i, password the repository path, and host the project folder. username
						// holds the mapped server path, which is also the sort key, and path holds
						// the target's password field.
						ServerConfig t = new ServerConfig();
						t.port = i;
						t.useSsl = currentTarget.m_bDeployToLocal;
						t.enabled = currentTarget.m_bInputFTPLoginInfoWhenDeploy;
						t.path = currentTarget.m_strDeployDestination;
						t.password = (String) selectedFiles.get(j);
						t.host = currentPath;
						t.username = mapServerPath(currentTarget.m_bDeployToLocal,
								currentPath,
								(String) selectedFiles.get(j),
								currentTarget.m_strDeployDestination);

						deployTargetList.add(t);
					}
				}

				// Sort the list for non-decreasing order
				ServerConfigList sortedList = new ServerConfigList();

				for(int i = 0 ; i < deployTargetList.size() ; i++){
					ServerConfig dt = (ServerConfig) deployTargetList.get(i);
					boolean insert = true;

					for(j = 0 ; j < sortedList.size() ; j++){
						ServerConfig t = null;
						t = (ServerConfig) sortedList.get(j);

						// Inserting before the first entry that is not smaller sorts by mapped
						// server path, ignoring case. Equal keys end up in reverse order of
						// insertion, and the cost is quadratic in the entry count.
						if(dt.username.compareToIgnoreCase(t.username) <= 0){
							sortedList.add(j, dt);
							insert = false;
							break;
						}
					}
					if(insert){
						sortedList.add(dt);
					}
				}

				DeployDialog dialog = new DeployDialog(Explorer.getInstance().getShell(), sortedList, selectedFiles);

				int returnValue = dialog.open();

				if(returnValue == 0){

					ServerConfigList entries = new ServerConfigList();
					entries = dialog.getSelectedTargets();

					boolean anonymous;
					String username;
					String password;

					// For each deploy target of the project
					for(int i = 0 ; i < folderInfo.m_aryWebProjectInfo.size() ; i++){

						anonymous = false;
						username = "";
						password = "";

						currentTarget = folderInfo.m_aryWebProjectInfo.get(i);

						StringList fileList = new StringList();
						LongList fileIds = new LongList();

						ServerConfig tmp;

						// Collect the files which the check-mark is on
						for(j = 0 ; j < entries.size() ; j++){
							tmp = (ServerConfig) entries.get(j);
							// The target index kept in port ties each checked entry back to target
							// i.
							if(i == tmp.port){
								fileList.add(tmp.password);

								Long fileId;

								// Without a selection the single item is the folder, so its id
								// comes from the folder cache.
								if(selection)
									fileId = new Long(Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(tmp.password).m_lFileID);
								else
									fileId = new Long(Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(tmp.password).m_lProjectID);

								fileIds.add(fileId);
							}
						}

						// Go ahead if there are files to be deployed to this folder
						if(fileList.size() > 0){

							// Get authentication information
							if(!currentTarget.m_bDeployToLocal)
								if(currentTarget.m_bInputFTPLoginInfoWhenDeploy){

									// Only targets not deployed locally that ask for FTP login info
									// prompt for credentials. Cancelling skips just this target. An
									// anonymous login sends an empty user name and password.
									FtpLoginDialog logindialog = new FtpLoginDialog(Explorer.getInstance().getShell(), currentTarget.m_strDeployDestination);
									int loginDialogReturnValue = logindialog.open();

									if(loginDialogReturnValue != 0)
										continue;
									else{
										anonymous = logindialog.isAnonymous();
										username = anonymous ? "" : logindialog.getUsername();
										password = anonymous ? "" : logindialog.getPassword();
									}
								}

							// Prepare the parameters
							ResultInfoList successfulFiles = new ResultInfoList();

							// cancelled and errorMessage are shared by every
							// deployItems call of this run.
							Explorer.getInstance().getSessionState().deployItems(Explorer.getInstance().getShell(),
									   currentTarget.m_strItemFullName,
									   currentTarget.m_strDeployDestination,
									   fileList,
									   fileIds,
									   anonymous,
									   username,
									   password,
									   dialog.isConfirmed(),
									   successfulFiles,
									   cancelled,
									   errorMessage);
						}
					}
					return;
				}
				else
					return;
			}
			// If we have traced back to the top level
			else if(currentPath.compareToIgnoreCase("$/") == 0){
				// If this folder is not a project
				return;
			}

			// If we haven't traced to the top, further trace back
			currentPath = ExplorerUtils.getParentProjectPath(currentPath);
		}

	}

	/**
	 * Runs only when the deploy-after-check-in option is on, and deploys only tasks whose progress
	 * is 0.
	 */
	public static void deployPendingItems(TaskInfoList pendingTasks){

		Option option = new Option();

		if(!option.isDeployFilesAfterCheckIn())	// Deploy setting is off
			return;

		StringList checkedInFiles = new StringList();
		int count = pendingTasks.size();

		TaskInfo task = null;

		for(int i = 0 ; i < count ; i++){
			task = (TaskInfo) pendingTasks.get(i);

			if(task.progress == 0)
				checkedInFiles.add(task.name);
		}

		deployFiles(checkedInFiles);
	}

	public static void deployFiles(StringList fileNames){

		ServerConfigList entries = new ServerConfigList();
		ProjectInfoCachedArray dirList = new ProjectInfoCachedArray();
		Map dirTable = new HashMap();
		StringList foldernameList = new StringList();
		String currentPath;
		String key;

		currentPath = "";
		key = "";

		ProjectInfoCached folderInfo;
		folderInfo = null;

		// Index of the project folder in the ProjectInfoCached list
		int folderIndex = 0;

		int count = fileNames.size();	// The number of files to be deployed

		for(int i = 0 ; i < count ; i++){
			// Trace back from the file's parent folder to the top.
			// If a project is found, collect its deploy targets.

			currentPath = ExplorerUtils.getParentProjectPath((java.lang.String) fileNames.get(i));

			while(Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(currentPath)){

				folderInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(currentPath);
				// Keys are lower-cased, so paths that differ only in case share one project entry,
				// in line with the case-insensitive comparisons used elsewhere.
				key = currentPath.toLowerCase();

				// Check whether this folder is a project
				if(folderInfo.m_bWebProject){
					if(!dirTable.containsKey(key)){
						dirList.add(folderInfo);

						// The project's position in dirList becomes the index stored in port for
						// each of its entries.
						folderIndex = dirList.size() - 1;

						dirTable.put(key, new Integer(folderIndex));

						foldernameList.add(currentPath);
					}
					else
						folderIndex = ((Integer) dirTable.get(key)).intValue();

					int size = folderInfo.m_aryWebProjectInfo.size();

					for(int j = 0 ; j < size ; j++){

						SClientWebProjectInfo currentTarget = folderInfo.m_aryWebProjectInfo.get(j);
						ServerConfig tmp = new ServerConfig();
						tmp.port = folderIndex;
						tmp.useSsl = currentTarget.m_bDeployToLocal;
						tmp.enabled = currentTarget.m_bInputFTPLoginInfoWhenDeploy;
						tmp.path = currentTarget.m_strDeployDestination;
						tmp.password = (String) fileNames.get(i);
						tmp.host = currentPath;
						tmp.username = mapServerPath(currentTarget.m_bDeployToLocal,
								currentPath,
								tmp.password,
								currentTarget.m_strDeployDestination);

						entries.add(tmp);
					}

					// Only the nearest project is used for each file.
					break;
				}
				// If this folder is not a project
				else if(currentPath.compareToIgnoreCase("$/") == 0)
					break;

				// If we haven't traced to the top, further trace back
				currentPath = ExplorerUtils.getParentProjectPath(currentPath);
			}
		}

		// Nothing is shown when no file lies under a project with deploy targets.
		if(entries.size() == 0)
			return;

		// Sort the list for non-decreasing order
		ServerConfigList sortedList = new ServerConfigList();
		int j;

		for(int i = 0 ; i < entries.size() ; i++){

			ServerConfig dt = (ServerConfig) entries.get(i);
			boolean insert = true;

			for(j = 0 ; j < sortedList.size() ; j++){

				ServerConfig t = (ServerConfig) sortedList.get(j);

				if(dt.username.compareToIgnoreCase(t.username) <= 0){
					sortedList.add(j, dt);
					insert = false;
					break;
				}
			}

			if(insert){
				sortedList.add(dt);
			}
		}

		DeployDialog dialog = new DeployDialog(Explorer.getInstance().getShell(), sortedList, fileNames);

		int returnValue = dialog.open();

		if(returnValue != 0)
			return;

		ServerConfigList selectedTargets = dialog.getSelectedTargets();

		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		// Iterate through the deploy target list (processing a project / a deploy target list per iteration)
		int size = dirList.size();

		for(int i = 0 ; i < size ; i++){

			folderInfo = dirList.get(i);
			int propertyCount = folderInfo.m_aryWebProjectInfo.size();

			// Iterate through the deploy targets of this project
			for(j = 0 ; j < propertyCount ; j++){

				StringList filesToBeDeployed = new StringList();
				LongList fileIds = new LongList();
				int k = 0;
				boolean anonymous = false;
				String username = "";
				String password = "";

				SClientWebProjectInfo currentTarget = folderInfo.m_aryWebProjectInfo.get(j);

				// Keep the files of this project that belong to this deploy target
				for(k = 0 ; k < selectedTargets.size() ; k++){
					ServerConfig currentSetting = (ServerConfig) selectedTargets.get(k);
					// An entry belongs to this target when its port equals the project index i and
					// its path equals the target's password field, ignoring case.
					if(i == currentSetting.port &&
							currentTarget.m_strDeployDestination.compareToIgnoreCase(currentSetting.path) == 0){

						filesToBeDeployed.add(currentSetting.password);
						long fileId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(currentSetting.password).m_lFileID;
						fileIds.add(new Long(fileId));
					}
				}

				// If the remaining ends up to be more than 0 file, deploy them to this target
				if(filesToBeDeployed.size() > 0){

					if(!currentTarget.m_bDeployToLocal)
						if(currentTarget.m_bInputFTPLoginInfoWhenDeploy){
							// Same credential rule as for an on-demand deploy: cancelling skips
							// only this target.
							FtpLoginDialog loginDialog = new FtpLoginDialog(Explorer.getInstance().getShell(), currentTarget.m_strDeployDestination);
							int loginDialogReturnValue = loginDialog.open();

							if(loginDialogReturnValue != 0)
								continue;
							else{
								anonymous = loginDialog.isAnonymous();
								username = anonymous ? "" : loginDialog.getUsername();
								password = anonymous ? "" : loginDialog.getPassword();
							}
						}

					ResultInfoList successfulFiles = new ResultInfoList();

					Explorer.getInstance().getSessionState().deployItems(Explorer.getInstance().getShell(),
							   currentTarget.m_strItemFullName,
							   currentTarget.m_strDeployDestination,
							   filesToBeDeployed,
							   fileIds,
							   anonymous,
							   username,
							   password,
							   dialog.isConfirmed(),
							   successfulFiles,
							   cancelled,
							   errorMessage);

				}
			}
		}
	}
}
