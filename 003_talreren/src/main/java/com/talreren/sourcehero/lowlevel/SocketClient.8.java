package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ConfigRecord;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.HistoryRecord;
import com.talreren.sourcehero.common.operate.KindList;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.VersionRecord;
import java.nio.BufferUnderflowException;

// Request methods that encode arguments, exchange packets over the connection and decode the replies.
public class SocketClient {
    public static final int ERROR_CONNECTION = 12000;
    public static final int CODE_BASE_B = 12004;
    public static final int CODE_BASE_C = 12008;
    /**
     * This is set for the length of one request/reply exchange and cleared on every exit path
     * after it is set. A second call during an exchange gets 12006 and does not touch the shared
     * writer and reader.
     */
    private boolean busy;
    private boolean connected;
    private ConnectionManager connection;
    private PacketReader reader;
    private PacketWriter writer;
    private String errorMessage = "";
    private String clientName;
    private StringList callback;
    private boolean scanned;
    /**
     * This is true when assertions are disabled, so the guarded checks run only with -ea. In
     * normal runs, the plain busy test after each assertion is what applies.
     */
    static final boolean ASSERTIONS_DISABLED = !SocketClient.class.desiredAssertionStatus();
    
    /**
     * Sends the ConfigRecord list with the group arguments and fills each record's status fields
     * in place from the reply, then replaces list with the returned strings. Returns 12006 when
     * busy, the connect or status code on transport failure, -10001 on a short reply, and
     * otherwise finishRequest's result. The running flag goes to valueHolder and the message to
     * valueHolder2.
     */
    protected int submitTasks(final FlagList flags, final String groupId, final long root, boolean b, final boolean b2, final String s, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && flags == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            // The running flag is cleared first so that every early return, including busy and
            // connect failures, reports false.
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            // Assertions are usually off, so this runtime test is what rejects a call while
            // another exchange is active. busy is left untouched because this call never set it.
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            // busy is not set yet, so returning the connect code needs no reset.
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            // The leading int selects the request and must stay paired with the reply decoding
            // below. Every request follows it with writeProtocolHeader before its own fields.
            this.writer.writeInt(89);
            this.writeProtocolHeader();
            this.writer.writeString(groupId);
            this.writer.writeLong(root);
            this.writer.writeBoolean(b);
            this.writer.writeBoolean(b2);
            this.writer.writeString(s);
            // The count is written before the entries and reused to read the same number of result
            // blocks back.
            final int size = flags.size();
            this.writer.writeInt(size);
            for (int i = 0; i < size; ++i) {
                this.writer.writeString(((ConfigRecord)flags.get(i)).name);
                this.writer.writeShort(((ConfigRecord)flags.get(i)).type);
                this.writer.writeBoolean(((ConfigRecord)flags.get(i)).enabled);
            }
            int intValue2;
            // The send result starts with a status int. If handleErrorCode returns false, the
            // exchange stops and that code is returned, so busy has to be cleared on this path as
            // well.
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            // The reader holds the reply only after receive. Its first int is a status checked the
            // same way as the send status.
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            // Result code and message always come first. The remaining fields are present and
            // decoded only when the code is 0; on any other code the outputs keep their previous
            // contents.
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The reply has one result block per flag, in the order the flags were written,
                // and each block is read back into the same ConfigRecord. size was taken before
                // sending, so the list must not change length while the request runs. With 3
                // flags, a success body holds 3 blocks of int, date-time, long, int and string,
                // then a count and that many strings.
                for (int j = 0; j < size; ++j) {
                    ((ConfigRecord)flags.get(j)).status = this.reader.readInt();
                    ((ConfigRecord)flags.get(j)).modified = this.reader.readDateTime();
                    ((ConfigRecord)flags.get(j)).size = this.reader.readLong();
                    ((ConfigRecord)flags.get(j)).version = this.reader.readInt();
                    ((ConfigRecord)flags.get(j)).message = this.reader.readString();
                }
                // The string list is replaced, not appended to, and only on success. A count of 0
                // leaves it empty.
                list.clear();
                for (int intValue3 = this.reader.readInt(), k = 0; k < intValue3; ++k) {
                    list.add(this.reader.readString());
                }
            }
            // The running flag becomes true only if isRunning() holds after a completed exchange.
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            // Reading past the end of the received data lands here. busy is cleared and -10001 is
            // reported through finishRequest. An output list that was already cleared keeps only
            // the entries read before the shortfall.
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            // The synthetic short-reply result goes through finishRequest like a server result, so
            // callers get a single return path for both.
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * Sends the HistoryRecord list and fills each record's result fields in place, then replaces
     * list2 with the returned strings. The busy, failure and short-reply handling match
     * submitTasks.
     */
    protected int updateTasks(final KindList list, final String s, final StringList list2, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && list2 == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(90);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            final int size = list.size();
            this.writer.writeInt(size);
            for (int i = 0; i < size; ++i) {
                this.writer.writeString(((HistoryRecord)list.get(i)).name);
                this.writer.writeLong(((HistoryRecord)list.get(i)).id);
                this.writer.writeBoolean(((HistoryRecord)list.get(i)).active);
            }
            int intValue2;
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The reply has one result block per HistoryRecord, in request order, and each
                // block is written back into the same object. size was fixed before sending, so
                // the list length must stay the same. With 2 records, that is 2 blocks of int,
                // date-time, int and string, then a string count.
                for (int j = 0; j < size; ++j) {
                    ((HistoryRecord)list.get(j)).level = this.reader.readInt();
                    ((HistoryRecord)list.get(j)).created = this.reader.readDateTime();
                    ((HistoryRecord)list.get(j)).count = this.reader.readInt();
                    ((HistoryRecord)list.get(j)).note = this.reader.readString();
                }
                // The string list is replaced only when the code is 0, and a count of 0 leaves it
                // empty.
                list2.clear();
                for (int intValue3 = this.reader.readInt(), k = 0; k < intValue3; ++k) {
                    list2.add(this.reader.readString());
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * Sends the scalar arguments in the order written. On success, stores one long from the reply
     * in valueHolder. In this method the result holder comes first, the running flag second
     * (valueHolder2) and the message third (valueHolder3).
     */
    protected int sendParameters(final String s, final long n, final boolean b, final String s2, final long n2, final String s3, final long n3, final boolean b2, final String s4, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && valueHolder == null) {
                throw new AssertionError();
            }
            valueHolder2.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder3.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder2, valueHolder3)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(91);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            this.writer.writeString(s2);
            this.writer.writeLong(n2);
            this.writer.writeString(s3);
            this.writer.writeLong(n3);
            this.writer.writeBoolean(b2);
            this.writer.writeString(s4);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The long is the only field after code and message, and it is stored only on
                // success.
                valueHolder.setLongValue(this.reader.readLong());
            }
            if (this.isRunning()) {
                valueHolder2.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder3);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder3);
        }
    }
    
    /**
     * On success, fills two ints from the reply, in order, into valueHolder and valueHolder2.
     * valueHolder3 carries the running flag and valueHolder4 the message.
     */
    protected int fetchCounters(final String s, final long n, final boolean b, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3, final ValueHolder valueHolder4) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && valueHolder == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && valueHolder2 == null) {
                throw new AssertionError();
            }
            valueHolder3.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder4.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder3, valueHolder4)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(96);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder3, valueHolder4)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder3, valueHolder4)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The two ints are read in this order, so swapping the holders swaps the values.
                valueHolder.setIntValue(this.reader.readInt());
                valueHolder2.setIntValue(this.reader.readInt());
            }
            if (this.isRunning()) {
                valueHolder3.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder4);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder4);
        }
    }
    
    /**
     * Sends the arguments in the order written and, on success, replaces list with the strings of
     * the reply.
     */
    protected int fetchNames(final String s, final long n, final boolean b, final String s2, final String s3, final long n2, final boolean b2, final boolean b3, final boolean b4, final String s4, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(97);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            this.writer.writeString(s2);
            this.writer.writeString(s3);
            this.writer.writeLong(n2);
            this.writer.writeBoolean(b2);
            this.writer.writeBoolean(b3);
            this.writer.writeBoolean(b4);
            this.writer.writeString(s4);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                for (int intValue2 = this.reader.readInt(), i = 0; i < intValue2; ++i) {
                    list.add(this.reader.readString());
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * Sends the arguments and, on success, replaces list with the strings of the reply. Handling
     * of busy, failure and short replies matches the other requests.
     */
    protected int fetchIds(final String s, final long n, final boolean b, final boolean b2, final String s2, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(98);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            this.writer.writeBoolean(b2);
            this.writer.writeString(s2);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                for (int intValue2 = this.reader.readInt(), i = 0; i < intValue2; ++i) {
                    list.add(this.reader.readString());
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * On success, replaces list with VersionRecord entries, each decoded from nine fields in the
     * order read below.
     */
    protected int queryRecords(final long n, final long n2, final ValueList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(99);
            this.writeProtocolHeader();
            this.writer.writeLong(n);
            this.writer.writeLong(n2);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                // Each entry is read field by field with no per-entry length. Reordering or
                // dropping a read misaligns every entry after it.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final VersionRecord versionRecord;
                    (versionRecord = new VersionRecord()).label = this.reader.readString();
                    versionRecord.size = this.reader.readLong();
                    versionRecord.timestamp = this.reader.readLong();
                    versionRecord.date = this.reader.readDateTime();
                    versionRecord.author = this.reader.readString();
                    versionRecord.comment = this.reader.readString();
                    versionRecord.status = this.reader.readInt();
                    versionRecord.branch = this.reader.readString();
                    versionRecord.tag = this.reader.readString();
                    list.add(versionRecord);
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * On success, replaces list with SessionInfo entries. queryItemsByFlags reads the same
     * per-entry layout, so a change here must be made there too.
     */
    protected int queryItems(final String s, final long n, final boolean b, final SessionInfoList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(100);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                // Each entry has no length prefix, so the read order must match the reply exactly.
                // A count of 0 leaves the list empty.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final SessionInfo sessionInfo;
                    (sessionInfo = new SessionInfo()).startTime = this.reader.readLong();
                    sessionInfo.name = this.reader.readString();
                    sessionInfo.createdDate = this.reader.readDateTime();
                    sessionInfo.expiresDate = this.reader.readDateTime();
                    sessionInfo.duration = this.reader.readLong();
                    // The token is a fixed 16-byte field with no length prefix, so changing this
                    // count shifts every field read after it.
                    sessionInfo.token = this.reader.readBytes(16);
                    sessionInfo.valid = this.reader.readBoolean();
                    sessionInfo.lastAccess = this.reader.readLong();
                    sessionInfo.remembered = this.reader.readBoolean();
                    sessionInfo.user = this.reader.readString();
                    sessionInfo.timeout = this.reader.readLong();
                    sessionInfo.maxAge = this.reader.readLong();
                    sessionInfo.locked = this.reader.readBoolean();
                    sessionInfo.online = this.reader.readBoolean();
                    sessionInfo.host = this.reader.readString();
                    sessionInfo.address = this.reader.readString();
                    sessionInfo.lastUpdate = this.reader.readDateTime();
                    sessionInfo.comment = this.reader.readString();
                    list.add(sessionInfo);
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * Gets the same SessionInfo reply as queryItems. The request differs only in its leading int
     * (113) and the three extra booleans.
     */
    protected int queryItemsByFlags(final String s, final long n, final boolean b, final boolean b2, final boolean b3, final boolean b4, final SessionInfoList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder2.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder, valueHolder2)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(113);
            this.writeProtocolHeader();
            this.writer.writeString(s);
            this.writer.writeLong(n);
            this.writer.writeBoolean(b);
            this.writer.writeBoolean(b2);
            this.writer.writeBoolean(b3);
            this.writer.writeBoolean(b4);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                // This per-entry decoding must stay identical to the one in queryItems.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final SessionInfo sessionInfo;
                    (sessionInfo = new SessionInfo()).startTime = this.reader.readLong();
                    sessionInfo.name = this.reader.readString();
                    sessionInfo.createdDate = this.reader.readDateTime();
                    sessionInfo.expiresDate = this.reader.readDateTime();
                    sessionInfo.duration = this.reader.readLong();
                    // This is the same fixed 16-byte field as in queryItems, and the two lengths
                    // must stay equal.
                    sessionInfo.token = this.reader.readBytes(16);
                    sessionInfo.valid = this.reader.readBoolean();
                    sessionInfo.lastAccess = this.reader.readLong();
                    sessionInfo.remembered = this.reader.readBoolean();
                    sessionInfo.user = this.reader.readString();
                    sessionInfo.timeout = this.reader.readLong();
                    sessionInfo.maxAge = this.reader.readLong();
                    sessionInfo.locked = this.reader.readBoolean();
                    sessionInfo.online = this.reader.readBoolean();
                    sessionInfo.host = this.reader.readString();
                    sessionInfo.address = this.reader.readString();
                    sessionInfo.lastUpdate = this.reader.readDateTime();
                    sessionInfo.comment = this.reader.readString();
                    list.add(sessionInfo);
                }
            }
            if (this.isRunning()) {
                valueHolder.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder2);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder2);
        }
    }
    
    /**
     * On success, a string comes before the record count and is stored in valueHolder, then list
     * is replaced with SessionRecord entries. valueHolder2 carries the running flag and
     * valueHolder3 the message.
     */
    protected int queryBlocks(final long n, final long n2, final SessionRecordList list, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            valueHolder2.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                valueHolder3.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(valueHolder2, valueHolder3)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(101);
            this.writeProtocolHeader();
            this.writer.writeLong(n);
            this.writer.writeLong(n2);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).readInt(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).readInt(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // This string comes before the record count in the reply, so it must be read
                // first.
                valueHolder.setStringValue(this.reader.readString());
                list.clear();
                // Each SessionRecord is read as sixteen fields in this order with no per-entry
                // length. A count of 0 leaves the list empty.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final SessionRecord sessionRecord;
                    (sessionRecord = new SessionRecord()).id = this.reader.readLong();
                    sessionRecord.enabled = this.reader.readBoolean();
                    sessionRecord.title = this.reader.readString();
                    sessionRecord.startTime = this.reader.readLong();
                    sessionRecord.endTime = this.reader.readLong();
                    sessionRecord.count = this.reader.readInt();
                    sessionRecord.url = this.reader.readString();
                    sessionRecord.active = this.reader.readBoolean();
                    sessionRecord.startDate = this.reader.readDateTime();
                    sessionRecord.endDate = this.reader.readDateTime();
                    sessionRecord.sequence = this.reader.readLong();
                    // The init vector is read as exactly 16 raw bytes with no length prefix, so
                    // every later field depends on this count.
                    sessionRecord.initVector = this.reader.readBytes(16);
                    sessionRecord.size = this.reader.readLong();
                    sessionRecord.width = this.reader.readInt();
                    sessionRecord.height = this.reader.readInt();
                    sessionRecord.depth = this.reader.readInt();
                    list.add(sessionRecord);
                }
            }
            if (this.isRunning()) {
                valueHolder2.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, valueHolder3);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, valueHolder3);
        }
    }
}
