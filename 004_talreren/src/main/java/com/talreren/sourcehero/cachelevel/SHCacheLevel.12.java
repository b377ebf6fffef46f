package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.util.CommUtil;
import java.util.HashMap;

public class SHCacheLevel extends SHIDELevel {
	// /directory cache(attached)
	public DirectoryCache m_cacheDirectory = new DirectoryCache();
	// //////////Handle manage projects
	/**
	 * @brief Creates projects.
	 * @param strProjectFullNameToCreate
	 *            The name of the project to create.
	 * @param strComment
	 *            A comment for the project.
	 * @param bdobCanceled
	 *            A reference to BaseDataObject<int> that signals cancellation.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status or a description of
	 *            the error.
	 * @return It returns 0 if successful. If an error occurred, a defined error code is returned.
	 */
	public int createProjects(String strProjectFullNameToCreate,
			String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		assert bdobCanceled != null;
		assert bdostrError != null;

		BaseDataObject bdolProjectID = new BaseDataObject();
		int iCreateProjects = super.createProjectRecursively(
				strProjectFullNameToCreate, strComment, bdolProjectID,
				bdobCanceled, bdostrError);

		// /on success, mirror the new project in the directory cache
		if (iCreateProjects == 0) {
			// The cache is touched only after the server call succeeds. Missing ancestors are
			// created there too, and the new entry is then given the project ID the server
			// returned.
			createProjectInDirectoryCacheRecursively(strProjectFullNameToCreate, m_cacheDirectory);
			
			ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(strProjectFullNameToCreate);
			prjInfo.m_lProjectID = bdolProjectID.getLongValue();
			m_cacheDirectory.updateProjectInfo(strProjectFullNameToCreate, prjInfo);
		}

		return iCreateProjects;
	}

