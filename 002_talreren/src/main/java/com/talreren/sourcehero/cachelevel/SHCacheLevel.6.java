/*
 * Puts a local directory cache in front of the base class's batch synchronization, so file sizes
 * learned in earlier calls can be reused instead of fetched again. Both public sync methods work
 * in the same order. They fill the caller's status list with one placeholder per path and create
 * cache entries for paths that are missing, have a zero size or have status 1. If any such path
 * was found, they fetch statuses for the whole batch; then they hand the accepted paths with their
 * sizes to the base class. Paths whose fetch reports an error are left out of the base call and
 * get a failed status instead, and the base results are then merged back by path so each input
 * keeps its position. The directoryCache field is the state shared across calls: sizes fetched in
 * one call are written into it and read back by later ones.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.ConfigStrings;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import java.util.HashMap;

/**
 * SourceHero level that keeps file information in a local {@link DirectoryCache}
 * and passes file synchronization on to its base class.
 */
public class SHCacheLevel extends SourceHeroBase {

    /**
     * Background representation of actual directory tree being cached.
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    /**
     * Private class to redirect operations against {@link HashMap}.
     */
    private class StringMap extends HashMap {

        StringMap() {
        }

        /**
         * Removes the key if present; an absent key is ignored, since HashMap.remove then just
         * returns null.
         */
        void removeEntry(String relPath)
        {
            super.remove(relPath);
        }

        String getValue(String path) {

            // Yields null for an absent key; the cast holds for values put through store, which
            // are always Strings.
            return (String) super.get(path);
        }

        public void store(String path, String fileRegion) {
            super.put(path, fileRegion);
        }
    }

