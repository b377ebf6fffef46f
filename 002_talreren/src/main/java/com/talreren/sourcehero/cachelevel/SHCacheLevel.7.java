/*
 * Resolves upload statuses for lists of paths by combining base-class status queries with a
 * per-instance DirectoryCache of directory and file entries. Both public methods first append one
 * placeholder UploadStatus per path to the caller's output list. They then ask queryStatuses which
 * paths already report nonzero progress. Those paths keep the queried status, and the rest go to a
 * second base-class call, querySizedItems or submitRequests. Results from that call are written
 * into the output list and into the cache's bytesSent fields, creating parent directories and file
 * entries when they are absent.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.operate.EntryRequest;
import com.talreren.sourcehero.common.operate.SortedEntryList;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {

    /**
     * Read once from the class's desired assertion status; when assertions are enabled the null
     * and size guards below throw AssertionError, and when disabled some of those branches return
     * a code instead or are skipped.
     */
    private static final boolean $assertionsDisabled = (!SHCacheLevel.class.desiredAssertionStatus());
    /**
     * Shared by both methods: they create missing entries here and overwrite their bytesSent with
     * queried values, so what one call stores is visible to later calls on the same object.
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    /**
     * Raw HashMap with String-keyed helpers; getValue casts the stored value to String, so a
     * non-String value put in through inherited HashMap methods makes it throw ClassCastException.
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


    /**
     * Appends one status per entry of list to result and returns 0 or the first nonzero code from
     * a base-class query. Paths with nonzero progress from queryStatuses are copied into their
     * slot, and the others are passed with their bytesSent to querySizedItems. Slots are addressed
     * from index 0, so result is expected to be empty on entry.
     */
    public int resolveEntries2(StringList list, PrimitiveHolder version, PrimitiveHolder sessionId, UploadStatusList result) {
        try {
            if (!$assertionsDisabled && list == null) {
                throw new AssertionError();
            } else if (!$assertionsDisabled && version == null) {
                throw new AssertionError();
            } else if (!$assertionsDisabled && sessionId == null) {
                throw new AssertionError();
            } else if (!$assertionsDisabled && result == null) {
                throw new AssertionError();
            } else if (list.size() < 0) {
                if ($assertionsDisabled) {
                    return 0;
                }
                throw new AssertionError();
            } else if (list.size() == 0) {
                // An empty list returns 0 without touching result or the cache.
                return 0;
            } else {
                // Placeholders give result one slot per path, so the later set(j, ...) calls line
                // up with list.get(j).
                for (int o_count = 0; o_count < list.size(); o_count++) {
                    result.add(new UploadStatus());
                }
                // Set when any path already reports progress; it chooses between replacing result
                // wholesale and patching it by index.
                boolean isSized = false;
                DownloadStatusList statusList = new DownloadStatusList();
                StringList sizePath = new StringList();
                LongList sizeList = new LongList();
                for (int i = 0; i < list.size(); i++) {
                    DownloadStatus dstatus = new DownloadStatus();
                    dstatus.path = String.valueOf(list.get(i));
                    // Every status is queried with active true here, whereas resolveSizedEntries
                    // sends false.
                    dstatus.active = true;
                    statusList.add(dstatus);
                }
                int ret_res = super.queryStatuses(statusList, version, sessionId);
                // A failing query returns its code at once, leaving result holding only the
                // placeholders.
                if (ret_res != 0) {
                    return ret_res;
                }
                int j = 0;
                while (j < statusList.size()) {
                    // For paths [a, b, c] with progress [0, 40, 0], b is copied into result[1] and
                    // isSized is set, while a and c go to sizePath with their bytesSent in
                    // sizeList, keeping those two lists aligned.
                    if (((DownloadStatus) statusList.get(j)).progress != 0) {
                        UploadStatus v_status = new UploadStatus();
                        v_status.active = true;
                        v_status.progress = ((DownloadStatus) statusList.get(j)).progress;
                        v_status.path = ((DownloadStatus) statusList.get(j)).path;
                        v_status.state = ((DownloadStatus) statusList.get(j)).state;
                        v_status.bytesSent = ((DownloadStatus) statusList.get(j)).bytesSent;
                        result.set(j, v_status);
                        isSized = true;
                    } else {
                        sizePath.add(list.get(j));
                        long fileSize = ((DownloadStatus) statusList.get(j)).bytesSent;
                        // With assertions enabled, a path without progress must have a nonzero
                        // bytesSent or AssertionError is thrown; with them disabled the value is
                        // added as it is.
                        if ($assertionsDisabled || 0 != fileSize) {
                            sizeList.add(new Long(fileSize));
                        } else {
                            throw new AssertionError();
                        }
                    }
                    j++;
                }
                UploadStatusList itemStatusList = new UploadStatusList();
                // Only the paths without progress are sent here; the statuses read back from
                // itemStatusList are later matched to list by path, not by position.
                ret_res = super.querySizedItems(sizePath, sizeList, version, sessionId, itemStatusList);
                if (ret_res != 0) {
                    return ret_res;
                }
                // When no path had progress, result is replaced by itemStatusList in that list's
                // order and length, which need not match list.
                if (!isSized) {
                    result.clear();
                    int j2 = 0;
                    while (j2 < itemStatusList.size()) {
                        UploadStatus newstatus = (UploadStatus) itemStatusList.get(j2);
                        result.add(newstatus);
                        // An inactive status is handled as a directory whose cached bytesSent is
                        // updated; an active one is handled as a file inside its parent directory.
                        if (!newstatus.active) {
                            if (!this.directoryCache.directoryExists(newstatus.path)) {
                                ensureParentCached(newstatus.path, this.directoryCache);
                            }
                            DirEntry dentry = this.directoryCache.getDirInfo(newstatus.path);
                            dentry.bytesSent = newstatus.bytesSent;
                            this.directoryCache.setDirectoryInfo(newstatus.path, dentry);
                        } else {
                            PrimitiveHolder parentHolder = new PrimitiveHolder();
                            PrimitiveHolder releaseNameHolder = new PrimitiveHolder();
                            // The parent and name from splitPath are used as the cache directory
                            // and file, which are created when absent so getFileInfo below has an
                            // entry to read.
                            splitPath(newstatus.path, parentHolder, releaseNameHolder);
                            if (!this.directoryCache.directoryExists(parentHolder.getStringValue())) {
                                ensureParentCached(parentHolder.getStringValue(), this.directoryCache);
                            }
                            if (!this.directoryCache.hasFile(parentHolder.getStringValue(), releaseNameHolder.getStringValue())) {
                                this.directoryCache.createFile(parentHolder.getStringValue(), releaseNameHolder.getStringValue());
                            }
                            // The entry is read, given the new bytesSent and stored back through
                            // setFileInfoAt.
                            FileEntry fentry = this.directoryCache.getFileInfo(newstatus.path);
                            fentry.bytesSent = newstatus.bytesSent;
                            this.directoryCache.setFileInfoAt(newstatus.path, fentry);
                        }
                        j2++;
                    }
                    return ret_res;
                }
                // Mixed case: for each requested path, every itemStatusList entry with the same
                // path ignoring case updates the cache, and the last such entry replaces that
                // path's slot in result. A path with no match keeps whatever result already holds
                // at its index.
                int ircount = 0;
                while (ircount < list.size()) {
                    boolean exists2 = false;
                    int foundPos = -1;
                    String current_path2 = String.valueOf(list.get(ircount));
                    int j3 = 0;
                    while (j3 < itemStatusList.size()) {
                        UploadStatus newItems = (UploadStatus) itemStatusList.get(j3);
                        if (newItems.path.compareToIgnoreCase(current_path2) == 0) {
                            exists2 = true;
                            foundPos = j3;
                            if (newItems.active) {
                                PrimitiveHolder parentHolder2 = new PrimitiveHolder();
                                PrimitiveHolder releaseNameHolder2 = new PrimitiveHolder();
                                splitPath(newItems.path, parentHolder2, releaseNameHolder2);
                                if (!this.directoryCache.directoryExists(parentHolder2.getStringValue())) {
                                    ensureParentCached(parentHolder2.getStringValue(), this.directoryCache);
                                }
                                if (!this.directoryCache.hasFile(parentHolder2.getStringValue(), releaseNameHolder2.getStringValue())) {
                                    this.directoryCache.createFile(parentHolder2.getStringValue(), releaseNameHolder2.getStringValue());
                                }
                                FileEntry fentry2 = this.directoryCache.getFileInfo(newItems.path);
                                fentry2.bytesSent = newItems.bytesSent;
                                this.directoryCache.setFileInfoAt(newItems.path, fentry2);
                            } else {
                                if (!this.directoryCache.directoryExists(newItems.path)) {
                                    ensureParentCached(newItems.path, this.directoryCache);
                                }
                                DirEntry dentry2 = this.directoryCache.getDirInfo(newItems.path);
                                dentry2.bytesSent = newItems.bytesSent;
                                this.directoryCache.setDirectoryInfo(newItems.path, dentry2);
                            }
                        }
                        j3++;
                    }
                    if (exists2) {
                        result.set(ircount, itemStatusList.get(foundPos));
                    }
                    ircount++;
                }
                // Reaching here ret_res is 0, because nonzero codes were returned earlier.
                return ret_res;
            }
        } catch (Throwable thrown) {
            // Any Throwable, AssertionError included, is passed to rethrow$ and whatever it
            // returns is thrown.
            throw rethrow$(thrown);
        }
    }

    /**
     * Submits sized requests for vpaths, where lsize[i] is the size for vpaths.get(i), and appends
     * one status per path to items. Returns 0, 1 for a length mismatch with assertions disabled,
     * or the first nonzero code from queryStatuses or submitRequests. The status query is skipped
     * only when every path already has a cached file with nonzero bytesSent and a state other than
     * 1.
     */
    public int resolveSizedEntries(StringList vpaths, long[] lsize, String lreleaseName, String token, PrimitiveHolder ote_object_oid, PrimitiveHolder ote_ote_oid, UploadStatusList items) {
        try {
            if (!$assertionsDisabled && ote_object_oid == null) {
                throw new AssertionError();
            } else if (!$assertionsDisabled && ote_ote_oid == null) {
                throw new AssertionError();
            } else if (vpaths.size() >= 0) {
                if (vpaths.size() == 0) {
                    return 0;
                }
                // lsize is indexed by each path's position; with 3 paths and 2 sizes the method
                // returns 1, or throws AssertionError when assertions are enabled, before items is
                // touched.
                if (vpaths.size() != lsize.length) {
                    if ($assertionsDisabled) {
                        return 1;
                    }
                    throw new AssertionError();
                }
                // As in resolveEntries2, placeholders give items one slot per path so items.set(i,
                // ...) lines up with vpaths.
                for (int o_count = 0; o_count < vpaths.size(); o_count++) {
                    items.add(new UploadStatus());
                }
                boolean isSized = false;
                // Set once any entry is missing from the cache, has no size yet, or is in state 1.
                boolean needsStatus = false;
                int item_countr = 0;
                while (item_countr < vpaths.size()) {
                    // The || chain short-circuits, so getFileInfo is only reached for paths
                    // hasFileAt found. Any path failing the check gets its parent and file entry
                    // created, so the getFileInfo calls further down have an entry.
                    if (!this.directoryCache.hasFileAt(String.valueOf(vpaths.get(item_countr))) || 0 == this.directoryCache.getFileInfo(String.valueOf(vpaths.get(item_countr))).bytesSent || this.directoryCache.getFileInfo(String.valueOf(vpaths.get(item_countr))).state == 1) {
                        needsStatus = true;
                        PrimitiveHolder parentHolder = new PrimitiveHolder();
                        PrimitiveHolder releaseNameHolder = new PrimitiveHolder();
                        splitPath(String.valueOf(vpaths.get(item_countr)), parentHolder, releaseNameHolder);
                        if (!this.directoryCache.directoryExists(parentHolder.getStringValue())) {
                            ensureParentCached(parentHolder.getStringValue(), this.directoryCache);
                        }
                        if (!this.directoryCache.hasFile(parentHolder.getStringValue(), releaseNameHolder.getStringValue())) {
                            this.directoryCache.createFile(parentHolder.getStringValue(), releaseNameHolder.getStringValue());
                        }
                    }
                    item_countr++;
                }
                // Collects one EntryRequest per submitted path, each carrying its own path's size
                // from lsize.
                SortedEntryList req = new SortedEntryList();
                if (needsStatus) {
                    DownloadStatusList statusList = new DownloadStatusList();
                    int j = 0;
                    while (j < vpaths.size()) {
                        DownloadStatus singStatus = new DownloadStatus();
                        singStatus.path = String.valueOf(vpaths.get(j));
                        // Status queries here are sent with active false.
                        singStatus.active = false;
                        statusList.add(singStatus);
                        j++;
                    }
                    int res = super.queryStatuses(statusList, ote_object_oid, ote_ote_oid);
                    // On failure the code is returned with items holding only placeholders, while
                    // file entries created above remain in the cache.
                    if (res != 0) {
                        return res;
                    }
                    int i = 0;
                    while (i < statusList.size()) {
                        // Paths with progress go straight into items at their index and are not
                        // submitted; all others become requests.
                        if (((DownloadStatus) statusList.get(i)).progress != 0) {
                            UploadStatus v_status = new UploadStatus();
                            v_status.active = true;
                            v_status.progress = ((DownloadStatus) statusList.get(i)).progress;
                            v_status.path = ((DownloadStatus) statusList.get(i)).path;
                            v_status.state = ((DownloadStatus) statusList.get(i)).state;
                            v_status.bytesSent = ((DownloadStatus) statusList.get(i)).bytesSent;
                            items.set(i, v_status);
                            isSized = true;
                        } else {
                            EntryRequest newReq = new EntryRequest();
                            newReq.bytesSent = ((DownloadStatus) statusList.get(i)).bytesSent;
                            newReq.path = ((DownloadStatus) statusList.get(i)).path;
                            newReq.active = true;
                            newReq.size = lsize[i];
                            req.add(newReq);
                            // With assertions enabled a zero bytesSent throws. Otherwise the
                            // queried bytesSent is stored in the file entry, so a later call may
                            // find this path already cached.
                            if ($assertionsDisabled || 0 != newReq.bytesSent) {
                                FileEntry i_fEntry = this.directoryCache.getFileInfo(String.valueOf(vpaths.get(i)));
                                i_fEntry.bytesSent = newReq.bytesSent;
                                this.directoryCache.setFileInfoAt(String.valueOf(vpaths.get(i)), i_fEntry);
                            } else {
                                throw new AssertionError();
                            }
                        }
                        i++;
                    }
                } else {
                    // Cached branch: no status query is made, every path is requested with its
                    // cached bytesSent, and isSized stays false.
                    for (int k = 0; k < vpaths.size(); k++) {
                        EntryRequest cachedReq = new EntryRequest();
                        FileEntry k_fEntry = this.directoryCache.getFileInfo(String.valueOf(vpaths.get(k)));
                        cachedReq.bytesSent = k_fEntry.bytesSent;
                        cachedReq.path = String.valueOf(vpaths.get(k));
                        cachedReq.active = true;
                        cachedReq.size = lsize[k];
                        req.add(cachedReq);
                        if (!$assertionsDisabled && 0 == k_fEntry.bytesSent) {
                            throw new AssertionError();
                        }
                    }
                }
                // On a nonzero code, items is left as built so far and the code is returned.
                int ret_res = super.submitRequests(req, lreleaseName, token, ote_object_oid, ote_ote_oid);
                if (ret_res == 0) {
                    // Each path's slot is overwritten by every request with the same path ignoring
                    // case. In-progress paths match no request and keep their queried status,
                    // while submitted paths take the request's fields as they stand after
                    // submitRequests.
                    if (isSized) {
                        int ircount = 0;
                        while (ircount < vpaths.size()) {
                            String current_path = String.valueOf(vpaths.get(ircount));
                            int j2 = 0;
                            while (j2 < req.size()) {
                                EntryRequest current_req = (EntryRequest) req.get(j2);
                                if (current_req.path.compareToIgnoreCase(current_path) == 0) {
                                    UploadStatus v_status2 = new UploadStatus();
                                    v_status2.active = true;
                                    v_status2.progress = current_req.progress;
                                    v_status2.path = current_req.path;
                                    v_status2.state = current_req.state;
                                    v_status2.bytesSent = current_req.bytesSent;
                                    items.set(ircount, v_status2);
                                }
                                j2++;
                            }
                            ircount++;
                        }
                    } else {
                        // Otherwise items is rebuilt from req in req's iteration order, so the
                        // final length equals the number of requests.
                        items.clear();
                        int j3 = 0;
                        while (j3 < req.size()) {
                            EntryRequest newReq_2 = (EntryRequest) req.get(j3);
                            UploadStatus v_status3 = new UploadStatus();
                            v_status3.active = true;
                            v_status3.progress = newReq_2.progress;
                            v_status3.path = newReq_2.path;
                            v_status3.state = newReq_2.state;
                            v_status3.bytesSent = newReq_2.bytesSent;
                            items.add(v_status3);
                            j3++;
                        }
                    }
                }
                return ret_res;
            } else if ($assertionsDisabled) {
                return 0;
            } else {
                throw new AssertionError();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
