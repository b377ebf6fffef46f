/*
 * Runs five request/reply operations against the server. Each one builds a message in the shared
 * _request writer, sends it over _connection, and decodes _response field by field in the exact
 * order the server wrote it. Callers supply mutable holders (BaseDataObject, StringArray,
 * HistoryList, AccessRights, Calendar) to receive results, while the int return carries the
 * status. Four of the operations refuse to start while _busy is set, and those that set it clear
 * it again before each return. openDirectory records session state (userName4, lastPath,
 * remotePath, _chunkSize, _listLimit, _doneCount, _open) that downloadFiles and listDirectory
 * later use or update.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.StatusMessage;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.AccessRights;
import com.talreren.sourcehero.common.operate.HistoryItem;
import com.talreren.sourcehero.common.operate.HistoryList;
import com.talreren.sourcehero.common.operate.MergeList;
import com.talreren.sourcehero.common.operate.MergeRecord;
import com.talreren.sourcehero.define.AppPaths;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client side of the request/reply protocol. Every operation follows the same order: clear
 * _request, write the opcode, call resetProtocol, write the parameters, send on _connection,
 * receive into _response, then read an int code and a string message. The payload follows only
 * when the code is 0.
 */
public class SHLowLevelInner {
    private String _serverHost;
    /**
     * Guards against overlapping operations; checked at the start of most operations, which return
     * 12006 with a "busy" message while it is set.
     */
    private boolean _busy;
    private boolean _secure;
    private boolean _active;
    private int _retryCount;
    private AsyncSocketClient _connection;
    private MultiThreadFileTransferClient _transfer;
    private ResponseReader _response;
    private RequestWriter _request;
    private String _errorMessage = "";
    private int _pendingCount;
    private String _useName2;
    private int _proxyPort;
    private boolean _anonymous;
    private String _useName3;
    private String _password2;
    private String remotePath;
    private String lastPath;
    /**
     * Host from the last successful openDirectory; compared case-insensitively with the next host
     * to decide the reuse flag sent to the server.
     */
    private String userName4;
    /**
     * Taken from the openDirectory reply, then sent at the head of the downloadFiles request and
     * handed to the transfer client.
     */
    private int _chunkSize;
    private byte[] _rawData;
    /**
     * Filled by openDirectory when the name flag is set, and by listDirectory, which clears it
     * first only when gid is true.
     */
    private StringArray _fileList;
    /**
     * Cleared at the start of openDirectory and set only after it succeeds.
     */
    private boolean _connected;
    private boolean _closed;
    private int _clientId;
    private StringArray _dataList;
    private String _host;
    private int _flags;
    private boolean _useProxy;
    private boolean _compressed;
    /**
     * Set true only by a successful openDirectory; together with a matching host it turns on the
     * reuse flag in the next openDirectory request.
     */
    private boolean _open;
    private int _maxRetries;
    private String _statusText;
    /**
     * Only keepHistory, keepDays, keepVersions and keepSize are read from this object, and all
     * four are sent in the openDirectory request.
     */
    private AccessRights _cancel = new AccessRights();
    /**
     * Sent in the openDirectory request and then replaced with the matching value from a
     * successful reply.
     */
    private int _listLimit;
    /**
     * Overwritten from the openDirectory reply and by the last int of a successful listDirectory
     * reply.
     */
    private int _doneCount;

