/*
 * Sends numbered commands to a server over one shared socket connection and decodes the replies
 * into caller-supplied holders, lists and calendars. Each protected request method follows the
 * same path: refuse if busy, ensure a connection, set busy, reset requestWriter, write a command
 * code, call setStatusFlags, write the parameters, flush, receive, then read a status int and
 * message into an Endpoint. The payload is read only when that status is zero, and the Endpoint
 * then goes to handleResponse. The private methods perform the connection handshake, optionally
 * importing a root certificate and verifying authToken. openSession opens a session and stores its
 * details in fields.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileEntryItem;
import com.talreren.sourcehero.common.operate.FileEntryList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.FileUpdateItem;
import com.talreren.sourcehero.common.operate.FileUpdateList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {

    public static final int ERROR_CODE_SOCKET = 12008;

    public static final int ERROR_CODE_TIMEOUT = 12009;

    /**
     * Guard for the shared writer and reader: the request methods set it only after connect
     * succeeds and clear it on every later return path, including the underflow handler, so a
     * second call made meanwhile gets status 12006.
     */
    private boolean busy;

    /**
     * The one socket that every request is flushed into and every reply received from; the
     * handshake methods release it when a step fails.
     */
    private SocketConnector connection;

    /**
     * Reply buffer shared by all methods; fields must be read in exactly the order the reply was
     * written, or later reads shift and may underflow.
     */
    private PacketReader responseReader;

    /**
     * Request buffer shared by all methods; each command calls reset first so data from the
     * previous request is not sent again.
     */
    private PacketWriter requestWriter;

    private String currentPath = "";

    private int sequence;

    private String userName;

    private int proxyPort;

    private boolean compressed2;

    private String clientId;

    private String accountName;

    private String lastDirectory;

    private String currentPath2;

    /**
     * Query of the last session that openSession opened successfully; a later openSession compares
     * its query with it, ignoring case.
     */
    private String certPath;

    private int flags;

    private byte[] buffer;

    private boolean connected2;

    private int version;

    /**
     * Strings written, with their count first, into the request that syncPageNames sends.
     */
    private StringList hostList;

    /**
     * Host list that connectToServer passes to connectThroughProxy.
     */
    private StringList fallbackHosts;

    private String lastError;

    private int serverPort;

    private boolean enabled;

    private boolean compressed;

    /**
     * Set by a successful openSession; a later openSession for the same query only sends true in
     * its first flag while this is set.
     */
    private boolean connected;

    private boolean active;

    private int language;

    /**
     * Token checked by connection.verifyToken after a root certificate step; a failed check ends
     * the handshake with status 18000.
     */
    private String authToken;

    /**
     * Supplies the enabled flag and the mode, level and limit ints that openSession writes at the
     * end of its request.
     */
    private ConnectionSettings settings;

    /**
     * Sent in each openSession request and replaced by the id from a successful reply, so each
     * session request carries the id of the previous one.
     */
    private int lastError2;

    private int lastRevision;


    /**
     * Sends command 83 with a query, offset, recursive flag and flags, and on a zero status fills
     * total with a string, start and limit with timestamps, pos with a long and buf with an int.
     * result becomes true only if the operation was canceled; error receives the message text.
     * Returns a connect or transport status directly, otherwise the value handleResponse gives for
     * the reply status.
     */
    protected int fetchFileTimes(String query, long offset, boolean recursive, long flags,

                                 PrimitiveHolder total, Calendar start, Calendar limit, PrimitiveHolder pos, PrimitiveHolder buf, PrimitiveHolder result, PrimitiveHolder error) {

        try {

            assert total != null;

            assert start != null;

            assert limit != null;

            assert pos != null;

            assert buf != null;

            // Cleared first so a true value afterwards always means cancellation of this call.
            result.setBooleanValue(false);

            assert !busy;

            // Assertions may be disabled, so this check is what actually stops a nested call; busy
            // is not changed here, so the running call still owns the buffers.
            if (busy) {

                error.setStringValue("The system is busy. Please try it later.");

                return 12006;

            }

            int state;

            // connect runs before busy is set, so an early return here leaves busy false.
            if ((state = connect(result, error)) != 0) {

                return state;

            }

            busy = true;

            Endpoint endpoint = new Endpoint();

            // add command
            requestWriter.reset();

            // The command code is written first, then setStatusFlags adds its part, then the
            // parameters in fixed order.
            requestWriter.writeInt(83);

            setStatusFlags();

            // add data
            requestWriter.writeString(query);

            requestWriter.writeLong(offset);

            requestWriter.writeBoolean(recursive);

            requestWriter.writeLong(flags);

            // A nonzero send status is passed to handleResultCode; when it reports failure busy is
            // cleared and that status is returned without reading a reply.
            state = requestWriter.flush(connection).getStatus();

            if (!handleResultCode(state, result, error)) {

                busy = false;

                return state;

            }

            // get response
            state = responseReader.receive(connection).getStatus();

            if (!handleResultCode(state, result, error)) {

                busy = false;

                return state;

            }

            // Every reply starts with a status int and a message string, kept in port and host of
            // the Endpoint.
            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            // The payload is present only on status zero; on any other status the output holders
            // keep whatever the caller passed in.
            if (endpoint.port == 0) {

                total.setStringValue(responseReader.readString());

                // Only the millisecond value is copied, so the caller's Calendar objects stay the
                // same instances with their own zone settings.
                start.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());

                limit.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());

                pos.setLongValue(responseReader.readLong());

                buf.setIntValue(responseReader.readInt());

            }

            // Cancellation only sets the flag; the reply is still passed to handleResponse below.
            if (isCanceled()) {

                result.setBooleanValue(true);

            }

            busy = false;

            return handleResponse(endpoint, error);

        } catch (BufferUnderflowException ex) {

            busy = false;

            Endpoint endpoint = new Endpoint();

            endpoint.port = -10001;

            endpoint.host = "Socket buffer error.";

            return handleResponse(endpoint, error);

        }

    }


    /**
     * Sends command 89 with a path, time, two flags, a start string and one path, time and enabled
     * triple per FileUpdateItem, then writes the reply back into the same items. For two items the
     * request carries count 2 and two triples, and a zero-status reply must hold two blocks of
     * mode, date, size, count and label, followed by a list of strings that replaces count. pos
     * reports cancellation and buf the message.
     */
    protected int uploadFileEntries(FileUpdateList settings, String path, long time,

                                    boolean limit, boolean callback, String start, StringList count,

                                    PrimitiveHolder pos, PrimitiveHolder buf) {

        try {

            assert settings != null;

            assert count != null;

            pos.setBooleanValue(false);

            assert !busy;

            if (busy) {

                buf.setStringValue("The system is busy. Please try it later.");

                return 12006;

            }

            int result;

            if ((result = connect(pos, buf)) != 0) {

                return result;

            }

            busy = true;

            Endpoint endpoint = new Endpoint();

            // add command
            requestWriter.reset();

            requestWriter.writeInt(89);

            setStatusFlags();

            // add data
            requestWriter.writeString(path);

            requestWriter.writeLong(time);

            requestWriter.writeBoolean(limit);

            requestWriter.writeBoolean(callback);

            requestWriter.writeString(start);

            // The size is taken once and used for both the request and the reply loop, so the list
            // must not change size while the call runs.
            int list = settings.size();

            requestWriter.writeInt(list);

            for (int n = 0; n < list; n++) {

                requestWriter.writeString(((FileUpdateItem) settings.get(n)).path);

                requestWriter.writeLong(((FileUpdateItem) settings.get(n)).time);

                requestWriter.writeBoolean(((FileUpdateItem) settings.get(n)).enabled);

            }

            result = requestWriter.flush(connection).getStatus();

            if (!handleResultCode(result, pos, buf)) {

                busy = false;

                return result;

            }

            // get response
            result = responseReader.receive(connection).getStatus();

            if (!handleResultCode(result, pos, buf)) {

                busy = false;

                return result;

            }

            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            if (endpoint.port == 0) {

                // Reply blocks match items by position, in request order.
                for (int n = 0; n < list; n++) {

                    ((FileUpdateItem) settings.get(n)).mode = responseReader.readInt();

                    ((FileUpdateItem) settings.get(n)).date = responseReader.readTimestamp();

                    ((FileUpdateItem) settings.get(n)).size = responseReader.readLong();

                    ((FileUpdateItem) settings.get(n)).count = responseReader.readInt();

                    ((FileUpdateItem) settings.get(n)).label = responseReader.readString();

                }

                // Cleared only on status zero, so on failure the caller's list keeps its old
                // contents.
                count.clear();

                int records = responseReader.readInt();

                for (int n = 0; n < records; n++) {

                    count.add(responseReader.readString());

                }

            }

            if (isCanceled()) {

                pos.setBooleanValue(true);

            }

            busy = false;

            return handleResponse(endpoint, buf);

        } catch (BufferUnderflowException ex) {

            busy = false;

            Endpoint endpoint = new Endpoint();

            endpoint.port = -10001;

            endpoint.host = "Socket buffer error.";

            return handleResponse(endpoint, buf);

        }

    }


    /**
     * Sends command 90 with a path and a name, size and enabled triple per FileEntryItem, then
     * stores count, date, status and message from the reply into each item in the same order. On
     * status zero the flag list is cleared and refilled from a counted string list. error reports
     * cancellation and result receives the message text.
     */
    protected int queryFileEntries(FileEntryList selection, String path,

                                   StringList flag, PrimitiveHolder error, PrimitiveHolder result) {

        try {

            assert selection != null;

            assert flag != null;

            error.setBooleanValue(false);

            assert !busy;

            if (busy) {

                result.setStringValue("The system is busy. Please try it later.");

                return 12006;

            }

            int periods;

            if ((periods = connect(error, result)) != 0) {

                return periods;

            }

            busy = true;

            Endpoint endpoint = new Endpoint();

            // add command
            requestWriter.reset();

            requestWriter.writeInt(90);

            setStatusFlags();

            // add data
            requestWriter.writeString(path);

            // Taken once, so the reply is read for exactly as many items as were sent.
            int score = selection.size();

            requestWriter.writeInt(score);

            for (int n = 0; n < score; n++) {

                requestWriter.writeString(((FileEntryItem) selection.get(n)).name);

                requestWriter.writeLong(((FileEntryItem) selection.get(n)).size);

                requestWriter.writeBoolean(((FileEntryItem) selection.get(n)).enabled);

            }

            periods = requestWriter.flush(connection).getStatus();

            if (!handleResultCode(periods, error, result)) {

                busy = false;

                return periods;

            }

            // get response
            periods = responseReader.receive(connection).getStatus();

            if (!handleResultCode(periods, error, result)) {

                busy = false;

                return periods;

            }

            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            if (endpoint.port == 0) {

                // Reply entries are matched to items by index; for three items three blocks of
                // int, timestamp, int and string are read.
                for (int n = 0; n < score; n++) {

                    ((FileEntryItem) selection.get(n)).count = responseReader.readInt();

                    ((FileEntryItem) selection.get(n)).date = responseReader.readTimestamp();

                    ((FileEntryItem) selection.get(n)).status = responseReader.readInt();

                    ((FileEntryItem) selection.get(n)).message = responseReader.readString();

                }

                flag.clear();

                int set = responseReader.readInt();

                for (int n = 0; n < set; n++) {

                    flag.add(responseReader.readString());

                }

            }

            if (isCanceled()) {

                error.setBooleanValue(true);

            }

            busy = false;

            return handleResponse(endpoint, result);

        } catch (BufferUnderflowException ex) {

            busy = false;

            Endpoint endpoint = new Endpoint();

            endpoint.port = -10001;

            endpoint.host = "Socket buffer error.";

            return handleResponse(endpoint, result);

        }

    }


    /**
     * Sends command 20 with a path, flags and three booleans, and on status zero sets key and key2
     * from two reply booleans and replaces values with one FileRecord per entry. keys reports
     * cancellation and level receives the message text.
     */
    protected int listFileRecords(String path, long flags, boolean filters, boolean sorting,

                                  boolean subpath, ActionList values, PrimitiveHolder key, PrimitiveHolder key2, PrimitiveHolder keys, PrimitiveHolder level) {

        try {

            assert values != null;

            assert key != null;

            assert key2 != null;

            keys.setBooleanValue(false);

            assert !busy;

            if (busy) {

                level.setStringValue("The system is busy. Please try it later.");

                return 12006;

            }

            int error;

            if ((error = connect(keys, level)) != 0) {

                return error;

            }

            busy = true;

            Endpoint endpoint = new Endpoint();

            // add command
            this.requestWriter.reset();

            this.requestWriter.writeInt(20);

            setStatusFlags();

            // add data
            this.requestWriter.writeString(path);

            this.requestWriter.writeLong(flags);

            this.requestWriter.writeBoolean(filters);

            this.requestWriter.writeBoolean(sorting);

            this.requestWriter.writeBoolean(subpath);

            error = this.requestWriter.flush(connection).getStatus();

            if (!handleResultCode(error, keys, level)) {

                busy = false;

                return error;

            }

            // get response
            error = responseReader.receive(connection).getStatus();

            if (!handleResultCode(error, keys, level)) {

                busy = false;

                return error;

            }

            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            if (endpoint.port == 0) {

                key.setBooleanValue(responseReader.readBoolean());

                key2.setBooleanValue(responseReader.readBoolean());

                // This long sits between the two flags and the record count in the reply, so it is
                // consumed before the count is read.
                long count = responseReader.readLong();

                // values is emptied only on status zero, and then holds exactly the k records read
                // below.
                values.clear();

                int record = 0;

                int k = responseReader.readInt();

                // Each record is read field by field in fixed order; the hash is a fixed 16-byte
                // block, so a record is mis-read if any earlier field has a different length.
                for (long i = 0; i < k; i++) {

                    FileRecord value = new FileRecord();

                    ++record;

                    value.id = responseReader.readLong();

                    value.readOnly = responseReader.readBoolean();

                    value.name = responseReader.readString();

                    value.size = responseReader.readLong();

                    value.modified = responseReader.readLong();

                    value.attributes = responseReader.readInt();

                    value.path = responseReader.readString();

                    value.hidden = responseReader.readBoolean();

                    value.created = responseReader.readTimestamp();

                    value.accessed = responseReader.readTimestamp();

                    value.revision = responseReader.readLong();

                    value.hash = responseReader.readBytes(16);

                    value.version = responseReader.readLong();

                    value.owner = responseReader.readString();

                    value.group = responseReader.readString();

                    value.digest = responseReader.readString();

                    value.flags = responseReader.readInt();

                    value.level = responseReader.readInt();

                    value.order = responseReader.readInt();

                    values.add(value);

                }

            }

            if (isCanceled()) {

                keys.setBooleanValue(true);

            }

            busy = false;

            return handleResponse(endpoint, level);

        } catch (BufferUnderflowException ex) {

            busy = false;

            Endpoint endpoint = new Endpoint();

            endpoint.port = -10001;

            endpoint.host = "Socket buffer error.";

            return handleResponse(endpoint, level);

        }

    }


    /**
     * Connects through connectThroughProxy to fallbackHosts on port 443 when active is true and 80
     * otherwise, then performs a handshake: a request value followed by command "3", then a reply
     * with status and message. When active, the reply also carries a certificate string that is
     * imported before authToken is verified. length becomes true on cancellation and pos holds the
     * message; returns 0 on success.
     */
    private int connectToServer(int offset, String key, int port, boolean type, String location, String password, boolean active, PrimitiveHolder length, PrimitiveHolder pos) {

        try {

            assert (length != null) && (pos != null);

            PrimitiveHolder ssl = new PrimitiveHolder();

            int libraries = active ? 443 : 80;

            // The holder created above takes connectThroughProxy's SSL output slot and is not read
            // afterwards.
            int count = connectThroughProxy(fallbackHosts, libraries, offset, key, port, type, location, password, ssl, length, pos);

            if (count != 0) {

                return count;

            }

            Endpoint endpoint = new Endpoint();

            Status message = connection.sendRequest(-1275730627);

            // Command "3" is sent only if the request value went through, so message holds the
            // first failing step.
            if (message.isSuccess()) {

                message = connection.sendCommand("3");

            }

            if (!message.isSuccess()) {

                count = message.getStatus();

                connection.release();

                // The handshake status picks the message: 11001 peer closed, 11002 connect error,
                // 11003 canceled, which also sets length true; any other code trips the assertion
                // and falls back to the connect error text.
                switch (count) {

                    case 11001:

                        pos.setStringValue("Peer closed down the SOCKET connection");

                        break;

                    case 11002:

                        pos.setStringValue("Error connecting to server");

                        break;

                    case 11003:

                        pos.setStringValue("Canceled");

                        length.setBooleanValue(true);

                        break;

                    default:

                        assert false;

                        pos.setStringValue("Error connecting to server");

                }

                return count;

            }

            count = responseReader.receive(connection).getStatus();

            if (!handleResultCode(count, length, pos)) {

                return count;

            }

            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            // The server message is handed to the caller even when the status is zero.
            pos.setStringValue(endpoint.host);

            if (endpoint.port != 0) {

                return endpoint.port;

            }

            if (active) {

                String data = responseReader.readString();

                // A nonzero import status releases the connection and is returned, so no token
                // check happens on a failed import.
                if ((endpoint.port = importRootCertificate(data, pos)) != 0) {

                    connection.release();

                    return endpoint.port;

                }

                if (!connection.verifyToken(authToken, pos)) {

                    connection.release();

                    return 18000;

                }

            }

            return 0;

        } catch (Throwable undeclared) {

            throw sneakyThrow(undeclared);

        }

    }


    /**
     * Connects through connectThroughProxy using parent as the host list, then sends command "4"
     * followed by a request containing has, eot, every entry of hostList and the callback flag.
     * The reply gives a status and message, stored in scheme, then an int stored in programs. When
     * programs is 2 and callback is false, a certificate string is read and imported. from becomes
     * true on cancellation, and 0 is returned on success.
     */
    private int syncPageNames(StringList parent, int value, int check, String host,

                              int name, boolean system, String aliases, String filter, int has, int eot, boolean callback, PrimitiveHolder programs, PrimitiveHolder from,

                              PrimitiveHolder scheme) {

        try {

            int bytes;

            if ((bytes = connectThroughProxy(parent, value, check, host,

                    name, system, aliases, filter, new PrimitiveHolder(), from, scheme)) != 0) {

                return bytes;

            }

            Endpoint endpoint = new Endpoint();

            Status message = connection.sendRequest(-1275730626);

            if (message.isSuccess()) {

                message = connection.sendCommand("4");

            }

            // On a failed handshake the else branch releases the connection and maps the status to
            // a message in the same way connectToServer does.
            if (message.isSuccess()) {

                // send request
                requestWriter.reset();

                requestWriter.writeBoolean(true);

                requestWriter.writeBoolean(false);

                requestWriter.writeInt(0);

                requestWriter.writeInt(has);

                requestWriter.writeInt(eot);

                // The host count is written before the host strings, so hostList must not change
                // during this loop.
                requestWriter.writeInt(hostList.size());

                for (int n = 0; n < hostList.size(); n++) {

                    requestWriter.writeString((String) hostList.get(n));

                }

                requestWriter.writeString("");

                requestWriter.writeBoolean(true);

                requestWriter.writeBoolean(callback);

                bytes = requestWriter.flush(connection).getStatus();

                if (!handleResultCode(bytes, from, scheme)) {

                    return bytes;

                }

                // get response
                bytes = responseReader.receive(connection).getStatus();

                if (!handleResultCode(bytes, from, scheme)) {

                    return bytes;

                }

                endpoint.port = responseReader.readInt();

                endpoint.host = responseReader.readString();

                scheme.setStringValue(endpoint.host);

                if (endpoint.port != 0) {

                    return endpoint.port;

                }

                programs.setIntValue(responseReader.readInt());

                // Example: programs 2 with callback false imports the certificate and then checks
                // the token; with callback true the certificate string is not read, but the token
                // check below still runs.
                if ((programs.getIntValue() == 2) && (!callback)) {

                    String subject = responseReader.readString();

                    if ((endpoint.port = importRootCertificate(subject, scheme)) != 0) {

                        connection.release();

                        return endpoint.port;

                    }

                }

            } else {

                bytes = message.getStatus();

                connection.release();

                switch (bytes) {

                    case 11001:

                        scheme.setStringValue("Peer closed down the SOCKET connection");

                        break;

                    case 11002:

                        scheme.setStringValue("Error connecting to server");

                        break;

                    case 11003:

                        scheme.setStringValue("Canceled");

                        from.setBooleanValue(true);

                        break;

                    default:

                        assert false;

                        scheme.setStringValue("Error connecting to server");

                }

                return bytes;

            }

            // Runs after the request branch for any programs value of 2; a failed check releases
            // the connection and returns 18000.
            if ((programs.getIntValue() == 2) && (!connection.verifyToken(authToken, scheme))) {

                connection.release();

                return 18000;

            }

            return 0;

        } catch (Throwable undeclared) {

            throw sneakyThrow(undeclared);

        }

    }


    /**
     * Opens a session for query with the upper and lower strings, reconnecting first if the socket
     * is closed. The request carries a reuse flag, the previous session id from lastError2 and
     * four values from settings. On success flag and error receive a boolean and a short from the
     * reply, and certPath, currentPath2, lastDirectory, flags, lastRevision, lastError2 and both
     * connected flags are updated. Returns the reply status itself rather than the result of
     * handleResponse.
     */
    private int openSession(String query, String lower, String upper, StringList output,

                            StringList limits, PrimitiveHolder flag, PrimitiveHolder error,

                            PrimitiveHolder result, PrimitiveHolder data) {

        try {

            assert query != "";

            assert upper != "";

            assert (output != null) && (limits != null);

            // Cleared first so it is true only after this call has opened a session.
            connected2 = false;

            Endpoint endpoint = new Endpoint();

            result.setBooleanValue(false);

            // Reconnects with the stored connection fields; the fresh holder takes an output that
            // is not read here.
            if (!connection.isOpen()) {

                PrimitiveHolder index = new PrimitiveHolder();

                int buffer;

                if ((buffer = reconnect(enabled, lastError, serverPort, sequence,

                        userName, proxyPort, compressed2, clientId, accountName, version, compressed, language, true, index,

                        result, data)) != 0) {

                    return buffer;

                }

            }

            boolean match = false;

            // True only when certPath is set, equals query ignoring case and connected is already
            // true; for certPath "Main", query "main" and connected true it is true.
            match = (certPath != null && query.compareToIgnoreCase(certPath) == 0) ? connected : false;

            boolean reset = false;

            // open session
            requestWriter.reset();

            requestWriter.writeInt(122);

            setStatusFlags();

            requestWriter.writeBoolean(match);

            requestWriter.writeBoolean(reset);

            requestWriter.writeString(upper);

            requestWriter.writeString(query);

            requestWriter.writeInt(lastError2);

            requestWriter.writeString(lower);

            requestWriter.writeBoolean(settings.enabled);

            requestWriter.writeInt(settings.mode);

            requestWriter.writeInt(settings.level);

            requestWriter.writeInt(settings.limit);

            int search = requestWriter.flush(connection).getStatus();

            if (!handleResultCode(search, result, data)) {

                return search;

            }

            // get response
            search = responseReader.receive(connection).getStatus();

            if (!handleResultCode(search, result, data)) {

                return search;

            }

            endpoint.port = responseReader.readInt();

            endpoint.host = responseReader.readString();

            // Defaults stay in place when the status is nonzero, since the session block is then
            // not read.
            int flags = 0;

            boolean values = false;

            short length = -1;

            int index = 0;

            int id = 0;

            if (endpoint.port == 0) {

                // read session information
                values = responseReader.readBoolean();

                length = responseReader.readShort();

                index = responseReader.readInt();

                id = responseReader.readInt();

                flags = responseReader.readInt();

                new PrimitiveHolder().setIntValue(responseReader.readInt());

                new PrimitiveHolder().setIntValue(responseReader.readInt());

                new PrimitiveHolder().setIntValue(responseReader.readInt());

            }

            if (isCanceled()) {

                result.setBooleanValue(true);

            }

            // Fields change only when handleResponse returns 0, so a failed open leaves the
            // previous session's values in place.
            if (handleResponse(endpoint, data) == 0) {

                this.certPath = query;

                this.currentPath2 = lower;

                this.lastDirectory = upper;

                flag.setBooleanValue(values);

                error.setShortValue(length);

                this.flags = flags;

                connected2 = true;

                connected = true;

                this.lastRevision = index;

                lastError2 = id;

            }

            return endpoint.port;

        } catch (BufferUnderflowException ex) {

            busy = false;

            Endpoint endpoint = new Endpoint();

            endpoint.port = -10001;

            endpoint.host = "Socket buffer error.";

            return handleResponse(endpoint, data);

        }

    }


}
