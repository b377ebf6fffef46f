package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;

import java.util.Calendar;

/*
 * Consults and fills the directory cache with item IDs before delegating to the base level.
 */
public class SHCacheLevel extends SHIDELevel
{
    /**
     * Maps full item names to cached project and file entries. An entry whose ID is 0 counts as
     * unresolved and triggers a lookup.
     */
    public DirectoryCache m_cacheDirectory = new DirectoryCache();

    /**
     * Resolves the file's item ID through the cache, looking it up and caching it on a miss. It
     * then fetches share links by that ID.
     */
    public int getFileShareLinks(String strRemoteFileFullName, 
                                 SVFileShareLinkArray aryFileShareLink, 
                                 BaseDataObject bdobbCanceled, 
                                 BaseDataObject bdobstrError)
    {
        assert(aryFileShareLink != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);
        
        BaseDataObject bdobstrParent = new BaseDataObject();
        BaseDataObject bdobstrFileName = new BaseDataObject();
        // The parent and file name are used only when the cache must be filled.
        analyzeSVPath(strRemoteFileFullName, bdobstrParent, bdobstrFileName);
        
        // A cached entry is reused only if it exists, has a non-zero ID and its status is not 1.
        // If any of these fails, a fresh lookup is made.
        if(!m_cacheDirectory.isFileExist(strRemoteFileFullName)
            || 0 == ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID
            || ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_enumFileStatus == 1)
        {

            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
            // Only items not marked deleted are looked up here.
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobbCanceled, bdobstrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            // The call result and the per-item result are separate checks. Either failure returns
            // before the cache is changed, so no zero ID is ever written.
            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }
            
            // The parent project chain must exist in the cache before the file can be added under
            // it.
            createProjectInDirectoryCacheRecursively(bdobstrParent.getStringValue(), m_cacheDirectory);
            // The entry may already exist with a zero ID or status 1, so it is added only when
            // absent and then updated in place.
            if(!m_cacheDirectory.isFileExist(bdobstrParent.getStringValue(), bdobstrFileName.getStringValue()))
            {
                m_cacheDirectory.addFile(bdobstrParent.getStringValue(), bdobstrFileName.getStringValue());
            }
            // The entry is read by full name after being added by parent and file name, so both
            // forms must address the same entry.
            FileInfoCached fiInfo = (FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName);
            fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateFileInfo(strRemoteFileFullName, fiInfo);
        }
        // At this point the entry holds a non-zero ID, either from the cache or from the lookup
        // just made. The assertion relies on a successful lookup never yielding ID 0.
        long lFileID = ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID;
        assert(0 != lFileID);
        
