package com.talreren.sourcehero;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.operate.ClusterList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.LevelList;
import com.talreren.sourcehero.lowlevel.SourceControlBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

// Source control client that keeps a local directory cache; holds helpers that sort, cache,
// timestamp, copy and merge files.
public abstract class AbstractSourceControl extends SourceControlBase {
    private static final String sccProjectFileName = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    private static final int MAX_PATH_LENGTH = 260;

    private StringList pendingFiles = new StringList();
    private StringList completedPaths = new StringList();
    private com.talreren.directorycache.DirectoryCache directoryCache = null;
    private static int sessionSequence = 180000;
    private static int batchSize = 100;

    private LabelOperations labelOperations;
    private ItemRegistry labelIndex;
    private String localCacheFileName = "saws.scc";

    private final static int
            STATUS_SUCCESS = 0,
            FLAG_DEFAULT = 1;

    private final static int
            ERR_PROJECT_NOT_FOUND = 0x00007532,
            ERROR_CODE_30003 = 0x00007533,
            ERROR_NOT_ALLOWED = 0x00007534,
            ERROR_CODE_30005 = 0x00007535,
            ERROR_GET_FAILED = 0x00007536,
            ERR_30007 = 0x00007537;
    private final static int ERR_ITEM_EXISTS = 0x00007538;
    private final static int RESULT_CODE_30009 = 0x00007539;
    private final static int ERR_30010 = 0x0000753a;
    private final static int ERROR_NAME_EXISTS = 0x0000753b;
    private final static int ERROR_CONFLICT = 0x0000753c;
    private final static int ERR_30013 = 0x0000753d;
    private final static int ERROR_CHECKOUT_FAILED = 0x0000753e;
    private final static int RESULT_CODE_30015 = 0x0000753f;
    private final static int ERR_30016 = 0x00007540;
    private final static int ERR_30017 = 0x00007541;
    private final static int ERROR_CODE_30021 = 0x00007545;
    private final static int RESULT_CODE_30022 = 0x00007546;
    private final static int RESULT_CODE_30023 = 0x00007547;
    private final static int ERR_FILE_BUSY = 0x00007548;
    private final static int ERROR_INVALID_STATE = 0x00007549;
    private final static int ERROR_CODE_30026 = 0x0000754a,
            ERROR_CODE_30019 =0x00007543,
            ERROR_CODE_30027 =0x0000754b
            , ERR_30020 =0x00007544
            , ERR_30018 =0x00007542;
    private final static int
            RESULT_CODE_30022_ALT =0x00007546,
            RESULT_CODE_30029 = 0x0000754D,
            RESULT_CODE_30030 = 0x0000754E,
            RESULT_CODE_30031 = 0x0000754F,
            RESULT_CODE_30032 = 0x00007550,
            RESULT_CODE_30033 = 0x00007551,
            RESULT_CODE_30034 = 0x00007552,
            RESULT_CODE_30035 = 0x00007553,
            RESULT_CODE_30036 = 0x00007554,
            RESULT_CODE_30037 = 0x00007555,
            RESULT_CODE_30038 = 0x00007556,
            RESULT_CODE_30039 = 0x00007557,
            RESULT_CODE_30040 = 0x00007558,
            RESULT_CODE_30041 = 0x00007559,
            RESULT_CODE_30042 = 0x0000755A,
            RESULT_CODE_30043 = 0x0000755B,
            RESULT_CODE_30044 = 0x0000755C,
            RESULT_CODE_30045 = 0x0000755D,
            RESULT_CODE_30046 = 0x0000755E,
            RESULT_CODE_30047 = 0x0000755F,
            RESULT_CODE_30048 = 0x00007560;

    private String localPath;
    private int operationState;

    private String loginHost;
    private String userName;
    private int itemCount;
    private int errorCount;

    private int lastStatus;

    public AbstractSourceControl() {
        operationState = 0;
        itemCount = 0;
        errorCount = 0;
        lastStatus = 0;
        directoryCache = new com.talreren.directorycache.DirectoryCache();
        labelOperations = new LabelOperations();
        labelIndex = new ItemRegistry(this);
    }

