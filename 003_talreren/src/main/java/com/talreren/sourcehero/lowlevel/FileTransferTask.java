package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.eol.EolConverter;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import com.talreren.security.MD5Digest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Runnable task handling file transfers over the network.
 */

class FileTransferTask implements Runnable {
    /**
     * 65536-byte buffer used for both packing and extraction.
     */
    private final int bufferSize = (1024 * 64);
    private final boolean verbose = false;

    // sending: holds a list of files to send
    private NotificationPacketList sendFiles;
    // receiving: holds a list of files to receive
    private ItemList receiveFiles;
    // sending: a list of file extensions
    public StringList extensions;
    // all: holds reference to connection
    private ConnectionManager connection;

    private String tempDir;
    // all: flag sent with each request and passed to the stream transfer
    private boolean useSsl;
    // upload or download flag
    private boolean isUpload;
    private int protocol;
    // sending and receiving: the protocol packet writer
    private PacketWriter requestWriter;
    private PacketReader reply;
    // maximum accumulated batch size
    private int chunkSize;
    // passed as the large item size when splitting into batches
    private int timeout;
    // all: request number
    private int requestId;
    // all: task number
    public int taskId;
    // sending and receiving: reference back to manager
    public FileTransferManager callback;
    // server connect settings
    private TransferParams settings;
    // temp upload/download progress current total
    public long currentBytes;
    // temp upload/download progress stored value
    public long doneBytes;
    // upload/download progress grand total
    public long totalBytes;
    private String label;
    // skips connection preparation and login
    public boolean skipConnect;

    // offset from the server time zone in hours
    private int timeOffset;

    /** Constructor, initialize member values.
     */
    public FileTransferTask()
    {
        this.totalBytes = 0;
        this.currentBytes = 0;
        this.doneBytes = 0;
        this.taskId = 0;
        this.callback = new FileTransferManager();
        this.settings = new TransferParams();
        this.extensions = new StringList();
        this.label = "";

        this.connection = null;
        this.protocol = 0;

        this.requestWriter = null;
        this.reply = null;
        this.sendFiles = null;
        this.receiveFiles = null;
        this.tempDir = "";
        this.useSsl = false;
        // requestId starts at -1, so running the task before a configure call fails the requestId
        // assertion when assertions are enabled.
        this.requestId = -1;
        this.chunkSize = 0;
        this.timeout = 0;
        this.isUpload = false;
        this.timeOffset = 0;
        this.skipConnect = false;
    }

    /** Cause server connection to be prepared for special request.
     */
    private void prepareConnection()
    {
        // skipConnect bypasses both this preparation and the login.
        if (skipConnect) {
            return;
        }

        if (this.callback.cancelled == false)
            return;

        // Command 8 with the encoding flags. A send or receive failure closes the connection so
        // the caller's isConnected check leads to a new login.
        this.requestWriter.reset();

        this.requestWriter.writeInt(8);
        this.sendEncodingFlags();

        OperationState result = this.requestWriter.send(this.connection);
        if (result.isSuccess() == false) {
            this.connection.disconnect();
            return;
        }

        result = this.reply.receive(this.connection);
        if (result.isSuccess() == false) {
            this.connection.disconnect();
        }
    }

    /** Initialize task for receiving files.
     * @param isUpload indicate transfer type up/down.
     * @param connection the connection to use for this task.
     * @param reply the packet reader to use for this task.
     * @param writer the packet writer to use for this task.
     * @param settings the server connect settings.
     * @param fileList reference to the list of files to transfer.
     * @param tempDir the temporary directory to use.
     * @param useSsl flag sent with each request.
     * @param verbose not used.
     * @param maxSize the maximum number of bytes per batch.
     * @param timeout the large item size used when splitting into batches.
     * @param requestId the request ID to use for this task.
     * @param taskId the function task id in a request.
     * @param timeOffset the local timezone offset from server timezone in hours.
     * @param skipConnect skips connection preparation and login.
     * @param callback reference to the manager holding task info.
     */
    public void configureFileList(boolean isUpload,
                                  ConnectionManager connection, PacketReader reply, PacketWriter writer,
                                  TransferParams settings, ItemList fileList, String tempDir,
                                  boolean useSsl, boolean verbose, int maxSize, int timeout,
                                  int requestId, int taskId, int timeOffset, boolean skipConnect,
                                  FileTransferManager callback)
    {
        this.isUpload = isUpload;
        this.connection = connection;
        this.reply = reply;
        this.requestWriter = writer;
        this.receiveFiles = fileList;
        this.tempDir = tempDir;
        this.useSsl = useSsl;
        this.chunkSize = maxSize;
        this.timeout = timeout;
        this.requestId = requestId;
        this.taskId = taskId;
        this.timeOffset = timeOffset;
        this.settings = settings;
        this.callback = callback;
        this.skipConnect = skipConnect;
    }

    /** Initialize task for sending files.
     * @param isUpload indicate transfer type up/down.
     * @param connection the connection to use for this task.
     * @param reply the packet reader to use for this task.
     * @param writer the packet writer to use for this task.
     * @param settings the server connect settings.
     * @param fileList reference to the list of files to transfer.
     * @param tempDir the temporary directory to use.
     * @param useSsl flag sent with each request.
     * @param verbose not used.
     * @param maxSize the maximum number of bytes per batch.
     * @param timeout the large item size used when splitting into batches.
     * @param requestId the request ID to use for this task.
     * @param taskId the function task id in a request.
     * @param timeOffset the local timezone offset from server timezone in hours.
     * @param extensions the enabled file extensions.
     * @param skipConnect skips connection preparation and login.
     * @param callback reference to the manager holding task info.
     */
    public void configureFileListWithExtensions(boolean isUpload,
                                                ConnectionManager connection, PacketReader reply, PacketWriter writer,
                                                TransferParams settings, NotificationPacketList fileList, String tempDir,
                                                boolean useSsl, boolean verbose, int maxSize, int timeout,
                                                int requestId, int taskId, int timeOffset, StringList extensions, boolean skipConnect,
                                                FileTransferManager callback)
    {
        this.isUpload = isUpload;
        this.connection = connection;
        this.reply = reply;
        this.requestWriter = writer;
        this.sendFiles = fileList;
        this.tempDir = tempDir;
        this.useSsl = useSsl;
        this.chunkSize = maxSize;
        this.timeout = timeout;
        this.requestId = requestId;
        this.taskId = taskId;
        this.timeOffset = timeOffset;
        this.settings = settings;
        // The extensions are copied into this task's own list, so later changes to the caller's
        // list do not affect filtering.
        this.extensions.clear();
        for (int i = 0; i < extensions.size(); ++i) {
            this.extensions.add((String)extensions.get(i));
        }
        this.callback = callback;
        this.skipConnect = skipConnect;
    }

    /**
     * The processing entry point for this runnable object.
     */
    public void run()
    {
        // isUpload must match the configure call used. Each transfer asserts it and reads only the
        // list that call filled.
        if (this.isUpload) {
            this.uploadFiles();
        } else {
            this.downloadFiles();
        }
    }

    /**
     * Sends multiple files or directory to the server.
     * @return true if upload successful, otherwise false.
     * @throws AssertionError if any parameters are invalid.
     */
    public boolean uploadFiles()
    {
        assert taskId >= 0;
        assert callback != null;
        assert requestId >= 0;
        assert chunkSize > 0;
        assert isUpload == true;
        assert connection != null;

        ValueHolder mcode = new ValueHolder();
        this.totalBytes = 0;
        this.currentBytes = 0;
        this.doneBytes = 0;
        // totalBytes is the sum of the lengths recorded before upload. Sizes measured again during
        // the upload do not change it.
        for (int i = 0; i < this.sendFiles.size(); ++i) {
            CacheEntryHeader file = this.sendFiles.get(i);
            this.totalBytes += file.length;
        }

        // If prepareConnection fails, it closes the connection. The isConnected check that follows
        // then forces a fresh login.
        this.prepareConnection();
        if (!this.connection.isOpen()) {
            // When login fails, every file is marked as failed with the login message before the
            // results are reported.
            if (this.login(mcode) == false) {
                // connection failed.
                for (int i = 0; i < this.sendFiles.size(); ++i) {
                    CacheEntryHeader file = this.sendFiles.get(i);
                    file.isCompressed = false;
                    file.mimeType = mcode.getStringValue();
                }
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int i = 0; i < this.sendFiles.size(); ++i) {
                    CacheEntryHeader file = this.sendFiles.get(i);
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(file.source).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                this.callback.updateSendResults(this.sendFiles);
                // notify is called while holding the manager's monitor, as Object.notify requires.
                // It wakes a thread waiting on the manager. Every early failure return below does
                // the same.
                synchronized (this.callback) {
                    this.callback.notify();
                }

                return false;
            }
        }

        // Call the internal routine which uploads the files in batches.
        IntegerList batches = new IntegerList();
        // The timeout value is passed only as largeItemSize, and with keepTogether false it does
        // not affect batching.
        this.splitDataIntoBatches(this.sendFiles, batches, this.chunkSize, false, this.timeout);

        return this.uploadBatches(this.sendFiles, batches);
    }

