package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.operate.SSVGetFile;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner {

	private String m_strUserName;

	/**
	 * Serves as both the list and its own comparator. Sorting is by server path, ignoring case,
	 * and a null element sorts first.
	 */
	private class OperateFileArray extends ArrayList<SOperateFile> implements
			Comparator<SOperateFile> {
		private static final long serialVersionUID = 6815246857774428410L;

		@Override
		public int compare(SOperateFile e1, SOperateFile e2) {
			if (e1 == null)
				return -1;
			if (e2 == null)
				return 1;
			return e1.m_strFileOnServer
					.compareToIgnoreCase(e2.m_strFileOnServer);
		}
	}

	// maximum number of files passed to one getFiles call
	private static int _PER_GET_CHECKOUT = 100;

	private class SOperateFile {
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
		byte[] m_strFileMD5Checksum = new byte[16];

		int m_iResult;
		String m_strDescription;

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

	private SVRestriction m_stRestriction;

	// use to get files and download all of them
	private int getFilesInner(final OperateFileArray aryOpeGetFiles,
			boolean bForceCompareByChecksumUnderCurrentTime,
			boolean bGetFilesCommonInfo, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
			int enumSetLocalFileTime,
			SDiffMergeParameters struDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			int iProgressRangeFrom, int iProgressRangeTo) {

		assert (aryOpeGetFiles != null && bdobCanceled != null && bdostrError != null);

		setPercentRange(iProgressRangeFrom, iProgressRangeTo);

		final int nFileToGetCount = aryOpeGetFiles.size();
		// An empty request returns 0 before any checks, and bdostrError is not set to "Completed".
		if (nFileToGetCount == 0)
			return 0;

		// A limit of 0 means no limit on the file count.
		if (m_stRestriction.m_iRestrictionGetFileCount != 0
				&& aryOpeGetFiles.size() > m_stRestriction.m_iRestrictionGetFileCount) {
			bdostrError
					.setStringValue("The total number of files to get exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30031;
		}

		// Sorts the caller's list in place. Every index recorded after this refers to the sorted
		// order, including the indexes written back by copyOperateMessage.
		Collections.sort(aryOpeGetFiles, aryOpeGetFiles);

		int iRangeSize = iProgressRangeTo - iProgressRangeFrom;
		// Progress phases within the range: 0-5% file info, 5-15% local checks, 15% up to end-10
		// downloads, last 10 units post-processing. With a range of 0..1000 these are 0-50,
		// 50-150, 150-990 and 990-1000. The 10 is in progress units, not percent.
		setPercentRange(iProgressRangeFrom, iProgressRangeFrom + iRangeSize
				* 5 / 100);
		// get basic information of the selected files
		if (bGetFilesCommonInfo) {
			int iErr = getFilesCommonInfoFromServer(aryOpeGetFiles, enumEOL);
			if (iErr != 0)
				return iErr;
		}

		// Runs after the info step. If bGetFilesCommonInfo is false, m_lFileLength holds whatever
		// the caller set.
		if (m_stRestriction.m_iRestrictionGetTotalFileSize != 0) {
			long lTotalFileSize = 0;
			for (int i = 0; i < aryOpeGetFiles.size(); i++) {
				lTotalFileSize += aryOpeGetFiles.get(i).m_lFileLength;
			}

			// The 1024L factors make the product a long before it can overflow an int; a limit of
			// 5 gives 5,242,880 bytes.
			long lRestriction = m_stRestriction.m_iRestrictionGetTotalFileSize * 1024L * 1024L; // restriction unit is MB.
			if (lTotalFileSize > lRestriction) {
				bdostrError
						.setStringValue("The total size of files to get exceeds the maximum allowed size.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30032;
			}
		}

		if (enumModifiedFileHandling == 1 || enumModifiedFileHandling == 4) {
			// get files checkout by current user online and get its version
			LongArray aryNeedsGetCheckoutByMeVersion = new LongArray();
			// Key is the position in aryNeedsGetCheckoutByMeVersion, value is the position in
			// aryOpeGetFiles.
			HashMap<Integer, Integer> mapCheckoutByMeItemToAllItemIndex = new HashMap<Integer, Integer>();

			int nCheckoutByMeItemIndex = 0;
			for (int iCheckoutByMeIndex = 0; iCheckoutByMeIndex < aryOpeGetFiles
					.size(); iCheckoutByMeIndex++) {
				SOperateFile stOpeGetFile = aryOpeGetFiles
						.get(iCheckoutByMeIndex);

				// Items that already carry an error are left out of every later step.
				if (stOpeGetFile.m_iResult != 0)
					continue;

				if (isFileCheckoutByMe(stOpeGetFile.m_strCheckoutUsers,
						m_strUserName) == true) {
					aryNeedsGetCheckoutByMeVersion.add(stOpeGetFile.m_lFileID);

					// store index mapping of items under "checkout by me" vs.
					// under full set
					mapCheckoutByMeItemToAllItemIndex.put(
							nCheckoutByMeItemIndex, iCheckoutByMeIndex);

					++nCheckoutByMeItemIndex;
				}
			}

			if (aryNeedsGetCheckoutByMeVersion.size() > 0) {
				int iErr;
				iErr = getFilesCheckoutByMeVersion(aryOpeGetFiles,
						aryNeedsGetCheckoutByMeVersion,
						mapCheckoutByMeItemToAllItemIndex);
				if (iErr != 0)
					return iErr;
			}
		}
		onPercentDone(iProgressRangeFrom + iRangeSize * 5 / 100);
		setPercentRange(iProgressRangeFrom + iRangeSize * 5 / 100,
				iProgressRangeFrom + iRangeSize * 15 / 100);

		// loop list of get files, and check local file status
		// if modified file handling is 1 (ask),
		// prompt dialog to confirm operation on each modified writable file
		SVGetFileArray aryRealGetFile = new SVGetFileArray();
		// operation results, copied from aryRealGetFile after getFiles returns
		OperateFileArray aryOpeForCopyGetResut = new OperateFileArray();
		// map aryRealGetFile index to original one
		HashMap<Integer, Integer> mapForCopyToAll = new HashMap<Integer, Integer>();
		int nRealGetCount = 0;

		// The prompt may change this mode for the current file. After each file it is reset to
		// enumModifiedFileHandling unless "apply to all" was chosen. Mode 0 cancels the whole
		// call, 1 asks, 3 leaves the file, 4 merges, and any other value is passed on to the
		// download.
		BaseDataObject bdoenumModifiedFileHandling = new BaseDataObject();
		bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling);
		BaseDataObject bdobApplyToAllItem = new BaseDataObject();
		for (int nGetFileIndex = 0; nGetFileIndex < nFileToGetCount; ++nGetFileIndex) {
			final SOperateFile stOpeServerFiletoGet = aryOpeGetFiles
					.get(nGetFileIndex);

			if (stOpeServerFiletoGet.m_iResult != 0) {
				onSendStatusMessage(
						"Getting " + stOpeServerFiletoGet.m_strFileOnServer
								+ " ... : "
								+ stOpeServerFiletoGet.m_strDescription, false);
				continue;
			}

			SSVGetFile stGetFile = new SSVGetFile();
			stGetFile.m_strFileFullNameInLocal = stOpeServerFiletoGet.m_strLocalFile;
			stGetFile.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
			stGetFile.m_lFileID = stOpeServerFiletoGet.m_lFileID;
			// Fetches by ID when one is known, otherwise by server path.
			stGetFile.m_bByFileID = stGetFile.m_lFileID != 0 ? true : false;
			stGetFile.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumber;
			stGetFile.m_enumEOL = enumEOL;
			stGetFile.m_bMergable = stOpeServerFiletoGet.m_bMergeable;

			BaseDataObject bdobLocalFileExist = new BaseDataObject();
			BaseDataObject bdobSameNameFolderExist = new BaseDataObject();
			getLocalFileExistStatus(stOpeServerFiletoGet.m_strLocalFile,
					bdobLocalFileExist, bdobSameNameFolderExist);

			if (bdobLocalFileExist.getBooleanValue() == true) {
				// compare local file to server's version by
				// enumCompareFileBy and return compare result
				boolean bFileSameToServer = isLocalFileSameToServer(
						stOpeServerFiletoGet.m_strLocalFile, enumCompareFileBy,
						stOpeServerFiletoGet.m_strFileMD5Checksum,
						stOpeServerFiletoGet.m_dateServerFileModification,
						stOpeServerFiletoGet.m_dateServerFileCheckin,
						enumSetLocalFileTime,
						bForceCompareByChecksumUnderCurrentTime);

				// if file is same, only update its read-only status
				if (bFileSameToServer) {
					// A file that matches the server is not downloaded; only its read-only state
					// is updated.
					setFileReadonly(stOpeServerFiletoGet.m_strLocalFile,
							bMakeWritable,
							isFileCheckoutByMe(
									stOpeServerFiletoGet.m_strCheckoutUsers,
									m_strUserName));
					continue;
				}

				boolean bLocalFileReadonly = isLocalFileReadOnly(stOpeServerFiletoGet.m_strLocalFile);
				// A read-only local file that differs is queued for download without prompting.
				if (!bLocalFileReadonly) {
					boolean bThreeWayMerge = false;
					// A three-way merge applies only when the current user holds the checkout and
					// the server has moved past the version that was checked out.
					if (isFileCheckoutByMe(
							stOpeServerFiletoGet.m_strCheckoutUsers,
							m_strUserName)
							&& (stOpeServerFiletoGet.m_lVersionNumberCheckoutByMe < stOpeServerFiletoGet.m_lVersionNumber)) {
						bThreeWayMerge = true;
					}

					if (bdoenumModifiedFileHandling.getIntValue() == 1) {
						String strInformation = "Your working folder contains a writable and modified copy of "
								+ stOpeServerFiletoGet.m_strLocalFile;
						promptLeaveOrReplaceModifiedFile(
								bdoenumModifiedFileHandling,
								bdobApplyToAllItem, bThreeWayMerge,
								strInformation);
					}

					if (bdoenumModifiedFileHandling.getIntValue() == 0) {
						onSendStatusMessage("Canceled", false);
						return 30016;
					}

					// leave modifed, apply to all item
					if (bdoenumModifiedFileHandling.getIntValue() == 3) {
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
						continue;
					} else if (bdoenumModifiedFileHandling.getIntValue() == 4) {
						// merge file, apply to all item
						if (bThreeWayMerge) {
							// temp file names for the two server versions
							BaseDataObject bdostrTempFile1 = new BaseDataObject();
							// The name parts 0/1 and nGetFileIndex keep the two temp names
							// distinct from each other and from other files.
							int iErr = generateTempLocalItemName(
									"GetThreeWayMergeFile1",
									0,
									nGetFileIndex,
									bdostrTempFile1, bdostrError);
							// Only a status message is sent here; m_iResult stays 0.
							if (iErr != 0) {
								onSendStatusMessage(
										"Getting "
												+ stOpeServerFiletoGet.m_strFileOnServer
												+ " ... : "
												+ bdostrError
														.getStringValue(),
										false);
								continue;
							}

							BaseDataObject bdostrTempFile2 = new BaseDataObject();
							iErr = generateTempLocalItemName(
									"GetThreeWayMergeFile2",
									1,
									nGetFileIndex,
									bdostrTempFile2, bdostrError);
							if (iErr != 0) {
								onSendStatusMessage(
										"Getting "
												+ stOpeServerFiletoGet.m_strFileOnServer
												+ " ... : "
												+ bdostrError
														.getStringValue(),
										false);
								continue;
							}

							// get both server versions into temp files
							SVGetFileArray aryGetFileArrayForThreeWayMerge = new SVGetFileArray();

							SSVGetFile stGetFile1 = new SSVGetFile();
							stGetFile1.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
							stGetFile1.m_lFileID = stOpeServerFiletoGet.m_lFileID;
							stGetFile1.m_bByFileID = stGetFile1.m_lFileID != 0 ? true
									: false;
							stGetFile1.m_enumEOL = enumEOL;
							stGetFile1.m_strFileFullNameInLocal = bdostrTempFile1
									.getStringValue();
							// Both temp copies are fetched with mode 2 and local time mode 0.
							stGetFile1.m_enumModifiedFileHandling = 2;
							stGetFile1.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumber;
							aryGetFileArrayForThreeWayMerge.add(stGetFile1);

							SSVGetFile stGetFile2 = new SSVGetFile();
							stGetFile2.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
							stGetFile2.m_lFileID = stOpeServerFiletoGet.m_lFileID;
							stGetFile2.m_bByFileID = stGetFile2.m_lFileID != 0 ? true
									: false;
							stGetFile2.m_enumEOL = enumEOL;
							stGetFile2.m_strFileFullNameInLocal = bdostrTempFile2
									.getStringValue();
							stGetFile2.m_enumModifiedFileHandling = 2;
							// The second temp copy holds the version that was checked out; the
							// first holds the current server version.
							stGetFile2.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumberCheckoutByMe;
							aryGetFileArrayForThreeWayMerge.add(stGetFile2);

							iErr = super.getFiles(
									aryGetFileArrayForThreeWayMerge,
									0,
									bdobCanceled, bdostrError);
							if (iErr == 0
									&& bdobCanceled.getBooleanValue() == false) {
								// The local file must be writable because the merge writes its
								// output into it.
								setFileReadonly(
										stOpeServerFiletoGet.m_strLocalFile,
										false);

								String strLeftLabel = stOpeServerFiletoGet.m_strFileOnServer
										+ " Version: "
										+ stOpeServerFiletoGet.m_lVersionNumber;
								String strRightLabel = stOpeServerFiletoGet.m_strLocalFile;
								// The checked-out version is passed first and the current server
								// version second. The local file is passed both as input and as
								// output.
								iErr = mergeThreeFiles(
										struDiffMergeParameters,
										bdostrTempFile2.getStringValue(),
										bdostrTempFile1.getStringValue(),
										stOpeServerFiletoGet.m_strLocalFile,
										stOpeServerFiletoGet.m_strLocalFile,
										strLeftLabel, strRightLabel,
										bdostrError);
								// A merge failure is recorded on this file only, and the loop goes
								// on.
								if (iErr != 0) {
									// merge failed, record the error for this file
									stOpeServerFiletoGet.m_iResult = iErr;
									stOpeServerFiletoGet.m_strDescription = bdostrError
											.getStringValue();
									onSendStatusMessage(
											"Getting "
													+ stOpeServerFiletoGet.m_strFileOnServer
													+ " ... : "
													+ bdostrError
															.getStringValue(),
											false);

									aryOpeGetFiles.set(nGetFileIndex,
											stOpeServerFiletoGet);
								}

								// Temp files are removed whether or not the merge succeeded.
								removeLocalFile(bdostrTempFile1
										.getStringValue());
								removeLocalFile(bdostrTempFile2
										.getStringValue());
								if (!bdobApplyToAllItem
										.getBooleanValue())
									bdoenumModifiedFileHandling
											.setIntValue(enumModifiedFileHandling);
								continue;
							} else {
								// cannot get file
								stOpeServerFiletoGet.m_iResult = iErr;
								stOpeServerFiletoGet.m_strDescription = bdostrError
										.getStringValue();
								onSendStatusMessage(
										bdostrError.getStringValue(), false);

								aryOpeGetFiles.set(nGetFileIndex,
										stOpeServerFiletoGet);
								return iErr;
							}
						}
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
						continue;
					} else {
						// continue to get files
						stGetFile.m_enumModifiedFileHandling = enumModifiedFileHandling;

						// overwrite file, apply to all item
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
					}
				}

				// local file differs from server, will go to get it

			} else {

				// local file does not exist

				// check if has same name folder under same parent path
				if (bdobSameNameFolderExist.getBooleanValue() == true) {
					// has same name folder, cannot get it
					String strError = "Getting "
							+ stOpeServerFiletoGet.m_strFileOnServer
							+ " ... : A directory with the name "
							+ stOpeServerFiletoGet.m_strLocalFile + " exists";
					onSendStatusMessage(strError, false);
					continue;
				}

				// check if parent folder exist
				BaseDataObject bdostrLocalParentFolder = new BaseDataObject();
				BaseDataObject bdostrLocalFileName = new BaseDataObject();
				analyzeLocalPath(stOpeServerFiletoGet.m_strLocalFile,
						bdostrLocalParentFolder, bdostrLocalFileName);

				String strLocalParentFolder = bdostrLocalParentFolder
						.getStringValue();

				// if parent folder does not exist, we will create it
				if (!createLocalFolderRecursively(strLocalParentFolder)) {
					onSendStatusMessage("Getting "
							+ stOpeServerFiletoGet.m_strFileOnServer
							+ " ... : Failed to create Folder "
							+ strLocalParentFolder, false);
					return 30007;
				}
			}

			// aryRealGetFile, aryOpeForCopyGetResut and mapForCopyToAll stay in step. Entry k of
			// the first two corresponds to aryOpeGetFiles[mapForCopyToAll.get(k)].
			aryRealGetFile.add(stGetFile);
			aryOpeForCopyGetResut.add(stOpeServerFiletoGet);
			mapForCopyToAll.put(nRealGetCount, nGetFileIndex);
			++nRealGetCount;
			if (!bdobApplyToAllItem.getBooleanValue())
				bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling);
		}

		onPercentDone(iProgressRangeFrom + iRangeSize * 15 / 100);
		setPercentRange(iProgressRangeFrom + iRangeSize * 15 / 100,
				iProgressRangeFrom + iRangeSize - 10);

		// if any file can be got, then get it
		if (aryRealGetFile.size() > 0) {
			int iGet = 0;
			if (aryRealGetFile.size() > _PER_GET_CHECKOUT) {
				int iProgressRangeFromTemp = iProgressRangeFrom + iRangeSize
						* 15 / 100;
				int iProgressSizeTemp = iRangeSize * 85 / 100 - 10;
				// Example: for a range of 0..1000 and 250 files, each file gets 840 / 250 = 3.36
				// units. The batches then cover 150-486 and 486-822, and the remainder covers
				// 822-990.
				double iPerFileSize = (double) iProgressSizeTemp
						/ (double) (aryRealGetFile.size());
				SVGetFileArray ary = new SVGetFileArray();
				int index = 0;
				for (int i = 0; i < aryRealGetFile.size(); i++) {
					SSVGetFile stGet = aryRealGetFile.get(i);
					ary.add(stGet);
					if (ary.size() == _PER_GET_CHECKOUT) {
						int iProgressRangeToTemp = (int) (iProgressRangeFromTemp + _PER_GET_CHECKOUT
								* iPerFileSize);
						setPercentRange(iProgressRangeFromTemp,
								iProgressRangeToTemp);
						iProgressRangeFromTemp = iProgressRangeToTemp;

						iGet = super.getFiles(ary,
								enumSetLocalFileTime,
								bdobCanceled, bdostrError);
						if (iGet != 0
								|| bdobCanceled.getBooleanValue()) {
							onSendStatusMessage(bdostrError.getStringValue(),
									false);
							return iGet;
						} else {
							for (int j = 0; j < ary.size(); j++) {
								// index * _PER_GET_CHECKOUT + j is the element's position in
								// aryRealGetFile, which keeps it aligned with
								// aryOpeForCopyGetResut.
								aryRealGetFile.set(index * _PER_GET_CHECKOUT
										+ j, ary.get(j));
							}
							ary.clear();
							index++;
						}
					}
				}

				// The last partial batch runs to the end of the download phase.
				if (ary.size() > 0) {
					setPercentRange(iProgressRangeFromTemp, iProgressRangeFrom
							+ iRangeSize - 10);
					iGet = super.getFiles(ary,
							enumSetLocalFileTime,
							bdobCanceled, bdostrError);
					if (iGet != 0
							|| bdobCanceled.getBooleanValue()) {
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iGet;
					} else {
						for (int j = 0; j < ary.size(); j++) {
							aryRealGetFile.set(
									index * _PER_GET_CHECKOUT + j, ary.get(j));
						}
					}
				}
			} else {
				iGet = super.getFiles(aryRealGetFile,
						enumSetLocalFileTime,
						bdobCanceled, bdostrError);
			}
			// For the batched path, this sees the result of the final batch.
			if (iGet != 0 || bdobCanceled.getBooleanValue()) {
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}

			onPercentDone(iProgressRangeFrom + iRangeSize - 10);
			setPercentRange(iProgressRangeFrom + iRangeSize - 10,
					iProgressRangeFrom + iRangeSize);
			// loop aryRealGetFile, update read-only status and modification
			// time, and copy the results back
			for (int iGetFileIndex = 0; iGetFileIndex < aryRealGetFile.size(); iGetFileIndex++) {
				SSVGetFile stRealGetFile = aryRealGetFile.get(iGetFileIndex);
				SOperateFile stOpeForCopyGetResult = aryOpeForCopyGetResut
						.get(iGetFileIndex);

				// Read-only state is set only on files that downloaded. The result and the
				// modification time are applied to every entry.
				if (stRealGetFile.m_iResult == 0)
					setFileReadonly(
							stRealGetFile.m_strFileFullNameInLocal,
							bMakeWritable,
							isFileCheckoutByMe(
									stOpeForCopyGetResult.m_strCheckoutUsers,
									m_strUserName));

				stOpeForCopyGetResult.m_iResult = stRealGetFile.m_iResult;
				stOpeForCopyGetResult.m_strDescription = stRealGetFile.m_strDescription;
				setLocalFileModificationTime(
						stRealGetFile.m_strFileFullNameInLocal,
						stRealGetFile.m_timeModification,
						stRealGetFile.m_timeCheckin, enumSetLocalFileTime);
				aryOpeForCopyGetResut.set(iGetFileIndex, stOpeForCopyGetResult);

			}
			// Writes each result back into the sorted aryOpeGetFiles at its original position.
			copyOperateMessage(aryOpeForCopyGetResut, aryOpeGetFiles,
					mapForCopyToAll);

		}

		onPercentDone(iProgressRangeFrom + iRangeSize);

		// Per-file failures are reported through m_iResult, so the call still returns 0 when some
		// files failed.
		bdostrError.setStringValue("Completed");
		return 0;
	}

}