    /**
     * Sends opcode 512 with a single mode int. On code 0 it fills flag, name, description, the
     * history list, the item strings and every AccessRights field from one reply. boolParam
     * reports cancellation and message receives the status text.
     */
    private int getProjectInfo(int mode, BaseDataObject flag, BaseDataObject name, BaseDataObject description, HistoryList history, AccessRights rights, StringArray items, BaseDataObject boolParam, BaseDataObject message) {
        try {
            assert (flag != null);
            assert (name != null);
            assert (description != null);
            assert (history != null);
            assert (rights != null);
            assert (items != null);
            assert (boolParam != null);
            assert (message != null);
            // boolParam works as the cancellation output: it is cleared here and set again only if
            // isCanceled() reports true after the reply has been read.
            boolParam.setBooleanValue(false);
            // With assertions enabled a busy call fails here; otherwise the if below returns
            // 12006.
            assert (this._busy == false);
            if (this._busy) {
                message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            OperationResult result = new OperationResult();

            this._request.clear();
            this._request.writeInt(512);
            // resetProtocol always comes after the opcode and before the parameters in every
            // request here; keep that order when adding operations.
            resetProtocol();
            this._request.writeInt(mode);
            int status = this._request.send(this._connection).getErrorCode();
            // handleResultCode returning false means a transport failure; the raw status from send
            // is returned to the caller unchanged.
            if (!this.handleResultCode(status, boolParam, message)) {
                this._busy = false;
                return status;
            }
            status = this._response.receive(this._connection).getErrorCode();
            if (!this.handleResultCode(status, boolParam, message)) {
                this._busy = false;
                return status;
            }

            // Code and message lead every reply; the payload is present and read only when the
            // code is 0.
            result.code = this._response.readInt();
            result.message = this._response.readString();
            if (result.code == 0) {
                flag.setBooleanValue(this._response.readBoolean());
                name.setStringValue(this._response.readString());
                description.setStringValue(this._response.readString());
                // The history block is a count followed by four fields per entry: version, user,
                // comment, date. For example, a count of 2 means 8 reads before the item count.
                int historyCount = this._response.readInt();

                for (int i = 0; i < historyCount; ++i) {
                    HistoryItem item = new HistoryItem();
                    item.version = this._response.readInt();
                    item.userName = this._response.readString();
                    item.comment = this._response.readString();
                    // Copies the instant into the item's own date object instead of keeping the
                    // Calendar returned by the reader.
                    item.date.setTimeInMillis(this._response.readCalendar().getTimeInMillis());
                    history.add(item);
                }

                // Strings are appended without clearing items first, so anything the caller
                // already put in the list stays.
                int itemCount = this._response.readInt();

                for (int i = 0; i < itemCount; ++i) {
                    items.add(this._response.readString());
                }

                // The rights block is 12 int levels, keepHistory, 4 ints, then 12 booleans. This
                // must match the server byte for byte, because moving one read shifts every value
                // after it.
                rights.addLevel = this._response.readInt();
                rights.checkInLevel = this._response.readInt();
                rights.rollbackLevel = this._response.readInt();
                rights.getLevel = this._response.readInt();
                rights.historyLevel = this._response.readInt();
                rights.labelLevel = this._response.readInt();
                rights.renameLevel = this._response.readInt();
                rights.checkOutLevel = this._response.readInt();
                rights.deleteLevel = this._response.readInt();
                rights.branchLevel = this._response.readInt();
                rights.pinLevel = this._response.readInt();
                rights.shareLevel = this._response.readInt();
                rights.keepHistory = this._response.readBoolean();
                rights.keepDays = this._response.readInt();
                rights.keepVersions = this._response.readInt();
                rights.keepSize = this._response.readInt();
                rights.maxFileSize = this._response.readInt();
                rights.canAdmin = this._response.readBoolean();
                rights.canLock = this._response.readBoolean();
                rights.canDestroy = this._response.readBoolean();
                rights.canExport = this._response.readBoolean();
                rights.canImport = this._response.readBoolean();
                rights.canCreateProject = this._response.readBoolean();
                rights.canDeleteProject = this._response.readBoolean();
                rights.canRenameProject = this._response.readBoolean();
                rights.canMove = this._response.readBoolean();
                rights.canPurge = this._response.readBoolean();
                rights.canRecover = this._response.readBoolean();
                rights.canMerge = this._response.readBoolean();
            }

            // Checked only after the whole payload is consumed, so a cancellation still leaves the
            // reply fully read.
            if (isCanceled()) {
                boolParam.setBooleanValue(true);
            }

            return handleOperateStatus(result, message);
        } catch (BufferUnderflowException e) {
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, message);
        }
    }

