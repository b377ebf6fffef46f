package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import java.nio.BufferUnderflowException;

/**
 * Client side of a request/reply protocol over a ConnectionManager. Every request is built in the
 * PacketWriter and every reply is read field by field from the PacketReader. Each read must follow
 * the server's write order exactly, because one missing or extra read shifts every field after it.
 * A reply that runs short throws BufferUnderflowException, and each request method turns that into
 * code -10001 with "Socket buffer error.".
 */
public class SocketClient {
    public static final int SUCCESS = 0;
    public static final int ERROR_CONNECTION = 12000;
    public static final int ERROR_ALREADY_CONNECTED = 12001;
    public static final int ERROR_CONNECT_TIMEOUT = 12002;
    public static final int ERROR_CONNECTION_LOST = 12003;
    public static final int ERROR_TASK_FAILED = 12004;
    public static final int CODE_BASE_C = 12008;
    /**
     * The fields from here down to bufferSize keep the arguments of the last fully successful
     * connect(). login() and relogin() replay them when they have to reopen the socket.
     */
    private boolean connected;
    private ConnectionManager connection;
    private PacketReader reader;
    private PacketWriter writer;
    private boolean busy;
    private FileTransferManager fileSender;
    private String errorMessage = "";
    private String clientName;
    private String password;
    private String serverAddress;
    private boolean sessionEstablished;
    private int mode;
    private int imageSize;
    private boolean autoReconnect;
    private String description;
    private int connectTimeout;
    private int checkCount;
    private String deviceId;
    private int maxSize;
    private boolean compressed;
    private String appKey;
    private String extraInfo;
    private boolean closed;
    private int bufferSize;
    /**
     * Host list. connect() refills it from the addresses the server returns, connectSocket() dials
     * it when autoReconnect is false, and tryConnectWithSession() sends it in its request.
     */
    private StringList callback;
    private String certificateAlias;
    private int resultCount;
    private boolean loggedIn;
    private boolean loginSucceeded;
    /**
     * The LabelOperations filled by fetchSettings() during connect(). Its enabled, limit, offset
     * and pageIndex values go out with every login request.
     */
    private LabelOperations cipher;
    private String sessionId;
    private int pageSize;
    private int pageCount;
    private StringList clientInfo;

    private static final int TLS_PORT = 443;
    private static final int PLAIN_PORT = 80;

