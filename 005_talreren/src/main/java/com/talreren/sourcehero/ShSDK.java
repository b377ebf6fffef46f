/*
 * Gives client code one object for operations on remote projects and files, such as checkout,
 * check-in, history, labels, sharing, login and connection, by forwarding each call to a
 * ShSDKLevel bound to this instance. Every public method apart from the five empty hooks first
 * recreates that ShSDKLevel if the field is null, then passes its arguments through and returns
 * the int code it gets back. Most other values travel through caller-supplied BaseDataObject
 * holders, arrays and Calendar objects. connectToServer stores the real-server flag, host and
 * database names in fields that login later hands to ClientKey.getKeyInfo, so login sees null
 * names and a false flag unless connectToServer ran first. Three helpers refresh a project, then
 * read file or subproject names from the level's m_cacheDirectory.
 */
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
 * Holds one ShSDKLevel plus four connection fields; in this class the fields are written only by
 * connectToServer and read only by login.
 */
public class ShSDK {
	/**
	 * Stays false until connectToServer runs, so login passes true as the first getKeyInfo
	 * argument until then.
	 */
	private boolean m_bRealServer = false;
	/**
	 * Null until connectToServer copies the value out of its dbServerName holder after connecting.
	 */
	private String m_strDBServerName = null;
	/**
	 * Set from the plain host argument of connectToServer, not from a holder.
	 */
	private String m_strServerName = null;
	/**
	 * Null until connectToServer copies the value out of its dbName holder.
	 */
	private String m_strDBName = null;

	/**
	 * Built during field initialization with a reference to this object, before any constructor
	 * body runs; the null guards in the methods replace it only if the field is found null.
	 */
	private ShSDKLevel shSDKLevel = new ShSDKLevel(this);

	// Callbacks with empty default behaviour; subclasses may override them.
	public void promptUndoCheckoutChangedFile(BaseDataObject bdoenumUndoCheckOutChangeFileHandling, BaseDataObject bdobApplyToAllItem, String strInfo) {
	}

	/**
	 * The default body leaves both BaseDataObject holders unchanged, so an override must write
	 * into them if it wants to record a choice.
	 */
	public void promptCheckinOrUndoUnchangedFile(BaseDataObject enumCheckinUnchangedFileHandling, BaseDataObject bdobCheckinUnchangedFileHandlingApplyToAllItems, String strInformation) {
	}

	/**
	 * bThreeWayMerge and strInformation reach an override only; this default ignores them and
	 * leaves both holders as they were.
	 */
	public void promptLeaveOrReplaceModifiedFile(BaseDataObject enumModifiedFileHandling, BaseDataObject bdobModifiedFileHandlingApplyToAllItems, boolean bThreeWayMerge,
			String strInformation) {
	}

	/**
	 * Default does nothing with the message or the success flag; an override decides whether to
	 * show or log them.
	 */
	public void onSendStatusMessage(String strMsgToSend, boolean bSuccessful) {
	}

	/**
	 * No range check is done here, so an override that draws progress should clamp iPercent
	 * itself.
	 */
	public void onPercentDone(int iPercent) {
	}

	/**
	 * This guard repeats in each delegating method: a null field is replaced by a new ShSDKLevel
	 * bound to this, so the forwarded call never runs on null. The int from the level comes back
	 * unchanged.
	 */
	public int setFileType(String strRemoteFileFullName, boolean bMergeable, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.setFileType(strRemoteFileFullName, bMergeable, bdobCanceled, bdostrError);
	}

	/**
	 * The status list goes to the level as the same object, so the caller reads the results from
	 * the array it passed in.
	 */
	public int getFileCheckoutStatus(String strRemoteFileFullName, SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileCheckoutStatus(strRemoteFileFullName, aryCheckoutStatus, bdobCanceled, bdostrError);
	}

	/**
	 * The public name maps to ShSDKLevel.cancel(); nothing is returned, unlike the other
	 * operations.
	 */
	public void requestCancel() {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		shSDKLevel.cancel();
	}

