/*
 * Runs the high-level client operations: connecting to a hosted server with per-client permission
 * checks, deleting files by path and revision, and fetching projects into local folders. A fetch
 * calls listFileRecords, fills a fresh DirectoryCache with syncDirectoryCache and updateFile, and
 * only then calls collectCacheEntries, because the collect step reads what the first two left in
 * the cache. The collected FileEntry items go through downloadItems or checkOutFiles and are
 * turned into UploadStatus rows for the caller. Project walks use a flat FileRecord list linked by
 * child and sibling indexes, while merge-tool command templates are expanded token by token.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirInfo;
import com.talreren.directorycache.DirInfoList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.ConnectionHandler;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileAction;
import com.talreren.sourcehero.common.operate.FileEntryList2;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public abstract class SHIDELevelInner extends SHLowLevelInner {

	/**
	 * Settings from the last connect that returned 0; connectToHostedServer stores them before its
	 * permission checks, so they stay stored even when a check then turns the result into an
	 * error.
	 */
	private ConnectionSettings connectionSettings;
	private static final String SCC_FILE_NAME = "vssver.scc";
	
    private static final int ERROR_30032 = 30032;
    private static final int CODE_30033 = 30033;
    private static final int CODE_30036 = 30036;
    private static final int ERROR_30042 = 30042;
    
    /**
     * Fetches several projects in one batch: each remote/local pair is listed and cached on its
     * own, all their entries go into one list, and a single downloadItems call runs at the end. A
     * missing or denied project is logged and skipped, but any other listing or update error
     * returns at once and nothing is downloaded, not even for earlier pairs. With empty lists the
     * loop does nothing and downloadItems gets an empty list.
     */
    private int addProjects(StringList remoteFolderPaths, LongList syncRevisions, StringList localFolderPaths,
            boolean bRecursive, boolean bCheckForRAW, boolean bInclLocalTimeStamp, int sampleCount, int fileCount,
            int textlabel, int binarylabel, ConfigStrings diffMergeTool, PrimitiveHolder cancelled,
            PrimitiveHolder status, FilteredListY transferStatus) {
        assert cancelled != null && status != null && transferStatus != null;
        // The three lists are read by the same index i, so syncRevisions must be at least as long
        // as the path lists or get(i) throws.
        assert remoteFolderPaths.size() == localFolderPaths.size();
        setProgressRange(0, 100);
        FileEntryList files = new FileEntryList();
        for (int i = 0; i < remoteFolderPaths.size(); i++) {
            String localFolderPath = (String) localFolderPaths.get(i);
            String remoteFolderPath = (String) remoteFolderPaths.get(i);
            // Returns 30007 before any server call for this pair, dropping whatever earlier pairs
            // collected.
            if (!ensureDirectoryExists(localFolderPath)) {
                logMessage("Failed to create folder " + localFolderPath, false);
                return 30007;
            }
            ActionList fileRecords = new ActionList();
            PrimitiveHolder isProjectExists = new PrimitiveHolder();
            PrimitiveHolder isUserAccessDenied = new PrimitiveHolder();
            long syncRevision = ((Long) syncRevisions.get(i)).longValue();
            // A recursive fetch passes false here and to updateFile, a non-recursive one passes
            // true.
            boolean isSyncedWithLatestRevisions = !bRecursive;
            int errorCode = super.listFileRecords(remoteFolderPath, syncRevision, isSyncedWithLatestRevisions, bRecursive,
                    true, fileRecords, isProjectExists, isUserAccessDenied, cancelled, status);
            if (errorCode != 0) {
                logMessage(status.getStringValue(), false);
                return errorCode;
            }
            if (!isProjectExists.getBooleanValue() || isUserAccessDenied.getBooleanValue()) {
                logMessage("Project " + remoteFolderPath + " not found", true);
                continue;
            }
            // A new cache per project keeps entries of one project out of the next one's
            // collectCacheEntries call.
            DirectoryCache directoryCache = new DirectoryCache();
            syncDirectoryCache(remoteFolderPath, directoryCache);
            errorCode = updateFile(fileRecords, remoteFolderPath, isSyncedWithLatestRevisions, directoryCache, status);
            if (errorCode != 0) {
                logMessage(status.getStringValue(), false);
                return errorCode;
            }
            FileEntryList tmpFiles = new FileEntryList();
            collectCacheEntries(remoteFolderPath, localFolderPath, bRecursive, bCheckForRAW, false, true, directoryCache,
                    tmpFiles);
            // Appends this project's entries to the batch list in collection order.
            for (int k = 0; k < tmpFiles.size(); k++) {
                files.add(tmpFiles.get(k));
            }
        }
        // The per-file rows are filled even when the download fails, so the caller sees each
        // file's state alongside the returned code.
        int errorCode = downloadItems(files, false, false, bInclLocalTimeStamp, sampleCount, fileCount, textlabel, binarylabel,
                diffMergeTool, cancelled, status);
        toOperationList(files, transferStatus);
        return errorCode;
    }


    /**
     * Connects through the base class and, when that returns 0, applies access checks that can
     * turn success into an error code with a new resultMessage. The message is logged with a
     * success flag only when the final code is 0.
     */
    public int connectToHostedServer(int protocolMode, boolean no_SSL, boolean bypassProxy, String proxyUser, int proxyPort,
            int proxyPassword, String proxyDomain, int port, boolean isProxyListen, String localAddr, String server,
            int clientID, PrimitiveHolder hostedServerMsg, PrimitiveHolder openSourcePassword,
            PrimitiveHolder openSourceUser, ConnectionHandler connectionHandler, ConnectionSettings connectionSettings,
            PrimitiveHolder UserAccess, PrimitiveHolder resultMessage) {
        super.beginOperation();
        assert hostedServerMsg != null && openSourcePassword != null && openSourceUser != null
                && UserAccess != null && resultMessage != null;
        logMessage("Connecting to hosted server...", true);
        int errorCode = super.connect(protocolMode, no_SSL, bypassProxy, proxyUser, proxyPort, proxyPassword, proxyDomain,
                port, isProxyListen, localAddr, server, clientID, hostedServerMsg, openSourcePassword, openSourceUser,
                connectionHandler, connectionSettings, UserAccess, resultMessage);
        if (errorCode == 0) {
            this.connectionSettings = connectionSettings;
            // When the settings restrict SSL and openSourcePassword holds 2, the call fails with
            // 30041.
            if (this.connectionSettings.sslRestricted && openSourcePassword.getIntValue() == 2) {
                resultMessage.setStringValue("You do not have sufficient access to use SSL encryption");
                errorCode = 30041;
            }
            // clientID is a single value, so at most one of these three checks matches, but a
            // match overwrites the 30041 code and message set just above.
            if (clientID == 4 && this.connectionSettings.eclipsePluginDenied) {
                resultMessage.setStringValue("You do not have permission to use Eclipse Plug-in");
                errorCode = 30048;
            }
            if (clientID == 6 && this.connectionSettings.commandLineDenied) {
                resultMessage.setStringValue("You do not have permission to use Java Command Line Client");
                errorCode = 30044;
            }
            if (clientID == 8 && this.connectionSettings.sdkDenied) {
                resultMessage.setStringValue("You do not have permission to use Java Software Development Kit (SDK)");
                errorCode = 30045;
            }
        }
        logMessage(resultMessage.getStringValue(), errorCode == 0);
        return errorCode;
    }
    
    /**
     * Deletes paths at given revisions by marking them through updateFlags, then reports one
     * status row per path. status starts as "Completed" and infoList is emptied first, so the
     * caller's earlier rows are lost.
     */
    public int deleteFiles(StringList values, LongList values2, boolean bLog,
            PrimitiveHolder cancelled, PrimitiveHolder status,
            FilteredListY infoList) {
        super.prepareOperation();
        super.beginOperation();
        status.setStringValue("Completed");
        assert cancelled != null;
        assert status != null;
        assert infoList != null;
        infoList.clear();
        logMessage("Deleting files...", true);
        // An empty path list returns 0 without a server call; when assertions are enabled the
        // assert false below throws first.
        if (values.size() == 0) {
            assert false;
            logMessage("Completed", true);
            return 0;
        } else {
            int errorType = 0;
            // Both lists go to sortPairs before they are paired by index in the loop below.
            sortPairs(values, values2);
            new StringList();
            FileEntryList2 svrEntries = new FileEntryList2();
            // values2 must hold at least as many Long revisions as values has paths, else get(j)
            // throws.
            for (int j = 0; j < values.size(); j++) {
                FileAction entry = new FileAction();
                entry.path = ((String) values.get(j));
                entry.revision = (Long) values2.get(j);
                entry.active = true;
                svrEntries.add(entry);
            }
            // progress and state read later are never set in this method, so each row shows what
            // the entry holds after updateFlags.
            errorType = super.updateFlags(svrEntries, bLog, cancelled, status);
            // A cancel returns errorType, which may be 0, with infoList still empty.
            if ((errorType != 0) || cancelled.getBooleanValue()) {
                logMessage(status.getStringValue(), false);
                return errorType;
            }
            for (int j = 0; j < svrEntries.size(); j++) {
            	UploadStatus transferStatusEntry = new UploadStatus();
            	FileAction entry = (FileAction) svrEntries.get(j);
                transferStatusEntry.active = true;
                // bytesSent carries the revision here, not a byte count.
                transferStatusEntry.bytesSent = entry.revision;
                transferStatusEntry.path = entry.path;
                transferStatusEntry.progress = entry.progress;
                transferStatusEntry.state = entry.state;
                infoList.add(transferStatusEntry);
                // Each line is logged as a success only when that entry's progress is 0.
                logMessage("Deleting " + entry.path + " ...: " + entry.state, (entry.progress == 0));
            }
            logMessage("Completed", true);
            return errorType;
        }
    }
    
    /**
     * Walks the tree stored flat in operationList: each FileRecord's childIndex names its first
     * child and siblingIndex the next child, and an index of 0 or less ends the chain. For a
     * parent with childIndex 3, record 3 with siblingIndex 7 and record 7 with siblingIndex 0, the
     * children are 3 and 7. Cached subdirectories with no matching child are removed, then each
     * child's entry is updated and walked in turn. It returns true on every path.
     */
    private boolean scanProjectDirectory(String remoteFolderPath, ActionList operationList,
            boolean excludeLatestFiles, int parentIndex, DirectoryCache dirCache) {
        updateCache(remoteFolderPath, parentIndex, operationList, dirCache);
        // Stops after the current node, so no child is pruned or visited.
        if (excludeLatestFiles) {
            return true;
        }
        ActionList childNodes = new ActionList();
        IntegerList childIndexes = new IntegerList();
        for (int i = ((FileRecord) operationList.get(parentIndex)).childIndex; i > 0; i = ((FileRecord) operationList.get(i)).siblingIndex) {
            childNodes.add((FileRecord) operationList.get(i));
            childIndexes.add(new Integer(i));
        }
        DirInfoList subDirList = new DirInfoList();
        dirCache.listDirectories(remoteFolderPath, subDirList);
        for (int i = 0; i < subDirList.size(); i++) {
            String subDirName = ((DirInfo) subDirList.get(i)).name;
            boolean exist = false;
            for (int j = 0; j < childNodes.size(); j++) {
                // Names match case-insensitively, so a cached "Src" is kept when a child record is
                // named "src".
                if (subDirName.compareToIgnoreCase(((FileRecord) childNodes.get(j)).name) == 0) {
                    exist = true;
                }
            }
            if (!exist) {
                // A slash is added only if missing: "/proj" with "lib" gives "/proj/lib", and "/"
                // with "lib" gives "/lib".
                String folderPath = remoteFolderPath + (remoteFolderPath.endsWith("/") ? "" : "/") + subDirName;
                dirCache.removeEntryAt(folderPath);
            }
        }
        for (int i = 0; i < childNodes.size(); i++) {
            FileRecord childNode = (FileRecord) childNodes.get(i);
            String folderPath = remoteFolderPath + (remoteFolderPath.endsWith("/") ? "" : "/") + childNode.name;
            updateCacheEntry(folderPath, childNode, dirCache);
            scanProjectDirectory(folderPath, operationList, excludeLatestFiles, (Integer) childIndexes.get(i), dirCache);
        }
        return true;
    }

    /**
     * Adds to outdirs every folder prefix of each path, without leading or trailing slashes,
     * unless an equal entry (ignoring case) is already there, including entries present before the
     * call. For "a/b/c" it adds "a", "a/b" and "a/b/c"; a later "A/b/d" adds only "A/b/d".
     */
    private void addUniqueFolderPaths(StringList localPaths, StringList outdirs) {
        assert outdirs != null;
        for (int i = 0; i < localPaths.size(); i++) {
            StringList strlist = new StringList();
            splitPath((String) localPaths.get(i), strlist);
            String tmpStr3 = "";
            for (int j = 0; j < strlist.size(); j++) {
                String tmpStr = (String) strlist.get(j);
                // The first part is taken as it is; later parts are joined with "/" unless the
                // prefix already ends with one.
                if (tmpStr3.compareTo("") == 0) {
                    tmpStr3 = tmpStr;
                } else {
                    tmpStr3 = tmpStr3 + (tmpStr3.endsWith("/") ? "" : "/") + tmpStr;
                }
                int tmpIndex = 0;
                // tmpIndex stays 0, so each pass removes one leading slash until none is left.
                while (tmpStr3.startsWith("/")) {
                    tmpStr3 = tmpStr3.substring(tmpIndex + 1);
                }
                // drop trailing separators before comparing
                while (tmpStr3.endsWith("/")) {
                    tmpStr3 = tmpStr3.substring(0, tmpStr3.length() - 1);
                }
                boolean exist = false;
                for (int k = 0; k < outdirs.size(); k++) {
                    String tmpStr2 = tmpStr3;
                    if (tmpStr2.compareToIgnoreCase((String) outdirs.get(k)) == 0) {
                        exist = true;
                    }
                }
                if (!exist) {
                    outdirs.add(tmpStr3);
                }
            }
        }
    }

    /**
     * Splits the template in diffMergeTool.type on single spaces and, in each token, replaces the
     * first placeholder found in the fixed order below, then moves on to the next token. A token
     * holding two placeholders, as in "%BASE_FILE%,%THEIRS_FILE%", gets only the base path. The
     * split happens before the paths are inserted, so a path that contains spaces stays within one
     * token.
     */
    private String[] expandMergeToolArgs(ConfigStrings diffMergeTool,
            String basePath, String theirsPath, String yourPath,
            String resultPath, String remoteTitle, String localTitle,
            PrimitiveHolder tmpFileToDelete) {
        String[] result = diffMergeTool.type.split(" ");
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i];
            String tmpStr = "%DIFFMERGE_TOOL%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, diffMergeTool.value);
                continue;
            }
            tmpStr = "%BASE_FILE%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, basePath);
                continue;
            }
            tmpStr = "%THEIRS_FILE%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, theirsPath);
                continue;
            }
            tmpStr = "%YOURS_FILE%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, yourPath);
                continue;
            }
            tmpStr = "%RESULT_FILE%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, resultPath);
                continue;
            }
            tmpStr = "%FIRST_LABEL%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, remoteTitle);
                continue;
            }
            tmpStr = "%SECOND_LABEL%";
            if (result[i].indexOf(tmpStr) != -1) {
                result[i] = StringReplacer.replaceFirst(result[i], tmpStr, localTitle);
                continue;
            }
        }
        return result;
    }

    /**
     * Fetches and checks out a single project. Unlike addProjects, a missing or denied project
     * fails with 30002 instead of being skipped, and files go through checkOutFiles with the
     * check-out option and title. Rows are appended to transferStatusList, which is not cleared
     * first.
     */
    private int copyProject(String remoteFolderPath, long syncRevision,
            String localFolderPath, String statusTitle, boolean bCheckOutOption,
            boolean bInclLocalTimeStamp, boolean bRecursive, boolean bCheckForRAW,
            int sampleCount, int fileCount, int textlabel, int binarylabel,
            PrimitiveHolder cancelled, PrimitiveHolder status,
            FilteredListY transferStatusList) {
        assert cancelled != null && status != null
                && transferStatusList != null;
        // The local folder is created before listing, so a failure returns 30007 without a server
        // call.
        if (!ensureDirectoryExists(localFolderPath)) {
            logMessage("Failed to create folder " + localFolderPath, false);
            return 30007;
        }
        setProgressRange(0, 100);
        ActionList fileRecords = new ActionList();
        PrimitiveHolder isProjectExists = new PrimitiveHolder();
        PrimitiveHolder isUserAccessDenied = new PrimitiveHolder();
        boolean isSyncedWithLatestRevisions = !bRecursive;
        int errorCode = super.listFileRecords(remoteFolderPath, syncRevision,
                isSyncedWithLatestRevisions, bRecursive, true, fileRecords,
                isProjectExists, isUserAccessDenied, cancelled, status);
        if (errorCode != 0) {
            logMessage(status.getStringValue(), false);
            return errorCode;
        }
        if (!isProjectExists.getBooleanValue()
                || isUserAccessDenied.getBooleanValue()) {
            logMessage("Project not found", false);
            errorCode = 30002;
            return errorCode;
        }
        DirectoryCache directoryCache = new DirectoryCache();
        syncDirectoryCache(remoteFolderPath, directoryCache);
        syncDirectoryCache(remoteFolderPath, directoryCache);
        directoryCache.directoryExists(remoteFolderPath);
        errorCode = updateFile(fileRecords, remoteFolderPath,
                isSyncedWithLatestRevisions, directoryCache, status);
        if (errorCode != 0) {
            logMessage(status.getStringValue(), false);
            return errorCode;
        }
        FileEntryList files = new FileEntryList();
        collectCacheEntries(remoteFolderPath, localFolderPath,
                bRecursive, bCheckForRAW, false, true,
                directoryCache, files);
        errorCode = checkOutFiles(files, false, bCheckOutOption, statusTitle,
                bInclLocalTimeStamp, sampleCount, fileCount, textlabel,
                binarylabel, cancelled, status);
        // One row per collected file is added after checkout, whatever code it returned, carrying
        // that file's error code, message, size and name.
        for (int i = 0; i < files.size(); i++) {
            UploadStatus transferStatus = new UploadStatus();
            FileEntry entry = (FileEntry) files.get(i);
            transferStatus.progress = entry.errorCode;
            transferStatus.state = entry.errorMessage;
            transferStatus.active = true;
            transferStatus.bytesSent = entry.size;
            transferStatus.path = entry.name;
            transferStatusList.add(transferStatus);
        }
        // A recursive fetch adds folder rows from the cache; otherwise a single inactive
        // "Completed" row for the project folder is added, with the sync revision in bytesSent.
        if (bRecursive) {
            collectEntries(transferStatusList, remoteFolderPath, directoryCache);
        } else {
            UploadStatus transferStatus = new UploadStatus();
            transferStatus.active = false;
            transferStatus.progress = 0;
            transferStatus.state = "Completed";
            transferStatus.bytesSent = syncRevision;
            transferStatus.path = remoteFolderPath;
            transferStatusList.add(transferStatus);
        }
        return errorCode;
    }
    
    /**
     * Per-file record passed from collectCacheEntries through download or checkout into the status
     * rows; copyProject reads its name, size, errorCode and errorMessage. The error fields start
     * at 0 and "", which the status rows show unless the transfer step sets them.
     */
    private class FileEntry {

        String name = "";
        String localPath = "";

        long size = 0;
        long version = 0;
        long localRevision;

        long modifiedTime;

        int flags;

        String comment = "";

        Calendar createdDate;
        Calendar modifiedDate;

        boolean changed;

        byte digest[] = new byte[16];

        int errorCode = 0;
        String errorMessage = "";

        FileEntry() {
        }
    }

    /**
     * Raw list that holds only FileEntry objects: add returns false and set returns null for any
     * other element, leaving the list as it was. It also acts as a Comparator that orders entries
     * by name, ignoring case.
     */
    private class FileEntryList extends ArrayList implements Comparator {
        public int compare(Object o1, Object o2) {
            // A null argument sorts before the other argument.
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            return ((FileEntry) o1).name.compareToIgnoreCase(((FileEntry) o2).name);
        }

        public void add(int index, Object element) {
            if (!(element instanceof FileEntry)) {
                return;
            }
            super.add(index, element);
        }

        public boolean add(Object element) {
            if (!(element instanceof FileEntry)) {
                return false;
            }
            return super.add(element);
        }

        public Object set(int index, Object element) {
            if (!(element instanceof FileEntry)) {
                return null;
            }
            // The returned value is the element that was replaced, cast back to FileEntry.
            return (FileEntry) super.set(index, element);
        }

        FileEntryList() {
        }
    }
}
