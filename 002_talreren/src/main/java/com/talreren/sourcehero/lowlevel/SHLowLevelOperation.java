package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.ProjectInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.FilteredResultList;
import com.talreren.sourcehero.common.SearchFilterList;
import com.talreren.sourcehero.common.ElementList;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.VersionInfoListAlias;
import com.talreren.sourcehero.common.operate.FileItemList;
import com.talreren.sourcehero.common.operate.ItemBatch;
import com.talreren.sourcehero.common.operate.ConnectionHandler;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.FileUpdateList;
import com.talreren.sourcehero.common.operate.FlagUpdateList;
import com.talreren.sourcehero.common.operate.AttributeList;
import com.talreren.sourcehero.common.operate.EntryUpdateList;
import com.talreren.sourcehero.common.operate.AddFilesOptions;
import com.talreren.sourcehero.common.operate.OffsetUpdateList;
import com.talreren.sourcehero.common.operate.CheckInOptions;
import com.talreren.sourcehero.common.operate.ResultListQuery;
import com.talreren.sourcehero.common.operate.CacheOptions;
import com.talreren.sourcehero.common.operate.BatchEntryList;
import com.talreren.sourcehero.common.operate.ItemFilter;
import com.talreren.sourcehero.common.operate.EntryListOperand;
import com.talreren.sourcehero.common.operate.FileEntryList;
import com.talreren.sourcehero.common.operate.IndexUpdateList;
import com.talreren.sourcehero.common.operate.CatalogUpdateList;
import com.talreren.sourcehero.common.operate.SortedEntryList;
import com.talreren.sourcehero.common.operate.TypedEntryList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.UploadEntryList;
import com.talreren.sourcehero.common.operate.ItemDetailsQuery;
import com.talreren.sourcehero.common.operate.RangeRequest;

import java.util.Calendar;

