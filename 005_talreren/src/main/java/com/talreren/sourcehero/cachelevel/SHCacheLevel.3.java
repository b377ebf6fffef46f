/*
 * Updates a batch of files or directories by first making sure each has a known item id in the
 * shared directory cache, then passing the ids to the inherited update calls. For every path
 * missing from the cache, lacking an id or, for files, marked with status 1, `getItemsInfo` is
 * called once for the whole batch and the ids it returns are written back into the cache. Paths
 * whose lookup fails get an error result at their own index and are left out of the update. The
 * update results are then copied into the caller's list, either wholesale or matched back by name.
 * For files, each entry the update reported is dropped from the cache.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemInfoList;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import java.util.HashMap;

public class SHCacheLevel extends com.talreren.sourcehero.IdleTimerWrapper {  	
	/**
	 * Shared by both update methods, which add entries, write item ids into entries and remove
	 * file entries, so its state carries over between calls.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	private class StringMap extends HashMap
	{
		StringMap() {}

		void removeKey (String key){
			super.remove(key);
		}
		
		String getValue(String key){
			return (String) super.get(key);
		}
		
		public void putValue(String key,String value){
			super.put(key, value);
			return;
		}
	}

    /**
     * Fills results with one entry per input path, except when a call returns early or nothing
     * fails, in which case results follow the order of the update's own output. Returns the first
     * non-zero code from the inherited calls, or 0.
     */
    public int updateItems(StringArray fullPaths, boolean bSyncChildren, BaseDataObject user, BaseDataObject extData, ItemOperateResultArray results)
    {
        assert fullPaths != null;
        assert user != null;
        assert extData != null;
        assert results != null;

        if (fullPaths.size() < 0) {
            assert fullPaths.size() >= 0;
            return 0;
        }
        // An empty batch returns before results is touched, so the caller's list keeps no
        // placeholders.
        if (fullPaths.size() == 0) {
            return 0;
        }
        // Placeholders give every input index a slot, so the later set(j, ...) calls cannot go out
        // of range; a slot that no result replaces keeps its default object.
        for (int i = 0; i < fullPaths.size(); ++i) {
            SItemOperateResult zeroResult = new SItemOperateResult();
            results.add(zeroResult);
        }
        // Files missing from the cache, without an id or with status 1 have to be queried first.
        boolean needItemInfo = false;
        for (int i = 0; i < fullPaths.size(); ++i) {
        	
            boolean existsPath = this.directoryCache.containsFileByPath(String.valueOf(fullPaths.get(i)));
            // One such path is enough to send the whole batch, cached ones included, through
            // getItemsInfo.
            if (!existsPath || 0L == this.directoryCache.getFileInfoByPath(String.valueOf(fullPaths.get(i))).itemId || this.directoryCache.getFileInfoByPath(String.valueOf(fullPaths.get(i))).status == 1) {
                needItemInfo = true;
                BaseDataObject dirFullPath = new BaseDataObject();
                BaseDataObject fileOrDirName = new BaseDataObject();
                // Creating the parent directory and file entries here means getFileInfoByPath at
                // the write-back step finds an entry to store the new id in.
                this.splitPathAndName(String.valueOf(fullPaths.get(i)), dirFullPath, fileOrDirName);
                if (!this.directoryCache.existsDirectory(dirFullPath.getStringValue())) {
                    this.ensureDirectoryCached(dirFullPath.getStringValue(), this.directoryCache);
                }
                if (!this.directoryCache.containsFile(dirFullPath.getStringValue(), fileOrDirName.getStringValue())) {
                    this.directoryCache.addFile(dirFullPath.getStringValue(), fileOrDirName.getStringValue());
                }
            }
        }
        StringArray oldPaths = new StringArray();
        LongList oldTimestamps = new LongList();
        // Set when the query reported an error for at least one item.
        boolean hasFailedItems = false;
        int result = 0;
        // Fast path: every path already has a cached, non-zero id, so no query is made and no item
        // can fail.
        if (!needItemInfo) {
            for (int j = 0; j < fullPaths.size(); ++j) {
                oldPaths.add(fullPaths.get(j));
                CacheEntry oldTimestamp = this.directoryCache.getFileInfoByPath(String.valueOf(fullPaths.get(j)));
                Long oldTimestamp2 = oldTimestamp.itemId;
                oldTimestamps.add(oldTimestamp2);
                assert oldTimestamp.itemId != 0L;
            }
        } else {
            ItemInfoList itemInfos = new ItemInfoList();
            for (int j = 0; j < fullPaths.size(); ++j) {
                ItemInfo item = new ItemInfo();
                item.fullName = String.valueOf(fullPaths.get(j));
                item.recursive = false;
                itemInfos.add(item);
            }
            // A non-zero return aborts the call, and results then holds only the default
            // placeholders.
            result = super.getItemsInfo(itemInfos, user, extData);
            if (result != 0) {
                return result;
            }
            // Successful items are appended, so oldPaths and oldTimestamps are compacted. With
            // paths A, B, C where B fails, the update gets [A, C], and results[1] already holds
            // B's error.
            for (int j = 0; j < itemInfos.size(); ++j) {
                if (((ItemInfo) itemInfos.get(j)).resultCode != 0) {
                    SItemOperateResult iOResult = new SItemOperateResult();
                    iOResult.m_bFile = true;
                    iOResult.m_iResult = ((ItemInfo) itemInfos.get(j)).resultCode;
                    iOResult.m_strItemFullName = ((ItemInfo) itemInfos.get(j)).fullName;
                    iOResult.m_strDescription = ((ItemInfo) itemInfos.get(j)).description;
                    iOResult.m_lItemID = ((ItemInfo) itemInfos.get(j)).itemId;
                    results.set(j, iOResult);
                    hasFailedItems = true;
                } else {
                    oldPaths.add(fullPaths.get(j));
                    Long oldTimestamp3 = ((ItemInfo) itemInfos.get(j)).itemId;
                    assert oldTimestamp3 != 0L;
                    oldTimestamps.add(oldTimestamp3);
                    CacheEntry oldInfo = this.directoryCache.getFileInfoByPath(String.valueOf(fullPaths.get(j)));
                    // Storing the id lets a later call skip the query for this path, unless the
                    // entry is removed after the update below.
                    oldInfo.itemId = oldTimestamp3;
                    this.directoryCache.setFileInfoByPath(String.valueOf(fullPaths.get(j)), oldInfo);
                }
            }
        }
        ItemOperateResultArray iOResults = new ItemOperateResultArray();
        // oldTimestamps carries the item ids collected above, index-aligned with oldPaths.
        result = super.updateFileItems(oldPaths, oldTimestamps, bSyncChildren, user, extData, iOResults);
        if (result != 0) {
            return result;
        }
        if (!hasFailedItems) {
            // When nothing failed, the placeholders are discarded and results take the update's
            // order and count, which need not match fullPaths.
            results.clear();
            for (int j = 0; j < iOResults.size(); ++j) {
                SItemOperateResult iOResult2 = (SItemOperateResult)iOResults.get(j);
                results.add(iOResult2);
                if (this.directoryCache.containsFileByPath(iOResult2.m_strItemFullName)) {
                    BaseDataObject dirFullPath = new BaseDataObject();
                    BaseDataObject fileOrDirName = new BaseDataObject();
                    this.splitPathAndName(iOResult2.m_strItemFullName, dirFullPath, fileOrDirName);
                    if (this.directoryCache.containsFileByPath(iOResult2.m_strItemFullName)) {
                        // Removing the reported file means the next call finds it missing and
                        // queries its id again.
                        this.directoryCache.removeFile(dirFullPath.getStringValue(), fileOrDirName.getStringValue());
                    }
                }
            }
        } else {
            // After a failure, each input index looks for its result by case-insensitive name;
            // errors set earlier stay where no match is found.
            for (int j = 0; j < fullPaths.size(); ++j) {
                boolean findRet = false;
                int pos = -1;
                String fullPathC = String.valueOf(fullPaths.get(j));
                // The loop does not break, so if two results share a name the last one wins, and
                // every matching entry is still removed from the cache.
                for (int i = 0; i < iOResults.size(); ++i) {
                    SItemOperateResult iOResult2 = (SItemOperateResult)iOResults.get(i);
                    int nCompare = iOResult2.m_strItemFullName.compareToIgnoreCase(fullPathC);
                    if (nCompare == 0) {
                        findRet = true;
                        pos = i;
                        if (this.directoryCache.containsFileByPath(iOResult2.m_strItemFullName)) {
                            BaseDataObject dirFullPath = new BaseDataObject();
                            BaseDataObject fileOrDirName = new BaseDataObject();
                            this.splitPathAndName(iOResult2.m_strItemFullName, dirFullPath, fileOrDirName);
                            if (this.directoryCache.containsFileByPath(iOResult2.m_strItemFullName)) {
                                this.directoryCache.removeFile(dirFullPath.getStringValue(), fileOrDirName.getStringValue());
                            }
                        }
                    }
                }
                if (findRet) {
                    results.set(j, iOResults.get(pos));
                }
            }
        }
        return result;
    }

    /**
     * Directory counterpart of updateItems: the same query, compaction and result mapping, plus
     * per-path driver paths and merge options passed straight to updateDirectoryItems. Unlike the
     * file version, it never removes cache entries after the update.
     */
    public int updateItemsWithOptions(StringArray fullPaths, StringArray driverFullPaths, boolean bSyncChildren, boolean bForceSyncChildren, int compareMethod, int localChangesPolicy, int remoteChangesPolicy, int mergeFlags, SDiffMergeParameters mergeParameter, BaseDataObject user, BaseDataObject extData, ItemOperateResultArray results)
    {
        assert fullPaths != null;
        assert driverFullPaths != null;
        assert mergeParameter != null;
        assert user != null;
        assert extData != null;
        assert results != null;
        // driverFullPaths is read by the same index as fullPaths, so the two lists must pair up
        // one to one.
        assert fullPaths.size() == driverFullPaths.size();
        if (fullPaths.size() < 0) {
            assert fullPaths.size() >= 0;
            return 0;
        }
        if (fullPaths.size() == 0) {
            return 0;
        }
        for (int i = 0; i < fullPaths.size(); ++i) {
            SItemOperateResult zeroResult = new SItemOperateResult();
            results.add(zeroResult);
        }
        // Directories missing from the cache or without an id have to be queried first.
        boolean needItemInfo = false;
        for (int i = 0; i < fullPaths.size(); ++i) {
            boolean existsPath = this.directoryCache.existsDirectory(String.valueOf(fullPaths.get(i)));
            // Only a missing entry or a zero id forces the query; directories have no status check
            // like the one for files.
            if (!existsPath || 0L == this.directoryCache.getDirectoryInfo(String.valueOf(fullPaths.get(i))).itemId) {
                needItemInfo = true;
                if (!this.directoryCache.existsDirectory(String.valueOf(fullPaths.get(i)))) {
                    // Caching the directory first lets getDirectoryInfo return an entry when its
                    // id is written back below.
                    this.ensureDirectoryCached(String.valueOf(fullPaths.get(i)), this.directoryCache);
                }
            }
        }
        StringArray oldPaths = new StringArray();
        // names is appended in the same steps as oldPaths and oldTimestamps, so the three lists
        // stay aligned after failed items are skipped.
        StringArray names = new StringArray();
        LongList oldTimestamps = new LongList();
        // Set when the query reported an error for at least one item.
        boolean hasFailedItems = false;
        int result = 0;
        if (!needItemInfo) {
            for (int j = 0; j < fullPaths.size(); ++j) {
                oldPaths.add(fullPaths.get(j));
                names.add(driverFullPaths.get(j));
                DirectoryEntry oldTimestamp = this.directoryCache.getDirectoryInfo(String.valueOf(fullPaths.get(j)));
                Long oldTimestamp2 = oldTimestamp.itemId;
                oldTimestamps.add(oldTimestamp2);
                assert oldTimestamp.itemId != 0L;
            }
        } else {
            ItemInfoList itemInfos = new ItemInfoList();
            for (int j = 0; j < fullPaths.size(); ++j) {
                ItemInfo item = new ItemInfo();
                item.fullName = String.valueOf(fullPaths.get(j));
                item.recursive = false;
                itemInfos.add(item);
            }
            // A non-zero code returns at once and leaves only placeholders in results.
            result = super.getItemsInfo(itemInfos, user, extData);
            if (result != 0) {
                return result;
            }
            for (int j = 0; j < itemInfos.size(); ++j) {
                ItemInfo itemInfo = (ItemInfo) itemInfos.get(j);
                if (itemInfo.resultCode != 0) {
                    SItemOperateResult iOResult = new SItemOperateResult();
                    iOResult.m_bFile = true;
                    iOResult.m_iResult = itemInfo.resultCode;
                    iOResult.m_strItemFullName = ((ItemInfo) itemInfos.get(j)).fullName;
                    iOResult.m_strDescription = ((ItemInfo) itemInfos.get(j)).description;
                    iOResult.m_lItemID = ((ItemInfo) itemInfos.get(j)).itemId;
                    results.set(j, iOResult);
                    hasFailedItems = true;
                } else {
                    oldPaths.add(fullPaths.get(j));
                    names.add(driverFullPaths.get(j));
                    Long oldTimestamp3 = itemInfo.itemId;
                    assert oldTimestamp3 != 0L;
                    oldTimestamps.add(oldTimestamp3);
                    // The entry is looked up by the name set on the query item, which is the same
                    // string as fullPaths.get(j).
                    DirectoryEntry oldInfo = this.directoryCache.getDirectoryInfo(itemInfo.fullName);
                    oldInfo.itemId = itemInfo.itemId;
                    this.directoryCache.updateDirectory(itemInfo.fullName, oldInfo);
                    
                }
            }
        }
        ItemOperateResultArray iOResults = new ItemOperateResultArray();
        result = super.updateDirectoryItems(oldPaths, oldTimestamps, names, bSyncChildren, bForceSyncChildren, compareMethod, localChangesPolicy, remoteChangesPolicy, mergeFlags, mergeParameter, user, extData, iOResults);
        if (result != 0) {
            return result;
        }
        if (!hasFailedItems) {
            // When nothing failed, results is replaced by the update's output in its own order,
            // without any cache change.
            results.clear();
            for (int j = 0; j < iOResults.size(); ++j) {
                results.add(iOResults.get(j));
            }
        } else {
            for (int j = 0; j < fullPaths.size(); ++j) {
                boolean findRet = false;
                int pos = -1;
                String fullPathC = String.valueOf(fullPaths.get(j));
                // No break: the last case-insensitive name match decides pos, and paths without a
                // match keep their placeholder or error result.
                for (int i = 0; i < iOResults.size(); ++i) {
                    SItemOperateResult iOResult2 = (SItemOperateResult)iOResults.get(i);
                    int nCompare = iOResult2.m_strItemFullName.compareToIgnoreCase(fullPathC);
                    if (nCompare == 0) {
                        findRet = true;
                        pos = i;
                    }
                }
                if (!findRet) {
                    continue;
                }
                results.set(j, iOResults.get(pos));
            }
            
        }
        return result;
    }

}
