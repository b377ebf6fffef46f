package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;

/**
 * Wraps SHIDELevel operations by resolving item IDs through a directory cache before each call and
 * recording the returned IDs and status afterwards.
 */
public class SHCacheLevel extends SHIDELevel {

	/**
	 * Cache of project and file entries keyed by full name. It is filled lazily by the methods
	 * below.
	 */
	public DirectoryCache m_cacheDirectory = new DirectoryCache();

	
	/**
	 * <p> Share files to another project. Item IDs missing from the directory cache are looked up
	 * first, and the directory cache is updated with the results of the share. </p>
	 * <p> You can get whether each file has been shared successfully from aryOperatorResult. </p> 
	 * 
	 * @param strProjectFullNameShareTo Full name of the project to shared to.
	 * @param aryFilesShareFrom Full name of files to share.
	 * @param bBranchAfterShare Whether a new branch of the source file should be created after share it. 
	 * @param strComment Comment for this operation.
	 * @param bdobCanceled Set its value to true to cancel this method.
	 * @param bdostrError Receives more detailed information about an error (if it has been set).
	 * @param aryOperatorResult Result of operation about every item.
	 * @return 0 on success, otherwise an error code.
	 */
	public int shareFilesTo(String strProjectFullNameShareTo, StringArray aryFilesShareFrom,
			boolean bBranchAfterShare, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult){
		
		assert(  ( aryFilesShareFrom != null) );
		assert( bdobCanceled != null );
		assert( bdostrError != null );
		assert( aryOperatorResult != null );
		
		if(aryFilesShareFrom.size() < 0){
			assert(false);
			return 0;
		}
		else if(aryFilesShareFrom.size() == 0){
			return 0;
		}
		
		// Pre-fills one default entry per input file so that set(i, ...) below can address slot i.
		// The slots only line up with the inputs when the caller passes an empty array.
		for(int i = 0; i < aryFilesShareFrom.size(); i++){
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}
		
		// An ID of 0 counts as unknown, so the project is looked up on the server as well as when
		// it is absent.
		if(!m_cacheDirectory.isProjectExist(strProjectFullNameShareTo) ||
			0 == m_cacheDirectory.getProjectInfo(strProjectFullNameShareTo).m_lProjectID){
			//try to get project ID
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullNameShareTo;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			// Returning here leaves aryOperatorResult with only default entries.
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0){
				return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectFullNameShareTo, m_cacheDirectory);
			// The recursive create must come first so that getProjectInfo finds an entry to fill.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameShareTo);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectFullNameShareTo, stProjectInfoCached);
		}
		
