package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.ScheduleRecord;
import com.talreren.sourcehero.common.operate.ServerConfig;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.SettingsRecord2;
import com.talreren.sourcehero.common.operate.SettingsRecord2List;
import com.talreren.sourcehero.common.operate.TypedArrayList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SocketClient;
import java.util.Calendar;
import java.util.Collections;

/**
 * Check-in and undo-checkout flows built on SocketClient. The public methods clear their output
 * list, report progress through showMessage and return 0 or an error code. Per-file outcomes go
 * into each FileEntry's errorCode and message.
 */
public abstract class AbstractSourceControl extends SocketClient {
   private static final String SCC_FILE_NAME = "vssver.scc";
   private static final int MAX_PATH_LENGTH = 260;
   private String userName;
   private int state;
   private StringList pendingFiles = new StringList();
   private DirectoryCache directoryCache = null;
   private LabelOperations labelOperations;
   private static final int STATUS_SUCCESS = 0;
   private static final int ERROR_CODE_30005 = 30005;
   private static final int ERROR_CHECKOUT_FAILED = 30014;
   private static final int ERROR_CODE_30021 = 30021;
   private static final int RESULT_CODE_30031 = 30031;
   /**
    * True when assertions are off for this class. Every check guarded by it then does nothing, and
    * the code after a failed assertion takes its fallback path.
    */
   static final boolean ASSERTIONS_DISABLED;
   static Class cachedClass;

