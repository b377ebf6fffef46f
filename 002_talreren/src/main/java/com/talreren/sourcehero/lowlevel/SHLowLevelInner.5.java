/*
 * Runs client requests against a remote server over one socket connection, plus the connection
 * setup that may go through a proxy. Each request method resets the shared request writer, writes
 * an int opcode, calls setStatusFlags, writes its arguments, flushes, then receives one reply
 * whose leading int status and message string are read before any payload. The status and message
 * are carried in an Endpoint and turned into the caller's error text by handleResponse, and a
 * short reply surfaces as a BufferUnderflowException mapped to status -10001. The busy flag and
 * the connection, reader and writer fields are shared by all requests, so one request must finish
 * before the next starts.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ItemEntry;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionHandler;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileItemList;
import com.talreren.sourcehero.common.operate.HistoryRecord;
import com.talreren.sourcehero.common.operate.SyncSettings;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {
    public static final int ERROR_CODE_SOCKET = 12008;
    private String checkoutPath;
    /**
     * Checked at the start of request methods, which return 12006 with a busy message when it is
     * set; getFilesFromServer and queryFileTimes set it after connecting and clear it on each
     * return path that follows.
     */
    private boolean busy;
    private boolean overwrite;
    private boolean skipExisting;
    private int chunkSize;
    /**
     * Socket used by the reader, the writer and the proxy handshake; the proxy error branches and
     * a canceled transfer disconnect it.
     */
    private SocketConnector connection;
    private MultiThreadFileTransferClient transferClient;
    /**
     * The reader and writer are single shared buffers reused by every request: the writer is reset
     * before each request is built, and each reply must be read fully and in order before another
     * request is sent.
     */
    private PacketReader responseReader;
    private PacketWriter requestWriter;
    /**
     * Set together with port only after a direct or proxied connect succeeds, to the host that
     * answered.
     */
    private String connectedServer;
    private String currentPath = "";
    private int port;
    private int sequence;
    private String userName;
    private int proxyPort;
    private boolean compressed2;
    private String clientId;
    private String accountName;
    private String lastDirectory;
    private String currentPath2;
    private String certPath;
    private int flags;
    private byte[] buffer;
    /**
     * Refilled by searchFiles from the third list of its reply, and only when a directory was
     * given.
     */
    private StringList cachedItems;
    private boolean connected2;
    private boolean active2;
    private int version;
    private StringList hostList;
    /**
     * Passed as the second argument to reconnect when searchFiles finds the socket disconnected.
     */
    private String lastError;
    private int serverPort;
    private boolean enabled;
    private boolean compressed;
    private boolean connected;
    private boolean active;
    private int language;
    private String authToken;
    /**
     * searchFiles sends its recursive, sortOrder, filterMode and pageSize values with each search
     * request.
     */
    private ConnectionSettings settings;
    /**
     * Sent with each searchFiles request and replaced by the value the server returns when that
     * search succeeds.
     */
    private int lastError2;
    private int lastRevision;

    // proxyType: 0 = direct, 1 = SOCKS4, 2 = SOCKS5, 3 = HTTP
    private int connectThroughProxy(StringList hosts, int port, int proxyType, String proxyHost, int proxyPort,
            boolean useAuth, String proxyUser, String proxyPassword, PrimitiveHolder connectedHost,
            PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        // The loops below must run at least once, because status and result are read after them to
        // pick the outcome.
        assert hosts.size() != 0;
        Status status = null;
        // Direct mode tries each host in list order and stops at the first success or cancel, so
        // status always reflects the last host tried.
        if (proxyType == 0) {
            int index = 0;
            while (index < hosts.size()) {
                status = this.connection.connect((String) hosts.get(index), port);
                if (status.isSuccess()) {
                    break;
                }
                if (status.isCanceled()) {
                    break;
                }
                index++;
            }
            // A break leaves index on the host that answered; with hosts [a, b, c] where a fails
            // and b connects, index is 1 and b is recorded.
            if (status.isSuccess()) {
                this.connectedServer = (String) hosts.get(index);
                this.port = port;
                connectedHost.setStringValue((String) hosts.get(index));
                return 0;
            }
            // On cancel or failure the half-open socket is disconnected and the raw status code
            // from the connector is returned.
            if (status.isCanceled()) {
                canceled.setBooleanValue(true);
                errorMessage.setStringValue("Canceled");
                this.connection.disconnect();
                return status.getStatus();
            }
            errorMessage.setStringValue("Error connecting to " + ProductInfo.fullProductName + " server.");
            this.connection.disconnect();
            return status.getStatus();
        }

        // The proxy name only appears in the message for code 11303.
        String proxyName = "";
        switch (proxyType) {
            case 1:
                proxyName = "SOCKS4";
                break;
            case 2:
                proxyName = "SOCKS5";
                break;
            case 3:
                proxyName = "HTTP";
                break;
            default:
                assert false;
                break;
        }

        int result = 0;
        // ProxyClient performs the proxy handshake over this.connection, so on success the shared
        // socket is already tunnelled to the target host.
        ProxyClient client = new ProxyClient();
        int index = 0;
        // Kept outside the loop so the 11305 message can name the last host that was tried.
        String host = "";
        // 11302 means the user canceled, so the remaining hosts are not tried
        while (index < hosts.size()) {
            host = (String) hosts.get(index);
            result = client.connect(this.connection, proxyHost, proxyPort, host, port, proxyType, useAuth, proxyUser,
                    proxyPassword);
            if (result == 0) {
                break;
            }
            if (result == 11302) {
                break;
            }
            index++;
        }

        // As in direct mode, index still points at the host whose proxied connect returned 0.
        if (result == 0) {
            this.connectedServer = (String) hosts.get(index);
            this.port = port;
            connectedHost.setStringValue((String) hosts.get(index));
            return 0;
        }

        // Each listed failure code disconnects the socket and sets its own message; the code
        // itself is returned unchanged to the caller.
        switch (result) {
            case 11301:
                this.connection.disconnect();
                errorMessage.setStringValue("Error connecting to proxy server");
                return result;
            case 11302:
                this.connection.disconnect();
                errorMessage.setStringValue("Canceled");
                canceled.setBooleanValue(true);
                return result;
            case 11303:
                this.connection.disconnect();
                errorMessage.setStringValue("Error connecting to " + proxyName + " proxy server " + proxyHost + ":" + proxyPort);
                return result;
            case 11304:
                this.connection.disconnect();
                errorMessage.setStringValue("Proxy server authentication failed");
                return result;
            case 11305:
                this.connection.disconnect();
                errorMessage.setStringValue("Connected to proxy server successfully, but failure connecting to remote server " + host + ":" + port);
                return result;
            case 11306:
                this.connection.disconnect();
                errorMessage.setStringValue("Error getting response from proxy server");
                return result;
            case 11307:
                this.connection.disconnect();
                errorMessage.setStringValue("Out of memory");
                return result;
            default:
                assert false;
                errorMessage.setStringValue("Error connecting to proxy server");
                return result;
        }
    }

    /**
     * Sends opcode 512 with the project id and, on a zero status, fills the enabled flag, name,
     * description, history records, names list and server settings from the reply.
     */
    private int fetchSettings(int projectId, PrimitiveHolder enabledResult, PrimitiveHolder nameResult,
            PrimitiveHolder descriptionResult, ConnectionHandler history, ConnectionSettings serverSettings,
            StringList names, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {
        // These asserts run only when assertions are enabled; the output holders must be non-null
        // because the reply is written into them directly.
        assert enabledResult != null;
        assert nameResult != null;
        assert descriptionResult != null;
        assert history != null;
        assert serverSettings != null;
        assert names != null;
        assert canceled != null;
        assert errorMessage != null;
        try {
            canceled.setBooleanValue(false);
            assert !this.busy;
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // Endpoint here carries the reply status in port and the server's message in host,
            // which handleResponse converts into the return value and error text.
            Endpoint response = new Endpoint();
            this.requestWriter.reset();
            this.requestWriter.writeInt(512);
            this.setStatusFlags();
            this.requestWriter.writeInt(projectId);
            int sendResult = this.requestWriter.flush(this.connection).getIntValue();
            // A failed send is reported through handleResultCode, which fills the cancel flag and
            // message, and the raw send code is returned.
            if (!this.handleResultCode(sendResult, canceled, errorMessage)) {
                this.busy = false;
                return sendResult;
            }
            int receiveResult = this.responseReader.receive(this.connection).getIntValue();
            if (!this.handleResultCode(receiveResult, canceled, errorMessage)) {
                this.busy = false;
                return receiveResult;
            }
            response.port = this.responseReader.readInt();
            response.host = this.responseReader.readString();
            // A payload follows only when the status is zero; otherwise only the status and
            // message are read.
            if (response.port == 0) {
                enabledResult.setBooleanValue(this.responseReader.readBoolean());
                nameResult.setStringValue(this.responseReader.readString());
                descriptionResult.setStringValue(this.responseReader.readString());
                // Records are read field by field in id, name, comment, timestamp order, which
                // must match the server's layout or every later field is misread.
                int recordCount = this.responseReader.readInt();
                int recordIndex = 0;
                while (recordIndex < recordCount) {
                    HistoryRecord record = new HistoryRecord();
                    recordIndex++;
                    record.id = this.responseReader.readInt();
                    record.name = this.responseReader.readString();
                    record.comment = this.responseReader.readString();
                    // The timestamp's millisecond value is copied into the record's own Calendar
                    // rather than replacing that object.
                    record.time.setTimeInMillis(this.responseReader.readTimestamp().getTimeInMillis());
                    history.add(record);
                }
                int nameCount = this.responseReader.readInt();
                for (int nameIndex = 0; nameIndex < nameCount; nameIndex++) {
                    names.add(this.responseReader.readString());
                }
                // The settings block is positional: the ints and booleans must be read in exactly
                // this order and count, so a new field has to be added where the server writes it.
                serverSettings.majorVersion = this.responseReader.readInt();
                serverSettings.minorVersion = this.responseReader.readInt();
                serverSettings.buildNumber = this.responseReader.readInt();
                serverSettings.threadCount = this.responseReader.readInt();
                serverSettings.blockSize = this.responseReader.readInt();
                serverSettings.timeout = this.responseReader.readInt();
                serverSettings.retryCount = this.responseReader.readInt();
                serverSettings.keepAliveInterval = this.responseReader.readInt();
                serverSettings.sendBufferSize = this.responseReader.readInt();
                serverSettings.receiveBufferSize = this.responseReader.readInt();
                serverSettings.maxPathLength = this.responseReader.readInt();
                serverSettings.maxCommentLength = this.responseReader.readInt();
                serverSettings.recursive = this.responseReader.readBoolean();
                serverSettings.sortOrder = this.responseReader.readInt();
                serverSettings.filterMode = this.responseReader.readInt();
                serverSettings.pageSize = this.responseReader.readInt();
                serverSettings.maxResults = this.responseReader.readInt();
                serverSettings.compressData = this.responseReader.readBoolean();
                serverSettings.encryptData = this.responseReader.readBoolean();
                serverSettings.exclusiveCheckout = this.responseReader.readBoolean();
                serverSettings.allowMultipleCheckout = this.responseReader.readBoolean();
                serverSettings.requireComment = this.responseReader.readBoolean();
                serverSettings.keywordExpansion = this.responseReader.readBoolean();
                serverSettings.storeBaseline = this.responseReader.readBoolean();
                serverSettings.caseSensitive = this.responseReader.readBoolean();
                serverSettings.showDeleted = this.responseReader.readBoolean();
                serverSettings.autoLock = this.responseReader.readBoolean();
                serverSettings.useUtf8 = this.responseReader.readBoolean();
                serverSettings.verifyChecksum = this.responseReader.readBoolean();
            }
            // The cancel flag is reported even when the reply was read completely.
            if (this.isCanceled()) {
                canceled.setBooleanValue(true);
            }
            return this.handleResponse(response, errorMessage);
        } catch (BufferUnderflowException e) {
            Endpoint response = new Endpoint();
            response.port = -10001;
            response.host = "Socket buffer error.";
            return this.handleResponse(response, errorMessage);
        }
    }

    protected int getFilesFromServer(FileItemList files, int options, PrimitiveHolder canceled,
            PrimitiveHolder errorMessage) {
        try {
            assert files != null;
            // An empty list returns success without connecting or sending anything.
            if (files.size() == 0) {
                return 0;
            }
            canceled.setBooleanValue(false);
            assert !this.busy;
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connectResult;
            // connect runs before busy is set, so a connect failure returns its code with busy
            // still clear.
            if ((connectResult = this.connect(canceled, errorMessage)) != 0) {
                return connectResult;
            }
            this.busy = true;
            ItemEntryList entries = new ItemEntryList();
            ItemEntry entry = new ItemEntry();
            // Folder entries mark phase headings such as this one, while per-file lines dispatched
            // later use isFolder false.
            entry.isFolder = true;
            entry.path = "Begin getting files on server...";
            entries.add(entry);
            this.dispatchResult(entries);
            Endpoint response = new Endpoint();
            new String();
            new String();
            this.requestWriter.reset();
            // Opcode 35 is followed by the flags, the file count, then path, time, size and list
            // position for each file.
            this.requestWriter.writeInt(35);
            this.setStatusFlags();
            this.requestWriter.writeInt(this.flags);
            int fileCount = files.size();
            this.requestWriter.writeInt(fileCount);

            for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                this.requestWriter.writeString(((SyncSettings) files.get(fileIndex)).path);
                this.requestWriter.writeLong(((SyncSettings) files.get(fileIndex)).time);
                this.requestWriter.writeLong(((SyncSettings) files.get(fileIndex)).size);
                this.requestWriter.writeInt(fileIndex);
            }

            int sendResult = this.requestWriter.flush(this.connection).getIntValue();
            if (!this.handleResultCode(sendResult, canceled, errorMessage)) {
                this.busy = false;
                return sendResult;
            }
            int receiveResult = this.responseReader.receive(this.connection).getIntValue();
            if (!this.handleResultCode(receiveResult, canceled, errorMessage)) {
                this.busy = false;
                return receiveResult;
            }
            response.port = this.responseReader.readInt();
            response.host = this.responseReader.readString();
            ErrorInfoList downloads = new ErrorInfoList();
            if (response.port == 0) {
                // Reply entries come back in the order the files were sent, so entry i updates
                // files[i] and the reads must stay in this order.
                for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                    String serverLabel = this.responseReader.readString();
                    long offset = this.responseReader.readLong();
                    ((SyncSettings) files.get(fileIndex)).size = this.responseReader.readLong();
                    ((SyncSettings) files.get(fileIndex)).startDate = this.responseReader.readTimestamp();
                    ((SyncSettings) files.get(fileIndex)).endDate = this.responseReader.readTimestamp();
                    ((SyncSettings) files.get(fileIndex)).retries = this.responseReader.readInt();
                    ((SyncSettings) files.get(fileIndex)).label = this.responseReader.readString();
                    // A zero retries value marks a file to download; its list position goes in
                    // code so the transfer result can be matched back to it. With files [A, B, C]
                    // where only B is nonzero, downloads hold codes 0 and 2.
                    if (((SyncSettings) files.get(fileIndex)).retries == 0) {
                        ErrorInfo download = new ErrorInfo();
                        download.code = fileIndex;
                        download.offset = offset;
                        download.reason = ((SyncSettings) files.get(fileIndex)).server;
                        download.detail = ((SyncSettings) files.get(fileIndex)).count;
                        download.silent = ((SyncSettings) files.get(fileIndex)).silent;
                        download.message = "Getting " + ((SyncSettings) files.get(fileIndex)).path + " from server to client";
                        download.label = serverLabel;
                        downloads.add(download);
                    }
                }
            }

            if (this.isCanceled()) {
                canceled.setBooleanValue(true);
            }

            // On a nonzero status the raw status from the reply is returned, not handleResponse's
            // result.
            if (this.handleResponse(response, errorMessage) != 0) {
                this.busy = false;
                return response.port;
            }
            // Progress is split: 20 after the server reply, the transfer mapped into 20 to 80, and
            // 100 at the end.
            this.onProgressUpdate(20);
            ItemEntryList failedEntries = new ItemEntryList();

            for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                // Files the server did not mark for download are reported with the label the
                // server returned for them.
                if (((SyncSettings) files.get(fileIndex)).retries != 0) {
                    ItemEntry failedEntry = new ItemEntry();
                    failedEntry.isFolder = false;
                    failedEntry.path = "Getting " + ((SyncSettings) files.get(fileIndex)).path + " from "
                            + ProductInfo.fullProductName + " server : " + ((SyncSettings) files.get(fileIndex)).label;
                    failedEntries.add(failedEntry);
                }
            }

            this.dispatchResult(failedEntries);
            ItemEntryList completedEntries = new ItemEntryList();
            ItemEntry completedEntry = new ItemEntry();
            completedEntry.isFolder = true;
            completedEntry.path = "Getting files on server completed";
            completedEntries.add(completedEntry);
            this.dispatchResult(completedEntries);
            if (downloads.size() > 0) {
                ItemEntryList beginEntries = new ItemEntryList();
                ItemEntry beginEntry = new ItemEntry();
                beginEntry.isFolder = true;
                beginEntry.path = "Begin getting files from server...";
                beginEntries.add(beginEntry);
                this.dispatchResult(beginEntries);
                // The transfer client reports its own progress inside the 20 to 80 band set here.
                this.transferClient.setProgressRange(20, 80);
                // startRecv receives the queued downloads using the overwrite, skip-existing,
                // flags, chunk size and checkout path settings, and fills each ErrorInfo's success
                // and resultLabel used below.
                this.transferClient.startRecv(downloads, this.overwrite, this.skipExisting, this.flags, this.chunkSize,
                        this.checkoutPath, this.createSnapshot(), this);
                ItemEntryList doneEntries = new ItemEntryList();
                ItemEntry doneEntry = new ItemEntry();
                doneEntry.isFolder = true;
                doneEntry.path = "Getting files from server completed";
                doneEntries.add(doneEntry);
                this.dispatchResult(doneEntries);
            }

            // Each download result is written back through its stored list position: success sets
            // retries to 0, failure to 19000, and the label becomes the transfer's result label. A
            // failed download with code 2 sets files[2].retries to 19000.
            for (int downloadIndex = 0; downloadIndex < downloads.size(); downloadIndex++) {
                ((SyncSettings) files.get(((ErrorInfo) downloads.get(downloadIndex)).code)).retries =
                        ((ErrorInfo) downloads.get(downloadIndex)).success ? 0 : 19000;
                ((SyncSettings) files.get(((ErrorInfo) downloads.get(downloadIndex)).code)).label =
                        ((ErrorInfo) downloads.get(downloadIndex)).resultLabel;
            }

            // A cancel noticed after the transfer tears down the socket and transfer client,
            // aborts the operation and returns 12007.
            if (this.isCanceled()) {
                this.connection.disconnect();
                this.transferClient.stop();
                canceled.setBooleanValue(true);
                this.abortOperation();
                this.busy = false;
                errorMessage.setStringValue("Canceled");
                return 12007;
            }
            this.onProgressUpdate(100);
            // A lone zero int is sent to the server after the transfer; its send result does not
            // affect the return value.
            this.requestWriter.reset();
            this.requestWriter.writeInt(0);
            this.requestWriter.flush(this.connection);
            this.busy = false;
            return 0;
        } catch (BufferUnderflowException e) {
            // busy is cleared here because the exception may come after it was set.
            this.busy = false;
            Endpoint response = new Endpoint();
            response.port = -10001;
            response.host = "Socket buffer error.";
            return this.handleResponse(response, errorMessage);
        }
    }

    /**
     * Sends opcode 84 with a file name, version and exact-version flag and, on a zero status,
     * fills size, owner, start and end times, revision, state, comment and labels.
     */
    protected int queryFileTimes(String fileName, long fileVersion, boolean exactVersion, PrimitiveHolder sizeResult,
            PrimitiveHolder ownerResult, Calendar startTime, Calendar endTime, PrimitiveHolder revisionResult,
            PrimitiveHolder stateResult, PrimitiveHolder commentResult, StringList labels, PrimitiveHolder canceled,
            PrimitiveHolder errorMessage) {
        try {
            assert sizeResult != null;
            assert ownerResult != null;
            assert startTime != null;
            assert endTime != null;
            assert revisionResult != null;
            assert stateResult != null;
            assert commentResult != null;
            assert labels != null;
            canceled.setBooleanValue(false);
            assert !this.busy;
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connectResult;
            if ((connectResult = this.connect(canceled, errorMessage)) != 0) {
                return connectResult;
            }
            this.busy = true;
            Endpoint response = new Endpoint();
            this.requestWriter.reset();
            this.requestWriter.writeInt(84);
            this.setStatusFlags();
            this.requestWriter.writeString(fileName);
            this.requestWriter.writeLong(fileVersion);
            this.requestWriter.writeBoolean(exactVersion);
            int sendResult = this.requestWriter.flush(this.connection).getIntValue();
            if (!this.handleResultCode(sendResult, canceled, errorMessage)) {
                this.busy = false;
                return sendResult;
            }
            int receiveResult = this.responseReader.receive(this.connection).getIntValue();
            if (!this.handleResultCode(receiveResult, canceled, errorMessage)) {
                this.busy = false;
                return receiveResult;
            }
            response.port = this.responseReader.readInt();
            response.host = this.responseReader.readString();
            if (response.port == 0) {
                // Reply fields are positional: long size, string owner, two timestamps, long
                // revision, int state, string comment, then a counted label list.
                sizeResult.setLongValue(this.responseReader.readLong());
                ownerResult.setStringValue(this.responseReader.readString());
                // Times are copied into the caller's Calendar objects, so the caller keeps its own
                // instances.
                startTime.setTimeInMillis(this.responseReader.readTimestamp().getTimeInMillis());
                endTime.setTimeInMillis(this.responseReader.readTimestamp().getTimeInMillis());
                revisionResult.setLongValue(this.responseReader.readLong());
                stateResult.setIntValue(this.responseReader.readInt());
                commentResult.setStringValue(this.responseReader.readString());
                // labels is cleared only on a zero status, so after an error it still holds
                // whatever the caller passed in.
                labels.clear();
                int labelCount = this.responseReader.readInt();

                for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
                    labels.add(this.responseReader.readString());
                }
            }

            if (this.isCanceled()) {
                canceled.setBooleanValue(true);
            }

            // busy is cleared before handleResponse so the request is finished whatever that call
            // returns.
            this.busy = false;
            return this.handleResponse(response, errorMessage);
        } catch (BufferUnderflowException e) {
            this.busy = false;
            Endpoint response = new Endpoint();
            response.port = -10001;
            response.host = "Socket buffer error.";
            return this.handleResponse(response, errorMessage);
        }
    }

    public int searchFiles(String newCertPath, String newPath, String directory, StringList firstList,
            StringList secondList, PrimitiveHolder flagResult, PrimitiveHolder shortResult,
            PrimitiveHolder firstCount, PrimitiveHolder secondCount, PrimitiveHolder canceled,
            PrimitiveHolder errorMessage) {
        try {
            assert newCertPath != "";
            assert firstList != null && secondList != null;
            // Cleared up front and set again only after a successful reply, so a failed search
            // leaves it false.
            this.connected2 = false;
            Endpoint response = new Endpoint();
            canceled.setBooleanValue(false);
            // A dropped socket is reopened with the stored connection parameters; a nonzero
            // reconnect result is returned before any search request is built.
            if (!this.connection.isConnected()) {
                PrimitiveHolder reconnectResult = new PrimitiveHolder();
                int result;
                if ((result = this.reconnect(this.enabled, this.lastError, this.serverPort, this.sequence, this.userName,
                        this.proxyPort, this.compressed2, this.clientId, this.accountName, this.version, this.compressed,
                        this.language, true, reconnectResult, canceled, errorMessage)) != 0) {
                    return result;
                }
            }

            // True only when the stored connected flag is set and the new path equals certPath
            // ignoring case; with certPath "C:\X", "c:\x" and connected true, it is true.
            boolean sameCertPath = newCertPath.compareToIgnoreCase(this.certPath) == 0 ? this.connected : false;
            // the lists are only sent back when a directory is given
            boolean hasDirectory = !"".equals(directory);
            this.requestWriter.reset();
            // Opcode 122 carries the two booleans, the directory, the new certificate path,
            // lastError2, the new path and four values from settings, in this order.
            this.requestWriter.writeInt(122);
            this.setStatusFlags();
            this.requestWriter.writeBoolean(sameCertPath);
            this.requestWriter.writeBoolean(hasDirectory);
            this.requestWriter.writeString(directory);
            this.requestWriter.writeString(newCertPath);
            this.requestWriter.writeInt(this.lastError2);
            this.requestWriter.writeString(newPath);
            this.requestWriter.writeBoolean(this.settings.recursive);
            this.requestWriter.writeInt(this.settings.sortOrder);
            this.requestWriter.writeInt(this.settings.filterMode);
            this.requestWriter.writeInt(this.settings.pageSize);
            int sendResult = this.requestWriter.flush(this.connection).getIntValue();
            if (!this.handleResultCode(sendResult, canceled, errorMessage)) {
                return sendResult;
            }
            int receiveResult = this.responseReader.receive(this.connection).getIntValue();
            if (!this.handleResultCode(receiveResult, canceled, errorMessage)) {
                return receiveResult;
            }
            response.port = this.responseReader.readInt();
            response.host = this.responseReader.readString();
            int newFlags = 0;
            boolean flagValue = false;
            // These defaults are replaced when the status is zero; they reach the caller's holders
            // and fields only when handleResponse returns zero.
            short shortValue = -1;
            int newRevision = 0;
            int newError = 0;
            if (response.port == 0) {
                flagValue = this.responseReader.readBoolean();
                shortValue = this.responseReader.readShort();
                newRevision = this.responseReader.readInt();
                newError = this.responseReader.readInt();
                newFlags = this.responseReader.readInt();
                // The three string lists are present only when a directory was sent, and each
                // target list is cleared just before it is refilled.
                if (hasDirectory) {
                    int firstSize = this.responseReader.readInt();
                    firstList.clear();
                    for (int index = 0; index < firstSize; index++) {
                        firstList.add(this.responseReader.readString());
                    }

                    int secondSize = this.responseReader.readInt();
                    secondList.clear();
                    for (int index = 0; index < secondSize; index++) {
                        secondList.add(this.responseReader.readString());
                    }

                    int cachedSize = this.responseReader.readInt();
                    this.cachedItems.clear();
                    for (int index = 0; index < cachedSize; index++) {
                        this.cachedItems.add(this.responseReader.readString());
                    }
                }

                // The two counts are read whatever hasDirectory is; the third int is read only to
                // keep the reader in step and is not kept.
                firstCount.setIntValue(this.responseReader.readInt());
                secondCount.setIntValue(this.responseReader.readInt());
                new PrimitiveHolder().setIntValue(this.responseReader.readInt());
            }

            if (this.isCanceled()) {
                canceled.setBooleanValue(true);
            }

            // Only a successful reply commits the new paths, directory, flags, revision and error
            // value and sets both connected flags; either way the raw status is returned.
            if (this.handleResponse(response, errorMessage) == 0) {
                this.certPath = newCertPath;
                this.currentPath2 = newPath;
                this.lastDirectory = directory;
                flagResult.setBooleanValue(flagValue);
                shortResult.setShortValue(shortValue);
                this.flags = newFlags;
                this.connected2 = true;
                this.connected = true;
                this.lastRevision = newRevision;
                this.lastError2 = newError;
                return response.port;
            }
            return response.port;
        } catch (BufferUnderflowException e) {
            // The catch clears busy and maps the short reply to -10001 like the other requests.
            this.busy = false;
            Endpoint response = new Endpoint();
            response.port = -10001;
            response.host = "Socket buffer error.";
            return this.handleResponse(response, errorMessage);
        }
    }
}
