package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SSVGetFile;
import com.talreren.sourcehero.common.operate.SSVUndoCheckoutFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner {

	private String m_strUserName;

	/**
	 * Checks in the given files: validates the selection, merges newer server
	 * versions, handles unchanged files, then undoes checkouts and checks files in.
	 */
	private int checkInFilesInner(
			OperateFileArray aryOpeForAllOutputFileAttribute,
			boolean bNeedGetCommonInfo,
			String strComment,
			boolean bKeepCheckout,
			boolean bRemoveLocalCopy,
			int fileSameOrDifferent,
			int fileEOLTranslate,
			boolean bMakeFileReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			boolean bFourceCheckin,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject dobjCanceled,
			BaseDataObject nstrErrorMessage)
	{
		// The list, the cancel flag and the message holder must be non-null. The method returns 0
		// on success, 30033 or 30034 when a restriction is exceeded, 30016 when the user cancels
		// at the unchanged-file prompt, or the error code of the first failed server step. Each
		// file's own outcome is left in its m_iResult.
		assert (aryOpeForAllOutputFileAttribute != null && dobjCanceled != null && nstrErrorMessage != null);
		
		int nFileToCheckinCount = aryOpeForAllOutputFileAttribute.size();
		// An empty selection counts as success and sends nothing to the server.
		if (nFileToCheckinCount == 0)
		{
			nstrErrorMessage.setStringValue("Completed");
			return 0;
		}
		
	 	// A restriction of 0 means no limit on the file count.
	 	if (m_stRestriction.m_iRestrictionCheckinFileCount != 0
		&& aryOpeForAllOutputFileAttribute.size() > m_stRestriction.m_iRestrictionCheckinFileCount)
		{
			nstrErrorMessage.setStringValue("The total number of files to check in exceeds the maximum allowed number.");
			onSendStatusMessage(nstrErrorMessage.getStringValue(), false);
			return 30033;
		}
		// A restriction of 0 means no limit on the total size.
		if (m_stRestriction.m_iRestrictionCheckintotalFileSize != 0)
		{
			StringArray stringArray = new StringArray();
			for (int i = 0; i < aryOpeForAllOutputFileAttribute.size(); i++)
			{
				stringArray.add(aryOpeForAllOutputFileAttribute.get(i).m_strLocalFile);
			}
			// The limit is in megabytes, so 50 gives 52,428,800 bytes. The cast to long comes
			// before the multiplication so that limits of 2048 or more do not overflow int.
			long lRestriction = (long)m_stRestriction.m_iRestrictionCheckintotalFileSize * 1024 * 1024;
			if (countTotalFilesByteSize(stringArray) > lRestriction)
			{
				nstrErrorMessage.setStringValue("The total size of files to check in exceeds the maximum allowed size.");
				onSendStatusMessage(nstrErrorMessage.getStringValue(), false);
				return 30034;
			}
		}

		// Sorts by server path, ignoring case, with the list serving as its own comparator. Every
		// index recorded after this point refers to the sorted order, so nothing may reorder the
		// list later.
		Collections.sort(aryOpeForAllOutputFileAttribute, aryOpeForAllOutputFileAttribute);

		setPercentRange(0, 100);
		// Detect local files
		setPercentRange(0, 5);
		// This first pass only marks missing local paths. Those files keep a nonzero result and
		// are skipped by every later step.
		for (int nIndex = 0; nIndex < nFileToCheckinCount; nIndex++)
		{
			SOperateFile stOpeCheckinFile = aryOpeForAllOutputFileAttribute.get(nIndex);
			BaseDataObject bdobLocalFileExist = new BaseDataObject(); 
			BaseDataObject bdobSameFolderExist = new BaseDataObject();
			getLocalFileExistStatus(stOpeCheckinFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist);
			if (! bdobLocalFileExist.getBooleanValue())
			{
				if (bdobSameFolderExist.getBooleanValue())
				{
					stOpeCheckinFile.m_iResult = 30012;
					stOpeCheckinFile.m_strDescription = "A directory with the name " + stOpeCheckinFile.m_strLocalFile + " exists";
					aryOpeForAllOutputFileAttribute.set(nIndex, stOpeCheckinFile);
				}
				else
				{
					stOpeCheckinFile.m_iResult = 30003;
					stOpeCheckinFile.m_strDescription = stOpeCheckinFile.m_strLocalFile + " does not exist";
					aryOpeForAllOutputFileAttribute.set(nIndex, stOpeCheckinFile);
				}
			}
		}
		onPercentDone(5);

		setPercentRange(5, 10);
		// Get server files common information
		if (bNeedGetCommonInfo)
		{
			int iErr = getFilesCommonInfoFromServer(aryOpeForAllOutputFileAttribute, fileEOLTranslate);
			if (iErr != 0) {
				return iErr;
			}
		}
		onPercentDone(10);
		
		setPercentRange(10, 20);
		// Get server files checkoutByMe version
		LongArray aryItemIDNeedToGetCheckoutbyMeVersion = new LongArray();
		HashMap<Integer, Integer> mapIndexCheckoutByMeItemToAllItem = new HashMap<Integer, Integer>();
		{
			int nCheckoutByMeIndex = 0;
			for (int iCommon = 0; iCommon < aryOpeForAllOutputFileAttribute.size(); ++iCommon) {
				SOperateFile stOpeFileInfo = aryOpeForAllOutputFileAttribute.get(iCommon); 
				// Only files still without an error that this user has checked out need the
				// version they were checked out at.
				if (stOpeFileInfo.m_iResult == 0
						&& isFileCheckoutByMe(stOpeFileInfo.m_strCheckoutUsers, m_strUserName)) {
					assert (stOpeFileInfo.m_lFileID != 0);
					aryItemIDNeedToGetCheckoutbyMeVersion.add(stOpeFileInfo.m_lFileID);
					// Maps a position in the ID list to the file's position in the full list, so
					// the versions fetched by ID can be written back to the right entries.
					mapIndexCheckoutByMeItemToAllItem.put(nCheckoutByMeIndex, iCommon);
					++nCheckoutByMeIndex;
				}
			}
			int iErr = getFilesCheckoutByMeVersion(aryOpeForAllOutputFileAttribute, aryItemIDNeedToGetCheckoutbyMeVersion, mapIndexCheckoutByMeItemToAllItem);
			if (iErr != 0) {
				return iErr;
			}
		}
		
		// Do check in
		SVCheckinFileArray aryCheckinFiles = new SVCheckinFileArray();
		OperateFileArray aryForCopyCheckinResult = new OperateFileArray();
		HashMap<Integer, Integer> mapForCopyCheckinToAll = new HashMap<Integer, Integer>(); 
		int nCheckinFileCount = 0;

		SVUndoCheckoutFileArray aryUndoCheckoutFiles = new SVUndoCheckoutFileArray();
		OperateFileArray aryOpeForCopyUndoCheckoutResult = new OperateFileArray();
		HashMap<Integer, Integer> mapForCopyUndoCheckoutToAll = new HashMap<Integer, Integer>(); 
		int nUndoCheckoutFileCount = 0;
		
		BaseDataObject bdobApplyToAllItems = new BaseDataObject();
		BaseDataObject bdoienumCheckinUnchangedFileHandling = new BaseDataObject();
		bdoienumCheckinUnchangedFileHandling.setIntValue(enumCheckinUnchangedFileHandling);
						
		for (int nOpeIndex = 0; nOpeIndex < aryOpeForAllOutputFileAttribute.size(); nOpeIndex++)
		{
			SOperateFile stOpeCheckinFile = aryOpeForAllOutputFileAttribute.get(nOpeIndex);
			// A file that already failed has its description replaced by the full status line that
			// was reported.
			if (stOpeCheckinFile.m_iResult != 0)
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ...: "
						+ stOpeCheckinFile.m_strDescription;
				onSendStatusMessage(strError, false);
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else if (stOpeCheckinFile.m_strCheckoutUsers.compareTo("") == 0)
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
						+ stOpeCheckinFile.m_strFileOnServer + " is not checked out";
				onSendStatusMessage(strError, false);
				stOpeCheckinFile.m_iResult = 30027;
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else if (! isFileCheckoutByMe(stOpeCheckinFile.m_strCheckoutUsers, m_strUserName))
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
						+ stOpeCheckinFile.m_strFileOnServer + " has not been checked out by you";
				onSendStatusMessage(strError, false);
				stOpeCheckinFile.m_iResult = 30019;
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else
			{
				BaseDataObject bdobLocalFileExist = new BaseDataObject(); 
				BaseDataObject bdobSameFolderExist = new BaseDataObject();
				getLocalFileExistStatus(stOpeCheckinFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist);
				// The file is checked again because it can disappear after the first pass. That
				// case reports 30004 rather than 30003.
				if (! bdobLocalFileExist.getBooleanValue())
				{
					if (bdobSameFolderExist.getBooleanValue())
					{
						stOpeCheckinFile.m_iResult = 30012;
						stOpeCheckinFile.m_strDescription = "A directory with the name " + stOpeCheckinFile.m_strLocalFile + " exists";
						aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
						String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : " + stOpeCheckinFile.m_strDescription;
						onSendStatusMessage(strError, false);
					}
					else
					{
						stOpeCheckinFile.m_iResult = 30004;
						stOpeCheckinFile.m_strDescription = stOpeCheckinFile.m_strLocalFile + " does not exist";
						aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
						String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : " + stOpeCheckinFile.m_strDescription;
						onSendStatusMessage(strError, false);
					}
				}
				else
				{
					// A newer version exists on the server: merge it into the local copy first
					if (stOpeCheckinFile.m_lVersionNumber > stOpeCheckinFile.m_lVersionNumberCheckoutByMe)
					{
						BaseDataObject bdostrTempFile1 = new BaseDataObject();
						// The index argument, 0 here and 1 below, together with nOpeIndex, keeps
						// the two temp names for each file distinct.
						int iErr1 = generateTempLocalItemName("CheckinMergeFile1", 0, nOpeIndex, bdostrTempFile1, nstrErrorMessage);
						if (iErr1 != 0) {
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ nstrErrorMessage.getStringValue(), false);
							continue;
						}
						
						BaseDataObject bdostrTempFile2 = new BaseDataObject();
						iErr1 = generateTempLocalItemName("CheckinMergeFile2", 1, nOpeIndex, bdostrTempFile2, nstrErrorMessage);
						if (iErr1 != 0) {
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ nstrErrorMessage.getStringValue(), false);
							continue;
						}
						
						SVGetFileArray aryGetFileArray = new SVGetFileArray();
						SSVGetFile stGetFile1 = new SSVGetFile();
						stGetFile1.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
						stGetFile1.m_lFileID = stOpeCheckinFile.m_lFileID;
						stGetFile1.m_bByFileID = stGetFile1.m_lFileID != 0;
						stGetFile1.m_enumEOL = fileEOLTranslate;
						stGetFile1.m_strFileFullNameInLocal = bdostrTempFile1.getStringValue();
						stGetFile1.m_enumModifiedFileHandling = 2;
						// The first temp file receives the newest server version and the second
						// receives the version this user checked out.
						stGetFile1.m_lVersionNumber = stOpeCheckinFile.m_lVersionNumber;
						aryGetFileArray.add(stGetFile1);
						SSVGetFile stGetFile2 = new SSVGetFile();
						stGetFile2.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
						stGetFile2.m_lFileID = stOpeCheckinFile.m_lFileID;
						stGetFile2.m_bByFileID = stGetFile2.m_lFileID != 0;
						stGetFile2.m_enumEOL = fileEOLTranslate;
						stGetFile2.m_strFileFullNameInLocal = bdostrTempFile2.getStringValue();
						stGetFile2.m_enumModifiedFileHandling = 2;
						stGetFile2.m_lVersionNumber = stOpeCheckinFile.m_lVersionNumberCheckoutByMe;
						aryGetFileArray.add(stGetFile2);
						int iErrGet = super.getFiles(aryGetFileArray, 0, dobjCanceled, nstrErrorMessage);
						// A failed download or a cancellation stops the whole check-in, not just
						// this file, and any files not yet processed keep their earlier state.
						if (iErrGet != 0 || dobjCanceled.getBooleanValue())
						{
							stOpeCheckinFile.m_iResult = iErrGet;
							stOpeCheckinFile.m_strDescription = nstrErrorMessage.getStringValue();
							onSendStatusMessage(nstrErrorMessage.getStringValue(), false);
							aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
							return iErrGet;
						}

						String strLeftLabel = stOpeCheckinFile.m_strFileOnServer + " Version: "
								+ stOpeCheckinFile.m_lVersionNumber;
						String strRightLabel = stOpeCheckinFile.m_strLocalFile;
						// The checked-out version is passed before the newest server version. The
						// local file is both an input and the output, so a successful merge
						// overwrites the user's copy.
						int iMergeThreeFiles = mergeThreeFiles(stDiffMergeParameters, bdostrTempFile2.getStringValue(), bdostrTempFile1.getStringValue(),
								stOpeCheckinFile.m_strLocalFile, stOpeCheckinFile.m_strLocalFile,
								strLeftLabel, strRightLabel, nstrErrorMessage);
						// Both temp files are removed whether or not the merge succeeded.
						removeLocalFile(bdostrTempFile1.getStringValue());
						removeLocalFile(bdostrTempFile2.getStringValue());
						if (iMergeThreeFiles != 0) {
							stOpeCheckinFile.m_iResult = iMergeThreeFiles;
							stOpeCheckinFile.m_strDescription = nstrErrorMessage.getStringValue();
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ nstrErrorMessage.getStringValue(), false);
							aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
							continue;
						}
					}
					// Runs after any merge, so merged content is compared against the newest
					// server version's checksum and times.
					boolean bLocalFileSameToServer = isLocalFileSameToServer(stOpeCheckinFile.m_strLocalFile,
							fileSameOrDifferent,
							stOpeCheckinFile.m_strFileMD5Checksum,
							stOpeCheckinFile.m_dateServerFileModification,
							stOpeCheckinFile.m_dateServerFileCheckin,
							enumSetLocalFileTime,
							true);
					SSVCheckinFile stCheckinFile = new SSVCheckinFile();
					stCheckinFile.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
					stCheckinFile.m_lFileID = stOpeCheckinFile.m_lFileID;
					stCheckinFile.m_bByFileID = stCheckinFile.m_lFileID != 0;
					stCheckinFile.m_strFileFullNameInLocal = stOpeCheckinFile.m_strLocalFile;

					if (bLocalFileSameToServer)
					{
						// A value of 1 means ask the user. The prompt can replace the handling
						// value and set apply-to-all for later files.
						if (bdoienumCheckinUnchangedFileHandling.getIntValue() == 1)
						{
							String strInformation = "File " + stOpeCheckinFile.m_strLocalFile;
							strInformation += " has not been changed.\n";
							strInformation += "Do you want to create a new version of the file in server?";
							promptCheckinOrUndoUnchangedFile(bdoienumCheckinUnchangedFileHandling, 
									bdobApplyToAllItems, strInformation);
						}

						// 0 cancels the whole operation. 2 creates a new version anyway. 3 undoes
						// the checkout instead of checking in.
						switch (bdoienumCheckinUnchangedFileHandling.getIntValue())
						{
						case 0:
						{
							onSendStatusMessage("Canceled", false);
							return 30016;
						}
						case 2:
						{
							// Tells the server that the content matches, while still asking for a
							// new version.
							stCheckinFile.m_bSameLocalAndServer = true;
							aryCheckinFiles.add(stCheckinFile);
							aryForCopyCheckinResult.add(stOpeCheckinFile);
							mapForCopyCheckinToAll.put(nCheckinFileCount, nOpeIndex); 
							++nCheckinFileCount;
						}
						break;
						case 3:
						{
							if (bKeepCheckout)
							{
								setFileReadonly(stOpeCheckinFile.m_strLocalFile, false);
								// With keep-checkout, an unchanged file is only made writable.
								// This break leaves the switch, so nothing is sent to the server
								// for the file.
								break;
							}
							SSVUndoCheckoutFile stUndoCheckoutFile = new SSVUndoCheckoutFile();
							stUndoCheckoutFile.m_strFileFullName =  stOpeCheckinFile.m_strFileOnServer;
							stUndoCheckoutFile.m_lFileID = stOpeCheckinFile.m_lFileID;
							stUndoCheckoutFile.m_bByFileID = stUndoCheckoutFile.m_lFileID != 0;
							aryUndoCheckoutFiles.add(stUndoCheckoutFile);
							aryOpeForCopyUndoCheckoutResult.add(stOpeCheckinFile);
							mapForCopyUndoCheckoutToAll.put(nUndoCheckoutFileCount, nOpeIndex);
							++nUndoCheckoutFileCount;
						}
						break;
						default:
						{
							assert (false);
						}
						break;
						}
						// Unless the user chose apply-to-all, the caller's original setting is
						// restored, so the next unchanged file is prompted for again.
						if (! bdobApplyToAllItems.getBooleanValue())
						{
							bdoienumCheckinUnchangedFileHandling.setIntValue(enumCheckinUnchangedFileHandling);
						}
					}
					else
					{
						// Changed files are always queued for check-in.
						stCheckinFile.m_bSameLocalAndServer = false;
						aryCheckinFiles.add(stCheckinFile);
						aryForCopyCheckinResult.add(stOpeCheckinFile);
						mapForCopyCheckinToAll.put(nCheckinFileCount, nOpeIndex); 
						++nCheckinFileCount;
					}
				}
			}
		}
		onPercentDone(20);
		setPercentRange(20, 45);

		// Undo-checkouts are sent before check-ins. Each batch goes to the server in one call.
		if (aryUndoCheckoutFiles.size() > 0)
		{
			BaseDataObject bdobHaveSentUndoCheckoutCommandToServer = new BaseDataObject();
			StringArray aryShareUndo = new StringArray();
			int iUndoCheckoutFilesSuccess = super.undoCheckoutFiles(aryUndoCheckoutFiles, bdobHaveSentUndoCheckoutCommandToServer, aryShareUndo, dobjCanceled, nstrErrorMessage);
			// A cancellation also stops here, before any check-in is sent.
			if (iUndoCheckoutFilesSuccess != 0 || dobjCanceled.getBooleanValue())
			{
				onSendStatusMessage(nstrErrorMessage.getStringValue(), false);
				return iUndoCheckoutFilesSuccess;
			}

			for (int iUndoIndex = 0; iUndoIndex < aryUndoCheckoutFiles.size(); iUndoIndex++)
			{
				SSVUndoCheckoutFile stUndoCheckoutFile = aryUndoCheckoutFiles.get(iUndoIndex);
				SOperateFile stOpeFileForCopyUndoCheckoutResult = aryOpeForCopyUndoCheckoutResult.get(iUndoIndex);
				stOpeFileForCopyUndoCheckoutResult.m_iResult = stUndoCheckoutFile.m_iResult;
				stOpeFileForCopyUndoCheckoutResult.m_strDescription = stUndoCheckoutFile.m_strDescription;
				if (stUndoCheckoutFile.m_iResult == 0)
				{
					stOpeFileForCopyUndoCheckoutResult.m_strCheckoutUsers = stUndoCheckoutFile.m_strCheckoutUsers;
					stOpeFileForCopyUndoCheckoutResult.m_enumItemStatus = stUndoCheckoutFile.m_enumItemStatus;
					stOpeFileForCopyUndoCheckoutResult.m_dateServerFileCheckin = stUndoCheckoutFile.m_timeCheckin;
					stOpeFileForCopyUndoCheckoutResult.m_dateServerFileModification = stUndoCheckoutFile.m_timeModification;
					stOpeFileForCopyUndoCheckoutResult.m_lFileLength = stUndoCheckoutFile.m_lFileLengthOnServer;
					stOpeFileForCopyUndoCheckoutResult.m_lVersionNumber = stUndoCheckoutFile.m_lVersionNumber;
					if (bKeepCheckout)
					{
						setFileReadonly(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, false);
					}
					else if (bRemoveLocalCopy)
					{
						removeLocalFile(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile);
					}
					else
					{
						if (isLocalFileExists(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, nstrErrorMessage))
						{
							// Read-only is applied only when the caller asked for it. The new
							// checkout users decide the final state.
							setFileReadonly(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, ! bMakeFileReadOnly,
									this.isFileCheckoutByMe(stUndoCheckoutFile.m_strCheckoutUsers, m_strUserName));
						}
					}
					aryOpeForCopyUndoCheckoutResult.set(iUndoIndex, stOpeFileForCopyUndoCheckoutResult);
				}
				onSendStatusMessage("Undoing check out " + stOpeFileForCopyUndoCheckoutResult.m_strFileOnServer
						+ " ...: " + stOpeFileForCopyUndoCheckoutResult.m_strDescription,
						stOpeFileForCopyUndoCheckoutResult.m_iResult == 0);
			}
			// Copies per-file results from the undo batch back into the full list through the
			// index map.
			copyOperateMessage(aryOpeForCopyUndoCheckoutResult, aryOpeForAllOutputFileAttribute, mapForCopyUndoCheckoutToAll);
		}
		onPercentDone(45);
		setPercentRange(45, 90);
		
		if (aryCheckinFiles.size() > 0)
		{
			StringArray aryShareCheckin = new StringArray();
			BaseDataObject bdobHaveSentCheckinCommandToServer = new BaseDataObject();
			Calendar  cstrServerMostTime = Calendar.getInstance();
			int iCheckinSuccess = super.checkInFiles(aryCheckinFiles,
					fileEOLTranslate,
					strComment,
					bKeepCheckout,
					bdobHaveSentCheckinCommandToServer,
					aryShareCheckin,
					cstrServerMostTime,
	  				dobjCanceled,
	  				nstrErrorMessage
					);

			if (iCheckinSuccess != 0 || dobjCanceled.getBooleanValue())
			{
				// The progress bar is completed before returning on an error.
				onPercentDone(100);
				onSendStatusMessage(nstrErrorMessage.getStringValue(), false);
				return iCheckinSuccess;
			}
			for (int iCheckinIndex = 0; iCheckinIndex < aryCheckinFiles.size(); iCheckinIndex++)
			{
				SSVCheckinFile stCheckinFile = aryCheckinFiles.get(iCheckinIndex);
				SOperateFile stForCopyCheckinResult = aryForCopyCheckinResult.get(iCheckinIndex);
				stForCopyCheckinResult.m_iResult = stCheckinFile.m_iResult;
				stForCopyCheckinResult.m_strDescription = stCheckinFile.m_strDescription;

				if (stCheckinFile.m_iResult == 0)
				{
					Calendar filetimeLocalModified = Calendar.getInstance();
					getLocalFileModifiedTime(stForCopyCheckinResult.m_strLocalFile, filetimeLocalModified);
					long llLocalFileSize = getLocalFileSize(stForCopyCheckinResult.m_strLocalFile);

					stForCopyCheckinResult.m_strCheckoutUsers = stCheckinFile.m_strCheckoutUsers;
					stForCopyCheckinResult.m_enumItemStatus = stCheckinFile.m_enumItemStatus;
					// The check-in time comes from the server call, but the modification time and
					// length are read from the local file after check-in.
					stForCopyCheckinResult.m_dateServerFileCheckin  = cstrServerMostTime;
					stForCopyCheckinResult.m_dateServerFileModification = filetimeLocalModified;
					stForCopyCheckinResult.m_lFileLength = llLocalFileSize;
					stForCopyCheckinResult.m_lVersionNumber = stCheckinFile.m_lVersionNumber;

					aryForCopyCheckinResult.set(iCheckinIndex, stForCopyCheckinResult);

					if (bKeepCheckout)
					{
						setFileReadonly(stCheckinFile.m_strFileFullNameInLocal, false);
					}
					else if (bRemoveLocalCopy)
					{
						removeLocalFile(stCheckinFile.m_strFileFullNameInLocal);
					}
					else
					{
						setFileReadonly(stCheckinFile.m_strFileFullNameInLocal, !bMakeFileReadOnly,
								isFileCheckoutByMe(stForCopyCheckinResult.m_strCheckoutUsers, m_strUserName));
					}
					// Aligns the local file time with the server check-in time, according to the
					// caller's time settings.
					setLocalFileModificationTime(stForCopyCheckinResult.m_strLocalFile,
							cstrServerMostTime, fileSameOrDifferent, enumSetLocalFileTime);
				}
			}
			// Copies per-file results from the check-in batch back into the full list through the
			// index map.
			copyOperateMessage(aryForCopyCheckinResult, aryOpeForAllOutputFileAttribute, mapForCopyCheckinToAll);
		}
		onPercentDone(90);
		setPercentRange(90, 100);
		onPercentDone(100);
		return 0;
	}

 	/**
 	 * A list of files that is also its own comparator. Null entries sort first, and the rest are
 	 * ordered by server path ignoring case.
 	 */
 	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
 	{
 		private static final long serialVersionUID = 6815246857774428410L;

		@Override
		public int compare (SOperateFile e1, SOperateFile e2) {
 			if (e1 == null) {
 				return -1;
 			} else if (e2 == null) {
 				return 1;
 			} else {
 				return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer); 
 			}
 		}
 	}
 	private SVRestriction m_stRestriction;

 	/**
 	 * Holds the state of one file during the operation. An m_iResult of 0 means the file is still
 	 * eligible for the later steps.
 	 */
 	private class SOperateFile
 	{
 		SOperateFile() {
 			m_strFileOnServer = "";
 			m_strLocalFile = "";
 			m_lFileID = 0;
 			m_lVersionNumber = 0L;
 			m_iResult = 0;
 			m_strDescription = "";
 			m_strCheckoutUsers = "";
 		}

		String m_strFileOnServer;
 		String m_strLocalFile;
 		long m_lFileID;

 		long m_lVersionNumber;
 		/**
 		 * The version this user checked out. If it is lower than m_lVersionNumber, a merge is done
 		 * before check-in.
 		 */
 		long m_lVersionNumberCheckoutByMe; 
 		long m_lFileLength;

 		int m_enumItemStatus;
 		String m_strCheckoutUsers;

 		Calendar m_dateServerFileModification;
 		Calendar m_dateServerFileCheckin;

 		boolean m_bMergeable;
 		/**
 		 * The 16-byte MD5 of the server copy, used to detect unchanged local files.
 		 */
 		byte[] m_strFileMD5Checksum = new byte[16];

 		int m_iResult;
 		String m_strDescription;
 	};
}
