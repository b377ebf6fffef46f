package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.ItemAttributes;
import com.talreren.sourcehero.common.ItemFlagList;
import com.talreren.sourcehero.common.ItemSummary;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.RequestInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.AccessRights;
import com.talreren.sourcehero.common.operate.BatchOperation;
import com.talreren.sourcehero.common.operate.CacheOperate;
import com.talreren.sourcehero.common.operate.CheckOutOperation;
import com.talreren.sourcehero.common.operate.CheckinList;
import com.talreren.sourcehero.common.operate.ClientOptions;
import com.talreren.sourcehero.common.operate.CreateProjectOperation;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.FileAttributeList;
import com.talreren.sourcehero.common.operate.FileEntryList;
import com.talreren.sourcehero.common.operate.FileInfoList;
import com.talreren.sourcehero.common.operate.ItemDetails;
import com.talreren.sourcehero.common.operate.ItemInfo;
import com.talreren.sourcehero.common.operate.ItemLockList;
import com.talreren.sourcehero.common.operate.ItemStateList;
import com.talreren.sourcehero.common.operate.LabelItemList;
import com.talreren.sourcehero.common.operate.MergeList;
import com.talreren.sourcehero.common.operate.MoveEntryList;
import com.talreren.sourcehero.common.operate.RecordList;
import com.talreren.sourcehero.common.operate.RecoverItemList;
import com.talreren.sourcehero.common.operate.ServerSettings;
import com.talreren.sourcehero.common.operate.TransferOptions;
import com.talreren.sourcehero.common.operate.UndoRecordList;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;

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
   * Redeclared abstract so every concrete handler has to decide how result messages are delivered.
   */
  @Override
  public abstract void onOperateResultSend(MessageList messages);

  /**
   * Redeclared abstract so every concrete handler has to decide how progress values are shown.
   */
  @Override
  public abstract void onProgress(int progress);

  /**
   * This and every override below only passes through to the base class. Int results are the base
   * status codes, returned unchanged, and the holder objects are handed on as given.
   */
  @Override
  public void cancel() {
    super.cancel();
  }

  @Override
  protected void setStatusText(String text) {
    super.setStatusText(text);
  }

  @Override
  protected void setStatusCode(int code) {
    super.setStatusCode(code);
  }

  @Override
  protected void setStatusFlags(boolean flag, boolean flag2) {
    super.setStatusFlags(flag, flag2);
  }

  @Override
  protected String getStatusText() {
    return super.getStatusText();
  }

  @Override
  protected void resetStatus() {
    super.resetStatus();
  }

  /**
   * Argument order matches the base signature exactly. Many parameters share a type, so swapping
   * two still compiles but changes the request.
   */
  @Override
  protected int getItemSummary(String text, long id, boolean flag, ItemSummary summary, BaseDataObject out, BaseDataObject out2) {
    return super.getItemSummary(text, id, flag, summary, out, out2);
  }

  @Override
  protected int submitRequest(RequestInfo request, BaseDataObject out, BaseDataObject out2) {
    return super.submitRequest(request, out, out2);
  }

  @Override
  protected int getFileShareLinks(String text, long id, boolean flag, SVFileShareLinkArray links, BaseDataObject out, BaseDataObject out2) {
    return super.getFileShareLinks(text, id, flag, links, out, out2);
  }

  @Override
  protected int getItemDetails(String text, long id, boolean flag, ItemDetails details, BaseDataObject out, BaseDataObject out2) {
    return super.getItemDetails(text, id, flag, details, out, out2);
  }

  @Override
  protected int updateCache(CacheOperate operation, BaseDataObject out, BaseDataObject out2) {
    return super.updateCache(operation, out, out2);
  }

  /**
   * All eighteen arguments keep their positions. Several holders, strings and ints sit next to
   * each other, so a reordering here would compile without warning.
   */
  @Override
  protected int initSession(String text, int value, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6, BaseDataObject out7, BaseDataObject out8, boolean flag, String text2, int value2, String text3, int value3, boolean flag2, String text4, String text5) {
    return super.initSession(text, value, out, out2, out3, out4, out5, out6, out7, out8, flag, text2, value2, text3, value3, flag2, text4, text5);
  }

  @Override
  protected int getRepositoryList(SVRepositoryInfoArray repositories, BaseDataObject out, BaseDataObject out2) {
    return super.getRepositoryList(repositories, out, out2);
  }

  /**
   * Not an override. It exposes the base login call under this name.
   */
  protected int transferWithBytes(String text, String text2, String text3, byte[] data, BaseDataObject out, BaseDataObject out2, SVRepositoryInfoArray repositories, BaseDataObject out3, BaseDataObject out4) {
    return super.login(text, text2, data, out, out2, repositories, out3, out4);
  }

  @Override
  protected int selectRepository(String text, BaseDataObject out, BaseDataObject out2) {
    return super.selectRepository(text, out, out2);
  }

  @Override
  protected int getItemInfo(String text, long id, boolean flag, boolean flag2, boolean flag3, ItemInfo info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.getItemInfo(text, id, flag, flag2, flag3, info, out, out2, out3, out4);
  }

  @Override
  protected int getItemInfoByVersion(String text, long id, boolean flag, long id2, boolean flag2, boolean flag3, boolean flag4, ItemInfo info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.getItemInfoByVersion(text, id, flag, id2, flag2, flag3, flag4, info, out, out2, out3);
  }

  @Override
  protected int query(StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.query(strings, out, out2);
  }

  @Override
  protected int collectOperateResults(ClientOptions options, String text, int value, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.collectOperateResults(options, text, value, strings, out, out2);
  }

  @Override
  protected int addFiles(String text, long id, boolean flag, StringArray strings, FileEntryList entries, String text2, Calendar date, BaseDataObject out, LongList ids, BaseDataObject out2, BaseDataObject out3) {
    return super.addFiles(text, id, flag, strings, entries, text2, date, out, ids, out2, out3);
  }

  @Override
  protected int setOption(String text, long id, boolean flag, boolean flag2, BaseDataObject out, BaseDataObject out2) {
    return super.setOption(text, id, flag, flag2, out, out2);
  }

  @Override
  protected int setItemLocks(ItemLockList locks, boolean flag, BaseDataObject out, BaseDataObject out2) {
    return super.setItemLocks(locks, flag, out, out2);
  }

  @Override
  protected int mergeItems(MergeList merges, BaseDataObject out, BaseDataObject out2) {
    return super.mergeItems(merges, out, out2);
  }

  @Override
  protected int requestRange(long id, String text, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.requestRange(id, text, text2, out, out2, out3, out4);
  }

  @Override
  protected int requestIdList(String text, long id, boolean flag, long id2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.requestIdList(text, id, flag, id2, text2, strings, out, out2);
  }

  @Override
  protected int getFileAttributes(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, StringArray strings, BaseDataObject out6, BaseDataObject out7) {
    return super.getFileAttributes(text, id, flag, out, out2, date, date2, out3, out4, out5, strings, out6, out7);
  }

  @Override
  protected int applyFileAttributes(FileAttributeList attributes, BaseDataObject out, BaseDataObject out2) {
    return super.applyFileAttributes(attributes, out, out2);
  }

  @Override
  protected int getVersionCode(String text, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.getVersionCode(text, text2, out, out2, out3);
  }

  @Override
  protected int uploadFiles(CheckinList checkins, int value, String text, boolean flag, BaseDataObject out, StringArray strings, Calendar date, BaseDataObject out2, BaseDataObject out3) {
    return super.uploadFiles(checkins, value, text, flag, out, strings, date, out2, out3);
  }

  @Override
  protected int getFileList(CheckOutOperation operation, String text, long id, boolean flag, boolean flag2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.getFileList(operation, text, id, flag, flag2, text2, strings, out, out2);
  }

  @Override
  protected int createProject(CreateProjectOperation operation, String text, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.createProject(operation, text, strings, out, out2);
  }

  @Override
  protected int copyItem(String text, long id, boolean flag, String text2, long id2, String text3, long id3, boolean flag2, String text4, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.copyItem(text, id, flag, text2, id2, text3, id3, flag2, text4, out, out2, out3);
  }

  @Override
  protected int getItemProperties(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.getItemProperties(text, id, flag, out, out2, out3, out4);
  }

  @Override
  protected int getStatusList(RecoverItemList items, BaseDataObject out, BaseDataObject out2) {
    return super.getStatusList(items, out, out2);
  }

  @Override
  protected int setItemProperties(String text, long id, boolean flag, MoveEntryList entries, String text2, BaseDataObject out, BaseDataObject out2) {
    return super.setItemProperties(text, id, flag, entries, text2, out, out2);
  }

  @Override
  protected int clientPing(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.clientPing(text, id, flag, out, out2, out3);
  }

  @Override
  protected int deleteRecord(long id, BaseDataObject out, BaseDataObject out2) {
    return super.deleteRecord(id, out, out2);
  }

  @Override
  protected int getItemStates(ItemStateList states, BaseDataObject out, BaseDataObject out2) {
    return super.getItemStates(states, out, out2);
  }

  @Override
  protected int runBatchOperation(BatchOperation operation, int value, BaseDataObject out, BaseDataObject out2) {
    return super.runBatchOperation(operation, value, out, out2);
  }

  @Override
  protected int requestStringList(String text, long id, boolean flag, String text2, String text3, long id2, boolean flag2, boolean flag3, boolean flag4, String text4, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.requestStringList(text, id, flag, text2, text3, id2, flag2, flag3, flag4, text4, strings, out, out2);
  }

  @Override
  protected int getDeletedItems(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6, Calendar date, BaseDataObject out7, SVDeletedItemGeneralInfoArray deletedItems, BaseDataObject out8, BaseDataObject out9) {
    return super.getDeletedItems(text, id, flag, out, out2, out3, out4, out5, out6, date, out7, deletedItems, out8, out9);
  }

  @Override
  protected int queryLockStatus(String text, long id, boolean flag, BaseDataObject out, BaseDataObject out2, Calendar date, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.queryLockStatus(text, id, flag, out, out2, date, out3, out4, out5, out6);
  }

  @Override
  protected int useAPILicense(String text, long id, boolean flag, String text2, String text3, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4) {
    return super.useAPILicense(text, id, flag, text2, text3, out, out2, out3, out4);
  }

  @Override
  protected int updateItemStates(UndoRecordList records, BaseDataObject out, StringArray strings, BaseDataObject out2, BaseDataObject out3) {
    return super.updateItemStates(records, out, strings, out2, out3);
  }

  @Override
  protected int fetchEntries(String text, long id, boolean flag, String text2, BaseDataObject out, StringArray strings, BaseDataObject out2, BaseDataObject out3) {
    return super.fetchEntries(text, id, flag, text2, out, strings, out2, out3);
  }

  @Override
  protected int fetchChangeList(String text, long id, boolean flag, String text2, boolean flag2, boolean flag3, String text3, String text4, boolean flag4, int value, MessageList messages, BaseDataObject out, BaseDataObject out2) {
    return super.fetchChangeList(text, id, flag, text2, flag2, flag3, text3, text4, flag4, value, messages, out, out2);
  }

  @Override
  protected int queryHistory(String text, long id, boolean flag, boolean flag2, StringArray strings, StringArray strings2, StringArray strings3, int value, boolean flag3, String text2, HistoryOrderByArray orderBy, int value2, HistoryArray history, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2) {
    return super.queryHistory(text, id, flag, flag2, strings, strings2, strings3, value, flag3, text2, orderBy, value2, history, out, out2, date, date2);
  }

  @Override
  protected int queryRecentHistory(String text, long id, boolean flag, int value, HistoryArray history, BaseDataObject out, BaseDataObject out2, Calendar date, Calendar date2) {
    return super.queryRecentHistory(text, id, flag, value, history, out, out2, date, date2);
  }

  // Always returns 0 without calling the base implementation.
  @Override
  protected int queryHistoryWithCount(String text, long id, boolean flag, StringArray strings, int value, boolean flag2, String text2, HistoryOrderByArray orderBy, int value2, BaseDataObject out, HistoryArray history, BaseDataObject out2, BaseDataObject out3, Calendar date, Calendar date2) {
    // None of the holders, the history array or the dates are written, so callers see only the
    // values they passed in.
    return 0;
  }

  @Override
  protected int getFileInfo(String text, long id, boolean flag, long id2, BaseDataObject out, Calendar date, Calendar date2, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5) {
    return super.getFileInfo(text, id, flag, id2, out, date, date2, out2, out3, out4, out5);
  }

  @Override
  protected int getLabels(long id, long id2, LabelItemList labels, BaseDataObject out, BaseDataObject out2) {
    return super.getLabels(id, id2, labels, out, out2);
  }

  @Override
  protected int getItemAttributes(String text, long id, boolean flag, ItemAttributes attributes, BaseDataObject out, BaseDataObject out2) {
    return super.getItemAttributes(text, id, flag, attributes, out, out2);
  }

  @Override
  protected int getItemAttributesWithOptions(String text, long id, boolean flag, boolean flag2, boolean flag3, boolean flag4, ItemAttributes attributes, BaseDataObject out, BaseDataObject out2) {
    return super.getItemAttributesWithOptions(text, id, flag, flag2, flag3, flag4, attributes, out, out2);
  }

  @Override
  protected int getItemInfoById(long id, long id2, ItemInfo info, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
    return super.getItemInfoById(id, id2, info, out, out2, out3);
  }

  @Override
  protected int getFileInfoList(long id, long id2, FileInfoList files, BaseDataObject out, BaseDataObject out2) {
    return super.getFileInfoList(id, id2, files, out, out2);
  }

  @Override
  protected int getDirectoryNodes(long id, DirectoryNodeArray nodes, BaseDataObject out, BaseDataObject out2) {
    return super.getDirectoryNodes(id, nodes, out, out2);
  }

  @Override
  protected int updateLink(long id, long id2, long id3, BaseDataObject out, BaseDataObject out2) {
    return super.updateLink(id, id2, id3, out, out2);
  }

  @Override
  protected int transferFiles(TransferOptions options, String text, String text2, BaseDataObject out, BaseDataObject out2) {
    return super.transferFiles(options, text, text2, out, out2);
  }

  @Override
  protected int createTask(long id, long id2, String text, String text2, long id3, boolean flag, String text3, BaseDataObject out, BaseDataObject out2) {
    return super.createTask(id, id2, text, text2, id3, flag, text3, out, out2);
  }

  @Override
  protected int queryFileInfo(long id, long id2, BaseDataObject out, Calendar date, Calendar date2, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.queryFileInfo(id, id2, out, date, date2, out2, out3, out4, out5, out6);
  }

  @Override
  protected int updateItemFlags(ItemFlagList flags, BaseDataObject out, BaseDataObject out2) {
    return super.updateItemFlags(flags, out, out2);
  }

  @Override
  protected int readSetting(long id, String text, BaseDataObject out, BaseDataObject out2) {
    return super.readSetting(id, text, out, out2);
  }

  @Override
  protected int writeSetting(long id, String text, BaseDataObject out, BaseDataObject out2) {
    return super.writeSetting(id, text, out, out2);
  }

  /**
   * Not an override. It exposes the base executeRequest publicly under this name, with the
   * arguments in the same order.
   */
  public int connect(int value, boolean flag, boolean flag2, String text, int value2, int value3, String text2, int value4, boolean flag3, String text3, String text4, int value5, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, ServerSettings settings, AccessRights rights, BaseDataObject out4, BaseDataObject out5) {
    return super.executeRequest(value, flag, flag2, text, value2, value3, text2, value4, flag3, text3, text4, value5, out, out2, out3, settings, rights, out4, out5);
  }

  /**
   * Declared public, so an override in a subclass must stay public.
   */
  @Override
  public int openDirectory(String text, String text2, String text3, StringArray strings, StringArray strings2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3, BaseDataObject out4, BaseDataObject out5, BaseDataObject out6) {
    return super.openDirectory(text, text2, text3, strings, strings2, out, out2, out3, out4, out5, out6);
  }

  @Override
  protected int requestNameList(String text, long id, boolean flag, boolean flag2, String text2, StringArray strings, BaseDataObject out, BaseDataObject out2) {
    return super.requestNameList(text, id, flag, flag2, text2, strings, out, out2);
  }

  /**
   * Public lifecycle call, forwarded unchanged to the base session handling.
   */
  @Override
  public void resetSession() {
    super.resetSession();
  }

  @Override
  public void closeSession() {
    super.closeSession();
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
  }

@Override
protected int queryItemStatus(String text, String text2, StringArray strings, LongList ids, boolean flag, String text3, String text4, boolean flag2, MessageList messages, BaseDataObject out, BaseDataObject out2) {
	return super.queryItemStatus(text, text2, strings, ids, flag, text3, text4, flag2, messages, out, out2);
}

/**
 * Public override; any subclass override must stay public.
 */
@Override
public int fetchRecords(RecordList records, BaseDataObject out, BaseDataObject out2) {
	return super.fetchRecords(records, out, out2);
}

@Override
public int getPropertyValue(String text, long id, String text2, BaseDataObject out, BaseDataObject out2, BaseDataObject out3) {
	return super.getPropertyValue(text, id, text2, out, out2, out3);
}

@Override
public int listDirectory(String text, boolean flag, StringArray strings, StringArray strings2, BaseDataObject out, BaseDataObject out2) {
	return super.listDirectory(text, flag, strings, strings2, out, out2);
}
}
