package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Thin IDE-facing layer over the inherited low-level calls. Each public method clears any pending
 * cancel request and presets the error text to "Completed". It reports the result through
 * onSendStatusMessage, where the second argument is true exactly when the call returned
 * ESH_SUCCESS.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {
	private String m_strUserName;
	
	/**
	 * Doubles as its own comparator. A null first argument sorts before anything, a null second
	 * argument sorts after a non-null first, and non-null entries compare by server path ignoring
	 * case.
	 */
	private class OperateFileArray extends	ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{

		private static final long serialVersionUID = 6815246857774428410L;

		@Override
		public int compare(SOperateFile e1, SOperateFile e2) {
			if(e1==null)
				return -1;
			if(e2==null)
				return 1;
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
		
	}
	
	/**
	 * One file in a batch operation. Strings start empty and m_iResult starts at ESH_SUCCESS, so
	 * an untouched entry reads as succeeded. The Calendar fields stay null until set. The checksum
	 * buffer holds 16 bytes, the size of an MD5 digest.
	 */
	private class SOperateFile
	{
		SOperateFile()
		{
			m_strFileOnServer="";
			m_strLocalFile="";
			m_lFileID=0;
			m_lVersionNumber=0;
			m_iResult=ESH_SUCCESS;
			m_strDescription="";
			m_strCheckoutUsers="";
		}
		String m_strFileOnServer;
		String m_strLocalFile;
		long m_lFileID;
		long m_lVersionNumber;
		long m_lVersionNumberCheckoutByMe;
		long m_lFileLength;
		int m_enumItemStatus;
		String m_strCheckoutUsers;
		Calendar m_dateServerFileModification;
		Calendar m_dateServerFileCheckin;
		boolean m_bMergeable;
		byte[] m_strFileMD5Checksum=new byte[16];
		int m_iResult;
		String m_strDescription;
	}
	
	
	/**
	 * Order matters: list the server items, build the cache from the project path, apply the
	 * listing to it, then scan the local folder against that cache. Only after that are the files
	 * checked in. A missing or deleted project fails the whole call with
	 * ESH_FILEORPROJECTNOTFOUND.
	 */
	private int checkInProjectInner(String strProjectToCheckIn, long lProjectID,
			String strLocalDir, boolean bRecursive,
			boolean bOverrideWorkingFolder, boolean bKeepCheckout,
			boolean bRemoveLocalCopy, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling,
			String strComment, SDiffMergeParameters stDiffMergeParameter,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) {
		assert (bdobCanceled!=null&&bdostrError!=null&&aryItemOperatorResult!=null);
		int iErr;

		// get info of all items under the project
		// to check the status of the project
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();

		// The same one-level flag goes to the listing and to the cache update, so both cover the
		// same depth.
		boolean bOperareOnOnlyOnelevelSubFiles= !bRecursive;
		iErr = super.getSubItemsFromCurrentParentProject(
				// in
				strProjectToCheckIn, lProjectID,
				bOperareOnOnlyOnelevelSubFiles,
				bRecursive,
				true,

				// out
				arySubItemInfo,
				// out
				bdobParentProjectExist,
				// out
				bdobParentDeleted,
				// out
				bdobCanceled,
				// out
				bdostrError);

		if (iErr != ESH_SUCCESS) {
			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		if (!bdobParentProjectExist.getBooleanValue()||bdobParentDeleted.getBooleanValue()) {
			this.onSendStatusMessage("Project not found", false);
			return ESH_FILEORPROJECTNOTFOUND;
		}

		// update cache
		DirectoryCache cache = new DirectoryCache();
		// The project path must exist in the cache before the listing statuses are applied to it.
		createProjectInDirectoryCacheRecursively(
				strProjectToCheckIn,
				cache);
		// update subitem status according to tree
		iErr = updateDirectoryCacheFromTreeNodeArray(
				arySubItemInfo, strProjectToCheckIn,
				bOperareOnOnlyOnelevelSubFiles,
				cache,
				bdostrError);
		if (iErr != ESH_SUCCESS) {
			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		// get info of local directory
		OperateFileArray aryOpeFileToCheckin = new OperateFileArray();

		getAllSubFileInfoInDirectory(
				// in
				strProjectToCheckIn, strLocalDir,
						 bRecursive, bOverrideWorkingFolder, false, false, cache,
				// out
				aryOpeFileToCheckin);

		// check in
			iErr = checkInFilesInner(aryOpeFileToCheckin, false,
					strComment,
					bKeepCheckout,
					bRemoveLocalCopy,
					enumCompareFileBy, enumEOL, bUseReadOnly,
					enumSetLocalFileTime, enumCheckinUnchangedFileHandling,
					bFourceCheckin,
					stDiffMergeParameter,
					// out
					bdobCanceled, bdostrError);
			
			// Results are copied even when check-in failed, so callers still see per-file
			// outcomes.
			copyOperateResult(aryOpeFileToCheckin,aryItemOperatorResult);
			
			// add the project results
			if (bRecursive)
			{
				getProjectOperateResult(aryItemOperatorResult,
										strProjectToCheckIn,
										cache);
			}
			else
			{
				// need to update folder status
				SItemOperateResult stItemOperateResult=new SItemOperateResult();
				stItemOperateResult.m_bFile=false;
				stItemOperateResult.m_iResult=ESH_SUCCESS;
				stItemOperateResult.m_strDescription="Completed";
				stItemOperateResult.m_lItemID=lProjectID;
				stItemOperateResult.m_strItemFullName=strProjectToCheckIn;
				aryItemOperatorResult.add(stItemOperateResult);
			}

		return iErr;
	}
	
	/**
	 * aryProjectsToGet, aryProjectsID and aryLocalDirectory are parallel by index. The assert
	 * checks only names against directories, so aryProjectsID must be at least as long. Files from
	 * every project are gathered first and then fetched in one getFilesInner call. Any error
	 * before that call returns early and leaves aryOperatorResult untouched.
	 */
	private int getLatestProjectsInner(StringArray aryProjectsToGet,
			LongArray aryProjectsID, StringArray aryLocalDirectory,
			boolean bRecursive, boolean bBuildTree, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult)

	{
		
		assert (bdobCanceled!=null&&bdostrError!=null&&aryOperatorResult!=null);
		assert (aryProjectsToGet.size()==aryLocalDirectory.size());

		int iErr;
		setPercentRange(0, 100);
		OperateFileArray aryOpeAllFilesToGet = new OperateFileArray();
		for (int i = 0; i < aryProjectsToGet.size(); i++) {
			String strLocalDirectory = aryLocalDirectory.get(i);
			String strProjectFullName = aryProjectsToGet.get(i);
			// to create working folder
			{
				// The local folder is created before the project is checked, so it is created even
				// when the project turns out to be missing.
				if (!createLocalFolderRecursively(strLocalDirectory)) {

					this.onSendStatusMessage("Failed to create folder "
							+ strLocalDirectory, false);

					return ESH_CREATELOCALDIRECTORYFAILED;
				}
			}
			
			// get info of all items under the project
			// to check the status of the project
			SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
			BaseDataObject bdobParentProjectExist = new BaseDataObject();
			BaseDataObject bdobParentDeleted= new BaseDataObject();

			long lProjectID = aryProjectsID.get(i);
			boolean bOperateOnOnlyOneLevelSubFiles=!bRecursive;
			iErr = super.getSubItemsFromCurrentParentProject(
					// in
					strProjectFullName, lProjectID, 
					bOperateOnOnlyOneLevelSubFiles,
					bRecursive,
					true,
					// out
					arySubItemInfo,
					// out
					bdobParentProjectExist,
					// out
					bdobParentDeleted,
					// out
					bdobCanceled,
					// out
					bdostrError);
			if (iErr != ESH_SUCCESS) {
				this.onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}
			

			// A missing or deleted project is only skipped, and the message is sent as
			// non-failure. checkInProjectInner treats the same case as an error.
			if (!bdobParentProjectExist.getBooleanValue()
					||bdobParentDeleted.getBooleanValue()) {
				this.onSendStatusMessage("Project " + strProjectFullName
						+ " not found", true);
				continue;
			}

			// update cache
			DirectoryCache cache = new DirectoryCache();

			this.createProjectInDirectoryCacheRecursively(
					strProjectFullName,
					cache);
			// update subitem status according to tree
			iErr = this.updateDirectoryCacheFromTreeNodeArray(
					arySubItemInfo, strProjectFullName, 
					bOperateOnOnlyOneLevelSubFiles,
					cache,
					bdostrError);
			if (iErr != ESH_SUCCESS) {
				this.onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}

			// get info of local directory
			OperateFileArray aryOpeFileToGet = new OperateFileArray();

			// get latest
			this.getAllSubFileInfoInDirectory(
					// in
					strProjectFullName, strLocalDirectory, 
							bRecursive, bBuildTree, false, true, cache,
					// out
					aryOpeFileToGet);

			for (int j = 0; j < aryOpeFileToGet.size(); j++) {
				aryOpeAllFilesToGet.add(aryOpeFileToGet.get(j));
			}
		}

		// get files
		iErr = this.getFilesInner(aryOpeAllFilesToGet,
				false,
				false,
				bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling,
				enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError);

		copyOperateResult(aryOpeAllFilesToGet,aryOperatorResult);

		return iErr;
	}
	
	
	
	
	
	
	// connect to server
	public int connectToServerIdeInner(
			//in
			String strServer,
			int iPort,
			//out
			BaseDataObject bdoienumEncryptType,
			//out for hosting, it will tell trial
			BaseDataObject bdobOnlyTrial,
			//out, only for trial
			BaseDataObject bdolLeftTrialDays,
			//out for hosting, it will tell real server
			BaseDataObject bdobRealServer,
			//out for hosting, it will tell database server name
			BaseDataObject bdostrDBServerName,
			//out for hosting, it will tell db name
			BaseDataObject bdostrDBName,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError,
			boolean bHosting,
			String strCompanyName,
			// in
			int ienumProxyType,
			String strProxyServer, int iProxyPort,
			boolean bProxyNeedAuthentication, String strProxyUserName,
			String strProxyPassword
			
			) {
		super.clearCancelRequest();
		// Preset so that a success the low-level call does not describe still shows "Completed" in
		// the final status message.
		bdostrError.setStringValue("Completed");
		
		assert (bdoienumEncryptType != null
				&&bdobOnlyTrial!=null&&bdolLeftTrialDays!=null
				&&bdobCanceled!=null&&bdostrError!=null);

		onSendStatusMessage("Connecting to server...", true);

		int iErr = super.lowLevelConnectToServer(
				// in
				strServer, iPort,
				bdoienumEncryptType,
				bdobOnlyTrial,
				bdolLeftTrialDays,
				bdobRealServer,
				bdostrDBServerName,
				bdostrDBName,
				// out
				bdobCanceled,
				// out
				bdostrError,
				bHosting,
				strCompanyName,
				// in
				ienumProxyType,
				strProxyServer, iProxyPort,
				bProxyNeedAuthentication, strProxyUserName,
				strProxyPassword);

		onSendStatusMessage(bdostrError.getStringValue(), iErr == ESH_SUCCESS);

		return iErr;
	}
	
	public int getAllRepositoriesIdeInner(
			//out
			SVRepositoryInfoArray aryAllRepositoriesInfo,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError
			) {
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert (aryAllRepositoriesInfo != null
				&&bdobCanceled!=null&&bdostrError!=null);
		
		onSendStatusMessage("Getting repositories...", true);
		
		int iErr=super.getAllRepositories(
				// out
				aryAllRepositoriesInfo,
				// out
				bdobCanceled,
				// out
				bdostrError);
		
		onSendStatusMessage(
				bdostrError.getStringValue(),
				iErr==ESH_SUCCESS);
		
		return iErr;
	}
	
	
	// login
	public int loginIdeInner(
			// in
			String strUserName, String strPassword,
			byte[] strUserKey,
			// out : access a repository for the first time
			BaseDataObject bdobMustChangePassword,
			// out : if the password will expire by n days
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			//out, all the repositories; could be null
			SVRepositoryInfoArray paryAllRepository,
			
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobMustChangePassword != null
				&&bdosHowManyDaysLaterWillPasswordExpire !=null
				&& bdobCanceled!=null&&bdostrError!=null);

		onSendStatusMessage("Logging in ...", true);

		int iErr = super.lowLevelLogin(
				// in
				strUserName, strPassword,
				strUserKey,
				// out : access a repository for the first time
				bdobMustChangePassword,
				// out : if the password will expire by n days
				bdosHowManyDaysLaterWillPasswordExpire,
				//out, all the repositories
				paryAllRepository,
				// out
				bdobCanceled,
				// out
				bdostrError);

		// The stored user name changes only on success, so a failed login keeps the previous one.
		if(iErr==ESH_SUCCESS)
			m_strUserName=strUserName;
		
		onSendStatusMessage(bdostrError.getStringValue(),
					iErr == ESH_SUCCESS);

		return iErr;
	}

	/**
	 * Unlike the other wrappers this one asserts nothing, and its status message names the project
	 * being read.
	 */
	public int getSubItemsFromCurrentParentProjectIdeInner(
			// in
			String strProjectFullName, 
			// in
			long lProjectID,
			// in
			boolean bOnlyGetOneLevelSubFiles,
			// in
			boolean bRecursive,
			// in
			boolean bIncludeFilesInSubProjects,
			// out
			SVItemInfoArray arySubItems,
			// out
			BaseDataObject bdobParentProjectIsExisted,
			// out
			BaseDataObject bdobParentProjectIsDeleted,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError
			) 
	{

		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		this.onSendStatusMessage(
				"Updating " + strProjectFullName + "...", true);

		int iErr = super.getSubItemsFromCurrentParentProject(
				// in
				strProjectFullName, lProjectID, 
				bOnlyGetOneLevelSubFiles,
				bRecursive,
				bIncludeFilesInSubProjects,
				// out
				arySubItems,
				// out
				bdobParentProjectIsExisted,
				// out
				bdobParentProjectIsDeleted,
				// out
				bdobCanceled, bdostrError);

		this.onSendStatusMessage(
				bdostrError.getStringValue(),
				iErr == ESH_SUCCESS);

		return iErr;
	}

	public int changeFileTypeIdeInner(
			// in
			String strFileFullName, long lFileID,
			// in : true merge ; false, binary
			boolean bMergeable,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);

		onSendStatusMessage("Setting file type...", true);

		// low-level
		int iErr = super.setFileType(
				// in
				strFileFullName, lFileID, true, bMergeable, bdobCanceled,
				// out
				bdostrError);

		onSendStatusMessage(bdostrError.getStringValue(),
				iErr == ESH_SUCCESS);

		return iErr;
	}

	public int createProjectIdeInner(
			// in
			String strParentProjectFullName, long lParentProjectID,
			// in
			String strNewProjectName,
			// in
			String strComment,
			// out
			BaseDataObject bdolNewProjectID,
			// out
			BaseDataObject bdobExistedBeforeCreat,
			// out
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);

		onSendStatusMessage("Creating project...", true);

		int iErr = super.createProject(strParentProjectFullName,
				lParentProjectID, true, strNewProjectName, strComment,
				// out
				bdolNewProjectID,
				// out
				bdobExistedBeforeCreat, bdobCanceled,
				// out
				bdostrError);

		// When the name already exists, the error text is replaced and the status is reported as a
		// failure even if iErr is ESH_SUCCESS. iErr itself is returned unchanged.
		if (bdobExistedBeforeCreat.getBooleanValue() == true) {
			bdostrError.setStringValue("An item with the name "
					+ strNewProjectName + " exists already under item "
					+ strParentProjectFullName);
			onSendStatusMessage(bdostrError.getStringValue(), false);
		} else {
			onSendStatusMessage(bdostrError.getStringValue(),
					iErr == ESH_SUCCESS);
		}

		return iErr;
	}

	public int createProjectRecursivelyIdeInner(
			// in
			String strProjectFullName,
			// in
			String strComment,
			// out
			BaseDataObject bdolItemID,
			// out
			BaseDataObject bdobCanceled, 
			//out not in
			BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);
		
		// no status messages are sent here
		int iErr = super.createProjectRecursively(strProjectFullName,
				//in
				strComment,
				//out
				bdolItemID,
				// out
				bdobCanceled,
				//out not in
				bdostrError);

		return iErr;
	}

	// upload files
	public int addFilesIdeInner(
			//in
			StringArray aryServerFileFullName,
			//in
			StringArray aryLocalFileFullName,
			//in : this is essential for merge
			IntegerArray aryEnumFileType,
			
			//in
			boolean bUseReadOnly,
			//in
			String strComment,
			//in : comparison methods
			int enumCompareFileBy,
			//in
			int enumSetLocalFileTime,
			//in
			boolean bRemoveLocalCopy,
			//out
			BaseDataObject bdobCanceled, 
			//out
			BaseDataObject bdostrError,
			//out : returns items created and operation results
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// aryServerFileFullName and aryEnumFileType are read by the same index as
		// aryLocalFileFullName, so both must be at least as long as it.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null && bdostrError != null
				&& aryItemOperatorResult != null);

		aryItemOperatorResult.clear();

		onSendStatusMessage("Adding files...", true);

		OperateFileArray aryOpeFileToAdd = new OperateFileArray();
		StringArray aryProjectToCreate = new StringArray();

		for (int i = 0; i < aryLocalFileFullName.size(); i++) {
			String strLocalFileFullName = aryLocalFileFullName.get(i);
			String strServerFileFullName = aryServerFileFullName.get(i);

			SOperateFile stOpeFileToAdd = new SOperateFile();

			// Drops the first two characters, so every server name is expected to start with the
			// root "$/" used below. For example "$/src/a.c" becomes "src/a.c". A name shorter than
			// two characters throws StringIndexOutOfBoundsException.
			String strRelativeFileName = strServerFileFullName
					.substring(2);
			
			// Trailing and then leading slashes are stripped, so "$//src/a.c/" becomes "src/a.c"
			// before it is stored and split.
			while (strRelativeFileName.endsWith("/")) {
				strRelativeFileName = strRelativeFileName.substring(0,
						strRelativeFileName.length() - 1);
			}

			while (strRelativeFileName.startsWith("/")) {
				strRelativeFileName = strRelativeFileName.substring(1);
			}

			stOpeFileToAdd.m_strFileOnServer = strRelativeFileName;
			stOpeFileToAdd.m_strLocalFile = strLocalFileFullName;
			
			stOpeFileToAdd.m_bMergeable=isLocalFileMergeable(
					strLocalFileFullName, aryEnumFileType.get(i));

			

			aryOpeFileToAdd.add(stOpeFileToAdd);

			// Collect the parent project of the file to create
			{
				// -1 means the file sits directly under the root, which needs no project. For
				// example "src/sub/a.c" gives "src/sub".
				int nPos = strRelativeFileName.lastIndexOf('/');
				if (nPos == -1 || nPos == 0) {
					continue;
				}

				String strProjectToCreate = strRelativeFileName.substring(0,
						nPos);
				// Stripping again handles doubled separators. For example "src//a.c" yields
				// "src/", which becomes "src".
				while (strProjectToCreate.endsWith("/")) {
					strProjectToCreate = strProjectToCreate.substring(0,
							strProjectToCreate.length() - 1);
				}

				while (strProjectToCreate.startsWith("/")) {
					strProjectToCreate = strProjectToCreate.substring(1);
				}

				// Parent projects are kept unique ignoring case, the same rule
				// OperateFileArray.compare uses for server paths. The scan is linear, so n files
				// cost up to n*n comparisons.
				boolean bAddCreateProject = true;
				for (int indexCreate = 0; indexCreate < aryProjectToCreate
						.size(); indexCreate++) {

					if (strProjectToCreate.compareToIgnoreCase(aryProjectToCreate.get(indexCreate)) == 0) {
						bAddCreateProject = false;
						break;
					}
				}

				if (bAddCreateProject) {
					aryProjectToCreate.add(strProjectToCreate);
				}
			}

		}
		
		StringArray aryProjectRealToCreate=new StringArray();
		
		expandProjectToCreateWhenAddFiles(aryProjectToCreate,aryProjectRealToCreate);
		

		// get root project id
		BaseDataObject bdolItemID = new BaseDataObject();
		// If the root lookup fails, the method returns with no status message, and
		// aryItemOperatorResult stays empty after the clear above.
		int iErr = this.getItemID("$/", bdolItemID, bdostrError);
		if (iErr != ESH_SUCCESS) {
			return iErr;
		}
		long lParentProjectID = bdolItemID.getLongValue();

		LongArray aryProjectToCreateID = new LongArray();

		int iAddFile = addFilesInner("$/", lParentProjectID, aryOpeFileToAdd,
				aryProjectRealToCreate, bUseReadOnly, strComment,
				enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy,
				aryProjectToCreateID,
				// out
				bdobCanceled,
				// out
				bdostrError,
				// out, return operation results
				aryItemOperatorResult);

		
		// Per-file results are copied only on success. On failure aryItemOperatorResult holds only
		// what addFilesInner itself wrote.
		if (iAddFile == ESH_SUCCESS) {
			onSendStatusMessage("Add files completed", true);
		
			copyOperateResult(aryOpeFileToAdd,aryItemOperatorResult);
		} 

		return iAddFile;
	}
	
	
	/**
	 * Looks up one item and can fail at two levels. A failed request returns its own code.
	 * Otherwise the per-item m_iResult is returned and bdostrError is overwritten with the
	 * per-item description, even on success. Cancellation goes into a local object and never
	 * reaches the caller.
	 */
	private int getItemID(
			String strItemFullName, 
			boolean bDeleted,
			//out
			BaseDataObject bdolItemID,
			//out
			BaseDataObject bdostrError) {

		SSVGetItemIDFromItemFullName stItemIDFromFullName = new SSVGetItemIDFromItemFullName();
		stItemIDFromFullName.m_strItemFullName = strItemFullName;
		stItemIDFromFullName.m_bDeleted=bDeleted;

		SVGetItemIDFromItemFullNameArray aryItemsID = new SVGetItemIDFromItemFullNameArray();
		aryItemsID.add(stItemIDFromFullName);

		BaseDataObject bdobCanceled = new BaseDataObject();

		int iErr = getItemIDFromItemFullNameInner(aryItemsID,
				// out
				bdobCanceled,
				// out
				bdostrError);
		if (iErr != ESH_SUCCESS) {
			return iErr;
		}

		bdolItemID.setLongValue(stItemIDFromFullName.m_lItemID);

		bdostrError.setStringValue(stItemIDFromFullName.m_strDescription);

		return stItemIDFromFullName.m_iResult;
	}
	
	private int getItemID(
			String strItemFullName, 
			//out
			BaseDataObject bdolItemID,
			//out
			BaseDataObject bdostrError) {
		// Looks up the item with m_bDeleted set to false.
		return getItemID(strItemFullName,false,bdolItemID,bdostrError);
		
	}

	
	private int getItemIDFromItemFullNameInner(
				//in/out
				SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
				// out
				BaseDataObject bdobCanceled,
				// out
				BaseDataObject bdostrError
			)
	{
		int iErr=super.getItemIDFromItemFullName(
				//in/out
				aryItemIDFromItemFullName,
				// out
				bdobCanceled,
				// out
				bdostrError
		);
		
		// Status is sent only on failure, prefixed so the message shows which step failed.
		if(iErr!=ESH_SUCCESS)
			this.onSendStatusMessage("Getting Items ID... "
					+bdostrError.getStringValue(), false);
		
		return iErr;
	}

	private boolean m_bSendErrorMessageWhenGetItemID = true;
	
	
	

	/**
	 * ESH_SUCCESS is compared with results of the inherited calls, so it must equal the value they
	 * return on success.
	 */
	private static final int ESH_SUCCESS = 0;
	private static final int ESH_GENERAL_ERROR = 1;
	private static final int ESH_FILEORPROJECTNOTFOUND = 30002;
	private static final int ESH_LOCALDIRECTORYNOTFOUND = 30003;
	private static final int ESH_LOCALFILENOTFOUND = 30004;
	private static final int ESH_LOCALPATHTOOLONG = 30005;
	private static final int ESH_CREATEPROJECTFAILED = 30006;
	private static final int ESH_CREATELOCALDIRECTORYFAILED = 30007;
	private static final int ESH_MERGEFILEFAILED = 30008;
	private static final int ESH_GETLOCALFILETIMEFAILED = 30009;
	private static final int ESH_GETCHECKSUMFAILED = 30010;
	private static final int ESH_FILEORPROJECTEXISTS = 30011;
	private static final int ESH_LOCALDIRECTORYEXISTS = 30012;
	private static final int ESH_CANNOTRENAMEROOT = 30013;
	private static final int ESH_CANNOTMOVEROOT = 30014;
	private static final int ESH_TEMPDIRECTORYNOTAVAILABLE = 30015;
	private static final int ESH_CANCELED = 30016;
	private static final int ESH_LOCALDIRECTORYCANNOTBEADDED = 30017;
	private static final int ESH_GETLOCALFILESIZEFAILED = 30021;
	private static final int ESH_UNDOCHECKOUTPINNEDITEM = 30022;
	private static final int ESH_CHECKOUTPINNEDITEM = 30023;
	private static final int ESH_CHECKINPINNEDITEM = 30024;
	private static final int ESH_RESTRICTIONADDFILECOUNT = 30029;
	private static final int ESH_RESTRICTIONADDTOTALFILESIZE = 30030;
}
