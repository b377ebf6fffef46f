package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
	private StringArray	            m_aryMergeableFileTypes;
	private StringArray	            m_aryExcludedFileTypes;
    private static final int         MAX_PATH = 260;

    private int	                    m_iHaveFinishedPercent;
	private int	                    m_iPercentEnd;
	private int	                    m_iPercentStart;

    private String                  m_strUserName;
    private String                  m_strDatabaseAlies;
    
    private static final String		SV_SCC_PROJECT_NAME = "MSSCCPRJ.SCC";
    private static final String		SV_SCC_FILE_NAME = "vssver.scc";
    
  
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
    
	private class SOperateFile
	{
		String	m_strFileOnServer;
		String	m_strLocalFile;
		long	m_lFileID;
		long	m_lVersionNumber;
        long    m_lVersionNumberCheckoutByMe;
		long	m_lFileLength;
		int	    m_enumItemStatus;
		String	m_strCheckoutUsers;		
		Calendar m_dateServerFileModification;	
		Calendar m_dateServerFileCheckin;	
		boolean	m_bMergeable;
		byte[]  m_strFileMD5Checksum;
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
	
	private class  OperateFileArray extends ArrayList<SOperateFile>
	                                 implements Comparator<SOperateFile>
	{
	    private static final long serialVersionUID = 6815246857774428410L;
	    
	    /**
	     * Orders by server path ignoring case, with a null element placed first.
	     */
	    public int compare(SOperateFile e1, SOperateFile e2)
	    {
	        if ( e1 == null )
	            return -1;
	        if ( e2 == null )
	            return 1;
	        return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
	    }

	}

	private class  SortFileArray extends ArrayList<SSortFile>
	                                 implements Comparator<SSortFile>
	{
	    private static final long serialVersionUID = -7621341268939755669L;
		 
	    /**
	     * Orders by full file name ignoring case, with a null element placed first.
	     */
	    public int compare(SSortFile e1, SSortFile e2)
	    {
	        if ( e1 == null )
	            return -1;
	        if ( e2 == null )
	            return 1;
	        return e1.m_strFileFullName.compareToIgnoreCase(e2.m_strFileFullName);
	    }

	}	
	
	private class  SSortFile
	{
	    String m_strFileFullName;
	    long   m_lFileID;
	}
	  
	private static int _PER_GET_CHECKOUT		= 100;
	
	private SVRestriction	         m_stRestriction;	

    /**
     * Refreshes the cached project and everything under it from a flattened tree whose element 0
     * is that project; returns 0 on success, or 30002 with a message when the project is not
     * already in the cache.
     */
    private int updateDirectoryCacheFromTreeNodeArray(SVItemInfoArray arySubItemTreeNode, String strParentProjectFullName, boolean bOnlyUnpdateOneLevelSubFiles, DirectoryCache cacheDirectory, BaseDataObject bdostrError)
    {
        assert( bdostrError!=null && arySubItemTreeNode.size()>0 );
        
        // update the parent project info
        SSVItemInfo stItemTreeNodeRoot = arySubItemTreeNode.get(0);
        String strParentProjectName = stItemTreeNodeRoot.m_strItemName;
        // The full name must end with the root node's name, e.g. "$/A/B" for a root named "B".
        assert( strParentProjectFullName.endsWith(strParentProjectName) );

		if ( !cacheDirectory.isProjectExist(strParentProjectFullName) )
		{
		    assert ( false );
		    
		    bdostrError.setStringValue("File or project not found");
		    return 30002;
		}
		// The parent project's own info is written before recursion so that sub projects are added
		// under an existing entry.
		updateProjectInfoToDirectroyCacheFromTreeNode(strParentProjectFullName, stItemTreeNodeRoot, cacheDirectory);    
        
        updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(strParentProjectFullName, arySubItemTreeNode, bOnlyUnpdateOneLevelSubFiles, 0,cacheDirectory);
        
        bdostrError.setStringValue("Completed");
        return 0;
    }
    
    private boolean updateProjectInfoToDirectroyCacheFromTreeNode(String strProjectFullName, SSVItemInfo stItemTreeNode, DirectoryCache cacheDirectory)
    {
        ProjectInfoCached infoProject = new ProjectInfoCached();
        // An existing entry is reused so any fields not set below keep their cached values; a new
        // project is first added under the parent split off its path.
        if ( cacheDirectory.isProjectExist(strProjectFullName) )
        {
            infoProject = cacheDirectory.getProjectInfo(strProjectFullName);
        }
        else
        {
            BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
            BaseDataObject bdostrProjectName           = new BaseDataObject();
            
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
        
		// The root keeps its trailing slash: "$/A" splits into "$" and "A", and the parent becomes
		// "$/". "$/A/B" splits into "$/A" and "B".
		if ( bdostrSVParentPathFullName.getStringValue().compareTo("$") == 0 )
		    bdostrSVParentPathFullName.setStringValue("$/");
    }
    
    private boolean updateSubProjectsInfotoDirectoryCacheFromTreeNodeArrayRecursively(String strParentProjectFullName, SVItemInfoArray arySubItemTreeNode, boolean bOnlyUnpdateOneLevelSubFiles, int nParentProjectIndex, DirectoryCache cacheDirectory)
    {    
        
        updateSubFilesToDirectoryCacheFromTreeNodeArray(strParentProjectFullName, nParentProjectIndex, arySubItemTreeNode, cacheDirectory);
        
        // In one-level mode only the parent's files are refreshed; cached sub projects are neither
        // pruned nor descended into.
        if( bOnlyUnpdateOneLevelSubFiles == true)
            return true;
  
        // update the sub project
        SVItemInfoArray arySubProjectsTreeNode = new SVItemInfoArray();
        // Parallel to arySubProjectsTreeNode: entry k holds the array position of node k, which
        // the recursion needs to find that node's own children.
        IntegerArray	arySubProjectIndex = new IntegerArray();
        
        SSVItemInfo stParentItemTreeNode = arySubItemTreeNode.get(nParentProjectIndex);
     
        int nSubProjectIndex = stParentItemTreeNode.m_iFirstProjectChild;
        // Children form a linked list through m_iFirstProjectChild and m_iNext; index 0 is the
        // root and cannot be a child, so any value of 0 or below ends the chain.
        while( nSubProjectIndex>0 )
        {
            SSVItemInfo stSubProjectTreeNode = arySubItemTreeNode.get(nSubProjectIndex);
            arySubProjectsTreeNode.add( stSubProjectTreeNode );
            arySubProjectIndex.add(nSubProjectIndex);
            nSubProjectIndex = stSubProjectTreeNode.m_iNext;
        }
        // remove the cached sub projects that no longer exist in the tree nodes
        
        ProjectInfoCachedArray arySubProjectCahcedInfo = new ProjectInfoCachedArray();
        cacheDirectory.getSubProjectsInfo(strParentProjectFullName, arySubProjectCahcedInfo);
        for (int i=0 ; i<arySubProjectCahcedInfo.size(); i++)
        {
            String strSubProjectName = ((ProjectInfoCached)arySubProjectCahcedInfo.get(i)).m_strProjectName;
            
            boolean bExistTreeNodeArray = false;
            for(int j=0; j<arySubProjectsTreeNode.size(); j++)
            {
                SSVItemInfo stItemInfo = arySubProjectsTreeNode.get(j);
                // Names are matched ignoring case, so a project renamed only in case is kept, not
                // deleted.
                if ( strSubProjectName.compareToIgnoreCase(stItemInfo.m_strItemName) == 0 )
                {
                    bExistTreeNodeArray = true;
                    break;
                }
            }
            
            if ( bExistTreeNodeArray == false )
            {
                cacheDirectory.deleteProject(strParentProjectFullName+(strParentProjectFullName.endsWith("/") ? "" : "/")+strSubProjectName);
            }
        }
        
        // update sub projects
        for (int k=0; k<arySubProjectsTreeNode.size(); k++ )
		{
            SSVItemInfo stItemTreeNode = arySubProjectsTreeNode.get(k);
			// A slash is inserted only when missing: "$/" + "A" gives "$/A", and "$/A" + "B" gives
			// "$/A/B".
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
	    
	    cacheDirectory.getFilesInfoInProject(strProjectFullName,arySubFileCachedInfo);
	    
        // Checkout folders are saved here because the project's whole file list is dropped and
        // rebuilt from the tree below.
        HashMap<String, String> mapFileNameToCheckoutFolder = new HashMap<String, String>();
		
	    for (int i=0; i<arySubFileCachedInfo.size(); i++ )
		{   
		    FileInfoCached infoFile = arySubFileCachedInfo.get(i);
		    
		    if (infoFile.m_strCheckoutDir != "")
		    	mapFileNameToCheckoutFolder.put(infoFile.m_strFileName, infoFile.m_strCheckoutDir);
		}
		
		cacheDirectory.deleteProjectFileList(strProjectFullName);
		
	    for (int k = 0; k<aryTreeNodeSubFiles.size(); k++)
		{      
	    	SSVItemInfo stItemSubFile = aryTreeNodeSubFiles.get(k);
	        
	        FileInfoCached fileInfo = new FileInfoCached();
            cacheDirectory.addFile(strProjectFullName, stItemSubFile.m_strItemName);
            fileInfo.m_strFileName	   = stItemSubFile.m_strItemName;
            fileInfo.m_enumFileStatus   = stItemSubFile.m_enumItemStatus;      
            fileInfo.m_strUser 		   = stItemSubFile.m_strCheckoutUsers;
            // A folder is restored only for a file that still has checkout users; a file with no
            // saved folder gets null from the map.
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
            
            // Both checksum arrays must hold at least 16 bytes, the length of an MD5 digest.
            memcpy(fileInfo.m_strMD5, stItemSubFile.m_strMD5, 16);
            cacheDirectory.updateFileInfo(strProjectFullName, stItemSubFile.m_strItemName, fileInfo);
		}
		   		
		return true;
	}
	
	/**
	 * Copies the first nLen bytes; either array shorter than nLen throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void memcpy(byte[] eTo, byte[] eFrom, int nLen)
	{
	    for (int i =0; i<nLen; i++)
		{
	    	eTo[i] = eFrom[i];
		}
	}
	
	private void analyzeLocalPath(String strLocalPathFullName, BaseDataObject bdostrParentPathFullName, BaseDataObject bdostrName)
	{
	    File file = new File(strLocalPathFullName);
	    bdostrName.setStringValue(file.getName());
	    
	    // A bare name such as "a.txt" has no parent and yields "". Otherwise the parent is made
	    // absolute against the working directory.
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
		if ( enumFileType == 1 )
		    return true;
		
		// Extension matching ignores case, and a name without a dot is never mergeable.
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
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", "a." gives "", and a name with
	 * no dot gives "".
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
	 * True only when the extension matches an excluded type, ignoring case; a name without an
	 * extension is never excluded.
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
	 * Turns a server path relative to strParentProject into a full one in place: every leading
	 * slash is stripped, so "$/P" with "//x.txt" gives "$/P/x.txt".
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
	 * Sums local file sizes in bytes; File.length() returns 0 for a missing path, so such entries
	 * add nothing.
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
}
