/*
 * Checks a batch of local files into the server. The method validates the file count and total
 * size against the limits, sorts the entries by name and probes each local path. It can then
 * refresh status and apply revisions, and sorts each file into either a check-in request list or
 * an undo-checkout request list, running a three-way merge first when the server holds a newer
 * version. Each request list is sent in turn, and its results are copied back into the entries.
 * remapItems then receives each request list with an IndexMap linking every request position to
 * the entry's position in the caller's list.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.CheckInLimits;
import com.talreren.sourcehero.common.operate.CheckInRequestList;
import com.talreren.sourcehero.common.operate.EntryInfo;
import com.talreren.sourcehero.common.operate.EntryInfoList;
import com.talreren.sourcehero.common.operate.ProjectSetting;
import com.talreren.sourcehero.common.operate.SyncSettings;
import com.talreren.sourcehero.common.operate.SyncSettingsList;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner {

  private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
  private static final String SCC_FILE_NAME = "vssver.scc";

  private static final int BASE_ERROR_CODE = 30029;
  /**
   * 30029 + 13 gives 30042, and 30029 + 17 below gives 30046.
   */
  private static final int ERROR_30042 = BASE_ERROR_CODE + 13;
  private static final int ERROR_CODE_30046 = BASE_ERROR_CODE + 17;

  /**
   * Matched against each entry's comment with containsItem; an entry counts as checked out by the
   * current user only when that match succeeds.
   */
  private String userName2;

  private StringList fileList;

  /** Limits on the number and total size of the files to check in */
  private CheckInLimits limits = new CheckInLimits();

  /**
   * Inner class that encapsulates data about
   * a local file and the corresponding file
   * in the server
   *
   */
  private class FileEntry {
    /** Name of the file */
    String name;
    /** Name of the local file */
    String localPath;
    /** The version of the local copy of the file */
    long localRevision;
    /** The version of the file in the server */
    long version;
    /**
     * Serves as the item's server id: it feeds fileIds, ProjectSetting.time, SyncSettings.time and
     * EntryInfo.itemId, and zero disables the request.
     */
    long size;
    /**
     * After a successful check in this receives the local file length, and after an undo it
     * receives the server's modifiedTime.
     */
    long modifiedTime;
    /**
     * Holds the check-out info; an empty string means the item is not checked out, and
     * containsItem on it decides whether the current user holds it.
     */
    String comment;
    /** Date and time of creation denoted
     *  as a Calendar object
     */
    Calendar createdDate;
    /** Date and time of modification denoted
     *  as a Calendar object
     */
    Calendar modifiedDate;
    boolean changed;
    /** The digest of the file */
    byte[] digest;
    /** The error code generated during some operation
     *  performed on the file */
    int errorCode;
    /** The error message generated during some operation
     *  performed on the file */
    String errorMessage;
    /** The flags assigned to the item */
    int flags;
    /**
     * Strings start empty and the digest is a zeroed 16-byte buffer; the two Calendar fields stay
     * null until a server or local result fills them.
     */
    FileEntry() {
      name = localPath = "";
      comment = "";
      version = size = errorCode = 0;
      digest = new byte[16];
      errorMessage = "";
    }
  }

  /**
   * List of file entries that also serves as
   * the comparator ordering them by name
   */
  private class FileEntryList extends ArrayList implements Comparator {
    /**
     * The list doubles as its own comparator, so Collections.sort(_fs, _fs) orders entries by name
     * ignoring case, with null elements first.
     */
    public int compare(Object o, Object o1) {
      if (o == null) {
        return -1;
      }
      if (o1 == null) {
        return 1;
      }
      return ((FileEntry) o).name.compareToIgnoreCase(((FileEntry) o1).name);
    }

    @Override
    public void add(int i, Object o) {
      // Elements other than FileEntry are dropped silently: this add does nothing, add(Object)
      // returns false and set returns null without replacing anything.
      if (!(o instanceof FileEntry)) {
        return;
      }
      super.add(i, o);
    }

    @Override
    public boolean add(Object o) {
      if (!(o instanceof FileEntry)) {
        return false;
      }
      return super.add(o);
    }

    @Override
    public Object set(int i, Object o) {
      if (!(o instanceof FileEntry)) {
        return null;
      }
      return (FileEntry) super.set(i, o);
    }

    FileEntryList() {
    }
  }

  /**
   * Maps a position in a request list to the position of the same entry in the full sorted list,
   * so results can be written back to the right entry.
   */
  private class IndexMap extends HashMap {
    IndexMap() {
    }

    void removeIndex(Integer key) {
      super.remove(key);
    }

    /**
     * Returns null when no position was stored under the key.
     */
    Integer getIndex(Integer key) {
      return (Integer) super.get(key);
    }

    public void putIndex(Integer key, Integer value) {
      super.put(key, value);
    }
  }

  /**
   * Returns 0 when the batch runs to the end, or a batch-level code when it stops early (30033,
   * 30034, 30016, or any nonzero result from a server or status call). Per-file failures are
   * recorded only in each entry's errorCode and errorMessage. _fileDifferPref picks what happens
   * to unchanged files: 0 cancels the batch, 1 asks, 2 sends them anyway, 3 undoes their
   * check-out.
   */
  private int checkInFiles(FileEntryList _fs, boolean _checkStatus,
                           String _commentU, boolean _softLocks,
                           boolean _keepOut, int _versionPolicyU, int _mode,
                           boolean _keepFileTimes, int _fileTimePref,
                           int _fileDifferPref, boolean _merge,
                           MergeProgram _program,
                           ValueHolder _builtin, ValueHolder _message) {
    assert _fs != null && _builtin != null && _message != null;

    // An empty batch succeeds at once without touching progress.
    if (_fs.size() == 0) {
      _message.setStringValue("Completed");
      return 0;
    }
    // A maxFileCount of zero means there is no count limit.
    if (limits.maxFileCount != 0 && _fs.size() > limits.maxFileCount) {
      _message.setStringValue(
          "The total number of files to check in exceeds the maximum allowed number.");
      logMessage(_message.getStringValue(),false);
      return 30033;
    }

    if (limits.maxTotalSize != 0) {
      StringList nativePaths = new StringList();
      for (int c= 0; c < _fs.size(); c++)
        nativePaths.add(((FileEntry) _fs.get(c)).localPath);
      // maxTotalSize is in megabytes; for example 5 gives 5 * 1024 * 1024 = 5,242,880 bytes, and
      // the L suffix keeps the product in long arithmetic.
      long allowedSize = limits.maxTotalSize * 1024L * 1024L;
      if (totalFileSize(nativePaths) > allowedSize) {
        _message.setStringValue(
            "The total size of files to check in exceeds the maximum allowed size.");
        logMessage(_message.getStringValue(),false);
        return 30034;
      }
    }

    int startIndex = 0;
    int counter = 0;

    // Every later index, including those stored in the IndexMaps, refers to this sorted order.
    Collections.sort(_fs, _fs);
    int res = 0;
    setProgressRange(0, 100);
    // Progress is reported in sub-ranges of 0 to 100: 0–5 here, then 5–10, 10–20, 20–45, 45–90 and
    // 90–100.
    setProgressRange(0, 5);

    // First pass: marks entries whose local path is a directory (30012) or absent (30003) so the
    // later steps skip them.
    for (counter = 0; counter < _fs.size(); counter++) {

      FileEntry entry = (FileEntry) _fs.get(counter);

      ValueHolder isFile = new ValueHolder();
      ValueHolder isDir = new ValueHolder();

      probeFileType(entry.localPath, isFile, isDir);

      if (!isFile.getBooleanValue()) {
        if (isDir.getBooleanValue()) {
          entry.errorCode = 30012;
          entry.errorMessage = "A directory with the name " + entry.localPath +
              " exists";
          _fs.set(counter, entry);
        }
        else {
          entry.errorCode = 30003;
          entry.errorMessage = entry.localPath + " does not exist";
          _fs.set(counter, entry);
        }
      }
    }
    onProgress(5);

    setProgressRange(5, 10);
    if (_checkStatus) {
      // Any nonzero status result aborts the whole batch before anything is sent.
      res = getFileStatus(_fs, _mode);
      if (res != 0)
        return res;
    }
    onProgress(10);

    setProgressRange(10, 20);
    LongList fileIds = new LongList();
    FileEntry entry = null;
    IndexMap idMap = new IndexMap();
    // Collects the ids of error-free entries checked out by this user; if only entries 0 and 2
    // qualify, fileIds holds two ids and idMap holds {0→0, 1→2}.
    for (int ctr = 0, size = _fs.size(); ctr < size; ctr++) {
      entry = (FileEntry) _fs.get(ctr);
      if (entry.errorCode != 0)
        continue;
      if (!containsItem(entry.comment, userName2))
        continue;
      assert entry.size != 0;

      fileIds.add(new Long(entry.size));
      idMap.putIndex(new Integer(startIndex), new Integer(ctr));
      startIndex++;
    }

    // Receives the entries, the id list and the map that ties each id back to its entry.
    res = applyRevisions(_fs, fileIds, idMap);

    if (res != 0)
      return res;

    CheckInRequestList changeRequests =
        new CheckInRequestList();
    FileEntryList checkInList = new FileEntryList();
    IndexMap checkInIndecies = new IndexMap();
    int checkInIndex = 0;
    EntryInfoList getFilesRequests = new EntryInfoList();
    FileEntryList getFilesList = new FileEntryList();
    IndexMap getFilesIndecies = new IndexMap();
    int getFilesIndex = 0;
    ValueHolder exceptionPrefernce = new ValueHolder();
    ValueHolder overwritePreference = new ValueHolder();
    overwritePreference.setIntValue(_fileDifferPref);
    // Second pass: every entry either keeps or gets an error, is queued for check in, is queued
    // for undo-checkout, or is only made writable.
    for (int ctr = 0; ctr < _fs.size(); ctr++) {
      entry = (FileEntry) _fs.get(ctr);
      // Earlier errors get the "Checking in ..." prefix so the message stored in the entry matches
      // the logged one.
      if (entry.errorCode != 0) {
        String error = "Checking in " + entry.name + " ...: " +
            entry.errorMessage;
        logMessage(error,false);
        entry.errorMessage = error;
        _fs.set(ctr, entry);
        continue;
      }
      if (entry.comment.compareTo("") == 0) {
        String error = "Checking in " + entry.name + " ... : " + entry.name +
            " is not checked out";
        logMessage(error,false);
        entry.errorCode = 30027;
        entry.errorMessage = error;
        _fs.set(ctr, entry);
        continue;
      }
      if (!containsItem(entry.comment, userName2)) {
        String error = "Checking in " + entry.name + " ... : " + entry.name +
            " has not been checked out by you";
        logMessage(error,false);
        entry.errorCode = 30019;
        entry.errorMessage = error;
        _fs.set(ctr, entry);
        continue;
      }
      ValueHolder isFile = new ValueHolder();
      ValueHolder isDir = new ValueHolder();
      // The file is probed again because merges and status calls happen between the two passes; a
      // missing file here gets 30004 rather than 30003.
      probeFileType(entry.localPath, isFile, isDir);
      if (!isFile.getBooleanValue()) {
        if (isDir.getBooleanValue()) {
          entry.errorCode = 30012;
          entry.errorMessage = "A directory with the name " + entry.localPath +
              " exists";
          _fs.set(ctr, entry);
          logMessage("Checking in " + entry.name + " ... : " +
                                          entry.errorMessage,false);
          continue;
        }
        entry.errorCode = 30004;
        entry.errorMessage = entry.localPath + " does not exist";
        _fs.set(ctr, entry);
        logMessage("Checking in " + entry.name + " ... : " +
                                        entry.errorMessage,false);
        continue;
      }
      // A newer server version, for example version 7 against localRevision 5, triggers a merge
      // before sending.
      if (entry.version > entry.localRevision) {
        // start merge process
        String mergePath1 = "CheckinMergeFile1";
        ValueHolder mergeTempName = new ValueHolder();
        // Temp paths 0 and 1 are built from the entry index, so each file gets its own pair.
        res = createTempPath(mergePath1, 0, ctr, mergeTempName,
                              _message);
        if (res != 0) {
          entry.errorCode = res;
          entry.errorMessage = _message.getStringValue();
          _fs.set(ctr, entry);
          logMessage("Checking in " + entry.name + " ... : " +
                                          _message.getStringValue(),false);
          continue;
        }
        String mergePath2 = "CheckinMergeFile2";
        ValueHolder mergeName = new ValueHolder();
        res = createTempPath(mergePath2, 1, ctr, mergeName,
                              _message);
        if (res != 0) {
          entry.errorCode = res;
          entry.errorMessage = _message.getStringValue();
          _fs.set(ctr, entry);
          logMessage("Checking in " + entry.name + " ... : " +
                                          _message.getStringValue(),false);
          continue;
        }
        SyncSettingsList list = new SyncSettingsList();
        // The first request fetches the server's current version into mergeTempName, and the
        // second fetches the local base revision into mergeName.
        SyncSettings prj = new SyncSettings();
        prj.path = entry.name;
        prj.time = entry.size;
        prj.enabled = (prj.time != 0);
        prj.mode = _mode;
        prj.server = mergeTempName.getStringValue();
        prj.count = 2;
        prj.size = entry.version;
        list.add(prj);
        prj = new SyncSettings();
        prj.path = entry.name;
        prj.time = entry.size;
        prj.enabled = (prj.time != 0);
        prj.mode = _mode;
        prj.server = mergeName.getStringValue();
        prj.count = 2;
        prj.size = entry.localRevision;
        list.add(prj);
        res = super.
            getFilesFromServer(list, 0, _builtin, _message);
        if (res == 0 && !_builtin.getBooleanValue()) {
          String label = entry.name + " Version: " + entry.version;
          // The merge writes its output over the local file, which is then checked in; both temp
          // files are deleted whatever the merge returns.
          res = runThreeWayMerge(_program, mergeName.getStringValue(),
                                 mergeTempName.getStringValue(),
                                 entry.localPath, entry.localPath, label,
                                 entry.localPath, _message);
          deleteFile(mergeTempName.getStringValue());
          deleteFile(mergeName.getStringValue());
          if (res != 0) {
            entry.errorCode = res;
            entry.errorMessage = _message.getStringValue();
            logMessage("Checking in " + entry.name + " ... : " +
                                            _message.getStringValue(),false);
            _fs.set(ctr, entry);
            continue;
          }

        }
        else {
          // A failed fetch stops the whole batch, so files already queued in this loop are never
          // sent.
          entry.errorCode = res;
          entry.errorMessage = _message.getStringValue();
          logMessage(_message.getStringValue(),false);
          _fs.set(ctr, entry);
          return res;
        }
      }
      boolean unchanged;
      // True when the local file still matches the recorded digest and times under the given
      // policies, meaning there is nothing new to send.
      unchanged = matchesFileState(entry.localPath, _versionPolicyU,
                                   entry.digest, entry.createdDate,
                                   entry.modifiedDate, _fileTimePref, true);
      ProjectSetting prj = new ProjectSetting();
      prj.path = entry.name;
      prj.time = entry.size;
      prj.enabled = (prj.time != 0);
      prj.server = entry.localPath;
      if (unchanged) {
        // check the preference
        if (overwritePreference.getIntValue() == 1) {
          String chooseDialog = "File " + entry.localPath;
          chooseDialog += " has not been changed.\n";
          chooseDialog += "Do you want to create a new version of the file in server?";
          onItemResult(overwritePreference, exceptionPrefernce, chooseDialog);
        }
        switch (overwritePreference.getIntValue()) {
          // Cancelling stops the batch with 30016 before any request list is sent.
          case 0:
            logMessage("Canceled", false);
            return 30016;
          case 2:
            // send the file
            prj.silent = true;
            changeRequests.add(prj);
            checkInList.add(entry);
            checkInIndecies.putIndex(new Integer(checkInIndex),
                                     new Integer(ctr));
            checkInIndex++;
            break;
          case 3:
            // With soft locks the file is only made writable again and no request is queued for
            // it.
            if (_softLocks) {
              setFileReadOnly(entry.localPath, false);
              break;
            }
            // undo the check out
            EntryInfo getFile = new EntryInfo();
            getFile.name = entry.name;
            getFile.itemId = entry.size;
            getFile.hasItemId = getFile.itemId != 0;
            getFilesRequests.add(getFile);
            getFilesList.add(entry);
            getFilesIndecies.putIndex(new Integer(getFilesIndex),
                                      new Integer(ctr));
            getFilesIndex++;
            break;
          default:
            assert false;
        }
        // When exceptionPrefernce is false the answer applies to this file only, and the next
        // unchanged file starts again from _fileDifferPref.
        if (!exceptionPrefernce.getBooleanValue()) {
          overwritePreference.setIntValue(_fileDifferPref);
        }
      }
      else {
        prj.silent = false;
        changeRequests.add(prj);
        checkInList.add(entry);
        checkInIndecies.putIndex(new Integer(checkInIndex),
                                 new Integer(ctr));
        checkInIndex++;
      }
    } // for file processing

    onProgress(20);
    setProgressRange(20, 45);
    if (getFilesRequests.size() > 0) {
      ValueHolder oldIds = new ValueHolder();
      StringList toIgnore = new StringList();
      // Results come back in request order, so position ctr in getFilesRequests matches position
      // ctr in getFilesList.
      res = fetchItemDetails(getFilesRequests, oldIds,
                             toIgnore, _builtin, _message);
      if (res == 0 && !_builtin.getBooleanValue()) {

        for (int ctr = 0; ctr < getFilesRequests.size(); ctr++) {
          EntryInfo result = (EntryInfo) getFilesRequests.get(ctr);
          entry = (FileEntry) getFilesList.get(ctr);
          entry.errorCode = result.errorCode;
          entry.errorMessage = result.errorMessage;
          if (result.errorCode == 0) {
            entry.comment = result.checkOutInfo;
            entry.flags = result.flags;
            entry.modifiedDate = result.modifiedDate;
            entry.createdDate = result.createdDate;
            entry.modifiedTime = result.modifiedTime;
            entry.version = result.version;
            if (_softLocks) {
              setFileReadOnly(entry.localPath, false);
            }
            else {
              // Without soft locks, _keepOut removes the local copy; otherwise, if the local file
              // checks out, its flags and times are updated.
              if (_keepOut)
                deleteFile(entry.localPath);
              else if (checkLocalFile(entry.localPath, _message))
                applyFlags(entry.localPath, !_keepFileTimes,
                           containsItem(result.checkOutInfo, userName2));
            }
            getFilesList.set(ctr, entry);
          }
          String error = "Undoing check out " + entry.name + " ...: " +
              entry.errorMessage;
          // The second argument marks whether this line reports a success.
          logMessage(error,entry.errorCode == 0);
        }

        remapItems(getFilesList, _fs, getFilesIndecies);
      }
      else {
        logMessage(_message.getStringValue(),false);
        return res;
      }
    }

    onProgress(45);
    setProgressRange(45, 90);
    if (changeRequests.size() > 0) {
      StringList toIgnore = new StringList();
      ValueHolder oldIds = new ValueHolder();
      Calendar checkInDate = Calendar.getInstance();
      // Each ProjectSetting is filled in place with its result: retries carries the error code,
      // password the message, user the check-out info, mode the flags, interval the new version
      // and server the local path.
      res = sendAndCheckInFiles(changeRequests, _mode, _commentU,
                                _softLocks, oldIds,
                                toIgnore, checkInDate, _builtin,
                                _message);
      if (res == 0 && !_builtin.getBooleanValue()) {

        for (int ctr = 0; ctr < changeRequests.size(); ctr++) {
          ProjectSetting result = (ProjectSetting) changeRequests.get(ctr);
          entry = (FileEntry) checkInList.get(ctr);
          entry.errorCode = result.retries;
          entry.errorMessage = result.password;
          if (result.retries == 0) {
            Calendar creationDate = Calendar.getInstance();
            // The creation time is read from the local file, while the modification date is taken
            // as the moment the check-in started.
            readFileTime2(entry.localPath, creationDate);
            long length = getFileLength(entry.localPath);
            entry.comment = result.user;
            entry.flags = result.mode;
            entry.modifiedDate = checkInDate;
            entry.createdDate = creationDate;
            entry.modifiedTime = length;
            entry.version = result.interval;
            checkInList.set(ctr, entry);
            if (_softLocks) {
              setFileReadOnly(result.server, false);
            }
            else {
              if (_keepOut)
                deleteFile(result.server);
              else{
                applyFlags(result.server, !_keepFileTimes,
                           containsItem(entry.comment, userName2));
              }
            }
            // Stamps the local file with the check-in time under the same version and time
            // preferences used for the change test.
            applyTimestamp(entry.localPath, checkInDate, _versionPolicyU,
                           _fileTimePref);

          }
        }

      }
      else {
        // On failure the progress bar is completed before the error is returned, and results are
        // not copied back.
        onProgress(100);

        logMessage(_message.getStringValue(),false);
        return res;
      }

      // Copies the updated entries back into _fs at the positions recorded in checkInIndecies.
      remapItems(checkInList, _fs, checkInIndecies);

    }
    onProgress(90);
    // The final range carries no work of its own; it only brings progress to 100.
    setProgressRange(90, 100);
    onProgress(100);
    return 0;

  } // checkInFiles()

}
