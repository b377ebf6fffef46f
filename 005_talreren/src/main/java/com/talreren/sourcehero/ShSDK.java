package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;

import java.util.Calendar;

/**
 * Facade over ShSDKLevel. Every public operation forwards its arguments in the same order and
 * returns the delegate's int status; login and the listing methods treat 0 as success. Results
 * come back through the BaseDataObject and array parameters the caller passes in.
 */
public class ShSDK {
	/**
	 * Connection details from the last connectToServer call, kept for login. Until then the flag
	 * is false and the three names are null.
	 */
	private boolean m_bRealServer = false;
	private String m_strDBServerName = null;
	private String m_strServerName = null;
	private String m_strDBName = null;

	/**
	 * Created eagerly, yet every public method still re-creates it when null before delegating, so
	 * no call depends on construction order. The delegate is given this instance.
	 */
	private ShSDKLevel shSDKLevel = new ShSDKLevel(this);

	// Callbacks with empty default behaviour; subclasses may override them.
	public void promptUndoCheckoutChangedFile(BaseDataObject result, BaseDataObject info, String path) {
	}

	public void promptCheckinOrUndoUnchangedFile(BaseDataObject result, BaseDataObject info, String path) {
	}

	public void promptLeaveOrReplaceModifiedFile(BaseDataObject result, BaseDataObject info, boolean isCheckedOut,
			String repositoryPath) {
	}

	public void onSendStatusMessage(String message, boolean isWarning) {
	}

	public void onPercentDone(int percent) {
	}

