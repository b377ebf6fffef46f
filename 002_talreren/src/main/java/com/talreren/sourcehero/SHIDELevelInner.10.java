/*
 * Wraps the low-level layer's calls (file entry queries, record listing, attribute and catalog
 * updates) into higher-level operations: branching files or a project, moving files, walking a
 * project tree through a local directory cache, and recovering files. Each public operation calls
 * ensureReady, then beginOperation, then presets errorMessage to "Completed". A nonzero code from
 * the lower layer is logged and returned at once. On success, each per-item result the lower layer
 * wrote into its item list is copied into an OperationResult, added to the caller's output list
 * and logged. Private helpers build unique temp paths and substitute variables into
 * space-separated command masks.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.OperationResult;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.BranchItem;
import com.talreren.sourcehero.common.operate.BranchItemList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.MoveItem;
import com.talreren.sourcehero.common.operate.MoveItemList;
import com.talreren.sourcehero.common.operate.RecoveryItem;
import com.talreren.sourcehero.common.operate.RecoveryItemList;
import com.talreren.sourcehero.common.operate.ServerLimits;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public abstract class SHIDELevelInner extends SHLowLevelInner {

    /**
     * Only maxItems is read here; when it is zero, both branch size checks are skipped entirely.
     */
    private ServerLimits limits = new ServerLimits();

    private int progressEnd;

    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";

    private static final String SCC_FILE_NAME = "vssver.scc";

    private static final int CODE_30033 = 30033;

    private static final int ERROR_CODE_30037 = 30037;

    private static final int ERROR_CODE_30039 = 30039;

    // List that only accepts FileEntry items and orders them by name, ignoring case
    private class FileEntryList extends ArrayList implements Comparator {
        /**
         * A null argument sorts first, and names differing only in case compare equal, so "a.txt"
         * against "A.TXT" gives 0; any other non-null type throws ClassCastException on the cast.
         */
        public int compare(Object a, Object b) {
            if (a == null) return -1;
            if (b == null) return 1;
            return ((FileEntry)a).name.compareToIgnoreCase(((FileEntry)b).name);
        }
        /**
         * Values that are not FileEntry are dropped without any signal, so nothing else enters the
         * list through either add overload.
         */
        public void add(int index, Object o) {
            if (!(o instanceof FileEntry))
                return;
            super.add(index, o);
        }
        public boolean add(Object o) {
            if (!(o instanceof FileEntry))
                return false;
            return super.add(o);
        }
        /**
         * A rejected value returns null and leaves the slot unchanged, so callers cannot tell
         * rejection from a replaced null by the return value.
         */
        public Object set(int index, Object o) {
            if (!(o instanceof FileEntry))
                return null;
            return ((FileEntry)super.set(index, o));
        }

        FileEntryList() {}
    }

    /**
     * Files and versions are read by the same index, so versions must hold at least as many
     * elements as files. Returns 0 with one result per queried item in branchItems, 30040 when the
     * count exceeds a nonzero limit, or the lower layer's code.
     */
    public int branchFiles(StringList files,
            LongList versions, String pcp,
            com.talreren.sourcehero.common.PrimitiveHolder errorCode, com.talreren.sourcehero.common.PrimitiveHolder errorMessage,
            com.talreren.sourcehero.common.FilteredListY branchItems) {
        super.ensureReady();
        super.beginOperation();
        // Preset so a successful return carries "Completed" unless a later step replaces it.
        errorMessage.setStringValue("Completed");
        assert (errorCode != null) && (errorMessage != null) && (branchItems != null);
        // Cleared before the limit check, so an early 30040 return leaves the caller's list empty
        // rather than holding stale results.
        branchItems.clear();
        logMessage("Branching files...", true);
        // With maxItems 100, 101 files return 30040 before any query is made; 100 files pass.
        if (limits.maxItems != 0 && files.size() > limits.maxItems) {
            errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
            logMessage(errorMessage.getStringValue(), false);
            return 30040;
        }

        setProgressRange(0, 100);
        BranchItemList filesToBranch = new BranchItemList();
        for (int i = 0; i < files.size(); i++) {
            BranchItem entry = new BranchItem();
            entry.name = (String) files.get(i);
            // The version number is carried in the item's size field.
            entry.size = (Long) versions.get(i);
            entry.enabled = true;
            filesToBranch.add(entry);
        }

        setProgressRange(0, 100);
        // The lower layer fills status and message on each item in place; the loop below reads
        // them back from the same list.
        int errCode = super.queryFileEntries(filesToBranch, pcp, new StringList(), errorCode, errorMessage);
        if (errCode != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return errCode;
        }

        for (int i = 0; i < filesToBranch.size(); i++) {
            OperationResult brs = new OperationResult();
            BranchItem sfs = (BranchItem) filesToBranch.get(i);
            // Status becomes progress and message becomes state; the log line counts as success
            // only when status is 0.
            brs.progress = sfs.status;
            brs.state = sfs.message;
            branchItems.add(brs);
            logMessage(new StringBuffer("Branching ").append(sfs.name).append(" ... : ").append(sfs.message).toString(),
                    sfs.status == 0);
        }

        // Full progress is reported only after every result is copied, so failure paths return
        // without reaching 100.
        onProgress(100);
        logMessage("Completed", true);
        return 0;
    }

    /**
     * Branches a whole project path at a revision through fetchStringList, whose message is logged
     * and whose code is returned unchanged. When a limit is set, the project's records are listed
     * first and only non-directory records are counted, so 3 files and 2 folders count as 3
     * against maxItems.
     */
    public int branchProject(String pcp,
                             long revision,
                             boolean recursion,
                             boolean delProject,
                             String project,
                             com.talreren.sourcehero.common.PrimitiveHolder errorCode,
                             com.talreren.sourcehero.common.PrimitiveHolder errorMessage)
    {
        super.ensureReady();
        super.beginOperation();
        errorMessage.setStringValue("Completed");
        assert (errorCode != null) && (errorMessage != null);

        logMessage(new StringBuffer("Branching ").append(pcp).append("...").toString(), true);

        if (limits.maxItems != 0) {
            ActionList items = new ActionList();

            // delProject selects the three list flags: false passes (true, false, false) and true
            // passes (false, true, true). The folder and deleted holders are created only to
            // satisfy the call and are discarded.
            int errCode = super.listFileRecords(pcp, revision,
                    !delProject, delProject, delProject,
                    items,
                    new com.talreren.sourcehero.common.PrimitiveHolder(), // bFolder
                    new com.talreren.sourcehero.common.PrimitiveHolder(), // bDeleted
                    errorCode,
                    errorMessage);
            if (errCode != 0) {
                logMessage(errorMessage.getStringValue(),
                        false);
                return errCode;
            }

            int count = 0;
            for (int i = 0; i < items.size(); i++)
                if (!((FileRecord)items.get(i)).isDirectory) count++;
            if (count > limits.maxItems) {
                errorMessage.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
                logMessage(errorMessage.getStringValue(), false);
                return 30040;
            }
        }

        // Runs whether or not the limit check ran; the string list it fills is a fresh local one
        // that is never read afterwards.
        int errCode = super.fetchStringList(
                pcp, revision,
                recursion,
                delProject,
                project,
                new StringList(),
                errorCode,
                errorMessage);
        logMessage(
                errorMessage.getStringValue(),
                errCode == 0);
        return errCode;
    }

    /**
     * Moves the listed files into project through updateAttributes, pairing each path with its
     * version by index. Unlike branchFiles, it applies no item limit and sets no progress range.
     */
    public int moveFiles(StringList files,
                         LongList versions,
                         String pcp,
                         long revision,
                         String project,
                         com.talreren.sourcehero.common.PrimitiveHolder errorCode,
                         com.talreren.sourcehero.common.PrimitiveHolder errorMessage,
                         com.talreren.sourcehero.common.FilteredListY moveItems)
    {
        super.ensureReady();
        super.beginOperation();
        errorMessage.setStringValue("Completed");
        assert errorCode != null;
        assert errorMessage != null;
        assert moveItems != null;
        moveItems.clear();
        logMessage("Moving files...", true);
        MoveItemList items = new MoveItemList();
        for (int i = 0; i < files.size(); i++) {
            MoveItem item = new MoveItem();
            item.path = (String)files.get(i);
            item.revision = (Long)versions.get(i);
            item.flagged = true;
            items.add(item);
        }
        // Every item is flagged before this call, and the lower layer writes progress and state
        // back into each one.
        int errCode = super.updateAttributes(
                pcp,
                revision, // revision
                true,
                items,
                project,
                errorCode,
                errorMessage);
        if (errCode != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return errCode;
        }
        // A progress of 0 marks a successful move in the log, mirroring the status check used for
        // branching.
        for (int i = 0; i < items.size(); i++) {
            OperationResult moved = new OperationResult();
            MoveItem source = (MoveItem)items.get(i);
            moved.progress = source.progress;
            moved.state = source.state;
            moveItems.add(moved);
            logMessage(new StringBuffer("Moving ").append(source.path).
                    append(" ... : ").append(source.state).toString(),
                    source.progress == 0);
        }
        logMessage("Completed", true);
        return 0;
    }

    /**
     * Lists the records under pcp and mirrors them into a fresh DirectoryCache. It then gathers
     * the cached entries into a FileEntryList and runs undoCheckOuts on them. For subProjects the
     * results are extended by collectEntries; otherwise one summary entry for pcp itself is
     * appended.
     */
    private int branchProjectTree(
            String pcp,
            long revision,
            String project,
            boolean subProjects,
            boolean selectAll,
            int flags,
            int state,
            int tree,
            int allow,
            boolean writable,
            int mode,
            com.talreren.sourcehero.common.PrimitiveHolder errorCode,
            com.talreren.sourcehero.common.PrimitiveHolder errorMessage,
            com.talreren.sourcehero.common.FilteredListY result) {
        assert errorCode != null;
        assert errorMessage != null;
        assert result != null;
        setProgressRange(0, 100);
        ActionList items = new ActionList(); // FileRecord list
        com.talreren.sourcehero.common.PrimitiveHolder temp1 =
                new com.talreren.sourcehero.common.PrimitiveHolder(); // folder
        com.talreren.sourcehero.common.PrimitiveHolder particular =
                new com.talreren.sourcehero.common.PrimitiveHolder(); // deleted
        int errCode = super.listFileRecords(pcp, revision,
                !subProjects, subProjects, true,
                items, temp1, particular, errorCode, errorMessage);
        if (errCode != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return errCode;
        }
        // The path must report as a folder and as not deleted; anything else returns 30002 before
        // the cache is touched.
        if (!temp1.getBooleanValue() || particular.getBooleanValue()) {
            logMessage("Project not found", false);
            return 30002;
        }
        DirectoryCache cache = new DirectoryCache();
        // The cache is synced from pcp first, then updateFile merges the listed records into it,
        // and only then does collectCacheEntries read from it; reordering would collect from an
        // incomplete cache.
        syncDirectoryCache(pcp, cache);
        errCode = updateFile(items, pcp, !subProjects, cache, errorMessage);
        if (errCode != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return errCode;
        }
        FileEntryList entries = new FileEntryList();
        collectCacheEntries(pcp, project, subProjects, selectAll, false, false,
                cache, entries);
        // The undoCheckOuts code is held while results are still converted and appended, so the
        // caller gets per-item results even when the returned code is nonzero.
        errCode = undoCheckOuts(entries, false, flags, state, tree, allow,
                writable, mode, errorCode, errorMessage);
        toOperationList(entries, result);
        if (subProjects) {
            collectEntries(result, pcp, cache);
        } else {
            // The summary row is inactive with progress 0, and the revision is carried in
            // bytesSent.
            OperationResult op = new OperationResult();
            op.active = false;
            op.progress = 0;
            op.state = "Completed";
            op.bytesSent = revision;
            op.path = pcp;
            result.add(op);
        }
        return errCode;
    }

    /**
     * Follows the same list, sync, merge and collect sequence as branchProjectTree, but runs
     * checkInFiles with the baseline, comments and filter arguments on the collected entries. The
     * folder and not-deleted test is written as the if branch, and 30002 is returned in the else
     * branch.
     */
    private int branchFilteredProjectTree(String pcp,
            long version, String project, boolean folders,
            boolean recursive, boolean system, boolean extra, int keep, int depth, boolean change, int exclude,
            int state, String baseline, ConfigStrings comments,
            boolean readOnly, com.talreren.sourcehero.common.PrimitiveHolder errorCode,
            com.talreren.sourcehero.common.PrimitiveHolder errorMessage,
            com.talreren.sourcehero.common.FilteredListY tree) {
        assert (errorCode != null) && (errorMessage != null) && (tree != null);
        ActionList children = new ActionList(); // FileRecord list
        com.talreren.sourcehero.common.PrimitiveHolder alias = new com.talreren.sourcehero.common.PrimitiveHolder(); // folder
        com.talreren.sourcehero.common.PrimitiveHolder owner = new com.talreren.sourcehero.common.PrimitiveHolder(); // deleted
        int status = super.listFileRecords(pcp, version, !folders, folders, true, children, alias, owner, errorCode,
                errorMessage);
        if (status != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return status;
        }
        if (alias.getBooleanValue() && !owner.getBooleanValue()) {
            DirectoryCache cache = new DirectoryCache();
            syncDirectoryCache(pcp, cache);
            // The flag passed here is the negation of folders, as in the undo path, so
            // non-recursive runs merge differently from recursive ones.
            status = updateFile(children, pcp, !folders, cache, errorMessage);
            if (status != 0) {
                logMessage(errorMessage.getStringValue(), false);
                return status;
            }
            FileEntryList items = new FileEntryList();
            collectCacheEntries(pcp, project, folders, recursive, false, false, cache, items);
            // The check-in code is returned only after results for every collected entry are
            // written into tree.
            status = checkInFiles(items, false, baseline, system, extra, keep, depth, change, exclude, state, readOnly,
                    comments, errorCode, errorMessage);
            toOperationList(items, tree);
            if (folders) {
                collectEntries(tree, pcp, cache);
            } else {
                OperationResult op = new OperationResult();
                op.active = false;
                op.progress = 0;
                op.state = "Completed";
                op.bytesSent = version;
                op.path = pcp;
                tree.add(op);
            }
            return status;
        } else {
            logMessage("Project not found", false);
            return 30002;
        }
    }

    // Splits mask on spaces and replaces the first matching variable in each word with its value
    private String[] replaceTokens(String template, String mask, String project,
            String file, String version, String comment,
            String templateVar, String projectVar, String fileVar, String versionVar, String commentVar) {
        // Each word gets at most one substitution, tried in the order template, project, file,
        // version, comment, so a word holding both the template and project variables only goes
        // through the template branch. Consecutive spaces in mask produce empty words, which stay
        // in the returned array.
        String words[] = mask.split(" ");
        for (int index = 0; index < words.length; index++) {
            if (words[index].indexOf(templateVar) != -1) {
                words[index] = com.talreren.sourcehero.TextUtil.replaceFirst(words[index], templateVar, template);
            } else if (words[index].indexOf(projectVar) != -1) {
                words[index] = com.talreren.sourcehero.TextUtil.replaceFirst(words[index], projectVar, project);
            } else if (words[index].indexOf(fileVar) != -1) {
                words[index] = com.talreren.sourcehero.TextUtil.replaceFirst(words[index], fileVar, file);
            } else if (words[index].indexOf(versionVar) != -1) {
                words[index] = com.talreren.sourcehero.TextUtil.replaceFirst(words[index], versionVar, version);
            } else if (words[index].indexOf(commentVar) != -1) {
                words[index] = com.talreren.sourcehero.TextUtil.replaceFirst(words[index], commentVar, comment);
            }
        }
        return words;
    }


    // Builds a unique temp path for the item and clears whatever already exists there
    private int createTempPath(String pcp,
                               int version,
                               int size,
                               com.talreren.sourcehero.common.PrimitiveHolder tempPath,
                               com.talreren.sourcehero.common.PrimitiveHolder errorMessage)
    {
        assert errorMessage != null;
        assert tempPath != null;

        // The temp root comes from getServerHost; if createMarker fails on it, 30015 is returned
        // and tempPath is left unset.
        String root = super.getServerHost();
        boolean accessible = createMarker(root);
        if (!accessible) {
            errorMessage.setStringValue("Temp dir is not available");
            return 30015;
        }
        com.talreren.sourcehero.common.PrimitiveHolder folder = new com.talreren.sourcehero.common.PrimitiveHolder();
        com.talreren.sourcehero.common.PrimitiveHolder file = new com.talreren.sourcehero.common.PrimitiveHolder();
        // A path without '/' is used whole as the file name; otherwise splitPath fills both
        // holders and only the file part is used.
        if (pcp.indexOf('/') == -1)
            file.setStringValue(pcp);
        else
            splitPath(pcp, folder, file);
        String name = file.getStringValue();
        // Uniqueness comes from joining a fixed prefix, the current millisecond time, the thread's
        // description, version, size and the file name, so two calls in the same millisecond on
        // the same thread for the same item would collide.
        name = new StringBuffer("^_^~_~0918_").append(System.currentTimeMillis()).
                append(Thread.currentThread().toString()).
                append(version).append(size).append(name).toString();
        // A separator is inserted only when root does not already end with one, which avoids a
        // doubled separator.
        String path = new StringBuffer(String.valueOf(root)).
                append(root.endsWith(File.separator) ? "" : File.separator).
                append(name).toString();
        // Set before the length check, so the caller receives the path even when 30005 is
        // returned.
        tempPath.setStringValue(path);
        // The limit is on the whole path: a 250-character root plus a 20-character name totals 270
        // and fails.
        if (path.length() > 260) {
            errorMessage.setStringValue("The name of local item " + path + " is too long");
            return 30005;
        }
        com.talreren.sourcehero.common.PrimitiveHolder doesExist = new com.talreren.sourcehero.common.PrimitiveHolder();
        com.talreren.sourcehero.common.PrimitiveHolder isDirectory = new com.talreren.sourcehero.common.PrimitiveHolder();
        // An existing entry at the path is deleted; if it is a directory, it is also removed
        // recursively before returning 0.
        probeFileType(path, doesExist, isDirectory);
        boolean exists = doesExist.getBooleanValue();
        if (exists) {
            deleteFile(path);
        }
        if (isDirectory.getBooleanValue()) {
            deleteRecursive(path);
        }
        errorMessage.setStringValue("Completed");
        return 0;
    }


    /**
     * Builds one RecoveryItem per file, taking its version by index and the shared recursive flag
     * as force, and sends them all through updateCatalog. On success, each item's progress and
     * state are copied into tree and logged. The method returns 0 even when individual items
     * report a nonzero progress.
     */
    private int recoverFiles(StringList files,
            LongList versions, boolean recursive,
            com.talreren.sourcehero.common.PrimitiveHolder errorCode,
            com.talreren.sourcehero.common.PrimitiveHolder errorMessage,
            com.talreren.sourcehero.common.FilteredListY tree) {
        assert (tree != null) && (errorCode != null) && (errorMessage != null);

        RecoveryItemList items = new RecoveryItemList();
        for (int index = 0; index < files.size(); index++) {
            RecoveryItem item = new RecoveryItem();
            item.path = (String) files.get(index);
            item.revision = (Long) versions.get(index);
            item.force = recursive;
            items.add(item);
        }

        // The lower layer writes progress and state into each item in place; a nonzero code here
        // stops before any result is added to tree.
        int retCode = super.updateCatalog(items, errorCode, errorMessage);
        if (retCode != 0) {
            logMessage(errorMessage.getStringValue(), false);
            return retCode;
        }

        int countOfErrors = 0;
        for (int index = 0; index < items.size(); index++) {
            RecoveryItem source = (RecoveryItem) items.get(index);
            OperationResult target = new OperationResult();
            target.progress = source.progress;
            target.state = source.state;
            tree.add(target);
            logMessage(new StringBuffer("Recovering ").append(source.path).append(" ... : ").
                    append(source.state).toString(), source.progress == 0);
        }
        return 0;
    }
}
