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
 * Resolves repository full names to server item IDs and caches those IDs in m_cacheDirectory. It
 * then calls the SHIDELevel overloads that take an ID, so later calls for the same item skip the
 * server lookup.
 */
public class SHCacheLevel extends SHIDELevel {

    /**
     * Directory Cache.
     */
    public DirectoryCache m_cacheDirectory = new DirectoryCache();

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
     * @param bdobCanceled  If user canceled the operation, bCanceled will be
     * true; otherwise it will be false. 
     * @param bdostrError  If there is any error, strError will be the reason.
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
                || m_cacheDirectory.getFileInfo(strFileFullNameToGet).m_enumFileStatus == 1) {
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
                    || m_cacheDirectory.getFileInfo(String.valueOf(aryFilesFullNameToCheckout.get(i))).m_enumFileStatus == 1) {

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

}
