/*
 * Downloads a list of versioned file entries from the server into local working paths and reports
 * progress as it goes. getFiles sorts the entries by name, checks count and size limits, and can
 * apply revisions for entries whose comment matches userName2. It then inspects each local path to
 * decide whether to skip it, three-way merge it, create its folder or queue it for transfer.
 * Queued items go to getFilesFromServer in one call or in batches of batchSize. Per-item results
 * are copied back into the entries and mapped to their original list positions through IndexMap.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.FolderCache;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.operate.FileItemList;
import com.talreren.sourcehero.common.operate.GetLimits;
import com.talreren.sourcehero.common.operate.SyncSettings;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner {
    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";

    private FolderCache folderCache;
    /**
     * Matched through containsItem against each entry's comment; a match decides revision
     * handling, the changed test before a merge, and the last argument to applyFlags.
     */
    private String userName2;
    /**
     * Static, so one value is shared by every instance; lists longer than this are sent to
     * getFilesFromServer in several calls.
     */
    private static int batchSize;
    /**
     * A zero maxFileCount or maxTotalSizeMb means that limit is not checked in getFiles.
     */
    private GetLimits limits = new GetLimits();
    private static final int BASE_ERROR_CODE = 30029;

    /**
     * Per-file state carried through getFiles. Its fields are copied into SyncSettings for the
     * transfer, and errorCode and errorMessage are filled back in from the transfer results.
     */
    private class FileEntry {
        String name;
        String localPath;
        long size;
        long version;
        long localRevision;
        long modifiedTime;
        int flags;
        String comment;
        Calendar createdDate;
        Calendar modifiedDate;
        boolean changed;
        byte digest[];
        int errorCode;
        String errorMessage;

        /**
         * Strings start empty and digest starts as a 16-byte array. The two Calendar fields stay
         * null until set elsewhere.
         */
        FileEntry() {
            name = "";
            localPath = "";
            size = 0L;
            version = 0L;
            digest = new byte[16];
            errorCode = 0;
            errorMessage = "";
            comment = "";
        }
    }
    
    /**
     * A raw ArrayList that also serves as its own Comparator, so Collections.sort(list, list)
     * orders entries by name without regard to case.
     */
    private class FileEntryList extends ArrayList implements Comparator {
        /**
         * Because the add and set overrides reject null, the null branches only matter for lists
         * filled some other way; two nulls compare as -1.
         */
        public int compare(Object obj, Object obj1) {
            if(obj == null)
                return -1;
            if(obj1 == null)
                return 1;
            else
                return ((FileEntry)obj).name.compareToIgnoreCase(((FileEntry)obj1).name);
        }

        @Override
        public void add(int i, Object obj) {
            if(!(obj instanceof FileEntry))
                return;
            else
                super.add(i, obj);
        }

        @Override
        public boolean add(Object obj) {
            if(!(obj instanceof FileEntry))
                return false;
            else
                return super.add(obj);
        }

        @Override
        public Object set(int i, Object obj) {
            if(!(obj instanceof FileEntry))
                return null;
            else
                return (FileEntry)super.set(i, obj);
        }

        FileEntryList() {
        }
    }
    
    /**
     * Maps a position in a filtered sublist to the position of the same entry in the full
     * FileEntryList, both stored as Integer keys and values.
     */
    private class IndexMap extends HashMap {
        void removeIndex(Integer integer) {
            super.remove(integer);
        }

        Integer getIndex(Integer integer) {
            return (Integer)super.get(integer);
        }

        public void putIndex(Integer i, Integer j) {
            super.put(i, j);
        }

        IndexMap() {
        }
    }
    
    /**
     * Returns 0 on success or an error code: 30031 for too many files, 30032 for too much total
     * size, 30016 when canceled, 30007 when a folder cannot be created, or a code from
     * getFileStatus, applyRevisions or the server calls. Progress is split over start..end as 0-5%
     * for sorting and checks, 5-15% for the local scan, 15% up to end-10 for the transfer, and the
     * last 10 units for post-processing. For example, start=0 and end=1000 give 0-50, 50-150,
     * 150-990 and 990-1000.
     */
    private int getFiles(FileEntryList fileEntryList, boolean withBackup, boolean readOnly, boolean prompt, int timeMode, int target, int autoAction, int encryption, ConfigStrings dict, PrimitiveHolder resultValue, PrimitiveHolder replacements, int start, int end) {
        assert fileEntryList != null && resultValue != null && replacements != null;
        setProgressRange(start, end);
        int size;
        // An empty list returns 0 at once. In that case no progress is reported and replacements
        // is not touched.
        if((size = fileEntryList.size()) == 0)
            return 0;
        if(limits.maxFileCount != 0 && fileEntryList.size() > limits.maxFileCount) {
            replacements.setStringValue("The total number of files to get exceeds the maximum allowed number.");
            logMessage(replacements.getStringValue(), false);
            return 30031;
        }
        // Sorting happens before any index is recorded, so every IndexMap built below refers to
        // the sorted order.
        Collections.sort(fileEntryList, fileEntryList);
        int delta = end - start;
        setProgressRange(start, start + delta * 5 / 100);
        // When readOnly is set, getFileStatus runs over the whole list first, and any nonzero
        // status aborts before the size check.
        if(readOnly) {
            int fileStatus;
            if((fileStatus = getFileStatus(fileEntryList, target)) != 0)
                return fileStatus;
        }
        if(limits.maxTotalSizeMb != 0) {
            // Sums each entry's modifiedTime and compares the total with the limit in bytes; for
            // example, maxTotalSizeMb=2 gives 2097152.
            long totalSize = 0L;
            for(int i = 0; i < fileEntryList.size(); i++)
                totalSize += ((FileEntry)fileEntryList.get(i)).modifiedTime;

            if(totalSize > limits.maxTotalSizeMb * 1024L * 1024L) {
                replacements.setStringValue("The total size of files to get exceeds the maximum allowed size.");
                logMessage(replacements.getStringValue(), false);
                return 30032;
            }
        }
        // For actions 1 and 4, the size values of error-free entries whose comment matches
        // userName2 are gathered. viewIndex records, for each gathered value, which entry of the
        // sorted list it came from.
        if(autoAction == 1 || autoAction == 4) {
            LongList view = new LongList();
            IndexMap viewIndex = new IndexMap();
            int revisionCount = 0;
            for(int i = 0; i < fileEntryList.size(); i++) {
                FileEntry fileEntry = (FileEntry)fileEntryList.get(i);
                if(fileEntry.errorCode != 0)
                    continue;
                if(containsItem(fileEntry.comment, userName2)) {
                    view.add(new Long(fileEntry.size));
                    viewIndex.putIndex(new Integer(revisionCount), new Integer(i));
                    revisionCount++;
                }
            }

            // applyRevisions runs only when at least one entry matched, and a nonzero result
            // aborts the whole get.
            if(view.size() > 0) {
                int applyRet;
                if((applyRet = applyRevisions(fileEntryList, view, viewIndex)) != 0)
                    return applyRet;
            }
        }
        onProgress(start + delta * 5 / 100);
        setProgressRange(start + delta * 5 / 100, start + delta * 15 / 100);
        FileItemList itemList = new FileItemList();
        FileEntryList transferredEntries = new FileEntryList();
        IndexMap transferView = new IndexMap();
        int transferCount = 0;
        // intHolder holds the action for the current file. It starts at autoAction, may be changed
        // by onFileResult, and is reset to autoAction after each file unless boolHolder is set.
        PrimitiveHolder intHolder = new PrimitiveHolder();
        intHolder.setIntValue(autoAction);
        PrimitiveHolder boolHolder = new PrimitiveHolder();
        // size was read before sorting; sorting does not change it, so the loop covers every
        // entry.
        for(int i = 0; i < size; i++) {
            FileEntry fileEntry = (FileEntry)fileEntryList.get(i);
            int errorCode = fileEntry.errorCode;
            // Entries that already carry an error are logged with their message and never queued.
            if(errorCode != 0) {
                logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : ").append(fileEntry.errorMessage).toString(), false);
                continue;
            }
            SyncSettings syncSettings = new SyncSettings();
            syncSettings.server = fileEntry.localPath;
            syncSettings.path = fileEntry.name;
            syncSettings.time = fileEntry.size;
            // A zero value in the entry's size field leaves the item disabled.
            syncSettings.enabled = syncSettings.time != 0L;
            syncSettings.size = fileEntry.version;
            syncSettings.mode = target;
            syncSettings.silent = fileEntry.changed;
            PrimitiveHolder boolHolder2 = new PrimitiveHolder();
            PrimitiveHolder boolHolder3 = new PrimitiveHolder();
            // probeFileType sets two flags for the local path. The first leads to the
            // existing-file checks, the second to the directory-name clash, and neither to
            // creating the parent folder.
            probeFileType(fileEntry.localPath, boolHolder2, boolHolder3);
            if(boolHolder2.getBooleanValue()) {
                // A local copy that already matches the wanted state only has its flags applied
                // and is not downloaded.
                if(matchesFileState(fileEntry.localPath, timeMode, fileEntry.digest, fileEntry.createdDate, fileEntry.modifiedDate, encryption, withBackup)) {
                    applyFlags(fileEntry.localPath, prompt, containsItem(fileEntry.comment, userName2));
                    continue;
                }
                // Read-only local copies skip the prompt and merge logic and fall through to be
                // queued with count left at its default.
                if(!isReadOnly(fileEntry.localPath)) {
                    boolean changed = false;
                    // The copy counts as changed only when the comment matches userName2 and the
                    // local revision is behind; for example, localRevision 3 against version 5
                    // gives true.
                    if(containsItem(fileEntry.comment, userName2) && fileEntry.localRevision < fileEntry.version) {
                        changed = true;
                    }
                    // Only action 1 asks through onFileResult. The reply, written back into
                    // intHolder, picks cancel (0), skip (3), merge (4) or another action.
                    if(intHolder.getIntValue() == 1)
                        onFileResult(intHolder, boolHolder, changed, (new StringBuffer("Your working folder contains a writable and modified copy of ")).append(fileEntry.localPath).toString());
                    if(intHolder.getIntValue() == 0) {
                        logMessage("Canceled", false);
                        return 30016;
                    }
                    if(intHolder.getIntValue() == 3) {
                        if(boolHolder.getBooleanValue()) {
                            continue;
                        } else {
                            intHolder.setIntValue(autoAction);
                            continue;
                        }
                    }
                    // The merge fetches the server version and the local revision into two temp
                    // files, then merges them into the working file.
                    if(intHolder.getIntValue() == 4) {
                        if(changed) {
                            PrimitiveHolder tempFile = new PrimitiveHolder();
                            int ret;
                            // A temp path that cannot be created logs the message and skips this
                            // file only, so the loop goes on to the next entry.
                            if((ret = createTempPath("GetThreeWayMergeFile1", 0, i, tempFile, replacements)) != 0) {
                                logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : ").append(replacements.getStringValue()).toString(), false);
                                continue;
                            }
                            PrimitiveHolder tempFile2 = new PrimitiveHolder();
                            if((ret = createTempPath("GetThreeWayMergeFile2", 1, i, tempFile2, replacements)) != 0) {
                                logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : ").append(replacements.getStringValue()).toString(), false);
                                continue;
                            }
                            FileItemList items = new FileItemList();
                            SyncSettings baseSettings = new SyncSettings();
                            baseSettings.path = fileEntry.name;
                            baseSettings.time = fileEntry.size;
                            baseSettings.enabled = baseSettings.time != 0L;
                            baseSettings.mode = target;
                            baseSettings.server = tempFile.getStringValue();
                            // Both merge inputs are fetched with count 2 and encryption 0. The
                            // first uses the entry's version, the second its localRevision.
                            baseSettings.count = 2;
                            baseSettings.size = fileEntry.version;
                            items.add(baseSettings);
                            SyncSettings remoteSettings = new SyncSettings();
                            remoteSettings.path = fileEntry.name;
                            remoteSettings.time = fileEntry.size;
                            remoteSettings.enabled = remoteSettings.time != 0L;
                            remoteSettings.mode = target;
                            remoteSettings.server = tempFile2.getStringValue();
                            remoteSettings.count = 2;
                            remoteSettings.size = fileEntry.localRevision;
                            items.add(remoteSettings);
                            // A failed fetch stores the error on the entry, deletes both temp
                            // files and ends the whole get with ret.
                            if((ret = super.getFilesFromServer(items, 0, resultValue, replacements)) != 0 || resultValue.getBooleanValue()) {
                                fileEntry.errorCode = ret;
                                fileEntry.errorMessage = replacements.getStringValue();
                                logMessage(replacements.getStringValue(), false);
                                fileEntryList.set(i, fileEntry);
                                deleteFile(tempFile.getStringValue());
                                deleteFile(tempFile2.getStringValue());
                                return ret;
                            }
                            // The working file is made writable first, because it is the merge
                            // output.
                            setFileReadOnly(fileEntry.localPath, false);
                            String label = (new StringBuffer(String.valueOf(fileEntry.name))).append(" Version: ").append(fileEntry.version).toString();
                            // A merge failure is recorded on the entry and logged, but unlike a
                            // fetch failure it does not stop the remaining files.
                            if((ret = runThreeWayMerge(dict, tempFile2.getStringValue(), tempFile.getStringValue(), fileEntry.localPath, fileEntry.localPath, label, fileEntry.localPath, replacements)) != 0) {
                                fileEntry.errorCode = ret;
                                fileEntry.errorMessage = replacements.getStringValue();
                                logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : ").append(replacements.getStringValue()).toString(), false);
                                fileEntryList.set(i, fileEntry);
                            }
                            // Both temp files are deleted whether or not the merge succeeded.
                            deleteFile(tempFile.getStringValue());
                            deleteFile(tempFile2.getStringValue());
                            if(boolHolder.getBooleanValue()) {
                                continue;
                            } else {
                                intHolder.setIntValue(autoAction);
                                continue;
                            }
                        } else {
                            if(boolHolder.getBooleanValue()) {
                                continue;
                            } else {
                                intHolder.setIntValue(autoAction);
                                continue;
                            }
                        }
                    }
                    // Other actions on a writable copy queue it with count set to autoAction.
                    syncSettings.count = autoAction;
                    if(!boolHolder.getBooleanValue())
                        intHolder.setIntValue(autoAction);
                }
            } else if(boolHolder3.getBooleanValue()) {
                logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : A directory with the name ").append(fileEntry.localPath).append(" exists").toString(), false);
                continue;
            } else {
                PrimitiveHolder intHolder1 = new PrimitiveHolder();
                PrimitiveHolder intHolder2 = new PrimitiveHolder();
                // splitFileName puts the directory part of localPath in intHolder1. It is created
                // if absent, and any failure aborts the whole get.
                splitFileName(fileEntry.localPath, intHolder1, intHolder2);
                String directory = intHolder1.getStringValue();
                if(!ensureDirectoryExists(directory)) {
                    logMessage((new StringBuffer("Getting ")).append(fileEntry.name).append(" ... : Failed to create Folder ").append(directory).toString(), false);
                    return 30007;
                }
            }
            itemList.add(syncSettings);
            transferredEntries.add(fileEntry);
            // Remembers which sorted-list entry each queued item came from, so remapItems can
            // write results back to the right entries.
            transferView.putIndex(new Integer(transferCount), new Integer(i));
            transferCount++;
            if(boolHolder.getBooleanValue())
                continue;
            intHolder.setIntValue(autoAction);
            continue;
        }

        onProgress(start + delta * 15 / 100);
        setProgressRange(start + delta * 15 / 100, (start + delta) - 10);
        int result;
        // With nothing queued, progress jumps to end and the result is 0 with replacements set to
        // Completed.
        if(itemList.size() <= 0) {
            onProgress(start + delta);
            replacements.setStringValue("Completed");
            result = 0;
        } else {
            int ret;
            // Up to batchSize items go to the server in a single call.
            if(itemList.size() <= batchSize) {
                if((ret = super.getFilesFromServer(itemList, encryption, resultValue, replacements)) != 0 || resultValue.getBooleanValue()) {
                    logMessage(replacements.getStringValue(), false);
                    result = ret;
                } else {
                    onProgress(start + delta - 10);
                    setProgressRange(start + delta - 10, start + delta);
                    // itemList and transferredEntries were filled in step, so index i in both
                    // refers to the same file. A retries value of 0 marks success and is the only
                    // case that gets applyFlags, while setFileTime runs for every item.
                    for(int i = 0; i < itemList.size(); i++) {
                        SyncSettings syncSettings1 = (SyncSettings)itemList.get(i);
                        FileEntry tmpFileEntry = (FileEntry)transferredEntries.get(i);
                        if(syncSettings1.retries == 0)
                            applyFlags(syncSettings1.server, prompt, containsItem(tmpFileEntry.comment, userName2));
                        tmpFileEntry.errorCode = syncSettings1.retries;
                        tmpFileEntry.errorMessage = syncSettings1.label;
                        setFileTime(syncSettings1.server, syncSettings1.startDate, syncSettings1.endDate, encryption);
                        transferredEntries.set(i, tmpFileEntry);
                    }

                    remapItems(transferredEntries, fileEntryList, transferView);
                    onProgress(start + delta);
                    replacements.setStringValue("Completed");
                    result = 0;
                }
            } else {
                // Transfer in batches of batchSize items, giving each batch its share of the progress range.
                double transferRangeStep = (double)(delta * 85 / 100 - 10) / itemList.size();
                int transferRangeStart = start + delta * 15 / 100;
                int transferRangeEnd;
                int index = 0;
                FileItemList itemListCopy = new FileItemList();
                for(int i = 0; i < itemList.size(); i++) {
                    itemListCopy.add((SyncSettings)itemList.get(i));
                    // A full batch is sent at once, and any failure returns immediately without
                    // post-processing.
                    if(itemListCopy.size() == batchSize) {
                        transferRangeEnd = (int)(transferRangeStart + batchSize * transferRangeStep);
                        setProgressRange(transferRangeStart, transferRangeEnd);
                        transferRangeStart = transferRangeEnd;
                        if((ret = super.getFilesFromServer(itemListCopy, encryption, resultValue, replacements)) != 0 || resultValue.getBooleanValue()) {
                            logMessage(replacements.getStringValue(), false);
                            return ret;
                        }
                        // Writes the batch's items back into itemList, where slot
                        // index*batchSize+k holds the k-th item of batch number index. The copy
                        // list is then cleared for the next batch.
                        for(int k = 0; k < itemListCopy.size(); k++)
                            itemList.set(index * batchSize + k, itemListCopy.get(k));

                        index++;
                        itemListCopy.clear();
                    }
                }

                // The last partial batch gets whatever remains of the transfer range up to end-10.
                if(itemListCopy.size() > 0) {
                    setProgressRange(transferRangeStart, start + delta - 10);
                    if((ret = super.getFilesFromServer(itemListCopy, encryption, resultValue, replacements)) != 0 || resultValue.getBooleanValue()) {
                        logMessage(replacements.getStringValue(), false);
                        // A failure here sets result instead of returning, so post-processing and
                        // remapping are skipped and the code is returned at the end.
                        result = ret;
                    } else {
                        for(int k = 0; k < itemListCopy.size(); k++)
                            itemList.set(index * batchSize + k, itemListCopy.get(k));

                        onProgress(start + delta - 10);
                        setProgressRange(start + delta - 10, start + delta);
                        for(int i = 0; i < itemList.size(); i++) {
                            SyncSettings syncSettings1 = (SyncSettings)itemList.get(i);
                            FileEntry tmpFileEntry = (FileEntry)transferredEntries.get(i);
                            if(syncSettings1.retries == 0)
                                applyFlags(syncSettings1.server, prompt, containsItem(tmpFileEntry.comment, userName2));
                            tmpFileEntry.errorCode = syncSettings1.retries;
                            tmpFileEntry.errorMessage = syncSettings1.label;
                            setFileTime(syncSettings1.server, syncSettings1.startDate, syncSettings1.endDate, encryption);
                            transferredEntries.set(i, tmpFileEntry);
                        }

                        remapItems(transferredEntries, fileEntryList, transferView);
                        onProgress(start + delta);
                        replacements.setStringValue("Completed");
                        result = 0;
                    }
                } else {
                    onProgress(start + delta - 10);
                    setProgressRange(start + delta - 10, start + delta);
                    for(int i = 0; i < itemList.size(); i++) {
                        SyncSettings syncSettings1 = (SyncSettings)itemList.get(i);
                        FileEntry tmpFileEntry = (FileEntry)transferredEntries.get(i);
                        if(syncSettings1.retries == 0)
                            applyFlags(syncSettings1.server, prompt, containsItem(tmpFileEntry.comment, userName2));
                        tmpFileEntry.errorCode = syncSettings1.retries;
                        tmpFileEntry.errorMessage = syncSettings1.label;
                        setFileTime(syncSettings1.server, syncSettings1.startDate, syncSettings1.endDate, encryption);
                        transferredEntries.set(i, tmpFileEntry);
                    }

                    // Copies the updated entries back into fileEntryList through transferView,
                    // then marks the get Completed.
                    remapItems(transferredEntries, fileEntryList, transferView);
                    onProgress(start + delta);
                    replacements.setStringValue("Completed");
                    result = 0;
                }
            }
        }
        return result;
    }
}