    /**
     * names and values are parallel lists of equal size. They are rebuilt together in the order of
     * the ItemInfoList comparator, so each name keeps its value.
     */
    private void sortPairs(StringList names, LongList values) {
        int i;

        assert names != null;
        assert values != null;
        int namecount = names.size();
        int valuecount = values.size();
        assert namecount == valuecount;

        ItemInfoList infos = new ItemInfoList();
        for (i = 0; i < namecount; ++i) {
            ItemInfo info = new ItemInfo();
            info.name = (String) names.get(i);
            info.size = ((Long) values.get(i)).longValue();
            infos.add(info);
        }
        Collections.sort(infos, infos);
        names.clear();
        values.clear();
        for (i = 0; i < infos.size(); ++i) {
            ItemInfo info = (ItemInfo) infos.get(i);
            names.add(info.name);
            values.add(new Long(info.size));
        }
    }

    /**
     * String.indexOf gives -1 for each absent char and a non-negative index for each present one.
     * The sum therefore equals -length only when every char is absent. An empty array sums to 0 ==
     * -0, so the result is false.
     */
    private boolean containsAnyChar(String path, char[] chArray) {
        int writeable = 0;
        int arrayLength = chArray.length;
        for (int i = 0; i < arrayLength; i++) {
            writeable += path.indexOf(chArray[i]);
        }
        if (writeable != -arrayLength)
            return true;
        return false;

    }

    /**
     * Ensures pathname and all its ancestors are in the directory cache. Missing levels are added
     * top-down, each after its parent, and recursion stops at the first cached ancestor. A name
     * that fails validation returns false without touching the cache.
     */
    private boolean isPathCached(String pathname, com.talreren.directorycache.DirectoryCache dirCache) {
        com.talreren.sourcehero.common.ValueHolder valueWrapper = new com.talreren.sourcehero.common.ValueHolder();
        if (!com.talreren.sourcehero.util.NameValidator.validate(pathname, valueWrapper)) {
            assert false;
            return false;
        }
        if (dirCache.directoryExists(pathname)) {
            return true;
        } else {
            com.talreren.sourcehero.common.ValueHolder wrapperParent = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder wrapperChild = new com.talreren.sourcehero.common.ValueHolder();
            splitPathParts(pathname, wrapperParent, wrapperChild);
            if (!isPathCached(wrapperParent.getStringValue(), dirCache)) {
                return false;
            }
            return dirCache.addDirectory(wrapperParent.getStringValue(), wrapperChild.getStringValue());
        }
    }

    /**
     * Returns the hashText of the first listed path that is cached, or "" when none is.
     */
    private String firstCachedName(StringList list) {
        int orgCount = list.size();
        String result = "";
        for (int i = 0; i < orgCount; i++) {
            String item = (String) list.get(i);
            if (directoryCache.containsFileByPath(item)) {
                com.talreren.directorycache.FileInfo cache = directoryCache.getFileInfoByPath(item);
                result = cache.hashText;
            }
            if (result != "") {
                break;
            }
        }

        return result;
    }

