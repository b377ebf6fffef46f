package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.ElementList;
import com.talreren.sourcehero.common.ErrorDetailList;
import com.talreren.sourcehero.common.FileNameList;
import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.HistoryFormat;
import com.talreren.sourcehero.common.HistoryList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LabelHistoryList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.ProjectInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.AuthenticationCallback;
import com.talreren.sourcehero.common.operate.BatchEntryList;
import com.talreren.sourcehero.common.operate.ChangeSetQuery;
import com.talreren.sourcehero.common.operate.ConnectionHandler;
import com.talreren.sourcehero.common.operate.EntryRequest;
import com.talreren.sourcehero.common.operate.EntryRequestList;
import com.talreren.sourcehero.common.operate.FileInfoQuery;
import com.talreren.sourcehero.common.operate.ItemFilter;
import com.talreren.sourcehero.common.operate.LatestVersionQuery;
import com.talreren.sourcehero.common.operate.ProjectTimeStampCache;
import com.talreren.sourcehero.common.operate.RepositoryHandler;
import com.talreren.sourcehero.common.operate.ShareLinkList;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pauses the idle timer around every repository call and disconnects once
 * no call has been made for the idle timeout.
 */
public abstract class SourceHeroBase extends SHIDELevelInner
{

    /**
     * Daemon timer, so a pending idle disconnect never keeps the JVM alive on its own. This first
     * Timer has nothing scheduled, so a new instance never disconnects until the first wrapped
     * call has returned. The first cancelIdleTimer() only ends this timer's thread.
     */
    private Timer idleTimer = new Timer(true);
    /**
     * Created but not scheduled here. restartIdleTimer() replaces it with a new task on every
     * call, because a TimerTask can be scheduled only once.
     */
    private IdleTimeoutTask idleTask = new IdleTimeoutTask();
    /**
     * 3 * 60 * 1000 = 180,000 ms, three minutes. Example: a call that returns at time t with no
     * later call disconnects at t + 180 s. A call that starts at t + 179 s cancels that and
     * re-arms after it returns. The field is static and not final, so a change applies to every
     * instance, but only to timers scheduled after the change.
     */
    private static int IDLE_TIMEOUT_MILLIS = 3 * 60 * 1000;


    /**
     * Logs each request, the label and the comment to standard output, then runs the label
     * operation with the idle timer paused.
     */
    @Override
    public int labelItems(EntryRequestList items, String label, String comment, PrimitiveHolder labelEntryIdHolder, PrimitiveHolder errMsgHolder) {

        System.out.println("IDELevel Label items...");

        // An empty list logs nothing here and still goes on to the repository call.
        for (int i = 0; i < items.size(); i++) {
            // Every element must be an EntryRequest. Any other type throws ClassCastException
            // here, before the timer is touched or the label call is made.
            EntryRequest reqEntry = (EntryRequest) items.get(i);
            System.out.println("Label Item info");
            System.out.println(reqEntry.info);
        }

        System.out.println("Label name: " + label);
        System.out.println("comment: " + comment);

        // Paused before the call so an operation that runs longer than the idle timeout is not
        // disconnected part way through. Every wrapper below follows the same cancel, call,
        // restart order.
        cancelIdleTimer();
        int retVal = super.doLabelItems(items, label, comment, labelEntryIdHolder, errMsgHolder);
        // Re-armed only after the call returns, so the timeout counts from the end of the last
        // call, not its start. This runs whatever retVal holds, so a failed call still starts a
        // fresh countdown. If the call throws, this line is skipped and no new countdown starts.
        restartIdleTimer();
        // The result is captured before the restart so the caller gets the repository's return
        // code unchanged.
        return retVal;
    }

