/*
 * Sends the client's repository, history, item-state, lock and checkout requests over a socket
 * connection and copies each reply into caller-supplied arrays and holder objects. Every method
 * follows the same sequence. It resets the shared requestWriter, writes a leading int, calls
 * resetProtocol and writes its parameters, then sends and receives through handleResultCode. It
 * reads a status int and message string, and decodes a payload only when that status is zero. All
 * methods except getRepositoryList hold the busy flag while the exchange runs. A
 * BufferUnderflowException while reading becomes status -10001 with a fixed message.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.BranchLinkList;
import com.talreren.sourcehero.common.operate.BranchLinkListArray;
import com.talreren.sourcehero.common.operate.CheckoutItem;
import com.talreren.sourcehero.common.operate.CheckoutItemArray;
import com.talreren.sourcehero.common.operate.DirectoryNode;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.MoveEntry;
import com.talreren.sourcehero.common.operate.MoveEntryArray;
import com.talreren.sourcehero.common.operate.MoveOperation;
import com.talreren.sourcehero.common.operate.MoveOperationArray;
import com.talreren.sourcehero.common.operate.OperateItem;
import com.talreren.sourcehero.common.operate.OperateItemArray;
import com.talreren.sourcehero.common.operate.RecoverItem;
import com.talreren.sourcehero.common.operate.RecoverItemArray;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner {
    /**
     * Set only while an item request is between sending and decoding its reply, after fetchInfo
     * has succeeded. Every later exit clears it again, including the BufferUnderflowException
     * handler, so the next call is not refused. getRepositoryList neither checks nor sets it.
     */
    private boolean busy;
    /**
     * The socket shared by every request. getRepositoryList asks it whether it is still connected
     * before deciding to reconnect.
     */
    private AsyncSocketClient connection;
    private boolean connected;
    private boolean open;
    private int clientId;
    private int flags;
    private int bufferSize;
    private boolean compressed;
    private boolean useProxy;
    private boolean anonymous;
    private String userName;
    private String userName2;
    private String userName3;
    private String password2;
    private String host;
    private int proxyPort;
    private int maxRetries;
    private int serverPort;
    private String authToken;
    private boolean allowMultipleCheckout;
    /**
     * One writer is reused for all requests, so each method calls reset before writing its leading
     * int and parameters. Otherwise bytes left from the previous request would be sent again.
     */
    private RequestWriter requestWriter;
    /**
     * One reader is reused for all replies, and fields must be read in exactly the order the
     * server writes them. Reading one field too few or too many shifts every later value.
     */
    private ResponseReader reader;
    private int pendingCount;
    public String emptyText = "";
    private static final int HTTPS_PORT = 443;

    /**
     * Fetches the repository list, reconnecting first if the socket has dropped. The stored
     * session fields are passed to executeRequest or startSession, depending on
     * Settings.connectMode. On status zero, repositoryInfoArray is cleared and refilled with one
     * SSVRepositoryInfo per record. On any other status, the array keeps its previous contents and
     * the status goes to handleOperateStatus. The return value is that status result, a transport
     * code from handleResultCode, or a nonzero code from executeRequest.
     */
    protected int getRepositoryList(SVRepositoryInfoArray repositoryInfoArray, BaseDataObject error, BaseDataObject message) {
        int resultCode;
        boolean succeed;
        try {
            assert repositoryInfoArray != null;
            OperationResult result = new OperationResult();
            // The error holder is cleared up front so that only a cancellation detected later in
            // this call can set it to true.
            error.setBooleanValue(false);
            if (!this.connection.isConnected()) {
                BaseDataObject serverVerCode = new BaseDataObject();
                // With connectMode 1, the session is rebuilt through executeRequest, and a nonzero
                // result ends the call before any request is written. Any other mode goes through
                // startSession instead.
                if (com.talreren.sourcehero.define.Settings.connectMode == 1) {
                    BaseDataObject releaseVerCode = new BaseDataObject();
                    BaseDataObject bufferLength = new BaseDataObject();
                    BaseDataObject serverFlags = new BaseDataObject();
                    BaseDataObject outputFlags = new BaseDataObject();
                    BaseDataObject extraFlags = new BaseDataObject();
                    resultCode = this.executeRequest(this.userName, this.serverPort, serverVerCode, releaseVerCode, bufferLength, extraFlags, serverFlags, outputFlags, error, message, this.allowMultipleCheckout, this.authToken, this.pendingCount, this.userName2, this.proxyPort, this.anonymous, this.userName3, this.password2);
                    if (0 != resultCode) {
                        return resultCode;
                    }
                } else {
                    this.startSession(this.useProxy, this.host, this.flags, this.bufferSize, this.userName2, this.proxyPort, this.anonymous, this.userName3, this.password2, this.clientId, this.compressed, this.maxRetries, true, serverVerCode, error, message);
                }

                // Checked only when assertions are enabled. The version code reported by the
                // reconnect must equal the stored bufferSize field.
                assert serverVerCode.getIntValue() == this.bufferSize;
            }

            this.requestWriter.reset();
            this.requestWriter.writeInt(112);
            // Here and in every other method, resetProtocol runs after the leading int and before
            // the parameters, keeping the same write order in all requests.
            this.resetProtocol();
            resultCode = this.requestWriter.send(this.connection).getCode();
            // A false result from handleResultCode means the send failed. The raw transport code
            // is returned, and no reply is read.
            succeed = this.handleResultCode(resultCode, error, message);
            if (!succeed) {
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, error, message);
            if (!succeed) {
                return resultCode;
            }

            // Every reply starts with a status int and a message string, read before any payload.
            // They are always consumed, whatever the status.
            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                repositoryInfoArray.clear();
                // The record count comes from the reply. With a count of zero, the array is left
                // cleared and empty.
                int repCount = this.reader.readInt();

                for(int i = 0; i < repCount; ++i) {
                    SSVRepositoryInfo repositoryInfo = new SSVRepositoryInfo();
                    // The fields below are read in the order the server writes them. For example,
                    // the six booleans after the description must be read in sequence before the
                    // server name string can be read.
                    repositoryInfo.m_strRepositoryName = this.reader.readString();
                    repositoryInfo.m_ulRepositoryID = this.reader.readInt();
                    repositoryInfo.m_strDescription = this.reader.readString();
                    repositoryInfo.m_bAllowMultipleCheckout = this.reader.readBoolean();
                    repositoryInfo.m_bCommentRequiredForCheckin = this.reader.readBoolean();
                    repositoryInfo.m_bCheckoutReuireqdBeforeCheckin = this.reader.readBoolean();
                    repositoryInfo.m_bEnableFolderSecurity = this.reader.readBoolean();
                    repositoryInfo.m_bStoreLatestVersionInZipFormat = this.reader.readBoolean();
                    repositoryInfo.m_bHost = this.reader.readBoolean();
                    repositoryInfo.m_strServerName = this.reader.readString();
                    repositoryInfo.m_bWindowsAuthentication = this.reader.readBoolean();
                    repositoryInfo.m_strDatabaseName = this.reader.readString();
                    repositoryInfo.m_strServerUserName = this.reader.readString();
                    repositoryInfo.m_strPassword = this.reader.readString();
                    repositoryInfoArray.add(repositoryInfo);
                }
            }

            // Cancellation is reported through the error holder, but the reply has already been
            // decoded and the array filled. The status is still passed to handleOperateStatus.
            if (this.isCanceled()) {
                error.setBooleanValue(true);
            }

            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        }
    }

    /**
     * Requests the version listing for one item and fills targetArray with one DirectoryNode per
     * entry in the reply. It also sets outputText to a string that comes before the entries. It
     * refuses to run while another request holds the busy flag, and it calls fetchInfo before
     * writing anything. On a nonzero server status, targetArray and outputText keep their previous
     * values.
     */
    protected int listFileVersions(String fullName, long lVersion, boolean sortAsc, long itemId, boolean includeDeleted, boolean includeLabel, boolean sortByVersion, DirectoryNodeArray targetArray, BaseDataObject outputText, BaseDataObject error, BaseDataObject message) {
        try {
            assert targetArray != null;

            assert outputText != null;

            error.setBooleanValue(false);
            // With assertions enabled, a busy call fails here with an AssertionError. Only with
            // assertions disabled does the check below return 12006 along with the busy message.
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            // fetchInfo runs before busy is set, so a failure here returns its code without
            // leaving the flag set.
            resultCode = this.fetchInfo(error, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(21);
            this.resetProtocol();
            // The parameters are written in a fixed order: name, version, sortAsc, item id, then
            // the three booleans. The server reads them by position, so reordering these lines
            // changes their meaning.
            this.requestWriter.writeString(fullName);
            this.requestWriter.writeLong(lVersion);
            this.requestWriter.writeBoolean(sortAsc);
            this.requestWriter.writeLong(itemId);
            this.requestWriter.writeBoolean(includeDeleted);
            this.requestWriter.writeBoolean(includeLabel);
            this.requestWriter.writeBoolean(sortByVersion);
            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, error, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, error, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // The leading string is read before targetArray is cleared. Both are touched only
                // after a zero status.
                outputText.setStringValue(this.reader.readString());
                targetArray.clear();
                int repCount = this.reader.readInt();

                for(int i = 0; i < repCount; ++i) {
                    DirectoryNode containerInfo = new DirectoryNode();
                    containerInfo.itemId = this.reader.readLong();
                    containerInfo.deleted = this.reader.readBoolean();
                    containerInfo.name = this.reader.readString();
                    containerInfo.version = this.reader.readLong();
                    containerInfo.parentId = this.reader.readLong();
                    containerInfo.type = this.reader.readInt();
                    containerInfo.comment = this.reader.readString();
                    containerInfo.checkedOut = this.reader.readBoolean();
                    containerInfo.createdTime = this.reader.readDate();
                    containerInfo.modifiedTime = this.reader.readDate();
                    containerInfo.size = this.reader.readLong();
                    // The checksum is a fixed 16-byte field with no length prefix, so the byte
                    // count here must match what the server writes.
                    containerInfo.checksum = this.reader.readBytes(16);
                    containerInfo.labelId = this.reader.readLong();
                    containerInfo.status = this.reader.readInt();
                    containerInfo.action = this.reader.readInt();
                    containerInfo.attributes = this.reader.readInt();
                    targetArray.add(containerInfo);
                }
            }

            if (this.isCanceled()) {
                error.setBooleanValue(true);
            }

            // busy is cleared before handleOperateStatus runs, so the flag is free again whatever
            // that method returns.
            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends a name, a target id, a recursive flag, an item type and a list of MoveEntry records.
     * The server's per-entry results are stored back into those records by position. Each record's
     * path, itemId and recursive flag go out in list order. The reply's entry results map to the
     * same indices.
     */
    protected int setItemProperties(String fullName, long targetId, boolean recursive, MoveEntryArray array, String itemType, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert array != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(7);
            this.resetProtocol();
            this.requestWriter.writeString(fullName);
            this.requestWriter.writeLong(targetId);
            this.requestWriter.writeBoolean(recursive);
            this.requestWriter.writeString(itemType);
            int arraySize = array.size();
            // The entry count is written before the entries so the server knows how many path, id
            // and flag triples follow.
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeString(((MoveEntry)array.get(i)).path);
                this.requestWriter.writeLong(((MoveEntry)array.get(i)).itemId);
                this.requestWriter.writeBoolean(((MoveEntry)array.get(i)).recursive);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // a leading value of the reply that is not kept
                this.reader.readLong();
                // arraySize is reused here for the count in the reply, which may differ from the
                // number of entries sent.
                arraySize = this.reader.readInt();

                for(int i = 0; i < arraySize; ++i) {
                    int entryCode = this.reader.readInt();
                    String entryMessage = this.reader.readString();
                    // Every reply entry is read, to keep the reader aligned, but only indices
                    // inside the local array are stored. For example, with 3 local entries and a
                    // reply count of 5, entries 3 and 4 are read and dropped. With a reply count
                    // of 2, entry 2 keeps whatever result it had before.
                    if (i < array.size()) {
                        ((MoveEntry)array.get(i)).resultCode = entryCode;
                        ((MoveEntry)array.get(i)).resultMessage = entryMessage;
                    }
                }
            }

            // The cancel holder is set after the results have been stored, so callers see both the
            // per-entry results and the cancellation.
            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends only the item ids from a MoveOperationArray. It then stores two longs per entry from
     * the reply into latestVersion and status, matching entries by index. No other field of the
     * entries is sent or changed.
     */
    protected int getItemStates(MoveOperationArray list, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert list != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(16);
            this.resetProtocol();
            int arraySize = list.size();
            // An empty list sends a count of zero and no ids. The reply is still decoded in the
            // usual way.
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeLong(((MoveOperation)list.get(i)).itemId);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // The count is taken from the reply, not from the list. Surplus entries in the
                // reply are read and discarded by the index check below, so the following reads
                // stay aligned.
                arraySize = this.reader.readInt();

                for(int i = 0; i < arraySize; ++i) {
                    // Both values are read as 64-bit longs, in this order, for every entry,
                    // including entries that are not stored.
                    long latestVersion = this.reader.readLong();
                    long status = this.reader.readLong();
                    if (i < list.size()) {
                        ((MoveOperation)list.get(i)).latestVersion = latestVersion;
                        ((MoveOperation)list.get(i)).status = status;
                    }
                }
            }

            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends one path, id and recursive triple per BranchLinkList entry. It then fills found,
     * resultCode and resultMessage on each entry from the reply. Unlike setItemProperties and
     * getItemStates, the reply carries no entry count. Exactly one record is read per entry that
     * was sent.
     */
    protected int getFileAttributes(BranchLinkListArray list, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert list != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(85);
            this.resetProtocol();
            int arraySize = list.size();
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeString(((BranchLinkList)list.get(i)).path);
                this.requestWriter.writeLong(((BranchLinkList)list.get(i)).itemId);
                this.requestWriter.writeBoolean(((BranchLinkList)list.get(i)).recursive);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // The loop bound is the request size, so the reply must hold exactly that many
                // records. If reading runs past the data received, the BufferUnderflowException
                // handler turns it into status -10001.
                for(int i = 0; i < arraySize; ++i) {
                    ((BranchLinkList)list.get(i)).found = this.reader.readBoolean();
                    ((BranchLinkList)list.get(i)).resultCode = this.reader.readInt();
                    ((BranchLinkList)list.get(i)).resultMessage = this.reader.readString();
                }
            }

            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            // As in every item method, busy is released before handleOperateStatus runs, on the
            // success path as well as on non-zero statuses.
            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends the same path, id and recursive triple per RecoverItem entry. It fills each entry from
     * the reply with its found flag, two dates, size, type, version, comment and per-entry result.
     * As in getFileAttributes, one record is read per entry sent, with no count in the reply.
     */
    protected int getStatusList(RecoverItemArray list, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert list != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(87);
            this.resetProtocol();
            int arraySize = list.size();
            // The count written here also fixes how many reply records are decoded later, because
            // arraySize is not read again from the reply.
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeString(((RecoverItem)list.get(i)).path);
                this.requestWriter.writeLong(((RecoverItem)list.get(i)).itemId);
                this.requestWriter.writeBoolean(((RecoverItem)list.get(i)).recursive);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // Each record is nine fields long, in this fixed order. Entries after a decoding
                // failure keep whatever they held before, because the loop stops when the
                // exception is thrown.
                for(int i = 0; i < arraySize; ++i) {
                    ((RecoverItem)list.get(i)).found = this.reader.readBoolean();
                    ((RecoverItem)list.get(i)).createdTime = this.reader.readDate();
                    ((RecoverItem)list.get(i)).modifiedTime = this.reader.readDate();
                    ((RecoverItem)list.get(i)).size = this.reader.readLong();
                    ((RecoverItem)list.get(i)).type = this.reader.readInt();
                    ((RecoverItem)list.get(i)).version = this.reader.readLong();
                    ((RecoverItem)list.get(i)).comment = this.reader.readString();
                    ((RecoverItem)list.get(i)).resultCode = this.reader.readInt();
                    ((RecoverItem)list.get(i)).resultMessage = this.reader.readString();
                }
            }

            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends a leading includeLocks flag and then one path, id and recursive triple per
     * OperateItem. From the reply it stores only a result code and message on each entry, by
     * index. The count in the reply is implied by the request size, as in getFileAttributes.
     */
    protected int setItemLocks(OperateItemArray list, boolean includeLocks, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert list != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(86);
            this.resetProtocol();
            // includeLocks goes before the entry count. It is the only request that has a flag
            // ahead of its list.
            this.requestWriter.writeBoolean(includeLocks);
            int arraySize = list.size();
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeString(((OperateItem)list.get(i)).path);
                this.requestWriter.writeLong(((OperateItem)list.get(i)).itemId);
                this.requestWriter.writeBoolean(((OperateItem)list.get(i)).recursive);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // Each record holds only an int and a string. A reply with more records than were
                // sent leaves the extra ones unread in the reader.
                for(int i = 0; i < arraySize; ++i) {
                    ((OperateItem)list.get(i)).resultCode = this.reader.readInt();
                    ((OperateItem)list.get(i)).resultMessage = this.reader.readString();
                }
            }

            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }

    /**
     * Sends a path, id and version per CheckoutItem, and fills every entry with a fourteen-field
     * record from the reply. That record includes the user name, local path and a 16-byte
     * checksum. The itemId and version that were sent are overwritten by the values the server
     * returns for the same index.
     */
    protected int getCheckoutInfo(CheckoutItemArray list, BaseDataObject cancel, BaseDataObject message) {
        try {
            assert list != null;

            cancel.setBooleanValue(false);
            assert !this.busy;
            int resultCode;
            if (this.busy) {
                message.setStringValue("The system is busy. Please try it later.");
                resultCode = 12006;
                return resultCode;
            }

            resultCode = this.fetchInfo(cancel, message);
            if (0 != resultCode) {
                return resultCode;
            }

            this.busy = true;
            OperationResult result = new OperationResult();
            this.requestWriter.reset();
            this.requestWriter.writeInt(88);
            this.resetProtocol();
            int arraySize = list.size();
            this.requestWriter.writeInt(arraySize);

            for(int i = 0; i < arraySize; ++i) {
                this.requestWriter.writeString(((CheckoutItem)list.get(i)).path);
                this.requestWriter.writeLong(((CheckoutItem)list.get(i)).itemId);
                // version is written as a long here, where the other list requests send a boolean
                // recursive flag in this position.
                this.requestWriter.writeLong(((CheckoutItem)list.get(i)).version);
            }

            resultCode = this.requestWriter.send(this.connection).getCode();
            boolean succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            resultCode = this.reader.receive(this.connection).getCode();
            succeed = this.handleResultCode(resultCode, cancel, message);
            if (!succeed) {
                this.busy = false;
                return resultCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();
            if (result.code == 0) {
                // The loop again runs to the request size. Its first two reads replace the id and
                // version that identified the entry in the request, so a caller that needs the
                // values it sent must keep them elsewhere.
                for(int i = 0; i < arraySize; ++i) {
                    ((CheckoutItem)list.get(i)).itemId = this.reader.readLong();
                    ((CheckoutItem)list.get(i)).version = this.reader.readLong();
                    ((CheckoutItem)list.get(i)).name = this.reader.readString();
                    ((CheckoutItem)list.get(i)).deleted = this.reader.readBoolean();
                    ((CheckoutItem)list.get(i)).type = this.reader.readInt();
                    ((CheckoutItem)list.get(i)).createdTime = this.reader.readDate();
                    ((CheckoutItem)list.get(i)).modifiedTime = this.reader.readDate();
                    ((CheckoutItem)list.get(i)).checksum = this.reader.readBytes(16);
                    ((CheckoutItem)list.get(i)).size = this.reader.readLong();
                    ((CheckoutItem)list.get(i)).comment = this.reader.readString();
                    ((CheckoutItem)list.get(i)).userName = this.reader.readString();
                    ((CheckoutItem)list.get(i)).localPath = this.reader.readString();
                    ((CheckoutItem)list.get(i)).resultCode = this.reader.readInt();
                    ((CheckoutItem)list.get(i)).resultMessage = this.reader.readString();
                }
            }

            // Cancellation is recorded after all entries are filled. The status from the reply
            // still decides the return value through handleOperateStatus.
            if (this.isCanceled()) {
                cancel.setBooleanValue(true);
            }

            this.busy = false;
            resultCode = this.handleOperateStatus(result, message);
            return resultCode;
        } catch (BufferUnderflowException e) {
            this.busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.handleOperateStatus(result, message);
        }
    }
}