    /**
     * Makes the other paths in the list take on the cached state of keyPath, which must be the
     * list's first entry (compared ignoring case), or nothing changes. Each later path is turned
     * into a sibling path ending in name, so "$/a/b.txt" with name "c.txt" gives "$/a/c.txt".
     * Siblings that are not cached, or whose status is 1, are skipped.
     */
    private void copyStateToChildren(StringList list, String keyPath, String name) {
        assert list.size() > 0;
        if (!directoryCache.containsFileByPath(keyPath)) {
            assert false;
            return;
        }
        com.talreren.directorycache.FileInfo info0 = directoryCache.getFileInfoByPath(keyPath);
        for (int i = 0; i < list.size(); i++) {
            String str = (String) list.get(i);
            if (i == 0) {
                if (str.compareToIgnoreCase(keyPath) != 0) {
                    assert false;
                    return;
                }
                continue;
            }
            com.talreren.sourcehero.common.ValueHolder holderParent = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder holderChild = new com.talreren.sourcehero.common.ValueHolder();
            splitPathParts(str, holderParent, holderChild);
            // A parent that already ends in "/" gets no second slash, so parent "$/" with name
            // "c.txt" gives "$/c.txt".
            String newPath = new StringBuffer().append(holderParent.getStringValue()).append(holderParent.getStringValue().endsWith("/") ?
                    "" : "/").append(name).toString();
            if (!directoryCache.containsFileByPath(newPath))
                continue;
            com.talreren.directorycache.FileInfo info1 = directoryCache.getFileInfoByPath(newPath);
            if (info1.status == 1)
                continue;
            info1.valid = info0.valid;
            info1.status = info0.status;
            info1.length = info0.length;
            info1.hashText = info0.hashText;
            info1.name = info0.name;
            for (int j = 0; j < 16; j++)
                info1.digest[j] = info0.digest[j];
            info1.sourcePath = info0.sourcePath;
            info1.modifiedTime = info1.modifiedTime;
            info1.createdTime = info1.createdTime;
            info1.offset = info1.offset;
            directoryCache.setFileInfoByPath(newPath, info1);
        }
    }

    /**
     * The list is read as groups of paths separated by "" entries. The first path of each group is
     * the source, and every later path in that group copies its state. For example,
     * ["a","b","","c"] gives groups [a,b] and [c].
     */
    private void updateFolderStates(StringList list, boolean flag) {
        StringList tmp = new StringList();

        for (int i = 0; i < list.size(); i++) {
            tmp.add((String) list.get(i));
        }
        // This closing "" ensures the last group is also ended and checked.
        tmp.add("");
        int last = 1;
        com.talreren.directorycache.FileInfo prev = null;
        int count = 0;
        String lastname = "";

        for (int i = 0; i < tmp.size(); i++) {
            String cur = (String) tmp.get(i);
            if (cur.compareTo("") != 0) {
                count++;
                lastname = cur;
                if (last != 0) {
                    if (!directoryCache.containsFileByPath(lastname)) {
                        assert false;
                        return;
                    }
                    prev = directoryCache.getFileInfoByPath(lastname);

                } else {
                    if (directoryCache.containsFileByPath(lastname)) {
                        com.talreren.directorycache.FileInfo info = directoryCache.getFileInfoByPath(lastname);
                        // The valid flag is always copied; the other fields are copied only when
                        // the target's status is not 1.
                        info.valid = prev.valid;
                        if (info.status != 1) {
                            info.hashText = prev.hashText;
                            info.sourcePath = prev.sourcePath;
                            info.offset = prev.offset;
                            info.length = prev.length;
                            info.status = prev.status;
                            info.modifiedTime = prev.modifiedTime;
                            info.createdTime = prev.createdTime;
                            for (int j = 0; j < 16; j++) {
                                info.digest[j] = prev.digest[j];
                            }
                        }
                        directoryCache.setFileInfoByPath(lastname, info);
                    }
                }
                last = 0;

            } else {
                last = 1;
                // The status 2 to 0 reset applies only to a group of exactly two paths, and only
                // when flag is set. It acts on the second path.
                if (count == 2 && flag && lastname != "" && directoryCache.containsFileByPath(lastname)) {
                    com.talreren.directorycache.FileInfo info = directoryCache.getFileInfoByPath(lastname);
                    if (info.status == 2) {
                        info.status = 0;
                    }
                    directoryCache.setFileInfoByPath(lastname, info);
                }
                count = 0;
                lastname = "";
            }
        }
    }

