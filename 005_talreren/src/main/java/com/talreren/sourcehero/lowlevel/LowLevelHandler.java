/*
 * Puts a layer of one-line methods in front of SHLowLevelInner. Most of them hand their arguments,
 * in the same order, to the base method of the same name and return the base's int status
 * untouched; getLoginInfoList goes to getLoginInfos and cancel goes to requestCancel. Results
 * beyond that int come back through the caller's own BaseDataObject holders, arrays and Calendar
 * objects, which are passed on by reference, so the base fills the very objects the caller holds.
 * The class has no fields, so all connection, cancel and setting state lives in the base.
 * Subclasses must supply onOperateResultSend and onProgress, and a few forwards are public while
 * the rest stay protected.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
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
 * Forwards the low-level operations to {@link SHLowLevelInner}.
 */
public abstract class LowLevelHandler extends com.talreren.sourcehero.lowlevel.SHLowLevelInner {
  private void handleFlags(boolean flag, boolean flag2, boolean flag3) {
  }

  private void handleStatus(int status) {
  }

  /**
   * Protected on an abstract class, so only a subclass that implements onOperateResultSend and
   * onProgress can create a handler.
   */
  protected LowLevelHandler() {
  }

  /**
   * Abstract, so every concrete handler has to decide how result messages are delivered.
   */
  public abstract void onOperateResultSend(OperateResultArray messages);

  /**
   * Abstract, so every concrete handler has to decide how progress values are shown.
   */
  public abstract void onProgress(int progress);

  /**
   * Public entry to the base's requestCancel, so any holder of a handler reference can reach it,
   * not just subclasses.
   */
  public void cancel() {
    super.requestCancel();
  }

  /**
   * Written as super.setTempDir because a plain setTempDir call would dispatch back into this
   * override and recurse until the stack overflows. The same holds for every same-named forward
   * below.
   */
  protected void setTempDir(String strTempDir) {
    super.setTempDir(strTempDir);
  }

  /**
   * The connection type is a raw int. This layer checks no range and hands any value to the base
   * unchanged.
   */
  protected void setConnectionType(int ienumConnectionType) {
    super.setConnectionType(ienumConnectionType);
  }

  /**
   * Both transport flags go through in the order given, compression first, with no check on how
   * they are combined.
   */
  protected void setTransportationOption(boolean bCompression, boolean bDeltaTransfer) {
    super.setTransportationOption(bCompression, bDeltaTransfer);
  }

  /**
   * Returns the base's value as is. Both this getter and setTempDir go to the base, so nothing
   * here keeps its own copy of the directory.
   */
  protected String getTempDir() {
    return super.getTempDir();
  }

  /**
   * Takes no arguments and returns nothing, so a caller learns nothing from this call itself about
   * whether a connection was open.
   */
  protected void Disconnect() {
    super.Disconnect();
  }

  /**
   * The item is passed both as strItemFullName and as lItemID. This layer never reads bByItemID,
   * so which identifier counts is decided in the base. Label entries land in the caller's own
   * aryItemLabelInfo.
   */
  protected int getItemLabeledInfo(String strItemFullName, long lItemID, boolean bByItemID, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getItemLabeledInfo(strItemFullName, lItemID, bByItemID, aryItemLabelInfo, bdoBCanceled, bdoStrError);
  }

  /**
   * One array serves as both request and reply and is passed by reference. Besides the returned
   * status, detail comes back only through bdoBCanceled and bdoStrError.
   */
  protected int getFilesCommonInfo(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getFilesCommonInfo(aryFileCommonInfo, bdoBCanceled, bdoStrError);
  }

  @Override
  protected int getFileShareLinks(String strFileFullName, long lFileID, boolean bByFileID, SVFileShareLinkArray aryFileShareLinks, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getFileShareLinks(strFileFullName, lFileID, bByFileID, aryFileShareLinks, bdoBCanceled, bdoStrError);
  }