    /**
     * Runs in two phases. First a metadata request (opcode 35) gets a per-file verdict, size,
     * checksum and times from the server. Then the accepted files are fetched by _transfer and
     * each MergeRecord receives its final result. Progress moves to 20 after the first phase,
     * within 20 to 80 during the transfer, and to 100 at the end.
     */
    protected int downloadFiles(MergeList fileList, int flags, BaseDataObject overwrite, BaseDataObject message) {
        try {
            assert (fileList != null);
            // An empty list returns 0 before any holder, flag or socket is touched.
            if (fileList.size() == 0) {
                return 0;
            }
            overwrite.setBooleanValue(false);
            assert (this._busy == false);
            if (this._busy) {
                message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int status;
            // fetchInfo runs before _busy is set, so its failure needs no reset here.
            if ((status = this.fetchInfo(overwrite, message)) != 0) {
                return status;
            }
            this._busy = true;
            MessageList progressData = new MessageList();
            StatusMessage status2 = new StatusMessage();
            status2.succeeded = true;
            status2.text = "Begin getting files on server...";
            progressData.add(status2);
            sendResultIfActive(progressData);
            OperationResult result = new OperationResult();
            this._request.clear();
            this._request.writeInt(35);
            resetProtocol();
            // The request body is the chunk size, the file count, and then four fields per file in
            // list order; the reply entries are read back in that same order.
            this._request.writeInt(this._chunkSize);
            int fileCount = fileList.size();
            this._request.writeInt(fileCount);

            for (int i = 0; i < fileCount; ++i) {
                this._request.writeString(((MergeRecord) fileList.get(i)).fileName);
                this._request.writeLong(((MergeRecord) fileList.get(i)).fileId);
                this._request.writeLong(((MergeRecord) fileList.get(i)).version);
                // The list position goes with each file in the request.
                this._request.writeInt(i);
            }

            status = this._request.send(this._connection).getErrorCode();
            if (!this.handleResultCode(status, overwrite, message)) {
                this._busy = false;
                return status;
            }
            status = this._response.receive(this._connection).getErrorCode();
            if (!this.handleResultCode(status, overwrite, message)) {
                this._busy = false;
                return status;
            }

            result.code = this._response.readInt();
            result.message = this._response.readString();
            ReceiveItemList pendingData = new ReceiveItemList();
            if (result.code == 0) {
                for (int i = 0; i < fileCount; ++i) {
                    String digest = this._response.readString();
                    // Each reply entry has eight fields: checksum, size, version, create time,
                    // modify time, result code, result message. The returned version overwrites
                    // the one that was sent.
                    long rawSize = this._response.readLong();
                    ((MergeRecord) fileList.get(i)).version = this._response.readLong();
                    ((MergeRecord) fileList.get(i)).createTime = this._response.readCalendar();
                    ((MergeRecord) fileList.get(i)).modifyTime = this._response.readCalendar();
                    ((MergeRecord) fileList.get(i)).resultCode = this._response.readInt();
                    ((MergeRecord) fileList.get(i)).resultMessage = this._response.readString();
                    // only files the server accepted are queued for transfer
                    if (((MergeRecord) fileList.get(i)).resultCode == 0) {
                        // index ties the transfer outcome back to its MergeRecord. For example,
                        // with files 0, 1 and 2 where file 1 is rejected, pendingData holds
                        // indices 0 and 2.
                        ReceiveItem item = new ReceiveItem();
                        item.index = i;
                        item.size = rawSize;
                        item.localPath = ((MergeRecord) fileList.get(i)).localPath;
                        item.remotePath = ((MergeRecord) fileList.get(i)).remotePath;
                        item.attributes = ((MergeRecord) fileList.get(i)).attributes;
                        item.description = new StringBuffer().append("Getting ").append(((MergeRecord) fileList.get(i)).fileName).append(" from server to client").toString();
                        item.checksum = digest;
                        pendingData.add(item);
                    }
                }
            }
            if (isCanceled()) {
                overwrite.setBooleanValue(true);
            }
            // On failure the server's result.code is returned rather than the status from
            // handleOperateStatus.
            status = handleOperateStatus(result, message);
            if (status != 0) {
                this._busy = false;
                return result.code;
            }
            this.onProgress(20);
            MessageList messageData = new MessageList();

            // Each file the server rejected produces a failed StatusMessage carrying the server's
            // own message.
            for (int i = 0; i < fileCount; ++i) {
                if (((MergeRecord) fileList.get(i)).resultCode != 0) {
                    StatusMessage failedMessage = new StatusMessage();
                    failedMessage.succeeded = false;
                    failedMessage.text = new StringBuffer().append("Getting ").append(((MergeRecord) fileList.get(i)).fileName).append(" from ").append(AppPaths.PRODUCT_NAME).append(" server : ").append(((MergeRecord) fileList.get(i)).resultMessage).toString();
                    messageData.add(failedMessage);
                }
            }

            sendResultIfActive(messageData);
            MessageList infoData = new MessageList();
            StatusMessage infoMessage = new StatusMessage();
            infoMessage.succeeded = true;
            infoMessage.text = "Getting files on server completed";
            infoData.add(infoMessage);
            sendResultIfActive(infoData);
            if (pendingData.size() > 0) {
                MessageList headerData = new MessageList();
                StatusMessage headerMessage = new StatusMessage();
                headerMessage.succeeded = true;
                headerMessage.text = "Begin getting files from server...";
                headerData.add(headerMessage);
                sendResultIfActive(headerData);
                // The transfer reports progress within 20..80, so the bar continues from the 20
                // set above.
                this._transfer.setProgressRange(20, 80);
                this._transfer.receiveFiles(pendingData, this._secure, this._active, this._chunkSize, this._retryCount, this._serverHost, this.buildConfigSnapshot(), this);
                MessageList footerData = new MessageList();
                StatusMessage footerMessage = new StatusMessage();
                footerMessage.succeeded = true;
                footerMessage.text = "Getting files from server completed";
                footerData.add(footerMessage);
                sendResultIfActive(footerData);
            }

            // Overwrites the server verdict with the transfer outcome: 0 when the item succeeded,
            // 19000 otherwise, along with the item's error text. Files rejected earlier keep their
            // server result.
            for (int i = 0; i < pendingData.size(); ++i) {
                ((MergeRecord) fileList.get(((ReceiveItem) pendingData.get(i)).index)).resultCode = ((ReceiveItem) pendingData.get(i)).succeeded ? 0 : 19000;
                ((MergeRecord) fileList.get(((ReceiveItem) pendingData.get(i)).index)).resultMessage = ((ReceiveItem) pendingData.get(i)).errorMessage;
            }

            // After a cancellation the socket and transfer are stopped and the session reset, so
            // the caller gets 12007 with "Canceled".
            if (isCanceled()) {
                this._connection.disconnect();
                this._transfer.stop();
                overwrite.setBooleanValue(true);
                this.resetSession();
                this._busy = false;
                message.setStringValue("Canceled");
                return 12007;
            } else {
                this.onProgress(100);
                this._request.clear();
                // A lone int 0 is sent with no response read, and its send status is not checked.
                this._request.writeInt(0);
                this._request.send(this._connection);
                this._busy = false;
                return 0;
            }
        } catch (BufferUnderflowException e) {
            this._busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, message);
        }
    }

