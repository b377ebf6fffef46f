/*
 * Implements a client for a request/response protocol over one socket connection, with each
 * protected method running one complete exchange. Every exchange follows the same sequence: clear
 * the caller's cancel flag, refuse to start while `busy` is set, call `connect`, and set `busy`.
 * It then resets `requestWriter`, writes an int opcode, calls `setStatusFlags` and writes the
 * arguments, flushes to `connection`, and receives the reply into `responseReader`. Each reply
 * starts with an int result code and a message string; a code of zero means an operation-specific
 * payload follows, which is decoded into caller-supplied lists or `PrimitiveHolder` outputs.
 * `openSession` performs the initial handshake on a freshly opened connection, including an
 * optional certificate import and token authentication.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FileVersionInfo;
import com.talreren.sourcehero.common.FileVersionInfoList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.ItemInfo;
import com.talreren.sourcehero.common.operate.ItemInfoList;
import java.nio.BufferUnderflowException;

/**
 * Holds one connection, one request buffer and one reply buffer, all shared by every call, so only
 * one exchange can be in flight at a time; the `busy` flag enforces this. Results are returned as
 * int status codes, and text and extra values are passed back through the `PrimitiveHolder`
 * arguments.
 */
public class SHLowLevelInner {
    public static final int ERROR_CODE_SOCKET = 12008;
    public static final int ERROR_CODE_TIMEOUT = 12009;
    private int flags;
    /**
     * Token passed to `connection.authenticate` during the secured branch of `openSession`.
     */
    private String authToken;
    private boolean connected;
    /**
     * Set once `connect` succeeds and cleared on every exit path after that point. A second call
     * made while it is set returns 12006 without touching the connection.
     */
    private boolean busy;
    private String lastDirectory;
    /**
     * Socket that every request is flushed to and every reply is received from.
     */
    private SocketConnector connection;
    /**
     * Reused request buffer; each exchange calls `reset` first, so bytes from the previous request
     * are never sent again.
     */
    private PacketWriter requestWriter;
    /**
     * Reply buffer filled by `receive`. Its read calls consume fields in sequence, so the order of
     * reads must match the order the peer wrote them.
     */
    private PacketReader responseReader;
    private int sequence;
    private String currentPath = "";
    private String accountName;

