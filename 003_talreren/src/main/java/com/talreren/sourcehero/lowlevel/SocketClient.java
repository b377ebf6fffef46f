package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.define.ProductInfo;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.Database;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.operate.KeyRecord;
import com.talreren.sourcehero.common.operate.KeyRecordList;
import com.talreren.sourcehero.common.operate.TimeRange;
import com.talreren.sourcehero.common.operate.LevelList;
import com.talreren.sourcehero.common.operate.ShortcutEntry;
import com.talreren.sourcehero.common.operate.ShortcutEntryList;
import com.talreren.sourcehero.common.operate.UserRecord;
import com.talreren.sourcehero.keyword.FileRevision;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.util.Calendar;
import com.talreren.sourcehero.common.operate.ProjectSettings;
import com.talreren.sourcehero.common.operate.ScheduleRecord;
import com.talreren.sourcehero.lowlevel.FileEntry;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.ResultList;
import com.talreren.sourcehero.common.operate.TypedArrayList;
import com.talreren.sourcehero.common.CacheEntry;
import com.talreren.sourcehero.common.CacheEntryList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.operate.SettingsRecord2;
import com.talreren.sourcehero.common.operate.SettingsRecord2List;
import com.talreren.sourcehero.common.operate.HistoryEntry;
import com.talreren.sourcehero.common.operate.ItemRecord;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.FileDetail;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.operate.EntryRecord;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.ClusterList;
import com.talreren.sourcehero.common.operate.CommitRecord;
import com.talreren.sourcehero.common.operate.LogEntry;
import com.talreren.sourcehero.common.operate.LogEntryList;
import com.talreren.sourcehero.common.operate.SessionState;
import com.talreren.sourcehero.common.operate.SessionStateList;
import com.talreren.sourcehero.common.operate.SettingsRecord;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.operate.ConfigRecord;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.HistoryRecord;
import com.talreren.sourcehero.common.operate.KindList;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.VersionRecord;
import com.talreren.sourcehero.common.operate.ArchiveRecord;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.LogEntry2;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.NetworkInfoCollector;
import com.talreren.sourcehero.common.NetworkInterfaceInfo;
import com.talreren.sourcehero.common.NetworkInterfaceInfoList;
import com.talreren.sourcehero.common.UploadTask;
import com.talreren.sourcehero.common.UploadTaskList;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.NoteItemList;



public class SocketClient
{
  public final static int SUCCESS = 0;

  public final static int CODE_BASE_A = 0x4a38;  // 19000

  public final static int ERROR_BUSY_CODE = 0x4a39;  // 19001
  
  public final static int ERROR_CONNECTION = 0x2ee0;  // 12000

  public final static int ERROR_ALREADY_CONNECTED = 0x2ee1;  // 12001

  public final static int ERROR_CONNECT_TIMEOUT = 0x2ee2;  // 12002

  public final static int ERROR_CONNECTION_LOST = 0x2ee3;  // 12003

  public final static int CODE_BASE_B = 0x2ee4;  // 12004

  public final static int ERROR_CODE_12005 = 0x2ee5;  // 12005

  public final static int ERROR_CODE_12006 = 0x2ee6;  // 12006

  public final static int ERROR_CODE_12007 = 0x2ee7;  // 12007
  
  public final static int CODE_BASE_C = 0x2ee8;  // 12008

  public final static int ERROR_CODE_12009 = 0x2ee9;  // 12009

  public final static int ERROR_FILE_CHECK_IN = 0x4650;  // 18000
  
  public final static int ERROR_CODE_19004 = 19004;
  
  public String localHost = "";

  private String savePath;
  private boolean busy;
  private boolean flagC;
  private boolean flagD;
  private int level;
  private ConnectionManager connection;
  private FileTransferManager fileSender;
  private PacketReader reader;
  private PacketWriter writer;
  private int mode;
  private String activeHost;
  private String serverName;
  private String serverMessage = "";
  private int activePort;
  private boolean loggedIn;
  private String userName;
  private int proxyType;
  private String proxyHost;
  private int proxyPort;
  private boolean proxyAuthentication;
  private String proxyUser;
  private String proxyPassword;
  private String password;
  private String databaseName;
  private String projectPath;
  private int userId;
  private byte[] key;
  private StringList clientInfo;
  private boolean sessionActive;
  private boolean sessionLocked;
  private boolean sessionExpired;
  private String serverAddress;
  private int serverIndex;
  private StringList callback;
  private StringList dispatcherHosts;
  private String dispatcherHost;
  private int dispatcherPort;
  private boolean dispatcherEnabled;
  private boolean dispatcherUsed;
  private boolean dispatcherSecure;
  private boolean dispatcherFailed;
  private int retryCount;
  private String tlsConfig;
  private LabelOperations labelOperations;
  private int pendingCount;
  private int completedCount;

  private static final int TLS_PORT = 443;

  private static final int PLAIN_PORT = 80;
  
  protected SocketClient()
  {
    connection = new ConnectionManager();
    savePath = "";
    busy = false;
    flagC = false;
    flagD = false;
    level = 1;
    fileSender = new FileTransferManager();
    reader = new PacketReader();
    writer = new PacketWriter();
    mode = 0;
    activeHost = "";
    activePort = 0;
    loggedIn = false;
    userName = "";
    proxyType = 0;
    proxyHost = "";
    proxyPort = 0;
    proxyAuthentication = false;
    proxyUser = "";
    proxyPassword = "";
    password = "";
    databaseName = "";
    projectPath = "";
    key = new byte[16];
    userId = 0;
    clientInfo = new StringList();
    sessionActive = false;
    sessionLocked = false;
    sessionExpired = false;
    serverAddress = "";
    int index = 0;
    callback = new StringList();
    dispatcherHosts = new StringList();
    dispatcherHosts.add("dispatch1.example");
    dispatcherHosts.add("dispatch2.example");
    dispatcherHosts.add("dispatch3.example");
    dispatcherHost = "";
    dispatcherPort = 0;
    dispatcherEnabled = false;
    dispatcherUsed = false;
    dispatcherSecure = false;
    dispatcherFailed = false;
    retryCount = 0;
    tlsConfig = "";
    labelOperations = new LabelOperations();
    pendingCount = 0;
    completedCount = 0;
    try
    {
      localHost = InetAddress.getLocalHost().getHostName();
    }
    catch(UnknownHostException ex)
    {
      ex.printStackTrace();
    }
  }

  private void setCallbackIfStopped(ResultInfoList result) 
  {
    if (!isRunning())  
    {
      setCallback(result);
    }
  }
  
  private boolean isInList(String file, String fileList)
  {
    boolean result = false;
    
    if (fileList.compareTo(file) == 0) 
    {
      result = true;
    }
    else if (file.length() < fileList.length()) 
    {
      if (fileList.substring(0, file.length()+1).compareTo(new StringBuffer(String.valueOf(file)).append(",").toString()) == 0) 
      {
        result = true;
      }
      else if (fileList.substring(fileList.length() - file.length() - 1).compareTo(new StringBuffer(",").append(file).toString()) == 0) 
      {
        result = true;
      }
    }
    
    if (fileList.indexOf(new StringBuffer(",").append(file).append(",").toString()) != -1)
    {
      result = true;
    }

    return result;
  }

  private long fileLength(String localPath)
  {
    long result = 0;
    File file = new File(localPath);
    if (file.exists()) 
    {
      result = file.length();
    }
    
    return result;
  }

  private void configureBuffers(ValueHolder bufferCount, ValueHolder minimumSize, ValueHolder remainingSize, ValueHolder useXor, ValueHolder useChecksum)
  {
    switch(level)
    {
      case 0:
      {
        bufferCount.setIntValue(1);
        minimumSize.setLongValue(0L);
        remainingSize.setLongValue(0L);
        useXor.setBooleanValue(false);
        useChecksum.setBooleanValue(false);
        break;
      }
      case 1:
      {
        bufferCount.setIntValue(5);
        minimumSize.setLongValue(1048576L);
        remainingSize.setLongValue(minimumSize.getLongValue()/2L);
        useXor.setBooleanValue(true);
        useChecksum.setBooleanValue(true);
        break;
      }
      case 2:
      {
        bufferCount.setIntValue(5);
        minimumSize.setLongValue(262144L);
        remainingSize.setLongValue(minimumSize.getLongValue()/2L);
        useXor.setBooleanValue(true);
        useChecksum.setBooleanValue(true);
        break;
      }
      default:
      {
        assert(false);
      }
    }
  }
  
  protected String getSavePath()
  {
    return savePath;
  }

  protected void setSavePath(String savePath)
  {
    this.savePath = savePath;
  }

  protected void setFlags(boolean flagA, boolean flagB)
  {
    flagC = flagA;
    flagD = flagB;
  }

  protected void setLevel(int level)
  {
    this.level = level;
  }

  public void setPackageSettings(boolean compress, int level)
  {
    if (writer!=null && reader!=null)
    {
      writer.configure(compress,level,"");
      reader.configure(compress,level,"");
    }
  }

  protected void reset()
  {
    if (connection.isOpen())
    {
      connection.disconnect();
    }
    
    fileSender.retryStalled();
  }

  protected int submitFullRecord(String host, int port, ValueHolder modeOut, ValueHolder flagOut, ValueHolder sessionIdOut, ValueHolder encryptionOut, ValueHolder serverNameOut, ValueHolder serverMessageOut, ValueHolder canceled, ValueHolder message, boolean clientOption, String clientName, int proxyType, String proxyHost, int proxyPort, boolean proxyAuthentication, String proxyUser, String proxyPassword)
  {
    return connect(host, port, modeOut, flagOut, sessionIdOut, encryptionOut, serverNameOut, serverMessageOut, canceled, message, clientOption, clientName, proxyType, proxyHost, proxyPort, proxyAuthentication, proxyUser, proxyPassword, false);
  }

  protected int connect(String host, int port, ValueHolder modeOut, ValueHolder flagOut, ValueHolder sessionIdOut, ValueHolder encryptionOut, ValueHolder serverNameOut, ValueHolder serverMessageOut, ValueHolder canceled, ValueHolder message, boolean clientOption, String clientName, int proxyType, String proxyHost, int proxyPort, boolean proxyAuthentication, String proxyUser, String proxyPassword, boolean skipCertificate)
  {
    assert(host != "");
    assert(modeOut != null);
    assert(flagOut != null);
    assert(sessionIdOut != null);
    assert(serverNameOut != null);
    assert(serverMessageOut != null);
    assert(canceled != null);
    assert(message != null);
    Object placeholder = null;
    assert(!busy);

    if (busy)
    {
      message.setStringValue("The system is busy. Please try it later.");
      return ERROR_CODE_12006;
    }

    canceled.setBooleanValue(false);
    disconnect();

    if (connection != null && connection.isOpen())
    {
      connection.disconnect();
      connection = null;
    }

    if (fileSender != null)
    {
      fileSender.retryStalled();
    }

    connection = new ConnectionManager();

    if (proxyType == 0)
    {
      OperationState openState = connection.open(host, port);
      if (!openState.isSuccess())
      {
        connection.disconnect();
        disconnect();

        int state = openState.getState();
        if (state == 11003)
        {
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
        }
        else
        {
          message.setStringValue(new StringBuffer("Error connecting to: ").append(host).append(":").append(port).toString());
        }
        return state;
      }
    }
    else
    {
      String proxyName = "";
      switch (proxyType)
      {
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
          assert(false);
      }

      int errorCode = new ProxyHandshaker().connect(connection, proxyHost, proxyPort, host, port, proxyType, proxyAuthentication, proxyUser, proxyPassword);
      if (errorCode != 0)
      {
        switch (errorCode)
        {
          case 11301:
            connection.disconnect();
            message.setStringValue("Error connecting to proxy server");
            break;
          case 11302:
            connection.disconnect();
            message.setStringValue("Canceled");
            canceled.setBooleanValue(true);
            break;
          case 11303:
            connection.disconnect();
            message.setStringValue(new StringBuffer("Error connecting to ").append(proxyName).append(" proxy server ").append(proxyHost).append(":").append(proxyPort).toString());
            break;
          case 11304:
            connection.disconnect();
            message.setStringValue("Proxy server authentication failed");
            break;
          case 11305:
            connection.disconnect();
            message.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ").append(host).append(":").append(port).toString());
            break;
          case 11306:
            connection.disconnect();
            message.setStringValue("Error getting response from proxy server");
            break;
          case 11307:
            connection.disconnect();
            message.setStringValue("Out of memory");
            break;
          default:
            assert(false);
            message.setStringValue("Error connecting to proxy server");
        }
        return errorCode;
      }
    }

    boolean isMobile = true;

    ValueHolder magicHolder = new ValueHolder();
    new ValueHolder();
    ValueHolder modeHolder = new ValueHolder();
    ValueHolder flagHolder = new ValueHolder();
    ValueHolder sessionIdHolder = new ValueHolder();
    ValueHolder serverNameHolder = new ValueHolder();
    ValueHolder serverMessageHolder = new ValueHolder();
    new ValueHolder();
    ValueHolder encryptionHolder = new ValueHolder();

    // The server has to echo the protocol magic number
    OperationState connectState = connection.writeInt(-1275730626);
    if (connectState.isSuccess())
    {
      connectState = connection.readInt(magicHolder);
      if (connectState.isSuccess())
      {
        if (magicHolder.getIntValue() != -1275730626)
        {
          connection.disconnect();
          message.setStringValue(new StringBuffer("Connected to a not ").append(ProductInfo.fullProductName).append(" server").toString());
          return 12001;
        }

        ValueHolder compatible = new ValueHolder();
        connectState = connection.writeString("4");
        if (connectState.isSuccess())
        {
          connectState = connection.readBoolean(compatible);
          if (connectState.isSuccess())
          {
            if (!compatible.getBooleanValue())
            {
              connection.disconnect();
              message.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
              return 12002;
            }

            connectState = connection.writeBoolean(isMobile);
            if (connectState.isSuccess())
            {
              connectState = connection.writeBoolean(clientOption);
              if (connectState.isSuccess())
              {
                connectState = connection.writeString(clientName);
              }
            }
          }
        }
      }
    }

    if (!connectState.isSuccess())
    {
      connection.disconnect();
      int state = connectState.getState();
      switch (state)
      {
        case 11001:
          message.setStringValue("Peer closed down the SOCKET connection");
          break;
        case 11002:
          message.setStringValue("Error connecting to server");
          break;
        case 11003:
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
          break;
        default:
          assert(false);
          message.setStringValue("Error connecting to server");
          break;
      }
      return state;
    }

    ResultInfo resultInfo = new ResultInfo();
    ValueHolder codeHolder = new ValueHolder();
    ValueHolder textHolder = new ValueHolder();

    OperationState replyState = connection.readInt(codeHolder);
    resultInfo.code = codeHolder.getIntValue();
    if (replyState.isSuccess())
    {
      replyState = connection.readString(textHolder);
      resultInfo.message = textHolder.getStringValue();
      if (replyState.isSuccess())
      {
        ValueHolder trailing = new ValueHolder();
        replyState = connection.readInt(trailing);
      }
    }

    if (!replyState.isSuccess())
    {
      int errorCode = replyState.getState();
      connection.disconnect();

      switch (errorCode)
      {
        case 11001:
          message.setStringValue("Peer closed down the SOCKET connection");
          break;
        case 11002:
          message.setStringValue("Error connecting to server");
          break;
        case 11003:
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
          break;
        default:
          assert(false);
          message.setStringValue("Error connecting to server");
          break;
      }
      return errorCode;
    }

    if (resultInfo.code != 0)
    {
      message.setStringValue(resultInfo.message);
      return resultInfo.code;
    }

    OperationState settingsState = connection.readBoolean(flagHolder);
    if (settingsState.isSuccess())
    {
      settingsState = connection.readInt(modeHolder);
    }

    if (!settingsState.isSuccess())
    {
      int errorCode = settingsState.getState();
      connection.disconnect();

      switch (errorCode)
      {
        case 11001:
          message.setStringValue("Peer closed down the SOCKET connection");
          break;
        case 11002:
          message.setStringValue("Error connecting to server");
          break;
        case 11003:
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
          break;
        default:
          assert(false);
          message.setStringValue("Error connecting to server");
          break;
      }
      return errorCode;
    }

    OperationState sessionState = connection.readInt(sessionIdHolder);
    if (sessionState.isSuccess())
    {
      sessionState = connection.readString(serverNameHolder);
      if (sessionState.isSuccess())
      {
        sessionState = connection.readString(serverMessageHolder);
      }
    }

    if (!sessionState.isSuccess())
    {
      int errorCode = sessionState.getState();
      connection.disconnect();

      switch (errorCode)
      {
        case 11001:
          message.setStringValue("Peer closed down the SOCKET connection");
          break;
        case 11002:
          message.setStringValue("Error connecting to server");
          break;
        case 11003:
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
          break;
        default:
          assert(false);
          message.setStringValue("Error connecting to server");
          break;
      }
      return errorCode;
    }

    OperationState encryptionState = connection.readBoolean(encryptionHolder);
    if (!encryptionState.isSuccess())
    {
      int errorCode = encryptionState.getState();
      connection.disconnect();

      switch (errorCode)
      {
        case 11001:
          message.setStringValue("Peer closed down the SOCKET connection");
          break;
        case 11002:
          message.setStringValue("Error connecting to server");
          break;
        case 11003:
          message.setStringValue("Canceled");
          canceled.setBooleanValue(true);
          break;
        default:
          assert(false);
          message.setStringValue("Error connecting to server");
          break;
      }
      return errorCode;
    }

    flagOut.setBooleanValue(flagHolder.getBooleanValue());
    modeOut.setIntValue(modeHolder.getIntValue());
    sessionIdOut.setIntValue(sessionIdHolder.getIntValue());
    serverNameOut.setStringValue(serverNameHolder.getStringValue());
    serverMessageOut.setStringValue(serverMessageHolder.getStringValue());
    encryptionOut.setBooleanValue(encryptionHolder.getBooleanValue());

    if (reader != null)
    {
      reader = null;
    }

    if (writer != null)
    {
      writer = null;
    }

    // The mode sent by the server selects plain, encrypted or TLS packets
    switch (modeHolder.getIntValue())
    {
      case 0:
        reader = new PacketReader();
        writer = new PacketWriter();
        break;
      case 1:
        reader = new EncryptedPacketReader();
        writer = new EncryptedPacketWriter();
        ((EncryptedPacketReader) reader).setKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
        ((EncryptedPacketWriter) writer).setKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
        break;
      case 2:
      {
        reader = new PacketReader();
        writer = new PacketWriter();

        boolean requestCertificate = !skipCertificate;
        OperationState tlsState = connection.writeBoolean(requestCertificate);
        if (!tlsState.isSuccess())
        {
          int errorCode = tlsState.getState();
          connection.disconnect();

          switch (errorCode)
          {
            case 11001:
              message.setStringValue("Peer closed down the SOCKET connection");
              break;
            case 11002:
              message.setStringValue("Error connecting to server");
              break;
            case 11003:
              message.setStringValue("Canceled");
              canceled.setBooleanValue(true);
              break;
            default:
              assert(false);
              message.setStringValue("Error connecting to server");
              break;
          }
          return errorCode;
        }

        if (requestCertificate)
        {
          ValueHolder certificate = new ValueHolder();
          OperationState certificateState = connection.readString(certificate);
          if (!certificateState.isSuccess())
          {
            int errorCode = certificateState.getState();
            connection.disconnect();

            switch (errorCode)
            {
              case 11001:
                message.setStringValue("Peer closed down the SOCKET connection");
                break;
              case 11002:
                message.setStringValue("Error connecting to server");
                break;
              case 11003:
                message.setStringValue("Canceled");
                canceled.setBooleanValue(true);
                break;
              default:
                assert(false);
                message.setStringValue("Error connecting to server");
                break;
            }
            return errorCode;
          }

          resultInfo.code = importRootCertificate(certificate.getStringValue(), message);
          if (resultInfo.code != 0)
          {
            connection.disconnect();
            return resultInfo.code;
          }
        }

        if (!connection.startTls(tlsConfig, message))
        {
          connection.disconnect();

          return ERROR_FILE_CHECK_IN;
        }
      }
      break;
      default:
        assert(false);
    }

    message.setStringValue("Connected to server successfully");
    mode = modeHolder.getIntValue();
    activeHost = host;
    serverName = serverNameHolder.getStringValue();
    serverMessage = serverMessageHolder.getStringValue();
    activePort = port;
    this.clientName = clientName;
    this.proxyType = proxyType;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyAuthentication = proxyAuthentication;
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;

    disconnect();
    message.setStringValue("Completed");
    return 0;
  }

