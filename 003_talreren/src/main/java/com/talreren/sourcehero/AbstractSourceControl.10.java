package com.talreren.sourcehero;
import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.CacheEntryList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfo;
import com.talreren.directorycache.FileInfoList;
import com.talreren.sourcehero.common.FileEntryList;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.HistoryRecord;
import com.talreren.sourcehero.common.operate.HistoryRecordList;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.ShortcutEntry;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.ShortcutEntryList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.define.Global;
import com.talreren.sourcehero.lowlevel.SocketClient;
import java.util.Calendar;

/*
 * Branch, move, share, history and link operations, which wrap low-level client
 * calls and keep the directory cache and progress reporting in step.
 */
public abstract class AbstractSourceControl
    extends SocketClient {

  private int itemCount;
  private int currentIndex;
  private StringList pendingFiles = new StringList();
  private StringList completedPaths = new StringList();
  /**
   * This starts null; every method that reads or saves the cache needs it set first.
   */
  private DirectoryCache directoryCache = null;

  private LabelOperations labelOperations;
  private static final int FLAG_DEFAULT = 1;
  private static final int ERROR_NOT_ALLOWED = 30004;
  private static final int ERROR_NAME_EXISTS = 30011;
  private static final int ERROR_CONFLICT = 30012;
  private static final int ERROR_CODE_30021 = 30021;
  private static final int ERROR_INVALID_STATE = 30025;

  public int share(String shareName, String path, long size, boolean enabled,
                   String projectName, long totalSize, boolean masterBranch,
                   boolean createBranch, boolean forceCreate, String pattern,
                   ValueHolder resultHolder,
                   ValueHolder errorHolder) {
    // Every public entry point calls ping and then disconnect before any progress, message or
    // cache change.
    super.ping();
    super.disconnect();

    return shareProject(shareName, path, size, enabled, projectName, totalSize,
                        masterBranch, createBranch, forceCreate, pattern, resultHolder,
                        errorHolder);
  }

  /**
   * This appends to fileList without clearing it. The files of path come first, then each
   * subdirectory's files, depth first in listing order. The recursion goes as deep as the
   * directory nesting.
   */
  private void collectFiles(String path, FileInfoList fileList) {
    directoryCache.listFiles(path, fileList);

    CacheEntryList cacheEntryList = new CacheEntryList();
    directoryCache.listSubDirectories(path, cacheEntryList);

    for (int i = 0; i < cacheEntryList.size(); ++i) {
      CacheEntry cacheEntry = (CacheEntry) cacheEntryList.get(i);
      String subPath = cacheEntry.name;

      FileInfoList subFileList = new FileInfoList();
      collectFiles(subPath, subFileList);

      for (int j = 0; j < subFileList.size(); ++j) {
        fileList.add(subFileList.get(j));
      }
    }
  }

  private int shareProject(String shareName, String path, long size,
                           boolean enabled, String projectName, long totalSize,
                           boolean masterBranch, boolean createBranch,
                           boolean forceCreate, String pattern,
                           ValueHolder resultHolder,
                           ValueHolder errorHolder) {
    // The whole operation reports on 0..100. Remote work reports on 0..90 and the cache update on
    // 90..100, and the range is set back to 0..100 only at the end of the success path.
    setProgressRange(0, 100);
    onProgressChanged(0);

    setProgressRange(0, 90);
    showMessage("Sharing " + projectName + "...", true);

    // With assertions off, a missing project still returns 30002. That code, like 30011 below,
    // only shows a message and leaves errorHolder unset.
    if (!directoryCache.directoryExists(path)) {
      // The target project is expected to be in the cache.
      assert false;
      showMessage("Project " + path + " not found", false);
      return 30002;
    }

    // The name clash is checked against the cache before any remote call, so nothing is created on
    // the server.
    if (directoryCache.containsDirectory(path, shareName)) {
      showMessage("An item with the name " + shareName +
                  " under " + path + " already", false);
      return ERROR_NAME_EXISTS;
    }

    StringList createdEntries = new StringList();

    // Check the limit on the number of files to share.
    if (Global.edition == 0 && labelOperations.maxShareFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      // The last three flags are derived from forceCreate as !forceCreate, forceCreate,
      // forceCreate. branchItem applies the same pattern with recursive.
      int tmpError = queryFileListByTime(projectName, totalSize, masterBranch, 0, !forceCreate,
                                         forceCreate,
                                         forceCreate,
                                         sessionList,
                                         new ValueHolder(), resultHolder,
                                         errorHolder);

      if (tmpError != 0) {
        showMessage(errorHolder.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxShareFiles) {
        errorHolder.setStringValue("The total number of files to share exceeds the maximum allowed number.");
        showMessage(errorHolder.getStringValue(), false);
        return 30039;
      }
    }

    int error = fetchNames(projectName, totalSize, masterBranch, shareName, path,
                                   size, enabled, forceCreate,
                                   createBranch, pattern, createdEntries, resultHolder, errorHolder);

    if (error != 0) {
      showMessage(errorHolder.getStringValue(), false);
      return error;
    }

    onProgressChanged(90);

    setProgressRange(90, 100);

    // The cache gets the new directory only after fetchNames succeeds. The save result is shown as
    // a success message whatever it says.
    directoryCache.addDirectory(path, shareName);
    directoryCache.save(errorHolder);
    showMessage(errorHolder.getStringValue(), true);

    copyCacheEntry(projectName, path, shareName, forceCreate);

    // The return value of the whole share comes from this refresh, not from fetchNames.
    error = getFileEntry(projectName, totalSize, masterBranch, false, resultHolder, errorHolder);

    onProgressChanged(100);

    setProgressRange(0, 100);

    return error;
  }

  public int branchFiles(StringList fileNames, LongList fileSizes,
                         boolean enabled, String path, ValueHolder resultHolder,
                         ValueHolder errorHolder, TaskInfoList taskInfoList) {
    super.ping();
    super.disconnect();

    assert resultHolder != null && errorHolder != null &&
           taskInfoList != null;
    // The output list is cleared so it reflects only this call, even when the method returns early
    // with an error.
    taskInfoList.clear();

    showMessage("Branching files...", true);

    // Unlike the other branch entry points, this check only counts the given names and makes no
    // remote query. More names than maxBranchFiles returns 30040, and 0 means no limit.
    if (Global.edition == 0 && labelOperations.maxBranchFiles != 0) {
      if (fileNames.size() > labelOperations.maxBranchFiles) {
        errorHolder.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(errorHolder.getStringValue(), false);
        return 30040;
      }
    }

    setProgressRange(0, 100);

    // fileNames and fileSizes are parallel lists, so they are sorted together before index i of
    // each is read as one file; they must have the same length. Everything built below, including
    // taskInfoList, follows this sorted order, not the caller's order.
    sortPairs(fileNames, fileSizes);
    
    HistoryRecordList fileStateList = new HistoryRecordList();

    for (int i = 0; i < fileNames.size(); ++i) {
      HistoryRecord fileState = new HistoryRecord();

      fileState.name = (String) fileNames.get(i);
      fileState.id = ((Long) fileSizes.get(i)).longValue();
      fileState.active = enabled;

      fileStateList.add(fileState);
    }

    setProgressRange(0, 90);

    StringList branchedFiles = new StringList();
    int error = updateTasks(fileStateList, path, branchedFiles, resultHolder,
                            errorHolder);

    if (error != 0) {
      showMessage(errorHolder.getStringValue(), false);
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
        FileInfo fileInfo = directoryCache.getFileInfoByPath(fileState.name);
        fileInfo.status = fileState.level;
        fileInfo.createdTime = fileState.created;
        directoryCache.setFileInfoByPath(fileState.name, fileInfo);
      }
    }

    updateFolderStates(branchedFiles, true);

    directoryCache.save(errorHolder);

    onProgressChanged(100);

    showMessage("Completed", true);

    // This returns 0 once updateTasks succeeds, even if some files failed; per-file results are
    // only in taskInfoList.
    return 0;
  }

  public int branchWithDates(String path, long size, boolean enabled,
                             long clientId, String patch, long fileNumber,
                             boolean addBinary, String note,
                             long os, Calendar createdTime,
                             Calendar modifiedTime, ValueHolder resultHolder,
                             ValueHolder errorHolder) {
    super.ping();
    super.disconnect();

    assert resultHolder != null;
    assert errorHolder != null;

    showMessage("Branching " + path + "...", true);

    ValueHolder serialValue = new ValueHolder();

    int ret = sendParameters(path, size, enabled, "", clientId, patch, fileNumber,
                             addBinary, note, serialValue, resultHolder, errorHolder);

    showMessage(errorHolder.getStringValue(), ret == 0);

    if (ret == 0) {
      // The returned serial value is stored in size and clientId in sizeInCache, exactly as the
      // cache fields are assigned below.
      long fileId = serialValue.getLongValue();
      assert fileId != 0;

      ValueHolder fileNameHolder = new ValueHolder();
      // Only the file name part of path is used. The parent directory in the cache is patch.
      splitPathParts(path, new ValueHolder(), fileNameHolder);

      String fileName = fileNameHolder.getStringValue();
      // The entry is added only if it is missing, so branching again overwrites the existing info
      // instead of adding a duplicate.
      if (!directoryCache.containsFile(patch, fileName)) {
        directoryCache.addFile(patch, fileName);
      }

      FileInfo fileInfo = directoryCache.getFileInfo(patch, fileName);

      fileInfo.size = fileId;
      fileInfo.sizeInCache = clientId;
      fileInfo.createdTime = createdTime;
      fileInfo.modifiedTime = modifiedTime;
      fileInfo.os = os;
      directoryCache.setFileInfo(patch, fileInfo.name, fileInfo);

      directoryCache.save(errorHolder);
    }

    return ret;
  }

  public int branchItem(String path, long size, boolean enabled,
                        boolean recursive, String key, ValueHolder serialValue,
                        ValueHolder error) {

    super.ping();
    super.disconnect();

    showMessage("Branching " + path + "...", true);

    // Same limit rule as in shareProject, counting records with enabled false against
    // maxBranchFiles and returning 30040 when the count is over it.
    if (Global.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      int tmpError = this.queryFileListByTime(path, size, enabled, 0, !recursive, recursive, recursive, sessionList, new ValueHolder(), serialValue, error);
      if (tmpError != 0) {
        showMessage(error.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        error.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(error.getStringValue(), false);
        return 30040;
      }
    }

    StringList historyNames = new StringList();
    int ret = this.fetchIds(path, size, enabled, recursive, key, historyNames, serialValue, error);
    showMessage(error.getStringValue(), ret == 0);

    // The refresh and cache save run whether or not fetchIds succeeded; the caller still gets ret.
    getFileEntry(path, size, enabled, true, serialValue, error);
    updateFolderStates(historyNames, true);

    directoryCache.save(error);

    return ret;
  }

  public int branchIntoProject(String oldPath, long oldEntry, boolean recursive,
                               String samePath, long client, String fileNames,
                               long fileSizes, boolean modifyTimeList,
                               String key, ValueHolder serialValue,
                               ValueHolder error) {
    super.ping();
    super.disconnect();

    showMessage("Branching " + oldPath + "...", true);

    if (Global.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      int tmpError = this.queryFileListByTime(oldPath, oldEntry, recursive, client, false, true, true, sessionList, new ValueHolder(), serialValue, error);
      if (tmpError != 0) {
        showMessage(error.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        error.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(error.getStringValue(), false);
        return 30040;
      }
    }

    int ret = this.sendParameters(oldPath, oldEntry, recursive, samePath, client, fileNames, fileSizes, modifyTimeList, key, new ValueHolder(), serialValue, error);
    showMessage(error.getStringValue(), ret == 0);

    // The refresh uses the destination arguments and runs even when sendParameters failed.
    getFileEntry(fileNames, fileSizes, modifyTimeList, false, serialValue, error);
    directoryCache.save(error);

    return ret;
  }

  public int branchToPath(long cacheId, long timestamp, String remotePath,
                          String localPath, long fileSize, boolean overwrite,
                          String userData, ValueHolder serialValue,
                          ValueHolder error) {
    super.ping();
    super.disconnect();

    showMessage("Branching to " + remotePath + "...", true);

    if (Global.edition == 0 && labelOperations.maxBranchFiles != 0) {
      SessionRecordList sessionList = new SessionRecordList();
      // Here the records to count come from queryBlocks by cacheId and timestamp, not from a path.
      int tmpError = this.queryBlocks(cacheId, timestamp, sessionList, new ValueHolder(), serialValue, error);
      if (tmpError != 0) {
        showMessage(error.getStringValue(), false);
        return tmpError;
      }

      int totalCount = 0;
      for (int i = 0; i < sessionList.size(); ++i) {
        if (((SessionRecord) sessionList.get(i)).enabled == false) {
          ++totalCount;
        }
      }

      if (totalCount > labelOperations.maxBranchFiles) {
        error.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
        showMessage(error.getStringValue(), false);
        return 30040;
      }
    }

    int ret = this.createEntry(cacheId, timestamp, localPath, remotePath, fileSize, overwrite, userData, serialValue, error);
    showMessage(error.getStringValue(), ret == 0);

    getFileEntry(remotePath, fileSize, overwrite, false, serialValue, error);
    directoryCache.save(error);

    return ret;
  }

  public int moveFiles(StringList fileNames, LongList fileSizes,
                       boolean enabled, String path, long clientId,
                       boolean overwrite, String note,
                       ValueHolder resultHolder, ValueHolder errorHolder,
                       TaskInfoList taskInfoList) {
    super.ping();
    super.disconnect();

    assert resultHolder != null;
    assert errorHolder != null;
    assert taskInfoList != null;

    taskInfoList.clear();

    showMessage("Moving files...", true);

    // Sorted as a pair for the same reason as in branchFiles, so each name stays matched with its
    // size.
    sortPairs(fileNames, fileSizes);

    ShortcutEntryList fileStateList = new ShortcutEntryList();

    for (int i = 0; i < fileNames.size(); ++i) {
      ShortcutEntry fileState = new ShortcutEntry();

      fileState.name = (String) fileNames.get(i);
      fileState.size = ((Long) fileSizes.get(i)).longValue();
      fileState.enabled = enabled;

      fileStateList.add(fileState);
    }

    int ret = queryFileStates(path, clientId, overwrite, fileStateList, note, resultHolder, errorHolder);

    if (ret != 0) {
      showMessage(errorHolder.getStringValue(), false);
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

        if (directoryCache.containsFileByPath(fileState.name)) {
          FileInfo fileInfo = directoryCache.getFileInfoByPath(fileState.name);
          String fileName = fileNameHolder.getStringValue();
          if (!directoryCache.containsFile(path, fileName)) {
            directoryCache.addFile(path, fileName);
          }

          String filePath = filePathHolder.getStringValue();
          directoryCache.setFileInfo(path, fileName, fileInfo);
          directoryCache.removeFile(filePath, fileName);
        }
      }
    }

    directoryCache.save(errorHolder);

    showMessage("Completed", true);

    // This returns 0 even if some files failed to move; per-file outcomes are only in
    // taskInfoList.
    return 0;
  }

  public int moveItem(String path, long size, boolean enabled,
                      String newPath, long newSize, boolean overwrite,
                      String note, ValueHolder resultHolder,
                      ValueHolder errorHolder) {
    super.ping();
    super.disconnect();

    assert resultHolder != null;
    assert errorHolder != null;

    showMessage("Moving " + path + "...", true);

    ShortcutEntryList fileStateList = new ShortcutEntryList();
    // A one-element list lets the single move share queryFileStates with moveFiles.
    ShortcutEntry fileState = new ShortcutEntry();

    fileState.name = path;
    fileState.size = size;
    fileState.enabled = enabled;

    fileStateList.add(fileState);

    int ret = queryFileStates(newPath, newSize, overwrite, fileStateList, note,
                                      resultHolder, errorHolder);

    if (ret != 0) {
      showMessage(errorHolder.getStringValue(), false);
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
        if (directoryCache.directoryExists(fileState.name)) {
          // The directory info is captured before the old entry is deleted so it can be reattached
          // at the new path.
          CacheEntry cacheEntry = directoryCache.getDirectoryInfo(fileState.name);
          directoryCache.deleteDirectory(fileState.name);

          ValueHolder dirPathHolder = new ValueHolder();
          ValueHolder dirNameHolder = new ValueHolder();
          this.splitPathParts(fileState.name, dirPathHolder, dirNameHolder);

          String dirName = dirNameHolder.getStringValue();
          if (!directoryCache.containsDirectory(newPath, dirName)) {
            directoryCache.addDirectory(newPath, dirName);
          }

          // This joins the parts with exactly one slash. Both "/a" and "/a/" with dirName "b" give
          // "/a/b".
          String tmpPath2 = newPath + (newPath.endsWith("/") ? "" : "/") + dirName;
          directoryCache.setDirectoryInfo(tmpPath2, cacheEntry);

          // A size of 0 is passed as false for the flag argument. The result of the refresh is
          // ignored.
          getFileEntry(tmpPath2, fileState.size, fileState.size != 0, false, resultHolder,
                                   errorHolder);
        }
      }
    }

    directoryCache.save(errorHolder);

    return 0;
  }

  public int rollback(String path, long version,
                      boolean masterBranch, long timestamp,
                      String destPath, ValueHolder resultHolder,
                      ValueHolder errorHolder) {
    super.ping();
    super.disconnect();

    assert resultHolder != null;
    assert errorHolder != null;

    showMessage("Rollbacking " + path + "...", true);

    StringList entryNames = new StringList();

    // Rollback does not touch the directory cache; entryNames is filled and then dropped.
    int ret = revertItem(path, version, masterBranch, timestamp, destPath, entryNames,
                                 resultHolder, errorHolder);
    showMessage(errorHolder.getStringValue(), ret == 0);

    return ret;
  }

  public int getChangeSet(long clientId, long time,
                          ValueList resultList,
                          ValueHolder resultHolder,
                          ValueHolder errorHolder) {
    super.ping();
    super.disconnect();

    showMessage("Getting change set information...", true);

    int ret = queryChangeSet(clientId, time, resultList, resultHolder, errorHolder);
    showMessage(errorHolder.getStringValue(), ret == 0);

    return ret;
  }

  public int getProjectHistory(String path, long version, boolean masterBranch,
                               boolean includeDeleted,
                               StringList includeStartDate,
                               StringList includeEndDate,
                               StringList excludeStartDate,
                               int scope, boolean includeParents,
                               String filePath, IndexedFlagList properties,
                               LicenseInfoList resultList,
                               ValueHolder resultHolder,
                               ValueHolder errorHolder,
                               Calendar startDate, Calendar endDate) {
    super.ping();
    super.disconnect();

    assert resultList != null;
    assert resultHolder != null;
    assert errorHolder != null;

    showMessage("Getting project history...", true);

    int ret = queryDocuments(path, version, masterBranch, includeDeleted, includeStartDate,
                                     includeEndDate, excludeStartDate, scope, includeParents,
                                     filePath, properties, labelOperations.historyLimit, resultList, resultHolder,
                                     errorHolder, startDate, endDate);
    showMessage(errorHolder.getStringValue(), ret == 0);

    return ret;
  }

  public int getProjectHistorySimple(String path, long version, boolean masterBranch,
                                     LicenseInfoList resultList,
                                     ValueHolder resultHolder,
                                     ValueHolder errorHolder,
                                     Calendar startDate, Calendar endDate) {
    super.ping();
    super.disconnect();

    assert resultList != null &&
           resultHolder != null && errorHolder != null;

    showMessage("Getting project history...", true);

    int ret = queryRecordsByDate(path, version, masterBranch, labelOperations.historyLimit, resultList, resultHolder, errorHolder, startDate, endDate);
    showMessage(errorHolder.getStringValue(), ret == 0);

    return ret;
  }

  public int getAllUsers(StringList users, ValueHolder resultHolder,
                         ValueHolder errorHolder) {
    super.ping();
    super.disconnect();

    assert users != null;
    assert resultHolder != null;
    assert errorHolder != null;

    showMessage("Getting all users...", true);

    int ret = fetchIdList(users, resultHolder, errorHolder);
    showMessage(errorHolder.getStringValue(), ret == 0);

    return ret;
  }

  public int getFileHistory(String path, long size, boolean enabled, StringList dataList, int flag, boolean recursive, String key, IndexedFlagList propertyList, LicenseInfoList resultList, ValueHolder serialValue, ValueHolder error, Calendar startDate, Calendar endDate) {

    super.ping();
    super.disconnect();

    assert resultList != null;
    assert serialValue != null;
    assert error != null;

    showMessage("Getting file history...", true);

    ValueHolder intValue = new ValueHolder();

    int ret = this.queryFileHistory(path, size, enabled, dataList, flag, recursive, key,
                                propertyList, labelOperations.historyLimit, intValue, resultList, serialValue, error, startDate, endDate);
    showMessage(error.getStringValue(), ret == 0);

    return ret;

  }

  public int getShareLinks(String path, long size, boolean enabled, ModuleList resultList, ValueHolder serialValue, ValueHolder error) {
    super.ping();
    super.disconnect();

    assert resultList != null;
    assert serialValue != null;
    assert error != null;

    showMessage("Getting " + path + " share links...", true);

    int ret = this.fetchShareLinks(path, size, enabled, resultList, serialValue, error);
    showMessage(error.getStringValue(), ret == 0);

    return ret;
  }

  public int getBranchLinks(String path, long size, boolean enabled, FileEntryList resultList, ValueHolder serialValue, ValueHolder error) {
    super.ping();
    super.disconnect();

    assert resultList != null;
    assert serialValue != null;
    assert error != null;

    showMessage("Getting " + path + " branches links...", true);

    int ret = this.fetchBranchLinks(path, size, enabled, resultList, serialValue, error);
    showMessage(error.getStringValue(), ret == 0);

    return ret;
  }

  public int branchFromRemote(String journalPath, long journalNumber, String localPath, String remotePath, long remoteFileSize, String filter, long remoteModifyTime, long fileNumber, boolean untracked, boolean hidden, int branchType, int depth, ValueHolder serialValue, ValueHolder error) {

    super.ping();
    super.disconnect();

    // Unlike the other entry points, this shows no status message; the result and errorHolder go
    // straight back to the caller.
    return mergeBranches(journalPath, journalNumber, localPath, remotePath, remoteFileSize, filter, remoteModifyTime, fileNumber, untracked, hidden, branchType, depth, serialValue, error);
  }

}
