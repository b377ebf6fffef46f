package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SHIDELevel will automatically disconnect from the server after 3 mins of inactivity. To use this class, You need to call {@link #connectToServer connectToServer} to connect to the DB server and then {@link #login login} to login to the specified DB.
 * */


public abstract class SHIDELevel extends SHIDELevelInner 
{
	/**
	 * All public operations below bracket their server call the same way: killTimer() first, the
	 * matching ...IdeInner call, then startTimer(). The timer is off for the whole server call, so
	 * an operation that itself takes longer than three minutes is never cut short by Disconnect().
	 * The idle window is counted from when a call returns, not from when it starts. This first
	 * Timer exists only so the first killTimer() has an instance to cancel. It is a daemon, so a
	 * pending disconnect does not keep the JVM alive at exit.
	 */
	private Timer m_timer = new Timer(true);
	/**
	 * This initial task is never scheduled. startTimer() replaces it on every call because a
	 * TimerTask can be scheduled only once.
	 */
	private DisConnectTask	m_disConnectTask = new DisConnectTask(); 

	/**
	 * Construction schedules nothing, so a new instance never disconnects on its own. The first
	 * countdown begins when a wrapped call returns.
	 */
	public SHIDELevel()
	{
	}

	/**
	 * This is the only method in the class that writes to standard output. It logs its input
	 * before applying the usual timer bracket.
	 */
	@Override 
	public int labelItems(SVLabelItemArray aryLabelItem, String strLabelName, String strComment,  
			BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError )  
	{ 
		// The logging runs before killTimer(), while any previous disconnect is still scheduled. A
		// null aryLabelItem throws here, so the label call is never made and the old countdown
		// keeps running.
		System.out.println("IDELevel Label items..."); 
		// Each item prints a fixed "Label Item info" line and then its full name, so N items give
		// 2N lines. An empty array prints no item lines, but the label name and comment lines
		// below still print.
		for(int k=0;k<aryLabelItem.size();k++) 
		{ 
			SSVLabelItem stSVLabelItem = aryLabelItem.get(k); 
			System.out.println("Label Item info"); 
			System.out.println(stSVLabelItem.m_strItemFullName); 
		} 

		System.out.println("Label name: " + strLabelName); 
		System.out.println("comment: " + strComment); 


		// Cancelling first keeps Disconnect() from firing in the middle of labelling.
		// Timer.cancel() does not stop a task that is already running. A disconnect that has just
		// begun can therefore overlap this call.
		killTimer(); 
		// The result is passed back unchanged. It is not inspected before the timer restarts.
		int iRet = super.labelItemsIdeInner(aryLabelItem, strLabelName, strComment, 
				bdobCanceled,  
				bdostrError); 
		// This line is reached only when the inner call returns normally. If the inner call
		// throws, the timer stays cancelled and no idle disconnect is scheduled until a later
		// wrapped call returns.
		startTimer(); 

		return iRet; 
	} 


	/**
	 * Connect to the specified DB server.
	 * 
	 *@param strServer - The connection string.
	 *@param iPort - The DB server port.
	 *@param bdoienumEncryptType out - The enum value indicates if the communication channel is or encrypted or not.
	 *@param bdobOnlyTrial out - Indicates if you can only use this server during the trial.
	 *@param bdolLeftTrialDays out - Indicates the left trial days.
	 *@param bdobRealServer out - Indicates if you can only use this server during the trial.
	 *@param bdostrDBServerName out - The DB server IP address or hostname.
	 *@param bdostrDBName out - The DB name.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 * */
	public int connectToServer( String strServer, int iPort,
			BaseDataObject bdoienumEncryptType,
			BaseDataObject bdobOnlyTrial,
			BaseDataObject bdolLeftTrialDays,
			BaseDataObject bdobRealServer,
			BaseDataObject bdostrDBServerName,
			BaseDataObject bdostrDBName,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			boolean bHosting, String strCompanyName,
			int ienumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication,
			String strProxyUserName, String strProxyPassword )  
	{
		// Any countdown left from an earlier session is cancelled before connecting, so it cannot
		// fire during the handshake.
		killTimer();
		// All proxy and hosting arguments are forwarded positionally and unchanged.
		// strProxyUserName and strProxyPassword are adjacent Strings, so swapping them still
		// compiles.
		int iRet = super.connectToServerIdeInner(strServer, iPort,
				bdoienumEncryptType,
				bdobOnlyTrial,
				bdolLeftTrialDays,
				bdobRealServer,
				bdostrDBServerName,
				bdostrDBName,
				bdobCanceled,
				bdostrError,
				bHosting, strCompanyName,
				ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication,
				strProxyUserName, strProxyPassword);
		// The countdown restarts even when the connect failed. Disconnect() runs 180000 ms later
		// regardless of iRet.
		startTimer(); 
		
		return iRet;
	}


	/**
	 * Loads all the available repositories.
	 * 
	 *@param aryAllRepositoriesInfo out - The {@link SVRepositoryInfoArray} object.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - the errors will be returned here.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */

	@Override
	public int getAllRepositories(
			SVRepositoryInfoArray aryAllRepositoriesInfo,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The countdown is suspended for the time it takes to fetch the repository list.
		killTimer();
		int i = super.getAllRepositoriesIdeInner(aryAllRepositoriesInfo, bdobCanceled, bdostrError);
		// A failed fetch still restarts the three-minute window; only an exception skips it.
		startTimer();
		return i;
	}

	/**
	 * Log in to the DB server with specified credentials.
	 *
	 *@param strUserName - The user name used to log in the server.
	 *@param strPassword - The password.
	 *@param strUserKey - A byte array to store the user key.
	 *@param bdobMustChangePassword - Indicates if the password needs to be changed.
	 *@param bdosHowManyDaysLaterWillPasswordExpire - how many days left till the password would be expired.
	 *@param paryAllRepository out - it's an array of server objects.
	 *@param bdobCanceled inout - user can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - the errors will be returned here.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */  
	public int login(String strUserName, String strPassword, byte[] strUserKey,
			BaseDataObject bdobMustChangePassword,
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			SVRepositoryInfoArray paryAllRepository, 
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// Dropping the countdown here means a timer started by connectToServer cannot fire while
		// authentication is in progress.
		killTimer(); 

		// The returned int is forwarded unchanged. Nothing here checks bdobMustChangePassword
		// before the timer restarts.
		int iRet = super.loginIdeInner(strUserName, strPassword, strUserKey, bdobMustChangePassword,  
				bdosHowManyDaysLaterWillPasswordExpire, paryAllRepository, bdobCanceled, bdostrError); 

		// From here on, any pause longer than three minutes between wrapped calls lets
		// Disconnect() run. The timer restarts whether or not the login succeeded.
		startTimer(); 

		return iRet;
	}

	/**
	 * Returns the items(files/sub projects) directly under the project.
	 * 
	 *@param strProjectFullName - The root project full name.
	 *@param lProjectID -   The root project's File ID.
	 *@param bOnlyGetOneLevelSubFiles - Indicates if you would only get the items directly under the top-level project.
	 *@param bRecursive - Indicates if you would recurse(go down) from the top-level project.
	 *@param bIncludeFilesInSubProjects - Indicates if you would recurse(go down) from the top-level project and add sub projects.
	 *@param arySubItems out - Returns the items directly under the project.
	 *@param bdobParentProjectIsExisted out - Indicate if the top-level project exist in repository.
	 *@param bdobParentProjectIsDeleted out - Indicate if the top-level project is deleted in repository.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	@Override
	public int getSubItemsFromCurrentParentProject(String strProjectFullName,
			long lProjectID, boolean bOnlyGetOneLevelSubFiles,
			boolean bRecursive, boolean bIncludeFilesInSubProjects,
			SVItemInfoArray arySubItems,
			BaseDataObject bdobParentProjectIsExisted,
			BaseDataObject bdobParentProjectIsDeleted,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// However long the listing takes with bRecursive or bIncludeFilesInSubProjects set, the
		// timer stays off for its whole duration.
		killTimer();
		// The three booleans are adjacent and all forwarded positionally:
		// bOnlyGetOneLevelSubFiles, then bRecursive, then bIncludeFilesInSubProjects. A reordering
		// still compiles.
		int i = super.getSubItemsFromCurrentParentProjectIdeInner(strProjectFullName, lProjectID, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects, arySubItems, bdobParentProjectIsExisted, bdobParentProjectIsDeleted, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}

	/**
	 * Changes the file type.
	 * 
	 *@param strFileFullName - The file full name in the working folder.
	 *@param lFileID - The File ID.
	 *@param bMergeable - The file type.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int changeFileType(String strFileFullName, long lFileID, boolean bMergeable, 
			BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError)  
	{ 
		// bMergeable is forwarded as given. The pause covers only the inner call.
		killTimer(); 
		int iRet = super.changeFileTypeIdeInner(strFileFullName, lFileID, bMergeable, 
				bdobCanceled,  
				bdostrError); 
		startTimer(); 
		return iRet; 
	} 


	/**
	 * Creates a sub-project in the parent project in repository.
	 * 
	 *@param strParentProjectFullName - The parent project full name.
	 *@param lParentProjectID - The parent project ID.
	 *@param strNewProjectName - The new project full name.
	 *@param strComment - The comment.
	 *@param bdolNewProjectID out - The new project ID.
	 *@param bdobExistedBeforeCreat out - Indicate if the project exists in repository already.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.

	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int createProject(String strParentProjectFullName,
			long lParentProjectID, String strNewProjectName,
			String strComment, BaseDataObject bdolNewProjectID,
			BaseDataObject bdobExistedBeforeCreat, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The countdown restarts after the call whether the project was created or already
		// existed, as reported in bdobExistedBeforeCreat.
		killTimer();
		int i = super.createProjectIdeInner(strParentProjectFullName, lParentProjectID, strNewProjectName, strComment, bdolNewProjectID, bdobExistedBeforeCreat, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	@Override
	public int createProjectRecursively(String strProjectFullName, String strComment, BaseDataObject bdolItemID,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// One pause covers the entire recursive creation. The timer restarts once at the end, not
		// per level.
		killTimer();

		int i = super.createProjectRecursivelyIdeInner(strProjectFullName, strComment, bdolItemID, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}


	/**
	 * Adds files to the repository.
	 * 
	 *@param aryServerFileFullName - The array of the file full names in the repository.
	 *@param aryLocalFileFullName - The array of local file full names to add.
	 *@param aryEnumFileType - The array of the file types.
	 *@param bUseReadOnly - The file type of the local copies of the files to be added.
	 *@param strComment - The comment.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param bRemoveLocalCopy - indicates donot retain the local copy.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of adding files.
	 *
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int addFiles(StringArray aryServerFileFullName,
			StringArray aryLocalFileFullName, IntegerArray aryEnumFileType,
			boolean bUseReadOnly, String strComment, int enumCompareFileBy,
			int enumSetLocalFileTime, boolean bRemoveLocalCopy,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// The countdown restarts once, after the whole batch returns, not once per file. A large
		// batch is therefore never interrupted between files.
		killTimer();
		// The three input arrays are forwarded as given. Nothing here checks that their sizes
		// match.
		int i = super.addFilesIdeInner(aryServerFileFullName, aryLocalFileFullName, aryEnumFileType, bUseReadOnly, strComment, enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	@Override
	public int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// The lookup array is passed in and out through the inner call. The timer is off only for
		// that call.
		killTimer(); 

		int i = super.getItemIDFromItemFullNameIdeInner(aryItemIDFromItemFullName, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}


	/**
	 * Adds the local folder to the repository.
	 * 
	 *@param strProjectFullName - The parent project full name.
	 *@param lProjectID - The parent project's Item ID.
	 *@param strLocalFolderToAdd - The local folder full name.
	 *@param bRecursive - Indicates if recurse is needed to get all the files in folder and sub folders.
	 *@param strComment - The comment.
	 *@param bUseReadonly - The file type of the local copies of the files to be added.
	 *@param enumFileType - The file type of the files to be added.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param bRemoveLocalCopy - indicates donot retain the local copy.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of adding files.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int addFolder(String strProjectFullName, long lProjectID,
			String strLocalFolderToAdd, boolean bRecursive, String strComment,
			boolean bUseReadonly, int enumFileType, int enumCompareFileBy,
			int enumSetLocalFileTime, boolean bRemoveLocalCopy,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// With bRecursive set, the folder walk happens inside the inner call, so the entire walk
		// runs with the countdown cancelled.
		killTimer();
		int i = super.addFolderIdeInner(strProjectFullName, lProjectID, strLocalFolderToAdd, bRecursive, strComment, bUseReadonly, enumFileType, enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Gets the latest version files from the repository.
	 * 
	 *@param aryFileToGet - The array of files to get.
	 *@param aryFilesID - The array of the file IDs.
	 *@param aryLocalFile - The array of local file full names to get.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are identical to the ones on the server.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of getting files.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getLatestFiles(StringArray aryFileToGet,
			LongArray aryFilesID, StringArray aryLocalFile,
			boolean bMakeWritable, int enumModifiedFileHandling,
			int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// Downloads run with the countdown cancelled, so a transfer longer than three minutes is
		// not interrupted by Disconnect().
		killTimer();
		// The int settings follow the order enumModifiedFileHandling, enumEOL, enumCompareFileBy,
		// enumSetLocalFileTime. All are int, so a swapped argument still compiles.
		int i = super.getLatestFilesIdeInner(aryFileToGet, aryFilesID, aryLocalFile, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Gets the latest version files from the repository to the root local folder synching the folder structure on the server.
	 * 
	 *@param strProjectToGet - The project full name to get.
	 *@param lProjectID - The project's file ID.
	 *@param strLocalFolder - The local root folder.
	 *@param bRecursive - Indicates if recurse is needed to get all the files in sub-projects.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are modified.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of getting files.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getLatestProject(String strProjectToGet, long lProjectID,
			String strLocalFolder, boolean bRecursive, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// The whole project fetch, including any recursion into sub-projects, happens inside this
		// single pause.
		killTimer();
		int i = super.getLatestProjectIdeInner(strProjectToGet, lProjectID, strLocalFolder, bRecursive, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Gets the latest version of several projects from the repository to the root local folder synching the folder structure on the server.
	 * 
	 *@param aryProjectsToGet - The array of projects to get.
	 *@param aryProjectsID - The array of the project IDs.
	 *@param aryLocalDirectory - The array of local directory full names.
	 *@param bRecursive - indicates if recurse is needed to get all the sub-projects and files in sub-projects.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are modified.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of getting files.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getLatestProjects(StringArray aryProjectsToGet, LongArray aryProjectsID,
			StringArray aryLocalDirectory, boolean bRecursive, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// One pause spans every project in aryProjectsToGet. The timer restarts only after the
		// last one returns.
		killTimer();
		int i = super.getLatestProjectsIdeInner(aryProjectsToGet, aryProjectsID, aryLocalDirectory, bRecursive, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Gets an old version project from the repository to the root local folder synching the folder structure on the server.
	 * 
	 *@param strProjectToGet - The project full name to get.
	 *@param lProjectID - The project ID.
	 *@param strLocalDirectory - The root local directory.
	 *@param strLabelName - The label of the project to get.
	 *@param bRecursive - indicates if recurse is needed to get all the sub-projects and files in sub-projects.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are modified.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The array of the result of getting files.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getOldVersionProject(String strProjectToGet, long lProjectID,
			String strLocalDirectory, String strLabelName,
			boolean bRecursive, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// This overload selects the old version by strLabelName. Its int settings come in the
		// order enumCompareFileBy, enumEOL, enumModifiedFileHandling, the reverse of
		// getLatestProject. Because all are int, a call copied from getLatestProject compiles with
		// the values swapped.
		killTimer();
		int i = super.getOldVersionProjectIdeInner(strProjectToGet, lProjectID, strLocalDirectory, strLabelName, bRecursive, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}



	/**
	 * Gets an old version of a project selected by lVersionNumber instead of a label. Overload
	 * resolution picks it when the fourth argument is a long. Its int order matches the label
	 * overload: enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime.
	 */
	public int getOldVersionProject(String strProjectToGet, long lProjectID, String strLocalDirectory, 
			long lVersionNumber, boolean bRecursive, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL,  int enumModifiedFileHandling, 
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		killTimer();
		int i = super.getOldVersionProjectIdeInner(strProjectToGet, lProjectID, strLocalDirectory, lVersionNumber, bRecursive, bMakeWritable, 
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, 
				enumSetLocalFileTime, stDiffMergeParameters, 
				bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Gets an old version file from the repository.
	 * 
	 *@param strFileFullName - The file full name to get.
	 *@param lFileID - The File ID.
	 *@param strLabelName - The label name of the version to get.
	 *@param strLocalFile - The local file full name.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are modified.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getOldVersionFile(String strFileFullName, long lFileID, String strLabelName,
			String strLocalFile, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError) 
	{
		// This overload selects the file version by strLabelName. Unlike getOldVersionProject, its
		// int settings come in the order enumModifiedFileHandling, enumEOL, enumCompareFileBy.
		killTimer();
		int i = super.getOldVersionFileIdeInner(strFileFullName, lFileID, strLabelName, strLocalFile, bMakeWritable, enumModifiedFileHandling, 
				enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Gets an old version file from the repository.
	 * 
	 *@param strFileFullName - The file full name to get.
	 *@param lFileID - The File ID.
	 *@param lVersionNo - The version number of the file.
	 *@param strLocalFile - The local file full name.
	 *@param bMakeWritable - The file type of the local copies of the files to be added.
	 *@param enumModifiedFileHandling - How to do if the local copies are modified.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param stDiffMergeParameters - The advanced parameters of the differnece compare utility.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *
	 * 
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int getOldVersionFile(String strFileFullName, long lFileID, long lVersionNo,
			String strLocalFile, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError) 
	{
		// This is chosen over the label overload when the third argument is a long. The int order
		// is the same as the label overload directly above.
		killTimer();
		int i = super.getOldVersionFileIdeInner(strFileFullName, lFileID, lVersionNo, strLocalFile, bMakeWritable, enumModifiedFileHandling, 
				enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Checks out files in the project and synchronizes the local working folder.
	 * 
	 *@param strProjectToCheckout - The project full name to check out.
	 *@param lProjectID - The project ID.
	 *@param strLocalDir - The root local directory.
	 *@param strComment - The check-out comment.
	 *@param bExclusivelyCheckout - indicates being exclusive when checking out.
	 *@param bDoNotGetLocalCopy - indicates donot get the local copy after checking out.
	 *@param bRecursive - indicates if recursive copies should be checked out from the sub projects.
	 *@param enumModifiedFileHandling - Defines how to handle the changed files.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the last-modified time of the local copies.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The result of the each file operation in the array. 
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int checkoutProject(String strProjectToCheckout,
			long lProjectID, String strLocalDir,
			String strComment, boolean bExclusivelyCheckout,
			boolean bDoNotGetLocalCopy, boolean bRecursive,
			int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// The whole checkout, including any recursion and the local copy, happens inside the
		// pause. The int order is enumModifiedFileHandling, enumEOL, enumCompareFileBy,
		// enumSetLocalFileTime.
		killTimer();
		int i = super.checkoutProjectIdeInner(strProjectToCheckout, lProjectID, strLocalDir, strComment, bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Checks out files in a few projects and synchronizes the local working folder.
	 * 
	 *@param aryFilesToCheckout - The array of files to check out.
	 *@param aryFilesID - The array of the file IDs.
	 *@param aryLocalFile - The array of local file full names, these are the local files should be checked out.
	 *@param bExclusivelyCheckout - indicates being exclusive when checking out.
	 *@param strComment - The check-out comment.
	 *@param bDoNotGetLocalCopy - indicates donot get the local copy after checking out.
	 *@param enumModifiedFileHandling - Defines how to handle the changed files.
	 *@param enumEOL - Defines the line breaks.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumSetLocalFileTime - indicates how to set the last-modified time of the local copies.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The result of the each file operation in the array. 
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int checkoutFiles(StringArray aryFilesToCheckout,
			LongArray aryFilesID, StringArray aryLocalFile,
			boolean bExclusivelyCheckout, String strComment,
			boolean bDoNotGetLocalCopy, int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// Here bExclusivelyCheckout comes before strComment, while checkoutProject puts strComment
		// first. The types differ, so a mix-up fails to compile rather than passing silently.
		killTimer();
		int i = super.checkoutFilesIdeInner(aryFilesToCheckout, aryFilesID, aryLocalFile, bExclusivelyCheckout, strComment, bDoNotGetLocalCopy, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}




	/**
	 * Checks in local files in the folders and their sub-folders.<br>
	 *
	 *@param strProjectToCheckIn - The project full name to check in.
	 *@param lProjectID - The project ID.
	 *@param strLocalDir - The root local directory.
	 *@param bRecursive - indicates whether to check in the files in the sub-projects.
	 *@param bKeepCheckout - indicates donot check the files accompanied by check-out.
	 *@param bRemoveLocalCopy - indicates to remove the local copies after check-in of the  files accompanied by check-out.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumEOL - indicates the line breaks.
	 *@param bUseReadOnly - indicates whether to retain the file attribute of read-only of the deploying files.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param enumCheckinUnchangedFileHandling - Defines how to handle the unchanged files.
	 *@param strComment - The check-in comment.
	 *@param stDiffMergeParameters - The parameters for comparison.
	 *@param bFourceCheckin - Indicates the a constraint is exempted.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The result of the each file operation in the array. 
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int checkInProject(String strProjectToCheckIn,
			long lProjectID, String strLocalDir,
			boolean bRecursive, boolean bKeepCheckout,
			boolean bRemoveLocalCopy, int enumCompareFileBy, int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling, String strComment,
			SDiffMergeParameters stDiffMergeParameters,	boolean bFourceCheckin, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// Check-in orders its ints differently from checkout: enumCompareFileBy, enumEOL, then
		// enumSetLocalFileTime, enumCheckinUnchangedFileHandling, with a boolean between them.
		// bFourceCheckin is forwarded as given.
		killTimer();
		int i = super.checkInProjectIdeInner(strProjectToCheckIn, lProjectID, strLocalDir, bRecursive, bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, bFourceCheckin, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 *Checks in local files in a few repositories.
	 *
	 *@param aryFilesFullNameToCheckIn - The array of file full names in the repository.
	 *@param aryFilesID - The array of the file IDs.
	 *@param aryLocalFile - The array of local file full names to get.
	 *@param bKeepCheckout - indicates donot check the files accompanied by check-out.
	 *@param bRemoveLocalCopy - indicates to remove the local copies after check-in of the  files accompanied by check-out.
	 *@param enumCompareFileBy - indicates the comparing way of the local files with the ones on the server; 0 for time or 1 for value.
	 *@param enumEOL - indicates the line breaks.
	 *@param bUseReadOnly - indicates whether to retain the file attribute of read-only of the deploying files.
	 *@param enumSetLocalFileTime - indicates how to set the timestamp of the local copies.
	 *@param enumCheckinUnchangedFileHandling - Defines how to handle the unchanged files.
	 *@param strComment - The check-in comment.
	 *@param stDiffMergeParameters - The parameters for comparison.
	 *@param bFourceCheckin - Indicates the a constraint is exempted.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The errors will be returned here.
	 *@param aryItemOperatorResult out - The result of the each file operation in the array. 
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int checkInFiles(StringArray aryFilesFullNameToCheckIn,
			LongArray aryFilesID, StringArray aryLocalFile,
			boolean bKeepCheckout, boolean bRemoveLocalCopy, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling, String strComment, SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// The order matches checkInProject with the project arguments replaced by the three
		// arrays. One pause covers the whole batch.
		killTimer();
		int i = super.checkInFilesIdeInner(aryFilesFullNameToCheckIn, aryFilesID, aryLocalFile, bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, bFourceCheckin, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}





	/**
	 * Undoes the changes of files in the project and synchronizes the local folder. 
	 *
	 *@param strProjectToUndoCheckout - Input parameter: The folder full name that is checked out.
	 *@param lProjectID - Input parameter: The project ID.
	 *@param strLocalDir - Input parameter: The local folder or file to undo check-out.
	 *@param bRecursive - Input parameter: Indicates to undo checkout of the files in the sub projects.
	 *@param enumLocalFileHandling - Input parameter: Indicates to remove the local folder or file to undo check-out.
	 *@param enumUndoCheckOutChangeFileHandling - Input parameter: setting for undoing change files.
	 *@param enumCompareFileBy - Input parameter: How to determine if a local file is changed.
	 *@param enumEOL - Input parameter: Auto EOL style for copying from repository to local.
	 *@param bUseReadOnly - Input parameter: Whether to set local copies as read only.
	 *@param enumSetLocalFileTime - Input parameter: Setting for the last modified time of local copies.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - Output parameter: undo check-out result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int undoCheckoutProject(String strProjectToUndoCheckout,
			long lProjectID, String strLocalDir,
			boolean bRecursive, int enumLocalFileHandling, int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy, int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// The int order is enumLocalFileHandling, enumUndoCheckOutChangeFileHandling,
		// enumCompareFileBy, enumEOL. All are int, so a positional slip compiles.
		killTimer();
		int i = super.undoCheckoutProjectIdeInner(strProjectToUndoCheckout, lProjectID, strLocalDir, bRecursive, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}



	/**
	 * Undoes the changes of checked-out files in the repository and synchronizes the local folder. 
	 * 
	 *
	 *@param aryFileFullNameToUndoCheckout - Input parameter: The array of the full names of check-out files to undo.
	 *@param aryFilesID - Input parameter: The ID of files to be undo check-out.
	 *@param aryLocalFile - Input parameter: The local file to undo check-out.
	 *@param enumLocalFileHandling - Input parameter: Indicates to remove the local folder or file to undo check-out.
	 *@param enumUndoCheckOutChangeFileHandling - Input parameter: setting for undoing change files.
	 *@param enumCompareFileBy - Input parameter: How to determine if a local file is changed.
	 *@param enumEOL - Input parameter: Auto EOL style for copying from repository to local.
	 *@param bUseReadOnly - Input parameter: Whether to set local copies as read only.
	 *@param enumSetLocalFileTime - Input parameter: Setting for the last modified time of local copies.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - Output parameter: undo check-out result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */


	public int undoCheckoutFiles(StringArray aryFileFullNameToUndoCheckout,
			LongArray aryFilesID, StringArray aryLocalFile,
			int enumLocalFileHandling, int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy, int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// The same int order as undoCheckoutProject applies. The countdown restarts once after all
		// files are handled.
		killTimer();
		int i = super.undoCheckoutFilesIdeInner(aryFileFullNameToUndoCheckout, aryFilesID, aryLocalFile, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}




	/**
	 * Deletes files from the repository.
	 * 
	 *@param aryFileFullNameToDelete - The paths of the files to be deleted.
	 *@param aryFilesID - The file IDs of files to be deleted
	 *@param bDestoryPermanently - Input parameter: Indicates permanently destroys the file, history and files; default value is FALSE. 
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - Output parameter: delete result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int deleteFiles(StringArray aryFileFullNameToDelete,
			LongArray aryFilesID, boolean bDestoryPermanently,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// The bracket is the same whether or not bDestoryPermanently is set. The restart does not
		// depend on the result.
		killTimer();
		int i = super.deleteFilesIdeInner(aryFileFullNameToDelete, aryFilesID, bDestoryPermanently, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * Pins the specified version of the file.
	 * 
	 *@param strFileFullNameToPin - Input parameter: The file to pin.
	 *@param lFileID - The ID of the file to pin.
	 *@param lVersionNumber - Input parameter: The version to pin.
	 *@param bdostrPinnedFileFullName - Output parameter: The full pinned file name.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int pinFile(String strFileFullNameToPin, long lFileID, long lVersionNumber, 
			BaseDataObject bdostrPinnedFileFullName, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError) 
	{
		// The pinned name reaches bdostrPinnedFileFullName through the inner call. The countdown
		// resumes only after that call returns.
		killTimer();
		int i = super.pinFileIdeInner(strFileFullNameToPin, lFileID, lVersionNumber, bdostrPinnedFileFullName, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Unpins the specified version of the file.
	 * 
	 *@param strFileFullNameToUnpin - Input parameter: The file to unpin.
	 *@param lFileID - Input parameter: The ID of the file to unpin.
	 *@param bdostrUnpinnedFileFullName - Output parameter: The unpinned file name.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int unpinFile(String strFileFullNameToUnpin, long lFileID, 
			BaseDataObject bdostrUnpinnedFileFullName, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError)
	{
		// This mirrors pinFile, with no version argument. The timer is off only during the inner
		// call.
		killTimer();
		int i = super.unpinFileIdeInner(strFileFullNameToUnpin, lFileID, bdostrUnpinnedFileFullName, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Shows the difference of a remote copy of a file in the repository with a local copy.
	 * 
	 *@param strLocalItemName - Input parameter: The local file full name.
	 *@param strItemFullNameOnServer - Input parameter: The file to compare in the repository.
	 *@param lItemID - Input parameter: The ID of the file to compare in the repository.
	 *@param lVersionNumberOnServer - Input parameter: The version to compare.
	 *@param stDiffMergeParameters - Input parameter: The SDiffMergeParameters struct.
	 *@param enumEOL - Input parameter: Defines to show the EOL style.
	 *@param bdobCompareBinaryFile - Output parameter: Indicates if the file is a binary file.
	 *@param bdobBinaryIdentical - Output parameter: Indicates if the files are binary identical.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int showDifferenceFileLocalAndRemote(String strLocalItemName,
			String strItemFullNameOnServer, long lItemID,
			long lVersionNumberOnServer,
			SDiffMergeParameters stDiffMergeParameters, int enumEOL,
			BaseDataObject bdobCompareBinaryFile,
			BaseDataObject bdobBinaryIdentical, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The timer stays off for as long as the inner call blocks, so no disconnect fires during
		// the comparison however long it takes.
		killTimer();
		int i = super.showDifferenceFileLocalAndRemoteIdeInner(strLocalItemName, strItemFullNameOnServer, lItemID, lVersionNumberOnServer, stDiffMergeParameters, enumEOL, bdobCompareBinaryFile, bdobBinaryIdentical, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Determines if the file content is same as the latest version file in the repository. 
	 * 
	 *
	 *@param strFileLocal - Input parameter: The file to compare.
	 *@param strFileOnServer - Input parameter: The file in the repository.
	 *@param lFileID - Input parameter: The ID of the file to compare in the repository.
	 *@param bdobIsFileSame - Output parameter: Indicates if the files are the same.
	 *@param enumEOL - Input parameter: Defines to show the EOL style.
	 *@param enumCompareFileBy - Input parameter: How to determine if a local file is changed.
	 *@param enumSetLocalFileTime - Input parameter: Setting for the last modified time of local copies.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int isFileSameAsOnServer(String strFileLocal, String strFileOnServer, 
			long lFileID, BaseDataObject bdobIsFileSame, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// The comparison mode in enumCompareFileBy is forwarded unchanged. The pause covers the
		// comparison only.
		killTimer();
		int i = super.isFileSameAsOnServerIdeInner(strFileLocal, strFileOnServer, lFileID, bdobIsFileSame, enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Returns the change history associated with the file.
	 *
	 *@param strFileFullName - Input parameter: The file to get the history.
	 *@param lFileID - Input parameter: The ID of the file to get the history.
	 *@param aryUsers - Input parameter: Specifies to include the changes made by the specified user.
	 *@param dwActionType - Input parameter: Specifies to include the changes of certain action type.
	 *@param bIncludeAnyComments - Input parameter: Specifies to retrieve any comments.
	 *@param strCommentSubString - Input parameter: Specifies to include the changes with the specified string included in the comment.
	 *@param aryHistoryOrderBy - Input parameter: Specifies to return the history information in the certain sequence.
	 *@param bdobPinned - Input parameter: Specifies to return only the pinned changes.
	 *@param aryFileHistoryInfo - Output parameter: The changes of the file.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param dateFrom - Input parameter: The start date.
	 *@param dateTo - Input parameter: The end date.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int getFileHistory(String strFileFullName, long lFileID,
			StringArray aryUsers, int dwActionType, boolean bIncludeAnyComments,
			String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy,
			BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			Calendar dateFrom, Calendar dateTo) 
	{
		// dateFrom and dateTo are forwarded as given. No range or null check happens here.
		killTimer();
		int i = super.getFileHistoryIdeInner(strFileFullName, lFileID, aryUsers, 
				dwActionType, bIncludeAnyComments, strCommentSubString,
				aryHistoryOrderBy, bdobPinned, aryFileHistoryInfo, bdobCanceled, 
				bdostrError, dateFrom, dateTo);
		startTimer();
		return i;
	}



	/**
	 * Shows the difference between two remote copies of a file.
	 * 
	 *
	 *@param strFirstItemFullName - Input parameter: The first file full name.
	 *@param lFirstItemID - Input parameter: The ID of the first file.
	 *@param lFirstItemVersionNumber - Input parameter: Specifies the version number of the first file.
	 *@param strSecondItemFullName - Input parameter: The second file full name to compare.
	 *@param lSecondItemID - Input parameter: The ID of the second file to compare.
	 *@param lSecondItemVersionNumber - Input parameter: Specifies the version of the second file.
	 *@param stDiffMergeParameters - Input parameter: The advanced parameters of the differnece compare utility.
	 *@param enumEOL - Input parameter: Defines to show the EOL style.
	 *@param bdobCompareBinaryFile - Output parameter: Indicates if the file is a binary file.
	 *@param bdobBinaryIdentical - Output parameter: Indicates if the Binary Files are identical.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int showDifferenceFileRemote(String strFirstItemFullName,
			long lFirstItemID, long lFirstItemVersionNumber,
			String strSecondItemFullName, long lSecondItemID,
			long lSecondItemVersionNumber,
			SDiffMergeParameters stDiffMergeParameters, int enumEOL,
			BaseDataObject bdobCompareBinaryFile,
			BaseDataObject bdobBinaryIdentical, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// Both versions are compared inside one pause. The countdown restarts only after the
		// comparison returns.
		killTimer();
		int i = super.showDifferenceFileRemoteIdeInner(strFirstItemFullName, lFirstItemID, lFirstItemVersionNumber, strSecondItemFullName, lSecondItemID, lSecondItemVersionNumber, stDiffMergeParameters, enumEOL, bdobCompareBinaryFile, bdobBinaryIdentical, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Gets the general information of the file.
	 * 
	 *
	 *@param strFileFullName - Input parameter: The file full name to get.
	 *@param lFileID - Input parameter: The ID of the file to get latest version.
	 *@param bdobMergeable - Output parameter: Indicates if the file is mergeable.
	 *@param bdolRemoteVersion - Output parameter: The latest version.
	 *@param timeLatestModified - Output parameter: The timestamp of the latest version.
	 *@param bdolRemoteSize - Output parameter: Indicates the file size.
	 *@param bdostrComment - Output parameter: The latest comment.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int getFileGeneralInfo(String strFileFullName, long lFileID,
			BaseDataObject bdobMergeable, BaseDataObject bdolRemoteVersion,
			Calendar timeLatestModified, BaseDataObject bdolRemoteSize,
			BaseDataObject bdostrComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// timeLatestModified is a caller-supplied Calendar handed straight to the inner call, not
		// a BaseDataObject.
		killTimer();
		int i = super.getFileGeneralInfoIdeInner(strFileFullName, lFileID, bdobMergeable,
				bdolRemoteVersion, timeLatestModified, bdolRemoteSize, bdostrComment, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Gets the users who check out the file but not check in.
	 * 
	 *
	 *@param strFileFullName - Input parameter: The file full name to get to get the check-out status.
	 *@param lFileID - Input parameter: The ID of the file.
	 *@param aryCheckoutStatus - Output parameter: The users who check out the files but not check in.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int getFileCheckoutStatus(String strFileFullName, long lFileID,
			SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The countdown is paused while the check-out status is read.
		killTimer();
		int i = super.getFileCheckoutStatusIdeInner(strFileFullName, lFileID, aryCheckoutStatus, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Gets the links of branched the file.
	 * 
	 *
	 *@param strFileFullName - Input parameter: The file full name to get to get links of branched file.
	 *@param lFileID - Input parameter: The ID of the file.
	 *@param aryFileBranchLink - Output parameter: The links of branched file of the file.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int getFileBranchedLinks(String strFileFullName, long lFileID,
			SVFileBranchedLinkArray aryFileBranchLink, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The countdown is paused while the branch links are read.
		killTimer();
		int i = super.getFileBranchedLinksIdeInner(strFileFullName, lFileID, aryFileBranchLink, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Renames a file in the database.
	 * 
	 *
	 *@param strFileFullNameToRename - Input parameter: The file full name to rename.
	 *@param lFileID - Input parameter: The ID of the file.
	 *@param strNewFileName - Input parameter: The new file name.
	 *@param bdolVersionNumber - Output parameter: The version number of the new file.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int renameFile(String strFileFullNameToRename, long lFileID,
			String strNewFileName, BaseDataObject bdolVersionNumber,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The new version number is reported through bdolVersionNumber by the inner call. The
		// timer restarts afterwards regardless of outcome.
		killTimer();
		int i = super.renameFileIdeInner(strFileFullNameToRename, lFileID, strNewFileName, bdolVersionNumber, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Determines if the project exists on the server and has not been destroyed.
	 * 
	 *
	 *@param strProjectFullName - Input parameter: The full name of the project to determine.
	 *@param lProjectID - Input parameter: The ID of the project.
	 *@param bdobExistOnServer - Output parameter: Indicates if the project exists on the server.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int isProjectExistsOnServer(String strProjectFullName,
			long lProjectID, BaseDataObject bdobExistOnServer,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The existence check is bracketed like every other server call.
		killTimer();
		int i = super.isProjectExistsOnServerIdeInner(strProjectFullName, lProjectID, bdobExistOnServer, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Gets general information of the files in the repository.
	 * 
	 *
	 *@param aryFileOnServer - Input parameter: The full names of the files to get.
	 *@param aryFilesID - Input parameter: The ID of the files to get.
	 *@param aryFileExist - Output parameter: Indicates if the files exist on the server.
	 *@param aryIsFileCheckoutByMe - Output parameter: Indicates if the files are checked out by the current user.
	 *@param aryFileStatus - Output parameter: The File Status.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int getFilesStatus(StringArray aryFileOnServer,
			LongArray aryFilesID, IntegerArray aryFileStatus,
			BooleanArray aryFileExist,
			BooleanArray aryIsFileCheckoutByMe,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError
			)
	{
		killTimer();
		// The positional order is aryFileStatus, aryFileExist, aryIsFileCheckoutByMe. The
		// IntegerArray cannot be swapped with the others, but the two BooleanArrays can be swapped
		// without a compile error.
		int i = super.getFilesStatusIdeInner(aryFileOnServer, aryFilesID, aryFileStatus, aryFileExist, aryIsFileCheckoutByMe,
				bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	@Override
	public int getAllUsers(
			StringArray aryAllUsers,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// The user list is fetched with the countdown paused.
		killTimer(); 

		int i = super.getAllUsersIdeInner(aryAllUsers, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}


	@Override
	public int getChangeSetIDInfos(long lItemID, long lChangeSetID,
			SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// lItemID and lChangeSetID are adjacent longs forwarded positionally, so swapping them
		// still compiles.
		killTimer();

		int i = super.getChangeSetIDInfosIdeInner(lItemID, lChangeSetID, aryChangeSetID, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}

	/**
	 * Changes the password of the current user in the database.
	 * 
	 *
	 *@param strNewPassword - Input parameter: The new password.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int changePassword(String strNewPassword, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// The countdown restarts after the change whether or not it succeeded.
		killTimer();
		int i = super.changePasswordIdeInner(strNewPassword, 
				bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Shares the project.
	 * 
	 *
	 *@param strProjectNewName - Input parameter: The new project name.
	 *@param strProjectShareTo - Input parameter: The full name of the project to share to.
	 *@param lProjectIDShareTo - Input parameter: The ID of the project to share to.
	 *@param strProjectShareFrom - Input parameter: The full names of the project to share from.
	 *@param lProjectIDShareFrom - Input parameter: The ID of the projects to share from.
	 *@param bBranchAfterShare - Input parameter: Specifies to branch the file after share.
	 *@param bRecursive - Input parameter: Specifies to go down recursively from the top-level project.
	 *@param strComment - Input parameter: The Comment for sharing. 
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int shareProjectTo(String strProjectNewName,
			String strProjectShareTo, long lProjectIDShareTo,
			String strProjectShareFrom, long lProjectIDShareFrom,
			boolean bBranchAfterShare, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError) 
	{
		// strProjectShareTo/lProjectIDShareTo come before strProjectShareFrom/lProjectIDShareFrom.
		// Both pairs have the same types, so reversing source and target compiles.
		killTimer();
		int i = super.shareProjectToIdeInner(strProjectNewName, strProjectShareTo, 
				lProjectIDShareTo, strProjectShareFrom, lProjectIDShareFrom, 
				bBranchAfterShare, bRecursive, strComment, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}




	/**
	 * Shares the list of files to new location of another project.
	 * 
	 *
	 *@param strProjectFullNameShareTo - Input parameter: The full name of the projects to share to.
	 *@param lProjectIDShareTo - Input parameter: The ID of the projects to share to.
	 *@param aryFilesShareFrom - Input parameter: The full names of files to share from.
	 *@param aryFilesIDShareFrom - Input parameter: The list of the file IDs.
	 *@param bBranchAfterShare - Input parameter: Specifies to branch the file after share.
	 *@param strComment - Input parameter: The Comment for sharing. 
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - Output parameter: The file operation results information.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int shareFilesTo(String strProjectFullNameShareTo,
			long lProjectIDShareTo, StringArray aryFilesShareFrom,
			LongArray aryFilesIDShareFrom,
			boolean bBranchAfterShare, String strComment,
			BaseDataObject bdobCanceled,  BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// One pause covers sharing every file in aryFilesShareFrom.
		killTimer();
		int i = super.shareFilesToIdeInner(strProjectFullNameShareTo, lProjectIDShareTo, aryFilesShareFrom, aryFilesIDShareFrom,
				bBranchAfterShare, strComment, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}



	/**
	 * Deletes projects from the repository.
	 * 
	 *
	 *@param aryProjectToDelete - Input parameter: The full names of the projects to delete.
	 *@param aryProjectIDToDelete - Input parameter: The ID of the projects to delete.
	 *@param bDestoryPermanently - Input parameter: Indicates to destroy the projects permanently.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - The item operator result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int deleteProject(StringArray aryProjectToDelete,
			LongArray aryProjectIDToDelete, boolean bDestoryPermanently,  BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// The bracket is the same for a permanent destroy as for a plain delete.
		killTimer();
		int i = super.deleteProjectIdeInner(aryProjectToDelete, aryProjectIDToDelete, bDestoryPermanently,bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}




	/**
	 * Renames a project in the repository.
	 * 
	 *
	 *@param strProjectFullNameToRename - Input parameter: The full project name to rename.
	 *@param lProjectID - Input parameter: The ID of the project to rename.
	 *@param strNewProjectName - Input parameter: The new project name.
	 *@param bdolVersionNumber - The version number after the operation.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int renameProject(String strProjectFullNameToRename,
			long lProjectID, String strNewProjectName,
			BaseDataObject bdolVersionNumber, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError) 
	{
		// This mirrors renameFile for projects. The version after the rename goes to
		// bdolVersionNumber.
		killTimer();
		int i = super.renameProjectIdeInner(strProjectFullNameToRename, lProjectID, strNewProjectName, bdolVersionNumber, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Branches the file after share.
	 * 
	 *
	 *@param aryFileFullNameToBranch - Input parameter: The array of full names of files to branch.
	 *@param aryFileIDToBranch - Input parameter: The array of the file IDs.
	 *@param strComment - Input parameter: The comment.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - The item operator result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int branchFileAfterShare(
			StringArray aryFileFullNameToBranch, LongArray aryFileIDToBranch, String strComment, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// One pause covers branching every file in the array.
		killTimer();
		int i = super.branchFileAfterShareIdeInner(aryFileFullNameToBranch, aryFileIDToBranch, strComment, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}



	/**
	 * Branches the projects after share.
	 * 
	 *
	 *@param strProjectFullNameToBranch - Input parameter: The full project name to branch.
	 *@param lProjectIDToBranch - Input parameter: The ID of the project to branch.
	 *@param bByProjectID - Input parameter: Do action by parameter "lProjectIDToBranch".
	 *@param bRecursive - Input parameter: Branch recursively or not.
	 *@param strComment - Input parameter: The comment.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int branchProjectAfterShare(String strProjectFullNameToBranch,
			long lProjectIDToBranch, boolean bByProjectID, boolean bRecursive, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// bByProjectID and bRecursive are adjacent booleans forwarded positionally.
		killTimer();
		int i = super.branchProjectAfterShareIdeInner(strProjectFullNameToBranch, lProjectIDToBranch, bByProjectID, bRecursive, strComment, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}




	/**
	 * Gets the project status.
	 * 
	 *
	 *@param strProjectFullName - Input parameter: The full name of the project to get.
	 *@param lProjectID - Input parameter: The ID of the project to get.
	 *@param bdobDeleted - Output parameter: Does the project deleted.
	 *@param bdolSubProjectsNotDeleted - Output parameter: The number of sub projects not deleted.
	 *@param bdolSubProjectsDeleted - Output parameter: The number of sub projects deleted.
	 *@param bdolFileNotDeleted - Output parameter: The number of files not deleted.
	 *@param bdolFilesDeleted - Output parameter: The number of files deleted.
	 *@param bdolRemoteVersion - Output parameter: The current version of the project.
	 *@param timeRemote - Output parameter: The time-stamp of the current version of the project.
	 *@param bdostrCreateComment - Output parameter: The create comment of the project.
	 *@param paryDeletedItemGeneralInfo - Output parameter: The array of deleted item general information.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int getProjectGeneralInfo(String strProjectFullName,
			long lProjectID, BaseDataObject bdobDeleted,
			BaseDataObject bdolSubProjectsNotDeleted, BaseDataObject bdolSubProjectsDeleted,
			BaseDataObject bdolFileNotDeleted, BaseDataObject bdolFilesDeleted,
			BaseDataObject bdolRemoteVersion, Calendar timeRemote,  BaseDataObject bdostrCreateComment,
			SVDeletedItemGeneralInfoArray paryDeletedItemGeneralInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// Four adjacent BaseDataObject counters are forwarded positionally. Swapping any two of
		// them compiles.
		killTimer();
		int i = super.getProjectGeneralInfoIdeInner(strProjectFullName, lProjectID, 
				bdobDeleted, bdolSubProjectsNotDeleted, bdolSubProjectsDeleted, 
				bdolFileNotDeleted, bdolFilesDeleted, 
				bdolRemoteVersion, timeRemote, 
				bdostrCreateComment, paryDeletedItemGeneralInfo, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Gets the information of the share link for the specified file.
	 * 
	 *
	 *@param strFileFullName - The file full name to get.
	 *@param lFileID - The ID of the file.
	 *@param aryFileShareLink - The output parameter of file shared list.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 *
	 *
	 * */

	public int getFileShareLinks(String strFileFullName,
			long lFileID, SVFileShareLinkArray aryFileShareLink,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The countdown is paused while the share links are read.
		killTimer();
		int i = super.getFileShareLinksIdeInner(strFileFullName, lFileID, aryFileShareLink, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Gets the history of the specified project by item.
	 * 
	 *
	 *@param strRootProjectFullName - The full name of the root project to get.
	 *@param lRootProjectID - The ID of the root project.
	 *@param bRecursive - Input parameter: Recurse to get the changes in sub-projects.
	 *@param aryUsers - Input parameter: Only get the history by the specified users.
	 *@param aryFileExtensions - Input parameter: Only get the history of the specified file extensions.
	 *@param aryFileSubStrings - Input parameter: Only get the history with one of these substrings in the full names.
	 *@param iActionType - Input parameter: Specifies the action type.
	 *@param bIncludeAnyComments - Input parameter: TRUE to include any comments from users.
	 *@param strCommentSubString - Input parameter: Get the changes with this substring in the comments.
	 *@param aryFilterHistorySortOrderBy - Input parameter: The specified order of the history.
	 *@param aryProjectHistoryInfo - Output parameter: The file history array.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param fromDate - The 'from date'.
	 *@param toDate - The 'to date'.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 *
	 * */
	public int getProjectHistoryByItem(String strRootProjectFullName,
			long lRootProjectID, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions, 
			StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, 
			String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy, 
			HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			Calendar fromDate, Calendar toDate) 
	{
		// Every filter is forwarded unchanged. A recursive history walk runs entirely inside the
		// pause.
		killTimer();
		int i = super.getProjectHistoryByItemIdeInner(strRootProjectFullName, lRootProjectID, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, 
				iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, 
				aryProjectHistoryInfo, bdobCanceled, bdostrError, fromDate, toDate);
		startTimer();
		return i;
	}



	/**
	 * Gets the history of the specified project by version.
	 * 
	 *
	 *@param strRootProjectFullName - The full name of the root project to get.
	 *@param lRootProjectID - The ID of the root project.
	 *@param aryProjectHistoryInfo - Output parameter: The file history array.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param fromDate - The 'from date'.
	 *@param toDate - The 'to date'.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 *
	 * */
	public int getProjectHistoryByVersion(String strRootProjectFullName,
			long lRootProjectID, HistoryArray aryProjectHistoryInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar fromDate, Calendar toDate) 
	{
		// Only the date range and root project are forwarded. No user or action filters apply
		// here.
		killTimer();
		int i = super.getProjectHistoryByVersionIdeInner(strRootProjectFullName, lRootProjectID, 
				aryProjectHistoryInfo,  bdobCanceled, bdostrError, fromDate, toDate);
		startTimer();
		return i;
	}

	@Override
	public int renameLabel(long lLabelID, String strLabelName,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The label is identified by lLabelID alone.
		killTimer(); 

		int i = super.renameLabelIdeInner(lLabelID, strLabelName, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}


	/**
	 * Gets the Item Labeled information, such as label ID,name and owner by Item.
	 *
	 *@param strItemFullName - The name of the item.
	 *@param lItemID - The ID of the item.
	 *@param aryLabelInfo - Output parameter: The item labeled information.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 */

	public int getItemLabeledInfo(String strItemFullName, 
			long lItemID, SVItemLabelInfoArray aryLabelInfo, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		killTimer();
		int i = super.getItemLabeledInfoIdeInner(strItemFullName, lItemID, aryLabelInfo, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Gets web projects information registered with the server.
	 * 
	 *
	 *@param aryWebProjects - Array of Web projects.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	@Override
	public int getWebProjects(
			ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) 
	{
		// The countdown is paused while the web project list is fetched.
		killTimer();
		int i = super.getWebProjectsIdeInner(aryWebProjects, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Move the file from the source to the target project.
	 * 
	 *
	 *@param aryFileFullNameToMove - The array of full names of files to move.
	 *@param aryFileIDToMove - The array of the file IDs.
	 *@param strTargetProjectFullName - The target project full name.
	 *@param lTargetProjectID - The ID of the target project.
	 *@param strComment - Input parameter: The comment.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult out - The array of the result of moving files. 
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int moveFile(
			StringArray aryFileFullNameToMove, LongArray aryFileIDToMove, String strTargetProjectFullName, 
			long lTargetProjectID, String strComment, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// One pause covers moving all files in the array.
		killTimer();
		int i = super.moveFileIdeInner(aryFileFullNameToMove, aryFileIDToMove, strTargetProjectFullName, lTargetProjectID, strComment, 
				bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	/**
	 * WebDeploy the Web Project to the specified destination.
	 * 
	 *
	 *@param strWebProjectFullName - The full name of the Web project to get.
	 *@param lProjectID - The ID of the project to get.
	 *@param strDeployDestination - Web deploy destination: FTP location/filder on server/local.
	 *@param bInputLoginInfoWhenDeploying - This is only used when deploying to FTP location, ignored when deploying to local/folder on server.
	 *@param bAnonymous - Is use anonymous to access the Web deploy site.
	 *@param strFTPUserName - To be ignored if bAnonymous is TRUE.
	 *@param strFTPPassword - To be ignored if bAnonymous is TRUE.
	 *@param bMakeWritable - bMakeWritable attribute.
	 *@param enumEOL - To be honored for deploying to FTP loacation.
	 *@param aryDeployResult - Output the result array.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */

	public int webDeploy(
			String strWebProjectFullName, long lProjectID, String strDeployDestination,
			boolean bInputLoginInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, 
			String strFTPPassword, boolean bMakeWritable, int enumEOL, 
			ItemOperateResultArray aryDeployResult, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError) 
	{
		// The whole deploy happens inside the inner call, so it runs with the countdown cancelled
		// regardless of destination.
		killTimer();
		int i = super.webDeployIdeInner(strWebProjectFullName, lProjectID, strDeployDestination, bInputLoginInfoWhenDeploying,
				bAnonymous, strFTPUserName, strFTPPassword, bMakeWritable, enumEOL, aryDeployResult, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Move the project from the source to the target project.
	 * 
	 *
	 *@param strProjectToMove - The source project full name.
	 *@param lProjectID - The source project ID.
	 *@param strTargetProjectFullName - The target project full name.
	 *@param lTargetProjectID - The ID of the target project.
	 *@param strComment - The comment.
	 *@param bdobCanceled - Input parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Output parameter: The system errors cause the failure.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int moveProject(String strProjectToMove, long lProjectID,
			String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		killTimer();
		// bByTargetProjectID is forwarded between lTargetProjectID and strComment exactly as
		// received. It has no Javadoc entry.
		int i = super.moveProjectIdeInner(strProjectToMove, lProjectID, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, strComment, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}







	/**
	 * Recover the project or files.
	 * 
	 *
	 *@param aryItemToRecover - The path of the project or file to recover.
	 *@param aryItemIDToRecover - The ID of the project to recover.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - The item operator result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int recoverItem(StringArray aryItemToRecover,
			LongArray aryItemIDToRecover, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// One pause covers recovering every item in the array.
		killTimer();
		int i = super.recoverItemIdeInner(aryItemToRecover, aryItemIDToRecover, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}





	/**
	 * Purge the project or files.
	 * 
	 *
	 *@param aryItemToPurge - The path of the project or file to purge.
	 *@param aryItemIDToPurge - The ID of the project or file to purge.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *@param aryItemOperatorResult - The item operator result.
	 *@return return TRUE: When succeeded, return FALSE: When failed.
	 * */
	public int purgeItem(StringArray aryItemToPurge,
			LongArray aryItemIDToPurge, BaseDataObject bdobCanceled,  
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) 
	{
		// One pause covers purging every item in the array.
		killTimer();
		int i = super.purgeItemIdeInner(aryItemToPurge, aryItemIDToPurge, bdobCanceled, bdostrError, aryItemOperatorResult);
		startTimer();
		return i;
	}


	@Override
	public int getItemLatestVersionNumber(
			SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		killTimer();
		// The request and result share one array, which the inner call fills.
		int i = super.getItemLatestVersionNumberIdeInner(aryGetItemLatestVersionNumber, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	@Override
	public int changeFileVersionInLabel(long lLabelID, long lFileHistoryID, long lVersionNumber,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		killTimer();

		// lLabelID, lFileHistoryID and lVersionNumber are three adjacent longs. Their order is not
		// checked by the compiler.
		int i = super.changeFileVersionInLabelIdeInner(lLabelID, lFileHistoryID, lVersionNumber, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}


	@Override
	public int deleteItemsFromLabel(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		killTimer();

		// The label is identified by lLabelID. The items to remove are in the array.
		int i = super.deleteItemsFromLabelIdeInner(lLabelID, aryDeleteItemFromLabel, bdobCanceled, bdostrError);

		startTimer(); 

		return i;
	}

	/**
	 * Retrieves the permission of the specified file for the current user.
	 * 
	 *
	 *@param strItemFullName - The file to get the permission.
	 *@param lItemID - The ID of the project or file.
	 *@param bdoiRights - The rights value.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *
	 * */
	public int getItemRight(
			String strItemFullName, long lItemID, BaseDataObject bdoiRights,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The rights value reaches bdoiRights through the inner call. This method has no @return
		// tag, but it forwards the int result like the rest.
		killTimer();
		int i = super.getItemRightIdeInner(strItemFullName, lItemID, bdoiRights, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Gets the common information of the latest versions of the files, such as last-modification date and comment.
	 * 
	 *
	 *@param aryFileCommonInfo - The array to save the file common information.
	 *@param bdobCanceled - Output parameter: User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError - Input and output parameter, does not accept null. Save the error message(s) returned if failed.
	 *
	 * */
	@Override
	public int getFilesCommonInfo(SVGetFileCommonInfoArray aryFileCommonInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The common information is filled into the same array that was passed in.
		killTimer();
		int i = super.getFilesCommonInfoIdeInner(aryFileCommonInfo, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Connects to a specified repository.
	 * 
	 * 
	 *@param iOrganizationID - The organization ID.
	 *@param bUseCacheServer - Whether the cache server is needed.
	 *@param bUseSSL - Is using the SSL protocol.
	 *@param strCacheServer - The cache server.
	 *@param iCacheServerPort - The cache server port.
	 *@param ienumProxyType - The proxy server type.
	 *@param strProxyServer - The proxy server address.
	 *@param iProxyPort - The proxy server port.
	 *@param bProxyNeedAuthentication - Is the proxy server need authentication.
	 *@param strProxyUserName - The proxy user name.
	 *@param strProxyPassword - The proxy password.
	 *@param ienumClientType - The client type of the connection.
	 *@param bdobLimitedClient out - Is it a limited client.
	 *@param bdoiEnumEncryptType out - The encrypt type for connecting.
	 *@param bdostrPlanName out - The plan name of the server.
	 *@param aryGlobalMessage out - The global messages.
	 *@param stRestriction out - The restrictions.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError out - The output parameter to receive the returned error message from the server if failed.
	 *
	 *@return FALSE: failed to do the action; TRUE: succeeded to do the action.
	 *
	 * */
	public int connectToHostedServer(
			int iOrganizationID, boolean bUseCacheServer,
			boolean bUseSSL, String strCacheServer,
			int iCacheServerPort, int ienumProxyType,
			String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication,
			String strProxyUserName, String strProxyPassword, int ienumClientType,
			BaseDataObject bdobLimitedClient, BaseDataObject bdoiEnumEncryptType, BaseDataObject bdostrPlanName,
			SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Like connectToServer, any earlier countdown is cancelled before connecting. The
		// countdown restarts even when the connection fails.
		killTimer();
		int i = super.connectToHostedServerIdeInner(iOrganizationID, bUseCacheServer, bUseSSL, strCacheServer,
				iCacheServerPort, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication,
				strProxyUserName, strProxyPassword, ienumClientType, bdobLimitedClient, bdoiEnumEncryptType, bdostrPlanName,
				aryGlobalMessage, stRestriction, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	public int editComment(long llChangeSetID, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// The delegate is editCommentIDEInner, whose capitalisation differs from the other
		// ...IdeInner methods.
		killTimer();
		int i = super.editCommentIDEInner(llChangeSetID, strComment, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 *  Logs In to the Hosted specified  DB server with specified credentials.<br>
	 *
	 *  Currently, logging into a specific repository of a certain organization is allowed or to the first repository of a certain organization and to the first repository if the organization.
	 *  
	 *@param strUserName - The user name used to log in the server.
	 *@param strPassword - The password.
	 *@param strRepository - Specifies which repository to log in to. If this value is empty, the function logs in to the first repository of the specified organization or the first repository under the first organization.
	 *@param bdobMustChangePassword - Indicates if the password needs to be changed.
	 *@param bdosHowManyDaysLaterWillPasswordExpire - How many days later the password of the current user will expire.
	 *@param bdoiTotalSize - Reserved.
	 *@param bdostrError - out the errors will be returned here.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int loginHosted( String strUserName, String strPassword, String strRepository,
			BaseDataObject bdobMustChangePassword,
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			BaseDataObject bdoiTotalSize,
			BaseDataObject bdostrError)
	{
		// Fresh BaseDataObjects are passed for bdoiUsedSize and bdobCanceled, so the used size is
		// discarded and the caller holds no reference through which to cancel. The timer bracket
		// is left to the full overload, so it runs exactly once.
		return loginHosted(strUserName, strPassword, strRepository, bdobMustChangePassword, bdosHowManyDaysLaterWillPasswordExpire, 
				bdoiTotalSize, new BaseDataObject(), new BaseDataObject(), bdostrError);
	}

	/**
	 *  Logs in to the Hosted specified  DB server with specified credentials.<br>
	 *
	 *  Currently, logging into a specific repository of a certain organization is allowed or to the first repository of a certain organization and to the first repository if the organization.
	 *  
	 *@param strUserName - The user name used to log in the server.
	 *@param strPassword - The password.
	 *@param strRepository - Specifies which repository to log in to. If this value is empty, the function logs in to the first repository of the specified organization or the first repository under the first organization.
	 *@param bdobMustChangePassword - Indicates if the password needs to be changed.
	 *@param bdosHowManyDaysLaterWillPasswordExpire - How many days later the password of the current user will expire.
	 *@param bdoiTotalSize - Reserved.
	 *@param bdoiUsedSize - Reserved.
	 *@param bdobCanceled - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError - out the errors will be returned here.
	 *
	 *@return FALSE: fail to do the action; TRUE: succeed to do the action.
	 *
	 * */
	public int loginHosted( String strUserName, String strPassword, String strRepository,
			BaseDataObject bdobMustChangePassword,
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			BaseDataObject bdoiTotalSize,
			BaseDataObject bdoiUsedSize,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// This is the only place the hosted login is bracketed. Both loginHosted overloads reach
		// it.
		killTimer();
		int i = super.loginHostedIdeInner(strUserName, strPassword, strRepository, bdobMustChangePassword, 
				bdosHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, 
				bdobCanceled, bdostrError);
		startTimer();
		return i;

	}



	/**
	 * Retrieves the information on the existing connections.
	 * 
	 * 
	 *@param aryLoginInfo out - The array of the login information objects.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as true.
	 *@param bdostrError out - The output parameter to receive the returned error message from the server if failed.
	 *
	 *@return FALSE: failed to do the action; TRUE: succeeded to do the action.
	 *
	 * */
	@Override
	public int getLoginInfos(
			SVLoginInfoArray aryLoginInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// The countdown is paused while the login information is read.
		killTimer();
		int i = super.getLoginInfosIdeInner(aryLoginInfo, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}


	/**
	 * Logs in to the specified repository of the organization or to the first repository of the first organization.
	 * 
	 * 
	 *@param strRepositoryName - The repository name.
	 *@param bdobCanceled inout - User can cancel this operation by setting this parameter as TRUE.
	 *@param bdostrError out - The output parameter to receive the returned error message from the server if failed.
	 *
	 *@return FALSE: failed to do the action; TRUE: succeeded to do the action.
	 *
	 * */
	public int setRepository(String strRepositoryName,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// Switching repository restarts the three-minute window afterwards, whatever the result.
		killTimer();
		int i = super.setRepositoryIdeInner(strRepositoryName, bdobCanceled, bdostrError);
		startTimer();
		return i;
	}



	/**
	 * Each instance runs once, on the Timer's background thread, when its delay elapses without a
	 * killTimer() in between.
	 */
	private class DisConnectTask extends TimerTask
	{
		@Override
		public void run()
		{
			// This runs on the daemon timer thread, not the caller's thread. A killTimer() that
			// came first makes it skip the disconnect; one that comes later waits for it.
			synchronized (SHIDELevel.this) {
				if (m_disConnectTask == this) {
					Disconnect();
				}
			}
		}	
	}

	// Idle time in milliseconds before the connection is dropped (3 minutes)
	private static int _DISCONNECT_FREQUENCY	= 3*60*1000;

	/**
	 * Restarts the countdown after a wrapped call has returned. It is only ever called after
	 * killTimer(), so at most one disconnect is pending from this path.
	 */
	private synchronized void startTimer()
	{
		// A new Timer is needed because a cancelled Timer rejects schedule() with
		// IllegalStateException. Each restart therefore starts a new timer thread, and the
		// cancelled one ends.
		m_timer = new Timer(true);
		// A new task is needed because a TimerTask that was already scheduled cannot be scheduled
		// again.
		m_disConnectTask = new DisConnectTask(); 

		// This is a one-shot schedule(task, delay), not a repeating one. The task runs once, 3 ×
		// 60 × 1000 = 180000 ms from now, unless killTimer() cancels it first.
		m_timer.schedule(m_disConnectTask, _DISCONNECT_FREQUENCY);	
	}

	/**
	 * Cancels the pending disconnect. A second cancel, or a cancel after the task has fired, has
	 * no effect, so calling this when nothing is pending is harmless. It does not undo a
	 * Disconnect() that has already run.
	 */
	private synchronized void killTimer()
	{
		// cancel() neither waits for nor interrupts a Disconnect() that is already running on the
		// timer thread; the lock waits for it, and the cleared task skips one not yet begun.
		m_timer.cancel();
		m_disConnectTask = null;
	}

}
