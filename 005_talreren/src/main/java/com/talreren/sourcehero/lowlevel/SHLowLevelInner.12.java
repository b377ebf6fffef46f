/*
 * Issues numbered operations to a remote service over one shared connection, with one blocking
 * request and reply per method. Each method writes an operation code with requestWriter, calls
 * resetProtocol(), appends its arguments in a fixed order, sends, then receives a reply through
 * reader whose first two fields are a status code and a message; payload fields follow only when
 * that status is 0. Results go back through mutable BaseDataObject holders, while the int return
 * carries a status. All methods except submitParameters refuse with 12006 while the busy flag is
 * set, run fetchInfo (login uses fetchRepositoryInfo) and stop on a nonzero result, and turn a
 * short reply into -10001.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.AddressResultList;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.MacAddressCollector;
import com.talreren.sourcehero.common.NameValuePair;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.RecordList;
import com.talreren.sourcehero.common.operate.Record;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner {

    /**
     * Starts as null; every method here passes it to both send and receive, so each request and
     * its reply use the same link.
     */
    private AsyncSocketClient connection = null;
    /**
     * A single writer reused by all methods; each request begins with reset() and then the
     * operation code.
     */
    private RequestWriter requestWriter;
    /**
     * Reply fields are consumed in sequence, so each method must read exactly the fields the reply
     * holds, in order; the try blocks map a BufferUnderflowException from these reads to -10001.
     */
    private ResponseReader reader;
    private int pendingCount;
    private StringArray dataList;
    /**
     * Set once the pre-request step succeeds and cleared on each return after that, including the
     * error paths and the underflow handler; a call that finds it set returns 12006, or trips the
     * assert when assertions are enabled.
     */
    private boolean busy = false;
    private boolean connected;
    private String errorMessage = "";
    private String userName;
    private String password;
    /**
     * Receives the user name after a successful login.
     */
    private String password3;

    /**
     * Sends operation 6 with a sub path, a start index, a filter toggle and the filter text; on
     * success it fills nextPageList and replaces the contents of fileNames with the returned
     * names. The payload is two longs followed by a count and that many strings. fileNames is
     * cleared only when the status is 0, so a failed call leaves its earlier contents in place.
     * Example: status 0, longs 0 and 40, count 2 and two names set nextPageList to 40 and leave
     * exactly two entries.
     */
    protected int fetchEntries(
            String subPath,
            long startIndex,
            boolean useNx,
            String nxFilter,
            BaseDataObject nextPageList,
            StringArray fileNames,
            BaseDataObject canceled,
            BaseDataObject errorMessage) {
        try {
            // Reset first so a holder reused from an earlier call never carries a stale cancel
            // flag, even when this call is refused before anything is sent.
            canceled.setBooleanValue(false);

            // With assertions enabled an overlapping call stops here with AssertionError; without
            // them the check below returns 12006 and leaves the running call's state untouched.
            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            // Runs before busy is set, so a nonzero result can return directly without clearing
            // the flag.
            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            // The operation code comes first, then resetProtocol(), then the arguments as string,
            // long, boolean, string; reordering them or changing a write type changes the request
            // layout.
            requestWriter.writeInt(6);
            resetProtocol();
            requestWriter.writeString(subPath);
            requestWriter.writeLong(startIndex);
            requestWriter.writeBoolean(useNx);
            requestWriter.writeString(nxFilter);

            // handleResultCode receives canceled and errorMessage, and a false result ends the
            // call with the send's own code; busy is cleared by hand because each exit resets it
            // itself.
            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            // A receive failure is handled the same way, before any reply field is read.
            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            // Status and message are present in every parsed reply; the payload after them is read
            // only for status 0, and other replies are not parsed further.
            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                // the first long of the reply is not used
                reader.readLong();
                nextPageList.setLongValue(reader.readLong());

                fileNames.clear();
                // Count-prefixed list: a count of 0 leaves fileNames empty, and a negative count
                // skips the loop.
                int fileNameNumb = reader.readInt();
                for (int i = 0; i < fileNameNumb; ++i) {
                    fileNames.add(reader.readString());
                }
            }

            // Cancellation is checked after the reply is parsed, so the fields above are still
            // filled; the caller learns of it through the holder, while the return value still
            // comes from the status.
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            // The returned value is what handleOperateStatus derives from the server status and
            // message.
            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 515 with a selector and a path and reports only the reply's status; no
     * payload is read. Unlike the other guarded calls it does not consult isCanceled() after the
     * reply, so canceled is changed only by the reset at the start and by whatever
     * handleResultCode does with it.
     */
    protected int readSetting(long nWhat,
                              String path,
                              BaseDataObject canceled,
                              BaseDataObject errorMessage) {
        try {
            // canceled is dereferenced a few lines below, so with assertions disabled a null
            // holder fails there with NullPointerException.
            assert (null != canceled);
            assert (null != errorMessage);

            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(515);
            resetProtocol();
            requestWriter.writeLong(nWhat);
            requestWriter.writeString(path);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();

            busy = false;

            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 91 with nine arguments in declaration order (string, long, boolean, string,
     * long, string, long, boolean, string) and, on status 0, stores the single long in the reply
     * into requestId. The userName parameter shadows the field of that name, and errorMessage
     * shadows the String field, so every use inside refers to the arguments.
     */
    protected int queryLicenseInfo(String userName,
                                   long organizationId,
                                   boolean freeOnly,
                                   String productKey,
                                   long requestCookie,
                                   String ph,
                                   long requester,
                                   boolean online,
                                   String note,
                                   BaseDataObject requestId,
                                   BaseDataObject canceled,
                                   BaseDataObject errorMessage) {
        try {
            // requestId is written only on success; when the call is refused or the reply fails,
            // it keeps whatever value the caller placed there.
            assert (null != requestId);

            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(91);
            resetProtocol();
            requestWriter.writeString(userName);
            requestWriter.writeLong(organizationId);
            requestWriter.writeBoolean(freeOnly);
            requestWriter.writeString(productKey);
            requestWriter.writeLong(requestCookie);
            requestWriter.writeString(ph);
            requestWriter.writeLong(requester);
            requestWriter.writeBoolean(online);
            requestWriter.writeString(note);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                requestId.setLongValue(reader.readLong());
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 115 with a key, a request id and an online flag; on status 0 the single
     * boolean in the reply goes into result, otherwise result is left untouched.
     */
    protected int checkFeature(String productKey,
                               long requestId,
                               boolean online,
                               BaseDataObject result,
                               BaseDataObject canceled,
                               BaseDataObject errorMessage) {
        try {
            assert (null != result);

            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(115);
            resetProtocol();
            requestWriter.writeString(productKey);
            requestWriter.writeLong(requestId);
            requestWriter.writeBoolean(online);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                // The boolean is the only payload field, so nothing remains unread after it.
                result.setBooleanValue(reader.readBoolean());
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 119 with two strings and, on status 0, writes the one long in the reply into
     * requestId. Apart from the operation code and the arguments it follows the same steps as
     * getPropertyValue, and both read a single long on success.
     */
    protected int getVersionCode(String hostName,
                                 String version,
                                 BaseDataObject requestId,
                                 BaseDataObject canceled,
                                 BaseDataObject errorMessage) {
        try {
            assert (null != requestId);

            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(119);
            resetProtocol();
            requestWriter.writeString(hostName);
            requestWriter.writeString(version);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                requestId.setLongValue(reader.readLong());
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;
            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 120 with host name, host key and property name, in the order string, long,
     * string. On status 0, value receives a long through setLongValue whatever property was asked
     * for.
     */
    protected int getPropertyValue(String hostname,
                                   long hostKey,
                                   String propName,
                                   BaseDataObject value,
                                   BaseDataObject canceled,
                                   BaseDataObject errorMessage) {
        try {
            assert (null != value);

            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(120);
            resetProtocol();
            requestWriter.writeString(hostname);
            requestWriter.writeLong(hostKey);
            requestWriter.writeString(propName);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                value.setLongValue(reader.readLong());
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;
            return handleOperateStatus(queryResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 121 with no arguments and appends each returned record to records. It
     * differs from the other calls in three ways: busy is cleared before the records are parsed,
     * the records are parsed only when handleOperateStatus yields 0, and the raw server status is
     * returned rather than the mapped one. The list is not cleared first, so repeated calls
     * accumulate records.
     */
    public int fetchRecords(
            RecordList records,
            BaseDataObject canceled,
            BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(121);
            resetProtocol();

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, errorMessage)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, errorMessage)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            // busy drops here, before the record loop; a short reply inside the loop still reaches
            // the underflow handler, which clears it again and returns -10001 with the records
            // read so far already in the list.
            busy = false;
            if (0 == handleOperateStatus(queryResult, errorMessage)) {
                // Each record is, in order, boolean active, int type, name string, value string
                // and a calendar; a count of 3 means fifteen field reads after the count.
                int numb = reader.readInt();
                for (int i = 0; i < numb; ++i) {
                    Record record = new Record();
                    record.active = reader.readBoolean();
                    record.type = reader.readInt();
                    record.name = reader.readString();

                    record.value = reader.readString();
                    // The time is copied as milliseconds into the record's own Calendar rather
                    // than replacing it, so a new Record must already hold a non-null time.
                    record.time.setTimeInMillis(reader.readCalendar().getTimeInMillis());
                    records.add(record);
                }
            }

            // Returns the server status itself; the mapped value above only decides whether
            // records are parsed.
            return queryResult.code;
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 4 with the user name and, when the status maps to 0, keeps that name in
     * password3. It starts with fetchRepositoryInfo(..., true) instead of fetchInfo, reports
     * through message instead of errorMessage, and returns the raw status code.
     */
    protected int login(String userName,
                        BaseDataObject canceled,
                        BaseDataObject message) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                message.setStringValue("The system is busy. Please "
                                       + "try it later.");
                return 12006;
            }

            // A nonzero result here is returned before busy is set, just as with fetchInfo in the
            // other calls.
            int openResult = fetchRepositoryInfo(canceled, message, true);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult loginResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(4);
            resetProtocol();
            requestWriter.writeString(userName);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, message)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, message)) {
                busy = false;
                return responseIndex1;
            }

            loginResult.code = reader.readInt();
            loginResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;
            if (0 == handleOperateStatus(loginResult, message)) {
                // userName is the parameter here, since it shadows the field of the same name.
                password3 = userName;
            }

            // Returned unmapped, like fetchRecords; handleOperateStatus above only gates the
            // assignment.
            return loginResult.code;
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, message);
        }
    }

    /**
     * Sends operation 5 with user name, request id, a temporary flag, product key and license
     * text. On status 0 the reply carries a boolean, a skipped long and a long, which go into
     * correct and entireName; on any failure both holders keep their previous values.
     */
    protected int verifyLicense(String userName,
                                long requestId,
                                boolean isTemporary,
                                String productKey,
                                String license,
                                BaseDataObject entireName,
                                BaseDataObject correct,
                                BaseDataObject canceled,
                                BaseDataObject message) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                message.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, message);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult queryResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(5);
            resetProtocol();
            requestWriter.writeString(userName);
            requestWriter.writeLong(requestId);
            requestWriter.writeBoolean(isTemporary);
            requestWriter.writeString(productKey);
            requestWriter.writeString(license);

            int requestIndex1 = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex1, canceled, message)) {
                busy = false;
                return requestIndex1;
            }

            int responseIndex1 = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex1, canceled, message)) {
                busy = false;
                return responseIndex1;
            }

            queryResult.code = reader.readInt();
            queryResult.message = reader.readString();
            if (0 == queryResult.code) {
                // The boolean comes before the two longs, and dropping the skip read below would
                // put the wrong long into entireName.
                correct.setBooleanValue(reader.readBoolean());
                // the first long after the flag is not used
                reader.readLong();
                entireName.setLongValue(reader.readLong());
            }

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(queryResult, message);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, message);
        }
    }

    /**
     * Sends operation 513 listing name and value pairs gathered by MacAddressCollector, then
     * copies the reply message into errorMessage and returns the raw reply status. It neither
     * checks nor sets busy, does not call fetchInfo and has no try block, so a short reply escapes
     * to its caller as BufferUnderflowException.
     */
    int submitParameters(BaseDataObject canceled,
                         BaseDataObject errorMessage) {
        assert (null != canceled);
        assert (null != errorMessage);

        requestWriter.reset();
        requestWriter.writeInt(513);
        resetProtocol();

        AddressResultList list = new AddressResultList();
        // Collected into a fresh list on each call; collectAddresses is handed errorMessage too,
        // and whatever it writes there is replaced at the end once a reply arrives.
        MacAddressCollector.collectAddresses(list, errorMessage);

        int num = list.size();
        // Count first, then each pair as name then value; with two entries the body is 2, name1,
        // value1, name2, value2. Each element is cast to NameValuePair, so the list must hold only
        // that type.
        requestWriter.writeInt(num);
        for (int i = 0; i < num; ++i) {
            NameValuePair pair = (NameValuePair) list.get(i);

            requestWriter.writeString(pair.name);
            requestWriter.writeString(pair.value);
        }

        int index = requestWriter.send(connection).getResultCode();
        if (!handleResultCode(index, canceled, errorMessage)) {
            return index;
        }

        int responseIndex = reader.receive(connection).getResultCode();
        if (!handleResultCode(responseIndex,
                              canceled,
                              errorMessage)) {
            return responseIndex;
        }

        OperationResult operationResult = new OperationResult();
        operationResult.code = reader.readInt();
        operationResult.message = reader.readString();
        // The message is copied straight into the holder for any status, without going through
        // handleOperateStatus.
        errorMessage.setStringValue(operationResult.message);

        return operationResult.code;
    }

    /**
     * Sends operation 82 with a path, an index and two flags (string, long, boolean, boolean); the
     * reply carries only status and message, so the outcome is just the mapped status.
     */
    protected int setOption(String path,
                            long index,
                            boolean allPage,
                            boolean isSet,
                            BaseDataObject canceled,
                            BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult operationResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(82);
            resetProtocol();
            requestWriter.writeString(path);
            requestWriter.writeLong(index);
            requestWriter.writeBoolean(allPage);
            requestWriter.writeBoolean(isSet);

            int requestIndex = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex, canceled, errorMessage)) {
                busy = false;
                return requestIndex;
            }

            int responseIndex = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex,
                                  canceled,
                                  errorMessage)) {
                busy = false;
                return responseIndex;
            }

            operationResult.code = reader.readInt();
            operationResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(operationResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 104 with three longs in the order start, end, received, and reads no
     * payload. Swapping two of these arguments still yields a well-formed request, so their
     * positions are the only thing that gives them meaning.
     */
    protected int sendTimestamps(long startTime,
                                 long endTime,
                                 long receivedTime,
                                 BaseDataObject canceled,
                                 BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert (!busy);

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult operationResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(104);
            resetProtocol();
            requestWriter.writeLong(startTime);
            requestWriter.writeLong(endTime);
            requestWriter.writeLong(receivedTime);

            int requestIndex = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex, canceled, errorMessage)) {
                busy = false;
                return requestIndex;
            }

            int responseIndex = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex,
                                  canceled,
                                  errorMessage)) {
                busy = false;
                return responseIndex;
            }

            operationResult.code = reader.readInt();
            operationResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(operationResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 106 keyed by a single long and reads no payload, so the mapped status is the
     * only outcome the caller receives.
     */
    protected int deleteRecord(long startTime,
                               BaseDataObject canceled,
                               BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult operationResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(106);
            resetProtocol();
            requestWriter.writeLong(startTime);

            int requestIndex = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex, canceled, errorMessage)) {
                busy = false;
                return requestIndex;
            }

            int responseIndex = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex,
                                  canceled,
                                  errorMessage)) {
                busy = false;
                return responseIndex;
            }

            operationResult.code = reader.readInt();
            operationResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(operationResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 107 with the long key first and the name string after it, the same leading
     * field as deleteRecord.
     */
    protected int setTagName(long startTime,
                             String name,
                             BaseDataObject canceled,
                             BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult operationResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(107);
            resetProtocol();
            requestWriter.writeLong(startTime);
            requestWriter.writeString(name);

            int requestIndex = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex, canceled, errorMessage)) {
                busy = false;
                return requestIndex;
            }

            int responseIndex = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex,
                                  canceled,
                                  errorMessage)) {
                busy = false;
                return responseIndex;
            }

            operationResult.code = reader.readInt();
            operationResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            busy = false;

            return handleOperateStatus(operationResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }

    /**
     * Sends operation 108 with seven fields in the order long, long, string, string, long,
     * boolean, string and reads only status and message. The argument named message is request
     * data written last, while errorMessage is the reply holder; mixing them up changes what the
     * service receives.
     */
    protected int createTask(long startTime,
                             long endTime,
                             String name,
                             String consumer,
                             long parameter,
                             boolean isLong,
                             String message,
                             BaseDataObject canceled,
                             BaseDataObject errorMessage) {
        try {
            canceled.setBooleanValue(false);

            assert !busy;

            if (busy) {
                errorMessage.setStringValue("The system is busy. Please "
                        + "try it later.");
                return 12006;
            }

            int openResult = fetchInfo(canceled, errorMessage);
            if (0 != openResult) {
                return openResult;
            }

            busy = true;

            OperationResult operationResult = new OperationResult();

            requestWriter.reset();
            requestWriter.writeInt(108);
            resetProtocol();
            requestWriter.writeLong(startTime);
            requestWriter.writeLong(endTime);
            requestWriter.writeString(name);
            requestWriter.writeString(consumer);
            requestWriter.writeLong(parameter);
            requestWriter.writeBoolean(isLong);
            // The last request field; the reply's own message reaches errorMessage through
            // handleOperateStatus, never this argument.
            requestWriter.writeString(message);

            int requestIndex = requestWriter.send(connection).getResultCode();
            if (!handleResultCode(requestIndex, canceled, errorMessage)) {
                busy = false;
                return requestIndex;
            }

            int responseIndex = reader.receive(connection).getResultCode();
            if (!handleResultCode(responseIndex,
                                  canceled,
                                  errorMessage)) {
                busy = false;
                return responseIndex;
            }

            operationResult.code = reader.readInt();
            operationResult.message = reader.readString();

            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }

            // Cleared only after the last reply field is read, as in the other calls that carry no
            // payload.
            busy = false;

            return handleOperateStatus(operationResult, errorMessage);
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult bufferResult = new OperationResult();
            bufferResult.code = -10001;
            bufferResult.message = "Socket buffer error.";
            return handleOperateStatus(bufferResult, errorMessage);
        }
    }
}
