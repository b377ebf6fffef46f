/*
 * Runs request and reply exchanges with a remote server over one shared socket connection, using a
 * reusable request writer and response reader held in fields. Each of the four get calls takes the
 * same path: refuse if an exchange is marked busy, call fetchInfo, mark busy, write a request,
 * send it, receive the reply, read a status int and message, and read the payload into
 * caller-supplied holders only when the status is zero. The private helpers open a dedicated
 * stream channel after connecting, handle the certificate step for secure links, or open a working
 * session whose results are kept in this object's fields. Results come back as int codes, with
 * text in messageOut and cancellation in canceledOut.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.BranchEntry;
import com.talreren.sourcehero.common.operate.BranchEntryList;
import com.talreren.sourcehero.common.operate.CheckOutItem;
import com.talreren.sourcehero.common.operate.CheckOutOperation;
import com.talreren.sourcehero.common.operate.DirectoryNode;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.SessionOptions;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * One instance carries a single connection, writer and reader, so exchanges through it run one at
 * a time, guarded by the busy flag.
 */
public class SHLowLevelInner {

    public static final int DEFAULT_CONTROL_PORT = 12008;
    public static final int DEFAULT_PORT = 12009;
    /**
     * Set while one of the get calls has a request in flight. Those calls clear it before each
     * return that follows setting it, including in the buffer-underflow handler, and refuse with
     * 12006 while it is set.
     */
    private boolean busy;
    /**
     * The same connection, writer and reader serve every exchange. The writer is reset before each
     * request, so a request must be fully written and sent before another one starts.
     */
    private AsyncSocketClient connection;
    private ResponseReader reader;
    private RequestWriter requestWriter;
    private String errorMessage = "";
    private int port;
    private String serverName;
    private int serverPort;
    private boolean useProxy;
    private String userName;
    private String password;
    private String sessionName;
    private String fileName;
    private String folderPath;
    /**
     * Replaced from a successful openSession reply and left unchanged when the session fails to
     * open.
     */
    private int chunkSize;
    private byte[] buffer;
    private boolean connected;
    private int clientId;
    /**
     * Its entries are sent, after their count, in the uploadFileNames request; the nodes argument
     * there only goes to connectServer.
     */
    private StringArray dataList;
    /**
     * Host list passed to connectServer when the data channel is opened.
     */
    private StringArray defaultHosts;
    private String host;
    private int flags;
    private boolean anonymous;
    private boolean compressed;
    /**
     * Set when openSession succeeds, and read only when a later openSession names the same folder.
     */
    private boolean open;
    private boolean authenticated;
    private int maxRetries;
    /**
     * Path given to verifyServerCertificate on secure links.
     */
    private String certPath;
    /**
     * Its enabled, mode, level and limit values are sent in that order in each openSession
     * request.
     */
    private SessionOptions cancel;
    /**
     * Sent in the openSession request and then replaced by the count from a successful reply;
     * doneCount is replaced the same way.
     */
    private int pendingCount;
    private int doneCount;

