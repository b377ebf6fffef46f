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
     * Daemon timer, so a pending timeout never keeps the JVM alive on its own. It starts with no
     * task scheduled, so the first cancelIdleTimer call only stops this timer's idle thread. The
     * three fields are replaced without synchronization, so the cancel and restart pairing assumes
     * requests arrive from one thread at a time.
     */
    private Timer idleTimer = new Timer(true);
    /**
     * Placeholder that is never scheduled. Every restart replaces it, because a TimerTask can be
     * scheduled only once.
     */
    private IdleTask idleTask = new IdleTask();
    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes. The field is static, so every instance
     * shares the same timeout. It must not be negative, because Timer.schedule rejects a negative
     * delay. A value of zero would disconnect right after each call.
     */
    private static int idleTimeoutMillis = 3 * 60 * 1000;

    /**
     * Starts a fresh countdown measured from the end of the latest call. A new Timer is needed
     * because a cancelled Timer throws IllegalStateException on any further schedule. A new
     * IdleTask is needed because a task that was already scheduled cannot be scheduled again. This
     * method does not cancel the previous timer, so it must always follow cancelIdleTimer.
     * Otherwise two countdowns would be pending and the older one would still fire.
     */
    private void restartIdleTimer()
    {
        idleTimer = new Timer(true);
        idleTask = new IdleTask();
        // Each restart creates one new background thread. The thread of the cancelled timer ends
        // once its queue is discarded.
        idleTimer.schedule(idleTask, idleTimeoutMillis);
    }

    /**
     * Stops the countdown so the idle disconnect cannot fire while a request is in progress.
     * Timer.cancel drops the pending task but does not interrupt one that is already running, so a
     * disconnect that has already begun still completes.
     */
    private void cancelIdleTimer()
    {
        idleTimer.cancel();
    }

    /**
     * Runs on the timer's own thread, not on the caller's. If a request starts just as the timeout
     * expires, disconnect can run at the same time as that request.
     */
    private class IdleTask extends TimerTask
    {
        @Override
        public void run()
        {
            Disconnect();
        }
    }

    /**
     * Every wrapper below follows the same order: cancel, delegate to the superclass, restart,
     * then return the inner result unchanged. The timeout therefore counts from the end of the
     * last completed call. A call that runs longer than the timeout is never cut off. The return
     * code is not inspected, so a failing call still restarts the countdown. If the inner call
     * throws, restartIdleTimer is not reached, and no disconnect is pending until a later call
     * completes normally.
     */
    @Override
    public int labelItems(SVLabelItemArray lst, String label, String comments, BaseDataObject vcmodifiedtime, BaseDataObject labelid){
        // The logging runs before the cancel, so it happens while the previous countdown is still
        // active. A null lst throws here, before the timer is touched, which leaves any pending
        // timeout as it was.
        System.out.println("IDELevel Label items...");
        for(int i=0; i<lst.size();i++){
            SSVLabelItem li = lst.get(i);
            System.out.println("Label Item info");
            System.out.println(li.m_strItemFullName);
        }


        System.out.println("Label name: " + label);
        System.out.println("comment: " + comments);

        cancelIdleTimer();
        // From here the timer stays cancelled until the inner call returns.
        int iReturn = super.labelItemsIdeInner(lst, label, comments, vcmodifiedtime, labelid);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.connectToServerIdeInner. Because the countdown restarts afterward, an idle
     * disconnect is scheduled even when the connect attempt reports an error code.
     */
    public int runLabelledCommand(String logstring,int labeltype, BaseDataObject resultText, BaseDataObject repositoryid, BaseDataObject errorstring, BaseDataObject errorstack, BaseDataObject haserror, BaseDataObject labelid, BaseDataObject repositoryUnsaved, BaseDataObject viewid, boolean logging, String encryptedpassword, int maxconnections, String serverselectgroup, int clientInstanceID, boolean usetls, String clientversion, String clienthash){
        cancelIdleTimer();
        int iReturn = super.connectToServerIdeInner(logstring, labeltype, resultText, repositoryid, errorstring, errorstack, haserror, labelid, repositoryUnsaved, viewid, logging, encryptedpassword, maxconnections, serverselectgroup, clientInstanceID, usetls, clientversion, clienthash);
        restartIdleTimer();
        return iReturn;
    }

    public int getRepositories(SVRepositoryInfoArray ria, BaseDataObject hasMore, BaseDataObject errorstring){
        cancelIdleTimer();
        int iReturn = super.getAllRepositoriesIdeInner(ria, hasMore, errorstring);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.loginIdeInner with the credentials passed through unchanged. Like every wrapper,
     * it schedules an idle disconnect once the call returns.
     */
    public int storeFileBytes(String username, String password, byte[] binary, BaseDataObject errorstring, BaseDataObject errorstack, SVRepositoryInfoArray iRole, BaseDataObject uri, BaseDataObject lICount){
        cancelIdleTimer();
        int iReturn = super.loginIdeInner(username, password, binary, errorstring, errorstack, iRole, uri, lICount);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getSubItemsFromCurrentParentProjectIdeInner. The boolean flags and output objects are passed in the same
     * order they were received.
     */
    public int getJobList(String reposid, long UID, boolean bIncludeIgnoredChanges, boolean bClearExistingJobs, boolean bClearCommandList, SVItemInfoArray data, BaseDataObject parentUID, BaseDataObject IsException, BaseDataObject ErrorMessage, BaseDataObject statusString){
        cancelIdleTimer();
        int iReturn = super.getSubItemsFromCurrentParentProjectIdeInner(reposid, UID, bIncludeIgnoredChanges,bClearExistingJobs, bClearCommandList, data, parentUID,IsException,ErrorMessage, statusString);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.changeFileTypeIdeInner. The three output objects are filled by the delegate, not by
     * this wrapper.
     */
    public int readFileContent(String reposid,long UID, boolean bIncludeWholeBlob, BaseDataObject isException,  BaseDataObject ErrorMessage){
        cancelIdleTimer();
        int iReturn = super.changeFileTypeIdeInner(reposid, UID, bIncludeWholeBlob,isException, ErrorMessage);
        restartIdleTimer();
        return iReturn;
    }
    
    public int queryCommitLog(String reposid,long UID, String branchname, String commitversionid, BaseDataObject revisionid,  BaseDataObject IsException,  BaseDataObject ErrorMessage,  BaseDataObject statusString){
        cancelIdleTimer();
        int iReturn = super.createProjectIdeInner(reposid, UID, branchname, commitversionid, revisionid,IsException,ErrorMessage, statusString);
        restartIdleTimer();
        return iReturn;
    }

    public int getVersionCode(String username,  String currentversion, BaseDataObject needsupgrade,  BaseDataObject errorstring,  BaseDataObject errorstack){
        cancelIdleTimer();
        int iReturn = super.createProjectRecursivelyIdeInner(username, currentversion, needsupgrade,errorstring, errorstack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.addFilesIdeInner with all eleven arguments in the same order. Per-file outcomes
     * are reported through arrayofresults.
     */
    public int batchModifyItems(StringArray filenames,  StringArray UIDsOfDeadFiles,  IntegerArray  LToRecoverFiles, boolean replaceFilesDeadToAlivePattern,String ShareFiles, int folderstoignore, int maxpermissions, boolean locksomefiles, BaseDataObject errorstring, BaseDataObject errorstack, ItemOperateResultArray arrayofresults){
        cancelIdleTimer();
        int iReturn = super.addFilesIdeInner( filenames,   UIDsOfDeadFiles,    LToRecoverFiles,  replaceFilesDeadToAlivePattern,ShareFiles ,folderstoignore ,maxpermissions , locksomefiles , errorstring , errorstack, arrayofresults);
        restartIdleTimer();
        return iReturn;
    }
    
    public int updateItemFlags(SVGetItemIDFromItemFullNameArray lst, BaseDataObject arrayOfResults, BaseDataObject debuggingstring){
        cancelIdleTimer();
        int iReturn = super.getItemIDFromItemFullNameIdeInner(lst, arrayOfResults, debuggingstring);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.addFolderIdeInner. The thread count and per-ID timeout are passed through without
     * range checks here.
     */
    public int checkoutRevision(String idelimitedrevisionids, long prevID,String pLabelName, boolean includesubtree, String outputdir, boolean mirroribgfiles, int threadcount, int whichcompress,int perIDtimeoutseconds, boolean skipvalidation, BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.addFolderIdeInner(idelimitedrevisionids,  prevID, pLabelName, includesubtree,outputdir, mirroribgfiles,threadcount,whichcompress, perIDtimeoutseconds , skipvalidation, errorString, errorStack, arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getLatestFilesIdeInner. While the multi-threaded work runs, no idle disconnect is
     * pending.
     */
    public int mergeDiffItems(StringArray filEPaths, LongArray listOfrevsandbaseversions, StringArray attributestoCarryOver, boolean fuzzymergepreferMy, int threadedtimeout, int autofilematchtiebreaker, int mergewindowsize, int threadcount, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.getLatestFilesIdeInner(  filEPaths,  listOfrevsandbaseversions,  attributestoCarryOver,   fuzzymergepreferMy,  threadedtimeout,  autofilematchtiebreaker,  mergewindowsize,  threadcount,  extra_ds,   errorString,   errorStack, arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    public int diffFileRevisions(String fileid, long revisionnumber,  String revisionnumberb,   boolean attributestocarryover,  boolean fuzzymergepreferA,  int threadedtimeout, int autofilematchtiebreaker, int mergewindowsize, int threadcount, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.getLatestProjectIdeInner( fileid,  revisionnumber,  revisionnumberb,  attributestocarryover,  fuzzymergepreferA, threadedtimeout, autofilematchtiebreaker,  mergewindowsize,  threadcount,  extra_ds, errorString, errorStack,arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    public int mergeArrayItems(StringArray filenames, LongArray listOfrevsandbaseversions, StringArray attributestocarryover, boolean fuzzymergepreferA, boolean useyirevisionsetup, int threadedtimeout, int autofilematchtiebreaker, int mergewindowsize, int threadcount, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.getLatestProjectsIdeInner(  filenames,  listOfrevsandbaseversions,  attributestocarryover,   fuzzymergepreferA,  useyirevisionsetup,  threadedtimeout,  autofilematchtiebreaker,  mergewindowsize,  threadcount, extra_ds,  errorString,  errorStack, arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    public int compareFileVersions(String repositoryid, long prevID,String command,String bargs, boolean binaryfile, boolean attributestocarryover, int threadedtimeout, int autofilematchtiebreaker, int mergewindowsize, int threadcount, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.getOldVersionProjectIdeInner( repositoryid,  prevID,command,bargs,  binaryfile,  attributestocarryover, threadedtimeout, autofilematchtiebreaker,  mergewindowsize,  threadcount,  extra_ds, errorString, errorStack,arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    public int compareWithRevisionNumber(String reposid,long UID, String btreepath,long revisionnumber, boolean includesubtree, boolean treesamecheck, int threadedtimeout, int autofilematchtiebreaker, int mergewindowsize, int threadcount, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResults){
        cancelIdleTimer();
        int iReturn = super.getOldVersionProjectIdeInner( reposid, UID, btreepath, revisionnumber, includesubtree, treesamecheck, threadedtimeout, autofilematchtiebreaker, mergewindowsize, threadcount, extra_ds, errorString, errorStack,arrayOfResults);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getOldVersionFileIdeInner. The timeoutInSeconds argument belongs to the delegate and
     * is separate from the idle timeout in milliseconds.
     */
    public int diffFileStrings(String stream1, long starttime,  String branch1, String stream2, boolean ignorewhitespaces, int threadcount, int timeoutInSeconds, int linesof_context, int autofilematchtiebreaker, SDiffMergeParameters extra_ds, BaseDataObject errorStringResult, BaseDataObject errorStringDebug){
        cancelIdleTimer();
        int iReturn = super.getOldVersionFileIdeInner( stream1, starttime,  branch1, stream2, ignorewhitespaces,  threadcount,  timeoutInSeconds,linesof_context,  autofilematchtiebreaker,extra_ds,errorStringResult, errorStringDebug);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getOldVersionFileIdeInner. The timeOutSeconds argument is separate from idleTimeoutMillis
     * and does not affect the idle countdown.
     */
    public int diffFileVersionsByHash(String binaryhashvaluestream1,  long binarystartlocationstream1,long binarystartlocationstream2, String binaryhashvaluestream2,boolean ignorewhitespace, int threadCount,int timeOutSeconds, int linesofContext, int autofileMatchtieBreaker, SDiffMergeParameters extra_ds, BaseDataObject errorString, BaseDataObject errorStack){
        cancelIdleTimer();
        int iReturn = super.getOldVersionFileIdeInner(binaryhashvaluestream1,   binarystartlocationstream1, binarystartlocationstream2,binaryhashvaluestream2,ignorewhitespace,  threadCount, timeOutSeconds,linesofContext,  autofileMatchtieBreaker, extra_ds,errorString, errorStack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.checkoutProjectIdeInner. Both timeout arguments belong to the delegate, while the
     * idle countdown is only paused.
     */
    public int exportItemsWithOptions(String prevID, long activetime, String destdir,String iRole, boolean splitinterleavedup, boolean movetodest, boolean spliinterleaved2, int attrstocarry,int threadcount, int timeoutin,int timeoutin2, BaseDataObject errorstring, BaseDataObject errorstack,ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.checkoutProjectIdeInner(prevID, activetime,destdir,iRole, splitinterleavedup, movetodest, spliinterleaved2,attrstocarry, threadcount, timeoutin,timeoutin2, errorstring, errorstack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int mergeFileArrays(StringArray filenames, LongArray revsandbranches, StringArray attributesToCarryOver, boolean usemy, String outputdir, boolean servermergedoutput, int threadcount, int unpackcorecount, int timeOutseconds, int reguniqueid, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.checkoutFilesIdeInner(filenames,revsandbranches,attributesToCarryOver,usemy,outputdir,servermergedoutput,threadcount,unpackcorecount,timeOutseconds,reguniqueid,errorString,errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.checkInProjectIdeInner with seventeen arguments in the same order.
     */
    public int applyPatchToItems(String pathpattern, long jobiditems, String issuetodisplayname,  boolean fdummyfirst,  boolean itreeinfo,  boolean fisimport, int allownonfastforwardchanges, int reglowerbranchid,  boolean largerthanlastbranch, int navtreenodeid, int recordindex, String labelcomments, SDiffMergeParameters extra_ds, boolean logmessagerhomecomingnobranch, BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.checkInProjectIdeInner( pathpattern,   jobiditems,   issuetodisplayname,  fdummyfirst,  itreeinfo,  fisimport,  allownonfastforwardchanges,  reglowerbranchid,   largerthanlastbranch,  navtreenodeid, recordindex, labelcomments,  extra_ds, logmessagerhomecomingnobranch, errorString, errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int applyMergeToArrays(StringArray filenames, LongArray revbranches, StringArray attributesToCarryOver, boolean fuzzymergeprefermy, boolean delayedmemresourceflush, int timepersubcomputation, int forcebranchoptions, boolean largerthanlast, int nicelevel, int sleepinterval, String labelcomments, SDiffMergeParameters extra_ds, boolean logmessagerhomecomingnobranch, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.checkInFilesIdeInner(filenames,  revbranches,  attributesToCarryOver,  fuzzymergeprefermy, delayedmemresourceflush,  timepersubcomputation,  forcebranchoptions, largerthanlast,  nicelevel, sleepinterval, labelcomments,extra_ds, logmessagerhomecomingnobranch, errorString, errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.undoCheckoutProjectIdeInner. The retry interval in milliseconds is passed through and
     * does not interact with the idle timer.
     */
    public int createItemWithLocks(String itemname, long locksomeitems, String itemtype,  boolean ibranchid,  int validateservicecount,  int retryIntervalinMs, int workercheckid, int creationmode,  boolean lockitem, int perfmonitoring,  BaseDataObject errorString, BaseDataObject errorStack,ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.undoCheckoutProjectIdeInner(itemname,locksomeitems,itemtype, ibranchid, validateservicecount, retryIntervalinMs, workercheckid, creationmode,  lockitem,perfmonitoring,  errorString, errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int createItemFromArray(StringArray filenames, LongArray lockstuff, StringArray desttypes, int ibranchid, int validateservicecount, int retryIntervalinMs, int workercheckid, boolean lockitem, int perfmonitoring, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.undoCheckoutFilesIdeInner(filenames,lockstuff,desttypes, ibranchid, validateservicecount, retryIntervalinMs, workercheckid,  lockitem,perfmonitoring,  errorString, errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    public int deleteItemsByList(StringArray filenames, LongArray revisionids, boolean itemrsbinfolder, BaseDataObject errorString, BaseDataObject errorStack, ItemOperateResultArray arrayOfResult){
        cancelIdleTimer();
        int iReturn = super.deleteFilesIdeInner(filenames, revisionids, itemrsbinfolder, errorString, errorStack,arrayOfResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.pinFileIdeInner.
     */
    public int moveItemToFolder(String oldpath, long UID,  long parentUID, BaseDataObject vcmodifiedtime, BaseDataObject errorstring, BaseDataObject errorstack) {
        cancelIdleTimer();
        int iReturn = super.pinFileIdeInner( oldpath, UID, parentUID, vcmodifiedtime, errorstring, errorstack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.unpinFileIdeInner.
     */
    public int unpinItem(String newpath, long UID,  BaseDataObject vcmodifiedtime, BaseDataObject errorstring, BaseDataObject errorstring2){
        cancelIdleTimer();
        int iReturn = super.unpinFileIdeInner( newpath, UID, vcmodifiedtime, errorstring, errorstring2);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.showDifferenceFileLocalAndRemoteIdeInner. The diff result is returned through unifieddiffresult, not
     * through the int return value.
     */
    public int copyItemRevision(String fileid1, String fileid2, long vcmodifiedA, long vcmodifiedB, SDiffMergeParameters extra_ds, int usecaching,   BaseDataObject unifieddiffresult, BaseDataObject debugstring, BaseDataObject isvalidfileid1, BaseDataObject isvalidfileid2){
        cancelIdleTimer();
        int iReturn = super.showDifferenceFileLocalAndRemoteIdeInner( fileid1,  fileid2,  vcmodifiedA, vcmodifiedB, extra_ds, usecaching, unifieddiffresult, debugstring, isvalidfileid1, isvalidfileid2);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.isFileSameAsOnServerIdeInner. Here UID, accessRights and errorstring are plain int
     * values passed in, not outputs.
     */
    public int setItemPermission(String fileinfo, String repositoryid, long userid, BaseDataObject lmodifiedAsLong, int UID,  int accessRights, int errorstring, BaseDataObject itemisInsideRecycleBin, BaseDataObject errorstringmessage){
        cancelIdleTimer();
        int iReturn = super.isFileSameAsOnServerIdeInner( fileinfo,  repositoryid, userid,  lmodifiedAsLong,  UID, accessRights, errorstring, itemisInsideRecycleBin, errorstringmessage);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileHistoryIdeInner with thirteen arguments in the same order, including both
     * Calendar arguments.
     */
    public int listHistoryRecords(String itemid, long revisionNumber, StringArray filtersaccessctrl, 	int historycount, boolean historycountleftzero2, String flagsPrevOpsMinusTwoLabs,HistoryOrderByArray historyArray, BaseDataObject errorString, HistoryArray errorStack, BaseDataObject additionalexceptioninfo,
            BaseDataObject hlistresults, Calendar swapdatestrings, Calendar ahistorycontrol){
        cancelIdleTimer();
        int iReturn = super.getFileHistoryIdeInner(itemid,revisionNumber,filtersaccessctrl, historycount, historycountleftzero2, flagsPrevOpsMinusTwoLabs,historyArray, errorString, errorStack, additionalexceptioninfo,hlistresults,swapdatestrings,ahistorycontrol);
        restartIdleTimer();
        return iReturn;
    }
    
    public int mergeBranchItems(String jobname, long itemid,  long jobid,    String itemname, long startID, long endID, SDiffMergeParameters extra_ds, int itembranchesleftzero1startid2, BaseDataObject prinfo, BaseDataObject debugResultInfo, BaseDataObject branchinfo, BaseDataObject debuginfo){
        cancelIdleTimer();
        int iReturn = super.showDifferenceFileRemoteIdeInner(jobname,itemid,jobid,itemname,startID,endID,extra_ds, itembranchesleftzero1startid2,prinfo,debugResultInfo,branchinfo,debuginfo);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileGeneralInfoIdeInner.
     */
    public int lockFileWithDate(String itemid, long revisionNumber, BaseDataObject lockfiles, BaseDataObject lockdate,  Calendar lockuidgen, BaseDataObject ramdomid, BaseDataObject debugResultInfo, BaseDataObject outerrorcause, BaseDataObject labelList){
        cancelIdleTimer();
        int iReturn = super.getFileGeneralInfoIdeInner(itemid,revisionNumber,lockfiles, lockdate, lockuidgen, ramdomid,debugResultInfo,outerrorcause,labelList);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getFileCheckoutStatusIdeInner, which fills the CheckoutStatus object.
     */
    public int addItemAttachment(String accessType, long itemid, SVFileCheckoutStatusArray abaseDataObject, BaseDataObject errorString, BaseDataObject errorStack){
        cancelIdleTimer();
        int iReturn = super.getFileCheckoutStatusIdeInner(accessType,itemid,abaseDataObject,errorString,errorStack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFileBranchedLinksIdeInner, which fills branchLinks.
     */
    public int updateItemMetadata(String accessType, long itemid, SVFileBranchedLinkArray branchLinks, BaseDataObject errorString, BaseDataObject errorStack){
        cancelIdleTimer();
        int iReturn = super.getFileBranchedLinksIdeInner(accessType,itemid,branchLinks, errorString,errorStack);
        restartIdleTimer();
        return iReturn;
    } 
    
    /**
     * Delegates to super.renameFileIdeInner.
     */
    public int setItemLabel(String reposID, long itemID, String newlabel, BaseDataObject errorString, BaseDataObject errorStack, BaseDataObject additionalexceptioninfo){
        cancelIdleTimer();
        int iReturn = super.renameFileIdeInner(reposID,itemID,newlabel,errorString,errorStack,additionalexceptioninfo);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.isProjectExistsOnServerIdeInner.
     */
    public int removeItemFromTrash(String rootdir, long itemID, BaseDataObject lmodifieaaad, BaseDataObject ihari2, BaseDataObject repostouser){
        cancelIdleTimer();
        int iReturn = super.isProjectExistsOnServerIdeInner(rootdir,itemID,lmodifieaaad,ihari2,repostouser);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getFilesStatusIdeInner. The parallel arrays are passed through without any length
     * check here.
     */
    public int updateItemsBinaries(StringArray accessTypes, LongArray itemids, IntegerArray sortIntApply, BooleanArray lockArrays, BooleanArray generateIncrArray, BaseDataObject errorString, BaseDataObject errorStack){
        cancelIdleTimer();
        int iReturn = super.getFilesStatusIdeInner(accessTypes,itemids,sortIntApply,lockArrays, generateIncrArray, errorString,errorStack);
        restartIdleTimer();
        return iReturn;
    }

    @Override
    public int getAllUsers(StringArray sharedLinks, BaseDataObject hasMore, BaseDataObject errstr){
        cancelIdleTimer();
        int iReturn = super.getAllUsersIdeInner(sharedLinks,hasMore,errstr);
        restartIdleTimer();
        return iReturn;
    }

    public int getChangeSetInfo(long startpagelocation, long newPage, SVChangeSetIDInfoArray an, BaseDataObject hasMore, BaseDataObject errstr){
        cancelIdleTimer();
        int iReturn = super.getChangeSetIDInfosIdeInner(startpagelocation,newPage,an,hasMore,errstr);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.changePasswordIdeInner with a single string argument.
     */
    public int changePassword(String currentversion, BaseDataObject errstr, BaseDataObject errorStack){
        cancelIdleTimer();
        int iReturn = super.changePasswordIdeInner(currentversion, errstr, errorStack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.shareProjectToIdeInner.
     */
    public int createBranchLink(String beforeItemPaths, String afterItemPaths, long fromitem, String toitem, long tofile, boolean copyitemcomment, boolean copysuburls, String reposownerid, BaseDataObject debugInfoStack, BaseDataObject debugInfoUser){
        cancelIdleTimer();
        int iReturn = super.shareProjectToIdeInner(beforeItemPaths, afterItemPaths, fromitem, toitem, tofile, copyitemcomment, copysuburls, reposownerid, debugInfoStack, debugInfoUser);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.shareFilesToIdeInner.
     */
    public int searchItemsByName(String oldpath, long itemid, StringArray filearrayold, LongArray fileArrayID, boolean copyitemscomments, String otherselectedlinksbindings, BaseDataObject debugInfoStack, BaseDataObject debugInfoUser, ItemOperateResultArray itemresults){
        cancelIdleTimer();
        int iReturn = super.shareFilesToIdeInner(oldpath,itemid,filearrayold,fileArrayID,copyitemscomments,otherselectedlinksbindings,debugInfoStack,debugInfoUser, itemresults);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.deleteProjectIdeInner.
     */
    public int restoreDeletedItems(StringArray lpf, LongArray lis, boolean isdelitemrecyclebinfolder, BaseDataObject debugUserResponseString, BaseDataObject debugUserResponseStack, ItemOperateResultArray debugUserResponseItemResults){
        cancelIdleTimer();
        int iReturn = super.deleteProjectIdeInner(lpf,lis,isdelitemrecyclebinfolder,debugUserResponseString,debugUserResponseStack, debugUserResponseItemResults);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.renameProjectIdeInner.
     */
    public int forkItem(String newname, long fileid, String issueName, BaseDataObject lmodified, BaseDataObject ihopenumber, BaseDataObject ihopenumber2){
        cancelIdleTimer();
        int iReturn = super.renameProjectIdeInner(newname,fileid,issueName,lmodified,ihopenumber,ihopenumber2);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.branchFileAfterShareIdeInner.
     */
    public int tagItems(StringArray ilpfroupaths, LongArray idepthFixlf, String labelName, BaseDataObject debugUserResponseString, BaseDataObject debugUserResponseStack, ItemOperateResultArray arrayOfItemOperateResult){
        cancelIdleTimer();
        int iReturn = super.branchFileAfterShareIdeInner(ilpfroupaths,idepthFixlf,labelName,debugUserResponseString,debugUserResponseStack, arrayOfItemOperateResult);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.branchProjectAfterShareIdeInner.
     */
    public int setItemFlags(String issueName, long itemFlags, boolean globalhandle, boolean httpredirreliability, String self, BaseDataObject debugUserResponseString, BaseDataObject debugUserResponseStack){
        cancelIdleTimer();
        int iReturn = super.branchProjectAfterShareIdeInner(issueName,itemFlags,globalhandle,httpredirreliability,self,debugUserResponseString,debugUserResponseStack);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getProjectGeneralInfoIdeInner with thirteen arguments in the same order.
     */
    public int listDeletedItems(String name, long fileid, BaseDataObject permissions, BaseDataObject type, BaseDataObject date, BaseDataObject pagesize, BaseDataObject problemSpace, BaseDataObject sleepyRate, Calendar errorCount, BaseDataObject lUID, SVDeletedItemGeneralInfoArray label, BaseDataObject sitelocation, BaseDataObject itemSortFileType)
    {
        cancelIdleTimer();
        int iReturn = super.getProjectGeneralInfoIdeInner(name,fileid,permissions,type,date,pagesize,problemSpace,sleepyRate,errorCount,lUID,label, sitelocation, itemSortFileType);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.getFileShareLinksIdeInner, which fills sharelinks.
     */
    public int createShareLinks(String itemaccesspath, long revisionnumber, SVFileShareLinkArray sharelinks, BaseDataObject debugInfoStack, BaseDataObject debugInfoUser){
        cancelIdleTimer();
        int iReturn = super.getFileShareLinksIdeInner(itemaccesspath,revisionnumber,sharelinks,debugInfoStack,debugInfoUser);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getProjectHistoryByItemIdeInner with fifteen arguments in the same order.
     */
    public int queryHistoryBetween(String repositioryversion, long UID, boolean startAtBegin, StringArray fromlabel, 	StringArray tillLabel, StringArray cocomments, int date_qry_show_desc, boolean additionalOutputValue, String backtime, HistoryOrderByArray favortag ,HistoryArray extrahistoryoptions, BaseDataObject errorString, BaseDataObject errorStack, Calendar historysummary, Calendar url)
    {
        cancelIdleTimer();
        int iReturn = super.getProjectHistoryByItemIdeInner(repositioryversion,UID,startAtBegin,fromlabel, tillLabel,cocomments, date_qry_show_desc,additionalOutputValue,backtime,favortag, extrahistoryoptions, errorString, errorStack, historysummary, url);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getProjectHistoryByVersionIdeInner.
     */
    public int listHistoryByRange(String ai, long ih, HistoryArray historyArray, BaseDataObject historystring, BaseDataObject errorString, Calendar work_hrs, Calendar swapdatestrings)
    {
        cancelIdleTimer();
        int iReturn = super.getProjectHistoryByVersionIdeInner(ai,ih,historyArray,historystring,errorString,work_hrs,swapdatestrings);
        restartIdleTimer();
        return iReturn;
    }
    
    @Override
    public int renameLabel(long inLookBackDays, String inLabelID, BaseDataObject outputNewLabelName, BaseDataObject ihasMore)
    {
        cancelIdleTimer();
        int iReturn = super.renameLabelIdeInner(inLookBackDays,inLabelID,outputNewLabelName,ihasMore);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.getItemLabeledInfoIdeInner, which fills globalUrls.
     */
    public int setAccessControl(String globalkey, long UID, SVItemLabelInfoArray globalUrls, BaseDataObject ihasMore, BaseDataObject debugInfoUser){
        cancelIdleTimer();
        int iReturn = super.getItemLabeledInfoIdeInner(globalkey,UID,globalUrls,ihasMore,debugInfoUser);
        restartIdleTimer();
        return iReturn;
    }
    
    @Override
    public int getWebProjects(ClientWebProjectInfoArray arrayOfABaseDataObject, BaseDataObject errorString, BaseDataObject errorstack){
        cancelIdleTimer();
        int iReturn = super.getWebProjectsIdeInner(arrayOfABaseDataObject,errorString,errorstack);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.moveFileIdeInner.
     */
    public int updateLabelInfo(StringArray inputfilesitemnamepattern, LongArray inputfilesitemidpattern, String labelcomments, long lpurgeOldLabels, String newissuename, BaseDataObject debugInfoStack, BaseDataObject debugInfoUser, ItemOperateResultArray itemAccessResult){
        cancelIdleTimer();
        int iReturn = super.moveFileIdeInner(inputfilesitemnamepattern, inputfilesitemidpattern, labelcomments,lpurgeOldLabels,newissuename,debugInfoStack,debugInfoUser, itemAccessResult);
        restartIdleTimer();
        return iReturn;
    }

    /**
     * Delegates to super.webDeployIdeInner. Note that arrayOfResult comes before the two debug objects
     * here.
     */
    public int updateRepositoryAttributes(String changesetServerURL, long ibuildwithEcosystem, String owner, boolean reposname2, boolean nofetch_ancestors, String content, String commentstr, boolean expirationdate, int ref_ds_requesthandler, ItemOperateResultArray arrayOfResult, BaseDataObject debugInfoStack, BaseDataObject debugInfoUser)
    {
        cancelIdleTimer();
        int iReturn = super.webDeployIdeInner(changesetServerURL,ibuildwithEcosystem,owner,reposname2,nofetch_ancestors,content,commentstr,expirationdate,ref_ds_requesthandler, arrayOfResult, debugInfoStack,debugInfoUser);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.moveProjectIdeInner.
     */
    public int renameRepositoryPath(String headerkey, long headerval, String newpk, long userVersion,boolean ino, String firewallres, BaseDataObject debugUserInfoResponseStack, BaseDataObject debugUserInfoRespnseUser){
        cancelIdleTimer();
        int iReturn = super.moveProjectIdeInner(headerkey,headerval,newpk,userVersion,ino,firewallres,debugUserInfoResponseStack, debugUserInfoRespnseUser);
        restartIdleTimer();
        return iReturn;
    }
    
    /**
     * Delegates to super.recoverItemIdeInner.
     */
    public int removeRepositoryItems(StringArray filesoask, LongArray itemkind, BaseDataObject debugUserResponseString, BaseDataObject debugUserResponseStack, ItemOperateResultArray arrayOfResults){
		cancelIdleTimer();
		int iReturn = super.recoverItemIdeInner(filesoask, itemkind, debugUserResponseString, debugUserResponseStack, arrayOfResults);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.purgeItemIdeInner.
     */
    public int lockRepositoryItems(StringArray sharedLinks, LongArray itemkind, BaseDataObject outDebugData, BaseDataObject isExceptionOccurred, ItemOperateResultArray arrayOfItemOperateResults){
		cancelIdleTimer();
		int iReturn = super.purgeItemIdeInner(sharedLinks, itemkind, outDebugData, isExceptionOccurred, arrayOfItemOperateResults);
		restartIdleTimer();
		return iReturn;
    }

    public int queryByIds(long first, long second, long third, BaseDataObject errorString, BaseDataObject errorStack){
		cancelIdleTimer();
		int iReturn = super.changeFileVersionInLabelIdeInner(first, second, third, errorString, errorStack);
		restartIdleTimer();
		return iReturn;
    }

    public int queryItemDetails(long itemId, SVDeleteItemFromLabelArray details, BaseDataObject errorString, BaseDataObject errorStack){
		cancelIdleTimer();
		int iReturn = super.deleteItemsFromLabelIdeInner(itemId, details, errorString, errorStack);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.getItemRightIdeInner.
     */
    public int getItemLabels(String repositoryFolder, long repositoryAddress, BaseDataObject filePermissions, BaseDataObject BaseDataObject, BaseDataObject data2){
		cancelIdleTimer();
		int iReturn = super.getItemRightIdeInner(repositoryFolder, repositoryAddress, filePermissions, BaseDataObject,data2);
		restartIdleTimer();
		return iReturn;
    }
    
    public int getFilesInformation(SVGetFileCommonInfoArray fileItems, BaseDataObject BaseDataObject, BaseDataObject data2){
		cancelIdleTimer();
		int iReturn = super.getFilesCommonInfoIdeInner(fileItems, BaseDataObject, data2);
		restartIdleTimer();
		return iReturn;
    }
    
    /**
     * Delegates to super.connectToHostedServerIdeInner with nineteen arguments in the same order. The idle
     * countdown starts once the call returns.
     */
    public int updateServerConfig(int inLookBackDays, boolean ireturnHttp200EventHistory, boolean isauto, String controllerid, int proxy_conn_idleText, int tls_hostname_sleepintervalms, String reposselectgroup, int logging_inner_exceptions_loglevel, boolean logrequestheaders, String inExtraFilters, String curRepositoryAddress, int cloneServerFlags, BaseDataObject appendDevIDList, BaseDataObject isIDUnique, BaseDataObject inUID, SVGlobalMessageArray serverSettings, SVRestriction act, BaseDataObject uSize, BaseDataObject dailyHistorysize){
		cancelIdleTimer();
		int iReturn = super.connectToHostedServerIdeInner(inLookBackDays,ireturnHttp200EventHistory, isauto, controllerid, proxy_conn_idleText, tls_hostname_sleepintervalms,reposselectgroup , logging_inner_exceptions_loglevel, logrequestheaders,inExtraFilters, curRepositoryAddress,cloneServerFlags, appendDevIDList,  isIDUnique, inUID, serverSettings, act, uSize, dailyHistorysize);
		restartIdleTimer();
		return iReturn;
    }
    
    /**
     * Delegates to super.editCommentIDEInner.
     */
    public int
getItemAttributes(long itemID, String comment_type, BaseDataObject BaseDataObject, BaseDataObject data){
		cancelIdleTimer();
		int iReturn = super.editCommentIDEInner(itemID, comment_type, BaseDataObject, data);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * This overload does no timer handling of its own. getItemDataDetailed does it, so the
     * countdown is cancelled and restarted exactly once. The two fresh BaseDataObject instances
     * receive outputs that the caller never sees.
     */
    public int getItemData(String infilename, String thisitemname, String reposname, BaseDataObject BaseDataObject, BaseDataObject BaseDataObjectNewName, BaseDataObject BaseDataObject_msg, BaseDataObject BaseDataObject_debugmessages){
        return getItemDataDetailed(infilename, thisitemname, reposname, BaseDataObject, BaseDataObjectNewName, BaseDataObject_msg, new BaseDataObject(), new BaseDataObject(), BaseDataObject_debugmessages);
    }

    /**
     * Delegates to super.loginHostedIdeInner. It is used directly and through the shorter overload
     * above.
     */
    public int getItemDataDetailed(String infilename, String thisitemname, String reposname, BaseDataObject BaseDataObject_parserResult, BaseDataObject BaseDataObjectNewName, BaseDataObject BaseDataObject_msg, BaseDataObject BaseDataObject_debugmessages, BaseDataObject BaseDataObject_parserResultLineNumber, BaseDataObject columnNumber){
		cancelIdleTimer();
		int iReturn = super.loginHostedIdeInner(infilename, thisitemname, reposname, BaseDataObject_parserResult, BaseDataObjectNewName, BaseDataObject_msg, BaseDataObject_debugmessages, BaseDataObject_parserResultLineNumber,columnNumber);
		restartIdleTimer();
		return iReturn;
    }
    
    public int getLoginInfo(SVGetItemLatestVersionNumberArray baseDataObjectList, BaseDataObject debuginfoError, BaseDataObject debuginfoErrorStack){
		cancelIdleTimer();
		int iReturn = super.getItemLatestVersionNumberIdeInner(baseDataObjectList, debuginfoError, debuginfoErrorStack);
		restartIdleTimer();
		return iReturn;
    }

    public int getFileEntries(SVLoginInfoArray entries, BaseDataObject errorString, BaseDataObject errorStack){
		cancelIdleTimer();
		int iReturn = super.getLoginInfosIdeInner(entries, errorString, errorStack);
		restartIdleTimer();
		return iReturn;
    }

    /**
     * Delegates to super.setRepositoryIdeInner.
     */
    public int getItemInfo(String InLookDeep, BaseDataObject selectedInfo, BaseDataObject debuginfo){
		cancelIdleTimer();
		int iReturn = super.setRepositoryIdeInner(InLookDeep, selectedInfo, debuginfo);
		restartIdleTimer();
		return iReturn;
	}
}