    /**
     * Sends opcode 99 with a starting revision and a sample count. On success, replaces the
     * contents of `list` with one `ItemInfo` per record in the reply. Returns nonzero codes from
     * `connect` or the transport directly; otherwise returns whatever `handleResponse` makes of
     * the reply's result code and message.
     */
    protected int fetchResults(long since_revision, long samples, ItemInfoList list, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert list != null;

            // Cleared at the start so that a true left over from a previous call is not reported
            // for this one.
            canceled.setBooleanValue(false);

            assert !busy;

            // Checked before `connect`, so a rejected call leaves the connection and `busy` as
            // they were.
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // A nonzero result aborts before `busy` is set, which is why this early return does
            // not need to clear it.
            int v = connect(canceled, error_message);
            if (v != 0) {
                return v;
            }
            busy = true;
            Endpoint endpoint = new Endpoint();

            // Request layout: opcode, then whatever `setStatusFlags` contributes, then
            // `since_revision` and `samples` as longs. Every request in this class calls
            // `setStatusFlags` at this same point, so keep that order when adding one.
            requestWriter.reset();
            requestWriter.writeInt(99);
            setStatusFlags();
            requestWriter.writeLong(since_revision);
            requestWriter.writeLong(samples);

            // A false from `handleResultCode` returns the raw transport status. `busy` must be
            // cleared first, or every later call would be refused.
            int rc = requestWriter.flush(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            rc = this.responseReader.receive(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            // The reply header is an int result code followed by a message string. These two
            // values travel in an `Endpoint`'s `port` and `host` fields, and the payload is read
            // only when the code is zero.
            endpoint.port = this.responseReader.readInt();
            endpoint.host = this.responseReader.readString();
            // On a nonzero code the list is left untouched, so the caller keeps its previous
            // contents.
            if (endpoint.port == 0) {
                list.clear();
                int countBytes = 0;

                // The payload is a count followed by that many fixed-layout records. For example,
                // a count of 3 reads three groups of nine fields in exactly the order below; a
                // missing or reordered field shifts every later read.
                int count = this.responseReader.readInt();
                int j = 0;
                while ( j < count ) {
                    ItemInfo record = new ItemInfo();
                    j++;
                    record.name = this.responseReader.readString();
                    record.size = this.responseReader.readLong();
                    record.time = this.responseReader.readLong();
                    record.date = this.responseReader.readTimestamp();
                    record.author = this.responseReader.readString();
                    record.comment = this.responseReader.readString();
                    record.revision = this.responseReader.readInt();
                    record.path = this.responseReader.readString();
                    record.url = this.responseReader.readString();
                    list.add(record);
                }
            }
            // Cancellation does not discard the decoded data. It only raises the caller's flag,
            // and the result still comes from `handleResponse`.
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, error_message);
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 100 for one path and, on success, replaces `versions` with the decoded
     * `FileVersionInfo` records. The flow and error handling are the same as in `fetchResults`;
     * only the request arguments and the record layout differ.
     */
    protected int fetchRecords(String path, long since_revision, boolean version_filter, FileVersionInfoList versions, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert versions != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v != 0) {
                return v;
            }
            busy = true;
            Endpoint endpoint = new Endpoint();

            requestWriter.reset();
            requestWriter.writeInt(100);
            setStatusFlags();
            // Arguments follow in the order path, revision, filter flag; the peer reads them
            // positionally.
            requestWriter.writeString(path);
            requestWriter.writeLong(since_revision);
            requestWriter.writeBoolean(version_filter);

            int rc = requestWriter.flush(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            rc = this.responseReader.receive(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            endpoint.port = this.responseReader.readInt();
            endpoint.host = this.responseReader.readString();
            if (endpoint.port == 0) {
                // Cleared only after a zero result code, so a failed call leaves the caller's
                // earlier list in place.
                versions.clear();
                int countBytes = 0;

                int count = this.responseReader.readInt();
                int j = 0;
                while ( j < count ) {
                    FileVersionInfo version = new FileVersionInfo();
                    j++;
                    version.revisionId = this.responseReader.readLong();
                    version.name = this.responseReader.readString();
                    version.createdDate = this.responseReader.readTimestamp();
                    version.modifiedDate = this.responseReader.readTimestamp();
                    version.size = this.responseReader.readLong();
                    // The checksum field is a fixed 16 bytes with no length prefix; reading any
                    // other length would misalign every field after it.
                    version.checksum = this.responseReader.readBytes(16);
                    version.deleted = this.responseReader.readBoolean();
                    version.timestamp = this.responseReader.readLong();
                    version.locked = this.responseReader.readBoolean();
                    version.owner = this.responseReader.readString();
                    version.fileVersion = this.responseReader.readLong();
                    version.totalBytes = this.responseReader.readLong();
                    version.readOnly = this.responseReader.readBoolean();
                    version.hidden = this.responseReader.readBoolean();
                    version.comment = this.responseReader.readString();
                    version.author = this.responseReader.readString();
                    version.lastChecked = this.responseReader.readTimestamp();
                    version.location = this.responseReader.readString();
                    versions.add(version);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, error_message);
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Variant of `fetchRecords` using opcode 113, which adds three inclusion flags before the
     * version filter. The reply layout is the same 18-field `FileVersionInfo` record, read in the
     * same order.
     */
    protected int fetchFilteredRecords(String path, long since_revision, boolean include_files, boolean include_folders, boolean include_hidden, boolean version_filter, FileVersionInfoList versions, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert versions != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v != 0) {
                return v;
            }
            busy = true;
            Endpoint endpoint = new Endpoint();

            requestWriter.reset();
            requestWriter.writeInt(113);
            setStatusFlags();
            requestWriter.writeString(path);
            requestWriter.writeLong(since_revision);
            // The four booleans are written in the order files, folders, hidden, version filter.
            // Swapping two call sites would swap their meaning at the peer, because booleans carry
            // no tag.
            requestWriter.writeBoolean(include_files);
            requestWriter.writeBoolean(include_folders);
            requestWriter.writeBoolean(include_hidden);
            requestWriter.writeBoolean(version_filter);

            int rc = requestWriter.flush(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            rc = this.responseReader.receive(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            endpoint.port = this.responseReader.readInt();
            endpoint.host = this.responseReader.readString();
            // Same decode as in `fetchRecords`. If one of the two record layouts changes, the
            // other loop must be changed to match.
            if (endpoint.port == 0) {
                versions.clear();
                int countBytes = 0;

                int count = this.responseReader.readInt();
                int j = 0;
                while ( j < count ) {
                    FileVersionInfo version = new FileVersionInfo();
                    j++;
                    version.revisionId = this.responseReader.readLong();
                    version.name = this.responseReader.readString();
                    version.createdDate = this.responseReader.readTimestamp();
                    version.modifiedDate = this.responseReader.readTimestamp();
                    version.size = this.responseReader.readLong();
                    version.checksum = this.responseReader.readBytes(16);
                    version.deleted = this.responseReader.readBoolean();
                    version.timestamp = this.responseReader.readLong();
                    version.locked = this.responseReader.readBoolean();
                    version.owner = this.responseReader.readString();
                    version.fileVersion = this.responseReader.readLong();
                    version.totalBytes = this.responseReader.readLong();
                    version.readOnly = this.responseReader.readBoolean();
                    version.hidden = this.responseReader.readBoolean();
                    version.comment = this.responseReader.readString();
                    version.author = this.responseReader.readString();
                    version.lastChecked = this.responseReader.readTimestamp();
                    version.location = this.responseReader.readString();
                    versions.add(version);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, error_message);
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 101 with an offset and sample count. On success, stores a folder name and
     * replaces `entries` with decoded `FileRecord` values.
     */
    protected int fetchItems(long offset, long samples, ActionList entries, PrimitiveHolder folderName, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert entries != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v != 0) {
                return v;
            }
            busy = true;
            Endpoint endpoint = new Endpoint();

            this.requestWriter.reset();
            this.requestWriter.writeInt(101);
            setStatusFlags();
            this.requestWriter.writeLong(offset);
            this.requestWriter.writeLong(samples);

            int rc = this.requestWriter.flush(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            rc = this.responseReader.receive(this.connection).getStatus();
            if (!handleResultCode(rc, canceled, error_message)) {
                busy = false;
                return rc;
            }

            endpoint.port = this.responseReader.readInt();
            endpoint.host = this.responseReader.readString();
            if (endpoint.port == 0) {
                // The folder name comes before the record count in this reply. It is written to
                // the holder before `entries` is cleared, so both are updated only on a zero
                // result code.
                folderName.setStringValue(this.responseReader.readString());
                entries.clear();
                int countBytes = 0;

                int count = this.responseReader.readInt();
                int j = 0;
                while ( j < count ) {
                    FileRecord record = new FileRecord();
                    j++;
                    record.id = this.responseReader.readLong();
                    record.isFolder = this.responseReader.readBoolean();
                    record.name = this.responseReader.readString();
                    record.parentId = this.responseReader.readLong();
                    record.ownerId = this.responseReader.readLong();
                    record.kind = this.responseReader.readInt();
                    record.path = this.responseReader.readString();
                    record.hidden = this.responseReader.readBoolean();
                    record.created = this.responseReader.readTimestamp();
                    record.modified = this.responseReader.readTimestamp();
                    record.size = this.responseReader.readLong();
                    // Another fixed 16-byte field with no length prefix, like the checksum in the
                    // version records.
                    record.hash = this.responseReader.readBytes(16);
                    record.revision = this.responseReader.readLong();
                    record.level = this.responseReader.readInt();
                    record.depth = this.responseReader.readInt();
                    record.order = this.responseReader.readInt();
                    entries.add(record);
                }
            }
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            busy = false;
            return handleResponse(endpoint, error_message);
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 93 and, on success, replaces `names` with the strings from the reply. The same
     * steps as the other requests are written here as nested conditions rather than early returns,
     * and each branch clears `busy` before returning.
     */
    protected int listNames(String path, long size, boolean save_mtime, long max_count, String error_message2, StringList names, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert names != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                int i = 0;
                Endpoint endpoint = new Endpoint();

                this.requestWriter.reset();
                this.requestWriter.writeInt(93);
                setStatusFlags();
                this.requestWriter.writeString(path);
                this.requestWriter.writeLong(size);
                this.requestWriter.writeBoolean(save_mtime);
                this.requestWriter.writeLong(max_count);
                // `error_message2` is an input written into the request. Nothing from the reply is
                // stored in it; reply text goes to the `error_message` holder.
                this.requestWriter.writeString(error_message2);

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        if (endpoint.port == 0) {
                            names.clear();
                            // Payload is a count followed by that many strings; a count of zero
                            // leaves `names` empty after the clear.
                            int count = this.responseReader.readInt();
                            for (i = 0; i < count; i++) {
                                names.add(this.responseReader.readString());
                            }
                        }
                        if (isCanceled()) {
                            canceled.setBooleanValue(true);
                        }
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            // Reached only when `connect` failed, before `busy` was set, so the flag needs no
            // reset here.
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 116 with one path/flag pair per entry of `download_list`. Writes the server's
     * progress values back into those same `DownloadStatus` objects instead of building a new
     * list.
     */
    protected int fetchEntryStatuses(DownloadStatusList download_list, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                Endpoint endpoint = new Endpoint();

                this.requestWriter.reset();
                this.requestWriter.writeInt(116);
                setStatusFlags();
                int j = 0;

                // The request carries an explicit count so the peer knows how many pairs follow.
                // For two entries, the request is 2, path0, active0, path1, active1.
                this.requestWriter.writeInt(download_list.size());
                while (j < download_list.size()) {
                    this.requestWriter.writeString(((DownloadStatus) download_list.get(j)).path);
                    this.requestWriter.writeBoolean(((DownloadStatus) download_list.get(j)).active);
                    j++;
                }

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        if (endpoint.port == 0) {
                            j = 0;
                            // The reply carries no count of its own; it is assumed to hold exactly
                            // one long/int/string triple per entry sent. For the two-entry
                            // example, it reads six values. The list must not change size between
                            // the send and this loop, or the reads fall out of step with the
                            // reply.
                            while (j < download_list.size()) {
                                ((DownloadStatus) download_list.get(j)).bytesReceived = this.responseReader.readLong();
                                ((DownloadStatus) download_list.get(j)).progress = this.responseReader.readInt();
                                ((DownloadStatus) download_list.get(j)).state = this.responseReader.readString();
                                j++;
                            }
                        }
                        if (isCanceled()) {
                            canceled.setBooleanValue(true);
                        }
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 117 with a revision, path and identifier. On success, stores two longs from the
     * reply into `result` and `xitem_flags`, in that order.
     */
    protected int queryIdPair(long revision, String path, String identifier, PrimitiveHolder result, PrimitiveHolder xitem_flags, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert result != null;
            assert xitem_flags != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                Endpoint endpoint = new Endpoint();

                this.requestWriter.reset();
                this.requestWriter.writeInt(117);
                setStatusFlags();
                this.requestWriter.writeLong(revision);
                this.requestWriter.writeString(path);
                this.requestWriter.writeString(identifier);

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        if (endpoint.port == 0) {
                            // Both holders are written only on a zero result code; on failure they
                            // keep whatever the caller put in them.
                            result.setLongValue(this.responseReader.readLong());
                            xitem_flags.setLongValue(this.responseReader.readLong());
                        }
                        if (isCanceled()) {
                            canceled.setBooleanValue(true);
                        }
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Runs the opening handshake. It connects through the proxy settings to the single given host,
     * sends an initial command, reopens the channel, and exchanges a two-boolean greeting. It then
     * reads a mode value into `other_port`, and for mode 2 it imports a certificate and
     * authenticates. Unlike the request methods, it does not check or set `busy`.
     */
    private int openSession(String hostname, int port, int proxy_type, String proxy_host, int proxy_port, boolean authenticated, String proxy_user, String proxy_password, PrimitiveHolder other_port, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        Endpoint endpoint;
        StringList host_list = new StringList();
        int rc = 0;

        // `connectThroughProxy` takes a host list; wrapping the one hostname gives it a list of
        // length one.
        host_list.add(hostname);
        // The extra `PrimitiveHolder` is created inline, so whatever `connectThroughProxy` writes
        // into it is discarded.
        rc = connectThroughProxy(host_list, port, proxy_type, proxy_host, proxy_port, authenticated, proxy_user, proxy_password, new PrimitiveHolder(), canceled, error_message);
        if (rc != 0) {
            return rc;
        }
        // `reopen` runs only if `sendCommand` succeeded, so `status2` holds the status of
        // whichever step failed first.
        Status status2 = this.connection.sendCommand(-1275730626);
        if (status2.isSuccess()) {
            status2 = this.connection.reopen("4");
        }
        // On failure the connection is closed and the code is mapped to a message; 11003 also
        // raises the cancel flag. Any unlisted code gets the generic connect message and is still
        // returned unchanged.
        if (!status2.isSuccess()) {
            rc = status2.getStatus();
            this.connection.close();
            switch (rc) {
                case 11001:
                    error_message.setStringValue("Peer closed down the SOCKET connection");
                    return rc;
                case 11002:     // error to connect
                    error_message.setStringValue("Error connecting to server");
                    return rc;
                case 11003: // canceled
                    error_message.setStringValue("Canceled");
                    canceled.setBooleanValue(true);
                    return rc;
                default:
                    assert false;
                    error_message.setStringValue("Error connecting to server");
                    return rc;
            }
        }
        // The greeting has no opcode and no `setStatusFlags` call; it is just two booleans, both
        // true.
        this.requestWriter.reset();
        this.requestWriter.writeBoolean(true);
        this.requestWriter.writeBoolean(true);
        rc = this.requestWriter.flush(this.connection).getStatus();
        // Unlike the branch above, transport failures here return without closing the connection.
        if (!handleResultCode(rc, canceled, error_message)) {
            return rc;
        }
        rc = this.responseReader.receive(this.connection).getStatus();
        if (!handleResultCode(rc, canceled, error_message)) {
            return rc;
        }
        endpoint = new Endpoint();
        endpoint.port = this.responseReader.readInt();
        endpoint.host = this.responseReader.readString();
        // The reply message is copied into `error_message` even when the code is zero, so on
        // success the holder carries whatever text the peer sent.
        error_message.setStringValue(endpoint.host);
        // A nonzero reply code is returned as the method's result without calling
        // `handleResponse`.
        if (endpoint.port != 0) {
            return endpoint.port;
        }
        // Mode value read from the reply. Only 2 triggers the certificate and authentication
        // steps; any other value returns 0 at once.
        other_port.setIntValue(this.responseReader.readInt());
        boolean isSecured = other_port.getIntValue() == 2;
        if (isSecured) {
            new String();
            // The certificate is read from the reply as a string. A nonzero import result closes
            // the connection and is returned.
            rc = importRootCertificate(this.responseReader.readString(), error_message);
            if (rc != 0) {
                this.connection.close();
                return rc;
            }
            // Authentication failure closes the connection and returns 18000. That code is set
            // here, not taken from the peer.
            boolean accepted = this.connection.authenticate(this.authToken, error_message);
            if (accepted) {
                return 0;
            } else {
                this.connection.close();
                return 18000;
            }
        } else {
            return 0;
        }
    }

    /**
     * Sends opcode 6 with a path, size, flag and command string. On success, stores a long into
     * `offset` and replaces `names` with the strings from the reply.
     */
    protected int listItems(String path, long size, boolean save_mtime, String dlpcmd, PrimitiveHolder offset, StringList names, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                Endpoint endpoint = new Endpoint();

                this.requestWriter.reset();
                this.requestWriter.writeInt(6);
                setStatusFlags();
                this.requestWriter.writeString(path);
                this.requestWriter.writeLong(size);
                this.requestWriter.writeBoolean(save_mtime);
                this.requestWriter.writeString(dlpcmd);

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        if (endpoint.port == 0) {
                            // the first value of the reply is skipped
                            this.responseReader.readLong();
                            // The second long of the payload is the one stored; the count-prefixed
                            // names follow it.
                            offset.setLongValue(this.responseReader.readLong());
                            names.clear();
                            int count = this.responseReader.readInt();
                            for (int i = 0; i < count; i++) {
                                names.add(this.responseReader.readString());
                            }
                        }
                        if (isCanceled()) {
                            canceled.setBooleanValue(true);
                        }
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 515 to remove the entry with the given id and path. The reply has no payload
     * beyond the header. Unlike the other requests, it does not check for cancellation after
     * receiving, so the cancel flag stays false unless `handleResultCode` sets it.
     */
    protected int removeEntry(long id, String path, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert canceled != null;
            assert error_message != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                Endpoint endpoint = new Endpoint();

                this.requestWriter.reset();
                this.requestWriter.writeInt(515);
                setStatusFlags();
                this.requestWriter.writeLong(id);
                this.requestWriter.writeString(path);

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        // `busy` is cleared before `handleResponse`, as in the other methods, so a
                        // new request is accepted once this one's reply has been read.
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }

    /**
     * Sends opcode 91 with nine arguments. On success, stores one long from the reply into
     * `reason`.
     */
    protected int createItem(String path, long size, boolean save_mtime, String email, long samples, String dlpcmd, long offset, boolean hive, String folder_url, PrimitiveHolder reason, PrimitiveHolder canceled, PrimitiveHolder error_message) {
        try {
            assert reason != null;
            canceled.setBooleanValue(false);
            assert !busy;
            if (busy) {
                error_message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int v = connect(canceled, error_message);
            if (v == 0) {
                busy = true;
                Endpoint endpoint = new Endpoint();

                // Argument order on the wire is path, size, save_mtime, email, samples, dlpcmd,
                // offset, hive, folder_url. Strings, longs and booleans are interleaved, so a swap
                // between two fields of the same type would go undetected at the peer.
                this.requestWriter.reset();
                this.requestWriter.writeInt(91);
                setStatusFlags();
                this.requestWriter.writeString(path);
                this.requestWriter.writeLong(size);
                this.requestWriter.writeBoolean(save_mtime);
                this.requestWriter.writeString(email);
                this.requestWriter.writeLong(samples);
                this.requestWriter.writeString(dlpcmd);
                this.requestWriter.writeLong(offset);
                this.requestWriter.writeBoolean(hive);
                this.requestWriter.writeString(folder_url);

                int status = this.requestWriter.flush(this.connection).getStatus();
                if (handleResultCode(status, canceled, error_message)) {
                    status = this.responseReader.receive(this.connection).getStatus();
                    if (handleResultCode(status, canceled, error_message)) {
                        endpoint.port = this.responseReader.readInt();
                        endpoint.host = this.responseReader.readString();
                        if (endpoint.port == 0) {
                            // `reason` is written only when the result code is zero; on failure it
                            // keeps its previous value.
                            reason.setLongValue(this.responseReader.readLong());
                        }
                        if (isCanceled()) {
                            canceled.setBooleanValue(true);
                        }
                        busy = false;
                        return handleResponse(endpoint, error_message);
                    }
                    busy = false;
                    return status;
                }
                busy = false;
                return status;
            }
            return v;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, error_message);
        }
    }
}
