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
    if (!isCancelRequested())  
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
    clearCancelRequest();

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
        clearCancelRequest();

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

        if (!connection.startTls(certificateAlias, message))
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

    clearCancelRequest();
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
     * Fetch the repository list.
     *
     * @param  list                a list to store the repositories as an output
     * @param  canceled            set to true if a cancel was requested
     * @param  errorMessage        error message as an output
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int getAllRepositories(ConfigItemList list, ValueHolder canceled, ValueHolder errorMessage)
    {
		assert list != null;

        try {
            ResultInfo result = new ResultInfo();
            canceled.setBooleanValue(false);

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
                            canceled, errorMessage,
                            this.sessionEnabled, this.label, this.intervalSeconds, this.clientName, this.imageSize,
                            this.closed, this.description, this.appKey);

                    if (code != 0)
                        return code;
                }
                else
                {
                    int code = this.connectToVersionControlServer(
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
                            canceled,
                            errorMessage);

                    if (code != 0)
                        return code;
                }

                assert connectMode.getIntValue() == this.mode;
            }

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_GETALLREPOSITORY);

            writeProtocolHeader();
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
                return sendCode;

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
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

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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
     * @param  mustChangePassword    whether the user must change the password.
     * @param  passwordExpiresInDays in how many days the password expires.
     * @param  repositories    a list include all repositories.
     * @param  canceled        Set to true if a cancel was requested.
     * @param  errorMessage    The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int login(String userName, String password, byte[] key, ValueHolder mustChangePassword,
                        ValueHolder passwordExpiresInDays, ConfigItemList repositories, ValueHolder canceled, ValueHolder errorMessage)
    {
		assert userName != "";
		assert repositories != null;

        try {
            this.loggedIn = false;

            ResultInfo result = new ResultInfo();
            canceled.setBooleanValue(false);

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
                        canceled, errorMessage,//out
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
                    this.writer.writeInt(SVActionCode.SV_ACTION_LOGIN);

                    writeProtocolHeader();
                    this.writer.writeString(userName);
                    this.writer.writeString(password);
                    int sendCode = this.writer.send(this.connection).getState();
                    if (!this.handleErrorCode(sendCode, canceled, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getState();
                    if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
                        return receiveCode;

                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();

                    int flag = 0;
                    boolean result2 = false;
                    short expiresInDays = -1;

                    if (result.code == 0) {
                        result2 = this.reader.readBoolean();
                        expiresInDays = this.reader.readShort();
                        this.reader.readInt();
                        flag = this.reader.readInt();

                        // read the database list from the reply
                        repositories.clear();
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
                            repositories.add(item);
                        }
                    }

                    if (this.isCancelRequested())
                        canceled.setBooleanValue(true);

                    if (this.finishRequest(result, errorMessage) == 0) {
                        this.userName = userName;
                        this.password = password;
                        mustChangePassword.setBooleanValue(result2);
                        passwordExpiresInDays.setShortValue(expiresInDays);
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
                    this.writer.writeInt(SVActionCode.SV_ACTION_LOGIN_WITH_BLOWFISH_ENCRYPTION);

                    writeProtocolHeader();

                    this.writer.writeString(userName);
                    this.writer.writeString(this.activeHost);

                    this.writer.writeInt(this.mode);
                    this.writer.writeInt(length);
                    this.writer.writeBytes(encryptedPassword, size);

                    this.writer.writeBytes(keyCheck, 16);

                    int sendCode = this.writer.send(this.connection).getState();
                    if (!this.handleErrorCode(sendCode, canceled, errorMessage))
                        return sendCode;

                    int receiveCode = this.reader.receive(this.connection).getState();
                    if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
                        return receiveCode;

                    result.code = this.reader.readInt();
                    result.message = this.reader.readString();

                    int flag = 0;
                    boolean result2 = false;
                    short expiresInDays = -1;

                    if (result.code == 0) {
                        result2 = this.reader.readBoolean();
                        expiresInDays = this.reader.readShort();
                        this.reader.readInt();
                        flag = this.reader.readInt();

                        // read the database list from the reply
                        repositories.clear();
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
                            repositories.add(item);
                        }
                    }

                    if (this.isCancelRequested())
                        canceled.setBooleanValue(true);

                    if (this.finishRequest(result, errorMessage) == 0) {
                        this.userName = userName;
                        this.password = password;
                        mustChangePassword.setBooleanValue(result2);
                        passwordExpiresInDays.setShortValue(expiresInDays);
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
     * @param  canceled        Set to true if a cancel was requested.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int changePassword(String password,
                                 ValueHolder canceled, ValueHolder errorMessage)
    {
        try {
            canceled.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connectOrRetry(canceled, errorMessage, true);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_SETPASSWORD);

            writeProtocolHeader();
            this.writer.writeString(password);
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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
     * Gets the sub items of the project with the given full name or ID.
     *
     * @param  parentProjectFullName        the full name of the project.
     * @param  projectId        the ID of the project.
     * @param  onlyGetOneLevelSubFiles        whether to get only one level of sub files.
     * @param  recursive        whether to get the items recursively.
     * @param  includeFilesInSubProjects        whether to include the files in sub projects.
     * @param  subItems        a list include all sub items.
     * @param  parentProjectExists        whether the project exists.
     * @param  parentProjectDeleted        whether the project is deleted.
     * @param  canceled        Set to true if a cancel was requested.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int getSubItemsFromCurrentParentProject(String parentProjectFullName, long projectId, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects,
                                SessionRecordList subItems, ValueHolder parentProjectExists, ValueHolder parentProjectDeleted, ValueHolder canceled,
                                ValueHolder errorMessage)
    {
		assert subItems != null;
		assert parentProjectExists != null;
		assert parentProjectDeleted != null;

        try {
            canceled.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(canceled, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_GETSUBITEMSINFOFROMCURRENTPARENTPROJECT);

            writeProtocolHeader();
            this.writer.writeString(parentProjectFullName);
            this.writer.writeLong(projectId);
            this.writer.writeBoolean(onlyGetOneLevelSubFiles);
            this.writer.writeBoolean(recursive);
            this.writer.writeBoolean(includeFilesInSubProjects);
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                parentProjectExists.setBooleanValue(this.reader.readBoolean());
                parentProjectDeleted.setBooleanValue(this.reader.readBoolean());

                this.reader.readLong();

                // read the sub item list from the reply
                subItems.clear();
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
                    subItems.add(session);
                }
            }

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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
     * Gets the sub items of an old version of the project with the given full name or ID.
     *
     * @param  parentProjectFullName        the full name of the project.
     * @param  projectId        the ID of the project.
     * @param  byProjectId        whether to find the project by projectId.
	 * @param  versionNumber        The version number of the project.
	 * @param  onlyGetOneLevelSubFiles          whether to get only one level of sub files.
	 * @param  recursive      whether to get the items recursively.
	 * @param  includeFilesInSubProjects        	 whether to include the files in sub projects
     * @param  subItems       a list include all sub items.
	 * @param  parentFullName     the full name of the project in that version as an output.
     * @param  canceled     Set to true if a cancel was requested.
     * @param  errorMessage      The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int getSubItemsFromOldParentProject(String parentProjectFullName, 
	             long projectId, boolean byProjectId, 
				 long versionNumber, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects,
				 SessionRecordList subItems, ValueHolder parentFullName,
				 ValueHolder canceled,
                 ValueHolder errorMessage)
    {
        assert subItems != null;
		assert parentFullName != null;

        try {
            canceled.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(canceled, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_GETSUBITEMSINFOFROMOLDPARENTPROJECT);

            writeProtocolHeader();
            this.writer.writeString(parentProjectFullName);
            this.writer.writeLong(projectId);
            this.writer.writeBoolean(byProjectId);
			
			this.writer.writeLong(versionNumber);
            this.writer.writeBoolean(onlyGetOneLevelSubFiles);
			this.writer.writeBoolean(recursive);
			this.writer.writeBoolean(includeFilesInSubProjects);
			
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                parentFullName.setStringValue(this.reader.readString());
				
                // read the sub item list from the reply
                subItems.clear();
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
                    subItems.add(session);
                }
            }

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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
     * Creates a new project under the project with the given full name or ID.
     *
     * @param  parentProjectFullName        the full name of the parent project.
     * @param  parentProjectId        the ID of the parent project.
     * @param  byProjectId        whether to find the parent project by parentProjectId.
     * @param  newProjectName        the name of the new project.
     * @param  comment        the comment of the new project.
     * @param  newProjectId        the ID of the new project as an output.
     * @param  existedBeforeCreate        whether the project already existed before the request.
     * @param  canceled        Set to true if a cancel was requested.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int lowLevelCreateProject(String parentProjectFullName, long parentProjectId, boolean byProjectId,
                                String newProjectName, String comment, ValueHolder newProjectId, ValueHolder existedBeforeCreate,
                                ValueHolder canceled, ValueHolder errorMessage)
    {
        try {
            canceled.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(canceled, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_CREATEPROJECT);

            writeProtocolHeader();
            this.writer.writeString(parentProjectFullName);
            this.writer.writeLong(parentProjectId);
            this.writer.writeBoolean(byProjectId);
            this.writer.writeString(newProjectName);
            this.writer.writeString(comment);
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                existedBeforeCreate.setBooleanValue(this.reader.readBoolean());
                this.reader.readLong();
                newProjectId.setLongValue(this.reader.readLong());
            }

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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
     * Renames the item (project or file) with the given full name or ID.
     *
     * @param  oldItemFullName        the full name of the item.
     * @param  itemId        the ID of the item.
     * @param  byItemId        whether to find the item by itemId.
     * @param  newItemName        the new name of the item.
     * @param  versionNumber        the version number of the item after the rename.
     * @param  shares        the share strings returned for the item.
     * @param  canceled        Set to true if a cancel was requested.
     * @param  errorMessage        The string is used to get error message when occur error.
     * @return If the method succeeds, the return value is 0, otherwise it is an error code.
     */
    protected int renameItem(String oldItemFullName, long itemId, boolean byItemId, String newItemName,
                                 ValueHolder versionNumber, StringList shares, ValueHolder canceled,
                                 ValueHolder errorMessage)
    {
        try {
            canceled.setBooleanValue(false);

            assert !this.busy;
            if (this.busy)
            {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int code = this.connect(canceled, errorMessage);
            if (code != 0)
                return code;

            this.busy = true;

            ResultInfo result = new ResultInfo();

            this.writer.reset();

            // the request type
            this.writer.writeInt(SVActionCode.SV_ACTION_RENAMEITEM);

            writeProtocolHeader();
            this.writer.writeString(oldItemFullName);
            this.writer.writeLong(itemId);
            this.writer.writeBoolean(byItemId);
            this.writer.writeString(newItemName);
            int sendCode = this.writer.send(this.connection).getState();
            if (!this.handleErrorCode(sendCode, canceled, errorMessage))
            {
                this.busy = false;
                return sendCode;
            }

            int receiveCode = this.reader.receive(this.connection).getState();
            if (!this.handleErrorCode(receiveCode, canceled, errorMessage))
            {
                this.busy = false;
                return receiveCode;
            }

            result.code = this.reader.readInt();
            result.message = this.reader.readString();

            if (result.code == 0) {
                this.reader.readLong();
                versionNumber.setLongValue(this.reader.readLong());

                // read the share strings from the reply
                shares.clear();
                int count = this.reader.readInt();
                for( int i =0; i < count; ++i)
                {
                    shares.add(this.reader.readString());
                }
            }

            if (this.isCancelRequested())
                canceled.setBooleanValue(true);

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


  protected int lowLevelAddFiles(String parentProject, long parentProjectId,
      boolean byParentProjectId, StringList projectsToCreate,
      com.talreren.sourcehero.common.operate.ItemList userRecordList,
      String comment, Calendar addTime,
      ValueHolder sentAddCommand, LongList itemIds,
      ValueHolder cancelTransfer, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(userRecordList != null);

    /* If there is not any file, just return */
    if (userRecordList.size() == 0 && projectsToCreate.size() == 0)
      return SUCCESS;

    // Initialize transfer done
    cancelTransfer.setBooleanValue(false);
    sentAddCommand.setBooleanValue(false);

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
    // Only user records are uploaded here. Names in projectsToCreate go only into the add request, so a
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
    if (isCancelRequested())
    {
      connection.disconnect();
      fileSender.retryStalled ();
      cancelTransfer.setBooleanValue(true);
      clearCancelRequest();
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
    if (keyRecordList.size() == 0 && projectsToCreate.size() == 0)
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
    writer.writeInt(SVActionCode.SV_ACTION_ADDFILES);
    writeProtocolHeader();
    writer.writeString(parentProject);
    writer.writeLong(parentProjectId);
    writer.writeBoolean(byParentProjectId);
    writer.writeString(comment);
    writer.writeInt(sessionId);

    writer.writeInt(projectsToCreate.size());
    for (i=0; i<projectsToCreate.size(); i++)
      writer.writeString((String) projectsToCreate.get(i));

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
      // sentAddCommand becomes true once the add request has been handed over, before any reply is
      // read.
      sentAddCommand.setBooleanValue(true);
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
      addTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());

      reader.readLong(); // Dummy date time

      int datCount = reader.readInt();

      for (i = 0; i < datCount; ++i)
      {
        // Sizes are appended, so entries already in the caller's list are kept.
        itemIds.add(new Long(reader.readLong()));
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

          String p = parentProject;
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
          fileInfo.modified = addTime;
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

    if (isCancelRequested())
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
  protected int moveItems(String targetProjectFullName, long targetProjectId,
      boolean byTargetProjectId, ShortcutEntryList fileList,
      String comment,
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
    // true again below after isCancelRequested().
    if ( (err = connect(transferDone, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Set busy flag to true
    busy = true;
    int i;
    ResultInfo resultInfo = new ResultInfo();
    writer.reset();
    writer.writeInt(SVActionCode.SV_ACTION_MOVEITEMS);
    writeProtocolHeader();
    writer.writeString(targetProjectFullName);
    writer.writeLong(targetProjectId);
    writer.writeBoolean(byTargetProjectId);
    writer.writeString(comment);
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

      // Read the information of moved items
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

    if (isCancelRequested())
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
    writer.writeInt(SVActionCode.SV_ACTION_GETFILESCHECKOUTBYMEVERSIONNUMBER);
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

    if (isCancelRequested())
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
            writer.writeInt(SVActionCode.SV_ACTION_GETFILES);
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
            // depend on the later isCancelRequested check.
            if (this.isCancelRequested())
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
            // and the cancel request is cleared. It returns 12007 without sending the acknowledgement.
            if (this.isCancelRequested()) {
                this.connection.cancelRequest();
                this.fileSender.retryStalled();
                canceled.setBooleanValue(true);
                this.clearCancelRequest();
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
            writer.writeInt(SVActionCode.SV_ACTION_CHECKOUTFILES);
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
                if (this.isCancelRequested())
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
                // Cancel after the transfer aborts and clears the cancel request, then returns 12007 before the
                // control status is sent.
                if (this.isCancelRequested()) {
                    this.connection.cancelRequest();
                    this.fileSender.retryStalled();
                    canceled.setBooleanValue(true);
                    this.clearCancelRequest();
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

                if (this.isCancelRequested())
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
    protected int undoCheckoutFiles(TypedArrayList filesToUndoCheckout, ValueHolder sentUndoCheckoutCommand, StringList shares, ValueHolder canceled, ValueHolder errorMessage) {
        assert (filesToUndoCheckout != null);
        assert (shares != null);
        ResultInfo result2 = null;
        int result;
        try {
            // The empty check runs inside the try, before the busy check or any connect.
            if (filesToUndoCheckout.size() == 0)
                return SUCCESS;
            canceled.setBooleanValue(false);
            sentUndoCheckoutCommand.setBooleanValue(false);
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
            writer.writeInt(SVActionCode.SV_ACTION_UNDOCHECKOUTFILES);
            writeProtocolHeader();
            int k = 0;
            int i;
            int filesize = filesToUndoCheckout.size();
            writer.writeInt(filesize);
            for (i = 0; i < filesize; i++) {
                writer.writeString(((ScheduleRecord) filesToUndoCheckout.get(i)).serverPath);
                writer.writeLong(((ScheduleRecord) filesToUndoCheckout.get(i)).itemId);
                writer.writeBoolean(((ScheduleRecord) filesToUndoCheckout.get(i)).useId);
            }
            result = writer.send(connection).getState();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // sentUndoCheckoutCommand turns true once the server has accepted the command. It stays true even if
            // the reply below fails.
            sentUndoCheckoutCommand.setBooleanValue(true);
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

                    ((ScheduleRecord) filesToUndoCheckout.get(i)).itemState = reader.readInt();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).version = reader.readLong();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).localModified = reader.readDateTime();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).checkInTime = reader.readDateTime();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).fileSize = reader.readLong();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).checkedOutBy = reader.readString();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).errorCode = reader.readInt();
                    ((ScheduleRecord) filesToUndoCheckout.get(i)).message = reader.readString();
                }
                shares.clear();
                // filesize is reused as the author count, so the entry count is no longer
                // available after this line.
                if ((filesize = reader.readInt()) != 0) {
                    for (i = 0; i < filesize; i++) {
                        shares.add(reader.readString());
                    }
                }
            }
            // Cancel only sets the flag here. Nothing is aborted, and finishRequest still reports
            // the server's status.
            if (this.isCancelRequested())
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
	

    private boolean cancelRequested;

    /**
     * True when assertions are off, so each "!ASSERTIONS_DISABLED && x" check throws
     * AssertionError only when the JVM runs with assertions enabled.
     */
    static final boolean ASSERTIONS_DISABLED = !SocketClient.class.desiredAssertionStatus();

    /**
     * Sends the unlocked entries of filesToCheckIn, then asks the server to check in every entry whose
     * level is 0. Per-entry results are written back into filesToCheckIn, the server's status strings go
     * into shares, and the check-in time goes into checkinTime. Returns SUCCESS, a status or
     * server code, 12006 when busy, or 12007 when cancelled during sending.
     */
    protected int lowLevelCheckInFiles(SettingsRecord2List filesToCheckIn, int eol, String comment, boolean keepCheckout, ValueHolder sentCheckinCommand, StringList shares, Calendar checkinTime, ValueHolder cancelled, ValueHolder errorMsg) {
        try {
            int idx;
            // With assertions enabled, a null filesToCheckIn or shares or a busy client ends in one
            // of the AssertionError throws below. With assertions disabled, null is not checked
            // here and a busy client gets 12006.
            if (ASSERTIONS_DISABLED || filesToCheckIn != null) {
                if (ASSERTIONS_DISABLED || shares != null) {
                    // An empty list returns SUCCESS before connecting and before cancelled and
                    // sentCheckinCommand are reset.
                    if (filesToCheckIn.size() == 0) {
                        return SUCCESS;
                    }
                    TypedList srcVec = new TypedList();

                    FileEntry fEntry;
                    int srcSize = filesToCheckIn.size();
                    for (idx = 0; idx < srcSize; idx++) {
                        fEntry = new FileEntry();
                        // path (from proxyHost) is the local file used for the size, the keyword
                        // check and expansion. title (from host) is the name sent to the server
                        // and used as the revision path.
                        fEntry.title = ((SettingsRecord2) filesToCheckIn.get(idx)).serverPath;
                        fEntry.size = ((SettingsRecord2) filesToCheckIn.get(idx)).itemId;
                        fEntry.flagged = ((SettingsRecord2) filesToCheckIn.get(idx)).useId;
                        fEntry.path = ((SettingsRecord2) filesToCheckIn.get(idx)).localPath;
                        fEntry.locked = ((SettingsRecord2) filesToCheckIn.get(idx)).forceNewVersion;
                        fEntry.offset = fileLength(fEntry.path);
                        srcVec.add(fEntry);
                    }

                    // Both outputs are reset before the busy check, so a refused call reports them
                    // as false.
                    cancelled.setBooleanValue(false);
                    sentCheckinCommand.setBooleanValue(false);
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
                                writer.writeInt(SVActionCode.SV_ACTION_CHECKINFILES_STEP1);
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
                                if (isCancelRequested()) {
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
                                    fileSender.startSend(notificationPacketList, cancelRequested, compressed3, sessionId, imageSize, savePath, snapshot(), clientInfo, this);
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
                                // cancel request is cleared, busy is cleared and 12007 is returned.
                                if (isCancelRequested()) {
                                    connection.disconnect();
                                    fileSender.retryStalled();
                                    cancelled.setBooleanValue(true);
                                    clearCancelRequest();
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
                                writer.writeInt(SVActionCode.SV_ACTION_CHECKINFILES_STEP2);
                                writeProtocolHeader();
                                writer.writeBoolean(keepCheckout);
                                writer.writeString(comment);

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

                                // sentCheckinCommand turns true only once the check-in request has passed
                                // the first status check, so false means this point was not
                                // reached.
                                sentCheckinCommand.setBooleanValue(true);
                                clisock = reader.receive(connection).getState();
                                if (!handleErrorCode(clisock, cancelled, errorMsg)) {
                                    busy = false;
                                    return clisock;
                                }

                                fnResult.code = reader.readInt();
                                fnResult.message = reader.readString();

                                // checkinTime, the per-entry records and shares are read only
                                // when the code is 0. Otherwise the message becomes errorMsg and
                                // the code is returned. checkinTime is one Calendar shared by
                                // every FileRevision built below.
                                if (fnResult.code == 0) {
                                    checkinTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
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
                                            fileRevision.modified = checkinTime;
                                            fileRevision.revision = ((FileEntry) srcVec.get(memberIndex)).length;

                                            keywordExpansion.expandKeywords(((FileEntry) srcVec.get(memberIndex)).path, savePath, fileRevision);
                                        }
                                    }

                                    // shares is replaced, not appended to.
                                    shares.clear();
                                    lenint = reader.readInt();
                                    for (idx = 0; idx < lenint; ++idx) {
                                        shares.add(reader.readString());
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
                                        ((SettingsRecord2) filesToCheckIn.get(idx)).version = ((FileEntry) srcVec.get(idx)).length;
                                        ((SettingsRecord2) filesToCheckIn.get(idx)).itemState = ((FileEntry) srcVec.get(idx)).count;
                                        ((SettingsRecord2) filesToCheckIn.get(idx)).checkedOutBy = ((FileEntry) srcVec.get(idx)).label;
                                        ((SettingsRecord2) filesToCheckIn.get(idx)).errorCode = ((FileEntry) srcVec.get(idx)).level;
                                        ((SettingsRecord2) filesToCheckIn.get(idx)).message = ((FileEntry) srcVec.get(idx)).comment;
                                    }

                                    ResultInfoList resultInfoList3 = new ResultInfoList();
                                    for (i = 0; i < vecsmall.size(); i++) {
                                        com.talreren.sourcehero.common.ResultInfo resultInfo1 = new com.talreren.sourcehero.common.ResultInfo();

                                        // selectedSize is reused here as an index into filesToCheckIn.
                                        selectedSize = (Integer) vecsmall.get(i);

                                        // An entry counts as checked in when the level returned by
                                        // the server, now in maxConnections, is 0.
                                        resultInfo1.success = (((SettingsRecord2) filesToCheckIn.get(selectedSize)).errorCode == 0);
                                        resultInfo1.message = new StringBuffer("Checking in ")
                                                .append(((SettingsRecord2) filesToCheckIn.get(selectedSize)).serverPath).append(" : ").append(((SettingsRecord2) filesToCheckIn.get(selectedSize)).message).toString();
                                        resultInfoList3.add(resultInfo1);
                                    }
                                    setCallback(resultInfoList3);

                                    busy = false;
                                    setRetryLimit(100);
                                    // A cancel seen after the check-in reply only sets "Canceled".
                                    // The method still reports completion and returns SUCCESS.
                                    if (isCancelRequested()) {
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
     * Request 18 for fileFullName, fileId and byFileId. The output holders and latestModified are filled
     * only when the server code is 0; otherwise they keep their prior values.
     */
    protected int lowLevelGetFileGeneralInfo(String fileFullName, long fileId, boolean byFileId, ValueHolder mergeable, ValueHolder remoteVersion, Calendar latestModified, ValueHolder remoteSize, ValueHolder addComment, ValueHolder cancelled, ValueHolder errorMsg) {
        try{
            if (!ASSERTIONS_DISABLED && mergeable == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && remoteVersion == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && latestModified == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && remoteSize == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && addComment == null) {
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
                    writer.writeInt(SVActionCode.SV_ACTION_GETFILEGENERALINFO);
                    writeProtocolHeader();
                    writer.writeString(fileFullName);
                    writer.writeLong(fileId);
                    writer.writeBoolean(byFileId);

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
                        mergeable.setBooleanValue(reader.readBoolean());
                        remoteVersion.setLongValue(reader.readLong());
                        latestModified.setTimeInMillis(reader.readDateTime().getTimeInMillis());
                        remoteSize.setLongValue(reader.readLong());
                        addComment.setStringValue(reader.readString());
                    }

                    // A cancel after the reply is only flagged. The outputs already filled stay
                    // filled, and the result still comes from finishRequest.
                    if (isCancelRequested()) {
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
     * Request 17. On code 0, checkoutStatus is replaced by the entries read from the reply; on any
     * other code it is left untouched.
     */
    protected int getFileCheckoutStatus(String fileFullName, long fileId, boolean byFileId, ToneList checkoutStatus, ValueHolder cancelled, ValueHolder errorMsg) {
        try{
            if (!ASSERTIONS_DISABLED && checkoutStatus == null) {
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
                    writer.writeInt(SVActionCode.SV_ACTION_GETFILECHECKOUTSTATUS);
                    writeProtocolHeader();
                    writer.writeString(fileFullName);
                    writer.writeLong(fileId);
                    writer.writeBoolean(byFileId);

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
                        checkoutStatus.clear();
                        int sizeInt = 0;
                        // The count is read once and counted down, so a count of 0 or less leaves
                        // checkoutStatus empty.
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
                            checkoutStatus.add(revisionsAdd);
                        }
                    }

                    if (isCancelRequested()) {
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
     * Request 19. All holders, remoteTime and deletedItems are asserted non-null and are filled only when
     * the server code is 0.
     */
    protected int lowLevelGetProjectGeneralInfo(String projectFullName, long projectId, boolean byProjectId, ValueHolder deleted, ValueHolder subProjectsNotDeleted, ValueHolder subProjectsDeleted, ValueHolder filesNotDeleted, ValueHolder filesDeleted, ValueHolder remoteVersion, Calendar remoteTime, ValueHolder createComment, RoleList deletedItems, ValueHolder cancelled, ValueHolder errorMsg) {
        try {
            if (!ASSERTIONS_DISABLED && deleted == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && subProjectsNotDeleted == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && subProjectsDeleted == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && filesNotDeleted == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && filesDeleted == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && remoteVersion == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && remoteTime == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && createComment == null) {
                throw new AssertionError();
            }
            if (!ASSERTIONS_DISABLED && deletedItems == null) {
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
                    writer.writeInt(SVActionCode.SV_ACTION_GETPROJECTGENERALINFO);
                    writeProtocolHeader();
                    writer.writeString(projectFullName);
                    writer.writeLong(projectId);
                    writer.writeBoolean(byProjectId);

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
                        deleted.setBooleanValue(reader.readBoolean());
                        subProjectsNotDeleted.setIntValue(reader.readInt());
                        subProjectsDeleted.setIntValue(reader.readInt());
                        filesNotDeleted.setIntValue(reader.readInt());
                        filesDeleted.setIntValue(reader.readInt());
                        remoteVersion.setLongValue(reader.readLong());
                        remoteTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
                        createComment.setStringValue(reader.readString());
                        deletedItems.clear();
                        int ajstc_return_list_L;
                        int ajstc_return_list_i;
                        // The role count is read once before the loop, and a count of 0 or less
                        // leaves deletedItems empty.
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
                            deletedItems.add(ajstc_return_list_item);
                        }
                    }
                    if (isCancelRequested()) {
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
     * Lists the share links of fileFullName with opcode 0x16. getFileBranchedLinks is the
     * same exchange for branch links. The two differ only in opcode and record layout.
     */
    protected int getFileShareLinks(String fileFullName, long fileId, boolean byFileId, ModuleList shareLinks, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            assert shareLinks != null;
            canceled.setBooleanValue(false);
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
            int status = connect(canceled, errorMessage);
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
            writer.writeInt(SVActionCode.SV_ACTION_GETFILESHARELINKS);
            // The header must come right after the opcode and before any argument.
            writeProtocolHeader();
            writer.writeString(fileFullName);
            writer.writeLong(fileId);
            writer.writeBoolean(byFileId);
            // This first status comes back from send and is checked before the full reply is
            // received below. Either check can end the request.
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                // The list is cleared only on code 0, so on a failed request the caller's list
                // keeps its earlier contents. On success with a count of 0 it ends up empty.
                shareLinks.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    EntryRecord entry = new EntryRecord();
                    // Fields must be read in the server's record order. Reading one out of place
                    // misaligns every later field and record, and usually ends in an underflow.
                    entry.title = reader.readString();
                    entry.id = reader.readLong();
                    entry.checked = reader.readBoolean();
                    shareLinks.add(entry);
                }
            }

            // canceled is set whenever isCancelRequested() holds after the reply, even when the
            // result code is 0.
            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
     * Same exchange as getFileShareLinks, with opcode 0x17 and a richer record: a string,
     * three longs, a boolean and two ints, read in that order.
     */
    protected int getFileBranchedLinks(String fileFullName, long fileId, boolean byFileId, FileDetailList branchLinks, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            assert branchLinks != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_GETFILEBRANCHELINKS);
            writeProtocolHeader();
            writer.writeString(fileFullName);
            writer.writeLong(fileId);
            writer.writeBoolean(byFileId);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                branchLinks.clear();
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
                    branchLinks.add(item);
                }
            }

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
    protected int lowLevelGetWebProjects(LoginSettingsList webProjects, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            assert webProjects != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_GETALLWEBPROJECTS);
            writeProtocolHeader();
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                webProjects.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LoginSettings entry = new LoginSettings();
                    entry.userName = reader.readString();
                    entry.rememberPassword = reader.readBoolean();
                    // The password slot is always present in the record and is read even when
                    // rememberPassword is false.
                    entry.password = reader.readString();
                    entry.useSsl = reader.readBoolean();
                    webProjects.add(entry);
                }
            }

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
     * canceled from isCancelRequested().
     */
    protected int setComment(long changeSetId, String comment, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            assert canceled != null;
            assert errorMessage != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_SET_COMMENT);
            writeProtocolHeader();
            writer.writeLong(changeSetId);
            writer.writeString(comment);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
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
    protected int webDeploy2(String webProjectFullName, String deployDestination, StringList sourceItemFullNames, LongList sourceItemIds, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeFileWritable, ResultInfoList deployResults, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            assert deployResults != null;
            assert canceled != null;
            assert errorMessage != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_WEBDEPLOY2);
            writeProtocolHeader();
            writer.writeString(webProjectFullName);
            writer.writeString(deployDestination);
                    
	        // Each list goes out as its count followed by its items. Two names give 2, "a", "b".
	        // An empty list sends 0 and no items.
	        int itemCount = sourceItemFullNames.size();
	        writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                // The cast assumes every element is a String (at 310, a Long). Any other type
                // throws ClassCastException, which the handler below does not catch.
                String item = (String) sourceItemFullNames.get(i);
                writer.writeString(item);
            }

            itemCount = sourceItemIds.size();
            writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                Long item = (Long) sourceItemIds.get(i);
                writer.writeLong(item.longValue());
            }

            writer.writeBoolean(anonymous);
            writer.writeString(ftpUserName);
            writer.writeString(ftpPassword);
            writer.writeBoolean(makeFileWritable);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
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
                if (!handleErrorCode(status, canceled, errorMessage)) {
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

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
    protected int webDeploy(String webProjectFullName, long webProjectId, boolean byProjectId, String deployDestination, boolean inputLoginFtpInfoWhenDeploying, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeFileWritable, int eol, ResultInfoList deployResults, ValueHolder canceled, ValueHolder errorMessage) {
        try {
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_WEBDEPLOY);
            writeProtocolHeader();
            writer.writeString(webProjectFullName);
            writer.writeLong(webProjectId);
            writer.writeBoolean(byProjectId);
            // The wire order differs from the parameter order. makeFileWritable and eol
            // follow byProjectId and come before deployDestination, so keep this sequence when adding or moving
            // arguments.
            writer.writeBoolean(makeFileWritable);
            writer.writeInt(eol);
            writer.writeString(deployDestination);
            writer.writeBoolean(inputLoginFtpInfoWhenDeploying);
            writer.writeBoolean(anonymous);
            writer.writeString(ftpUserName);
            writer.writeString(ftpPassword);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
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
                if (!handleErrorCode(status, canceled, errorMessage)) {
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

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
    protected int getProjectHistoryByItem(String projectFullName, long projectId, boolean byProjectId, boolean recursive, StringList users, StringList fileExtensions, StringList fileSubStrings, int actionType, boolean includeAnyComments, String commentSubString, IndexedFlagList historyOrderBy, int historyCountLimit, LicenseInfoList projectHistory, ValueHolder canceled, ValueHolder errorMessage, Calendar dateFrom, Calendar dateTo) {
        try {
            assert projectHistory != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo info;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            info = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_GETPROJECTHISTORYBYITEM);
            writeProtocolHeader();
            writer.writeString(projectFullName);
            writer.writeLong(projectId);
            writer.writeBoolean(byProjectId);
            writer.writeBoolean(recursive);
            writer.writeInt(users.size());
            // size() is called again on each pass. The list must not change while writing, or the
            // count sent at the line above no longer matches the strings that follow.
            for (int i = 0; i < users.size(); ++i) {
                writer.writeString((String) users.get(i));
            }
            writer.writeInt(fileExtensions.size());
            for (int i = 0; i < fileExtensions.size(); ++i) {
                writer.writeString((String) fileExtensions.get(i));
            }
            writer.writeInt(fileSubStrings.size());
            for (int i = 0; i < fileSubStrings.size(); ++i) {
                writer.writeString((String) fileSubStrings.get(i));
            }
            writer.writeInt(actionType);
            writer.writeBoolean(includeAnyComments);
            writer.writeString(commentSubString);
            writer.writeInt(historyOrderBy.size());
            for (int i = 0; i < historyOrderBy.size(); ++i) {
                // Each sort entry is an int index followed by a boolean flag, with no separator
                // between entries.
                writer.writeInt(((IndexedFlag) historyOrderBy.get(i)).index);
                writer.writeBoolean(((IndexedFlag) historyOrderBy.get(i)).flag);
            }
            // Both dates go before historyCountLimit, not in parameter order.
            writer.writeDateTime(dateFrom);
            writer.writeDateTime(dateTo);
            writer.writeInt(historyCountLimit);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            info.code = reader.readInt();
            info.message = reader.readString();
            if (info.code == 0) {
                projectHistory.clear();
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
                    projectHistory.add(record);
                }
            }

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
    protected int getProjectHistoryByVersion(String projectFullName, long projectId, boolean byProjectId, int historyCountLimit, LicenseInfoList projectHistory, ValueHolder canceled, ValueHolder errorMessage, Calendar dateFrom, Calendar dateTo) {
        try {
            assert projectHistory != null;
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(canceled, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(SVActionCode.SV_ACTION_GETPROJECTHISTORYBYVERSION);
            writeProtocolHeader();
            writer.writeString(projectFullName);
            writer.writeLong(projectId);
            writer.writeBoolean(byProjectId);
            // The two dates are written before historyCountLimit, though historyCountLimit comes earlier
            // in the parameter list.
            writer.writeDateTime(dateFrom);
            writer.writeDateTime(dateTo);
            writer.writeInt(historyCountLimit);
            status = writer.send(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).getState();
            if (!handleErrorCode(status, canceled, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                projectHistory.clear();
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
                    projectHistory.add(item);
                }
            }

            if (isCancelRequested()) {
                canceled.setBooleanValue(true);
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
	 * Sends request 32 with the query options and, on success, fills the item status and the history list.
	 *
	 * @return the resulting status code.
	 */
	protected int lowLevelGetFileHistory(String fileFullName, long fileId, boolean byFileId,
					StringList users, int actionType, boolean includeAnyComments, String commentSubString,
					IndexedFlagList historyOrderBy, int historyCountLimit,
					ValueHolder itemStatus, LicenseInfoList fileHistory, ValueHolder doneCache,
					ValueHolder errorCache, Calendar dateFrom, Calendar dateTo) {
		int errorCode;

		try {
			assert fileHistory != null && itemStatus != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_GETFILEHISTORY);
			// Every request writes its number first, then the protocol header, then its own
			// fields.
			writeProtocolHeader();
			writer.writeString(fileFullName);
			writer.writeLong(fileId);
			writer.writeBoolean(byFileId);
			writer.writeInt(users.size());
			for (int i = 0; i < users.size(); ++ i) {
				writer.writeString((String) users.get(i));
			}
			writer.writeInt(actionType);
			writer.writeBoolean(includeAnyComments);
			writer.writeString(commentSubString);
			writer.writeInt(historyOrderBy.size());
			for (int i = 0; i < historyOrderBy.size(); ++ i) {
				writer.writeInt(((IndexedFlag) historyOrderBy.get(i)).index);
				writer.writeBoolean(((IndexedFlag) historyOrderBy.get(i)).flag);
			}
			writer.writeDateTime(dateFrom);
			writer.writeDateTime(dateTo);
			writer.writeInt(historyCountLimit);
			// The writes above are the wire format of request 32, and the server reads the fields
			// in exactly this order. Adding, removing or reordering a field here needs the same
			// change on the server. Each count comes before its list: user names, then historyOrderBy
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
				itemStatus.setIntValue(reader.readInt());
				fileHistory.clear();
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
					fileHistory.add(newInfo);
				}
			}

			// doneCache was set to false on entry and becomes true only when isCancelRequested() holds
			// here. Every early return therefore leaves it false.
			if (isCancelRequested()) {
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
	protected int lowLevelGetAllUsers(StringList allUsers, ValueHolder doneCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert allUsers != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_GETALLUSERS);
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

			// On a nonzero reply code the previous ids stay in allUsers.
			if (response.code == 0) {
				allUsers.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					// The count comes from the reply, so a count of 0 leaves allUsers empty after
					// the clear.
					allUsers.add(reader.readString());
				}
			}

			if (isCancelRequested()) {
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
	protected int lowLevelSetFileType(String fileFullName, long fileId, boolean byFileId,
							  boolean mergeable,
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
			writer.writeInt(SVActionCode.SV_ACTION_SETFILETYPE);
			writeProtocolHeader();
			writer.writeString(fileFullName);
			writer.writeLong(fileId);
			writer.writeBoolean(byFileId);
			writer.writeBoolean(mergeable);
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

			if (isCancelRequested()) {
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
	protected int pinItem(String itemFullName, long itemId, boolean byItemId,
							  long versionNumber, ValueHolder pinnedItemFullName, Calendar modificationTime,
							  Calendar checkinTime, ValueHolder itemSize, ValueHolder itemStatus,
							  ValueHolder doneCache, ValueHolder errorCache1) {
		int errorCode;

		try {
			assert pinnedItemFullName != null && modificationTime != null && checkinTime != null;
			assert itemSize != null && itemStatus != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_PINITEM);
			writeProtocolHeader();
			writer.writeString(itemFullName);
			writer.writeLong(itemId);
			writer.writeBoolean(byItemId);
			writer.writeLong(versionNumber);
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
				pinnedItemFullName.setStringValue(reader.readString());
				// The caller's Calendar objects are updated in place with setTimeInMillis.
				// Assigning a new Calendar to the parameter would not reach the caller.
				modificationTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				checkinTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				itemSize.setLongValue(reader.readLong());
				itemStatus.setIntValue(reader.readInt());
			}

			if (isCancelRequested()) {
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
	protected int lowLevelUnpinItem(String itemFullName, long itemId, boolean byItemId,
							 ValueHolder versionNumber, ValueHolder unpinnedItemFullName, Calendar modificationTime,
							 Calendar checkinTime, ValueHolder itemSize, ValueHolder itemStatus,
							 ValueHolder checkoutUsers, StringList shares, ValueHolder doneCache,
							 ValueHolder errorCache) {
		int errorCode;

		try {
			assert versionNumber != null && unpinnedItemFullName != null && modificationTime != null;
			assert checkinTime != null && itemSize != null && itemStatus != null;
			assert checkoutUsers != null && shares != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_UNPINITEM);
			writeProtocolHeader();
			writer.writeString(itemFullName);
			writer.writeLong(itemId);
			writer.writeBoolean(byItemId);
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
				versionNumber.setLongValue(reader.readLong());
				unpinnedItemFullName.setStringValue(reader.readString());
				modificationTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				checkinTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				itemSize.setLongValue(reader.readLong());
				itemStatus.setIntValue(reader.readInt());
				checkoutUsers.setStringValue(reader.readString());
				// shares is cleared only when the code is 0, after the scalar fields above
				// have been read.
				shares.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					shares.add(reader.readString());
				}
			}

			if (isCancelRequested()) {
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
	protected int lowLevelPurgeItems(SettingsRecordList itemsToPurge, ValueHolder doneCache,
							   ValueHolder errorCache) {
		int errorCode;

		try {
			assert itemsToPurge != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_PURGEITEMS);
			writeProtocolHeader();
			// size is taken once and used both to write the request and to read the reply. The
			// reply must hold exactly one result per item, in the order sent, and the list must
			// not change size while the request runs.
			int size = itemsToPurge.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SettingsRecord) itemsToPurge.get(i)).name);
				writer.writeLong(((SettingsRecord) itemsToPurge.get(i)).size);
				writer.writeBoolean(((SettingsRecord) itemsToPurge.get(i)).enabled);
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
					((SettingsRecord) itemsToPurge.get(i)).hidden = reader.readBoolean();
					((SettingsRecord) itemsToPurge.get(i)).level = reader.readInt();
					((SettingsRecord) itemsToPurge.get(i)).label = reader.readString();
				}
			}

			if (isCancelRequested()) {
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
	protected int lowLevelRecoverItems(SessionStateList itemsToRecover, ValueHolder doneCache,
										ValueHolder errorCache) {
		int errorCode;

		try {
			assert itemsToRecover != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_RECOVERITEMS);
			writeProtocolHeader();
			int size = itemsToRecover.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SessionState) itemsToRecover.get(i)).title);
				writer.writeLong(((SessionState) itemsToRecover.get(i)).size);
				writer.writeBoolean(((SessionState) itemsToRecover.get(i)).readOnly);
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
					((SessionState) itemsToRecover.get(i)).hidden = reader.readBoolean();
					((SessionState) itemsToRecover.get(i)).start = reader.readDateTime();
					((SessionState) itemsToRecover.get(i)).end = reader.readDateTime();
					((SessionState) itemsToRecover.get(i)).duration = reader.readLong();
					((SessionState) itemsToRecover.get(i)).index = reader.readInt();
					((SessionState) itemsToRecover.get(i)).position = reader.readLong();
					((SessionState) itemsToRecover.get(i)).label = reader.readString();
					((SessionState) itemsToRecover.get(i)).count = reader.readInt();
					((SessionState) itemsToRecover.get(i)).tag = reader.readString();
				}
			}

			if (isCancelRequested()) {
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
	protected int deleteItems(LogEntryList itemsToDelete, boolean destroyPermanently,
						   ValueHolder flagCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert itemsToDelete != null;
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
			writer.writeInt(SVActionCode.SV_ACTION_DELETEITEMS);
			writeProtocolHeader();
			// The flag comes first, before the item count and the items, as part of the wire
			// format of request 86.
			writer.writeBoolean(destroyPermanently);
			int size = itemsToDelete.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++i) {
				writer.writeString(((LogEntry) itemsToDelete.get(i)).name);
				writer.writeLong(((LogEntry) itemsToDelete.get(i)).size);
				writer.writeBoolean(((LogEntry) itemsToDelete.get(i)).enabled);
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
					((LogEntry) itemsToDelete.get(i)).priority = reader.readInt();
					((LogEntry) itemsToDelete.get(i)).note = reader.readString();
				}
			}

			if (isCancelRequested()) {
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
			writer.writeInt(SVActionCode.SV_ACTION_GETFILESCOMMONINFO);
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

			if (isCancelRequested()) {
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
     * in place from the reply, then replaces shares with the returned strings. Returns 12006 when
     * busy, the connect or status code on transport failure, -10001 on a short reply, and
     * otherwise finishRequest's result. The cancel flag goes to canceled and the message to
     * errorMessage.
     */
    protected int lowLevelShareFiles(final FlagList flags, final String targetProjectFullName, final long targetProjectId, boolean byTargetProjectId, final boolean branchAfterShare, final String comment, final StringList shares, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && flags == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && shares == null) {
                throw new AssertionError();
            }
            // The cancel flag is cleared first so that every early return, including busy and
            // connect failures, reports false.
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            // Assertions are usually off, so this runtime test is what rejects a call while
            // another exchange is active. busy is left untouched because this call never set it.
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            // busy is not set yet, so returning the connect code needs no reset.
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            // The leading int selects the request and must stay paired with the reply decoding
            // below. Every request follows it with writeProtocolHeader before its own fields.
            this.writer.writeInt(SVActionCode.SV_ACTION_SHAREFILES);
            this.writeProtocolHeader();
            this.writer.writeString(targetProjectFullName);
            this.writer.writeLong(targetProjectId);
            this.writer.writeBoolean(byTargetProjectId);
            this.writer.writeBoolean(branchAfterShare);
            this.writer.writeString(comment);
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
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue2;
            }
            // The reader holds the reply only after receive. Its first int is a status checked the
            // same way as the send status.
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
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
                shares.clear();
                for (int intValue3 = this.reader.readInt(), k = 0; k < intValue3; ++k) {
                    shares.add(this.reader.readString());
                }
            }
            // The cancel flag becomes true only if isCancelRequested() holds after a completed exchange.
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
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
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * Sends the HistoryRecord list and fills each record's result fields in place, then replaces
     * shares with the returned strings. The busy, failure and short-reply handling match
     * lowLevelShareFiles.
     */
    protected int lowLevelBranchFiles(final KindList list, final String comment, final StringList shares, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && list == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && shares == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_BRANCHFILES);
            this.writeProtocolHeader();
            this.writer.writeString(comment);
            final int size = list.size();
            this.writer.writeInt(size);
            for (int i = 0; i < size; ++i) {
                this.writer.writeString(((HistoryRecord)list.get(i)).name);
                this.writer.writeLong(((HistoryRecord)list.get(i)).id);
                this.writer.writeBoolean(((HistoryRecord)list.get(i)).active);
            }
            int intValue2;
            if (!this.handleErrorCode(intValue2 = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue2;
            }
            if (!this.handleErrorCode(intValue2 = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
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
                shares.clear();
                for (int intValue3 = this.reader.readInt(), k = 0; k < intValue3; ++k) {
                    shares.add(this.reader.readString());
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * Sends the scalar arguments in the order written. On success, stores one long from the reply
     * in branchedItemId. In this method the result holder comes first, the cancel flag second
     * (canceled) and the message third (errorMessage).
     */
    protected int branchItemOldVersion(final String sourceItemFullName, final long sourceItemId, final boolean bySourceItemId, final String newProjectName, final long versionNumber, final String targetProjectFullName, final long targetProjectId, final boolean byTargetProjectId, final String comment, final ValueHolder branchedItemId, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && branchedItemId == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_BRANCHITEMOLDVERSION);
            this.writeProtocolHeader();
            this.writer.writeString(sourceItemFullName);
            this.writer.writeLong(sourceItemId);
            this.writer.writeBoolean(bySourceItemId);
            this.writer.writeString(newProjectName);
            this.writer.writeLong(versionNumber);
            this.writer.writeString(targetProjectFullName);
            this.writer.writeLong(targetProjectId);
            this.writer.writeBoolean(byTargetProjectId);
            this.writer.writeString(comment);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The long is the only field after code and message, and it is stored only on
                // success.
                branchedItemId.setLongValue(this.reader.readLong());
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * On success, fills two ints from the reply, in order, into userItemRightWithoutGroupRight and groupItemRightTheUserIn.
     * canceled carries the cancel flag and errorMessage the message.
     */
    protected int getItemRight(final String itemFullName, final long itemId, final boolean byItemId, final ValueHolder userItemRightWithoutGroupRight, final ValueHolder groupItemRightTheUserIn, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && userItemRightWithoutGroupRight == null) {
                throw new AssertionError();
            }
            if (!SocketClient.ASSERTIONS_DISABLED && groupItemRightTheUserIn == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_GETITEMRIGHT);
            this.writeProtocolHeader();
            this.writer.writeString(itemFullName);
            this.writer.writeLong(itemId);
            this.writer.writeBoolean(byItemId);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // The two ints are read in this order, so swapping the holders swaps the values.
                userItemRightWithoutGroupRight.setIntValue(this.reader.readInt());
                groupItemRightTheUserIn.setIntValue(this.reader.readInt());
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * Sends the arguments in the order written and, on success, replaces shares with the strings of
     * the reply.
     */
    protected int lowLevelShareProject(final String sourceProjectFullName, final long sourceProjectId, final boolean bySourceProjectId, final String newProjectName, final String targetProjectFullName, final long targetProjectId, final boolean byTargetProjectId, final boolean recursively, final boolean branchAfterShare, final String comment, final StringList shares, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && shares == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_SHAREPROJECT);
            this.writeProtocolHeader();
            this.writer.writeString(sourceProjectFullName);
            this.writer.writeLong(sourceProjectId);
            this.writer.writeBoolean(bySourceProjectId);
            this.writer.writeString(newProjectName);
            this.writer.writeString(targetProjectFullName);
            this.writer.writeLong(targetProjectId);
            this.writer.writeBoolean(byTargetProjectId);
            this.writer.writeBoolean(recursively);
            this.writer.writeBoolean(branchAfterShare);
            this.writer.writeString(comment);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                shares.clear();
                for (int intValue2 = this.reader.readInt(), i = 0; i < intValue2; ++i) {
                    shares.add(this.reader.readString());
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * Sends the arguments and, on success, replaces shares with the strings of the reply. Handling
     * of busy, failure and short replies matches the other requests.
     */
    protected int branchProject(final String projectFullName, final long projectId, final boolean byProjectId, final boolean recursively, final String comment, final StringList shares, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && shares == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_BRANCHPROJECT);
            this.writeProtocolHeader();
            this.writer.writeString(projectFullName);
            this.writer.writeLong(projectId);
            this.writer.writeBoolean(byProjectId);
            this.writer.writeBoolean(recursively);
            this.writer.writeString(comment);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                shares.clear();
                for (int intValue2 = this.reader.readInt(), i = 0; i < intValue2; ++i) {
                    shares.add(this.reader.readString());
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * On success, replaces changeSetIds with VersionRecord entries, each decoded from nine fields in the
     * order read below.
     */
    protected int getChangeSetIdInfos(final long itemId, final long changeSetId, final ValueList changeSetIds, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && changeSetIds == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_GETCHANGETSETIDINFOS);
            this.writeProtocolHeader();
            this.writer.writeLong(itemId);
            this.writer.writeLong(changeSetId);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                changeSetIds.clear();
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
                    changeSetIds.add(versionRecord);
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * On success, replaces itemLabelInfo with SessionInfo entries. getItemItselfAndSubItemsLabeledInfo reads the same
     * per-entry layout, so a change here must be made there too.
     */
    protected int getItemLabeledInfo(final String itemFullName, final long itemId, final boolean byItemId, final SessionInfoList itemLabelInfo, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && itemLabelInfo == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_GETITEMLABELINFO);
            this.writeProtocolHeader();
            this.writer.writeString(itemFullName);
            this.writer.writeLong(itemId);
            this.writer.writeBoolean(byItemId);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                itemLabelInfo.clear();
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
                    itemLabelInfo.add(sessionInfo);
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * Gets the same SessionInfo reply as getItemLabeledInfo. The request differs only in its leading int
     * (113) and the three extra booleans.
     */
    protected int getItemItselfAndSubItemsLabeledInfo(final String itemFullName, final long itemId, final boolean byItemId, final boolean recursively, final boolean includeFileLabel, final boolean includeProjectLabel, final SessionInfoList itemLabelInfo, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && itemLabelInfo == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_GETITEMITSELFANDSUBITEMSLABELEDINFO);
            this.writeProtocolHeader();
            this.writer.writeString(itemFullName);
            this.writer.writeLong(itemId);
            this.writer.writeBoolean(byItemId);
            this.writer.writeBoolean(recursively);
            this.writer.writeBoolean(includeFileLabel);
            this.writer.writeBoolean(includeProjectLabel);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                itemLabelInfo.clear();
                // This per-entry decoding must stay identical to the one in getItemLabeledInfo.
                for (int i = 0, intValue2 = this.reader.readInt(); i < intValue2; ++i) {
                    final SessionInfo sessionInfo;
                    (sessionInfo = new SessionInfo()).startTime = this.reader.readLong();
                    sessionInfo.name = this.reader.readString();
                    sessionInfo.createdDate = this.reader.readDateTime();
                    sessionInfo.expiresDate = this.reader.readDateTime();
                    sessionInfo.duration = this.reader.readLong();
                    // This is the same fixed 16-byte field as in getItemLabeledInfo, and the two lengths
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
                    itemLabelInfo.add(sessionInfo);
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
        }
    }
    
    /**
     * On success, a string comes before the record count and is stored in parentFullName, then subItems
     * is replaced with SessionRecord entries. canceled carries the cancel flag and
     * errorMessage the message.
     */
    protected int getProjectTreeByLabel(final long labelId, final long historyId, final SessionRecordList subItems, final ValueHolder parentFullName, final ValueHolder canceled, final ValueHolder errorMessage) {
        try {
            if (!SocketClient.ASSERTIONS_DISABLED && subItems == null) {
                throw new AssertionError();
            }
            canceled.setBooleanValue(false);
            if (!SocketClient.ASSERTIONS_DISABLED && this.busy) {
                throw new AssertionError();
            }
            if (this.busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int connect;
            if ((connect = this.connect(canceled, errorMessage)) != 0) {
                return connect;
            }
            this.busy = true;
            final ResultInfo resultInfo = new ResultInfo();
            this.writer.reset();
            this.writer.writeInt(SVActionCode.SV_ACTION_GETPROJECTTREEBYLABEL);
            this.writeProtocolHeader();
            this.writer.writeLong(labelId);
            this.writer.writeLong(historyId);
            int intValue;
            if (!this.handleErrorCode(intValue = this.writer.send(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            if (!this.handleErrorCode(intValue = this.reader.receive(this.connection).getState(), canceled, errorMessage)) {
                this.busy = false;
                return intValue;
            }
            resultInfo.code = this.reader.readInt();
            resultInfo.message = this.reader.readString();
            if (resultInfo.code == 0) {
                // This string comes before the record count in the reply, so it must be read
                // first.
                parentFullName.setStringValue(this.reader.readString());
                subItems.clear();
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
                    subItems.add(sessionRecord);
                }
            }
            if (this.isCancelRequested()) {
                canceled.setBooleanValue(true);
            }
            this.busy = false;
            return this.finishRequest(resultInfo, errorMessage);
        }
        catch (final BufferUnderflowException ex) {
            this.busy = false;
            final ResultInfo resultInfo2 = new ResultInfo();
            resultInfo2.code = -10001;
            resultInfo2.message = "Socket buffer error.";
            return this.finishRequest(resultInfo2, errorMessage);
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

	protected int lowLevelAddItemsToLabel(long labelId, long parentHistoryId, TagList records, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			// A call made while another request is in flight returns 12006 with FORBIDDEN as the
			// status text and sends nothing. With assertions enabled, the assert above fails
			// first.
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			// A failed connect returns before busy is set, so busy needs no reset on this path.
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			// busy stays true from here until the method returns, and every exit below clears it
			// first.
			busy = true;
			result = new ResultInfo();
			writer.reset();
			// Each request begins with its own opcode, then the protocol header, then its
			// arguments in a fixed order.
			writer.writeInt(SVActionCode.SV_ACTION_ADDITEMSTOLABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
			writer.writeLong(parentHistoryId);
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
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			// The reply is read only after the send succeeded. Its first int is a second status,
			// checked the same way before any result field is read.
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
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
			
			// When isCancelRequested() reports true, the caller's canceled flag is set. finishRequest then
			// turns the result into ERROR_CANCELED.
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			// A fresh ResultInfo replaces any partial code and message, so every buffer underrun
			// reports -10001 with a fixed text.
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int lowLevelDeleteItemsFromLabel(long labelId, ChoiceList items, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_DELETEITEMSFROMLABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
			int iCount = items.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeLong(((LogEntry2) items.get(index)).handle);
			}
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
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
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int lowLevelChangeFileVersionInLabel(long labelId, long fileHistoryId, long versionNumber, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_CHANGEFILEVERSIONINLABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
			writer.writeLong(fileHistoryId);
			writer.writeLong(versionNumber);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int lowLevelLabelItems(NamedItemList items, String labelName, String comment, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_LABELITEMS);
			writeProtocolHeader();
			writer.writeString(labelName);
			writer.writeString(comment);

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
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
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
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int lowLevelDeleteLabel(long labelId, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_DELETELABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int lowLevelRenameLabel(long labelId, String labelName, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_RENAMELABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
			writer.writeString(labelName);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int branchProjectByLabelId(long labelId, long historyId, String newProjectName, String targetProjectFullName, long targetProjectId, boolean byTargetProjectId, String comment, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_BRANCHPROJECTBYLABELID);
			writeProtocolHeader();
			writer.writeLong(labelId);
			writer.writeLong(historyId);
			writer.writeString(newProjectName);
			writer.writeString(targetProjectFullName);
			writer.writeLong(targetProjectId);
			writer.writeBoolean(byTargetProjectId);
			writer.writeString(comment);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int pinByLabel(long labelId, long historyId, ValueHolder itemFullName, Calendar modificationTime, Calendar checkinTime, ValueHolder itemSize, ValueHolder itemStatus, ValueHolder versionNumber, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != itemFullName);
			assert (null != modificationTime);
			assert (null != checkinTime);
			assert (null != itemSize);
			assert (null != itemStatus);
			assert (null != versionNumber);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_PINBYLABEL);
			writeProtocolHeader();
			writer.writeLong(labelId);
			writer.writeLong(historyId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			// The payload order is fixed: a string, two date-times, a long, an int and a long. Any
			// change to this order misassigns every later field.
			if (0 == result.code) {
				itemFullName.setStringValue(reader.readString());
				// The caller's Calendar objects are updated in place through setTimeInMillis, so
				// references the caller holds see the new times.
				modificationTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				checkinTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				itemSize.setLongValue(reader.readLong());
				itemStatus.setIntValue(reader.readInt());
				versionNumber.setLongValue(reader.readLong());
			}
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int rollBackFile(String fileFullName, long fileId, boolean byFileId, long versionNumber, String comment, StringList shares, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != shares);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_ROLLBACK);
			writeProtocolHeader();
			writer.writeString(fileFullName);
			writer.writeLong(fileId);
			writer.writeBoolean(byFileId);
			writer.writeLong(versionNumber);
			writer.writeString(comment);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// shares is cleared only when the code is 0, so on any other outcome the caller's
				// list keeps its old contents. A count of zero leaves it empty.
				shares.clear();
				int iCount = reader.readInt();
				for (int index = 0; index < iCount; index++) {
					shares.add(reader.readString());
				}
			}
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int getItemLatestVersionNumber(CapabilityList records, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_GETITEMLATESTVERSIONNUMBER);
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
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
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
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	protected int isProjectExistsOnServer(String projectFullName, long projectId, boolean byProjectId, ValueHolder existsOnServer, ValueHolder canceled, ValueHolder errorMessage) {
		ResultInfo result = null;

		try {
			assert (null != existsOnServer);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				errorMessage.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, errorMessage)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_ISPROJECTEXISTONSERVER);
			writeProtocolHeader();
			writer.writeString(projectFullName);
			writer.writeLong(projectId);
			writer.writeBoolean(byProjectId);
	
			int ret = writer.send(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).getState();
			if (!handleErrorCode(ret, canceled, errorMessage)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// existsOnServer receives a boolean from the reply, not a number.
				existsOnServer.setBooleanValue(reader.readBoolean());
			}
			
			if (isCancelRequested()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, errorMessage);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorMessage);
		}
	}

	/**
	 * Sets the status message for a socket result code.
	 * On failure the connection is closed and the file sender is reset.
	 */
	private boolean handleErrorCode(int errorCode, ValueHolder canceled, ValueHolder errorMessage) {
		// A SUCCESS status records "Completed" and calls clearCancelRequest() before returning true. The
		// caller still goes on reading the result fields from reader afterwards.
		if (SUCCESS == errorCode) {
			errorMessage.setStringValue("Completed");
			clearCancelRequest();
			return true;
		}

		// Only ERROR_CANCELED sets the canceled holder. Codes other than the three named
		// constants get the same text as ERROR_SOCKET.
		switch (errorCode) {
		case ERROR_SOCKET:
			errorMessage.setStringValue("Socket error occurred");
			break;
		case ERROR_CANCELED:
			canceled.setBooleanValue(true);
			errorMessage.setStringValue("Canceled");
			break;
		case ERROR_CLOSED:
			errorMessage.setStringValue("Socket is closed by server");
			break;
		default:
			errorMessage.setStringValue("Socket error occurred");
			break;
		}
		// Every non-success path closes the connection, calls fileSender.retryStalled() and then
		// clearCancelRequest(), in that order, and returns false.
		connection.disconnect();
		fileSender.retryStalled();
		clearCancelRequest();
		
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
		// transfers, as a failed status does, but without calling clearCancelRequest().
		if ((result.code == ERROR_SOCKET) || (result.code == ERROR_CANCELED)
				|| (result.code == ERROR_CLOSED)) {
			connection.disconnect();
			fileSender.retryStalled();
		}
				
		// A pending cancel overrides any result, including 0, so the caller gets ERROR_CANCELED
		// and the text "Canceled" even when the server reported success.
		if(isCancelRequested()) {
			message.setStringValue("Canceled");
			result.code = ERROR_CANCELED;
			clearCancelRequest();			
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

	int connect(ValueHolder canceled, ValueHolder statusMessage)
	{
		return connectOrRetry(canceled, statusMessage, false);
	}

	int connectOrRetry(ValueHolder canceled, ValueHolder statusMessage, boolean silentRetry)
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
						holder1, holder2, canceled, statusMessage);
			}
			// a failed login returns its error code
			int loginCode = login(clientName, password, key, holder1, holder2,
					configList, canceled, statusMessage);
			if (loginCode != SUCCESS)
			{
				return loginCode;
			}
			if (!silentRetry)
			{
				return setRepository(serverAddress, false, fileList, companyList, canceled, statusMessage);
			}
		}
		return SUCCESS;
	}

	protected int getItemIdFromItemFullName(UploadTaskList tasks, ValueHolder canceled, ValueHolder statusMessage)
	{
		try
		{
			canceled.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(canceled, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_GETITEMIDFROMITEMFULLNAME);
			writeProtocolHeader();
			writer.writeInt(tasks.size());
			for (int i = 0; i < tasks.size(); i++)
			{
				writer.writeString(((UploadTask) tasks.get(i)).name);
				writer.writeBoolean(((UploadTask) tasks.get(i)).enabled);
			}
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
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
			if (isCancelRequested())
			{
				canceled.setBooleanValue(true);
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
	protected int getLabelIdFromLabelName(long itemId, String itemFullName, String labelName, ValueHolder labelId,
										ValueHolder historyId, ValueHolder canceled, ValueHolder statusMessage)
	{
		assert (labelId != null);
		assert (historyId != null);
		try
		{
			canceled.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(canceled, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_GETLABELIDFROMLABELNAME);
			writeProtocolHeader();
			writer.writeLong(itemId);
			writer.writeString(itemFullName);
			writer.writeString(labelName);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				labelId.setLongValue(reader.readLong());
				historyId.setLongValue(reader.readLong());
			}
			if (isCancelRequested())
			{
				canceled.setBooleanValue(true);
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
	protected int createProjectRecursively(String projectFullName, String comment, ValueHolder itemId,
									   ValueHolder canceled, ValueHolder statusMessage)
	{
		assert (itemId != null);
		try
		{
			canceled.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(canceled, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_CREATEPROJECTRECURSIVELY);
			writeProtocolHeader();
			writer.writeString(projectFullName);
			writer.writeString(comment);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				itemId.setLongValue(reader.readLong());
			}
			if (isCancelRequested())
			{
				canceled.setBooleanValue(true);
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
		writer.writeInt(SVActionCode.SV_ACTION_FORKNOWINGSOCKETISVALID);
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

	public void clearCancelRequest()
	{
		cancelRequested = false;
		if (connection != null)
		{
			connection.clearCancelRequest();
		}
		if (fileSender != null)
		{
			fileSender.flushAll();
		}
	}

	public void cancel()
	{
		cancelRequested = true;
		connection.cancelRequest();
		fileSender.stopAll();
	}

	public boolean isCancelRequested()
	{
		return cancelRequested;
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
	protected int getItemVersionByLabelName(String itemFullName, long itemId, String labelName, ValueHolder versionNumber,
											  ValueHolder canceled, ValueHolder statusMessage)
	{
		assert (versionNumber != null);
		try
		{
			canceled.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(canceled, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(SVActionCode.SV_ACTION_GETITEMVERSIONBYLABELNAME);
			writeProtocolHeader();
			writer.writeString(itemFullName);
			writer.writeLong(itemId);
			writer.writeString(labelName);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, canceled, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				versionNumber.setLongValue(reader.readLong());
			}
			if (isCancelRequested())
			{
				canceled.setBooleanValue(true);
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
									  ValueHolder outServer, ValueHolder canceled, ValueHolder statusMessage)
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
					canceled.setBooleanValue(true);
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

	private int connectToDispatchDirectly(int proxyType, String proxyHost, int proxyPort, boolean useAuth,
								String username, String password,
								boolean useTLS, ValueHolder canceled, ValueHolder statusMessage)
	{
		assert (canceled != null && statusMessage != null);
		int connectResult = SUCCESS;
		OperationState state = null;
		ValueHolder outServer = new ValueHolder();
		int targetPort = useTLS ? 443 : 80;
		connectResult = connectThroughProxies(callback, targetPort, proxyType, proxyHost, proxyPort,
				useAuth, username, password, outServer, canceled, statusMessage);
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
					canceled.setBooleanValue(true);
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
		if (!handleErrorCode(connectResult, canceled, statusMessage))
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

	private int connectToDispatchServerFromCacheServer(String cacheServer, int cacheServerPort, int proxyType, String proxyHost, int proxyPort,
								boolean useAuth, String username, String password,
								ValueHolder encryptType, ValueHolder canceled, ValueHolder statusMessage)
	{
		StringList tempAddressList = new StringList();
		tempAddressList.add(cacheServer);
		int connectResult = SUCCESS;
		OperationState state = null;
		connectResult = connectThroughProxies(tempAddressList, cacheServerPort, proxyType, proxyHost, proxyPort,
				useAuth, username, password, new ValueHolder(), canceled, statusMessage);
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
					canceled.setBooleanValue(true);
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
		if (!handleErrorCode(connectResult, canceled, statusMessage))
		{
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, canceled, statusMessage))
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
		encryptType.setIntValue(reader.readInt());
		String certificateData = new String();
		if (encryptType.getIntValue() == 2)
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

	private int connectToDispatch(boolean useCacheServer, String cacheServer, int cacheServerPort, int proxyType, String proxyHost,
						  int proxyPort, boolean useAuth, String username, String password,
						  boolean useTLS, ValueHolder encryptType, ValueHolder canceled, ValueHolder statusMessage)
	{
		if (busy)
		{
			statusMessage.setStringValue("The system is busy. Please try it later.");
			return 12006;
		}
		canceled.setBooleanValue(false);
		clearCancelRequest();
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
		if (!useCacheServer)
		{
			result = connectToDispatchDirectly(proxyType, proxyHost, proxyPort, useAuth, username, password,
					useTLS, canceled, statusMessage);
		} else
		{
			result = connectToDispatchServerFromCacheServer(cacheServer, cacheServerPort, proxyType, proxyHost, proxyPort, useAuth,
					username, password, encryptType, canceled, statusMessage);
		}
		return result;
	}

	int sendFileList(ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (progressPercent != null);
		assert (statusMessage != null);
		writer.reset();
		writer.writeInt(SVActionCode.SV_ACTION_DS_IPMACFILTER);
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
     * Asks the server for settings with the given organizationId and fills the holders and lists from
     * the reply. globalMessages and cacheServerDns are appended to and never cleared, so callers pass empty
     * lists. The return value is 0 on success, 12006 when busy, a transport state when send or
     * receive fails, or whatever finishRequest() makes of the server's code.
     */
    private int getOrganizationInfoFromDispatch(int organizationId, com.talreren.sourcehero.common.ValueHolder limitedClient, com.talreren.sourcehero.common.ValueHolder organizationName, com.talreren.sourcehero.common.ValueHolder planType, ProfileRecordList globalMessages, LabelOperations labels, StringList cacheServerDns, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        assert limitedClient != null;
        assert organizationName != null;
        assert planType != null;
        assert globalMessages != null;
        assert labels != null;
        assert cacheServerDns != null;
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
                this.writer.writeInt(SVActionCode.SV_ACTION_DS_GETORGANIZATIONINFOFROMDISPATCH);
                this.writeProtocolHeader();
                this.writer.writeInt(organizationId);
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
                            limitedClient.setBooleanValue(this.reader.readBoolean());
                            organizationName.setStringValue(this.reader.readString());
                            planType.setStringValue(this.reader.readString());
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
                                globalMessages.add(record);
                            }

                            count = this.reader.readInt();

                            for(index = 0; index < count; ++index) {
                                cacheServerDns.add(this.reader.readString());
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
                        if(this.isCancelRequested()) {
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
     * returns 0 with the server's mode stored in encryptType. After a failure past the connect
     * step, the connection has been closed on the paths that close it here.
     */
    private int connectToVersionControlServerInner(StringList serverDns, int serverPort, int proxyType, String proxyServer, int proxyPort, boolean proxyNeedAuthentication, String proxyUserName, String proxyPassword, int organizationId, int clientType, boolean reconnecting, com.talreren.sourcehero.common.ValueHolder encryptType, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        int code;
        OperationState state;
        // The out-holder passed here is discarded, so only the error code and message from this
        // step are used.
        if((code = this.connectThroughProxies(serverDns, serverPort, proxyType, proxyServer, proxyPort, proxyNeedAuthentication, proxyUserName, proxyPassword, new com.talreren.sourcehero.common.ValueHolder(), flagHolder, messageHolder)) != 0) {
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
                this.writer.writeInt(organizationId);
                this.writer.writeInt(clientType);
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
                            encryptType.setIntValue(this.reader.readInt());
                            // Mode 2 needs the server's root certificate
                            if(encryptType.getIntValue() == 2 && !reconnecting) {
                                new String();
                                if((result.code = this.importRootCertificate(this.reader.readString(), messageHolder)) != 0) {
                                    this.connection.disconnect();
                                    return result.code;
                                }
                            }

                            // In mode 2 the certificate under certificateAlias is installed on
                            // every connect, reconnects included. If that fails, the socket is
                            // closed and 18000 is returned.
                            if(encryptType.getIntValue() == 2 && !this.connection.startTls(this.certificateAlias, messageHolder)) {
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
    private int connectToVersionControlServer(boolean useCacheServer, String cacheServer, int cacheServerPort, int proxyType, String proxyServer, int proxyPort, boolean proxyNeedAuthentication, String proxyUserName, String proxyPassword, int organizationId, boolean useTls, int clientType, boolean reconnecting, com.talreren.sourcehero.common.ValueHolder encryptType, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        if(this.busy) {
            messageHolder.setStringValue("The system is busy. Please try it later.");
            return 12006;
        } else {
            flagHolder.setBooleanValue(false);
            // The old session is torn down and stalled transfers are retried before the connection
            // object is replaced. After replacement the old connection is out of reach.
            this.clearCancelRequest();
            if(this.fileSender != null) {
                this.fileSender.retryStalled();
            }

            if(this.connection.isOpen()) {
                this.connection.disconnect();
            }

            this.connection = new ConnectionManager();
            int unused = 0;
            if(useCacheServer) {
                // With useCacheServer, only the single host in cacheServer is tried.
                StringList hosts = new StringList();
                hosts.add(cacheServer);
                return this.connectToVersionControlServerInner(hosts, cacheServerPort, proxyType, proxyServer, proxyPort, proxyNeedAuthentication, proxyUserName, proxyPassword, organizationId, clientType, reconnecting, encryptType, flagHolder, messageHolder);
            } else {
                int port;
                // Without useCacheServer, the stored host list is dialled on 443 when useTls is
                // true and on 80 otherwise.
                if(useTls) {
                    port = 443;
                } else {
                    port = 80;
                }

                return this.connectToVersionControlServerInner(this.callback, port, proxyType, proxyServer, proxyPort, proxyNeedAuthentication, proxyUserName, proxyPassword, organizationId, clientType, reconnecting, encryptType, flagHolder, messageHolder);
            }
        }
    }

    /**
     * Full connect sequence: reconnect, fetch settings, send the file list, then open the session
     * socket. Any nonzero step returns at once. The stored connection parameters and
     * sessionEstablished change only when every step has succeeded, so a failed connect leaves the
     * previous values for later reconnects.
     */
    public int connect(int organizationId, boolean useCacheServer, boolean useTls, String cacheServer, int cacheServerPort, int proxyType, String proxyServer, int proxyPort, boolean proxyNeedAuthentication, String proxyUserName, String proxyPassword, int clientType, com.talreren.sourcehero.common.ValueHolder limitedClient, com.talreren.sourcehero.common.ValueHolder encryptType, com.talreren.sourcehero.common.ValueHolder planName, ProfileRecordList globalMessages, LabelOperations restriction, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        assert limitedClient != null;
        assert encryptType != null;
        assert planName != null;
        assert globalMessages != null;
        assert restriction != null;
        assert flagHolder != null;
        assert messageHolder != null;

        int code;
        if((code = this.connectToDispatch(useCacheServer, cacheServer, cacheServerPort, proxyType, proxyServer, proxyPort, proxyNeedAuthentication, proxyUserName, proxyPassword, useTls, encryptType, flagHolder, messageHolder)) != 0) {
            return code;
        } else {
            com.talreren.sourcehero.common.ValueHolder sessionIdHolder = new com.talreren.sourcehero.common.ValueHolder();
            StringList addresses = new StringList();
            if((code = this.getOrganizationInfoFromDispatch(organizationId, limitedClient, sessionIdHolder, planName, globalMessages, restriction, addresses, flagHolder, messageHolder)) != 0) {
                return code;
            } else {
                this.hostedSessionId = sessionIdHolder.getStringValue();
                // The host list is replaced before connectToVersionControlServer() below, which dials these
                // addresses when useCacheServer is false.
                this.callback.clear();

                for(int index = 0; index < addresses.size(); ++index) {
                    this.callback.add((String)addresses.get(index));
                }

                this.cipher = restriction;
                this.imageSize = organizationId;
                if((code = this.sendFileList(flagHolder, messageHolder)) != 0) {
                    return code;
                } else {
                    // useTls == true selects port 443.
                    // reconnecting is false here, so a mode 2 server's root certificate is read
                    // and imported.
                    if((code = this.connectToVersionControlServer(useCacheServer, cacheServer, cacheServerPort, proxyType, proxyServer, proxyPort, proxyNeedAuthentication, proxyUserName, proxyPassword, organizationId, useTls, clientType, false, encryptType, flagHolder, messageHolder)) != 0) {
                        return code;
                    } else {
                        messageHolder.setStringValue("Connected to server successfully");
                        this.imageSize = organizationId;
                        this.autoReconnect = useCacheServer;
                        this.description = cacheServer;
                        this.connectTimeout = cacheServerPort;
                        this.mode = encryptType.getIntValue();
                        this.checkCount = proxyType;
                        this.deviceId = proxyServer;
                        this.maxSize = proxyPort;
                        this.compressed = proxyNeedAuthentication;
                        this.appKey = proxyUserName;
                        this.extraInfo = proxyPassword;
                        this.closed = useTls;
                        this.bufferSize = clientType;
                        this.sessionEstablished = true;
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Fetches the login infos into loginInfos, which is appended to and not cleared. It returns 12006 when
     * busy, an ensureConnected() or transport code on those failures, and otherwise the server's
     * code.
     */
    public int getLoginInfos(NoteItemList loginInfos, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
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
                this.writer.writeInt(SVActionCode.SV_ACTION_GETLOGININFOS);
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
                        if(this.isCancelRequested()) {
                            flagHolder.setBooleanValue(true);
                        }

                        // busy is cleared before the payload is read. An underflow while reading
                        // loginInfos still reaches the catch, which clears it again.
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
                                loginInfos.add(note);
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
                if((code = this.connectToVersionControlServer(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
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
            this.writer.writeInt(SVActionCode.SV_ACTION_LOGIN_VERSIONCONTROLSERVER);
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

                    if(this.isCancelRequested()) {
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
                if((code = this.connectToVersionControlServer(this.autoReconnect, this.description, this.connectTimeout, this.checkCount, this.deviceId, this.maxSize, this.compressed, this.appKey, this.extraInfo, this.imageSize, this.closed, this.bufferSize, true, modeHolder, flagHolder, messageHolder)) != 0) {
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
            this.writer.writeInt(SVActionCode.SV_ACTION_LOGIN_VERSIONCONTROLSERVER);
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

                    if(this.isCancelRequested()) {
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
     * Sends repositoryName and refreshes mergeableFileTypes, excludedFileTypes, clientInfo and pageCount from the
     * reply. With needMergeableAndExcludedFileTypes false, the new clientInfo entries are appended to the existing
     * ones. repositoryName is stored only when finishRequest() returns 0.
     */
    protected int setRepository(String repositoryName, boolean needMergeableAndExcludedFileTypes, StringList mergeableFileTypes, StringList excludedFileTypes, com.talreren.sourcehero.common.ValueHolder flagHolder, com.talreren.sourcehero.common.ValueHolder messageHolder) {
        try {
            assert repositoryName != null;
            assert mergeableFileTypes != null && excludedFileTypes != null;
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
                    this.writer.writeInt(SVActionCode.SV_ACTION_SM_SETREPOSITORY);
                    this.writeProtocolHeader();
                    this.writer.writeString(repositoryName);
                    this.writer.writeBoolean(needMergeableAndExcludedFileTypes);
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

                                mergeableFileTypes.clear();
                                for(int index = 0; index < count; ++index) {
                                    mergeableFileTypes.add(this.reader.readString());
                                }

                                count = this.reader.readInt();

                                excludedFileTypes.clear();
                                for(int index = 0; index < count; ++index) {
                                    excludedFileTypes.add(this.reader.readString());
                                }

                                count = this.reader.readInt();
                                // The count has already been read, so the entries below are read
                                // even when the old ones are kept.
                                if(needMergeableAndExcludedFileTypes) {
                                    this.clientInfo.clear();
                                }

                                for(int index = 0; index < count; ++index) {
                                    this.clientInfo.add(this.reader.readString());
                                }

                                // pageCount is updated whenever the server code is 0, before
                                // finishRequest() is consulted.
                                this.pageCount = this.reader.readInt();
                            }

                            if(this.isCancelRequested()) {
                                flagHolder.setBooleanValue(true);
                            }

                            this.busy = false;
                            if((code = this.finishRequest(result, messageHolder)) != 0) {
                                return result.code;
                            } else {
                                this.serverAddress = repositoryName;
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
