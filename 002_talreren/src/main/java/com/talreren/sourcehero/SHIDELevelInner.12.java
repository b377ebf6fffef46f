/*
 * Wraps the lower-level server calls of the superclass in public operations that return an int
 * result code, where 0 means success. Most public methods follow one pattern: check the connection
 * and ready state, preset the last PrimitiveHolder to "Completed", log a start message, delegate
 * to a superclass query, then log that holder's message with success taken from the code. The
 * undo-checkout path builds a list of per-file entries, hands it on, and converts each entry's
 * outcome into an UploadStatus. The limits field supplies the share-count cap and the history
 * limit, and setProgressRange bounds the progress reported during sharing.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.BranchLinkList;
import com.talreren.sourcehero.common.HistoryFilter;
import com.talreren.sourcehero.common.HistoryList;
import com.talreren.sourcehero.common.operate.OperateList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.EntryListOperand;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.ItemInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Abstract layer over SHLowLevelInner; every public method reports its outcome both as the
 * returned code and as text in a caller-supplied PrimitiveHolder.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {

    private static final int CODE_30030 = 30030;
    private static final int CODE_30033 = 30033;
    private static final int ERROR_30042 = 30042;
    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    /**
     * Built with default settings; shareFiles reads maxShareFiles from it and getProjectHistory
     * passes historyLimit on, so callers cannot override either per call.
     */
    private ConnectionSettings limits = new ConnectionSettings();
    /**
     * Written only by setProgressRange; shareFiles narrows this window while it works and widens
     * it again afterwards.
     */
    private int progressStart;
    private int progressEnd;
    private int progressCurrent;
    private String userName2;

    /**
     * Per-file record carried through undo checkout; the results of the operation come back in
     * errorCode and errorMessage.
     */
    private class FileEntry {

        long modifiedTime;
        long localRevision;
        Calendar createdDate;
        Calendar modifiedDate;
        long size;
        long version;
        String name;
        String localPath;
        String comment;
        boolean changed;
        byte[] digest;
        int flags;
        int errorCode;
        String errorMessage;

        FileEntry()
        {
            // The constructor gives every string an empty value and the digest a fixed 16-byte
            // buffer, so readers of a fresh entry never meet null fields, and errorCode 0 marks an
            // untouched entry.
            digest = new byte[16];
            size = 0;
            version = 0;
            errorCode = 0;
            errorMessage = "";
            name = "";
            localPath = "";
            comment = "";
        }
    }


    /**
     * Raw ArrayList that accepts only FileEntry objects, and also serves as its own Comparator
     * that orders entries by name.
     */
    private class FileEntryList extends ArrayList
            implements Comparator
    {

        public int compare(Object obj, Object obj1)
        {
            // A null sorts before any entry; because the first check wins, comparing null with
            // null also gives -1. Names compare without regard to case, so "readme" and "README"
            // give 0.
            if(obj == null)
                return -1;
            if(obj1 == null)
                return 1;
            else
                return ((FileEntry)obj).name.compareToIgnoreCase(((FileEntry)obj1).name);
        }

        /**
         * Anything that is not a FileEntry, null included since instanceof is false for null, is
         * dropped silently and the list stays unchanged.
         */
        public void add(int i, Object obj)
        {
            if(!(obj instanceof FileEntry))
                return;
            super.add(i, obj);
        }

        /**
         * Returns false for a rejected object, so a caller can tell the add did not happen.
         */
        public boolean add(Object obj)
        {
            if(!(obj instanceof FileEntry))
                return false;
            else
                return super.add(obj);
        }

        /**
         * Because the list only ever holds FileEntry objects, the previous element returned on
         * success is never null, so a null result means the object was rejected and the slot kept
         * its old entry.
         */
        public Object set(int i, Object obj)
        {
            if(!(obj instanceof FileEntry))
                return null;
            else
                return (FileEntry)super.set(i, (FileEntry)obj);
        }

    }


    /**
     * The names in strings, the sizes in longlist and the local paths in stringlist1 are parallel
     * lists indexed by position; the loop runs over strings.size(), so the other two must be at
     * least that long. uploadstatuslist is cleared and then refilled with one status per entry, in
     * input order.
     */
    public int undoCheckOut(StringList strings, LongList longlist, StringList stringlist1, int i, int j, 
            int k, int l, boolean flag, int i1, 
            PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, UploadStatusList uploadstatuslist)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && uploadstatuslist != null;
        uploadstatuslist.clear();
        logMessage("Undoing check out files...", true);
        FileEntryList filelists = new FileEntryList();
        for(int k1 = 0; k1 < strings.size(); k1++)
        {
            FileEntry fileentry = new FileEntry();
            // Each size must be a non-null Long; the cast and unboxing throw on any other element.
            fileentry.size = ((Long)longlist.get(k1)).longValue();
            fileentry.version = 0;
            fileentry.name = (String)strings.get(k1);
            fileentry.localPath = (String)stringlist1.get(k1);
            filelists.add(fileentry);
        }

        setProgressRange(0, 100);
        // After this call the per-file outcome is read back from each entry's errorCode and
        // errorMessage, so whatever happens during the undo must be recorded on the entries
        // themselves.
        int j1 = undoCheckOuts(filelists, true, i, j, k, l, flag, i1, primitiveholder, primitiveholder1);
        for(int i2 = 0; i2 < filelists.size(); i2++)
        {
            com.talreren.sourcehero.common.UploadStatus uploadstatus = new com.talreren.sourcehero.common.UploadStatus();
            FileEntry fileentry1 = (FileEntry)filelists.get(i2);
            // UploadStatus fields are reused: progress carries the per-file error code, state the
            // message, and bytesSent the size passed in.
            uploadstatus.progress = fileentry1.errorCode;
            uploadstatus.state = fileentry1.errorMessage;
            uploadstatus.active = true;
            uploadstatus.path = fileentry1.name;
            uploadstatus.bytesSent = fileentry1.size;
            uploadstatuslist.add(uploadstatus);
        }

        // The status list is filled before this test, so after a failure the caller still sees
        // per-file codes; only a zero result logs the completion message.
        if(j1 != 0)
        {
            return j1;
        } else
        {
            logMessage("Undo check out files completed", true);
            return j1;
        }
    }

    /**
     * Delegates to getServerInfo with its flag set to true; primitiveholder5 carries the status
     * text, which is then logged as success only when the code is 0.
     */
    public int getFileInfo(String s, long l, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, Calendar calendar, 
            PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3, PrimitiveHolder primitiveholder4, PrimitiveHolder primitiveholder5)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder5.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && primitiveholder2 != null && primitiveholder3 != null && primitiveholder4 != null && primitiveholder5 != null;
        logMessage("Getting file general info...", true);
        int i = super.getServerInfo(s, l, true, primitiveholder, primitiveholder1, calendar, primitiveholder2, primitiveholder3, primitiveholder4, primitiveholder5);
        logMessage(primitiveholder5.getStringValue(), i == 0);
        return i;
    }

    /**
     * Optionally checks how many files would be shared, then performs the share through
     * queryStrings. Progress is reset to 0 over 0..100, narrowed to 0..90 for the sub-calls, and
     * on success set to 100 with the full range restored; an early return leaves the range at
     * 0..90.
     */
    private int shareFiles(String s, String s1, long l, String s2, long l1, boolean flag, boolean flag1, 
            String s3, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        setProgressRange(0, 100);
        onProgress(0);
        setProgressRange(0, 90);
        StringList stringlist = new StringList();
        // a limit of 0 means the number of shared files is not checked
        if(limits.maxShareFiles != 0)
        {
            ActionList actionlist = new ActionList();
            // Lists the items under s2 at version l1; flag1 is passed both inverted and as is, and
            // a listing error is logged and returned unchanged.
            int j = super.listItems(s2, l1, !flag1, flag1, flag1, actionlist, new PrimitiveHolder(), new PrimitiveHolder(), primitiveholder, primitiveholder1);
            if(j != 0)
            {
                logMessage(primitiveholder1.getStringValue(), false);
                return j;
            }
            int fileCount = 0;
            for(int k = 0; k < actionlist.size(); k++)
            {
                // Only records that are not projects count toward the limit.
                if(!((FileRecord)actionlist.get(k)).isProject)
                    fileCount++;
            }
            // With maxShareFiles at 50, exactly 50 files pass and 51 make the method return 30039
            // with the message below in primitiveholder1.
            if(fileCount > limits.maxShareFiles)
            {
                primitiveholder1.setStringValue("The total number of files to share exceeds the maximum allowed number.");
                logMessage(primitiveholder1.getStringValue(), false);
                return 30039;
            }
        }
        int i = super.queryStrings(s2, l1, true, s, s1, l, true, flag1, flag, s3, stringlist, primitiveholder, primitiveholder1);
        if(i != 0)
        {
            logMessage(primitiveholder1.getStringValue(), false);
            return i;
        } else
        {
            onProgress(100);
            setProgressRange(0, 100);
            return 0;
        }
    }

    /**
     * Splits a slash-separated path at its last '/': "$/proj/a.txt" gives "$/proj" and "a.txt".
     * "$/a.txt" first yields "$", which is turned into "$/" so the root keeps its slash. With no
     * slash both holders receive the whole string, unless assertions are enabled, in which case an
     * AssertionError is raised.
     */
    private void splitPath(String s, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        String s1 = s;
        String s2 = s;
        int i = s.lastIndexOf('/');
        if(i == -1)
        {
            assert false;
        } else
        {
            s1 = s1.substring(0, i);
            s2 = s2.substring(i + 1);
        }
        primitiveholder.setStringValue(s1);
        primitiveholder1.setStringValue(s2);
        if(primitiveholder.getStringValue().compareTo("$") == 0)
            primitiveholder.setStringValue("$/");
    }

    /**
     * Requires 0 <= i < j <= 100; this is checked only by assertions, so with them disabled any
     * values are stored as given.
     */
    private void setProgressRange(int i, int j)
    {
        assert i >= 0 && i <= 100;
        assert j >= 0 && j <= 100;
        assert i < j;
        progressStart = i;
        progressEnd = j;
    }

    /**
     * Copies file into file1 in 1 MB blocks and then the remainder. Any exception is swallowed
     * after closing whatever streams are open, so the caller gets no sign of failure.
     */
    private void copyFile(File file, File file1)
    {
        FileInputStream fileinputstream = null;
        FileOutputStream fileoutputstream = null;
        try
        {
            fileinputstream = new FileInputStream(file);
            fileoutputstream = new FileOutputStream(file1);
            // copy in blocks of 1 MB, then the remainder
            int i = 1048576;
            byte abyte0[] = new byte[i];
            // The block count comes from file.length(): a 2.5 MB file gives 2 full blocks of
            // 1048576 bytes, then a remainder of 524288.
            for(int k = 0; k < file.length() / i; k++)
            {
                int n = readBlock(fileinputstream, abyte0);
                fileoutputstream.write(abyte0, 0, n);
            }

            // The remainder is below 1048576, so the narrowing cast to int cannot overflow.
            int j = (int)(file.length() % (long)i);
            if(j > 0)
            {
                abyte0 = new byte[j];
                int n = readBlock(fileinputstream, abyte0);
                fileoutputstream.write(abyte0, 0, n);
            }
            try
            {
                fileinputstream.close();
                // Nulling each stream after closing it keeps the outer handler from closing it a
                // second time if a later step throws.
                fileinputstream = null;
                fileoutputstream.close();
                fileoutputstream = null;
            }
            catch(IOException ignored) { }
        }
        catch(Exception e)
        {
            try
            {
                if(fileinputstream != null)
                    fileinputstream.close();
                if(fileoutputstream != null)
                    fileoutputstream.close();
            }
            catch(IOException ignored) { }
        }
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until the buffer is full or
     * end of stream (read returns -1), and returns how many bytes were actually filled, possibly
     * fewer than b.length.
     */
    private int readBlock(FileInputStream in, byte[] b) throws IOException
    {
        int n = 0;
        while(n < b.length)
        {
            int r = in.read(b, n, b.length - n);
            if(r < 0)
                break;
            n += r;
        }
        return n;
    }

    /**
     * Unlike the other public methods, this calls only checkReady and not checkConnected.
     * primitiveholder7 receives the status text, and every argument is passed through to
     * runOperation in the same order.
     */
    public int connectToServer(String s, int i, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, 
            PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3, PrimitiveHolder primitiveholder4, PrimitiveHolder primitiveholder5, 
            PrimitiveHolder primitiveholder6, PrimitiveHolder primitiveholder7, boolean flag, String s1, int j, 
            String s2, int k, boolean flag1, String s3, String s4)
    {
        super.checkReady();
        primitiveholder7.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && primitiveholder2 != null && primitiveholder6 != null && primitiveholder7 != null;
        logMessage("Connecting to server...", true);
        int l = super.runOperation(s, i, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3, primitiveholder4, primitiveholder5, primitiveholder6, primitiveholder7, flag, s1, j, s2, k, flag1, s3, s4);
        logMessage(primitiveholder7.getStringValue(), l == 0);
        return l;
    }

    /**
     * primitiveholder1 reports a name clash as a boolean; when it is set, the status text is
     * replaced with a clash message and logged as a failure whatever code came back, and that code
     * is still returned unchanged.
     */
    public int createProject(String s, long l, String s1, String s2, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, 
            PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder3.setStringValue("Completed");
        assert primitiveholder2 != null;
        assert primitiveholder3 != null;
        logMessage("Creating project...", true);
        int i = super.queryWithCredentials(s, l, true, s1, s2, primitiveholder, primitiveholder1, primitiveholder2, primitiveholder3);
        if(primitiveholder1.getBooleanValue())
        {
            primitiveholder3.setStringValue((new StringBuffer()).append("An item with the name ").append(s1).append(" exists already under item ").append(s).toString());
            logMessage(primitiveholder3.getStringValue(), false);
        } else
        {
            logMessage(primitiveholder3.getStringValue(), i == 0);
        }
        return i;
    }

    /**
     * Sends a one-item request for s1 at version l through updateRecords. primitiveholder receives
     * a boolean result, which is true only when the request and the item both succeed and
     * copyFileData then returns true for local path s with the item's digest and dates.
     */
    public int getItemInfo(String s, String s1, long l, PrimitiveHolder primitiveholder, int i, int j, 
            int k, PrimitiveHolder primitiveholder2, PrimitiveHolder primitiveholder3)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder3.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder2 != null && primitiveholder3 != null;
        logMessage((new StringBuffer()).append("Getting ").append(s1).append(" general info ...").toString(), true);
        OperateList operatelist = new OperateList();
        ItemInfo iteminfo = new ItemInfo();
        iteminfo.enabled = true;
        iteminfo.version = l;
        iteminfo.name = s1;
        operatelist.add(iteminfo);
        int i1 = super.updateRecords(operatelist, primitiveholder2, primitiveholder3);
        // A set primitiveholder2 flag counts as failure even when the code is 0, in which case the
        // method returns 0 while the boolean result is false.
        if(i1 != 0 || primitiveholder2.getBooleanValue())
        {
            logMessage(primitiveholder3.getStringValue(), false);
            primitiveholder.setBooleanValue(false);
        } else
        {
            // The request list holds one item, so index 0 is the updated record for s1.
            ItemInfo iteminfo1 = (ItemInfo)operatelist.get(0);
            if(iteminfo1.errorCode != 0)
            {
                logMessage(iteminfo1.errorMessage, false);
                primitiveholder.setBooleanValue(false);
            } else
            {
                primitiveholder.setBooleanValue(copyFileData(s, j, iteminfo1.digest, iteminfo1.createdDate, iteminfo1.modifiedDate, k));
            }
            logMessage("Completed", true);
            // A per-item error is logged and reflected only in the boolean result; the method
            // still returns 0, so callers must check primitiveholder as well as the code.
            i1 = 0;
        }
        return i1;
    }

    /**
     * Delegates to queryRecords with its flag set to true; the branch links are placed into
     * branchlinklist, and primitiveholder1 carries the status text.
     */
    public int getBranchLinks(String s, long l, BranchLinkList branchlinklist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder1.setStringValue("Completed");
        assert branchlinklist != null;
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        logMessage((new StringBuffer()).append("Getting ").append(s).append(" branches links...").toString(), true);
        int i = super.queryRecords(s, l, true, branchlinklist, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Delegates to listNames, which fills stringlist; the outcome is logged from the status text
     * in primitiveholder1.
     */
    public int getAllUsers(StringList stringlist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder1.setStringValue("Completed");
        assert stringlist != null;
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        logMessage("Getting all users...", true);
        int i = super.listNames(stringlist, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Delegates to queryEntries with its flag set to true; the results land in entrylistoperand,
     * and primitiveholder1 carries the status text.
     */
    public int getShareLinks(String s, long l, EntryListOperand entrylistoperand, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder1.setStringValue("Completed");
        assert entrylistoperand != null;
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        logMessage((new StringBuffer()).append("Getting ").append(s).append(" share links...").toString(), true);
        int i = super.queryEntries(s, l, true, entrylistoperand, primitiveholder, primitiveholder1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Forwards every argument to queryHistory, inserting limits.historyLimit between the filter
     * and the result list, so the entry cap comes from the connection settings rather than from
     * the caller.
     */
    public int getProjectHistory(String s, long l, boolean flag, StringList stringlist, StringList stringlist1, StringList stringlist2, int i, boolean flag1, String s1, 
            HistoryFilter historyfilter, HistoryList historylist, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, Calendar calendar, Calendar calendar1)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder1.setStringValue("Completed");
        assert historylist != null;
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        logMessage("Getting project history...", true);
        int j = super.queryHistory(s, l, true, flag, stringlist, stringlist1, stringlist2, i, flag1, s1, historyfilter, limits.historyLimit, historylist, primitiveholder, primitiveholder1, calendar, calendar1);
        logMessage(primitiveholder1.getStringValue(), j == 0);
        return j;
    }

    /**
     * The superclass reports access rights in two separate int holders, which are merged into
     * primitiveholder; primitiveholder1 is passed through, and primitiveholder2 carries the status
     * text.
     */
    public int getItemAccessRights(String s, long l, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2)
    {
        super.checkConnected();
        super.checkReady();
        primitiveholder2.setStringValue("Completed");
        assert primitiveholder != null;
        assert primitiveholder1 != null;
        assert primitiveholder2 != null;
        logMessage("Getting item access rights...", true);
        PrimitiveHolder primitiveholder3 = new PrimitiveHolder();
        PrimitiveHolder primitiveholder4 = new PrimitiveHolder();
        int i = super.getAccessRights(s, l, true, primitiveholder3, primitiveholder4, primitiveholder1, primitiveholder2);
        // Bitwise OR keeps every bit set by either source: values 0x1 and 0x4 combine into 0x5.
        primitiveholder.setIntValue(primitiveholder3.getIntValue() | primitiveholder4.getIntValue());
        logMessage(primitiveholder2.getStringValue(), i == 0);
        return i;
    }

}
