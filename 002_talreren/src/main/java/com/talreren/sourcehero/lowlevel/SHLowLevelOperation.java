/*
 * Gives a concrete client class one subclassing point for SHLowLevelInner's server work. The calls
 * cover connecting (lowLevelConnectToServer or lowLevelConnectToHostedServer), logging in
 * (authenticate or lowLevelLoginHosted), choosing a repository, and then project, file, label,
 * history, deploy and user operations that each return an int. Anything beyond that int travels
 * through the BaseDataObject, Calendar and typed array arguments, which this class never reads,
 * creates or replaces. The class holds no fields, so all connection, temp-directory, cancel and
 * transport state lives in the base. A subclass must implement the percent-done and result-send
 * callbacks, but nothing here calls them, so when they fire is decided outside this class.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;
import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import java.nio.ByteBuffer;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SServerOperationFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVServerOperationFileArray;
import com.talreren.sourcehero.keyword.KeyWordExpansionFileInfo;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.util.Calendar;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.SSVGetFileOnServerForDeltaTransfer;
import com.talreren.sourcehero.common.SVGetFileOnServerForDeltaTransferArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.SClientWebProjectInfo;
import com.talreren.sourcehero.common.SSVFileBranchedLink;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SSVDeletedItemGeneralInfo;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutStatus;
import com.talreren.sourcehero.common.operate.SSVFileShareLink;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.SSVItemLableInfo;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.operate.SSVChangeSetIDInfo;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SSVAddItemToLabel;
import com.talreren.sourcehero.common.operate.SSVDeleteItemFromLabel;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVAddItemToLabelArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.operate.SSVGetItemLatestVersionNumber;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import com.talreren.sourcehero.common.AdapterInfo;
import com.talreren.sourcehero.common.MACInfo;
import com.talreren.sourcehero.common.MACInfoArray;
import com.talreren.sourcehero.common.operate.SSVGlobalMessage;
import com.talreren.sourcehero.common.operate.SSVLoginInfo;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;

/**
 * Abstract layer over SHLowLevelInner. Apart from getFileHistory, which answers 0 on its own, and
 * the two abstract callbacks, every override here forwards its arguments to the base method of the
 * same name in the same order and returns the base result unchanged. Behaviour, including what
 * happens on null, empty or out-of-range arguments, is therefore the base class's, and a concrete
 * subclass only has to supply the callbacks.
 */
public abstract class SHLowLevelOperation extends SHLowLevelInner {
    private void resetStatus(int p0) {
    }

    private void applyFlags(boolean p0, boolean p1, boolean p2) {
    }

    /**
     * Protected and empty, so only subclasses and this package can call it; because the class is
     * abstract, an instance exists only through a subclass that implements both callbacks, and
     * base construction runs through the implicit super() call.
     */
    protected SHLowLevelOperation() {
    }

    /**
     * Subclass hook taking an int progress value; no method in this class calls it, so its range
     * and timing are fixed wherever it is invoked, not here.
     */
    public abstract void onOperatePercentDone(int p0);

    /**
     * Subclass hook receiving an OperateResultArray; this class never calls it, while webDeploy
     * and webDeploy2 take the same array type as an argument and pass it down unchanged.
     */
    public abstract void onOperateResultSend(OperateResultArray p0);

    /**
     * Public, unlike most operations here, so code holding a reference can ask for cancellation
     * from outside the hierarchy; the other public cancel method is clearCancelRequest further
     * down.
     */
    @Override
    public void requestCancel() {
        super.requestCancel();
    }

    /**
     * This class keeps no copy of the directory, so the value seen here is whatever the base
     * currently holds, including one set through setTempDir.
     */
    @Override
    protected String getTempDir() {
        return super.getTempDir();
    }

    /**
     * The string named host goes to the base as given, with no null or empty check at this level.
     */
    @Override
    protected void setTempDir(String host) {
        super.setTempDir(host);
    }

