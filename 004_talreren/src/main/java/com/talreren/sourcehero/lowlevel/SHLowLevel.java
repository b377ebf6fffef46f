/*
 * Gives subclasses one place to reach every low-level operation of a version-control client, and
 * leaves them to supply two callbacks: one for operation results and one for percent-done
 * progress. Most methods override a method of SHLowLevelInner and pass their arguments to it
 * unchanged and in the same order, then return its int code as is. Outputs travel back through
 * caller-supplied BaseDataObject holders, typed arrays and Calendar instances, never through new
 * objects made here. Nearly every operation also takes a cancel holder and an error holder, which
 * are handed on with the rest.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.common.operate.SVAddItemToLabelArray;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;

import java.util.Calendar;

/**
 * Abstract, so it can only be used through a subclass, which must implement the result and
 * progress callbacks. It keeps no fields of its own, so any state that shapes an operation lives
 * in the superclass and is changed only through the forwarding setters below.
 */
public abstract class SHLowLevel extends SHLowLevelInner {

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //Section A : Some operation with client
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract void onOperateResultSend(OperateResultArray aryOperateResult);

    /**
     * Declared abstract, so each concrete subclass must give its own handler. Nothing in this
     * class calls it or checks that the value lies in any range.
     */
    public abstract void onOperatePercentDone(int iPercentageOfDone);



    private void setTransportationCapability(boolean bIfSupportEncryption, boolean bIfSupportCompression, boolean bIfSupportDeltaTransfer) {
    }

    //这个函数将不对用户公开
    private void SetTimeZoneOffSetWithServer(int iTimeZoneOffSetWithServer)
    {
    }



    /**
     * The body is empty, so construction runs only the superclass's no-argument constructor.
     * Together with the abstract modifier, this means instances come only from subclasses.
     */
    protected SHLowLevel() {
    }

    /**
     * Public and forwarded without added logic, so any cancel behaviour is the superclass's.
     * clearCancelRequest further down is forwarded in the same way, and the two touch whatever
     * state the superclass keeps for this.
     */
    @Override
    public void requestCancel() {
        super.requestCancel();
    }

    /**
     * Returns the superclass value directly, with no default, check or copy added here.
     */
    @Override
    protected String getTempDir() {
        return super.getTempDir();
    }

    /**
     * The path string goes to the superclass as given, including null or empty, because nothing
     * here checks it first.
     */
    @Override
    protected void setTempDir(String strTempDir) {
        super.setTempDir(strTempDir);
    }

    /**
     * The two flags reach the superclass in the same order, compression first and delta transfer
     * second. Swapping them at a call site would not be caught, since both are plain booleans.
     */
    @Override
    protected void setTransportationOption(boolean bCompression, boolean bDeltaTransfer) {
        super.setTransportationOption(bCompression, bDeltaTransfer);
    }

    /**
     * The connection type is an int code passed through unchecked. Any value, for example 0 or 7,
     * reaches the superclass as given.
     */
    @Override
    protected void setConnectionType(int ienumConnectionType) {
        super.setConnectionType(ienumConnectionType);
    }

    /**
     * Forwarded with no cleanup of its own. This class holds no connection state to reset.
     */
    @Override
    protected void Disconnect() {
        super.Disconnect();
    }










    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //Section B : Low level operation functions
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // bdoStrError 用来保存错误信息的
    @Override
    protected int lowLevelConnectToServer(String strServer, int iPort, BaseDataObject bdoIenumEncryptType, BaseDataObject bdoBTrialServer, BaseDataObject bdoILeftTrialDays, BaseDataObject bdoBRealServer, BaseDataObject bdoStrDBServerName, BaseDataObject bdoStrDBName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, boolean bHosting, String strCompanyName, int ienumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword) {
        // All eighteen arguments go on in the declared order: server and port, then the result
        // holders, then the hosting flag, company name and proxy settings. The int result is
        // returned unchanged, and every detail the connection reports comes back only through the
        // holders the caller passed in.
        return super.lowLevelConnectToServer(strServer, iPort, bdoIenumEncryptType, bdoBTrialServer, bdoILeftTrialDays, bdoBRealServer, bdoStrDBServerName, bdoStrDBName, bdoBCanceled, bdoStrError, bHosting, strCompanyName, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword);
    }

