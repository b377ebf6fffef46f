package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.CacheEntry;
import com.talreren.sourcehero.common.CacheEntryList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.CheckInItem;
import com.talreren.sourcehero.common.operate.HistoryEntry;
import com.talreren.sourcehero.common.operate.RoleEntry;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.keyword.FileRevision;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client for request/reply calls to the server over one connection. Each call refuses to start
 * while busy, connects, sets busy, writes a request id, the protocol header and arguments, then
 * reads a transport status, a second status, a code and a message. The payload follows only when
 * the code is 0. Every return path clears busy.
 */
public class SocketClient
{
    private ConnectionManager connection;
    private PacketReader reader;
    private PacketWriter writer;
    private FileTransferManager fileSender;
    private String hostName;
    private int serverPort;
    private boolean compressed2;
    private boolean compressed3;
    private int imageSize;
    private boolean loggedIn;
    private int sessionId;
    private String savePath;
    private StringList clientInfo;
    private String clientName;
    private boolean busy;
    private boolean closed;
    private String errorMessage = "";
    private boolean connected;

    public static final int ERROR_FILE_CHECK_IN = 18000;
    public static final int ERROR_CONNECTION = 12000;
    public static final int SUCCESS = 0;
    public static final int ERROR_BUSY_CODE = 19001;
    public static final int CODE_BASE_B = 12004;
    public static final int CODE_BASE_C = 12008;

    /**
     * True when assertions are off, so each "!ASSERTIONS_DISABLED && x" check throws
     * AssertionError only when the JVM runs with assertions enabled.
     */
    static final boolean ASSERTIONS_DISABLED = !SocketClient.class.desiredAssertionStatus();