/**
 * Abstract layer over SHLowLevelInner. Apart from searchRecords, which answers 0 on its own, and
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
     * Protected, and the class is abstract, so instances come only from subclass constructors.
     */
    protected SHLowLevelOperation() {
    }

    /**
     * Redeclared abstract so that every concrete subclass must supply its own progress handler
     * rather than inheriting one from the base.
     */
    @Override
    public abstract void onProgressUpdate(int p0);

    /**
     * The same rule holds for the result callback: a concrete subclass must implement it.
     */
    @Override
    public abstract void onOperateResultSend(ItemEntryList p0);

    /**
     * Plain pass-through. A subclass that overrides it should still call super so that the base
     * cancellation runs.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected String getServerHost() {
        return super.getServerHost();
    }

    @Override
    protected void setServerHost(String host) {
        super.setServerHost(host);
    }

    /**
     * Both flags reach the base in the order full, skipChecks. They share the boolean type, so
     * swapping them here would compile and quietly swap their meaning.
     */
    @Override
    protected void setFlags(boolean full, boolean skipChecks) {
        super.setFlags(full, skipChecks);
    }

    @Override
    protected void setPriority(int p0) {
        super.setPriority(p0);
    }

    @Override
    protected void disconnect() {
        super.disconnect();
    }

    /**
     * Eighteen arguments are forwarded by position. Many neighbouring parameters share a type,
     * such as the eight holders and the trailing strings, so a reordering would still compile
     * while putting values into the wrong slots.
     */
    @Override
    protected int runOperation(String p0, int p1, PrimitiveHolder p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9, boolean p10, String p11, int p12, String p13, int p14, boolean p15, String p16, String p17) {
        return super.runOperation(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17);
    }

    @Override
    protected int queryFilteredObjects(FilteredObjectList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.queryFilteredObjects(p0, p1, p2);
    }

    // The third string argument is not passed on to the base login.
    protected int authenticate(String p0, String p1, String p2, byte[] p3, PrimitiveHolder p4, PrimitiveHolder p5, FilteredObjectList p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        // The byte array lands in the third position of login, right after the second string, and
        // the six arguments after it keep their order. Unlike its neighbours, this method has no
        // @Override and calls login rather than a base method of its own name.
        return super.login(p0, p1, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int selectCurrentPath(String p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.selectCurrentPath(p0, p1, p2);
    }

    @Override
    protected int listFileRecords(String p0, long p1, boolean p2, boolean p3, boolean p4, ActionList p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9) {
        return super.listFileRecords(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int sendStreamRequest(String p0, long p1, boolean p2, long p3, boolean p4, boolean p5, boolean p6, ActionList p7, PrimitiveHolder p8, PrimitiveHolder p9, PrimitiveHolder p10) {
        return super.sendStreamRequest(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int queryWithCredentials(String p0, long p1, boolean p2, String p3, String p4, PrimitiveHolder p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        return super.queryWithCredentials(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int listItems(String p0, long p1, boolean p2, String p3, PrimitiveHolder p4, StringList p5, PrimitiveHolder p6, PrimitiveHolder p7) {
        return super.listItems(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    protected int sendAndAddFiles(String p0, long p1, boolean p2, StringList p3, AddFilesOptions p4, String p5, Calendar p6, PrimitiveHolder p7, LongList p8, PrimitiveHolder p9, PrimitiveHolder p10) {
        return super.sendAndAddFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int updateAttributes(String p0, long p1, boolean p2, AttributeList p3, String p4, PrimitiveHolder p5, PrimitiveHolder p6) {
        return super.updateAttributes(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int updateIndexes(IndexUpdateList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.updateIndexes(p0, p1, p2);
    }

    @Override
    protected int getFilesFromServer(FileItemList p0, int p1, PrimitiveHolder p2, PrimitiveHolder p3) {
        return super.getFilesFromServer(p0, p1, p2, p3);
    }

    @Override
    protected int fillResultList(ResultListQuery p0, String p1, int p2, StringList p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.fillResultList(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int fetchItemDetails(ItemDetailsQuery p0, PrimitiveHolder p1, StringList p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.fetchItemDetails(p0, p1, p2, p3, p4);
    }

    @Override
    protected int sendAndCheckInFiles(CheckInOptions p0, int p1, String p2, boolean p3, PrimitiveHolder p4, StringList p5, Calendar p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        return super.sendAndCheckInFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int getServerInfo(String p0, long p1, boolean p2, PrimitiveHolder p3, PrimitiveHolder p4, Calendar p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9) {
        return super.getServerInfo(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int queryItems(String p0, long p1, boolean p2, ItemFilter p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.queryItems(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int queryServerStatus(String p0, long p1, boolean p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, Calendar p9, PrimitiveHolder p10, CacheOptions p11, PrimitiveHolder p12, PrimitiveHolder p13) {
        return super.queryServerStatus(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

    @Override
    protected int queryEntries(String p0, long p1, boolean p2, EntryListOperand p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.queryEntries(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int queryRecords(String p0, long p1, boolean p2, ProjectInfoList p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.queryRecords(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int queryPairs(ElementList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.queryPairs(p0, p1, p2);
    }

    @Override
    protected int sendCommand(String p0, long p1, boolean p2, String p3, boolean p4, boolean p5, String p6, String p7, boolean p8, int p9, ItemEntryList p10, PrimitiveHolder p11, PrimitiveHolder p12) {
        return super.sendCommand(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    /**
     * Seventeen arguments are forwarded by position, including three StringLists and two Calendars
     * that sit next to each other. Swapping any pair of them would compile unnoticed.
     */
    @Override
    protected int queryFilteredRecords(String p0, long p1, boolean p2, boolean p3, StringList p4, StringList p5, StringList p6, int p7, boolean p8, String p9, SearchFilterList p10, int p11, FilteredResultList p12, PrimitiveHolder p13, PrimitiveHolder p14, Calendar p15, Calendar p16) {
        return super.queryFilteredRecords(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    @Override
    protected int queryLogs(String p0, long p1, boolean p2, int p3, FilteredResultList p4, PrimitiveHolder p5, PrimitiveHolder p6, Calendar p7, Calendar p8) {
        return super.queryLogs(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    // Not delegated to the base class; always reports 0.
    @Override
    protected int searchRecords(String p0, long p1, boolean p2, StringList p3, int p4, boolean p5, String p6, SearchFilterList p7, int p8, PrimitiveHolder p9, FilteredResultList p10, PrimitiveHolder p11, PrimitiveHolder p12, Calendar p13, Calendar p14) {
        // None of the arguments is read, and no holder, result list or Calendar is written.
        // Callers therefore get back exactly the values they passed in, and any output they read
        // afterwards does not come from the base.
        return 0;
    }

    @Override
    protected int listNames(StringList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.listNames(p0, p1, p2);
    }

    @Override
    protected int executeStringLongBoolsCommand(String p0, long p1, boolean p2, boolean p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.executeStringLongBoolsCommand(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int fetchFileTimes(String p0, long p1, boolean p2, long p3, PrimitiveHolder p4, Calendar p5, Calendar p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9, PrimitiveHolder p10) {
        return super.fetchFileTimes(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int queryFileTimes(String p0, long p1, boolean p2, PrimitiveHolder p3, PrimitiveHolder p4, Calendar p5, Calendar p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9, StringList p10, PrimitiveHolder p11, PrimitiveHolder p12) {
        return super.queryFileTimes(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    @Override
    protected int updateEntries(EntryUpdateList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.updateEntries(p0, p1, p2);
    }

    @Override
    protected int updateCatalog(CatalogUpdateList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.updateCatalog(p0, p1, p2);
    }

    @Override
    protected int updateFlags(FlagUpdateList p0, boolean p1, PrimitiveHolder p2, PrimitiveHolder p3) {
        return super.updateFlags(p0, p1, p2, p3);
    }

    @Override
    protected int updateRecords(FileUpdateList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.updateRecords(p0, p1, p2);
    }

    @Override
    protected int uploadFileEntries(UploadEntryList p0, String p1, long p2, boolean p3, boolean p4, String p5, StringList p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        return super.uploadFileEntries(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int queryFileEntries(FileEntryList p0, String p1, StringList p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.queryFileEntries(p0, p1, p2, p3, p4);
    }

    @Override
    protected int createItem(String p0, long p1, boolean p2, String p3, long p4, String p5, long p6, boolean p7, String p8, PrimitiveHolder p9, PrimitiveHolder p10, PrimitiveHolder p11) {
        return super.createItem(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    @Override
    protected int getPairCounts(String p0, long p1, boolean p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5, PrimitiveHolder p6) {
        return super.getPairCounts(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int queryStrings(String p0, long p1, boolean p2, String p3, String p4, long p5, boolean p6, boolean p7, boolean p8, String p9, StringList p10, PrimitiveHolder p11, PrimitiveHolder p12) {
        return super.queryStrings(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    @Override
    protected int fetchStringList(String p0, long p1, boolean p2, boolean p3, String p4, StringList p5, PrimitiveHolder p6, PrimitiveHolder p7) {
        return super.fetchStringList(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    protected int sendRangeRequest(long p0, long p1, RangeRequest p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.sendRangeRequest(p0, p1, p2, p3, p4);
    }

    @Override
    protected int fetchRecords(String p0, long p1, boolean p2, VersionInfoListAlias p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.fetchRecords(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int fetchFilteredRecords(String p0, long p1, boolean p2, boolean p3, boolean p4, boolean p5, VersionInfoListAlias p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        return super.fetchFilteredRecords(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int fetchItems(long p0, long p1, ActionList p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.fetchItems(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int updateOffsets(long p0, long p1, OffsetUpdateList p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.updateOffsets(p0, p1, p2, p3, p4);
    }

    @Override
    protected int sendBatchRequest(long p0, BatchEntryList p1, PrimitiveHolder p2, PrimitiveHolder p3) {
        return super.sendBatchRequest(p0, p1, p2, p3);
    }

    @Override
    protected int executeThreeLongCommand(long p0, long p1, long p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.executeThreeLongCommand(p0, p1, p2, p3, p4);
    }

    @Override
    protected int sendEntryList(SortedEntryList p0, String p1, String p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.sendEntryList(p0, p1, p2, p3, p4);
    }

    @Override
    protected int executeLongCommand(long p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.executeLongCommand(p0, p1, p2);
    }

    @Override
    protected int executeLongStringCommand(long p0, String p1, PrimitiveHolder p2, PrimitiveHolder p3) {
        return super.executeLongStringCommand(p0, p1, p2, p3);
    }

    @Override
    protected int executeComplexCommand(long p0, long p1, String p2, String p3, long p4, boolean p5, String p6, PrimitiveHolder p7, PrimitiveHolder p8) {
        return super.executeComplexCommand(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    protected int getServerTime(long p0, long p1, PrimitiveHolder p2, Calendar p3, Calendar p4, PrimitiveHolder p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9) {
        return super.getServerTime(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    protected int listItemNames(String p0, long p1, boolean p2, long p3, String p4, StringList p5, PrimitiveHolder p6, PrimitiveHolder p7) {
        return super.listItemNames(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    /**
     * Forwards to the base reset only. This class declares no fields, so it has no state of its
     * own to clear.
     */
    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected int sendItemList(ItemBatch p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.sendItemList(p0, p1, p2);
    }

    @Override
    protected int executeStringLongBoolCommand(String p0, long p1, boolean p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.executeStringLongBoolCommand(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int fetchEntryStatuses(DownloadStatusList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.fetchEntryStatuses(p0, p1, p2);
    }

    @Override
    protected int queryIdPair(long p0, String p1, String p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5, PrimitiveHolder p6) {
        return super.queryIdPair(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    protected int executeTwoStringCommand(String p0, String p1, PrimitiveHolder p2, PrimitiveHolder p3, PrimitiveHolder p4) {
        return super.executeTwoStringCommand(p0, p1, p2, p3, p4);
    }

    /**
     * As with reset, the release is entirely the base's, because this class holds no state of its
     * own.
     */
    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setActive(boolean p0) {
        super.setActive(p0);
    }

    /**
     * Public here, like cancel, reset, release, setActive, connect, searchFiles, fetchEntries and
     * getLists. The remaining operations are protected, so only subclasses and classes in this
     * package can reach them.
     */
    @Override
    public int executeStringLongStringCommand(String p0, long p1, String p2, PrimitiveHolder p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.executeStringLongStringCommand(p0, p1, p2, p3, p4, p5);
    }

    /**
     * Not an override: this is a public entry point that maps onto the base openConnection with
     * all nineteen arguments in the same order. Many neighbouring parameters share the int,
     * boolean or String type, so a misordering would still compile.
     */
    public int connect(int p0, boolean p1, boolean p2, String p3, int p4, int p5, String p6, int p7, boolean p8, String p9, String p10, int p11, PrimitiveHolder p12, PrimitiveHolder p13, PrimitiveHolder p14, ConnectionHandler p15, ConnectionSettings p16, PrimitiveHolder p17, PrimitiveHolder p18) {
        return super.openConnection(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18);
    }

    @Override
    public int searchFiles(String p0, String p1, String p2, StringList p3, StringList p4, PrimitiveHolder p5, PrimitiveHolder p6, PrimitiveHolder p7, PrimitiveHolder p8, PrimitiveHolder p9, PrimitiveHolder p10) {
        return super.searchFiles(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    public int fetchEntries(TypedEntryList p0, PrimitiveHolder p1, PrimitiveHolder p2) {
        return super.fetchEntries(p0, p1, p2);
    }

    @Override
    public int getLists(String p0, boolean p1, StringList p2, StringList p3, PrimitiveHolder p4, PrimitiveHolder p5) {
        return super.getLists(p0, p1, p2, p3, p4, p5);
    }

    @Override
    protected int sendFileOperation(String p0, String p1, StringList p2, LongList p3, boolean p4, String p5, String p6, boolean p7, ItemEntryList p8, PrimitiveHolder p9, PrimitiveHolder p10) {
        return super.sendFileOperation(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    protected int removeEntry(long p0, String p1, PrimitiveHolder p2, PrimitiveHolder p3) {
        return super.removeEntry(p0, p1, p2, p3);
    }
}