    /**
     * Asks the server about one file and, on status zero, fills the name holder, copies two
     * instants into the caller's Calendar objects, and sets a size and a page count. The holders
     * are written only on success, so callers should check the returned code before reading them.
     */
    protected int getFileInfo(String fileName, long timeStamp, boolean includeSubFolders, long fileType,
            BaseDataObject propertyName, Calendar firstFile, Calendar lastFile, BaseDataObject sizeOut,
            BaseDataObject pageCount, BaseDataObject canceledOut, BaseDataObject messageOut) {
        try {
            assert propertyName != null;
            assert firstFile != null;
            assert lastFile != null;
            assert sizeOut != null;
            assert pageCount != null;

            // Cleared before the busy check, so even a refused call reports not canceled.
            canceledOut.setBooleanValue(false);
            // With assertions enabled a second call made while one is busy fails here; otherwise
            // the check below returns 12006 without touching the exchange state.
            assert !busy;
            if (busy) {
                messageOut.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code;
            // Runs before busy is set, so a failure here returns its own code with busy still
            // false and nothing sent.
            if ((code = fetchInfo(canceledOut, messageOut)) != 0) {
                return code;
            }

            busy = true;

            //  shared code start
            OperationResult result = new OperationResult();
            // The writer is reset first so no bytes from an earlier request remain. The fields
            // that follow carry no names, so their order and types are the layout itself and must
            // not be rearranged.
            requestWriter.reset();
            requestWriter.writeInt(83);
            resetProtocol();
            requestWriter.writeString(fileName);
            requestWriter.writeLong(timeStamp);
            requestWriter.writeBoolean(includeSubFolders);
            requestWriter.writeLong(fileType);

            // A false from handleResultCode ends the exchange: busy is cleared and the transport
            // code itself is returned, not an operation status.
            int sendCode = requestWriter.send(connection).getCode();
            if (!handleResultCode(sendCode, canceledOut, messageOut)) {
                busy = false;
                return sendCode;
            }

            int receiveCode = reader.receive(connection).getCode();
            if (!handleResultCode(receiveCode, canceledOut, messageOut)) {
                busy = false;
                return receiveCode;
            }

            // Every reply read in this class starts with a status int and a message string; the
            // payload after them is read only when the status is zero.
            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                propertyName.setStringValue(reader.readString());
                // setTimeInMillis copies the instant into the caller's Calendar instead of
                // replacing a reference, so the caller's own objects receive the values.
                firstFile.setTimeInMillis(reader.readCalendar().getTimeInMillis());
                lastFile.setTimeInMillis(reader.readCalendar().getTimeInMillis());
                sizeOut.setLongValue(reader.readLong());
                pageCount.setIntValue(reader.readInt());
            }

            // Cancellation is checked after the reply is fully read, so a call reported as
            // canceled can still have filled the holders.
            if (isCanceled()) {
                canceledOut.setBooleanValue(true);
            }

            busy = false;
            // The returned value comes from handleOperateStatus applied to the server's status and
            // message.
            return handleOperateStatus(result, messageOut);
            //  shared code end

        } catch (BufferUnderflowException e) {
            // A reply shorter than the fields read above throws BufferUnderflowException. It
            // becomes status -10001 with a fixed message and goes through the same status
            // handling, after busy is cleared.
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, messageOut);
        }
    }

    /**
     * Sends a path, a time stamp, two mode flags, an application code and each checkInList item's
     * name, size and exist flag. On status zero it writes five reply values back onto each item
     * and replaces branchNames with the server's list.
     */
    protected int getFileList(CheckOutOperation checkInList, String remotePath, long timeStamp, boolean includeSubFolders,
            boolean recursiveMode, String applicationCode, StringArray branchNames, BaseDataObject canceledOut,
            BaseDataObject messageOut) {
        try {
            assert checkInList != null;
            assert branchNames != null;

            canceledOut.setBooleanValue(false);
            assert !busy;
            if (busy) {
                messageOut.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code;
            if ((code = fetchInfo(canceledOut, messageOut)) != 0) {
                return code;
            }

            busy = true;

            //  shared code start
            OperationResult result = new OperationResult();
            requestWriter.reset();
            requestWriter.writeInt(89);
            resetProtocol();
            requestWriter.writeString(remotePath);
            requestWriter.writeLong(timeStamp);
            requestWriter.writeBoolean(includeSubFolders);
            requestWriter.writeBoolean(recursiveMode);
            requestWriter.writeString(applicationCode);
            // The count is taken once and used both for the request and for reading the reply, so
            // the list must not change size between the two. With an empty list only the count
            // zero is sent and no per-item values are read back.
            int size = checkInList.size();
            requestWriter.writeInt(size);

            for (int x = 0; x < size; x++) {
                requestWriter.writeString(((CheckOutItem) checkInList.get(x)).name);
                requestWriter.writeLong(((CheckOutItem) checkInList.get(x)).size);
                requestWriter.writeBoolean(((CheckOutItem) checkInList.get(x)).exist);
            }

            int sendCode = requestWriter.send(connection).getCode();
            if (!handleResultCode(sendCode, canceledOut, messageOut)) {
                busy = false;
                return sendCode;
            }
            int receiveCode = reader.receive(connection).getCode();
            if (!handleResultCode(receiveCode, canceledOut, messageOut)) {
                busy = false;
                return receiveCode;
            }

            result.code = reader.readInt();
            result.message = reader.readString();

            if (result.code == 0) {
                // Each item's five values are read in list order, which must match the order the
                // items were sent in. A reply with fewer values than expected throws
                // BufferUnderflowException and ends in -10001.
                for (int x = 0; x < size; x++) {
                    ((CheckOutItem) checkInList.get(x)).remoteSize = reader.readInt();
                    ((CheckOutItem) checkInList.get(x)).creationTime = reader.readCalendar();
                    ((CheckOutItem) checkInList.get(x)).lastWriteTime = reader.readLong();
                    ((CheckOutItem) checkInList.get(x)).creationTime2 = reader.readInt();
                    ((CheckOutItem) checkInList.get(x)).lastWriteTime2 = reader.readString();
                }

                // Cleared only on success, so after a nonzero status the caller's previous names
                // remain. The count read next decides how many names follow; for example, 2 means
                // exactly two strings.
                branchNames.clear();
                int count = reader.readInt();
                for (int x = 0; x < count; x++) {
                    branchNames.add(reader.readString());
                }
            }

            if (isCanceled()) {
                canceledOut.setBooleanValue(true);
            }

            busy = false;
            return handleOperateStatus(result, messageOut);
            //  shared code end

        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, messageOut);
        }
    }

    /**
     * Same exchange shape as getFileList, but the request holds only a path plus each branch
     * entry's name, size and exist flag, and the reply gives four values per entry.
     */
    protected int getFileNames(BranchEntryList branchEntries, String remotePath,
                               StringArray branchNames, BaseDataObject canceledOut, BaseDataObject messageOut) {
        try {
            assert branchEntries != null;
            assert branchNames != null;

            canceledOut.setBooleanValue(false);
            assert !busy;
            if (busy) {
                messageOut.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code;
            if ((code = fetchInfo(canceledOut, messageOut)) != 0) {
                return code;
            }

            busy = true;

            //  shared code start
            OperationResult result = new OperationResult();
            requestWriter.reset();
            requestWriter.writeInt(90);
            resetProtocol();
            requestWriter.writeString(remotePath);
            // As in getFileList, this one count governs both the request and the number of
            // per-entry groups read back.
            int size = branchEntries.size();
            requestWriter.writeInt(size);

            for (int x = 0; x < size; x++) {
                requestWriter.writeString(((BranchEntry) branchEntries.get(x)).name);
                requestWriter.writeLong(((BranchEntry) branchEntries.get(x)).size);
                requestWriter.writeBoolean(((BranchEntry) branchEntries.get(x)).exist);
            }

            int sendCode = requestWriter.send(connection).getCode();
            if (!handleResultCode(sendCode, canceledOut, messageOut)) {
                busy = false;
                return sendCode;
            }
            int receiveCode = reader.receive(connection).getCode();
            if (!handleResultCode(receiveCode, canceledOut, messageOut)) {
                busy = false;
                return receiveCode;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                // Four values per entry are read: an int, a calendar, an int and a string, in that
                // order.
                for (int x = 0; x < size; x++) {
                    ((BranchEntry) branchEntries.get(x)).remoteSize = reader.readInt();
                    ((BranchEntry) branchEntries.get(x)).compareResult = reader.readCalendar();
                    ((BranchEntry) branchEntries.get(x)).fileType = reader.readInt();
                    ((BranchEntry) branchEntries.get(x)).applicationName = reader.readString();
                }

                branchNames.clear();
                int count = reader.readInt();
                for (int x = 0; x < count; x++) {
                    branchNames.add(reader.readString());
                }
            }

            if (isCanceled()) {
                canceledOut.setBooleanValue(true);
            }

            busy = false;
            return handleOperateStatus(result, messageOut);
            //  shared code end

        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, messageOut);
        }
    }

    /**
     * Sends a user name, a numeric id and three flags. On status zero it reads two booleans into
     * the caller's holders and a list of nodes into batchOut.
     */
    protected int getJobList(String userName, long clientId, boolean filterOn, boolean compressed, boolean savePath,
                             DirectoryNodeArray batchOut, BaseDataObject facialOut, BaseDataObject archivedOut,
                             BaseDataObject canceledOut, BaseDataObject messageOut) {
        try {
            assert batchOut != null;
            assert facialOut != null;
            assert archivedOut != null;

            canceledOut.setBooleanValue(false);
            assert !busy;
            if (busy) {
                messageOut.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code;
            if ((code = fetchInfo(canceledOut, messageOut)) != 0) {
                return code;
            }

            busy = true;

            //  shared code start
            OperationResult result = new OperationResult();
            requestWriter.reset();
            requestWriter.writeInt(20);
            resetProtocol();
            requestWriter.writeString(userName);
            requestWriter.writeLong(clientId);
            requestWriter.writeBoolean(filterOn);
            requestWriter.writeBoolean(compressed);
            requestWriter.writeBoolean(savePath);

            int sendCode = requestWriter.send(connection).getCode();
            if (!handleResultCode(sendCode, canceledOut, messageOut)) {
                busy = false;
                return sendCode;
            }

            int receiveCode = reader.receive(connection).getCode();
            if (!handleResultCode(receiveCode, canceledOut, messageOut)) {
                busy = false;
                return receiveCode;
            }

            result.code = reader.readInt();
            result.message = reader.readString();

            if (result.code == 0) {
                // Two booleans come first, then a long that is read only to step past it; dropping
                // that read would shift every later field.
                facialOut.setBooleanValue(reader.readBoolean());
                archivedOut.setBooleanValue(reader.readBoolean());
                // value not used by this call
                reader.readLong();

                // batchOut is emptied only on success and then filled with exactly count nodes; a
                // count of zero leaves it empty.
                batchOut.clear();
                int count = reader.readInt();
                int x = 0;
                while (x < count) {
                    DirectoryNode node = new DirectoryNode();
                    x++;
                    // Each node is nineteen fields in fixed order. The guid is a raw 16-byte
                    // block, so the reads before and after it must stay in step with the layout.
                    node.id = reader.readLong();
                    node.isBuildingJob = reader.readBoolean();
                    node.bookmarks = reader.readString();
                    node.pageCount = reader.readLong();
                    node.userId = reader.readLong();
                    node.intId = reader.readInt();
                    node.level = reader.readString();
                    node.isInSubfolder = reader.readBoolean();
                    node.creationTime = reader.readCalendar();
                    node.lastWriteTime = reader.readCalendar();
                    node.dataSize = reader.readLong();
                    node.guid = reader.readBytes(16);
                    node.fileCount = reader.readLong();
                    node.userName = reader.readString();
                    node.applicationName = reader.readString();
                    node.nodeName = reader.readString();
                    node.archiveMode = reader.readInt();
                    node.importStatus = reader.readInt();
                    node.processStatus = reader.readInt();
                    batchOut.add(node);
                }
            }

            if (isCanceled()) {
                canceledOut.setBooleanValue(true);
            }

            busy = false;
            return handleOperateStatus(result, messageOut);
            //  shared code end

        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, messageOut);
        }
    }

    /**
     * Connects to the server, switches the stream to channel 3 and reads a status reply. On secure
     * links it also imports the certificate text the server sends and verifies the server
     * certificate. It does not use the busy flag.
     */
    private int connectDataChannel(int timeout, String serverHost, int serverPort, boolean anonymous, String userName,
                                   String password, boolean secure, BaseDataObject canceledOut,
                                   BaseDataObject messageOut) {
        assert canceledOut != null && messageOut != null;

        BaseDataObject identifier = new BaseDataObject();
        int remotePort;
        // The port given to connectServer depends only on secure: 443 when true, 80 when false.
        if (secure) {
            remotePort = 443;
        } else {
            remotePort = 80;
        }
        int code = connectServer(defaultHosts, remotePort, timeout, serverHost, serverPort, anonymous, userName,
                password, identifier, canceledOut, messageOut);
        if (code != 0) {
            return code;
        }

        OperationResult result = new OperationResult();
        // open the stream, then switch it to channel "3"
        SocketResult socketResult = connection.openStream(-1275730627);
        // selectChannel runs only if openStream succeeded; whichever step failed supplies the code
        // examined below.
        if (socketResult.isSuccess()) {
            socketResult = connection.selectChannel("3");
        }
        if (!socketResult.isSuccess()) {
            code = socketResult.getCode();
            // The connection is closed before the code is mapped. Codes 11001, 11002 and 11003 get
            // specific messages, and 11003 also marks the call canceled. Any other code trips an
            // assertion or, without assertions, gets the generic connect message.
            connection.close();
            switch (code) {
                case 11001:
                    messageOut.setStringValue("Peer closed down the SOCKET connection");
                    return code;
                case 11002:
                    messageOut.setStringValue("Error connecting to server");
                    return code;
                case 11003:
                    messageOut.setStringValue("Canceled");
                    canceledOut.setBooleanValue(true);
                    return code;
                default:
                    assert false;
                    messageOut.setStringValue("Error connecting to server");
                    return code;
            }
        }

        code = reader.receive(connection).getCode();
        if (!handleResultCode(code, canceledOut, messageOut)) {
            return code;
        }
        result.code = reader.readInt();
        result.message = reader.readString();
        // The server's message is copied to messageOut even when the status is zero.
        messageOut.setStringValue(result.message);
        if (result.code != 0) {
            return result.code;
        }

        // On an insecure link the reply ends after the status and message, so nothing further is
        // read.
        if (!secure) {
            return 0;
        }
        String cert = reader.readString();
        if ((result.code = importRootCertificate(cert, messageOut)) != 0) {
            connection.close();
            return result.code;
        }
        // The certificate import must succeed before verification runs. Either failure closes the
        // connection, and a failed verification returns 18000.
        if (!connection.verifyServerCertificate(certPath, messageOut)) {
            connection.close();
            return 18000;
        }
        return 0;
    }

    /**
     * Connects using nodes as the host list and switches the stream to channel 4. It then sends a
     * fixed-shape request carrying flags2, dataListIndex and the dataList entries, and reads back
     * a status and a security mode into secureOut, which decides the certificate steps.
     */
    private int uploadFileNames(StringArray nodes, int port, int timeout, String host, int flags,
                                boolean anonymous, String userName, String password, int flags2,
                                int dataListIndex, boolean checkRootCa,
                                BaseDataObject secureOut, BaseDataObject canceledOut, BaseDataObject messageOut) {

        int code = connectServer(nodes, port, timeout, host, flags, anonymous, userName, password,
                new BaseDataObject(), canceledOut, messageOut);
        if (code != 0) {
            return code;
        }

        // open the stream, then switch it to channel "4"
        SocketResult socketResult = connection.openStream(-1275730626);
        if (socketResult.isSuccess()) {
            socketResult = connection.selectChannel("4");
        }

        if (socketResult.isSuccess()) {
            // Request layout: true, false, 0, flags2, dataListIndex, the entry count, each entry,
            // an empty string, true, then checkRootCa. The count comes from dataList.size(), so
            // two entries give the int 2 followed by two strings.
            requestWriter.reset();
            requestWriter.writeBoolean(true);
            requestWriter.writeBoolean(false);
            requestWriter.writeInt(0);
            requestWriter.writeInt(flags2);
            requestWriter.writeInt(dataListIndex);
            requestWriter.writeInt(dataList.size());
            for (int index = 0; index < dataList.size(); index++) {
                requestWriter.writeString((String) dataList.get(index));
            }
            requestWriter.writeString("");
            requestWriter.writeBoolean(true);
            requestWriter.writeBoolean(checkRootCa);

            code = requestWriter.send(connection).getCode();
            if (!handleResultCode(code, canceledOut, messageOut)) {
                return code;
            }
            code = reader.receive(connection).getCode();
            if (!handleResultCode(code, canceledOut, messageOut)) {
                return code;
            }

            OperationResult result = new OperationResult();
            result.code = reader.readInt();
            result.message = reader.readString();
            messageOut.setStringValue(result.message);
            if (result.code != 0) {
                return result.code;
            }

            // The mode is stored for the caller before any certificate step, so secureOut is set
            // even if a later step fails.
            secureOut.setIntValue(reader.readInt());
            // A certificate string is read only when the mode is 2 and checkRootCa is false. For
            // mode 2 with checkRootCa true nothing more is read, yet the verification below still
            // runs.
            if (secureOut.getIntValue() == 2 && !checkRootCa) {
                if ((result.code = importRootCertificate(reader.readString(), messageOut)) != 0) {
                    connection.close();
                    return result.code;
                }
            }

            // Any mode other than 2 returns 0 without verification.
            if (secureOut.getIntValue() == 2 && !connection.verifyServerCertificate(certPath, messageOut)) {
                connection.close();
                return 18000;
            }
            return 0;
        }

        // Reached only when openStream or selectChannel failed; the code is mapped the same way as
        // in connectDataChannel.
        code = socketResult.getCode();
        connection.close();
        switch (code) {
            case 11001:
                messageOut.setStringValue("Peer closed down the SOCKET connection");
                return code;
            case 11002:
                messageOut.setStringValue("Error connecting to server");
                return code;
            case 11003:
                messageOut.setStringValue("Canceled");
                canceledOut.setBooleanValue(true);
                return code;
            default:
                assert false;
                messageOut.setStringValue("Error connecting to server");
                return code;
        }
    }

    /**
     * Opens a working session on a folder, first starting a server session if the connection is
     * down. On success it stores the folder, file and session names, the counts and the chunk size
     * from the reply in this object's fields.
     */
    private int openSession(String folderPath, String fileName, String sessionName, StringArray folderContent,
                            StringArray fileContent, BaseDataObject isPartner, BaseDataObject size2,
                            BaseDataObject canceledOut, BaseDataObject messageOut) {
        try {
            assert folderPath != "";
            assert sessionName != "";
            assert folderContent != null && fileContent != null;

            // Cleared up front so a failed call leaves the object marked not connected; it is set
            // again only on full success.
            connected = false;
            OperationResult result = new OperationResult();
            canceledOut.setBooleanValue(false);
            // startSession gets the stored connection settings and the caller's holders. Its
            // session holder is not read afterwards, and a nonzero code ends the call before any
            // request is written.
            if (!connection.isConnected()) {
                BaseDataObject sessionOut = new BaseDataObject();
                int code;
                if ((code = startSession(anonymous, host, flags, port, serverName, serverPort, useProxy, userName,
                        password, clientId, compressed, maxRetries, true, sessionOut, canceledOut,
                        messageOut)) != 0) {
                    return code;
                }
            }

            boolean sameFolder;
            // Reuse is signalled only for the same folder, compared ignoring case, and only if a
            // session is already open. A stored /Proj/A with argument /proj/a gives sameFolder
            // equal to open, while /proj/b gives false.
            if (this.folderPath != null && folderPath.compareToIgnoreCase(this.folderPath) == 0) {
                sameFolder = open;
            } else {
                sameFolder = false;
            }

            boolean validateWorkSpace = false;

            requestWriter.reset();
            requestWriter.writeInt(122);
            resetProtocol();
            requestWriter.writeBoolean(sameFolder);
            // validateWorkSpace is a local fixed at false, so false is always sent.
            requestWriter.writeBoolean(validateWorkSpace);
            requestWriter.writeString(sessionName);
            requestWriter.writeString(folderPath);
            // The pending count sent is whatever the field currently holds, which a successful
            // open replaces.
            requestWriter.writeInt(pendingCount);
            requestWriter.writeString(fileName);
            requestWriter.writeBoolean(cancel.enabled);
            requestWriter.writeInt(cancel.mode);
            requestWriter.writeInt(cancel.level);
            requestWriter.writeInt(cancel.limit);

            int code = requestWriter.send(connection).getCode();
            if (!handleResultCode(code, canceledOut, messageOut)) {
                return code;
            }

            int receiveCode = reader.receive(connection).getCode();
            if (!handleResultCode(receiveCode, canceledOut, messageOut)) {
                return receiveCode;
            }

            result.code = reader.readInt();
            result.message = reader.readString();

            // These defaults stand when the status is nonzero. On success the reply carries a
            // boolean, a short and three ints that are kept, then three more ints read only to
            // consume them.
            int newChunkSize = 0;
            boolean realPartner = false;
            short messageFromDirectClient = -1;
            int newDoneCount = 0;
            int newPendingCount = 0;
            if (result.code == 0) {
                realPartner = reader.readBoolean();
                messageFromDirectClient = reader.readShort();
                newDoneCount = reader.readInt();
                newPendingCount = reader.readInt();
                newChunkSize = reader.readInt();
                // remaining values are read but not used
                new BaseDataObject().setIntValue(reader.readInt());
                new BaseDataObject().setIntValue(reader.readInt());
                new BaseDataObject().setIntValue(reader.readInt());
            }

            if (isCanceled()) {
                canceledOut.setBooleanValue(true);
            }

            // The fields and the caller's holders are updated only when handleOperateStatus
            // returns 0. Either way the server's own status result.code is returned, not
            // handleOperateStatus's value.
            if (handleOperateStatus(result, messageOut) == 0) {
                this.folderPath = folderPath;
                this.fileName = fileName;
                this.sessionName = sessionName;
                isPartner.setBooleanValue(realPartner);
                size2.setShortValue(messageFromDirectClient);
                chunkSize = newChunkSize;
                connected = true;
                open = true;
                doneCount = newDoneCount;
                pendingCount = newPendingCount;
                return result.code;
            }
            return result.code;

        } catch (BufferUnderflowException e) {
            // The underflow path matches the get calls: busy is cleared and -10001 is reported
            // through handleOperateStatus.
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, messageOut);
        }
    }
}
