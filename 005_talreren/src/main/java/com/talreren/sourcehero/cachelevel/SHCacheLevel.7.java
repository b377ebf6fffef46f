/*
 * Two public methods each take a list of full item names and fill a result list with one entry per
 * name. Each asks the base class for item infos, turns any per-item failures into error results,
 * and passes the items that succeeded to a second base-class operation: removeRepositoryItems or
 * applyLabelItems. The results of that operation are then merged back into the caller's list. The
 * public directoryCache is the only state kept across calls: updateItemsCache writes the returned
 * IDs into it, and updateItemsWithLengths reads cached IDs from it to decide whether a fetch is
 * needed. A nonzero code from any base-class call is returned at once, leaving the result list
 * only partly filled.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.XTypedList;
import com.talreren.sourcehero.common.operate.LabelItem;
import com.talreren.sourcehero.common.operate.LabelItemList;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper{
	/**
	 * Both methods read and write this cache, and outside code can reach it because the field is
	 * public. File entries keep an itemId and a state; directory entries are given the returned
	 * item ID in their size field.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();
	/**
	 * A HashMap whose getValue casts the stored value to String, so putValue is the only writer
	 * that keeps that cast from failing.
	 */
	private class StringMap extends HashMap
	{
	    StringMap(){
	        super();
	    }
	    void removeKey(String objKey)
	    {
	        super.remove(objKey);
	    }
	    String getValue(String objKey){
	        Object obj = super.get(objKey);
	        return (String)obj;
	    }
	    public void putValue(String objKey, String objValue){
	        super.put(objKey, objValue);
	    }
	}
	
	/**
	 * Returns 0 for an empty list. Otherwise it returns the first nonzero code from fetchItemInfos
	 * or removeRepositoryItems, or 0 when both succeed.
	 */
	public int updateItemsCache(StringArray strFullNames, BaseDataObject strSessionID, BaseDataObject strTableName, ItemOperateResultArray itemOperateResults){
		assert(strFullNames != null);
		assert(strSessionID != null);
		assert(strTableName != null);
		assert(itemOperateResults != null);

		if(strFullNames.size() < 0)
		{
			assert(false);
			return 0;
		}
		if(0 == strFullNames.size())
			return 0;

		{
//Add an empty result for every item in the list.
//Items that fail are later set to a result carrying the error.
			int iter = 0;
			while(iter < strFullNames.size())
			{
				final SItemOperateResult itemOperateResult = new SItemOperateResult();
				itemOperateResults.add(itemOperateResult);
				iter++;
			}
		}
        // Set as soon as any item's info fetch fails; it decides how the base-class results are
        // merged back below.
        int iReturn;
		boolean bIncomplete = false;

		StringArray strSuccFullNames = new StringArray();
		LongList listItemIDs = new LongList();
		XTypedList itemInfos = new XTypedList();
		{
			int iter = 0;
			while(true){
				if(iter >= strFullNames.size()){
					break;
				}
				ItemInfo itemInfo = new ItemInfo();
				itemInfo.fullName = String.valueOf((Object) strFullNames.get(iter));
				// Folders are included here, unlike in updateItemsWithLengths, so the removal
				// results may describe directories as well as files.
				itemInfo.includeFolders = true;
				itemInfos.add(itemInfo);
				iter++;
			}
			iReturn = super.fetchItemInfos(itemInfos, strSessionID, strTableName);
			if(iReturn != 0)
				return iReturn;

			iter = 0;
			while(true){
				if(iter >= itemInfos.size()){
					break;
				}
				// Index iter of itemInfos is treated as the same item as index iter of
				// strFullNames and itemOperateResults, so the fetch must keep the list's order and
				// size. A failed item replaces its placeholder with an error result and is left
				// out of the removal.
				if(((ItemInfo)itemInfos.get(iter)).resultCode != 0) {
					final SItemOperateResult itemOperateResult = new SItemOperateResult();
					itemOperateResult.m_bFile = true;
					itemOperateResult.m_iResult = ((ItemInfo)itemInfos.get(iter)).resultCode;
					itemOperateResult.m_strItemFullName = ((ItemInfo) itemInfos.get(iter)).fullName;
					itemOperateResult.m_strDescription = ((ItemInfo) itemInfos.get(iter)).description;
					itemOperateResult.m_lItemID = ((ItemInfo) itemInfos.get(iter)).itemId;
					itemOperateResults.set(iter, itemOperateResult);
					bIncomplete = true;
				}
				else {
					strSuccFullNames.add(strFullNames.get(iter));
					{
						//Item must already have an ID.
						long itemID = ((ItemInfo)itemInfos.get(iter)).itemId;
							assert(0L != itemID);
						listItemIDs.add(new Long(((ItemInfo)itemInfos.get(iter)).itemId));
					}
				}
				iter++;
			}

			ItemOperateResultArray succItemOperateResults = new ItemOperateResultArray();
			// Only names that fetched without error are passed on, paired by position with their
			// IDs in listItemIDs.
			iReturn = super.removeRepositoryItems(strSuccFullNames, listItemIDs, strSessionID, strTableName, succItemOperateResults);
			if (iReturn != 0) {
				return iReturn;
			} else {
				// With no fetch failures, the caller's list is replaced wholesale by the removal
				// results in their own order. Its size therefore follows succItemOperateResults,
				// not strFullNames.
				if (!bIncomplete) {
					itemOperateResults.clear();
					iter = 0;
					while (iter < succItemOperateResults.size()) {
						SItemOperateResult succOperateResult = (SItemOperateResult) succItemOperateResults.get(iter);
						itemOperateResults.add(succOperateResult);

						// File results ensure the parent directory and the file entry exist before
						// the ID is stored. Without this, getFileInfoByPath could return no entry
						// for the write that follows. isCacheValidRecursive is called only when
						// the directory is not cached yet.
						if(succOperateResult.m_bFile)
						{
							BaseDataObject strDirectory = new BaseDataObject();
							BaseDataObject strName = new BaseDataObject();
							splitPathAndName(succOperateResult.m_strItemFullName, strDirectory, strName);
							if(!directoryCache.existsDirectory(strDirectory.getStringValue()))
								isCacheValidRecursive(strDirectory.getStringValue(), directoryCache);

							if(!directoryCache.containsFile(strDirectory.getStringValue(), strName.getStringValue()))
								directoryCache.addFile(strDirectory.getStringValue(), strName.getStringValue());

							CacheEntry cacheEntry = directoryCache.getFileInfoByPath(succOperateResult.m_strItemFullName);
							cacheEntry.itemId = succOperateResult.m_lItemID;
							directoryCache.setFileInfoByPath(succOperateResult.m_strItemFullName, cacheEntry);
						}
						else
						{
							if(!directoryCache.existsDirectory(succOperateResult.m_strItemFullName))
								isCacheValidRecursive(succOperateResult.m_strItemFullName, directoryCache);

							DirectoryEntry directoryEntry = directoryCache.getDirectoryInfo(succOperateResult.m_strItemFullName);
							directoryEntry.size = succOperateResult.m_lItemID;
							directoryCache.updateDirectory(succOperateResult.m_strItemFullName, directoryEntry);
						}
						iter++;
					}
				} else {
//Set operateResult.
					iter = 0;
					while(iter < strFullNames.size()){
						int iUpdateIndex = -1;
						String strItemName = String.valueOf((Object) strFullNames.get(iter));
						boolean bFind = false;
						int iterUpdate = 0;
						while(iterUpdate < succItemOperateResults.size()){
							SItemOperateResult operateResult = (SItemOperateResult) succItemOperateResults.get(iterUpdate);
							// Every match updates the cache, but if several results match one
							// name, iUpdateIndex keeps only the last one for the result list.
							if(0 == operateResult.m_strItemFullName.compareToIgnoreCase(strItemName)){
								bFind = true;
								iUpdateIndex = iterUpdate;

								if(operateResult.m_bFile)
								{
									BaseDataObject strDirectory = new BaseDataObject();
									BaseDataObject strName = new BaseDataObject();
									splitPathAndName(operateResult.m_strItemFullName, strDirectory, strName);
									if(!directoryCache.existsDirectory(strDirectory.getStringValue()))
										isCacheValidRecursive(strDirectory.getStringValue(), directoryCache);

									if(!directoryCache.containsFile(strDirectory.getStringValue(), strName.getStringValue()))
										directoryCache.addFile(strDirectory.getStringValue(), strName.getStringValue());

									CacheEntry cacheEntry = directoryCache.getFileInfoByPath(operateResult.m_strItemFullName);
									cacheEntry.itemId = operateResult.m_lItemID;
									directoryCache.setFileInfoByPath(operateResult.m_strItemFullName, cacheEntry);
								}
								else
								{
									if(!directoryCache.existsDirectory(operateResult.m_strItemFullName))
										isCacheValidRecursive(operateResult.m_strItemFullName, directoryCache);

									DirectoryEntry directoryEntry = directoryCache.getDirectoryInfo(operateResult.m_strItemFullName);
									directoryEntry.size = operateResult.m_lItemID;
									directoryCache.updateDirectory(operateResult.m_strItemFullName, directoryEntry);
								}
							}
							iterUpdate++;
						}

						// A name with no match keeps its empty placeholder result.
						if(bFind){
							itemOperateResults.set(iter, succItemOperateResults.get(iUpdateIndex));
						}
						iter++;
					}
				}
			}
		}

		return iReturn;
	}

	/**
	 * Sends each file name with the length at the same index to applyLabelItems. It returns 0 for
	 * an empty list, 1 if the name and length counts differ, or the first nonzero base-class code.
	 */
	public int updateItemsWithLengths(StringArray strFullNames, long[] listItemLengths, String strUserHome, String strReason, BaseDataObject strSessionID, BaseDataObject strTableName, ItemOperateResultArray itemOperateResults){
		assert(strSessionID != null);
		assert(strTableName != null);

		if(strFullNames.size() < 0)
		{
			assert(false);
			return 0;
		}
		if(0 == strFullNames.size())
			return 0;

		if(strFullNames.size() != listItemLengths.length)
		{
			assert(false);
			return 1;
		}

		{
//Add an empty result for every item in the list.
//Items that fail are later set to a result carrying the error.
			int iter = 0;
			while(iter < strFullNames.size())
			{
				final SItemOperateResult itemOperateResult = new SItemOperateResult();
				itemOperateResults.add(itemOperateResult);
				iter++;
			}
		}

		//Items not cached, without an ID or in state 1 need their info fetched;
		//make sure their directory and file entries exist in the cache.
		boolean bFetchItemInfos = false;
		{
			int iter = 0;
			while(iter < strFullNames.size()){
				String strFullName = String.valueOf((Object) strFullNames.get(iter));
				// One item that is uncached, has ID 0 or is in state 1 is enough to trigger a
				// fetch for the whole list. Its directory and file entries are created first so
				// the ID can be written back after the fetch.
				if(!directoryCache.existsFile(strFullName)
						|| 0L == directoryCache.getFileInfoByPath(strFullName).itemId
						|| directoryCache.getFileInfoByPath(strFullName).state == 1){
					bFetchItemInfos = true;
					BaseDataObject strDirectory = new BaseDataObject();
					BaseDataObject strName = new BaseDataObject();
					splitPathAndName(strFullName, strDirectory, strName);
					if(!directoryCache.existsDirectory(strDirectory.getStringValue()))
						isCacheValidRecursive(strDirectory.getStringValue(), directoryCache);

					if(!directoryCache.containsFile(strDirectory.getStringValue(), strName.getStringValue()))
						directoryCache.addFile(strDirectory.getStringValue(), strName.getStringValue());
				}
				iter++;
			}
		}

		int iReturn;
		boolean bIncomplete = false;
		LabelItemList listItemInfos = new LabelItemList();
		{
			if(bFetchItemInfos){
				XTypedList itemInfos = new XTypedList();
				int iter = 0;
				while(true){
					if(iter >= strFullNames.size()){
						break;
					}
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.fullName = String.valueOf((Object) strFullNames.get(iter));
					// Folders are excluded, so every item here is labelled as a file.
					itemInfo.includeFolders = false;
					itemInfos.add(itemInfo);
					iter++;
				}
				iReturn = super.fetchItemInfos(itemInfos, strSessionID, strTableName);
				if(iReturn != 0)
					return iReturn;

				iter = 0;
				while(true){
					if(iter >= itemInfos.size()){
						break;
					}
					// As in updateItemsCache, a failed fetch replaces the placeholder at that
					// index and is left out of listItemInfos. Because of this, lengths must be
					// taken by the original index iter.
					if(((ItemInfo)itemInfos.get(iter)).resultCode != 0) {
						final SItemOperateResult itemOperateResult = new SItemOperateResult();
						itemOperateResult.m_bFile = true;
						itemOperateResult.m_iResult = ((ItemInfo)itemInfos.get(iter)).resultCode;
						itemOperateResult.m_strItemFullName = ((ItemInfo)itemInfos.get(iter)).fullName;
						itemOperateResult.m_strDescription = ((ItemInfo)itemInfos.get(iter)).description;
						itemOperateResult.m_lItemID = ((ItemInfo) itemInfos.get(iter)).itemId;
						itemOperateResults.set(iter, itemOperateResult);
						bIncomplete = true;
					}
					else {
						LabelItem tempItemInfo = new LabelItem();
						tempItemInfo.itemId = ((ItemInfo) itemInfos.get(iter)).itemId;
						tempItemInfo.fullName = ((ItemInfo) itemInfos.get(iter)).fullName;
						tempItemInfo.isFile = true;
						tempItemInfo.length = listItemLengths[iter];
						listItemInfos.add(tempItemInfo);
						{
							//Item must already have an ID.
							long itemID = tempItemInfo.itemId;
							assert(0L != itemID);
						}
						// The fetched ID is written back to the cache. The next call can then skip
						// the fetch for this item, unless its state is 1.
						CacheEntry cacheEntry = directoryCache.getFileInfoByPath(String.valueOf((Object) strFullNames.get(iter)));
						cacheEntry.itemId = tempItemInfo.itemId;
						directoryCache.setFileInfoByPath(String.valueOf((Object) strFullNames.get(iter)), cacheEntry);
					}
					iter++;
				}
			}
			else {
				// All items were found in the cache with nonzero IDs, so they are labelled using
				// the cached IDs and no fetch takes place. Each name is paired with
				// listItemLengths at its own index; for example, names x, y with lengths 10, 20
				// give x length 10 and y length 20.
				int iter = 0;
				while(iter < strFullNames.size()){
					LabelItem tempItemInfo = new LabelItem();
					CacheEntry cacheEntry = directoryCache.getFileInfoByPath(String.valueOf((Object) strFullNames.get(iter)));
					tempItemInfo.itemId = cacheEntry.itemId;
					tempItemInfo.fullName = String.valueOf((Object) strFullNames.get(iter));
					tempItemInfo.isFile = true;
					tempItemInfo.length = listItemLengths[iter];
					listItemInfos.add(tempItemInfo);
					//Item must already have an ID.
					assert(0L != cacheEntry.itemId);
					iter++;
				}
			}

			if(!bIncomplete) {
				// applyLabelItems is expected to fill resultCode and description on each LabelItem
				// in place; these fields are copied into the results below.
				iReturn = super.applyLabelItems(listItemInfos, strUserHome, strReason, strSessionID, strTableName);
				if (iReturn != 0) {
					return iReturn;
				} else {
					// With no fetch failures, the placeholders are discarded and one result per
					// labelled item is appended in listItemInfos order.
					itemOperateResults.clear();
					int iter = 0;
					while (iter < listItemInfos.size()) {
						LabelItem labelItem = (LabelItem) listItemInfos.get(iter);
						SItemOperateResult succOperateResult = new SItemOperateResult();
						succOperateResult.m_bFile = true;
						succOperateResult.m_iResult = labelItem.resultCode;
						succOperateResult.m_strItemFullName = labelItem.fullName;
						succOperateResult.m_strDescription = labelItem.description;
						succOperateResult.m_lItemID = labelItem.itemId;
						itemOperateResults.add(succOperateResult);
						iter++;
					}
				}
			} else {
				iReturn = super.applyLabelItems(listItemInfos, strUserHome, strReason, strSessionID, strTableName);
				if (iReturn != 0) {
					return iReturn;
				} else {
					int iter = 0;
					// After partial failure, each input name is matched case-insensitively against
					// the labelled items. A match overwrites the placeholder at that name's index,
					// with later matches winning, while failed items keep their error result.
					while(iter < strFullNames.size()){
						int iUpdate = -1;
						String strItemName = String.valueOf((Object) strFullNames.get(iter));
						int iterUpdate = 0;
						while(iterUpdate < listItemInfos.size()){
							LabelItem itemInfo = (LabelItem) listItemInfos.get(iterUpdate);
							if(0 == itemInfo.fullName.compareToIgnoreCase(strItemName)){
								SItemOperateResult operateResult = new SItemOperateResult();
								operateResult.m_bFile = true;
								operateResult.m_iResult = itemInfo.resultCode;
								operateResult.m_strItemFullName = itemInfo.fullName;
								operateResult.m_strDescription = itemInfo.description;
								operateResult.m_lItemID = itemInfo.itemId;
								itemOperateResults.set(iter, operateResult);
							}
							iterUpdate++;
						}
						iter++;
					}
				}
			}
		}

		return iReturn;
	}
}
