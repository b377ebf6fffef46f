package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumItemStatus;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import java.util.Calendar;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.util.CommUtil;
import java.util.HashMap;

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
		if( 0 != aryItemIDFromItemFullName.get(0).m_iResult )
                    return aryItemIDFromItemFullName.get(0).m_iResult;

                //Create a temporary project in directory cache to cache this parent project.
                createProjectInDirectoryCacheRecursively(strParentProjectFullName, m_cacheDirectory);

                ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strParentProjectFullName);
                stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
                            if( 0 != aryItemIDFromItemFullName.get(i).m_iResult )
                            {
                                    SItemOperateResult result = new SItemOperateResult();
                                    result.m_bFile = false;
                                    result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
                                    result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
                                    result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
                                    result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
                                    aryOperatorResult.set(i, result);
                                    bHasFailed = true;
                            }
                            else
                            {
                                    // aryProjectToDeleteTemp and aryProjectIDToDelete grow
                                    // together, one name and one ID per project that resolved.
                                    // Only these two lists are passed to the server delete.
                                    aryProjectToDeleteTemp.add(aryProjectToDelete.get(i));

                                    long lProjectID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
                            aryProjectToDeleteTemp.add(aryProjectToDelete.get(i));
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
                                    aryOperatorResult.set(i,aryOperatorResultTemp.get(iIndexOfTemp));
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
                    || EnumItemStatus.enumPinnedFile == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToDelete.get(i))).m_enumFileStatus)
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
                            if( 0 != aryItemIDFromItemFullName.get(i).m_iResult )
                            {
                                SItemOperateResult result = new SItemOperateResult();
                                result.m_bFile = true;
                                result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
                                result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
                                result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
                                result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
                                aryOperatorResult.set(i, result);
                                bHasFailed = true;
                            }
                            else
                            {
                                // The name list and the ID list stay parallel. Files whose lookup
                                // failed are left out of both.
                                aryFileFullNameToDeleteTemp.add(aryFileFullNameToDelete.get(i));

                                long lFileID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
                            aryFileFullNameToDeleteTemp.add(aryFileFullNameToDelete.get(i));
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
                            aryOperatorResult.set(i,aryOperatorResultTemp.get(iIndexOfTemp));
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


	/*
	 * This layer keeps project and file IDs in m_cacheDirectory so repeated calls can skip the ID
	 * lookup. Entries are created or refreshed only after a base call reports 0.
	 */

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
				EnumItemStatus.enumPinnedFile == this.m_cacheDirectory.getFileInfo(strFileFullNameToRename).m_enumFileStatus) {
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



	/*
	 * Cache level above SHIDELevel. It resolves item IDs through the directory cache before calling
	 * the base operations, and afterwards updates the cache so it matches the server.
	 */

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
					m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToMove.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile)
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
				if(aryItemIDFromItemFullName.get(i).m_iResult != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
					aryFileFullNameToMoveTemp.add(aryFileFullNameToMove.get(i));
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
				aryFileFullNameToMoveTemp.add(aryFileFullNameToMove.get(i));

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
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
				return aryItemIDFromItemFullName.get(0).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strTargetProjectFullName, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strTargetProjectFullName);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
				    		if(result.m_iResult != 0)
				    			continue;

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
						aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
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
	    			SItemOperateResult result = aryOperatorResultTemp.get(i);
	    			aryOperatorResult.add(result);
	    			if(result.m_iResult != 0)
	    				continue;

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
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
				return aryItemIDFromItemFullName.get(0).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strProjectToMove, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectToMove);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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

			if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
				return aryItemIDFromItemFullName.get(0).m_iResult;

			// create all the not existed projects.
			createProjectInDirectoryCacheRecursively(strTargetProjectFullName, m_cacheDirectory);

			// success, update the project ID to the cache.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strTargetProjectFullName);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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


	/*
	 * Wraps SHIDELevel operations by resolving item IDs through a directory cache before each call and
	 * recording the returned IDs and status afterwards.
	 */

	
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
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0){
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectFullNameShareTo, m_cacheDirectory);
			// The recursive create must come first so that getProjectInfo finds an entry to fill.
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameShareTo);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
			m_cacheDirectory.updateProjectInfo(strProjectFullNameShareTo, stProjectInfoCached);
		}
		
		boolean bHasFileNotExistInCache = false;
		for(int i = 0; i < aryFilesShareFrom.size(); i++){
			// A file is resolved again when it is absent, its ID is 0, or its status is 1. pinFile
			// stores status 1 after a pin, so a pinned file's cached ID is not reused.
			if(!m_cacheDirectory.isFileExist(String.valueOf(aryFilesShareFrom.get(i))) ||
					0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i))).m_lFileID ||
					m_cacheDirectory.getFileInfo(String.valueOf(aryFilesShareFrom.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile){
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
				if(aryItemIDFromItemFullName.get(i).m_iResult != 0){
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set(i, result);
					bHasFailed = true;
				}
				else{
					aryFilesShareFromTemp.add(aryFilesShareFrom.get(i));
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
				aryFilesShareFromTemp.add(aryFilesShareFrom.get(i));
				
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
						SItemOperateResult result = aryOperatorResultTemp.get(j);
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
						aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
					}
				}
			}
			else{
				//should write all the information of the result to the aryOperatorResult
				aryOperatorResult.clear();
				for(int i = 0; i < aryOperatorResultTemp.size(); i++){
					SItemOperateResult result = aryOperatorResultTemp.get(i);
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
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0){
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectShareTo, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectShareTo);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0){
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			
			//create directory in the directory cache
			createProjectInDirectoryCacheRecursively(strProjectShareFrom, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectShareFrom);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
				m_cacheDirectory.getFileInfo(strFileFullNameToPin).m_enumFileStatus == EnumItemStatus.enumPinnedFile){
			//try to get item ID of the file
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToPin;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0){
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			
			//create file in the directory cache
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			
			if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())){
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}
			
			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToPin);
			fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
			fiInfo.m_enumFileStatus = EnumItemStatus.enumPinnedFile;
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
				m_cacheDirectory.getFileInfo(strFileFullNameToUnpin).m_enumFileStatus == EnumItemStatus.enumPinnedFile){
			//try to get item ID of the file
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToUnpin;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID != 0)
				return iGetID;
			if(aryItemIDFromItemFullName.get(0).m_iResult != 0){
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			
			//create file in the directory cache
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			
			if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())){
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}
			
			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToUnpin);
			fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
			fiInfo.m_enumFileStatus = EnumItemStatus.enumNormalFile;
			m_cacheDirectory.updateFileInfo(strFileFullNameToUnpin, fiInfo);
		}
		return iUnpinFile;
	}



	/*
	 * Wraps SHIDELevel with a DirectoryCache that maps item full names to item IDs, so server calls
	 * can address items by ID and skip a name lookup when the cache already holds a nonzero ID.
	 */
	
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
				|| m_cacheDirectory.getFileInfo(String.valueOf(aryLabeledFiles.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile ) {
			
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
				if(aryItemIDFromItemFullName.get(i).m_iResult != 0) { // item ID lookup failed for this file
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					
					// The failed file keeps this slot and gets no label item, so from here on
					// aryLabelItem indexes no longer line up with file indexes.
					aryOperatorResult.set(i, result);
					bHasFailed = true;
				}
				else {
					// add this file into working set
					SSVLabelItem svLabelItem = new SSVLabelItem();
					svLabelItem.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					svLabelItem.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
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
				if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
					return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else
				return iGetID;
			// The project is added to the cache only after a successful lookup, so a failed lookup
			// leaves the cache unchanged.
			createProjectInDirectoryCacheRecursively(strLabeledProject, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strLabeledProject);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
				if(aryItemIDFromItemFullName.get(0).m_iResult != 0) 
					return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else return iGetID;
			
			createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
			
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
			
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
				updateDirectoryCacheFromTreeNodeArray(arySubItems, strProjectFullName, bOnlyGetOneLevelSubFiles, !bRecursive, m_cacheDirectory, bdostrError);
			}
		}
		
		return iGetSubItemsFromCurrentParentProject;
	}


	/*
	 * Cache layer over SHIDELevel: each call maps server paths to item IDs through m_cacheDirectory
	 * and asks the server only for entries that are missing, have ID 0, or have m_enumFileStatus 1.
	 * Resolved IDs are written back so later calls can skip the lookup.
	 */
	
	public int getLatestFiles( StringArray aryFileToGet , StringArray aryLocalFile , boolean  bMakeWritable , int  enumModifiedFileHandling , int  enumEOL , int  enumCompareFileBy , int  enumSetLocalFileTime , SDiffMergeParameters  stDiffMergeParameters, BaseDataObject bdobCanceled , BaseDataObject bdostrError , ItemOperateResultArray aryOperatorResult )
	{
		assert( stDiffMergeParameters!=null );
		assert( bdobCanceled!=null );
		assert( bdostrError!=null );
		assert( aryOperatorResult!=null );
		
		if( aryFileToGet.size() < 0 )
		{
			assert( false );
			return 0;
		}
		if( aryFileToGet.size() == 0 )
			return 0;

		// One placeholder result per requested file, so a failed lookup can be stored with set(i,
		// ...) at the same index as its input.
		for( int i=0 ; i<aryFileToGet.size() ; i++ )
		{
			SItemOperateResult itemTemp = new SItemOperateResult();
			aryOperatorResult.add( itemTemp );
		}
		
		//If any file is not in the local Cache, so update the local cache's information. These information contains the parent project and the file.
		//If all of the files are in the Local Cache, then don't need to update the directory cache, because all ID's are already live in the Directory Cache.
		boolean bHasFileNotExistInCache = false;
		for( int i=0 ; i<aryFileToGet.size() ; i++ )
		{
			// A file needs a server lookup if it is not cached, has ID 0, or has m_enumFileStatus
			// 1. One such file is enough to send the whole batch to the server below.
			if( !m_cacheDirectory.isFileExist( String.valueOf(aryFileToGet.get(i)) ) 
					|| 0==m_cacheDirectory.getFileInfo( String.valueOf(aryFileToGet.get(i)) ).m_lFileID
					|| m_cacheDirectory.getFileInfo( String.valueOf(aryFileToGet.get(i)) ).m_enumFileStatus == EnumItemStatus.enumPinnedFile)
			{
				bHasFileNotExistInCache = true;
				
				BaseDataObject  bdostrParentPathFullName = new  BaseDataObject();
				BaseDataObject		  bdostrFileName = new  BaseDataObject();
				analyzeSVPath( String.valueOf(aryFileToGet.get(i)) , bdostrParentPathFullName , bdostrFileName );
				
				// The parent project is created first because addFile takes the parent path.
				if( !m_cacheDirectory.isProjectExist( bdostrParentPathFullName.getStringValue())  )
				{
					createProjectInDirectoryCacheRecursively( bdostrParentPathFullName.getStringValue() , this.m_cacheDirectory );
				}
					
				if( !m_cacheDirectory.isFileExist( bdostrParentPathFullName.getStringValue() , bdostrFileName.getStringValue() ) )
				{
					m_cacheDirectory.addFile(  bdostrParentPathFullName.getStringValue() ,  bdostrFileName.getStringValue() );
				}
			}
		}
		boolean bHasFailed = false;
		StringArray aryFileToGetTemp = new StringArray();
		StringArray aryLocalFileTemp = new StringArray();
		LongArray aryFilesID = new LongArray();
		// When any lookup is needed, every file is looked up again, not just the missing ones, so
		// every ID passed on comes fresh from the server.
		if( bHasFileNotExistInCache )
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for( int i=0 ; i<aryFileToGet.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
				item.m_strItemFullName = String.valueOf(aryFileToGet.get(i));
				item.m_bDeleted = false;
				aryItemIDFromItemFullName.add( item );
			}
			int iGetID = super.getItemIDFromItemFullName( 
					aryItemIDFromItemFullName 
					, bdobCanceled 
					, bdostrError 
					);
			// A failure of the lookup call as a whole returns at once. aryOperatorResult then
			// still holds only the empty placeholders.
			if( iGetID != 0 ) return iGetID;
			
			//all of the files's ID is returned, so create the information for the same files array, but exclude the files whose lookup failed. 
			for( int i=0 ; i<aryItemIDFromItemFullName.size() ; i++ )
			{
				// A failed item keeps its result at index i and is left out of the temporary
				// arrays. This keeps the names, local paths and IDs passed to super.getLatestFiles
				// aligned with each other.
				if(  aryItemIDFromItemFullName.get(i).m_iResult != 0 )
				{
					SItemOperateResult itemResutl = new SItemOperateResult();
					itemResutl.m_bFile = true;
					itemResutl.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					itemResutl.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					itemResutl.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					itemResutl.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set( i, itemResutl );
					bHasFailed = true;
				}
				else
				{
					// aryLocalFile is read at the same index, so it must have at least as many
					// entries as aryFileToGet.
					aryFileToGetTemp.add( aryFileToGet.get(i) );
					aryLocalFileTemp.add( aryLocalFile.get(i) );
					
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					assert( 0!=lItemID );
					aryFilesID.add( Long.valueOf(lItemID) );
					
					//update this file's ID from the server.
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(  String.valueOf(aryFileToGet.get(i)) );
					// Storing the server ID in the cache lets the next call for this path skip the
					// lookup.
					fiInfo.m_lFileID = lItemID;
					m_cacheDirectory.updateFileInfo( String.valueOf(aryFileToGet.get(i)) , fiInfo );
				}
			}
		}
		else//all of the files are in the local cache, so one can directly use the information in Local Cache to create files ID and output parameters.
		{
			for( int i=0 ; i<aryFileToGet.size() ; i++ )
			{
				aryFileToGetTemp.add( aryFileToGet.get(i) );
				aryLocalFileTemp.add( aryLocalFile.get(i) );
				
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(  String.valueOf(aryFileToGet.get(i)) );
				aryFilesID.add( Long.valueOf(fiInfo.m_lFileID) );
				assert( 0!=fiInfo.m_lFileID );
			}
		}
		
		// These results follow the reduced file list, so their positions can differ from those in
		// aryFileToGet.
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iGetLatestFiles = super.getLatestFiles( 
				 aryFileToGetTemp 
				,aryFilesID
				, aryLocalFileTemp 
				, bMakeWritable 
				, enumModifiedFileHandling 
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bdobCanceled 
				, bdostrError 
				, aryOperatorResultTemp
				);
		
		// If the server call fails, aryOperatorResult keeps only the placeholders and the lookup
		// failures.
		if( iGetLatestFiles == 0 )
		{
			// Results are matched back by full name, ignoring case. The last match wins, and an
			// unmatched file keeps its earlier entry. Example: for A, B, C with B failing, the
			// temporary results for A and C fill slots 0 and 2, and slot 1 keeps B's lookup error.
			if( bHasFailed )
			{
				for( int i=0 ; i<aryFileToGet.size() ; i++ )
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					
					String strFileFullName = String.valueOf(aryFileToGet.get(i));
					for( int j=0 ; j<aryOperatorResultTemp.size() ; j++ )
					{
						SItemOperateResult item = aryOperatorResultTemp.get(j);
						if( item.m_strItemFullName.compareToIgnoreCase(strFileFullName)==0 )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if( bHasReturn ) 
						aryOperatorResult.set( i , aryOperatorResultTemp.get(iIndexOfTemp) );
				}
			}
			else
			{
				// With no lookup failures, the placeholders are replaced by the server's list in
				// the order super returns it.
				aryOperatorResult.clear();
				for( int i=0 ; i<aryOperatorResultTemp.size() ; i++ )
				{
					aryOperatorResult.add( aryOperatorResultTemp.get(i) );
				}
			}
		}
		return iGetLatestFiles;
	}

	/**
	 * Single-project version: a lookup is made only if the project is not cached or its ID is 0. A
	 * per-item lookup error becomes the method's return value.
	 */
	public int getLatestProject( String strProjectToGet , String strLocalFolder , boolean bRecursive , boolean bMakeWritable , int  enumModifiedFileHandling , int  enumEOL , int  enumCompareFileBy , int  enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bdobCanceled , BaseDataObject bdostrError , ItemOperateResultArray aryOperatorResult )
	{
		assert( stDiffMergeParameters!=null );
		assert( bdobCanceled!=null );
		assert( bdostrError!=null );
		assert( aryOperatorResult!=null );

		if(    !m_cacheDirectory.isProjectExist( strProjectToGet )
			|| 0==m_cacheDirectory.getProjectInfo( strProjectToGet ).m_lProjectID
			)
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
			item.m_strItemFullName = strProjectToGet;
			item.m_bDeleted = false;
			aryItemIDFromItemFullName.add( item );
		
			int iGetID = super.getItemIDFromItemFullName( 
				aryItemIDFromItemFullName 
				, bdobCanceled 
				, bdostrError 
				);
			if( iGetID != 0 ) return iGetID;

			if(  aryItemIDFromItemFullName.get(0).m_iResult != 0 )
			{
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else
			{
				// The cache entry is created only after the server has returned an ID for the
				// path.
				createProjectInDirectoryCacheRecursively( strProjectToGet , this.m_cacheDirectory );
				
				ProjectInfoCached  stProjectInfoCached = m_cacheDirectory.getProjectInfo( strProjectToGet );
				stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID ;
				m_cacheDirectory.updateProjectInfo( strProjectToGet , stProjectInfoCached );
			}
		}
		// The ID is read from the cache in both branches, whether it was just stored or already
		// present.
		long lProjectID = m_cacheDirectory.getProjectInfo( strProjectToGet ).m_lProjectID;
		assert( 0!=lProjectID );
		
		int iGetLatestProject = super.getLatestProject( 
				 strProjectToGet 
				, lProjectID 
				, strLocalFolder 
				, bRecursive
				, bMakeWritable
				, enumModifiedFileHandling
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bdobCanceled 
				, bdostrError 
				, aryOperatorResult
				);
		
		return iGetLatestProject;
	}
	
	public int getLatestProjects( StringArray aryProjectsToGet , StringArray aryLocalDirectory , boolean bRecursive , boolean bMakeWritable , int enumModifiedFileHandling , int enumEOL , int enumCompareFileBy , int enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bdobCanceled , BaseDataObject bdostrError , ItemOperateResultArray aryOperatorResult )
	{
		assert( aryProjectsToGet != null );
		assert( aryLocalDirectory != null );
		assert( stDiffMergeParameters!=null );
		assert( bdobCanceled!=null );
		assert( bdostrError!=null );
		assert( aryOperatorResult!=null );
		// Projects and local directories are paired by index.
		assert( aryProjectsToGet.size() == aryLocalDirectory.size() );

		if( aryProjectsToGet.size() < 0 )
		{
			assert( false );
			return 0;
		}
		if( aryProjectsToGet.size() == 0 )
			return 0;

		// One placeholder per project, so a failed lookup can be set at its input index.
		for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
		{
			SItemOperateResult itemTemp = new SItemOperateResult();
			aryOperatorResult.add( itemTemp );
		}
		
		boolean bHasProjectNotExistInCache = false;
		for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
		{
			if( !m_cacheDirectory.isProjectExist( String.valueOf(aryProjectsToGet.get(i)) ) 
					|| 0==m_cacheDirectory.getProjectInfo( String.valueOf(aryProjectsToGet.get(i)) ).m_lProjectID )
			{
				bHasProjectNotExistInCache = true;
				// An existing entry with ID 0 is reused rather than recreated. Its ID is filled in
				// after the lookup.
				if( !m_cacheDirectory.isProjectExist( String.valueOf(aryProjectsToGet.get(i)) ) ) 
				{
					createProjectInDirectoryCacheRecursively( String.valueOf(aryProjectsToGet.get(i)) , this.m_cacheDirectory );
				}
			}
		}
		boolean bHasFailed = false;
		StringArray aryProjectsToGetTemp = new StringArray();
		StringArray aryLocalDirectoryTemp = new StringArray();
		LongArray aryProjectIDToGet = new LongArray();
		if( bHasProjectNotExistInCache )
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
				item.m_strItemFullName = String.valueOf(aryProjectsToGet.get(i));
				item.m_bDeleted = false;
				aryItemIDFromItemFullName.add( item );
			}
			int iGetID = super.getItemIDFromItemFullName( 
					aryItemIDFromItemFullName 
					, bdobCanceled 
					, bdostrError 
					);
			// A failure of the lookup call leaves aryOperatorResult holding only placeholders.
			if( iGetID != 0 ) return iGetID;
			
			for( int i=0 ; i<aryItemIDFromItemFullName.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName  item = aryItemIDFromItemFullName.get(i);
				// Failed projects are dropped from the temporary arrays so the names, directories
				// and IDs stay aligned.
				if(  item.m_iResult != 0 )
				{
					SItemOperateResult itemResutl = new SItemOperateResult();
					itemResutl.m_bFile = true;
					itemResutl.m_iResult = item .m_iResult;
					itemResutl.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					itemResutl.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					itemResutl.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set( i, itemResutl );
					bHasFailed = true;
				}
				else
				{
					aryProjectsToGetTemp.add( aryProjectsToGet.get(i) );
					aryLocalDirectoryTemp.add( aryLocalDirectory.get(i) );
					
					long lProjectID = item.m_lItemID;
					assert( 0!=lProjectID );
					aryProjectIDToGet.add( Long.valueOf(lProjectID) );
					
					// m_strItemFullName was set from aryProjectsToGet at the same index, so this
					// updates the entry for that project.
					ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo( item.m_strItemFullName );
					prjInfo.m_lProjectID = item.m_lItemID;
					m_cacheDirectory.updateProjectInfo( item.m_strItemFullName , prjInfo );
				}
			}
		}
		else
		{
			for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
			{
				aryProjectsToGetTemp.add( aryProjectsToGet.get(i) );
				aryLocalDirectoryTemp.add( aryLocalDirectory.get(i) );
				
				ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(  String.valueOf(aryProjectsToGet.get(i)) );
				aryProjectIDToGet.add( Long.valueOf(prjInfo.m_lProjectID) );
				assert( 0!=prjInfo.m_lProjectID );
			}
		}
		
		// These results follow the reduced project list, not the positions in aryProjectsToGet.
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iGetLatestProjects = super.getLatestProjects( 
				 aryProjectsToGetTemp
				, aryProjectIDToGet
				, aryLocalDirectoryTemp
				, bRecursive
				, bMakeWritable
				, enumModifiedFileHandling
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bdobCanceled 
				, bdostrError 
				, aryOperatorResultTemp
				);		
		
		if( iGetLatestProjects == 0 )
		{
			// Results are matched back by name, ignoring case. The last match wins, and an
			// unmatched project keeps its lookup error or placeholder.
			if( bHasFailed )
			{
				for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					
					
					String strProjectFullName = String.valueOf(aryProjectsToGet.get(i));
					for( int j=0 ; j<aryOperatorResultTemp.size() ; j++ )
					{
						SItemOperateResult item = aryOperatorResultTemp.get(j);
						if( item.m_strItemFullName.compareToIgnoreCase(strProjectFullName)==0 )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if( bHasReturn ) 
						aryOperatorResult.set( i , aryOperatorResultTemp.get(iIndexOfTemp) );
				}
			}
			else
			{
				// With no lookup failures, the output is replaced wholesale by the server's
				// results.
				aryOperatorResult.clear();
				for( int i=0 ; i<aryOperatorResultTemp.size() ; i++ )
				{
					aryOperatorResult.add( aryOperatorResultTemp.get(i) );
				}
			}
		}
		return iGetLatestProjects;
	}
	
	/**
	 * Fetches one file at a label. The ID is resolved from the cache, or from the server under the
	 * same rule as getLatestFiles.
	 */
	public int getOldVersionFile( String strFileFullNameToGet , String strLabelName , String strLocalFileFullName , boolean bMakeWritable , int enumModifiedFileHandling , int enumEOL , int enumCompareFileBy , int enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bdobCanceled , BaseDataObject bdostrError )
	{
		assert( stDiffMergeParameters!=null );
		assert( bdobCanceled!=null );
		assert( bdostrError!=null );
		
		BaseDataObject  bdostrParentPathFullName = new  BaseDataObject();
		BaseDataObject		  bdostrFileName = new  BaseDataObject();
		// The path is split up front because the parent and file name are needed when the file
		// must be added to the cache.
		analyzeSVPath( strFileFullNameToGet , bdostrParentPathFullName , bdostrFileName );
		
		if( !m_cacheDirectory.isFileExist( strFileFullNameToGet ) 
				|| 0==m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_lFileID
				|| m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_enumFileStatus == EnumItemStatus.enumPinnedFile
				)
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
			item.m_strItemFullName = strFileFullNameToGet;
			item.m_bDeleted = false;
			aryItemIDFromItemFullName.add( item );
		
			int iGetID = super.getItemIDFromItemFullName( 
				aryItemIDFromItemFullName 
				, bdobCanceled 
				, bdostrError 
				);
			if( iGetID != 0 ) return iGetID;

			// A per-item lookup error is returned as the method's result, and the cache is left
			// unchanged.
			if(  aryItemIDFromItemFullName.get(0).m_iResult != 0 )
			{
				return aryItemIDFromItemFullName.get(0).m_iResult ;
			}
			else
			{
				createProjectInDirectoryCacheRecursively( bdostrParentPathFullName.getStringValue() , this.m_cacheDirectory );
				// An existing entry is kept and only its ID is replaced. Its status is left as it
				// was.
				if( !m_cacheDirectory.isFileExist( bdostrParentPathFullName.getStringValue() , bdostrFileName.getStringValue() ) ) 
				{
					m_cacheDirectory.addFile(  bdostrParentPathFullName.getStringValue() ,  bdostrFileName.getStringValue() );
				}
				
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo( strFileFullNameToGet );
				fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
				m_cacheDirectory.updateFileInfo( strFileFullNameToGet , fiInfo);
			}
		}
		long lFileID = m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_lFileID ;
		assert( 0!=lFileID );

		return super.getOldVersionFile( 
				 strFileFullNameToGet 
				, lFileID 
				, strLabelName 
				, strLocalFileFullName 
				, bMakeWritable 
				, enumModifiedFileHandling 
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bdobCanceled 
				, bdostrError 
				);
	}


	/*
	 * Resolves repository full names to server item IDs and caches those IDs in m_cacheDirectory. It
	 * then calls the SHIDELevel overloads that take an ID, so later calls for the same item skip the
	 * server lookup.
	 */

    /**
     * Get an old version of the specified file from the repository. 
     *
     * @param strFileFullNameToGet full Path of the specified file of project
     * in repository.
     * @param lVersionNo  Version Number.
     * @param strLocalFileFullName Full file path of local file.
     * @param bMakeWritable  If bMakeWritable is true, the local file will be
     * automatically set writable; otherwise it will be set read-only.
     * @param enumModifiedFileHandling  Indicates how to handle modified file.
     * @param enumEOL  Indicates EOL type for older version files.
     * @param enumCompareFileBy  Indicates how to compare local file with server
     * file.
     * @param enumSetLocalFileTime  Indicates how to set the local file time.
     * @param stDiffMergeParameters  the diff/merge parameters. 
     * @param bdobCanceled  If user canceled the operation, bdobCanceled will be
     * true; otherwise it will be false. 
     * @param bdostrError  If there is any error, bdostrError will be the reason.
     * 
     * @return if any error, return error code; otherwise, return zero(0).
     */
    public int getOldVersionFile(String strFileFullNameToGet, long lVersionNo,
            String strLocalFileFullName, boolean bMakeWritable, int enumModifiedFileHandling,
            int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime,
            SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
        // Asserts only run with assertions enabled. Otherwise a null argument fails later, at its
        // first use.
        assert stDiffMergeParameters != null;
        assert bdobCanceled != null;
        assert bdostrError != null;

        BaseDataObject bdoStrParent = new BaseDataObject();
        BaseDataObject bdoStrFileName = new BaseDataObject();
        // The parent and file name are used only on a cache miss, to build the project chain and
        // add the file entry.
        analyzeSVPath(strFileFullNameToGet, bdoStrParent, bdoStrFileName);

        // A file is looked up again when it is missing from the cache, when its cached ID is 0, or
        // when its cached status is 1. Only the first condition stops the getFileInfo calls, so
        // they always see an existing entry.
        if (m_cacheDirectory.isFileExist(strFileFullNameToGet) == false
                || 0 == m_cacheDirectory.getFileInfo(strFileFullNameToGet).m_lFileID
                || m_cacheDirectory.getFileInfo(strFileFullNameToGet).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strFileFullNameToGet;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            // A nonzero return is a call-level failure and is returned before the per-item result
            // is read. The per-item result is only checked when the call succeeds.
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }
            if (aryItemIDFromItemFullName.get(0).m_iResult != 0) {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            // The parent project chain must exist in the cache before addFile can attach the file
            // to it, so this must run before the file is added.
            createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);

            if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue())) {
                m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
            }
            // The ID is written back only after both lookups succeed. A failed lookup leaves the
            // cache untouched.
            FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strFileFullNameToGet);
            fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateFileInfo(strFileFullNameToGet, fiInfo);
        }

        long lFileID = m_cacheDirectory.getFileInfo(strFileFullNameToGet).m_lFileID;
        // Past the miss block the cached ID is nonzero. The block either fills it or returns
        // early. This is checked only when assertions are enabled.
        assert 0 != lFileID;

        int iGetOldVersionFile = super.getOldVersionFile(strFileFullNameToGet, lFileID,
                lVersionNo, strLocalFileFullName, bMakeWritable, enumModifiedFileHandling,
                enumEOL, enumCompareFileBy, enumSetLocalFileTime,
                stDiffMergeParameters, bdobCanceled, bdostrError);

        return iGetOldVersionFile;
    }

    /**
     * Get an old version of the specified Project from the repository
     * according to label name.
     *
     * @param strProjectFullName Full Path of the specified Project in
     * repository.
     * @param strLabelName the label name.
     * @return if any error, return error code; otherwise, return zero(0).
     */
    public int getOldVersionProject(String strProjectFullName, String strLocalDirectory, String strLabelName,
            boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
            int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
        assert stDiffMergeParameters != null;
        assert bdobCanceled != null;
        assert bdostrError != null;
        assert aryOperatorResult != null;

        // Unlike files, projects have no status check. Only a missing entry or an ID of 0 triggers
        // a server lookup.
        if (m_cacheDirectory.isProjectExist(strProjectFullName) == false
                || 0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID) {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }
            if (aryItemIDFromItemFullName.get(0).m_iResult != 0) {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            // This creates the project itself as well as its ancestors, so getProjectInfo below
            // finds an entry to update.
            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);

            ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
            stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, stProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID;
        assert 0 != lProjectID;

        return super.getOldVersionProject(strProjectFullName, lProjectID, strLocalDirectory,
                strLabelName, bRecursive, bMakeWritable, enumCompareFileBy, enumEOL,
                enumModifiedFileHandling, enumSetLocalFileTime,
                stDiffMergeParameters, bdobCanceled, bdostrError, aryOperatorResult);

    }

    /**
     * Get an old version of the specified Project from the repository
     * according to version number.
     *
     * @param strProjectToGet Full Path of the specified Project in repository.
     * @param lVersionNumber Version number.
     * @return if any error, return error code; otherwise, return zero(0).
     */
    public int getOldVersionProject(String strProjectToGet, String strLocalDirectory, long lVersionNumber,
            boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL,
            int enumModifiedFileHandling, int enumSetLocalFileTime,
            SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
        assert stDiffMergeParameters != null;
        assert bdobCanceled != null;
        assert bdostrError != null;
        assert aryOperatorResult != null;

        // Same cache-or-lookup sequence as the label overload. Only the final super call differs.
        if (m_cacheDirectory.isProjectExist(strProjectToGet) == false
                || 0 == m_cacheDirectory.getProjectInfo(strProjectToGet).m_lProjectID) {

            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectToGet;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }
            if (aryItemIDFromItemFullName.get(0).m_iResult != 0) {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            createProjectInDirectoryCacheRecursively(strProjectToGet, m_cacheDirectory);

            ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectToGet);
            stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectToGet, stProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strProjectToGet).m_lProjectID;
        assert 0 != lProjectID;

        return super.getOldVersionProject(strProjectToGet, lProjectID, strLocalDirectory, 
                lVersionNumber, bRecursive, bMakeWritable, enumCompareFileBy, enumEOL,
                enumModifiedFileHandling, enumSetLocalFileTime,
                stDiffMergeParameters, bdobCanceled, bdostrError, aryOperatorResult);
    }

    /**
     * Check out the specified Project by full name.
     *
     * @param strProjectFullNameToCheckout Full path of the specified Project in
     * repository.
     * @param strLocalDir local directory.
     * @param strComment comment for the checkout.
     * @param bExclusivelyCheckout Indicates if exclusive checkout or not.
     * @param bDoNotGetLocalCopy Indicates if the local copy is not fetched.
     * @param bRecursive Indicates if recursive checkout or not.
     * @param bdobCanceled If user canceled the operation, return true
     * @param bdostrError If there is any error, returns the reason
     * @param aryOperatorResult an ItemOperatorResultArray to save the operation
     * result.
     * @return if any error, return error code; otherwise, return zero(0).
     */
    public int checkoutProject(String strProjectFullNameToCheckout,
            String strLocalDir, String strComment, boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive,
            int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
            int enumSetLocalFileTime, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
        assert bdobCanceled != null;
        assert bdostrError != null;
        assert aryOperatorResult != null;

        // Same cache-or-lookup sequence as getOldVersionProject, then check out by ID.
        if (m_cacheDirectory.isProjectExist(strProjectFullNameToCheckout) == false
                || 0 == m_cacheDirectory.getProjectInfo(strProjectFullNameToCheckout).m_lProjectID) {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullNameToCheckout;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }
            if (aryItemIDFromItemFullName.get(0).m_iResult != 0) {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            createProjectInDirectoryCacheRecursively(strProjectFullNameToCheckout, m_cacheDirectory);

            ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameToCheckout);
            stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullNameToCheckout, stProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullNameToCheckout).m_lProjectID;
        assert 0 != lProjectID;
        int iCheckoutProject = super.checkoutProject(strProjectFullNameToCheckout, lProjectID, strLocalDir, strComment, 
                bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive,
                enumModifiedFileHandling, enumEOL, enumCompareFileBy,
                enumSetLocalFileTime, bdobCanceled, bdostrError, aryOperatorResult);
        return iCheckoutProject;
    }

    /**
     * Check out the file(s) specified by full name.
     *
     * @param aryFilesFullNameToCheckout files to check out.
     * @param aryLocalFileFullName local paths of the files.
     * @param bExclusivelyCheckout Indicates if exclusive checkout or not.
     * @param strComment comment for the checkout.
     * @param bDoNotGetLocalCopy Indicates if the local copy is not fetched.
     * @param bdobCanceled  If user canceled the operation, return true.
     * @param bdostrError If there is any error, returns the reason.
     * @param aryOperatorResult an ItemOperatorResultArray to save the operation
     * result.
     * @return if any error, return error code; otherwise, return zero(0).
     */
    public int checkoutFiles(StringArray aryFilesFullNameToCheckout, StringArray aryLocalFileFullName,
            boolean bExclusivelyCheckout, String strComment, boolean bDoNotGetLocalCopy,
            int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
            int enumSetLocalFileTime, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
        // The two name arrays are parallel. Index i of the local paths belongs to index i of the
        // repository names.
        assert aryFilesFullNameToCheckout != null;
        assert aryLocalFileFullName != null;
        assert bdobCanceled != null;
        assert bdostrError != null;
        assert aryOperatorResult != null;
        assert aryFilesFullNameToCheckout.size() == aryLocalFileFullName.size();

        // A size below zero is not expected. The assert flags it, and with assertions off the call
        // returns success.
        if (aryFilesFullNameToCheckout.size() < 0) {
            assert false;
            return 0;
        }

        // Empty input returns 0 without contacting the server and leaves aryOperatorResult
        // unchanged.
        if (aryFilesFullNameToCheckout.size() == 0) {
            return 0;
        }
        //reserve space for output
        for (int i = 0; i < aryFilesFullNameToCheckout.size(); i++) {
            // One placeholder is added per input so that set(i, ...) below can address input
            // position i. This assumes aryOperatorResult is empty on entry. Entries already in it
            // would shift the positions.
            SItemOperateResult result = new SItemOperateResult();
            aryOperatorResult.add(result);
        }

        // add every file missing from the cache (or without a valid ID) to the cache
        boolean bHasFileNotExistInCache = false;

        // This pass only creates cache entries, including the parent projects. The IDs are filled
        // in after the server lookup below.
        for (int i = 0; i < aryFilesFullNameToCheckout.size(); i++) {
            if (m_cacheDirectory.isFileExist(String.valueOf(aryFilesFullNameToCheckout.get(i))) == false
                    || 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i))).m_lFileID
                    || m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {

                bHasFileNotExistInCache = true;
                BaseDataObject bdoStrParent = new BaseDataObject();
                BaseDataObject bdoStrFileName = new BaseDataObject();
                analyzeSVPath(String.valueOf(aryFilesFullNameToCheckout.get(i)), bdoStrParent, bdoStrFileName);
                createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
                if (m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) == false) {
                    m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
                }
            }
        }

        //if any file was not found in the cache, get the ids of all files from the server
        boolean bHasFailed = false;
        StringArray aryFilesToCheckoutTemp = new StringArray();
        StringArray aryLocalFileTemp = new StringArray();
        LongArray aryFilesID = new LongArray();
        // When any file misses the cache, every file is looked up, not just the misses. Lookup
        // index i then stays equal to input index i and result index i, and every cached ID is
        // refreshed.
        if (bHasFileNotExistInCache) {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            for (int i = 0; i < aryFilesFullNameToCheckout.size(); i++) {
                SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
                svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFilesFullNameToCheckout.get(i));
                svGetItemIDFromItemFullName.m_bDeleted = false;
                aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            }
            // On a call-level failure, aryOperatorResult still holds only the placeholders. Cache
            // entries added above keep ID 0 and count as misses next time.
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }

            for (int i = 0; i < aryItemIDFromItemFullName.size(); i++) {
                if (aryItemIDFromItemFullName.get(i).m_iResult != 0) {
                    SItemOperateResult result = new SItemOperateResult();
                    result.m_bFile = true;
                    result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
                    result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
                    result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
                    result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
                    // A failed lookup fills its own placeholder and leaves the file out of the
                    // checkout batch.
                    aryOperatorResult.set(i, result);
                    bHasFailed = true;
                }else{
                    // The name, local path and ID arrays grow together, so they stay parallel for
                    // super.checkoutFiles.
                    aryFilesToCheckoutTemp.add(aryFilesFullNameToCheckout.get(i));
                    aryLocalFileTemp.add(aryLocalFileFullName.get(i));
                    long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
                    assert 0 != lItemID;
                    aryFilesID.add(lItemID);
                    
                    FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i)));
                    fiInfo.m_lFileID = lItemID;
                    m_cacheDirectory.updateFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i)), fiInfo);                    
                }
            }
        }else{
            // Every file hit the cache, so the cached IDs are used with no server round trip.
            for (int i = 0; i < aryFilesFullNameToCheckout.size(); i++) {
                aryFilesToCheckoutTemp.add(aryFilesFullNameToCheckout.get(i));
                aryLocalFileTemp.add(aryLocalFileFullName.get(i));
                
                FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i)));                
                aryFilesID.add(fiInfo.m_lFileID);
                assert 0 != fiInfo.m_lFileID;                
            }
        }
        // The super call fills this separate array because its results cover only the files in the
        // batch. Their order is not relied on when some lookups failed.
        ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
        int iCheckoutFiles = super.checkoutFiles(aryFilesToCheckoutTemp,aryFilesID, aryLocalFileTemp, bExclusivelyCheckout,
                strComment, bDoNotGetLocalCopy, enumModifiedFileHandling,
                enumEOL, enumCompareFileBy, enumSetLocalFileTime,
                bdobCanceled, bdostrError, aryOperatorResultTemp);
        // Any nonzero return skips this mapping and is returned as is. aryOperatorResult then
        // holds the placeholders plus any lookup failures.
        if (iCheckoutFiles == 0) {
            // After a partial lookup failure, each input position keeps its lookup failure.
            // Successful files get the matching super result, found by full name.
            if (bHasFailed) {
                // map each returned result back to its input position; the last match wins
                for (int i = 0; i < aryFilesFullNameToCheckout.size(); i++) {
                    boolean bHasReturn = false;
                    int iIndexOfTemp = -1;
                    String strFileFullName = String.valueOf(aryFilesFullNameToCheckout.get(i));
                    for (int j = 0; j < aryOperatorResultTemp.size(); j++) {
                        SItemOperateResult result = aryOperatorResultTemp.get(j);
                        // Names match case-insensitively, and the last match wins. A successful
                        // file with no matching result keeps its empty placeholder. A failed file
                        // whose name appears in the results would be overwritten.
                        if (result.m_strItemFullName.compareToIgnoreCase(strFileFullName) == 0) {
                            bHasReturn = true;
                            iIndexOfTemp = j;
                        }
                    }
                    
                    if(bHasReturn){
                        aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
                    }
                }
            } else {
                // With no lookup failures, the super results replace the placeholders in the order
                // super returned them. The result count may then differ from the input count.
                aryOperatorResult.clear();
                for (int i = 0; i < aryOperatorResultTemp.size(); i++) {
                    aryOperatorResult.add(aryOperatorResultTemp.get(i));
                }
            }
        } else {
            return iCheckoutFiles;
        }

        return iCheckoutFiles;
    }

    /**
     * Check in the specified Project.
     *
     * @param strProjectToCheckIn Project to checkin
     * @param strLocalDir Local file path
     * @param bRecursive If bRecursive is true, subprojects will be checked in
     * recursively.
     * @param bKeepCheckout  Indicates if keep check out items after check in.
     * @param bRemoveLocalCopy  Indicates if remove working folder after check
     * in files.
     * @param enumCompareFileBy  Indicates how to compare local file with server
     * file.
     * @param enumEOL  Indicates how to handle EOL if the file is a text file.
     * @param bUseReadOnly  Indicates if creates local files with read-only
     * attribute.
     * @param enumSetLocalFileTime  Indicates how to set the local file time.
     * @param enumCheckinUnchangedFileHandling This parameter indicates how to
     * handle unchanged files.
     * @param strComment  Comment for the check-in.
     * @param stDiffMergeParameters the diff/merge parameters. 
     * @param bFourceCheckin Indicates if the check-in is forced.
     * @param bdobCanceled If user canceled the operation, bCanceled will be
     * true; otherwise it will be false. 
     * @param bdostrError  If there is any error, strError will be the reason.
     * @param aryOperatorResult  An ItemOperatorResultArray to save the operation result.
     * @return  If no error, 0 is returned. Otherwise, error code is returned.
     */
    public int checkInProject(String strProjectToCheckIn, String strLocalDir, boolean bRecursive,
            boolean bKeepCheckout, boolean bRemoveLocalCopy, int enumCompareFileBy,
            int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime,
            int enumCheckinUnchangedFileHandling, String strComment,
            SDiffMergeParameters stDiffMergeParameters, boolean bFourceCheckin,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError,
            ItemOperateResultArray aryOperatorResult) {
        assert stDiffMergeParameters != null;
        assert bdobCanceled != null;
        assert bdostrError != null;
        assert aryOperatorResult != null;

        // Same cache-or-lookup sequence as getOldVersionProject, then check in by ID.
        if (m_cacheDirectory.isProjectExist(strProjectToCheckIn) == false
                || 0 == m_cacheDirectory.getProjectInfo(strProjectToCheckIn).m_lProjectID) {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectToCheckIn;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if (iGetID != 0) {
                return iGetID;
            }
            if (aryItemIDFromItemFullName.get(0).m_iResult != 0) {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            createProjectInDirectoryCacheRecursively(strProjectToCheckIn, m_cacheDirectory);

            ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectToCheckIn);
            stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectToCheckIn, stProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strProjectToCheckIn).m_lProjectID;
        assert 0 != lProjectID;
        int iCheckinProject = super.checkInProject(strProjectToCheckIn, lProjectID, strLocalDir, bRecursive,
                bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy, 
                enumEOL, bUseReadOnly, enumSetLocalFileTime,
                enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters,
                bFourceCheckin, bdobCanceled, bdostrError, aryOperatorResult);

        return iCheckinProject;
    }



	/*
	 * Adds a directory cache of item IDs over SHIDELevel. Each public method resolves full names to
	 * IDs, from the cache when it holds a usable ID and from the server otherwise, then calls the
	 * base-level overload that takes the IDs.
	 */
		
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
			if( !m_cacheDirectory.isFileExist(String.valueOf(aryFilesFullNameToCheckIn.get(i))) || 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i))).m_lFileID || m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckIn.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile ) {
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
				if( aryItemIDFromItemFullName.get(i).m_iResult != 0 ) {
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOpereatorResult.set(i, result);

					bHasFailed = true;
				} else {
					aryFilesFullNameToCheckInTemp.add(aryFilesFullNameToCheckIn.get(i));
					aryLocalFileTemp.add(aryLocalFile.get(i));
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
				aryFilesFullNameToCheckInTemp.add(aryFilesFullNameToCheckIn.get(i));
				aryLocalFileTemp.add(aryLocalFile.get(i));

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
						SItemOperateResult result = aryOpereatorResultTemp.get(j);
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
						aryOpereatorResult.set(i, aryOpereatorResultTemp.get(iIndexOfTemp));
					}

				}
			} else {
				// With no lookup failures the base results replace the array outright, in the base
				// call's order and count.
				aryOpereatorResult.clear();
				for(int i=0;i<aryOpereatorResultTemp.size();i++)
				{
					aryOpereatorResult.add(aryOpereatorResultTemp.get(i));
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
			if (aryItemIDFromItemFullName.get(0).m_iResult != 0 ) {
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}

			// The project chain must be in the cache before its info can be read and updated.
			createProjectInDirectoryCacheRecursively(strProjectFullNameToUndoCheckout, m_cacheDirectory);
			ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameToUndoCheckout);
			stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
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
			if( !m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToUndoCheckout.get(i))) || 0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i))).m_lFileID || m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToUndoCheckout.get(i))).m_enumFileStatus == EnumItemStatus.enumPinnedFile ) {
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
				if( aryItemIDFromItemFullName.get(i).m_iResult != 0 ) {
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set(i, result);

					bHasFailed = true;
				} else {
					aryFileFullNameToUndoCheckoutTemp.add(aryFileFullNameToUndoCheckout.get(i));
					aryLocalFileTemp.add(aryLocalFileFullName.get(i));
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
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
				aryFileFullNameToUndoCheckoutTemp.add(aryFileFullNameToUndoCheckout.get(i));
				aryLocalFileTemp.add(aryLocalFileFullName.get(i));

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
						SItemOperateResult result = aryOperatorResultTemp.get(j);
						if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName)  == 0  )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
					}

				}
			} else {
				// With no lookup failures the base results replace the array outright, in the base
				// call's order and count.
				aryOperatorResult.clear();
				for(int i=0;i<aryOperatorResultTemp.size();i++)
				{
					aryOperatorResult.add(aryOperatorResultTemp.get(i));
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

		if( !m_cacheDirectory.isFileExist(strRemoteFileFullName) || 0 == m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID || m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile ) {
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
			if (aryItemIDFromItemFullName.get(0).m_iResult != 0 ) {
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}

			// Unlike the batch methods, the cache entry is created only after a successful lookup,
			// so a failed lookup adds nothing to the cache.
			createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
			if( !m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()) ) {
				m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
			}

			FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
			fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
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



	/*
	 * Cache level over SHIDELevel: it turns full server names into database item IDs, keeps them in
	 * m_cacheDirectory, and then calls the ID-taking overloads of super. A return of 0 means success,
	 * and any nonzero code from a lower level is passed back unchanged.
	 */

/////////////////////////////////////////////////////////////////////////////
// SHCacheLevel operations

public int getFileHistory(String strRemoteFileFullName, StringArray aryUsers,	// list of users to be included in resutls
                          int /*enum EnumFileHistoryActionType*/ dwActionType, // include only actions of this type
                          boolean bIncludeAnyComments, String strCommentSubString, // commentsearch settings
                          HistoryOrderByArray aryHistoryOrderBy,

                          BaseDataObject bdobPinned,
                          HistoryArray aryFileHistoryInfo,				/*[OUT]history entries of the file*/
                          BaseDataObject bdobCanceled,
                          BaseDataObject bdostrError,

                          /*date from to*/
                          Calendar dateFrom,
                          Calendar dateTo) {

    // These checks run only when assertions are enabled. Without them, a null argument fails later
    // inside the lower level instead.
    assert (null != aryUsers);
    assert (null != aryHistoryOrderBy);
    assert (null != bdobPinned);
    assert (null != aryFileHistoryInfo);
    assert (null != bdobCanceled);
    assert (null != bdostrError);
    assert (null != dateFrom);
    assert (null != dateTo);

    BaseDataObject bdoStrParent = new BaseDataObject();
    BaseDataObject bdoStrFileName = new BaseDataObject();
    // Splits the full name into its parent project and its file name. Both are needed only if the
    // cache has to be filled below.
    this.analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);


    // A fresh lookup is needed when the file is not cached, has a zero ID, or has status value 1.
    // The short-circuit order matters: getFileInfo is reached only after isFileExist has confirmed
    // the entry.
    if (!m_cacheDirectory.isFileExist(strRemoteFileFullName) ||
            0 == (m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID ||
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
        // [1]ask the super level for the item ID of the file
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        // The request array holds exactly one entry, so get(0) below always reads this request's
        // result.
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        // Two failure levels are checked. This code reports the call as a whole, while m_iResult
        // reports the single item. Either nonzero value is returned as is, and the cache and the
        // output arguments are left untouched.
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        // The call can succeed while the item itself is unresolved. That case is also returned
        // before anything is written to the cache.
        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0)
            return aryItemIDFromItemFullName.get(0).m_iResult;

        // [2]the item exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(),// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // then make sure we have create file info in the cache
        if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
            m_cacheDirectory.addFile(bdoStrParent.getStringValue(),	//[in] project name
                    bdoStrFileName.getStringValue());	//[in] file name
        // then store the item ID in the cached file info
        FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
        // The entry exists by now. The project path was built before the file was added, and the
        // file was added only if absent, so a stale entry (zero ID or status 1) is reused rather
        // than duplicated.
        fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
        // The new ID is written back through updateFileInfo rather than relying only on the
        // fetched object.
        m_cacheDirectory.updateFileInfo(strRemoteFileFullName,// fullfilename
                fiInfo	/*[in]updated fileinfocached item*/);
    }
    // [3]then we use item id to call lower function
    long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
    // This relies on the lookup having stored a nonzero ID. With assertions off, a zero ID is
    // passed on to super unchecked.
    assert(0 != lFileID);
    // The cancel flag and error holder are the same ones given to the lookup, so a cancel or error
    // from either step shows up in them.
    return super.getFileHistory(strRemoteFileFullName,	/*[IN]FULL FILE PATH*/
            lFileID,	/*[IN]file ID*/
            aryUsers,
            dwActionType,	/*[IN]enum*/
            bIncludeAnyComments,	//	include checkins with any comment
            strCommentSubString,
            aryHistoryOrderBy,

            bdobPinned,
            aryFileHistoryInfo,				/*[OUT]history entries of the file*/
            bdobCanceled,
            bdostrError,

            /*date from to*/
            dateFrom,
            dateTo);
}

/**
 * Pure pass-through. The label is already addressed by its database ID, so the cache is not
 * consulted or changed.
 */
@Override
public int renameLabel(long lLabelID,			// database ID of label to rename
                       String strLabelName,		// new name of the label
                       BaseDataObject bdobCanceled,
                       BaseDataObject bdostrError) {
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    return super.renameLabel(lLabelID,		/*[IN]label ID*/
            strLabelName,	/*[IN]new label name*/
            bdobCanceled,	/*[in]cacelled*/
            bdostrError		/*[out]error msg*/
            	);
}

/**
 * Same resolve-and-cache steps as getFileHistory, then the ID-based type change is made.
 */
public int setFileType(String strRemoteFileFullName,	// full path + filename from the project root.
                       boolean bMergeable,				// specified file type set
                       BaseDataObject bdobCanceled,
                       BaseDataObject bdostrError) {
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    BaseDataObject bdoStrParent = new	BaseDataObject();
    BaseDataObject bdoStrFileName = new BaseDataObject();
    this.analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);

    // Same three refresh conditions as getFileHistory, in the same order for the same reason.
    if (!m_cacheDirectory.isFileExist(strRemoteFileFullName) ||
            0 == (m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID ||
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
        // [1]ask the super level for the item ID of the file
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0)
            return aryItemIDFromItemFullName.get(0).m_iResult;

        // [2]the item exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(),// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // then make sure we have create file info in the cache
        if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
            m_cacheDirectory.addFile(bdoStrParent.getStringValue(),	//[in] project name
                    bdoStrFileName.getStringValue());	//[in] file name
        // then store the item ID in the cached file info
        FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
        fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
        m_cacheDirectory.updateFileInfo(strRemoteFileFullName,// fullfilename
                fiInfo	/*[in]updated fileinfocached item*/);
    }

    FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
    assert(0 != fiInfo.m_lFileID);

    // The lower level names this operation changeFileType. bMergeable is passed through unchanged
    // as the new type.
    return super.changeFileType(strRemoteFileFullName,	// full filename
            fiInfo.m_lFileID,			// database ID of the file
            bMergeable,		// new file type
            bdobCanceled,	//	indicate to cancel the operation
            bdostrError			// Error message returned
            	);
}

