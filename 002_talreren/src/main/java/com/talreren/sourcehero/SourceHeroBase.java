package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;
import java.io.IOException;
import java.util.Collections;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import com.talreren.sourcehero.common.operate.SSVGetFile;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.security.MD5;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutByMeVersionNumber;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.operate.SSVUndoCheckoutFile;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SSVCheckoutFile;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SSVItemToPurge;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.PrimitiveHolder;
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
    public int labelItems(SVLabelItemArray items, String label, String comment, BaseDataObject labelEntryIdHolder, BaseDataObject errMsgHolder) {

        System.out.println("IDELevel Label items...");

        // An empty list logs nothing here and still goes on to the repository call.
        for (int i = 0; i < items.size(); i++) {
            // Every element must be an SSVLabelItem. Any other type throws ClassCastException
            // here, before the timer is touched or the label call is made.
            SSVLabelItem reqEntry = items.get(i);
            System.out.println("Label Item info");
            System.out.println(reqEntry.m_strItemFullName);
        }

        System.out.println("Label name: " + label);
        System.out.println("comment: " + comment);

        // Paused before the call so an operation that runs longer than the idle timeout is not
        // disconnected part way through. Every wrapper below follows the same cancel, call,
        // restart order.
        cancelIdleTimer();
        int retVal = super.labelItemsIdeInner(items, label, comment, labelEntryIdHolder, errMsgHolder);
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
    public int connectToServer(String connectionHandler, int connectionID, BaseDataObject repository, BaseDataObject username, BaseDataObject password, BaseDataObject validPasswordHolder, BaseDataObject savePassword, BaseDataObject defaultCachePath, BaseDataObject defaultCacheSize, BaseDataObject retrievePasswordURL, boolean retrievePasswordText, String retrievePasswordTitle, int retrievePasswordHeight, String advancedsettings, int oemVersionNumber, boolean useCustomData, String helpFileLibrarian, String helpFileSourceHero) {

        cancelIdleTimer();
        int retVal = super.connectToServerIdeInner(connectionHandler, connectionID, repository, username, password, validPasswordHolder, savePassword,
                defaultCachePath, defaultCacheSize, retrievePasswordURL,
                retrievePasswordText, retrievePasswordTitle, retrievePasswordHeight,
                advancedsettings, oemVersionNumber,
                useCustomData, helpFileLibrarian, helpFileSourceHero);
        // Armed even when the connect fails, so disconnect() runs three minutes later unless
        // another wrapped call comes first.
        restartIdleTimer();
        return retVal;
    }

    public int getRepositories(SVRepositoryInfoArray repositories, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getAllRepositoriesIdeInner(repositories, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Logs in with the idle timer paused. The return code and holders are passed back exactly as
     * the superclass call sets them.
     */
    public int login(String connectionID, String userName, byte[] password, BaseDataObject userNameHolder, BaseDataObject passwordHolder, SVRepositoryInfoArray repositories, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.loginIdeInner(connectionID, userName, password, userNameHolder, passwordHolder, repositories, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int updateItem(String repository, long projectID, boolean transferUpdates, boolean compareToWebFolderRecursive, boolean compareItemDestroyMode, SVItemInfoArray actionList, BaseDataObject projectName, BaseDataObject itemsWithConflictHolder, BaseDataObject itemsInconsistantHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getSubItemsFromCurrentParentProjectIdeInner(repository, projectID, transferUpdates, compareToWebFolderRecursive, compareItemDestroyMode,
                actionList, projectName, itemsWithConflictHolder, itemsInconsistantHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int setFileType(String connectionID, long fileID, boolean autoDetect, BaseDataObject fileIsBinary, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.changeFileTypeIdeInner(connectionID, fileID, autoDetect, fileIsBinary, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int createProject(String connectionID, long parentID, String parentVersion, String projectName, BaseDataObject projectIDHolder, BaseDataObject errMsgHolder, BaseDataObject projectVersionHolder, BaseDataObject status) {

        cancelIdleTimer();
        int retVal = super.createProjectIdeInner(connectionID, parentID, parentVersion, projectName, projectIDHolder, errMsgHolder,
                projectVersionHolder, status);
        restartIdleTimer();
        return retVal;
    }

    public int compareVersions(String currentVersion, String newerVersion, BaseDataObject isNewer, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.createProjectRecursivelyIdeInner(currentVersion, newerVersion, isNewer, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int addFiles(StringArray files, StringArray addType, IntegerArray fileIDs, boolean forceOverwrite, String undoCheckOutLabel, int undoCheckOutVersion, int undoCheckOutTextFileOption, boolean includeProjects, BaseDataObject fileNameWarnings, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.addFilesIdeInner(files, addType, fileIDs, forceOverwrite, undoCheckOutLabel, undoCheckOutVersion,
                undoCheckOutTextFileOption, includeProjects, fileNameWarnings, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int checkFiles(SVGetItemIDFromItemFullNameArray fileNames, BaseDataObject infoHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getItemIDFromItemFullNameIdeInner(fileNames, infoHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int addDirectory(String directoryName, long parentID, String parentVersion, boolean createSubDirectories, String undoCheckOutLabel, boolean recurse, int undoCheckOutVersion, int undoCheckOutTextFileOption, int textFileOption, boolean displayProgress, BaseDataObject filesAddedHolder, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.addFolderIdeInner(directoryName, parentID, parentVersion, createSubDirectories, undoCheckOutLabel, recurse,
                undoCheckOutVersion, undoCheckOutTextFileOption, textFileOption, displayProgress, filesAddedHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Batch fetch with the idle timer paused. A long download of many files is never cut off by
     * the three-minute timeout while it runs.
     */
    public int getFiles(StringArray fileNames, LongArray fileIDs, StringArray types, boolean forceOverwrite, int versionNumber, int undoCheckOutTextFileOption, int autoMergeOption, int getMode, SDiffMergeParameters lineEndingSettings, BaseDataObject gotFilesHolder, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.getLatestFilesIdeInner(fileNames, fileIDs, types, forceOverwrite, versionNumber, undoCheckOutTextFileOption,
                autoMergeOption, getMode, lineEndingSettings, gotFilesHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getFile(String repository, long fileID, String version, boolean binary, boolean forceOverwrite, int undoCheckOutVersion, int undoCheckOutTextFileOption, int autoMergeOption, int getMode, SDiffMergeParameters lineEndingSettings, BaseDataObject fileName, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.getLatestProjectIdeInner(repository, fileID, version, binary, forceOverwrite, undoCheckOutVersion, undoCheckOutTextFileOption,
                autoMergeOption, getMode, lineEndingSettings, fileName, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProjects(StringArray directoryNames, LongArray projectIDs, StringArray projectVersions, boolean mustExist, boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption, int undoCheckOutMode, int autoMergeOption, SDiffMergeParameters lineEndingSettings, BaseDataObject filesToSyncHolder, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.getLatestProjectsIdeInner(directoryNames, projectIDs, projectVersions, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode, autoMergeOption,
                lineEndingSettings, filesToSyncHolder, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProject(String directoryName, long projectID, String version, String projectName, boolean mustExist, boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption, int undoCheckOutMode, int autoMergeOption, SDiffMergeParameters lineEndingSettings, BaseDataObject status, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.getOldVersionProjectIdeInner(directoryName, projectID, version, projectName, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode,
                autoMergeOption, lineEndingSettings, status, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectAtTime(String directoryName, long projectID, String projectVersion, String timeStamp, boolean mustExist, boolean recursive, int undoCheckOutVersion, int undoCheckOutTextFileOption, int undoCheckOutMode, int autoMergeOption, SDiffMergeParameters lineEndingSettings, BaseDataObject status, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.getOldVersionProjectIdeInner(directoryName, projectID, projectVersion, timeStamp, mustExist, recursive,
                undoCheckOutVersion, undoCheckOutTextFileOption, undoCheckOutMode, autoMergeOption,
                lineEndingSettings, status, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getFileByName(String repository, long fileParentID, String parentVersion, String fileName, boolean forceOverwrite, int versionNumber, int undoCheckOutTextFileOption, int autoMergeOption, int getMode, SDiffMergeParameters errMsgs, BaseDataObject versionsRetrieved, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getOldVersionFileIdeInner(repository, fileParentID, parentVersion, fileName, forceOverwrite, versionNumber,
                undoCheckOutTextFileOption, autoMergeOption, getMode, errMsgs, versionsRetrieved, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getFileAtVersion(String repository, long fileParentID, String startVersion, String fileName, boolean forceOverwrite, int numLines, int undoCheckOutTextFileOption, int autoMergeOption, int getMode, SDiffMergeParameters errMsgs, BaseDataObject versionsRetrieved, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getOldVersionFileIdeInner(repository, fileParentID, startVersion, fileName, forceOverwrite, numLines,
                undoCheckOutTextFileOption, autoMergeOption, getMode, errMsgs, versionsRetrieved, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * A checkout may sync a whole project tree. Pausing the timer keeps it from firing however
     * long the sync takes.
     */
    public int checkOutProject(String repository, long projectID, String projectName, String version, boolean isWebFolder, boolean fullGet, boolean displayProgress, int syncTextFileAction, int undoCheckOutMode, int createNonExistingItem, int autoMerge, BaseDataObject results, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.checkoutProjectIdeInner(repository, projectID, projectName, version, isWebFolder, fullGet, displayProgress,
                syncTextFileAction, undoCheckOutMode, createNonExistingItem, autoMerge, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int checkOutFiles(StringArray fileNames, LongArray repositoryProjectIDs, StringArray versions, boolean forceCheckOut, String undoCheckOutLabel, boolean allItemsExist, int undoCheckOutTextFileOption, int undoCheckOutVersion, int syncExistingItems, int autoMergeOption, BaseDataObject attemptCount, BaseDataObject failedAutoMergeFiles, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.checkoutFilesIdeInner(fileNames, repositoryProjectIDs, versions, forceCheckOut, undoCheckOutLabel, allItemsExist,
                undoCheckOutTextFileOption, undoCheckOutVersion, syncExistingItems, autoMergeOption, attemptCount, failedAutoMergeFiles, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Check-in with the idle timer paused for the full duration. Only the time after it returns
     * counts toward the idle timeout.
     */
    public int checkInProject(String directoryName, long projectID, String projectVersion, boolean isWebFolder, boolean displayProgress, boolean checkInOnly, int getMode, int actionType, boolean stopOnError, int filesAdded, int textFileOption, String checkInLabel, SDiffMergeParameters propagateLabels, boolean compareContent, BaseDataObject results, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.checkInProjectIdeInner(directoryName, projectID, projectVersion, isWebFolder, displayProgress, checkInOnly, getMode,
                actionType, stopOnError, filesAdded, textFileOption, checkInLabel, propagateLabels, compareContent,
                results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int checkInFiles(StringArray fileNames, LongArray repositoryProjectIDs, StringArray checkInFileNames, boolean displayProgress, boolean checkInOnly, int getMode, int actionType, boolean stopOnError, int filesAdded, int textFileOption, String checkInLabel, SDiffMergeParameters propagateLabels, boolean compareContent, BaseDataObject results, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.checkInFilesIdeInner(fileNames, repositoryProjectIDs, checkInFileNames, displayProgress, checkInOnly, getMode, actionType,
                stopOnError, filesAdded, textFileOption, checkInLabel, propagateLabels, compareContent, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int undoCheckOutProject(String directoryName, long projectID, String projectVersion, boolean isWebFolder, int syncTextFileAction, int syncExistingItems, int getMode, int autoMerge, boolean fullGet, int relativityMethod, BaseDataObject results, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.undoCheckoutProjectIdeInner(directoryName, projectID, projectVersion, isWebFolder, syncTextFileAction, syncExistingItems,
                getMode, autoMerge, fullGet, relativityMethod, results, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int undoCheckOutFiles(StringArray fileNames, LongArray repositoryProjectIDs, StringArray versions, int getMode, int undoCheckOutTextFileOption, int undoCheckOutVersion, int autoMergeOption, boolean relativeToWebFolder, int relativityMethod, BaseDataObject attemptCount, BaseDataObject failedAutoMergeFiles, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.undoCheckoutFilesIdeInner(fileNames, repositoryProjectIDs, versions, getMode, undoCheckOutTextFileOption,
                undoCheckOutVersion, autoMergeOption, relativeToWebFolder, relativityMethod, attemptCount,
                failedAutoMergeFiles, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int deleteFiles(StringArray names, LongArray projectIDs, boolean threadFlag, BaseDataObject filesDeletedHolder, BaseDataObject errCodeHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.deleteFilesIdeInner(names, projectIDs, threadFlag, filesDeletedHolder, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int pinFile(String repository, long fileID, long projectID, BaseDataObject fileName, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.pinFileIdeInner(repository, fileID, projectID, fileName, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int unpinFile(String repository, long fileID, BaseDataObject fileName, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.unpinFileIdeInner(repository, fileID, fileName, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int diffItem(String connectionID, String firstFileName, long firstFileVersion, long secondFileID, SDiffMergeParameters lineEndingSettings, int differenceFormat, BaseDataObject completionCode, BaseDataObject errCodeHolder, BaseDataObject numDiffsFoundHolder, BaseDataObject displayFlags) {

        cancelIdleTimer();
        int retVal = super.showDifferenceFileLocalAndRemoteIdeInner(connectionID, firstFileName, firstFileVersion, secondFileID, lineEndingSettings,
                differenceFormat, completionCode, errCodeHolder, numDiffsFoundHolder, displayFlags);
        restartIdleTimer();
        return retVal;
    }

    public int getItemInfo(String connectionID, String itemName, long versionNumber, BaseDataObject itemExists, int fileOrProject, int getMode, int repositoryStatus, BaseDataObject localStatus, BaseDataObject dateTimeToCheckAgainst) {

        cancelIdleTimer();
        int retVal = super.isFileSameAsOnServerIdeInner(connectionID, itemName, versionNumber, itemExists, fileOrProject, getMode, repositoryStatus, localStatus, dateTimeToCheckAgainst);
        restartIdleTimer();
        return retVal;
    }

    public int getFileHistory(String connectionID, long fileID, StringArray repositoryFileNames, int getMode, boolean onlyGetAllVersionsIfNotExtantOnWebFolder, String label, HistoryOrderByArray historyFormat, BaseDataObject fileExists, HistoryArray historyList, BaseDataObject projectIDs, BaseDataObject errCode, Calendar startDate, Calendar endDate) {

        cancelIdleTimer();
        int retVal = super.getFileHistoryIdeInner(connectionID, fileID, repositoryFileNames, getMode, onlyGetAllVersionsIfNotExtantOnWebFolder, label,
                historyFormat, fileExists, historyList, projectIDs, errCode, startDate, endDate);
        restartIdleTimer();
        return retVal;
    }

    public int diffItemVersions(String connectionID, long firstFileID, long version1, String secondFileName, long version2, long version3, SDiffMergeParameters lineEndingSettings, int differenceFormat, BaseDataObject completionCode, BaseDataObject errCodeHolder, BaseDataObject numDiffsFoundHolder, BaseDataObject displayFlags) {

        cancelIdleTimer();
        int retVal = super.showDifferenceFileRemoteIdeInner(connectionID, firstFileID, version1, secondFileName, version2, version3,
                lineEndingSettings, differenceFormat, completionCode,
                errCodeHolder, numDiffsFoundHolder, displayFlags);
        restartIdleTimer();
        return retVal;
    }

    public int getFileInfo(String fileName, long fileVersion, BaseDataObject isBinary, BaseDataObject exists, Calendar date, BaseDataObject modifiedUser, BaseDataObject comment, BaseDataObject tempGetBaseVersion, BaseDataObject actualFileName) {

        cancelIdleTimer();
        int retVal = super.getFileGeneralInfoIdeInner(fileName, fileVersion, isBinary, exists, date, modifiedUser, comment, tempGetBaseVersion,
                actualFileName);
        restartIdleTimer();
        return retVal;
    }

    public int checkoutStatus(String fileName, long folderID, SVFileCheckoutStatusArray filter, BaseDataObject checkedOutFileNames, BaseDataObject filterType) {

        cancelIdleTimer();
        int retVal = super.getFileCheckoutStatusIdeInner(fileName, folderID, filter, checkedOutFileNames, filterType);
        restartIdleTimer();
        return retVal;
    }

    public int getBranchLinks(String fileName, long fileVersion, SVFileBranchedLinkArray projectInfos, BaseDataObject exists, BaseDataObject filesSynched) {

        cancelIdleTimer();
        int retVal = super.getFileBranchedLinksIdeInner(fileName, fileVersion, projectInfos, exists, filesSynched);
        restartIdleTimer();
        return retVal;
    }

    public int renameItem(String repository, long itemID, String newName, BaseDataObject newFileID, BaseDataObject errMsg, BaseDataObject errCode) {

        cancelIdleTimer();
        int retVal = super.renameFileIdeInner(repository, itemID, newName, newFileID, errMsg, errCode);
        restartIdleTimer();
        return retVal;
    }

    public int getItemStatus(String itemName, long itemID, BaseDataObject status, BaseDataObject version, BaseDataObject repositoryStatus) {

        cancelIdleTimer();
        int retVal = super.isProjectExistsOnServerIdeInner(itemName, itemID, status, version, repositoryStatus);
        restartIdleTimer();
        return retVal;
    }

    public int getFilesStatus(StringArray filesIn, LongArray repositoryProjectIDs, IntegerArray statusToCheck, BooleanArray worksOK, BooleanArray setStatus, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getFilesStatusIdeInner(filesIn, repositoryProjectIDs, statusToCheck, worksOK, setStatus, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getAllUsers(StringArray users, BaseDataObject status, BaseDataObject errMsg) {

        cancelIdleTimer();
        int retVal = super.getAllUsersIdeInner(users, status, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int getChangeSet(long timeStampStart, long timeStampEnd, SVChangeSetIDInfoArray changeSetQuery, BaseDataObject changeSetInfo, BaseDataObject errMsg) {

        cancelIdleTimer();
        int retVal = super.getChangeSetIDInfosIdeInner(timeStampStart, timeStampEnd, changeSetQuery, changeSetInfo, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int changePassword(String password, BaseDataObject errCode, BaseDataObject errMsg) {

        cancelIdleTimer();
        int retVal = super.changePasswordIdeInner(password, errCode, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int shareItem(String repository, String fileIDs, long parentID, String fileOrProject, long sharedID, boolean isSharedItem, boolean getLatestVersion, String comment, BaseDataObject fileNamesCreated, BaseDataObject errorHolder) {

        cancelIdleTimer();
        int retVal = super.shareProjectToIdeInner(repository, fileIDs, parentID, fileOrProject, sharedID, isSharedItem,
                getLatestVersion, comment, fileNamesCreated, errorHolder);
        restartIdleTimer();
        return retVal;
    }

    public int shareFiles(String repository, long targetFileID, StringArray fileIDs, LongArray projectIDs, boolean relativeToWebFolder, String tempGetImageLatest, BaseDataObject fileNamesCreated, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.shareFilesToIdeInner(repository, targetFileID, fileIDs, projectIDs, relativeToWebFolder,
                tempGetImageLatest, fileNamesCreated, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int deleteProjects(StringArray projectNames, LongArray projectIDs, boolean compatibilityMode, BaseDataObject projectNamesDeleted, BaseDataObject errCodeHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.deleteProjectIdeInner(projectNames, projectIDs, compatibilityMode, projectNamesDeleted, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int renameProject(String repository, long projectID, String version, BaseDataObject newIDHolder, BaseDataObject newVersionHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.renameProjectIdeInner(repository, projectID, version, newIDHolder, newVersionHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int branchFiles(StringArray fileNames, LongArray fileIDs, String folderName, BaseDataObject filesAdded, BaseDataObject errCodeHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.branchFileAfterShareIdeInner(fileNames, fileIDs, folderName, filesAdded, errCodeHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int branchProject(String repository, long projectID, boolean branch, boolean get, String baseLabelName, BaseDataObject newVersionHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.branchProjectAfterShareIdeInner(repository, projectID, branch, get, baseLabelName, newVersionHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectInfo(String repository, long projectID, BaseDataObject exists, BaseDataObject isWebProject, BaseDataObject parentID, BaseDataObject isAddInProject, BaseDataObject hasChanged, BaseDataObject projectPath, Calendar timeStamp, BaseDataObject timeStampToCheckAgainstInput, SVDeletedItemGeneralInfoArray projectTimeStampCache, BaseDataObject errMsgHolder, BaseDataObject projectName) {

        cancelIdleTimer();
        int retVal = super.getProjectGeneralInfoIdeInner(repository, projectID, exists, isWebProject, parentID, isAddInProject,
                hasChanged, projectPath, timeStamp, timeStampToCheckAgainstInput, projectTimeStampCache, errMsgHolder, projectName);
        restartIdleTimer();
        return retVal;
    }

    public int getShareLinks(String projectName, long parentID, SVFileShareLinkArray links, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getFileShareLinksIdeInner(projectName, parentID, links, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectHistory(String connectionID, long projectID, boolean projectExistsOnWebFolder, StringArray repositoryProjectNames, StringArray webProjectNames, StringArray projectVersions, int projectNameFormatting, boolean getFullHistory, String label, HistoryOrderByArray historyFormat, HistoryArray projectHistory, BaseDataObject errCodeHolder, BaseDataObject fileIDs, Calendar earliestDate, Calendar latestDate) {

        cancelIdleTimer();
        int retVal = super.getProjectHistoryByItemIdeInner(connectionID, projectID, projectExistsOnWebFolder, repositoryProjectNames,
                webProjectNames, projectVersions, projectNameFormatting, getFullHistory, label,
                historyFormat, projectHistory, errCodeHolder, fileIDs, earliestDate, latestDate);
        restartIdleTimer();
        return retVal;
    }

    public int getProjectHistoryInRange(String repository, long projectID, HistoryArray projectHistory, BaseDataObject errCodeHolder, BaseDataObject fileIDs, Calendar earliestDate, Calendar latestDate) {

        cancelIdleTimer();
        int retVal = super.getProjectHistoryByVersionIdeInner(repository, projectID, projectHistory, errCodeHolder, fileIDs, earliestDate, latestDate);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int renameLabel(long labelID, String newName, BaseDataObject errMsgHolder, BaseDataObject errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.renameLabelIdeInner(labelID, newName, errMsgHolder, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getLabelInfo(String itemType, long labelID, SVItemLabelInfoArray historyList, BaseDataObject existsHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getItemLabeledInfoIdeInner(itemType, labelID, historyList, existsHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getWebProjects(ClientWebProjectInfoArray webFolders, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getWebProjectsIdeInner(webFolders, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int moveFiles(StringArray fileNames, LongArray fileIDs, String newFileNames, long parentID, String newParentVersion, BaseDataObject filesMoved, BaseDataObject errMsgHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.moveFileIdeInner(fileNames, fileIDs, newFileNames, parentID, newParentVersion, filesMoved, errMsgHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    protected int deployProject(String fileName, long fileParentID, String fileParentVersion, boolean IDE, boolean get, String destination, String label, boolean associateFiles, int getMode, ItemOperateResultArray errorDetails, BaseDataObject errMsg, BaseDataObject errCode) {

        cancelIdleTimer();
        int retVal =  super.webDeployIdeInner(fileName, fileParentID, fileParentVersion, IDE, get,
                destination, label, associateFiles, getMode, errorDetails, errMsg, errCode);
        restartIdleTimer();
        return retVal;
    }

    public int moveFile(String fileName, long fileParentID, String fileParentVersion, long newParentID, boolean IDE, String newParentVersion, BaseDataObject newName, BaseDataObject errMsg) {

        cancelIdleTimer();
        int retVal = super.moveProjectIdeInner(fileName, fileParentID, fileParentVersion, newParentID, IDE, newParentVersion, newName, errMsg);
        restartIdleTimer();
        return retVal;
    }

    public int recoverItems(StringArray rItemList, LongArray rObjectIDList, BaseDataObject errCodeHolder, BaseDataObject totalItemsRecoveredHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.recoverItemIdeInner(rItemList, rObjectIDList, errCodeHolder, totalItemsRecoveredHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int purgeItems(StringArray pItemList, LongArray pObjectIDList, BaseDataObject errCodeHolder, BaseDataObject totalItemsPurgedHolder, ItemOperateResultArray errorDetails) {

        cancelIdleTimer();
        int retVal = super.purgeItemIdeInner(pItemList, pObjectIDList, errCodeHolder, totalItemsPurgedHolder, errorDetails);
        restartIdleTimer();
        return retVal;
    }

    public int getLatestVersionNumber(SVGetItemLatestVersionNumberArray versionQuery, BaseDataObject labelCheckOutHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getItemLatestVersionNumberIdeInner(versionQuery, labelCheckOutHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int changeLabelVersion(long newVerionID, long labelID, long oldVersionID, BaseDataObject itemsInvalidated, BaseDataObject errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.changeFileVersionInLabelIdeInner(newVerionID, labelID, oldVersionID, itemsInvalidated, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int deleteItemsFromLabel(long verionID, SVDeleteItemFromLabelArray identifier, BaseDataObject result, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.deleteItemsFromLabelIdeInner(verionID, identifier, result, error);
        restartIdleTimer();
        return retVal;
    }

    public int getItemAccessRights(String fileName, long fileVersion, BaseDataObject hasReadAccess, BaseDataObject hasWriteAccess, BaseDataObject hasDeleteAccess) {

        cancelIdleTimer();
        int retVal = super.getItemRightIdeInner(fileName, fileVersion, hasReadAccess, hasWriteAccess, hasDeleteAccess);
        restartIdleTimer();
        return retVal;
    }

    public int getFilesInformation(SVGetFileCommonInfoArray operate, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getFilesCommonInfoIdeInner(operate, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Hosted-server connect with the idle timer paused. The authentication callback and connection
     * handler are passed straight to the superclass and may block for as long as they need.
     */
    public int connectToHostedServer(int connectionID, boolean parentShown, boolean credentialModify, String connectionName, int cacheOption, int cacheSize, String retrievePasswordURL, int retrievePasswordHeight, boolean savePassword, String retrievePasswordText, String retrievePasswordTitle, int oemVersionNumber, BaseDataObject connectionNameHolder, BaseDataObject settingsReturned, BaseDataObject versionHolder, SVGlobalMessageArray authenticationCallback, SVRestriction connectionHandler, BaseDataObject statusHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.connectToHostedServerIdeInner(connectionID, parentShown, credentialModify, connectionName,
                cacheOption, cacheSize, retrievePasswordURL, retrievePasswordHeight,
                savePassword, retrievePasswordText, retrievePasswordTitle, oemVersionNumber,
                connectionNameHolder, settingsReturned, versionHolder, authenticationCallback, connectionHandler,
                statusHolder, errMsgHolder);

        restartIdleTimer();
        return retVal;
    }

    public int saveComment(long repositoryProjectVersionIDOrLabelEntryID, String comment, BaseDataObject errMsg, BaseDataObject errCode) {

        cancelIdleTimer();
        int retVal =  super.editCommentIDEInner(repositoryProjectVersionIDOrLabelEntryID, comment, errMsg, errCode);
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
    public int kerberosLoginDetailed(String repository, String userSID, String kerberosName, BaseDataObject LUIDHolder, BaseDataObject LUIDCheckSumHolder, BaseDataObject userNamesHolder, BaseDataObject repositoriesHolder, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.loginHostedIdeInner(repository, userSID, kerberosName, LUIDHolder, LUIDCheckSumHolder,
                userNamesHolder, repositoriesHolder, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int getLoginInfo(SVLoginInfoArray repositoryHandler, BaseDataObject results, BaseDataObject errMsgHolder) {

        cancelIdleTimer();
        int retVal = super.getLoginInfosIdeInner(repositoryHandler, results, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    public int selectRepository(String connectionID, BaseDataObject repository, BaseDataObject errCodeHolder) {

        cancelIdleTimer();
        int retVal = super.setRepositoryIdeInner(connectionID, repository, errCodeHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Replaces both the timer and the task instead of rescheduling. A cancelled Timer accepts no
     * new tasks, and a TimerTask cannot be scheduled twice. Each call therefore starts a new
     * background thread, and the next cancelIdleTimer() ends it.
     */
    private synchronized void restartIdleTimer() {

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
     * running either finishes its disconnect before this returns or skips it. The timer must be
     * replaced by restartIdleTimer() before anything is scheduled again.
     */
    private synchronized void cancelIdleTimer() {
        idleTimer.cancel();
        idleTask = null;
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
            synchronized (SourceHeroBase.this) {
                if (idleTask == this) {
                    Disconnect();
                }
            }
        }
    }



}
