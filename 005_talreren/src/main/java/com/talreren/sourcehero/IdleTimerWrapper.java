/*
 * Wraps the inherited IdeInner operations with an inactivity timeout that calls Disconnect once no
 * wrapped call has started within idleTimeoutMillis after the last one returned. Apart from the
 * short loginHosted overload, which forwards to the full one, each public operation follows one
 * fixed sequence: cancelIdleTimer stops any pending countdown, the matching superclass method runs
 * with the arguments passed through in order, restartIdleTimer schedules a fresh one-shot
 * IdleTask, and the delegate's int result is returned unchanged. The idleTimer and idleTask fields
 * are shared by all the wrappers on an instance, and the static timeout is shared by every
 * instance. No countdown exists until the first wrapped call returns, and none runs while a
 * wrapped call is in progress.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * To add functionality to the auto disconnect the user when no request
 * are made with in idleTimeoutMillis period of time.
 *
 * This class is a wrapper on top of the normal IDE level calls.
 *
 * Set the default time out using idleTimeoutMillis.
 */
public abstract class IdleTimerWrapper extends SHIDELevelInner
{
    /**
     * A daemon Timer, so its background thread does not keep the JVM alive. It is constructed with
     * no task, so no disconnect is scheduled from construction alone; the first wrapped call's
     * cancelIdleTimer ends this Timer and restartIdleTimer replaces it.
     */
    private Timer idleTimer = new Timer(true);
    /**
     * Holds the task last handed to idleTimer. A TimerTask can be scheduled only once, so
     * restartIdleTimer creates a new instance each time instead of rescheduling this one; the
     * instance created here is replaced before it is ever scheduled.
     */
    private IdleTask idleTask = new IdleTask();
    /**
     * Static, so one timeout value applies to every instance of every subclass. 3 * 60 * 1000 =
     * 180000 ms, which is three minutes; the int widens to long when passed to Timer.schedule. The
     * field is private and this class never reassigns it, so the timeout stays 180000 ms.
     */
    private static int idleTimeoutMillis = 3 * 60 * 1000;

    /**
     * Builds both a new Timer and a new IdleTask because a cancelled Timer rejects further
     * scheduling with IllegalStateException, and a TimerTask cannot be scheduled twice. It does
     * not cancel the old Timer itself: callers must run cancelIdleTimer first, otherwise the
     * earlier countdown would stay live on the discarded Timer and a second Disconnect could fire
     * from it.
     */
    private void restartIdleTimer()
    {
        idleTimer = new Timer(true);
        idleTask = new IdleTask();
        // One-shot schedule with a delay and no period, so Disconnect runs at most once per
        // restart. Example: a call returning at t = 0 s schedules Disconnect for t = 180 s; a
        // wrapped call starting at t = 120 s cancels it, and if that call returns at t = 150 s the
        // new deadline is t = 330 s.
        idleTimer.schedule(idleTask, idleTimeoutMillis);
    }

    /**
     * Cancels the whole Timer rather than just the task, which discards its pending task and lets
     * its thread end. Calling cancel again on an already cancelled Timer has no effect, so
     * repeated calls are harmless. If Disconnect is already running on the timer thread, cancel
     * does not interrupt it. Neither field is guarded by a lock, so the cancel, call, restart
     * sequence assumes wrapped calls on one instance do not overlap.
     */
    private void cancelIdleTimer()
    {
        idleTimer.cancel();
    }