    /**
     * Sends multiple files or directory to the server, using batches.
     * @param fileList reference to a list of files to be transferred.
     * @param batches reference to a list of batch markers.
     * @return true if upload successful, otherwise false.
     * @throws AssertionError if any parameters are invalid.
     */
    private boolean uploadBatches(NotificationPacketList fileList, IntegerList batches)
    {
        assert fileList != null;
        assert batches != null;

        ValueHolder mcode = new ValueHolder();
        OperationState result;
        int i = 0;

        while (i < batches.size()) {
            this.currentBytes = 0;

            // Add contents of a batch
            IntegerList vfiles = new IntegerList();
            // Collects the indices of one batch up to the next -1 marker, or up to the end of the
            // list for the last batch. currentBytes is set to the sum of the sizes recorded before
            // upload.
            while (i < batches.size() && ((Integer)batches.get(i)).intValue() != -1) {
                Integer index = (Integer)batches.get(i);
                vfiles.add(index);
                CacheEntryHeader file = fileList.get(index.intValue());
                this.currentBytes += file.length;
                i += 1;
            }
            // Steps over the -1 marker. After the last batch, which has no marker, this moves i
            // past the end and ends the outer loop.
            i += 1;

            // a single file is sent directly, several files are packed into a temporary file
            boolean packed = true;
            String sendFile;

            // A one-file batch sends the user's own file directly and leaves packed false. Every
            // delete below is guarded by packed so that file is never removed.
            if (vfiles.size() == 1) {
                packed = false;
                int filePos = ((Integer)vfiles.get(0)).intValue();
                String filePath = fileList.get(filePos).name;
                sendFile = filePath;
                File desc = new File(filePath);
                if (desc.exists() && desc.canRead()) {
                    // The length is measured again from disk, replacing the size used for batching
                    // and for totalBytes. It is cast to int, so files of 2 GiB or more do not fit.
                    long fileSize = desc.length();
                    // save the original file size
                    fileList.get(filePos).length = (int)fileSize;
                    MD5Digest md5 = new MD5Digest();
                    fileList.get(filePos).digest = md5.digestFile(filePath);
                    try {
                        long modificationMillis = desc.lastModified();
                        Calendar modificationTime = Calendar.getInstance();
                        modificationTime.setTimeInMillis(modificationMillis);
                        fileList.get(filePos).timestamp = modificationTime;
                    }
                    catch (Exception ex) {
                        fileList.get(filePos).isCompressed = false;
                        fileList.get(filePos).mimeType = "Error opening local file";
                        // The file is not sent. The error text is left on the entry for
                        // updateSendResults, and the batch's bytes are not added to doneBytes.
                        continue;
                    }

                    if (hasAllowedExtension(filePath, this.extensions) == false) {
                        fileList.get(filePos).isValid = false;
                    }
                    else {
                        KeywordExpansion keyExp = new KeywordExpansion();
                        fileList.get(filePos).isValid = keyExp.containsKeyword(filePath);
                    }
                }
                else {
                    fileList.get(filePos).isCompressed = false;
                    fileList.get(filePos).mimeType = "Error opening local file";
                    continue;
                }
            }
            else {
                // pack into a temporary file
                sendFile = this.buildTempPath(this.tempDir, "SendBig", this.taskId, this.requestId);
                ResultInfoList ril = new ResultInfoList();
                // packFiles removes unreadable files from vfiles. The header count and order
                // written below then match only the files actually packed.
                if (this.packFiles(sendFile, fileList, vfiles, ril, this.extensions) == false) {
                    this.reportProgress(100);
                    this.doneBytes += this.currentBytes;
                    for (int j = 0; j < vfiles.size(); ++j) {
                        ResultInfo ri = new ResultInfo();
                        ri.success = false;
                        ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).append(" : ").append(fileList.get(((Integer)vfiles.get(j)).intValue()).mimeType).toString();
                        ril.add(ri);
                    }
                    this.reportResults(ril);
                    (new File(sendFile)).delete();
                    continue;
                }
                this.reportResults(ril);
                // is the file collection empty?
                if (vfiles.size() == 0) {
                    // Every file in the batch was unreadable. Their results were already reported
                    // from packFiles, so only the progress is advanced and the temp file deleted.
                    this.reportProgress(100);
                    this.doneBytes += this.currentBytes;
                    (new File(sendFile)).delete();
                    continue;
                }
            }

            // send the protocol request headers
            this.requestWriter.reset();
            // Upload request header: command 80, encoding flags, useSsl, false, label, requestId,
            // file count. This is followed by one kind, length and remark per file in vfiles
            // order.
            this.requestWriter.writeInt(80);
            this.sendEncodingFlags();
            this.requestWriter.writeBoolean(this.useSsl);
            this.requestWriter.writeBoolean(false);
            this.requestWriter.writeString(this.settings.label);
            this.requestWriter.writeInt(this.requestId);
            this.requestWriter.writeInt(vfiles.size());

            // Send all the headers in the right order.
            for (int j = 0; j < vfiles.size(); ++j) {
                // Each header is the index, the file length and the name; the file content itself goes
                // out separately through ProgressTransfer.
                this.requestWriter.writeInt(fileList.get(((Integer)vfiles.get(j)).intValue()).kind);
                this.requestWriter.writeLong(fileList.get(((Integer)vfiles.get(j)).intValue()).length);
                this.requestWriter.writeString(fileList.get(((Integer)vfiles.get(j)).intValue()).remark);
            }

            result = this.requestWriter.send(this.connection);
            if (this.checkResult(result, mcode) == false) {
                this.connection.disconnect();
                // After a failure, currentBytes is set to totalBytes and doneBytes to 0, so
                // reportProgress(100) reports the grand total as done. With totalBytes 1000 it
                // reports 1000.
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                if (packed) {
                    (new File(sendFile)).delete();
                }

                this.callback.updateSendResults(fileList);
                synchronized (this.callback) {
                    this.callback.notify();
                }

                return false;
            }

            // send the file content
            ProgressTransfer transfer = new ProgressTransfer();
            // This task is registered as the transfer's listener.
            transfer.setListener(this);
            if (transfer.send(sendFile, this.taskId, this.requestId,
                              this.connection, this.reply, this.requestWriter, this.tempDir, mcode, this.useSsl) == false) {
                this.connection.disconnect();
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                if (packed) {
                    (new File(sendFile)).delete();
                }

                this.callback.updateSendResults(fileList);
                synchronized (this.callback) {
                    this.callback.notify();
                }
                return false;
            }

            // now wait for the server to tell what result it has.
            result = this.reply.receive(this.connection);
            // The server answers with one boolean and one string per file in the order the headers
            // were sent. The boolean becomes isCompressed and is used as the success flag.
            if (this.checkResult(result, mcode) == false) {
                this.connection.disconnect();
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                if (packed) {
                    (new File(sendFile)).delete();
                }

                this.callback.updateSendResults(fileList);
                synchronized (this.callback) {
                    this.callback.notify();
                }

                return false;
            }

            // one result per file
            for (int j = 0; j < vfiles.size(); ++j) {
                fileList.get(((Integer)vfiles.get(j)).intValue()).isCompressed = this.reply.readBoolean();
                fileList.get(((Integer)vfiles.get(j)).intValue()).mimeType = this.reply.readString();
            }

            // The temp archive is deleted only after the server's reply has been read; a one-file
            // batch is never deleted.
            if (packed) {
                (new File(sendFile)).delete();
            }

            // send the result back to the UI thread.
            this.reportProgress(100);
            // doneBytes takes the exact batch size, since reportProgress(100) can round it down
            // (see reportProgress).
            this.doneBytes += this.currentBytes;
            ResultInfoList ril = new ResultInfoList();
            for (int j = 0; j < vfiles.size(); ++j) {
                ResultInfo ri = new ResultInfo();
                ri.success = fileList.get(((Integer)vfiles.get(j)).intValue()).isCompressed;
                ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).append(" : ").append(fileList.get(((Integer)vfiles.get(j)).intValue()).mimeType).toString();
                ril.add(ri);
            }

