package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVCheckoutFile;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner 
{
	private String m_strUserName;
	
	/**
	 * Per-file request and result record shared by the get, diff and checkout paths. m_iResult is
	 * 0 on success.
	 */
	private class SOperateFile
	{
		String m_strFileOnServer="";
		String m_strLocalFile="";
		long m_lFileID = 0;
		long m_lVersionNumber = 0;
		byte[] m_strFileMD5Checksum = new byte[16];
		int m_iResult = 0;
		String m_strDescription = "";
		long m_lVersionNumberCheckoutByMe;
		int m_enumItemStatus;
		String m_strCheckoutUsers = "";
		long m_lFileLength;
		Calendar m_dateServerFileModification;
		Calendar m_dateServerFileCheckin;
		boolean m_bMergeable;
	}
	
	/**
	 * The list serves as its own comparator for Collections.sort. It orders by server path
	 * ignoring case, with null entries first.
	 */
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{
		private static final long serialVersionUID = 6815246857774428410L;

		public int compare(SOperateFile e1, SOperateFile e2) 
		{
			if (e1==null) return -1;
			if (e2==null) return 1;
						
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
	}

	private int diffLocalAndRemoteFile(String strLocalFileName,
			String strFileFullNameOnServer, long lItemID, long lVersionNumberOnServer,
			int enumEOL, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCompareBinaryFile,
			BaseDataObject bdobBinaryIdentical,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// These checks run only when assertions are enabled.
		assert((bdobCompareBinaryFile!=null)&&(bdobBinaryIdentical!=null)&&(bdobCanceled!=null)&&(bdostrError!=null));
		
		
		onSendStatusMessage("Show difference...", true);
		
		if (!isLocalFileExists(strLocalFileName, bdostrError))
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30004;
		}
			
		
		BaseDataObject bdostrTempFileWithPath = new BaseDataObject();
		// The version number is narrowed to int for the temp file name.
		int iErr = generateTempLocalItemName(strFileFullNameOnServer, (int)lVersionNumberOnServer, 0, bdostrTempFileWithPath, bdostrError);
		if (iErr!=0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		SOperateFile stOpeFileToGet = new SOperateFile();
		stOpeFileToGet.m_strFileOnServer = strFileFullNameOnServer;
		stOpeFileToGet.m_strLocalFile = bdostrTempFileWithPath.getStringValue();
		stOpeFileToGet.m_lFileID = lItemID;
		stOpeFileToGet.m_lVersionNumber = lVersionNumberOnServer;
		
		OperateFileArray aryOpeFilesToGet = new OperateFileArray();
		aryOpeFilesToGet.add(stOpeFileToGet);
		
		iErr = getFilesInner(aryOpeFilesToGet, true, true, true, 1, enumEOL, 2, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if (iErr!=0)
			return iErr;
		
		// getFilesInner can return 0 overall and still fail an individual file, so each file's own
		// result is checked.
		for (int i=0; i<aryOpeFilesToGet.size(); i++)
		{
			if (aryOpeFilesToGet.get(i).m_iResult!=0)
				return aryOpeFilesToGet.get(i).m_iResult;
		}
		
		assert(aryOpeFilesToGet.size()>0);
		
		SOperateFile stOpeFileAfterGetting = (SOperateFile)aryOpeFilesToGet.get(0);
		// Non-mergeable files are compared by checksum and time instead of being shown in a diff.
		bdobCompareBinaryFile.setBooleanValue(!stOpeFileAfterGetting.m_bMergeable);

		if (stOpeFileAfterGetting.m_bMergeable)
		{
			String strLeftLabel;
			// Version 0 leaves the version out of the label.
			if (lVersionNumberOnServer!=0)	
				strLeftLabel = strFileFullNameOnServer+" Version: "+lVersionNumberOnServer;
			else
				strLeftLabel = strFileFullNameOnServer;
			
			String strRightLabel = strLocalFileName;
			
			diff(bdostrTempFileWithPath.getStringValue(), strLocalFileName, strLeftLabel, strRightLabel, false, stDiffMergeParameters);
		}
		else 
		{
			boolean bLocalFileSameToServer = isLocalFileSameToServer(strLocalFileName, 1, 
					stOpeFileAfterGetting.m_strFileMD5Checksum, stOpeFileAfterGetting.m_dateServerFileModification, stOpeFileAfterGetting.m_dateServerFileCheckin, enumSetLocalFileTime, true);
			
			
			bdobBinaryIdentical.setBooleanValue(bLocalFileSameToServer);
		}
		
		
		// Removes the temporary server copy once the diff or comparison is done.
		removeLocalFile(bdostrTempFileWithPath.getStringValue());
		
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Completed", true);
		
		return 0;
	}
	
	private static int _PER_GET_CHECKOUT = 100;
	private SVRestriction m_stRestriction;
	private int checkoutFilesInner(OperateFileArray aryOpeCheckoutFiles,
			boolean bGetFilesCommonInfo, boolean bExclusivelyCheckout,
			String strComment, boolean bDoNotGetLocalCopy, int enumCompareFileBy,
			int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		assert((aryOpeCheckoutFiles!=null)&&(bdobCanceled!=null)&&(bdostrError!=null));
		
		
		// An empty request succeeds without status messages or progress updates.
		if (aryOpeCheckoutFiles.size()==0)
			return 0;
		
		// 0 means no limit on the number of files.
		if (m_stRestriction.m_iRestrictionCheckoutFileCount!=0)
		{
			if (aryOpeCheckoutFiles.size()>m_stRestriction.m_iRestrictionCheckoutFileCount)
			{
				bdostrError.setStringValue("The total number of files to check out exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30035;
			}
		}
		
		// Sorts the caller's array in place, case-insensitively by server path. All indexes stored
		// in mapForCopyToAll below refer to this sorted order.
		Collections.sort(aryOpeCheckoutFiles, aryOpeCheckoutFiles);
		
		setPercentRange(0,100);	// up to 20%
		if (bGetFilesCommonInfo)
		{
			int iErr = getFilesCommonInfoFromServer(aryOpeCheckoutFiles, enumEOL);
			if (iErr!=0)
				return iErr;
		}
		
		
		// 0 means no size limit. The sum uses m_lFileLength, so lengths must already be filled in,
		// either by the call above or by the caller.
		if (m_stRestriction.m_iRestrictionCheckoutFileSize!=0)
		{
			long lTotalFileSize = 0;
			
			for (int i=0; i<aryOpeCheckoutFiles.size(); i++)
				lTotalFileSize += aryOpeCheckoutFiles.get(i).m_lFileLength;
			
			
			// Megabytes to bytes. The cast to long comes before multiplying so large limits don't
			// overflow int; 2048 gives 2,147,483,648 bytes, which is past Integer.MAX_VALUE.
			long lRestriction = (((long)m_stRestriction.m_iRestrictionCheckoutFileSize)*1024)*1024;
			if (lTotalFileSize>lRestriction)
			{
				bdostrError.setStringValue("The total size of files to check out exceeds the maximum allowed size.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30036;
			}
		}
		
		
		SVCheckoutFileArray aryRealCheckoutFile = new SVCheckoutFileArray();
		OperateFileArray aryOpeForCopyCheckoutResult = new OperateFileArray();
		
		// used for copy message back to aryOpeCheckoutFiles
		// <key is the Index of aryOpeForCopyCheckoutResult, value is Index of aryOpeCheckoutFiles>
		HashMap<Integer, Integer> mapForCopyToAll = new HashMap<Integer, Integer>();
		// Keys are positions in aryRealCheckoutFile and aryOpeForCopyCheckoutResult. Both lists
		// are appended in lockstep, so one counter indexes both.
		int nRealCheckoutCount = 0;// also used for mapForCopyToAll as its Key
		
		
		BaseDataObject bdobApplyToAllItems = new BaseDataObject();
		BaseDataObject bdobModifiedFileHandling = new BaseDataObject();
		bdobModifiedFileHandling.setIntValue(enumModifiedFileHandling); 
		
		for (int iIndex=0; iIndex<aryOpeCheckoutFiles.size(); iIndex++)
		{
			SOperateFile stOpeCheckoutFile = aryOpeCheckoutFiles.get(iIndex);
			
			// Entries that already carry a result are skipped and keep it. They never reach the
			// server checkout.
			if (stOpeCheckoutFile.m_iResult!=0)
			{
				onSendStatusMessage("Getting "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+stOpeCheckoutFile.m_strDescription, false);
				continue;
			}

			// item status 1: pinned to a specific version
			if (stOpeCheckoutFile.m_enumItemStatus==1)
			{
				stOpeCheckoutFile.m_iResult = 30023;
				stOpeCheckoutFile.m_strDescription = stOpeCheckoutFile.m_strFileOnServer+" is pinned to a specific version";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			if (isFileCheckoutByMe(stOpeCheckoutFile.m_strCheckoutUsers, m_strUserName))
			{
				stOpeCheckoutFile.m_iResult = 30020;
				stOpeCheckoutFile.m_strDescription = "You currently have file " + stOpeCheckoutFile.m_strFileOnServer + " checked out";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			// item status 7 or 8: exclusively checked out by others
			if (stOpeCheckoutFile.m_enumItemStatus == 7
					|| stOpeCheckoutFile.m_enumItemStatus == 8) 
			{
				stOpeCheckoutFile.m_iResult = 30020;
				stOpeCheckoutFile.m_strDescription = stOpeCheckoutFile.m_strFileOnServer + " has been exclusively checked out by others";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			
			SSVCheckoutFile stCheckoutFile = new SSVCheckoutFile();
			stCheckoutFile.m_strFileFullNameOnServer = stOpeCheckoutFile.m_strFileOnServer;
			stCheckoutFile.m_lFileID = stOpeCheckoutFile.m_lFileID;
			// A file ID of 0 means the server looks the file up by name.
			stCheckoutFile.m_bByFileID = (stCheckoutFile.m_lFileID != 0);
			stCheckoutFile.m_strFileFullNameInLocal = stOpeCheckoutFile.m_strLocalFile;
			stCheckoutFile.m_lFileLengthOnServer = stOpeCheckoutFile.m_lFileLength;
			stCheckoutFile.m_bGetLocalCopy = !bDoNotGetLocalCopy;
			stCheckoutFile.m_bExclusiveCheckout = bExclusivelyCheckout;
			stCheckoutFile.m_enumEOL = enumEOL;
			stCheckoutFile.m_strComputerName = m_strComputerName; 
			
			if (!bDoNotGetLocalCopy)
			{
				BaseDataObject bdobLocalFileExist = new BaseDataObject();
				BaseDataObject bdobSameNameFolderExist = new BaseDataObject();
				
				getLocalFileExistStatus(stOpeCheckoutFile.m_strLocalFile, bdobLocalFileExist, bdobSameNameFolderExist);
				if (bdobLocalFileExist.getBooleanValue())
				{
					boolean bLocalFileSameToRemote = isLocalFileSameToServer(stOpeCheckoutFile.m_strLocalFile, enumCompareFileBy, 
							stOpeCheckoutFile.m_strFileMD5Checksum, stOpeCheckoutFile.m_dateServerFileModification, 
							stOpeCheckoutFile.m_dateServerFileCheckin, enumSetLocalFileTime);
					
					// The local copy already matches the server, so only the server-side checkout
					// is done and nothing is downloaded.
					if (bLocalFileSameToRemote)
					{
						stCheckoutFile.m_bGetLocalCopy = false; // checkout only
						aryRealCheckoutFile.add(stCheckoutFile);
						aryOpeForCopyCheckoutResult.add(stOpeCheckoutFile);
						
						mapForCopyToAll.put(nRealCheckoutCount, iIndex);
						nRealCheckoutCount++;
						
						continue;
					}
					
					
					// Only writable files go through the modified-file handling. A read-only local
					// copy that differs from the server is replaced without asking.
					boolean bLocalFileReadonly = isLocalFileReadOnly(stOpeCheckoutFile.m_strLocalFile);
					
					// this file is Writable and hasn't been checked out
					if (!bLocalFileReadonly)
					{
						// 1: ask the user how to handle the modified file
						if (bdobModifiedFileHandling.getIntValue()==1)
						{
							String strInformation ="Your working folder contains a writable and modified copy of "+stOpeCheckoutFile.m_strFileOnServer;
							
							promptLeaveOrReplaceModifiedFile(bdobModifiedFileHandling, bdobApplyToAllItems, false, strInformation);  
						}
						
						// 0 cancels the whole operation. 3 and 4 check out without overwriting the
						// local copy. Any other value keeps fetching the local copy.
						if (bdobModifiedFileHandling.getIntValue() == 0)
						{
							onSendStatusMessage("Canceled", false);
							return 30016;
						}
						else if (bdobModifiedFileHandling.getIntValue() == 3)
						{
							stCheckoutFile.m_bGetLocalCopy = false;
						}
						else if (bdobModifiedFileHandling.getIntValue() == 4)
						{
							stCheckoutFile.m_bGetLocalCopy = false;
						}
					}
					
					// Unless the user chose to apply the answer to all items, the caller's
					// handling mode is restored, so the next modified file is handled or prompted
					// afresh.
					if (!bdobApplyToAllItems.getBooleanValue())
						bdobModifiedFileHandling.setIntValue(enumModifiedFileHandling);
				}
				else
				{
					if (bdobSameNameFolderExist.getBooleanValue())
					{
						stOpeCheckoutFile.m_iResult = 30012;
						stOpeCheckoutFile.m_strDescription = "A directory with the name "+stOpeCheckoutFile.m_strLocalFile+" exists";
						onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+stOpeCheckoutFile.m_strDescription, false);
						aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
						
						continue;
					}
					
					
					// create Local folder
					BaseDataObject bdostrLocalParentFolder = new BaseDataObject();
					BaseDataObject bdostrLocalFileName = new BaseDataObject();
					
					analyzeLocalPath(stOpeCheckoutFile.m_strLocalFile, bdostrLocalParentFolder, bdostrLocalFileName);	
					
					if (!createLocalFolderRecursively(bdostrLocalParentFolder.getStringValue()))
					{
						onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+"Failed to create Folder "+bdostrLocalParentFolder.getStringValue(), false);
						return 30007;
					}

				}
			}
			
			aryRealCheckoutFile.add(stCheckoutFile);
			aryOpeForCopyCheckoutResult.add(stOpeCheckoutFile);
			
			mapForCopyToAll.put(nRealCheckoutCount, iIndex);
			nRealCheckoutCount++;
		}	
		
		onPercentDone(20);
		setPercentRange(20, 90);
		
		StringArray aryShareLinks = new StringArray();
		int iCheckoutFiles;
		if (aryRealCheckoutFile.size()>0)
		{
			// More than _PER_GET_CHECKOUT files are sent in batches of that size, with any
			// remainder sent last.
			if (aryRealCheckoutFile.size()>_PER_GET_CHECKOUT)
			{
				int iProgressRangeFromTemp = 20;
				int iProgressSizeTemp = 70;
				// Spreads the 70 progress points from 20 to 90 evenly over all files. With 250
				// files each file is worth 0.28, so full batches cover 20-48 and 48-76, and the
				// last partial batch covers 76-90.
				double iPerFileSize = iProgressSizeTemp/(aryRealCheckoutFile.size()*1.0);
				
				SVCheckoutFileArray ary = new SVCheckoutFileArray();
				StringArray aryShareLinksTemp = new StringArray(); 
				int index=0;
				for (int i=0; i<aryRealCheckoutFile.size(); i++)
				{
					SSVCheckoutFile stCheckout = aryRealCheckoutFile.get(i);
					ary.add(stCheckout);
					
					if (ary.size()!=_PER_GET_CHECKOUT) continue;

					// The int cast truncates, so full batches can fall a little short. The final
					// partial batch always ends at 90.
					int iProgressRangeToTemp = (int) (iProgressRangeFromTemp+_PER_GET_CHECKOUT*iPerFileSize);
					setPercentRange(iProgressRangeFromTemp, iProgressRangeToTemp);
					iProgressRangeFromTemp = iProgressRangeToTemp;
					
					iCheckoutFiles = super.checkoutFiles(ary, strComment, enumSetLocalFileTime, aryShareLinksTemp, bdobCanceled, bdostrError);
					// A failed or canceled batch returns at once. Per-file results are then not
					// copied back into aryOpeCheckoutFiles.
					if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
					{
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iCheckoutFiles;
					}
					
					// Batch results are written back at index*_PER_GET_CHECKOUT+j, so
					// aryRealCheckoutFile keeps the same order as aryOpeForCopyCheckoutResult.
					for (int j=0; j<ary.size(); j++)
						aryRealCheckoutFile.set(index*_PER_GET_CHECKOUT+j, (SSVCheckoutFile)ary.get(j));
					
					for (int k=0;k<aryShareLinksTemp.size(); k++) aryShareLinks.add(aryShareLinksTemp.get(k));
					
					// ary and aryShareLinksTemp are reused for the next batch. Without clearing
					// them, files would be resent and links appended twice.
					ary.clear();
					aryShareLinksTemp.clear();
					index++;
				}
				
				if (ary.size()>0)
				{		
					setPercentRange(iProgressRangeFromTemp, 90);
					
					iCheckoutFiles = super.checkoutFiles(ary, strComment, enumSetLocalFileTime, aryShareLinksTemp, bdobCanceled, bdostrError);
					if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
					{
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iCheckoutFiles;
					}
					
					for (int j=0; j<ary.size(); j++)
						aryRealCheckoutFile.set(index*_PER_GET_CHECKOUT+j, (SSVCheckoutFile)ary.get(j));
					
					for (int k=0;k<aryShareLinksTemp.size(); k++) aryShareLinks.add(aryShareLinksTemp.get(k));
				}
			}
			else // 1 to _PER_GET_CHECKOUT
			{
				iCheckoutFiles = super.checkoutFiles(aryRealCheckoutFile, strComment, enumSetLocalFileTime, aryShareLinks, bdobCanceled, bdostrError);
				if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
				{
					onSendStatusMessage(bdostrError.getStringValue(), false);
					return iCheckoutFiles;
				}
			}
		}
		
		onPercentDone(90);
		setPercentRange(90, 100);
		// Relies on aryRealCheckoutFile and aryOpeForCopyCheckoutResult having the same length and
		// order.
		for (int iCheckoutFileIndex=0; iCheckoutFileIndex<aryRealCheckoutFile.size(); iCheckoutFileIndex++)
		{
			SSVCheckoutFile stRealCheckFile = aryRealCheckoutFile.get(iCheckoutFileIndex);
			
			SOperateFile stOpeForCopyCheckoutResult = aryOpeForCopyCheckoutResult.get(iCheckoutFileIndex);
			
			stOpeForCopyCheckoutResult.m_iResult = stRealCheckFile.m_iResult;
			stOpeForCopyCheckoutResult.m_strDescription = stRealCheckFile.m_strDescription;
			
			// check it out successfully
			if (stRealCheckFile.m_iResult==0 && !bDoNotGetLocalCopy)
			{
				// After a successful checkout with a local copy, the local file is made writable.
				setFileReadonly(stRealCheckFile.m_strFileFullNameInLocal, false);
				
				stOpeForCopyCheckoutResult.m_enumItemStatus = stRealCheckFile.m_enumItemStatus;
				stOpeForCopyCheckoutResult.m_strCheckoutUsers = stRealCheckFile.m_strCheckoutUsers;
				stOpeForCopyCheckoutResult.m_dateServerFileModification = stRealCheckFile.m_timeModification;
				stOpeForCopyCheckoutResult.m_dateServerFileCheckin = stRealCheckFile.m_timeCheckin;
				stOpeForCopyCheckoutResult.m_lFileLength = stRealCheckFile.m_lFileLengthOnServer;
				stOpeForCopyCheckoutResult.m_lVersionNumber = stRealCheckFile.m_lVersionNumber;
				
				if (stRealCheckFile.m_bGetLocalCopy)
					setLocalFileModificationTime(stOpeForCopyCheckoutResult.m_strLocalFile, stOpeForCopyCheckoutResult.m_dateServerFileModification, stOpeForCopyCheckoutResult.m_dateServerFileCheckin, enumSetLocalFileTime);
			}
			
			aryOpeForCopyCheckoutResult.set(iCheckoutFileIndex, stOpeForCopyCheckoutResult);
		}
		copyOperateMessage(aryOpeForCopyCheckoutResult, aryOpeCheckoutFiles, mapForCopyToAll);
		onPercentDone(100);
		
		return 0;
	}

}
