/*
 * Resolves a batch of paths against a local directory cache, then passes the usable ones to the
 * base class for processing. Both public methods first put one blank UploadStatus per path into
 * the caller's list. If any path is missing from the cache or has no size, they query the base
 * class for every path and store the sizes it returns. Paths with nonzero progress keep the
 * queried status; the rest go with their sizes to base processing, whose results fill the list.
 * The file variant also deletes the cached file entries of returned paths, so later calls query
 * them again.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.ConfigStrings;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {

    /**
     * Shared by both methods: resolveEntries adds file entries and deletes them once they are
     * processed, while resolveEntriesPaired adds directories and records their sizes.
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    // Map from string keys to string values.
    private class PathMap extends HashMap {
        PathMap() {}

        void removePath(String s) {
            super.remove(s);
        }

        String lookup(String s) {
            return (String) super.get(s);
        }

        public void store(String s, String s1) {
            super.put(s, s1);
        }
    }

    /**
     * Returns 0 on success or the first nonzero code from queryStatuses or processFileEntries; on
     * an early return statusesOut may still hold only placeholders.
     */
    public int resolveEntries(StringList paths, boolean requireFullFile, PrimitiveHolder isCachedOut, PrimitiveHolder cacheBaseOut, FilteredListY statusesOut) {
        assert paths != null;
        assert isCachedOut != null;
        assert cacheBaseOut != null;
        assert statusesOut != null;
        if (paths.size() < 0) {
            assert false;
            return 0;
        }
        if (paths.size() == 0)
            return 0;

        // Later set(j, ...) calls address these slots by path index, so they line up with paths
        // only when statusesOut starts empty.
        for (int i = 0; i < paths.size(); i++)
            statusesOut.add(new UploadStatus());
        // This is an alias of the caller's list, not a copy, so every set, clear and add below is
        // seen by the caller.
        FilteredListY uploadStatusList = statusesOut;

        int result = 0;
        int method = 0;
        // Paths without a usable cached file entry need their status queried; make sure they exist in the cache.
        for (int i = 0; i < paths.size(); i++) {
            // A path triggers the query if it has no cached file, a cached size of 0, or kind 1;
            // one such path switches the whole batch into query mode.
            if (!directoryCache.hasFileAt(String.valueOf(paths.get(i))) ||
                    0L == directoryCache.getFileInfo(String.valueOf(paths.get(i))).size ||
                    directoryCache.getFileInfo(String.valueOf(paths.get(i))).kind == 1) {
                method = 1;
                PrimitiveHolder directoryPath = new PrimitiveHolder();
                PrimitiveHolder pathString = new PrimitiveHolder();
                // splitPath fills the two holders with the directory part and the name part of the
                // path.
                splitPath(String.valueOf(paths.get(i)), directoryPath, pathString);
                if (!directoryCache.directoryExists(directoryPath.getStringValue()))
                    ensureParentCached(directoryPath.getStringValue(), directoryCache);
                // The hasFile check means a path repeated in the batch creates only one cache
                // entry.
                if (!directoryCache.hasFile(directoryPath.getStringValue(), pathString.getStringValue()))
                    directoryCache.createFile(directoryPath.getStringValue(), pathString.getStringValue());
            }
        }

        boolean isDownload = false;
        StringList fetchPaths = new StringList();
        LongList sizes = new LongList();
        // In query mode every path is queried, including those whose cached entry was already
        // usable.
        if (method != 0) {
            DownloadStatusList downloadStatuses = new DownloadStatusList();
            for (int j = 0; j < paths.size(); j++) {
                DownloadStatus downloadStatus = new DownloadStatus();
                downloadStatus.path = String.valueOf(paths.get(j));
                downloadStatus.active = false;
                downloadStatuses.add(downloadStatus);
            }
            // A nonzero result returns at once, and no sizes are written to the cache.
            result = super.queryStatuses(downloadStatuses, isCachedOut, cacheBaseOut);
            if (result != 0)
                return result;
            for (int j = 0; j < downloadStatuses.size(); j++) {
                // A nonzero progress keeps the queried state in this path's slot (bytesReceived
                // becomes bytesSent), and the path is left out of processing.
                if (((DownloadStatus) downloadStatuses.get(j)).progress != 0) {
                    UploadStatus uploadStatus = new UploadStatus();
                    uploadStatus.active = true;
                    uploadStatus.progress = ((DownloadStatus) downloadStatuses.get(j)).progress;
                    uploadStatus.path = ((DownloadStatus) downloadStatuses.get(j)).path;
                    uploadStatus.state = ((DownloadStatus) downloadStatuses.get(j)).state;
                    uploadStatus.bytesSent = ((DownloadStatus) downloadStatuses.get(j)).bytesReceived;
                    uploadStatusList.set(j, uploadStatus);
                    isDownload = true;
                } else {
                    // With zero progress, bytesReceived is taken as the size and written back to
                    // the cache; for example, a size of 4096 makes a later call that sees only
                    // such entries take the no-query branch, unless kind is 1.
                    fetchPaths.add(paths.get(j));
                    long size = ((DownloadStatus) downloadStatuses.get(j)).bytesReceived;
                    assert 0L != size;
                    sizes.add(new Long(size));
                    FileEntry fileInfo = directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                    fileInfo.size = size;
                    directoryCache.setFileInfoAt(String.valueOf(paths.get(j)), fileInfo);
                }
            }
        } else {
            // Every entry is cached with a size, so fetchPaths equals paths in order and sizes
            // come straight from the cache.
            for (int j = 0; j < paths.size(); j++) {
                fetchPaths.add(paths.get(j));
                FileEntry fileInfo = directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                Long fileSize = new Long(fileInfo.size);
                sizes.add(fileSize);
                assert 0L != fileInfo.size;
            }
        }

        // Base results are collected here and then matched back to paths by path string, not by
        // position.
        FilteredListY tmp = new FilteredListY();
        result = super.processFileEntries(fetchPaths, sizes, requireFullFile, isCachedOut, cacheBaseOut, tmp);
        if (result != 0)
            return result;
        // Slots of paths with nonzero progress keep their queried status, and the other slots are
        // replaced by a case-insensitive path match; if several results match, the last one wins,
        // and a slot with no match keeps its placeholder.
        if (isDownload) {
            // Only replace the statuses of paths that came back from the query.
            for (int j = 0; j < paths.size(); j++) {
                boolean present = false;
                int index = -1;
                String cPath = String.valueOf(paths.get(j));
                for (int k = 0; k < tmp.size(); k++) {
                    UploadStatus item = (UploadStatus) tmp.get(k);
                    if (item.path.compareToIgnoreCase(cPath) == 0) {
                        present = true;
                        index = k;
                        // Removing the entry means hasFileAt is false next time, so a later call
                        // for this path goes through the query again.
                        if (directoryCache.hasFileAt(item.path)) {
                            PrimitiveHolder directoryPath = new PrimitiveHolder();
                            PrimitiveHolder pathString = new PrimitiveHolder();
                            splitPath(item.path, directoryPath, pathString);
                            if (directoryCache.hasFileAt(item.path))
                                directoryCache.deleteFile(directoryPath.getStringValue(), pathString.getStringValue());
                        }
                    }
                }
                if (present)
                    uploadStatusList.set(j, tmp.get(index));
            }
        } else {
            // Without in-progress paths the placeholders are dropped, and the list takes the size
            // and order of tmp rather than of paths.
            uploadStatusList.clear();
            for (int j = 0; j < tmp.size(); j++) {
                UploadStatus uploadStatus = (UploadStatus) tmp.get(j);
                uploadStatusList.add(uploadStatus);
                if (directoryCache.hasFileAt(uploadStatus.path)) {
                    PrimitiveHolder directory = new PrimitiveHolder();
                    PrimitiveHolder strTmp = new PrimitiveHolder();
                    splitPath(uploadStatus.path, directory, strTmp);
                    if (directoryCache.hasFileAt(uploadStatus.path))
                        directoryCache.deleteFile(directory.getStringValue(), strTmp.getStringValue());
                }
            }
        }
        return result;
    }

    /**
     * Follows the same flow as resolveEntries but for directories; cacheKeys must be parallel to
     * paths, and the four reserved ints and config go unchanged to processDirectoryEntries.
     */
    public int resolveEntriesPaired(StringList paths, StringList cacheKeys, boolean requireFullFile, boolean isFile,
                                    int reserved1, int reserved2, int reserved3, int reserved4,
                                    ConfigStrings config, PrimitiveHolder isCachedOut,
                                    PrimitiveHolder cacheBaseOut, FilteredListY statusesOut) {
        assert paths != null;
        assert cacheKeys != null;
        assert config != null;
        assert isCachedOut != null;
        assert cacheBaseOut != null;
        assert statusesOut != null;
        assert paths.size() == cacheKeys.size();
        if (paths.size() < 0) {
            assert false;
            return 0;
        }
        if (paths.size() == 0)
            return 0;

        for (int i = 0; i < paths.size(); i++)
            statusesOut.add(new UploadStatus());
        FilteredListY uploadStatusList = statusesOut;

        int result = 0;
        int method = 0;
        // Directories that are missing or have no size need their status queried.
        for (int i = 0; i < paths.size(); i++) {
            // Only a missing directory or a zero cached size triggers the query here; there is no
            // kind check and no file entry is created.
            if (!directoryCache.directoryExists(String.valueOf(paths.get(i))) ||
                    0L == directoryCache.getDirInfo(String.valueOf(paths.get(i))).size) {
                method = 1;
                if (!directoryCache.directoryExists(String.valueOf(paths.get(i))))
                    ensureParentCached(String.valueOf(paths.get(i)), directoryCache);
            }
        }

        boolean isDownload = false;
        StringList fetchPaths = new StringList();
        StringList fetchKeys = new StringList();
        LongList sizes = new LongList();
        // As in the file variant, once any directory needs it, every path is queried.
        if (method != 0) {
            DownloadStatusList downloadStatuses = new DownloadStatusList();
            for (int j = 0; j < paths.size(); j++) {
                DownloadStatus downloadStatus = new DownloadStatus();
                downloadStatus.path = String.valueOf(paths.get(j));
                downloadStatus.active = false;
                downloadStatuses.add(downloadStatus);
            }
            result = super.queryStatuses(downloadStatuses, isCachedOut, cacheBaseOut);
            if (result != 0)
                return result;
            for (int j = 0; j < downloadStatuses.size(); j++) {
                DownloadStatus entry = (DownloadStatus) downloadStatuses.get(j);
                // Nonzero progress keeps the queried status in slot j and leaves the path and its
                // key out of processing.
                if (entry.progress != 0) {
                    UploadStatus uploadStatus = new UploadStatus();
                    uploadStatus.active = true;
                    uploadStatus.progress = entry.progress;
                    uploadStatus.path = ((DownloadStatus) downloadStatuses.get(j)).path;
                    uploadStatus.state = ((DownloadStatus) downloadStatuses.get(j)).state;
                    uploadStatus.bytesSent = ((DownloadStatus) downloadStatuses.get(j)).bytesReceived;
                    uploadStatusList.set(j, uploadStatus);
                    isDownload = true;
                } else {
                    fetchPaths.add(paths.get(j));
                    // The key is added at the same step as its path, so fetchKeys stays
                    // index-aligned with fetchPaths and sizes.
                    fetchKeys.add(cacheKeys.get(j));
                    long size = entry.bytesReceived;
                    assert 0L != size;
                    sizes.add(new Long(size));
                    // The size is stored under entry.path, which was set from paths.get(j) when
                    // the query list was built.
                    DirEntry dirInfo = directoryCache.getDirInfo(entry.path);
                    dirInfo.size = entry.bytesReceived;
                    directoryCache.setDirectoryInfo(entry.path, dirInfo);
                }
            }
        } else {
            // All directories already have cached sizes, so each path, key and size is passed on
            // in the original order.
            for (int j = 0; j < paths.size(); j++) {
                fetchPaths.add(paths.get(j));
                fetchKeys.add(cacheKeys.get(j));
                DirEntry dirInfo = directoryCache.getDirInfo(String.valueOf(paths.get(j)));
                Long dirSize = new Long(dirInfo.size);
                sizes.add(dirSize);
                assert 0L != dirInfo.size;
            }
        }

        FilteredListY tmp = new FilteredListY();
        result = super.processDirectoryEntries(fetchPaths, sizes, fetchKeys, requireFullFile, isFile,
                reserved1, reserved2, reserved3, reserved4, config, isCachedOut, cacheBaseOut, tmp);
        if (result != 0)
            return result;
        // Unlike the file variant, no cache entries are removed, so the recorded directory sizes
        // remain for later calls.
        if (isDownload) {
            // Only replace the statuses of paths that came back from the query.
            for (int j = 0; j < paths.size(); j++) {
                boolean present = false;
                int index = -1;
                String cPath = String.valueOf(paths.get(j));
                for (int k = 0; k < tmp.size(); k++) {
                    if (((UploadStatus) tmp.get(k)).path.compareToIgnoreCase(cPath) == 0) {
                        present = true;
                        index = k;
                    }
                }
                if (present)
                    uploadStatusList.set(j, tmp.get(index));
            }
        } else {
            // The placeholders are discarded, and the results are copied in the order the base
            // class returned them.
            uploadStatusList.clear();
            for (int j = 0; j < tmp.size(); j++) {
                uploadStatusList.add(tmp.get(j));
            }
        }
        return result;
    }

}
