/*
 * Undoes the check outs of a list of file entries and reports progress in three phases: an
 * optional status check, a detail fetch for each entry, and getting the files again. Entries that
 * already carry an error, or that have an empty comment, are logged or marked and left out. The
 * others are sorted by name and checked against their local files, and for changed files an answer
 * held in a shared holder decides whether to skip, proceed or cancel. Details are then fetched for
 * the entries that remain, and the local file is deleted or queued to be got again depending on
 * the mode. Two index maps carry positions in the processed and re-get lists back to positions in
 * the caller's list, and these are handed to remapItems.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringConstraint;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.EntryInfo;
import com.talreren.sourcehero.common.operate.EntryInfoList;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Extends SHLowLevelInner, whose fetchItemDetails supplies the server-side details used to update
 * each entry.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {
    // -------------------------------------------------------------
    // Data Types
    // -------------------------------------------------------------

    // state of one file while it is being processed
    private class FileEntry {
        /**
         * Per-file fields start empty or zero; createdDate and modifiedDate stay null unless set
         * elsewhere, and digest is always a zeroed 16-byte array.
         */
        String name;
        String localPath;
        long size;
        long version;
        long localRevision;
        long modifiedTime;
        // info from fetchItemDetails()
        int flags;
        String comment;
        Calendar createdDate, modifiedDate;
        boolean changed;
        byte[] digest = new byte[16];
        int errorCode;
        String errorMessage;

        FileEntry() {
            name = "";
            localPath = "";
            size = 0;
            version = 0;
            errorCode = 0;
            errorMessage = "";
            comment = "";
        }
    }

    private class FileEntryList extends ArrayList implements Comparator {
        // Comparator methods. Sort by name alphabetically
        public int compare(Object a, Object b) {
            // A null entry sorts before any entry, and a null second argument sorts after. Names
            // compare ignoring case, so "b.txt" and "B.TXT" compare equal.
            if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            } else {
                return ((FileEntry) a).name.compareToIgnoreCase(((FileEntry) b).name);
            }
        }

        @Override
        public void add(int index, Object element) {
            // Elements that are not FileEntry objects are dropped silently: this add returns
            // nothing, the boolean add returns false, and set returns null without replacing
            // anything.
            if (!(element instanceof FileEntry)) {
                return;
            }
            super.add(index, element);
        }

        @Override
        public boolean add(Object element) {
            if (!(element instanceof FileEntry)) {
                return false;
            }
            return super.add((FileEntry) element);
        }

        @Override
        public Object set(int index, Object element) {
            if (!(element instanceof FileEntry)) {
                return null;
            }
            return (FileEntry) super.set(index, element);
        }

        FileEntryList() {
        }
    }

    // maps an index in one list to an index in another list
    private class IndexMap extends HashMap {
        IndexMap() {
        }

        /**
         * Keys and values are Integer list positions; getIndex returns null for a key that was
         * never put.
         */
        void removeIndex(Integer index) {
            super.remove(index);
        }

        Integer getIndex(Integer index) {
            return (Integer) super.get(index);
        }

        public void putIndex(Integer index, Integer mappedIndex) {
            super.put(index, mappedIndex);
        }
    }

    // -------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------
    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    private static final int MAX_PATH_LENGTH = 260;
    /**
     * A maxFileCount of zero means no limit on how many files can be undone in one call.
     */
    private ConnectionSettings limits = new ConnectionSettings();

    private static final int ERROR_CODE_30046 = 30046;

    /**
     * Undoes the check outs of the given files.
     *
     * @param  files  the files whose check outs are undone.
     * @param  verify  whether the file status is checked first.
     * @param  mode  0: leave the local files, 1: get the files again, 2: delete the local files.
     * @param  holderIndex  the initial answer to the "has changed" question.
     * @param  cancelFlag  set when the operation was canceled.
     * @param  statusHolder  receives the status message.
     * @return  0 on success, else an error code.
     */
    private int undoCheckOuts(FileEntryList files, boolean verify, int mode,
                              int holderIndex, int cacheMode, int options,
                              boolean keepLocal, int revision,
                              PrimitiveHolder cancelFlag,
                              PrimitiveHolder statusHolder) {
        // An empty list returns success with status "Completed" before any sorting or progress
        // calls are made.
        assert files != null && cancelFlag != null && statusHolder != null;
        FileEntry fileEntry;
        boolean processFile;

        if (0 == files.size()) {
            statusHolder.setStringValue("Completed");
            return 0;
        }
        if ((0 != limits.maxFileCount) && (files.size() > limits.maxFileCount)) {
            statusHolder.setStringValue("The total number of files to undo checkouts "
                            + "exceeds the maximum allowed number."
            );
            logMessage(statusHolder.getStringValue(), false);
            return 30037;
        }

        // sort files by name
        Collections.sort(files, files);

        // The whole operation spans 0 to 100, and each phase then narrows the range: 0 to 20 for
        // the status check, 20 to 50 for the detail fetch, and 50 to 100 for getting files again.
        setProgressRange(0, 100);       // Progress is 0-100

        // 0 - 20: making sure there aren't any unchecked out files
        setProgressRange(0, 20);
        if (verify) {
            // A nonzero status result ends the call at once, without fetching any details.
            int result = getFileStatus(files, options);
            if (result != 0) {
                return result;
            }
        }
        onProgress(20);

        // 20 - 50: getting info from SourceSafe (for local changes)
        setProgressRange(20, 50);

        EntryInfoList itemList = new EntryInfoList();
        // file entries whose details are fetched
        FileEntryList processedFiles = new FileEntryList();
        // remap indices from processed files to files
        IndexMap remapIndicesFromFiles = new IndexMap();
        // processedIndex counts only entries that reach the fetch list. It is the key for
        // remapIndicesFromFiles and stays aligned with itemList, processedFiles and UndoCheckouts.
        int processedIndex = 0;

        int i, n;
        PrimitiveHolder intHolder = new PrimitiveHolder();
        // The answer holder starts at the caller's value. A 1 makes onDirectoryResult be asked for
        // each changed file, while 2 or 3 answer every changed file the same way from the start.
        intHolder.setIntValue(holderIndex);
        BooleanList UndoCheckouts = new BooleanList();
        for (i = 0, n = files.size(); i < n; i++) {
            fileEntry = (FileEntry) files.get(i);
            if (fileEntry.errorCode != 0) {
                logMessage("Undoing check out "
                                + fileEntry.name
                                + " ...: "
                                + fileEntry.errorMessage,
                        false
                );
                continue;
            }
            // An empty comment is taken to mean the file is not checked out. The entry gets error
            // 30019 and is left out of the fetch.
            if (0 == fileEntry.comment.compareTo("")) {
                fileEntry.errorCode = 30019;
                fileEntry.errorMessage
                        = fileEntry.name + " is not checked out";
                files.set(i, fileEntry);
                continue;
            }
            // Mode 0 still fetches details and logs the result but never touches the local file.
            // When the local file is missing, mode 1 processes it so it is got again, while mode 2
            // has nothing to delete.
            if (mode == 0) {
                processFile = false;
            } else {
                String localPath = fileEntry.localPath;
                if (!checkLocalFileExists(localPath, statusHolder)) {
                    processFile = (mode == 1);
                } else {
                    boolean changed = !matchesFileState(
                            localPath, cacheMode,
                            fileEntry.digest, fileEntry.createdDate,
                            fileEntry.modifiedDate, revision, true
                    );
                    if (!changed) {
                        if (mode == 1) {
                            // An unchanged file in mode 1 is not got again; only setFileReadOnly
                            // is called on it with keepLocal. In mode 2 an unchanged file is
                            // deleted.
                            setFileReadOnly(localPath, keepLocal);
                        }
                        processFile = (mode == 2);
                    } else {
                        PrimitiveHolder applyToAll
                                = new PrimitiveHolder();
                        // applyToAll starts true, so an answer of 2 or 3 is reused for later
                        // changed files unless the prompt clears it. When it is cleared, the
                        // holder goes back to holderIndex, so with an initial 1 the next changed
                        // file is asked again.
                        applyToAll.setBooleanValue(true);
                        if (intHolder.getIntValue() == 1) {
                            onDirectoryResult(
                                    intHolder, applyToAll,
                                    fileEntry.name
                                            + " has changed.\r\n"
                                            + "Undo check out and lose changes?"
                            );
                        }
                        // Answer 0 cancels the whole call with 30016, answer 3 skips the file
                        // without adding it to any list, and any value other than 0, 2 or 3 ends
                        // the call with 1.
                        if (intHolder.getIntValue() == 0) {
                            logMessage("Canceled", false);
                            return 30016;
                        } else if (intHolder.getIntValue() == 3) {
                            if (!applyToAll.getBooleanValue()) {
                                intHolder.setIntValue(holderIndex);
                            }
                            continue;	// skip file
                        } else if (intHolder.getIntValue() == 2) {
                            processFile = true;
                            if (!applyToAll.getBooleanValue()) {
                                intHolder.setIntValue(holderIndex);
                            }
                        } else {
                            statusHolder.setStringValue("Canceled");
                            assert false;
                            return 1;
                        }
                    }
                }
            }

            UndoCheckouts.add(processFile);

            EntryInfo theInfo = new EntryInfo();
            theInfo.name = fileEntry.name;
            theInfo.size = fileEntry.size;
            // changed is set from the size alone: a size of 0 means not changed.
            theInfo.changed = (theInfo.size != 0);

            itemList.add(theInfo);       // Add item to list

            processedFiles.add(fileEntry);

            // remember the index of this entry in files
            remapIndicesFromFiles.putIndex(new Integer(processedIndex), new Integer(i));
            ++processedIndex;
        }

        StringConstraint itemConstraint = new StringConstraint();
        // files to get again, and a remap of their indices to files
        FileEntryList filesToGet = new FileEntryList();
        IndexMap remapIndicesToFiles = new IndexMap();
        int filesToGetIndex = 0;

        if (itemList.size() > 0) {
            // fetch item details
            int result = super.fetchItemDetails(
                    itemList, new PrimitiveHolder(),
                    itemConstraint,
                    cancelFlag, statusHolder
            );
            // A failed fetch returns its own code. A cancel raised during the fetch returns 30016,
            // the same code as a user cancel.
            if (result != 0) {
                logMessage(statusHolder.getStringValue(), false);
                return result;
            } else if (cancelFlag.getBooleanValue()) {
                logMessage(statusHolder.getStringValue(), false);
                return 30016;
            }

            for (i = 0; i < itemList.size(); i++) {
                // Position i is the same in itemList, processedFiles and UndoCheckouts, because
                // all three were appended together in the first loop.
                FileEntry theFileEntry = (FileEntry) processedFiles.get(i);
                EntryInfo theInfo = (EntryInfo) itemList.get(i);
                String localPath = theFileEntry.localPath;
                theFileEntry.errorCode = theInfo.errorCode;
                theFileEntry.errorMessage = theInfo.errorMessage;
                theFileEntry.comment = theInfo.comment;
                theFileEntry.flags = theInfo.flags;
                theFileEntry.createdDate = theInfo.createdDate;
                theFileEntry.modifiedDate = theInfo.modifiedDate;
                theFileEntry.modifiedTime = theInfo.modifiedTime;
                theFileEntry.version = theInfo.version;

                if (theInfo.errorCode == 0) {
                    // Only entries with no fetch error that were marked for processing are acted
                    // on; the rest are just updated and logged.
                    if ((Boolean) UndoCheckouts.get(i)) {
                        // Undo Checkout
                        if (mode == 2) {
                            // delete the user's local file
                            deleteFile(theFileEntry.localPath);
                        } else if (mode != 0) {
                            // Any mode other than 0, 1 or 2 ends the call with 1.
                            if (mode != 1) {
                                // should not get here
                                assert false;
                                return 1;
                            }
                            // the file is got again below
                            filesToGet.add(theFileEntry);
                            // Position i in the processed list is translated to its position in
                            // files, then stored against the entry's position in filesToGet. For
                            // example, if files[4] was the third processed entry and the first to
                            // be got again, then remapIndicesFromFiles maps 2 to 4 and
                            // remapIndicesToFiles maps 0 to 4.
                            int fileIndex = remapIndicesFromFiles.getIndex(new Integer(i));
                            remapIndicesToFiles.putIndex(new Integer(filesToGetIndex), new Integer(fileIndex));
                            filesToGetIndex++;
                        }
                    }
                }

                processedFiles.set(i, theFileEntry);

                StringBuffer processingCommandSB = new StringBuffer("Undoing check out ")
                        .append(theFileEntry.name)
                        .append(" ...: ")
                        .append(theFileEntry.errorMessage);
                String processingCommand = processingCommandSB.toString();
                // The second argument is true only when the entry finished without an error code.
                logMessage(processingCommand, (theFileEntry.errorCode == 0));
            }
        }
        // now remap the indices so as to be that of the original file list
        remapItems(processedFiles, files, remapIndicesFromFiles);

        // 50 - 100: get the files again
        onProgress(50);
        setProgressRange(50, 100);

        int result;
        if (filesToGet.size() > 0) {
            // re-get the files
            result = getFiles(
                    filesToGet, true, false, !keepLocal,
                    cacheMode, options, 2, revision, new GetFilesContext(), cancelFlag, statusHolder, 50, 100
            );
            if (result != 0) {
                return result;
            }
        }

        // remap the indices so as to be that of the original file list
        remapItems(filesToGet, files, remapIndicesToFiles);
        onProgress(100);

        return 0;
    }

}