/**
 * Same resolve-and-cache steps as getFileHistory. The properties are filled by super only on that
 * path, never on an early return.
 */
public int getFileGeneralInfo(String strRemoteFileFullName,
                              BaseDataObject bdobMergeable,
                              // properties of the file
                              BaseDataObject bdolRemoteVersion,			/* (version id of the remote file-the latest) */
                              Calendar timeLatestModified,
                              BaseDataObject bdolRemoteSize,
                              BaseDataObject bdostrComment,

                              BaseDataObject bdobCanceled,	/*[in]cacelled*/
                              BaseDataObject bdostrError		/*[out]error msg*/
                              ) {
    assert (null != bdobMergeable);
    assert (null != bdolRemoteVersion);
    assert (null != timeLatestModified);
    assert (null != bdolRemoteSize);
    assert (null != bdostrComment);
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    BaseDataObject bdoStrParent = new BaseDataObject();
    BaseDataObject bdoStrFileName = new BaseDataObject();
    analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);

    // Refresh happens when the file is missing, has a zero ID, or has status 1. On any lookup
    // failure the outputs are not touched.
    if (!m_cacheDirectory.isFileExist(strRemoteFileFullName) ||
            0 == (m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID ||
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
        // [1]ask the super level for the item ID of the file
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0)
            return aryItemIDFromItemFullName.get(0).m_iResult;

        // [2]the item exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(),// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // then make sure we have create file info in the cache
        if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
            m_cacheDirectory.addFile(bdoStrParent.getStringValue(),	//[in] project name
                    bdoStrFileName.getStringValue());	//[in] file name
        // then store the item ID in the cached file info
        FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
        fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
        m_cacheDirectory.updateFileInfo(strRemoteFileFullName,// fullfilename
                fiInfo	/*[in]updated fileinfocached item*/);
    }

    FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
    assert(0 != fiInfo.m_lFileID);

    return super.getFileGeneralInfo(strRemoteFileFullName,
            fiInfo.m_lFileID,
            bdobMergeable,
            // properties of the file
            bdolRemoteVersion,			/* (version id of the remote file-the latest) */
            timeLatestModified,
            bdolRemoteSize,
            bdostrComment,

            bdobCanceled,	/*[in]cacelled*/
            bdostrError		/*[out]error msg*/
            );
}

