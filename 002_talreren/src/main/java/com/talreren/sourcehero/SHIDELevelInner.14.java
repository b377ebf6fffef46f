/*
 * Exposes IDE-facing source-control operations (rename, history, deploy, add, get, check out,
 * check in, undo check out, pin, unpin) on top of SHLowLevelInner. Most public operations follow
 * one pattern: beginOperation, resetOperationState, preset the message holder to "Completed", log
 * a start line, delegate to one inherited helper, then log the outcome. Results come back as int
 * codes where 0 means success, and message text comes back through a PrimitiveHolder argument. The
 * fields folderCache and limits hold the extension list and the settings that some operations
 * read. Two private inner classes carry per-file data for the upload and download helpers.
 */
package com.talreren.sourcehero;
import com.talreren.sourcehero.common.FilteredListV;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.ItemEntry;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
    /**
     * Per-file record passed between the scanning, adding and downloading helpers; status and
     * message let a helper report a per-item failure even when its overall result is 0.
     */
    private class UploadItem
    {

        String aName;
        String aLocalPath;
        long aSize;
        long version;
        long latestVersion;
        long aModifiedTime;
        int action;
        String aComment;
        Calendar createdDate;
        Calendar modifiedDate;
        boolean selected;
        byte aDigest[];
        int status;
        String message;

        /**
         * The string fields and digest start non-empty or non-null so they can be read before any
         * helper fills them, but createdDate and modifiedDate stay null.
         */
        UploadItem()
        {
            aDigest = new byte[16];
            aName = "";
            aLocalPath = "";
            aSize = 0L;
            version = 0L;
            status = 0;
            message = "";
            aComment = "";
        }
    }

    /**
     * Raw list that stores only UploadItem objects and doubles as its own Comparator, ordering
     * items by name without regard to case.
     */
    private class UploadFileList extends ArrayList
        implements Comparator
    {

        /**
         * A null item sorts before a non-null one; otherwise "abc" against "ABD" compares as "abc"
         * against "abd" and gives a negative result.
         */
        public int compare(Object obj, Object obj1)
        {
            if(obj == null)
                return -1;
            if(obj1 == null)
                return 1;
            else
                return ((UploadItem)obj).aName.compareToIgnoreCase(((UploadItem)obj1).aName);
        }

        @Override
        public void add(int i, Object obj)
        {
            // Anything that is not an UploadItem is dropped silently, with no exception and no
            // change to the list.
            if(obj instanceof UploadItem)
                super.add(i, obj);
        }

        @Override
        public boolean add(Object obj)
        {
            // Returns false for a rejected object, so a caller can tell that nothing was added.
            if(obj instanceof UploadItem)
                return super.add(obj);
            else
                return false;
        }

        @Override
        public Object set(int i, Object obj)
        {
            // Returns the replaced element, or null when the object is rejected and the list is
            // left unchanged.
            if(obj instanceof UploadItem)
                return (UploadItem)super.set(i, obj);
            else
                return null;
        }

        UploadFileList()
        {
        }
    }


    private static final String SCC_FILE_NAME = "vssver.scc";
    /**
     * Read by isListedExtension as a list of file extensions, each compared without regard to
     * case.
     */
    private StringList folderCache;
    /**
     * Supplies historyOption to getProjectHistory and restrictedMode to setFlags.
     */
    private ConnectionSettings limits;

    /**
     * Renames project s to s1 through listItems, passing a fresh StringList, and returns its code;
     * the root project is refused before any request is made.
     */
    public int renameProject(String s, long l, String s1, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2)
    {
        super.beginOperation();
        super.resetOperationState();
        // Preset so the closing log shows "Completed" unless the helper writes its own message
        // into the holder.
        primitiveholder2.setStringValue("Completed");
        assert primitiveholder1 != null && primitiveholder2 != null;
        logMessage((new StringBuffer("Renaming ")).append(s).append(" to ").append(s1).append("...").toString(), true);
        // The root path "$/" is matched without regard to case, so "$/" is refused and returns
        // 30013 without calling listItems.
        if(s.compareToIgnoreCase("$/") == 0)
        {
            logMessage("You can not rename the root project", false);
            return 30013;
        }
        int i = super.listItems(s, l, true, s1, primitiveholder, new StringList(), primitiveholder1, primitiveholder2);
        logMessage(primitiveholder2.getStringValue(), i == 0);
        return i;
    }

    /**
     * Fetches the history of s through queryLogs, using limits.historyOption and passing both
     * Calendar arguments through unchanged; log records go into filteredlistv.
     */
    public int getProjectHistory(String s, long l, FilteredListV filteredlistv, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, Calendar calendar, Calendar calendar1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert filteredlistv != null && primitiveholder != null && primitiveholder1 != null;
        logMessage("Getting project history...", true);
        int i = super.queryLogs(s, l, true, limits.historyOption, filteredlistv, primitiveholder, primitiveholder1, calendar, calendar1);
        logMessage(primitiveholder1.getStringValue(), i == 0);
        return i;
    }

    /**
     * Sends the deploy command through sendCommand; on failure it logs the message as an error and
     * returns the code at once, leaving filteredlisty untouched.
     */
    public int deployProject(String s, long l, String s1, boolean flag, boolean flag1, String s2, String s3, boolean flag2, int i, 
            FilteredListY filteredlisty, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        logMessage((new StringBuffer("Deploying ")).append(s).append("...").toString(), true);
        int j = super.sendCommand(s, l, true, s1, flag, flag1, s2, s3, flag2, i, new ItemEntryList(), primitiveholder, primitiveholder1);
        if(j != 0)
        {
            logMessage(primitiveholder1.getStringValue(), false);
            return j;
        }
        // n is taken before the loop, so the UploadStatus objects appended inside it are never
        // visited or cast to ItemEntry; with 3 entries the list ends with 6 elements, the 3
        // entries followed by one status each.
        for(int k = 0, n = filteredlisty.size(); k < n; k++)
        {
            ItemEntry itementry = (ItemEntry)filteredlisty.get(k);
            logMessage(itementry.path, itementry.isFolder);
            UploadStatus uploadstatus = new UploadStatus();
            // Folders get progress 0 and files get 1, and state holds the entry's path.
            uploadstatus.progress = itementry.isFolder ? 0 : 1;
            uploadstatus.state = itementry.path;
            filteredlisty.add(uploadstatus);
        }

        logMessage("Completed", true);
        return j;
    }

    /**
     * Always passes true as the first flag to the superclass; in edition 0 with restrictedMode
     * set, the second flag is also forced to false.
     */
    @Override
    public void setFlags(boolean flag, boolean flag1)
    {
        assert flag;
        if(ProductInfo.edition == 0 && limits.restrictedMode)
        {
            // The assertion is checked only when assertions are enabled, while the assignment
            // below forces false in every case.
            assert !flag1;
            flag1 = false;
        }
        super.setFlags(true, flag1);
    }

    /**
     * Reports whether the extension of s matches, without regard to case, any entry in
     * folderCache; the scan stops at the first match.
     */
    private boolean isListedExtension(String s)
    {
        String s1 = getFileExtension(s);
        // A name with an empty extension returns false without scanning the list.
        if(s1.compareTo("") == 0)
            return false;
        boolean flag = false;
        int j = 0;
        do
        {
            if(j >= folderCache.size())
                break;
            String s2 = (String)folderCache.get(j);
            if(s1.compareToIgnoreCase(s2) == 0)
            {
                flag = true;
                break;
            }
            j++;
        } while(true);
        return flag;
    }

    /**
     * Works only on an existing regular file and returns quietly for a missing path or a
     * directory; true marks the file read-only, false rebuilds it.
     */
    protected void setFileReadOnly(String s, boolean flag)
    {
        File file = new File(s);
        if(!file.exists() || !file.isFile())
            return;
        if(flag)
        {
            file.setReadOnly();
        } else
        {
            // Recreate the file through a temporary copy to make it writable, keeping its timestamp
            File file1 = null;
            boolean deleted = false;
            try
            {
                // The timestamp is saved before the file is deleted, because recreating the file
                // and copying into it would give it the current time.
                long lastModified = file.lastModified();
                long l = System.currentTimeMillis();
                // The current time in milliseconds is added to the temp file prefix.
                file1 = File.createTempFile((new StringBuffer("~~~saw")).append(String.valueOf(l)).toString(), ".TMP");
                copyFile(file, file1);
                // Records whether the original is gone, so the catch block knows which copy still
                // holds the content.
                deleted = file.delete();
                file.createNewFile();
                copyFile(file1, file);
                file1.delete();
                // Restored last, after every copy has written to the file, so the rebuilt file
                // keeps its old modification time.
                file.setLastModified(lastModified);
            }
            catch(IOException ioexception)
            {
                // If the original still exists only the temp copy is removed; otherwise the
                // partial file is deleted and the temp copy renamed into its place, and if that
                // rename fails the log names the path that still holds the content.
                if(file1 != null)
                {
                    if(!deleted)
                        file1.delete();
                    else
                    {
                        file.delete();
                        if(!file1.renameTo(file))
                            logMessage((new StringBuffer("Contents of ")).append(s).append(" kept in ").append(file1.getPath()).toString(), false);
                    }
                }
                logMessage((new StringBuffer("Could not make ")).append(s).append(" writable").toString(), false);
            }
        }
    }

    /**
     * Scans local folder s1 into an UploadFileList, adds those items to project s through
     * addFileItems, and on success converts the items into filteredlisty with toOperationList.
     */
    public int addFiles(String s, long l, String s1, boolean flag, String s2, boolean flag1, int i, int j, int k, boolean flag2, 
            PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Adding files...", true);
        PrimitiveHolder primitiveholder2 = new PrimitiveHolder();
        // Only the first part produced by splitFileName is used, as the second argument to
        // scanLocalFolder; the second holder is discarded.
        splitFileName(s1, primitiveholder2, new PrimitiveHolder());
        UploadFileList uploadfilelist = new UploadFileList();
        StringList stringlist = new StringList();
        scanLocalFolder(s1, primitiveholder2.getStringValue(), flag, i, uploadfilelist, stringlist);
        int i1 = addFileItems(s, l, uploadfilelist, stringlist, flag1, s2, j, k, flag2, new LongList(), primitiveholder, primitiveholder1, filteredlisty);
        // On failure the code is returned without the completion log, and filteredlisty keeps
        // whatever addFileItems put there.
        if(i1 != 0)
            return i1;
        logMessage("Add files completed", true);
        toOperationList(uploadfilelist, filteredlisty);
        return i1;
    }

    /**
     * Gets file s through performGet; the int parameters i, j and k reach performGet in the order
     * k, j, i, so a caller's argument positions differ from the helper's.
     */
    public int getFile(String s, long l, String s1, boolean flag, boolean flag1, int i, int j, int k, int i1, 
            ConfigStrings configstrings, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage((new StringBuffer("Getting ")).append(s).append("...").toString(), true);
        // The progress range is set to 0..100 before the get starts.
        setProgressRange(0, 100);
        int j1 = performGet(s, l, s1, flag, true, flag1, k, j, i, i1, configstrings, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage((new StringBuffer("Get ")).append(s).append(" completed").toString(), true);
        return j1;
    }

    /**
     * Gets several projects through addProjects, passing the int parameters in the order k, j, i,
     * i1 as getFile does.
     */
    public int getProjects(StringList stringlist, LongList longlist, StringList stringlist1, boolean flag, boolean flag1, int i, int j, int k, int i1, 
            ConfigStrings configstrings, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Getting projects...", true);
        int j1 = addProjects(stringlist, longlist, stringlist1, flag, true, flag1, k, j, i, i1, configstrings, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage("Get projects completed", true);
        return j1;
    }

    /**
     * Downloads project s through downloadFolder; s2 is passed before s1, and i, j, k keep their
     * order.
     */
    public int getProject(String s, long l, String s1, String s2, boolean flag, boolean flag1, int i, int j, int k, int i1, 
            ConfigStrings configstrings, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Getting project...", true);
        int j1 = downloadFolder(s, l, s2, s1, flag, flag1, i, j, k, i1, configstrings, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage("Completed", true);
        return j1;
    }

    /**
     * Like getProject, but downloadFolderByRevision also receives l1, and the arguments keep their
     * declared order.
     */
    public int getProjectAtTime(String s, long l, String s1, long l1, boolean flag, boolean flag1, int i, int j, int k, int i1, 
            ConfigStrings configstrings, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Getting project...", true);
        int j1 = downloadFolderByRevision(s, l, s1, l1, flag, flag1, i, j, k, i1, configstrings, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage("Completed", true);
        return j1;
    }

    /**
     * Wraps one file (name s, size l, local path s1, version l1) in a one-item UploadFileList and
     * downloads it through downloadItems, which receives k, j, i in that order.
     */
    public int getFiles(String s, long l, long l1, String s1, boolean flag, int i, int j, int k, int i1, 
            ConfigStrings configstrings, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null;
        logMessage("Getting files...", true);
        UploadFileList uploadfilelist = new UploadFileList();
        UploadItem uploaditem = new UploadItem();
        uploaditem.aSize = l;
        uploaditem.aLocalPath = s1;
        uploaditem.version = l1;
        uploaditem.aName = s;
        uploadfilelist.add(uploaditem);
        int j1 = downloadItems(uploadfilelist, true, true, flag, k, j, i, i1, configstrings, primitiveholder, primitiveholder1);
        if(j1 != 0)
            return j1;
        logMessage("Completed", true);
        // The item is read back from index 0 because the helper may have replaced it; if the
        // helper returned 0 but the item's status is 5, the method returns 5 with the item's
        // message.
        uploaditem = (UploadItem)uploadfilelist.get(0);
        if(uploaditem.status != 0)
        {
            j1 = uploaditem.status;
            primitiveholder1.setStringValue(uploaditem.message);
        }
        return j1;
    }

    /**
     * Checks out project s through copyProject, passing true as an extra flag after flag2 and the
     * ints in the order k, j, i, i1.
     */
    public int checkOutProject(String s, long l, String s1, String s2, boolean flag, boolean flag1, boolean flag2, int i, int j, int k, 
            int i1, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Checking out project...", true);
        int j1 = copyProject(s, l, s1, s2, flag, flag1, flag2, true, k, j, i, i1, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage("Check out project completed", true);
        return j1;
    }

    /**
     * Checks in project s through branchFilteredProjectTree, inserting true after the first flag;
     * all other arguments keep their declared order.
     */
    public int checkInProject(String s, long l, String s1, boolean flag, boolean flag1, boolean flag2, int i, int j, boolean flag3, int k, 
            int i1, String s2, ConfigStrings configstrings, boolean flag4, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Checking in project...", true);
        int j1 = branchFilteredProjectTree(s, l, s1, flag, true, flag1, flag2, i, j, flag3, k, i1, s2, configstrings, flag4, primitiveholder, primitiveholder1, filteredlisty);
        if(j1 != 0)
            return j1;
        logMessage("Check in project completed", true);
        return j1;
    }

    /**
     * Undoes a check out through branchProjectTree, inserting true after flag and keeping i, j, k,
     * i1 in order.
     */
    public int undoCheckOut(String s, long l, String s1, boolean flag, int i, int j, int k, int i1, boolean flag1, int j1, 
            PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, FilteredListY filteredlisty)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder1.setStringValue("Completed");
        assert primitiveholder != null && primitiveholder1 != null && filteredlisty != null;
        filteredlisty.clear();
        logMessage("Undoing check out project...", true);
        int k1 = branchProjectTree(s, l, s1, flag, true, i, j, k, i1, flag1, j1, primitiveholder, primitiveholder1, filteredlisty);
        if(k1 != 0)
            return k1;
        logMessage("Undo check out project completed", true);
        return k1;
    }

    /**
     * Pins s at version l1 through fetchFileTimes; the two Calendars and two holders created here
     * receive outputs that are discarded.
     */
    public int pinFile(String s, long l, long l1, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder2.setStringValue("Completed");
        assert primitiveholder1 != null && primitiveholder2 != null;
        logMessage((new StringBuffer("Pinning ")).append(s).append("...").toString(), true);
        int i = super.fetchFileTimes(s, l, true, l1, primitiveholder, Calendar.getInstance(), Calendar.getInstance(), new PrimitiveHolder(), new PrimitiveHolder(), primitiveholder1, primitiveholder2);
        logMessage(primitiveholder2.getStringValue(), i == 0);
        return i;
    }

    /**
     * Unpins s through queryFileTimes, passing primitiveholder as the fifth argument and
     * discarding every output written into the fresh holders, Calendars and StringList.
     */
    public int unpinFile(String s, long l, PrimitiveHolder primitiveholder, PrimitiveHolder primitiveholder1, PrimitiveHolder primitiveholder2)
    {
        super.beginOperation();
        super.resetOperationState();
        primitiveholder2.setStringValue("Completed");
        assert primitiveholder1 != null && primitiveholder2 != null;
        logMessage((new StringBuffer("Unpinning ")).append(s).append("...").toString(), true);
        int i = super.queryFileTimes(s, l, true, new PrimitiveHolder(), primitiveholder, Calendar.getInstance(), Calendar.getInstance(), new PrimitiveHolder(), new PrimitiveHolder(), new PrimitiveHolder(), new StringList(), primitiveholder1, primitiveholder2);
        logMessage(primitiveholder2.getStringValue(), i == 0);
        return i;
    }
}
