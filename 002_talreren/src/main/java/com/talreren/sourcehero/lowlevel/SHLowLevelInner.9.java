/*
 * Client-side request methods that each send one numbered command over a shared connection and
 * decode the reply into caller-supplied lists, entries or holders. Every method follows the same
 * sequence: reject the call if a request is already running, connect, set busy, reset the writer,
 * write the command code, call setStatusFlags, write the arguments, then flush. After the flush it
 * checks two result bytes, reads an int status and a string, and decodes the body only when that
 * status is 0. Shared state is the busy flag plus one writer, reader and connection, so only one
 * request can run at a time. A reply that runs short of bytes becomes a status of -10001 with a
 * fixed message.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ConnectionSettings;
import com.talreren.sourcehero.common.ElementList;
import com.talreren.sourcehero.common.FileRecord;
import com.talreren.sourcehero.common.FileRecordList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.ProjectInfo;
import com.talreren.sourcehero.common.ProjectInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.BatchEntryList;
import com.talreren.sourcehero.common.operate.EntryListOperand;
import com.talreren.sourcehero.common.operate.ItemBatch;
import com.talreren.sourcehero.common.operate.ItemFilter;
import com.talreren.sourcehero.common.operate.NamedFlagEntry;
import com.talreren.sourcehero.common.operate.RevisionInfo;
import com.talreren.sourcehero.common.operate.SortedEntryList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

// Request methods: each one writes a command over the connection, reads the reply and fills
// the caller's results.
public class SHLowLevelInner {

    /**
     * Guards the shared writer, reader and connection: set only after connect succeeds and cleared
     * on every exit path that follows, so a second call made while one is running gets 12006
     * instead of mixing two requests in one buffer.
     */
    private boolean busy;
    /**
     * Socket the writer flushes to and the reader receives from; the same connection is passed to
     * both halves of each request.
     */
    private Connection connection;
    /**
     * Reply decoder shared by all methods; each field is read in the exact order the request
     * method expects, so one skipped or extra read shifts every later field.
     */
    private ResponseReader responseReader;
    /**
     * Request encoder shared by all methods; reset is called before the command code so bytes from
     * an earlier request never lead the new one.
     */
    private RequestWriter requestWriter;
    private int sequence;
    private String rootDir;
    private boolean connected2;
    private boolean active2;
    private String repoName;
    private boolean diskAvailable;
    private int maxFileVersion;

    /**
     * Sends a total size plus one long per entry, then writes results back into the same entries
     * in place. The reply carries no count of its own: on status 0 it reads exactly as many (int,
     * string) pairs as entries were sent. For 3 entries the body is int 3 followed by 3 longs, and
     * the reply fills count and label on entries 0, 1 and 2. The list is never cleared.
     */
    protected int sendBatchRequest(long size, BatchEntryList entries, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert entries != null;
            // Reset first so the caller never sees a stale true, even when the method returns
            // early with 12006 or a connect error.
            canceled.setBooleanValue(false);
            assert !busy;
            // With assertions off, this check still refuses a call made while busy. It returns
            // 12006 and leaves busy unchanged, because the running request still owns the shared
            // buffers.
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // A non-zero result from connect is returned unchanged, before busy is set, so no
            // reset of busy is needed on this path.
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            // From here on, each return and the catch block must clear busy again, or every later
            // call would be refused with 12006.
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(103);
            // Called after the command code and before the first argument. The same order is used
            // by every request in this class, so keep the two together if the layout changes.
            setStatusFlags();
            requestWriter.writeLong(size);
            count = entries.size();
            // The count goes out ahead of the sizes so the receiver knows how many longs follow.
            requestWriter.writeInt(count);
            for (int i = 0; i < count; i++) {
                requestWriter.writeLong(entries.get(i).size);
            }
            // flush returns an object whose first byte is the result for the send step. A code
            // that handleResultCode rejects is returned as the method's result, with busy cleared.
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            // A second result byte leads the received reply and is checked the same way before any
            // reply field is read.
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            // The int read into port serves as the request status and the following string as its
            // message; both are handed to handleResponse at the end.
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // Only a status of 0 has a body behind it. For any other status the entries keep the
            // values they had before the call.
            if (endpoint.port == 0) {
                for (int i = 0; i < count; i++) {
                    entries.get(i).count = responseReader.readInt();
                    entries.get(i).label = responseReader.readString();
                }
            }
            // Cancellation is reported through the holder after decoding, without changing the
            // return value computed below.
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            // busy is cleared before handleResponse so that code running inside it can start a new
            // request.
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            // A status and message made up locally stand in the place of the reply fields, so
            // handleResponse sees this failure through the same path as a server error.
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Uploads name, a second string and one fixed-layout record per sorted entry. On status 0 it
     * reads back one (status, message) pair per entry, in the same order, into those same entries.
     * As with the batch request, the reply count is taken from the local list size, not from the
     * wire.
     */
    protected int sendEntryList(SortedEntryList entries, String name, String str, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert entries != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(105);
            setStatusFlags();
            // name is written before str; the receiver reads them by position, so swapping them
            // changes their meaning.
            requestWriter.writeString(name);
            requestWriter.writeString(str);
            count = entries.size();
            requestWriter.writeInt(count);
            // Record layout per entry: path, modified, folder flag, size, then a constant false
            // and 0. Each record has the same fixed layout whatever the entry holds.
            for (int i = 0; i < count; i++) {
                requestWriter.writeString(entries.get(i).path);
                requestWriter.writeLong(entries.get(i).modified);
                requestWriter.writeBoolean(entries.get(i).folder);
                requestWriter.writeLong(entries.get(i).size);
                // These two constants are written for every entry and are part of the record
                // layout; removing them shifts every later record.
                requestWriter.writeBoolean(false);
                requestWriter.writeLong(0);
            }
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // For 2 entries, a status-0 reply is int, string, int, string, assigned to entries 0
            // and 1.
            if (endpoint.port == 0) {
                for (int i = 0; i < count; i++) {
                    // Results go into the caller's own entry objects; no new objects are created.
                    entries.get(i).status = responseReader.readInt();
                    entries.get(i).message = responseReader.readString();
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends path, revision and a children flag for each batch item. On status 0 it reads size,
     * count and label back into each item in order.
     */
    protected int sendItemList(ItemBatch batch, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int code;
        try {
            assert batch != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(114);
            setStatusFlags();
            requestWriter.writeInt(batch.size());
            // batch.size() is read on every loop pass, so the batch must not change size while the
            // request is being written.
            for (int i = 0; i < batch.size(); i++) {
                requestWriter.writeString(batch.get(i).path);
                requestWriter.writeLong(batch.get(i).revision);
                requestWriter.writeBoolean(batch.get(i).includeChildren);
            }
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // The reply loop uses the current batch size, which must equal the count written above
            // for the fields to line up.
            if (endpoint.port == 0) {
                for (int i = 0; i < batch.size(); i++) {
                    // Per item the reply order is long, int, string. For 2 items that is 2 longs,
                    // 2 ints and 2 strings, read in alternating groups of three.
                    batch.get(i).size = responseReader.readLong();
                    batch.get(i).count = responseReader.readInt();
                    batch.get(i).label = responseReader.readString();
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Queries one path at one revision, optionally with children. On status 0 it replaces the
     * contents of items with RevisionInfo records built from the reply.
     */
    protected int queryItems(String path, long revision, boolean includeChildren, ItemFilter items, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert items != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(17);
            setStatusFlags();
            requestWriter.writeString(path);
            requestWriter.writeLong(revision);
            requestWriter.writeBoolean(includeChildren);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (endpoint.port == 0) {
                // Cleared only once status 0 is known. On any failure status, items keeps what it
                // held before the call.
                items.clear();
                // Unlike the in-place methods, this reply states its own record count. A count of
                // 0 leaves the list empty.
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    RevisionInfo revisionInfo = new RevisionInfo();
                    revisionInfo.name = responseReader.readString();
                    // The date is read with readTimestamp rather than readLong, so its width and
                    // encoding follow the reader's timestamp format.
                    revisionInfo.date = responseReader.readTimestamp();
                    revisionInfo.size = responseReader.readLong();
                    revisionInfo.author = responseReader.readString();
                    revisionInfo.comment = responseReader.readString();
                    revisionInfo.path = responseReader.readString();
                    revisionInfo.revision = responseReader.readString();
                    // Each record is added after all seven of its fields are read. An underflow
                    // partway through a record leaves that record out, while earlier records stay
                    // in the list.
                    items.add(revisionInfo);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Same request arguments as queryItems under a different command code. The reply is a list of
     * name, time and enabled flag, and it replaces the contents of entries.
     */
    protected int queryEntries(String path, long revision, boolean includeChildren, EntryListOperand entries, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert entries != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(22);
            setStatusFlags();
            requestWriter.writeString(path);
            requestWriter.writeLong(revision);
            requestWriter.writeBoolean(includeChildren);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (endpoint.port == 0) {
                // Emptied only on status 0, so a failed query leaves the previous entries visible.
                entries.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    // Here time is read as a plain long, not as a timestamp, so its encoding
                    // differs from the date in queryItems.
                    NamedFlagEntry namedFlagEntry = new NamedFlagEntry();
                    namedFlagEntry.name = responseReader.readString();
                    namedFlagEntry.time = responseReader.readLong();
                    namedFlagEntry.enabled = responseReader.readBoolean();
                    entries.add(namedFlagEntry);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends name, size and folder flag, and on status 0 replaces the contents of projects with one
     * ProjectInfo per reply record.
     */
    protected int queryRecords(String name, long size, boolean isFolder, ProjectInfoList projects, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert projects != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(23);
            setStatusFlags();
            requestWriter.writeString(name);
            requestWriter.writeLong(size);
            requestWriter.writeBoolean(isFolder);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // With status 0 and a reply count of 0, the list ends empty.
            if (endpoint.port == 0) {
                projects.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    // Record order on the wire: name, size, created, modified, locked, version,
                    // revision. Created and modified are plain longs here, not timestamps.
                    ProjectInfo projectInfo = new ProjectInfo();
                    projectInfo.name = responseReader.readString();
                    projectInfo.size = responseReader.readLong();
                    projectInfo.createdTime = responseReader.readLong();
                    projectInfo.modifiedTime = responseReader.readLong();
                    projectInfo.locked = responseReader.readBoolean();
                    projectInfo.version = responseReader.readInt();
                    projectInfo.revision = responseReader.readInt();
                    projects.add(projectInfo);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Takes no arguments beyond the command code. On status 0 it fills pairs with
     * ConnectionSettings records read from the reply.
     */
    protected int queryPairs(ElementList pairs, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert pairs != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(34);
            setStatusFlags();
            // Nothing is written between setStatusFlags and the flush, so the request is just the
            // command code and whatever setStatusFlags adds.
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (endpoint.port == 0) {
                pairs.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    // Per record: host string, SSL flag, password string, auto-connect flag. Two
                    // string-and-boolean pairs, so an order mix-up would still parse without error
                    // but give wrong fields.
                    ConnectionSettings settings = new ConnectionSettings();
                    settings.host = responseReader.readString();
                    settings.useSsl = responseReader.readBoolean();
                    settings.password = responseReader.readString();
                    settings.autoConnect = responseReader.readBoolean();
                    pairs.add(settings);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends name, size and folder flag, a time range as two timestamps, and a count. On status 0
     * it replaces the contents of records with the FileRecord entries read from the reply.
     */
    protected int queryLogs(String name, long size, boolean isFolder, int count, FileRecordList records, PrimitiveHolder canceled, PrimitiveHolder errorMessage, Calendar calendar, Calendar calendar1) {
        Endpoint endpoint;
        int error;
        int num;
        int code;
        try {
            assert records != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(42);
            setStatusFlags();
            requestWriter.writeString(name);
            requestWriter.writeLong(size);
            requestWriter.writeBoolean(isFolder);
            // The two calendars go between isFolder and count in argument order: calendar first,
            // then calendar1.
            requestWriter.writeTimestamp(calendar);
            requestWriter.writeTimestamp(calendar1);
            // The count argument is written last; the number of records returned is read
            // separately below and is not checked against it.
            requestWriter.writeInt(count);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (endpoint.port == 0) {
                records.clear();
                // Reply record count, kept in num so it does not overwrite the count parameter
                // that was sent.
                num = responseReader.readInt();
                for (int i = 0; i < num; i++) {
                    FileRecord fileRecord = new FileRecord();
                    fileRecord.id = responseReader.readLong();
                    fileRecord.name = responseReader.readString();
                    fileRecord.createdTime = responseReader.readTimestamp();
                    fileRecord.modifiedTime = responseReader.readTimestamp();
                    fileRecord.size = responseReader.readLong();
                    // The checksum is a fixed 16 raw bytes with no length prefix, so the reader
                    // must take exactly 16 to stay aligned with the next field.
                    fileRecord.checksum = responseReader.readBytes(16);
                    fileRecord.checkedOut = responseReader.readBoolean();
                    fileRecord.readOnly = responseReader.readBoolean();
                    fileRecord.creatorId = responseReader.readLong();
                    fileRecord.ownerId = responseReader.readLong();
                    fileRecord.revisionId = responseReader.readLong();
                    fileRecord.lastAccessTime = responseReader.readTimestamp();
                    fileRecord.revisionCount = responseReader.readInt();
                    fileRecord.path = responseReader.readString();
                    fileRecord.comment = responseReader.readString();
                    fileRecord.author = responseReader.readString();
                    fileRecord.mimeType = responseReader.readString();
                    fileRecord.hidden = responseReader.readBoolean();
                    // Each record has eighteen fields; any change to FileRecord's wire form must
                    // be made in this exact order.
                    records.add(fileRecord);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Request with no arguments. On status 0 it replaces the contents of names with a counted list
     * of strings.
     */
    protected int listNames(StringList names, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert names != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(43);
            setStatusFlags();
            // The request holds only the command code and what setStatusFlags adds.
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (endpoint.port == 0) {
                // Only a successful status clears the list; for example, a reply of count 2 then
                // two strings leaves exactly those two names.
                names.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    names.add(responseReader.readString());
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends name, size and folder flag, and on status 0 stores two ints from the reply into count1
     * and then count2.
     */
    protected int getPairCounts(String name, long size, boolean isFolder, PrimitiveHolder count1, PrimitiveHolder count2, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int code;
        try {
            // Both holders must be present; on a failure status neither is written, so callers
            // should not read them unless the result shows success.
            assert count1 != null;
            assert count2 != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(96);
            setStatusFlags();
            requestWriter.writeString(name);
            requestWriter.writeLong(size);
            requestWriter.writeBoolean(isFolder);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // count1 gets the first int of the body and count2 the second, in that order.
            if (endpoint.port == 0) {
                count1.setIntValue(responseReader.readInt());
                count2.setIntValue(responseReader.readInt());
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends a filter of ten fields and, on status 0, replaces the contents of names with the
     * strings the reply lists.
     */
    protected int queryStrings(String path, long revision, boolean includeChildren, String pattern, String comment, long date, boolean pinned, boolean locked, boolean deleted, String name, StringList names, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert names != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(97);
            setStatusFlags();
            // Field order: path, revision, children flag, pattern, comment, date, pinned, locked,
            // deleted, name. The three booleans are adjacent, so their order must match the
            // receiver's exactly.
            requestWriter.writeString(path);
            requestWriter.writeLong(revision);
            requestWriter.writeBoolean(includeChildren);
            requestWriter.writeString(pattern);
            requestWriter.writeString(comment);
            requestWriter.writeLong(date);
            requestWriter.writeBoolean(pinned);
            requestWriter.writeBoolean(locked);
            requestWriter.writeBoolean(deleted);
            requestWriter.writeString(name);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // A reply count of 0 leaves names empty. A failure status leaves it untouched.
            if (endpoint.port == 0) {
                names.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    names.add(responseReader.readString());
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }

    /**
     * Sends path, revision, children flag, select flag and pattern. On status 0 it replaces the
     * contents of names with the returned strings.
     */
    protected int fetchStringList(String path, long revision, boolean includeChildren, boolean select, String pattern, StringList names, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        Endpoint endpoint;
        int error;
        int count;
        int code;
        try {
            assert names != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            error = connect(canceled, errorMessage);
            if (error != 0) {
                return error;
            }
            busy = true;
            endpoint = new Endpoint();
            requestWriter.reset();
            requestWriter.writeInt(98);
            setStatusFlags();
            requestWriter.writeString(path);
            requestWriter.writeLong(revision);
            requestWriter.writeBoolean(includeChildren);
            // select is written right after includeChildren; two booleans in a row are told apart
            // only by position.
            requestWriter.writeBoolean(select);
            requestWriter.writeString(pattern);
            code = requestWriter.flush(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            code = responseReader.receive(connection).readByte();
            if (!handleResultCode(code, canceled, errorMessage)) {
                busy = false;
                return code;
            }
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // Same counted string list as listNames and queryStrings, cleared only on a successful
            // status.
            if (endpoint.port == 0) {
                names.clear();
                count = responseReader.readInt();
                for (int i = 0; i < count; i++) {
                    names.add(responseReader.readString());
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, errorMessage);
        } catch (BufferUnderflowException e) {
            // Strings added before the underflow stay in names, since the list was already cleared
            // and partly refilled.
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, errorMessage);
        }
    }
}
