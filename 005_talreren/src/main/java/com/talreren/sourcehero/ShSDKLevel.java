package com.talreren.sourcehero;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;

import java.util.Calendar;

/**
 * The SDK level behind ShSDK. It offers the names ShSDK calls on top of SHCacheLevel's operations
 * (the other operations are inherited as they are) and hands SHCacheLevel's prompt, status and
 * percent callbacks back to the ShSDK that created it, so that a ShSDK subclass answers them.
 */
public class ShSDKLevel extends SHCacheLevel {

	private ShSDK m_shSDK;

	public ShSDKLevel(ShSDK shSDK) {
		m_shSDK = shSDK;
	}

	protected void promptUndoCheckoutChangedFile(BaseDataObject bdoenumUndoCheckOutChangeFileHandling,
			BaseDataObject bdobApplyToAllItem, String strInfo) {
		m_shSDK.promptUndoCheckoutChangedFile(bdoenumUndoCheckOutChangeFileHandling, bdobApplyToAllItem, strInfo);
	}

	protected void promptCheckinOrUndoUnchangedFile(BaseDataObject enumCheckinUnchangedFileHandling,
			BaseDataObject bdobCheckinUnchangedFileHandlingApplyToAllItems, String strInformation) {
		m_shSDK.promptCheckinOrUndoUnchangedFile(enumCheckinUnchangedFileHandling,
				bdobCheckinUnchangedFileHandlingApplyToAllItems, strInformation);
	}

	protected void promptLeaveOrReplaceModifiedFile(BaseDataObject enumModifiedFileHandling,
			BaseDataObject bdobModifiedFileHandlingApplyToAllItems, boolean bThreeWayMerge, String strInformation) {
		m_shSDK.promptLeaveOrReplaceModifiedFile(enumModifiedFileHandling, bdobModifiedFileHandlingApplyToAllItems,
				bThreeWayMerge, strInformation);
	}

	protected void onSendStatusMessage(String strMsgToSend, boolean bSuccessful) {
		m_shSDK.onSendStatusMessage(strMsgToSend, bSuccessful);
	}

	protected void onPercentDone(int iPercent) {
		m_shSDK.onPercentDone(iPercent);
	}

	public int connect(String strServer, int iPort, BaseDataObject bdoienumEncryptType, BaseDataObject bdobOnlyTrial,
			BaseDataObject bdolLeftTrialDays, BaseDataObject bdobRealServer, BaseDataObject bdostrDBServerName,
			BaseDataObject bdostrDBName, BaseDataObject bdobCanceled, BaseDataObject bdostrError, boolean bHosting,
			String strCompanyName, int ienumProxyType, String strProxyServer, int iProxyPort,
			boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword) {
		return connectToServer(strServer, iPort, bdoienumEncryptType, bdobOnlyTrial, bdolLeftTrialDays, bdobRealServer,
				bdostrDBServerName, bdostrDBName, bdobCanceled, bdostrError, bHosting, strCompanyName, ienumProxyType,
				strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword);
	}

	public int authenticate(String strUserName, String strPassword, byte[] strUserKey,
			BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			SVRepositoryInfoArray paryAllRepository, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		return login(strUserName, strPassword, strUserKey, bdobMustChangePassword,
				bdosHowManyDaysLaterWillPasswordExpire, paryAllRepository, bdobCanceled, bdostrError);
	}

	public int selectRepository(String strRepositoryName, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		return setRepository(strRepositoryName, bdobCanceled, bdostrError);
	}

	public int getRepositories(SVRepositoryInfoArray aryAllRepositoriesInfo, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		return getAllRepositories(aryAllRepositoriesInfo, bdobCanceled, bdostrError);
	}

	public void cancel() {
		requestCancel();
	}

	public void setTransportOptions(boolean bUseCompression, boolean bUseDeltaTrans) {
		setTransportationOption(bUseCompression, bUseDeltaTrans);
	}

	public void setTempDirectory(String strTempDir) {
		setTempDir(strTempDir);
	}

	public int refreshProject(String strProjectFullName, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive,
			boolean bIncludeFilesInSubProjects, BaseDataObject bdobParentProjectIsExisted,
			BaseDataObject bdobParentProjectIsDeleted, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		return refresh(strProjectFullName, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects,
				bdobParentProjectIsExisted, bdobParentProjectIsDeleted, bdobCanceled, bdostrError);
	}

	public int recoverItems(StringArray aryItemToRecover, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		return recoverItem(aryItemToRecover, bdobCanceled, bdostrError, aryOperatorResult);
	}

	public int purgeItems(StringArray aryItemToPurge, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		return purgeItem(aryItemToPurge, bdobCanceled, bdostrError, aryOperatorResult);
	}

	public int moveFiles(StringArray aryFileFullNameToMove, String strTargetProjectFullName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		return moveFile(aryFileFullNameToMove, strTargetProjectFullName, strComment, bdobCanceled, bdostrError,
				aryOperatorResult);
	}

	public int branchFiles(StringArray aryFileFullNameToBranch, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		return branchFileAfterShare(aryFileFullNameToBranch, strComment, bdobCanceled, bdostrError, aryOperatorResult);
	}

	public int queryHistory(String strRemoteFileFullName, StringArray aryUsers, int dwActionType,
			boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy,
			BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo) {
		return getFileHistory(strRemoteFileFullName, aryUsers, dwActionType, bIncludeAnyComments, strCommentSubString,
				aryHistoryOrderBy, bdobPinned, aryFileHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
	}

	public int getVersionHistory(String strProjectFullName, HistoryArray aryProjectHistoryInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo) {
		return getProjectHistoryByVersion(strProjectFullName, aryProjectHistoryInfo, bdobCanceled, bdostrError,
				dateFrom, dateTo);
	}

	public int getItemHistory(String strProjectFullName, boolean bRecursive, StringArray aryUsers,
			StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments,
			String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy,
			HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			Calendar dateFrom, Calendar dateTo) {
		return getProjectHistoryByItem(strProjectFullName, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings,
				iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy,
				aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
	}

	public int getOldVersionProjectByLabel(String strProjectFullName, String strLocalDirectory, String strLabelName,
			boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL,
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		return getOldVersionProject(strProjectFullName, strLocalDirectory, strLabelName, bRecursive, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryOperatorResult);
	}

	public int getOldVersionProjectByVersion(String strProjectToGet, String strLocalDirectory, long lVersionNumber,
			boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL,
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		return getOldVersionProject(strProjectToGet, strLocalDirectory, lVersionNumber, bRecursive, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryOperatorResult);
	}

	public int getOldVersionFileByVersion(String strFileFullNameToGet, long lVersionNo, String strLocalFileFullName,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		return getOldVersionFile(strFileFullNameToGet, lVersionNo, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError);
	}

	public int getOldVersionFileByLabel(String strFileFullNameToGet, String strLabelName, String strLocalFileFullName,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		return getOldVersionFile(strFileFullNameToGet, strLabelName, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError);
	}
}
