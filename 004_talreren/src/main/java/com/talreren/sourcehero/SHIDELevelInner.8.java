package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
	private class SOperateFile
	{
		String m_strFileOnServer;
		String m_strLocalFile;
		long m_lFileID;
		long m_lVersionNumber;
		long m_lVersionNumberCheckoutByMe;
		long m_lFileLength;
		int m_enumItemStatus;
		String m_strCheckoutUsers;
		Calendar m_dateServerFileModification;
		Calendar m_dateServerFileCheckin;
		boolean m_bMergeable;
		byte[] m_strFileMD5Checksum;
		int m_iResult;
		String m_strDescription;
		SOperateFile()
		{
			// Sized for a 16-byte MD5 digest.
			m_strFileMD5Checksum = new byte[16];
			m_strFileOnServer = "";
			m_strLocalFile = "";
			m_lFileID = 0;
			m_lVersionNumber = 0;
			m_iResult = 0;
			m_strDescription = "";
			m_strCheckoutUsers = "";
		}		
	}
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{
		private static final long serialVersionUID = 6815246857774428410L;
		@Override
		public int compare(SOperateFile e1, SOperateFile e2) 
		{
			if (e1 == null)
				return -1;

			if (e2 == null)
				return 1;
			
			// Null sorts before any entry, and server paths compare ignoring case, so two paths
			// that differ only in case count as equal.
			return (e1.m_strFileOnServer.compareToIgnoreCase( e2.m_strFileOnServer));
		}
	}
	private int checkoutProjectInner(String strProjectToCheckout, long lProjectID, String strLocalDir, String strComment, 
			boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive, boolean bBuildTree,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryItemOperatorResult)
	{
		// Checked only when assertions are enabled.
		assert ((bdobCanceled != null) && (bdostrError != null) && (aryItemOperatorResult != null));
		
		// The local folder is created before anything is read from the server. On failure, returns
		// 30007.
		if (!createLocalFolderRecursively( strLocalDir))
		{
			onSendStatusMessage( "Failed to create folder " + strLocalDir, false);
			
			return 30007;
		}
		
		setPercentRange( 0, 100);
		SVItemInfoArray arySubItemInfo = new SVItemInfoArray();
		BaseDataObject bdobParentProjectExist = new BaseDataObject();
		BaseDataObject bdobParentDeleted = new BaseDataObject();
		boolean bOperateOnOnlyOneLevelSubFiles = !bRecursive;		
		int iGetSubFiles = super.getSubItemsFromCurrentParentProject( strProjectToCheckout, lProjectID, 
				bOperateOnOnlyOneLevelSubFiles, bRecursive, true, arySubItemInfo, bdobParentProjectExist, bdobParentDeleted, bdobCanceled, bdostrError);
		
		// Error returns here and above leave aryItemOperatorResult unchanged.
		if (iGetSubFiles != 0)
		{
			onSendStatusMessage( bdostrError.getStringValue(), false);
			
			return iGetSubFiles;
		}
		
		// Proceeds only when the project exists and is not deleted. Otherwise returns 30002 and
		// adds no results.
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
			getAllSubFileInfoInDirectory( strProjectToCheckout, strLocalDir, bRecursive, bBuildTree, false, true, cache, aryFileToCheckout);
			int iCheckout = checkoutFilesInner( aryFileToCheckout, false, bExclusivelyCheckout, strComment, bDoNotGetLocalCopy, 
										enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime,
										bdobCanceled, bdostrError);
			// One result per file, taken from the outcome that checkoutFilesInner recorded on it.
			// File entries are added before any project entries.
			for(int i = 0; i < aryFileToCheckout.size(); i++)
			{
				SItemOperateResult stOperateResult = new SItemOperateResult();
				SOperateFile stOperateFile = (SOperateFile)aryFileToCheckout.get( i);
				stOperateResult.m_iResult = stOperateFile.m_iResult;
				stOperateResult.m_strDescription = stOperateFile.m_strDescription;
				stOperateResult.m_bFile = true;
				stOperateResult.m_lItemID = stOperateFile.m_lFileID;
				stOperateResult.m_strItemFullName = stOperateFile.m_strFileOnServer;
				aryItemOperatorResult.add( stOperateResult);
			}
			// Recursive checkout lists the whole cached project tree. Otherwise only the requested
			// project is listed, under the caller's lProjectID.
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
			// Per-file outcomes are in the result array, but the return value is the overall
			// status from checkoutFilesInner. Project entries always report 0.
			return iCheckout;
		}
		else
		{
			onSendStatusMessage( "Project not found", false);
			
			return 30002;
		}
	}
	/**
	 * Adds one "Completed" entry for this project, then recurses into each cached sub-project, so
	 * every parent comes before its descendants. The project must already be in the cache.
	 */
	private void getProjectOperateResult( ItemOperateResultArray aryItemOperatorResult, String strProjectFullName, DirectoryCache cache)
	{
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
			ProjectInfoCached stProjectInfo = (ProjectInfoCached)arySubProjectsInfoCached.get(i);
			// Adds a "/" only when the parent lacks one: "proj" and "proj/" with sub-project "sub"
			// both give "proj/sub".
			String strSubProjectFullName = strProjectFullName + (strProjectFullName.endsWith( "/") ? "" : "/") + stProjectInfo. m_strProjectName;
			getProjectOperateResult(aryItemOperatorResult, strSubProjectFullName, cache);
		}
	}
}
