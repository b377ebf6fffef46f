package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumItemStatus;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.SHErrorCode;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.EnumCheckinUnchangedFileHandling;
import com.talreren.sourcehero.common.operate.EnumCompareFileBy;
import com.talreren.sourcehero.common.operate.EnumModifiedFileHandling;
import com.talreren.sourcehero.common.operate.EnumSetLocalFileTime;
import com.talreren.sourcehero.common.operate.EnumUndoCheckOutChangedFileHandling;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;
import java.io.IOException;
import java.util.Collections;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import com.talreren.sourcehero.common.operate.SSVGetFile;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.security.MD5;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutByMeVersionNumber;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.operate.SSVUndoCheckoutFile;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SSVCheckoutFile;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SSVItemToPurge;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;

/**
 * Abstract: a subclass supplies onSendStatusMessage, onPercentDone and the three prompt methods.
 * The workers below call them synchronously, so a prompt must have stored the user's choice in its
 * BaseDataObject holders by the time it returns, because the very next statement reads those
 * holders to decide what happens to the current file and whether the choice is kept for the
 * remaining files.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner
{
	/**
	 * Extensions treated as mergeable text when a file's type is decided by extension. The list is
	 * emptied and handed to lowLevelLoginHosted and setRepository, and isLocalFileMergeable
	 * compares the part after the last dot against each entry, ignoring case, so entries are
	 * expected without the dot.
	 */
	private StringArray	            m_aryMergeableFileTypes;
	/**
	 * Extensions refused when adding. It is emptied and handed to the same login and repository
	 * calls as the mergeable list; isLocalFileExcluded matches it the same way, and a hit makes
	 * addFilesInner record ESH_FILETYPEEXCLUDEDBYSERVER for that file instead of sending it.
	 */
	private StringArray	            m_aryExcludedFileTypes;
    /**
     * Same limit that addFilesInner and generateTempLocalItemName write as the literal 260. Adding
     * rejects a local path of 260 characters or more, while a temp path fails only when it is
     * longer than 260.
     */
    private static final int         MAX_PATH = 260;

    /**
     * Last overall percentage computed by onOperatePercentDone; it is only used inside that
     * method, to be forwarded to onPercentDone.
     */
    private int	                    m_iHaveFinishedPercent;
	/**
	 * Upper end of the progress window set by setPercentRange; together with m_iPercentStart it
	 * defines the slice of the overall bar that the current base-class step fills.
	 */
	private int	                    m_iPercentEnd;
	/**
	 * Lower end of the progress window. Both ends start at 0, and onOperatePercentDone asserts
	 * that start and end differ, so setPercentRange must run before any base-class step reports
	 * progress.
	 */
	private int	                    m_iPercentStart;

    /**
     * Login name stored only after a successful loginIdeInner or loginHostedIdeInner.
     * isFileCheckoutByMe compares it with each name in a file's checkout-user list to recognise
     * the user's own checkouts; until a login succeeds it is the empty string.
     */
    private String                  m_strUserName;
    /**
     * Repository name stored after a successful hosted login; no other shown code reads it.
     */
    private String                  m_strDatabaseAlies;
    
    /**
     * Reserved file names. addFilesInner refuses to add a file with either name and
     * renameFileIdeInner refuses to rename to either, comparing case-insensitively and returning
     * 30017; both places write the names as literals rather than using these constants.
     */
    private static final String		SV_SCC_PROJECT_NAME = "MSSCCPRJ.SCC";
    private static final String		SV_SCC_FILE_NAME = "vssver.scc";
    
  
    /**
     * Starts with empty extension lists, an empty user name and a zeroed percent window;
     * m_stRestriction starts as a new SVRestriction and is replaced only by a successful
     * connectToHostedServerIdeInner.
     */
    public SHIDELevelInner()
    {
        m_aryMergeableFileTypes = new StringArray();
        m_aryExcludedFileTypes = new StringArray();
        m_stRestriction = new SVRestriction();
        m_iHaveFinishedPercent = 0;
        m_iPercentStart = 0;
        m_iPercentEnd = 0;
        m_strUserName = "";
        m_strDatabaseAlies = "";
    }
    
	/**
	 * Per-file working record shared by every file-level worker. Callers fill the server path,
	 * local path, ID and requested version; getFilesCommonInfoFromServer or the directory cache
	 * fill the server-side state; the workers write m_iResult and m_strDescription. Once m_iResult
	 * is non-zero, later steps skip the file and only report its description.
	 */
	private class SOperateFile
	{
		/**
		 * Server path of the file. It is relative to the target project while addFilesInner works
		 * on it and full (starting at the root) everywhere else; the sort comparator orders
		 * records by this field.
		 */
		String	m_strFileOnServer;
		String	m_strLocalFile;
		/**
		 * Server ID; 0 makes requests go by path, because the workers set m_bByFileID only when
		 * this is non-zero.
		 */
		long	m_lFileID;
		/**
		 * Version to fetch, where 0 means the latest. getFilesCommonInfoFromServer sends it and
		 * then overwrites it with the version the server reports, and undo and check-in replies
		 * overwrite it again.
		 */
		long	m_lVersionNumber;
        /**
         * Version the current user checked out, filled by getFilesCheckoutByMeVersion and left at
         * 0 by the constructor. When the server's version is higher, getFilesInner and
         * checkInFilesInner run a three-way merge before going on.
         */
        long    m_lVersionNumberCheckoutByMe;
		/**
		 * Server length of the file in bytes; the get and check-out size limits add these values
		 * up.
		 */
		long	m_lFileLength;
		int	    m_enumItemStatus;
		/**
		 * Comma-separated names of users holding a checkout. Empty means not checked out, which
		 * undo and check-in turn into a per-file error.
		 */
		String	m_strCheckoutUsers;		
		Calendar m_dateServerFileModification;	
		Calendar m_dateServerFileCheckin;	
		boolean	m_bMergeable;
		/**
		 * 16-byte MD5 digest of the server content. It is allocated here so memcpy can copy into
		 * it; comparisons read exactly 16 bytes.
		 */
		byte[]  m_strFileMD5Checksum;
		/**
		 * 0 while the file is still eligible; any other value is an error code that keeps the file
		 * out of later server calls.
		 */
		int	    m_iResult;
        String  m_strDescription;
		
		SOperateFile()
		{
            m_strFileMD5Checksum = new byte[16];
			m_strFileOnServer = "";
			m_strLocalFile = "";
			m_lFileID = 0;
			m_lVersionNumber = 0L;
			m_iResult = 0;
            m_strDescription = "";
            m_strCheckoutUsers = "";
		}
	}
	
	/**
	 * List that is also its own comparator, so Collections.sort(list, list) orders records by
	 * server path, ignoring case, with null records first. Workers sort before building requests,
	 * and every index map they build afterwards refers to positions in this sorted order.
	 */
	private class  OperateFileArray extends ArrayList<SOperateFile>
	                                 implements Comparator<SOperateFile>
	{
	    private static final long serialVersionUID = 6815246857774428410L;
	    
	    public int compare(SOperateFile e1, SOperateFile e2)
	    {
	        if ( e1 == null )
	            return -1;
	        if ( e2 == null )
	            return 1;
	        return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
	    }

	}

	/**
	 * Same self-comparing list for SSortFile, ordering by full name ignoring case; sortServerFiles
	 * uses it to reorder a name array and its ID array together.
	 */
	private class  SortFileArray extends ArrayList<SSortFile>
	                                 implements Comparator<SSortFile>
	{
	    private static final long serialVersionUID = -7621341268939755669L;
		 
	    public int compare(SSortFile e1, SSortFile e2)
	    {
	        if ( e1 == null )
	            return -1;
	        if ( e2 == null )
	            return 1;
	        return e1.m_strFileFullName.compareToIgnoreCase(e2.m_strFileFullName);
	    }

	}	
	
	/**
	 * Pairs a name with its ID so that sorting the names keeps each ID beside its own name.
	 */
	private class  SSortFile
	{
	    String m_strFileFullName;
	    long   m_lFileID;
	}
	  
	/**
	 * Batch size for getFilesInner and checkoutFilesInner. A longer list goes to the server in
	 * chunks of exactly 100 plus one remainder chunk, so 250 files become calls of 100, 100 and
	 * 50; 100 files or fewer go in one call.
	 */
	private static int _PER_GET_CHECKOUT		= 100;
	
	/**
	 * Limits from the hosted connection. Every check treats a zero count or size as no limit, and
	 * sizes are megabytes that are widened to long and multiplied by 1024 twice before comparison.
	 */
	private SVRestriction	         m_stRestriction;	

    /**
     * Loads a flat item tree from the server into cacheDirectory under strParentProjectFullName.
     * Element 0 must be the project's own node; children are reached through m_iFirstProjectChild,
     * m_iFirstFileChild and m_iNext, which are indices into the same array. The project must
     * already be cached, which is why callers run createProjectInDirectoryCacheRecursively first;
     * otherwise ESH_FILEORPROJECTNOTFOUND is returned with a message.
     */
    private int updateDirectoryCacheFromTreeNodeArray(SVItemInfoArray arySubItemTreeNode, String strParentProjectFullName, boolean bOnlyUnpdateOneLevelSubFiles, DirectoryCache cacheDirectory, BaseDataObject bdostrError)
    {
        assert( bdostrError!=null && arySubItemTreeNode.size()>0 );
        
        // update the parent project info
        SSVItemInfo stItemTreeNodeRoot = arySubItemTreeNode.get(0);
        // The root node's name must be the last part of the full name given, for example
        // "$/Src/App" with a root node named "App".
        String strParentProjectName = stItemTreeNodeRoot.m_strItemName;
        assert( strParentProjectFullName.endsWith(strParentProjectName) );

		if ( !cacheDirectory.isProjectExist(strParentProjectFullName) )
		{
		    assert ( false );
		    
		    bdostrError.setStringValue("File or project not found");
		    return ESH_FILEORPROJECTNOTFOUND;
		}
		// Refresh the project's own ID, version and history ID before its children are walked.
		updateProjectInfoToDirectroyCacheFromTreeNode(strParentProjectFullName, stItemTreeNodeRoot, cacheDirectory);    
        
        // The walk starts at index 0 because the root node is the first array element.
        updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(strParentProjectFullName, arySubItemTreeNode, bOnlyUnpdateOneLevelSubFiles, 0,cacheDirectory);
        
        bdostrError.setStringValue("Completed");
        return 0;
    }
    
    /**
     * Creates the project entry if the cache lacks it, then overwrites name, ID, current version
     * and history ID from the node. When the project was already cached its stored record is read
     * first, so fields not set here, such as m_bCloaked, keep their values; a new project starts
     * from a fresh ProjectInfoCached. Always returns true.
     */
    private boolean updateProjectInfoToDirectroyCacheFromTreeNode(String strProjectFullName, SSVItemInfo stItemTreeNode, DirectoryCache cacheDirectory)
    {
        ProjectInfoCached infoProject = new ProjectInfoCached();
        if ( cacheDirectory.isProjectExist(strProjectFullName) )
        {
            infoProject = cacheDirectory.getProjectInfo(strProjectFullName);
        }
        else
        {
            BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
            BaseDataObject bdostrProjectName           = new BaseDataObject();
            
            // addProject takes the parent and the leaf name separately, so the full name is split
            // first: "$/Src/App" becomes "$/Src" and "App".
            analyzeSVPath(strProjectFullName, bdostrParentProjectFullName, bdostrProjectName);
    
            cacheDirectory.addProject(bdostrParentProjectFullName.getStringValue(), bdostrProjectName.getStringValue());
        }
        
        infoProject.m_strProjectName   = stItemTreeNode.m_strItemName;
        infoProject.m_lProjectID       = stItemTreeNode.m_lItemID;
        infoProject.m_lCurrentVersion  = stItemTreeNode.m_lVersionNumber;
        infoProject.m_lHistoryID       = stItemTreeNode.m_lHistoryID;
        cacheDirectory.updateProjectInfo(strProjectFullName, infoProject);
        
        return true;
    }
    
    /**
     * Splits a server path at its last slash. "$/Src/a.txt" gives parent "$/Src" and name "a.txt";
     * "$/Src" gives "$", which is rewritten to the root spelling "$/". "$/" itself gives parent
     * "$/" and an empty name. A path without any slash asserts and comes back whole as both parent
     * and name.
     */
    private void analyzeSVPath(String strSVPathFullName, BaseDataObject bdostrSVParentPathFullName, BaseDataObject bdostrSVName)
    {
        assert( bdostrSVParentPathFullName!=null );
        assert( bdostrSVName!=null );
        String strParentProject = "";
        String strName = "";
        int iPos = 0;
        
        strParentProject = strSVPathFullName;
        strName = strSVPathFullName;
        iPos = strSVPathFullName.lastIndexOf('/');
        if ( iPos == -1 )
        {
            assert( false );
        }
        else
        {
            strParentProject = strParentProject.substring(0, iPos);
            strName = strName.substring(iPos+1);
        }
        bdostrSVParentPathFullName.setStringValue(strParentProject);
        bdostrSVName.setStringValue(strName);
        
		if ( bdostrSVParentPathFullName.getStringValue().compareTo("$") == 0 )
		    bdostrSVParentPathFullName.setStringValue("$/");
    }
    
    /**
     * Refreshes the files of the project at nParentProjectIndex and, unless only one level was
     * requested, mirrors its child projects: cached sub-projects whose names no longer appear
     * among the node's project children are deleted (names compared ignoring case), and each
     * remaining child is updated and visited recursively with its own array index. Always returns
     * true.
     */
    private boolean updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(String strParentProjectFullName, SVItemInfoArray arySubItemTreeNode, boolean bOnlyUnpdateOneLevelSubFiles, int nParentProjectIndex, DirectoryCache cacheDirectory)
    {    
        
        updateSubFilesToDirectoryCacheFromTreeNodeArray(strParentProjectFullName, nParentProjectIndex, arySubItemTreeNode, cacheDirectory);
        
        // One-level mode refreshes only this project's files and leaves its cached sub-projects as
        // they are.
        if( bOnlyUnpdateOneLevelSubFiles == true)
            return true;
  
        // update the sub project
        SVItemInfoArray arySubProjectsTreeNode = new SVItemInfoArray();
        // Parallel to arySubProjectsTreeNode: position k holds the array index of the k-th child,
        // which the recursion needs to find that child's own children.
        IntegerArray	arySubProjectIndex = new IntegerArray();
        
        SSVItemInfo stParentItemTreeNode = arySubItemTreeNode.get(nParentProjectIndex);
     
        // A value of 0 or less ends the chain; 0 is the root's own slot, so no child uses it.
        int nSubProjectIndex = stParentItemTreeNode.m_iFirstProjectChild;
        while( nSubProjectIndex>0 )
        {
            SSVItemInfo stSubProjectTreeNode = arySubItemTreeNode.get(nSubProjectIndex);
            arySubProjectsTreeNode.add( stSubProjectTreeNode );
            arySubProjectIndex.add(nSubProjectIndex);
            nSubProjectIndex = stSubProjectTreeNode.m_iNext;
        }
        // remove the cached sub projects that no longer exist in the tree nodes
        
        ProjectInfoCachedArray arySubProjectCahcedInfo = new ProjectInfoCachedArray();
        // The existing cached sub-projects are compared with the tree before anything is added, so
        // a project removed on the server disappears from the cache.
        cacheDirectory.getSubProjectsInfo(strParentProjectFullName, arySubProjectCahcedInfo);
        for (int i=0 ; i<arySubProjectCahcedInfo.size(); i++)
        {
            String strSubProjectName = arySubProjectCahcedInfo.get(i).m_strProjectName;
            
            boolean bExistTreeNodeArray = false;
            for(int j=0; j<arySubProjectsTreeNode.size(); j++)
            {
                SSVItemInfo stItemInfo = arySubProjectsTreeNode.get(j);
                if ( strSubProjectName.compareToIgnoreCase(stItemInfo.m_strItemName) == 0 )
                {
                    bExistTreeNodeArray = true;
                    break;
                }
            }
            
            if ( bExistTreeNodeArray == false )
            {
                // The joining adds a slash only when the parent lacks one, so both the root "$/"
                // and "$/Src" yield well-formed child names such as "$/Old" and "$/Src/Old".
                cacheDirectory.deleteProject(strParentProjectFullName+(strParentProjectFullName.endsWith("/") ? "" : "/")+strSubProjectName);
            }
        }
        
        // update sub projects
        for (int k=0; k<arySubProjectsTreeNode.size(); k++ )
		{
            // Each child is first written to the cache and then descended into, so the recursive
            // call always finds its project present.
            SSVItemInfo stItemTreeNode = arySubProjectsTreeNode.get(k);
			String strSubProjectFullName = strParentProjectFullName+(strParentProjectFullName.endsWith("/") ? "" : "/")+stItemTreeNode.m_strItemName;
            
            updateProjectInfoToDirectroyCacheFromTreeNode(strSubProjectFullName, stItemTreeNode, cacheDirectory);
           
            updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(strSubProjectFullName, 
                                                                              arySubItemTreeNode, 
                                                                              bOnlyUnpdateOneLevelSubFiles, 
                                                                              arySubProjectIndex.get(k),
                                                                              cacheDirectory);
		}
        
        return true;
    }
  	
	/**
	 * Replaces the cached file list of one project with the file nodes chained from
	 * m_iFirstFileChild. The whole list is dropped and rebuilt, so the only value carried over
	 * from old entries is each file's checkout directory, remembered by file name. Always returns
	 * true.
	 */
	private boolean updateSubFilesToDirectoryCacheFromTreeNodeArray(String strProjectFullName, int nProjectIndex, SVItemInfoArray arySubItemTreeNode, DirectoryCache cacheDirectory)
	{
	    SVItemInfoArray aryTreeNodeSubFiles = new SVItemInfoArray();
   
        SSVItemInfo stProjectNode = arySubItemTreeNode.get(nProjectIndex);     
        int nFileIndex = stProjectNode.m_iFirstFileChild;
	    while( nFileIndex>0 )
	    {
	        SSVItemInfo stFileNode = arySubItemTreeNode.get(nFileIndex);
	        aryTreeNodeSubFiles.add( stFileNode );
  
	        nFileIndex = stFileNode.m_iNext;
	    }	
		
	    // remove the files not exist which had the cache before
        FileInfoCachedArray arySubFileCachedInfo = new FileInfoCachedArray();
	    
	    // Read the old entries before deleteProjectFileList wipes them.
	    cacheDirectory.getFilesInfoInProject(strProjectFullName,arySubFileCachedInfo);
	    
        // File name to checkout directory, taken from the old entries that had one.
        HashMap<String, String> mapFileNameToCheckoutFolder = new HashMap<String, String>();
		
	    for (int i=0; i<arySubFileCachedInfo.size(); i++ )
		{   
		    FileInfoCached infoFile = arySubFileCachedInfo.get(i);
		    
		    if (infoFile.m_strCheckoutDir != "")
		    	mapFileNameToCheckoutFolder.put(infoFile.m_strFileName, infoFile.m_strCheckoutDir);
		}
		
		// From here the project's cached file list is empty; every file below is added afresh from
		// the tree nodes.
		cacheDirectory.deleteProjectFileList(strProjectFullName);
		
	    for (int k = 0; k<aryTreeNodeSubFiles.size(); k++)
		{      
	    	SSVItemInfo stItemSubFile = aryTreeNodeSubFiles.get(k);
	        
	        FileInfoCached fileInfo = new FileInfoCached();
            cacheDirectory.addFile(strProjectFullName, stItemSubFile.m_strItemName);
            fileInfo.m_strFileName	   = stItemSubFile.m_strItemName;
            fileInfo.m_enumFileStatus   = stItemSubFile.m_enumItemStatus;      
            fileInfo.m_strUser 		   = stItemSubFile.m_strCheckoutUsers;
            // A file nobody has checked out gets an empty checkout directory. For a checked-out
            // file the remembered folder is looked up, which yields null when the file had no
            // cached entry before.
            if ( fileInfo.m_strUser.compareTo("") == 0 )
            {
            	fileInfo.m_strCheckoutDir = "";
            }
            else
            {
                fileInfo.m_strCheckoutDir = mapFileNameToCheckoutFolder.get(fileInfo.m_strFileName);
            }
            fileInfo.m_timeCheckin	   = stItemSubFile.m_timeCheckin;
            fileInfo.m_timeRemote      = stItemSubFile.m_timeModification;
            fileInfo.m_lFileID		   = stItemSubFile.m_lItemID;
            fileInfo.m_lCurrentVersion = stItemSubFile.m_lVersionNumber;
            fileInfo.m_lFileSize	   = stItemSubFile.m_lFileSize;              
            fileInfo.m_bMergeable      = stItemSubFile.m_bMergable;
            fileInfo.m_lHistoryID      = stItemSubFile.m_lHistoryID;
            
            // The node's 16-byte MD5 is copied into the cached record's own array.
            memcpy(fileInfo.m_strMD5, stItemSubFile.m_strMD5, 16);
            cacheDirectory.updateFileInfo(strProjectFullName, stItemSubFile.m_strItemName, fileInfo);
		}
		   		
		return true;
	}
	
	/**
	 * Copies the first nLen bytes; both arrays must hold at least nLen elements, and every caller
	 * passes 16 for an MD5 digest.
	 */
	private void memcpy(byte[] eTo, byte[] eFrom, int nLen)
	{
	    for (int i =0; i<nLen; i++)
		{
	    	eTo[i] = eFrom[i];
		}
	}
	
	/**
	 * Splits a local path with java.io.File: the name is the last element and the parent is made
	 * absolute, so a relative "docs/a.txt" gets a parent resolved against the current working
	 * directory. A path without a parent yields an empty parent string.
	 */
	private void analyzeLocalPath(String strLocalPathFullName, BaseDataObject bdostrParentPathFullName, BaseDataObject bdostrName)
	{
	    File file = new File(strLocalPathFullName);
	    bdostrName.setStringValue(file.getName());
	    
	    if ( file.getParentFile() == null )
	        bdostrParentPathFullName.setStringValue("");
	    else
	        bdostrParentPathFullName.setStringValue(file.getParentFile().getAbsolutePath());
	}
	
	private boolean isLocalFileMergeable(String strLocalFileName, int enumFileType)
	{
		boolean bMergeable = false;
		// 0: always binary, 1: always text, otherwise decided by the file extension
		if ( enumFileType == 0 )
		    return false;
		// Any value other than 0 and 1 falls through to the extension lookup below, for example
		// "Main.JAVA" counts as mergeable when the server list holds "java".
		if ( enumFileType == 1 )
		    return true;
		
		// No dot in the name means no extension, which is treated as not mergeable.
		String strExtendedName = getFileExtendedName(strLocalFileName);
		if ( strExtendedName.compareTo("") == 0 )
			return false;
		
		for (int i=0; i<m_aryMergeableFileTypes.size(); i++)
		{
			if ( strExtendedName.compareToIgnoreCase(m_aryMergeableFileTypes.get(i)) == 0)
			{
				bMergeable = true;
				break;
			}
		}
		
		return bMergeable;
	}
	
	/**
	 * Returns the text after the last dot, so "a.tar.gz" gives "gz", while "Makefile" and "name."
	 * both give "".
	 */
	private String getFileExtendedName(String strFileName)
	{
	    int iPos = strFileName.lastIndexOf('.');
        if ( iPos == -1 )
            return "";
		else
		    return strFileName.substring(iPos+1);
	}
	
	/**
	 * Same extension match as isLocalFileMergeable, against the excluded list instead; a file with
	 * no extension is never excluded.
	 */
	private boolean isLocalFileExcluded(String strFileName)
	{
		String strExtendedName = getFileExtendedName(strFileName);
		if ( strExtendedName.compareTo("") == 0 )
			return false;
		
		boolean bMergeable = false;
		for (int i=0; i<m_aryExcludedFileTypes.size(); i++)
		{
			if ( strExtendedName.compareToIgnoreCase(m_aryExcludedFileTypes.get(i)) == 0)
			{
				bMergeable = true;
				break;
			}
		}
		
		return bMergeable;
	}
    
	/**
	 * Turns the record's relative server path into a full one under strParentProject, stripping
	 * leading slashes first. Parent "$/Src" with "/lib/a.c" gives "$/Src/lib/a.c"; parent "$/"
	 * with "a.c" gives "$/a.c". Used on rejected files so their results carry a full server name
	 * like the accepted ones.
	 */
	private void combineFileFullNameOnServer(String strParentProject, SOperateFile stOpeAddFile)
	{
		String strRelativePath = stOpeAddFile.m_strFileOnServer;

		while(strRelativePath.startsWith("/") )
		    strRelativePath = strRelativePath.substring(1, strRelativePath.length());

		String strFileFullName = strParentProject+(strParentProject.endsWith("/") ? "" : "/")+strRelativePath;
		stOpeAddFile.m_strFileOnServer = strFileFullName;
	}

	/**
	 * Sums File.length() over the paths; a path that does not exist adds 0.
	 */
	private long countTotalFilesByteSize(StringArray aryLocalFileFullName)
	{
	    long lFilesTotalSize = 0;
	    for ( int i=0; i<aryLocalFileFullName.size(); i++ )
	    {
	        File file = new File(aryLocalFileFullName.get(i));
	        lFilesTotalSize += file.length();
	    }
	    
	    return lFilesTotalSize;
	}