    /**
     * The repository list is a container from the caller. This method neither creates nor clears
     * it before the superclass call.
     */
    @Override
    protected int getAllRepositories(SVRepositoryInfoArray aryAllRepositoriesInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getAllRepositories(aryAllRepositoriesInfo, bdoBCanceled, bdoStrError);
    }

    protected int lowLevelLogin(String strUserName, String strPassword, String strRepository, byte[] byteAryUserKey, BaseDataObject bdoBMustChangePassword, BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, SVRepositoryInfoArray paryAllRepository, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.lowLevelLogin(strUserName, strPassword, byteAryUserKey, bdoBMustChangePassword, bdoSHowManyDaysLaterWillPasswordExpire, paryAllRepository, bdoBCanceled, bdoStrError);
    }


    /**
     * The new password string goes to the superclass as is. This class does no length or content
     * check.
     */
    @Override
    protected int setPassword(String strNewPassword, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.setPassword(strNewPassword, bdoBCanceled, bdoStrError);
    }

    /**
     * Both the parent's full name and its numeric ID are passed along. How the two are chosen
     * between is decided in the superclass, not here. The two parent-state holders and the
     * sub-item array belong to the caller.
     */
    @Override
    protected int getSubItemsFromCurrentParentProject(String strParentPRojectFullName, long lProjectID, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoBParentProjectIsExisted, BaseDataObject bdoParentProjectIsDeleted, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getSubItemsFromCurrentParentProject(strParentPRojectFullName, lProjectID, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects, arySubItems, bdoBParentProjectIsExisted, bdoParentProjectIsDeleted, bdoBCanceled, bdoStrError);
    }

    /**
     * Adds a bByProjectID flag and a version number to the current-parent variant above. The error
     * holder here is named dboStrError but takes the same position in the superclass call as
     * bdoStrError does elsewhere.
     */
    @Override
    protected int getSubItemsFromOldParentProject(String strParentProjectFullName, long lProjectID, boolean bByProjectID, long lVersionNumber, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject dboStrError) {
        return super.getSubItemsFromOldParentProject(strParentProjectFullName, lProjectID, bByProjectID, lVersionNumber, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects, arySubItems, bdoStrParentFullName, bdoBCanceled, dboStrError);
    }


    /**
     * Both the parent name and the parent ID go on together with the bByProjectID flag. The new ID
     * and the already-existed flag come back only through the two holders.
     */
    @Override
    protected int createProject(String strParentProjectFullName, long lParentProjectID, boolean bByProjectID, String strNewProjectName, String strComment, BaseDataObject bdoLNewProjectID, BaseDataObject bdoBExistedBeforeCreat, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.createProject(strParentProjectFullName, lParentProjectID, bByProjectID, strNewProjectName, strComment, bdoLNewProjectID, bdoBExistedBeforeCreat, bdoBCanceled, bdoStrError);
    }

    /**
     * The share list is a StringArray from the caller and is handed on as the same instance. The
     * new version number comes back through its holder.
     */
    @Override
    protected int renameItem(String strOldItemFullName, long lItemID, boolean bByItemID, String strItemNewName, BaseDataObject bdoLVersionNumber, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.renameItem(strOldItemFullName, lItemID, bByItemID, strItemNewName, bdoLVersionNumber, aryShare, bdoBCanceled, bdoStrError);
    }

