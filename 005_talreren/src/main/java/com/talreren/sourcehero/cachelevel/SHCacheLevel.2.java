/*
 * Resolves server item ids for a list of item paths through a DirectoryCache, then passes the
 * names and ids to the base level's query calls and merges the per-item results into the caller's
 * array. Both public methods follow the same steps. First they check which paths are already
 * cached with a usable id. If any are missing, they ask fireQueryItemInfo for ids. Then they call
 * fireQuery or fireQueryBatch with only the items that resolved. The directoryCache field is the
 * state shared across calls: entries are added for unseen paths and their ids are filled in from
 * query answers. A nonzero code from any fire call is returned straight to the caller.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryInfo;
import com.talreren.directorycache.FileInfo;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.SHBaseLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemCacheInfo;
import com.talreren.sourcehero.common.ItemCacheInfoArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import java.util.HashMap;

public class SHCacheLevel extends SHBaseLevel {

	/**
	 * Kept across calls, so ids learned in one operation let later calls skip the item-info query
	 * for those paths.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	private class StringMap extends HashMap {
		StringMap() {}

		void removeKey(String strKey) {
			super.remove(strKey);
		}

		String getValue(String strKey) {
			return (String) super.get(strKey);
		}

		public void putValue(String strKey, String strValue) {
			super.put(strKey, strValue);
		}
	}

	/**
	 * Returns 0 for an empty list or when every fire call succeeds. Otherwise it returns the first
	 * nonzero code from fireQueryItemInfo, from the folder's own resultCode, or from fireQuery.
	 * arrUnpackResults is appended to and not cleared first, so it should arrive empty for its
	 * indices to line up with astrItemFullNames.
	 */
	public int operateWithCache(String strGlobalName, StringArray astrItemFullNames,
			boolean bRecursive, String strLocalFolder,
			BaseDataObject btClientComponentContext, BaseDataObject btCallResultContext,
			ItemOperateResultArray arrUnpackResults) {
		assert(astrItemFullNames != null);
		assert(btClientComponentContext != null);
		assert(btCallResultContext != null);
		assert(arrUnpackResults != null);
		if ( astrItemFullNames.size() < 0)
		{
			assert(false);
			return 0;
		}
		if(astrItemFullNames.size() == 0)
		{
			return 0;
		}
		int iFireQueryRet = 0;
		int i = 0;
		//reset unpack results;
		for(i = 0; i < astrItemFullNames.size(); i++)
		{
			// One placeholder per input name, so that set(i, ...) in the error handling below has
			// a slot at every index.
			SItemOperateResult result = new SItemOperateResult();
			arrUnpackResults.add(result);
		}
		//the folder itself must be cached with a valid id;
		if (!directoryCache.existsDirectory(strGlobalName) || directoryCache.getDirectoryInfo(strGlobalName).itemId == 0)
		{
			// The folder's own id is needed as ulDirID for fireQuery later. A missing entry or an
			// id of 0 means it is looked up first with a one-element, non-detailed item-info
			// query.
			ItemCacheInfoArray astrItemCacheInfos = new ItemCacheInfoArray();
			ItemCacheInfo dirCacheInfo = new ItemCacheInfo();
			dirCacheInfo.fullName = strGlobalName;
			dirCacheInfo.detailed = false;
			astrItemCacheInfos.add(dirCacheInfo);
			iFireQueryRet = super.fireQueryItemInfo(astrItemCacheInfos,
					btClientComponentContext,
					btCallResultContext);
			if(0 != iFireQueryRet)
			{
				return iFireQueryRet;
			}
			// The call itself can succeed while the single item fails; that per-item resultCode
			// ends the operation before the cache is touched.
			if(0 != ((ItemCacheInfo) astrItemCacheInfos.get(0)).resultCode)
			{
				return ((ItemCacheInfo) astrItemCacheInfos.get(0)).resultCode;
			}
			// Called before the folder entry is read back, so that its queried id can be written
			// into it and stored with updateDirectory.
			isCacheValidRecursive(strGlobalName, directoryCache);
			DirectoryInfo dirInfo = directoryCache.getDirectoryInfo(strGlobalName);
			dirInfo.itemId = ((ItemCacheInfo) astrItemCacheInfos.get(0)).itemId;
			directoryCache.updateDirectory(strGlobalName, dirInfo);
		}
		//1 check cache;
		boolean bFullDir = false;
		for(i = 0; i < astrItemFullNames.size(); i++)
		{
			String strItemFullName = String.valueOf(astrItemFullNames.get(i));
			// An item counts as cached only if its path is known, its id is nonzero and its status
			// is not 1. Any other item sets bFullDir and gets a file entry under its parent
			// folder, so its id can be stored there in step 2.
			if (directoryCache.containsFileByPath(strItemFullName)
					&& directoryCache.getFileInfoByPath(strItemFullName).itemId != 0
					&& directoryCache.getFileInfoByPath(strItemFullName).status != 1) {
				continue;
			}
			bFullDir = true;
			BaseDataObject dir = new BaseDataObject();
			BaseDataObject fileName = new BaseDataObject();

			// splitPathAndName writes the folder part and the last name into the two holder
			// objects, which are read back with getStringValue.
			splitPathAndName(strItemFullName, dir, fileName);

			if(!directoryCache.existsDirectory(dir.getStringValue()))
			{
				isCacheValidRecursive(dir.getStringValue(), directoryCache);
			}
			if (!directoryCache.containsFile(dir.getStringValue(), fileName.getStringValue())) {
				directoryCache.addFile(dir.getStringValue(), fileName.getStringValue());
			}
		}
		//2 collect item ids;
		boolean bHasError = false;
		StringArray astrItemNames = new StringArray();
		LongArray aulFileIDs = new LongArray();
		// When even one item is uncached, ids are queried for every name, not only the missing
		// ones. This keeps astrItemCacheInfos index-aligned with astrItemFullNames and
		// arrUnpackResults.
		if (bFullDir)
		{
			ItemCacheInfoArray astrItemCacheInfos = new ItemCacheInfoArray();
			for(i = 0; i < astrItemFullNames.size(); i++)
			{
				ItemCacheInfo itemCacheInfo = new ItemCacheInfo();
				itemCacheInfo.fullName = String.valueOf(astrItemFullNames.get(i));
				itemCacheInfo.detailed = false;
				astrItemCacheInfos.add(itemCacheInfo);
			}
			iFireQueryRet = super.fireQueryItemInfo(astrItemCacheInfos, btClientComponentContext, btCallResultContext);
			if(0 != iFireQueryRet)
			{
				return iFireQueryRet;
			}
			for(i = 0; i < astrItemCacheInfos.size(); i++)
			{
				ItemCacheInfo itemCacheInfo = (ItemCacheInfo) astrItemCacheInfos.get(i);
				// Example: for names A, B, C where B's lookup returns resultCode 5, slot 1 gets
				// B's error result and bHasError is set. A and C go on with their ids, so
				// fireQuery receives two names and two ids.
				if (itemCacheInfo.resultCode != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = itemCacheInfo.resultCode;
					result.m_strItemFullName = itemCacheInfo.fullName;
					result.m_strDescription = itemCacheInfo.description;
					result.m_lItemID = itemCacheInfo.itemId;
					arrUnpackResults.set(i, result);
					bHasError = true;
				}
				else
				{
					astrItemNames.add(astrItemFullNames.get(i));
					long ulFileID = itemCacheInfo.itemId;
					assert(ulFileID != 0);
					aulFileIDs.add(new Long(ulFileID));
					// Every name has a cache entry at this point: it either passed the cached
					// check in step 1 or was added there.
					FileInfo fileInfo = directoryCache.getFileInfoByPath(String.valueOf(astrItemFullNames.get(i)));
					fileInfo.itemId = ulFileID;
					directoryCache.setFileInfoByPath(String.valueOf(astrItemFullNames.get(i)), fileInfo);
				}
			}
		}
		else
		{
			// All items were cached, so the ids come straight from the cache and no item-info
			// query is sent.
			for(i = 0; i < astrItemFullNames.size(); i++)
			{
				astrItemNames.add(astrItemFullNames.get(i));
				FileInfo fileInfo = directoryCache.getFileInfoByPath(String.valueOf(astrItemFullNames.get(i)));
				aulFileIDs.add(new Long(fileInfo.itemId));
			}
		}
		long ulDirID = directoryCache.getDirectoryInfo(strGlobalName).itemId;
		assert(ulDirID != 0);

		// fireQuery receives only the names that resolved, with their ids in the same order. The
		// code below matches its results to inputs by name, not by index.
		ItemOperateResultArray arrUnpackResultsQuery = new ItemOperateResultArray();
		iFireQueryRet = super.fireQuery(
								strGlobalName, ulDirID, astrItemNames, aulFileIDs, bRecursive, strLocalFolder, 
								btClientComponentContext, btCallResultContext,
								arrUnpackResultsQuery);
		if(0 != iFireQueryRet)
		{
			return iFireQueryRet;
		}
		//3 reset valid status;
		if (bHasError)
		{
			//keep the error results, replace only the matching ones;
			for(i = 0; i < astrItemFullNames.size(); i++)
			{
				// Names are compared ignoring case. If several results match, the last one is
				// copied into slot i, but the cache is updated for every match. A name with no
				// matching result keeps the placeholder or error result already in its slot.
				boolean bFound = false;
				int iFoundIndex = -1;
				String strItemFullName = String.valueOf(astrItemFullNames.get(i));
				for(int j = 0; j < arrUnpackResultsQuery.size(); j++)
				{
					SItemOperateResult result = (SItemOperateResult) arrUnpackResultsQuery.get(j);
					if (result.m_strItemFullName.compareToIgnoreCase(strItemFullName) == 0)
					{
						bFound = true;
						iFoundIndex = j;
						BaseDataObject pathTemp = new BaseDataObject();
						BaseDataObject fileNameTemp = new BaseDataObject();
						splitPathAndName(result.m_strItemFullName, pathTemp, fileNameTemp);

						if (!directoryCache.existsDirectory(pathTemp.getStringValue())) {
							isCacheValidRecursive(pathTemp.getStringValue(), directoryCache);
						}
						if (!directoryCache.containsFile(pathTemp.getStringValue(), fileNameTemp.getStringValue())) {
							directoryCache.addFile(pathTemp.getStringValue(), fileNameTemp.getStringValue());
						}
						FileInfo fileInfo = directoryCache.getFileInfoByPath(result.m_strItemFullName);
						fileInfo.itemId = result.m_lItemID;
						directoryCache.setFileInfoByPath(result.m_strItemFullName, fileInfo);
					}
				}
				if (bFound)
				{
					arrUnpackResults.set(i, arrUnpackResultsQuery.get(iFoundIndex));
				}
			}
			return iFireQueryRet;
		}
		// Without errors the placeholders are dropped and the array becomes the query results in
		// their returned order, so its size follows fireQuery rather than the input count.
		arrUnpackResults.clear();
		for(i = 0; i < arrUnpackResultsQuery.size(); i++)
		{
			SItemOperateResult result = (SItemOperateResult) arrUnpackResultsQuery.get(i);
			arrUnpackResults.add(result);

			BaseDataObject pathTemp = new BaseDataObject();
			BaseDataObject fileNameTemp = new BaseDataObject();
			// Each returned item's id is written back so that later calls for the same path can
			// take the cached route and skip fireQueryItemInfo.
			splitPathAndName(result.m_strItemFullName, pathTemp, fileNameTemp);

			if (!directoryCache.existsDirectory(pathTemp.getStringValue())) {
				isCacheValidRecursive(pathTemp.getStringValue(), directoryCache);
			}
			if (!directoryCache.containsFile(pathTemp.getStringValue(), fileNameTemp.getStringValue())) {
				directoryCache.addFile(pathTemp.getStringValue(), fileNameTemp.getStringValue());
			}
			FileInfo fileInfo = directoryCache.getFileInfoByPath(result.m_strItemFullName);
			fileInfo.itemId = result.m_lItemID;
			directoryCache.setFileInfoByPath(result.m_strItemFullName, fileInfo);
		}
		return iFireQueryRet;
	}
	
	/**
	 * Follows the same flow as operateWithCache but ends in fireQueryBatch. astrTreePathArray runs
	 * parallel to astrBatchArray and is filtered together with it, and no folder id is looked up.
	 * Returns 0, or the first nonzero code from fireQueryItemInfo or fireQueryBatch.
	 */
	public int operateWithCacheBatch(
			final StringArray astrBatchArray, 
			final StringArray astrTreePathArray, 
			boolean bRecursive,
			boolean bReturnSubItems,
			int iItemsPerPage,
			int iPageNo,
			boolean bReturnAllRootItems,
			int iPermissionData,
			int iClientCacheVersion,
			String strLocalFolder,
			final SDiffMergeParameters btDiffMergeParametes,
			boolean bClientIsOnDevice,
			BaseDataObject btClientComponentContext,
			BaseDataObject btCallResultContext,
			ItemOperateResultArray arrUnpackResults
		)
	{
		assert(astrBatchArray != null);
		assert(astrTreePathArray != null);
		assert(btDiffMergeParametes != null);
		assert(btClientComponentContext != null);
		assert(btCallResultContext != null);
		assert(arrUnpackResults != null);
		// Index i in both arrays describes the same item; the loops below read both arrays with
		// the same index.
		assert(astrBatchArray.size() == astrTreePathArray.size());
		int iFireQueryBatchRet = 0;
		if ( astrBatchArray.size() < 0)
		{
			assert(false);
			return 0;
		}
		if(astrBatchArray.size() == 0)
		{
			return 0;
		}
		
		int i = 0;
		//reset unpack results;
		for(i = 0; i < astrBatchArray.size(); i++)
		{
			SItemOperateResult result = new SItemOperateResult();
			arrUnpackResults.add(result);
		}
		//1 check cache;
		boolean bFullDir = false;
		for(i = 0; i < astrBatchArray.size(); i++)
		{
			String strItemFullName = String.valueOf(astrBatchArray.get(i));
			if (directoryCache.containsFileByPath(strItemFullName)
					&& directoryCache.getFileInfoByPath(strItemFullName).itemId != 0
					&& directoryCache.getFileInfoByPath(strItemFullName).status != 1) {
				continue;
			}
			bFullDir = true;
			BaseDataObject pathString = new BaseDataObject();
			BaseDataObject fileName = new BaseDataObject();
			splitPathAndName(strItemFullName, pathString, fileName);
			
			// Called for every uncached item, without first checking whether the folder exists,
			// before its file entry is checked or added.
			isCacheValidRecursive(pathString.getStringValue(), directoryCache);
			if (!directoryCache.containsFile(pathString.getStringValue(), fileName.getStringValue())) {
				directoryCache.addFile(pathString.getStringValue(), fileName.getStringValue());
			}
		}
		//2 collect item ids;
		boolean bHasError = false;
		StringArray astrItemNames = new StringArray();
		StringArray astrTreePaths = new StringArray();
		LongArray aulFileIDs = new LongArray();
		if (bFullDir)
		{
			ItemCacheInfoArray astrItemCacheInfos = new ItemCacheInfoArray();
			for(i = 0; i < astrBatchArray.size(); i++)
			{
				ItemCacheInfo itemCacheInfo = new ItemCacheInfo();
				itemCacheInfo.fullName = String.valueOf(astrBatchArray.get(i));
				itemCacheInfo.detailed = false;
				astrItemCacheInfos.add(itemCacheInfo);
			}
			iFireQueryBatchRet = super.fireQueryItemInfo(astrItemCacheInfos, btClientComponentContext, btCallResultContext);
			if(0 != iFireQueryBatchRet)
			{
				return iFireQueryBatchRet;
			}
			for(i = 0; i < astrItemCacheInfos.size(); i++)
			{
				ItemCacheInfo itemCacheInfo = (ItemCacheInfo) astrItemCacheInfos.get(i);
				if (itemCacheInfo.resultCode != 0)
				{
					SItemOperateResult result = new SItemOperateResult();
					result.m_bFile = true;
					result.m_iResult = itemCacheInfo.resultCode;
					result.m_strItemFullName = itemCacheInfo.fullName;
					result.m_strDescription = itemCacheInfo.description;
					result.m_lItemID = itemCacheInfo.itemId;
					arrUnpackResults.set(i, result);
					bHasError = true;
				}
				else
				{
					astrItemNames.add(astrBatchArray.get(i));
					// The tree path is added together with the name, so the two lists passed to
					// fireQueryBatch stay aligned after failed items are left out.
					astrTreePaths.add(astrTreePathArray.get(i));
					long ulFileID = itemCacheInfo.itemId;
					assert(ulFileID != 0);
					aulFileIDs.add(new Long(ulFileID));
					FileInfo fileInfo = directoryCache.getFileInfoByPath(String.valueOf(astrBatchArray.get(i)));
					fileInfo.itemId = ulFileID;
					directoryCache.setFileInfoByPath(String.valueOf(astrBatchArray.get(i)), fileInfo);
				}
			}
		}
		else
		{
			for(i = 0; i < astrBatchArray.size(); i++)
			{
				astrItemNames.add(astrBatchArray.get(i));
				astrTreePaths.add(astrTreePathArray.get(i));
				FileInfo fileInfo = directoryCache.getFileInfoByPath(String.valueOf(astrBatchArray.get(i)));
				aulFileIDs.add(new Long(fileInfo.itemId));
				// Every item passed the cached check in step 1, so its stored id is nonzero here.
				assert(fileInfo.itemId != 0);
			}
		}

		ItemOperateResultArray arrUnpackResultsQuery = new ItemOperateResultArray();
		// The paging, permission, cache-version, diff-merge and device arguments are passed
		// through unchanged; only the names, ids and tree paths are built here.
		iFireQueryBatchRet = super.fireQueryBatch(
							 astrItemNames,
							 aulFileIDs,
							 astrTreePaths,
							 bRecursive,
							 bReturnSubItems,
							 iItemsPerPage,
							 iPageNo,
							 bReturnAllRootItems,
							 iPermissionData,
							 iClientCacheVersion,
							 strLocalFolder,	
							 btDiffMergeParametes,
							 bClientIsOnDevice,
							 btClientComponentContext,
							 btCallResultContext,
							 arrUnpackResultsQuery);
		if(0 != iFireQueryBatchRet)
		{
			return iFireQueryBatchRet;
		}
		// Unlike operateWithCache, neither result branch here writes returned ids into
		// directoryCache; only step 2 stores ids for this method.
		if (bHasError)
		{
			//keep the error results, replace only the matching ones;
			for(i = 0; i < astrBatchArray.size(); i++)
			{
				boolean bFound = false;
				int iFoundIndex = -1;
				String strItemFullName = String.valueOf(astrBatchArray.get(i));
				for(int j = 0; j < arrUnpackResultsQuery.size(); j++)
				{
					// Case-insensitive match; when several results match, the last one found wins.
					if (((SItemOperateResult) arrUnpackResultsQuery.get(j)).m_strItemFullName.compareToIgnoreCase(strItemFullName) == 0)
					{
						bFound = true;
						iFoundIndex = j;
					}
				}
				if (bFound)
				{
					arrUnpackResults.set(i, arrUnpackResultsQuery.get(iFoundIndex));
				}
			}
			return iFireQueryBatchRet;
		}
		// With no per-item errors, the placeholders are replaced by the batch results in their
		// returned order.
		arrUnpackResults.clear();
		for(i = 0; i < arrUnpackResultsQuery.size(); i++)
		{
			arrUnpackResults.add(arrUnpackResultsQuery.get(i));
		}
		return iFireQueryBatchRet;
	}

}