            this.reportResults(ril);
        }

        this.callback.updateSendResults(fileList);
        synchronized (this.callback) {
            this.callback.notify();
        }

        return true;
    }

    /**
     * Modifies a local date to match the server date.
     * @param instant the date to be adjusted (in place).
     */
    private void toServerTime(Calendar instant)
    {
        // Removes the local zone and DST offsets to get UTC, then adds timeOffset hours. For
        // example, local UTC+2 without DST and timeOffset -5 shifts the instant by -7 hours. The
        // offsets come from the current moment, not from the instant being adjusted.
        Calendar now = Calendar.getInstance();
        instant.setTimeInMillis((instant.getTimeInMillis() - now.get(Calendar.ZONE_OFFSET) - now.get(Calendar.DST_OFFSET))
            + (this.timeOffset * 60 * 60 * 1000));
    }

    /**
     * Resets a local date to match the local time zone.
     * @param instant the date to be adjusted (in place).
     */
    private void fromServerTime(Calendar instant)
    {
        // Exact inverse of toServerTime under the same current offsets. With the example above it
        // shifts by +7 hours.
        Calendar now = Calendar.getInstance();
        instant.setTimeInMillis((instant.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
            - (this.timeOffset * 60 * 60 * 1000));
    }

    /**
     * Connect to the server and start a new session.
     * @param protoHolder receives the server protocol the client should use for subsequent requests.
     * @param mcode receives the message to be presented to the user when this routine returns.
     * @return true if connection successful, otherwise false.
     */
    private boolean connect(ValueHolder protoHolder, ValueHolder mcode)
    {
        OperationState ret;

        // An open connection is always closed first, so every call starts a new session.
        if (this.connection.isOpen()) {
            this.connection.disconnect();
        }

        // Connect directly or using a proxy
        if (settings.blockCount == 0) {
            ret = this.connection.open(settings.fileName, settings.blockSize);
            if (ret.isSuccess() == false) {
                if (ret.getState() == 11003) {
                    mcode.setStringValue("Canceled");
                }
                else {
                    mcode.setStringValue((new StringBuffer()).append("Error connecting to: ").append(settings.fileName).append(":").append(settings.blockSize).toString());
                }
                return false;
            }
        }
        else {
            String proxyName = "";

            // proxyName is only used in the message for result 11303. An unknown proxy type leaves
            // it empty when assertions are off.
            switch (settings.blockCount) {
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

            // use proxy when connecting to server
            ProxyHandshaker proxy = new ProxyHandshaker();
            // The proxy handles the connection to fileName:blockSize through remoteName:port. Each
            // nonzero result closes the connection and maps to a user message; 11302 means
            // cancelled.
            int rval = proxy.connect(this.connection, settings.remoteName, settings.port, settings.fileName, settings.blockSize,
                                     settings.blockCount, settings.secure, settings.host, settings.password);
            switch (rval) {
            case 0:
                break;
            case 11301:
                this.connection.disconnect();
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11302:
                this.connection.disconnect();
                mcode.setStringValue("Canceled");
                return false;
            case 11303:
                this.connection.disconnect();
                mcode.setStringValue((new StringBuffer()).append("Error connecting to ").append(proxyName).append("proxy server ").append(settings.remoteName).append(":").append(settings.port).toString());
                return false;
            case 11304:
                this.connection.disconnect();
                mcode.setStringValue("Proxy server authentication failed");
                return false;
            case 11305:
                this.connection.disconnect();
                mcode.setStringValue((new StringBuffer()).append("Connected to proxy server successfully, but failure connecting to remote server ").append(settings.fileName).append(":").append(settings.blockSize).toString());
                return false;
            case 11306:
                this.connection.disconnect();
                mcode.setStringValue("Error getting response from proxy server");
                return false;
            case 11307:
                this.connection.disconnect();
                mcode.setStringValue("Out of memory");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to proxy server");
                return false;
            }
        }

        // Handshake: send the magic number and expect it to be echoed back.
        int verbLength = -1275730626;
        ValueHolder verbValue = new ValueHolder();
        ValueHolder lengthValue = new ValueHolder();
        ValueHolder protoValue = new ValueHolder();
        ValueHolder flagValue = new ValueHolder();
        ValueHolder nameValue = new ValueHolder();
        ValueHolder valueValue = new ValueHolder();
        ValueHolder cacheFlag = new ValueHolder();
        boolean extendedHello = false;

        // The handshake writes a fixed int and requires the server to echo the same value. A
        // different value means the peer is not this product's server, and the connection is
        // closed.
        ret = this.connection.writeInt(verbLength);
        if (ret.isSuccess()) {
            ret = this.connection.readInt(verbValue);
            if (ret.isSuccess()) {
                if (verbValue.getIntValue() != verbLength) {
                    this.connection.disconnect();
                    mcode.setStringValue((new StringBuffer()).append("Connected to a non-").append(ProductInfo.fullProductName).toString());
                    return false;
                }

                // check the protocol compatibility
                ValueHolder protoReflector = new ValueHolder();
                // The client sends its protocol string and needs a true reply; false means the
                // server refuses this client version.
                ret = this.connection.writeString("4");
                if (ret.isSuccess()) {
                    ret = this.connection.readBoolean(protoReflector);
                    if (ret.isSuccess()) {
                        if (protoReflector.getBooleanValue() == false) {
                            this.connection.disconnect();
                            mcode.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
                            return false;
                        }

                        // Once the server accepts, the client writes three fields in order: the
                        // extendedHello flag, settings.active and settings.message.
                        ret = this.connection.writeBoolean(extendedHello);
                        if (ret.isSuccess()) {
                            ret = this.connection.writeBoolean(this.settings.active);
                            if (ret.isSuccess()) {
                                ret = this.connection.writeString(this.settings.message);
                            }
                        }
                    }
                }
            }
        }

        // If anything went wrong with the 'hello' command...
        if (ret.isSuccess() == false) {
            this.connection.disconnect();
            switch (ret.getState()) {
            case 11001:
                mcode.setStringValue("Peer closed down the SOCKET connection");
                return false;
            case 11002:
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11003:
                mcode.setStringValue("Canceled");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to server");
                return false;
            }
        }

        if (extendedHello == true) {
            com.talreren.sourcehero.lowlevel.ResultInfo ri = new com.talreren.sourcehero.lowlevel.ResultInfo();
            ValueHolder code = new ValueHolder();
            ValueHolder message = new ValueHolder();
            OperationState result;

            result = this.connection.readInt(code);
            ri.code = code.getIntValue();
            if (result.isSuccess()) {
                result = this.connection.readString(message);
                ri.message = message.getStringValue();
            }

            if (result.isSuccess() == false) {
                int rx = result.getState();
                this.connection.disconnect();
                switch (rx) {
                case 11001:
                    mcode.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    mcode.setStringValue("Socket error occurred");
                    return false;
                case 11003:
                    mcode.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    mcode.setStringValue("Error connecting to server");
                    return false;
                }
            }

            if (ri.code != 0) {
                mcode.setStringValue(ri.message);
                return false;
            }
        }

        // The server's hello reply is read field by field in a fixed order: flag, protocol,
        // length, name, value, cache flag. Reading fewer or more fields would shift every later
        // read. Only the protocol value is used afterwards.
        OperationState rx = this.connection.readBoolean(flagValue);
        if (rx.isSuccess())
            rx = this.connection.readInt(protoValue);
        if (rx.isSuccess() == false) {
            int rxValue = rx.getState();
            this.connection.disconnect();
            switch (rxValue) {
            case 11001:
                mcode.setStringValue("Peer closed down the SOCKET connection");
                return false;
            case 11002:
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11003:
                mcode.setStringValue("Canceled");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to server");
                return false;
            }
        }

        rx = this.connection.readInt(lengthValue);
        if (rx.isSuccess())
            rx = this.connection.readString(nameValue);
        if (rx.isSuccess())
            rx = this.connection.readString(valueValue);
        if (rx.isSuccess() == false) {
            int rxValue = rx.getState();
            this.connection.disconnect();
            switch (rxValue) {
            case 11001:
                mcode.setStringValue("Peer closed down the SOCKET connection");
                return false;
            case 11002:
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11003:
                mcode.setStringValue("Canceled");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to server");
                return false;
            }
        }

        rx = this.connection.readBoolean(cacheFlag);
        if (rx.isSuccess() == false) {
            int rxValue = rx.getState();
            this.connection.disconnect();
            switch (rxValue) {
            case 11001:
                mcode.setStringValue("Peer closed down the SOCKET connection");
                return false;
            case 11002:
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11003:
                mcode.setStringValue("Canceled");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to server");
                return false;
            }
        }

        protoHolder.setIntValue(protoValue.getIntValue());

        // The reader and writer passed in through configure are discarded here and rebuilt for the
        // server's protocol.
        if (this.reply != null) { this.reply = null; }
        if (this.requestWriter != null) { this.requestWriter = null; }
        // The negotiated protocol decides the packet classes used for everything after the
        // handshake. 0 is plain, 1 is encrypted with BlowFishInitialKey.BLOWFISH_INITIAL_KEY, and 2 is plain after a TLS
        // upgrade. Any other value fails the connection.
        switch (protoValue.getIntValue()) {
        case 0:
            this.reply = new PacketReader();
            this.requestWriter = new PacketWriter();
            break;
        case 1:
            this.reply = new EncryptedPacketReader();
            this.requestWriter = new EncryptedPacketWriter();
            ((EncryptedPacketReader)this.reply).setKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            ((EncryptedPacketWriter)this.requestWriter).setKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            break;
        case 2:
            this.reply = new PacketReader();
            this.requestWriter = new PacketWriter();

            // For protocol 2 the client writes one false boolean before starting TLS, and that
            // write must succeed before the upgrade.
            rx = this.connection.writeBoolean(false);
            if (rx.isSuccess() == false) {
                int rxValue = rx.getState();
                this.connection.disconnect();
                switch (rxValue) {
                case 11001:
                    mcode.setStringValue("Peer closed down the SOCKET connection");
                    return false;
                case 11002:
                    mcode.setStringValue("Error connecting to server");
                    return false;
                case 11003:
                    mcode.setStringValue("Canceled");
                    return false;
                default:
                    assert false;
                    mcode.setStringValue("Error connecting to server");
                    return false;
                }
            }

            if (this.connection.startTls(settings.path, mcode) == false) {
                this.connection.disconnect();
                return false;
            }
            break;
        default:
            assert false;
            mcode.setStringValue("Error connecting to server");
            return false;
        }

        // flushAll runs only after a successful connection, and the caller sees "Completed" in
        // mcode.
        mcode.setStringValue("Connected to server successfully");
        this.callback.flushAll();
        mcode.setStringValue("Completed");
        return true;
    }

    /**
     * Exact, case-sensitive match against a comma-separated list; "cpp,h" does not contain "CPP".
     * An empty middle entry, as in "a,,b", matches the empty string, while trailing empty entries
     * are dropped by split.
     */
    private boolean isInList(String item, String extstr)
    {
        String[] exts = extstr.split(",");
        for (int i = 0; i < exts.length; ++i) {
            if (item.compareTo(exts[i]) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Generates a temporary filename.
     * @param tempDir the directory to create the file in.
     * @param prefix the text added to the file name after the request ID.
     * @param taskId the task ID added to the file name.
     * @param requestId the request ID added to the file name.
     * @return the generated temporary filename.
     */
    private String buildTempPath(String tempDir, String prefix, int taskId, int requestId)
    {
        // Made up from the request id, the prefix, the task id and a timestamp.
        String tempName = "";
        Calendar currentTime = Calendar.getInstance();

        // The name is requestId, prefix, taskId, "client", then day, 12-hour-clock hour, minute
        // and second without padding. For example, request 7, "SendBig", task 2 at 3:04:09 on the
        // 5th gives "~_~_~_7SendBig2client5349". The leading "~_~_~_" satisfies createTempFile's
        // three-character minimum prefix.
        tempName = (new StringBuffer()).append("~_~_~_").append(requestId).append(prefix).append(taskId).append("client").append(currentTime.get(Calendar.DATE)).append(currentTime.get(Calendar.HOUR)).append(currentTime.get(Calendar.MINUTE)).append(currentTime.get(Calendar.SECOND)).toString();
        try {
            // createTempFile adds its own unique digits and creates the empty file on disk, so
            // callers get an existing file.
            File tempFile = File.createTempFile(tempName, ".tmp", new File(tempDir));
            return tempFile.getAbsolutePath();
        }
        catch (IOException e) {
            // If the file cannot be created in tempDir, the returned name is relative. It resolves
            // against the working directory and is not yet created.
            return (new StringBuffer()).append(tempName).append(".tmp").toString();
        }
    }

    /**
     * Packs multiple files into a single temporary file.
     * This method is used for the transfer files as a batch.
     * @param outfile the file to write into
     * @param fileList the list of files to add
     * @param indices list of indices specifying which files include.
     * @param infoList receives the results of skipped files.
     * @param filter the enabled file extensions.
     * @return true if the file was written, otherwise false.
     * @throws AssertionError if any arguments are invalid.
     */
    private boolean packFiles(String outfile, NotificationPacketList fileList, IntegerList indices, ResultInfoList infoList, StringList filter)
    {
        assert outfile != null && outfile != "";
        assert fileList != null;
        assert indices != null;
        assert infoList != null;

        IntegerList skipList = new IntegerList();

        File ofile = new File(outfile);
        // The path from buildTempPath already exists as an empty file. It is deleted and
        // recreated, and failure at either step returns false, leaving the caller to delete the
        // path.
        if (ofile.exists()) {
            boolean rval = ofile.delete();
            if (rval == false) {
                return false;
            }
        }

        try {
            boolean rval = ofile.createNewFile();
            if (rval == false) {
                return false;
            }
        }
        catch (IOException ex) {
            return false;
        }

        BufferedOutputStream ostream;
        try {
            ostream = new BufferedOutputStream(new FileOutputStream(ofile));
        }
        catch (FileNotFoundException ex) {
            return false;
        }

        // Readable files are appended in indices order with no separators; their lengths and
        // digests are updated to match what was written. Unreadable files are only marked and
        // remembered by position.
        for (int i = 0; i < indices.size(); ++i) {
            String filePath = fileList.get(((Integer)indices.get(i)).intValue()).name;
            int filePos = ((Integer)indices.get(i)).intValue();
            File desc = new File(filePath);

            if (desc.exists() && desc.canRead()) {
                // The size read here is the exact byte count copyInto must write. A file that
                // changes size between this read and the copy fails the whole pack.
                long fileSize = desc.length();
                // save the original file size
                fileList.get(filePos).length = (int)fileSize;
                // compute the file digest
                MD5Digest md5 = new MD5Digest();
                fileList.get(filePos).digest = md5.digestFile(filePath);
                try {
                    long modificationMillis = desc.lastModified();
                    Calendar modificationTime = Calendar.getInstance();
                    modificationTime.setTimeInMillis(modificationMillis);
                    fileList.get(filePos).timestamp = modificationTime;
                }
                catch (Exception ex) {
                    try {
                        ostream.close();
                    }
                    catch (IOException ex2) {
                    }
                    return false;
                }
                if (hasAllowedExtension(filePath, filter) == false) {
                    fileList.get(filePos).isValid = false;
                }
                else {
                    KeywordExpansion keyExp = new KeywordExpansion();
                    fileList.get(filePos).isValid = keyExp.containsKeyword(filePath);
                }

                // pick up the file content
                boolean rval = this.copyInto(desc, ostream, fileSize);
                // A copy failure abandons the whole pack, not just this file.
                if (rval == false) {
                    try {
                        ostream.close();
                    }
                    catch (IOException ex2) {
                    }
                    return false;
                }
            }
            else {
                fileList.get(filePos).isCompressed = false;
                fileList.get(filePos).mimeType = "Error opening local file";
                // remember the position in the index list
                skipList.add(new Integer(i));
            }
        }

        try {
            ostream.close();
        }
        catch (IOException ex2) {
        }

        // Results are added only for skipped files; packed files get their results after the
        // server replies.
        for (int j = 0; j < skipList.size(); ++j) {
            int filePos = ((Integer)indices.get(((Integer)skipList.get(j)).intValue())).intValue();
            ResultInfo ri = new ResultInfo();
            ri.success = false;
            ri.message = (new StringBuffer()).append(fileList.get(filePos).source).append(" : ").append(fileList.get(filePos).mimeType).toString();
            infoList.add(ri);
        }

        // Positions are removed from last to first so earlier positions stay valid. For example,
        // indices [4, 7, 9] with skipped position 1 become [4, 9].
        for (int k = skipList.size() - 1; k >= 0; --k) {
            indices.remove(((Integer)skipList.get(k)).intValue());
        }

        // Returns true even when every file was skipped; the caller checks for an empty index
        // list.
        return true;
    }

    /**
     * Checks whether the extension of a file is in the allowed list.
     * @param filePath the full file path of the file.
     * @param extensions the allowed extension list.
     * @return true if extension is in list, otherwise false.
     */
    public boolean hasAllowedExtension(String filePath, StringList extensions)
    {
        // Uses the last dot anywhere in the path, so "dir.v2/Makefile" yields "v2/Makefile" and is
        // rejected. ".bashrc" yields "bashrc". A path without a dot, a path ending in a dot, or an
        // empty extension list always gives false.
        int extDel = filePath.lastIndexOf('.');

        if (extDel == -1) {
            return false;
        }

        if (filePath.endsWith(".") == false) {
            String extension = filePath.substring(extDel + 1);
            boolean found = false;
            for (int i = 0; i < extensions.size(); ++i) {
                // The comparison ignores case, so "CPP" matches an allowed "cpp".
                if (((String)extensions.get(i)).compareToIgnoreCase(extension) == 0) {
                    found = true;
                    break;
                }
            }
            return found;
        }
        else {
            return false;
        }
    }

    /**
     * Sends asynchronous status back to the main thread.
     * @param progress the percentage progress of this task.
     */
    public void reportProgress(int progress)
    {
        // Progress is doneBytes plus progress percent of currentBytes. Above 100 bytes the
        // division happens first and truncates: currentBytes 1050 at 50 gives 50*10=500 and at 100
        // gives 1000, not 1050. At or below 100 bytes, 80 at 50 gives 4000/100=40.
        long completed = 0;
        if (this.currentBytes > 100)
            completed = progress * (this.currentBytes / 100);
        else
            completed = (progress * this.currentBytes) / 100;

        // The reported value is cumulative across batches, keyed by taskId.
        this.callback.reportFileProgress((completed + this.doneBytes), this.taskId);
    }

    /**
     * Translates the operation result into a status message.
     * @param errorResult the operation result.
     * @param mcode the message result.
     * @return true if operation was a success, otherwise false.
     */
    private boolean checkResult(OperationState errorResult, ValueHolder mcode)
    {
        // Success always sets mcode to "Completed". 11001, 11002 and 11003 have their own
        // messages, and any other state becomes "General Error".
        if (errorResult.isSuccess()) {
            mcode.setStringValue("Completed");
            return true;
        }
        else {
            switch (errorResult.getState()) {
            case 11001:
                mcode.setStringValue("Socket is closed by server");
                break;
            case 11002:
                mcode.setStringValue("Socket error occurred");
                break;
            case 11003:
                mcode.setStringValue("Canceled");
                break;
            default:
                mcode.setStringValue("General Error");
                break;
            }
            return false;
        }
    }

    /**
     * Splits a list of download files into batches for processing.
     * @param fileList the list of files to be divided up.
     * @param batchPos receives a map showing the where the batches should be split up.
     * @param chunkSize the maximum accumulated batch processing size.
     * @param keepTogether whether to put large items in own batches.
     * @param largeItemSize the minimum size for item to be considered individual.
     */
    private void splitIntoBatches(ItemList fileList, IntegerList batchPos, long chunkSize, boolean keepTogether, long largeItemSize)
    {
        LongList sizeList = new LongList();

        // construct a size map for use with splitSizesIntoBatches
        for (int i = 0; i < fileList.size(); ++i) {
            // For downloads, elapsed is the byte size used for batching, progress and the archive
            // length check.
            long theSize = fileList.get(i).elapsed;
            sizeList.add(new Long(theSize));
        }

        this.splitSizesIntoBatches(sizeList, batchPos, chunkSize, keepTogether, largeItemSize);
    }

    /**
     * Splits a list of transfer files into batches for processing.
     * @param fileList the list of files to be divided up.
     * @param batchPos receives a map showing the where the batches should be split up.
     * @param chunkSize the maximum accumulated batch processing size.
     * @param keepTogether whether to put large items in own batches.
     * @param largeItemSize the minimum size for item to be considered individual.
     */
    private void splitDataIntoBatches(NotificationPacketList fileList, IntegerList batchPos, long chunkSize, boolean keepTogether, long largeItemSize)
    {
        LongList sizeList = new LongList();

        // construct a size map for use with splitSizesIntoBatches
        for (int i = 0; i < fileList.size(); ++i) {
            // For uploads, length is the size recorded before reading from disk; the actual size
            // is measured again during the upload.
            long theSize = fileList.get(i).length;
            sizeList.add(new Long(theSize));
        }

        this.splitSizesIntoBatches(sizeList, batchPos, chunkSize, keepTogether, largeItemSize);
    }

    /**
     * Splits a list of transfer files/download results into batches for processing.
     * Batches are separated by -1 markers.
     * @param sizeList the list of sizes to be divided up.
     * @param batchPos receives a map showing the where the batches should be split up.
     * @param chunkSize the maximum accumulated batch processing size.
     * @param keepTogether whether to put large items in own batches.
     * @param largeItemSize the minimum size for item to be considered individual.
     */
    private void splitSizesIntoBatches(LongList sizeList, IntegerList batchPos, long chunkSize, boolean keepTogether, long largeItemSize)
    {
        // Builds batchPos as runs of indices ended by -1. An item that would make the running
        // total reach chunkSize (>=, not >) starts a new batch. For example, with chunkSize 100
        // and sizes [30, 50, 40, 200] the result is [0, 1, -1, 2, -1, 3]: 30+50=80 stays together,
        // 80+40 would be 120 so 2 starts a new batch, and 3 starts another. The final batch gets
        // no closing -1, and an empty size list leaves batchPos empty.
        long accumulator = 0;

        for (int i = 0; i < sizeList.size(); ++i) {
            long theSize = ((Long)sizeList.get(i)).longValue();
            // Both callers in this class pass keepTogether as false, so for them this branch never
            // runs and largeItemSize has no effect.
            if (keepTogether == true && theSize > largeItemSize) {
                // the item goes into a batch by itself;
                // end a pending batch first.
                if (accumulator != 0 || batchPos.size() > 0 && ((Integer)batchPos.get(batchPos.size() - 1)).intValue() != -1) {
                    batchPos.add(new Integer(-1));
                }
                batchPos.add(new Integer(i));
                batchPos.add(new Integer(-1));
                accumulator = 0;
            }
            else if (theSize + accumulator >= chunkSize) {
                // An item that reaches chunkSize on its own while no batch is open is closed at
                // once as a single-item batch, with the accumulator staying 0.
                if (accumulator == 0) {
                    batchPos.add(new Integer(i));
                    batchPos.add(new Integer(-1));
                    accumulator = 0;
                }
                else {
                    // terminate this one and start a new one.
                    batchPos.add(new Integer(-1));
                    batchPos.add(new Integer(i));
                    // The accumulator restarts at this item's size. An item of chunkSize or more
                    // therefore also forces the next item into a fresh batch.
                    accumulator = theSize;
                }
            }
            else {
                // accumulate into the current batch
                batchPos.add(new Integer(i));
                accumulator += theSize;
            }
        }
    }

    /**
     * Takes the contents of the source file, and appends it to an existing stream.
     * @param srcFile the source file to open for reading.
     * @param ostream the destination stream.
     * @param size the expected size of the source file.
     * @return true if the copy was a success, otherwise false.
     */
    private boolean copyInto(File srcFile, BufferedOutputStream ostream, long size)
    {
        FileInputStream srcStream;

        // A zero-size file copies nothing and succeeds without being opened.
        if (size == 0) {
            return true;
        }

        try {
            srcStream = new FileInputStream(srcFile);
        }
        catch (FileNotFoundException ex) {
            return false;
        }

        byte buffer[] = new byte[bufferSize];
        long wsize = 0;

        try {
            do {
                long rsize;
                if ((rsize = srcStream.read(buffer)) == -1) {
                    break;
                }
                // At most size bytes are written even if the file has grown. For example, size
                // 100000 with a 65536-byte buffer writes 65536 then 34464. A file that shrank hits
                // end of stream early, and the final check returns false.
                long chunk = Math.min(rsize, (int)(size - wsize));
                ostream.write(buffer, 0, (int)chunk);
                // Flushing after every chunk sends each write to the packed file at once.
                ostream.flush();
                wsize += chunk;
            } while (wsize != size);
        }
        catch (IOException ex) {
            try {
                srcStream.close();
            }
            catch (IOException ex2) {
            }

            return false;
        }

        try {
            srcStream.close();
        }
        catch (IOException ex) {
        }

        // Only an exact byte count counts as success.
        if (wsize == size) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Downloads multiple files or directory from the server.
     * @return true if the download was successful, otherwise false.
     * @throws AssertionError if any parameters are invalid.
     */
    public boolean downloadFiles()
    {
        assert taskId >= 0;
        assert callback != null;
        assert requestId >= 0;
        assert chunkSize > 0;
        assert isUpload == false;
        assert connection != null;

        ValueHolder mcode = new ValueHolder();
        this.totalBytes = 0;
        this.currentBytes = 0;
        this.doneBytes = 0;
        // totalBytes is the sum of elapsed values before any data moves; progress counts up to it.
        for (int i = 0; i < this.receiveFiles.size(); ++i) {
            ResultInfo2 file = this.receiveFiles.get(i);
            this.totalBytes += file.elapsed;
        }

        this.prepareConnection();
        if (this.connection.isOpen() == false) {
            // A login failure reports every requested file as failed with the login message and
            // wakes the waiting manager.
            if (this.login(mcode) == false) {
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int i = 0; i < this.receiveFiles.size(); ++i) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(this.receiveFiles.get(i).detail).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                this.callback.updateRecvResults(this.receiveFiles);
                synchronized (this.callback) {
                    this.callback.notify();
                }

                return false;
            }
        }

        // Call the internal routine which downloads the files in batches.
        IntegerList batches = new IntegerList();
        this.splitIntoBatches(this.receiveFiles, batches, this.chunkSize, false, this.timeout);

        return this.downloadBatches(this.receiveFiles, batches);
    }

    /**
     * Downloads multiple files or a directory from the server, using batches.
     * @param fileList reference to a list of files to be transferred.
     * @param batches reference to a list of batch markers.
     * @return true if the transfer was successful, otherwise false.
     * @throws AssertionError if any parameters are invalid.
     */
    private boolean downloadBatches(ItemList fileList, IntegerList batches)
    {
        assert fileList != null;
        assert batches != null;

        ValueHolder mcode = new ValueHolder();
        OperationState rx;
        int i = 0;

        while (i < batches.size()) {
            this.currentBytes = 0;

            // Add contents of a batch
            IntegerList vfiles = new IntegerList();
            // Same batch parsing as the upload: indices up to -1 or the end of the list, with
            // currentBytes as the sum of the entries' elapsed values.
            while (i < batches.size() && ((Integer)batches.get(i)).intValue() != -1) {
                Integer index = (Integer)batches.get(i);
                vfiles.add(index);
                this.currentBytes += fileList.get(index.intValue()).elapsed;
                i += 1;
            }
            i += 1;

            String tempFile = "";

            // build up a request for the files to be sent
            this.requestWriter.reset();
            // Download request header: command 81, encoding flags, useSsl, false, label,
            // requestId, file count, then one code and warning per file in vfiles order.
            // extractFiles expects the archive in this same order.
            this.requestWriter.writeInt(81);
            this.sendEncodingFlags();
            this.requestWriter.writeBoolean(this.useSsl);
            this.requestWriter.writeBoolean(false);
            this.requestWriter.writeString(this.settings.label);
            this.requestWriter.writeInt(this.requestId);
            this.requestWriter.writeInt(vfiles.size());
            for (int j = 0; j < vfiles.size(); ++j) {
                this.requestWriter.writeInt(fileList.get(((Integer)vfiles.get(j)).intValue()).code);
                this.requestWriter.writeString(fileList.get(((Integer)vfiles.get(j)).intValue()).warning);
            }

            rx = this.requestWriter.send(this.connection);
            if (this.checkResult(rx, mcode) == false) {
                this.connection.disconnect();
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).detail).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                this.reportResults(ril);
                this.callback.updateRecvResults(this.receiveFiles);
                synchronized (this.callback) {
                    this.callback.notify();
                }

                return false;
            }

            // ...now wait for a download file...
            ProgressTransfer transfer = new ProgressTransfer();
            transfer.setListener(this);
            // Each batch is received into its own temp file and deleted after extraction, whether
            // it succeeds or fails.
            tempFile = this.buildTempPath(this.tempDir, "GetFile", this.taskId, this.requestId);
            if (transfer.receive(tempFile, this.taskId, this.requestId,
                                 this.connection, this.reply, this.requestWriter, this.tempDir, mcode, this.useSsl) == false) {
                this.connection.disconnect();
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).detail).append(" : ").append(mcode.getStringValue()).toString();
                    ril.add(ri);
                }
                // the temp folder contains no longer used files.
                (new File(tempFile)).delete();
                tempFile = null;

                this.reportResults(ril);
                this.callback.updateRecvResults(this.receiveFiles);
                synchronized (this.callback) {
                    this.callback.notify();
                }
                return false;
            }

            // An extraction failure ends the whole task. Entries already extracted keep their
            // "Completed" state.
            if (this.extractFiles(fileList, tempFile, vfiles) == false) {
                this.connection.disconnect();
                this.doneBytes = 0;
                this.currentBytes = this.totalBytes;
                this.reportProgress(100);
                ResultInfoList ril = new ResultInfoList();
                for (int j = 0; j < vfiles.size(); ++j) {
                    ResultInfo ri = new ResultInfo();
                    ri.success = false;
                    ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).detail).append(" : ").append("Error receiving file.").toString();
                    ril.add(ri);
                }
                // the temp folder contains no longer used files.
                (new File(tempFile)).delete();
                tempFile = null;

                this.reportResults(ril);
                this.callback.updateRecvResults(this.receiveFiles);
                synchronized (this.callback) {
                    this.callback.notify();
                }
                return false;
            }
            // the temp folder contains no longer used files.
            (new File(tempFile)).delete();
            tempFile = null;

            this.reportProgress(100);
            this.doneBytes += this.currentBytes;
            ResultInfoList ril = new ResultInfoList();
            for (int j = 0; j < vfiles.size(); ++j) {
                ResultInfo ri = new ResultInfo();
                // hasWarning is true only for entries extractFiles copied completely, and source
                // holds "Completed" or the failure text.
                ri.success = fileList.get(((Integer)vfiles.get(j)).intValue()).hasWarning;
                ri.message = (new StringBuffer()).append(fileList.get(((Integer)vfiles.get(j)).intValue()).detail).append(" : ").append(fileList.get(((Integer)vfiles.get(j)).intValue()).source).toString();
                ril.add(ri);
            }
            this.reportResults(ril);
        }

        this.callback.updateRecvResults(this.receiveFiles);
        synchronized (this.callback) {
            this.callback.notify();
        }

        return true;
    }

    /**
     * Breaks a file collection apart into individual files.
     * @param fileList the original list of download result information.
     * @param tempFile the temporary file to extract from
     * @param indices list of indices specifying which files include.
     * @return true if the file was successfully extracted, otherwise false.
     */
    private boolean extractFiles(ItemList fileList, String tempFile, IntegerList indices)
    {
        byte buffer[] = new byte[bufferSize];

        // The archive is the concatenation of the batch's files in indices order, with no
        // separators; entry boundaries come only from each entry's elapsed size.
        File ifile = new File(tempFile);
        if (!ifile.exists()) {
            return false;
        }

        FileInputStream fstream;
        try {
            fstream = new FileInputStream(ifile);
        }
        catch (FileNotFoundException ex) {
            return false;
        }
        BufferedInputStream bstream = new BufferedInputStream(fstream);

        // the archive must be as long as all the files together
        int totalSize = 0;
        // Every entry's elapsed value is its byte length in the archive. The sum must match the
        // temp file length exactly; for example, entries of 100 and 50 require a 150-byte file.
        // The sum is truncated to int before the comparison.
        for (int i = 0; i < indices.size(); ++i) {
            totalSize = (int)(totalSize + fileList.get(((Integer)indices.get(i)).intValue()).elapsed);
        }
        if (totalSize != ifile.length()) {
            try {
                bstream.close();
            }
            catch (IOException ex) {
            }
            return false;
        }

        // archive offset at the end of the current file
        long bytesWritten = 0;
        for (int i = 0; i < indices.size(); ++i) {
            String targetName = fileList.get(((Integer)indices.get(i)).intValue()).message;
            long targetSize = fileList.get(((Integer)indices.get(i)).intValue()).elapsed;
            long remaining = targetSize;
            // bytesWritten is the archive offset at the end of the current entry, added before any
            // copying. Every skip path below advances to exactly this offset. For example, with
            // entries of 100 and 50 bytes, the first entry's target offset is 100 and the second's
            // is 150.
            bytesWritten += targetSize;

            fileList.get(((Integer)indices.get(i)).intValue()).hasWarning = false;
            fileList.get(((Integer)indices.get(i)).intValue()).source = "Error opening local file";

            // Each entry is marked failed before extraction; only a complete copy overwrites this
            // with "Completed" and hasWarning true. Any entry skipped by a continue therefore
            // keeps the failure text.
            File ofile = new File(targetName);
            // the file is made read-only unless it replaces a writable file
            boolean reset = true;

            if (ofile.exists()) {
                // A replaced file stays writable only if it was writable before. A new file, or a
                // replaced read-only one, is made read-only at the end.
                reset = ofile.canWrite() == false;

                // cannot append to existing file.
                if (ofile.delete() == false) {
                    // skip this file in the archive
                    try {
                        long expectedOffs = bytesWritten;
                        // This is the current read position in the archive, computed as total
                        // length minus the bytes the buffered stream still reports as available.
                        // For example, an archive of 150 bytes with 150 available gives offset 0.
                        // If the first entry is skipped, that leads to skip(100).
                        long actualOffs = ifile.length() - bstream.available();
                        if (actualOffs == expectedOffs) {
                            continue;
                        }
                        // The position can only lag behind the target. A position past the target
                        // means the archive and the entry sizes disagree, so extraction stops.
                        if (expectedOffs >= actualOffs) {
                            bstream.skip(expectedOffs - actualOffs);
                            continue;
                        }
                        assert false;
                        return false;
                    }
                    catch (IOException ex) {
                        return false;
                    }
                }
            }
            try {
                if (ofile.createNewFile() == false) {
                    // skip this file in the archive
                    long expectedOffs = bytesWritten;
                    long actualOffs = ifile.length() - bstream.available();
                    if (actualOffs == expectedOffs) {
                        continue;
                    }
                    if (expectedOffs >= actualOffs) {
                        bstream.skip(expectedOffs - actualOffs);
                        continue;
                    }
                    assert false;
                    return false;
                }
            }
            catch (IOException ex) {
                try {
                    // skip this file in the archive
                    long expectedOffs = bytesWritten;
                    long actualOffs = ifile.length() - bstream.available();
                    if (actualOffs == expectedOffs) {
                        continue;
                    }
                    if (expectedOffs >= actualOffs) {
                        bstream.skip(expectedOffs - actualOffs);
                        continue;
                    }
                    assert false;
                    return false;
                }
                catch (IOException ex2) {
                    return false;
                }
            }

            FileOutputStream ostreamF;
            try {
                ostreamF = new FileOutputStream(ofile);
            }
            catch (FileNotFoundException ex) {
                try {
                    // skip this file in the archive
                    long expectedOffs = bytesWritten;
                    long actualOffs = ifile.length() - bstream.available();
                    if (actualOffs == expectedOffs) {
                        continue;
                    }
                    if (expectedOffs >= actualOffs) {
                        bstream.skip(expectedOffs - actualOffs);
                        continue;
                    }
                    assert false;
                    return false;
                }
                catch (IOException ex2) {
                    return false;
                }
            }

            // write the data from the archive to the output stream
            BufferedOutputStream ostream = new BufferedOutputStream(ostreamF);
            while (remaining > 0) {
                int rsize;
                try {
                    // Reads never cross the entry boundary, at most 65536 bytes or the remaining
                    // count. This keeps the stream positioned at the start of the next entry.
                    rsize = bstream.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                }
                catch (IOException ex) {
                    try {
                        bstream.close();
                    }
                    catch (IOException ex2) {
                    }
                    try {
                        ostream.close();
                    }
                    catch (IOException ex2) {
                    }
                    return false;
                }

                if (rsize == -1) {
                    try {
                        bstream.close();
                    }
                    catch (IOException ex) {
                    }

                    try {
                        ostream.close();
                    }
                    catch (IOException ex2) {
                    }

                    return false;
                }

                try {
                    ostream.write(buffer, 0, rsize);
                    remaining -= rsize;
                }
                catch (IOException ex) {
                    try {
                        bstream.close();
                    }
                    catch (IOException ex2) {
                    }
                    try {
                        ostream.close();
                    }
                    catch (IOException ex2) {
                    }
                    return false;
                }
            }

            try {
                ostream.close();
            }
            catch (IOException ex2) {
                return false;
            }

            // convert the line endings when requested
            int eolStyle = fileList.get(((Integer)indices.get(i)).intValue()).pageCount;
            // Line-ending conversion rewrites the extracted file in place. It runs only when
            // pageCount is nonzero and succeeded is set, and a conversion failure aborts the whole
            // extraction.
            if (eolStyle != 0) {
                EolConverter conv = new EolConverter(this.tempDir);
                if (fileList.get(((Integer)indices.get(i)).intValue()).succeeded
                        && conv.convert(targetName, targetName, eolStyle, new ValueHolder()) == false) {
                    try {
                        bstream.close();
                    }
                    catch (IOException ex) {
                    }
                    return false;
                }
            }

            // Read-only is applied only after the in-place conversion, because the converter must
            // still be able to write the file.
            if (reset == true) {
                ofile.setReadOnly();
            }

            fileList.get(((Integer)indices.get(i)).intValue()).hasWarning = true;
            fileList.get(((Integer)indices.get(i)).intValue()).source = "Completed";
        }

        try {
            bstream.close();
        }
        catch (IOException ex3) {
        }

        return true;
    }

    /**
     * Connects to the server and, for the encrypted protocol, sends the session key.
     * @param mcode the message result.
     * @return true if successful, otherwise false.
     */
    private boolean negotiateKey(ValueHolder mcode)
    {
        // Connects, sends the key when the encrypted protocol was chosen, and then hands the
        // reader and writer to the manager. connect replaces both fields, so the manager must get
        // the new objects and not the ones passed to configure.
        ValueHolder encryptionVersion = new ValueHolder();
        if (this.connect(encryptionVersion, mcode) == false) {
            return false;
        }

        // Only protocol 1 sends a key. The casts to the encrypted reader and writer hold because
        // connect builds exactly those classes for protocol 1.
        if (encryptionVersion.getIntValue() == 1) {
            this.requestWriter.reset();
            this.requestWriter.writeInt(53);
            this.sendEncodingFlags();
            // a random sequence number
            this.requestWriter.writeInt((int)(Math.random() * Integer.MAX_VALUE));
            this.requestWriter.writeInt(this.requestId);
            // the key halves in swapped order
            byte[] packedIv = new byte[8];
            // iv must hold at least 16 bytes. Bytes 8 to 15 are written first and bytes 0 to 7
            // second, while setKey receives the whole array in its original order.
            byte[] packedIv2 = new byte[8];
            for (int k = 0; k < 8; ++k) {
                packedIv2[k] = this.settings.iv[k];
                packedIv[k] = this.settings.iv[k + 8];
            }
            this.requestWriter.writeBytes(packedIv, 8);
            this.requestWriter.writeBytes(packedIv2, 8);
            // and another sequence
            this.requestWriter.writeInt((int)(Math.random() * Integer.MAX_VALUE));

            OperationState rx = new OperationState();
            // The key packet is sent with the key set during connect. The session key from
            // settings.iv is installed only after the send succeeds, so every later packet uses
            // it.
            rx = this.requestWriter.send(this.connection);
            if (this.checkResult(rx, mcode) == false) {
                return false;
            }

            // remember key
            ((EncryptedPacketReader)this.reply).setKey(this.settings.iv);
            ((EncryptedPacketWriter)this.requestWriter).setKey(this.settings.iv);
        }

        // tell the manager about the established connection parameters.
        callback.setWorkerState(this.reply, this.requestWriter, this.taskId);

        return true;
    }

    /** Connects and logs in, depending on the product edition.
     * @param mcode the message result.
     * @return true if the login was success, otherwise false.
     */
    private boolean login(ValueHolder mcode)
    {
        // Edition 0 logs in with the login request unless skipConnect is set, and skipConnect then
        // counts as success. Other editions go through connect and key negotiation, which ignores
        // skipConnect.
        if (ProductInfo.edition == 0) {
            if (!this.skipConnect) {
                ValueHolder encryptionVersion = new ValueHolder();
                if (this.performLogin(mcode) == false)
                    return false;
            }

            return true;
        }
        else {
            return negotiateKey(mcode);
        }
    }

    /**
     * Notifies the manager of the results of the operation.
     * @param result the resulting array of success/failure.
     */
    private void reportResults(ResultInfoList result)
    {
        this.callback.reportOperateResult(result);
    }

    /**
     * Writes the encoding flags to the protocol stream.
     */
    private void sendEncodingFlags()
    {
        // Every request carries these bytes right after its command int: one byte 1 for edition 0,
        // otherwise two zero bytes. Client and server must agree on the edition.
        if (ProductInfo.edition == 0) {
            this.requestWriter.writeByte((byte)1);
        }
        else {
            this.requestWriter.writeByte((byte)0);
            this.requestWriter.writeByte((byte)0);
        }
    }

    /** Connects to the server and sends the login request.
     * @param mcode the message result.
     * @return true if the login was success, otherwise false.
     */
    private boolean performLogin(ValueHolder mcode)
    {
        if (this.connectToServer(mcode) == false) {
            return false;
        }

        // Same fixed int and protocol string as in connect. Here no echo or acceptance flag is
        // read before the login packet.
        OperationState ret = this.connection.writeInt(-1275730626);
        if (ret.isSuccess()) {
            ret = this.connection.writeString("4");
        }

        // If anything went wrong with the 'hello' command...
        if (ret.isSuccess() == false) {
            int rxValue = ret.getState();
            this.connection.disconnect();
            switch (rxValue) {
            case 11001:
                mcode.setStringValue("Peer closed down the SOCKET connection");
                return false;
            case 11002:
                mcode.setStringValue("Error connecting to server");
                return false;
            case 11003:
                mcode.setStringValue("Canceled");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to server");
                return false;
            }
        }

        // now get to login...
        this.requestWriter.reset();
        // The login packet's field order is fixed: true, false, 0, offset, total, the policy count
        // and entries, an empty string, false, true.
        this.requestWriter.writeBoolean(true);
        this.requestWriter.writeBoolean(false);
        this.requestWriter.writeInt(0);
        this.requestWriter.writeInt(this.settings.offset);
        this.requestWriter.writeInt(this.settings.total);

        this.requestWriter.writeInt(this.settings.policy.size());
        for (int k = 0; k < this.settings.policy.size(); ++k) {
            this.requestWriter.writeString((String)this.settings.policy.get(k));
        }

        this.requestWriter.writeString("");
        this.requestWriter.writeBoolean(false);
        this.requestWriter.writeBoolean(true);

        OperationState rx = this.requestWriter.send(this.connection);
        if (this.checkResult(rx, mcode) == false) {
            return false;
        }

        rx = this.reply.receive(this.connection);
        if (this.checkResult(rx, mcode) == false) {
            return false;
        }

        // get login result code
        com.talreren.sourcehero.lowlevel.ResultInfo ri = new com.talreren.sourcehero.lowlevel.ResultInfo();
        // The server replies with a code and message. The message always ends up in mcode, and a
        // nonzero code means the login was refused.
        ri.code = this.reply.readInt();
        ri.message = this.reply.readString();
        mcode.setStringValue(ri.message);
        if (ri.code != 0) {
            return false;
        }

        // read transport protocol version
        ValueHolder protocol = new ValueHolder();
        protocol.setIntValue(this.reply.readInt());
        // Protocol 2 upgrades to TLS after login. Unlike connect, the reader and writer are not
        // replaced here.
        if (protocol.getIntValue() == 2 && this.connection.startTls(settings.path, mcode) == false) {
            this.connection.disconnect();
            return false;
        }

        // login successful.
        mcode.setStringValue("Completed");
        return true;
    }

    /**
     * Connect to the server, trying each configured server in turn.
     * @param mcode receives the message to be presented to the user when this routine returns.
     * @return true if connection successful, otherwise false.
     */
    private boolean connectToServer(ValueHolder mcode)
    {
        OperationState ret = null;

        if (this.connection.isOpen()) {
            this.connection.disconnect();
        }

        StringList clientPolicy = new StringList();
        int serverPort = 0;

        // A connected setting uses only token, with retries as the port. Otherwise it uses the
        // whole policy list when active is set, or fileName alone, with blockSize as the port.
        if (settings.connected) {
            clientPolicy.add(settings.token);
            serverPort = settings.retries;
        }
        else {
            // pick servers to connect to
            if (settings.active == true) {
                // This shares the settings list and does not copy it; it is only read here.
                clientPolicy = settings.policy;
            }
            else {
                clientPolicy.add(settings.fileName);
            }
            serverPort = settings.blockSize;
        }

        // Connect directly or using a proxy
        if (settings.blockCount == 0) {
            // try each server in turn
            for (int i = 0; i < clientPolicy.size(); ++i) {
                ret = this.connection.open((String)clientPolicy.get(i), serverPort);
                // Servers are tried in order until one connects. A cancel stops the loop at once,
                // and otherwise the state of the last attempt is reported.
                if (ret.isSuccess() == true || ret.isCanceled() == true) {
                    break;
                }
            }

            if (ret.isSuccess() == false) {
                if (ret.getState() == 11003) {
                    mcode.setStringValue("Canceled");
                }
                else {
                    mcode.setStringValue((new StringBuffer()).append("Error connecting to ").append(ProductInfo.fullProductName).append(" server.").toString());
                }
                return false;
            }

            return true;
        }
        else {
            String proxyName = "";
            switch (settings.blockCount) {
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

            // use proxy when connecting to server, trying each server in turn
            int rval = 0;
            ProxyHandshaker proxy = new ProxyHandshaker();
            for (int i1 = 0; i1 < clientPolicy.size(); ++i1) {
                rval = proxy.connect(this.connection, settings.remoteName, settings.port, (String)clientPolicy.get(i1), serverPort, settings.blockCount, settings.secure, settings.host, settings.password);
                // Only success or cancel (11302) stops the loop; any other result moves on to the
                // next server. The result of the final attempt selects the message.
                if (rval == 0 || rval == 11302) {
                    break;
                }
            }

            switch (rval) {
            case 0:
                mcode.setStringValue("Completed");
                return true;
            case 11301:
                this.connection.disconnect();
                mcode.setStringValue("Socket error occurred");
                return false;
            case 11302:
                this.connection.disconnect();
                mcode.setStringValue("Canceled");
                return false;
            case 11303:
                this.connection.disconnect();
                mcode.setStringValue((new StringBuffer()).append("Error connecting to ").append(proxyName).append("proxy server ").append(settings.remoteName).append(":").append(settings.port).toString());
                return false;
            case 11304:
                this.connection.disconnect();
                mcode.setStringValue("Proxy server authentication failed");
                return false;
            case 11305:
                this.connection.disconnect();
                mcode.setStringValue((new StringBuffer()).append("Connected to proxy server successfully, but failure connecting to remote server ").append(settings.fileName).append(":").append(settings.blockSize).toString());
                return false;
            case 11306:
                this.connection.disconnect();
                mcode.setStringValue("Error getting response from proxy server");
                return false;
            case 11307:
                this.connection.disconnect();
                mcode.setStringValue("Out of memory");
                return false;
            default:
                assert false;
                mcode.setStringValue("Error connecting to proxy server");
                return false;
            }
        }
    }
}
