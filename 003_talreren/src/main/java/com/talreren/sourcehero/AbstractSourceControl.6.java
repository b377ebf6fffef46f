package com.talreren.sourcehero;
import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.CacheEntryList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfo;
import com.talreren.directorycache.FileInfoList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.lowlevel.SocketClient;

import java.io.File;
import java.util.Calendar;

/**
 * Every public operation follows the same order: ping, disconnect, check arguments, clear the
 * results, announce the start, delegate, and announce completion only when the result is 0.
 */
public abstract class AbstractSourceControl extends SocketClient
{

  private static final String SCC_FILE_NAME = "vssver.scc";
  private static final int MAX_PATH_LENGTH = 260;
  private int lastStatus;
  private StringList pendingFiles = new StringList();
  private DirectoryCache directoryCache = null;

  private static final int FLAG_DEFAULT = 0x00000001;
  private static final int ERROR_CODE_30021 = 30021;

  /**
   * Fetches one project into destPath. Returns 0 on success, 30006 when destPath cannot be
   * created, 30002 when the project is missing or deleted, or the code from the query, load or run
   * step.
   */
  private int fetchProjectFiles(String sourcePath, long fromTime, boolean isLatest,
      String destPath, boolean makeWritable, boolean recursive, boolean noDnsResolve,
      int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode, TaskInfoList results)
  {
    assert payload != null && errorCode != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30006;
    }

    setProgressRange(0, 100);
    SessionRecordList records = new SessionRecordList();
    String name = "";
    ValueHolder writable = new ValueHolder();
    ValueHolder deleted = new ValueHolder();
    boolean readOnly = !makeWritable;
    long revision = fromTime;
    // For the latest version, fromTime is passed on as the revision. Otherwise fromTime is ignored
    // and the revision comes from getItemInfo, which must not yield 0.
    if (!isLatest) {
      ValueHolder offset = new ValueHolder();
      int status = getItemInfo(sourcePath, offset, errorCode);
      // The getItemInfo status is returned as is, without a message, unlike the other failures
      // here.
      if (status != 0)
        return status;
      else {
        revision = offset.getLongValue();
        assert revision != 0L;
      }
    }

    int result = super.queryFileList(sourcePath, revision, readOnly, makeWritable, true,
         records, writable, deleted, payload, errorCode);
    if (result != 0) {
      showMessage(errorCode.getStringValue(), false);
      return result;
    } else if (writable.getBooleanValue() && ! deleted.getBooleanValue()) {
      result = loadProjectRecords(records, sourcePath, readOnly, false, directoryCache, errorCode);
      if (result != 0) {
        showMessage(errorCode.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(sourcePath, destPath, makeWritable, recursive, false, true,
            directoryCache, entries);
        result = runOperation(entries, isLatest, false, false, noDnsResolve,
            settingsId, runFlags, bandwidth, checkpointInterval, payload, errorCode);
        // Results are filled even when runOperation returned nonzero, so callers still see each
        // file's outcome.
        toResultList(entries, results);
      }
    } else {
      showMessage("Project not found", false);
      return 30002;
    }
    return result;
  }

  public int getProject(String sourcePath, long fromTime, boolean isLatest,
      String destPath, boolean makeWritable, boolean recursive, boolean noDnsResolve,
      int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode, TaskInfoList results)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null && results != null;