		boolean bHasFileNotExistInCache = false;
		for(int i = 0; i < aryFilesShareFrom.size(); i++){
			// A file is resolved again when it is absent, its ID is 0, or its status is 1. pinFile
			// stores status 1 after a pin, so a pinned file's cached ID is not reused.
			if(!m_cacheDirectory.isFileExist(String.valueOf(aryFilesShareFrom.get(i))) ||
					0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i))).m_lFileID ||
					m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i))).m_enumFileStatus == 1){
				// If any file needs a lookup, every file is looked up in one batch, including
				// cached ones. This keeps lookup index i equal to input index i.
				bHasFileNotExistInCache = true;
				//create file in the directory cache
				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrItemName = new BaseDataObject();
				analyzeSVPath(String.valueOf(aryFilesShareFrom.get(i)), bdoStrParent, 
			    		bdoStrItemName);
				
				// A placeholder entry is created so that updateFileInfo below has an entry to
				// update.
				if(!m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()))
					createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
				
				if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())){
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
				}
			}
		}
		
		boolean bHasFailed = false;
		StringArray aryFilesShareFromTemp = new StringArray();
		LongArray aryFilesID = new LongArray();
		if(bHasFileNotExistInCache){
			//try to get item ID of files
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			for(int i = 0; i < aryFilesShareFrom.size(); i++){
				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFilesShareFrom.get(i));
				svGetItemIDFromItemFullName.m_bDeleted = false;
				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			// Failures are written to slot i and left out of the share. Successes go to the two
			// Temp arrays, which stay parallel to each other but no longer line up with the input
			// indexes.
			for(int i = 0; i < aryItemIDFromItemFullName.size(); i++){
				if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult != 0){
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult;
					result.m_strItemFullName = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					result.m_strDescription = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strDescription;
					result.m_lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
					aryOperatorResult.set(i, result);
					bHasFailed = true;
				}
				else{
					aryFilesShareFromTemp.add((String)(aryFilesShareFrom.get(i)));
					long lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
					assert(0 != lItemID);
					aryFilesID.add(lItemID);
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i)));
					fiInfo.m_lFileID = lItemID;
					m_cacheDirectory.updateFileInfo(String.valueOf(aryFilesShareFrom.get(i)), fiInfo);
				}
			}
		}
		else{
			// Fast path: every cached ID here passed the check above, so it is nonzero and not
			// pinned.
			for(int i = 0; i < aryFilesShareFrom.size(); i++){
				aryFilesShareFromTemp.add((String)(aryFilesShareFrom.get(i)));
				
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i)));
				aryFilesID.add(fiInfo.m_lFileID);
			}
		}
		// The entry exists and holds the ID, either from the cache or from the lookup above.
		long lProjectIDShareTo = m_cacheDirectory.getProjectInfo(strProjectFullNameShareTo).m_lProjectID;
		assert(0 != lProjectIDShareTo);
		
		// Collected apart because super's results cover only the filtered list.
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iShareFilesTo = super.shareFilesTo(strProjectFullNameShareTo, lProjectIDShareTo,
				aryFilesShareFromTemp, aryFilesID,
				bBranchAfterShare, strComment, bdobCanceled, bdostrError, aryOperatorResultTemp);
		
		// On a nonzero code the cache is left as is, and aryOperatorResult keeps only lookup
		// failures and default entries.
		if(iShareFilesTo == 0){
			// When some lookups failed, results are matched back by case-insensitive full name,
			// not by index. For inputs A, B, C with B failing, super only saw A and C at positions
			// 0 and 1, so C's result at 1 must land in slot 2.
			if(bHasFailed){
				//should change some items in array which result is success
				for(int i = 0; i < aryFilesShareFrom.size(); i++){
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = String.valueOf(aryFilesShareFrom.get(i));
					// If several results carry the same name, the last one wins, and duplicate
					// input names all receive that same result.
					for(int j = 0; j <aryOperatorResultTemp.size(); j++){
						SItemOperateResult result = (SItemOperateResult)(aryOperatorResultTemp.get(j));
						if( result.m_strItemFullName.compareToIgnoreCase(strFileFullName) == 0){
							//success, should update directory cache
							bHasReturn = true;
							iIndexOfTemp = j;
							BaseDataObject bdoStrParent = new BaseDataObject();
							BaseDataObject bdoStrItemName = new BaseDataObject();
							analyzeSVPath(result.m_strItemFullName, bdoStrParent, 
						    		bdoStrItemName);
							
							if(!m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()))
								createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
							
							if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())){
								m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
							}
							
							FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(result.m_strItemFullName);
							fiInfo.m_lFileID = result.m_lItemID;
							m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
						}
					}
					// Inputs with no matching result keep their lookup failure or their default
					// entry.
					if(bHasReturn){
						aryOperatorResult.set(i, (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp));
					}
				}
			}
			else{
				//should write all the information of the result to the aryOperatorResult
				aryOperatorResult.clear();
				for(int i = 0; i < aryOperatorResultTemp.size(); i++){
					SItemOperateResult result = (SItemOperateResult)(aryOperatorResultTemp.get(i));
					aryOperatorResult.add(result);
					
					//update directory cache
					BaseDataObject bdoStrParent = new BaseDataObject();
					BaseDataObject bdoStrItemName = new BaseDataObject();
					analyzeSVPath(result.m_strItemFullName, bdoStrParent, 
				    		bdoStrItemName);
					
					if(!m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()))
						createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
					
					if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())){
						m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
					}
					
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(result.m_strItemFullName);
					fiInfo.m_lFileID = result.m_lItemID;
					m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
				}
			}
		}

		return iShareFilesTo;
	}
	
	/**
	 * <p> Share a project to another project. Project IDs missing from the directory cache are looked
	 * up first. </p>
	 * 
	 * @param strProjectNewName New name of the shared project.
	 * @param strProjectShareTo Full name of the project to shared to.
	 * @param strProjectShareFrom Full name of the project to share.
	 * @param bBranchAfterShare Whether a new branch should be created after share it.
	 * @param bRecursive Whether the project is shared recursively.
	 * @param strComment Comment for this operation.
	 * @param bdobCanceled Set its value to true to cancel this method.
	 * @param bdostrError Receives more detailed information about an error (if it has been set).
	 * @return 0 on success, otherwise an error code.
	 */
	public int shareProjectTo(String strProjectNewName, String strProjectShareTo,
			String strProjectShareFrom, boolean bBranchAfterShare, boolean bRecursive, 
			String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){

		assert( bdobCanceled != null );
		assert( bdostrError != null );
		
		// Both projects are resolved in turn. A failed lookup for either returns before anything
		// is shared, though the target may already have been cached by then.
		if(!m_cacheDirectory.isProjectExist(strProjectShareTo) ||
				0 == m_cacheDirectory.getProjectInfo(strProjectShareTo).m_lProjectID){
			//try to get project ID
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectShareTo;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0){
				return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectShareTo, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectShareTo);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectShareTo, stProjectInfoCached);
		}
		
		if(!m_cacheDirectory.isProjectExist(strProjectShareFrom) ||
				0 == m_cacheDirectory.getProjectInfo(strProjectShareFrom).m_lProjectID){
			//try to get project ID
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectShareFrom;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0){
				return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectShareFrom, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectShareFrom);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectShareFrom, stProjectInfoCached);
		}
		
		long lProjectIDShareTo = m_cacheDirectory.getProjectInfo(strProjectShareTo).m_lProjectID;
		long lProjectIDShareFrom = m_cacheDirectory.getProjectInfo(strProjectShareFrom).m_lProjectID;
		assert(0 != lProjectIDShareTo);
		assert(0 != lProjectIDShareFrom);
		
		// The cache is not updated after the share. Entries for the shared project appear only
		// when later calls look them up.
		int iShareProjectTo = super.shareProjectTo(strProjectNewName, strProjectShareTo, lProjectIDShareTo, 
				strProjectShareFrom, lProjectIDShareFrom, bBranchAfterShare, bRecursive, strComment, 
				bdobCanceled, bdostrError);

		return iShareProjectTo;
	}

	/**
	 * <p> Pin a file at the given version and update its entry in the directory cache. </p>
	 * 
	 * @param strFileFullNameToPin Full name of the file on source control server.
	 * @param lVersionNumber Version number to pin.
	 * @param bdostrPinnedFileFullName Receives the full name of the pinned file.
	 * @param bdobCanceled Set its value to true to cancel this method.
	 * @param bdostrError Receives more detailed information about an error (if it has been set).
	 * @return 0 on success, otherwise an error code.
	 */
	public int pinFile(String strFileFullNameToPin, long lVersionNumber, 
			BaseDataObject bdostrPinnedFileFullName, BaseDataObject bdobCanceled, BaseDataObject bdostrError){

		assert( bdostrPinnedFileFullName != null );
		assert( bdobCanceled != null );
		assert( bdostrError != null );
		
		// The path is split before the lookup because the parent project must exist in the cache
		// before the file entry can be added.
		BaseDataObject bdoStrParent = new BaseDataObject();
		BaseDataObject bdoStrFileName = new BaseDataObject();
		analyzeSVPath(strFileFullNameToPin, bdoStrParent, 
	    		bdoStrFileName);
		
		// Status 1 (pinned) forces a fresh lookup, so a pinned file's ID is never taken from the
		// cache.
		if(!m_cacheDirectory.isFileExist(strFileFullNameToPin) ||
				0 == m_cacheDirectory.getFileInfo(strFileFullNameToPin).m_lFileID ||
				m_cacheDirectory.getFileInfo(strFileFullNameToPin).m_enumFileStatus == 1){
			//try to get item ID of the file
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToPin;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0){
				return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			
			//create file in the directory cache
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			
			if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())){
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}
			
			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToPin);
			fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateFileInfo(strFileFullNameToPin, fiInfo);
		}
		
		// Fetched again because the block above may have just stored the ID.
		FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToPin);
		long lFileID = fiInfo.m_lFileID;
		assert(0 != lFileID);
		
		int iPinFile = super.pinFile(strFileFullNameToPin, lFileID, lVersionNumber, 
				bdostrPinnedFileFullName, bdobCanceled, bdostrError);
		
		if(iPinFile == 0){
			//since the status of the file has been changed we should change the file status in the directory
			//cache
			analyzeSVPath(bdostrPinnedFileFullName.getStringValue(), bdoStrParent, 
		    		bdoStrFileName);
			fiInfo.m_strFileName = bdoStrFileName.getStringValue();
			// Marks the entry pinned, so the next pin, unpin or share of this file looks its ID up
			// again.
			fiInfo.m_enumFileStatus = 1;
			m_cacheDirectory.updateFileInfo(strFileFullNameToPin, fiInfo);
		}
		return iPinFile;
	}

	
	/**
	 * <p> Remove pin status of a pinned file and update its entry in the directory cache. </p>
	 * 
	 * @param strFileFullNameToUnpin Full name of the file on source control server.
	 * @param bdostrUnpinnedFileFullName Receives the full name of the unpinned file.
	 * @param bdobCanceled Set its value to true to cancel this method.
	 * @param bdostrError Receives more detailed information about an error (if it has been set).
	 * @return 0 on success, otherwise an error code.
	 */
	public int unpinFile(String strFileFullNameToUnpin, BaseDataObject bdostrUnpinnedFileFullName,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		
		assert( bdostrUnpinnedFileFullName != null );
		assert( bdobCanceled != null );
		assert( bdostrError != null );
		
		BaseDataObject bdoStrParent = new BaseDataObject();
		BaseDataObject bdoStrFileName = new BaseDataObject();
		analyzeSVPath(strFileFullNameToUnpin, bdoStrParent, 
	    		bdoStrFileName);
		
		
		// Same rule as pinFile: a file cached as pinned is always resolved again before unpinning.
		if(!m_cacheDirectory.isFileExist(strFileFullNameToUnpin) ||
				0 == m_cacheDirectory.getFileInfo(strFileFullNameToUnpin).m_lFileID ||
				m_cacheDirectory.getFileInfo(strFileFullNameToUnpin).m_enumFileStatus == 1){
			//try to get item ID of the file
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToUnpin;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0){
				return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			
			//create file in the directory cache
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			
			if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())){
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}
			
			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToUnpin);
			fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateFileInfo(strFileFullNameToUnpin, fiInfo);
		}
		
		// Fetched again because the block above may have just stored the ID.
		FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToUnpin);
		long lFileID = fiInfo.m_lFileID;
		assert(0 != lFileID);
		
		int iUnpinFile = super.unpinFile(strFileFullNameToUnpin, lFileID,
				bdostrUnpinnedFileFullName, bdobCanceled, bdostrError);
		
		if(iUnpinFile == 0){
			//since the status of the file has been changed we should change the file status in the directory
			//cache
			analyzeSVPath(bdostrUnpinnedFileFullName.getStringValue(), bdoStrParent, 
		    		bdoStrFileName);
			fiInfo.m_strFileName = bdoStrFileName.getStringValue();
			// Status 0 lets later calls use the cached ID without a lookup.
			fiInfo.m_enumFileStatus = 0;
			m_cacheDirectory.updateFileInfo(strFileFullNameToUnpin, fiInfo);
		}
		return iUnpinFile;
	}

}