    /**
     * Sends the unlocked entries of addList, then asks the server to check in every entry whose
     * level is 0. Per-entry results are written back into addList, the server's status strings go
     * into statusList, and the check-in time goes into modifiedTime. Returns SUCCESS, a status or
     * server code, 12006 when busy, or 12007 when cancelled during sending.
     */
    protected int uploadFiles(SettingsRecordList addList, int flags, String targetPath, boolean overwrite, ValueHolder connected, StringList statusList, Calendar modifiedTime, ValueHolder cancelled, ValueHolder errorMsg) {
        try {
            int idx;
            // With assertions enabled, a null addList or statusList or a busy client ends in one
            // of the AssertionError throws below. With assertions disabled, null is not checked
            // here and a busy client gets 12006.
            if (ASSERTIONS_DISABLED || addList != null) {
                if (ASSERTIONS_DISABLED || statusList != null) {
                    // An empty list returns SUCCESS before connecting and before cancelled and
                    // connected are reset.
                    if (addList.size() == 0) {
                        return SUCCESS;
                    }
                    TypedList srcVec = new TypedList();

                    FileEntry fEntry;
                    int srcSize = addList.size();
                    for (idx = 0; idx < srcSize; idx++) {
                        fEntry = new FileEntry();
                        // path (from proxyHost) is the local file used for the size, the keyword
                        // check and expansion. title (from host) is the name sent to the server
                        // and used as the revision path.
                        fEntry.title = ((CheckInItem) addList.get(idx)).host;
                        fEntry.size = ((CheckInItem) addList.get(idx)).port;
                        fEntry.flagged = ((CheckInItem) addList.get(idx)).useSsl;
                        fEntry.path = ((CheckInItem) addList.get(idx)).proxyHost;
                        fEntry.locked = ((CheckInItem) addList.get(idx)).autoSync;
                        fEntry.offset = fileSizeOf(fEntry.path);
                        srcVec.add(fEntry);
                    }

                    // Both outputs are reset before the busy check, so a refused call reports them
                    // as false.
                    cancelled.setBooleanValue(false);
                    connected.setBooleanValue(false);
                    if(ASSERTIONS_DISABLED || !busy){
                        if (busy) {
                            errorMsg.setStringValue("The system is busy. Please try it later.");
                            return 12006;
                        }else {
                            int retReturnValue;
                            retReturnValue = connect(cancelled, errorMsg);
                            if(retReturnValue == SUCCESS) {
                                // busy is set only after connect succeeds. Every later return
                                // clears it first, or all following calls would be refused with
                                // 12006.
                                busy = true;
                                ResultInfoList resultInfoList = new ResultInfoList();
                                ResultInfo beginInfo = new ResultInfo();
                                beginInfo.success = true;
                                beginInfo.message = "Begin sending files to server...";
                                resultInfoList.add(beginInfo);
                                reportResults(resultInfoList);
                                ResponseStatus fnResult = new ResponseStatus();
                                int clisock = 0;
                                int indexvote;
                                int i;
                                new String();

                                for (idx = 0; idx < srcSize; idx++) {
                                    ((FileEntry) srcVec.get(idx)).level = 0;
                                }

                                ValueHolder proposed = new ValueHolder();
                                ValueHolder existing = new ValueHolder();
                                ValueHolder limitx = new ValueHolder();
                                ValueHolder refused = new ValueHolder();
                                ValueHolder evicted = new ValueHolder();
                                getServerOptions(proposed, existing, limitx, refused, evicted);
                                CacheEntryList evicted2 = new CacheEntryList();

                                if (refused.getBooleanValue() && compressed3) {
                                    for (i = 0; i < srcSize; ++i) {
                                        if (((FileEntry) srcVec.get(i)).offset > limitx.getLongValue()) {
                                            CacheEntry evic2 = new CacheEntry();
                                            evic2.key = ((FileEntry) srcVec.get(i)).title;
                                            evic2.timestamp = ((FileEntry) srcVec.get(i)).size;
                                            evic2.valid = ((FileEntry) srcVec.get(i)).flagged;
                                            evic2.hits = i;
                                            evicted2.add(evic2);
                                        }
                                    }
                                }

                                // First request: announce the upload of file contents
                                writer.reset();
                                // Request 39 carries only the header, the session id and 0. The
                                // reply is read as transport status, second status, then code and
                                // message, and this read order must match the server's layout.
                                writer.writeInt(39);
                                writeProtocolHeader();
                                writer.writeInt(sessionId);
                                writer.writeInt(0);

                                // send returns the first status. When handleErrorCode rejects it,
                                // that raw status is returned.
                                clisock = writer.send(connection).readInt();
                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }
                                clisock = reader.receive(connection).readInt();
                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }
                                fnResult.code = reader.readInt();
                                fnResult.message = reader.readString();

                                // A cancel here is only recorded. Sending still runs, and the
                                // abort happens after it.
                                if (isRunning()) {
                                    cancelled.setBooleanValue(true);
                                }

                                // finishRequest decides success. On failure the server's code is
                                // returned, not finishRequest's result.
                                clisock = finishRequest(fnResult, errorMsg);

                                if (clisock != SUCCESS) {
                                    busy = false;
                                    return fnResult.code;
                                }

                                // These values rise 5, 80, 100 across the steps, and the sender is
                                // given the range 5 to 75 between the first two.
                                setRetryLimit(5);

                                // Files marked as locked are not sent; only their keyword state and time are taken
                                NotificationPacketList notificationPacketList = new NotificationPacketList();
                                // Locked entries are not sent. Their keyword flag comes from the
                                // local file, their date is set to now and applied to the file,
                                // and offset keeps the local size from fileSizeOf.
                                for (idx = 0; idx < srcSize; idx++) {
                                    if (!((FileEntry) srcVec.get(idx)).locked) {
                                        CacheEntryHeader cacheEntryHeader = new CacheEntryHeader();
                                        // kind holds the entry's index in srcVec so sender results
                                        // can be written back to the right entry. Locked entries
                                        // are skipped here, so list positions and kind values
                                        // differ once any entry is locked.
                                        cacheEntryHeader.kind = idx;
                                        cacheEntryHeader.name = ((FileEntry) srcVec.get(idx)).path;
                                        cacheEntryHeader.length = ((FileEntry) srcVec.get(idx)).offset;
                                        cacheEntryHeader.source = new StringBuffer("Sending ").append(((FileEntry) srcVec.get(idx)).path).append(" to server").toString();
                                        notificationPacketList.add(cacheEntryHeader);
                                    }
                                    else {
                                        KeywordExpansion selectedFile = new KeywordExpansion();
                                        ((FileEntry) srcVec.get(idx)).dirty = selectedFile.containsKeyword(((FileEntry) srcVec.get(idx)).path);
                                        ((FileEntry) srcVec.get(idx)).date = Calendar.getInstance();
                                        setFileTime(((FileEntry) srcVec.get(idx)).path, ((FileEntry) srcVec.get(idx)).date);
                                    }
                                }

                                // When every entry is locked, nothing is sent and the sender is
                                // not started, but the check-in request still goes out.
                                if (notificationPacketList.size() > 0) {
                                    fileSender.setProgressRange(5, 75);
                                    fileSender.startSend(notificationPacketList, compressed2, compressed3, sessionId, imageSize, savePath, getSettings(), clientInfo, this);
                                }

                                indexvote = notificationPacketList.size();
                                // Results map back through kind, not idx. isCompressed true gives
                                // level 0 and keeps the entry in the check-in request, while false
                                // gives 19000 and leaves it out. Locked entries keep the level 0
                                // set earlier and are always included.
                                for (idx = 0; idx < indexvote; idx++) {
                                    ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).level = ((CacheEntryHeader) notificationPacketList.get(idx)).isCompressed ? SUCCESS : 19000;
                                    ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).comment = ((CacheEntryHeader) notificationPacketList.get(idx)).mimeType;
                                    ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).offset = ((CacheEntryHeader) notificationPacketList.get(idx)).length;

                                    // Exactly 16 digest bytes are copied, matching the 16 passed
                                    // to writeBytes in the check-in request.
                                    for (i = 0; i < 16; i++) {
                                        ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).key[i] = ((CacheEntryHeader) notificationPacketList.get(idx)).digest[i];
                                    }

                                    ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).date = ((CacheEntryHeader) notificationPacketList.get(idx)).timestamp;
                                    ((FileEntry) srcVec.get(((CacheEntryHeader) notificationPacketList.get(idx)).kind)).dirty = ((CacheEntryHeader) notificationPacketList.get(idx)).isValid;
                                }