    /**
     * Takes eleven arguments and forwards them in the same order. The add time goes on as the
     * caller's own Calendar instance, and the created-projects list, file list and long array are
     * passed as they are.
     */
    @Override
    protected int addFiles(String strParentProject, long lParentProjectID, boolean bByParentProjectID, StringArray aryProjectNeedToCreate, SVAddFileArray aryAddFiles, String strComment, Calendar timeAdd, BaseDataObject bdoBHaveSentAddCommandToServer, LongArray aryLong, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.addFiles(strParentProject, lParentProjectID, bByParentProjectID, aryProjectNeedToCreate, aryAddFiles, strComment, timeAdd, bdoBHaveSentAddCommandToServer, aryLong, bdoBCanceled, bdoStrError);
    }

    /**
     * The items-to-move array and the target given by name or ID go to the superclass as one call.
     * The only result is the int code plus the two status holders.
     */
    @Override
    protected int moveItems(String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, SVItemToMoveArray aryItemsToMove, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.moveItems(strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, aryItemsToMove, strComment, bdoBCanceled, bdoStrError);
    }

    /**
     * The error holder is spelled bodStrError in this method and in several that follow. It is
     * still the last argument, in the same slot as bdoStrError elsewhere.
     */
    @Override
    protected int getFilesCheckoutByMeVersionNumber(SVFileCheckoutByMeVersionNumberArray aryFileCheckoutByMeVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bodStrError) {
        return super.getFilesCheckoutByMeVersionNumber(aryFileCheckoutByMeVersionNumber, bdoBCanceled, bodStrError);
    }

    /**
     * The local-file-time option is an int code passed through unchecked. The file array is the
     * caller's, and this method does not build or validate it.
     */
    @Override
    protected int getFiles(SVGetFileArray aryGetFiles, int ienumSetLocalFileTime, BaseDataObject bdoBCanceled, BaseDataObject bodStrError) {
        return super.getFiles(aryGetFiles, ienumSetLocalFileTime, bdoBCanceled, bodStrError);
    }

    /**
     * The comment comes before the file-time code in this signature, the opposite of the order in
     * checkInFiles below. Both orders match the superclass calls exactly, so callers must follow
     * each method's own order.
     */
    @Override
    protected int checkoutFiles(SVCheckoutFileArray aryCheckoutFiles, String strComment, int ienumSetLocalFileTime, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bodStrError) {
        return super.checkoutFiles(aryCheckoutFiles, strComment, ienumSetLocalFileTime, aryShare, bdoBCanceled, bodStrError);
    }

    /**
     * Forwards the sent-to-server holder next to the share list. This class does not read either
     * after the call.
     */
    @Override
    protected int undoCheckoutFiles(SVUndoCheckoutFileArray aryUndoCheckoutFiles, BaseDataObject bdoBHaveSentUndoCheckoutCommandToServer, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bodStrError) {
        return super.undoCheckoutFiles(aryUndoCheckoutFiles, bdoBHaveSentUndoCheckoutCommandToServer, aryShare, bdoBCanceled, bodStrError);
    }

    /**
     * The argument order is files, end-of-line code, comment, keep-checkout flag, sent-to-server
     * holder, share list, check-in time, cancel holder and error holder. A call such as
     * checkInFiles(files, 1, "msg", true, ...) reaches the superclass in that exact order.
     */
    @Override
    protected int checkInFiles(SVCheckinFileArray aryCheckinFiles, int ienumEOL, String strComment, boolean bKeepCheckout, BaseDataObject bdoBHaveSentCheckinCommandToServer, StringArray aryShare, Calendar timeCheckin, BaseDataObject bdoBCanceled, BaseDataObject bodStrError) {
        return super.checkInFiles(aryCheckinFiles, ienumEOL, strComment, bKeepCheckout, bdoBHaveSentCheckinCommandToServer, aryShare, timeCheckin, bdoBCanceled, bodStrError);
    }

