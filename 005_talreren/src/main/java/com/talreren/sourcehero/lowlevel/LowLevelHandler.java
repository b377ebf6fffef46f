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
   * Only subclasses can create an instance, and each concrete subclass must implement
   * onOperateResultSend and onProgress.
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
   * This and every override below only passes through to the base class. Int results are the base
   * status codes, returned unchanged, and the holder objects are handed on as given.
   */
  public void cancel() {
    super.requestCancel();
  }

  protected void setTempDir(String text) {
    super.setTempDir(text);
  }

  protected void setConnectionType(int code) {
    super.setConnectionType(code);
  }

  protected void setTransportationOption(boolean flag, boolean flag2) {
    super.setTransportationOption(flag, flag2);
  }

  protected String getTempDir() {
    return super.getTempDir();
  }

  protected void Disconnect() {
    super.Disconnect();
  }

  /**
   * Argument order matches the base signature exactly. Many parameters share a type, so swapping
   * two still compiles but changes the request.
   */
  protected int getItemLabeledInfo(String text, long id, boolean flag, SVItemLabelInfoArray summary, BaseDataObject out, BaseDataObject out2){
    return super.getItemLabeledInfo(text, id, flag, summary, out, out2);
  }

  protected int getFilesCommonInfo(SVGetFileCommonInfoArray request, BaseDataObject out, BaseDataObject out2){
    return super.getFilesCommonInfo(request, out, out2);
  }

  @Override
  protected int getFileShareLinks(String text, long id, boolean flag, SVFileShareLinkArray links, BaseDataObject out, BaseDataObject out2) {
    return super.getFileShareLinks(text, id, flag, links, out, out2);
  }

  protected int getFileCheckoutStatus(String text, long id, boolean flag, SVFileCheckoutStatusArray details, BaseDataObject out, BaseDataObject out2){
    return super.getFileCheckoutStatus(text, id, flag, details, out, out2);
  }

  protected int getLoginInfoList(SVLoginInfoArray operation, BaseDataObject out, BaseDataObject out2){
    return super.getLoginInfos(operation, out, out2);
  }

  /**
   * All eighteen arguments keep their positions. Several holders, strings and ints sit next to
   * each other, so a reordering here would compile without warning.
   */
  protected int lowLevelConnectToServer(String text, int value, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6, BaseDataObject out7, BaseDataObject out8, boolean flag, String text2, int value2, String text3, int value3, boolean flag2, String text4, String text5) {
    return super.lowLevelConnectToServer(text, value, out, out2, out3, out4, out5, out6, out7, out8, flag, text2, value2, text3, value3, flag2, text4, text5);
  }

  protected int getAllRepositories(SVRepositoryInfoArray repositories, BaseDataObject out, BaseDataObject out2) {
    return super.getAllRepositories(repositories, out, out2);
  }

  /**
   * Forwards the base login call.
   */
  protected int lowLevelLogin(String text, String text2, String text3, byte[] data, BaseDataObject out, BaseDataObject out2, SVRepositoryInfoArray repositories, BaseDataObject out3, BaseDataObject out4) {
    return super.lowLevelLogin(text, text2, data, out, out2, repositories, out3, out4);
  }

  protected int setPassword(String text, BaseDataObject out, BaseDataObject out2) {
    return super.setPassword(text, out, out2);
  }

  protected int getSubItemsFromCurrentParentProject(String text, long id, boolean flag, boolean flag2, boolean flag3, SVItemInfoArray info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4){
    return super.getSubItemsFromCurrentParentProject(text, id, flag, flag2, flag3, info, out, out2, out3, out4);
  }

  protected int getSubItemsFromOldParentProject(String text, long id, boolean flag, long id2, boolean flag2, boolean flag3, boolean flag4, SVItemInfoArray info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3){
    return super.getSubItemsFromOldParentProject(text, id, flag, id2, flag2, flag3, flag4, info, out, out2, out3);
  }

  protected int getAllUsers(StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.getAllUsers(strings, out, out2);
  }

  protected int checkoutFiles(SVCheckoutFileArray options, String text, int value, StringArray strings, BaseDataObject out, BaseDataObject out2){
    return super.checkoutFiles(options, text, value, strings, out, out2);
  }

  @Override
  protected int addFiles(String text, long id, boolean flag, StringArray strings, SVAddFileArray entries, String text2, Calendar date, BaseDataObject out, LongArray ids, BaseDataObject out2, BaseDataObject out3){
    return super.addFiles(text, id, flag, strings, entries, text2, date, out, ids, out2, out3);
  }

  protected int setFileType(String text, long id, boolean flag, boolean flag2, BaseDataObject out, BaseDataObject out2) {
    return super.setFileType(text, id, flag, flag2, out, out2);
  }

  protected int deleteItems(SVItemToDeleteArray locks, boolean flag, BaseDataObject out, BaseDataObject out2){
    return super.deleteItems(locks, flag, out, out2);
  }

  protected int purgeItems(SVItemToPurgeArray merges, BaseDataObject out, BaseDataObject out2){
    return super.purgeItems(merges, out, out2);
  }

  protected int getLabelIDFromLabelName(long id, String text, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.getLabelIDFromLabelName(id, text, text2, out, out2, out3, out4);
  }

  protected int rollBackFile(String text, long id, boolean flag, long id2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.rollBackFile(text, id, flag, id2, text2, strings, out, out2);
  }

  protected int unpinItem(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, StringArray strings, BaseDataObject out6, BaseDataObject out7) {
    return super.unpinItem(text, id, flag, out, out2, date, date2, out3, out4, out5, strings, out6, out7);
  }

  protected int getWebProjects(ClientWebProjectInfoArray attributes, BaseDataObject out, BaseDataObject out2){
    return super.getWebProjects(attributes, out, out2);
  }

  protected int createProjectRecursively(String text, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.createProjectRecursively(text, text2, out, out2, out3);
  }

  protected int checkInFiles(SVCheckinFileArray checkins, int value, String text, boolean flag, BaseDataObject out, StringArray strings, Calendar date, BaseDataObject out2, BaseDataObject out3){
    return super.checkInFiles(checkins, value, text, flag, out, strings, date, out2, out3);
  }

  protected int shareFiles(SVFileToShareArray operation, String text, long id, boolean flag, boolean flag2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2){
    return super.shareFiles(operation, text, id, flag, flag2, text2, strings, out, out2);
  }

  protected int branchFiles(SVFileToBranchArray operation, String text, StringArray strings, BaseDataObject out, BaseDataObject out2){
    return super.branchFiles(operation, text, strings, out, out2);
  }

  protected int branchItemOldVersion(String text, long id, boolean flag, String text2, long id2, String text3, long id3, boolean flag2, String text4, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.branchItemOldVersion(text, id, flag, text2, id2, text3, id3, flag2, text4, out, out2, out3);
  }

  protected int getItemRight(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.getItemRight(text, id, flag, out, out2, out3, out4);
  }

  protected int getFilesCheckoutByMeVersionNumber(SVFileCheckoutByMeVersionNumberArray items, BaseDataObject out, BaseDataObject out2){
    return super.getFilesCheckoutByMeVersionNumber(items, out, out2);
  }

  protected int moveItems(String text, long id, boolean flag, SVItemToMoveArray entries, String text2, BaseDataObject out, BaseDataObject out2){
    return super.moveItems(text, id, flag, entries, text2, out, out2);
  }

  protected int isProjectExistsOnServer(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.isProjectExistsOnServer(text, id, flag, out, out2, out3);
  }

  protected int deleteLabel(long id, BaseDataObject out, BaseDataObject out2) {
    return super.deleteLabel(id, out, out2);
  }

  protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray states, BaseDataObject out, BaseDataObject out2){
    return super.getItemLatestVersionNumber(states, out, out2);
  }

  protected int getFiles(SVGetFileArray operation, int value, BaseDataObject out, BaseDataObject out2){
    return super.getFiles(operation, value, out, out2);
  }

  protected int shareProject(String text, long id, boolean flag, String text2, String text3, long id2, boolean flag2, boolean flag3, boolean flag4, String text4, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.shareProject(text, id, flag, text2, text3, id2, flag2, flag3, flag4, text4, strings, out, out2);
  }

  protected int getProjectGeneralInfo(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6, Calendar date, BaseDataObject out7, SVDeletedItemGeneralInfoArray deletedItems, BaseDataObject out8, BaseDataObject out9) {
    return super.getProjectGeneralInfo(text, id, flag, out, out2, out3, out4, out5, out6, date, out7, deletedItems, out8, out9);
  }

  protected int getFileGeneralInfo(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, Calendar date, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.getFileGeneralInfo(text, id, flag, out, out2, date, out3, out4, out5, out6);
  }

  protected int createProject(String text, long id, boolean flag, String text2, String text3, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.createProject(text, id, flag, text2, text3, out, out2, out3, out4);
  }

  protected int undoCheckoutFiles(SVUndoCheckoutFileArray records, BaseDataObject out, StringArray strings, BaseDataObject out2, BaseDataObject out3){
    return super.undoCheckoutFiles(records, out, strings, out2, out3);
  }

  protected int renameItem(String text, long id, boolean flag, String text2, BaseDataObject out, StringArray strings, BaseDataObject out2, BaseDataObject out3) {
    return super.renameItem(text, id, flag, text2, out, strings, out2, out3);
  }

  protected int webDeploy(String text, long id, boolean flag, String text2, boolean flag2, boolean flag3, String text3, String text4, boolean flag4, int value, OperateResultArray messages, BaseDataObject out, BaseDataObject out2){
    return super.webDeploy(text, id, flag, text2, flag2, flag3, text3, text4, flag4, value, messages, out, out2);
  }

  protected int getProjectHistoryByItem(String text, long id, boolean flag, boolean flag2, StringArray strings, StringArray strings2, StringArray strings3, int value, boolean flag3, String text2, HistoryOrderByArray orderBy, int value2, HistoryArray history, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2) {
    return super.getProjectHistoryByItem(text, id, flag, flag2, strings, strings2, strings3, value, flag3, text2, orderBy, value2, history, out, out2, date, date2);
  }

  protected int getProjectHistoryByVersion(String text, long id, boolean flag, int value, HistoryArray history, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2) {
    return super.getProjectHistoryByVersion(text, id, flag, value, history, out, out2, date, date2);
  }

  // Always returns 0 without calling the base implementation.
  protected int queryHistoryWithCount(String text, long id, boolean flag, StringArray strings, int value, boolean flag2, String text2, HistoryOrderByArray orderBy, int value2, BaseDataObject out, HistoryArray history, BaseDataObject out2, BaseDataObject out3, Calendar date, Calendar date2) {
    // None of the holders, the history array or the dates are written, so callers see only the
    // values they passed in.
    return 0;
  }

  protected int pinItem(String text, long id, boolean flag, long id2, BaseDataObject out, Calendar date, Calendar date2, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5) {
    return super.pinItem(text, id, flag, id2, out, date, date2, out2, out3, out4, out5);
  }

  protected int getChangeSetIDInfos(long id, long id2, SVChangeSetIDInfoArray labels, BaseDataObject out, BaseDataObject out2){
    return super.getChangeSetIDInfos(id, id2, labels, out, out2);
  }

  protected int getFileBranchedLinks(String text, long id, boolean flag, SVFileBranchedLinkArray attributes, BaseDataObject out, BaseDataObject out2){
    return super.getFileBranchedLinks(text, id, flag, attributes, out, out2);
  }

  protected int getItemItSelfAndSubItemsLabeledInfo(String text, long id, boolean flag, boolean flag2, boolean flag3, boolean flag4, SVItemLabelInfoArray attributes, BaseDataObject out, BaseDataObject out2){
    return super.getItemItSelfAndSubItemsLabeledInfo(text, id, flag, flag2, flag3, flag4, attributes, out, out2);
  }

  protected int getProjectTreeByLabel(long id, long id2, SVItemInfoArray info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3){
    return super.getProjectTreeByLabel(id, id2, info, out, out2, out3);
  }

  protected int addItemsToLabel(long id, long id2, SVAddItemToLabelArray files, BaseDataObject out, BaseDataObject out2){
    return super.addItemsToLabel(id, id2, files, out, out2);
  }

  protected int deleteItemsFromLabel(long id, SVDeleteItemFromLabelArray nodes, BaseDataObject out, BaseDataObject out2){
    return super.deleteItemsFromLabel(id, nodes, out, out2);
  }

  protected int changeFileVersionInLabel(long id, long id2, long id3, BaseDataObject out, BaseDataObject out2) {
    return super.changeFileVersionInLabel(id, id2, id3, out, out2);
  }

  protected int labelItems(SVLabelItemArray options, String text, String text2, BaseDataObject out, BaseDataObject out2){
    return super.labelItems(options, text, text2, out, out2);
  }

  protected int branchProjectByLabelID(long id, long id2, String text, String text2, long id3, boolean flag, String text3, BaseDataObject out, BaseDataObject out2) {
    return super.branchProjectByLabelID(id, id2, text, text2, id3, flag, text3, out, out2);
  }

  protected int pinByLabel(long id, long id2, BaseDataObject out, Calendar date, Calendar date2, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.pinByLabel(id, id2, out, date, date2, out2, out3, out4, out5, out6);
  }

  protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray flags, BaseDataObject out, BaseDataObject out2){
    return super.getItemIDFromItemFullName(flags, out, out2);
  }

  protected int renameLabel(long id, String text, BaseDataObject out, BaseDataObject out2) {
    return super.renameLabel(id, text, out, out2);
  }

  protected int setComment(long id, String text, BaseDataObject out, BaseDataObject out2) {
    return super.setComment(id, text, out, out2);
  }

  /**
   * Forwards the base hosted-server connect publicly, with the arguments in the same order.
   */
  public int lowLevelConnectToHostedServer(int value, boolean flag, boolean flag2, String text, int value2, int value3, String text2, int value4, boolean flag3, String text3, String text4, int value5, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, SVGlobalMessageArray settings, SVRestriction rights, BaseDataObject out4, BaseDataObject out5){
    return super.lowLevelConnectToHostedServer(value, flag, flag2, text, value2, value3, text2, value4, flag3, text3, text4, value5, out, out2, out3, settings, rights, out4, out5);
  }

  /**
   * Declared public, so an override in a subclass must stay public.
   */
  public int lowLevelLoginHosted(String text, String text2, String text3, StringArray strings, StringArray strings2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.lowLevelLoginHosted(text, text2, text3, strings, strings2, out, out2, out3, out4, out5, out6);
  }

  protected int branchProject(String text, long id, boolean flag, boolean flag2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.branchProject(text, id, flag, flag2, text2, strings, out, out2);
  }

  /**
   * Public lifecycle call, forwarded unchanged to the base session handling.
   */
  public void clearCancelRequest() {
    super.clearCancelRequest();
  }

  public void forKnowingSocketIsValid() {
    super.forKnowingSocketIsValid();
  }

  public void setNeedToSendPackageBeforeOperation(boolean active) {
    super.setNeedToSendPackageBeforeOperation(active);
  }

protected int webDeploy2(String text, String text2, StringArray strings, LongArray ids, boolean flag, String text3, String text4, boolean flag2, OperateResultArray messages, BaseDataObject out, BaseDataObject out2){
	return super.webDeploy2(text, text2, strings, ids, flag, text3, text4, flag2, messages, out, out2);
}

/**
 * Public override; any subclass override must stay public.
 */
public int recoverItems(SVItemToRecoverArray records, BaseDataObject out, BaseDataObject out2){
	return super.recoverItems(records, out, out2);
}

public int getItemVersionNumberByLabelName(String text, long id, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
	return super.getItemVersionNumberByLabelName(text, id, text2, out, out2, out3);
}

public int setRepository(String text, boolean flag, StringArray strings, StringArray strings2, BaseDataObject out, BaseDataObject out2) {
	return super.setRepository(text, flag, strings, strings2, out, out2);
}
}
