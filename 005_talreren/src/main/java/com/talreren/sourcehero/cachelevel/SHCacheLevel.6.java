/*
 * Runs a server operation on a batch of local file paths, first resolving each path to a server
 * item ID through a directory cache, then handing the resolved items to the base class. Both
 * public methods follow the same steps. They add one placeholder result per input and register
 * uncached or stale paths in the cache. If any path needed that, they fetch item info for the
 * whole batch. They then call the base operation on the items that resolved and copy its results
 * into the caller's list. The cache is a field, so IDs found in one call are reused in later
 * calls.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemInfoList;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase
{
	/**
	 * Shared by both methods and kept between calls; each entry holds an itemId and status for a
	 * file path, and the methods write itemId back after a successful lookup.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	/**
	 * Wraps HashMap with String-typed access; getValue casts the stored value to String, so a
	 * non-String value placed through the raw map would throw ClassCastException there.
	 */
	private class StringMap extends HashMap
	{
		StringMap()
		{
		}

		void removeKey(String key)
		{
			super.remove(key);
		}

		String getValue(String key)
		{
			String strValue;

			strValue = (String)super.get(key);

			return strValue;
		}

		public void putValue(String key, String value)
		{
			super.put(key, value);
		}
	}

	/**
	 * arrRemoteFileFullName is read at the same indexes as arrLocalFileFullName, so it must be at
	 * least as long. Returns 0 without touching anything for an empty batch; otherwise returns the
	 * first nonzero code from fetchItemInfo or diffMergeFiles, or 0.
	 */
	public int runCachedOperation(StringArray arrLocalFileFullName, StringArray arrRemoteFileFullName, boolean bDirectory, int eInclude, int iFilterID, int oFlag, int oCompatLevel, SDiffMergeParameters mergeParams, 
			BaseDataObject strProjectName, BaseDataObject strCheckoutFolderName, ItemOperateResultArray vectOperationResult)
	{
		assert(mergeParams != null);
		assert(strProjectName != null);
		assert(strCheckoutFolderName != null);
		assert(vectOperationResult != null);
		if(arrLocalFileFullName.size() < 0)
		{
			assert(false);
			return 0;
		}
		else if(arrLocalFileFullName.size() == 0)
		{
			return 0;
		}
		boolean bRemote = false;
		boolean bDCacheChanged = false;
		{
			int zz = 0;
			// Gives every input a slot so later set calls by index have something to replace;
			// those indexes match the inputs only when vectOperationResult was empty on entry.
			for(; zz < arrLocalFileFullName.size(); ++zz)
			{
				SItemOperateResult result = new SItemOperateResult();
				vectOperationResult.add(result);
			}
		}
		{
			int mm = 0;
			for(; mm < arrLocalFileFullName.size(); mm ++)
			{
				bRemote = directoryCache.containsFileByPath(String.valueOf(arrLocalFileFullName.get(mm)));
				// Entries already cached with an ID are skipped unless their status is 1
				if(bRemote && directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(mm))).itemId != 0 && directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(mm))).status != 1)
				{
					bRemote = false;
				}
				else
				{
					bRemote = true;
				}
				if(!bRemote)
					continue;
				// One path needing lookup is enough to send the whole batch through fetchItemInfo
				// below, including paths whose IDs were already cached.
				bDCacheChanged = true;
				BaseDataObject strDirectory = new BaseDataObject();
				BaseDataObject strFileName = new BaseDataObject();
				splitPathAndName(String.valueOf(arrLocalFileFullName.get(mm)), strDirectory, strFileName);
				// The directory part goes to isCacheValidRecursive only when the cache lacks it,
				// and the file is added only if absent, so a path cached with a zero ID or status
				// 1 is not added twice.
				if(!directoryCache.existsDirectory(strDirectory.getStringValue()))
				{
					isCacheValidRecursive(strDirectory.getStringValue(), directoryCache);
				}
				if(!directoryCache.containsFile(strDirectory.getStringValue(), strFileName.getStringValue()))
				{
					directoryCache.addFile(strDirectory.getStringValue(), strFileName.getStringValue());
				}
			}
		}
		boolean bItemFailed = false;
		StringArray arrLocalNames = new StringArray();
		StringArray arrRemoteNames = new StringArray();
		LongList vectIDs = new LongList();
		if(bDCacheChanged)
		{
			ItemInfoList vectFileInfo = new ItemInfoList();
			{
				int zz = 0;
				for(zz = 0; zz < arrLocalFileFullName.size(); ++zz)
				{
					ItemInfo Info1 = new ItemInfo();
					Info1.fullName = String.valueOf(arrLocalFileFullName.get(zz));
					Info1.isFolder = false;
					vectFileInfo.add(Info1);
				}
			}
			// On a whole-call failure the method returns at once, leaving vectOperationResult
			// holding only placeholders.
			int iInfoResult = super.fetchItemInfo(vectFileInfo, strProjectName, strCheckoutFolderName);
			if(iInfoResult != 0)
			{
				return iInfoResult;
			}
			for(int zz = 0; zz < vectFileInfo.size(); ++zz)
			{
				ItemInfo info = (ItemInfo)vectFileInfo.get(zz);
				// A failed item is recorded at its input index and left out of the operation. With
				// three paths where the second fails, arrLocalNames gets paths 0 and 2 while slot
				// 1 holds the failure.
				if(info.resultCode != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = info.resultCode;
					result.m_strItemFullName = info.fullName;
					result.m_strDescription = info.description;
					result.m_lItemID = info.itemId;
					vectOperationResult.set(zz, result);
					bItemFailed = true;
				}
				else
				{
					arrLocalNames.add(arrLocalFileFullName.get(zz));
					arrRemoteNames.add(arrRemoteFileFullName.get(zz));
					long lItemID = info.itemId;
					assert(0L != lItemID);
					vectIDs.add(new Long(lItemID));
					// Writing the ID back into the cache entry lets a later call skip the lookup
					// for this path, provided its status is not 1.
					CacheEntry dircacheinfo = directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(zz)));
					dircacheinfo.itemId = lItemID;
					directoryCache.setFileInfoByPath(String.valueOf(arrLocalFileFullName.get(zz)), dircacheinfo);
				}
			}
		}
		else
		{
			// No path needed a lookup, so each has a cached nonzero ID and all of them go to the
			// operation.
			int i = 0;
			for(i = 0; i < arrLocalFileFullName.size(); ++i)
			{
				arrLocalNames.add(arrLocalFileFullName.get(i));
				arrRemoteNames.add(arrRemoteFileFullName.get(i));
				CacheEntry dircacheinfo = directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(i)));
				Long longvalue = new Long(dircacheinfo.itemId);
				vectIDs.add(longvalue);
				assert(0L != dircacheinfo.itemId);
			}
		}
		ItemOperateResultArray vectResult = new ItemOperateResultArray();
		// The three lists are parallel: names, IDs and remote names share indexes and hold only
		// the items that resolved.
		int iResult = super.diffMergeFiles(arrLocalNames, vectIDs, arrRemoteNames, bDirectory, eInclude, iFilterID, oFlag, oCompatLevel, mergeParams, strProjectName, strCheckoutFolderName, vectResult);
		if(iResult != 0)
		{
			return iResult;
		}
		else if(bItemFailed)
		{
			// With failures, results are matched back to input positions by case-insensitive full
			// name. In the example, the results for paths 0 and 2 fill slots 0 and 2 while slot 1
			// keeps its failure. If several results share a name, the last one wins; an input with
			// no match keeps its placeholder.
			int i = 0;
			for(i = 0; i < arrLocalFileFullName.size(); i ++)
			{
				boolean bConsistent = false;
				int yy = -1;
				String strO = String.valueOf(arrLocalFileFullName.get(i));
				int j = 0;
				for(j = 0; j < vectResult.size() ; j++)
				{
					if(((SItemOperateResult)vectResult.get(j)).m_strItemFullName.compareToIgnoreCase(strO) == 0)
					{
						bConsistent = true;
						yy = j;
					}
				}
				if(bConsistent)
				{
					vectOperationResult.set(i, vectResult.get(yy));
				}
			}
		}
		else
		{
			// Without failures the base results replace the placeholders entirely, in the order
			// the base call returned them, which need not match the input order.
			vectOperationResult.clear();
			int i = 0;
			for(i = 0; i < vectResult.size(); i++)
			{
				vectOperationResult.add(vectResult.get(i));
			}
		}
		return iResult;
	}

	/**
	 * Same flow as runCachedOperation but without remote names; the resolved items go with
	 * strLocalFolder to operateItemsInFolder, and the return codes follow the same rules.
	 */
	public int runCachedOperationInPath(StringArray arrLocalFileFullName, String strLocalFolder, 
		BaseDataObject strProjectName, BaseDataObject strCheckoutFolderName, ItemOperateResultArray vectOperationResult)
	{
		assert(arrLocalFileFullName != null);
		assert(strProjectName != null);
		assert(strCheckoutFolderName != null);
		assert(vectOperationResult != null);
		if(arrLocalFileFullName.size() < 0)
		{
			assert(false);
			return 0;
		}
		else if(arrLocalFileFullName.size() == 0)
		{
			return 0;
		}
		boolean bRemote = false;
		boolean bDCacheChanged = false;
		{
			int zz = 0;
			// One placeholder per input, so the failure slots set below line up with the input
			// indexes.
			for(; zz < arrLocalFileFullName.size() ; zz ++)
			{
				SItemOperateResult result = new SItemOperateResult();
				vectOperationResult.add(result);
			}
		}
		{
			int mm = 0;
			for(; mm < arrLocalFileFullName.size(); mm ++)
			{
				bRemote = directoryCache.containsFileByPath(String.valueOf(arrLocalFileFullName.get(mm)));
				// Entries already cached with an ID are skipped unless their status is 1
				if(bRemote && directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(mm))).itemId != 0 && directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(mm))).status != 1)
				{
					bRemote = false;
				}
				else
				{
					bRemote = true;
				}
				if(!bRemote)
					continue;
				// As in runCachedOperation, a single stale or unknown path makes the whole batch
				// go through fetchItemInfo.
				bDCacheChanged = true;
				BaseDataObject strDirectory = new BaseDataObject();
				BaseDataObject strFileName = new BaseDataObject();
				splitPathAndName(String.valueOf(arrLocalFileFullName.get(mm)), strDirectory, strFileName);
				if(!directoryCache.existsDirectory(strDirectory.getStringValue()))
				{
					isCacheValidRecursive(strDirectory.getStringValue(), directoryCache);
				}
				if(!directoryCache.containsFile(strDirectory.getStringValue(), strFileName.getStringValue()))
				{
					directoryCache.addFile(strDirectory.getStringValue(), strFileName.getStringValue());
				}
			}
		}
		boolean bItemFailed = false;
		StringArray arrLocalNames = new StringArray();
		LongList vectIDs = new LongList();
		if(bDCacheChanged)
		{
			ItemInfoList vectFileInfo = new ItemInfoList();
			{
				int zz = 0;
				for(zz = 0; zz < arrLocalFileFullName.size(); ++zz)
				{
					ItemInfo Info1 = new ItemInfo();
					Info1.fullName = String.valueOf(arrLocalFileFullName.get(zz));
					Info1.isFolder = false;
					vectFileInfo.add(Info1);
				}
			}
			// A nonzero code here ends the call before the operation runs, with only placeholders
			// in vectOperationResult.
			int iInfoResult = super.fetchItemInfo(vectFileInfo, strProjectName, strCheckoutFolderName);
			if(iInfoResult != 0)
			{
				return iInfoResult;
			}
			for(int zz = 0; zz < vectFileInfo.size(); ++zz)
			{
				ItemInfo info = (ItemInfo)vectFileInfo.get(zz);

				// A failed item keeps its failure at its input index and is not passed to
				// operateItemsInFolder.
				if(info.resultCode != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = info.resultCode;
					result.m_strItemFullName = info.fullName;
					result.m_strDescription = info.description;
					result.m_lItemID = info.itemId;
					vectOperationResult.set(zz, result);
					bItemFailed = true;
				}
				else
				{
					arrLocalNames.add(arrLocalFileFullName.get(zz));
					long lItemID = info.itemId;
					assert(0L != lItemID);
					vectIDs.add(new Long(lItemID));
					// Storing the fetched ID lets the next call for this path take the cached
					// branch.
					CacheEntry dircacheinfo = directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(zz)));
					dircacheinfo.itemId = lItemID;
					directoryCache.setFileInfoByPath(String.valueOf(arrLocalFileFullName.get(zz)), dircacheinfo);
				}
			}
		}
		else
		{
			// Every path already has a cached nonzero ID, so the whole batch is used without a
			// lookup.
			int i = 0;
			for(i = 0; i < arrLocalFileFullName.size(); ++i)
			{
				arrLocalNames.add(arrLocalFileFullName.get(i));
				CacheEntry dircacheinfo = directoryCache.getFileInfoByPath(String.valueOf(arrLocalFileFullName.get(i)));
				Long longvalue = new Long(dircacheinfo.itemId);
				vectIDs.add(longvalue);
				assert(0L != dircacheinfo.itemId);
			}
		}
		ItemOperateResultArray vectResult = new ItemOperateResultArray();
		// arrLocalNames and vectIDs are parallel and cover only the resolved items.
		int iResult = super.operateItemsInFolder(arrLocalNames, vectIDs, strLocalFolder, strProjectName, strCheckoutFolderName, vectResult);
		if(iResult != 0)
		{
			return iResult;
		}
		else if(bItemFailed)
		{
			int i = 0;
			// Same case-insensitive name merge as in runCachedOperation: the last matching result
			// fills each input slot, and unmatched slots keep their failure or placeholder.
			for(i = 0; i < arrLocalFileFullName.size(); i ++)
			{
				boolean bConsistent = false;
				int yy = -1;
				String strO = String.valueOf(arrLocalFileFullName.get(i));
				int j = 0;
				for(j = 0; j < vectResult.size() ; j++)
				{
					if(((SItemOperateResult)vectResult.get(j)).m_strItemFullName.compareToIgnoreCase(strO) == 0)
					{
						bConsistent = true;
						yy = j;
					}
				}
				if(bConsistent)
				{
					vectOperationResult.set(i, vectResult.get(yy));
				}
			}
		}
		else
		{
			// With no failed items the operation's results replace the placeholders wholesale.
			vectOperationResult.clear();
			int i = 0;
			for(i = 0; i < vectResult.size(); i++)
			{
				vectOperationResult.add(vectResult.get(i));
			}
		}
		return iResult;
	}
}