  /**
   * As with the other name, ID and flag lookups, both identifiers are forwarded and the base
   * chooses between them. aryCheckoutStatus is the caller's own object.
   */
  protected int getFileCheckoutStatus(String strFileFullName, long lFileID, boolean bByFileID, SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getFileCheckoutStatus(strFileFullName, lFileID, bByFileID, aryCheckoutStatus, bdoBCanceled, bdoStrError);
  }

  /**
   * The base method here is named getLoginInfos. Since the names differ, super is not needed to
   * avoid recursion, but it keeps the call bound to the base even if a subclass adds a
   * getLoginInfos of its own.
   */
  protected int getLoginInfoList(SVLoginInfoArray aryLoginInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getLoginInfos(aryLoginInfo, bdoBCanceled, bdoStrError);
  }

  /**
   * Passes all eighteen arguments in the declared order, including the proxy user name and
   * password strings, which this layer neither reads nor stores. Out holders such as
   * bdoBTrialServer and bdoStrDBName are the caller's objects.
   */
  protected int lowLevelConnectToServer(String strServer, int iPort, BaseDataObject bdoIenumEncryptType, BaseDataObject bdoBTrialServer, BaseDataObject bdoILeftTrialDays, BaseDataObject bdoBRealServer, BaseDataObject bdoStrDBServerName, BaseDataObject bdoStrDBName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, boolean bHosting, String strCompanyName, int ienumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword) {
    return super.lowLevelConnectToServer(strServer, iPort, bdoIenumEncryptType, bdoBTrialServer, bdoILeftTrialDays, bdoBRealServer, bdoStrDBServerName, bdoStrDBName, bdoBCanceled, bdoStrError, bHosting, strCompanyName, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword);
  }

  /**
   * aryAllRepositories is the caller's object, so whatever the base puts in it is visible after
   * return. No filtering happens at this level.
   */
  protected int getAllRepositories(SVRepositoryInfoArray aryAllRepositories, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getAllRepositories(aryAllRepositories, bdoBCanceled, bdoStrError);
  }

  /**
   * Forwards the base login call.
   */
  protected int lowLevelLogin(String strUserName, String strPassword, String text3, byte[] byteAryUserKey, BaseDataObject bdoBMustChangePassword, BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, SVRepositoryInfoArray paryAllRepository, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.lowLevelLogin(strUserName, strPassword, byteAryUserKey, bdoBMustChangePassword, bdoSHowManyDaysLaterWillPasswordExpire, paryAllRepository, bdoBCanceled, bdoStrError);
  }

  /**
   * The new password string goes to the base as given, with no length or empty check here.
   */
  protected int setPassword(String strNewPassword, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.setPassword(strNewPassword, bdoBCanceled, bdoStrError);
  }

  /**
   * Four flags shape the listing and all go through untouched, along with two holders reporting on
   * the parent project. Results go into the caller's arySubItems.
   */
  protected int getSubItemsFromCurrentParentProject(String strParentProjectFullName, long lProjectID, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoBParentProjectIsExisted, BaseDataObject bdoBParentProjectIsDeleted, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getSubItemsFromCurrentParentProject(strParentProjectFullName, lProjectID, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects, arySubItems, bdoBParentProjectIsExisted, bdoBParentProjectIsDeleted, bdoBCanceled, bdoStrError);
  }

  /**
   * Unlike the current-parent variant, this one takes bByProjectID and lVersionNumber and returns
   * the parent's name in bdoStrParentFullName instead of existence and deletion flags.
   */
  protected int getSubItemsFromOldParentProject(String strParentProjectFullName, long lProjectID, boolean bByProjectID, long lVersionNumber, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getSubItemsFromOldParentProject(strParentProjectFullName, lProjectID, bByProjectID, lVersionNumber, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects, arySubItems, bdoStrParentFullName, bdoBCanceled, bdoStrError);
  }