    /**
     * Synchronizes the given files. Files that are not cached, are cached without a size
     * or have status 1 get their directories cached and their status fetched first; the
     * fetched sizes are written back to the cache.
     *
     * @param unfiltered  paths of the files
     * @param newNameList names matching the paths
     * @param statuses    receives one status per path
     * @return 0 on success, else the error code of the base class
     */
    public int syncFiles(
            StringList unfiltered,
            StringList newNameList,
            boolean tag,
            int dataOffset,
            int sizeLimit,
            int offset,
            int count,
            ConfigStrings config,
            PrimitiveHolder errorScope,
            PrimitiveHolder coupler,
            UploadStatusList statuses) {

        // These checks run only when the JVM has assertions enabled.
        assert (config != null);
        assert (errorScope != null);
        assert (coupler != null);
        assert (statuses != null);

        if (unfiltered.size() < 0) {
            assert false; /* Negative array size */
            return 0;
        }

        // An empty request returns before the status list is touched, so statuses stays exactly as
        // the caller passed it.
        if (unfiltered.size() == 0) {
            return 0;
        }

        /*
         * One empty status per requested file
         */
        for (int fileIndex = 0; fileIndex < unfiltered.size(); fileIndex++) {
            // Placeholders make statuses index-aligned with unfiltered, so later steps can set
            // results by position; entries that are never replaced stay as empty statuses.
            statuses.add(new UploadStatus());
        }

        boolean staleFileFound = false;

        /*
         * Ensure directories are cached where synchronized files are expected to reside
         * and search for files not cached.
         */
        for (int fileIndex = 0; fileIndex < unfiltered.size(); fileIndex++) {

            // A path is stale when it is not cached, is cached with size 0, or has status 1. For
            // example, a cached file of size 4096 with status 0 is skipped here, while the same
            // file with status 1 falls through.
            if (directoryCache.hasFileAt(String.valueOf(unfiltered.get(fileIndex))) &&
                    0 != directoryCache.getFileInfo(String.valueOf(unfiltered.get(fileIndex))).size) {

                /*
                 * Cached files with a known size are only stale with status 1
                 */
                if (directoryCache.getFileInfo(String.valueOf(unfiltered.get(fileIndex))).status != 1) {
                    continue;
                }
            }

            // One stale path is enough to make the later fetch cover every path in the batch, not
            // only the stale ones.
            staleFileFound = true;

            /*
             * Cache directories for indicated files
             */
            PrimitiveHolder staleFolder = new PrimitiveHolder();
            PrimitiveHolder staleFilename = new PrimitiveHolder();
            // splitPath fills the two holders with the folder part and the file name part of the
            // path.
            splitPath(String.valueOf(unfiltered.get(fileIndex)), staleFolder, staleFilename);

            // Missing folders are handed to ensureParentCached with the shared cache before the
            // file entry is created under them.
            if (!directoryCache.directoryExists(staleFolder.stringValue()))
                ensureParentCached(staleFolder.stringValue(), directoryCache);

            // After this step every stale path has a cache entry, which the size write-back below
            // reads through getFileInfo.
            if (!directoryCache.hasFile(staleFolder.stringValue(), staleFilename.stringValue()))
                directoryCache.createFile(staleFolder.stringValue(), staleFilename.stringValue());
        }

        boolean hasError = false;
        StringList syncPaths = new StringList();
        StringList syncNames = new StringList();
        LongList sizes = new LongList();

        if (staleFileFound) {

            // Built in the same order as unfiltered, so index i of fetched stands for path i and
            // its result can be copied to position i of statuses.
            DownloadStatusList fetched = new DownloadStatusList();

            for (int index = 0; index < unfiltered.size(); index++) {

                fetched.add(new DownloadStatus());

                ((DownloadStatus) fetched.get(index)).failed = false;
                ((DownloadStatus) fetched.get(index)).path = String.valueOf(unfiltered.get(index));
            }

            // On a fetch failure its code is returned at once; statuses then holds only
            // placeholders, and the cache keeps the empty entries created above.
            int fetchResult = super.fetchFileStatus(fetched, errorScope, coupler);
            if (fetchResult != 0) return fetchResult;

            for (int index = 0; index < fetched.size(); index++) {

                // A nonzero error code turns the path into a failed status built from the fetched
                // fields; the path is left out of the base call, and hasError records that a merge
                // is needed.
                if (0 != ((DownloadStatus) fetched.get(index)).errorCode) {

                    UploadStatus rejectedFile = new UploadStatus();

                    rejectedFile.failed = true;
                    rejectedFile.errorCode = ((DownloadStatus) fetched.get(index)).errorCode;
                    rejectedFile.path = ((DownloadStatus) fetched.get(index)).path;
                    rejectedFile.detail = ((DownloadStatus) fetched.get(index)).detail;
                    rejectedFile.size = ((DownloadStatus) fetched.get(index)).size;

                    statuses.set(index, rejectedFile);
                    hasError = true;
                } else {

                    // syncPaths, syncNames and sizes grow together, so they stay aligned with each
                    // other but no longer with unfiltered once any path is rejected.
                    syncPaths.add(unfiltered.get(index));
                    syncNames.add(newNameList.get(index));

                    // The fetched size is both sent to the base class and written into the cache
                    // entry, so a later call can skip the fetch for this path while its status is
                    // not 1.
                    long renewedSize = ((DownloadStatus) fetched.get(index)).size;

                    assert ((0 != renewedSize));

                    sizes.add(new Long(renewedSize));

                    FileEntry entry = directoryCache.getFileInfo(String.valueOf(unfiltered.get(index)));

                    entry.size = renewedSize;

                    directoryCache.setFileInfoAt(String.valueOf(unfiltered.get(index)), entry);
                }
            }
        } else {

            // No stale path means every path is cached with a nonzero size, so the sizes come from
            // the cache and no fetch is made.
            for (int index = 0; index < unfiltered.size(); index++) {

                syncPaths.add(unfiltered.get(index));
                syncNames.add(newNameList.get(index));

                FileEntry entry = directoryCache.getFileInfo(String.valueOf(unfiltered.get(index)));

                Long size = new Long(entry.size);
                sizes.add(size);

                assert (0 != entry.size);
            }
        }

        UploadStatusList synced = new UploadStatusList();

        // Only the accepted paths reach the base class; synced receives the base statuses for
        // those paths.
        int result = super.syncFileBatch(
                syncPaths,
                sizes,
                syncNames,
                tag,
                dataOffset,
                sizeLimit,
                offset,
                count,
                config,
                errorScope,
                coupler,
                synced);
        // A base failure returns its code as is, leaving statuses with placeholders and any failed
        // entries already set.
        if (result != 0) return result;

        if (hasError) {

            /*
             * Merge true errors and true success
             */
            for (int r = 0; r < unfiltered.size(); r++) {

                boolean isFound = false;
                int matchIndex = -1;
                String path = String.valueOf(unfiltered.get(r));

                for (int j = 0; j < synced.size(); j++) {

                    if (0 == ((UploadStatus) synced.get(j)).path.compareToIgnoreCase(path)) {
                        isFound = true;
                        matchIndex = j;
                    }
                }

                if (isFound) {
                    statuses.set(r, synced.get(matchIndex));
                }
            }

            return result;
        }

        // With no rejections, statuses is replaced by synced as returned, so its size and order
        // follow the base class rather than the input.
        statuses.clear();

        for (int r = 0; r < synced.size(); r++) {
            statuses.add(synced.get(r));
        }

        return result;
    }

