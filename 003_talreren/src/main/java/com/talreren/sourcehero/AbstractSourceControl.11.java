package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.security.MD5Digest;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.UploadTask;
import com.talreren.sourcehero.common.UploadTaskList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.define.ProductInfo;
import java.io.IOException;

public abstract class AbstractSourceControl extends com.talreren.sourcehero.lowlevel.SocketClient
{

    private static final String VSS_VERSION_FILE = "vssver.scc";
    private static final int MAX_PATH = 260;
    private String currentHost;
    private String currentKey;
    /**
     * errorCount and itemCount are the start and end of the progress range used by setRetryLimit.
     */
    private int itemCount;
    private int errorCount;
    private int progressPosition;
    private StringList detailFields = new StringList();
    private StringList attributeValues = new StringList();
    /**
     * This field starts null. updateCache, removeFromCache and addToCache all dereference it.
     */
    private DirectoryCache cache = null;
    private LabelOperations labelOperations;

    private static final int ERR_30007 = 30007;
    private static final int ERR_30010 = 30010;
    private static final int ERR_30013 = 30013;
    private static final int ERR_30016 = 30016;
    private static final int ERR_30017 = 30017;
    private static final int ERR_30020 = 30020;
    private static final int ERR_30018 = 30018;

    // Merges two versions of an item into the local file with the configured merge tool.
    private int mergeFile(String itemName, long revId1,
                              String path1, String path2,
                              long revId2, String tempPath1,
                              long revId3, long parentId,
                              boolean overwrite, boolean showBefore,
                              int direction1, int direction2,
                              ValueHolder sizeHolder, ValueHolder progressHolder)
    {
        // Fetches two revisions into temporary files, merges them into path1 with a three-way
        // merge, and checks path1 out only if the merge changed its content. It returns 0 on
        // success. Otherwise it returns a fetch or checkout code, the first non-zero entry status,
        // or 30008 when an entry is binary or the merge tool fails.
        assert progressHolder != null || sizeHolder != null;
        showMessage("Merging branches...", true);

        FileEntryList entries = new FileEntryList();

        FileEntry entry1 = new FileEntry();
        entry1.name = itemName;
        entry1.remoteDate = revId1;
        entry1.user = path1;
        entry1.checkinDate = 0;
        entries.add(entry1);

        FileEntry entry2 = new FileEntry();
        ValueHolder tempFile1 = new ValueHolder();
        int result = createTempItem(path2, 0, 0, tempFile1, progressHolder);
        if (result != 0)
        {
            showMessage(progressHolder.getStringValue(), false);
            return result;
        }
        entry2.name = path2;
        entry2.remoteDate = revId2;
        // The user field holds the file each entry is tied to. For entry1 that is the working
        // path; for entry2 and entry3 it is the temporary copy the fetched revision goes to.
        entry2.user = tempFile1.getStringValue();
        entry2.checkinDate = 0;
        entries.add(entry2);

        FileEntry entry3 = new FileEntry();
        ValueHolder tempFile2 = new ValueHolder();
        // parentId is narrowed to int here. Values outside the int range wrap around. The 1 gives
        // this temporary copy a different slot from the copy made with 0 above.
        result = createTempItem(tempPath1, (int)parentId, 1, tempFile2, progressHolder);
        if (result != 0)
        {
            showMessage(progressHolder.getStringValue(), false);
            return result;
        }
        entry3.name = tempPath1;
        entry3.remoteDate = revId3;
        entry3.user = tempFile2.getStringValue();
        entry3.checkinDate = parentId;
        entries.add(entry3);

        result = runOperation(entries, overwrite, true, true, showBefore, 1, direction1, 2, direction2, sizeHolder, progressHolder);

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
        oldHash = digestCalculator.digestFile(path1);

        // The merge tool writes its result into path1, so the read-only flag is cleared first.
        // Without this the tool could not save the result.
        applyReadOnly(path1, false);

        String leftFile = tempFile2.getStringValue();
        String rightFile = tempFile1.getStringValue();
        String baseName = path2;
        String leftLabel = itemName;

        Option option = new Option();
        String exe = option.getDiffMergeTool();

        // path1 is passed both as the local side and as the output, so the merged result replaces
        // the working file. The left side is the copy fetched from tempPath1 and the right side is
        // the copy fetched from path2.
        if (!runThreeWayMerge(exe, leftFile, rightFile, path1, path1, baseName, leftLabel, progressHolder))
        {
            deleteFile(tempFile1.getStringValue());
            deleteFile(tempFile2.getStringValue());
            showMessage(progressHolder.getStringValue(), false);
            return 30008;
        }

        newHash = digestCalculator.digestFile(path1);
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
            result = checkOutFiles(fileEntries, overwrite, true, option.isKeepCheckOut(), empty, true, 1, direction1, 3, direction2, sizeHolder, progressHolder);

            if (result != 0)
                return result;

            // sets the read only property of the merged file
            applyReadOnly(path1, false);
        }
        else
        {
            applyReadOnly(path1, true);
        }
        showMessage("Completed", true);
        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: getDescription
    ** -------------------------------------------------------------------------
    ** Returns the description from the base client.
    ** -------------------------------------------------------------------------
    */
    public String getDescription()
    {
        return super.getDescription();
    }


