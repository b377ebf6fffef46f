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
 * This layer keeps project and file IDs in m_cacheDirectory so repeated calls can skip the ID
 * lookup. Entries are created or refreshed only after a base call reports 0.
 */
public class SHCacheLevel extends SHIDELevel {
	
	/**
	 * Entries with an ID of 0 count as unresolved and trigger a lookup in addFolder, renameFile
	 * and renameProject.
	 */
	public DirectoryCache m_cacheDirectory = new DirectoryCache();

	/**
	 * Returns 0 on success. Otherwise it returns the first nonzero code from the ID lookup or from
	 * the base addFolder, and the cache then holds only what the lookup step stored.
	 */
	public int addFolder(String strProjectFullName,
			String strLocalFolderToAdd,
			boolean bRecursive,
			String strComment,
			boolean bUseReadonly,
			int enumFileType,
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			boolean bRemoveLocalCopy,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {

		assert(null != bdobCanceled);
		assert(null != bdostrError);
		assert(null != aryOperatorResult);
		
		long lProjectID = 0;
		
		int iGetID = 0;
		
		// A lookup is needed only when the project is missing from the cache or is cached with ID
		// 0. Otherwise the cached ID is used as is.
		if (!this.m_cacheDirectory.isProjectExist(strProjectFullName) ||
				0 == this.m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
			// Only a non-deleted item is looked up here.
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			
			// This code is the status of the call itself. The status of the single item is checked
			// separately below.
			iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if (0 != iGetID) {
				return iGetID;
			}

			if (0 != aryItemIDFromItemFullName.get(0).m_iResult) {
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}

			// The project node must exist before its info can be read and updated.
			this.createProjectInDirectoryCacheRecursively(strProjectFullName, this.m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = this.m_cacheDirectory.getProjectInfo(strProjectFullName);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
			this.m_cacheDirectory.updateProjectInfo(strProjectFullName, stProjectInfoCached);
		}
		
		lProjectID = this.m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID;
		assert(0 != lProjectID);

		int iAddFolder = super.addFolder(
				strProjectFullName,
				lProjectID,
				strLocalFolderToAdd,
				bRecursive,
				strComment,
				bUseReadonly,
				enumFileType,
				enumCompareFileBy,
				enumSetLocalFileTime,
				bRemoveLocalCopy,
				bdobCanceled,
				bdostrError,
				aryOperatorResult);

		// Only a successful add updates the cache. Item results with a nonzero m_iResult are
		// skipped in both passes.
		if (0 == iAddFolder) {
			BaseDataObject bdoStrParent = null;
			BaseDataObject bdoStrItemName = null;
			
			// Create subproject if needed.
			for (int i = 0; i < aryOperatorResult.size(); i++) {
				// Folders come back as non-file results. Their IDs are stored before the file
				// pass, so project entries already hold real IDs when files are added under them.
				SItemOperateResult result = aryOperatorResult.get(i);
				if (0 == result.m_iResult && !result.m_bFile) {
					if (!this.m_cacheDirectory.isProjectExist(result.m_strItemFullName)) {
						this.createProjectInDirectoryCacheRecursively(result.m_strItemFullName, this.m_cacheDirectory);
					}
					ProjectInfoCached prjInfo = this.m_cacheDirectory.getProjectInfo(result.m_strItemFullName);
					prjInfo.m_lProjectID = result.m_lItemID;
					this.m_cacheDirectory.updateProjectInfo(result.m_strItemFullName, prjInfo);
				}
			}
			
			// Create file if needed.
			for (int i = 0; i < aryOperatorResult.size(); i++) {
				SItemOperateResult result = aryOperatorResult.get(i);
				if (0 == result.m_iResult) {
					bdoStrParent = new BaseDataObject();
					bdoStrItemName = new BaseDataObject();
					// analyzeSVPath splits the full name into parent project and item name, which
					// addFile takes separately.
					this.analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrItemName);
					
					if (result.m_bFile) {
						if (!this.m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue())) {
							this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), this.m_cacheDirectory);
						}
						
						if (!this.m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())) {
							this.m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
						}
						
						FileInfoCached fiInfo = this.m_cacheDirectory.getFileInfo(result.m_strItemFullName);
						fiInfo.m_lFileID = result.m_lItemID;
						this.m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
					}
				}
			}
			
			return iAddFolder;
		}
		else {
			return iAddFolder;
		}
	}
	
	public int renameFile(
			String strFileFullNameToRename,
			String strNewFileName,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {

		FileInfoCached fiInfo;

		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iGetID = 0;
		
		BaseDataObject bdoStrParent = new BaseDataObject();
		BaseDataObject bdoStrFileName = new BaseDataObject();
		// The split is done up front because the lookup branch must create the parent project
		// before adding the file entry.
		this.analyzeSVPath(strFileFullNameToRename, bdoStrParent, bdoStrFileName);
		
		// Besides a missing entry or ID 0, a cached status of 1 also forces a fresh lookup.
		if (!this.m_cacheDirectory.isFileExist(strFileFullNameToRename) ||
				0 == this.m_cacheDirectory.getFileInfo(strFileFullNameToRename).m_lFileID ||
				1 == this.m_cacheDirectory.getFileInfo(strFileFullNameToRename).m_enumFileStatus) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToRename;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			
			iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if (0 != iGetID) {
				return iGetID;
			}

			if (0 != aryItemIDFromItemFullName.get(0).m_iResult) {
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}

			this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), this.m_cacheDirectory);
			if (!this.m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())) {
				this.m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}
			
			fiInfo = this.m_cacheDirectory.getFileInfo(strFileFullNameToRename);
			fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
			this.m_cacheDirectory.updateFileInfo(strFileFullNameToRename, fiInfo);
		}
		
		fiInfo = this.m_cacheDirectory.getFileInfo(strFileFullNameToRename);
		assert(0 != fiInfo.m_lFileID);
		
		BaseDataObject bdolVersionNumber = new BaseDataObject();
		// The base call fills bdolVersionNumber with the version produced by the rename.
		int iRenameFile = super.renameFile(strFileFullNameToRename, fiInfo.m_lFileID, strNewFileName, bdolVersionNumber, bdobCanceled, bdostrError);
		// On failure the cached name and version stay unchanged.
		if (0 == iRenameFile) {
			fiInfo.m_strFileName = strNewFileName;
			fiInfo.m_lCurrentVersion = bdolVersionNumber.getLongValue();
			this.m_cacheDirectory.updateFileInfo(strFileFullNameToRename, fiInfo);
		}
		
		return iRenameFile;
	}
	
	public int renameProject(
			String strProjectFullNameToRename,
			String strNewProjectName,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {

		ProjectInfoCached prjInfo;
		
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iGetID = 0;
		
		if (!this.m_cacheDirectory.isProjectExist(strProjectFullNameToRename) ||
				0 == this.m_cacheDirectory.getProjectInfo(strProjectFullNameToRename).m_lProjectID) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullNameToRename;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			
			iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if (0 != iGetID) {
				return iGetID;
			}

			if (0 != aryItemIDFromItemFullName.get(0).m_iResult) {
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}

			this.createProjectInDirectoryCacheRecursively(strProjectFullNameToRename, this.m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = this.m_cacheDirectory.getProjectInfo(strProjectFullNameToRename);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
			this.m_cacheDirectory.updateProjectInfo(strProjectFullNameToRename, stProjectInfoCached);
		}
		
		prjInfo = this.m_cacheDirectory.getProjectInfo(strProjectFullNameToRename);
		assert(0 != prjInfo.m_lProjectID);
		
		BaseDataObject bdolVersionNumber = new BaseDataObject();
		// The base call fills bdolVersionNumber with the version produced by the rename. On
		// failure the cached project info stays unchanged.
		int iRenameProject = super.renameProject(strProjectFullNameToRename, prjInfo.m_lProjectID, strNewProjectName, bdolVersionNumber, bdobCanceled, bdostrError);
		if (0 == iRenameProject) {
			prjInfo.m_strProjectName = strNewProjectName;
			prjInfo.m_lCurrentVersion = bdolVersionNumber.getLongValue();
			this.m_cacheDirectory.updateProjectInfo(strProjectFullNameToRename, prjInfo);
		}
		
		return iRenameProject;
	}

	/**
	 * Results are reported by position: entry i of aryOperatorResult belongs to entry i of
	 * aryItemToRecover.
	 */
	public int recoverItem(
			StringArray aryItemToRecover,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		
		assert(null != aryItemToRecover);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		assert(null != aryOperatorResult);
		
		if (aryItemToRecover.size() < 0) {
			assert(false);
			return 0;
		}
		
		// With no items, returns 0 without touching aryOperatorResult.
		if (aryItemToRecover.size() == 0) {
			return 0;
		}
		
		// Initialize the initial result values.
		for (int i = 0; i < aryItemToRecover.size(); i++) {
			// One default entry per input item lets later code use set(i) by position.
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}
		
		boolean bHasFailed = false;
		StringArray aryItemToRecoverTemp = new StringArray();
		LongArray aryItemIDToRecover = new LongArray();
		SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
		
		for (int i = 0; i < aryItemToRecover.size(); i++) {
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryItemToRecover.get(i));
			// Recovery looks up deleted items, unlike the add and rename paths.
			svGetItemIDFromItemFullName.m_bDeleted = true;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
		}
		
		int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
		if (0 != iGetID) {
			return iGetID;
		}

		for (int i = 0; i < aryItemIDFromItemFullName.size(); i++) {
			if (0 != aryItemIDFromItemFullName.get(i).m_iResult) {
				SItemOperateResult result = new SItemOperateResult();
				// The item type is unknown when the lookup fails, so the failure is recorded as a
				// file entry.
				result.m_bFile = true;
				result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
				result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
				result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
				result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
				aryOperatorResult.set(i, result);
				bHasFailed = true;
			}
			else {
				// The item exists in the source repository.
				aryItemToRecoverTemp.add(aryItemToRecover.get(i));
				
				long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
				assert(0 != lItemID);
				// aryItemToRecoverTemp and aryItemIDToRecover grow together, so index k in one
				// matches index k in the other.
				aryItemIDToRecover.add(lItemID);
			}
		}
		
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iRecoverItem = super.recoverItem(
				aryItemToRecoverTemp,
				aryItemIDToRecover,
				bdobCanceled,
				bdostrError,
				aryOperatorResultTemp);
		// If the base recovery fails, aryOperatorResult keeps the default entries and the lookup
		// failures.
		if (0 != iRecoverItem) {
			return iRecoverItem;
		}
		else {
			// Some items failed the ID lookup: put the recovered results back at their original positions.
			if (bHasFailed) {
				BaseDataObject bdoStrParent = null;
				BaseDataObject bdoStrItemName = null;

				// Example: with three items where the second fails lookup, only the first and
				// third go to the base call. Their results return to positions 0 and 2, and
				// position 1 keeps the lookup failure.
				for (int i = 0; i < aryItemToRecover.size(); i++) {
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					
					String strItemFullName = String.valueOf(aryItemToRecover.get(i));
					
					for (int j = 0; j < aryOperatorResultTemp.size(); j++) {
						SItemOperateResult result = aryOperatorResultTemp.get(j);
						// Names match case-insensitively. If several results match, the last one
						// is kept.
						if (0 == result.m_strItemFullName.compareToIgnoreCase(strItemFullName)) {
							bHasReturn = true;
							iIndexOfTemp = j;
							
							// Update cache data.
							if (result.m_bFile) {
								bdoStrParent = new BaseDataObject();
								bdoStrItemName = new BaseDataObject();
								this.analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrItemName);
								
								if (!this.m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue())) {
									this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), this.m_cacheDirectory);
								}
								
								if (!this.m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())) {
									this.m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
								}
								
								FileInfoCached fiInfo = this.m_cacheDirectory.getFileInfo(result.m_strItemFullName);
								fiInfo.m_lFileID = result.m_lItemID;
								this.m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
							}
							else {
								if (!this.m_cacheDirectory.isProjectExist(result.m_strItemFullName)) {
									this.createProjectInDirectoryCacheRecursively(result.m_strItemFullName, this.m_cacheDirectory);
								}
								ProjectInfoCached prjInfo = this.m_cacheDirectory.getProjectInfo(result.m_strItemFullName);
								prjInfo.m_lProjectID = result.m_lItemID;
								this.m_cacheDirectory.updateProjectInfo(result.m_strItemFullName, prjInfo);
							}
						}
					}
					
					// An item that was sent but not returned by the base call keeps its default
					// entry.
					if (bHasReturn) {
						aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
					}
				}
				return iRecoverItem;
			}
			else {
				// With no lookup failures, the base results replace the pre-filled entries in the
				// order the base call returned them.
				aryOperatorResult.clear();
				
				BaseDataObject bdoStrParent = null;
				BaseDataObject bdoStrItemName = null;
				
				for (int i = 0; i < aryOperatorResultTemp.size(); i++) {
					SItemOperateResult result = aryOperatorResultTemp.get(i);
					aryOperatorResult.add(result);
					
					if (result.m_bFile) {
						bdoStrParent = new BaseDataObject();
						bdoStrItemName = new BaseDataObject();
						this.analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrItemName);
						
						if (!this.m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue())) {
							this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), this.m_cacheDirectory);
						}
						
						if (!this.m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue())) {
							this.m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
						}
						
						FileInfoCached fiInfo = this.m_cacheDirectory.getFileInfo(result.m_strItemFullName);
						fiInfo.m_lFileID = result.m_lItemID;
						this.m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
					}
					else {
						if (!this.m_cacheDirectory.isProjectExist(result.m_strItemFullName)) {
							this.createProjectInDirectoryCacheRecursively(result.m_strItemFullName, this.m_cacheDirectory);
						}
						ProjectInfoCached prjInfo = this.m_cacheDirectory.getProjectInfo(result.m_strItemFullName);
						prjInfo.m_lProjectID = result.m_lItemID;
						this.m_cacheDirectory.updateProjectInfo(result.m_strItemFullName, prjInfo);
					}
				}
				return iRecoverItem;
			}
		}
	}

}
