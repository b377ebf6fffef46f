package com.talreren.sourcehero;

import com.talreren.sourcehero.common.FileDetailList;
import java.util.HashMap;
import java.util.Comparator;
import java.util.ArrayList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.operate.ClusterList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.LevelList;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.lowlevel.SocketClient;
import com.talreren.sourcehero.util.CommUtil;
import com.talreren.security.MD5Digest;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.UploadTask;
import com.talreren.sourcehero.common.UploadTaskList;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.ProjectSettings;
import com.talreren.sourcehero.common.operate.ResultList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.common.operate.ItemList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.UserRecord;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.operate.ScheduleRecord;
import com.talreren.sourcehero.common.operate.SettingsRecord2;
import com.talreren.sourcehero.common.operate.SettingsRecord2List;
import com.talreren.sourcehero.common.operate.TypedArrayList;
import com.talreren.sourcehero.common.operate.ItemRecord;
import com.talreren.sourcehero.common.operate.LogEntry;
import com.talreren.sourcehero.common.operate.LogEntryList;
import com.talreren.sourcehero.common.operate.SettingsRecord;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.ConfigRecord;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.SessionState;
import com.talreren.sourcehero.common.operate.SessionStateList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.operate.HistoryRecord;
import com.talreren.sourcehero.common.operate.KindList;
import com.talreren.sourcehero.common.operate.ShortcutEntry;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.ShortcutEntryList;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.NoteItemList;




// Source control client that keeps a local directory cache; holds helpers that sort, cache,
// timestamp, copy and merge files.
public abstract class AbstractSourceControl extends SocketClient {
    private static final String sccProjectFileName = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    private static final int MAX_PATH_LENGTH = 260;

    private StringList pendingFiles = new StringList();
    private StringList completedPaths = new StringList();
    private com.talreren.directorycache.DirectoryCache directoryCache = null;
    private static int sessionSequence = 180000;
    private static int batchSize = 100;

