/*
 * Builds a facade over the inherited low-level layer. Each public operation follows the same
 * order: ensureInitialized, then ensureConnected, set the result holder to "Completed", log a
 * start message, delegate to an inherited or helper routine, and log or return that routine's
 * code, where 0 means success. For batch get and check-in, the parallel name, size and path lists
 * are first packed into FileEntry objects held in a FileEntryList. Private helpers do the local
 * work: splitting repository paths, matching comma lists, filtering by extension against the
 * shared fileList, setting file times, deleting trees, walking the directory cache and launching
 * an external diff tool.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirInfoList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.RepositoryList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.ConflictOperation;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.OperateList;
import com.talreren.sourcehero.common.operate.TimeStamps;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
    private static final String SCC_FILE_NAME = "vssver.scc";
    /**
     * Extensions that isIgnored compares against, case-insensitively, when its flag is neither 0
     * nor 1.
     */
    private StringList fileList;
    private StringList folderCache;
    private static final int MAX_PATH_LENGTH = 260;
    /**
     * Gate read only by checkFiles; while true, each status with nonzero progress is logged as a
     * failure.
     */
    private boolean enabled2 = true;
    private static final int CODE_30030 = 30030;
    private static final int CODE_30033 = 30033;

    public int getFilesInformation(OperateList list, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder)
    {
        super.ensureInitialized();
        super.ensureConnected();
        int code = 0;
        resultHolder.setStringValue("Completed");
        assert list != null;
        assert inputHolder != null;
        assert resultHolder != null;
        logMessage("Getting files information...", true);
        // The low-level call fills resultHolder with its message, so the log line reports that
        // text and is marked as success only when the code is 0.
        code = super.updateRecords(list, inputHolder, resultHolder);
        logMessage(resultHolder.getStringValue(), code == 0);
        return code;
    }

    /**
     * Expects the first action in the list to be a FileRecord whose name is the last part of path.
     * A path missing from the cache yields 30002 with a "not found" message and leaves the cache
     * untouched. Otherwise the cache entry is refreshed before the project directory is scanned,
     * so the scan sees the updated record.
     */
    private int updateFile(ActionList list, String path, boolean flag, DirectoryCache cache, PrimitiveHolder resultHolder)
    {
        assert resultHolder != null;
        assert list.size() > 0;
        FileRecord fileRecord = (FileRecord)list.get(0);
        String name = fileRecord.name;
        assert path.endsWith(name);
        if (!cache.directoryExists(path)) {
            assert false;
            resultHolder.setStringValue("File or project not found");
            return 30002;
        }
        updateCacheEntry(path, fileRecord, cache);
        scanProjectDirectory(path, list, flag, 0, cache);
        resultHolder.setStringValue("Completed");
        return 0;
    }

    /**
     * Flag 0 means nothing is ignored and flag 1 means everything is. Any other value ignores a
     * file only when it has a non-empty extension that matches an entry of fileList ignoring case,
     * so a file with no extension is never ignored under that mode.
     */
    private boolean isIgnored(String fileName, int flag)
    {
        boolean result = false;
        if (flag == 0) {
            return false;
        }
        if (flag == 1) {
            return true;
        }
        String extension = getFileExtension(fileName);
        if (extension.compareTo("") == 0) {
            return false;
        }
        for (int i = 0; i < fileList.size(); i++) {
            String s = (String)fileList.get(i);
            if (extension.compareToIgnoreCase(s) == 0) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Option 0 stamps the file with the current time, 1 with localTime and 2 with remoteTime.
     * Other values set no time at all.
     */
    private void applyFileTime(String fileName, Calendar localTime, Calendar remoteTime, int optionFlags)
    {
        if (optionFlags == 0) {
            setFileTime(fileName, Calendar.getInstance());
        } else if (optionFlags == 2) {
            setFileTime(fileName, remoteTime);
        } else if (optionFlags == 1) {
            setFileTime(fileName, localTime);
        } else {
            assert false;
        }
    }

    /**
     * Only the whole list is trimmed, not each item, so "a, b" does not contain "b" because its
     * second candidate is " b". Example: " x.java,B.txt " with item "b.txt" is trimmed, "x.java"
     * fails, startPos moves to 7, no comma remains, and the tail "B.txt" matches.
     */
    private boolean containsItem(String list, String item)
    {
        boolean found = false;
        list = list.trim();
        int startPos = 0;
        int commaPos = list.indexOf(',', startPos);

        while (commaPos != -1) {
            String candidate = list.substring(startPos, commaPos);
            if (candidate.compareToIgnoreCase(item) == 0) {
                found = true;
                break;
            }
            startPos = commaPos + 1;
            commaPos = list.indexOf(',', startPos);
        }

        // The text after the last comma needs its own check. A trailing comma leaves startPos
        // equal to the length, so no empty tail is compared.
        if (!found && startPos < list.length()) {
            String candidate = list.substring(startPos);
            if (candidate.compareToIgnoreCase(item) == 0) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Sends one TimeStamps per entry of times, with only createdTime filled, to updateIndexes.
     * Each returned modifiedTime is then copied into the entry that indexMap assigns to that
     * position. indexMap must hold every position from 0 to times.size()-1. On a nonzero code the
     * message is logged, the code is returned, and no entry is changed.
     */
    private int applyRevisions(FileEntryList entries, LongList times, IndexMap indexMap)
    {
        assert entries != null;
        ConflictOperation conflictOperation = new ConflictOperation();

        for (int i = 0; i < times.size(); i++) {
            TimeStamps timeStamps = new TimeStamps();
            timeStamps.createdTime = (Long)times.get(i);
            conflictOperation.add(timeStamps);
        }

        PrimitiveHolder inputHolder = new PrimitiveHolder();
        PrimitiveHolder resultHolder = new PrimitiveHolder();
        int code = super.updateIndexes(conflictOperation, inputHolder, resultHolder);
        if (code != 0) {
            logMessage(resultHolder.getStringValue(), false);
            return code;
        }

        for (int i = 0; i < conflictOperation.size(); i++) {
            // Position i in the request maps through indexMap to an entry index, so the times list
            // and the entry list may be ordered differently.
            FileEntry fileEntry = (FileEntry)entries.get(indexMap.getIndex(new Integer(i)));
            TimeStamps timeStamps = (TimeStamps)conflictOperation.get(i);
            fileEntry.localRevision = timeStamps.modifiedTime;
        }

        return 0;
    }

    /**
     * fileNames, sizes and paths are parallel lists read at the same index, so sizes and paths
     * need at least as many elements as fileNames. Each entry starts at version 0. The per-entry
     * outcome is copied into operateList whatever code downloadItems returns, so callers see
     * partial results even on failure.
     */
    public int getFiles(StringList fileNames, LongList sizes, StringList paths, boolean overwriteReadonly, int duplicateOption, int timestampOption, int ignoreOption, int nameLengthOption, ConfigStrings configStrings, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder, UploadStatusList operateList)
    {
        super.ensureInitialized();
        super.ensureConnected();
        resultHolder.setStringValue("Completed");
        assert inputHolder != null && resultHolder != null && operateList != null;
        // Cleared first so the list holds only the results of this call.
        operateList.clear();
        logMessage("Getting files...", true);
        setProgressRange(0, 100);

        FileEntryList entryList = new FileEntryList();
        for (int i = 0; i < fileNames.size(); i++) {
            FileEntry fileEntry = new FileEntry();
            fileEntry.size = (Long)sizes.get(i);
            fileEntry.localPath = (String)paths.get(i);
            fileEntry.version = 0L;
            fileEntry.name = (String)fileNames.get(i);
            entryList.add(fileEntry);
        }

        int result = 0;
        result = downloadItems(entryList, false, true, overwriteReadonly, ignoreOption, timestampOption, duplicateOption, nameLengthOption, configStrings, inputHolder, resultHolder);
        toOperationList(entryList, operateList);
        if (result == 0) {
            logMessage("Get files completed", true);
        }

        return result;
    }

    /**
     * Uses the same parallel-list rule as getFiles. The entries go to checkInEntries with the
     * baseline comment and every option flag. The results are copied into operateList before the
     * code is checked, so a failed check-in still reports its entries.
     */
    public int checkInFiles(StringList fileNames, LongList sizes, StringList paths, boolean overwriteReadonly, boolean keepCheckedOut, int checkInMode, int duplicateOption, boolean writeTimestamp, int ignoreOption, int nameLengthOption, String baselineComment, ConfigStrings configStrings, boolean continueOnConflict, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder, UploadStatusList operateList)
    {
        super.ensureInitialized();
        super.ensureConnected();
        resultHolder.setStringValue("Completed");
        assert inputHolder != null && resultHolder != null && operateList != null;
        operateList.clear();
        logMessage("Checking in files...", true);

        FileEntryList entryList = new FileEntryList();
        for (int i = 0; i < fileNames.size(); i++) {
            FileEntry fileEntry = new FileEntry();
            fileEntry.size = (Long)sizes.get(i);
            fileEntry.version = 0L;
            fileEntry.name = (String)fileNames.get(i);
            fileEntry.localPath = (String)paths.get(i);
            entryList.add(fileEntry);
        }

        setProgressRange(0, 100);
        int code = checkInEntries(entryList, true, baselineComment, overwriteReadonly, keepCheckedOut, checkInMode, duplicateOption, writeTimestamp, ignoreOption, nameLengthOption, continueOnConflict, configStrings, inputHolder, resultHolder);
        toOperationList(entryList, operateList);
        if (code != 0) {
            return code;
        }

        logMessage("Check in files completed", true);
        return code;
    }

    /**
     * Picks the command template by mode (path for directories, label for files). It prefixes the
     * labels with "Project : " or "File : ", so "Main.java" becomes "File : Main.java". The
     * template's tokens are replaced to form the command array.
     */
    private void diffFiles(String firstPath, String secondPath, String firstLabel, String secondLabel, boolean compareDirectories, ConfigStrings configStrings)
    {
        assert configStrings.value.compareToIgnoreCase("") != 0;
        String exePath = configStrings.value;
        String configPath = "";
        // The same flag chooses both the template and the placeholder names below, so directory
        // and file templates must use matching tokens.
        if (compareDirectories) {
            configPath = configStrings.path;
        } else {
            configPath = configStrings.label;
        }

        String toolToken = "%DIFFMERGE_TOOL%";
        String pathPlaceholder = "";
        String labelPlaceholder = "";
        String firstLabelToken = "%FIRST_LABEL%";
        String secondLabelToken = "%SECOND_LABEL%";
        if (compareDirectories) {
            pathPlaceholder = "%FIRST_DIR%";
            labelPlaceholder = "%SECOND_DIR%";
            StringBuffer firstBuilder = new StringBuffer("Project : ");
            String first = firstBuilder.append(firstLabel).toString();
            StringBuffer secondBuilder = new StringBuffer("Project : ");
            String second = secondBuilder.append(secondLabel).toString();
            firstLabel = first;
            secondLabel = second;
        } else {
            pathPlaceholder = "%FIRST_FILE%";
            labelPlaceholder = "%SECOND_FILE%";
            StringBuffer firstBuilder = new StringBuffer("File : ");
            String first = firstBuilder.append(firstLabel).toString();
            StringBuffer secondBuilder = new StringBuffer("File : ");
            String second = secondBuilder.append(secondLabel).toString();
            firstLabel = first;
            secondLabel = second;
        }

        String[] tokens = replaceTokens(exePath, configPath, firstPath, secondPath, firstLabel, secondLabel, toolToken, pathPlaceholder, labelPlaceholder, firstLabelToken, secondLabelToken);

        try {
            // Standard error is merged into standard output, which goes to this process's output.
            // Closing the tool's input keeps it from waiting on stdin, and waitFor blocks the
            // caller until the tool exits.
            Process process = new ProcessBuilder(tokens).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            process.getOutputStream().close();
            process.waitFor();
        } catch (IOException ex) {
            logMessage("The arguments for diff files or directories are invalid", false);
        } catch (InterruptedException ex) {
            // Restoring the interrupt flag lets callers further up still see the interruption.
            Thread.currentThread().interrupt();
            logMessage("Interrupted while waiting for the diff tool", false);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because a directory cannot be removed
     * while it still has contents. For a plain file, listFiles returns null, the loop is skipped,
     * and the file itself is deleted. A missing path is a no-op.
     */
    private void deleteRecursive(String path)
    {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i].getAbsolutePath());
                } else {
                    files[i].delete();
                }
            }
        }

        file.delete();
    }

    /**
     * Splits on "/" and turns a root segment "$" into "$/". Example: "$/src/Main.java" gives "$/",
     * "src", "Main.java". A trailing slash adds no empty last segment, but doubled or leading
     * slashes produce empty segments.
     */
    private void splitPath(String path, StringList destination)
    {
        assert destination != null;
        String remaining = path;
        int slashPos = remaining.indexOf("/", 0);
        while (slashPos != -1) {
            String segment = remaining.substring(0, slashPos);
            if (segment.compareTo("$") == 0) {
                segment = "$/";
            }
            destination.add(segment);
            remaining = remaining.substring(slashPos + 1);
            slashPos = remaining.indexOf("/", 0);
        }

        if (!remaining.isEmpty()) {
            destination.add(remaining);
        }
    }

    /**
     * Walks the cached tree pre-order, so each directory's status, with its cached size in
     * bytesSent and marked completed, comes before its subdirectories. The path must exist in the
     * cache.
     */
    private void collectEntries(UploadStatusList statusList, String path, DirectoryCache cache)
    {
        assert cache.directoryExists(path);

        UploadStatus status = new UploadStatus();
        status.active = false;
        status.progress = 0;
        status.state = "Completed";
        status.path = path;
        status.bytesSent = cache.getDirSize(path);
        statusList.add(status);

        DirInfoList directories = new DirInfoList();
        cache.listDirectories(path, directories);

        for (int i = 0; i < directories.size(); i++) {
            DirEntry dirEntry = (DirEntry)directories.get(i);
            // A separator is added only when the path lacks one, so "$/" plus "src" gives "$/src",
            // and "$/src" plus "main" gives "$/src/main".
            final String combined = path.endsWith("/") ? "" : "/";
            String dirPath = (new StringBuffer(String.valueOf(path))).append(combined).toString() + dirEntry.name;
            collectEntries(statusList, dirPath, cache);
        }
    }

    public int getRepositories(RepositoryList repositories, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder)
    {
        super.ensureInitialized();
        super.ensureConnected();
        resultHolder.setStringValue("Completed");
        assert repositories != null && inputHolder != null && resultHolder != null;
        logMessage("Getting repositories...", true);
        int nResult = super.getRepositoriesList(repositories, inputHolder, resultHolder);
        logMessage(resultHolder.getStringValue(), nResult == 0);
        return nResult;
    }

    public int setFileType(String pItemSpec, long nOptions, boolean bfilename, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder)
    {
        super.ensureInitialized();
        super.ensureConnected();
        resultHolder.setStringValue("Completed");
        assert inputHolder != null;
        assert resultHolder != null;
        logMessage("Setting file type...", true);
        // The third argument is always true here. Only pItemSpec, nOptions and bfilename come from
        // the caller.
        int nResult = super.executeStringLongBoolsCommand(pItemSpec, nOptions, true, bfilename, inputHolder, resultHolder);
        logMessage(resultHolder.getStringValue(), nResult == 0);
        return nResult;
    }

    /**
     * A failing fetch is logged and returned before any status is examined. On success, each
     * status with nonzero progress has its state logged as a failure, but the returned code stays
     * 0.
     */
    public int checkFiles(DownloadStatusList statusList, PrimitiveHolder inputHolder, PrimitiveHolder resultHolder)
    {
        super.ensureInitialized();
        super.ensureConnected();
        resultHolder.setStringValue("Completed");
        int result = 0;
        result = super.fetchEntryStatuses(statusList, inputHolder, resultHolder);
        if (result != 0) {
            logMessage(resultHolder.getStringValue(), false);
            return result;
        }

        if (!enabled2) {
            return result;
        }

        for (int i = 0; i < statusList.size(); i++) {
            DownloadStatus status = (DownloadStatus)statusList.get(i);
            if (status.progress != 0) {
                logMessage(status.state, false);
            }
        }

        return result;
    }

    /**
     * Carries one file through a batch operation, from its name, local path and size to its
     * revision, error code and message. The digest starts as 16 zero bytes, and the two Calendar
     * fields start as null.
     */
    private class FileEntry
    {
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
        byte[] digest;
        int errorCode;
        String errorMessage;

        FileEntry()
        {
            digest = new byte[16];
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
     * Sorts entries by name, ignoring case, and places nulls first. Elements that are not
     * FileEntry are silently refused: the indexed add does nothing, add returns false, and set
     * returns null without replacing anything.
     */
    private class FileEntryList extends ArrayList implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // A null first argument is ordered first even when the second is also null.
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            FileEntry entry = (FileEntry)o1;
            return entry.name.compareToIgnoreCase(((FileEntry)o2).name);
        }

        @Override
        public void add(int index, Object element)
        {
            if (!(element instanceof FileEntry)) {
                return;
            }

            super.add(index, element);
        }

        @Override
        public boolean add(Object element)
        {
            if (!(element instanceof FileEntry)) {
                return false;
            }

            return super.add(element);
        }

        @Override
        public Object set(int index, Object element)
        {
            if (!(element instanceof FileEntry)) {
                return null;
            }

            return (FileEntry)super.set(index, element);
        }

        FileEntryList()
        {
        }

    }

    /**
     * Maps a request position to an entry index. getIndex returns null for a position that was
     * never put.
     */
    private class IndexMap extends HashMap
    {
        IndexMap()
        {
        }

        void removeIndex(Integer index)
        {
            super.remove(index);
        }

        Integer getIndex(Integer index)
        {
            return (Integer)super.get(index);
        }

        public void putIndex(Integer from, Integer to)
        {
            super.put(from, to);
        }
    }

}