	/**
	 * Like every operation below, this creates the delegate on demand and returns its status
	 * unchanged.
	 */
	public int setFileType(String fileName, boolean forceText, BaseDataObject originalStatus, BaseDataObject detail) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.setFileType(fileName, forceText, originalStatus, detail);
	}

	public int getFileCheckoutStatus(String fileName, SVFileCheckoutStatusArray operate, BaseDataObject status, BaseDataObject detail) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileCheckoutStatus(fileName, operate, status, detail);
	}

	/**
	 * Cancellation goes to the same delegate instance that every other method uses, because the
	 * field is replaced only when it is null.
	 */
	public void requestCancel() {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		shSDKLevel.cancel();
	}

	public int recoverItems(StringArray items, BaseDataObject totalFolder, BaseDataObject totalSizeKb,
			ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.recoverItems(items, totalFolder, totalSizeKb, results);
	}

	public int purgeItems(StringArray items, BaseDataObject totalFile, BaseDataObject totalSizeKb,
			ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.purgeItems(items, totalFile, totalSizeKb, results);
	}

	public int isProjectExistsOnServer(String project, BaseDataObject result, BaseDataObject totalProject, BaseDataObject totalFile) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.isProjectExistsOnServer(project, result, totalProject, totalFile);
	}

	public int getFileShareLinks(String path, SVFileShareLinkArray links, BaseDataObject total,
			BaseDataObject isServerNewerVersion) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileShareLinks(path, links, total, isServerNewerVersion);
	}

	public int getFileGeneralInfo(String target, BaseDataObject fileCount, BaseDataObject directoryCount,
			Calendar lastModifiedTime, BaseDataObject lastModifiedUser, BaseDataObject createdTime,
			BaseDataObject revisions, BaseDataObject checkedOutDirectoryCount) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileGeneralInfo(target, fileCount, directoryCount, lastModifiedTime, lastModifiedUser,
				createdTime, revisions, checkedOutDirectoryCount);
	}

	public int getProjectGeneralInfo(String project, BaseDataObject size, BaseDataObject filesToUpload,
			BaseDataObject checkoutAll, BaseDataObject fileCount, BaseDataObject directoryCount,
			BaseDataObject lastModifiedUser, Calendar lastModifiedTime, BaseDataObject revisions,
			SVDeletedItemGeneralInfoArray deletedItems, BaseDataObject totalCheckedOutDirectoryCount,
			BaseDataObject totalCheckedOutFileCount) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getProjectGeneralInfo(project, size, filesToUpload, checkoutAll, fileCount, directoryCount,
				lastModifiedUser, lastModifiedTime, revisions, deletedItems, totalCheckedOutDirectoryCount,
				totalCheckedOutFileCount);
	}

	public int moveProject(String sourceProject, String targetProject, String comment, BaseDataObject total,
			BaseDataObject numAccessedFiles) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.moveProject(sourceProject, targetProject, comment, total, numAccessedFiles);
	}

	public int moveFiles(StringArray sourceRepositoryPaths, String targetRepositoryPath, String comment,
			BaseDataObject totalFiles, BaseDataObject totalSizeKb, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.moveFiles(sourceRepositoryPaths, targetRepositoryPath, comment, totalFiles, totalSizeKb,
				results);
	}

	public int getFileHistory(String repositoryPath, StringArray users, int maxNumVersion, boolean forward,
			String changeSet, HistoryOrderByArray orderBy, BaseDataObject totalHistory, HistoryArray historyArray,
			BaseDataObject isServerNewerVersion, BaseDataObject numAccessedFiles, Calendar from, Calendar to) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		// getFileHistory forwards to queryHistory, and the two project history methods below
		// forward to getVersionHistory and getItemHistory. The delegate's method names differ from
		// this API's.
		return shSDKLevel.queryHistory(repositoryPath, users, maxNumVersion, forward, changeSet, orderBy, totalHistory,
				historyArray, isServerNewerVersion, numAccessedFiles, from, to);
	}

	public int getProjectHistoryByVersion(String sessionTag, HistoryArray history, BaseDataObject totalFiles,
			BaseDataObject totalAccessedFiles, Calendar from, Calendar to) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getVersionHistory(sessionTag, history, totalFiles, totalAccessedFiles, from, to);
	}

	public int getProjectHistoryByItem(String repositoryPath, boolean isSubitem, StringArray users, StringArray labels,
			StringArray changeSets, int maxNumberVersion, boolean isForward, String sortNames,
			HistoryOrderByArray orderBy, HistoryArray historyArray, BaseDataObject totalis, BaseDataObject project,
			Calendar from, Calendar to) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getItemHistory(repositoryPath, isSubitem, users, labels, changeSets, maxNumberVersion,
				isForward, sortNames, orderBy, historyArray, totalis, project, from, to);
	}

	public int branchFiles(StringArray repositoryPaths, String branchName, BaseDataObject totalFile,
			BaseDataObject totalSizeKb, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.branchFiles(repositoryPaths, branchName, totalFile, totalSizeKb, results);
	}

	public int setPassword(String password, BaseDataObject dummyData1, BaseDataObject dummyData2) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.changePassword(password, dummyData1, dummyData2);
	}

	public int labelProject(String comment, long version, String label, String path, BaseDataObject project,
			BaseDataObject num) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.labelProject(comment, version, label, path, project, num);
	}

	public int labelFiles(StringArray options, long[] labels, String mask, String path, BaseDataObject automerge,
			BaseDataObject isApplied, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.labelFiles(options, labels, mask, path, automerge, isApplied, results);
	}

	public int shareFilesTo(String recipients, StringArray users, boolean recursive, String permission,
			BaseDataObject totalDirectories, BaseDataObject totalLinks, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.shareFilesTo(recipients, users, recursive, permission, totalDirectories, totalLinks, results);
	}

	public int shareProjectTo(String project, String recipients, String options, boolean isServerNewerVersion,
			boolean sessionTag, String alternateSessionTag, BaseDataObject emailSendPriorityLevel,
			BaseDataObject flagResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.shareProjectTo(project, recipients, options, isServerNewerVersion, sessionTag,
				alternateSessionTag, emailSendPriorityLevel, flagResult);
	}

	public int isFileSameAsOnServer(String repositoryPath, String clientPath, BaseDataObject result, int timeoutSec,
			int level, int retryTimes, BaseDataObject totalProject, BaseDataObject totalFile) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.isFileSameAsOnServer(repositoryPath, clientPath, result, timeoutSec, level, retryTimes,
				totalProject, totalFile);
	}

	public int unpinFile(String projects, BaseDataObject files, BaseDataObject path, BaseDataObject totalKB) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.unpinFile(projects, files, path, totalKB);
	}

	public int pinFile(String closure, long label, BaseDataObject automerge, BaseDataObject dummyData,
			BaseDataObject linkedProjectClosure) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.pinFile(closure, label, automerge, dummyData, linkedProjectClosure);
	}

	public int renameProject(String dirRepositoryPath, String newName, BaseDataObject result, BaseDataObject totalDir) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.renameProject(dirRepositoryPath, newName, result, totalDir);
	}

	public int renameFile(String closure, String dummyStrBuff, BaseDataObject result, BaseDataObject totalDD) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.renameFile(closure, dummyStrBuff, result, totalDD);
	}

	public int deleteProject(StringArray repositoryPaths, boolean isSubitem, BaseDataObject totalDir,
			BaseDataObject filesUpload, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.deleteProject(repositoryPaths, isSubitem, totalDir, filesUpload, results);
	}

	public int deleteFiles(StringArray option3s, boolean closure, BaseDataObject totalDir, BaseDataObject filesUpload,
			ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.deleteFiles(option3s, closure, totalDir, filesUpload, results);
	}

	public int undoCheckoutFiles(StringArray options, StringArray clientPaths, int timeoutSec, int level, int maxRetry,
			int numThreads, boolean dummyData, int interval, BaseDataObject totalDD, BaseDataObject totalFile,
			ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.undoCheckoutFiles(options, clientPaths, timeoutSec, level, maxRetry, numThreads, dummyData,
				interval, totalDD, totalFile, results);
	}

	public int undoCheckoutProject(String sessionTag, String clientPath, boolean recursive, int timeoutSec, int level,
			int maxRetry, int numThreads, boolean dummyData, int interval, BaseDataObject totalProject,
			BaseDataObject totalFile, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.undoCheckoutProject(sessionTag, clientPath, recursive, timeoutSec, level, maxRetry,
				numThreads, dummyData, interval, totalProject, totalFile, results);
	}

	public int checkInFiles(StringArray options, StringArray clientPaths, boolean timeoutSec, boolean overwrite,
			int level, int maxRetry, boolean numThreads, int interval, int maxError, String sessionTag,
			SDiffMergeParameters alternateSessionTag, boolean dummyData2, BaseDataObject timestampOnServerdemoryKB,
			BaseDataObject totalProject, ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkInFiles(options, clientPaths, timeoutSec, overwrite, level, maxRetry, numThreads,
				interval, maxError, sessionTag, alternateSessionTag, dummyData2, timestampOnServerdemoryKB, totalProject,
				results);
	}

	public int checkInProject(String path, String sourceClientPath, boolean recursive, boolean timeoutSec,
			boolean overwrite, int level, int maxRetry, boolean numThreads, int interval, int maxError,
			String sessionTag, SDiffMergeParameters alternateSessionTag, boolean zipOnServer,
			BaseDataObject timestampOnServerdemoryKB, BaseDataObject totalPrompts,
			ItemOperateResultArray directoryLockUser) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkInProject(path, sourceClientPath, recursive, timeoutSec, overwrite, level, maxRetry,
				numThreads, interval, maxError, sessionTag, alternateSessionTag, zipOnServer,
				timestampOnServerdemoryKB, totalPrompts, directoryLockUser);
	}

	public int checkoutFiles(StringArray repositoryPaths, StringArray newClientPaths, boolean makeReadonly,
			String sourceFile, boolean timeoutSec, int keepCleanTimestamp, int recursive, int checkoutAllTimestamp,
			int recursive2, BaseDataObject flag, BaseDataObject subProjects, ItemOperateResultArray checkedOutFiles) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkoutFiles(repositoryPaths, newClientPaths, makeReadonly, sourceFile, timeoutSec,
				keepCleanTimestamp, recursive, checkoutAllTimestamp, recursive2, flag, subProjects, checkedOutFiles);
	}

	public int checkoutProject(String pSrc, String pDest, String sessionTag, boolean isReadOnly, boolean timeoutSec,
			boolean revisions, int keepCleanTimestamp, int recursive, int checkoutAllTimestamp, int recursive2,
			BaseDataObject overwrite, BaseDataObject fileSizeKb, ItemOperateResultArray directoryLockUser) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkoutProject(pSrc, pDest, sessionTag, isReadOnly, timeoutSec, revisions,
				keepCleanTimestamp, recursive, checkoutAllTimestamp, recursive2, overwrite, fileSizeKb,
				directoryLockUser);
	}

	public int getLatestProjects(StringArray file, StringArray sessionTag, boolean options, boolean flag,
			int verbose, int keepCleanTimestamp, int checkoutAllTimestamp, int recursive,
			SDiffMergeParameters mergeParam, BaseDataObject totalProject, BaseDataObject totalFile,
			ItemOperateResultArray results) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestProjects(file, sessionTag, options, flag, verbose, keepCleanTimestamp,
				checkoutAllTimestamp, recursive, mergeParam, totalProject, totalFile, results);
	}

	public int getLatestProject(String sessionTag, String filePattern, boolean timeoutSec, boolean compounds,
			int maxUploadBufferSizeBlowFishKB, int timeoutSecChecksum, int verbose, int softwareId,
			SDiffMergeParameters labeled, BaseDataObject timestampOnServerdemoryKB, BaseDataObject secondsLeft,
			ItemOperateResultArray directoryLockUser) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestProject(sessionTag, filePattern, timeoutSec, compounds, maxUploadBufferSizeBlowFishKB,
				timeoutSecChecksum, verbose, softwareId, labeled, timestampOnServerdemoryKB, secondsLeft,
				directoryLockUser);
	}

	public int getOldVersionProjectByLabel(String sessionTag, String softwareId, String filePattern, boolean timeoutSec,
			boolean localPath, int checksumComputer, int verboseMode, int keepCleanTimestamp, int labeled,
			SDiffMergeParameters mergeParam, BaseDataObject timestampOnServerdemoryKB, BaseDataObject secondsLeft,
			ItemOperateResultArray mappingTable) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionProjectByLabel(sessionTag, softwareId, filePattern, timeoutSec, localPath,
				checksumComputer, verboseMode, keepCleanTimestamp, labeled, mergeParam, timestampOnServerdemoryKB,
				secondsLeft, mappingTable);
	}

	public int getOldVersionProjectByVersion(String sessionTag, String sessionTag_dst, long version,
			boolean timeoutSec, boolean isForSharedRepository, int checksumComputer, int verboseMode,
			int keepCleanTimestamp, int objectId, SDiffMergeParameters mergeParam,
			BaseDataObject timestampOnServerdemoryKB, BaseDataObject localVersionPath,
			ItemOperateResultArray modificationTimestamp) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionProjectByVersion(sessionTag, sessionTag_dst, version, timeoutSec,
				isForSharedRepository, checksumComputer, verboseMode, keepCleanTimestamp, objectId, mergeParam,
				timestampOnServerdemoryKB, localVersionPath, modificationTimestamp);
	}

	public int getOldVersionFileByVersion(String sessionTag, long version, String filePattern_dst,
			boolean timeoutSec, int checksumComputer, int verboseMode, int keepCleanTimestamp, int recursive,
			SDiffMergeParameters mergeParam, BaseDataObject timestampOnServerdemoryKB,
			BaseDataObject localVersionPath) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionFileByVersion(sessionTag, version, filePattern_dst, timeoutSec,
				checksumComputer, verboseMode, keepCleanTimestamp, recursive, mergeParam, timestampOnServerdemoryKB,
				localVersionPath);
	}

	public int getOldVersionFileByLabel(String sessionTag, String newLocalPath, String sessionTag_dst,
			boolean timeoutSec, int checksumComputer, int verboseMode, int keepCleanTimestamp, int labeled,
			SDiffMergeParameters mergeParam, BaseDataObject timestampOnServerdemoryKB, BaseDataObject secondsLeft) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionFileByLabel(sessionTag, newLocalPath, sessionTag_dst, timeoutSec,
				checksumComputer, verboseMode, keepCleanTimestamp, labeled, mergeParam, timestampOnServerdemoryKB,
				secondsLeft);
	}

	/**
	 * The second option is always passed as false; only the encryption flag is set by the caller.
	 */
	public void setTransportationOption(boolean useEncryption) {
		if (this.shSDKLevel == null)
			this.shSDKLevel = new ShSDKLevel(this);
		this.shSDKLevel.setOptions(useEncryption, false);
	}

	public void setTempDir(String scratchDir) {
		if (this.shSDKLevel == null)
			this.shSDKLevel = new ShSDKLevel(this);
		this.shSDKLevel.setRootPath(scratchDir);
	}

	public int getFileListFromParentProject(String projectPath, StringArray fileList, BaseDataObject status,
			BaseDataObject error) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject isFolder = new BaseDataObject();
		// A nonzero result from validatePath is returned as is and leaves fileList untouched. A
		// path that does not exist gives 0 with nothing added. Names are appended, so entries
		// already in fileList stay in place.
		int ret = shSDKLevel.validatePath(projectPath, true, false, true, exists, isFolder, status, error);
		if (ret != 0)
			return ret;
		if (exists.getBooleanValue()) {
			com.talreren.directorycache.FileInfoCachedArray entries = new com.talreren.directorycache.FileInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getFilesInfoInProject(projectPath, entries);
			for (int i = 0; i < entries.size(); i++) {
				com.talreren.directorycache.FileInfoCached dirCacheEntry = (com.talreren.directorycache.FileInfoCached) entries.get(i);
				// A slash is inserted only when the parent path lacks one, so "proj" and "proj/"
				// both yield "proj/readme.txt" for an entry named "readme.txt".
				fileList.add(projectPath + (projectPath.endsWith("/") ? "" : "/") + dirCacheEntry.m_strFileName);
			}
		}
		return ret;
	}

	public int getSubProjectsFromParentProjectRecursively(String projectPath, StringArray subProjectList,
			BaseDataObject status, BaseDataObject error) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject isFolder = new BaseDataObject();
		// Same contract as the file listing, but with different validation flags. The recursion
		// below adds every nested level the directory cache reports, not only the direct children.
		int ret = shSDKLevel.validatePath(projectPath, false, true, false, exists, isFolder, status, error);
		if (ret != 0)
			return ret;
		if (exists.getBooleanValue()) {
			com.talreren.directorycache.ProjectInfoCachedArray dirCacheEntries = new com.talreren.directorycache.ProjectInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getSubProjectsInfo(projectPath, dirCacheEntries);
			getSubProjectsFullNameRecursively(projectPath, dirCacheEntries, subProjectList);
		}
		return ret;
	}

	/**
	 * Depth-first, pre-order walk: each directory is added before its children, so for a project
	 * "p" holding "a", which holds "b", the list gets "p/a" and then "p/a/b". Recursion depth
	 * follows the folder depth. It calls the delegate directly and relies on the public caller
	 * having created it.
	 */
	private void getSubProjectsFullNameRecursively(String parentPath,
			com.talreren.directorycache.ProjectInfoCachedArray dirCacheEntries, StringArray subProjectList) {
		for (int i = 0; i < dirCacheEntries.size(); ++i) {
			com.talreren.directorycache.ProjectInfoCached it = (com.talreren.directorycache.ProjectInfoCached) dirCacheEntries.get(i);
			String fullPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + it.m_strProjectName;
			subProjectList.add(fullPath);
			com.talreren.directorycache.ProjectInfoCachedArray subDirs = new com.talreren.directorycache.ProjectInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getSubProjectsInfo(fullPath, subDirs);
			getSubProjectsFullNameRecursively(fullPath, subDirs, subProjectList);
		}
	}

	public int getFileCountInProject(String projectPath, BaseDataObject fileCount, BaseDataObject status,
			BaseDataObject error) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject isFolder = new BaseDataObject();
		int ret = shSDKLevel.validatePath(projectPath, true, false, true, exists, isFolder, status, error);
		if (ret != 0)
			return ret;
		if (exists.getBooleanValue()) {
			com.talreren.directorycache.FileInfoCachedArray entries = new com.talreren.directorycache.FileInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getFilesInfoInProject(projectPath, entries);
			// fileCount is written only when the path exists. Otherwise it keeps whatever value
			// the caller put in it, and the method still returns 0.
			fileCount.setIntValue(entries.size());
		}
		return ret;
	}

	public int login(String serverUrl, String username, String itemPath, String keyString, BaseDataObject status,
			BaseDataObject error, BaseDataObject desireLog, BaseDataObject warnings) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		// Derive the session key from the client key and the connected server before authenticating.
		ClientKey key = new ClientKey();
		// The key string must be imported into the ClientKey before the fetch below, which reads
		// from it.
		key.importKeyFile(keyString, new BaseDataObject());
		// This 16-byte buffer is filled by getKeyInfo and then handed to authenticate as the
		// key, so the fetch must come before authentication.
		byte[] keyBuf = new byte[16];
		BaseDataObject ivBuf = new BaseDataObject();
		BaseDataObject keyProductId = new BaseDataObject();
		Calendar expiration = Calendar.getInstance();
		BaseDataObject error2 = new BaseDataObject();
		// The first argument is the negation of the flag stored by connectToServer, so before any
		// connection it is true and the server and database names passed here are still null.
		// Which values reach the key lookup therefore depends on connectToServer having run first
		// on this instance.
		key.getKeyInfo(!m_bRealServer, serverUrl, m_strDBServerName, m_strServerName,
				m_strDBName, keyBuf, ivBuf, keyProductId, expiration, error2);
		SVRepositoryInfoArray sVRepositoryInfoArray = new SVRepositoryInfoArray();
		int ret = shSDKLevel.authenticate(serverUrl, username, keyBuf, status, error, sVRepositoryInfoArray, desireLog,
				warnings);
		// Only after a successful authentication does login go on to look up the item. An empty
		// itemPath skips that step and returns the authentication result, while a null itemPath
		// throws NullPointerException.
		if (ret == 0 && itemPath.length() > 0) {
			ret = shSDKLevel.getItemInfo(itemPath, desireLog, warnings);
		}
		return ret;
	}

	public int connectToServer(String host, int port, BaseDataObject address, BaseDataObject username,
			BaseDataObject password, BaseDataObject useRealServer, BaseDataObject dbServerName, BaseDataObject dbName,
			BaseDataObject proxyName, BaseDataObject proxyPasswordEncrypted, boolean useProxy, String proxyHost,
			int proxyPort, String proxyUsername, int proxyAuthPort, boolean trustServer, String keyfile,
			String debugLog) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);

		int ret = shSDKLevel.connect(host, port, address, username, password, useRealServer, dbServerName, dbName,
				proxyName, proxyPasswordEncrypted, useProxy, proxyHost, proxyPort, proxyUsername, proxyAuthPort,
				trustServer, keyfile, debugLog);
		// These fields are overwritten after every connect attempt, whatever its return code, and
		// login reads them later; a failed connect still replaces the values kept from an earlier
		// successful one. The three output objects must be non-null, since they are read right
		// after the call. The server name kept is the host argument, not the address output.
		m_bRealServer = useRealServer.getBooleanValue();
		m_strDBServerName = dbServerName.getStringValue();
		m_strServerName = host;
		m_strDBName = dbName.getStringValue();

		return ret;
	}

	public int getAllRepositories(SVRepositoryInfoArray repositoryInfoArray, BaseDataObject securityFlag,
			BaseDataObject errorSeverity) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getRepositories(repositoryInfoArray, securityFlag, errorSeverity);
	}

	public int createProject(String projectRootPath, String repositoryPath, String description, BaseDataObject tag,
			BaseDataObject isProjectLinked) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.createProject(projectRootPath, repositoryPath, description, tag, isProjectLinked);
	}

	public int addFiles(StringArray parent, StringArray flags, IntegerArray comment, boolean startIndex,
			String sessionTag, int chunkSize, int timeoutSec, boolean cancel, BaseDataObject dummyData1,
			BaseDataObject clientHashTable, ItemOperateResultArray changeSet) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.addFiles(parent, flags, comment, startIndex, sessionTag, chunkSize, timeoutSec, cancel,
				dummyData1, clientHashTable, changeSet);
	}

	public int addFolder(String startPath, String destPath, boolean revert, String sessionTag, boolean timeout,
			int number, int maxRetry, int numThreads, boolean dummyData, BaseDataObject projectHashTable,
			BaseDataObject closure, ItemOperateResultArray converted) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.addFolder(startPath, destPath, revert, sessionTag, timeout, number, maxRetry, numThreads,
				dummyData, projectHashTable, closure, converted);
	}

	public int getLatestFiles(StringArray projectPath, StringArray clientPaths, boolean bTransfer, int keepTTL, int Hop,
			int hashCode, int sessionTag, SDiffMergeParameters mergeParam, BaseDataObject result,
			BaseDataObject charsetNameBin, ItemOperateResultArray directoryLockUser) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestFiles(projectPath, clientPaths, bTransfer, keepTTL, Hop, hashCode, sessionTag,
				mergeParam, result, charsetNameBin, directoryLockUser);
	}

}
