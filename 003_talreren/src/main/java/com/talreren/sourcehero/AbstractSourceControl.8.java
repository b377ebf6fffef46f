package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfo;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ItemRecord;
import com.talreren.sourcehero.common.operate.LogEntry;
import com.talreren.sourcehero.common.operate.LogEntryList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.SettingsRecord;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.lowlevel.SocketClient;

import java.io.File;
import java.util.Calendar;

public abstract class AbstractSourceControl extends SocketClient {

    static final boolean ASSERTIONS_ENABLED2;

    static {
        // Holds true when assertions are disabled for this class. Each guard written as
        // "ASSERTIONS_ENABLED2 || check" or "!ASSERTIONS_ENABLED2 && ..." therefore throws
        // AssertionError only when assertions are enabled.
        ASSERTIONS_ENABLED2 = !AbstractSourceControl.class.desiredAssertionStatus();
    }

    static Class cachedClass;

    /**
     * Undoes a check out of the project at srcPath and returns 0 on success or the first non-zero
     * status. On return, errorList holds one result per file that was processed.
     */
    public int undoCheckOut( final String srcPath, long time, boolean byId,
                             final String destPath, boolean excludeSubs,
                             boolean respectPinned, int exclusive1, int exclusive2,
                             int exclusive3, int exclusive4, boolean restore1, int maxSecs,
                             final ValueHolder cancelled, ValueHolder errorMesage,
                             final TaskInfoList errorList ) {
        super.ping();
        super.disconnect();
        // With assertions enabled, cancelled, errorMesage and errorList must all be non-null, or
        // an AssertionError is thrown before any work starts.
        if(ASSERTIONS_ENABLED2 || cancelled != null && errorMesage != null && errorList != null) {
            errorList.clear();
            showMessage("Undoing check out project...", true);
            // The completion message is shown only for a zero status. For any other status,
            // errorMessage and errorList carry the details.
            int r = doUndoCheckOut( srcPath, time, byId, destPath, excludeSubs,
                                    respectPinned, exclusive1, exclusive2, exclusive3, exclusive4,
                                    restore1, maxSecs, cancelled, errorMesage, errorList );
            if(r == 0)
                showMessage("Undo check out project completed", true);
            return r;
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Resolves the project's time, queries its file list, loads it into directoryCache, then
     * undoes the check out of every collected file. Returns 30002 when the project does not exist
     * or is deleted.
     */
    private int doUndoCheckOut( String srcPath, long time, boolean byId,
                                String destPath, boolean excludeSubs, boolean makeWriteable,
                                int exclusive1, int exclusive2, int exclusive3, int exclusive4,
                                boolean restore1, int maxSecs, ValueHolder cancelled,
                                ValueHolder errorMessage, final TaskInfoList errorList ) {
        if(ASSERTIONS_ENABLED2 || cancelled != null && errorMessage != null && errorList != null) {
            setProgressRange(0, 100);
            SessionRecordList history = new SessionRecordList();
            ValueHolder exists = new ValueHolder();
            final ValueHolder isDeleted = new ValueHolder();
            // Subprojects are included only when excludeSubs is false. The same flag is passed to
            // both qrsQueryFileList and getProject so that they agree on scope.
            final boolean pinnedOnly = !excludeSubs;
            // When byId is false, the time passed in is ignored and replaced by the item's time
            // from getItemInfo. With assertions enabled, a zero result is rejected.
            if(!byId) {
                ValueHolder sourceTime = new ValueHolder();
                int itemResult = getItemInfo(srcPath, sourceTime, errorMessage);
                if(itemResult != 0)
                    return itemResult;
                time = sourceTime.getLongValue();
                if(!ASSERTIONS_ENABLED2 && time == 0L)
                    throw new AssertionError();
            }
            int result = qrsQueryFileList(srcPath, time, pinnedOnly, excludeSubs, true, history, exists, isDeleted, cancelled, errorMessage);
            if(result != 0) {
                showMessage(errorMessage.getStringValue(), false);
                return result;
            }
            // A project that exists but is marked deleted is treated the same as a missing one.
            if(exists.getBooleanValue() && !isDeleted.getBooleanValue()) {
                int projectResult = getProject( ((SessionRecordList) (history)), srcPath, pinnedOnly, false, directoryCache, errorMessage);
                if(projectResult != 0) {
                    showMessage(errorMessage.getStringValue(), false);
                    return projectResult;
                }
                FileEntryList fileList = new FileEntryList(this, null);
                collectFiles(srcPath, destPath, excludeSubs, makeWriteable, false, false, directoryCache, fileList);
                int undoResult = undoCheckOutFileList(fileList, byId, false, exclusive1, exclusive2, exclusive3, exclusive4, restore1, maxSecs, cancelled, errorMessage);
                // Per-file results are copied into errorList whatever undoResult is, so partial
                // failures are still reported.
                fileListToResultList(fileList, errorList);
                return undoResult;
            }
            showMessage("Project not found", false);
            return 30002;
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Queries the server items in the directory of the first path only. srcFileList must therefore
     * be non-empty. Matches are written to destItemList, and every other output is discarded.
     */
    private void updateItemStatus( StringList srcFileList, RoleList destItemList ) {
        ValueHolder itemName = new ValueHolder();
        ValueHolder dummyPath = new ValueHolder();
        splitPathParts((String) srcFileList.get(0), itemName, dummyPath);
        String path = itemName.getStringValue();
        // A zero time means the directory is not in the cache. The third argument then tells the
        // query that no time is given.
        long time = 0L;
        if(directoryCache.directoryExists(path))
            time = directoryCache.getDirectoryTime(path);
        ValueHolder isProject = new ValueHolder();
        ValueHolder exists = new ValueHolder();
        ValueHolder isDeleted = new ValueHolder();
        ValueHolder createdDate = new ValueHolder();
        ValueHolder modifiedDate = new ValueHolder();
        ValueHolder fileSize = new ValueHolder();
        Calendar date = Calendar.getInstance();
        ValueHolder version = new ValueHolder();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        qrsQueryFileDetails(path, time, time != 0L, isProject, exists, isDeleted, createdDate, modifiedDate, fileSize,
                            date, version, destItemList, cancelled, errorMessage);
    }

    /**
     * Asks, for each item, how to handle a name clash with an already deleted item, then submits
     * the items chosen for deletion. The mode and flag set by onDiffResult decide the outcome.
     * Mode 3 with the flag reports this and all remaining items and stops. Mode 3 without it
     * reports this item only. Mode 2 with the flag queues this and all remaining items and stops.
     * Mode 2 without it queues this item. Mode 0 stops, and anything already queued is still
     * submitted. Any other mode skips the item.
     */
    private int purgeDeletedItems( RoleList itemList, LogEntryList logEntryList,
                                   ValueHolder cancelled, ValueHolder errorMessage ) {
        int exclusive = 0;
        ValueHolder syncMode = new ValueHolder();
        final byte NO_SYNC = 2;
        // Mode 2 is the starting value until onDiffResult changes it.
        syncMode.setIntValue(NO_SYNC);
        ValueHolder syncMessage = new ValueHolder();
        syncMessage.getBooleanValue();
        RoleList deletedItemList = new RoleList();
        for(int i = 0; i < itemList.size(); i++) {
            ItemRecord itemRecord = (ItemRecord) itemList.get(i);
            String message = (new StringBuffer("An item named ")).append(itemRecord.name).append(" was already deleted from this project.\nPurge the old item and delete this one now?").toString();
            onDiffResult(((ValueHolder) (syncMode)), ((ValueHolder) (syncMessage)), message);
            if(syncMode.getIntValue() == 3 && syncMessage.getBooleanValue()) {
                for(int j = i; j < itemList.size(); j++) {
                    ItemRecord qrsItem = (ItemRecord) itemList.get(j);
                    ValueHolder dummyName = new ValueHolder();
                    ValueHolder shortName = new ValueHolder();
                    splitPathParts(qrsItem.name, dummyName, shortName);
                    String text = (new StringBuffer("Deleting item ")).append(qrsItem.name).append(": A deleted item with the same name ").append(shortName.getStringValue()).append(" exists already.").toString();
                    showMessage(text, false);
                }

                break;
            }
            if(syncMode.getIntValue() == 3 && !syncMessage.getBooleanValue()) {
                ItemRecord x = (ItemRecord) itemList.get(i);
                ValueHolder dummyName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(x.name, dummyName, shortName);
                String text = (new StringBuffer("Deleting item ")).append(x.name).append(": A deleted item with the same name ").append(shortName.getStringValue()).append(" exists already.").toString();
                showMessage(text, false);
            } else {
                if(syncMode.getIntValue() == 2 && syncMessage.getBooleanValue()) {
                    for(int j = i; j < itemList.size(); j++)
                        deletedItemList.add(itemList.get(j));

                    break;
                }
                if(syncMode.getIntValue() == 2 && !syncMessage.getBooleanValue()) {
                    deletedItemList.add(itemList.get(i));
                } else if(syncMode.getIntValue() == 0) {
                    break;
                }
            }
        }

        if(deletedItemList.size() >= 0)
            exclusive = submitItemRecords(deletedItemList, logEntryList, cancelled, errorMessage);
        return exclusive;
    }

    /**
     * Builds one SettingsRecord and one LogEntry per item, in the same order. This keeps index i
     * of logEntryList paired with index i of itemList. The caller later reads priority and note
     * from these log entries.
     */
    private int submitItemRecords( RoleList itemList, LogEntryList logEntryList,
                                   ValueHolder cancelled, ValueHolder errorMessage ) {
        SettingsRecordList recordList = new SettingsRecordList();
        for(int i = 0; i < itemList.size(); i++) {
            ItemRecord itemRecord = (ItemRecord) itemList.get(i);
            SettingsRecord record = new SettingsRecord();
            LogEntry logEntry = new LogEntry();
            record.name = itemRecord.name;
            logEntry.name = record.name;
            record.size = itemRecord.size;
            logEntry.size = record.size;
            // Zero-size items are submitted with enabled false.
            if(itemRecord.size == 0L) {
                record.enabled = false;
                logEntry.enabled = false;
            } else {
                record.enabled = true;
                logEntry.enabled = false;
            }
            recordList.add(record);
            logEntryList.add(logEntry);
        }

        int result = updateItems(recordList, cancelled, errorMessage);
        if(result != 0)
            showMessage(errorMessage.getStringValue(), false);
        return result;
    }

    /**
     * Deletes files from the server and, if local is set, from disk after confirmation. Paths
     * matching an existing server item, ignoring case, go through purgeDeletedItems first. The
     * rest are deleted directly. On return, srcFileList holds only the paths that did not match an
     * existing item.
     */
    public int deleteFiles( StringList srcFileList, LongList fileSizeList,
                            boolean excludeSubs, boolean remote, boolean local,
                            ValueHolder cancelled, ValueHolder errorMessage,
                            TaskInfoList errorList ) {
        super.ping();
        super.disconnect();
        if(!ASSERTIONS_ENABLED2 && cancelled == null)
            throw new AssertionError();
        if(!ASSERTIONS_ENABLED2 && errorMessage == null)
            throw new AssertionError();
        if(!ASSERTIONS_ENABLED2 && errorList == null)
            throw new AssertionError();
        errorList.clear();
        showMessage("Deleting files...", true);
        // fileSizeList is read by the same index as srcFileList further down, so the two lists are
        // sorted together.
        sortPairs(srcFileList, fileSizeList);
        RoleList existedItemList = new RoleList();
        updateItemStatus(srcFileList, existedItemList);
        RoleList sharedItemList = new RoleList();
        StringList unsharedFileList = new StringList();
        for(int i = 0; i < srcFileList.size(); i++) {
            int j;
            for(j = 0; j < existedItemList.size(); j++) {
                ItemRecord experiedItem = (ItemRecord) existedItemList.get(j);
                // The comparison ignores case, so a path matches an item whose name differs only
                // in letter case.
                if(((String) srcFileList.get(i)).compareToIgnoreCase(experiedItem.name) == 0) {
                    sharedItemList.add(experiedItem);
                    break;
                }
            }

            if(j >= existedItemList.size())
                unsharedFileList.add(srcFileList.get(i));
        }

        LogEntryList logEntryList = new LogEntryList();
        logEntryList.clear();
        // A non-zero status from the purge step ends the whole operation before anything else is
        // deleted.
        int exclusive = purgeDeletedItems(sharedItemList, logEntryList, cancelled, errorMessage);
        if(exclusive != 0)
            return exclusive;
        if(logEntryList.size() > 0) {
            StringList localFileList = new StringList();
            localFileList.clear();
            for(int i = 0; i < logEntryList.size(); i++) {
                LogEntry itemDeleted = new LogEntry();
                itemDeleted = (LogEntry) logEntryList.get(i);
                if(!directoryCache.containsFileByPath(itemDeleted.name)) {
                    // A path missing from the cache is fatal with assertions enabled. Otherwise it
                    // is reported and skipped.
                    if(!ASSERTIONS_ENABLED2)
                        throw new AssertionError();
                    String msg = (new StringBuffer("Deleting ")).append(itemDeleted.name).append(" ... : ").append(itemDeleted.name).append(" does not exist").toString();
                    showMessage(msg, false);
                } else {
                    ValueHolder dirName = new ValueHolder();
                    ValueHolder fileName = new ValueHolder();
                    splitPathParts(itemDeleted.name, dirName, fileName);
                    String localDir = directoryCache.resolveFilePath(dirName.getStringValue());
                    // Local directories of 260 characters or more get a 30005 entry in errorList
                    // and no local file path.
                    if(localDir.length() >= 260) {
                        String msg = (new StringBuffer("Deleting ")).append(itemDeleted.name).append(" ...: ").append("The name of the local file name \"").append(localDir).append("\" is too long").toString();
                        TaskInfo errorItem = new TaskInfo();
                        errorItem.progress = 30005;
                        errorItem.status = msg;
                        errorList.add(errorItem);
                        showMessage(msg, false);
                    } else {
                        String currentPath = itemDeleted.name;
                        ValueHolder dummyName = new ValueHolder();
                        ValueHolder shortName = new ValueHolder();
                        splitPathParts(currentPath, dummyName, shortName);
                        // A separator is added only when localDir does not already end with one,
                        // so "dir" and "dir\" both yield one separator before the name.
                        localFileList.add((new StringBuffer(String.valueOf(localDir))).append(localDir.endsWith(File.separator) ? "" : File.separator).append(shortName.getStringValue()).toString());
                    }
                }
            }

            // A failed or cancelled upload is only reported here. The loop below still copies each
            // entry's priority and note into errorList.
            if(uploadItems(logEntryList, remote, cancelled, errorMessage) != 0 || cancelled.getBooleanValue())
                showMessage(errorMessage.getStringValue(), false);
            for(int i = 0; i < logEntryList.size(); i++) {
                TaskInfo errorItem = new TaskInfo();
                LogEntry itemDeleted = (LogEntry) logEntryList.get(i);
                errorItem.progress = itemDeleted.priority;
                errorItem.status = itemDeleted.note;
                errorList.add(errorItem);
                String msg = (new StringBuffer("Deleting ")).append(itemDeleted.name).append(" ...: ").append(itemDeleted.note).toString();
                showMessage(msg, itemDeleted.priority == 0);
                // A priority of 0 marks an entry that succeeded. Only those entries have their
                // local file offered for deletion and their cache entry removed.
                if(itemDeleted.priority == 0) {
                    if(local) {
                        String currentLocalFile = (String) localFileList.get(i);
                        if(checkFileExists(currentLocalFile, errorMessage)) {
                            ValueHolder doDelete = new ValueHolder();
                            // The user is asked through importRootCertificate. The file is deleted
                            // only if doDelete comes back true.
                            importRootCertificate((new StringBuffer("Delete local file ")).append(currentLocalFile).append("?").toString(), doDelete);
                            if(doDelete.getBooleanValue())
                                deleteFile(currentLocalFile);
                        }
                    }
                    ValueHolder dummyName = new ValueHolder();
                    ValueHolder shortName = new ValueHolder();
                    splitPathParts(itemDeleted.name, dummyName, shortName);
                    if(directoryCache.containsFile(dummyName.getStringValue(), shortName.getStringValue()))
                        directoryCache.removeFile(dummyName.getStringValue(), shortName.getStringValue());
                }
            }

        }
        // The caller's list is overwritten so that it now holds only the paths not matched to an
        // existing item.
        srcFileList.clear();
        srcFileList.addAll(unsharedFileList);
        // When every path matched an existing item, the operation is finished here.
        if(srcFileList.size() == 0) {
            showMessage("Completed", true);
            return 0;
        }
        StringList localFileList = new StringList();
        LogEntryList unsharedItemList = new LogEntryList();
        localFileList.clear();
        unsharedItemList.clear();
        for(int i = 0; i < srcFileList.size(); i++) {
            if(!directoryCache.containsFileByPath((String) srcFileList.get(i))) {
                if(!ASSERTIONS_ENABLED2)
                    throw new AssertionError();
                String msg = (new StringBuffer("Deleting ")).append(srcFileList.get(i)).append(" ...: ").append(srcFileList.get(i)).append(" does not exist").toString();
                showMessage(msg, false);
            } else {
                ValueHolder dirName = new ValueHolder();
                ValueHolder fileName = new ValueHolder();
                splitPathParts((String) srcFileList.get(i), dirName, fileName);
                String localDir = directoryCache.resolveFilePath(dirName.getStringValue());
                if(localDir.length() >= 260) {
                    String msg = (new StringBuffer("Deleting ")).append(srcFileList.get(i)).append(" ...: ").append("The name of the local file name \"").append(localDir).append("\" is too long").toString();
                    TaskInfo errorItem = new TaskInfo();
                    errorItem.progress = 30005;
                    errorItem.status = msg;
                    errorList.add(errorItem);
                    showMessage(msg, false);
                } else {
                    String currentPath = (String) srcFileList.get(i);
                    ValueHolder dummyName = new ValueHolder();
                    ValueHolder shortName = new ValueHolder();
                    splitPathParts(currentPath, dummyName, shortName);
                    localFileList.add((new StringBuffer(String.valueOf(localDir))).append(localDir.endsWith(File.separator) ? "" : File.separator).append(shortName.getStringValue()).toString());
                    LogEntry newLogEntry = new LogEntry();
                    newLogEntry.name = (String) srcFileList.get(i);
                    newLogEntry.size = ((Long) ((Long) fileSizeList.get(i))).longValue();
                    // Entries for unmatched paths are always sent with enabled false.
                    newLogEntry.enabled = false;
                    unsharedItemList.add(newLogEntry);
                }
            }
        }

        int result = uploadItems(unsharedItemList, remote, cancelled, errorMessage);
        // Results are copied into errorList only when the upload succeeded and was not cancelled.
        // Otherwise just errorMessage is shown and the status is returned.
        if(result == 0 && !cancelled.getBooleanValue()) {
            for(int i = 0; i < unsharedItemList.size(); i++) {
                TaskInfo errorItem = new TaskInfo();
                LogEntry unsharedItem = (LogEntry) unsharedItemList.get(i);
                errorItem.progress = unsharedItem.priority;
                errorItem.status = unsharedItem.note;
                errorList.add(errorItem);
                String msg = (new StringBuffer("Deleting ")).append(unsharedItem.name).append(" ...: ").append(unsharedItem.note).toString();
                showMessage(msg, unsharedItem.priority == 0);
                if(unsharedItem.priority == 0) {
                    if(local) {
                        String currentLocalFile = (String) localFileList.get(i);
                        if(checkFileExists(currentLocalFile, errorMessage)) {
                            ValueHolder doDelete = new ValueHolder();
                            importRootCertificate((new StringBuffer("Delete local file ")).append(currentLocalFile).append("?").toString(), doDelete);
                            if(doDelete.getBooleanValue())
                                deleteFile(currentLocalFile);
                        }
                    }
                    ValueHolder dummyName = new ValueHolder();
                    ValueHolder shortName = new ValueHolder();
                    splitPathParts(unsharedItem.name, dummyName, shortName);
                    if(directoryCache.containsFile(dummyName.getStringValue(), shortName.getStringValue()))
                        directoryCache.removeFile(dummyName.getStringValue(), shortName.getStringValue());
                }
            }

            showMessage("Completed", true);
            return 0;
        }
        showMessage(errorMessage.getStringValue(), false);
        return result;
    }

    /**
     * Deletes the projects in pathList on the server and removes each one that succeeds from
     * directoryCache. sizeList is read by the same index as pathList.
     */
    public int deleteProject( StringList pathList, LongList sizeList, boolean excludeSubs,
                              boolean remote, ValueHolder cancelled, ValueHolder errorMessage,
                              TaskInfoList errorList ) {
        super.ping();
        super.disconnect();
        if(!ASSERTIONS_ENABLED2 && (cancelled == null || errorMessage == null || errorList == null))
            throw new AssertionError();
        errorList.clear();
        showMessage("Deleting project...", true);
        // An empty list is an AssertionError with assertions enabled. Otherwise it completes at
        // once with status 0.
        if(pathList.size() == 0) {
            if(!ASSERTIONS_ENABLED2)
                throw new AssertionError();
            showMessage("Completed", true);
            return 0;
        }
        sortPairs(pathList, sizeList);
        LogEntryList entryList = new LogEntryList();
        for(int i = 0; i < pathList.size(); i++) {
            // Projects not in the cache are reported and not sent to the server. With assertions
            // enabled, they raise an AssertionError instead.
            if(!directoryCache.directoryExists((String) pathList.get(i))) {
                if(!ASSERTIONS_ENABLED2)
                    throw new AssertionError();
                String msg = (new StringBuffer("Deleting ")).append(pathList.get(i)).append(" ...: ").append(pathList.get(i)).append(" project does not exist").toString();
                showMessage(msg, false);
            } else {
                LogEntry entry = new LogEntry();
                entry.name = (String) pathList.get(i);
                entry.size = ((Long) ((Long) sizeList.get(i))).longValue();
                // The enabled flag of each project entry carries excludeSubs to uploadItems.
                entry.enabled = excludeSubs;
                entryList.add(entry);
            }
        }

        int result = uploadItems(entryList, remote, cancelled, errorMessage);
        if(result == 0 && !cancelled.getBooleanValue()) {
            for(int i = 0; i < entryList.size(); i++) {
                LogEntry logEntry = (LogEntry) entryList.get(i);
                String msg = (new StringBuffer("Deleting ")).append(logEntry.name).append(" ...: ").append(logEntry.note).toString();
                showMessage(msg, logEntry.priority == 0);
                // Only projects whose priority is 0 and that are still in the cache are removed
                // from it.
                if(logEntry.priority == 0 && directoryCache.directoryExists(logEntry.name))
                    directoryCache.deleteDirectory(logEntry.name);
            }

            showMessage("Completed", true);
            return 0;
        }
        showMessage(errorMessage.getStringValue(), false);
        return result;
    }

    /**
     * Queries the item's details and, if srcPath is already cached, refreshes its cached FileInfo
     * and saves the cache. Returns 0 on success even when the path is not cached.
     */
    public int pinFile( String srcPath, long time, boolean byId, long size,
                        ValueHolder cancelled, ValueHolder errorMessage ) {
        super.ping();
        super.disconnect();
        Calendar createdAt = Calendar.getInstance();
        Calendar modifiedTime = Calendar.getInstance();
        ValueHolder file = new ValueHolder();
        ValueHolder fileSize = new ValueHolder();
        ValueHolder version = new ValueHolder();
        showMessage((new StringBuffer("Pinning ")).append(srcPath).append("...").toString(), true);
        int result = qrsQueryInfo(srcPath, time, byId, size, file, createdAt,
                                  modifiedTime, fileSize, version, cancelled, errorMessage);
        // errorMessage is shown on success as well. The second argument marks it as a success
        // message when the result is 0.
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.containsFileByPath(srcPath)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(file.getStringValue(), dirName, shortName);
                FileInfo fileInfo = directoryCache.getFileInfoByPath(srcPath);
                fileInfo.name = shortName.getStringValue();
                fileInfo.createdTime = createdAt;
                fileInfo.modifiedTime = modifiedTime;
                // A size of 0 keeps the cached offset. Any other value replaces it, for example
                // size 4096 sets offset to 4096.
                if(size != 0L)
                    fileInfo.offset = size;
                fileInfo.length = fileSize.getLongValue();
                fileInfo.status = version.getIntValue();
                directoryCache.setFileInfoByPath(srcPath, fileInfo);
                directoryCache.save(errorMessage);
            }
            return 0;
        } else {
            return result;
        }
    }

    /**
     * Queries the item's details and, if the path is cached, overwrites every cached field with
     * them, including offset, sourcePath and hashText. A cache miss still returns 0.
     */
    public int unpinFile( String path, long time, boolean byId, ValueHolder cancelled,
                          ValueHolder errorMessage ) {
        super.ping();
        super.disconnect();
        ValueHolder offset = new ValueHolder();
        ValueHolder file = new ValueHolder();
        Calendar qcc = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        ValueHolder size = new ValueHolder();
        ValueHolder flags = new ValueHolder();
        ValueHolder destPath = new ValueHolder();
        StringList hashList = new StringList();
        showMessage((new StringBuffer("Unpinning ")).append(path).append("...").toString(), true);
        int result = qrsQueryDetails(path, time, byId, offset, file, qcc, date, size, flags, destPath, hashList, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.containsFileByPath(path)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(file.getStringValue(), dirName, shortName);
                FileInfo fileInfo = directoryCache.getFileInfoByPath(path);
                fileInfo.name = shortName.getStringValue();
                fileInfo.offset = offset.getLongValue();
                fileInfo.length = size.getLongValue();
                fileInfo.createdTime = qcc;
                fileInfo.modifiedTime = date;
                fileInfo.status = flags.getIntValue();
                fileInfo.sourcePath = destPath.getStringValue();
                // hashText is set from hashList through firstCachedName.
                fileInfo.hashText = firstCachedName(hashList);
                directoryCache.setFileInfoByPath(path, fileInfo);
                directoryCache.save(errorMessage);
            }
            return 0;
        } else {
            return result;
        }
    }


    /**
     * Looks up the given revision in the given time range. The returned name goes into destPath,
     * and the cached FileInfo for srcPath is refreshed if present.
     */
    public int pinRevision( String srcPath, long time, long revision, ValueHolder destPath,
                            ValueHolder cancelled, ValueHolder errorMessage ) {
        super.ping();
        super.disconnect();
        Calendar createdTime = Calendar.getInstance();
        Calendar modifiedTime = Calendar.getInstance();
        ValueHolder size = new ValueHolder();
        ValueHolder flags = new ValueHolder();
        ValueHolder offset = new ValueHolder();
        showMessage((new StringBuffer("Pinning ")).append(srcPath).append("...").toString(), true);
        int result = qrsGetTimeRange(time, revision, destPath, createdTime, modifiedTime, size, flags, offset, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.containsFileByPath(srcPath)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(destPath.getStringValue(), dirName, shortName);
                FileInfo fileInfo = directoryCache.getFileInfoByPath(srcPath);
                fileInfo.name = shortName.getStringValue();
                fileInfo.createdTime = createdTime;
                fileInfo.modifiedTime = modifiedTime;
                // A returned offset of 0 keeps the cached offset rather than clearing it.
                if(offset.getLongValue() != 0L)
                    fileInfo.offset = offset.getLongValue();
                fileInfo.length = size.getLongValue();
                fileInfo.status = flags.getIntValue();
                directoryCache.setFileInfoByPath(srcPath, fileInfo);
                directoryCache.save(errorMessage);
            }
            return 0;
        } else {
            return result;
        }
    }


    private int lastStatus;

    private StringList pendingFiles = new StringList();

    private DirectoryCache directoryCache = null;
    private static final String SCC_FILE_NAME = "vssver.scc";
    private static final int FLAG_DEFAULT = 1;
    private static final int ERR_ITEM_EXISTS = 30008;
    private static final int ERROR_CODE_30021 = 30021;
    private static final int ERR_FILE_BUSY = 30024;
    private static final int ERROR_CODE_30026 = 30026;
}
