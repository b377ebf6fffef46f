package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;

/**
 * Adds a directory cache of item IDs over SHIDELevel. Each public method resolves full names to
 * IDs, from the cache when it holds a usable ID and from the server otherwise, then calls the
 * base-level overload that takes the IDs.
 */
public class SHCacheLevel extends SHIDELevel {
	/**
	 * Shared by all calls on this object; the methods below add projects, files and IDs to it as
	 * they resolve names.
	 */
	public DirectoryCache					m_cacheDirectory																	= new DirectoryCache();
		
	/*-------------------------------------------------------------------------
	'
	' Check in file(s) from local to server
	'
	' Parameters[in]:
	' aryFilesFullNameToCheckIn, Full file names of the files to check in.
	' aryLocalFile, Full path names of the local files
	' bKeepCheckout, Whether to keep checkout status after check in
	' bRemoveLocalCopy, Remove the local copy after check in
	' enumCompareFileBy, The method to compare files
	' enumEOL, And the EOL type
	' bUseReadOnly, Whether special process for ReadOnly files
	' enumSetLocalFileTime, local file's date/time after check in
	' enumCheckinUnchangedFileHandling, How to handle checkin unchanged file
	' strComment, Comment for this check in
	' stDiffMergeParameters, Parameters for diff and merge.
	' bFourceCheckin, Whether to force checkin
	' bdobCanceled, Event raised to indicate that the operation has been canceled.
	' bdostrError Return error information.
	' aryOpereatorResult Return result of each file
	'
	' Parameters[out]:
	' ReturnValue -- Error code defined in interface document.
	--------------------------------------------------------------------------*/
	public int checkInFiles( StringArray aryFilesFullNameToCheckIn/* StringArray, Input */,
			StringArray aryLocalFile/* StringArray, Input */,
			boolean bKeepCheckout/* Boolean, Input */,
			boolean bRemoveLocalCopy/* Boolean, Input */,
			int enumCompareFileBy/* Integer, Input */,
			int enumEOL/* Integer, Input */,
			boolean bUseReadOnly/* Boolean, Input */,
			int enumSetLocalFileTime/* Integer, Input */,
			int enumCheckinUnchangedFileHandling,
			String strComment/* String, Input */,
			SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin/* Boolean, Input */,
			BaseDataObject bdobCanceled/* Boolean, InputAndOutput */,
			BaseDataObject bdostrError/* String, OutputFromEntry */,
			ItemOperateResultArray aryOpereatorResult/* ItemOperateResultArray, OutputFromEntry */)
	{
		assert (null != aryFilesFullNameToCheckIn);
		assert (null != aryLocalFile);
		assert (null != stDiffMergeParameters);
		assert (null != bdobCanceled);
		assert (null != bdostrError);
		assert (null != aryOpereatorResult);
		// The two arrays are paired by index: name i is checked in from local file i.
		assert (aryFilesFullNameToCheckIn.size() == aryLocalFile.size());

		if( aryFilesFullNameToCheckIn.size() < 0 ) {
			assert(false);
			return 0;
		}

		// Empty input returns success with no result entries and no server call.
		if( aryFilesFullNameToCheckIn.size() == 0 ) {
			return 0;
		}

		// Initialize return value.
		for( int i=0; i<aryFilesFullNameToCheckIn.size(); ++i ) {
			// One blank entry per input gives the set(i) calls below a slot. Entries are appended,
			// so index i only matches input i when the caller passes an empty array.
			SItemOperateResult result = new SItemOperateResult();
			aryOpereatorResult.add(result);
		}

		// Look for files whose IDs are missing from the cache.
		boolean bHasFileNotExistInCache = false;
		for( int i=0; i<aryFilesFullNameToCheckIn.size(); ++i ) {
			// A file needs a server lookup when it is absent from the cache, its cached ID is 0,
			// or its cached status is 1. One such file is enough to send the whole batch to the
			// lookup below.
			if( !m_cacheDirectory.isFileExist(String.valueOf(aryFilesFullNameToCheckIn.get(i))) || 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i))).m_lFileID || m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i))).m_enumFileStatus == 1 ) {
				bHasFileNotExistInCache = true;

				// If this file does not exist in cache, add it into cache.
				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrFileName = new BaseDataObject();
				analyzeSVPath(String.valueOf(aryFilesFullNameToCheckIn.get(i)), bdoStrParent, bdoStrFileName);
				// The parent project chain must exist in the cache before the file can be added
				// under it. The entry is added before the lookup, so a failed lookup leaves it
				// cached with ID 0, and the next call looks it up again.
				createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
				if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) ) {
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
				}
			}
		}

		boolean bHasFailed = false;
		StringArray aryFilesFullNameToCheckInTemp = new StringArray();
		StringArray aryLocalFileTemp = new StringArray();
		LongArray aryFilesID = new LongArray();
		if( bHasFileNotExistInCache ) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			// Every file in the batch is looked up, not only the missing ones, and in input order,
			// so lookup result i belongs to input i.
			for( int i=0; i<aryFilesFullNameToCheckIn.size(); ++i ) {
				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFilesFullNameToCheckIn.get(i));
				svGetItemIDFromItemFullName.m_bDeleted = false;
				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			// The lookup call itself failed, so the result array holds only the blank entries
			// added above.
			if( iGetID != 0 ) {
				return iGetID;
			}


			for( int i=0; i<aryItemIDFromItemFullName.size(); ++i ) {
				// A file whose lookup failed gets its failure in its own slot and is left out of
				// the arrays sent to the base call, so those arrays can be shorter than the input.
				if( ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult != 0 ) {
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult;
					result.m_strItemFullName = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					result.m_strDescription = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strDescription;
					result.m_lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					aryOpereatorResult.set(i, result);

					bHasFailed = true;
				} else {
					aryFilesFullNameToCheckInTemp.add((String)aryFilesFullNameToCheckIn.get(i));
					aryLocalFileTemp.add((String)aryLocalFile.get(i));
					long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					assert (0 != lItemID);
					aryFilesID.add(lItemID);

					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i)));
					fiInfo.m_lFileID = lItemID;
					// Store the ID so a later call can skip the lookup for this file.
					m_cacheDirectory.updateFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i)), fiInfo);
				}
			}
		} else {
			// Every file had a usable ID in the cache, so all inputs go to the base call in their
			// original order.
			for( int i=0; i<aryFilesFullNameToCheckIn.size(); ++i ) {
				aryFilesFullNameToCheckInTemp.add((String)aryFilesFullNameToCheckIn.get(i));
				aryLocalFileTemp.add((String)aryLocalFile.get(i));

				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i)));
				aryFilesID.add(fiInfo.m_lFileID);
				assert (0 != fiInfo.m_lFileID);
			}
		}

		ItemOperateResultArray aryOpereatorResultTemp = new ItemOperateResultArray();
		int iCheckinFiles = super.checkInFiles(aryFilesFullNameToCheckInTemp,
				aryFilesID,
				aryLocalFileTemp,
				bKeepCheckout,
				bRemoveLocalCopy,
				enumCompareFileBy,
				enumEOL,
				bUseReadOnly,
				enumSetLocalFileTime,
				enumCheckinUnchangedFileHandling,
				strComment,
				stDiffMergeParameters,
				bFourceCheckin,
				bdobCanceled,
				bdostrError,
				aryOpereatorResultTemp);
		// Results are merged only when the base call succeeds. Otherwise the caller gets the blank
		// entries and any lookup failures, along with the returned code.
		if( iCheckinFiles == 0 ) {
			if( bHasFailed ) {
				// Some files may have been dropped after a failed lookup, so the base results no
				// longer line up with the input by index. For input [A, B, C] with B failing, the
				// base call got [A, C]; its results go back into slots 0 and 2 by name, and slot 1
				// keeps B's lookup failure.
				for(int i=0;i<aryFilesFullNameToCheckIn.size();i++)
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = String.valueOf(aryFilesFullNameToCheckIn.get(i));

					for(int j=0;j<aryOpereatorResultTemp.size();j++)
					{
						SItemOperateResult result = (SItemOperateResult)aryOpereatorResultTemp.get(j);
						// Names are matched ignoring case. When several base results match one
						// name, the last one wins, and an input with no match keeps its current
						// entry.
						if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName)  == 0  )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryOpereatorResult.set(i, (SItemOperateResult)aryOpereatorResultTemp.get(iIndexOfTemp));
					}

				}
			} else {
				// With no lookup failures the base results replace the array outright, in the base
				// call's order and count.
				aryOpereatorResult.clear();
				for(int i=0;i<aryOpereatorResultTemp.size();i++)
				{
					aryOpereatorResult.add((SItemOperateResult)aryOpereatorResultTemp.get(i));
				}
			}
		}
		return iCheckinFiles;
	}

	/*-------------------------------------------------------------------------
	'
	' Undo checkout a project and all its files and sub-projects
	'
	' Parameters[in]:
	' strProjectFullNameToUndoCheckout, The full name of the project to undo checkout.
	' strLocalDir, Directory to be the destination
	' bRecursive, Whether undo checkout its sub-projects and so on
	' enumLocalFileHandling, How to handle local editable file
	' enumUndoCheckOutChangedFile, How to handle undo checkout changed file
	' enumCompareFileBy, The method to compare files
	' enumEOL, And the EOL type
	' bUseReadOnly, Whether special process for ReadOnly files
	' enumSetLocalFileTime, local file's date/time after undo checkout
	' bdobCanceled, Event raised to indicate that the operation has been canceled.
	' bdostrError Return error information.
	' aryOperatorResult, Operation result
	'
	' Parameters[out]:
	' ReturnValue -- Error code defined in interface document.
	--------------------------------------------------------------------------*/
	public int undoCheckoutProject(String strProjectFullNameToUndoCheckout/* String, Input */,
			String strLocalDir/* String, Input */,
			boolean bRecursive/* Boolean, Input */,
			int enumLocalFileHandling/* Integer, Input */,
			int enumUndoCheckOutChangedFile/* Integer, Input */,
			int enumCompareFileBy/* Integer, Input */,
			int enumEOL/* Integer, Input */,
			boolean bUseReadOnly/* Boolean, Input */,
			int enumSetLocalFileTime/* Integer, Input */,
			BaseDataObject bdobCanceled/* Boolean, InputAndOutput */,
			BaseDataObject bdostrError/* String, OutputFromEntry */,
			ItemOperateResultArray aryOperatorResult)
	{
		assert (null != bdobCanceled);
		assert (null != bdostrError);
		assert (null != aryOperatorResult);

		// Look up the project ID if it is missing from the cache.
		if( !m_cacheDirectory.isProjectExist(strProjectFullNameToUndoCheckout) || 0 == m_cacheDirectory.getProjectInfo(strProjectFullNameToUndoCheckout).m_lProjectID ) {
			// A project needs a lookup only when it is absent or has ID 0; unlike files, no status
			// field is checked.
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullNameToUndoCheckout;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if( iGetID != 0 ) {
				return iGetID;
			}

			// With a single item, its lookup failure becomes the method's return code and the
			// cache is left unchanged.
			if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0 ) {
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
			}

			// The project chain must be in the cache before its info can be read and updated.
			createProjectInDirectoryCacheRecursively(strProjectFullNameToUndoCheckout, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameToUndoCheckout);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectFullNameToUndoCheckout, stProjectInfoCached);
		}

		// The cache now holds either the earlier ID or the one just found.
		long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullNameToUndoCheckout).m_lProjectID;
		assert (0 != lProjectID);

		int iUndoCheckoutProject = super.undoCheckoutProject(strProjectFullNameToUndoCheckout,
				lProjectID,
				strLocalDir,
				bRecursive,
				enumLocalFileHandling,
				enumUndoCheckOutChangedFile,
				enumCompareFileBy,
				enumEOL,
				bUseReadOnly,
				enumSetLocalFileTime,
				bdobCanceled,
				bdostrError,
				aryOperatorResult);
		return iUndoCheckoutProject;
	}

	/*-------------------------------------------------------------------------
	'
	' Undo checkout file(s)
	'
	' Parameters[in]:
	' aryFileFullNameToUndoCheckout, Full file names of the files to undo checkout.
	' aryLocalFileFullName, Local file names of these files
	' enumLocalFileHandling, How to handle local editable file
	' enumUndoCheckOutChangedFile, How to handle undo checkout changed file
	' enumCompareFileBy, The method to compare files
	' enumEOL, And the EOL type
	' bUseReadOnly, Whether special process for ReadOnly files
	' enumSetLocalFileTime, local file's date/time after undo checkout
	' bdobCanceled, Event raised to indicate that the operation has been canceled.
	' bdostrError Return error information.
	' aryOperatorResult, Operation result
	'
	' Parameters[out]:
	' ReturnValue -- Error code defined in interface document.
	--------------------------------------------------------------------------*/
	public int undoCheckoutFiles( StringArray aryFileFullNameToUndoCheckout /* StringArray, Input */,
			StringArray aryLocalFileFullName/* StringArray, Input */,
			int enumLocalFileHandling/* Integer, Input */,
			int enumUndoCheckOutChangedFile/* Integer, Input */,
			int enumCompareFileBy/* Integer, Input */,
			int enumEOL/* Integer, Input */,
			boolean bUseReadOnly/* Boolean, Input */,
			int enumSetLocalFileTime/* Integer, Input */,
			BaseDataObject bdobCanceled/* Boolean, InputAndOutput */,
			BaseDataObject bdostrError/* String, OutputFromEntry */,
			ItemOperateResultArray aryOperatorResult/* ItemOperateResultArray, OutputFromEntry */)
	{
		assert (null != aryFileFullNameToUndoCheckout);
		assert (null != aryLocalFileFullName);
		assert (null != bdobCanceled);
		assert (null != bdostrError);
		assert (null != aryOperatorResult);
		// The two arrays are paired by index: name i is undone against local file i.
		assert (aryFileFullNameToUndoCheckout.size() == aryLocalFileFullName.size());

		if( aryFileFullNameToUndoCheckout.size() < 0 ) {
			assert(false);
			return 0;
		}

		// Empty input returns success with no result entries and no server call.
		if( aryFileFullNameToUndoCheckout.size() == 0 ) {
			return 0;
		}

		// Initialize return value.
		for( int i=0; i<aryFileFullNameToUndoCheckout.size(); ++i ) {
			// One blank entry per input gives the set(i) calls below a slot; this assumes the
			// caller passed an empty array.
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}

		// Look for files whose IDs are missing from the cache.
		boolean bHasFileNotExistInCache = false;
		for( int i=0; i<aryFileFullNameToUndoCheckout.size(); ++i ) {
			// Same rules as in checkInFiles: a file needs a lookup when absent, with ID 0, or with
			// status 1, and its cache entry is created before the lookup.
			if( !m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToUndoCheckout.get(i))) || 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i))).m_lFileID || m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i))).m_enumFileStatus == 1 ) {
				bHasFileNotExistInCache = true;

				// If this file does not exist in cache, add it into cache.
				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrFileName = new BaseDataObject();
				analyzeSVPath(String.valueOf(aryFileFullNameToUndoCheckout.get(i)), bdoStrParent, bdoStrFileName);
				createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
				if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) ) {
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
				}
			}
		}

		boolean bHasFailed = false;
		StringArray aryFileFullNameToUndoCheckoutTemp = new StringArray();
		StringArray aryLocalFileTemp = new StringArray();
		LongArray aryFilesID = new LongArray();

		if( bHasFileNotExistInCache ) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			// All files are looked up in input order, so lookup result i belongs to input i.
			for( int i=0; i<aryFileFullNameToUndoCheckout.size(); ++i ) {
				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFileFullNameToUndoCheckout.get(i));
				svGetItemIDFromItemFullName.m_bDeleted = false;
				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if( iGetID != 0 ) {
				return iGetID;
			}

			for( int i=0; i<aryItemIDFromItemFullName.size(); ++i ) {
				// A failed file keeps its failure in its own slot and is left out of the base
				// call.
				if( ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult != 0 ) {
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult;
					result.m_strItemFullName = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					result.m_strDescription = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strDescription;
					result.m_lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					aryOperatorResult.set(i, result);

					bHasFailed = true;
				} else {
					aryFileFullNameToUndoCheckoutTemp.add((String)aryFileFullNameToUndoCheckout.get(i));
					aryLocalFileTemp.add((String)aryLocalFileFullName.get(i));
					long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					assert (0 != lItemID);
					aryFilesID.add(lItemID);

					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i)));
					fiInfo.m_lFileID = lItemID;
					m_cacheDirectory.updateFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i)), fiInfo);
				}
			}
		} else {
			// Every file had a usable ID in the cache, so all inputs go to the base call in their
			// original order.
			for( int i=0; i<aryFileFullNameToUndoCheckout.size(); ++i ) {
				aryFileFullNameToUndoCheckoutTemp.add((String)aryFileFullNameToUndoCheckout.get(i));
				aryLocalFileTemp.add((String)aryLocalFileFullName.get(i));

				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i)));
				aryFilesID.add(fiInfo.m_lFileID);
				assert (0 != fiInfo.m_lFileID);
			}
		}

		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iUndoCheckoutFiles = super.undoCheckoutFiles(aryFileFullNameToUndoCheckoutTemp,
				aryFilesID,
				aryLocalFileTemp,
				enumLocalFileHandling,
				enumUndoCheckOutChangedFile,
				enumCompareFileBy,
				enumEOL,
				bUseReadOnly,
				enumSetLocalFileTime,
				bdobCanceled,
				bdostrError,
				aryOperatorResultTemp);
		// Results are merged only when the base call succeeds.
		if( iUndoCheckoutFiles == 0 ) {
			if( bHasFailed ) {
				// As in checkInFiles, base results are matched back to input slots by name,
				// because failed lookups were dropped from the base call.
				for(int i=0;i<aryFileFullNameToUndoCheckout.size();i++)
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = String.valueOf(aryFileFullNameToUndoCheckout.get(i));

					for(int j=0;j<aryOperatorResultTemp.size();j++)
					{
						SItemOperateResult result = (SItemOperateResult)aryOperatorResultTemp.get(j);
						if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName)  == 0  )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryOperatorResult.set(i, (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp));
					}

				}
			} else {
				// With no lookup failures the base results replace the array outright, in the base
				// call's order and count.
				aryOperatorResult.clear();
				for(int i=0;i<aryOperatorResultTemp.size();i++)
				{
					aryOperatorResult.add((SItemOperateResult)aryOperatorResultTemp.get(i));
				}
			}
		}
		return iUndoCheckoutFiles;
	}

	/*-------------------------------------------------------------------------
	'
	' Compare file with server
	'
	' Parameters[in]:
	' strLocalFileFullName, Local file's full name
	' strRemoteFileFullName, Remote file's full name
	' bdobIsFileSame, Return whether the file is same
	' enumEOL, The EOL type
	' enumCompareFileBy, The method to compare files
	' enumSetLocalFileTime, local file's date/time
	' bdobCanceled, Event raised to indicate that the operation has been canceled.
	' bdostrError Return error information.
	'
	' Parameters[out]:
	' ReturnValue -- Error code defined in interface document.
	--------------------------------------------------------------------------*/
	public int isFileSameAsOnServer(String strLocalFileFullName/* String, Input */,String strRemoteFileFullName/* String, Input */,
			BaseDataObject bdobIsFileSame/* Boolean, InputAndOutput */,
			int enumEOL/* Integer, Input */,
			int enumCompareFileBy/* Integer, Input */,
			int enumSetLocalFileTime/* Integer, Input */,
			BaseDataObject bdobCanceled/* Boolean, InputAndOutput */,
			BaseDataObject bdostrError/* String, OutputFromEntry */)
	{
		assert (null != bdobIsFileSame);
		assert (null != bdobCanceled);
		assert (null != bdostrError);

		// Look up the file ID if it is missing from the cache.
		BaseDataObject bdoStrParent = new BaseDataObject();
		BaseDataObject bdoStrFileName = new BaseDataObject();
		// The path is split up front, but the parts are used only when the file must be added to
		// the cache.
		analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);

		if( !m_cacheDirectory.isFileExist(strRemoteFileFullName) || 0 == m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID || m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1 ) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if( iGetID != 0 ) {
				return iGetID;
			}

			// With a single item, its lookup failure becomes the method's return code.
			if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0 ) {
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
			}

			// Unlike the batch methods, the cache entry is created only after a successful lookup,
			// so a failed lookup adds nothing to the cache.
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) ) {
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}

			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
			fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateFileInfo(strRemoteFileFullName, fiInfo);
		}

		// The cache now holds either the earlier ID or the one just found.
		long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
		assert (0 != lFileID);

		int iIsFileSameAsOnServer = super.isFileSameAsOnServer(strLocalFileFullName,strRemoteFileFullName,lFileID,
				bdobIsFileSame,
				enumEOL,
				enumCompareFileBy,
				enumSetLocalFileTime,
				bdobCanceled,
				bdostrError);
		return iIsFileSameAsOnServer;
	}

}
