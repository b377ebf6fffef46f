package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVUndoCheckoutFile;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base for the IDE-level operations. Each file operation keeps per-file results in an
 * OperateFileArray and writes them back to the caller's array through index maps.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {

	/**
	 * Per-file state for one operation. m_iResult 0 means no error so far, and an empty
	 * m_strCheckoutUsers means the file is not checked out.
	 */
	private class SOperateFile
	{
		String	   			m_strFileOnServer="";
		String	   			m_strLocalFile="";

		long				m_lFileID=0;
		long				m_lVersionNumber=0;	//The file version on server when operating file. It's updated after operating file
		long				m_lVersionNumberCheckoutByMe=0;
		long				m_lFileLength;
		
		int					m_enumItemStatus;
		String				m_strCheckoutUsers="";
		
		Calendar			m_dateServerFileModification;
		Calendar			m_dateServerFileCheckin;	
		boolean				m_bMergeable;
		byte				m_strFileMD5Checksum[]=new byte[16];
		
		int				    m_iResult=0;
		String				m_strDescription="";
	}

	/**
	 * The list is its own comparator, so Collections.sort(list, list) orders it case-insensitively
	 * by server path, with nulls first.
	 */
	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{
		private static final long serialVersionUID = 6815246857774428410L;

		public int compare(SOperateFile e1,SOperateFile e2) 
		{ 
			if(e1==null)
				return -1;
			else if(e2==null)
				return 1;
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer);
		}
	}
	private SVRestriction m_stRestriction;

	/**
	 * Adds every missing ancestor before the project itself, so each addProject call already has
	 * its parent in the cache. The recursion stops at the first ancestor that is already cached.
	 * An invalid name returns false and also trips the assert when assertions are on.
	 */
	private boolean createProjectInDirectoryCacheRecursively(String strItemFullName,DirectoryCache cache)
	{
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

	
	/**
	 * Splits a server path into its segments. For example, "$/A/B" gives "$/", "A", "B". A
	 * trailing "/" adds no empty last segment.
	 */
	private void splitString(String strServerProject,StringArray aryParents)
		{
			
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
		
	/**
	 * Expands each project into its chain of prefixes, parents first. For example, "$/A/B" adds
	 * "$", "$/A", "$/A/B", because the trailing "/" of "$/" is stripped. Entries already in
	 * aryAllProjectToCreate, compared ignoring case, are not added again.
	 */
	private void expandProjectToCreateWhenAddFiles(StringArray aryProjectToCreate,StringArray aryAllProjectToCreate)
	{
		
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

	
	/**
	 * Progress runs 0-20 for fetching info, 20-50 for undoing on the server and 50-100 for
	 * re-getting files. Local files are only touched after the server call succeeds.
	 */
	private int undoCheckoutFilesInner(OperateFileArray aryOpeUndoCheckoutFiles,boolean bNeedGetFilesCommonInfo,int enumLocalFileHandling,int enumUndoCheckOutChangeFileHandling,int enumCompareFileBy,int enumEOL,boolean bUseReadOnly,int enumSetLocalFileTime,BaseDataObject bdobCanceled,BaseDataObject bdostrError)
	{
		assert(aryOpeUndoCheckoutFiles!=null&&bdobCanceled!=null&&bdostrError!=null);
		// An empty list succeeds without contacting the server.
		if(aryOpeUndoCheckoutFiles.size()==0)
		{
			bdostrError.setStringValue("Completed");
			return 0;
		}
		
		// A limit of 0 means there is no limit.
		if(m_stRestriction.m_iRestrictionUndoCheckoutFileCount!=0&&aryOpeUndoCheckoutFiles.size()>m_stRestriction.m_iRestrictionUndoCheckoutFileCount)
		{
			bdostrError.setStringValue("The total number of files to undo checkouts exceeds the maximum allowed number.");
			this.onSendStatusMessage(bdostrError.getStringValue(),false);
			return 30037;
		}

		// Sorting happens before any index is recorded, so the index maps below refer to the
		// sorted order.
		Collections.sort(aryOpeUndoCheckoutFiles,aryOpeUndoCheckoutFiles);
		//set percent.
		this.setPercentRange(0, 100);
		this.setPercentRange(0, 20);
		if(bNeedGetFilesCommonInfo)
		{
			// The project path passes false here.
			int iErr=this.getFilesCommonInfoFromServer(aryOpeUndoCheckoutFiles,enumEOL);
			if(iErr!=0)
				return iErr;
        }
		
		this.onPercentDone(20);
		this.setPercentRange(20, 50);
		
		SVUndoCheckoutFileArray aryUndoCheckoutFile=new SVUndoCheckoutFileArray();

		OperateFileArray aryOpeForCopyUndoCheckoutResult=new OperateFileArray();
		// Maps a position in the undo request to a position in aryOpeUndoCheckoutFiles, so
		// copyOperateMessage can write results back.
		HashMap<Integer,Integer> mapForCopyUndoCheckoutToAll=new HashMap<Integer,Integer>();
		int nUndoCheckoutFileCount=0;
		
		BaseDataObject bdoenumUndoCheckOutChangeFileHandling=new BaseDataObject();
		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
		
		BooleanArray aryNeedHandlingAfterUndoCheckout=new BooleanArray();
        boolean bNeedHandlingAfterUndo=false;
		
		for(int nIndex=0;nIndex<aryOpeUndoCheckoutFiles.size();++nIndex)
		{
			SOperateFile stOpeUndoCheckoutFile=aryOpeUndoCheckoutFiles.get(nIndex);
			
			// Entries that already failed are only reported and are never sent to the server.
			if(stOpeUndoCheckoutFile.m_iResult!=0)
			{
				this.onSendStatusMessage("Undoing check out "+stOpeUndoCheckoutFile.m_strFileOnServer+" ...: "+stOpeUndoCheckoutFile.m_strDescription,false);
				continue;
			}
			if(stOpeUndoCheckoutFile.m_strCheckoutUsers.compareTo("")==0)
			{	
				stOpeUndoCheckoutFile.m_iResult=30019;
				stOpeUndoCheckoutFile.m_strDescription=stOpeUndoCheckoutFile.m_strFileOnServer+" is not checked out";
				aryOpeUndoCheckoutFiles.set(nIndex, stOpeUndoCheckoutFile);
				continue;
			}
			
            // Mode 0 leaves local files alone. Mode 1 means the file is re-got or made read-only.
            // Mode 2 means the local file is removed.
            if(enumLocalFileHandling==0)
              	bNeedHandlingAfterUndo=false;
            else
            {
            	String strLocalFileFullName=stOpeUndoCheckoutFile.m_strLocalFile;
            	
            	if(this.isLocalFileExists(strLocalFileFullName, bdostrError))
            	{
            		boolean bLocalCopySameToServerFile=
            		this.isLocalFileSameToServer(strLocalFileFullName, enumCompareFileBy, stOpeUndoCheckoutFile.m_strFileMD5Checksum, stOpeUndoCheckoutFile.m_dateServerFileModification, stOpeUndoCheckoutFile.m_dateServerFileCheckin, enumSetLocalFileTime, true);
                    if(bLocalCopySameToServerFile)
                    {
                    	if(enumLocalFileHandling==1)
                    		this.setFileReadonly(strLocalFileFullName, bUseReadOnly);
		               	// An unchanged copy in mode 1 is only made read-only here and is not
		               	// fetched again.
		               	bNeedHandlingAfterUndo=(enumLocalFileHandling==2);
                    }
                    else //local copy differs from the server one
                    {
                    	// This starts as true so that a preset answer, where no prompt is shown,
                    	// applies to every file.
                    	BaseDataObject bdobApplyToAllItem=new BaseDataObject();
                    	bdobApplyToAllItem.setBooleanValue(true);
              			if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==1)
           				{
           					String strInformation=stOpeUndoCheckoutFile.m_strFileOnServer+" has changed.\r\n"+"Undo check out and lose changes?";
           					this.promptUndoCheckoutChangedFile(bdoenumUndoCheckOutChangeFileHandling,bdobApplyToAllItem,strInformation);
           				}
              			
              			// Cancelling returns before the server call, so no file in the batch has
              			// its checkout undone.
              			if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==0)
              			{
              				this.onSendStatusMessage("Canceled",false);
              				return 30016;
              			}
              			else if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==3)
           				{
           					// An answer not applied to all is reset to the caller's setting, so
           					// the next changed file prompts again.
           					if(bdobApplyToAllItem.getBooleanValue()==false)
    	                   		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
           					// The file is skipped and left out of the request and the index maps.
           					continue;
           				}
           				else if(bdoenumUndoCheckOutChangeFileHandling.getIntValue()==2)
           				{
           					bNeedHandlingAfterUndo=true;
    	                   	if(bdobApplyToAllItem.getBooleanValue()==false)
    	                		bdoenumUndoCheckOutChangeFileHandling.setIntValue(enumUndoCheckOutChangeFileHandling);
           				}
              			else
              			{
                  	       	bdostrError.setStringValue("Canceled");
           					assert(false);
           					return 1;
              			}
                    }
            	}
            	else
            	{
            		 // A missing local file needs a fresh get in mode 1 but has nothing to remove
            		 // in mode 2.
            		 bNeedHandlingAfterUndo=enumLocalFileHandling==1;
            	}
            }

            // This is added exactly once per request entry, so index iFileIndex lines up with
            // aryUndoCheckoutFile below.
            aryNeedHandlingAfterUndoCheckout.add(bNeedHandlingAfterUndo);
			
			SSVUndoCheckoutFile stUndoCheckoutFile=new SSVUndoCheckoutFile();
			stUndoCheckoutFile.m_strFileFullName=stOpeUndoCheckoutFile.m_strFileOnServer;
			stUndoCheckoutFile.m_lFileID=stOpeUndoCheckoutFile.m_lFileID;
			// The ID is used only when it is nonzero; otherwise the full name is used.
			stUndoCheckoutFile.m_bByFileID=(stUndoCheckoutFile.m_lFileID!=0);
			aryUndoCheckoutFile.add(stUndoCheckoutFile);
			
			aryOpeForCopyUndoCheckoutResult.add(stOpeUndoCheckoutFile);
			mapForCopyUndoCheckoutToAll.put(nUndoCheckoutFileCount, nIndex);
			++nUndoCheckoutFileCount;
		}
		
		StringArray aryUndoShareLinks=new StringArray();
		//Undo checkout
		OperateFileArray aryOpeFileToGet=new OperateFileArray();
		HashMap<Integer,Integer> mapForCopyGetToAll=new HashMap<Integer,Integer>();
		int nGetFileCount=0;
		if(aryUndoCheckoutFile.size()>0)
		{
			BaseDataObject bdobHaveSentUndoCheckoutCommandToServer=new BaseDataObject();
			int iUndoCheckoutSuccess=super.undoCheckoutFiles(aryUndoCheckoutFile, bdobHaveSentUndoCheckoutCommandToServer, aryUndoShareLinks, bdobCanceled, bdostrError);
			// On failure or cancel, no results are copied back and no local file is changed.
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
				
				// Copies the file's server state after the undo back into the shared operate
				// entry.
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
							aryOpeFileToGet.add(stOpeForCopyUndoCheckoutResult);
						
							// Chains the maps: from get index to request index to the index in the
							// full list.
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
		this.copyOperateMessage(aryOpeForCopyUndoCheckoutResult,aryOpeUndoCheckoutFiles,mapForCopyUndoCheckoutToAll);
		
		this.onPercentDone(50);
		this.setPercentRange(50, 100);
		if(aryOpeFileToGet.size()>0)
		{
			SDiffMergeParameters stDiffMergeParameters=new SDiffMergeParameters();
			int iGet=
			this.getFilesInner(aryOpeFileToGet, true, false, !bUseReadOnly, enumCompareFileBy, enumEOL, 2, enumSetLocalFileTime, stDiffMergeParameters,bdobCanceled, bdostrError, 50, 100);
			if(iGet!=0)
				return iGet;
		}
		// This also runs when nothing was fetched, since the map is then empty.
		this.copyOperateMessage(aryOpeFileToGet,aryOpeUndoCheckoutFiles,mapForCopyGetToAll);
		
		this.onPercentDone(100);
		return 0;
		
	}

	/**
	 * Undoes checkouts of the project's files, one level deep or recursively. The project's own
	 * result is added after the file results.
	 */
	private int undoCheckoutProjectInner(String strProjectToUndoCheckout,long lProjectID,String strLocalDir,boolean bRecursive,boolean bOverrideWorkingFolder,int enumLocalFileHandling,int enumUndoCheckOutChangeFileHandling,int enumCompareFileBy,int enumEOL,boolean bUseReadOnly,int enumSetLocalFileTime,BaseDataObject bdobCanceled,BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult)
	{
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
		// A missing or deleted project fails with 30002 before the cache is built.
		if(!bdobParentProjectExist.getBooleanValue()||bdobParentDeleted.getBooleanValue())
		{
			this.onSendStatusMessage("Project not found", false);
			return 30002;
		}
		
		DirectoryCache cache=new DirectoryCache();
		// This seeds the cache with the project and its ancestors before the subitems are merged
		// in.
		this.createProjectInDirectoryCacheRecursively(strProjectToUndoCheckout, cache);
		
		int iErr=this.updateDirectoryCacheFromTreeNodeArray(arySubItemInfo,strProjectToUndoCheckout, bOperateOnOnlyOneLevelSubFiles, cache, bdostrError);
		if(iErr!=0)
		{
			this.onSendStatusMessage(bdostrError.getStringValue(),false);
			return iErr;
		}
		
		OperateFileArray aryOpeUndocehckoutFiles=new OperateFileArray();
		this.getAllSubFileInfoInDirectory(strProjectToUndoCheckout, strLocalDir, bRecursive, bOverrideWorkingFolder, false, false, cache, aryOpeUndocehckoutFiles);
		// info is taken as already present, so no second server query is made.
		int iUndoCheckout=this.undoCheckoutFilesInner(aryOpeUndocehckoutFiles, false, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL, bUseReadOnly, enumSetLocalFileTime, bdobCanceled, bdostrError);
	 
		// Results are copied even when the undo failed, so partial outcomes still reach the
		// caller.
		this.copyOperateResult(aryOpeUndocehckoutFiles,aryItemOperatorResult);
		if(bRecursive)
			this.getProjectOperateResult(aryItemOperatorResult,strProjectToUndoCheckout,cache);
		else
		{
			// The non-recursive path always reports the project itself as completed, whatever the
			// file results were.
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
}