    /**
     * The latest-modified time is a Calendar instance rather than a BaseDataObject. The same
     * instance the caller passes reaches the superclass.
     */
    @Override
    protected int getFileGeneralInfo(String strFileFullName, long lFileID, boolean bByFileID, BaseDataObject bdoBMergable, BaseDataObject bdoLRemoteVersion, Calendar timeLatestModified, BaseDataObject bdoLRemoteSize, BaseDataObject bdoStrAddComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getFileGeneralInfo(strFileFullName, lFileID, bByFileID, bdoBMergable, bdoLRemoteVersion, timeLatestModified, bdoLRemoteSize, bdoStrAddComment, bdoBCanceled, bdoStrError);
    }

    /**
     * The checkout-status array is the caller's. The file can be named by full name or by ID, and
     * both are passed along.
     */
    @Override
    protected int getFileCheckoutStatus(String strFileFullName, long lFileID, boolean bByFileID, SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getFileCheckoutStatus(strFileFullName, lFileID, bByFileID, aryCheckoutStatus, bdoBCanceled, bdoStrError);
    }

    /**
     * Forwards fourteen arguments: three select the project, eight are result holders or
     * containers, a Calendar carries the remote time, and the last two are the cancel and error
     * holders. The count holders for deleted and undeleted sub-projects and files come back
     * separately, so the caller reads four holders to get all the counts.
     */
    @Override
    protected int getProjectGeneralInfo(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBDeleted, BaseDataObject bdoISubProjectsNotDeleted, BaseDataObject bdoISubProjectsDeleted, BaseDataObject bdoIFileNotDeleted, BaseDataObject bdoIFilesDeleted, BaseDataObject bdoLRemoteVersion, Calendar timeRemote, BaseDataObject bdoStrCreateComment, SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getProjectGeneralInfo(strProjectFullName, lProjectID, bByProjectID, bdoBDeleted, bdoISubProjectsNotDeleted, bdoISubProjectsDeleted, bdoIFileNotDeleted, bdoIFilesDeleted, bdoLRemoteVersion, timeRemote, bdoStrCreateComment, aryDeletedItemGeneralInfo, bdoBCanceled, bdoStrError);
    }

    /**
     * Same selection triple of name, ID and flag as getFileShareLinks' siblings, with a share-link
     * array from the caller.
     */
    @Override
    protected int getFileShareLinks(String strFileFullName, long lFileID, boolean bByFileID, SVFileShareLinkArray aryFileShareLinks, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getFileShareLinks(strFileFullName, lFileID, bByFileID, aryFileShareLinks, bdoBCanceled, bdoStrError);
    }

    /**
     * Mirrors the method above, but with a branched-link array.
     */
    @Override
    protected int getFileBranchedLinks(String strFileFullName, long lFileID, boolean bByFileID, SVFileBranchedLinkArray aryFileBranchLinks, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getFileBranchedLinks(strFileFullName, lFileID, bByFileID, aryFileBranchLinks, bdoBCanceled, bdoStrError);
    }

    /**
     * Takes only the output array plus the cancel and error holders.
     */
    @Override
    protected int getWebProjects(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getWebProjects(aryWebProjects, bdoBCanceled, bdoStrError);
    }

    /**
     * The FTP user name and password are plain strings passed straight on, alongside the anonymous
     * and make-writable flags and an end-of-line code. Deployment results come back through the
     * caller's OperateResultArray.
     */
    @Override
    protected int webDeploy(String strWebProjectFullName, long lWebProjectID, boolean bByProjectID, String strDeployDestination, boolean bInputLoginFTPInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, String strFTPPassword, boolean bMakeFileWritable, int ienumEOL, OperateResultArray aryDeployResult, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.webDeploy(strWebProjectFullName, lWebProjectID, bByProjectID, strDeployDestination, bInputLoginFTPInfoWhenDeploying, bAnonymous, strFTPUserName, strFTPPassword, bMakeFileWritable, ienumEOL, aryDeployResult, bdoBCanceled, bdoStrError);
    }

    /**
     * The date range comes last, after the cancel and error holders, unlike most methods here,
     * where those holders end the list. The user, extension and substring filters are StringArrays
     * passed as given.
     */
    @Override
    protected int getProjectHistoryByItem(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy, int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, Calendar dateFrom, Calendar dateTo) {
        return super.getProjectHistoryByItem(strProjectFullName, lProjectID, bByProjectID, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdoBCanceled, bdoStrError, dateFrom, dateTo);
    }

