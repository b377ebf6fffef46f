/*
 * Abstract layer that turns lower-level source-control calls into logged, user-facing operations,
 * with the message sink and progress/result callbacks left to a concrete subclass. Most public
 * methods follow one sequence: beginOperation, resetOperationState, preset the last status holder
 * to "Completed", log a start message, delegate to an inherited call, then log the holder's final
 * text flagged as success only when the returned code is 0. Private helpers wrap java.io.File for
 * local checks and build one-element lists so single items can go through batch calls.
 * selectRepository refills the shared fileList and folderCache.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.LabelList;
import com.talreren.sourcehero.common.OperateResult;
import com.talreren.sourcehero.common.OperateResultList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.WebProjectList;
import com.talreren.sourcehero.common.operate.CacheOptions;
import com.talreren.sourcehero.common.operate.ChangeSetList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.ItemVersionList;
import com.talreren.sourcehero.common.operate.LabelItemList;
import com.talreren.sourcehero.common.operate.LoginInfo;
import com.talreren.sourcehero.common.operate.UpdateResultList;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Subclasses must supply logMessage and the four callback hooks; every operation's start and end
 * messages pass through logMessage.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner
{

    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    /**
     * Holds the first list filled by getLists in selectRepository; it is cleared before each fill,
     * so it reflects only the last repository selected.
     */
    private StringList fileList;
    /**
     * Second list filled by getLists alongside fileList, with the same clear-then-fill lifetime.
     */
    private StringList folderCache;
    private static final int MAX_PATH_LENGTH = 260;
    private int progressCurrent;
    private int progressEnd;
    private int progressStart;
    private String userName2;
    private String remotePath;
    private ConnectionSettings limits;
    /**
     * Set through setOverwriteEnabled and true until then, as set in the constructor.
     */
    private boolean enabled2;
    private static final int ERROR_CODE_30031 = 30031;
    private static final int CODE_30033 = 30033;
    private static final int ERROR_CODE_30041 = 30041;
    private static final int ERROR_30042 = 30042;

    /**
     * Pairs a name with a revision number; both fields start at Java defaults (null and 0), so the
     * name must be set before compare sees the entry.
     */
    private class ChangeInfo
    {

        String name;
        long revision;

        ChangeInfo()
        {
        }
    }

    // List that only accepts ChangeInfo entries; compares entries by name, ignoring case
    private class ChangeInfoList extends ArrayList
        implements Comparator
    {

        /**
         * Orders entries by name without case, so "Main.java" and "MAIN.JAVA" compare as 0. A null
         * first argument gives -1 even when both are null, and a non-null entry whose name is null
         * throws NullPointerException.
         */
        public int compare(Object obj, Object obj1)
        {
            if(obj == null)
                return -1;
            if(obj1 == null)
                return 1;
            return ((ChangeInfo)obj).name.compareToIgnoreCase(((ChangeInfo)obj1).name);
        }

        /**
         * Any object that is not a ChangeInfo is dropped without an exception, leaving the list
         * unchanged.
         */
        @Override
        public void add(int i, Object obj)
        {
            if(obj instanceof ChangeInfo)
                super.add(i, obj);
        }

        /**
         * Returns false for rejected objects, so callers learn from the result whether the entry
         * was stored.
         */
        @Override
        public boolean add(Object obj)
        {
            if(obj instanceof ChangeInfo)
                return super.add(obj);
            else
                return false;
        }

        /**
         * A rejected object leaves the slot as it was and yields null instead of the replaced
         * element.
         */
        @Override
        public Object set(int i, Object obj)
        {
            if(obj instanceof ChangeInfo)
                return (ChangeInfo)super.set(i, obj);
            else
                return null;
        }

        ChangeInfoList()
        {
        }
    }

    // List that only accepts FileEntry entries; compares entries by name, ignoring case
    private class FileEntryList extends ArrayList
        implements Comparator
    {

        /**
         * Same ordering as in ChangeInfoList: case-insensitive by name, with a null first argument
         * sorting first.
         */
        public int compare(Object obj, Object obj1)
        {
            if(obj == null)
                return -1;
            if(obj1 == null)
                return 1;
            return ((FileEntry)obj).name.compareToIgnoreCase(((FileEntry)obj1).name);
        }

        @Override
        public void add(int i, Object obj)
        {
            if(obj instanceof FileEntry)
                super.add(i, obj);
        }

        @Override
        public boolean add(Object obj)
        {
            if(obj instanceof FileEntry)
                return super.add(obj);
            else
                return false;
        }

        @Override
        public Object set(int i, Object obj)
        {
            if(obj instanceof FileEntry)
                return (FileEntry)super.set(i, obj);
            else
                return null;
        }

        FileEntryList()
        {
        }
    }

    /**
     * Integer-to-Integer view over a raw HashMap; getIndex returns null when the key is absent, so
     * unboxing that result directly would throw.
     */
    private class IndexMap extends HashMap
    {

        void removeIndex(Integer integer)
        {
            super.remove(integer);
        }

        Integer getIndex(Integer integer)
        {
            return (Integer)super.get(integer);
        }

        public void putIndex(Integer integer, Integer integer1)
        {
            super.put(integer, integer1);
        }

        IndexMap()
        {
        }
    }

    /**
     * String-to-String view over a raw HashMap; getEntry returns null for an absent key.
     */
    private class StringMap extends HashMap
    {

        void removeEntry(String s)
        {
            super.remove(s);
        }

        String getEntry(String s)
        {
            return (String)super.get(s);
        }

        public void putEntry(String s, String s1)
        {
            super.put(s, s1);
        }

        StringMap()
        {
        }
    }

    /**
     * Per-file record handed to getFiles through downloadItems. After the call, errorCode and
     * errorMessage carry that file's own outcome, which syncSingleItem reads and toOperationList
     * copies into UploadStatus entries.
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
        byte digest[];
        int errorCode;
        String errorMessage;

        FileEntry()
        {
            digest = new byte[16];
            // Text fields start as empty strings rather than null, so errorMessage can be passed
            // straight to setStringValue after a download.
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
     * Delegates to listFileRecords with every argument passed through unchanged. Because
     * primitiveholder3 is preset to "Completed", the closing log shows that text unless the
     * inherited call overwrites it; for example, a return of 0 logs the text with the success flag
     * true.
     */
    public int updateItem(String s, long l, boolean flag, boolean flag1, boolean flag2, UpdateResultList updateresultlist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, 
            PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder3.setStringValue("Completed");
        logMessage((new StringBuffer("Updating ")).append(s).append("...").toString(), true);
        int i = super.listFileRecords(s, l, flag, flag1, flag2, updateresultlist, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3);
        logMessage(primitiveholder3.getStringValue(), i == 0);
        return i;
    }

    /**
     * Wraps one file in a one-element FileEntryList and downloads it. The int arguments i, j and k
     * reach downloadItems in the order k, j, i, and l1d goes last.
     */
    private int syncSingleItem(String s, long l, long l1, String s1, boolean flag, int i, int j, 
            int k, int l1d, ConfigStrings configstrings, PrimitiveHolder primitiveholder, 
            PrimitiveHolder primitiveholder1)
    {
        FileEntryList fileentrylist = new FileEntryList();
        FileEntry fileentry = new FileEntry();
        fileentry.size = l;
        fileentry.localPath = s1;
        fileentry.version = l1;
        fileentry.name = s;
        fileentrylist.add(fileentry);
        int i1 = downloadItems(fileentrylist, true, true, flag, k, j, i, l1d, configstrings, primitiveholder, primitiveholder1);
        // A nonzero code here is a failure of the whole call, returned before any per-file result
        // is looked at.
        if(i1 != 0)
            return i1;
        // Index 0 is the single entry added above; its errorCode, when nonzero, replaces the
        // overall 0 and its message goes to primitiveholder1.
        fileentry = (FileEntry)fileentrylist.get(0);
        if(fileentry.errorCode != 0)
        {
            i1 = fileentry.errorCode;
            primitiveholder1.setStringValue(fileentry.errorMessage);
        }
        return i1;
    }

    /**
     * Before comparing, the path in configstrings.value must name an existing file; otherwise the
     * missing path is logged and 30004 is returned without calling showDifference.
     */
    public int diffItem(String s, String s1, long l, long l1, ConfigStrings configstrings, int i, PrimitiveHolder primitiveholder, 
            PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2, 
            PrimitiveHolder primitiveholder3)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder3.setStringValue("Completed");
        PrimitiveHolder primitiveholder4;
        primitiveholder4 = new PrimitiveHolder();
        try
        {
            if(!checkDiffTool(configstrings.value, primitiveholder4))
            {
                logMessage((new StringBuffer("Diff tool ")).append(primitiveholder4.getStringValue()).append(" not found").toString(), false);
                return 30004;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return showDifference(s, s1, l, l1, i, 0, configstrings, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3);
    }

    /**
     * Same diff-tool gate as diffItem, after which two item versions are handed to compareFiles
     * with an extra 0 argument.
     */
    public int diffItemVersions(String s, long l, long l1, String s1, long l2, long l3, 
            ConfigStrings configstrings, int i, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, 
            PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder3.setStringValue("Completed");
        PrimitiveHolder primitiveholder4;
        primitiveholder4 = new PrimitiveHolder();
        try
        {
            if(!checkDiffTool(configstrings.value, primitiveholder4))
            {
                logMessage((new StringBuffer("Diff tool ")).append(primitiveholder4.getStringValue()).append(" not found").toString(), false);
                return 30004;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return compareFiles(s, l, l1, s1, l2, l3, configstrings, i, 0, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3);
    }

    /**
     * Status is read through executeStringLongBoolCommand with its flag fixed to true;
     * primitiveholder2 is both the preset "Completed" text and the closing log message.
     */
    public int getItemStatus(String s, long l, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder2.setStringValue("Completed");
        logMessage((new StringBuffer("Get ")).append(s).append(" Status ... ").toString(), true);
        int i = super.executeStringLongBoolCommand(s, l, true, primitiveholder, primitiveholder1, primitiveholder2);
        logMessage(primitiveholder2.getStringValue(), i == 0);
        return i;
    }

    /**
     * Change-set rows are appended to changesetlist by fetchResults; the closing log reuses
     * primitiveholder1.
     */
    public int getChangeSet(long l, long l1, ChangeSetList changesetlist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Getting change set information...", true);
        int i = super.fetchResults(l, l1, changesetlist, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * The flag is true for start messages and equals "code == 0" for closing messages, letting the
     * subclass tell successes from failures.
     */
    protected abstract void logMessage(String s, boolean flag);

    /**
     * Declared final so every subclass logs results the same way: one logMessage call per result,
     * in list order, with the result's isFolder value as the flag.
     */
    @Override
    public final void onOperateResultSend(OperateResultList operateresultlist)
    {
        for(int i = 0; i < operateresultlist.size(); i++)
        {
            OperateResult operateresult = (OperateResult)operateresultlist.get(i);
            logMessage(operateresult.path, operateresult.isFolder);
        }

    }

    /**
     * Thirteen holders plus a Calendar and CacheOptions are filled by queryServerStatus in one
     * call; primitiveholder8 carries the closing status text.
     */
    public int getProjectInfo(String s, long l, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2, 
            PrimitiveHolder primitiveholder3, PrimitiveHolder primitiveholder4, PrimitiveHolder primitiveholder5, Calendar calendar, 
            PrimitiveHolder primitiveholder6, CacheOptions afileinfoitem, PrimitiveHolder primitiveholder7, PrimitiveHolder primitiveholder8)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder8.setStringValue("Completed");
        logMessage("Getting project general info...", true);
        int i = super.queryServerStatus(s, l, true, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3, primitiveholder4, primitiveholder5, calendar, primitiveholder6, afileinfoitem, primitiveholder7, primitiveholder8);
        logMessage(primitiveholder8.getStringValue(), i == 0);
        return i;
    }

    /**
     * The label is identified by the long and the new name by the string, both passed through to
     * executeLongStringCommand.
     */
    public int renameLabel(long l, String s, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Renaming label...", true);
        int i = super.executeLongStringCommand(l, s, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Label records for the item are appended to av1 by fetchRecords with its flag fixed to true.
     */
    public int getLabelInfo(String s, long l, LabelList av1, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Getting all label information of the item ...", true);
        int i = super.fetchRecords(s, l, true, av1, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    public int getWebProjects(WebProjectList f, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Getting web projects...", true);
        int i = super.queryPairs(f, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    public int getLatestVersionNumber(ItemVersionList itemversionlist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Getting items latest version number...", true);
        int i = super.sendItemList(itemversionlist, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * All items in au1 go to sendBatchRequest in one request for the label identified by l.
     */
    public int deleteItemsFromLabel(long l, LabelItemList au1, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage("Deleting items from label...", true);
        int i = super.sendBatchRequest(l, au1, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Unlike most operations, no "Completed" text is preset, so the closing log shows only what
     * fetchEntries writes into primitiveholder1.
     */
    public int getLoginInfo(LoginInfo logininfo, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        logMessage("Getting login info...", true);
        int i = super.fetchEntries(logininfo, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Both shared lists are cleared first so getLists fills them from empty. As with getLoginInfo,
     * the status holder is not preset.
     */
    public int selectRepository(String s, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        logMessage("Selecting repository...", true);
        fileList.clear();
        folderCache.clear();
        int i = super.getLists(s, true, fileList, folderCache, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * The path is stored in the holder before the check, so the caller's "not found" message can
     * name it.
     */
    private boolean checkDiffTool(String s, PrimitiveHolder primitiveholder)
        throws IOException
    {
        File file = new File(s);
        primitiveholder.setStringValue(s);
        return file.exists();
    }

    public void setOverwriteEnabled(boolean flag)
    {
        enabled2 = flag;
    }

    public int shareItem(String s, String s1, long l, String s2, long l1, boolean flag, boolean flag1, String s3, 
            PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage((new StringBuffer("Sharing ")).append(s2).append("...").toString(), true);
        // The result code is returned from this call. The closing log line is flagged as success
        // only when the code is 0.
        int i = shareFiles(s, s1, l, s2, l1, flag, flag1, s3, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Searches for the last dot anywhere in the string: "archive.tar.gz" gives "gz", a name
     * without a dot gives "", and a trailing dot gives "".
     */
    private String getFileExtension(String s)
    {
        int i = s.lastIndexOf('.');
        if(i == -1)
            return "";
        else
            return s.substring(i + 1);
    }

    /**
     * The result of mkdirs is not used; existence is checked again instead, so the method reports
     * true whenever the directory is present afterwards.
     */
    private boolean ensureDirectoryExists(String s)
    {
        File file = new File(s);
        if(file.exists())
            return true;
        file.mkdirs();
        return file.exists();
    }

    // A read-only file is made writable for the change and read-only again afterwards
    private void setFileTime(String s, Calendar calendar)
    {
        // canWrite picks the branch; only the second branch changes the read-only attribute,
        // through setFileReadOnly.
        File file = new File(s);
        if(file.canWrite())
        {
            file.setLastModified(calendar.getTimeInMillis());
        } else
        {
            setFileReadOnly(s, false);
            file.setLastModified(calendar.getTimeInMillis());
            file.setReadOnly();
        }
    }

    private void copyFileByPath(String s, String s1)
    {
        copyFile(new File(s), new File(s1));
    }

    /**
     * File.lastModified returns 0 for a missing file, so the calendar would then be set to the
     * epoch.
     */
    private void readFileTime2(String s, Calendar calendar)
    {
        File file = new File(s);
        calendar.setTimeInMillis(file.lastModified());
    }

    /**
     * File.length returns 0 for a missing file, the same as for an empty one.
     */
    private long getFileLength(String s)
    {
        File file = new File(s);
        return file.length();
    }

    /**
     * Appends one UploadStatus per entry without clearing the target list: errorCode goes to
     * progress, errorMessage to state, size to bytesSent and name to path, with active always
     * true.
     */
    private void toOperationList(FileEntryList fileentrylist, UploadStatusList uploadstatuslist)
    {
        for(int i = 0; i < fileentrylist.size(); i++)
        {
            UploadStatus uploadstatus = new UploadStatus();
            FileEntry fileentry = (FileEntry)fileentrylist.get(i);
            uploadstatus.progress = fileentry.errorCode;
            uploadstatus.state = fileentry.errorMessage;
            uploadstatus.active = true;
            uploadstatus.bytesSent = fileentry.size;
            uploadstatus.path = fileentry.name;
            uploadstatuslist.add(uploadstatus);
        }

    }

    /**
     * Forwards every argument unchanged to getFiles, adding the constant arguments 0 and 100.
     */
    private int downloadItems(FileEntryList fileentrylist, boolean flag, boolean flag1, boolean flag2, int i, int j, int k, int l, ConfigStrings configstrings, 
            PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        return getFiles(fileentrylist, flag, flag1, flag2, i, j, k, l, configstrings, primitiveholder, primitiveholder1, 0, 100);
    }

    /**
     * File.canWrite is false for a path that does not exist, so a missing file also counts as
     * read-only here.
     */
    private boolean isReadOnly(String s)
    {
        File file = new File(s);
        return !file.canWrite();
    }

    /**
     * Returns matchesFileState's result, with its final flag fixed to false.
     */
    private boolean copyFileData(String s, int i, byte abyte0[], Calendar calendar, Calendar calendar1, int j)
    {
        return matchesFileState(s, i, abyte0, calendar, calendar1, j, false);
    }

    /**
     * Result is in milliseconds and positive when the first calendar is later; for example,
     * 10:00:05 against 10:00:00 gives 5000.
     */
    private long timeDifference(Calendar calendar, Calendar calendar1)
    {
        return calendar.getTimeInMillis() - calendar1.getTimeInMillis();
    }

    /**
     * True only for an existing non-directory. Each false case leaves an explanation in the
     * holder, while success leaves the holder untouched.
     */
    private boolean checkLocalFileExists(String s, PrimitiveHolder primitiveholder)
    {
        File file = new File(s);
        if(file.exists())
        {
            if(file.isDirectory())
            {
                primitiveholder.setStringValue("A directory with the same name exists already");
                return false;
            } else
            {
                return true;
            }
        } else
        {
            primitiveholder.setStringValue((new StringBuffer("Local file \"")).append(s).append("\" not found").toString());
            return false;
        }
    }

    /**
     * File.delete reports failure only through its return value, which is not passed on to
     * callers.
     */
    private void deleteFile(String s)
    {
        File file = new File(s);
        file.delete();
    }

    /**
     * Sends a one-element status list. A nonzero batch code is returned as is; otherwise the
     * entry's bytesReceived goes to primitiveholder, its state text to primitiveholder1, and its
     * progress field becomes the result code.
     */
    private int fetchItemId(String s, boolean flag, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        DownloadStatus downloadstatus = new DownloadStatus();
        downloadstatus.path = s;
        downloadstatus.active = flag;
        DownloadStatusList downloadstatuslist = new DownloadStatusList();
        downloadstatuslist.add(downloadstatus);
        // A fresh holder takes the batch call's first output, so nothing from it reaches this
        // method's callers.
        int i = fetchItemIds(downloadstatuslist, new PrimitiveHolder(), primitiveholder1);
        if(i != 0)
            return i;
        primitiveholder.setLongValue(downloadstatus.bytesReceived);
        primitiveholder1.setStringValue(downloadstatus.state);
        return downloadstatus.progress;
    }

    /**
     * Same lookup as fetchItemId with the entry's active flag set to false.
     */
    private int fetchItemIdOnly(String s, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        return fetchItemId(s, false, primitiveholder, primitiveholder1);
    }

    /**
     * Successful lookups are silent; only a nonzero code produces a log line, prefixed with the
     * holder's error text.
     */
    private int fetchItemIds(DownloadStatusList downloadstatuslist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        int i = super.fetchEntryStatuses(downloadstatuslist, primitiveholder, primitiveholder1);
        if(i == 0)
            return i;
        logMessage((new StringBuffer("Getting Items ID... ")).append(primitiveholder1.getStringValue()).toString(), false);
        return i;
    }

    @Override
    public void setOperationCancelled(boolean flag)
    {
        super.setOperationCancelled(flag);
    }

    protected abstract void onProgress(int i);

    protected abstract void onFileResult(PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, boolean flag, String s);

    protected abstract void onItemResult(PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, String s);

    protected abstract void onDirectoryResult(PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, String s);

    /**
     * Both lists are created here because selectRepository calls clear on them without a null
     * check; the overwrite flag starts true.
     */
    public SHIDELevelInner()
    {
        fileList = new StringList();
        folderCache = new StringList();
        limits = new ConnectionSettings();
        enabled2 = true;
        progressCurrent = 0;
        progressEnd = 0;
        progressStart = 0;
        userName2 = "";
        remotePath = "";
    }
}
