package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.ProjectSettings;
import com.talreren.sourcehero.common.operate.ResultList;
import com.talreren.sourcehero.common.operate.ServerConfig;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SocketClient;
import java.util.Collections;

// Base of the source control client. Among other things it fetches and checks
// out project files and wraps connecting, logging in and changing the password.
public abstract class AbstractSourceControl
    extends SocketClient {

  private static final String SCC_FILE_NAME = "vssver.scc";
  private static final int MAX_PATH_LENGTH = 260;

  private String localPath;
  private int operationState;
  private String userName;

  private StringList pendingFiles = new StringList();
  private StringList completedPaths = new StringList();
  private DirectoryCache directoryCache = null;

  /** Number of files sent to the server in one batch */
  private static int batchSize;
  private LabelOperations labelOperations;

  private static final int ERROR_GET_FAILED = 30006;
  private static final int ERROR_CHECKOUT_FAILED = 30014;
  private static final int ERROR_CODE_30021 = 30021;


  /**
   * Downloads the given entries within the progress span startPos to endPos and applies each local
   * conflict policy. Returns 0 or the first error; per-file outcomes are written into fileList.
   */
  private int getFiles(FileEntryList fileList, boolean execOperations,
                       boolean forceCheckout, boolean retrieveFileState,
                       boolean writable, int fileTimeStampMode, int direction,
                       int actionOnConflict, int localTimeStampMode,
                       ValueHolder cancel, ValueHolder message, int startPos,
                       int endPos) {
    boolean conflict;
    setProgressRange(startPos, endPos);
    int num = fileList.size();
    // An empty list returns 0 before any limit check or server call.
    if (num == 0) {
      message.setStringValue("Completed");
      return 0;
    }

    // Has the number of files to get exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxGetFileCount != 0) &&
        (fileList.size() > labelOperations.maxGetFileCount)) {
      message.setStringValue("The total number of files to get exceeds the " +
                             "maximum allowed number.");
      showMessage(message.getStringValue(), false);
      return 30031;
    }

    // Progress is split into four parts. The first 5% covers the pre-pass checks and 5-15% covers
    // turning entries into requests. From 15% up to endPos - 10 is the download, and the last 10
    // units cover applying results. With startPos 0 and endPos 100 the marks are 5, 15 and 90.
    int flexInterval = endPos - startPos;
    int goingDeeperPos = startPos + 5 * flexInterval / 100;
    setProgressRange(startPos, goingDeeperPos);

    // The list is its own comparator. Sorting happens before any index map is built, so every
    // stored index refers to the sorted order, which is also the order the caller sees afterwards.
    Collections.sort(fileList, fileList);
    if (!execOperations) {
      int result = executeOperation(fileList, message);
      if (result != 0) {
        return result;
      }
    }

    // update file status
    if (retrieveFileState) {
      int result = refreshFileStatus(fileList);
      if (result != 0) {
        return result;
      }
    }

    // Has the total size of files to get exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxGetSizeMb != 0)) {
      // Limits apply only when ProductInfo.edition is 0 and the limit is nonzero. The MB limit is
      // multiplied as long so it cannot overflow int: 2048 MB is 2147483648 bytes, one past the
      // int range. This check runs after the optional status refresh.
      long totalSize = 0;
      for (int i = 0; i < fileList.size(); i++) {
        FileEntry rec = (FileEntry) fileList.get(i);
        totalSize += rec.localSize;
      }
      if (totalSize > (labelOperations.maxGetSizeMb) * 1024L * 1024L) {
        message.setStringValue(
            "The total size of files to get exceeds the maximum allowed size.");
        showMessage(message.getStringValue(), false);
        return 30032;
      }
    }

    // Refresh the revisions of the files the current user has checked out
    if ( (actionOnConflict == 1) || (actionOnConflict == 4)) {
      // Only the overwrite (1) and merge (4) policies refresh revisions. ids holds remoteDate for
      // each unblocked entry the current user has checked out, and toList maps position k in ids
      // to index i in fileList.
      LongList ids = new LongList();
      IntegerMap toList = new IntegerMap();
      int k = 0;
      for (int i = 0; i < fileList.size(); i++) {
        FileEntry toInfo = (FileEntry) fileList.get(i);
        if (
            (
                (toInfo.status == 0) &&
                (matchesSpec(toInfo.checkoutFolder, "", "", "", userName) == true))) {
          ids.add(new Long(toInfo.remoteDate));
          toList.putValue(new Integer(k), new Integer(i));
          k++;
        }
      }
      if (ids.size() > 0) {
        int result = updateRevisions(fileList, ids, toList);
        if (result != 0) {
          return result;
        }
      }
    }

    onProgressChanged(startPos + 5 * flexInterval / 100);
    goingDeeperPos = startPos + 15 * flexInterval / 100;
    setProgressRange(startPos + 5 * flexInterval / 100, goingDeeperPos);

    PhaseList list = new PhaseList();
    FileEntryList toList = new FileEntryList();
    IntegerMap toList4Index = new IntegerMap();
    int k = 0;

    ValueHolder setForRemainingFiles = new ValueHolder(); // yes/no
    ValueHolder overwriteLocales = new ValueHolder();
    overwriteLocales.setIntValue(actionOnConflict);

    final String diffMergeTool = new Option().getDiffMergeTool();

    for (int i = 0; i < num; i++) {
      FileEntry rec = (FileEntry) fileList.get(i);

      // Entries that already carry a status are reported and skipped, keeping that status.
      if (rec.status != 0) {
        showMessage("Getting " + rec.name + " ... : " + rec.lockedBy, false);
        continue;
      }

      ServerConfig fileReq = new ServerConfig();
      fileReq.description = rec.user;
      fileReq.url = rec.name;
      fileReq.id = rec.remoteDate;
      // An id of 0 leaves the request disabled.
      fileReq.enabled = (fileReq.id != 0);
      fileReq.limit = rec.checkinDate;
      fileReq.level = direction;
      fileReq.readOnly = rec.checkedOut;

      ValueHolder isFile = new ValueHolder();
      ValueHolder isDir = new ValueHolder();
      classifyPath(rec.user, isFile, isDir);
      // When verifyFileState returns true, the file stays out of the download and only its
      // writable state is adjusted.
      if (isFile.getBooleanValue()) { // It's a file
        if (verifyFileState(rec.user, fileTimeStampMode, rec.digest,
                            rec.checkinTime, rec.remoteTime,
                            localTimeStampMode, forceCheckout)) {
          // modify file attribute according to settings
          applyWritableState(rec.user, writable,
                             matchesSpec(rec.checkoutFolder,
                                         rec.localPath, rec.comment,
                                         rec.name, userName));
          continue;
        }
        else {
          // if the file is writable, do not overwrite it
          if (isReadOnly(rec.user) == false) {

            // A conflict is flagged only for files the current user has checked out whose
            // remoteSize is below checkinDate. Merge acts only on flagged files and otherwise
            // leaves the local file as it is, without downloading it.
            conflict = false;
            if (matchesSpec(rec.checkoutFolder, "", "", "", userName) &&
                rec.remoteSize < rec.checkinDate) {
              conflict = true;
            }

            // The branches below read the holder after onMergeResult, so whatever it leaves there
            // decides what happens to this file.
            if (overwriteLocales.getIntValue() == 1) { // overwrite
              onMergeResult(overwriteLocales, setForRemainingFiles, conflict,
                            "Your working folder contains a writable and modified copy of " +
                            rec.user);
            }

            if (overwriteLocales.getIntValue() == 0) { // cancel
              showMessage("Canceled", false);
              return 30016;
            }
            else if (overwriteLocales.getIntValue() == 3) { // skip
              if (!setForRemainingFiles.getBooleanValue()) { // Not to set the overwritePolicy for remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
              continue;
            }
            else if (overwriteLocales.getIntValue() == 4) { // merge
              // runthreewaymerge
              if (conflict) {
                // Merge needs two temp files keyed by the entry's index. If either cannot be made,
                // the file is reported and skipped rather than failing the get.
                ValueHolder tempFileName1 = new ValueHolder();
                if (createTempItem("GetThreeWayMergeFile1", 0, i, tempFileName1,
                                   message) == 0) {
                  ValueHolder tempFileName2 = new ValueHolder();
                  if (createTempItem("GetThreeWayMergeFile2", 1, i,
                                     tempFileName2, message) == 0) {
                    PhaseList fileReqList = new PhaseList();

                    // The base copy is fetched at checkinDate and the head copy at remoteSize,
                    // both in one call with timestamp mode 0.
                    ServerConfig baseReq = new ServerConfig();
                    baseReq.url = rec.name;
                    baseReq.id = rec.remoteDate;
                    baseReq.description = tempFileName1.getStringValue();
                    baseReq.enabled = true;
                    baseReq.limit = rec.checkinDate;
                    baseReq.level = direction;
                    baseReq.order = 2;
                    fileReqList.add(baseReq);

                    ServerConfig headReq = new ServerConfig();
                    headReq.url = rec.name;
                    headReq.id = rec.remoteDate;
                    headReq.description = tempFileName2.getStringValue();
                    headReq.enabled = true;
                    headReq.limit = rec.remoteSize;
                    headReq.level = direction;
                    headReq.order = 2;
                    fileReqList.add(headReq);

                    int result = super.downloadFiles(fileReqList, 0,
                                                     cancel, message);
                    if (result == 0 && cancel.getBooleanValue() == false) {
                      // The working copy is made writable before runThreeWayMerge writes the
                      // merged result into it.
                      applyReadOnly(rec.user, false);
                      String fileHeaderLocal = (rec.name +
                                                " Version: " +
                                                rec.checkinDate);
                      String fileHeaderRemote = rec.user;
                      if (!runThreeWayMerge(diffMergeTool,
                                            tempFileName2.
                                            getStringValue(),
                                            tempFileName1.
                                            getStringValue(),
                                            rec.user, rec.user,
                                            fileHeaderLocal, fileHeaderRemote,
                                            message)) {
                        // A failed merge marks only this entry with 30008 and the loop carries on.
                        rec.status = 30008; // Failed to GetMerge
                        rec.lockedBy = message.getStringValue();
                        showMessage("Getting " + rec.name + " ... : " +
                                    message.getStringValue(), false);
                        fileList.set(i, rec);
                      }
                      deleteFile(tempFileName1.getStringValue());
                      deleteFile(tempFileName2.getStringValue());
                      if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the
                        // overwritePolicy for remaining files
                        overwriteLocales.setIntValue(actionOnConflict);
                      }
                      continue;
                    }
                    // A failed or cancelled download ends the whole get, after recording the
                    // result on this entry.
                    rec.status = result;
                    rec.lockedBy = message.getStringValue();
                    showMessage(message.getStringValue(), false);
                    fileList.set(i, rec);
                    return result;
                  }
                }
                showMessage("Getting " + rec.name + " ... : " +
                            message.getStringValue(), false);
                continue;
              }
              if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
                // remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
              continue;
            }
            else { // Adjust the overwritePolicy if applied for remaining files
              fileReq.order = overwriteLocales.
                  getIntValue();
              if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
                // remaining files
                overwriteLocales.setIntValue(actionOnConflict);
              }
            }
          }
        }

      }
      else if (isDir.getBooleanValue()) { // This is a directory with the same name
        // This is only reported: rec.status stays as it was and nothing is downloaded for it.
        showMessage("Getting " + rec.name +
                    " ... : A directory with the name " + rec.user +
                    " exists", false);
        continue;
      }
      else {
        // No local item exists, so the parent folder is created first. If that fails, the whole
        // get aborts with 30007.
        ValueHolder _path = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitFilePath(rec.user, _path, fileName);
        if (ensureDirectory(_path.getStringValue()) == false) {
          showMessage("Getting " + rec.name + " ... : Failed to create Folder " +
                      _path.getStringValue(), false);
          return 30007;
        }
      }

      list.add(fileReq);
      toList.add(rec);
      toList4Index.putValue(new Integer(k),
                            new Integer(i));
      k++;
      // Unless the choice was marked for all remaining files, the policy goes back to
      // actionOnConflict before the next entry, so one answer covers one file.
      if (!setForRemainingFiles.getBooleanValue()) { // Not to set the overwritePolicy for remaining files
        overwriteLocales.setIntValue(actionOnConflict);
      }
    }

    goingDeeperPos = startPos + 15 * flexInterval / 100;
    onProgressChanged(goingDeeperPos);
    setProgressRange(goingDeeperPos, startPos + flexInterval - 10);

    if (list.size() > 0) {
      // Above batchSize requests the download goes out in chunks of batchSize, and any remainder
      // is sent after the loop. If batchSize is 0 no chunk ever fills, so every request goes out
      // in that final call.
      if (list.size() > batchSize) {
        int posFrom = startPos + 15 * flexInterval / 100; // 15%
        // The download share is 85% of the interval less 10 units. With startPos 0, endPos 100,
        // 200 requests and batchSize 50, stepSize is 75 / 200 = 0.375, so the first batch moves
        // progress from 15 to (int) 33.75 = 33.
        double reqNumber_prog = (double) (85 * flexInterval / 100 - 10);
        double stepSize = reqNumber_prog / list.size();

        PhaseList batchList = new PhaseList();
        int batchCount = 0;

        for (int i = 0; i < list.size(); i++) {
          batchList.add( (ServerConfig) list.get(i));
          if (batchList.size() == batchSize) {
            int posTo = (int) (posFrom + batchSize * stepSize);
            setProgressRange(posFrom, posTo);
            posFrom = posTo;

            int result = super.downloadFiles(batchList, localTimeStampMode,
                                             cancel, message);
            // A failed or cancelled batch returns at once, and results of earlier batches are then
            // not copied into fileList.
            if (result != 0 || cancel.getBooleanValue() == true) {
              showMessage(message.getStringValue(), false);
              return result;
            }

            // Save the list of files in batchList to list,
            // clear the batchList, then get the next set of files
            for (int j = 0; j < batchList.size(); j++) {
              // Each finished batch is written back at its own offset, so index i in list still
              // pairs with index i in toList in the result loop. With batchSize 50 the second
              // batch fills positions 50 to 99.
              list.set(batchCount * batchSize + j, batchList.get(j));
            }
            batchList.clear();
            batchCount++;
          }
        }

        if (batchList.size() > 0) {
          int posTo = startPos + flexInterval - 10;
          setProgressRange(posFrom, posTo);

          int result = super.downloadFiles(batchList, localTimeStampMode,
                                           cancel, message);
          if (result != 0 || cancel.getBooleanValue() == true) {
            showMessage(message.getStringValue(), false);
            return result;
          }

          // Save the list of files in batchList to list
          for (int j = 0; j < batchList.size(); j++) {
            list.set(batchCount * batchSize + j, batchList.get(j));
          }
        }
      }
      else {
        int result = super.downloadFiles(list, localTimeStampMode,
                                         cancel, message);
        if (result != 0 || cancel.getBooleanValue() == true) {
          showMessage(message.getStringValue(), false);
          return result;
        }
      }
      // The position for "Success" message on the status bar
      onProgressChanged(startPos + flexInterval - 10); // 10 % left to message showing
      setProgressRange(startPos + flexInterval - 10, startPos + flexInterval);

      for (int i = 0; i < list.size(); i++) {
        ServerConfig req = (ServerConfig) list.get(i);
        FileEntry info = (FileEntry) toList.get(i);

        if (req.status == 0) {
          applyWritableState(req.description, writable,
                             matchesSpec(info.checkoutFolder,
                                         info.localPath, info.comment,
                                         info.name, userName));
          setTimestampByMode(req.description,
                             req.startDate, req.endDate, localTimeStampMode);
        }
        info.status = req.status;
        info.lockedBy = req.owner;
        toList.set(i, info);
      }
      // Results go back to the caller's positions through toList4Index, which maps request
      // position k to fileList index i.
      reorderItems(toList, fileList, toList4Index);
    }

    onProgressChanged(startPos + flexInterval);

    return 0;
  }


  /**
   * Checks out the given entries in server batches and copies the returned state back into
   * fileArray. Unlike getFiles, progress always runs over 0-100 and the status refresh follows
   * forceCheckout.
   */
  private int checkOutFiles(FileEntryList fileArray,
                            boolean execOperations, boolean forceCheckout,
                            boolean runAuto, String localDir,
                            boolean doLoad, int fileTimeStampMode,
                            int defaultPolicy, int actionOnConflict,
                            int localTimeStampMode, ValueHolder cancel,
                            ValueHolder message) {

    assert fileArray != null && cancel != null && message != null;
    if (fileArray.size() == 0) {
      message.setStringValue("Completed");
      return 0;
    }

    // Has the number of files to check out exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxCheckOutFileCount != 0) &&
        (fileArray.size() > labelOperations.maxCheckOutFileCount)) {
      message.setStringValue(
          "The total number of files to check out exceeds the maximum allowed number.");
      showMessage(message.getStringValue(), false);
      return 30035;
    }

    setProgressRange(0, 100);

    Collections.sort(fileArray, fileArray);
    if (!execOperations) {
      int result = executeOperation(fileArray, message);
      if (result != 0) {
        return result;
      }
    }

    // update file status
    if (forceCheckout) {
      int result = refreshFileStatus(fileArray);
      if (result != 0) {
        return result;
      }
    }

    // Has the total size of files to check out exceeded the allowed limit?
    if ( (ProductInfo.edition == 0) &&
        (labelOperations.maxCheckOutSizeMb != 0)) {
      long totalSize = 0;
      for (int i = 0; i < fileArray.size(); i++) {
        FileEntry rec = (FileEntry) fileArray.get(i);
        totalSize += rec.localSize;
      }
      if (totalSize > (labelOperations.maxCheckOutSizeMb) * 1024L * 1024L) {
        message.setStringValue(
            "The total size of files to check out exceeds the maximum allowed size.");
        showMessage(message.getStringValue(), false);
        return 30036;
      }
    }

    ResultList request = new ResultList();
    FileEntryList outRecArray = new FileEntryList();
    IntegerMap outRecArray2File = new IntegerMap();

    int i, k = 0;
    ValueHolder setForRemainingFiles = new ValueHolder(); // yes/no
    ValueHolder overwriteLocales = new ValueHolder();
    overwriteLocales.setIntValue(actionOnConflict);

    // Checks run in this order: prior status, pinned (version 1, 30023), already checked out by
    // the current user (30020), then exclusive checkout by others (version 7 or 8, 30023).
    for (i = 0; i < fileArray.size(); i++) {
      FileEntry rec = (FileEntry) fileArray.get(i);

      // Skip those not matched the specification
      if (rec.status != 0) {
        showMessage("Checking out " + rec.name + " ... : " +
                    rec.lockedBy, false);
        continue;
      }
      // Check if the project/directory is pinned
      if (rec.version == 1) {
        rec.status = 30023;
        rec.lockedBy = rec.name + " is pinned to a specific version";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }
      // Check if you have checked out these files
      if (matchesSpec(rec.checkoutFolder, "", "", "", userName) == true) {
        rec.status = 30020; // already checked out
        rec.lockedBy = "You currently have " + rec.name + " checked out";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }

      if ( (rec.version == 7) || (rec.version == 8)) { // Exclusively checked out by
        // others
        rec.status = 30023;
        rec.lockedBy = rec.name + " has been exclusively checked out by others";
        showMessage("Checking out " + rec.name + "... : " +
                    rec.lockedBy, false);
        fileArray.set(i, rec);
        continue;
      }

      ProjectSettings req = new ProjectSettings();
      req.serverUrl = rec.name;
      req.id = rec.remoteDate;
      req.enabled = execOperations;
      req.description = rec.user;
      req.createdTime = rec.localSize;
      // With doLoad set, no local-file checks run and the request keeps hidden false.
      req.hidden = !doLoad;
      req.locked = runAuto;
      req.priority = defaultPolicy;
      req.name = clientName;

      ValueHolder isAFile = new ValueHolder();
      ValueHolder isADir = new ValueHolder();

      if (!doLoad) {
        classifyPath(rec.user, isAFile, isADir);
        if (isAFile.getBooleanValue()) { // It's a file
          if (checkFileState(rec.user, fileTimeStampMode, rec.digest,
                             rec.checkinTime, rec.remoteTime,
                             localTimeStampMode)) {
            // A local copy that already matches is still checked out, but with hidden cleared, so
            // the timestamp step afterwards leaves it alone.
            req.hidden = false;
            request.add(req);
            outRecArray.add(rec);
            outRecArray2File.putValue(new Integer(k),
                                      new Integer(i));
            k++;
            continue;
          }
          else {
            // if the file is writable, do not overwrite it
            if (isReadOnly(rec.user) == false) {

              // conflict is always false here. Skip and merge do not drop the file from the
              // request; they only clear hidden.
              boolean conflict = false;
              if (overwriteLocales.getIntValue() == 1) { // overwrite
                onMergeResult(overwriteLocales, setForRemainingFiles, conflict,
                              "Your working folder contains a writable and modified copy of " +
                              rec.name);
              }

              if (overwriteLocales.getIntValue() == 0) { // cancel
                showMessage("Canceled", false);
                return 30016;
              }
              else if (overwriteLocales.getIntValue() == 3) { // skip
                // Skip the file
                req.hidden = false;
              }
              else if (overwriteLocales.getIntValue() == 4) { // merge
                req.hidden = false;
              }

            }
            if (setForRemainingFiles.getBooleanValue() == false) { // Not to set the overwritePolicy for
              // remaining files
              overwriteLocales.setIntValue(actionOnConflict);
            }

          }

        }
        else if (isADir.getBooleanValue()) { // This is a directory with this name
          // A directory collision is recorded in fileArray as 30012.
          rec.status = 30012;
          rec.lockedBy = "A directory with the name "
              + rec.user + " exists";
          showMessage("Checking out " + rec.name + " ... : " +
                      rec.lockedBy, false);
          fileArray.set(i, rec);
          continue;
        }
        else {
          ValueHolder _path = new ValueHolder();
          ValueHolder fileName = new ValueHolder();
          splitFilePath(rec.user, _path, fileName);
          if (ensureDirectory(_path.getStringValue()) == false) {
            showMessage("Checking out " + rec.name + " ... : " +
                        "Failed to create Folder " +
                        _path.getStringValue(), false);
            return 30007;
          }
        }
      }

      request.add(req);
      outRecArray.add(rec);
      outRecArray2File.putValue(new Integer(k), new Integer(i));
      k++;
    }

    // 20% for operations above
    int posFrom = 20;
    onProgressChanged(posFrom);
    int posTo = 90;
    setProgressRange(posFrom, posTo);

    ProjectSettings req;
    FileEntry rec;
    StringList foldersToReadOnly = new StringList();

    if (request.size() > 0) {

      if (request.size() > batchSize) {
        int posFrom2 = posFrom; // 20%
        // With 200 requests, stepSize is 70 / 200 = 0.35, so each batch of 50 moves progress by
        // 17.5, truncated to int.
        double reqNumber_prog = posTo - posFrom; // 70%
        double stepSize = reqNumber_prog / request.size();

        ResultList batchList = new ResultList();
        // Each batch fills its own folder list, which is appended to foldersToReadOnly and then
        // cleared, so folders from every batch reach updateFolderStates.
        StringList foldersToReadOnlyDummy = new StringList();
        int batchCount = 0;

        for (i = 0; i < request.size(); i++) {
          batchList.add( (ProjectSettings) request.get(i));
          if (batchList.size() == batchSize) {
            int posTo2 = (int) (posFrom2 + batchSize * stepSize);
            setProgressRange(posFrom2, posTo2);
            posFrom2 = posTo2;

            int result = super.
                         requestCheckOut(batchList, localDir, localTimeStampMode,
                           foldersToReadOnlyDummy, cancel, message);
            if (result != 0 || cancel.getBooleanValue() == true) {
              showMessage(message.getStringValue(), false);
              return result;
            }

            // Save the list of objects in batchList to request,
            // clear the batchList, then get the next set of objects
            for (int j = 0; j < batchList.size(); j++) {
              // Written back at the batch offset so that index i in request still pairs with index
              // i in outRecArray.
              request.set(batchCount * batchSize + j, batchList.get(j));
            }
            for (int j = 0; j < foldersToReadOnlyDummy.size(); j++) {
              foldersToReadOnly.add( (String)
                                    foldersToReadOnlyDummy.get(j));
            }
            batchList.clear();
            foldersToReadOnlyDummy.clear();
            batchCount++;
          }
        }

        if (batchList.size() > 0) {
          posTo = 90;
          setProgressRange(posFrom2, posTo);

          int result = super.
                       requestCheckOut(batchList, localDir, localTimeStampMode,
                         foldersToReadOnlyDummy, cancel, message);
          if (result != 0 || cancel.getBooleanValue() == true) {
            showMessage(message.getStringValue(), false);
            return result;
          }

          // Save the list of objects in batchList to request
          for (int j = 0; j < batchList.size(); j++) {
            request.set(batchCount * batchSize + j, batchList.get(j));
          }
          for (int j = 0; j < foldersToReadOnlyDummy.size(); j++) {
            foldersToReadOnly.add( (String)
                                  foldersToReadOnlyDummy.get(j));
          }
        }
      }
      else {
        int result = super.
                     requestCheckOut(request, localDir, localTimeStampMode,
                       foldersToReadOnly, cancel, message);
        if (result != 0 || cancel.getBooleanValue() == true) {
          showMessage(message.getStringValue(), false);
          return result;
        }
      }
    }

    posFrom = 90;
    onProgressChanged(posFrom);
    posTo = 100;
    setProgressRange(posFrom, posTo);

    for (i = 0; i < request.size(); i++) {
      req = (ProjectSettings) request.get(i);
      rec = (FileEntry) outRecArray.get(i);

      // Status and message are copied for every entry; the remaining fields only when state is 0.
      rec.status = req.state;
      rec.lockedBy = req.path;

      if (req.state == 0) {
        if (!doLoad) {
          // Without doLoad, the local file is made writable once it is checked out.
          applyReadOnly(req.description, false);
        }
        rec.version = req.version;
        rec.checkoutFolder = req.owner;
        rec.checkinTime = req.startDate;
        rec.remoteTime = req.endDate;
        rec.localSize = req.createdTime;
        rec.checkinDate = req.modifiedTime;

        // Timestamps are reset only if the returned request still has hidden set.
        if (req.hidden) {
          setTimestampByMode(rec.user, rec.checkinTime,
                             rec.remoteTime, localTimeStampMode);
        }
        updateCacheEntry(rec);
      }

      outRecArray.set(i, rec);

    }

    // fileArray receives the results before the folder states and the directory cache are written.
    reorderItems(outRecArray, fileArray, outRecArray2File);
    updateFolderStates(foldersToReadOnly, false);
    directoryCache.save(message);

    onProgressChanged(100);

    return 0;
  }


  // Connect to the source control server
  public int connect(String serverName,
                     int serverPort,
                     ValueHolder loginMessage,
                     ValueHolder changePasswordMessage,
                     ValueHolder slideGoupsMessage,
                     ValueHolder serverVersionMessage,
                     ValueHolder newPasswordNeeded,
                     ValueHolder serverDown,
                     ValueHolder AppPath,
                     ValueHolder errorMessage,
                     boolean override,
                     String proxyAddress, int proxyPort,
                     String userName, int type,
                     boolean useSSL,
                     String hDllName, String wDllName) {
    // Any open connection is dropped first. On success serverName is kept in localPath and
    // serverPort in operationState. The text shown is errorMessage's, whether or not the
    // connection succeeded.
    super.disconnect();
    showMessage("Connecting to server...", true);

    int result = super
        .openConnection(serverName, serverPort, loginMessage,
                          changePasswordMessage, slideGoupsMessage,
                          serverVersionMessage, newPasswordNeeded,
                          serverDown, AppPath, errorMessage, override,
                          proxyAddress, proxyPort,
                          userName, type, useSSL, hDllName, wDllName);
    if (result == 0) {
      this.localPath = serverName;
      operationState = serverPort;
    }

    showMessage(errorMessage.getStringValue(), (result == 0) ? true : false);

    return result;
  }


  // Log in
  public int login2(String userName, // user name
                    String password, // password
                    byte remoteOptions[], // Buffer
                    ValueHolder powerUser,
                    ValueHolder admin, LoginSettings loginSettings,
                    ValueHolder users, ValueHolder result) {
    // The server is pinged and the connection dropped before logging in. Both file lists are
    // cleared even if the login then fails, and userName is kept only on success.
    super.ping();
    super.disconnect();
    showMessage("Logging in ...", true);

    pendingFiles.clear();
    completedPaths.clear();
    int retval = super.login(userName, password, remoteOptions,
                                         powerUser, admin, loginSettings, users, result);
    if (retval == 0) {
      this.userName = userName;
    }

    this.showMessage(result.getStringValue(), (retval == 0) ? true : false);

    return retval;
  }


  // Change the password for the current user
  public int changePassword2(String password, // new password
                             ValueHolder remoteOptions, ValueHolder result) {
    // Pings and drops the connection before the change, as login2 does.
    super.ping();
    super.disconnect();
    this.showMessage("Changing password...", true);
    int retval = super.changePassword(password, remoteOptions,
        result);
    showMessage(result.getStringValue(), (retval == 0) ? true : false);

    return retval;
  }


  private int getFileEntry(String projectName, long fileDate,
                           boolean combineTopLevelItems, boolean unexpandSubProjects,
                           ValueHolder _rc, ValueHolder lockedBy) {
    // Passes false as the last argument of updateProjectInternal.
    return updateProjectInternal(projectName, fileDate, combineTopLevelItems,
                                 unexpandSubProjects, _rc, lockedBy, false);
  }
}