    /**
     * A shorter history query with only the count limit and the date range. It uses the same
     * trailing-dates order as the by-item variant.
     */
    @Override
    protected int getProjectHistoryByVersion(String strProjectFullName, long lProjectID, boolean bByProjectID, int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, Calendar dateFrom, Calendar dateTo) {
        return super.getProjectHistoryByVersion(strProjectFullName, lProjectID, bByProjectID, iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdoBCanceled, bdoStrError, dateFrom, dateTo);
    }

    @Override
    protected int getFileHistory(String strFileFullName, long lFileID, boolean bByFileID, StringArray aryUsers, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy, int iRestrictionGetHistoryCount, BaseDataObject bdoIenumItemStatus, HistoryArray aryFileHistoryInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, Calendar dateFrom, Calendar dateTo) {
        return 0;
    }

    /**
     * Fills nothing itself. The user list array is simply handed to the superclass.
     */
    @Override
    protected int getAllUsers(StringArray aryAllUsers, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getAllUsers(aryAllUsers, bdoBCanceled, bdoStrError);
    }

    /**
     * The mergeable flag comes after the three selection arguments and is not checked here.
     */
    @Override
    protected int setFileType(String strFileFullName, long lFileID, boolean bByFileID, boolean bMergable, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.setFileType(strFileFullName, lFileID, bByFileID, bMergable, bdoBCanceled, bdoStrError);
    }

    /**
     * The version to pin is a long passed as given, for example 12. The item name, size and status
     * come back through holders, and the two times come back through the caller's Calendar
     * instances.
     */
    @Override
    protected int pinItem(String strItemFullName, long lItemID, boolean bByItemID, long lVersionNumber, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.pinItem(strItemFullName, lItemID, bByItemID, lVersionNumber, bdoStrItemFullName, timeModification, timeCheckin, bdoLItemSize, bdoIenumItemStatus, bdoBCanceled, bdoStrError);
    }

    /**
     * Unlike pinItem, the version number here is a holder rather than an input long. The checkout
     * users and the share list are also handed on.
     */
    @Override
    protected int unpinItem(String strItemFullName, long lItemID, boolean bByItemID, BaseDataObject bdoLVersionNumber, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoStrCheckoutUsers, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.unpinItem(strItemFullName, lItemID, bByItemID, bdoLVersionNumber, bdoStrItemFullName, timeModification, timeCheckin, bdoLItemSize, bdoIenumItemStatus, bdoStrCheckoutUsers, aryShare, bdoBCanceled, bdoStrError);
    }