    /**
     * hashText gets the parent directory of zr.user only when the comma list in checkoutFolder
     * names userName.
     */
    private void updateCacheEntry(FileEntry zr) {
        com.talreren.directorycache.FileInfo info = directoryCache.getFileInfoByPath(zr.name);
        boolean format = matchesSpec(zr.checkoutFolder, "", "", "", userName);
        com.talreren.sourcehero.common.ValueHolder ws = new com.talreren.sourcehero.common.ValueHolder();

        if (format == true) {
            com.talreren.sourcehero.common.ValueHolder fs = new com.talreren.sourcehero.common.ValueHolder();
            splitFilePath(zr.user, ws, fs);
        }
        info.hashText = ws.getStringValue();
        info.sourcePath = zr.checkoutFolder;
        info.status = zr.version;
        info.createdTime = zr.checkinTime;
        info.modifiedTime = zr.remoteTime;
        info.offset = zr.checkinDate;
        info.length = zr.localSize;
        info.valid = zr.checkedOut;
        info.size = zr.remoteDate;

        directoryCache.setFileInfoByPath(zr.name, info);
    }

    /**
     * Only the direct subdirectories listed under obj are deleted; obj itself stays in the cache.
     */
    private void removeCachedChildren(String obj, com.talreren.directorycache.DirectoryCache dirCache) {
        if (dirCache.directoryExists(obj)) {
            com.talreren.directorycache.CacheEntryList ces = new com.talreren.directorycache.CacheEntryList();
            dirCache.listSubDirectories(obj, ces);
            for (int i = 0; i < ces.size(); i++) {
                dirCache.deleteDirectory(new StringBuffer().append(obj).append(obj.endsWith("/") ?
                        "" : "/").append(((com.talreren.directorycache.CacheEntry) ces.get(i)).name).toString());
            }
        }
    }

    private void copyFileByPath(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        copyFileContents(srcFile, dstFile);
    }

