package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;

/**
 * Wraps SHIDELevel with a DirectoryCache that maps item full names to item IDs, so server calls
 * can address items by ID and skip a name lookup when the cache already holds a nonzero ID.
 */
public class SHCacheLevel extends SHIDELevel {
	
	/**
	 * Paths are added here as side effects of labelling and refreshing, and are not removed when a
	 * server call fails later.
	 */
	public DirectoryCache m_cacheDirectory = new DirectoryCache();
	
	/**
	 * Labels each file at its matching version. Returns 0 for an empty list, 1 when the two arrays
	 * differ in length, the lookup error if the ID request fails as a whole, and otherwise the
	 * labelItems result. On success aryOperatorResult holds one entry per file, in input order.
	 */
	public int labelFiles(		StringArray aryLabeledFiles,
								long[] aryVersionNumber,
								String strLabelName,
								String strComment,
								BaseDataObject bdobCanceled,
								BaseDataObject bdostrError,
								ItemOperateResultArray aryOperatorResult){
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		if(aryLabeledFiles.size() < 0){
			assert(false);
			return 0;
		}
		// Nothing is labelled and aryOperatorResult is left untouched.
		if(aryLabeledFiles.size() == 0){
			return 0;
		}
		// aryVersionNumber[i] is read for file i, so both arrays must be the same length. The
		// assert only fires when assertions are enabled; the return of 1 always applies.
		if(aryLabeledFiles.size() != aryVersionNumber.length) {
			assert(false);
			return 1;
		}
		
		// reserve one result slot per file; failed files get their slot replaced later
		for(int i = 0; i < aryLabeledFiles.size(); i++) {
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}
		
		// One uncached, zero-ID or status-1 file sends every file through the server lookup below,
		// including ones whose IDs are already cached.
		boolean bHasFileNotExistInCache = false;
		for(int i = 0; i < aryLabeledFiles.size(); i++) {
			// the file is missing from the directory cache, has no item ID yet, or has file status 1
			if(	!m_cacheDirectory.isFileExist(String.valueOf(aryLabeledFiles.get(i)))
				|| 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryLabeledFiles.get(i))).m_lFileID
				|| m_cacheDirectory.getFileInfo(String.valueOf(aryLabeledFiles.get(i))).m_enumFileStatus == 1 ) {
			
				// get this file's project's fullname
				bHasFileNotExistInCache = true;
				
				BaseDataObject bdostrParent = new BaseDataObject();
				BaseDataObject bdostrItemName = new BaseDataObject();
				analyzeSVPath(String.valueOf(aryLabeledFiles.get(i)),
							  bdostrParent,
							  bdostrItemName);
				// The parent project is created first so that addFile has a project to attach the
				// file to.
				if(!m_cacheDirectory.isProjectExist(bdostrParent.getStringValue())) {
					createProjectInDirectoryCacheRecursively(bdostrParent.getStringValue(),
															 m_cacheDirectory);
				}
				
				// After this, every file has a cache entry, so getFileInfo in the lookup branch
				// below does not come back empty.
				if(!m_cacheDirectory.isFileExist(bdostrParent.getStringValue(),
												 bdostrItemName.getStringValue())) {
					m_cacheDirectory.addFile(bdostrParent.getStringValue(), bdostrItemName.getStringValue());
				}
			}
		}
		boolean bHasFailed = false;
		SVLabelItemArray aryLabelItem = new SVLabelItemArray();
		// Lookup entries are added in file order, so index i of the lookup array, of
		// aryVersionNumber and of aryOperatorResult all refer to the same file.
		if(bHasFileNotExistInCache) { //has some file(s) not existing in directory cache
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for(int i = 0; i < aryLabeledFiles.size(); i++) { // key information is itemFullName and deleted
				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryLabeledFiles.get(i));
				svGetItemIDFromItemFullName.m_bDeleted = false;
				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName,
														 bdobCanceled,
														 bdostrError);
			// An early return here leaves the placeholder results in aryOperatorResult, and the
			// cache entries added above stay in place.
			if( iGetID != 0 ) { // the lookup request failed as a whole
				return iGetID;
			}
			for( int i = 0; i < aryItemIDFromItemFullName.size(); i++ ) {
				if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult != 0) { // item ID lookup failed for this file
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult;
					result.m_strItemFullName = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					result.m_strDescription = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strDescription;
					result.m_lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
					
					// The failed file keeps this slot and gets no label item, so from here on
					// aryLabelItem indexes no longer line up with file indexes.
					aryOperatorResult.set(i, result);
					bHasFailed = true;
				}
				else {
					// add this file into working set
					SSVLabelItem svLabelItem = new SSVLabelItem();
					svLabelItem.m_lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
					svLabelItem.m_strItemFullName = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					svLabelItem.m_bByItemID = true;
					svLabelItem.m_lVersionNumber = aryVersionNumber[i];
					aryLabelItem.add(svLabelItem);
					
					assert(0 != svLabelItem.m_lItemID);
					
					// update this file's itemID in the directory cache
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryLabeledFiles.get(i)));
					// The fresh ID replaces any cached one, so later calls can skip the lookup for
					// this file.
					fiInfo.m_lFileID = svLabelItem.m_lItemID;
					m_cacheDirectory.updateFileInfo(String.valueOf(aryLabeledFiles.get(i)), fiInfo);
				}
			}
		}
		else { // all files exist in directory cache
			for(int i = 0; i < aryLabeledFiles.size(); i++) {
				SSVLabelItem svLabelItem = new SSVLabelItem();
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryLabeledFiles.get(i)));
				svLabelItem.m_lItemID = fiInfo.m_lFileID;
				svLabelItem.m_strItemFullName = String.valueOf(aryLabeledFiles.get(i));
				svLabelItem.m_bByItemID = true;
				svLabelItem.m_lVersionNumber = aryVersionNumber[i];
				aryLabelItem.add(svLabelItem);
				
				assert(0 != fiInfo.m_lFileID);
			}
		}
		// Only files with a resolved ID reach the server. If all of them failed lookup,
		// aryLabelItem is empty.
		int iLabelFiles = super.labelItems(aryLabelItem,
										   strLabelName,
										   strComment,
										   bdobCanceled,
										   bdostrError);
		if(0 == iLabelFiles) { // talk to server successful, and fetch data successful
			// some files could not be looked up, so keep their failure results
			// and fill in the results of the labeled files
			if(bHasFailed) {
				
				// Results are matched by case-insensitive full name rather than by index, because
				// failed files left gaps in aryLabelItem. A name that appears twice in the input
				// receives the result of the last matching label item.
				for(int i = 0; i < aryLabeledFiles.size(); i++) {
					String strFileFullName = String.valueOf(aryLabeledFiles.get(i));
					
					for(int j = 0; j < aryLabelItem.size(); j++) {
						SSVLabelItem svLabelItem = aryLabelItem.get(j);
						// match the label result to this file
						if(svLabelItem.m_strItemFullName.compareToIgnoreCase(strFileFullName) == 0) {
							SItemOperateResult result = new SItemOperateResult();
							result.m_bFile = true;
							result.m_iResult = svLabelItem.m_iResult;
							result.m_strItemFullName = svLabelItem.m_strItemFullName;
							result.m_strDescription = svLabelItem.m_strDescription;
							result.m_lItemID = svLabelItem.m_lItemID;
							// replace the placeholder result
							aryOperatorResult.set(i, result);
						}
					}
				}
				
				return iLabelFiles;
			}
			else { // every file was looked up successfully
				// With no failures, aryLabelItem follows input order, so rebuilding the list gives
				// the same order as the reserved slots.
				aryOperatorResult.clear();
				
				for(int i = 0; i < aryLabelItem.size(); i++) {
					SSVLabelItem svLabelItem = aryLabelItem.get(i);
					
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = svLabelItem.m_iResult;
					result.m_strItemFullName = svLabelItem.m_strItemFullName;
					result.m_strDescription = svLabelItem.m_strDescription;
					result.m_lItemID = svLabelItem.m_lItemID;
					
					aryOperatorResult.add(result);
				}
				
				return iLabelFiles;
				
			}
		}
			
		// A nonzero labelItems result returns here with aryOperatorResult still holding
		// placeholders and any per-file lookup failures.
		return iLabelFiles;
	}
	
	/**
	 * Labels one project at lVersionNumber. It resolves and caches the project ID first when the
	 * project is missing from the cache or has ID 0. It returns the request error, the per-item
	 * lookup error, or the labelItems result.
	 */
	public int labelProject(String strLabeledProject,
							long lVersionNumber,
							String strLabelName,
							String strComment,
							BaseDataObject bdobCanceled,
							BaseDataObject bdostrError) {
		
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		// get the projectID
		// if this project is not in the cache or has no item ID yet
		if(	!m_cacheDirectory.isProjectExist(strLabeledProject)
			|| 0 == m_cacheDirectory.getProjectInfo(strLabeledProject).m_lProjectID) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strLabeledProject;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName,
														 bdobCanceled,
														 bdostrError);
			// A successful request can still carry a failure for the single item. That item-level
			// code is returned instead of 0.
			if(iGetID == 0) {
				if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0)
					return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			else
				return iGetID;
			// The project is added to the cache only after a successful lookup, so a failed lookup
			// leaves the cache unchanged.
			createProjectInDirectoryCacheRecursively(strLabeledProject, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strLabeledProject);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strLabeledProject, stProjectInfoCached);
		}
		
		long lProjectID = m_cacheDirectory.getProjectInfo(strLabeledProject).m_lProjectID;
		assert(0 != lProjectID);
		
		SVLabelItemArray aryLabelItem = new SVLabelItemArray();
		SSVLabelItem svLabelItem = new SSVLabelItem();
		svLabelItem.m_strItemFullName = strLabeledProject;
		svLabelItem.m_lItemID = lProjectID;
		svLabelItem.m_bByItemID = true;
		svLabelItem.m_lVersionNumber = lVersionNumber;
		aryLabelItem.add(svLabelItem);
		
		int iLabelItems = super.labelItems(aryLabelItem,
										   strLabelName,
										   strComment,
										   bdobCanceled,
										   bdostrError);
		return iLabelItems;
	}
	
	/**
	 * Only adds null assertions on the output holders, which apply only when assertions are
	 * enabled, and then delegates unchanged.
	 */
	@Override
	public int connectToServer(String strServer,
							   int iPort,
							   BaseDataObject bdoienumEncryptType,
							   BaseDataObject bdobOnlyTrial,
							   BaseDataObject bdolLeftTrialDays,
							   BaseDataObject bdobRealServer,
							   BaseDataObject bdostrDBServerName,
							   BaseDataObject bdostrDBName,
							   BaseDataObject bdobCanceled,
							   BaseDataObject bdostrError,
							   boolean bHosting,
							   String strCompanyName,
							   int ienumProxyType,
							   String strProxyServer,
							   int iProxyPort,
							   boolean bProxyNeedAuthentication,
							   String strProxyUserName, String strProxyPassword) {
		
		assert(null != bdoienumEncryptType);
		assert(null != bdobOnlyTrial);
		assert(null != bdolLeftTrialDays);
		assert(null != bdobRealServer);
		assert(null != bdostrDBServerName);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iConnectToServer = super.connectToServer(strServer,
													 iPort,
													 bdoienumEncryptType,
													 bdobOnlyTrial,
													 bdolLeftTrialDays,
													 bdobRealServer,
													 bdostrDBServerName,
													 bdostrDBName,
													 bdobCanceled,
													 bdostrError,
													 bHosting,
													 strCompanyName,
													 ienumProxyType,
													 strProxyServer,
													 iProxyPort,
													 bProxyNeedAuthentication,
													 strProxyUserName, strProxyPassword);
		
		return iConnectToServer;
	}
	
	/**
	 * Same as the parent call, plus null assertions on its arguments.
	 */
	@Override
	public int getAllRepositories(SVRepositoryInfoArray aryAllRepositoriesInfo,
									  BaseDataObject bdoBCanceled,
									  BaseDataObject bdoStrError) {
		assert(null != aryAllRepositoriesInfo);
		assert(null != bdoBCanceled);
		assert(null != bdoStrError);
		int iGetAllRepositories = super.getAllRepositories(aryAllRepositoriesInfo,
														   bdoBCanceled,
														   bdoStrError);
		
		return iGetAllRepositories;
	}
	
	/**
	 * Same as the parent call, plus null assertions on the key and the output holders.
	 */
	@Override
	public int login(String strUserName,
					 String strPassword,
					 byte[] strUserKey,
					 BaseDataObject bdobMustChangePassword,
					 BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
					 SVRepositoryInfoArray paryAllRepository,
					 BaseDataObject bdobCanceled,
					 BaseDataObject bdostrError) {
		assert(null != strUserKey);
		assert(null != bdobMustChangePassword);
		assert(null != bdosHowManyDaysLaterWillPasswordExpire);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iLogin = super.login(strUserName,
								 strPassword,
								 strUserKey,
								 bdobMustChangePassword,
								 bdosHowManyDaysLaterWillPasswordExpire,
								 paryAllRepository,
								 bdobCanceled,
								 bdostrError);
		return iLogin;
	}
	
	/**
	 * Fetches the sub-items of a project from the server and merges them into the directory cache.
	 * The project ID is resolved and cached first in the same way as in labelProject, and the
	 * sub-item call's result code is returned.
	 */
	public int refresh(String strProjectFullName,
					   boolean bOnlyGetOneLevelSubFiles,
					   boolean bRecursive,
					   boolean bIncludeFilesInSubProjects,
					   BaseDataObject		    bdobParentProjectIsExisted,
					   BaseDataObject		    bdobParentProjectIsDeleted,
					   BaseDataObject		    bdobCanceled,
					   BaseDataObject		    bdostrError) {
		
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		// get the projectID
		// if this project is not in the cache or has no item ID yet
		if(	!m_cacheDirectory.isProjectExist(strProjectFullName)
			|| 0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID)
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
			svGetItemIDFromItemFullName.m_bDeleted = false; // look up the item that is not deleted
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
						
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID == 0) {
				if(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult != 0) 
					return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			else return iGetID;
			
			createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
			
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
			
			m_cacheDirectory.updateProjectInfo(strProjectFullName, stProjectInfoCached);
			
		}
		
		long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID;
		assert(0 != lProjectID);
		
		
		SVItemInfoArray arySubItems = new SVItemInfoArray();
		int iGetSubItemsFromCurrentParentProject = super.getSubItemsFromCurrentParentProject(strProjectFullName,
																						 lProjectID,
																						 bOnlyGetOneLevelSubFiles,
																						 bRecursive,
																						 bIncludeFilesInSubProjects,
																						 arySubItems,
																						 bdobParentProjectIsExisted,
																						 bdobParentProjectIsDeleted,
																						 bdobCanceled,
																						 bdostrError);
		// The cache is touched only when the call succeeded and returned at least one item. An
		// empty result does not clear previously cached children.
		if(iGetSubItemsFromCurrentParentProject == 0) { // we need update directory cache
			if(arySubItems.size() > 0) {
				updateDirectoryCacheFromTreeNodeArray(arySubItems, strProjectFullName, false, false, m_cacheDirectory, bdostrError);
			}
		}
		
		return iGetSubItemsFromCurrentParentProject;
	}
}
