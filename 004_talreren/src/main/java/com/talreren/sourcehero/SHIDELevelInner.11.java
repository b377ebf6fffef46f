package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * IDE level class. Its functions are called by upper levels and, unlike the public API,
 * report their progress and errors through status messages.
 * */
public abstract class SHIDELevelInner extends SHLowLevelInner {

	/**
	 * When true, getItemIDFromItemFullNameIdeInner sends a status message for each item whose
	 * lookup failed.
	 */
	private boolean m_bSendErrorMessageWhenGetItemID = true;
	
	
	/**
	 * Per-file working record. Only the server path, local file, file ID, version, result,
	 * description and checkout users get explicit values. Other fields keep Java defaults (0,
	 * false, null) until filled, and the checksum is always a 16-byte array.
	 */
	private class SOperateFile {
		String m_strFileOnServer;
		String m_strLocalFile;
		long m_lFileID;
		long m_lVersionNumber;
		long m_lVersionNumberCheckoutByMe;
		long m_lFileLength;
		int m_enumItemStatus;
		String m_strCheckoutUsers;
		java.util.Calendar m_dateServerFileModification;
		java.util.Calendar m_dateServerFileCheckin;
		boolean m_bMergeable;
		byte	m_strFileMD5Checksum[] = new byte[16];			
		
		int		m_iResult;
		String 	m_strDescription;
		
		SOperateFile() {
			m_strFileOnServer = "";
			m_strLocalFile = "";
			m_lFileID = 0;
			m_lVersionNumber = 0;
			m_iResult = 0;
			m_strDescription = "";
			m_strCheckoutUsers = "";
		}
	}
	
	public void setSendErrorMessageWhenGetItemID(boolean bSendErrorMesage) {
		m_bSendErrorMessageWhenGetItemID = bSendErrorMesage;
	}

