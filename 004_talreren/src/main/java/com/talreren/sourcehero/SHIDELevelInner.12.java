package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * IDE-facing wrappers over the low-level calls. Each public method resets state, reports progress
 * through onSendStatusMessage and returns 0 on success. Error text and per-item results come back
 * through the out parameters.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner 
{
	/**
	 * Per-file record handed to the inner get, check-out, check-in and undo calls. They fill
	 * m_iResult (0 means success) and m_strDescription for each file.
	 */
	private class SOperateFile
	{
		String				m_strFileOnServer;
		String				m_strLocalFile;
		long				m_lFileID;
		long				m_lVersionNumber;
		long				m_lVersionNumberCheckoutByMe;
		long				m_lFileLength;
		int					m_enumItemStatus;
		String				m_strCheckoutUsers;
		Calendar			m_dateServerFileModification;
		Calendar			m_dateServerFileCheckin;
		/**
		 * Sized for a 16-byte MD5 digest.
		 */
		byte[]				m_strFileMD5Checksum = new byte[16];
		boolean m_bMergeable;
		int m_iResult;
		String m_strDescription;
		
		/**
		 * Strings start as "" so the comparator and result copying never meet null in fields left
		 * at their defaults.
		 */
		SOperateFile()
		{
			m_strFileOnServer = "";
			m_strLocalFile = "";
			m_lFileID = 0;
			m_lVersionNumber = 0;
			
			m_iResult = 0;
			m_strDescription = "";
			m_strCheckoutUsers = "";
		}
	}
	
	/**
	 * List of per-file records that also serves as its comparator: case-insensitive order by
	 * server path, with null entries placed before non-null ones.
	 */
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{
		private static final long serialVersionUID = 6815246857774428410L;

		public int compare(SOperateFile e1, SOperateFile e2)
		{
			if (e1 == null) return -1; 
			if (e2 == null) return 1; 
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
	}
	
	/**
	 * List of name and ID pairs that also serves as its comparator: case-insensitive order by full
	 * name, with null entries placed before non-null ones.
	 */
	private class SortFileArray extends ArrayList<SSortFile> implements Comparator<SSortFile>
	{
		private static final long serialVersionUID = -7621341268939755669L;

		public int compare(SSortFile e1, SSortFile e2)
		{
			if (e1 == null) return -1; 
			if (e2 == null) return 1; 
			// m_strFileFullName is copied straight from the caller's names, so every name must be
			// non-null for the sort to complete.
			return e1.m_strFileFullName.compareToIgnoreCase(e2.m_strFileFullName);
		}
	}

	/**
	 * Gets the version of a file that carries the given label.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @return 0: success
	 */
	public int getOldVersionFileIdeInner(String strFileFullName, long lFileID, String strLabelName, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Order matters: the socket is checked, a cancel left over from an earlier call is cleared
		// so it cannot stop this one, and the error text is preset to "Completed" so a success
		// leaves that value. The other public methods repeat this sequence.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Getting files...", true);
		BaseDataObject bdolVersionNumber = new BaseDataObject();	
		// The label is turned into a version number first. If that fails, nothing is fetched, and
		// the lookup's code and error text are returned as they are.
		int iGetVersionNumber = super.getItemVersionNumberByLabelName(strFileFullName, lFileID, strLabelName, bdolVersionNumber, bdobCanceled, bdostrError);
		if(iGetVersionNumber != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iGetVersionNumber;
		}
		// The private variant skips the socket check, cancel reset and status messages. A cancel
		// raised during the label lookup therefore still applies to the fetch.
		int iGetFile = getOldVersionFileIner(strFileFullName, lFileID, bdolVersionNumber.getLongValue(), 
				strLocalFile, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, 
				stDiffMergeParameters, bdobCanceled, bdostrError);
		onSendStatusMessage("Completed", true);
		return iGetFile;
	}

	/**
	 * Gets the given version number of a file.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @return 0: success
	 */
	public int getOldVersionFileIdeInner(String strFileFullName, long lFileID, long lVersionNo, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Getting files...", true);
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		
		SOperateFile stOpeGetFile = new SOperateFile();
		stOpeGetFile.m_lFileID = lFileID;
		stOpeGetFile.m_strLocalFile = strLocalFile;
		stOpeGetFile.m_lVersionNumber = lVersionNo;
		stOpeGetFile.m_strFileOnServer = strFileFullName;
		aryOpeGetFiles.add(stOpeGetFile);
		
		// A return of 0 covers only the overall request. The single file can still have failed, so
		// its own m_iResult and m_strDescription then replace the return code and the error text.
		int iGetFile = getFilesInner(aryOpeGetFiles, true, true, bMakeWritable, 
				enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if(iGetFile == 0)
		{
			onSendStatusMessage("Completed", true);
			
			// Exactly one entry was added, so index 0 is the requested file.
			SOperateFile stOperateFile = aryOpeGetFiles.get(0);
			if(stOperateFile.m_iResult != 0)
			{
				iGetFile = stOperateFile.m_iResult;
				bdostrError.setStringValue(stOperateFile.m_strDescription);
			}
		}
		return iGetFile;
	}
	
	private int getOldVersionFileIner(String strFileFullName, long lFileID, long lVersionNo, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL, 
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		
		SOperateFile stOpeGetFile = new SOperateFile();
		stOpeGetFile.m_lFileID = lFileID;
		stOpeGetFile.m_strLocalFile = strLocalFile;
		stOpeGetFile.m_lVersionNumber = lVersionNo;
		stOpeGetFile.m_strFileOnServer = strFileFullName;
		aryOpeGetFiles.add(stOpeGetFile);
		
		int iGetFile = getFilesInner(aryOpeGetFiles, true, true, bMakeWritable, 
				enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if(iGetFile == 0)
		{
			// Exactly one entry was added, so index 0 is the requested file.
			SOperateFile stOperateFile = aryOpeGetFiles.get(0);
			if(stOperateFile.m_iResult != 0)
			{
				iGetFile = stOperateFile.m_iResult;
				bdostrError.setStringValue(stOperateFile.m_strDescription);
			}
		}
		return iGetFile;
	}

	/**
	 * Checks out a project.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int checkoutProjectIdeInner(String strProjectToCheckout, long lProjectID, String strLocalDir,
			String strComment, boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive,
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking out project...", true);
		// The inner project call fills aryItemOperatorResult itself; the list was cleared above so
		// only this run's results appear.
		int iCheckout = checkoutProjectInner(strProjectToCheckout, lProjectID, strLocalDir, strComment, 
				bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive, true, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, bdobCanceled, bdostrError, 
				aryItemOperatorResult);
		if(iCheckout == 0)
		{
			onSendStatusMessage("Check out project completed", true);
		}
		return iCheckout;
	}

	/**
	 * Checks out the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int checkoutFilesIdeInner(StringArray aryFilesToCheckout, LongArray aryFilesID, 
			StringArray aryLocalFile,
			boolean bExclusivelyCheckout, String strComment, 
			boolean bDoNotGetLocalCopy, 
			int enumModifiedFileHandling, 
			int enumEOL, 
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking out files...", true);
		
		OperateFileArray aryCheckoutFiles = new OperateFileArray();
		
		SOperateFile stOpeCheckoutFile;
		// The three arrays are parallel: index i of each describes the same file. aryFilesID and
		// aryLocalFile need at least as many entries as aryFilesToCheckout.
		for (int iFileIndex = 0; iFileIndex < aryFilesToCheckout.size(); iFileIndex++) 
		{
			stOpeCheckoutFile = new SOperateFile();
			stOpeCheckoutFile.m_lFileID = aryFilesID.get(iFileIndex);
			stOpeCheckoutFile.m_strLocalFile = aryLocalFile.get(iFileIndex);
			stOpeCheckoutFile.m_lVersionNumber = 0;
			stOpeCheckoutFile.m_strFileOnServer = aryFilesToCheckout.get(iFileIndex);
			aryCheckoutFiles.add(stOpeCheckoutFile);
		}
		
		int iCheckoutFile = checkoutFilesInner(
				aryCheckoutFiles, 
				true,
				bExclusivelyCheckout, 
				strComment, 
				bDoNotGetLocalCopy, 
				enumCompareFileBy,
				enumEOL, 
				enumModifiedFileHandling,
				enumSetLocalFileTime,
				bdobCanceled, bdostrError);
		SItemOperateResult stOperateResult;
		SOperateFile stOpeCheckoutFile2;
		// Per-file results are copied for every file whatever the overall return code, so the
		// caller sees partial results after a failure. They keep the input order.
		for (int i = 0; i < aryCheckoutFiles.size(); i++) 
		{
			stOperateResult = new SItemOperateResult();
			stOpeCheckoutFile2 = aryCheckoutFiles.get(i);
			stOperateResult.m_iResult = stOpeCheckoutFile2.m_iResult;
			stOperateResult.m_strDescription = stOpeCheckoutFile2.m_strDescription;
			stOperateResult.m_bFile = true;
			stOperateResult.m_lItemID = stOpeCheckoutFile2.m_lFileID;
			stOperateResult.m_strItemFullName = stOpeCheckoutFile2.m_strFileOnServer;
			aryItemOperatorResult.add(stOperateResult);
		}
		
		if(iCheckoutFile == 0)
		{
			onSendStatusMessage("Check out files completed", true);
		}
		return iCheckoutFile;
	}
	
	/**
	 * Checks in a project.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int checkInProjectIdeInner(
			String strProjectToCheckIn, 
			long lProjectID, 
			String strLocalDir,
			boolean bRecursive, 
			boolean bKeepCheckout,
			boolean bRemoveLocalCopy,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			String strComment,
			SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking in project...", true);
		
		// The inner project call fills aryItemOperatorResult itself; the list was cleared above so
		// only this run's results appear.
		int iCheckIn = checkInProjectInner(strProjectToCheckIn, lProjectID, strLocalDir, 
				bRecursive, true, bKeepCheckout, bRemoveLocalCopy, 
				enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, 
				bFourceCheckin, bdobCanceled, bdostrError, aryItemOperatorResult);
		if(iCheckIn == 0)
		{
			onSendStatusMessage("Check in project completed", true);
		}
		return iCheckIn;
	}
	
	/**
	 * Checks in the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int checkInFilesIdeInner(StringArray aryFilesFullNameToCheckIn, LongArray aryFilesID, 
			StringArray aryLocalFile,
			boolean bKeepCheckout, 
			boolean bRemoveLocalCopy, 
			int enumCompareFileBy, 
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			String strComment,
			SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking in files...", true);
		
		OperateFileArray aryOpeCheckinFiles = new OperateFileArray();
		SOperateFile stCheckinFile;
		// Same parallel-array rule: name, ID and local path at index i belong to one file.
		for (int i = 0; i < aryFilesFullNameToCheckIn.size(); i++) 
		{
			stCheckinFile = new SOperateFile();
			stCheckinFile.m_lFileID = aryFilesID.get(i);
			stCheckinFile.m_lVersionNumber = 0;
			stCheckinFile.m_strFileOnServer = aryFilesFullNameToCheckIn.get(i);
			stCheckinFile.m_strLocalFile = aryLocalFile.get(i);
			aryOpeCheckinFiles.add(stCheckinFile);
		}
		
		// Progress for this call is set to span the full 0 to 100 range before the inner check-in
		// runs.
		setPercentRange(0, 100);
		int iCheckinSuccess = checkInFilesInner(aryOpeCheckinFiles, true, strComment, bKeepCheckout, bRemoveLocalCopy, 
				enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, enumCheckinUnchangedFileHandling,
				bFourceCheckin, stDiffMergeParameters, bdobCanceled, bdostrError);
		// Per-file results are copied even when the overall check-in fails.
		copyOperateResult(aryOpeCheckinFiles, aryItemOperatorResult);
		if(iCheckinSuccess == 0)
		{
			onSendStatusMessage("Check in files completed", true);
		}
		return iCheckinSuccess;
	}
	
	/**
	 * Undoes the check out of a project.
	 * @param strLocalDir can be empty.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int undoCheckoutProjectIdeInner(
			String strProjectToUndoCheckout, 
			long lProjectID, 
			String strLocalDir,
			boolean bRecursive,
			int enumLocalFileHandling,
			int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Undoing check out project...", true);
		// The inner project call fills aryItemOperatorResult itself; the list was cleared above so
		// only this run's results appear.
		int iUndoCheckoutProject = undoCheckoutProjectInner(strProjectToUndoCheckout, lProjectID, strLocalDir, 
				bRecursive, true, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		if(iUndoCheckoutProject == 0)
		{
			onSendStatusMessage("Undo check out project completed", true);
		}
		return iUndoCheckoutProject;
	}
	/**
	 * Undoes the check out of the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int undoCheckoutFilesIdeInner(StringArray aryFileFullNameToUndoCheckout, LongArray aryFilesID, 
			StringArray aryLocalFile,
			int enumLocalFileHandling, 
			int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Undoing check out files...", true);
		
		OperateFileArray aryUndoCheckoutFiles = new OperateFileArray();
		SOperateFile stUndoCheckoutFile;
		// Same parallel-array rule: name, ID and local path at index i belong to one file.
		for (int i = 0; i < aryFileFullNameToUndoCheckout.size(); i++) 
		{
			stUndoCheckoutFile = new SOperateFile();
			stUndoCheckoutFile.m_lFileID = aryFilesID.get(i);
			stUndoCheckoutFile.m_lVersionNumber = 0;
			stUndoCheckoutFile.m_strFileOnServer = aryFileFullNameToUndoCheckout.get(i);
			stUndoCheckoutFile.m_strLocalFile = aryLocalFile.get(i);
			
			aryUndoCheckoutFiles.add(stUndoCheckoutFile);
		}
		
		// Progress for this call is set to span the full 0 to 100 range before the inner undo
		// runs.
		setPercentRange(0, 100);
		int iUndoCheckoutSuccess = undoCheckoutFilesInner(
				aryUndoCheckoutFiles,
				true,
				enumLocalFileHandling, 
				enumUndoCheckOutChangeFileHandling, 
				enumCompareFileBy, 
				enumEOL, 
				bUseReadOnly, 
				enumSetLocalFileTime,
				bdobCanceled, 
				bdostrError);
		SItemOperateResult stItemOperateResult;
		SOperateFile stOpeUndoCheckoutFile;
		for (int i = 0; i < aryUndoCheckoutFiles.size(); i++) 
		{
			stItemOperateResult = new SItemOperateResult();
			stOpeUndoCheckoutFile = aryUndoCheckoutFiles.get(i);
			stItemOperateResult.m_iResult = stOpeUndoCheckoutFile.m_iResult;
			stItemOperateResult.m_strDescription = stOpeUndoCheckoutFile.m_strDescription;
			stItemOperateResult.m_bFile = true;
			stItemOperateResult.m_strItemFullName = stOpeUndoCheckoutFile.m_strFileOnServer;
			stItemOperateResult.m_lItemID = stOpeUndoCheckoutFile.m_lFileID;
			
			aryItemOperatorResult.add(stItemOperateResult);
		}
		
		if(iUndoCheckoutSuccess == 0)
		{
			onSendStatusMessage("Undo check out files completed", true);
		}
		return iUndoCheckoutSuccess;
	}
	
	/**
	 * Deletes the given files. The name and ID arrays are sorted by file name in place.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file, filled only when the operation succeeds
	 * @return 0: success
	 */
	public int deleteFilesIdeInner(StringArray aryFileFullNameToDelete, LongArray aryFilesID, 
			boolean bDestoryPermanently,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		assert(aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		onSendStatusMessage("Deleting files...", true);
		
		// An empty list is a caller error that assert(false) reports only when assertions are
		// enabled. Otherwise nothing is sent to the server, 0 is returned and no results are
		// produced.
		if(aryFileFullNameToDelete.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);
			return 0;
		}
		
		//Sort the source files.
		sortServerFiles(aryFileFullNameToDelete, aryFilesID);
		
		StringArray aryFilesToDeleteString = new StringArray();
		
		// Entries are built from the arrays after sorting, so results come back in
		// case-insensitive name order, not the caller's order. Match results by m_lItemID or
		// m_strItemFullName, not by position.
		SVItemToDeleteArray aryDeleteFiles = new SVItemToDeleteArray();
		for (int iFileIndex = 0; iFileIndex < aryFileFullNameToDelete.size(); iFileIndex++) 
		{
			SSVItemToDelete stFileToDelete = new SSVItemToDelete();
			stFileToDelete.m_strItemFullName = aryFileFullNameToDelete.get(iFileIndex);
			stFileToDelete.m_lItemID = aryFilesID.get(iFileIndex);
			stFileToDelete.m_bByItemID = true;
			aryDeleteFiles.add(stFileToDelete);;
		}
		
		int iErr = super.deleteItems(aryDeleteFiles, bDestoryPermanently, 
				bdobCanceled, bdostrError);
		// Per-file results are reported only when deleteItems returns 0 and nothing was canceled.
		// A cancel with iErr 0 takes the other branch: it returns 0, sends the error text as a
		// failure message and leaves aryItemOperatorResult empty.
		if(iErr == 0 && bdobCanceled.getBooleanValue() == false)
		{
			SItemOperateResult stOperatorResult;
			SSVItemToDelete stFileToDelete;
			for (int iFileIndex = 0; iFileIndex < aryDeleteFiles.size(); iFileIndex++) 
			{
				stOperatorResult = new SItemOperateResult();
				stFileToDelete = aryDeleteFiles.get(iFileIndex);
				
				stOperatorResult.m_bFile = true;
				stOperatorResult.m_lItemID = stFileToDelete.m_lItemID;
				stOperatorResult.m_strItemFullName = stFileToDelete.m_strItemFullName;
				// deleteItems writes each item's result code and description back into these
				// entries, which is why they are read from aryDeleteFiles after the call.
				stOperatorResult.m_iResult = stFileToDelete.m_iResult;
				stOperatorResult.m_strDescription = stFileToDelete.m_strDescription;
				
				aryItemOperatorResult.add(stOperatorResult);
				// Each file's message is flagged as success only when its own result is 0.
				onSendStatusMessage("Deleting " + stFileToDelete.m_strItemFullName + " ...: " + stFileToDelete.m_strDescription, 
						stFileToDelete.m_iResult == 0);
			}
			
			onSendStatusMessage("Completed", true);
			
			return 0;
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
	}
	
	/**
	 * Keeps a name and its ID in one object so sorting moves them together.
	 */
	private class SSortFile
	{
		String				m_strFileFullName;
		long				m_lFileID;
	}
	
	/**
	 * Sorts the file names case-insensitively, keeping each ID paired with its name.
	 */
	private void sortServerFiles(
			StringArray aryFileFullName,
			LongArray aryFileID) 
	{
		assert(aryFileFullName != null);
		assert(aryFileID != null);
		
		// The copy is driven by the name count alone. With assertions off and mismatched sizes, 3
		// names and 4 IDs give 3 pairs, and the fourth ID is lost when both arrays are rebuilt.
		int nFileFullNameArraySize = aryFileFullName.size();
		int nFileIDArraySize = aryFileID.size();
		assert(nFileFullNameArraySize == nFileIDArraySize);
		
		SortFileArray arySortFile = new SortFileArray();
		for (int i = 0; i < nFileFullNameArraySize; i++) 
		{
			SSortFile stSortFile = new SSortFile();
			stSortFile.m_strFileFullName = aryFileFullName.get(i);
			stSortFile.m_lFileID = aryFileID.get(i);
			arySortFile.add(stSortFile);
		}

		// The list is its own comparator, so names are compared ignoring case. Collections.sort is
		// stable, so names equal except for case keep their input order. For example, "b.txt",
		// "A.txt", "a.TXT" become "A.txt", "a.TXT", "b.txt".
		Collections.sort(arySortFile, arySortFile);
		// Clearing happens only after the sort. If the sort throws, for instance on a null name,
		// the caller's arrays are left unchanged. Otherwise both arrays are replaced in the
		// caller's objects.
		aryFileFullName.clear();
		aryFileID.clear();
		
		SSortFile stSortFile;
		for (int i = 0; i < arySortFile.size(); i++) 
		{
			stSortFile = arySortFile.get(i);
			aryFileFullName.add(stSortFile.m_strFileFullName);
			aryFileID.add(stSortFile.m_lFileID);
		}
	}
}
