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
 * Cache level above SHIDELevel. It resolves item IDs through the directory cache before calling
 * the base operations, and afterwards updates the cache so it matches the server.
 */
public class SHCacheLevel extends SHIDELevel
{
	// source control directory cache.
	// item information is kept here so that it does not have to be fetched from the lower level again and again.
	// please read the class "DirectoryCache" for more information.
	public DirectoryCache m_cacheDirectory = new DirectoryCache();

	/**
	 * Move files to a target project
	 * 
	 * The item IDs of the files and of the target project are taken from the directory cache; items that are
	 * missing from the cache, have no ID or need an update are looked up on the server first.
	 * After a successful move the directory cache is updated to the new locations.
	 */
	public int moveFile(StringArray aryFileFullNameToMove,
			String strTargetProjectFullName,
			String strComment,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult)
	{
		assert(aryFileFullNameToMove != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		assert(aryOperatorResult != null);
		// A size below zero is not possible for a valid array. Debug builds stop on the assert;
		// other builds treat it like an empty request.
		if(aryFileFullNameToMove.size() < 0)
		{
			assert(false);
			return 0;
		}
		// An empty request returns success without adding results or contacting the server.
		if(aryFileFullNameToMove.size() == 0)
			return 0;
		
		// One placeholder result per input file, so later steps can set the result of file i by
		// position.
		for(int i = 0; i < aryFileFullNameToMove.size(); i ++)
		{
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}

		boolean bHasFileNotExistInCache = false;
		// check if all the files exist in the cache, if some file not exist
		// in the cache, add them to the cache firstly.
		for(int i = 0; i < aryFileFullNameToMove.size(); i ++)
		{
			// A file needs a server lookup if it is not cached, its cached ID is 0, or its cached
			// status is 1.
			if(false == m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToMove.get(i))) ||
					0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToMove.get(i))).m_lFileID ||
					m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToMove.get(i))).m_enumFileStatus == 1)
			{
				// One such file is enough to send every file through the server lookup below, not
				// only that one.
				bHasFileNotExistInCache = true;

				// add the file to the cache directly.
				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrItemName = new BaseDataObject();
				analyzeSVPath(String.valueOf(aryFileFullNameToMove.get(i)), bdoStrParent, bdoStrItemName);

				// the project doesn't exist, so create it.
				if(false == m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()))
					createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
				if(false == m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue()))
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
			}
		}

		boolean bHasFailed = false;					// default, there is no failure.
		StringArray aryFileFullNameToMoveTemp = new StringArray();
		LongArray aryFilesID = new LongArray();
		if(bHasFileNotExistInCache)
		{
			// the cache may not be completed, we should get the item ID of the files from the SourceVault server.
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();

			// copy the needed information from the "aryFileFullNameToMove" to "aryItemIDFromItemFullName" which can
			// get item ID from item full name.
			for(int i = 0; i < aryFileFullNameToMove.size(); i ++)
			{
				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFileFullNameToMove.get(i));
				svGetItemIDFromItemFullName.m_bDeleted = false;
				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}

			// get item ID from item full name
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			// An overall lookup failure stops before anything is moved. Only placeholders have
			// been added to the result array.
			if(iGetID != 0)
				return iGetID;

			// check the returned result of every getting operator.
			for(int i = 0; i < aryItemIDFromItemFullName.size(); i ++)
			{
				// if failed to get the item ID, add it to the returned result array.
				if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult;
					result.m_strItemFullName = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strItemFullName;
					result.m_strDescription = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strDescription;
					result.m_lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					// A failed file keeps its own slot in the result array and is left out of the
					// temporary arrays. Those arrays then hold only the resolved files, in input
					// order.
					aryOperatorResult.set(i, result);
					bHasFailed = true;
				}
				else		// success, retrieve the required information.
				{
					// aryFileFullNameToMoveTemp and aryFilesID stay parallel: index k holds the
					// name and ID of the same file.
					aryFileFullNameToMoveTemp.add((String)aryFileFullNameToMove.get(i));
					long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
					assert(0 != lItemID);
					aryFilesID.add(Long.valueOf(lItemID));

					// update the cache
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToMove.get(i)));
					fiInfo.m_lFileID = lItemID;
					m_cacheDirectory.updateFileInfo(String.valueOf(aryFileFullNameToMove.get(i)), fiInfo);
				}
			}
		}
		else
		{
			// get the item ID from the cache.
			for(int i = 0; i < aryFileFullNameToMove.size(); i ++)
			{
				aryFileFullNameToMoveTemp.add((String)aryFileFullNameToMove.get(i));

				// get the item ID from cache.
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToMove.get(i)));
				// The check above guarantees a non-zero ID here, because no file was missing or
				// had ID 0.
				aryFilesID.add(Long.valueOf(fiInfo.m_lFileID));
				assert(0 != fiInfo.m_lFileID);
			}
		}

		if(false == m_cacheDirectory.isProjectExist(strTargetProjectFullName) ||
				0 == m_cacheDirectory.getProjectInfo(strTargetProjectFullName).m_lProjectID)
		{
			// the target project doesn't exist in the cache, or the target project ID is 0, then we just get the item ID
			// of the target project from the server.
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strTargetProjectFullName;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);

			// get item ID from item full name
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;

			// A failed target lookup returns that item's code. File IDs already written to the
			// cache stay there.
			if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strTargetProjectFullName, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strTargetProjectFullName);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strTargetProjectFullName, stProjectInfoCached);
		}

		// get the item ID of the target project.
		long lTargetProjectID = m_cacheDirectory.getProjectInfo(strTargetProjectFullName).m_lProjectID;
		assert(0 != lTargetProjectID);

		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		// Only files with a resolved ID are passed on, so the base move may see fewer files than
		// were requested.
		int iMoveFiles = super.moveFile(aryFileFullNameToMoveTemp, aryFilesID, strTargetProjectFullName, lTargetProjectID, strComment, bdobCanceled, bdostrError, aryOperatorResultTemp);

		if(iMoveFiles == 0)
		{
			// After a lookup failure, the temporary results are shorter than the input and their
			// positions no longer line up. Each result is matched to its file by name instead.
			if(bHasFailed)
			{
				// the item ID of some files could not be got, so map the results back to the files by name.
				for(int i = 0; i < aryFileFullNameToMove.size(); i ++)
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = String.valueOf(aryFileFullNameToMove.get(i));
					
					// sequential search.
				    for(int j = 0; j < aryOperatorResultTemp.size(); j ++)
				    {
				    	SItemOperateResult result = aryOperatorResultTemp.get(j);

				    	// Names are compared ignoring case. A file with no matching result keeps
				    	// its placeholder or its lookup failure.
				    	if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName) == 0)
				    	{
				    		// The search does not stop at the first match, so with several matches
				    		// the last one is used.
				    		bHasReturn = true;
				    		iIndexOfTemp = j;

							// delete/add the file info
				    		BaseDataObject bdoStrParent = new BaseDataObject();
				    		BaseDataObject bdoStrItemName = new BaseDataObject();
				    		analyzeSVPath(String.valueOf(aryFileFullNameToMove.get(i)), bdoStrParent, bdoStrItemName);

				    		// if the old source file exists in the cache, delete it from the cache.
				    		if(m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToMove.get(i))))
				    			m_cacheDirectory.deleteFile(String.valueOf(aryFileFullNameToMove.get(i)));

				    		// new file
				    		if(false == m_cacheDirectory.isFileExist(strTargetProjectFullName, bdoStrItemName.getStringValue()))
				    			m_cacheDirectory.addFile(strTargetProjectFullName, bdoStrItemName.getStringValue());

				    		// update the cache
				    		String strProjectFullNameAfterMove = strTargetProjectFullName + (strTargetProjectFullName.endsWith("/") ? "" : "/") + bdoStrItemName.getStringValue();
				    		FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strProjectFullNameAfterMove);
				    		// The cached ID is replaced by the ID reported by the move.
				    		fiInfo.m_lFileID = result.m_lItemID;
				    		m_cacheDirectory.updateFileInfo(strProjectFullNameAfterMove, fiInfo);
				    	}
				    }
					
					// get result item
					if(bHasReturn)
					{
						aryOperatorResult.set(i, (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp));
					}
				}

				return iMoveFiles;
			}
			else			// no failure, just copy from temporary array.
			{
	    		// Without lookup failures, result i belongs to input file i. The placeholders are
	    		// dropped and the results are copied in that order.
	    		aryOperatorResult.clear();
	    		for(int i = 0; i < aryOperatorResultTemp.size(); i ++)
	    		{
	    			SItemOperateResult result = (SItemOperateResult)aryOperatorResultTemp.get(i);
	    			aryOperatorResult.add(result);

					// delete/add the file info
		    		BaseDataObject bdoStrParent = new BaseDataObject();
		    		BaseDataObject bdoStrItemName = new BaseDataObject();
		    		analyzeSVPath(String.valueOf(aryFileFullNameToMove.get(i)), bdoStrParent, bdoStrItemName);

		    		// if the old source file exists in the cache, delete it from the cache.
		    		if(m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToMove.get(i))))
		    			m_cacheDirectory.deleteFile(String.valueOf(aryFileFullNameToMove.get(i)));

		    		// new file
		    		if(false == m_cacheDirectory.isFileExist(strTargetProjectFullName, bdoStrItemName.getStringValue()))
		    			m_cacheDirectory.addFile(strTargetProjectFullName, bdoStrItemName.getStringValue());

		    		// update the cache
		    		String strProjectFullNameAfterMove = strTargetProjectFullName + (strTargetProjectFullName.endsWith("/") ? "" : "/") + bdoStrItemName.getStringValue();
		    		FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strProjectFullNameAfterMove);
		    		fiInfo.m_lFileID = result.m_lItemID;
		    		m_cacheDirectory.updateFileInfo(strProjectFullNameAfterMove, fiInfo);
	    		}

	    		return iMoveFiles;
			}
		}
		
		// failed.
		return iMoveFiles;
	}

	/**
	 * Move a project to a target project
	 * 
	 * The item IDs of the project and of the target project are taken from the directory cache; projects that are
	 * missing from the cache or have no ID are looked up on the server first.
	 * After a successful move the project is moved in the directory cache as well and keeps its project ID.
	 */
	public int moveProject(String strProjectToMove,
			String strTargetProjectFullName,
			String strComment,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		assert(bdobCanceled != null);
		assert(bdostrError != null);

		// The source project needs a non-zero ID before the move, so it is looked up on the server
		// if the cache cannot give one.
		if(false == m_cacheDirectory.isProjectExist(strProjectToMove) ||
				0 == m_cacheDirectory.getProjectInfo(strProjectToMove).m_lProjectID)
		{
			// the source project doesn't exist in the cache, or the source project ID is 0, then we just get the item ID
			// of the source project from the server.
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectToMove;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);

			// get item ID from item full name
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;

			// A failed lookup of the source project ends the move before the target is checked.
			if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strProjectToMove, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectToMove);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectToMove, stProjectInfoCached);
		}

	
		if(false == m_cacheDirectory.isProjectExist(strTargetProjectFullName) ||
				0 == m_cacheDirectory.getProjectInfo(strTargetProjectFullName).m_lProjectID)
		{
			// the target project doesn't exist in the cache, or the target project ID is 0, then we just get the item ID
			// of the target project from the server.
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strTargetProjectFullName;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);

			// get item ID from item full name
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;

			if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strTargetProjectFullName, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strTargetProjectFullName);
			stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strTargetProjectFullName, stProjectInfoCached);
		}

		// get the item IDs of the source and target projects.
		long lProjectID = m_cacheDirectory.getProjectInfo(strProjectToMove).m_lProjectID;
		long lTargetProjectID = m_cacheDirectory.getProjectInfo(strTargetProjectFullName).m_lProjectID;
		assert(0 != lProjectID);
		assert(0 != lTargetProjectID);
		
		// Both IDs are non-zero here: either they came from the cache or they were just stored
		// from the server.
		int iMoveProject = super.moveProject(strProjectToMove, lProjectID, strTargetProjectFullName, lTargetProjectID, true, strComment, bdobCanceled, bdostrError);

		// The cache is changed only after the server move succeeds, so a failed move leaves the
		// cached tree as it was.
		if(iMoveProject == 0)
		{
			// the source project no longer exists on the server, so if it exists in the cache, delete it.
			if(m_cacheDirectory.isProjectExist(strProjectToMove))
				m_cacheDirectory.deleteProject(strProjectToMove);
			
			// add the new project to destination.
			BaseDataObject bdoStrParent = new BaseDataObject();
			BaseDataObject bdoStrProjectName = new BaseDataObject();
			// Only the last part of the source path is used. The project keeps its name under the
			// new parent.
			analyzeSVPath(strProjectToMove, bdoStrParent, bdoStrProjectName);
			String strProjectAfterMove;
			// Example: target "/a" and project "p" give "/a/p"; target "/a/" gives the same path.
			if(strTargetProjectFullName.endsWith("/"))
			{
				strProjectAfterMove = strTargetProjectFullName + bdoStrProjectName.getStringValue();
			}
			else
			{
				strProjectAfterMove = strTargetProjectFullName + "/" + bdoStrProjectName.getStringValue();
			}
			// addProject takes the parent and the name, but the existence check uses the joined
			// path built above.
			if(false == m_cacheDirectory.isProjectExist(strProjectAfterMove))
				m_cacheDirectory.addProject(strTargetProjectFullName, bdoStrProjectName.getStringValue());

			// update the cache, the project ID won't be changed.
			ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(strProjectAfterMove);
			// The ID saved from the source project is copied over, because the source entry was
			// deleted from the cache above.
			prjInfo.m_lProjectID = lProjectID;
			m_cacheDirectory.updateProjectInfo(strProjectAfterMove, prjInfo);
		}
		
		return iMoveProject;
	}
}
