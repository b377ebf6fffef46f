package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;

import java.util.Calendar;

/**
 * Cache layer over SHIDELevel. It resolves item full names to server IDs, keeps them in
 * m_cacheDirectory, and then calls the ID-based methods of the superclass.
 */
public class SHCacheLevel extends SHIDELevel
{
	public DirectoryCache  m_cacheDirectory = new DirectoryCache();
	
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
				   1==m_cacheDirectory.getFileInfo(String.valueOf(aryFilesOnServer.get(i))).m_enumFileStatus)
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
					if(0 != ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult)
					{
						aryFileStatus.set(i, 0);
						aryFileExist.set(i, false);
						aryIsFileCheckoutByMe.set(i, false);
						
						bHasFailed = true;
					}
					else
					{
						aryFileOnServerTemp.add((String)aryFilesOnServer.get(i));
						
						long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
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
					aryFileOnServerTemp.add((String)aryFilesOnServer.get(i));
					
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
						aryFileStatus.set(i, (Integer)aryFileStatusTemp.get(iIndexOfTemp));
						aryFileExist.set(i, (Boolean)aryFileExistTemp.get(iIndexOfTemp));
						aryIsFileCheckoutByMe.set(i, (Boolean)aryIsFileCheckoutByMeTemp.get(iIndexOfTemp));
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
					aryFileStatus.add((Integer)aryFileStatusTemp.get(i));
					aryFileExist.add((Boolean)aryFileExistTemp.get(i));
					aryIsFileCheckoutByMe.add((Boolean)aryIsFileCheckoutByMeTemp.get(i));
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
			       1==m_cacheDirectory.getFileInfo(String.valueOf(aryFileFullNameToBranch.get(i))).m_enumFileStatus)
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
					if(0 != ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult)
					{
						// A failed lookup is recorded as a file result that carries the lookup's
						// code, name, description and ID. The server branch call never sees this
						// entry.
						SItemOperateResult result = new SItemOperateResult();
						result.m_bFile = true;
						result.m_iResult = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_iResult;
						result.m_strItemFullName = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strItemFullName;
						result.m_strDescription = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_strDescription;
						result.m_lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;						
						aryOperatorResult.set(i, result);
						
						bHasFailed = true;
					}
					else
					{
						aryFileFullNameToBranchTemp.add((String)aryFileFullNameToBranch.get(i));
						
						long lItemID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i)).m_lItemID;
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
					aryFileFullNameToBranchTemp.add((String)aryFileFullNameToBranch.get(i));
					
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
						SItemOperateResult result = (SItemOperateResult)aryOperatorResultTemp.get(j);
						if(result.m_strItemFullName.compareToIgnoreCase(strFileFullName)==0)
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if(bHasReturn)
					{
						aryOperatorResult.set(i, (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp));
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
					aryOperatorResult.add((SItemOperateResult)aryOperatorResultTemp.get(i));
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
			if(0 != ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult)
			{
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			else
			{
				// Write the project item in the server into directory cache
				createProjectInDirectoryCacheRecursively(strProjectFullNameToBranch, m_cacheDirectory);
				
				ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullNameToBranch);
				stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
			if(0 != ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult)
			{
				return ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_iResult;
			}
			else
			{
				// Write the project item in the server into directory cache
				createProjectInDirectoryCacheRecursively(strProjectFullName, m_cacheDirectory);
				
				ProjectInfoCached stProjectInfoCached = m_cacheDirectory.getProjectInfo(strProjectFullName);
				stProjectInfoCached.m_lProjectID = ((SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(0)).m_lItemID;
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
}
