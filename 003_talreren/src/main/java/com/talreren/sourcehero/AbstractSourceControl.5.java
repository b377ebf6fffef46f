package com.talreren.sourcehero;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ItemList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.UserRecord;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SocketClient;
import com.talreren.sourcehero.util.NameValidator;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

public abstract class AbstractSourceControl
        extends SocketClient {
  private int itemCount;
  private int projectCount;

  private StringList pendingFiles = new StringList();
  private StringList excludedFileTypes = new StringList();

  private DirectoryCache directoryCache = null;

  private LabelOperations labelOperations;
  private String localCacheFileName = "saws.scc";

  // error identifiers
  private static final int ERR_ITEM_EXISTS = 30008;
  private static final int ERROR_CODE_30021 = 30021;
  private static final int ERR_PROJECT_NOT_FOUND = 30002;

  private static final int MAX_PATH_LENGTH = 260;

  private static final String SCC_FILE_NAME = "vssver.scc";

  // Refreshes the cached listing of a project from the server.
  private int updateProjectInternal(String projectPath, long reservedA, boolean reservedFlag,
                                    boolean recursive, ValueHolder reservedB,
                                    ValueHolder progressUpdate, boolean updateLocal) {
    assert reservedB != null && progressUpdate != null;

    showMessage("Updating " + projectPath + " ...", true);

    // the id of the root project is always looked up
    if (projectPath.compareTo("$/") == 0) {
      reservedFlag = false;
    }

    if (!directoryCache.projectExists(projectPath)) {
      assert false;
      showMessage("Project not found", false);
      // Same value as ERR_PROJECT_NOT_FOUND.
      return 30002;
    }

    // Every exit after this point relies on the caller to roll back when it returns nonzero or
    // sets reservedB.
    directoryCache.beginUpdate(projectPath);

    SessionRecordList projectItems = new SessionRecordList();
    ValueHolder found = new ValueHolder(), deleted = new ValueHolder();

    if (!reservedFlag) {
      ValueHolder retReservedA = new ValueHolder();
      int errCode = getItemInfo(projectPath, retReservedA, progressUpdate);
      if (errCode != 0) {
        return errCode;
      }
      // From here on, the looked-up id replaces the caller's reservedA.
      reservedA = retReservedA.getLong();

      assert reservedA != 0L;
    }

    int errCode = super.queryFileList(projectPath, reservedA, false, recursive, recursive,
                                      projectItems, found, deleted, reservedB, progressUpdate);
    // The cache is only rebuilt when the query succeeds and reservedB stays false; otherwise the
    // query's error code is returned.
    if (errCode == 0 && !reservedB.getBoolean()) {
      // Only a project that is found and not deleted is rebuilt. Any other result clears its
      // cached children and still returns 0, so a vanished project is not reported as an error.
      if (!deleted.getBoolean() && found.getBoolean()) {
        if (projectItems.size() > 0) {
          // The first record must be the project itself, so its name has to end projectPath.
          // Otherwise the project is treated as gone.
          if (!projectPath.endsWith(((SessionRecord) projectItems.get(0)).name)) {
            removeCachedChildren(projectPath, directoryCache);
            showMessage("Project " + projectPath + " does not exist", false);
            return 0;
          }
        }
        else {
          assert false;
        }
        int treeErrCode = getProjectTree(projectItems, projectPath, false, !recursive,
                                         directoryCache, progressUpdate, updateLocal);
        showMessage(progressUpdate.getString(), treeErrCode == 0);
        // The cache is saved even when building the tree failed, and that failure code is
        // returned.
        directoryCache.save(progressUpdate);
        return treeErrCode;
      }
      removeCachedChildren(projectPath, directoryCache);
      showMessage("Project " + projectPath + " does not exist", false);
      return 0;
    }
    showMessage(progressUpdate.getString(), false);
    return errCode;
  }

  /**
   * Every public entry point pings and then disconnects before doing its own work, so the call
   * below starts without a connection left over from an earlier request.
   */
  public int updateProject(String projectPath, long reservedA, boolean reservedFlag,
                           ValueHolder reservedB, ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    assert reservedB != null && progressUpdate != null;

    // Web projects are refreshed before the listing so the update sees the current set.
    refreshWebProjects(reservedB, progressUpdate);

    // This overload is never recursive; the next one passes the caller's choice through.
    int errCode = updateProjectInternal(projectPath, reservedA, reservedFlag, false, reservedB,
                                        progressUpdate, true);
    // A failed update, or one where reservedB ends up true, rolls back the update begun in
    // updateProjectInternal and drops the project's cached children.
    if (errCode != 0 || reservedB.getBoolean()) {
      directoryCache.rollbackUpdate(projectPath);
      removeCachedChildren(projectPath, directoryCache);
    }
    return errCode;
  }

  public int updateProject(String projectPath, long reservedA, boolean reservedFlag,
                           boolean recursive, ValueHolder reservedB, ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    assert reservedB != null && progressUpdate != null;

    refreshWebProjects(reservedB, progressUpdate);

    int errCode = updateProjectInternal(projectPath, reservedA, reservedFlag, recursive, reservedB,
                                        progressUpdate, true);
    if (errCode != 0 || reservedB.getBoolean()) {
      directoryCache.rollbackUpdate(projectPath);
      removeCachedChildren(projectPath, directoryCache);
    }
    return errCode;
  }

  public int getFileGeneralInfo(String itemPath, long reservedA, boolean reservedFlag,
                                ValueHolder nameHolder, ValueHolder ownerHolder,
                                Calendar modifiedTime, ValueHolder versionHolder,
                                ValueHolder sizeHolder, ValueHolder typeHolder,
                                ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    showMessage("Getting file general info...", true);

    int errCode = super.queryFileInfo(itemPath, reservedA, reservedFlag, nameHolder, ownerHolder,
                                      modifiedTime, versionHolder, sizeHolder, typeHolder,
                                      progressUpdate);
    showMessage(progressUpdate.getString(), errCode == 0);
    return errCode;
  }

  public int getProjectGeneralInfo(String projectPath, long reservedA, boolean reservedFlag,
                                   ValueHolder nameHolder, ValueHolder ownerHolder,
                                   ValueHolder versionHolder, ValueHolder fileCountHolder,
                                   ValueHolder projectCountHolder, ValueHolder sizeHolder,
                                   Calendar modifiedTime, ValueHolder commentHolder,
                                   RoleList roles, ValueHolder labelHolder,
                                   ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    showMessage("Getting project general info...", true);

    int errCode = super.queryProjectInfo(projectPath, reservedA, reservedFlag, nameHolder,
                                         ownerHolder, versionHolder, fileCountHolder,
                                         projectCountHolder, sizeHolder, modifiedTime,
                                         commentHolder, roles, labelHolder, progressUpdate);
    showMessage(progressUpdate.getString(), errCode == 0);
    return errCode;
  }

  public int setFileType(String itemPath, long reservedA, boolean reservedFlag, boolean isBinary,
                         ValueHolder reservedB, ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    assert reservedB != null;
    assert progressUpdate != null;

    showMessage("Setting file type...", true);

    int errCode = super.sendSetFileType(itemPath, reservedA, reservedFlag, isBinary, reservedB,
                                        progressUpdate);
    showMessage(progressUpdate.getString(), errCode == 0);
    return errCode;
  }

  public int getAccessRights(String itemPath, long reservedA, boolean reservedFlag,
                             ValueHolder rights, ValueHolder reservedB,
                             ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    assert rights != null;
    assert reservedB != null;
    assert progressUpdate != null;

    showMessage("Getting item access rights...", true);

    ValueHolder directRights = new ValueHolder();
    ValueHolder inheritedRights = new ValueHolder();
    int errCode = super.queryAccessRights(itemPath, reservedA, reservedFlag, directRights,
                                          inheritedRights, reservedB, progressUpdate);
    // The result is the union of direct and inherited rights bits. It is written even when the
    // query fails.
    rights.setInt(directRights.getInt() | inheritedRights.getInt());
    showMessage(progressUpdate.getString(), errCode == 0);
    return errCode;
  }

  public int createProject(String parentPath, long reservedA, boolean reservedFlag,
                           String projectName, String comment, ValueHolder reservedB,
                           ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    assert reservedB != null;
    assert progressUpdate != null;

    showMessage("Creating project...", true);

    // This is checked against the local cache first, so a name that is already known fails with
    // 30011 without a server round trip.
    if (directoryCache.hasChild(parentPath, projectName)) {
      showMessage("An item with the name " + projectName + " exists already under item " +
                  parentPath, false);
      return 30011;
    }

    ValueHolder newProjectId = new ValueHolder();
    ValueHolder nameTaken = new ValueHolder();
    int errCode = super.sendCreateProject(parentPath, reservedA, reservedFlag, projectName, comment,
                                          newProjectId, nameTaken, reservedB, progressUpdate);
    // A name clash reported by the server takes precedence. The message is shown, but errCode is
    // still returned unchanged.
    if (nameTaken.getBoolean()) {
      showMessage("An item with the name " + projectName + " exists already under item " +
                  parentPath, false);
    }
    else if (errCode == 0) {
      // The server accepted the name, so the cache gains the project only if it lacks it, then
      // records the new id.
      if (!directoryCache.hasChild(parentPath, projectName)) {
        directoryCache.addProject(parentPath, projectName);
      }
      // A separator is added only when needed: "$/" + "Lib" gives "$/Lib", and "$/A" + "Lib" gives
      // "$/A/Lib".
      String projectPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + projectName;
      CacheEntry entry = directoryCache.getEntry(projectPath);
      entry.itemId = newProjectId.getLong();
      directoryCache.putEntry(projectPath, entry);
      directoryCache.save(progressUpdate);
      showMessage(progressUpdate.getString(), true);
    }
    else {
      showMessage(progressUpdate.getString(), false);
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

  private int addFilesToProject(String projectPath, FileEntryList fileEntries, long reservedA,
                                boolean reservedFlag,
                                StringList reservedList, boolean makeReadOnly, String checkInComment,
                                boolean syncAfter, int timestampA, int timestampB,
                                boolean removeSource,
                                ValueHolder reservedB,
                                ValueHolder progressUpdate) {

    assert fileEntries != null && reservedB != null && progressUpdate != null;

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
        progressUpdate.setString("The total number of files to add exceeds the maximum allowed number.");
        showMessage(progressUpdate.getString(), false);
        return 30029;
      }
      else if (labelOperations.maxTotalSizeMb != 0) {
        // The cast to long comes before the multiplication so it cannot overflow int. For example,
        // 50 MB gives 52,428,800 bytes.
        long maxSize = (long) labelOperations.maxTotalSizeMb * 1024L * 1024;
        long actualSize = sumFileSizes(sourceFiles);
        if ( (long) actualSize > (long) maxSize) {
          progressUpdate.setString("The total size of files to add exceeds the maximum allowed size.");
          showMessage(progressUpdate.getString(), false);
          return 30030;
        }
      }

    }

    if (!directoryCache.projectExists(projectPath)) {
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

      if (!fileOnly.getBoolean()) {
        fileRecord.status = 30004;
        fileRecord.message = "Local File " + fileRecord.localPath + " not found";
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      else if (dirOnly.getBoolean()) {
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
      if (fileOnly2.getString().compareToIgnoreCase(localCacheFileName) == 0) {
        continue;
      }

      else if (fileOnly2.getString().compareToIgnoreCase("MSSCCPRJ.SCC") == 0 ||
               fileOnly2.getString().compareToIgnoreCase(SCC_FILE_NAME) == 0) {
        fileRecord.status = 30017;
        if (fileOnly2.getString().compareToIgnoreCase("MSSCCPRJ.SCC") == 0) {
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

      if (!NameValidator.isValidName(fileOnly2.getString(), progressUpdate)) {
        fileRecord.status = 30025;
        fileRecord.message = progressUpdate.getString();
        showMessage("Adding " + fileRecord.localPath + " ... : " + fileRecord.message, false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      // This is the remote path that the server-side existence check in the cache uses.
      String fullPath = projectPath + (projectPath.endsWith("/") ? "" : "/") + fileRecord.name;
      if (directoryCache.fileExists(fullPath)) {
        fileRecord.status = 30011;
        fileRecord.message = "The file exists on server already";
        showMessage(fullPath + " exists on server already", false);
        fileEntries.set(i, fileRecord);
        continue;
      }

      UserRecord uploadRecord = new UserRecord();

      uploadRecord.name = fileRecord.name;
      uploadRecord.localPath = fileRecord.localPath;
      uploadRecord.checkedOut = fileRecord.checkedOut;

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

      int errCode = super.sendAndAddFiles(projectPath, reservedA, reservedFlag, reservedList,
                                            uploadItems, checkInComment, now, nextCachedRemoteDate,
                                            new LongList(), reservedB, progressUpdate);

      // On a server error the per-file results are not copied back and the cache is not saved.
      if (errCode != 0) {
        showMessage(progressUpdate.getString(), false);
        return errCode;
      }

      for (int i = 0; i < uploadItems.size(); i++) {
        UserRecord uploadRecord = (UserRecord) uploadItems.get(i);
        FileEntry entrySlot = (FileEntry) filteredEntries.get(i);

        entrySlot.status = uploadRecord.status;
        entrySlot.message = uploadRecord.message;

        String relativeName = entrySlot.name;

        // Leading slashes are stripped so that the join adds exactly one: "/a.txt" under "$/P"
        // gives "$/P/a.txt".
        while ( (relativeName.length() > 0) && relativeName.startsWith("/")) {
          relativeName = relativeName.substring(1);
        }

        String fullPath = projectPath + (projectPath.endsWith("/") ? "" : "/") + relativeName;

        entrySlot.name = fullPath;

        // Only files the server accepted get local changes and a cache entry.
        if (uploadRecord.status == 0) {
          if (makeReadOnly) {
            applyReadOnly(entrySlot.localPath, makeReadOnly);
          }

          // The local modified time is read before setTimestampIfMode may change it and before
          // removeSource may delete the file.
          Calendar tmpCachedRemoteDate = Calendar.getInstance();
          readLastModified(entrySlot.localPath, tmpCachedRemoteDate);

          setTimestampIfMode(entrySlot.localPath, now, timestampA, timestampB);

          if (removeSource) {
            deleteFile(entrySlot.localPath);
          }

          // When syncAfter is true, the cache is left alone here and the caller refreshes it from
          // the server instead.
          if (!syncAfter) {
            ValueHolder tmpProjectPath = new ValueHolder(), fileOnly2 = new ValueHolder();
            splitPathParts(fullPath, tmpProjectPath, fileOnly2);

            boolean exists;
            exists = directoryCache.fileExists(fullPath);

            if (!exists) {
              directoryCache.addFile(tmpProjectPath.getString(), fileOnly2.getString());
            }

            entrySlot.itemId = uploadRecord.itemId;
            entrySlot.checkoutFolder = "";

            entrySlot.checkoutState = 0;
            entrySlot.localTime = tmpCachedRemoteDate;

            entrySlot.remoteTime = now;

            // A newly added file starts at version 1.
            entrySlot.localVersion = 1L;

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
    directoryCache.save(reservedB);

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

  public int addFiles(String projectPath, long reservedA, boolean reservedFlag,
                      StringList fileList, int timestampA, boolean checkOut, String checkInComment,
                      int timestampB, int timestampC,
                      boolean forceCheckOut, ValueHolder reservedB, ValueHolder progressUpdate) {
    super.ping();
    super.disconnect();

    showMessage("Adding files...", true);

    if (!reservedFlag) {
      ValueHolder retReservedA = new ValueHolder();
      int errCode = getItemInfo(projectPath, retReservedA, progressUpdate);
      if (errCode != 0) {
        return errCode;
      }
      // From here on, the looked-up id replaces the caller's reservedA.
      reservedA = retReservedA.getLong();

      assert reservedA != 0L;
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
      fileName = fileNameHolder.getString();
      entry.name = fileName;
      // The checked-out flag is derived per file from timestampA.
      entry.checkedOut = getExtraFlag(localPath, timestampA);

      remoteItems.add(entry);
    }

    SessionRecordList fileAttributes = new SessionRecordList();

    String remoteFullName = "";
    ValueHolder unusedProject = new ValueHolder(), exists = new ValueHolder();
    int errCode;

    errCode = super.queryFileList(projectPath, reservedA, true, false, false, fileAttributes,
                                    unusedProject, exists, reservedB, progressUpdate);
    if (errCode != 0) {
      showMessage(progressUpdate.getString(), false);
      return errCode;
    }

    // These holders are in the same positions as found and deleted in updateProjectInternal. The
    // cache is refreshed only for a project that is found and not deleted.
    if (!exists.getBoolean() && unusedProject.getBoolean()) {
      getProject(fileAttributes, projectPath, true, false, directoryCache, progressUpdate);
    }

    // checkOut is passed as makeReadOnly and forceCheckOut as removeSource. syncAfter is false, so
    // the local cache is updated per file.
    errCode = addFilesToProject(projectPath, remoteItems, reservedA, reservedFlag, new StringList(),
                                checkOut, checkInComment,
                                false, timestampB, timestampC, forceCheckOut, reservedB,
                                progressUpdate);
    if (errCode == 0) {
      showMessage("Add files completed", true);
    }

    return errCode;
  }

  public int addFilesWithResult(String projectPath, long reservedA, boolean reservedFlag,
                                String fileSpec,
                                boolean includeSubDirs, String checkInComment,
                                boolean userRetainCheckout,
                                int timestampA, int timestampB, int timestampC,
                                boolean removeSource, ValueHolder reservedB,
                                ValueHolder progressUpdate,
                                TaskInfoList taskResults) {
    super.ping();
    super.disconnect();

    assert reservedB != null && progressUpdate != null && taskResults != null;

    // Results are cleared first. An early return from the id lookup below leaves them empty.
    taskResults.clear();

    showMessage("Adding files...", true);

    ValueHolder pathPrefix = new ValueHolder();
    // Only the directory part of fileSpec is kept; collectFiles uses it as the base path.
    splitFilePath(fileSpec, pathPrefix, new ValueHolder()); //obtain the local path

    if (!reservedFlag) {
      ValueHolder retReservedA = new ValueHolder();
      int errCode = getItemInfo(projectPath, retReservedA, progressUpdate);
      if (errCode != 0) {
        return errCode;
      }
      reservedA = retReservedA.getLong();

      assert reservedA != 0L;
    }

    String remoteFullName = "";
    int errCode;
    SessionRecordList fetchedRemoteFiles = new SessionRecordList();
    ValueHolder unusedProject = new ValueHolder(), exists = new ValueHolder();
    errCode = super.queryFileList(projectPath, reservedA, false, true, true, fetchedRemoteFiles,
                                  unusedProject, exists, reservedB,
                                  progressUpdate);
    if (errCode != 0) {
      showMessage(progressUpdate.getString(), false);
      return errCode;
    }

    if (!exists.getBoolean() && unusedProject.getBoolean()) {
      getProject(fetchedRemoteFiles, projectPath, false, false, directoryCache, progressUpdate);
    }

    FileEntryList fileEntries = new FileEntryList(this, null);
    StringList remoteCandidates = new StringList();

    // Files matching fileSpec go into fileEntries. remoteCandidates becomes the reservedList
    // argument of addFilesToProject.
    collectFiles(fileSpec, pathPrefix.getString(), includeSubDirs, timestampA,
      fileEntries, remoteCandidates);

    // syncAfter is true here, so the cache is refreshed by getFileEntry after a successful add
    // rather than per file.
    errCode = addFilesToProject(projectPath, fileEntries, reservedA, reservedFlag, remoteCandidates,
                                userRetainCheckout, checkInComment, true, timestampB,
                                timestampC, removeSource, reservedB,
                                                         progressUpdate);
    if (errCode == 0) {
      showMessage("Add files completed", true);

      getFileEntry(projectPath, reservedA, reservedFlag, false, reservedB, progressUpdate);
    }

    // Per-file results are reported even when the add failed.
    toResultList(fileEntries, taskResults);

    return errCode;
  }

  public int getFiles(StringList checkoutTargets, LongList itemRevisions, boolean isProject,
                      StringList fileHandles, boolean syncChildren, int timestampA,
                      int timestampB, int timestampC, int timestampD,
                      ValueHolder reservedB, ValueHolder progressUpdate, TaskInfoList taskResults) {
    super.ping();
    super.disconnect();

    assert reservedB != null && progressUpdate != null && taskResults != null;

    taskResults.clear();

    showMessage("Getting files...", true);

    int errCode;
    setProgressRange(0, 100);

    FileEntryList fileList = new FileEntryList(this, null);
    // The three input lists are read in parallel by index. itemRevisions sets the count, so
    // fileHandles and checkoutTargets must be at least as long.
    for (int i = 0; i < itemRevisions.size(); i++) {
      FileEntry entry = new FileEntry(this);
      entry.itemId = (Long) itemRevisions.get(i);
      entry.localPath = (String) fileHandles.get(i);
      // Version 0 marks the file as having no local copy yet.
      entry.localVersion = 0L;
      entry.name = (String) checkoutTargets.get(i);

      fileList.add(entry);
    }

    errCode = runOperation(fileList, isProject, false, true, syncChildren, timestampA, timestampB,
                           timestampC, timestampD,
                           reservedB, progressUpdate);

    // Per-file results are reported regardless of errCode.
    toResultList(fileList, taskResults);

    if (errCode == 0) {
      showMessage("Get files completed", true);
    }

    return errCode;
  }
}