    // Cleared here because the private fetch only appends. Without it, results from a previous
    // call would remain.
    results.clear();
    showMessage("Getting project...", true);
    setProgressRange(0, 100);
    int result = fetchProjectFiles(sourcePath, fromTime, isLatest, destPath, makeWritable,
        recursive, noDnsResolve, settingsId, runFlags, bandwidth, checkpointInterval,
        payload, errorCode, results);
    // On failure the inner step has already shown its own message, so none is added.
    if (result == 0)
      showMessage("Get project completed", true);
    return result;
  }

  public int getFile( String fileName, long sourceOffset, boolean isLatest, String userName,
      byte[] md5Digest, Calendar createdTime, Calendar modifiedTime, long size,
      boolean noDnsResolve, int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null;

    showMessage("Getting file...", true);
    FileEntryList entries = new FileEntryList(this, null);
    FileEntry entry = new FileEntry(this);
    entry.remoteDate = sourceOffset;
    entry.user = userName;
    entry.checkinDate = size;
    entry.name = fileName;
    entry.checkinTime = createdTime;
    entry.remoteTime = modifiedTime;
    // Exactly 16 bytes are copied, the length of an MD5 digest. md5Digest must hold at least that
    // many.
    copyBytes(entry.digest, md5Digest, 16);
    // Relies on directoryCache having been assigned before this call. The checkout folder is taken
    // from the cache only when the path is known there; otherwise it is left as the new entry has
    // it.
    if (directoryCache.containsFileByPath(fileName))
      entry.checkoutFolder = directoryCache.getFileInfoByPath(fileName).sourcePath;
    entries.add(entry);
    int result = runOperation(entries, isLatest, true, true, noDnsResolve,
        settingsId, runFlags, bandwidth, checkpointInterval, payload, errorCode);
    if (result == 0) {
      showMessage("Completed", true);
      // The single entry added above is the only one in the list. A zero from runOperation is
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
  private int fetchProjectAtTime(String sourcePath, long startTime, boolean useHistory,
      String destPath, long endTime, boolean makeWritable, boolean recursive,
      int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode, TaskInfoList results)
  {
    assert payload != null && errorCode != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30007;
    }

    SessionRecordList records = new SessionRecordList();
    ValueHolder filter = new ValueHolder();
    boolean readOnly = !makeWritable;
    int result = super.queryFileListByTime(sourcePath, startTime, useHistory, endTime, readOnly,
        makeWritable, true, records, filter, payload, errorCode);
    if (result != 0) {
      showMessage(errorCode.getStringValue(), false);
      return result;
    } else {
      DirectoryCache cache = new DirectoryCache();
      isPathCached(sourcePath, cache);
      result = loadProjectRecords(records, sourcePath, readOnly, false, cache, errorCode);
      if (result != 0) {
        showMessage(errorCode.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        // Every subfolder, cloaked ones included, is placed under destPath.
        collectFiles(sourcePath, destPath, makeWritable, true, true, true, cache, entries);
        result = runOperation(entries, useHistory, true, false, recursive,
            settingsId, runFlags, bandwidth, checkpointInterval, payload, errorCode);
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
    if (!cache.directoryExists(sourcePath)) {
      assert false;
      return false;
    }

    if (createFolders)
      ensureDirectory(destPath);

    FileInfoList files = new FileInfoList();
    cache.listFiles(sourcePath, files);
    for (int i = 0; i < files.size(); i++) {
      FileInfo file = (FileInfo)files.get(i);
      FileEntry entry = new FileEntry(this);
      // The source path always uses "/" and the local path uses File.separator. A separator is
      // added only when none is trailing, so both "$/a" and "$/a/" with file "b" give "$/a/b".
      entry.name = new StringBuffer(sourcePath).append(sourcePath.endsWith("/") ? "" : "/")
          .append(file.name).toString();
      entry.version = file.status;
      entry.checkoutFolder = file.sourcePath;
      entry.checkinTime = file.createdTime;
      entry.remoteTime = file.modifiedTime;
      entry.checkedOut = file.valid;
      copyBytes(entry.digest, file.digest, 16);
      entry.user = new StringBuffer(destPath).append(destPath.endsWith(File.separator) ? "" : File.separator)
          .append(file.name).toString();
      entry.remoteDate = file.size;
      entry.checkinDate = file.offset;
      entry.localSize = file.length;
      entries.add(entry);
    }

    if (recursive) {
      CacheEntryList folders = new CacheEntryList();
      cache.listSubDirectories(sourcePath, folders);
      for (int i = 0; i < folders.size(); i++) {
        CacheEntry folder = (CacheEntry)folders.get(i);
        String subPath = new StringBuffer(sourcePath).append(sourcePath.endsWith("/") ? "" : "/")
            .append(folder.name).toString();
        // A dirty folder is reported as cloaked and skipped together with its whole subtree,
        // unless includeCloaked is set.
        if (!includeCloaked && folder.dirty) {
          showMessage(new StringBuffer("Project ").append(subPath).append(" is cloaked").toString(), false);
        } else {
          String targetPath;
          // With underDestPath the source tree is mirrored below destPath. Otherwise each
          // subfolder goes wherever the cache resolves its source path, which need not be under
          // destPath.
          if (underDestPath)
            targetPath = new StringBuffer(destPath).append(destPath.endsWith(File.separator) ? "" : File.separator)
                .append(folder.name).toString();
          else
            targetPath = cache.resolveFilePath(subPath);
          // Entries come out in pre-order: a folder's own files first, then each subfolder in
          // listing order. Recursion depth equals the folder nesting depth.
          collectFiles(subPath, targetPath, recursive, underDestPath, includeCloaked, createFolders,
              cache, entries);
        }
      }
    }
    return true;
  }

  public int getProjectTree(String sourcePath, long startTime, boolean useHistory,
      String destPath, long endTime, boolean makeWritable, boolean noDnsResolve,
      int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode, TaskInfoList results)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null && results != null;

    results.clear();
    showMessage("Getting project...", true);
    int result = fetchProjectAtTime(sourcePath, startTime, useHistory, destPath, endTime,
        makeWritable, noDnsResolve, settingsId, runFlags, bandwidth, checkpointInterval,
        payload, errorCode, results);
    if (result == 0)
      showMessage("Completed", true);
    return result;
  }

  /**
   * Like fetchProjectAtTime, but selects the files by project id and version. targetPath is the
   * source folder in the fresh cache, and basePath is the local destination.
   */
  private int fetchProjectById(long projectId, long version, String targetPath,
      String basePath, boolean isLatest, boolean makeWritable, int settingsId, int runFlags,
      int bandwidth, int checkpointInterval, ValueHolder payload, ValueHolder errorCode,
      TaskInfoList results)
  {
    assert payload != null && errorCode != null && results != null;

    if (!ensureDirectory(basePath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(basePath).toString(), false);
      return 30007;
    }

    SessionRecordList records = new SessionRecordList();
    ValueHolder cloakedFlags = new ValueHolder();
    int result = super.queryBlocks(projectId, version, records, cloakedFlags, payload, errorCode);
    if (result != 0) {
      showMessage(errorCode.getStringValue(), false);
      return result;
    } else {
      DirectoryCache cache = new DirectoryCache();
      isPathCached(targetPath, cache);
      // Only a non-latest fetch loads the records read-only.
      result = loadProjectRecords(records, targetPath, !isLatest, false, cache, errorCode);
      if (result != 0) {
        showMessage(errorCode.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(targetPath, basePath, isLatest, true, true, true, cache, entries);
        result = runOperation(entries, true, true, false, makeWritable,
            settingsId, runFlags, bandwidth, checkpointInterval, payload, errorCode);
        toResultList(entries, results);
      }
    }
    return result;
  }

  public int getProjectById(long projectId, long version, String targetPath,
      String basePath, boolean isLatest, boolean makeWritable, int settingsId, int runFlags,
      int bandwidth, int checkpointInterval, ValueHolder payload, ValueHolder errorCode,
      TaskInfoList results)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null && results != null;

    results.clear();
    showMessage("Getting project...", true);
    int result = fetchProjectById(projectId, version, targetPath, basePath,
        isLatest, makeWritable, settingsId, runFlags, bandwidth, checkpointInterval,
        payload, errorCode, results);
    if (result == 0)
      showMessage("Completed", true);
    return result;
  }

  public int checkOutFiles( StringList branchPaths, LongList projectIds, boolean isLatest,
      StringList fileNames, boolean lockFile, String localPath, boolean noDnsResolve,
      int settingsId, int runFlags, int bandwidth, int checkpointInterval,
      ValueHolder payload, ValueHolder errorCode, TaskInfoList results)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null && results != null;

    results.clear();
    showMessage("Checking out files...", true);
    FileEntryList entries = new FileEntryList(this, null);
    // The three lists are read at the same index. branchPaths and fileNames must hold at least
    // projectIds.size() items, and any extra items are ignored.
    for (int i = 0; i < projectIds.size(); i++) {
      FileEntry entry = new FileEntry(this);
      // The id is narrowed to int, so only ids within int range are kept unchanged.
      entry.remoteDate = ((Long)projectIds.get(i)).intValue();
      entry.user = (String)fileNames.get(i);
      entry.checkinDate = 0L;
      entry.name = (String)branchPaths.get(i);
      entries.add(entry);
    }

    int result = checkOutEntries(entries, isLatest, true, lockFile, localPath, noDnsResolve,
        settingsId, runFlags, bandwidth, checkpointInterval, payload, errorCode);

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
   * Same flow as fetchProjectFiles, but ends in a checkout. Failures return 30006 for the folder,
   * 30002 for a missing or deleted project, or the step's own code.
   */
  private int checkOutProjectFiles( String sourcePath, long fromTime, boolean isLatest,
      String destPath, String comment, boolean makeWritable, boolean noDnsResolve,
      boolean recursive, boolean resolveLink, int settingsId, int runFlags, int bandwidth,
      int checkpointInterval, ValueHolder payload, ValueHolder errorCode,
      TaskInfoList results)
  {
    assert payload != null && errorCode != null && results != null;

    if (!ensureDirectory(destPath)) {
      showMessage(new StringBuffer("Failed to create folder ").append(destPath).toString(), false);
      return 30006;
    }

    setProgressRange(0, 100);
    SessionRecordList records = new SessionRecordList();
    ValueHolder writable = new ValueHolder();
    ValueHolder deleted = new ValueHolder();
    // Here read-only follows recursive, not makeWritable.
    boolean readOnly = !recursive;
    long revision = fromTime;
    if (!isLatest) {
      ValueHolder offset = new ValueHolder();
      int status = getItemInfo(sourcePath, offset, errorCode);
      if (status != 0)
        return status;
      else {
        revision = offset.getLongValue();
        assert revision != 0L;
      }
    }

    int result = super.queryFileList(sourcePath, revision, readOnly, recursive, true,
        records, writable, deleted, payload, errorCode);
    if (result != 0) {
      showMessage(errorCode.getStringValue(), false);
      return result;
    } else if (writable.getBooleanValue() && ! deleted.getBooleanValue()) {
      isPathCached(sourcePath, directoryCache);
      result = loadProjectRecords(records, sourcePath, readOnly, false, directoryCache, errorCode);
      if (result != 0) {
        showMessage(errorCode.getStringValue(), false);
        return result;
      } else {
        FileEntryList entries = new FileEntryList(this, null);
        collectFiles(sourcePath, destPath, recursive, resolveLink, false, true,
            directoryCache, entries);
        result = checkOutEntries(entries, isLatest, false, makeWritable,
            comment, noDnsResolve, settingsId, runFlags, bandwidth, checkpointInterval,
            payload, errorCode);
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
      return 30002;
    }
    return result;
  }

  public int checkOutProject(String sourcePath, long fromTime, boolean isLatest,
      String destPath, String comment, boolean makeWritable, boolean noDnsResolve,
      boolean recursive, boolean resolveLink, int settingsId, int runFlags, int bandwidth,
      int checkpointInterval, ValueHolder payload, ValueHolder errorCode,
      TaskInfoList results)
  {
    super.ping();
    super.disconnect();
    assert payload != null && errorCode != null && results != null;

    results.clear();
    showMessage("Checking out project...", true);
    int result = checkOutProjectFiles( sourcePath, fromTime, isLatest, destPath, comment,
        makeWritable, noDnsResolve, recursive, resolveLink, settingsId, runFlags, bandwidth,
        checkpointInterval, payload, errorCode, results);
    if (result == 0)
      showMessage("Check out project completed", true);
    return result;
  }

}