;

	private int addFilesInner( String strParentProject, 							// in
			long lParentProjectID,													// in
			OperateFileArray aryOpeFileToAdd,										// in, out
			StringArray aryProjectToCreateRelativePath,								// in
			boolean bUseReadOnly,													// in
			String strComment,														// in
			int enumCompareLocalFileBy,												// in
			int enumSetLocalFileTime,												// in
			boolean bRemoveLocalCopy,												// in
			LongArray aryCreatedProjectID,											// out
			BaseDataObject bdobCanceled,											// in
			BaseDataObject bdostrError,												// out
			ItemOperateResultArray aryItemOperatorResult )							// out
	{
		// Adds the records and creates the listed projects under strParentProject in one
		// base-class call. Batch limits are checked first; each file is then checked locally and
		// rejected files get a result and are left out. Accepted files are sent with the project
		// paths, results are copied back through an index map, and one success entry per created
		// project is appended to aryItemOperatorResult. Server paths go in relative and come out
		// full.
		assert( aryOpeFileToAdd != null && bdobCanceled != null && bdostrError != null ) ;
		setPercentRange( 0, 100 ) ;
		// Nothing to add and no project to create: report success without contacting the server.
		if (aryOpeFileToAdd.size() == 0 && aryProjectToCreateRelativePath.size() == 0)
		{
			bdostrError.setStringValue( "Completed" ) ;
			return 0 ;
		}
		StringArray aryLocalFileFullName = new StringArray() ;
		for( int i=0; i<aryOpeFileToAdd.size(); i++ )
			aryLocalFileFullName.add( aryOpeFileToAdd.get(i).m_strLocalFile ) ;
		// The count limit applies to the whole request before invalid files are filtered out, so
		// files rejected later still count toward it; 30029 equals ESH_RESTRICTIONADDFILECOUNT.
		if (m_stRestriction.m_iRestrictionAddFileCount != 0)
		{
			if (aryLocalFileFullName.size() > m_stRestriction.m_iRestrictionAddFileCount)
			{
				bdostrError.setStringValue( "The total number of files to add exceeds the maximum allowed number." ) ;
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return 30029 ;
			}
		}
		if (m_stRestriction.m_iRestrictionAddTotalFileSize != 0)
		{
			// The megabyte limit is widened to long before multiplying: 10 becomes 10 * 1024 *
			// 1024 = 10,485,760 bytes, measured against the local file lengths. 30030 equals
			// ESH_RESTRICTIONADDTOTALFILESIZE.
			long lRestriction = m_stRestriction.m_iRestrictionAddTotalFileSize ;
			lRestriction = lRestriction * 1024 * 1024 ;
			if (countTotalFilesByteSize( aryLocalFileFullName ) > lRestriction)
			{
				// the allowed total size m_iRestrictionAddTotalFileSize is given in MB
				bdostrError.setStringValue( "The total size of files to add exceeds the maximum allowed size." ) ;
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return 30030 ;
			}
		}

		// Sort by server path; every later index, including the keys and values of
		// mapForCopyToAll, refers to this sorted order.
		Collections.sort( aryOpeFileToAdd, aryOpeFileToAdd ) ;
		int iAddIndex ;
		int iFileIndex ;
		setPercentRange( 0, 10 ) ;

		SVAddFileArray aryRealAddFiles = new SVAddFileArray() ;
		OperateFileArray aryOpeForCopyAddResult = new OperateFileArray() ;
		// Maps a position in aryRealAddFiles and aryOpeForCopyAddResult to the record's position
		// in aryOpeFileToAdd. If files 0 and 2 pass and file 1 is rejected, the entries are 0→0
		// and 1→2.
		HashMap<Integer,Integer> mapForCopyToAll = new HashMap<Integer,Integer>() ;
		int nRealAddCount = 0 ;
		for( iFileIndex = 0; iFileIndex < aryOpeFileToAdd.size(); iFileIndex++ )
		{
			SOperateFile stOpeAddFile = aryOpeFileToAdd.get( iFileIndex ) ;
			// The literal equals MAX_PATH: a local path of 260 characters or more is rejected
			// before the file system is touched.
			if( stOpeAddFile.m_strLocalFile.length() >= 260 )
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = ESH_LOCALPATHTOOLONG ;
				stOpeAddFile.m_strDescription = "The name of the local file name " + stOpeAddFile.m_strLocalFile + " is too long" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// 查询文件是否存在
			BaseDataObject bdobLocalFileExist = new BaseDataObject() ;
			BaseDataObject bdobSameFolderExist = new BaseDataObject() ;
			// A missing path clears both flags; an existing directory sets only the folder flag,
			// so the two checks below are exclusive.
			getLocalFileExistStatus( stOpeAddFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist ) ;
			if( !bdobLocalFileExist.getBooleanValue() )
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = ESH_LOCALFILENOTFOUND ;
				stOpeAddFile.m_strDescription = "Local File " + stOpeAddFile.m_strLocalFile + " not found" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			if (bdobSameFolderExist.getBooleanValue())
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				// 30011 equals ESH_FILEORPROJECTEXISTS and is used when a folder, not a file,
				// exists at the local path.
				stOpeAddFile.m_iResult = 30011 ;
				stOpeAddFile.m_strDescription = "A folder with the name " + stOpeAddFile.m_strLocalFile + " exists,can not to add file" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// Server Exclude
			if (isLocalFileExcluded( stOpeAddFile.m_strLocalFile ))
			{
				// The exclusion check uses the server's list as loaded at login or repository
				// selection.
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = SHErrorCode.ESH_FILETYPEEXCLUDEDBYSERVER ;
				stOpeAddFile.m_strDescription = "The file type is excluded by server" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// analyze file path
			BaseDataObject bdostrLocalParent = new BaseDataObject() ;
			// Only the leaf name matters for the reserved-name and validity checks below.
			BaseDataObject bdostrLocalFileName = new BaseDataObject() ;
			analyzeLocalPath( stOpeAddFile.m_strLocalFile, bdostrLocalParent, bdostrLocalFileName ) ;
			String strLocalFileName = bdostrLocalFileName.getStringValue() ;

			// check configuration file
			if (strLocalFileName.compareToIgnoreCase("MSSCCPRJ.SCC") == 0 || strLocalFileName.compareToIgnoreCase("vssver.scc") == 0)
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				// Reserved names are refused whatever their case; 30017 equals
				// ESH_LOCALDIRECTORYCANNOTBEADDED.
				stOpeAddFile.m_iResult = 30017 ;
				if (strLocalFileName.compareToIgnoreCase("MSSCCPRJ.SCC")==0)
				{
					// ProductInfo.edition selects between two wordings of the same message; 0
					// takes the first.
					if (ProductInfo.edition == 0)
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Hosted configuration file and can not be added" ;
					else
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Standalone configuration file and can not be added" ;
				}
				else
				{
					if (ProductInfo.edition == 0)
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Hosted local cache file and can not be added" ;
					else
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Standalone local cache file and can not be added" ;
				}

				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}
						
			// isFileNameValid writes its reason into the shared bdostrError, which becomes this
			// file's description; later steps overwrite the shared holder.
			if (!CommUtil.isFileNameValid( strLocalFileName, bdostrError))
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = SHErrorCode.ESH_FILENAMEINVALID ;
				stOpeAddFile.m_strDescription = bdostrError.getStringValue() ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// push file
			SSVAddFile stAddFile = new SSVAddFile() ;
			// The relative path is sent; the record is made absolute only after the server call.
			stAddFile.m_strFileRelativePathAndNameOnServer = stOpeAddFile.m_strFileOnServer ;
			stAddFile.m_strFileFullNameInLocal = stOpeAddFile.m_strLocalFile ;
			stAddFile.m_bMergable = stOpeAddFile.m_bMergeable ;
			aryRealAddFiles.add( stAddFile ) ;
			aryOpeForCopyAddResult.add( stOpeAddFile ) ;
			// Record the slot before incrementing, so the first accepted file maps from 0.
			mapForCopyToAll.put( nRealAddCount, iFileIndex ) ;
			nRealAddCount ++ ;
		}
		// File checks take the first tenth of the bar, the server call the span up to 90.
		onPercentDone( 10 ) ;
		setPercentRange( 10, 90 ) ;

		// Projects alone are enough to call the server, so a folder whose files were all rejected
		// still creates its projects.
		if (aryRealAddFiles.size() > 0  || aryProjectToCreateRelativePath.size() > 0)
		{
			BaseDataObject bdobHaveSentAddCommandToServer = new BaseDataObject() ;
			// One Calendar is passed to addFiles and later given to setLocalFileModificationTime
			// for every added file, so all files of one call share the same time value.
			Calendar filetimeAdd = Calendar.getInstance() ;
			int iAddFileSuccess = super.addFiles( strParentProject, lParentProjectID, true,
					aryProjectToCreateRelativePath, aryRealAddFiles, strComment,
					filetimeAdd, bdobHaveSentAddCommandToServer, aryCreatedProjectID, bdobCanceled, bdostrError ) ;
			// A whole-call failure returns at once; the accepted records then keep m_iResult 0 and
			// their relative server path.
			if (iAddFileSuccess != 0)
			{
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return iAddFileSuccess ;
			}
			Calendar timeModfication ;
			for( iAddIndex = 0; iAddIndex < aryRealAddFiles.size(); iAddIndex ++ )
			{
				SSVAddFile stAddFile = aryRealAddFiles.get( iAddIndex ) ;
				// Position i of the two parallel lists describes the same file, because both were
				// filled in the same loop iteration.
				SOperateFile stOpeForCopyAddResult = aryOpeForCopyAddResult.get(iAddIndex) ;
				stOpeForCopyAddResult.m_iResult = stAddFile.m_iResult ;
				stOpeForCopyAddResult.m_strDescription = stAddFile.m_strDescription ;
				stOpeForCopyAddResult.m_lFileID = stAddFile.m_lFileID ;
				String strRelativePath = stOpeForCopyAddResult.m_strFileOnServer ;
				// Same joining as combineFileFullNameOnServer.
				while( strRelativePath.startsWith("/") )
					strRelativePath = strRelativePath.substring(1, strRelativePath.length()) ;
				String strFileFullName = strParentProject + (strParentProject.endsWith("/") ? "" : "/") + strRelativePath ; 
				stOpeForCopyAddResult.m_strFileOnServer = strFileFullName ;
				// Only files the server accepted get local changes: read-only flag, time stamp and
				// optional removal, in that order.
				if (stAddFile.m_iResult == 0)
				{
					// set file read-only
					if (bUseReadOnly)
						setFileReadonly( stOpeForCopyAddResult.m_strLocalFile, true ) ;

					// set last modified time
					timeModfication = Calendar.getInstance() ;
					getLocalFileModifiedTime( stOpeForCopyAddResult.m_strLocalFile, timeModfication ) ;
					// With compare-by-time and the current-time or check-in-time option the file
					// is stamped with filetimeAdd; other combinations leave its time alone.
					setLocalFileModificationTime( stOpeForCopyAddResult.m_strLocalFile, filetimeAdd, enumCompareLocalFileBy,
							enumSetLocalFileTime ) ;

					// remove local copy
					if (bRemoveLocalCopy)
						removeLocalFile( stOpeForCopyAddResult.m_strLocalFile ) ;
				}
				aryOpeForCopyAddResult.set( iAddIndex, stOpeForCopyAddResult ) ;
			}
			// Put each updated record back into its slot in the caller's sorted list.
			copyOperateMessage( aryOpeForCopyAddResult, aryOpeFileToAdd, mapForCopyToAll ) ;

			for( int i = 0; i < aryProjectToCreateRelativePath.size(); i++ )
			{
				SItemOperateResult stItemOperateResult = new SItemOperateResult() ;
				stItemOperateResult.m_bFile = false ;
				stItemOperateResult.m_iResult = 0 ;
				stItemOperateResult.m_strDescription = "Completed" ;
				stItemOperateResult.m_strItemFullName = strParentProject + (strParentProject.endsWith("/") ? "" : "/") + aryProjectToCreateRelativePath.get( i ) ;
				// aryCreatedProjectID must hold one ID per project path, in the same order as
				// aryProjectToCreateRelativePath.
				stItemOperateResult.m_lItemID = aryCreatedProjectID.get( i ) ;
				aryItemOperatorResult.add( stItemOperateResult ) ;
			}
		}
		// The last tenth of the bar has no work of its own; it is reported done at once.
		onPercentDone( 90 ) ;
		setPercentRange( 90, 100 ) ;
		onPercentDone( 100 ) ;
		return 0 ;
	}

	/**
	 * Sets the window that onOperatePercentDone maps into. Both ends lie in 0..100 and start must
	 * be below end; workers call it in steps such as 0-10, 10-90, 90-100 and call onPercentDone at
	 * each boundary.
	 */
	private void setPercentRange( int iPercentStart, int iPercentEnd )
	{
		assert( iPercentStart >= 0 && iPercentStart <= 100 ) ;
		assert( iPercentEnd >= 0 && iPercentEnd <= 100 ) ;
		assert( iPercentStart < iPercentEnd ) ;
		m_iPercentStart = iPercentStart ;
		m_iPercentEnd = iPercentEnd ;
	}

	/**
	 * Reports an existing non-directory path as a file and an existing directory as a folder; at
	 * most one flag ends up true.
	 */
	private void getLocalFileExistStatus( String strLocalFileFullName,								// in
			BaseDataObject bdobLocalFileExist,                                                     // out
			BaseDataObject bdobSameNameFolderExist )                                               // out
	{
			File file = new File( strLocalFileFullName ) ;
			if (!file.exists())
			{
				bdobLocalFileExist.setBooleanValue( false ) ;
				bdobSameNameFolderExist.setBooleanValue( false ) ;
			}
			else
			{
				if (file.isDirectory())
				{
					bdobSameNameFolderExist.setBooleanValue( true ) ;
					bdobLocalFileExist.setBooleanValue( false ) ;
				}
				else
				{
					bdobSameNameFolderExist.setBooleanValue( false ) ;
					bdobLocalFileExist.setBooleanValue( true ) ;
				}				
			}
	}

	/**
	 * Launches the configured external diff tool and waits for it to exit. The directory or file
	 * argument template is chosen by bDiffDir, the labels get a "Project : " or "File : " prefix,
	 * and analyzeDiffArguments substitutes the placeholders. A launch failure or interruption only
	 * produces a status message; nothing is returned to the caller.
	 */
	private void diff( String strFirstFullName, String strSecondFullName, String strLeftLabel, String strRightLabel,
			boolean bDiffDir, SDiffMergeParameters stDiffMergeParameters )
	{
		assert( stDiffMergeParameters.m_strDiffMergeTool.compareToIgnoreCase("") != 0 ) ;
		String strDiffTool = stDiffMergeParameters.m_strDiffMergeTool ;
		String strDiffDirOrFileArguments = "" ;
		String DiffTool = "%DIFFMERGE_TOOL%"; 
		String FirstDirOrFile = "" ; 
		String SecondDirOrFile = "" ;
		String FirstLabel = "%FIRST_LABEL%" ;
		String SecondLabel = "%SECOND_LABEL%" ;

		if (bDiffDir)
		{
			strDiffDirOrFileArguments = stDiffMergeParameters.m_strDiffDirArguments ;
			FirstDirOrFile = "%FIRST_DIR%" ;
			SecondDirOrFile = "%SECOND_DIR%" ;
			strLeftLabel = "Project : " + strLeftLabel ;
			strRightLabel = "Project : " +strRightLabel ;
		}
		else
		{
			strDiffDirOrFileArguments = stDiffMergeParameters.m_strDiffFileArguments ;
			FirstDirOrFile = "%FIRST_FILE%" ;
			SecondDirOrFile = "%SECOND_FILE%" ;
			strLeftLabel = "File : " + strLeftLabel ;
			strRightLabel = "File : " +strRightLabel ;
		}
		String[] args = analyzeDiffArguments( strDiffTool, strDiffDirOrFileArguments, strFirstFullName, strSecondFullName, strLeftLabel,
				strRightLabel, DiffTool, FirstDirOrFile, SecondDirOrFile, FirstLabel, SecondLabel ) ;

			try {
				// Tool output is merged with its error output and sent to this process's own
				// output.
				Process proc = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start() ;
				// Closing the tool's standard input right away means a tool that reads it sees end
				// of input instead of waiting.
				proc.getOutputStream().close() ;
				proc.waitFor() ;
			} catch (IOException e) {
				onSendStatusMessage( "The arguments for diff files or directories are invalid",false) ;
			} catch (InterruptedException e) {
				// Restore the interrupt flag so code further up the call chain can still see the
				// interruption.
				Thread.currentThread().interrupt() ;
				onSendStatusMessage( "Interrupted while waiting for the diff tool",false) ;
			}
	}

	/**
	 * Echoes the configured path into bdostrToolPath for the caller's message and reports whether
	 * anything exists there; a directory also counts as existing. It is declared to throw
	 * IOException, so callers wrap it in try/catch.
	 */
	private boolean isDiffMergeToolExist( String strdiffMergeTool, BaseDataObject bdostrToolPath )
	throws IOException
	{
		File file = new File( strdiffMergeTool ) ;
		bdostrToolPath.setStringValue( strdiffMergeTool ) ;
		return file.exists() ;
	}

	private String[] analyzeDiffArguments( String strDiffTool, String strDiffDirOrFileArguments,
			String strFirstFullName, String strSecondFullName, String strLeftLabel, String strRightLabel,
			String DiffTool, String FirstDirOrFile, String SecondDirOrFile, String FirstLabel, String SecondLabel )
	{
		// Splits the template on single spaces. In each token only the first placeholder found is
		// replaced, tried in the order tool, first item, second item, first label, second label,
		// using ReplaceString.replaceFirst. Values are inserted after the split, so a path or
		// label with spaces stays one argument; a token with two placeholders keeps the second
		// unreplaced.
		String[] args = strDiffDirOrFileArguments.split(" ") ;

		// replace the first placeholder found in each argument:
		// tool, first dir/file, second dir/file, first label, second label

		for( int i=0; i<args.length; i++ )
		{
			// Example: "%DIFFMERGE_TOOL% %FIRST_FILE% %SECOND_FILE%" with tool "/opt/tool/diff"
			// becomes the three arguments "/opt/tool/diff", the left path and the right path.
			if (args[i].indexOf( DiffTool )!= -1)
				args[i] = ReplaceString.replaceFirst( args[i], DiffTool, strDiffTool ) ;
			else if (args[i].indexOf( FirstDirOrFile ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], FirstDirOrFile, strFirstFullName ) ;
			else if (args[i].indexOf( SecondDirOrFile ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], SecondDirOrFile, strSecondFullName ) ;
			else if (args[i].indexOf( FirstLabel ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], FirstLabel, strLeftLabel ) ;
			else if (args[i].indexOf( SecondLabel ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], SecondLabel, strRightLabel ) ;
		}
		return args ;
	}

	private int diffRemoteAndRemoteFile(String strFirstFileFullName, long lFirstFileID, long lFirstFileVersionNumber, 
			String strSecondFileFullName, long lSecondFileID, long lSecondFileVersionNumber,
			SDiffMergeParameters stDiffMergeParameters, 
			int enumEOL, 
			int enumSetLocalFileTime,
			BaseDataObject bdobCompareBinaryFile, BaseDataObject bdobBinaryIdentical,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Downloads two server versions into temp files, compares them and deletes the temps. If
		// either file is not mergeable only the MD5s are compared and bdobBinaryIdentical is set;
		// otherwise the diff tool opens with the older version on the left, where version 0 counts
		// as newest. A per-file get error becomes the return value after both temps are removed.
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Show difference...", true);
		BaseDataObject bdostrFirstTempFileWithPath = new BaseDataObject();
		// nDiffIndex 0 and 1 keep the two temp names apart even for the same file and version.
		int iErr = generateTempLocalItemName(strFirstFileFullName, (int)lFirstFileVersionNumber, 0, 
			bdostrFirstTempFileWithPath, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		BaseDataObject bdostrSecondTempFileWithPath = new BaseDataObject();
		iErr =generateTempLocalItemName(strSecondFileFullName, (int)lSecondFileVersionNumber, 1, 
				bdostrSecondTempFileWithPath, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		OperateFileArray aryOpeFilesToGet = new OperateFileArray();
		SOperateFile stOpeFileToGet1 = new SOperateFile();
		stOpeFileToGet1.m_strFileOnServer = strFirstFileFullName;
		stOpeFileToGet1.m_lFileID = lFirstFileID;
		stOpeFileToGet1.m_lVersionNumber = lFirstFileVersionNumber;
		stOpeFileToGet1.m_strLocalFile = bdostrFirstTempFileWithPath.getStringValue();
		aryOpeFilesToGet.add(stOpeFileToGet1);
		SOperateFile stOpeFileToGet2 = new SOperateFile();
		stOpeFileToGet2.m_strFileOnServer = strSecondFileFullName;
		stOpeFileToGet2.m_lFileID = lSecondFileID;
		stOpeFileToGet2.m_lVersionNumber = lSecondFileVersionNumber;
		stOpeFileToGet2.m_strLocalFile = bdostrSecondTempFileWithPath.getStringValue();
		aryOpeFilesToGet.add(stOpeFileToGet2);
		// Forced checksum and replace mode mean any file left at the temp path is overwritten
		// without a prompt; common info is fetched so the MD5 and mergeable flag are filled.
		int iErrGet = getFilesInner(aryOpeFilesToGet, true, true, true, EnumCompareFileBy.enumCompareFileByChecksum, 
				enumEOL, EnumModifiedFileHandling.enumReplaceModifiedFile, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if (iErrGet != 0)
		{
			removeLocalFile(bdostrFirstTempFileWithPath.getStringValue());
			removeLocalFile(bdostrSecondTempFileWithPath.getStringValue());
			return iErrGet;
		}//other error.
		
		// getFilesInner returns 0 even when a single file failed, so each record's own result is
		// checked.
		for(int i = 0; i < aryOpeFilesToGet.size(); i++)
		{
			if (aryOpeFilesToGet.get(i).m_iResult != 0)
			{
				removeLocalFile(bdostrFirstTempFileWithPath.getStringValue());
				removeLocalFile(bdostrSecondTempFileWithPath.getStringValue());
				return aryOpeFilesToGet.get(i).m_iResult;
			}
		}
		// After getFilesInner sorts the pair by server path either file may be at index 0; only
		// order-independent checks (MD5 equality and the mergeable flags) use the records, while
		// the diff uses the temp names.
		assert(aryOpeFilesToGet.size() == 2);
		SOperateFile stOpeFileGetted1 = aryOpeFilesToGet.get(0);
		SOperateFile stOpeFileGetted2 = aryOpeFilesToGet.get(1);
		bdobCompareBinaryFile.setBooleanValue(!stOpeFileGetted1.m_bMergeable || !stOpeFileGetted2.m_bMergeable);
		
		String strLeftLabel;
		String strRightLabel;
		if(bdobCompareBinaryFile.getBooleanValue())
		{
			bdobBinaryIdentical.setBooleanValue(memcmp(stOpeFileGetted1.m_strFileMD5Checksum, stOpeFileGetted2.m_strFileMD5Checksum, 16) == 0);
		}
		else
		{
			// Version 0 stands for the latest, so it goes on the right: first 0 and second 12 show
			// the second file labelled "Version: 12" on the left and the first file unlabelled on
			// the right.
			if (lFirstFileVersionNumber == 0)
			{
				
				if (lSecondFileVersionNumber != 0)
				{
					strLeftLabel = strSecondFileFullName
						+ " Version: " + lSecondFileVersionNumber;
				}
				else
				{
					strLeftLabel = strSecondFileFullName;
				}
				strRightLabel = strFirstFileFullName;
				diff(bdostrSecondTempFileWithPath.getStringValue(), bdostrFirstTempFileWithPath.getStringValue(), 
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);	
			}
			else if (lSecondFileVersionNumber == 0)
			{
				strLeftLabel = strFirstFileFullName + " Version: "+ lFirstFileVersionNumber;
				strRightLabel = strSecondFileFullName;
				diff(bdostrFirstTempFileWithPath.getStringValue(), bdostrSecondTempFileWithPath.getStringValue(), 
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}
			else if (lFirstFileVersionNumber > lSecondFileVersionNumber)
			{
				strLeftLabel = strSecondFileFullName + " Version: " + lSecondFileVersionNumber;
				strRightLabel = strFirstFileFullName + " Version: " + lFirstFileVersionNumber;
				diff(bdostrSecondTempFileWithPath.getStringValue(), bdostrFirstTempFileWithPath.getStringValue(),  
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}
			else if (lFirstFileVersionNumber <= lSecondFileVersionNumber)
			{
				strLeftLabel = strFirstFileFullName + " Version: " + lFirstFileVersionNumber;

				strRightLabel = strSecondFileFullName + " Version: " + lSecondFileVersionNumber;
				diff(bdostrFirstTempFileWithPath.getStringValue(), bdostrSecondTempFileWithPath.getStringValue(),
						strLeftLabel, strRightLabel, false, stDiffMergeParameters);
			}						
		}
		// Temps are removed after the tool has exited, since diff waits for the process.
		removeLocalFile(bdostrFirstTempFileWithPath.getStringValue());
		removeLocalFile(bdostrSecondTempFileWithPath.getStringValue());
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Completed", true);
		return 0;
	}
	/**
	 * Returns 0 when the first nLength bytes match and 1 otherwise; it does not say which side is
	 * greater.
	 */
	private int memcmp(byte[] e1, byte[] e2, int nLength){
		for(int i = 0; i < nLength; i++){
			if(e1[i] != e2[i]){
				return 1;
			}
		}
		return 0;
	}
	/**
	 * Leaves the file writable when the caller asked for writable files or the user holds the
	 * checkout, and makes it read-only only when both are false.
	 */
	private void setFileReadonly(String strLocalFileFullName, boolean bMakeWritable, boolean bCheckoutByMe)
	{	
		boolean bFileReadonly = true;
		if (bCheckoutByMe || bMakeWritable)
		{
			bFileReadonly = false;
		}
		setFileReadonly(strLocalFileFullName, bFileReadonly);		
	}
	protected void setFileReadonly(String strLocalFileFullName, boolean bReadOnly)
	{
		//to make the file writable, recreate it from a temp copy and keep its modification time
		File fileToSet = new File(strLocalFileFullName);
		// Missing paths and directories are ignored. Read-only uses File.setReadOnly; the writable
		// branch below works by copying rather than by a flag call.
		if(fileToSet.exists() && fileToSet.isFile())
		{
			if(bReadOnly){
				fileToSet.setReadOnly();
			}else{
				try
				{
					long lTimeModification = fileToSet.lastModified();
					long lTime = System.currentTimeMillis();  
					// The temp file lives in the default temp directory; its name includes the
					// current milliseconds and createTempFile adds its own unique part.
					File fileTemp = File.createTempFile("~~~saw" + String.valueOf(lTime), ".TMP");
					copyFile(fileToSet, fileTemp);
					// A short first copy deletes the temp and gives up, leaving the original
					// untouched and still read-only.
					if (fileTemp.length() != fileToSet.length())
					{
						fileTemp.delete();
						return;
					}
					// The original is deleted and recreated, so the new file is writable; the
					// content is then copied back from the temp.
					fileToSet.delete();
					fileToSet.createNewFile();
					copyFile(fileTemp, fileToSet);
					// A short copy back leaves the temp in place and names it in a status message,
					// so the content is not lost.
					if (fileToSet.length() != fileTemp.length())
					{
						onSendStatusMessage("Could not make " + strLocalFileFullName + " writable; its contents are kept in " + fileTemp.getPath(), false);
						return;
					}
					fileTemp.delete();	
					// Restores the original modification time, which the recreate step changed, so
					// later time comparisons see the same value as before.
					fileToSet.setLastModified(lTimeModification);
				}
				catch(IOException ie)
				{			
				}
			}
		}
	}
	/**
	 * Path-based convenience wrapper for the File variant below.
	 */
	private void copyFile(String strSrc, String strDest)
	{
		File fileSrc = new File(strSrc);
		File fileDest = new File(strDest);
		
		copyFile(fileSrc, fileDest);
	}
	/**
	 * Copies in 1 MiB chunks: length / 1 MiB full reads, then one read of the remainder. A 2.5 MiB
	 * file takes two reads of 1,048,576 bytes and one of 524,288. Any exception closes both
	 * streams and is swallowed, so callers can detect failure only by comparing lengths, as
	 * setFileReadonly does.
	 */
	private void copyFile(File fileSrc, File fileDest)
	{
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			fileInputStream = new FileInputStream(fileSrc);
			fileOutputStream = new FileOutputStream(fileDest);
			int iBufferSize = 1024*1024;
			byte[] byaryBuffer = new byte[iBufferSize];
			for(int i = 0; i < (fileSrc.length()/iBufferSize); i++)
			{
				int nRead = fileInputStream.readNBytes(byaryBuffer, 0, iBufferSize);
				fileOutputStream.write(byaryBuffer, 0, nRead);			
			}	
			byaryBuffer = null;
			int iNotReadLength = (int)(fileSrc.length()%iBufferSize);
			if(iNotReadLength > 0)
			{
				byte[] byaryNotRead = new byte[iNotReadLength];
				int nRead = fileInputStream.readNBytes(byaryNotRead, 0, iNotReadLength);
				fileOutputStream.write(byaryNotRead, 0, nRead);	
				byaryNotRead = null;
			}
			try
			{
				fileInputStream.close();
				fileInputStream = null;
				fileOutputStream.close();
				fileOutputStream = null;
			}
			catch(IOException ie)
			{			
			}	
		}
		catch(Exception ioe)
		{
			try
			{
				if(fileInputStream != null)
				{
					fileInputStream.close();
				}
				if(fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch(IOException ie)
			{			
			}		
		}
	}
	public int labelItemsIdeInner(SVLabelItemArray aryLabelItem, String strLabelName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Labels the items in one base-class call after sorting them with the array as its own
		// comparator. On success each item's own result is reported; on failure only the call's
		// error text. The return is the base-class code.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Labeling items...", true);
		Collections.sort(aryLabelItem, aryLabelItem);
		int iLabelItem = super.labelItems(aryLabelItem, strLabelName, strComment, bdobCanceled, bdostrError);
		if(iLabelItem == 0)
		{
			for (int iItemIndex = 0; iItemIndex < aryLabelItem.size(); iItemIndex++)
			{
				SSVLabelItem stLableItem = aryLabelItem.get(iItemIndex);
				onSendStatusMessage("Labeling " + stLableItem.m_strItemFullName + "... : " + stLableItem.m_strDescription, stLableItem.m_iResult == 0);
			}
			
			onSendStatusMessage("Completed", true);	
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);		
		}
		return iLabelItem;	
	}
	
	/**
	 * Copies File.lastModified into the Calendar; a missing file gives 0, the start of the epoch.
	 */
	private void getLocalFileModifiedTime(String strLocalFileFullName, Calendar filetime)
	{
		File file = new File(strLocalFileFullName);
		long time = file.lastModified();
		filetime.setTimeInMillis(time);
	}

	/**
	 * Used after add and check-in: stamps the file only when comparing by time and the option is
	 * current-file-time or check-in time; every other combination leaves the file's time
	 * unchanged.
	 */
	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeCheckinOrAdd, int enumCompareFileBy, int enumSetLocalFileTime)
	{
		if (enumCompareFileBy == EnumCompareFileBy.enumCompareFileByTime && (enumSetLocalFileTime == EnumSetLocalFileTime.enumCurrentFileTime || enumSetLocalFileTime == EnumSetLocalFileTime.enumCheckinTime))
		{
			setLocalFileModificationTime(strLocalFileFullName, timeCheckinOrAdd);
		}
	}
	/**
	 * Picks the time for a fetched or checked-out file: now, the server check-in time or the
	 * server modification time. Any other option asserts and leaves the file alone.
	 */
	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeModified, Calendar timeCheckin, int enumSetLocalFileTime)
	{
		Calendar timeToSet;
		if (enumSetLocalFileTime == EnumSetLocalFileTime.enumCurrentFileTime)
			timeToSet = Calendar.getInstance();
		else if (enumSetLocalFileTime == EnumSetLocalFileTime.enumCheckinTime)
			timeToSet = timeCheckin;
		else if (enumSetLocalFileTime == EnumSetLocalFileTime.enumModificationFileTime)
			timeToSet = timeModified;
		else
		{
			assert(false);
			return;
		}
		setLocalFileModificationTime(strLocalFileFullName, timeToSet);
	}
	

	/**
	 * Writes the time directly when the file is writable. A read-only file is made writable first
	 * (which recreates it), stamped, then made read-only again.
	 */
	private void setLocalFileModificationTime(String strLocalFileFullName, Calendar timeModified)
	{
		File file = new File(strLocalFileFullName);
		boolean bCanWrite = file.canWrite();
		if (bCanWrite)
		{
			file.setLastModified(timeModified.getTimeInMillis());
		}
		else
		{
			setFileReadonly(strLocalFileFullName, false);
			file.setLastModified(timeModified.getTimeInMillis());
			file.setReadOnly();
		}
	}

	/**
	 * File.length, so a missing file gives 0.
	 */
	private long getLocalFileSize(String strLocalFileFullName)
	{
		File file = new File(strLocalFileFullName);
		return file.length();
	}
	
	/**
	 * Writes the record at position i of aryOpeFilesFrom back into aryOpeFilesTo at
	 * mapIndexFromTo.get(i). Every from-position needs a map entry, or unboxing the null Integer
	 * throws NullPointerException. The records are usually the same objects already, so this
	 * mainly guarantees each slot holds its updated record.
	 */
	private void copyOperateMessage(OperateFileArray aryOpeFilesFrom, OperateFileArray aryOpeFilesTo, HashMap<Integer, Integer> mapIndexFromTo)
	{
		assert(aryOpeFilesTo != null);		
		int nFromArraySize = aryOpeFilesFrom.size();
		for (int iFrom = 0; iFrom < nFromArraySize; iFrom++)
		{
			Integer intTo = mapIndexFromTo.get(iFrom);
			aryOpeFilesTo.set(intTo, aryOpeFilesFrom.get(iFrom));
		}
	}	
	
	/**
	 * Appends one file result per record in record order, with the record's server name, ID,
	 * result and description.
	 */
	private void copyOperateResult(OperateFileArray aryOpereateFile, ItemOperateResultArray aryOperatorResult) {
		for (int i = 0; i < aryOpereateFile.size(); i++) {
			SItemOperateResult stOperateResult = new SItemOperateResult();
			SOperateFile stOperateFile = aryOpereateFile.get(i);
			stOperateResult.m_iResult = stOperateFile.m_iResult;
			stOperateResult.m_strDescription = stOperateFile.m_strDescription;
			stOperateResult.m_bFile = true;
			stOperateResult.m_lItemID = stOperateFile.m_lFileID;
			stOperateResult.m_strItemFullName = stOperateFile.m_strFileOnServer;
			aryOperatorResult.add(stOperateResult);
		}
	}
	
	//true if any of the chars occurs in strSource (each missing char adds -1)
	private boolean findOneCaseFrom(String strSource, char[] chars)
	{
		int iPos = 0;
		for(int i = 0;i < chars.length; i++){
			iPos += strSource.indexOf( chars[i]);
		}
		if(iPos != -chars.length)
		{
			return true;			
		}
		return false;
	}
	
	/**
	 * Walks a local folder and collects what addFilesInner needs. Each folder visited, starting
	 * with strFolderFullName, becomes a project path relative to strFolderToAddParentFolder with
	 * forward slashes, and each plain file becomes a record whose server path is that folder path
	 * plus the file name. A folder with an invalid project name is reported and skipped with
	 * everything below it.
	 */
	private void findLocalFileAndLocalFolderInFolderToAdd(String strFolderFullName, String strFolderToAddParentFolder, boolean bRecursive, int enumFileType, 
			OperateFileArray aryOpeFileToAdd, StringArray aryProjectNeedToCreate)
	{
		assert(aryOpeFileToAdd != null && aryProjectNeedToCreate != null);
		// Example: adding "C:\w\site" with parent "C:\w" yields project "site", and
		// "C:\w\site\css\a.css" yields project "site/css" and file path "site/css/a.css".
		if(!new File(strFolderFullName).exists())
		{
			onSendStatusMessage("Local folder " + strFolderFullName + " does not exist", false);			
			return;			
		}
		BaseDataObject bdostrParentFolder = new BaseDataObject();
		BaseDataObject bdostrFolderToCheck = new BaseDataObject();
		analyzeLocalPath(strFolderFullName, bdostrParentFolder, bdostrFolderToCheck);
		BaseDataObject bdostrError = new BaseDataObject(); 
		if(!CommUtil.isProjectNameValid(bdostrFolderToCheck.getStringValue(), bdostrError))
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);	
			return;
		}
		// The parent prefix is removed by length, then any leading separators, so the top folder
		// becomes just its own name.
		String strRelativeProjectToCreate = strFolderFullName.substring(strFolderToAddParentFolder.length());
		while (strRelativeProjectToCreate.startsWith(File.separator) )
		{
			strRelativeProjectToCreate = strRelativeProjectToCreate.substring(1);
		}
		strRelativeProjectToCreate = strRelativeProjectToCreate.replace('\\', '/');
		aryProjectNeedToCreate.add(strRelativeProjectToCreate);
				
		File file = new File(strFolderFullName);
		// listFiles returns null on an I/O error or when the path is not a directory.
		File[] files = file.listFiles();
		
		if(files == null)
		{
			assert(false);
			return;
		}
		for(int i = 0; i < files.length; i++)
		{
			File fileSub = files[i];
			if(!fileSub.isDirectory())
			{
				SOperateFile stOpeAddFile = new SOperateFile();
				String strLocalFileFound = fileSub.getAbsolutePath();
				int nFolderLength = strFolderFullName.length();
				int nRelativeLength = nFolderLength - strFolderToAddParentFolder.length();
				// The same relative folder is computed again by length for each file, then
				// converted to forward slashes before the file name is appended.
				String strFileRelativePathAndName = strFolderFullName.substring(nFolderLength - nRelativeLength);
				strFileRelativePathAndName = strFileRelativePathAndName.replace('\\', '/');
				while(strFileRelativePathAndName.startsWith("/"))
				{
					strFileRelativePathAndName = strFileRelativePathAndName.substring(1);
				}
				strFileRelativePathAndName = strFileRelativePathAndName 
				+ (strFileRelativePathAndName.endsWith("/") ? "" : "/") + fileSub.getName();
				stOpeAddFile.m_strLocalFile = strLocalFileFound;
				stOpeAddFile.m_strFileOnServer = strFileRelativePathAndName;
				// Mergeability is decided per file from enumFileType and the server's extension
				// list.
				stOpeAddFile.m_bMergeable = isLocalFileMergeable(strLocalFileFound, enumFileType);
				aryOpeFileToAdd.add(stOpeAddFile);
			}
			else if (bRecursive)
			{
				findLocalFileAndLocalFolderInFolderToAdd(fileSub.getAbsolutePath(), strFolderToAddParentFolder, 
						bRecursive, enumFileType, aryOpeFileToAdd, aryProjectNeedToCreate);
			}
		}
	}
	private int mergeThreeFiles(SDiffMergeParameters stDiffMergeParameters,
			String strPrimaryFileFullName, String strOtherFileFullName, 
			String strWorkingFileFullName, 
			String strMergeResultFileFullName,
			String strLeftLabel, String strRightLabel, BaseDataObject bdostrError)
	{
		// Runs the external merge tool with base, theirs, yours and result paths and waits for it.
		// The tool must be an existing non-directory path, else ESH_LOCALFILENOTFOUND is returned
		// with the reason in bdostrError. Returning 0 means only that the process started and
		// exited.
		if (stDiffMergeParameters.m_strDiffMergeTool.compareToIgnoreCase("") == 0)
		{
			bdostrError.setStringValue("Merge tool not found");
			return ESH_LOCALFILENOTFOUND;
		}
		
		if (!isLocalFileExists(stDiffMergeParameters.m_strDiffMergeTool, bdostrError))
		{
			return ESH_LOCALFILENOTFOUND;
		}
		
		String[] args = analyzeMergeArguments(stDiffMergeParameters, strPrimaryFileFullName, strOtherFileFullName,		
				strWorkingFileFullName,		
				strMergeResultFileFullName,		
				strLeftLabel, strRightLabel, bdostrError);
		Runtime rt = Runtime.getRuntime();
		Process p;
		try 
		{
			// Runtime.exec with an array passes each token as one argument without a shell, so
			// placeholders replaced by paths with spaces stay whole.
			p = rt.exec(args);
			p.waitFor();
		} 
		catch (IOException e) 
		{
			// Launch or wait failures return 30008 with the message in bdostrError. The tool's
			// exit code is not read.
			onSendStatusMessage("The arguments for three-way merge are invalid", false);
			// The error holder is set here so callers can put the text into the file's
			// description.
			bdostrError.setStringValue("The arguments for three-way merge are invalid");
			return ESH_MERGEFILEFAILED;
		} 
		catch (InterruptedException e) 
		{					
			onSendStatusMessage("The arguments for three-way merge are invalid", false);
			bdostrError.setStringValue("The arguments for three-way merge are invalid");
			return ESH_MERGEFILEFAILED;
		}
		return 0;
	}
	private String[] analyzeMergeArguments(SDiffMergeParameters stDiffMergeParameters,
			String strPrimaryFileFullName, String strOtherFileFullName, 			
			String strWorkingFileFullName, 			
			String strMergeResultFileFullName,	
			String strLeftLabel, String strRightLabel, BaseDataObject bdostrError)
	{
		// Same token-wise substitution as analyzeDiffArguments, with the merge placeholders:
		// %BASE_FILE% takes strPrimaryFileFullName, %THEIRS_FILE% strOtherFileFullName,
		// %YOURS_FILE% the working file and %RESULT_FILE% the output. The callers pass the same
		// local path as yours and result, so the tool writes the merge over the working copy.
		String strMergeArgument = stDiffMergeParameters.m_strThreeWayMergeArguments;
		String[] args = strMergeArgument.split(" ");
		for(int i = 0; i < args.length; i++)
		{
			args[i] = args[i];
			if(args[i].indexOf("%DIFFMERGE_TOOL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%DIFFMERGE_TOOL%", stDiffMergeParameters.m_strDiffMergeTool); 
			}
			else if (args[i].indexOf("%BASE_FILE%") != -1 )
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%BASE_FILE%", strPrimaryFileFullName); 
			}
			else if(args[i].indexOf("%THEIRS_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%THEIRS_FILE%", strOtherFileFullName); 
			}
			else if(args[i].indexOf("%YOURS_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%YOURS_FILE%", strWorkingFileFullName); 
			}
			else if(args[i].indexOf("%RESULT_FILE%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%RESULT_FILE%", strMergeResultFileFullName); 
			}
			else if(args[i].indexOf("%FIRST_LABEL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%FIRST_LABEL%", strLeftLabel); 
			}
			else if(args[i].indexOf("%SECOND_LABEL%") != -1)
			{
				args[i] = ReplaceString.replaceFirst(args[i], "%SECOND_LABEL%", strRightLabel); 
			}
		}
		return args;
	}
	private int getFilesInner(OperateFileArray aryOpeGetFiles, 		
			boolean bForceCompareByChecksumUnderCurrentTime,
			boolean bGetFilesCommonInfo, 
			boolean bMakeWritable, 
			int enumCompareFileBy, 
			int enumEOL, 
			int enumModifiedFileHandling, 
			int enumSetLocalFileTime, 
			SDiffMergeParameters stDiffMergeParameters, 
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError)
	{
		// Full-range variant: progress of the whole get is mapped onto 0..100.
		return getFilesInner(aryOpeGetFiles, bForceCompareByChecksumUnderCurrentTime,  
				bGetFilesCommonInfo,
				bMakeWritable, enumCompareFileBy, enumEOL,  
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, 0, 100);
	}


	// use to get files and download all of them
	private int getFilesInner(final OperateFileArray aryOpeGetFiles,
			boolean bForceCompareByChecksumUnderCurrentTime,
			boolean bGetFilesCommonInfo, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
			int enumSetLocalFileTime,
			SDiffMergeParameters struDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			int iProgressRangeFrom, int iProgressRangeTo) {

		// Downloads the records to their local paths. After limit checks and sorting it can
		// refresh server info and look up the version the user checked out; each file is then
		// classified: identical copies only get their read-only state fixed, writable modified
		// copies are skipped, merged or overwritten as chosen, missing files get their folder
		// created. The rest is downloaded in batches, then flagged and stamped. The return covers
		// whole-operation failures; per-file outcomes stay in the records.
		assert (aryOpeGetFiles != null && bdobCanceled != null && bdostrError != null);

		setPercentRange(iProgressRangeFrom, iProgressRangeTo);

		final int nFileToGetCount = aryOpeGetFiles.size();
		// An empty list returns 0 without setting bdostrError.
		if (nFileToGetCount == 0)
			return 0;

		if (m_stRestriction.m_iRestrictionGetFileCount != 0
				&& aryOpeGetFiles.size() > m_stRestriction.m_iRestrictionGetFileCount) {
			bdostrError
					.setStringValue("The total number of files to get exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			// 30031 equals ESH_RESTRICTIONGETFILECOUNT.
			return 30031;
		}

		Collections.sort(aryOpeGetFiles, aryOpeGetFiles);

		// Progress split inside the caller's range: 5% for server info, up to 15% for local
		// checks, then up to 10 points before the end for downloads and the last 10 points for
		// finishing. For 0..100 that is 0-5, 5-15, 15-90, 90-100; for 50..100 integer division
		// gives 50-52, 52-57, 57-90, 90-100.
		int iRangeSize = iProgressRangeTo - iProgressRangeFrom;
		setPercentRange(iProgressRangeFrom, iProgressRangeFrom + iRangeSize
				* 5 / 100);
		// get basic information of the selected files
		if (bGetFilesCommonInfo) {
			// Fetches checkout users, status, times, MD5, length and current version for all
			// records; a failure of this call ends the whole operation with its code.
			int iErr = getFilesCommonInfoFromServer(aryOpeGetFiles, enumEOL);
			if (iErr != 0)
				return iErr;
		}

		// The total uses m_lFileLength, the server length, so without the common-info step it is
		// whatever the cache or caller filled.
		if (m_stRestriction.m_iRestrictionGetTotalFileSize != 0) {
			long lTotalFileSize = 0;
			for (int i = 0; i < aryOpeGetFiles.size(); i++) {
				lTotalFileSize += aryOpeGetFiles.get(i).m_lFileLength;
			}

			// Example: a limit of 3 gives 3 * 1024 * 1024 = 3,145,728 bytes. 30032 below equals
			// ESH_RESTRICTIONGETTOTALFILESIZE.
			long lRestriction = m_stRestriction.m_iRestrictionGetTotalFileSize * 1024L * 1024L; // restriction unit is MB.
			if (lTotalFileSize > lRestriction) {
				bdostrError
						.setStringValue("The total size of files to get exceeds the maximum allowed size.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30032;
			}
		}

		if (enumModifiedFileHandling == EnumModifiedFileHandling.enumAskModifiedFile || enumModifiedFileHandling == EnumModifiedFileHandling.enumMergeModifiedFile) {
			// get files checkout by current user online and get its version
			LongArray aryNeedsGetCheckoutByMeVersion = new LongArray();
			// Key is the position in the ID list, value the position in aryOpeGetFiles: if only
			// records 1 and 4 are the user's, the entries are 0→1 and 1→4.
			HashMap<Integer, Integer> mapCheckoutByMeItemToAllItemIndex = new HashMap<Integer, Integer>();

			int nCheckoutByMeItemIndex = 0;
			for (int iCheckoutByMeIndex = 0; iCheckoutByMeIndex < aryOpeGetFiles
					.size(); iCheckoutByMeIndex++) {
				SOperateFile stOpeGetFile = aryOpeGetFiles
						.get(iCheckoutByMeIndex);

				if (stOpeGetFile.m_iResult != 0)
					continue;

				if (isFileCheckoutByMe(stOpeGetFile.m_strCheckoutUsers,
						m_strUserName) == true) {
					aryNeedsGetCheckoutByMeVersion.add(stOpeGetFile.m_lFileID);

					// store index mapping of items under "checkout by me" vs.
					// under full set
					mapCheckoutByMeItemToAllItemIndex.put(
							nCheckoutByMeItemIndex, iCheckoutByMeIndex);

					// Only ask and merge handling can lead to a three-way merge, so only they look
					// up the checked-out version.
					++nCheckoutByMeItemIndex;
				}
			}

			if (aryNeedsGetCheckoutByMeVersion.size() > 0) {
				int iErr;
				iErr = getFilesCheckoutByMeVersion(aryOpeGetFiles,
						aryNeedsGetCheckoutByMeVersion,
						mapCheckoutByMeItemToAllItemIndex);
				if (iErr != 0)
					return iErr;
			}
		}
		// Common-info and checkout-version steps are done; the local checks below use the next
		// slice of the bar.
		onPercentDone(iProgressRangeFrom + iRangeSize * 5 / 100);
		setPercentRange(iProgressRangeFrom + iRangeSize * 5 / 100,
				iProgressRangeFrom + iRangeSize * 15 / 100);

		// loop list of get files, and check local file status
		// if modified file handling is 1 (ask),
		// prompt dialog to confirm operation on each modified writable file
		SVGetFileArray aryRealGetFile = new SVGetFileArray();
		// operation results, copied from aryRealGetFile after getFiles returns
		OperateFileArray aryOpeForCopyGetResut = new OperateFileArray();
		// map aryRealGetFile index to original one
		HashMap<Integer, Integer> mapForCopyToAll = new HashMap<Integer, Integer>();
		// Counts the files queued for download; it is the key for mapForCopyToAll.
		int nRealGetCount = 0;

		// Holds the handling for the current file. A prompt can change it, and unless
		// bdobApplyToAllItem comes back true it is reset to the caller's value before the next
		// file.
		BaseDataObject bdoenumModifiedFileHandling = new BaseDataObject();
		bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling);
		BaseDataObject bdobApplyToAllItem = new BaseDataObject();
		for (int nGetFileIndex = 0; nGetFileIndex < nFileToGetCount; ++nGetFileIndex) {
			final SOperateFile stOpeServerFiletoGet = aryOpeGetFiles
					.get(nGetFileIndex);

			// Files that already failed, for example in the common-info step, are reported and
			// left out.
			if (stOpeServerFiletoGet.m_iResult != 0) {
				onSendStatusMessage(
						"Getting " + stOpeServerFiletoGet.m_strFileOnServer
								+ " ... : "
								+ stOpeServerFiletoGet.m_strDescription, false);
				continue;
			}

			SSVGetFile stGetFile = new SSVGetFile();
			stGetFile.m_strFileFullNameInLocal = stOpeServerFiletoGet.m_strLocalFile;
			stGetFile.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
			stGetFile.m_lFileID = stOpeServerFiletoGet.m_lFileID;
			// Requests go by ID when one is known and by path otherwise.
			stGetFile.m_bByFileID = stGetFile.m_lFileID != 0 ? true : false;
			stGetFile.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumber;
			stGetFile.m_enumEOL = enumEOL;
			stGetFile.m_bMergable = stOpeServerFiletoGet.m_bMergeable;

			BaseDataObject bdobLocalFileExist = new BaseDataObject();
			BaseDataObject bdobSameNameFolderExist = new BaseDataObject();
			getLocalFileExistStatus(stOpeServerFiletoGet.m_strLocalFile,
					bdobLocalFileExist, bdobSameNameFolderExist);

			if (bdobLocalFileExist.getBooleanValue() == true) {
				// compare local file to server's version by
				// enumCompareFileBy and return compare result
				boolean bFileSameToServer = isLocalFileSameToServer(
						stOpeServerFiletoGet.m_strLocalFile, enumCompareFileBy,
						stOpeServerFiletoGet.m_strFileMD5Checksum,
						stOpeServerFiletoGet.m_dateServerFileModification,
						stOpeServerFiletoGet.m_dateServerFileCheckin,
						enumSetLocalFileTime,
						bForceCompareByChecksumUnderCurrentTime);

				// if file is same, only update its read-only status
				if (bFileSameToServer) {
					// Content already matches: only the read-only state is corrected, following
					// bMakeWritable or the user's own checkout, and nothing is downloaded.
					setFileReadonly(stOpeServerFiletoGet.m_strLocalFile,
							bMakeWritable,
							isFileCheckoutByMe(
									stOpeServerFiletoGet.m_strCheckoutUsers,
									m_strUserName));
					continue;
				}

				// A read-only copy that differs skips the handling choice and is downloaded over.
				boolean bLocalFileReadonly = isLocalFileReadOnly(stOpeServerFiletoGet.m_strLocalFile);
				if (!bLocalFileReadonly) {
					boolean bThreeWayMerge = false;
					// Merge applies only when the user holds the checkout and the server moved on
					// since: checked out at version 5 with the server at 7 sets bThreeWayMerge.
					if (isFileCheckoutByMe(
							stOpeServerFiletoGet.m_strCheckoutUsers,
							m_strUserName)
							&& (stOpeServerFiletoGet.m_lVersionNumberCheckoutByMe < stOpeServerFiletoGet.m_lVersionNumber)) {
						bThreeWayMerge = true;
					}

					if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumAskModifiedFile) {
						String strInformation = "Your working folder contains a writable and modified copy of "
								+ stOpeServerFiletoGet.m_strLocalFile;
						promptLeaveOrReplaceModifiedFile(
								bdoenumModifiedFileHandling,
								bdobApplyToAllItem, bThreeWayMerge,
								strInformation);
					}

					// Cancel in the prompt ends the operation at once; files already queued are
					// not downloaded.
					if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumAskModifiedHandlingCanceled) {
						onSendStatusMessage("Canceled", false);
						return ESH_CANCELED;
					}

					// leave modifed, apply to all item
					if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumSkipModifiedFile) {
						// Skip leaves the modified copy: no download and no result change, so the
						// record keeps m_iResult 0.
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
						continue;
					} else if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumMergeModifiedFile) {
						// merge file, apply to all item
						if (bThreeWayMerge) {
							// temp file names for the two server versions
							BaseDataObject bdostrTempFile1 = new BaseDataObject();
							// Two temp files: the first receives the server's current version, the
							// second the version the user checked out. Both names carry this
							// file's index.
							int iErr = generateTempLocalItemName(
									"GetThreeWayMergeFile1",
									0,
									nGetFileIndex,
									bdostrTempFile1, bdostrError);
							if (iErr != 0) {
								stOpeServerFiletoGet.m_iResult = iErr;
								stOpeServerFiletoGet.m_strDescription = bdostrError.getStringValue();
								onSendStatusMessage(
										"Getting "
												+ stOpeServerFiletoGet.m_strFileOnServer
												+ " ... : "
												+ bdostrError
														.getStringValue(),
										false);
								continue;
							}

							BaseDataObject bdostrTempFile2 = new BaseDataObject();
							iErr = generateTempLocalItemName(
									"GetThreeWayMergeFile2",
									1,
									nGetFileIndex,
									bdostrTempFile2, bdostrError);
							if (iErr != 0) {
								stOpeServerFiletoGet.m_iResult = iErr;
								stOpeServerFiletoGet.m_strDescription = bdostrError.getStringValue();
								onSendStatusMessage(
										"Getting "
												+ stOpeServerFiletoGet.m_strFileOnServer
												+ " ... : "
												+ bdostrError
														.getStringValue(),
										false);
								continue;
							}

							// get both server versions into temp files
							SVGetFileArray aryGetFileArrayForThreeWayMerge = new SVGetFileArray();

							// Both versions are fetched together in one base-class call with time
							// option 0, separately from the main download list.
							SSVGetFile stGetFile1 = new SSVGetFile();
							stGetFile1.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
							stGetFile1.m_lFileID = stOpeServerFiletoGet.m_lFileID;
							stGetFile1.m_bByFileID = stGetFile1.m_lFileID != 0 ? true
									: false;
							stGetFile1.m_enumEOL = enumEOL;
							stGetFile1.m_strFileFullNameInLocal = bdostrTempFile1
									.getStringValue();
							stGetFile1.m_enumModifiedFileHandling = 2;
							stGetFile1.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumber;
							aryGetFileArrayForThreeWayMerge.add(stGetFile1);

							SSVGetFile stGetFile2 = new SSVGetFile();
							stGetFile2.m_strFileFullNameOnServer = stOpeServerFiletoGet.m_strFileOnServer;
							stGetFile2.m_lFileID = stOpeServerFiletoGet.m_lFileID;
							stGetFile2.m_bByFileID = stGetFile2.m_lFileID != 0 ? true
									: false;
							stGetFile2.m_enumEOL = enumEOL;
							stGetFile2.m_strFileFullNameInLocal = bdostrTempFile2
									.getStringValue();
							stGetFile2.m_enumModifiedFileHandling = 2;
							stGetFile2.m_lVersionNumber = stOpeServerFiletoGet.m_lVersionNumberCheckoutByMe;
							aryGetFileArrayForThreeWayMerge.add(stGetFile2);

							iErr = super.getFiles(
									aryGetFileArrayForThreeWayMerge,
									0,
									bdobCanceled, bdostrError);
							if (iErr == 0
									&& bdobCanceled.getBooleanValue() == false) {
								// The working copy is made writable first so the tool can write
								// the merge result into it.
								setFileReadonly(
										stOpeServerFiletoGet.m_strLocalFile,
										false);

								String strLeftLabel = stOpeServerFiletoGet.m_strFileOnServer
										+ " Version: "
										+ stOpeServerFiletoGet.m_lVersionNumber;
								String strRightLabel = stOpeServerFiletoGet.m_strLocalFile;
								// The checked-out version is the base, the current server version
								// is theirs and the local copy is both yours and the result, so
								// the merged text replaces the working file.
								iErr = mergeThreeFiles(
										struDiffMergeParameters,
										bdostrTempFile2.getStringValue(),
										bdostrTempFile1.getStringValue(),
										stOpeServerFiletoGet.m_strLocalFile,
										stOpeServerFiletoGet.m_strLocalFile,
										strLeftLabel, strRightLabel,
										bdostrError);
								if (iErr != 0) {
									// merge failed, record the error for this file
									stOpeServerFiletoGet.m_iResult = iErr;
									// A failed merge marks only this file; the loop goes on with
									// the next one.
									stOpeServerFiletoGet.m_strDescription = bdostrError
											.getStringValue();
									onSendStatusMessage(
											"Getting "
													+ stOpeServerFiletoGet.m_strFileOnServer
													+ " ... : "
													+ bdostrError
															.getStringValue(),
											false);

									aryOpeGetFiles.set(nGetFileIndex,
											stOpeServerFiletoGet);
								}

								// Temps are removed on both merge outcomes, and the merged file is
								// not downloaded again.
								removeLocalFile(bdostrTempFile1
										.getStringValue());
								removeLocalFile(bdostrTempFile2
										.getStringValue());
								if (!bdobApplyToAllItem
										.getBooleanValue())
									bdoenumModifiedFileHandling
											.setIntValue(enumModifiedFileHandling);
								continue;
							} else {
								// cannot get file
								removeLocalFile(bdostrTempFile1.getStringValue());
								removeLocalFile(bdostrTempFile2.getStringValue());
								stOpeServerFiletoGet.m_iResult = iErr;
								stOpeServerFiletoGet.m_strDescription = bdostrError
										.getStringValue();
								onSendStatusMessage(
										bdostrError.getStringValue(), false);

								aryOpeGetFiles.set(nGetFileIndex,
										stOpeServerFiletoGet);
								return iErr;
							}
						}
						// Merge chosen but not applicable (not the user's checkout, or no newer
						// server version): the local copy is left unchanged and not downloaded.
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
						continue;
					} else {
						// continue to get files
						stGetFile.m_enumModifiedFileHandling = enumModifiedFileHandling;

						// overwrite file, apply to all item
						if (!bdobApplyToAllItem.getBooleanValue())
							bdoenumModifiedFileHandling
									.setIntValue(enumModifiedFileHandling);
					}
				}

				// local file differs from server, will go to get it

			} else {

				// local file does not exist

				// check if has same name folder under same parent path
				if (bdobSameNameFolderExist.getBooleanValue() == true) {
					// has same name folder, cannot get it
					String strError = "Getting "
							+ stOpeServerFiletoGet.m_strFileOnServer
							+ " ... : A directory with the name "
							+ stOpeServerFiletoGet.m_strLocalFile + " exists";
					// A directory in the way marks the file with ESH_LOCALDIRECTORYEXISTS; the
					// loop continues.
					onSendStatusMessage(strError, false);
					stOpeServerFiletoGet.m_iResult = ESH_LOCALDIRECTORYEXISTS;
					stOpeServerFiletoGet.m_strDescription = "A directory with the name "
							+ stOpeServerFiletoGet.m_strLocalFile + " exists";
					continue;
				}

				// check if parent folder exist
				BaseDataObject bdostrLocalParentFolder = new BaseDataObject();
				// Only the parent folder is needed; the name part is not used.
				BaseDataObject bdostrLocalFileName = new BaseDataObject();
				analyzeLocalPath(stOpeServerFiletoGet.m_strLocalFile,
						bdostrLocalParentFolder, bdostrLocalFileName);

				String strLocalParentFolder = bdostrLocalParentFolder
						.getStringValue();

				// if parent folder does not exist, we will create it
				if (!createLocalFolderRecursively(strLocalParentFolder)) {
					// The missing parent folder, with any missing levels above it, is created;
					// failure stops the whole operation.
					onSendStatusMessage("Getting "
							+ stOpeServerFiletoGet.m_strFileOnServer
							+ " ... : Failed to create Folder "
							+ strLocalParentFolder, false);
					return ESH_CREATELOCALDIRECTORYFAILED;
				}
			}

			// Queue the file for download and remember its slot in aryOpeGetFiles.
			aryRealGetFile.add(stGetFile);
			aryOpeForCopyGetResut.add(stOpeServerFiletoGet);
			mapForCopyToAll.put(nRealGetCount, nGetFileIndex);
			++nRealGetCount;
			// Without apply-to-all the handling goes back to the caller's value for the next file.
			if (!bdobApplyToAllItem.getBooleanValue())
				bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling);
		}

		onPercentDone(iProgressRangeFrom + iRangeSize * 15 / 100);
		setPercentRange(iProgressRangeFrom + iRangeSize * 15 / 100,
				iProgressRangeFrom + iRangeSize - 10);

		// if any file can be got, then get it
		if (aryRealGetFile.size() > 0) {
			int iGet = 0;
			// Lists longer than _PER_GET_CHECKOUT are fetched in chunks, each with a share of the
			// progress proportional to its size. For range 0..100 and 250 files the download span
			// is 85 - 10 = 75 points, 0.3 per file, so the chunks cover 15-45, 45-75 and the
			// 50-file remainder 75-90.
			if (aryRealGetFile.size() > _PER_GET_CHECKOUT) {
				int iProgressRangeFromTemp = iProgressRangeFrom + iRangeSize
						* 15 / 100;
				int iProgressSizeTemp = iRangeSize * 85 / 100 - 10;
				double dPerFileSize = (double) iProgressSizeTemp
						/ (double) (aryRealGetFile.size());
				SVGetFileArray ary = new SVGetFileArray();
				int index = 0;
				for (int i = 0; i < aryRealGetFile.size(); i++) {
					SSVGetFile stGet = aryRealGetFile.get(i);
					ary.add(stGet);
					if (ary.size() == _PER_GET_CHECKOUT) {
						int iProgressRangeToTemp = (int) (iProgressRangeFromTemp + _PER_GET_CHECKOUT
								* dPerFileSize);
						setPercentRange(iProgressRangeFromTemp,
								iProgressRangeToTemp);
						iProgressRangeFromTemp = iProgressRangeToTemp;

						iGet = super.getFiles(ary,
								enumSetLocalFileTime,
								bdobCanceled, bdostrError);
						if (iGet != 0
								|| bdobCanceled.getBooleanValue()) {
							onSendStatusMessage(bdostrError.getStringValue(),
									false);
							return iGet;
						} else {
							for (int j = 0; j < ary.size(); j++) {
								// Results of chunk k are written back at k * 100 + j, keeping
								// aryRealGetFile in the same order as aryOpeForCopyGetResut.
								aryRealGetFile.set(index * _PER_GET_CHECKOUT
										+ j, ary.get(j));
							}
							ary.clear();
							index++;
						}
					}
				}

				// The remainder chunk runs up to the end of the download span.
				if (ary.size() > 0) {
					setPercentRange(iProgressRangeFromTemp, iProgressRangeFrom
							+ iRangeSize - 10);
					iGet = super.getFiles(ary,
							enumSetLocalFileTime,
							bdobCanceled, bdostrError);
					if (iGet != 0
							|| bdobCanceled.getBooleanValue()) {
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iGet;
					} else {
						for (int j = 0; j < ary.size(); j++) {
							aryRealGetFile.set(
									index * _PER_GET_CHECKOUT + j, ary.get(j));
						}
					}
				}
			} else {
				iGet = super.getFiles(aryRealGetFile,
						enumSetLocalFileTime,
						bdobCanceled, bdostrError);
			}
			// Checked for the single-call path; in the chunked path each chunk already returned on
			// error.
			if (iGet != 0 || bdobCanceled.getBooleanValue()) {
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}

			// Downloads are done; the last slice covers flags and time stamps.
			onPercentDone(iProgressRangeFrom + iRangeSize - 10);
			setPercentRange(iProgressRangeFrom + iRangeSize - 10,
					iProgressRangeFrom + iRangeSize);
			// loop aryRealGetFile, update read-only status and modification
			// time, and copy the results back
			for (int iGetFileIndex = 0; iGetFileIndex < aryRealGetFile.size(); iGetFileIndex++) {
				SSVGetFile stRealGetFile = aryRealGetFile.get(iGetFileIndex);
				SOperateFile stOpeForCopyGetResult = aryOpeForCopyGetResut
						.get(iGetFileIndex);

				// Read-only state follows bMakeWritable or the user's own checkout, as for
				// unchanged files.
				if (stRealGetFile.m_iResult == 0)
					setFileReadonly(
							stRealGetFile.m_strFileFullNameInLocal,
							bMakeWritable,
							isFileCheckoutByMe(
									stOpeForCopyGetResult.m_strCheckoutUsers,
									m_strUserName));

				stOpeForCopyGetResult.m_iResult = stRealGetFile.m_iResult;
				stOpeForCopyGetResult.m_strDescription = stRealGetFile.m_strDescription;
				// The modification time is set from the times the base class returned for this
				// file, according to enumSetLocalFileTime.
				setLocalFileModificationTime(
						stRealGetFile.m_strFileFullNameInLocal,
						stRealGetFile.m_timeModification,
						stRealGetFile.m_timeCheckin, enumSetLocalFileTime);
				aryOpeForCopyGetResut.set(iGetFileIndex, stOpeForCopyGetResult);

			}
			// Write the updated records back into the caller's slots.
			copyOperateMessage(aryOpeForCopyGetResut, aryOpeGetFiles,
					mapForCopyToAll);

		}

		onPercentDone(iProgressRangeFrom + iRangeSize);

		bdostrError.setStringValue("Completed");
		return 0;
	}



	private int getFilesCommonInfoFromServer(OperateFileArray aryOpeFiles,
			int enumEOL) {
		// Asks the server for current information on every record in one call and overwrites
		// checkout users, status, result, times, mergeable flag, description, ID, length, MD5 and
		// version. Requests go by path, and replies are matched to records by position, so the
		// list must not change in between. Errors use private holders, so the caller's bdostrError
		// is not updated; only a status message is sent.
		assert (aryOpeFiles != null);
		SVGetFileCommonInfoArray aryFileCommonInfo = new SVGetFileCommonInfoArray();
		for (int i = 0; i < aryOpeFiles.size(); i++) {
			SOperateFile stOpeNeedToGetCommonInfo = aryOpeFiles.get(i);
			SSVGetFileCommonInfo stGetFileCommonInfo = new SSVGetFileCommonInfo();
			stGetFileCommonInfo.m_bByFileID = false;
			stGetFileCommonInfo.m_lFileID = stOpeNeedToGetCommonInfo.m_lFileID;
			stGetFileCommonInfo.m_strFileFullName = stOpeNeedToGetCommonInfo.m_strFileOnServer;
			stGetFileCommonInfo.m_lVersionNumber = stOpeNeedToGetCommonInfo.m_lVersionNumber;
			aryFileCommonInfo.add(stGetFileCommonInfo);
		}
		if (aryFileCommonInfo.size() > 0) {
			BaseDataObject bdobCanceled = new BaseDataObject();
			BaseDataObject bdostrError = new BaseDataObject();
			int iErr = super.getFilesCommonInfo(aryFileCommonInfo, bdobCanceled,
					bdostrError);
			if (iErr != 0 || bdobCanceled.getBooleanValue()) {
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}
			for (int i = 0; i < aryOpeFiles.size(); i++) {
				SOperateFile stOpeServerFile = aryOpeFiles.get(i);
				SSVGetFileCommonInfo stGetFileCommonInfo = aryFileCommonInfo
						.get(i);
				stOpeServerFile.m_strCheckoutUsers = stGetFileCommonInfo.m_strCheckoutUsers;
				stOpeServerFile.m_enumItemStatus = stGetFileCommonInfo.m_enumItemStatus;
				// The server's per-file result replaces any earlier mark on the record.
				stOpeServerFile.m_iResult = stGetFileCommonInfo.m_iResult;
				stOpeServerFile.m_dateServerFileModification = stGetFileCommonInfo.m_timeModification;
				stOpeServerFile.m_dateServerFileCheckin = stGetFileCommonInfo.m_timeCheckin;
                stOpeServerFile.m_bMergeable = stGetFileCommonInfo.m_bMergable;
				stOpeServerFile.m_strDescription = stGetFileCommonInfo.m_strDescription;
				stOpeServerFile.m_lFileID = stGetFileCommonInfo.m_lFileID;
				stOpeServerFile.m_lFileLength = stGetFileCommonInfo.m_lFileLength;
				this.memcpy(stOpeServerFile.m_strFileMD5Checksum,
						stGetFileCommonInfo.m_strFileMD5Checksum, 16);
				stOpeServerFile.m_lVersionNumber = stGetFileCommonInfo.m_lVersionNumber;
				aryOpeFiles.set(i, stOpeServerFile);
			}
		}
		return 0;
	}

	private boolean isFileCheckoutByMe(String strCheckoutUsers,
			String strLoginUserName) {
		// Checks whether strLoginUserName appears, ignoring case, among the comma-separated names.
		// Only the whole string is trimmed; segments are compared as they are, so "alice,bob"
		// matches "BOB" while "al" matches neither. The final segment after the last comma is
		// checked separately below.
		strCheckoutUsers = strCheckoutUsers.trim();
		boolean bCheckoutByMe = false;
		int iStartPoint = 0;
		int iPos = strCheckoutUsers.indexOf(',', iStartPoint);
		String strCheckoutUser;
		while (iPos != -1) {
			strCheckoutUser = strCheckoutUsers.substring(iStartPoint, iPos);
			if (strCheckoutUser.compareToIgnoreCase(strLoginUserName) == 0) {
				bCheckoutByMe = true;
				break;
			} else {
				iStartPoint = iPos + 1;
				iPos = strCheckoutUsers.indexOf(',', iStartPoint);
			}
		}
		if (!bCheckoutByMe) {
			int nLength = strCheckoutUsers.length();
			if (iStartPoint < nLength) {
				strCheckoutUser = strCheckoutUsers.substring(iStartPoint);
				if (strCheckoutUser.compareToIgnoreCase(strLoginUserName) == 0) {
					bCheckoutByMe = true;
				}
			}
		}
		return bCheckoutByMe;
	}
	private int getFilesCheckoutByMeVersion(OperateFileArray aryOpeFiles, LongArray aryFilesID, HashMap<Integer, Integer> mapCheckoutByMeItemToAllItemIndex) {
		// Fetches, for each ID in aryFilesID, the version the user checked out, and stores it in
		// the record at the mapped position. The map must give one record index per ID position,
		// as built by getFilesInner and checkInFilesInner. With an empty ID list the base class is
		// still called.
		assert(aryOpeFiles != null);
		SVFileCheckoutByMeVersionNumberArray aryCheckoutbyMeVersion = new SVFileCheckoutByMeVersionNumberArray();
		for (int i = 0; i < aryFilesID.size(); i++) {
			SSVFileCheckoutByMeVersionNumber stFileCheckoutByMeVersion = new SSVFileCheckoutByMeVersionNumber();
			stFileCheckoutByMeVersion.m_lFileID = aryFilesID.get(i).longValue();
			aryCheckoutbyMeVersion.add(stFileCheckoutByMeVersion);
		}
		
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		int iErr = super.getFilesCheckoutByMeVersionNumber(aryCheckoutbyMeVersion, bdobCanceled, bdostrError);
		if (iErr != 0) {
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		for (int i = 0; i < aryCheckoutbyMeVersion.size(); i++) {
			Integer nMapedIndex = mapCheckoutByMeItemToAllItemIndex.get(i);
			SOperateFile stOpeFile = aryOpeFiles.get(nMapedIndex);
			SSVFileCheckoutByMeVersionNumber stFileCheckoutByMerVer = aryCheckoutbyMeVersion.get(i);
			stOpeFile.m_lVersionNumberCheckoutByMe = stFileCheckoutByMerVer.m_lVersionNumberCheckoutByMe;
		}
		return 0;
	}
	private boolean isLocalFileSameToServer(String strLocalFileFullName,
			int enumCompareFileBy, byte[] strServerFileChecksum,
			Calendar filetimeOnServerModification, Calendar  filetimeOnServerCheckin,
			int enumSetLocalFileTime) {
		// Same comparison without forcing a checksum under the current-time option.
		return this.isLocalFileSameToServer(strLocalFileFullName,
				enumCompareFileBy, strServerFileChecksum,
				filetimeOnServerModification, filetimeOnServerCheckin,
				enumSetLocalFileTime, false);
	}
	
	private boolean isLocalFileSameToServer(String strLocalFileFullName,
			int enumCompareFileBy, byte[] strServerFileChecksum,
			Calendar filetimeOnServerModification, Calendar  filetimeOnServerCheckin,
			int enumSetLocalFileTime, boolean bForceCompareByChecksumUnderCurrentTime) {
		// By time with current-file-time, the copy counts as same unless the server check-in is
		// later than the local modification, or, when forced, unless the MD5s differ. Checked in
		// at 10:00 and modified locally at 10:05 gives same; checked in at 10:10 gives different.
		// With modification or check-in time the two times must match to the millisecond. By
		// checksum the local file is hashed and all 16 bytes compared.
		boolean bSame = false;
		if (enumCompareFileBy == EnumCompareFileBy.enumCompareFileByTime) {// compare by time
			Calendar filetimeLocalModification = Calendar.getInstance();
			this.getLocalFileModifiedTime(strLocalFileFullName,	filetimeLocalModification);

			if (enumSetLocalFileTime == EnumSetLocalFileTime.enumCurrentFileTime) {
				// server checked in later than the local file was modified
				if (FILETIMECompare(filetimeOnServerCheckin,	filetimeLocalModification) > 0) {
					bSame = false;
				} else {
					if (bForceCompareByChecksumUnderCurrentTime) {
						MD5 md5 = new MD5();
						byte[] strLocalFileMd5Checksum = md5
								.getFileDigest(strLocalFileFullName);

						bSame = true;
						for (int i = 0; i < 16; i++) {
							if (strServerFileChecksum[i] != strLocalFileMd5Checksum[i]) {
								bSame = false;
								break;
							}
						}
					} else {
						bSame = true;
					}
				}
			} else if (enumSetLocalFileTime == EnumSetLocalFileTime.enumModificationFileTime) {
				if (FILETIMECompare(filetimeOnServerModification,
						filetimeLocalModification) == 0)
					bSame = true;
				else
					bSame = false;
			} else if (enumSetLocalFileTime == EnumSetLocalFileTime.enumCheckinTime) {
				if (FILETIMECompare(filetimeOnServerCheckin, filetimeLocalModification) == 0)
					bSame = true;
				else
					bSame = false;
			} else {
				assert (false);
				bSame = false;
			}
			
		} else if (enumCompareFileBy == EnumCompareFileBy.enumCompareFileByChecksum) { // compare by MD5
			MD5 md5Checksum = new MD5();
			byte[] strLocalFileMd5Checksum = md5Checksum	.getFileDigest(strLocalFileFullName);

			bSame = true;
			for (int i = 0; i < 16; i++) {
				if (strServerFileChecksum[i] != strLocalFileMd5Checksum[i]) {
					bSame = false;
					break;
				}
			}
			
		} 
		else {
			assert (false);
			bSame = false;
		}
		return bSame;
	}

	/**
	 * Not writable counts as read-only, which includes a file that does not exist.
	 */
	private boolean isLocalFileReadOnly(String strLocalFileFullName) {
		File file = new File(strLocalFileFullName);
		return !file.canWrite();
	}

	/**
	 * Creates the folder and any missing parents; success is judged by whether the path exists
	 * afterwards, so an existing plain file with that name also counts.
	 */
	private boolean createLocalFolderRecursively(String strLocalPath) {
		File fileToCreate = new File(strLocalPath);
		if (fileToCreate.exists())
			return true;
		fileToCreate.mkdirs();
		return fileToCreate.exists();
	}
	
	/**
	 * First time minus second in milliseconds: positive when the first is later, 0 when equal.
	 */
	private long FILETIMECompare(Calendar filetime1, Calendar filetime2) {
		return filetime1.getTimeInMillis() - filetime2.getTimeInMillis();
	}

	private int generateTempLocalItemName(String strServerItemFullName, int nVersionNumber, int nDiffIndex, BaseDataObject bdostrTempLocalItemFullName, BaseDataObject bdostrError)
	{
		// Builds a temp path from a fixed prefix, the current milliseconds, the current thread's
		// description, the version number, nDiffIndex and the leaf name of the server item, in the
		// base class's temp directory. It fails when that directory is not usable or the path is
		// longer than 260 characters; otherwise anything already at the path is deleted. Nothing
		// is created here.
		assert(bdostrError != null && bdostrTempLocalItemFullName != null);
		String strTempDir = super.getTempDir();
		if (!isLocalDirAvailable(strTempDir))
		{
			bdostrError.setStringValue("Temp dir is not available");
			return ESH_TEMPDIRECTORYNOTAVAILABLE;
		}
		
		BaseDataObject bdostrParent = new BaseDataObject();
		BaseDataObject bdostrServerItemName = new BaseDataObject();
		int nPos = strServerItemFullName.indexOf('/');
		// Names without a slash, such as the markers used for merge temps, are taken whole; a
		// server path contributes only its last element.
		if (nPos == -1)
		{
			bdostrServerItemName.setStringValue(strServerItemFullName);
		}
		else
		{
			analyzeSVPath(strServerItemFullName, bdostrParent, bdostrServerItemName);
		}
		// Example: version 3, index 1 and "$/Src/a.c" end the name with "31a.c" after the time and
		// thread parts.
		String strTempItemName = "^_^~_~0918_" + System.currentTimeMillis() + Thread.currentThread().toString() + nVersionNumber + nDiffIndex + bdostrServerItemName.getStringValue();
		
		String strTempLocalFullName = strTempDir + (strTempDir.endsWith(File.separator)?"":File.separator) + strTempItemName;

		// The path is handed back even when the length check below fails.
		bdostrTempLocalItemFullName.setStringValue(strTempLocalFullName);
		if (strTempLocalFullName.length() > 260)
		{
			bdostrError.setStringValue("The name of local item " + strTempLocalFullName + " is too long");
			return ESH_LOCALPATHTOOLONG;
		}
		BaseDataObject bdobFileExist = new BaseDataObject();
		BaseDataObject bdobSameFolderExist = new BaseDataObject();
		getLocalFileExistStatus(strTempLocalFullName, bdobFileExist, bdobSameFolderExist);
		if (bdobFileExist.getBooleanValue())
		{
			removeLocalFile(strTempLocalFullName);
		}
		if (bdobSameFolderExist.getBooleanValue())
		{
			deleteDir(strTempLocalFullName);
		}
		bdostrError.setStringValue("Completed");
		return 0;
	}

	/**
	 * Deletes a file or empty folder and ignores failure, including a missing path.
	 */
	private void removeLocalFile(String strLocalFileFullName) {
		File file = new File(strLocalFileFullName);
		file.delete();
	}
	
	/**
	 * Usability means the folder can be created and a fixed-name probe subfolder can be created
	 * inside it; the probe is deleted again.
	 */
	private boolean isLocalDirAvailable(String strLocalDir) {
		if (!createLocalFolderRecursively(strLocalDir)) {
			return false;
		}
		String strTempFolder = "HLL~_~122918^_^D";
		String strLocalTempFullName = strLocalDir
				+ (strLocalDir.endsWith(File.separator) ? "" : File.separator)
				+ strTempFolder;
		if (!createLocalFolderRecursively(strLocalTempFullName)) {
			return false;
		}
		this.deleteDir(strLocalTempFullName);
		return true;
	}
	
	/**
	 * Deletes a folder and everything under it depth first; a missing path does nothing and
	 * individual failures are ignored.
	 */
	private void deleteDir(String strLocalDir) {
		File fileFolderToDelete = new File(strLocalDir);
		if (!fileFolderToDelete.exists()) {
			return;
		}
		File[] fileSubItems = fileFolderToDelete.listFiles();
		if (fileSubItems != null) {
			for (int i = 0; i < fileSubItems.length; i++) {
				if (fileSubItems[i].isDirectory()) {
					deleteDir(fileSubItems[i].getAbsolutePath());
				} else
					fileSubItems[i].delete();
			}
		}
		fileFolderToDelete.delete();
	}

	/**
	 * True only for an existing non-directory; otherwise bdostrError gets the reason, a same-named
	 * folder or not found.
	 */
	private boolean isLocalFileExists(String strLocalFileFullName,
			BaseDataObject bdostrError) {
		File file = new File(strLocalFileFullName);
		boolean bExist = file.exists();
		if (bExist) {
			if (file.isDirectory()) {
				bdostrError
						.setStringValue("A directory with the same name exists already");
				return false;
			}
			return true;
		} else {
			bdostrError.setStringValue("Local file \"" + strLocalFileFullName
					+ "\" not found");
			return false;
		}
	}
	
	private int getLatestProjectInner( String strProjectToGet, long lProjectID, String strLocalDirectory, 
									   boolean bRecursive, boolean bBuildTree, boolean bMakeWritable,
							           int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
							           SDiffMergeParameters stDiffMergeParameters,
							           BaseDataObject bdobCanceled, BaseDataObject bdostrError,
							           ItemOperateResultArray aryItemOperatorResult)
	{
		// Gets a project: creates the local root folder, fetches the item tree, loads it into a
		// fresh cache, expands it into records with local paths under strLocalDirectory, and runs
		// getFilesInner without a common-info call, because the tree already carried status,
		// times, MD5 and versions. Results list every file, then every cached project when
		// recursive or just this project; project entries always report success.
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		assert(aryItemOperatorResult != null);
		if (!createLocalFolderRecursively(strLocalDirectory))
		{
			onSendStatusMessage("Failed to create folder " + strLocalDirectory, false);
			return ESH_CREATELOCALDIRECTORYFAILED;
		}

		setPercentRange(0, 100);
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();
		// One-level mode and recursion are opposites; the flag is passed to both the tree fetch
		// and the cache update.
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;
		int iGetSubFiles = super.getSubItemsFromCurrentParentProject(strProjectToGet, lProjectID, bOperateOnOnlyOneLevelSubFiles, bRecursive, 
			                                       true, arySubItemInfo, bdobParentProjectExist, bdobParentDeleted,
				                                   bdobCanceled, bdostrError);
		if (iGetSubFiles != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iGetSubFiles;
		}
		// Fails when the parent is missing or flagged deleted.
		if (bdobParentProjectExist.getBooleanValue() == false || bdobParentDeleted.getBooleanValue() == true)
		{
			// A project missing or flagged deleted on the server is reported as not found before
			// any local work.
			onSendStatusMessage("Project not found", false);
			return ESH_FILEORPROJECTNOTFOUND;
		}

		DirectoryCache cache = new DirectoryCache();
		// The cache must contain the project and its ancestors before the tree is loaded.
		createProjectInDirectoryCacheRecursively(strProjectToGet, cache);
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo, strProjectToGet, bOperateOnOnlyOneLevelSubFiles, cache, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		OperateFileArray aryOpeFileToGet = new OperateFileArray();
		// bBuildTree as bOverrideWorkingFolder puts each sub-project's files in a folder named
		// after it under the parent's folder; otherwise working folders come from the cache.
		getAllSubFileInfoInDirectory(strProjectToGet, strLocalDirectory, bRecursive, bBuildTree, false, true, cache, aryOpeFileToGet);
		
		// false, false keeps the plain time comparison and skips the common-info call.
		int iGet = getFilesInner(aryOpeFileToGet, false, false, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		
		// File results are added even when the get failed, so the caller sees how far each file
		// got.
		copyOperateResult(aryOpeFileToGet, aryItemOperatorResult);
		if (bRecursive)
			getProjectOperateResult (aryItemOperatorResult, strProjectToGet, cache);
		else
		{
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = false;
			stItemOperateResult.m_iResult = 0;
			stItemOperateResult.m_strDescription = "Completed";
			stItemOperateResult.m_lItemID = lProjectID;
			stItemOperateResult.m_strItemFullName = strProjectToGet;
			aryItemOperatorResult.add(stItemOperateResult);
		}
		
		return iGet;
	}
	private boolean getAllSubFileInfoInDirectory(String strParentProjectFullName, String strParentLocalDir, boolean bRecursive, boolean bOverrideWorkingFolder, boolean bIncludeSubFilesUnderCloakProject, boolean bCreateLocalDir, DirectoryCache cacheDirectory, OperateFileArray aryGetFiles)
	{
		// Expands one cached project into records with server state from the cache and local paths
		// under strParentLocalDir, then recurses into sub-projects when bRecursive is set. Cloaked
		// sub-projects are reported and skipped unless bIncludeSubFilesUnderCloakProject. A
		// sub-project's local folder is the parent folder plus its name when
		// bOverrideWorkingFolder, otherwise the cache's working folder. Returns false only when
		// the project is not cached.
		assert(cacheDirectory != null);
		assert(aryGetFiles != null);
		
		if (!cacheDirectory.isProjectExist(strParentProjectFullName))
		{
			assert(false); 
			return false;
		}
		if (bCreateLocalDir)
		{
			// Folder creation ignores failure; a missing folder shows up later per file.
			this.createLocalFolderRecursively(strParentLocalDir);	
		}
		
		FileInfoCachedArray arySubFilesCacheInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strParentProjectFullName, arySubFilesCacheInfo);
		for (int i = 0; i < arySubFilesCacheInfo.size(); i++)
		{
			FileInfoCached infoFile = arySubFilesCacheInfo.get(i);
			SOperateFile stOperateFile = new SOperateFile();
			String strFileFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/")?"":"/") + infoFile.m_strFileName;
			stOperateFile.m_strFileOnServer = strFileFullName;
			stOperateFile.m_enumItemStatus = infoFile.m_enumFileStatus;
			stOperateFile.m_strCheckoutUsers = infoFile.m_strUser;
			stOperateFile.m_dateServerFileModification = infoFile.m_timeRemote;
			stOperateFile.m_dateServerFileCheckin = infoFile.m_timeCheckin;
			stOperateFile.m_bMergeable = infoFile.m_bMergeable;
			this.memcpy(stOperateFile.m_strFileMD5Checksum, infoFile.m_strMD5, 16);
			String strLocalFileFullName = strParentLocalDir + (strParentLocalDir.endsWith(File.separator)? "":File.separator) + infoFile.m_strFileName;
			stOperateFile.m_strLocalFile = strLocalFileFullName;
			stOperateFile.m_lFileID = infoFile.m_lFileID;
			stOperateFile.m_lVersionNumber = infoFile.m_lCurrentVersion;
			stOperateFile.m_lFileLength = infoFile.m_lFileSize;
			aryGetFiles.add(stOperateFile);
		}
		
		if (bRecursive)
		{
			ProjectInfoCachedArray aryProjectInfoCached = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName, aryProjectInfoCached);
			for (int j = 0; j < aryProjectInfoCached.size(); j++)
			{
				ProjectInfoCached infoProject = aryProjectInfoCached.get(j);
				String strSubProjectFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/")?"":"/") + infoProject.m_strProjectName;
				if (!bIncludeSubFilesUnderCloakProject && infoProject.m_bCloaked)
				{
					onSendStatusMessage("Project " + strSubProjectFullName + " is cloaked", false);
				}
				else
				{
					String strSubLocalDir;
					if (bOverrideWorkingFolder)
					{
						strSubLocalDir = strParentLocalDir + (strParentLocalDir.endsWith(File.separator)? "":File.separator) + infoProject.m_strProjectName;
					}
					else
						strSubLocalDir = cacheDirectory.getWorkingFolder(strSubProjectFullName);
					getAllSubFileInfoInDirectory(strSubProjectFullName, strSubLocalDir, bRecursive, bOverrideWorkingFolder, bIncludeSubFilesUnderCloakProject, bCreateLocalDir, cacheDirectory, aryGetFiles);	
				}
			}
		}
		
		return true;
	}



	private boolean createProjectInDirectoryCacheRecursively(String strItemFullName,DirectoryCache cache)
	{
		// Adds a project and its missing ancestors to the cache, parent first: for "$/A/B" it
		// recurses to "$/A", then adds "A" under its parent and "B" under "$/A". Recursion stops
		// at the first ancestor the cache already knows. An invalid name asserts and returns
		// false.
		BaseDataObject bdostrError=new BaseDataObject();
		if(!CommUtil.isProjectFullNameValid(strItemFullName, bdostrError))
		{
			assert(false);
			return false;
		}
		
		if(cache.isProjectExist(strItemFullName))
			return true;

		BaseDataObject bdostrParentProjectFullName=new BaseDataObject();
		BaseDataObject bdostrProjectName=new BaseDataObject();
		this.analyzeSVPath(strItemFullName,bdostrParentProjectFullName,bdostrProjectName);

		boolean bCreate=createProjectInDirectoryCacheRecursively(bdostrParentProjectFullName.getStringValue(),cache);
		if(bCreate==false)
			return false;
		else
			return cache.addProject(bdostrParentProjectFullName.getStringValue(),bdostrProjectName.getStringValue());
	}

	
	private void splitString(String strServerProject,StringArray aryParents)
		{
			
			// Splits a path into its slash-separated parts, keeping a leading "$" as "$/": "a/b/c"
			// gives [a, b, c] and "$/a" gives [$/, a]. Empty parts between doubled slashes are
			// kept, and a trailing slash adds nothing.
			assert(aryParents!=null);
			String strTemp=strServerProject;
			
			// Split the path at each "/", the root "$" becomes "$/"
			int nPos=strTemp.indexOf("/",0);
			while( nPos!=-1 )
			{
				String strParent=strTemp.substring(0,nPos);
				if(strParent.compareTo("$")==0)
					strParent="$/";
				aryParents.add(strParent);
			
				strTemp=strTemp.substring(nPos+1);
				
				nPos=strTemp.indexOf("/",0);
			}
			if(!strTemp.isEmpty())
				aryParents.add(strTemp);
		}
		
	private void expandProjectToCreateWhenAddFiles(StringArray aryProjectToCreate,StringArray aryAllProjectToCreate)
	{
		
		// Turns each project path into all its prefixes so parents are created before children:
		// "a/b/c" adds "a", "a/b" and "a/b/c". Leading and trailing slashes are trimmed from every
		// prefix, and a prefix already present, ignoring case, is not added again, so "A/x" after
		// "a/b" adds only "A/x".
		assert(aryAllProjectToCreate!=null);
		for (int i=0;i<aryProjectToCreate.size();i++)
		{
			
			StringArray aryParents=new StringArray();
			splitString(aryProjectToCreate.get(i),aryParents);
			
			String strProjectRealToCreat="";
			for (int j=0;j<aryParents.size();j++)
			{
				String strParent=aryParents.get(j);
				if(strProjectRealToCreat.compareTo("")==0)
					strProjectRealToCreat=strParent;
				else 
					strProjectRealToCreat=strProjectRealToCreat+(strProjectRealToCreat.endsWith("/")?"":"/")+strParent;
				
				while(strProjectRealToCreat.startsWith("/"))
					strProjectRealToCreat=strProjectRealToCreat.substring(1);
				while(strProjectRealToCreat.endsWith("/"))
					strProjectRealToCreat=strProjectRealToCreat.substring(0,strProjectRealToCreat.length()-1);
				
				boolean bAddCreateProject=true;
				
				for(int indexCreate=0;indexCreate<aryAllProjectToCreate.size();indexCreate++)
				{
					if(strProjectRealToCreat.compareToIgnoreCase(aryAllProjectToCreate.get(indexCreate))==0)
					{
						bAddCreateProject=false;
					}
				}
				if(bAddCreateProject)
					aryAllProjectToCreate.add(strProjectRealToCreat);
			}
		}
	}

	
	private int undoCheckoutFilesInner(OperateFileArray aryOpeUndoCheckoutFiles,boolean bNeedGetFilesCommonInfo,int enumLocalFileHandling,int enumUndoCheckOutChangeFileHandling,int enumCompareFileBy,int enumEOL,boolean bUseReadOnly,int enumSetLocalFileTime,BaseDataObject bdobCanceled,BaseDataObject bdostrError)
	{
		// Undoes checkouts and then handles the local copies. enumLocalFileHandling 0 leaves local
		// files alone; 1 fetches the server version when the copy is missing or changed and undo
		// proceeds, otherwise only fixes its read-only flag; 2 deletes an existing local copy. A
		// changed copy follows the undo-changed handling: ask, skip or proceed. Records with no
		// checkout users get 30019.
		assert(aryOpeUndoCheckoutFiles!=null&&bdobCanceled!=null&&bdostrError!=null);
		if(aryOpeUndoCheckoutFiles.size()==0)
		{
			bdostrError.setStringValue("Completed");
			return 0;
		}
		
		// 30037 equals ESH_RESTRICTIONUNDOCHECKOUTFILECOUNT.
		if(m_stRestriction.m_iRestrictionUndoCheckoutFileCount!=0&&aryOpeUndoCheckoutFiles.size()>m_stRestriction.m_iRestrictionUndoCheckoutFileCount)
		{
			bdostrError.setStringValue("The total number of files to undo checkouts exceeds the maximum allowed number.");
			this.onSendStatusMessage(bdostrError.getStringValue(),false);
			return 30037;
		}

		// Sort by server path; the undo and get maps below refer to this order.
		Collections.sort(aryOpeUndoCheckoutFiles,aryOpeUndoCheckoutFiles);
		//set percent.
		this.setPercentRange(0, 100);
		// The first fifth of the bar covers the common-info call.
		this.setPercentRange(0, 20);
		if(bNeedGetFilesCommonInfo)
		{
			// Without a common-info call the records rely on state filled by the caller or the
			// cache.
			int iErr=this.getFilesCommonInfoFromServer(aryOpeUndoCheckoutFiles,enumEOL);
			if(iErr!=0)
				return iErr;
        }
		
		this.onPercentDone(20);
		this.setPercentRange(20, 50);
		
		SVUndoCheckoutFileArray aryUndoCheckoutFile=new SVUndoCheckoutFileArray();

		OperateFileArray aryOpeForCopyUndoCheckoutResult=new OperateFileArray();
		HashMap<Integer,Integer> mapForCopyUndoCheckoutToAll=new HashMap<Integer,Integer>();
		int nUndoCheckoutFileCount=0;
		
		// Holds the undo-changed handling for the current file; a prompt may change it for one
		// file or for all.
		BaseDataObject bdoenumUndoCheckOutChangeFileHandling=new BaseDataObject();
		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
		
		// Parallel to aryUndoCheckoutFile: position i says whether file i needs local handling
		// after its undo succeeds.
		BooleanArray aryNeedHandlingAfterUndoCheckout=new BooleanArray();
        boolean bNeedHandlingAfterUndo=false;
		
		for(int nIndex=0;nIndex<aryOpeUndoCheckoutFiles.size();++nIndex)
		{
			SOperateFile stOpeUndoCheckoutFile=aryOpeUndoCheckoutFiles.get(nIndex);
			
			if(stOpeUndoCheckoutFile.m_iResult!=0)
			{
				this.onSendStatusMessage("Undoing check out "+stOpeUndoCheckoutFile.m_strFileOnServer+" ...: "+stOpeUndoCheckoutFile.m_strDescription,false);
				continue;
			}
			// Nothing to undo: the file gets 30019 without a status message here.
			if(stOpeUndoCheckoutFile.m_strCheckoutUsers.compareTo("")==0)
			{	
				stOpeUndoCheckoutFile.m_iResult=30019;
				stOpeUndoCheckoutFile.m_strDescription=stOpeUndoCheckoutFile.m_strFileOnServer+" is not checked out";
				aryOpeUndoCheckoutFiles.set(nIndex, stOpeUndoCheckoutFile);
				continue;
			}
			
            // bNeedHandlingAfterUndo gets a value on every path that reaches the request list
            // below.
            if(enumLocalFileHandling==0)
              	bNeedHandlingAfterUndo=false;
            else
            {
            	String strLocalFileFullName=stOpeUndoCheckoutFile.m_strLocalFile;
            	
            	// isLocalFileExists writes its reason into the shared bdostrError, which later
            	// steps overwrite.
            	if(this.isLocalFileExists(strLocalFileFullName, bdostrError))
            	{
            		// true forces an MD5 check whenever the current-time rule alone would call the
            		// copy unchanged.
            		boolean bLocalCopySameToServerFile=
            		this.isLocalFileSameToServer(strLocalFileFullName, enumCompareFileBy, stOpeUndoCheckoutFile.m_strFileMD5Checksum, stOpeUndoCheckoutFile.m_dateServerFileModification, stOpeUndoCheckoutFile.m_dateServerFileCheckin, enumSetLocalFileTime, true);
                    if(bLocalCopySameToServerFile)
                    {
                    	if(enumLocalFileHandling==1)
                    		this.setFileReadonly(strLocalFileFullName, bUseReadOnly);
		               	// An unchanged copy needs later handling only for mode 2, which deletes
		               	// it.
		               	bNeedHandlingAfterUndo=(enumLocalFileHandling==2);
                    }
                    else //local copy differs from the server one
                    {
                    	BaseDataObject bdobApplyToAllItem=new BaseDataObject();
                    	// Starts true so that without a prompt the handling value stays for all
                    	// remaining files; a prompt overwrites it with the user's choice.
                    	bdobApplyToAllItem.setBooleanValue(true);
              			if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==EnumUndoCheckOutChangedFileHandling.enumAskUndoCheckOutChangeFile)
           				{
           					String strInformation=stOpeUndoCheckoutFile.m_strFileOnServer+" has changed.\r\n"+"Undo check out and lose changes?";
           					this.promptUndoCheckoutChangedFile(bdoenumUndoCheckOutChangeFileHandling,bdobApplyToAllItem,strInformation);
           				}
              			
              			if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==EnumUndoCheckOutChangedFileHandling.enumCancelUndoCheckOutChangeFile)
              			{
              				this.onSendStatusMessage("Canceled",false);
              				return ESH_CANCELED;
              			}
              			else if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==EnumUndoCheckOutChangedFileHandling.enumNotUndoCheckOutChangeFile)
           				{
           					// Choosing not to undo leaves this file out of the request entirely.
           					if(bdobApplyToAllItem.getBooleanValue()==false)
    	                   		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
           					continue;
           				}
           				else if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==EnumUndoCheckOutChangedFileHandling.enumUndoCheckOutChangeFile)
           				{
           					bNeedHandlingAfterUndo=true;
    	                   	if(bdobApplyToAllItem.getBooleanValue()==false)
    	                		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
           				}
              			else
              			{
                  	       	// An unrecognised handling value asserts and ends the operation with
                  	       	// 1.
                  	       	bdostrError.setStringValue("Canceled");
           					assert(false);
           					return 1;
              			}
                    }
            	}
            	else
            	{
            		 // A missing local copy needs fetching only in mode 1; in mode 2 there is
            		 // nothing to delete.
            		 bNeedHandlingAfterUndo=enumLocalFileHandling==1;
            	}
            }

            // Stored at the same index as the undo request added just below.
            aryNeedHandlingAfterUndoCheckout.add(bNeedHandlingAfterUndo);
			
			SSVUndoCheckoutFile stUndoCheckoutFile=new SSVUndoCheckoutFile();
			stUndoCheckoutFile.m_strFileFullName=stOpeUndoCheckoutFile.m_strFileOnServer;
			stUndoCheckoutFile.m_lFileID=stOpeUndoCheckoutFile.m_lFileID;
			stUndoCheckoutFile.m_bByFileID=(stUndoCheckoutFile.m_lFileID!=0);
			aryUndoCheckoutFile.add(stUndoCheckoutFile);
			
			aryOpeForCopyUndoCheckoutResult.add(stOpeUndoCheckoutFile);
			mapForCopyUndoCheckoutToAll.put(nUndoCheckoutFileCount, nIndex);
			++nUndoCheckoutFileCount;
		}
		
		StringArray aryUndoShareLinks=new StringArray();
		//Undo checkout
		OperateFileArray aryOpeFileToGet=new OperateFileArray();
		// Maps a position in aryOpeFileToGet to the record's slot in the caller's list.
		HashMap<Integer,Integer> mapForCopyGetToAll=new HashMap<Integer,Integer>();
		int nGetFileCount=0;
		if(aryUndoCheckoutFile.size()>0)
		{
			BaseDataObject bdobHaveSentUndoCheckoutCommandToServer=new BaseDataObject();
			int iUndoCheckoutSuccess=super.undoCheckoutFiles(aryUndoCheckoutFile, bdobHaveSentUndoCheckoutCommandToServer, aryUndoShareLinks, bdobCanceled, bdostrError);
			// A whole-call failure or cancel returns before any local file is touched.
			if( (iUndoCheckoutSuccess!=0)||(bdobCanceled.getBooleanValue()))
			{
				this.onSendStatusMessage(bdostrError.getStringValue(), false);
				return iUndoCheckoutSuccess;
			}
			
			int nAllUndoCheckoutIndex=0;
			for(int iFileIndex=0;iFileIndex<aryUndoCheckoutFile.size();++iFileIndex)
			{
				SOperateFile stOpeForCopyUndoCheckoutResult=aryOpeForCopyUndoCheckoutResult.get(iFileIndex);
				SSVUndoCheckoutFile stUndoCheckoutFile=aryUndoCheckoutFile.get(iFileIndex);
				String m_strLocalFile=stOpeForCopyUndoCheckoutResult.m_strLocalFile;
				
				// The reply replaces result, description, checkout users, status, times, length
				// and version on the record.
				stOpeForCopyUndoCheckoutResult.m_iResult=stUndoCheckoutFile.m_iResult;
				stOpeForCopyUndoCheckoutResult.m_strDescription=stUndoCheckoutFile.m_strDescription;
				
				stOpeForCopyUndoCheckoutResult.m_strCheckoutUsers=stUndoCheckoutFile.m_strCheckoutUsers;
				stOpeForCopyUndoCheckoutResult.m_enumItemStatus=stUndoCheckoutFile.m_enumItemStatus;
				stOpeForCopyUndoCheckoutResult.m_dateServerFileModification=stUndoCheckoutFile.m_timeModification;
				stOpeForCopyUndoCheckoutResult.m_dateServerFileCheckin=stUndoCheckoutFile.m_timeCheckin;
				stOpeForCopyUndoCheckoutResult.m_lFileLength=stUndoCheckoutFile.m_lFileLengthOnServer;
				stOpeForCopyUndoCheckoutResult.m_lVersionNumber=stUndoCheckoutFile.m_lVersionNumber;
				
				if(stUndoCheckoutFile.m_iResult==0)
				{
		            bNeedHandlingAfterUndo=aryNeedHandlingAfterUndoCheckout.get(iFileIndex);
		            if(bNeedHandlingAfterUndo)
					{
						//Handle local file
						if(enumLocalFileHandling==2)
							this.removeLocalFile(stOpeForCopyUndoCheckoutResult.m_strLocalFile);
						else if(enumLocalFileHandling==0)
						{
							//Do nothing.
						}
						else if(enumLocalFileHandling==1)
						{
							// Files to fetch again are collected with their caller slot, found
							// through the undo map.
							aryOpeFileToGet.add(stOpeForCopyUndoCheckoutResult);
						
							nAllUndoCheckoutIndex=mapForCopyUndoCheckoutToAll.get(iFileIndex).intValue();
							mapForCopyGetToAll.put(nGetFileCount, nAllUndoCheckoutIndex);
							++nGetFileCount;
						}
						else
						{
							assert(false);
							return 1;
						}
					}
				}
				aryOpeForCopyUndoCheckoutResult.set(iFileIndex,stOpeForCopyUndoCheckoutResult);
				this.onSendStatusMessage("Undoing check out "+stOpeForCopyUndoCheckoutResult.m_strFileOnServer+" ...: "+stOpeForCopyUndoCheckoutResult.m_strDescription,stOpeForCopyUndoCheckoutResult.m_iResult==0);
			}
		}
		// Undo results go back first; for fetched files the fetch below writes its own result into
		// the same records.
		this.copyOperateMessage(aryOpeForCopyUndoCheckoutResult,aryOpeUndoCheckoutFiles,mapForCopyUndoCheckoutToAll);
		
		this.onPercentDone(50);
		this.setPercentRange(50, 100);
		if(aryOpeFileToGet.size()>0)
		{
			SDiffMergeParameters stDiffMergeParameters=new SDiffMergeParameters();
			// Fetch with forced checksum, replace mode and writability opposite to bUseReadOnly,
			// progress mapped to 50..100; no common-info call, since the undo reply already
			// updated times and versions.
			int iGet=
			this.getFilesInner(aryOpeFileToGet, true, false, !bUseReadOnly, enumCompareFileBy, enumEOL, EnumModifiedFileHandling.enumReplaceModifiedFile, enumSetLocalFileTime, stDiffMergeParameters,bdobCanceled, bdostrError, 50, 100);
			if(iGet!=0)
				return iGet;
		}
		this.copyOperateMessage(aryOpeFileToGet,aryOpeUndoCheckoutFiles,mapForCopyGetToAll);
		
		this.onPercentDone(100);
		return 0;
		
	}

	private int undoCheckoutProjectInner(String strProjectToUndoCheckout,long lProjectID,String strLocalDir,boolean bRecursive,boolean bOverrideWorkingFolder,int enumLocalFileHandling,int enumUndoCheckOutChangeFileHandling,int enumCompareFileBy,int enumEOL,boolean bUseReadOnly,int enumSetLocalFileTime,BaseDataObject bdobCanceled,BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult)
	{
		// Same tree-to-cache-to-records steps as getLatestProjectInner, without creating the local
		// folder, followed by undoCheckoutFilesInner without a common-info call.
		assert(bdobCanceled!=null&&bdostrError!=null&&aryItemOperatorResult!=null);
		//set percent.
		this.setPercentRange(0, 100);
				
		SVItemInfoArray arySubItemInfo=new SVItemInfoArray();
		BaseDataObject  bdobParentProjectExist=new BaseDataObject();
		BaseDataObject  bdobParentDeleted=new BaseDataObject();
		boolean bOperateOnOnlyOneLevelSubFiles=! bRecursive;
		int iGetSubFiles=super.getSubItemsFromCurrentParentProject(strProjectToUndoCheckout,lProjectID,bOperateOnOnlyOneLevelSubFiles, bRecursive, true, arySubItemInfo, bdobParentProjectExist, bdobParentDeleted, bdobCanceled, bdostrError);
		if(iGetSubFiles!=0)
		{
			this.onSendStatusMessage(bdostrError.getStringValue(),false);
			return iGetSubFiles;
		}
		if(!bdobParentProjectExist.getBooleanValue()||bdobParentDeleted.getBooleanValue())
		{
			this.onSendStatusMessage("Project not found", false);
			return ESH_FILEORPROJECTNOTFOUND;
		}
		
		DirectoryCache cache=new DirectoryCache();
		this.createProjectInDirectoryCacheRecursively(strProjectToUndoCheckout, cache);
		
		int iErr=this.updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,strProjectToUndoCheckout, bOperateOnOnlyOneLevelSubFiles, cache, bdostrError);
		if(iErr!=0)
		{
			this.onSendStatusMessage(bdostrError.getStringValue(),false);
			return iErr;
		}
		
		OperateFileArray aryOpeUndocehckoutFiles=new OperateFileArray();
		// bCreateLocalDir is false: undoing a checkout does not create local folders.
		this.getAllSubFileInfoInDirectory(strProjectToUndoCheckout, strLocalDir, bRecursive, bOverrideWorkingFolder, false, false, cache, aryOpeUndocehckoutFiles);
		int iUndoCheckout=this.undoCheckoutFilesInner(aryOpeUndocehckoutFiles, false, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, bdobCanceled, bdostrError);
	 
		// File results are added whatever the undo returned, then the project entries.
		this.copyOperateResult(aryOpeUndocehckoutFiles,aryItemOperatorResult);
		if(bRecursive)
			this.getProjectOperateResult(aryItemOperatorResult,strProjectToUndoCheckout,cache);
		else
		{
			SItemOperateResult stItemOperateResult=new SItemOperateResult();
	    	stItemOperateResult.m_bFile=false;
	    	stItemOperateResult.m_iResult=0;
	    	stItemOperateResult.m_strDescription="Completed";
	    	stItemOperateResult.m_lItemID=lProjectID;
	    	stItemOperateResult.m_strItemFullName=strProjectToUndoCheckout;
	    	aryItemOperatorResult.add(stItemOperateResult);
		}
		return iUndoCheckout;
	}


	private int diffLocalAndRemoteFile(String strLocalFileName,
			String strFileFullNameOnServer, long lItemID, long lVersionNumberOnServer,
			int enumEOL, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCompareBinaryFile,
			BaseDataObject bdobBinaryIdentical,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// Fetches one server version into a temp file and compares it with the local file. A
		// mergeable file opens the diff tool with the server version left and the local file
		// right; a binary file is compared by MD5 and bdobBinaryIdentical is set. The temp file is
		// removed on every path after it was named.
		assert((bdobCompareBinaryFile!=null)&&(bdobBinaryIdentical!=null)&&(bdobCanceled!=null)&&(bdostrError!=null));
		
		
		onSendStatusMessage("Show difference...", true);
		
		if (!isLocalFileExists(strLocalFileName, bdostrError))
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return ESH_LOCALFILENOTFOUND;
		}
			
		
		BaseDataObject bdostrTempFileWithPath = new BaseDataObject();
		int iErr = generateTempLocalItemName(strFileFullNameOnServer, (int)lVersionNumberOnServer, 0, bdostrTempFileWithPath, bdostrError);
		if (iErr!=0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		SOperateFile stOpeFileToGet = new SOperateFile();
		stOpeFileToGet.m_strFileOnServer = strFileFullNameOnServer;
		stOpeFileToGet.m_strLocalFile = bdostrTempFileWithPath.getStringValue();
		stOpeFileToGet.m_lFileID = lItemID;
		stOpeFileToGet.m_lVersionNumber = lVersionNumberOnServer;
		
		OperateFileArray aryOpeFilesToGet = new OperateFileArray();
		aryOpeFilesToGet.add(stOpeFileToGet);
		
		// Forced checksum and replace mode overwrite any leftover temp without a prompt; common
		// info fills the MD5 and the mergeable flag.
		iErr = getFilesInner(aryOpeFilesToGet, true, true, true, EnumCompareFileBy.enumCompareFileByChecksum, enumEOL, EnumModifiedFileHandling.enumReplaceModifiedFile, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if (iErr!=0)
		{
			removeLocalFile(bdostrTempFileWithPath.getStringValue());
			return iErr;
		}
		
		for (int i=0; i<aryOpeFilesToGet.size(); i++)
		{
			if (aryOpeFilesToGet.get(i).m_iResult!=0)
			{
				removeLocalFile(bdostrTempFileWithPath.getStringValue());
				return aryOpeFilesToGet.get(i).m_iResult;
			}
		}
		
		assert(aryOpeFilesToGet.size()>0);
		
		SOperateFile stOpeFileAfterGetting = aryOpeFilesToGet.get(0);
		bdobCompareBinaryFile.setBooleanValue(!stOpeFileAfterGetting.m_bMergeable);

		if (stOpeFileAfterGetting.m_bMergeable)
		{
			String strLeftLabel;
			// Version 0 means latest and is shown without a version number in the label.
			if (lVersionNumberOnServer!=0)	
				strLeftLabel = strFileFullNameOnServer+" Version: "+lVersionNumberOnServer;
			else
				strLeftLabel = strFileFullNameOnServer;
			
			String strRightLabel = strLocalFileName;
			
			diff(bdostrTempFileWithPath.getStringValue(), strLocalFileName, strLeftLabel, strRightLabel, false, stDiffMergeParameters);
		}
		else 
		{
			// The binary comparison forces the checksum, so time options cannot make two different
			// files look identical.
			boolean bLocalFileSameToServer = isLocalFileSameToServer(strLocalFileName, EnumCompareFileBy.enumCompareFileByChecksum, 
					stOpeFileAfterGetting.m_strFileMD5Checksum, stOpeFileAfterGetting.m_dateServerFileModification, stOpeFileAfterGetting.m_dateServerFileCheckin, enumSetLocalFileTime, true);
			
			
			bdobBinaryIdentical.setBooleanValue(bLocalFileSameToServer);
		}
		
		
		removeLocalFile(bdostrTempFileWithPath.getStringValue());
		
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Completed", true);
		
		return 0;
	}
	private int checkoutFilesInner(OperateFileArray aryOpeCheckoutFiles,
			boolean bGetFilesCommonInfo, boolean bExclusivelyCheckout,
			String strComment, boolean bDoNotGetLocalCopy, int enumCompareFileBy,
			int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		// Checks out the records, optionally getting local copies. Files already failed, pinned,
		// checked out by this user or exclusively checked out by others get a result and are
		// skipped. With local copies, an identical copy is checked out without download, a
		// writable modified copy follows the modified handling, and a missing one gets its folder
		// created. The server is called in batches of _PER_GET_CHECKOUT.
		assert((aryOpeCheckoutFiles!=null)&&(bdobCanceled!=null)&&(bdostrError!=null));
		
		
		if (aryOpeCheckoutFiles.size()==0)
			return 0;
		
		if (m_stRestriction.m_iRestrictionCheckoutFileCount!=0)
		{
			if (aryOpeCheckoutFiles.size()>m_stRestriction.m_iRestrictionCheckoutFileCount)
			{
				bdostrError.setStringValue("The total number of files to check out exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				// 30035 equals ESH_RESTRICTIONCHECKOUTFILECOUNT.
				return 30035;
			}
		}
		
		// Sort by server path; mapForCopyToAll refers to this order.
		Collections.sort(aryOpeCheckoutFiles, aryOpeCheckoutFiles);
		
		setPercentRange(0,100);	// up to 20%
		if (bGetFilesCommonInfo)
		{
			// Without this call the size check below uses lengths filled by the cache or caller.
			int iErr = getFilesCommonInfoFromServer(aryOpeCheckoutFiles, enumEOL);
			if (iErr!=0)
				return iErr;
		}
		
		
		if (m_stRestriction.m_iRestrictionCheckoutFileSize!=0)
		{
			long lTotalFileSize = 0;
			
			for (int i=0; i<aryOpeCheckoutFiles.size(); i++)
				lTotalFileSize += aryOpeCheckoutFiles.get(i).m_lFileLength;
			
			
			// Megabytes to bytes, widened first: 2 gives 2,097,152. 30036 below equals
			// ESH_RESTRICTIONCHECKOUTTOTALFILESIZE.
			long lRestriction = (((long)m_stRestriction.m_iRestrictionCheckoutFileSize)*1024)*1024;
			if (lTotalFileSize>lRestriction)
			{
				bdostrError.setStringValue("The total size of files to check out exceeds the maximum allowed size.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30036;
			}
		}
		
		
		SVCheckoutFileArray aryRealCheckoutFile = new SVCheckoutFileArray();
		OperateFileArray aryOpeForCopyCheckoutResult = new OperateFileArray();
		
		// used for copy message back to aryOpeCheckoutFiles
		// <key is the Index of aryOpeForCopyCheckoutResult, value is Index of aryOpeCheckoutFiles>
		HashMap<Integer, Integer> mapForCopyToAll = new HashMap<Integer, Integer>();
		int nRealCheckoutCount = 0;// also used for mapForCopyToAll as its Key
		
		
		BaseDataObject bdobApplyToAllItems = new BaseDataObject();
		BaseDataObject bdoenumModifiedFileHandling = new BaseDataObject();
		// Holds the modified-file handling for the current file; a prompt may change it.
		bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling); 
		
		for (int iIndex=0; iIndex<aryOpeCheckoutFiles.size(); iIndex++)
		{
			SOperateFile stOpeCheckoutFile = aryOpeCheckoutFiles.get(iIndex);
			
			if (stOpeCheckoutFile.m_iResult!=0)
			{
				onSendStatusMessage("Getting "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+stOpeCheckoutFile.m_strDescription, false);
				continue;
			}

			// item status 1: pinned to a specific version
			if (stOpeCheckoutFile.m_enumItemStatus==EnumItemStatus.enumPinnedFile)
			{
				// A pinned file cannot be checked out; it gets ESH_CHECKOUTPINNEDITEM.
				stOpeCheckoutFile.m_iResult = ESH_CHECKOUTPINNEDITEM;
				stOpeCheckoutFile.m_strDescription = stOpeCheckoutFile.m_strFileOnServer+" is pinned to a specific version";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			// A file already checked out by this user is refused before the exclusive check.
			if (isFileCheckoutByMe(stOpeCheckoutFile.m_strCheckoutUsers, m_strUserName))
			{
				stOpeCheckoutFile.m_iResult = SHErrorCode.ESH_FILEALREADYCHECKEDOUT;
				stOpeCheckoutFile.m_strDescription = "You currently have file " + stOpeCheckoutFile.m_strFileOnServer + " checked out";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			// item status 7 or 8: exclusively checked out by others
			if (stOpeCheckoutFile.m_enumItemStatus == EnumItemStatus.enumExclusiveCheckout
					|| stOpeCheckoutFile.m_enumItemStatus == EnumItemStatus.enumExclusiveCheckoutSharedFile) 
			{
				// Exclusive checkouts by others block this checkout; shared checkouts by others
				// let it continue.
				stOpeCheckoutFile.m_iResult = SHErrorCode.ESH_FILEALREADYCHECKEDOUT;
				stOpeCheckoutFile.m_strDescription = stOpeCheckoutFile.m_strFileOnServer + " has been exclusively checked out by others";
				onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+"... : "+stOpeCheckoutFile.m_strDescription, false);
				aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
				continue;
			}
			
			
			SSVCheckoutFile stCheckoutFile = new SSVCheckoutFile();
			stCheckoutFile.m_strFileFullNameOnServer = stOpeCheckoutFile.m_strFileOnServer;
			stCheckoutFile.m_lFileID = stOpeCheckoutFile.m_lFileID;
			stCheckoutFile.m_bByFileID = (stCheckoutFile.m_lFileID != 0);
			stCheckoutFile.m_strFileFullNameInLocal = stOpeCheckoutFile.m_strLocalFile;
			stCheckoutFile.m_lFileLengthOnServer = stOpeCheckoutFile.m_lFileLength;
			// A local copy is wanted unless bDoNotGetLocalCopy; the checks below can switch it off
			// per file.
			stCheckoutFile.m_bGetLocalCopy = !bDoNotGetLocalCopy;
			stCheckoutFile.m_bExclusiveCheckout = bExclusivelyCheckout;
			stCheckoutFile.m_enumEOL = enumEOL;
			stCheckoutFile.m_strComputerName = m_strComputerName; 
			
			if (!bDoNotGetLocalCopy)
			{
				BaseDataObject bdobLocalFileExist = new BaseDataObject();
				BaseDataObject bdobSameNameFolderExist = new BaseDataObject();
				
				getLocalFileExistStatus(stOpeCheckoutFile.m_strLocalFile, bdobLocalFileExist, bdobSameNameFolderExist);
				if (bdobLocalFileExist.getBooleanValue())
				{
					boolean bLocalFileSameToRemote = isLocalFileSameToServer(stOpeCheckoutFile.m_strLocalFile, enumCompareFileBy, 
							stOpeCheckoutFile.m_strFileMD5Checksum, stOpeCheckoutFile.m_dateServerFileModification, 
							stOpeCheckoutFile.m_dateServerFileCheckin, enumSetLocalFileTime);
					
					if (bLocalFileSameToRemote)
					{
						// Checkout only: the identical local copy is kept and no content is
						// downloaded.
						stCheckoutFile.m_bGetLocalCopy = false; // checkout only
						aryRealCheckoutFile.add(stCheckoutFile);
						aryOpeForCopyCheckoutResult.add(stOpeCheckoutFile);
						
						mapForCopyToAll.put(nRealCheckoutCount, iIndex);
						nRealCheckoutCount++;
						
						continue;
					}
					
					
					// A read-only copy that differs keeps m_bGetLocalCopy true and is replaced by
					// the checkout.
					boolean bLocalFileReadonly = isLocalFileReadOnly(stOpeCheckoutFile.m_strLocalFile);
					
					// this file is Writable and hasn't been checked out
					if (!bLocalFileReadonly)
					{
						// 1: ask the user how to handle the modified file
						if (bdoenumModifiedFileHandling.getIntValue()==EnumModifiedFileHandling.enumAskModifiedFile)
						{
							// Only writable copies that differ from the server reach the prompt.
							String strInformation ="Your working folder contains a writable and modified copy of "+stOpeCheckoutFile.m_strFileOnServer;
							
							promptLeaveOrReplaceModifiedFile(bdoenumModifiedFileHandling, bdobApplyToAllItems, false, strInformation);  
						}
						
						if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumAskModifiedHandlingCanceled)
						{
							onSendStatusMessage("Canceled", false);
							return ESH_CANCELED;
						}
						else if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumSkipModifiedFile)
						{
							// Skip keeps the modified local copy while still checking the file
							// out.
							stCheckoutFile.m_bGetLocalCopy = false;
						}
						else if (bdoenumModifiedFileHandling.getIntValue() == EnumModifiedFileHandling.enumMergeModifiedFile)
						{
							// Merge also keeps the local copy; no merge runs during checkout.
							stCheckoutFile.m_bGetLocalCopy = false;
						}
					}
					
					if (!bdobApplyToAllItems.getBooleanValue())
						bdoenumModifiedFileHandling.setIntValue(enumModifiedFileHandling);
				}
				else
				{
					if (bdobSameNameFolderExist.getBooleanValue())
					{
						// A directory in the way marks the file; the loop continues.
						stOpeCheckoutFile.m_iResult = ESH_LOCALDIRECTORYEXISTS;
						stOpeCheckoutFile.m_strDescription = "A directory with the name "+stOpeCheckoutFile.m_strLocalFile+" exists";
						onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+stOpeCheckoutFile.m_strDescription, false);
						aryOpeCheckoutFiles.set(iIndex, stOpeCheckoutFile);
						
						continue;
					}
					
					
					// create Local folder
					BaseDataObject bdostrLocalParentFolder = new BaseDataObject();
					// Only the parent folder is needed here.
					BaseDataObject bdostrLocalFileName = new BaseDataObject();
					
					analyzeLocalPath(stOpeCheckoutFile.m_strLocalFile, bdostrLocalParentFolder, bdostrLocalFileName);	
					
					if (!createLocalFolderRecursively(bdostrLocalParentFolder.getStringValue()))
					{
						onSendStatusMessage("Checking out "+stOpeCheckoutFile.m_strFileOnServer+" ... : "+"Failed to create Folder "+bdostrLocalParentFolder.getStringValue(), false);
						// Failure to create the folder ends the whole checkout.
						return ESH_CREATELOCALDIRECTORYFAILED;
					}

				}
			}
			
			// Every file reaching here is sent, with or without a local copy.
			aryRealCheckoutFile.add(stCheckoutFile);
			aryOpeForCopyCheckoutResult.add(stOpeCheckoutFile);
			
			mapForCopyToAll.put(nRealCheckoutCount, iIndex);
			nRealCheckoutCount++;
		}	
		
		// Local checks took 0-20; the server calls fill 20-90.
		onPercentDone(20);
		setPercentRange(20, 90);
		
		StringArray aryShareLinks = new StringArray();
		int iCheckoutFiles;
		if (aryRealCheckoutFile.size()>0)
		{
			if (aryRealCheckoutFile.size()>_PER_GET_CHECKOUT)
			{
				// Chunks share 20..90: with 250 files each file is worth 70 / 250 = 0.28 points,
				// so the chunks cover 20-48, 48-76 and the remainder 76-90.
				int iProgressRangeFromTemp = 20;
				int iProgressSizeTemp = 70;
				double dPerFileSize = iProgressSizeTemp/(aryRealCheckoutFile.size()*1.0);
				
				SVCheckoutFileArray ary = new SVCheckoutFileArray();
				StringArray aryShareLinksTemp = new StringArray(); 
				int index=0;
				for (int i=0; i<aryRealCheckoutFile.size(); i++)
				{
					SSVCheckoutFile stCheckout = aryRealCheckoutFile.get(i);
					ary.add(stCheckout);
					
					// Keep collecting until a chunk holds exactly _PER_GET_CHECKOUT files.
					if (ary.size()!=_PER_GET_CHECKOUT) continue;

					int iProgressRangeToTemp = (int) (iProgressRangeFromTemp+_PER_GET_CHECKOUT*dPerFileSize);
					setPercentRange(iProgressRangeFromTemp, iProgressRangeToTemp);
					iProgressRangeFromTemp = iProgressRangeToTemp;
					
					iCheckoutFiles = super.checkoutFiles(ary, strComment, enumSetLocalFileTime, aryShareLinksTemp, bdobCanceled, bdostrError);
					if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
					{
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iCheckoutFiles;
					}
					
					// Results of chunk k go back to positions k * 100 + j, matching
					// aryOpeForCopyCheckoutResult.
					for (int j=0; j<ary.size(); j++)
						aryRealCheckoutFile.set(index*_PER_GET_CHECKOUT+j, ary.get(j));
					
					// Share links from each chunk are appended to aryShareLinks, then the
					// per-chunk list is emptied.
					for (int k=0;k<aryShareLinksTemp.size(); k++) aryShareLinks.add(aryShareLinksTemp.get(k));
					
					ary.clear();
					aryShareLinksTemp.clear();
					index++;
				}
				
				// The remainder chunk runs up to 90.
				if (ary.size()>0)
				{		
					setPercentRange(iProgressRangeFromTemp, 90);
					
					iCheckoutFiles = super.checkoutFiles(ary, strComment, enumSetLocalFileTime, aryShareLinksTemp, bdobCanceled, bdostrError);
					if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
					{
						onSendStatusMessage(bdostrError.getStringValue(), false);
						return iCheckoutFiles;
					}
					
					for (int j=0; j<ary.size(); j++)
						aryRealCheckoutFile.set(index*_PER_GET_CHECKOUT+j, ary.get(j));
					
					for (int k=0;k<aryShareLinksTemp.size(); k++) aryShareLinks.add(aryShareLinksTemp.get(k));
				}
			}
			else // 1 to _PER_GET_CHECKOUT
			{
				// 100 files or fewer go in one call, writing links straight into aryShareLinks.
				iCheckoutFiles = super.checkoutFiles(aryRealCheckoutFile, strComment, enumSetLocalFileTime, aryShareLinks, bdobCanceled, bdostrError);
				if (iCheckoutFiles!=0 || bdobCanceled.getBooleanValue())
				{
					onSendStatusMessage(bdostrError.getStringValue(), false);
					return iCheckoutFiles;
				}
			}
		}
		
		onPercentDone(90);
		setPercentRange(90, 100);
		for (int iCheckoutFileIndex=0; iCheckoutFileIndex<aryRealCheckoutFile.size(); iCheckoutFileIndex++)
		{
			SSVCheckoutFile stRealCheckFile = aryRealCheckoutFile.get(iCheckoutFileIndex);
			
			SOperateFile stOpeForCopyCheckoutResult = aryOpeForCopyCheckoutResult.get(iCheckoutFileIndex);
			
			// Every sent file gets its server result, whether or not it succeeded.
			stOpeForCopyCheckoutResult.m_iResult = stRealCheckFile.m_iResult;
			stOpeForCopyCheckoutResult.m_strDescription = stRealCheckFile.m_strDescription;
			
			// check it out successfully
			if (stRealCheckFile.m_iResult==0 && !bDoNotGetLocalCopy)
			{
				// A successful checkout with local copies makes the file writable and refreshes
				// its server state, also when the identical copy was kept.
				setFileReadonly(stRealCheckFile.m_strFileFullNameInLocal, false);
				
				stOpeForCopyCheckoutResult.m_enumItemStatus = stRealCheckFile.m_enumItemStatus;
				stOpeForCopyCheckoutResult.m_strCheckoutUsers = stRealCheckFile.m_strCheckoutUsers;
				stOpeForCopyCheckoutResult.m_dateServerFileModification = stRealCheckFile.m_timeModification;
				stOpeForCopyCheckoutResult.m_dateServerFileCheckin = stRealCheckFile.m_timeCheckin;
				stOpeForCopyCheckoutResult.m_lFileLength = stRealCheckFile.m_lFileLengthOnServer;
				stOpeForCopyCheckoutResult.m_lVersionNumber = stRealCheckFile.m_lVersionNumber;
				
				// The time is stamped only when content was actually downloaded.
				if (stRealCheckFile.m_bGetLocalCopy)
					setLocalFileModificationTime(stOpeForCopyCheckoutResult.m_strLocalFile, stOpeForCopyCheckoutResult.m_dateServerFileModification, stOpeForCopyCheckoutResult.m_dateServerFileCheckin, enumSetLocalFileTime);
			}
			
			aryOpeForCopyCheckoutResult.set(iCheckoutFileIndex, stOpeForCopyCheckoutResult);
		}
		// Write the updated records back into the caller's slots.
		copyOperateMessage(aryOpeForCopyCheckoutResult, aryOpeCheckoutFiles, mapForCopyToAll);
		onPercentDone(100);
		
		return 0;
	}


	private int checkoutProjectInner(String strProjectToCheckout, long lProjectID, String strLocalDir, String strComment, 
			boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive, boolean bBuildTree,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Same tree-to-cache-to-records steps as getLatestProjectInner, followed by
		// checkoutFilesInner without a common-info call. File results come first, then the project
		// entries.
		assert ((bdobCanceled != null) && (bdostrError != null) && (aryItemOperatorResult != null));
		
		// The local root folder is created before anything is fetched.
		if (!createLocalFolderRecursively( strLocalDir))
		{
			onSendStatusMessage( "Failed to create folder " + strLocalDir, false);
			
			return ESH_CREATELOCALDIRECTORYFAILED;
		}
		
		setPercentRange( 0, 100);
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;		
		int iGetSubFiles = super.getSubItemsFromCurrentParentProject( strProjectToCheckout, lProjectID, 
				bOperateOnOnlyOneLevelSubFiles, bRecursive, true, arySubItemInfo, bdobParentProjectExist, bdobParentDeleted, bdobCanceled, bdostrError);
		
		if (iGetSubFiles != 0)
		{
			onSendStatusMessage( bdostrError.getStringValue(), false);
			
			return iGetSubFiles;
		}
		
		if ((bdobParentProjectExist.getBooleanValue()) && (!bdobParentDeleted.getBooleanValue()))
		{
			DirectoryCache cache = new DirectoryCache();
			createProjectInDirectoryCacheRecursively( strProjectToCheckout, cache);
			createProjectInDirectoryCacheRecursively( strProjectToCheckout, cache);
			cache.isProjectExist( strProjectToCheckout);
			int iErr = updateDirectoryCacheFromTreeNodeArray( arySubItemInfo, strProjectToCheckout, bOperateOnOnlyOneLevelSubFiles, cache, bdostrError);
			if(iErr != 0)
			{
				onSendStatusMessage( bdostrError.getStringValue(), false);
				return iErr;
			}
			OperateFileArray aryFileToCheckout = new OperateFileArray();
			// bCreateLocalDir true: folders for every sub-project are created during expansion.
			getAllSubFileInfoInDirectory( strProjectToCheckout, strLocalDir, bRecursive, bBuildTree, false, true, cache, aryFileToCheckout);
			int iCheckout = checkoutFilesInner( aryFileToCheckout, false, bExclusivelyCheckout, strComment, bDoNotGetLocalCopy, 
										enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime,
										bdobCanceled, bdostrError);
			// File results are added whatever the checkout returned.
			for(int i = 0; i < aryFileToCheckout.size(); i++)
			{
				SItemOperateResult stOperateResult = new SItemOperateResult();
				SOperateFile stOperateFile = aryFileToCheckout.get( i);
				stOperateResult.m_iResult = stOperateFile.m_iResult;
				stOperateResult.m_strDescription = stOperateFile.m_strDescription;
				stOperateResult.m_bFile = true;
				stOperateResult.m_lItemID = stOperateFile.m_lFileID;
				stOperateResult.m_strItemFullName = stOperateFile.m_strFileOnServer;
				aryItemOperatorResult.add( stOperateResult);
			}
			if(bRecursive)
				getProjectOperateResult( aryItemOperatorResult, strProjectToCheckout, cache);
			else
			{
				SItemOperateResult stItemOperateResult = new SItemOperateResult();
				stItemOperateResult.m_bFile = false;
				stItemOperateResult.m_iResult = 0;
				stItemOperateResult.m_strDescription = "Completed";
				stItemOperateResult.m_lItemID = lProjectID;
				stItemOperateResult.m_strItemFullName = strProjectToCheckout;
				aryItemOperatorResult.add(stItemOperateResult);
			}
			return iCheckout;
		}
		else
		{
			onSendStatusMessage( "Project not found", false);
			
			return ESH_FILEORPROJECTNOTFOUND;
		}
	}
	private void getProjectOperateResult( ItemOperateResultArray aryItemOperatorResult, String strProjectFullName, DirectoryCache cache)
	{
		// Appends a success entry for the project and then, depth first, for every cached
		// sub-project, using cache IDs: for "$/A" with children B and C the order is $/A, $/A/B
		// with its own children, then $/A/C.
		assert(cache.isProjectExist( strProjectFullName));
		SItemOperateResult stItemOperateResult = new SItemOperateResult();
		stItemOperateResult.m_bFile = false;
		stItemOperateResult.m_iResult = 0;
		stItemOperateResult.m_strDescription = "Completed";
		stItemOperateResult.m_strItemFullName = strProjectFullName;
		stItemOperateResult.m_lItemID = cache.getProjectID( strProjectFullName);
		aryItemOperatorResult.add( stItemOperateResult);
		ProjectInfoCachedArray arySubProjectsInfoCached = new ProjectInfoCachedArray ();
		cache.getSubProjectsInfo( strProjectFullName, arySubProjectsInfoCached);
		for (int i = 0; i < arySubProjectsInfoCached.size(); i++)
		{
			ProjectInfoCached stProjectInfo = arySubProjectsInfoCached.get(i);
			String strSubProjectFullName = strProjectFullName + (strProjectFullName.endsWith( "/") ? "" : "/") + stProjectInfo. m_strProjectName;
			getProjectOperateResult(aryItemOperatorResult, strSubProjectFullName, cache);
		}
	}


	/**
	 * Checks in the given files: validates the selection, merges newer server
	 * versions, handles unchanged files, then undoes checkouts and checks files in.
	 */
	private int checkInFilesInner(
			OperateFileArray aryOpeForAllOutputFileAttribute,
			boolean bNeedGetCommonInfo,
			String strComment,
			boolean bKeepCheckout,
			boolean bRemoveLocalCopy,
			int enumCompareFileBy,
			int enumEOL,
			boolean bMakeFileReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			boolean bFourceCheckin,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError)
	{
		// Per file: local existence, checkout by this user, a three-way merge when the server's
		// version is newer than the checked-out one, then the unchanged check decides between
		// checking in, undoing the checkout or asking. Undo requests go to the server before the
		// check-ins. Per-file results stay in the records; the return reports whole-operation
		// failures.
		assert (aryOpeForAllOutputFileAttribute != null && bdobCanceled != null && bdostrError != null);
		
		int nFileToCheckinCount = aryOpeForAllOutputFileAttribute.size();
		if (nFileToCheckinCount == 0)
		{
			bdostrError.setStringValue("Completed");
			return 0;
		}
		
	 	if (m_stRestriction.m_iRestrictionCheckinFileCount != 0
		&& aryOpeForAllOutputFileAttribute.size() > m_stRestriction.m_iRestrictionCheckinFileCount)
		{
			bdostrError.setStringValue("The total number of files to check in exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			// 30033 equals ESH_RESTRICTIONCHECKINFILECOUNT.
			return 30033;
		}
		// The size limit counts the local file lengths; a missing file adds 0.
		if (m_stRestriction.m_iRestrictionCheckintotalFileSize != 0)
		{
			StringArray stringArray = new StringArray();
			for (int i = 0; i < aryOpeForAllOutputFileAttribute.size(); i++)
			{
				stringArray.add(aryOpeForAllOutputFileAttribute.get(i).m_strLocalFile);
			}
			// Megabytes to bytes, widened first: 4 gives 4,194,304. 30034 below equals
			// ESH_RESTRICTIONCHECKINTOTALFILESIZE.
			long lRestriction = (long)m_stRestriction.m_iRestrictionCheckintotalFileSize * 1024 * 1024;
			if (countTotalFilesByteSize(stringArray) > lRestriction)
			{
				bdostrError.setStringValue("The total size of files to check in exceeds the maximum allowed size.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30034;
			}
		}

		// Sort by server path; the check-in and undo maps refer to this order.
		Collections.sort(aryOpeForAllOutputFileAttribute, aryOpeForAllOutputFileAttribute);

		setPercentRange(0, 100);
		// Detect local files
		setPercentRange(0, 5);
		// Missing local files are marked before any server call, as long as nothing overwrites the
		// marks.
		for (int nIndex = 0; nIndex < nFileToCheckinCount; nIndex++)
		{
			SOperateFile stOpeCheckinFile = aryOpeForAllOutputFileAttribute.get(nIndex);
			BaseDataObject bdobLocalFileExist = new BaseDataObject(); 
			BaseDataObject bdobSameFolderExist = new BaseDataObject();
			getLocalFileExistStatus(stOpeCheckinFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist);
			if (! bdobLocalFileExist.getBooleanValue())
			{
				if (bdobSameFolderExist.getBooleanValue())
				{
					stOpeCheckinFile.m_iResult = ESH_LOCALDIRECTORYEXISTS;
					stOpeCheckinFile.m_strDescription = "A directory with the name " + stOpeCheckinFile.m_strLocalFile + " exists";
					aryOpeForAllOutputFileAttribute.set(nIndex, stOpeCheckinFile);
				}
				else
				{
					stOpeCheckinFile.m_iResult = 30003;
					stOpeCheckinFile.m_strDescription = stOpeCheckinFile.m_strLocalFile + " does not exist";
					aryOpeForAllOutputFileAttribute.set(nIndex, stOpeCheckinFile);
				}
			}
		}
		onPercentDone(5);

		setPercentRange(5, 10);
		// Get server files common information
		if (bNeedGetCommonInfo)
		{
			// This call overwrites each record's result with the server's own per-file result.
			int iErr = getFilesCommonInfoFromServer(aryOpeForAllOutputFileAttribute, enumEOL);
			if (iErr != 0) {
				return iErr;
			}
		}
		onPercentDone(10);
		
		setPercentRange(10, 20);
		// Get server files checkoutByMe version
		LongArray aryItemIDNeedToGetCheckoutbyMeVersion = new LongArray();
		// Same key-to-slot mapping as in getFilesInner.
		HashMap<Integer, Integer> mapIndexCheckoutByMeItemToAllItem = new HashMap<Integer, Integer>();
		{
			int nCheckoutByMeIndex = 0;
			for (int iCommon = 0; iCommon < aryOpeForAllOutputFileAttribute.size(); ++iCommon) {
				SOperateFile stOpeFileInfo = aryOpeForAllOutputFileAttribute.get(iCommon); 
				if (stOpeFileInfo.m_iResult == 0
						&& isFileCheckoutByMe(stOpeFileInfo.m_strCheckoutUsers, m_strUserName)) {
					// A file checked out by this user is expected to have a known ID.
					assert (stOpeFileInfo.m_lFileID != 0);
					aryItemIDNeedToGetCheckoutbyMeVersion.add(stOpeFileInfo.m_lFileID);
					mapIndexCheckoutByMeItemToAllItem.put(nCheckoutByMeIndex, iCommon);
					++nCheckoutByMeIndex;
				}
			}
			// Called even when no file qualifies.
			int iErr = getFilesCheckoutByMeVersion(aryOpeForAllOutputFileAttribute, aryItemIDNeedToGetCheckoutbyMeVersion, mapIndexCheckoutByMeItemToAllItem);
			if (iErr != 0) {
				return iErr;
			}
		}
		
		// Do check in
		SVCheckinFileArray aryCheckinFiles = new SVCheckinFileArray();
		// Records of files that go to checkInFiles, parallel to aryCheckinFiles.
		OperateFileArray aryForCopyCheckinResult = new OperateFileArray();
		HashMap<Integer, Integer> mapForCopyCheckinToAll = new HashMap<Integer, Integer>(); 
		int nCheckinFileCount = 0;

		SVUndoCheckoutFileArray aryUndoCheckoutFiles = new SVUndoCheckoutFileArray();
		// Records of unchanged files whose checkout is undone instead, parallel to
		// aryUndoCheckoutFiles.
		OperateFileArray aryOpeForCopyUndoCheckoutResult = new OperateFileArray();
		HashMap<Integer, Integer> mapForCopyUndoCheckoutToAll = new HashMap<Integer, Integer>(); 
		int nUndoCheckoutFileCount = 0;
		
		BaseDataObject bdobApplyToAllItems = new BaseDataObject();
		// Holds the unchanged-file handling for the current file; a prompt may change it.
		BaseDataObject bdoienumCheckinUnchangedFileHandling = new BaseDataObject();
		bdoienumCheckinUnchangedFileHandling.setIntValue(enumCheckinUnchangedFileHandling);
						
		for (int nOpeIndex = 0; nOpeIndex < aryOpeForAllOutputFileAttribute.size(); nOpeIndex++)
		{
			SOperateFile stOpeCheckinFile = aryOpeForAllOutputFileAttribute.get(nOpeIndex);
			if (stOpeCheckinFile.m_iResult != 0)
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ...: "
						+ stOpeCheckinFile.m_strDescription;
				onSendStatusMessage(strError, false);
				// For already-failed files the description becomes the full status line.
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else if (stOpeCheckinFile.m_strCheckoutUsers.compareTo("") == 0)
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
						+ stOpeCheckinFile.m_strFileOnServer + " is not checked out";
				onSendStatusMessage(strError, false);
				// Nothing checked out: the file gets ESH_CHECKINFILENOTCHECKEDOUT.
				stOpeCheckinFile.m_iResult = SHErrorCode.ESH_CHECKINFILENOTCHECKEDOUT;
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else if (! isFileCheckoutByMe(stOpeCheckinFile.m_strCheckoutUsers, m_strUserName))
			{
				String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
						+ stOpeCheckinFile.m_strFileOnServer + " has not been checked out by you";
				onSendStatusMessage(strError, false);
				// Checked out by someone else only: ESH_CHECKINFILENOTCHECKEDOUTBYYOU.
				stOpeCheckinFile.m_iResult = SHErrorCode.ESH_CHECKINFILENOTCHECKEDOUTBYYOU;
				stOpeCheckinFile.m_strDescription = strError;
				aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
			}
			else
			{
				BaseDataObject bdobLocalFileExist = new BaseDataObject(); 
				BaseDataObject bdobSameFolderExist = new BaseDataObject();
				getLocalFileExistStatus(stOpeCheckinFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist);
				if (! bdobLocalFileExist.getBooleanValue())
				{
					if (bdobSameFolderExist.getBooleanValue())
					{
						stOpeCheckinFile.m_iResult = ESH_LOCALDIRECTORYEXISTS;
						stOpeCheckinFile.m_strDescription = "A directory with the name " + stOpeCheckinFile.m_strLocalFile + " exists";
						aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
						String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : " + stOpeCheckinFile.m_strDescription;
						onSendStatusMessage(strError, false);
					}
					else
					{
						stOpeCheckinFile.m_iResult = ESH_LOCALFILENOTFOUND;
						stOpeCheckinFile.m_strDescription = stOpeCheckinFile.m_strLocalFile + " does not exist";
						aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
						String strError = "Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : " + stOpeCheckinFile.m_strDescription;
						onSendStatusMessage(strError, false);
					}
				}
				else
				{
					// A newer version exists on the server: merge it into the local copy first
					if (stOpeCheckinFile.m_lVersionNumber > stOpeCheckinFile.m_lVersionNumberCheckoutByMe)
					{
						// Checked out at an older version than the server's: both versions are
						// fetched and merged into the local copy before comparing. Checked out at
						// 5 with the server at 8 merges 8 into the local copy with 5 as base. A
						// failed merge skips the file; a failed fetch ends the operation.
						BaseDataObject bdostrTempFile1 = new BaseDataObject();
						int iErr1 = generateTempLocalItemName("CheckinMergeFile1", 0, nOpeIndex, bdostrTempFile1, bdostrError);
						if (iErr1 != 0) {
							stOpeCheckinFile.m_iResult = iErr1;
							stOpeCheckinFile.m_strDescription = bdostrError.getStringValue();
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ bdostrError.getStringValue(), false);
							continue;
						}
						
						BaseDataObject bdostrTempFile2 = new BaseDataObject();
						iErr1 = generateTempLocalItemName("CheckinMergeFile2", 1, nOpeIndex, bdostrTempFile2, bdostrError);
						if (iErr1 != 0) {
							stOpeCheckinFile.m_iResult = iErr1;
							stOpeCheckinFile.m_strDescription = bdostrError.getStringValue();
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ bdostrError.getStringValue(), false);
							continue;
						}
						
						SVGetFileArray aryGetFileArray = new SVGetFileArray();
						SSVGetFile stGetFile1 = new SSVGetFile();
						stGetFile1.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
						stGetFile1.m_lFileID = stOpeCheckinFile.m_lFileID;
						stGetFile1.m_bByFileID = stGetFile1.m_lFileID != 0;
						stGetFile1.m_enumEOL = enumEOL;
						stGetFile1.m_strFileFullNameInLocal = bdostrTempFile1.getStringValue();
						stGetFile1.m_enumModifiedFileHandling = 2;
						stGetFile1.m_lVersionNumber = stOpeCheckinFile.m_lVersionNumber;
						aryGetFileArray.add(stGetFile1);
						SSVGetFile stGetFile2 = new SSVGetFile();
						stGetFile2.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
						stGetFile2.m_lFileID = stOpeCheckinFile.m_lFileID;
						stGetFile2.m_bByFileID = stGetFile2.m_lFileID != 0;
						stGetFile2.m_enumEOL = enumEOL;
						stGetFile2.m_strFileFullNameInLocal = bdostrTempFile2.getStringValue();
						stGetFile2.m_enumModifiedFileHandling = 2;
						stGetFile2.m_lVersionNumber = stOpeCheckinFile.m_lVersionNumberCheckoutByMe;
						aryGetFileArray.add(stGetFile2);
						int iErrGet = super.getFiles(aryGetFileArray, 0, bdobCanceled, bdostrError);
						if (iErrGet != 0 || bdobCanceled.getBooleanValue())
						{
							removeLocalFile(bdostrTempFile1.getStringValue());
							removeLocalFile(bdostrTempFile2.getStringValue());
							stOpeCheckinFile.m_iResult = iErrGet;
							stOpeCheckinFile.m_strDescription = bdostrError.getStringValue();
							onSendStatusMessage(bdostrError.getStringValue(), false);
							aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
							return iErrGet;
						}

						String strLeftLabel = stOpeCheckinFile.m_strFileOnServer + " Version: "
								+ stOpeCheckinFile.m_lVersionNumber;
						String strRightLabel = stOpeCheckinFile.m_strLocalFile;
						// Base is the checked-out version, theirs the server's current one, and
						// the local file is both yours and the result.
						int iMergeThreeFiles = mergeThreeFiles(stDiffMergeParameters, bdostrTempFile2.getStringValue(), bdostrTempFile1.getStringValue(),
								stOpeCheckinFile.m_strLocalFile, stOpeCheckinFile.m_strLocalFile,
								strLeftLabel, strRightLabel, bdostrError);
						removeLocalFile(bdostrTempFile1.getStringValue());
						removeLocalFile(bdostrTempFile2.getStringValue());
						if (iMergeThreeFiles != 0) {
							stOpeCheckinFile.m_iResult = iMergeThreeFiles;
							stOpeCheckinFile.m_strDescription = bdostrError.getStringValue();
							onSendStatusMessage("Checking in " + stOpeCheckinFile.m_strFileOnServer + " ... : "
									+ bdostrError.getStringValue(), false);
							aryOpeForAllOutputFileAttribute.set(nOpeIndex, stOpeCheckinFile);
							continue;
						}
					}
					// Forced checksum: an unchanged time alone does not make an edited file count
					// as unchanged.
					boolean bLocalFileSameToServer = isLocalFileSameToServer(stOpeCheckinFile.m_strLocalFile,
							enumCompareFileBy,
							stOpeCheckinFile.m_strFileMD5Checksum,
							stOpeCheckinFile.m_dateServerFileModification,
							stOpeCheckinFile.m_dateServerFileCheckin,
							enumSetLocalFileTime,
							true);
					SSVCheckinFile stCheckinFile = new SSVCheckinFile();
					stCheckinFile.m_strFileFullNameOnServer = stOpeCheckinFile.m_strFileOnServer;
					stCheckinFile.m_lFileID = stOpeCheckinFile.m_lFileID;
					stCheckinFile.m_bByFileID = stCheckinFile.m_lFileID != 0;
					stCheckinFile.m_strFileFullNameInLocal = stOpeCheckinFile.m_strLocalFile;

					if (bLocalFileSameToServer)
					{
						// Only unchanged files can reach this prompt.
						if (bdoienumCheckinUnchangedFileHandling.getIntValue() == EnumCheckinUnchangedFileHandling.enumAskCheckinUnchangedFile)
						{
							String strInformation = "File " + stOpeCheckinFile.m_strLocalFile;
							strInformation += " has not been changed.\n";
							strInformation += "Do you want to create a new version of the file in server?";
							promptCheckinOrUndoUnchangedFile(bdoienumCheckinUnchangedFileHandling, 
									bdobApplyToAllItems, strInformation);
						}

						switch (bdoienumCheckinUnchangedFileHandling.getIntValue())
						{
						case EnumCheckinUnchangedFileHandling.enumAskUnchangedHandlingCanceled:
						{
							onSendStatusMessage("Canceled", false);
							return ESH_CANCELED;
						}
						case EnumCheckinUnchangedFileHandling.enumCheckinUnchangedFile:
						{
							// Checking in an unchanged file is sent with m_bSameLocalAndServer
							// set.
							stCheckinFile.m_bSameLocalAndServer = true;
							aryCheckinFiles.add(stCheckinFile);
							aryForCopyCheckinResult.add(stOpeCheckinFile);
							mapForCopyCheckinToAll.put(nCheckinFileCount, nOpeIndex); 
							++nCheckinFileCount;
						}
						break;
						case EnumCheckinUnchangedFileHandling.enumUndoCheckinUnchangedFile:
						{
							// Keep-checkout with an unchanged file makes no server call: the file
							// stays writable and checked out, and its result is unchanged.
							if (bKeepCheckout)
							{
								setFileReadonly(stOpeCheckinFile.m_strLocalFile, false);
								break;
							}
							// Undoing the checkout instead is queued and sent before the
							// check-ins.
							SSVUndoCheckoutFile stUndoCheckoutFile = new SSVUndoCheckoutFile();
							stUndoCheckoutFile.m_strFileFullName =  stOpeCheckinFile.m_strFileOnServer;
							stUndoCheckoutFile.m_lFileID = stOpeCheckinFile.m_lFileID;
							stUndoCheckoutFile.m_bByFileID = stUndoCheckoutFile.m_lFileID != 0;
							aryUndoCheckoutFiles.add(stUndoCheckoutFile);
							aryOpeForCopyUndoCheckoutResult.add(stOpeCheckinFile);
							mapForCopyUndoCheckoutToAll.put(nUndoCheckoutFileCount, nOpeIndex);
							++nUndoCheckoutFileCount;
						}
						break;
						default:
						{
							assert (false);
						}
						break;
						}
						// Without apply-to-all the handling returns to the caller's value for the
						// next file.
						if (! bdobApplyToAllItems.getBooleanValue())
						{
							bdoienumCheckinUnchangedFileHandling.setIntValue(enumCheckinUnchangedFileHandling);
						}
					}
					else
					{
						// Changed files are always checked in.
						stCheckinFile.m_bSameLocalAndServer = false;
						aryCheckinFiles.add(stCheckinFile);
						aryForCopyCheckinResult.add(stOpeCheckinFile);
						mapForCopyCheckinToAll.put(nCheckinFileCount, nOpeIndex); 
						++nCheckinFileCount;
					}
				}
			}
		}
		// Classification covered 0-20; undo takes 20-45 and check-in 45-90.
		onPercentDone(20);
		setPercentRange(20, 45);

		if (aryUndoCheckoutFiles.size() > 0)
		{
			BaseDataObject bdobHaveSentUndoCheckoutCommandToServer = new BaseDataObject();
			StringArray aryShareUndo = new StringArray();
			int iUndoCheckoutFilesSuccess = super.undoCheckoutFiles(aryUndoCheckoutFiles, bdobHaveSentUndoCheckoutCommandToServer, aryShareUndo, bdobCanceled, bdostrError);
			// A whole-call failure or cancel returns before any check-in is sent.
			if (iUndoCheckoutFilesSuccess != 0 || bdobCanceled.getBooleanValue())
			{
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iUndoCheckoutFilesSuccess;
			}

			for (int iUndoIndex = 0; iUndoIndex < aryUndoCheckoutFiles.size(); iUndoIndex++)
			{
				SSVUndoCheckoutFile stUndoCheckoutFile = aryUndoCheckoutFiles.get(iUndoIndex);
				SOperateFile stOpeFileForCopyUndoCheckoutResult = aryOpeForCopyUndoCheckoutResult.get(iUndoIndex);
				stOpeFileForCopyUndoCheckoutResult.m_iResult = stUndoCheckoutFile.m_iResult;
				stOpeFileForCopyUndoCheckoutResult.m_strDescription = stUndoCheckoutFile.m_strDescription;
				if (stUndoCheckoutFile.m_iResult == 0)
				{
					stOpeFileForCopyUndoCheckoutResult.m_strCheckoutUsers = stUndoCheckoutFile.m_strCheckoutUsers;
					stOpeFileForCopyUndoCheckoutResult.m_enumItemStatus = stUndoCheckoutFile.m_enumItemStatus;
					stOpeFileForCopyUndoCheckoutResult.m_dateServerFileCheckin = stUndoCheckoutFile.m_timeCheckin;
					stOpeFileForCopyUndoCheckoutResult.m_dateServerFileModification = stUndoCheckoutFile.m_timeModification;
					stOpeFileForCopyUndoCheckoutResult.m_lFileLength = stUndoCheckoutFile.m_lFileLengthOnServer;
					stOpeFileForCopyUndoCheckoutResult.m_lVersionNumber = stUndoCheckoutFile.m_lVersionNumber;
					// After a successful undo the local copy follows the options: kept writable,
					// removed, or flagged by bMakeFileReadOnly and the user's remaining checkout.
					if (bKeepCheckout)
					{
						setFileReadonly(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, false);
					}
					else if (bRemoveLocalCopy)
					{
						removeLocalFile(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile);
					}
					else
					{
						if (isLocalFileExists(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, bdostrError))
						{
							setFileReadonly(stOpeFileForCopyUndoCheckoutResult.m_strLocalFile, ! bMakeFileReadOnly,
									this.isFileCheckoutByMe(stUndoCheckoutFile.m_strCheckoutUsers, m_strUserName));
						}
					}
					aryOpeForCopyUndoCheckoutResult.set(iUndoIndex, stOpeFileForCopyUndoCheckoutResult);
				}
				onSendStatusMessage("Undoing check out " + stOpeFileForCopyUndoCheckoutResult.m_strFileOnServer
						+ " ...: " + stOpeFileForCopyUndoCheckoutResult.m_strDescription,
						stOpeFileForCopyUndoCheckoutResult.m_iResult == 0);
			}
			// Undo results go back into the caller's slots.
			copyOperateMessage(aryOpeForCopyUndoCheckoutResult, aryOpeForAllOutputFileAttribute, mapForCopyUndoCheckoutToAll);
		}
		onPercentDone(45);
		setPercentRange(45, 90);
		
		if (aryCheckinFiles.size() > 0)
		{
			StringArray aryShareCheckin = new StringArray();
			BaseDataObject bdobHaveSentCheckinCommandToServer = new BaseDataObject();
			// Passed to checkInFiles and then stored as each file's check-in time and used as the
			// local time stamp.
			Calendar  cstrServerMostTime = Calendar.getInstance();
			int iCheckinSuccess = super.checkInFiles(aryCheckinFiles,
					enumEOL,
					strComment,
					bKeepCheckout,
					bdobHaveSentCheckinCommandToServer,
					aryShareCheckin,
					cstrServerMostTime,
	  				bdobCanceled,
	  				bdostrError
					);

			// On failure progress jumps to 100 before returning.
			if (iCheckinSuccess != 0 || bdobCanceled.getBooleanValue())
			{
				onPercentDone(100);
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iCheckinSuccess;
			}
			for (int iCheckinIndex = 0; iCheckinIndex < aryCheckinFiles.size(); iCheckinIndex++)
			{
				SSVCheckinFile stCheckinFile = aryCheckinFiles.get(iCheckinIndex);
				SOperateFile stForCopyCheckinResult = aryForCopyCheckinResult.get(iCheckinIndex);
				stForCopyCheckinResult.m_iResult = stCheckinFile.m_iResult;
				stForCopyCheckinResult.m_strDescription = stCheckinFile.m_strDescription;

				if (stCheckinFile.m_iResult == 0)
				{
					Calendar filetimeLocalModified = Calendar.getInstance();
					// The local modification time and size are recorded on the record as the
					// server's after a successful check-in.
					getLocalFileModifiedTime(stForCopyCheckinResult.m_strLocalFile, filetimeLocalModified);
					long llLocalFileSize = getLocalFileSize(stForCopyCheckinResult.m_strLocalFile);

					stForCopyCheckinResult.m_strCheckoutUsers = stCheckinFile.m_strCheckoutUsers;
					stForCopyCheckinResult.m_enumItemStatus = stCheckinFile.m_enumItemStatus;
					stForCopyCheckinResult.m_dateServerFileCheckin  = cstrServerMostTime;
					stForCopyCheckinResult.m_dateServerFileModification = filetimeLocalModified;
					stForCopyCheckinResult.m_lFileLength = llLocalFileSize;
					stForCopyCheckinResult.m_lVersionNumber = stCheckinFile.m_lVersionNumber;

					aryForCopyCheckinResult.set(iCheckinIndex, stForCopyCheckinResult);

					// The local copy follows the options: stays writable when the checkout is
					// kept, is removed, or is flagged by bMakeFileReadOnly and any remaining
					// checkout.
					if (bKeepCheckout)
					{
						setFileReadonly(stCheckinFile.m_strFileFullNameInLocal, false);
					}
					else if (bRemoveLocalCopy)
					{
						removeLocalFile(stCheckinFile.m_strFileFullNameInLocal);
					}
					else
					{
						setFileReadonly(stCheckinFile.m_strFileFullNameInLocal, !bMakeFileReadOnly,
								isFileCheckoutByMe(stForCopyCheckinResult.m_strCheckoutUsers, m_strUserName));
					}
					// Stamped only with compare-by-time and the current-time or check-in-time
					// option.
					setLocalFileModificationTime(stForCopyCheckinResult.m_strLocalFile,
							cstrServerMostTime, enumCompareFileBy, enumSetLocalFileTime);
				}
			}
			copyOperateMessage(aryForCopyCheckinResult, aryOpeForAllOutputFileAttribute, mapForCopyCheckinToAll);
		}
		onPercentDone(90);
		setPercentRange(90, 100);
		onPercentDone(100);
		return 0;
	}


	
	
	private int checkInProjectInner(String strProjectToCheckIn, long lProjectID,
			String strLocalDir, boolean bRecursive,
			boolean bOverrideWorkingFolder, boolean bKeepCheckout,
			boolean bRemoveLocalCopy, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling,
			String strComment, SDiffMergeParameters stDiffMergeParameter,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult) {
		// Same tree-to-cache-to-records steps as getLatestProjectInner, without creating local
		// folders, followed by checkInFilesInner without a common-info call. File results come
		// first, then the project entries.
		assert (bdobCanceled!=null&&bdostrError!=null&&aryItemOperatorResult!=null);
		int iErr;

		// get info of all items under the project
		// to check the status of the project
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();

		boolean bOperareOnOnlyOnelevelSubFiles= !bRecursive;
		iErr = super.getSubItemsFromCurrentParentProject(
				// in
				strProjectToCheckIn, lProjectID,
				bOperareOnOnlyOnelevelSubFiles,
				bRecursive,
				true,

				// out
				arySubItemInfo,
				// out
				bdobParentProjectExist,
				// out
				bdobParentDeleted,
				// out
				bdobCanceled,
				// out
				bdostrError);

		if (iErr != ESH_SUCCESS) {
			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		if (!bdobParentProjectExist.getBooleanValue()||bdobParentDeleted.getBooleanValue()) {
			this.onSendStatusMessage("Project not found", false);
			return ESH_FILEORPROJECTNOTFOUND;
		}

		// update cache
		DirectoryCache cache = new DirectoryCache();
		createProjectInDirectoryCacheRecursively(
				strProjectToCheckIn,
				cache);
		// update subitem status according to tree
		iErr = updateDirectoryCacheFromTreeNodeArray(
				arySubItemInfo, strProjectToCheckIn,
				bOperareOnOnlyOnelevelSubFiles,
				cache,
				bdostrError);
		if (iErr != ESH_SUCCESS) {
			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		// get info of local directory
		OperateFileArray aryOpeFileToCheckin = new OperateFileArray();

		getAllSubFileInfoInDirectory(
				// in
				strProjectToCheckIn, strLocalDir,
						 bRecursive, bOverrideWorkingFolder, false, false, cache,
				// out
				aryOpeFileToCheckin);

		// check in
			iErr = checkInFilesInner(aryOpeFileToCheckin, false,
					strComment,
					bKeepCheckout,
					bRemoveLocalCopy,
					enumCompareFileBy, enumEOL, bUseReadOnly,
					enumSetLocalFileTime, enumCheckinUnchangedFileHandling,
					bFourceCheckin,
					stDiffMergeParameter,
					// out
					bdobCanceled, bdostrError);
			
			// File results are added whatever the check-in returned.
			copyOperateResult(aryOpeFileToCheckin,aryItemOperatorResult);
			
			// add the project results
			if (bRecursive)
			{
				getProjectOperateResult(aryItemOperatorResult,
										strProjectToCheckIn,
										cache);
			}
			else
			{
				// need to update folder status
				SItemOperateResult stItemOperateResult=new SItemOperateResult();
				stItemOperateResult.m_bFile=false;
				stItemOperateResult.m_iResult=ESH_SUCCESS;
				stItemOperateResult.m_strDescription="Completed";
				stItemOperateResult.m_lItemID=lProjectID;
				stItemOperateResult.m_strItemFullName=strProjectToCheckIn;
				aryItemOperatorResult.add(stItemOperateResult);
			}

		return iErr;
	}
	
	private int getLatestProjectsInner(StringArray aryProjectsToGet,
			LongArray aryProjectsID, StringArray aryLocalDirectory,
			boolean bRecursive, boolean bBuildTree, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult)

	{
		
		// Gathers the records of several projects into one list and gets them with a single
		// getFilesInner call. The three input arrays are parallel by index. A missing or deleted
		// project is reported with the success flag true and skipped; a folder, tree or cache
		// error stops everything before any download. Only file results are returned.
		assert (bdobCanceled!=null&&bdostrError!=null&&aryOperatorResult!=null);
		assert (aryProjectsToGet.size()==aryLocalDirectory.size());

		int iErr;
		setPercentRange(0, 100);
		OperateFileArray aryOpeAllFilesToGet = new OperateFileArray();
		for (int i = 0; i < aryProjectsToGet.size(); i++) {
			String strLocalDirectory = aryLocalDirectory.get(i);
			String strProjectFullName = aryProjectsToGet.get(i);
			// to create working folder
			{
				// Each project's local folder is created before its tree is fetched.
				if (!createLocalFolderRecursively(strLocalDirectory)) {

					this.onSendStatusMessage("Failed to create folder "
							+ strLocalDirectory, false);

					return ESH_CREATELOCALDIRECTORYFAILED;
				}
			}
			
			// get info of all items under the project
			// to check the status of the project
			SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
			BaseDataObject bdobParentProjectExist = new BaseDataObject();
			BaseDataObject bdobParentDeleted= new BaseDataObject();

			long lProjectID = aryProjectsID.get(i);
			boolean bOperateOnOnlyOneLevelSubFiles=!bRecursive;
			iErr = super.getSubItemsFromCurrentParentProject(
					// in
					strProjectFullName, lProjectID, 
					bOperateOnOnlyOneLevelSubFiles,
					bRecursive,
					true,
					// out
					arySubItemInfo,
					// out
					bdobParentProjectExist,
					// out
					bdobParentDeleted,
					// out
					bdobCanceled,
					// out
					bdostrError);
			if (iErr != ESH_SUCCESS) {
				this.onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}
			

			if (!bdobParentProjectExist.getBooleanValue()
					||bdobParentDeleted.getBooleanValue()) {
				this.onSendStatusMessage("Project " + strProjectFullName
						+ " not found", true);
				continue;
			}

			// update cache
			DirectoryCache cache = new DirectoryCache();

			// Each project gets its own fresh cache.
			this.createProjectInDirectoryCacheRecursively(
					strProjectFullName,
					cache);
			// update subitem status according to tree
			iErr = this.updateDirectoryCacheFromTreeNodeArray(
					arySubItemInfo, strProjectFullName, 
					bOperateOnOnlyOneLevelSubFiles,
					cache,
					bdostrError);
			if (iErr != ESH_SUCCESS) {
				this.onSendStatusMessage(bdostrError.getStringValue(), false);
				return iErr;
			}

			// get info of local directory
			OperateFileArray aryOpeFileToGet = new OperateFileArray();

			// get latest
			this.getAllSubFileInfoInDirectory(
					// in
					strProjectFullName, strLocalDirectory, 
							bRecursive, bBuildTree, false, true, cache,
					// out
					aryOpeFileToGet);

			for (int j = 0; j < aryOpeFileToGet.size(); j++) {
				aryOpeAllFilesToGet.add(aryOpeFileToGet.get(j));
			}
		}

		// get files
		iErr = this.getFilesInner(aryOpeAllFilesToGet,
				false,
				false,
				bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling,
				enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError);

		// File results only; no project entries are added here.
		copyOperateResult(aryOpeAllFilesToGet,aryOperatorResult);

		return iErr;
	}
	
	
	
	
	
	
	// connect to server
	public int connectToServerIdeInner(
			//in
			String strServer,
			int iPort,
			//out
			BaseDataObject bdoienumEncryptType,
			//out for hosting, it will tell trial
			BaseDataObject bdobOnlyTrial,
			//out, only for trial
			BaseDataObject bdolLeftTrialDays,
			//out for hosting, it will tell real server
			BaseDataObject bdobRealServer,
			//out for hosting, it will tell database server name
			BaseDataObject bdostrDBServerName,
			//out for hosting, it will tell db name
			BaseDataObject bdostrDBName,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError,
			boolean bHosting,
			String strCompanyName,
			// in
			int ienumProxyType,
			String strProxyServer, int iProxyPort,
			boolean bProxyNeedAuthentication, String strProxyUserName,
			String strProxyPassword
			
			) {
		// Unlike the other wrappers, no forKnowingSocketIsValid call precedes the connect.
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert (bdoienumEncryptType != null
				&&bdobOnlyTrial!=null&&bdolLeftTrialDays!=null
				&&bdobCanceled!=null&&bdostrError!=null);

		onSendStatusMessage("Connecting to server...", true);

		int iErr = super.lowLevelConnectToServer(
				// in
				strServer, iPort,
				bdoienumEncryptType,
				bdobOnlyTrial,
				bdolLeftTrialDays,
				bdobRealServer,
				bdostrDBServerName,
				bdostrDBName,
				// out
				bdobCanceled,
				// out
				bdostrError,
				bHosting,
				strCompanyName,
				// in
				ienumProxyType,
				strProxyServer, iProxyPort,
				bProxyNeedAuthentication, strProxyUserName,
				strProxyPassword);

		// The final message carries the base error text and succeeds only when the code is
		// ESH_SUCCESS.
		onSendStatusMessage(bdostrError.getStringValue(), iErr == ESH_SUCCESS);

		return iErr;
	}
	
	public int getAllRepositoriesIdeInner(
			//out
			SVRepositoryInfoArray aryAllRepositoriesInfo,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError
			) {
		// Common wrapper pattern: socket check, cancel reset, error holder preset to "Completed",
		// a start message, one base-class call, and a final message with the base error text and
		// success when the code is ESH_SUCCESS.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert (aryAllRepositoriesInfo != null
				&&bdobCanceled!=null&&bdostrError!=null);
		
		onSendStatusMessage("Getting repositories...", true);
		
		int iErr=super.getAllRepositories(
				// out
				aryAllRepositoriesInfo,
				// out
				bdobCanceled,
				// out
				bdostrError);
		
		onSendStatusMessage(
				bdostrError.getStringValue(),
				iErr==ESH_SUCCESS);
		
		return iErr;
	}
	
	
	// login
	public int loginIdeInner(
			// in
			String strUserName, String strPassword,
			byte[] strUserKey,
			// out : access a repository for the first time
			BaseDataObject bdobMustChangePassword,
			// out : if the password will expire by n days
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			//out, all the repositories; could be null
			SVRepositoryInfoArray paryAllRepository,
			
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError) 
	{
		// Same wrapper pattern; in addition the user name is stored on success.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobMustChangePassword != null
				&&bdosHowManyDaysLaterWillPasswordExpire !=null
				&& bdobCanceled!=null&&bdostrError!=null);

		onSendStatusMessage("Logging in ...", true);

		int iErr = super.lowLevelLogin(
				// in
				strUserName, strPassword,
				strUserKey,
				// out : access a repository for the first time
				bdobMustChangePassword,
				// out : if the password will expire by n days
				bdosHowManyDaysLaterWillPasswordExpire,
				//out, all the repositories
				paryAllRepository,
				// out
				bdobCanceled,
				// out
				bdostrError);

		// The stored name is what later checkout-ownership checks compare against.
		if(iErr==ESH_SUCCESS)
			m_strUserName=strUserName;
		
		onSendStatusMessage(bdostrError.getStringValue(),
					iErr == ESH_SUCCESS);

		return iErr;
	}

	/**
	 * Same wrapper pattern around the tree fetch; the start message names the project.
	 */
	public int getSubItemsFromCurrentParentProjectIdeInner(
			// in
			String strProjectFullName, 
			// in
			long lProjectID,
			// in
			boolean bOnlyGetOneLevelSubFiles,
			// in
			boolean bRecursive,
			// in
			boolean bIncludeFilesInSubProjects,
			// out
			SVItemInfoArray arySubItems,
			// out
			BaseDataObject bdobParentProjectIsExisted,
			// out
			BaseDataObject bdobParentProjectIsDeleted,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError
			) 
	{

		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		this.onSendStatusMessage(
				"Updating " + strProjectFullName + "...", true);

		int iErr = super.getSubItemsFromCurrentParentProject(
				// in
				strProjectFullName, lProjectID, 
				bOnlyGetOneLevelSubFiles,
				bRecursive,
				bIncludeFilesInSubProjects,
				// out
				arySubItems,
				// out
				bdobParentProjectIsExisted,
				// out
				bdobParentProjectIsDeleted,
				// out
				bdobCanceled, bdostrError);

		this.onSendStatusMessage(
				bdostrError.getStringValue(),
				iErr == ESH_SUCCESS);

		return iErr;
	}

	/**
	 * Same wrapper pattern; true tells the base call to use lFileID.
	 */
	public int changeFileTypeIdeInner(
			// in
			String strFileFullName, long lFileID,
			// in : true merge ; false, binary
			boolean bMergeable,
			// out
			BaseDataObject bdobCanceled,
			// out
			BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);

		onSendStatusMessage("Setting file type...", true);

		// low-level
		int iErr = super.setFileType(
				// in
				strFileFullName, lFileID, true, bMergeable, bdobCanceled,
				// out
				bdostrError);

		onSendStatusMessage(bdostrError.getStringValue(),
				iErr == ESH_SUCCESS);

		return iErr;
	}

	/**
	 * Same wrapper pattern. If the project existed before, bdostrError is replaced by an
	 * explanatory message and a failure is reported, whatever the return code.
	 */
	public int createProjectIdeInner(
			// in
			String strParentProjectFullName, long lParentProjectID,
			// in
			String strNewProjectName,
			// in
			String strComment,
			// out
			BaseDataObject bdolNewProjectID,
			// out
			BaseDataObject bdobExistedBeforeCreat,
			// out
			BaseDataObject bdobCanceled, BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);

		onSendStatusMessage("Creating project...", true);

		int iErr = super.createProject(strParentProjectFullName,
				lParentProjectID, true, strNewProjectName, strComment,
				// out
				bdolNewProjectID,
				// out
				bdobExistedBeforeCreat, bdobCanceled,
				// out
				bdostrError);

		if (bdobExistedBeforeCreat.getBooleanValue() == true) {
			bdostrError.setStringValue("An item with the name "
					+ strNewProjectName + " exists already under item "
					+ strParentProjectFullName);
			onSendStatusMessage(bdostrError.getStringValue(), false);
		} else {
			onSendStatusMessage(bdostrError.getStringValue(),
					iErr == ESH_SUCCESS);
		}

		return iErr;
	}

	/**
	 * Same wrapper pattern without messages; the base call creates missing levels of
	 * strProjectFullName.
	 */
	public int createProjectRecursivelyIdeInner(
			// in
			String strProjectFullName,
			// in
			String strComment,
			// out
			BaseDataObject bdolItemID,
			// out
			BaseDataObject bdobCanceled, 
			//out not in
			BaseDataObject bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null);
		assert (bdostrError != null);
		
		// no status messages are sent here
		int iErr = super.createProjectRecursively(strProjectFullName,
				//in
				strComment,
				//out
				bdolItemID,
				// out
				bdobCanceled,
				//out not in
				bdostrError);

		return iErr;
	}

	// upload files
	public int addFilesIdeInner(
			//in
			StringArray aryServerFileFullName,
			//in
			StringArray aryLocalFileFullName,
			//in : this is essential for merge
			IntegerArray aryEnumFileType,
			
			//in
			boolean bUseReadOnly,
			//in
			String strComment,
			//in : comparison methods
			int enumCompareFileBy,
			//in
			int enumSetLocalFileTime,
			//in
			boolean bRemoveLocalCopy,
			//out
			BaseDataObject bdobCanceled, 
			//out
			BaseDataObject bdostrError,
			//out : returns items created and operation results
			ItemOperateResultArray aryItemOperatorResult) 
	{
		// Adds files given by full server paths under the root "$/". The parallel arrays give
		// server path, local path and file type per file. Each server path's folder part is
		// collected once and expanded into all its prefixes, which addFilesInner creates before
		// adding.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert (bdobCanceled != null && bdostrError != null
				&& aryItemOperatorResult != null);

		// The result list is emptied so it holds only this call's entries.
		aryItemOperatorResult.clear();

		onSendStatusMessage("Adding files...", true);

		OperateFileArray aryOpeFileToAdd = new OperateFileArray();
		StringArray aryProjectToCreate = new StringArray();

		for (int i = 0; i < aryLocalFileFullName.size(); i++) {
			String strLocalFileFullName = aryLocalFileFullName.get(i);
			String strServerFileFullName = aryServerFileFullName.get(i);

			SOperateFile stOpeFileToAdd = new SOperateFile();

			// The first two characters are dropped, then surrounding slashes: "$/web/css/a.css"
			// becomes "web/css/a.css".
			String strRelativeFileName = strServerFileFullName
					.substring(2);
			
			while (strRelativeFileName.endsWith("/")) {
				strRelativeFileName = strRelativeFileName.substring(0,
						strRelativeFileName.length() - 1);
			}

			while (strRelativeFileName.startsWith("/")) {
				strRelativeFileName = strRelativeFileName.substring(1);
			}

			stOpeFileToAdd.m_strFileOnServer = strRelativeFileName;
			stOpeFileToAdd.m_strLocalFile = strLocalFileFullName;
			
			stOpeFileToAdd.m_bMergeable=isLocalFileMergeable(
					strLocalFileFullName, aryEnumFileType.get(i));

			

			aryOpeFileToAdd.add(stOpeFileToAdd);

			// Collect the parent project of the file to create
			{
				// No slash, or one only at the start, means the file sits directly under the root
				// and needs no project.
				int nPos = strRelativeFileName.lastIndexOf('/');
				if (nPos == -1 || nPos == 0) {
					continue;
				}

				String strProjectToCreate = strRelativeFileName.substring(0,
						nPos);
				while (strProjectToCreate.endsWith("/")) {
					strProjectToCreate = strProjectToCreate.substring(0,
							strProjectToCreate.length() - 1);
				}

				while (strProjectToCreate.startsWith("/")) {
					strProjectToCreate = strProjectToCreate.substring(1);
				}

				boolean bAddCreateProject = true;
				for (int indexCreate = 0; indexCreate < aryProjectToCreate
						.size(); indexCreate++) {

					// Duplicates are found ignoring case, so "Web/css" after "web/css" is not
					// added.
					if (strProjectToCreate.compareToIgnoreCase(aryProjectToCreate.get(indexCreate)) == 0) {
						bAddCreateProject = false;
						break;
					}
				}

				if (bAddCreateProject) {
					aryProjectToCreate.add(strProjectToCreate);
				}
			}

		}
		
		StringArray aryProjectRealToCreate=new StringArray();
		
		// "web/css" expands into "web" and "web/css".
		expandProjectToCreateWhenAddFiles(aryProjectToCreate,aryProjectRealToCreate);
		

		// get root project id
		BaseDataObject bdolItemID = new BaseDataObject();
		// The root ID is looked up by name; a failed lookup returns at once.
		int iErr = this.getItemID("$/", bdolItemID, bdostrError);
		if (iErr != ESH_SUCCESS) {
			return iErr;
		}
		long lParentProjectID = bdolItemID.getLongValue();

		LongArray aryProjectToCreateID = new LongArray();

		int iAddFile = addFilesInner("$/", lParentProjectID, aryOpeFileToAdd,
				aryProjectRealToCreate, bUseReadOnly, strComment,
				enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy,
				aryProjectToCreateID,
				// out
				bdobCanceled,
				// out
				bdostrError,
				// out, return operation results
				aryItemOperatorResult);

		
		// On success the file results follow the project entries that addFilesInner already
		// appended.
		if (iAddFile == ESH_SUCCESS) {
			onSendStatusMessage("Add files completed", true);
		
			copyOperateResult(aryOpeFileToAdd,aryItemOperatorResult);
		} 

		return iAddFile;
	}
	
	
	private int getItemID(
			String strItemFullName, 
			boolean bDeleted,
			//out
			BaseDataObject bdolItemID,
			//out
			BaseDataObject bdostrError) {

		// Resolves one full name through the batch lookup. A failed call returns its code;
		// otherwise the item's own result is returned, with its description in bdostrError and its
		// ID in bdolItemID even when the item was not found.
		SSVGetItemIDFromItemFullName stItemIDFromFullName = new SSVGetItemIDFromItemFullName();
		stItemIDFromFullName.m_strItemFullName = strItemFullName;
		stItemIDFromFullName.m_bDeleted=bDeleted;

		SVGetItemIDFromItemFullNameArray aryItemsID = new SVGetItemIDFromItemFullNameArray();
		aryItemsID.add(stItemIDFromFullName);

		BaseDataObject bdobCanceled = new BaseDataObject();

		int iErr = getItemIDFromItemFullNameInner(aryItemsID,
				// out
				bdobCanceled,
				// out
				bdostrError);
		if (iErr != ESH_SUCCESS) {
			return iErr;
		}

		bdolItemID.setLongValue(stItemIDFromFullName.m_lItemID);

		bdostrError.setStringValue(stItemIDFromFullName.m_strDescription);

		return stItemIDFromFullName.m_iResult;
	}
	
	private int getItemID(
			String strItemFullName, 
			//out
			BaseDataObject bdolItemID,
			//out
			BaseDataObject bdostrError) {
		// Looks up items that are not deleted.
		return getItemID(strItemFullName,false,bdolItemID,bdostrError);
		
	}

	
	private int getItemIDFromItemFullNameInner(
				//in/out
				SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
				// out
				BaseDataObject bdobCanceled,
				// out
				BaseDataObject bdostrError
			)
	{
		// Only a failed call sends a status message; per-item failures are left to the caller.
		int iErr=super.getItemIDFromItemFullName(
				//in/out
				aryItemIDFromItemFullName,
				// out
				bdobCanceled,
				// out
				bdostrError
		);
		
		if(iErr!=ESH_SUCCESS)
			this.onSendStatusMessage("Getting Items ID... "
					+bdostrError.getStringValue(), false);
		
		return iErr;
	}

	/**
	 * When true, getItemIDFromItemFullNameIdeInner also reports each item whose own lookup failed.
	 */
	private boolean m_bSendErrorMessageWhenGetItemID = true;
	
	
	

	/**
	 * Result codes of this layer. Several literals in the workers equal these values, for example
	 * 30029 is ESH_RESTRICTIONADDFILECOUNT and 30017 is ESH_LOCALDIRECTORYCANNOTBEADDED.
	 */
	private static final int ESH_SUCCESS = 0;
	private static final int ESH_GENERAL_ERROR = 1;
	private static final int ESH_FILEORPROJECTNOTFOUND = 30002;
	private static final int ESH_LOCALDIRECTORYNOTFOUND = 30003;
	private static final int ESH_LOCALFILENOTFOUND = 30004;
	private static final int ESH_LOCALPATHTOOLONG = 30005;
	private static final int ESH_CREATEPROJECTFAILED = 30006;
	private static final int ESH_CREATELOCALDIRECTORYFAILED = 30007;
	private static final int ESH_MERGEFILEFAILED = 30008;
	private static final int ESH_GETLOCALFILETIMEFAILED = 30009;
	private static final int ESH_GETCHECKSUMFAILED = 30010;
	private static final int ESH_FILEORPROJECTEXISTS = 30011;
	private static final int ESH_LOCALDIRECTORYEXISTS = 30012;
	private static final int ESH_CANNOTRENAMEROOT = 30013;
	private static final int ESH_CANNOTMOVEROOT = 30014;
	private static final int ESH_TEMPDIRECTORYNOTAVAILABLE = 30015;
	private static final int ESH_CANCELED = 30016;
	private static final int ESH_LOCALDIRECTORYCANNOTBEADDED = 30017;
	private static final int ESH_GETLOCALFILESIZEFAILED = 30021;
	private static final int ESH_UNDOCHECKOUTPINNEDITEM = 30022;
	private static final int ESH_CHECKOUTPINNEDITEM = 30023;
	private static final int ESH_CHECKINPINNEDITEM = 30024;
	private static final int ESH_RESTRICTIONADDFILECOUNT = 30029;
	private static final int ESH_RESTRICTIONADDTOTALFILESIZE = 30030;


	/*
	 * IDE level class. Its functions are called by upper levels and, unlike the public API,
	 * report their progress and errors through status messages.
	 * */
	
	public void setSendErrorMessageWhenGetItemID(boolean bSendErrorMesage) {
		// Lets the caller silence per-item lookup messages, for example when it probes names that
		// may not exist.
		m_bSendErrorMessageWhenGetItemID = bSendErrorMesage;
	}

	public int getItemIDFromItemFullNameIdeInner(
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
			BaseDataObject bdobCanceledByUser,
			BaseDataObject bdostrErrorDescription) {
		// Same wrapper pattern; a failed call reports its error text, a successful one optionally
		// reports each item that failed.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrErrorDescription.setStringValue("Completed");
		int iErr = super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdobCanceledByUser, bdostrErrorDescription);
		if (iErr != 0) {
			onSendStatusMessage(bdostrErrorDescription.getStringValue(), false);			
		}
		else if (m_bSendErrorMessageWhenGetItemID)  {
			for (int i = 0; i  < aryItemIDFromItemFullName.size(); i++) {
				SSVGetItemIDFromItemFullName st = aryItemIDFromItemFullName.get(i);
				if (st.m_iResult != 0) {
					onSendStatusMessage(st.m_strDescription, false);
				}
			}
		}
		return iErr;
	}
	
	
	public int addFolderIdeInner(String strProjectFullName, long lProjectID,  String strLocalFolderToAdd, boolean bRecursive, String strComment,
			boolean bUseReadonly, int enumFileType, int enumCompareFileBy, int enumSetLocalFileTime, boolean bRemoveLocalCopy,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// Adds a local folder as a project under strProjectFullName. Relative names are taken
		// against the folder's parent path, so the folder's own name becomes the top new project.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Adding files...", true);
		
		BaseDataObject bdostrParentFolder = new BaseDataObject();
		BaseDataObject bdostrFolderName = new BaseDataObject();
		analyzeLocalPath(strLocalFolderToAdd, bdostrParentFolder, bdostrFolderName);
				
		OperateFileArray aryOpeAddFile = new OperateFileArray();
		StringArray aryProjectToCreateRelativePath = new StringArray();
		// Collects projects first and files afterwards; addFilesInner sends both in one call.
		findLocalFileAndLocalFolderInFolderToAdd(strLocalFolderToAdd,  bdostrParentFolder.getStringValue(), bRecursive, enumFileType, 
				aryOpeAddFile, aryProjectToCreateRelativePath);
		
		LongArray aryProjectToCreateID = new LongArray();
		int iAddedFile = addFilesInner( strProjectFullName, lProjectID,  aryOpeAddFile, aryProjectToCreateRelativePath, bUseReadonly, 
				strComment, enumCompareFileBy, enumSetLocalFileTime, bRemoveLocalCopy, aryProjectToCreateID, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		// File results are appended only on success.
		if (iAddedFile  == 0) { 
			onSendStatusMessage("Add files completed", true);
			copyOperateResult(aryOpeAddFile, aryItemOperatorResult);
		}
		return iAddedFile;
	}
	
	
	public int getLatestFilesIdeInner(StringArray aryFileToGet, LongArray aryFilesID, StringArray aryLocalFile, 
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		// Gets the latest version of each listed file; the arrays are parallel by index.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting files...", true);	
		setPercentRange(0, 100);
		
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		for (int iFileIndex = 0; iFileIndex < aryFileToGet.size(); ++iFileIndex) {
			SOperateFile stGetFile = new SOperateFile();
			stGetFile.m_lFileID = aryFilesID.get(iFileIndex);
			stGetFile.m_strLocalFile = aryLocalFile.get(iFileIndex);
			// Version 0 requests the latest version.
			stGetFile.m_lVersionNumber = 0;
			stGetFile.m_strFileOnServer = aryFileToGet.get(iFileIndex);	
			aryOpeGetFiles.add(stGetFile);
		}
		
		// Here the time comparison is not overruled by checksum and the files' common info is
		// fetched from the server. The old-version gets below use the opposite settings.
		final boolean k_bForceCompareByChecksumUnderCurrentTime = false;
		final boolean k_bGetFilesCommonInfo = true;
		int iGetFile = getFilesInner(aryOpeGetFiles, k_bForceCompareByChecksumUnderCurrentTime, k_bGetFilesCommonInfo, bMakeWritable, enumCompareFileBy,
				enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError) ;
		
		// File results are added whatever the get returned.
		copyOperateResult(aryOpeGetFiles, aryItemOperatorResult);
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Get files completed", true);
		}
		return iGetFile;
	}

	public int getLatestProjectIdeInner( String strProjectToGet, long lProjectID, String strLocalFolder,
			boolean bRecursive, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		// Same wrapper pattern around getLatestProjectInner, with bBuildTree fixed to true.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();

		String strInfo = "Getting " + strProjectToGet + "..."; 
		onSendStatusMessage(strInfo, true);	
		setPercentRange(0, 100);
		int iGet = getLatestProjectInner(strProjectToGet,  lProjectID, strLocalFolder, bRecursive, true, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		if (iGet  == 0) { 
			String strInfoComplete = "Get " + strProjectToGet + " completed"; 
			onSendStatusMessage(strInfoComplete, true);
		}
		return iGet;
	}

	public int getLatestProjectsIdeInner(	StringArray aryProjectsToGet, LongArray aryProjectsID, StringArray aryLocalDirectory,
			boolean bRecursive, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError, 
			ItemOperateResultArray aryItemOperatorResult) {
		
		// Same wrapper pattern around getLatestProjectsInner, with bBuildTree fixed to true.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting projects...", true);	
			
		int iGet = getLatestProjectsInner(aryProjectsToGet, aryProjectsID, aryLocalDirectory, bRecursive, true, bMakeWritable, 
				enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryItemOperatorResult);
		
		if (iGet  == 0) {
			onSendStatusMessage("Get projects completed", true);
		}
		return iGet;
	}
	
	public int getOldVersionProjectIdeInner(String strProjectFullName, long lProjectID, String strLocalDirectory, String strLabelName, 
			boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around the label-based getOldVersionProjectInner.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting project...", true);	
		
		int iGetFile = getOldVersionProjectInner(strProjectFullName, lProjectID, strLabelName, strLocalDirectory, bRecursive,
				bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryItemOperatorResult) ;
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Completed", true);
		}
		return iGetFile;

	}
	private int getOldVersionProjectInner(String strProjectFullName, long lProjectID, String strLabelName, 
			 String strLocalDirectory, boolean bRecursive, boolean bMakeWritable,  int enumCompareFileBy, 
			int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		// Resolves the label to label and history IDs, fetches the project tree as labelled, loads
		// it into a cache and gets every file at the version that tree records. No common-info
		// call is made, so the versions and MD5s come from the labelled tree. Only file results
		// are returned.
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		if (!createLocalFolderRecursively(strLocalDirectory) ) {
			onSendStatusMessage("Failed to create folder " 
					+ strLocalDirectory, false);
			
			return ESH_CREATELOCALDIRECTORYFAILED;
		}
		
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		
		BaseDataObject bdostrOldProjectFullName = new BaseDataObject();
		
		BaseDataObject bdolLabelID = new BaseDataObject();
		BaseDataObject bdolHistoryID = new BaseDataObject();
		int iGetLabelID = super.getLabelIDFromLabelName(lProjectID, strProjectFullName, strLabelName, bdolLabelID, bdolHistoryID, bdobCanceled, bdostrError);
		if (iGetLabelID != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGetLabelID;
		}
		
		int iGetTree = super.getProjectTreeByLabel(bdolLabelID.getLongValue(), bdolHistoryID.getLongValue(),  arySubItemInfo, bdostrOldProjectFullName, bdobCanceled, bdostrError);
		if (iGetTree != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGetTree;
		}
		
		
		DirectoryCache cacheOld = new DirectoryCache();
		createProjectInDirectoryCacheRecursively(strProjectFullName, cacheOld);
		
		boolean bOpereateOnlyOneLevelFiles = !bRecursive;	//bRecursive == false, then bOnlyFindOneLevelSubFile is true
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,
				strProjectFullName, bOpereateOnlyOneLevelFiles , cacheOld, bdostrError);
		if (iErr != 0)  {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iErr;
		}
		
		OperateFileArray aryFileToGet = new OperateFileArray();
		final boolean k_bCloakedFileCountAsReturnFile = true;
		final boolean k_bCreateLocalDir = true;
		// Cloaked sub-projects are included, and local folders follow the server tree.
		getAllSubFileInfoInDirectoryCache(strProjectFullName, strLocalDirectory, bRecursive, true, k_bCloakedFileCountAsReturnFile,
				k_bCreateLocalDir, cacheOld, aryFileToGet);
		
		final boolean k_bForceCompareByChecksumUnderCurrentTime = true;
		final boolean k_bGetFilesCommonInfo = false;
		// Forced checksum: an unchanged time alone does not make a local file count as the
		// labelled version.
		int iGet = getFilesInner(aryFileToGet, k_bForceCompareByChecksumUnderCurrentTime, k_bGetFilesCommonInfo, bMakeWritable, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, 
				bdobCanceled, bdostrError);
		
		copyOperateResult(aryFileToGet, aryItemOperatorResult);

		return iGet;
	}
	
	public int getOldVersionProjectIdeInner( String strProjectToGet, long lProjectID, String strLocalDirectory, 
			long lVersionNumber, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
			int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		
		// Same wrapper pattern around the version-based getOldVersionProjectInner.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Getting project...", true);	
		
		int iGetFile = getOldVersionProjectInner(strProjectToGet, lProjectID, strLocalDirectory, lVersionNumber,
				 bRecursive, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters,
				bdobCanceled, bdostrError, aryItemOperatorResult) ;
		
		if (iGetFile  == 0) { 
			onSendStatusMessage("Completed", true);
		}
		return iGetFile;
	}
	
	private boolean getAllSubFileInfoInDirectoryCache( String strParentProjectFullName, String strParentLocalDir, 
			boolean bRecursive, boolean bOverrideWorkingFolder, boolean bIncludeSubFilesUnderCloakProject, 
			boolean bCreateLocalDir, DirectoryCache cacheDirectory, OperateFileArray aryGetFiles) {
		// Same expansion as getAllSubFileInfoInDirectory: records from the cache, optional
		// recursion, cloaked projects skipped unless included, and local folders by name or by the
		// cache's working folder.
		assert(cacheDirectory != null && aryGetFiles != null);
		if (!cacheDirectory.isProjectExist(strParentProjectFullName)) {
			assert(false);
			return false;
		}
		if (bCreateLocalDir) {
			createLocalFolderRecursively(strParentLocalDir) ;
		}
		
		FileInfoCachedArray arySubFilesCacheInfo = new FileInfoCachedArray();
		cacheDirectory.getFilesInfoInProject(strParentProjectFullName, arySubFilesCacheInfo);
		for(int i = 0; i < arySubFilesCacheInfo.size(); i++) {
        	FileInfoCached infoFile = arySubFilesCacheInfo.get(i);
        	SOperateFile stOperateFile = new SOperateFile(); 
			String strFileFullName =  strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "" : "/") + infoFile.m_strFileName;
			stOperateFile.m_strFileOnServer = strFileFullName;
        	stOperateFile.m_enumItemStatus = infoFile.m_enumFileStatus;
        	stOperateFile.m_strCheckoutUsers = infoFile.m_strUser;
        	stOperateFile.m_dateServerFileModification = infoFile.m_timeRemote;
        	stOperateFile.m_dateServerFileCheckin = infoFile.m_timeCheckin;
        	
        	stOperateFile.m_bMergeable = infoFile.m_bMergeable;
        	this.memcpy(stOperateFile.m_strFileMD5Checksum, infoFile.m_strMD5, 16);
        	
        	stOperateFile.m_strLocalFile = strParentLocalDir + (strParentLocalDir.endsWith(java.io.File.separator) ? "" : java.io.File.separator) + infoFile.m_strFileName;
        	stOperateFile.m_lFileID = infoFile.m_lFileID;
        	stOperateFile.m_lVersionNumber = infoFile.m_lCurrentVersion;
        	stOperateFile.m_lFileLength = infoFile.m_lFileSize;
        	aryGetFiles.add(stOperateFile);
		}
		
		if (bRecursive) {
			ProjectInfoCachedArray aryProjectInfoCached = new ProjectInfoCachedArray();
			cacheDirectory.getSubProjectsInfo(strParentProjectFullName, aryProjectInfoCached);
			for (int i = 0; i < aryProjectInfoCached.size(); i++) {
				ProjectInfoCached infoProject = aryProjectInfoCached.get(i);
				String strSubProjectFullName =  strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "" : "/") + infoProject.m_strProjectName;
				if (!bIncludeSubFilesUnderCloakProject && infoProject.m_bCloaked) {
					onSendStatusMessage("Project " + strSubProjectFullName + " is cloaked", false);
					continue;
				}								
				String strSubLocalDir = "";
				if (bOverrideWorkingFolder) {
					strSubLocalDir = strParentLocalDir + (strParentLocalDir.endsWith(java.io.File.separator) ? "" : java.io.File.separator) + infoProject.m_strProjectName;
				}
				else {
					strSubLocalDir = cacheDirectory.getWorkingFolder(strSubProjectFullName); 
				}
				getAllSubFileInfoInDirectoryCache(strSubProjectFullName, strSubLocalDir, bRecursive,
						bOverrideWorkingFolder, bIncludeSubFilesUnderCloakProject, bCreateLocalDir,
						cacheDirectory, aryGetFiles);
			}
		}
		
		return true;
	}

	private int getOldVersionProjectInner(String strProjectToGet, long lProjectID, String strLocalDirectory, 
							long lVersionNumber, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, 
							int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
							BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult) {
		// Like the label variant, but the tree comes from getSubItemsFromOldParentProject at
		// lVersionNumber. The same true constant fills two argument positions of that call.
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult!= null);
		if (!createLocalFolderRecursively(strLocalDirectory) ) {
			onSendStatusMessage("Failed to create folder " 
					+ strLocalDirectory, false);
			
			return ESH_CREATELOCALDIRECTORYFAILED;
		}
		
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		
		BaseDataObject bdostrOldProjectFullName = new BaseDataObject();
		
		final boolean k_bReturnRootNode = true;
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;	//bRecursive == false, then bOnlyFindOneLevelSubFile is true
		int iGet = super.getSubItemsFromOldParentProject(strProjectToGet, lProjectID,  k_bReturnRootNode, lVersionNumber, 
				bOperateOnOnlyOneLevelSubFiles, bRecursive, k_bReturnRootNode, arySubItemInfo, bdostrOldProjectFullName, bdobCanceled, bdostrError);
		if (iGet != 0) {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iGet;
		}
		DirectoryCache cacheOld = new DirectoryCache();
		createProjectInDirectoryCacheRecursively(strProjectToGet, cacheOld);
		
		int iErr = updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,
				strProjectToGet, bOperateOnOnlyOneLevelSubFiles , cacheOld, bdostrError);
		if (iErr != 0)  {
			onSendStatusMessage(bdostrError.getStringValue() , false);
			return iErr;
		}
		
		OperateFileArray aryFileToGet = new OperateFileArray();
		final boolean k_bCloakedFileCountAsReturnFile = true;
		final boolean k_bCreateLocalDir = true;
		getAllSubFileInfoInDirectoryCache(strProjectToGet, strLocalDirectory, bRecursive, true, k_bCloakedFileCountAsReturnFile,
				k_bCreateLocalDir, cacheOld, aryFileToGet);
		
		
		final boolean k_bForceCompareByChecksumUnderCurrentTime = true;
		final boolean k_bGetFilesCommonInfo = false;
		iGet = getFilesInner(aryFileToGet, k_bForceCompareByChecksumUnderCurrentTime, k_bGetFilesCommonInfo, bMakeWritable, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, 
				bdobCanceled, bdostrError);

		copyOperateResult(aryFileToGet, aryItemOperatorResult);

		return iGet;
	}
	
	private static final int ESH_RESTRICTIONGETFILECOUNT = 30031;
	private static final int ESH_RESTRICTIONGETTOTALFILESIZE = 30032;
	private static final int ESH_RESTRICTIONCHECKINFILECOUNT = 30033;
	private static final int ESH_RESTRICTIONCHECKINTOTALFILESIZE = 30034;
	private static final int ESH_RESTRICTIONCHECKOUTFILECOUNT = 30035;
	private static final int ESH_RESTRICTIONCHECKOUTTOTALFILESIZE = 30036;
	private static final int ESH_RESTRICTIONUNDOCHECKOUTFILECOUNT = 30037;
	private static final int ESH_RESTRICTIONGETHISTORYCOUNT = 30038;
	private static final int ESH_RESTRICTIONSHAREFILECOUNT = 30039;
	private static final int ESH_RESTRICTIONBRANCHFILECOUNT = 30040;
	private static final int ESH_RESTRICTIONSSLCONNECTION = 30041;
	private static final int ESH_RESTRICTIONDREAMWEAVERPLUGIN = 30042;
	private static final int ESH_RESTRICTIONJAVAGUI = 30043;
	private static final int ESH_RESTRICTIONJAVACMD = 30044;
	private static final int ESH_RESTRICTIONJAVASDK = 30045;
	private static final int ESH_RESTRICTIONWINDOWSCMD = 30046;
	private static final int ESH_RESTRICTIONWINDOWSSDK = 30047;
	private static final int ESH_RESTRICTIONECLIPSEPLUGIN = 30048;




	/**
	 * Gets the version of a file that carries the given label.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @return 0: success
	 */
	public int getOldVersionFileIdeInner(String strFileFullName, long lFileID, String strLabelName, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Looks up which version of the file carries the label, then gets that version through
		// getOldVersionFileInner; a file-level failure becomes the return value and its
		// description the error text.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Getting files...", true);
		BaseDataObject bdolVersionNumber = new BaseDataObject();	
		int iGetVersionNumber = super.getItemVersionNumberByLabelName(strFileFullName, lFileID, strLabelName, bdolVersionNumber, bdobCanceled, bdostrError);
		if(iGetVersionNumber != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iGetVersionNumber;
		}
		int iGetFile = getOldVersionFileInner(strFileFullName, lFileID, bdolVersionNumber.getLongValue(), 
				strLocalFile, bMakeWritable, enumModifiedFileHandling, enumEOL, enumCompareFileBy, enumSetLocalFileTime, 
				stDiffMergeParameters, bdobCanceled, bdostrError);
		onSendStatusMessage(iGetFile == 0 ? "Completed" : bdostrError.getStringValue(), iGetFile == 0);
		return iGetFile;
	}

	/**
	 * Gets the given version number of a file.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @return 0: success
	 */
	public int getOldVersionFileIdeInner(String strFileFullName, long lFileID, long lVersionNo, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Gets one given version of a file. After a successful call a file-level failure becomes
		// the return value and its description the error text, although "Completed" has already
		// been sent as a status message.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage("Getting files...", true);
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		
		SOperateFile stOpeGetFile = new SOperateFile();
		stOpeGetFile.m_lFileID = lFileID;
		stOpeGetFile.m_strLocalFile = strLocalFile;
		stOpeGetFile.m_lVersionNumber = lVersionNo;
		stOpeGetFile.m_strFileOnServer = strFileFullName;
		aryOpeGetFiles.add(stOpeGetFile);
		
		int iGetFile = getFilesInner(aryOpeGetFiles, true, true, bMakeWritable, 
				enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if(iGetFile == 0)
		{
			onSendStatusMessage("Completed", true);
			
			SOperateFile stOperateFile = aryOpeGetFiles.get(0);
			if(stOperateFile.m_iResult != 0)
			{
				iGetFile = stOperateFile.m_iResult;
				bdostrError.setStringValue(stOperateFile.m_strDescription);
			}
		}
		return iGetFile;
	}
	
	private int getOldVersionFileInner(String strFileFullName, long lFileID, long lVersionNo, 
			String strLocalFile, 
			boolean bMakeWritable, 
			int enumModifiedFileHandling, 
			int enumEOL, 
			int enumCompareFileBy, 
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same single-file get without status messages; forced checksum and a common-info call
		// fill the MD5 for that version.
		OperateFileArray aryOpeGetFiles = new OperateFileArray();
		
		SOperateFile stOpeGetFile = new SOperateFile();
		stOpeGetFile.m_lFileID = lFileID;
		stOpeGetFile.m_strLocalFile = strLocalFile;
		stOpeGetFile.m_lVersionNumber = lVersionNo;
		stOpeGetFile.m_strFileOnServer = strFileFullName;
		aryOpeGetFiles.add(stOpeGetFile);
		
		int iGetFile = getFilesInner(aryOpeGetFiles, true, true, bMakeWritable, 
				enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError);
		if(iGetFile == 0)
		{
			SOperateFile stOperateFile = aryOpeGetFiles.get(0);
			if(stOperateFile.m_iResult != 0)
			{
				iGetFile = stOperateFile.m_iResult;
				bdostrError.setStringValue(stOperateFile.m_strDescription);
			}
		}
		return iGetFile;
	}

	/**
	 * Checks out a project.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int checkoutProjectIdeInner(String strProjectToCheckout, long lProjectID, String strLocalDir,
			String strComment, boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive,
			int enumModifiedFileHandling, 
			int enumEOL,
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around checkoutProjectInner, with bBuildTree fixed to true.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking out project...", true);
		int iCheckout = checkoutProjectInner(strProjectToCheckout, lProjectID, strLocalDir, strComment, 
				bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive, true, enumCompareFileBy, enumEOL,
				enumModifiedFileHandling, enumSetLocalFileTime, bdobCanceled, bdostrError, 
				aryItemOperatorResult);
		if(iCheckout == 0)
		{
			onSendStatusMessage("Check out project completed", true);
		}
		return iCheckout;
	}

	/**
	 * Checks out the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise, it is error string.
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int checkoutFilesIdeInner(StringArray aryFilesToCheckout, LongArray aryFilesID, 
			StringArray aryLocalFile,
			boolean bExclusivelyCheckout, String strComment, 
			boolean bDoNotGetLocalCopy, 
			int enumModifiedFileHandling, 
			int enumEOL, 
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Builds one record per file from the parallel arrays, checks them out with a common-info
		// call, and lists every file's result whatever the return.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking out files...", true);
		
		OperateFileArray aryCheckoutFiles = new OperateFileArray();
		
		SOperateFile stOpeCheckoutFile;
		for (int iFileIndex = 0; iFileIndex < aryFilesToCheckout.size(); iFileIndex++) 
		{
			stOpeCheckoutFile = new SOperateFile();
			stOpeCheckoutFile.m_lFileID = aryFilesID.get(iFileIndex);
			stOpeCheckoutFile.m_strLocalFile = aryLocalFile.get(iFileIndex);
			// Version 0: the common-info call fills in the server's current version.
			stOpeCheckoutFile.m_lVersionNumber = 0;
			stOpeCheckoutFile.m_strFileOnServer = aryFilesToCheckout.get(iFileIndex);
			aryCheckoutFiles.add(stOpeCheckoutFile);
		}
		
		int iCheckoutFile = checkoutFilesInner(
				aryCheckoutFiles, 
				true,
				bExclusivelyCheckout, 
				strComment, 
				bDoNotGetLocalCopy, 
				enumCompareFileBy,
				enumEOL, 
				enumModifiedFileHandling,
				enumSetLocalFileTime,
				bdobCanceled, bdostrError);
		SItemOperateResult stOperateResult;
		SOperateFile stOpeCheckoutFile2;
		for (int i = 0; i < aryCheckoutFiles.size(); i++) 
		{
			stOperateResult = new SItemOperateResult();
			stOpeCheckoutFile2 = aryCheckoutFiles.get(i);
			stOperateResult.m_iResult = stOpeCheckoutFile2.m_iResult;
			stOperateResult.m_strDescription = stOpeCheckoutFile2.m_strDescription;
			stOperateResult.m_bFile = true;
			stOperateResult.m_lItemID = stOpeCheckoutFile2.m_lFileID;
			stOperateResult.m_strItemFullName = stOpeCheckoutFile2.m_strFileOnServer;
			aryItemOperatorResult.add(stOperateResult);
		}
		
		if(iCheckoutFile == 0)
		{
			onSendStatusMessage("Check out files completed", true);
		}
		return iCheckoutFile;
	}
	
	/**
	 * Checks in a project.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int checkInProjectIdeInner(
			String strProjectToCheckIn, 
			long lProjectID, 
			String strLocalDir,
			boolean bRecursive, 
			boolean bKeepCheckout,
			boolean bRemoveLocalCopy,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			String strComment,
			SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around checkInProjectInner; bOverrideWorkingFolder is fixed to
		// true, so sub-project files are looked for under strLocalDir by name.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking in project...", true);
		
		int iCheckIn = checkInProjectInner(strProjectToCheckIn, lProjectID, strLocalDir, 
				bRecursive, true, bKeepCheckout, bRemoveLocalCopy, 
				enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment, stDiffMergeParameters, 
				bFourceCheckin, bdobCanceled, bdostrError, aryItemOperatorResult);
		if(iCheckIn == 0)
		{
			onSendStatusMessage("Check in project completed", true);
		}
		return iCheckIn;
	}
	
	/**
	 * Checks in the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int checkInFilesIdeInner(StringArray aryFilesFullNameToCheckIn, LongArray aryFilesID, 
			StringArray aryLocalFile,
			boolean bKeepCheckout, 
			boolean bRemoveLocalCopy, 
			int enumCompareFileBy, 
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
			String strComment,
			SDiffMergeParameters stDiffMergeParameters,
			boolean bFourceCheckin,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Builds one record per file from the parallel arrays and checks them in with a
		// common-info call; every file's result is listed whatever the return.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Checking in files...", true);
		
		OperateFileArray aryOpeCheckinFiles = new OperateFileArray();
		SOperateFile stCheckinFile;
		for (int i = 0; i < aryFilesFullNameToCheckIn.size(); i++) 
		{
			stCheckinFile = new SOperateFile();
			stCheckinFile.m_lFileID = aryFilesID.get(i);
			stCheckinFile.m_lVersionNumber = 0;
			stCheckinFile.m_strFileOnServer = aryFilesFullNameToCheckIn.get(i);
			stCheckinFile.m_strLocalFile = aryLocalFile.get(i);
			aryOpeCheckinFiles.add(stCheckinFile);
		}
		
		setPercentRange(0, 100);
		int iCheckinSuccess = checkInFilesInner(aryOpeCheckinFiles, true, strComment, bKeepCheckout, bRemoveLocalCopy, 
				enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, enumCheckinUnchangedFileHandling,
				bFourceCheckin, stDiffMergeParameters, bdobCanceled, bdostrError);
		copyOperateResult(aryOpeCheckinFiles, aryItemOperatorResult);
		if(iCheckinSuccess == 0)
		{
			onSendStatusMessage("Check in files completed", true);
		}
		return iCheckinSuccess;
	}
	
	/**
	 * Undoes the check out of a project.
	 * @param strLocalDir can be empty.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each item
	 * @return 0: success
	 */
	public int undoCheckoutProjectIdeInner(
			String strProjectToUndoCheckout, 
			long lProjectID, 
			String strLocalDir,
			boolean bRecursive,
			int enumLocalFileHandling,
			int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around undoCheckoutProjectInner, with bOverrideWorkingFolder fixed
		// to true.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Undoing check out project...", true);
		int iUndoCheckoutProject = undoCheckoutProjectInner(strProjectToUndoCheckout, lProjectID, strLocalDir, 
				bRecursive, true, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly,
				enumSetLocalFileTime, bdobCanceled, bdostrError, aryItemOperatorResult);
		if(iUndoCheckoutProject == 0)
		{
			onSendStatusMessage("Undo check out project completed", true);
		}
		return iUndoCheckoutProject;
	}
	/**
	 * Undoes the check out of the given files.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file
	 * @return 0: success
	 */
	public int undoCheckoutFilesIdeInner(StringArray aryFileFullNameToUndoCheckout, LongArray aryFilesID, 
			StringArray aryLocalFile,
			int enumLocalFileHandling, 
			int enumUndoCheckOutChangeFileHandling,
			int enumCompareFileBy,
			int enumEOL, 
			boolean bUseReadOnly,
			int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Builds one record per file from the parallel arrays and undoes their checkouts with a
		// common-info call; every file's result is listed whatever the return.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Undoing check out files...", true);
		
		OperateFileArray aryUndoCheckoutFiles = new OperateFileArray();
		SOperateFile stUndoCheckoutFile;
		for (int i = 0; i < aryFileFullNameToUndoCheckout.size(); i++) 
		{
			stUndoCheckoutFile = new SOperateFile();
			stUndoCheckoutFile.m_lFileID = aryFilesID.get(i);
			stUndoCheckoutFile.m_lVersionNumber = 0;
			stUndoCheckoutFile.m_strFileOnServer = aryFileFullNameToUndoCheckout.get(i);
			stUndoCheckoutFile.m_strLocalFile = aryLocalFile.get(i);
			
			aryUndoCheckoutFiles.add(stUndoCheckoutFile);
		}
		
		setPercentRange(0, 100);
		int iUndoCheckoutSuccess = undoCheckoutFilesInner(
				aryUndoCheckoutFiles,
				true,
				enumLocalFileHandling, 
				enumUndoCheckOutChangeFileHandling, 
				enumCompareFileBy, 
				enumEOL, 
				bUseReadOnly, 
				enumSetLocalFileTime,
				bdobCanceled, 
				bdostrError);
		SItemOperateResult stItemOperateResult;
		SOperateFile stOpeUndoCheckoutFile;
		for (int i = 0; i < aryUndoCheckoutFiles.size(); i++) 
		{
			stItemOperateResult = new SItemOperateResult();
			stOpeUndoCheckoutFile = aryUndoCheckoutFiles.get(i);
			stItemOperateResult.m_iResult = stOpeUndoCheckoutFile.m_iResult;
			stItemOperateResult.m_strDescription = stOpeUndoCheckoutFile.m_strDescription;
			stItemOperateResult.m_bFile = true;
			stItemOperateResult.m_strItemFullName = stOpeUndoCheckoutFile.m_strFileOnServer;
			stItemOperateResult.m_lItemID = stOpeUndoCheckoutFile.m_lFileID;
			
			aryItemOperatorResult.add(stItemOperateResult);
		}
		
		if(iUndoCheckoutSuccess == 0)
		{
			onSendStatusMessage("Undo check out files completed", true);
		}
		return iUndoCheckoutSuccess;
	}
	
	/**
	 * Deletes the given files. The name and ID arrays are sorted by file name in place.
	 * @param bdobCanceled RETURN: operation is canceled
	 * @param bdostrError RETURN: if the operation succeed: "Completed"; otherwise it is the error text
	 * @param aryItemOperatorResult RETURN: the result of each file, filled only when the operation succeeds
	 * @return 0: success
	 */
	public int deleteFilesIdeInner(StringArray aryFileFullNameToDelete, LongArray aryFilesID, 
			boolean bDestoryPermanently,
			BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around one deleteItems call by ID; a failed or canceled call leaves
		// the result list empty.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		assert(aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		onSendStatusMessage("Deleting files...", true);
		
		// An empty list asserts, then reports success without contacting the server.
		if(aryFileFullNameToDelete.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);
			return 0;
		}
		
		//Sort the source files.
		sortServerFiles(aryFileFullNameToDelete, aryFilesID);
		
		// Sorting works in place on the caller's arrays, so index i of both arrays still describes
		// the same file.
		StringArray aryFilesToDeleteString = new StringArray();
		
		SVItemToDeleteArray aryDeleteFiles = new SVItemToDeleteArray();
		for (int iFileIndex = 0; iFileIndex < aryFileFullNameToDelete.size(); iFileIndex++) 
		{
			SSVItemToDelete stFileToDelete = new SSVItemToDelete();
			stFileToDelete.m_strItemFullName = aryFileFullNameToDelete.get(iFileIndex);
			stFileToDelete.m_lItemID = aryFilesID.get(iFileIndex);
			stFileToDelete.m_bByItemID = true;
			aryDeleteFiles.add(stFileToDelete);;
		}
		
		int iErr = super.deleteItems(aryDeleteFiles, bDestoryPermanently, 
				bdobCanceled, bdostrError);
		// A canceled call counts as failure even when the code is 0.
		if(iErr == 0 && bdobCanceled.getBooleanValue() == false)
		{
			SItemOperateResult stOperatorResult;
			SSVItemToDelete stFileToDelete;
			for (int iFileIndex = 0; iFileIndex < aryDeleteFiles.size(); iFileIndex++) 
			{
				stOperatorResult = new SItemOperateResult();
				stFileToDelete = aryDeleteFiles.get(iFileIndex);
				
				stOperatorResult.m_bFile = true;
				stOperatorResult.m_lItemID = stFileToDelete.m_lItemID;
				stOperatorResult.m_strItemFullName = stFileToDelete.m_strItemFullName;
				stOperatorResult.m_iResult = stFileToDelete.m_iResult;
				stOperatorResult.m_strDescription = stFileToDelete.m_strDescription;
				
				aryItemOperatorResult.add(stOperatorResult);
				onSendStatusMessage("Deleting " + stFileToDelete.m_strItemFullName + " ...: " + stFileToDelete.m_strDescription, 
						stFileToDelete.m_iResult == 0);
			}
			
			onSendStatusMessage("Completed", true);
			
			return 0;
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
	}
	
	/**
	 * Sorts the file names case-insensitively, keeping each ID paired with its name.
	 */
	private void sortServerFiles(
			StringArray aryFileFullName,
			LongArray aryFileID) 
	{
		// Builds name-ID pairs, sorts them ignoring case and refills both arrays: names [b.c, A.c]
		// with IDs [7, 9] become [A.c, b.c] and [9, 7].
		assert(aryFileFullName != null);
		assert(aryFileID != null);
		
		int nFileFullNameArraySize = aryFileFullName.size();
		int nFileIDArraySize = aryFileID.size();
		assert(nFileFullNameArraySize == nFileIDArraySize);
		
		SortFileArray arySortFile = new SortFileArray();
		for (int i = 0; i < nFileFullNameArraySize; i++) 
		{
			SSortFile stSortFile = new SSortFile();
			stSortFile.m_strFileFullName = aryFileFullName.get(i);
			stSortFile.m_lFileID = aryFileID.get(i);
			arySortFile.add(stSortFile);
		}

		Collections.sort(arySortFile, arySortFile);
		aryFileFullName.clear();
		aryFileID.clear();
		
		SSortFile stSortFile;
		for (int i = 0; i < arySortFile.size(); i++) 
		{
			stSortFile = arySortFile.get(i);
			aryFileFullName.add(stSortFile.m_strFileFullName);
			aryFileID.add(stSortFile.m_lFileID);
		}
	}



	public int pinFileIdeInner(String strFileFullNameToPin, 
								long lFileID, 
								long lVersionNumber, 
								BaseDataObject/*[String]*/    bdostrPinnedFileFullName, 
								BaseDataObject/*[Boolean]*/   bdobCanceled, 
								BaseDataObject/*[String]*/    bdostrError)
	{
		// Same wrapper pattern around pinItem; the times, size and status holders receive outputs
		// that are not passed back.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Pinning " + strFileFullNameToPin + "...", true);

		Calendar timeModification = Calendar.getInstance();
		Calendar timeCheckin = Calendar.getInstance();
		BaseDataObject bdolFileSize = new BaseDataObject();
		BaseDataObject bdonumItemStatus = new BaseDataObject();

		int iPinOK = super.pinItem(strFileFullNameToPin,
			lFileID,
			true,
			lVersionNumber,
			bdostrPinnedFileFullName, 
			timeModification, 
			timeCheckin, 
			bdolFileSize, 
			bdonumItemStatus,
			bdobCanceled, 
			bdostrError);
		
		this.onSendStatusMessage(bdostrError.getStringValue(), iPinOK == 0);
		return iPinOK;
	}

	public int unpinFileIdeInner(String strFileFullNameToUnpin,
								 long lFileID, 
								 BaseDataObject/*[String]*/    bdostrUnpinnedFileFullName, 
								 BaseDataObject/*[Boolean]*/   bdobCanceled, 
								 BaseDataObject/*[String]*/    bdostrError)
	{
		// Same wrapper pattern around unpinItem; the local holders, including share links, receive
		// outputs that are not passed back.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Unpinning " + strFileFullNameToUnpin + "...", true);

		BaseDataObject bdolVersionNumber = new BaseDataObject();
		Calendar timeModification = Calendar.getInstance();
		Calendar timeCheckin = Calendar.getInstance();
		BaseDataObject bdolUnpinnedFileSize = new BaseDataObject();
		BaseDataObject bdoenumFileStatus = new BaseDataObject();
		BaseDataObject bdostrCheckoutUsers = new BaseDataObject();
		StringArray aryShareLinks = new StringArray();

		int iUnpinOK = super.unpinItem(strFileFullNameToUnpin, 
			lFileID, 
			true,
			bdolVersionNumber, 
			bdostrUnpinnedFileFullName, 
			timeModification, 
			timeCheckin, 
			bdolUnpinnedFileSize, 
			bdoenumFileStatus, 
			bdostrCheckoutUsers, aryShareLinks, 
			bdobCanceled, 
			bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), iUnpinOK == 0);
		return iUnpinOK;
	}

	public int showDifferenceFileLocalAndRemoteIdeInner(String strLocalItemName,
														String strItemFullNameOnServer,
														long lItemID, 
														long lVersionNumberOnServer,
														SDiffMergeParameters stDiffMergeParameters,
														int/*enumSVLocalEOL*/ enumEOL,
														BaseDataObject/*[Boolean]*/   bdobCompareBinaryFile,
														BaseDataObject/*[Boolean]*/   bdobBinaryIdentical, 
														BaseDataObject/*[Boolean]*/   bdobCanceled, 
														BaseDataObject/*[String]*/    bdostrError)
	{
		// Checks the diff tool path first; an IOException from that check is printed and the diff
		// still proceeds. The time option is fixed to current file time.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");


		BaseDataObject bdostrToolPath = new BaseDataObject();

		try
		{
			if (!this.isDiffMergeToolExist(stDiffMergeParameters.m_strDiffMergeTool, bdostrToolPath))
			{
				this.onSendStatusMessage("Diff tool " + bdostrToolPath.getStringValue() + " not found", false);
				return ESH_LOCALFILENOTFOUND;
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		int iDiffLocalAndRemoteFile = this.diffLocalAndRemoteFile(strLocalItemName, 
																  strItemFullNameOnServer, 
																  lItemID, 
																  lVersionNumberOnServer, 
																  enumEOL, 
																  EnumSetLocalFileTime.enumCurrentFileTime, 
																  stDiffMergeParameters, 
																  bdobCompareBinaryFile, 
																  bdobBinaryIdentical, 
																  bdobCanceled, 
																  bdostrError);
		
		return iDiffLocalAndRemoteFile;
	}

	public int isFileSameAsOnServerIdeInner(String strFileLocal,
											String strFileOnServer, 
											long lFileID, 
											BaseDataObject/*[Boolean]*/   bdobIsFileSame, 
											int/*enumSVLocalEOL*/ enumEOL, 
											int/*enumSVSetLocalFileTime*/ enumCompareFileBy, 
											int/*enumSVSetLocalFileTime*/ enumSetLocalFileTime, 
											 BaseDataObject/*[Boolean]*/  bdobCanceled, 
											BaseDataObject/*[String]*/    bdostrError)
	{
		// Looks up the file by ID and compares the local copy with the server info. The return is
		// 0 whenever the server call succeeded, even when the file lookup failed; then
		// bdobIsFileSame is false and the item's description is reported.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobIsFileSame && null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting " + strFileOnServer + " general info ...", true);

		SSVGetFileCommonInfo stGetFileCommonInfo;
		SVGetFileCommonInfoArray aryGetFileCommonInfo = new SVGetFileCommonInfoArray();

		stGetFileCommonInfo = new SSVGetFileCommonInfo();

  		stGetFileCommonInfo.m_bByFileID = true;
		stGetFileCommonInfo.m_lFileID   = lFileID;
		stGetFileCommonInfo.m_strFileFullName = strFileOnServer;

		aryGetFileCommonInfo.add(stGetFileCommonInfo);

		int iErr = super.getFilesCommonInfo(aryGetFileCommonInfo, bdobCanceled, bdostrError);

		if (0 != iErr || bdobCanceled.getBooleanValue())
		{
			this.onSendStatusMessage(bdostrError.getStringValue(), false);

			bdobIsFileSame.setBooleanValue(false);
			return iErr;
		}


		stGetFileCommonInfo = aryGetFileCommonInfo.get(0);

		if (0 == stGetFileCommonInfo.m_iResult)
		{
			// The comparison uses the caller's compare and time options without forced checksum.
			boolean bIsFileSame = this.isLocalFileSameToServer(strFileLocal, 
															   enumCompareFileBy, 
															   stGetFileCommonInfo.m_strFileMD5Checksum,
															   stGetFileCommonInfo.m_timeModification, 
															   stGetFileCommonInfo.m_timeCheckin , 
															   enumSetLocalFileTime);

			bdobIsFileSame.setBooleanValue(bIsFileSame);
		}
		else
		{
			this.onSendStatusMessage(stGetFileCommonInfo.m_strDescription, false);
			bdobIsFileSame.setBooleanValue(false);
		}

		this.onSendStatusMessage("Completed", true);
		return 0;
	}

	public int getFileHistoryIdeInner(String strFileFullName,
									  long lFileID, 
								      StringArray aryUsers, 
								      int dwActionType, 
								      boolean bIncludeAnyComments, 
								      String strCommentSubString,
									  HistoryOrderByArray aryHistoryOrderBy, 
									  BaseDataObject/*[Boolean]*/   bdobPinned, 
									  HistoryArray aryFileHistoryInfo, 
									  BaseDataObject/*[Boolean]*/   bdobCanceled, 
									  BaseDataObject/*[String]*/    bdostrError,
									  Calendar dateFrom, Calendar dateTo)
	{
		// Same wrapper pattern; the history count limit from the restrictions is passed to the
		// server.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileHistoryInfo);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting file history...", true);

		BaseDataObject bdoenumItemStatus = new BaseDataObject();

		int iGetFileHistory = super.getFileHistory(strFileFullName, 
												   lFileID, 
												   true, 
												   aryUsers, 
												   dwActionType, 
												   bIncludeAnyComments,  
												   strCommentSubString, 
												   aryHistoryOrderBy, 
												   m_stRestriction.m_iRestrictionGetHistoryCount, 
												   bdoenumItemStatus, 
												   aryFileHistoryInfo, 
												   bdobCanceled, 
												   bdostrError, dateFrom, dateTo);

		// A returned item status of 1 is reported as pinned.
		bdobPinned.setBooleanValue(1 == bdoenumItemStatus.getIntValue());

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileHistory);
		return iGetFileHistory;
	}

	public int showDifferenceFileRemoteIdeInner(String strFirstItemFullName, 
												long lFirstItemID, 
												long lFirstItemVersionNumber, 
												String strSecondItemFullName, 
												long lSecondItemID, 
												long lSecondItemVersionNumber, 
												SDiffMergeParameters stDiffMergeParameters, 
												int/*enumSVLocalEOL*/ enumEOL, 
												BaseDataObject/*[Boolean]*/   bdobCompareBinaryFile, 
												BaseDataObject/*[Boolean]*/   bdobBinaryIdentical, 
												BaseDataObject/*[Boolean]*/   bdobCanceled, 
												BaseDataObject/*[String]*/    bdostrError)
	{
		// Checks the diff tool path first, as for the local diff; the time option is fixed to
		// current file time.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		BaseDataObject bdostrToolPath = new BaseDataObject();

		try
		{
			if (!this.isDiffMergeToolExist(stDiffMergeParameters.m_strDiffMergeTool, bdostrToolPath))
			{
				this.onSendStatusMessage("Diff tool " + bdostrToolPath.getStringValue() + " not found", false);
				return ESH_LOCALFILENOTFOUND;
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		int iDiffRemoteAndRemoteFile = diffRemoteAndRemoteFile(strFirstItemFullName, 
															   lFirstItemID, 
															   lFirstItemVersionNumber, 
															   strSecondItemFullName, 
															   lSecondItemID, 
															   lSecondItemVersionNumber,
															   stDiffMergeParameters, 
															   enumEOL, EnumSetLocalFileTime.enumCurrentFileTime, 
															   bdobCompareBinaryFile, 
															   bdobBinaryIdentical, 
															   bdobCanceled, 
															   bdostrError);

		return iDiffRemoteAndRemoteFile;
	}

	public int getFileGeneralInfoIdeInner(String strFileFullName, 
										  long lFileID, 
										  BaseDataObject/*[Boolean]*/   bdobMergeable, 
										  BaseDataObject/*[Int64]*/	   bdolRemoteVersion, 
										  Calendar timeLatestModified, 
										  BaseDataObject/*[Int64]*/	   bdolRemoteSize, 
										  BaseDataObject/*[String]*/	  bdostrComment, 
										  BaseDataObject/*[Boolean]*/   bdobCanceled, 
										  BaseDataObject/*[String]*/	   bdostrError)
	{
		// Same wrapper pattern; true tells the base call to use lFileID.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobMergeable && null != bdolRemoteVersion && null != bdolRemoteSize && null != bdostrComment && null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting file general info...", true);

		int iGetFileGeneralInfo = super.getFileGeneralInfo(strFileFullName, 
														   lFileID, 
														   true, 
														   bdobMergeable, 
														   bdolRemoteVersion, 
														   timeLatestModified, 
														   bdolRemoteSize, 
														   bdostrComment, 
														   bdobCanceled, 
														   bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileGeneralInfo);
		return iGetFileGeneralInfo;
	}

	public int getFileCheckoutStatusIdeInner(String strFileFullName, 
											 long lFileID, 
											 SVFileCheckoutStatusArray aryCheckoutStatus, 
											 BaseDataObject/*[Boolean]*/   bdobCanceled, 
											 BaseDataObject/*[String]*/	  bdostrError)
	{
		// Same wrapper pattern; true tells the base call to use lFileID.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting file checkout status...", true);

		int iGetFileCheckoutStatus = super.getFileCheckoutStatus(strFileFullName, 
																 lFileID, 
																 true, 
																 aryCheckoutStatus, 
																 bdobCanceled, 
																 bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileCheckoutStatus);
		return iGetFileCheckoutStatus;
	}

	public int getFileBranchedLinksIdeInner(String strFileFullName, 
											long lFileID, 
											SVFileBranchedLinkArray aryFileBranchLink, 
											BaseDataObject/*[Boolean]*/ bdobCanceled, 
											BaseDataObject/*[String]*/  bdostrError)
	{
		// Same wrapper pattern; true tells the base call to use lFileID.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileBranchLink);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting " + strFileFullName + " branches links...", true);

		int iGetFileBranchedLinks = super.getFileBranchedLinks(strFileFullName, 
															   lFileID, 
															   true, 
															   aryFileBranchLink, 
															   bdobCanceled, 
															   bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileBranchedLinks);
		return iGetFileBranchedLinks;
	}

	public int renameFileIdeInner(String strFileFullNameToRename, 
								  long lFileID, 
								  String strNewFileName, 
								  BaseDataObject/*[Int64]*/ bdolVersionNumber, 
								  BaseDataObject/*[Boolean]*/ bdobCanceled, 
								  BaseDataObject/*[String]*/ bdostrError)
	{
		// Same wrapper pattern, except that renaming to either reserved name is refused with 30017
		// before any server call.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Renaming " + strFileFullNameToRename + " to " + strNewFileName + "...", true);

		if (0 != strNewFileName.compareToIgnoreCase("MSSCCPRJ.SCC") && 0 != strNewFileName.compareToIgnoreCase("vssver.scc"))
		{
			StringArray aryShare = new StringArray();

			int iRenameOK = super.renameItem(strFileFullNameToRename, 
				lFileID, 
				true, 
				strNewFileName, 
				bdolVersionNumber, 
				aryShare, 
				 bdobCanceled, 
				 bdostrError);

			this.onSendStatusMessage(bdostrError.getStringValue(), iRenameOK == 0);
			return iRenameOK;
		}
		else
		{
			// Configuration and cache files of the client may not be renamed into the repository
			if (0 == strNewFileName.compareToIgnoreCase("MSSCCPRJ.SCC"))
			{
				// The wording depends on ProductInfo.edition: 0 selects the Hosted text, any
				// other value the Standalone text.
				if (0 == ProductInfo.edition)
				{
					// The edition value chooses between two wordings, as in addFilesInner.
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Hosted configuration file and can not be added");
				}
				else
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Standalone configuration file and can not be added");
				}
			}
			else
			{
				if (0 == ProductInfo.edition)
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Hosted local cache file and can not be added");				
				}
				else
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Standalone local cache file and can not be added");				
				}
			}

			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30017;
		}
	}

	public int isProjectExistsOnServerIdeInner(String strProjectFullName, 
											   long lProjectID, 
											   BaseDataObject/*[Boolean]*/ bdobExistOnServer, 
											   BaseDataObject/*[Boolean]*/ bdobCanceled, 
											   BaseDataObject/*[String]*/  bdostrError)
	{
		// Same wrapper pattern; true tells the base call to use lProjectID.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Get " + strProjectFullName + " Status ... ", true);

		int iGetStatus = super.isProjectExistsOnServer(strProjectFullName, lProjectID, true, bdobExistOnServer, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetStatus);
		return iGetStatus;

	}

	public int getFilesStatusIdeInner(StringArray aryFileOnServer, 
									  LongArray aryFilesID, 
									  IntegerArray aryFileStatus, 
									  BooleanArray aryFileExist, 
									  BooleanArray aryIsFileCheckoutByMe, 
									  BaseDataObject/*[Boolean]*/ bdobCanceled, 
									  BaseDataObject/*[String]*/ bdostrError)
	{
		// Fills three output arrays in step with the inputs: for a file found, true, its status
		// and whether this user holds a checkout; for a failed lookup, false, 0 and false. The
		// outputs are appended to, not cleared, and nothing is appended when the call fails.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileStatus && null != aryFileExist  && null != bdobCanceled && null != bdostrError && null != aryIsFileCheckoutByMe);

		int iGetFileStatus;
		int j;
		SSVGetFileCommonInfo stGetFileCommonInfo;
		SVGetFileCommonInfoArray aryGetFileCommonInfo = new SVGetFileCommonInfoArray();

		for (int i = 0; i < aryFileOnServer.size(); i++)
		{
			stGetFileCommonInfo = new SSVGetFileCommonInfo();

			stGetFileCommonInfo.m_lVersionNumber = 0;
			stGetFileCommonInfo.m_strFileFullName = aryFileOnServer.get(i);
			stGetFileCommonInfo.m_bByFileID = true;
			stGetFileCommonInfo.m_lFileID   = aryFilesID.get(i);

			aryGetFileCommonInfo.add(stGetFileCommonInfo);
		}

		this.onSendStatusMessage("Getting files status ... ", true);

		iGetFileStatus = super.getFilesCommonInfo(aryGetFileCommonInfo, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileStatus);

		if (0 != iGetFileStatus)
		{
			return iGetFileStatus;
		}

		for (j = 0; j < aryGetFileCommonInfo.size(); j++)
		{
			stGetFileCommonInfo = aryGetFileCommonInfo.get(j);

			if (0 == stGetFileCommonInfo.m_iResult)
			{
				aryFileExist.add(true);
				aryFileStatus.add(stGetFileCommonInfo.m_enumItemStatus);
				aryIsFileCheckoutByMe.add(this.isFileCheckoutByMe(stGetFileCommonInfo.m_strCheckoutUsers, m_strUserName));
			}
			else
			{
				aryFileExist.add(false);
				aryFileStatus.add(0);
				aryIsFileCheckoutByMe.add(false);
			}

		}

		return iGetFileStatus;
	}

	public int getAllUsersIdeInner(StringArray aryAllUsers, 
								   BaseDataObject/*[Boolean]*/ bdobCanceled, 
								   BaseDataObject/*[String]*/ bdostrError)
	{
		// Same wrapper pattern around getAllUsers.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryAllUsers);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting all users...", true);

		int iGetAllUsers = super.getAllUsers(aryAllUsers, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetAllUsers);
		return iGetAllUsers;
	}

	public int getChangeSetIDInfosIdeInner(long lItemID, 
										   long lChangeSetID, 
										   SVChangeSetIDInfoArray aryChangeSetID, 
										   BaseDataObject/*[Boolean]*/ bdobCanceled, 
										   BaseDataObject/*[String]*/ bdostrError)
	{
		// Same wrapper pattern around getChangeSetIDInfos.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Getting change set information...", true);

		int iGetChangeSetIDInfos = super.getChangeSetIDInfos(lItemID, 
															 lChangeSetID, 
															 aryChangeSetID, 
															 bdobCanceled, 
															 bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetChangeSetIDInfos);
		return iGetChangeSetIDInfos;
	}

	// Maps the operation's own percentage into the range [m_iPercentStart, m_iPercentEnd]
	@Override
	public final void onOperatePercentDone(int iPercent)
	{
		assert (iPercent >= 0 && iPercent <= 100);
		assert (m_iPercentStart != m_iPercentEnd);

		// Example: window 10..90 and 50% from the base class gives 10 + 50 * 80 / 100 = 50;
		// integer division rounds down.
		m_iHaveFinishedPercent = m_iPercentStart + iPercent * (m_iPercentEnd - m_iPercentStart) / 100;
		this.onPercentDone(m_iHaveFinishedPercent);
	}

	
	public int changePasswordIdeInner(String strNewPassword, 
								 BaseDataObject/*[Boolean]*/ bdobCanceled, 
								 BaseDataObject/*[String]*/ bdostrError) 
	{
		// Same wrapper pattern around setPassword.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Changing password...", true);

		int iChangePassword = super.setPassword(strNewPassword, bdobCanceled, bdostrError);
		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iChangePassword);

		return iChangePassword;
	}

	
	/**
	 * Forwards each result line of a base-class operation as a status message with its own success
	 * flag.
	 */
	@Override
	public final void onOperateResultSend(OperateResultArray aryOperateResult)
	{
		SOperateResult stResult;

		for (int i = 0; i < aryOperateResult.size(); i++)
		{
			stResult= aryOperateResult.get(i);
			this.onSendStatusMessage(stResult.m_strOperateDescription, stResult.m_bSuccessful);
		}
	}

	public int shareProjectToIdeInner(String strProjectNewName, 
									  String strProjectShareTo, 
									  long lProjectIDShareTo, 
									  String strProjectShareFrom, 
									  long lProjectIDShareFrom,
									  boolean bBranchAfterShare,
									  boolean bRecursive,
									  String strComment,
									  BaseDataObject/*[Boolean]*/ bdobCanceled,
									  BaseDataObject/*[String]*/ bdostrError)
	{
		// Same wrapper pattern around shareProjectToInner.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Sharing " + strProjectShareFrom + "...", true);

		int iShare = this.shareProjectToInner(strProjectNewName, 
											  strProjectShareTo, 
											  lProjectIDShareTo, 
											  strProjectShareFrom, 
											  lProjectIDShareFrom, 
											  bBranchAfterShare, 
											  bRecursive, 
											  strComment, 
											  bdobCanceled, 
											  bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), iShare == 0);
		return iShare;
	}



	private int shareProjectToInner(String strProjectNewName,
			 String strProjectShareTo, long lProjectIDShareTo,
			 String strProjectShareFrom, long lProjectIDShareFrom,
			 boolean bBranchAfterShare, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{		
		// When a share-file limit applies, the source tree is fetched first and its non-project
		// items are counted; 30039 equals ESH_RESTRICTIONSHAREFILECOUNT. Progress is then handed
		// to the base share call over 0..90.
		setPercentRange(0, 100);
		onPercentDone(0);
				
		setPercentRange(0, 90);
		StringArray aryShare = new StringArray();
		if(m_stRestriction.m_iRestrictionShareFileCount != 0)
		{
			SVItemInfoArray arySubItems = new SVItemInfoArray();
			BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
			BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
			int iGet = super.getSubItemsFromCurrentParentProject(strProjectShareFrom, lProjectIDShareFrom, !bRecursive, bRecursive, bRecursive,arySubItems, bdobParentProjectIsExisted, bdobParentProjectIsDeleted, bdobCanceled, bdostrError);
			if(iGet != 0)
			{
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}
			
			int iShareFileSize = 0;
			for(int i=0;i<arySubItems.size();i++)
			{
				if(! arySubItems.get(i).m_bProject)
					iShareFileSize++;
			}

			if(iShareFileSize > m_stRestriction.m_iRestrictionShareFileCount)
			{
				bdostrError.setStringValue("The total number of files to share exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30039;
			}
		}
		
		int iErr = super.shareProject(strProjectShareFrom, lProjectIDShareFrom, true, strProjectNewName, strProjectShareTo, lProjectIDShareTo, true, bRecursive, bBranchAfterShare, strComment, aryShare, bdobCanceled, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		onPercentDone(100);
		setPercentRange(0, 100);
		return 0;
	}
	

	public int shareFilesToIdeInner(String strProjectFullNameShareTo, long lProjectIDShareTo,
			StringArray aryFilesShareFrom, LongArray aryFilesIDShareFrom, boolean bBranchAfterShare,	String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// Shares the listed files by ID into the target project. Each shared file yields two
		// result entries: the source, then the new file under the target with the ID the server
		// assigned.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Sharing files...", true);
		
		if(m_stRestriction.m_iRestrictionShareFileCount != 0 && aryFilesShareFrom.size() > m_stRestriction.m_iRestrictionShareFileCount)
		{
			bdostrError.setStringValue("The total number of files to share exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30039;
		}

		setPercentRange(0, 100);
		
		setPercentRange(0, 10);
		SVFileToShareArray aryFileToShare = new SVFileToShareArray();
		for(int iFileIndex = 0;iFileIndex<aryFilesShareFrom.size();iFileIndex++)
		{
			SSVFileToShare stFileToShare = new SSVFileToShare();
			stFileToShare.m_strFileFullName = aryFilesShareFrom.get(iFileIndex);
			stFileToShare.m_lFileID = aryFilesIDShareFrom.get(iFileIndex);
			stFileToShare.m_bByFileID = true;
			aryFileToShare.add(stFileToShare);
		}
		onPercentDone(10);
		
		setPercentRange(10, 90);
		StringArray arySharelinks = new StringArray();
		int iErr = super.shareFiles(aryFileToShare, strProjectFullNameShareTo, lProjectIDShareTo, true, bBranchAfterShare, strComment, arySharelinks, bdobCanceled, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		for(int i=0;i<aryFileToShare.size();i++)
		{
			SSVFileToShare stFileToShare = aryFileToShare.get(i);
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = true;
			stItemOperateResult.m_iResult = stFileToShare.m_iResult;
			stItemOperateResult.m_strItemFullName = stFileToShare.m_strFileFullName;
			stItemOperateResult.m_strDescription = stFileToShare.m_strDescription;
			stItemOperateResult.m_lItemID = stFileToShare.m_lFileID;
			aryItemOperatorResult.add(stItemOperateResult);
			
			SItemOperateResult stItemOperateResultAfterShare = new SItemOperateResult();
			stItemOperateResultAfterShare.m_bFile = true;
			stItemOperateResultAfterShare.m_iResult = stFileToShare.m_iResult;
			stItemOperateResultAfterShare.m_strDescription = stFileToShare.m_strDescription;

			BaseDataObject bdostrFileName = new BaseDataObject();
			BaseDataObject bdostrParentProjectFrom = new BaseDataObject();
			analyzeSVPath(stFileToShare.m_strFileFullName, bdostrParentProjectFrom, bdostrFileName);
			// The new name is the target project plus the source file's leaf name.
			String strFileFullNameAfterShare = new StringBuilder(strProjectFullNameShareTo).append(strProjectFullNameShareTo.endsWith("/")?"":"/").append(bdostrFileName.getStringValue()).toString();
			
			stItemOperateResultAfterShare.m_strItemFullName = strFileFullNameAfterShare;
			stItemOperateResultAfterShare.m_lItemID = stFileToShare.m_lFileIDAfterShared;
			aryItemOperatorResult.add(stItemOperateResultAfterShare);
		}
		onPercentDone(100);
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int deleteProjectIdeInner(StringArray aryProjectToDelete, LongArray aryProjectIDToDelete, boolean bDestoryPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult )
	{
		// Same wrapper pattern around one deleteItems call by ID; an empty list asserts and
		// reports success without a server call.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Deleting project...", true);
		if(aryProjectToDelete.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);			
			return 0;
		}
		SVItemToDeleteArray aryDeleteProject = new SVItemToDeleteArray();
		for(int iProjectIndex = 0;iProjectIndex < aryProjectToDelete.size(); iProjectIndex++)
		{
			SSVItemToDelete stProjectToDelete = new SSVItemToDelete();
			stProjectToDelete.m_strItemFullName = aryProjectToDelete.get(iProjectIndex);
			stProjectToDelete.m_lItemID = aryProjectIDToDelete.get(iProjectIndex);
			stProjectToDelete.m_bByItemID = true;
			aryDeleteProject.add(stProjectToDelete);
		}
		int iErr = super.deleteItems(aryDeleteProject, bDestoryPermanently, bdobCanceled, bdostrError);
		if(iErr != 0 || bdobCanceled.getBooleanValue())
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		for(int iProjectIndex = 0;iProjectIndex < aryDeleteProject.size(); iProjectIndex++)
		{
			SSVItemToDelete stProjectToDelete = aryDeleteProject.get(iProjectIndex);
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = false;
			stItemOperateResult.m_iResult = stProjectToDelete.m_iResult;
			stItemOperateResult.m_strDescription = stProjectToDelete.m_strDescription;
			stItemOperateResult.m_strItemFullName = stProjectToDelete.m_strItemFullName;
			stItemOperateResult.m_lItemID = stProjectToDelete.m_lItemID;
			aryItemOperatorResult.add(stItemOperateResult);
			onSendStatusMessage(new StringBuilder("Deleting ").append(stProjectToDelete.m_strItemFullName).append(" ...: ").append(stProjectToDelete.m_strDescription).toString(), stProjectToDelete.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int renameProjectIdeInner(String strProjectFullNameToRename, long lProjectID, String strNewProjectName, BaseDataObject bdolVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{
		// Same wrapper pattern; the root "$/" is refused with ESH_CANNOTRENAMEROOT before any
		// server call.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);

		onSendStatusMessage(new StringBuilder("Renaming ").append(strProjectFullNameToRename).append(" to ").append(strNewProjectName).append("...").toString(), true);
		
		if(strProjectFullNameToRename.compareToIgnoreCase("$/") == 0)
		{
			onSendStatusMessage("You can not rename the root project", false);
			return ESH_CANNOTRENAMEROOT;
		}
		
		StringArray aryShare = new StringArray();
		int iRenameOK = super.renameItem(strProjectFullNameToRename, lProjectID, true, strNewProjectName, bdolVersionNumber, aryShare, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iRenameOK==0);
		return iRenameOK;
	}
	
	public int branchFileAfterShareIdeInner(StringArray aryFileFullNameToBranch, LongArray aryFileIDToBranch, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult )
	{
		// Branches the listed files by ID after checking the branch-file limit; 30040 equals
		// ESH_RESTRICTIONBRANCHFILECOUNT.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Branching files...", true);
		
		if(m_stRestriction.m_iRestrictionBranchFileCount != 0 && aryFileFullNameToBranch.size() > m_stRestriction.m_iRestrictionBranchFileCount)
		{
			bdostrError.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30040;
		}

		setPercentRange(0, 100);
		SVFileToBranchArray aryFileToBranch = new SVFileToBranchArray();
		for(int i = 0; i < aryFileFullNameToBranch.size(); i++)
		{
			SSVFileToBranch stFileToBranch = new SSVFileToBranch();
			stFileToBranch.m_strFileFullName = aryFileFullNameToBranch.get(i);
			stFileToBranch.m_lFileID = aryFileIDToBranch.get(i);
			stFileToBranch.m_bByFileID = true;
			aryFileToBranch.add(stFileToBranch);
		}
		
		setPercentRange(0, 100);
		StringArray aryShare = new StringArray();
		int iErr = super.branchFiles(aryFileToBranch, strComment, aryShare, bdobCanceled, bdostrError);

		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		// Entries follow the order of aryFileToBranch.
		for(int iFileIndex = 0;iFileIndex < aryFileToBranch.size(); iFileIndex++)
		{
			// Result entries leave m_bFile at its default.
			SItemOperateResult stOperateResult = new SItemOperateResult();
			SSVFileToBranch stFileToBranch = aryFileToBranch.get(iFileIndex);
			stOperateResult.m_strItemFullName = stFileToBranch.m_strFileFullName;
			stOperateResult.m_lItemID = stFileToBranch.m_lFileID;
			stOperateResult.m_iResult = stFileToBranch.m_iResult;
			stOperateResult.m_strDescription = stFileToBranch.m_strDescription;
			aryItemOperatorResult.add(stOperateResult);
			onSendStatusMessage(new StringBuilder("Branching ").append(stFileToBranch.m_strFileFullName).append(" ... : ").append(stFileToBranch.m_strDescription).toString(), stFileToBranch.m_iResult == 0);
		}		

		onPercentDone(100);
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int branchProjectAfterShareIdeInner(String strProjectFullNameToBranch, long lProjectIDToBranch, boolean bByProjectID, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// When a branch-file limit applies, the project tree is fetched and its non-project items
		// counted before branching.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage(new StringBuilder("Branching ").append(strProjectFullNameToBranch).append("...").toString(), true);
		
		if(m_stRestriction.m_iRestrictionBranchFileCount != 0)
		{
			SVItemInfoArray arySubItems = new SVItemInfoArray();
			BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
			BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
			int iGet = super.getSubItemsFromCurrentParentProject(strProjectFullNameToBranch, lProjectIDToBranch, !bRecursive, bRecursive, bRecursive,arySubItems, bdobParentProjectIsExisted, bdobParentProjectIsDeleted,bdobCanceled, bdostrError);
			if(iGet != 0)
			{
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}
			
			int iBranchFileSize = 0;
			for(int i=0;i<arySubItems.size();i++)
			{
				if(! arySubItems.get(i).m_bProject)
					iBranchFileSize++;
			}
			
			if(iBranchFileSize > m_stRestriction.m_iRestrictionBranchFileCount)
			{
				bdostrError.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30040;
			}
		}
		
		StringArray aryShare = new StringArray();
		int iBranchProject = super.branchProject(strProjectFullNameToBranch, lProjectIDToBranch, bByProjectID, bRecursive, strComment, aryShare, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iBranchProject==0);
		return iBranchProject;
	}

	public int getProjectGeneralInfoIdeInner(final String strProjectFullName, long lProjectID, BaseDataObject bdobDeleted, BaseDataObject bdolSubProjectsNotDeleted, BaseDataObject bdolSubProjectsDeleted, BaseDataObject bdolFileNotDeleted, BaseDataObject bdolFilesDeleted, BaseDataObject bdolRemoteVersion, Calendar timeRemote, BaseDataObject bdostrCreateComment, SVDeletedItemGeneralInfoArray paryDeletedItemGeneralInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{
		// Same wrapper pattern around getProjectGeneralInfo, without preset asserts.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Getting project general info...", true);
		
		int iGetProjectGeneralInfo = super.getProjectGeneralInfo(strProjectFullName, lProjectID, true, bdobDeleted, bdolSubProjectsNotDeleted, bdolSubProjectsDeleted, bdolFileNotDeleted, bdolFilesDeleted, bdolRemoteVersion, timeRemote, bdostrCreateComment, paryDeletedItemGeneralInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(),iGetProjectGeneralInfo== 0);
		return iGetProjectGeneralInfo;
	}

	public int getFileShareLinksIdeInner(String strFileFullName, long lFileID, SVFileShareLinkArray aryFileShareLink, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getFileShareLinks.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryFileShareLink != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);

		onSendStatusMessage(new StringBuilder("Getting ").append(strFileFullName).append(" share links...").toString(), true);
		int iGetFileShareLinks = super.getFileShareLinks(strFileFullName, lFileID, true, aryFileShareLink, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetFileShareLinks == 0);
		return iGetFileShareLinks;
	}
	
	public int getProjectHistoryByItemIdeInner(String strProjectFullName, long lProjectID, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
	{
		// Same wrapper pattern around getProjectHistoryByItem with the project's filter arguments
		// and a restriction value passed as limit.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryProjectHistoryInfo != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);

		onSendStatusMessage("Getting project history...", true);
		int iGetProjectHistoryByItem = super.getProjectHistoryByItem(strProjectFullName, lProjectID, true, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, m_stRestriction.m_iRestrictionGetTotalFileSize, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		onSendStatusMessage(bdostrError.getStringValue(), iGetProjectHistoryByItem == 0);
		return iGetProjectHistoryByItem;
	}
	
	public int getProjectHistoryByVersionIdeInner(String strProjectFullName, long lProjectID, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
	{
		// Same wrapper pattern; the history count limit from the restrictions is passed.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryProjectHistoryInfo != null && bdobCanceled != null && bdostrError != null);

		onSendStatusMessage("Getting project history...", true);
		int iGetProjectHistoryByVersion = super.getProjectHistoryByVersion(strProjectFullName, lProjectID, true, m_stRestriction.m_iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		onSendStatusMessage(bdostrError.getStringValue(), iGetProjectHistoryByVersion == 0);
		return iGetProjectHistoryByVersion;
	}

	public int renameLabelIdeInner(long lLabelID, String strLabelName, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around renameLabel.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Renaming label...", true);
		int iRenameLabel = super.renameLabel(lLabelID, strLabelName, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iRenameLabel == 0);
		return iRenameLabel;
	}
	public int getItemLabeledInfoIdeInner(String strItemFullName, long lItemID, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getItemLabeledInfo.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting all label information of the item ...", true);
		int iGetItemAllLabeledInfo = super.getItemLabeledInfo(strItemFullName, lItemID, true, aryItemLabelInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetItemAllLabeledInfo == 0);
		return iGetItemAllLabeledInfo;
	}
	
	public int getWebProjectsIdeInner(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getWebProjects.
		int iGetWebProjects;
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting web projects...", true);
		
		iGetWebProjects = super.getWebProjects(aryWebProjects, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetWebProjects==0);
		return iGetWebProjects;
	}


	// IDE-facing wrappers for file, item, label, login and repository operations, plus the abstract
	// callbacks used to report progress, status and user prompts.

    public int moveFileIdeInner(StringArray aryFileFullNameToMove, LongArray aryFileIDToMove,
			String strTargetProjectFullName, long lTargetProjectID, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// Moves the listed files by ID; on success each file's result is listed and reported.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");	
		
		assert(bdobCanceled != null);
	    assert(bdostrError != null);	    
	    assert(aryItemOperatorResult != null);
	    aryItemOperatorResult.clear();
	    
	    onSendStatusMessage("Moving files...", true);
		
		SVItemToMoveArray aryFileToMove = new SVItemToMoveArray();
		
		for (int i = 0; i < aryFileFullNameToMove.size(); i++)
		{
			SSVItemToMove stFileToMove = new SSVItemToMove();
			stFileToMove.m_strItemFullName = aryFileFullNameToMove.get(i);
			stFileToMove.m_lItemID = aryFileIDToMove.get(i);
			stFileToMove.m_bByItemID = true;
			aryFileToMove.add(stFileToMove);
		}
		
		// The literal true plays the same role as bByTargetProjectID in moveProjectIdeInner, so the
		// target project is given by lTargetProjectID.
		int iErr = super.moveItems(strTargetProjectFullName, lTargetProjectID, true, aryFileToMove, strComment,
							bdobCanceled, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		for (int iFileIndex = 0; iFileIndex < aryFileToMove.size(); iFileIndex++)
		{
			SItemOperateResult stOperateResult = new SItemOperateResult();
	    	SSVItemToMove stMoveItem = aryFileToMove.get(iFileIndex);
	    	
	    	stOperateResult.m_strItemFullName = stMoveItem.m_strItemFullName;
	    	stOperateResult.m_lItemID = stMoveItem.m_lItemID;
	    	stOperateResult.m_iResult = stMoveItem.m_iResult;
	    	stOperateResult.m_strDescription = stMoveItem.m_strDescription;
	    	aryItemOperatorResult.add(stOperateResult);	    	
	    	
			onSendStatusMessage("Moving " + stMoveItem.m_strItemFullName + " ... : " +
					stMoveItem.m_strDescription, stMoveItem.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		
		return 0;
	}

    /**
     * Same wrapper pattern around webDeploy. Each deploy message becomes a result with code 0 or 1
     * and no item name or ID.
     */
    protected int webDeployIdeInner(String strWebProjectFullName, long lProjectID, String strDeployDestination,
            boolean bInputLoginInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, String strFTPPassword,
            boolean bMakeWritable, int enumEOL, ItemOperateResultArray aryDeployResult, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");	
		
		onSendStatusMessage("Deploying " + strWebProjectFullName + "...", true);		
		OperateResultArray aryResult = new OperateResultArray();
        int iWebDeploy = super.webDeploy(strWebProjectFullName, lProjectID, true, strDeployDestination, bInputLoginInfoWhenDeploying
				, bAnonymous, strFTPUserName, strFTPPassword, bMakeWritable, enumEOL, aryResult, bdobCanceled, bdostrError);
		
		if(iWebDeploy == 0)
		{
			for(int iIndex = 0; iIndex < aryResult.size(); iIndex++)
			{
				SOperateResult stOpeResult = aryResult.get(iIndex);				
				onSendStatusMessage(stOpeResult.m_strOperateDescription, stOpeResult.m_bSuccessful);
                SItemOperateResult stResult = new SItemOperateResult();
				stResult.m_iResult = stOpeResult.m_bSuccessful ? 0 : 1;
				stResult.m_strDescription = stOpeResult.m_strOperateDescription;
				aryDeployResult.add(stResult);
			}			
			onSendStatusMessage("Completed", true);
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
		}	
		
		return iWebDeploy;		
	}

    public int moveProjectIdeInner(String strProjectToMove, long lProjectID, String strTargetProjectFullName,
            long lTargetProjectID, boolean bByTargetProjectID, String strComment, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Moves one project by ID; bByTargetProjectID decides whether the target is given by ID or
		// by name.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null);
	    assert(bdostrError != null);	    	    
	    
	    onSendStatusMessage("Moving " + strProjectToMove + "...", true);
		
		SVItemToMoveArray aryProjectToMove = new SVItemToMoveArray();
		
		{
			SSVItemToMove stProjectToMove = new SSVItemToMove();
			stProjectToMove.m_strItemFullName = strProjectToMove;
			stProjectToMove.m_lItemID = lProjectID;
			stProjectToMove.m_bByItemID = true;
			aryProjectToMove.add(stProjectToMove);
		}
		
		int iErr = super.moveItems(strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, aryProjectToMove, 
					strComment, bdobCanceled, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		onSendStatusMessage("Completed", true);
		
		return 0;
	}

    public int recoverItemIdeInner(StringArray aryItemToRecover, LongArray aryItemIDToRecover, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
    	// Same wrapper pattern, except that "Completed" is sent even after recoverItemInner
    	// reported a failure.
    	super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Recovering items...", true);
	    
		int iRecoverItem = recoverItemInner(aryItemToRecover, aryItemIDToRecover, true, bdobCanceled, bdostrError, aryItemOperatorResult);
	    
		onSendStatusMessage("Completed", true);	    
	    
	    return iRecoverItem;
	}
    
    private int recoverItemInner(StringArray aryItemToRecover, LongArray aryItemIDToRecover, boolean bByItemID, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult)
    {
    	// Recovers items from the parallel name and ID arrays; results mark projects with m_bFile
    	// false.
    	assert(aryOperatorResult != null && bdobCanceled != null && bdostrError != null);    	
    	SVItemToRecoverArray aryRecoverItems = new SVItemToRecoverArray();
    	
        for (int iIndex = 0; iIndex < aryItemToRecover.size(); iIndex++)
        {
            SSVItemToRecover stItemToRecover = new SSVItemToRecover();
            stItemToRecover.m_strItemFullName = aryItemToRecover.get(iIndex);
            stItemToRecover.m_lItemID = aryItemIDToRecover.get(iIndex);
            stItemToRecover.m_bByItemID = bByItemID;            
            aryRecoverItems.add(stItemToRecover);
        }
        
        int iErr = super.recoverItems(aryRecoverItems, bdobCanceled, bdostrError);
        if (iErr != 0)
        {
            onSendStatusMessage(bdostrError.getStringValue(), false);
            return iErr;
        }
        
        for (int iItemIndex = 0; iItemIndex < aryRecoverItems.size(); iItemIndex++)
        {
            SSVItemToRecover stItemRecovered = aryRecoverItems.get(iItemIndex);            
            SItemOperateResult stOperateResult = new SItemOperateResult();
		    stOperateResult.m_strItemFullName = stItemRecovered.m_strItemFullName;
		    stOperateResult.m_lItemID = stItemRecovered.m_lItemID;
		    stOperateResult.m_bFile = !stItemRecovered.m_bProject;
		    stOperateResult.m_iResult = stItemRecovered.m_iResult;
		    stOperateResult.m_strDescription = stItemRecovered.m_strDescription;
		    aryOperatorResult.add(stOperateResult);
            
            onSendStatusMessage("Recovering " + stItemRecovered.m_strItemFullName + " ... : " + stItemRecovered.m_strDescription, stItemRecovered.m_iResult == 0);
        }
        
        return 0;
    }
	
    public int purgeItemIdeInner(StringArray aryItemToPurge, LongArray aryItemIDToPurge, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		// Same wrapper pattern around purgeItems; an empty list asserts and reports success
		// without a server call.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(aryItemOperatorResult != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Purging items...", true);
		
		if (aryItemToPurge.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);
			return 0;
		}
		
		SVItemToPurgeArray aryPurgeItems = new SVItemToPurgeArray();
		
		for (int iItemIndex = 0; iItemIndex < aryItemToPurge.size(); iItemIndex++)
		{
			SSVItemToPurge stItemToPurge = new SSVItemToPurge();
			
			stItemToPurge.m_strItemFullName = aryItemToPurge.get(iItemIndex);
			stItemToPurge.m_lItemID = aryItemIDToPurge.get(iItemIndex);
			stItemToPurge.m_bByItemID = true;
			
			aryPurgeItems.add(stItemToPurge);
		}
		
		int iErr = super.purgeItems(aryPurgeItems, bdobCanceled, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		for (int iItemIndex = 0; iItemIndex < aryPurgeItems.size(); iItemIndex++)
		{
			SItemOperateResult stOperateResult = new SItemOperateResult();
	    	SSVItemToPurge stItemToPurge = aryPurgeItems.get(iItemIndex);
	    	
	    	stOperateResult.m_strItemFullName = stItemToPurge.m_strItemFullName;
	    	stOperateResult.m_lItemID = stItemToPurge.m_lItemID;
	    	stOperateResult.m_bFile = !stItemToPurge.m_bProject;
	    	stOperateResult.m_iResult = stItemToPurge.m_iResult;
	    	stOperateResult.m_strDescription = stItemToPurge.m_strDescription;
	    	aryItemOperatorResult.add(stOperateResult);	
	    	
			onSendStatusMessage("Purging " + stItemToPurge.m_strItemFullName + "... : " + 
					stItemToPurge.m_strDescription, stItemToPurge.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		
		return 0;
	}
	
    public int getItemLatestVersionNumberIdeInner(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, 
    		BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getItemLatestVersionNumber.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting items latest version number...", true);
		
		int i = super.getItemLatestVersionNumber(aryGetItemLatestVersionNumber, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;
	}
	
	public int changeFileVersionInLabelIdeInner(long lLabelID, long lFileHistoryID, long lVersionNumber, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around changeFileVersionInLabel.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
				
		assert(bdobCanceled != null && bdostrError != null);
				
		onSendStatusMessage("Changing file version in label...", true);
		
		int i = super.changeFileVersionInLabel(lLabelID, lFileHistoryID, lVersionNumber, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;			
	}

    public int deleteItemsFromLabelIdeInner(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around deleteItemsFromLabel.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
				
		onSendStatusMessage("Deleting items from label...", true);
		
		int i = super.deleteItemsFromLabel(lLabelID, aryDeleteItemFromLabel, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;	
	}
		
    public int getItemRightIdeInner(String strItemFullName, long lItemID, BaseDataObject bdoiRights,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getItemRight.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdoiRights != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
			
		onSendStatusMessage("Getting item access rights...", true);
		
		BaseDataObject bdoiUserItemRightWithoutGroupRight = new BaseDataObject();
		BaseDataObject bdoiGroupItemRightTheUserIn = new BaseDataObject();
		
		int iGetItemRight = super.getItemRight(strItemFullName, lItemID, true, bdoiUserItemRightWithoutGroupRight, 
						bdoiGroupItemRightTheUserIn, bdobCanceled, bdostrError);
		
		// Combined rights are the bitwise OR of user and group rights: 5 | 3 = 7.
		bdoiRights.setIntValue(bdoiUserItemRightWithoutGroupRight.getIntValue() | 
									bdoiGroupItemRightTheUserIn.getIntValue());
		
		onSendStatusMessage(bdostrError.getStringValue(), iGetItemRight == 0);
		return iGetItemRight;			
	}	
	
	/**
	 * Passes the flag straight to the base class.
	 */
	@Override
    public void setNeedToSendPackageBeforeOperation(boolean bSet)
	{
		super.setNeedToSendPackageBeforeOperation(bSet);
	}
	
    public int getFilesCommonInfoIdeInner(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Same wrapper pattern around getFilesCommonInfo.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(aryFileCommonInfo != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
			
		onSendStatusMessage("Getting files information...", true);
		
		int iGet = super.getFilesCommonInfo(aryFileCommonInfo, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), iGet == 0);
		return iGet;		
	}

    public int connectToHostedServerIdeInner(int iOrganizationID, boolean bUseCacheServer,
            boolean bUseSSL, String strCacheServer, int iCacheServerPort, int ienumProxyType, String strProxyServer, int iProxyPort,
            boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword, int ienumClientType,
            BaseDataObject bdobLimitedClient, BaseDataObject bdoiEnumEncryptType, BaseDataObject bdostrPlanName, 
            SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Connects to the hosted server; on success the returned restrictions replace
		// m_stRestriction and are then checked against the encryption type and client type.
		// Several checks can match; the last one decides the code and message.
		super.clearCancelRequest();
		
		assert(bdobLimitedClient != null);
		assert(bdoiEnumEncryptType != null);
		assert(bdostrPlanName != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);		
		
		onSendStatusMessage("Connecting to hosted server...", true);
		
		int iConnected = super.lowLevelConnectToHostedServer(iOrganizationID, bUseCacheServer, bUseSSL, strCacheServer,
				iCacheServerPort, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication,
				strProxyUserName, strProxyPassword, ienumClientType, bdobLimitedClient, 
				bdoiEnumEncryptType, bdostrPlanName, aryGlobalMessage, stRestriction, bdobCanceled, bdostrError);
        
        if (iConnected == 0)
        {
        	// From here every limit check in this class uses the server's restrictions.
        	m_stRestriction = stRestriction;
			
			// Reject encryption types and client kinds that the account's restrictions forbid
			if (m_stRestriction.m_bRestrictionSSLEncryption && bdoiEnumEncryptType.getIntValue() == 2)
			{
				// Encryption type 2 is refused when the SSL restriction flag is set; 30041 equals
				// ESH_RESTRICTIONSSLCONNECTION.
				bdostrError.setStringValue("You do not have sufficient access to use SSL encryption");
				iConnected = 30041;
			}
			
			// Each of the three client type values is checked against its own restriction flag and
			// its own code.
			if (ienumClientType == 4 && m_stRestriction.m_bRestrictionEclipsePlugin)
			{
				bdostrError.setStringValue("You do not have permission to use Eclipse Plug-in");
				iConnected = 30048;
			}
			
			if (ienumClientType == 6 && m_stRestriction.m_bRestrictionJAVACMD)
			{
				bdostrError.setStringValue("You do not have permission to use Java Command Line Client");
				iConnected = 30044;
			}
			
			if (ienumClientType == 8 && m_stRestriction.m_bRestrictionJAVASDK)
			{
				bdostrError.setStringValue("You do not have permission to use Java Software Development Kit (SDK)");
				iConnected = 30045;
			}
        }
		
		onSendStatusMessage(bdostrError.getStringValue(), iConnected == 0);
		
		return iConnected;
	}
	
    public int editCommentIDEInner(long llChangeSetID, String strComment, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Does not preset bdostrError; the final message is "Completed" on success.
		forKnowingSocketIsValid();
		clearCancelRequest();
		
		assert(bdobCanceled != null && bdostrError != null);
		
		onSendStatusMessage("Saving comment...", true);
		
		int ulCode = super.setComment(llChangeSetID, strComment, bdobCanceled, bdostrError);
		
		if (ulCode != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
		}
		else
		{
			onSendStatusMessage("Completed", true);
		}
		
		return ulCode;
	}
	
    public int loginHostedIdeInner(String strUserName, String strPassword, String strRepository,
            BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
            BaseDataObject bdoiTotalSize, BaseDataObject bdoiUsedSize, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Does not preset bdostrError. Both extension lists are emptied before the call, so they
		// hold only what this login returns.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Logging in...", true);

		m_aryMergeableFileTypes.clear();
		m_aryExcludedFileTypes.clear();

        int iLogined = super.lowLevelLoginHosted(strUserName, strPassword, strRepository, 
						m_aryMergeableFileTypes, m_aryExcludedFileTypes, bdobMustChangePassword,
						bdosHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, bdobCanceled, bdostrError);
        if (iLogined == 0)
		{
			// Repository and user name are stored only on success.
			m_strDatabaseAlies = strRepository;
			m_strUserName = strUserName;
		}
		
		onSendStatusMessage(bdostrError.getStringValue(), iLogined == 0); 
		return iLogined;
	}

    public int getLoginInfosIdeInner(SVLoginInfoArray aryLoginInfo, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{			
		// Same wrapper pattern around getLoginInfos, without presetting bdostrError.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Getting login info...", true);

        int iGetLoginInfos = super.getLoginInfos(aryLoginInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetLoginInfos == 0);
		return iGetLoginInfos;
	}
	
    public int setRepositoryIdeInner(String strRepositoryName, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{			
		// Both extension lists are emptied and reloaded for the selected repository.
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Selecting repository...", true);
		
		m_aryMergeableFileTypes.clear();
		m_aryExcludedFileTypes.clear();

        int iSet = super.setRepository(strRepositoryName, true, m_aryMergeableFileTypes, m_aryExcludedFileTypes,
        		bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iSet == 0);
		return iSet;
	}	
	
	@Override
    public void setTransportationOption(boolean bCompression, boolean bDeltaTransfer)
	{
		// Compression is always forced on; with edition 0 and the delta restriction set, delta
		// transfer is forced off.
		assert(bCompression);
		bCompression = true;

		if (ProductInfo.edition == 0)
		{
			if (m_stRestriction.m_bRestrictionDeltaFileTransfer)
			{
				assert(!bDeltaTransfer);
				bDeltaTransfer = false;
			}
		}

		super.setTransportationOption(bCompression, bDeltaTransfer);
	}

	@Override
    public void setConnectionType(int ienumConnectionType)
	{
		// With edition 0, connection type 0 is forced under the multi-thread restriction;
		// otherwise the requested type is passed on.
		if (ProductInfo.edition == 0)
		{
			// Force connection type 0 when multi-thread file transfer is restricted
			if (m_stRestriction.m_bRestrictionMultiThreadFileTransfer) 
			{
				assert(ienumConnectionType == 0);
				ienumConnectionType = 0;
			}
		}
        
        super.setConnectionType(ienumConnectionType);
	}
	
	/**
	 * Receives every status line; bSuccessful is true for progress and success lines and false for
	 * failures.
	 */
	protected abstract void onSendStatusMessage(String strMessage, boolean bSuccessful);
	
	/**
	 * bdoenumModifiedFileHandling and bdobApplyToAllItems are output holders that the
	 * implementation sets from the user's choice.
	 */
	protected abstract void promptLeaveOrReplaceModifiedFile(BaseDataObject bdoenumModifiedFileHandling,
            BaseDataObject bdobApplyToAllItems, boolean bThreeWayMerge, String strInformation);
	
	/**
	 * Output holders that the implementation sets from the user's choice for an unchanged file,
	 * and whether the choice applies to all remaining files.
	 */
	protected abstract void promptCheckinOrUndoUnchangedFile(BaseDataObject bdoienumCheckinUnchangedFileHandling,
            BaseDataObject bdobApplyToAllItems, String strInformation);
	
	/**
	 * Output holders that the implementation sets from the user's choice for a changed file during
	 * undo, and whether the choice applies to all remaining files.
	 */
	protected abstract void promptUndoCheckoutChangedFile(BaseDataObject bdoenumUndoCheckOutChangeFileHandling,
            BaseDataObject bdobApplyToAllItems, String strInformation);
	
	/**
	 * Receives overall progress from 0 to 100, either directly from the workers or scaled by
	 * onOperatePercentDone.
	 */
	protected abstract void onPercentDone(int iPercent);

    
}
