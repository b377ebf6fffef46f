/*
 * Fronts repository operations with a local DirectoryCache that stores each path's last known
 * revision in the entry's size field. Every public operation first looks up the revision of the
 * paths it touches. When the cache has no entry, the stored value is 0, or (for files) the status
 * is not 1, it asks the inherited getFileHeads about a single non-recursive item. It returns any
 * call-level or item-level error code, and otherwise writes the returned revision back into the
 * cache. With each needed revision in hand and asserted nonzero, it calls the matching inherited
 * server operation; copyFile, createFile and writeFile also adjust cache entries after a
 * successful call so later operations can skip the lookup.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.XTypedList;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Methods return 0 on success and a nonzero error code otherwise; all of them read and write the
 * one directoryCache field, and no method here synchronizes, so concurrent calls on one instance
 * share that state directly.
 */
public class SHCacheLevel extends IdleTimerWrapper {
    /**
     * Internal cache for directory entries.
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    /**
     * 拷贝文件。
     * 该功能会先从服务端读取该文件的信息
     * @param oldPath String oldPath：原目录名称。
     * @param newPath String newPath：新目标目录名称。
     * @param comment String commnet：备注
     * @param newRevision BaseDataObject newRevision：返回新版本号参数对象
     * @param errorInfo BaseDataObject errorInfo：错误消息
     * @return int：如果成功，则返回0，否则返回错误码
     */
    public int copyFile(String oldPath, String newPath, String comment, BaseDataObject newRevision,
                        BaseDataObject errorInfo) {
        // These asserts run only when the JVM enables assertions; otherwise null holders pass
        // through to the inherited calls unchecked.
        assert newRevision != null;
        assert errorInfo != null;
        DirectoryCache mCacheTemp = this.directoryCache;
        boolean isCached = mCacheTemp.existsDirectory(oldPath);
        // A missing entry or a stored revision of 0 counts as unknown, so the server is queried; a
        // cached nonzero revision skips the round trip.
        if (!isCached || 0 == this.directoryCache.getDirectoryInfo(oldPath).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = oldPath;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            // One non-recursive ItemInfo for oldPath; a nonzero return means the whole request
            // failed and is passed straight to the caller, while a per-item failure shows up in
            // the item's errorCode.
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, newRevision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(oldPath, this.directoryCache);
                // getDirectoryInfo is read here without a null check, relying on the preceding
                // isCacheValidRecursive call to make an entry for oldPath available.
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(oldPath);
                // The item's revision goes into the size field, which the rest of this class reads
                // back as the path's version; the entry is then written back with updateDirectory.
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(oldPath, de);
            }
        }

