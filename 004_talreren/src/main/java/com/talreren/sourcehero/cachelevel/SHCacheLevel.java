package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;

// Keeps the local directory cache in step with the server for project and file operations.
public class SHCacheLevel extends SHIDELevel
{
	
    //
    // Directory cache.
    //
    // This cache can cache all the directory item IDs we are interested in for log and speed up.
    public DirectoryCache m_cacheDirectory = new DirectoryCache();
	
    //
    // This is a special value to identify a temporary project which is used to get directory item ID
    // from its name. The value here should be uncommon so it won't be used as a actual name.
    //
    private String TEMP_PROJECT_NAME = "^-^_SH_TEMP_PROJECT_^-^";

	
    public SHCacheLevel()
    {
        if( m_cacheDirectory == null )
                m_cacheDirectory = new DirectoryCache();
    }
	
    /**
     * Creates a project under its parent and records the new project's ID in the directory cache.
     * Returns 0 on success, otherwise the error code from the ID lookup or the server call.
     */
    public int createProject(
            String strParentProjectFullName,  // in, project to create will under this parent project.
            String strProjectToCreate,		// in, name of the project to create.
            String strComment,				// in, comment.
            BaseDataObject bdobCanceled,				// out, [true] means the user canceled this operation.
            BaseDataObject bdostrError)				// out, error description if failed to perform this operation.
    {
            assert bdobCanceled != null;
            assert bdostrError != null;
            assert m_cacheDirectory != null;

            //
            // First use parent project record in local directory cache to find parent project's item ID.
            // If parent project item is not exist in local cache, try getting parent project item ID
            // from server.
            //
            long lParentProjectID = 0;
            // A cached parent whose ID is 0 is treated as unknown and resolved through the server.
            if( !m_cacheDirectory.isProjectExist(strParentProjectFullName) 
                    || 0L == m_cacheDirectory.getProjectInfo(strParentProjectFullName).m_lProjectID)
            {
                // Get item ID for the parent project.
		SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
		SSVGetItemIDFromItemFullName		svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
		svGetItemIDFromItemFullName.m_strItemFullName = strParentProjectFullName;
		svGetItemIDFromItemFullName.m_bDeleted = false;
		aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
		// Two levels of failure are checked: the return code of the whole lookup call first, then
		// the per-item m_iResult. Either one is returned unchanged, and nothing is added to the
		// cache.
		int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
		if( 0 != iGetID )
			return iGetID;
		if( 0 != ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult )
                    return ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_iResult;

                //Create a temporary project in directory cache to cache this parent project.
                createProjectInDirectoryCacheRecursively(strParentProjectFullName, m_cacheDirectory);

                ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strParentProjectFullName);
                stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(0)).m_lItemID;
                m_cacheDirectory.updateProjectInfo(strParentProjectFullName, stProjectInfoCached);

            }

            // After the branch above, the parent's cache entry holds a nonzero ID, whether it was
            // found there or just fetched.
            lParentProjectID = m_cacheDirectory.getProjectInfo(strParentProjectFullName).m_lProjectID;
            assert 0 != lParentProjectID;

            //
            // Create project.
            //
            BaseDataObject bdolNewProjectID = new BaseDataObject();
            BaseDataObject bdobProjectExistBeforeCreate = new BaseDataObject();
            int iCreatedProject = super.createProject(strParentProjectFullName,
                                                                                                                                                                                    lParentProjectID,
                                                                                                                                                                                    strProjectToCreate,
                                                                                                                                                                                    strComment,
                                                                                                                                                                                    bdolNewProjectID,
                                                                                                                                                                                    bdobProjectExistBeforeCreate,
                                                                                                                                                                                    bdobCanceled,
                                                                                                                                                                                    bdostrError);
            // The cache is updated only when the server call returns 0. Any other value is
            // returned as is.
            if( 0 == iCreatedProject )
            {
                    //
                    // Add the new created project to local directory cache
                    //
                    String strProjectToCreateFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/")?"":"/") + strProjectToCreate;

                    // Note:
                    // If the project exists before create, it is not added to local cache, so
                    // we should make sure this project is not exist in cache any more before adding
                    // it to the cache.
                    if( !m_cacheDirectory.isProjectExist(strParentProjectFullName,strProjectToCreate) )
                        createProjectInDirectoryCacheRecursively(strProjectToCreateFullName, m_cacheDirectory);
                    ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectToCreateFullName);
                    stProjectInfoCached.m_lProjectID = bdolNewProjectID.getLongValue();
                    m_cacheDirectory.updateProjectInfo(strProjectToCreateFullName, stProjectInfoCached);
            }

            return iCreatedProject;
    }
	
    /**
     * Deletes projects on the server and removes those reported as deleted from the cache. On
     * success aryOperatorResult holds a result per project; where some lookups failed, those
     * results follow request order. An empty request returns 0 and leaves aryOperatorResult
     * unchanged.
     */
    public int deleteProject(
            StringArray aryProjectToDelete,		// in, list of projects to delete.
            boolean bDestroyPermanently,			// in, config setting: destroy object permanently.
            BaseDataObject bdobCanceled,					// out, [true] means the user canceled this operation.
            BaseDataObject bdostrError,					// out, error description if failed to perform this operation.
            ItemOperateResultArray aryOperatorResult)	// out, operator result for each item.
    {
            assert aryProjectToDelete != null;
            assert bdobCanceled != null;
            assert bdostrError != null;
            assert aryOperatorResult != null;

            if( aryProjectToDelete.size() < 0 )
            {
                assert false;
                return 0;
            }
            // An empty request returns 0 without contacting the server and without touching
            // aryOperatorResult.
            if( aryProjectToDelete.size() == 0 )
                return 0;

            // One placeholder result per requested project.
            for(int i = 0; i < aryProjectToDelete.size(); i++)
            {
                // New entries are appended, so aryOperatorResult must be empty on entry. Otherwise
                // the later set(i, ...) calls would overwrite the caller's earlier entries rather
                // than these placeholders. The placeholders also make set(i, ...) valid for every
                // i.
                SItemOperateResult result = new SItemOperateResult();
                aryOperatorResult.add(result);
            }

            boolean 				bHasProjectNotExistInCache = false;
            for( int i = 0; i < aryProjectToDelete.size(); i++)
            {
                //
                // Check whether this project is exist in local cache.
                // If it is not, it will be put into local cache.
                if( !m_cacheDirectory.isProjectExist(String.valueOf(aryProjectToDelete.get(i))) 
                        || 0L == m_cacheDirectory.getProjectInfo(String.valueOf(aryProjectToDelete.get(i))).m_lProjectID)
                {
                    bHasProjectNotExistInCache = true;
                    // The cache entry is created before the lookup so the later getProjectInfo
                    // call has an entry to store the resolved ID in. If the lookup call fails,
                    // this entry stays without an ID set here.
                    createProjectInDirectoryCacheRecursively(String.valueOf(aryProjectToDelete.get(i)), m_cacheDirectory);
                }
            }

            boolean 				bHasFailed = false;	// If some projects failed to get project item ID from server.

            StringArray 				aryProjectToDeleteTemp = new StringArray();
            LongArray						aryProjectIDToDelete = new LongArray();
            // If even one project lacks a usable cached ID, the lookup is sent for every requested
            // project. Any IDs already in the cache are then overwritten with the server's values.
            // Otherwise the cached IDs are used and the server is not asked.
            if( bHasProjectNotExistInCache )
            {
                    //
                    // Get item ID for those project which is not found in local cache.
                    //
                    SVGetItemIDFromItemFullNameArray		aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
                    for(int i = 0; i < aryProjectToDelete.size(); i++)
                    {
                            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
                            svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryProjectToDelete.get(i));
                            svGetItemIDFromItemFullName.m_bDeleted = false;
                            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
                    }
                    int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
                    // An error from the batch lookup ends the call. The caller then sees only the
                    // placeholders, and nothing is deleted.
                    if( 0 != iGetID )
                            return iGetID;

                    //
                    // Check the result.
                    //
			for(int i = 0; i < aryItemIDFromItemFullName.size(); i++)
			{
                            if( 0 != ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult )
                            {
                                    SItemOperateResult result = new SItemOperateResult();
                                    result.m_bFile = false;
                                    result.m_iResult = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult;
                                    result.m_lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
                                    result.m_strItemFullName = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strItemFullName;
                                    result.m_strDescription = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strDescription;
                                    aryOperatorResult.set(i, result);
                                    bHasFailed = true;
                            }
                            else
                            {
                                    // aryProjectToDeleteTemp and aryProjectIDToDelete grow
                                    // together, one name and one ID per project that resolved.
                                    // Only these two lists are passed to the server delete.
                                    aryProjectToDeleteTemp.add((String) aryProjectToDelete.get(i));

                                    long lProjectID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
                                    assert 0 != lProjectID;
				aryProjectIDToDelete.add(lProjectID);
				ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(String.valueOf(aryProjectToDelete.get(i)));
                                    prjInfo.m_lProjectID = lProjectID;
                                    m_cacheDirectory.updateProjectInfo(String.valueOf(aryProjectToDelete.get(i)),prjInfo);

                            }

			}
            }
            else
            {
                    for(int i = 0; i < aryProjectToDelete.size(); i++)
                    {
                            aryProjectToDeleteTemp.add((String) aryProjectToDelete.get(i));
                            ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(String.valueOf(aryProjectToDelete.get(i)));
				aryProjectIDToDelete.add(prjInfo.m_lProjectID);
                            // Only reached when every project had a nonzero cached ID, as checked
                            // in the loop above.
                            assert 0 != prjInfo.m_lProjectID;
                    }
            }

            ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
            int iDeleteProject = super.deleteProject(aryProjectToDeleteTemp,
                                                    aryProjectIDToDelete,
                                                    bDestroyPermanently,
                                                                                            bdobCanceled,
                                                    bdostrError,
                                                    aryOperatorResultTemp);
            // On a nonzero result the cache is left untouched. aryOperatorResult keeps the
            // placeholders and any lookup failures.
            if( 0 == iDeleteProject )
            {
                    //
                    // Remove those deleted projects from local cache.
                    //
		if( bHasFailed )
                {
                            for(int i = 0; i < aryProjectToDelete.size(); i++)
                            {
                                SItemOperateResult result = null;
				boolean bHasReturn = false;	//Is there a result for current project
				int	iIndexOfTemp = -1;	//Index of the result in aryOperatorResultTemp
				String strProjectFullName = String.valueOf(aryProjectToDelete.get(i));
				for( int j=0; j<aryOperatorResultTemp.size(); j++)
				{
                                    result = aryOperatorResultTemp.get(j);
				    // Names are compared ignoring case. If several server results match one name,
				    // the last one wins, because iIndexOfTemp is overwritten on each match. The
				    // cache entry is removed under the server's spelling of the name, and only
				    // when that item reports 0.
				    if( 0 == result.m_strItemFullName.compareToIgnoreCase(strProjectFullName))
				    {
					bHasReturn = true;
                                      	iIndexOfTemp = j;

					if( 0 == result.m_iResult)
                                        {
                                            if( m_cacheDirectory.isProjectExist(result.m_strItemFullName) )
						m_cacheDirectory.deleteProject(result.m_strItemFullName);
                                        }
				    }
				}
				if( bHasReturn )
				{
                                    // Because projects whose lookup failed were never sent, index
                                    // i in the request does not line up with indexes in
                                    // aryOperatorResultTemp. Results are therefore matched back by
                                    // name and written at i, which keeps the output in request
                                    // order. A project with no matching server result keeps its
                                    // lookup failure or its placeholder.
                                    aryOperatorResult.set(i,(SItemOperateResult) aryOperatorResultTemp.get(iIndexOfTemp));
				}
                            }
            }
            else
            {
				// The placeholders added before the lookup are still in the list at this point, so
				// the server results could not simply be appended after them. Clearing first
				// leaves exactly one entry per server result. In this branch every requested
				// project was sent, so the server's list stands for the whole request.
				aryOperatorResult.clear();	//此处这一句remove项目不能删除，请注意
				for(int i = 0; i < aryOperatorResultTemp.size(); i++)
				{
					SItemOperateResult result = aryOperatorResultTemp.get(i);
					//Result list are all correct
					aryOperatorResult.add(result);

					if( 0 == result.m_iResult)
					{
                                            if( m_cacheDirectory.isProjectExist(result.m_strItemFullName) )
						m_cacheDirectory.deleteProject(result.m_strItemFullName);
					}
				}
                    return iDeleteProject;
                            }
            }
            return iDeleteProject;
    }
	

    /**
     * The server fills aryOperatorResult directly. The cache is then updated only for items that
     * report 0 and are files.
     */
    @Override
    public int addFiles(
            StringArray aryServerFileFullName,	// in, array of server file full name.
            StringArray aryLocalFileFullName,	// in, array of local file full name.
            IntegerArray aryEnumFileType,			// in, array of file type.
            boolean bUseReadOnly,					// in, used only when the file is a binary file.
            String strComment,						// in, comments.
            int enumCompareFileBy,			// in, used only when the file is an ASCII file.
            int enumSetLocalFileTime,					// in, set file time by which time.
            boolean bRemoveLocalCopy,				// in, after successfully check in files, should they be removed from local disk.
            BaseDataObject bdobCanceled,						// out, [true] means the user canceled this operation.
            BaseDataObject bdostrError,						// out, error description if failed to perform this operation.
            ItemOperateResultArray aryOperatorResult)			// out, operator result for each item.
    {
            assert aryLocalFileFullName != null;
            assert aryServerFileFullName != null;
            assert aryEnumFileType != null;
            assert bdobCanceled != null;
            assert bdostrError != null;
            assert aryOperatorResult != null;
            // The server and local name arrays are parallel, so entry i of one belongs with entry
            // i of the other.
            assert aryLocalFileFullName.size() == aryServerFileFullName.size();

            if( aryServerFileFullName.size() < 0 )
            {
                    assert false;
                    return 0;
            }
            // An empty request returns 0 without a server call, and aryOperatorResult is left
            // unchanged.
            if( aryServerFileFullName.size() == 0 )
                    return 0;

            int iAddFiles = super.addFiles(aryServerFileFullName,
                                                                                                                                            aryLocalFileFullName,
                                                                                                                                            aryEnumFileType,
                                                                                                                                            bUseReadOnly,
                                                                                                                                            strComment,
                                                                                                                                            enumCompareFileBy,
                                                                                                                                            enumSetLocalFileTime,
                                                                                                                                            bRemoveLocalCopy,
                                                                                                                                            bdobCanceled,
                                                                                                                                            bdostrError,
                                                                                                                                            aryOperatorResult);
            if( 0 == iAddFiles )
            {
                    //
                    // Add successfully added files to local cache.
                    //
                    for(int i = 0; i < aryOperatorResult.size(); i++)
                    {
                            SItemOperateResult result = aryOperatorResult.get(i);

                            if( 0 == result.m_iResult && true == result.m_bFile )
                            {
                                    //
                                    // If succeeded to add this file, put it in local cache.
                                    //
                                    BaseDataObject		bdoStrParent = new BaseDataObject();
                                    BaseDataObject			bdoStrFileName = new BaseDataObject();
                                    // The full name is split into a parent project and a file
                                    // name, because the cache adds and checks files under their
                                    // parent project.
                                    analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrFileName);

                                    if( !m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()) )
                                    {
                                            // The parent project must be in the cache before the
                                            // file can be added under it.
                                            createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
                                    }
                                    if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) )
                                    {
                                            m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
                                    }
                                    // The entry is read back by full name after any add, so it
                                    // exists here, and the server's item ID is stored on it.
                                    FileInfoCached		fiInfo = m_cacheDirectory.getFileInfo(result.m_strItemFullName);
                                    fiInfo.m_lFileID = result.m_lItemID;
                                    m_cacheDirectory.updateFileInfo(result.m_strItemFullName, fiInfo);
                            }
                    }
            }
            return iAddFiles;
    }
	

    /**
     * Deletes files on the server and removes matching entries from the cache. The output follows
     * the same ordering rules as deleteProject. An empty request returns 0 and leaves
     * aryOperatorResult unchanged.
     */
    public int deleteFiles(
            StringArray aryFileFullNameToDelete,	// in, files to delete.
            boolean bDestoryPermanently,				// in, destroy the file permanently.
            BaseDataObject bdobCanceled,							// out, [true] means the user canceled this operation.
            BaseDataObject bdostrError,							// out, error description if failed to perform this operation.
            ItemOperateResultArray aryOperatorResult)				// out, operation result for each item.
    {
            assert aryFileFullNameToDelete != null;
            assert bdobCanceled != null;
            assert bdostrError != null;
            assert aryOperatorResult != null;

            if( aryFileFullNameToDelete.size() < 0 )
            {
                    assert false;
                    return 0;
            }
            if( aryFileFullNameToDelete.size() == 0 )
                    return 0;

            // One placeholder result per requested file.
            for(int i = 0; i < aryFileFullNameToDelete.size(); i++)
            {
                    // This appends to aryOperatorResult, so the list must be empty on entry for
                    // set(i, ...) below to address this call's own items.
                    SItemOperateResult result = new SItemOperateResult();
                    aryOperatorResult.add(result);
            }

            boolean			bHasFileNotExistInCache = false;
            for( int i = 0; i < aryFileFullNameToDelete.size(); i++)
            {
            	//
            	// Check whether this file is exist in local cache.
                // If it is not, it will be put into local cache.
                if( !m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToDelete.get(i)))
                    || 0L == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToDelete.get(i))).m_lFileID
                    || 1 == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToDelete.get(i))).m_enumFileStatus)
                {
                    bHasFileNotExistInCache = true;
                    BaseDataObject		bdoStrParent = new BaseDataObject();
                    BaseDataObject			bdoStrFileName = new BaseDataObject();
                    analyzeSVPath(String.valueOf(aryFileFullNameToDelete.get(i)), bdoStrParent, bdoStrFileName);

                    if( !m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue()) )
                    {
                        createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
                    }
                    // The file entry is created before the lookup so the resolved ID can be stored
                    // on it later.
                    if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) )
                    {
                        m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
                    }
                }
            }
            
            boolean bHasFailed = false;	// If some files failed to get file item ID from server.

            StringArray		aryFileFullNameToDeleteTemp = new StringArray();
            LongArray				aryFilesID = new LongArray();
					
            // If even one file is missing, has ID 0, or has status 1, every requested file is
            // looked up again. The cache is then refreshed from the server's answers.
            if( bHasFileNotExistInCache )
            {
                    //
                    // Get item ID for those files which are not found in local cache.
                    //
                    SVGetItemIDFromItemFullNameArray		aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
                    for(int i = 0; i < aryFileFullNameToDelete.size(); i++)
                    {
                            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
                            svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFileFullNameToDelete.get(i));
                            svGetItemIDFromItemFullName.m_bDeleted = false;
                            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
                    }
                    int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
                    // An error from the batch lookup ends the call. aryOperatorResult then holds
                    // only placeholders, and no file is deleted.
                    if( 0 != iGetID )
                            return iGetID;

                    //
                    // Check the result.
                    //
                    for(int i = 0; i < aryItemIDFromItemFullName.size(); i++)
                    {
                            if( 0 != ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult )
                            {
                                SItemOperateResult result = new SItemOperateResult();
                                result.m_bFile = true;
                                result.m_iResult = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_iResult;
                                result.m_strItemFullName = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strItemFullName;
                                result.m_strDescription = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_strDescription;
                                result.m_lItemID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
                                aryOperatorResult.set(i, result);
                                bHasFailed = true;
                            }
                            else
                            {
                                // The name list and the ID list stay parallel. Files whose lookup
                                // failed are left out of both.
                                aryFileFullNameToDeleteTemp.add((String) aryFileFullNameToDelete.get(i));

                                long lFileID = ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(i)).m_lItemID;
                                assert 0 != lFileID;
                                aryFilesID.add(lFileID);

                                FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToDelete.get(i)));
                                fiInfo.m_lFileID = lFileID;
                                m_cacheDirectory.updateFileInfo(String.valueOf(aryFileFullNameToDelete.get(i)), fiInfo);
                            }
                    }
            }
            else
            {
                    for(int i = 0; i < aryFileFullNameToDelete.size(); i++)
                    {
                            aryFileFullNameToDeleteTemp.add((String) aryFileFullNameToDelete.get(i));
                            FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToDelete.get(i)));
                            aryFilesID.add(fiInfo.m_lFileID);
                            // Only reached when every file had a nonzero cached ID and a status
                            // other than 1.
                            assert 0 != fiInfo.m_lFileID;
                    }
            }
            ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
            int iDeleteFiles = super.deleteFiles(aryFileFullNameToDeleteTemp, 
                                                                                                                                                            aryFilesID,
                                                                                                                                                                                                                                    bDestoryPermanently,
                                                                                                                                                                                                                                    bdobCanceled,
                                                                                                                                                                                                                                    bdostrError,
                                                                                                                                                                                                                                    aryOperatorResultTemp);
            // On a nonzero result the cache is unchanged, and aryOperatorResult keeps the
            // placeholders and lookup failures.
            if( 0 == iDeleteFiles )
            {
                    //
                    // Remove the deleted files from local cache.
                    //
		if( bHasFailed )
                {
                    for(int i = 0; i < aryFileFullNameToDelete.size(); i++)
                    {
			SItemOperateResult result = null;
			boolean				bHasReturn = false;//Is there a result for current file
			int						iIndexOfTemp = -1;//Index of the result in aryOperatorResultTemp
			String strFileFullName = String.valueOf(aryFileFullNameToDelete.get(i));
			for( int j=0; j<aryOperatorResultTemp.size(); j++)
			{
                            result = aryOperatorResultTemp.get(j);
			    if( 0 == result.m_strItemFullName.compareToIgnoreCase(strFileFullName))
			    {
				//Has a result
				bHasReturn = true;
                                iIndexOfTemp = j;

				// Unlike deleteProject, the cache entry is removed whenever the server returns any
				// result for the name. m_iResult is not checked here.
				if( m_cacheDirectory.isFileExist(result.m_strItemFullName) )
				{
                                    BaseDataObject		bdoStrParent = new BaseDataObject();
                                    BaseDataObject			bdoStrFileName = new BaseDataObject();
                                    analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrFileName);
				    if( m_cacheDirectory.isFileExist(result.m_strItemFullName) )
					m_cacheDirectory.deleteFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
				}
			    }
			}
			if( bHasReturn)
			{
                            // As in deleteProject, only resolved files were sent, so results are
                            // matched back by name and stored at the file's original index. Files
                            // without a match keep their lookup failure or their placeholder.
                            aryOperatorResult.set(i,(SItemOperateResult) aryOperatorResultTemp.get(iIndexOfTemp));
			}
                    }
                }
		else
		{
		    // This drops the placeholders added at the start so they are not followed by a second
		    // copy of the results.
		    aryOperatorResult.clear();
		    for(int i = 0; i < aryOperatorResultTemp.size(); i++)
		    {
                    	SItemOperateResult result = aryOperatorResultTemp.get(i);
                    	//Result list are all correct
			aryOperatorResult.add(result);
                    	if( m_cacheDirectory.isFileExist(result.m_strItemFullName) )
                    	{
                            BaseDataObject		bdoStrParent = new BaseDataObject();
                            BaseDataObject			bdoStrFileName = new BaseDataObject();
                            analyzeSVPath(result.m_strItemFullName, bdoStrParent, bdoStrFileName);

                            if( m_cacheDirectory.isFileExist(result.m_strItemFullName) )
                            	m_cacheDirectory.deleteFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
                        }
		    }
		    return iDeleteFiles;
		}
            }
            return iDeleteFiles;
    }
}