    /**
     * Non-static inner class so run can call Disconnect on the enclosing wrapper instance. run
     * executes on the Timer's background thread, not on the thread that made the last wrapped
     * call, so whatever Disconnect touches is reached from that thread too.
     */
    private class IdleTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs once per scheduled countdown. After it returns the Timer stays alive with no
            // tasks until the next wrapped call cancels it; a later wrapped call on the
            // disconnected instance still reaches its delegate and then starts a new countdown,
            // which calls Disconnect again 180000 ms later.
            Disconnect();
        }
    }

    /**
     * Overrides the inherited labelItems, so callers holding the superclass type still get the
     * timeout handling; the arguments reach labelItemsIdeInner unchanged after the console trace.
     */
    @Override
    public int labelItems(SVLabelItemArray aryLabelItem, String strLabelName, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        // The logging runs before the cancel, so it happens while the previous countdown is still
        // active. A null aryLabelItem throws here, before the timer is touched, which leaves any pending
        // timeout as it was.
        System.out.println("IDELevel Label items...");
        // Prints one header line and the full item name for each entry; an empty array prints no
        // item lines. Only m_strItemFullName is read, and a null entry returned by get would throw
        // NullPointerException before the timer is touched.
        for(int i=0; i<aryLabelItem.size();i++){
            SSVLabelItem li = aryLabelItem.get(i);
            System.out.println("Label Item info");
            System.out.println(li.m_strItemFullName);
        }


        // String concatenation turns a null label name or comment into the text null instead of
        // throwing.
        System.out.println("Label name: " + strLabelName);
        System.out.println("comment: " + strComment);

        // The countdown is paused only for the delegate call itself. restartIdleTimer runs only if
        // the delegate returns normally, so an exception thrown from it leaves no disconnect
        // scheduled until a later wrapped call completes.
        cancelIdleTimer();
        int iReturn = super.labelItemsIdeInner(aryLabelItem, strLabelName, strComment, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.connectToServerIdeInner. Because the countdown restarts afterward, an idle
     * disconnect is scheduled even when the connect attempt reports an error code.
     */
    public int connectToServer(String strServer,int iPort, BaseDataObject bdoienumEncryptType, BaseDataObject bdobOnlyTrial, BaseDataObject bdolLeftTrialDays, BaseDataObject bdobRealServer, BaseDataObject bdostrDBServerName, BaseDataObject bdostrDBName, BaseDataObject bdobCanceled, BaseDataObject bdostrError, boolean bHosting, String strCompanyName, int ienumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword){
        // Cancelling before connecting matters on reconnects: a countdown left from an earlier
        // session would otherwise be able to call Disconnect while the new connection is being
        // made.
        cancelIdleTimer();
        // All eighteen arguments, including the proxy credentials and bHosting, pass through in
        // the order received; the BaseDataObject arguments are handed over as the same references,
        // so any value the delegate stores in them is visible to the caller.
        int iReturn = super.connectToServerIdeInner(strServer, iPort, bdoienumEncryptType, bdobOnlyTrial, bdolLeftTrialDays, bdobRealServer, bdostrDBServerName, bdostrDBName, bdobCanceled, bdostrError, bHosting, strCompanyName, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword);
        restartIdleTimer();
        return iReturn;
    }

    public int getRepositories(SVRepositoryInfoArray aryAllRepositoriesInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        // The public name and delegate name differ: this calls getAllRepositoriesIdeInner.
        // aryAllRepositoriesInfo is passed by reference, so whatever the delegate puts into it is
        // what the caller reads after return.
        cancelIdleTimer();
        int iReturn = super.getAllRepositoriesIdeInner(aryAllRepositoriesInfo, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.loginIdeInner with the credentials passed through unchanged. Like every wrapper,
     * it schedules an idle disconnect once the call returns.
     */
    public int login(String strUserName, String strPassword, byte[] strUserKey, BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire, SVRepositoryInfoArray paryAllRepository, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        // strUserKey is a byte array handed over as the same reference; this wrapper neither
        // copies nor clears it. restartIdleTimer does not look at iReturn, so a rejected login
        // still leaves a countdown running.
        cancelIdleTimer();
        int iReturn = super.loginIdeInner(strUserName, strPassword, strUserKey, bdobMustChangePassword, bdosHowManyDaysLaterWillPasswordExpire, paryAllRepository, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getSubItemsFromCurrentParentProjectIdeInner. The boolean flags and output objects are passed in the same
     * order they were received.
     */
    public int getSubItemsOfProject(String strProjectFullName, long lProjectID, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdobParentProjectIsExisted, BaseDataObject bdobParentProjectIsDeleted, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        // The countdown is off for the whole lookup, so a recursive listing of a large project
        // cannot be cut short by the idle disconnect however long the delegate takes.
        cancelIdleTimer();
        int iReturn = super.getSubItemsFromCurrentParentProjectIdeInner(strProjectFullName, lProjectID, bOnlyGetOneLevelSubFiles,bRecursive, bIncludeFilesInSubProjects, arySubItems, bdobParentProjectIsExisted,bdobParentProjectIsDeleted,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.changeFileTypeIdeInner. The two output objects are filled by the delegate, not by
     * this wrapper.
     */
    public int changeFileType(String strFileFullName,long lFileID, boolean bMergeable, BaseDataObject bdobCanceled,  BaseDataObject bdostrError){
        // bMergeable is a plain boolean input. iReturn is returned without inspection, and this
        // wrapper never reads bdobCanceled or bdostrError.
        cancelIdleTimer();
        int iReturn = super.changeFileTypeIdeInner(strFileFullName, lFileID, bMergeable,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    public int createProject(String strParentProjectFullName,long lParentProjectID, String strNewProjectName, String strComment, BaseDataObject bdolNewProjectID,  BaseDataObject bdobExistedBeforeCreat,  BaseDataObject bdobCanceled,  BaseDataObject bdostrError){
        // Both strParentProjectFullName and lParentProjectID are forwarded; this wrapper does not
        // check that they agree or pick one over the other. bdolNewProjectID and
        // bdobExistedBeforeCreat go to the delegate as the same references.
        cancelIdleTimer();
        int iReturn = super.createProjectIdeInner(strParentProjectFullName, lParentProjectID, strNewProjectName, strComment, bdolNewProjectID,bdobExistedBeforeCreat,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    public int createProjectAndParents(String strProjectFullName,  String strComment, BaseDataObject bdolItemID,  BaseDataObject bdobCanceled,  BaseDataObject bdostrError){
        // Delegates to createProjectRecursivelyIdeInner, whose name differs from this public one.
        // It takes only a full name, with no project ID, and hands bdolItemID through.
        cancelIdleTimer();
        int iReturn = super.createProjectRecursivelyIdeInner(strProjectFullName, strComment, bdolItemID,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.addFilesIdeInner with all eleven arguments in the same order. Per-file outcomes
     * are reported through aryItemOperatorResult.
     */
    public int addFiles(StringArray aryServerFileFullName,  StringArray aryLocalFileFullName,  IntegerArray  aryEnumFileType, boolean bUseReadOnly,String strComment, int enumCompareFileBy, int enumSetLocalFileTime, boolean bRemoveLocalCopy, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        // aryServerFileFullName, aryLocalFileFullName and aryEnumFileType go to the delegate as
        // separate arrays, with no length comparison in this wrapper.
        cancelIdleTimer();
        int iReturn = super.addFilesIdeInner( aryServerFileFullName,   aryLocalFileFullName,    aryEnumFileType,  bUseReadOnly,strComment ,enumCompareFileBy ,enumSetLocalFileTime , bRemoveLocalCopy , bdobCanceled , bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int getItemIDsFromItemFullNames(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName, BaseDataObject bdobCanceledByUser, BaseDataObject bdostrErrorDescription){
        // The plural public name sits over the singular getItemIDFromItemFullNameIdeInner. The
        // cancel and error objects here are named bdobCanceledByUser and bdostrErrorDescription
        // but take the same last two positions as elsewhere.
        cancelIdleTimer();
        int iReturn = super.getItemIDFromItemFullNameIdeInner(aryItemIDFromItemFullName, bdobCanceledByUser, bdostrErrorDescription);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.addFolderIdeInner. The enum arguments are passed through without
     * range checks here.
     */
    public int addFolder(String strProjectFullName, long lProjectID,String strLocalFolderToAdd, boolean bRecursive, String strComment, boolean bUseReadonly, int enumFileType, int enumCompareFileBy,int enumSetLocalFileTime, boolean bRemoveLocalCopy, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        // Unlike addFiles, this takes one enumFileType for the whole folder rather than one per
        // file, and a single local folder with bRecursive instead of explicit file lists.
        cancelIdleTimer();
        int iReturn = super.addFolderIdeInner(strProjectFullName,  lProjectID, strLocalFolderToAdd, bRecursive,strComment, bUseReadonly,enumFileType,enumCompareFileBy, enumSetLocalFileTime , bRemoveLocalCopy, bdobCanceled, bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getLatestFilesIdeInner. While the multi-threaded work runs, no idle disconnect is
     * pending.
     */
    public int getLatestFiles(StringArray aryFileToGet, LongArray aryFilesID, StringArray aryLocalFile, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        // The enum arguments arrive in the order enumModifiedFileHandling, enumEOL,
        // enumCompareFileBy, enumSetLocalFileTime and leave in that same order;
        // stDiffMergeParameters is forwarded as the caller's reference.
        cancelIdleTimer();
        int iReturn = super.getLatestFilesIdeInner(  aryFileToGet,  aryFilesID,  aryLocalFile,   bMakeWritable,  enumModifiedFileHandling,  enumEOL,  enumCompareFileBy,  enumSetLocalFileTime,  stDiffMergeParameters,   bdobCanceled,   bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int getLatestProject(String strProjectToGet, long lProjectID,  String strLocalFolder,   boolean bRecursive,  boolean bMakeWritable,  int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        // Single-project form of getLatestProjects below. The argument order matches it position
        // for position, with single values in place of the three lists.
        cancelIdleTimer();
        int iReturn = super.getLatestProjectIdeInner( strProjectToGet,  lProjectID,  strLocalFolder,  bRecursive,  bMakeWritable, enumModifiedFileHandling, enumEOL,  enumCompareFileBy,  enumSetLocalFileTime,  stDiffMergeParameters, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int getLatestProjects(StringArray aryProjectsToGet, LongArray aryProjectsID, StringArray aryLocalDirectory, boolean bRecursive, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        // Project names, IDs and local directories are three separate arrays. Even with empty
        // arrays this wrapper still cancels and restarts the countdown, so a call that does no
        // work still counts as activity.
        cancelIdleTimer();
        int iReturn = super.getLatestProjectsIdeInner(  aryProjectsToGet,  aryProjectsID,  aryLocalDirectory,   bRecursive,  bMakeWritable,  enumModifiedFileHandling,  enumEOL,  enumCompareFileBy,  enumSetLocalFileTime, stDiffMergeParameters,  bdobCanceled,  bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int getOldVersionProject(String strProjectFullName, long lProjectID,String strLocalDirectory,String strLabelName, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        // Here the enum order is enumCompareFileBy, enumEOL, enumModifiedFileHandling,
        // enumSetLocalFileTime, which differs from getLatestProject, so callers moving between the
        // two must reorder their arguments. This overload picks the version by strLabelName.
        cancelIdleTimer();
        int iReturn = super.getOldVersionProjectIdeInner( strProjectFullName,  lProjectID,strLocalDirectory,strLabelName,  bRecursive,  bMakeWritable, enumCompareFileBy, enumEOL,  enumModifiedFileHandling,  enumSetLocalFileTime,  stDiffMergeParameters, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int getOldVersionProject(String strProjectToGet,long lProjectID, String strLocalDirectory,long lVersionNumber, boolean bRecursive, boolean bMakeWritable, int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        // Same shape as the label overload above, with lVersionNumber in place of strLabelName.
        // Java picks this overload when the fourth argument is numeric; a null fourth argument can
        // only match the String overload.
        cancelIdleTimer();
        int iReturn = super.getOldVersionProjectIdeInner( strProjectToGet, lProjectID, strLocalDirectory, lVersionNumber, bRecursive, bMakeWritable, enumCompareFileBy, enumEOL, enumModifiedFileHandling, enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getOldVersionFileIdeInner. The version is picked by strLabelName here; the overload
     * below takes the version number lVersionNo.
     */
    public int getOldVersionFile(String strFileFullName, long lFileID,  String strLabelName, String strLocalFile, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // The enum order here follows getLatestFiles (enumModifiedFileHandling, enumEOL,
        // enumCompareFileBy, enumSetLocalFileTime), not the getOldVersionProject order.
        int iReturn = super.getOldVersionFileIdeInner( strFileFullName, lFileID,  strLabelName, strLocalFile, bMakeWritable,  enumModifiedFileHandling,  enumEOL,enumCompareFileBy,  enumSetLocalFileTime,stDiffMergeParameters,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getOldVersionFileIdeInner. This overload picks the version by its number, lVersionNo,
     * not by a label name.
     */
    public int getOldVersionFile(String strFileFullName,  long lFileID,long lVersionNo, String strLocalFile,boolean bMakeWritable, int enumModifiedFileHandling,int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // An int literal such as 3 in third position widens to long and selects this overload,
        // because int does not convert to String.
        int iReturn = super.getOldVersionFileIdeInner(strFileFullName,   lFileID, lVersionNo,strLocalFile,bMakeWritable,  enumModifiedFileHandling, enumEOL,enumCompareFileBy,  enumSetLocalFileTime, stDiffMergeParameters,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.checkoutProjectIdeInner. The enum arguments belong to the delegate, while the
     * idle countdown is only paused.
     */
    public int checkoutProject(String strProjectToCheckout, long lProjectID, String strLocalDir,String strComment, boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive, int enumModifiedFileHandling,int enumEOL, int enumCompareFileBy,int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // bExclusivelyCheckout, bDoNotGetLocalCopy and bRecursive are forwarded in that order.
        // Because they are adjacent booleans, swapping two of them at a call site still compiles,
        // so argument order needs care when editing.
        int iReturn = super.checkoutProjectIdeInner(strProjectToCheckout, lProjectID,strLocalDir,strComment, bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive,enumModifiedFileHandling, enumEOL, enumCompareFileBy,enumSetLocalFileTime, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int checkoutFiles(StringArray aryFilesToCheckout, LongArray aryFilesID, StringArray aryLocalFile, boolean bExclusivelyCheckout, String strComment, boolean bDoNotGetLocalCopy, int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // File variant of checkoutProject, but the order differs: bExclusivelyCheckout comes
        // before strComment here, while checkoutProject takes strComment first.
        int iReturn = super.checkoutFilesIdeInner(aryFilesToCheckout,aryFilesID,aryLocalFile,bExclusivelyCheckout,strComment,bDoNotGetLocalCopy,enumModifiedFileHandling,enumEOL,enumCompareFileBy,enumSetLocalFileTime,bdobCanceled,bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.checkInProjectIdeInner with seventeen arguments in the same order.
     */
    public int checkInProject(String strProjectToCheckIn, long lProjectID, String strLocalDir,  boolean bRecursive,  boolean bKeepCheckout,  boolean bRemoveLocalCopy, int enumCompareFileBy, int enumEOL,  boolean bUseReadOnly, int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling, String strComment, SDiffMergeParameters stDiffMergeParameters, boolean bFourceCheckin, BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // bFourceCheckin is forwarded under that spelling. enumCheckinUnchangedFileHandling sits
        // between enumSetLocalFileTime and strComment, and the delegate receives them in this same
        // order.
        int iReturn = super.checkInProjectIdeInner( strProjectToCheckIn,   lProjectID,   strLocalDir,  bRecursive,  bKeepCheckout,  bRemoveLocalCopy,  enumCompareFileBy,  enumEOL,   bUseReadOnly,  enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment,  stDiffMergeParameters, bFourceCheckin, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int checkInFiles(StringArray aryFilesFullNameToCheckIn, LongArray aryFilesID, StringArray aryLocalFile, boolean bKeepCheckout, boolean bRemoveLocalCopy, int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling, String strComment, SDiffMergeParameters stDiffMergeParameters, boolean bFourceCheckin, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // Same trailing arguments as checkInProject, but file lists replace the project path and
        // there is no bRecursive; sixteen arguments reach checkInFilesIdeInner.
        int iReturn = super.checkInFilesIdeInner(aryFilesFullNameToCheckIn,  aryFilesID,  aryLocalFile,  bKeepCheckout, bRemoveLocalCopy,  enumCompareFileBy,  enumEOL, bUseReadOnly,  enumSetLocalFileTime, enumCheckinUnchangedFileHandling, strComment,stDiffMergeParameters, bFourceCheckin, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.undoCheckoutProjectIdeInner. The enum arguments are passed through and
     * do not interact with the idle timer.
     */
    public int undoCheckoutProject(String strProjectToUndoCheckout, long lProjectID, String strLocalDir,  boolean bRecursive,  int enumLocalFileHandling,  int enumUndoCheckOutChangeFileHandling, int enumCompareFileBy, int enumEOL,  boolean bUseReadOnly, int enumSetLocalFileTime,  BaseDataObject bdobCanceled, BaseDataObject bdostrError,ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // enumLocalFileHandling and enumUndoCheckOutChangeFileHandling are two separate int
        // settings passed side by side; both are plain ints, so the compiler cannot catch them
        // being swapped.
        int iReturn = super.undoCheckoutProjectIdeInner(strProjectToUndoCheckout,lProjectID,strLocalDir, bRecursive, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL,  bUseReadOnly,enumSetLocalFileTime,  bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int undoCheckoutFiles(StringArray aryFileFullNameToUndoCheckout, LongArray aryFilesID, StringArray aryLocalFile, int enumLocalFileHandling, int enumUndoCheckOutChangeFileHandling, int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // File-list form of undoCheckoutProject without bRecursive; the remaining arguments keep
        // the same relative order.
        int iReturn = super.undoCheckoutFilesIdeInner(aryFileFullNameToUndoCheckout,aryFilesID,aryLocalFile, enumLocalFileHandling, enumUndoCheckOutChangeFileHandling, enumCompareFileBy, enumEOL,  bUseReadOnly,enumSetLocalFileTime,  bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int deleteFiles(StringArray aryFileFullNameToDelete, LongArray aryFilesID, boolean bDestoryPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        // bDestoryPermanently is forwarded unchanged under that spelling; this wrapper adds no
        // confirmation step of its own.
        cancelIdleTimer();
        int iReturn = super.deleteFilesIdeInner(aryFileFullNameToDelete, aryFilesID, bDestoryPermanently, bdobCanceled, bdostrError,aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.pinFileIdeInner.
     */
    public int pinFile(String strFileFullNameToPin, long lFileID,  long lVersionNumber, BaseDataObject bdostrPinnedFileFullName, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
        cancelIdleTimer();
        // lVersionNumber is forwarded as given, and bdostrPinnedFileFullName comes before the
        // cancel and error objects in both this signature and the delegate call.
        int iReturn = super.pinFileIdeInner( strFileFullNameToPin, lFileID, lVersionNumber, bdostrPinnedFileFullName, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.unpinFileIdeInner.
     */
    public int unpinFile(String strFileFullNameToUnpin, long lFileID,  BaseDataObject bdostrUnpinnedFileFullName, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Counterpart of pinFile without a version number; bdostrUnpinnedFileFullName takes the
        // position that bdostrPinnedFileFullName has there.
        int iReturn = super.unpinFileIdeInner( strFileFullNameToUnpin, lFileID, bdostrUnpinnedFileFullName, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.showDifferenceFileLocalAndRemoteIdeInner. The comparison outcome is returned through bdobCompareBinaryFile and
     * bdobBinaryIdentical, not through the int return value.
     */
    public int showDifferenceFileLocalAndRemote(String strLocalItemName, String strItemFullNameOnServer, long lItemID, long lVersionNumberOnServer, SDiffMergeParameters stDiffMergeParameters, int enumEOL,   BaseDataObject bdobCompareBinaryFile, BaseDataObject bdobBinaryIdentical, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // strLocalItemName, strItemFullNameOnServer, lItemID and lVersionNumberOnServer reach the
        // delegate first, then stDiffMergeParameters and enumEOL, then the four BaseDataObject
        // references.
        int iReturn = super.showDifferenceFileLocalAndRemoteIdeInner( strLocalItemName,  strItemFullNameOnServer,  lItemID, lVersionNumberOnServer, stDiffMergeParameters, enumEOL, bdobCompareBinaryFile, bdobBinaryIdentical, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.isFileSameAsOnServerIdeInner. Here enumEOL, enumCompareFileBy and enumSetLocalFileTime are plain int
     * values passed in, not outputs.
     */
    public int isFileSameAsOnServer(String strFileLocal, String strFileOnServer, long lFileID, BaseDataObject bdobIsFileSame, int enumEOL,  int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // bdobIsFileSame sits between lFileID and enumEOL, so this output object is mixed in among
        // the inputs rather than grouped at the end with bdobCanceled and bdostrError.
        int iReturn = super.isFileSameAsOnServerIdeInner( strFileLocal,  strFileOnServer, lFileID,  bdobIsFileSame,  enumEOL, enumCompareFileBy, enumSetLocalFileTime, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileHistoryIdeInner with thirteen arguments in the same order, including both
     * Calendar arguments.
     */
    public int getFileHistory(String strFileFullName, long lFileID, StringArray aryUsers, 	int dwActionType, boolean bIncludeAnyComments, String strCommentSubString,HistoryOrderByArray aryHistoryOrderBy, BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo){
        cancelIdleTimer();
        // dateFrom and dateTo are Calendar references forwarded last, after bdostrError; null
        // values reach the delegate unchanged, as this wrapper does not check them.
        int iReturn = super.getFileHistoryIdeInner(strFileFullName,lFileID,aryUsers, dwActionType, bIncludeAnyComments, strCommentSubString,aryHistoryOrderBy, bdobPinned, aryFileHistoryInfo, bdobCanceled,bdostrError,dateFrom,dateTo);
        restartIdleTimer();
        return iReturn;
    }
    
    public int showDifferenceFileRemote(String strFirstItemFullName, long lFirstItemID,  long lFirstItemVersionNumber,    String strSecondItemFullName, long lSecondItemID, long lSecondItemVersionNumber, SDiffMergeParameters stDiffMergeParameters, int enumEOL, BaseDataObject bdobCompareBinaryFile, BaseDataObject bdobBinaryIdentical, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Remote-to-remote counterpart of showDifferenceFileLocalAndRemote: each side is a name,
        // an ID and a version number, first side then second, followed by stDiffMergeParameters,
        // enumEOL and the same four trailing BaseDataObject references.
        int iReturn = super.showDifferenceFileRemoteIdeInner(strFirstItemFullName,lFirstItemID,lFirstItemVersionNumber,strSecondItemFullName,lSecondItemID,lSecondItemVersionNumber,stDiffMergeParameters, enumEOL,bdobCompareBinaryFile,bdobBinaryIdentical,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileGeneralInfoIdeInner.
     */
    public int getFileGeneralInfo(String strFileFullName, long lFileID, BaseDataObject bdobMergeable, BaseDataObject bdolRemoteVersion,  Calendar timeLatestModified, BaseDataObject bdolRemoteSize, BaseDataObject bdostrComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // timeLatestModified is a Calendar reference, not a BaseDataObject; any change the
        // delegate makes to that object is what the caller sees, because Java passes the reference
        // itself.
        int iReturn = super.getFileGeneralInfoIdeInner(strFileFullName,lFileID,bdobMergeable, bdolRemoteVersion, timeLatestModified, bdolRemoteSize,bdostrComment,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getFileCheckoutStatusIdeInner, which fills aryCheckoutStatus.
     */
    public int getFileCheckoutStatus(String strFileFullName, long lFileID, SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // This read-only lookup still resets the countdown, so polling checkout status more often
        // than every 180000 ms keeps the instance from idling out.
        int iReturn = super.getFileCheckoutStatusIdeInner(strFileFullName,lFileID,aryCheckoutStatus,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileBranchedLinksIdeInner, which fills aryFileBranchLink.
     */
    public int getFileBranchedLinks(String strFileFullName, long lFileID, SVFileBranchedLinkArray aryFileBranchLink, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // aryFileBranchLink is forwarded before the cancel and error objects; the int result is
        // the only value this wrapper itself hands back.
        int iReturn = super.getFileBranchedLinksIdeInner(strFileFullName,lFileID,aryFileBranchLink, bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    } 
    
    /**
     * Delegates to super.renameFileIdeInner.
     */
    public int renameFile(String strFileFullNameToRename, long lFileID, String strNewFileName, BaseDataObject bdolVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // bdolVersionNumber is handed through between strNewFileName and bdobCanceled;
        // renameProject below passes its arguments in the same pattern.
        int iReturn = super.renameFileIdeInner(strFileFullNameToRename,lFileID,strNewFileName,bdolVersionNumber,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.isProjectExistsOnServerIdeInner.
     */
    public int isProjectExistsOnServer(String strProjectFullName, long lProjectID, BaseDataObject bdobExistOnServer, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Any answer travels through bdobExistOnServer; the int returned is the delegate's code,
        // passed back unread.
        int iReturn = super.isProjectExistsOnServerIdeInner(strProjectFullName,lProjectID,bdobExistOnServer,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFilesStatusIdeInner. The parallel arrays are passed through without any length
     * check here.
     */
    public int getFilesStatus(StringArray aryFileOnServer, LongArray aryFilesID, IntegerArray aryFileStatus, BooleanArray aryFileExist, BooleanArray aryIsFileCheckoutByMe, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Five arrays are forwarded: names and IDs, then aryFileStatus, aryFileExist and
        // aryIsFileCheckoutByMe, in that order.
        int iReturn = super.getFilesStatusIdeInner(aryFileOnServer,aryFilesID,aryFileStatus,aryFileExist, aryIsFileCheckoutByMe, bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Overrides the inherited getAllUsers, so callers reaching this object through the superclass
     * type still get the timeout handling.
     */
    @Override
    public int getAllUsers(StringArray aryAllUsers, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        int iReturn = super.getAllUsersIdeInner(aryAllUsers,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    public int getChangeSetInfo(long lItemID, long lChangeSetID, SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        // Delegates to getChangeSetIDInfosIdeInner, which has a different name; lItemID and
        // lChangeSetID are forwarded as plain longs.
        cancelIdleTimer();
        int iReturn = super.getChangeSetIDInfosIdeInner(lItemID,lChangeSetID,aryChangeSetID,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.changePasswordIdeInner with a single string argument.
     */
    public int changePassword(String strNewPassword, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // strNewPassword goes straight through; the wrapper keeps no copy of it in any field.
        int iReturn = super.changePasswordIdeInner(strNewPassword, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.shareProjectToIdeInner.
     */
    public int shareProjectTo(String strProjectNewName, String strProjectShareTo, long lProjectIDShareTo, String strProjectShareFrom, long lProjectIDShareFrom, boolean bBranchAfterShare, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // The target (strProjectShareTo, lProjectIDShareTo) comes before the source
        // (strProjectShareFrom, lProjectIDShareFrom); both pairs are a String then a long, so
        // swapping them at a call site still compiles.
        int iReturn = super.shareProjectToIdeInner(strProjectNewName, strProjectShareTo, lProjectIDShareTo, strProjectShareFrom, lProjectIDShareFrom, bBranchAfterShare, bRecursive, strComment, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.shareFilesToIdeInner.
     */
    public int shareFilesTo(String strProjectFullNameShareTo, long lProjectIDShareTo, StringArray aryFilesShareFrom, LongArray aryFilesIDShareFrom, boolean bBranchAfterShare, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // Unlike shareProjectTo, the target project comes first and the sources are arrays;
        // aryItemOperatorResult goes last, after bdostrError.
        int iReturn = super.shareFilesToIdeInner(strProjectFullNameShareTo,lProjectIDShareTo,aryFilesShareFrom,aryFilesIDShareFrom,bBranchAfterShare,strComment,bdobCanceled,bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.deleteProjectIdeInner.
     */
    public int deleteProject(StringArray aryProjectToDelete, LongArray aryProjectIDToDelete, boolean bDestoryPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // Takes arrays of projects even though the name is singular; the order matches
        // deleteFiles, ending with aryItemOperatorResult.
        int iReturn = super.deleteProjectIdeInner(aryProjectToDelete,aryProjectIDToDelete,bDestoryPermanently,bdobCanceled,bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.renameProjectIdeInner.
     */
    public int renameProject(String strProjectFullNameToRename, long lProjectID, String strNewProjectName, BaseDataObject bdolVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Mirrors renameFile argument for argument, with a project name and ID in place of the
        // file's.
        int iReturn = super.renameProjectIdeInner(strProjectFullNameToRename,lProjectID,strNewProjectName,bdolVersionNumber,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.branchFileAfterShareIdeInner.
     */
    public int branchFileAfterShare(StringArray aryFileFullNameToBranch, LongArray aryFileIDToBranch, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // File lists and a comment only; there is no recursion flag, unlike
        // branchProjectAfterShare below.
        int iReturn = super.branchFileAfterShareIdeInner(aryFileFullNameToBranch,aryFileIDToBranch,strComment,bdobCanceled,bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.branchProjectAfterShareIdeInner.
     */
    public int branchProjectAfterShare(String strProjectFullNameToBranch, long lProjectIDToBranch, boolean bByProjectID, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // bByProjectID and bRecursive are forwarded side by side; this wrapper does not use
        // bByProjectID to drop either the name or lProjectIDToBranch, so both are passed.
        int iReturn = super.branchProjectAfterShareIdeInner(strProjectFullNameToBranch,lProjectIDToBranch,bByProjectID,bRecursive,strComment,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getProjectGeneralInfoIdeInner with thirteen arguments in the same order.
     */
    public int getProjectGeneralInfo(String strProjectFullName, long lProjectID, BaseDataObject bdobDeleted, BaseDataObject bdolSubProjectsNotDeleted, BaseDataObject bdolSubProjectsDeleted, BaseDataObject bdolFileNotDeleted, BaseDataObject bdolFilesDeleted, BaseDataObject bdolRemoteVersion, Calendar timeRemote, BaseDataObject bdostrCreateComment, SVDeletedItemGeneralInfoArray paryDeletedItemGeneralInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
    {
        cancelIdleTimer();
        // timeRemote is a Calendar reference among the BaseDataObject arguments, and
        // paryDeletedItemGeneralInfo is a typed array; both are passed as the same references the
        // caller supplied.
        int iReturn = super.getProjectGeneralInfoIdeInner(strProjectFullName,lProjectID,bdobDeleted,bdolSubProjectsNotDeleted,bdolSubProjectsDeleted,bdolFileNotDeleted,bdolFilesDeleted,bdolRemoteVersion,timeRemote,bdostrCreateComment,paryDeletedItemGeneralInfo, bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getFileShareLinksIdeInner, which fills aryFileShareLink.
     */
    public int getFileShareLinks(String strFileFullName, long lFileID, SVFileShareLinkArray aryFileShareLink, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Same shape as getFileBranchedLinks, with an SVFileShareLinkArray in place of the
        // branched-link array.
        int iReturn = super.getFileShareLinksIdeInner(strFileFullName,lFileID,aryFileShareLink,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getProjectHistoryByItemIdeInner with fifteen arguments in the same order.
     */
    public int getProjectHistoryByItem(String strProjectFullName, long lProjectID, boolean bRecursive, StringArray aryUsers, 	StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy ,HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
    {
        cancelIdleTimer();
        // iActionType here plays the part named dwActionType in getFileHistory; the filters
        // aryUsers, aryFileExtensions and aryFileSubStrings are three separate StringArray
        // arguments in that order.
        int iReturn = super.getProjectHistoryByItemIdeInner(strProjectFullName,lProjectID,bRecursive,aryUsers, aryFileExtensions,aryFileSubStrings, iActionType,bIncludeAnyComments,strCommentSubString,aryFilterHistorySortOrderBy, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getProjectHistoryByVersionIdeInner.
     */
    public int getProjectHistoryByVersion(String strProjectFullName, long lProjectID, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
    {
        cancelIdleTimer();
        // Takes only the project, the result array and the two Calendar bounds; this form has no
        // user, action or comment filters.
        int iReturn = super.getProjectHistoryByVersionIdeInner(strProjectFullName,lProjectID,aryProjectHistoryInfo,bdobCanceled,bdostrError,dateFrom,dateTo);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Overrides the inherited renameLabel; strLabelName is forwarded as given, with no null or
     * empty check here.
     */
    @Override
    public int renameLabel(long lLabelID, String strLabelName, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
    {
        cancelIdleTimer();
        int iReturn = super.renameLabelIdeInner(lLabelID,strLabelName,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getItemLabeledInfoIdeInner, which fills aryItemLabelInfo.
     */
    public int getItemLabeledInfo(String strItemFullName, long lItemID, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // Like getFileCheckoutStatus, this lookup still counts as activity for the timeout;
        // aryItemLabelInfo is the caller's own reference.
        int iReturn = super.getItemLabeledInfoIdeInner(strItemFullName,lItemID,aryItemLabelInfo,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Overrides the inherited getWebProjects; aryWebProjects is the same reference the caller
     * passed.
     */
    @Override
    public int getWebProjects(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        int iReturn = super.getWebProjectsIdeInner(aryWebProjects,bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.moveFileIdeInner.
     */
    public int moveFile(StringArray aryFileFullNameToMove, LongArray aryFileIDToMove, String strTargetProjectFullName, long lTargetProjectID, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
        cancelIdleTimer();
        // The sources are arrays and the target is one project given by name and ID; the arguments
        // keep that order into moveFileIdeInner.
        int iReturn = super.moveFileIdeInner(aryFileFullNameToMove, aryFileIDToMove, strTargetProjectFullName,lTargetProjectID,strComment,bdobCanceled,bdostrError, aryItemOperatorResult);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.webDeployIdeInner. Note that aryDeployResult comes before bdobCanceled and bdostrError
     * here.
     */
    public int webDeploy(String strWebProjectFullName, long lProjectID, String strDeployDestination, boolean bInputLoginInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, String strFTPPassword, boolean bMakeWritable, int enumEOL, ItemOperateResultArray aryDeployResult, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
    {
        cancelIdleTimer();
        // strFTPUserName and strFTPPassword are forwarded next to bAnonymous; this wrapper passes
        // all three whatever the value of bAnonymous.
        int iReturn = super.webDeployIdeInner(strWebProjectFullName,lProjectID,strDeployDestination,bInputLoginInfoWhenDeploying,bAnonymous,strFTPUserName,strFTPPassword,bMakeWritable,enumEOL, aryDeployResult, bdobCanceled,bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.moveProjectIdeInner.
     */
    public int moveProject(String strProjectToMove, long lProjectID, String strTargetProjectFullName, long lTargetProjectID,boolean bByTargetProjectID, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
        cancelIdleTimer();
        // bByTargetProjectID is forwarded along with both the target name and ID; the wrapper
        // drops neither one.
        int iReturn = super.moveProjectIdeInner(strProjectToMove,lProjectID,strTargetProjectFullName,lTargetProjectID,bByTargetProjectID,strComment,bdobCanceled, bdostrError);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.recoverItemIdeInner.
     */
    public int recoverItem(StringArray aryItemToRecover, LongArray aryItemIDToRecover, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
		cancelIdleTimer();
		// recoverItem and purgeItem below share one argument layout: item names, item IDs, cancel,
		// error, then the per-item results.
		int iReturn = super.recoverItemIdeInner(aryItemToRecover, aryItemIDToRecover, bdobCanceled, bdostrError, aryItemOperatorResult);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.purgeItemIdeInner.
     */
    public int purgeItem(StringArray aryItemToPurge, LongArray aryItemIDToPurge, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult){
		cancelIdleTimer();
		// Same layout as recoverItem; at this level the only difference is the delegate called.
		int iReturn = super.purgeItemIdeInner(aryItemToPurge, aryItemIDToPurge, bdobCanceled, bdostrError, aryItemOperatorResult);
		restartIdleTimer();
		return iReturn;
    }

    public int setFileVersionInLabel(long lLabelID, long lFileHistoryID, long lVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		cancelIdleTimer();
		// Delegates to changeFileVersionInLabelIdeInner under a different name; the three longs go
		// in the order lLabelID, lFileHistoryID, lVersionNumber, so a swap at a call site compiles
		// without warning.
		int iReturn = super.changeFileVersionInLabelIdeInner(lLabelID, lFileHistoryID, lVersionNumber, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }

    public int removeItemsFromLabel(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		cancelIdleTimer();
		// Delegates to deleteItemsFromLabelIdeInner under a different name, forwarding lLabelID
		// and aryDeleteItemFromLabel in that order.
		int iReturn = super.deleteItemsFromLabelIdeInner(lLabelID, aryDeleteItemFromLabel, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.getItemRightIdeInner.
     */
    public int getItemRight(String strItemFullName, long lItemID, BaseDataObject bdoiRights, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		cancelIdleTimer();
		// bdoiRights is passed as the caller's reference; this wrapper neither reads nor
		// interprets it.
		int iReturn = super.getItemRightIdeInner(strItemFullName, lItemID, bdoiRights, bdobCanceled,bdostrError);
		restartIdleTimer();
		return iReturn;
    }
    
    public int getFilesInformation(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		cancelIdleTimer();
		// Delegates to getFilesCommonInfoIdeInner; besides cancel and error, aryFileCommonInfo is
		// the only argument.
		int iReturn = super.getFilesCommonInfoIdeInner(aryFileCommonInfo, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }
    
    /**
     * Delegates to super.connectToHostedServerIdeInner with nineteen arguments in the same order. The idle
     * countdown starts once the call returns.
     */
    public int connectToHostedServer(int iOrganizationID, boolean bUseCacheServer, boolean bUseSSL, String strCacheServer, int iCacheServerPort, int ienumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword, int ienumClientType, BaseDataObject bdobLimitedClient, BaseDataObject bdoiEnumEncryptType, BaseDataObject bdostrPlanName, SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// As with connectToServer, cancelling first stops a countdown left from an earlier session
		// so it cannot call Disconnect while the hosted connection is being set up.
		cancelIdleTimer();
		int iReturn = super.connectToHostedServerIdeInner(iOrganizationID,bUseCacheServer, bUseSSL, strCacheServer, iCacheServerPort, ienumProxyType,strProxyServer , iProxyPort, bProxyNeedAuthentication,strProxyUserName, strProxyPassword,ienumClientType, bdobLimitedClient,  bdoiEnumEncryptType, bdostrPlanName, aryGlobalMessage, stRestriction, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }
    
    /**
     * Delegates to super.editCommentIDEInner.
     */
    public int
editComment(long llChangeSetID, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// llChangeSetID is forwarded to editCommentIDEInner, whose name spells IDE in capitals
		// unlike the other delegates.
		cancelIdleTimer();
		int iReturn = super.editCommentIDEInner(llChangeSetID, strComment, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * This overload does no timer handling of its own. The full loginHosted overload does it, so the
     * countdown is cancelled and restarted exactly once. The two fresh BaseDataObject instances
     * receive outputs that the caller never sees.
     */
    public int loginHosted(String strUserName, String strPassword, String strRepository, BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire, BaseDataObject bdoiTotalSize, BaseDataObject bdostrError){
        // The fresh objects fill the bdoiUsedSize and bdobCanceled positions of the full overload;
        // bdostrError is still the caller's own, so the error text stays visible.
        return loginHosted(strUserName, strPassword, strRepository, bdobMustChangePassword, bdosHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, new BaseDataObject(), new BaseDataObject(), bdostrError);
    }

    /**
     * Delegates to super.loginHostedIdeInner. It is used directly and through the shorter overload
     * above.
     */
    public int loginHosted(String strUserName, String strPassword, String strRepository, BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire, BaseDataObject bdoiTotalSize, BaseDataObject bdoiUsedSize, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// strRepository is forwarded as given; unlike login, this path takes no key bytes and no
		// repository array.
		cancelIdleTimer();
		int iReturn = super.loginHostedIdeInner(strUserName, strPassword, strRepository, bdobMustChangePassword, bdosHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, bdobCanceled,bdostrError);
		restartIdleTimer();
		return iReturn;
    }
    
    public int getLatestVersionNumbers(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// Delegates to getItemLatestVersionNumberIdeInner under a different name; the single array
		// argument is handed over as the caller's reference.
		cancelIdleTimer();
		int iReturn = super.getItemLatestVersionNumberIdeInner(aryGetItemLatestVersionNumber, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }

    public int getLoginInfoList(SVLoginInfoArray aryLoginInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// Delegates to getLoginInfosIdeInner under a different name; nothing here filters or
		// copies aryLoginInfo.
		cancelIdleTimer();
		int iReturn = super.getLoginInfosIdeInner(aryLoginInfo, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.setRepositoryIdeInner.
     */
    public int setRepository(String strRepositoryName, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
		// Switching repositories also resets the countdown and so counts as activity;
		// strRepositoryName is forwarded without checks.
		cancelIdleTimer();
		int iReturn = super.setRepositoryIdeInner(strRepositoryName, bdobCanceled, bdostrError);
		restartIdleTimer();
		return iReturn;
	}
}
