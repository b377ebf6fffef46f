/*
 * Hands a batch of files and a target cache directory to the inherited transferFiles call, keeping
 * a local directory cache of file and directory sizes in step. resolve first makes sure each path
 * has a cache entry and a known size, asking the base class for the state of every path when any
 * entry is missing, zero-sized or flagged 1. It then does the same for the target directory. After
 * the transfer, each transferred entry is re-filed in the cache under the target directory with
 * the size that was sent. Results hold one UploadStatus per requested path, with state-query
 * failures filled in at their own index.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.FileEntry;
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
     * Holds sizes and flags for files and directories across calls; resolve reads it to avoid
     * state queries and writes back the sizes it learns, so entries persist between calls on the
     * same instance.
     */
    public DirectoryCache directoryCache = new DirectoryCache();
    private String cachePath;

    /**
     * Returns 0 on success, or the first non-zero code from queryStatuses, from the directory
     * query's progress or from transferFiles. startIndex and endIndex are passed unchanged to
     * every base call. Placeholders are appended to results, so earlier items stay unless the list
     * is cleared on the all-succeeded path.
     */
    public int resolve(StringList pathList, String cachePath, String tag, PrimitiveHolder startIndex, PrimitiveHolder endIndex, FilteredListY results) {
        assert pathList != null;
        assert startIndex != null;
        assert endIndex != null;
        assert results != null;

        // Return directly if there are no files to handle.
        if (pathList.size() < 0) {
            assert false;
            return 0;
        } else if (pathList.size() == 0) {
            return 0;
        }

        // One placeholder per path lets later steps write a result by index with results.set,
        // keeping results aligned with pathList.
        for (int i = 0; i < pathList.size(); ++i) {
            UploadStatus status = new UploadStatus();
            results.add(status);
        }

        // A file that is not cached, has no size or carries flag 1 needs its state retrieved.
        boolean needRetrieveFileState = false;
        for (int i = 0; i < pathList.size(); ++i) {
            String filePath = String.valueOf(pathList.get(i));
            // Short-circuit order matters: getFileInfo is only reached once hasFileAt has
            // confirmed an entry exists.
            if (!directoryCache.hasFileAt(filePath)
                    || 0 == directoryCache.getFileInfo(filePath).size
                    || directoryCache.getFileInfo(filePath).flags == 1) {
                needRetrieveFileState = true;
                // Create the cache entry of the file.
                PrimitiveHolder tempPathHolder = new PrimitiveHolder();
                PrimitiveHolder tempCacheNameHolder = new PrimitiveHolder();
                // As the calls below use them, the first holder gets the directory part and the
                // second the name; the directory is cached first so createFile has a place for the
                // entry.
                splitPath(filePath, tempPathHolder, tempCacheNameHolder);

                if (!directoryCache.directoryExists(tempPathHolder.getStringValue())) {
                    ensureParentCached(tempPathHolder.getStringValue(), directoryCache);
                }

                if (!directoryCache.hasFile(tempPathHolder.getStringValue(), tempCacheNameHolder.getStringValue())) {
                    directoryCache.createFile(tempPathHolder.getStringValue(), tempCacheNameHolder.getStringValue());
                }
            }
        }

        // Collect the files to transfer together with their sizes.
        StringList filePathList = new StringList();
        LongList fileSizeList = new LongList();
        boolean hasFailedFiles = false;
        // When any one file needs its state, every path is queried, not only the stale ones, so
        // the status list stays index-aligned with pathList and results.
        if (needRetrieveFileState) {
            DownloadStatusList downloadStatuses = new DownloadStatusList();
            for (int i = 0; i < pathList.size(); ++i) {
                DownloadStatus status = new DownloadStatus();
                status.path = String.valueOf(pathList.get(i));
                status.active = false;
                downloadStatuses.add(status);
            }

            // A non-zero return aborts the whole call before anything is transferred; per-file
            // failures show up instead as a non-zero progress.
            int ret = super.queryStatuses(downloadStatuses, startIndex, endIndex);
            if (0 != ret) {
                return ret;
            }

            for (int i = 0; i < downloadStatuses.size(); ++i) {
                DownloadStatus status = (DownloadStatus) downloadStatuses.get(i);
                // progress is read as an error code: any non-zero value marks the file failed,
                // replaces its placeholder at the same index and keeps it out of the transfer.
                if (status.progress != 0) {
                    // The state of this file could not be retrieved; report it as failed.
                    UploadStatus failedStatus = new UploadStatus();
                    failedStatus.hasError = true;
                    failedStatus.errorCode = status.progress;
                    failedStatus.path = status.path;
                    failedStatus.detail = status.detail;
                    failedStatus.bytesSent = status.bytesReceived;
                    results.set(i, failedStatus);
                    hasFailedFiles = true;
                } else {
                    filePathList.add(pathList.get(i));
                    long tempSize = status.bytesReceived;
                    assert 0 != tempSize;

                    // bytesReceived from the state query is taken as the file size, both for the
                    // transfer and for the cache entry.
                    fileSizeList.add(new Long(tempSize));
                    FileEntry tempFileInfo = directoryCache.getFileInfo(String.valueOf(pathList.get(i)));
                    tempFileInfo.size = tempSize;
                    directoryCache.setFileInfoAt(String.valueOf(pathList.get(i)), tempFileInfo);
                }
            }
        } else {
            // Every entry is already cached with a non-zero size and a flag other than 1 here, so
            // sizes come straight from the cache.
            for (int i = 0; i < pathList.size(); ++i) {
                filePathList.add(pathList.get(i));
                FileEntry tempFileInfo = directoryCache.getFileInfo(String.valueOf(pathList.get(i)));
                Long tempSize = new Long(tempFileInfo.size);
                fileSizeList.add(tempSize);
                assert 0 != tempFileInfo.size;
            }
        }

        // A missing or zero-sized directory entry triggers a single-item state query; its error
        // code is returned directly because the directory has no result slot.
        if (!directoryCache.directoryExists(cachePath) || 0 == directoryCache.getDirInfo(cachePath).size) {
            // Retrieve the state of the directory.
            DownloadStatusList downloadStatuses = new DownloadStatusList();
            DownloadStatus status = new DownloadStatus();
            status.path = cachePath;
            status.active = false;
            downloadStatuses.add(status);

            int ret = super.queryStatuses(downloadStatuses, startIndex, endIndex);
            if (0 != ret) {
                return ret;
            }

            if (0 != ((DownloadStatus) downloadStatuses.get(0)).progress) {
                return ((DownloadStatus) downloadStatuses.get(0)).progress;
            }

            // Ensure the parent nodes of the directory are inside the cache.
            ensureParentCached(cachePath, directoryCache);

            // getDirInfo relies on the entry ensureParentCached just made; the directory size is
            // then taken from bytesReceived, as for files.
            DirEntry tempDirEntInfo = directoryCache.getDirInfo(cachePath);
            tempDirEntInfo.size = ((DownloadStatus) downloadStatuses.get(0)).bytesReceived;
            directoryCache.setDirectoryInfo(cachePath, tempDirEntInfo);
        }

        long directoryTotalSize = directoryCache.getDirInfo(cachePath).size;
        assert 0 != directoryTotalSize;

        FilteredListY resultInside = new FilteredListY();
        // Only files whose state was known reach the transfer, with directoryTotalSize being the
        // directory's recorded size.
        int ret = super.transferFiles(filePathList, fileSizeList, cachePath, directoryTotalSize, tag, startIndex, endIndex, resultInside);
        if (0 != ret) {
            return ret;
        }

        // With failures, resultInside is shorter than pathList, so positions no longer match and
        // each path is looked up by name.
        if (hasFailedFiles) {
            // Only the transferred files have results; match them to the requested paths.
            for (int i = 0; i < pathList.size(); ++i) {
                int index = -1;
                boolean inResult = false;
                String str_to_find = String.valueOf(pathList.get(i));
                for (int k = 0; k < resultInside.size(); k++) {
                    UploadStatus temp = (UploadStatus) resultInside.get(k);
                    // The match ignores case, so a request for "A.txt" matches a result path
                    // "a.txt"; if two results match, the later one wins because index is
                    // overwritten.
                    if (temp.path.compareToIgnoreCase(str_to_find) == 0) {
                        index = k;
                        inResult = true;

                        // Insert the file info to the database.
                        PrimitiveHolder tempPathHolder = new PrimitiveHolder();
                        PrimitiveHolder tempCacheNameHolder = new PrimitiveHolder();
                        splitPath(String.valueOf(pathList.get(i)), tempPathHolder, tempCacheNameHolder);

                        // Delete the file from the DB
                        if (directoryCache.hasFileAt(String.valueOf(pathList.get(i)))) {
                            directoryCache.deleteFileAt(String.valueOf(pathList.get(i)));
                        }

                        if (!directoryCache.hasFile(cachePath, tempCacheNameHolder.getStringValue())) {
                            directoryCache.createFile(cachePath, tempCacheNameHolder.getStringValue());
                        }

                        // Joins without doubling the slash: "/cache" and "/cache/" with name
                        // "a.txt" both give "/cache/a.txt".
                        String path = cachePath + (cachePath.endsWith("/") ? "" : "/") + tempCacheNameHolder.getStringValue();
                        FileEntry tempFileInfo = directoryCache.getFileInfo(path);
                        tempFileInfo.size = temp.bytesSent;
                        directoryCache.setFileInfoAt(path, tempFileInfo);
                    }
                }

                // Paths without a match keep what is already in their slot: the failure status or
                // the original placeholder.
                if (inResult)
                    results.set(i, resultInside.get(index));
            }
            return ret;
        }

        // With no failures every path was transferred, so results are rebuilt from resultInside
        // and entry i is taken to be the same file as pathList at i.
        results.clear();
        for (int i = 0; i < resultInside.size(); ++i) {
            UploadStatus temp = (UploadStatus) resultInside.get(i);

            results.add(temp);

            // Insert the file info to the database.
            PrimitiveHolder tempPathHolder = new PrimitiveHolder();
            PrimitiveHolder tempCacheNameHolder = new PrimitiveHolder();
            splitPath(String.valueOf(pathList.get(i)), tempPathHolder, tempCacheNameHolder);

            // Delete the file from the DB
            if (directoryCache.hasFileAt(String.valueOf(pathList.get(i)))) {
                directoryCache.deleteFileAt(String.valueOf(pathList.get(i)));
            }

            if (!directoryCache.hasFile(cachePath, tempCacheNameHolder.getStringValue())) {
                directoryCache.createFile(cachePath, tempCacheNameHolder.getStringValue());
            }

            String path = cachePath + (cachePath.endsWith("/") ? "" : "/") + tempCacheNameHolder.getStringValue();
            FileEntry tempFileInfo = directoryCache.getFileInfo(path);
            tempFileInfo.size = temp.bytesSent;
            directoryCache.setFileInfoAt(path, tempFileInfo);
        }
        return ret;
    }

    /**
     * Thin wrapper over a raw HashMap holding String values; getValue casts on read and returns
     * null for a missing key.
     */
    private class StringMap extends HashMap {
        StringMap() {
        }

        void removeEntry(String key) {
            super.remove(key);
        }

        String getValue(String key) {
            return (String) super.get(key);
        }

        public void store(String key, String value) {
            super.put(key, value);
        }
    }

}