    /**
     * Asks the server for settings with the given imageSize and fills the holders and lists from
     * the reply. profiles and addresses are appended to and never cleared, so callers pass empty
     * lists. The return value is 0 on success, 12006 when busy, a transport state when send or
     * receive fails, or whatever finishRequest() makes of the server's code.
     */
    private int fetchSettings(int imageSize, com.talreren.sourcehero.common.ValueHolder statusHolder, com.talreren.sourcehero.common.ValueHolder sessionIdHolder, com.talreren.sourcehero.common.ValueHolder infoHolder, ProfileRecordList profiles, LabelOperations labels, StringList addresses, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        assert statusHolder != null;
        assert sessionIdHolder != null;
        assert infoHolder != null;
        assert profiles != null;
        assert labels != null;
        assert addresses != null;
        assert flagHolder != null;
        assert messageHolder != null;

        try {
            // Cleared first so that a failed or busy call never reports the flag left over from an
            // earlier call.
            flagHolder.setBooleanValue(false);
            assert !this.busy;
            if(this.busy) {
                messageHolder.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else {
                ResultInfo result = new ResultInfo();
                this.writer.reset();
                this.writer.writeInt(512);
                this.writeProtocolHeader();
                this.writer.writeInt(imageSize);
                int state = this.writer.send(this.connection).getState();
                if(!this.handleErrorCode(state, flagHolder, messageHolder)) {
                    this.busy = false;
                    return state;
                } else {
                    state = this.reader.receive(this.connection).getState();
                    if(!this.handleErrorCode(state, flagHolder, messageHolder)) {
                        this.busy = false;
                        return state;
                    } else {
                        int count;
                        // Every reply starts with a code and a message. The payload after them is
                        // only present, and only read, when the code is 0.
                        result.code = this.reader.readInt();
                        result.message = this.reader.readString();
                        if(result.code == 0) {
                            statusHolder.setBooleanValue(this.reader.readBoolean());
                            sessionIdHolder.setStringValue(this.reader.readString());
                            infoHolder.setStringValue(this.reader.readString());
                            // A count of 0 or less reads no records.
                            count = this.reader.readInt();

                            int index;
                            for(index = 0; index < count; ++index) {
                                com.talreren.sourcehero.common.operate.ProfileRecord record = new com.talreren.sourcehero.common.operate.ProfileRecord();
                                record.id = this.reader.readInt();
                                record.name = this.reader.readString();
                                record.path = this.reader.readString();
                                // Only the milliseconds are copied, into the Calendar the record
                                // already holds.
                                record.createdAt.setTimeInMillis(this.reader.readDateTime().getTimeInMillis());
                                profiles.add(record);
                            }

                            count = this.reader.readInt();

                            for(index = 0; index < count; ++index) {
                                addresses.add(this.reader.readString());
                            }

                            // These fields are read in the server's fixed order. Reordering or
                            // removing any line misaligns all later fields.
                            labels.totalFiles = this.reader.readInt();
                            labels.totalSize = this.reader.readInt();
                            labels.lastModified = this.reader.readInt();
                            labels.uploadCount = this.reader.readInt();
                            labels.downloadCount = this.reader.readInt();
                            labels.deleteCount = this.reader.readInt();
                            labels.moveCount = this.reader.readInt();
                            labels.renameCount = this.reader.readInt();
                            labels.copyCount = this.reader.readInt();
                            labels.listCount = this.reader.readInt();
                            labels.tagCount = this.reader.readInt();
                            labels.flagCount = this.reader.readInt();
                            labels.enabled = this.reader.readBoolean();
                            labels.limit = this.reader.readInt();
                            labels.offset = this.reader.readInt();
                            labels.pageIndex = this.reader.readInt();
                            labels.sortOrder = this.reader.readInt();
                            labels.readOnly = this.reader.readBoolean();
                            labels.hidden = this.reader.readBoolean();
                            labels.locked = this.reader.readBoolean();
                            labels.archived = this.reader.readBoolean();
                            labels.shared = this.reader.readBoolean();
                            labels.starred = this.reader.readBoolean();
                            labels.favorite = this.reader.readBoolean();
                            labels.trashed = this.reader.readBoolean();
                            labels.encrypted = this.reader.readBoolean();
                            labels.synced = this.reader.readBoolean();
                            labels.verified = this.reader.readBoolean();
                            labels.published = this.reader.readBoolean();
                        }

                        // This is set after the reply has been read, so it reflects state at the
                        // end of the request.
                        if(this.isRunning()) {
                            flagHolder.setBooleanValue(true);
                        }

                        int code = this.finishRequest(result, messageHolder);
                        return code;
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            ResultInfo error = new ResultInfo();
            error.code = -10001;
            error.message = "Socket buffer error.";
            return this.finishRequest(error, messageHolder);
        }
    }

    /**
     * Opens a connection to one of hosts on the given port and performs the session handshake. It
     * returns 0 with the server's mode stored in modeHolder. After a failure past the connect
     * step, the connection has been closed on the paths that close it here.
     */
    private int tryConnectWithSession(StringList hosts, int port, int checkCount, String deviceId, int maxSize, boolean compressed, String appKey, String extraInfo, int imageSize, int bufferSize, boolean reconnecting, com.talreren.sourcehero.common.ValueHolder modeHolder, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        int code;
        OperationState state;
        // The out-holder passed here is discarded, so only the error code and message from this
        // step are used.
        if((code = this.connectThroughProxies(hosts, port, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, new com.talreren.sourcehero.common.ValueHolder(), flagHolder, messageHolder)) != 0) {
            return code;
        } else {
            // Both steps must succeed before the handshake request is written. A failure in either
            // is reported through the same mapping below.
            state = this.connection.waitForResponse(-1275730626);
            if(state.isSuccess()) {
                state = this.connection.sendRequest("4");
            }

            if(!state.isSuccess()) {
                code = state.getState();
                // The connection is closed before the message is chosen, so every failure path
                // here leaves no open socket.
                this.connection.close();
                switch(code) {
                    case 11001:
                        messageHolder.setStringValue("Peer closed down the SOCKET connection");
                        break;
                    case 11002:
                        messageHolder.setStringValue("Error connecting to server");
                        break;
                    case 11003:
                        // A cancel is the one case that sets the flag, so callers can tell it
                        // apart from a real error.
                        messageHolder.setStringValue("Canceled");
                        flagHolder.setBooleanValue(true);
                        break;
                    default:
                        assert false;

                        messageHolder.setStringValue("Error connecting to server");
                }

                return code;
            } else {
                int status;
                this.writer.reset();
                this.writer.writeBoolean(true);
                this.writer.writeBoolean(false);
                this.writer.writeInt(0);
                this.writer.writeInt(imageSize);
                this.writer.writeInt(bufferSize);
                // The host count goes out first and is followed by one string per host. The server
                // needs the count to know how many strings to read.
                this.writer.writeInt(this.callback.size());

                for(status = 0; status < this.callback.size(); ++status) {
                    this.writer.writeString((String)this.callback.get(status));
                }

                this.writer.writeString("");
                this.writer.writeBoolean(true);
                // This tells the server whether this is a reconnect. It also decides below whether
                // the reply carries a root certificate.
                this.writer.writeBoolean(reconnecting);
                status = this.writer.send(this.connection).getState();
                if(!this.handleErrorCode(status, flagHolder, messageHolder)) {
                    return status;
                } else {
                    status = this.reader.receive(this.connection).getState();
                    if(!this.handleErrorCode(status, flagHolder, messageHolder)) {
                        return status;
                    } else {
                        ResultInfo result = new ResultInfo();
                        result.code = this.reader.readInt();
                        result.message = this.reader.readString();
                        messageHolder.setStringValue(result.message);
                        if(result.code != 0) {
                            return result.code;
                        } else {
                            modeHolder.setIntValue(this.reader.readInt());
                            // Mode 2 needs the server's root certificate
                            if(modeHolder.getIntValue() == 2 && !reconnecting) {
                                new String();
                                if((result.code = this.importRootCertificate(this.reader.readString(), messageHolder)) != 0) {
                                    this.connection.close();
                                    return result.code;
                                }
                            }

                            // In mode 2 the certificate under certificateAlias is installed on
                            // every connect, reconnects included. If that fails, the socket is
                            // closed and 18000 is returned.
                            if(modeHolder.getIntValue() == 2 && !this.connection.installCertificate(this.certificateAlias, messageHolder)) {
                                this.connection.close();
                                return 18000;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops any current session and opens a fresh ConnectionManager. It refuses with 12006 while a
     * request is in progress.
     */
    private int connectSocket(boolean autoReconnect, String description, int connectTimeout, int checkCount, String deviceId, int maxSize, boolean compressed, String appKey, String extraInfo, int imageSize, boolean useTls, int bufferSize, boolean reconnecting, com.talreren.sourcehero.common.ValueHolder modeHolder, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        if(this.busy) {
            messageHolder.setStringValue("The system is busy. Please try it later.");
            return 12006;
        } else {
            flagHolder.setBooleanValue(false);
            // The old session is torn down and stalled transfers are retried before the connection
            // object is replaced. After replacement the old connection is out of reach.
            this.disconnect();
            if(this.fileSender != null) {
                this.fileSender.retryStalled();
            }

            if(this.connection.isConnected()) {
                this.connection.close();
            }

            this.connection = new ConnectionManager();
            int unused = 0;
            if(autoReconnect) {
                // With autoReconnect, only the single host in description is tried.
                StringList hosts = new StringList();
                hosts.add(description);
                return this.tryConnectWithSession(hosts, connectTimeout, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, imageSize, bufferSize, reconnecting, modeHolder, flagHolder, messageHolder);
            } else {
                int port;
                // Without autoReconnect, the stored host list is dialled on 443 when useTls is
                // true and on 80 otherwise.
                if(useTls) {
                    port = 443;
                } else {
                    port = 80;
                }

                return this.tryConnectWithSession(this.callback, port, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, imageSize, bufferSize, reconnecting, modeHolder, flagHolder, messageHolder);
            }
        }
    }

    /**
     * Full connect sequence: reconnect, fetch settings, send the file list, then open the session
     * socket. Any nonzero step returns at once. The stored connection parameters and
     * sessionEstablished change only when every step has succeeded, so a failed connect leaves the
     * previous values for later reconnects.
     */
    public int connect(int imageSize, boolean autoReconnect, boolean closed, String description, int connectTimeout, int checkCount, String deviceId, int maxSize, boolean compressed, String appKey, String extraInfo, int bufferSize, com.talreren.sourcehero.common.ValueHolder statusHolder, com.talreren.sourcehero.common.ValueHolder modeHolder, com.talreren.sourcehero.common.ValueHolder infoHolder, ProfileRecordList profiles, LabelOperations labels, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        assert statusHolder != null;
        assert modeHolder != null;
        assert infoHolder != null;
        assert profiles != null;
        assert labels != null;
        assert flagHolder != null;
        assert messageHolder != null;

        int code;
        if((code = this.reconnect(autoReconnect, description, connectTimeout, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, closed, modeHolder, flagHolder, messageHolder)) != 0) {
            return code;
        } else {
            com.talreren.sourcehero.common.ValueHolder sessionIdHolder = new com.talreren.sourcehero.common.ValueHolder();
            StringList addresses = new StringList();
            if((code = this.fetchSettings(imageSize, statusHolder, sessionIdHolder, infoHolder, profiles, labels, addresses, flagHolder, messageHolder)) != 0) {
                return code;
            } else {
                this.sessionId = sessionIdHolder.getStringValue();
                // The host list is replaced before connectSocket() below, which dials these
                // addresses when autoReconnect is false.
                this.callback.clear();

                for(int index = 0; index < addresses.size(); ++index) {
                    this.callback.add((String)addresses.get(index));
                }

                this.cipher = labels;
                this.imageSize = imageSize;
                if((code = this.sendFileList(flagHolder, messageHolder)) != 0) {
                    return code;
                } else {
                    // The value of closed is passed as useTls, so closed == true selects port 443.
                    // reconnecting is false here, so a mode 2 server's root certificate is read
                    // and imported.
                    if((code = this.connectSocket(autoReconnect, description, connectTimeout, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, imageSize, closed, bufferSize, false, modeHolder, flagHolder, messageHolder)) != 0) {
                        return code;
                    } else {
                        messageHolder.setStringValue("Connected to server successfully");
                        this.imageSize = imageSize;
                        this.autoReconnect = autoReconnect;
                        this.description = description;
                        this.connectTimeout = connectTimeout;
                        this.mode = modeHolder.getIntValue();
                        this.checkCount = checkCount;
                        this.deviceId = deviceId;
                        this.maxSize = maxSize;
                        this.compressed = compressed;
                        this.appKey = appKey;
                        this.extraInfo = extraInfo;
                        this.closed = closed;
                        this.bufferSize = bufferSize;
                        this.sessionEstablished = true;
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Fetches the job list into notes, which is appended to and not cleared. It returns 12006 when
     * busy, an ensureConnected() or transport code on those failures, and otherwise the server's
     * code.
     */
    public int fetchJobList(NoteItemList notes, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            int code;
            flagHolder.setBooleanValue(false);
            assert !this.busy;
            if(this.busy) {
                messageHolder.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else if((code = this.ensureConnected(flagHolder, messageHolder)) != 0) {
                return code;
            } else {
                // busy is set only after the busy check and ensureConnected() have passed, and it
                // is cleared on every exit path below.
                this.busy = true;
                ResultInfo result = new ResultInfo();
                this.writer.reset();
                this.writer.writeInt(121);
                this.writeProtocolHeader();
                code = this.writer.send(this.connection).getState();
                if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                    this.busy = false;
                    return code;
                } else {
                    code = this.reader.receive(this.connection).getState();
                    if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                        this.busy = false;
                        return code;
                    } else {
                        result.code = this.reader.readInt();
                        result.message = this.reader.readString();
                        if(this.isRunning()) {
                            flagHolder.setBooleanValue(true);
                        }

                        // busy is cleared before the payload is read. An underflow while reading
                        // notes still reaches the catch, which clears it again.
                        this.busy = false;
                        if((code = this.finishRequest(result, messageHolder)) != 0) {
                            // On failure this returns the server's code rather than
                            // finishRequest()'s result.
                            return result.code;
                        } else {
                            int count = this.reader.readInt();

                            for(int index = 0; index < count; ++index) {
                                com.talreren.sourcehero.common.operate.NoteItem note = new com.talreren.sourcehero.common.operate.NoteItem();
                                note.pinned = this.reader.readBoolean();
                                note.priority = this.reader.readInt();
                                note.text = this.reader.readString();
                                note.title = this.reader.readString();
                                note.date.setTimeInMillis(this.reader.readDateTime().getTimeInMillis());
                                notes.add(note);
                            }

                            return result.code;
                        }
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            this.busy = false;
            ResultInfo error = new ResultInfo();
            error.code = -10001;
            error.message = "Socket buffer error.";
            return this.finishRequest(error, messageHolder);
        }
    }

    /**
     * Logs in as clientName. If the socket is closed, it first reconnects with the stored
     * parameters and reconnecting = true. Client name, password, server address, page values and
     * the login flags are stored only when finishRequest() returns 0. loggedIn is cleared at
     * entry, so any failure leaves it false.
     */
    public int login(String clientName, String password, String serverAddress, StringList firstList, StringList secondList, com.talreren.sourcehero.common.ValueHolder statusHolder, com.talreren.sourcehero.common.ValueHolder shortHolder, com.talreren.sourcehero.common.ValueHolder firstValueHolder, com.talreren.sourcehero.common.ValueHolder secondValueHolder, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            assert clientName != "";
            assert firstList != null && secondList != null;
            this.loggedIn = false;
            int code;
            int resultCount = 0;
            boolean status = false;
            short shortValue = -1;
            int pageCount = 0;
            int pageSize = 0;
            ResultInfo result = new ResultInfo();
            flagHolder.setBooleanValue(false);
            if(!this.connection.isConnected()) {
                com.talreren.sourcehero.common.ValueHolder modeHolder = new com.talreren.sourcehero.common.ValueHolder();
                if((code = this.connectSocket(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
                    return code;
                }
            }

            boolean sameClient;
            // The name match ignores case. It only counts as the same client when the previous
            // login also succeeded.
            if(clientName.compareToIgnoreCase(this.clientName) == 0) {
                sameClient = this.loginSucceeded;
            } else {
                sameClient = false;
            }

            boolean withLists;
            // An empty serverAddress turns off the three lists in the reply. The flag is sent so
            // the server omits them, and the same flag decides whether they are read below.
            if("".equals(serverAddress)) {
                withLists = false;
            } else {
                withLists = true;
            }

            this.writer.reset();
            this.writer.writeInt(122);
            this.writeProtocolHeader();
            this.writer.writeBoolean(sameClient);
            this.writer.writeBoolean(withLists);
            this.writer.writeString(serverAddress);
            this.writer.writeString(clientName);
            // This sends the pageSize from the previous successful login. Its value from this
            // reply only replaces it after success.
            this.writer.writeInt(this.pageSize);
            this.writer.writeString(password);
            this.writer.writeBoolean(this.cipher.enabled);
            this.writer.writeInt(this.cipher.limit);
            this.writer.writeInt(this.cipher.offset);
            this.writer.writeInt(this.cipher.pageIndex);
            code = this.writer.send(this.connection).getState();
            if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                return code;
            } else {
                code = this.reader.receive(this.connection).getState();
                if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                    return code;
                } else {
                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();
                    if(result.code == 0) {
                        status = this.reader.readBoolean();
                        shortValue = this.reader.readShort();
                        pageCount = this.reader.readInt();
                        pageSize = this.reader.readInt();
                        resultCount = this.reader.readInt();
                        if(withLists) {
                            int count = this.reader.readInt();

                            // Each output list is cleared just before it is filled, so on failure
                            // it keeps its old contents.
                            firstList.clear();
                            for(int index = 0; index < count; ++index) {
                                firstList.add(this.reader.readString());
                            }

                            count = this.reader.readInt();

                            secondList.clear();
                            for(int index = 0; index < count; ++index) {
                                secondList.add(this.reader.readString());
                            }

                            count = this.reader.readInt();

                            this.clientInfo.clear();
                            for(int index = 0; index < count; ++index) {
                                this.clientInfo.add(this.reader.readString());
                            }
                        }

                        // These three ints are always present on success. The third is read only
                        // to keep the reader aligned and is then dropped.
                        firstValueHolder.setIntValue(this.reader.readInt());
                        secondValueHolder.setIntValue(this.reader.readInt());
                        new com.talreren.sourcehero.common.ValueHolder().setIntValue(this.reader.readInt());
                    }

                    if(this.isRunning()) {
                        flagHolder.setBooleanValue(true);
                    }

                    if((code = this.finishRequest(result, messageHolder)) != 0) {
                        return result.code;
                    } else {
                        this.clientName = clientName;
                        this.password = password;
                        this.serverAddress = serverAddress;
                        statusHolder.setBooleanValue(status);
                        shortHolder.setShortValue(shortValue);
                        this.resultCount = resultCount;
                        this.loggedIn = true;
                        this.loginSucceeded = true;
                        this.pageCount = pageCount;
                        this.pageSize = pageSize;
                        return result.code;
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            this.busy = false;
            ResultInfo error = new ResultInfo();
            error.code = -10001;
            error.message = "Socket buffer error.";
            return this.finishRequest(error, messageHolder);
        }
    }

    /**
     * Same request as login() with withLists fixed to false, so the server sends no lists and only
     * the three trailing ints are skipped. firstList and secondList are not touched.
     */
    private int relogin(String clientName, String password, String serverAddress, StringList firstList, StringList secondList, com.talreren.sourcehero.common.ValueHolder statusHolder, com.talreren.sourcehero.common.ValueHolder shortHolder, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            assert clientName != "";
            assert serverAddress != "";
            assert firstList != null && secondList != null;
            this.loggedIn = false;
            int code;
            int resultCount = 0;
            boolean status = false;
            short shortValue = -1;
            int pageCount = 0;
            int pageSize = 0;
            ResultInfo result = new ResultInfo();
            flagHolder.setBooleanValue(false);
            if(!this.connection.isConnected()) {
                com.talreren.sourcehero.common.ValueHolder modeHolder = new com.talreren.sourcehero.common.ValueHolder();
                if((code = this.connectSocket(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
                    return code;
                }
            }

            boolean sameClient;
            if(clientName.compareToIgnoreCase(this.clientName) == 0) {
                sameClient = this.loginSucceeded;
            } else {
                sameClient = false;
            }

            boolean withLists = false;
            this.writer.reset();
            this.writer.writeInt(122);
            this.writeProtocolHeader();
            this.writer.writeBoolean(sameClient);
            this.writer.writeBoolean(withLists);
            this.writer.writeString(serverAddress);
            this.writer.writeString(clientName);
            this.writer.writeInt(this.pageSize);
            this.writer.writeString(password);
            this.writer.writeBoolean(this.cipher.enabled);
            this.writer.writeInt(this.cipher.limit);
            this.writer.writeInt(this.cipher.offset);
            this.writer.writeInt(this.cipher.pageIndex);
            code = this.writer.send(this.connection).getState();
            if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                return code;
            } else {
                code = this.reader.receive(this.connection).getState();
                if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                    return code;
                } else {
                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();
                    if(result.code == 0) {
                        status = this.reader.readBoolean();
                        shortValue = this.reader.readShort();
                        pageCount = this.reader.readInt();
                        pageSize = this.reader.readInt();
                        resultCount = this.reader.readInt();
                        // These three ints must be consumed even though none of them is used.
                        com.talreren.sourcehero.common.ValueHolder ignored = new com.talreren.sourcehero.common.ValueHolder();
                        ignored.setIntValue(this.reader.readInt());
                        ignored = new com.talreren.sourcehero.common.ValueHolder();
                        ignored.setIntValue(this.reader.readInt());
                        ignored = new com.talreren.sourcehero.common.ValueHolder();
                        ignored.setIntValue(this.reader.readInt());
                    }

                    if(this.isRunning()) {
                        flagHolder.setBooleanValue(true);
                    }

                    if((code = this.finishRequest(result, messageHolder)) != 0) {
                        return result.code;
                    } else {
                        this.clientName = clientName;
                        this.password = password;
                        this.serverAddress = serverAddress;
                        statusHolder.setBooleanValue(status);
                        shortHolder.setShortValue(shortValue);
                        this.resultCount = resultCount;
                        this.loggedIn = true;
                        this.loginSucceeded = true;
                        this.pageCount = pageCount;
                        this.pageSize = pageSize;
                        return result.code;
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            this.busy = false;
            ResultInfo error = new ResultInfo();
            error.code = -10001;
            error.message = "Socket buffer error.";
            return this.finishRequest(error, messageHolder);
        }
    }

    public ConnectionManager getChannel() {
        return this.connection;
    }

    public PacketReader getReader() {
        return this.reader;
    }

    public PacketWriter getWriter() {
        return this.writer;
    }

    /**
     * Sends serverAddress and refreshes firstList, secondList, clientInfo and pageCount from the
     * reply. With replaceClientInfo false, the new clientInfo entries are appended to the existing
     * ones. serverAddress is stored only when finishRequest() returns 0.
     */
    protected int sendCommand(String serverAddress, boolean replaceClientInfo, StringList firstList, StringList secondList, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            assert serverAddress != null;
            assert firstList != null && secondList != null;
            flagHolder.setBooleanValue(false);
            assert !this.busy;
            if(this.busy) {
                messageHolder.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else {
                int connectCode;
                if((connectCode = this.connectOrRetry(flagHolder, messageHolder, true)) != 0) {
                    return connectCode;
                } else {
                    this.busy = true;
                    ResultInfo result = new ResultInfo();
                    this.writer.reset();
                    this.writer.writeInt(213);
                    this.writeProtocolHeader();
                    this.writer.writeString(serverAddress);
                    this.writer.writeBoolean(replaceClientInfo);
                    int code = this.writer.send(this.connection).getState();
                    if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                        this.busy = false;
                        return code;
                    } else {
                        code = this.reader.receive(this.connection).getState();
                        if(!this.handleErrorCode(code, flagHolder, messageHolder)) {
                            this.busy = false;
                            return code;
                        } else {
                            result.code = this.reader.readInt();
                            result.message = this.reader.readString();
                            if(result.code == 0) {
                                int count = this.reader.readInt();

                                firstList.clear();
                                for(int index = 0; index < count; ++index) {
                                    firstList.add(this.reader.readString());
                                }

                                count = this.reader.readInt();

                                secondList.clear();
                                for(int index = 0; index < count; ++index) {
                                    secondList.add(this.reader.readString());
                                }

                                count = this.reader.readInt();
                                // The count has already been read, so the entries below are read
                                // even when the old ones are kept.
                                if(replaceClientInfo) {
                                    this.clientInfo.clear();
                                }

                                for(int index = 0; index < count; ++index) {
                                    this.clientInfo.add(this.reader.readString());
                                }

                                // pageCount is updated whenever the server code is 0, before
                                // finishRequest() is consulted.
                                this.pageCount = this.reader.readInt();
                            }

                            if(this.isRunning()) {
                                flagHolder.setBooleanValue(true);
                            }

                            this.busy = false;
                            if((code = this.finishRequest(result, messageHolder)) != 0) {
                                return result.code;
                            } else {
                                this.serverAddress = serverAddress;
                                return result.code;
                            }
                        }
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            this.busy = false;
            ResultInfo error = new ResultInfo();
            error.code = -10001;
            error.message = "Socket buffer error.";
            return this.finishRequest(error, messageHolder);
        }
    }
}