    /**
     * Purging, recovering and deleting below each forward their item array with no step of their
     * own.
     */
    @Override
    protected int purgeItems(SVItemToPurgeArray aryPurgeItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.purgeItems(aryPurgeItems, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int recoverItems(SVItemToRecoverArray aryRecoverItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.recoverItems(aryRecoverItems, bdoBCanceled, bdoStrError);
    }

    /**
     * The permanent-destroy flag, spelled bDestoryPermanently here, is the second argument to the
     * superclass.
     */
    @Override
    protected int deleteItems(SVItemToDeleteArray aryDeleteItems, boolean bDestoryPermanently, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.deleteItems(aryDeleteItems, bDestoryPermanently, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int getFilesCommonInfo(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getFilesCommonInfo(aryFileCommonInfo, bdoBCanceled, bdoStrError);
    }

    /**
     * The files to share come first and the target project second, with the branch-after-share
     * flag passed before the comment.
     */
    @Override
    protected int shareFiles(SVFileToShareArray aryFileToShare, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bBranchAfterShare, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.shareFiles(aryFileToShare, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, bBranchAfterShare, strComment, aryShare, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int branchFiles(SVFileToBranchArray aryFileToBranch, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.branchFiles(aryFileToBranch, strComment, aryShare, bdoBCanceled, bdoStrError);
    }

    /**
     * Twelve arguments: a source selected by name or ID, a new name, a version number, a target
     * selected by name or ID, a comment, and the branched item ID holder.
     */
    @Override
    protected int branchItemOldVersion(String strSourceItemFullName, long lSourceItemID, boolean bBySourceItemID, String strNewProjectName, long lVersionNumber, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, String strComment, BaseDataObject bdoLBranchedItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.branchItemOldVersion(strSourceItemFullName, lSourceItemID, bBySourceItemID, strNewProjectName, lVersionNumber, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, strComment, bdoLBranchedItemID, bdoBCanceled, bdoStrError);
    }

    /**
     * User rights and group rights come back in two separate holders, so the caller combines them
     * if it needs one value.
     */
    @Override
    protected int getItemRight(String strItemFullName, long lItemID, boolean bByItemID, BaseDataObject bdoIUserItemRightWithoutGroupRight, BaseDataObject bdoIGroupItemRightTheUserIn, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemRight(strItemFullName, lItemID, bByItemID, bdoIUserItemRightWithoutGroupRight, bdoIGroupItemRightTheUserIn, bdoBCanceled, bdoStrError);
    }


    /**
     * Thirteen arguments covering a source project and a target project, each selected by name, ID
     * and flag, plus the recursive and branch-after-share flags.
     */
    @Override
    protected int shareProject(String strSourceProjectFullName, long lSourceProjectID, boolean bBySourceProjectID, String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bRecursively, boolean bBranchAfterShare, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.shareProject(strSourceProjectFullName, lSourceProjectID, bBySourceProjectID, strNewProjectName, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, bRecursively, bBranchAfterShare, strComment, aryShare, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int branchProject(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursively, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.branchProject(strProjectFullName, lProjectID, bByProjectID, bRecursively, strComment, aryShare, bdoBCanceled, bdoStrError);
    }


    /**
     * Takes an item ID and a change-set ID directly, with no name-based alternative.
     */
    @Override
    protected int getChangeSetIDInfos(long lItemID, long lChangeSetID, SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getChangeSetIDInfos(lItemID, lChangeSetID, aryChangeSetID, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int getItemLabeledInfo(String strItemFullName, long lItemID, boolean bByItemID, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemLabeledInfo(strItemFullName, lItemID, bByItemID, aryItemLabelInfo, bdoBCanceled, bdoStrError);
    }

    /**
     * The bFile and bProject flags are passed next to bRecursively. Any filtering by item kind
     * happens in the superclass.
     */
    @Override
    protected int getItemItSelfAndSubItemsLabeledInfo(String strItemFullName, long lItemID, boolean bByItemID, boolean bRecursively, boolean bFile, boolean bProject, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemItSelfAndSubItemsLabeledInfo(strItemFullName, lItemID, bByItemID, bRecursively, bFile, bProject, aryItemLabelInfo, bdoBCanceled, bdoStrError);
    }

    /**
     * Labels are addressed only by numeric IDs from here down through pinByLabel. A caller holding
     * a label name can first use getLabelIDFromLabelName to get the IDs.
     */
    @Override
    protected int getProjectTreeByLabel(long lLabelID, long lHistoryID, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getProjectTreeByLabel(lLabelID, lHistoryID, arySubItems, bdoStrParentFullName, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int addItemsToLabel(long lLabelID, long lParentHistoryID, SVAddItemToLabelArray aryAddItemsToLabel, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.addItemsToLabel(lLabelID, lParentHistoryID, aryAddItemsToLabel, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int deleteItemsFromLabel(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.deleteItemsFromLabel(lLabelID, aryDeleteItemFromLabel, bdoBCanceled, bdoStrError);
    }

    /**
     * Three longs in the order label ID, file history ID, version number. Swapping two of them
     * compiles silently, because all three share the same type.
     */
    @Override
    protected int changeFileVersionInLabel(long lLabelID, long lFileHistoryID, long lVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.changeFileVersionInLabel(lLabelID, lFileHistoryID, lVersionNumber, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int labelItems(SVLabelItemArray aryLabelItem, String strLabelName, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.labelItems(aryLabelItem, strLabelName, strComment, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int deleteLabel(long lLabelID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.deleteLabel(lLabelID, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int renameLabel(long lLabelID, String strLabelName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.renameLabel(lLabelID, strLabelName, bdoBCanceled, bdoStrError);
    }

    /**
     * Combines a label and history ID with a new project name and a target project chosen by name,
     * ID and flag.
     */
    @Override
    protected int branchProjectByLabelID(long lLabelID, long lHistoryID, String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.branchProjectByLabelID(lLabelID, lHistoryID, strNewProjectName, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, strComment, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int pinByLabel(long lLabelID, long lHistoryID, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.pinByLabel(lLabelID, lHistoryID, bdoStrItemFullName, timeModification, timeCheckin, bdoLItemSize, bdoIenumItemStatus, bdoLVersionNumber, bdoBCanceled, bdoStrError);
    }

    /**
     * The by-ID flag here is named ByFileID, without the usual lower-case prefix, but it is
     * forwarded in the same position as in the other file methods.
     */
    @Override
    protected int rollBackFile(String strFileFullName, long lFileID, boolean ByFileID, long lVersionNumber, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.rollBackFile(strFileFullName, lFileID, ByFileID, lVersionNumber, strComment, aryShare, bdoBCanceled, bdoStrError);
    }


    /**
     * Public like requestCancel and, like it, only forwards.
     */
    @Override
    public void clearCancelRequest() {
        super.clearCancelRequest();
    }

    /**
     * A batch query: the whole array goes to the superclass in one call.
     */
    @Override
    protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemLatestVersionNumber(aryGetItemLatestVersionNumber, bdoBCanceled, bdoStrError);
    }

    @Override
    protected int isProjectExistsOnServer(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBExistOnServer, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.isProjectExistsOnServer(strProjectFullName, lProjectID, bByProjectID, bdoBExistOnServer, bdoBCanceled, bdoStrError);
    }

    /**
     * Batch lookup of IDs from full names through a single array.
     */
    @Override
    protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdoBCanceled, bdoStrError);
    }

    /**
     * Returns both a label ID and a history ID through holders. These are the pair that the
     * label-based methods above take as inputs.
     */
    @Override
    protected int getLabelIDFromLabelName(long lItemID, String strItemFullName, String strLabelName, BaseDataObject bdoLLabelID, BaseDataObject bdoLHistoryID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getLabelIDFromLabelName(lItemID, strItemFullName, strLabelName, bdoLLabelID, bdoLHistoryID, bdoBCanceled, bdoStrError);
    }

    /**
     * Only a full path and a comment are taken; the final item ID comes back through a holder.
     */
    @Override
    protected int createProjectRecursively(String strProjectFullName, String strComment, BaseDataObject bdoLItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.createProjectRecursively(strProjectFullName, strComment, bdoLItemID, bdoBCanceled, bdoStrError);
    }

    /**
     * Public and forwarded with no return value, so any outcome is visible only through superclass
     * state.
     */
    @Override
    public void forKnowingSocketIsValid() {
        super.forKnowingSocketIsValid();
    }

    /**
     * Stores nothing locally. The flag goes straight to the superclass.
     */
    @Override
    public void setNeedToSendPackageBeforeOperation(boolean bNeedToSendPackageBeforeOperation) {
        super.setNeedToSendPackageBeforeOperation(bNeedToSendPackageBeforeOperation);
    }

    /**
     * Public rather than protected. Both the item's full name and its ID are passed with the label
     * name, and the version comes back through a holder.
     */
    @Override
    public int getItemVersionNumberByLabelName(String strItemFullName, long lItemID, String strLabelName, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getItemVersionNumberByLabelName(strItemFullName, lItemID, strLabelName, bdoLVersionNumber, bdoBCanceled, bdoStrError);
    }


    /**
     * Spelled with a lower-case l in lowlevel, so it does not override the superclass's
     * lowLevelConnectToHostedServer, which it calls. Subclasses therefore see both names. It
     * forwards all nineteen arguments in order and returns the superclass's code.
     */
    public int lowlevelConnectToHostedServer(int iOrganizationID, boolean bUseCacheServer, boolean bUseSSL, String strCacheServer, int iCacheServerPort,
                                             int ienumProxyType, String strProxyServer,
                                             int iProxyPort, boolean bProxyNeedAuthentication,
                                             String strProxyUserName, String strProxyPassword, int ienumClientType, BaseDataObject bdoBLimitedClient,
                                             BaseDataObject bdoIEnumEncryptType, BaseDataObject bdostrPlanType,
                                             SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction,
                                             BaseDataObject bdoBCanceled,
                                             BaseDataObject bdoStrError) {
        return super.lowLevelConnectToHostedServer(iOrganizationID, bUseCacheServer, bUseSSL, strCacheServer, iCacheServerPort, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword, ienumClientType, bdoBLimitedClient, bdoIEnumEncryptType, bdostrPlanType, aryGlobalMessage, stRestriction, bdoBCanceled, bdoStrError);
    }


    /**
     * Public override that adds size holders for total and used space, plus the mergeable and
     * excluded type lists, to a plain login.
     */
    @Override
    public int lowLevelLoginHosted(String strUserName, String strPassword, String strRepository, StringArray aryMergableFileTypes,
                                   StringArray aryExcludedFileTypes,
                                   BaseDataObject bdoBMustChangePassword,
                                   BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, BaseDataObject bdoiTotalSize, BaseDataObject bdoiUsedSize,
                                   BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.lowLevelLoginHosted(strUserName, strPassword, strRepository, aryMergableFileTypes, aryExcludedFileTypes, bdoBMustChangePassword, bdoSHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, bdoBCanceled, bdoStrError);
    }


    /**
     * Login entries come back in the caller's SVLoginInfoArray.
     */
    @Override
    public int getLoginInfos(SVLoginInfoArray aryLoginInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.getLoginInfos(aryLoginInfo, bdoBCanceled, bdoStrError);
    }


    /**
     * The need-types flag decides only what the superclass is asked for. Both type arrays are
     * always handed on, whatever its value.
     */
    @Override
    public int setRepository(String strRepositoryName, boolean bNeedGetMergeableAndExcludedFileTypes,
                             StringArray aryMergableFileTypes, StringArray aryExcludedFileTypes,
                             BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return super.setRepository(strRepositoryName, bNeedGetMergeableAndExcludedFileTypes, aryMergableFileTypes, aryExcludedFileTypes, bdoBCanceled, bdoStrError);
    }

    /**
     * Unlike webDeploy, it takes deploy sources as two parallel arrays, full names and IDs, and
     * has no end-of-line code or FTP-prompt flag.
     */
    @Override
    protected int webDeploy2(String strWebProjectFullName, String strDeployDestination, StringArray aryDeploySourceItemFullName, LongArray aryDeploySourceItemID,
                             boolean bAnonymous, String strFTPUserName,
                             String strFTPPassword, boolean bMakeFileWritable, OperateResultArray paryDeployResult,
                             BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
        return super.webDeploy2(strWebProjectFullName, strDeployDestination, aryDeploySourceItemFullName, aryDeploySourceItemID, bAnonymous, strFTPUserName, strFTPPassword, bMakeFileWritable, paryDeployResult, bdobCanceled, bdostrError);
    }


    /**
     * The change-set ID is a long passed unchanged, for example 42, together with the new comment
     * text.
     */
    @Override
    protected int setComment(long llChangeSetID, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
        return super.setComment(llChangeSetID, strComment, bdobCanceled, bdostrError);
    }


}