    /**
     * Both flags go down in the same order, full then skipChecks; swapping them at a call site
     * still compiles because both are boolean.
     */
    @Override
    protected void setTransportationOption(boolean full, boolean skipChecks) {
        super.setTransportationOption(full, skipChecks);
    }

    /**
     * The int is passed without any range check here, so which values are accepted is decided in
     * the base.
     */
    @Override
    protected void setConnectionType(int p0) {
        super.setConnectionType(p0);
    }

    @Override
    protected void Disconnect() {
        super.Disconnect();
    }

    @Override
    protected int lowLevelConnectToServer(String p0, int p1, BaseDataObject p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9, boolean p10, String p11, int p12, String p13, int p14, boolean p15, String p16, String p17) {
        return super.lowLevelConnectToServer(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17);
    }

    /**
     * The repository array comes first and the two holders follow; it is the same array type that
     * authenticate hands to the login call.
     */
    @Override
    protected int getAllRepositories(SVRepositoryInfoArray p0, BaseDataObject p1, BaseDataObject p2) {
        return super.getAllRepositories(p0, p1, p2);
    }

    // The third string argument is not passed on to the base login.
    protected int authenticate(String p0, String p1, String p2, byte[] p3, BaseDataObject p4, BaseDataObject p5, SVRepositoryInfoArray p6, BaseDataObject p7, BaseDataObject p8) {
        // The call goes to lowLevelLogin, not a same-named method, which is why there is no
        // @Override. Arguments shift: authenticate(a, b, c, bytes, d1, d2, repos, d3, d4) becomes
        // lowLevelLogin(a, b, bytes, d1, d2, repos, d3, d4), so the byte array lands in the base's
        // third position.
        return super.lowLevelLogin(p0, p1, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int setPassword(String p0, BaseDataObject p1, BaseDataObject p2) {
        // The string and both holders pass straight through, with no length or null check at this
        // level.
        return super.setPassword(p0, p1, p2);
    }

    @Override
    protected int getSubItemsFromCurrentParentProject(String p0, long p1, boolean p2, boolean p3, boolean p4, SVItemInfoArray p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9) {
        // Ten arguments: the String, long, boolean lead used by most item calls here, three more
        // booleans, the SVItemInfoArray and four holders, all in base order.
        return super.getSubItemsFromCurrentParentProject(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int getSubItemsFromOldParentProject(String p0, long p1, boolean p2, long p3, boolean p4, boolean p5, boolean p6, SVItemInfoArray p7, BaseDataObject p8, BaseDataObject p9, BaseDataObject p10) {
        // Differs from the current-parent form by an extra long after the first boolean, for
        // eleven arguments; both longs must keep their places, because a swap would still compile.
        return super.getSubItemsFromOldParentProject(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int createProject(String p0, long p1, boolean p2, String p3, String p4, BaseDataObject p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8) {
        // The two String arguments after the lead triple reach the base in the order received, so
        // callers must match the base's meaning for each.
        return super.createProject(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int renameItem(String p0, long p1, boolean p2, String p3, BaseDataObject p4, StringArray p5, BaseDataObject p6, BaseDataObject p7) {
        // The StringArray in sixth place reaches the base as the same reference, so anything the
        // base writes into it is visible to the caller.
        return super.renameItem(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    protected int addFiles(String p0, long p1, boolean p2, StringArray p3, SVAddFileArray p4, String p5, Calendar p6, BaseDataObject p7, LongArray p8, BaseDataObject p9, BaseDataObject p10) {
        // The StringArray, SVAddFileArray and LongArray all reach the base as the caller's own
        // references; eleven arguments in all.
        return super.addFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int moveItems(String p0, long p1, boolean p2, SVItemToMoveArray p3, String p4, BaseDataObject p5, BaseDataObject p6) {
        // Seven arguments; the move list sits after the lead triple and before a String, matching
        // the base.
        return super.moveItems(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int getFilesCheckoutByMeVersionNumber(SVFileCheckoutByMeVersionNumberArray p0, BaseDataObject p1, BaseDataObject p2) {
        // Takes no item path or id, only the result array and two holders.
        return super.getFilesCheckoutByMeVersionNumber(p0, p1, p2);
    }

    @Override
    protected int getFiles(SVGetFileArray p0, int p1, BaseDataObject p2, BaseDataObject p3) {
        // The int after the file array passes unchanged, and its allowed values belong to the
        // base.
        return super.getFiles(p0, p1, p2, p3);
    }

    @Override
    protected int checkoutFiles(SVCheckoutFileArray p0, String p1, int p2, StringArray p3, BaseDataObject p4, BaseDataObject p5) {
        // A String, then an int, then a StringArray follow the checkout array, mirroring the base
        // exactly.
        return super.checkoutFiles(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int undoCheckoutFiles(SVUndoCheckoutFileArray p0, BaseDataObject p1, StringArray p2, BaseDataObject p3, BaseDataObject p4) {
        // Here the holder comes before the StringArray, unlike in checkoutFiles; the order is the
        // base's, not a shared convention.
        return super.undoCheckoutFiles(p0, p1, p2, p3, p4);
    }

    @Override
    protected int checkInFiles(SVCheckinFileArray p0, int p1, String p2, boolean p3, BaseDataObject p4, StringArray p5, Calendar p6, BaseDataObject p7, BaseDataObject p8) {
        // Nine arguments including a Calendar; the same Calendar object reaches the base, and no
        // default is supplied here when it is null.
        return super.checkInFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int getFileGeneralInfo(String p0, long p1, boolean p2, BaseDataObject p3, BaseDataObject p4, Calendar p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9) {
        // The Calendar is the sixth of ten arguments, between holders.
        return super.getFileGeneralInfo(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int getFileCheckoutStatus(String p0, long p1, boolean p2, SVFileCheckoutStatusArray p3, BaseDataObject p4, BaseDataObject p5) {
        // Six arguments of the same shape as the share-link and branched-link lookups, differing
        // only in the array type.
        return super.getFileCheckoutStatus(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int getProjectGeneralInfo(String p0, long p1, boolean p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, Calendar p9, BaseDataObject p10, SVDeletedItemGeneralInfoArray p11, BaseDataObject p12, BaseDataObject p13) {
        // Fourteen arguments: after the lead triple come six holders, a Calendar, another holder,
        // an SVDeletedItemGeneralInfoArray and three more holders; most share a type, so positions
        // matter.
        return super.getProjectGeneralInfo(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

    @Override
    protected int getFileShareLinks(String p0, long p1, boolean p2, SVFileShareLinkArray p3, BaseDataObject p4, BaseDataObject p5) {
        // Same shape as getFileBranchedLinks below; only the result array type differs.
        return super.getFileShareLinks(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int getFileBranchedLinks(String p0, long p1, boolean p2, SVFileBranchedLinkArray p3, BaseDataObject p4, BaseDataObject p5) {
        return super.getFileBranchedLinks(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int getWebProjects(ClientWebProjectInfoArray p0, BaseDataObject p1, BaseDataObject p2) {
        // No item argument: the web project array and two holders go straight down.
        return super.getWebProjects(p0, p1, p2);
    }

    @Override
    protected int webDeploy(String p0, long p1, boolean p2, String p3, boolean p4, boolean p5, String p6, String p7, boolean p8, int p9, OperateResultArray p10, BaseDataObject p11, BaseDataObject p12) {
        // Thirteen arguments mixing four Strings, five booleans and an int; several neighbours
        // share a type, so a reordering could still compile.
        return super.webDeploy(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    @Override
    protected int getProjectHistoryByItem(String p0, long p1, boolean p2, boolean p3, StringArray p4, StringArray p5, StringArray p6, int p7, boolean p8, String p9, HistoryOrderByArray p10, int p11, HistoryArray p12, BaseDataObject p13, BaseDataObject p14, Calendar p15, Calendar p16) {
        // Seventeen arguments; the two trailing Calendars keep their order, and swapping them
        // would still compile.
        return super.getProjectHistoryByItem(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    @Override
    protected int getProjectHistoryByVersion(String p0, long p1, boolean p2, int p3, HistoryArray p4, BaseDataObject p5, BaseDataObject p6, Calendar p7, Calendar p8) {
        // A shorter history form with an int and a HistoryArray, also ending in two Calendars
        // passed in order.
        return super.getProjectHistoryByVersion(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    // Not delegated to the base class; always reports 0.
    @Override
    protected int getFileHistory(String p0, long p1, boolean p2, StringArray p3, int p4, boolean p5, String p6, HistoryOrderByArray p7, int p8, BaseDataObject p9, HistoryArray p10, BaseDataObject p11, BaseDataObject p12, Calendar p13, Calendar p14) {
        // No argument is read and the base method is never reached from here, so the HistoryArray
        // and the holders are left exactly as the caller passed them.
        return 0;
    }

    @Override
    protected int getAllUsers(StringArray p0, BaseDataObject p1, BaseDataObject p2) {
        // The user list array and two holders go down unchanged.
        return super.getAllUsers(p0, p1, p2);
    }

    @Override
    protected int setFileType(String p0, long p1, boolean p2, boolean p3, BaseDataObject p4, BaseDataObject p5) {
        // Besides the lead triple and two holders, the only value is the second boolean in fourth
        // place.
        return super.setFileType(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int pinItem(String p0, long p1, boolean p2, long p3, BaseDataObject p4, Calendar p5, Calendar p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9, BaseDataObject p10) {
        // Eleven arguments; the long in fourth place, two Calendars and five holders go down
        // unchanged.
        return super.pinItem(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int unpinItem(String p0, long p1, boolean p2, BaseDataObject p3, BaseDataObject p4, Calendar p5, Calendar p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9, StringArray p10, BaseDataObject p11, BaseDataObject p12) {
        // Unlike pinItem there is no extra long, but a StringArray follows the holders; thirteen
        // arguments.
        return super.unpinItem(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    @Override
    protected int purgeItems(SVItemToPurgeArray p0, BaseDataObject p1, BaseDataObject p2) {
        // Purge list plus two holders, in base order.
        return super.purgeItems(p0, p1, p2);
    }

    @Override
    protected int recoverItems(SVItemToRecoverArray p0, BaseDataObject p1, BaseDataObject p2) {
        // Recover list plus two holders, in base order.
        return super.recoverItems(p0, p1, p2);
    }

    @Override
    protected int deleteItems(SVItemToDeleteArray p0, boolean p1, BaseDataObject p2, BaseDataObject p3) {
        // The boolean between the delete list and the holders passes unchanged.
        return super.deleteItems(p0, p1, p2, p3);
    }

    @Override
    protected int getFilesCommonInfo(SVGetFileCommonInfoArray p0, BaseDataObject p1, BaseDataObject p2) {
        return super.getFilesCommonInfo(p0, p1, p2);
    }

    @Override
    protected int shareFiles(SVFileToShareArray p0, String p1, long p2, boolean p3, boolean p4, String p5, StringArray p6, BaseDataObject p7, BaseDataObject p8) {
        // Nine arguments: the target String, a long and two booleans follow the share list, then a
        // String, a StringArray and two holders.
        return super.shareFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int branchFiles(SVFileToBranchArray p0, String p1, StringArray p2, BaseDataObject p3, BaseDataObject p4) {
        // The branch list, a String, a StringArray and two holders go down in order.
        return super.branchFiles(p0, p1, p2, p3, p4);
    }

    @Override
    protected int branchItemOldVersion(String p0, long p1, boolean p2, String p3, long p4, String p5, long p6, boolean p7, String p8, BaseDataObject p9, BaseDataObject p10, BaseDataObject p11) {
        // Twelve arguments containing three String and long pairs; the pairs keep their order, and
        // a swap between the long values would still compile.
        return super.branchItemOldVersion(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    @Override
    protected int getItemRight(String p0, long p1, boolean p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5, BaseDataObject p6) {
        // Four holders follow the lead triple; none is inspected here.
        return super.getItemRight(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int shareProject(String p0, long p1, boolean p2, String p3, String p4, long p5, boolean p6, boolean p7, boolean p8, String p9, StringArray p10, BaseDataObject p11, BaseDataObject p12) {
        // Thirteen arguments with a second String, long, boolean group after the first; both
        // groups keep their positions.
        return super.shareProject(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    @Override
    protected int branchProject(String p0, long p1, boolean p2, boolean p3, String p4, StringArray p5, BaseDataObject p6, BaseDataObject p7) {
        // Eight arguments: the lead triple, a boolean, a String, a StringArray and two holders.
        return super.branchProject(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    protected int getChangeSetIDInfos(long p0, long p1, SVChangeSetIDInfoArray p2, BaseDataObject p3, BaseDataObject p4) {
        // Two longs lead with no item path, and they reach the base in the same order.
        return super.getChangeSetIDInfos(p0, p1, p2, p3, p4);
    }

    @Override
    protected int getItemLabeledInfo(String p0, long p1, boolean p2, SVItemLabelInfoArray p3, BaseDataObject p4, BaseDataObject p5) {
        return super.getItemLabeledInfo(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int getItemItSelfAndSubItemsLabeledInfo(String p0, long p1, boolean p2, boolean p3, boolean p4, boolean p5, SVItemLabelInfoArray p6, BaseDataObject p7, BaseDataObject p8) {
        // Three extra booleans follow the lead triple; being the same type, their order is kept
        // only by position.
        return super.getItemItSelfAndSubItemsLabeledInfo(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int getProjectTreeByLabel(long p0, long p1, SVItemInfoArray p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5) {
        // Two longs, the item array and three holders go down unchanged.
        return super.getProjectTreeByLabel(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int addItemsToLabel(long p0, long p1, SVAddItemToLabelArray p2, BaseDataObject p3, BaseDataObject p4) {
        // Two longs lead; a swap between them would not be caught by the compiler.
        return super.addItemsToLabel(p0, p1, p2, p3, p4);
    }

    @Override
    protected int deleteItemsFromLabel(long p0, SVDeleteItemFromLabelArray p1, BaseDataObject p2, BaseDataObject p3) {
        return super.deleteItemsFromLabel(p0, p1, p2, p3);
    }

    @Override
    protected int changeFileVersionInLabel(long p0, long p1, long p2, BaseDataObject p3, BaseDataObject p4) {
        // Three longs in a row, so the compiler cannot catch a swap among them.
        return super.changeFileVersionInLabel(p0, p1, p2, p3, p4);
    }

    @Override
    protected int labelItems(SVLabelItemArray p0, String p1, String p2, BaseDataObject p3, BaseDataObject p4) {
        // The two Strings follow the label list in the order received.
        return super.labelItems(p0, p1, p2, p3, p4);
    }

    @Override
    protected int deleteLabel(long p0, BaseDataObject p1, BaseDataObject p2) {
        return super.deleteLabel(p0, p1, p2);
    }

    @Override
    protected int renameLabel(long p0, String p1, BaseDataObject p2, BaseDataObject p3) {
        // A label long and a String, then two holders.
        return super.renameLabel(p0, p1, p2, p3);
    }

    @Override
    protected int branchProjectByLabelID(long p0, long p1, String p2, String p3, long p4, boolean p5, String p6, BaseDataObject p7, BaseDataObject p8) {
        // Nine arguments: three longs at positions one, two and five, with Strings between; keep
        // each in its place.
        return super.branchProjectByLabelID(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int pinByLabel(long p0, long p1, BaseDataObject p2, Calendar p3, Calendar p4, BaseDataObject p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9) {
        // Two longs, then a holder, two Calendars and five more holders.
        return super.pinByLabel(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int rollBackFile(String p0, long p1, boolean p2, long p3, String p4, StringArray p5, BaseDataObject p6, BaseDataObject p7) {
        // Eight arguments; the long in fourth place and the String after it go down as given.
        return super.rollBackFile(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void clearCancelRequest() {
        // Public like requestCancel; this class keeps no cancel flag, so the state cleared is the
        // base's.
        super.clearCancelRequest();
    }

    @Override
    protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray p0, BaseDataObject p1, BaseDataObject p2) {
        // The request array and two holders reach the base as the caller's references.
        return super.getItemLatestVersionNumber(p0, p1, p2);
    }

    @Override
    protected int isProjectExistsOnServer(String p0, long p1, boolean p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5) {
        // Three holders follow the lead triple, passed unchanged.
        return super.isProjectExistsOnServer(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray p0, BaseDataObject p1, BaseDataObject p2) {
        return super.getItemIDFromItemFullName(p0, p1, p2);
    }

    @Override
    protected int getLabelIDFromLabelName(long p0, String p1, String p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5, BaseDataObject p6) {
        // A long, two Strings and four holders, in base order.
        return super.getLabelIDFromLabelName(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int createProjectRecursively(String p0, String p1, BaseDataObject p2, BaseDataObject p3, BaseDataObject p4) {
        // Two Strings and three holders; no path splitting happens at this level.
        return super.createProjectRecursively(p0, p1, p2, p3, p4);
    }

    @Override
    public void forKnowingSocketIsValid() {
        // Public and takes no arguments; nothing happens here before or after the base call.
        super.forKnowingSocketIsValid();
    }

    @Override
    public void setNeedToSendPackageBeforeOperation(boolean p0) {
        // The boolean passes down unchanged, and this class keeps no copy of it.
        super.setNeedToSendPackageBeforeOperation(p0);
    }

    @Override
    protected int getItemVersionNumberByLabelName(String p0, long p1, String p2, BaseDataObject p3, BaseDataObject p4, BaseDataObject p5) {
        // The String in third place follows the String and long lead.
        return super.getItemVersionNumberByLabelName(p0, p1, p2, p3, p4, p5);
    }

    public int lowLevelConnectToHostedServer(int p0, boolean p1, boolean p2, String p3, int p4, int p5, String p6, int p7, boolean p8, String p9, String p10, int p11, BaseDataObject p12, BaseDataObject p13, BaseDataObject p14, SVGlobalMessageArray p15, SVRestriction p16, BaseDataObject p17, BaseDataObject p18) {
        // Lacks @Override, but the super call still ties it to a base method that accepts these
        // nineteen arguments in this order, including the SVGlobalMessageArray and SVRestriction.
        return super.lowLevelConnectToHostedServer(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18);
    }

    @Override
    public int lowLevelLoginHosted(String p0, String p1, String p2, StringArray p3, StringArray p4, BaseDataObject p5, BaseDataObject p6, BaseDataObject p7, BaseDataObject p8, BaseDataObject p9, BaseDataObject p10) {
        // Three Strings, two StringArrays and six holders, all in base order.
        return super.lowLevelLoginHosted(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    public int getLoginInfos(SVLoginInfoArray p0, BaseDataObject p1, BaseDataObject p2) {
        // Public like lowLevelLoginHosted; the login array and two holders go down unchanged.
        return super.getLoginInfos(p0, p1, p2);
    }

    @Override
    protected int setRepository(String p0, boolean p1, StringArray p2, StringArray p3, BaseDataObject p4, BaseDataObject p5) {
        // A String, a boolean, two StringArrays and two holders, passed positionally.
        return super.setRepository(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int webDeploy2(String p0, String p1, StringArray p2, LongArray p3, boolean p4, String p5, String p6, boolean p7, OperateResultArray p8, BaseDataObject p9, BaseDataObject p10) {
        // Unlike webDeploy, it takes a StringArray and LongArray in place of the lead triple;
        // eleven arguments.
        return super.webDeploy2(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int setComment(long p0, String p1, BaseDataObject p2, BaseDataObject p3) {
        // The long and String go down with two holders; this is the last forwarding call in the
        // class.
        return super.setComment(p0, p1, p2, p3);
    }
}