  /**
   * The caller's StringArray is passed by reference, so any users the base adds are visible there
   * after the call.
   */
  protected int getAllUsers(StringArray aryAllUsers, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getAllUsers(aryAllUsers, bdoBCanceled, bdoStrError);
  }

  /**
   * ienumSetLocalFileTime is a plain int that is not validated here. aryShare goes through by
   * reference, just like the checkout array.
   */
  protected int checkoutFiles(SVCheckoutFileArray aryCheckoutFiles, String strComment, int ienumSetLocalFileTime, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.checkoutFiles(aryCheckoutFiles, strComment, ienumSetLocalFileTime, aryShare, bdoBCanceled, bdoStrError);
  }

  @Override
  protected int addFiles(String strParentProject, long lParentProjectID, boolean bByParentProjectID, StringArray aryProjectNeedToCreate, SVAddFileArray aryAddFiles, String strComment, Calendar timeAdd, BaseDataObject bdoBHaveSentAddCommandToServer, LongArray aryLong, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.addFiles(strParentProject, lParentProjectID, bByParentProjectID, aryProjectNeedToCreate, aryAddFiles, strComment, timeAdd, bdoBHaveSentAddCommandToServer, aryLong, bdoBCanceled, bdoStrError);
  }

  /**
   * bMergable is the only setting passed. The file is named both by full name and by ID, and
   * bByFileID decides between them in the base.
   */
  protected int setFileType(String strFileFullName, long lFileID, boolean bByFileID, boolean bMergable, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.setFileType(strFileFullName, lFileID, bByFileID, bMergable, bdoBCanceled, bdoStrError);
  }

  /**
   * A single bDestoryPermanently argument covers the whole aryDeleteItems batch, so one call
   * cannot mix permanent and ordinary deletes.
   */
  protected int deleteItems(SVItemToDeleteArray aryDeleteItems, boolean bDestoryPermanently, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.deleteItems(aryDeleteItems, bDestoryPermanently, bdoBCanceled, bdoStrError);
  }

  /**
   * Takes no options beyond the array itself, so any per-item settings must travel inside
   * aryPurgeItems.
   */
  protected int purgeItems(SVItemToPurgeArray aryPurgeItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.purgeItems(aryPurgeItems, bdoBCanceled, bdoStrError);
  }

  /**
   * Forwards both an item ID and a full name with no flag choosing between them, unlike most
   * lookups here. The label and history IDs come back in the two holders.
   */
  protected int getLabelIDFromLabelName(long lItemID, String strItemFullName, String strLabelName, BaseDataObject bdoLLabelID, BaseDataObject bdoLHistoryID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getLabelIDFromLabelName(lItemID, strItemFullName, strLabelName, bdoLLabelID, bdoLHistoryID, bdoBCanceled, bdoStrError);
  }