    /**
     * Sends opcode 84 with path, val0 and val1. On code 0 it fills size, checksum, the two
     * Calendars, createdAt, updatedAt, access and groupIds. method reports cancellation and
     * profile receives the status text.
     */
    protected int getFileAttributes(String path, long val0, boolean val1, BaseDataObject size, BaseDataObject checksum, Calendar name, Calendar user, BaseDataObject createdAt, BaseDataObject updatedAt, BaseDataObject access, StringArray groupIds, BaseDataObject method, BaseDataObject profile) {
        try {
            assert (size != null);
            assert (checksum != null);
            assert (name != null);
            assert (user != null);
            assert (createdAt != null);
            assert (updatedAt != null);
            assert (access != null);
            assert (groupIds != null);
            // method is the cancellation output here and profile carries the message, matching the
            // boolParam and message pair in the other operations.
            method.setBooleanValue(false);
            assert (this._busy == false);
            if (this._busy) {
                profile.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int status;
            if ((status = this.fetchInfo(method, profile)) != 0) {
                return status;
            }
            this._busy = true;
            OperationResult result = new OperationResult();
            this._request.clear();
            this._request.writeInt(84);
            resetProtocol();
            this._request.writeString(path);
            this._request.writeLong(val0);
            this._request.writeBoolean(val1);
            status = this._request.send(this._connection).getErrorCode();
            if (!this.handleResultCode(status, method, profile)) {
                this._busy = false;
                return status;
            }
            status = this._response.receive(this._connection).getErrorCode();
            if (!this.handleResultCode(status, method, profile)) {
                this._busy = false;
                return status;
            }

            result.code = this._response.readInt();
            result.message = this._response.readString();
            if (result.code == 0) {
                size.setLongValue(this._response.readLong());
                checksum.setStringValue(this._response.readString());
                // name and user are caller-owned Calendars; only their times are set, from the two
                // dates in the reply.
                name.setTimeInMillis(this._response.readCalendar().getTimeInMillis());
                user.setTimeInMillis(this._response.readCalendar().getTimeInMillis());
                createdAt.setLongValue(this._response.readLong());
                updatedAt.setIntValue(this._response.readInt());
                access.setStringValue(this._response.readString());
                // groupIds is cleared before filling, so on success it holds exactly the count the
                // server sent.
                groupIds.clear();
                int groupCount = this._response.readInt();

                for (int i = 0; i < groupCount; ++i) {
                    groupIds.add(this._response.readString());
                }
            }

            if (isCanceled()) {
                method.setBooleanValue(true);
            }

            // _busy is cleared before the status is handled, so handleOperateStatus runs with the
            // client free.
            this._busy = false;
            status = this.handleOperateStatus(result, profile);
            return status;
        } catch (BufferUnderflowException e) {
            this._busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, profile);
        }
    }

