package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.define.ProductInfo;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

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
  private TransferMonitor transferMonitor;
  private PacketReader packetReader;
  private PacketWriter packetWriter;
  private int securityMode;
  private String serverHost;
  private String serverName;
  private String serverMessage = "";
  private int serverPort;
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
  private byte[] digest;
  private StringList pendingItems;
  private boolean sessionActive;
  private boolean sessionLocked;
  private boolean sessionExpired;
  private String serverAddress;
  private int serverIndex;
  private StringList serverAddresses;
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
    transferMonitor = new TransferMonitor();
    packetReader = new PacketReader();
    packetWriter = new PacketWriter();
    securityMode = 0;
    serverHost = "";
    serverPort = 0;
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
    digest = new byte[16];
    userId = 0;
    pendingItems = new StringList();
    sessionActive = false;
    sessionLocked = false;
    sessionExpired = false;
    serverAddress = "";
    int index = 0;
    serverAddresses = new StringList();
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

  public void configure(boolean compress, int level)
  {
    if (packetWriter!=null && packetReader!=null)
    {
      packetWriter.configure(compress,level,"");
      packetReader.configure(compress,level,"");
    }
  }

  protected void reset()
  {
    if (connection.isOpen())
    {
      connection.close();
    }
    
    transferMonitor.retryStalled();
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
      connection.close();
      connection = null;
    }

    if (transferMonitor != null)
    {
      transferMonitor.retryStalled();
    }

    connection = new ConnectionManager();

    if (proxyType == 0)
    {
      OperationState openState = connection.connect(host, port);
      if (!openState.isSuccess())
      {
        connection.close();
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
            connection.close();
            message.setStringValue("Error connecting to proxy server");
            break;
          case 11302:
            connection.close();
            message.setStringValue("Canceled");
            canceled.setBooleanValue(true);
            break;
          case 11303:
            connection.close();
            message.setStringValue(new StringBuffer("Error connecting to ").append(proxyName).append(" proxy server ").append(proxyHost).append(":").append(proxyPort).toString());
            break;
          case 11304:
            connection.close();
            message.setStringValue("Proxy server authentication failed");
            break;
          case 11305:
            connection.close();
            message.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ").append(host).append(":").append(port).toString());
            break;
          case 11306:
            connection.close();
            message.setStringValue("Error getting response from proxy server");
            break;
          case 11307:
            connection.close();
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
          connection.close();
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
              connection.close();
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
      connection.close();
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
      connection.close();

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
      connection.close();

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
      connection.close();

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
      connection.close();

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

    if (packetReader != null)
    {
      packetReader = null;
    }

    if (packetWriter != null)
    {
      packetWriter = null;
    }

    // The mode sent by the server selects plain, encrypted or TLS packets
    switch (modeHolder.getIntValue())
    {
      case 0:
        packetReader = new PacketReader();
        packetWriter = new PacketWriter();
        break;
      case 1:
        packetReader = new EncryptedPacketReader();
        packetWriter = new EncryptedPacketWriter();
        ((EncryptedPacketReader) packetReader).setKey(KeyHolder.key);
        ((EncryptedPacketWriter) packetWriter).setKey(KeyHolder.key);
        break;
      case 2:
      {
        packetReader = new PacketReader();
        packetWriter = new PacketWriter();

        boolean requestCertificate = !skipCertificate;
        OperationState tlsState = connection.writeBoolean(requestCertificate);
        if (!tlsState.isSuccess())
        {
          int errorCode = tlsState.getState();
          connection.close();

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
            connection.close();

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
            connection.close();
            return resultInfo.code;
          }
        }

        if (!connection.startTls(tlsConfig, message))
        {
          connection.close();

          return ERROR_FILE_CHECK_IN;
        }
      }
      break;
      default:
        assert(false);
    }

    message.setStringValue("Connected to server successfully");
    securityMode = modeHolder.getIntValue();
    serverHost = host;
    serverName = serverNameHolder.getStringValue();
    serverMessage = serverMessageHolder.getStringValue();
    serverPort = port;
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
}
