package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.security.MD5;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutByMeVersionNumber;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner{ 
	
	private class SOperateFile {
		SOperateFile() {
			m_strFileOnServer = "";
			m_strLocalFile = "";
			m_lFileID = 0;
			m_lVersionNumber = 0;
			m_iResult = 0;
			m_strDescription = "";
			m_strCheckoutUsers = "";
		}
		
		String					m_strFileOnServer;
		String					m_strLocalFile;
		long                    m_lFileID;
		long					m_lVersionNumber;
		long					m_lVersionNumberCheckoutByMe;
		long					m_lFileLength;
		int						m_enumItemStatus;
		
		String					m_strCheckoutUsers;
		Calendar					m_dateServerFileModification;
		Calendar					m_dateServerFileCheckin;
		boolean           		m_bMergeable;
		byte[]					m_strFileMD5Checksum = new byte[16];
		int						m_iResult;
		String					m_strDescription;
	};
	private class OperateFileArray extends ArrayList<SOperateFile> implements
			Comparator<SOperateFile> {

		private static final long serialVersionUID = 6815246857774428410L;

		public int compare(SOperateFile e1, SOperateFile e2) {
			if (e1 == null)
				return -1;
			else if (e2 == null)
				return 1;
			// Orders entries by server path, ignoring case, so "/A/b.txt" and "/a/B.txt" compare
			// equal; a null entry sorts before a non-null one.
			return e1.m_strFileOnServer
					.compareToIgnoreCase(e2.m_strFileOnServer);
		}
	}

	private int getFilesCommonInfoFromServer(OperateFileArray aryOpeFiles,
			int enumEOL) {
		assert (aryOpeFiles != null);
		SVGetFileCommonInfoArray aryFileCommonInfo = new SVGetFileCommonInfoArray();
		for (int i = 0; i < aryOpeFiles.size(); i++) {
			SOperateFile stOpeNeedToGetCommonInfo = aryOpeFiles.get(i);
			SSVGetFileCommonInfo stGetFileCommonInfo = new SSVGetFileCommonInfo();
			stGetFileCommonInfo.m_bByFileID = false;
			stGetFileCommonInfo.m_lFileID = stOpeNeedToGetCommonInfo.m_lFileID;
			stGetFileCommonInfo.m_strFileFullName = stOpeNeedToGetCommonInfo.m_strFileOnServer;
			stGetFileCommonInfo.m_lVersionNumber = stOpeNeedToGetCommonInfo.m_lVersionNumber;
			aryFileCommonInfo.add(stGetFileCommonInfo);
		}
		if (aryFileCommonInfo.size() > 0) {
			BaseDataObject bdobCanceled = new BaseDataObject();
			BaseDataObject bdostrError = new BaseDataObject();
			int iErr = super.getFilesCommonInfo(aryFileCommonInfo, bdobCanceled,
					bdostrError);
			// A cancel with iErr 0 still returns here, so the caller gets 0 while no entry has
			// been updated from the server.
			if (iErr != 0 || bdobCanceled.getBooleanValue()) {
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}
			// Results are paired with entries by index, so the server call must fill
			// aryFileCommonInfo in place, in the same order and size as aryOpeFiles.
			for (int i = 0; i < aryOpeFiles.size(); i++) {
				SOperateFile stOpeServerFile = aryOpeFiles.get(i);
				SSVGetFileCommonInfo stGetFileCommonInfo = aryFileCommonInfo
						.get(i);
				stOpeServerFile.m_strCheckoutUsers = stGetFileCommonInfo.m_strCheckoutUsers;
				stOpeServerFile.m_enumItemStatus = stGetFileCommonInfo.m_enumItemStatus;
				stOpeServerFile.m_iResult = stGetFileCommonInfo.m_iResult;
				stOpeServerFile.m_dateServerFileModification = stGetFileCommonInfo.m_timeModification;
				stOpeServerFile.m_dateServerFileCheckin = stGetFileCommonInfo.m_timeCheckin;
                stOpeServerFile.m_bMergeable = stGetFileCommonInfo.m_bMergable;
				stOpeServerFile.m_strDescription = stGetFileCommonInfo.m_strDescription;
				stOpeServerFile.m_lFileID = stGetFileCommonInfo.m_lFileID;
				stOpeServerFile.m_lFileLength = stGetFileCommonInfo.m_lFileLength;
				this.memcpy(stOpeServerFile.m_strFileMD5Checksum,
						stGetFileCommonInfo.m_strFileMD5Checksum, 16);
				stOpeServerFile.m_lVersionNumber = stGetFileCommonInfo.m_lVersionNumber;
				aryOpeFiles.set(i, stOpeServerFile);
			}
		}
		return 0;
	}

	/**
	 * strCheckoutUsers is a comma-separated list matched case-insensitively against the login
	 * name. Example: "userA,userB" matches "USERB". Only the whole list is trimmed, so "userA,
	 * userB" does not match "userB". An empty list never matches.
	 */
	private boolean isFileCheckoutByMe(String strCheckoutUsers,
			String strLoginUserName) {
		strCheckoutUsers = strCheckoutUsers.trim();
		boolean bCheckoutByMe = false;
		int iStartPoint = 0;
		int iPos = strCheckoutUsers.indexOf(',', iStartPoint);
		String strCheckoutUser;
		while (iPos != -1) {
			strCheckoutUser = strCheckoutUsers.substring(iStartPoint, iPos);
			if (strCheckoutUser.compareToIgnoreCase(strLoginUserName) == 0) {
				bCheckoutByMe = true;
				break;
			} else {
				iStartPoint = iPos + 1;
				iPos = strCheckoutUsers.indexOf(',', iStartPoint);
			}
		}
		// The part after the last comma (or the whole list when it has no comma) has no
		// terminating comma, so the loop above never sees it.
		if (!bCheckoutByMe) {
			int nLength = strCheckoutUsers.length();
			if (iStartPoint < nLength) {
				strCheckoutUser = strCheckoutUsers.substring(iStartPoint);
				if (strCheckoutUser.compareToIgnoreCase(strLoginUserName) == 0) {
					bCheckoutByMe = true;
				}
			}
		}
		return bCheckoutByMe;
	}
	/**
	 * mapCheckoutByMeItemToAllItemIndex maps a position in aryFilesID to an index in aryOpeFiles.
	 * It must hold a key for every position, or unboxing the null lookup below throws
	 * NullPointerException.
	 */
	private int getFilesCheckoutByMeVersion(OperateFileArray aryOpeFiles, LongArray aryFilesID, HashMap<Integer, Integer> mapCheckoutByMeItemToAllItemIndex) {
		assert(aryOpeFiles != null);
		SVFileCheckoutByMeVersionNumberArray aryCheckoutbyMeVersion = new SVFileCheckoutByMeVersionNumberArray();
		for (int i = 0; i < aryFilesID.size(); i++) {
			SSVFileCheckoutByMeVersionNumber stFileCheckoutByMeVersion = new SSVFileCheckoutByMeVersionNumber();
			stFileCheckoutByMeVersion.m_lFileID = aryFilesID.get(i).longValue();
			aryCheckoutbyMeVersion.add(stFileCheckoutByMeVersion);
		}
		
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		int iErr = super.getFilesCheckoutByMeVersionNumber(aryCheckoutbyMeVersion, bdobCanceled, bdostrError);
		if (iErr != 0) {
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		// Assumes the server call keeps the request order, so position i still refers to
		// aryFilesID.get(i).
		for (int i = 0; i < aryCheckoutbyMeVersion.size(); i++) {
			Integer nMapedIndex = mapCheckoutByMeItemToAllItemIndex.get(i);
			SOperateFile stOpeFile = aryOpeFiles.get(nMapedIndex);
			SSVFileCheckoutByMeVersionNumber stFileCheckoutByMerVer = aryCheckoutbyMeVersion.get(i);
			stOpeFile.m_lVersionNumberCheckoutByMe = stFileCheckoutByMerVer.m_lVersionNumberCheckoutByMe;
		}
		return 0;
	}
	private boolean isLocalFileSameToServer(String strLocalFileFullName,
			int enumCompareFileBy, byte[] strServerFileChecksum,
			Calendar filetimeOnServerModification, Calendar  filetimeOnServerCheckin,
			int enumSetLocalFileTime) {
		return this.isLocalFileSameToServer(strLocalFileFullName,
				enumCompareFileBy, strServerFileChecksum,
				filetimeOnServerModification, filetimeOnServerCheckin,
				enumSetLocalFileTime, false);
	}
	
	/**
	 * enumCompareFileBy: 0 compares by time, 1 by MD5. Under time mode, enumSetLocalFileTime picks
	 * the rule: 0 means different only if the server check-in is later than the local
	 * modification, 1 needs an exact match with the server modification time, 2 an exact match
	 * with the check-in time. Both checksum arrays need at least 16 bytes.
	 */
	private boolean isLocalFileSameToServer(String strLocalFileFullName,
			int enumCompareFileBy, byte[] strServerFileChecksum,
			Calendar filetimeOnServerModification, Calendar  filetimeOnServerCheckin,
			int enumSetLocalFileTime, boolean bForceCompareByChecksumUnderCurrentTime) {
		boolean bSame = false;
		if (enumCompareFileBy == 0) {// compare by time
			Calendar filetimeLocalModification = Calendar.getInstance();
			this.getLocalFileModifiedTime(strLocalFileFullName,	filetimeLocalModification);

			if (enumSetLocalFileTime == 0) {
				// server checked in later than the local file was modified
				if (FILETIMECompare(filetimeOnServerCheckin,	filetimeLocalModification) > 0) {
					bSame = false;
				} else {
					// Local file is not older than the check-in. The checksum can still overrule
					// the time result when the caller forces it.
					if (bForceCompareByChecksumUnderCurrentTime) {
						MD5 md5 = new MD5();
						byte[] strLocalFileMd5Checksum = md5
								.getFileDigest(strLocalFileFullName);

						bSame = true;
						for (int i = 0; i < 16; i++) {
							if (strServerFileChecksum[i] != strLocalFileMd5Checksum[i]) {
								bSame = false;
								break;
							}
						}
					} else {
						bSame = true;
					}
				}
			} else if (enumSetLocalFileTime == 1) {
				// Exact millisecond equality, so a file system that rounds stored times makes the
				// files count as different.
				if (FILETIMECompare(filetimeOnServerModification,
						filetimeLocalModification) == 0)
					bSame = true;
				else
					bSame = false;
			} else if (enumSetLocalFileTime == 2) {
				if (FILETIMECompare(filetimeOnServerCheckin, filetimeLocalModification) == 0)
					bSame = true;
				else
					bSame = false;
			} else {
				assert (false);
				bSame = false;
			}
			
		} else if (enumCompareFileBy == 1) { // compare by MD5
			MD5 md5Checksum = new MD5();
			byte[] strLocalFileMd5Checksum = md5Checksum	.getFileDigest(strLocalFileFullName);

			bSame = true;
			for (int i = 0; i < 16; i++) {
				if (strServerFileChecksum[i] != strLocalFileMd5Checksum[i]) {
					bSame = false;
					break;
				}
			}
			
		} 
		else {
			assert (false);
			bSame = false;
		}
		return bSame;
	}

	private boolean isLocalFileReadOnly(String strLocalFileFullName) {
		File file = new File(strLocalFileFullName);
		return !file.canWrite();
	};

	/**
	 * Returns true when anything, even a plain file, exists at the path. Checking exists() after
	 * mkdirs() also covers a folder made meanwhile by someone else.
	 */
	private boolean createLocalFolderRecursively(String strLocalPath) {
		File fileToCreate = new File(strLocalPath);
		if (fileToCreate.exists())
			return true;
		fileToCreate.mkdirs();
		return fileToCreate.exists();
	}
	
	/**
	 * Positive when filetime1 is later. Example: 1000 ms and 400 ms give 600.
	 */
	private long FILETIMECompare(Calendar filetime1, Calendar filetime2) {
		return filetime1.getTimeInMillis() - filetime2.getTimeInMillis();
	}

	/**
	 * On success bdostrError holds "Completed". The output name is set before the length check, so
	 * the caller also receives it with error 30005.
	 */
	private int generateTempLocalItemName(String strServerItemFullName, int nVersionNumber, int nDiffIndex, BaseDataObject bdostrTempLocalItemFullName, BaseDataObject bdostrError)
	{
		assert(bdostrError != null && bdostrTempLocalItemFullName != null);
		String strTempDir = super.getTempDir();
		if (!isLocalDirAvailable(strTempDir))
		{
			bdostrError.setStringValue("Temp dir is not available");
			return 30015;
		}
		
		BaseDataObject bdostrParent = new BaseDataObject();
		BaseDataObject bdostrServerItemName = new BaseDataObject();
		// A name with no '/' is used whole as the item name.
		int nPos = strServerItemFullName.indexOf('/');
		if (nPos == -1)
		{
			bdostrServerItemName.setStringValue(strServerItemFullName);
		}
		else
		{
			analyzeSVPath(strServerItemFullName, bdostrParent, bdostrServerItemName);
		}
		// The current millis, the thread's string, the version and the diff index keep names apart
		// across threads, versions and diff sides of one item.
		String strTempItemName = "^_^~_~0918_" + System.currentTimeMillis() + Thread.currentThread().toString() + nVersionNumber + nDiffIndex + bdostrServerItemName.getStringValue();
		
		String strTempLocalFullName = strTempDir + (strTempDir.endsWith(File.separator)?"":File.separator) + strTempItemName;

		bdostrTempLocalItemFullName.setStringValue(strTempLocalFullName);
		// 260 characters is the limit checked for the full local path.
		if (strTempLocalFullName.length() > 260)
		{
			bdostrError.setStringValue("The name of local item " + strTempLocalFullName + " is too long");
			return 30005;
		}
		BaseDataObject bdobFileExist = new BaseDataObject();
		BaseDataObject bdobSameFolderExist = new BaseDataObject();
		// A leftover file or folder at the generated path is removed so the caller starts from an
		// empty slot.
		getLocalFileExistStatus(strTempLocalFullName, bdobFileExist, bdobSameFolderExist);
		if (bdobFileExist.getBooleanValue())
		{
			removeLocalFile(strTempLocalFullName);
		}
		if (bdobSameFolderExist.getBooleanValue())
		{
			deleteDir(strTempLocalFullName);
		}
		bdostrError.setStringValue("Completed");
		return 0;
	}

	private void removeLocalFile(String strLocalFileFullName) {
		File file = new File(strLocalFileFullName);
		file.delete();
	}
	
	/**
	 * Proves the folder is usable by creating and removing a subfolder in it, not just by checking
	 * that it exists.
	 */
	private boolean isLocalDirAvailable(String strLocalDir) {
		if (!createLocalFolderRecursively(strLocalDir)) {
			return false;
		}
		String strTempFolder = "HLL~_~122918^_^D";
		String strLocalTempFullName = strLocalDir
				+ (strLocalDir.endsWith(File.separator) ? "" : File.separator)
				+ strTempFolder;
		if (!createLocalFolderRecursively(strLocalTempFullName)) {
			return false;
		}
		this.deleteDir(strLocalTempFullName);
		return true;
	}
	
	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. listFiles is null
	 * for a plain file, so a file path is deleted directly.
	 */
	private void deleteDir(String strLocalDir) {
		File fileFolderToDelete = new File(strLocalDir);
		if (!fileFolderToDelete.exists()) {
			return;
		}
		File[] fileSubItems = fileFolderToDelete.listFiles();
		if (fileSubItems != null) {
			for (int i = 0; i < fileSubItems.length; i++) {
				if (fileSubItems[i].isDirectory()) {
					deleteDir(fileSubItems[i].getAbsolutePath());
				} else
					fileSubItems[i].delete();
			}
		}
		fileFolderToDelete.delete();
	}

	/**
	 * A directory with this name counts as not existing, with its own message in bdostrError.
	 */
	private boolean isLocalFileExists(String strLocalFileFullName,
			BaseDataObject bdostrError) {
		File file = new File(strLocalFileFullName);
		boolean bExist = file.exists();
		if (bExist) {
			if (file.isDirectory()) {
				bdostrError
						.setStringValue("A directory with the same name exists already");
				return false;
			}
			return true;
		} else {
			bdostrError.setStringValue("Local file \"" + strLocalFileFullName
					+ "\" not found");
			return false;
		}
	}
	
	/**
	 * The order matters: the local root is created, the server tree is read into a fresh
	 * DirectoryCache, file entries are collected from that cache, and only then are files fetched.
	 */
	private int getLatestProjectInner( String strProjectToGet, long lProjectID, String strLocalDirectory, 
									   boolean bRecursive, boolean bBuildTree, boolean bMakeWritable,
							           int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
							           SDiffMergeParameters stDiffMergeParameters,
							           BaseDataObject bdobCanceled, BaseDataObject bdostrError,
							           ItemOperateResultArray aryItemOperatorResult)
	{
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		assert(aryItemOperatorResult != null);
		if (!createLocalFolderRecursively(strLocalDirectory))
		{
			onSendStatusMessage("Failed to create folder " + strLocalDirectory, false);
			return 30007;
		}

		setPercentRange(0, 100);
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;
		int iGetSubFiles = super.getSubItemsFromCurrentParentProject(strProjectToGet, lProjectID, bOperateOnOnlyOneLevelSubFiles, bRecursive, 
			                                       true, arySubItemInfo, bdobParentProjectExist, bdobParentDeleted,
				                                   bdobCanceled, bdostrError);
		if (iGetSubFiles != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iGetSubFiles;
		}
		// Fails only when the parent is both missing and flagged deleted; any other combination
		// goes on with whatever sub-items came back.
		if (bdobParentProjectExist.getBooleanValue() == false && bdobParentDeleted.getBooleanValue() == true)
		{
			onSendStatusMessage("Project not found", false);
			return 30002;
		}

		DirectoryCache cache = new DirectoryCache();
		createProjectInDirectoryCacheRecursively(strProjectToGet, cache);
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo, strProjectToGet, bOperateOnOnlyOneLevelSubFiles, cache, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		OperateFileArray aryOpeFileToGet = new OperateFileArray();
		getAllSubFileInfoInDirectory(strProjectToGet, strLocalDirectory, bRecursive, bBuildTree, false, true, cache, aryOpeFileToGet);
		
		int iGet = getFilesInner(aryOpeFileToGet, false, false, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		
		// Per-file results are copied even when getFilesInner failed, and its code is still the
		// return value.
		copyOperateResult(aryOpeFileToGet, aryItemOperatorResult);
		if (bRecursive)
			getProjectOperateResult (aryItemOperatorResult, strProjectToGet, cache);
		else
		{
			// A non-recursive get reports the project itself as "Completed" whatever iGet was.
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = false;
			stItemOperateResult.m_iResult = 0;
			stItemOperateResult.m_strDescription = "Completed";
			stItemOperateResult.m_lItemID = lProjectID;
			stItemOperateResult.m_strItemFullName = strProjectToGet;
			aryItemOperatorResult.add(stItemOperateResult);
		}
		
		return iGet;
	}
	/**
	 * Appends a project's files before descending into its subprojects, so entries come out
	 * depth-first. Server paths are joined with "/", local paths with File.separator.
	 */
	private boolean getAllSubFileInfoInDirectory(String strParentProjectFullName, String strParentLocalDir, boolean bRecursive, boolean bOverrideWorkingFolder, boolean bIncludeSubFilesUnderCloakProject, boolean bCreateLocalDir, DirectoryCache cacheDirectory, OperateFileArray aryGetFiles)
	{
		assert(cacheDirectory != null);
		assert(aryGetFiles != null);
		
		if (!cacheDirectory.isProjectExist(strParentProjectFullName))
		{
			assert(false); 
			return false;
		}
		if (bCreateLocalDir)
		{
			this.createLocalFolderRecursively(strParentLocalDir);	
		}
		
		FileInfoCachedArray arySubFilesCacheInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strParentProjectFullName, arySubFilesCacheInfo);
		for (int i = 0; i < arySubFilesCacheInfo.size(); i++)
		{
			FileInfoCached infoFile = arySubFilesCacheInfo.get(i);
			SOperateFile stOperateFile = new SOperateFile();
			String strFileFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/")?"":"/") + infoFile.m_strFileName;
			stOperateFile.m_strFileOnServer = strFileFullName;
			stOperateFile.m_enumItemStatus = infoFile.m_enumFileStatus;
			stOperateFile.m_strCheckoutUsers = infoFile.m_strUser;
			stOperateFile.m_dateServerFileModification = infoFile.m_timeRemote;
			stOperateFile.m_dateServerFileCheckin = infoFile.m_timeCheckin;
			stOperateFile.m_bMergeable = infoFile.m_bMergeable;
			this.memcpy(stOperateFile.m_strFileMD5Checksum, infoFile.m_strMD5, 16);
			String strLocalFileFullName = strParentLocalDir + (strParentLocalDir.endsWith(File.separator)? "":File.separator) + infoFile.m_strFileName;
			stOperateFile.m_strLocalFile = strLocalFileFullName;
			stOperateFile.m_lFileID = infoFile.m_lFileID;
			stOperateFile.m_lVersionNumber = infoFile.m_lCurrentVersion;
			stOperateFile.m_lFileLength = infoFile.m_lFileSize;
			aryGetFiles.add(stOperateFile);
		}
		
		if (bRecursive)
		{
			ProjectInfoCachedArray aryProjectInfoCached = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName, aryProjectInfoCached);
			for (int j = 0; j < aryProjectInfoCached.size(); j++)
			{
				ProjectInfoCached infoProject = aryProjectInfoCached.get(j);
				String strSubProjectFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/")?"":"/") + infoProject.m_strProjectName;
				// Cloaked subprojects are skipped with a status message unless the caller asks to
				// include them.
				if (!bIncludeSubFilesUnderCloakProject && infoProject.m_bCloaked)
				{
					onSendStatusMessage("Project " + strSubProjectFullName + " is cloaked", false);
				}
				else
				{
					String strSubLocalDir;
					// When overriding, the local tree mirrors the server tree under
					// strParentLocalDir; otherwise each subproject goes to the working folder
					// stored in the cache.
					if (bOverrideWorkingFolder)
					{
						strSubLocalDir = strParentLocalDir + (strParentLocalDir.endsWith(File.separator)? "":File.separator) + infoProject.m_strProjectName;
					}
					else
						strSubLocalDir = cacheDirectory.getWorkingFolder(strSubProjectFullName);
					getAllSubFileInfoInDirectory(strSubProjectFullName, strSubLocalDir, bRecursive, bOverrideWorkingFolder, bIncludeSubFilesUnderCloakProject, bCreateLocalDir, cacheDirectory, aryGetFiles);	
				}
			}
		}
		
		return true;
	}
}