    /**
     * Opens the session (opcode 122), connecting first through startSession with the stored
     * settings if the socket is down. On success it stores host, newPath and prefix, along with
     * the reply's chunk size, limits and flags, as the state later calls depend on. It neither
     * checks nor sets _busy.
     */
    public int openDirectory(String host, String newPath, String prefix, StringArray prefixSuffix, StringArray userId, BaseDataObject repId, BaseDataObject repName, BaseDataObject repLocation, BaseDataObject repRole, BaseDataObject flags, BaseDataObject message) {
        try {
            assert (!"".equals(host));
            assert (prefixSuffix != null && userId != null);
            BaseDataObject timestamp;
            int status;
            this._connected = false;
            OperationResult result = new OperationResult();
            flags.setBooleanValue(false);
            // startSession receives the stored connection fields. Its timestamp output is a local
            // holder that is dropped.
            if (!this._connection.isConnected()) {
                timestamp = new BaseDataObject();
                if ((status = this.startSession(this._useProxy, this._host, this._flags, this._pendingCount, this._useName2, this._proxyPort, this._anonymous, this._useName3, this._password2, this._clientId, this._compressed, this._maxRetries, true, timestamp, flags, message)) != 0) {
                    return status;
                }
            }

            // The reuse flag is true only when the host matches userName4 ignoring case and a
            // previous open succeeded. For example, userName4 "Main", host "main" and _open true
            // give true.
            boolean clientId = this.userName4 != null && host.compareToIgnoreCase(this.userName4) == 0;
            clientId = clientId && this._open;
            // The name flag both goes to the server and decides below whether three string lists
            // follow in the reply.
            boolean name = prefix != "";
            this._request.clear();
            this._request.writeInt(122);
            resetProtocol();
            this._request.writeBoolean(clientId);
            this._request.writeBoolean(name);
            this._request.writeString(prefix);
            this._request.writeString(host);
            // Sends the current _listLimit together with the four keep settings taken from
            // _cancel.
            this._request.writeInt(this._listLimit);
            this._request.writeString(newPath);
            this._request.writeBoolean(this._cancel.keepHistory);
            this._request.writeInt(this._cancel.keepDays);
            this._request.writeInt(this._cancel.keepVersions);
            this._request.writeInt(this._cancel.keepSize);
            status = this._request.send(this._connection).getErrorCode();
            // These transport-failure returns leave the session fields unchanged.
            if (!this.handleResultCode(status, flags, message)) {
                return status;
            }
            status = this._response.receive(this._connection).getErrorCode();
            if (!this.handleResultCode(status, flags, message)) {
                return status;
            }

            result.code = this._response.readInt();
            result.message = this._response.readString();
            // These defaults stay in place when the code is nonzero, but they are applied only
            // after a successful status check anyway.
            boolean readonly2 = false;
            short read = -1;
            int writeTimeout = 0;
            int acceptTimeout = 0;
            int temp = 0;
            if (result.code == 0) {
                readonly2 = this._response.readBoolean();
                read = this._response.readShort();
                writeTimeout = this._response.readInt();
                acceptTimeout = this._response.readInt();
                temp = this._response.readInt();
                // Each of the three lists is count-prefixed and cleared before filling:
                // prefixSuffix, then userId, then _fileList.
                if (name) {
                    int count;
                    int i;
                    count = this._response.readInt();
                    prefixSuffix.clear();

                    for (i = 0; i < count; ++i) {
                        prefixSuffix.add(this._response.readString());
                    }

                    count = this._response.readInt();
                    userId.clear();

                    for (i = 0; i < count; ++i) {
                        userId.add(this._response.readString());
                    }
                    count = this._response.readInt();
                    this._fileList.clear();

                    for (i = 0; i < count; ++i) {
                        this._fileList.add(this._response.readString());
                    }
                }

                repLocation.setIntValue(this._response.readInt());
                repRole.setIntValue(this._response.readInt());
                // the trailing value is read but not kept
                new BaseDataObject().setIntValue(this._response.readInt());
            }
            if (isCanceled()) {
                flags.setBooleanValue(true);
            }
            // On failure the server code is returned and none of the session fields below are
            // touched.
            if ((status = handleOperateStatus(result, message)) != 0) {
                return result.code;
            }
            // The assignments map reply values to fields as named: writeTimeout goes to
            // _doneCount, acceptTimeout to _listLimit, temp to _chunkSize.
            this.userName4 = host;
            this.lastPath = newPath;
            this.remotePath = prefix;
            repId.setBooleanValue(readonly2);
            repName.setShortValue(read);
            this._chunkSize = temp;
            this._connected = true;
            this._open = true;
            this._doneCount = writeTimeout;
            this._listLimit = acceptTimeout;
            return result.code;
        } catch (BufferUnderflowException e) {
            this._busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, message);
        }
    }

    /**
     * Sends opcode 213 with user and gid after fetchRepositoryInfo succeeds. It reads two
     * count-prefixed lists into name and otherNames, a third into _fileList, then _doneCount.
     * remotePath becomes user only when the status handling returns 0.
     */
    protected int listDirectory(String user, boolean gid, StringArray name, StringArray otherNames, BaseDataObject canceled, BaseDataObject message) {
        try {
            assert (user != null);
            assert (name != null && otherNames != null);
            int status;
            canceled.setBooleanValue(false);
            assert (this._busy == false);
            if (this._busy) {
                message.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // The repository check runs before _busy is set, so its failure returns directly.
            if ((status = this.fetchRepositoryInfo(canceled, message, true)) != 0) {
                return status;
            }
            this._busy = true;
            OperationResult result = new OperationResult();
            this._request.clear();
            this._request.writeInt(213);
            resetProtocol();
            this._request.writeString(user);
            this._request.writeBoolean(gid);
            status = this._request.send(this._connection).getErrorCode();
            if (!this.handleResultCode(status, canceled, message)) {
                this._busy = false;
                return status;
            }
            status = this._response.receive(this._connection).getErrorCode();
            if (!this.handleResultCode(status, canceled, message)) {
                this._busy = false;
                return status;
            }
            result.code = this._response.readInt();
            result.message = this._response.readString();
            if (result.code == 0) {
                int count = this._response.readInt();
                name.clear();

                for (int i = 0; i < count; ++i) {
                    name.add(this._response.readString());
                }

                int tempCount = this._response.readInt();
                otherNames.clear();

                for (int i = 0; i < tempCount; ++i) {
                    otherNames.add(this._response.readString());
                }

                count = this._response.readInt();
                // With gid false the third list is appended to the existing _fileList. For
                // example, 3 existing entries plus 2 from the reply gives 5.
                if (gid) {
                    this._fileList.clear();
                }

                for (int i = 0; i < count; ++i) {
                    this._fileList.add(this._response.readString());
                }

                // _doneCount is the last field of the reply and is read only after all three
                // lists.
                this._doneCount = this._response.readInt();
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            this._busy = false;
            status = handleOperateStatus(result, message);
            if (status == 0) {
                this.remotePath = user;
            }

            // The raw server code is returned whatever handleOperateStatus produced.
            return result.code;
        } catch (BufferUnderflowException e) {
            this._busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, message);
        }
    }
}