    /**
     * Copies in 1 MiB (1048576-byte) chunks, then the remainder. A 2.5 MiB file is written as two
     * full chunks followed by 524288 bytes. Any exception ends the copy after closing the streams
     * that were opened, with no error reported, so the target may be left partly written.
     */
    private void copyFileContents(File from, File to) {
        FileInputStream input = null;
        FileOutputStream output = null;
        Object buffer = null;
        try {
            input = new FileInputStream(from);
            output = new FileOutputStream(to);
            int packages = 1048576;
            byte[] bs = new byte[packages];
            int i;
            for (i = 0; i < from.length() / packages; i++) {
                input.read(bs);
                output.write(bs);
            }
            i = (int) (from.length() % packages);
            if (i > 0) {
                buffer = null;
                byte[] bx = new byte[i];
                input.read(bx);
                output.write(bx);
                bx = null;
            }
            try {
                input.close();
                input  = null;
                output.close();
                output = null;
            } catch (IOException localIOException1) {
            }
        } catch (Exception localException) {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException localIOException2) {
            }
        }
    }

    private void deleteFile(String obj) {
        File t = new File(obj);
        t.delete();
    }

    /**
     * Appends to resultList and never clears it first.
     */
    private void toResultList(FileEntryList Entries, TaskInfoList resultList) {
        for (int i = 0; i < Entries.size(); i++) {
            TaskInfo ri = new TaskInfo();
            FileEntry ze = (FileEntry) Entries.get(i);
            ri.progress = ze.status;
            ri.status = ze.lockedBy;
            ri.size = ze.remoteDate;
            ri.name = ze.name;
            resultList.add(ri);
        }
    }

    /**
     * newList[i] is stored at oldList[interfaceIndexes[i]]. The map must give a valid oldList
     * index for every i below newList.size().
     */
    private void reorderItems(FileEntryList newList, FileEntryList oldList, IntegerMap interfaceIndexes) {
        assert oldList != null;
        int count = newList.size();
        for (int i = 0; i < count; i++) {
            Integer oldInterfaceIndex = new Integer(i);
            int oldListInterfaceIndex = interfaceIndexes.getValue(oldInterfaceIndex);
            oldList.set(oldListInterfaceIndex, newList.get(i));
        }
    }

    /**
     * One TimeRange is made per longData value, in order. After the fetch, the end of range i is
     * written into the entry found at indexMap[i]. On a non-zero code, the message is shown and no
     * entry is changed.
     */
    private int updateRevisions(FileEntryList fileEntryList, LongList longData, IntegerMap indexMap) {
        assert fileEntryList != null;
        LevelList ranges = new  LevelList();

        for (int counter = 0; counter < longData.size(); ++counter) {
            com.talreren.sourcehero.common.operate.TimeRange pair = new com.talreren.sourcehero.common.operate.TimeRange();
            pair.start = ((Long)longData.get(counter)).longValue();

            ranges.add(pair);
        }
        int returnCode = 0;
        com.talreren.sourcehero.common.ValueHolder anyMatch = new com.talreren.sourcehero.common.ValueHolder();
        com.talreren.sourcehero.common.ValueHolder errMessage  = new com.talreren.sourcehero.common.ValueHolder();
        returnCode = super.fetchFileInfos(ranges, anyMatch, errMessage);
        if (returnCode != 0) {
            showMessage(errMessage.getStringValue(), false);
            return returnCode;
        }
        for (int i = 0; i < ranges.size(); i++) {
            FileEntry entry = (FileEntry)fileEntryList.get(indexMap.getValue(new Integer(i)));
            com.talreren.sourcehero.common.operate.TimeRange range = (com.talreren.sourcehero.common.operate.TimeRange)ranges.get(i);
            entry.remoteSize = range.end;

        }

        return(0);

    }

    /**
     * The clusters are built in the same order as zre, so result i maps back to entry i. Entries
     * are overwritten only when the call returns 0 and anyMatch is false; otherwise the message is
     * shown and the code returned. An empty list returns 0 without calling the base class.
     */
    private int refreshFileStatus(FileEntryList zre) {
        assert zre != null;
        ClusterList clusters = new com.talreren.sourcehero.common.operate.ClusterList();
        for (int i = 0; i < zre.size(); i++) {
            FileEntry entry = (FileEntry) zre.get(i);
            com.talreren.sourcehero.common.operate.CommitRecord record = new com.talreren.sourcehero.common.operate.CommitRecord();
            record.size = entry.remoteDate;
            record.name = entry.name;
            record.offset = entry.checkinDate;
            clusters.add(record);
        }
        if (clusters.size() > 0) {
            com.talreren.sourcehero.common.ValueHolder anyMatch = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder errMessage = new com.talreren.sourcehero.common.ValueHolder();
            int returnCode = super.fetchItemDetails(clusters, anyMatch, errMessage);
            if (returnCode == 0 && !anyMatch.getBooleanValue()) {
                for (int i = 0; i < zre.size(); i++) {
                    FileEntry entry = (FileEntry) zre.get(i);
                    com.talreren.sourcehero.common.operate.CommitRecord record = (com.talreren.sourcehero.common.operate.CommitRecord) clusters.get(i);
                    entry.checkoutFolder = record.hash;
                    entry.version = record.kind;
                    entry.status = record.mode;
                    entry.checkinTime = record.createdDate;
                    entry.remoteTime = record.modifiedDate;
                    entry.checkedOut = record.deleted;
                    entry.lockedBy = record.link;
                    entry.remoteDate = record.size;
                    entry.localSize = record.checksum;
                    entry.remotePath = record.mimeType;
                    entry.comment = record.encoding;
                    entry.localPath = record.path;
                    for (int c = 0; c < 16; c++) {
                        entry.digest[c] = record.data[c];
                    }
                    entry.checkinDate = record.offset;
                    zre.set(i, entry);

                }
                return 0;
            } else {
                showMessage(errMessage.getStringValue(), false);
                return returnCode;
            }
        } else {
            return 0;
        }
    }

    /**
     * Both src and dstParent must already be cached directories, or nothing is copied. The
     * destination is created if it is missing. Its size, pinned and dirty fields are reset, and it
     * is marked as a directory only when labelIndex has items for the new path.
     */
    private void copyCacheEntry(String src, String dstParent, String dst, boolean recursive) {
        if (!directoryCache.directoryExists(src)) {
            assert false;
            return;
        }
        if (!directoryCache.directoryExists(dstParent)) {
            assert false;
            return;
        }
        com.talreren.directorycache.CacheEntry ce = directoryCache.getDirectoryInfo(src);
        if (!directoryCache.containsDirectory(dstParent, dst)) {
            directoryCache.addDirectory(dstParent, dst);
        }
        ce.name = dst;
        ce.size = 0;
        ce.pinned = false;
        ce.dirty  = false;
        String newPath = new StringBuffer().append(dstParent).append(dstParent.endsWith("/") ?
                "" : "/").append(dst).toString();
        ce.meta = labelIndex.getItems(newPath);
        if (ce.meta.size() != 0)
            ce.directory = true;
        else
            ce.directory = false;

        directoryCache.setDirectoryInfo(newPath, ce);
        // Children are copied under the new path, each keeping its own name, with recursion to any
        // depth.
        if (recursive) {
            com.talreren.directorycache.CacheEntryList ces = new com.talreren.directorycache.CacheEntryList();
            directoryCache.listSubDirectories(src, ces);
            for (int i = 0; i < ces.size(); i++) {
                dst = ((com.talreren.directorycache.CacheEntry) ces.get(i)).name;
                copyCacheEntry(new StringBuffer().append(src).append(src.endsWith("/") ?
                        "" : "/").append(dst).toString(), newPath, dst, recursive);
            }
        }
    }

    /**
     * Acts only when value is 0 and mode is 0 or 2, and it then always applies date rather than
     * the current time.
     */
    private void setTimestampIfMode(String name, Calendar date, int value, int mode) {
        if (value == 0) {
            if (mode == 0 || mode == 2) {
                readFileTimestamp(name, date);
            }
        }
    }

    /**
     * Mode 0 uses the current time, mode 1 uses date and mode 2 uses date2.
     */
    private void setTimestampByMode(String name, Calendar date, Calendar date2, int mode) {
        if (mode == 0) {
            readFileTimestamp(name, Calendar.getInstance());
        } else if (mode == 2) {
            readFileTimestamp(name, date2);
        } else if (mode == 1) {
            readFileTimestamp(name, date);
        } else {
            assert false;
        }
    }

    /**
     * Sets the file's last-modified time to date. A file that is not writable is made writable
     * first and set read-only again afterwards; a writable file stays writable.
     */
    private void readFileTimestamp(String name, Calendar date) {
        File file = new File(name);
        boolean f = file.canWrite();
        if (f) {
            file.setLastModified(date.getTimeInMillis());
        } else {
            // temporarily make the file writable to change its time, then restore read-only
            applyReadOnly(name, false);
            file.setLastModified(date.getTimeInMillis());
            file.setReadOnly();
        }
    }

    /**
     * fileSpec is a comma-separated list of names compared to fileName ignoring case, so "a.c,B.H"
     * matches "b.h". An empty fileSpec never matches. After a name match, a non-empty checkoutBy
     * must equal currentUser, and a non-empty fileFolder must equal the parent of filePath.
     */
    private boolean matchesSpec(String fileSpec, String checkoutBy, String fileFolder, String filePath, String fileName)

    {
        boolean matched = false;
        fileSpec.trim();
        int prevending = 0;
        int pending = fileSpec.indexOf(',', prevending);
        while (pending != -1) {
            if (fileSpec.substring(prevending, pending).compareToIgnoreCase(fileName) == 0) {
                matched = true;
                break;
            } else {
                prevending = ++pending;
                pending = fileSpec.indexOf(',', prevending);
            }
        }
        // This checks the piece after the last comma, or the whole spec when it has no comma. A
        // trailing comma leaves an empty last piece, which this check skips.
        if (matched == false && prevending < fileSpec.length() && fileSpec.substring(prevending).compareToIgnoreCase(fileName) == 0) {
            matched = true;
        }
        if (matched) {
            if (checkoutBy.length() != 0) {
                matched = matched & (checkoutBy.compareToIgnoreCase(currentUser) == 0);
            }
            if (matched && fileFolder.length() != 0) {
                com.talreren.sourcehero.common.ValueHolder sHolderP = new com.talreren.sourcehero.common.ValueHolder();
                com.talreren.sourcehero.common.ValueHolder sHolderSP = new com.talreren.sourcehero.common.ValueHolder();
                splitPathParts(filePath, sHolderP, sHolderSP);
                matched = matched & (fileFolder.compareToIgnoreCase(sHolderP.getStringValue()) == 0);
            }
        }
        return matched;
    }

    /**
     * Splits at the last '/'. "$/a/b" gives parent "$/a" and name "b". "$/b" gives parent "$",
     * which is turned into "$/" so the root keeps its slash. Without any '/', both holders get the
     * whole path.
     */
    private void splitPathParts(String filePath, com.talreren.sourcehero.common.ValueHolder sHolderParentPath, com.talreren.sourcehero.common.ValueHolder sHolderName) {
        assert sHolderParentPath != null;
        assert sHolderName != null;

        String spath = "";
        String sname = "";
        int pos = 0;
        int p = 0;
        sHolderParentPath.setStringValue(filePath);
        sHolderName.setStringValue(filePath);

        p = filePath.lastIndexOf('/');

        if (p == -1) {
            assert false;
        } else {
            sHolderParentPath.setStringValue(sHolderParentPath.getStringValue().substring(0, p));
            sHolderName.setStringValue(sHolderName.getStringValue().substring(p + 1));
        }
        if (sHolderParentPath.getStringValue().compareTo("$") == 0) {
            sHolderParentPath.setStringValue("$/");
        }


    }

    private long getFileLength(String path) {
        File filePath = new File(path);
        return filePath.length();
    }

    /**
     * Uses java.io.File, so the parent is made absolute against the working directory. A path with
     * no parent gives "".
     */
    private void splitFilePath(String filePath
            , com.talreren.sourcehero.common.ValueHolder sHolderParentPath
            , com.talreren.sourcehero.common.ValueHolder sHolderName) {
        File filePath1 = new File(filePath);
        sHolderName.setStringValue(filePath1.getName());
        if (filePath1.getParentFile() != null) {
            sHolderParentPath.setStringValue(filePath1.getParentFile().getAbsolutePath());
        } else {
            sHolderParentPath.setStringValue("");
        }
    }

    protected com.talreren.directorycache.DirectoryCache getDirectoryCache() {
        return directoryCache;
    }

    /**
     * Builds the merge tool's command line from the merge options, with each flag left as an empty
     * string when disabled. Returns false when buildMergeArgs gives null.
     */
    private boolean runThreeWayMerge(String workingPath
            , String oldPath
            , String ourPath
            , String yourPath
            , String mergedPath
            , String ourLabel
            , String yourLabel
            , com.talreren.sourcehero.common.ValueHolder message) {
        Option mergeOptions = new Option();
        String command = mergeOptions.getMergeThreeFileArguments();
        String ignoreEol = mergeOptions.isIgnoreEol()
                ? "-IgnoreEOL"
                : "";
        String ignoreCase = mergeOptions.isIgnoreCase()
                ? "-IgnoreCase"
                : "";
        String showIdentical = mergeOptions.isShowIdenticalFile()
                ? "-ShowIdenticalFiles"
                : "";

        String[] arguments = buildMergeArgs(workingPath
                , command
                , oldPath
                , ourPath
                , yourPath
                , mergedPath
                , ourLabel
                , yourLabel
                , ignoreEol
                , ignoreCase
                , showIdentical
                , message);
        if (arguments == null) {
            return false;
        }
        Runtime runtime = Runtime.getRuntime();

        try {
            Process process = runtime.exec(arguments);
            // Blocks until the tool exits and returns true whatever its exit code.
            process.waitFor();
            return true;
        } catch (IOException e) {
            message.setStringValue("The arguments for three-way merge are invalid");
        } catch (InterruptedException e) {
            message.setStringValue("The arguments for three-way merge are invalid");
        }
        return false;

    }
}
