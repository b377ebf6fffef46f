/*
 * Caches item sizes in a DirectoryCache so that each call forwarded to the IdleTimerWrapper base
 * class can be given a size without fetching it every time. Every public method follows one path:
 * look up the entry for the path and, if it is missing or its size is zero (for file entries, also
 * when its status is 1), fetch one ItemInfo through fetchItemInfo and store its size back into the
 * cache. Only then does it pass the path and the cached size to a base-class method and return
 * that method's code unchanged. Some methods key the cache by directory entry and others by file
 * entry, split into directory and name. All of them share the one directoryCache field.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.XTypedList;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper {
    /**
     * This is the single cache that every method below reads and writes. Entries stay in it
     * between calls for the life of this object, so a size fetched once is reused until the
     * entry's size or status forces another fetch.
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    @SuppressWarnings("serial")
    private class StringMap extends HashMap {
        void removeKey(String item) {
            super.remove(item);
        }

        String getValue(String key) {
            return (String) super.get(key);
        }

        public void putValue(String key, String value) {
            super.put(key, value);
        }
    }

    /**
     * Directory-keyed variant: it makes sure the directory entry for path holds a non-zero size,
     * then forwards to diffFileRevisions. Either nonzero code from the fetch is returned before
     * the cache is touched.
     */
    public int runCachedWithFlags(String path, String name, boolean insert, boolean active, int start, int end, int base, int rate, SDiffMergeParameters options, BaseDataObject setter, BaseDataObject getter, ItemOperateResultArray error) {
        assert null != options;
        assert null != setter;
        assert null != getter;
        assert null != error;
        
        // A size of zero counts as not yet known. For example, a cached size of 4096 skips the
        // fetch and 4096 is forwarded, but a cached 0 fetches again on every call, including for
        // an item whose real size is zero.
        if (!directoryCache.existsDirectory(path) || 0 == directoryCache.getDirectoryInfo(path).size) {
            int rc;
            XTypedList infos = new XTypedList();
            ItemInfo dir = new ItemInfo();
            dir.path = path;
            dir.directory = false;
            infos.add(dir);
            // fetchItemInfo fills the list in place. Only one item was added, so its result is
            // always at index 0.
            rc = super.fetchItemInfo(infos, setter, getter);
            // This is the code for the call as a whole. The per-item errorCode checked next can
            // still fail when this is zero, and both are returned to the caller as they are.
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            // Runs after a successful fetch and before the entry is read. The entry read next is
            // the one whose size is overwritten and written back with updateDirectory.
            isCacheValidRecursive(path, directoryCache);
            DirectoryEntry cachedFileInfo = directoryCache.getDirectoryInfo(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.updateDirectory(path, cachedFileInfo);
        }
        DirectoryEntry cacheEntry = directoryCache.getDirectoryInfo(path);
        long fileSize = cacheEntry.size;

        // Assertions run only when the JVM is started with -ea. Otherwise a zero size taken from
        // the fetch passes on to the base call unchecked.
        assert 0 != fileSize;

        return super.diffFileRevisions(path, fileSize, name, insert, active, start, end, base, rate, options, setter, getter, error);
    }

    /**
     * File-keyed variant: path is split into directory and name so that a missing file entry can
     * be added under its directory before its size is stored. name and revision go unchanged to
     * diffFileStrings.
     */
    public int runCachedWithRange(String path, String name, String revision, boolean active, int start, int end, int base, int rate, SDiffMergeParameters options, BaseDataObject setter, BaseDataObject getter) {
        assert null != options;
        assert null != setter;
        assert null != getter;

        BaseDataObject newDirectory = new BaseDataObject();
        BaseDataObject newName = new BaseDataObject();
        // newDirectory and newName are empty holders that splitPathAndName fills. Their string
        // values are read only inside the fetch branch.
        splitPathAndName(path, newDirectory, newName);

        // Besides a missing entry or a zero size, a status of 1 also forces a fresh fetch. For
        // example, an entry with size 2048 and status 1 is fetched again, and its size is replaced
        // by the fetched one.
        if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size || 1 == directoryCache.getFileInfoByPath(path).status) {
            // fetch item size
            XTypedList infos = new XTypedList();
            ItemInfo file = new ItemInfo();
            file.path = path;
            file.directory = false;
            infos.add(file);
            int rc = super.fetchItemInfo(infos, setter, getter);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(newDirectory.getStringValue(), directoryCache);
            // The file is added only when it is absent, which avoids a duplicate entry. This
            // guarantees that getFileInfoByPath below finds an entry to update.
            if (!directoryCache.containsFile(newDirectory.getStringValue(), newName.getStringValue())) {
                directoryCache.addFile(newDirectory.getStringValue(), newName.getStringValue());
            }
            CacheEntry cachedFileInfo = directoryCache.getFileInfoByPath(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            // The updated entry is written back under the full path. The status field is left as
            // it was, so an entry with status 1 keeps being fetched again on later calls.
            directoryCache.setFileInfoByPath(path, cachedFileInfo);
        }
        CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        return super.diffFileStrings(path, fileSize, name, revision, active, start, end, base, rate, options, setter, getter);
    }

    /**
     * Same flow as runCachedWithRange. The size argument is separate from the cached fileSize, and
     * both are forwarded to diffFileVersionsByHash.
     */
    public int runCachedWithSize(String path, long size, String rev, boolean active, int start, int end, int base, int rate, SDiffMergeParameters options, BaseDataObject setter, BaseDataObject getter) {
        assert null != options;
        assert null != setter;
        assert null != getter;

        BaseDataObject newDirectory = new BaseDataObject();
        BaseDataObject newName = new BaseDataObject();
        splitPathAndName(path, newDirectory, newName);

        if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size || 1 == directoryCache.getFileInfoByPath(path).status) {
            // fetch item size
            XTypedList infos = new XTypedList();
            ItemInfo file = new ItemInfo();
            file.path = path;
            file.directory = false;
            infos.add(file);
            int rc = super.fetchItemInfo(infos, setter, getter);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(newDirectory.getStringValue(), directoryCache);
            if (!directoryCache.containsFile(newDirectory.getStringValue(), newName.getStringValue())) {
                directoryCache.addFile(newDirectory.getStringValue(), newName.getStringValue());
            }
            CacheEntry cachedFileInfo = directoryCache.getFileInfoByPath(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.setFileInfoByPath(path, cachedFileInfo);
        }
        CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        // The cached fileSize comes first and the caller's size second. Swapping them would change
        // what the base method receives.
        return super.diffFileVersionsByHash(path, fileSize, size, rev, active, start, end, base, rate, options, setter, getter);
    }

    /**
     * Directory-keyed flow as in runCachedWithFlags, forwarding to compareFileVersions. The error
     * array reaches only that call, never fetchItemInfo.
     */
    public int runCachedWithArray(String path, String name, String revision, boolean append, boolean active, int start, int end, int base, int rate, SDiffMergeParameters options, BaseDataObject setter, BaseDataObject getter, ItemOperateResultArray error) {
        assert null != options;
        assert null != setter;
        assert null != getter;
        assert null != error;

        if (!directoryCache.existsDirectory(path) || 0 == directoryCache.getDirectoryInfo(path).size) {
            int rc;
            XTypedList infos = new XTypedList();
            ItemInfo dir = new ItemInfo();
            dir.path = path;
            dir.directory = false;
            infos.add(dir);
            rc = super.fetchItemInfo(infos, setter, getter);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(path, directoryCache);
            DirectoryEntry cachedFileInfo = directoryCache.getDirectoryInfo(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.updateDirectory(path, cachedFileInfo);
        }
        DirectoryEntry cacheEntry = directoryCache.getDirectoryInfo(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        return super.compareFileVersions(path, fileSize, name, revision, append, active, start, end, base, rate, options, setter, getter, error);
    }

    /**
     * Directory-keyed flow as in runCachedWithFlags, with timeout passed straight through to
     * compareWithRevisionNumber.
     */
    public int runCachedWithTimeout(String path, String name, long timeout, boolean append, boolean active, int start, int end, int base, int rate, SDiffMergeParameters options, BaseDataObject setter, BaseDataObject getter, ItemOperateResultArray error) {
        assert null != options;
        assert null != setter;
        assert null != getter;
        assert null != error;

        if (!directoryCache.existsDirectory(path) || 0 == directoryCache.getDirectoryInfo(path).size) {
            int rc;
            XTypedList infos = new XTypedList();
            ItemInfo dir = new ItemInfo();
            dir.path = path;
            dir.directory = false;
            infos.add(dir);
            rc = super.fetchItemInfo(infos, setter, getter);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(path, directoryCache);
            DirectoryEntry cachedFileInfo = directoryCache.getDirectoryInfo(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.updateDirectory(path, cachedFileInfo);
        }
        DirectoryEntry cacheEntry = directoryCache.getDirectoryInfo(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        return super.compareWithRevisionNumber(path, fileSize, name, timeout, append, active, start, end, base, rate, options, setter, getter, error);
    }

    /**
     * Directory-keyed flow as in runCachedWithFlags. All option flags and the extra string are
     * used only by applyPatchToItems.
     */
    public int runCachedWithOptions(String path, String name, boolean insert, boolean active, boolean analyze, int start, int end, boolean octal, int base, int rate, String extra, SDiffMergeParameters options, boolean tab, BaseDataObject setter, BaseDataObject getter, ItemOperateResultArray error) {
        assert null != options;
        assert null != setter;
        assert null != getter;
        assert null != error;

        if (!directoryCache.existsDirectory(path) || 0 == directoryCache.getDirectoryInfo(path).size) {
            int rc;
            XTypedList infos = new XTypedList();
            ItemInfo dir = new ItemInfo();
            dir.path = path;
            dir.directory = false;
            infos.add(dir);
            rc = super.fetchItemInfo(infos, setter, getter);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(path, directoryCache);
            DirectoryEntry cachedFileInfo = directoryCache.getDirectoryInfo(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.updateDirectory(path, cachedFileInfo);
        }
        DirectoryEntry cacheEntry = directoryCache.getDirectoryInfo(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        return super.applyPatchToItems(path, fileSize, name, insert, active, analyze, start, end, octal, base, rate, extra, options, tab, setter, getter, error);
    }

    /**
     * The cached path here is machine, not string. string is passed only to setItemPermission.
     * info and instance act both as the fetch arguments and as the last two forwarded arguments.
     */
    public int runCachedWithPair(String string, String machine, BaseDataObject values, int process, int state, int level, BaseDataObject info, BaseDataObject instance) {
        assert null != values;
        assert null != info;
        assert null != instance;

        BaseDataObject newDirectory = new BaseDataObject();
        BaseDataObject newName = new BaseDataObject();
        splitPathAndName(machine, newDirectory, newName);

        if (!directoryCache.containsFileByPath(machine) || 0 == directoryCache.getFileInfoByPath(machine).size || 1 == directoryCache.getFileInfoByPath(machine).status) {
            // fetch item size
            XTypedList infos = new XTypedList();
            ItemInfo file = new ItemInfo();
            file.path = machine;
            file.directory = false;
            infos.add(file);
            int rc = super.fetchItemInfo(infos, info, instance);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(newDirectory.getStringValue(), directoryCache);
            if (!directoryCache.containsFile(newDirectory.getStringValue(), newName.getStringValue())) {
                directoryCache.addFile(newDirectory.getStringValue(), newName.getStringValue());
            }
            CacheEntry cachedFileInfo = directoryCache.getFileInfoByPath(machine);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.setFileInfoByPath(machine, cachedFileInfo);
        }
        CacheEntry cacheEntry = directoryCache.getFileInfoByPath(machine);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        return super.setItemPermission(string, machine, fileSize, values, process, state, level, info, instance);
    }

    /**
     * File-keyed flow that forwards to renameItem and then updates the cached entry itself. sync
     * holds the new path, and callback and id are used both for the fetch and for the rename.
     */
    public int syncCacheEntry(String path, BaseDataObject sync, BaseDataObject callback, BaseDataObject id) {
        assert null != sync;
        assert null != callback;
        assert null != id;

        BaseDataObject newDirectory = new BaseDataObject();
        BaseDataObject newName = new BaseDataObject();
        splitPathAndName(path, newDirectory, newName);

        if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size || 1 == directoryCache.getFileInfoByPath(path).status) {
            // fetch item size
            XTypedList infos = new XTypedList();
            ItemInfo file = new ItemInfo();
            file.path = path;
            file.directory = false;
            infos.add(file);
            int rc = super.fetchItemInfo(infos, callback, id);
            if (0 != rc) {
                return rc;
            }
            if (0 != ((ItemInfo) infos.get(0)).errorCode) {
                return ((ItemInfo) infos.get(0)).errorCode;
            }
            isCacheValidRecursive(newDirectory.getStringValue(), directoryCache);
            if (!directoryCache.containsFile(newDirectory.getStringValue(), newName.getStringValue())) {
                directoryCache.addFile(newDirectory.getStringValue(), newName.getStringValue());
            }
            CacheEntry cachedFileInfo = directoryCache.getFileInfoByPath(path);
            cachedFileInfo.size = ((ItemInfo) infos.get(0)).size;
            directoryCache.setFileInfoByPath(path, cachedFileInfo);
        }
        CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
        long fileSize = cacheEntry.size;

        assert 0 != fileSize;

        // The cache is changed only after the rename succeeds. On a nonzero code the entry keeps
        // any size refreshed above, but its name and status are left as they were.
        int rc = super.renameItem(path, fileSize, sync, callback, id);
        if (0 != rc) {
            return rc;
        }
        // The path holders are reused and overwritten with the split of the new path held in sync.
        splitPathAndName(sync.getStringValue(), newDirectory, newName);
        // Only the name part of the new path is stored. The directory part computed by the split
        // is not used afterwards.
        cacheEntry.name = newName.getStringValue();
        // Resetting status to 0 means that a later call on this entry fetches again only if its
        // size is zero.
        cacheEntry.status = 0;
        // The entry is written back under the original path key, so later lookups by the old path
        // still find it, now carrying the new name.
        directoryCache.setFileInfoByPath(path, cacheEntry);
        return rc;
    }
}
