/*
 * Runs one worker's share of a multi-threaded file transfer over a single socket, either uploading
 * send items or downloading receive items, as chosen by sendMode in run(). The worker first checks
 * or re-establishes its login, then groups items into size-bounded batches, encoded as a flat
 * index list with -1 separators. Each batch goes out as one request, with several files packed
 * into, or split out of, a temporary file in workDir, and progress, per-item messages and final
 * results are pushed to the owning MultiThreadFileTransferClient. configure or configureReceive
 * must be called before run, and on any transport failure the worker closes the connection,
 * reports the whole total as transferred, notifies the client and stops.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.AppPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

class MultiThreadFileTransferThreadClient implements Runnable {

    //<editor-fold defaultstate="collapsed" desc="Properties">
    private final int BUFFER_SIZE = 64 * 1024;
    private String name;

    // bytes of the current batch, bytes of the finished batches, bytes of all items
    public long bytesInFile = 0;
    /**
     * reportProgress adds completedBytes to a share of bytesInFile, so bytesInFile must cover only
     * the batch in progress; failure paths set bytesInFile to totalBytes and completedBytes to 0,
     * so their 100 percent report equals the grand total.
     */
    public long completedBytes = 0;
    public long totalBytes = 0;

    private int state;

    /**
     * Socket handed in by configure; connect and connectToServer close and reopen it, and every
     * request and reply of this worker goes through it.
     */
    private AsyncSocketClient connection;
    /**
     * The reader and writer below are replaced by connect with a plain or encrypted pair that
     * matches the server's answer, and after login negotiateEncryption passes that pair to the
     * client through setBuffers.
     */
    private ResponseReader recvBuffer;
    private RequestWriter sendBuffer;
    private SendItemList sendItems;
    private ReceiveItemList receiveItems;
    /**
     * Directory where temp pack files are created; it is also given to FileTransferWorker and
     * EolConverter.
     */
    private String workDir;
    private boolean overwriteExisting;
    private final boolean debugMode = false;
    public int threadId;
    public MultiThreadFileTransferClient client;
    /**
     * Sent in every batch request, passed to FileTransferWorker and embedded in temp file names;
     * the constructor's -1 is rejected by the assertions in send and receive.
     */
    private int chunkSize;
    /**
     * Exclusive upper bound for the summed declared sizes of one batch in groupBlocks.
     */
    private int splitSize;
    /**
     * Filled from the _batchSize argument of configure and passed to groupBlocks as the per-file
     * limit above which a file gets a batch of its own when giveMsg is set.
     */
    private int timeout;
    /**
     * Chooses send or receive in run; each of them asserts the matching value.
     */
    private boolean sendMode;
    /**
     * Hours; toServerTime and toLocalTime add or remove this many hours.
     */
    private int timezoneOffset;
    /**
     * In connect and connectToServer, params.timeout chooses a direct connection at 0 or a proxy
     * type at 1, 2 or 3.
     */
    private com.talreren.sourcehero.lowlevel.ConnectionInfo params;
    /**
     * Entries are compared case-insensitively with a file's extension to decide whether it is
     * scanned for keywords before upload.
     */
    public StringArray extensions;
    /**
     * When true, sendHeartbeat returns at once and login does not run handshake while serverMode
     * is 0.
     */
    public boolean skipHandshake;
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="Connection functions">
    private boolean connect(BaseDataObject errorCode, BaseDataObject errorMsg) {
        // Opens a fresh connection and runs the login exchange used when serverMode is not 0. On
        // success errorCode receives the server's transport value (0, 1 or 2) and errorMsg ends as
        // "Completed"; on failure errorMsg holds a user-facing reason. Any open connection is
        // closed first, so the exchange always starts from the first protocol word.
        if (connection.isConnected()) {
            connection.close();
        }

        // params.timeout of 0 means a direct socket connect; 1, 2 and 3 select a SOCKS4, SOCKS5 or
        // HTTP proxy, as the switch below shows, and params.sessionId and params.flags appear in
        // the proxy error text in host:port form.
        if (params.timeout == 0) {
            OperationResult2 _operationResult = connection.connect(params.serverAddress, params.port);
            if (!_operationResult.isSuccess()) {
                // Code 11003 is reported as "Canceled" here and in every other mapping in this
                // class; any other failure of the direct connect names the target address and
                // port.
                if (_operationResult.getErrorCode() == 11003) {
                    errorMsg.setStringValue("Canceled");
                    return false;
                }
                errorMsg.setStringValue(new StringBuffer("Error connecting to: ").append(params.serverAddress).append(":").append(params.port).toString());
                return false;
            }
        } else {
            String proxyTypeString = "";
            switch (params.timeout) {
                case 1:
                    proxyTypeString = "SOCKS4";
                    break;
                case 2:
                    proxyTypeString = "SOCKS5";
                    break;
                case 3:
                    proxyTypeString = "HTTP";
                    break;
                default:
                    assert false;
                    break;
            }
            ProxyClient proxy = new ProxyClient();
            // ProxyClient returns 0 on success; each code from 11301 to 11307 closes the
            // connection and maps to its own message below, and unknown codes fall back to a
            // generic proxy message.
            int _returnValue = proxy.connect(connection, params.sessionId, params.flags, params.serverAddress, params.port, params.timeout, params.active, params.token, params.errorMessage);
            if (_returnValue != 0) {
                switch (_returnValue) {
                    case 11301:
                        connection.close();
                        errorMsg.setStringValue("Socket error occurred");
                        return false;
                    case 11302:
                        connection.close();
                        errorMsg.setStringValue("Canceled");
                        return false;
                    case 11303:
                        connection.close();
                        errorMsg.setStringValue(
                                new StringBuffer("Error connecting to ").append(proxyTypeString).append("proxy server ").append(params.sessionId).append(":").append(params.flags).toString());
                        return false;
                    case 11304:
                        connection.close();
                        errorMsg.setStringValue("Proxy server authentication failed");
                        return false;
                    case 11305:
                        connection.close();
                        errorMsg.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ")
                                .append(params.serverAddress).append(":").append(params.port).toString());
                        return false;
                    case 11306:
                        connection.close();
                        errorMsg.setStringValue("Error getting response from proxy server");
                        return false;
                    case 11307:
                        connection.close();
                        errorMsg.setStringValue("Out of memory");
                        return false;
                    default:
                        assert false;
                        errorMsg.setStringValue("Error connecting to proxy server");
                        return false;
                }
            }
        }

        // Stays false, so the server is told that no compression is used and the block that reads
        // an extra return code and message after the greeting is skipped.
        boolean _isCompressed = false;

        // Apart from flag and encryptKey, these are read only to consume the server's fields in
        // order; every later read depends on each earlier field having been taken off the stream.
        BaseDataObject flag = new BaseDataObject();
        BaseDataObject serverVersion = new BaseDataObject();
        BaseDataObject userFlag = new BaseDataObject();
        BaseDataObject encryptKey = new BaseDataObject();
        BaseDataObject encryptSeed = new BaseDataObject();
        BaseDataObject serverName = new BaseDataObject();
        BaseDataObject serverInfo = new BaseDataObject();
        BaseDataObject errorCodeBaseDataObject = new BaseDataObject();
        BaseDataObject serverOption = new BaseDataObject();

        // -1275730626 identifies the server protocol
        OperationResult2 _operationResult = connection.sendInt(-1275730626);
        // Each step of the greeting runs only if the previous one succeeded, so a single error
        // check afterwards covers the whole chain: send the protocol word, expect it echoed, send
        // "4", read the compatibility answer, then send the compression flag, params.enabled and
        // params.label.
        if (_operationResult.isSuccess()) {
            _operationResult = connection.receiveInt(flag);
            if (_operationResult.isSuccess()) {
                if (flag.getIntValue() != -1275730626) {
                    connection.close();
                    errorMsg.setStringValue(new StringBuffer("Connected to a non-").append(AppPaths.productName).toString());
                    return false;
                }

                BaseDataObject result = new BaseDataObject();

                _operationResult = connection.sendString("4");
                if (_operationResult.isSuccess()) {
                    // get compatible version
                    _operationResult = connection.receiveBoolean(result);
                    if (_operationResult.isSuccess()) {
                        // A false compatibility answer ends the login before any client settings
                        // are sent.
                        if (!result.getBooleanValue()) {
                            connection.close();
                            errorMsg.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
                            return false;
                        }
                        _operationResult = connection.sendBoolean(_isCompressed);
                        if (_operationResult.isSuccess()) {
                            _operationResult = connection.sendBoolean(params.enabled);
                            if (_operationResult.isSuccess()) {
                                _operationResult = connection.sendString(params.label);
                            }
                        }
                    }
                }
            }
        }

        // Maps the code of the first failing step in the chain to a message: 11001 means the peer
        // closed, 11002 a socket error and 11003 a cancel.
        if (!_operationResult.isSuccess()) {
            connection.close();
            int _returnValue = _operationResult.getErrorCode();
            switch (_returnValue) {
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    errorMsg.setStringValue("Socket error occurred");
                    return false;
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    errorMsg.setStringValue("Error connecting to server");
                    return false;
            }
        }

        if (_isCompressed) {
            OperationResult af = new OperationResult();
            BaseDataObject returnValue = new BaseDataObject();
            BaseDataObject errorMessageBaseDataObject = new BaseDataObject();
            OperationResult2 operationResult = connection.receiveInt(returnValue);
            af.returnCode = returnValue.getIntValue();

            if (operationResult.isSuccess()) {
                operationResult = connection.receiveString(errorMessageBaseDataObject);
                af.message = errorMessageBaseDataObject.getStringValue();
            }

            if (!operationResult.isSuccess()) {
                int _returnValue = operationResult.getErrorCode();
                connection.close();
                switch (_returnValue) {
                    case 11001:
                        errorMsg.setStringValue("Peer closed down the SOCKET connection");
                        return false;
                    case 11002:
                        errorMsg.setStringValue("Socket error occurred");
                        return false;
                    case 11003:
                        errorMsg.setStringValue("Canceled");
                        return false;
                    default:
                        assert false;
                        errorMsg.setStringValue("Error connecting to server");
                        return false;
                }
            }

            if (af.returnCode != 0) {
                errorMsg.setStringValue(af.message);
                return false;
            }
        }

        // After the greeting the server sends, in this order, a boolean, the transport int, a seed
        // int, two strings and a boolean; the reads below follow that order, and each group fails
        // with the same code mapping.
        OperationResult2 operationResult = connection.receiveBoolean(userFlag);
        if (operationResult.isSuccess()) {
            operationResult = connection.receiveInt(encryptKey);
        }

        if (!operationResult.isSuccess()) {
            int returnValue = operationResult.getErrorCode();
            connection.close();
            switch (returnValue) {
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    errorMsg.setStringValue("Socket error occurred");
                    return false;
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    errorMsg.setStringValue("Error connecting to server");
                    return false;
            }
        }

        OperationResult2 operationResultRecGS = connection.receiveInt(encryptSeed);
        if (operationResultRecGS.isSuccess()) {
            operationResultRecGS = connection.receiveString(serverName);
            if (operationResultRecGS.isSuccess()) {
                operationResultRecGS = connection.receiveString(serverInfo);
            }
        }

        if (!operationResultRecGS.isSuccess()) {
            int returnValue = operationResultRecGS.getErrorCode();
            connection.close();
            switch (returnValue) {
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    errorMsg.setStringValue("Socket error occurred");
                    return false;
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    errorMsg.setStringValue("Error connecting to server");
                    return false;
            }
        }

        operationResultRecGS = connection.receiveBoolean(serverOption);
        if (!operationResultRecGS.isSuccess()) {
            int returnValue = operationResultRecGS.getErrorCode();
            connection.close();
            switch (returnValue) {
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    errorMsg.setStringValue("Socket error occurred");
                    return false;
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    errorMsg.setStringValue("Error connecting to server");
                    return false;
            }
        }

        // Passes the transport value to the caller before the buffers are built;
        // negotiateEncryption reads it to decide whether key exchange follows.
        errorCode.setIntValue(encryptKey.getIntValue());

        // Drops the buffers given by configure; the switch below builds the pair that matches the
        // transport, and negotiateEncryption later passes that pair to the client through
        // setBuffers.
        if (recvBuffer != null) {
            recvBuffer = null;
        }
        if (sendBuffer != null) {
            sendBuffer = null;
        }

        // the server tells which transport is used: 0 plain, 1 encrypted buffers, 2 certificate check
        switch (encryptKey.getIntValue()) {
            case 0:
                recvBuffer = new ResponseReader();
                sendBuffer = new RequestWriter();
                break;
            case 1:
                // Transport 1 starts both buffers with EncryptionDefaults.key; negotiateEncryption
                // replaces it with params.keyBytes once command 53 has been sent.
                recvBuffer = new SocketRecvEncryptedBuffer();
                sendBuffer = new SocketSendEncryptedBuffer();
                ((SocketRecvEncryptedBuffer) recvBuffer).setKey(EncryptionDefaults.key);
                ((SocketSendEncryptedBuffer) sendBuffer).setKey(EncryptionDefaults.key);
                break;
            case 2: {
                // Transport 2 keeps plain buffers, answers the server with false, then checks the
                // certificate against params.certPath; if that check fails, the connection is
                // closed and errorMsg is left to verifyCertificate.
                recvBuffer = new ResponseReader();
                sendBuffer = new RequestWriter();
                OperationResult2 result = connection.sendBoolean(false);
                if (!result.isSuccess()) {
                    int returnValue = result.getErrorCode();
                    connection.close();
                    switch (returnValue) {
                        case 11001:
                            errorMsg.setStringValue("Peer closed down the SOCKET connection");
                            return false;
                        case 11002:
                            errorMsg.setStringValue("Error connecting to server");
                            return false;
                        case 11003:
                            errorMsg.setStringValue("Canceled");
                            return false;
                        default:
                            assert false;
                            errorMsg.setStringValue("Error connecting to server");
                            return false;
                    }
                }

                if (connection.verifyCertificate(params.certPath, errorMsg) == false) {
                    connection.close();
                    return false;
                }
                break;
            }
            default:
                assert false;
                errorMsg.setStringValue("Error connecting to server");
                return false;
        }

        // errorMsg holds an interim text while onConnected runs and is then set to "Completed",
        // which is what the caller sees on success.
        errorMsg.setStringValue("Connected to server successfully");
        this.client.onConnected();
        errorMsg.setStringValue("Completed");
        return true;
    }
    //</editor-fold>

    // receives all items of this thread; false if login or a transfer failed.
    public boolean receive() {
        // The assertions state what configureReceive must have set: nonnegative threadId and
        // chunkSize, a positive splitSize and receive mode. They run only when assertions are
        // enabled.
        assert (threadId >= 0);
        assert (client != null);
        assert (chunkSize >= 0);

        assert (splitSize > 0);
        assert (sendMode == false);

        assert (connection != null);
        BaseDataObject errorMessage = new BaseDataObject();

        // The counters restart for each run; totalBytes sums the declared sizes of all receive
        // items and is what the failure paths report as fully done.
        totalBytes = 0;
        bytesInFile = 0;
        completedBytes = 0;
        for (int i = 0; i < receiveItems.size(); i++) {
            totalBytes += ((FileProperties) receiveItems.get(i)).size;
        }

        // The heartbeat runs before the connection check and closes the connection when it fails,
        // so the check below can lead to a fresh login instead of a request on a broken socket.
        sendHeartbeat();

        boolean isLogin = connection.isConnected();

        if (isLogin == false) { // 未登入就執行login動作。
            boolean _login_result = login(errorMessage);

            // When login fails, no batch is tried: every item gets a failed message carrying the
            // login error, progress jumps to the full total, the results are posted and the client
            // is woken.
            if (_login_result == false) {
                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);
                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();

                for (int i = 0; i < receiveItems.size(); i++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((FileProperties) receiveItems.get(i)).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                client.setReceiveResults(receiveItems);
                // notify needs the client's monitor, or IllegalMonitorStateException is thrown; it
                // wakes one thread waiting on the client for this worker's results.
                synchronized (client) {
                    client.notify();
                }
                return false;
            }
        }

        IntegerArray stream = new IntegerArray();
        // With giveMsg false, batches are formed by splitSize alone; stream then lists item
        // indexes with -1 closing each batch, except possibly the last one.
        groupReceiveBlocks(receiveItems, stream, splitSize, false, timeout);
        return receiveBatches(receiveItems, stream);
    }

    /**
     * Collects the declared sizes of the receive items in list order so groupBlocks can work on
     * plain numbers; the indexes it writes refer to positions in files.
     */
    private void groupReceiveBlocks(ReceiveItemList files, IntegerArray batches, long maxSize, boolean giveMsg, long timeout) {
        com.talreren.sourcehero.common.LongList sizes = new com.talreren.sourcehero.common.LongList();

        for (int j = 0; j < files.size(); j++) {
            long size = ((FileProperties) files.get(j)).size;
            sizes.add(new Long(size));
        }

        groupBlocks(sizes, batches, maxSize, giveMsg, timeout);
    }

    // sends all items of this thread; false if login or a transfer failed.
    public boolean send() {
        // Same preconditions as receive, except that send mode is asserted; configure must have
        // run.
        assert (threadId >= 0);
        assert (client != null);
        assert (chunkSize >= 0);

        assert (splitSize > 0);
        assert (sendMode == true);

        assert (connection != null);
        BaseDataObject errorMessage = new BaseDataObject();

        // totalBytes uses the sizes as given; lengths on disk are read only later, when a batch is
        // prepared, and may differ.
        totalBytes = 0;
        bytesInFile = 0;
        completedBytes = 0;
        for (int i = 0; i < sendItems.size(); i++) {
            totalBytes += ((SendItem) sendItems.get(i)).size;
        }

        sendHeartbeat();

        boolean isLogin = connection.isConnected();

        if (isLogin == false) { // 未登入就執行login動作。
            boolean _login_result = login(errorMessage);
            // On login failure, each send item is marked failed with the login error before the
            // results go to the client, so setSendResults sees a status on every item.
            if (_login_result == false) {
                for (int i = 0; i < sendItems.size(); i++) {
                    ((SendItem) sendItems.get(i)).success = false;
                    ((SendItem) sendItems.get(i)).message = errorMessage.getStringValue();
                }

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);
                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();

                for (int i = 0; i < sendItems.size(); i++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((SendItem) sendItems.get(i)).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                client.setSendResults(sendItems);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }
        }

        IntegerArray stream = new IntegerArray();
        // Same grouping as for receive, with the sizes taken from the send items.
        groupSendBlocks(sendItems, stream, splitSize, false, timeout);
        return transferSendBatches(sendItems, stream);
    }

    /**
     * Collects the send items' sizes in list order for groupBlocks; the indexes it produces refer
     * to positions in files.
     */
    private void groupSendBlocks(SendItemList files, IntegerArray batches, long maxSize, boolean giveMsg, long timeout) {
        com.talreren.sourcehero.common.LongList sizes = new com.talreren.sourcehero.common.LongList();

        for (int j = 0; j < files.size(); j++) {
            long size = ((SendItem) files.get(j)).size;
            sizes.add(new Long(size));
        }

        groupBlocks(sizes, batches, maxSize, giveMsg, timeout);
    }

    // Fills batches with item indexes; -1 ends a batch.
    private void groupBlocks(com.talreren.sourcehero.common.LongList sizes, IntegerArray batches, long maxSize, boolean giveMsg, long timeout) {
        // Worked example with maxSize 100 and sizes 40, 50, 30, 200: 40 and 50 fit (sum 90); 30
        // would reach 120, so -1 closes the batch and 30 starts the next; 200 then closes that one
        // and starts its own. The result is 0, 1, -1, 2, -1, 3, with no trailing -1, which both
        // consumers accept by stopping at the end of the list.
        long totalSize = 0;

        for (int i = 0; i < sizes.size(); i++) {
            long curSize = ((Long) sizes.get(i)).longValue();

            // With giveMsg set, a file larger than timeout always gets a batch of its own. An open
            // batch is closed first, shown by a nonzero running size or by a last entry that is
            // not -1 (such as an open batch of zero-size files). Then the index and its own -1 are
            // added.
            if (giveMsg && curSize > timeout) { // send by himself
                if (totalSize != 0
                        || (batches.size() > 0 && ((Integer) batches.get(batches.size() - 1)).intValue() != -1)) {
                    batches.add(new Integer(-1));
                }

                // put the big file in another batch
                batches.add(new Integer(i));
                batches.add(new Integer(-1));

                totalSize = 0;

                continue;
            }

            // The comparison is strict, so a batch's sum stays below maxSize whenever it holds
            // more than one item.
            if (totalSize + curSize < maxSize) {
                batches.add(new Integer(i));

                totalSize += curSize;
            } else if (totalSize == 0) {
                batches.add(new Integer(i));
                batches.add(new Integer(-1));

                totalSize = 0;
            } else {
                batches.add(new Integer(-1));
                batches.add(new Integer(i));

                totalSize = curSize;
            }
        }
    }

    /**
     * Walks the batch list over the same connection: request command 81 for the batch, receive its
     * data into a temp file, split that file into the local files, then report per-item results.
     * Any failure ends the run and leaves later batches untried; reaching the end of the list
     * posts the results and wakes the client.
     */
    private boolean receiveBatches(ReceiveItemList files, IntegerArray batches) {
        assert (files != null);
        assert (batches != null);

        BaseDataObject errorMessage = new BaseDataObject();

        int curBatch = 0;

        while (true) {
            if (curBatch >= batches.size()) {
                client.setReceiveResults(receiveItems);
                synchronized (client) {
                    client.notify();
                }
                return true;
            }

            // prepare batch info
            bytesInFile = 0;

            // Collects indexes up to the next -1 or the end of the list and sums their declared
            // sizes into bytesInFile; the extra increment after the loop steps over the -1.
            IntegerArray curBatchItemNumbers = new IntegerArray();
            while (curBatch < batches.size() && ((Integer) batches.get(curBatch)).intValue() != -1) {
                Integer fileNum = (Integer) batches.get(curBatch);
                curBatchItemNumbers.add(fileNum);
                bytesInFile += ((FileProperties) files.get(fileNum.intValue())).size;
                curBatch++;
            }
            curBatch++;

            // Request 81 layout: command, encryption flag, overwrite flag, a false flag,
            // params.description, chunkSize, item count, then id and remote path per item.
            // receiveFileBlocks later cuts the received data in this same item order, using the
            // declared sizes.
            sendBuffer.reset();
            sendBuffer.writeInt(81);
            writeEncryptionFlag();
            sendBuffer.writeBoolean(overwriteExisting);
            sendBuffer.writeBoolean(false);
            sendBuffer.writeString(params.description);
            sendBuffer.writeInt(chunkSize);
            sendBuffer.writeInt(curBatchItemNumbers.size());

            for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                FileProperties item = (FileProperties) files.get(((Integer) curBatchItemNumbers.get(k)).intValue());
                sendBuffer.writeInt(item.id);
                sendBuffer.writeString(item.remotePath);
            }

            OperationResult2 operationResult = sendBuffer.send(connection);
            // When the request cannot be sent, only the items of the current batch get failure
            // messages; earlier batches keep their reported results.
            if (checkResult(operationResult, errorMessage) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((FileProperties) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                client.setReceiveResults(receiveItems);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            // receive the whole batch into a temp file
            FileTransferWorker worker = new FileTransferWorker();
            worker.setOwner(this);
            String packedFilePath = createTempPath(workDir, "GetFile", threadId, chunkSize);
            if (worker.receiveFile(packedFilePath, threadId, chunkSize, connection, recvBuffer, sendBuffer, workDir, errorMessage, overwriteExisting) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((FileProperties) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                // The temp file is deleted on every exit once it has been named, on failure as
                // well as on success.
                new File(packedFilePath).delete();
                onOperateResultSend(messages);
                client.setReceiveResults(receiveItems);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            // split the temp file into the single files
            if (receiveFileBlocks(files, packedFilePath, curBatchItemNumbers) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((FileProperties) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append("Error receiving file.").toString();
                    messages.add(msg);
                }
                new File(packedFilePath).delete();
                onOperateResultSend(messages);
                client.setReceiveResults(receiveItems);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            new File(packedFilePath).delete();

            // Progress is reported before completedBytes grows, because reportProgress(100) adds
            // bytesInFile on top of completedBytes. With completedBytes 1000 and bytesInFile 500
            // the report is 1500, and completedBytes then becomes 1500 for the next batch, so the
            // batch is counted once.
            reportProgress(100);

            completedBytes += bytesInFile;

            // Success and message per item come from receiveFileBlocks, which starts every item as
            // failed with "Error opening local file" and switches it to "Completed" only once its
            // file is fully written.
            com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
            for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                FileProperties item = (FileProperties) files.get(((Integer) curBatchItemNumbers.get(k)).intValue());
                com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                msg.success = item.success;
                msg.text = new StringBuffer(String.valueOf(item.displayName)).append(" : ").append(item.message).toString();
                messages.add(msg);
            }
            onOperateResultSend(messages);
        }
    }

    /**
     * Uploads batch by batch with command 80. A batch of one sends its local file as it is, while
     * larger batches are packed into a temp file first. After the data, the server answers with
     * one success flag and message per item in request order. An unreadable item or a failed pack
     * skips only that batch, while a transport failure ends the whole run.
     */
    private boolean transferSendBatches(SendItemList files, IntegerArray batches) {
        assert (files != null);
        assert (batches != null);

        int curBatch = 0;

        while (true) {
            if (curBatch >= batches.size()) {
                client.setSendResults(files);
                synchronized (client) {
                    client.notify();
                }
                return true;
            }

            // prepare batch info
            bytesInFile = 0;

            IntegerArray curBatchItemNumbers = new IntegerArray();
            while (curBatch < batches.size() && ((Integer) batches.get(curBatch)).intValue() != -1) {
                Integer fileNum = (Integer) batches.get(curBatch);
                curBatchItemNumbers.add(fileNum);
                bytesInFile += ((SendItem) files.get(fileNum.intValue())).size;
                curBatch++;
            }
            curBatch++;

            boolean startUnpack = true;
            String packedFilePath;
            // A one-item batch needs no packing, so the local file itself is sent and startUnpack
            // stays false, which keeps the cleanup below from deleting that file.
            if (curBatchItemNumbers.size() == 1) {
                // do not pack single file
                startUnpack = false;

                int fileNum = ((Integer) curBatchItemNumbers.get(0)).intValue();
                SendItem item = (SendItem) files.get(fileNum);

                packedFilePath = item.localPath;

                File fo = new File(packedFilePath);
                // An unreadable single file is counted as done for progress and reported failed,
                // and the loop moves on to the next batch without contacting the server.
                if (fo.exists() == false || fo.canRead() == false) {
                    item.success = false;
                    item.message = "Error opening local file";
                    reportProgress(100);
                    completedBytes += bytesInFile;
                    com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(item.displayName)).append(" : ").append(item.message).toString();
                    messages.add(msg);
                    onOperateResultSend(messages);
                    continue;
                }

                // Size, checksum, modified time and keyword flag are refreshed from disk here, so
                // the size written into the request is the current file length, not the value used
                // for batching.
                long fileLen = fo.length();
                item.size = fileLen;

                com.talreren.security.FileChecksum MD5Tool = new com.talreren.security.FileChecksum();
                item.md5 = MD5Tool.compute(packedFilePath);

                try {
                    long lastModifyTime = fo.lastModified();
                    Calendar tmpTime = Calendar.getInstance();
                    tmpTime.setTimeInMillis(lastModifyTime);
                    item.modifiedTime = tmpTime;
                } catch (Exception fe) {
                    item.success = false;
                    item.message = "Error opening local file";
                    continue;
                }

                // Only files whose extension is listed in extensions are scanned; the others are
                // sent with hasKeywords false.
                if (isAllowedExtension(packedFilePath, extensions) == false) {
                    item.hasKeywords = false;
                } else {
                    com.talreren.sourcehero.keyword.KeywordScanner hasher = new com.talreren.sourcehero.keyword.KeywordScanner();
                    item.hasKeywords = hasher.containsKeywords(packedFilePath);
                }
            } else {
                // For several items, packSendFiles concatenates the readable files into a fresh
                // temp file, drops unreadable ones from curBatchItemNumbers and adds their failure
                // messages to messages.
                packedFilePath = createTempPath(workDir, "SendBig", threadId, chunkSize);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                // When packing fails, every item of the batch is reported failed with whatever
                // message it holds, progress counts the batch as done, the temp file is removed
                // and the next batch is tried.
                if (!packSendFiles(packedFilePath, files, curBatchItemNumbers, messages, extensions)) {
                    reportProgress(100);

                    completedBytes += bytesInFile;

                    for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                        SendItem item = (SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue());
                        com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                        msg.success = false;
                        msg.text = new StringBuffer(String.valueOf(item.displayName)).append(" : ").append(item.message).toString();
                        messages.add(msg);
                    }
                    onOperateResultSend(messages);
                    new File(packedFilePath).delete();
                    continue;
                }
                onOperateResultSend(messages);

                // no file of the batch could be read
                if (curBatchItemNumbers.size() == 0) {
                    reportProgress(100);
                    completedBytes += bytesInFile;
                    new File(packedFilePath).delete();
                    continue;
                }
            }

            //----------------------------------
            // Step1: Send parameters.
            //----------------------------------
            sendBuffer.reset();
            // Request 80 differs from 81 by carrying each item's size after its id; the packed
            // file has no separators between files, so these sizes are what marks where one file
            // ends and the next begins.
            sendBuffer.writeInt(80);
            writeEncryptionFlag();
            sendBuffer.writeBoolean(overwriteExisting);
            sendBuffer.writeBoolean(false);
            sendBuffer.writeString(params.description);
            sendBuffer.writeInt(chunkSize);
            sendBuffer.writeInt(curBatchItemNumbers.size());

            for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                SendItem item = (SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue());
                sendBuffer.writeInt(item.id);
                sendBuffer.writeLong(item.size);
                sendBuffer.writeString(item.remotePath);
            }

            // send request & receive confirm from dest server.
            OperationResult2 operationResult = sendBuffer.send(connection);

            BaseDataObject errorMessage = new BaseDataObject();
            // A failed request closes the connection and ends the run; the temp pack is deleted
            // only when startUnpack is true, so a single local file is never removed.
            if (checkResult(operationResult, errorMessage) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                if (startUnpack) {
                    File f = new File(packedFilePath);
                    f.delete();
                }

                client.setSendResults(files);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            //----------------------------------
            // Step2: send the file data
            //----------------------------------
            FileTransferWorker worker = new FileTransferWorker();
            worker.setOwner(this);
            // Sends the data file, which is either the packed temp file or the single local file;
            // on failure the same shutdown as for the request follows.
            if (worker.sendFile(packedFilePath, threadId, chunkSize, connection, recvBuffer, sendBuffer, workDir, errorMessage, overwriteExisting) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                if (startUnpack) {
                    File f = new File(packedFilePath);
                    f.delete();
                }

                client.setSendResults(files);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            //-----------------------------------
            // Step3: Receive result.
            //-----------------------------------
            if (checkResult(recvBuffer.receive(connection), errorMessage) == false) {
                connection.close();

                completedBytes = 0;
                bytesInFile = totalBytes;
                reportProgress(100);

                com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
                for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                    com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                    msg.success = false;
                    msg.text = new StringBuffer(String.valueOf(((SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).displayName)).append(" : ").append(errorMessage.getStringValue()).toString();
                    messages.add(msg);
                }
                onOperateResultSend(messages);
                if (startUnpack) {
                    File f = new File(packedFilePath);
                    f.delete();
                }

                client.setSendResults(files);
                synchronized (client) {
                    client.notify();
                }
                return false;
            }

            // Results are matched by position: the k-th boolean and string are stored on the item
            // whose id was written k-th in the request.
            for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                ((SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).success = recvBuffer.readBoolean();
                ((SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue())).message = recvBuffer.readString();
            }

            // the server has stored the data, the temp file is not needed any more.
            if (startUnpack) {
                File f = new File(packedFilePath);
                f.delete();
            }

            // As in receiveBatches, progress is reported before completedBytes grows, so the batch
            // is counted once.
            reportProgress(100);

            completedBytes += bytesInFile;

            com.talreren.sourcehero.common.MessageList messages = new com.talreren.sourcehero.common.MessageList();
            for (int k = 0; k < curBatchItemNumbers.size(); k++) {
                SendItem item = (SendItem) files.get(((Integer) curBatchItemNumbers.get(k)).intValue());
                com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
                msg.success = item.success;
                msg.text = new StringBuffer(String.valueOf(item.displayName)).append(" : ").append(item.message).toString();
                messages.add(msg);
            }
            onOperateResultSend(messages);
        }
    }

    // Splits the received temp file into the files of the batch.
    private boolean receiveFileBlocks(ReceiveItemList files, String tempPath, IntegerArray fileNumbers) {
        // Expects the temp file to hold the items' data back to back in fileNumbers order, with
        // each slice as long as the item's declared size.
        byte[] buffer = new byte[BUFFER_SIZE];
        File localTemp = new File(tempPath);

        if (localTemp.exists() == false) {
            return false;
        }

        FileInputStream fis;
        try {
            fis = new FileInputStream(localTemp);
        } catch (FileNotFoundException ex) {
            return false;
        }

        BufferedInputStream fIn = new BufferedInputStream(fis);

        // the temp file has to hold exactly the bytes of all files of the batch
        long expectedLength = 0;
        for (int i = 0; i < fileNumbers.size(); i++) {
            expectedLength = expectedLength + ((FileProperties) files.get(((Integer) fileNumbers.get(i)).intValue())).size;
        }
        // Example: two items of 100 and 50 bytes need a 150-byte temp file; any other length fails
        // the batch before any local file is touched.
        if (expectedLength != localTemp.length()) {
            try {
                fIn.close();
            } catch (IOException ex) {
            }
            return false;
        }

        // end position of the current file inside the temp file
        long counter = 0;
        for (int i = 0; i < fileNumbers.size(); i++) {
            FileProperties item = (FileProperties) files.get(((Integer) fileNumbers.get(i)).intValue());
            String formalPath = item.localPath;
            long fileLen = item.size;
            long restLen = fileLen;
            // counter is advanced before the file is handled, so every skip path below can seek to
            // the end of this file's slice; with sizes 100 and 50 it is 100 while the first file
            // is handled and 150 for the second.
            counter += fileLen;
            // Each item starts as failed with this message; the skip paths leave it that way, and
            // only a fully written file is switched to "Completed".
            item.success = false;
            item.message = "Error opening local file";

            File fo = new File(formalPath);
            // new files and files that were read-only before are set read-only
            boolean readOnly = true;

            // An existing file is deleted and recreated rather than written over, and this method
            // does not consult overwriteExisting; whether the old file was writable decides
            // readOnly.
            if (fo.exists()) {
                readOnly = fo.canWrite() ? false : true;
                if (fo.delete() == false) {
                    // skip the data of this file
                    try {
                        // Bytes consumed so far equal the temp length minus what the stream still
                        // has available, and skipping the difference moves to the end of this
                        // file's slice. Example: 0 consumed and counter 100 gives a skip of 100.
                        // Having consumed more than counter means the layout is off, and the split
                        // stops.
                        long transmitCounter = localTemp.length() - fIn.available();
                        if (transmitCounter != counter) {
                            if (counter < transmitCounter) {
                                assert false;
                                return false;
                            }
                            fIn.skip(counter - transmitCounter);
                        }
                    } catch (IOException ex) {
                        return false;
                    }

                    continue;
                }
            }

            try {
                // A false from createNewFile (the file already exists) and an IOException both
                // skip this file's bytes in the same way, and the item stays failed.
                if (fo.createNewFile() == false) {
                    long transmitCounter = localTemp.length() - fIn.available();
                    if (transmitCounter != counter) {
                        if (counter < transmitCounter) {
                            assert false;
                            return false;
                        }
                        fIn.skip(counter - transmitCounter);
                    }

                    continue;
                }
            } catch (IOException e) {
                try {
                    long transmitCounter = localTemp.length() - fIn.available();
                    if (transmitCounter != counter) {
                        if (counter < transmitCounter) {
                            assert false;
                            return false;
                        }
                        fIn.skip(counter - transmitCounter);
                    }
                } catch (IOException ex) {
                    return false;
                }

                continue;
            }

            FileOutputStream out;
            try {
                out = new FileOutputStream(fo);
            } catch (FileNotFoundException e) {
                try {
                    long transmitCounter = localTemp.length() - fIn.available();
                    if (transmitCounter != counter) {
                        if (counter < transmitCounter) {
                            assert false;
                            return false;
                        }
                        fIn.skip(counter - transmitCounter);
                    }
                } catch (IOException ex) {
                    return false;
                }

                continue;
            }

            BufferedOutputStream outb = new BufferedOutputStream(out);

            // Copies exactly the item's size in reads of at most 64 KiB; 150000 bytes take reads
            // of 65536, 65536 and 18928. A -1 before the size is reached means the temp file ended
            // early, and the split stops.
            while (restLen > 0) {
                int residue = (int) Math.min(BUFFER_SIZE, restLen);
                int result;
                try {
                    result = fIn.read(buffer, 0, residue);
                } catch (IOException ex) {
                    closeQuietly(fIn);
                    closeQuietly(outb);
                    return false;
                }

                if (result == -1) {
                    try {
                        fIn.close();
                    } catch (IOException ex1) {
                    }

                    try {
                        outb.close();
                    } catch (IOException ex1) {
                    }

                    return false;
                }

                try {
                    outb.write(buffer, 0, result);
                    restLen -= result;
                } catch (IOException e) {
                    closeQuietly(fIn);
                    closeQuietly(outb);
                    return false;
                }
            }

            // The output is closed before the EOL step, so the converter reads the complete,
            // flushed file.
            try {
                outb.close();
            } catch (IOException ex) {
                closeQuietly(fIn);
                return false;
            }

            // Conversion runs only when eolType is nonzero and convertEol is set, in place on the
            // written file; a failed conversion stops the split for the whole batch.
            int eolType = item.eolType;
            if (eolType != 0) {
                com.talreren.sourcehero.eol.EolConverter cf = new com.talreren.sourcehero.eol.EolConverter(workDir);
                if (item.convertEol) {
                    boolean _result = cf.convert(formalPath, formalPath, eolType, new BaseDataObject());
                    if (_result == false) {
                        closeQuietly(fIn);
                        return false;
                    }
                }
            }

            // Read-only status is applied last, after writing and converting, since both need a
            // writable file.
            if (readOnly) {
                fo.setReadOnly();
            }

            item.success = true;
            item.message = "Completed";
        }

        try {
            fIn.close();
        } catch (IOException ex) {
        }

        return true;
    }

    // Packs the readable files of the batch into one temp file.
    // Files that cannot be read are reported in messages and removed from fileNumbers.
    // false: the temp file could not be written.
    private boolean packSendFiles(String outFName, SendItemList files, IntegerArray fileNumbers, com.talreren.sourcehero.common.MessageList messages, StringArray dofilenamelist) {
        assert (outFName != null && outFName != "");
        assert (files != null);
        assert (fileNumbers != null);
        assert (messages != null);

        // readFailed holds positions within fileNumbers, not item indexes, so each entry can be
        // used both to fetch the item and to remove its entry.
        IntegerArray readFailed = new IntegerArray();

        // delete tmp file first
        File tmp = new File(outFName);
        // Any old file at the path is removed and a new empty one is created; if either step
        // fails, nothing is packed and the caller fails the batch.
        if (tmp.exists()) {
            if (tmp.delete() == false) {
                return false;
            }
        }

        try {
            if (tmp.createNewFile() == false) {
                return false;
            }
        } catch (IOException ex) {
            return false;
        }

        BufferedOutputStream packBufferStream;
        try {
            packBufferStream = new BufferedOutputStream(new FileOutputStream(tmp));
        } catch (FileNotFoundException ex1) {
            return false;
        }

        // Each readable file is appended whole after its size, checksum, modified time and keyword
        // flag are refreshed, so the packed file is the plain concatenation in fileNumbers order.
        for (int i = 0; i < fileNumbers.size(); i++) {
            int j = ((Integer) fileNumbers.get(i)).intValue();
            SendItem item = (SendItem) files.get(j);

            File fo = new File(item.localPath);

            if (fo.exists() == false || fo.canRead() == false) {
                item.success = false;
                item.message = "Error opening local file";
                readFailed.add(new Integer(i));
                continue;
            }

            long fileLen = fo.length();
            // The size stored here is the exact count that writeFileBytes is then asked to append.
            item.size = (int) fileLen;

            com.talreren.security.FileChecksum MD5Tool = new com.talreren.security.FileChecksum();
            item.md5 = MD5Tool.compute(item.localPath);

            try {
                long lastModifyTime = fo.lastModified();
                Calendar tmpTime = Calendar.getInstance();

                tmpTime.setTimeInMillis(lastModifyTime);
                item.modifiedTime = tmpTime;
            } catch (Exception fe) {
                try {
                    packBufferStream.close();
                } catch (IOException ex) {
                }

                return false;
            }

            if (isAllowedExtension(item.localPath, dofilenamelist) == false) {
                item.hasKeywords = false;
            } else {
                com.talreren.sourcehero.keyword.KeywordScanner hasher = new com.talreren.sourcehero.keyword.KeywordScanner();

                item.hasKeywords = hasher.containsKeywords(item.localPath);
            }

            // A read error or a file shorter than its length aborts the whole pack, leaving a
            // partial temp file that the caller deletes.
            boolean _result = writeFileBytes(fo, packBufferStream, fileLen);
            if (_result == false) {
                try {
                    packBufferStream.close();
                } catch (IOException ex) {
                }

                return false;
            }
        }

        try {
            packBufferStream.close();
        } catch (IOException ex1) {
        }

        // Messages for skipped files are added only after packing succeeds; on an early return,
        // messages is untouched and the caller reports the whole batch.
        for (int i = 0; i < readFailed.size(); i++) {
            int position = ((Integer) readFailed.get(i)).intValue();
            SendItem item = (SendItem) files.get(((Integer) fileNumbers.get(position)).intValue());
            com.talreren.sourcehero.common.StatusMessage msg = new com.talreren.sourcehero.common.StatusMessage();
            msg.success = false;
            msg.text = new StringBuffer(String.valueOf(item.displayName)).append(" : ").append(item.message).toString();
            messages.add(msg);
        }

        // Removing from the highest position down keeps the remaining positions valid: with
        // fileNumbers 4, 7, 9 and failures at positions 0 and 2, removing 2 and then 0 leaves 7.
        for (int i = readFailed.size() - 1; i >= 0; i--) {
            fileNumbers.remove(((Integer) readFailed.get(i)).intValue());
        }

        return true;
    }

    // Appends toBeWritten bytes of the file to the stream.
    // false: the file could not be read or is shorter than expected.
    private boolean writeFileBytes(File fi, BufferedOutputStream packBufferStream, long toBeWritten) {
        // Zero bytes succeed without opening the file.
        if (toBeWritten == 0) {
            return true;
        }

        FileInputStream packSrcStream;
        try {
            packSrcStream = new FileInputStream(fi);
        } catch (FileNotFoundException e1) {
            return false;
        }

        byte[] buffer = new byte[BUFFER_SIZE];

        long writeCounter = 0;
        try {
            do {
                long count;
                if ((count = packSrcStream.read(buffer)) == -1) {
                    break;
                }
                // Each write is capped at the bytes still owed, so a file that grew after its
                // length was taken contributes only toBeWritten bytes; toBeWritten 70000 gives
                // writes of 65536 and 4464.
                count = Math.min(count, (int) (toBeWritten - writeCounter));

                packBufferStream.write(buffer, 0, (int) count);
                packBufferStream.flush();
                writeCounter += count;
            } while (writeCounter != toBeWritten);
        } catch (IOException e) {
            try {
                packSrcStream.close();
            } catch (IOException ex) {
            }

            return false;
        }

        try {
            packSrcStream.close();
        } catch (IOException ex) {
        }

        // Ending early on -1 leaves writeCounter short, and that is reported as failure, so the
        // pack never holds a file smaller than its declared size.
        if (writeCounter != toBeWritten) {
            return false;
        }

        return true;
    }

    /**
     * Closes and ignores an IOException; it is used on error paths where the earlier failure is
     * the one reported.
     */
    private void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ex) {
        }
    }

    // true: the operation succeeded; otherwise result holds the error text.
    private boolean checkResult(OperationResult2 op, BaseDataObject result) {
        // Texts differ slightly from those in connect: 11001 reads here as closed by the server,
        // and unknown codes become "General Error" without an assertion.
        if (op.isSuccess() == true) {
            result.setStringValue("Completed");
            return true;
        }

        int _returnValue = op.getErrorCode();
        switch (_returnValue) {
            case 11001:
                result.setStringValue("Socket is closed by server");
                return false;
            case 11002:
                result.setStringValue("Socket error occurred");
                return false;
            case 11003:
                result.setStringValue("Canceled");
                return false;
            default:
                result.setStringValue("General Error");
                return false;
        }
    }

    /**
     * Takes the text after the last dot of the whole path and compares it case-insensitively, so
     * "Main.JAVA" matches "java". A path with no dot or ending in a dot never matches, and an
     * empty list matches nothing.
     */
    public boolean isAllowedExtension(String path, StringArray list) {
        int iPos = path.lastIndexOf('.');
        if (iPos == -1) {
            return false;
        }

        if (path.endsWith(".")) {
            return false;
        }

        String ext = path.substring(iPos + 1);
        for (int i = 0; i < list.size(); i++) {
            String allowed = (String) list.get(i);
            if (allowed.compareToIgnoreCase(ext) == 0) {
                return true;
            }
        }
        return false;
    }

    // true if value is one of the comma separated entries
    private boolean containsItem(String value, String commaList) {
        // Comparison is exact and case-sensitive, and spaces around entries are kept, so "a, b"
        // does not contain "b".
        String[] items = commaList.split(",");
        for (int i = 0; i < items.length; i++) {
            if (value.compareTo(items[i]) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends command 8 and waits for a reply only when the client's finished flag is set and
     * skipHandshake is false; the reply's contents are not read. Either transport failure closes
     * the connection, so the caller's isConnected check leads to a new login.
     */
    private void sendHeartbeat() {
        if (skipHandshake) {
            return;
        }
        if (!client.finished) {
            return;
        }

        sendBuffer.reset();

        sendBuffer.writeInt(8);
        writeEncryptionFlag();

        if (!sendBuffer.send(connection).isSuccess()) {
            connection.close();
            return;
        }
        if (!recvBuffer.receive(connection).isSuccess()) {
            connection.close();
        }
    }

    /**
     * With serverMode 0 the handshake path is used, and skipHandshake skips it entirely and
     * reports success; any other serverMode uses connect followed by key negotiation.
     */
    private boolean login(BaseDataObject errorMessage) {
        if (AppPaths.serverMode == 0) {
            if (!skipHandshake) {
                new BaseDataObject();
                if (!handshake(errorMessage)) {
                    return false;
                }
            }
            return true;
        }
        return negotiateEncryption(errorMessage);
    }

    /**
     * Connects, sends the protocol word and "4", then a login record: two flags, 0,
     * params.retryCount, params.level, the count and entries of params.stringList, an empty string
     * and two more flags. The reply carries a return code and a message, then an int where 2
     * requires a certificate check.
     */
    private boolean handshake(BaseDataObject errorMessage) {
        boolean _result = connectToServer(errorMessage);
        if (_result == false) {
            return false;
        }

        OperationResult2 rc = connection.sendInt(-1275730626);
        if (rc.isSuccess() == true) {
            rc = connection.sendString("4");
        }

        if (!rc.isSuccess()) {
            int _returnValue = rc.getErrorCode();
            connection.close();
            switch (_returnValue) {
                case 11001:
                    errorMessage.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    errorMessage.setStringValue("Error connecting to server");
                    return false;
                case 11003:
                    errorMessage.setStringValue("Canceled");
                    return false;
                default:
                    assert (false);
                    errorMessage.setStringValue("Error connecting to server");
                    return false;
            }
        }

        sendBuffer.reset();
        sendBuffer.writeBoolean(true);
        sendBuffer.writeBoolean(false);
        sendBuffer.writeInt(0);

        sendBuffer.writeInt(params.retryCount);
        sendBuffer.writeInt(params.level);

        sendBuffer.writeInt(params.stringList.size());
        for (int i = 0; i < params.stringList.size(); i++) {
            sendBuffer.writeString((String) params.stringList.get(i));
        }

        sendBuffer.writeString("");

        sendBuffer.writeBoolean(false);
        sendBuffer.writeBoolean(true);
        rc = sendBuffer.send(connection);
        if (checkResult(rc, errorMessage) == false) {
            return false;
        }

        rc = recvBuffer.receive(connection);
        if (checkResult(rc, errorMessage) == false) {
            return false;
        }

        OperationResult af = new OperationResult();
        af.returnCode = recvBuffer.readInt();

        af.message = recvBuffer.readString();
        // errorMessage takes the server's text before the return code is checked, so a rejection
        // reaches the caller in the server's own words.
        errorMessage.setStringValue(af.message);
        if (af.returnCode != 0) {
            return false;
        }

        BaseDataObject obtainCertFlag = new BaseDataObject();
        obtainCertFlag.setIntValue(recvBuffer.readInt());

        int obtainCertFlagInt = obtainCertFlag.getIntValue();
        // Only the value 2 triggers the check against params.certPath; any other value passes.
        if (obtainCertFlagInt == 2) {
            if (connection.verifyCertificate(params.certPath, errorMessage) == false) { // 檢查身分。
                connection.close();
                return false;
            }
        }

        errorMessage.setStringValue("Completed");
        return true;
    }

    // Connects to the first reachable server, directly or through the proxy.
    private boolean connectToServer(BaseDataObject errorMessage) {
        // The host list is the gateway when params.useGateway is set, otherwise all of
        // params.stringList when params.enabled is set, otherwise params.serverAddress alone; the
        // port follows the same choice.
        OperationResult2 rc = null;

        if (connection.isConnected()) {
            connection.close();
        }

        StringArray hosts = new StringArray();
        int port;
        if (params.useGateway) {
            hosts.add(params.gatewayAddress);
            port = params.gatewayPort;
        } else {
            if (params.enabled) {
                // hosts then refers to params.stringList itself rather than a copy; the code below
                // only reads it.
                hosts = params.stringList;
            } else {
                hosts.add(params.serverAddress);
            }
            port = params.port;
        }

        if (params.timeout != 0) {
            String proxyTypeString = "";
            switch (params.timeout) {
                case 1:
                    proxyTypeString = "SOCKS4";
                    break;
                case 2:
                    proxyTypeString = "SOCKS5";
                    break;
                case 3:
                    proxyTypeString = "HTTP";
                    break;
                default:
                    assert false;
                    break;
            }

            int _returnValue = 0;
            ProxyClient proxy = new ProxyClient();
            // Hosts are tried in order until a proxy connection succeeds; a cancel (11302) stops
            // the search, and otherwise the last host's code decides the message.
            for (int i = 0; i < hosts.size(); i++) {
                _returnValue = proxy.connect(connection, params.sessionId, params.flags, (String) hosts.get(i), port, params.timeout, params.active, params.token, params.errorMessage);
                if (_returnValue == 0) {
                    break;
                }
                if (_returnValue == 11302) {
                    break;
                }
            }

            if (_returnValue != 0) {
                switch (_returnValue) {
                    case 11301:
                        connection.close();
                        errorMessage.setStringValue("Socket error occurred");
                        return false;
                    case 11302:
                        connection.close();
                        errorMessage.setStringValue("Canceled");
                        return false;
                    case 11303:
                        connection.close();
                        errorMessage.setStringValue(
                                new StringBuffer("Error connecting to ").append(proxyTypeString).append("proxy server ").append(params.sessionId).append(":").append(params.flags).toString());
                        return false;
                    case 11304:
                        connection.close();
                        errorMessage.setStringValue("Proxy server authentication failed");
                        return false;
                    case 11305:
                        connection.close();
                        errorMessage.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ")
                                .append(params.serverAddress).append(":").append(params.port).toString());
                        return false;
                    case 11306:
                        connection.close();
                        errorMessage.setStringValue("Error getting response from proxy server");
                        return false;
                    case 11307:
                        connection.close();
                        errorMessage.setStringValue("Out of memory");
                        return false;
                    default:
                        assert false;
                        errorMessage.setStringValue("Error connecting to proxy server");
                        return false;
                }
            }
            errorMessage.setStringValue("Completed");
            return true;
        }

        // Direct connections likewise stop at the first success or a cancel; the error message
        // names the product's server rather than a host.
        for (int i = 0; i < hosts.size(); i++) {
            rc = connection.connect((String) hosts.get(i), port);
            if (rc.isSuccess() || rc.isCanceled()) {
                break;
            }
        }

        if (!rc.isSuccess()) {
            if (rc.getErrorCode() == 11003) {
                errorMessage.setStringValue("Canceled");
            } else {
                errorMessage.setStringValue(new StringBuffer("Error connecting to ")
                        .append(AppPaths.productName).append(" server.").toString());
            }
            return false;
        }
        return true;
    }

    /**
     * Runs connect. When the server chose transport 1, sends command 53 carrying a random int,
     * chunkSize, both halves of params.keyBytes and another random int, then switches both buffers
     * to params.keyBytes. params.keyBytes needs at least 16 bytes: bytes 0 to 7 go to serverKey
     * and 8 to 15 to clientKey, and clientKey is written first.
     */
    private boolean negotiateEncryption(BaseDataObject errorMessage) {
        BaseDataObject errorCode = new BaseDataObject();
        boolean connectResult = connect(errorCode, errorMessage);

        if (connectResult == false) {
            return false;
        }
        int _encryptKeyInt = errorCode.getIntValue();

        if (_encryptKeyInt == 1) {
            sendBuffer.reset();
            sendBuffer.writeInt(53);

            writeEncryptionFlag();

            sendBuffer.writeInt((int) (Math.random() * Integer.MAX_VALUE));
            sendBuffer.writeInt(chunkSize);

            byte[] clientKey = new byte[8];
            byte[] serverKey = new byte[8];
            for (int i = 0; i < clientKey.length; i++) {
                serverKey[i] = params.keyBytes[i];
                clientKey[i] = params.keyBytes[i + 8];
            }
            sendBuffer.writeBytes(clientKey, 8);
            sendBuffer.writeBytes(serverKey, 8);
            sendBuffer.writeInt((int) (Math.random() * Integer.MAX_VALUE));

            OperationResult2 rc = new OperationResult2();

            // The buffers switch to params.keyBytes only after the message has been sent, so
            // command 53 itself goes out under EncryptionDefaults.key.
            if (checkResult(sendBuffer.send(connection), errorMessage) == false) {
                return false;
            }

            ((SocketRecvEncryptedBuffer) recvBuffer).setKey(params.keyBytes);
            ((SocketSendEncryptedBuffer) sendBuffer).setKey(params.keyBytes);
        }
        // The buffer pair is passed to the client for every transport, including 0 and 2.
        client.setBuffers(recvBuffer, sendBuffer, threadId);
        return true;
    }

    /**
     * The prefix combines chunkSize, prefix, threadId and a time part made of day, hour on the
     * 12-hour clock, minute and second, with no separators; File.createTempFile adds a unique part
     * and creates the file in dir. If that throws, the bare name is returned, which resolves
     * against the process working directory rather than dir.
     */
    private String createTempPath(String dir, String prefix, int threadId, int chunkSize) {
        Calendar cal = Calendar.getInstance();
        String timepart = cal.get(Calendar.DATE) + "" + cal.get(Calendar.HOUR) + "" + cal.get(Calendar.MINUTE) + "" + cal.get(Calendar.SECOND);
        String full_name = "";

        String prefix0 = "~_~_~_" + chunkSize + prefix + threadId + "client" + timepart;

        try {
            File fo2 = File.createTempFile(prefix0, ".tmp", new File(dir));

            String full_name2 = fo2.getAbsolutePath();

            full_name = full_name2;

        } catch (IOException ex) {
            full_name = prefix0 + ".tmp";
        }

        return full_name;
    }

    /**
     * Defaults leave chunkSize at -1 and splitSize at 0, which the assertions in send and receive
     * reject, so configure or configureReceive must run first; the client created here is replaced
     * by the one passed to them.
     */
    public MultiThreadFileTransferThreadClient() {
        threadId = 0;
        client = new MultiThreadFileTransferClient();
        name = "";
        state = 0;

        connection = null;
        recvBuffer = null;
        sendBuffer = null;
        sendItems = null;
        receiveItems = null;
        workDir = "";
        overwriteExisting = false;
        chunkSize = -1;
        splitSize = 0;
        timeout = 0;
        sendMode = false;
        timezoneOffset = 0;
        params = new com.talreren.sourcehero.lowlevel.ConnectionInfo();
        extensions = new StringArray();
        skipHandshake = false;
    }

    /**
     * Stores the settings for a download run; _batchSize becomes the timeout field used by
     * groupBlocks, and extensions keeps its previous entries. The buffers stored here are replaced
     * if connect runs during login.
     */
    public void configureReceive(boolean sendMode, AsyncSocketClient _connection, ResponseReader recvBuffer, RequestWriter sendBuffer, ConnectionInfo _params, ReceiveItemList items, String workingDir, boolean verwriteExisting, boolean chkFileType, int _splitSize, int _batchSize, int size, int _threadId, int _timezoneOffset, boolean skip_handshake, MultiThreadFileTransferClient _client) {

        this.sendMode = sendMode;
        this.connection = _connection;
        this.recvBuffer = recvBuffer;
        this.sendBuffer = sendBuffer;
        this.receiveItems = items;
        this.workDir = workingDir;
        this.overwriteExisting = verwriteExisting;
        this.splitSize = _splitSize;
        this.timeout = _batchSize;
        this.chunkSize = size;
        this.threadId = _threadId;
        this.timezoneOffset = _timezoneOffset;

        this.params = _params;

        this.client = _client;
        this.skipHandshake = skip_handshake;
    }

    /**
     * Stores the settings for an upload run, like configureReceive, and also copies each entry of
     * workDirChildren into extensions, which then decides which files are scanned for keywords.
     */
    public void configure(boolean sendMode, AsyncSocketClient _connection, ResponseReader recvBuffer, RequestWriter sendBuffer, ConnectionInfo _params, SendItemList items, String workingDir, boolean verwriteExisting, boolean chkFileType, int _splitSize, int _batchSize, int size, int _threadId, int _timezoneOffset, StringArray workDirChildren, boolean skipHandshake, MultiThreadFileTransferClient _client) {

        this.sendMode = sendMode;
        this.connection = _connection;
        this.recvBuffer = recvBuffer;
        this.sendBuffer = sendBuffer;
        this.sendItems = items;
        this.workDir = workingDir;
        this.overwriteExisting = verwriteExisting;
        this.splitSize = _splitSize;
        this.timeout = _batchSize;
        this.chunkSize = size;
        this.threadId = _threadId;
        this.timezoneOffset = _timezoneOffset;

        this.params = _params;
        this.extensions.clear();
        for (int i = 0; i < workDirChildren.size(); i++) {
            this.extensions.add((String) workDirChildren.get(i));
        }

        this.client = _client;
        this.skipHandshake = skipHandshake;

    }

    /**
     * The result of send or receive is dropped here; the client learns the outcome through
     * setSendResults or setReceiveResults and the notify that every exit path performs.
     */
    public void run() {
        if (this.sendMode) {
            this.send();
        } else {
            this.receive();
        }
    }

    /**
     * Converts a percentage of the current batch into bytes and adds the finished batches. Above
     * 100 bytes the batch size is divided by 100 before multiplying, so 50 percent of 1050 gives
     * 50 * 10 = 500. At 100 bytes or fewer it multiplies first, so 100 percent of 50 gives 50.
     */
    public void reportProgress(int percentage) {
        long reportedBytes = 0;
        if (this.bytesInFile > 100) {
            reportedBytes = percentage * (this.bytesInFile / 100);
        } else {
            reportedBytes = (percentage * this.bytesInFile) / 100;
        }
        reportedBytes += this.completedBytes;
        client.onFileLengthTransfered(reportedBytes, this.threadId);
    }

    /**
     * Removes the local zone and daylight offsets, read for the current moment rather than the
     * value's date, and adds timezoneOffset hours; with local UTC+8, no daylight saving and
     * timezoneOffset 0, the time moves back 8 hours.
     */
    private void toServerTime(Calendar val) {
        val.setTimeInMillis(val.getTimeInMillis() - Calendar.getInstance().get(Calendar.ZONE_OFFSET) - Calendar.getInstance().get(Calendar.DST_OFFSET) + this.timezoneOffset * 60 * 60 * 1000);
    }

    /**
     * Applies the reverse of toServerTime, with the same offsets read for the current moment.
     */
    private void toLocalTime(Calendar val) {
        val.setTimeInMillis(val.getTimeInMillis() + Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET) - this.timezoneOffset * 60 * 60 * 1000);
    }

    /**
     * Passes batch messages straight to the client, which receives each batch's results as soon as
     * that batch ends.
     */
    private void onOperateResultSend(com.talreren.sourcehero.common.MessageList mList) {

        this.client.onOperateResultSend(mList);

    }

    /**
     * Follows the command int in every request built here (commands 80, 81, 8 and 53): two zero
     * bytes when serverMode is nonzero, a single byte 1 when it is 0.
     */
    private void writeEncryptionFlag() {
        if (AppPaths.serverMode != 0) {
            this.sendBuffer.writeByte((byte) 0);
            this.sendBuffer.writeByte((byte) 0);
        } else {
            this.sendBuffer.writeByte((byte) 1);
        }
    }

}
