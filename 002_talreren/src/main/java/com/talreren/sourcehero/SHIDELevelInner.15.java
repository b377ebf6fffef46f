/*
 * Wraps inherited low-level operations in public entry points, most of which call verifyState and
 * resetState, preset a "Completed" message, delegate to one inherited command and log the outcome,
 * with 0 meaning success. Callers get results back through PrimitiveHolder outputs and the int
 * status code. The private helpers deal with local files, the cached directory tree, 16-byte
 * digests, path joining and an external three-way merge tool. Shared state includes the file and
 * folder lists and remote path filled by login, and the progressStart to progressEnd window that
 * onProgressUpdate scales percentages into.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.FilteredItemList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.ItemFilter;
import com.talreren.sourcehero.common.operate.ItemOperand;
import com.talreren.sourcehero.common.operate.ItemOperandList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner {
    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    private StringList fileList;
    private StringList folderCache;
    private int progressCurrent;
    private int progressEnd;
    private int progressStart;
    private String userName2;
    private String remotePath;
    private ConnectionSettings limits;
    private static final int ERROR_CODE_30037 = 30037;

    /**
     * Holds per-file data. The constructor sets the text fields to "" so they are never null after
     * construction, while both Calendar fields stay null until assigned.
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
        /**
         * Sized for a 16-byte digest; copyBytes and compareBytes work on a given length and stay
         * in bounds only when that length is at most the size of each array.
         */
        byte[] digest = new byte[16];
        int errorCode;
        String errorMessage;

        FileEntry() {
            name = "";
            localPath = "";
            size = 0L;
            version = 0L;
            errorCode = 0;
            errorMessage = "";
            comment = "";
        }
    }

    /**
     * Accepts only FileEntry items and acts as its own Comparator, ordering entries by name
     * without regard to case.
     */
    private class FileEntryList extends ArrayList implements Comparator {
        public int compare(Object first, Object second) {
            try {
                // A null first argument always sorts first, so compare(null, null) returns -1
                // rather than 0.
                if (first == null) {
                    return -1;
                }
            } catch (Throwable e) {
                throw e;
            }
            if (second == null) {
                return 1;
            }
            return ((FileEntry) first).name.compareToIgnoreCase(((FileEntry) second).name);
        }

        @Override
        public void add(int index, Object item) {
            try {
                // Any other item is silently dropped, so the list size does not change.
                if (!(item instanceof FileEntry)) {
                    return;
                }
            } catch (Throwable e) {
                throw e;
            }
            super.add(index, item);
        }

        @Override
        public boolean add(Object item) {
            try {
                if (!(item instanceof FileEntry)) {
                    return false;
                }
            } catch (Throwable e) {
                throw e;
            }
            return super.add(item);
        }

        @Override
        public Object set(int index, Object item) {
            try {
                // A non-FileEntry item leaves the slot unchanged and returns null instead of the
                // old element.
                if (!(item instanceof FileEntry)) {
                    return null;
                }
            } catch (Throwable e) {
                throw e;
            }
            return (FileEntry) super.set(index, item);
        }

        FileEntryList() {}
    }

    /**
     * Maps source positions to target positions with Integer keys and Integer values.
     */
    private class IndexMap extends HashMap {
        IndexMap() {}

        void removeIndex(Integer key) {
            super.remove(key);
        }

        Integer getIndex(Integer key) {
            return (Integer) super.get(key);
        }

        public void putIndex(Integer key, Integer value) {
            super.put(key, value);
        }
    }

    public int checkoutStatus(String path, long revision, ItemFilter filter, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        // The message is set before the assert, so a null messageHolder throws
        // NullPointerException even when assertions are off.
        messageHolder.setStringValue("Completed");
        assert valueHolder != null && messageHolder != null;
        logMessage("Getting file checkout status...", true);
        int result = super.queryItems(path, revision, true, filter, valueHolder, messageHolder);
        logMessage(messageHolder.getStringValue(), result == 0);
        return result;
    }

    @Override
    public final void onProgressUpdate(int percent) {
        assert percent >= 0 && percent <= 100;
        assert progressStart != progressEnd;
        // The percent is scaled into the window and integer division truncates. For example, start
        // 20, end 60 and percent 50 give 20 + 50*40/100 = 40. Because percent is at most 100, the
        // product cannot overflow for any window that fits in an int.
        progressCurrent = progressStart + ((percent * (progressEnd - progressStart)) / 100);
        onProgress(progressCurrent);
    }

    public int changePassword(String newPassword, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert valueHolder != null && messageHolder != null;
        logMessage("Changing password...", true);
        // The new password is passed straight to selectCurrentPath, whose outcome becomes this
        // method's result and message.
        int result = super.selectCurrentPath(newPassword, valueHolder, messageHolder);
        logMessage(messageHolder.getStringValue(), result == 0);
        return result;
    }

    public int moveFile(String sourcePath, long sourceRevision, String targetPath, long targetRevision, boolean flag, String comment, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert valueHolder != null;
        assert messageHolder != null;
        logMessage(new StringBuffer("Moving ").append(sourcePath).append("...").toString(), true);
        // The single source item is wrapped as a selected operand in a one-element list, because
        // updateAttributes takes a list of items along with the target path and revision.
        ItemOperandList items = new ItemOperandList();
        ItemOperand item = new ItemOperand();
        item.path = sourcePath;
        item.revision = sourceRevision;
        item.selected = true;
        items.add(item);
        int result = super.updateAttributes(targetPath, targetRevision, flag, items, comment, valueHolder, messageHolder);
        if (result != 0) {
            logMessage(messageHolder.getStringValue(), false);
            return result;
        }
        logMessage("Completed", true);
        return 0;
    }

    public int changeLabelVersion(long projectId, long labelId, long oldVersionId, PrimitiveHolder newVersionIdHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert newVersionIdHolder != null && messageHolder != null;
        logMessage("Changing file version in label...", true);
        // The new version id comes back through newVersionIdHolder, not through the return value.
        int result = super.executeThreeLongCommand(projectId, labelId, oldVersionId, newVersionIdHolder, messageHolder);
        logMessage(messageHolder.getStringValue(), result == 0);
        return result;
    }

    public int saveComment(long type, String comment, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder) {
        verifyState();
        // Unlike the sibling methods, this one does not preset "Completed" in messageHolder, so on
        // success the holder keeps whatever removeEntry left in it.
        resetState();
        assert valueHolder != null && messageHolder != null;
        logMessage("Saving comment...", true);
        int result = super.removeEntry(type, comment, valueHolder, messageHolder);
        if (result != 0) {
            logMessage(messageHolder.getStringValue(), false);
            return result;
        }
        logMessage("Completed", true);
        return result;
    }

    private void resolvePath(String base, FileEntry entry) {
        String name = entry.name;
        // Removes every leading slash so that only one separator ends up between base and name.
        // For example, base "/a" and name "//b.txt" give "/a/b.txt", and base "/a/" gives the same
        // result.
        while (name.startsWith("/")) {
            name = name.substring(1, name.length());
        }
        entry.name = new StringBuffer(String.valueOf(base)).append(base.endsWith("/") ? "" : "/").append(name).toString();
    }

    private void probeFileType(String path, PrimitiveHolder fileHolder, PrimitiveHolder dirHolder) {
        File file = new File(path);
        // When the path exists, exactly one holder becomes true. A missing path sets both holders
        // to false.
        if (file.exists()) {
            if (file.isDirectory()) {
                dirHolder.setBooleanValue(true);
                fileHolder.setBooleanValue(false);
                return;
            }
            dirHolder.setBooleanValue(false);
            fileHolder.setBooleanValue(true);
            return;
        }
        fileHolder.setBooleanValue(false);
        dirHolder.setBooleanValue(false);
    }

    // Places each source entry at the target index given by the map.
    private void remapItems(FileEntryList source, FileEntryList target, IndexMap indexMap) {
        // The target must already hold each mapped index, because set does not grow the list. A
        // missing key makes getIndex return null, and unboxing that null throws.
        assert target != null;
        int count = source.size();
        for (int index = 0; index < count; index++) {
            target.set(indexMap.getIndex(new Integer(index)), source.get(index));
        }
    }

    private int runThreeWayMerge(ConfigStrings config, String basePath, String localPath, String remotePath2, String resultPath, String fileName, String encoding, PrimitiveHolder messageHolder) {
        // An empty tool path and a tool that fails checkLocalFileExists both return 30004, but the
        // message is set here only for the empty case.
        if (config.value.compareToIgnoreCase("") == 0) {
            messageHolder.setStringValue("Merge tool not found");
            return 30004;
        } else if (!checkLocalFileExists(config.value, messageHolder)) {
            return 30004;
        } else {
            String[] args = expandMergeToolArgs(config, basePath, localPath, remotePath2, resultPath, fileName, encoding, messageHolder);
            Runtime runtime = Runtime.getRuntime();
            try {
                // waitFor blocks the calling thread until the merge tool process exits.
                runtime.exec(args).waitFor();
            } catch (IOException | InterruptedException e) {
                logMessage("The arguments for three-way merge are invalid", false);
            }
            return 0;
        }
    }

    private boolean createMarker(String path) {
        if (!ensureDirectoryExists(path)) {
            return false;
        }
        // The marker is made as a subdirectory of path and deleted right away, so a true result
        // means both directory creations succeeded.
        String markerName = "HLL~_~122918^_^D";
        StringBuffer buffer = new StringBuffer(String.valueOf(path));
        String separator = "";
        // A separator is appended only when path does not already end with one, so the joined path
        // never has a doubled separator.
        if (!path.endsWith(File.separator)) {
            separator = File.separator;
        }
        String markerPath = buffer.append(separator).append(markerName).toString();
        if (!ensureDirectoryExists(markerPath)) {
            return false;
        }
        deleteRecursive(markerPath);
        return true;
    }

    // Creates the cached directory and any missing parents.
    private boolean syncDirectoryCache(String path, DirectoryCache cache) {
        PrimitiveHolder unused = new PrimitiveHolder();
        // An invalid path trips the assert when assertions are on and otherwise just returns
        // false.
        if (!CommUtil.isValidProjectPath(path, unused)) {
            assert false;
            return false;
        } else if (cache.directoryExists(path)) {
            return true;
        } else {
            PrimitiveHolder parentHolder = new PrimitiveHolder();
            PrimitiveHolder nameHolder = new PrimitiveHolder();
            // The recursion walks up the parents until it reaches one the cache already has, then
            // creates the missing directories top-down. For example, with only "/a" cached,
            // "/a/b/c" recurses to "/a/b" and then "/a", creates b under /a, and then creates c
            // under /a/b.
            splitPath(path, parentHolder, nameHolder);
            if (!syncDirectoryCache(parentHolder.getStringValue(), cache)) {
                return false;
            }
            return cache.createDirectory(parentHolder.getStringValue(), nameHolder.getStringValue());
        }
    }

    public int compareVersions(String fileId1, String fileId2, PrimitiveHolder diffTextHolder, PrimitiveHolder diffFileHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert diffFileHolder != null;
        assert messageHolder != null;
        // Unlike the other entry points, this one logs nothing and returns the command result
        // directly.
        return super.executeTwoStringCommand(fileId1, fileId2, diffTextHolder, diffFileHolder, messageHolder);
    }

    public int getFiles(String path, long revision, String userName, String workingDir, boolean flag1, int syncMode, int option1, int option2, int delay, ConfigStrings config, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert valueHolder != null && messageHolder != null;
        logMessage("Getting files...", true);
        PrimitiveHolder revisionHolder = new PrimitiveHolder();
        // The first step writes a revision into revisionHolder, and syncSingleItem then uses that
        // long value together with the revision passed in by the caller.
        int listResult = super.executeStringLongStringCommand(path, revision, userName, revisionHolder, valueHolder, messageHolder);
        if (listResult != 0) {
            logMessage(messageHolder.getStringValue(), false);
            return listResult;
        }
        int syncResult = syncSingleItem(path, revision, revisionHolder.getLongValue(), workingDir, flag1, syncMode, option1, option2, delay, config, valueHolder, messageHolder);
        // "Completed" is logged whatever syncResult is, and syncResult is then returned unchanged.
        logMessage("Completed", true);
        return syncResult;
    }

    public int recoverItems(StringList items, LongList revisions, PrimitiveHolder valueHolder, PrimitiveHolder messageHolder, FilteredItemList results) {
        super.verifyState();
        super.resetState();
        messageHolder.setStringValue("Completed");
        assert valueHolder != null && messageHolder != null && results != null;
        // The results list is cleared before recoverFiles runs, so callers see only this call's
        // items.
        results.clear();
        logMessage("Recovering items...", true);
        int result = recoverFiles(items, revisions, true, valueHolder, messageHolder, results);
        logMessage("Completed", true);
        return result;
    }

    @Override
    public void setPriority(int priority) {
        // The short-circuit means limits is read only when edition is 0. In that restricted case
        // any requested priority is forced to 0, and the assert flags callers that pass anything
        // else.
        if (ProductInfo.edition == 0 && limits.restricted) {
            assert priority == 0;
            priority = 0;
        }
        super.setPriority(priority);
    }

    private int compareBytes(byte[] a, byte[] b, int length) {
        for (int i = 0; i < length; i++) {
            // The result is only 0 for equal and 1 for different, never negative, so it cannot be
            // used to order arrays.
            if (a[i] != b[i]) {
                return 1;
            }
        }
        return 0;
    }

    private void applyTimestamp(String path, Calendar time, int timeContext, int timeOption) {
        // The file time is written only for context 0 with option 0 or 2. Every other combination
        // leaves the file untouched.
        if (timeContext == 0 && (timeOption == 0 || timeOption == 2)) {
            setFileTime(path, time);
        }
    }

    // Every indexOf miss adds -1, so the sum is -length only when no char occurs.
    private boolean containsAnyChar(String text, char[] chars) {
        int sum = 0;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            sum += text.indexOf(chars[i]);
        }
        // An empty chars array gives sum 0, which equals -0, so the method returns false.
        return sum != -length;
    }

    public int login(String userName, String password, String path, PrimitiveHolder primarySlnHolder, PrimitiveHolder securitySlnHolder, PrimitiveHolder passwordNeededHolder, PrimitiveHolder userNeededHolder, PrimitiveHolder serverTimeoutHolder, PrimitiveHolder messageHolder) {
        super.verifyState();
        super.resetState();
        logMessage("Logging in...", true);
        // Both lists are cleared before searchFiles fills them. After a failed login they
        // therefore stay empty, while remotePath and userName2 keep their earlier values.
        fileList.clear();
        folderCache.clear();
        int result = super.searchFiles(userName, password, path, fileList, folderCache, primarySlnHolder, securitySlnHolder, passwordNeededHolder, userNeededHolder, serverTimeoutHolder, messageHolder);
        if (result == 0) {
            remotePath = path;
            userName2 = userName;
        }
        logMessage(messageHolder.getStringValue(), result == 0);
        return result;
    }

    private boolean updateCacheEntry(String path, FileRecord record, DirectoryCache cache) {
        DirEntry dirInfo = new DirEntry();
        // An existing directory starts from its cached info. Otherwise the directory is created
        // and a fresh DirEntry is filled in, and in both cases setDirectoryInfo then stores the
        // four copied fields.
        if (cache.directoryExists(path)) {
            dirInfo = cache.getDirInfo(path);
        } else {
            PrimitiveHolder parentHolder = new PrimitiveHolder();
            PrimitiveHolder nameHolder = new PrimitiveHolder();
            splitPath(path, parentHolder, nameHolder);
            cache.createDirectory(parentHolder.getStringValue(), nameHolder.getStringValue());
        }
        dirInfo.id = record.id;
        dirInfo.name = record.name;
        dirInfo.flags = record.flags;
        dirInfo.version = record.version;
        cache.setDirectoryInfo(path, dirInfo);
        // The method always returns true, whatever createDirectory or setDirectoryInfo do.
        return true;
    }

    private void copyBytes(byte[] dest, byte[] src, int length) {
        for (int i = 0; i < length; i++) {
            dest[i] = src[i];
        }
    }

    private void splitFileName(String path, PrimitiveHolder parentHolder, PrimitiveHolder nameHolder) {
        File file = new File(path);
        nameHolder.setStringValue(file.getName());
        // A bare name such as "file.txt" has no parent, so the parent becomes "" and the name is
        // "file.txt". When a parent exists, it is returned as an absolute path.
        if (file.getParentFile() == null) {
            parentHolder.setStringValue("");
        } else {
            parentHolder.setStringValue(file.getParentFile().getAbsolutePath());
        }
    }

    private long totalFileSize(StringList paths) {
        long total = 0;
        for (int index = 0; index < paths.size(); index++) {
            // File.length returns 0 for a missing file, so such paths add nothing to the total.
            total += new File((String) paths.get(index)).length();
        }
        return total;
    }

    private void applyFlags(String path, boolean writable, boolean readOnly) {
        setFileReadOnly(path, !writable && !readOnly);
    }
}