    /* -------------------------------------------------------------------------
    ** Function: reportStatus
    ** -------------------------------------------------------------------------
    ** Passes a status message to the base client.
    ** -------------------------------------------------------------------------
    */
    public void reportStatus(String statusMessage)
    {
        super.reportStatus(statusMessage);
    }


    /* -------------------------------------------------------------------------
    ** Function: diffWithOptions
    ** -------------------------------------------------------------------------
    ** Shows the differences for a single file or for a directory pair.
    ** -------------------------------------------------------------------------
    */
    public int diffWithOptions(String itemName,
                               String pairs,
                               boolean singleFile,
                               ValueHolder progressHolder)
    {
        // Every public server operation here calls ping and then disconnect on the base client
        // before doing its own work.
        super.ping();
        super.disconnect();

        // Despite its name, writeProtocolHeader only checks for the diff tool. It runs before any
        // temporary file is created or any revision is fetched, so a missing tool fails without
        // side effects.
        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (singleFile)
        {
            result = showFileDiff(itemName, pairs, progressHolder);
        }
        else
        {
            result = showDirectoryDiff(itemName, pairs, progressHolder);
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
    public int diffRevisions(String itemPath,
                             String itemName,
                             long sessionId1,
                             long sessionId2,
                             boolean updateTimestamp,
                             boolean recursive,
                             boolean forceUpdate,
                             int compareMode,
                             int direction,
                             int version,
                             ValueHolder validationHolder,
                             ValueHolder metadataHolder,
                             ValueHolder progressHolder,
                             ValueHolder sizeHolder)
    {
        super.ping();
        super.disconnect();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (recursive)
        {
            result = diffWithVersionAndReport(itemPath, itemName, sessionId1, sessionId2,
                                              updateTimestamp, compareMode, version, direction,
                                              validationHolder, metadataHolder, progressHolder, sizeHolder);
        }
        else
        {
            result = diffFileAgainstVersion(itemPath, itemName, sessionId1, sessionId2, updateTimestamp,
                                            compareMode, version, forceUpdate, progressHolder, sizeHolder);
        }

        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: showDiffLocal
    ** -------------------------------------------------------------------------
    ** Show difference between a version of a file and the local file.
    ** -------------------------------------------------------------------------
    */
    public int showDiffLocal(String itemName, long sessionId1, long sessionId2,
                             String localPath, int compareMode, int direction,
                             boolean singleFile, ValueHolder validationHolder,
                             ValueHolder metadataHolder)
    {
        super.ping();
        super.disconnect();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDifference(itemName, sessionId1, sessionId2, localPath, compareMode, direction,
                                        singleFile, validationHolder, metadataHolder);
    }

    /**
     * showDiffLocal passes compareMode as direction1, direction as direction2 and singleFile as
     * recursive.
     */
    private int showDifference(String itemName, long sessionId1, long parentId,
                               String localPath, int direction1, int direction2,
                               boolean recursive, ValueHolder validationHolder,
                               ValueHolder metadataHolder)
    {
        assert validationHolder != null && metadataHolder != null;

        showMessage("Show difference...", true);

        if (!checkDirectoryExists(itemName, metadataHolder))
        {
            showMessage(metadataHolder.getStringValue(), false);
            return 30004;
        }

        // create a temporary file name for revision file
        ValueHolder localHolder = new ValueHolder();
        // The revision is fetched into a temporary item, so the local file at localPath is never
        // overwritten.
        int result = createTempItem(localPath, 0, 0, localHolder, metadataHolder);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        result = fetchProjectById(sessionId1, parentId, localPath, localHolder.getStringValue(), recursive, true, 1, direction1, 2, direction2, validationHolder, metadataHolder, entries);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder.getStringValue(), itemName, localPath, itemName, true);

        // The temporary copy is removed as soon as launchDiffTool returns.
        deleteRecursively(localHolder.getStringValue());
        metadataHolder.setStringValue("Completed");
        showMessage("Completed", true);
        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: diffRemoteRevisions
    ** -------------------------------------------------------------------------
    ** Shows a difference between two specified entries.
    ** -------------------------------------------------------------------------
    */
    public int diffRemoteRevisions(String itemName1,
                                   long sessionId1,
                                   long sessionId2,
                                   String itemPath2,
                                   long sessionId3,
                                   long sessionId4,
                                   boolean updateTimestamp,
                                   boolean recursive,
                                   boolean forceUpdate,
                                   int compareMode,
                                   int direction,
                                   ValueHolder validationHolder,
                                   ValueHolder metadataHolder,
                                   ValueHolder progressHolder,
                                   ValueHolder sizeHolder)
    {
        super.ping();
        super.disconnect();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        int i = 0;

        if (recursive)
        {
            result = diffTwoItemsByVersion(itemName1, sessionId1, sessionId2,
                                            itemPath2, sessionId3, sessionId4,
                                            updateTimestamp, compareMode, direction,
                                            validationHolder, metadataHolder, progressHolder, sizeHolder);
        }
        else
        {
            result = diffTwoVersionedItems(itemName1, sessionId1, sessionId2,
                                          itemPath2, sessionId3, sessionId4,
                                          updateTimestamp, compareMode, direction,
                                          forceUpdate, progressHolder, sizeHolder);
        }

        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: showDiffPairs
    ** -------------------------------------------------------------------------
    ** Show difference between specified version and specified version.
    ** -------------------------------------------------------------------------
    */
    public int showDiffPairs(long sessionId1, long parentId,
                             String itemName, long sessionId2,
                             long parentId2, String localPath,
                             int compareMode, int direction,
                             boolean singleFile, ValueHolder validationHolder,
                             ValueHolder metadataHolder)
    {
        super.ping();
        super.disconnect();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDiffPair(sessionId1, parentId, itemName, sessionId2, parentId2,
                                 localPath, compareMode, direction, singleFile, validationHolder, metadataHolder);
    }

    private int showDiffPair(long sessionId1, long parentId, String itemName,
                               long sessionId2, long parentId2, String localPath,
                               int direction1, int direction2, boolean recursive,
                               ValueHolder validationHolder, ValueHolder metadataHolder)
    {
        assert validationHolder != null && metadataHolder != null;

        showMessage("Show difference...", true);

        ValueHolder localHolder1 = new ValueHolder();
        // The first copy uses 0 and the second copy below uses 1, the same pairing that mergeFile
        // uses for its two temporary files.
        int result = createTempItem(itemName, (int)parentId, 0, localHolder1, metadataHolder);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        result = fetchProjectById(sessionId1, parentId, itemName, localHolder1.getStringValue(), recursive, true, 1, direction1, 2, direction2, validationHolder, metadataHolder, entries);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        ValueHolder localHolder2 = new ValueHolder();
        result = createTempItem(localPath, (int)parentId2, 1, localHolder2, metadataHolder);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        // The list is reused, so it is cleared first. That way the second fetch's entries stand
        // alone.
        entries.clear();
        result = fetchProjectById(sessionId2, parentId2, localPath, localHolder2.getStringValue(), recursive, true, 1, direction1, 2, direction2, validationHolder, metadataHolder, entries);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder1.getStringValue(), localHolder2.getStringValue(), itemName, localPath, true);

        deleteRecursively(localHolder1.getStringValue());
        deleteRecursively(localHolder2.getStringValue());
        metadataHolder.setStringValue("Completed");
        showMessage("Completed", true);

        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: diffMixed
    ** -------------------------------------------------------------------------
    ** Shows a difference between two different entries.
    ** -------------------------------------------------------------------------
    */
    public int diffMixed(String itemPath1,
                         long sessionId1,
                         long sessionId2,
                         boolean recursive1,
                         String itemPath2,
                         long sessionId3,
                         long sessionId4,
                         int compareMode,
                         int direction,
                         boolean recursive2,
                         ValueHolder validationHolder,
                         ValueHolder metadataHolder)
    {
        super.ping();
        super.disconnect();

        int result = writeProtocolHeader();
        if (result != 0)
            return result;

        return showDiffMixed(itemPath1, sessionId1, sessionId2, recursive1,
                                   itemPath2, sessionId3, sessionId4, compareMode, direction,
                                   recursive2, validationHolder, metadataHolder);
    }

    private int showDiffMixed(String itemPath, long sessionId1, long parentId1,
                               boolean recursive1, String itemPath2, long sessionId2,
                               long parentId2, int direction1, int direction2,
                               boolean recursive2, ValueHolder validationHolder,
                               ValueHolder metadataHolder)
    {
        assert validationHolder != null && metadataHolder != null;

        showMessage("Show difference...", true);

        ValueHolder localHolder1 = new ValueHolder();
        int result = createTempItem(itemPath, (int)parentId1, 0, localHolder1, metadataHolder);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        TaskInfoList entries = new TaskInfoList();
        entries.clear();

        result = fetchProjectTree(itemPath, sessionId1, recursive1, localHolder1.getStringValue(), parentId1, recursive2, true, 1, direction1, 2, direction2, validationHolder, metadataHolder, entries);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        ValueHolder localHolder2 = new ValueHolder();
        result = createTempItem(itemPath2, (int)parentId2, 1, localHolder2, metadataHolder);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        // The list is not cleared here, so entries from the first fetch remain in it alongside the
        // second.
        result = fetchProjectById(sessionId2, parentId2, itemPath2, localHolder2.getStringValue(), recursive2, true, 1, direction1, 2, direction2, validationHolder, metadataHolder, entries);
        if (result != 0)
        {
            showMessage(metadataHolder.getStringValue(), false);
            return result;
        }

        launchDiffTool(localHolder1.getStringValue(), localHolder2.getStringValue(), itemPath, itemPath2, true);

        deleteRecursively(localHolder1.getStringValue());
        deleteRecursively(localHolder2.getStringValue());
        metadataHolder.setStringValue("Completed");
        showMessage("Completed", true);

        return 0;
    }

    /* -------------------------------------------------------------------------
    ** Function: getCheckoutStatus
    ** -------------------------------------------------------------------------
    ** Gets the checkout status of an entry.
    ** -------------------------------------------------------------------------
    */
    public int getCheckoutStatus(String itemPath, long sessionId,
                                 boolean recursive,
                                 ToneList attributeList,
                                 ValueHolder attachmentHolder,
                                 ValueHolder metadataHolder)
    {
        super.ping();
        super.disconnect();

        assert attachmentHolder != null && metadataHolder != null;

        showMessage("Getting file checkout status...", true);
        int result = super.listFiles2(itemPath, sessionId, recursive, attributeList, attachmentHolder, metadataHolder);
        // The message is shown as a success only when the listing returned 0.
        showMessage(metadataHolder.getStringValue(), (result == 0));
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
        cache.setExtraInfo(directory, directoryStatus);
        cache.save(progressHolder);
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

        cache.setDirectoryFlag(path);
        cache.save(progressHolder);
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

        cache.clearDirectoryFlag(path);
        cache.save(progressHolder);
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
    public int getSubItems(String path, long sessionId, boolean updateTimestamp, boolean filesIncluded,
                            boolean archived, boolean tagIncluded, SessionRecordList records,
                            ValueHolder sizeHolder, ValueHolder errorHolder,
                            ValueHolder attachmentHolder,
                            ValueHolder progressHolder)
    {
        super.ping();
        super.disconnect();

        assert attachmentHolder != null && attachmentHolder != null && records != null;

        showMessage("Getting sub items ... ", true);
        if (!updateTimestamp)
        {
            ValueHolder revisionHolder = new ValueHolder();
            int result = getItemInfo(path, revisionHolder, progressHolder);
            if (result != 0)
                return result;
            // The caller's sessionId is used only when updateTimestamp is true. Otherwise it is
            // replaced by the id looked up for path, and a lookup error is returned before any
            // listing.
            sessionId = revisionHolder.getLongValue();
            assert sessionId != 0;
        }

        int result = super.queryFileList(path, sessionId, filesIncluded, archived, tagIncluded, records,
                                                sizeHolder, errorHolder, attachmentHolder, progressHolder);
        showMessage(progressHolder.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: getSubItemsByRevision
    ** -------------------------------------------------------------------------
    ** Retrieves the information of revision for the specified directory.
    ** -------------------------------------------------------------------------
    */
    public int getSubItemsByRevision(String itemPath, long sessionId, boolean recursive,
                                     long parentId, boolean filesIncluded, boolean tagIncluded,
                                     boolean archived, SessionRecordList records,
                                     ValueHolder itemHolder,
                                     ValueHolder sizeHolder,
                                     ValueHolder attachmentHolder)
    {
        super.ping();
        super.disconnect();

        assert sizeHolder != null && sizeHolder != null && records != null;

        showMessage("Getting sub items ...: ", true);
        new ValueHolder();
        int result = super.queryFileListByTime(itemPath, sessionId, recursive, parentId, filesIncluded, tagIncluded, archived, records, itemHolder, sizeHolder, attachmentHolder);
        // The final message is read from attachmentHolder.
        showMessage(attachmentHolder.getStringValue(), (result == 0));
        return result;
    }

    /* -------------------------------------------------------------------------
    ** Function: getLastVersionNumber
    ** -------------------------------------------------------------------------
    ** Retrieves the last version number of the specified items.
    ** -------------------------------------------------------------------------
    */
    public int getLastVersionNumber(CapabilityList projects, ValueHolder itemHolder,
                                    ValueHolder validationHolder)
    {
        super.ping();
        super.disconnect();

        assert projects != null;
        assert itemHolder != null;
        assert validationHolder != null;

        showMessage("Getting items last version number ...", true);
        int result = super.sendBatchUpdate(projects, itemHolder, validationHolder);

        showMessage(validationHolder.getStringValue(), (result == 0));
        return result;
    }

    private int getItemId(String itemPath, boolean getType, ValueHolder idHolder, ValueHolder tipHolder)
    {
        UploadTask newEntry;
        newEntry = new UploadTask();
        newEntry.name = itemPath;
        newEntry.enabled = getType;

        UploadTaskList uploadParams = new UploadTaskList();
        uploadParams.add(newEntry);

        int result = getItemsIds(uploadParams, new ValueHolder(), tipHolder);

        if (result != 0)
            return result;

        // copy the id and the status out of the queried entry
        idHolder.setStringValue(newEntry.size);
        tipHolder.setStringValue(newEntry.status);
        return newEntry.progress;
    }

    private int getItemInfo(String itemPath, ValueHolder idHolder, ValueHolder tipHolder)
    {
        return getItemId(itemPath, false, idHolder, tipHolder);
    }

    private int getItemsIds(UploadTaskList uploadQueue, ValueHolder progressHolder, ValueHolder statusHolder)
    {
        int result = super.uploadItems(uploadQueue, progressHolder, statusHolder);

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
                                  ValueHolder progressHolder,
                                  ValueHolder statusHolder)
    {
        super.ping();
        super.disconnect();
        return getItemsIds(uploadQueue, progressHolder, statusHolder);
    }

    /* -------------------------------------------------------------------------
    ** Function: getRepositories
    ** -------------------------------------------------------------------------
    ** Retrieves information about available repositories.
    ** -------------------------------------------------------------------------
    */
    public int getRepositories(ConfigItemList repositories, ValueHolder sizeHolder,
                               ValueHolder progressHolder)
    {
        super.ping();
        super.disconnect();

        disconnect();

        assert repositories != null && sizeHolder != null && progressHolder != null;

        showMessage("Getting repositories...", true);
        int result = super.fetchItemDetails(repositories, sizeHolder, progressHolder);
        showMessage(progressHolder.getStringValue(), (result == 0));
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
        // Unlike the other operations, connecting calls disconnect without ping before opening the
        // new connection.
        super.disconnect();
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
        super.disconnect();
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
    public int getLoginInfo(NoteItemList userInfoList,
                            ValueHolder itemsTotal,
                            ValueHolder status)
    {
        super.ping();
        super.disconnect();
        showMessage("Getting login info...", true);
        int retValue = super.fetchJobList(userInfoList, itemsTotal, status);
        showMessage(status.getStringValue(), (retValue == 0));
        return retValue;
    }

    /* -------------------------------------------------------------------------
    ** Function: selectRepository
    ** -------------------------------------------------------------------------
    ** Selects a repository on the connected host.
    ** -------------------------------------------------------------------------
    */
    public int selectRepository(String repositoryName, ValueHolder property,
                                ValueHolder string)
    {
        super.ping();
        super.disconnect();
        showMessage("Selecting repository...", true);
        detailFields.clear();
        attributeValues.clear();
        // The same lists are reused for the repository selection and are cleared again first.
        int result = super.sendCommand(repositoryName, true, detailFields, attributeValues, property, string);
        showMessage(string.getStringValue(), (result == 0));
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
        super.setReadWriteMode(true, lock);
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
        super.setDefaultAccess(accessType);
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


}