    /**
     * Connects with the idle timer paused, so a slow handshake or credential prompt cannot trigger
     * a disconnect during the connect itself.
     */
    public int connectToServer(String connectionHandler, int connectionID, PrimitiveHolder repository,
                               PrimitiveHolder username, PrimitiveHolder password, PrimitiveHolder validPasswordHolder, PrimitiveHolder savePassword,
                               PrimitiveHolder defaultCachePath, PrimitiveHolder defaultCacheSize, PrimitiveHolder retrievePasswordURL,
                               boolean retrievePasswordText, String retrievePasswordTitle, int retrievePasswordHeight,
                               String advancedsettings, int oemVersionNumber,
                               boolean useCustomData, String helpFileLibrarian, String helpFileSourceHero) {

        cancelIdleTimer();
        int retVal = super.doConnectToServer(connectionHandler, connectionID, repository, username, password, validPasswordHolder, savePassword,
                defaultCachePath, defaultCacheSize, retrievePasswordURL,
                retrievePasswordText, retrievePasswordTitle, retrievePasswordHeight,
                advancedsettings, oemVersionNumber,
                useCustomData, helpFileLibrarian, helpFileSourceHero);
        // Armed even when the connect fails, so disconnect() runs three minutes later unless
        // another wrapped call comes first.
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getRepositories(FilteredObjectList repositories, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetRepositories(repositories, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Logs in with the idle timer paused. The return code and holders are passed back exactly as
     * the superclass call sets them.
     */
    public int login(String connectionID, String userName, byte[] password, PrimitiveHolder userNameHolder, PrimitiveHolder passwordHolder,
                     FilteredObjectList repositories, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doLogin(connectionID, userName, password, userNameHolder, passwordHolder, repositories, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int updateItem(String repository, long projectID, boolean transferUpdates, boolean compareToWebFolderRecursive,
                          boolean compareItemDestroyMode, ActionList actionList, PrimitiveHolder projectName, PrimitiveHolder itemsWithConflictHolder,
                          PrimitiveHolder itemsInconsistantHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doUpdateItem(repository, projectID, transferUpdates, compareToWebFolderRecursive, compareItemDestroyMode,
                actionList, projectName, itemsWithConflictHolder, itemsInconsistantHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int setFileType(String connectionID, long fileID, boolean autoDetect, PrimitiveHolder fileIsBinary, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doSetFileType(connectionID, fileID, autoDetect, fileIsBinary, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int createProject(String connectionID, long parentID, String parentVersion, String projectName, PrimitiveHolder projectIDHolder, PrimitiveHolder errMsgHolder,
                             PrimitiveHolder projectVersionHolder, PrimitiveHolder status) {

        cancelIdleTimer();
        int retVal = super.doCreateProject(connectionID, parentID, parentVersion, projectName, projectIDHolder, errMsgHolder,
                projectVersionHolder, status);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int compareVersions(String currentVersion, String newerVersion, PrimitiveHolder isNewer, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doCompareVersions(currentVersion, newerVersion, isNewer, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int addFiles(StringList files, StringList addType, IntegerList fileIDs, boolean forceOverwrite, String undoCheckOutLabel,
                        int undoCheckOutVersion, int undoCheckOutTextFileOption,
                        boolean includeProjects, PrimitiveHolder fileNameWarnings, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doAddFiles(files, addType, fileIDs, forceOverwrite, undoCheckOutLabel, undoCheckOutVersion,
                undoCheckOutTextFileOption, includeProjects, fileNameWarnings, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int checkFiles(FileNameList fileNames, PrimitiveHolder infoHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doCheckFiles(fileNames, infoHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int addDirectory(String directoryName, long parentID, String parentVersion, boolean createSubDirectories, String undoCheckOutLabel, boolean recurse,
                            int undoCheckOutVersion, int undoCheckOutTextFileOption, int textFileOption, boolean displayProgress, PrimitiveHolder filesAddedHolder,
                            PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doAddDirectory(directoryName, parentID, parentVersion, createSubDirectories, undoCheckOutLabel, recurse,
                undoCheckOutVersion, undoCheckOutTextFileOption, textFileOption, displayProgress, filesAddedHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Batch fetch with the idle timer paused. A long download of many files is never cut off by
     * the three-minute timeout while it runs.
     */
    public int getFiles(StringList fileNames, LongList fileIDs, StringList types, boolean forceOverwrite, int versionNumber,
                        int undoCheckOutTextFileOption, int autoMergeOption, int getMode, ConfigStrings lineEndingSettings, PrimitiveHolder gotFilesHolder,
                        PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doGetFiles(fileNames, fileIDs, types, forceOverwrite, versionNumber, undoCheckOutTextFileOption,
                autoMergeOption, getMode, lineEndingSettings, gotFilesHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getFile(String repository, long fileID, String version, boolean binary, boolean forceOverwrite, int undoCheckOutVersion,
                       int undoCheckOutTextFileOption, int autoMergeOption, int getMode, ConfigStrings lineEndingSettings, PrimitiveHolder fileName,
                       PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doGetFile(repository, fileID, version, binary, forceOverwrite, undoCheckOutVersion, undoCheckOutTextFileOption,
                autoMergeOption, getMode, lineEndingSettings, fileName, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProjects(StringList directoryNames, LongList projectIDs, StringList projectVersions, boolean mustExist,
                           boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption, int undoCheckOutMode, int autoMergeOption,
                           ConfigStrings lineEndingSettings, PrimitiveHolder filesToSyncHolder, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doGetProjects(directoryNames, projectIDs, projectVersions, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode, autoMergeOption,
                lineEndingSettings, filesToSyncHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProject(String directoryName, long projectID, String version, String projectName,
                          boolean mustExist, boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption,
                          int undoCheckOutMode, int autoMergeOption, ConfigStrings lineEndingSettings, PrimitiveHolder status,
                          PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doGetProject(directoryName, projectID, version, projectName, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode,
                autoMergeOption, lineEndingSettings, status, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectAtTime(String directoryName, long projectID, String projectVersion, long timeStamp,
                                boolean mustExist, boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption,
                                int undoCheckOutMode, int autoMergeOption, ConfigStrings lineEndingSettings, PrimitiveHolder status,
                                PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doGetProjectAtTime(directoryName, projectID, projectVersion, timeStamp, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode, autoMergeOption,
                lineEndingSettings, status, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getFileByName(String repository, long fileParentID, String parentVersion, String fileName,
                             boolean forceOverwrite, int versionNumber, int undoCheckOutTextFileOption, int autoMergeOption,
                             int getMode, ConfigStrings errMsgs, PrimitiveHolder versionsRetrieved, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetFileByName(repository, fileParentID, parentVersion, fileName, forceOverwrite, versionNumber,
                undoCheckOutTextFileOption, autoMergeOption, getMode, errMsgs, versionsRetrieved, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getFileAtVersion(String repository, long fileParentID, long startVersion, String fileName,
                                boolean forceOverwrite, int numLines, int undoCheckOutTextFileOption, int autoMergeOption,
                                int getMode, ConfigStrings errMsgs, PrimitiveHolder versionsRetrieved, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetFileAtVersion(repository, fileParentID, startVersion, fileName, forceOverwrite, numLines,
                undoCheckOutTextFileOption, autoMergeOption, getMode, errMsgs, versionsRetrieved, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * A checkout may sync a whole project tree. Pausing the timer keeps it from firing however
     * long the sync takes.
     */
    public int checkOutProject(String repository, long projectID, String projectName, String version,
                               boolean isWebFolder, boolean fullGet, boolean displayProgress, int syncTextFileAction, int undoCheckOutMode,
                               int createNonExistingItem, int autoMerge, PrimitiveHolder results, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doCheckOutProject(repository, projectID, projectName, version, isWebFolder, fullGet, displayProgress,
                syncTextFileAction, undoCheckOutMode, createNonExistingItem, autoMerge, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int checkOutFiles(StringList fileNames, LongList repositoryProjectIDs, StringList versions, boolean forceCheckOut, String undoCheckOutLabel,
                             boolean allItemsExist, int undoCheckOutTextFileOption, int undoCheckOutVersion, int syncExistingItems,
                             int autoMergeOption, PrimitiveHolder attemptCount, PrimitiveHolder failedAutoMergeFiles, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doCheckOutFiles(fileNames, repositoryProjectIDs, versions, forceCheckOut, undoCheckOutLabel, allItemsExist,
                undoCheckOutTextFileOption, undoCheckOutVersion, syncExistingItems, autoMergeOption, attemptCount, failedAutoMergeFiles, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Check-in with the idle timer paused for the full duration. Only the time after it returns
     * counts toward the idle timeout.
     */
    public int checkInProject(String directoryName, long projectID, String projectVersion, boolean isWebFolder, boolean displayProgress, boolean checkInOnly,
                              int getMode, int actionType, boolean stopOnError, int filesAdded, int textFileOption, String checkInLabel, ConfigStrings propagateLabels,
                              boolean compareContent, PrimitiveHolder results, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doCheckInProject(directoryName, projectID, projectVersion, isWebFolder, displayProgress, checkInOnly, getMode,
                actionType, stopOnError, filesAdded, textFileOption, checkInLabel, propagateLabels, compareContent,
                results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int checkInFiles(StringList fileNames, LongList repositoryProjectIDs, StringList checkInFileNames, boolean displayProgress,
                            boolean checkInOnly, int getMode, int actionType, boolean stopOnError, int filesAdded, int textFileOption, String checkInLabel,
                            ConfigStrings propagateLabels, boolean compareContent, PrimitiveHolder results, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doCheckInFiles(fileNames, repositoryProjectIDs, checkInFileNames, displayProgress, checkInOnly, getMode, actionType,
                stopOnError, filesAdded, textFileOption, checkInLabel, propagateLabels, compareContent, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int undoCheckOutProject(String directoryName, long projectID, String projectVersion, boolean isWebFolder,
                                   int syncTextFileAction, int syncExistingItems, int getMode, int autoMerge, boolean fullGet, int relativityMethod,
                                   PrimitiveHolder results, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doUndoCheckOutProject(directoryName, projectID, projectVersion, isWebFolder, syncTextFileAction, syncExistingItems,
                getMode, autoMerge, fullGet, relativityMethod, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int undoCheckOutFiles(StringList fileNames, LongList repositoryProjectIDs, StringList versions, int getMode, int undoCheckOutTextFileOption,
                                 int undoCheckOutVersion, int autoMergeOption, boolean relativeToWebFolder, int relativityMethod,
                                 PrimitiveHolder attemptCount, PrimitiveHolder failedAutoMergeFiles, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doUndoCheckOutFiles(fileNames, repositoryProjectIDs, versions, getMode, undoCheckOutTextFileOption,
                undoCheckOutVersion, autoMergeOption, relativeToWebFolder, relativityMethod, attemptCount,
                failedAutoMergeFiles, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int deleteFiles(StringList names, LongList projectIDs, boolean threadFlag, PrimitiveHolder filesDeletedHolder, PrimitiveHolder errCodeHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doDeleteFiles(names, projectIDs, threadFlag, filesDeletedHolder, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int pinFile(String repository, long fileID, long projectID, PrimitiveHolder fileName, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doPinFile(repository, fileID, projectID, fileName, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int unpinFile(String repository, long fileID, PrimitiveHolder fileName, PrimitiveHolder errCodeHolder,
                         PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doUnpinFile(repository, fileID, fileName, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int diffItem(String connectionID, String firstFileName, long firstFileVersion, long secondFileID, ConfigStrings lineEndingSettings,
                        int differenceFormat, PrimitiveHolder completionCode, PrimitiveHolder errCodeHolder,
                        PrimitiveHolder numDiffsFoundHolder, PrimitiveHolder displayFlags) {

        cancelIdleTimer();
        int retVal = super.doDiffItem(connectionID, firstFileName, firstFileVersion, secondFileID, lineEndingSettings,
                differenceFormat, completionCode, errCodeHolder, numDiffsFoundHolder, displayFlags);
        restartIdleTimer();
        return retVal;
    }

    public int getItemInfo(String connectionID, String itemName, long versionNumber, PrimitiveHolder itemExists, int fileOrProject, int getMode,
                           int repositoryStatus, PrimitiveHolder localStatus, PrimitiveHolder dateTimeToCheckAgainst) {

        cancelIdleTimer();
        int retVal = super.doGetItemInfo(connectionID, itemName, versionNumber, itemExists, fileOrProject, getMode, repositoryStatus, localStatus, dateTimeToCheckAgainst);
        restartIdleTimer();
        return retVal;
    }

    public int getFileHistory(String connectionID, long fileID, StringList repositoryFileNames, int getMode, boolean onlyGetAllVersionsIfNotExtantOnWebFolder,
                              String label, HistoryFormat historyFormat, PrimitiveHolder fileExists, HistoryList historyList,
                              PrimitiveHolder projectIDs, PrimitiveHolder errCode, Calendar startDate, Calendar endDate) {

        cancelIdleTimer();
        int retVal = super.doGetFileHistory(connectionID, fileID, repositoryFileNames, getMode, onlyGetAllVersionsIfNotExtantOnWebFolder, label,
                historyFormat, fileExists, historyList, projectIDs, errCode, startDate, endDate);
        restartIdleTimer();
        return retVal;
    }

    public int diffItemVersions(String connectionID, long firstFileID, long version1, String secondFileName, long version2, long version3,
                                ConfigStrings lineEndingSettings, int differenceFormat, PrimitiveHolder completionCode,
                                PrimitiveHolder errCodeHolder, PrimitiveHolder numDiffsFoundHolder, PrimitiveHolder displayFlags) {

        cancelIdleTimer();
        int retVal = super.doDiffItemVersions(connectionID, firstFileID, version1, secondFileName, version2, version3,
                lineEndingSettings, differenceFormat, completionCode,
                errCodeHolder, numDiffsFoundHolder, displayFlags);
        restartIdleTimer();
        return retVal;
    }

    public int getFileInfo(String fileName, long fileVersion, PrimitiveHolder isBinary, PrimitiveHolder exists, Calendar date,
                           PrimitiveHolder modifiedUser, PrimitiveHolder comment, PrimitiveHolder tempGetBaseVersion, PrimitiveHolder actualFileName) {

        cancelIdleTimer();
        int retVal = super.doGetFileInfo(fileName, fileVersion, isBinary, exists, date, modifiedUser, comment, tempGetBaseVersion,
                actualFileName);
        restartIdleTimer();
        return retVal;
    }

    public int checkoutStatus(String fileName, long folderID, ItemFilter filter, PrimitiveHolder checkedOutFileNames,
                              PrimitiveHolder filterType) {

        cancelIdleTimer();
        int retVal = super.doCheckoutStatus(fileName, folderID, filter, checkedOutFileNames, filterType);
        restartIdleTimer();
        return retVal;
    }

    public int getBranchLinks(String fileName, long fileVersion, ProjectInfoList projectInfos, PrimitiveHolder exists, PrimitiveHolder filesSynched) {

        cancelIdleTimer();
        int retVal = super.doGetBranchLinks(fileName, fileVersion, projectInfos, exists, filesSynched);
        restartIdleTimer();
        return retVal;
    }

    public int renameItem(String repository, long itemID, String newName, PrimitiveHolder newFileID,
                          PrimitiveHolder errMsg, PrimitiveHolder errCode) {

        cancelIdleTimer();
        int retVal = super.doRenameItem(repository, itemID, newName, newFileID, errMsg, errCode);
        restartIdleTimer();
        return retVal;
    }

    public int getItemStatus(String itemName, long itemID, PrimitiveHolder status, PrimitiveHolder version, PrimitiveHolder repositoryStatus) {

        cancelIdleTimer();
        int retVal = super.doGetItemStatus(itemName, itemID, status, version, repositoryStatus);
        restartIdleTimer();
        return retVal;
    }

    public int getFilesStatus(StringList filesIn, LongList repositoryProjectIDs, IntegerList statusToCheck, BooleanList worksOK,
                              BooleanList setStatus, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetFilesStatus(filesIn, repositoryProjectIDs, statusToCheck, worksOK, setStatus, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getAllUsers(StringList users, PrimitiveHolder status, PrimitiveHolder errMsg) {

        cancelIdleTimer();
        int retVal = super.doGetAllUsers(users, status, errMsg);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getChangeSet(long timeStampStart, long timeStampEnd, ChangeSetQuery changeSetQuery, PrimitiveHolder changeSetInfo, PrimitiveHolder errMsg) {

        cancelIdleTimer();
        int retVal = super.doGetChangeSet(timeStampStart, timeStampEnd, changeSetQuery, changeSetInfo, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int changePassword(String password, PrimitiveHolder errCode, PrimitiveHolder errMsg) {

        cancelIdleTimer();
        int retVal = super.doChangePassword(password, errCode, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int shareItem(String repository, String fileIDs, long parentID, String fileOrProject, long sharedID,
                         boolean isSharedItem, boolean getLatestVersion, String comment, PrimitiveHolder fileNamesCreated, PrimitiveHolder errorHolder) {

        cancelIdleTimer();
        int retVal = super.doShareItem(repository, fileIDs, parentID, fileOrProject, sharedID, isSharedItem,
                getLatestVersion, comment, fileNamesCreated, errorHolder);
        restartIdleTimer();
        return retVal;
    }

    public int shareFiles(String repository, long targetFileID, StringList fileIDs, LongList projectIDs, boolean relativeToWebFolder,
                          String tempGetImageLatest, PrimitiveHolder fileNamesCreated, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doShareFiles(repository, targetFileID, fileIDs, projectIDs, relativeToWebFolder,
                tempGetImageLatest, fileNamesCreated, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int deleteProjects(StringList projectNames, LongList projectIDs, boolean compatibilityMode,
                              PrimitiveHolder projectNamesDeleted, PrimitiveHolder errCodeHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doDeleteProjects(projectNames, projectIDs, compatibilityMode, projectNamesDeleted, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int renameProject(String repository, long projectID, String version, PrimitiveHolder newIDHolder, PrimitiveHolder newVersionHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doRenameProject(repository, projectID, version, newIDHolder, newVersionHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int branchFiles(StringList fileNames, LongList fileIDs, String folderName, PrimitiveHolder filesAdded,
                           PrimitiveHolder errCodeHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doBranchFiles(fileNames, fileIDs, folderName, filesAdded, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int branchProject(String repository, long projectID, boolean branch, boolean get, String baseLabelName,
                             PrimitiveHolder newVersionHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doBranchProject(repository, projectID, branch, get, baseLabelName, newVersionHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectInfo(String repository, long projectID, PrimitiveHolder exists, PrimitiveHolder isWebProject,
                              PrimitiveHolder parentID, PrimitiveHolder isAddInProject, PrimitiveHolder hasChanged, PrimitiveHolder projectPath,
                              Calendar timeStamp, PrimitiveHolder timeStampToCheckAgainstInput, ProjectTimeStampCache projectTimeStampCache,
                              PrimitiveHolder errMsgHolder, PrimitiveHolder projectName) {

        cancelIdleTimer();
        int retVal = super.doGetProjectInfo(repository, projectID, exists, isWebProject, parentID, isAddInProject,
                hasChanged, projectPath, timeStamp, timeStampToCheckAgainstInput, projectTimeStampCache, errMsgHolder, projectName);
        restartIdleTimer();
        return retVal;
    }

    public int getShareLinks(String projectName, long parentID, ShareLinkList links, PrimitiveHolder errCodeHolder,
                             PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetShareLinks(projectName, parentID, links, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectHistory(String connectionID, long projectID, boolean projectExistsOnWebFolder, StringList repositoryProjectNames,
                                 StringList webProjectNames, StringList projectVersions, int projectNameFormatting, boolean getFullHistory, String label,
                                 HistoryFormat historyFormat, HistoryList projectHistory, PrimitiveHolder errCodeHolder, PrimitiveHolder fileIDs,
                                 Calendar earliestDate, Calendar latestDate) {

        cancelIdleTimer();
        int retVal = super.doGetProjectHistory(connectionID, projectID, projectExistsOnWebFolder, repositoryProjectNames,
                webProjectNames, projectVersions, projectNameFormatting, getFullHistory, label,
                historyFormat, projectHistory, errCodeHolder, fileIDs, earliestDate, latestDate);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectHistoryInRange(String repository, long projectID, HistoryList projectHistory,
                                        PrimitiveHolder errCodeHolder, PrimitiveHolder fileIDs,
                                        Calendar earliestDate, Calendar latestDate) {

        cancelIdleTimer();
        int retVal = super.doGetProjectHistoryInRange(repository, projectID, projectHistory, errCodeHolder, fileIDs, earliestDate, latestDate);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int renameLabel(long labelID, String newName, PrimitiveHolder errMsgHolder, PrimitiveHolder errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.doRenameLabel(labelID, newName, errMsgHolder, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getLabelInfo(String itemType, long labelID, LabelHistoryList historyList, PrimitiveHolder existsHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetLabelInfo(itemType, labelID, historyList, existsHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getWebProjects(ElementList webFolders, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetWebProjects(webFolders, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int moveFiles(StringList fileNames, LongList fileIDs, String newFileNames, long parentID,
                         String newParentVersion, PrimitiveHolder filesMoved, PrimitiveHolder errMsgHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doMoveFiles(fileNames, fileIDs, newFileNames, parentID, newParentVersion, filesMoved, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int deployProject(String fileName, long fileParentID, String fileParentVersion, boolean IDE, boolean get, String destination, String label,
                             boolean associateFiles, int getMode, ErrorDetailList errorDetails, PrimitiveHolder errMsg, PrimitiveHolder errCode) {

        cancelIdleTimer();
        int retVal =  super.doDeployProject(fileName, fileParentID, fileParentVersion, IDE, get,
                destination, label, associateFiles, getMode, errorDetails, errMsg, errCode);
        restartIdleTimer();
        return retVal;
    }

    public int moveFile(String fileName, long fileParentID, String fileParentVersion, long newParentID, boolean IDE,
                        String newParentVersion, PrimitiveHolder newName, PrimitiveHolder errMsg) {

        cancelIdleTimer();
        int retVal = super.doMoveFile(fileName, fileParentID, fileParentVersion, newParentID, IDE, newParentVersion, newName, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int recoverItems(StringList rItemList, LongList rObjectIDList, PrimitiveHolder errCodeHolder, PrimitiveHolder totalItemsRecoveredHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doRecoverItems(rItemList, rObjectIDList, errCodeHolder, totalItemsRecoveredHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int purgeItems(StringList pItemList, LongList pObjectIDList, PrimitiveHolder errCodeHolder, PrimitiveHolder totalItemsPurgedHolder, ErrorDetailList errorDetails) {

        cancelIdleTimer();
        int retVal = super.doPurgeItems(pItemList, pObjectIDList, errCodeHolder, totalItemsPurgedHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getLatestVersionNumber(LatestVersionQuery versionQuery, PrimitiveHolder labelCheckOutHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetLatestVersionNumber(versionQuery, labelCheckOutHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int changeLabelVersion(long newVerionID, long labelID, long oldVersionID, PrimitiveHolder itemsInvalidated, PrimitiveHolder errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.doChangeLabelVersion(newVerionID, labelID, oldVersionID, itemsInvalidated, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int deleteItemsFromLabel(long verionID, BatchEntryList identifier, PrimitiveHolder result,
                                    PrimitiveHolder error) {

        cancelIdleTimer();
        int retVal = super.doDeleteItemsFromLabel(verionID, identifier, result, error);
        restartIdleTimer();
        return retVal;
    }

    public int getItemAccessRights(String fileName, long fileVersion, PrimitiveHolder hasReadAccess, PrimitiveHolder hasWriteAccess,
                                   PrimitiveHolder hasDeleteAccess) {

        cancelIdleTimer();
        int retVal = super.doGetItemAccessRights(fileName, fileVersion, hasReadAccess, hasWriteAccess, hasDeleteAccess);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getFilesInformation(FileInfoQuery operate, PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetFilesInformation(operate, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Hosted-server connect with the idle timer paused. The authentication callback and connection
     * handler are passed straight to the superclass and may block for as long as they need.
     */
    public int connectToHostedServer(int connectionID, boolean parentShown, boolean credentialModify, String connectionName,
                                     int cacheOption, int cacheSize, String retrievePasswordURL,
                                     int retrievePasswordHeight, boolean savePassword, String retrievePasswordText,
                                     String retrievePasswordTitle, int oemVersionNumber,
                                     PrimitiveHolder connectionNameHolder, PrimitiveHolder settingsReturned, PrimitiveHolder versionHolder,
                                     AuthenticationCallback authenticationCallback, ConnectionHandler connectionHandler,
                                     PrimitiveHolder statusHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doConnectToHostedServer(connectionID, parentShown, credentialModify, connectionName,
                cacheOption, cacheSize, retrievePasswordURL, retrievePasswordHeight,
                savePassword, retrievePasswordText, retrievePasswordTitle, oemVersionNumber,
                connectionNameHolder, settingsReturned, versionHolder, authenticationCallback, connectionHandler,
                statusHolder, errMsgHolder);

        restartIdleTimer();
        return retVal;
    }

    public int saveComment(long repositoryProjectVersionIDOrLabelEntryID, String comment, PrimitiveHolder errMsg,
                           PrimitiveHolder errCode) {

        cancelIdleTimer();
        int retVal =  super.doSaveComment(repositoryProjectVersionIDOrLabelEntryID, comment, errMsg, errCode);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Kerberos login that discards the repository list and error code.
     */
    public int kerberosLogin(String repository, String userSID, String kerberosName, PrimitiveHolder LUIDHolder,
                             PrimitiveHolder LUIDCheckSumHolder, PrimitiveHolder userNamesHolder, PrimitiveHolder errMsgHolder) {

        // The two fresh holders take the repository list and error code, which the caller cannot
        // read. The idle timer is paused and restarted inside kerberosLoginDetailed, so it is
        // handled exactly once here.
        return kerberosLoginDetailed(repository, userSID, kerberosName, LUIDHolder, LUIDCheckSumHolder, userNamesHolder,
                new PrimitiveHolder(), new PrimitiveHolder(), errMsgHolder);
    }


    /**
     * Full Kerberos login that also returns the repository list and error code through
     * repositoriesHolder and errCodeHolder.
     */
    public int kerberosLoginDetailed(String repository, String userSID, String kerberosName, PrimitiveHolder LUIDHolder,
                                     PrimitiveHolder LUIDCheckSumHolder, PrimitiveHolder userNamesHolder, PrimitiveHolder repositoriesHolder,
                                     PrimitiveHolder errCodeHolder, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doKerberosLogin(repository, userSID, kerberosName, LUIDHolder, LUIDCheckSumHolder,
                userNamesHolder, repositoriesHolder, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getLoginInfo(RepositoryHandler repositoryHandler, PrimitiveHolder results, PrimitiveHolder errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.doGetLoginInfo(repositoryHandler, results, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int selectRepository(String connectionID, PrimitiveHolder repository, PrimitiveHolder errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.doSelectRepository(connectionID, repository, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Replaces both the timer and the task instead of rescheduling. A cancelled Timer accepts no
     * new tasks, and a TimerTask cannot be scheduled twice. Each call therefore starts a new
     * background thread, and the next cancelIdleTimer() ends it.
     */
    private void restartIdleTimer() {

        // Must be a new Timer, because the previous one was cancelled by cancelIdleTimer() and
        // would throw IllegalStateException on schedule.
        idleTimer = new Timer(true);
        idleTask = new IdleTimeoutTask();
        // One-shot schedule: the task runs once, IDLE_TIMEOUT_MILLIS after this point, unless the
        // timer is cancelled first. IDLE_TIMEOUT_MILLIS is read now, so the delay is fixed when
        // the timer is armed.
        idleTimer.schedule(idleTask, IDLE_TIMEOUT_MILLIS);
    }

    /**
     * Cancels the pending disconnect and ends the timer's thread. A task that has already started
     * running is not stopped by this. The timer must be replaced by restartIdleTimer() before
     * anything is scheduled again.
     */
    private void cancelIdleTimer() {
        idleTimer.cancel();
    }

    /**
     * Inner, non-static class, so run() can call disconnect() on the enclosing instance that owns
     * the timer.
     */
    private class IdleTimeoutTask extends TimerTask {

        IdleTimeoutTask() {}

        /**
         * Runs on the timer's background thread, not the caller's thread, once the idle period
         * passes with no wrapped call in progress or started.
         */
        @Override
        public void run() {
            disconnect();
        }
    }



}
