package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;

import java.util.Calendar;

/**
 * Cache level over SHIDELevel: it turns full server names into database item IDs, keeps them in
 * m_cacheDirectory, and then calls the ID-taking overloads of super. A return of 0 means success,
 * and any nonzero code from a lower level is passed back unchanged.
 */
public class SHCacheLevel extends SHIDELevel {

    /**
     * Each instance owns its own cache, so IDs resolved here stay for the life of this object and
     * are not shared with other instances.
     */
    public DirectoryCache m_cacheDirectory = new DirectoryCache();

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
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1) {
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
        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
                != 0)
            return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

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
        fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1) {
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

        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
                != 0)
            return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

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
        fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1) {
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

        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
                != 0)
            return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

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
        fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1) {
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

        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
                != 0)
            return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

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
        fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
            m_cacheDirectory.getFileInfo(strRemoteFileFullName).m_enumFileStatus == 1) {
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

        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
                != 0)
            return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;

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
        fiInfo.m_lFileID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
        if (((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult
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
        stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
}