    /**
     * Synchronizes the given files of one directory in the same way as {@link #syncFiles},
     * passing the directory's files to the base class together with {@code providerMime}.
     *
     * @param files     paths of the files
     * @param errorPlex receives one status per path
     * @return 0 on success, else the error code of the base class
     */
    public int syncFilesInDirectory(
            StringList files,
            String providerMime,
            PrimitiveHolder errorScope,
            PrimitiveHolder coupler,
            UploadStatusList errorPlex) {

        assert (files != null);
        assert (errorScope != null);
        assert (coupler != null);
        assert (errorPlex != null);

        if (files.size() < 0) {
            assert false; /* Negative array size */
            return 0;
        }

        if (files.size() == 0) {
            return 0;
        }

        /*
         * One empty status per requested file
         */
        for (int fileIndex = 0; fileIndex < files.size(); ++fileIndex) {
            // Same placeholders as in syncFiles, keeping errorPlex aligned with files by index.
            errorPlex.add(new UploadStatus());
        }

        boolean fileFound = false;

        /*
         * Ensure directories are cached where synchronized files are expected to be staged
         * and search for files not cached.
         */
        for (int fileIndex = 0; fileIndex < files.size(); ++fileIndex) {

            // The same stale test as in syncFiles, written as one OR instead of a skip: not
            // cached, cached with size 0, or status 1.
            if (!directoryCache.hasFileAt(String.valueOf(files.get(fileIndex))) ||
                    0 == directoryCache.getFileInfo(String.valueOf(files.get(fileIndex))).size ||
                    directoryCache.getFileInfo(String.valueOf(files.get(fileIndex))).status == 1) {

                fileFound = true;

                /*
                 * Cache directories for indicated files
                 */
                PrimitiveHolder folder = new PrimitiveHolder();
                PrimitiveHolder filename = new PrimitiveHolder();
                splitPath(String.valueOf(files.get(fileIndex)), folder, filename);

                if (!directoryCache.directoryExists(folder.stringValue()))
                    ensureParentCached(folder.stringValue(), directoryCache);

                if (!directoryCache.hasFile(folder.stringValue(), filename.stringValue()))
                    directoryCache.createFile(folder.stringValue(), filename.stringValue());
            }
        }

        boolean hasError = false;
        StringList newlyCached = new StringList();
        LongList sizes = new LongList();

        if (fileFound) {

            // Once any path was stale, every path is fetched in input order, as in syncFiles.
            DownloadStatusList fetched = new DownloadStatusList();

            for (int index = 0; index < files.size(); ++index) {

                fetched.add(new DownloadStatus());

                ((DownloadStatus) fetched.get(index)).failed = false;
                ((DownloadStatus) fetched.get(index)).path = String.valueOf(files.get(index));
            }

            int fetchResult = super.fetchFileStatus(fetched, errorScope, coupler);
            if (fetchResult != 0) return fetchResult;

            for (int index = 0; index < fetched.size(); ++index) {

                if (0 != ((DownloadStatus) fetched.get(index)).errorCode) {

                    UploadStatus rejectedFile = new UploadStatus();

                    rejectedFile.failed = true;
                    rejectedFile.errorCode = ((DownloadStatus) fetched.get(index)).errorCode;
                    rejectedFile.path = ((DownloadStatus) fetched.get(index)).path;
                    rejectedFile.detail = ((DownloadStatus) fetched.get(index)).detail;
                    rejectedFile.size = ((DownloadStatus) fetched.get(index)).size;

                    // Rejected paths keep their index in errorPlex, while newlyCached collects
                    // only the accepted ones.
                    errorPlex.set(index, rejectedFile);
                    hasError = true;
                } else {

                    newlyCached.add(files.get(index));

                    long renewedSize = ((DownloadStatus) fetched.get(index)).size;

                    assert ((0 != renewedSize));

                    sizes.add(new Long(renewedSize));

                    FileEntry entry = directoryCache.getFileInfo(String.valueOf(files.get(index)));

                    entry.size = renewedSize;

                    directoryCache.setFileInfoAt(String.valueOf(files.get(index)), entry);
                }
            }
        } else {

            // No stale path, so all sizes are read from the existing cache entries.
            for (int index = 0; index < files.size(); ++index) {

                newlyCached.add(files.get(index));

                FileEntry entry = directoryCache.getFileInfo(String.valueOf(files.get(index)));

                Long size = new Long(entry.size);
                sizes.add(size);

                assert (0 != entry.size);
            }
        }

        UploadStatusList synced = new UploadStatusList();

        // Unlike syncFiles, no name list is passed; the accepted paths and sizes go to the base
        // class with providerMime.
        int result = super.syncDirectoryBatch(
                newlyCached,
                sizes,
                providerMime,
                errorScope,
                coupler,
                synced);

        // Only a zero result leads to the merge or to replacing errorPlex; any other code is
        // returned with errorPlex as built so far.
        if (result == 0) {

            if (hasError) {

                /*
                 * Merge true errors and true success
                 */
                for (int r = 0; r < files.size(); ++r) {

                    boolean isFound = false;
                    int matchIndex = -1;
                    String path = String.valueOf(files.get(r));

                    for (int j = 0; j < synced.size(); ++j) {

                        if (0 == ((UploadStatus) synced.get(j)).path.compareToIgnoreCase(path)) {
                            isFound = true;
                            matchIndex = j;
                        }
                    }

                    if (isFound) {
                        errorPlex.set(r, synced.get(matchIndex));
                    }
                }

                return result;
            }

            // No rejections, so errorPlex takes the base statuses in their own order and count.
            errorPlex.clear();

            for (int r = 0; r < synced.size(); ++r) {
                errorPlex.add(synced.get(r));
            }

            return result;
        }

        return result;
    }
}