/**
 * Same resolve-and-cache steps as getFileHistory. aryCheckoutStatus is filled only by the final
 * call.
 */
public int getFileCheckoutStatus(String strRemoteFileFullName,
                                 SVFileCheckoutStatusArray aryCheckoutStatus,
                                 BaseDataObject bdobCanceled,	/*[in]cacelled*/
                                 BaseDataObject bdostrError		/*[out]error msg*/) {
    assert (null != aryCheckoutStatus);
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    BaseDataObject bdoStrParent = new BaseDataObject();
    BaseDataObject bdoStrFileName = new BaseDataObject();
    this.analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);

    if (!m_cacheDirectory.isFileExist(strRemoteFileFullName) ||
            0 == (m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID ||
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
        // [1]ask the super level for the item ID of the file
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0)
            return aryItemIDFromItemFullName.get(0).m_iResult;

        // [2]the item exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(),// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // then make sure we have create file info in the cache
        if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
            m_cacheDirectory.addFile(bdoStrParent.getStringValue(),	//[in] project name
                    bdoStrFileName.getStringValue());	//[in] file name
        // then store the item ID in the cached file info
        FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
        fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
        m_cacheDirectory.updateFileInfo(strRemoteFileFullName,// fullfilename
                fiInfo	/*[in]updated fileinfocached item*/);
    }
    // [3]then we use item id to call lower function
    long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
    assert(0 != lFileID);

    return super.getFileCheckoutStatus(strRemoteFileFullName,
            lFileID,
            aryCheckoutStatus,
            bdobCanceled,	/*[in]cacelled*/
            bdostrError		/*[out]error msg*/
            );
}