    private LabelOperations labelOperations;
    private ItemMap labelIndex;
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
        labelIndex = new ItemMap(this, null);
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
        int indexSum = 0;
        int arrayLength = chArray.length;
        for (int i = 0; i < arrayLength; i++) {
            indexSum += path.indexOf(chArray[i]);
        }
        if (indexSum != -arrayLength)
            return true;
        return false;

    }

    /**
     * Ensures pathname and all its ancestors are in the directory cache. Missing levels are added
     * top-down, each after its parent, and recursion stops at the first cached ancestor. A name
     * that fails validation returns false without touching the cache.
     */
    private boolean addProjectToCacheRecursively(String pathname, com.talreren.directorycache.DirectoryCache dirCache) {
        com.talreren.sourcehero.common.ValueHolder valueWrapper = new com.talreren.sourcehero.common.ValueHolder();
        if (!com.talreren.sourcehero.util.CommUtil.isProjectFullNameValid(pathname, valueWrapper)) {
            assert false;
            return false;
        }
        if (dirCache.isProjectExist(pathname)) {
            return true;
        } else {
            com.talreren.sourcehero.common.ValueHolder wrapperParent = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder wrapperChild = new com.talreren.sourcehero.common.ValueHolder();
            splitPathParts(pathname, wrapperParent, wrapperChild);
            if (!addProjectToCacheRecursively(wrapperParent.getStringValue(), dirCache)) {
                return false;
            }
            return dirCache.addProject(wrapperParent.getStringValue(), wrapperChild.getStringValue());
        }
    }

    /**
     * Returns the hashText of the first listed path that is cached, or "" when none is.
     */
    private String firstCachedCheckoutDir(StringList list) {
        int orgCount = list.size();
        String result = "";
        for (int i = 0; i < orgCount; i++) {
            String item = (String) list.get(i);
            if (directoryCache.isFileExist(item)) {
                com.talreren.directorycache.FileInfoCached cache = directoryCache.getFileInfo(item);
                result = cache.m_strCheckoutDir;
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
    private void copyStateToSiblings(StringList list, String keyPath, String name) {
        assert list.size() > 0;
        if (!directoryCache.isFileExist(keyPath)) {
            assert false;
            return;
        }
        com.talreren.directorycache.FileInfoCached info0 = directoryCache.getFileInfo(keyPath);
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
            if (!directoryCache.isFileExist(newPath))
                continue;
            com.talreren.directorycache.FileInfoCached info1 = directoryCache.getFileInfo(newPath);
            if (info1.m_enumFileStatus == 1)
                continue;
            info1.m_bMergeable = info0.m_bMergeable;
            info1.m_enumFileStatus = info0.m_enumFileStatus;
            info1.m_lFileSize = info0.m_lFileSize;
            info1.m_strCheckoutDir = info0.m_strCheckoutDir;
            info1.m_strFileName = info0.m_strFileName;
            for (int j = 0; j < 16; j++)
                info1.m_strMD5[j] = info0.m_strMD5[j];
            info1.m_strUser = info0.m_strUser;
            info1.m_timeCheckin = info0.m_timeCheckin;
            info1.m_timeRemote = info0.m_timeRemote;
            info1.m_lCurrentVersion = info0.m_lCurrentVersion;
            directoryCache.updateFileInfo(newPath, info1);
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
        com.talreren.directorycache.FileInfoCached prev = null;
        int count = 0;
        String lastname = "";

        for (int i = 0; i < tmp.size(); i++) {
            String cur = (String) tmp.get(i);
            if (cur.compareTo("") != 0) {
                count++;
                lastname = cur;
                if (last != 0) {
                    if (!directoryCache.isFileExist(lastname)) {
                        assert false;
                        return;
                    }
                    prev = directoryCache.getFileInfo(lastname);

                } else {
                    if (directoryCache.isFileExist(lastname)) {
                        com.talreren.directorycache.FileInfoCached info = directoryCache.getFileInfo(lastname);
                        // The valid flag is always copied; the other fields are copied only when
                        // the target's status is not 1.
                        info.m_bMergeable = prev.m_bMergeable;
                        if (info.m_enumFileStatus != 1) {
                            info.m_strCheckoutDir = prev.m_strCheckoutDir;
                            info.m_strUser = prev.m_strUser;
                            info.m_lCurrentVersion = prev.m_lCurrentVersion;
                            info.m_lFileSize = prev.m_lFileSize;
                            info.m_enumFileStatus = prev.m_enumFileStatus;
                            info.m_timeCheckin = prev.m_timeCheckin;
                            info.m_timeRemote = prev.m_timeRemote;
                            for (int j = 0; j < 16; j++) {
                                info.m_strMD5[j] = prev.m_strMD5[j];
                            }
                        }
                        directoryCache.updateFileInfo(lastname, info);
                    }
                }
                last = 0;

            } else {
                last = 1;
                // The status 2 to 0 reset applies only to a group of exactly two paths, and only
                // when flag is set. It acts on the second path.
                if (count == 2 && flag && lastname != "" && directoryCache.isFileExist(lastname)) {
                    com.talreren.directorycache.FileInfoCached info = directoryCache.getFileInfo(lastname);
                    if (info.m_enumFileStatus == 2) {
                        info.m_enumFileStatus = 0;
                    }
                    directoryCache.updateFileInfo(lastname, info);
                }
                count = 0;
                lastname = "";
            }
        }
    }

    /**
     * hashText gets the parent directory of entry.user only when the comma list in checkoutFolder
     * names userName.
     */
    private void updateCacheEntry(FileEntry entry) {
        com.talreren.directorycache.FileInfoCached info = directoryCache.getFileInfo(entry.name);
        boolean checkedOutByMe = isFileCheckoutByMe(entry.checkoutFolder, "", "", "", userName);
        com.talreren.sourcehero.common.ValueHolder checkoutDir = new com.talreren.sourcehero.common.ValueHolder();

        if (checkedOutByMe == true) {
            com.talreren.sourcehero.common.ValueHolder fileName = new com.talreren.sourcehero.common.ValueHolder();
            splitFilePath(entry.user, checkoutDir, fileName);
        }
        info.m_strCheckoutDir = checkoutDir.getStringValue();
        info.m_strUser = entry.checkoutFolder;
        info.m_enumFileStatus = (int) entry.version;
        info.m_timeRemote = entry.checkinTime;
        info.m_timeCheckin = entry.remoteTime;
        info.m_lCurrentVersion = entry.checkinDate;
        info.m_lFileSize = entry.localSize;
        info.m_bMergeable = entry.checkedOut;
        info.m_lFileID = entry.remoteDate;

        directoryCache.updateFileInfo(entry.name, info);
    }

    /**
     * Only the direct subdirectories listed under obj are deleted; obj itself stays in the cache.
     */
    private void removeCachedChildren(String obj, com.talreren.directorycache.DirectoryCache dirCache) {
        if (dirCache.isProjectExist(obj)) {
            com.talreren.directorycache.ProjectInfoCachedArray ces = new com.talreren.directorycache.ProjectInfoCachedArray();
            dirCache.getSubProjectsInfo(obj, ces);
            for (int i = 0; i < ces.size(); i++) {
                dirCache.deleteProject(new StringBuffer().append(obj).append(obj.endsWith("/") ?
                        "" : "/").append(ces.get(i).m_strProjectName).toString());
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
     * that were opened and is then rethrown as a RuntimeException, as the target may be partly written.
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
            throw new RuntimeException(localException);
        }
    }

    private void deleteFile(String obj) {
        File t = new File(obj);
        t.delete();
    }

    /**
     * Appends to resultList and never clears it first.
     */
    private void toResultList(FileEntryList entries, TaskInfoList resultList) {
        for (int i = 0; i < entries.size(); i++) {
            TaskInfo ri = new TaskInfo();
            FileEntry entry = (FileEntry) entries.get(i);
            ri.progress = entry.status;
            ri.status = entry.lockedBy;
            ri.size = entry.remoteDate;
            ri.name = entry.name;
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
     * One TimeRange is made per fileIds value, in order. After the fetch, the end of range i is
     * written into the entry found at indexMap[i]. On a non-zero code, the message is shown and no
     * entry is changed.
     */
    private int getFilesCheckoutByMeVersion(FileEntryList fileEntryList, LongList fileIds, IntegerMap indexMap) {
        assert fileEntryList != null;
        LevelList ranges = new  LevelList();

        for (int counter = 0; counter < fileIds.size(); ++counter) {
            com.talreren.sourcehero.common.operate.TimeRange pair = new com.talreren.sourcehero.common.operate.TimeRange();
            pair.start = ((Long)fileIds.get(counter)).longValue();

            ranges.add(pair);
        }
        int returnCode = 0;
        com.talreren.sourcehero.common.ValueHolder anyMatch = new com.talreren.sourcehero.common.ValueHolder();
        com.talreren.sourcehero.common.ValueHolder errMessage  = new com.talreren.sourcehero.common.ValueHolder();
        returnCode = super.getFilesCheckoutByMeVersionNumber(ranges, anyMatch, errMessage);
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
     * The clusters are built in the same order as fileList, so result i maps back to entry i. Entries
     * are overwritten only when the call returns 0 and anyMatch is false; otherwise the message is
     * shown and the code returned. An empty list returns 0 without calling the base class.
     */
    private int getFilesCommonInfoFromServer(FileEntryList fileList) {
        assert fileList != null;
        ClusterList clusters = new com.talreren.sourcehero.common.operate.ClusterList();
        for (int i = 0; i < fileList.size(); i++) {
            FileEntry entry = (FileEntry) fileList.get(i);
            com.talreren.sourcehero.common.operate.CommitRecord record = new com.talreren.sourcehero.common.operate.CommitRecord();
            record.size = entry.remoteDate;
            record.name = entry.name;
            record.offset = entry.checkinDate;
            clusters.add(record);
        }
        if (clusters.size() > 0) {
            com.talreren.sourcehero.common.ValueHolder anyMatch = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder errMessage = new com.talreren.sourcehero.common.ValueHolder();
            int returnCode = super.getFilesCommonInfo(clusters, anyMatch, errMessage);
            if (returnCode == 0 && !anyMatch.getBooleanValue()) {
                for (int i = 0; i < fileList.size(); i++) {
                    FileEntry entry = (FileEntry) fileList.get(i);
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
                    fileList.set(i, entry);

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
        if (!directoryCache.isProjectExist(src)) {
            assert false;
            return;
        }
        if (!directoryCache.isProjectExist(dstParent)) {
            assert false;
            return;
        }
        com.talreren.directorycache.ProjectInfoCached ce = directoryCache.getProjectInfo(src);
        if (!directoryCache.isProjectExist(dstParent, dst)) {
            directoryCache.addProject(dstParent, dst);
        }
        ce.m_strProjectName = dst;
        ce.m_lProjectID = 0;
        ce.m_bRefreshed = false;
        ce.m_bCloaked  = false;
        String newPath = new StringBuffer().append(dstParent).append(dstParent.endsWith("/") ?
                "" : "/").append(dst).toString();
        ce.m_aryWebProjectInfo = labelIndex.getItem(newPath);
        if (ce.m_aryWebProjectInfo.size() != 0)
            ce.m_bWebProject = true;
        else
            ce.m_bWebProject = false;

        directoryCache.updateProjectInfo(newPath, ce);
        // Children are copied under the new path, each keeping its own name, with recursion to any
        // depth.
        if (recursive) {
            com.talreren.directorycache.ProjectInfoCachedArray ces = new com.talreren.directorycache.ProjectInfoCachedArray();
            directoryCache.getSubProjectsInfo(src, ces);
            for (int i = 0; i < ces.size(); i++) {
                dst = ces.get(i).m_strProjectName;
                copyCacheEntry(new StringBuffer().append(src).append(src.endsWith("/") ?
                        "" : "/").append(dst).toString(), newPath, dst, recursive);
            }
        }
    }

    /**
     * Acts only when compareFileBy is 0 and localFileTime is 0 or 2, and it then always applies date rather than
     * the current time.
     */
    private void setTimestampIfMode(String name, Calendar date, int compareFileBy, int localFileTime) {
        if (compareFileBy == 0) {
            if (localFileTime == 0 || localFileTime == 2) {
                setLastModifiedTime(name, date);
            }
        }
    }

    /**
     * localFileTime 0 uses the current time, 1 uses modifiedTime and 2 uses checkinTime.
     */
    private void setTimestampByMode(String name, Calendar modifiedTime, Calendar checkinTime, int localFileTime) {
        if (localFileTime == 0) {
            setLastModifiedTime(name, Calendar.getInstance());
        } else if (localFileTime == 2) {
            setLastModifiedTime(name, checkinTime);
        } else if (localFileTime == 1) {
            setLastModifiedTime(name, modifiedTime);
        } else {
            assert false;
        }
    }

    /**
     * Sets the file's last-modified time to date. A file that is not writable is made writable
     * first and set read-only again afterwards; a writable file stays writable.
     */
    private void setLastModifiedTime(String name, Calendar date) {
        File file = new File(name);
        boolean writable = file.canWrite();
        if (writable) {
            file.setLastModified(date.getTimeInMillis());
        } else {
            // temporarily make the file writable to change its time, then restore read-only
            applyReadOnly(name, false);
            file.setLastModified(date.getTimeInMillis());
            file.setReadOnly();
        }
    }

    /**
     * checkoutUsers is a comma-separated list of names compared to loginUserName ignoring case, so "ann,Bob"
     * matches "bob". An empty checkoutUsers never matches. After a name match, a non-empty checkoutBy
     * must equal currentUser, and a non-empty fileFolder must equal the parent of filePath.
     */
    private boolean isFileCheckoutByMe(String checkoutUsers, String checkoutBy, String fileFolder, String filePath, String loginUserName)

    {
        boolean matched = false;
        checkoutUsers.trim();
        int prevending = 0;
        int pending = checkoutUsers.indexOf(',', prevending);
        while (pending != -1) {
            if (checkoutUsers.substring(prevending, pending).compareToIgnoreCase(loginUserName) == 0) {
                matched = true;
                break;
            } else {
                prevending = ++pending;
                pending = checkoutUsers.indexOf(',', prevending);
            }
        }
        // This checks the piece after the last comma, or the whole spec when it has no comma. A
        // trailing comma leaves an empty last piece, which this check skips.
        if (matched == false && prevending < checkoutUsers.length() && checkoutUsers.substring(prevending).compareToIgnoreCase(loginUserName) == 0) {
            matched = true;
        }
        if (matched) {
            if (checkoutBy.length() != 0) {
                matched = matched & (checkoutBy.compareToIgnoreCase(userName) == 0);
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

	

	// ----------------------------------------------------------------------------------------
	// Internal Used functions
	// ----------------------------------------------------------------------------------------

	/**
	 * Build an argument list for launching ValteMex.
	 * @param mergeTool The path of the merge tool.
	 * @param args Extra arguments that the merge tool needed.
	 * @param baseFile Local path for Base version
	 * @param theirsFile Local path for Theirs version
	 * @param yourFile Local path for Your version
	 * @param outputFile Local path for the output file
	 * @param baseLabel Label for Base version
	 * @param theirsLabel Label for Theirs version
	 * @param pathForIgnoreWhiteSpace Path for ignore white spaces
	 * @param pathForIgnoreTabstop Path for ignore tabstops
	 * @param pathForHighlightOnly Path for highlight only
	 * @param errorDescription Variable that stores the description of the error.
	 * @return An argument list for launching ValteMex
	 */
	private String[] buildMergeArgs(String mergeTool, String args, String baseFile, String theirsFile, String yourFile,
			String outputFile, String baseLabel, String theirsLabel, String pathForIgnoreWhiteSpace, String pathForIgnoreTabstop,
			String pathForHighlightOnly, ValueHolder errorDescription){

		// An empty tool path selects ValteMex.jar in the working directory. The command line
		// names the bare file, so it resolves against the process working directory.
		if (mergeTool.compareToIgnoreCase("") == 0){
			ValueHolder ptoolPath = new ValueHolder();
			try {
				if (!findMergeJar(ptoolPath)) {
					errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");
					return null;
				}
			} catch (IOException e) {
				// If the canonical path cannot be read, execution falls through and the default
				// command is still returned.
				e.printStackTrace();
			}
			String[] argsForDefaultTool = { "java", "-jar", "ValteMex.jar", "-Merge", baseFile, theirsFile, yourFile,
					outputFile, "-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace,
					pathForIgnoreTabstop, pathForHighlightOnly };

			return argsForDefaultTool;
		}

		// The suffix test is case-sensitive, so a path ending in "valtemex.jar" goes to the
		// custom-tool branch.
		if (mergeTool.endsWith("ValteMex.jar")) {
			ValueHolder ptoolPath = new ValueHolder();
			if (!checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");
				return null;
			}
			String[] argsForValteMexJar = { "java", "-jar", mergeTool, "-Merge", baseFile, theirsFile, yourFile,
					outputFile, "-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace,
					pathForIgnoreTabstop, pathForHighlightOnly };
			return argsForValteMexJar;
		} else if (mergeTool.endsWith("ValteMex.exe")) {
			ValueHolder ptoolPath = new ValueHolder();
			if ( !checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");;
				return null;
			}
			String[] argsForValteMexExe = { mergeTool, "-Merge", baseFile, theirsFile, yourFile, outputFile,
					"-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace, pathForIgnoreTabstop,
					pathForHighlightOnly };
			return argsForValteMexExe;
		} else {
			ValueHolder ptoolPath = new ValueHolder();
			if (!checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");;
				return null;
			}
			StringReplacer stringReplacer = new StringReplacer();
			// Splitting on a single space breaks any argument that contains a space. Two spaces in
			// a row give an empty element. An empty args string still yields one empty element.
			String[] strCmds = args.split(" ");
			// Three extra slots at the end hold the whitespace, tabstop and highlight flags after
			// the split template.
			String[] argsForCustomTool = new String[strCmds.length + 3];
			for (int i = 0; i < strCmds.length; i++) {
				argsForCustomTool[i] = strCmds[i];
				// Only one placeholder kind is substituted per token, namely the first one found
				// in this order. A token holding two different placeholders keeps the second one
				// unreplaced.
				if (argsForCustomTool[i].indexOf("%DIFFMERGE_TOOL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%DIFFMERGE_TOOL%", mergeTool);
				} else if (argsForCustomTool[i].indexOf("%BASE_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%BASE_FILE%", baseFile);
				} else if (argsForCustomTool[i].indexOf("%THEIRS_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%THEIRS_FILE%", theirsFile);
				} else if (argsForCustomTool[i].indexOf("%YOURS_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%YOURS_FILE%", yourFile);
				} else if (argsForCustomTool[i].indexOf("%RESULT_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%RESULT_FILE%",
							outputFile);
				} else if (argsForCustomTool[i].indexOf("%FIRST_LABEL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%FIRST_LABEL%",
							baseLabel);
				} else if (argsForCustomTool[i].indexOf("%SECOND_LABEL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%SECOND_LABEL%",
							theirsLabel);
				}
			}
			argsForCustomTool[argsForCustomTool.length - 3] = pathForIgnoreWhiteSpace;
			argsForCustomTool[argsForCustomTool.length - 2] = pathForIgnoreTabstop;
			argsForCustomTool[argsForCustomTool.length - 1] = pathForHighlightOnly;
			return argsForCustomTool;
		}

	}

	/**
	 * Tries to get the path to ValteMex.jar file.
	 * 
	 * @param mergeJarPath
	 *            The variable that stores the path to ValteMex.jar file
	 * @return True if the file exists in the current directory, False otherwise.
	 * @throws IOException
	 */
	private boolean findMergeJar(ValueHolder mergeJarPath) throws IOException {
		String currPath = new File(".").getCanonicalPath();
		String fileJar = currPath + (currPath.endsWith(File.separator) ? "" : File.separator) + "ValteMex.jar";
		File file = new File(fileJar);
		// The path is stored even when the file is missing, so the caller can name it in the
		// error.
		mergeJarPath.setStringValue(fileJar);
		return file.exists();
	}

	/**
	 * Check if the path of the tool exists.
	 * 
	 * @param path
	 *            Path of the tool needs to check.
	 * @param fileName
	 *            The variable that stores the path to ValteMex.jar file or the ValteMex.exe.
	 * @return True if the file exists, False otherwise.
	 */
	private boolean checkToolPath(String path, ValueHolder fileName) {
		File file = new File(path);
		// The path is stored unchanged so the caller's message shows exactly what was configured.
		fileName.setStringValue(path);
		return file.exists();
	}

	/**
	 * Checks that the temp directory exists and that a probe subdirectory can be created in it.
	 */
	private boolean isTempDirUsable(String tempDir) {
		if (!ensureDirectory(tempDir)) {
			return false;
		}
		// A probe subdirectory is created and removed to confirm that the directory is writable,
		// not merely present.
		String fileName = tempDir + (tempDir.endsWith(File.separator) ? "" : File.separator) + "HLL~_~122918^_^D";
		if (!ensureDirectory(fileName)) {
			return false;
		} else {
			deleteRecursively(fileName);
			return true;
		}
	}

	/**
	 * Generate a uniqued name for the temp item.
	 * @param strServerItem The server path of the item.
	 * @param versionNumber The version number, part of the name.
	 * @param diffIndex Index that keeps two temp items of one diff apart.
	 * @param strFileInTemp The path of the local item in temp folder.
	 * @param errorDescription Variable that stores the description of the error.
	 * @return The error code
	 */
	private int createTempItem(String strServerItem, int versionNumber, int diffIndex, ValueHolder strFileInTemp,
			ValueHolder errorDescription) {

		assert ((errorDescription != null) && (strFileInTemp != null));

		// Get temp folder path
		String strTempFolder = super.getSavePath();
		// Check temp folder
		if ( !isTempDirUsable(strTempFolder)) {
			errorDescription.setStringValue("Temp dir is not available");
			// 30015 means the temp directory could not be created or written to.
			return 30015;
		}
		
		// Get local folder and file name
		ValueHolder localFolder = new ValueHolder();
		ValueHolder localFileName = new ValueHolder();

		// Only '/' is treated as a separator here. A path without one is used whole as the file
		// name.
		if (strServerItem.indexOf('/') == -1) {
			localFileName.setStringValue(strServerItem);
		} else {
			splitPathParts(strServerItem, localFolder, localFileName);
		}
		
		// Construct an uniqued file name.
		String strTempFile = "^_^~_~0918_" + System.currentTimeMillis() + Thread.currentThread().toString()
				+ versionNumber + diffIndex + localFileName.getStringValue();
		strFileInTemp.setStringValue(strTempFolder + (strTempFolder.endsWith(File.separator) ? "" : File.separator) 
					 + strTempFile);
		
		// The limit applies to the full temp path, not just the generated name. Exceeding it
		// returns 30005 before anything on disk is touched.
		if (strFileInTemp.getStringValue().length() > MAX_PATH_LENGTH) {
			errorDescription.setStringValue("The name of local item " + strFileInTemp.getStringValue()
					 + " is too long");
			return 30005;
		}

		ValueHolder isFile = new ValueHolder();
		ValueHolder isDirectory = new ValueHolder();
		// Anything already at the chosen temp path is removed, so the caller starts with nothing
		// there.
		classifyPath(strFileInTemp.getStringValue(), isFile, isDirectory);
		if (isFile.getBooleanValue()){
			deleteFile(strFileInTemp.getStringValue());
		}
		if (isDirectory.getBooleanValue()){
			deleteRecursively(strFileInTemp.getStringValue());
		}

		errorDescription.setStringValue("Completed");
		return 0;
	}
	
	private boolean ensureDirectory(String path) {
		File file = new File(path);
		// This also returns true when the path exists as a regular file.
		if (file.exists()) {
			return true;
		} else {
			file.mkdirs();
			return file.exists();
		}
	}

	/**
	 * Delete directories recursively.
	 * @param strPath The path needs to delete recursively.
	 */
	private void deleteRecursively(String strPath) {
		File directory = new File(strPath);

		if (!directory.exists()) {
			return;
		}

		// For a plain file listFiles returns null, so the file itself is deleted at the end.
		// Failures to delete single entries are ignored.
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {
					deleteRecursively(files[i].getAbsolutePath());
				} else {
					files[i].delete();
				}
			}
		}
		directory.delete();
	}

	/**
	 * Get file extension with the full path of the file.
	 * @param strPath The path of the file.
	 * @return The text after the last dot, or an empty string if there is none.
	 */
	private String getFileExtension(String strPath) {
		int lastDotPosition = strPath.lastIndexOf('.');
		if (lastDotPosition == -1) {
			return "";
		} else {
			return strPath.substring(lastDotPosition + 1);
		}
	}
	
	/**
	 * Checks if the file meets the flags
	 * @param strPath The full path of the file
	 * @param flags Flags
	 * @return False for 0, True for 1; otherwise True if the file extension is in the list.
	 */
	private boolean matchesFilter(String strPath, int flags) {

		// Flags 0 matches nothing and 1 matches everything. Any other value matches only
		// extensions listed in pendingFiles, compared case-insensitively. A file without an
		// extension never matches.
		if (flags == 0) {
			return false;
		}
		if (flags == 1) {
			return true;
		}

		String extension = getFileExtension(strPath);
		if (extension.compareTo("") == 0) {
			return false;
		}
		boolean bExist = false;
		for (int i = 0; i < pendingFiles.size(); i++) {
			if (extension.compareToIgnoreCase((String)pendingFiles.get(i)) == 0) {
				bExist = true;
				break;
			}
		}

		return bExist;
	}
	
	/**
	 * Checks if the local path points to a file, a folder, or a invalid path.
	 * @param strLocalPath The path needs to check.
	 * @param outIsFile The variable stores if the path points to a file.
	 * @param outIsFolder The variable stores if the path points to a folder.
	 */
	private void classifyPath(String strLocalPath, ValueHolder outIsFile, ValueHolder outIsFolder) {
		File file = new File(strLocalPath);
		
		if (!file.exists()) {
			outIsFile.setBooleanValue(false);
			outIsFolder.setBooleanValue(false);
		} else if (file.isDirectory()) {
			outIsFolder.setBooleanValue(true);
			outIsFile.setBooleanValue(false);
		} else {
			outIsFolder.setBooleanValue(false);
			outIsFile.setBooleanValue(true);
		}
	}
	
	/**
	 *  Checks if a file exists.
	 *  @param strLocalFilePath The path of the file needs to check it's existence.
	 *  @param errorDecription The description of any errors.
	 *  @return True, The file specified by the local path exists.
	 *          False,  The file specified by the local path does not exist.
	 */
	private boolean checkFileExists(String strLocalFilePath, ValueHolder errorDecription) {

		File file = new File(strLocalFilePath);
		if (file.exists()) {
			// An existing directory fails the file check, with its own message.
			if (file.isDirectory()) {
				errorDecription.setStringValue("A directory with the same name exists already");
				return false;
			} else {
				return true;
			}
		}
		errorDecription.setStringValue("Local file \"" + strLocalFilePath + "\" not found");
		return false;
	}


	/**
	 * Check if a directory exists.
	 * @param strLocalFolderPath The path of the directory needs to check it's existence.
	 * @param errorDecription The description of any errors.
	 * @return True, The folder specified by the local path exists.
	 *         False, The folder specified by the local path doesn't exist.
	 */
	private boolean checkDirectoryExists(String strLocalFolderPath, ValueHolder errorDecription) {

		File file = new File(strLocalFolderPath);
		if (file.exists()) {
			// An existing file fails the directory check, with its own message.
			if (file.isFile()) {
				errorDecription.setStringValue("A file with the same file name already exists");
				return false;
			} else {
				return true;
			}
		}
		errorDecription.setStringValue("Local directory \"" + strLocalFolderPath + "\" not found");
		return false;
	}

	/**
	 * Gets the last write time and date of the local file.
	 * @param strLocalFile The path of the local file.
	 * @param datetime The time of the last update.
	 */
	private void readLastModified(String strLocalFile, Calendar datetime) {
		File file = new File(strLocalFile);
		// File.lastModified returns 0 for a missing file, so the calendar is set to the epoch
		// rather than left unchanged.
		datetime.setTimeInMillis(file.lastModified());
	}

	/**
	 * Set the read-only state of the local file.
	 * @param strLocalFilePath The path of the local file.
	 * @param lockedByYou If the file is locked by you.
	 * @param lockedByOther If the file is locked by other users.
	 */
	private void applyWritableState(String strLocalFilePath, boolean lockedByYou, boolean lockedByOther) {
		// The file is writable when anyone holds the lock and read-only only when nobody does.
		boolean readonly = !(lockedByYou || lockedByOther);
		applyReadOnly(strLocalFilePath, readonly);
	}

	
	/**
	 * Makes the specified file read-only, or writable again while keeping its modified time.
	 * @param strLocalFilePath The path of the local file.
	 * @param newReadOnly True to make the file read-only, False to make it writable.
	 */
	protected void applyReadOnly(String strLocalFilePath, boolean newReadOnly) {
		File file = new File(strLocalFilePath);
		if (file.exists() && file.isFile()) {
			if (newReadOnly) {
				file.setReadOnly();
			} else {
				try {
					long lastModified = file.lastModified();
					long time = System.currentTimeMillis();
					// Making the file writable is done by copying it aside, deleting it and
					// recreating it. The new file gets default permissions, and the content is
					// then copied back into it.
					File tempFile = File.createTempFile("~~~saw" + String.valueOf(time), ".TMP");
					copyFileContents(file, tempFile);
					file.delete();
					file.createNewFile();
					copyFileContents(tempFile, file);
					tempFile.delete();
					// The copy-back changes the modified time, so the time saved before the copy
					// is restored. Time-based checks in verifyFileState depend on it. Any
					// failure leaves the file in whatever state the failed step reached.
					file.setLastModified(lastModified);

				} catch (Exception e) {
					/* Ignore */
				}
			}
		}
	}

	/**
	 * Checks if the file is read-only.
	 * @param strLocalFilePath The path of the local file.
	 * @return True, if the file is read-only; False, if not.
	 */
	private boolean isReadOnly(String strLocalFilePath) {
		File file = new File(strLocalFilePath);
		// canWrite is false for a missing file, so a nonexistent path reports read-only.
		return !file.canWrite();
	}

	/**
	 * Verify if the content of local file is changed, or if the modified time is changed.  
	 * @param strLocalFilePath The path of the local file.
	 * @param compareFileBy Verify options. 0, Use modified time; 1, Use MD5 value.
	 * @param md5Value The MD5 value of the file (used when compareFileBy is 1).
	 * @param modifiedTime The time when the file was last modified (used when compareFileBy is 0).
	 * @param checkinTime Time that the file was checked in (used when compareFileBy is 0).
	 * @param localFileTime The local file time setting: 0, 1 or 2.
	 * @return True if the file state matches.
	 */
	private boolean checkFileState(String strLocalFilePath, int compareFileBy, byte[] md5Value, Calendar modifiedTime,
			Calendar checkinTime, int localFileTime) {

		// This is verifyFileState without the extra MD5 step for localFileTime 0.
		return verifyFileState(strLocalFilePath, compareFileBy, md5Value, modifiedTime, checkinTime, localFileTime, false);
	}

	/**
	 * Verify if the content of local file is changed, or if the modified time is changed.  
	 * @param strLocalFilePath The path of the local file.
	 * @param compareFileBy Verify options. 0, Use modified time; 1, Use MD5 value.
	 * @param md5Value The MD5 value of the file (used when compareFileBy is 1, or when forceCompareByChecksum is set).
	 * @param modifiedTime The time when the file was last modified (used when compareFileBy is 0).
	 * @param checkinTime Time that the file was checked in (used when compareFileBy is 0).
	 * @param localFileTime The local file time setting: 0, 1 or 2.
	 * @param forceCompareByChecksum If to also compare the MD5 value when localFileTime is 0.
	 * @return True if the file state matches.
	 */
	private boolean verifyFileState(String strLocalFilePath, int compareFileBy, byte[] md5Value, Calendar modifiedTime,
			Calendar checkinTime, int localFileTime, boolean forceCompareByChecksum) {
		boolean bResult = false;
		if (compareFileBy == 0) {
			Calendar timeToCheck = Calendar.getInstance();
			readLastModified(strLocalFilePath, timeToCheck);

			if (localFileTime == 0) {
				// The result is positive when the checkout time is later than the file's modified
				// time, which means false. A file modified at or after checkout passes, or goes on
				// to the MD5 check when forceCompareByChecksum is set.
				long coDiff = calendarDifference(checkinTime, timeToCheck);
				if (coDiff > 0) {
					bResult = false;
				} else {
					if (forceCompareByChecksum) {
						MD5Digest md5Digest = new MD5Digest();
						byte[] diggestValue = md5Digest.digestFile(strLocalFilePath);
						bResult = true;
						// md5Value must hold at least 16 bytes, or this loop throws
						// ArrayIndexOutOfBoundsException.
						for (int i = 0; i < 16; i++) {
							if (md5Value[i] != diggestValue[i]) {
								bResult = false;
								break;
							}
						}
					} else {
						bResult = true;
					}
				}
			} else if (localFileTime == 1) {
				long lastModDiff = calendarDifference(modifiedTime, timeToCheck);
				// Times are compared to the millisecond, so any difference, even one caused by a
				// copy or a filesystem rounding the time, counts as a mismatch.
				if (lastModDiff == 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			} else if (localFileTime == 2) {
				long coDiff = calendarDifference(checkinTime, timeToCheck);
				if (coDiff == 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			} else {
				// Invalid time
				assert (false);
				bResult = false;
			}

		} else if (compareFileBy == 1) {
			MD5Digest md5Digest = new MD5Digest();
			byte[] diggestValue = md5Digest.digestFile(strLocalFilePath);
			bResult = true;
			for (int i = 0; i < 16; i++) {
				if (md5Value[i] != diggestValue[i]) {
					bResult = false;
					break;
				}
			}
		} else {
			assert (false);
			bResult = false;
		}
		return bResult;
	}
	
	private long calendarDifference(Calendar calendar1, Calendar calendar2) {
		// This is positive when calendar1 is later than calendar2, in milliseconds.
		return calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
	}
	
	/**
	 * Get all the files in a folder.
	 * @param strLocalFolder The local folder path
	 * @param pathSuffix The root path that is cut off the front of the collected paths
	 * @param recursive Indicates if files in sub directories are added
	 * @param fileType File type setting passed to matchesFilter.
	 * @param fileNames Entries for the files found
	 * @param localFolders Relative paths of the folders visited
	 */
	private void collectFiles(String strLocalFolder, String pathSuffix, boolean recursive, int fileType,
			FileEntryList fileNames, StringList localFolders) {

		assert ((fileNames != null) && (localFolders != null));
		
		if ( !new File(strLocalFolder).exists() ) {
			showMessage("Local folder " + strLocalFolder + " does not exist", false);
			return;
		}

		ValueHolder itemName = new ValueHolder();
		ValueHolder folderPath = new ValueHolder();

		this.splitFilePath(strLocalFolder, itemName, folderPath);

		ValueHolder errorMsg = new ValueHolder();
		boolean isValidPath = CommUtil.isProjectNameValid(folderPath.getStringValue(), errorMsg);
		
		if ( !isValidPath ) {
			showMessage(errorMsg.getStringValue(), false);
			return;
		}

		// strLocalFolder must start with pathSuffix, or substring throws. The result has no
		// leading separators and uses '/' only.
		String relativeFolder = strLocalFolder.substring(pathSuffix.length());
		while(relativeFolder.startsWith(File.separator)) {
			relativeFolder = relativeFolder.substring(1);
		}
		relativeFolder = relativeFolder.replace('\\', '/');
		// Folders are added depth first, each parent before its children. A missing folder or an
		// invalid parent path adds nothing.
		localFolders.add(relativeFolder);

		File directory = new File(strLocalFolder);
		File[] files = directory.listFiles();
		
		if (files == null) {
			// A null listing means an I/O error or a path that is not a directory. With assertions
			// disabled, the folder is skipped after it has already been recorded.
			assert (false);
			return;
		}
		
		for (int i = 0; i < files.length; i++) {

			if ( !files[i].isDirectory() ) {
				FileEntry item = new FileEntry(this);
				String absolutePath = files[i].getAbsolutePath();
				int fullPathLength = strLocalFolder.length();
				int pathSuffixLen = pathSuffix.length();
				// This works out to pathSuffixLen. For example, a folder "C:\work\src" (11 chars)
				// with suffix "C:\work" (7 chars) gives 11 - (11 - 7) = 7, leaving "\src" before
				// the slashes are trimmed.
				int rootFolderLen = fullPathLength - (fullPathLength - pathSuffixLen);
				
				String notLocalFolder = strLocalFolder.substring(rootFolderLen);
				notLocalFolder = notLocalFolder.replace('\\', '/');
				while(notLocalFolder.startsWith("/")) {
					notLocalFolder = notLocalFolder.substring(1);
				}
				
				// The repository path is relative to pathSuffix and always joined with '/', for
				// example "src/Main.java".
				String fileName = notLocalFolder + (notLocalFolder.endsWith("/") ? "" : "/") + files[i].getName();
				item.localPath = absolutePath;
				item.name = fileName;
				// absolutePath is used for the extension test, so any dot in it counts.
				item.checkedOut = matchesFilter(absolutePath, fileType);
				fileNames.add(item);
			} else if (recursive) {
				collectFiles(files[i].getAbsolutePath(), pathSuffix, recursive, 
										fileType, fileNames, localFolders);
			}
		}
	}

	/**
	 * Set the percentage range for current operation.
	 * @param minPercent Minimum percentage
	 * @param maxPercent Maximum percentage
	 */
	private void setProgressRange(int minPercent, int maxPercent) {

		assert (minPercent >= 0 && minPercent <= 100);
		assert (maxPercent >= 0 && maxPercent <= 100);
		assert (minPercent < maxPercent);
		this.errorCount = minPercent;
		this.itemCount = maxPercent;
	}

	private void launchDiffTool(String strFile1, String strFile2, String strFile1InSourceControl, String strFile2InSourceControl,
			boolean isDirectory) {
		
		Option option = new Option();
		String diffTool = "%DIFFMERGE_TOOL%";
		String diffToolPath = option.getDiffMergeTool().trim();
		String diffArgument = "";
		String firstFile = "";
		String secongFile = "";
		String indicationOfIgnoreEOL = option.isIgnoreEol() ? "-IgnoreEOL" : "";
		String indicationOfIgnoreCase = option.isIgnoreCase() ? "-IgnoreCase" : "";
		String indicationOfIgnoreWhiteSpace = option.isIgnoreWhiteSpace() ? "-IgnoreWhiteSpace" : "";
		String indicationOfIgnoreTabstop = option.isIgnoreTab() ? "-IgnoreTabstop" : ""; 
		String indicationOfShowIdenticalFiles = option.isShowIdenticalFile() ? "-ShowIdenticalFiles" : "";
		String indicationOfRecursive = option.isIncludeSubDirs() ? "-r" : "";
		String firstLabel = isDirectory ? "%FIRST_DIR%" : "%FIRST_FILE%";
		String secondLabel = isDirectory ? "%SECOND_DIR%" : "%SECOND_FILE%";
		String firstFileInSourceControl = "";
		String secondFileInSourceControl = "";
		String firstLabelInSourceControl = "%FIRST_LABEL%";
		String secondLabelInSourceControl = "%SECOND_LABEL%";
		
		
		if ( isDirectory ) {
			diffArgument = option.getDiffDirArguments().trim();
			firstFileInSourceControl = "Project : " + strFile1InSourceControl;
			secondFileInSourceControl = "Project : " + strFile2InSourceControl;
			
		} else {
			diffArgument = option.getDiffFileArguments().trim();
			firstFileInSourceControl = "File : " + strFile1InSourceControl;
			secondFileInSourceControl = "File : " + strFile2InSourceControl;			
		}
	
		String[] args = buildDiffArgs(diffToolPath, diffArgument, strFile1,
				strFile2, firstFileInSourceControl, secondFileInSourceControl, indicationOfIgnoreEOL,
				indicationOfIgnoreCase, indicationOfIgnoreWhiteSpace, indicationOfIgnoreTabstop,
				indicationOfShowIdenticalFiles, indicationOfRecursive, diffTool, firstLabel, secondLabel,
				firstLabelInSourceControl, secondLabelInSourceControl, isDirectory);

		
		// A null result means the tool was not found and a message has already been shown.
		if (args == null) {
			return;
		}

		Runtime rt = Runtime.getRuntime();
		try {
			Process process = rt.exec(args);
			// The caller blocks until the external diff tool exits.
			process.waitFor();
		}  catch (IOException e) {
			showMessage("The arguments for diff files or directories are invalid", false);
		} catch (InterruptedException e) {
			showMessage("The arguments for diff files or directories are invalid", false);
		}
		
		
	}
	
	private String[] buildDiffArgs(String diffMergeTool, String diffArgument, String strFile1,
			String strFile2, String firstFileInSourceControl, String secondFileInSourceControl, String indicationOfIgnoreEOL,
			String indicationOfIgnoreCase, String indicationOfIgnoreWhiteSpace, String indicationOfIgnoreTabstop,
			String indicationOfShowIdenticalFiles, String indicationOfRecursive, String diffTool, String firstLabel, String secondLabel,
			String firstLabelInSourceControl, String secondLabelInSourceControl, boolean isDirectory) {
		
		if (diffMergeTool.compareToIgnoreCase("") == 0) {
			ValueHolder diffToolPath = new ValueHolder();
			try {
				if (!findMergeJar(diffToolPath)) {
					showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			String[] argsForDiff;
			if (!isDirectory) {
				// Flags for options that are off are empty strings, and they are still passed to
				// the process as empty arguments.
				argsForDiff = new String[] { "java", "-jar", "ValteMex.jar", "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL,
						indicationOfIgnoreCase, indicationOfIgnoreWhiteSpace, indicationOfIgnoreTabstop,
						indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { "java", "-jar", "ValteMex.jar", "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		}

		if (diffMergeTool.endsWith("ValteMex.jar")) {
			ValueHolder diffToolPath = new ValueHolder();
			if (!checkToolPath(diffMergeTool, diffToolPath)) {
				showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
				return null;
			}
			String[] argsForDiff;
			if (!isDirectory) {
				// Unlike the default-jar case, the ignore-whitespace and ignore-tabstop flags are
				// not passed here or in the exe branch.
				argsForDiff = new String[] { "java", "-jar", diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL,
						indicationOfIgnoreCase, indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { "java", "-jar", diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		} else if (diffMergeTool.endsWith("ValteMex.exe")) {
			ValueHolder diffToolPath = new ValueHolder();
			if (!checkToolPath(diffMergeTool, diffToolPath)) {
				showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
				return null;
			}
			String[] argsForDiff;
			if (!isDirectory) {
				argsForDiff = new String[] { diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL, indicationOfIgnoreCase,
						indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
				firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		} else {
			StringReplacer stringReplacer = new StringReplacer();
			String[] strCmds = diffArgument.split(" ");
			// File diffs reserve three trailing slots for the EOL, case and identical-files flags.
			// Directory diffs reserve one slot, for the recursive flag. The template tokens fill
			// only the indices below strCmds.length, so the two parts never overlap.
			String[] argsForExternalDiffTool = new String[strCmds.length + (isDirectory ? 1 : 3)];
			if (!isDirectory) {
				argsForExternalDiffTool[argsForExternalDiffTool.length - 3] = indicationOfIgnoreEOL;
				argsForExternalDiffTool[argsForExternalDiffTool.length - 2] = indicationOfIgnoreCase;
				argsForExternalDiffTool[argsForExternalDiffTool.length - 1] = indicationOfShowIdenticalFiles;
			}
			else {
				argsForExternalDiffTool[argsForExternalDiffTool.length - 1] = indicationOfRecursive;
			}
			for (int i = 0; i < strCmds.length; i++) {
				argsForExternalDiffTool[i] = strCmds[i];
				if (argsForExternalDiffTool[i].indexOf(diffTool) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i],
							diffTool, diffMergeTool);
				} else if (argsForExternalDiffTool[i].indexOf(firstLabel) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], firstLabel,
							strFile1);
				} else if (argsForExternalDiffTool[i].indexOf(secondLabel) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], secondLabel,
							strFile2);
				} else if (argsForExternalDiffTool[i].indexOf(firstLabelInSourceControl) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i],
							firstLabelInSourceControl, firstFileInSourceControl);
				} else if (argsForExternalDiffTool[i].indexOf(secondLabelInSourceControl) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], secondLabelInSourceControl,
							secondFileInSourceControl);
				}
			}
			return argsForExternalDiffTool;
		}
	}
	
	
	/**
	 * Joins an array of strings, separated by spaces.
	 * 
	 * @param args
	 * @return string
	 */
	private String joinArgs(String[] args) {
		String composedArgs = "";

		for (int index = 0; index < args.length; index++) {
			composedArgs += args[index] + " ";
		}
		// The trim drops the trailing separator. An empty array gives "".
		composedArgs = composedArgs.trim();
		return composedArgs;

	}

	/**
	 * Run the diff tool for diff files
	 * @param strFile1
	 * @param strFile2
	 * @param errorDescription
	 */

	private int showFileDiff(String strFile1, String strFile2, ValueHolder errorDescription) {

		showMessage("Show difference...", true);
		if (!checkFileExists(strFile1, errorDescription)) {
			showMessage(errorDescription.getStringValue(), false);
			// 30004 is returned when either file is missing, and errorDescription keeps the
			// check's message.
			return 30004;
		} else if (!checkFileExists(strFile2, errorDescription)) {
			showMessage(errorDescription.getStringValue(), false);
			return 30004;
		}
		launchDiffTool(strFile1, strFile2, strFile1, strFile2, false);
		errorDescription.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}

	/**
	 * Run the diff tool for diff folders
	 * @param strFile1
	 * @param strFile2
	 * @param errorDecription
	 */
	
	private int showDirectoryDiff(String strFile1, String strFile2, ValueHolder errorDecription) {

		showMessage("Show difference...", true);
		if (!checkDirectoryExists(strFile1, errorDecription)) {
			showMessage(errorDecription.getStringValue(), false);
			// 30003 is returned when either directory is missing, and errorDecription keeps the
			// check's message.
			return 30003;
		} else if (!checkDirectoryExists(strFile2, errorDecription)) {
			showMessage(errorDecription.getStringValue(), false);
			return 30003;
		}
		String firstFile = strFile1;
		String secondeFile = strFile2;
		launchDiffTool(strFile1, strFile2, firstFile, secondeFile, true);
		errorDecription.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}

	

	/**
	 * Compares a local file with a fetched version. Returns 0 on success, 30004 when the local
	 * file is missing, or the first error code met.
	 */
	private int diffLocalAndRemoteFile(String localPath,String remotePath,long itemId,
		long versionNumber,boolean byId,int eol,int localFileTime,int compareFileBy,	
		ValueHolder binaryFile, ValueHolder binaryIdentical,ValueHolder cancelled,
		ValueHolder errorMessage) {

		showMessage("Show difference...", true);
		if (!checkFileExists(localPath, errorMessage)) {
			showMessage(errorMessage.getStringValue(), false);
			return 30004;
		}

		ValueHolder tempFile = new ValueHolder();
		int rc = createTempItem(remotePath, (int) versionNumber, 0,
			tempFile,errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}

		FileEntry file = new FileEntry(this);
		file.name = remotePath;
		file.user = tempFile.getStringValue();
		file.remoteDate = itemId;
		file.checkinDate = versionNumber;
		FileEntryList fileList = new FileEntryList(this,null);
		fileList.add(file);

		rc = getFilesInner(fileList, byId, true, true,true,
			1, eol, 2,localFileTime,
			cancelled,errorMessage);
		if( rc != 0)
			return rc;
		// The first file error is returned before any diff or cleanup runs.
		for (int i = 0; i < fileList.size(); i++) {
			file = (FileEntry) fileList.get(i);
			if (file.status != 0) {
				showMessage("Completed", true);
				return file.status;
			}
		}
		assert (fileList.size() > 0);
		file = (FileEntry) fileList.get(0);
		// binaryFile is true only when the fetched file is not text. In that case a state
		// check runs instead of the diff tool.
		binaryFile.setBooleanValue(!file.checkedOut);
		if( file.checkedOut) {
			// A nonzero id adds a suffix to the label, e.g. "$/a.txt Version 3"; zero shows the
			// bare path.
			String label = (versionNumber != 0)? 
				(remotePath + " Version " + versionNumber) :
				(remotePath); 	
			launchDiffTool(tempFile.getStringValue(),
				localPath, label, localPath, false);
		} else {
			binaryIdentical.setBooleanValue(verifyFileState(localPath, 
				compareFileBy, file.digest,file.checkinTime,
				file.remoteTime , localFileTime, true));
		}
		deleteFile(tempFile.getStringValue());
		errorMessage.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}
	
	/**
	 * Compares a local directory with a fetched project tree. Returns 0, 30003 when the directory
	 * is missing, or an error code.
	 */
	private int diffLocalAndRemoteProject(String localPath, String remotePath,long itemId,
		long versionNumber, boolean byId,
		int eol,int localFileTime,boolean recursive,
		ValueHolder cancelled, ValueHolder errorMessage) {

		assert ((cancelled != null) && (errorMessage != null));

		showMessage("Show difference...", true);

		if (!checkDirectoryExists(localPath, errorMessage)) {
			showMessage(errorMessage.getStringValue(), false);
			return 30003;
		}

		ValueHolder diffDir = new ValueHolder();
		int rc = createTempItem(remotePath, (int) versionNumber, 0, diffDir, errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}
		TaskInfoList fileList = new TaskInfoList();
		rc = getOldVersionProjectInner(remotePath,itemId,byId,diffDir.getStringValue(),
			versionNumber,recursive,true,1 ,eol,
			2,localFileTime, cancelled,errorMessage,fileList);	
		if( rc != 0)
			return rc;
		String label = (versionNumber != 0)? 
				(remotePath + " version " + versionNumber) :
				(remotePath); 	
		launchDiffTool(diffDir.getStringValue(), localPath,label, localPath, true);

		deleteRecursively(diffDir.getStringValue());
		errorMessage.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;

	}

	/**
	 * Returns 1 at the first differing byte and 0 when the first len bytes match. Both arrays need
	 * at least len bytes.
	 */
	private int compareBytes(byte[] lhs,byte[] rhs,int len) {
		for( int i =0; i < len ; ++i) {
			if(lhs[i] != rhs[i] )
				return 1;
		}
		return 0;
	}
	/**
	 * Compares two fetched file versions. The temp items use third arguments 0 and 1 to keep them
	 * apart.
	 */
	private int diffRemoteAndRemoteFile(String firstPath, long firstId,long firstVersion,
		String secondPath, long secondId,long secondVersion,
		boolean byIds,int eol,int localFileTime,ValueHolder binaryFile, 
		ValueHolder binaryIdentical, ValueHolder cancelled,ValueHolder errorMessage) {

		assert (cancelled != null && binaryIdentical != null &&
			binaryFile != null && errorMessage != null);

		showMessage("Show difference...", true);

		ValueHolder tempFile1 = new ValueHolder();
		int rc = createTempItem(firstPath, (int) firstVersion,0, tempFile1, errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}

		ValueHolder tempFile2 = new ValueHolder();
		rc = createTempItem(secondPath, (int) secondVersion, 1, tempFile2, errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}
		FileEntryList fileList = new FileEntryList(this,null);

		FileEntry file1 = new FileEntry(this);

		file1.name = firstPath;
		file1.remoteDate = firstId;
		file1.checkinDate = firstVersion;
		file1.user = tempFile1.getStringValue();
		fileList.add(file1);

		FileEntry file2 = new FileEntry(this);

		file2.name = secondPath;
		file2.remoteDate = secondId;
		file2.checkinDate = secondVersion;
		file2.user = tempFile2.getStringValue();
		fileList.add(file2);
		rc = getFilesInner(fileList, byIds, true, true,true,
			1, eol, 2,localFileTime,
			cancelled,errorMessage);
		if( rc != 0)
			return rc;

		for (int i = 0; i < fileList.size(); i++) {
			file1 = (FileEntry)fileList.get(i);
			if (file1.status != 0) {
				showMessage("Completed", true);
				return file1.status;
			}
		}

		assert (fileList.size() == 2);
		file1 = (FileEntry) fileList.get(0);
		file2 = (FileEntry) fileList.get(1);

		// Both sides must be text to open the diff tool. Otherwise binaryIdentical is true when the
		// first 16 checksum bytes are equal.
		binaryFile.setBooleanValue(!file1.checkedOut ||!file2.checkedOut);
		if (binaryFile.getBooleanValue()) {
			binaryIdentical.setBooleanValue( compareBytes(file1.digest, file2.digest, 16) ==0);
		} else {
			// A zero local version id gets no " Version n" suffix, and its path is passed second.
			if ((firstVersion == 0)) {
				String label = (secondVersion != 0)? 
						(secondPath + " Version " + secondVersion) :
						(secondPath);  
				launchDiffTool(tempFile2.getStringValue(),
					tempFile1.getStringValue(),label,firstPath, false);
			} else if( (secondVersion == 0) ) {
				String label = (firstVersion != 0)? 
					(firstPath + " Version " + firstVersion) :
					(firstPath); 	
				launchDiffTool(tempFile1.getStringValue(),
					tempFile2.getStringValue(),label, secondPath, false);
			} else {
				String label1 = (secondVersion != 0)? 
						(secondPath + " Version " + secondVersion) :
						(secondPath);  
				String label2 = (firstVersion != 0)? 
						(firstPath + " Version " + firstVersion) :
						(firstPath);  
				// The lower local version id is always passed first. Equal ids take the second
				// branch.
				if( firstVersion > secondVersion)
					launchDiffTool(tempFile2.getStringValue(),
						tempFile1.getStringValue(),label1,label2, false);
				else if( firstVersion <= secondVersion) {
					String label = (firstVersion != 0)? 
							(firstPath + " Version " + firstVersion) :
							(firstPath); 	
					launchDiffTool(tempFile1.getStringValue(),
						tempFile2.getStringValue(),label,label1, false);
				}
			}
		}
		deleteFile(tempFile1.getStringValue());
		deleteFile(tempFile2.getStringValue());

		errorMessage.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;

	}
	/**
	 * Compares two fetched project trees. Each temp directory is created and filled before the
	 * next step.
	 */
	private int diffRemoteAndRemoteProject(String firstPath,long firstId,
		long firstVersion,String secondPath,long secondId,long secondVersion,
		boolean byIds,int eol,int localFileTime,boolean recursive,
		ValueHolder cancelled, ValueHolder errorMessage) {

		assert ((cancelled != null) && (errorMessage != null));

		showMessage("Show difference...", true);

		ValueHolder diffDir1 = new ValueHolder();
		int rc = createTempItem(firstPath, (int) firstVersion, 0, diffDir1, errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}
		TaskInfoList fileList = new TaskInfoList();
		rc = getOldVersionProjectInner(firstPath,firstId,byIds,diffDir1.getStringValue(),
			firstVersion,recursive,true,1 ,eol,
			2,localFileTime, cancelled,errorMessage, fileList);	
			
		if( rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}

		ValueHolder diffDir2 = new ValueHolder();
		rc = createTempItem(secondPath, (int) secondVersion, 1, diffDir2, errorMessage);
		if (rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}

		// The list is cleared so the second fetch's results do not mix with the first's.
		fileList.clear();
		rc = getOldVersionProjectInner(secondPath,secondId,byIds,diffDir2.getStringValue(),
			secondVersion,recursive,true,1 ,eol,
			2,localFileTime, cancelled,errorMessage, fileList);	
		if( rc != 0) {
			showMessage(errorMessage.getStringValue(), false);
			return rc;
		}
		if( firstVersion == 0) {
			String label;
			if (secondVersion != 0)
				label = secondPath + " Version : " + secondVersion;
			else
				label = secondPath;
			launchDiffTool(diffDir2.getStringValue(),
				diffDir1.getStringValue(),label,firstPath, true);
		} else if( secondVersion == 0) {
			String label = firstPath + " Version: " + firstVersion;
			launchDiffTool(diffDir1.getStringValue(),
				diffDir2.getStringValue(),label,secondPath, true);
		} else if( firstVersion > secondVersion) {
			String label1 = secondPath + " Version : " + secondVersion;
			String label2 = firstPath + " Version: " + firstVersion;
			launchDiffTool(diffDir2.getStringValue(),
				diffDir1.getStringValue(),label1,label2, true);
		} else if( firstVersion <= secondVersion) {
			String label1 = firstPath + " Version: " + firstVersion;
			String label2 = secondPath + " Version: " + secondVersion;
			launchDiffTool(diffDir1.getStringValue(),
				diffDir2.getStringValue(),label1,label2, true);
		}
		

		// Directory comparisons delete their temp trees recursively. File comparisons use
		// deleteFile.
		deleteRecursively(diffDir1.getStringValue());
		deleteRecursively(diffDir2.getStringValue());
		errorMessage.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}
	/**
	 * Same as the seven-argument updateDirectoryCache with show set to false.
	 */
	private int updateDirectoryCache(SessionRecordList subItems, String projectPath, 
		boolean oneLevelOnly, boolean compactMode, DirectoryCache cache, ValueHolder errorMessage) {
		return updateDirectoryCache(subItems,projectPath,oneLevelOnly,compactMode,cache, errorMessage,false);
	}
	
	private int updateDirectoryCache(SessionRecordList subItems, String projectPath, 
		boolean oneLevelOnly, boolean compactMode,
		DirectoryCache cache, ValueHolder errorMessage,boolean show) {

		// The list must not be empty. Its first record describes the item, whose path must end
		// with that record's title.
		assert ((errorMessage != null) && (subItems.size() > 0));
		SessionRecord object = (SessionRecord) subItems.get(0);
		String objectName = object.title;
		assert (projectPath.endsWith(objectName));

		// A path missing from the cache returns 30002 with a message. The assert only fires when
		// assertions are enabled.
		if (!cache.isProjectExist(projectPath) ) {
			assert (false);
			errorMessage.setStringValue("File or project not found");
			return ERR_PROJECT_NOT_FOUND;
		}
		updateProjectInfoInCache(projectPath, object, cache,show);
		updateSubProjectsInCache(projectPath, subItems, oneLevelOnly, 0, compactMode, cache,show);
		errorMessage.setStringValue("Completed");
		return 0;
	}

	private boolean updateSubProjectsInCache(String projectPath, SessionRecordList subItems,
		boolean oneLevelOnly, int parentIndex, boolean compactMode, DirectoryCache cache,boolean show) {

		updateSubFilesInCache(projectPath, parentIndex, subItems, cache);

		if (!oneLevelOnly) {
			SessionRecordList objectList = new SessionRecordList();
			IntegerList indexList = new IntegerList();
			// walk the sibling chain of the subprojects
			int index = ((SessionRecord) subItems.get(parentIndex)).height;
			while (index > 0) {
				SessionRecord nextItem = (SessionRecord) subItems.get(index);
				objectList.add(nextItem);
				indexList.add(new Integer(index));
				index = nextItem.depth;
			}

			ProjectInfoCachedArray deletedDirList = new ProjectInfoCachedArray();
			cache.getSubProjectsInfo(projectPath, deletedDirList);
			// A cached directory whose name matches no server subproject, ignoring case, is
			// removed. Directories that only differ in case are therefore kept.
			for (int i = 0; i < deletedDirList.size(); i++) {
				String dirName = deletedDirList.get(i).m_strProjectName;
				boolean toBeDeleted = true;
				for (int j = 0; j < objectList.size(); j++) {
					String name = ((SessionRecord) objectList.get(j)).title;
					if (dirName.compareToIgnoreCase(name) == 0) {
						toBeDeleted = false;
						break;
					}
				}
				if (toBeDeleted) {
					// A "/" is added only when the path lacks one, so "$/a" plus "b" gives "$/a/b"
					// and "$/" plus "b" gives "$/b".
					cache.deleteProject(projectPath
						+ (!projectPath.endsWith("/") ? "/" : "") + dirName);
				}
			}

			for (int i = 0; i < objectList.size(); i++) {
				SessionRecord object = (SessionRecord) objectList.get(i);
				String spec = projectPath + (!projectPath.endsWith("/") ? "/" : "")
					+ object.title;
				updateProjectInfoInCache(spec, object, cache,show);
				if (compactMode) {
					ProjectInfoCachedArray nextDirList = new ProjectInfoCachedArray();
					cache.getSubProjectsInfo(spec, nextDirList);
					// A height of -1 keeps the subproject's existing cache entries. If it has
					// none, a "$Temp$" child is added and marked unloaded.
					if (object.height == -1) {
						// subproject without cached entries gets a placeholder
						if (nextDirList.size() <= 0) {
							cache.addProject(spec,"$Temp$");
							cache.clearProjectRefreshed(spec);
						}
						continue;
					} else if (object.width > 0) {
						assert (false);
						continue;
					}
					// In compact mode the other subprojects are not walked. Their cached children
					// are removed instead.
					for (int j = 0; j < nextDirList.size(); j++) {
						String childName = spec
							+ (!spec.endsWith("/") ? "/" : "")
							+ nextDirList.get(j).m_strProjectName;
						cache.deleteProject(childName);
					}
				} else {
					// Without compact mode the walk recurses, using the subproject's own record
					// index as the next parent.
					updateSubProjectsInCache(spec, subItems, oneLevelOnly,
						((Integer) indexList.get(i)).intValue(), compactMode,
						cache,show);
				}
			}
			return true;
		}
		return true;
	}

	private boolean updateProjectInfoInCache(String projectPath, SessionRecord object,
		DirectoryCache cache,boolean show) {

		ProjectInfoCached info = new ProjectInfoCached();
		// An existing entry is updated in place. Otherwise the entry is registered from the split
		// path, and a fresh ProjectInfoCached is filled and stored.
		if (cache.isProjectExist(projectPath)) {
			info = cache.getProjectInfo(projectPath);
		} else {
			ValueHolder fileName = new ValueHolder();
			ValueHolder itemPath = new ValueHolder();
			splitPathParts(projectPath, fileName, itemPath);
			cache.addProject(fileName.getStringValue(), itemPath.getStringValue());
		}
		info.m_strProjectName = object.title;
		info.m_lProjectID = object.id;
		info.m_lCurrentVersion = object.size;
		info.m_lHistoryID = object.startTime;
		 info.m_aryWebProjectInfo = labelIndex.getItem(projectPath);
		// m_bWebProject mirrors whether labelIndex holds any deploy settings for this exact path.
		if( info.m_aryWebProjectInfo .size() !=0)
			info.m_bWebProject = true;
		else
			info.m_bWebProject = false;
		cache.updateProjectInfo(projectPath, info);
		return true;
	}

	private boolean updateSubFilesInCache(String projectPath, int parentIndex,
		SessionRecordList subItems, DirectoryCache cache) {

		SessionRecordList objectList = new SessionRecordList();
		// Files use the same chain, but it starts from the parent's width field. Both fields share
		// the depth link, so every index must stay inside the list.
		int index = ((SessionRecord) subItems.get(parentIndex)).width;
		while (index > 0) {
			SessionRecord nextItem = (SessionRecord) subItems.get(index);
			objectList.add(nextItem);
			index = nextItem.depth;
		}

		// The item's file list is cleared before it is rebuilt, so files no longer listed drop out
		// of the cache.
		cache.deleteProjectFileList(projectPath);
		ValueHolder fileName = new ValueHolder();
		ValueHolder itemPath = new ValueHolder();
		for (int i = 0; i < objectList.size(); i++) {
			SessionRecord object = (SessionRecord) objectList.get(i);
			FileInfoCached version = new FileInfoCached();
			cache.addFile(projectPath, object.title);
			version.m_strFileName = object.title;
			version.m_enumFileStatus = object.count;
			version.m_strUser = object.url;

			// An empty url leaves displayName empty and skips the host lookup.
			if (version.m_strUser.compareTo("") == 0)
				version.m_strCheckoutDir = "";
			else {
				splitFilePath(object.user, fileName, itemPath);

				// An empty host, or one matching currentHost ignoring case, shows the bare file
				// name. Any other host is prefixed, e.g. "[build01]a.txt".
				if ((object.host.length() == 0)
					|| (object.host.compareToIgnoreCase(currentHost) == 0))
					version.m_strCheckoutDir = fileName.getStringValue();
				else
					version.m_strCheckoutDir = "[" + object.host + "]"
						+ fileName.getStringValue();
			}

			version.m_timeCheckin = object.endDate;
			version.m_timeRemote = object.startDate;

			version.m_lFileID = object.id;
			version.m_lCurrentVersion = object.size;
			version.m_lFileSize = object.sequence;

			version.m_bMergeable = object.active;
			version.m_lHistoryID = object.startTime;
			// copy the initialization vector
			copyBytes(version.m_strMD5 ,object.initVector ,16);
		
			cache.updateFileInfo(projectPath, object.title, version);
		}
		return true;
	}
	private void copyBytes(byte[] lhs ,byte[] rhs,int len) {
		for( int i =0; i < len ; ++i) {
			lhs[i] = rhs[i];
		}
	}

	private int getFilesInner(FileEntryList fileList, boolean byIds,boolean forceCompareByChecksum, 
		boolean getFilesCommonInfo,boolean makeWritable,	 int compareFileBy,int eol, 
		int replaceWritable, int localFileTime, 
		ValueHolder cancelled, ValueHolder errorMessage) {

		return getFilesInner(fileList, byIds, forceCompareByChecksum,getFilesCommonInfo,makeWritable,
			compareFileBy,eol, replaceWritable, localFileTime,
			cancelled, errorMessage, 0, 100);

	}

	/**
	 * Uploads every listed file as a non-project task. Each task's error and version id are copied
	 * back onto its file.
	 */
	private int getItemIdsFromFullNames(FileEntryList fileList, ValueHolder errorMessage) {

		assert (( fileList != null) && (errorMessage != null));

		UploadTaskList taskList = new UploadTaskList();
		for (int i = 0; i < fileList.size(); i++) {
			UploadTask task = new UploadTask();
			task.itemSpec = ((FileEntry) fileList.get(i)).itemSpec;
			task.isProject = false;
			taskList.add(task);
		}
		int rc = super.getItemIdFromItemFullName(taskList,
			new ValueHolder(), errorMessage);
		if( rc != 0)
			return rc;
		// Tasks are built one per file in list order, so index i pairs a task with its file.
		// getItemIdFromItemFullName must keep that order and size.
		for (int i = 0; i < taskList.size(); i++) {
			UploadTask task = (UploadTask) taskList.get(i);
			FileEntry file = (FileEntry) fileList.get(i);
			file.errorCode = task.errorCode;
			file.errorMessage = task.errorMessage;
			file.versionId = task.versionId;
		}
		return 0;
	}	



  /**
   * Downloads the given entries within the progress span startPos to endPos and applies each local
   * conflict policy. Returns 0 or the first error; per-file outcomes are written into fileList.
   */
  private int getFilesInner(FileEntryList fileList, boolean byIds,
                       boolean forceCompareByChecksum, boolean getFilesCommonInfo,
                       boolean makeWritable, int compareFileBy, int eol,
                       int actionOnConflict, int localTimeStampMode,
                       ValueHolder cancel, ValueHolder message, int startPos,
                       int endPos) {
    boolean conflict;
    setProgressRange(startPos, endPos);
    int num = fileList.size();
    // An empty list returns 0 before any limit check or server call.
    if (num == 0) {
      message.setStringValue("Completed");
      return 0;
    }

    // Has the number of files to get exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxGetFileCount != 0) &&
        (fileList.size() > labelOperations.maxGetFileCount)) {
      message.setStringValue("The total number of files to get exceeds the " +
                             "maximum allowed number.");
      showMessage(message.getStringValue(), false);
      return 30031;
    }

    // Progress is split into four parts. The first 5% covers the pre-pass checks and 5-15% covers
    // turning entries into requests. From 15% up to endPos - 10 is the download, and the last 10
    // units cover applying results. With startPos 0 and endPos 100 the marks are 5, 15 and 90.
    int flexInterval = endPos - startPos;
    int goingDeeperPos = startPos + 5 * flexInterval / 100;
    setProgressRange(startPos, goingDeeperPos);

    // The list is its own comparator. Sorting happens before any index map is built, so every
    // stored index refers to the sorted order, which is also the order the caller sees afterwards.
    Collections.sort(fileList, fileList);
    if (!byIds) {
      int result = getItemIdsFromFullNames(fileList, message);
      if (result != 0) {
        return result;
      }
    }

    // update file status
    if (getFilesCommonInfo) {
      int result = getFilesCommonInfoFromServer(fileList);
      if (result != 0) {
        return result;
      }
    }

    // Has the total size of files to get exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxGetSizeMb != 0)) {
      // Limits apply only when ProductInfo.edition is 0 and the limit is nonzero. The MB limit is
      // multiplied as long so it cannot overflow int: 2048 MB is 2147483648 bytes, one past the
      // int range. This check runs after the optional status refresh.
      long totalSize = 0;
      for (int i = 0; i < fileList.size(); i++) {
        FileEntry rec = (FileEntry) fileList.get(i);
        totalSize += rec.localSize;
      }
      if (totalSize > (labelOperations.maxGetSizeMb) * 1024L * 1024L) {
        message.setStringValue(
            "The total size of files to get exceeds the maximum allowed size.");
        showMessage(message.getStringValue(), false);
        return 30032;
      }
    }

    // Refresh the revisions of the files the current user has checked out
    if ( (actionOnConflict == 1) || (actionOnConflict == 4)) {
      // Only the overwrite (1) and merge (4) policies refresh revisions. ids holds remoteDate for
      // each unblocked entry the current user has checked out, and toList maps position k in ids
      // to index i in fileList.
      LongList ids = new LongList();
      IntegerMap toList = new IntegerMap();
      int k = 0;
      for (int i = 0; i < fileList.size(); i++) {
        FileEntry toInfo = (FileEntry) fileList.get(i);
        if (
            (
                (toInfo.status == 0) &&
                (isFileCheckoutByMe(toInfo.checkoutFolder, "", "", "", userName) == true))) {
          ids.add(new Long(toInfo.remoteDate));
          toList.putValue(new Integer(k), new Integer(i));
          k++;
        }
      }
      if (ids.size() > 0) {
        int result = getFilesCheckoutByMeVersion(fileList, ids, toList);
        if (result != 0) {
          return result;
        }
      }
    }

    onProgressChanged(startPos + 5 * flexInterval / 100);
    goingDeeperPos = startPos + 15 * flexInterval / 100;
    setProgressRange(startPos + 5 * flexInterval / 100, goingDeeperPos);

    PhaseList list = new PhaseList();
    FileEntryList toList = new FileEntryList();
    IntegerMap toList4Index = new IntegerMap();
    int k = 0;

    ValueHolder setForRemainingFiles = new ValueHolder(); // yes/no
    ValueHolder overwriteLocales = new ValueHolder();
    overwriteLocales.setIntValue(actionOnConflict);

    final String diffMergeTool = new Option().getDiffMergeTool();

    for (int i = 0; i < num; i++) {
      FileEntry rec = (FileEntry) fileList.get(i);

      // Entries that already carry a status are reported and skipped, keeping that status.
      if (rec.status != 0) {
        showMessage("Getting " + rec.name + " ... : " + rec.lockedBy, false);
        continue;
      }

      com.talreren.sourcehero.lowlevel.FileEntry fileReq = new com.talreren.sourcehero.lowlevel.FileEntry();
      fileReq.description = rec.user;
      fileReq.url = rec.name;
      fileReq.id = rec.remoteDate;
      // An id of 0 leaves the request disabled.
      fileReq.enabled = (fileReq.id != 0);
      fileReq.limit = rec.checkinDate;
      fileReq.level = eol;
      fileReq.readOnly = rec.checkedOut;

      ValueHolder isFile = new ValueHolder();
      ValueHolder isDir = new ValueHolder();
      classifyPath(rec.user, isFile, isDir);
      // When verifyFileState returns true, the file stays out of the download and only its
      // writable state is adjusted.
      if (isFile.getBooleanValue()) { // It's a file
        if (verifyFileState(rec.user, compareFileBy, rec.digest,
                            rec.checkinTime, rec.remoteTime,
                            localTimeStampMode, forceCompareByChecksum)) {
          // modify file attribute according to settings
          applyWritableState(rec.user, makeWritable,
                             isFileCheckoutByMe(rec.checkoutFolder,
                                         rec.localPath, rec.comment,
                                         rec.name, userName));
          continue;
        }
        else {
          // if the file is writable, do not overwrite it
          if (isReadOnly(rec.user) == false) {

            // A conflict is flagged only for files the current user has checked out whose
            // remoteSize is below checkinDate. Merge acts only on flagged files and otherwise
            // leaves the local file as it is, without downloading it.
            conflict = false;
            if (isFileCheckoutByMe(rec.checkoutFolder, "", "", "", userName) &&
                rec.remoteSize < rec.checkinDate) {
              conflict = true;
            }

            // The branches below read the holder after onMergeResult, so whatever it leaves there
            // decides what happens to this file.
            if (overwriteLocales.getIntValue() == 1) { // overwrite
              onMergeResult(overwriteLocales, setForRemainingFiles, conflict,
                            "Your working folder contains a writable and modified copy of " +
                            rec.user);
            }

            if (overwriteLocales.getIntValue() == 0) { // cancel
              showMessage("Canceled", false);
              return 30016;
            }
            else if (overwriteLocales.getIntValue() == 3) { // skip
              if (!setForRemainingFiles.getBooleanValue()) { // Not to set the overwritePolicy for remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
              continue;
            }
            else if (overwriteLocales.getIntValue() == 4) { // merge
              // runthreewaymerge
              if (conflict) {
                // Merge needs two temp files keyed by the entry's index. If either cannot be made,
                // the file is reported and skipped rather than failing the get.
                ValueHolder tempFileName1 = new ValueHolder();
                if (createTempItem("GetThreeWayMergeFile1", 0, i, tempFileName1,
                                   message) == 0) {
                  ValueHolder tempFileName2 = new ValueHolder();
                  if (createTempItem("GetThreeWayMergeFile2", 1, i,
                                     tempFileName2, message) == 0) {
                    PhaseList fileReqList = new PhaseList();

                    // The base copy is fetched at checkinDate and the head copy at remoteSize,
                    // both in one call with timestamp mode 0.
                    com.talreren.sourcehero.lowlevel.FileEntry baseReq = new com.talreren.sourcehero.lowlevel.FileEntry();
                    baseReq.url = rec.name;
                    baseReq.id = rec.remoteDate;
                    baseReq.description = tempFileName1.getStringValue();
                    baseReq.enabled = true;
                    baseReq.limit = rec.checkinDate;
                    baseReq.level = eol;
                    baseReq.order = 2;
                    fileReqList.add(baseReq);

                    com.talreren.sourcehero.lowlevel.FileEntry headReq = new com.talreren.sourcehero.lowlevel.FileEntry();
                    headReq.url = rec.name;
                    headReq.id = rec.remoteDate;
                    headReq.description = tempFileName2.getStringValue();
                    headReq.enabled = true;
                    headReq.limit = rec.remoteSize;
                    headReq.level = eol;
                    headReq.order = 2;
                    fileReqList.add(headReq);

                    int result = super.getFiles(fileReqList, 0,
                                                     cancel, message);
                    if (result == 0 && cancel.getBooleanValue() == false) {
                      // The working copy is made writable before runThreeWayMerge writes the
                      // merged result into it.
                      applyReadOnly(rec.user, false);
                      String fileHeaderLocal = (rec.name +
                                                " Version: " +
                                                rec.checkinDate);
                      String fileHeaderRemote = rec.user;
                      if (!runThreeWayMerge(diffMergeTool,
                                            tempFileName2.
                                            getStringValue(),
                                            tempFileName1.
                                            getStringValue(),
                                            rec.user, rec.user,
                                            fileHeaderLocal, fileHeaderRemote,
                                            message)) {
                        // A failed merge marks only this entry with 30008 and the loop carries on.
                        rec.status = 30008; // Failed to GetMerge
                        rec.lockedBy = message.getStringValue();
                        showMessage("Getting " + rec.name + " ... : " +
                                    message.getStringValue(), false);
                        fileList.set(i, rec);
                      }
                      deleteFile(tempFileName1.getStringValue());
                      deleteFile(tempFileName2.getStringValue());
                      if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the
                        // overwritePolicy for remaining files
                        overwriteLocales.setIntValue(actionOnConflict);
                      }
                      continue;
                    }
                    // A failed or cancelled download ends the whole get, after recording the
                    // result on this entry.
                    rec.status = result;
                    rec.lockedBy = message.getStringValue();
                    showMessage(message.getStringValue(), false);
                    fileList.set(i, rec);
                    return result;
                  }
                }
                showMessage("Getting " + rec.name + " ... : " +
                            message.getStringValue(), false);
                continue;
              }
              if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
                // remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
              continue;
            }
            else { // Adjust the overwritePolicy if applied for remaining files
              fileReq.order = overwriteLocales.
                  getIntValue();
              if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
                // remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
            }
          }
        }

      }
      else if (isDir.getBooleanValue()) { // This is a directory with the same name
        // This is only reported: rec.status stays as it was and nothing is downloaded for it.
        showMessage("Getting " + rec.name +
                    " ... : A directory with the name " + rec.user +
                    " exists", false);
        continue;
      }
      else {
        // No local item exists, so the parent folder is created first. If that fails, the whole
        // get aborts with 30007.
        ValueHolder _path = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitFilePath(rec.user, _path, fileName);
        if (ensureDirectory(_path.getStringValue()) == false) {
          showMessage("Getting " + rec.name + " ... : Failed to create Folder " +
                      _path.getStringValue(), false);
          return 30007;
        }
      }

      list.add(fileReq);
      toList.add(rec);
      toList4Index.putValue(new Integer(k),
                            new Integer(i));
      k++;
      // Unless the choice was marked for all remaining files, the policy goes back to
      // actionOnConflict before the next entry, so one answer covers one file.
      if (!setForRemainingFiles.getBooleanValue()) { // Not to set the overwritePolicy for remaining files
        overwriteLocales.setIntValue(actionOnConflict);
      }
    }

    goingDeeperPos = startPos + 15 * flexInterval / 100;
    onProgressChanged(goingDeeperPos);
    setProgressRange(goingDeeperPos, startPos + flexInterval - 10);

    if (list.size() > 0) {
      // Above batchSize requests the download goes out in chunks of batchSize, and any remainder
      // is sent after the loop. If batchSize is 0 no chunk ever fills, so every request goes out
      // in that final call.
      if (list.size() > batchSize) {
        int posFrom = startPos + 15 * flexInterval / 100; // 15%
        // The download share is 85% of the interval less 10 units. With startPos 0, endPos 100,
        // 200 requests and batchSize 50, stepSize is 75 / 200 = 0.375, so the first batch moves
        // progress from 15 to (int) 33.75 = 33.
        double reqNumber_prog = (double) (85 * flexInterval / 100 - 10);
        double stepSize = reqNumber_prog / list.size();

        PhaseList batchList = new PhaseList();
        int batchCount = 0;

        for (int i = 0; i < list.size(); i++) {
          batchList.add( (com.talreren.sourcehero.lowlevel.FileEntry) list.get(i));
          if (batchList.size() == batchSize) {
            int posTo = (int) (posFrom + batchSize * stepSize);
            setProgressRange(posFrom, posTo);
            posFrom = posTo;

            int result = super.getFiles(batchList, localTimeStampMode,
                                             cancel, message);
            // A failed or cancelled batch returns at once, and results of earlier batches are then
            // not copied into fileList.
            if (result != 0 || cancel.getBooleanValue() == true) {
              showMessage(message.getStringValue(), false);
              return result;
            }

            // Save the list of files in batchList to list,
            // clear the batchList, then get the next set of files
            for (int j = 0; j < batchList.size(); j++) {
              // Each finished batch is written back at its own offset, so index i in list still
              // pairs with index i in toList in the result loop. With batchSize 50 the second
              // batch fills positions 50 to 99.
              list.set(batchCount * batchSize + j, batchList.get(j));
            }
            batchList.clear();
            batchCount++;
          }
        }

        if (batchList.size() > 0) {
          int posTo = startPos + flexInterval - 10;
          setProgressRange(posFrom, posTo);

          int result = super.getFiles(batchList, localTimeStampMode,
                                           cancel, message);
          if (result != 0 || cancel.getBooleanValue() == true) {
            showMessage(message.getStringValue(), false);
            return result;
          }

          // Save the list of files in batchList to list
          for (int j = 0; j < batchList.size(); j++) {
            list.set(batchCount * batchSize + j, batchList.get(j));
          }
        }
      }
      else {
        int result = super.getFiles(list, localTimeStampMode,
                                         cancel, message);
        if (result != 0 || cancel.getBooleanValue() == true) {
          showMessage(message.getStringValue(), false);
          return result;
        }
      }
      // The position for "Success" message on the status bar
      onProgressChanged(startPos + flexInterval - 10); // 10 % left to message showing
      setProgressRange(startPos + flexInterval - 10, startPos + flexInterval);

      for (int i = 0; i < list.size(); i++) {
        com.talreren.sourcehero.lowlevel.FileEntry req = (com.talreren.sourcehero.lowlevel.FileEntry) list.get(i);
        FileEntry info = (FileEntry) toList.get(i);

        if (req.status == 0) {
          applyWritableState(req.description, makeWritable,
                             isFileCheckoutByMe(info.checkoutFolder,
                                         info.localPath, info.comment,
                                         info.name, userName));
          setTimestampByMode(req.description,
                             req.startDate, req.endDate, localTimeStampMode);
        }
        info.status = req.status;
        info.lockedBy = req.owner;
        toList.set(i, info);
      }
      // Results go back to the caller's positions through toList4Index, which maps request
      // position k to fileList index i.
      reorderItems(toList, fileList, toList4Index);
    }

    onProgressChanged(startPos + flexInterval);

    return 0;
  }


  /**
   * Checks out the given entries in server batches and copies the returned state back into
   * fileArray. Unlike getFilesInner, progress always runs over 0-100 and the status refresh follows
   * getFilesCommonInfo.
   */
  private int checkOutFilesInner(FileEntryList fileArray,
                            boolean byIds, boolean getFilesCommonInfo,
                            boolean exclusive, String comment,
                            boolean noLocalCopy, int compareFileBy,
                            int eol, int actionOnConflict,
                            int localTimeStampMode, ValueHolder cancel,
                            ValueHolder message) {

    assert fileArray != null && cancel != null && message != null;
    if (fileArray.size() == 0) {
      message.setStringValue("Completed");
      return 0;
    }

    // Has the number of files to check out exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxCheckOutFileCount != 0) &&
        (fileArray.size() > labelOperations.maxCheckOutFileCount)) {
      message.setStringValue(
          "The total number of files to check out exceeds the maximum allowed number.");
      showMessage(message.getStringValue(), false);
      return 30035;
    }

    setProgressRange(0, 100);

    Collections.sort(fileArray, fileArray);
    if (!byIds) {
      int result = getItemIdsFromFullNames(fileArray, message);
      if (result != 0) {
        return result;
      }
    }

    // update file status
    if (getFilesCommonInfo) {
      int result = getFilesCommonInfoFromServer(fileArray);
      if (result != 0) {
        return result;
      }
    }

    // Has the total size of files to check out exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxCheckOutSizeMb != 0)) {
      long totalSize = 0;
      for (int i = 0; i < fileArray.size(); i++) {
        FileEntry rec = (FileEntry) fileArray.get(i);
        totalSize += rec.localSize;
      }
      if (totalSize > (labelOperations.maxCheckOutSizeMb) * 1024L * 1024L) {
        message.setStringValue(
            "The total size of files to check out exceeds the maximum allowed size.");
        showMessage(message.getStringValue(), false);
        return 30036;
      }
    }

    ResultList request = new ResultList();
    FileEntryList outRecArray = new FileEntryList();
    IntegerMap outRecArray2File = new IntegerMap();

    int i, k = 0;
    ValueHolder setForRemainingFiles = new ValueHolder(); // yes/no
    ValueHolder overwriteLocales = new ValueHolder();
    overwriteLocales.setIntValue(actionOnConflict);

    // Checks run in this order: prior status, pinned (version 1, 30023), already checked out by
    // the current user (30020), then exclusive checkout by others (version 7 or 8, 30023).
    for (i = 0; i < fileArray.size(); i++) {
      FileEntry rec = (FileEntry) fileArray.get(i);

      // Skip those not matched the specification
      if (rec.status != 0) {
        showMessage("Checking out " + rec.name + " ... : " +
                    rec.lockedBy, false);
        continue;
      }
      // Check if the project/directory is pinned
      if (rec.version == 1) {
        rec.status = 30023;
        rec.lockedBy = rec.name + " is pinned to a specific version";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }
      // Check if you have checked out these files
      if (isFileCheckoutByMe(rec.checkoutFolder, "", "", "", userName) == true) {
        rec.status = 30020; // already checked out
        rec.lockedBy = "You currently have " + rec.name + " checked out";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }

      if ( (rec.version == 7) || (rec.version == 8)) { // Exclusively checked out by
        // others
        rec.status = 30023;
        rec.lockedBy = rec.name + " has been exclusively checked out by others";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }

      ProjectSettings req = new ProjectSettings();
      req.serverUrl = rec.name;
      req.id = rec.remoteDate;
      req.enabled = byIds;
      req.description = rec.user;
      req.createdTime = rec.localSize;
      // With noLocalCopy set, no local-file checks run and the request keeps hidden false.
      req.hidden = !noLocalCopy;
      req.locked = exclusive;
      req.priority = eol;
      req.name = clientName;

      ValueHolder isAFile = new ValueHolder();
      ValueHolder isADir = new ValueHolder();

      if (!noLocalCopy) {
        classifyPath(rec.user, isAFile, isADir);
        if (isAFile.getBooleanValue()) { // It's a file
          if (checkFileState(rec.user, compareFileBy, rec.digest,
                             rec.checkinTime, rec.remoteTime,
                             localTimeStampMode)) {
            // A local copy that already matches is still checked out, but with hidden cleared, so
            // the timestamp step afterwards leaves it alone.
            req.hidden = false;
            request.add(req);
            outRecArray.add(rec);
            outRecArray2File.putValue(new Integer(k),
                                      new Integer(i));
            k++;
            continue;
          }
          else {
            // if the file is writable, do not overwrite it
            if (isReadOnly(rec.user) == false) {

              // conflict is always false here. Skip and merge do not drop the file from the
              // request; they only clear hidden.
              boolean conflict = false;
              if (overwriteLocales.getIntValue() == 1) { // overwrite
                onMergeResult(overwriteLocales, setForRemainingFiles, conflict,
                              "Your working folder contains a writable and modified copy of " +
                              rec.name);
              }

              if (overwriteLocales.getIntValue() == 0) { // cancel
                showMessage("Canceled", false);
                return 30016;
              }
              else if (overwriteLocales.getIntValue() == 3) { // skip
                // Skip the file
                req.hidden = false;
              }
              else if (overwriteLocales.getIntValue() == 4) { // merge
                req.hidden = false;
              }

            }
            if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
              // remaining files
              overwriteLocales.setIntValue(actionOnConflict);
            }

          }

        }
        else if (isADir.getBooleanValue()) { // This is a directory with this name
          // A directory collision is recorded in fileArray as 30012.
          rec.status = 30012;
          rec.lockedBy = "A directory with the name "
              + rec.user + " exists";
          showMessage("Checking out " + rec.name + " ... : " +
                      rec.lockedBy, false);
          fileArray.set(i, rec);
          continue;
        }
        else {
          ValueHolder _path = new ValueHolder();
          ValueHolder fileName = new ValueHolder();
          splitFilePath(rec.user, _path, fileName);
          if (ensureDirectory(_path.getStringValue()) == false) {
            showMessage("Checking out " + rec.name + " ... : " +
                        "Failed to create Folder " +
                        _path.getStringValue(), false);
            return 30007;
          }
        }
      }

      request.add(req);
      outRecArray.add(rec);
      outRecArray2File.putValue(new Integer(k), new Integer(i));
      k++;
    }

    // 20% for operations above
    int posFrom = 20;
    onProgressChanged(posFrom);
    int posTo = 90;
    setProgressRange(posFrom, posTo);

    ProjectSettings req;
    FileEntry rec;
    StringList foldersToReadOnly = new StringList();

    if (request.size() > 0) {

      if (request.size() > batchSize) {
        int posFrom2 = posFrom; // 20%
        // With 200 requests, stepSize is 70 / 200 = 0.35, so each batch of 50 moves progress by
        // 17.5, truncated to int.
        double reqNumber_prog = posTo - posFrom; // 70%
        double stepSize = reqNumber_prog / request.size();

        ResultList batchList = new ResultList();
        // Each batch fills its own folder list, which is appended to foldersToReadOnly and then
        // cleared, so folders from every batch reach updateFolderStates.
        StringList foldersToReadOnlyDummy = new StringList();
        int batchCount = 0;

        for (i = 0; i < request.size(); i++) {
          batchList.add( (ProjectSettings) request.get(i));
          if (batchList.size() == batchSize) {
            int posTo2 = (int) (posFrom2 + batchSize * stepSize);
            setProgressRange(posFrom2, posTo2);
            posFrom2 = posTo2;

            int result = super.
                         checkOut(batchList, comment, localTimeStampMode,
                           foldersToReadOnlyDummy, cancel, message);
            if (result != 0 || cancel.getBooleanValue() == true) {
              showMessage(message.getStringValue(), false);
              return result;
            }

            // Save the list of objects in batchList to request,
            // clear the batchList, then get the next set of objects
            for (int j = 0; j < batchList.size(); j++) {
              // Written back at the batch offset so that index i in request still pairs with index
              // i in outRecArray.
              request.set(batchCount * batchSize + j, batchList.get(j));
            }
            for (int j = 0; j < foldersToReadOnlyDummy.size(); j++) {
              foldersToReadOnly.add( (String)
                                    foldersToReadOnlyDummy.get(j));
            }
            batchList.clear();
            foldersToReadOnlyDummy.clear();
            batchCount++;
          }
        }

        if (batchList.size() > 0) {
          posTo = 90;
          setProgressRange(posFrom2, posTo);

          int result = super.
                       checkOut(batchList, comment, localTimeStampMode,
                         foldersToReadOnlyDummy, cancel, message);
          if (result != 0 || cancel.getBooleanValue() == true) {
            showMessage(message.getStringValue(), false);
            return result;
          }

          // Save the list of objects in batchList to request
          for (int j = 0; j < batchList.size(); j++) {
            request.set(batchCount * batchSize + j, batchList.get(j));
          }
          for (int j = 0; j < foldersToReadOnlyDummy.size(); j++) {
            foldersToReadOnly.add( (String)
                                  foldersToReadOnlyDummy.get(j));
          }
        }
      }
      else {
        int result = super.
                     checkOut(request, comment, localTimeStampMode,
                       foldersToReadOnly, cancel, message);
        if (result != 0 || cancel.getBooleanValue() == true) {
          showMessage(message.getStringValue(), false);
          return result;
        }
      }
    }

    posFrom = 90;
    onProgressChanged(posFrom);
    posTo = 100;
    setProgressRange(posFrom, posTo);

    for (i = 0; i < request.size(); i++) {
      req = (ProjectSettings) request.get(i);
      rec = (FileEntry) outRecArray.get(i);

      // Status and message are copied for every entry; the remaining fields only when state is 0.
      rec.status = req.state;
      rec.lockedBy = req.path;

      if (req.state == 0) {
        if (!noLocalCopy) {
          // Without noLocalCopy, the local file is made writable once it is checked out.
          applyReadOnly(req.description, false);
        }
        rec.version = req.version;
        rec.checkoutFolder = req.owner;
        rec.checkinTime = req.startDate;
        rec.remoteTime = req.endDate;
        rec.localSize = req.createdTime;
        rec.checkinDate = req.modifiedTime;

        // Timestamps are reset only if the returned request still has hidden set.
        if (req.hidden) {
          setTimestampByMode(rec.user, rec.checkinTime,
                             rec.remoteTime, localTimeStampMode);
        }
        updateCacheEntry(rec);
      }

      outRecArray.set(i, rec);

    }

    // fileArray receives the results before the folder states and the directory cache are written.
    reorderItems(outRecArray, fileArray, outRecArray2File);
    updateFolderStates(foldersToReadOnly, false);
    directoryCache.saveCache(message);

    onProgressChanged(100);

    return 0;
  }


  // Connect to the source control server
  public int connect(String serverName,
                     int serverPort,
                     ValueHolder loginMessage,
                     ValueHolder changePasswordMessage,
                     ValueHolder slideGoupsMessage,
                     ValueHolder serverVersionMessage,
                     ValueHolder newPasswordNeeded,
                     ValueHolder serverDown,
                     ValueHolder AppPath,
                     ValueHolder errorMessage,
                     boolean override,
                     String proxyAddress, int proxyPort,
                     String userName, int type,
                     boolean useSSL,
                     String hDllName, String wDllName) {
    // Any open connection is dropped first. On success serverName is kept in localPath and
    // serverPort in operationState. The text shown is errorMessage's, whether or not the
    // connection succeeded.
    super.clearCancelRequest();
    showMessage("Connecting to server...", true);

    int result = super
        .submitFullRecord(serverName, serverPort, loginMessage,
                          changePasswordMessage, slideGoupsMessage,
                          serverVersionMessage, newPasswordNeeded,
                          serverDown, AppPath, errorMessage, override,
                          proxyAddress, proxyPort,
                          userName, type, useSSL, hDllName, wDllName);
    if (result == 0) {
      this.localPath = serverName;
      operationState = serverPort;
    }

    showMessage(errorMessage.getStringValue(), (result == 0) ? true : false);

    return result;
  }


  // Log in
  public int login2(String userName, // user name
                    String password, // password
                    byte remoteOptions[], // Buffer
                    ValueHolder powerUser,
                    ValueHolder admin, ConfigItemList loginSettings,
                    ValueHolder users, ValueHolder result) {
    // The server is pinged and the connection dropped before logging in. Both file lists are
    // cleared even if the login then fails, and userName is kept only on success.
    super.ping();
    super.clearCancelRequest();
    showMessage("Logging in ...", true);

    pendingFiles.clear();
    completedPaths.clear();
    int retval = super.login(userName, password, remoteOptions,
                                         powerUser, admin, loginSettings, users, result);
    if (retval == 0) {
      this.userName = userName;
    }

    this.showMessage(result.getStringValue(), (retval == 0) ? true : false);

    return retval;
  }


  // Change the password for the current user
  public int changePassword2(String password, // new password
                             ValueHolder remoteOptions, ValueHolder result) {
    // Pings and drops the connection before the change, as login2 does.
    super.ping();
    super.clearCancelRequest();
    this.showMessage("Changing password...", true);
    int retval = super.changePassword(password, remoteOptions,
        result);
    showMessage(result.getStringValue(), (retval == 0) ? true : false);

    return retval;
  }


  private int updateProjectInternal(String projectPath, long itemId,
                           boolean byId, boolean recursive,
                           ValueHolder cancelled, ValueHolder errorMessage) {
    // Passes false as the last argument of updateProjectInternal.
    return updateProjectInternal(projectPath, itemId, byId,
                                 recursive, cancelled, errorMessage, false);
  }

  private int projectCount;
  private StringList excludedFileTypes = new StringList();

  // Refreshes the cached listing of a project from the server.
  private int updateProjectInternal(String projectPath, long itemId, boolean byId,
                                    boolean recursive, ValueHolder cancelled,
                                    ValueHolder errorMessage, boolean updateLocal) {
    assert cancelled != null && errorMessage != null;

    showMessage("Updating " + projectPath + " ...", true);

    // the id of the root project is always looked up
    if (projectPath.compareTo("$/") == 0) {
      byId = false;
    }

    if (!directoryCache.isProjectExist(projectPath)) {
      assert false;
      showMessage("Project not found", false);
      return ERR_PROJECT_NOT_FOUND;
    }

    // Every exit after this point relies on the caller to roll back when it returns nonzero or
    // sets cancelled.
    directoryCache.setProjectRefreshed(projectPath);

    SessionRecordList projectItems = new SessionRecordList();
    ValueHolder found = new ValueHolder(), deleted = new ValueHolder();

    if (!byId) {
      ValueHolder retItemId = new ValueHolder();
      int errCode = getItemId(projectPath, retItemId, errorMessage);
      if (errCode != 0) {
        return errCode;
      }
      // From here on, the looked-up id replaces the caller's itemId.
      itemId = retItemId.getLongValue();

      assert itemId != 0L;
    }

    int errCode = super.getSubItemsFromCurrentParentProject(projectPath, itemId, false, recursive, recursive,
                                      projectItems, found, deleted, cancelled, errorMessage);
    // The cache is only rebuilt when the query succeeds and cancelled stays false; otherwise the
    // query's error code is returned.
    if (errCode == 0 && !cancelled.getBooleanValue()) {
      // Only a project that is found and not deleted is rebuilt. Any other result clears its
      // cached children and still returns 0, so a vanished project is not reported as an error.
      if (!deleted.getBooleanValue() && found.getBooleanValue()) {
        if (projectItems.size() > 0) {
          // The first record must be the project itself, so its name has to end projectPath.
          // Otherwise the project is treated as gone.
          if (!projectPath.endsWith(((SessionRecord) projectItems.get(0)).title)) {
            removeCachedChildren(projectPath, directoryCache);
            showMessage("Project " + projectPath + " does not exist", false);
            return 0;
          }
        }
        else {
          assert false;
        }
        int treeErrCode = updateDirectoryCache(projectItems, projectPath, false, !recursive,
                                         directoryCache, errorMessage, updateLocal);
        showMessage(errorMessage.getStringValue(), treeErrCode == 0);
        // The cache is saved even when building the tree failed, and that failure code is
        // returned.
        directoryCache.saveCache(errorMessage);
        return treeErrCode;
      }
      removeCachedChildren(projectPath, directoryCache);
      showMessage("Project " + projectPath + " does not exist", false);
      return 0;
    }
    showMessage(errorMessage.getStringValue(), false);
    return errCode;
  }

  /**
   * Every public entry point pings and then clears the cancel request before doing its own work, so the
   * call below starts without a cancel left over from an earlier request.
   */
  public int updateProject(String projectPath, long itemId, boolean byId,
                           ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null && errorMessage != null;

    // Web projects are refreshed before the listing so the update sees the current set.
    refreshWebProjects(cancelled, errorMessage);

    // This overload is never recursive; the next one passes the caller's choice through.
    int errCode = updateProjectInternal(projectPath, itemId, byId, false, cancelled,
                                        errorMessage, true);
    // A failed update, or one where cancelled ends up true, rolls back the update begun in
    // updateProjectInternal and drops the project's cached children.
    if (errCode != 0 || cancelled.getBooleanValue()) {
      directoryCache.clearProjectRefreshed(projectPath);
      removeCachedChildren(projectPath, directoryCache);
    }
    return errCode;
  }

  public int updateProject(String projectPath, long itemId, boolean byId,
                           boolean recursive, ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null && errorMessage != null;

    refreshWebProjects(cancelled, errorMessage);

    int errCode = updateProjectInternal(projectPath, itemId, byId, recursive, cancelled,
                                        errorMessage, true);
    if (errCode != 0 || cancelled.getBooleanValue()) {
      directoryCache.clearProjectRefreshed(projectPath);
      removeCachedChildren(projectPath, directoryCache);
    }
    return errCode;
  }

  public int getFileGeneralInfo(String itemPath, long itemId, boolean byId,
                                ValueHolder nameHolder, ValueHolder ownerHolder,
                                Calendar modifiedTime, ValueHolder versionHolder,
                                ValueHolder sizeHolder, ValueHolder typeHolder,
                                ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Getting file general info...", true);

    int errCode = super.lowLevelGetFileGeneralInfo(itemPath, itemId, byId, nameHolder, ownerHolder,
                                      modifiedTime, versionHolder, sizeHolder, typeHolder,
                                      errorMessage);
    showMessage(errorMessage.getStringValue(), errCode == 0);
    return errCode;
  }

  public int getProjectGeneralInfo(String projectPath, long itemId, boolean byId,
                                   ValueHolder nameHolder, ValueHolder ownerHolder,
                                   ValueHolder versionHolder, ValueHolder fileCountHolder,
                                   ValueHolder projectCountHolder, ValueHolder sizeHolder,
                                   Calendar modifiedTime, ValueHolder commentHolder,
                                   RoleList roles, ValueHolder labelHolder,
                                   ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Getting project general info...", true);

    int errCode = super.lowLevelGetProjectGeneralInfo(projectPath, itemId, byId, nameHolder,
                                         ownerHolder, versionHolder, fileCountHolder,
                                         projectCountHolder, sizeHolder, modifiedTime,
                                         commentHolder, roles, labelHolder, errorMessage);
    showMessage(errorMessage.getStringValue(), errCode == 0);
    return errCode;
  }

  public int setFileType(String itemPath, long itemId, boolean byId, boolean isBinary,
                         ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Setting file type...", true);

    int errCode = super.lowLevelSetFileType(itemPath, itemId, byId, isBinary, cancelled,
                                        errorMessage);
    showMessage(errorMessage.getStringValue(), errCode == 0);
    return errCode;
  }

  public int getAccessRights(String itemPath, long itemId, boolean byId,
                             ValueHolder rights, ValueHolder cancelled,
                             ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert rights != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting item access rights...", true);

    ValueHolder directRights = new ValueHolder();
    ValueHolder inheritedRights = new ValueHolder();
    int errCode = super.getItemRight(itemPath, itemId, byId, directRights,
                                          inheritedRights, cancelled, errorMessage);
    // The result is the union of direct and inherited rights bits. It is written even when the
    // query fails.
    rights.setIntValue(directRights.getIntValue() | inheritedRights.getIntValue());
    showMessage(errorMessage.getStringValue(), errCode == 0);
    return errCode;
  }

  public int createProject(String parentPath, long itemId, boolean byId,
                           String projectName, String comment, ValueHolder cancelled,
                           ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Creating project...", true);

    // This is checked against the local cache first, so a name that is already known fails with
    // 30011 without a server round trip.
    if (directoryCache.isProjectExist(parentPath, projectName)) {
      showMessage("An item with the name " + projectName + " exists already under item " +
                  parentPath, false);
      return ERROR_NAME_EXISTS;
    }

    ValueHolder newProjectId = new ValueHolder();
    ValueHolder nameTaken = new ValueHolder();
    int errCode = super.lowLevelCreateProject(parentPath, itemId, byId, projectName, comment,
                                          newProjectId, nameTaken, cancelled, errorMessage);
    // A name clash reported by the server takes precedence. The message is shown, but errCode is
    // still returned unchanged.
    if (nameTaken.getBooleanValue()) {
      showMessage("An item with the name " + projectName + " exists already under item " +
                  parentPath, false);
    }
    else if (errCode == 0) {
      // The server accepted the name, so the cache gains the project only if it lacks it, then
      // records the new id.
      if (!directoryCache.isProjectExist(parentPath, projectName)) {
        directoryCache.addProject(parentPath, projectName);
      }
      // A separator is added only when needed: "$/" + "Lib" gives "$/Lib", and "$/A" + "Lib" gives
      // "$/A/Lib".
      String projectPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + projectName;
      ProjectInfoCached entry = directoryCache.getProjectInfo(projectPath);
      entry.m_lProjectID = newProjectId.getLongValue();
      directoryCache.updateProjectInfo(projectPath, entry);
      directoryCache.saveCache(errorMessage);
      showMessage(errorMessage.getStringValue(), true);
    }
    else {
      showMessage(errorMessage.getStringValue(), false);
    }
    return errCode;
  }

  private boolean isExcludedFileType(String filePath) {
    String extension = getFileExtension(filePath);
    // A file with no extension is never excluded. Matching is case-insensitive, so "DLL" matches
    // "dll".
    if (extension.compareTo("") == 0) {
      return false;
    }
    boolean excluded = false;
    for (int i = 0; i < excludedFileTypes.size(); i++) {
      if (extension.compareToIgnoreCase((String) excludedFileTypes.get(i)) == 0) {
        excluded = true;
        break;
      }
    }
    return excluded;
  }

  private int addFilesToProject(String projectPath, FileEntryList fileEntries, long itemId,
                                boolean byId,
                                StringList reservedList, boolean makeReadOnly, String checkInComment,
                                boolean syncAfter, int compareFileBy, int localFileTime,
                                boolean removeSource,
                                ValueHolder cancelled,
                                ValueHolder errorMessage) {

    assert fileEntries != null && cancelled != null && errorMessage != null;

    setProgressRange(0, 100);

    StringList sourceFiles = new StringList();

    // Nothing to send and no reservedList entries: return before the limit checks and the project
    // lookup.
    if (fileEntries.size() == 0 && reservedList.size() == 0) {
      return 0;
    }

    for (int i = 0; i < fileEntries.size(); i++) {
      FileEntry fileRecord = (FileEntry) fileEntries.get(i);
      sourceFiles.add(fileRecord.localPath);
    }

    // check item number limit and item size limit
    if (ProductInfo.edition == 0) {
      if (labelOperations.maxFileCount != 0 && sourceFiles.size() > labelOperations.maxFileCount) {
        errorMessage.setStringValue("The total number of files to add exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30029;
      }
      else if (labelOperations.maxTotalSizeMb != 0) {
        // The cast to long comes before the multiplication so it cannot overflow int. For example,
        // 50 MB gives 52,428,800 bytes.
        long maxSize = (long) labelOperations.maxTotalSizeMb * 1024L * 1024;
        long actualSize = sumFileSizes(sourceFiles);
        if ( actualSize > maxSize) {
          errorMessage.setStringValue("The total size of files to add exceeds the maximum allowed size.");
          showMessage(errorMessage.getStringValue(), false);
          return 30030;
        }
      }

    }

    if (!directoryCache.isProjectExist(projectPath)) {
      assert false;
      showMessage("File or project not found", false);
      return ERR_PROJECT_NOT_FOUND;
    }

    setProgressRange(0, 10);
    // The list is its own comparator. Sorting happens before the loop, so the indices stored in
    // entryMap refer to sorted positions.
    Collections.sort(fileEntries, fileEntries);

    ItemList uploadItems = new ItemList();
    FileEntryList filteredEntries = new FileEntryList(this, null);
    int sessionCounter = 0;

    IntegerMap entryMap = new IntegerMap(this, null);

    for (int i = 0; i < fileEntries.size(); i++) {
      FileEntry fileRecord = null;
      fileRecord = (FileEntry) fileEntries.get(i);

      // Paths of 260 characters or more are rejected.
      if (fileRecord.localPath.length() >= MAX_PATH_LENGTH) {
        fileRecord.status = 30005;
        fileRecord.message = "The name of the local file name " + fileRecord.localPath +
            " is too long";
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        // Each rejected entry keeps its status and message in fileEntries and is not sent to the
        // server.
        fileEntries.set(i, fileRecord);
        continue;
      }

      ValueHolder fileOnly = new ValueHolder(), dirOnly = new ValueHolder();
      classifyPath(fileRecord.localPath, fileOnly, dirOnly);

      if (!fileOnly.getBooleanValue() && !dirOnly.getBooleanValue()) {
        fileRecord.status = 30004;
        fileRecord.message = "Local File " + fileRecord.localPath + " not found";
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      else if (dirOnly.getBooleanValue()) {
        fileRecord.status = 30012;
        fileRecord.message = "A folder with the  name " + fileRecord.localPath + " exists,can not to add file";
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      //Check exclusion type
      if (isExcludedFileType(fileRecord.localPath)) {
        fileRecord.status = 30018;
        fileRecord.message = "The file type is excluded by server";
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      ValueHolder pathPrefix = new ValueHolder(), fileOnly2 = new ValueHolder();
      splitFilePath(fileRecord.localPath, pathPrefix, fileOnly2); //obtain filename

      // The local cache file is skipped silently. It gets no status and is not reported.
      if (fileOnly2.getStringValue().compareToIgnoreCase(localCacheFileName) == 0) {
        continue;
      }

      else if (fileOnly2.getStringValue().compareToIgnoreCase("MSSCCPRJ.SCC") == 0 ||
               fileOnly2.getStringValue().compareToIgnoreCase(SCC_FILE_NAME) == 0) {
        fileRecord.status = 30017;
        if (fileOnly2.getStringValue().compareToIgnoreCase("MSSCCPRJ.SCC") == 0) {
          if (ProductInfo.edition == 0) {
            fileRecord.message =
                "The file is a Talreren SourceAnywhere Hosted configuration file and can not be added";
          }
          else {
            fileRecord.message =
                "The file is a Talreren SourceAnywhere Standalone configuration file and can not be added";
          }
        }
        else if (ProductInfo.edition == 0) {
          fileRecord.message =
              "The file is a Talreren SourceAnywhere Hosted local cache file and can not be added";
        }
        else {
          fileRecord.message =
              "The file is a Talreren SourceAnywhere Standalone local cache file and can not be added";
        }
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      if (!CommUtil.isFileNameValid(fileOnly2.getStringValue(), errorMessage)) {
        fileRecord.status = 30025;
        fileRecord.message = errorMessage.getStringValue();
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      // This is the remote path that the server-side existence check in the cache uses.
      String fullPath = projectPath + (projectPath.endsWith("/") ? "" : "/") + fileRecord.name;
      if (directoryCache.isFileExist(fullPath)) {
        fileRecord.status = ERROR_NAME_EXISTS;
        fileRecord.message = "The file exists on server already";
        showMessage(fullPath + " exists on server already", false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      UserRecord uploadRecord = new UserRecord();

      uploadRecord.userName = fileRecord.name;
      uploadRecord.displayName = fileRecord.localPath;
      uploadRecord.remembered = fileRecord.checkedOut;

      // uploadItems and filteredEntries grow in lockstep, so index i refers to the same file in
      // both. entryMap maps that index back to the file's position in fileEntries.
      uploadItems.add(uploadRecord);
      filteredEntries.add(fileRecord);
      entryMap.putValue(new Integer(sessionCounter), new Integer(i));
      sessionCounter++;

    }

    onProgressChanged(10);
    setProgressRange(10, 90);

    // The server is called even when every file was filtered out, as long as reservedList has
    // entries.
    if (uploadItems.size() > 0 || reservedList.size() > 0) {

      ValueHolder nextCachedRemoteDate = new ValueHolder();
      Calendar now = Calendar.getInstance();

      int errCode = super.lowLevelAddFiles(projectPath, itemId, byId, reservedList,
                                            uploadItems, checkInComment, now, nextCachedRemoteDate,
                                            new LongList(), cancelled, errorMessage);

      // On a server error the per-file results are not copied back and the cache is not saved.
      if (errCode != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return errCode;
      }

      for (int i = 0; i < uploadItems.size(); i++) {
        UserRecord uploadRecord = (UserRecord) uploadItems.get(i);
        FileEntry entrySlot = (FileEntry) filteredEntries.get(i);

        entrySlot.status = uploadRecord.loginCount;
        entrySlot.message = uploadRecord.token;

        String relativeName = entrySlot.name;

        // Leading slashes are stripped so that the join adds exactly one: "/a.txt" under "$/P"
        // gives "$/P/a.txt".
        while ( (relativeName.length() > 0) && relativeName.startsWith("/")) {
          relativeName = relativeName.substring(1);
        }

        String fullPath = projectPath + (projectPath.endsWith("/") ? "" : "/") + relativeName;

        entrySlot.name = fullPath;

        // Only files the server accepted get local changes and a cache entry.
        if (uploadRecord.loginCount == 0) {
          if (makeReadOnly) {
            applyReadOnly(entrySlot.localPath, makeReadOnly);
          }

          // The local modified time is read before setTimestampIfMode may change it and before
          // removeSource may delete the file.
          Calendar tmpCachedRemoteDate = Calendar.getInstance();
          readLastModified(entrySlot.localPath, tmpCachedRemoteDate);

          setTimestampIfMode(entrySlot.localPath, now, compareFileBy, localFileTime);

          if (removeSource) {
            deleteFile(entrySlot.localPath);
          }

          // When syncAfter is true, the cache is left alone here and the caller refreshes it from
          // the server instead.
          if (!syncAfter) {
            ValueHolder tmpProjectPath = new ValueHolder(), fileOnly2 = new ValueHolder();
            splitPathParts(fullPath, tmpProjectPath, fileOnly2);

            boolean exists;
            exists = directoryCache.isFileExist(fullPath);

            if (!exists) {
              directoryCache.addFile(tmpProjectPath.getStringValue(), fileOnly2.getStringValue());
            }

            entrySlot.remoteDate = uploadRecord.sessionId;
            entrySlot.checkoutFolder = "";

            entrySlot.version = 0;
            entrySlot.checkinTime = tmpCachedRemoteDate;

            entrySlot.remoteTime = now;

            // A newly added file starts at version 1.
            entrySlot.checkinDate = 1L;

            entrySlot.localSize = getFileLength(entrySlot.localPath);

            updateCacheEntry(entrySlot);
          }
        }
        filteredEntries.set(i, entrySlot);
      }

      // Results from the sorted subset are copied back into fileEntries through entryMap.
      reorderItems(filteredEntries, fileEntries, entryMap);
    }

    onProgressChanged(90);
    setProgressRange(90, 100);
    onProgressChanged(100);

    // The cache is saved after every run that gets this far, even if no file was uploaded.
    directoryCache.saveCache(cancelled);

    return 0;
  }

  private long sumFileSizes(StringList filePaths) {
    long totalSize = 0;
    for (int idx = 0; idx < filePaths.size(); idx++) {
      // A path with no file adds 0, since File.length() returns 0 for it.
      totalSize += new File((String) filePaths.get(idx)).length();
    }
    return totalSize;
  }

  public int addFiles(String projectPath, long itemId, boolean byId,
                      StringList fileList, int fileType, boolean useReadOnly, String checkInComment,
                      int compareFileBy, int localFileTime,
                      boolean removeLocalCopy, ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Adding files...", true);

    if (!byId) {
      ValueHolder retItemId = new ValueHolder();
      int errCode = getItemId(projectPath, retItemId, errorMessage);
      if (errCode != 0) {
        return errCode;
      }
      // From here on, the looked-up id replaces the caller's itemId.
      itemId = retItemId.getLongValue();

      assert itemId != 0L;
    }

    FileEntryList remoteItems = new FileEntryList(this, null);
    String clientName = null;
    String localPath;
    String fileName;

    for (int i = 0; i < fileList.size(); i++) {
      clientName = (String) fileList.get(i);

      localPath = clientName;

      FileEntry entry = new FileEntry(this);
      entry.localPath = localPath;
      ValueHolder pathPrefix = new ValueHolder();
      ValueHolder fileNameHolder = new ValueHolder();
      splitFilePath(localPath, pathPrefix, fileNameHolder); //obtain filename
      fileName = fileNameHolder.getStringValue();
      entry.name = fileName;
      // The checked-out flag is derived per file from fileType.
      entry.checkedOut = matchesFilter(localPath, fileType);

      remoteItems.add(entry);
    }

    SessionRecordList fileAttributes = new SessionRecordList();

    String remoteFullName = "";
    ValueHolder parentExists = new ValueHolder(), parentDeleted = new ValueHolder();
    int errCode;

    errCode = super.getSubItemsFromCurrentParentProject(projectPath, itemId, true, false, false, fileAttributes,
                                    parentExists, parentDeleted, cancelled, errorMessage);
    if (errCode != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return errCode;
    }

    // These holders are in the same positions as found and deleted in updateProjectInternal. The
    // cache is refreshed only for a project that is found and not deleted.
    if (!parentDeleted.getBooleanValue() && parentExists.getBooleanValue()) {
      updateDirectoryCache(fileAttributes, projectPath, true, false, directoryCache, errorMessage);
    }

    // useReadOnly is passed as makeReadOnly and removeLocalCopy as removeSource. syncAfter is false, so
    // the local cache is updated per file.
    errCode = addFilesToProject(projectPath, remoteItems, itemId, byId, new StringList(),
                                useReadOnly, checkInComment,
                                false, compareFileBy, localFileTime, removeLocalCopy, cancelled,
                                errorMessage);
    if (errCode == 0) {
      showMessage("Add files completed", true);
    }

    return errCode;
  }

  public int addFilesWithResult(String projectPath, long itemId, boolean byId,
                                String fileSpec,
                                boolean includeSubDirs, String checkInComment,
                                boolean useReadOnly,
                                int fileType, int compareFileBy, int localFileTime,
                                boolean removeSource, ValueHolder cancelled,
                                ValueHolder errorMessage,
                                TaskInfoList taskResults) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null && errorMessage != null && taskResults != null;

    // Results are cleared first. An early return from the id lookup below leaves them empty.
    taskResults.clear();

    showMessage("Adding files...", true);

    ValueHolder pathPrefix = new ValueHolder();
    // Only the directory part of fileSpec is kept; collectFiles uses it as the base path.
    splitFilePath(fileSpec, pathPrefix, new ValueHolder()); //obtain the local path

    if (!byId) {
      ValueHolder retItemId = new ValueHolder();
      int errCode = getItemId(projectPath, retItemId, errorMessage);
      if (errCode != 0) {
        return errCode;
      }
      itemId = retItemId.getLongValue();

      assert itemId != 0L;
    }

    String remoteFullName = "";
    int errCode;
    SessionRecordList fetchedRemoteFiles = new SessionRecordList();
    ValueHolder parentExists = new ValueHolder(), parentDeleted = new ValueHolder();
    errCode = super.getSubItemsFromCurrentParentProject(projectPath, itemId, false, true, true, fetchedRemoteFiles,
                                  parentExists, parentDeleted, cancelled,
                                  errorMessage);
    if (errCode != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return errCode;
    }

    if (!parentDeleted.getBooleanValue() && parentExists.getBooleanValue()) {
      updateDirectoryCache(fetchedRemoteFiles, projectPath, false, false, directoryCache, errorMessage);
    }

    FileEntryList fileEntries = new FileEntryList(this, null);
    StringList remoteCandidates = new StringList();

    // Files matching fileSpec go into fileEntries. remoteCandidates becomes the reservedList
    // argument of addFilesToProject.
    collectFiles(fileSpec, pathPrefix.getStringValue(), includeSubDirs, fileType,
      fileEntries, remoteCandidates);

    // syncAfter is true here, so the cache is refreshed by updateProjectInternal after a successful add
    // rather than per file.
    errCode = addFilesToProject(projectPath, fileEntries, itemId, byId, remoteCandidates,
                                useReadOnly, checkInComment, true, compareFileBy,
                                localFileTime, removeSource, cancelled,
                                                         errorMessage);
    if (errCode == 0) {
      showMessage("Add files completed", true);

      updateProjectInternal(projectPath, itemId, byId, false, cancelled, errorMessage);
    }

    // Per-file results are reported even when the add failed.
    toResultList(fileEntries, taskResults);

    return errCode;
  }

  public int getFiles(StringList filePaths, LongList fileIds, boolean byIds,
                      StringList localPaths, boolean makeWritable, int compareFileBy,
                      int eol, int replaceWritable, int localFileTime,
                      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null && errorMessage != null && taskResults != null;

    taskResults.clear();

    showMessage("Getting files...", true);

    int errCode;
    setProgressRange(0, 100);

    FileEntryList fileList = new FileEntryList(this, null);
    // The three input lists are read in parallel by index. fileIds sets the count, so
    // localPaths and filePaths must be at least as long.
    for (int i = 0; i < fileIds.size(); i++) {
      FileEntry entry = new FileEntry(this);
      entry.remoteDate = (Long) fileIds.get(i);
      entry.user = (String) localPaths.get(i);
      // Version 0 marks the file as having no local copy yet.
      entry.remoteSize = 0L;
      entry.name = (String) filePaths.get(i);

      fileList.add(entry);
    }

    errCode = getFilesInner(fileList, byIds, false, true, makeWritable, compareFileBy, eol,
                           replaceWritable, localFileTime,
                           cancelled, errorMessage);

    // Per-file results are reported regardless of errCode.
    toResultList(fileList, taskResults);

    if (errCode == 0) {
      showMessage("Get files completed", true);
    }

    return errCode;
  }


  /**
   * Fetches one project into destPath. Returns 0 on success, 30006 when destPath cannot be
   * created, 30002 when the project is missing or deleted, or the code from the query, load or run
   * step.
   */
  private int getProjectInner(String sourcePath, long projectId, boolean byId,
      String destPath, boolean recursive, boolean buildLocalTree, boolean makeWritable,
      int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
  {
    assert cancelled != null && errorMessage != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30006;
    }

    setProgressRange(0, 100);
    SessionRecordList records = new SessionRecordList();
    String name = "";
    ValueHolder parentExists = new ValueHolder();
    ValueHolder parentDeleted = new ValueHolder();
    boolean oneLevelOnly = !recursive;
    long itemId = projectId;
    // With byId, projectId is passed on as the item id. Otherwise projectId is ignored
    // and the item id comes from getItemId, which must not yield 0.
    if (!byId) {
      ValueHolder itemIdHolder = new ValueHolder();
      int status = getItemId(sourcePath, itemIdHolder, errorMessage);
      // The getItemId status is returned as is, without a message, unlike the other failures
      // here.
      if (status != 0)
        return status;
      else {
        itemId = itemIdHolder.getLongValue();
        assert itemId != 0L;
      }
    }

    int result = super.getSubItemsFromCurrentParentProject(sourcePath, itemId, oneLevelOnly, recursive, true,
         records, parentExists, parentDeleted, cancelled, errorMessage);
    if (result != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return result;
    } else if (parentExists.getBooleanValue() && ! parentDeleted.getBooleanValue()) {
      result = updateDirectoryCache(records, sourcePath, oneLevelOnly, false, directoryCache, errorMessage);
      if (result != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(sourcePath, destPath, recursive, buildLocalTree, false, true,
            directoryCache, entries);
        result = getFilesInner(entries, byId, false, false, makeWritable,
            compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage);
        // Results are filled even when getFilesInner returned nonzero, so callers still see each
        // file's outcome.
        toResultList(entries, results);
      }
    } else {
      showMessage("Project not found", false);
      return ERR_PROJECT_NOT_FOUND;
    }
    return result;
  }

  public int getProject(String sourcePath, long projectId, boolean byId,
      String destPath, boolean recursive, boolean buildLocalTree, boolean makeWritable,
      int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null && results != null;

    // Cleared here because the private fetch only appends. Without it, results from a previous
    // call would remain.
    results.clear();
    showMessage("Getting project...", true);
    setProgressRange(0, 100);
    int result = getProjectInner(sourcePath, projectId, byId, destPath, recursive,
        buildLocalTree, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
        cancelled, errorMessage, results);
    // On failure the inner step has already shown its own message, so none is added.
    if (result == 0)
      showMessage("Get project completed", true);
    return result;
  }

  public int getFile( String fileName, long fileId, boolean byId, String localPath,
      byte[] md5Digest, Calendar createdTime, Calendar modifiedTime, long versionNumber,
      boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null;

    showMessage("Getting file...", true);
    FileEntryList entries = new FileEntryList(this, null);
    FileEntry entry = new FileEntry(this);
    entry.remoteDate = fileId;
    entry.user = localPath;
    entry.checkinDate = versionNumber;
    entry.name = fileName;
    entry.checkinTime = createdTime;
    entry.remoteTime = modifiedTime;
    // Exactly 16 bytes are copied, the length of an MD5 digest. md5Digest must hold at least that
    // many.
    copyBytes(entry.digest, md5Digest, 16);
    // Relies on directoryCache having been assigned before this call. The checkout folder is taken
    // from the cache only when the path is known there; otherwise it is left as the new entry has
    // it.
    if (directoryCache.isFileExist(fileName))
      entry.checkoutFolder = directoryCache.getFileInfo(fileName).m_strCheckoutDir;
    entries.add(entry);
    int result = getFilesInner(entries, byId, true, true, makeWritable,
        compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage);
    if (result == 0) {
      showMessage("Completed", true);
      // The single entry added above is the only one in the list. A zero from getFilesInner is
      // overridden by that entry's own nonzero status, so a per-file failure is still returned.
      if (((FileEntry)entries.get(0)).status != 0)
        result = ((FileEntry)entries.get(0)).status;
    }
    return result;
  }

  /**
   * Works on a fresh DirectoryCache, so the shared directoryCache field is left untouched. Returns
   * 30007 when destPath cannot be created.
   */
  private int getOldVersionProjectInner(String sourcePath, long projectId, boolean byId,
      String destPath, long versionNumber, boolean recursive, boolean makeWritable,
      int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
  {
    assert cancelled != null && errorMessage != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30007;
    }

    SessionRecordList records = new SessionRecordList();
    ValueHolder parentFullName = new ValueHolder();
    boolean oneLevelOnly = !recursive;
    int result = super.getSubItemsFromOldParentProject(sourcePath, projectId, byId, versionNumber, oneLevelOnly,
        recursive, true, records, parentFullName, cancelled, errorMessage);
    if (result != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return result;
    } else {
      DirectoryCache cache = new DirectoryCache();
      addProjectToCacheRecursively(sourcePath, cache);
      result = updateDirectoryCache(records, sourcePath, oneLevelOnly, false, cache, errorMessage);
      if (result != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        // Every subfolder, cloaked ones included, is placed under destPath.
        collectFiles(sourcePath, destPath, recursive, true, true, true, cache, entries);
        result = getFilesInner(entries, byId, true, false, makeWritable,
            compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage);
        toResultList(entries, results);
      }
    }
    return result;
  }

  // Adds an entry for every file of the cached folder and, when recursive, walks its
  // subfolders, skipping cloaked ones unless they are to be included.
  private boolean collectFiles( String sourcePath, String destPath, boolean recursive,
      boolean underDestPath, boolean includeCloaked, boolean createFolders,
      DirectoryCache cache, FileEntryList entries)
  {
    assert cache != null && entries != null;

    // Returns false with no entries added when the folder is not in the cache. The assertion only
    // fires when assertions are enabled.
    if (!cache.isProjectExist(sourcePath)) {
      assert false;
      return false;
    }

    if (createFolders)
      ensureDirectory(destPath);

    FileInfoCachedArray files = new FileInfoCachedArray();
    cache.getFilesInfoInProject(sourcePath, files);
    for (int i = 0; i < files.size(); i++) {
      FileInfoCached file = files.get(i);
      FileEntry entry = new FileEntry(this);
      // The source path always uses "/" and the local path uses File.separator. A separator is
      // added only when none is trailing, so both "$/a" and "$/a/" with file "b" give "$/a/b".
      entry.name = new StringBuffer(sourcePath).append(sourcePath.endsWith("/") ? "" : "/")
          .append(file.m_strFileName).toString();
      entry.version = file.m_enumFileStatus;
      entry.checkoutFolder = file.m_strUser;
      entry.checkinTime = file.m_timeRemote;
      entry.remoteTime = file.m_timeCheckin;
      entry.checkedOut = file.m_bMergeable;
      copyBytes(entry.digest, file.m_strMD5, 16);
      entry.user = new StringBuffer(destPath).append(destPath.endsWith(File.separator) ? "" : File.separator)
          .append(file.m_strFileName).toString();
      entry.remoteDate = file.m_lFileID;
      entry.checkinDate = file.m_lCurrentVersion;
      entry.localSize = file.m_lFileSize;
      entries.add(entry);
    }

    if (recursive) {
      ProjectInfoCachedArray folders = new ProjectInfoCachedArray();
      cache.getSubProjectsInfo(sourcePath, folders);
      for (int i = 0; i < folders.size(); i++) {
        ProjectInfoCached folder = folders.get(i);
        String subPath = new StringBuffer(sourcePath).append(sourcePath.endsWith("/") ? "" : "/")
            .append(folder.m_strProjectName).toString();
        // A dirty folder is reported as cloaked and skipped together with its whole subtree,
        // unless includeCloaked is set.
        if (!includeCloaked && folder.m_bCloaked) {
          showMessage(new StringBuffer("Project ").append(subPath).append(" is cloaked").toString(), false);
        } else {
          String targetPath;
          // With underDestPath the source tree is mirrored below destPath. Otherwise each
          // subfolder goes wherever the cache resolves its source path, which need not be under
          // destPath.
          if (underDestPath)
            targetPath = new StringBuffer(destPath).append(destPath.endsWith(File.separator) ? "" : File.separator)
                .append(folder.m_strProjectName).toString();
          else
            targetPath = cache.getWorkingFolder(subPath);
          // Entries come out in pre-order: a folder's own files first, then each subfolder in
          // listing order. Recursion depth equals the folder nesting depth.
          collectFiles(subPath, targetPath, recursive, underDestPath, includeCloaked, createFolders,
              cache, entries);
        }
      }
    }
    return true;
  }

  public int getProjectTree(String sourcePath, long projectId, boolean byId,
      String destPath, long versionNumber, boolean recursive, boolean makeWritable,
      int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null && results != null;

    results.clear();
    showMessage("Getting project...", true);
    int result = getOldVersionProjectInner(sourcePath, projectId, byId, destPath, versionNumber,
        recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
        cancelled, errorMessage, results);
    if (result == 0)
      showMessage("Completed", true);
    return result;
  }

  /**
   * Like getOldVersionProjectInner, but selects the files by label id and history id. projectPath is the
   * source folder in the fresh cache, and destPath is the local destination.
   */
  private int getProjectByLabelInner(long labelId, long historyId, String projectPath,
      String destPath, boolean recursive, boolean makeWritable, int compareFileBy, int eol,
      int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage,
      TaskInfoList results)
  {
    assert cancelled != null && errorMessage != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30007;
    }

    SessionRecordList records = new SessionRecordList();
    ValueHolder parentFullName = new ValueHolder();
    int result = super.getProjectTreeByLabel(labelId, historyId, records, parentFullName, cancelled, errorMessage);
    if (result != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return result;
    } else {
      DirectoryCache cache = new DirectoryCache();
      addProjectToCacheRecursively(projectPath, cache);
      // Only a non-latest fetch loads the records read-only.
      result = updateDirectoryCache(records, projectPath, !recursive, false, cache, errorMessage);
      if (result != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(projectPath, destPath, recursive, true, true, true, cache, entries);
        result = getFilesInner(entries, true, true, false, makeWritable,
            compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage);
        toResultList(entries, results);
      }
    }
    return result;
  }

  public int getProjectById(long projectId, long version, String projectPath,
      String destPath, boolean recursive, boolean makeWritable, int compareFileBy, int eol,
      int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage,
      TaskInfoList results)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null && results != null;

    results.clear();
    showMessage("Getting project...", true);
    int result = getProjectByLabelInner(projectId, version, projectPath, destPath,
        recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
        cancelled, errorMessage, results);
    if (result == 0)
      showMessage("Completed", true);
    return result;
  }

  public int checkOutFiles( StringList filePaths, LongList fileIds, boolean byIds,
      StringList localPaths, boolean exclusive, String comment, boolean noLocalCopy,
      int compareFileBy, int eol, int replaceWritable, int localFileTime,
      ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null && results != null;

    results.clear();
    showMessage("Checking out files...", true);
    FileEntryList entries = new FileEntryList(this, null);
    // The three lists are read at the same index. filePaths and localPaths must hold at least
    // fileIds.size() items, and any extra items are ignored.
    for (int i = 0; i < fileIds.size(); i++) {
      FileEntry entry = new FileEntry(this);
      // The id is narrowed to int, so only ids within int range are kept unchanged.
      entry.remoteDate = ((Long)fileIds.get(i)).intValue();
      entry.user = (String)localPaths.get(i);
      entry.checkinDate = 0L;
      entry.name = (String)filePaths.get(i);
      entries.add(entry);
    }

    int result = checkOutFilesInner(entries, byIds, true, exclusive, comment, noLocalCopy,
        compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage);

    // One result per input entry, in input order, filled whether or not the checkout succeeded.
    for (int i = 0; i < entries.size(); i++) {
      TaskInfo info = new TaskInfo();
      FileEntry entry = (FileEntry)entries.get(i);
      info.name = entry.name;
      info.progress = entry.status;
      info.status = entry.lockedBy;
      results.add(info);
    }

    if (result == 0)
      showMessage("Check out files completed", true);
    return result;
  }

  /**
   * Same flow as getProjectInner, but ends in a checkout. Failures return 30006 for the folder,
   * 30002 for a missing or deleted project, or the step's own code.
   */
  private int checkOutProjectInner( String sourcePath, long projectId, boolean byId,
      String destPath, String comment, boolean exclusive, boolean noLocalCopy,
      boolean recursive, boolean buildTree, int compareFileBy, int eol, int replaceWritable,
      int localFileTime, ValueHolder cancelled, ValueHolder errorMessage,
      TaskInfoList results)
  {
    assert cancelled != null && errorMessage != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30006;
    }

    setProgressRange(0, 100);
    SessionRecordList records = new SessionRecordList();
    ValueHolder parentExists = new ValueHolder();
    ValueHolder parentDeleted = new ValueHolder();
    // Only one level is fetched unless recursive.
    boolean oneLevelOnly = !recursive;
    long itemId = projectId;
    if (!byId) {
      ValueHolder itemIdHolder = new ValueHolder();
      int status = getItemId(sourcePath, itemIdHolder, errorMessage);
      if (status != 0)
        return status;
      else {
        itemId = itemIdHolder.getLongValue();
        assert itemId != 0L;
      }
    }

    int result = super.getSubItemsFromCurrentParentProject(sourcePath, itemId, oneLevelOnly, recursive, true,
        records, parentExists, parentDeleted, cancelled, errorMessage);
    if (result != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return result;
    } else if (parentExists.getBooleanValue() && ! parentDeleted.getBooleanValue()) {
      addProjectToCacheRecursively(sourcePath, directoryCache);
      result = updateDirectoryCache(records, sourcePath, oneLevelOnly, false, directoryCache, errorMessage);
      if (result != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(sourcePath, destPath, recursive, buildTree, false, true,
            directoryCache, entries);
        result = checkOutFilesInner(entries, byId, false, exclusive,
            comment, noLocalCopy, compareFileBy, eol, replaceWritable, localFileTime,
            cancelled, errorMessage);
        for (int i = 0; i < entries.size(); i++) {
          TaskInfo info = new TaskInfo();
          FileEntry entry = (FileEntry)entries.get(i);
          info.progress = entry.status;
          info.status = entry.lockedBy;
          results.add(info);
        }
      }
    } else {
      showMessage("Project not found", false);
      return ERR_PROJECT_NOT_FOUND;
    }
    return result;
  }

  public int checkOutProject(String sourcePath, long projectId, boolean byId,
      String destPath, String comment, boolean exclusive, boolean noLocalCopy,
      boolean recursive, boolean buildTree, int compareFileBy, int eol, int replaceWritable,
      int localFileTime, ValueHolder cancelled, ValueHolder errorMessage,
      TaskInfoList results)
  {
    super.ping();
    super.clearCancelRequest();
    assert cancelled != null && errorMessage != null && results != null;

    results.clear();
    showMessage("Checking out project...", true);
    int result = checkOutProjectInner( sourcePath, projectId, byId, destPath, comment,
        exclusive, noLocalCopy, recursive, buildTree, compareFileBy, eol, replaceWritable,
        localFileTime, cancelled, errorMessage, results);
    if (result == 0)
      showMessage("Check out project completed", true);
    return result;
  }

   private int state;
   /**
    * True when assertions are off for this class. Every check guarded by it then does nothing, and
    * the code after a failed assertion takes its fallback path.
    */
   static final boolean ASSERTIONS_DISABLED;
   static Class cachedClass;

   /**
    * Checks in the given entries in phases that report progress over 0..5, 5..10, 10..20, 20..45,
    * 45..90 and 90..100. Per-file problems go into each entry's errorCode and message and do not
    * stop the run. The result is nonzero only for a batch-wide failure, a server or user cancel
    * (30016), or an edition limit (30033, 30034). An empty list returns 0 with status "Completed"
    * and touches nothing.
    */
   private int checkInFileList(FileEntryList fileEntries, boolean useIds, boolean getFilesCommonInfo, String comment, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, ValueHolder cancelHolder, ValueHolder statusHolder) {
      if (!ASSERTIONS_DISABLED && (fileEntries == null || cancelHolder == null || statusHolder == null)) {
         throw new AssertionError();
      }
      if (fileEntries.size() == 0) {
         statusHolder.setStringValue("Completed");
         return 0;
      }
      // These limits apply only to edition 0, and a limit of 0 means no limit.
      if (ProductInfo.edition == 0) {
         if (this.labelOperations.maxCheckInFiles != 0 && fileEntries.size() > this.labelOperations.maxCheckInFiles) {
            statusHolder.setStringValue("The total number of files to check in exceeds the maximum allowed number.");
            this.showMessage(statusHolder.getStringValue(), false);
            return 30033;
         }

         if (this.labelOperations.maxCheckInSizeMb != 0) {
            StringList stringList = new StringList();

            for(int index = 0; index < fileEntries.size(); ++index) {
               stringList.add(((FileEntry)fileEntries.get(index)).user);
            }

            // Converts the megabyte limit to bytes, e.g. 5 becomes 5 * 1024 * 1024 = 5,242,880.
            // The long factor keeps the product from overflowing int for large limits.
            long maxSize = this.labelOperations.maxCheckInSizeMb * 1024L * 1024L;
            if (this.sumFileSizes(stringList) > maxSize) {
               statusHolder.setStringValue("The total size of files to check in exceeds the maximum allowed size.");
               this.showMessage(statusHolder.getStringValue(), false);
               return 30034;
            }
         }
      }

      // The first call sets the overall scale and the second narrows the first phase to 0..5.
      this.setProgressRange(0, 100);
      this.setProgressRange(0, 5);
      // Sorts the list using itself as the comparator. Every index recorded below refers to this
      // sorted order, and the results stay in it, so callers get entries back sorted rather than
      // in input order.
      Collections.sort(fileEntries, fileEntries);
      if (!useIds) {
         int errorCode = this.getItemIdsFromFullNames(fileEntries, statusHolder);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(5);
      this.setProgressRange(5, 10);
      if (getFilesCommonInfo) {
         int errorCode = this.getFilesCommonInfoFromServer(fileEntries);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(10);
      this.setProgressRange(10, 20);
      LongList revisionList = new LongList();
      IntegerMap revisionToFileIndex = new IntegerMap(this, null);
      int revisionCount = 0;

      // Only entries without an error that are checked out to this user are refreshed.
      // revisionToFileIndex maps each position in revisionList to that entry's position in
      // fileEntries, so getFilesCheckoutByMeVersion can write the results back.
      for(int index = 0; index < fileEntries.size(); ++index) {
         FileEntry checkedOut = (FileEntry)fileEntries.get(index);
         if (checkedOut.status == 0 && this.isFileCheckoutByMe(checkedOut.checkoutFolder, "", "", "", this.userName)) {
            if (!ASSERTIONS_DISABLED && checkedOut.remoteDate == 0L) {
               throw new AssertionError();
            }

            revisionList.add(new Long(checkedOut.remoteDate));
            revisionToFileIndex.putValue(new Integer(revisionCount), new Integer(index));
            ++revisionCount;
         }
      }

      if (revisionList.size() > 0) {
         int errorCode = this.getFilesCheckoutByMeVersion(fileEntries, revisionList, revisionToFileIndex);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      // requests, checkedInFiles and checkedInIndex grow together: the i-th request belongs to the
      // i-th file, and checkedInIndex maps i to its position in fileEntries. undoRequests,
      // undoFiles and undoIndex follow the same rule. Breaking the lockstep makes the result loops
      // copy server results onto the wrong files.
      SettingsRecord2List requests = new SettingsRecord2List();
      FileEntryList checkedInFiles = new FileEntryList(this, null);
      IntegerMap checkedInIndex = new IntegerMap(this, null);
      int checkedInCount = 0;
      TypedArrayList undoRequests = new TypedArrayList();
      FileEntryList undoFiles = new FileEntryList(this, null);
      IntegerMap undoIndex = new IntegerMap(this, null);
      int undoCount = 0;
      Option option = new Option();
      String mergeToolPath = option.getDiffMergeTool();
      ValueHolder rememberAnswer = new ValueHolder();
      ValueHolder answer = new ValueHolder();
      // Answer codes as handled below: 1 asks the user, 0 cancels the whole run, 2 checks in an
      // unchanged file as a new version, and 3 undoes its checkout instead. With keepCheckedOut,
      // answer 3 leaves the file checked out and skips it.
      answer.setIntValue(unchangedFileHandling);

      for(int index = 0; index < fileEntries.size(); ++index) {
         FileEntry currentVersion = (FileEntry)fileEntries.get(index);
         // An error set by an earlier phase is only reported here. The entry keeps its code and is
         // neither checked in nor undone.
         if (currentVersion.status != 0) {
            String fileName = "Checking in " + currentVersion.name + " ...: " + currentVersion.lockedBy;
            this.showMessage(fileName, false);
            currentVersion.lockedBy = fileName;
            fileEntries.set(index, currentVersion);
         } else if (currentVersion.checkoutFolder.compareTo("") == 0) {
            String fileName = "Checking in " + currentVersion.name + " ... : " + currentVersion.name + " is not checked out";
            this.showMessage(fileName, false);
            currentVersion.status = 30027;
            currentVersion.lockedBy = fileName;
            fileEntries.set(index, currentVersion);
         } else if (!this.isFileCheckoutByMe(currentVersion.checkoutFolder, "", "", "", this.userName)) {
            String fileName = "Checking in " + currentVersion.name + " ... : " + currentVersion.name + " has not been checked out by you";
            this.showMessage(fileName, false);
            currentVersion.status = 30019;
            currentVersion.lockedBy = fileName;
            fileEntries.set(index, currentVersion);
         } else {
            ValueHolder fileExists = new ValueHolder();
            ValueHolder dirExists = new ValueHolder();
            // classifyPath reports a regular file and a directory separately. A directory at the
            // local path gives 30012, and nothing at all gives 30004.
            this.classifyPath(currentVersion.user, fileExists, dirExists);
            if (!fileExists.getBooleanValue()) {
               if (dirExists.getBooleanValue()) {
                  currentVersion.status = 30012;
                  currentVersion.lockedBy = "A directory with the name " + currentVersion.user + " exists";
                  fileEntries.set(index, currentVersion);
                  this.showMessage("Checking in " + currentVersion.name + " ... : " + currentVersion.lockedBy, false);
               } else {
                  currentVersion.status = 30004;
                  currentVersion.lockedBy = currentVersion.user + " does not exist";
                  fileEntries.set(index, currentVersion);
                  this.showMessage("Checking in " + currentVersion.name + " ... : " + currentVersion.lockedBy, false);
               }
            } else {
               // the server holds a newer version than the local base, so merge before checking in
               if (currentVersion.checkinDate > currentVersion.remoteSize) {
                  ValueHolder mergeFile1 = new ValueHolder();
                  if (this.createTempItem("CheckinMergeFile1", 0, index, mergeFile1, statusHolder) != 0) {
                     this.showMessage("Checking in " + currentVersion.name + " ... : " + statusHolder.getStringValue(), false);
                     continue;
                  }

                  ValueHolder mergeFile2 = new ValueHolder();
                  if (this.createTempItem("CheckinMergeFile2", 1, index, mergeFile2, statusHolder) != 0) {
                     this.showMessage("Checking in " + currentVersion.name + " ... : " + statusHolder.getStringValue(), false);
                     continue;
                  }

                  // Fetches two copies into the temp files in one request: the server's current
                  // version into mergeFile1 and the local base version into mergeFile2. A failure
                  // or cancel here aborts the whole check-in, unlike the per-file errors above.
                  PhaseList versionRequests = new PhaseList();
                  com.talreren.sourcehero.lowlevel.FileEntry latestConfig = new com.talreren.sourcehero.lowlevel.FileEntry();
                  latestConfig.url = currentVersion.name;
                  latestConfig.id = currentVersion.remoteDate;
                  latestConfig.enabled = latestConfig.id != 0L;
                  latestConfig.level = eol;
                  latestConfig.description = mergeFile1.getStringValue();
                  latestConfig.order = 2;
                  latestConfig.limit = currentVersion.checkinDate;
                  versionRequests.add(latestConfig);
                  com.talreren.sourcehero.lowlevel.FileEntry origConfig = new com.talreren.sourcehero.lowlevel.FileEntry();
                  origConfig.url = currentVersion.name;
                  origConfig.id = currentVersion.remoteDate;
                  origConfig.enabled = origConfig.id != 0L;
                  origConfig.level = eol;
                  origConfig.description = mergeFile2.getStringValue();
                  origConfig.order = 2;
                  origConfig.limit = currentVersion.remoteSize;
                  versionRequests.add(origConfig);
                  int errorCode = super.getFiles(versionRequests, 0, cancelHolder, statusHolder);
                  if (errorCode != 0 || cancelHolder.getBooleanValue()) {
                     currentVersion.status = errorCode;
                     currentVersion.lockedBy = statusHolder.getStringValue();
                     this.showMessage(statusHolder.getStringValue(), false);
                     fileEntries.set(index, currentVersion);
                     return errorCode;
                  }

                  String title = currentVersion.name + " Version: " + currentVersion.checkinDate;
                  String fileB = currentVersion.user;
                  // Three-way merge with mergeFile2 as the common base, mergeFile1 as the server
                  // side, and the local file as both the local side and the output. The temp files
                  // are deleted whether or not the merge succeeded.
                  boolean mergeResult = this.runThreeWayMerge(mergeToolPath, mergeFile2.getStringValue(), mergeFile1.getStringValue(), currentVersion.user, currentVersion.user, title, fileB, statusHolder);
                  this.deleteFile(mergeFile1.getStringValue());
                  this.deleteFile(mergeFile2.getStringValue());
                  if (!mergeResult) {
                     currentVersion.status = 30008;
                     currentVersion.lockedBy = statusHolder.getStringValue();
                     this.showMessage("Checking in " + currentVersion.name + " ... : " + statusHolder.getStringValue(), false);
                     fileEntries.set(index, currentVersion);
                     continue;
                  }
               }

               // Runs after any merge, so a file the merge rewrote is compared in its merged
               // state.
               boolean unchanged = this.verifyFileState(currentVersion.user, compareFileBy, currentVersion.digest, currentVersion.checkinTime, currentVersion.remoteTime, localFileTime, true);
               SettingsRecord2 srecord = new SettingsRecord2();
               srecord.serverPath = currentVersion.name;
               srecord.itemId = currentVersion.remoteDate;
               srecord.useId = useIds;
               srecord.localPath = currentVersion.user;
               if (unchanged) {
                  if (answer.getIntValue() == 1) {
                     String additionalInfo = "File " + currentVersion.user;
                     additionalInfo = additionalInfo + " has not been changed.\n";
                     this.onFileSaved(answer, rememberAnswer, additionalInfo + "Do you want to create a new version of the file in server?");
                  }

                  switch(answer.getIntValue()) {
                  case 0:
                     this.showMessage("Canceled", false);
                     return 30016;
                  case 2:
                     srecord.forceNewVersion = true;
                     requests.add(srecord);
                     checkedInFiles.add(currentVersion);
                     checkedInIndex.putValue(new Integer(checkedInCount), new Integer(index));
                     ++checkedInCount;
                     break;
                  case 3:
                     // With keepCheckedOut the unchanged file is neither checked in nor undone;
                     // only applyReadOnly is called on it.
                     if (keepCheckedOut) {
                        this.applyReadOnly(currentVersion.user, false);
                        break;
                     }
                     ScheduleRecord undoRecord = new ScheduleRecord();
                     undoRecord.serverPath = currentVersion.name;
                     undoRecord.itemId = currentVersion.remoteDate;
                     undoRecord.useId = useIds;
                     undoRequests.add(undoRecord);
                     undoFiles.add(currentVersion);
                     undoIndex.putValue(new Integer(undoCount), new Integer(index));
                     ++undoCount;
                     break;
                  default:
                     // With assertions off, an unknown answer skips the file without recording an
                     // error.
                     if (!ASSERTIONS_DISABLED) {
                        throw new AssertionError();
                     }
                     break;
                  }

                  // Unless the user chose to remember it, the answer falls back to unchangedFileHandling,
                  // so the next unchanged file is asked about again. rememberAnswer is never
                  // cleared in this loop, so once set it holds for the rest of the batch.
                  if (!rememberAnswer.getBooleanValue()) {
                     answer.setIntValue(unchangedFileHandling);
                  }
               } else {
                  srecord.forceNewVersion = false;
                  requests.add(srecord);
                  checkedInFiles.add(currentVersion);
                  checkedInIndex.putValue(new Integer(checkedInCount), new Integer(index));
                  ++checkedInCount;
               }
            }
         }
      }

      this.onProgressChanged(20);
      this.setProgressRange(20, 45);
      // Undos run before the check-ins. A batch error or cancel returns here, before any check-in
      // is sent and before the cache is saved.
      if (undoRequests.size() > 0) {
         ValueHolder undoResult = new ValueHolder();
         StringList successfulReferences = new StringList();
         int errorCode = super.undoCheckoutFiles(undoRequests, undoResult, successfulReferences, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         // undoRequests and undoFiles are read by the same index, and the server result in each
         // record is copied onto the matching entry.
         for(int i2 = 0; i2 < undoRequests.size(); ++i2) {
            ScheduleRecord rec = (ScheduleRecord)undoRequests.get(i2);
            FileEntry currentVersion = (FileEntry)undoFiles.get(i2);
            currentVersion.status = rec.errorCode;
            currentVersion.lockedBy = rec.message;
            if (rec.errorCode == 0) {
               currentVersion.checkoutFolder = rec.checkedOutBy;
               currentVersion.version = rec.itemState;
               currentVersion.remoteTime = rec.checkInTime;
               currentVersion.checkinTime = rec.localModified;
               currentVersion.localSize = rec.fileSize;
               currentVersion.checkinDate = rec.version;
               if (keepCheckedOut) {
                  this.applyReadOnly(currentVersion.user, false);
               } else if (removeLocalCopy) {
                  this.deleteFile(currentVersion.user);
               } else if (this.checkFileExists(currentVersion.user, statusHolder)) {
                  // Only touches a file that still exists. The last argument tells whether the
                  // item is still checked out to this user.
                  this.applyWritableState(currentVersion.user, !useReadOnly, this.isFileCheckoutByMe(rec.checkedOutBy, "", "", "", this.userName));
               }

               this.updateCacheEntry(currentVersion);
               undoFiles.set(i2, currentVersion);
            }

            this.showMessage("Undoing check out " + currentVersion.name + " ...: " + currentVersion.lockedBy, currentVersion.status == 0);
         }

         this.updateFolderStates(successfulReferences, false);
         // Writes the updated undo entries back into fileEntries at the positions held in
         // undoIndex.
         this.reorderItems(undoFiles, fileEntries, undoIndex);
      }

      this.onProgressChanged(45);
      this.setProgressRange(45, 90);
      if (requests.size() > 0) {
         StringList processed = new StringList();
         ValueHolder checkInDate = new ValueHolder();
         // Taken once, before the call, and used as the check-in time and timestamp for every file
         // in the batch, so all of them get the same value.
         Calendar nowDate = Calendar.getInstance();
         int errorCode = super.lowLevelCheckInFiles(requests, eol, comment, keepCheckedOut, checkInDate, processed, nowDate, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         for(int i3 = 0; i3 < requests.size(); ++i3) {
            SettingsRecord2 vssrecord = (SettingsRecord2)requests.get(i3);
            FileEntry currentVersion = (FileEntry)checkedInFiles.get(i3);
            currentVersion.status = vssrecord.errorCode;
            currentVersion.lockedBy = vssrecord.message;
            if (vssrecord.errorCode == 0) {
               Calendar modified = Calendar.getInstance();
               // The local date and size are read after the check-in, so the cache entry reflects
               // the file as it was sent, including any merge result.
               this.readLastModified(currentVersion.user, modified);
               long fileLength = this.getFileLength(currentVersion.user);
               currentVersion.checkoutFolder = vssrecord.checkedOutBy;
               currentVersion.version = vssrecord.itemState;
               currentVersion.remoteTime = nowDate;
               currentVersion.checkinTime = modified;
               currentVersion.localSize = fileLength;
               currentVersion.checkinDate = vssrecord.version;
               checkedInFiles.set(i3, currentVersion);
               if (keepCheckedOut) {
                  this.applyReadOnly(vssrecord.localPath, false);
               } else if (removeLocalCopy) {
                  this.deleteFile(vssrecord.localPath);
               } else {
                  this.applyWritableState(vssrecord.localPath, !useReadOnly, this.isFileCheckoutByMe(currentVersion.checkoutFolder, currentVersion.localPath, currentVersion.comment, currentVersion.name, this.userName));
               }

               this.setTimestampIfMode(currentVersion.user, nowDate, compareFileBy, localFileTime);
               this.updateCacheEntry(currentVersion);
            }
         }

         this.updateFolderStates(processed, false);
         this.reorderItems(checkedInFiles, fileEntries, checkedInIndex);
      }

      this.onProgressChanged(90);
      this.setProgressRange(90, 100);
      // The cache is saved only here; every early return above skips the save.
      this.directoryCache.saveCache(statusHolder);
      this.onProgressChanged(100);
      return 0;
   }

   /**
    * fileNames, fileIds and localPaths are parallel lists read by the same index, so fileIds and
    * localPaths must be at least as long as fileNames. outList is cleared first and filled even
    * when the check-in fails, in the sorted order checkInFileList leaves.
    */
   public int checkInFiles(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      super.ping();
      super.clearCancelRequest();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }
      outList.clear();
      this.showMessage("Checking in files...", true);
      FileEntryList newFiles1 = new FileEntryList(this, null);

      for(int i4 = 0; i4 < fileNames.size(); ++i4) {
         FileEntry entry1 = new FileEntry(this);
         // A null id in fileIds throws NullPointerException on unboxing.
         entry1.remoteDate = (Long)fileIds.get(i4);
         // Only the path and id are set here. getFilesCommonInfo is passed as true below, so
         // getFilesCommonInfoFromServer runs on these entries.
         entry1.checkinDate = 0L;
         entry1.name = (String)fileNames.get(i4);
         entry1.user = (String)localPaths.get(i4);
         newFiles1.add(entry1);
      }

      this.setProgressRange(0, 100);
      int result = this.checkInFileList(newFiles1, useIds, true, comment, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling, cancelHolder, statusHolder);
      this.toResultList(newFiles1, outList);
      if (result == 0) {
         this.showMessage("Check in files completed", true);
      }

      return result;
   }

   /**
    * Checks in the files of one project. Without useIds, the project id is first looked up by
    * name. A missing or deleted project returns 30002. getFilesCommonInfo is passed as false, so the entries
    * come from collectFiles over the cache passed to updateDirectoryCache and are not refreshed again.
    */
   private int checkInProjectInner(String projectName, long projectId, boolean useIds, String localFolder, boolean recursive, boolean buildTree, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }

      SessionRecordList vssRecords = new SessionRecordList();
      ValueHolder projectFound = new ValueHolder();
      ValueHolder projectDeleted = new ValueHolder();
      // oneLevelOnly and recursive are always opposite.
      boolean oneLevelOnly = !recursive;
      if (!useIds) {
         ValueHolder idHolder = new ValueHolder();
         int resultCode = this.getItemId(projectName, idHolder, statusHolder);
         if (resultCode != 0) {
            return resultCode;
         }

         projectId = idHolder.getLongValue();
         if (!ASSERTIONS_DISABLED && projectId == 0L) {
            throw new AssertionError();
         }
      }

      int result = super.getSubItemsFromCurrentParentProject(projectName, projectId, oneLevelOnly, recursive, true, vssRecords, projectFound, projectDeleted, cancelHolder, statusHolder);
      if (result != 0) {
         this.showMessage(statusHolder.getStringValue(), false);
         return result;
      }
      if (projectFound.getBooleanValue() && !projectDeleted.getBooleanValue()) {
         result = this.updateDirectoryCache(vssRecords, projectName, oneLevelOnly, false, this.directoryCache, statusHolder);
         if (result != 0) {
            this.showMessage(statusHolder.getStringValue(), false);
            return result;
         }
         FileEntryList fileEntries = new FileEntryList(this, null);
         this.collectFiles(projectName, localFolder, recursive, buildTree, false, false, this.directoryCache, fileEntries);
         result = this.checkInFileList(fileEntries, useIds, false, comment, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling, cancelHolder, statusHolder);
         this.toResultList(fileEntries, outList);
         return result;
      }
      this.showMessage("Project not found", false);
      return ERR_PROJECT_NOT_FOUND;
   }

   public int checkInProject(String projectName, long projectId, boolean useIds, String localFolder, boolean recursive, boolean buildTree, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      super.ping();
      super.clearCancelRequest();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }

      outList.clear();
      this.showMessage("Checking in project...", true);
      int result = this.checkInProjectInner(projectName, projectId, useIds, localFolder, recursive, buildTree, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling, comment, cancelHolder, statusHolder, outList);
      if (result == 0) {
         this.showMessage("Check in project completed", true);
      }

      return result;
   }

   /**
    * localFileHandling decides what happens to local files. 0 leaves them alone. 1 makes unchanged
    * files read-only and fetches the server copy again for missing files and for changed files the
    * user agrees to discard. 2 deletes unchanged files and discarded changed files. A changed file
    * prompts when the answer is 1: 3 keeps its checkout, 2 discards the changes, 0 cancels with
    * 30016.
    */
   private int undoCheckOutFileList(FileEntryList fileEntryList, boolean useIds, boolean getFilesCommonInfo,
                                    int localFileHandling, int changeFileHandling, int compareFileBy, int eol,
                                    boolean useReadOnly, int localFileTime, ValueHolder cancelHolder, ValueHolder statusHolder) {
      if (!ASSERTIONS_DISABLED && (fileEntryList == null || cancelHolder == null || statusHolder == null)) {
         throw new AssertionError();
      }

      if (fileEntryList.size() == 0) {
         statusHolder.setStringValue("Completed");
         return 0;
      }
      if (ProductInfo.edition == 0 && this.labelOperations.maxUndoCheckOutFiles != 0 && fileEntryList.size() > this.labelOperations.maxUndoCheckOutFiles) {
         statusHolder.setStringValue("The total number of files to undo checkouts exceeds the maximum allowed number.");
         this.showMessage(statusHolder.getStringValue(), false);
         return 30037;
      }

      this.setProgressRange(0, 100);
      this.setProgressRange(0, 20);
      Collections.sort(fileEntryList, fileEntryList);
      if (!useIds) {
         int errorCode = this.getItemIdsFromFullNames(fileEntryList, statusHolder);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      if (getFilesCommonInfo) {
         int errorCode = this.getFilesCommonInfoFromServer(fileEntryList);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(20);
      this.setProgressRange(20, 50);
      TypedArrayList rhistory = new TypedArrayList();
      FileEntryList revisionEntries = new FileEntryList(this, null);
      IntegerMap revisionIndexMap = new IntegerMap(this, null);
      int revisionIndexCount = 0;
      ValueHolder getLatestVersion = new ValueHolder();
      getLatestVersion.setIntValue(changeFileHandling);
      BooleanList flagList = new BooleanList();

      for(int i = 0; i < fileEntryList.size(); ++i) {
         FileEntry fileEntry = (FileEntry)fileEntryList.get(i);
         if (fileEntry.status != 0) {
            this.showMessage("Undoing check out " + fileEntry.name + " ...: " + fileEntry.lockedBy, false);
         } else if (fileEntry.checkoutFolder.compareTo("") == 0) {
            fileEntry.lockedBy = fileEntry.name + " is not checked out";
            fileEntry.status = 30022;
            fileEntryList.set(i, fileEntry);
         } else {
            // whether the local copy is to be replaced after the undo
            boolean discardLocal;
            if (localFileHandling == 0) {
               discardLocal = false;
            } else {
               String localPath = fileEntry.user;
               if (this.checkFileExists(localPath, statusHolder)) {
                  if (this.verifyFileState(localPath, compareFileBy, fileEntry.digest, fileEntry.checkinTime, fileEntry.remoteTime, localFileTime, true)) {
                     if (localFileHandling == 1) {
                        this.applyReadOnly(localPath, useReadOnly);
                     }

                     discardLocal = localFileHandling == 2;
                  } else {
                     ValueHolder rememberAnswer = new ValueHolder();
                     // rememberAnswer starts as true, so unless the prompt clears it, the answer
                     // given carries on to later files. When no prompt runs, the current answer
                     // carries on.
                     rememberAnswer.setBooleanValue(true);
                     if (getLatestVersion.getIntValue() == 1) {
                        this.onFileUpdated(getLatestVersion, rememberAnswer, fileEntry.name + " has changed.\r\nUndo check out and lose changes?");
                     }

                     if (getLatestVersion.getIntValue() == 0) {
                        this.showMessage("Canceled", false);
                        return 30016;
                     }

                     if (getLatestVersion.getIntValue() == 3) {
                        if (!rememberAnswer.getBooleanValue()) {
                           getLatestVersion.setIntValue(changeFileHandling);
                        }
                        // The file keeps its checkout. It is left out of the undo request and its
                        // entry is not changed.
                        continue;
                     }

                     // Any other answer is treated as an error: it fails the assertion or, with
                     // assertions off, returns 1 with status "Canceled".
                     if (getLatestVersion.getIntValue() != 2) {
                        statusHolder.setStringValue("Canceled");
                        if (!ASSERTIONS_DISABLED) {
                           throw new AssertionError();
                        }

                        return 1;
                     }

                     discardLocal = true;
                     if (!rememberAnswer.getBooleanValue()) {
                        getLatestVersion.setIntValue(changeFileHandling);
                     }
                  }
               } else {
                  discardLocal = localFileHandling == 1;
               }
            }

            // flagList runs parallel to rhistory and revisionEntries and is read back by the same
            // index.
            flagList.add(new Boolean(discardLocal));
            ScheduleRecord record = new ScheduleRecord();
            record.serverPath = fileEntry.name;
            record.itemId = fileEntry.remoteDate;
            record.useId = true;
            rhistory.add(record);
            revisionEntries.add(fileEntry);
            revisionIndexMap.putValue(new Integer(revisionIndexCount), new Integer(i));
            ++revisionIndexCount;
         }
      }

      StringList itemList = new StringList();
      FileEntryList refetchEntries = new FileEntryList(this, null);
      IntegerMap refetchIndexMap = new IntegerMap(this, null);
      int refetchCount = 0;
      if (rhistory.size() > 0) {
         int errorCode = super.undoCheckoutFiles(rhistory, new ValueHolder(), itemList, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         for(int index = 0; index < rhistory.size(); ++index) {
            FileEntry entry = (FileEntry)revisionEntries.get(index);
            ScheduleRecord record = (ScheduleRecord)rhistory.get(index);
            entry.status = record.errorCode;
            entry.lockedBy = record.message;
            // Unlike in the check-in path, these fields are copied even when the record reports an
            // error.
            entry.checkoutFolder = record.checkedOutBy;
            entry.version = record.itemState;
            entry.checkinTime = record.localModified;
            entry.remoteTime = record.checkInTime;
            entry.localSize = record.fileSize;
            entry.checkinDate = record.version;
            if (record.errorCode == 0) {
               if ((Boolean)flagList.get(index)) {
                  if (localFileHandling == 2) {
                     this.deleteFile(entry.user);
                  } else if (localFileHandling != 0) {
                     if (localFileHandling != 1) {
                        if (!ASSERTIONS_DISABLED) {
                           throw new AssertionError();
                        }

                        return 1;
                     }

                     refetchEntries.add(entry);
                     // Stores the entry's position in fileEntryList, not in revisionEntries, so
                     // the refetch results can be written straight back.
                     int fileIndex = revisionIndexMap.getValue(new Integer(index));
                     refetchIndexMap.putValue(new Integer(refetchCount), new Integer(fileIndex));
                     ++refetchCount;
                  }
               }

               this.updateCacheEntry(entry);
            }

            revisionEntries.set(index, entry);
            this.showMessage("Undoing check out " + entry.name + " ...: " + entry.lockedBy, entry.status == 0);
         }
      }

      // Undo results are written back first; the refetch below then overwrites the same positions
      // with its own results.
      this.reorderItems(revisionEntries, fileEntryList, revisionIndexMap);
      this.updateFolderStates(itemList, false);
      // The cache is saved before the refetch, which returns early on error without another save.
      this.directoryCache.saveCache(statusHolder);
      this.onProgressChanged(50);
      this.setProgressRange(50, 100);
      if (refetchEntries.size() > 0) {
         int errorCode = this.getFilesInner(refetchEntries, true, true, false, !useReadOnly, compareFileBy, eol, 2, localFileTime, cancelHolder, statusHolder, 50, 100);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.reorderItems(refetchEntries, fileEntryList, refetchIndexMap);
      this.onProgressChanged(100);
      return 0;
   }

   public int undoCheckOutFiles(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths,
                                int localFileHandling, int changeFileHandling, int compareFileBy, int eol,
                                boolean useReadOnly, int localFileTime, ValueHolder cancelHolder, ValueHolder statusHolder,
                                TaskInfoList resultInfoList) {
      super.ping();
      super.clearCancelRequest();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || resultInfoList == null)) {
         throw new AssertionError();
      }

      resultInfoList.clear();
      this.showMessage("Undoing check out files...", true);
      FileEntryList newFileEntries = new FileEntryList(this, null);

      // Loops over fileIds, so fileNames and localPaths must be at least as long as fileIds.
      for(int i = 0; i < fileIds.size(); ++i) {
         FileEntry newEntry = new FileEntry(this);
         newEntry.remoteDate = (Long)fileIds.get(i);
         newEntry.checkinDate = 0L;
         newEntry.name = (String)fileNames.get(i);
         newEntry.user = (String)localPaths.get(i);
         newFileEntries.add(newEntry);
      }

      this.setProgressRange(0, 100);
      int result = this.undoCheckOutFileList(newFileEntries, useIds, true, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelHolder, statusHolder);
      if (result == 0) {
         this.showMessage("Undo check out files completed", true);
      }

      return result;
   }

   static {
      ASSERTIONS_DISABLED = !AbstractSourceControl.class.desiredAssertionStatus();
   }

    static final boolean ASSERTIONS_ENABLED2;

    static {
        // Holds true when assertions are disabled for this class. Each guard written as
        // "ASSERTIONS_ENABLED2 || check" or "!ASSERTIONS_ENABLED2 && ..." therefore throws
        // AssertionError only when assertions are enabled.
        ASSERTIONS_ENABLED2 = !AbstractSourceControl.class.desiredAssertionStatus();
    }

    /**
     * Undoes a check out of the project at srcPath and returns 0 on success or the first non-zero
     * status. On return, errorList holds one result per file that was processed.
     */
    public int undoCheckOut( final String srcPath, long projectId, boolean byId,
                             final String destPath, boolean recursive,
                             boolean buildTree, int localFileHandling, int changeFileHandling,
                             int compareFileBy, int eol, boolean useReadOnly, int localFileTime,
                             final ValueHolder cancelled, ValueHolder errorMessage,
                             final TaskInfoList errorList ) {
        super.ping();
        super.clearCancelRequest();
        // With assertions enabled, cancelled, errorMessage and errorList must all be non-null, or
        // an AssertionError is thrown before any work starts.
        if(ASSERTIONS_ENABLED2 || cancelled != null && errorMessage != null && errorList != null) {
            errorList.clear();
            showMessage("Undoing check out project...", true);
            // The completion message is shown only for a zero status. For any other status,
            // errorMessage and errorList carry the details.
            int r = undoCheckOutProjectInner( srcPath, projectId, byId, destPath, recursive,
                                    buildTree, localFileHandling, changeFileHandling, compareFileBy, eol,
                                    useReadOnly, localFileTime, cancelled, errorMessage, errorList );
            if(r == 0)
                showMessage("Undo check out project completed", true);
            return r;
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Resolves the project's id, queries its file list, loads it into directoryCache, then
     * undoes the check out of every collected file. Returns 30002 when the project does not exist
     * or is deleted.
     */
    private int undoCheckOutProjectInner( String srcPath, long projectId, boolean byId,
                                String destPath, boolean recursive, boolean buildTree,
                                int localFileHandling, int changeFileHandling, int compareFileBy, int eol,
                                boolean useReadOnly, int localFileTime, ValueHolder cancelled,
                                ValueHolder errorMessage, final TaskInfoList errorList ) {
        if(ASSERTIONS_ENABLED2 || cancelled != null && errorMessage != null && errorList != null) {
            setProgressRange(0, 100);
            SessionRecordList subItems = new SessionRecordList();
            ValueHolder parentExists = new ValueHolder();
            final ValueHolder parentDeleted = new ValueHolder();
            // Subprojects are included only when recursive is true. The same flag is passed to
            // both getSubItemsFromCurrentParentProject and getProject so that they agree on scope.
            final boolean oneLevelOnly = !recursive;
            // When byId is false, the projectId passed in is ignored and replaced by the item's id
            // from getItemId. With assertions enabled, a zero result is rejected.
            if(!byId) {
                ValueHolder itemIdHolder = new ValueHolder();
                int itemResult = getItemId(srcPath, itemIdHolder, errorMessage);
                if(itemResult != 0)
                    return itemResult;
                projectId = itemIdHolder.getLongValue();
                if(!ASSERTIONS_ENABLED2 && projectId == 0L)
                    throw new AssertionError();
            }
            int result = getSubItemsFromCurrentParentProject(srcPath, projectId, oneLevelOnly, recursive, true, subItems, parentExists, parentDeleted, cancelled, errorMessage);
            if(result != 0) {
                showMessage(errorMessage.getStringValue(), false);
                return result;
            }
            // A project that exists but is marked deleted is treated the same as a missing one.
            if(parentExists.getBooleanValue() && !parentDeleted.getBooleanValue()) {
                int projectResult = updateDirectoryCache( subItems, srcPath, oneLevelOnly, false, directoryCache, errorMessage);
                if(projectResult != 0) {
                    showMessage(errorMessage.getStringValue(), false);
                    return projectResult;
                }
                FileEntryList fileList = new FileEntryList(this, null);
                collectFiles(srcPath, destPath, recursive, buildTree, false, false, directoryCache, fileList);
                int undoResult = undoCheckOutFileList(fileList, byId, false, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelled, errorMessage);
                // Per-file results are copied into errorList whatever undoResult is, so partial
                // failures are still reported.
                toResultList(fileList, errorList);
                return undoResult;
            }
            showMessage("Project not found", false);
            return ERR_PROJECT_NOT_FOUND;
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
        if(directoryCache.isProjectExist(path))
            time = directoryCache.getProjectID(path);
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
        super.lowLevelGetProjectGeneralInfo(path, time, time != 0L, isProject, exists, isDeleted, createdDate, modifiedDate, fileSize,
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
            onDiffResult(syncMode, syncMessage, message);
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

        int result = lowLevelPurgeItems(recordList, cancelled, errorMessage);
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
    public int deleteFiles( StringList srcFileList, LongList fileIds,
                            boolean byIds, boolean remote, boolean local,
                            ValueHolder cancelled, ValueHolder errorMessage,
                            TaskInfoList errorList ) {
        super.ping();
        super.clearCancelRequest();
        if(!ASSERTIONS_ENABLED2 && cancelled == null)
            throw new AssertionError();
        if(!ASSERTIONS_ENABLED2 && errorMessage == null)
            throw new AssertionError();
        if(!ASSERTIONS_ENABLED2 && errorList == null)
            throw new AssertionError();
        errorList.clear();
        showMessage("Deleting files...", true);
        // fileIds is read by the same index as srcFileList further down, so the two lists are
        // sorted together.
        sortPairs(srcFileList, fileIds);
        RoleList existedItemList = new RoleList();
        updateItemStatus(srcFileList, existedItemList);
        RoleList sharedItemList = new RoleList();
        StringList unsharedFileList = new StringList();
        LongList unsharedSizeList = new LongList();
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

            if(j >= existedItemList.size()) {
                unsharedFileList.add(srcFileList.get(i));
                unsharedSizeList.add(fileIds.get(i));
            }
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
                if(!directoryCache.isFileExist(itemDeleted.name)) {
                    // A path missing from the cache is fatal with assertions enabled. Otherwise it
                    // is reported and skipped.
                    if(!ASSERTIONS_ENABLED2)
                        throw new AssertionError();
                    String msg = (new StringBuffer("Deleting ")).append(itemDeleted.name).append(" ... : ").append(itemDeleted.name).append(" does not exist").toString();
                    showMessage(msg, false);
                    localFileList.add("");
                } else {
                    ValueHolder dirName = new ValueHolder();
                    ValueHolder fileName = new ValueHolder();
                    splitPathParts(itemDeleted.name, dirName, fileName);
                    String localDir = directoryCache.getWorkingFolder(dirName.getStringValue());
                    // Local directories of 260 characters or more get a 30005 entry in errorList
                    // and no local file path.
                    if(localDir.length() >= 260) {
                        String msg = (new StringBuffer("Deleting ")).append(itemDeleted.name).append(" ...: ").append("The name of the local file name \"").append(localDir).append("\" is too long").toString();
                        TaskInfo errorItem = new TaskInfo();
                        errorItem.progress = 30005;
                        errorItem.status = msg;
                        errorList.add(errorItem);
                        showMessage(msg, false);
                        localFileList.add("");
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

            // A failed or cancelled upload is reported and ends the operation, so no local file or
            // cache entry is touched for it.
            int purgeResult = deleteItems(logEntryList, remote, cancelled, errorMessage);
            if(purgeResult != 0 || cancelled.getBooleanValue()) {
                showMessage(errorMessage.getStringValue(), false);
                return purgeResult;
            }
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
                    if(directoryCache.isFileExist(dummyName.getStringValue(), shortName.getStringValue()))
                        directoryCache.deleteFile(dummyName.getStringValue(), shortName.getStringValue());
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
            if(!directoryCache.isFileExist((String) srcFileList.get(i))) {
                if(!ASSERTIONS_ENABLED2)
                    throw new AssertionError();
                String msg = (new StringBuffer("Deleting ")).append(srcFileList.get(i)).append(" ...: ").append(srcFileList.get(i)).append(" does not exist").toString();
                showMessage(msg, false);
            } else {
                ValueHolder dirName = new ValueHolder();
                ValueHolder fileName = new ValueHolder();
                splitPathParts((String) srcFileList.get(i), dirName, fileName);
                String localDir = directoryCache.getWorkingFolder(dirName.getStringValue());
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
                    newLogEntry.size = ((Long) unsharedSizeList.get(i)).longValue();
                    // Entries for unmatched paths are always sent with enabled false.
                    newLogEntry.enabled = false;
                    unsharedItemList.add(newLogEntry);
                }
            }
        }

        int result = deleteItems(unsharedItemList, remote, cancelled, errorMessage);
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
                    if(directoryCache.isFileExist(dummyName.getStringValue(), shortName.getStringValue()))
                        directoryCache.deleteFile(dummyName.getStringValue(), shortName.getStringValue());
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
     * directoryCache. projectIds is read by the same index as pathList.
     */
    public int deleteProject( StringList pathList, LongList projectIds, boolean byIds,
                              boolean remote, ValueHolder cancelled, ValueHolder errorMessage,
                              TaskInfoList errorList ) {
        super.ping();
        super.clearCancelRequest();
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
        sortPairs(pathList, projectIds);
        LogEntryList entryList = new LogEntryList();
        for(int i = 0; i < pathList.size(); i++) {
            // Projects not in the cache are reported and not sent to the server. With assertions
            // enabled, they raise an AssertionError instead.
            if(!directoryCache.isProjectExist((String) pathList.get(i))) {
                if(!ASSERTIONS_ENABLED2)
                    throw new AssertionError();
                String msg = (new StringBuffer("Deleting ")).append(pathList.get(i)).append(" ...: ").append(pathList.get(i)).append(" project does not exist").toString();
                showMessage(msg, false);
            } else {
                LogEntry entry = new LogEntry();
                entry.name = (String) pathList.get(i);
                entry.size = ((Long) projectIds.get(i)).longValue();
                // The enabled flag of each project entry carries byIds to uploadItems.
                entry.enabled = byIds;
                entryList.add(entry);
            }
        }

        int result = deleteItems(entryList, remote, cancelled, errorMessage);
        if(result == 0 && !cancelled.getBooleanValue()) {
            for(int i = 0; i < entryList.size(); i++) {
                LogEntry logEntry = (LogEntry) entryList.get(i);
                String msg = (new StringBuffer("Deleting ")).append(logEntry.name).append(" ...: ").append(logEntry.note).toString();
                showMessage(msg, logEntry.priority == 0);
                // Only projects whose priority is 0 and that are still in the cache are removed
                // from it.
                if(logEntry.priority == 0 && directoryCache.isProjectExist(logEntry.name))
                    directoryCache.deleteProject(logEntry.name);
            }

            showMessage("Completed", true);
            return 0;
        }
        showMessage(errorMessage.getStringValue(), false);
        return result;
    }

    /**
     * Queries the item's details and, if srcPath is already cached, refreshes its cached FileInfoCached
     * and saves the cache. Returns 0 on success even when the path is not cached.
     */
    public int pinFile( String srcPath, long fileId, boolean byId, long versionNumber,
                        ValueHolder cancelled, ValueHolder errorMessage ) {
        super.ping();
        super.clearCancelRequest();
        Calendar createdAt = Calendar.getInstance();
        Calendar modifiedTime = Calendar.getInstance();
        ValueHolder file = new ValueHolder();
        ValueHolder fileSize = new ValueHolder();
        ValueHolder version = new ValueHolder();
        showMessage((new StringBuffer("Pinning ")).append(srcPath).append("...").toString(), true);
        int result = pinItem(srcPath, fileId, byId, versionNumber, file, createdAt,
                                  modifiedTime, fileSize, version, cancelled, errorMessage);
        // errorMessage is shown on success as well. The second argument marks it as a success
        // message when the result is 0.
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.isFileExist(srcPath)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(file.getStringValue(), dirName, shortName);
                FileInfoCached fileInfo = directoryCache.getFileInfo(srcPath);
                fileInfo.m_strFileName = shortName.getStringValue();
                fileInfo.m_timeRemote = createdAt;
                fileInfo.m_timeCheckin = modifiedTime;
                // A version number of 0 keeps the cached version. Any other value replaces it, for
                // example 4096 sets the current version to 4096.
                if(versionNumber != 0L)
                    fileInfo.m_lCurrentVersion = versionNumber;
                fileInfo.m_lFileSize = fileSize.getLongValue();
                fileInfo.m_enumFileStatus = version.getIntValue();
                directoryCache.updateFileInfo(srcPath, fileInfo);
                directoryCache.saveCache(errorMessage);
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
    public int unpinFile( String path, long fileId, boolean byId, ValueHolder cancelled,
                          ValueHolder errorMessage ) {
        super.ping();
        super.clearCancelRequest();
        ValueHolder offset = new ValueHolder();
        ValueHolder file = new ValueHolder();
        Calendar qcc = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        ValueHolder size = new ValueHolder();
        ValueHolder flags = new ValueHolder();
        ValueHolder destPath = new ValueHolder();
        StringList hashList = new StringList();
        showMessage((new StringBuffer("Unpinning ")).append(path).append("...").toString(), true);
        int result = lowLevelUnpinItem(path, fileId, byId, offset, file, qcc, date, size, flags, destPath, hashList, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.isFileExist(path)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(file.getStringValue(), dirName, shortName);
                FileInfoCached fileInfo = directoryCache.getFileInfo(path);
                fileInfo.m_strFileName = shortName.getStringValue();
                fileInfo.m_lCurrentVersion = offset.getLongValue();
                fileInfo.m_lFileSize = size.getLongValue();
                fileInfo.m_timeRemote = qcc;
                fileInfo.m_timeCheckin = date;
                fileInfo.m_enumFileStatus = flags.getIntValue();
                fileInfo.m_strUser = destPath.getStringValue();
                // hashText is set from hashList through firstCachedCheckoutDir.
                fileInfo.m_strCheckoutDir = firstCachedCheckoutDir(hashList);
                directoryCache.updateFileInfo(path, fileInfo);
                directoryCache.saveCache(errorMessage);
            }
            return 0;
        } else {
            return result;
        }
    }


    /**
     * Looks up the given revision in the given time range. The returned name goes into destPath,
     * and the cached FileInfoCached for srcPath is refreshed if present.
     */
    public int pinRevision( String srcPath, long labelId, long historyId, ValueHolder destPath,
                            ValueHolder cancelled, ValueHolder errorMessage ) {
        super.ping();
        super.clearCancelRequest();
        Calendar modificationTime = Calendar.getInstance();
        Calendar checkinTime = Calendar.getInstance();
        ValueHolder size = new ValueHolder();
        ValueHolder itemStatus = new ValueHolder();
        ValueHolder versionNumber = new ValueHolder();
        showMessage((new StringBuffer("Pinning ")).append(srcPath).append("...").toString(), true);
        int result = pinByLabel(labelId, historyId, destPath, modificationTime, checkinTime, size, itemStatus, versionNumber, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        if(result == 0 && !cancelled.getBooleanValue()) {
            if(directoryCache.isFileExist(srcPath)) {
                ValueHolder dirName = new ValueHolder();
                ValueHolder shortName = new ValueHolder();
                splitPathParts(destPath.getStringValue(), dirName, shortName);
                FileInfoCached fileInfo = directoryCache.getFileInfo(srcPath);
                fileInfo.m_strFileName = shortName.getStringValue();
                fileInfo.m_timeRemote = modificationTime;
                fileInfo.m_timeCheckin = checkinTime;
                // A returned versionNumber of 0 keeps the cached version rather than clearing it.
                if(versionNumber.getLongValue() != 0L)
                    fileInfo.m_lCurrentVersion = versionNumber.getLongValue();
                fileInfo.m_lFileSize = size.getLongValue();
                fileInfo.m_enumFileStatus = itemStatus.getIntValue();
                directoryCache.updateFileInfo(srcPath, fileInfo);
                directoryCache.saveCache(errorMessage);
            }
            return 0;
        } else {
            return result;
        }
    }

    // error codes

    /**
     * The cache entry is rewritten only when the server call succeeds and the cancelled flag comes
     * back false, and only if the cache already holds the path. Either way the result is 0 in that
     * case, even if the path is not cached.
     */
    public int unpinItem(String itemPath, long itemId, boolean byId, ValueHolder remotePath, ValueHolder cancelled,
                         ValueHolder errorMessage) {
        int status;
        // Every public operation begins with ping() then clearCancelRequest() before its own request. Keep
        // this order when adding new operations.
        super.ping();
        super.clearCancelRequest();

        ValueHolder currentVersion = new ValueHolder();
        Calendar remoteTime = Calendar.getInstance();
        Calendar checkinTime = Calendar.getInstance();
        ValueHolder fileSize = new ValueHolder();
        ValueHolder fileStatus = new ValueHolder();
        ValueHolder checkoutUser = new ValueHolder();
        StringList items = new StringList();

        showMessage("Unpinning " + itemPath + "...", true);
        status = super.lowLevelUnpinItem(itemPath, itemId, byId, currentVersion, remotePath, remoteTime,
                checkinTime, fileSize, fileStatus, checkoutUser, items, cancelled, errorMessage);
        // The second argument of showMessage is the success flag throughout this class. Here the
        // server's text is shown as success only when the status is 0.
        showMessage(errorMessage.getStringValue(), status == 0);

        if (status == 0 && !cancelled.getBooleanValue()) {
            if (directoryCache.isFileExist(itemPath)) {
                ValueHolder parentPath = new ValueHolder();
                ValueHolder fileName = new ValueHolder();

                // Only the name part of the returned path is stored. The parent part is split off
                // and ignored.
                splitPathParts(remotePath.getStringValue(), parentPath, fileName);

                FileInfoCached fileInfo = directoryCache.getFileInfo(itemPath);

                fileInfo.m_strFileName = fileName.getStringValue();
                fileInfo.m_timeRemote = remoteTime;
                fileInfo.m_timeCheckin = checkinTime;
                fileInfo.m_lCurrentVersion = currentVersion.getLongValue();
                fileInfo.m_lFileSize = fileSize.getLongValue();
                fileInfo.m_enumFileStatus = fileStatus.getIntValue();
                fileInfo.m_strUser = checkoutUser.getStringValue();
                // The hash text comes from the first name in the returned list.
                fileInfo.m_strCheckoutDir = firstCachedCheckoutDir(items);

                directoryCache.updateFileInfo(itemPath, fileInfo);
                directoryCache.saveCache(errorMessage);
            }

            return 0;

        } else {
            return status;
        }
    }

    public int recoverItems(StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage,
                            TaskInfoList results) {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && errorMessage != null && results != null;

        // The caller's list is cleared so it holds only this call's results, one TaskInfo per
        // requested item, in sorted order.
        results.clear();

        return recoverItemsImpl(itemPaths, itemIds, byIds, cancelled, errorMessage, results);
    }

    private int recoverItemsImpl(StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage,
                                 TaskInfoList results) {
        int status;

        assert results != null && cancelled != null && errorMessage != null;

        showMessage("Recovering items...", true);

        // Paths and ids are parallel lists and are sorted together. Entry i of itemIds must stay
        // the id of path i, and itemIds needs at least as many entries as itemPaths.
        sortPairs(itemPaths, itemIds);

        SessionStateList settings = new SessionStateList();

        for (int i = 0; i < itemPaths.size(); i++) {
            SessionState setting = new SessionState();

            setting.title = (String) itemPaths.get(i);
            setting.size = (Long) itemIds.get(i);
            setting.readOnly = byIds;

            settings.add(setting);
        }

        status = super.lowLevelRecoverItems(settings, cancelled, errorMessage);

        // A failed batch returns before the cache is touched, so no partial update is saved.
        if (status != 0) {
            showMessage(errorMessage.getStringValue(), false);
            return status;
        }

        boolean hidden = false;

        for (int i = 0; i < settings.size(); i++) {
            SessionState setting = (SessionState) settings.get(i);

            // A count of 0 marks a per-item success. Failed items still get a TaskInfo, but the
            // cache is left alone for them.
            if (setting.count == 0) {
                if (setting.hidden) {
                    hidden = true;

                } else {
                    // A recovered item that is missing from the cache is added under its parent
                    // and name first, so the lookup below finds it.
                    if (!directoryCache.isFileExist(setting.title)) {
                        ValueHolder parentPath = new ValueHolder();
                        ValueHolder fileName = new ValueHolder();

                        splitPathParts(setting.title, parentPath, fileName);
                        directoryCache.addFile(parentPath.getStringValue(), fileName.getStringValue());
                    }

                    FileInfoCached fileInfo = directoryCache.getFileInfo(setting.title);

                    fileInfo.m_timeRemote = setting.start;
                    fileInfo.m_timeCheckin = setting.end;
                    fileInfo.m_lCurrentVersion = setting.position;
                    fileInfo.m_lFileID = setting.size;
                    fileInfo.m_lFileSize = setting.duration;
                    fileInfo.m_enumFileStatus = setting.index;
                    fileInfo.m_strUser = setting.label;

                    directoryCache.updateFileInfo(setting.title, fileInfo);
                }
            }

            TaskInfo source = new TaskInfo();

            source.progress = setting.count;
            source.status = setting.tag;
            results.add(source);

            showMessage("Recovering " + setting.title + " ... : " + setting.tag, setting.count == 0);
        }

        showMessage("Completed", true);

        // Hidden items are not written one by one. Instead the parent of the first sorted entry is
        // fetched again once. Since hidden can only be set inside the loop, settings is never
        // empty here.
        if (hidden) {
            ValueHolder parentPath = new ValueHolder();
            ValueHolder fileName = new ValueHolder();

            SessionState setting = (SessionState) settings.get(0);

            splitPathParts(setting.title, parentPath, fileName);
            updateProjectInternal(parentPath.getStringValue(), 0L, false, false, cancelled, errorMessage);
        }

        // The cache is saved even when some items failed, because successful items were already
        // updated above.
        directoryCache.saveCache(errorMessage);
        return 0;
    }

    public int purgeItems(StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage,
                          TaskInfoList results) {
        super.ping();
        super.clearCancelRequest();

        assert results != null;

        assert cancelled != null;

        assert errorMessage != null;

        // The result list is cleared even when the call returns early below.
        results.clear();

        showMessage("Purging items...", true);

        // An empty request is treated as a caller error when assertions are on. Without assertions
        // it reports success without contacting the server.
        if (itemPaths.size() == 0) {
            assert false;

            showMessage("Completed", true);
            return 0;

        }

        sortPairs(itemPaths, itemIds);

        SettingsRecordList items = new SettingsRecordList();

        for (int i = 0; i < itemPaths.size(); i++) {
            SettingsRecord item = new SettingsRecord();

            item.name = (String) itemPaths.get(i);
            item.size = (Long) itemIds.get(i);
            item.enabled = byIds;
            items.add(item);
        }

        // Purging changes only server state. The directory cache is not updated here.
        int result = super.lowLevelPurgeItems(items, cancelled, errorMessage);

        if (result != 0) {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        for (int i = 0; i < items.size(); i++) {
            TaskInfo status = new TaskInfo();
            SettingsRecord setting = (SettingsRecord) items.get(i);

            status.progress = setting.level;
            status.status = setting.label;
            results.add(status);

            showMessage("Purging " + setting.name + "... : " + setting.label, setting.level == 0);
        }

        showMessage("Completed", true);
        return 0;
    }

    public int renameFile(String filePath, long fileId, boolean byId, String newName, ValueHolder cancelled,
                          ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && errorMessage != null;

        ValueHolder parentPath = new ValueHolder();
        ValueHolder oldName = new ValueHolder();

        splitPathParts(filePath, parentPath, oldName);

        showMessage("Renaming " + oldName.getStringValue() + " to " + newName + "...", true);

        // Reserved names are rejected in any letter case before any cache lookup or server call,
        // and 30017 is returned. The explanation is left in errorMessage for the caller.
        if (newName.compareToIgnoreCase("MSSCCPRJ.SCC") == 0 || newName.compareToIgnoreCase("vssver.scc") == 0) {
            if (newName.compareToIgnoreCase("MSSCCPRJ.SCC") == 0) {
                // edition 0 is the hosted edition
                if (ProductInfo.edition == 0) {
                    errorMessage.setStringValue("The " + newName + " is a Talreren SourceAnywhere Hosted configuration file and can not be added");

                } else {
                    errorMessage.setStringValue("The " + newName + " is a Talreren SourceAnywhere Standalone configuration file and can not be added");
                }

            } else {
                if (ProductInfo.edition == 0) {
                    errorMessage.setStringValue("The " + newName + " is a Talreren SourceAnywhere Hosted local cache file and can not be added");

                } else {
                    errorMessage.setStringValue("The " + newName + " is a Talreren SourceAnywhere Standalone local cache file and can not be added");
                }
            }

            showMessage(errorMessage.getStringValue(), false);
            return 30017;

        } else if (!directoryCache.isFileExist(filePath)) {
            assert false;

            showMessage("File " + filePath + " does not exist", false);
            return 30002;

        } else if (oldName.getStringValue().compareTo(newName) == 0) {
            showMessage("File " + newName + " exists already", false);
            return ERROR_NAME_EXISTS;

        } else if (oldName.getStringValue().compareToIgnoreCase(newName) != 0
                && directoryCache.isFileExist(parentPath.getStringValue(), newName)) {
            showMessage("File " + newName + " exists already", false);
            return ERROR_NAME_EXISTS;

        } else {
            StringList settings = new StringList();
            ValueHolder newVersion = new ValueHolder();
            int result = super.renameItem(filePath, fileId, byId, newName, newVersion, settings, cancelled, errorMessage);

            showMessage(errorMessage.getStringValue(), result == 0);

            // As in unpinItem, the cache is updated only on success with the cancelled flag false. The
            // entry stays keyed by the old path, with only its name and offset replaced.
            if (result == 0 && !cancelled.getBooleanValue()) {
                FileInfoCached info = directoryCache.getFileInfo(filePath);

                info.m_strFileName = newName;
                info.m_lCurrentVersion = newVersion.getLongValue();
                directoryCache.updateFileInfo(filePath, info);

                // New full path of the renamed file, for example parent "$/p" and new name "b.c" give
                // "$/p/b.c". When the parent already ends in "/", as with "$/", no extra separator
                // is added.
                String newPath = parentPath.getStringValue() + (parentPath.getStringValue().endsWith("/") ? "" : "/") + newName;

                if (settings.size() > 0) {
                    // The returned list is handed on together with the new path and the old name.
                    // This runs only when the list is non-empty.
                    copyStateToSiblings(settings, newPath, oldName.getStringValue());
                }

                directoryCache.saveCache(errorMessage);
                return 0;

            } else {
                return result;
            }


        }
    }

    public int renameProject(String projectPath, long projectId, boolean byId, String newName, ValueHolder cancelled,
                             ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && errorMessage != null;

        showMessage("Renaming " + projectPath + " to " + newName + "...", true);

        // The root project cannot be renamed, in any letter case, and 30013 is returned.
        if (projectPath.compareToIgnoreCase("$/") == 0) {
            showMessage("You can not rename the root project", false);
            return 30013;

        } else if (!directoryCache.isProjectExist(projectPath)) {
            assert false;

            showMessage("Project " + projectPath + " does not exist", false);
            return ERR_PROJECT_NOT_FOUND;

        } else {
            ValueHolder parentHolder = new ValueHolder();
            ValueHolder nameHolder = new ValueHolder();

            splitPathParts(projectPath, parentHolder, nameHolder);

            String parentPath = parentHolder.getStringValue();
            String oldName = nameHolder.getStringValue();
            String newPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + newName;

            if (oldName.compareTo(newName) == 0) {
                showMessage("Project " + newPath + " exists already", false);
                return ERROR_NAME_EXISTS;

            } else if (oldName.compareToIgnoreCase(newName) != 0 && directoryCache.isProjectExist(newPath)) {
                showMessage("Project " + newPath + " exists already", false);
                return ERROR_NAME_EXISTS;

            } else {
                StringList result = new StringList();
                ValueHolder newVersion = new ValueHolder();
                int errCode = super.renameItem(projectPath, projectId, byId, newName, newVersion, result, cancelled, errorMessage);

                showMessage(errorMessage.getStringValue(), errCode == 0);

                if (errCode == 0 && !cancelled.getBooleanValue()) {
                    ProjectInfoCached node = directoryCache.getProjectInfo(projectPath);

                    node.m_strProjectName = newName;
                    node.m_lCurrentVersion = newVersion.getLongValue();
                    // The label items are looked up under the new path, while the cache entry is
                    // still stored under the old one. The directory flag simply records whether
                    // any items were found.
                    node.m_aryWebProjectInfo = labelIndex.getItem(newPath);

                    if (node.m_aryWebProjectInfo.size() != 0) {
                        node.m_bWebProject = true;

                    } else {
                        node.m_bWebProject = false;
                    }

                    directoryCache.updateProjectInfo(projectPath, node);
                    directoryCache.saveCache(errorMessage);
                    return 0;

                } else {
                    return errCode;
                }
            }
        }
    }

    public int labelItems(NamedItemList items, String labelName, String comment, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Labeling items...", true);
        // The list serves as its own comparator. The upload and the per-item messages below both
        // follow this sorted order.
        Collections.sort(items, items);

        int result = super.lowLevelLabelItems(items, labelName, comment, cancelled, errorMessage);

        if (result == 0) {
            for (int i = 0; i < items.size(); i++) {
                NamedItem item = (NamedItem) items.get(i);

                // A rank of 0 marks a per-item success.
                showMessage("Labeling " + item.name + "... : " + item.path, item.rank == 0);
            }

            showMessage("Completed", true);
            return result;

        } else {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }
    }

    public int getItemLabels(String itemPath, long itemId, boolean byId, SessionInfoList labelInfos, ValueHolder cancelled,
                             ValueHolder errorMessage) {
        int status;
        super.ping();
        super.clearCancelRequest();
        showMessage("Getting all label information of the item ...", true);
        status = super.getItemLabeledInfo(itemPath, itemId, byId, labelInfos, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), status == 0);
        return status;
    }

    public int getItemLabels(String itemPath, long itemId, boolean byId, boolean enabled, boolean depth,
                             boolean marked, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage) {
        int result;
        super.ping();
        super.clearCancelRequest();
        showMessage("Getting all label information of the item ...", true);
        result = super.getItemItselfAndSubItemsLabeledInfo(itemPath, itemId, byId, enabled, depth, marked, labelInfos, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int getProjectsByLabel(long record, long progress, SessionRecordList settings, ValueHolder cancelled,
                                  ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Getting project by label...", true);
        // A throwaway holder is passed for one output, so that value is discarded.
        int result = super.getProjectTreeByLabel(record, progress, settings, new ValueHolder(), cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int addItemsToLabel(long labelId, long projectId, TagList items, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Adding items to label...", true);
        int result = super.lowLevelAddItemsToLabel(labelId, projectId, items, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int deleteItemsFromLabel(long labelId, ChoiceList items, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();

        assert items != null;

        assert cancelled != null;

        assert errorMessage != null;

        showMessage("Deleting items from label ...: ", true);
        int result = super.lowLevelDeleteItemsFromLabel(labelId, items, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int changeFileVersionInLabel(long labelId, long fileHistoryId, long versionNumber, ValueHolder cancelled,
                                        ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Changing file version in label...", true);
        int result = super.lowLevelChangeFileVersionInLabel(labelId, fileHistoryId, versionNumber, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int deleteLabel(long labelId, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Deleting label ...: ", true);
        int result = super.lowLevelDeleteLabel(labelId, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    public int renameLabel(long labelId, String labelName, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Renaming label...", true);
        int result = super.lowLevelRenameLabel(labelId, labelName, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), result == 0);
        return result;
    }

    /**
     * Success is silent. The heading and error text are shown only when the call fails.
     */
    public int getWebProjects(LoginSettingsList webProjects, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        int result = super.lowLevelGetWebProjects(webProjects, cancelled, errorMessage);

        if (result != 0) {
            showMessage("Getting web projects...", true);
            showMessage(errorMessage.getStringValue(), false);
        }

        return result;
    }

    public int refreshWebProjects(ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();

        LoginSettingsList webProjects = new LoginSettingsList();
        int result = super.lowLevelGetWebProjects(webProjects, cancelled, errorMessage);

        // The label index is rebuilt from scratch only on success with the cancelled flag false. On
        // failure the old index and cache stay as they were.
        if (result == 0 && !cancelled.getBooleanValue()) {
            labelIndex.clear();

            for (int i = 0; i < webProjects.size(); i++) {
                labelIndex.addItem((LoginSettings) webProjects.get(i));
            }

            String name = "";

            for (int i = 0; i < webProjects.size(); i++) {
                LoginSettings state = (LoginSettings) webProjects.get(i);

                // Only adjacent repeats of a user name are skipped, compared without case. A name
                // that reappears later in the list is processed again.
                if (state.userName.compareToIgnoreCase(name) != 0) {
                    name = state.userName;

                    // Only projects already in the cache get their items and directory flag
                    // refreshed. Missing projects are not created.
                    if (directoryCache.isProjectExist(name)) {
                        ProjectInfoCached node = directoryCache.getProjectInfo(name);
                        node.m_aryWebProjectInfo = labelIndex.getItem(name);

                        if (node.m_aryWebProjectInfo.size() != 0) {
                            node.m_bWebProject = true;

                        } else {
                            node.m_bWebProject = false;
                        }

                        directoryCache.updateProjectInfo(name, node);
                    }
                }
            }

            directoryCache.saveCache(errorMessage);
            return 0;

        } else {
            showMessage("Getting web projects... " + errorMessage.getStringValue(), false);
            return result;
        }
    }

    public int saveComment(long changeSetId, String comment, ValueHolder cancelled, ValueHolder errorMessage) {
        // Unlike the other operations, these calls omit the super prefix. In a subclass that
        // overrides them, the overriding versions run here.
        ping();
        clearCancelRequest();

        assert cancelled != null && errorMessage != null;

        showMessage("Saving comment...", true);

        int result = super.setComment(changeSetId, comment, cancelled, errorMessage);

        if (result != 0) {
            showMessage(errorMessage.getStringValue(), false);

        } else {
            showMessage("Completed", true);
        }

        return result;
    }

    public int deployItems(String webProjectPath, String deployDestination, StringList filePaths, LongList fileIds, boolean anonymous, String ftpUserName,
                           String ftpPassword, boolean makeWritable, ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Deploying " + webProjectPath + "...", true);

        int result = super.webDeploy2(webProjectPath, deployDestination, filePaths, fileIds, anonymous, ftpUserName, ftpPassword, makeWritable, results, cancelled, errorMessage);

        // Per-item results are listed only when the whole deployment succeeds. On failure only the
        // error text is shown.
        if (result == 0) {
            for (int i = 0; i < results.size(); i++) {
                ResultInfo item = (ResultInfo) results.get(i);

                showMessage(item.message, item.success);
            }

            showMessage("Completed", true);
            return result;

        } else {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }
    }

    public int deployItems(String webProjectPath, long projectId, boolean byId, String deployDestination, boolean inputLoginInfo, boolean anonymous,
                           String ftpUserName, String ftpPassword, boolean makeWritable, int eol, ResultInfoList results,
                           ValueHolder cancelled, ValueHolder errorMessage) {
        super.ping();
        super.clearCancelRequest();
        showMessage("Deploying " + webProjectPath + "...", true);

        int result = super.webDeploy(webProjectPath, projectId, byId, deployDestination, inputLoginInfo, anonymous, ftpUserName, ftpPassword, makeWritable, eol,
                results, cancelled, errorMessage);

        if (result == 0) {
            for (int i = 0; i < results.size(); i++) {
                ResultInfo item = (ResultInfo) results.get(i);

                showMessage(item.message, item.success);
            }

            showMessage("Completed", true);
            return result;

        } else {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }
    }

    public int shareFiles(String targetPath, long targetId, boolean targetById, StringList filePaths, LongList fileIds,
                          boolean byIds, boolean branchAfterShare, String comment, ValueHolder cancelled, ValueHolder errorMessage,
                          TaskInfoList results) {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && errorMessage != null && results != null;

        results.clear();

        showMessage("Sharing files...", true);

        // the hosted edition (0) limits how many files may be shared at once
        if (ProductInfo.edition == 0 && labelOperations.maxShareCount != 0
                && filePaths.size() > labelOperations.maxShareCount) {
            errorMessage.setStringValue("The total number of files to share exceeds the maximum allowed number.");
            showMessage(errorMessage.getStringValue(), false);
            return 30039;
        }

        sortPairs(filePaths, fileIds);

        // Progress is split into three stages: 0 to 10 to build the request, 10 to 90 for the
        // server call, and 90 to 100 for the cache update.
        setProgressRange(0, 100);
        setProgressRange(0, 10);

        FlagList notes = new FlagList();

        for (int i = 0; i < filePaths.size(); i++) {
            ConfigRecord note = new ConfigRecord();

            note.name = (String) filePaths.get(i);
            note.size = (Long) fileIds.get(i);
            note.enabled = byIds;
            notes.add(note);
        }

        onProgressChanged(10);
        setProgressRange(10, 90);

        StringList count = new StringList();
        int result = super.lowLevelShareFiles(notes, targetPath, targetId, targetById, branchAfterShare, comment, count, cancelled, errorMessage);

        // A failed share returns before the cache is touched and without reaching 100 percent
        // progress.
        if (result != 0) {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        onProgressChanged(90);
        setProgressRange(90, 100);

        for (int i = 0; i < notes.size(); i++) {
            ConfigRecord status = (ConfigRecord) notes.get(i);

            showMessage("Sharing " + status.name + "... : " + status.message, status.status == 0);

            // A status of 0 marks a successfully shared file. The source path is expected to be
            // in the cache already.
            if (status.status == 0) {
                FileInfoCached info = directoryCache.getFileInfo(status.name);

                info.m_enumFileStatus = status.retries;
                info.m_timeRemote = status.lastUsed;
                // The entry under the source path is stored before the size is set and before the
                // status is zeroed. Only the copy added to the target project below is built with
                // those values.
                directoryCache.updateFileInfo(status.name, info);
                info.m_lFileID = status.timeout;

                if (branchAfterShare) {
                    info.m_enumFileStatus = 0;
                }

                // An existing file of the same name in the target project is left unchanged and
                // does not take the shared values.
                if (!directoryCache.isFileExist(targetPath, info.m_strFileName)) {
                    directoryCache.addFile(targetPath, info.m_strFileName);
                    directoryCache.updateFileInfo(targetPath, info.m_strFileName, info);
                }
            }
        }

        directoryCache.saveCache(errorMessage);
        onProgressChanged(100);
        showMessage("Completed", true);
        return 0;

    }

  private int currentIndex;

  public int share(String shareName, String targetPath, long targetId, boolean targetById,
                   String sourcePath, long sourceId, boolean sourceById,
                   boolean branchAfterShare, boolean recursive, String comment,
                   ValueHolder cancelled,
                   ValueHolder errorMessage) {
    // Every public entry point calls ping and then clearCancelRequest before any progress, message or
    // cache change.
    super.ping();
    super.clearCancelRequest();

    return shareProject(shareName, targetPath, targetId, targetById, sourcePath, sourceId,
                        sourceById, branchAfterShare, recursive, comment, cancelled,
                        errorMessage);
  }

  /**
   * This appends to fileList without clearing it. The files of path come first, then each
   * subdirectory's files, depth first in listing order. The recursion goes as deep as the
   * directory nesting.
   */
  private void collectFiles(String path, FileInfoCachedArray fileList) {
    directoryCache.getFilesInfoInProject(path, fileList);

    ProjectInfoCachedArray cacheEntryList = new ProjectInfoCachedArray();
    directoryCache.getSubProjectsInfo(path, cacheEntryList);

    for (int i = 0; i < cacheEntryList.size(); ++i) {
      ProjectInfoCached cacheEntry = cacheEntryList.get(i);
      String subPath = cacheEntry.m_strProjectName;

      FileInfoCachedArray subFileList = new FileInfoCachedArray();
      collectFiles(subPath, subFileList);

      for (int j = 0; j < subFileList.size(); ++j) {
        fileList.add(subFileList.get(j));
      }
    }
  }

  private int shareProject(String shareName, String targetPath, long targetId,
                           boolean targetById, String sourcePath, long sourceId,
                           boolean sourceById, boolean branchAfterShare,
                           boolean recursive, String comment,
                           ValueHolder cancelled,
                           ValueHolder errorMessage) {
    // The whole operation reports on 0..100. Remote work reports on 0..90 and the cache update on
    // 90..100, and the range is set back to 0..100 only at the end of the success path.
    setProgressRange(0, 100);
    onProgressChanged(0);

    setProgressRange(0, 90);
    showMessage("Sharing " + sourcePath + "...", true);

    // With assertions off, a missing project still returns 30002. That code, like 30011 below,
    // only shows a message and leaves errorMessage unset.
    if (!directoryCache.isProjectExist(targetPath)) {
      // The target project is expected to be in the cache.
      assert false;
      showMessage("Project " + targetPath + " not found", false);
      return ERR_PROJECT_NOT_FOUND;
    }

    // The name clash is checked against the cache before any remote call, so nothing is created on
    // the server.
    if (directoryCache.isProjectExist(targetPath, shareName)) {
      showMessage("An item with the name " + shareName +
                  " under " + targetPath + " already", false);
      return ERROR_NAME_EXISTS;
    }

    StringList createdEntries = new StringList();

    // Check the limit on the number of files to share.
    if (ProductInfo.edition == 0 && labelOperations.maxShareFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      // The last three flags are derived from recursive as !recursive, recursive,
      // recursive. branchItem applies the same pattern with its recursive flag.
      int tmpError = getSubItemsFromOldParentProject(sourcePath, sourceId, sourceById, 0, !recursive,
                                         recursive,
                                         recursive,
                                         sessionList,
                                         new ValueHolder(), cancelled,
                                         errorMessage);

      if (tmpError != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxShareFiles) {
        errorMessage.setStringValue("The total number of files to share exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30039;
      }
    }

    int error = lowLevelShareProject(sourcePath, sourceId, sourceById, shareName, targetPath,
                                   targetId, targetById, recursive,
                                   branchAfterShare, comment, createdEntries, cancelled, errorMessage);

    if (error != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return error;
    }

    onProgressChanged(90);

    setProgressRange(90, 100);

    // The cache gets the new directory only after lowLevelShareProject succeeds. The save result is shown as
    // a success message whatever it says.
    directoryCache.addProject(targetPath, shareName);
    directoryCache.saveCache(errorMessage);
    showMessage(errorMessage.getStringValue(), true);

    copyCacheEntry(sourcePath, targetPath, shareName, recursive);

    // The return value of the whole share comes from this refresh, not from lowLevelShareProject.
    error = updateProjectInternal(sourcePath, sourceId, sourceById, false, cancelled, errorMessage);

    onProgressChanged(100);

    setProgressRange(0, 100);

    return error;
  }

  public int branchFiles(StringList fileNames, LongList fileIds,
                         boolean byIds, String comment, ValueHolder cancelled,
                         ValueHolder errorMessage, TaskInfoList taskInfoList) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null && errorMessage != null &&
           taskInfoList != null;
    // The output list is cleared so it reflects only this call, even when the method returns early
    // with an error.
    taskInfoList.clear();

    showMessage("Branching files...", true);

    // Unlike the other branch entry points, this check only counts the given names and makes no
    // remote query. More names than maxBranchFiles returns 30040, and 0 means no limit.
    if (ProductInfo.edition == 0 && labelOperations.maxBranchFiles != 0) {
      if (fileNames.size() > labelOperations.maxBranchFiles) {
        errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30040;
      }
    }

    setProgressRange(0, 100);

    // fileNames and fileIds are parallel lists, so they are sorted together before index i of
    // each is read as one file; they must have the same length. Everything built below, including
    // taskInfoList, follows this sorted order, not the caller's order.
    sortPairs(fileNames, fileIds);
    
    KindList fileStateList = new KindList();

    for (int i = 0; i < fileNames.size(); ++i) {
      HistoryRecord fileState = new HistoryRecord();

      fileState.name = (String) fileNames.get(i);
      fileState.id = ((Long) fileIds.get(i)).longValue();
      fileState.active = byIds;

      fileStateList.add(fileState);
    }

    setProgressRange(0, 90);

    StringList branchedFiles = new StringList();
    int error = lowLevelBranchFiles(fileStateList, comment, branchedFiles, cancelled,
                            errorMessage);

    if (error != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return error;
    }

    onProgressChanged(90);

    setProgressRange(90, 100);

    // taskInfoList gets one entry per file, in the sorted order, holding that file's count and
    // note. A count of 0 marks success; only those files get their cache status and created time
    // updated.
    for (int i = 0; i < fileStateList.size(); ++i) {
      TaskInfo taskInfo = new TaskInfo();
      HistoryRecord fileState = (HistoryRecord) fileStateList.get(i);

      taskInfo.progress = fileState.count;
      taskInfo.status = fileState.note;
      taskInfoList.add(taskInfo);

      showMessage("Branching " + fileState.name + " ... : " + fileState.note,
                  fileState.count == 0);

      if (fileState.count == 0) {
        FileInfoCached fileInfo = directoryCache.getFileInfo(fileState.name);
        fileInfo.m_enumFileStatus = fileState.level;
        fileInfo.m_timeRemote = fileState.created;
        directoryCache.updateFileInfo(fileState.name, fileInfo);
      }
    }

    updateFolderStates(branchedFiles, true);

    directoryCache.saveCache(errorMessage);

    onProgressChanged(100);

    showMessage("Completed", true);

    // This returns 0 once lowLevelBranchFiles succeeds, even if some files failed; per-file results are
    // only in taskInfoList.
    return 0;
  }

  public int branchWithDates(String sourcePath, long sourceId, boolean bySourceId,
                             long versionNumber, String targetPath, long targetId,
                             boolean byTargetId, String comment,
                             long currentVersion, Calendar remoteTime,
                             Calendar checkinTime, ValueHolder cancelled,
                             ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Branching " + sourcePath + "...", true);

    ValueHolder branchedItemId = new ValueHolder();

    int ret = branchItemOldVersion(sourcePath, sourceId, bySourceId, "", versionNumber, targetPath, targetId,
                             byTargetId, comment, branchedItemId, cancelled, errorMessage);

    showMessage(errorMessage.getStringValue(), ret == 0);

    if (ret == 0) {
      // The returned branchedItemId is stored in m_lFileID and versionNumber in m_lHistoryID, exactly as the
      // cache fields are assigned below.
      long fileId = branchedItemId.getLongValue();
      assert fileId != 0;

      ValueHolder fileNameHolder = new ValueHolder();
      // Only the file name part of sourcePath is used. The parent directory in the cache is targetPath.
      splitPathParts(sourcePath, new ValueHolder(), fileNameHolder);

      String fileName = fileNameHolder.getStringValue();
      // The entry is added only if it is missing, so branching again overwrites the existing info
      // instead of adding a duplicate.
      if (!directoryCache.isFileExist(targetPath, fileName)) {
        directoryCache.addFile(targetPath, fileName);
      }

      FileInfoCached fileInfo = directoryCache.getFileInfo(targetPath, fileName);

      fileInfo.m_lFileID = fileId;
      fileInfo.m_lHistoryID = versionNumber;
      fileInfo.m_timeRemote = remoteTime;
      fileInfo.m_timeCheckin = checkinTime;
      fileInfo.m_lCurrentVersion = currentVersion;
      directoryCache.updateFileInfo(targetPath, fileInfo.m_strFileName, fileInfo);

      directoryCache.saveCache(errorMessage);
    }

    return ret;
  }

  public int branchItem(String path, long projectId, boolean byId,
                        boolean recursive, String comment, ValueHolder cancelled,
                        ValueHolder errorMessage) {

    super.ping();
    super.clearCancelRequest();

    showMessage("Branching " + path + "...", true);

    // Same limit rule as in shareProject, counting records with enabled false against
    // maxBranchFiles and returning 30040 when the count is over it.
    if (ProductInfo.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      int tmpError = this.getSubItemsFromOldParentProject(path, projectId, byId, 0, !recursive, recursive, recursive, sessionList, new ValueHolder(), cancelled, errorMessage);
      if (tmpError != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30040;
      }
    }

    StringList historyNames = new StringList();
    int ret = this.branchProject(path, projectId, byId, recursive, comment, historyNames, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    // The refresh and cache save run whether or not branchProject succeeded; the caller still gets ret.
    updateProjectInternal(path, projectId, byId, true, cancelled, errorMessage);
    updateFolderStates(historyNames, true);

    directoryCache.saveCache(errorMessage);

    return ret;
  }

  public int branchIntoProject(String sourcePath, long sourceId, boolean bySourceId,
                               String newProjectName, long versionNumber, String targetPath,
                               long targetId, boolean byTargetId,
                               String comment, ValueHolder cancelled,
                               ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Branching " + sourcePath + "...", true);

    if (ProductInfo.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      int tmpError = this.getSubItemsFromOldParentProject(sourcePath, sourceId, bySourceId, versionNumber, false, true, true, sessionList, new ValueHolder(), cancelled, errorMessage);
      if (tmpError != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30040;
      }
    }

    int ret = this.branchItemOldVersion(sourcePath, sourceId, bySourceId, newProjectName, versionNumber, targetPath, targetId, byTargetId, comment, new ValueHolder(), cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    // The refresh uses the destination arguments and runs even when branchItemOldVersion failed.
    updateProjectInternal(targetPath, targetId, byTargetId, false, cancelled, errorMessage);
    directoryCache.saveCache(errorMessage);

    return ret;
  }

  public int branchToPath(long labelId, long historyId, String targetPath,
                          String newProjectName, long targetId, boolean byTargetId,
                          String comment, ValueHolder cancelled,
                          ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Branching to " + targetPath + "...", true);

    if (ProductInfo.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      // Here the records to count come from getProjectTreeByLabel by labelId and historyId, not from a path.
      int tmpError = this.getProjectTreeByLabel(labelId, historyId, sessionList, new ValueHolder(), cancelled, errorMessage);
      if (tmpError != 0) {
        showMessage(errorMessage.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(errorMessage.getStringValue(), false);
        return 30040;
      }
    }

    int ret = this.branchProjectByLabelId(labelId, historyId, newProjectName, targetPath, targetId, byTargetId, comment, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    updateProjectInternal(targetPath, targetId, byTargetId, false, cancelled, errorMessage);
    directoryCache.saveCache(errorMessage);

    return ret;
  }

  public int moveFiles(StringList fileNames, LongList fileIds,
                       boolean byIds, String targetPath, long targetId,
                       boolean targetById, String comment,
                       ValueHolder cancelled, ValueHolder errorMessage,
                       TaskInfoList taskInfoList) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;
    assert taskInfoList != null;

    taskInfoList.clear();

    showMessage("Moving files...", true);

    // Sorted as a pair for the same reason as in branchFiles, so each name stays matched with its
    // id.
    sortPairs(fileNames, fileIds);

    ShortcutEntryList fileStateList = new ShortcutEntryList();

    for (int i = 0; i < fileNames.size(); ++i) {
      ShortcutEntry fileState = new ShortcutEntry();

      fileState.name = (String) fileNames.get(i);
      fileState.size = ((Long) fileIds.get(i)).longValue();
      fileState.enabled = byIds;

      fileStateList.add(fileState);
    }

    int ret = moveItems(targetPath, targetId, targetById, fileStateList, comment, cancelled, errorMessage);

    if (ret != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return ret;
    }

    for (int i = 0; i < fileStateList.size(); ++i) {
      TaskInfo taskInfo = new TaskInfo();
      ShortcutEntry fileState = (ShortcutEntry) fileStateList.get(i);

      taskInfo.progress = fileState.priority;
      taskInfo.status = fileState.note;
      taskInfoList.add(taskInfo);

      showMessage("Moving " + fileState.name + " ... : " + fileState.note,
                  fileState.priority == 0);

      // A priority of 0 marks a successful move. Files not found in the cache are skipped. The
      // info is read while the source entry still exists, attached under the destination, and only
      // then removed from the source directory.
      if (fileState.priority == 0) {
        ValueHolder fileNameHolder = new ValueHolder();
        ValueHolder filePathHolder = new ValueHolder();
        splitPathParts(fileState.name, filePathHolder, fileNameHolder);

        if (directoryCache.isFileExist(fileState.name)) {
          FileInfoCached fileInfo = directoryCache.getFileInfo(fileState.name);
          String fileName = fileNameHolder.getStringValue();
          if (!directoryCache.isFileExist(targetPath, fileName)) {
            directoryCache.addFile(targetPath, fileName);
          }

          String filePath = filePathHolder.getStringValue();
          directoryCache.updateFileInfo(targetPath, fileName, fileInfo);
          directoryCache.deleteFile(filePath, fileName);
        }
      }
    }

    directoryCache.saveCache(errorMessage);

    showMessage("Completed", true);

    // This returns 0 even if some files failed to move; per-file outcomes are only in
    // taskInfoList.
    return 0;
  }

  public int moveItem(String path, long itemId, boolean byId,
                      String targetPath, long targetId, boolean targetById,
                      String comment, ValueHolder cancelled,
                      ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Moving " + path + "...", true);

    ShortcutEntryList fileStateList = new ShortcutEntryList();
    // A one-element list lets the single move share queryFileStates with moveFiles.
    ShortcutEntry fileState = new ShortcutEntry();

    fileState.name = path;
    fileState.size = itemId;
    fileState.enabled = byId;

    fileStateList.add(fileState);

    int ret = moveItems(targetPath, targetId, targetById, fileStateList, comment,
                                      cancelled, errorMessage);

    if (ret != 0) {
      showMessage(errorMessage.getStringValue(), false);
      return ret;
    }

    // "Completed" is shown before the cache is updated. Cache errors after this point do not
    // change the return value of 0.
    showMessage("Completed", true);

    for (int i = 0; i < fileStateList.size(); ++i) {
      fileState = (ShortcutEntry) fileStateList.get(i);

      if (fileState.priority == 0) {
        // Only directory moves are mirrored in the cache here. A moved file that is not a cached
        // directory leaves the cache unchanged.
        if (directoryCache.isProjectExist(fileState.name)) {
          // The directory info is captured before the old entry is deleted so it can be reattached
          // at the new path.
          ProjectInfoCached cacheEntry = directoryCache.getProjectInfo(fileState.name);
          directoryCache.deleteProject(fileState.name);

          ValueHolder dirPathHolder = new ValueHolder();
          ValueHolder dirNameHolder = new ValueHolder();
          this.splitPathParts(fileState.name, dirPathHolder, dirNameHolder);

          String dirName = dirNameHolder.getStringValue();
          if (!directoryCache.isProjectExist(targetPath, dirName)) {
            directoryCache.addProject(targetPath, dirName);
          }

          // This joins the parts with exactly one slash. Both "/a" and "/a/" with dirName "b" give
          // "/a/b".
          String tmpPath2 = targetPath + (targetPath.endsWith("/") ? "" : "/") + dirName;
          directoryCache.updateProjectInfo(tmpPath2, cacheEntry);

          // A size of 0 is passed as false for the flag argument. The result of the refresh is
          // ignored.
          updateProjectInternal(tmpPath2, fileState.size, fileState.size != 0, false, cancelled,
                                   errorMessage);
        }
      }
    }

    directoryCache.saveCache(errorMessage);

    return 0;
  }

  public int rollback(String path, long version,
                      boolean masterBranch, long timestamp,
                      String destPath, ValueHolder cancelled,
                      ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Rollbacking " + path + "...", true);

    StringList entryNames = new StringList();

    // Rollback does not touch the directory cache; entryNames is filled and then dropped.
    int ret = rollBackFile(path, version, masterBranch, timestamp, destPath, entryNames,
                                 cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getChangeSet(long itemId, long changeSetId,
                          ValueList resultList,
                          ValueHolder cancelled,
                          ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    showMessage("Getting change set information...", true);

    int ret = super.getChangeSetIdInfos(itemId, changeSetId, resultList, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getProjectHistory(String path, long projectId, boolean byId,
                               boolean recursive,
                               StringList users,
                               StringList fileExtensions,
                               StringList fileSubStrings,
                               int actionType, boolean includeAnyComments,
                               String commentSubString, IndexedFlagList orderBy,
                               LicenseInfoList resultList,
                               ValueHolder cancelled,
                               ValueHolder errorMessage,
                               Calendar startDate, Calendar endDate) {
    super.ping();
    super.clearCancelRequest();

    assert resultList != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting project history...", true);

    int ret = getProjectHistoryByItem(path, projectId, byId, recursive, users,
                                     fileExtensions, fileSubStrings, actionType, includeAnyComments,
                                     commentSubString, orderBy, labelOperations.historyLimit, resultList, cancelled,
                                     errorMessage, startDate, endDate);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getProjectHistorySimple(String path, long projectId, boolean byId,
                                     LicenseInfoList resultList,
                                     ValueHolder cancelled,
                                     ValueHolder errorMessage,
                                     Calendar startDate, Calendar endDate) {
    super.ping();
    super.clearCancelRequest();

    assert resultList != null &&
           cancelled != null && errorMessage != null;

    showMessage("Getting project history...", true);

    int ret = getProjectHistoryByVersion(path, projectId, byId, labelOperations.historyLimit, resultList, cancelled, errorMessage, startDate, endDate);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getAllUsers(StringList users, ValueHolder cancelled,
                         ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert users != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting all users...", true);

    int ret = lowLevelGetAllUsers(users, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getFileHistory(String path, long fileId, boolean byId, StringList users, int actionType, boolean includeAnyComments, String commentSubString, IndexedFlagList orderBy, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate) {

    super.ping();
    super.clearCancelRequest();

    assert resultList != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting file history...", true);

    ValueHolder intValue = new ValueHolder();

    int ret = this.lowLevelGetFileHistory(path, fileId, byId, users, actionType, includeAnyComments, commentSubString,
                                orderBy, labelOperations.historyLimit, intValue, resultList, cancelled, errorMessage, startDate, endDate);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;

  }

  public int getShareLinks(String path, long fileId, boolean byId, ModuleList resultList, ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert resultList != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting " + path + " share links...", true);

    int ret = this.getFileShareLinks(path, fileId, byId, resultList, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int getBranchLinks(String path, long fileId, boolean byId, FileDetailList resultList, ValueHolder cancelled, ValueHolder errorMessage) {
    super.ping();
    super.clearCancelRequest();

    assert resultList != null;
    assert cancelled != null;
    assert errorMessage != null;

    showMessage("Getting " + path + " branches links...", true);

    int ret = this.getFileBranchedLinks(path, fileId, byId, resultList, cancelled, errorMessage);
    showMessage(errorMessage.getStringValue(), ret == 0);

    return ret;
  }

  public int branchFromRemote(String branchPath, long branchId, String branchLocalPath, String sourcePath, long sourceId, String ancestorPath, long ancestorId, long ancestorVersion, boolean byIds, boolean readOnlyNotCheckedOut, int eol, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage) {

    super.ping();
    super.clearCancelRequest();

    // Unlike the other entry points, this shows no status message; the result and errorHolder go
    // straight back to the caller.
    return mergeFile(branchPath, branchId, branchLocalPath, sourcePath, sourceId, ancestorPath, ancestorId, ancestorVersion, byIds, readOnlyNotCheckedOut, eol, localFileTime, cancelled, errorMessage);
  }

    private static final String VSS_VERSION_FILE = "vssver.scc";
    private static final int MAX_PATH = 260;
    private String currentHost;
    private String currentKey;
    private int progressPosition;
    private StringList detailFields = new StringList();
    private StringList attributeValues = new StringList();

    // Merges two versions of an item into the local file with the configured merge tool.
    private int mergeFile(String branchPath, long branchId,
                              String branchLocalPath, String sourcePath,
                              long sourceId, String ancestorPath,
                              long ancestorId, long ancestorVersion,
                              boolean byIds, boolean readOnlyNotCheckedOut,
                              int eol, int localFileTime,
                              ValueHolder cancelled, ValueHolder errorMessage)
    {
        // Fetches two revisions into temporary files, merges them into branchLocalPath with a three-way
        // merge, and checks branchLocalPath out only if the merge changed its content. It returns 0 on
        // success. Otherwise it returns a fetch or checkout code, the first non-zero entry status,
        // or 30008 when an entry is binary or the merge tool fails.
        assert errorMessage != null || cancelled != null;
        showMessage("Merging branches...", true);

        FileEntryList entries = new FileEntryList();

        FileEntry entry1 = new FileEntry();
        entry1.name = branchPath;
        entry1.remoteDate = branchId;
        entry1.user = branchLocalPath;
        entry1.checkinDate = 0;
        entries.add(entry1);

        FileEntry entry2 = new FileEntry();
        ValueHolder tempFile1 = new ValueHolder();
        int result = createTempItem(sourcePath, 0, 0, tempFile1, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }
        entry2.name = sourcePath;
        entry2.remoteDate = sourceId;
        // The user field holds the file each entry is tied to. For entry1 that is the working
        // path; for entry2 and entry3 it is the temporary copy the fetched revision goes to.
        entry2.user = tempFile1.getStringValue();
        entry2.checkinDate = 0;
        entries.add(entry2);

        FileEntry entry3 = new FileEntry();
        ValueHolder tempFile2 = new ValueHolder();
        // ancestorVersion is narrowed to int here. Values outside the int range wrap around. The 1 gives
        // this temporary copy a different slot from the copy made with 0 above.
        result = createTempItem(ancestorPath, (int)ancestorVersion, 1, tempFile2, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }
        entry3.name = ancestorPath;
        entry3.remoteDate = ancestorId;
        entry3.user = tempFile2.getStringValue();
        entry3.checkinDate = ancestorVersion;
        entries.add(entry3);

        result = getFilesInner(entries, byIds, true, true, readOnlyNotCheckedOut, 1, eol, 2, localFileTime, cancelled, errorMessage);

        if (result != 0)
            return result;

        //check result of merge
        for (int i = 0; i < entries.size(); i++)
        {
            FileEntry entry = (FileEntry)entries.get(i);
            // The first entry with a non-zero status ends the merge. That status becomes the
            // method's result even though "Completed" is shown.
            if (entry.status != 0) // return result code, whatever that may be...
            {
                showMessage("Completed", true);
                return entry.status;
            }
        }

        boolean isBinary = false;

        // One entry without checkedOut set is enough to treat the whole set as binary. The
        // temporary files are then removed and no merge tool is started.
        for (int i = 0; i < entries.size(); i++)
        {
            if (!((FileEntry)entries.get(i)).checkedOut)
            {
                isBinary = true;
                break;
            }
        }

        if (isBinary)
        {
            deleteFile(tempFile1.getStringValue());
            deleteFile(tempFile2.getStringValue());
            showMessage("You cannot perform the merge operation on a binary file", false);
            return 30008;
        }

        // find out if anything was merged
        final int HASHLENGTH = 16;
        byte[] oldHash = new byte[HASHLENGTH];
        byte[] newHash;

        MD5Digest digestCalculator = new MD5Digest();
        // The digest is taken before the file is made writable and merged. Comparing it with the
        // digest taken afterwards is the only way this method tells whether the tool changed
        // anything. MD5 yields 16 bytes, which matches HASHLENGTH.
        oldHash = digestCalculator.digestFile(branchLocalPath);

        // The merge tool writes its result into branchLocalPath, so the read-only flag is cleared first.
        // Without this the tool could not save the result.
        applyReadOnly(branchLocalPath, false);

        String leftFile = tempFile2.getStringValue();
        String rightFile = tempFile1.getStringValue();
        String baseName = sourcePath;
        String leftLabel = branchPath;

        Option option = new Option();
        String exe = option.getDiffMergeTool();

        // branchLocalPath is passed both as the local side and as the output, so the merged result replaces
        // the working file. The left side is the copy fetched from ancestorPath and the right side is
        // the copy fetched from sourcePath.
        if (!runThreeWayMerge(exe, leftFile, rightFile, branchLocalPath, branchLocalPath, baseName, leftLabel, errorMessage))
        {
            deleteFile(tempFile1.getStringValue());
            deleteFile(tempFile2.getStringValue());
            showMessage(errorMessage.getStringValue(), false);
            return 30008;
        }

        newHash = digestCalculator.digestFile(branchLocalPath);
        deleteFile(tempFile1.getStringValue());
        deleteFile(tempFile2.getStringValue());

        // Only a changed file triggers a checkout of the working copy. An untouched file is set
        // read-only again instead.
        if (compareBytes(oldHash, newHash, HASHLENGTH) != 0)
        {
            FileEntryList fileEntries;
            fileEntries = new FileEntryList();
            fileEntries.add(entry1);
            String empty = "";
            // Only entry1, the working file, is checked out. Whether it stays checked out follows
            // the option setting.
            result = checkOutFilesInner(fileEntries, byIds, true, option.isKeepCheckOut(), empty, true, 1, eol, 3, localFileTime, cancelled, errorMessage);

            if (result != 0)
                return result;

            // sets the read only property of the merged file
            applyReadOnly(branchLocalPath, false);
        }
        else
        {
            applyReadOnly(branchLocalPath, true);
        }
        showMessage("Completed", true);
        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: getTempFolder
    ** -------------------------------------------------------------------------
    ** Returns the temporary folder of the base client's transfers.
    ** -------------------------------------------------------------------------
    */
    public String getTempFolder()
    {
        return super.getSavePath();
    }


    /* -------------------------------------------------------------------------
    ** Function: setTempFolder
    ** -------------------------------------------------------------------------
    ** Sets the temporary folder of the base client's transfers.
    ** -------------------------------------------------------------------------
    */
    public void setTempFolder(String statusMessage)
    {
        super.setSavePath(statusMessage);
    }


    /* -------------------------------------------------------------------------
    ** Function: diffWithOptions
    ** -------------------------------------------------------------------------
    ** Shows the differences for a single file or for a directory pair.
    ** -------------------------------------------------------------------------
    */
    public int diffWithOptions(String firstPath,
                               String secondPath,
                               boolean isFile,
                               ValueHolder errorMessage)
    {
        // Every public server operation here calls ping and then clearCancelRequest on the base client
        // before doing its own work.
        super.ping();
        super.clearCancelRequest();

        // Despite its name, writeProtocolHeader only checks for the diff tool. It runs before any
        // temporary file is created or any revision is fetched, so a missing tool fails without
        // side effects.
        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (isFile)
        {
            result = showFileDiff(firstPath, secondPath, errorMessage);
        }
        else
        {
            result = showDirectoryDiff(firstPath, secondPath, errorMessage);
        }

        return result;
    }


    /* -------------------------------------------------------------------------
     ** Function: writeProtocolHeader
     ** -------------------------------------------------------------------------
     ** Checks that the configured diff tool is available.
     ** -------------------------------------------------------------------------
     */

    private int writeProtocolHeader()
    {
        Option option = new Option();
        String tool = option.getDiffMergeTool();
        // check for existence of external diff tool
        if (tool.compareToIgnoreCase("") == 0)
        {
            ValueHolder progressHolder2 = new ValueHolder();
            try {
                if (findMergeJar(progressHolder2))
                {
                    return 0;
                }
                showMessage("Diff tool " + progressHolder2.getStringValue() + " not found", false);
                return 30004;
            } catch (IOException e) {
                // An I/O error while searching for the jar does not block the diff. The stack
                // trace is printed and 0 is returned.
                e.printStackTrace();
                return 0;
            }
        }
        else
        {
            ValueHolder progressHolder2 = new ValueHolder();
            if(!checkToolPath(tool, progressHolder2))
            {
                showMessage("Diff tool " + progressHolder2.getStringValue() + " not found", false);
                return 30004;
            }
        }
        return 0;
    }


    /* -------------------------------------------------------------------------
    ** Function: diffRevisions
    ** -------------------------------------------------------------------------
    ** Shows the difference between an entry and a specified version.
    ** -------------------------------------------------------------------------
    */
    public int diffRevisions(String localPath,
                             String remotePath,
                             long itemId,
                             long versionNumber,
                             boolean byId,
                             boolean isFile,
                             boolean recursive,
                             int eol,
                             int compareFileBy,
                             int localFileTime,
                             ValueHolder binaryFile,
                             ValueHolder binaryIdentical,
                             ValueHolder cancelled,
                             ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (isFile)
        {
            result = diffLocalAndRemoteFile(localPath, remotePath, itemId, versionNumber,
                                              byId, eol, localFileTime, compareFileBy,
                                              binaryFile, binaryIdentical, cancelled, errorMessage);
        }
        else
        {
            result = diffLocalAndRemoteProject(localPath, remotePath, itemId, versionNumber, byId,
                                            eol, localFileTime, recursive, cancelled, errorMessage);
        }

        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: showDiffLocal
    ** -------------------------------------------------------------------------
    ** Show difference between a version of a file and the local file.
    ** -------------------------------------------------------------------------
    */
    public int showDiffLocal(String localPath, long labelId, long historyId,
                             String remotePath, int eol, int localFileTime,
                             boolean recursive, ValueHolder cancelled,
                             ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDifference(localPath, labelId, historyId, remotePath, eol, localFileTime,
                                        recursive, cancelled, errorMessage);
    }

    /**
     * Compares the local folder with the labelled project fetched into a temp folder.
     */
    private int showDifference(String localPath, long labelId, long historyId,
                               String remotePath, int eol, int localFileTime,
                               boolean recursive, ValueHolder cancelled,
                               ValueHolder errorMessage)
    {
        assert cancelled != null && errorMessage != null;

        showMessage("Show difference...", true);

        if (!checkDirectoryExists(localPath, errorMessage))
        {
            showMessage(errorMessage.getStringValue(), false);
            return 30004;
        }

        // create a temporary file name for revision file
        ValueHolder localHolder = new ValueHolder();
        // The revision is fetched into a temporary item, so the local file at remotePath is never
        // overwritten.
        int result = createTempItem(remotePath, 0, 0, localHolder, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        result = getProjectByLabelInner(labelId, historyId, remotePath, localHolder.getStringValue(), recursive, true, 1, eol, 2, localFileTime, cancelled, errorMessage, entries);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder.getStringValue(), localPath, remotePath, localPath, true);

        // The temporary copy is removed as soon as launchDiffTool returns.
        deleteRecursively(localHolder.getStringValue());
        errorMessage.setStringValue("Completed");
        showMessage("Completed", true);
        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: diffRemoteRevisions
    ** -------------------------------------------------------------------------
    ** Shows a difference between two specified entries.
    ** -------------------------------------------------------------------------
    */
    public int diffRemoteRevisions(String firstPath,
                                   long firstId,
                                   long firstVersion,
                                   String secondPath,
                                   long secondId,
                                   long secondVersion,
                                   boolean byIds,
                                   boolean isFile,
                                   boolean recursive,
                                   int eol,
                                   int localFileTime,
                                   ValueHolder binaryFile,
                                   ValueHolder binaryIdentical,
                                   ValueHolder cancelled,
                                   ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (isFile)
        {
            result = diffRemoteAndRemoteFile(firstPath, firstId, firstVersion,
                                            secondPath, secondId, secondVersion,
                                            byIds, eol, localFileTime,
                                            binaryFile, binaryIdentical, cancelled, errorMessage);
        }
        else
        {
            result = diffRemoteAndRemoteProject(firstPath, firstId, firstVersion,
                                          secondPath, secondId, secondVersion,
                                          byIds, eol, localFileTime,
                                          recursive, cancelled, errorMessage);
        }

        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: showDiffPairs
    ** -------------------------------------------------------------------------
    ** Show difference between specified version and specified version.
    ** -------------------------------------------------------------------------
    */
    public int showDiffPairs(long firstLabelId, long firstHistoryId,
                             String firstPath, long secondLabelId,
                             long secondHistoryId, String secondPath,
                             int eol, int localFileTime,
                             boolean recursive, ValueHolder cancelled,
                             ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDiffPair(firstLabelId, firstHistoryId, firstPath, secondLabelId, secondHistoryId,
                                 secondPath, eol, localFileTime, recursive, cancelled, errorMessage);
    }

    private int showDiffPair(long firstLabelId, long firstHistoryId, String firstPath,
                               long secondLabelId, long secondHistoryId, String secondPath,
                               int eol, int localFileTime, boolean recursive,
                               ValueHolder cancelled, ValueHolder errorMessage)
    {
        assert cancelled != null && errorMessage != null;

        showMessage("Show difference...", true);

        ValueHolder localHolder1 = new ValueHolder();
        // The first copy uses 0 and the second copy below uses 1, the same pairing that mergeFile
        // uses for its two temporary files.
        int result = createTempItem(firstPath, (int)firstHistoryId, 0, localHolder1, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        result = getProjectByLabelInner(firstLabelId, firstHistoryId, firstPath, localHolder1.getStringValue(), recursive, true, 1, eol, 2, localFileTime, cancelled, errorMessage, entries);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        ValueHolder localHolder2 = new ValueHolder();
        result = createTempItem(secondPath, (int)secondHistoryId, 1, localHolder2, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        // The list is reused, so it is cleared first. That way the second fetch's entries stand
        // alone.
        entries.clear();
        result = getProjectByLabelInner(secondLabelId, secondHistoryId, secondPath, localHolder2.getStringValue(), recursive, true, 1, eol, 2, localFileTime, cancelled, errorMessage, entries);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder1.getStringValue(), localHolder2.getStringValue(), firstPath, secondPath, true);

        deleteRecursively(localHolder1.getStringValue());
        deleteRecursively(localHolder2.getStringValue());
        errorMessage.setStringValue("Completed");
        showMessage("Completed", true);

        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: diffMixed
    ** -------------------------------------------------------------------------
    ** Shows a difference between two different entries.
    ** -------------------------------------------------------------------------
    */
    public int diffMixed(String firstPath,
                         long firstId,
                         long firstVersion,
                         boolean firstById,
                         String secondPath,
                         long secondLabelId,
                         long secondHistoryId,
                         int eol,
                         int localFileTime,
                         boolean recursive,
                         ValueHolder cancelled,
                         ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDiffMixed(firstPath, firstId, firstVersion, firstById,
                                   secondPath, secondLabelId, secondHistoryId, eol, localFileTime,
                                   recursive, cancelled, errorMessage);
    }

    private int showDiffMixed(String firstPath, long firstId, long firstVersion,
                               boolean firstById, String secondPath, long secondLabelId,
                               long secondHistoryId, int eol, int localFileTime,
                               boolean recursive, ValueHolder cancelled,
                               ValueHolder errorMessage)
    {
        assert cancelled != null && errorMessage != null;

        showMessage("Show difference...", true);

        ValueHolder localHolder1 = new ValueHolder();
        int result = createTempItem(firstPath, (int)firstVersion, 0, localHolder1, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        entries.clear();

        result = getOldVersionProjectInner(firstPath, firstId, firstById, localHolder1.getStringValue(), firstVersion, recursive, true, 1, eol, 2, localFileTime, cancelled, errorMessage, entries);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        ValueHolder localHolder2 = new ValueHolder();
        result = createTempItem(secondPath, (int)secondHistoryId, 1, localHolder2, errorMessage);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        // The list is not cleared here, so entries from the first fetch remain in it alongside the
        // second.
        result = getProjectByLabelInner(secondLabelId, secondHistoryId, secondPath, localHolder2.getStringValue(), recursive, true, 1, eol, 2, localFileTime, cancelled, errorMessage, entries);
        if (result != 0)
        {
            showMessage(errorMessage.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder1.getStringValue(), localHolder2.getStringValue(), firstPath, secondPath, true);

        deleteRecursively(localHolder1.getStringValue());
        deleteRecursively(localHolder2.getStringValue());
        errorMessage.setStringValue("Completed");
        showMessage("Completed", true);

        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: getCheckoutStatus
    ** -------------------------------------------------------------------------
    ** Gets the checkout status of an entry.
    ** -------------------------------------------------------------------------
    */
    public int getCheckoutStatus(String filePath, long fileId,
                                 boolean byId,
                                 ToneList checkoutStatus,
                                 ValueHolder cancelled,
                                 ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && errorMessage != null;

        showMessage("Getting file checkout status...", true);
        int result = super.getFileCheckoutStatus(filePath, fileId, byId, checkoutStatus, cancelled, errorMessage);
        // The message is shown as a success only when the listing returned 0.
        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: updateCache
    ** -------------------------------------------------------------------------
    ** Updates the cache entry of the specified directory and saves the cache.
    ** -------------------------------------------------------------------------
    */
    public void updateCache(String directory, String directoryStatus)
    {
        ValueHolder progressHolder = new ValueHolder();

        // Each change is saved immediately, so every call persists on its own. The save status
        // left in progressHolder is not read.
        directoryCache.setWorkingFolder(directory, directoryStatus);
        directoryCache.saveCache(progressHolder);
    }

    /* -------------------------------------------------------------------------
    ** Function: removeFromCache
    ** -------------------------------------------------------------------------
    ** Removes a directory from the cache and saves the cache.
    ** -------------------------------------------------------------------------
    */
    public void removeFromCache(String path)
    {
        ValueHolder progressHolder = new ValueHolder();

        directoryCache.cloakProject(path);
        directoryCache.saveCache(progressHolder);
    }

    /* -------------------------------------------------------------------------
    ** Function: addToCache
    ** -------------------------------------------------------------------------
    ** Adds a directory to the cache and saves the cache.
    ** -------------------------------------------------------------------------
    */
    public void addToCache(String path)
    {
        ValueHolder progressHolder = new ValueHolder();

        directoryCache.unCloakProject(path);
        directoryCache.saveCache(progressHolder);
    }

    /* -------------------------------------------------------------------------
    ** Function: setCallback
    ** -------------------------------------------------------------------------
    ** Shows the message of every entry in the result list.
    ** -------------------------------------------------------------------------
    */
    public final void setCallback(ResultInfoList resultList)
    {
        // Messages are shown in list order, each with its own success flag. An empty list shows
        // nothing.
        for (int i = 0; i < resultList.size(); i++)
        {
            ResultInfo result = (ResultInfo)resultList.get(i);
            showMessage(result.message, result.success);
        }
    }

    /* -------------------------------------------------------------------------
    ** Function: setRetryLimit
    ** -------------------------------------------------------------------------
    ** Moves the progress to the given percentage (0 to 100) of the current
    ** progress range.
    ** -------------------------------------------------------------------------
    */
    public final void setRetryLimit(int limit)
    {
        assert (limit >= 0 && limit <= 100);
        // The range must not be empty.
        assert (errorCount != itemCount);

        // This is linear interpolation between errorCount and itemCount, with integer division
        // truncating. Example: errorCount 20, itemCount 120, limit 25 gives 20 + 25 * 100 / 100 =
        // 45. With a range of 10 and limit 33 the step is 330 / 100 = 3. The product limit * range
        // overflows int once the range exceeds about 21 million.
        progressPosition = errorCount + limit * (itemCount - errorCount) / 100;
        onProgressChanged(progressPosition);
    }

    /* -------------------------------------------------------------------------
    ** Function: getSubItems
    ** -------------------------------------------------------------------------
    ** Retrieves the information of sub entries for the specified directory.
    ** -------------------------------------------------------------------------
    */
    public int getSubItems(String projectPath, long projectId, boolean byId, boolean onlyGetOneLevelSubFiles,
                            boolean recursive, boolean includeFilesInSubProjects, SessionRecordList subItems,
                            ValueHolder parentProjectExists, ValueHolder parentProjectDeleted,
                            ValueHolder cancelled,
                            ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && cancelled != null && subItems != null;

        showMessage("Getting sub items ... ", true);
        if (!byId)
        {
            ValueHolder projectIdHolder = new ValueHolder();
            int result = getItemId(projectPath, projectIdHolder, errorMessage);
            if (result != 0)
                return result;
            // The caller's projectId is used only when byId is true. Otherwise it is
            // replaced by the id looked up for projectPath, and a lookup error is returned before any
            // listing.
            projectId = projectIdHolder.getLongValue();
            assert projectId != 0;
        }

        int result = super.getSubItemsFromCurrentParentProject(projectPath, projectId, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems,
                                                parentProjectExists, parentProjectDeleted, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: getSubItemsByRevision
    ** -------------------------------------------------------------------------
    ** Retrieves the information of revision for the specified directory.
    ** -------------------------------------------------------------------------
    */
    public int getSubItemsByRevision(String projectPath, long projectId, boolean byId,
                                     long versionNumber, boolean onlyGetOneLevelSubFiles, boolean recursive,
                                     boolean includeFilesInSubProjects, SessionRecordList subItems,
                                     ValueHolder parentFullName,
                                     ValueHolder cancelled,
                                     ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        assert cancelled != null && cancelled != null && subItems != null;

        showMessage("Getting sub items ...: ", true);
        new ValueHolder();
        int result = super.getSubItemsFromOldParentProject(projectPath, projectId, byId, versionNumber, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentFullName, cancelled, errorMessage);
        // The final message is read from errorMessage.
        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: getLastVersionNumber
    ** -------------------------------------------------------------------------
    ** Retrieves the last version number of the specified items.
    ** -------------------------------------------------------------------------
    */
    public int getLastVersionNumber(CapabilityList projects, ValueHolder cancelled,
                                    ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        assert projects != null;
        assert cancelled != null;
        assert errorMessage != null;

        showMessage("Getting items last version number ...", true);
        int result = super.getItemLatestVersionNumber(projects, cancelled, errorMessage);

        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    private int getItemId(String itemPath, boolean deleted, ValueHolder idHolder, ValueHolder errorMessage)
    {
        UploadTask newEntry;
        newEntry = new UploadTask();
        newEntry.name = itemPath;
        newEntry.enabled = deleted;

        UploadTaskList uploadParams = new UploadTaskList();
        uploadParams.add(newEntry);

        int result = getItemIdFromItemFullNameInner(uploadParams, new ValueHolder(), errorMessage);

        if (result != 0)
            return result;

        // copy the id and the status out of the queried entry
        idHolder.setLongValue(newEntry.size);
        errorMessage.setStringValue(newEntry.status);
        return newEntry.progress;
    }

    private int getItemId(String itemPath, ValueHolder idHolder, ValueHolder errorMessage)
    {
        return getItemId(itemPath, false, idHolder, errorMessage);
    }

    private int getItemIdFromItemFullNameInner(UploadTaskList uploadQueue, ValueHolder cancelled, ValueHolder statusHolder)
    {
        int result = super.getItemIdFromItemFullName(uploadQueue, cancelled, statusHolder);

        if (result != 0)
            showMessage("Getting Items ID... " + statusHolder.getStringValue(), false);

        // Only the first task is inspected, so the queue is expected to hold at least one task. A
        // non-zero per-item code in it overrides the batch result and message.
        if (((UploadTask)uploadQueue.get(0)).progress != 0)
        {
            statusHolder.setStringValue(((UploadTask)uploadQueue.get(0)).status);
            showMessage(statusHolder.getStringValue(), false);
            return ((UploadTask)uploadQueue.get(0)).progress;
        }

        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: fetchItemIds
    ** -------------------------------------------------------------------------
    ** Retrieves the ID for each item in the specified array.
    ** -------------------------------------------------------------------------
    */
    public int fetchItemIds(UploadTaskList uploadQueue,
                                  ValueHolder cancelled,
                                  ValueHolder statusHolder)
    {
        super.ping();
        super.clearCancelRequest();
        return getItemIdFromItemFullNameInner(uploadQueue, cancelled, statusHolder);
    }

    /* -------------------------------------------------------------------------
    ** Function: getRepositories
    ** -------------------------------------------------------------------------
    ** Retrieves information about available repositories.
    ** -------------------------------------------------------------------------
    */
    public int getRepositories(ConfigItemList repositories, ValueHolder cancelled,
                               ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();

        clearCancelRequest();

        assert repositories != null && cancelled != null && errorMessage != null;

        showMessage("Getting repositories...", true);
        int result = super.getAllRepositories(repositories, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: setKeepAlive
    ** -------------------------------------------------------------------------
    ** Sets the keep-alive flag.
    ** -------------------------------------------------------------------------
    */
    public void setKeepAlive(boolean keepAlive)
    {
        super.setKeepAlive(keepAlive);
    }

    /* -------------------------------------------------------------------------
    ** Function: connectToHostedServer
    ** -------------------------------------------------------------------------
    ** Connects to the hosted server.
    ** -------------------------------------------------------------------------
    */
    public int connectToHostedServer(int protocol, boolean interactive, boolean persistent, String host,
                                     int port, int timeout, String serviceName, int proxyPort,
                                     boolean anonymous, String username, String password,
                                     int clientType, ValueHolder attachmentHolder, ValueHolder attachmentHolder2,
                                     ValueHolder sizeHolder, ProfileRecordList profileRecordList,
                                     LabelOperations passwordHolder, ValueHolder connectionHolder, ValueHolder messageHolder)
    {
        // Unlike the other operations, connecting calls clearCancelRequest without ping before opening the
        // new connection.
        super.clearCancelRequest();
        showMessage("Connecting to hosted server...", true);
        int result = super.connect(protocol, interactive, persistent, host, port, timeout, serviceName,
                                   proxyPort, anonymous, username, password, clientType, attachmentHolder,
                                   attachmentHolder2, sizeHolder, profileRecordList,
                                   passwordHolder, connectionHolder, messageHolder);
        if (result == 0)
        {
            // The label operations are stored only on a successful connect. They are kept even
            // when a permission check below then fails. setReadWriteMode and setDefaultAccess read
            // this field.
            labelOperations = passwordHolder;
            // Check SSL and Gui Access
            if (labelOperations.sslDenied)
            {
                // The SSL refusal applies only when the second holder reports 2.
                if (attachmentHolder2.getIntValue() == 2)
                {
                    messageHolder.setStringValue("You do not have sufficient access to use SSL encryption");
                    result = 30041;
                }
            }
            // This check runs after the SSL check. If both apply, 30043 replaces 30041 and its
            // message replaces the SSL message.
            if (clientType == 1)
            {
                if (labelOperations.javaGuiDenied)
                {
                    messageHolder.setStringValue("You do not have permission to use Java GUI Client");
                    result = 30043;
                }
            }
        }
        showMessage(messageHolder.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: login
    ** -------------------------------------------------------------------------
    ** Logs into the hosted server.
    ** -------------------------------------------------------------------------
    */
    public int login(String key, String value, String host,
                     ValueHolder path, ValueHolder privilegeHolder,
                     ValueHolder firstNameHolder,
                     ValueHolder transactionId,
                     ValueHolder attachmentSizeHolder,
                     ValueHolder progressHolder)
    {
        super.ping();
        super.clearCancelRequest();
        showMessage("Logging in...", true);
        // clear internal arrays
        detailFields.clear();
        attributeValues.clear();
        // Both lists are cleared just before this call so the base login fills them from empty.
        // Host and key are recorded only when login succeeds.
        int result = super.login(key, value, host, detailFields, attributeValues, path, privilegeHolder, firstNameHolder, transactionId, attachmentSizeHolder, progressHolder);
        if (result == 0)
        {
            this.currentHost = host;
            this.currentKey = key;
        }
        showMessage(progressHolder.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: getLoginInfo
    ** -------------------------------------------------------------------------
    ** Retrieves the login information.
    ** -------------------------------------------------------------------------
    */
    public int getLoginInfo(NoteItemList loginInfos,
                            ValueHolder cancelled,
                            ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();
        showMessage("Getting login info...", true);
        int retValue = super.getLoginInfos(loginInfos, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), (retValue == 0));
        return retValue;
    }

    /* -------------------------------------------------------------------------
    ** Function: selectRepository
    ** -------------------------------------------------------------------------
    ** Selects a repository on the connected host.
    ** -------------------------------------------------------------------------
    */
    public int selectRepository(String repositoryName, ValueHolder cancelled,
                                ValueHolder errorMessage)
    {
        super.ping();
        super.clearCancelRequest();
        showMessage("Selecting repository...", true);
        pendingFiles.clear();
        completedPaths.clear();
        // The repository's mergeable file types fill the list that matchesFilter reads.
        int result = super.setRepository(repositoryName, true, pendingFiles, completedPaths, cancelled, errorMessage);
        showMessage(errorMessage.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: setReadWriteMode
    ** -------------------------------------------------------------------------
    ** Sets the read/write mode; the lock is cleared where it is not permitted.
    ** -------------------------------------------------------------------------
    */
    public void setReadWriteMode(boolean readWrite, boolean lock)
    {
        assert readWrite;
        // In edition 0 with read/write locked, lock is forced to false. The assertion states that
        // callers should not request a lock then. With assertions disabled, the request is
        // silently overridden. The base call always receives true for readWrite.
        if (ProductInfo.edition == 0)
        {
            // if Read/Write locked then override the lock setting
            if (labelOperations.readWriteLocked)
            {
                assert !lock;
                lock = false;
            }
        }
        super.setFlags(true, lock);
    }

    /* -------------------------------------------------------------------------
    ** Function: setDefaultAccess
    ** -------------------------------------------------------------------------
    ** Sets the default access type; it is forced to 0 where it is locked.
    ** -------------------------------------------------------------------------
    */
    public void setDefaultAccess(int accessType)
    {
        // In edition 0 with the default access locked, the access type is forced to 0 whatever the
        // caller passed.
        if (ProductInfo.edition == 0)
        {
            // if DefaultAccess is locked then override accessType
            if (labelOperations.eolLocked)
            {
                assert accessType == 0;
                accessType = 0;
            }
        }
        super.setLevel(accessType);
    }

    /**
     * This receives the position computed by setRetryLimit.
     */
    protected abstract void onProgressChanged(int progress);

    /**
     * Callers pass true for progress or success messages and false for failures.
     */
    protected abstract void showMessage(String message, boolean immediate);

    protected abstract void onMergeResult(ValueHolder attachmentHolder,
                                                 ValueHolder attachmentHolder2,
                                                 boolean forceUpdate,
                                                 String parentId);

    protected abstract void onDiffResult(ValueHolder attachmentHolder,
                                                 ValueHolder attachmentHolder2,
                                                 String remotePath);

    protected abstract void onFileSaved(ValueHolder remotePath,
                                                 ValueHolder localPath,
                                                 String status);

    protected abstract void importRootCertificate(String path, ValueHolder progressHolder);

    protected abstract void onFileUpdated(ValueHolder remotePath,
                                                 ValueHolder relativePath,
                                                 String localPath);


    /* -------------------------------------------------------------------------
    ** One file of an operation: where it lives on the server and locally, its
    ** server state and the result of the operation on it.
    ** -------------------------------------------------------------------------
    */
    class FileEntry
    {
        FileEntry()
        {
        }

        FileEntry(AbstractSourceControl owner)
        {
        }

        String errorMessage;
        int itemState;
        long versionId;
        long remoteSize;

        boolean pendingOperate;
        String checkoutFolder;
        long version;
        Calendar checkinTime;
        Calendar remoteTime;
        long checkinDate;
        long localSize;
        boolean checkedOut;
        long remoteDate;
        int status;
        String lockedBy;
        String name;
        String remotePath;
        String comment;
        String localPath;
        String localFile;
        String repositoryFile;
        String itemSpec;
        String user;
        String message;
        int errorCode;
        byte[] digest = new byte[16];
    }

    /* -------------------------------------------------------------------------
    ** Maps a position in one list to a position in another.
    ** -------------------------------------------------------------------------
    */
    class IntegerMap extends HashMap
    {
        IntegerMap()
        {
        }

        IntegerMap(AbstractSourceControl owner, Object unused)
        {
        }

        void putValue(Integer key, Integer value)
        {
            super.put(key, value);
        }

        /* A key that was never put yields -1. */
        int getValue(Integer key)
        {
            Integer value = (Integer) super.get(key);
            return value == null ? -1 : value.intValue();
        }
    }

    /* -------------------------------------------------------------------------
    ** One name with its value.
    ** -------------------------------------------------------------------------
    */
    class ItemInfo
    {
        String name;
        long size;
    }

    /* -------------------------------------------------------------------------
    ** Name and value pairs; as its own comparator it sorts them by name,
    ** ignoring case.
    ** -------------------------------------------------------------------------
    */
    class ItemInfoList extends ArrayList implements Comparator
    {
        public int compare(Object first, Object second)
        {
            return ((ItemInfo) first).name.compareToIgnoreCase(((ItemInfo) second).name);
        }
    }

    /* -------------------------------------------------------------------------
    ** The files of one operation; as its own comparator it sorts them by server
    ** path, ignoring case, with a null entry first.
    ** -------------------------------------------------------------------------
    */
    class FileEntryList extends ArrayList implements Comparator
    {
        FileEntryList()
        {
        }

        FileEntryList(AbstractSourceControl owner, Object unused)
        {
        }

        public int compare(Object first, Object second)
        {
            if (first == null)
                return -1;
            if (second == null)
                return 1;
            return ((FileEntry) first).name.compareToIgnoreCase(((FileEntry) second).name);
        }
    }
}
