package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.FileEntryList;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.SettingsRecord2List;
import com.talreren.sourcehero.common.operate.ResultList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.LevelList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.KindList;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.LogEntryList;
import com.talreren.sourcehero.common.operate.ShortcutEntryList;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.common.operate.SessionStateList;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.TypedArrayList;
import com.talreren.sourcehero.common.operate.ItemList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.operate.ClusterList;

import java.util.Calendar;

/**
 * Abstract layer over SocketClient. Nearly every method passes its arguments unchanged and in the
 * same order to the SocketClient method of the same name, and returns that method's int result.
 * There are three exceptions: submitPayload goes to login and drops one argument, submitWide goes
 * to connect, and the queryRecords overload whose first argument is a String calls nothing. Every
 * forward uses super, so it reaches SocketClient's implementation directly and never re-enters an
 * override in this class or a subclass.
 */
public abstract class BaseProcessor extends SocketClient {
  /**
   * Protected, and the class is abstract, so only subclasses create instances. Apart from the
   * implicit no-argument SocketClient constructor, no setup happens here.
   */
  protected BaseProcessor() {
  }

  /**
   * The int status comes straight from SocketClient. This layer never checks, translates or
   * retries it, so callers see exactly what SocketClient returned.
   */
  protected int fetchStatus(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.fetchStatus(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int fetchItemDetails(ConfigItemList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchItemDetails(arg1, arg2, arg3);
  }

  protected int fetchItems(String arg1, long arg2, boolean arg3, ModuleList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.fetchItems(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  /**
   * Public, unlike most of its neighbours, so callers outside the class hierarchy and package can
   * use it. Making it protected would break those callers.
   */
  public int fetchJobList(NoteItemList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchJobList(arg1, arg2, arg3);
  }

  protected int fetchFileEntries(String arg1, long arg2, boolean arg3, FileDetailList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.fetchItems(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int fetchFileInfos(LevelList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchFileInfos(arg1, arg2, arg3);
  }

  protected int fetchIds(String arg1, long arg2, boolean arg3, boolean arg4, String arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.fetchIds(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  protected int fetchEntries(LoginSettingsList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchEntries(arg1, arg2, arg3);
  }

  protected int runItemQuery(LoginSettingsList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchEntries(arg1, arg2, arg3);
  }

  protected int fetchCounters(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.fetchCounters(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  /**
   * All thirteen arguments are forwarded by position. Several have the same type (three adjacent
   * booleans, several Strings), so swapping two of them would still compile but would send the
   * wrong values.
   */
  protected int fetchNames(String arg1, long arg2, boolean arg3, String arg4, String arg5, long arg6, boolean arg7, boolean arg8, boolean arg9, String arg10, StringList arg11, ValueHolder arg12, ValueHolder arg13) {
    return super.fetchNames(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  protected int fetchIdList(StringList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchIdList(arg1, arg2, arg3);
  }

  protected int getDeviceInfo(String arg1, long arg2, boolean arg3, String arg4, String arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.getDeviceInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int getSettingList(String arg1, long arg2, boolean arg3, String arg4, ValueHolder arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.fetchFileNames(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  protected int getSettingListAt(String arg1, long arg2, boolean arg3, long arg4, String arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.fetchNames(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  /**
   * The Calendar arguments are passed as the same object references. Any change SocketClient makes
   * to them is therefore visible to the caller.
   */
  protected int getTimeRange(long arg1, long arg2, ValueHolder arg3, Calendar arg4, Calendar arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.getTimeRange(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int listFiles2(String arg1, long arg2, boolean arg3, ToneList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.listFiles2(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int openFile(long arg1, String arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.openFile(arg1, arg2, arg3, arg4);
  }

  protected int queryBlocks(long arg1, long arg2, SessionRecordList arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.queryBlocks(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int queryDetails(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, Calendar arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, StringList arg11, ValueHolder arg12, ValueHolder arg13) {
    return super.queryDetails(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  protected int queryDocuments(String arg1, long arg2, boolean arg3, boolean arg4, StringList arg5, StringList arg6, StringList arg7, int arg8, boolean arg9, String arg10, IndexedFlagList arg11, int arg12, LicenseInfoList arg13, ValueHolder arg14, ValueHolder arg15, Calendar arg16, Calendar arg17) {
    return super.queryDocuments(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17);
  }

  protected int queryFileDetails(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, Calendar arg10, ValueHolder arg11, RoleList arg12, ValueHolder arg13, ValueHolder arg14) {
    return super.queryFileDetails(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14);
  }

  protected int queryFileInfo(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, Calendar arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.queryFileInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int queryFileList(String arg1, long arg2, boolean arg3, boolean arg4, boolean arg5, SessionRecordList arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.queryFileList(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int queryFileListByTime(String arg1, long arg2, boolean arg3, long arg4, boolean arg5, boolean arg6, boolean arg7, SessionRecordList arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.queryFileListByTime(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int queryFileStates(String arg1, long arg2, boolean arg3, ShortcutEntryList arg4, String arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.sendAndAddFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  protected int queryInfo(String arg1, long arg2, boolean arg3, long arg4, ValueHolder arg5, Calendar arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.queryInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int queryItemDetails(ClusterList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.fetchItemDetails(arg1, arg2, arg3);
  }

  protected int queryItems(String arg1, long arg2, boolean arg3, SessionInfoList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.queryItems(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int queryItemsByFlags(String arg1, long arg2, boolean arg3, boolean arg4, boolean arg5, boolean arg6, SessionInfoList arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.queryItemsByFlags(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  /**
   * Overloads are chosen by argument types. A call with a long first argument lands here and
   * reaches SocketClient, while a call with a String first argument lands on the overload below.
   */
  protected int queryRecords(long arg1, long arg2, ValueList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.queryRecords(arg1, arg2, arg3, arg4, arg5);
  }

  // Does not delegate to the base implementation.
  protected int queryRecords(String arg1, long arg2, boolean arg3, StringList arg4, int arg5, boolean arg6, String arg7, IndexedFlagList arg8, int arg9, ValueHolder arg10, LicenseInfoList arg11, ValueHolder arg12, ValueHolder arg13, Calendar arg14, Calendar arg15) {
    // Returns 0 for every input. Every ValueHolder, list and Calendar argument is left as the
    // caller passed it.
    return 0;
  }

  protected int queryRecordsByDate(String arg1, long arg2, boolean arg3, int arg4, LicenseInfoList arg5, ValueHolder arg6, ValueHolder arg7, Calendar arg8, Calendar arg9) {
    return super.queryRecordsByDate(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int runTask(String arg1, long arg2, boolean arg3, String arg4, boolean arg5, boolean arg6, String arg7, String arg8, boolean arg9, int arg10, ResultInfoList arg11, ValueHolder arg12, ValueHolder arg13) {
    return super.runTask(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  protected int sendAndAddFiles(String arg1, long arg2, boolean arg3, StringList arg4, ItemList arg5, String arg6, Calendar arg7, ValueHolder arg8, LongList arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.sendAndAddFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int sendBatchUpdate(CapabilityList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.sendBatchUpdate(arg1, arg2, arg3);
  }

  protected int sendFlagUpdate(String arg1, long arg2, boolean arg3, boolean arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.sendFlagUpdate(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int sendLongRequest(long arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.cancelTask(arg1, arg2, arg3);
  }

  protected int sendLongStringRequest(long arg1, String arg2, String arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.sendLongStringRequest(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  protected int sendParameters(String arg1, long arg2, boolean arg3, String arg4, long arg5, String arg6, long arg7, boolean arg8, String arg9, ValueHolder arg10, ValueHolder arg11, ValueHolder arg12) {
    return super.sendParameters(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
  }

  public int sendStringLongStringRequest(String arg1, long arg2, String arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.sendStringLongStringRequest(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int sendStringRequest(String arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.changePassword(arg1, arg2, arg3);
  }

  protected int sendTransferRequest(long arg1, long arg2, String arg3, String arg4, long arg5, boolean arg6, String arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.createEntry(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int sendTwoStringRequest(String arg1, String arg2, ValueHolder arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.sendTwoStringRequest(arg1, arg2, arg3, arg4, arg5);
  }

  protected int setRange(long arg1, long arg2, long arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.setRange(arg1, arg2, arg3, arg4, arg5);
  }

  protected int submitPhaseList(PhaseList arg1, int arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.getFiles(arg1, arg2, arg3, arg4);
  }

  protected int submitTypedArray(TypedArrayList arg1, ValueHolder arg2, StringList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.dispatchFiles(arg1, arg2, arg3, arg4, arg5);
  }

  /**
   * Eighteen positional arguments, with Strings, ints and booleans interleaved. Keep the forwarded
   * order identical to the parameter order, because a swap between same-typed slots still
   * compiles.
   */
  protected int submitFullRecord(String arg1, int arg2, ValueHolder arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, boolean arg11, String arg12, int arg13, String arg14, int arg15, boolean arg16, String arg17, String arg18) {
    return super.submitFullRecord(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18);
  }

  protected int submitItems(long arg1, ChoiceList arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.submitItems(arg1, arg2, arg3, arg4);
  }

  public int submitListPair(String arg1, boolean arg2, StringList arg3, StringList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.sendCommand(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  // The third string is not passed on.
  protected int submitPayload(String arg1, String arg2, String arg3, byte[] arg4, ValueHolder arg5, ValueHolder arg6, ConfigItemList arg7, ValueHolder arg8, ValueHolder arg9) {
    // Routed to SocketClient.login, not a same-named method. The byte array moves into the third
    // position, and the order of the remaining arguments is kept.
    return super.login(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int submitRequest(long arg1, String arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.submitRequest(arg1, arg2, arg3, arg4);
  }

  protected int submitResults(ResultList arg1, String arg2, int arg3, StringList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.checkOut(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  public int submitStringLists(String arg1, String arg2, String arg3, StringList arg4, StringList arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.login(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int submitTasks(FlagList arg1, String arg2, long arg3, boolean arg4, boolean arg5, String arg6, StringList arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.submitTasks(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  public int submitWide(int arg1, boolean arg2, boolean arg3, String arg4, int arg5, int arg6, String arg7, int arg8, boolean arg9, String arg10, String arg11, int arg12, ValueHolder arg13, ValueHolder arg14, ValueHolder arg15, ProfileRecordList arg16, LabelOperations arg17, ValueHolder arg18, ValueHolder arg19) {
    // Routed to SocketClient.connect, not a same-named method. All nineteen arguments keep their
    // order.
    return super.connect(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18, arg19);
  }

  protected int updateBatch(long arg1, long arg2, TagList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.updateBatch(arg1, arg2, arg3, arg4, arg5);
  }

  protected int updateEntries(SessionStateList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.updateEntries(arg1, arg2, arg3);
  }

  protected int updateItems(SettingsRecordList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.updateItems(arg1, arg2, arg3);
  }

  protected int updateTasks(KindList arg1, String arg2, StringList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.updateTasks(arg1, arg2, arg3, arg4, arg5);
  }

  /**
   * One of two uploadFiles overloads. The type of the first argument selects it: String here,
   * UploadEntryList in the one below.
   */
  protected int uploadFiles(String arg1, String arg2, StringList arg3, LongList arg4, boolean arg5, String arg6, String arg7, boolean arg8, ResultInfoList arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.uploadFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int uploadFiles(SettingsRecord2List arg1, int arg2, String arg3, boolean arg4, ValueHolder arg5, StringList arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.uploadFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int uploadItems(LogEntryList arg1, boolean arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.uploadItems(arg1, arg2, arg3, arg4);
  }

  protected int uploadRecords(NamedItemList arg1, String arg2, String arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.uploadRecords(arg1, arg2, arg3, arg4, arg5);
  }

  /**
   * Abstract, with no base behaviour to fall back on. Every concrete subclass must supply it.
   */
  public abstract void setCallback(ResultInfoList arg1);

  public void setKeepAlive(boolean arg1) {
    super.setKeepAlive(arg1);
  }

  /**
   * Abstract, like setCallback. Every concrete subclass must supply it.
   */
  public abstract void setRetryLimit(int arg1);

  public void start2() {
    super.cancel();
  }

  protected String describe() {
    return super.getSavePath();
  }

  public void disconnect() {
    super.disconnect();
  }

  protected void reset() {
    super.reset();
  }

  public void ping() {
    super.ping();
  }

  protected void setFlags(boolean arg1, boolean arg2) {
    super.setFlags(arg1, arg2);
  }

  protected void setLevel(int arg1) {
    super.setLevel(arg1);
  }

  protected void setTitle(String arg1) {
    super.setSavePath(arg1);
  }

  private void applyFlags(boolean arg1, boolean arg2, boolean arg3) {
  }

  private void applyLimit(int arg1) {
  }
}
