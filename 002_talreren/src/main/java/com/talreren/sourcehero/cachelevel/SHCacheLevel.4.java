/*
 * Brings a batch of local paths in step with a remote store, using a directory cache to remember
 * each path's file id. Each sync method first appends one placeholder status per path to the
 * caller's list. It then creates cache entries for paths that lack a usable id and, if any did,
 * asks the base class for fresh statuses of the whole batch. Paths whose status fetch fails get an
 * error status at their own index, while the rest, with their paired paths and ids, go to the base
 * class sync call. Those results are then copied over the caller's list, or slotted back by path
 * around the failed entries.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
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

public class SHCacheLevel extends SourceHeroBase
{
    /**
     * Both sync methods share this cache and it lasts across calls, so ids learned in one sync let
     * a later sync of the same paths skip the status fetch.
     */
    public DirectoryCache directoryCache = new DirectoryCache();
    
    /**
     * Returns 0 for an empty batch or on success, and otherwise the first nonzero code from the
     * status fetch or the sync call. On such an early return the caller's list keeps the
     * placeholders and any error statuses already set. paths and paired_paths are read at matching
     * indexes, so they must have the same length.
     */
    public int syncCacheEntries(final StringList paths, final StringList paired_paths, final boolean full_info, final String base_path, final boolean only_response, final int max_concurrent_files, final int max_concurrent_requests, final int timeout, final int buffer_size, final PrimitiveHolder version, final PrimitiveHolder ext_info, final FilteredListY status_list) {
        assert paths != null;
        assert paired_paths != null;
        assert version != null;
        assert ext_info != null;
        assert status_list != null;
        assert paths.size() == paired_paths.size();
        // size() cannot be negative for a normal list, so this branch only guards against a broken
        // list and returns 0 without touching status_list.
        if (paths.size() < 0) {
            assert false;
            return 0;
        }
        if (paths.size() == 0) {
            return 0;
        }
        // One placeholder per path keeps status_list aligned with paths, so later steps can set an
        // entry by the path's index.
        for (int i = 0; i < paths.size(); ++i) {
            final UploadStatus status = new UploadStatus();
            status_list.add(status);
        }
        boolean needs_refresh = false;
        for (int i = 0; i < paths.size(); ++i) {
            // Entries already cached with a known id and a state other than 1 need no refresh
            if (this.directoryCache.hasFileAt(String.valueOf(paths.get(i))) && 0L != this.directoryCache.getFileInfo(String.valueOf(paths.get(i))).fileId && this.directoryCache.getFileInfo(String.valueOf(paths.get(i))).state != 1) {
                continue;
            }
            // One path without a usable id is enough to fetch statuses for the whole batch,
            // including paths that were already cached.
            needs_refresh = true;
            final PrimitiveHolder node_path = new PrimitiveHolder();
            final PrimitiveHolder file_name = new PrimitiveHolder();
            // splitPath fills the two holders with the parent node path and the bare file name,
            // and the parent is cached first so the file can be added under it.
            this.splitPath(String.valueOf(paths.get(i)), node_path, file_name);
            this.ensureParentCached(node_path.getStringValue(), this.directoryCache);
            // hasFile prevents a duplicate entry when the file is already in the cache but was
            // rejected above for a zero id or state 1.
            if (!this.directoryCache.hasFile(node_path.getStringValue(), file_name.getStringValue())) {
                this.directoryCache.createFile(node_path.getStringValue(), file_name.getStringValue());
            }
        }
        boolean has_failures = false;
        final StringList pending_paths = new StringList();
        final StringList kv_list = new StringList();
        // Holds the file id of each pending path, in the same order as pending_paths and kv_list,
        // because the sync call reads all three at matching indexes.
        final LongList callback_fn = new LongList();
        if (needs_refresh) {
            final DownloadStatusList download_status = new DownloadStatusList();
            // Every path gets a request entry, even ones that passed the cache check, so
            // download_status indexes line up with paths and status_list.
            for (int j = 0; j < paths.size(); ++j) {
                final DownloadStatus entry = new DownloadStatus();
                entry.path = String.valueOf(paths.get(j));
                entry.hasError = false;
                download_status.add(entry);
            }
            // A nonzero result aborts before any path is synced, while failures for single paths
            // come back as a nonzero errorCode in their own entry.
            final int check_function_result = super.fetchStatuses(download_status, version, ext_info);
            if (check_function_result != 0) {
                return check_function_result;
            }
            for (int j = 0; j < download_status.size(); ++j) {
                // Example: for paths a, b, c where only b's fetch fails, status_list index 1 gets
                // the error status, while a and c go on with their paired paths and ids as the two
                // pending entries.
                if (((DownloadStatus) download_status.get(j)).errorCode != 0) {
                    final UploadStatus error_status = new UploadStatus();
                    error_status.hasError = true;
                    error_status.errorCode = ((DownloadStatus) download_status.get(j)).errorCode;
                    error_status.path = ((DownloadStatus) download_status.get(j)).path;
                    error_status.detail = ((DownloadStatus) download_status.get(j)).detail;
                    error_status.fileId = ((DownloadStatus) download_status.get(j)).fileId;
                    status_list.set(j, error_status);
                    has_failures = true;
                }
                else {
                    pending_paths.add(paths.get(j));
                    kv_list.add(paired_paths.get(j));
                    final DownloadStatus entry = (DownloadStatus) download_status.get(j);
                    assert 0L != entry.fileId;
                    callback_fn.add(new Long(entry.fileId));
                    // The fetched id is written back into the cache so a later call can take the
                    // no-refresh branch for this path.
                    final FileEntry js_str = this.directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                    js_str.fileId = entry.fileId;
                    this.directoryCache.setFileInfoAt(String.valueOf(paths.get(j)), js_str);
                }
            }
        }
        else {
            // Reached only when every path passed the cache check, so each cached fileId is
            // already nonzero and no path is held back as a failure.
            for (int j = 0; j < paths.size(); ++j) {
                pending_paths.add(paths.get(j));
                kv_list.add(paired_paths.get(j));
                final FileEntry js_str2 = this.directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                callback_fn.add(new Long(js_str2.fileId));
                assert 0L != js_str2.fileId;
            }
        }
        // Results go to a separate list because the sync call only sees the pending paths, so its
        // indexes need not match those of paths when some fetches failed.
        final FilteredListY status_list_temp = new FilteredListY();
        final int result = super.syncEntries(pending_paths, callback_fn, kv_list, full_info, base_path, only_response, max_concurrent_files, max_concurrent_requests, timeout, buffer_size, version, ext_info, status_list_temp);
        if (result != 0) {
            return result;
        }
        if (!has_failures) {
            // With no failures the pending paths equal paths in the same order, so the results
            // replace the placeholders directly. clear also drops any entries status_list held
            // before this call.
            status_list.clear();
            for (int j = 0; j < status_list_temp.size(); ++j) {
                status_list.add(status_list_temp.get(j));
            }
        }
        else {
            // Keep the failed entries in place and fill in the results of the processed paths
            for (int j = 0; j < paths.size(); ++j) {
                boolean node_name = false;
                int str = -1;
                final String file_path = String.valueOf(paths.get(j));
                // The scan does not stop at a match, so if several results share a path (compared
                // ignoring case), the last one wins. An index with no matching result keeps
                // whatever status it already holds.
                for (int k = 0; k < status_list_temp.size(); ++k) {
                    if (((UploadStatus) status_list_temp.get(k)).path.compareToIgnoreCase(file_path) == 0) {
                        node_name = true;
                        str = k;
                    }
                }
                if (node_name) {
                    status_list.set(j, status_list_temp.get(str));
                }
            }
        }
        return result;
    }
    
    /**
     * Follows the same steps as syncCacheEntries, with the same return codes and status_list
     * handling, and differs only in the final call to syncEntriesFiltered, which also receives
     * max_info_trials.
     */
    public int syncCacheEntriesFiltered(final StringList paths, final StringList paired_paths, final int max_concurrent_files, final int max_concurrent_requests, final int timeout, final int buffer_size, final boolean full_info, final int max_info_trials, final PrimitiveHolder version, final PrimitiveHolder ext_info, final FilteredListY status_list) {
        assert paths != null;
        assert paired_paths != null;
        assert version != null;
        assert ext_info != null;
        assert status_list != null;
        assert paths.size() == paired_paths.size();
        if (paths.size() < 0) {
            assert false;
            return 0;
        }
        if (paths.size() == 0) {
            return 0;
        }
        for (int i = 0; i < paths.size(); ++i) {
            final UploadStatus status = new UploadStatus();
            status_list.add(status);
        }
        boolean needs_refresh = false;
        for (int i = 0; i < paths.size(); ++i) {
            // Entries already cached with a known id and a state other than 1 need no refresh
            if (this.directoryCache.hasFileAt(String.valueOf(paths.get(i))) && 0L != this.directoryCache.getFileInfo(String.valueOf(paths.get(i))).fileId && this.directoryCache.getFileInfo(String.valueOf(paths.get(i))).state != 1) {
                continue;
            }
            needs_refresh = true;
            final PrimitiveHolder node_path = new PrimitiveHolder();
            final PrimitiveHolder file_name = new PrimitiveHolder();
            this.splitPath(String.valueOf(paths.get(i)), node_path, file_name);
            this.ensureParentCached(node_path.getStringValue(), this.directoryCache);
            if (!this.directoryCache.hasFile(node_path.getStringValue(), file_name.getStringValue())) {
                this.directoryCache.createFile(node_path.getStringValue(), file_name.getStringValue());
            }
        }
        boolean has_failures = false;
        final StringList pending_paths = new StringList();
        final StringList kv_list = new StringList();
        final LongList callback_fn = new LongList();
        if (needs_refresh) {
            final DownloadStatusList download_status = new DownloadStatusList();
            for (int j = 0; j < paths.size(); ++j) {
                final DownloadStatus entry = new DownloadStatus();
                entry.path = String.valueOf(paths.get(j));
                entry.hasError = false;
                download_status.add(entry);
            }
            final int check_function_result = super.fetchStatuses(download_status, version, ext_info);
            if (check_function_result != 0) {
                return check_function_result;
            }
            for (int j = 0; j < download_status.size(); ++j) {
                if (((DownloadStatus) download_status.get(j)).errorCode != 0) {
                    final UploadStatus error_status = new UploadStatus();
                    error_status.hasError = true;
                    error_status.errorCode = ((DownloadStatus) download_status.get(j)).errorCode;
                    error_status.path = ((DownloadStatus) download_status.get(j)).path;
                    error_status.detail = ((DownloadStatus) download_status.get(j)).detail;
                    error_status.fileId = ((DownloadStatus) download_status.get(j)).fileId;
                    status_list.set(j, error_status);
                    has_failures = true;
                }
                else {
                    pending_paths.add(paths.get(j));
                    kv_list.add(paired_paths.get(j));
                    final DownloadStatus entry = (DownloadStatus) download_status.get(j);
                    assert 0L != entry.fileId;
                    callback_fn.add(new Long(entry.fileId));
                    final FileEntry js_str = this.directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                    js_str.fileId = entry.fileId;
                    this.directoryCache.setFileInfoAt(String.valueOf(paths.get(j)), js_str);
                }
            }
        }
        else {
            for (int j = 0; j < paths.size(); ++j) {
                pending_paths.add(paths.get(j));
                kv_list.add(paired_paths.get(j));
                final FileEntry js_str2 = this.directoryCache.getFileInfo(String.valueOf(paths.get(j)));
                callback_fn.add(new Long(js_str2.fileId));
                assert 0L != js_str2.fileId;
            }
        }
        final FilteredListY status_list_temp = new FilteredListY();
        // The argument order differs from syncEntries: the concurrency, timeout and buffer limits
        // come before full_info, followed by max_info_trials.
        final int result = super.syncEntriesFiltered(pending_paths, callback_fn, kv_list, max_concurrent_files, max_concurrent_requests, timeout, buffer_size, full_info, max_info_trials, version, ext_info, status_list_temp);
        if (result != 0) {
            return result;
        }
        if (!has_failures) {
            status_list.clear();
            for (int j = 0; j < status_list_temp.size(); ++j) {
                status_list.add(status_list_temp.get(j));
            }
        }
        else {
            // Keep the failed entries in place and fill in the results of the processed paths
            for (int j = 0; j < paths.size(); ++j) {
                // node_name records whether a result was found for this path and str holds its
                // index in status_list_temp; both are reset for each path.
                boolean node_name = false;
                int str = -1;
                final String file_path = String.valueOf(paths.get(j));
                for (int k = 0; k < status_list_temp.size(); ++k) {
                    if (((UploadStatus) status_list_temp.get(k)).path.compareToIgnoreCase(file_path) == 0) {
                        node_name = true;
                        str = k;
                    }
                }
                if (node_name) {
                    status_list.set(j, status_list_temp.get(str));
                }
            }
        }
        return result;
    }
    
    /**
     * A raw HashMap subclass that stores String keys and values through three small helpers.
     */
    private class StringMap extends HashMap
    {
        StringMap() {
        }
        
        void removeEntry(final String key) {
            super.remove(key);
        }
        
        /**
         * The cast throws ClassCastException if a non-String value was stored, and a missing key
         * returns null, as HashMap.get does.
         */
        String getValue(final String key) {
            return (String)super.get(key);
        }
        
        /**
         * Replaces any earlier value stored under the same key.
         */
        public void store(final String key, final String value) {
            super.put(key, value);
        }
    }
}