	// //////////Handle Version
	/**
	 * @brief Gets file common information.
	 * @param aryGetFilesCommonInfo
	 *            An array of SSVGetFileCommonInfo structures, each of which takes information
	 *            on a file.
	 * @param bdobCanceled
	 *            A reference to BaseDataObject<int> that signals cancellation.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status or a description of
	 *            the error.
	 * @return It returns 0 if successful. If an error occurred, a defined error code is returned.
	 * @remarks If some of the files cannot be found, check the m_iResult member of the
	 *          structures to identify the ones that failed.
	 */
	@Override
	public int getFilesCommonInfo(
			SVGetFileCommonInfoArray aryGetFilesCommonInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		assert bdobCanceled != null;
		assert bdostrError != null;

		if (aryGetFilesCommonInfo.size() < 0) {
			assert false;
			return 0;
		}

		// An empty request returns success without contacting the server.
		if (aryGetFilesCommonInfo.size() == 0) {
			return 0;
		}

		// / make up aryGetFilesCommonInfoTemp array go to server
		boolean bHasFileNotExistInCache = false;
		for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
			SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

			// /create file if need (missing, without id, or with status 1)
			if (!m_cacheDirectory.isFileExist(commonInfo.m_strFileFullName)
					|| (0L == m_cacheDirectory
							.getFileInfo(commonInfo.m_strFileFullName).m_lFileID)
					|| (m_cacheDirectory
							.getFileInfo(commonInfo.m_strFileFullName).m_enumFileStatus == 1)) {
				bHasFileNotExistInCache = true;

				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrItemName = new BaseDataObject();
				this.analyzeSVPath(commonInfo.m_strFileFullName, bdoStrParent,
						bdoStrItemName);

				// /if parent project does not exist
				if (!m_cacheDirectory.isProjectExist(bdoStrParent
						.getStringValue())) {
					this.createProjectInDirectoryCacheRecursively(
							bdoStrParent.getStringValue(), m_cacheDirectory);
				}

				// /add file if need
				if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(),
						bdoStrItemName.getStringValue())) {
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(),
							bdoStrItemName.getStringValue());
				}
			}
		}

		// / solve the command on server
		boolean bHasFailed = false;
		SVGetFileCommonInfoArray aryGetFilesCommonInfoTemp = new SVGetFileCommonInfoArray();
		// If even one file is unknown, IDs for the whole batch are fetched from the server rather
		// than only for the missing ones. This keeps aryItemIDFromItemFullName index-aligned with
		// aryGetFilesCommonInfo, which the loop below relies on.
		if (bHasFileNotExistInCache) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
				SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = commonInfo.m_strFileFullName;
				svGetItemIDFromItemFullName.m_bDeleted = false;

				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}

			int iGetID = super.getItemIDFromItemFullName(
					aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			// Returning here leaves the caller's array untouched; only the cache placeholders
			// added above persist.
			if (iGetID != 0) {
				return iGetID;
			}

			// /get item id OK
			for (int i = 0; i < aryItemIDFromItemFullName.size(); i++) {
				if (aryItemIDFromItemFullName.get(i).m_iResult != 0) {
					SSVGetFileCommonInfo svCommonInfo = aryGetFilesCommonInfo
							.get(i);
					svCommonInfo.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					aryGetFilesCommonInfo.set(i, svCommonInfo);

					bHasFailed = true;
				} else {
					SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo
							.get(i);
					SSVGetFileCommonInfo svGetFileCommonInfo = new SSVGetFileCommonInfo();
					svGetFileCommonInfo.m_lFileID = aryItemIDFromItemFullName
							.get(i).m_lItemID;
					svGetFileCommonInfo.m_strFileFullName = commonInfo.m_strFileFullName;
					svGetFileCommonInfo.m_bByFileID = true;
					svGetFileCommonInfo.m_lVersionNumber = commonInfo.m_lVersionNumber;
					aryGetFilesCommonInfoTemp.add(svGetFileCommonInfo);
				}
			}
		} else {
			// Every file is known here, so the cached ID is used and no lookup round trip is made.
			for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
				SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

				SSVGetFileCommonInfo svGetFileCommonInfo = new SSVGetFileCommonInfo();
				FileInfoCached fiInfo = m_cacheDirectory
						.getFileInfo(commonInfo.m_strFileFullName);
				svGetFileCommonInfo.m_lFileID = fiInfo.m_lFileID;
				svGetFileCommonInfo.m_strFileFullName = commonInfo.m_strFileFullName;
				svGetFileCommonInfo.m_bByFileID = true;
				svGetFileCommonInfo.m_lVersionNumber = commonInfo.m_lVersionNumber;
				aryGetFilesCommonInfoTemp.add(svGetFileCommonInfo);
			}
		}

		int iGetFileCommonInfo = super.getFilesCommonInfo(
				aryGetFilesCommonInfoTemp, bdobCanceled, bdostrError);

		// / solve result
		if (iGetFileCommonInfo == 0) {
			if (bHasFailed) {
				// /check and merge
				for (int i = 0; i < aryGetFilesCommonInfo.size();) {
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = aryGetFilesCommonInfo.get(i).m_strFileFullName;

					// /the last matching entry wins
					for (int j = 0; j < aryGetFilesCommonInfoTemp.size(); j++) {
						SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfoTemp
								.get(j);

						if (commonInfo.m_strFileFullName
								.compareToIgnoreCase(strFileFullName) == 0) {
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}

					if (bHasReturn) {
						aryGetFilesCommonInfo.set(i,
								aryGetFilesCommonInfoTemp.get(iIndexOfTemp));
					}

					i++;
				}

				return iGetFileCommonInfo;
			} else {
				// /change source
				aryGetFilesCommonInfo.clear();
				for (int i = 0; i < aryGetFilesCommonInfoTemp.size(); i++) {
					aryGetFilesCommonInfo.add(aryGetFilesCommonInfoTemp.get(i));
				}

				return iGetFileCommonInfo;
			}
		} else {
			return iGetFileCommonInfo;
		}
	}

	// //////////virtual functions
	@Override
	protected void onSendStatusMessage(String strMsgToSend, boolean bSuccessful) {

	}

	/**
	 * The prompt hooks at this level leave their BaseDataObject outputs untouched. Whatever value
	 * the caller preset decides how the item is handled.
	 */
	@Override
	protected void promptLeaveOrReplaceModifiedFile(
			BaseDataObject enumModifiedFileHandling,
			BaseDataObject bdobModifiedFileHandlingApplyToAllItems,
			boolean bThreeWayMerge, String strInformation) {

	}

	@Override
	protected void promptCheckinOrUndoUnchangedFile(
			BaseDataObject enumCheckinUnchangedFileHandling,
			BaseDataObject bdobCheckinUnchangedFileHandlingApplyToAllItems,
			String strInformation) {

	}

	@Override
	protected void promptUndoCheckoutChangedFile(
			BaseDataObject bdoenumUndoCheckOutChangeFileHandling,
			BaseDataObject bdobApplyToAllItem, String strInfo) {

	}

	@Override
	protected void onPercentDone(int iPercent) {

	}
	
	// //////////Override functions
	/**
	 * @brief Sets a directory as the working directory for storage.
	 * @param strTempDir
	 *            Full path to the directory to be used as the working directory.
	 */
	@Override
	public void setTempDir(String strTempDir) {
		super.setTempDir(strTempDir);
	}

	/**
	 * @brief Sets the connection type.
	 * @param enumConnectType
	 *            The connection type.
	 */
	@Override
	public void setConnectionType(int enumConnectType)
	{
		super.setConnectionType(enumConnectType);
	}
	
	/**
	 * @brief Sets option for file transfer.
	 * @param bUseCompression
	 *               <code>true</code> -- indicates that the files will be transferred in a compressed form. 
	 *               <code>false</code> -- files will be transferred in their original size.
	 * @param bUseDeltaTrans <code>true</code> -- indicates that the files will be transferred in delta form. <code>false</code> -- the file will be transferred as a whole.
	 */
	@Override
	public void setTransportationOption(boolean bUseCompression, boolean bUseDeltaTrans)
	{
		super.setTransportationOption(bUseCompression, bUseDeltaTrans);
	}
	
	/**
	 * Requests cancellation of the current operation.
	 *
	 */
	@Override
	public void requestCancel()
	{
		super.requestCancel();
	}
	
	
	/////////Utilities//////////////
	
	//directory cache
	private String TEMP_PROJECT_NAME = "^-^_SH_TEMP_PROJECT_^-^";
	/**
	 * @brief Updates information of projects.
	 * @param arySubItemTreeNode
	 *            An array of SSVItemInfo objects to take information on the current item and its
	 *            descendents, orgnized in tree structure.
	 * @param strParentProjectFullName
	 *            Full path to the directory of the parent project.
	 * @param bOnlyUnpdateOneLevelSubFiles
	 *            <code>true</code> -- only updates the subfiles of the parent project.
	 *            <code>false</code> -- also updates the sub-projects.
	 * @param bForRefresh
	 *            <code>true</code> -- updates only the direct sub-projects and adjusts their
	 *            cached sub-projects. <code>false</code> -- updates all descendant
	 *            sub-projects recursively.
	 * @param cacheDirectory
	 *            A DirectoryCache object that references the directory cache.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status. It is set to
	 *            "Completed" on success, or to a description of the error.
	 * @return It returns <code>true</code> if successful.
	 */
	private boolean updateDirectoryCacheFromTreeNodeArray(
			SVItemInfoArray arySubItemTreeNode,
			String strParentProjectFullName,
			boolean bOnlyUnpdateOneLevelSubFiles, boolean bForRefresh,
			DirectoryCache cacheDirectory, BaseDataObject bdostrError) {
		// The tree array must be non-empty, with its root at index 0 standing for
		// strParentProjectFullName. The full name must end with the root's name, as "$/A/B" ends
		// with "B".
		assert ((bdostrError != null) && (arySubItemTreeNode.size() > 0));

		SSVItemInfo stItemTreeNodeRoot = arySubItemTreeNode.get(0);
		String strParentProjectName = stItemTreeNodeRoot.m_strItemName;
		assert (strParentProjectFullName.endsWith(strParentProjectName));

		// /project items must exist
		if (!cacheDirectory.isProjectExist(strParentProjectFullName)) {
			assert false;
			bdostrError.setStringValue("File or project not found");
			return false;
		}

		// /first update the parent project(root node)
		updateProjectInfoToDirectroyCacheFromTreeNode(strParentProjectFullName,
				stItemTreeNodeRoot, cacheDirectory);

		// /then update sub-projects
		updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
				strParentProjectFullName, arySubItemTreeNode,
				bOnlyUnpdateOneLevelSubFiles, 0, bForRefresh, cacheDirectory);

		bdostrError.setStringValue("Completed");
		return true;
	}

	private boolean updateProjectInfoToDirectroyCacheFromTreeNode(
			String strProjectFullName, SSVItemInfo stItemTreeNode,
			DirectoryCache cacheDirectory) {
		ProjectInfoCached infoProject = new ProjectInfoCached();
		// For an existing project, fields not set below keep their cached values. A newly added
		// project starts from a fresh ProjectInfoCached.
		if (cacheDirectory.isProjectExist(strProjectFullName)) {
			infoProject = cacheDirectory.getProjectInfo(strProjectFullName);
		} else {
			// //create it
			BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
			BaseDataObject bdostrProjectName = new BaseDataObject();
			this.analyzeSVPath(strProjectFullName,
					bdostrParentProjectFullName, bdostrProjectName);

			cacheDirectory.addProject(
					bdostrParentProjectFullName.getStringValue(),
					bdostrProjectName.getStringValue());
		}

		infoProject.m_strProjectName = stItemTreeNode.m_strItemName;
		infoProject.m_lProjectID = stItemTreeNode.m_lItemID;
		infoProject.m_lCurrentVersion = stItemTreeNode.m_lVersionNumber;
		infoProject.m_lHistoryID = stItemTreeNode.m_lHistoryID;

		cacheDirectory.updateProjectInfo(strProjectFullName, infoProject);
		return true;
	}

	private boolean updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
			String strParentProjectFullName,
			SVItemInfoArray arySubItemTreeNode,
			boolean bOnlyUnpdateOneLevelSubFiles, int nParentProjectIndex,
			boolean bForRefresh, DirectoryCache cacheDirectory) {

		updateSubFilesToDirectoryCacheFromTreeNodeArray(
				strParentProjectFullName, nParentProjectIndex,
				arySubItemTreeNode, cacheDirectory);

		if (bOnlyUnpdateOneLevelSubFiles) {
			return true;
		} else {
			SVItemInfoArray arySubProjectsTreeNode = new SVItemInfoArray(); // record
																			// sub
																			// projects
			IntegerArray arySubProjectIndex = new IntegerArray();

			// /walk the sibling chain of sub projects
			SSVItemInfo stParentItemTreeNode = arySubItemTreeNode
					.get(nParentProjectIndex);
			// Index 0 holds the root, so a link of 0 or below ends the sibling chain.
			// arySubProjectIndex keeps each child's array index so the recursion below can start
			// from that node.
			for (int nSubProjectIndex = stParentItemTreeNode.m_iFirstProjectChild; nSubProjectIndex > 0;) {
				SSVItemInfo stSubProjectTreeNode = arySubItemTreeNode
						.get(nSubProjectIndex);
				arySubProjectsTreeNode.add(stSubProjectTreeNode);
				arySubProjectIndex.add(nSubProjectIndex);
				nSubProjectIndex = stSubProjectTreeNode.m_iNext;
			}
			ProjectInfoCachedArray arySubProjectCahcedInfo = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName,
					arySubProjectCahcedInfo);
			// //delete projects for local in directory cache not in tree node
			// array
			for (int i = 0; i < arySubProjectCahcedInfo.size(); i++) {
				ProjectInfoCached infoProject = arySubProjectCahcedInfo.get(i);

				String strSubProjectName = infoProject.m_strProjectName;
				boolean bExistTreeNodeArray = false;

				// /find name in tree node array
				for (int j = 0; j < arySubProjectsTreeNode.size(); j++) {
					SSVItemInfo stItemInfo = arySubProjectsTreeNode.get(j);

					if (strSubProjectName
							.compareToIgnoreCase(stItemInfo.m_strItemName) == 0) {
						bExistTreeNodeArray = true;
						break;
					}
				}

				// /if not exist in tree node array, delete it from directory
				// cache
				if (!bExistTreeNodeArray) {
					// The separator is added only when the parent lacks a trailing slash. "$/"
					// plus "X" gives "$/X", and "$/A" plus "X" gives "$/A/X".
					cacheDirectory.deleteProject(strParentProjectFullName
							+ (strParentProjectFullName.endsWith("/") ? ""
									: "/") + strSubProjectName);
				}
			}

			// /update sub-projects one by one
			for (int k = 0; k < arySubProjectsTreeNode.size(); k++) {
				SSVItemInfo stItemTreeNode = arySubProjectsTreeNode.get(k);
				String strSubProjectFullName = strParentProjectFullName
						+ (strParentProjectFullName.endsWith("/") ? "" : "/")
						+ stItemTreeNode.m_strItemName;

				// /first update the project itself
				this.updateProjectInfoToDirectroyCacheFromTreeNode(
						strSubProjectFullName, stItemTreeNode, cacheDirectory);

				// /get sub projects in cache , judge and handle
				if (bForRefresh) {
					ProjectInfoCachedArray aryGrandProjectCahcedInfo = new ProjectInfoCachedArray();
					cacheDirectory.getSubProjectsInfo(strSubProjectFullName,
							aryGrandProjectCahcedInfo);

					if (stItemTreeNode.m_iFirstProjectChild == -1) {
						// /1. stItemTreeNode.m_iFirstProjectChild == -1
						if (aryGrandProjectCahcedInfo.size() > 0) {
							// /nothing to do in this case
						} else {
							// /add a temp project in cache to ensure folder show
							// ok in part
							cacheDirectory.addProject(strSubProjectFullName,
									TEMP_PROJECT_NAME);
							// mark the project's file list as not refreshed
							cacheDirectory
									.clearProjectFileListRefreshed(strSubProjectFullName);
						}
					} else {
						// /2. no sub files in the tree node: delete the cached
						// grand projects
						if (stItemTreeNode.m_iFirstFileChild <= 0) {
							// /delete project in directory cache one by one
							for (int iGrand = 0; iGrand < aryGrandProjectCahcedInfo
									.size(); iGrand++) {
								ProjectInfoCached grandPrjInfo = aryGrandProjectCahcedInfo
										.get(iGrand);

								cacheDirectory
										.deleteProject(strSubProjectFullName
												+ (strSubProjectFullName
														.endsWith("/") ? "" : "/")
												+ grandPrjInfo.m_strProjectName);
							}
						}
						// /3. unexpected case
						else {
							assert false;
						}
					}
				} else {
					// if not for refresh,not should take care of info in
					// directory cache
					this.updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
							strSubProjectFullName, arySubItemTreeNode,
							bOnlyUnpdateOneLevelSubFiles,
							arySubProjectIndex.get(k), bForRefresh,
							cacheDirectory);
				}
			}

			return true;
		}
	}

	private boolean createProjectInDirectoryCacheRecursively(
			String strItemFullName, DirectoryCache cache) {
		BaseDataObject bdostrError = new BaseDataObject();
		if (!CommUtil.isProjectFullNameValid(strItemFullName, bdostrError)) {
			assert false;
			return false;
		}

		if (cache.isProjectExist(strItemFullName))
			return true;

		BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
		BaseDataObject bdostrProjectName = new BaseDataObject();

		this.analyzeSVPath(strItemFullName, bdostrParentProjectFullName,
				bdostrProjectName);

		// /create it recursively
		boolean bCreate = createProjectInDirectoryCacheRecursively(
				bdostrParentProjectFullName.getStringValue(), cache);

		if (!bCreate) {
			return false;
		}

		// /create itself
		return cache.addProject(bdostrParentProjectFullName.getStringValue(),
				bdostrProjectName.getStringValue());
	}

	// /returns true if any of the chars occurs in strSource
	private boolean findOneCaseFrom(String strSource, char[] chars) {
		int iPos = 0;

		int nLength = chars.length;

		for (int i = 0; i < nLength; i++) {

			// /find case in
			iPos += strSource.indexOf(chars[i]);
		}

		if (iPos == -nLength) {
			return false;
		} else {
			return true;
		}
	}

	private void analyzeSVPath(String strSVPathFullName,
			BaseDataObject bdostrSVParentPathFullName,
			BaseDataObject bdostrSVName) {
		assert (bdostrSVParentPathFullName != null);
		assert (bdostrSVName != null);

		// /recognize the parent directory
		if (strSVPathFullName.compareToIgnoreCase("$/") == 0) {
			bdostrSVParentPathFullName.setStringValue("$/");
			bdostrSVName.setStringValue("");
			return;
		}

		int iSep = strSVPathFullName.lastIndexOf("/");
		// A path with no slash leaves both outputs as the caller passed them.
		if (iSep == -1) {

			assert false;
			return;
		}

		String strParent = strSVPathFullName.substring(0, iSep);
		String strName = strSVPathFullName.substring(iSep + 1);

		// /to recognize
		if (strParent.compareToIgnoreCase("$") == 0) {
			strParent = "$/";
		}

		bdostrSVParentPathFullName.setStringValue(strParent);
		bdostrSVName.setStringValue(strName);
	}

	private boolean updateSubFilesToDirectoryCacheFromTreeNodeArray(
			String strProjectFullName, int nProjectIndex,
			SVItemInfoArray arySubItemTreeNode, DirectoryCache cacheDirectory) {
		SVItemInfoArray aryTreeNodeSubFiles = new SVItemInfoArray(); // record
																		// sub
																		// files
		SSVItemInfo stProjectNode = arySubItemTreeNode.get(nProjectIndex);
		for (int nFileIndex = stProjectNode.m_iFirstFileChild; nFileIndex > 0;) {
			SSVItemInfo stFileNode = arySubItemTreeNode.get(nFileIndex);
			aryTreeNodeSubFiles.add(stFileNode);
			nFileIndex = stFileNode.m_iNext;
		}

		// /get files info in directory cache for compare
		FileInfoCachedArray arySubFileCachedInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strProjectFullName,
				arySubFileCachedInfo);

		// /find checkout directory to recovery if need.
		HashMap<String, String> mapFileNameToCheckoutFolder = new HashMap<String, String>();
		for (int i = 0; i < arySubFileCachedInfo.size(); i++) {
			FileInfoCached infoFile = arySubFileCachedInfo.get(i);

			if (infoFile.m_strCheckoutDir != null
					&& (infoFile.m_strCheckoutDir
							.compareToIgnoreCase("") != 0)) {
				mapFileNameToCheckoutFolder.put(infoFile.m_strFileName,
						infoFile.m_strCheckoutDir);
			}
		}

		// /clear original and replace original file list for project
		cacheDirectory.deleteProjectFileList(strProjectFullName);

		// /adds the files into cache
		for (int k = 0; k < aryTreeNodeSubFiles.size(); k++) {
			// /add and update file
			SSVItemInfo stItemSubFile = aryTreeNodeSubFiles.get(k);
			FileInfoCached fileInfo = new FileInfoCached();

			cacheDirectory.addFile(strProjectFullName,
					stItemSubFile.m_strItemName);

			// /fill fileInfo
			fileInfo.m_strFileName = stItemSubFile.m_strItemName;
			fileInfo.m_enumFileStatus = stItemSubFile.m_enumItemStatus;
			fileInfo.m_strUser = stItemSubFile.m_strCheckoutUsers;

			// /recovery checkout dir if possible
			if (fileInfo.m_strUser.compareTo("") == 0) {
				fileInfo.m_strCheckoutDir = "";
			} else {
				String strUser = mapFileNameToCheckoutFolder
						.get(fileInfo.m_strFileName);
				if (strUser == null) {
					strUser = "";
				}

				fileInfo.m_strCheckoutDir = strUser;
			}

			fileInfo.m_timeCheckin = stItemSubFile.m_timeCheckin;
			fileInfo.m_timeRemote = stItemSubFile.m_timeModification;
			fileInfo.m_lFileID = stItemSubFile.m_lItemID;
			fileInfo.m_lCurrentVersion = stItemSubFile.m_lVersionNumber;
			fileInfo.m_lFileSize = stItemSubFile.m_lFileSize;
			fileInfo.m_bMergeable = stItemSubFile.m_bMergable;
			fileInfo.m_lHistoryID = stItemSubFile.m_lHistoryID;
			this.memcpy(fileInfo.m_strMD5, stItemSubFile.m_strMD5, 16);

			// /update fileInfo
			cacheDirectory.updateFileInfo(strProjectFullName,
					stItemSubFile.m_strItemName, fileInfo);
		}

		return true;
	}

	/**
	 * @brief Copies bytes from a source array when both arrays are long enough.
	 * @param eTo
	 *            The destination array.
	 * @param eFrom
	 *            The source array.
	 * @param nLen
	 *            Number of bytes to copy.
	 */
	private void memcpy(byte[] eTo, byte[] eFrom, int nLen) {
		// Nothing is copied unless both arrays hold at least nLen bytes. For an MD5 digest that is
		// 16 bytes.
		if ((eTo.length >= nLen) && (eFrom.length >= nLen)) {
			for (int i = 0; i < nLen; i++) {
				eTo[i] = eFrom[i];
			}
			return;
		}
		assert false;
	}
}