	/**
	 * The item names and the per-item result array are handed over together; aryOperatorResult is
	 * passed as is for the level to use.
	 */
	public int recoverItems(StringArray aryItemToRecover, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.recoverItems(aryItemToRecover, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Same shape as recoverItems, with the item list and result array forwarded in the same order.
	 */
	public int purgeItems(StringArray aryItemToPurge, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.purgeItems(aryItemToPurge, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * The existence answer travels in bdobExistOnServer, apart from the int code, so a zero return
	 * alone does not say whether the project exists.
	 */
	public int isProjectExistsOnServer(String strRemoteProjectFullName, BaseDataObject bdobExistOnServer, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.isProjectExistsOnServer(strRemoteProjectFullName, bdobExistOnServer, bdobCanceled, bdostrError);
	}

	public int getFileShareLinks(String strRemoteFileFullName, SVFileShareLinkArray aryFileShareLink, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileShareLinks(strRemoteFileFullName, aryFileShareLink, bdobCanceled, bdostrError);
	}

	/**
	 * timeLatestModified is a Calendar the caller must supply; it is passed as the same object
	 * rather than through a BaseDataObject holder.
	 */
	public int getFileGeneralInfo(String strRemoteFileFullName, BaseDataObject bdobMergeable, BaseDataObject bdolRemoteVersion,
			Calendar timeLatestModified, BaseDataObject bdolRemoteSize, BaseDataObject bdostrComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getFileGeneralInfo(strRemoteFileFullName, bdobMergeable, bdolRemoteVersion, timeLatestModified, bdolRemoteSize,
				bdostrComment, bdobCanceled, bdostrError);
	}

	/**
	 * Eleven arguments go through in declared order; several are adjacent BaseDataObject holders,
	 * so a swap in a call site would still compile.
	 */
	public int getProjectGeneralInfo(String strProjectFullName, BaseDataObject bdobDeleted, BaseDataObject bdolSubProjectsNotDeleted,
			BaseDataObject bdolSubProjectsDeleted, BaseDataObject bdolFileNotDeleted, BaseDataObject bdolFilesDeleted,
			BaseDataObject bdolRemoteVersion, Calendar timeRemote, BaseDataObject bdostrCreateComment,
			SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getProjectGeneralInfo(strProjectFullName, bdobDeleted, bdolSubProjectsNotDeleted, bdolSubProjectsDeleted, bdolFileNotDeleted, bdolFilesDeleted,
				bdolRemoteVersion, timeRemote, bdostrCreateComment, aryDeletedItemGeneralInfo, bdobCanceled,
				bdostrError);
	}

	public int moveProject(String strProjectToMove, String strTargetProjectFullName, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.moveProject(strProjectToMove, strTargetProjectFullName, strComment, bdobCanceled, bdostrError);
	}

	public int moveFiles(StringArray aryFileFullNameToMove, String strTargetProjectFullName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.moveFiles(aryFileFullNameToMove, strTargetProjectFullName, strComment, bdobCanceled, bdostrError,
				aryOperatorResult);
	}

	/**
	 * Forwards to queryHistory with the arguments in the same order, including the optional date
	 * bounds at the end.
	 */
	public int getFileHistory(String strRemoteFileFullName, StringArray aryUsers, int dwActionType, boolean bIncludeAnyComments,
			String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy, BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.queryHistory(strRemoteFileFullName, aryUsers, dwActionType, bIncludeAnyComments, strCommentSubString, aryHistoryOrderBy, bdobPinned,
				aryFileHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
	}

	/**
	 * The public name maps to ShSDKLevel.getVersionHistory; only the project path, result array,
	 * holders and date range are passed.
	 */
	public int getProjectHistoryByVersion(String strProjectFullName, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getVersionHistory(strProjectFullName, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
	}

	/**
	 * Maps to ShSDKLevel.getItemHistory; the three StringArray filters sit next to each other, so
	 * their order at the call site matters.
	 */
	public int getProjectHistoryByItem(String strProjectFullName, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions,
			StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString,
			HistoryOrderByArray aryFilterHistorySortOrderBy, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			Calendar dateFrom, Calendar dateTo) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getItemHistory(strProjectFullName, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType,
				bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
	}

	public int branchFiles(StringArray aryFileFullNameToBranch, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.branchFiles(aryFileFullNameToBranch, strComment, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Maps to ShSDKLevel.changePassword; the new password string is passed through without any
	 * check here.
	 */
	public int setPassword(String strNewPassword, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.changePassword(strNewPassword, bdobCanceled, bdostrError);
	}

	/**
	 * The version number is a long and goes through unchanged along with the label name and
	 * comment.
	 */
	public int labelProject(String strLabeledProject, long lVersionNumber, String strLabelName, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.labelProject(strLabeledProject, lVersionNumber, strLabelName, strComment, bdobCanceled, bdostrError);
	}

	/**
	 * The versions arrive as a plain long[] next to the StringArray of files and are forwarded as
	 * the same array object.
	 */
	public int labelFiles(StringArray aryLabeledFiles, long[] aryVersionNumber, String strLabelName, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.labelFiles(aryLabeledFiles, aryVersionNumber, strLabelName, strComment, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * The target project comes first and the source files second, the reverse of the order used by
	 * moveFiles.
	 */
	public int shareFilesTo(String strProjectFullNameShareTo, StringArray aryFilesShareFrom, boolean bBranchAfterShare, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.shareFilesTo(strProjectFullNameShareTo, aryFilesShareFrom, bBranchAfterShare, strComment, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Three project strings come first, in the order new name, share-to, share-from; all are
	 * Strings, so a misordered call still compiles.
	 */
	public int shareProjectTo(String strProjectNewName, String strProjectShareTo, String strProjectShareFrom, boolean bBranchAfterShare,
			boolean bRecursive, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.shareProjectTo(strProjectNewName, strProjectShareTo, strProjectShareFrom, bBranchAfterShare, bRecursive,
				strComment, bdobCanceled, bdostrError);
	}

	/**
	 * Local path comes before the remote path; the three int options go through in the order EOL,
	 * compare-by, set-local-time.
	 */
	public int isFileSameAsOnServer(String strLocalFileFullName, String strRemoteFileFullName, BaseDataObject bdobIsFileSame, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.isFileSameAsOnServer(strLocalFileFullName, strRemoteFileFullName, bdobIsFileSame, enumEOL, enumCompareFileBy, enumSetLocalFileTime,
				bdobCanceled, bdostrError);
	}

	/**
	 * The unpinned name is reported through bdostrUnpinnedFileFullName, separate from the return
	 * code.
	 */
	public int unpinFile(String strFileFullNameToUnpin, BaseDataObject bdostrUnpinnedFileFullName, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.unpinFile(strFileFullNameToUnpin, bdostrUnpinnedFileFullName, bdobCanceled, bdostrError);
	}

	/**
	 * Takes a long version number and reports the pinned name through its own holder, mirroring
	 * unpinFile.
	 */
	public int pinFile(String strFileFullNameToPin, long lVersionNumber, BaseDataObject bdostrPinnedFileFullName, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.pinFile(strFileFullNameToPin, lVersionNumber, bdostrPinnedFileFullName, bdobCanceled, bdostrError);
	}

	/**
	 * The project to rename and the new name are both plain Strings forwarded in that order.
	 */
	public int renameProject(String strProjectFullNameToRename, String strNewProjectName, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.renameProject(strProjectFullNameToRename, strNewProjectName, bdobCanceled, bdostrError);
	}

	/**
	 * Same argument shape as renameProject, applied to a file.
	 */
	public int renameFile(String strFileFullNameToRename, String strNewFileName, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.renameFile(strFileFullNameToRename, strNewFileName, bdobCanceled, bdostrError);
	}

	/**
	 * bDestroyPermanently is forwarded unchanged; the per-item results come back in the array the
	 * caller supplies.
	 */
	public int deleteProject(StringArray aryProjectToDelete, boolean bDestroyPermanently, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.deleteProject(aryProjectToDelete, bDestroyPermanently, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * File counterpart of deleteProject, taking the same flag and result array.
	 */
	public int deleteFiles(StringArray aryFileFullNameToDelete, boolean bDestroyPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.deleteFiles(aryFileFullNameToDelete, bDestroyPermanently, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Takes parallel server and local name arrays followed by six options; the four int options
	 * are easy to swap because they share a type.
	 */
	public int undoCheckoutFiles(StringArray aryFileFullNameToUndoCheckout, StringArray aryLocalFileFullName, int enumLocalFileHandling, int enumUndoCheckOutChangedFile, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.undoCheckoutFiles(aryFileFullNameToUndoCheckout, aryLocalFileFullName, enumLocalFileHandling, enumUndoCheckOutChangedFile, enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Project form of undoCheckoutFiles: one local directory replaces the local name array and
	 * bRecursive is added.
	 */
	public int undoCheckoutProject(String strProjectFullNameToUndoCheckout, String strLocalDir, boolean bRecursive, int enumLocalFileHandling, int enumUndoCheckOutChangedFile,
			int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.undoCheckoutProject(strProjectFullNameToUndoCheckout, strLocalDir, bRecursive, enumLocalFileHandling, enumUndoCheckOutChangedFile, enumCompareFileBy,
				enumEOL, bUseReadOnly, enumSetLocalFileTime, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Fifteen arguments pass through in declared order, including the SDiffMergeParameters object
	 * and bForceCheckin.
	 */
	public int checkInFiles(StringArray aryFilesFullNameToCheckIn, StringArray aryLocalFile, boolean bKeepCheckout, boolean bRemoveLocalCopy,
			int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling, String strComment,
			SDiffMergeParameters stDiffMergeParameters, boolean bForceCheckin, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkInFiles(aryFilesFullNameToCheckIn, aryLocalFile, bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, bForceCheckin, bdobCanceled, bdostrError,
				aryOperatorResult);
	}

	/**
	 * Project form of checkInFiles: a local directory and bRecursive replace the local file array,
	 * with the rest in the same order.
	 */
	public int checkInProject(String strProjectToCheckIn, String strLocalDir, boolean bRecursive, boolean bKeepCheckout,
			boolean bRemoveLocalCopy, int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling,
			String strComment, SDiffMergeParameters stDiffMergeParameters, boolean bForceCheckin,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkInProject(strProjectToCheckIn, strLocalDir, bRecursive, bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy, enumEOL,
				bUseReadOnly, enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, bForceCheckin,
				bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Here bExclusivelyCheckout comes before strComment; checkoutProject uses the opposite order.
	 */
	public int checkoutFiles(StringArray aryFilesFullNameToCheckout, StringArray aryLocalFileFullName, boolean bExclusivelyCheckout,
			String strComment, boolean bDoNotGetLocalCopy, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkoutFiles(aryFilesFullNameToCheckout, aryLocalFileFullName, bExclusivelyCheckout, strComment, bDoNotGetLocalCopy,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * strComment precedes bExclusivelyCheckout here, unlike checkoutFiles, so callers moving
	 * between the two must reorder.
	 */
	public int checkoutProject(String strProjectFullNameToCheckout, String strLocalDir, String strComment, boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy,
			boolean bRecursive, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.checkoutProject(strProjectFullNameToCheckout, strLocalDir, strComment, bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError,
				aryOperatorResult);
	}

	/**
	 * Takes arrays of projects and local directories; the int options follow in the order
	 * modified-file handling, EOL, compare-by.
	 */
	public int getLatestProjects(StringArray aryProjectsToGet, StringArray aryLocalDirectory, boolean bRecursive, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestProjects(aryProjectsToGet, aryLocalDirectory, bRecursive, bMakeWritable, enumModifiedFileHandling, enumEOL,
				enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * Single-project form of getLatestProjects with the same option order.
	 */
	public int getLatestProject(String strProjectToGet, String strLocalFolder, boolean bRecursive, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestProject(strProjectToGet, strLocalFolder, bRecursive, bMakeWritable, enumModifiedFileHandling,
				enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError,
				aryOperatorResult);
	}

	/**
	 * The int options run compare-by, EOL, modified-file handling, which is the reverse of
	 * getLatestProject; all are ints, so a swapped call still compiles.
	 */
	public int getOldVersionProjectByLabel(String strProjectFullName, String strLocalDirectory, String strLabelName, boolean bRecursive,
			boolean bMakeWritable, int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionProjectByLabel(strProjectFullName, strLocalDirectory, strLabelName, bRecursive, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError, aryOperatorResult);
	}

	/**
	 * Uses the same reversed option order as getOldVersionProjectByLabel, with a long version in
	 * place of the label.
	 */
	public int getOldVersionProjectByVersion(String strProjectToGet, String strLocalDirectory, long lVersionNumber,
			boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL,
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionProjectByVersion(strProjectToGet, strLocalDirectory, lVersionNumber, bRecursive,
				bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * The version comes before the local path, and the int options return to the getLatestProject
	 * order.
	 */
	public int getOldVersionFileByVersion(String strFileFullNameToGet, long lVersionNo, String strLocalFileFullName,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionFileByVersion(strFileFullNameToGet, lVersionNo, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError);
	}

	/**
	 * Label form of getOldVersionFileByVersion, with the same option order.
	 */
	public int getOldVersionFileByLabel(String strFileFullNameToGet, String strLabelName, String strLocalFileFullName,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getOldVersionFileByLabel(strFileFullNameToGet, strLabelName, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError);
	}

	/**
	 * The second option is always passed as false; only the compression flag is set by the caller.
	 */
	public void setTransportationOption(boolean bUseCompression) {
		if (this.shSDKLevel == null)
			this.shSDKLevel = new ShSDKLevel(this);
		this.shSDKLevel.setTransportOptions(bUseCompression, false);
	}

	/**
	 * The directory string is forwarded unchanged to setTempDirectory; no return code is given.
	 */
	public void setTempDir(String strTempDir) {
		if (this.shSDKLevel == null)
			this.shSDKLevel = new ShSDKLevel(this);
		this.shSDKLevel.setTempDirectory(strTempDir);
	}

	/**
	 * Appends the full names of the files the directory cache lists under projectPath after a
	 * refresh, and returns the refresh code.
	 */
	public int getFileListFromParentProject(String projectPath, StringArray fileList, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject deleted = new BaseDataObject();
		// A nonzero result from refreshProject is returned as is and leaves fileList untouched. A
		// path that does not exist gives 0 with nothing added. Names are appended, so entries
		// already in fileList stay in place.
		int ret = shSDKLevel.refreshProject(projectPath, true, false, true, exists, deleted, bdobCanceled, bdostrError);
		if (ret != 0)
			return ret;
		// Only an existing project is listed; otherwise the method returns 0 and fileList keeps
		// what it held.
		if (exists.getBooleanValue()) {
			// The entries are read from m_cacheDirectory after refreshProject has returned 0.
			com.talreren.directorycache.FileInfoCachedArray entries = new com.talreren.directorycache.FileInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getFilesInfoInProject(projectPath, entries);
			for (int i = 0; i < entries.size(); i++) {
				com.talreren.directorycache.FileInfoCached dirCacheEntry = entries.get(i);
				// A separator is added only when missing, so "/proj" with "a.txt" and "/proj/"
				// with "a.txt" both give "/proj/a.txt".
				fileList.add(projectPath + (projectPath.endsWith("/") ? "" : "/") + dirCacheEntry.m_strFileName);
			}
		}
		return ret;
	}

	/**
	 * Refreshes projectPath once with a different flag pattern than the file helpers, then walks
	 * the cached subprojects under it.
	 */
	public int getSubProjectsFromParentProjectRecursively(String projectPath, StringArray subProjectList,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject deleted = new BaseDataObject();
		int ret = shSDKLevel.refreshProject(projectPath, false, true, false, exists, deleted, bdobCanceled, bdostrError);
		if (ret != 0)
			return ret;
		// A missing project returns 0 and leaves subProjectList unchanged.
		if (exists.getBooleanValue()) {
			com.talreren.directorycache.ProjectInfoCachedArray dirCacheEntries = new com.talreren.directorycache.ProjectInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getSubProjectsInfo(projectPath, dirCacheEntries);
			// The top-level entries are fetched here, and the recursive helper handles every
			// deeper level from the cache alone.
			getSubProjectsFullNameRecursively(projectPath, dirCacheEntries, subProjectList);
		}
		return ret;
	}

	/**
	 * Depth-first, pre-order walk: each project is added before its children. For "/r" with child
	 * A (holding B) and child C, the list gets "/r/A", "/r/A/B", "/r/C". No refresh happens below
	 * the first level, and the recursion stops when the cache returns no children.
	 */
	private void getSubProjectsFullNameRecursively(String parentPath,
			com.talreren.directorycache.ProjectInfoCachedArray dirCacheEntries, StringArray subProjectList) {
		for (int i = 0; i < dirCacheEntries.size(); ++i) {
			com.talreren.directorycache.ProjectInfoCached it = dirCacheEntries.get(i);
			// The same slash rule as the file listing, so a parent ending in "/" is not doubled.
			String fullPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + it.m_strProjectName;
			subProjectList.add(fullPath);
			com.talreren.directorycache.ProjectInfoCachedArray subDirs = new com.talreren.directorycache.ProjectInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getSubProjectsInfo(fullPath, subDirs);
			getSubProjectsFullNameRecursively(fullPath, subDirs, subProjectList);
		}
	}

	/**
	 * Uses the same refresh flags and cache query as getFileListFromParentProject, but stores only
	 * the number of entries.
	 */
	public int getFileCountInProject(String projectPath, BaseDataObject fileCount, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		BaseDataObject exists = new BaseDataObject();
		BaseDataObject deleted = new BaseDataObject();
		int ret = shSDKLevel.refreshProject(projectPath, true, false, true, exists, deleted, bdobCanceled, bdostrError);
		if (ret != 0)
			return ret;
		// fileCount is written only when the project exists; for a missing project it keeps
		// whatever the caller put there.
		if (exists.getBooleanValue()) {
			com.talreren.directorycache.FileInfoCachedArray entries = new com.talreren.directorycache.FileInfoCachedArray();
			shSDKLevel.m_cacheDirectory.getFilesInfoInProject(projectPath, entries);
			fileCount.setIntValue(entries.size());
		}
		return ret;
	}

	/**
	 * Builds a ClientKey from keyString, fetches key data with the connection fields set by
	 * connectToServer, then authenticates and, on success, selects the repository named by
	 * itemPath.
	 */
	public int login(String serverUrl, String username, String itemPath, String keyString, BaseDataObject status,
			BaseDataObject error, BaseDataObject desireLog, BaseDataObject warnings) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		// Derive the session key from the client key and the connected server before authenticating.
		ClientKey key = new ClientKey();
		key.importKeyFile(keyString, new BaseDataObject());
		// This 16-byte buffer is filled by getKeyInfo and then handed to authenticate as the
		// key, so the fetch must come before authentication.
		byte[] keyBuf = new byte[16];
		BaseDataObject ivBuf = new BaseDataObject();
		BaseDataObject keyProductId = new BaseDataObject();
		Calendar expiration = Calendar.getInstance();
		BaseDataObject error2 = new BaseDataObject();
		// The first argument is the negation of m_bRealServer, so it is true until connectToServer
		// has stored a real-server flag of true.
		key.getKeyInfo(!m_bRealServer, serverUrl, m_strDBServerName, m_strServerName,
				m_strDBName, keyBuf, ivBuf, keyProductId, expiration, error2);
		SVRepositoryInfoArray sVRepositoryInfoArray = new SVRepositoryInfoArray();
		// The repository array is local, so anything authenticate places in it is not returned to
		// the caller.
		int ret = shSDKLevel.authenticate(serverUrl, username, keyBuf, status, error, sVRepositoryInfoArray, desireLog,
				warnings);
		// Only after a successful authentication does login go on to select the repository. An empty
		// itemPath skips that step and returns the authentication result, while a null itemPath
		// throws NullPointerException.
		if (ret == 0 && itemPath.length() > 0) {
			ret = shSDKLevel.selectRepository(itemPath, desireLog, warnings);
		}
		return ret;
	}

	/**
	 * Connects through the level, then copies the real-server flag, database server name, host and
	 * database name into fields that login reads later.
	 */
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
		// These fields are written whatever connect returned, and the holders are read after the
		// call, so they reflect whatever the holders contain once connect is done.
		m_bRealServer = useRealServer.getBooleanValue();
		m_strDBServerName = dbServerName.getStringValue();
		m_strServerName = host;
		m_strDBName = dbName.getStringValue();

		return ret;
	}

	/**
	 * Maps to ShSDKLevel.getRepositories; the caller's array is passed as the same object.
	 */
	public int getAllRepositories(SVRepositoryInfoArray aryAllRepositoriesInfo, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getRepositories(aryAllRepositoriesInfo, bdobCanceled, bdostrError);
	}

	/**
	 * Parent path and new project name are separate Strings, forwarded in that order with the
	 * comment.
	 */
	public int createProject(String strParentProjectFullName, String strProjectToCreate, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.createProject(strParentProjectFullName, strProjectToCreate, strComment, bdobCanceled, bdostrError);
	}

	/**
	 * Server names, local names and file types arrive as three separate arrays and are forwarded
	 * unchanged for the level to pair up.
	 */
	public int addFiles(StringArray aryServerFileFullName, StringArray aryLocalFileFullName, IntegerArray aryEnumFileType, boolean bUseReadOnly,
			String strComment, int enumCompareFileBy, int enumSetLocalFileTime, boolean bRemoveLocalCopy, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.addFiles(aryServerFileFullName, aryLocalFileFullName, aryEnumFileType, bUseReadOnly, strComment, enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy,
				bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * One enumFileType applies to the whole folder, unlike addFiles, which takes an IntegerArray
	 * of types.
	 */
	public int addFolder(String strProjectFullName, String strLocalFolderToAdd, boolean bRecursive, String strComment, boolean bUseReadonly,
			int enumFileType, int enumCompareFileBy, int enumSetLocalFileTime, boolean bRemoveLocalCopy, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.addFolder(strProjectFullName, strLocalFolderToAdd, bRecursive, strComment, bUseReadonly, enumFileType, enumCompareFileBy, enumSetLocalFileTime,
				bRemoveLocalCopy, bdobCanceled, bdostrError, aryOperatorResult);
	}

	/**
	 * File form of getLatestProjects: file and local name arrays, then the same option order of
	 * modified-file handling, EOL, compare-by.
	 */
	public int getLatestFiles(StringArray aryFileToGet, StringArray aryLocalFile, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		if (shSDKLevel == null)
			shSDKLevel = new ShSDKLevel(this);
		return shSDKLevel.getLatestFiles(aryFileToGet, aryLocalFile, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime,
				stDiffMergeParameters, bdobCanceled, bdostrError, aryOperatorResult);
	}

}