    public static final int ERROR_INVALID_MODE = 12004;
    public static final int ERROR_OPERATION = 12008;

    private boolean connected;
    private String errorMessage = "";
    private boolean sessionEnabled;
    private String label;
    private int intervalSeconds;
    protected String clientName;
    private int imageSize;
    private boolean closed;
    private String description;
    private String appKey;
    private int sessionId;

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
    protected int getAllRepositories(ConfigItemList list, ValueHolder connectOnline, ValueHolder errorMessage)
    {
		assert list != null;

        try {
            ResultInfo result = new ResultInfo();
            connectOnline.setBooleanValue(false);

            if (!this.connection.isOpen()) {
                ValueHolder connectMode = new ValueHolder();

                if (ProductInfo.edition == 1)
                {
                    ValueHolder serverVersion = new ValueHolder();
                    ValueHolder serverName = new ValueHolder();
                    ValueHolder brokerVersion = new ValueHolder();
                    ValueHolder brokerName = new ValueHolder();
                    ValueHolder sessionId = new ValueHolder();
                    int code = this.submitFullRecord(this.activeHost, this.activePort,
                            connectMode, serverVersion, serverName, sessionId, brokerVersion, brokerName,	//out
                            connectOnline, errorMessage,
                            this.sessionEnabled, this.label, this.intervalSeconds, this.clientName, this.imageSize,
                            this.closed, this.description, this.appKey);

                    if (code != 0)
                        return code;
                }
                else
                {
                    int code = this.connectSocket(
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

                    if (code != 0)
                        return code;
                }

                assert connectMode.getIntValue() == this.mode;
            }

            this.writer.reset();

            // the request type
            this.writer.writeInt(112);

            writeProtocolHeader();
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                return sendCode;

            int receiveCode = this.reader.receive(this.connection).getState();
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

            if (!this.connection.isOpen())
            {
                ValueHolder connectMode = new ValueHolder();
                ValueHolder serverVersion = new ValueHolder();
                ValueHolder serverName = new ValueHolder();
                ValueHolder brokerVersion = new ValueHolder();
                ValueHolder brokerName = new ValueHolder();
                ValueHolder sessionId = new ValueHolder();

                int code = this.submitFullRecord(this.activeHost, this.activePort,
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
                    int sendCode = this.writer.send(this.connection).getState();
                    if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getState();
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
                        this.sessionId = flag;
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
                    BlowFish passwordCipher = new BlowFish();
                    int size = passwordCipher.getOutputLength(length);
                    byte[] encryptedPassword = new byte[size];
                    passwordCipher.initialize(key, 16);
                    passwordCipher.encode(buffer.array(), encryptedPassword, length);

                    BlowFish keyCipher = new BlowFish();
                    keyCipher.initialize(key, 16);
                    keyCipher.encode(key, keyCheck, 16);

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

                    int sendCode = this.writer.send(this.connection).getState();
                    if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getState();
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
                        this.sessionId = flag;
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
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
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
    protected int getSubItemsFromCurrentParentProject(String query, long cameraId, boolean queryVideo, boolean queryImage, boolean checkRange,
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
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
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
    protected int getSubItemsFromOldParentProject(String query, 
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
			
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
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
    protected int lowLevelCreateProject(String query, long cameraId, boolean queryVideo,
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
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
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
    protected int renameItem(String query, long cameraId, boolean queryVideo, String matchCriteria,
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
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, connectOnline, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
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


  private String hostName;
  private String certificateAlias;

  private boolean compressed3;


  protected int lowLevelAddFiles(String path, long idParent,
      boolean sweep, StringList nameList,
      com.talreren.sourcehero.common.operate.ItemList userRecordList,
      String accessKey, Calendar timestamp,
      ValueHolder transferDone, LongList bufferSizes,
      ValueHolder cancelTransfer, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(userRecordList != null);

    /* If there is not any file, just return */
    if (userRecordList.size() == 0 && nameList.size() == 0)
      return SUCCESS;

    // Initialize transfer done
    cancelTransfer.setBooleanValue(false);
    transferDone.setBooleanValue(false);

    // Check whether busy
    assert(!busy);
    if (busy )
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    // This runs before busy is set, so a failed connect returns with busy still false.
    if ( (err = connect(cancelTransfer, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Begin
    busy = true;
    int i;
    ResultInfoList resultInfoList = new ResultInfoList();
    com.talreren.sourcehero.common.ResultInfo info = new com.talreren.sourcehero.common.ResultInfo();
    info.success = true;
    info.message = "Begin sending files to server...";
    resultInfoList.add(info);
    setCallback(resultInfoList);

    // Step 1: Create a cache header list
    NotificationPacketList cacheEntryHeaderList = new NotificationPacketList();
    // Only user records are uploaded here. Names in nameList go only into the add request, so a
    // call that has names but no records skips the upload.
    if (userRecordList.size() > 0)
    {
      for (i = 0; i < userRecordList.size(); ++i)
      {
        CacheEntryHeader cacheEntryHeader = new CacheEntryHeader();
        cacheEntryHeader.kind = i;
        cacheEntryHeader.name = ((UserRecord) userRecordList.get(i)).displayName;
        cacheEntryHeader.remark = new File(cacheEntryHeader.name).getName();
        cacheEntryHeader.length = fileLength(cacheEntryHeader.name);
        cacheEntryHeader.source = "Sending " + ((UserRecord) userRecordList.get(i)).displayName + " to server";
        cacheEntryHeaderList.add(cacheEntryHeader);
      }

      // Step 2: Send files to server
      fileSender.setProgressRange(0, 80);
      fileSender.startSend(cacheEntryHeaderList, connected, compressed3,
          sessionId, activePort, savePath, snapshot(),
          clientInfo, this);

      // Step 3: Record pass or error message
      for (i = 0; i < userRecordList.size(); ++i)
      {
        // A loginCount of 0 marks a file that was sent, and 19000 marks one that failed. Step 5
        // builds key records only for entries with 0.
        if (cacheEntryHeaderList.get(i).isCompressed == true)
        {
          ((UserRecord) userRecordList.get(i)).loginCount = 0;
        }
        else
        {
          ((UserRecord) userRecordList.get(i)).loginCount = 19000;
        }

        ((UserRecord) userRecordList.get(i)).token = cacheEntryHeaderList.get(i).mimeType;

        int j;
        // Exactly 16 digest bytes are copied, matching the 16 bytes written per key in the
        // request.
        for (j = 0; j < 16; ++j)
        {
          ((UserRecord) userRecordList.get(i)).passwordHash[j] = cacheEntryHeaderList.get(i).digest[j];
        }

        ((UserRecord) userRecordList.get(i)).lastLoginTime = cacheEntryHeaderList.get(i).length;
        ((UserRecord) userRecordList.get(i)).expiryDate = cacheEntryHeaderList.get(i).timestamp;
        ((UserRecord) userRecordList.get(i)).locked = cacheEntryHeaderList.get(i).isValid;
      }
    }

    // Check whether the transfer was canceled
    if (isRunning())
    {
      connection.disconnect();
      fileSender.retryStalled ();
      cancelTransfer.setBooleanValue(true);
      disconnect();
      busy = false;
      msgHolder.setStringValue("Canceled");
      // This path clears busy before returning, so a later call is not refused as busy.
      return 12007;
    }

    // Step 4: Finish sending thread
    resultInfoList = new ResultInfoList();
    info = new com.talreren.sourcehero.common.ResultInfo();
    info.success = true;
    info.message = "Send files to server completed";
    resultInfoList.add(info);
    setCallback(resultInfoList);

    setRetryLimit(80);

    // Step 5: Create key records for add files request
    KeyRecordList keyRecordList = new KeyRecordList();
    for (i = 0; i < userRecordList.size(); ++i)
    {
      if (((UserRecord) userRecordList.get(i)).loginCount == 0)
      {
        KeyRecord keyRecord = new KeyRecord();
        // These failure defaults stay in place when the server returns fewer file entries than
        // there are keys. The copy-back then gives loginCount a nonzero value, and that file is
        // reported as failed.
        keyRecord.priority = ERROR_BUSY_CODE;
        keyRecord.value = "Error occured";
        // index is the position in userRecordList. Once unsent files are skipped, key i and user
        // record i no longer line up, so the copy-back uses this index.
        keyRecord.index = i;
        keyRecord.name = ((UserRecord) userRecordList.get(i)).userName;
        keyRecord.visible = ((UserRecord) userRecordList.get(i)).remembered;
        int j;
        for (j = 0; j < 16; ++j)
        {
          keyRecord.keyBytes[j] = ((UserRecord) userRecordList.get(i)).passwordHash[j];
        }
        keyRecord.size = ((UserRecord) userRecordList.get(i)).lastLoginTime;
        keyRecord.date = ((UserRecord) userRecordList.get(i)).expiryDate;
        keyRecord.flag = ((UserRecord) userRecordList.get(i)).locked;
        keyRecordList.add(keyRecord);
      }
    }

    // If there is no entry to add, just return.
    if (keyRecordList.size() == 0 && nameList.size() == 0)
    {
      // Set not busy, clean socket.
      busy = false;
      msgHolder.setStringValue("Completed");
      return SUCCESS;
    }

    // Step6: "Begin adding files on server..."
    resultInfoList = new ResultInfoList();
    info = new com.talreren.sourcehero.common.ResultInfo();
    info.success = true;
    info.message = "Begin adding files on server...";
    resultInfoList.add(info);
    setCallback(resultInfoList);

    // Step 7: Add files request
    int ret;
    // Fields are written in the order the server reads them, so the order and the field widths
    // must not change.
    writer.reset();
    writer.writeInt(36);
    writeProtocolHeader();
    writer.writeString(path);
    writer.writeLong(idParent);
    writer.writeBoolean(sweep);
    writer.writeString(accessKey);
    writer.writeInt(sessionId);

    writer.writeInt(nameList.size());
    for (i=0; i<nameList.size(); i++)
      writer.writeString((String) nameList.get(i));

    // Key List
    int keyCount = keyRecordList.size();
    writer.writeInt(keyCount);
    for (i = 0; i < keyCount; ++i)
    {
      writer.writeInt(((KeyRecord) keyRecordList.get(i)).index);
      writer.writeString(((KeyRecord) keyRecordList.get(i)).name);
      writer.writeBoolean(((KeyRecord) keyRecordList.get(i)).visible);
      writer.writeBytes(((KeyRecord) keyRecordList.get(i)).keyBytes, 16);
      writer.writeLong(((KeyRecord) keyRecordList.get(i)).size);
      writer.writeDateTime(((KeyRecord) keyRecordList.get(i)).date);
      writer.writeBoolean(((KeyRecord) keyRecordList.get(i)).flag);
    }

    // Step 8: Send add file request to server
    ret = writer.send(connection).getState();
    if (handleErrorCode(ret, cancelTransfer, msgHolder))
    {
      // transferDone becomes true once the add request has been handed over, before any reply is
      // read.
      transferDone.setBooleanValue(true);
    }
    else
    {
      busy = false;
      return ret;
    }

    // Step 9: Get receive add files response information
    // Wait for response from server
    ret = reader.receive(connection).getState();
    if (!handleErrorCode(ret, cancelTransfer, msgHolder))
    {
      busy = false;
      return ret;
    }

    ResultInfo resultInfo = new ResultInfo();
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    // On a nonzero code the rest of the reply is left unread, and only the code and message reach
    // finishRequest.
    if (resultInfo.code == SUCCESS)
    {
      // Get result time
      timestamp.setTimeInMillis(reader.readDateTime().getTimeInMillis());

      reader.readLong(); // Dummy date time

      int datCount = reader.readInt();

      for (i = 0; i < datCount; ++i)
      {
        // Sizes are appended, so entries already in the caller's list are kept.
        bufferSizes.add(new Long(reader.readLong()));
      }

      // Save file list got from server
      int fileInfoCount = reader.readInt();

      for (i = 0; i < fileInfoCount; ++i)
      {
        long offset = reader.readLong();
        int priority = reader.readInt();
        String value = reader.readString();
        // Every entry is read even when it has no matching key, so the reader stays aligned with
        // the reply.
        if (i < keyRecordList.size())
        {
          ((KeyRecord) keyRecordList.get(i)).offset = offset;
          ((KeyRecord) keyRecordList.get(i)).priority = priority;
          ((KeyRecord) keyRecordList.get(i)).value = value;
        }
      }

      int j;
      int size = keyRecordList.size();

      // Copy the file information
      for (i = 0; i < size; ++i)
      {
        j = ((KeyRecord) keyRecordList.get(i)).index;
        ((UserRecord) userRecordList.get(j)).sessionId = ((KeyRecord) keyRecordList.get(i)).offset;
        ((UserRecord) userRecordList.get(j)).loginCount = ((KeyRecord) keyRecordList.get(i)).priority;
        ((UserRecord) userRecordList.get(j)).token = ((KeyRecord) keyRecordList.get(i)).value;

        // Keywords are expanded only for files the server accepted (code 0) whose locked flag came
        // from the digest header's expandKeywords.
        if (((UserRecord) userRecordList.get(j)).loginCount == 0
          && ((UserRecord) userRecordList.get(j)).locked == true)
        {
          KeywordExpansion expansion = new KeywordExpansion();
          FileRevision fileInfo = new FileRevision();

          String p = path;
          String n = ((UserRecord) userRecordList.get(j)).userName;
          // One trailing slash is trimmed from the path and one leading slash from the name, so
          // the join has a single separator. For example, "/a/" and "/b.txt" give "/a/b.txt".
          if (p.endsWith("/"))
          {
            p = p.substring(0, p.length() - 1);
          }

          if (n.startsWith("/"))
          {
            n = n.substring(1);
          }

          fileInfo.path = new StringBuffer().append(p).append("/").append(n).toString();
          fileInfo.user = userName;
          fileInfo.created = ((UserRecord) userRecordList.get(j)).expiryDate;
          fileInfo.modified = timestamp;
          fileInfo.revision = 1;

          // An empty savePath is replaced by the data directory. The field keeps the new value for
          // later calls.
          if (savePath.compareTo("") == 0)
          {
            savePath = ProductInfo.getDataDirectory();
          }

          expansion.expandKeywords(((UserRecord) userRecordList.get(j)).displayName,
            savePath, fileInfo);
        }
      }

      // Report progress
      resultInfoList = new ResultInfoList();
      for (i = 0; i < size; ++i)
      {
        com.talreren.sourcehero.common.ResultInfo result = new com.talreren.sourcehero.common.ResultInfo();
        j = ((KeyRecord) keyRecordList.get(i)).index;
        // A message is produced only for files that reached the add step. Files that failed to
        // upload were already reported by the upload step.
        result.success = (((UserRecord) userRecordList.get(j)).loginCount == 0);

        result.message = new StringBuffer().append("Adding ").append(((UserRecord) userRecordList.get(j)).displayName)
          .append(" : ").append(((UserRecord) userRecordList.get(j)).token).toString();
        resultInfoList.add(result);
      }

      setCallback(resultInfoList);
    }

    if (isRunning())
    {
      cancelTransfer.setBooleanValue(true);
      msgHolder.setStringValue("Canceled");
    }

    setRetryLimit(100);

    // Set not busy, clean socket.
    busy = false;
    // The return value is the server's code. The result of finishRequest only decides whether the
    // completion message is reported.
    ret = finishRequest(resultInfo, msgHolder);

    if (ret == SUCCESS)
    {
      // Step 10: Add Files Completed
      resultInfoList = new ResultInfoList();
      info = new com.talreren.sourcehero.common.ResultInfo();
      info.success = true;
      info.message = "Adding files on server completed";
      resultInfoList.add(info);
      setCallback(resultInfoList);
    }

    return resultInfo.code;
    } catch (BufferUnderflowException e) {
    // The reply was shorter than the fields read from it. The call ends with code -10001 and the
    // message "Socket buffer error.".
    busy = false;
    ResultInfo resultInfo = new ResultInfo();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }

  
  /**
   * This sends name, size and enabled flag per entry and uploads no file content. On success, each
   * entry's priority and note are filled from the reply in list order.
   */
  protected int moveItems(String path, long idParent,
      boolean sweep, ShortcutEntryList fileList,
      String accessKey,
      ValueHolder transferDone, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(fileList != null);

    // Initialize transfer done
    transferDone.setBooleanValue(false);

    // Check busy flag
    assert(!busy);
    if (busy)
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    // Here transferDone is passed where the other overload passes its cancel holder, and it is set
    // true again below after isRunning().
    if ( (err = connect(transferDone, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Set busy flag to true
    busy = true;
    int i;
    ResultInfo resultInfo = new ResultInfo();
    writer.reset();
    writer.writeInt(7);
    writeProtocolHeader();
    writer.writeString(path);
    writer.writeLong(idParent);
    writer.writeBoolean(sweep);
    writer.writeString(accessKey);
    int fileCount = fileList.size();
    writer.writeInt(fileCount);
    for (i=0; i < fileCount; ++i)
    {
      writer.writeString(((ShortcutEntry) fileList.get(i)).name);
      writer.writeLong(((ShortcutEntry) fileList.get(i)).size);
      writer.writeBoolean(((ShortcutEntry) fileList.get(i)).enabled);
    }

    // Step 1: Send request information
    int ret = writer.send(connection).getState();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Step 2: Get response information
    ret = reader.receive(connection).getState();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      // Set busy flag to false;
      busy = false;
      return ret;
    }

    // Read the result information
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    if (resultInfo.code == SUCCESS)
    {
      reader.readLong(); // Dummy date time

      // Read the information of sweep files
      int fileInfoCount = reader.readInt();
      // Entries past the end of fileList are still read so the reader stays aligned, but they are
      // dropped.
      for (i = 0; i < fileInfoCount; ++i)
      {
        int priority = reader.readInt();
        String note = reader.readString();
        if (i < fileList.size())
        {
          ((ShortcutEntry) fileList.get(i)).priority = priority;
          ((ShortcutEntry) fileList.get(i)).note = note;
        }
      }
    }

    if (isRunning())
    {
      transferDone.setBooleanValue(true);
    }

    // Set not busy, clean socket.
    busy = false;
    return finishRequest(resultInfo, msgHolder);
    } catch (BufferUnderflowException e) {
    busy = false;
    ResultInfo resultInfo = new ResultInfo();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }

  
  /**
   * This sends each level's start and fills in end and duration from the reply, matched by list
   * position. Levels the reply does not cover keep their old values.
   */
  protected int getFilesCheckoutByMeVersionNumber(LevelList levelList,
      ValueHolder transferDone, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(levelList != null);

    // Initialize transfer done
    transferDone.setBooleanValue(false);

    // Check busy flag
    assert(!busy);
    if (busy)
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    if ( (err = connect(transferDone, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Set busy flag to true
    busy = true;
    int i;
    ResultInfo resultInfo = new ResultInfo();

    // Step 1: Send request information to server
    writer.reset();
    writer.writeInt(16);
    writeProtocolHeader();
    int FileCount = levelList.size();
    writer.writeInt(FileCount);
    for (i=0; i<FileCount; i++)
      writer.writeLong(((TimeRange) levelList.get(i)).start);

    int ret = writer.send(connection).getState();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Step 2: Wait for response from server
    ret = reader.receive(connection).getState();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Read information form socket
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    if (resultInfo.code == SUCCESS)
    {
      int fileInfoCount = reader.readInt();
      // Every reply entry is consumed even when the list is shorter, keeping the buffer position
      // correct.
      for (i = 0; i < fileInfoCount; ++i)
      {
        long end = reader.readLong();
        long duration = reader.readLong();
        if (i < levelList.size())
        {
          ((TimeRange) levelList.get(i)).end = end;
          ((TimeRange) levelList.get(i)).duration = duration;
        }
      }
    }

    if (isRunning())
    {
      transferDone.setBooleanValue(true);
    }

    // Set not busy, clean socket.
    busy = false;
    return finishRequest(resultInfo, msgHolder);
    } catch (BufferUnderflowException e) {
    busy = false;
    ResultInfo resultInfo = new ResultInfo();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }


    // Gets the listed files from the server.
    protected int getFiles(PhaseList items, int summaryMode, ValueHolder canceled, ValueHolder errorMessage) {
        // An empty list returns SUCCESS without connecting or touching the busy flag.
        assert (items != null);
        if (items.size() == 0)
            return SUCCESS;
        int result;
        ResultInfo result2 = null;
        ResultInfoList results = null, results2;
        try {
            canceled.setBooleanValue(false);
            // The assert fires only with assertions enabled, so the check below still rejects a
            // second request with 12006 in normal runs.
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect returns with busy still
            // false.
            result = this.connect(canceled, errorMessage);
            if (result != 0)
                return result;
            busy = true;
            // send command
            results = new ResultInfoList();
            com.talreren.sourcehero.common.ResultInfo info = new com.talreren.sourcehero.common.ResultInfo();
            info.success = true;
            info.message = "Begin getting files on server...";
            results.add(info);
            this.setCallback(results);

            result2 = new ResultInfo();
            String fileUrl = new String();
            String fileId = new String();
            writer.reset();
            // Request 35 layout: header, server thread id, item count, then for each item its url, id, limit
            // and its position in the list.
            writer.writeInt(35);
            writeProtocolHeader();
            writer.writeInt(sessionId);
            int itemCount = items.size();
            writer.writeInt(itemCount);
            int i;
            for (i = 0; i < itemCount; i++) {
                writer.writeString(((FileEntry) items.get(i)).url);
                writer.writeLong(((FileEntry) items.get(i)).id);
                writer.writeLong(((FileEntry) items.get(i)).limit);
                writer.writeInt(i);
            }
            // Every early return after busy = true must clear busy, or all later requests fail
            // with 12006.
            result = writer.send(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }

            result = reader.receive(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            ResultInfo2 result3;
            ItemList downloadItems = new ItemList();
            long fileSize;
            if (result2.code == 0) {
                // Reads must match the request's item count and order. A reply shorter than this
                // throws BufferUnderflowException, which is handled in the catch below.
                for (i = 0; i < itemCount; i++) {
                    fileUrl = reader.readString();
                    fileSize = reader.readLong();
                    ((FileEntry) items.get(i)).limit = reader.readLong();
                    ((FileEntry) items.get(i)).startDate = reader.readDateTime();
                    ((FileEntry) items.get(i)).endDate = reader.readDateTime();
                    ((FileEntry) items.get(i)).status = reader.readInt();
                    ((FileEntry) items.get(i)).owner = reader.readString();
                    // Only items whose returned status is 0 are queued for download. code keeps
                    // the item's index so results can be written back to the right entry after the
                    // transfer.
                    if (((FileEntry) items.get(i)).status == 0) {
                        result3 = new ResultInfo2();
                        result3.code = i;
                        result3.elapsed = fileSize;
                        result3.message = ((FileEntry) items.get(i)).description;
                        result3.pageCount = ((FileEntry) items.get(i)).level;
                        result3.succeeded = ((FileEntry) items.get(i)).readOnly;
                        result3.detail = new StringBuffer("Getting ").append(((FileEntry) items.get(i)).url).append(" from server to client").toString();
                        result3.warning = fileUrl;
                        downloadItems.add(result3);
                    }
                }
            }
            // A cancel seen here only sets the flag. The transfer and acknowledgement below still
            // depend on the later isRunning check.
            if (this.isRunning())
                canceled.setBooleanValue(true);

            // report the server's result.
            result = this.finishRequest(result2, errorMessage);
            if (result != 0) {
                this.busy = false;
                // On failure this returns the server's code, not the value from finishRequest.
                return result2.code;
            }
            // 20 matches the lower bound passed to setProgressRange below.
            this.setRetryLimit(20);

            // show status.
            results2 = new ResultInfoList();
            for (int j = 0; j < itemCount; j++) {
                if (((FileEntry) items.get(j)).status != 0) {
                    com.talreren.sourcehero.common.ResultInfo temp = new com.talreren.sourcehero.common.ResultInfo();
                    temp.success = false;
                    temp.message = new StringBuffer("Getting ").append(((FileEntry) items.get(j)).url)
                            .append(" from ").append(ProductInfo.fullProductName).append(" server : ")
                            .append(((FileEntry) items.get(j)).owner).toString();
                    results2.add(temp);
                }
            }
            this.setCallback(results2);
            results2 = new ResultInfoList();
            com.talreren.sourcehero.common.ResultInfo temp = new com.talreren.sourcehero.common.ResultInfo();
            temp.success = true;
            temp.message = "Getting files on server completed";
            results2.add(temp);
            this.setCallback(results2);
            // receive files
            if (downloadItems.size() > 0) {
                results2 = new ResultInfoList();
                temp = new com.talreren.sourcehero.common.ResultInfo();
                temp.success = true;
                temp.message = "Begin getting files from server...";
                results2.add(temp);
                this.setCallback(results2);
                fileSender.setProgressRange(20, 80);
                fileSender.startRecv(downloadItems, connected, compressed3, sessionId, activePort, savePath, this.snapshot(), this);
                results2 = new ResultInfoList();
                temp = new com.talreren.sourcehero.common.ResultInfo();
                temp.success = true;
                temp.message = "Getting files from server completed";
                results2.add(temp);
                this.setCallback(results2);
            }
            // Maps each transfer result back by the stored index. hasWarning set gives status 0,
            // otherwise 19000, and owner takes the transfer's source.
            for (i = 0; i < downloadItems.size(); i++) {
                result3 = downloadItems.get(i);
                ((FileEntry) items.get(result3.code)).status = result3.hasWarning ? 0 : 19000;
                ((FileEntry) items.get(result3.code)).owner = result3.source;
            }
            // Cancel after the transfer: the connection is aborted, stalled transfers are retried
            // and the client disconnects. It returns 12007 without sending the acknowledgement.
            if (this.isRunning()) {
                this.connection.onReady();
                this.fileSender.retryStalled();
                canceled.setBooleanValue(true);
                this.disconnect();
                this.busy = false;
                errorMessage.setStringValue("Canceled");
                result = 12007;
                return result;
            }
            this.setRetryLimit(100);

            // acknowledge.
            writer.reset();
            // The acknowledgement is a single int 0, and no reply is read for it.
            writer.writeInt(0);
            writer.send(connection);
            this.busy = false;
            return SUCCESS;
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResultInfo();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }

    // Checks the entries out on the server and copies the server's answers back into them.
    protected int checkOut(ResultList resultList, String baseDir, int summaryMode, StringList ownerList, ValueHolder canceled, ValueHolder errorMessage) {
        // Copies each ProjectSettings into a ResultRecord at the same index, so answers can be
        // copied back by position.
        ResponsePacketList supplementList = new ResponsePacketList();
        for (int i = 0; i < resultList.size(); i++) {
            ResultRecord record = new ResultRecord();
            record.author = ((ProjectSettings) resultList.get(i)).serverUrl;
            record.startTime = ((ProjectSettings) resultList.get(i)).id;
            record.visible = ((ProjectSettings) resultList.get(i)).enabled;
            record.description = ((ProjectSettings) resultList.get(i)).description;
            record.active = ((ProjectSettings) resultList.get(i)).hidden;
            record.priority = ((ProjectSettings) resultList.get(i)).priority;
            record.hidden = ((ProjectSettings) resultList.get(i)).locked;
            record.pinned = ((ProjectSettings) resultList.get(i)).readOnly;
            record.tag = ((ProjectSettings) resultList.get(i)).name;
            record.description = ((ProjectSettings) resultList.get(i)).description;
            supplementList.add(record);
        }
        // The copy-back runs whatever the result is. It relies on checkOutFiles keeping the list's
        // size and order. On failure the entries receive whatever the records held.
        int result = this.checkOutFiles(supplementList, baseDir, summaryMode, ownerList, canceled, errorMessage);
        for (int i = 0; i < supplementList.size(); i++) {
            ((ProjectSettings) resultList.get(i)).createdTime = ((ResultRecord) supplementList.get(i)).endTime;
            ((ProjectSettings) resultList.get(i)).modifiedTime = ((ResultRecord) supplementList.get(i)).elapsed;
            ((ProjectSettings) resultList.get(i)).version = ((ResultRecord) supplementList.get(i)).retries;
            ((ProjectSettings) resultList.get(i)).owner = ((ResultRecord) supplementList.get(i)).source;
            ((ProjectSettings) resultList.get(i)).startDate = ((ResultRecord) supplementList.get(i)).createdAt;
            ((ProjectSettings) resultList.get(i)).endDate = ((ResultRecord) supplementList.get(i)).updatedAt;
            ((ProjectSettings) resultList.get(i)).state = ((ResultRecord) supplementList.get(i)).version;
            ((ProjectSettings) resultList.get(i)).path = ((ResultRecord) supplementList.get(i)).note;
        }
        return result;
    }

    // Checks the records out on the server and receives the checked-out files.
    private int checkOutFiles(ResponsePacketList downloadFiles, String baseDir, int mode, StringList ownerList, ValueHolder canceled, ValueHolder errorMessage) {
        assert (downloadFiles != null);
        assert (ownerList != null);
        // An empty list returns SUCCESS before the busy check or any connect.
        if (downloadFiles.size() == 0)
            return SUCCESS;
        ResultInfo result2 = null;
        ResultInfoList results2 = null;
        com.talreren.sourcehero.common.ResultInfo result3;
        int result;
        try {
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect leaves busy false.
            result = this.connect(canceled, errorMessage);
            if (result != 0)
                return result;
            busy = true;
            // send command
            results2 = new ResultInfoList();
            com.talreren.sourcehero.common.ResultInfo temp2 = new com.talreren.sourcehero.common.ResultInfo();
            temp2.success = true;
            temp2.message = "Begin checking out files on server...";
            results2.add(temp2);
            this.setCallback(results2);
            result2 = new ResultInfo();
            int i;
            int itemCount;
            writer.reset();
            // Request 37 layout: header, baseDir, server thread id, record count, then per record author,
            // startTime, visible, active, hidden, tag and description.
            writer.writeInt(37);
            writeProtocolHeader();
            String basePath = baseDir;
            int itemMode = this.sessionId;
            writer.writeString(basePath);
            writer.writeInt(itemMode);
            itemCount = downloadFiles.size();
            writer.writeInt(itemCount);
            for (i = 0; i < itemCount; i++) {
                writer.writeString(((ResultRecord) downloadFiles.get(i)).author);
                writer.writeLong(((ResultRecord) downloadFiles.get(i)).startTime);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).visible);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).active);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).hidden);
                writer.writeString(((ResultRecord) downloadFiles.get(i)).tag);
                writer.writeString(((ResultRecord) downloadFiles.get(i)).description);
            }
            result = writer.send(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }

            result = reader.receive(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            // read the state of each file
            if (result2.code == 0) {
                // Eleven fields per record, in this exact order and for every record sent, before
                // the owner list.
                for (i = 0; i < itemCount; i++) {
                    ((ResultRecord) downloadFiles.get(i)).owner = reader.readString();
                    ((ResultRecord) downloadFiles.get(i)).endTime = reader.readLong();
                    ((ResultRecord) downloadFiles.get(i)).elapsed = reader.readLong();
                    ((ResultRecord) downloadFiles.get(i)).retries = reader.readInt();
                    ((ResultRecord) downloadFiles.get(i)).source = reader.readString();
                    ((ResultRecord) downloadFiles.get(i)).createdAt = reader.readDateTime();
                    ((ResultRecord) downloadFiles.get(i)).updatedAt = reader.readDateTime();
                    ((ResultRecord) downloadFiles.get(i)).pinned = reader.readBoolean();
                    ((ResultRecord) downloadFiles.get(i)).version = reader.readInt();
                    ((ResultRecord) downloadFiles.get(i)).note = reader.readString();
                }
                // ownerList is cleared only when the server answers with code 0. A count of 0
                // leaves it empty.
                ownerList.clear();
                int ownerCount;
                if ((ownerCount = reader.readInt()) != 0) {
                    for (i = 0; i < ownerCount; i++)
                        ownerList.add(reader.readString());
                }
                if (this.isRunning())
                    canceled.setBooleanValue(true);
                // report the server's result.
                result = this.finishRequest(result2, errorMessage);
                if (result != 0) {
                    this.busy = false;
                    return result2.code;
                }
                // 15 matches the lower bound passed to setProgressRange below.
                this.setRetryLimit(15);

                // show status.
                results2 = new ResultInfoList();
                for (int j = 0; j < itemCount; j++) {
                    result3 = new com.talreren.sourcehero.common.ResultInfo();
                    result3.success = ((ResultRecord) downloadFiles.get(j)).version == 0;
                    result3.message = new StringBuffer("Checking out ").append(((ResultRecord) downloadFiles.get(j)).author).
                            append(" : ").append(((ResultRecord) downloadFiles.get(j)).note).toString();
                    results2.add(result3);
                }
                this.setCallback(results2);
                results2 = new ResultInfoList();
                com.talreren.sourcehero.common.ResultInfo temp = new com.talreren.sourcehero.common.ResultInfo();
                temp.success = true;
                temp.message = "Checking out files on server completed";
                results2.add(temp);
                this.setCallback(results2);
                // receive files
                ItemList downloadItems = new ItemList();
                ResultInfo2 fileDetail;
                for (i = 0; i < itemCount; i++) {
                    // Only records the server reported with version 0 and that were sent as active
                    // are received. code keeps the record's index for the write-back below.
                    if (((ResultRecord) downloadFiles.get(i)).version == 0 && ((ResultRecord) downloadFiles.get(i)).active) {
                        fileDetail = new ResultInfo2();
                        fileDetail.code = i;
                        fileDetail.elapsed = ((ResultRecord) downloadFiles.get(i)).endTime;
                        fileDetail.message = ((ResultRecord) downloadFiles.get(i)).description;
                        fileDetail.pageCount = ((ResultRecord) downloadFiles.get(i)).priority;
                        fileDetail.succeeded = ((ResultRecord) downloadFiles.get(i)).pinned;
                        fileDetail.detail = new StringBuffer("Receiving ").append(((ResultRecord) downloadFiles.get(i)).author)
                                .append(" from server to client").toString();
                        fileDetail.warning = ((ResultRecord) downloadFiles.get(i)).owner;
                        downloadItems.add(fileDetail);
                    }
                }
                if (downloadItems.size() > 0) {
                    results2 = new ResultInfoList();
                    temp = new com.talreren.sourcehero.common.ResultInfo();
                    temp.success = true;
                    temp.message = "Begin getting files from server...";
                    results2.add(temp);
                    this.setCallback(results2);
                    fileSender.setProgressRange(15, 80);
                    fileSender.startRecv(downloadItems, connected, compressed3, this.sessionId, this.activePort, savePath, this.snapshot(), this);
                    // The cleared list is refilled with the same ResultInfo object that was
                    // already reported, now carrying the completion message.
                    results2.clear();
                    temp.success = true;
                    temp.message = "Getting files from server completed";
                    results2.add(temp);
                    this.setCallback(results2);
                }
                for (i = 0; i < downloadItems.size(); i++) {
                    fileDetail = downloadItems.get(i);
                    ResultRecord localItem = (ResultRecord) downloadFiles.get(fileDetail.code);
                    // version 0 marks a record as received; any other value counts as failed in
                    // the control status below.
                    localItem.version = fileDetail.hasWarning ? 0 : 19000;
                    localItem.note = fileDetail.source;
                }
                // Cancel after the transfer aborts and disconnects, then returns 12007 before the
                // control status is sent.
                if (this.isRunning()) {
                    this.connection.onReady();
                    this.fileSender.retryStalled();
                    canceled.setBooleanValue(true);
                    this.disconnect();
                    this.busy = false;
                    errorMessage.setStringValue("Canceled");
                    result = 12007;
                    return result;
                }
                this.setRetryLimit(95);
                // send control file status
                writer.reset();
                writer.writeInt(0);
                for (i = 0; i < itemCount; i++)
                    writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).version == 0);

                result = writer.send(connection).getState();
                if (!handleErrorCode(result, canceled, errorMessage)) {
                    this.busy = false;
                    return result;
                }

                result = reader.receive(connection).getState();
                if (!handleErrorCode(result, canceled, errorMessage)) {
                    this.busy = false;
                    return result;
                }
                this.setRetryLimit(100);

                if (this.isRunning())
                    canceled.setBooleanValue(true);
                this.busy = false;
                // finishRequest sees the status read before the transfer. The control-status reply
                // adds only its two status words.
                return this.finishRequest(result2, errorMessage);
            } else {
                // The server's message is passed on as is, and its code is returned.
                errorMessage.setStringValue(result2.message);
                this.busy = false;
                return result2.code;

            }
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResultInfo();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }

    // Sends the file list to the server and reads back the state of each file.
    protected int undoCheckoutFiles(TypedArrayList filizeList, ValueHolder completed, StringList authorList, ValueHolder canceled, ValueHolder errorMessage) {
        assert (filizeList != null);
        assert (authorList != null);
        ResultInfo result2 = null;
        int result;
        try {
            // The empty check runs inside the try, before the busy check or any connect.
            if (filizeList.size() == 0)
                return SUCCESS;
            canceled.setBooleanValue(false);
            completed.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect leaves busy false.
            result = this.connect(canceled, errorMessage);
            if (result != 0) {
                return result;
            }
            busy = true;
            result2 = new ResultInfo();
            String serverVersion = new String();
            // send command
            writer.reset();
            // Request 38 layout: header, entry count, then per entry name, size and flag. No mode
            // is sent.
            writer.writeInt(38);
            writeProtocolHeader();
            int k = 0;
            int i;
            int filesize = filizeList.size();
            writer.writeInt(filesize);
            for (i = 0; i < filesize; i++) {
                writer.writeString(((ScheduleRecord) filizeList.get(i)).serverPath);
                writer.writeLong(((ScheduleRecord) filizeList.get(i)).itemId);
                writer.writeBoolean(((ScheduleRecord) filizeList.get(i)).useId);
            }
            result = writer.send(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // completed turns true once the server has accepted the command. It stays true even if
            // the reply below fails.
            completed.setBooleanValue(true);
            result = reader.receive(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            if (result2.code == 0) {
                // Eight fields per entry, in this order, before the author list.
                for (i = 0; i < filesize; i++) {

                    ((ScheduleRecord) filizeList.get(i)).itemState = reader.readInt();
                    ((ScheduleRecord) filizeList.get(i)).version = reader.readLong();
                    ((ScheduleRecord) filizeList.get(i)).localModified = reader.readDateTime();
                    ((ScheduleRecord) filizeList.get(i)).checkInTime = reader.readDateTime();
                    ((ScheduleRecord) filizeList.get(i)).fileSize = reader.readLong();
                    ((ScheduleRecord) filizeList.get(i)).checkedOutBy = reader.readString();
                    ((ScheduleRecord) filizeList.get(i)).errorCode = reader.readInt();
                    ((ScheduleRecord) filizeList.get(i)).message = reader.readString();
                }
                authorList.clear();
                // filesize is reused as the author count, so the entry count is no longer
                // available after this line.
                if ((filesize = reader.readInt()) != 0) {
                    for (i = 0; i < filesize; i++) {
                        authorList.add(reader.readString());
                    }
                }
            }
            // Cancel only sets the flag here. Nothing is aborted, and finishRequest still reports
            // the server's status.
            if (this.isRunning())
                canceled.setBooleanValue(true);
            this.busy = false;
            return finishRequest(result2, errorMessage);
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResultInfo();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }
	

    private boolean compressed2;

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
    protected int lowLevelCheckInFiles(SettingsRecord2List addList, int flags, String targetPath, boolean overwrite, ValueHolder connected, StringList statusList, Calendar modifiedTime, ValueHolder cancelled, ValueHolder errorMsg) {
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
                        fEntry.title = ((SettingsRecord2) addList.get(idx)).serverPath;
                        fEntry.size = ((SettingsRecord2) addList.get(idx)).itemId;
                        fEntry.flagged = ((SettingsRecord2) addList.get(idx)).useId;
                        fEntry.path = ((SettingsRecord2) addList.get(idx)).localPath;
                        fEntry.locked = ((SettingsRecord2) addList.get(idx)).forceNewVersion;
                        fEntry.offset = fileLength(fEntry.path);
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
                                com.talreren.sourcehero.common.ResultInfo beginInfo = new com.talreren.sourcehero.common.ResultInfo();
                                beginInfo.success = true;
                                beginInfo.message = "Begin sending files to server...";
                                resultInfoList.add(beginInfo);
                                setCallback(resultInfoList);
                                ResultInfo fnResult = new ResultInfo();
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
                                configureBuffers(proposed, existing, limitx, refused, evicted);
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
                                clisock = writer.send(connection).getState();
                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }
                                clisock = reader.receive(connection).getState();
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
                                        cacheEntryHeader.remark = new File(cacheEntryHeader.name).getName();
                                        cacheEntryHeader.length = ((FileEntry) srcVec.get(idx)).offset;
                                        cacheEntryHeader.source = new StringBuffer("Sending ").append(((FileEntry) srcVec.get(idx)).path).append(" to server").toString();
                                        notificationPacketList.add(cacheEntryHeader);
                                    }
                                    else {
                                        KeywordExpansion selectedFile = new KeywordExpansion();
                                        ((FileEntry) srcVec.get(idx)).dirty = selectedFile.containsKeyword(((FileEntry) srcVec.get(idx)).path);
                                        ((FileEntry) srcVec.get(idx)).date = Calendar.getInstance();
                                        readFileTimestamp(((FileEntry) srcVec.get(idx)).path, ((FileEntry) srcVec.get(idx)).date);
                                    }
                                }

                                // When every entry is locked, nothing is sent and the sender is
                                // not started, but the check-in request still goes out.
                                if (notificationPacketList.size() > 0) {
                                    fileSender.setProgressRange(5, 75);
                                    fileSender.startSend(notificationPacketList, compressed2, compressed3, sessionId, imageSize, savePath, snapshot(), clientInfo, this);
                                }

                                indexvote = notificationPacketList.size();
                                // Results map back through kind, not idx. isCompressed true gives
                                // level 0 and keeps the entry in the check-in request, while false
                                // gives 19000 and leaves it out. Locked entries keep the level 0
                                // set earlier and are always included.
                                for (idx = 0; idx < indexvote; idx++) {
                                    ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).level = notificationPacketList.get(idx).isCompressed ? SUCCESS : 19000;
                                    ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).comment = notificationPacketList.get(idx).mimeType;
                                    ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).offset = notificationPacketList.get(idx).length;

                                    // Exactly 16 digest bytes are copied, matching the 16 passed
                                    // to writeBytes in the check-in request.
                                    for (i = 0; i < 16; i++) {
                                        ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).key[i] = notificationPacketList.get(idx).digest[i];
                                    }

                                    ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).date = notificationPacketList.get(idx).timestamp;
                                    ((FileEntry) srcVec.get(notificationPacketList.get(idx).kind)).dirty = notificationPacketList.get(idx).isValid;
                                }

                                // A cancel seen after sending stops before the check-in request.
                                // The connection is closed, fileSender.retryStalled is called, the
                                // client disconnects, busy is cleared and 12007 is returned.
                                if (isRunning()) {
                                    connection.disconnect();
                                    fileSender.retryStalled();
                                    cancelled.setBooleanValue(true);
                                    disconnect();
                                    busy = false;
                                    errorMsg.setStringValue("Canceled");
                                    return 12007;
                                }

                                setRetryLimit(80);

                                ResultInfoList resultInfoList1 = new ResultInfoList();

                                com.talreren.sourcehero.common.ResultInfo result = new com.talreren.sourcehero.common.ResultInfo();
                                result.success = true;
                                result.message = "Sending files to server completed";
                                resultInfoList1.add(result);
                                setCallback(resultInfoList1);

                                ResultInfoList resultInfoList2 = new ResultInfoList();

                                com.talreren.sourcehero.common.ResultInfo result1 = new com.talreren.sourcehero.common.ResultInfo();
                                result1.success = true;
                                result1.message = "Begin checking in files on server...";
                                resultInfoList2.add(result1);
                                setCallback(resultInfoList2);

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
                                    writer.writeLong(((FileEntry) srcVec.get(selected)).size);
                                    writer.writeBoolean(((FileEntry) srcVec.get(selected)).flagged);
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

                                clisock = writer.send(connection).getState();

                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }

                                // connected turns true only once the check-in request has passed
                                // the first status check, so false means this point was not
                                // reached.
                                connected.setBooleanValue(true);
                                clisock = reader.receive(connection).getState();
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
                                            fileRevision.user = userName;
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
                                    // check-in request. For those, errorCode gets 19000 and
                                    // the other fields keep whatever the FileEntry held.
                                    for (idx = 0; idx < srcVec.size(); idx++) {
                                        ((SettingsRecord2) addList.get(idx)).version = ((FileEntry) srcVec.get(idx)).length;
                                        ((SettingsRecord2) addList.get(idx)).itemState = ((FileEntry) srcVec.get(idx)).count;
                                        ((SettingsRecord2) addList.get(idx)).checkedOutBy = ((FileEntry) srcVec.get(idx)).label;
                                        ((SettingsRecord2) addList.get(idx)).errorCode = ((FileEntry) srcVec.get(idx)).level;
                                        ((SettingsRecord2) addList.get(idx)).message = ((FileEntry) srcVec.get(idx)).comment;
                                    }

                                    ResultInfoList resultInfoList3 = new ResultInfoList();
                                    for (i = 0; i < vecsmall.size(); i++) {
                                        com.talreren.sourcehero.common.ResultInfo resultInfo1 = new com.talreren.sourcehero.common.ResultInfo();

                                        // selectedSize is reused here as an index into addList.
                                        selectedSize = (Integer) vecsmall.get(i);

                                        // An entry counts as checked in when the level returned by
                                        // the server, now in maxConnections, is 0.
                                        resultInfo1.success = (((SettingsRecord2) addList.get(selectedSize)).errorCode == 0);
                                        resultInfo1.message = new StringBuffer("Checking in ")
                                                .append(((SettingsRecord2) addList.get(selectedSize)).serverPath).append(" : ").append(((SettingsRecord2) addList.get(selectedSize)).message).toString();
                                        resultInfoList3.add(resultInfo1);
                                    }
                                    setCallback(resultInfoList3);

                                    busy = false;
                                    setRetryLimit(100);
                                    // A cancel seen after the check-in reply only sets "Canceled".
                                    // The method still reports completion and returns SUCCESS.
                                    if (isRunning()) {
                                        cancelled.setBooleanValue(true);
                                        errorMsg.setStringValue("Canceled");
                                    }

                                    ResultInfoList resultInfoList4 = new ResultInfoList();

                                    com.talreren.sourcehero.common.ResultInfo result2 = new com.talreren.sourcehero.common.ResultInfo();
                                    result2.success = true;
                                    result2.message = "Checking in files on server completed";
                                    resultInfoList4.add(result2);
                                    setCallback(resultInfoList4);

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
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 18 for domainName, port and isHttps. The output holders and startTime are filled
     * only when the server code is 0; otherwise they keep their prior values.
     */
    protected int lowLevelGetFileGeneralInfo(String domainName, long port, boolean isHttps, ValueHolder certificate, ValueHolder certificatesize, Calendar startTime, ValueHolder endTime, ValueHolder certificateBase, ValueHolder cancelled, ValueHolder errorMsg) {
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
            // 12006. getFileCheckoutStatus and lowLevelGetProjectGeneralInfo follow the same rule.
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
                    ResultInfo result = new ResultInfo();

                    writer.reset();
                    writer.writeInt(18);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    certreturnValue = writer.send(connection).getState();

                    if (!handleErrorCode(certreturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return certreturnValue;
                    }

                    certreturnValue = reader.receive(connection).getState();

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
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 17. On code 0, revisions is replaced by the entries read from the reply; on any
     * other code it is left untouched.
     */
    protected int getFileCheckoutStatus(String domainName, long port, boolean isHttps, ToneList revisions, ValueHolder cancelled, ValueHolder errorMsg) {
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
                    ResultInfo result = new ResultInfo();

                    writer.reset();
                    writer.writeInt(17);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    codereturnValue = writer.send(connection).getState();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    codereturnValue = reader.receive(connection).getState();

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
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    /**
     * Request 19. All holders, calendar and roles are asserted non-null and are filled only when
     * the server code is 0.
     */
    protected int lowLevelGetProjectGeneralInfo(String domainName, long port, boolean isHttps, ValueHolder certificate, ValueHolder startTime, ValueHolder certificatesize, ValueHolder endTime, ValueHolder certificateLocked, ValueHolder locale2, Calendar calendar, ValueHolder certificateBase, RoleList roles, ValueHolder cancelled, ValueHolder errorMsg) {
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
                    ResultInfo result = new ResultInfo();

                    writer.reset();
                    writer.writeInt(19);
                    writeProtocolHeader();
                    writer.writeString(domainName);
                    writer.writeLong(port);
                    writer.writeBoolean(isHttps);

                    codereturnValue = writer.send(connection).getState();

                    if (!handleErrorCode(codereturnValue, cancelled, errorMsg)) {
                        busy = false;
                        return codereturnValue;
                    }

                    codereturnValue = reader.receive(connection).getState();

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
                            ItemRecord ajstc_return_list_item =
                                    new ItemRecord();
                            ajstc_return_list_item.name = reader.readString();
                            ajstc_return_list_item.size = reader.readLong();
                            ajstc_return_list_item.isProject =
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
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -10001;
            resultInfo.message = "Socket buffer error.";
            return finishRequest(resultInfo, errorMsg);
        }
    }

    private String hostedSessionId;

    /**
     * Lists entries under path with opcode 0x16. Java picks this overload or the FileDetailList
     * one by the list type passed. The two differ only in opcode and record layout.
     */
    protected int getFileShareLinks(String path, long rangeStart, boolean fullDetail, ModuleList entries, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert entries != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            // The assert only fires with assertions enabled. This runtime check still refuses a
            // second request with 12006 rather than mixing its bytes into the one in progress.
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            // A connect failure is returned as is. busy is not set yet, so there is nothing to
            // undo.
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            // busy is set only after connect succeeds. From here every return path must clear it,
            // including the underflow handler.
            busy = true;
            result = new ResultInfo();

            // The writer is reused across requests, so reset drops the bytes of the previous one
            // before the opcode is written.
            writer.reset();
            writer.writeInt(0x16);
            // The header must come right after the opcode and before any argument.
            writeProtocolHeader();
            writer.writeString(path);
            writer.writeLong(rangeStart);
            writer.writeBoolean(fullDetail);
            // This first status comes back from send and is checked before the full reply is
            // received below. Either check can end the request.
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                // The list is cleared only on code 0, so on a failed request the caller's list
                // keeps its earlier contents. On success with a count of 0 it ends up empty.
                entries.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    EntryRecord entry = new EntryRecord();
                    // Fields must be read in the server's record order. Reading one out of place
                    // misaligns every later field and record, and usually ends in an underflow.
                    entry.title = reader.readString();
                    entry.id = reader.readLong();
                    entry.checked = reader.readBoolean();
                    entries.add(entry);
                }
            }

            // The error flag is raised whenever isRunning() holds after the reply, even when the
            // result code is 0.
            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Same exchange as the ModuleList overload, with opcode 0x17 and a richer record: a string,
     * three longs, a boolean and two ints, read in that order.
     */
    protected int getFileBranchedLinks(String path, long offset, boolean includeSubfolders, FileDetailList items, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert items != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x17);
            writeProtocolHeader();
            writer.writeString(path);
            writer.writeLong(offset);
            writer.writeBoolean(includeSubfolders);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                items.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    FileDetail item = new FileDetail();
                    item.path = reader.readString();
                    item.size = reader.readLong();
                    item.lastModified = reader.readLong();
                    item.created = reader.readLong();
                    item.hidden = reader.readBoolean();
                    item.attributes = reader.readInt();
                    item.flags = reader.readInt();
                    items.add(item);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x22 sends nothing after the header. The reply is a counted list of LoginSettings.
     */
    protected int lowLevelGetWebProjects(LoginSettingsList entries, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert entries != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x22);
            writeProtocolHeader();
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                entries.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LoginSettings entry = new LoginSettings();
                    entry.userName = reader.readString();
                    entry.rememberPassword = reader.readBoolean();
                    // The password slot is always present in the record and is read even when
                    // rememberPassword is false.
                    entry.password = reader.readString();
                    entry.useSsl = reader.readBoolean();
                    entries.add(entry);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x203. The reply has only a code and message, with no list. This method never sets
     * the error flag from isRunning().
     */
    protected int setComment(long id, String request, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert errorFlag != null;
            assert errorMessage != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x203);
            writeProtocolHeader();
            writer.writeLong(id);
            writer.writeString(request);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();

            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x202. The reply may arrive as several packets. Item results reach the caller only
     * through setCallback, one batch per packet.
     */
    protected int webDeploy2(String sourcePath, String destinationPath, StringList fileNames, LongList errorPages, boolean isFlatten, String pwspName, String pwspPassword, boolean isMerge, ResultInfoList results, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert results != null;
            assert errorFlag != null;
            assert errorMessage != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x202);
            writeProtocolHeader();
            writer.writeString(sourcePath);
            writer.writeString(destinationPath);
                    
	        // Each list goes out as its count followed by its items. Two names give 2, "a", "b".
	        // An empty list sends 0 and no items.
	        int itemCount = fileNames.size();
	        writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                // The cast assumes every element is a String (at 310, a Long). Any other type
                // throws ClassCastException, which the handler below does not catch.
                String item = (String) fileNames.get(i);
                writer.writeString(item);
            }

            itemCount = errorPages.size();
            writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                Long item = (Long) errorPages.get(i);
                writer.writeLong(item.longValue());
            }

            writer.writeBoolean(isFlatten);
            writer.writeString(pwspName);
            writer.writeString(pwspPassword);
            writer.writeBoolean(isMerge);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            // Status 0x2E carries intermediate results; keep reading until the final status arrives.
            int code = reader.readInt();
            // Each intermediate batch is handed to setCallback before the next packet is received.
            // Callbacks already made stand even if a later status fails and the method returns
            // early.
            while (code == 0x2E) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		com.talreren.sourcehero.common.ResultInfo item = new com.talreren.sourcehero.common.ResultInfo();
            		// A per-item code of 0 marks success. Any other value is a failure, and its
            		// message is kept.
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            	
            	status = reader.receive(connection).getState();
                if (!handleErrorCode(status, errorFlag, errorMessage)) {
                    busy = false;
                    return status;
                }
                
                code = reader.readInt();
            }

            result.code = code;
            result.message = reader.readString();
            // The final batch is read and delivered only when the closing code is 0. For any other
            // code only the message is read.
            if (code == 0) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		com.talreren.sourcehero.common.ResultInfo item = new com.talreren.sourcehero.common.ResultInfo();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x29. Like webDeploy2, it reports progress through 0x2E packets and delivers item
     * results via setCallback.
     */
    protected int webDeploy(String taskName, long taskId, boolean save, String outputPath, boolean removePdfTags, boolean condenseImages, String fontMapping, String excludeFont, boolean removeAnnotations, int cutMargin, ResultInfoList results, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x29);
            writeProtocolHeader();
            writer.writeString(taskName);
            writer.writeLong(taskId);
            writer.writeBoolean(save);
            // The wire order differs from the parameter order. removeAnnotations and cutMargin
            // follow save and come before outputPath, so keep this sequence when adding or moving
            // arguments.
            writer.writeBoolean(removeAnnotations);
            writer.writeInt(cutMargin);
            writer.writeString(outputPath);
            writer.writeBoolean(removePdfTags);
            writer.writeBoolean(condenseImages);
            writer.writeString(fontMapping);
            writer.writeString(excludeFont);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            int code = reader.readInt();
            while (code == 0x2E) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		com.talreren.sourcehero.common.ResultInfo item = new com.talreren.sourcehero.common.ResultInfo();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);

                status = reader.receive(connection).getState();
                if (!handleErrorCode(status, errorFlag, errorMessage)) {
                    busy = false;
                    return status;
                }

                code = reader.readInt();
            }

            result.code = code;
            result.message = reader.readString();
            if (code == 0) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		com.talreren.sourcehero.common.ResultInfo item = new com.talreren.sourcehero.common.ResultInfo();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x21. The reply records use the same layout as getProjectHistoryByVersion, so a change to one
     * reader must be made in both.
     */
    protected int getProjectHistoryByItem(String query, long session, boolean identifier, boolean startDate, StringList names, StringList fonts, StringList types, int imageSize, boolean scanMetadata, String customProperties, IndexedFlagList sorts, int appVersion, LicenseInfoList result, ValueHolder errorFlag, ValueHolder errorMessage, Calendar expirationDate, Calendar memberSince) {
        try {
            assert result != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo info;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            info = new ResultInfo();

            writer.reset();
            writer.writeInt(0x21);
            writeProtocolHeader();
            writer.writeString(query);
            writer.writeLong(session);
            writer.writeBoolean(identifier);
            writer.writeBoolean(startDate);
            writer.writeInt(names.size());
            // size() is called again on each pass. The list must not change while writing, or the
            // count sent at the line above no longer matches the strings that follow.
            for (int i = 0; i < names.size(); ++i) {
                writer.writeString((String) names.get(i));
            }
            writer.writeInt(fonts.size());
            for (int i = 0; i < fonts.size(); ++i) {
                writer.writeString((String) fonts.get(i));
            }
            writer.writeInt(types.size());
            for (int i = 0; i < types.size(); ++i) {
                writer.writeString((String) types.get(i));
            }
            writer.writeInt(imageSize);
            writer.writeBoolean(scanMetadata);
            writer.writeString(customProperties);
            writer.writeInt(sorts.size());
            for (int i = 0; i < sorts.size(); ++i) {
                // Each sort entry is an int index followed by a boolean flag, with no separator
                // between entries.
                writer.writeInt(((IndexedFlag) sorts.get(i)).index);
                writer.writeBoolean(((IndexedFlag) sorts.get(i)).flag);
            }
            // Both dates go before appVersion, not in parameter order.
            writer.writeDateTime(expirationDate);
            writer.writeDateTime(memberSince);
            writer.writeInt(appVersion);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            info.code = reader.readInt();
            info.message = reader.readString();
            if (info.code == 0) {
                result.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LicenseInfo record = new LicenseInfo();
                    record.startTime = reader.readLong();
                    record.licenseKey = reader.readString();
                    record.issueDate = reader.readDateTime();
                    record.expiryDate = reader.readDateTime();
                    record.duration = reader.readLong();
                    // The hash is a fixed 16 bytes with no length prefix, unlike the strings
                    // around it. Reading any other length shifts every later field.
                    record.hash = reader.readBytes(16);
                    record.active = reader.readBoolean();
                    record.trial = reader.readBoolean();
                    record.lastCheck = reader.readLong();
                    record.usageCount = reader.readLong();
                    record.maxUsage = reader.readLong();
                    record.lastUsedDate = reader.readDateTime();
                    record.seats = reader.readInt();
                    record.licensee = reader.readString();
                    record.product = reader.readString();
                    record.edition = reader.readString();
                    record.contact = reader.readString();
                    record.expired = reader.readBoolean();
                    result.add(record);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(info, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo info = new ResultInfo();
            info.code = -10001;
            info.message = "Socket buffer error.";
            return finishRequest(info, errorMessage);
        }
    }

    /**
     * Opcode 0x2A. The record layout matches getProjectHistoryByItem field for field.
     */
    protected int getProjectHistoryByVersion(String params, long version, boolean useRegex, int recordsPerPage, LicenseInfoList results, ValueHolder errorFlag, ValueHolder errorMessage, Calendar startDate, Calendar endDate) {
        try {
            assert results != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x2A);
            writeProtocolHeader();
            writer.writeString(params);
            writer.writeLong(version);
            writer.writeBoolean(useRegex);
            // The two dates are written before recordsPerPage, though recordsPerPage comes earlier
            // in the parameter list.
            writer.writeDateTime(startDate);
            writer.writeDateTime(endDate);
            writer.writeInt(recordsPerPage);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                results.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LicenseInfo item = new LicenseInfo();
                    item.startTime = reader.readLong();
                    item.licenseKey = reader.readString();
                    item.issueDate = reader.readDateTime();
                    item.expiryDate = reader.readDateTime();
                    item.duration = reader.readLong();
                    item.hash = reader.readBytes(16);
                    item.active = reader.readBoolean();
                    item.trial = reader.readBoolean();
                    item.lastCheck = reader.readLong();
                    item.usageCount = reader.readLong();
                    item.maxUsage = reader.readLong();
                    item.lastUsedDate = reader.readDateTime();
                    item.seats = reader.readInt();
                    item.licensee = reader.readString();
                    item.product = reader.readString();
                    item.edition = reader.readString();
                    item.contact = reader.readString();
                    item.expired = reader.readBoolean();
                    results.add(item);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

	public static final int CODE_12004 = 12004;
	public static final int CODE_12008 = 12008;
	private LabelOperations cipher;
	private int pageSize;


	/**
	 * Sends request 32 with the query options and, on success, fills the total count and the record list.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelGetFileHistory(String start, long lastId, boolean isOpen,
					StringList selection, int sortId, boolean includeClosed, String tag,
					IndexedFlagList tags, int maxRecords,
					ValueHolder recordCountCache, LicenseInfoList recordDataCache, ValueHolder doneCache,
					ValueHolder errorCache, Calendar startTime, Calendar since) {
		int errorCode;

		try {
			assert recordDataCache != null && recordCountCache != null;
			doneCache.setBooleanValue(false);
			// Assertions can be disabled at run time, so the busy check below still has to run and
			// report code 12006.
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			// busy is set only after connect succeeds, so a failed connect leaves it false and the
			// next call can go ahead.
			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(32);
			// Every request writes its number first, then the protocol header, then its own
			// fields.
			writeProtocolHeader();
			writer.writeString(start);
			writer.writeLong(lastId);
			writer.writeBoolean(isOpen);
			writer.writeInt(selection.size());
			for (int i = 0; i < selection.size(); ++ i) {
				writer.writeString((String) selection.get(i));
			}
			writer.writeInt(sortId);
			writer.writeBoolean(includeClosed);
			writer.writeString(tag);
			writer.writeInt(tags.size());
			for (int i = 0; i < tags.size(); ++ i) {
				writer.writeInt(((IndexedFlag) tags.get(i)).index);
				writer.writeBoolean(((IndexedFlag) tags.get(i)).flag);
			}
			writer.writeDateTime(startTime);
			writer.writeDateTime(since);
			writer.writeInt(maxRecords);
			// The writes above are the wire format of request 32, and the server reads the fields
			// in exactly this order. Adding, removing or reordering a field here needs the same
			// change on the server. Each count comes before its list: selection strings, then tags
			// as index and flag pairs.
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			// Two status codes are checked: the one returned by the send, then the first int of
			// the received reply. The response code and message are read only when both pass.
			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			// The list is cleared only when the reply code is 0, so on any error the caller's
			// previous records stay in place.
			if (response.code == 0) {
				recordCountCache.setIntValue(reader.readInt());
				recordDataCache.clear();
				int count = reader.readInt();
				// Each record is read field by field in wire order, and hash is always exactly 16
				// bytes. If the reply ends early, the list has already been cleared and holds only
				// the records read so far.
				for (int i = 0; i < count; ++ i) {
					LicenseInfo newInfo = new LicenseInfo();
					newInfo.startTime = reader.readLong();
					newInfo.licenseKey = reader.readString();
					newInfo.issueDate = reader.readDateTime();
					newInfo.expiryDate = reader.readDateTime();
					newInfo.duration = reader.readLong();
					newInfo.hash = reader.readBytes(16);
					newInfo.active = reader.readBoolean();
					newInfo.trial = reader.readBoolean();
					newInfo.lastCheck = reader.readLong();
					newInfo.usageCount = reader.readLong();
					newInfo.maxUsage = reader.readLong();
					newInfo.lastUsedDate = reader.readDateTime();
					newInfo.seats = reader.readInt();
					newInfo.licensee = reader.readString();
					newInfo.product = reader.readString();
					newInfo.edition = reader.readString();
					newInfo.contact = reader.readString();
					newInfo.expired = reader.readBoolean();
					recordDataCache.add(newInfo);
				}
			}

			// doneCache was set to false on entry and becomes true only when isRunning() holds
			// here. Every early return therefore leaves it false.
			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 43 and, on success, replaces the content of the given list with the received strings.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelGetAllUsers(StringList idCache, ValueHolder doneCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert idCache != null;
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(43);
			writeProtocolHeader();
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			// On a nonzero reply code the previous ids stay in idCache.
			if (response.code == 0) {
				idCache.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					// The count comes from the reply, so a count of 0 leaves idCache empty after
					// the clear.
					idCache.add(reader.readString());
				}
			}

			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 82 with a path, a number and two flags.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelSetFileType(String filePath, long mtimeValue, boolean flagValue,
							  boolean selectionValue,
							  ValueHolder reasonCache, ValueHolder messageCache) {
		int errorCode;

		try {
			// reasonCache is cleared before the busy check, so a busy or failed call leaves it
			// false. In this request it plays the part that doneCache plays elsewhere.
			reasonCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				messageCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(reasonCache, messageCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(82);
			writeProtocolHeader();
			writer.writeString(filePath);
			writer.writeLong(mtimeValue);
			writer.writeBoolean(flagValue);
			writer.writeBoolean(selectionValue);
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, reasonCache, messageCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, reasonCache, messageCache)) {
				busy = false;
				return errorCode;
			}

			// This reply carries only the code and message, with no further payload. messageCache
			// receives the error text.
			response.code = reader.readInt();
			response.message = reader.readString();

			if (isRunning()) {
				reasonCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, messageCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, messageCache);
		}
	}

	/**
	 * Sends request 83 and, on success, fills a string, two dates, a long and an int from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int pinItem(String startPath, long lastId, boolean recurse,
							  long startTime, ValueHolder since, Calendar codeCache,
							  Calendar recordDataCache, ValueHolder recordCountCache, ValueHolder content,
							  ValueHolder doneCache, ValueHolder errorCache1) {
		int errorCode;

		try {
			assert since != null && codeCache != null && recordDataCache != null;
			assert recordCountCache != null && content != null;
			doneCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache1.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache1);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(83);
			writeProtocolHeader();
			writer.writeString(startPath);
			writer.writeLong(lastId);
			writer.writeBoolean(recurse);
			writer.writeLong(startTime);
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache1)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache1)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				since.setStringValue(reader.readString());
				// The caller's Calendar objects are updated in place with setTimeInMillis.
				// Assigning a new Calendar to the parameter would not reach the caller.
				codeCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordDataCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordCountCache.setLongValue(reader.readLong());
				content.setIntValue(reader.readInt());
			}

			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache1);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache1);
		}
	}

	/**
	 * Sends request 84 and, on success, fills the detail values and the string list from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelUnpinItem(String targetPath, long idValue, boolean existsFlag,
							 ValueHolder nameCache, ValueHolder storedID, Calendar codeCache,
							 Calendar recordDataCache, ValueHolder offsetCache, ValueHolder sizeCache,
							 ValueHolder levelCache, StringList nodeLabels, ValueHolder doneCache,
							 ValueHolder errorCache) {
		int errorCode;

		try {
			assert nameCache != null && storedID != null && codeCache != null;
			assert recordDataCache != null && offsetCache != null && sizeCache != null;
			assert levelCache != null && nodeLabels != null;
			doneCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(84);
			writeProtocolHeader();
			writer.writeString(targetPath);
			writer.writeLong(idValue);
			writer.writeBoolean(existsFlag);
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				nameCache.setLongValue(reader.readLong());
				storedID.setStringValue(reader.readString());
				codeCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordDataCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				offsetCache.setLongValue(reader.readLong());
				sizeCache.setIntValue(reader.readInt());
				levelCache.setStringValue(reader.readString());
				// nodeLabels is cleared only when the code is 0, after the scalar fields above
				// have been read.
				nodeLabels.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					nodeLabels.add(reader.readString());
				}
			}

			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 85 for every item of the list and, on success, fills each item from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelPurgeItems(SettingsRecordList settingsCache, ValueHolder doneCache,
							   ValueHolder errorCache) {
		int errorCode;

		try {
			assert settingsCache != null;
			doneCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(85);
			writeProtocolHeader();
			// size is taken once and used both to write the request and to read the reply. The
			// reply must hold exactly one result per item, in the order sent, and the list must
			// not change size while the request runs.
			int size = settingsCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SettingsRecord) settingsCache.get(i)).name);
				writer.writeLong(((SettingsRecord) settingsCache.get(i)).size);
				writer.writeBoolean(((SettingsRecord) settingsCache.get(i)).enabled);
			}
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Results are written back into the same items that were sent, matched by
				// position. Fields absent from the reply keep their previous values.
				for (int i = 0; i < size; ++ i) {
					((SettingsRecord) settingsCache.get(i)).hidden = reader.readBoolean();
					((SettingsRecord) settingsCache.get(i)).level = reader.readInt();
					((SettingsRecord) settingsCache.get(i)).label = reader.readString();
				}
			}

			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 87 for every session state of the list and, on success, fills each one from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelRecoverItems(SessionStateList stateCache, ValueHolder doneCache,
										ValueHolder errorCache) {
		int errorCode;

		try {
			assert stateCache != null;
			doneCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(87);
			writeProtocolHeader();
			int size = stateCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SessionState) stateCache.get(i)).title);
				writer.writeLong(((SessionState) stateCache.get(i)).size);
				writer.writeBoolean(((SessionState) stateCache.get(i)).readOnly);
			}
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Nine fields are read per state, in wire order. The read sequence must match the
				// server's write sequence exactly, or every later state is misread.
				for (int i = 0; i < size; ++ i) {
					((SessionState) stateCache.get(i)).hidden = reader.readBoolean();
					((SessionState) stateCache.get(i)).start = reader.readDateTime();
					((SessionState) stateCache.get(i)).end = reader.readDateTime();
					((SessionState) stateCache.get(i)).duration = reader.readLong();
					((SessionState) stateCache.get(i)).index = reader.readInt();
					((SessionState) stateCache.get(i)).position = reader.readLong();
					((SessionState) stateCache.get(i)).label = reader.readString();
					((SessionState) stateCache.get(i)).count = reader.readInt();
					((SessionState) stateCache.get(i)).tag = reader.readString();
				}
			}

			if (isRunning()) {
				doneCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 86 with a flag and every log entry of the list and, on success, fills each entry from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int deleteItems(LogEntryList uploadCache, boolean selectionFlag,
						   ValueHolder flagCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert uploadCache != null;
			flagCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(flagCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(86);
			writeProtocolHeader();
			// The flag comes first, before the item count and the items, as part of the wire
			// format of request 86.
			writer.writeBoolean(selectionFlag);
			int size = uploadCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++i) {
				writer.writeString(((LogEntry) uploadCache.get(i)).name);
				writer.writeLong(((LogEntry) uploadCache.get(i)).size);
				writer.writeBoolean(((LogEntry) uploadCache.get(i)).enabled);
			}
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Only priority and note are filled from the reply. The name, size and enabled
				// values sent above are left unchanged.
				for (int i = 0; i < size; ++i) {
					((LogEntry) uploadCache.get(i)).priority = reader.readInt();
					((LogEntry) uploadCache.get(i)).note = reader.readString();
				}
			}

			if (isRunning()) {
				flagCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 88 for every record of the list and, on success, fills each record from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int getFilesCommonInfo(ClusterList itemList, ValueHolder flagCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert itemList != null;
			flagCache.setBooleanValue(false);
			assert !busy;

			if (busy) {
				errorCache.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(flagCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(88);
			writeProtocolHeader();
			int size = itemList.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++i) {
				writer.writeString(((CommitRecord) itemList.get(i)).name);
				writer.writeLong(((CommitRecord) itemList.get(i)).size);
				writer.writeLong(((CommitRecord) itemList.get(i)).offset);
			}
			errorCode = writer.send(connection).getState();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).getState();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Each item's size and offset, sent above, are overwritten with the values from
				// the reply. data is always 16 bytes.
				for (int i = 0; i < size; ++i) {
					((CommitRecord) itemList.get(i)).size = reader.readLong();
					((CommitRecord) itemList.get(i)).offset = reader.readLong();
					((CommitRecord) itemList.get(i)).hash = reader.readString();
					((CommitRecord) itemList.get(i)).deleted = reader.readBoolean();
					((CommitRecord) itemList.get(i)).kind = reader.readInt();
					((CommitRecord) itemList.get(i)).createdDate = reader.readDateTime();
					((CommitRecord) itemList.get(i)).modifiedDate = reader.readDateTime();
					((CommitRecord) itemList.get(i)).data = reader.readBytes(16);
					((CommitRecord) itemList.get(i)).checksum = reader.readLong();
					((CommitRecord) itemList.get(i)).path = reader.readString();
					((CommitRecord) itemList.get(i)).mimeType = reader.readString();
					((CommitRecord) itemList.get(i)).encoding = reader.readString();
					((CommitRecord) itemList.get(i)).mode = reader.readInt();
					((CommitRecord) itemList.get(i)).link = reader.readString();
				}
			}

			if (isRunning()) {
				flagCache.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

    private boolean scanned;
    
    /**
     * Sends the ConfigRecord list with the group arguments and fills each record's status fields
     * in place from the reply, then replaces list with the returned strings. Returns 12006 when
     * busy, the connect or status code on transport failure, -10001 on a short reply, and
     * otherwise finishRequest's result. The running flag goes to valueHolder and the message to
     * valueHolder2.
     */
    protected int lowLevelShareFiles(final FlagList flags, final String groupId, final long root, boolean b, final boolean b2, final String s, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
                this.writer.writeLong(((ConfigRecord)flags.get(i)).size);
                this.writer.writeBoolean(((ConfigRecord)flags.get(i)).enabled);
            }
            int intValue2;
            // The send result starts with a status int. If handleErrorCode returns false, the
            // exchange stops and that code is returned, so busy has to be cleared on this path as
            // well.
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            // The reader holds the reply only after receive. Its first int is a status checked the
            // same way as the send status.
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
                    ((ConfigRecord)flags.get(j)).retries = this.reader.readInt();
                    ((ConfigRecord)flags.get(j)).lastUsed = this.reader.readDateTime();
                    ((ConfigRecord)flags.get(j)).timeout = this.reader.readLong();
                    ((ConfigRecord)flags.get(j)).status = this.reader.readInt();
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
     * lowLevelShareFiles.
     */
    protected int lowLevelBranchFiles(final KindList list, final String s, final StringList list2, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue2;
            }
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
    protected int branchItemOldVersion(final String s, final long n, final boolean b, final String s2, final long n2, final String s3, final long n3, final boolean b2, final String s4, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder2, valueHolder3)) {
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
    protected int getItemRight(final String s, final long n, final boolean b, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3, final ValueHolder valueHolder4) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder3, valueHolder4)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder3, valueHolder4)) {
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
    protected int lowLevelShareProject(final String s, final long n, final boolean b, final String s2, final String s3, final long n2, final boolean b2, final boolean b3, final boolean b4, final String s4, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
    protected int branchProject(final String s, final long n, final boolean b, final boolean b2, final String s2, final StringList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
    protected int getChangeSetIdInfos(final long n, final long n2, final ValueList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
     * On success, replaces list with SessionInfo entries. getItemItselfAndSubItemsLabeledInfo reads the same
     * per-entry layout, so a change here must be made there too.
     */
    protected int getItemLabelInfo(final String s, final long n, final boolean b, final SessionInfoList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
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
     * Gets the same SessionInfo reply as getItemLabelInfo. The request differs only in its leading int
     * (113) and the three extra booleans.
     */
    protected int getItemItselfAndSubItemsLabeledInfo(final String s, final long n, final boolean b, final boolean b2, final boolean b3, final boolean b4, final SessionInfoList list, final ValueHolder valueHolder, final ValueHolder valueHolder2) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder, valueHolder2)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                list.clear();
                // This per-entry decoding must stay identical to the one in getItemLabelInfo.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final SessionInfo sessionInfo;
                    (sessionInfo = new SessionInfo()).startTime = this.reader.readLong();
                    sessionInfo.name = this.reader.readString();
                    sessionInfo.createdDate = this.reader.readDateTime();
                    sessionInfo.expiresDate = this.reader.readDateTime();
                    sessionInfo.duration = this.reader.readLong();
                    // This is the same fixed 16-byte field as in getItemLabelInfo, and the two lengths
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
    protected int getProjectTreeByLabel(final long n, final long n2, final SessionRecordList list, final ValueHolder valueHolder, final ValueHolder valueHolder2, final ValueHolder valueHolder3) {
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
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), valueHolder2, valueHolder3)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), valueHolder2, valueHolder3)) {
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

	public static final int ERROR_CANCELED = 11003;
	public static final int ERROR_SOCKET = 11002;
	public static final int ERROR_CLOSED = 11001;
	
	/**
	 * Status text set when a call is refused because a request is already running.
	 */
	private static final String FORBIDDEN = "The system is busy. Please try it later.";
	private int maxSize;
	private int pageCount;
	private boolean active;
	private String extraInfo;

	protected int lowLevelAddItemsToLabel(long eventId, long taskId, TagList records, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			// A call made while another request is in flight returns 12006 with FORBIDDEN as the
			// status text and sends nothing. With assertions enabled, the assert above fails
			// first.
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			// A failed connect returns before busy is set, so busy needs no reset on this path.
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			// busy stays true from here until the method returns, and every exit below clears it
			// first.
			busy = true;
			result = new ResultInfo();
			writer.reset();
			// Each request begins with its own opcode, then the protocol header, then its
			// arguments in a fixed order.
			writer.writeInt(102);
			writeProtocolHeader();
			writer.writeLong(eventId);
			writer.writeLong(taskId);
			// The count is taken once and reused to read the reply, so records must not change
			// size between sending and reading.
			int iCount = records.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeString(((FileRecord) records.get(index)).name);
				writer.writeLong(((FileRecord) records.get(index)).size);
				writer.writeBoolean(((FileRecord) records.get(index)).isDirectory);
				writer.writeLong(((FileRecord) records.get(index)).modifiedTime);
			}
	
			// The first int is the status of sending the request. Any value other than SUCCESS
			// makes handleErrorCode close the connection, and the method returns that value with
			// busy cleared.
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			// The reply is read only after the send succeeded. Its first int is a second status,
			// checked the same way before any result field is read.
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			// Every reply starts with a result code and a message. The payload follows only when
			// the code is 0, so the reads below are skipped for any other code.
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// The reply holds exactly iCount entries in request order, each an int then a
				// string. A shorter reply throws BufferUnderflowException, and entries filled
				// before that keep their new values.
				for (int index = 0; index < iCount; index++) {
					((FileRecord) records.get(index)).revision = reader.readInt();
					((FileRecord) records.get(index)).path = reader.readString();
				}
			}
			
			// When isRunning() reports true, the caller's canceled flag is set. finishRequest then
			// turns the result into ERROR_CANCELED.
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			// A fresh ResultInfo replaces any partial code and message, so every buffer underrun
			// reports -10001 with a fixed text.
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int lowLevelDeleteItemsFromLabel(long eventId, ChoiceList items, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(103);
			writeProtocolHeader();
			writer.writeLong(eventId);
			int iCount = items.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeLong(((LogEntry2) items.get(index)).handle);
			}
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// Reply entries are matched to items by position: an int, then a string.
				for (int index = 0; index < iCount; index++) {
					((LogEntry2) items.get(index)).size = reader.readInt();
					((LogEntry2) items.get(index)).type = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int lowLevelChangeFileVersionInLabel(long taskId, long eventId, long archiveId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(104);
			writeProtocolHeader();
			writer.writeLong(taskId);
			writer.writeLong(eventId);
			writer.writeLong(archiveId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int lowLevelLabelItems(NamedItemList items, String profileId, String runId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(105);
			writeProtocolHeader();
			writer.writeString(profileId);
			writer.writeString(runId);

			int iCount = items.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeString(((NamedItem) items.get(index)).name);
				writer.writeLong(((NamedItem) items.get(index)).size);
				writer.writeBoolean(((NamedItem) items.get(index)).enabled);
				writer.writeLong(((NamedItem) items.get(index)).timestamp);
				// Each entry carries six fields. The last two are always sent as false and 0.
				writer.writeBoolean(false);
				writer.writeLong(0);
			}
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (0 == result.code) {
				// Reply entries are matched to items by position: an int, then a string.
				for (int index = 0; index < iCount; index++) {
					((NamedItem) items.get(index)).rank = reader.readInt();
					((NamedItem) items.get(index)).path = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int lowLevelDeleteLabel(long taskId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(106);
			writeProtocolHeader();
			writer.writeLong(taskId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int lowLevelRenameLabel(long archiveId, String fileId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(107);
			writeProtocolHeader();
			writer.writeLong(archiveId);
			writer.writeString(fileId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int branchProjectByLabelId(long eventId, long logId, String skip, String size, long type, boolean time, String note, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(108);
			writeProtocolHeader();
			writer.writeLong(eventId);
			writer.writeLong(logId);
			writer.writeString(skip);
			writer.writeString(size);
			writer.writeLong(type);
			writer.writeBoolean(time);
			writer.writeString(note);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int pinByLabel(long skip, long size, ValueHolder owner2, Calendar createdTime, Calendar modifiedTime, ValueHolder local, ValueHolder remote, ValueHolder fileId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != owner2);
			assert (null != createdTime);
			assert (null != modifiedTime);
			assert (null != local);
			assert (null != remote);
			assert (null != fileId);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(109);
			writeProtocolHeader();
			writer.writeLong(skip);
			writer.writeLong(size);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			// The payload order is fixed: a string, two date-times, a long, an int and a long. Any
			// change to this order misassigns every later field.
			if (0 == result.code) {
				owner2.setStringValue(reader.readString());
				// The caller's Calendar objects are updated in place through setTimeInMillis, so
				// references the caller holds see the new times.
				createdTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				modifiedTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				local.setLongValue(reader.readLong());
				remote.setIntValue(reader.readInt());
				fileId.setLongValue(reader.readLong());
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int rollBackFile(String profileId, long eventId, boolean archiveId, long runId, String fileId, StringList names, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != names);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(93);
			writeProtocolHeader();
			writer.writeString(profileId);
			writer.writeLong(eventId);
			writer.writeBoolean(archiveId);
			writer.writeLong(runId);
			writer.writeString(fileId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// names is cleared only when the code is 0, so on any other outcome the caller's
				// list keeps its old contents. A count of zero leaves it empty.
				names.clear();
				int iCount = reader.readInt();
				for (int index = 0; index < iCount; index++) {
					names.add(reader.readString());
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int getItemLatestVersionNumber(CapabilityList records, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(114);
			writeProtocolHeader();
			writer.writeInt(records.size());
			// records.size() is read on every pass and again for the reply, so the list must keep
			// the same size for the whole call.
			for (int index1 = 0; index1 < records.size(); index1++) {
				writer.writeString(((ArchiveRecord) records.get(index1)).fileName);
				writer.writeLong(((ArchiveRecord) records.get(index1)).fileSize);
				writer.writeBoolean(((ArchiveRecord) records.get(index1)).readOnly);
			}
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// Each reply entry is a long, an int and a string, matched to records by position.
				for (int index1 = 0; index1 < records.size(); index1++) {
					((ArchiveRecord) records.get(index1)).modifiedTime = reader.readLong();
					((ArchiveRecord) records.get(index1)).revision = reader.readInt();
					((ArchiveRecord) records.get(index1)).path = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int isProjectExistsOnServer(String name, long owner2, boolean maxCount, ValueHolder pageCount, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != pageCount);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(115);
			writeProtocolHeader();
			writer.writeString(name);
			writer.writeLong(owner2);
			writer.writeBoolean(maxCount);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// pageCount receives a boolean from the reply, not a number.
				pageCount.setBooleanValue(reader.readBoolean());
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	/**
	 * Sets the status message for a socket result code.
	 * On failure the connection is closed and the file sender is reset.
	 */
	private boolean handleErrorCode(int errorCode, ValueHolder isRunning, ValueHolder isAutoConnect) {
		// A SUCCESS status records "Completed" and calls disconnect() before returning true. The
		// caller still goes on reading the result fields from reader afterwards.
		if (SUCCESS == errorCode) {
			isAutoConnect.setStringValue("Completed");
			disconnect();
			return true;
		}

		// Only ERROR_CANCELED sets the isRunning holder. Codes other than the three named
		// constants get the same text as ERROR_SOCKET.
		switch (errorCode) {
		case ERROR_SOCKET:
			isAutoConnect.setStringValue("Socket error occurred");
			break;
		case ERROR_CANCELED:
			isRunning.setBooleanValue(true);
			isAutoConnect.setStringValue("Canceled");
			break;
		case ERROR_CLOSED:
			isAutoConnect.setStringValue("Socket is closed by server");
			break;
		default:
			isAutoConnect.setStringValue("Socket error occurred");
			break;
		}
		// Every non-success path closes the connection, calls fileSender.retryStalled() and then
		// disconnect(), in that order, and returns false.
		connection.disconnect();
		fileSender.retryStalled();
		disconnect();
		
		return false;
	}

	/**
	 * Passes the server's message on, closes the connection after socket errors
	 * and reports a cancel if one was requested.
	 */
	private int finishRequest(ResultInfo result, ValueHolder message) {
		// The server's message is stored first, so it stands unless the cancel check below
		// replaces it.
		message.setStringValue(result.message);
		
		// Result codes 11001 to 11003 arriving in the reply close the connection and retry stalled
		// transfers, as a failed status does, but without calling disconnect().
		if ((result.code == ERROR_SOCKET) || (result.code == ERROR_CANCELED)
				|| (result.code == ERROR_CLOSED)) {
			connection.disconnect();
			fileSender.retryStalled();
		}
				
		// A pending cancel overrides any result, including 0, so the caller gets ERROR_CANCELED
		// and the text "Canceled" even when the server reported success.
		if(isRunning()) {
			message.setStringValue("Canceled");
			result.code = ERROR_CANCELED;
			disconnect();			
		}
		
		return result.code;
	}

	/**
	 * Copies the connection settings into a new TransferParams. The field names on the two sides
	 * differ, and the assignments below are the only mapping between them.
	 */
	TransferParams snapshot() {
		TransferParams parameter = new TransferParams();
		parameter.fileName = this.activeHost;
		parameter.blockSize = this.activePort;
		parameter.blockCount = this.checkCount;
		parameter.remoteName = this.deviceId;
		parameter.port = this.maxSize;
		parameter.secure= this.compressed;
		parameter.host = this.appKey;
		parameter.password = this.extraInfo;
		parameter.active= this.active;
		parameter.message = this.label;
		parameter.timeout = this.mode;
		// The first 16 bytes of key go into parameter.iv. key must hold at least 16 bytes and
		// parameter.iv at least 16 slots, or this throws.
		for(int i = 0; i < 16; i++) {
			parameter.iv[i] = this.key[i];
		}
		parameter.connected = this.autoReconnect;
		parameter.sent = this.closed;
		parameter.token = this.description;
		parameter.retries = this.connectTimeout;
		parameter.offset = this.imageSize;
		parameter.path = this.certificateAlias;
		// policy receives the same StringList object as callback, so changes made through either
		// are seen by both.
		parameter.policy = this.callback;
		parameter.total = this.bufferSize;
		parameter.label = this.userName;
		
		return parameter;
	}

	private boolean fileTransferActive;
	private int retryLimit;

	int connect(ValueHolder progressPercent, ValueHolder statusMessage)
	{
		return connectOrRetry(progressPercent, statusMessage, false);
	}

	int connectOrRetry(ValueHolder progressPercent, ValueHolder statusMessage, boolean silentRetry)
	{
		if (!connection.isOpen() || !loggedIn)
		{
			ValueHolder holder1 = new ValueHolder();
			ValueHolder holder2 = new ValueHolder();
			StringList fileList = new StringList();
			StringList companyList = new StringList();
			ConfigItemList configList = new ConfigItemList();
			if (ProductInfo.edition == 0)
			{
				return relogin(clientName, password, serverAddress, fileList, companyList,
						holder1, holder2, progressPercent, statusMessage);
			}
			// a failed login returns its error code
			int loginCode = login(clientName, password, key, holder1, holder2,
					configList, progressPercent, statusMessage);
			if (loginCode != SUCCESS)
			{
				return loginCode;
			}
			if (!silentRetry)
			{
				return setRepository(serverAddress, false, fileList, companyList, progressPercent, statusMessage);
			}
		}
		return SUCCESS;
	}

	protected int getItemIdFromItemFullName(UploadTaskList tasks, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(116);
			writeProtocolHeader();
			writer.writeInt(tasks.size());
			for (int i = 0; i < tasks.size(); i++)
			{
				writer.writeString(((UploadTask) tasks.get(i)).name);
				writer.writeBoolean(((UploadTask) tasks.get(i)).enabled);
			}
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				for (int i = 0; i < tasks.size(); i++)
				{
					((UploadTask) tasks.get(i)).size = reader.readLong();
					((UploadTask) tasks.get(i)).progress = reader.readInt();
					((UploadTask) tasks.get(i)).status = reader.readString();
				}
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	// Sends a long and two strings; receives two long values
	protected int getLabelIdFromLabelName(long longValue1, String longStr1, String longStr2, ValueHolder decodeStr1,
										ValueHolder decodeStr2, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (decodeStr1 != null);
		assert (decodeStr2 != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(117);
			writeProtocolHeader();
			writer.writeLong(longValue1);
			writer.writeString(longStr1);
			writer.writeString(longStr2);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				decodeStr1.setLongValue(reader.readLong());
				decodeStr2.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	// Sends two strings; receives one long value
	protected int createProjectRecursively(String inputStr1, String inputStr2, ValueHolder outputStr,
									   ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (outputStr != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(119);
			writeProtocolHeader();
			writer.writeString(inputStr1);
			writer.writeString(inputStr2);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				outputStr.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	public void setCallback(ResultInfoList callback)
	{
	}

	public void setRetryLimit(int limit)
	{
	}

	public void ping()
	{
		if (!keepAlive)
		{
			return;
		}
		writer.reset();
		writer.writeInt(8);
		writeProtocolHeader();
		OperationState state = writer.send(connection);
		if (!state.isSuccess())
		{
			connection.disconnect();
			return;
		}
		state = reader.receive(connection);
		if (!state.isSuccess())
		{
			connection.disconnect();
		}
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
		fileSender.cancelled = this.keepAlive;
	}

	public void disconnect()
	{
		compressed2 = false;
		if (connection != null)
		{
			connection.onFailure();
		}
		if (fileSender != null)
		{
			fileSender.flushAll();
		}
	}

	public void cancel()
	{
		compressed2 = true;
		connection.onReady();
		fileSender.stopAll();
	}

	public boolean isRunning()
	{
		return compressed2;
	}

	private boolean readFileTimestamp(String filePath, Calendar outputTime)
	{
		File file = new File(filePath);
		if (!file.exists() || !file.canRead())
		{
			return false;
		}
		try
		{
			outputTime.setTimeInMillis(file.lastModified());
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	private void writeProtocolHeader()
	{
		if (ProductInfo.edition == 0)
		{
			writer.writeByte((byte) 1);
		} else
		{
			writer.writeByte((byte) 0);
			writer.writeByte((byte) 0);
		}
	}

	// Sends a string, a long and a string; receives one long value
	protected int getItemVersionByLabelName(String firstStr, long longValue, String secondStr, ValueHolder outputLong,
											  ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (outputLong != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(120);
			writeProtocolHeader();
			writer.writeString(firstStr);
			writer.writeLong(longValue);
			writer.writeString(secondStr);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				outputLong.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	private int connectThroughProxies(StringList serverList, int port, int proxyType, String proxyHost, int proxyPort,
									  boolean useAuth, String username, String password,
									  ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (serverList.size() != 0);
		int connectResult = SUCCESS;
		OperationState state = null;
		// proxy type 0 means a direct connection
		if (proxyType == 0)
		{
			int index = 0;
			while (index < serverList.size())
			{
				state = connection.open((String) serverList.get(index), port);
				if (state.isSuccess() || state.isCanceled())
				{
					break;
				}
				index++;
			}
			if (state.isSuccess())
			{
				activeHost = (String) serverList.get(index);
				activePort = port;
				outServer.setStringValue((String) serverList.get(index));
				return SUCCESS;
			}
			statusMessage.setStringValue(new StringBuffer("Error connecting to ").append(ProductInfo.fullProductName).append(" server.").toString());
			connection.disconnect();
			return state.getState();
		}
		String proxyTypeName = "";
		switch (proxyType)
		{
			case 1:
				proxyTypeName = "SOCKS4";
				break;
			case 2:
				proxyTypeName = "SOCKS5";
				break;
			case 3:
				proxyTypeName = "HTTP";
				break;
			default:
				assert (false);
				break;
		}
		connectResult = SUCCESS;
		ProxyHandshaker proxyHandshaker = new ProxyHandshaker();
		int index = 0;
		String currentServer = "";
		while (index < serverList.size())
		{
			currentServer = (String) serverList.get(index);
			connectResult = proxyHandshaker.connect(connection, proxyHost, proxyPort, currentServer, port,
					proxyType, useAuth, username, password);
			if (connectResult == SUCCESS || connectResult == 11302)
			{
				break;
			}
			index++;
		}
		if (connectResult == SUCCESS)
		{
			activeHost = (String) serverList.get(index);
			activePort = port;
			outServer.setStringValue((String) serverList.get(index));
			return SUCCESS;
		} else
		{
			switch (connectResult)
			{
				case 11301:
					connection.disconnect();
					statusMessage.setStringValue("Error connecting to proxy server");
					break;
				case 11302:
					connection.disconnect();
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				case 11303:
					connection.disconnect();
					statusMessage.setStringValue(new StringBuffer("Error connecting to ").append(proxyTypeName).append(" proxy server ").append(proxyHost).append(":").append(proxyPort).toString());
					break;
				case 11304:
					connection.disconnect();
					statusMessage.setStringValue("Proxy server authentication failed");
					break;
				case 11305:
					connection.disconnect();
					statusMessage.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ").append(currentServer).append(":").append(port).toString());
					break;
				case 11306:
					connection.disconnect();
					statusMessage.setStringValue("Error getting response from proxy server");
					break;
				case 11307:
					connection.disconnect();
					statusMessage.setStringValue("Out of memory");
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to proxy server");
					break;
			}
			return connectResult;
		}
	}

	private int importRootCertificate(String certData, ValueHolder statusMessage)
	{
		File tempFile = null;
		try
		{
			tempFile = File.createTempFile("SAWS", ".tmp");
			FileOutputStream fileStream = null;
			fileStream = new FileOutputStream(tempFile);
			BufferedOutputStream outputStream = new BufferedOutputStream(fileStream);
			outputStream.write(certData.getBytes(), 0, certData.length());
			outputStream.flush();
			outputStream.close();
			String tempFilePath = tempFile.getAbsolutePath();
			ValueHolder outValue = new ValueHolder();
			boolean importSucceeded = DynamCAClientSetting.importCertificate(tempFilePath, outValue);
			if (!importSucceeded)
			{
				statusMessage.setStringValue("Failed to import the root certificate when connecting to the SSL port of the hosted server.\n" +
						"Please configure your Java environment and make sure the \"keytool\" command is valid.");
				tempFile.delete();
				return 18000;
			}
			tempFile.delete();
			certificateAlias = outValue.getStringValue();
			return SUCCESS;
		} catch (IOException ioe)
		{
			if (tempFile != null && tempFile.exists())
			{
				tempFile.delete();
			}
			statusMessage.setStringValue(ioe.getMessage());
		}
		return 18000;
	}

	private int connectToServer(int proxyType, String proxyHost, int proxyPort, boolean useAuth,
								String username, String password,
								boolean useTLS, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (progressPercent != null && statusMessage != null);
		int connectResult = SUCCESS;
		OperationState state = null;
		ValueHolder outServer = new ValueHolder();
		int targetPort = useTLS ? 443 : 80;
		connectResult = connectThroughProxies(callback, targetPort, proxyType, proxyHost, proxyPort,
				useAuth, username, password, outServer, progressPercent, statusMessage);
		if (connectResult != SUCCESS)
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		state = connection.writeInt(-1275730627);
		if (state.isSuccess())
		{
			state = connection.writeString("3");
		}
		if (!state.isSuccess())
		{
			connectResult = state.getState();
			connection.disconnect();
			switch (connectResult)
			{
				case 11001:
					statusMessage.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					statusMessage.setStringValue("Error connecting to server");
					break;
				case 11003:
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to server");
					break;
			}
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		if (result.code != SUCCESS)
		{
			return result.code;
		}
		String certificateData = new String();
		if (useTLS)
		{
			certificateData = reader.readString();
			result.code = importRootCertificate(certificateData, statusMessage);
			if (result.code != SUCCESS)
			{
				connection.disconnect();
				return result.code;
			}
			if (!connection.startTls(certificateAlias, statusMessage))
			{
				connection.disconnect();
				return 18000;
			}
		}
		return SUCCESS;
	}

	private int connectViaProxy(String serverAddress, int port, int proxyType, String proxyHost, int proxyPort,
								boolean useAuth, String username, String password,
								ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		StringList tempAddressList = new StringList();
		tempAddressList.add(serverAddress);
		int connectResult = SUCCESS;
		OperationState state = null;
		connectResult = connectThroughProxies(tempAddressList, port, proxyType, proxyHost, proxyPort,
				useAuth, username, password, new ValueHolder(), progressPercent, statusMessage);
		if (connectResult != SUCCESS)
		{
			return connectResult;
		}
		state = connection.writeInt(-1275730626);
		if (state.isSuccess())
		{
			state = connection.writeString("4");
		}
		if (!state.isSuccess())
		{
			connectResult = state.getState();
			connection.disconnect();
			switch (connectResult)
			{
				case 11001:
					statusMessage.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					statusMessage.setStringValue("Error connecting to server");
					break;
				case 11003:
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to server");
					break;
			}
			return connectResult;
		}
		writer.reset();
		writer.writeBoolean(true);
		writer.writeBoolean(true);
		state = writer.send(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		if (result.code != SUCCESS)
		{
			return result.code;
		}
		outServer.setIntValue(reader.readInt());
		String certificateData = new String();
		if (outServer.getIntValue() == 2)
		{
			certificateData = reader.readString();
			result.code = importRootCertificate(certificateData, statusMessage);
			if (result.code != SUCCESS)
			{
				connection.disconnect();
				return result.code;
			}
			if (!connection.startTls(certificateAlias, statusMessage))
			{
				connection.disconnect();
				return 18000;
			}
		}
		return SUCCESS;
	}

	private int connectToDispatch(boolean useProxy, String serverAddress, int port, int proxyType, String proxyHost,
						  int proxyPort, boolean useAuth, String username, String password,
						  boolean useTLS, ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		if (busy)
		{
			statusMessage.setStringValue("The system is busy. Please try it later.");
			return 12006;
		}
		progressPercent.setBooleanValue(false);
		disconnect();
		if (fileSender != null)
		{
			fileSender.retryStalled();
		}
		if (connection.isOpen())
		{
			connection.disconnect();
		}
		connection = new ConnectionManager();
		int result = SUCCESS;
		if (!useProxy)
		{
			result = connectToServer(proxyType, proxyHost, proxyPort, useAuth, username, password,
					useTLS, progressPercent, statusMessage);
		} else
		{
			result = connectViaProxy(serverAddress, port, proxyType, proxyHost, proxyPort, useAuth,
					username, password, outServer, progressPercent, statusMessage);
		}
		return result;
	}

	int sendFileList(ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (progressPercent != null);
		assert (statusMessage != null);
		writer.reset();
		writer.writeInt(513);
		writeProtocolHeader();
		NetworkInterfaceInfoList netInfo = new NetworkInterfaceInfoList();
		NetworkInfoCollector.collectNetworkInterfaces(netInfo, statusMessage);
		int size = netInfo.size();
		writer.writeInt(size);
		for (int i = 0; i < size; i++)
		{
			NetworkInterfaceInfo nii = (NetworkInterfaceInfo) netInfo.get(i);
			writer.writeString(nii.ipAddress);
			writer.writeString(nii.macAddress);
		}
		OperationState state = writer.send(connection);
		int connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		return result.code;
	}

    public static final int ERROR_TASK_FAILED = 12004;
    private boolean sessionEstablished;
    private int resultCount;
    private boolean loginSucceeded;

    /**
     * Asks the server for settings with the given imageSize and fills the holders and lists from
     * the reply. profiles and addresses are appended to and never cleared, so callers pass empty
     * lists. The return value is 0 on success, 12006 when busy, a transport state when send or
     * receive fails, or whatever finishRequest() makes of the server's code.
     */
    private int getOrganizationInfoFromDispatch(int imageSize, com.talreren.sourcehero.common.ValueHolder statusHolder, com.talreren.sourcehero.common.ValueHolder sessionIdHolder, com.talreren.sourcehero.common.ValueHolder infoHolder, ProfileRecordList profiles, LabelOperations labels, StringList addresses, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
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
            state = this.connection.writeInt(-1275730626);
            if(state.isSuccess()) {
                state = this.connection.writeString("4");
            }

            if(!state.isSuccess()) {
                code = state.getState();
                // The connection is closed before the message is chosen, so every failure path
                // here leaves no open socket.
                this.connection.disconnect();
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
                                    this.connection.disconnect();
                                    return result.code;
                                }
                            }

                            // In mode 2 the certificate under certificateAlias is installed on
                            // every connect, reconnects included. If that fails, the socket is
                            // closed and 18000 is returned.
                            if(modeHolder.getIntValue() == 2 && !this.connection.startTls(this.certificateAlias, messageHolder)) {
                                this.connection.disconnect();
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

            if(this.connection.isOpen()) {
                this.connection.disconnect();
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
        if((code = this.connectToDispatch(autoReconnect, description, connectTimeout, checkCount, deviceId, maxSize, compressed, appKey, extraInfo, closed, modeHolder, flagHolder, messageHolder)) != 0) {
            return code;
        } else {
            com.talreren.sourcehero.common.ValueHolder sessionIdHolder = new com.talreren.sourcehero.common.ValueHolder();
            StringList addresses = new StringList();
            if((code = this.getOrganizationInfoFromDispatch(imageSize, statusHolder, sessionIdHolder, infoHolder, profiles, labels, addresses, flagHolder, messageHolder)) != 0) {
                return code;
            } else {
                this.hostedSessionId = sessionIdHolder.getStringValue();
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
    public int getLoginInfos(NoteItemList notes, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            int code;
            flagHolder.setBooleanValue(false);
            assert !this.busy;
            if(this.busy) {
                messageHolder.setStringValue("The system is busy. Please try it later.");
                return 12006;
            } else if((code = this.connect(flagHolder, messageHolder)) != 0) {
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
            if(!this.connection.isOpen()) {
                com.talreren.sourcehero.common.ValueHolder modeHolder = new com.talreren.sourcehero.common.ValueHolder();
                if((code = this.connectSocket(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
                    return code;
                }
            }

            boolean sameClient;
            // The name match ignores case. It only counts as the same client when the previous
            // login also succeeded.
            if(this.clientName != null && clientName.compareToIgnoreCase(this.clientName) == 0) {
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
            if(!this.connection.isOpen()) {
                com.talreren.sourcehero.common.ValueHolder modeHolder = new com.talreren.sourcehero.common.ValueHolder();
                if((code = this.connectSocket(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
                    return code;
                }
            }

            boolean sameClient;
            if(this.clientName != null && clientName.compareToIgnoreCase(this.clientName) == 0) {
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
    protected int setRepository(String serverAddress, boolean replaceClientInfo, StringList firstList, StringList secondList, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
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