  /**
   * lVersionNumber and strComment go through exactly as given. This layer does not compare the
   * version against any other value.
   */
  protected int rollBackFile(String strFileFullName, long lFileID, boolean bByFileID, long lVersionNumber, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.rollBackFile(strFileFullName, lFileID, bByFileID, lVersionNumber, strComment, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * The two Calendar objects are the caller's own instances, so any change the base makes to them
   * is seen by the caller. The other item details return through BaseDataObject holders.
   */
  protected int unpinItem(String strItemFullName, long lItemID, boolean bByItemID, BaseDataObject bdoLVersionNumber, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoStrCheckoutUsers, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.unpinItem(strItemFullName, lItemID, bByItemID, bdoLVersionNumber, bdoStrItemFullName, timeModification, timeCheckin, bdoLItemSize, bdoIenumItemStatus, bdoStrCheckoutUsers, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * One array goes in and the status comes out, with cancellation and error text in the usual two
   * holders.
   */
  protected int getWebProjects(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getWebProjects(aryWebProjects, bdoBCanceled, bdoStrError);
  }

  /**
   * Apart from the cancel and error holders, bdoLItemID is the only result holder.
   */
  protected int createProjectRecursively(String strProjectFullName, String strComment, BaseDataObject bdoLItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.createProjectRecursively(strProjectFullName, strComment, bdoLItemID, bdoBCanceled, bdoStrError);
  }

  /**
   * Passes ienumEOL as a raw int. timeCheckin follows aryShare, matching the base order, so adding
   * a parameter means editing both lists together.
   */
  protected int checkInFiles(SVCheckinFileArray aryCheckinFiles, int ienumEOL, String strComment, boolean bKeepCheckout, BaseDataObject bdoBHaveSentCheckinCommandToServer, StringArray aryShare, Calendar timeCheckin, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.checkInFiles(aryCheckinFiles, ienumEOL, strComment, bKeepCheckout, bdoBHaveSentCheckinCommandToServer, aryShare, timeCheckin, bdoBCanceled, bdoStrError);
  }

  /**
   * The target is given by name, ID and bByTargetProjectID. bBranchAfterShare is a single
   * argument, so it applies to every file in the array.
   */
  protected int shareFiles(SVFileToShareArray aryFileToShare, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bBranchAfterShare, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.shareFiles(aryFileToShare, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, bBranchAfterShare, strComment, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * The smallest branch forward: only the array, a comment and aryShare besides the two status
   * holders.
   */
  protected int branchFiles(SVFileToBranchArray aryFileToBranch, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.branchFiles(aryFileToBranch, strComment, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * Takes two name, ID and flag groups, source first and then target. Swapping them here would
   * still compile because the types match, yet the wrong items would reach the base.
   */
  protected int branchItemOldVersion(String strSourceItemFullName, long lSourceItemID, boolean bBySourceItemID, String strNewProjectName, long lVersionNumber, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, String strComment, BaseDataObject bdoLBranchedItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.branchItemOldVersion(strSourceItemFullName, lSourceItemID, bBySourceItemID, strNewProjectName, lVersionNumber, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, strComment, bdoLBranchedItemID, bdoBCanceled, bdoStrError);
  }

  /**
   * Returns two rights through separate holders, the user's own and the groups', and this layer
   * does not combine them.
   */
  protected int getItemRight(String strItemFullName, long lItemID, boolean bByItemID, BaseDataObject bdoIUserItemRightWithoutGroupRight, BaseDataObject bdoIGroupItemRightTheUserIn, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getItemRight(strItemFullName, lItemID, bByItemID, bdoIUserItemRightWithoutGroupRight, bdoIGroupItemRightTheUserIn, bdoBCanceled, bdoStrError);
  }

  /**
   * One array is both the query and the place results land, and it is passed by reference.
   */
  protected int getFilesCheckoutByMeVersionNumber(SVFileCheckoutByMeVersionNumberArray aryFileCheckoutByMeVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getFilesCheckoutByMeVersionNumber(aryFileCheckoutByMeVersionNumber, bdoBCanceled, bdoStrError);
  }

  /**
   * Unlike the other batch forwards, the target project comes before the array of items to move.
   */
  protected int moveItems(String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, SVItemToMoveArray aryItemsToMove, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.moveItems(strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, aryItemsToMove, strComment, bdoBCanceled, bdoStrError);
  }

  /**
   * The answer comes back in bdoBExistOnServer, not in the int return, which stays the base's
   * status code.
   */
  protected int isProjectExistsOnServer(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBExistOnServer, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.isProjectExistsOnServer(strProjectFullName, lProjectID, bByProjectID, bdoBExistOnServer, bdoBCanceled, bdoStrError);
  }

  /**
   * Takes only the numeric label ID. There is no name-based variant of this forward.
   */
  protected int deleteLabel(long lLabelID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.deleteLabel(lLabelID, bdoBCanceled, bdoStrError);
  }

  /**
   * Same one-array-in, one-array-out shape as getFilesCheckoutByMeVersionNumber.
   */
  protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getItemLatestVersionNumber(aryGetItemLatestVersionNumber, bdoBCanceled, bdoStrError);
  }

  /**
   * ienumSetLocalFileTime is the same kind of raw int as in checkoutFiles and is forwarded without
   * a check.
   */
  protected int getFiles(SVGetFileArray aryGetFiles, int ienumSetLocalFileTime, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getFiles(aryGetFiles, ienumSetLocalFileTime, bdoBCanceled, bdoStrError);
  }

  /**
   * Thirteen arguments in fixed order with two name, ID and flag groups. As in
   * branchItemOldVersion, the source group comes first, and a mix-up would still compile.
   */
  protected int shareProject(String strSourceProjectFullName, long lSourceProjectID, boolean bBySourceProjectID, String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bRecursively, boolean bBranchAfterShare, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.shareProject(strSourceProjectFullName, lSourceProjectID, bBySourceProjectID, strNewProjectName, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, bRecursively, bBranchAfterShare, strComment, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * Takes eight BaseDataObject holders for results, plus timeRemote and aryDeletedItemGeneralInfo.
   * All of them are the caller's objects, passed by reference.
   */
  protected int getProjectGeneralInfo(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBDeleted, BaseDataObject bdoISubProjectsNotDeleted, BaseDataObject bdoISubProjectsDeleted, BaseDataObject bdoIFileNotDeleted, BaseDataObject bdoIFilesDeleted, BaseDataObject bdoLRemoteVersion, Calendar timeRemote, BaseDataObject bdoStrCreateComment, SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getProjectGeneralInfo(strProjectFullName, lProjectID, bByProjectID, bdoBDeleted, bdoISubProjectsNotDeleted, bdoISubProjectsDeleted, bdoIFileNotDeleted, bdoIFilesDeleted, bdoLRemoteVersion, timeRemote, bdoStrCreateComment, aryDeletedItemGeneralInfo, bdoBCanceled, bdoStrError);
  }

  /**
   * timeLatestModified is a Calendar placed between the version and size holders, matching the
   * base order.
   */
  protected int getFileGeneralInfo(String strFileFullName, long lFileID, boolean bByFileID, BaseDataObject bdoBMergable, BaseDataObject bdoLRemoteVersion, Calendar timeLatestModified, BaseDataObject bdoLRemoteSize, BaseDataObject bdoStrAddComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.getFileGeneralInfo(strFileFullName, lFileID, bByFileID, bdoBMergable, bdoLRemoteVersion, timeLatestModified, bdoLRemoteSize, bdoStrAddComment, bdoBCanceled, bdoStrError);
  }

  /**
   * Two result holders, bdoLNewProjectID and bdoBExistedBeforeCreate, come back next to the status
   * code.
   */
  protected int createProject(String strParentProjectFullName, long lParentProjectID, boolean bByProjectID, String strNewProjectName, String strComment, BaseDataObject bdoLNewProjectID, BaseDataObject bdoBExistedBeforeCreate, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.createProject(strParentProjectFullName, lParentProjectID, bByProjectID, strNewProjectName, strComment, bdoLNewProjectID, bdoBExistedBeforeCreate, bdoBCanceled, bdoStrError);
  }

  /**
   * Like the add and check-in forwards, this one passes a holder that tells whether a command was
   * sent to the server, here bdoBHaveSentUndoCheckoutCommandToServer.
   */
  protected int undoCheckoutFiles(SVUndoCheckoutFileArray aryUndoCheckoutFiles, BaseDataObject bdoBHaveSentUndoCheckoutCommandToServer, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.undoCheckoutFiles(aryUndoCheckoutFiles, bdoBHaveSentUndoCheckoutCommandToServer, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * The old full name, ID and flag identify the item. bdoLVersionNumber and aryShare are the
   * caller's objects.
   */
  protected int renameItem(String strOldItemFullName, long lItemID, boolean bByItemID, String strNewItemName, BaseDataObject bdoLVersionNumber, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.renameItem(strOldItemFullName, lItemID, bByItemID, strNewItemName, bdoLVersionNumber, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * FTP credentials and bMakeFileWritable pass through untouched, and aryDeployResult is the
   * caller's OperateResultArray.
   */
  protected int webDeploy(String strWebProjectFullName, long lWebProjectID, boolean bByProjectID, String strDeployDestination, boolean bInputLoginFTPInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, String strFTPPassword, boolean bMakeFileWritable, int ienumEOL, OperateResultArray aryDeployResult, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.webDeploy(strWebProjectFullName, lWebProjectID, bByProjectID, strDeployDestination, bInputLoginFTPInfoWhenDeploying, bAnonymous, strFTPUserName, strFTPPassword, bMakeFileWritable, ienumEOL, aryDeployResult, bdoBCanceled, bdoStrError);
  }

  /**
   * The longest filter list here: users, extensions, name substrings, action type, comment
   * options, ordering and a count limit. The date range comes last, after the error holder,
   * exactly as the base call expects.
   */
  protected int getProjectHistoryByItem(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy, int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, Calendar dateFrom, Calendar dateTo) {
    return super.getProjectHistoryByItem(strProjectFullName, lProjectID, bByProjectID, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryHistoryOrderBy, iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdoBCanceled, bdoStrError, dateFrom, dateTo);
  }

  /**
   * Takes the same date range and count limit as the by-item variant, without the user, extension
   * and comment filters.
   */
  protected int getProjectHistoryByVersion(String strProjectFullName, long lProjectID, boolean bByProjectID, int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, Calendar dateFrom, Calendar dateTo) {
    return super.getProjectHistoryByVersion(strProjectFullName, lProjectID, bByProjectID, iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdoBCanceled, bdoStrError, dateFrom, dateTo);
  }

  // Always returns 0 without calling the base implementation.
  protected int queryHistoryWithCount(String text, long id, boolean flag, StringArray strings, int value, boolean flag2, String text2, HistoryOrderByArray orderBy, int value2, BaseDataObject out, HistoryArray history, BaseDataObject out2, BaseDataObject out3, Calendar date, Calendar date2) {
    return 0;
  }

  /**
   * Shares unpinItem's holders for name, times, size and status, but takes lVersionNumber as input
   * and has no version-number holder, checkout-users holder or aryShare.
   */
  protected int pinItem(String strItemFullName, long lItemID, boolean bByItemID, long lVersionNumber, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdlLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.pinItem(strItemFullName, lItemID, bByItemID, lVersionNumber, bdoStrItemFullName, timeModification, timeCheckin, bdlLItemSize, bdoIenumItemStatus, bdoBCanceled, bdoStrError);
  }

  /**
   * Needs both an item ID and a change set ID, and the results go into the caller's
   * aryChangeSetID.
   */
  protected int getChangeSetIDInfos(long lItemID, long lChangeSetID, SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getChangeSetIDInfos(lItemID, lChangeSetID, aryChangeSetID, bdoBCanceled, bdoStrError);
  }

  /**
   * Follows the file name, ID and flag pattern, and branch links land in the caller's
   * aryFileBranchLinks.
   */
  protected int getFileBranchedLinks(String strFileFullName, long lFileID, boolean bByFileID, SVFileBranchedLinkArray aryFileBranchLinks, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getFileBranchedLinks(strFileFullName, lFileID, bByFileID, aryFileBranchLinks, bdoBCanceled, bdoStrError);
  }

  /**
   * Three boolean flags for recursion, file labels and project labels pass in that order. Swapping
   * two of them would compile without error.
   */
  protected int getItemItSelfAndSubItemsLabeledInfo(String strItemFullName, long lItemID, boolean bByItemID, boolean bRecursively, boolean bIncludeFileLabel, boolean bIncludeProjectLabel, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getItemItSelfAndSubItemsLabeledInfo(strItemFullName, lItemID, bByItemID, bRecursively, bIncludeFileLabel, bIncludeProjectLabel, aryItemLabelInfo, bdoBCanceled, bdoStrError);
  }

  /**
   * Keyed by a label ID and a history ID together, matching the two values getLabelIDFromLabelName
   * returns in its holders.
   */
  protected int getProjectTreeByLabel(long lLabelID, long lHistoryID, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getProjectTreeByLabel(lLabelID, lHistoryID, arySubItems, bdoStrParentFullName, bdoBCanceled, bdoStrError);
  }

  /**
   * lParentHistoryID is the second key next to the label ID, and the items to add arrive in one
   * array.
   */
  protected int addItemsToLabel(long lLabelID, long lParentHistoryID, SVAddItemToLabelArray aryAddItemsToLabel, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.addItemsToLabel(lLabelID, lParentHistoryID, aryAddItemsToLabel, bdoBCanceled, bdoStrError);
  }

  /**
   * Needs only the label ID, with no history ID, unlike addItemsToLabel.
   */
  protected int deleteItemsFromLabel(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.deleteItemsFromLabel(lLabelID, aryDeleteItemFromLabel, bdoBCanceled, bdoStrError);
  }

  /**
   * Three plain longs and no array, none of them checked at this level.
   */
  protected int changeFileVersionInLabel(long lLabelID, long lFileHistoryID, long lVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.changeFileVersionInLabel(lLabelID, lFileHistoryID, lVersionNumber, bdoBCanceled, bdoStrError);
  }

  /**
   * Takes a name, a comment and an item array. No label ID comes back here, only the status and
   * the two holders.
   */
  protected int labelItems(SVLabelItemArray aryLabelItem, String strLabelName, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.labelItems(aryLabelItem, strLabelName, strComment, bdoBCanceled, bdoStrError);
  }

  /**
   * Combines the label ID and history ID key with a target name, ID and flag group.
   */
  protected int branchProjectByLabelID(long lLabelID, long lHistoryID, String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.branchProjectByLabelID(lLabelID, lHistoryID, strNewProjectName, strTargetProjectFullName, lTargetProjectID, bByTargetProjectID, strComment, bdoBCanceled, bdoStrError);
  }

  /**
   * Like pinItem but keyed by label. The version number comes back through bdoLVersionNumber
   * instead of being passed in.
   */
  protected int pinByLabel(long lLabelID, long lHistoryID, BaseDataObject bdoStrItemFullName, Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize, BaseDataObject bdoIenumItemStatus, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.pinByLabel(lLabelID, lHistoryID, bdoStrItemFullName, timeModification, timeCheckin, bdoLItemSize, bdoIenumItemStatus, bdoLVersionNumber, bdoBCanceled, bdoStrError);
  }

  /**
   * One array carries both the request and the results and is passed by reference.
   */
  protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.getItemIDFromItemFullName(aryItemIDFromItemFullName, bdoBCanceled, bdoStrError);
  }

  /**
   * Renames by numeric label ID, and the new name is passed as given.
   */
  protected int renameLabel(long lLabelID, String strLabelName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.renameLabel(lLabelID, strLabelName, bdoBCanceled, bdoStrError);
  }

  /**
   * Keyed only by a change set ID, which goes straight through with the comment.
   */
  protected int setComment(long llChangeSetID, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError) {
    return super.setComment(llChangeSetID, strComment, bdobCanceled, bdostrError);
  }

  /**
   * Forwards the base hosted-server connect publicly, with the arguments in the same order.
   */
  public int lowLevelConnectToHostedServer(int iOrganizationID, boolean bUseCacheServer, boolean bUseSSL, String strCacheServer, int iCacheServerPort, int iEnumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword, int iEnumClientType, BaseDataObject bdoBLimitedClient, BaseDataObject bdoIEnumEncryptType, BaseDataObject bdostrPlanName, SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    return super.lowLevelConnectToHostedServer(iOrganizationID, bUseCacheServer, bUseSSL, strCacheServer, iCacheServerPort, iEnumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword, iEnumClientType, bdoBLimitedClient, bdoIEnumEncryptType, bdostrPlanName, aryGlobalMessage, stRestriction, bdoBCanceled, bdoStrError);
  }

  /**
   * Public like the hosted connect above. The two file-type arrays and the size holders are the
   * caller's objects.
   */
  public int lowLevelLoginHosted(String strUserName, String strPassword, String strRepository, StringArray aryMergableFileTypes, StringArray aryExcludedFileTypes, BaseDataObject bdoBMustChangePassword, BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, BaseDataObject bdoiTotalSize, BaseDataObject bdoiUsedSize, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.lowLevelLoginHosted(strUserName, strPassword, strRepository, aryMergableFileTypes, aryExcludedFileTypes, bdoBMustChangePassword, bdoSHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, bdoBCanceled, bdoStrError);
  }

  /**
   * bRecursively and aryShare go through together with the project's name, ID and flag group.
   */
  protected int branchProject(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursively, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
    return super.branchProject(strProjectFullName, lProjectID, bByProjectID, bRecursively, strComment, aryShare, bdoBCanceled, bdoStrError);
  }

  /**
   * Public forward of the base's clearCancelRequest. Together with cancel, these are the two
   * public calls that touch cancellation.
   */
  public void clearCancelRequest() {
    super.clearCancelRequest();
  }

  /**
   * Public and argument-free. It returns nothing, so any outcome shows only through the base's own
   * state.
   */
  public void forKnowingSocketIsValid() {
    super.forKnowingSocketIsValid();
  }

  /**
   * Public setter forward. The value reaches the base untouched and is not kept in this class,
   * which has no fields.
   */
  public void setNeedToSendPackageBeforeOperation(boolean bNeedToSendPackageBeforeOperation) {
    super.setNeedToSendPackageBeforeOperation(bNeedToSendPackageBeforeOperation);
  }

/**
 * Unlike webDeploy, the sources come as a name array and an ID array, and there is no project ID,
 * flag, login prompt or EOL option.
 */
protected int webDeploy2(String strWebProjectFullName, String strDeployDestination, StringArray aryDeploySourceItemFullName, LongArray aryDeploySourceItemID, boolean bAnonymous, String strFTPUserName, String strFTPPassword, boolean bMakeFileWritable, OperateResultArray paryDeployResult, BaseDataObject bdobCanceled, BaseDataObject bdostrError){
	return super.webDeploy2(strWebProjectFullName, strDeployDestination, aryDeploySourceItemFullName, aryDeploySourceItemID, bAnonymous, strFTPUserName, strFTPPassword, bMakeFileWritable, paryDeployResult, bdobCanceled, bdostrError);
}

/**
 * Public, and takes only the array of items to recover plus the two status holders.
 */
public int recoverItems(SVItemToRecoverArray aryRecoverItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
	return super.recoverItems(aryRecoverItems, bdoBCanceled, bdoStrError);
}

/**
 * Forwards a name and an ID but no flag to choose between them, and the version comes back in
 * bdoLVersionNumber.
 */
public int getItemVersionNumberByLabelName(String strItemFullName, long lItemID, String strLabelName, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
	return super.getItemVersionNumberByLabelName(strItemFullName, lItemID, strLabelName, bdoLVersionNumber, bdoBCanceled, bdoStrError);
}

/**
 * Both file-type arrays are forwarded whatever bNeedGetMergeableAndExcludedFileTypes says. This
 * layer does not drop them when the flag is false.
 */
public int setRepository(String strRepositoryName, boolean bNeedGetMergeableAndExcludedFileTypes, StringArray aryMergableFileTypes, StringArray aryExcludedFileTypes, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
	return super.setRepository(strRepositoryName, bNeedGetMergeableAndExcludedFileTypes, aryMergableFileTypes, aryExcludedFileTypes, bdoBCanceled, bdoStrError);
}
}
