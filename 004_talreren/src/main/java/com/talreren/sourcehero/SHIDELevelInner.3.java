package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
	
	
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>{
		private static final long serialVersionUID = 6815246857774428410L;

		@Override
		public int compare(SOperateFile e1, SOperateFile e2) {
			// A null entry sorts before any file, and non-null entries order by server path,
			// ignoring case.
			if(e1 == null){
				return -1;
			}else if (e2 == null)
			{
				return 1;
			}
			
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
		
	}
	private class SOperateFile
	{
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
		/**
		 * Sized 16 to match the length that memcmp compares.
		 */
		byte[] m_strFileMD5Checksum = new byte[16];
		
		int m_iResult;
		String m_strDescription;
		
		/**
		 * Strings start as "" so sorting and label building never see null names.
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
	};
	private int diffRemoteAndRemoteFile(String strFirstFileFullName, long lFirstFileID, long lFirstFileVersionNumber, 
			String strSecondFileFullName, long lSecondFileID, long lSecondFileVersionNumber,
			SDiffMergeParameters stDiffMergeParameters, 
			int enumEOL, 
			int enumSetLocalFileTime,
			BaseDataObject bdobCompareBinaryFile, BaseDataObject bdobBinaryIdentical,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Show difference...", true);
		BaseDataObject bdostrFirstTempFileWithPath = new BaseDataObject();
		int iErr = generateTempLocalItemName(strFirstFileFullName, (int)lFirstFileVersionNumber, 0, 
			bdostrFirstTempFileWithPath, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		BaseDataObject bdostrSecondTempFileWithPath = new BaseDataObject();
		iErr =generateTempLocalItemName(strSecondFileFullName, (int)lSecondFileVersionNumber, 1, 
				bdostrSecondTempFileWithPath, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		OperateFileArray aryOpeFilesToGet = new OperateFileArray();
		SOperateFile stOpeFileToGet1 = new SOperateFile();
		stOpeFileToGet1.m_strFileOnServer = strFirstFileFullName;
		stOpeFileToGet1.m_lFileID = lFirstFileID;
		stOpeFileToGet1.m_lVersionNumber = lFirstFileVersionNumber;
		stOpeFileToGet1.m_strLocalFile = bdostrFirstTempFileWithPath.getStringValue();
		aryOpeFilesToGet.add(stOpeFileToGet1);
		SOperateFile stOpeFileToGet2 = new SOperateFile();
		stOpeFileToGet2.m_strFileOnServer = strSecondFileFullName;
		stOpeFileToGet2.m_lFileID = lSecondFileID;
		stOpeFileToGet2.m_lVersionNumber = lSecondFileVersionNumber;
		stOpeFileToGet2.m_strLocalFile = bdostrSecondTempFileWithPath.getStringValue();
		aryOpeFilesToGet.add(stOpeFileToGet2);
		int iErrGet = getFilesInner(aryOpeFilesToGet, true, true, true, 1, 
				enumEOL, 2, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if (iErrGet != 0)
		{
			return iErrGet;
		}//other error.
		
		// getFilesInner can succeed overall while a single file fails. The first nonzero per-file
		// result is returned before any diff runs.
		for(int i = 0; i < aryOpeFilesToGet.size(); i++)
		{
			if (aryOpeFilesToGet.get(i).m_iResult != 0)
			{
				return aryOpeFilesToGet.get(i).m_iResult;
			}
		}
		assert(aryOpeFilesToGet.size() == 2);
		SOperateFile stOpeFileGetted1 = aryOpeFilesToGet.get(0);
		SOperateFile stOpeFileGetted2 = aryOpeFilesToGet.get(1);
		bdobCompareBinaryFile.setBooleanValue(!stOpeFileGetted1.m_bMergeable || !stOpeFileGetted2.m_bMergeable);
		
		String strLeftLabel;
		String strRightLabel;
		if(bdobCompareBinaryFile.getBooleanValue())
		{
			// Binary files are not sent to the diff tool. The caller only learns whether the two
			// 16-byte MD5 checksums match.
			bdobBinaryIdentical.setBooleanValue(memcmp(stOpeFileGetted1.m_strFileMD5Checksum, stOpeFileGetted2.m_strFileMD5Checksum, 16) == 0);
		}
		else
		{
			// Version 0 is shown without a " Version: " suffix and is always placed on the right.
			// Otherwise the lower version goes on the left. If both are 0, the second file is on
			// the left.
			if (lFirstFileVersionNumber == 0)
			{
				
				if (lSecondFileVersionNumber != 0)
				{
					strLeftLabel = strSecondFileFullName
						+ " Version: " + lSecondFileVersionNumber;
				}
				else
				{
					strLeftLabel = strSecondFileFullName;
				}
				strRightLabel = strFirstFileFullName;
				diff(bdostrSecondTempFileWithPath.getStringValue(), bdostrFirstTempFileWithPath.getStringValue(), 
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);	
			}
			else if (lSecondFileVersionNumber == 0)
			{
				strLeftLabel = strFirstFileFullName + " Version: "+ lFirstFileVersionNumber;
				strRightLabel = strSecondFileFullName;
				diff(bdostrFirstTempFileWithPath.getStringValue(), bdostrSecondTempFileWithPath.getStringValue(), 
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}
			else if (lFirstFileVersionNumber > lSecondFileVersionNumber)
			{
				strLeftLabel = strSecondFileFullName + " Version: " + lSecondFileVersionNumber;
				strRightLabel = strFirstFileFullName + " Version: " + lFirstFileVersionNumber;
				diff(bdostrSecondTempFileWithPath.getStringValue(), bdostrFirstTempFileWithPath.getStringValue(),  
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}
			else if (lFirstFileVersionNumber <= lSecondFileVersionNumber)
			{
				strLeftLabel = strFirstFileFullName + " Version: " + lFirstFileVersionNumber;

				strRightLabel = strSecondFileFullName + " Version: " + lSecondFileVersionNumber;
				diff(bdostrFirstTempFileWithPath.getStringValue(), bdostrSecondTempFileWithPath.getStringValue(),
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}						
		}
		removeLocalFile(bdostrFirstTempFileWithPath.getStringValue());
		removeLocalFile(bdostrSecondTempFileWithPath.getStringValue());
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Completed", true);
		return 0;
	}
	/**
	 * Returns 0 when the first nLength bytes are equal and 1 otherwise. This is not an ordering.
	 * Both arrays must hold at least nLength bytes.
	 */
	private int memcmp(byte[] e1, byte[] e2, int nLength){
		for(int i = 0; i < nLength; i++){
			if(e1[i] != e2[i]){
				return 1;
			}
		}
		return 0;
	}
	private void setFileReadonly(String strLocalFileFullName, boolean bMakeWritable, boolean bCheckoutByMe)
	{	
		// The file stays writable when it is checked out by this user or writable output was
		// requested. Otherwise it is made read-only.
		boolean bFileReadonly = true;
		if (bCheckoutByMe || bMakeWritable)
		{
			bFileReadonly = false;
		}
		setFileReadonly(strLocalFileFullName, bFileReadonly);		
	}
	protected void setFileReadonly(String strLocalFileFullName, boolean bReadOnly)
	{
		//to make the file writable, recreate it from a temp copy and keep its modification time
		File fileToSet = new File(strLocalFileFullName);
		// Missing paths and directories are left untouched.
		if(fileToSet.exists() && fileToSet.isFile())
		{
			if(bReadOnly){
				fileToSet.setReadOnly();
			}else{
				try
				{
					// Copying resets the modification time, so it is read first and restored only
					// after the second copy.
					long lTimeModification = fileToSet.lastModified();
					long lTime = System.currentTimeMillis();  
					File fileTemp = File.createTempFile("~~~saw" + String.valueOf(lTime), ".TMP");
					copyFile(fileToSet, fileTemp);
					fileToSet.delete();
					fileToSet.createNewFile();
					copyFile(fileTemp, fileToSet);
					fileTemp.delete();	
					fileToSet.setLastModified(lTimeModification);
				}
				catch(IOException ie)
				{			
				}
			}
		}
	}
	private void copyFile(String strSrc, String strDest)
	{
		File fileSrc = new File(strSrc);
		File fileDest = new File(strDest);
		
		copyFile(fileSrc, fileDest);
	}
	private void copyFile(File fileSrc, File fileDest)
	{
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			fileInputStream = new FileInputStream(fileSrc);
			fileOutputStream = new FileOutputStream(fileDest);
			int iBufferSize = 1024*1024;
			byte[] byaryBuffer = new byte[iBufferSize];
			// The file is copied in whole 1 MiB blocks, then the remainder. Example: a 2.5 MiB
			// file gives 2 blocks plus 524288 bytes.
			for(int i = 0; i < (fileSrc.length()/iBufferSize); i++)
			{
				fileInputStream.read(byaryBuffer);			
				fileOutputStream.write(byaryBuffer);			
			}	
			byaryBuffer = null;
			int iNotReadLength = (int)(fileSrc.length()%iBufferSize);
			if(iNotReadLength > 0)
			{
				byte[] byaryNotRead = new byte[iNotReadLength];
				fileInputStream.read(byaryNotRead);			
				fileOutputStream.write(byaryNotRead);	
				byaryNotRead = null;
			}
			try
			{
				fileInputStream.close();
				fileInputStream = null;
				fileOutputStream.close();
				fileOutputStream = null;
			}
			catch(IOException ie)
			{			
			}	
		}
		catch(Exception ioe)
		{
			try
			{
				if(fileInputStream != null)
				{
					fileInputStream.close();
				}
				if(fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch(IOException ie)
			{			
			}		
		}
	}
	public int labelItemsIdeInner(SVLabelItemArray aryLabelItem, String strLabelName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Labeling items...", true);
		// The array is its own comparator, so items are labeled in its sort order.
		Collections.sort(aryLabelItem, aryLabelItem);
		int iLabelItem = super.labelItems(aryLabelItem, strLabelName, strComment, bdobCanceled, bdostrError);
		if(iLabelItem == 0)
		{
			for (int iItemIndex = 0; iItemIndex < aryLabelItem.size(); iItemIndex++)
			{
				SSVLabelItem stLableItem = aryLabelItem.get(iItemIndex);
				// Each item is reported with its own result, because the overall call can succeed
				// while single items fail.
				onSendStatusMessage("Labeling " + stLableItem.m_strItemFullName + "... : " + stLableItem.m_strDescription, stLableItem.m_iResult == 0);
			}
			
			onSendStatusMessage("Completed", true);	
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);		
		}
		return iLabelItem;	
	}
	
	private void getLocalFileModifiedTime(String strLocalFileFullName, Calendar filetime)
	{
		File file = new File(strLocalFileFullName);
		// File.lastModified gives 0 for a missing file, so the calendar is set to the epoch.
		long time = file.lastModified();
		filetime.setTimeInMillis(time);
	}

	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeCheckinOrAdd, int enumCompareFileBy, int enumSetLocalFileTime)
	{
		// Only comparison mode 0 with time mode 0 or 2 touches the file, and it always uses the
		// given time, even for mode 0.
		if (enumCompareFileBy == 0 && (enumSetLocalFileTime == 0 || enumSetLocalFileTime == 2))
		{
			setLocalFileModificationTime(strLocalFileFullName, timeCheckinOrAdd);
		}
	}
	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeModified, Calendar timeCheckin, int enumSetLocalFileTime)
	{
		Calendar timeToSet;
		// 0 uses the current time, 1 the server modification time and 2 the check-in time. Any
		// other value changes nothing.
		if (enumSetLocalFileTime == 0)
			timeToSet = Calendar.getInstance();
		else if (enumSetLocalFileTime == 2)
			timeToSet = timeCheckin;
		else if (enumSetLocalFileTime == 1)
			timeToSet = timeModified;
		else
		{
			assert(false);
			return;
		}
		setLocalFileModificationTime(strLocalFileFullName, timeToSet);
	}
	

	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeModified)
	{
		File file = new File(strLocalFileFullName);
		boolean bCanWrite = file.canWrite();
		if (bCanWrite)
		{
			file.setLastModified(timeModified.getTimeInMillis());
		}
		else
		{
			// A read-only file is made writable so its time can be set, then made read-only again.
			// This keeps the file's read-only state as it was.
			setFileReadonly(strLocalFileFullName, false);
			file.setLastModified(timeModified.getTimeInMillis());
			file.setReadOnly();
		}
	}

	private long getLocalFileSize(String strLocalFileFullName)
	{
		File file = new File(strLocalFileFullName);
		// File.length gives 0 for a missing file.
		return file.length();
	}
	
	private void copyOperateMessage(OperateFileArray aryOpeFilesFrom, OperateFileArray aryOpeFilesTo, HashMap<Integer, Integer> mapIndexFromTo)
	{
		assert(aryOpeFilesTo != null);		
		int nFromArraySize = aryOpeFilesFrom.size();
		for (int iFrom = 0; iFrom < nFromArraySize; iFrom++)
		{
			// Every source index needs a map entry, because a missing key unboxes null and throws.
			// The target must already hold that index, since set() does not grow the list.
			Integer intTo = mapIndexFromTo.get(iFrom);
			aryOpeFilesTo.set(intTo, aryOpeFilesFrom.get(iFrom));
		}
	}	
	
	/**
	 * Results are appended, not replaced. Each one is marked as a file.
	 */
	private void copyOperateResult(OperateFileArray aryOpereateFile, ItemOperateResultArray aryOperatorResult) {
		for (int i = 0; i < aryOpereateFile.size(); i++) {
			SItemOperateResult stOperateResult = new SItemOperateResult();
			SOperateFile stOperateFile = aryOpereateFile.get(i);
			stOperateResult.m_iResult = stOperateFile.m_iResult;
			stOperateResult.m_strDescription = stOperateFile.m_strDescription;
			stOperateResult.m_bFile = true;
			stOperateResult.m_lItemID = stOperateFile.m_lFileID;
			stOperateResult.m_strItemFullName = stOperateFile.m_strFileOnServer;
			aryOperatorResult.add(stOperateResult);
		}
	}
	
	//true if any of the chars occurs in strSource (each missing char adds -1)
	private boolean findOneCaseFrom(String strSource, char[] chars)
	{
		int iPos = 0;
		for(int i = 0;i < chars.length; i++){
			iPos += strSource.indexOf( chars[i]);
		}
		// Each missing char adds -1, so the sum equals -chars.length only when none is found. Any
		// hit adds at least 1 more. Example: "a/b" with {'/', '\\'} gives 1 + (-1) = 0, not -2, so
		// true. An empty array gives 0 == -0, so false.
		if(iPos != -chars.length)
		{
			return true;			
		}
		return false;
	}
	
	private void findLocalFileAndLocalFolderInFolderToAdd(String strFolderFullName, String strFolderToAddParentFolder, boolean bRecursive, int enumFileType, 
			OperateFileArray aryOpeFileToAdd, StringArray aryProjectNeedToCreate)
	{
		assert(aryOpeFileToAdd != null && aryProjectNeedToCreate != null);
		if(!new File(strFolderFullName).exists())
		{
			onSendStatusMessage("Local folder " + strFolderFullName + " does not exist", false);			
			return;			
		}
		BaseDataObject bdostrParentFolder = new BaseDataObject();
		BaseDataObject bdostrFolderToCheck = new BaseDataObject();
		analyzeLocalPath(strFolderFullName, bdostrParentFolder, bdostrFolderToCheck);
		BaseDataObject bdostrError = new BaseDataObject(); 
		// An invalid folder name skips this folder and its whole subtree.
		if(!CommUtil.isProjectNameValid(bdostrFolderToCheck.getStringValue(), bdostrError))
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);	
			return;
		}
		// Example: parent "C:\work" and folder "C:\work\proj\src" give "proj/src".
		String strRelativeProjectToCreate = strFolderFullName.substring(strFolderToAddParentFolder.length());
		while (strRelativeProjectToCreate.startsWith(File.separator) )
		{
			strRelativeProjectToCreate = strRelativeProjectToCreate.substring(1);
		}
		strRelativeProjectToCreate = strRelativeProjectToCreate.replace('\\', '/');
		// Each folder is added before its subfolders are walked, so a parent project always
		// precedes its children.
		aryProjectNeedToCreate.add(strRelativeProjectToCreate);
				
		File file = new File(strFolderFullName);
		File[] files = file.listFiles();
		
		if(files == null)
		{
			assert(false);
			return;
		}
		for(int i = 0; i < files.length; i++)
		{
			File fileSub = files[i];
			if(!fileSub.isDirectory())
			{
				SOperateFile stOpeAddFile = new SOperateFile();
				String strLocalFileFound = fileSub.getAbsolutePath();
				int nFolderLength = strFolderFullName.length();
				int nRelativeLength = nFolderLength - strFolderToAddParentFolder.length();
				// This is the folder's path relative to the parent folder, with the file name
				// appended. Example: "proj/src/a.c".
				String strFileRelativePathAndName = strFolderFullName.substring(nFolderLength - nRelativeLength);
				strFileRelativePathAndName = strFileRelativePathAndName.replace('\\', '/');
				while(strFileRelativePathAndName.startsWith("/"))
				{
					strFileRelativePathAndName = strFileRelativePathAndName.substring(1);
				}
				strFileRelativePathAndName = strFileRelativePathAndName 
				+ (strFileRelativePathAndName.endsWith("/") ? "" : "/") + fileSub.getName();
				stOpeAddFile.m_strLocalFile = strLocalFileFound;
				stOpeAddFile.m_strFileOnServer = strFileRelativePathAndName;
				stOpeAddFile.m_bMergeable = isLocalFileMergeable(strLocalFileFound, enumFileType);
				aryOpeFileToAdd.add(stOpeAddFile);
			}
			else if (bRecursive)
			{
				findLocalFileAndLocalFolderInFolderToAdd(fileSub.getAbsolutePath(), strFolderToAddParentFolder, 
						bRecursive, enumFileType, aryOpeFileToAdd, aryProjectNeedToCreate);
			}
		}
	}
	private int mergeThreeFiles(SDiffMergeParameters stDiffMergeParameters,
			String strPrimaryFileFullName, String strOtherFileFullName, 
			String strWorkingFileFullName, 
			String strMergeResultFileFullName,
			String strLeftLabel, String strRightLabel, BaseDataObject bdostrError)
	{
		// Both an empty tool path and a missing tool file return 30004. In the second case,
		// isLocalFileExists fills the error text.
		if (stDiffMergeParameters.m_strDiffMergeTool.compareToIgnoreCase("") == 0)
		{
			bdostrError.setStringValue("Merge tool not found");
			return 30004;
		}
		
		if (!isLocalFileExists(stDiffMergeParameters.m_strDiffMergeTool, bdostrError))
		{
			return 30004;
		}
		
		String[] args = analyzeMergeArguments(stDiffMergeParameters, strPrimaryFileFullName, strOtherFileFullName,		
				strWorkingFileFullName,		
				strMergeResultFileFullName,		
				strLeftLabel, strRightLabel, bdostrError);
		Runtime rt = Runtime.getRuntime();
		Process p;
		try 
		{
			p = rt.exec(args);
			p.waitFor();
		} 
		catch (IOException e) 
		{
			// Launch or wait failures are only reported as status messages. The method still
			// returns 0, and the tool's exit code is not read.
			onSendStatusMessage("The arguments for three-way merge are invalid", false);
		} 
		catch (InterruptedException e) 
		{					
			onSendStatusMessage("The arguments for three-way merge are invalid", false);
		}
		return 0;
	}
	private String[] analyzeMergeArguments(SDiffMergeParameters stDiffMergeParameters,
			String strPrimaryFileFullName, String strOtherFileFullName, 			
			String strWorkingFileFullName, 			
			String strMergeResultFileFullName,	
			String strLeftLabel, String strRightLabel, BaseDataObject bdostrError)
	{
		String strMergeArgument = stDiffMergeParameters.m_strThreeWayMergeArguments;
		// Tokens are split on single spaces before substitution, so a substituted path that
		// contains spaces stays one argument. Example: "%DIFFMERGE_TOOL% -m %BASE_FILE%" gives
		// three arguments.
		String[] args = strMergeArgument.split(" ");
		for(int i = 0; i < args.length; i++)
		{
			args[i] = args[i];
			// Only the first placeholder found in this else-if order is replaced in a token. A
			// token holding two placeholders keeps the second one literally.
			if(args[i].indexOf("%DIFFMERGE_TOOL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%DIFFMERGE_TOOL%", stDiffMergeParameters.m_strDiffMergeTool); 
			}
			else if (args[i].indexOf("%BASE_FILE%") != -1 )
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%BASE_FILE%", strPrimaryFileFullName); 
			}
			else if(args[i].indexOf("%THEIRS_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%THEIRS_FILE%", strOtherFileFullName); 
			}
			else if(args[i].indexOf("%YOURS_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%YOURS_FILE%", strWorkingFileFullName); 
			}
			else if(args[i].indexOf("%RESULT_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%RESULT_FILE%", strMergeResultFileFullName); 
			}
			else if(args[i].indexOf("%FIRST_LABEL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%FIRST_LABEL%", strLeftLabel); 
			}
			else if(args[i].indexOf("%SECOND_LABEL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%SECOND_LABEL%", strRightLabel); 
			}
		}
		return args;
	}
	private int getFilesInner(OperateFileArray aryOpeGetFiles, 		
			boolean bForceCompareByChecksumUnderCurrentTime,
			boolean bGetFilesCommonInfo, 
			boolean bMakeWritable, 
			int enumCompareFileBy, 
			int enumEOL, 
			int enumModifiedFileHandling, 
			int enumSetLocalFileTime, 
			SDiffMergeParameters stDiffMergeParameters, 
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError)
	{
		return getFilesInner(aryOpeGetFiles, bForceCompareByChecksumUnderCurrentTime,  
				bGetFilesCommonInfo,
				bMakeWritable, enumCompareFileBy, enumEOL,  
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, 0, 100);
	}
}