                                // A cancel seen after sending stops before the check-in request.
                                // The connection is closed, fileSender.retryStalled is called, the
                                // client disconnects, busy is cleared and 12007 is returned.
                                if (isRunning()) {
                                    connection.close();
                                    fileSender.retryStalled();
                                    cancelled.setBooleanValue(true);
                                    disconnect();
                                    busy = false;
                                    errorMsg.setStringValue("Canceled");
                                    return 12007;
                                }

                                setRetryLimit(80);

                                ResultInfoList resultInfoList1 = new ResultInfoList();

                                ResultInfo result = new ResultInfo();
                                result.success = true;
                                result.message = "Sending files to server completed";
                                resultInfoList1.add(result);
                                reportResults(resultInfoList1);

                                ResultInfoList resultInfoList2 = new ResultInfoList();

                                ResultInfo result1 = new ResultInfo();
                                result1.success = true;
                                result1.message = "Begin checking in files on server...";
                                resultInfoList2.add(result1);
                                reportResults(resultInfoList2);

                                // Second request: check in every file that was sent successfully
                                writer.reset();
                                writer.writeInt(40);
                                writeProtocolHeader();
                                writer.writeBoolean(overwrite);
                                writer.writeString(targetPath);

                                // Example: entry 0 sent with isCompressed true, entry 1 locked,
                                // and entry 2 sent with isCompressed false give levels 0, 0,
                                // 19000. This list is then {0, 1} and the count written below is
                                // 2.
                                IntegerList vecsmall = new IntegerList();
                                for (idx = 0; idx < srcSize; idx++) {
                                    if (((FileEntry) srcVec.get(idx)).level == 0) {
                                        vecsmall.add(new Integer(idx));
                                    }
                                }

                                int selectedSize = vecsmall.size();
                                writer.writeInt(selectedSize);
                                for (idx = 0; idx < selectedSize; idx++) {
                                    int selected = (Integer) vecsmall.get(idx);
                                    writer.writeString(((FileEntry) srcVec.get(selected)).title);
                                    writer.writeString(((FileEntry) srcVec.get(selected)).size);
                                    writer.writeString(((FileEntry) srcVec.get(selected)).flagged);
                                    writer.writeBoolean(((FileEntry) srcVec.get(selected)).locked);
                                    // The srcVec index is sent so each reply record can name its
                                    // entry. The reply loop writes by the returned index, not by
                                    // position.
                                    writer.writeInt(selected);
                                    writer.writeBytes(((FileEntry) srcVec.get(selected)).key, 16);
                                    writer.writeLong(((FileEntry) srcVec.get(selected)).offset);
                                    writer.writeDateTime(((FileEntry) srcVec.get(selected)).date);
                                    writer.writeBoolean(((FileEntry) srcVec.get(selected)).dirty);
                                }