   /**
    * Checks in the given entries in phases that report progress over 0..5, 5..10, 10..20, 20..45,
    * 45..90 and 90..100. Per-file problems go into each entry's errorCode and message and do not
    * stop the run. The result is nonzero only for a batch-wide failure, a server or user cancel
    * (30016), or an edition limit (30033, 30034). An empty list returns 0 with status "Completed"
    * and touches nothing.
    */
   private int checkInFileList(FileEntryList fileEntries, boolean useIds, boolean doUpdate, String comment, boolean keepCheckedOut, boolean removeLocalCopy, int requiredState, int fileAttribute, boolean suppressDates, int flags, int defaultAnswer, ValueHolder cancelHolder, ValueHolder statusHolder) {
      if (!ASSERTIONS_DISABLED && (fileEntries == null || cancelHolder == null || statusHolder == null)) {
         throw new AssertionError();
      }
      if (fileEntries.size() == 0) {
         statusHolder.setStringValue("Completed");
         return 0;
      }
      // These limits apply only to edition 0, and a limit of 0 means no limit.
      if (ProductInfo.edition == 0) {
         if (this.labelOperations.maxCheckInFiles != 0 && fileEntries.size() > this.labelOperations.maxCheckInFiles) {
            statusHolder.setStringValue("The total number of files to check in exceeds the maximum allowed number.");
            this.showMessage(statusHolder.getStringValue(), false);
            return 30033;
         }

         if (this.labelOperations.maxCheckInSizeMb != 0) {
            StringList stringList = new StringList();

            for(int index = 0; index < fileEntries.size(); ++index) {
               stringList.add(((FileEntry)fileEntries.get(index)).localPath);
            }

            // Converts the megabyte limit to bytes, e.g. 5 becomes 5 * 1024 * 1024 = 5,242,880.
            // The long factor keeps the product from overflowing int for large limits.
            long maxSize = this.labelOperations.maxCheckInSizeMb * 1024L * 1024L;
            if (this.sumFileSizes(stringList) > maxSize) {
               statusHolder.setStringValue("The total size of files to check in exceeds the maximum allowed size.");
               this.showMessage(statusHolder.getStringValue(), false);
               return 30034;
            }
         }
      }

      // The first call sets the overall scale and the second narrows the first phase to 0..5.
      this.setProgressRange(0, 100);
      this.setProgressRange(0, 5);
      // Sorts the list using itself as the comparator. Every index recorded below refers to this
      // sorted order, and the results stay in it, so callers get entries back sorted rather than
      // in input order.
      Collections.sort(fileEntries, fileEntries);
      if (!useIds) {
         int errorCode = this.executeOperation(fileEntries, statusHolder);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(5);
      this.setProgressRange(5, 10);
      if (doUpdate) {
         int errorCode = this.refreshFileStatus(fileEntries);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(10);
      this.setProgressRange(10, 20);
      LongList revisionList = new LongList();
      IntegerMap revisionToFileIndex = new IntegerMap(this, null);
      int revisionCount = 0;

      // Only entries without an error that are checked out to this user are refreshed.
      // revisionToFileIndex maps each position in revisionList to that entry's position in
      // fileEntries, so updateRevisions can write the results back.
      for(int index = 0; index < fileEntries.size(); ++index) {
         FileEntry checkedOut = (FileEntry)fileEntries.get(index);
         if (checkedOut.errorCode == 0 && this.matchesSpec(checkedOut.checkedOutBy, "", "", "", this.userName)) {
            if (!ASSERTIONS_DISABLED && checkedOut.itemId == 0L) {
               throw new AssertionError();
            }

            revisionList.add(new Long(checkedOut.itemId));
            revisionToFileIndex.putValue(new Integer(revisionCount), new Integer(index));
            ++revisionCount;
         }
      }

      if (revisionList.size() > 0) {
         int errorCode = this.updateRevisions(fileEntries, revisionList, revisionToFileIndex);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      // requests, checkedInFiles and checkedInIndex grow together: the i-th request belongs to the
      // i-th file, and checkedInIndex maps i to its position in fileEntries. undoRequests,
      // undoFiles and undoIndex follow the same rule. Breaking the lockstep makes the result loops
      // copy server results onto the wrong files.
      SessionRecordList requests = new SessionRecordList();
      FileEntryList checkedInFiles = new FileEntryList(this, null);
      IntegerMap checkedInIndex = new IntegerMap(this, null);
      int checkedInCount = 0;
      TypedArrayList undoRequests = new TypedArrayList();
      FileEntryList undoFiles = new FileEntryList(this, null);
      IntegerMap undoIndex = new IntegerMap(this, null);
      int undoCount = 0;
      Option option = new Option();
      String mergeToolPath = option.getDiffMergeTool();
      ValueHolder rememberAnswer = new ValueHolder();
      ValueHolder answer = new ValueHolder();
      // Answer codes as handled below: 1 asks the user, 0 cancels the whole run, 2 checks in an
      // unchanged file as a new version, and 3 undoes its checkout instead. With keepCheckedOut,
      // answer 3 leaves the file checked out and skips it.
      answer.setIntValue(defaultAnswer);

      for(int index = 0; index < fileEntries.size(); ++index) {
         FileEntry currentVersion = (FileEntry)fileEntries.get(index);
         // An error set by an earlier phase is only reported here. The entry keeps its code and is
         // neither checked in nor undone.
         if (currentVersion.errorCode != 0) {
            String fileName = "Checking in " + currentVersion.serverPath + " ...: " + currentVersion.message;
            this.showMessage(fileName, false);
            currentVersion.message = fileName;
            fileEntries.set(index, currentVersion);
         } else if (currentVersion.checkedOutBy.compareTo("") == 0) {
            String fileName = "Checking in " + currentVersion.serverPath + " ... : " + currentVersion.serverPath + " is not checked out";
            this.showMessage(fileName, false);
            currentVersion.errorCode = 30027;
            currentVersion.message = fileName;
            fileEntries.set(index, currentVersion);
         } else if (!this.matchesSpec(currentVersion.checkedOutBy, "", "", "", this.userName)) {
            String fileName = "Checking in " + currentVersion.serverPath + " ... : " + currentVersion.serverPath + " has not been checked out by you";
            this.showMessage(fileName, false);
            currentVersion.errorCode = 30019;
            currentVersion.message = fileName;
            fileEntries.set(index, currentVersion);
         } else {
            ValueHolder fileExists = new ValueHolder();
            ValueHolder dirExists = new ValueHolder();
            // classifyPath reports a regular file and a directory separately. A directory at the
            // local path gives 30012, and nothing at all gives 30004.
            this.classifyPath(currentVersion.localPath, fileExists, dirExists);
            if (!fileExists.getBooleanValue()) {
               if (dirExists.getBooleanValue()) {
                  currentVersion.errorCode = 30012;
                  currentVersion.message = "A directory with the name " + currentVersion.localPath + " exists";
                  fileEntries.set(index, currentVersion);
                  this.showMessage("Checking in " + currentVersion.serverPath + " ... : " + currentVersion.message, false);
               } else {
                  currentVersion.errorCode = 30004;
                  currentVersion.message = currentVersion.localPath + " does not exist";
                  fileEntries.set(index, currentVersion);
                  this.showMessage("Checking in " + currentVersion.serverPath + " ... : " + currentVersion.message, false);
               }
            } else {
               // the server holds a newer version than the local base, so merge before checking in
               if (currentVersion.version > currentVersion.localVersion) {
                  ValueHolder mergeFile1 = new ValueHolder();
                  if (this.createTempItem("CheckinMergeFile1", 0, index, mergeFile1, statusHolder) != 0) {
                     this.showMessage("Checking in " + currentVersion.serverPath + " ... : " + statusHolder.getStringValue(), false);
                     continue;
                  }

                  ValueHolder mergeFile2 = new ValueHolder();
                  if (this.createTempItem("CheckinMergeFile2", 1, index, mergeFile2, statusHolder) != 0) {
                     this.showMessage("Checking in " + currentVersion.serverPath + " ... : " + statusHolder.getStringValue(), false);
                     continue;
                  }

                  // Fetches two copies into the temp files in one request: the server's current
                  // version into mergeFile1 and the local base version into mergeFile2. A failure
                  // or cancel here aborts the whole check-in, unlike the per-file errors above.
                  PhaseList versionRequests = new PhaseList();
                  ServerConfig latestConfig = new ServerConfig();
                  latestConfig.serverPath = currentVersion.serverPath;
                  latestConfig.itemId = currentVersion.itemId;
                  latestConfig.useId = latestConfig.itemId != 0L;
                  latestConfig.fileAttribute = fileAttribute;
                  latestConfig.localPath = mergeFile1.getStringValue();
                  latestConfig.operation = 2;
                  latestConfig.version = currentVersion.version;
                  versionRequests.add(latestConfig);
                  ServerConfig origConfig = new ServerConfig();
                  origConfig.serverPath = currentVersion.serverPath;
                  origConfig.itemId = currentVersion.itemId;
                  origConfig.useId = origConfig.itemId != 0L;
                  origConfig.fileAttribute = fileAttribute;
                  origConfig.localPath = mergeFile2.getStringValue();
                  origConfig.operation = 2;
                  origConfig.version = currentVersion.localVersion;
                  versionRequests.add(origConfig);
                  int errorCode = super.checkInItems(versionRequests, 0, cancelHolder, statusHolder);
                  if (errorCode != 0 || cancelHolder.getBooleanValue()) {
                     currentVersion.errorCode = errorCode;
                     currentVersion.message = statusHolder.getStringValue();
                     this.showMessage(statusHolder.getStringValue(), false);
                     fileEntries.set(index, currentVersion);
                     return errorCode;
                  }

                  String title = currentVersion.serverPath + " Version: " + currentVersion.version;
                  String fileB = currentVersion.localPath;
                  // Three-way merge with mergeFile2 as the common base, mergeFile1 as the server
                  // side, and the local file as both the local side and the output. The temp files
                  // are deleted whether or not the merge succeeded.
                  boolean mergeResult = this.runThreeWayMerge(mergeToolPath, mergeFile2.getStringValue(), mergeFile1.getStringValue(), currentVersion.localPath, currentVersion.localPath, title, fileB, statusHolder);
                  this.deleteFile(mergeFile1.getStringValue());
                  this.deleteFile(mergeFile2.getStringValue());
                  if (!mergeResult) {
                     currentVersion.errorCode = 30008;
                     currentVersion.message = statusHolder.getStringValue();
                     this.showMessage("Checking in " + currentVersion.serverPath + " ... : " + statusHolder.getStringValue(), false);
                     fileEntries.set(index, currentVersion);
                     continue;
                  }
               }

               // Runs after any merge, so a file the merge rewrote is compared in its merged
               // state.
               boolean unchanged = this.verifyFileState(currentVersion.localPath, requiredState, currentVersion.fileHash, currentVersion.localModified, currentVersion.checkInTime, flags, true);
               SettingsRecord2 srecord = new SettingsRecord2();
               srecord.serverPath = currentVersion.serverPath;
               srecord.itemId = currentVersion.itemId;
               srecord.useId = useIds;
               srecord.localPath = currentVersion.localPath;
               if (unchanged) {
                  if (answer.getIntValue() == 1) {
                     String additionalInfo = "File " + currentVersion.localPath;
                     additionalInfo = additionalInfo + " has not been changed.\n";
                     this.onFileSaved(answer, rememberAnswer, additionalInfo + "Do you want to create a new version of the file in server?");
                  }

                  switch(answer.getIntValue()) {
                  case 0:
                     this.showMessage("Canceled", false);
                     return 30016;
                  case 2:
                     srecord.forceNewVersion = true;
                     requests.add(srecord);
                     checkedInFiles.add(currentVersion);
                     checkedInIndex.putValue(new Integer(checkedInCount), new Integer(index));
                     ++checkedInCount;
                     break;
                  case 3:
                     // With keepCheckedOut the unchanged file is neither checked in nor undone;
                     // only applyReadOnly is called on it.
                     if (keepCheckedOut) {
                        this.applyReadOnly(currentVersion.localPath, false);
                        break;
                     }
                     ScheduleRecord undoRecord = new ScheduleRecord();
                     undoRecord.serverPath = currentVersion.serverPath;
                     undoRecord.itemId = currentVersion.itemId;
                     undoRecord.useId = useIds;
                     undoRequests.add(undoRecord);
                     undoFiles.add(currentVersion);
                     undoIndex.putValue(new Integer(undoCount), new Integer(index));
                     ++undoCount;
                     break;
                  default:
                     // With assertions off, an unknown answer skips the file without recording an
                     // error.
                     if (!ASSERTIONS_DISABLED) {
                        throw new AssertionError();
                     }
                     break;
                  }

                  // Unless the user chose to remember it, the answer falls back to defaultAnswer,
                  // so the next unchanged file is asked about again. rememberAnswer is never
                  // cleared in this loop, so once set it holds for the rest of the batch.
                  if (!rememberAnswer.getBooleanValue()) {
                     answer.setIntValue(defaultAnswer);
                  }
               } else {
                  srecord.forceNewVersion = false;
                  requests.add(srecord);
                  checkedInFiles.add(currentVersion);
                  checkedInIndex.putValue(new Integer(checkedInCount), new Integer(index));
                  ++checkedInCount;
               }
            }
         }
      }

      this.onProgressChanged(20);
      this.setProgressRange(20, 45);
      // Undos run before the check-ins. A batch error or cancel returns here, before any check-in
      // is sent and before the cache is saved.
      if (undoRequests.size() > 0) {
         ValueHolder undoResult = new ValueHolder();
         StringList successfulReferences = new StringList();
         int errorCode = super.undoCheckOutItems(undoRequests, undoResult, successfulReferences, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         // undoRequests and undoFiles are read by the same index, and the server result in each
         // record is copied onto the matching entry.
         for(int i2 = 0; i2 < undoRequests.size(); ++i2) {
            ScheduleRecord rec = (ScheduleRecord)undoRequests.get(i2);
            FileEntry currentVersion = (FileEntry)undoFiles.get(i2);
            currentVersion.errorCode = rec.errorCode;
            currentVersion.message = rec.message;
            if (rec.errorCode == 0) {
               currentVersion.checkedOutBy = rec.checkedOutBy;
               currentVersion.itemState = rec.itemState;
               currentVersion.checkInTime = rec.checkInTime;
               currentVersion.localModified = rec.localModified;
               currentVersion.fileSize = rec.fileSize;
               currentVersion.version = rec.version;
               if (keepCheckedOut) {
                  this.applyReadOnly(currentVersion.localPath, false);
               } else if (removeLocalCopy) {
                  this.deleteFile(currentVersion.localPath);
               } else if (this.checkFileExists(currentVersion.localPath, statusHolder)) {
                  // Only touches a file that still exists. The last argument tells whether the
                  // item is still checked out to this user.
                  this.applyWritableState(currentVersion.localPath, !suppressDates, this.matchesSpec(rec.checkedOutBy, "", "", "", this.userName));
               }

               this.updateCacheEntry(currentVersion);
               undoFiles.set(i2, currentVersion);
            }

            this.showMessage("Undoing check out " + currentVersion.serverPath + " ...: " + currentVersion.message, currentVersion.errorCode == 0);
         }

         this.updateFolderStates(successfulReferences, false);
         // Writes the updated undo entries back into fileEntries at the positions held in
         // undoIndex.
         this.reorderItems(undoFiles, fileEntries, undoIndex);
      }

      this.onProgressChanged(45);
      this.setProgressRange(45, 90);
      if (requests.size() > 0) {
         StringList processed = new StringList();
         ValueHolder checkInDate = new ValueHolder();
         // Taken once, before the call, and used as the check-in time and timestamp for every file
         // in the batch, so all of them get the same value.
         Calendar nowDate = Calendar.getInstance();
         int errorCode = super.checkInRecords(requests, fileAttribute, comment, keepCheckedOut, checkInDate, processed, nowDate, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         for(int i3 = 0; i3 < requests.size(); ++i3) {
            SettingsRecord2 vssrecord = (SettingsRecord2)requests.get(i3);
            FileEntry currentVersion = (FileEntry)checkedInFiles.get(i3);
            currentVersion.errorCode = vssrecord.errorCode;
            currentVersion.message = vssrecord.message;
            if (vssrecord.errorCode == 0) {
               Calendar modified = Calendar.getInstance();
               // The local date and size are read after the check-in, so the cache entry reflects
               // the file as it was sent, including any merge result.
               this.readLastModified(currentVersion.localPath, modified);
               long fileLength = this.getFileLength(currentVersion.localPath);
               currentVersion.checkedOutBy = vssrecord.checkedOutBy;
               currentVersion.itemState = vssrecord.itemState;
               currentVersion.checkInTime = nowDate;
               currentVersion.localModified = modified;
               currentVersion.fileSize = fileLength;
               currentVersion.version = vssrecord.version;
               checkedInFiles.set(i3, currentVersion);
               if (keepCheckedOut) {
                  this.applyReadOnly(vssrecord.localPath, false);
               } else if (removeLocalCopy) {
                  this.deleteFile(vssrecord.localPath);
               } else {
                  this.applyWritableState(vssrecord.localPath, !suppressDates, this.matchesSpec(currentVersion.checkedOutBy, currentVersion.checkOutHost, currentVersion.checkOutPath, currentVersion.serverPath, this.userName));
               }

               this.setTimestampIfMode(currentVersion.localPath, nowDate, requiredState, flags);
               this.updateCacheEntry(currentVersion);
            }
         }

         this.updateFolderStates(processed, false);
         this.reorderItems(checkedInFiles, fileEntries, checkedInIndex);
      }

      this.onProgressChanged(90);
      this.setProgressRange(90, 100);
      // The cache is saved only here; every early return above skips the save.
      this.directoryCache.save(statusHolder);
      this.onProgressChanged(100);
      return 0;
   }

   /**
    * fileNames, fileIds and localPaths are parallel lists read by the same index, so fileIds and
    * localPaths must be at least as long as fileNames. outList is cleared first and filled even
    * when the check-in fails, in the sorted order checkInFileList leaves.
    */
   public int checkInFiles(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, boolean keepCheckedOut, boolean removeLocalCopy, int requiredState, int fileAttribute, boolean suppressDates, int flags, int defaultAnswer, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      super.ping();
      super.disconnect();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }
      outList.clear();
      this.showMessage("Checking in files...", true);
      FileEntryList newFiles1 = new FileEntryList(this, null);

      for(int i4 = 0; i4 < fileNames.size(); ++i4) {
         FileEntry entry1 = new FileEntry(this);
         // A null id in fileIds throws NullPointerException on unboxing.
         entry1.itemId = (Long)fileIds.get(i4);
         // Only the path and id are set here. doUpdate is passed as true below, so
         // refreshFileStatus runs on these entries.
         entry1.version = 0L;
         entry1.serverPath = (String)fileNames.get(i4);
         entry1.localPath = (String)localPaths.get(i4);
         newFiles1.add(entry1);
      }

      this.setProgressRange(0, 100);
      int result = this.checkInFileList(newFiles1, useIds, true, comment, keepCheckedOut, removeLocalCopy, requiredState, fileAttribute, suppressDates, flags, defaultAnswer, cancelHolder, statusHolder);
      this.toResultList(newFiles1, outList);
      if (result == 0) {
         this.showMessage("Check in files completed", true);
      }

      return result;
   }

   /**
    * Checks in the files of one project. Without useIds, the project id is first looked up by
    * name. A missing or deleted project returns 30002. doUpdate is passed as false, so the entries
    * come from collectFiles over the cache passed to getProject and are not refreshed again.
    */
   private int doCheckInProject(String projectName, long projectId, boolean useIds, String localFolder, boolean topLevelOnly, boolean scanLocalFolder, boolean keepCheckedOut, boolean removeLocalCopy, int requiredState, int fileAttribute, boolean suppressDates, int flags, int defaultAnswer, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }

      SettingsRecord2List vssRecords = new SettingsRecord2List();
      ValueHolder projectFound = new ValueHolder();
      ValueHolder projectDeleted = new ValueHolder();
      // recursive and topLevelOnly are always opposite.
      boolean recursive = !topLevelOnly;
      if (!useIds) {
         ValueHolder idHolder = new ValueHolder();
         int resultCode = this.getItemInfo(projectName, idHolder, statusHolder);
         if (resultCode != 0) {
            return resultCode;
         }

         projectId = idHolder.getLongValue();
         if (!ASSERTIONS_DISABLED && projectId == 0L) {
            throw new AssertionError();
         }
      }

      int result = super.queryFileList(projectName, projectId, recursive, topLevelOnly, true, vssRecords, projectFound, projectDeleted, cancelHolder, statusHolder);
      if (result != 0) {
         this.showMessage(statusHolder.getStringValue(), false);
         return result;
      }
      if (projectFound.getBooleanValue() && !projectDeleted.getBooleanValue()) {
         result = this.getProject(vssRecords, projectName, recursive, false, this.directoryCache, statusHolder);
         if (result != 0) {
            this.showMessage(statusHolder.getStringValue(), false);
            return result;
         }
         FileEntryList fileEntries = new FileEntryList(this, null);
         this.collectFiles(projectName, localFolder, topLevelOnly, scanLocalFolder, false, false, this.directoryCache, fileEntries);
         result = this.checkInFileList(fileEntries, useIds, false, comment, keepCheckedOut, removeLocalCopy, requiredState, fileAttribute, suppressDates, flags, defaultAnswer, cancelHolder, statusHolder);
         this.toResultList(fileEntries, outList);
         return result;
      }
      this.showMessage("Project not found", false);
      return 30002;
   }

   public int checkInProject(String projectName, long projectId, boolean useIds, String localFolder, boolean topLevelOnly, boolean scanLocalFolder, boolean keepCheckedOut, boolean removeLocalCopy, int requiredState, int fileAttribute, boolean suppressDates, int flags, int defaultAnswer, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList) {
      super.ping();
      super.disconnect();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || outList == null)) {
         throw new AssertionError();
      }

      outList.clear();
      this.showMessage("Checking in project...", true);
      int result = this.doCheckInProject(projectName, projectId, useIds, localFolder, topLevelOnly, scanLocalFolder, keepCheckedOut, removeLocalCopy, requiredState, fileAttribute, suppressDates, flags, defaultAnswer, comment, cancelHolder, statusHolder, outList);
      if (result == 0) {
         this.showMessage("Check in project completed", true);
      }

      return result;
   }

   /**
    * checkLocalMode decides what happens to local files. 0 leaves them alone. 1 makes unchanged
    * files read-only and fetches the server copy again for missing files and for changed files the
    * user agrees to discard. 2 deletes unchanged files and discarded changed files. A changed file
    * prompts when the answer is 1: 3 keeps its checkout, 2 discards the changes, 0 cancels with
    * 30016.
    */
   private int undoCheckOutFileList(FileEntryList fileEntryList, boolean useIds, boolean doUpdate,
                                    int checkLocalMode, int defaultAnswer, int requiredState, int fileAttribute,
                                    boolean suppressDates, int flags, ValueHolder cancelHolder, ValueHolder statusHolder) {
      if (!ASSERTIONS_DISABLED && (fileEntryList == null || cancelHolder == null || statusHolder == null)) {
         throw new AssertionError();
      }

      if (fileEntryList.size() == 0) {
         statusHolder.setStringValue("Completed");
         return 0;
      }
      if (ProductInfo.edition == 0 && this.labelOperations.maxUndoCheckOutFiles != 0 && fileEntryList.size() > this.labelOperations.maxUndoCheckOutFiles) {
         statusHolder.setStringValue("The total number of files to undo checkouts exceeds the maximum allowed number.");
         this.showMessage(statusHolder.getStringValue(), false);
         return 30037;
      }

      this.setProgressRange(0, 100);
      this.setProgressRange(0, 20);
      Collections.sort(fileEntryList, fileEntryList);
      if (!useIds) {
         int errorCode = this.executeOperation(fileEntryList, statusHolder);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      if (doUpdate) {
         int errorCode = this.refreshFileStatus(fileEntryList);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.onProgressChanged(20);
      this.setProgressRange(20, 50);
      TypedArrayList rhistory = new TypedArrayList();
      FileEntryList revisionEntries = new FileEntryList(this, null);
      IntegerMap revisionIndexMap = new IntegerMap(this, null);
      int revisionIndexCount = 0;
      ValueHolder getLatestVersion = new ValueHolder();
      getLatestVersion.setIntValue(defaultAnswer);
      BooleanList flagList = new BooleanList();

      for(int i = 0; i < fileEntryList.size(); ++i) {
         FileEntry fileEntry = (FileEntry)fileEntryList.get(i);
         if (fileEntry.errorCode != 0) {
            this.showMessage("Undoing check out " + fileEntry.serverPath + " ...: " + fileEntry.message, false);
         } else if (fileEntry.checkedOutBy.compareTo("") == 0) {
            fileEntry.message = fileEntry.serverPath + " is not checked out";
            fileEntry.errorCode = 30022;
            fileEntryList.set(i, fileEntry);
         } else {
            // whether the local copy is to be replaced after the undo
            boolean discardLocal;
            if (checkLocalMode == 0) {
               discardLocal = false;
            } else {
               String localPath = fileEntry.localPath;
               if (this.checkFileExists(localPath, statusHolder)) {
                  if (this.verifyFileState(localPath, requiredState, fileEntry.fileHash, fileEntry.localModified, fileEntry.checkInTime, flags, true)) {
                     if (checkLocalMode == 1) {
                        this.applyReadOnly(localPath, suppressDates);
                     }

                     discardLocal = checkLocalMode == 2;
                  } else {
                     ValueHolder rememberAnswer = new ValueHolder();
                     // rememberAnswer starts as true, so unless the prompt clears it, the answer
                     // given carries on to later files. When no prompt runs, the current answer
                     // carries on.
                     rememberAnswer.setBooleanValue(true);
                     if (getLatestVersion.getIntValue() == 1) {
                        this.onFileUpdated(getLatestVersion, rememberAnswer, fileEntry.serverPath + " has changed.\r\nUndo check out and lose changes?");
                     }

                     if (getLatestVersion.getIntValue() == 0) {
                        this.showMessage("Canceled", false);
                        return 30016;
                     }

                     if (getLatestVersion.getIntValue() == 3) {
                        if (!rememberAnswer.getBooleanValue()) {
                           getLatestVersion.setIntValue(defaultAnswer);
                        }
                        // The file keeps its checkout. It is left out of the undo request and its
                        // entry is not changed.
                        continue;
                     }

                     // Any other answer is treated as an error: it fails the assertion or, with
                     // assertions off, returns 1 with status "Canceled".
                     if (getLatestVersion.getIntValue() != 2) {
                        statusHolder.setStringValue("Canceled");
                        if (!ASSERTIONS_DISABLED) {
                           throw new AssertionError();
                        }

                        return 1;
                     }

                     discardLocal = true;
                     if (!rememberAnswer.getBooleanValue()) {
                        getLatestVersion.setIntValue(defaultAnswer);
                     }
                  }
               } else {
                  discardLocal = checkLocalMode == 1;
               }
            }

            // flagList runs parallel to rhistory and revisionEntries and is read back by the same
            // index.
            flagList.add(new Boolean(discardLocal));
            ScheduleRecord record = new ScheduleRecord();
            record.serverPath = fileEntry.serverPath;
            record.itemId = fileEntry.itemId;
            record.useId = true;
            rhistory.add(record);
            revisionEntries.add(fileEntry);
            revisionIndexMap.putValue(new Integer(revisionIndexCount), new Integer(i));
            ++revisionIndexCount;
         }
      }

      StringList itemList = new StringList();
      FileEntryList refetchEntries = new FileEntryList(this, null);
      IntegerMap refetchIndexMap = new IntegerMap(this, null);
      int refetchCount = 0;
      if (rhistory.size() > 0) {
         int errorCode = super.undoCheckOutItems(rhistory, new ValueHolder(), itemList, cancelHolder, statusHolder);
         if (errorCode != 0 || cancelHolder.getBooleanValue()) {
            this.showMessage(statusHolder.getStringValue(), false);
            return errorCode;
         }

         for(int index = 0; index < rhistory.size(); ++index) {
            FileEntry entry = (FileEntry)revisionEntries.get(index);
            ScheduleRecord record = (ScheduleRecord)rhistory.get(index);
            entry.errorCode = record.errorCode;
            entry.message = record.message;
            // Unlike in the check-in path, these fields are copied even when the record reports an
            // error.
            entry.checkedOutBy = record.checkedOutBy;
            entry.itemState = record.itemState;
            entry.localModified = record.localModified;
            entry.checkInTime = record.checkInTime;
            entry.fileSize = record.fileSize;
            entry.version = record.version;
            if (record.errorCode == 0) {
               if ((Boolean)flagList.get(index)) {
                  if (checkLocalMode == 2) {
                     this.deleteFile(entry.localPath);
                  } else if (checkLocalMode != 0) {
                     if (checkLocalMode != 1) {
                        if (!ASSERTIONS_DISABLED) {
                           throw new AssertionError();
                        }

                        return 1;
                     }

                     refetchEntries.add(entry);
                     // Stores the entry's position in fileEntryList, not in revisionEntries, so
                     // the refetch results can be written straight back.
                     int fileIndex = revisionIndexMap.getValue(new Integer(index));
                     refetchIndexMap.putValue(new Integer(refetchCount), new Integer(fileIndex));
                     ++refetchCount;
                  }
               }

               this.updateCacheEntry(entry);
            }

            revisionEntries.set(index, entry);
            this.showMessage("Undoing check out " + entry.serverPath + " ...: " + entry.message, entry.errorCode == 0);
         }
      }

      // Undo results are written back first; the refetch below then overwrites the same positions
      // with its own results.
      this.reorderItems(revisionEntries, fileEntryList, revisionIndexMap);
      this.updateFolderStates(itemList, false);
      // The cache is saved before the refetch, which returns early on error without another save.
      this.directoryCache.save(statusHolder);
      this.onProgressChanged(50);
      this.setProgressRange(50, 100);
      if (refetchEntries.size() > 0) {
         int errorCode = this.getFiles(refetchEntries, true, true, false, !suppressDates, requiredState, fileAttribute, 2, flags, cancelHolder, statusHolder, 50, 100);
         if (errorCode != 0) {
            return errorCode;
         }
      }

      this.reorderItems(refetchEntries, fileEntryList, refetchIndexMap);
      this.onProgressChanged(100);
      return 0;
   }

   public int undoCheckOutFiles(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths,
                                int checkLocalMode, int defaultAnswer, int requiredState, int fileAttribute,
                                boolean suppressDates, int flags, ValueHolder cancelHolder, ValueHolder statusHolder,
                                TaskInfoList resultInfoList) {
      super.ping();
      super.disconnect();
      if (!ASSERTIONS_DISABLED && (cancelHolder == null || statusHolder == null || resultInfoList == null)) {
         throw new AssertionError();
      }

      resultInfoList.clear();
      this.showMessage("Undoing check out files...", true);
      FileEntryList newFileEntries = new FileEntryList(this, null);

      // Loops over fileIds, so fileNames and localPaths must be at least as long as fileIds.
      for(int i = 0; i < fileIds.size(); ++i) {
         FileEntry newEntry = new FileEntry(this);
         newEntry.itemId = (Long)fileIds.get(i);
         newEntry.version = 0L;
         newEntry.serverPath = (String)fileNames.get(i);
         newEntry.localPath = (String)localPaths.get(i);
         newFileEntries.add(newEntry);
      }

      this.setProgressRange(0, 100);
      int result = this.undoCheckOutFileList(newFileEntries, useIds, true, checkLocalMode, defaultAnswer, requiredState, fileAttribute, suppressDates, flags, cancelHolder, statusHolder);
      if (result == 0) {
         this.showMessage("Undo check out files completed", true);
      }

      return result;
   }

   static {
      ASSERTIONS_DISABLED = !AbstractSourceControl.class.desiredAssertionStatus();
   }
}