	public int getItemIDFromItemFullNameIdeInner(
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
			BaseDataObject bdobCanceledByUser,
			BaseDataObject bdostrErrorDescription) {
		super.forKnowingSocketIsValid();
		// Each IdeInner entry point starts the same way: socket check, then clearing the cancel
		// request, so a cancel left from an earlier operation is not carried into this one.
		super.clearCancelRequest();
		// Stays "Completed" unless the lookup writes an error description into it.
		bdostrErrorDescription.setStringValue("Completed");
		int iErr = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceledByUser, bdostrErrorDescription);
		if (iErr != 0) {
			onSendStatusMessage(bdostrErrorDescription.getStringValue(), false);			
		}
		else if (m_bSendErrorMessageWhenGetItemID)  {
			// Per-item failures are reported only when the whole call succeeded and the flag is
			// set. An overall failure sends just its own description.
			for (int i = 0; i  < aryItemIDFromItemFullName.size(); i++) {
				SSVGetItemIDFromItemFullName st = aryItemIDFromItemFullName.get(i);
				if (st.m_iResult != 0) {
					onSendStatusMessage(st.m_strDescription, false);
				}
			}
		}
		return iErr;
	}
	
	
	public int addFolderIdeInner(String strProjectFullName, long lProjectID,  String strLocalFolderToAdd, boolean bRecursive, String strComment,
			boolean bUseReadonly, int enumFileType, int enumCompareFileBy, int enumSetLocalFileTime, boolean bRemoveLocalCopy,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Adding files...", true);
		
		BaseDataObject bdostrParentFolder = new BaseDataObject();
		BaseDataObject bdostrFolderName = new BaseDataObject();
		analyzeLocalPath(strLocalFolderToAdd, bdostrParentFolder, bdostrFolderName);
				
		OperateFileArray aryOpeAddFile = new OperateFileArray();
		StringArray aryProjectToCreateRelativePath = new StringArray();
		findLocalFileAndLocalFolderInFolderToAdd(strLocalFolderToAdd,  bdostrParentFolder.getStringValue(), bRecursive, enumFileType, 
				aryOpeAddFile, aryProjectToCreateRelativePath);
		
		LongArray aryProjectToCreateID = new LongArray();
		int iAddedFile = addFilesInner( strProjectFullName, lProjectID,  aryOpeAddFile, aryProjectToCreateRelativePath, bUseReadonly, 
				strComment, enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy, aryProjectToCreateID, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		// Per-file results from aryOpeAddFile are copied only on success. On failure the caller
		// sees only what addFilesInner wrote into aryItemOperatorResult.
		if (iAddedFile  == 0) { 
			onSendStatusMessage("Add files completed", true);
			copyOperateResult(aryOpeAddFile, aryItemOperatorResult);
		}
		return iAddedFile;
	}
	
	
	public int getLatestFilesIdeInner(StringArray aryFileToGet, LongArray aryFilesID, StringArray aryLocalFile, 
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting files...", true);	
		setPercentRange(0, 100);
		
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		// The three arrays are parallel and walked by the length of aryFileToGet, so aryFilesID
		// and aryLocalFile need at least as many entries.
		for (int iFileIndex = 0; iFileIndex < aryFileToGet.size(); ++iFileIndex) {
			SOperateFile stGetFile = new SOperateFile();
			stGetFile.m_lFileID = aryFilesID.get(iFileIndex);
			stGetFile.m_strLocalFile = aryLocalFile.get(iFileIndex);
			stGetFile.m_lVersionNumber = 0;
			stGetFile.m_strFileOnServer = aryFileToGet.get(iFileIndex);	
			aryOpeGetFiles.add(stGetFile);
		}
		
		// Here local folders are not created and items are checked in the vault. The old-version
		// gets below use the opposite settings.
		final boolean k_bCreateFolder = false;
		final boolean k_bCheckItemInVault = true;
		int iGetFile = getFilesInner(aryOpeGetFiles, k_bCreateFolder, k_bCheckItemInVault, bMakeWritable, enumCompareFileBy,
				enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError) ;
		
		// Results are copied whether or not the get succeeded, so the caller sees per-file
		// outcomes even after a partial failure.
		copyOperateResult(aryOpeGetFiles, aryItemOperatorResult);
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Get files completed", true);
		}
		return iGetFile;
	}

	public int getLatestProjectIdeInner( String strProjectToGet, long lProjectID, String strLocalFolder,
			boolean bRecursive, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();

		String strInfo = "Getting " + strProjectToGet + "..."; 
		onSendStatusMessage(strInfo, true);	
		setPercentRange(0, 100);
		int iGet = getLatestProjectInner(strProjectToGet,  lProjectID, strLocalFolder, bRecursive, true, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		if (iGet  == 0) { 
			String strInfoComplete = "Get " + strProjectToGet + " completed"; 
			onSendStatusMessage(strInfoComplete, true);
		}
		return iGet;
	}

	public int getLatestProjectsIdeInner(	StringArray aryProjectsToGet, LongArray aryProjectsID, StringArray aryLocalDirectory,
			boolean bRecursive, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError, 
			ItemOperateResultArray aryItemOperatorResult) {
		
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting projects...", true);	
			
		int iGet = getLatestProjectsInner(aryProjectsToGet, aryProjectsID, aryLocalDirectory, bRecursive, true, bMakeWritable, 
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		if (iGet  == 0) {
			onSendStatusMessage("Get projects completed", true);
		}
		return iGet;
	}
	
	public int getOldVersionProjectIdeInner(String strProjectFullName, long lProjectID, String strLocalDirectory, String strLabelName, 
			boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting project...", true);	
		
		int iGetFile = getOldVersionProjectInner(strProjectFullName, lProjectID, strLabelName, strLocalDirectory, bRecursive,
				bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryItemOperatorResult) ;
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Completed", true);
		}
		return iGetFile;

	}
	/**
	 * Gets the project as it was at strLabelName. The label is resolved to a label ID and history
	 * ID, the tree is built from them, and every file is then got into strLocalDirectory. The
	 * version-number overload takes the label's place after strLocalDirectory, so the two
	 * parameter orders differ.
	 */
	private int getOldVersionProjectInner(String strProjectFullName, long lProjectID, String strLabelName, 
			 String strLocalDirectory, boolean bRecursive, boolean bMakeWritable,  int enumCompareFileBy, 
			int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		if (!createLocalFolderRecursively(strLocalDirectory) ) {
			onSendStatusMessage("Failed to create folder " 
					+ strLocalDirectory, false);
			
			// Returns 30007 without writing bdostrError, so the description the public caller
			// preset still reads "Completed".
			return 30007;
		}
		
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		
		BaseDataObject bdostrOldProjectFullName = new BaseDataObject();
		
		BaseDataObject bdolLabelID = new BaseDataObject();
		BaseDataObject bdolHistoryID = new BaseDataObject();
		int iGetLabelID = super.getLabelIDFromLabelName(lProjectID, strProjectFullName, strLabelName, bdolLabelID, bdolHistoryID, bdobCanceled, bdostrError);
		if (iGetLabelID != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGetLabelID;
		}
		
		int iGetTree = super.getProjectTreeByLabel(bdolLabelID.getLongValue(), bdolHistoryID.getLongValue(),  arySubItemInfo, bdostrOldProjectFullName, bdobCanceled, bdostrError);
		if (iGetTree != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGetTree;
		}
		
		
		DirectoryCache cacheOld = new DirectoryCache();
		// The root project has to be in the cache before the tree is merged and before
		// getAllSubFileInfoInDirectoryCache runs, because that helper asserts and returns false
		// for a project the cache does not hold.
		createProjectInDirectoryCacheRecursively(strProjectFullName, cacheOld);
		
		boolean bOpereateOnlyOneLevelFiles = !bRecursive;	//bRecursive == false, then bOnlyFindOneLevelSubFile is true
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,
				strProjectFullName, bOpereateOnlyOneLevelFiles , cacheOld, bdostrError);
		if (iErr != 0)  {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iErr;
		}
		
		OperateFileArray aryFileToGet = new OperateFileArray();
		final boolean k_bCloakedFileCountAsReturnFile = true;
		final boolean k_bCreateLocalDir = true;
		getAllSubFileInfoInDirectoryCache(strProjectFullName, strLocalDirectory, bRecursive, true, k_bCloakedFileCountAsReturnFile,
				k_bCreateLocalDir, cacheOld, aryFileToGet);
		
		final boolean k_bCreateFolder = true;
		final boolean k_bCheckItemInVault = false;
		int iGet = getFilesInner(aryFileToGet, k_bCreateFolder, k_bCheckItemInVault, bMakeWritable, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, 
				bdobCanceled, bdostrError);
		
		copyOperateResult(aryFileToGet, aryItemOperatorResult);

		return iGet;
	}
	
	/**
	 * Overload of the label version that selects the old project by version number instead of by
	 * label name.
	 */
	public int getOldVersionProjectIdeInner( String strProjectToGet, long lProjectID, String strLocalDirectory, 
			long lVersionNumber, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting project...", true);	
		
		int iGetFile = getOldVersionProjectInner(strProjectToGet, lProjectID, strLocalDirectory, lVersionNumber,
				 bRecursive, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryItemOperatorResult) ;
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Completed", true);
		}
		return iGetFile;
	}
	
	/**
	 * Appends one SOperateFile per cached file of the project. When bRecursive is set, it then
	 * recurses into each sub project depth-first, so a project's files always come before those of
	 * its sub projects. Returns false only when the project is not in the cache, and the callers
	 * here ignore the result.
	 */
	private boolean getAllSubFileInfoInDirectoryCache( String strParentProjectFullName, String strParentLocalDir, 
			boolean bRecursive, boolean bOverrideWorkingFolder, boolean bIncludeSubFilesUnderCloakProject, 
			boolean bCreateLocalDir, DirectoryCache cacheDirectory, OperateFileArray aryGetFiles) {
		assert(cacheDirectory != null && aryGetFiles != null);
		if (!cacheDirectory.isProjectExist(strParentProjectFullName)) {
			assert(false);
			return false;
		}
		if (bCreateLocalDir) {
			// Callers create and check the top local folder themselves. Within the recursion, this
			// call creates each sub project folder.
			createLocalFolderRecursively(strParentLocalDir) ;
		}
		
		FileInfoCachedArray arySubFilesCacheInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strParentProjectFullName, arySubFilesCacheInfo);
		for(int i = 0; i < arySubFilesCacheInfo.size(); i++) {
        	FileInfoCached infoFile = arySubFilesCacheInfo.get(i);
        	SOperateFile stOperateFile = new SOperateFile(); 
			// Server paths always use "/", added only when the parent lacks one: "$/A" with
			// "b.txt" gives "$/A/b.txt", and "$/" gives "$/b.txt".
			String strFileFullName =  strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "" : "/") + infoFile.m_strFileName;
			stOperateFile.m_strFileOnServer = strFileFullName;
        	stOperateFile.m_enumItemStatus = infoFile.m_enumFileStatus;
        	stOperateFile.m_strCheckoutUsers = infoFile.m_strUser;
        	stOperateFile.m_dateServerFileModification = infoFile.m_timeRemote;
        	stOperateFile.m_dateServerFileCheckin = infoFile.m_timeCheckin;
        	
        	stOperateFile.m_bMergeable = infoFile.m_bMergeable;
        	// Copies exactly 16 bytes into the checksum array, which SOperateFile always allocates
        	// with length 16.
        	this.memcpy(stOperateFile.m_strFileMD5Checksum, infoFile.m_strMD5, 16);
        	
        	// Local paths follow the same rule with the platform separator, so on Windows "C:\w"
        	// and "a.c" give "C:\w\a.c".
        	stOperateFile.m_strLocalFile = strParentLocalDir + (strParentLocalDir.endsWith(java.io.File.separator) ? "" : java.io.File.separator) + infoFile.m_strFileName;
        	stOperateFile.m_lFileID = infoFile.m_lFileID;
        	stOperateFile.m_lVersionNumber = infoFile.m_lCurrentVersion;
        	stOperateFile.m_lFileLength = infoFile.m_lFileSize;
        	aryGetFiles.add(stOperateFile);
		}
		
		if (bRecursive) {
			ProjectInfoCachedArray aryProjectInfoCached = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName, aryProjectInfoCached);
			for (int i = 0; i < aryProjectInfoCached.size(); i++) {
				ProjectInfoCached infoProject = aryProjectInfoCached.get(i);
				String strSubProjectFullName =  strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "" : "/") + infoProject.m_strProjectName;
				// Cloaked sub projects are skipped with a status message only when
				// bIncludeSubFilesUnderCloakProject is false. Both callers here pass true.
				if (!bIncludeSubFilesUnderCloakProject && infoProject.m_bCloaked) {
					onSendStatusMessage("Project " + strSubProjectFullName + " is cloaked", false);
					continue;
				}								
				String strSubLocalDir = "";
				// With bOverrideWorkingFolder, the local tree mirrors the server tree under
				// strParentLocalDir. Otherwise each sub project goes to the working folder
				// recorded in the cache.
				if (bOverrideWorkingFolder) {
					strSubLocalDir = strParentLocalDir + (strParentLocalDir.endsWith(java.io.File.separator) ? "" : java.io.File.separator) + infoProject.m_strProjectName;
				}
				else {
					strSubLocalDir = cacheDirectory.getWorkingFolder(strSubProjectFullName); 
				}
				getAllSubFileInfoInDirectoryCache(strSubProjectFullName, strSubLocalDir, bRecursive,
						bOverrideWorkingFolder, bIncludeSubFilesUnderCloakProject, bCreateLocalDir,
						cacheDirectory, aryGetFiles);
			}
		}
		
		return true;
	}

	/**
	 * Same flow as the label overload, but the old tree comes from getSubItemsFromOldParentProject
	 * at lVersionNumber.
	 */
	private int getOldVersionProjectInner(String strProjectToGet, long lProjectID, String strLocalDirectory, 
							long lVersionNumber, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
							int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
							BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		if (!createLocalFolderRecursively(strLocalDirectory) ) {
			onSendStatusMessage("Failed to create folder " 
					+ strLocalDirectory, false);
			
			return 30007;
		}
		
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		
		BaseDataObject bdostrOldProjectFullName = new BaseDataObject();
		
		final boolean k_bReturnRootNode = true;
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;	//bRecursive == false, then bOnlyFindOneLevelSubFile is true
		int iGet = super.getSubItemsFromOldParentProject(strProjectToGet, lProjectID,  k_bReturnRootNode, lVersionNumber, 
				bOperateOnOnlyOneLevelSubFiles, bRecursive, k_bReturnRootNode, arySubItemInfo, bdostrOldProjectFullName, bdobCanceled, bdostrError);
		if (iGet != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGet;
		}
		DirectoryCache cacheOld = new DirectoryCache();
		// The root project must exist in cacheOld before the merge and the file walk below, for
		// the same reason as in the label overload.
		createProjectInDirectoryCacheRecursively(strProjectToGet, cacheOld);
		
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,
				strProjectToGet, bOperateOnOnlyOneLevelSubFiles , cacheOld, bdostrError);
		if (iErr != 0)  {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iErr;
		}
		
		OperateFileArray aryFileToGet = new OperateFileArray();
		final boolean k_bCloakedFileCountAsReturnFile = true;
		final boolean k_bCreateLocalDir = true;
		getAllSubFileInfoInDirectoryCache(strProjectToGet, strLocalDirectory, bRecursive, true, k_bCloakedFileCountAsReturnFile,
				k_bCreateLocalDir, cacheOld, aryFileToGet);
		
		
		final boolean k_bCreateFolder = true;
		final boolean k_bCheckItemInVault = false;
		iGet = getFilesInner(aryFileToGet, k_bCreateFolder, k_bCheckItemInVault, bMakeWritable, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, 
				bdobCanceled, bdostrError);

		copyOperateResult(aryFileToGet, aryItemOperatorResult);

		return iGet;
	}
	
	/**
	 * Orders by server path, ignoring case. A null entry orders before any non-null one.
	 */
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile> {
		private static final long serialVersionUID = 6815246857774428410L;

		@Override
		public int compare(SOperateFile e1, SOperateFile e2) {
            if (e1 == null) return -1;
            if (e2 == null) return 1;
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
		
	}
	
	/**
	 * Restriction result codes, numbered consecutively from 30031 to 30048.
	 */
	private static final int ESH_RESTRICTIONGETFILECOUNT = 30031;
	private static final int ESH_RESTRICTIONGETTOTALFILESIZE = 30032;
	private static final int ESH_RESTRICTIONCHECKINFILECOUNT = 30033;
	private static final int ESH_RESTRICTIONCHECKINTOTALFILESIZE = 30034;
	private static final int ESH_RESTRICTIONCHECKOUTFILECOUNT = 30035;
	private static final int ESH_RESTRICTIONCHECKOUTTOTALFILESIZE = 30036;
	private static final int ESH_RESTRICTIONUNDOCHECKOUTFILECOUNT = 30037;
	private static final int ESH_RESTRICTIONGETHISTORYCOUNT = 30038;
	private static final int ESH_RESTRICTIONSHAREFILECOUNT = 30039;
	private static final int ESH_RESTRICTIONBRANCHFILECOUNT = 30040;
	private static final int ESH_RESTRICTIONSSLCONNECTION = 30041;
	private static final int ESH_RESTRICTIONDREAMWEAVERPLUGIN = 30042;
	private static final int ESH_RESTRICTIONJAVAGUI = 30043;
	private static final int ESH_RESTRICTIONJAVACMD = 30044;
	private static final int ESH_RESTRICTIONJAVASDK = 30045;
	private static final int ESH_RESTRICTIONWINDOWSCMD = 30046;
	private static final int ESH_RESTRICTIONWINDOWSSDK = 30047;
	private static final int ESH_RESTRICTIONECLIPSEPLUGIN = 30048;

}
