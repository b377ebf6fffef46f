package com.talreren.sourcehero.lowlevel;

import com.talreren.security.SimpleCipher;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.Database;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SocketClient {

    public static final int ERROR_CONNECTION = 12000;
    public static final int ERROR_INVALID_MODE = 12004;
    public static final int ERROR_OPERATION = 12008;

    private boolean busy;

    private boolean connected;

    private ConnectionManager connection;
    private PacketReader reader;
    private PacketWriter writer;

    private int mode;

    private String activeHost;
    private String errorMessage = "";
    private int activePort;
    private boolean sessionEnabled;
    private String label;
    private int intervalSeconds;
    private String clientName;
    private int imageSize;
    private boolean closed;
    private String description;
    private String appKey;

    private String password;
    private String userName;
    private int sessionFlags;
    private byte[] key;

    private boolean loggedIn;

    private boolean keepAlive;

    private int checkCount;
    private String deviceId;
    private int connectTimeout;
    private boolean autoReconnect;
    private boolean compressed;
    private int bufferSize;

    /**
     * Fetch the database list.
     *
     * @param  list                a list to store the databases as an output
     * @param  connectOnline       connect as an output
     * @param  errorMessage        error message as an output
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int fetchItemDetails(ConfigItemList list, ValueHolder connectOnline, ValueHolder errorMessage)
    {
		assert list != null;

        try {
            ResultInfo result = new ResultInfo();
            connectOnline.setBooleanValue(false);

            if (!this.connection.isConnected()) {
                ValueHolder connectMode = new ValueHolder();

                if (ProductInfo.edition == 1)
                {
                    ValueHolder serverVersion = new ValueHolder();
                    ValueHolder serverName = new ValueHolder();
                    ValueHolder brokerVersion = new ValueHolder();
                    ValueHolder brokerName = new ValueHolder();
                    ValueHolder sessionId = new ValueHolder();
                    int code = this.connectSession(this.activeHost, this.activePort,
                            connectMode, serverVersion, serverName, sessionId, brokerVersion, brokerName,	//out
                            connectOnline, errorMessage,
                            this.sessionEnabled, this.label, this.intervalSeconds, this.clientName, this.imageSize,
                            this.closed, this.description, this.appKey);

                    if (code != 0)
                        return code;
                }
                else
                {
                    this.connectSocket(
                            this.autoReconnect,
                            this.deviceId,
                            this.connectTimeout,
                            this.mode,
                            this.clientName,
                            this.imageSize,
                            this.closed,
                            this.description,
                            this.appKey,
                            this.checkCount,
                            this.compressed,
                            this.bufferSize,
                            true,
                            connectMode,	// out
                            connectOnline,
                            errorMessage);
                }

                assert connectMode.getIntValue() == this.mode;
            }

            this.writer.reset();

            // the request type
            this.writer.writeInt(112);

            writeProtocolHeader();
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                return sendCode;

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
                return receiveCode;

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                // read the database list from the reply
                list.clear();
                int count = this.reader.readInt();
                for( int i =0; i < count; ++i)
                {
                    Database item = new Database();
                    item.name = this.reader.readString();
                    item.type = this.reader.readInt();
                    item.description = this.reader.readString();
                    item.readable = this.reader.readBoolean();
                    item.writable = this.reader.readBoolean();
                    item.deletable = this.reader.readBoolean();
                    item.shared = this.reader.readBoolean();
                    item.encrypted = this.reader.readBoolean();
                    item.online = this.reader.readBoolean();
                    item.owner = this.reader.readString();
                    item.defaultDatabase = this.reader.readBoolean();
                    item.createTime = this.reader.readString();
                    item.updateTime = this.reader.readString();
                    item.remark = this.reader.readString();
                    list.add(item);
                }
            }

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            return this.finishRequest(result, errorMessage);
        } catch (BufferUnderflowException ex) {
            this.busy = false;
            ResultInfo info = new ResultInfo();
            info.code = -10001;
            info.message = "Socket buffer error.";
            return this.finishRequest(info, errorMessage);
        }
    }


    /**
     * Logs in with the given user name and password.
     *
     * @param  userName        User name used to login.
     * @param  password        User password used to login.
     * @param  key             The key used to encrypt the password.
     * @param  archive         archive status.
     * @param  protocolVersion protocol version used.
     * @param  resultList      a list include all databases.
     * @param  connectOnline   The variable to indicate if connect with server or broker.
     * @param  errorMessage    The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int login(String userName, String password, byte[] key, ValueHolder archive,
                        ValueHolder protocolVersion, ConfigItemList resultList, ValueHolder connectOnline, ValueHolder errorMessage)
    {
		assert userName != "";
		assert resultList != null;

        try {
            this.loggedIn = false;

            ResultInfo result = new ResultInfo();
            connectOnline.setBooleanValue(false);

            if (!this.connection.isConnected())
            {
                ValueHolder connectMode = new ValueHolder();
                ValueHolder serverVersion = new ValueHolder();
                ValueHolder serverName = new ValueHolder();
                ValueHolder brokerVersion = new ValueHolder();
                ValueHolder brokerName = new ValueHolder();
                ValueHolder sessionId = new ValueHolder();

                int code = this.connectSession(this.activeHost, this.activePort,
                        connectMode, serverVersion, serverName, sessionId, brokerVersion, brokerName,	//out
                        connectOnline, errorMessage,//out
                        this.sessionEnabled, this.label, this.intervalSeconds, this.clientName, this.imageSize,
                        this.closed, this.description, this.appKey);

                if (code != 0)
                    return code;
                assert connectMode.getIntValue() == this.mode;
            }

            int resultCode;

            switch (this.mode) {
                case 0:
                case 2:
                {
                    this.writer.reset();

                    // the request type
                    this.writer.writeInt(2);

                    writeProtocolHeader();
                    this.writer.writeString(userName);
                    this.writer.writeString(password);
                    int sendCode = this.writer.send(this.connection).getCode();
                    if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getCode();
                    if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
                        return receiveCode;

                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();

                    int flag = 0;
                    boolean result2 = false;
                    short protocolVersion2 = -1;

                    if (result.code == 0) {
                        result2 = this.reader.readBoolean();
                        protocolVersion2 = this.reader.readShort();
                        this.reader.readInt();
                        flag = this.reader.readInt();

                        // read the database list from the reply
                        resultList.clear();
                        int count = this.reader.readInt();
                        for( int i =0; i < count; ++i)
                        {
                            Database item = new Database();
                            item.name = this.reader.readString();
                            item.type = this.reader.readInt();
                            item.description = this.reader.readString();
                            item.readable = this.reader.readBoolean();
                            item.writable = this.reader.readBoolean();
                            item.deletable = this.reader.readBoolean();
                            item.shared = this.reader.readBoolean();
                            item.encrypted = this.reader.readBoolean();
                            item.online = this.reader.readBoolean();
                            item.owner = this.reader.readString();
                            item.defaultDatabase = this.reader.readBoolean();
                            item.createTime = this.reader.readString();
                            item.updateTime = this.reader.readString();
                            item.remark = this.reader.readString();
                            resultList.add(item);
                        }
                    }

                    if (this.isRunning())
                        connectOnline.setBooleanValue(true);

                    if (this.finishRequest(result, errorMessage) == 0) {
                        this.userName = userName;
                        this.password = password;
                        archive.setBooleanValue(result2);
                        protocolVersion.setShortValue(protocolVersion2);
                        this.sessionFlags = flag;
                        this.loggedIn = true;
                        return result.code;
                    }
                    return result.code;
                }
                case 1:
                {
                    byte[] keyCheck = new byte[16];

                    ByteBuffer buffer = ByteBuffer.allocate(password.length() * 2);

                    for(int i = 0; i < password.length(); i++){
                        buffer.putChar(password.charAt(i));
                    }
                    // swap the bytes of each char to get little-endian UTF-16
                    for(int i =0; i < password.length(); ++i)
                    {
                        byte b = buffer.get(i*2);
                        buffer.put(i*2, buffer.get(i*2 + 1));
                        buffer.put(i*2 + 1, b);
                    }

                    int length = password.length() * 2;
                    SimpleCipher passwordCipher = new SimpleCipher();
                    int size = passwordCipher.getOutputSize(length);
                    byte[] encryptedPassword = new byte[size];
                    passwordCipher.setKey(key, 16);
                    passwordCipher.encrypt(buffer.array(), encryptedPassword, length);

                    SimpleCipher keyCipher = new SimpleCipher();
                    keyCipher.setKey(key, 16);
                    keyCipher.encrypt(key, keyCheck, 16);

                    this.writer.reset();
                    // the request type
                    this.writer.writeInt(48);

                    writeProtocolHeader();

                    this.writer.writeString(userName);
                    this.writer.writeString(this.activeHost);

                    this.writer.writeInt(this.mode);
                    this.writer.writeInt(length);
                    this.writer.writeBytes(encryptedPassword, size);

                    this.writer.writeBytes(keyCheck, 16);

                    int sendCode = this.writer.send(this.connection).getCode();
                    if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getCode();
                    if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
                        return receiveCode;

                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();

                    int flag = 0;
                    boolean result2 = false;
                    short protocolVersion2 = -1;

                    if (result.code == 0) {
                        result2 = this.reader.readBoolean();
                        protocolVersion2 = this.reader.readShort();
                        this.reader.readInt();
                        flag = this.reader.readInt();

                        // read the database list from the reply
                        resultList.clear();
                        int count = this.reader.readInt();
                        for( int i =0; i < count; ++i)
                        {
                            Database item = new Database();
                            item.name = this.reader.readString();
                            item.type = this.reader.readInt();
                            item.description = this.reader.readString();
                            item.readable = this.reader.readBoolean();
                            item.writable = this.reader.readBoolean();
                            item.deletable = this.reader.readBoolean();
                            item.shared = this.reader.readBoolean();
                            item.encrypted = this.reader.readBoolean();
                            item.online = this.reader.readBoolean();
                            item.owner = this.reader.readString();
                            item.defaultDatabase = this.reader.readBoolean();
                            item.createTime = this.reader.readString();
                            item.updateTime = this.reader.readString();
                            item.remark = this.reader.readString();
                            resultList.add(item);
                        }
                    }

                    if (this.isRunning())
                        connectOnline.setBooleanValue(true);

                    if (this.finishRequest(result, errorMessage) == 0) {
                        this.userName = userName;
                        this.password = password;
                        archive.setBooleanValue(result2);
                        protocolVersion.setShortValue(protocolVersion2);
                        this.sessionFlags = flag;
                        for (int i = 0; i < key.length; ++i)
                            this.key[i] = key[i];

                        ((EncryptedPacketReader) this.reader).setKey(this.key);
                        ((EncryptedPacketWriter) this.writer).setKey(this.key);
                        this.loggedIn = true;
                        return result.code;
                    }

                    resultCode = result.code;
                    break;
                }
                default:
                    return ERROR_INVALID_MODE;
            }

            return resultCode;

        } catch ( BufferUnderflowException ex )  {

            this.busy = false;

            ResultInfo info = new ResultInfo();
            info.code = -10001;
            info.message = "Socket buffer error.";
            return this.finishRequest(info, errorMessage);
        }
    }


    /**
     * Changes the password of the current user.
     *
     * @param  password        The new user password.
     * @param  connectOnline        The variable to indicate if connect with server or broker.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int changePassword(String password,
                                 ValueHolder connectOnline, ValueHolder errorMessage)
    {
        try {
            connectOnline.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connectOrRetry(connectOnline, errorMessage, true);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(4);

            writeProtocolHeader();
            this.writer.writeString(password);
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            this.busy = false;

            if (this.finishRequest(result, errorMessage) == 0) {
                this.password = password;
            }

            return result.code;

        } catch ( BufferUnderflowException ex )  {

            this.busy = false;

            ResultInfo result = new ResultInfo();

            result.code = -10001;
            result.message = "Socket buffer error.";

            return this.finishRequest(result, errorMessage);
        }
    }

    /**
     * This method is used to get the archive list for specific camera.
     *
     * @param  query        sql query.
     * @param  cameraId        camera id.
     * @param  queryVideo        whether to query videos.
     * @param  queryImage        whether to query images.
     * @param  checkRange        whether to check the range.
     * @param  archiveList        a list include all archive info.
     * @param  overspeed        The variable to reflect CPU is overloaded or not.
     * @param  busy        The variable to reflect CPU is busy doing this query or not.
     * @param  connectOnline        The variable to indicate if connect with server or broker.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int queryFileList(String query, long cameraId, boolean queryVideo, boolean queryImage, boolean checkRange,
                                SessionRecordList archiveList, ValueHolder overspeed, ValueHolder busy, ValueHolder connectOnline,
                                ValueHolder errorMessage)
    {
		assert archiveList != null;
		assert overspeed != null;
		assert busy != null;

        try {
            connectOnline.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(connectOnline, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(20);

            writeProtocolHeader();
            this.writer.writeString(query);
            this.writer.writeLong(cameraId);
            this.writer.writeBoolean(queryVideo);
            this.writer.writeBoolean(queryImage);
            this.writer.writeBoolean(checkRange);
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                overspeed.setBooleanValue(this.reader.readBoolean());
                busy.setBooleanValue(this.reader.readBoolean());

                this.reader.readLong();

                // read the archive list from the reply
                archiveList.clear();
                int count = this.reader.readInt();
                for( int i =0; i < count; ++i)
                {
                    SessionRecord session = new SessionRecord();
                    session.id = this.reader.readLong();
                    session.enabled = this.reader.readBoolean();
                    session.title = this.reader.readString();
                    session.startTime = this.reader.readLong();
                    session.endTime = this.reader.readLong();
                    session.count = this.reader.readInt();
                    session.url = this.reader.readString();
                    session.active = this.reader.readBoolean();
                    session.startDate = this.reader.readDateTime();
                    session.endDate = this.reader.readDateTime();
                    session.sequence = this.reader.readLong();
                    session.initVector = this.reader.readBytes(16);
                    session.size = this.reader.readLong();
                    session.host = this.reader.readString();
                    session.user = this.reader.readString();
                    session.label = this.reader.readString();
                    session.width = this.reader.readInt();
                    session.height = this.reader.readInt();
                    session.depth = this.reader.readInt();
                    archiveList.add(session);
                }
            }

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            this.busy = false;

            return this.finishRequest(result, errorMessage);

        } catch ( BufferUnderflowException ex )  {

            this.busy = false;

            ResultInfo result = new ResultInfo();

            result.code = -10001;
            result.message = "Socket buffer error.";

            return this.finishRequest(result, errorMessage);
        }
    }
	
	
	/**
     * This method is used to get the archive list for the specified camera page by page.
     *
     * @param  query        sql query.
     * @param  cameraId        camera id.
     * @param  queryImage        whether to query images.
	 * @param  limitCount        The maximum count of archives in one page.
	 * @param  nextPage          whether to get the next page.
	 * @param  reverseOrder      whether to read the archives in reverse order.
	 * @param  showAll        	 whether get all data
     * @param  archiveList       a list include all archive info.
	 * @param  nextPageIndex     the index of the next page as an output.
     * @param  connectOnline     The variable to indicate if connect with server or broker.
     * @param  errorMessage      The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int queryFileListByTime(String query, 
	             long cameraId, boolean queryImage, 
				 long limitCount, boolean nextPage, boolean reverseOrder, boolean showAll,
				 SessionRecordList archiveList, ValueHolder nextPageIndex,
				 ValueHolder connectOnline,
                 ValueHolder errorMessage)
    {
        assert archiveList != null;
		assert nextPageIndex != null;

        try {
            connectOnline.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(connectOnline, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(21);

            writeProtocolHeader();
            this.writer.writeString(query);
            this.writer.writeLong(cameraId);
            this.writer.writeBoolean(queryImage);
			
			this.writer.writeLong(limitCount);
            this.writer.writeBoolean(nextPage);
			this.writer.writeBoolean(reverseOrder);
			this.writer.writeBoolean(showAll);
			
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                nextPageIndex.setStringValue(this.reader.readString());
				
                // read the archive list from the reply
                archiveList.clear();
                int count = this.reader.readInt();
                for( int i =0; i < count; ++i)
                {
                    SessionRecord session = new SessionRecord();
                    session.id = this.reader.readLong();
                    session.enabled = this.reader.readBoolean();
                    session.title = this.reader.readString();
                    session.startTime = this.reader.readLong();
                    session.endTime = this.reader.readLong();
                    session.count = this.reader.readInt();
                    session.url = this.reader.readString();
                    session.active = this.reader.readBoolean();
                    session.startDate = this.reader.readDateTime();
                    session.endDate = this.reader.readDateTime();
                    session.sequence = this.reader.readLong();
                    session.initVector = this.reader.readBytes(16);
                    session.size = this.reader.readLong();
                    session.width = this.reader.readInt();
                    session.height = this.reader.readInt();
                    session.depth = this.reader.readInt();
                    archiveList.add(session);
                }
            }

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            this.busy = false;

            return this.finishRequest(result, errorMessage);

        } catch ( BufferUnderflowException ex )  {

            this.busy = false;

            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.finishRequest(result, errorMessage);
        }
    }

    /**
     * This method used to query camera info.
     *
     * @param  query        sql query.
     * @param  cameraId        camera id.
     * @param  queryVideo        whether to query videos.
     * @param  hostInfo        host info.
     * @param  cameraInfo        camera info.
     * @param  total        a number returned by the server as an output.
     * @param  busy        The variable to reflect CPU is busy doing this query or not.
     * @param  connectOnline        The variable to indicate if connect with server or broker.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int getDeviceInfo(String query, long cameraId, boolean queryVideo,
                                String hostInfo, String cameraInfo, ValueHolder total, ValueHolder busy,
                                ValueHolder connectOnline, ValueHolder errorMessage)
    {
        try {
            connectOnline.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(connectOnline, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(5);

            writeProtocolHeader();
            this.writer.writeString(query);
            this.writer.writeLong(cameraId);
            this.writer.writeBoolean(queryVideo);
            this.writer.writeString(hostInfo);
            this.writer.writeString(cameraInfo);
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                busy.setBooleanValue(this.reader.readBoolean());
                this.reader.readLong();
                total.setLongValue(this.reader.readLong());
            }

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            this.busy = false;

            return this.finishRequest(result, errorMessage);

        } catch ( BufferUnderflowException ex ) {

            this.busy = false;

            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return this.finishRequest(result, errorMessage);
        }
    }

    /**
     * This method used to get camera name list.
     *
     * @param  query        sql query.
     * @param  cameraId        camera id.
     * @param  queryVideo        whether to query videos.
     * @param  matchCriteria        match criteria the result should include.
     * @param  currentTime        current time on server.
     * @param  itemList        camera name list.
     * @param  connectOnline        The variable to indicate if connect with server or broker.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int fetchFileNames(String query, long cameraId, boolean queryVideo, String matchCriteria,
                                 ValueHolder currentTime, StringList itemList, ValueHolder connectOnline,
                                 ValueHolder errorMessage)
    {
        try {
            connectOnline.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(connectOnline, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(6);

            writeProtocolHeader();
            this.writer.writeString(query);
            this.writer.writeLong(cameraId);
            this.writer.writeBoolean(queryVideo);
            this.writer.writeString(matchCriteria);
            int sendCode = this.writer.send(this.connection).getCode();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getCode();
            if (!this.handleErrorCode(receiveCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                this.reader.readLong();
                currentTime.setLongValue(this.reader.readLong());

                // read the camera names from the reply
                itemList.clear();
                int count = this.reader.readInt();
                for( int i =0; i < count; ++i)
                {
                    itemList.add(this.reader.readString());
                }
            }

            if (this.isRunning())
                connectOnline.setBooleanValue(true);

            this.busy = false;

            return this.finishRequest(result, errorMessage);

        } catch ( BufferUnderflowException ex )  {

            this.busy = false;
            ResultInfo result = new ResultInfo();

            result.code = -10001;
            result.message = "Socket buffer error.";

            return this.finishRequest(result, errorMessage);
        }
    }

}