        // Same lookup for the destination, so both revisions are known before the server call; an
        // error here returns before renameRepositoryPath runs, though oldPath's cache entry may
        // already have been refreshed.
        if (!this.directoryCache.existsDirectory(newPath) || 0 == this.directoryCache.getDirectoryInfo(newPath).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = newPath;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, newRevision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(newPath, this.directoryCache);
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(newPath);
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(newPath, de);
            }
        }
        // Both versions are read from the cache after the refreshes, whether they came from a hit
        // or from the lookups above.
        long oVersion = this.directoryCache.getDirectoryInfo(oldPath).size;
        long nVersion = this.directoryCache.getDirectoryInfo(newPath).size;
        assert 0 != oVersion;
        assert 0 != nVersion;
        // The flag true and both versions go to the inherited call; a nonzero result is returned
        // unchanged, leaving the cache as refreshed above.
        int ret = SHCacheLevel.super.renameRepositoryPath(oldPath, oVersion, newPath, nVersion, true, comment,
                newRevision,
                errorInfo);
        if (ret != 0) {
            return ret;
        }

        // After success the cached source entry is dropped, so a later operation on oldPath
        // fetches its revision again.
        boolean flag = this.directoryCache.existsDirectory(oldPath);
        if (flag) {
            this.directoryCache.removeDirectory(oldPath);
        }
        BaseDataObject oldName = new BaseDataObject();
        BaseDataObject oldPath1 = new BaseDataObject();
        // As used here, the last output holds the final path segment, which becomes the copied
        // directory's name under newPath.
        splitPathAndName(oldPath, oldName, oldPath1);

        //cache
        String copyedPath;
        // Joins newPath and the segment with exactly one slash: oldPath "/a/b" with newPath "/c"
        // or "/c/" both give "/c/b".
        if (newPath.endsWith("/")) {
            copyedPath = new StringBuffer(newPath).append(oldPath1.getStringValue()).toString();
        } else {
            copyedPath = new StringBuffer(newPath).append("/").append(oldPath1.getStringValue()).toString();
        }
        mCacheTemp = this.directoryCache;
        // The copy is added under newPath only if missing, so a repeated copy reuses the existing
        // entry instead of adding a duplicate.
        if (!mCacheTemp.existsDirectory(copyedPath)) {
            this.directoryCache.addDirectory(newPath, oldPath1.getStringValue());
        }
        // The copy is recorded with the source's pre-copy revision oVersion, not with the revision
        // the server returns in newRevision.
        DirectoryEntry de = this.directoryCache.getDirectoryInfo(copyedPath);
        de.size = oVersion;
        this.directoryCache.updateDirectory(copyedPath, de);

        return ret;
    }

    /**
     * Resolves the file's revision from the cache or the server, then hands it with the caller's
     * end time and output holders to the inherited lockFileWithDate, returning that result.
     */
    public int setModifiedTime(String currentItem, BaseDataObject callBack, BaseDataObject traceInfo, Calendar endTime,
                               BaseDataObject revision, BaseDataObject commitRevision, BaseDataObject longitude,
                               BaseDataObject latitude) {
        assert callBack != null;
        assert traceInfo != null;
        assert endTime != null;
        assert revision != null;
        assert commitRevision != null;
        assert longitude != null;
        assert latitude != null;
        BaseDataObject temp1 = new BaseDataObject();
        BaseDataObject temp2 = new BaseDataObject();
        // temp1 receives the parent directory and temp2 the file name, as the containsFile and
        // addFile calls below use them.
        splitPathAndName(currentItem, temp1, temp2);
        // A file entry is reused only when present, with a nonzero revision and status 1; any
        // other state triggers a fresh lookup.
        boolean isCacheExist = this.directoryCache.containsFileByPath(currentItem);
        //如果本地没有文件信息则到服务端取
        if (!isCacheExist || 0 == this.directoryCache.getFileInfoByPath(currentItem).size
                || this.directoryCache.getFileInfoByPath(currentItem).status != 1) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = currentItem;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            // The lookup writes its extra outputs into the longitude and latitude holders, which
            // are later passed to lockFileWithDate as well.
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, longitude, latitude);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            }
            //缓存文件信息
            isCacheValidRecursive(temp1.getStringValue(), this.directoryCache);
            //如果缓存中没有则添加文件
            if (!this.directoryCache.containsFile(temp1.getStringValue(), temp2.getStringValue())) {
                // The parent directory is cached first, then the file is added only if absent, so
                // getFileInfoByPath below finds an entry.
                this.directoryCache.addFile(temp1.getStringValue(), temp2.getStringValue());
            }
            //设置文件信息
            CacheEntry ce = this.directoryCache.getFileInfoByPath(currentItem);
            // The fetched revision is stored as size but status is left as it was, so a file whose
            // status is not 1 is looked up again on the next call.
            ce.size = fileHeadList.get(0).revision;
            this.directoryCache.setFileInfoByPath(currentItem, ce);
        }

        // Read back from the cache so the hit path and the refresh path supply the version the
        // same way.
        long version = this.directoryCache.getFileInfoByPath(currentItem).size;
        assert 0 != version;
        return super.lockFileWithDate(currentItem, version, callBack, traceInfo, endTime, revision, commitRevision,
                longitude, latitude);
    }

    /**
     * Same two-path revision lookup as copyFile, then passes itemName, both versions and the
     * delete and split flags to the inherited createBranchLink; unlike copyFile, the cache is not
     * adjusted after the call.
     */
    public int moveFile(String itemName, String oldPath, String newPath, boolean isDeleteSource, boolean isSplit,
                        String comment, BaseDataObject revision, BaseDataObject errorInfo) {

        assert revision != null;
        assert errorInfo != null;
        DirectoryCache mCacheTemp = this.directoryCache;
        boolean isCached = mCacheTemp.existsDirectory(oldPath);
        if (!isCached || 0 == this.directoryCache.getDirectoryInfo(oldPath).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = oldPath;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, revision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(oldPath, this.directoryCache);
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(oldPath);
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(oldPath, de);
            }
        }

        if (!this.directoryCache.existsDirectory(newPath) || 0 == this.directoryCache.getDirectoryInfo(newPath).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = newPath;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, revision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(newPath, this.directoryCache);
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(newPath);
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(newPath, de);
            }
        }
        long oVersion = this.directoryCache.getDirectoryInfo(oldPath).size;
        long nVersion = this.directoryCache.getDirectoryInfo(newPath).size;
        assert 0 != oVersion;
        assert 0 != nVersion;
        return super.createBranchLink(itemName, oldPath, oVersion, newPath, nVersion, isDeleteSource, isSplit,
                comment, revision,
                errorInfo);
    }

    /**
     * Looks up parentPath's revision, calls the inherited queryCommitLog with it to get the
     * created item's revision in createdRevision, then caches parentPath/fileName as a directory
     * holding that revision.
     */
    public int createFile(String parentPath, String fileName, String comment, BaseDataObject newRevision,
                          BaseDataObject errorInfo) {
        int ret;
        assert newRevision != null;
        assert errorInfo != null;
        assert this.directoryCache != null;
        // Starts at 0 so the assert below catches a failed refresh when assertions are on.
        long oVersion = 0;
        DirectoryCache mCacheTemp = this.directoryCache;
        boolean isCached = mCacheTemp.existsDirectory(parentPath);
        if (!isCached || 0 == this.directoryCache.getDirectoryInfo(parentPath).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = parentPath;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            ret = SHCacheLevel.super.getFileHeads(fileHeadList, newRevision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(parentPath, this.directoryCache);
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(parentPath);
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(parentPath, de);
            }
        }

        oVersion = this.directoryCache.getDirectoryInfo(parentPath).size;
        assert 0 != oVersion;

        BaseDataObject createdRevision = new BaseDataObject();
        // createdRevision is local: its long value becomes the new entry's version, while the
        // caller sees only newRevision and errorInfo; the unnamed BaseDataObject output is
        // discarded.
        ret = super.queryCommitLog(parentPath, oVersion, fileName, comment, createdRevision, new BaseDataObject(),
                newRevision, errorInfo);
        if (ret != 0) {
            return ret;
        }
        // Example: parentPath "/src" and fileName "x" give "/src/x", and parentPath "/src/" gives
        // the same.
        String seperator = parentPath.endsWith("/") ? "" : "/";
        String newDir = new StringBuffer(parentPath).append(seperator).append(fileName).toString();
        // Only a name not yet cached under parentPath is built through isCacheValidRecursive; an
        // existing entry is updated in place.
        boolean newUpdatedFile = !this.directoryCache.containsDirectory(parentPath, fileName);
        if (newUpdatedFile) {
            isCacheValidRecursive(newDir, this.directoryCache);
        }
        DirectoryEntry de = this.directoryCache.getDirectoryInfo(newDir);
        // This long value is the version that later operations read for newDir.
        de.size = createdRevision.getLongValue();
        this.directoryCache.updateDirectory(newDir, de);
        return ret;
    }

    /**
     * Resolves the directory's revision the same way as copyFile, then returns the inherited
     * listHistoryByRange result for that version and the given time bounds, filling
     * outHistoryList.
     */
    public int queryHistory(String path, HistoryArray outHistoryList, BaseDataObject newRevision,
                            BaseDataObject errorInfo, Calendar beforeTime, Calendar afterTime) {
        assert outHistoryList != null;
        assert newRevision != null;
        assert errorInfo != null;
        assert beforeTime != null;
        assert afterTime != null;
        DirectoryCache mCacheTemp = this.directoryCache;
        boolean isCached = mCacheTemp.existsDirectory(path);
        if (!isCached || 0 == this.directoryCache.getDirectoryInfo(path).size) {
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = path;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, newRevision, errorInfo);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                // update cache
                isCacheValidRecursive(path, this.directoryCache);
                DirectoryEntry de = this.directoryCache.getDirectoryInfo(path);
                de.size = fileHeadList.get(0).revision;
                this.directoryCache.updateDirectory(path, de);
            }
        }
        long version = this.directoryCache.getDirectoryInfo(path).size;
        assert 0 != version;
        return super.listHistoryByRange(path, version, outHistoryList, newRevision, errorInfo, beforeTime, afterTime);
    }

    /**
     * Resolves the file's revision, calls the inherited moveItemToFolder with it and dest_type,
     * then renames the cached entry from the path returned in callBack and marks it status 1.
     */
    public int writeFile(String currentItem, long dest_type, BaseDataObject callBack, BaseDataObject traceInfo,
                         BaseDataObject fileStatus) {
        assert callBack != null;
        assert traceInfo != null;
        assert fileStatus != null;

        // check cache integrity 检查缓存的完整性
        BaseDataObject oldName = new BaseDataObject();
        BaseDataObject oldPath = new BaseDataObject();
        // Here oldName gets the parent directory and oldPath the file name, matching their use in
        // containsFile and addFile.
        splitPathAndName(currentItem, oldName, oldPath);
        boolean isCacheExist = this.directoryCache.containsFileByPath(currentItem);
        //如果本地没有文件信息则到服务端取
        if (!isCacheExist || 0 == this.directoryCache.getFileInfoByPath(currentItem).size
                || this.directoryCache.getFileInfoByPath(currentItem).status != 1) {
            // Refetched when the file is missing, has version 0, or its status is not 1.
            XTypedList fileHeadList = new XTypedList();
            ItemInfo fInfo = new ItemInfo();
            fInfo.path = currentItem;
            fInfo.recursive = false;
            fileHeadList.add(fInfo);
            // traceInfo and fileStatus serve as the lookup's output holders before
            // moveItemToFolder reuses them.
            int ret = SHCacheLevel.super.getFileHeads(fileHeadList, traceInfo, fileStatus);
            if (ret != 0) {
                return ret;
            }
            if (fileHeadList.get(0).errorCode != 0) {
                return fileHeadList.get(0).errorCode;
            } else {
                //update cache 更新缓存
                isCacheValidRecursive(oldName.getStringValue(), this.directoryCache);
                //如果缓存中没有则添加文件
                if (!this.directoryCache.containsFile(oldName.getStringValue(), oldPath.getStringValue())) {
                    this.directoryCache.addFile(oldName.getStringValue(), oldPath.getStringValue());
                }
                //设置文件信息
                CacheEntry ce = this.directoryCache.getFileInfoByPath(currentItem);
                ce.size = fileHeadList.get(0).revision;
                this.directoryCache.setFileInfoByPath(currentItem, ce);
            }
        }

        // 确认缓存已被纳入版本库
        CacheEntry ce = this.directoryCache.getFileInfoByPath(currentItem);
        // The entry is read after any refresh so its version is current for the call; ce is also
        // kept so it can be updated after the call.
        long oVersion = ce.size;
        assert 0 != oVersion;

        // On failure the cache entry keeps its refreshed version and is not renamed.
        int ret = super.moveItemToFolder(currentItem, oVersion, dest_type, callBack, traceInfo, fileStatus);
        if (ret != 0) {
            return ret;
        }

        // Update the cached entry with the new name
        splitPathAndName(callBack.getStringValue(), oldName, oldPath);

        // callBack has been split again, so oldPath now holds the final segment of the returned
        // path; a callBack of "/d/new.txt" sets name to "new.txt".
        ce.name = oldPath.getStringValue();
        // Status 1 lets later setModifiedTime or writeFile calls reuse this entry without a
        // lookup, as long as its version is nonzero.
        ce.status = 1;
        // The entry stays keyed by currentItem; only its name and status change, and its version
        // stays oVersion.
        this.directoryCache.setFileInfoByPath(currentItem, ce);

        return ret;
    }


    /**
     * Raw HashMap wrapper with String-typed helpers for removing, reading and storing entries.
     */
    private class StringMap extends HashMap {
        StringMap() {
        }

        void removeKey(String aBackupKey) {
            super.remove(aBackupKey);
        }

        String getValue(String key) {
            // The cast throws ClassCastException if a non-String value was stored through the raw
            // inherited put; a missing key returns null.
            return (String) super.get(key);
        }

        public void putValue(String key, String value) {
            super.put(key, value);
        }
    }

}