/**
 * Same resolve-and-cache steps as getFileHistory. aryFileBranchLink is filled only by the final
 * call.
 */
public int getFileBranchedLinks(String strRemoteFileFullName,
                                SVFileBranchedLinkArray aryFileBranchLink,
                                BaseDataObject bdobCanceled,	/*[in]cacelled*/
                                BaseDataObject bdostrError		/*[out]error msg*/) {
    assert (null != aryFileBranchLink);
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    BaseDataObject bdoStrParent = new BaseDataObject();
    BaseDataObject bdoStrFileName = new BaseDataObject();
    this.analyzeSVPath(strRemoteFileFullName, bdoStrParent, bdoStrFileName);

    if (!m_cacheDirectory.isFileExist(strRemoteFileFullName) ||
            0 == (m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID ||
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile) {
        // [1]ask the super level for the item ID of the file
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0)
            return aryItemIDFromItemFullName.get(0).m_iResult;

        // [2]the item exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(),// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // then make sure we have create file info in the cache
        if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
            m_cacheDirectory.addFile(bdoStrParent.getStringValue(),	//[in] project name
                    bdoStrFileName.getStringValue());	//[in] file name
        // then store the item ID in the cached file info
        FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
        fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
        m_cacheDirectory.updateFileInfo(strRemoteFileFullName,// fullfilename
                fiInfo	/*[in]updated fileinfocached item*/);
    }
    // [3]then we use item id to call lower function
    long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
    assert(0 != lFileID);

    return super.getFileBranchedLinks(strRemoteFileFullName,
            lFileID,
            aryFileBranchLink,
            bdobCanceled,	/*[in]cacelled*/
            bdostrError		/*[out]error msg*/
            	);
}

/**
 * Project form of the same pattern. Unlike the file methods, an unresolvable name is reported
 * through bdobExistOnServer and not as an error code.
 */