        int iGetFileShareLinks = super.getFileShareLinks( strRemoteFileFullName, lFileID, aryFileShareLink, bdobbCanceled, bdobstrError);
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
                                       BaseDataObject bdobbCanceled,
                                       BaseDataObject bdobstrError,
                                       Calendar dateFrom,
                                       Calendar dateTo)
	{
        assert(aryUsers != null);
        assert(aryFileExtensions != null);
        assert(aryFileSubStrings != null);
        assert(aryFilterHistorySortOrderBy != null);
        assert(aryProjectHistoryInfo != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);
        assert(dateFrom != null);
        assert(dateTo != null);

        // For projects only presence and a non-zero ID are checked; there is no status check as
        // there is for files.
        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName)).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobbCanceled, bdobstrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }

            // Creates the project and any missing ancestors in the cache so that the entry read
            // below exists.
            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        ProjectInfoCached prjInfo = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName);
        long lProjectID = prjInfo.m_lProjectID;
        assert(0 != lProjectID);
        
		int iGetProjectHistoryByItem = super.getProjectHistoryByItem( strProjectFullName, lProjectID, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, aryProjectHistoryInfo, bdobbCanceled, bdobstrError, dateFrom, dateTo);
		return iGetProjectHistoryByItem;
	}

    /**
     * Uses the same project ID resolution, then fetches history by version for the date range.
     */
    public int getProjectHistoryByVersion(String strProjectFullName,
                                          HistoryArray aryProjectHistoryInfo,
                                          BaseDataObject bdobbCanceled,
                                          BaseDataObject bdobstrError,
                                          Calendar dateFrom,
                                          Calendar dateTo)
    {
        assert(aryProjectHistoryInfo != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);
        assert(dateFrom != null);
        assert(dateTo != null);

        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName)).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobbCanceled, bdobstrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        ProjectInfoCached prjInfo = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName);
        long lProjectID = prjInfo.m_lProjectID;
        assert(0 != lProjectID);
        
        int iGetProjectHistoryByVersion = super.getProjectHistoryByVersion( strProjectFullName, lProjectID, aryProjectHistoryInfo, bdobbCanceled, bdobstrError, dateFrom, dateTo);
        return iGetProjectHistoryByVersion;
    }
	
    /**
     * Uses the same project ID resolution, then fetches label info for the project.
     */
    public int getProjectLabeledInfo(String strProjectFullName,
                                     SVItemLabelInfoArray aryItemLabelInfo,
                                     BaseDataObject bdobbCanceled,
                                     BaseDataObject bdobstrError)
    {
        assert(aryItemLabelInfo != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);

        if(!m_cacheDirectory.isProjectExist(strProjectFullName)
            || 0 == ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName)).m_lProjectID)
        {
            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strProjectFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobbCanceled, bdobstrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName);
            aStProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strProjectFullName, aStProjectInfoCached);
        }

        long lProjectID = ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strProjectFullName)).m_lProjectID;
        assert(0 != lProjectID);
        
        int iGetProjectLabeledInfo = super.getItemLabeledInfo( strProjectFullName, lProjectID, aryItemLabelInfo, bdobbCanceled, bdobstrError);
        return iGetProjectLabeledInfo;
    }


    /**
     * Uses the same file ID resolution as getFileShareLinks, then fetches label info for the file.
     */
    public int getFileLabeledInfo(String strRemoteFileFullName,
                                  SVItemLabelInfoArray aryItemLabelInfo,
                                  BaseDataObject bdobbCanceled,
                                  BaseDataObject bdobstrError)
    {
        assert(aryItemLabelInfo != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);
        
        BaseDataObject bdobstrParent = new BaseDataObject();
        BaseDataObject bdobstrFileName = new BaseDataObject();
        analyzeSVPath(strRemoteFileFullName, bdobstrParent, bdobstrFileName);
        
        if(!m_cacheDirectory.isFileExist(strRemoteFileFullName)
            || 0 == ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID
            || ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_enumFileStatus == 1)
        {

            SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
            SSVGetItemIDFromItemFullName svGetItemIDFromItemFullName = new SSVGetItemIDFromItemFullName();
            svGetItemIDFromItemFullName.m_strItemFullName = strRemoteFileFullName;
            svGetItemIDFromItemFullName.m_bDeleted = false;
            
            aryItemIDFromItemFullName.add(svGetItemIDFromItemFullName);
            int iGetID = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobbCanceled, bdobstrError);
            if(iGetID != 0)
            {    
                return iGetID;
            }

            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }
            
            createProjectInDirectoryCacheRecursively(bdobstrParent.getStringValue(), m_cacheDirectory);
            if(!m_cacheDirectory.isFileExist(bdobstrParent.getStringValue(), bdobstrFileName.getStringValue()))
            {
                m_cacheDirectory.addFile(bdobstrParent.getStringValue(), bdobstrFileName.getStringValue());
            }
            FileInfoCached fiInfo = (FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName);
            fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateFileInfo(strRemoteFileFullName, fiInfo);
        }
        long lFileID = ((FileInfoCached)m_cacheDirectory.getFileInfo(strRemoteFileFullName)).m_lFileID;
        assert(0 != lFileID);
        
        int iGetFileLabeledInfo = super.getItemLabeledInfo(strRemoteFileFullName, lFileID, aryItemLabelInfo, bdobbCanceled, bdobstrError);
        return iGetFileLabeledInfo;
    }

    /**
     * Passes straight through to the base level; the cache is not used.
     */
    @Override
    public int getWebProjects(ClientWebProjectInfoArray aryWebProjects, 
                              BaseDataObject bdobbCanceled, 
                              BaseDataObject bdobstrError)
    {
        assert(aryWebProjects != null);
        assert(bdobbCanceled != null);
        assert(bdobstrError != null);

		int iGetWebProjects = super.getWebProjects(aryWebProjects, bdobbCanceled, bdobstrError);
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
            || 0 == ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strWebProjectFullName)).m_lProjectID)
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

            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult != 0)
            {
                return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
            }

            createProjectInDirectoryCacheRecursively(strWebProjectFullName, m_cacheDirectory);
            ProjectInfoCached aStProjectInfoCached = (ProjectInfoCached)m_cacheDirectory.getProjectInfo(strWebProjectFullName);
            aStProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
            m_cacheDirectory.updateProjectInfo(strWebProjectFullName, aStProjectInfoCached);
        }

        long lProjectID = ((ProjectInfoCached)m_cacheDirectory.getProjectInfo(strWebProjectFullName)).m_lProjectID;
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
            if(((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult != 0)
            {
                SItemOperateResult result = new SItemOperateResult();
                result.m_bFile = true;
                result.m_iResult = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult;
                result.m_strItemFullName = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strItemFullName;
                result.m_strDescription = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strDescription;
                result.m_lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;

                aryOperatorResult.set(i, result);
                
                bHasFailed = true;
                continue;
            }

            // These two lists stay parallel and hold only the names whose lookup succeeded.
            aryItemToPurgeTemp.add((String)aryItemToPurge.get(i));
            long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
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
                        SItemOperateResult result = (SItemOperateResult)aryOperatorResultTemp.get(j);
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
                        aryOperatorResult.set(i, (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp));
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
                    SItemOperateResult result = (SItemOperateResult)aryOperatorResultTemp.get(i);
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

}