                                clisock = writer.send(connection).readInt();

                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }

                                // connected turns true only once the check-in request has passed
                                // the first status check, so false means this point was not
                                // reached.
                                connected.setBooleanValue(true);
                                clisock = reader.receive(connection).readInt();
                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }

                                fnResult.code = reader.readInt();
                                fnResult.message = reader.readString();

                                // modifiedTime, the per-entry records and statusList are read only
                                // when the code is 0. Otherwise the message becomes errorMsg and
                                // the code is returned. modifiedTime is one Calendar shared by
                                // every FileRevision built below.
                                if (fnResult.code == 0) {
                                    modifiedTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
                                    int lenint = 0;
                                    int memberIndex = 0;

                                    for (idx = 0; idx < selectedSize; idx++) {
                                        // Exactly selectedSize records are read, each addressed by
                                        // the index the server returns. Only
                                        // BufferUnderflowException is caught by this method.
                                        memberIndex = reader.readInt();
                                        ((FileEntry) srcVec.get(memberIndex)).length = reader.readLong();
                                        ((FileEntry) srcVec.get(memberIndex)).count = reader.readInt();
                                        ((FileEntry) srcVec.get(memberIndex)).label = reader.readString();
                                        ((FileEntry) srcVec.get(memberIndex)).level = reader.readInt();
                                        ((FileEntry) srcVec.get(memberIndex)).comment = reader.readString();
                                        // Keywords are expanded only in entries the server reports
                                        // at level 0 whose dirty flag is set. dirty came from
                                        // containsKeyword for locked entries and from the header's
                                        // isValid for sent ones.
                                        if (((FileEntry) srcVec.get(memberIndex)).level == 0 && ((FileEntry) srcVec.get(memberIndex)).dirty) {
                                            KeywordExpansion keywordExpansion = new KeywordExpansion();
                                            FileRevision fileRevision = new FileRevision();
                                            fileRevision.path = ((FileEntry) srcVec.get(memberIndex)).title;
                                            fileRevision.user = clientName;
                                            fileRevision.created = ((FileEntry) srcVec.get(memberIndex)).date;
                                            fileRevision.modified = modifiedTime;
                                            fileRevision.revision = ((FileEntry) srcVec.get(memberIndex)).length;

                                            keywordExpansion.expandKeywords(((FileEntry) srcVec.get(memberIndex)).path, savePath, fileRevision);
                                        }
                                    }

                                    // statusList is replaced, not appended to.
                                    statusList.clear();
                                    lenint = reader.readInt();
                                    for (idx = 0; idx < lenint; ++idx) {
                                        statusList.add(reader.readString());
                                    }

                                    LongList longList = new LongList();
                                    lenint = reader.readInt();
                                    for (idx = 0; idx < lenint; ++idx) {
                                        longList.add(new Long(reader.readLong()));
                                    }

                                    // The copy covers every entry, including those left out of the
                                    // check-in request. For those, maxConnections gets 19000 and
                                    // the other fields keep whatever the FileEntry held.
                                    for (idx = 0; idx < srcVec.size(); idx++) {
                                        ((CheckInItem) addList.get(idx)).timeout = ((FileEntry) srcVec.get(idx)).length;
                                        ((CheckInItem) addList.get(idx)).retryCount = ((FileEntry) srcVec.get(idx)).count;
                                        ((CheckInItem) addList.get(idx)).userName = ((FileEntry) srcVec.get(idx)).label;
                                        ((CheckInItem) addList.get(idx)).maxConnections = ((FileEntry) srcVec.get(idx)).level;
                                        ((CheckInItem) addList.get(idx)).workspace = ((FileEntry) srcVec.get(idx)).comment;
                                    }

                                    ResultInfoList resultInfoList3 = new ResultInfoList();
                                    for (i = 0; i < vecsmall.size(); i++) {
                                        ResultInfo resultInfo1 = new ResultInfo();

                                        // selectedSize is reused here as an index into addList.
                                        selectedSize = (Integer) vecsmall.get(i);

                                        // An entry counts as checked in when the level returned by
                                        // the server, now in maxConnections, is 0.
                                        resultInfo1.success = (((CheckInItem) addList.get(selectedSize)).maxConnections == 0);
                                        resultInfo1.message = new StringBuffer("Checking in ")
                                                .append(((CheckInItem) addList.get(selectedSize)).host).append(" : ").append(((CheckInItem) addList.get(selectedSize)).workspace).toString();
                                        resultInfoList3.add(resultInfo1);
                                    }
                                    reportResults(resultInfoList3);

                                    busy = false;
                                    setRetryLimit(100);
                                    // A cancel seen after the check-in reply only sets "Canceled".
                                    // The method still reports completion and returns SUCCESS.
                                    if (isRunning()) {
                                        cancelled.setBooleanValue(true);
                                        errorMsg.setStringValue("Canceled");
                                    }

                                    ResultInfoList resultInfoList4 = new ResultInfoList();

                                    ResultInfo result2 = new ResultInfo();
                                    result2.success = true;
                                    result2.message = "Checking in files on server completed";
                                    resultInfoList4.add(result2);
                                    reportResults(resultInfoList4);

                                    return SUCCESS;
                                }
                                // A non-zero server code is returned as it stands, without going
                                // through finishRequest.
                                errorMsg.setStringValue(fnResult.message);
                                busy = false;
                                return fnResult.code;
                            }
                            else {
                                return retReturnValue;
                            }
                        }
                    }
                    else {
                        throw new AssertionError();
                    }
                }
                throw new AssertionError();
            }
            throw new AssertionError();
        } catch (BufferUnderflowException e) {
            busy = false;
            ResponseStatus resultInfo = new ResponseStatus();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 18 for domainName, port and isHttps. The output holders and startTime are filled
     * only when the server code is 0; otherwise they keep their prior values.
     */
    protected int queryFileInfo(String domainName, long port, boolean isHttps, ValueHolder certificate, ValueHolder certificatesize, Calendar startTime, ValueHolder endTime, ValueHolder certificateBase, ValueHolder cancelled, ValueHolder errorMsg) {
        try{
            if (!ASSERTIONS_DISABLED && certificate == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && certificatesize == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && startTime == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && endTime == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && certificateBase == null) {
                throw new AssertionError();
            }
            cancelled.setBooleanValue(false);
            // With assertions enabled, a busy client throws AssertionError instead of returning
            // 12006. listFiles2 and queryFileDetails follow the same rule.
            if (!ASSERTIONS_DISABLED && busy) {
                throw new AssertionError();
            }
            if (busy) {
                errorMsg.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else {
                int certreturnValue;
                certreturnValue = connect(cancelled, errorMsg);
                if (certreturnValue == SUCCESS) {
                    busy = true;
                    ResponseStatus result = new ResponseStatus();

                    writer.reset();
                    writer.writeInt(18);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    certreturnValue = writer.send(connection).readInt();

                    if (!handleErrorCode(certreturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return certreturnValue;
                    }

                    certreturnValue = reader.receive(connection).readInt();

                    if (!handleErrorCode(certreturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return certreturnValue;
                    }

                    result.code = reader.readInt();
                    result.message = reader.readString();

                    // The read order must match the reply layout. A reply that ends early lands in
                    // the catch with some outputs already set.
                    if (result.code == 0) {
                        certificate.setBooleanValue(reader.readBoolean());
                        certificatesize.setLongValue(reader.readLong());
                        startTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
                        endTime.setLongValue(reader.readLong());
                        certificateBase.setStringValue(reader.readString());
                    }

                    // A cancel after the reply is only flagged. The outputs already filled stay
                    // filled, and the result still comes from finishRequest.
                    if (isRunning()) {
                        cancelled.setBooleanValue(true);
                    }

                    busy = false;

                    return finishRequest(result, errorMsg);
                }else{
                    return certreturnValue;
                }
            }
        } catch (BufferUnderflowException e) {
            busy = false;
            ResponseStatus resultInfo = new ResponseStatus();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 17. On code 0, revisions is replaced by the entries read from the reply; on any
     * other code it is left untouched.
     */
    protected int listFiles2(String domainName, long port, boolean isHttps, ToneList revisions, ValueHolder cancelled, ValueHolder errorMsg) {
        try{
            if (!ASSERTIONS_DISABLED && revisions == null) {
                throw new AssertionError();
            }
            cancelled.setBooleanValue(false);
            if (!ASSERTIONS_DISABLED && busy) {
                throw new AssertionError();
            }
            if (busy) {
                errorMsg.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else {
                int codereturnValue;
                codereturnValue = connect(cancelled, errorMsg);
                if (codereturnValue == SUCCESS) {
                    busy = true;
                    ResponseStatus result = new ResponseStatus();

                    writer.reset();
                    writer.writeInt(17);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    codereturnValue = writer.send(connection).readInt();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    codereturnValue = reader.receive(connection).readInt();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    result.code = reader.readInt();
                    result.message = reader.readString();

                    if (result.code == 0) {
                        revisions.clear();
                        int sizeInt = 0;
                        // The count is read once and counted down, so a count of 0 or less leaves
                        // revisions empty.
                        for (sizeInt = reader.readInt();
                             sizeInt > 0;
                             --sizeInt) {
                            HistoryEntry revisionsAdd = new HistoryEntry();
                            revisionsAdd.name = reader.readString();
                            revisionsAdd.date = reader.readDateTime();
                            revisionsAdd.size = reader.readLong();
                            revisionsAdd.author = reader.readString();
                            revisionsAdd.message = reader.readString();
                            revisionsAdd.branch = reader.readString();
                            revisionsAdd.tag = reader.readString();
                            revisions.add(revisionsAdd);
                        }
                    }

                    if (isRunning()) {
                        cancelled.setBooleanValue(true);
                    }

                    busy = false;

                    return finishRequest(result, errorMsg);
                }else{
                    return codereturnValue;
                }
            }
        } catch (BufferUnderflowException e) {
            busy = false;
            ResponseStatus resultInfo = new ResponseStatus();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 19. All holders, calendar and roles are asserted non-null and are filled only when
     * the server code is 0.
     */
    protected int queryFileDetails(String domainName, long port, boolean isHttps, ValueHolder certificate, ValueHolder startTime, ValueHolder certificatesize, ValueHolder endTime, ValueHolder certificateLocked, ValueHolder locale2, Calendar calendar, ValueHolder certificateBase, RoleList roles, ValueHolder cancelled, ValueHolder errorMsg) {
        try {
            if (!ASSERTIONS_DISABLED && certificate == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && startTime == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && certificatesize == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && endTime == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && certificateLocked == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && locale2 == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && calendar == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && certificateBase == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && roles == null) {
                throw new AssertionError();
            }
            cancelled.setBooleanValue(false);
            if (!ASSERTIONS_DISABLED && busy) {
                throw new AssertionError();
            }
            if (busy) {
                errorMsg.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else {
                int codereturnValue;
                codereturnValue = connect(cancelled, errorMsg);
                if (codereturnValue == SUCCESS) {
                    busy = true;
                    ResponseStatus result = new ResponseStatus();

                    writer.reset();
                    writer.writeInt(19);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    codereturnValue = writer.send(connection).readInt();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    codereturnValue = reader.receive(connection).readInt();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    result.code = reader.readInt();
                    result.message = reader.readString();

                    // Fields are read in exactly this order: boolean, four ints, long, date,
                    // string, then the role list.
                    if (result.code == 0) {
                        certificate.setBooleanValue(reader.readBoolean());
                        startTime.setIntValue(reader.readInt());
                        certificatesize.setIntValue(reader.readInt());
                        endTime.setIntValue(reader.readInt());
                        certificateLocked.setIntValue(reader.readInt());
                        locale2.setLongValue(reader.readLong());
                        calendar.setTimeInMillis(reader.readDateTime().getTimeInMillis());
                        certificateBase.setStringValue(reader.readString());
                        roles.clear();
                        int ajstc_return_list_L;
                        int ajstc_return_list_i;
                        // The role count is read once before the loop, and a count of 0 or less
                        // leaves roles empty.
                        for (ajstc_return_list_L = reader.readInt(),
                                ajstc_return_list_i = 0;
                             ajstc_return_list_i < ajstc_return_list_L;
                             ++ajstc_return_list_i) {
                            RoleEntry ajstc_return_list_item =
                                    new RoleEntry();
                            ajstc_return_list_item.name = reader.readString();
                            ajstc_return_list_item.size = reader.readLong();
                            ajstc_return_list_item.selected =
                                    reader.readBoolean();
                            roles.add(ajstc_return_list_item);
                        }
                    }
                    if (isRunning()) {
                        cancelled.setBooleanValue(true);
                    }
                    busy = false;
                    return finishRequest(result, errorMsg);
                }else{
                    return codereturnValue;
                }
            }
        } catch (BufferUnderflowException e) {
            busy = false;
            ResponseStatus resultInfo = new ResponseStatus();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }
}