public int isProjectExistsOnServer(String strRemoteProjectFullName,
                                   BaseDataObject bdobExistOnServer,
                                   BaseDataObject bdobCanceled,
                                   BaseDataObject bdostrError) {
    assert (null != bdobExistOnServer);
    assert (null != bdobCanceled);
    assert (null != bdostrError);

    // Projects have no status check: only a missing entry or a zero ID triggers the lookup.
    if (!m_cacheDirectory.isProjectExist(strRemoteProjectFullName) ||
            0 == (m_cacheDirectory.getProjectInfo(strRemoteProjectFullName)).m_lProjectID) {
        // [1]ask the super level for the item ID of the project
        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
        svGetItemIDFromItemFullName.m_strItemFullName = strRemoteProjectFullName;
        svGetItemIDFromItemFullName.m_bDeleted = false;
        aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        int iGetID = super.getItemIDFromItemFullName(
                aryItemIDFromItemFullName,
                bdobCanceled,	/*[in]cacelled*/
                bdostrError		/*[out]error msg*/);// calling super's corresponding method
        if (iGetID != 0)
            return iGetID;

        // The lookup call succeeded but the item did not resolve, so the name is treated as absent
        // on the server.
        if (aryItemIDFromItemFullName.get(0).m_iResult
                != 0) {
            // [2]the item could not be resolved, so report it as not existing
            bdobExistOnServer.setBooleanValue(false);
            // This returns success and leaves the cache untouched, so a later call repeats the
            // lookup.
            return 0;
        }

        // [3]the project exists on the server
        // here we need to create all connected entries in cache
        // the whole project path
        this.createProjectInDirectoryCacheRecursively(strRemoteProjectFullName,// the project
                m_cacheDirectory	/*[in]the cache structure itself*/);
        // createProjectInDirectoryCacheRecursively has just built every level of the path, so the
        // project entry is present here.
        ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strRemoteProjectFullName);
        stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
        m_cacheDirectory.updateProjectInfo(strRemoteProjectFullName,// project name
                stProjectInfoCached	/*[in]new stProjectInfoCached*/);
    }
    // [4]then we use item id to call lower function
    long lProjectID = m_cacheDirectory.getProjectInfo(strRemoteProjectFullName).m_lProjectID;
    // This holds only if the resolved ID was nonzero. With assertions off, a zero ID reaches super
    // unchecked.
    assert(0 != lProjectID);

    // A cached ID does not prove the project still exists. The final answer always comes from
    // super, which sets bdobExistOnServer.
    return super.isProjectExistsOnServer(strRemoteProjectFullName,
            lProjectID,
            bdobExistOnServer,
            bdobCanceled,
            bdostrError);
}


	/*
	 * Cache layer over SHIDELevel. It resolves item full names to server IDs, keeps them in
	 * m_cacheDirectory, and then calls the ID-based methods of the superclass.
	 */
	
	// the 4 arrays end up with the same element number, one element per file
	public int getFilesStatus(StringArray aryFilesOnServer, // in
						IntegerArray aryFileStatus, // out
						BooleanArray aryFileExist, // out
						BooleanArray aryIsFileCheckoutByMe, // out				
						BaseDataObject bdobCanceled, // in | out
						BaseDataObject bdostrError) // out
	{
		// Assertions only run when the JVM enables them, so these null checks are not enforced
		// otherwise.
		assert(null != aryFilesOnServer);
		assert(null != aryFileStatus);
		assert(null != aryFileExist);
		assert(null != aryIsFileCheckoutByMe);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		// Empty input returns 0 and leaves every output untouched.
		if(aryFilesOnServer.size() < 0) // which is very impossible 
		{
			assert(false); // very impossible
			return 0;
		}
		else if(aryFilesOnServer.size() == 0)
		{
			return 0;
		}

		// Outputs are pre-sized with defaults so that positions whose lookup fails still hold a
		// value. Later steps write by index from 0, so callers are expected to pass empty arrays.
		for(int i = 0; i < aryFilesOnServer.size(); i ++)
		{
			aryFileStatus.add(0);
			aryFileExist.add(false);
			aryIsFileCheckoutByMe.add(false);
		}
		
		{
			// Step 1, If the file id is zero then we should get it from server
			boolean bHasFileNotExistInCache = false;
			for(int i = 0; i < aryFilesOnServer.size(); i ++)
			{
				// Short-circuit order matters: getFileInfo is only reached once isFileExist has
				// confirmed the entry. Any of the three conditions (not cached, ID still 0, or
				// status 1) sends the whole batch to the server lookup below.
				if(!m_cacheDirectory.isFileExist(String.valueOf(aryFilesOnServer.get(i))) || // file is not in the cache
				   0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesOnServer.get(i))).m_lFileID || // or the file id is not got
				   EnumItemStatus.enumPinnedFile == m_cacheDirectory.getFileInfo(String.valueOf(aryFilesOnServer.get(i))).m_enumFileStatus)
				{
					bHasFileNotExistInCache = true;
					BaseDataObject bdoStrParent = new BaseDataObject();
					BaseDataObject bdoStrFileName = new BaseDataObject();
					analyzeSVPath(String.valueOf(aryFilesOnServer.get(i)), bdoStrParent, bdoStrFileName);
					// The parent project chain must exist in the cache before addFile can place
					// the file under it.
					createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);
					if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue()))
					{
						m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrFileName.getStringValue());
					}
				}
			}
			
			boolean bHasFailed = false;
			StringArray aryFileOnServerTemp = new StringArray();
			LongArray aryFilesID = new LongArray();
			if(bHasFileNotExistInCache)
			{
				SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
				for(int i = 0; i < aryFilesOnServer.size(); i ++)
				{
					SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
					svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFilesOnServer.get(i));
					svGetItemIDFromItemFullName.m_bDeleted = false;
					aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
				}
				
				// As soon as one file needs a lookup, the IDs of every file are requested in one
				// call, cached ones included. A nonzero return aborts here and leaves the outputs
				// holding the defaults written above.
				int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
				if(iGetID!=0)
				{
					return iGetID;
				}
				for(int i = 0; i < aryItemIDFromItemFullName.size(); i ++)
				{
					// A failed lookup keeps its default entry and is left out of the temp list.
					// The method still returns the server call's code, so per-file failures show
					// only as default values.
					if(0 != aryItemIDFromItemFullName.get(i).m_iResult)
					{
						aryFileStatus.set(i, 0);
						aryFileExist.set(i, false);
						aryIsFileCheckoutByMe.set(i, false);
						
						bHasFailed = true;
					}
					else
					{
						aryFileOnServerTemp.add(aryFilesOnServer.get(i));
						
						long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
						assert(0 != lItemID);
						aryFilesID.add(lItemID);
						
						FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesOnServer.get(i)));
						// The ID is written back into the cache so later calls can skip the lookup
						// for this file.
						fiInfo.m_lFileID = lItemID;
						m_cacheDirectory.updateFileInfo(String.valueOf(aryFilesOnServer.get(i)), fiInfo);						
					}
				}
			}
			else
			{
				// Every file was cached with a nonzero ID, so all IDs come from the cache and no
				// server lookup happens.
				for(int i = 0; i < aryFilesOnServer.size(); i ++)
				{
					aryFileOnServerTemp.add(aryFilesOnServer.get(i));
					
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFilesOnServer.get(i)));
					aryFilesID.add(fiInfo.m_lFileID);
					
					assert(0 != fiInfo.m_lFileID);
				}
			}
			
			IntegerArray aryFileStatusTemp = new IntegerArray();
			BooleanArray aryFileExistTemp = new BooleanArray();
			BooleanArray aryIsFileCheckoutByMeTemp = new BooleanArray();
			
			// Only resolved files reach the server call. The merge below indexes the three temp
			// arrays in step with aryFileOnServerTemp, so they must come back in that order.
			int iGetFilesStatus = super.getFilesStatus(aryFileOnServerTemp, aryFilesID, aryFileStatusTemp, aryFileExistTemp, aryIsFileCheckoutByMeTemp, bdobCanceled, bdostrError);
			if(iGetFilesStatus!=0)
			{
				return iGetFilesStatus;
			}
			
			if(bHasFailed)
			{
				// Some lookups failed, so the temp lists are shorter than the input. Each input
				// name is matched case-insensitively against the resolved names. For example, with
				// inputs a, b, c where b failed, temp holds a and c, and output slot 2 takes temp
				// slot 1. If two names match, the last one wins, because the inner loop never
				// breaks.
				for(int i = 0; i < aryFilesOnServer.size();)
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					for(int j = 0; j < aryFileOnServerTemp.size(); j ++)
					{
						String strFileFullName = String.valueOf(aryFilesOnServer.get(i));
						if(String.valueOf(aryFileOnServerTemp.get(j)).compareToIgnoreCase(strFileFullName)==0)
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryFileStatus.set(i, aryFileStatusTemp.get(iIndexOfTemp));
						aryFileExist.set(i, aryFileExistTemp.get(iIndexOfTemp));
						aryIsFileCheckoutByMe.set(i, aryIsFileCheckoutByMeTemp.get(iIndexOfTemp));
					}
					else
					{
						// do nothing, since the value initialized is just ok for this  item
					}
					++ i;
				}
				return iGetFilesStatus;
			}
			else
			{
				// Without failures the temp lists cover every input in the same order, so the
				// outputs are rebuilt from them. They end up with exactly as many elements as the
				// server call filled.
				aryFileStatus.clear();
				aryFileExist.clear();
				aryIsFileCheckoutByMe.clear();
				for(int i = 0; i < aryFileOnServerTemp.size(); i ++)
				{
					aryFileStatus.add(aryFileStatusTemp.get(i));
					aryFileExist.add(aryFileExistTemp.get(i));
					aryIsFileCheckoutByMe.add(aryIsFileCheckoutByMeTemp.get(i));
				}
				return iGetFilesStatus;
			}
		}
	}
	
	/**
	 * Pass-through to the superclass with null assertions only. Nothing is cached here.
	 */
	@Override
	public int getAllUsers(StringArray aryAllUsers,
						   BaseDataObject bdobCanceled,
						   BaseDataObject bdostrError)
	{
		assert(null != aryAllUsers);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iGetAllUsers = super.getAllUsers(aryAllUsers, bdobCanceled, bdostrError);
		return iGetAllUsers;
	}
	
	@Override
	public int getChangeSetIDInfos(long lItemID,
								   long lChangeSetID, 
								   SVChangeSetIDInfoArray aryChangeSetID,
								   BaseDataObject bdobCanceled, 
								   BaseDataObject bdostrError)
	{
		assert(null != aryChangeSetID);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iGetChangeSetIDInfos = super.getChangeSetIDInfos(lItemID, lChangeSetID, aryChangeSetID, bdobCanceled, bdostrError);
		return iGetChangeSetIDInfos;
	}
	
	@Override
	public int changePassword(String strNewPassword,
							  BaseDataObject bdobCanceled,
							  BaseDataObject bdostrError)
	{
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		int iChangePassword = super.changePassword(strNewPassword, bdobCanceled, bdostrError);
		return iChangePassword;
	}
	
	public int branchFileAfterShare(StringArray aryFileFullNameToBranch,
			  						String strComment, 
			  						BaseDataObject bdobCanceled, 
			  						BaseDataObject bdostrError, 
			  						ItemOperateResultArray aryOperatorResult)
	{
		assert(null != aryFileFullNameToBranch);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		assert(null != aryOperatorResult);
		
		if(aryFileFullNameToBranch.size()<0)
		{
			assert(false);
			return 0;
		}
		else if(aryFileFullNameToBranch.size()==0)
		{
			return 0;
		}
		
		// One placeholder result per input name, so each index has an entry even if the server
		// call skips it.
		for(int i = 0; i < aryFileFullNameToBranch.size(); i ++)
		{
			SItemOperateResult result = new SItemOperateResult();
			aryOperatorResult.add(result);
		}

		{
			// Step 1, If the file id is zero then we should get it from server
			boolean bHasFileNotExistInCache = false;
			for(int i = 0; i < aryFileFullNameToBranch.size(); i ++)
			{
				// Same lookup trigger as in getFilesStatus. A single stale entry makes the whole
				// batch be looked up again.
				if(!m_cacheDirectory.isFileExist(String.valueOf(aryFileFullNameToBranch.get(i))) || // file is not in the cache
				   0 == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToBranch.get(i))).m_lFileID || // or the file id is not got
			       EnumItemStatus.enumPinnedFile == m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToBranch.get(i))).m_enumFileStatus)
				{
					bHasFileNotExistInCache = true;
					BaseDataObject bdoStrParent = new BaseDataObject();
					BaseDataObject bdoStrItemName = new BaseDataObject();
					analyzeSVPath(String.valueOf(aryFileFullNameToBranch.get(i)), bdoStrParent, bdoStrItemName);
					// Unlike getFilesStatus, the project chain is only created when the parent
					// project is missing.
					if(!m_cacheDirectory.isProjectExist(bdoStrParent.getStringValue())) // the file's parent project is NOT in the cache
					{
						createProjectInDirectoryCacheRecursively(bdoStrParent.getStringValue(), m_cacheDirectory);					
					}
					if(!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue()))
					{
						m_cacheDirectory.addFile(bdoStrParent.getStringValue(), bdoStrItemName.getStringValue());
					}
				}
			}
			
			boolean bHasFailed = false;
			StringArray aryFileFullNameToBranchTemp = new StringArray();
			LongArray aryFilesID = new LongArray();
			if(bHasFileNotExistInCache)
			{
				SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
				for(int i = 0; i < aryFileFullNameToBranch.size(); i ++)
				{
					SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
					svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryFileFullNameToBranch.get(i));
					svGetItemIDFromItemFullName.m_bDeleted = false;
					aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
				}
				
				int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
				if(iGetID!=0)
				{
					return iGetID;
				}
				for(int i = 0; i < aryItemIDFromItemFullName.size(); i ++)
				{
					if(0 != aryItemIDFromItemFullName.get(i).m_iResult)
					{
						// A failed lookup is recorded as a file result that carries the lookup's
						// code, name, description and ID. The server branch call never sees this
						// entry.
						SItemOperateResult result = new SItemOperateResult();
						result.m_bFile = true;
						result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
						result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
						result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
						result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;						
						aryOperatorResult.set(i, result);
						
						bHasFailed = true;
					}
					else
					{
						aryFileFullNameToBranchTemp.add(aryFileFullNameToBranch.get(i));
						
						long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
						assert(0 != lItemID);
						aryFilesID.add(lItemID);
						
						FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToBranch.get(i)));
						fiInfo.m_lFileID = lItemID;
						m_cacheDirectory.updateFileInfo(String.valueOf(aryFileFullNameToBranch.get(i)), fiInfo);						
					}
				}
			}
			else
			{
				for(int i = 0; i < aryFileFullNameToBranch.size(); i ++)
				{
					aryFileFullNameToBranchTemp.add(aryFileFullNameToBranch.get(i));
					
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToBranch.get(i)));
					aryFilesID.add(fiInfo.m_lFileID);
					
					assert(0 != fiInfo.m_lFileID);
				}
			}
			
			ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
			
			// aryOperatorResultTemp holds results only for the resolved files, so the merge below
			// must map them back by name.
			int iBranchFileAfterShare = super.branchFileAfterShare(aryFileFullNameToBranchTemp, aryFilesID, strComment, bdobCanceled, bdostrError, aryOperatorResultTemp);
			if(iBranchFileAfterShare != 0)
			{
				return iBranchFileAfterShare;
			}
			
			if(bHasFailed)
			{
				for(int i = 0; i < aryFileFullNameToBranch.size();)
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					// Results are matched by their own m_strItemFullName, case-insensitively,
					// rather than by position. The last match wins.
					for(int j = 0; j < aryOperatorResultTemp.size(); j ++)
					{
						String strFileFullName = String.valueOf(aryFileFullNameToBranch.get(i));
						SItemOperateResult result = aryOperatorResultTemp.get(j);
						if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName)==0)
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
					}
					else
					{
						// do nothing, since the value initialized is just ok for this  item
					}
					++ i;
				}
				return iBranchFileAfterShare;
			}
			else
			{
				// No lookup failed, so the server results replace the pre-filled entries
				// wholesale.
				aryOperatorResult.clear();
				for(int i = 0; i < aryOperatorResultTemp.size(); i ++)
				{
					aryOperatorResult.add(aryOperatorResultTemp.get(i));
				}
				return iBranchFileAfterShare;
			}
		}
	}
	
	public int branchProjectAfterShare(String strProjectFullNameToBranch, 
									   boolean bRecursive, 
									   String strComment, 
									   BaseDataObject bdobCanceled, 
									   BaseDataObject bdostrError)
	{
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		// Short-circuit order matters: getProjectInfo is only called for a project that is already
		// cached. A cached project with ID 0 is looked up again.
		if(!m_cacheDirectory.isProjectExist(strProjectFullNameToBranch) || // project is not in cache
		   0 == m_cacheDirectory.getProjectInfo(strProjectFullNameToBranch).m_lProjectID)	// or project id not gotten
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullNameToBranch;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID!=0)
			{
				return iGetID;
			}
			// The per-item lookup code is returned as the method's result, so a missing project is
			// reported as a failure and not as 0.
			if(0 != aryItemIDFromItemFullName.get(0).m_iResult)
			{
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else
			{
				// Write the project item in the server into directory cache
				createProjectInDirectoryCacheRecursively(strProjectFullNameToBranch, m_cacheDirectory);
				
				ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameToBranch);
				stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
				m_cacheDirectory.updateProjectInfo(strProjectFullNameToBranch, stProjectInfoCached);
			}
		}

		// Reached either with a cached ID or with one just stored above, so the ID is expected to
		// be nonzero.
		long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullNameToBranch).m_lProjectID;
		assert(0 != lProjectID);
		
		int iBranchProjectAfterShare = super.branchProjectAfterShare(strProjectFullNameToBranch, lProjectID, true, bRecursive, strComment, bdobCanceled, bdostrError);
		return iBranchProjectAfterShare;
	}
	
	public int getProjectGeneralInfo(String strProjectFullName,
									 BaseDataObject bdobDeleted,
									 BaseDataObject bdolSubProjectsNotDeleted,
									 BaseDataObject bdolSubProjectsDeleted,
									 BaseDataObject bdolFileNotDeleted,
									 BaseDataObject bdolFilesDeleted,
									 BaseDataObject bdolRemoteVersion,
									 Calendar timeRemote,
									 BaseDataObject bdostrCreateComment,
									 SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo,
									 BaseDataObject bdobCanceled,
									 BaseDataObject bdostrError)
	{
		assert(null != bdobDeleted);
		assert(null != bdolSubProjectsNotDeleted);
		assert(null != bdolSubProjectsDeleted);
		assert(null != bdolFileNotDeleted);
		assert(null != bdolFilesDeleted);
		assert(null != bdolRemoteVersion);
		assert(null != timeRemote);
		assert(null != bdostrCreateComment);
		assert(null != aryDeletedItemGeneralInfo);
		assert(null != bdobCanceled);
		assert(null != bdostrError);
		
		// Same resolve-then-cache step as in branchProjectAfterShare. The superclass call needs
		// the project ID.
		if(!m_cacheDirectory.isProjectExist(strProjectFullName) || 					// project is not in cache
		   0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID)	// project id not gotten
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			
			SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
			svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
			svGetItemIDFromItemFullName.m_bDeleted = false;
			aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			
			int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			if(iGetID!=0)
			{
				return iGetID;
			}
			// A per-item lookup failure becomes the method's return code. The output holders stay
			// unset in that case.
			if(0 != aryItemIDFromItemFullName.get(0).m_iResult)
			{
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else
			{
				// Write the project item in the server into directory cache
				createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
				
				ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
				stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
				m_cacheDirectory.updateProjectInfo(strProjectFullName, stProjectInfoCached);
			}
		}

		long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID;
		assert(0 != lProjectID);
		
		int iGetProjectGeneralInfo = super.getProjectGeneralInfo(strProjectFullName, 
																 lProjectID, 
																 bdobDeleted, 
																 bdolSubProjectsNotDeleted, 
																 bdolSubProjectsDeleted, 
																 bdolFileNotDeleted, 
																 bdolFilesDeleted, 
																 bdolRemoteVersion, 
																 timeRemote, 
																 bdostrCreateComment, 
																 aryDeletedItemGeneralInfo, 
																 bdobCanceled, 
																 bdostrError);
		return iGetProjectGeneralInfo;
	}


	/*
	 * Consults and fills the directory cache with item IDs before delegating to the base level.
	 */

    /**
     * Resolves the file's item ID through the cache, looking it up and caching it on a miss. It
     * then fetches share links by that ID.
     */
    public int getFileShareLinks(String strRemoteFileFullName, 
                                 SVFileShareLinkArray aryFileShareLink, 
                                 BaseDataObject bdobCanceled, 
                                 BaseDataObject bdostrError)
    {
        assert(aryFileShareLink != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);
        
        BaseDataObject bdostrParent = new BaseDataObject();
        BaseDataObject bdostrFileName = new BaseDataObject();
        // The parent and file name are used only when the cache must be filled.
        analyzeSVPath(strRemoteFileFullName, bdostrParent, bdostrFileName);
        
        // A cached entry is reused only if it exists, has a non-zero ID and its status is not 1.
        // If any of these fails, a fresh lookup is made.
        if(!m_cacheDirectory.isFileExist(strRemoteFileFullName)
            || 0 == m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID
            || m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile)
        {

            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
            // Only items not marked deleted are looked up here.
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            // The call result and the per-item result are separate checks. Either failure returns
            // before the cache is changed, so no zero ID is ever written.
            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            
            // The parent project chain must exist in the cache before the file can be added under
            // it.
            createProjectInDirectoryCacheRecursively(bdostrParent.getStringValue(), m_cacheDirectory);
            // The entry may already exist with a zero ID or status 1, so it is added only when
            // absent and then updated in place.
            if(!m_cacheDirectory.isFileExist(bdostrParent.getStringValue(), bdostrFileName.getStringValue()))
            {
                m_cacheDirectory.addFile(bdostrParent.getStringValue(), bdostrFileName.getStringValue());
            }
            // The entry is read by full name after being added by parent and file name, so both
            // forms must address the same entry.
            FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
            fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateFileInfo(strRemoteFileFullName, fiInfo);
        }
        // At this point the entry holds a non-zero ID, either from the cache or from the lookup
        // just made. The assertion relies on a successful lookup never yielding ID 0.
        long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
        assert(0 != lFileID);
        
        int iGetFileShareLinks = super.getFileShareLinks( strRemoteFileFullName, lFileID, aryFileShareLink, bdobCanceled, bdostrError);
        return iGetFileShareLinks;
    }

    /**
     * Resolves the project ID through the cache in the same way as for files, then fetches history
     * by item with the given filters.
     */
    public int getProjectHistoryByItem(String strProjectFullName,
                                       boolean bRecursive,
                                       StringArray aryUsers,
                                       StringArray aryFileExtensions,
                                       StringArray aryFileSubStrings,
                                       int iActionType,
                                       boolean bIncludeAnyComments,
                                       String strCommentSubString,
                                       HistoryOrderByArray aryFilterHistorySortOrderBy,
                                       HistoryArray aryProjectHistoryInfo,
                                       BaseDataObject bdobCanceled,
                                       BaseDataObject bdostrError,
                                       Calendar dateFrom,
                                       Calendar dateTo)
	{
        assert(aryUsers != null);
        assert(aryFileExtensions != null);
        assert(aryFileSubStrings != null);
        assert(aryFilterHistorySortOrderBy != null);
        assert(aryProjectHistoryInfo != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);
        assert(dateFrom != null);
        assert(dateTo != null);

        // For projects only presence and a non-zero ID are checked; there is no status check as
        // there is for files.
        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }

            // Creates the project and any missing ancestors in the cache so that the entry read
            // below exists.
            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(strProjectFullName);
        long lProjectID = prjInfo.m_lProjectID;
        assert(0 != lProjectID);
        
		int iGetProjectHistoryByItem = super.getProjectHistoryByItem( strProjectFullName, lProjectID, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		return iGetProjectHistoryByItem;
	}

    /**
     * Uses the same project ID resolution, then fetches history by version for the date range.
     */
    public int getProjectHistoryByVersion(String strProjectFullName,
                                          HistoryArray aryProjectHistoryInfo,
                                          BaseDataObject bdobCanceled,
                                          BaseDataObject bdostrError,
                                          Calendar dateFrom,
                                          Calendar dateTo)
    {
        assert(aryProjectHistoryInfo != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);
        assert(dateFrom != null);
        assert(dateTo != null);

        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(strProjectFullName);
        long lProjectID = prjInfo.m_lProjectID;
        assert(0 != lProjectID);
        
        int iGetProjectHistoryByVersion = super.getProjectHistoryByVersion( strProjectFullName, lProjectID, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
        return iGetProjectHistoryByVersion;
    }
	
    /**
     * Uses the same project ID resolution, then fetches label info for the project.
     */
    public int getProjectLabeledInfo(String strProjectFullName,
                                     SVItemLabelInfoArray aryItemLabelInfo,
                                     BaseDataObject bdobCanceled,
                                     BaseDataObject bdostrError)
    {
        assert(aryItemLabelInfo != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);

        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strProjectFullName).m_lProjectID;
        assert(0 != lProjectID);
        
        int iGetProjectLabeledInfo = super.getItemLabeledInfo( strProjectFullName, lProjectID, aryItemLabelInfo, bdobCanceled, bdostrError);
        return iGetProjectLabeledInfo;
    }


    /**
     * Uses the same file ID resolution as getFileShareLinks, then fetches label info for the file.
     */
    public int getFileLabeledInfo(String strRemoteFileFullName,
                                  SVItemLabelInfoArray aryItemLabelInfo,
                                  BaseDataObject bdobCanceled,
                                  BaseDataObject bdostrError)
    {
        assert(aryItemLabelInfo != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);
        
        BaseDataObject bdostrParent = new BaseDataObject();
        BaseDataObject bdostrFileName = new BaseDataObject();
        analyzeSVPath(strRemoteFileFullName, bdostrParent, bdostrFileName);
        
        if(!m_cacheDirectory.isFileExist(strRemoteFileFullName)
            || 0 == m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID
            || m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile)
        {

            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceled, bdostrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }
            
            createProjectInDirectoryCacheRecursively(bdostrParent.getStringValue(), m_cacheDirectory);
            if(!m_cacheDirectory.isFileExist(bdostrParent.getStringValue(), bdostrFileName.getStringValue()))
            {
                m_cacheDirectory.addFile(bdostrParent.getStringValue(), bdostrFileName.getStringValue());
            }
            FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(strRemoteFileFullName);
            fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateFileInfo(strRemoteFileFullName, fiInfo);
        }
        long lFileID = m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_lFileID;
        assert(0 != lFileID);
        
        int iGetFileLabeledInfo = super.getItemLabeledInfo(strRemoteFileFullName, lFileID, aryItemLabelInfo, bdobCanceled, bdostrError);
        return iGetFileLabeledInfo;
    }

    /**
     * Passes straight through to the base level; the cache is not used.
     */
    @Override
    public int getWebProjects(ClientWebProjectInfoArray aryWebProjects, 
                              BaseDataObject bdobCanceled, 
                              BaseDataObject bdostrError)
    {
        assert(aryWebProjects != null);
        assert(bdobCanceled != null);
        assert(bdostrError != null);

		int iGetWebProjects = super.getWebProjects(aryWebProjects, bdobCanceled, bdostrError);
		return iGetWebProjects;
	}

    /**
     * Resolves the web project's ID through the cache, then deploys by that ID.
     */
    public int webDeploy(final String strWebProjectFullName,
                         final String strDeployDestination,
                         final boolean bInputLoginFTPInfoWhenDeploying,
                         final boolean bAnonymous,
                         final String strFTPUserName,
                         final String strFTPPassword,
                         final boolean bMakeFileWritable,
                         final int ienumEOL,
                         OperateResultArray aryDeployResult,
                         final BaseDataObject bdoBCanceled,
                         BaseDataObject bdoStrError)
    {
        assert(bdoBCanceled != null);
        assert(bdoStrError != null);

        if(!m_cacheDirectory.isProjectExist(strWebProjectFullName)
            || 0 == m_cacheDirectory.getProjectInfo(strWebProjectFullName).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strWebProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdoBCanceled, bdoStrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(aryItemIDFromItemFullName.get(0).m_iResult != 0)
            {
                return aryItemIDFromItemFullName.get(0).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strWebProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = m_cacheDirectory.getProjectInfo(strWebProjectFullName);
            aStProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strWebProjectFullName, aStProjectInfoCached);
        }

        long lProjectID = m_cacheDirectory.getProjectInfo(strWebProjectFullName).m_lProjectID;
        assert(0 != lProjectID);
        
        int iWebDeploy = super.webDeploy(strWebProjectFullName, 
                                            lProjectID,
                                            true, 
                                            strDeployDestination, 
                                            bInputLoginFTPInfoWhenDeploying, 
                                            bAnonymous, 
                                            strFTPUserName, 
                                            strFTPPassword, 
                                            bMakeFileWritable, 
                                            ienumEOL, 
                                            aryDeployResult, 
                                            bdoBCanceled, 
                                            bdoStrError);
        return iWebDeploy;
    }

    /**
     * Resolves every name to an item ID in one lookup and purges the resolved ones through the
     * base level. Purged items are then dropped from the cache, and results are reported per input
     * position where possible.
     */
    public int purgeItem(final StringArray aryItemToPurge,
                         final BaseDataObject bdoBCanceled,
                         BaseDataObject bdoStrErrorString,
                         ItemOperateResultArray aryOperatorResult)
    {
        assert(aryItemToPurge != null);
        assert(bdoBCanceled != null);
        assert(bdoStrErrorString != null);
        assert(aryOperatorResult != null);

        // A negative size is treated as an error: the assertion fires and the method returns 0.
        if(aryItemToPurge.size() < 0)
        {
            assert(false);
            return 0;
        }
        
        // An empty list returns 0 without touching aryOperatorResult or calling the base level.
        if(aryItemToPurge.size() == 0)
        {
            return 0;
        }

        // One placeholder is added per input so that the set(i, ...) calls below can write each
        // result at its input's position. This assumes aryOperatorResult is empty on entry;
        // otherwise the indices shift.
        for(int i = 0; i < aryItemToPurge.size(); i++)
        {
            SItemOperateResult result = new SItemOperateResult();
            aryOperatorResult.add(result);
        }
        
        boolean bHasFailed = false;
        StringArray aryItemToPurgeTemp = new StringArray();
        LongArray aryItemIDToPurge = new LongArray();

        SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
        for(int i = 0; i < aryItemToPurge.size(); i++)
        {
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = String.valueOf(aryItemToPurge.get(i));
            // Unlike the other lookups in this class, this one sets the deleted flag to true.
            svGetItemIDFromItemFullName.m_bDeleted = true;
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
        }

        // One batched lookup covers all names. A non-zero return is passed back at once, with the
        // placeholders still in aryOperatorResult.
        int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdoBCanceled, bdoStrErrorString);
        if(iGetID != 0)
        {    
            return iGetID;
        }

        for(int i = 0; i < aryItemIDFromItemFullName.size(); i++)
        {
            // A lookup failure is recorded at the input's own index, and that item is left out of
            // the purge.
            if(aryItemIDFromItemFullName.get(i).m_iResult != 0)
            {
                SItemOperateResult result = new SItemOperateResult();
                result.m_bFile = true;
                result.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
                result.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
                result.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
                result.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;

                aryOperatorResult.set(i, result);
                
                bHasFailed = true;
                continue;
            }

            // These two lists stay parallel and hold only the names whose lookup succeeded.
            aryItemToPurgeTemp.add(aryItemToPurge.get(i));
            long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
            assert(0 != lItemID);
            aryItemIDToPurge.add(lItemID);
        }
        
        ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
        // If every lookup failed, both lists are empty, and the purge call is still made with
        // them.
        int iPurgeItems = super.purgeItem(aryItemToPurgeTemp, aryItemIDToPurge, bdoBCanceled, bdoStrErrorString, aryOperatorResultTemp);
        // Cache entries are removed only when the purge call returns 0. Otherwise the cache is
        // untouched and the output holds whatever was written before the call.
        if(iPurgeItems == 0)
        {
            if(bHasFailed)
            {
                // Some lookups failed, so purge results are matched back to input positions by
                // name. An input with no matching purge result keeps its lookup failure record or
                // its placeholder. Example: with three inputs where the second fails lookup, only
                // the first and third are purged, and their results land at indices 0 and 2.
                for(int i = 0; i < aryItemToPurge.size(); i++)
                {
                    boolean bHasReturn = false;
                    int iIndexOfTemp = -1;
                    String strItemFullName = String.valueOf(aryItemToPurge.get(i));
                    for(int j = 0; j < aryOperatorResultTemp.size(); j++)
                    {
                        SItemOperateResult result = aryOperatorResultTemp.get(j);
                        // Names match ignoring case. If several purge results match one input, the
                        // cache entry is removed for each match and the last match is the one
                        // stored.
                        if(result.m_strItemFullName.compareToIgnoreCase(strItemFullName) == 0)
                        {
                            bHasReturn = true;
                            iIndexOfTemp = j;
                            
                            if(result.m_bFile)
                            {
                                if(m_cacheDirectory.isFileExist(result.m_strItemFullName))
                                {
                                    m_cacheDirectory.deleteFile(result.m_strItemFullName);
                                }
                            }
                            else
                            {
                                if(m_cacheDirectory.isProjectExist(result.m_strItemFullName))
                                {
                                    m_cacheDirectory.deleteProject(result.m_strItemFullName);
                                }
                            }
                        }
                    }

                    if(bHasReturn)
                    {
                        aryOperatorResult.set(i, aryOperatorResultTemp.get(iIndexOfTemp));
                    }
                }
            }
            else
            {
                // With no lookup failures the placeholders are discarded. The output then takes
                // the purge results in their own order and count.
                aryOperatorResult.clear();
                for(int i = 0; i < aryOperatorResultTemp.size(); i++)
                {
                    SItemOperateResult result = aryOperatorResultTemp.get(i);
                    aryOperatorResult.add(result);
                    
                    if(result.m_bFile)
                    {
                        if(m_cacheDirectory.isFileExist(result.m_strItemFullName))
                        {
                            m_cacheDirectory.deleteFile(result.m_strItemFullName);
                        }
                    }
                    else
                    {
                        if(m_cacheDirectory.isProjectExist(result.m_strItemFullName))
                        {
                            m_cacheDirectory.deleteProject(result.m_strItemFullName);
                        }
                    }
                }
            }
        }
        
        return iPurgeItems;
    }


	// //////////Handle manage projects
	/**
	 * @brief Creates projects.
	 * @param strProjectFullNameToCreate
	 *            The name of the project to create.
	 * @param strComment
	 *            A comment for the project.
	 * @param bdobCanceled
	 *            A reference to BaseDataObject<int> that signals cancellation.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status or a description of
	 *            the error.
	 * @return It returns 0 if successful. If an error occurred, a defined error code is returned.
	 */
	public int createProjects(String strProjectFullNameToCreate,
			String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		assert bdobCanceled != null;
		assert bdostrError != null;

		BaseDataObject bdolProjectID = new BaseDataObject();
		int iCreateProjects = super.createProjectRecursively(
				strProjectFullNameToCreate, strComment, bdolProjectID,
				bdobCanceled, bdostrError);

		// /on success, mirror the new project in the directory cache
		if (iCreateProjects == 0) {
			// The cache is touched only after the server call succeeds. Missing ancestors are
			// created there too, and the new entry is then given the project ID the server
			// returned.
			createProjectInDirectoryCacheRecursively(strProjectFullNameToCreate, m_cacheDirectory);
			
			ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(strProjectFullNameToCreate);
			prjInfo.m_lProjectID = bdolProjectID.getLongValue();
			m_cacheDirectory.updateProjectInfo(strProjectFullNameToCreate, prjInfo);
		}

		return iCreateProjects;
	}

	// //////////Handle Version
	/**
	 * @brief Gets file common information.
	 * @param aryGetFilesCommonInfo
	 *            An array of SSVGetFileCommonInfo structures, each of which takes information
	 *            on a file.
	 * @param bdobCanceled
	 *            A reference to BaseDataObject<int> that signals cancellation.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status or a description of
	 *            the error.
	 * @return It returns 0 if successful. If an error occurred, a defined error code is returned.
	 * @remarks If some of the files cannot be found, check the m_iResult member of the
	 *          structures to identify the ones that failed.
	 */
	@Override
	public int getFilesCommonInfo(
			SVGetFileCommonInfoArray aryGetFilesCommonInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
		assert bdobCanceled != null;
		assert bdostrError != null;

		if (aryGetFilesCommonInfo.size() < 0) {
			assert false;
			return 0;
		}

		// An empty request returns success without contacting the server.
		if (aryGetFilesCommonInfo.size() == 0) {
			return 0;
		}

		// / make up aryGetFilesCommonInfoTemp array go to server
		boolean bHasFileNotExistInCache = false;
		for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
			SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

			// /create file if need (missing, without id, or with status 1)
			if (!m_cacheDirectory.isFileExist(commonInfo.m_strFileFullName)
					|| (0L == m_cacheDirectory
							.getFileInfo(commonInfo.m_strFileFullName).m_lFileID)
					|| (m_cacheDirectory
							.getFileInfo(commonInfo.m_strFileFullName).m_enumFileStatus == EnumItemStatus.enumPinnedFile)) {
				bHasFileNotExistInCache = true;

				BaseDataObject bdoStrParent = new BaseDataObject();
				BaseDataObject bdoStrItemName = new BaseDataObject();
				this.analyzeSVPath(commonInfo.m_strFileFullName, bdoStrParent,
						bdoStrItemName);

				// /if parent project does not exist
				if (!m_cacheDirectory.isProjectExist(bdoStrParent
						.getStringValue())) {
					this.createProjectInDirectoryCacheRecursively(
							bdoStrParent.getStringValue(), m_cacheDirectory);
				}

				// /add file if need
				if (!m_cacheDirectory.isFileExist(bdoStrParent.getStringValue(),
						bdoStrItemName.getStringValue())) {
					m_cacheDirectory.addFile(bdoStrParent.getStringValue(),
							bdoStrItemName.getStringValue());
				}
			}
		}

		// / solve the command on server
		boolean bHasFailed = false;
		SVGetFileCommonInfoArray aryGetFilesCommonInfoTemp = new SVGetFileCommonInfoArray();
		// If even one file is unknown, IDs for the whole batch are fetched from the server rather
		// than only for the missing ones. This keeps aryItemIDFromItemFullName index-aligned with
		// aryGetFilesCommonInfo, which the loop below relies on.
		if (bHasFileNotExistInCache) {
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
				SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

				SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
				svGetItemIDFromItemFullName.m_strItemFullName = commonInfo.m_strFileFullName;
				svGetItemIDFromItemFullName.m_bDeleted = false;

				aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
			}

			int iGetID = super.getItemIDFromItemFullName(
					aryItemIDFromItemFullName, bdobCanceled, bdostrError);
			// Returning here leaves the caller's array untouched; only the cache placeholders
			// added above persist.
			if (iGetID != 0) {
				return iGetID;
			}

			// /get item id OK
			for (int i = 0; i < aryItemIDFromItemFullName.size(); i++) {
				if (aryItemIDFromItemFullName.get(i).m_iResult != 0) {
					SSVGetFileCommonInfo svCommonInfo = aryGetFilesCommonInfo
							.get(i);
					svCommonInfo.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					aryGetFilesCommonInfo.set(i, svCommonInfo);

					bHasFailed = true;
				} else {
					SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo
							.get(i);
					SSVGetFileCommonInfo svGetFileCommonInfo = new SSVGetFileCommonInfo();
					svGetFileCommonInfo.m_lFileID = aryItemIDFromItemFullName
							.get(i).m_lItemID;
					svGetFileCommonInfo.m_strFileFullName = commonInfo.m_strFileFullName;
					svGetFileCommonInfo.m_bByFileID = true;
					svGetFileCommonInfo.m_lVersionNumber = commonInfo.m_lVersionNumber;
					aryGetFilesCommonInfoTemp.add(svGetFileCommonInfo);
				}
			}
		} else {
			// Every file is known here, so the cached ID is used and no lookup round trip is made.
			for (int i = 0; i < aryGetFilesCommonInfo.size(); i++) {
				SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfo.get(i);

				SSVGetFileCommonInfo svGetFileCommonInfo = new SSVGetFileCommonInfo();
				FileInfoCached fiInfo = m_cacheDirectory
						.getFileInfo(commonInfo.m_strFileFullName);
				svGetFileCommonInfo.m_lFileID = fiInfo.m_lFileID;
				svGetFileCommonInfo.m_strFileFullName = commonInfo.m_strFileFullName;
				svGetFileCommonInfo.m_bByFileID = true;
				svGetFileCommonInfo.m_lVersionNumber = commonInfo.m_lVersionNumber;
				aryGetFilesCommonInfoTemp.add(svGetFileCommonInfo);
			}
		}

		int iGetFileCommonInfo = super.getFilesCommonInfo(
				aryGetFilesCommonInfoTemp, bdobCanceled, bdostrError);

		// / solve result
		if (iGetFileCommonInfo == 0) {
			if (bHasFailed) {
				// /check and merge
				for (int i = 0; i < aryGetFilesCommonInfo.size();) {
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					String strFileFullName = aryGetFilesCommonInfo.get(i).m_strFileFullName;

					// /the last matching entry wins
					for (int j = 0; j < aryGetFilesCommonInfoTemp.size(); j++) {
						SSVGetFileCommonInfo commonInfo = aryGetFilesCommonInfoTemp
								.get(j);

						if (commonInfo.m_strFileFullName
								.compareToIgnoreCase(strFileFullName) == 0) {
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}

					if (bHasReturn) {
						aryGetFilesCommonInfo.set(i,
								aryGetFilesCommonInfoTemp.get(iIndexOfTemp));
					}

					i++;
				}

				return iGetFileCommonInfo;
			} else {
				// /change source
				aryGetFilesCommonInfo.clear();
				for (int i = 0; i < aryGetFilesCommonInfoTemp.size(); i++) {
					aryGetFilesCommonInfo.add(aryGetFilesCommonInfoTemp.get(i));
				}

				return iGetFileCommonInfo;
			}
		} else {
			return iGetFileCommonInfo;
		}
	}

	// //////////virtual functions
	@Override
	protected void onSendStatusMessage(String strMsgToSend, boolean bSuccessful) {

	}

	/**
	 * The prompt hooks at this level leave their BaseDataObject outputs untouched. Whatever value
	 * the caller preset decides how the item is handled.
	 */
	@Override
	protected void promptLeaveOrReplaceModifiedFile(
			BaseDataObject enumModifiedFileHandling,
			BaseDataObject bdobModifiedFileHandlingApplyToAllItems,
			boolean bThreeWayMerge, String strInformation) {

	}

	@Override
	protected void promptCheckinOrUndoUnchangedFile(
			BaseDataObject enumCheckinUnchangedFileHandling,
			BaseDataObject bdobCheckinUnchangedFileHandlingApplyToAllItems,
			String strInformation) {

	}

	@Override
	protected void promptUndoCheckoutChangedFile(
			BaseDataObject bdoenumUndoCheckOutChangeFileHandling,
			BaseDataObject bdobApplyToAllItem, String strInfo) {

	}

	@Override
	protected void onPercentDone(int iPercent) {

	}
	
	// //////////Override functions
	/**
	 * @brief Sets a directory as the working directory for storage.
	 * @param strTempDir
	 *            Full path to the directory to be used as the working directory.
	 */
	@Override
	public void setTempDir(String strTempDir) {
		super.setTempDir(strTempDir);
	}

	/**
	 * @brief Sets the connection type.
	 * @param enumConnectType
	 *            The connection type.
	 */
	@Override
	public void setConnectionType(int enumConnectType)
	{
		super.setConnectionType(enumConnectType);
	}
	
	/**
	 * @brief Sets option for file transfer.
	 * @param bUseCompression
	 *               <code>true</code> -- indicates that the files will be transferred in a compressed form. 
	 *               <code>false</code> -- files will be transferred in their original size.
	 * @param bUseDeltaTrans <code>true</code> -- indicates that the files will be transferred in delta form. <code>false</code> -- the file will be transferred as a whole.
	 */
	@Override
	public void setTransportationOption(boolean bUseCompression, boolean bUseDeltaTrans)
	{
		super.setTransportationOption(bUseCompression, bUseDeltaTrans);
	}
	
	/**
	 * Requests cancellation of the current operation.
	 *
	 */
	@Override
	public void requestCancel()
	{
		super.requestCancel();
	}
	/**
	 * @brief Updates information of projects.
	 * @param arySubItemTreeNode
	 *            An array of SSVItemInfo objects to take information on the current item and its
	 *            descendents, orgnized in tree structure.
	 * @param strParentProjectFullName
	 *            Full path to the directory of the parent project.
	 * @param bOnlyUnpdateOneLevelSubFiles
	 *            <code>true</code> -- only updates the subfiles of the parent project.
	 *            <code>false</code> -- also updates the sub-projects.
	 * @param bForRefresh
	 *            <code>true</code> -- updates only the direct sub-projects and adjusts their
	 *            cached sub-projects. <code>false</code> -- updates all descendant
	 *            sub-projects recursively.
	 * @param cacheDirectory
	 *            A DirectoryCache object that references the directory cache.
	 * @param bdostrError
	 *            A BaseDataObject<string> object to contain the status. It is set to
	 *            "Completed" on success, or to a description of the error.
	 * @return It returns <code>true</code> if successful.
	 */
	private boolean updateDirectoryCacheFromTreeNodeArray(
			SVItemInfoArray arySubItemTreeNode,
			String strParentProjectFullName,
			boolean bOnlyUnpdateOneLevelSubFiles, boolean bForRefresh,
			DirectoryCache cacheDirectory, BaseDataObject bdostrError) {
		// The tree array must be non-empty, with its root at index 0 standing for
		// strParentProjectFullName. The full name must end with the root's name, as "$/A/B" ends
		// with "B".
		assert ((bdostrError != null) && (arySubItemTreeNode.size() > 0));

		SSVItemInfo stItemTreeNodeRoot = arySubItemTreeNode.get(0);
		String strParentProjectName = stItemTreeNodeRoot.m_strItemName;
		assert (strParentProjectFullName.endsWith(strParentProjectName));

		// /project items must exist
		if (!cacheDirectory.isProjectExist(strParentProjectFullName)) {
			assert false;
			bdostrError.setStringValue("File or project not found");
			return false;
		}

		// /first update the parent project(root node)
		updateProjectInfoToDirectroyCacheFromTreeNode(strParentProjectFullName,
				stItemTreeNodeRoot, cacheDirectory);

		// /then update sub-projects
		updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
				strParentProjectFullName, arySubItemTreeNode,
				bOnlyUnpdateOneLevelSubFiles, 0, bForRefresh, cacheDirectory);

		bdostrError.setStringValue("Completed");
		return true;
	}

	private boolean updateProjectInfoToDirectroyCacheFromTreeNode(
			String strProjectFullName, SSVItemInfo stItemTreeNode,
			DirectoryCache cacheDirectory) {
		ProjectInfoCached infoProject = new ProjectInfoCached();
		// For an existing project, fields not set below keep their cached values. A newly added
		// project starts from a fresh ProjectInfoCached.
		if (cacheDirectory.isProjectExist(strProjectFullName)) {
			infoProject = cacheDirectory.getProjectInfo(strProjectFullName);
		} else {
			// //create it
			BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
			BaseDataObject bdostrProjectName = new BaseDataObject();
			this.analyzeSVPath(strProjectFullName,
					bdostrParentProjectFullName, bdostrProjectName);

			cacheDirectory.addProject(
					bdostrParentProjectFullName.getStringValue(),
					bdostrProjectName.getStringValue());
		}

		infoProject.m_strProjectName = stItemTreeNode.m_strItemName;
		infoProject.m_lProjectID = stItemTreeNode.m_lItemID;
		infoProject.m_lCurrentVersion = stItemTreeNode.m_lVersionNumber;
		infoProject.m_lHistoryID = stItemTreeNode.m_lHistoryID;

		cacheDirectory.updateProjectInfo(strProjectFullName, infoProject);
		return true;
	}

	private boolean updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
			String strParentProjectFullName,
			SVItemInfoArray arySubItemTreeNode,
			boolean bOnlyUnpdateOneLevelSubFiles, int nParentProjectIndex,
			boolean bForRefresh, DirectoryCache cacheDirectory) {

		updateSubFilesToDirectoryCacheFromTreeNodeArray(
				strParentProjectFullName, nParentProjectIndex,
				arySubItemTreeNode, cacheDirectory);

		if (bOnlyUnpdateOneLevelSubFiles) {
			return true;
		} else {
			SVItemInfoArray arySubProjectsTreeNode = new SVItemInfoArray(); // record
																			// sub
																			// projects
			IntegerArray arySubProjectIndex = new IntegerArray();

			// /walk the sibling chain of sub projects
			SSVItemInfo stParentItemTreeNode = arySubItemTreeNode
					.get(nParentProjectIndex);
			// Index 0 holds the root, so a link of 0 or below ends the sibling chain.
			// arySubProjectIndex keeps each child's array index so the recursion below can start
			// from that node.
			for (int nSubProjectIndex = stParentItemTreeNode.m_iFirstProjectChild; nSubProjectIndex > 0;) {
				SSVItemInfo stSubProjectTreeNode = arySubItemTreeNode
						.get(nSubProjectIndex);
				arySubProjectsTreeNode.add(stSubProjectTreeNode);
				arySubProjectIndex.add(nSubProjectIndex);
				nSubProjectIndex = stSubProjectTreeNode.m_iNext;
			}
			ProjectInfoCachedArray arySubProjectCahcedInfo = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName,
					arySubProjectCahcedInfo);
			// //delete projects for local in directory cache not in tree node
			// array
			for (int i = 0; i < arySubProjectCahcedInfo.size(); i++) {
				ProjectInfoCached infoProject = arySubProjectCahcedInfo.get(i);

				String strSubProjectName = infoProject.m_strProjectName;
				boolean bExistTreeNodeArray = false;

				// /find name in tree node array
				for (int j = 0; j < arySubProjectsTreeNode.size(); j++) {
					SSVItemInfo stItemInfo = arySubProjectsTreeNode.get(j);

					if (strSubProjectName
							.compareToIgnoreCase(stItemInfo.m_strItemName) == 0) {
						bExistTreeNodeArray = true;
						break;
					}
				}

				// /if not exist in tree node array, delete it from directory
				// cache
				if (!bExistTreeNodeArray) {
					// The separator is added only when the parent lacks a trailing slash. "$/"
					// plus "X" gives "$/X", and "$/A" plus "X" gives "$/A/X".
					cacheDirectory.deleteProject(strParentProjectFullName
							+ (strParentProjectFullName.endsWith("/") ? ""
									: "/") + strSubProjectName);
				}
			}

			// /update sub-projects one by one
			for (int k = 0; k < arySubProjectsTreeNode.size(); k++) {
				SSVItemInfo stItemTreeNode = arySubProjectsTreeNode.get(k);
				String strSubProjectFullName = strParentProjectFullName
						+ (strParentProjectFullName.endsWith("/") ? "" : "/")
						+ stItemTreeNode.m_strItemName;

				// /first update the project itself
				this.updateProjectInfoToDirectroyCacheFromTreeNode(
						strSubProjectFullName, stItemTreeNode, cacheDirectory);

				// /get sub projects in cache , judge and handle
				if (bForRefresh) {
					ProjectInfoCachedArray aryGrandProjectCahcedInfo = new ProjectInfoCachedArray();
					cacheDirectory.getSubProjectsInfo(strSubProjectFullName,
							aryGrandProjectCahcedInfo);

					if (stItemTreeNode.m_iFirstProjectChild == -1) {
						// /1. stItemTreeNode.m_iFirstProjectChild == -1
						if (aryGrandProjectCahcedInfo.size() > 0) {
							// /nothing to do in this case
						} else {
							// /add a temp project in cache to ensure folder show
							// ok in part
							cacheDirectory.addProject(strSubProjectFullName,
									TEMP_PROJECT_NAME);
							// mark the project's file list as not refreshed
							cacheDirectory
									.clearProjectFileListRefreshed(strSubProjectFullName);
						}
					} else {
						// /2. no sub files in the tree node: delete the cached
						// grand projects
						if (stItemTreeNode.m_iFirstFileChild <= 0) {
							// /delete project in directory cache one by one
							for (int iGrand = 0; iGrand < aryGrandProjectCahcedInfo
									.size(); iGrand++) {
								ProjectInfoCached grandPrjInfo = aryGrandProjectCahcedInfo
										.get(iGrand);

								cacheDirectory
										.deleteProject(strSubProjectFullName
												+ (strSubProjectFullName
														.endsWith("/") ? "" : "/")
												+ grandPrjInfo.m_strProjectName);
							}
						}
						// /3. unexpected case
						else {
							assert false;
						}
					}
				} else {
					// if not for refresh,not should take care of info in
					// directory cache
					this.updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(
							strSubProjectFullName, arySubItemTreeNode,
							bOnlyUnpdateOneLevelSubFiles,
							arySubProjectIndex.get(k), bForRefresh,
							cacheDirectory);
				}
			}

			return true;
		}
	}

	private boolean createProjectInDirectoryCacheRecursively(
			String strItemFullName, DirectoryCache cache) {
		BaseDataObject bdostrError = new BaseDataObject();
		if (!CommUtil.isProjectFullNameValid(strItemFullName, bdostrError)) {
			assert false;
			return false;
		}

		if (cache.isProjectExist(strItemFullName))
			return true;

		BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
		BaseDataObject bdostrProjectName = new BaseDataObject();

		this.analyzeSVPath(strItemFullName, bdostrParentProjectFullName,
				bdostrProjectName);

		// /create it recursively
		boolean bCreate = createProjectInDirectoryCacheRecursively(
				bdostrParentProjectFullName.getStringValue(), cache);

		if (!bCreate) {
			return false;
		}

		// /create itself
		return cache.addProject(bdostrParentProjectFullName.getStringValue(),
				bdostrProjectName.getStringValue());
	}

	// /returns true if any of the chars occurs in strSource
	private boolean findOneCaseFrom(String strSource, char[] chars) {
		int iPos = 0;

		int nLength = chars.length;

		for (int i = 0; i < nLength; i++) {

			// /find case in
			iPos += strSource.indexOf(chars[i]);
		}

		if (iPos == -nLength) {
			return false;
		} else {
			return true;
		}
	}

	private void analyzeSVPath(String strSVPathFullName,
			BaseDataObject bdostrSVParentPathFullName,
			BaseDataObject bdostrSVName) {
		assert (bdostrSVParentPathFullName != null);
		assert (bdostrSVName != null);

		// /recognize the parent directory
		if (strSVPathFullName.compareToIgnoreCase("$/") == 0) {
			bdostrSVParentPathFullName.setStringValue("$/");
			bdostrSVName.setStringValue("");
			return;
		}

		int iSep = strSVPathFullName.lastIndexOf("/");
		// A path with no slash leaves both outputs as the caller passed them.
		if (iSep == -1) {

			assert false;
			return;
		}

		String strParent = strSVPathFullName.substring(0, iSep);
		String strName = strSVPathFullName.substring(iSep + 1);

		// /to recognize
		if (strParent.compareToIgnoreCase("$") == 0) {
			strParent = "$/";
		}

		bdostrSVParentPathFullName.setStringValue(strParent);
		bdostrSVName.setStringValue(strName);
	}

	private boolean updateSubFilesToDirectoryCacheFromTreeNodeArray(
			String strProjectFullName, int nProjectIndex,
			SVItemInfoArray arySubItemTreeNode, DirectoryCache cacheDirectory) {
		SVItemInfoArray aryTreeNodeSubFiles = new SVItemInfoArray(); // record
																		// sub
																		// files
		SSVItemInfo stProjectNode = arySubItemTreeNode.get(nProjectIndex);
		for (int nFileIndex = stProjectNode.m_iFirstFileChild; nFileIndex > 0;) {
			SSVItemInfo stFileNode = arySubItemTreeNode.get(nFileIndex);
			aryTreeNodeSubFiles.add(stFileNode);
			nFileIndex = stFileNode.m_iNext;
		}

		// /get files info in directory cache for compare
		FileInfoCachedArray arySubFileCachedInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strProjectFullName,
				arySubFileCachedInfo);

		// /find checkout directory to recovery if need.
		HashMap<String, String> mapFileNameToCheckoutFolder = new HashMap<String, String>();
		for (int i = 0; i < arySubFileCachedInfo.size(); i++) {
			FileInfoCached infoFile = arySubFileCachedInfo.get(i);

			if (infoFile.m_strCheckoutDir != null
					&& (infoFile.m_strCheckoutDir
							.compareToIgnoreCase("") != 0)) {
				mapFileNameToCheckoutFolder.put(infoFile.m_strFileName,
						infoFile.m_strCheckoutDir);
			}
		}

		// /clear original and replace original file list for project
		cacheDirectory.deleteProjectFileList(strProjectFullName);

		// /adds the files into cache
		for (int k = 0; k < aryTreeNodeSubFiles.size(); k++) {
			// /add and update file
			SSVItemInfo stItemSubFile = aryTreeNodeSubFiles.get(k);
			FileInfoCached fileInfo = new FileInfoCached();

			cacheDirectory.addFile(strProjectFullName,
					stItemSubFile.m_strItemName);

			// /fill fileInfo
			fileInfo.m_strFileName = stItemSubFile.m_strItemName;
			fileInfo.m_enumFileStatus = stItemSubFile.m_enumItemStatus;
			fileInfo.m_strUser = stItemSubFile.m_strCheckoutUsers;

			// /recovery checkout dir if possible
			if (fileInfo.m_strUser.compareTo("") == 0) {
				fileInfo.m_strCheckoutDir = "";
			} else {
				String strUser = mapFileNameToCheckoutFolder
						.get(fileInfo.m_strFileName);
				if (strUser == null) {
					strUser = "";
				}

				fileInfo.m_strCheckoutDir = strUser;
			}

			fileInfo.m_timeCheckin = stItemSubFile.m_timeCheckin;
			fileInfo.m_timeRemote = stItemSubFile.m_timeModification;
			fileInfo.m_lFileID = stItemSubFile.m_lItemID;
			fileInfo.m_lCurrentVersion = stItemSubFile.m_lVersionNumber;
			fileInfo.m_lFileSize = stItemSubFile.m_lFileSize;
			fileInfo.m_bMergeable = stItemSubFile.m_bMergable;
			fileInfo.m_lHistoryID = stItemSubFile.m_lHistoryID;
			this.memcpy(fileInfo.m_strMD5, stItemSubFile.m_strMD5, 16);

			// /update fileInfo
			cacheDirectory.updateFileInfo(strProjectFullName,
					stItemSubFile.m_strItemName, fileInfo);
		}

		return true;
	}

	/**
	 * @brief Copies bytes from a source array when both arrays are long enough.
	 * @param eTo
	 *            The destination array.
	 * @param eFrom
	 *            The source array.
	 * @param nLen
	 *            Number of bytes to copy.
	 */
	private void memcpy(byte[] eTo, byte[] eFrom, int nLen) {
		// Nothing is copied unless both arrays hold at least nLen bytes. For an MD5 digest that is
		// 16 bytes.
		if ((eTo.length >= nLen) && (eFrom.length >= nLen)) {
			for (int i = 0; i < nLen; i++) {
				eTo[i] = eFrom[i];
			}
			return;
		}
		assert false;
	}
}
