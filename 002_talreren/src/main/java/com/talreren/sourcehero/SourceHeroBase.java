/*
 * Wraps the repository operations inherited from SHIDELevelInner so that a long idle period ends
 * the session. Each operation method pauses a one-shot timer, hands its arguments to the matching
 * *IdeInner method through super, restarts the timer and returns that method's int result. The two
 * loginHosted overloads share one timed path. The shared state is the pair idleTimer and idleTask,
 * which cancelIdleTimer, restartIdleTimer and IdleTimeoutTask.run each touch while holding this
 * object's monitor. If no operation is entered for IDLE_TIMEOUT_MILLIS after the last restart, the
 * timer thread calls the inherited Disconnect(). Each call needs the order cancel, inner call,
 * restart; labelItems also logs to standard output before that.
 */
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
     * Daemon timer, so a pending idle disconnect never keeps the JVM alive by itself. This first
     * instance has nothing scheduled on it. The first operation cancels it and restartIdleTimer
     * then replaces it, because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer idleTimer = new Timer(true);
    /**
     * The one task that is currently allowed to disconnect. IdleTimeoutTask.run compares itself to
     * this field by identity, so replacing or nulling it disarms any older task even if that
     * task's timer still fires. The instance created here is never scheduled.
     */
    private IdleTimeoutTask idleTask = new IdleTimeoutTask();
    /**
     * 3 * 60 * 1000 = 180000 ms, or three minutes, counted from the moment an operation last
     * restarted the timer. It is static, so every instance of the class uses the same value. It is
     * read only when restartIdleTimer schedules a task.
     */
    private static int IDLE_TIMEOUT_MILLIS = 3 * 60 * 1000;


    /**
     * Before pausing the timer, logs each entry's m_strItemFullName and then the label name and
     * comment. This logging time is therefore not covered by the pause. With an empty items array,
     * only the label name and comment lines are printed. canceled and error are passed on as the
     * same objects the caller supplied.
     */
    @Override
    public int labelItems(SVLabelItemArray items, String labelName, String comment, BaseDataObject canceled, BaseDataObject error) {

        System.out.println("IDELevel Label items...");

        for (int i = 0; i < items.size(); i++) {
            // Every element must be an SSVLabelItem. Any other type throws ClassCastException
            // here, before the timer is touched or the label call is made.
            SSVLabelItem reqEntry = items.get(i);
            System.out.println("Label Item info");
            System.out.println(reqEntry.m_strItemFullName);
        }

        System.out.println("Label name: " + labelName);
        System.out.println("comment: " + comment);

        cancelIdleTimer();
        // The super. prefix binds to the superclass implementation, so a subclass that overrides
        // labelItemsIdeInner is not reached from here. The same holds for every *IdeInner call in
        // this class.
        int retVal = super.labelItemsIdeInner(items, labelName, comment, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Passes all eighteen arguments, in declared order, to connectToServerIdeInner. The
     * BaseDataObject parameters such as repository, username, password and validPasswordHolder are
     * object references, so anything the inner call stores in them is visible to the caller
     * afterwards.
     */
    public int connectToServer(String connectionHandler, int connectionID, BaseDataObject repository, BaseDataObject username, BaseDataObject password, BaseDataObject validPasswordHolder, BaseDataObject savePassword, BaseDataObject defaultCachePath, BaseDataObject defaultCacheSize, BaseDataObject retrievePasswordURL, boolean retrievePasswordText, String retrievePasswordTitle, int retrievePasswordHeight, String advancedsettings, int oemVersionNumber, boolean useCustomData, String helpFileLibrarian, String helpFileSourceHero) {

        // Pausing first means an idle task left over from earlier activity cannot run Disconnect()
        // while the connection is being set up.
        cancelIdleTimer();
        int retVal = super.connectToServerIdeInner(connectionHandler, connectionID, repository, username, password, validPasswordHolder, savePassword,
                defaultCachePath, defaultCacheSize, retrievePasswordURL,
                retrievePasswordText, retrievePasswordTitle, retrievePasswordHeight,
                advancedsettings, oemVersionNumber,
                useCustomData, helpFileLibrarian, helpFileSourceHero);
        // Restarting only after the inner call returns means a slow connect does not count toward
        // the idle timeout. The 180000 ms window starts when the call ends. Every other operation
        // below relies on the same placement.
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getAllRepositoriesIdeInner. allRepositoriesInfo is the caller's own array
     * object, handed over as is.
     */
    public int getRepositories(SVRepositoryInfoArray allRepositoriesInfo, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getAllRepositoriesIdeInner(allRepositoriesInfo, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards userName, password and userKey, together with the holders for mustChangePassword
     * and howManyDaysLaterWillPasswordExpire and the allRepositories array, to loginIdeInner. The
     * timer restarts whatever int the login returns.
     */
    public int login(String userName, String password, byte[] userKey, BaseDataObject mustChangePassword, BaseDataObject howManyDaysLaterWillPasswordExpire, SVRepositoryInfoArray allRepositories, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.loginIdeInner(userName, password, userKey, mustChangePassword, howManyDaysLaterWillPasswordExpire, allRepositories, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getSubItemsFromCurrentParentProjectIdeInner. The three flags
     * onlyGetOneLevelSubFiles, recursive and includeFilesInSubProjects go in that order, followed
     * by the subItems array and the parentProjectIsExisted and parentProjectIsDeleted holders.
     */
    public int updateItem(String projectFullName, long projectID, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects, SVItemInfoArray subItems, BaseDataObject parentProjectIsExisted, BaseDataObject parentProjectIsDeleted, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getSubItemsFromCurrentParentProjectIdeInner(projectFullName, projectID, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects,
                subItems, parentProjectIsExisted, parentProjectIsDeleted, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to changeFileTypeIdeInner. The file is identified by both its full name and its ID,
     * together with the mergeable flag.
     */
    public int changeFileType(String fileFullName, long fileID, boolean mergeable, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.changeFileTypeIdeInner(fileFullName, fileID, mergeable, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to createProjectIdeInner. The newProjectID and existedBeforeCreate holders come
     * just before canceled and error.
     */
    public int createProject(String parentProjectFullName, long parentProjectID, String newProjectName, String comment, BaseDataObject newProjectID, BaseDataObject existedBeforeCreate, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.createProjectIdeInner(parentProjectFullName, parentProjectID, newProjectName, comment, newProjectID, existedBeforeCreate,
                canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to createProjectRecursivelyIdeInner with the project full name, the comment and the
     * itemID holder. Its result and effects are exactly those of that inner method.
     */
    public int compareVersions(String projectFullName, String comment, BaseDataObject itemID, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.createProjectRecursivelyIdeInner(projectFullName, comment, itemID, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to addFilesIdeInner. The three per-file inputs are serverFileFullName,
     * localFileFullName and the IntegerArray enumFileType. itemOperatorResult, the last argument,
     * is the caller's array object.
     */
    public int addFiles(StringArray serverFileFullName, StringArray localFileFullName, IntegerArray enumFileType, boolean useReadOnly, String comment, int compareFileBy, int setLocalFileTime, boolean removeLocalCopy, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.addFilesIdeInner(serverFileFullName, localFileFullName, enumFileType, useReadOnly, comment, compareFileBy,
                setLocalFileTime, removeLocalCopy, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getItemIDFromItemFullNameIdeInner with the caller's itemIDFromItemFullName
     * array. Here the holders are named canceledByUser and errorDescription, but they take the
     * same trailing positions that canceled and error take elsewhere.
     */
    public int checkFiles(SVGetItemIDFromItemFullNameArray itemIDFromItemFullName, BaseDataObject canceledByUser, BaseDataObject errorDescription) {

        cancelIdleTimer();
        int retVal = super.getItemIDFromItemFullNameIdeInner(itemIDFromItemFullName, canceledByUser, errorDescription);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to addFolderIdeInner. Unlike addFiles, fileType here is a single int, and
     * localFolderToAdd together with recursive describes what is added.
     */
    public int addFolder(String projectFullName, long projectID, String localFolderToAdd, boolean recursive, String comment, boolean useReadonly, int fileType, int compareFileBy, int setLocalFileTime, boolean removeLocalCopy, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.addFolderIdeInner(projectFullName, projectID, localFolderToAdd, recursive, comment, useReadonly,
                fileType, compareFileBy, setLocalFileTime, removeLocalCopy, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getLatestFilesIdeInner. fileToGet, filesID and localFile come first, then the
     * option ints modifiedFileHandling, eol, compareFileBy and setLocalFileTime in declared order,
     * then the diffMergeParameters object.
     */
    public int getLatestFiles(StringArray fileToGet, LongArray filesID, StringArray localFile, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.getLatestFilesIdeInner(fileToGet, filesID, localFile, makeWritable, modifiedFileHandling, eol,
                compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Single-project form of the latest get. It forwards one name, one ID and one local folder to
     * getLatestProjectIdeInner, with the same option order as getLatestFiles.
     */
    public int getLatestProject(String projectToGet, long projectID, String localFolder, boolean recursive, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.getLatestProjectIdeInner(projectToGet, projectID, localFolder, recursive, makeWritable, modifiedFileHandling, eol,
                compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Array form of getLatestProject. projectsToGet, projectsID and localDirectory go to
     * getLatestProjectsIdeInner, and one set of flags and options applies to all of them.
     */
    public int getLatestProjects(StringArray projectsToGet, LongArray projectsID, StringArray localDirectory, boolean recursive, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.getLatestProjectsIdeInner(projectsToGet, projectsID, localDirectory, recursive, makeWritable,
                modifiedFileHandling, eol, compareFileBy, setLocalFileTime,
                diffMergeParameters, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getOldVersionProjectIdeInner, the same inner method that
     * getOldVersionProjectByLabel uses, with identical arguments. Here the option order is
     * compareFileBy, eol, modifiedFileHandling, setLocalFileTime, which differs from
     * getLatestProject. Match the inner signature when you edit either wrapper.
     */
    public int getOldVersionProject(String projectFullName, long projectID, String localDirectory, String labelName, boolean recursive, boolean makeWritable, int compareFileBy, int eol, int modifiedFileHandling, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.getOldVersionProjectIdeInner(projectFullName, projectID, localDirectory, labelName, recursive, makeWritable,
                compareFileBy, eol, modifiedFileHandling,
                setLocalFileTime, diffMergeParameters, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Same body as getOldVersionProject, argument for argument and labelName included. For the
     * same input, the two give the same result.
     */
    public int getOldVersionProjectByLabel(String projectFullName, long projectID, String localDirectory, String labelName, boolean recursive, boolean makeWritable, int compareFileBy, int eol, int modifiedFileHandling, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.getOldVersionProjectIdeInner(projectFullName, projectID, localDirectory, labelName, recursive, makeWritable,
                compareFileBy, eol, modifiedFileHandling, setLocalFileTime,
                diffMergeParameters, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getOldVersionFileIdeInner, the inner method that getOldVersionFileByLabel also
     * uses. The option order here is modifiedFileHandling, eol, compareFileBy, setLocalFileTime.
     * No itemOperatorResult is involved; the outcome is reported only through the return value,
     * canceled and error.
     */
    public int getOldVersionFile(String fileFullName, long fileID, String labelName, String localFile, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getOldVersionFileIdeInner(fileFullName, fileID, labelName, localFile, makeWritable, modifiedFileHandling,
                eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Same body as getOldVersionFile, so both wrappers reach getOldVersionFileIdeInner with the
     * same arguments.
     */
    public int getOldVersionFileByLabel(String fileFullName, long fileID, String labelName, String localFile, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getOldVersionFileIdeInner(fileFullName, fileID, labelName, localFile, makeWritable, modifiedFileHandling,
                eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to checkoutProjectIdeInner. The comment comes before the flags exclusivelyCheckout,
     * doNotGetLocalCopy and recursive, which are followed by the four local-file options.
     */
    public int checkoutProject(String projectToCheckout, long projectID, String localDir, String comment, boolean exclusivelyCheckout, boolean doNotGetLocalCopy, boolean recursive, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.checkoutProjectIdeInner(projectToCheckout, projectID, localDir, comment, exclusivelyCheckout, doNotGetLocalCopy, recursive,
                modifiedFileHandling, eol, compareFileBy, setLocalFileTime, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to checkoutFilesIdeInner. In this file variant, exclusivelyCheckout precedes
     * comment, the reverse of checkoutProject. The order is kept exactly as the inner method takes
     * it.
     */
    public int checkoutFiles(StringArray filesToCheckout, LongArray filesID, StringArray localFile, boolean exclusivelyCheckout, String comment, boolean doNotGetLocalCopy, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.checkoutFilesIdeInner(filesToCheckout, filesID, localFile, exclusivelyCheckout, comment, doNotGetLocalCopy,
                modifiedFileHandling, eol, compareFileBy, setLocalFileTime, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Passes all seventeen arguments to checkInProjectIdeInner. checkinUnchangedFileHandling,
     * diffMergeParameters and forceCheckin come after the local-file options and the comment.
     */
    public int checkInProject(String projectToCheckIn, long projectID, String localDir, boolean recursive, boolean keepCheckout, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, int checkinUnchangedFileHandling, String comment, SDiffMergeParameters diffMergeParameters, boolean forceCheckin, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.checkInProjectIdeInner(projectToCheckIn, projectID, localDir, recursive, keepCheckout, removeLocalCopy, compareFileBy,
                eol, useReadOnly, setLocalFileTime, checkinUnchangedFileHandling, comment, diffMergeParameters, forceCheckin,
                canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * File form of check-in with sixteen arguments. It has no recursive flag, and it takes filesID
     * and localFile arrays in place of a single project ID and local directory.
     */
    public int checkInFiles(StringArray filesFullNameToCheckIn, LongArray filesID, StringArray localFile, boolean keepCheckout, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, int checkinUnchangedFileHandling, String comment, SDiffMergeParameters diffMergeParameters, boolean forceCheckin, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.checkInFilesIdeInner(filesFullNameToCheckIn, filesID, localFile, keepCheckout, removeLocalCopy, compareFileBy, eol,
                useReadOnly, setLocalFileTime, checkinUnchangedFileHandling, comment, diffMergeParameters, forceCheckin, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to undoCheckoutProjectIdeInner. localFileHandling and
     * undoCheckOutChangeFileHandling precede compareFileBy, eol, useReadOnly and setLocalFileTime.
     */
    public int undoCheckoutProject(String projectToUndoCheckout, long projectID, String localDir, boolean recursive, int localFileHandling, int undoCheckOutChangeFileHandling, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.undoCheckoutProjectIdeInner(projectToUndoCheckout, projectID, localDir, recursive, localFileHandling, undoCheckOutChangeFileHandling,
                compareFileBy, eol, useReadOnly, setLocalFileTime, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * File form of undo checkout. It takes the same options as undoCheckoutProject but no
     * recursive flag, and it passes fileFullNameToUndoCheckout, filesID and localFile arrays.
     */
    public int undoCheckoutFiles(StringArray fileFullNameToUndoCheckout, LongArray filesID, StringArray localFile, int localFileHandling, int undoCheckOutChangeFileHandling, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.undoCheckoutFilesIdeInner(fileFullNameToUndoCheckout, filesID, localFile, localFileHandling, undoCheckOutChangeFileHandling,
                compareFileBy, eol, useReadOnly, setLocalFileTime, canceled,
                error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to deleteFilesIdeInner. destroyPermanently is passed through as given.
     */
    public int deleteFiles(StringArray fileFullNameToDelete, LongArray filesID, boolean destroyPermanently, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.deleteFilesIdeInner(fileFullNameToDelete, filesID, destroyPermanently, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to pinFileIdeInner with the version number to pin and the pinnedFileFullName
     * holder.
     */
    public int pinFile(String fileFullNameToPin, long fileID, long versionNumber, BaseDataObject pinnedFileFullName, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.pinFileIdeInner(fileFullNameToPin, fileID, versionNumber, pinnedFileFullName, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Counterpart of pinFile without a version number. unpinnedFileFullName is the holder passed
     * to unpinFileIdeInner.
     */
    public int unpinFile(String fileFullNameToUnpin, long fileID, BaseDataObject unpinnedFileFullName, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.unpinFileIdeInner(fileFullNameToUnpin, fileID, unpinnedFileFullName, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Compares a local item with a server item at versionNumberOnServer through
     * showDifferenceFileLocalAndRemoteIdeInner. compareBinaryFile and binaryIdentical are holders
     * passed by reference.
     */
    public int showDifferenceFileLocalAndRemote(String localItemName, String itemFullNameOnServer, long itemID, long versionNumberOnServer, SDiffMergeParameters diffMergeParameters, int eol, BaseDataObject compareBinaryFile, BaseDataObject binaryIdentical, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.showDifferenceFileLocalAndRemoteIdeInner(localItemName, itemFullNameOnServer, itemID, versionNumberOnServer, diffMergeParameters,
                eol, compareBinaryFile, binaryIdentical, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to isFileSameAsOnServerIdeInner. The isFileSame holder sits between fileID and eol,
     * and that position is kept in the call.
     */
    public int isFileSameAsOnServer(String fileLocal, String fileOnServer, long fileID, BaseDataObject isFileSame, int eol, int compareFileBy, int setLocalFileTime, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.isFileSameAsOnServerIdeInner(fileLocal, fileOnServer, fileID, isFileSame, eol, compareFileBy, setLocalFileTime, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFileHistoryIdeInner. The user, action and comment filters come first,
     * followed by historyOrderBy, the pinned holder and the fileHistoryInfo array. dateFrom and
     * dateTo are the last two arguments, after error.
     */
    public int getFileHistory(String fileFullName, long fileID, StringArray users, int actionType, boolean includeAnyComments, String commentSubString, HistoryOrderByArray historyOrderBy, BaseDataObject pinned, HistoryArray fileHistoryInfo, BaseDataObject canceled, BaseDataObject error, Calendar dateFrom, Calendar dateTo) {

        cancelIdleTimer();
        int retVal = super.getFileHistoryIdeInner(fileFullName, fileID, users, actionType, includeAnyComments, commentSubString,
                historyOrderBy, pinned, fileHistoryInfo, canceled, error, dateFrom, dateTo);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Compares two server items, each given by full name, ID and version number, through
     * showDifferenceFileRemoteIdeInner. The options and holders are the same as in the
     * local-and-remote comparison.
     */
    public int showDifferenceFileRemote(String firstItemFullName, long firstItemID, long firstItemVersionNumber, String secondItemFullName, long secondItemID, long secondItemVersionNumber, SDiffMergeParameters diffMergeParameters, int eol, BaseDataObject compareBinaryFile, BaseDataObject binaryIdentical, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.showDifferenceFileRemoteIdeInner(firstItemFullName, firstItemID, firstItemVersionNumber, secondItemFullName, secondItemID, secondItemVersionNumber,
                diffMergeParameters, eol, compareBinaryFile,
                binaryIdentical, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFileGeneralInfoIdeInner. timeLatestModified is the caller's own Calendar
     * instance, not a BaseDataObject holder.
     */
    public int getFileGeneralInfo(String fileFullName, long fileID, BaseDataObject mergeable, BaseDataObject remoteVersion, Calendar timeLatestModified, BaseDataObject remoteSize, BaseDataObject comment, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFileGeneralInfoIdeInner(fileFullName, fileID, mergeable, remoteVersion, timeLatestModified, remoteSize, comment, canceled,
                error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFileCheckoutStatusIdeInner with the caller's checkoutStatus array.
     */
    public int getFileCheckoutStatus(String fileFullName, long fileID, SVFileCheckoutStatusArray checkoutStatus, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFileCheckoutStatusIdeInner(fileFullName, fileID, checkoutStatus, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFileBranchedLinksIdeInner with the caller's fileBranchLink array.
     */
    public int getFileBranchedLinks(String fileFullName, long fileID, SVFileBranchedLinkArray fileBranchLink, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFileBranchedLinksIdeInner(fileFullName, fileID, fileBranchLink, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to renameFileIdeInner. The versionNumber holder is passed after newFileName.
     */
    public int renameFile(String fileFullNameToRename, long fileID, String newFileName, BaseDataObject versionNumber, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.renameFileIdeInner(fileFullNameToRename, fileID, newFileName, versionNumber, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to isProjectExistsOnServerIdeInner. existOnServer is the holder.
     */
    public int isProjectExistsOnServer(String projectFullName, long projectID, BaseDataObject existOnServer, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.isProjectExistsOnServerIdeInner(projectFullName, projectID, existOnServer, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFilesStatusIdeInner. Three output arrays follow the two input arrays:
     * fileStatus, fileExist and isFileCheckoutByMe.
     */
    public int getFilesStatus(StringArray fileOnServer, LongArray filesID, IntegerArray fileStatus, BooleanArray fileExist, BooleanArray isFileCheckoutByMe, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFilesStatusIdeInner(fileOnServer, filesID, fileStatus, fileExist, isFileCheckoutByMe, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    @Override
    public int getAllUsers(StringArray allUsers, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getAllUsersIdeInner(allUsers, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getChangeSetIDInfosIdeInner with both itemID and changeSetID and the caller's
     * changeSetIDs array.
     */
    public int getChangeSet(long itemID, long changeSetID, SVChangeSetIDInfoArray changeSetIDs, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getChangeSetIDInfosIdeInner(itemID, changeSetID, changeSetIDs, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to changePasswordIdeInner. The timer restarts after the change returns, like every
     * other operation.
     */
    public int changePassword(String newPassword, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.changePasswordIdeInner(newPassword, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to shareProjectToIdeInner. The target project, by name and ID, comes before the
     * source project, by name and ID, followed by the branchAfterShare and recursive flags.
     */
    public int shareProjectTo(String projectNewName, String projectShareTo, long projectIDShareTo, String projectShareFrom, long projectIDShareFrom, boolean branchAfterShare, boolean recursive, String comment, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.shareProjectToIdeInner(projectNewName, projectShareTo, projectIDShareTo, projectShareFrom, projectIDShareFrom, branchAfterShare,
                recursive, comment, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to shareFilesToIdeInner. A single target project is given by name and ID, and the
     * source files by the filesShareFrom and filesIDShareFrom arrays.
     */
    public int shareFilesTo(String projectFullNameShareTo, long projectIDShareTo, StringArray filesShareFrom, LongArray filesIDShareFrom, boolean branchAfterShare, String comment, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.shareFilesToIdeInner(projectFullNameShareTo, projectIDShareTo, filesShareFrom, filesIDShareFrom, branchAfterShare,
                comment, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Despite the singular name, takes arrays of project names and IDs and forwards them to
     * deleteProjectIdeInner with destroyPermanently.
     */
    public int deleteProject(StringArray projectToDelete, LongArray projectIDToDelete, boolean destroyPermanently, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.deleteProjectIdeInner(projectToDelete, projectIDToDelete, destroyPermanently, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to renameProjectIdeInner. As in renameFile, the versionNumber holder follows the
     * new name.
     */
    public int renameProject(String projectFullNameToRename, long projectID, String newProjectName, BaseDataObject versionNumber, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.renameProjectIdeInner(projectFullNameToRename, projectID, newProjectName, versionNumber, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to branchFileAfterShareIdeInner with arrays of file names and IDs and one comment
     * for all of them.
     */
    public int branchFileAfterShare(StringArray fileFullNameToBranch, LongArray fileIDToBranch, String comment, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.branchFileAfterShareIdeInner(fileFullNameToBranch, fileIDToBranch, comment, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to branchProjectAfterShareIdeInner. byProjectID and recursive come after the
     * project name and ID.
     */
    public int branchProjectAfterShare(String projectFullNameToBranch, long projectIDToBranch, boolean byProjectID, boolean recursive, String comment, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.branchProjectAfterShareIdeInner(projectFullNameToBranch, projectIDToBranch, byProjectID, recursive, comment, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Passes all thirteen arguments to getProjectGeneralInfoIdeInner. timeRemote is a plain
     * Calendar and deletedItemGeneralInfo is the caller's array; every other output is a
     * BaseDataObject holder.
     */
    public int getProjectGeneralInfo(String projectFullName, long projectID, BaseDataObject deleted, BaseDataObject subProjectsNotDeleted, BaseDataObject subProjectsDeleted, BaseDataObject fileNotDeleted, BaseDataObject filesDeleted, BaseDataObject remoteVersion, Calendar timeRemote, BaseDataObject createComment, SVDeletedItemGeneralInfoArray deletedItemGeneralInfo, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getProjectGeneralInfoIdeInner(projectFullName, projectID, deleted, subProjectsNotDeleted, subProjectsDeleted, fileNotDeleted,
                filesDeleted, remoteVersion, timeRemote, createComment, deletedItemGeneralInfo, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFileShareLinksIdeInner with the caller's fileShareLink array.
     */
    public int getFileShareLinks(String fileFullName, long fileID, SVFileShareLinkArray fileShareLink, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFileShareLinksIdeInner(fileFullName, fileID, fileShareLink, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Passes all fifteen arguments to getProjectHistoryByItemIdeInner. The users, fileExtensions
     * and fileSubStrings filters precede the action and comment filters. As in getFileHistory,
     * dateFrom and dateTo close the list.
     */
    public int getProjectHistoryByItem(String projectFullName, long projectID, boolean recursive, StringArray users, StringArray fileExtensions, StringArray fileSubStrings, int actionType, boolean includeAnyComments, String commentSubString, HistoryOrderByArray filterHistorySortOrderBy, HistoryArray projectHistoryInfo, BaseDataObject canceled, BaseDataObject error, Calendar dateFrom, Calendar dateTo) {

        cancelIdleTimer();
        int retVal = super.getProjectHistoryByItemIdeInner(projectFullName, projectID, recursive, users,
                fileExtensions, fileSubStrings, actionType, includeAnyComments, commentSubString,
                filterHistorySortOrderBy, projectHistoryInfo, canceled, error, dateFrom, dateTo);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getProjectHistoryByVersionIdeInner. It has only a project, a result array and
     * the date range, with no user or comment filters.
     */
    public int getProjectHistoryByVersion(String projectFullName, long projectID, HistoryArray projectHistoryInfo, BaseDataObject canceled, BaseDataObject error, Calendar dateFrom, Calendar dateTo) {

        cancelIdleTimer();
        int retVal = super.getProjectHistoryByVersionIdeInner(projectFullName, projectID, projectHistoryInfo, canceled, error, dateFrom, dateTo);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Overrides an inherited renameLabel. The label is identified by labelID alone, not by name.
     */
    @Override
    public int renameLabel(long labelID, String labelName, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.renameLabelIdeInner(labelID, labelName, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getItemLabeledInfoIdeInner with the caller's itemLabelInfo array.
     */
    public int getItemLabeledInfo(String itemFullName, long itemID, SVItemLabelInfoArray itemLabelInfo, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getItemLabeledInfoIdeInner(itemFullName, itemID, itemLabelInfo, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Overrides an inherited getWebProjects and forwards the caller's webProjects array to
     * getWebProjectsIdeInner.
     */
    @Override
    public int getWebProjects(ClientWebProjectInfoArray webProjects, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getWebProjectsIdeInner(webProjects, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to moveFileIdeInner with arrays of files and one target project, given by name and
     * ID.
     */
    public int moveFile(StringArray fileFullNameToMove, LongArray fileIDToMove, String targetProjectFullName, long targetProjectID, String comment, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.moveFileIdeInner(fileFullNameToMove, fileIDToMove, targetProjectFullName, targetProjectID, comment, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Protected, so only subclasses and this package can call it. The ftpUserName and ftpPassword
     * strings are handed to webDeployIdeInner as given, and deployResult takes the
     * itemOperatorResult position.
     */
    protected int webDeploy(String webProjectFullName, long projectID, String deployDestination, boolean inputLoginInfoWhenDeploying, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, int eol, ItemOperateResultArray deployResult, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal =  super.webDeployIdeInner(webProjectFullName, projectID, deployDestination, inputLoginInfoWhenDeploying, anonymous,
                ftpUserName, ftpPassword, makeWritable, eol, deployResult, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to moveProjectIdeInner. The IDE flag is passed through as given, before comment.
     */
    public int moveProject(String projectToMove, long projectID, String targetProjectFullName, long targetProjectID, boolean IDE, String comment, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.moveProjectIdeInner(projectToMove, projectID, targetProjectFullName, targetProjectID, IDE, comment, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to recoverItemIdeInner with parallel positions for item names and item IDs.
     */
    public int recoverItem(StringArray itemToRecover, LongArray itemIDToRecover, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.recoverItemIdeInner(itemToRecover, itemIDToRecover, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to purgeItemIdeInner. Same shape as recoverItem.
     */
    public int purgeItem(StringArray itemToPurge, LongArray itemIDToPurge, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray itemOperatorResult) {

        cancelIdleTimer();
        int retVal = super.purgeItemIdeInner(itemToPurge, itemIDToPurge, canceled, error, itemOperatorResult);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getItemLatestVersionNumberIdeInner with the caller's itemLatestVersionNumbers
     * array.
     */
    public int getLatestVersionNumber(SVGetItemLatestVersionNumberArray itemLatestVersionNumbers, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getItemLatestVersionNumberIdeInner(itemLatestVersionNumbers, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to changeFileVersionInLabelIdeInner. The label, the file history entry and the new
     * version number are all passed as longs.
     */
    public int changeLabelVersion(long labelID, long fileHistoryID, long versionNumber, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.changeFileVersionInLabelIdeInner(labelID, fileHistoryID, versionNumber, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Overrides an inherited deleteItemsFromLabel. It forwards the labelID and the caller's
     * deleteItemFromLabel array.
     */
    @Override
    public int deleteItemsFromLabel(long labelID, SVDeleteItemFromLabelArray deleteItemFromLabel, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.deleteItemsFromLabelIdeInner(labelID, deleteItemFromLabel, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getItemRightIdeInner. rights is the holder.
     */
    public int getItemRight(String itemFullName, long itemID, BaseDataObject rights, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getItemRightIdeInner(itemFullName, itemID, rights, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getFilesCommonInfoIdeInner with the caller's fileCommonInfo array.
     */
    public int getFilesInformation(SVGetFileCommonInfoArray fileCommonInfo, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getFilesCommonInfoIdeInner(fileCommonInfo, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Passes all nineteen arguments to connectToHostedServerIdeInner. Here connectionHandler is an
     * SVRestriction, not the String that connectToServer takes, and authenticationCallback is an
     * SVGlobalMessageArray. The outputs come back through connectionNameHolder, settingsReturned,
     * versionHolder, statusHolder and errMsgHolder.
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

    /**
     * Forwards to editCommentIDEInner, whose name uses uppercase IDE, for one change set ID and
     * the new comment.
     */
    public int editComment(long changeSetID, String comment, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal =  super.editCommentIDEInner(changeSetID, comment, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Hosted login that discards the repository list and error code.
     */
    public int loginHosted(String repository, String userSID, String kerberosName, PrimitiveHolder LUIDHolder,
                             PrimitiveHolder LUIDCheckSumHolder, PrimitiveHolder userNamesHolder, PrimitiveHolder errMsgHolder) {

        // The two fresh holders take the repository list and error code, which the caller cannot
        // read. The idle timer is paused and restarted inside the nine-argument loginHosted, so it is
        // handled exactly once here.
        return loginHosted(repository, userSID, kerberosName, LUIDHolder, LUIDCheckSumHolder, userNamesHolder,
                new PrimitiveHolder(), new PrimitiveHolder(), errMsgHolder);
    }


    /**
     * Full hosted login that also returns the repository list and error code through
     * repositoriesHolder and errCodeHolder.
     */
    public int loginHosted(String repository, String userSID, String kerberosName, BaseDataObject LUIDHolder, BaseDataObject LUIDCheckSumHolder, BaseDataObject userNamesHolder, BaseDataObject repositoriesHolder, BaseDataObject errCodeHolder, BaseDataObject errMsgHolder) {

        // Both loginHosted overloads reach this point, so this is the only place where a hosted
        // login is timed.
        cancelIdleTimer();
        int retVal = super.loginHostedIdeInner(repository, userSID, kerberosName, LUIDHolder, LUIDCheckSumHolder,
                userNamesHolder, repositoriesHolder, errCodeHolder, errMsgHolder);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to getLoginInfosIdeInner with the caller's loginInfo array.
     */
    public int getLoginInfo(SVLoginInfoArray loginInfo, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.getLoginInfosIdeInner(loginInfo, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Forwards to setRepositoryIdeInner. Like every operation, it pauses and restarts the idle
     * timer.
     */
    public int setRepository(String repositoryName, BaseDataObject canceled, BaseDataObject error) {

        cancelIdleTimer();
        int retVal = super.setRepositoryIdeInner(repositoryName, canceled, error);
        restartIdleTimer();
        return retVal;
    }

    /**
     * Always builds a new daemon Timer and a new task, because the Timer that cancelIdleTimer
     * cancelled would throw IllegalStateException on schedule. The old timer is not cancelled
     * here; the pairing with cancelIdleTimer is what stops it. Example: an operation returns at
     * time T, so the task is due at T + 180000 ms. Any operation entered before then cancels the
     * timer and nulls idleTask, so no disconnect happens.
     */
    private synchronized void restartIdleTimer() {

        idleTimer = new Timer(true);
        // The new task becomes the only one that run() will accept. Any task from an earlier timer
        // now fails the identity check.
        idleTask = new IdleTimeoutTask();
        // One-shot schedule with no repeat period. After it fires, nothing is scheduled again
        // until the next operation restarts the timer.
        idleTimer.schedule(idleTask, IDLE_TIMEOUT_MILLIS);
    }

    /**
     * Cancels the pending disconnect and ends the timer's thread. A task that has already started
     * running either finishes its disconnect before this returns or skips it. The timer must be
     * replaced by restartIdleTimer() before anything is scheduled again.
     */
    private synchronized void cancelIdleTimer() {
        // Timer.cancel() drops the scheduled task and lets the timer thread end once any task in
        // progress finishes. Repeated calls on the same Timer have no further effect.
        idleTimer.cancel();
        // Nulling the field disarms a task whose run() is already waiting for this monitor. Once
        // that task gets the lock, idleTask no longer equals it and it returns without calling
        // Disconnect().
        idleTask = null;
    }

    /**
     * A non-static inner class, so run() can lock SourceHeroBase.this and read idleTask. A fresh
     * instance is needed for each restart because a TimerTask can be scheduled only once.
     */
    private class IdleTimeoutTask extends TimerTask {

        IdleTimeoutTask() {}

        @Override
        public void run() {
            // Locks the same monitor as cancelIdleTimer and restartIdleTimer. The check and the
            // Disconnect() call therefore cannot interleave with an operation pausing or
            // restarting the timer; an operation that arrives meanwhile waits until Disconnect()
            // returns.
            synchronized (SourceHeroBase.this) {
                // Identity check against the current task. A task whose timer was cancelled after
                // it had started, or one that a later restart has replaced, sees null or a
                // different idleTask and does nothing.
                if (idleTask == this) {
                    // Inherited method. It runs on the timer's daemon thread while that thread
                    // holds this object's monitor.
                    Disconnect();
                }
            }
        }
    }



}
