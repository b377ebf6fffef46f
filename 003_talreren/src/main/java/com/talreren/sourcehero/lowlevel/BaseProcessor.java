/*
 * Abstract SocketClient subclass with no fields of its own that exposes SocketClient requests
 * under its own names and access levels. Every int method except lowLevelGetFileHistory passes its
 * arguments, in their given order, to one SocketClient method through super and returns that int
 * unchanged; submitPayload is the only one that drops an argument. Many forward to a method with a
 * different name, so read the called method from the body, not from the name. Super calls are
 * bound at compile time, so a subclass that overrides a SocketClient method does not change these
 * forwards. Concrete subclasses must implement setCallback and setRetryLimit.
 */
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
 * to connect, and lowLevelGetFileHistory calls nothing. Every
 * forward uses super, so it reaches SocketClient's implementation directly and never re-enters an
 * override in this class or a subclass.
 */
public abstract class BaseProcessor extends SocketClient {
  /**
   * Empty and protected, and the class is abstract, so this runs only while a subclass is being
   * built, after SocketClient's no-argument constructor has run through the implicit super() call.
   */
  protected BaseProcessor() {
  }

  /**
   * A same-name forward. Because it goes through super, a subclass that overrides this method and
   * calls super reaches SocketClient's code and cannot loop back into itself.
   */
  protected int isProjectExistsOnServer(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.isProjectExistsOnServer(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int getAllRepositories(ConfigItemList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.getAllRepositories(arg1, arg2, arg3);
  }

  protected int getFileShareLinks(String arg1, long arg2, boolean arg3, ModuleList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getFileShareLinks(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  /**
   * Public, unlike most forwards here, so code outside the package and the class hierarchy can
   * call it on any BaseProcessor.
   */
  public int getLoginInfos(NoteItemList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.getLoginInfos(arg1, arg2, arg3);
  }

  /**
   * Calls getFileBranchedLinks, not a method named fetchFileEntries. All six arguments reach it
   * unchanged, with the FileDetailList in fourth place.
   */
  protected int fetchFileEntries(String arg1, long arg2, boolean arg3, FileDetailList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getFileBranchedLinks(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int getFilesCheckoutByMeVersionNumber(LevelList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.getFilesCheckoutByMeVersionNumber(arg1, arg2, arg3);
  }

  protected int branchProject(String arg1, long arg2, boolean arg3, boolean arg4, String arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.branchProject(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  protected int lowLevelGetWebProjects(LoginSettingsList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.lowLevelGetWebProjects(arg1, arg2, arg3);
  }

  /**
   * Makes exactly the same call as lowLevelGetWebProjects above, so both return the same result
   * for the same input. They differ only if a subclass overrides one of them and not the other.
   */
  protected int runItemQuery(LoginSettingsList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.lowLevelGetWebProjects(arg1, arg2, arg3);
  }

  protected int getItemRight(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.getItemRight(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  protected int lowLevelShareProject(String arg1, long arg2, boolean arg3, String arg4, String arg5, long arg6, boolean arg7, boolean arg8, boolean arg9, String arg10, StringList arg11, ValueHolder arg12, ValueHolder arg13) {
    return super.lowLevelShareProject(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  protected int lowLevelGetAllUsers(StringList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.lowLevelGetAllUsers(arg1, arg2, arg3);
  }

  protected int lowLevelCreateProject(String arg1, long arg2, boolean arg3, String arg4, String arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.lowLevelCreateProject(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  /**
   * Forwards to renameItem. The String in fourth place and the ValueHolder in fifth arrive in the
   * same slots, and nothing here reads or fills them.
   */
  protected int getSettingList(String arg1, long arg2, boolean arg3, String arg4, ValueHolder arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.renameItem(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  /**
   * Forwards to rollBackFile. The long in fourth place passes through unchecked, so any range rule
   * for it is enforced, if at all, inside rollBackFile.
   */
  protected int getSettingListAt(String arg1, long arg2, boolean arg3, long arg4, String arg5, StringList arg6, ValueHolder arg7, ValueHolder arg8) {
    return super.rollBackFile(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  /**
   * The two leading longs share a type, and so do the two Calendars. Swapping either pair still
   * compiles and is passed on without any check here.
   */
  protected int pinByLabel(long arg1, long arg2, ValueHolder arg3, Calendar arg4, Calendar arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.pinByLabel(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int getFileCheckoutStatus(String arg1, long arg2, boolean arg3, ToneList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getFileCheckoutStatus(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int lowLevelRenameLabel(long arg1, String arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.lowLevelRenameLabel(arg1, arg2, arg3, arg4);
  }

  protected int getProjectTreeByLabel(long arg1, long arg2, SessionRecordList arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getProjectTreeByLabel(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  /**
   * Nine of the thirteen arguments are ValueHolder or Calendar, so the order must match
   * SocketClient's parameters exactly. The compiler will not flag a swap between two arguments of
   * the same type.
   */
  protected int lowLevelUnpinItem(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, Calendar arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, StringList arg11, ValueHolder arg12, ValueHolder arg13) {
    return super.lowLevelUnpinItem(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  /**
   * A positional pass-through of seventeen arguments. The three StringLists, the two ints (eighth
   * and twelfth) and the two trailing Calendars each share a type, so only their order gives them
   * meaning.
   */
  protected int getProjectHistoryByItem(String arg1, long arg2, boolean arg3, boolean arg4, StringList arg5, StringList arg6, StringList arg7, int arg8, boolean arg9, String arg10, IndexedFlagList arg11, int arg12, LicenseInfoList arg13, ValueHolder arg14, ValueHolder arg15, Calendar arg16, Calendar arg17) {
    return super.getProjectHistoryByItem(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17);
  }

  /**
   * Nine of the fourteen arguments are ValueHolder, six of them in a row. Reordering them compiles
   * but changes which holder each SocketClient slot receives.
   */
  protected int lowLevelGetProjectGeneralInfo(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, Calendar arg10, ValueHolder arg11, RoleList arg12, ValueHolder arg13, ValueHolder arg14) {
    return super.lowLevelGetProjectGeneralInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14);
  }

  protected int lowLevelGetFileGeneralInfo(String arg1, long arg2, boolean arg3, ValueHolder arg4, ValueHolder arg5, Calendar arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.lowLevelGetFileGeneralInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int getSubItemsFromCurrentParentProject(String arg1, long arg2, boolean arg3, boolean arg4, boolean arg5, SessionRecordList arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10) {
    return super.getSubItemsFromCurrentParentProject(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  protected int getSubItemsFromOldParentProject(String arg1, long arg2, boolean arg3, long arg4, boolean arg5, boolean arg6, boolean arg7, SessionRecordList arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.getSubItemsFromOldParentProject(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  /**
   * Forwards to moveItems. The ShortcutEntryList and the String after it reach moveItems
   * unchanged, in fourth and fifth place.
   */
  protected int queryFileStates(String arg1, long arg2, boolean arg3, ShortcutEntryList arg4, String arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.moveItems(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  protected int pinItem(String arg1, long arg2, boolean arg3, long arg4, ValueHolder arg5, Calendar arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.pinItem(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  /**
   * Forwards to getFilesCommonInfo with the ClusterList first and the two holders after it.
   */
  protected int queryItemDetails(ClusterList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.getFilesCommonInfo(arg1, arg2, arg3);
  }

  protected int getItemLabeledInfo(String arg1, long arg2, boolean arg3, SessionInfoList arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getItemLabeledInfo(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int getItemItselfAndSubItemsLabeledInfo(String arg1, long arg2, boolean arg3, boolean arg4, boolean arg5, boolean arg6, SessionInfoList arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.getItemItselfAndSubItemsLabeledInfo(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  /**
   * Reaches SocketClient, unlike lowLevelGetFileHistory below, which has a String first argument
   * and calls nothing.
   */
  protected int getChangeSetIdInfos(long arg1, long arg2, ValueList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.getChangeSetIdInfos(arg1, arg2, arg3, arg4, arg5);
  }

  // Does not delegate to the base implementation.
  protected int lowLevelGetFileHistory(String arg1, long arg2, boolean arg3, StringList arg4, int arg5, boolean arg6, String arg7, IndexedFlagList arg8, int arg9, ValueHolder arg10, LicenseInfoList arg11, ValueHolder arg12, ValueHolder arg13, Calendar arg14, Calendar arg15) {
    // Returns 0 for every input and leaves all fifteen arguments, including the lists and holders,
    // exactly as the caller passed them. A subclass must override this to get any other result.
    return 0;
  }

  protected int getProjectHistoryByVersion(String arg1, long arg2, boolean arg3, int arg4, LicenseInfoList arg5, ValueHolder arg6, ValueHolder arg7, Calendar arg8, Calendar arg9) {
    return super.getProjectHistoryByVersion(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int webDeploy(String arg1, long arg2, boolean arg3, String arg4, boolean arg5, boolean arg6, String arg7, String arg8, boolean arg9, int arg10, ResultInfoList arg11, ValueHolder arg12, ValueHolder arg13) {
    // Thirteen arguments, among them four booleans and four Strings at scattered positions, so the
    // order alone keeps each flag on the right SocketClient parameter.
    return super.webDeploy(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
  }

  protected int lowLevelAddFiles(String arg1, long arg2, boolean arg3, StringList arg4, ItemList arg5, String arg6, Calendar arg7, ValueHolder arg8, LongList arg9, ValueHolder arg10, ValueHolder arg11) {
    return super.lowLevelAddFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int getItemLatestVersionNumber(CapabilityList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.getItemLatestVersionNumber(arg1, arg2, arg3);
  }

  protected int lowLevelSetFileType(String arg1, long arg2, boolean arg3, boolean arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.lowLevelSetFileType(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int sendLongRequest(long arg1, ValueHolder arg2, ValueHolder arg3) {
    // Forwards to lowLevelDeleteLabel, so this long-plus-two-holders call runs that SocketClient
    // method.
    return super.lowLevelDeleteLabel(arg1, arg2, arg3);
  }

  protected int getLabelIdFromLabelName(long arg1, String arg2, String arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7) {
    return super.getLabelIdFromLabelName(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  protected int branchItemOldVersion(String arg1, long arg2, boolean arg3, String arg4, long arg5, String arg6, long arg7, boolean arg8, String arg9, ValueHolder arg10, ValueHolder arg11, ValueHolder arg12) {
    return super.branchItemOldVersion(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
  }

  /**
   * Public, so it is reachable outside the hierarchy. Its first String and the long after it go
   * through in place.
   */
  public int getItemVersionByLabelName(String arg1, long arg2, String arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6) {
    return super.getItemVersionByLabelName(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  protected int sendStringRequest(String arg1, ValueHolder arg2, ValueHolder arg3) {
    // Forwards the single String to changePassword, together with the two holders.
    return super.changePassword(arg1, arg2, arg3);
  }

  protected int sendTransferRequest(long arg1, long arg2, String arg3, String arg4, long arg5, boolean arg6, String arg7, ValueHolder arg8, ValueHolder arg9) {
    // Forwards to branchProjectByLabelId. The three longs (first, second, fifth) and three Strings
    // (third, fourth, seventh) must stay in this order to land on the matching parameters.
    return super.branchProjectByLabelId(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int createProjectRecursively(String arg1, String arg2, ValueHolder arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.createProjectRecursively(arg1, arg2, arg3, arg4, arg5);
  }

  protected int lowLevelChangeFileVersionInLabel(long arg1, long arg2, long arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.lowLevelChangeFileVersionInLabel(arg1, arg2, arg3, arg4, arg5);
  }

  protected int submitPhaseList(PhaseList arg1, int arg2, ValueHolder arg3, ValueHolder arg4) {
    // Forwards to getFiles with the PhaseList and the int in front.
    return super.getFiles(arg1, arg2, arg3, arg4);
  }

  protected int submitTypedArray(TypedArrayList arg1, ValueHolder arg2, StringList arg3, ValueHolder arg4, ValueHolder arg5) {
    // Forwards to undoCheckoutFiles. The StringList sits between the holders, in third place.
    return super.undoCheckoutFiles(arg1, arg2, arg3, arg4, arg5);
  }

  protected int submitFullRecord(String arg1, int arg2, ValueHolder arg3, ValueHolder arg4, ValueHolder arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, boolean arg11, String arg12, int arg13, String arg14, int arg15, boolean arg16, String arg17, String arg18) {
    // Eighteen arguments, with eight ValueHolders in a row from the third to the tenth. Adding or
    // removing one shifts every later argument onto the wrong parameter.
    return super.submitFullRecord(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18);
  }

  protected int lowLevelDeleteItemsFromLabel(long arg1, ChoiceList arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.lowLevelDeleteItemsFromLabel(arg1, arg2, arg3, arg4);
  }

  public int submitListPair(String arg1, boolean arg2, StringList arg3, StringList arg4, ValueHolder arg5, ValueHolder arg6) {
    // Public forward to setRepository. The two StringLists keep their order, so swapping them
    // compiles but exchanges their roles.
    return super.setRepository(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  // The third string is not passed on.
  protected int submitPayload(String arg1, String arg2, String arg3, byte[] arg4, ValueHolder arg5, ValueHolder arg6, ConfigItemList arg7, ValueHolder arg8, ValueHolder arg9) {
    // Called with (a, b, c, bytes, ...), this hands login (a, b, bytes, ...). The eight arguments
    // select a different login overload from the eleven-argument one used by submitStringLists.
    return super.login(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int setComment(long arg1, String arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.setComment(arg1, arg2, arg3, arg4);
  }

  protected int submitResults(ResultList arg1, String arg2, int arg3, StringList arg4, ValueHolder arg5, ValueHolder arg6) {
    // Forwards to checkOut with the ResultList first, then the String, the int and the StringList.
    return super.checkOut(arg1, arg2, arg3, arg4, arg5, arg6);
  }

  public int submitStringLists(String arg1, String arg2, String arg3, StringList arg4, StringList arg5, ValueHolder arg6, ValueHolder arg7, ValueHolder arg8, ValueHolder arg9, ValueHolder arg10, ValueHolder arg11) {
    // Public. Its eleven arguments pick the login overload that takes three Strings and two
    // StringLists, not the byte-array overload reached from submitPayload.
    return super.login(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int lowLevelShareFiles(FlagList arg1, String arg2, long arg3, boolean arg4, boolean arg5, String arg6, StringList arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.lowLevelShareFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  public int submitWide(int arg1, boolean arg2, boolean arg3, String arg4, int arg5, int arg6, String arg7, int arg8, boolean arg9, String arg10, String arg11, int arg12, ValueHolder arg13, ValueHolder arg14, ValueHolder arg15, ProfileRecordList arg16, LabelOperations arg17, ValueHolder arg18, ValueHolder arg19) {
    // Public forward to connect with all nineteen arguments in order. The booleans, ints and
    // Strings are interleaved, so each position must match connect's parameters exactly.
    return super.connect(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18, arg19);
  }

  protected int lowLevelAddItemsToLabel(long arg1, long arg2, TagList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.lowLevelAddItemsToLabel(arg1, arg2, arg3, arg4, arg5);
  }

  protected int lowLevelRecoverItems(SessionStateList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.lowLevelRecoverItems(arg1, arg2, arg3);
  }

  protected int lowLevelPurgeItems(SettingsRecordList arg1, ValueHolder arg2, ValueHolder arg3) {
    return super.lowLevelPurgeItems(arg1, arg2, arg3);
  }

  protected int lowLevelBranchFiles(KindList arg1, String arg2, StringList arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.lowLevelBranchFiles(arg1, arg2, arg3, arg4, arg5);
  }

  /**
   * Web deploy (request 0x202); not to be confused with lowLevelCheckInFiles below, which takes
   * a SettingsRecord2List.
   */
  protected int webDeploy2(String arg1, String arg2, StringList arg3, LongList arg4, boolean arg5, String arg6, String arg7, boolean arg8, ResultInfoList arg9, ValueHolder arg10, ValueHolder arg11) {
    // Eleven arguments go straight to SocketClient's webDeploy2, with the LongList in fourth place
    // next to the StringList.
    return super.webDeploy2(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
  }

  protected int lowLevelCheckInFiles(SettingsRecord2List arg1, int arg2, String arg3, boolean arg4, ValueHolder arg5, StringList arg6, Calendar arg7, ValueHolder arg8, ValueHolder arg9) {
    return super.lowLevelCheckInFiles(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  protected int deleteItems(LogEntryList arg1, boolean arg2, ValueHolder arg3, ValueHolder arg4) {
    return super.deleteItems(arg1, arg2, arg3, arg4);
  }

  protected int lowLevelLabelItems(NamedItemList arg1, String arg2, String arg3, ValueHolder arg4, ValueHolder arg5) {
    return super.lowLevelLabelItems(arg1, arg2, arg3, arg4, arg5);
  }

  /**
   * Abstract, so every concrete subclass must decide what it does with the ResultInfoList.
   */
  public abstract void setCallback(ResultInfoList arg1);

  public void setKeepAlive(boolean arg1) {
    super.setKeepAlive(arg1);
  }

  /**
   * Abstract, like setCallback, so a subclass must supply how the int is applied.
   */
  public abstract void setRetryLimit(int arg1);

  public void requestCancel() {
    // Calls SocketClient's cancel. clearCancelRequest below forwards to SocketClient under its own
    // name.
    super.cancel();
  }

  protected String describe() {
    // Returns whatever SocketClient's getSavePath returns. setTitle below writes through
    // setSavePath.
    return super.getSavePath();
  }

  public void clearCancelRequest() {
    super.clearCancelRequest();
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
    // Forwards to setSavePath, the setter counterpart of the getSavePath call in describe.
    super.setSavePath(arg1);
  }

  private void applyFlags(boolean arg1, boolean arg2, boolean arg3) {
  }

  private void applyLimit(int arg1) {
  }
}
