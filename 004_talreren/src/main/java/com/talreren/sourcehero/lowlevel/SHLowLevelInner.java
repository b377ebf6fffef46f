package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.EnumEncryptType;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.EnumConnectionType;
import com.talreren.sourcehero.common.operate.SVRestriction;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;
import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import java.nio.ByteBuffer;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SServerOperationFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVServerOperationFileArray;
import com.talreren.sourcehero.keyword.KeyWordExpansionFileInfo;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.util.Calendar;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.SSVGetFileOnServerForDeltaTransfer;
import com.talreren.sourcehero.common.SVGetFileOnServerForDeltaTransferArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.SClientWebProjectInfo;
import com.talreren.sourcehero.common.SSVFileBranchedLink;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SSVDeletedItemGeneralInfo;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutStatus;
import com.talreren.sourcehero.common.operate.SSVFileShareLink;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.SSVItemLableInfo;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.operate.SSVChangeSetIDInfo;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SSVAddItemToLabel;
import com.talreren.sourcehero.common.operate.SSVDeleteItemFromLabel;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVAddItemToLabelArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.operate.SSVGetItemLatestVersionNumber;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import com.talreren.sourcehero.common.AdapterInfo;
import com.talreren.sourcehero.common.MACInfo;
import com.talreren.sourcehero.common.MACInfoArray;
import com.talreren.sourcehero.common.operate.SSVGlobalMessage;
import com.talreren.sourcehero.common.operate.SSVLoginInfo;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;

public class SHLowLevelInner
{
	public static final int LOWLEVEL_SUCCESS = 0;
	public static final int LOWLEVEL_TRANSFERFILEERROR = 19000;
	public static final int LOWLEVEL_UNSPECIFIEDERROR = 19001;
	
	public static final int	LOWLEVEL_SYS_ERROR_BASE = 12000 ;
	public static final int	LOWLEVEL_SYS_MAGICWORD_ERROR = 12001 ;
	public static final int	LOWLEVEL_SYS_VERSIONNOTCOMPATIABLE = 12002 ;
	public static final int	LOWLEVEL_SYS_CANNOTFINDCA  = 12003 ;
	public static final int	LOWLEVEL_SYS_UNKNOWNENCRYPTIONTYPE= 12004 ;
	public static final int	LOWLEVEL_SYS_RECEIVEDERRORFILELENGTH= 12005 ;
	public static final int	LOWLEVEL_SYS_SYSTEMBUSY = 12006 ;
	public static final int	LOWLEVEL_SYS_CANCELED = 12007 ;
	public static final int	LOWLEVEL_SYS_SYSTEMERROR = 12008;
	public static final int	LOWLEVEL_SYS_PRODUCTTYPENOTCOMPATIABLE= 12009 ;
	public static final int	LOWLEVEL_SYS_SSLERROR = 18000  ;
	
	public static final int SV_LOWLEVEL_GETADAPTORINFO_ERROR = 19004;

	
	public String	m_strComputerName = "";

	private	String 					m_strTempDir;
	
	private boolean	m_bBusy;
	
	private	boolean 				m_bCompression;
	
	private	boolean 				m_bDeltaTransfer; 
	
	private	int 					m_ienumConnectionType;		
	
	private	SyncCancelableSocket  	m_sktClient; 
	
	private	MultiThreadFileTransferClient 	m_fileTransfer; 
	
	private	SocketRecvBuffer 		m_buffRecv; 

	private	SocketSendBuffer 		m_buffSend; 
	
	private	int						m_ienumEncryptType;
	
	private	String					m_strServer; 
	
	private	String					m_strDBServerName;
	
	private	String					m_strDBName = "";
	
	private	int						m_iPort; 
	
	private	boolean					m_bHosting;
	
	private	String					m_strCompanyName;
	
	private	int						m_ienumProxyType;
	
	private	String					m_strProxyServer; 
	
	private	int						m_iProxyPort;
	
	private	boolean					m_bProxyNeedAuthentication; 
	
	private	String					m_strProxyUserName; 
	
	private	String					m_strProxyPassword; 
	
	private	String					m_strRepository;
	
	private	String					m_strPassword;

	private	String					m_strUserName;  
	
	private	byte[]					m_byteAryUserKey; 
	
	private	int						m_iServerThreadID;
	
	private StringArray				m_aryKeywordExpansionFileType; 
	
	private boolean					m_bLogined; 
	
	private	boolean			m_bNeedToSendPackageBeforeOperation;
	
	private	boolean			m_bRequestCancel;
	
	private	String			m_strOrganizationName;
	
	private	int 			m_iOrganizationID;
						
	private	StringArray 	m_aryCacheServerDNS;
	
	private	StringArray 	m_aryDispatchDNS;

	private	String 			m_strCacheServer;
	
	private	int 			m_iCacheServerPort;
	
	private	boolean 		m_bUseCacheServer;
	
	private	boolean 		m_bUseSSL;
	
	private	boolean			m_bAutoLogin;
	
	private	boolean 		m_bByUserID;
	
	private	int				m_iEnumClientType;
	
	private	String			m_strPublicCAFileFullPath;
	
	private	SVRestriction	m_sRestriction;
	
	private	int				m_iUserID;
	
	private	int				m_iRepositoryID;
	
	private static final int SSLPORT = 443;
	private static final int NORMALPORT = 80;

	protected SHLowLevelInner() 
	{
		m_sktClient = new SyncCancelableSocket();
		m_strTempDir = ""; 
		m_bBusy = false;
		m_bCompression = false;
		m_bDeltaTransfer = false;
		m_ienumConnectionType = 1;
		m_fileTransfer = new MultiThreadFileTransferClient(); 
		m_buffRecv = new SocketRecvBuffer();
		m_buffSend = new SocketSendBuffer();
		m_ienumEncryptType = 0; 	
		m_strServer = ""; 
		m_iPort = 0; 
		m_bHosting = false;
		m_strCompanyName = "";
		m_ienumProxyType = 0;
		m_strProxyServer = ""; 
		m_iProxyPort = 0; 
		m_bProxyNeedAuthentication = false; 
		m_strProxyUserName = ""; 
		m_strProxyPassword = ""; 
		m_strRepository = ""; 
		m_strPassword = ""; 
		m_strUserName = "";  
		// The user key buffer is sized at 16 bytes.
		m_byteAryUserKey = new byte[16];  
		m_iServerThreadID = 0; 
		m_aryKeywordExpansionFileType = new StringArray();
		m_bLogined = false; 
		m_bNeedToSendPackageBeforeOperation = false; 
		m_bRequestCancel = false;
		m_strOrganizationName = "";
		m_aryCacheServerDNS = new StringArray();
		m_aryDispatchDNS = new StringArray();
		m_aryDispatchDNS.add("primary-dispatch.example");
		m_aryDispatchDNS.add("backup-dispatch.example");
		m_aryDispatchDNS.add("alternate-dispatch.example");
		m_strCacheServer = "";
		m_iCacheServerPort = 0;
		m_bUseCacheServer = false;
		m_bUseSSL = false;
		m_bAutoLogin = false;
		m_bByUserID = false;
		m_iEnumClientType = 0;
		m_strPublicCAFileFullPath = "";
		m_sRestriction = new SVRestriction();
		
		m_iUserID = 0;
		m_iRepositoryID = 0;

		try 
		{
			// If the local host cannot be resolved, the computer name keeps its empty default and
			// construction still succeeds.
			m_strComputerName = InetAddress.getLocalHost().getHostName();
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}
	}
	
    private void onOperateResultSendWithoutCancel(OperateResultArray aryOperateResult)
	{
		// Results are forwarded only while no cancel is requested, so nothing is reported after a
		// cancel.
		if (!isCancelRequested())
		{
			onOperateResultSend(aryOperateResult);
		}
	}
	
	// The server reports its supported versions as a comma-separated list.
	private boolean isServerSupportSocketVersion(String strCurrentSocketVersionNumber,String strSocketSupportVersionNumberOfServer)
	{
		
		// An exact match covers a server that lists only one version.
		if (strSocketSupportVersionNumberOfServer.compareTo(strCurrentSocketVersionNumber) == 0)
			return true;

		// This length check keeps the substring below in bounds, since it takes one character past
		// the client version.
		if (strCurrentSocketVersionNumber.length() < strSocketSupportVersionNumberOfServer.length())
		{
			// The trailing comma in the prefix check keeps "3" from matching a list starting
			// "3.1". For example, current "3.0" against "3.0,3.1" matches here.
			if (strSocketSupportVersionNumberOfServer.substring(0,strCurrentSocketVersionNumber.length() + 1).compareTo(strCurrentSocketVersionNumber + ",") == 0)
			{
				return true;
			}
			if (strSocketSupportVersionNumberOfServer.endsWith("," + strCurrentSocketVersionNumber))
			{
				return true;
			}
		}
		
		// A version in the middle of the list must have a comma on both sides, so partial numbers
		// never match.
		if (strSocketSupportVersionNumberOfServer.indexOf("," + strCurrentSocketVersionNumber + ",") != -1)
		{
			return true;
		}
		
		return false;
	}
	
	private	long getLocalFileSize(String strLocalFileFullName)
	{
		long	lFileSize = 0;
		File	file = new File(strLocalFileFullName);
		// A missing file reports 0, the same as an empty file.
		if (file.exists())
		{
			lFileSize = file.length();
		}
		return (lFileSize);
	}
	
	private	void getConnectionSetting
	(
			BaseDataObject bdoIMaxSocketNumbers,
			BaseDataObject bdoLMaxBigFileLength,
			BaseDataObject bdoLDeltaTransferMinFileLength,
			BaseDataObject bdoBCanUseDeltaTransfer,
			BaseDataObject bdoBCanUseCompression
	)
	{
		// Each case fills all five outputs, and the constructor defaults the type to 1.
		switch(m_ienumConnectionType)
		{
		case EnumConnectionType.enumLocalConnection: 
			bdoIMaxSocketNumbers.setIntValue(1);
			bdoLMaxBigFileLength.setLongValue(0);
			bdoLDeltaTransferMinFileLength.setLongValue(0);
			bdoBCanUseDeltaTransfer.setBooleanValue(false);
			bdoBCanUseCompression.setBooleanValue(false);
			break;
		case EnumConnectionType.enumBroadBandConnection:	
			bdoIMaxSocketNumbers.setIntValue(5);
			// The big-file limit here is 1024 * 1024 = 1048576 bytes, which makes the delta
			// minimum 524288.
			bdoLMaxBigFileLength.setLongValue(1024 * 1024);	
			// This reads back the limit written just above, so the two lines must stay in this
			// order.
			bdoLDeltaTransferMinFileLength.setLongValue(bdoLMaxBigFileLength.getLongValue() / 2);	
			bdoBCanUseDeltaTransfer.setBooleanValue(true);
			bdoBCanUseCompression.setBooleanValue(true);
			break;
		case EnumConnectionType.enumNarrowBandConnection:	
			bdoIMaxSocketNumbers.setIntValue(5);
			// The limit here is 262144 bytes, which makes the delta minimum 131072.
			bdoLMaxBigFileLength.setLongValue(256 * 1024);	
			bdoLDeltaTransferMinFileLength.setLongValue(bdoLMaxBigFileLength.getLongValue() / 2);	
			bdoBCanUseDeltaTransfer.setBooleanValue(true);
			bdoBCanUseCompression.setBooleanValue(true);
			break;	
		default:
			// With assertions disabled, an unknown type leaves every output unchanged.
			assert (false);
			break;
		}
	}
	
	protected String getTempDir() {
		return m_strTempDir;
	}

	protected void setTempDir(String strTempDir) {
		this.m_strTempDir = strTempDir;
	}

	protected void setTransportationOption(
			boolean bCompression, boolean bDeltaTransfer) {
		this.m_bCompression = bCompression;
		this.m_bDeltaTransfer = bDeltaTransfer;
	}

	protected void setConnectionType(int ienumConnectionType) {
		this.m_ienumConnectionType = ienumConnectionType;
	}
	
	public void SetZipMessage(boolean bCompressPackage,int iMinPackageSize)
	{
		if (m_buffSend != null && m_buffRecv != null)
		{
			// Both buffers get the same setting, so sending and receiving compress alike.
			m_buffSend.SetCompressPackage(bCompressPackage,iMinPackageSize,"");
			m_buffRecv.SetCompressPackage(bCompressPackage,iMinPackageSize,"");
		}
	}
	
    protected void Disconnect() 
    {
    	// The control socket is closed only if it is valid. The transfer sockets are closed in
    	// every case.
    	if (m_sktClient.isSocketValid())
    	{
    		m_sktClient.close();
    	}
        m_fileTransfer.closeAllSocket();
    }

	protected int lowLevelConnectToServer(
			String strServer, int iPort,
			BaseDataObject bdoIenumEncryptType,
			BaseDataObject bdoBTrialServer,
			BaseDataObject bdoILeftTrialDays,
			BaseDataObject bdoBRealServer,
			BaseDataObject bdoStrDBServerName,
			BaseDataObject bdoStrDBName,
			BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError,
			boolean bHosting, String strCompanyName,
			int ienumProxyType, String strProxyServer,
			int iProxyPort, boolean bProxyNeedAuthentication,
			String strProxyUserName, String strProxyPassword)
	{
		// This delegates to the fuller overload, passing false as its last argument.
		return lowLevelConnectToServer(
				strServer, iPort, bdoIenumEncryptType,
				bdoBTrialServer, bdoILeftTrialDays, bdoBRealServer,
				bdoStrDBServerName, bdoStrDBName, bdoBCanceled, bdoStrError,
				bHosting, strCompanyName, ienumProxyType, strProxyServer,
				iProxyPort, bProxyNeedAuthentication,
				strProxyUserName, strProxyPassword, false);
	}

	
	/**
	 * To connect to server and prepare for next operation.
	 * @param strServer - input - The server address or name.
	 * @param iPort - input - The serve port.
	 * @param bHosting - input - Hosting, or not.
	 * @param strCompanyName - input - Company name.
	 * @param ienumProxyType - input - Proxy type. 0 - no proxy, 1 - SOCKS4, 2 - SOCKS5, 3 - HTTP.
	 * @param strProxyServer - input - Proxy address.
	 * @param iProxyPort - input - Proxy service port.
	 * @param bProxyNeedAuthentication - input - True for authentication.
	 * @param strProxyUserName - input - Proxy server user name.
	 * @param strProxyPassword - input - Proxy server password.
	 * @param bAutoConnect - input - When false, the public CA is requested from the server for an X.509 connection.
	 * @param bdoIenumEncryptType - output - 0 - communicate without encryption.
	 * 1 - communicate with BlowFish encryption.
	 * 2 - communicate over a connection using an X.509 certificate.
	 * @param bdoBTrialServer - output - True - It is for trial.
	 * @param bdoILeftTrialDays - output - If it is for trial, return the left days.
	 * @param bdoBRealServer - output - Real server flag returned by the server.
	 * @param bdoStrDBServerName - output - Database server name returned by the server.
	 * @param bdoStrDBName - output - Database name returned by the server.
	 * @param bdoBCanceled - output - True for canceling.
	 * @param bdoStrError - output - The error description.
	 * @return 0 on success, otherwise an error code.
	 */
	protected synchronized int lowLevelConnectToServer(String strServer, 
		        int iPort,
		        BaseDataObject bdoIenumEncryptType,
		        BaseDataObject bdoBTrialServer,
		        BaseDataObject bdoILeftTrialDays,
		        BaseDataObject bdoBRealServer,
		        BaseDataObject bdoStrDBServerName,
		        BaseDataObject bdoStrDBName,
		        BaseDataObject bdoBCanceled,
		        BaseDataObject bdoStrError,
		        boolean bHosting,
		        String strCompanyName,
		        int ienumProxyType,
		        String strProxyServer,
		        int iProxyPort,
		        boolean bProxyNeedAuthentication,
		        String strProxyUserName,
		        String strProxyPassword,
		        boolean bAutoConnect)
	{
		assert(strServer != "");
		assert (bdoIenumEncryptType != null);
		assert(bdoBTrialServer != null);
		assert(bdoILeftTrialDays != null);
		assert(bdoStrDBServerName != null);
		assert(bdoStrDBName != null);
		assert(bdoBCanceled != null);
		assert(bdoStrError != null);
		
		SocketOperateResult socketOperateResult = null;
		
		assert(!m_bBusy);
		if (m_bBusy)
	    {
	        bdoStrError.setStringValue("The system is busy. Please try it later.");
	        return 12006;
	    }
		
		bdoBCanceled.setBooleanValue(false);
	    clearCancelRequest();
	    
	    if (m_sktClient != null   &&
	    	m_sktClient.isSocketValid())
	    {
	    	m_sktClient.close();
	    	m_sktClient = null;
	    }
	    
	    if (m_fileTransfer != null) 
	    {
	    	m_fileTransfer.closeAllSocket();
        }
	    
	    m_sktClient = new SyncCancelableSocket();
	    if (ienumProxyType == 0)
	    {
	    	 socketOperateResult = m_sktClient.connect(strServer, iPort);
	    	 if (!socketOperateResult.isSucceed())
	    	 {
	    		 m_sktClient.close();
	    		 clearCancelRequest();
	    		 int errSocket = socketOperateResult.getSocketError();
	             if (errSocket == 11003)
	             {
	                 bdoStrError.setStringValue("Canceled");
	                 bdoBCanceled.setBooleanValue(true);
	             }
	             else
	             {
	                 bdoStrError.setStringValue("Error connecting to: " + strServer + ":" + iPort);
	             }
	             
	             return errSocket;
	    	 }
	    }
	    else
	    {
	    	String strProxyProtocol = ""; 
	    	switch (ienumProxyType)
	        {
	        case 1:
	            strProxyProtocol = "SOCKS4";
	            break;
	        case 2:
	            strProxyProtocol = "SOCKS5";
	            break;
	        case 3:
	            strProxyProtocol = "HTTP";
	            break;
	        default:
	            assert (false);
	            break;
	        }
	    	
	    	ProxyClient proxyClient = new ProxyClient();
	    	int iErrProxy = proxyClient.connectProxy(m_sktClient,
                     strProxyServer,
                     iProxyPort,
                     strServer,
                     iPort,
                     ienumProxyType,
                     bProxyNeedAuthentication,
                     strProxyUserName,
                     strProxyPassword);
	    	if (iErrProxy != 0)
	    	{
	    		switch (iErrProxy)
	            {
	            case 11307:
	            	m_sktClient.close();

	            	bdoStrError.setStringValue("Out of memory");

	            	return iErrProxy;
	            case 11301:
	            	m_sktClient.close();

	            	bdoStrError.setStringValue("Error connecting to proxy server");

	            	return iErrProxy;
	            case 11303:
	            	m_sktClient.close();

	            	bdoStrError.setStringValue("Error connecting to " + strProxyProtocol + " proxy server " + strProxyServer + ":" + iProxyPort);

	            	return iErrProxy;
	            case 11305:
	            	 m_sktClient.close();
	            	 bdoStrError.setStringValue("Connected to proxy server successfully, but failure connecting to remote server " + strServer + ":" + iPort);
	                return iErrProxy;
	            case 11304:
	            	m_sktClient.close();

	                bdoStrError.setStringValue("Proxy server authentication failed");

	                return iErrProxy;
	            case 11302:
	            	m_sktClient.close();

	                bdoStrError.setStringValue("Canceled");
	                bdoBCanceled.setBooleanValue(true);

	                return iErrProxy;

	            case 11306:
	            	m_sktClient.close();
	            	bdoStrError.setStringValue("Error getting response from proxy server");
	            	 return iErrProxy;
	            default:
	            	assert(false);
	            	bdoStrError.setStringValue("Error connecting to proxy server");

	            	return iErrProxy;
	            }
	    	}
	    }
	        
	    boolean bNeedToConnectToDBTmp = true;
	    
	    BaseDataObject bdoIMagicDoubleWordTmp = new BaseDataObject();
	    BaseDataObject bdoIClientServerSocketVersionTmp = new BaseDataObject();
	    BaseDataObject bdoIEnumEncryptTypeTmp = new BaseDataObject();
	    BaseDataObject bdoBTrialServerTmp = new BaseDataObject();
	    BaseDataObject bdoILeftTrialDaysTmp = new BaseDataObject();
	    BaseDataObject bdoStrDBServerNameTmp = new BaseDataObject();
	    BaseDataObject bdoStrDBNameTmp = new BaseDataObject();
	    BaseDataObject bdoBNeedToConnectToDB = new BaseDataObject();
	    BaseDataObject bdoBRealServerTmp = new BaseDataObject();
	    
	    // Handshake: the server echoes the magic value back
	    socketOperateResult = m_sktClient.sendInt(-1275730626);
	    if (socketOperateResult.isSucceed())
	    {
	    	socketOperateResult = m_sktClient.recvInt(bdoIMagicDoubleWordTmp);
	        if (socketOperateResult.isSucceed())
	        {
	        	if (bdoIMagicDoubleWordTmp.getIntValue() != -1275730626)
	            {
	                m_sktClient.close();
	                bdoStrError.setStringValue("Connected to a not " + ProductInfo.fullProductName + " server");
	                return 12001;
	            }
	        	
	        	BaseDataObject bdoBSocketVersionSupportedByServer = new BaseDataObject();
	        	
	        	socketOperateResult = m_sktClient.sendString("4");
			    if (socketOperateResult.isSucceed())
			    {
			    	socketOperateResult = m_sktClient.recvBoolean(bdoBSocketVersionSupportedByServer);
			        if (socketOperateResult.isSucceed())
			        {
			        	if (!bdoBSocketVersionSupportedByServer.getBooleanValue())
			            {
			                m_sktClient.close();
			                bdoStrError.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
			                return 12002;
			            }
			        	
			        	socketOperateResult = m_sktClient.sendBoolean(bNeedToConnectToDBTmp);
			            if (socketOperateResult.isSucceed())
			            {
			            	socketOperateResult = m_sktClient.sendBoolean(bHosting);
			                if (socketOperateResult.isSucceed())
			                {
			                	socketOperateResult = m_sktClient.sendString(strCompanyName);
			                }
			            }
			        }
			    }
	        }
	    }
	        
	    if (!socketOperateResult.isSucceed())
	    {
	        int errSocket = socketOperateResult.getSocketError();
	        m_sktClient.close();

	        switch (errSocket)
	        {
	        case 11003:
	            bdoStrError.setStringValue("Canceled");
	            bdoBCanceled.setBooleanValue(true);
	            return errSocket;
	        case 11001:
	            bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	            return errSocket;
	        case 11002:
	            bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        default:
	            assert (false);
	            bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        }
	    }

	    SV_ERR errSV = new SV_ERR();
	    BaseDataObject bdoIerrCodeTmp = new BaseDataObject();
	    BaseDataObject bdoStrErrDescriptionTmp = new BaseDataObject();
	    socketOperateResult = m_sktClient.recvInt(bdoIerrCodeTmp);
	    errSV.m_iSVErrCode = bdoIerrCodeTmp.getIntValue();
	    if (socketOperateResult.isSucceed())
	    {
	    	socketOperateResult = m_sktClient.recvString(bdoStrErrDescriptionTmp);
	    	errSV.m_strDescription = bdoStrErrDescriptionTmp.getStringValue();
	        if (socketOperateResult.isSucceed())
	        {
	        	BaseDataObject bdoIOrganizationID = new BaseDataObject();
	        	socketOperateResult = m_sktClient.recvInt(bdoIOrganizationID);
	        }
	    }
	    if (!socketOperateResult.isSucceed())
	    {
	        int errSocket = socketOperateResult.getSocketError();

	        m_sktClient.close();

	        switch (errSocket)
	        {
	        case 11003:
                bdoStrError.setStringValue("Canceled");
                bdoBCanceled.setBooleanValue(true);
                return errSocket;
            case 11001:
                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                return errSocket;
            case 11002:
                bdoStrError.setStringValue("Error connecting to server");
                return errSocket;
            default:
                assert (false);
                bdoStrError.setStringValue("Error connecting to server");
                return errSocket;
	            
	        }
	    }

	    if (errSV.m_iSVErrCode != 0)
	    {
	        m_sktClient.close();
	        bdoStrError.setStringValue(errSV.m_strDescription);

	        return errSV.m_iSVErrCode;
	    }
	    
	    socketOperateResult = m_sktClient.recvBoolean(bdoBTrialServerTmp);
	    if (socketOperateResult.isSucceed())
	    {
	    	socketOperateResult = m_sktClient.recvInt(bdoIEnumEncryptTypeTmp);
	    }
	    
	    if (!socketOperateResult.isSucceed())
	    {
	        int errSocket = socketOperateResult.getSocketError();

	        m_sktClient.close();

	        switch (errSocket)
	        {
	        case 11003:
                bdoStrError.setStringValue("Canceled");
                bdoBCanceled.setBooleanValue(true);
	            return errSocket;

	        case 11001:
	        	bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	            return errSocket;

	        case 11002:
	        	bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        default:
	            assert (false);
	            bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        }
	    }
	    
	    socketOperateResult = m_sktClient.recvInt(bdoILeftTrialDaysTmp);
	    if (socketOperateResult.isSucceed())
	    {
	    	socketOperateResult = m_sktClient.recvString(bdoStrDBServerNameTmp);
	        if (socketOperateResult.isSucceed())
	        {
	        	socketOperateResult = m_sktClient.recvString(bdoStrDBNameTmp);
	        }
	    }
	    
	    if (!socketOperateResult.isSucceed())
	    {
	        int errSocket = socketOperateResult.getSocketError();

	        m_sktClient.close();

	        switch (errSocket)
	        {
	        case 11003:
                bdoStrError.setStringValue("Canceled");
                bdoBCanceled.setBooleanValue(true);
	            return errSocket;

	        case 11001:
	        	bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	            return errSocket;

	        case 11002:
	        	bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        default:
	            assert (false);
	            bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        }
	    }
	    
	    socketOperateResult = m_sktClient.recvBoolean(bdoBRealServerTmp);

	    if (!socketOperateResult.isSucceed())
	    {
	        int errSocket = socketOperateResult.getSocketError();

	        m_sktClient.close();

	        switch (errSocket)
	        {
	        case 11003:
                bdoStrError.setStringValue("Canceled");
                bdoBCanceled.setBooleanValue(true);
	            return errSocket;

	        case 11001:
	        	bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	            return errSocket;

	        case 11002:
	        	bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        default:
	        	assert (false);
	            bdoStrError.setStringValue("Error connecting to server");
	            return errSocket;
	        }
	    }
	    
	    bdoBTrialServer.setBooleanValue(bdoBTrialServerTmp.getBooleanValue());
	    bdoIenumEncryptType.setIntValue(bdoIEnumEncryptTypeTmp.getIntValue());
	    bdoILeftTrialDays.setIntValue(bdoILeftTrialDaysTmp.getIntValue());
	    bdoStrDBServerName.setStringValue(bdoStrDBServerNameTmp.getStringValue());
	    bdoStrDBName.setStringValue(bdoStrDBNameTmp.getStringValue());
	    bdoBRealServer.setBooleanValue(bdoBRealServerTmp.getBooleanValue());
	    
	    if (m_buffRecv != null)
        {
            m_buffRecv = null;
        }

        if (m_buffSend != null)
        {
            m_buffSend = null;
        }
        
        switch (bdoIEnumEncryptTypeTmp.getIntValue())
        {
        case 0:
        	m_buffRecv = new SocketRecvBuffer();
            m_buffSend = new SocketSendBuffer();
            break;
        case 1:
        	m_buffRecv = new SocketRecvEncryptedBuffer();
            m_buffSend = new SocketSendEncryptedBuffer();

            ((SocketRecvEncryptedBuffer)m_buffRecv).setEncryptKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            ((SocketSendEncryptedBuffer)m_buffSend).setEncryptKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            break;
        case 2:
        	 m_buffRecv = new SocketRecvBuffer();
	         m_buffSend = new SocketSendBuffer();
	         
	         boolean bNeedCA = !bAutoConnect;
	         socketOperateResult = m_sktClient.sendBoolean(bNeedCA);
		    if (!socketOperateResult.isSucceed())
		    {
		        int errSocket = socketOperateResult.getSocketError();

		        m_sktClient.close();

		        switch (errSocket)
		        {
		        case 11003:
	                bdoStrError.setStringValue("Canceled");
	                bdoBCanceled.setBooleanValue(true);
		            return errSocket;

		        case 11001:
		        	bdoStrError.setStringValue("Peer closed down the SOCKET connection");
		            return errSocket;

		        case 11002:
		        	bdoStrError.setStringValue("Error connecting to server");
		            return errSocket;
		        default:
		        	assert(false);
		            bdoStrError.setStringValue("Error connecting to server");
		            return errSocket;
		        }
		    }
		    
		    if (bNeedCA)
		    {
		    	BaseDataObject bdoPublicCAFileContent = new BaseDataObject();
		    	socketOperateResult = m_sktClient.recvString(bdoPublicCAFileContent);

			    if (!socketOperateResult.isSucceed())
			    {
			        int errSocket = socketOperateResult.getSocketError();

			        m_sktClient.close();

			        switch (errSocket)
			        {
			        case 11003:
		                bdoStrError.setStringValue("Canceled");
		                bdoBCanceled.setBooleanValue(true);
			            return errSocket;

			        case 11001:
			        	bdoStrError.setStringValue("Peer closed down the SOCKET connection");
			            return errSocket;

			        case 11002:
			        	bdoStrError.setStringValue("Error connecting to server");
			            return errSocket;
			        default:
			        	assert (false);
			            bdoStrError.setStringValue("Error connecting to server");
			            return errSocket;
			        }
			    }
			    
			    String strPublicCAFileContent = bdoPublicCAFileContent.getStringValue();
			    errSV.m_iSVErrCode = writePublicCAToFile(strPublicCAFileContent, bdoStrError);

			    if (errSV.m_iSVErrCode != 0)
			    {
			        m_sktClient.close();
			        return errSV.m_iSVErrCode;
			    }
		    }
		    
		    if (!m_sktClient.startHandshake(m_strPublicCAFileFullPath, bdoStrError))
		    {
		    	m_sktClient.close();
		    	return 18000;
		    }
		    break;

        default:
        	assert(false);
        	break;
        }
        
        bdoStrError.setStringValue("Connected to server successfully");
        m_ienumEncryptType = bdoIEnumEncryptTypeTmp.getIntValue();
	    m_strServer = strServer;
	    m_strDBServerName = bdoStrDBServerNameTmp.getStringValue();
	    m_strDBName = bdoStrDBNameTmp.getStringValue();
	    m_iPort = iPort;
	    m_ienumProxyType = ienumProxyType;
	    m_strProxyServer = strProxyServer;
	    m_iProxyPort = iProxyPort;
	    m_bProxyNeedAuthentication = bProxyNeedAuthentication;
	    m_strProxyUserName = strProxyUserName;
	    m_strProxyPassword = strProxyPassword;
	    
	    clearCancelRequest();
		
		bdoStrError.setStringValue("Completed");
		return 0;
	}
	
	protected int getAllRepositories(SVRepositoryInfoArray aryAllRepositories, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		try
		{
			assert (aryAllRepositories != null);

			SV_ERR errSV = new SV_ERR();

			bdoBCanceled.setBooleanValue(false);

			if (!m_sktClient.isSocketValid())
			{
				// To connect to server again.

				int iResult = 0;

				BaseDataObject bdoenumEncryptTypeTemp = new BaseDataObject();

				if (ProductInfo.edition == 1)
				{		
					BaseDataObject bdoBOnlyTrial = new BaseDataObject();
					BaseDataObject bdoILeftTrialDays = new BaseDataObject();				
					BaseDataObject bdoStrDBServerName = new BaseDataObject();				
					BaseDataObject bdoStrDBName = new BaseDataObject();
					BaseDataObject bdoBRealServer = new BaseDataObject();
					iResult = lowLevelConnectToServer(m_strServer, 
							m_iPort, 
							bdoenumEncryptTypeTemp,  
							bdoBOnlyTrial, 
							bdoILeftTrialDays,
							bdoBRealServer,
							bdoStrDBServerName,
							bdoStrDBName,
							bdoBCanceled, 
							bdoStrError,
							m_bHosting,
							m_strCompanyName,
							m_ienumProxyType,
		    				m_strProxyServer,
		    				m_iProxyPort,
		    				m_bProxyNeedAuthentication,
		    				m_strProxyUserName,
		    				m_strProxyPassword);			
					if (iResult != 0)
					{				
						return iResult;
					}
				}
				else
				{
					iResult = connectToVersionControlServer(m_bUseCacheServer,				
        			m_strCacheServer,				
        			m_iCacheServerPort, 
        			m_ienumEncryptType,				
        			m_strProxyServer, 				
        			m_iProxyPort, 				
        			m_bProxyNeedAuthentication, 				
        			m_strProxyUserName, 				
        			m_strProxyPassword, 				
        			m_iOrganizationID, 				
        			m_bUseSSL, 				
        			m_iEnumClientType,				
        			true,				
        			bdoenumEncryptTypeTemp,
        			bdoBCanceled,
        			bdoStrError);
					if (iResult != 0)
					{
						return iResult;
					}
				}
				
				// m_ienumEncryptType should never change.
				assert(bdoenumEncryptTypeTemp.getIntValue() == m_ienumEncryptType);

				
			}

			int ierrSocket = 0;
			//*******************the actual operations begin *****************

			m_buffSend.reset();

			// Set the protocol identifier
			m_buffSend.appendInt(112);

			// Append Action and Version
			appendActionVersionReserve();

			ierrSocket = m_buffSend.sendPackage(this.m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				return ierrSocket;
			}

			// Receive package
			ierrSocket = m_buffRecv.recvPackage(this.m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				return ierrSocket;
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();		
			errSV.m_strDescription = m_buffRecv.getString();

			// Get the actual result, parse data
			int iRepositoryNumber = 0;
			if (errSV.m_iSVErrCode == 0)
			{
				aryAllRepositories.clear();
				iRepositoryNumber = m_buffRecv.getInt();
				 
				for (int iRepositoryIndex = 0; iRepositoryIndex < iRepositoryNumber; iRepositoryIndex++)
				{
					SSVRepositoryInfo sRepositoryInfo = new SSVRepositoryInfo();			
					sRepositoryInfo.m_strRepositoryName = m_buffRecv.getString();
					sRepositoryInfo.m_ulRepositoryID = m_buffRecv.getInt();
					sRepositoryInfo.m_strDescription = m_buffRecv.getString();
					sRepositoryInfo.m_bAllowMultipleCheckout = m_buffRecv.getBOOL();
					sRepositoryInfo.m_bCommentRequiredForCheckin = m_buffRecv.getBOOL();
					sRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin = m_buffRecv.getBOOL();
					sRepositoryInfo.m_bEnableFolderSecurity = m_buffRecv.getBOOL();
					sRepositoryInfo.m_bStoreLatestVersionInZipFormat = m_buffRecv.getBOOL();
					sRepositoryInfo.m_bHost = m_buffRecv.getBOOL();
					sRepositoryInfo.m_strServerName = m_buffRecv.getString();
					sRepositoryInfo.m_bWindowsAuthentication = m_buffRecv.getBOOL();
					sRepositoryInfo.m_strDatabaseName = m_buffRecv.getString();
					sRepositoryInfo.m_strServerUserName = m_buffRecv.getString();
					sRepositoryInfo.m_strPassword = m_buffRecv.getString();
		
					aryAllRepositories.add(sRepositoryInfo);
				}
			}


			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			} 
			
			
			return processSVError(errSV, bdoStrError);
			
		}
		catch (BufferUnderflowException e)
		{
			SV_ERR errSV = new SV_ERR();
			
			errSV.m_iSVErrCode = -10001;			
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV, bdoStrError);
		}
	}
	 


	protected int lowLevelLogin(String strUserName, String strPassword, byte[] byteAryUserKey,
			BaseDataObject bdoBMustChangePassword, BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire,
			SVRepositoryInfoArray paryAllRepository,
			BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{	
		try{
			assert(strUserName != "");
			assert(paryAllRepository != null);
			m_bLogined = false;	
			SV_ERR iErr = new SV_ERR();
			bdoBCanceled.setBooleanValue(false);
	
			if (!m_sktClient.isSocketValid())
			{
				BaseDataObject bdoIenumEncryptTypeTemp = new BaseDataObject();
				BaseDataObject bdoBOnlyTrial = new BaseDataObject();
				BaseDataObject bdoILeftTrialDays = new BaseDataObject();
				BaseDataObject bdoStrDBServerName = new BaseDataObject();
				BaseDataObject bdoStrDBName = new BaseDataObject();
				BaseDataObject bdoBRealServer = new BaseDataObject();
				int iResult;
				if (0 != (iResult = lowLevelConnectToServer(m_strServer, m_iPort, bdoIenumEncryptTypeTemp, bdoBOnlyTrial,
														bdoILeftTrialDays, bdoBRealServer, bdoStrDBServerName, bdoStrDBName,
														bdoBCanceled, bdoStrError,
														m_bHosting, m_strCompanyName, 
														m_ienumProxyType, m_strProxyServer, m_iProxyPort,
														m_bProxyNeedAuthentication, m_strProxyUserName, m_strProxyPassword)))
				{
					return iResult;
				}
				assert(bdoIenumEncryptTypeTemp.getIntValue() == m_ienumEncryptType);
			}
			
			switch(m_ienumEncryptType)
			{
			case 0:
			case 2:
				// Login with the password sent unencrypted
				{
					m_buffSend.reset();
					m_buffSend.appendInt(2);
					appendActionVersionReserve();
					m_buffSend.appendString(strUserName);
					m_buffSend.appendString(strPassword);
					int errSocket;
					errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
					if (!processSocketError(errSocket, bdoBCanceled, bdoStrError))
					{
						return errSocket;
					}
					
					errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
					if (!processSocketError(errSocket, bdoBCanceled, bdoStrError))
					{
						return errSocket;
					}
					iErr.m_iSVErrCode = m_buffRecv.getInt(); 
					iErr.m_strDescription = m_buffRecv.getString();
					
					int iServerThreadID=0;
					boolean bMustChangePassword=false;
					short sHowManyDaysLaterWillPasswordExpire=-1;
					if (iErr.m_iSVErrCode == 0)
					{
						bMustChangePassword = m_buffRecv.getBOOL();
						sHowManyDaysLaterWillPasswordExpire = m_buffRecv.getShort();
						m_buffRecv.getInt();
						
						
						iServerThreadID = m_buffRecv.getInt();
						
	
						paryAllRepository.clear();
						int iRepositoryNumber = 0;
						iRepositoryNumber = m_buffRecv.getInt();
						for(int iRepositoryIndex = 0; iRepositoryIndex < iRepositoryNumber; iRepositoryIndex++)
						{
							SSVRepositoryInfo sRepositoryInfo = new SSVRepositoryInfo();
							sRepositoryInfo.m_strRepositoryName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_ulRepositoryID 						= m_buffRecv.getInt();
							sRepositoryInfo.m_strDescription 						= m_buffRecv.getString(); 
							
							sRepositoryInfo.m_bAllowMultipleCheckout 				= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCommentRequiredForCheckin 			= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin 		= m_buffRecv.getBOOL();
							sRepositoryInfo.m_bEnableFolderSecurity 				= m_buffRecv.getBOOL();
							sRepositoryInfo.m_bStoreLatestVersionInZipFormat 		= m_buffRecv.getBOOL();
							
							sRepositoryInfo.m_bHost 								= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strServerName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_bWindowsAuthentication 				= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strDatabaseName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_strServerUserName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_strPassword 							= m_buffRecv.getString(); 

							paryAllRepository.add(sRepositoryInfo);
						}						
					}
	
					if (isCancelRequested())
					{
						bdoBCanceled.setBooleanValue(true);
					}
					
					if (0 == processSVError(iErr, bdoStrError))
					{
						m_strUserName = strUserName;
						m_strPassword = strPassword;
						
						{
							bdoBMustChangePassword.setBooleanValue(bMustChangePassword);
							bdoSHowManyDaysLaterWillPasswordExpire.setShortValue(sHowManyDaysLaterWillPasswordExpire);
							m_iServerThreadID = iServerThreadID;
						}
	
						m_bLogined = true;
						return iErr.m_iSVErrCode; 
					}
					
					return iErr.m_iSVErrCode;
				}
			case 1:
				// Login with the password and user key encrypted by Blowfish
				{
					byte[] byteAryEncryptedUserKey = new byte[16];
					ByteBuffer bfPassword = ByteBuffer.allocate(strPassword.length() * 2);
					{
						for(int iIndex = 0; iIndex < strPassword.length(); iIndex++)
						{
							bfPassword.putChar(strPassword.charAt(iIndex));
						}
						for(int iIndex = 0; iIndex < strPassword.length(); iIndex++)
						{
							byte b1 = bfPassword.get(iIndex * 2);
							bfPassword.put(iIndex * 2, bfPassword.get(iIndex * 2 + 1));
							bfPassword.put(iIndex * 2 + 1, b1);
						}
						
					}
					int iPasswordLength = strPassword.length() * 2;
	
					BlowFish blowfishPassword = new BlowFish();
					int iBufferSize = blowfishPassword.getOutputLength(iPasswordLength);
					byte[] byteAryEncryptedPassword = new byte[iBufferSize];
					blowfishPassword.initialize(byteAryUserKey, 16);
					blowfishPassword.encode(bfPassword.array(), byteAryEncryptedPassword, iPasswordLength);
					
					
					BlowFish blowfishUserKey = new BlowFish();
					blowfishUserKey.initialize(byteAryUserKey, 16);
					blowfishUserKey.encode(byteAryUserKey, byteAryEncryptedUserKey, 16);
					
					m_buffSend.reset();
					m_buffSend.appendInt(48);
					appendActionVersionReserve();
					m_buffSend.appendString(strUserName);
					m_buffSend.appendString(m_strServer);
					m_buffSend.appendInt(m_ienumEncryptType);
					m_buffSend.appendInt(iPasswordLength);
					m_buffSend.appendByteArray(byteAryEncryptedPassword, iBufferSize);
					m_buffSend.appendByteArray(byteAryEncryptedUserKey, 16);
					int errSocket;
					errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
					byteAryEncryptedPassword = null;
					if (!processSocketError(errSocket, bdoBCanceled, bdoStrError))
					{
						return errSocket;
					}
					
					errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
					if (!processSocketError(errSocket, bdoBCanceled, bdoStrError))
					{
						return errSocket;
					}
					iErr.m_iSVErrCode = m_buffRecv.getInt(); 
					iErr.m_strDescription = m_buffRecv.getString();
					
					int iServerThreadID=0;
					boolean bMustChangePassword=false;
					short sHowManyDaysLaterWillPasswordExpire=-1;
					if (iErr.m_iSVErrCode == 0)
					{
						bMustChangePassword = m_buffRecv.getBOOL();
						sHowManyDaysLaterWillPasswordExpire = m_buffRecv.getShort();
						m_buffRecv.getInt();
						
						
						iServerThreadID = m_buffRecv.getInt();
						
	
						paryAllRepository.clear();
						int iRepositoryNumber = 0;
						iRepositoryNumber = m_buffRecv.getInt();
						for(int iRepositoryIndex = 0; iRepositoryIndex < iRepositoryNumber; iRepositoryIndex++)
						{
							SSVRepositoryInfo sRepositoryInfo = new SSVRepositoryInfo();
							sRepositoryInfo.m_strRepositoryName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_ulRepositoryID 						= m_buffRecv.getInt();
							sRepositoryInfo.m_strDescription 						= m_buffRecv.getString();
	
							sRepositoryInfo.m_bAllowMultipleCheckout 				= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCommentRequiredForCheckin 			= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin 		= m_buffRecv.getBOOL();
							sRepositoryInfo.m_bEnableFolderSecurity 				= m_buffRecv.getBOOL();
							sRepositoryInfo.m_bStoreLatestVersionInZipFormat 		= m_buffRecv.getBOOL();
							
							sRepositoryInfo.m_bHost 								= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strServerName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_bWindowsAuthentication 				= m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strDatabaseName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_strServerUserName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_strPassword 							= m_buffRecv.getString(); 
	
							paryAllRepository.add(sRepositoryInfo);
						}						
					}
	
					if (isCancelRequested())
					{
						bdoBCanceled.setBooleanValue(true);
					}
					
					if (0 == processSVError(iErr, bdoStrError))
					{
						m_strUserName = strUserName;
						m_strPassword = strPassword;
						
						{
							bdoBMustChangePassword.setBooleanValue(bMustChangePassword);
							bdoSHowManyDaysLaterWillPasswordExpire.setShortValue(sHowManyDaysLaterWillPasswordExpire);
							m_iServerThreadID = iServerThreadID;
							
							for(int iKeyInex = 0; iKeyInex < byteAryUserKey.length; iKeyInex++)
							{
								m_byteAryUserKey[iKeyInex] = byteAryUserKey[iKeyInex]; 
							}
						   ((SocketRecvEncryptedBuffer)m_buffRecv).setEncryptKey(m_byteAryUserKey);
						   ((SocketSendEncryptedBuffer)m_buffSend).setEncryptKey(m_byteAryUserKey);
						}
	
						m_bLogined = true;
						return iErr.m_iSVErrCode; 
					}
					
					return iErr.m_iSVErrCode;
				}
			default:
				return 12004;
			}
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR iErr = new SV_ERR();
			iErr.m_iSVErrCode = -10001;
			iErr.m_strDescription = "Socket buffer error.";
			return processSVError(iErr, bdoStrError);
		}
	}

	
	protected int setPassword(String strNewPassword,
							BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(! m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY; 
			}
			
			int iResult;
			if (0 != (iResult = keepConnection(bdoBCanceled, bdoStrError, true)))
			{
				return iResult;
			}
			m_bBusy = true;
			
			SV_ERR errSV = new SV_ERR();
	
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_SETPASSWORD);
			appendActionVersionReserve();
			m_buffSend.appendString(strNewPassword);
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt(); 
			errSV.m_strDescription = m_buffRecv.getString();
	
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			
			m_bBusy = false;
			if (0 == processSVError(errSV, bdoStrError))
			{
				m_strPassword = strNewPassword;
			}
			return errSV.m_iSVErrCode;
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	protected int getSubItemsFromCurrentParentProject(String strParentProjectFullName, long lProjectID,
											boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects,
											SVItemInfoArray arySubItems, BaseDataObject bdoBParentProjectIsExisted, BaseDataObject bdoBParentProjectIsDeleted,
											BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		try{
			assert(arySubItems != null); 
			assert(bdoBParentProjectIsExisted != null); 
			assert(bdoBParentProjectIsDeleted != null); 
			bdoBCanceled.setBooleanValue(false);
			assert(! m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY; 
			}
			
			int iResult;
			if (0 != (iResult = keepConnection(bdoBCanceled, bdoStrError)))
			{
				return iResult;
			}
			m_bBusy = true;
			
			SV_ERR errSV = new SV_ERR();
	
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETSUBITEMSINFOFROMCURRENTPARENTPROJECT);
			appendActionVersionReserve();
			m_buffSend.appendString(strParentProjectFullName);
			m_buffSend.appendLong(lProjectID);
			m_buffSend.appendBOOL(bOnlyGetOneLevelSubFiles);
			m_buffSend.appendBOOL(bRecursive);
			m_buffSend.appendBOOL(bIncludeFilesInSubProjects);
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if (errSV.m_iSVErrCode == 0)
			{
				bdoBParentProjectIsExisted.setBooleanValue(m_buffRecv.getBOOL());
				bdoBParentProjectIsDeleted.setBooleanValue(m_buffRecv.getBOOL());
				
				m_buffRecv.getLong();
				
				{
					arySubItems.clear();
					int iItemNumbers = 0;
					iItemNumbers = m_buffRecv.getInt();
					for(int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++)
					{
						SSVItemInfo sItemInfo = new SSVItemInfo();
				    		sItemInfo.m_lItemID = m_buffRecv.getLong();
				    		sItemInfo.m_bProject = m_buffRecv.getBOOL();
				    		sItemInfo.m_strItemName = m_buffRecv.getString();
				    		sItemInfo.m_lHistoryID = m_buffRecv.getLong();
				    		sItemInfo.m_lItemIDBeforePin = m_buffRecv.getLong();
				    		sItemInfo.m_enumItemStatus = m_buffRecv.getInt();
				    		sItemInfo.m_strCheckoutUsers = m_buffRecv.getString();
				    		sItemInfo.m_bMergable = m_buffRecv.getBOOL();
				    		
				    		sItemInfo.m_timeModification = m_buffRecv.getFILETIME();
				    		sItemInfo.m_timeCheckin = m_buffRecv.getFILETIME();
				    		
				    		sItemInfo.m_lFileSize = m_buffRecv.getLong();
				    		sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
				    		sItemInfo.m_lVersionNumber = m_buffRecv.getLong();
				    		sItemInfo.m_strComputerName = m_buffRecv.getString();
				    		sItemInfo.m_strCheckedoutLocalPath = m_buffRecv.getString();
				    		sItemInfo.m_strCheckeoutProject = m_buffRecv.getString();
				    		sItemInfo.m_iFirstFileChild = m_buffRecv.getInt();
				    		sItemInfo.m_iFirstProjectChild = m_buffRecv.getInt();
				    		sItemInfo.m_iNext = m_buffRecv.getInt();
						arySubItems.add(sItemInfo);
					}
				}
				
			}
	
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}


	/*
	 * Runs one request at a time over a shared socket and shared buffers; m_bBusy stops a second
	 * request from starting while one is in flight. Each request follows the same order: reset the
	 * send buffer, append the command, the action version and the arguments, send, receive, then read
	 * the error code and description before any body.
	 */

    /**
     * Creates a new project under the project with the specified full name and ID.
     * <p/>
     * Example:
     * strParentProjectFullName = "SourceHeroRepo"<br/>
     * lParentProjectID = 35264<br/>
     * strNewProjectName = "Go"<br/>
     * -> Create project "Go" under the project "SourceHeroRepo".<br/>
     *
     * @param strParentProjectFullName The full name of the parent project.
     * @param lParentProjectID         The ID of the parent project.
     * @param bByProjectID             Indicate using strParentProjectFullName or using lParentProjectID to search the parent project.
     * @param strNewProjectName        The name of the new project.
     * @param strComment               The comment of the new project.
     * @param bdoLNewProjectID         The ID of the new created project.
     * @param bdoBExistedBeforeCreate  Indicate whether the project already existed before the request.
     * @param bdoBCanceled             Set to true if a cancel was requested.
     * @param bdoStrError              The detailed error description.
     * @return The error code.
     */
    protected int createProject(String strParentProjectFullName, long lParentProjectID, boolean bByProjectID, String strNewProjectName, String strComment, BaseDataObject bdoLNewProjectID, BaseDataObject bdoBExistedBeforeCreate, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** Create project cannot start if other operations are processing. */
            assert !m_bBusy;
            // The assert only fires with assertions enabled; this check is what rejects an
            // overlapping request at run time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            /** Try to keep connection. */
            int iResult;
            // Runs before the busy flag is set, so a failed connection leaves the object free for
            // the next request.
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            // One error holder per request; the code stays 0 unless the reply sets it.
            SV_ERR errSV = new SV_ERR();

            /** Send command: create project. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(SVActionCode.SV_ACTION_CREATEPROJECT);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append parent project name. */
            m_buffSend.appendString(strParentProjectFullName);
            // The ID and the flag are always sent together with the name; bByProjectID decides
            // which one the server uses.
            m_buffSend.appendLong(lParentProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            /** Append project name. */
            m_buffSend.appendString(strNewProjectName);

            /** Append project comment. */
            m_buffSend.appendString(strComment);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            // On a socket failure the raw socket error code becomes the return value, and the busy
            // flag is reset first.
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            // The same handling as the send: clear busy, then return the socket error.
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            // The description is always present in the reply, whether or not the code is zero.
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // Reads must follow the server's reply layout exactly (flag, parent ID, new ID);
                // reordering shifts every later value.
                bdoBExistedBeforeCreate.setBooleanValue(m_buffRecv.getBOOL());
                // The reply carries the parent ID before the new project ID, so it must be read to
                // reach the next field. The assignment only changes the local parameter, so the
                // caller does not see it.
                lParentProjectID = m_buffRecv.getLong();
                bdoLNewProjectID.setLongValue(m_buffRecv.getLong());
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                // Cancellation is reported even when the reply was read in full. The return value
                // still comes from the server's error code.
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;

            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            // Thrown when a reply is shorter than the fields read from it. The busy flag must be
            // cleared here, or every later request would fail with 12006.
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            // The buffer error is reported through processSVError like a server error, so the
            // caller gets one error path.
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }

    }

    /**
     * Renames the item (project or file) with the specified name and the specified new name.<br/>
     * Example:<br/>
     * strOldItemFullName = "SourceHeroRepo/test.txt"<br/>
     * strNewItemName = "newname.txt"<br/>
     * -> Rename the file named "test.txt" under the project "SourceHeroRepo" to "newname.txt".<br/>
     *
     * @param strOldItemFullName The full name of the item you want to rename.
     * @param lItemID            The ID of the item you want to rename.
     * @param bByItemID          Indicate using strOldItemFullName or using lItemID to search the item.
     * @param strNewItemName     The new name of the item.
     * @param bdoLVersionNumber  The version number of the item after rename.
     * @param aryShare           The share strings returned for the item after rename.
     * @param bdoBCanceled       Set to true if a cancel was requested.
     * @param bdoStrError        The detailed error description.
     * @return The error code.
     */
    protected int renameItem(String strOldItemFullName, long lItemID, boolean bByItemID, String strNewItemName, BaseDataObject bdoLVersionNumber, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** Rename cannot start if other operations are processing. */
            assert !m_bBusy;
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            /** Try to keep connection. */
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            /** Send command: rename item. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(SVActionCode.SV_ACTION_RENAMEITEM);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append item name. */
            m_buffSend.appendString(strOldItemFullName);
            // As with the name, both the item ID and the flag are sent; bByItemID picks the lookup
            // key.
            m_buffSend.appendLong(lItemID);
            m_buffSend.appendBOOL(bByItemID);

            /** Append new item name. */
            m_buffSend.appendString(strNewItemName);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // get item ID
                lItemID = m_buffRecv.getLong();
                // The item ID was read just above only to move past it; the version number follows
                // it in the reply.
                bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
                // Cleared only on success; on a server error the caller's array keeps its old
                // contents.
                aryShare.clear();
                // A count of zero or less leaves the array empty, because it was cleared above.
                int iShareCount = m_buffRecv.getInt();
                for (int iShareIndex = 0; iShareIndex < iShareCount; iShareIndex++) {
                    aryShare.add(m_buffRecv.getString());
                }
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;

            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }

    }

    /**
     * Gets all items under the old version of the project with the specified full name and version number.
     * old version: a project's version whose number is less than the project's latest version number<br/>
     * <br/>
     * Example:<br/>
     * strParentProjectFullName = "SourceHeroRepo"<br/>
     * lVersionNumber = 35<br/>
     * -> Get all items in the 35th version of project "SourceHeroRepo".<br/>
     *
     * @param strParentProjectFullName The full name of the project where you want to get all the items.
     * @param lProjectID               The ID of the project where you want to get all the items.
     * @param bByProjectID             Indicate using strParentProjectFullName or using lProjectID to search the project.
     * @param lVersionNumber           The version number of the project where you want to get all the items.
     * @param bOnlyGetOneLevelSubFiles Whether to get only one level of sub files.
     * @param bRecursive               true to get the items recursively in the folder strParentProjectFullName.
     * @param bIncludeFilesInSubProjects Whether to include the files in sub projects.
     * @param arySubItems              The items you want to get.
     * @param bdoStrParentFullName     The full name of the project whose version is lVersionNumber.
     * @param bdoBCanceled             Set to true if a cancel was requested.
     * @param bdoStrError              The detailed error description.
     * @return The error code.
     */
    protected int getSubItemsFromOldParentProject(String strParentProjectFullName, long lProjectID, boolean bByProjectID, long lVersionNumber, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            // Both outputs are written on success, so the caller must supply them.
            assert arySubItems != null;
            assert bdoStrParentFullName != null;

            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** The request cannot start if other operations are processing. */
            assert !m_bBusy;
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            /** Try to keep connection. */
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            /** Send command: get sub items from old parent project. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETSUBITEMSINFOFROMOLDPARENTPROJECT);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append project name. */
            m_buffSend.appendString(strParentProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            /** Append version number and options. */
            m_buffSend.appendLong(lVersionNumber);
            // The three option flags must be sent in this order to match the request layout.
            m_buffSend.appendBOOL(bOnlyGetOneLevelSubFiles);
            m_buffSend.appendBOOL(bRecursive);
            m_buffSend.appendBOOL(bIncludeFilesInSubProjects);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // get parent full name
                bdoStrParentFullName.setStringValue(m_buffRecv.getString());
                // Cleared only on success; on a server error the caller's list is left as it was.
                arySubItems.clear();
                // The zero is overwritten at once by the count from the reply.
                int iItemNumbers = 0;
                iItemNumbers = m_buffRecv.getInt();
                for (int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++) {
                    SSVItemInfo sItemInfo = new SSVItemInfo();

                    // Field order and sizes must match the server's item record; one wrong read
                    // misaligns this and every following item.
                    sItemInfo.m_lItemID = m_buffRecv.getLong();
                    sItemInfo.m_bProject = m_buffRecv.getBOOL();
                    sItemInfo.m_strItemName = m_buffRecv.getString();
                    sItemInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemInfo.m_lItemIDBeforePin = m_buffRecv.getLong();
                    sItemInfo.m_enumItemStatus = m_buffRecv.getInt();
                    sItemInfo.m_strCheckoutUsers = m_buffRecv.getString();
                    sItemInfo.m_bMergable = m_buffRecv.getBOOL();
                    sItemInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemInfo.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is a fixed 16 raw bytes with no length prefix.
                    sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemInfo.m_lVersionNumber = m_buffRecv.getLong();
                    // These three ints are the last fields of each item record and are read in
                    // this fixed order.
                    sItemInfo.m_iFirstFileChild = m_buffRecv.getInt();
                    sItemInfo.m_iFirstProjectChild = m_buffRecv.getInt();
                    sItemInfo.m_iNext = m_buffRecv.getInt();

                    arySubItems.add(sItemInfo);
                }
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;
            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }


    protected int addFiles(String strParentProject,long lParentProjectID,boolean bByParentProjectID,
                           StringArray aryProjectNeedToCreate,SVAddFileArray aryAddFiles,String strComment,Calendar timeAdd,
                           BaseDataObject bdoBHaveSentAddCommandToServer,
                           LongArray aryLong,
                           BaseDataObject bdoBCanceled,BaseDataObject bdoStrError){

        try{
            assert(aryAddFiles!=null);

            // If both lists are empty, the method returns before any out parameter is reset, so
            // the caller's flags keep their earlier values. Both arrays must be non-null, because
            // size() is called on them before anything else.
            if(aryAddFiles.size()==0&&aryProjectNeedToCreate.size()==0)return 0;

            bdoBCanceled.setBooleanValue(false);
            bdoBHaveSentAddCommandToServer.setBooleanValue(false);

            assert(m_bBusy==false);
            if(m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            // The connection is checked before the busy flag is set, so a failed connect leaves
            // the object usable.
            if((iResult=keepConnection(bdoBCanceled,bdoStrError))!=0)return iResult;

            m_bBusy=true;
            /**
             * Begin sending files to server
             */

            OperateResultArray aryOperateResult=new OperateResultArray();SOperateResult svOperateResult=new SOperateResult();
            svOperateResult.m_bSuccessful=true;svOperateResult.m_strOperateDescription="Begin sending files to server...";
            aryOperateResult.add(svOperateResult);
            onOperateResultSendWithoutCancel(aryOperateResult);

            /* in the produce of uploading file to the server*/

            SVTransferFileSendToServerArray aryFilesToSend=new SVTransferFileSendToServerArray();
            if(aryAddFiles.size()>0){
                for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                    SSVTransferFileSendToServer sSendFile=new SSVTransferFileSendToServer();
                    // Send entries are built in the same order as aryAddFiles, so index i in
                    // aryFilesToSend is read back as index i in aryAddFiles below.
                    sSendFile.m_iFileIndex=iFileIndex;
                    sSendFile.m_strLocalFileName=aryAddFiles.get(iFileIndex).m_strFileFullNameInLocal;
                    sSendFile.m_lFileLength=getLocalFileSize(sSendFile.m_strLocalFileName);
                    sSendFile.m_strMessageForPump="Sending "+aryAddFiles.get(iFileIndex).m_strFileFullNameInLocal+" to server";
                    aryFilesToSend.add(sSendFile);
                }
                // The transfer reports progress only up to 80%. The remaining 80 to 100 covers the
                // server-side add step.
                m_fileTransfer.setFileTransferPercentRange(0,80);
                m_fileTransfer.sendFilesToServer(aryFilesToSend,m_bCompression,m_bDeltaTransfer,m_iServerThreadID,m_ienumConnectionType,m_strTempDir,getParametersOfConnection(),m_aryKeywordExpansionFileType,this);
                for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                    /**
                     * The file ID (m_lFileID) of the SSVAddFile is not set yet at this point
                     */
                    if(aryFilesToSend.get(iFileIndex).m_bSuccessful){
                        aryAddFiles.get(iFileIndex).m_iResult=0;
                    }else{
                        // 19000 marks a failed transfer. Only files with result 0 are passed on to
                        // the server add step.
                        aryAddFiles.get(iFileIndex).m_iResult=LOWLEVEL_TRANSFERFILEERROR;
                    }
                    aryAddFiles.get(iFileIndex).m_strDescription=aryFilesToSend.get(iFileIndex).m_strDescription;
                    for(int iMD5Index=0;iMD5Index<16;iMD5Index++)
                        aryAddFiles.get(iFileIndex).m_strMD5[iMD5Index]=aryFilesToSend.get(iFileIndex).m_strMD5[iMD5Index];
                    aryAddFiles.get(iFileIndex).m_lFileSize=aryFilesToSend.get(iFileIndex).m_lFileLength;
                    aryAddFiles.get(iFileIndex).m_timeModification=aryFilesToSend.get(iFileIndex).m_timeModification;

                    aryAddFiles.get(iFileIndex).m_bIncludeKeywordExpansion=aryFilesToSend.get(iFileIndex).m_bIncludeKeywordExpansion;
                }
            }

            if(isCancelRequested()){
                // On cancel after the transfer, both the command socket and the transfer sockets
                // are closed. The next call then has to reconnect through keepConnection.
                m_sktClient.close();
                m_fileTransfer.closeAllSocket();

                bdoBCanceled.setBooleanValue(true);
                clearCancelRequest();m_bBusy=false;bdoStrError.setStringValue("Canceled");return LOWLEVEL_SYS_CANCELED;
            }

            OperateResultArray aryOperateResult1=new OperateResultArray();SOperateResult svOperateResult1=new SOperateResult();
            svOperateResult1.m_bSuccessful=true;svOperateResult1.m_strOperateDescription="Send files to server completed";
            aryOperateResult1.add(svOperateResult1);
            onOperateResultSendWithoutCancel(aryOperateResult1);

            onOperatePercentDone(80);

            /**
             * Begin adding files to server
             */

            SVServerOperationFileArray aryServerOperationFiles=new SVServerOperationFileArray();
            for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                if(aryAddFiles.get(iFileIndex).m_iResult==0){//no error in transfer file
                    SServerOperationFile sAddFile=new SServerOperationFile();
                    // The entry starts as a failure (19001) and keeps that until a server reply
                    // overwrites it.
                    sAddFile.m_iResult=LOWLEVEL_UNSPECIFIEDERROR;
                    sAddFile.m_strDescription="Error occured";
                    // m_iFileIndex maps each server entry back to its slot in aryAddFiles, because
                    // failed transfers leave gaps. For example, if file 1 of 0..2 failed, the
                    // entries hold indexes 0 and 2.
                    sAddFile.m_iFileIndex=iFileIndex;
                    sAddFile.m_strFileRelativePathAndNameOnServer=aryAddFiles.get(iFileIndex).m_strFileRelativePathAndNameOnServer;
                    sAddFile.m_bMergable=aryAddFiles.get(iFileIndex).m_bMergable;
                    for(int iMD5Index=0;iMD5Index<16;iMD5Index++)
                        sAddFile.m_strMD5[iMD5Index]=aryAddFiles.get(iFileIndex).m_strMD5[iMD5Index];
                    sAddFile.m_lFileSize=aryAddFiles.get(iFileIndex).m_lFileSize;
                    sAddFile.m_timeModification=aryAddFiles.get(iFileIndex).m_timeModification;

                    sAddFile.m_bIncludeKeywordExpansion=aryAddFiles.get(iFileIndex).m_bIncludeKeywordExpansion;
                    aryServerOperationFiles.add(sAddFile);
                }
            }
            /* nothing to be added to the server return without wasting to much time */
            if(aryServerOperationFiles.size()==0&&aryProjectNeedToCreate.size()==0){m_bBusy=false;bdoStrError.setStringValue("Completed");return 0;}

            OperateResultArray aryOperateResult2=new OperateResultArray();SOperateResult svOperateResult2=new SOperateResult();
            svOperateResult2.m_bSuccessful=true;svOperateResult2.m_strOperateDescription="Begin adding files on server...";
            aryOperateResult2.add(svOperateResult2);
            onOperateResultSendWithoutCancel(aryOperateResult2);

            m_buffSend.reset();
            // Command code 36. Every field below is written in the order the server parses it, so
            // the order and types must not change.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_ADDFILES);
            appendActionVersionReserve();
            m_buffSend.appendString(strParentProject);
            m_buffSend.appendLong(lParentProjectID);
            m_buffSend.appendBOOL(bByParentProjectID);
            m_buffSend.appendString(strComment);
            m_buffSend.appendInt(m_iServerThreadID);

            m_buffSend.appendInt(aryProjectNeedToCreate.size());
            for(int iProjectIndex=0;iProjectIndex<aryProjectNeedToCreate.size();iProjectIndex++)
                m_buffSend.appendString(aryProjectNeedToCreate.get(iProjectIndex));

            int iAddFileCount=aryServerOperationFiles.size();
            m_buffSend.appendInt(iAddFileCount);
            for(int iFileIndex=0;iFileIndex<iAddFileCount;iFileIndex++){
                m_buffSend.appendInt(aryServerOperationFiles.get(iFileIndex).m_iFileIndex);
                m_buffSend.appendString(aryServerOperationFiles.get(iFileIndex).m_strFileRelativePathAndNameOnServer);
                m_buffSend.appendBOOL(aryServerOperationFiles.get(iFileIndex).m_bMergable);
                // The MD5 is always written as exactly 16 bytes.
                m_buffSend.appendByteArray(aryServerOperationFiles.get(iFileIndex).m_strMD5,16);
                m_buffSend.appendLong(aryServerOperationFiles.get(iFileIndex).m_lFileSize);
                m_buffSend.appendFILETIME(aryServerOperationFiles.get(iFileIndex).m_timeModification);

                m_buffSend.appendBOOL(aryServerOperationFiles.get(iFileIndex).m_bIncludeKeywordExpansion);
            }

            int ierrSocket=m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}
            /* the command has been sent to the server for adding files */
            bdoBHaveSentAddCommandToServer.setBooleanValue(true);

            ierrSocket=m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}

            SV_ERR errSV=new SV_ERR();
            errSV.m_iSVErrCode=m_buffRecv.getInt();
            errSV.m_strDescription=m_buffRecv.getString();

            if(errSV.m_iSVErrCode==0){//SV no error occurred
                // The caller's Calendar is updated in place. It is also used as the check-in time
                // for keyword expansion below.
                timeAdd.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
                // Must be read to keep the buffer position for the fields that follow. The
                // assignment only changes the local parameter copy.
                lParentProjectID=m_buffRecv.getLong();
                int iProjectIDCount=m_buffRecv.getInt();
                for(int iProjectIDIndex=0;iProjectIDIndex<iProjectIDCount;iProjectIDIndex++){
                    long lProjectID=m_buffRecv.getLong();
                    // IDs are appended to aryLong, and the array is never cleared here.
                    aryLong.add(lProjectID);
                }
                // Reply entries are matched by position to aryServerOperationFiles, in the order
                // they were sent.
                iAddFileCount=m_buffRecv.getInt();
                for(int iFileIndex=0;iFileIndex<iAddFileCount;iFileIndex++){
                    aryServerOperationFiles.get(iFileIndex).m_lFileID=m_buffRecv.getLong();
                    aryServerOperationFiles.get(iFileIndex).m_iResult=m_buffRecv.getInt();
                    aryServerOperationFiles.get(iFileIndex).m_strDescription=m_buffRecv.getString();
                }

                /* copy the server results back to the files to add */
                int iServerOperationFilesCount=aryServerOperationFiles.size();
                for(int iFileIndex=0;iFileIndex<iServerOperationFilesCount;iFileIndex++){
                    int iAddFileIndex=aryServerOperationFiles.get(iFileIndex).m_iFileIndex;
                    aryAddFiles.get(iAddFileIndex).m_lFileID=aryServerOperationFiles.get(iFileIndex).m_lFileID;
                    aryAddFiles.get(iAddFileIndex).m_iResult=aryServerOperationFiles.get(iFileIndex).m_iResult;
                    aryAddFiles.get(iAddFileIndex).m_strDescription=aryServerOperationFiles.get(iFileIndex).m_strDescription;

                    if(aryAddFiles.get(iAddFileIndex).m_iResult==0){
                        /* process the key word expansion if necessary*/
                        if(aryAddFiles.get(iAddFileIndex).m_bIncludeKeywordExpansion){
                            KeywordExpansion keywordExpansion=new KeywordExpansion();
                            KeyWordExpansionFileInfo keyWordExpansionFileInfo=new KeyWordExpansionFileInfo();

                            String strSVServerFileFullName=strParentProject;
                            String strSVServerFileName=aryAddFiles.get(iAddFileIndex).m_strFileRelativePathAndNameOnServer;

                            // Joins project and relative name with exactly one slash. For example,
                            // "/proj/" and "/a.txt" become "/proj/a.txt".
                            if(strSVServerFileFullName.endsWith("/"))
                                strSVServerFileFullName=strSVServerFileFullName.substring(0,strSVServerFileFullName.length()-1);//without "/"
                            if(strSVServerFileName.startsWith("/"))
                                strSVServerFileName=strSVServerFileName.substring(1);//without "/"
                            strSVServerFileFullName=strSVServerFileFullName+"/"+strSVServerFileName;
                            keyWordExpansionFileInfo.m_strFileFullName=strSVServerFileFullName;
                            keyWordExpansionFileInfo.m_strUserName=m_strUserName;
                            keyWordExpansionFileInfo.m_timeModification=aryAddFiles.get(iAddFileIndex).m_timeModification;
                            keyWordExpansionFileInfo.m_timeCheckin=timeAdd;
                            // A newly added file starts at version 1.
                            keyWordExpansionFileInfo.m_lVersionNumber=1;//initial version number
                            // An empty temp directory is replaced by the app data directory, and
                            // the member keeps that value for later calls.
                            if(m_strTempDir.compareTo("")==0)m_strTempDir=ProductInfo.getDataDirectory();
                            // Expansion runs on the local file only after the server accepted the
                            // add.
                            keywordExpansion.keywordExpand(aryAddFiles.get(iAddFileIndex).m_strFileFullNameInLocal,m_strTempDir,keyWordExpansionFileInfo);
                        }
                    }
                }

                /* to sent message back to the UI */
                OperateResultArray aryOperateResult3=new OperateResultArray();
                for(int iFileIndex=0;iFileIndex<iServerOperationFilesCount;iFileIndex++){
                    SOperateResult svOperateResult3=new SOperateResult();

                    int iAddFileIndex=aryServerOperationFiles.get(iFileIndex).m_iFileIndex;
                    svOperateResult3.m_bSuccessful=aryAddFiles.get(iAddFileIndex).m_iResult==0?true:false;
                    svOperateResult3.m_strOperateDescription="Adding " + aryAddFiles.get(iAddFileIndex).m_strFileFullNameInLocal + " : "
                            + aryAddFiles.get(iAddFileIndex).m_strDescription;

                    aryOperateResult3.add(svOperateResult3);
                }
                onOperateResultSendWithoutCancel(aryOperateResult3);
            }

            // A cancel requested during the server exchange only sets the flags. The sockets stay
            // open, and the server's result code is still returned.
            if(isCancelRequested()){bdoBCanceled.setBooleanValue(true);bdoStrError.setStringValue("Canceled");}

            onOperatePercentDone(100);

            // Cleared before the final error processing and messages, so callbacks from there can
            // start a new operation.
            m_bBusy=false;

            if(processSVError(errSV,bdoStrError)==0){
                OperateResultArray aryOperateResult3=new OperateResultArray();SOperateResult svOperateResult3=new SOperateResult();
                svOperateResult3.m_bSuccessful=true;svOperateResult3.m_strOperateDescription="Adding files on server completed";
                aryOperateResult3.add(svOperateResult3);
                onOperateResultSendWithoutCancel(aryOperateResult3);
            }

            return errSV.m_iSVErrCode;

        }catch(BufferUnderflowException e){
            m_bBusy=false;
            SV_ERR errSV=new SV_ERR();
            errSV.m_iSVErrCode=SVErrorCode.E_SV_SYSTEM;errSV.m_strDescription="Socket buffer error.";

            return processSVError(errSV,bdoStrError);
        }
    }
    /**
     * Moves items under a target project in one request. Per-item results are written into
     * aryItemsToMove, and the overall server code is returned. Unlike addFiles, it sends no
     * progress messages.
     */
    protected int moveItems(String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, SVItemToMoveArray aryItemsToMove, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try{
            assert (aryItemsToMove != null);

            // The canceled flag is reset even on the busy return below, but bdoStrError is only
            // set on failure paths.
            bdoBCanceled.setBooleanValue(false);

            assert (m_bBusy == false);
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) return iResult;

            m_bBusy = true;

            SV_ERR errSV=new SV_ERR();

            /**
             * send command to SVServer to move items on the server
             */
            m_buffSend.reset();
            //command here
            m_buffSend.appendInt(SVActionCode.SV_ACTION_MOVEITEMS);
            appendActionVersionReserve();

            m_buffSend.appendString(strTargetProjectFullName);
            m_buffSend.appendLong(lTargetProjectID);
            m_buffSend.appendBOOL(bByTargetProjectID);
            m_buffSend.appendString(strComment);

            int iItemCount=aryItemsToMove.size();
            m_buffSend.appendInt(iItemCount);
            for(int iItemIndex=0;iItemIndex<iItemCount;iItemIndex++)
            {
                m_buffSend.appendString(aryItemsToMove.get(iItemIndex).m_strItemFullName);
                m_buffSend.appendLong(aryItemsToMove.get(iItemIndex).m_lItemID);
                // Each item is identified by full name or ID, and m_bByItemID selects which one
                // the server uses.
                m_buffSend.appendBOOL(aryItemsToMove.get(iItemIndex).m_bByItemID);
            }


            int ierrSocket=m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}

            ierrSocket=m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}
            errSV.m_iSVErrCode=m_buffRecv.getInt();
            errSV.m_strDescription=m_buffRecv.getString();

            if(errSV.m_iSVErrCode==0){//SV no error occurres
                // Read to advance the buffer past this field. The caller's target ID is not
                // updated.
                lTargetProjectID=m_buffRecv.getLong();

                iItemCount=0;
                iItemCount=m_buffRecv.getInt();

                // Results are matched to aryItemsToMove by position, so the server returns them in
                // request order.
                for(int iItemIndex=0;iItemIndex<iItemCount;iItemIndex++)
                {
                    aryItemsToMove.get(iItemIndex).m_iResult=m_buffRecv.getInt();
                    aryItemsToMove.get(iItemIndex).m_strDescription=m_buffRecv.getString();
                }
            }

            // A late cancel only sets the flag. The server result is still processed and returned.
            if(isCancelRequested()){bdoBCanceled.setBooleanValue(true);}
            m_bBusy=false;return processSVError(errSV,bdoStrError);
        }catch(BufferUnderflowException e){
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }


	/*
	 * Low-level request methods that share one control socket and one pair of send/receive buffers;
	 * m_bBusy stops a second request from starting while one is in progress.
	 */
	/**
	 * protected: get files being checked out by you with version number
	 * @param aryFileCheckoutByMeVersionNumber;[in/out] files being checked out by you
	 * @param bdoBCanceled;[out] is user be able to make this query canceled
	 * @param bdoStrError;[out] if error time, the error description
	 * @return the error.
	 */
	protected int getFilesCheckoutByMeVersionNumber(SVFileCheckoutByMeVersionNumberArray aryFileCheckoutByMeVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		try
		{
			assert(aryFileCheckoutByMeVersionNumber != null);
			bdoBCanceled.setBooleanValue(false);
			// The assert only fires with assertions enabled; the if below still refuses the call
			// when they are off.
			assert(m_bBusy == false);
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY; // busy
			}
			
			int								iResult;
			// The connection is checked before m_bBusy is set, so this early return leaves the
			// flag untouched; every return after the flag is set must clear it.
			if( (iResult = keepConnection(bdoBCanceled,bdoStrError)) != 0)
			{
				return iResult;
			}
			
			m_bBusy = true;
			
			SV_ERR							errSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILESCHECKOUTBYMEVERSIONNUMBER); // action code of this request
			appendActionVersionReserve();
			
			// An empty array is still sent, as a count of 0, unlike getFiles, which returns early.
			int								iFileCount = aryFileCheckoutByMeVersionNumber.size();
			m_buffSend.appendInt(iFileCount);
			for(int i = 0; i < iFileCount; i++)
			{
				m_buffSend.appendLong(aryFileCheckoutByMeVersionNumber.get(i).m_lFileID);
			}
			
			int								ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			// On a socket failure the socket error code itself is returned, not a server error
			// code.
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(errSV.m_iSVErrCode == 0)
			{
				iFileCount = m_buffRecv.getInt();
				// The reply may cover fewer files than requested, never more; a count outside
				// 0..size is handled as a buffer error so it takes the catch path. Entries past
				// the reply count keep their previous version numbers.
				if(iFileCount < 0 || iFileCount > aryFileCheckoutByMeVersionNumber.size())
				{
					throw new BufferUnderflowException();
				}
				for(int i = 0; i < iFileCount; i++)
				{
					aryFileCheckoutByMeVersionNumber.get(i).m_lVersionNumberCheckoutByMe = m_buffRecv.getLong();
					aryFileCheckoutByMeVersionNumber.get(i).m_lVersionNumberCurrent = m_buffRecv.getLong();
				}	
			}
			
			// A cancel seen here only sets the flag; the reply has already been read, so the
			// server result is still returned.
			if(isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			
			m_bBusy = false;
			return processSVError(errSV,bdoStrError);
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;
			
			SV_ERR							errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM; // socket buffer error
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV,bdoStrError);
		}
	}
	
	/**
	 * get files from server
	 * @param aryGetFiles;[in/out] get files from server to some path
	 * @param ienumSetLocalFileTime;[in] to set local files time
	 * @param bdoBCanceled;[out] is user be able to make this query canceled
	 * @param bdoStrError;[out] if error time, the error description
	 * @return the error.
	 */
	protected int getFiles(SVGetFileArray aryGetFiles, int ienumSetLocalFileTime, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		try
		{
			assert(aryGetFiles != null);
			// Nothing is sent for an empty request, and the canceled and error outputs are left as
			// they were.
			if(aryGetFiles.size() == 0)
			{
				return 0;
			}
			bdoBCanceled.setBooleanValue(false);
			assert(m_bBusy == false);
			
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY; // busy
			}
			
			int								iResult;
			if( (iResult = keepConnection(bdoBCanceled,bdoStrError)) != 0)
			{
				return iResult;
			}
			
			m_bBusy = true;
			
			OperateResultArray				aryOperateResult = new OperateResultArray();
			SOperateResult					svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Begin getting files on server...";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
			
			SV_ERR							errSV = new SV_ERR();
			String							strGetFileFullNameOnServer = new String();
			String							strFileName = new String();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILES); // action code of this request
			appendActionVersionReserve();
			m_buffSend.appendInt(m_iServerThreadID);
			
			int								iFileCount = aryGetFiles.size();
			m_buffSend.appendInt(iFileCount);
			for(int i = 0; i < iFileCount; i++)
			{
				m_buffSend.appendString(aryGetFiles.get(i).m_strFileFullNameOnServer);
				m_buffSend.appendLong(aryGetFiles.get(i).m_lFileID);
				m_buffSend.appendLong(aryGetFiles.get(i).m_lVersionNumber);
				m_buffSend.appendInt(i);
			}
			
			int								ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			TransferFileRecvFromServerArray		aryFilesToGet = new TransferFileRecvFromServerArray();
			if(errSV.m_iSVErrCode == 0)
			{
				// One record per requested file is read, in request order. Every field is read
				// even for failed files so the next record stays aligned.
				for(int i = 0; i < iFileCount; i++)
				{
					// The name returned by the server is used for the transfer, while progress
					// messages use the requested name.
					strGetFileFullNameOnServer = m_buffRecv.getString();
					long		lFileLengthOnServer = m_buffRecv.getLong();
					aryGetFiles.get(i).m_lVersionNumber = m_buffRecv.getLong();
					aryGetFiles.get(i).m_timeModification = m_buffRecv.getFILETIME();
					aryGetFiles.get(i).m_timeCheckin = m_buffRecv.getFILETIME();
					aryGetFiles.get(i).m_iResult = m_buffRecv.getInt();
					aryGetFiles.get(i).m_strDescription = m_buffRecv.getString();
					
					if(aryGetFiles.get(i).m_iResult == 0)
					{
						// Only files the server accepted are queued. m_iFileIndex keeps the
						// position in aryGetFiles so transfer results can be written back.
						STransferFileRecvFromServer	sGetFile = new STransferFileRecvFromServer();
						sGetFile.m_iFileIndex = i;
						sGetFile.m_lFileLength = lFileLengthOnServer;
						sGetFile.m_strLocalFileName = aryGetFiles.get(i).m_strFileFullNameInLocal;
						sGetFile.m_ienumEOL = aryGetFiles.get(i).m_enumEOL;
						sGetFile.m_bMergable = aryGetFiles.get(i).m_bMergable;
						sGetFile.m_strMessageForPump = "Getting " + aryGetFiles.get(i).m_strFileFullNameOnServer + " from server to client";
						sGetFile.m_strGetFileFullNameOnServer = strGetFileFullNameOnServer;
						aryFilesToGet.add(sGetFile);
					}
				}	
			}
			
			if(isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			if(processSVError(errSV,bdoStrError) != 0)
			{
				m_bBusy = false;
				return errSV.m_iSVErrCode;
			}
			
			// Progress is split up: 20 after the server reply, 20 to 80 for the transfer, and 100
			// at the end.
			onOperatePercentDone(20);
			
			OperateResultArray		aryOperateFailedResult = new OperateResultArray();
			for(int i = 0; i < iFileCount; i++)
			{
				if(aryGetFiles.get(i).m_iResult != 0)
				{
					SOperateResult		sOperateResult = new SOperateResult();
					sOperateResult.m_bSuccessful = false;
					sOperateResult.m_strOperateDescription = "Getting " + aryGetFiles.get(i).m_strFileFullNameOnServer + " from " + ProductInfo.fullProductName + " server : " + aryGetFiles.get(i).m_strDescription;

					aryOperateFailedResult.add(sOperateResult);
				}
			}
			onOperateResultSendWithoutCancel(aryOperateFailedResult);
			
			OperateResultArray			aryOperateResult1 = new OperateResultArray();
			SOperateResult				svOperateResult1 = new SOperateResult();
			svOperateResult1.m_bSuccessful = true;
			svOperateResult1.m_strOperateDescription = "Getting files on server completed";
			aryOperateResult1.add(svOperateResult1);
			onOperateResultSendWithoutCancel(aryOperateResult1);
			
			if(aryFilesToGet.size() > 0)
			{
				OperateResultArray			aryOperateResult2 = new OperateResultArray();
				SOperateResult				svOperateResult2 = new SOperateResult();
				svOperateResult2.m_bSuccessful = true;
				svOperateResult2.m_strOperateDescription = "Begin getting files from server...";
				aryOperateResult2.add(svOperateResult2);
				onOperateResultSendWithoutCancel(aryOperateResult2);
				
				m_fileTransfer.setFileTransferPercentRange(20, 80);
				m_fileTransfer.recvFilesFromServer(aryFilesToGet,m_bCompression,m_bDeltaTransfer,m_iServerThreadID,m_ienumConnectionType,m_strTempDir,getParametersOfConnection(),this);
				
				OperateResultArray			aryOperateResult3 = new OperateResultArray();
				SOperateResult				svOperateResult3 = new SOperateResult();
				svOperateResult3.m_bSuccessful = true;
				svOperateResult3.m_strOperateDescription = "Getting files from server completed";
				aryOperateResult3.add(svOperateResult3);
				onOperateResultSendWithoutCancel(aryOperateResult3);							
			}
			
			// copy transfer results back; 19000 marks a failed transfer
			for(int i = 0; i < aryFilesToGet.size(); i++)
			{
				// Files rejected by the server are not in aryFilesToGet and keep the server's
				// result code and description.
				aryGetFiles.get(aryFilesToGet.get(i).m_iFileIndex).m_iResult = aryFilesToGet.get(i).m_bSuccessful ? 0 : LOWLEVEL_TRANSFERFILEERROR;
				aryGetFiles.get(aryFilesToGet.get(i).m_iFileIndex).m_strDescription = aryFilesToGet.get(i).m_strDescription;
			}
			
			// check if canceled
			if(isCancelRequested())
			{
				m_sktClient.close();
				m_fileTransfer.closeAllSocket();
				bdoBCanceled.setBooleanValue(true);
				clearCancelRequest();
				
				m_bBusy = false;
				bdoStrError.setStringValue("Canceled");
				return LOWLEVEL_SYS_CANCELED; // canceled
			}
			onOperatePercentDone(100);
			
			// A single 0 is sent after a completed transfer and no reply is read for it.
			m_buffSend.reset();
			m_buffSend.appendInt(0);
			m_buffSend.sendPackage(m_sktClient);
			m_bBusy = false;
			return 0;
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;
			
			SV_ERR							errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM; // socket buffer error
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV,bdoStrError);
		}
	}
	
	/**
	 * check out files: converts them to low-level entries, runs the inner checkout and copies the results back
	 */
	protected int checkoutFiles(SVCheckoutFileArray aryCheckoutFiles, String strComment, int ienumSetLocalFileTime, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{
		SVLowLevelCheckoutFileArray			aryLowLevelCheckoutFiles = new SVLowLevelCheckoutFileArray();
		for(int i = 0; i < aryCheckoutFiles.size(); i++)
		{
			SSVLowLevelCheckoutFile		svLowLevelCheckoutFile = new SSVLowLevelCheckoutFile();
			svLowLevelCheckoutFile.m_strFileFullNameOnServer = aryCheckoutFiles.get(i).m_strFileFullNameOnServer;
			svLowLevelCheckoutFile.m_lFileID = aryCheckoutFiles.get(i).m_lFileID;
			svLowLevelCheckoutFile.m_bByFileID = aryCheckoutFiles.get(i).m_bByFileID;
			svLowLevelCheckoutFile.m_strFileFullNameInLocal = aryCheckoutFiles.get(i).m_strFileFullNameInLocal;
			svLowLevelCheckoutFile.m_bGetLocalCopy = aryCheckoutFiles.get(i).m_bGetLocalCopy;
			svLowLevelCheckoutFile.m_enumEOL = aryCheckoutFiles.get(i).m_enumEOL;
			svLowLevelCheckoutFile.m_bExclusiveCheckout = aryCheckoutFiles.get(i).m_bExclusiveCheckout;
			svLowLevelCheckoutFile.m_bMergable = aryCheckoutFiles.get(i).m_bMergable;
			svLowLevelCheckoutFile.m_strComputerName = aryCheckoutFiles.get(i).m_strComputerName;
			svLowLevelCheckoutFile.m_strFileFullNameInLocal = aryCheckoutFiles.get(i).m_strFileFullNameInLocal;
			aryLowLevelCheckoutFiles.add(svLowLevelCheckoutFile);
		}
		
		int				iResult = checkoutFilesInner(aryLowLevelCheckoutFiles, strComment, ienumSetLocalFileTime, aryShare, bdoBCanceled, bdoStrError);
		
		// Results are copied back whatever iResult is, so per-file status and descriptions are
		// available even when the call as a whole fails.
		for(int j = 0; j < aryLowLevelCheckoutFiles.size(); j++)
		{	
			aryCheckoutFiles.get(j).m_lFileLengthOnServer = aryLowLevelCheckoutFiles.get(j).m_lFileLengthOnServer;
			aryCheckoutFiles.get(j).m_lVersionNumber = aryLowLevelCheckoutFiles.get(j).m_lVersionNumber;
			aryCheckoutFiles.get(j).m_enumItemStatus = aryLowLevelCheckoutFiles.get(j).m_enumItemStatus;
			aryCheckoutFiles.get(j).m_strCheckoutUsers = aryLowLevelCheckoutFiles.get(j).m_strCheckoutUsers;
			aryCheckoutFiles.get(j).m_timeModification = aryLowLevelCheckoutFiles.get(j).m_timeModification;
			aryCheckoutFiles.get(j).m_timeCheckin = aryLowLevelCheckoutFiles.get(j).m_timeCheckin;
			aryCheckoutFiles.get(j).m_iResult = aryLowLevelCheckoutFiles.get(j).m_iResult;
			aryCheckoutFiles.get(j).m_strDescription = aryLowLevelCheckoutFiles.get(j).m_strDescription;
			
		}
		
		return iResult;
	}


protected int undoCheckoutFiles(SVUndoCheckoutFileArray aryUndoCheckoutFiles,BaseDataObject bdoBHaveSentUndoCheckoutCommandToServer, StringArray aryShare, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {

		try{
		
		assert(aryUndoCheckoutFiles!=null);
		assert(aryShare!=null);
		
		// An empty list returns before the output flags are reset, so they keep whatever the
		// caller passed in.
		if(aryUndoCheckoutFiles.size() == 0)
			return 0;	

		bdoBCanceled.setBooleanValue(false);	
		bdoBHaveSentUndoCheckoutCommandToServer.setBooleanValue(false);
		
		//检查是否闲置
		assert(m_bBusy==false);
		// Returns 12006 without touching m_bBusy, since another call owns it.
		if(m_bBusy){
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return LOWLEVEL_SYS_SYSTEMBUSY;
		}
		
		//保持连接
		int iResult = 0;
		// The connection is checked before the busy flag is set, so a failure here has no flag to
		// undo.
		if((iResult=keepConnection(bdoBCanceled,bdoStrError))!=0)
			return iResult;
		
		//设置为忙
		m_bBusy = true;

		SV_ERR errSV = new SV_ERR();
		String strErrDescription = new String();
		
		//向服务器发送客户请求
		m_buffSend.reset();
		
		//命令字：4个字节
		m_buffSend.appendInt(SVActionCode.SV_ACTION_UNDOCHECKOUTFILES);
		
		//版本号
		appendActionVersionReserve();
		
		int iFileToCheckoutCount = 0;
		iFileToCheckoutCount = aryUndoCheckoutFiles.size();
		m_buffSend.appendInt(iFileToCheckoutCount);
		for(int i=0;i < iFileToCheckoutCount;i++){
			
			m_buffSend.appendString(aryUndoCheckoutFiles.get(i).m_strFileFullName);
			m_buffSend.appendLong(aryUndoCheckoutFiles.get(i).m_lFileID);
			m_buffSend.appendBOOL(aryUndoCheckoutFiles.get(i).m_bByFileID);
		}
			

		int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}
		// Set only after the request has gone out, so a caller seeing true after a failed receive
		// knows the server may already have undone the checkouts.
		bdoBHaveSentUndoCheckoutCommandToServer.setBooleanValue(true);

		
		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}
		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		
		// On a nonzero code no per-file data or share list is read, and aryShare keeps its old
		// contents.
		if(errSV.m_iSVErrCode == 0){
			//如果发生错误，0个字节
			//如果没有发生错误：
			for(int i=0;i < iFileToCheckoutCount;i++){
				//项目状态 enumSVLowLevelProtocol_ItemStatus    4个字节
				aryUndoCheckoutFiles.get(i).m_enumItemStatus = m_buffRecv.getInt();

				//服务器端文件的版本号 	 long: 8个字节
				aryUndoCheckoutFiles.get(i).m_lVersionNumber = m_buffRecv.getLong();

				//文件的最后修改时间 FILETIME 8个字节
				aryUndoCheckoutFiles.get(i).m_timeModification = m_buffRecv.getFILETIME();

				//文件最后一次签入的时间 FILETIME  8个字节
				aryUndoCheckoutFiles.get(i).m_timeCheckin = m_buffRecv.getFILETIME();

				//文件在服务器端长度  	long: 8个字节
				aryUndoCheckoutFiles.get(i).m_lFileLengthOnServer = m_buffRecv.getLong();
				
				//签出用户  int n32 + 变长字节数
				aryUndoCheckoutFiles.get(i).m_strCheckoutUsers = m_buffRecv.getString();
				
				aryUndoCheckoutFiles.get(i).m_iResult = m_buffRecv.getInt();
				aryUndoCheckoutFiles.get(i).m_strDescription = m_buffRecv.getString();
			}

			
			aryShare.clear();
			int iItemNeedRefreshCount = m_buffRecv.getInt();
			for(int i=0;i< iItemNeedRefreshCount ;i++)
				aryShare.add(m_buffRecv.getString());
		}
		
		if(isCancelRequested())
			bdoBCanceled.setBooleanValue(true);
		
		//设置为闲置
		m_bBusy = false;
		return processSVError(errSV,bdoStrError);
		}
		catch(BufferUnderflowException e){
			
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV,bdoStrError);
		}

	}

	private int checkoutFilesInner(SVLowLevelCheckoutFileArray aryCheckoutFiles, String strComment,
			int ienumSetLocalFileTime, StringArray aryShare,
			BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {	
		
		try{
		
		assert(aryCheckoutFiles!=null);
		assert(aryShare!=null);
			
		if(aryCheckoutFiles.size()== 0)
			return 0;
			
		bdoBCanceled.setBooleanValue(false);

		//检查是否闲置
		assert(m_bBusy==false);
		if(m_bBusy){
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return LOWLEVEL_SYS_SYSTEMBUSY;
		}
		
		//保持连接
		int iResult = 0;
		if((iResult=keepConnection(bdoBCanceled,bdoStrError))!=0)
			return iResult;
		
		//设置为忙
		m_bBusy = true;
		
		//显示状态
		OperateResultArray aryOperateResult = new OperateResultArray();
		SOperateResult svOperateResult = new SOperateResult();
		svOperateResult.m_bSuccessful = true;
		svOperateResult.m_strOperateDescription = "Begin checking out files on server...";
		aryOperateResult.add(svOperateResult);
		onOperateResultSendWithoutCancel(aryOperateResult);
		
		SV_ERR errSV = new SV_ERR();
		int i = 0;
		
		//向服务器发送客户请求
		m_buffSend.reset();
		
		//命令字：4个字节
		m_buffSend.appendInt(SVActionCode.SV_ACTION_CHECKOUTFILES);
		
		//版本号
		appendActionVersionReserve();
		
		//操作备注信息 
		m_buffSend.appendString(strComment);
		
		//线程号，用来连接数据传输线程 ：4个字节
		m_buffSend.appendInt(m_iServerThreadID);
		
		int iFileCountToCheckout = aryCheckoutFiles.size();
		//文件个数  ： 4个字节
		m_buffSend.appendInt(iFileCountToCheckout);
		for(i=0;i< iFileCountToCheckout;i++){			
			m_buffSend.appendString(aryCheckoutFiles.get(i).m_strFileFullNameOnServer);
			//文件ID 		8个字节		
			m_buffSend.appendLong(aryCheckoutFiles.get(i).m_lFileID);
			m_buffSend.appendBOOL(aryCheckoutFiles.get(i).m_bByFileID);
			m_buffSend.appendBOOL(aryCheckoutFiles.get(i).m_bGetLocalCopy);
			m_buffSend.appendBOOL(aryCheckoutFiles.get(i).m_bExclusiveCheckout);			
			m_buffSend.appendString(aryCheckoutFiles.get(i).m_strComputerName);
			m_buffSend.appendString(aryCheckoutFiles.get(i).m_strFileFullNameInLocal);
		}

		//向服务器发送信息
		int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}
		
		//接收服务器的反馈 
		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}
		//总体操作结果信息
		//int 4个字节
		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription =m_buffRecv.getString();
		
		
		//如果发生错误，0个字节
		//如果没有发生错误：
		if(errSV.m_iSVErrCode == 0){
			
			// Reply fields are read in exactly this order, which differs from the undo reply. Any
			// change must match the server, or later reads misalign or underflow.
			for(i=0;i<iFileCountToCheckout;i++){
	
				//服务器端真实文件名 				int32	 + string
				aryCheckoutFiles.get(i).m_strGetFileFullNameOnServer = m_buffRecv.getString();
				
				//文件在服务器端长度  	long: 8个字节
				aryCheckoutFiles.get(i).m_lFileLengthOnServer = m_buffRecv.getLong();
				
				//服务器端文件的版本号 	 long: 8个字节
				aryCheckoutFiles.get(i).m_lVersionNumber =m_buffRecv.getLong();
				
				//项目状态 enumSVLowLevelProtocol_ItemStatus    4个字节
				aryCheckoutFiles.get(i).m_enumItemStatus = m_buffRecv.getInt();
				
				//签出用户  int n32 + 变长字节数
				aryCheckoutFiles.get(i).m_strCheckoutUsers = m_buffRecv.getString();
				
				//文件的最后修改时间 FILETIME 8个字节
				aryCheckoutFiles.get(i).m_timeModification = m_buffRecv.getFILETIME();
				
				//文件最后一次签入的时间 FILETIME  8个字节
				aryCheckoutFiles.get(i).m_timeCheckin = m_buffRecv.getFILETIME();
				
				//是否可以合并  BOOL 4个字节
				aryCheckoutFiles.get(i).m_bMergable = m_buffRecv.getBOOL();
				
				aryCheckoutFiles.get(i).m_iResult = m_buffRecv.getInt();
				aryCheckoutFiles.get(i).m_strDescription = m_buffRecv.getString();
			}
			
			// The share list is replaced only when the server reported success.
			aryShare.clear();
	
			//刷新项目数  		4个字节           
			int iShareCount = m_buffRecv.getInt();		
			//刷新项目
			//一个一个接受
			for(i=0;i < iShareCount;i++){
				aryShare.add(m_buffRecv.getString());
			}
		}
		else{
			bdoStrError.setStringValue(errSV.m_strDescription);
			m_bBusy = false;
			return errSV.m_iSVErrCode;
		}
		if(isCancelRequested())
			bdoBCanceled.setBooleanValue(true);

		if(processSVError(errSV,bdoStrError)!=0){
			m_bBusy = false;
			return errSV.m_iSVErrCode;
		}
		
		//显示状态
		onOperatePercentDone(15);
		aryOperateResult = new OperateResultArray();
		for(int iFileIndex = 0;iFileIndex < iFileCountToCheckout;iFileIndex++)
		{
			svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = aryCheckoutFiles.get(iFileIndex).m_iResult == 0;
			svOperateResult.m_strOperateDescription = "Checking out " + aryCheckoutFiles.get(iFileIndex).m_strFileFullNameOnServer + " : " + aryCheckoutFiles.get(iFileIndex).m_strDescription;
			aryOperateResult.add(svOperateResult);			
		}
		onOperateResultSendWithoutCancel(aryOperateResult);
		
		aryOperateResult = new OperateResultArray();
		svOperateResult = new SOperateResult();
		svOperateResult.m_bSuccessful = true;
		svOperateResult.m_strOperateDescription = "Checking out files on server completed";
		aryOperateResult.add(svOperateResult);
		onOperateResultSendWithoutCancel(aryOperateResult);
		
		STransferFileRecvFromServer sGetFile;
			
		TransferFileRecvFromServerArray aryFilesToGet = new TransferFileRecvFromServerArray();
		
		
		// Only files the server checked out with result 0 that asked for a local copy are fetched.
		// m_iFileIndex keeps each one's position in aryCheckoutFiles so the loop below can write
		// results back.
		for(int iFileIndex = 0;iFileIndex < iFileCountToCheckout;iFileIndex++){
			
			if(aryCheckoutFiles.get(iFileIndex).m_iResult == 0 && 
			   aryCheckoutFiles.get(iFileIndex).m_bGetLocalCopy)
			{
				sGetFile = new STransferFileRecvFromServer();
				sGetFile.m_iFileIndex = iFileIndex;
				sGetFile.m_lFileLength	= aryCheckoutFiles.get(iFileIndex).m_lFileLengthOnServer;
				sGetFile.m_strLocalFileName = aryCheckoutFiles.get(iFileIndex).m_strFileFullNameInLocal;
				sGetFile.m_ienumEOL = aryCheckoutFiles.get(iFileIndex).m_enumEOL;
				sGetFile.m_bMergable = aryCheckoutFiles.get(iFileIndex).m_bMergable;
				sGetFile.m_strMessageForPump = "Receiving " + aryCheckoutFiles.get(iFileIndex).m_strFileFullNameOnServer + " from server to client";
				sGetFile.m_strGetFileFullNameOnServer = aryCheckoutFiles.get(iFileIndex).m_strGetFileFullNameOnServer;
				aryFilesToGet.add(sGetFile);
				
			}
		}
		
		if(aryFilesToGet.size() > 0)
		{
			aryOperateResult = new OperateResultArray();
			svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Begin getting files from server...";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
			// The transfer reports progress between 15 and 80 percent, after the 15 set above and
			// before the 95 set ahead of the confirmation.
			m_fileTransfer.setFileTransferPercentRange(15,80);
			m_fileTransfer.recvFilesFromServer(aryFilesToGet,m_bCompression,m_bDeltaTransfer,m_iServerThreadID,m_ienumConnectionType,m_strTempDir,getParametersOfConnection(),this);
			aryOperateResult.clear();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Getting files from server completed";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
		}
		
		int iFileCountToGet = aryFilesToGet.size();
		STransferFileRecvFromServer getFileResult;
		for(int iFileIndex = 0;iFileIndex < iFileCountToGet;iFileIndex++)
		{
			getFileResult = aryFilesToGet.get(iFileIndex);
			// A failed transfer turns a checkout the server accepted into result 19000 with the
			// transfer's description. The confirmation below then reports that file as failed.
			aryCheckoutFiles.get(getFileResult.m_iFileIndex).m_iResult = getFileResult.m_bSuccessful ? 0 : LOWLEVEL_TRANSFERFILEERROR;
			aryCheckoutFiles.get(getFileResult.m_iFileIndex).m_strDescription = getFileResult.m_strDescription;
		}
		
		// Cancelling after the transfer closes the main socket and every transfer socket and
		// returns 12007 without sending the confirmation, so the server never gets the per-file
		// success flags.
		if(isCancelRequested()){
			m_sktClient.close();
			m_fileTransfer.closeAllSocket();
			bdoBCanceled.setBooleanValue(true);
			clearCancelRequest();
			
			//设置为闲置
			m_bBusy = false;		
			bdoStrError.setStringValue("Canceled");
			return LOWLEVEL_SYS_CANCELED;
		}

		onOperatePercentDone(95);
		m_buffSend.reset();
		
		//将成功标志命令字送往服务器
		m_buffSend.appendInt(0);

		for(i = 0;i < iFileCountToCheckout;i++)
		{
			m_buffSend.appendBOOL(aryCheckoutFiles.get(i).m_iResult == 0);
		}
		
		//向服务器发送信息
		ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}
				
		//接收服务器确认 
		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){
			m_bBusy = false;
			return ierrSocket;
		}

		onOperatePercentDone(100);			
		if(isCancelRequested())
			bdoBCanceled.setBooleanValue(true);
		
		//设置为闲置
		m_bBusy = false;		
		// errSV still holds the result of the first reply, not of the confirmation.
		return processSVError(errSV,bdoStrError);
		}
		catch(BufferUnderflowException e){
			
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV,bdoStrError);
		}
	}
	


	
	/**
	 * Checks in the given files in two server round trips: command 39 opens the transfer, changed
	 * files are uploaded, then command 40 commits them. Returns 0 on success; otherwise a socket
	 * error, a server error code, 12006 when busy, 12007 when canceled, or the processSVError
	 * result for a malformed reply. Per-file outcomes are written back into aryCheckinFiles.
	 */
	protected int checkInFiles( SVCheckinFileArray aryCheckinFiles,
								int ienumEOL,
								String strComment,
								boolean bKeepCheckout,
								BaseDataObject bdoBHaveSentCheckinCommandToServer,
								StringArray aryShare,
								Calendar timeCheckin,
								BaseDataObject bdoBCanceled,
								BaseDataObject bdoStrError )
	{
		try{
		assert(aryCheckinFiles != null);
		assert(aryShare != null);
		
		// An empty list returns 0 before the busy check and before connecting, so the output flags
		// are left as the caller set them.
		if( aryCheckinFiles.size()==0 )
			return 0;
				
		SVLowLevelCheckinFileArray	aryLowLevelCheckinFile = new SVLowLevelCheckinFileArray();
		int iFileToCheckinCount = aryCheckinFiles.size();
		{
			for( int iFileIndex = 0; iFileIndex < iFileToCheckinCount; iFileIndex++ )
			{
				SSVLowLevelCheckinFile	sLowLevelCheckinFile = new SSVLowLevelCheckinFile();
				sLowLevelCheckinFile.m_strFileFullNameOnServer = aryCheckinFiles.get(iFileIndex).m_strFileFullNameOnServer;
				sLowLevelCheckinFile.m_lFileID = aryCheckinFiles.get(iFileIndex).m_lFileID;
				sLowLevelCheckinFile.m_bByFileID = aryCheckinFiles.get(iFileIndex).m_bByFileID;
				sLowLevelCheckinFile.m_strFileFullNameInLocal = aryCheckinFiles.get(iFileIndex).m_strFileFullNameInLocal;
				sLowLevelCheckinFile.m_bSameLocalAndServer = aryCheckinFiles.get(iFileIndex).m_bSameLocalAndServer;

				sLowLevelCheckinFile.m_lFileSize = this.getLocalFileSize(sLowLevelCheckinFile.m_strFileFullNameInLocal);
				aryLowLevelCheckinFile.add(sLowLevelCheckinFile);
			}
		}
		
		bdoBCanceled.setBooleanValue(false);
		bdoBHaveSentCheckinCommandToServer.setBooleanValue(false);

		int iResult;
		// The assertion only fires with assertions enabled; the runtime check below still rejects
		// reentry without it.
		assert(!m_bBusy);
		if( m_bBusy )
		{
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return LOWLEVEL_SYS_SYSTEMBUSY;
		}

		// The connection is checked before m_bBusy is set, so a failure here leaves the busy flag
		// untouched.
		if( (iResult=keepConnection(bdoBCanceled, bdoStrError)) != 0 )
		{
			return iResult;
		}
		// From here on, every return path must clear m_bBusy, or later calls fail with 12006.
		m_bBusy = true;

		{
			OperateResultArray	aryOperateResult = new OperateResultArray();
			SOperateResult	svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Begin sending files to server...";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
		}


		SV_ERR errSV = new SV_ERR();
		int ierrSocket;
		int iFile;
		int iFileIndex;
		String	strCurrentFile = new String();

		// A result of 0 means the file is still eligible for command 40; a failed upload later
		// sets 19000 and drops it from the commit.
		for( iFileIndex=0; iFileIndex < iFileToCheckinCount; iFileIndex++ )
			aryLowLevelCheckinFile.get(iFileIndex).m_iResult = 0;

		BaseDataObject
					bdoIMaxSocketNumbers = new BaseDataObject();
		BaseDataObject	bdoLMaxBigFileLength = new BaseDataObject();
		BaseDataObject	bdoLDeltaTransferMinFileLength = new BaseDataObject();
		BaseDataObject	bdoBCanUseDeltaTransfer = new BaseDataObject();
		BaseDataObject	bdoBCanUseCompression = new BaseDataObject();
		getConnectionSetting(bdoIMaxSocketNumbers, bdoLMaxBigFileLength, bdoLDeltaTransferMinFileLength, bdoBCanUseDeltaTransfer, bdoBCanUseCompression);

		SVGetFileOnServerForDeltaTransferArray aryGetFileOnServerForDeltaTransfer = new SVGetFileOnServerForDeltaTransferArray();
		SSVGetFileOnServerForDeltaTransfer sGetFileOnServer;
		
		if( bdoBCanUseDeltaTransfer.getBooleanValue() && m_bDeltaTransfer )
		{
			for( int iFileIndex2 = 0; iFileIndex2 < iFileToCheckinCount; iFileIndex2++ )
			{
				// Only files strictly larger than the server's minimum length qualify; a file of
				// exactly that length does not.
				if( aryLowLevelCheckinFile.get(iFileIndex2).m_lFileSize > bdoLDeltaTransferMinFileLength.getLongValue() )
				{
					sGetFileOnServer = new SSVGetFileOnServerForDeltaTransfer();
					sGetFileOnServer.m_strFileFullNameOnServer = aryLowLevelCheckinFile.get(iFileIndex2).m_strFileFullNameOnServer;
					sGetFileOnServer.m_lFileID = aryLowLevelCheckinFile.get(iFileIndex2).m_lFileID;
					sGetFileOnServer.m_bByFileID = aryLowLevelCheckinFile.get(iFileIndex2).m_bByFileID;
					sGetFileOnServer.m_iFileIndex = iFileIndex2;

					aryGetFileOnServerForDeltaTransfer.add(sGetFileOnServer);
				}
			}
		}

		m_buffSend.reset();

		m_buffSend.appendInt(SVActionCode.SV_ACTION_CHECKINFILES_STEP1);
		appendActionVersionReserve();
		m_buffSend.appendInt(m_iServerThreadID);
		// no files are offered to the server for delta transfer
		int iFileForDeltaTransferCount = 0;
		m_buffSend.appendInt(iFileForDeltaTransferCount);

		ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if( !processSocketError(ierrSocket, bdoBCanceled, bdoStrError) )
		{
			m_bBusy = false;
			return ierrSocket;
		}

		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if( !processSocketError(ierrSocket, bdoBCanceled, bdoStrError) )
		{
			m_bBusy = false;
			return ierrSocket;
		}

		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();

		// A cancel seen here is only flagged; the transfer still runs, and the abort happens after
		// it finishes.
		if( isCancelRequested() ){
			bdoBCanceled.setBooleanValue(true);
		}

		if( processSVError(errSV, bdoStrError) != 0 )
		{
			m_bBusy = false;
			return errSV.m_iSVErrCode;
		}

		SVTransferFileSendToServerArray aryLowLevelFileSendToServer = new SVTransferFileSendToServerArray();
		onOperatePercentDone(5);


		
		// Files marked the same locally and on the server are not uploaded, so their keyword flag
		// and modification time are read locally. Uploaded files get these values from the
		// transfer result instead.
		for( iFileIndex=0; iFileIndex < iFileToCheckinCount; iFileIndex++ ){	
		 if( !aryLowLevelCheckinFile.get(iFileIndex).m_bSameLocalAndServer )
		 {	
			SSVTransferFileSendToServer		sLowLevelFileSend;
			sLowLevelFileSend = new SSVTransferFileSendToServer();
			sLowLevelFileSend.m_iFileIndex = iFileIndex;
			sLowLevelFileSend.m_strLocalFileName = aryLowLevelCheckinFile.get(iFileIndex).m_strFileFullNameInLocal;
			sLowLevelFileSend.m_lFileLength = aryLowLevelCheckinFile.get(iFileIndex).m_lFileSize;
			sLowLevelFileSend.m_strMessageForPump = "Sending " + aryLowLevelCheckinFile.get(iFileIndex).m_strFileFullNameInLocal + " to server";

			aryLowLevelFileSendToServer.add(sLowLevelFileSend);
		 }
		 else	
		 {
			{
				KeywordExpansion keywordExpansion = new KeywordExpansion();
				aryLowLevelCheckinFile.get(iFileIndex).m_bIncludeKeywordExpansion = keywordExpansion.isKeywordIncluded(aryLowLevelCheckinFile.get(iFileIndex).m_strFileFullNameInLocal);
			}

			aryLowLevelCheckinFile.get(iFileIndex).m_timeModification = Calendar.getInstance();
			this.getFileModification(aryLowLevelCheckinFile.get(iFileIndex).m_strFileFullNameInLocal, aryLowLevelCheckinFile.get(iFileIndex).m_timeModification);
		 }
		}

		if( aryLowLevelFileSendToServer.size() > 0 )
		{
			// The transfer reports progress from 5 to 75 percent of the whole operation; 80 and
			// 100 are reported afterwards.
			m_fileTransfer.setFileTransferPercentRange(5, 75);
			m_fileTransfer.sendFilesToServer(aryLowLevelFileSendToServer,
											 m_bCompression,
											 m_bDeltaTransfer,
											 m_iServerThreadID,
											 m_ienumConnectionType,
											 m_strTempDir,
											 getParametersOfConnection(),
											 m_aryKeywordExpansionFileType,
											 this);
		}	
		
		int iFileToSend;
		int iFilesSendToServerCount = aryLowLevelFileSendToServer.size();
		for( iFileToSend = 0; iFileToSend < iFilesSendToServerCount; iFileToSend++ )
		{
				// Results are copied back through m_iFileIndex because the upload list holds only
				// the changed files and does not line up with the check-in list. Size, the 16-byte
				// MD5 and the modification time come from the transfer, not from the earlier local
				// reads.
				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_iResult = aryLowLevelFileSendToServer.get(iFileToSend).m_bSuccessful ? 0 : LOWLEVEL_TRANSFERFILEERROR;
				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_strDescription = aryLowLevelFileSendToServer.get(iFileToSend).m_strDescription;
				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_lFileSize = aryLowLevelFileSendToServer.get(iFileToSend).m_lFileLength;
				
				for( int iMD5Index = 0; iMD5Index < 16; iMD5Index++ )
				{
					aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_strMD5[iMD5Index] = aryLowLevelFileSendToServer.get(iFileToSend).m_strMD5[iMD5Index];
				}

				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_timeModification = aryLowLevelFileSendToServer.get(iFileToSend).m_timeModification;
				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_bIncludeKeywordExpansion = aryLowLevelFileSendToServer.get(iFileToSend).m_bIncludeKeywordExpansion;
		}

		// Canceling before command 40 closes the control socket and all transfer sockets and
		// returns 12007, so bdoBHaveSentCheckinCommandToServer stays false and nothing has been
		// committed.
		if( isCancelRequested() )
		{
			m_sktClient.close();
			m_fileTransfer.closeAllSocket();
			bdoBCanceled.setBooleanValue(true);
			clearCancelRequest();
			m_bBusy = false;
			bdoStrError.setStringValue("Canceled");
			return LOWLEVEL_SYS_CANCELED;
		}

		onOperatePercentDone(80);

		{
			OperateResultArray	aryOperateResult = new OperateResultArray();
			SOperateResult	svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Sending files to server completed";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
		}

		
		{
			OperateResultArray	aryOperateResult = new OperateResultArray();
			SOperateResult	svOperateResult = new SOperateResult();
			svOperateResult.m_bSuccessful = true;
			svOperateResult.m_strOperateDescription = "Begin checking in files on server...";
			aryOperateResult.add(svOperateResult);
			onOperateResultSendWithoutCancel(aryOperateResult);
		}
		
		m_buffSend.reset();	
			
		// Field order must match what the server parses: keep-checkout, comment, count, then for
		// each file the server name, ID, by-ID flag, same flag, original index, 16-byte MD5, size,
		// FILETIME and keyword flag.
		m_buffSend.appendInt(SVActionCode.SV_ACTION_CHECKINFILES_STEP2);
		appendActionVersionReserve();
		m_buffSend.appendBOOL(bKeepCheckout);
		m_buffSend.appendString(strComment);

		// For example, with three files where index 1 failed to upload, the count is 2 and the
		// indices sent are 0 and 2.
		IntegerArray aryCanCheckIn = new IntegerArray();
		for( iFile=0; iFile<iFileToCheckinCount; iFile++ )
		{
			if( aryLowLevelCheckinFile.get(iFile).m_iResult == 0 ){
				aryCanCheckIn.add(iFile);
			}
		}

		int iFileCanCheckinCount = aryCanCheckIn.size();
		m_buffSend.appendInt(iFileCanCheckinCount);
		
		int iCurrentIndex;
		for( iFile=0; iFile < iFileCanCheckinCount; iFile++ )
		{
			iCurrentIndex = aryCanCheckIn.get(iFile);
			m_buffSend.appendString(aryLowLevelCheckinFile.get(iCurrentIndex).m_strFileFullNameOnServer);
			m_buffSend.appendLong(aryLowLevelCheckinFile.get(iCurrentIndex).m_lFileID);
			m_buffSend.appendBOOL(aryLowLevelCheckinFile.get(iCurrentIndex).m_bByFileID);
			m_buffSend.appendBOOL(aryLowLevelCheckinFile.get(iCurrentIndex).m_bSameLocalAndServer);
			m_buffSend.appendInt(iCurrentIndex);
			m_buffSend.appendByteArray(aryLowLevelCheckinFile.get(iCurrentIndex).m_strMD5, 16);
			m_buffSend.appendLong(aryLowLevelCheckinFile.get(iCurrentIndex).m_lFileSize);
			m_buffSend.appendFILETIME(aryLowLevelCheckinFile.get(iCurrentIndex).m_timeModification);
			m_buffSend.appendBOOL(aryLowLevelCheckinFile.get(iCurrentIndex).m_bIncludeKeywordExpansion);
		}
			

		ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if( !processSocketError(ierrSocket, bdoBCanceled, bdoStrError) )
		{
			m_bBusy = false;
			return ierrSocket;
		}
		
		// Set once the command is sent and before the reply arrives, so the caller knows the
		// server may have committed even if the receive below fails.
		bdoBHaveSentCheckinCommandToServer.setBooleanValue(true);
		
		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if( !processSocketError(ierrSocket, bdoBCanceled, bdoStrError) )
		{
			m_bBusy = false;
			return ierrSocket;
		}

		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		if( errSV.m_iSVErrCode == 0 )
		{
			// On success the reply holds the check-in time, one entry per file keyed by the index
			// sent above, then the share names and the share IDs, each preceded by its count.
			timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
			for( iFile=0; iFile<iFileCanCheckinCount; iFile++ )
			{
				iCurrentIndex = 0;
				iCurrentIndex = m_buffRecv.getInt();
				// The echoed index is range-checked before it is used to access the array, so a
				// malformed reply becomes -10001 instead of an exception.
				if( iCurrentIndex < 0 || iCurrentIndex >= iFileToCheckinCount )
				{
					m_bBusy = false;
					errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
					errSV.m_strDescription = "Socket buffer error.";
					return processSVError(errSV, bdoStrError);
				}
				aryLowLevelCheckinFile.get(iCurrentIndex).m_lVersionNumber = m_buffRecv.getLong();
				aryLowLevelCheckinFile.get(iCurrentIndex).m_ienumItemStatus = m_buffRecv.getInt();
				aryLowLevelCheckinFile.get(iCurrentIndex).m_strCheckoutUsers = m_buffRecv.getString();
				aryLowLevelCheckinFile.get(iCurrentIndex).m_iResult = m_buffRecv.getInt();
				aryLowLevelCheckinFile.get(iCurrentIndex).m_strDescription = m_buffRecv.getString();

				// Expansion rewrites the local file only after the server accepts it, using the
				// server-assigned version number and check-in time.
				if( (aryLowLevelCheckinFile.get(iCurrentIndex).m_iResult == 0) && aryLowLevelCheckinFile.get(iCurrentIndex).m_bIncludeKeywordExpansion )
				{
					KeywordExpansion keywordExpansion = new KeywordExpansion();
					KeyWordExpansionFileInfo keyWordExpansionFileInfo = new KeyWordExpansionFileInfo();
					keyWordExpansionFileInfo.m_strFileFullName = aryLowLevelCheckinFile.get(iCurrentIndex).m_strFileFullNameOnServer;
					keyWordExpansionFileInfo.m_strUserName = m_strUserName;
					keyWordExpansionFileInfo.m_timeModification = aryLowLevelCheckinFile.get(iCurrentIndex).m_timeModification;
					keyWordExpansionFileInfo.m_timeCheckin = timeCheckin;
					keyWordExpansionFileInfo.m_lVersionNumber = aryLowLevelCheckinFile.get(iCurrentIndex).m_lVersionNumber;

					keywordExpansion.keywordExpand(aryLowLevelCheckinFile.get(iCurrentIndex).m_strFileFullNameInLocal, m_strTempDir, keyWordExpansionFileInfo);

				}
			}

			// aryShare is cleared and refilled only on success; on any failure it keeps its
			// previous contents.
			aryShare.clear();
			int iItemNeedRefreshCount;
			iItemNeedRefreshCount = m_buffRecv.getInt();
			for( int iItemIndex=0; iItemIndex < iItemNeedRefreshCount; iItemIndex++ )
			{
				aryShare.add(m_buffRecv.getString());
			}
			LongArray aryShareID = new LongArray();
			int iItemIDNeedRefreshCount;
			iItemIDNeedRefreshCount = m_buffRecv.getInt();
			for( int iItemIndex=0; iItemIndex < iItemIDNeedRefreshCount; iItemIndex++ )
			{
				aryShareID.add(m_buffRecv.getLong());
			}

			// Every file is copied back, including those left out of command 40, which keep the
			// 19000 result and transfer description.
			for( int iCheckinFileIndex=0; iCheckinFileIndex < aryLowLevelCheckinFile.size(); iCheckinFileIndex++ )
			{
				aryCheckinFiles.get(iCheckinFileIndex).m_lVersionNumber = aryLowLevelCheckinFile.get(iCheckinFileIndex).m_lVersionNumber;
				aryCheckinFiles.get(iCheckinFileIndex).m_enumItemStatus = aryLowLevelCheckinFile.get(iCheckinFileIndex).m_ienumItemStatus;
				aryCheckinFiles.get(iCheckinFileIndex).m_strCheckoutUsers = aryLowLevelCheckinFile.get(iCheckinFileIndex).m_strCheckoutUsers;

				aryCheckinFiles.get(iCheckinFileIndex).m_iResult = aryLowLevelCheckinFile.get(iCheckinFileIndex).m_iResult;
				aryCheckinFiles.get(iCheckinFileIndex).m_strDescription = aryLowLevelCheckinFile.get(iCheckinFileIndex).m_strDescription;
			}
				
			{
				OperateResultArray	aryOperateResult = new OperateResultArray();
				SOperateResult	sOperateResult;
				int iRealFileIndex;
				for( int iFileIndex2 = 0; iFileIndex2<aryCanCheckIn.size(); iFileIndex2++ )
				{
					sOperateResult = new SOperateResult();
					iRealFileIndex = aryCanCheckIn.get(iFileIndex2);
					sOperateResult.m_bSuccessful = aryCheckinFiles.get(iRealFileIndex).m_iResult == 0 ? true : false;
					sOperateResult.m_strOperateDescription = "Checking in " + aryCheckinFiles.get(iRealFileIndex).m_strFileFullNameOnServer + " : " + aryCheckinFiles.get(iRealFileIndex).m_strDescription;
					aryOperateResult.add(sOperateResult);
				}
				onOperateResultSendWithoutCancel(aryOperateResult);
			}

			m_bBusy = false;
			onOperatePercentDone(100);

			// A cancel arriving after the server succeeded still returns 0; the check-in is not
			// undone, only flagged as canceled.
			if( isCancelRequested() )
			{
				bdoBCanceled.setBooleanValue(true);
				bdoStrError.setStringValue("Canceled");
			}
			{
				OperateResultArray	aryOperateResult = new OperateResultArray();
				SOperateResult	svOperateResult = new SOperateResult();
				svOperateResult.m_bSuccessful = true;
				svOperateResult.m_strOperateDescription = "Checking in files on server completed";
				aryOperateResult.add(svOperateResult);
				onOperateResultSendWithoutCancel(aryOperateResult);
			}

			return 0;
		}

		// A nonzero server code returns that code with the server's description as the error text.
		bdoStrError.setStringValue(errSV.m_strDescription);
		m_bBusy = false;
		return errSV.m_iSVErrCode;
		
		}catch(BufferUnderflowException e){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV,bdoStrError);
		}
	}


	/*
	 * Low-level request methods: each one sends a command over the socket, reads the
	 * server's reply, and fills the caller's output objects.
	 */
	
	/**
	 * Requests a file's general info by full name or ID. It returns 12006 when busy,
	 * keepConnection's code if that fails, the raw socket error if the send or receive fails, and
	 * otherwise processSVError of the server's code (or of -10001 for a short reply). The five
	 * outputs are written only when the server code is 0. bdoBCanceled and bdoStrError must be
	 * non-null, since they are used without a check.
	 */
	protected int getFileGeneralInfo(String strFileFullName, long lFileID, boolean bByFileID,
			BaseDataObject/* <Boolean> */bdoBMergable,
			BaseDataObject/* <Long> */bdoLRemoteVersion,
			Calendar/* <FileTime> */timeLatestModified,
			BaseDataObject/* <Long> */bdoLRemoteSize,
			BaseDataObject/* <String> */bdoStrAddComment,
			BaseDataObject/* <Boolean> */bdoBCanceled, BaseDataObject/* <String> */bdoStrError) {
		try {
			// These checks run only with assertions enabled. Otherwise a null output is first
			// noticed when the reply is read, after the request has already gone out.
			assert bdoBMergable != null;
			assert bdoLRemoteVersion != null;
			assert timeLatestModified != null;
			assert bdoLRemoteSize != null;
			assert bdoStrAddComment != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			// With assertions enabled, a call made while busy fails here with AssertionError.
			// Without them, the check below returns 12006 and leaves the connection and buffers
			// untouched.
			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			// The connection is made before the busy flag is taken. A failed connect returns its
			// code with m_bBusy still false, so nothing has to be reset.
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			// The action ID comes first, then the version and reserve, then the parameters. The
			// server reads them in that order, so reordering these appends breaks the request.
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILEGENERALINFO);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			// The name, ID and flag are all sent every time, whatever bByFileID holds.
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			// On a send failure the raw socket error is returned, not an SV code, and the outputs
			// are left untouched.
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/

			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			// Every reply starts with the error code and description, and they must be read before
			// any payload. When the code is non-zero, none of the outputs below are written, so
			// they keep what the caller passed in.
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				bdoBMergable.setBooleanValue(m_buffRecv.getBOOL());
				bdoLRemoteVersion.setLongValue(m_buffRecv.getLong());
				// The caller's Calendar is updated in place, because assigning a new object to the
				// parameter would not reach the caller. Only the instant is copied; the caller's
				// Calendar keeps its own time zone.
				timeLatestModified.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoLRemoteSize.setLongValue(m_buffRecv.getLong());
				bdoStrAddComment.setStringValue(m_buffRecv.getString());
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				// Cancel is checked only after a full reply has been read. It does not change the
				// return value, so callers must read bdoBCanceled separately.
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			// The return value comes from the server's code and is computed even when the outputs
			// were not filled.
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			// A reply shorter than the fields read from it lands here and is reported as -10001
			// through processSVError. Outputs already written before the underflow keep their new
			// values.
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the checkout records of one file and replaces aryCheckoutStatus with them. It
	 * returns the same codes as getFileGeneralInfo. The list is cleared only on a zero server
	 * code.
	 */
	protected int getFileCheckoutStatus(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryCheckoutStatus != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			// The same busy rule applies: AssertionError with assertions on, 12006 without.
			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILECHECKOUTSTATUS);

			// Append version and reserve
			appendActionVersionReserve();

			// Append action specific parameters
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				aryCheckoutStatus.clear();
				// A count of zero or less leaves the list empty. The list is cleared only when the
				// server code is 0; on any other code it keeps the caller's previous contents.
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileCheckoutStatus sFileCheckoutStatus = new SSVFileCheckoutStatus();
					// Fields must be read in the order the server writes them. A count of 2 means
					// 2 × (string, FILETIME, long, four strings) follow.
					sFileCheckoutStatus.m_strCheckoutUser = m_buffRecv.getString();
					sFileCheckoutStatus.m_timeCheckout = m_buffRecv.getFILETIME();
					sFileCheckoutStatus.m_lVersionNumber = m_buffRecv.getLong();
					sFileCheckoutStatus.m_strComment = m_buffRecv.getString();
					sFileCheckoutStatus.m_strComputerName = m_buffRecv.getString();
					sFileCheckoutStatus.m_strCheckoutPath = m_buffRecv.getString();
					sFileCheckoutStatus.m_strCheckoutProject = m_buffRecv.getString();
					aryCheckoutStatus.add(sFileCheckoutStatus);
				}
			}

			// Get the cancel flag
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			// A short reply ends up here even partway through the loop. Because the list was
			// already cleared, it then holds only the items read before the underflow.
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests a project's general info and its deleted items. The scalar outputs and the list are
	 * written only on a zero server code, in the order the reply carries them.
	 */
	protected int getProjectGeneralInfo(String strProjectFullName, long lProjectID, boolean bByProjectID,
			BaseDataObject/* <Boolean> */bdoBDeleted,
			BaseDataObject/* <Integer> */bdoISubProjectsNotDeleted,
			BaseDataObject/* <Integer> */bdoISubProjectsDeleted,
			BaseDataObject/* <Integer> */bdoIFileNotDeleted,
			BaseDataObject/* <Integer> */bdoIFilesDeleted,
			BaseDataObject/* <Long> */bdoLRemoteVersion, Calendar/* <FileTime> */timeRemote,
			BaseDataObject/* <String> */bdoStrCreateComment,
			SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo,
			BaseDataObject/* <Boolean> */bdoBCanceled, BaseDataObject/* <String> */bdoStrError) {
		try {
			assert bdoBDeleted != null;
			assert bdoISubProjectsNotDeleted != null;
			assert bdoISubProjectsDeleted != null;
			assert bdoIFileNotDeleted != null;
			assert bdoIFilesDeleted != null;
			assert bdoLRemoteVersion != null;
			assert timeRemote != null;
			assert bdoStrCreateComment != null;
			// All output holders must be non-null; they are written, not replaced.
			assert aryDeletedItemGeneralInfo != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}

			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if (iResult != 0)
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETPROJECTGENERALINFO);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strProjectFullName);
			m_buffSend.appendLong(lProjectID);
			m_buffSend.appendBOOL(bByProjectID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				bdoBDeleted.setBooleanValue(m_buffRecv.getBOOL());
				bdoISubProjectsNotDeleted.setIntValue(m_buffRecv.getInt());
				bdoISubProjectsDeleted.setIntValue(m_buffRecv.getInt());
				bdoIFileNotDeleted.setIntValue(m_buffRecv.getInt());
				bdoIFilesDeleted.setIntValue(m_buffRecv.getInt());
				bdoLRemoteVersion.setLongValue(m_buffRecv.getLong());
				timeRemote.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoStrCreateComment.setStringValue(m_buffRecv.getString());
				aryDeletedItemGeneralInfo.clear();
				// The deleted-item list comes after the eight scalar fields. A count of 3 means 3
				// × (string, long, BOOL) follow.
				int ilItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < ilItemCount; iItemIndex++) {
					SSVDeletedItemGeneralInfo sDeletedItemGeneralInfo = new SSVDeletedItemGeneralInfo();
					sDeletedItemGeneralInfo.m_strItemFullName = m_buffRecv.getString();
					sDeletedItemGeneralInfo.m_lItemID = m_buffRecv.getLong();
					sDeletedItemGeneralInfo.m_bProject = m_buffRecv.getBOOL();
					aryDeletedItemGeneralInfo.add(sDeletedItemGeneralInfo);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the share links of one file and replaces aryFileShareLinks with them. The list is
	 * cleared only on a zero server code.
	 */
	protected int getFileShareLinks(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileShareLinkArray aryFileShareLinks, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryFileShareLinks != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILESHARELINKS);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters
				aryFileShareLinks.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileShareLink sFileShareLink = new SSVFileShareLink();
					// Each link takes three values in this order: string, long, BOOL. A count of 4
					// means 12 values follow.
					sFileShareLink.m_strFileFullName = m_buffRecv.getString();
					sFileShareLink.m_lFileID = m_buffRecv.getLong();
					sFileShareLink.m_bDeleted = m_buffRecv.getBOOL();
					aryFileShareLinks.add(sFileShareLink);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the branched links of one file and replaces aryFileBranchLinks with them. The list
	 * is cleared only on a zero server code.
	 */
	protected int getFileBranchedLinks(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileBranchedLinkArray aryFileBranchLinks, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryFileBranchLinks != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILEBRANCHELINKS);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters
				aryFileBranchLinks.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileBranchedLink sFileBranchedLink = new SSVFileBranchedLink();
					// Each record takes seven values in this order: string, three longs, BOOL, two
					// ints.
					sFileBranchedLink.m_strFileFullName = m_buffRecv.getString();
					sFileBranchedLink.m_lItemID = m_buffRecv.getLong();
					sFileBranchedLink.m_lBranchedVersion = m_buffRecv.getLong();
					sFileBranchedLink.m_lLatestVersion = m_buffRecv.getLong();
					sFileBranchedLink.m_bDeleted = m_buffRecv.getBOOL();
					sFileBranchedLink.m_iFirstSubFile = m_buffRecv.getInt();
					sFileBranchedLink.m_iNext = m_buffRecv.getInt();
					aryFileBranchLinks.add(sFileBranchedLink);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests all web projects and replaces aryWebProjects with them. The list is cleared only on
	 * a zero server code.
	 */
	protected int getWebProjects(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryWebProjects != null;
			/********************************************************************************************
			 * Communication step 1: 1. if the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			// This request carries no parameters; only the action ID, version and reserve are
			// sent.
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETALLWEBPROJECTS);

			// Append version and reserve.
			appendActionVersionReserve();

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				aryWebProjects.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SClientWebProjectInfo sWebProject = new SClientWebProjectInfo();
					// Each web project takes four values in this order: string, BOOL, string,
					// BOOL.
					sWebProject.m_strItemFullName = m_buffRecv.getString();
					sWebProject.m_bDeployToLocal = m_buffRecv.getBOOL();
					sWebProject.m_strDeployDestination = m_buffRecv.getString();
					sWebProject.m_bInputFTPLoginInfoWhenDeploy = m_buffRecv.getBOOL();
					aryWebProjects.add(sWebProject);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Sets the comment of one change set. The reply carries only the error state, so there are no
	 * outputs besides the error text. This method never sets bdobCanceled to true itself, because
	 * there is no cancel check after the reply.
	 */
	protected int setComment(long llChangeSetID, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		try {
			assert bdobCanceled != null;
			assert bdostrError != null;
			/******************************************************************************************************
			 * Communication step 1: 1. if the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 *****************************************************************************************************/
			// Reset the cancel-operation flag.
			bdobCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				bdostrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult = keepConnection(bdobCanceled, bdostrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag

			SV_ERR errSV = new SV_ERR();
			int errSocket;

			/******************************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 *****************************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_SET_COMMENT);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters
			m_buffSend.appendLong(llChangeSetID);
			m_buffSend.appendString(strComment);

			// Send the command out.
			errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if (!processSocketError(errSocket, bdobCanceled, bdostrError)) {
				m_bBusy = false;
				return errSocket;
			}

			/******************************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 *****************************************************************************************************/
			// Receive the response
			errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(errSocket, bdobCanceled, bdostrError)) {
				m_bBusy = false;
				return errSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// The flag is cleared before processSVError, so the method is free again whatever code
			// that returns.
			m_bBusy = false;
			return processSVError(errSV, bdostrError);

		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdostrError);
		}
	}


	/*
	 * Low-level client that sends request packages on one shared socket and reads the replies back,
	 * one exchange at a time. Each method returns 0 on success or an error code and puts any message
	 * into its string holder.
	 */

    protected int webDeploy2(String strWebProjectFullName, String strDeployDestination,
        StringArray aryDeploySourceItemFullName,
        LongArray aryDeploySourceItemID, boolean bAnonymous, String strFTPUserName,
        String strFTPPassword, boolean bMakeFileWritable, OperateResultArray paryDeployResult,
        BaseDataObject bdobCanceled, BaseDataObject bdostrError)
    {
        try
        {
            assert paryDeployResult != null;
            assert bdobCanceled != null;
            assert bdostrError != null;

            // The canceled flag is cleared before the busy check, so even an early return reports
            // "not canceled".
            bdobCanceled.setBooleanValue(false);

            assert !m_bBusy;
            // The assert only fires when assertions are enabled. This check still turns a second
            // concurrent call into code 12006 without touching the shared buffers.
            if(m_bBusy)
            {
                bdostrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = 0;
            
            // A connection failure returns before m_bBusy is set, so there is nothing to release
            // on that path.
            iResult = keepConnection(bdobCanceled, bdostrError);
            if (iResult != 0) return iResult;

            // From here on, every return path resets m_bBusy, including the
            // BufferUnderflowException handler. Keep that true for any new exit.
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            m_buffSend.reset();
            // The action code goes first and the version/reserve block second. All fields after it
            // are read by position, so their order and types must match the receiver exactly.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_WEBDEPLOY2);
            appendActionVersionReserve();

            m_buffSend.appendString(strWebProjectFullName);
            m_buffSend.appendString(strDeployDestination);
            // Each list is sent as an int count followed by that many elements. An empty list
            // sends just a count of 0.
            int nSourceItemFullNameCount = aryDeploySourceItemFullName.size();
            m_buffSend.appendInt(nSourceItemFullNameCount);
            for (int ulSourceItemFullNameIndex = 0;
                ulSourceItemFullNameIndex < nSourceItemFullNameCount;
                ulSourceItemFullNameIndex++)
            {
                m_buffSend.appendString(aryDeploySourceItemFullName.get(ulSourceItemFullNameIndex));
            }
            // The IDs are a separate count-prefixed list after the names. The code does not
            // require the two counts to match.
            int nSourceItemIDCount = aryDeploySourceItemID.size();
            m_buffSend.appendInt(nSourceItemIDCount);
            for (int ulSourceItemIDIndex = 0; ulSourceItemIDIndex < nSourceItemIDCount;
                ulSourceItemIDIndex++)
            {
                Long lID = aryDeploySourceItemID.get(ulSourceItemIDIndex);
                m_buffSend.appendLong(lID);
            }
            m_buffSend.appendBOOL(bAnonymous);
            m_buffSend.appendString(strFTPUserName);
            m_buffSend.appendString(strFTPPassword);
            m_buffSend.appendBOOL(bMakeFileWritable);

            // processSocketError returning false ends the exchange. The raw socket error is then
            // returned as the result.
            int errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(errSocket, bdobCanceled, bdostrError))
            {
                m_bBusy = false;
                return errSocket;
            }
            errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(errSocket, bdobCanceled, bdostrError))
            {
                m_bBusy = false;
                return errSocket;
            }

            // 46: intermediate package carrying partial deploy results
            int iCode = m_buffRecv.getInt();
            // Code 46 marks an intermediate package. Its body is a count followed by (status int,
            // description string) pairs, with no description for the package itself. Another
            // package is received after each one until a different code arrives.
            while (iCode == 46)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    // A status of 0 means success. Any other value counts as a failure.
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                // Results are passed to onOperateResultSend batch by batch as they arrive. For
                // example, two intermediate packages of 3 and 2 items followed by a final package
                // of 1 item give three callbacks.
                onOperateResultSend(aryResult);
                errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
                if(!processSocketError(errSocket, bdobCanceled, bdostrError))
                {
                    m_bBusy = false;
                    return errSocket;
                }
                iCode = m_buffRecv.getInt();
            }

            // A non-46 code is the final reply: the code, then its description. A result list
            // follows only when the code is 0.
            errSV.m_iSVErrCode = iCode;
            errSV.m_strDescription = m_buffRecv.getString();
            if (iCode == 0)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
            }

            // Cancellation is only checked after the full exchange has finished. The flag is set,
            // but the return value still comes from the server code.
            if(isCancelRequested()) bdobCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdostrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdostrError);
        }
    }
    /**
     * Sends the deploy request with code 41 and reads the replies the same way as webDeploy2: code
     * 46 packages first, then a final code.
     */
    protected int webDeploy(String strWebProjectFullName, long lWebProjectID, boolean bByProjectID, String strDeployDestination,
                                   boolean bInputLoginFTPInfoWhenDeploying, boolean bAnonymous, String strFTPUserName,
                                   String strFTPPassword, boolean bMakeFileWritable, int ienumEOL,
                                   OperateResultArray aryDeployResult,
                                   BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
    {
        try
        {
            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_WEBDEPLOY);
            appendActionVersionReserve();

            m_buffSend.appendString(strWebProjectFullName);

            // The project name and the project ID are both always sent. bByProjectID goes right
            // after them.
            m_buffSend.appendLong(lWebProjectID);

            m_buffSend.appendBOOL(bByProjectID);
            // The wire order here differs from the parameter order: the writable flag and EOL come
            // before the destination. Changing either side alone breaks the request.
            m_buffSend.appendBOOL(bMakeFileWritable);
            m_buffSend.appendInt(ienumEOL);
            m_buffSend.appendString(strDeployDestination);
            m_buffSend.appendBOOL(bInputLoginFTPInfoWhenDeploying);
            m_buffSend.appendBOOL(bAnonymous);
            m_buffSend.appendString(strFTPUserName);
            m_buffSend.appendString(strFTPPassword);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            // 46: intermediate package carrying partial deploy results
            int iCode = m_buffRecv.getInt();
            while (iCode == 46)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
                ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
                if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
                {
                    m_bBusy = false;
                    return ierrSocket;
                }
                iCode = m_buffRecv.getInt();
            }

            errSV.m_iSVErrCode = iCode;
            errSV.m_strDescription = m_buffRecv.getString();
            if (iCode == 0)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
            }
                
            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
    /**
     * Requests item history with code 33 and fills aryProjectHistoryInfo from the reply.
     */
    protected int getProjectHistoryByItem(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursive,
                                    StringArray aryUsers, StringArray aryFileExtensions,
                                    StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments,
                                    String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy,
                                    int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo,
                                    BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                                    Calendar dateFrom, Calendar dateTo)
    {
        try
        {
            assert aryProjectHistoryInfo != null;

            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;
            
            SV_ERR errSV = new SV_ERR();
            
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETPROJECTHISTORYBYITEM);
            appendActionVersionReserve();

            m_buffSend.appendString(strProjectFullName);

            m_buffSend.appendLong(lProjectID);

            m_buffSend.appendBOOL(bByProjectID);

            m_buffSend.appendBOOL(bRecursive);
            // The users, extensions and name-substring filters are each a count-prefixed string
            // list. An empty list sends a count of 0.
            m_buffSend.appendInt(aryUsers.size());
            int iUserIndex = 0;
            while (iUserIndex < aryUsers.size())
            {
                m_buffSend.appendString(aryUsers.get(iUserIndex));
                iUserIndex++;
            }
            m_buffSend.appendInt(aryFileExtensions.size());
            int iFileExtensionsIndex = 0;
            while (iFileExtensionsIndex < aryFileExtensions.size())
            {
                m_buffSend.appendString(aryFileExtensions.get(iFileExtensionsIndex));
                iFileExtensionsIndex++;
            }
            m_buffSend.appendInt(aryFileSubStrings.size());
            int iFileSubStringsIndex = 0;
            while (iFileSubStringsIndex < aryFileSubStrings.size())
            {
                m_buffSend.appendString(aryFileSubStrings.get(iFileSubStringsIndex));
                iFileSubStringsIndex++;
            }
            m_buffSend.appendInt(iActionType);

            m_buffSend.appendBOOL(bIncludeAnyComments);
            m_buffSend.appendString(strCommentSubString);
            // Each sort entry is written as an int sort field followed by its ascending flag, so
            // one entry takes two values.
            m_buffSend.appendInt(aryHistoryOrderBy.size());
            int iOrderIndex = 0;
            while (iOrderIndex < aryHistoryOrderBy.size())
            {
                m_buffSend.appendInt(aryHistoryOrderBy.get(iOrderIndex).m_enumHistorySortBy);
                m_buffSend.appendBOOL(aryHistoryOrderBy.get(iOrderIndex).m_bOrderAscending);
                iOrderIndex++;
            }

            // The date range goes after the sort list and before the record limit in this request.
            // In getProjectHistoryByVersion it follows the project fields directly.
            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);

            m_buffSend.appendInt(iRestrictionGetHistoryCount);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if(errSV.m_iSVErrCode == 0)
            {
                // The caller's array is cleared only when the server reports 0. On a server error,
                // its previous contents stay as they were.
                aryProjectHistoryInfo.clear();
                int iItemCount = m_buffRecv.getInt();
                int iItemIndex = 0;
                while (iItemIndex < iItemCount)
                {
                    // Every record is read in this fixed field order. Adding or moving a field
                    // means changing both history readers to match the sender.
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is read as exactly 16 raw bytes with no length prefix.
                    sHistory.m_strMD5 = m_buffRecv.getByteArray(16);
                    sHistory.m_bMergable = m_buffRecv.getBOOL();
                    sHistory.m_bProject = m_buffRecv.getBOOL();
                    sHistory.m_lHistoryID = m_buffRecv.getLong();
                    sHistory.m_lVersionNumber = m_buffRecv.getLong();
                    sHistory.m_lChangeSetID = m_buffRecv.getLong();
                    sHistory.m_timeAction = m_buffRecv.getFILETIME();
                    sHistory.m_ienumActionType = m_buffRecv.getInt();
                    sHistory.m_strActionDescription = m_buffRecv.getString();
                    sHistory.m_strUserName = m_buffRecv.getString();
                    sHistory.m_strLabelName = m_buffRecv.getString();
                    sHistory.m_strComment = m_buffRecv.getString();
                    sHistory.m_bPinned = m_buffRecv.getBOOL();

                    aryProjectHistoryInfo.add(sHistory);
                    iItemIndex++;
                }

            }
            
            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
    /**
     * Requests version history with code 42. It uses only project, date range and limit, and reads
     * the same record layout as getProjectHistoryByItem.
     */
    protected int getProjectHistoryByVersion(String strProjectFullName, long lProjectID, boolean bByProjectID,
                            int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo,
                            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                            Calendar dateFrom, Calendar dateTo)
    {
        try
        {
            assert aryProjectHistoryInfo != null;

            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }
            
            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;
            
            SV_ERR errSV = new SV_ERR();
            
            m_buffSend.reset();            
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETPROJECTHISTORYBYVERSION);
            appendActionVersionReserve();

            m_buffSend.appendString(strProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);

            m_buffSend.appendInt(iRestrictionGetHistoryCount);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if(errSV.m_iSVErrCode == 0)
            {
                aryProjectHistoryInfo.clear();
                int iItemCount = m_buffRecv.getInt();
                int iItemIndex = 0;
                while (iItemIndex < iItemCount)
                {
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    sHistory.m_strMD5 = m_buffRecv.getByteArray(16);
                    sHistory.m_bMergable = m_buffRecv.getBOOL();
                    sHistory.m_bProject = m_buffRecv.getBOOL();
                    sHistory.m_lHistoryID = m_buffRecv.getLong();
                    sHistory.m_lVersionNumber = m_buffRecv.getLong();
                    sHistory.m_lChangeSetID = m_buffRecv.getLong();
                    sHistory.m_timeAction = m_buffRecv.getFILETIME();
                    sHistory.m_ienumActionType = m_buffRecv.getInt();
                    sHistory.m_strActionDescription = m_buffRecv.getString();
                    sHistory.m_strUserName = m_buffRecv.getString();
                    sHistory.m_strLabelName = m_buffRecv.getString();
                    sHistory.m_strComment = m_buffRecv.getString();
                    sHistory.m_bPinned = m_buffRecv.getBOOL();

                    aryProjectHistoryInfo.add(sHistory);
                    iItemIndex++;
                }
            }

            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }


	/*
	 * Client-side request wrappers. Each call builds one request in m_buffSend, sends it over
	 * m_sktClient, reads one reply into m_buffRecv and returns 0 or an error code, with the error text
	 * in bdoStrError. Because the buffers are shared, only one call may run at a time, and m_bBusy
	 * enforces this.
	 */

    /**
     * Returns 12006 if another call is running. Otherwise it returns a socket error from
     * keepConnection, send or receive, or the result of processSVError. aryFileHistoryInfo and
     * bdoIenumItemStatus must be non-null, and bdoBCanceled is dereferenced on every path.
     */
    protected int getFileHistory(
            String strFileFullName,
            long lFileID,
            boolean bByFileID,
            StringArray aryUsers,   //.size() is used
            int iActionType,    //EnumHistoryActionType
            boolean bIncludeAnyComments,
            String strCommentSubString,
            HistoryOrderByArray aryHistoryOrderBy,
            int iRestrictionGetHistoryCount,
            BaseDataObject bdoIenumItemStatus,  //EnumItemStatus
            HistoryArray aryFileHistoryInfo, //output, must not be null
            BaseDataObject bdoBCanceled,
            BaseDataObject bdoStrError,
            Calendar dateFrom,
            Calendar dateTo)
    {
        try
        {
            assert(aryFileHistoryInfo != null);
            assert (bdoIenumItemStatus != null);
            bdoBCanceled.setBooleanValue(false);
            // With assertions disabled, the check below still refuses a nested call with 12006
            // rather than overwriting the shared buffers.
            assert (!m_bBusy);
            if (m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }
            int nSocketError;
            if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return nSocketError;
            // The flag is set only after keepConnection succeeds, so a failed connection never
            // leaves it set. Every later return and the underflow handler clear it again.
            m_bBusy = true;
            SV_ERR errorSV = new SV_ERR();
            m_buffSend.reset();
            // The request code goes first, then the common header from appendActionVersionReserve.
            // The remaining fields must follow in the order the server reads them.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILEHISTORY);
            appendActionVersionReserve();
            m_buffSend.appendString(strFileFullName);
            m_buffSend.appendLong(lFileID);
            m_buffSend.appendBOOL(bByFileID);
            // Each list is sent as an int count followed by its elements, so an empty list sends
            // only a zero count.
            m_buffSend.appendInt(aryUsers.size());
            for (int i = 0; i < aryUsers.size(); ++i)
                m_buffSend.appendString(aryUsers.get(i));
            m_buffSend.appendInt(iActionType);
            m_buffSend.appendBOOL(bIncludeAnyComments);
            m_buffSend.appendString(strCommentSubString);
            m_buffSend.appendInt(aryHistoryOrderBy.size());
            for (int i = 0; i < aryHistoryOrderBy.size(); ++i)
            {
                // Each sort key is a pair: the sort field, then the ascending flag.
                m_buffSend.appendInt(aryHistoryOrderBy.get(i).m_enumHistorySortBy);
                m_buffSend.appendBOOL(aryHistoryOrderBy.get(i).m_bOrderAscending);
            }
            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);
            m_buffSend.appendInt(iRestrictionGetHistoryCount);
            nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();

            if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return nSocketError;
            }

            nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return nSocketError;
            }
            errorSV.m_iSVErrCode = m_buffRecv.getInt();
            errorSV.m_strDescription =m_buffRecv.getString();
            // Item status and history follow only on a zero code. On a server error the outputs,
            // including aryFileHistoryInfo, keep whatever they held before.
            if (errorSV.m_iSVErrCode == 0)
            {
                bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
                aryFileHistoryInfo.clear();
                // The reply carries its own entry count, and each entry is read back-to-back in
                // exactly the field order below. Any change here must match the sender field for
                // field. A count larger than the data throws BufferUnderflowException and leaves
                // aryFileHistoryInfo partly filled.
                int iArysize = m_buffRecv.getInt();
                for (int i = 0; i < iArysize; ++i)
                {
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is a fixed 16-byte field with no length prefix, unlike the strings
                    // around it.
                    sHistory.m_strMD5 = m_buffRecv.getByteArray(16);
                    sHistory.m_bMergable = m_buffRecv.getBOOL();
                    sHistory.m_bProject = m_buffRecv.getBOOL();
                    sHistory.m_lHistoryID = m_buffRecv.getLong();
                    sHistory.m_lVersionNumber = m_buffRecv.getLong();
                    sHistory.m_lChangeSetID = m_buffRecv.getLong();
                    sHistory.m_timeAction = m_buffRecv.getFILETIME();
                    sHistory.m_ienumActionType = m_buffRecv.getInt();
                    sHistory.m_strActionDescription = m_buffRecv.getString();
                    sHistory.m_strUserName = m_buffRecv.getString();
                    sHistory.m_strLabelName = m_buffRecv.getString();
                    sHistory.m_strComment = m_buffRecv.getString();
                    sHistory.m_bPinned = m_buffRecv.getBOOL();

                    aryFileHistoryInfo.add(sHistory);
                }
            }

            // Cancellation is checked only after the reply has been read, so a call reported as
            // canceled can still have filled its outputs.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errorSV, bdoStrError);
        }
        catch (BufferUnderflowException e)
        {
            // A reply shorter than the fields read ends here. It is wrapped in an SV_ERR with code
            // -10001 and reported through processSVError, the same path as an error returned by
            // the server.
            m_bBusy = false;
            SV_ERR errorSV = new SV_ERR();
            errorSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errorSV.m_strDescription = "Socket buffer error.";
            return processSVError(errorSV, bdoStrError);
        }
    }

	protected int getAllUsers(
			StringArray aryAllUsers,
			BaseDataObject bdoBCanceled,	//Boolean
			BaseDataObject bdoStrError)	//String
	{
		try
		{
		assert(aryAllUsers != null);
		bdoBCanceled.setBooleanValue(false);
		assert(!m_bBusy);
		if (m_bBusy)
		{
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return LOWLEVEL_SYS_SYSTEMBUSY;
		}
		int nSocketError;
		if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
		{
			return nSocketError;
		}
		m_bBusy = true;
		SV_ERR errorSV = new SV_ERR();
		m_buffSend.reset();
		m_buffSend.appendInt(SVActionCode.SV_ACTION_GETALLUSERS);
		appendActionVersionReserve();
		nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
		{
			m_bBusy = false;
			return nSocketError;
		}
		nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
		{
			m_bBusy = false;
			return nSocketError;
		}
		errorSV.m_iSVErrCode = m_buffRecv.getInt();
		errorSV.m_strDescription = m_buffRecv.getString();
		if (errorSV.m_iSVErrCode == 0)
		{
			// The list is cleared only after a zero code, so a failed call leaves the caller's
			// previous list untouched.
			aryAllUsers.clear();
			int iArySize = m_buffRecv.getInt();
			for (int i = 0; i < iArySize; i++)
			{
				aryAllUsers.add(m_buffRecv.getString());
			}
		}


		if (isCancelRequested())
		{
			bdoBCanceled.setBooleanValue(true);
		}
		m_bBusy = false;
		return processSVError(errorSV, bdoStrError);
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * The reply to this request is only the error code and description, so nothing else is read.
	 */
	protected int setFileType(
				String strFileFullName,
				long lFileID,
				boolean bByFileID,
				boolean bMergable,
				BaseDataObject bdoBCanceled, //Boolean
				BaseDataObject bdoStrError) //String
	{
		try
		{
			bdoBCanceled.setBooleanValue(false);

			assert (!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}

			int nSocketError;

			if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
			{
				return nSocketError;
			}

			m_bBusy = true;

			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_SETFILETYPE);
			appendActionVersionReserve();
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);
			m_buffSend.appendBOOL(bMergable);
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}

			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			m_bBusy = false;
			return processSVError(errorSV, bdoStrError);
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;

			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * On success the reply overwrites the caller's name, both Calendars, the size and the status.
	 * All of them must be non-null.
	 */
	protected int pinItem(
			String strItemFullName,
			long lItemID,
			boolean bByItemID,
			long	lVersionNumber,
			BaseDataObject bdoStrItemFullName, //String
			Calendar timeModification,
			Calendar timeCheckin,
			BaseDataObject bdlLItemSize,	//long
			BaseDataObject bdoIenumItemStatus,	//Enum
			BaseDataObject bdoBCanceled, //Boolean
			BaseDataObject bdoStrError)	//String
	{
		try
		{
			assert(bdoStrItemFullName != null);
			assert(timeModification != null);
			assert(timeCheckin != null);
			assert(bdlLItemSize != null);
			assert(bdoIenumItemStatus != null);
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int nSocketError;
			if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					return nSocketError;

			m_bBusy = true;
			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_PINITEM);
			appendActionVersionReserve();
			m_buffSend.appendString(strItemFullName);
			m_buffSend.appendLong(lItemID);
			m_buffSend.appendBOOL(bByItemID);
			m_buffSend.appendLong(lVersionNumber);
			
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if(errorSV.m_iSVErrCode == 0)
			{
				bdoStrItemFullName.setStringValue(m_buffRecv.getString());
				// setTimeInMillis updates the caller's Calendar objects in place, which is why
				// they cannot be null.
				timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdlLItemSize.setLongValue(m_buffRecv.getLong());
				bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
			}
			 if (isCancelRequested())
			 {
				 bdoBCanceled.setBooleanValue(true);
			 }
			 m_bBusy = false;
			 return processSVError(errorSV, bdoStrError);
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}
	
	/**
	 * The reply order on success is version, name, two times, size, status, checkout users, then a
	 * counted share list.
	 */
	protected int unpinItem(
			String strItemFullName,
			long lItemID,
			boolean bByItemID,
			BaseDataObject bdoLVersionNumber,	//Long
			BaseDataObject bdoStrItemFullName,	//String 
			Calendar timeModification,
			Calendar timeCheckin,
			BaseDataObject bdoLItemSize,	//Long
			BaseDataObject bdoIenumItemStatus,	//EnumItemStatus
			BaseDataObject bdoStrCheckoutUsers,	//String
			StringArray aryShare,
			BaseDataObject bdoBCanceled,	//Boolean
			BaseDataObject bdoStrError)		//String
	{
		try
		{
			assert(bdoLVersionNumber != null);
			assert(bdoStrItemFullName != null);
			assert(timeModification != null);
			assert(timeCheckin != null);
			assert(bdoLItemSize != null);
			assert(bdoIenumItemStatus != null);
			assert(bdoStrCheckoutUsers != null);
			assert(aryShare != null);
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int nSocketError;
			if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					return nSocketError;

			m_bBusy = true;
			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_UNPINITEM);
			appendActionVersionReserve();
			m_buffSend.appendString(strItemFullName);
			m_buffSend.appendLong(lItemID);
			m_buffSend.appendBOOL(bByItemID);
			
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if(errorSV.m_iSVErrCode == 0)
			{
				bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
				bdoStrItemFullName.setStringValue(m_buffRecv.getString());
				timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoLItemSize.setLongValue(m_buffRecv.getLong());
				bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
				bdoStrCheckoutUsers.setStringValue(m_buffRecv.getString());
				// The share list is cleared only after a zero code, so a failed call leaves the
				// previous share list as it was.
				aryShare.clear();
				int iShareCount = m_buffRecv.getInt();
				for (int i = 0; i < iShareCount; i++)
				{
					aryShare.add(m_buffRecv.getString());
				}
			}
			 if (isCancelRequested())
			 {
				 bdoBCanceled.setBooleanValue(true);
			 }
			 m_bBusy = false;
			 return processSVError(errorSV, bdoStrError);
		}
		catch(BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}		
		
	}
	
	/**
	 * Each item's outcome comes back in its own m_bProject, m_iResult and m_strDescription. The
	 * return value reflects only the overall reply.
	 */
	protected int purgeItems(SVItemToPurgeArray aryPurgeItems,
			BaseDataObject bdoBCanceled, //boolean
			BaseDataObject bdoStrError)	//String
			{
				try
				{
					assert(aryPurgeItems != null);
					bdoBCanceled.setBooleanValue(false);
					assert(!m_bBusy);
	
					if(m_bBusy)
					{
						bdoStrError.setStringValue("The system is busy. Please try it later.");
						return LOWLEVEL_SYS_SYSTEMBUSY;
					}
					int nSocketError;
					if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					{
						return nSocketError;
					}
				
					m_bBusy = true;
					SV_ERR errorSV = new SV_ERR();
					m_buffSend.reset();
					m_buffSend.appendInt(SVActionCode.SV_ACTION_PURGEITEMS);
					appendActionVersionReserve();
					// iArySize is taken once and reused for the reply loop. The array must not
					// change size during the call, because results are written back into these
					// same entries.
					int iArySize = aryPurgeItems.size();
					m_buffSend.appendInt(iArySize);
					for( int i = 0; i < iArySize; i++)
					{
						m_buffSend.appendString(aryPurgeItems.get(i).m_strItemFullName);
						m_buffSend.appendLong(aryPurgeItems.get(i).m_lItemID);
						m_buffSend.appendBOOL(aryPurgeItems.get(i).m_bByItemID);
					}
					nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
					if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
					{
						m_bBusy = false;
						return nSocketError;
					}
	
					nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
					if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
					{
						m_bBusy = false;
						return nSocketError;
					}
	
					errorSV.m_iSVErrCode = m_buffRecv.getInt();
					errorSV.m_strDescription = m_buffRecv.getString();
					if (errorSV.m_iSVErrCode == 0)
					{
						// one result per requested item, in request order
						for(int i = 0; i < iArySize; i++)
						{
							// This assumes the server returns exactly iArySize results. Fewer
							// results end in BufferUnderflowException, with only the earlier
							// entries updated.
							aryPurgeItems.get(i).m_bProject = m_buffRecv.getBOOL();
							aryPurgeItems.get(i).m_iResult = m_buffRecv.getInt();
							aryPurgeItems.get(i).m_strDescription = m_buffRecv.getString();
						}
					}
	
					if (isCancelRequested())
					bdoBCanceled.setBooleanValue(true);
					m_bBusy = false;
					return processSVError(errorSV, bdoStrError);
				}
				catch (BufferUnderflowException e)
				{
					m_bBusy = false;
					SV_ERR errSV = new SV_ERR();
					errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
					errSV.m_strDescription = "Socket buffer error.";
					return processSVError(errSV, bdoStrError);
				}
		
			}


	/*
	 * Client side of five request/response calls that share one socket and one pair of send and
	 * receive buffers. Only one call may be in progress at a time, and m_bBusy enforces this.
	 */

    /**
     * Sends request 87 for every item in aryRecoverItems and writes the per-item result back into
     * those same objects. Each item is identified by its full name, its ID and a flag choosing
     * which one applies.
     */
    protected int recoverItems(SVItemToRecoverArray aryRecoverItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert(aryRecoverItems != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            // Assertions may be disabled at run time, so this check still refuses a second call
            // instead of mixing two requests in the shared buffers.
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY; // busy error code
            }
            int iResult;
            // The connection is ensured before m_bBusy is set, so a failure here needs no flag
            // reset. Any nonzero result is passed straight to the caller.
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            // The send buffer is reused across calls, so it must be cleared before the request
            // code is written.
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_RECOVERITEMS); // request code: recover items
            // Every request starts with its code followed by this header. The server reads fields
            // in exactly the order they are appended here.
            appendActionVersionReserve();
            // The item count is sent ahead of the items, and the response must hold exactly one
            // record per item in the same order. An empty array sends 0, and no item records are
            // read back.
            iItemCount = aryRecoverItems.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(aryRecoverItems.get(iItemIndex).m_strItemFullName);
                m_buffSend.appendLong(aryRecoverItems.get(iItemIndex).m_lItemID);
                m_buffSend.appendBOOL(aryRecoverItems.get(iItemIndex).m_bByItemID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            // A send error skips the receive entirely. The flag is cleared and the socket error
            // code is returned as is.
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            // Every response begins with an error code and a description, and both are read even
            // when the code is nonzero.
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            // Per-item results follow only on success. On a server error the items keep their
            // input values.
            if (errSV.m_iSVErrCode == 0) {
                // Fields must be read in the server's order and count. Reading one field too many
                // or too few misaligns every later item and usually ends in a
                // BufferUnderflowException.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    aryRecoverItems.get(iItemIndex).m_bProject = m_buffRecv.getBOOL();
                    aryRecoverItems.get(iItemIndex).m_timeModification = m_buffRecv.getFILETIME();
                    aryRecoverItems.get(iItemIndex).m_timeCheckin = m_buffRecv.getFILETIME();
                    aryRecoverItems.get(iItemIndex).m_lFileSize = m_buffRecv.getLong();
                    aryRecoverItems.get(iItemIndex).m_enumItemStatus = m_buffRecv.getInt();
                    aryRecoverItems.get(iItemIndex).m_lVersionNumber = m_buffRecv.getLong();
                    aryRecoverItems.get(iItemIndex).m_strCheckoutUsers = m_buffRecv.getString();
                    aryRecoverItems.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryRecoverItems.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }//for
            }
            // A cancel request does not discard the response. The items are already filled, and
            // the caller sees both the cancel flag and the server result.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            // The response was shorter than the fields read. Items before the failing one may
            // already hold new values. The error is reported as -10001 through the same path as
            // server errors.
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 86. The bDestoryPermanently flag applies to all items and is written before
     * the item count. Only the result code and description come back for each item.
     */
    protected int deleteItems(SVItemToDeleteArray aryDeleteItems, boolean bDestoryPermanently, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert(aryDeleteItems != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_DELETEITEMS); // request code: delete items
            appendActionVersionReserve();
            // Written before the count and items because the server expects it at this position.
            m_buffSend.appendBOOL(bDestoryPermanently);
            iItemCount = aryDeleteItems.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(aryDeleteItems.get(iItemIndex).m_strItemFullName);
                m_buffSend.appendLong(aryDeleteItems.get(iItemIndex).m_lItemID);
                m_buffSend.appendBOOL(aryDeleteItems.get(iItemIndex).m_bByItemID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    aryDeleteItems.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryDeleteItems.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }//for
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 88. The ID and version number of each item are sent and then overwritten with
     * the values the server returns.
     */
    protected int getFilesCommonInfo(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileCommonInfo != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETFILESCOMMONINFO); // request code: get files common info
            appendActionVersionReserve();
            iItemCount = aryFileCommonInfo.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(aryFileCommonInfo.get(iItemIndex).m_strFileFullName);
                m_buffSend.appendLong(aryFileCommonInfo.get(iItemIndex).m_lFileID);
                m_buffSend.appendLong(aryFileCommonInfo.get(iItemIndex).m_lVersionNumber);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // Each record ends with a 16-byte checksum read as raw bytes, matching the size of
                // an MD5 digest, followed by length, location strings and the result.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    aryFileCommonInfo.get(iItemIndex).m_lFileID = m_buffRecv.getLong();
                    aryFileCommonInfo.get(iItemIndex).m_lVersionNumber = m_buffRecv.getLong();
                    aryFileCommonInfo.get(iItemIndex).m_strCheckoutUsers = m_buffRecv.getString();
                    aryFileCommonInfo.get(iItemIndex).m_bMergable = m_buffRecv.getBOOL();
                    aryFileCommonInfo.get(iItemIndex).m_enumItemStatus = m_buffRecv.getInt();
                    aryFileCommonInfo.get(iItemIndex).m_timeModification = m_buffRecv.getFILETIME();
                    aryFileCommonInfo.get(iItemIndex).m_timeCheckin = m_buffRecv.getFILETIME();
                    aryFileCommonInfo.get(iItemIndex).m_strFileMD5Checksum = m_buffRecv.getByteArray(16);
                    aryFileCommonInfo.get(iItemIndex).m_lFileLength = m_buffRecv.getLong();
                    aryFileCommonInfo.get(iItemIndex).m_strComputerName = m_buffRecv.getString();
                    aryFileCommonInfo.get(iItemIndex).m_strCheckedoutLocalPath = m_buffRecv.getString();
                    aryFileCommonInfo.get(iItemIndex).m_strCheckedoutProject = m_buffRecv.getString();
                    aryFileCommonInfo.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryFileCommonInfo.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }//for
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 89. The target project is given once, by full name and by ID, with
     * bByTargetProjectID choosing between them, ahead of the file list. On success aryShare is
     * refilled with strings the server lists after the per-item records.
     */
    protected int shareFiles(SVFileToShareArray aryFileToShare, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bBranchAfterShare,
                          String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileToShare != null);
            assert(aryShare != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_SHAREFILES); // request code: share files
            appendActionVersionReserve();
            // The order is target name, target ID, selector flag, branch flag, comment, then
            // count. Any change must match the server.
            m_buffSend.appendString(strTargetProjectFullName);
            m_buffSend.appendLong(lTargetProjectID);
            m_buffSend.appendBOOL(bByTargetProjectID);
            m_buffSend.appendBOOL(bBranchAfterShare);
            m_buffSend.appendString(strComment);
            iItemCount = aryFileToShare.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(aryFileToShare.get(iItemIndex).m_strFileFullName);
                m_buffSend.appendLong(aryFileToShare.get(iItemIndex).m_lFileID);
                m_buffSend.appendBOOL(aryFileToShare.get(iItemIndex).m_bByFileID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // Each record includes the file ID the file has after sharing, which differs from
                // m_lFileID sent above.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    aryFileToShare.get(iItemIndex).m_enumItemStatus = m_buffRecv.getInt();
                    aryFileToShare.get(iItemIndex).m_timeModified = m_buffRecv.getFILETIME();
                    aryFileToShare.get(iItemIndex).m_lFileIDAfterShared = m_buffRecv.getLong();
                    aryFileToShare.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryFileToShare.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }//for
                // Cleared only on success, so on a server error or underflow aryShare keeps its
                // previous contents.
                aryShare.clear();
                int iItemNeedRefreshCount;
                // A second count follows the per-item records. It is read once, before the loop
                // starts, and is independent of iItemCount, so 3 files may yield any number of
                // strings, including 0.
                for (iItemIndex = 0, iItemNeedRefreshCount = m_buffRecv.getInt();
                        iItemIndex < iItemNeedRefreshCount; ++iItemIndex)
                    aryShare.add(m_buffRecv.getString());
            }//Share files.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 90 with one comment for all files. It returns per-item status and the same
     * trailing list of strings as shareFiles, which replaces the contents of aryShare on success.
     */
    protected int branchFiles(SVFileToBranchArray aryFileToBranch, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileToBranch != null);
            assert(aryShare != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_BRANCHFILES); // request code: branch files
            appendActionVersionReserve();
            m_buffSend.appendString(strComment);
            iItemCount = aryFileToBranch.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(aryFileToBranch.get(iItemIndex).m_strFileFullName);
                m_buffSend.appendLong(aryFileToBranch.get(iItemIndex).m_lFileID);
                m_buffSend.appendBOOL(aryFileToBranch.get(iItemIndex).m_bByFileID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    aryFileToBranch.get(iItemIndex).m_enumItemStatus = m_buffRecv.getInt();
                    aryFileToBranch.get(iItemIndex).m_timeModified = m_buffRecv.getFILETIME();
                    aryFileToBranch.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryFileToBranch.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }//for
                // Same rule as in shareFiles: the list is replaced only when the server reports
                // success.
                aryShare.clear();
                int iItemNeedRefreshCount;
                for (iItemIndex = 0, iItemNeedRefreshCount = m_buffRecv.getInt();
                        iItemIndex < iItemNeedRefreshCount; ++iItemIndex)
                    aryShare.add(m_buffRecv.getString());
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }



	/*
	 * Request methods that send a command over the socket, read the reply, and report
	 * results for items, projects, branches, shares and labels.
	 */
	/**
	 * Branches an old version of an item into a target project. Source and target are each named
	 * by full name or by ID, as the matching flag selects, but both forms are always sent. On
	 * success the new item ID is stored in bdoLBranchedItemID, and otherwise that holder is left
	 * unchanged. Returns 0, a socket error, 12006 when busy, or the result of processSVError.
	 */
	protected int branchItemOldVersion ( String strSourceItemFullName, long lSourceItemID, boolean bBySourceItemID,
            String strNewProjectName, long lVersionNumber, String strTargetProjectFullName, long lTargetProjectID,
            boolean bByTargetProjectID, String strComment, BaseDataObject/*long*/ bdoLBranchedItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
	    try{
	        assert ( bdoLBranchedItemID != null );

	        // Cleared first so a caller never sees a value left from an earlier call, even on the
	        // busy and connection-failure returns.
	        bdoBCanceled.setBooleanValue ( false );
	        // The assert only fires when assertions are enabled; the if below is the check that
	        // holds in normal runs.
	        assert ( !m_bBusy );	// The lock.
	        if ( m_bBusy ){
	             bdoStrError.setStringValue ( "The system is busy. Please try it later." );
	            return LOWLEVEL_SYS_SYSTEMBUSY;
	        }

	        int iResult;
	        // Checked before the busy flag is set, so a failed connection returns without needing
	        // to clear it.
	        if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
	            return iResult;
	        }

	        m_bBusy = true;
	        SV_ERR errSV = new SV_ERR ();

	        m_buffSend.reset();
	        // The order of the appends below is the request layout and must match the order in
	        // which the server reads them. Inserting or swapping a field shifts every field after
	        // it.
	        m_buffSend.appendInt ( SVActionCode.SV_ACTION_BRANCHITEMOLDVERSION );
	        appendActionVersionReserve ();
	        m_buffSend.appendString ( strSourceItemFullName );
	        m_buffSend.appendLong ( lSourceItemID );
	        m_buffSend.appendBOOL ( bBySourceItemID );
		    m_buffSend.appendString ( strNewProjectName );
	        m_buffSend.appendLong ( lVersionNumber );
	        m_buffSend.appendString ( strTargetProjectFullName );
	        m_buffSend.appendLong ( lTargetProjectID );
	        m_buffSend.appendBOOL ( bByTargetProjectID );
		    m_buffSend.appendString ( strComment );

		    // If the send fails, no reply is read, and the flag is cleared before the socket error
		    // is returned.
		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    // Every reply starts with an error code and a description. The payload follows only
		    // when the code is 0, so nothing more is read otherwise.
		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
		    errSV.m_strDescription = m_buffRecv.getString ();

		    if ( errSV.m_iSVErrCode == 0 ){
			    bdoLBranchedItemID.setLongValue( m_buffRecv.getLong ());
		    }
	        // Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    // Cancellation is reported alongside the server result, not in place of it.
		    return processSVError ( errSV, bdoStrError );
	    } catch ( BufferUnderflowException e ){
			// A reply shorter than the fields read from it ends up here. It is reported as error
			// -10001 through the same path as server errors.
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
	}

    /**
     * Reads two rights on an item: the user's own right without group rights, then the right of
     * the groups the user is in, as two ints in that order. Both outputs are written only when the
     * server returns 0.
     */
    protected int getItemRight ( String strItemFullName, long lItemID, boolean bByItemID,
            BaseDataObject bdoIUserItemRightWithoutGroupRight, BaseDataObject bdoIGroupItemRightTheUserIn,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        try{
            assert ( bdoIUserItemRightWithoutGroupRight != null );
            assert ( bdoIGroupItemRightTheUserIn != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();
            m_buffSend.reset();
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_GETITEMRIGHT );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );

		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }
		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
			errSV.m_strDescription = m_buffRecv.getString ();

	        if ( errSV.m_iSVErrCode == 0 ){
			    // The read order fixes which int lands in which holder. Swapping these lines swaps
			    // the two rights.
			    bdoIUserItemRightWithoutGroupRight.setIntValue( m_buffRecv.getInt() );
                bdoIGroupItemRightTheUserIn.setIntValue( m_buffRecv.getInt() );
		    }
			// Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    return processSVError ( errSV, bdoStrError );
 	    } catch ( BufferUnderflowException e ){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
    }
    /**
     * Shares a project into a target project, optionally recursing and branching after the share.
     * On success aryShare is replaced with the names the server returns, and on failure it keeps
     * its previous contents.
     */
    protected int shareProject( String strSourceProjectFullName, long lSourceProjectID, boolean bBySourceProjectID,
            String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID,
            boolean bByTargetProjectID, boolean bRecursively, boolean bBranchAfterShare,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try{
            assert ( aryShare != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }


            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_SHAREPROJECT );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strSourceProjectFullName );
            m_buffSend.appendLong ( lSourceProjectID );
            m_buffSend.appendBOOL ( bBySourceProjectID );
            m_buffSend.appendString ( strNewProjectName );
            m_buffSend.appendString ( strTargetProjectFullName );
            m_buffSend.appendLong ( lTargetProjectID );
            m_buffSend.appendBOOL ( bByTargetProjectID );
            m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendBOOL ( bBranchAfterShare );
            m_buffSend.appendString ( strComment );

		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
			errSV.m_strDescription = m_buffRecv.getString ();

		    if ( errSV.m_iSVErrCode == 0 ){
		        // Cleared only after a zero error code has been read, so a failed request leaves
		        // the caller's list as it was.
		        aryShare.clear();
	            int iItemNeedRefreshCount = 0;
                // A count of 0 or less leaves the list empty. If the reply ends before that many
                // strings are read, the underflow is reported as -10001 and the list holds only
                // the names read so far.
                iItemNeedRefreshCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemNeedRefreshCount; ++iItemIndex ){
                    aryShare.add( m_buffRecv.getString() );
                }
		    }
			// Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    return processSVError ( errSV, bdoStrError );
 	    } catch ( BufferUnderflowException e ){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
    }
    /**
     * Branches a project, optionally recursing into subprojects. On success aryShare is replaced
     * with the names returned by the server, and on failure it is left as it was.
     */
    protected int branchProject( String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursively,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try{
            assert ( aryShare != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_BRANCHPROJECT );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strProjectFullName );
            m_buffSend.appendLong ( lProjectID );
            m_buffSend.appendBOOL ( bByProjectID );
    	    m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendString ( strComment );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryShare.clear();

                // A count of 0 or less leaves the list empty. A short reply stops partway, leaving
                // the names read before it.
                int iItemNumbers = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemNumbers; ++iItemIndex ){
                    aryShare.add( m_buffRecv.getString() );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }

            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists the entries the server returns for an item and change set ID. The list is replaced
     * only on success.
     */
    protected int getChangeSetIDInfos( long lItemID, long lChangeSetID, SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        try{
            assert ( aryChangeSetID != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_GETCHANGETSETIDINFOS );
            appendActionVersionReserve ();
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendLong ( lChangeSetID );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryChangeSetID.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    // A new object is created for each record so that entries in the list never
                    // share fields. The nine reads below follow the wire order, and inserting one
                    // shifts every later field and every later record.
                    SSVChangeSetIDInfo sChangeSetIDInfo = new SSVChangeSetIDInfo();
                    sChangeSetIDInfo.m_strItemFullName = m_buffRecv.getString();
                    sChangeSetIDInfo.m_lItemID = m_buffRecv.getLong();
                    sChangeSetIDInfo.m_lItemVersion = m_buffRecv.getLong();
                    // Timestamps come in the receive buffer's FILETIME form, not as a Java long.
                    sChangeSetIDInfo.m_timeAction = m_buffRecv.getFILETIME();
                    sChangeSetIDInfo.m_strUser = m_buffRecv.getString();
                    sChangeSetIDInfo.m_strLabelName = m_buffRecv.getString();
                    sChangeSetIDInfo.m_ienumActionType = m_buffRecv.getInt();
                    sChangeSetIDInfo.m_strActionDescription = m_buffRecv.getString();
                    sChangeSetIDInfo.m_strComment = m_buffRecv.getString();
                    aryChangeSetID.add( sChangeSetIDInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists the label records for one item. Each record has the same layout as in
     * getItemItSelfAndSubItemsLabeledInfo, so a change to one reader must be made to the other.
     */
    protected int getItemLabeledInfo( String strItemFullName, long lItemID, boolean bByItemID,
            SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        try{
            assert ( aryItemLabelInfo != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_GETITEMLABELINFO );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryItemLabelInfo.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    // Eighteen fields per record, read in wire order. A reply shorter than the
                    // count promises is reported as -10001, with the records read so far already
                    // in the list.
                    SSVItemLableInfo sItemLabelInfo = new SSVItemLableInfo();
                    sItemLabelInfo.m_lLabelID = m_buffRecv.getLong();
                    sItemLabelInfo.m_strLabelName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_lFileSize = m_buffRecv.getLong();
                    // A fixed 16 bytes with no length prefix, unlike the strings around it.
                    // Reading any other size misaligns every later field.
                    sItemLabelInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemLabelInfo.m_bMergable  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemLabelInfo.m_bLabelRoot = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strItemFullName = m_buffRecv.getString();
                    sItemLabelInfo.m_lItemID = m_buffRecv.getLong();
                    sItemLabelInfo.m_lVersionNumber = m_buffRecv.getLong();
                    sItemLabelInfo.m_bProject  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_bPined = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strLabelAt = m_buffRecv.getString();
                    sItemLabelInfo.m_strUserName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeLabel = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_strComment = m_buffRecv.getString();
                    aryItemLabelInfo.add( sItemLabelInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists label records for an item and, when requested, its sub-items. The two include flags
     * select file labels and project labels, and are sent after the recursion flag in that order.
     * The record layout matches getItemLabeledInfo.
     */
    protected int getItemItSelfAndSubItemsLabeledInfo( String strItemFullName, long lItemID, boolean bByItemID,
            boolean bRecursively, boolean bIncludeFileLabel, boolean bIncludeProjectLabel,
            SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        try{
            assert ( aryItemLabelInfo != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SVActionCode.SV_ACTION_GETITEMITSELFANDSUBITEMSLABELEDINFO );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );
            m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendBOOL ( bIncludeFileLabel );
            m_buffSend.appendBOOL ( bIncludeProjectLabel );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryItemLabelInfo.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    SSVItemLableInfo sItemLabelInfo = new SSVItemLableInfo();
                    sItemLabelInfo.m_lLabelID = m_buffRecv.getLong();
                    sItemLabelInfo.m_strLabelName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_lFileSize = m_buffRecv.getLong();
                    // A fixed 16 bytes with no length prefix, the same as in getItemLabeledInfo.
                    sItemLabelInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemLabelInfo.m_bMergable  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemLabelInfo.m_bLabelRoot = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strItemFullName = m_buffRecv.getString();
                    sItemLabelInfo.m_lItemID = m_buffRecv.getLong();
                    sItemLabelInfo.m_lVersionNumber = m_buffRecv.getLong();
                    sItemLabelInfo.m_bProject  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_bPined = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strLabelAt = m_buffRecv.getString();
                    sItemLabelInfo.m_strUserName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeLabel = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_strComment = m_buffRecv.getString();
                    aryItemLabelInfo.add( sItemLabelInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }    


	/*
	 * Each instance drives one socket and one pair of send and receive buffers, so every request
	 * method runs at most one request at a time, guarded by m_bBusy, and writes its request and reads
	 * its reply in one fixed field order.
	 */

	
	

	
	/**
	 * Fetches the items under a label's project. Fills arySubItems and the parent's full name, and
	 * returns 0 or an error code from processSVError, keepConnection or the socket layer.
	 */
	protected int getProjectTreeByLabel(long lLabelID, 
												      long lHistoryID,
												      SVItemInfoArray arySubItems,
												      BaseDataObject bdoStrParentFullName,
												      BaseDataObject bdoBCanceled,
												      BaseDataObject bdoStrError)
	{
		try{
			assert(arySubItems != null);
			
			bdoBCanceled.setBooleanValue(false);
			// The assert fires only when assertions are enabled. The if below still rejects a
			// second concurrent call with 12006.
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			// A nonzero result from keepConnection is returned as is, before m_bBusy is set, so
			// there is nothing to undo.
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			// The command code comes first, then appendActionVersionReserve, then the request
			// fields. Every request in this class uses that header order.
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETPROJECTTREEBYLABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lHistoryID);
			// When processSocketError returns false, the raw socket error code is returned to the
			// caller instead of a server error code.
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(errSV.m_iSVErrCode == 0)
			{
				bdoStrParentFullName.setStringValue(m_buffRecv.getString());
				// The list is cleared only on a successful reply. On a server error it keeps what
				// the caller passed in. If the reply ends early, it keeps the records parsed
				// before the underflow.
				arySubItems.clear();

				int iItemNumbers = 0;
				// The server sends the item count first, then exactly that many records. A count
				// of zero or less leaves arySubItems empty but still returns success.
				iItemNumbers = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex<iItemNumbers; iItemIndex++)
				{
					SSVItemInfo sItemInfo = new SSVItemInfo();
					// Fields are read in the order the server writes them. Inserting, removing or
					// resizing one read shifts every later field and every later record.
					sItemInfo.m_lItemID = m_buffRecv.getLong();
					sItemInfo.m_bProject = m_buffRecv.getBOOL();
					sItemInfo.m_strItemName = m_buffRecv.getString();
					sItemInfo.m_lHistoryID = m_buffRecv.getLong();
					sItemInfo.m_lItemIDBeforePin = m_buffRecv.getLong();
					sItemInfo.m_enumItemStatus = m_buffRecv.getInt();
					sItemInfo.m_strCheckoutUsers = m_buffRecv.getString();
					sItemInfo.m_bMergable = m_buffRecv.getBOOL();
					sItemInfo.m_timeModification = m_buffRecv.getFILETIME();
					sItemInfo.m_timeCheckin = m_buffRecv.getFILETIME();
					sItemInfo.m_lFileSize = m_buffRecv.getLong();
					// The MD5 is read as a raw 16-byte array, not as a length-prefixed string like
					// the other text fields.
					sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
					sItemInfo.m_lVersionNumber = m_buffRecv.getLong();
					sItemInfo.m_iFirstFileChild = m_buffRecv.getInt();
					sItemInfo.m_iFirstProjectChild = m_buffRecv.getInt();
					sItemInfo.m_iNext = m_buffRecv.getInt();
					
					arySubItems.add(sItemInfo);
				}
			}

			// A cancel requested while the reply was in flight sets the flag, but the reply has
			// already been read. The return value still comes from the server's error code.
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	/**
	 * Sends every entry of aryAddItemsToLabel in one request and writes each entry's m_iResult and
	 * m_strDescription back into the same objects.
	 */
	protected int addItemsToLabel(long lLabelID, 
												long lParentHistoryID,
												SVAddItemToLabelArray aryAddItemsToLabel,
												BaseDataObject bdoBCanceled,
												BaseDataObject bdoStrError)
	{
		try{
			assert(aryAddItemsToLabel != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_ADDITEMSTOLABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lParentHistoryID);
			// A count of zero sends an empty list and reads no per-item results.
			int iItemCount = aryAddItemsToLabel.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				// Both the item's full name and its ID are always sent. m_bByItemID tells the
				// server which of the two to use.
				m_buffSend.appendString(aryAddItemsToLabel.get(iItemIndex).m_strItemFullName);
				m_buffSend.appendLong(aryAddItemsToLabel.get(iItemIndex).m_lItemID);
				m_buffSend.appendBOOL(aryAddItemsToLabel.get(iItemIndex).m_bByItemID);
				m_buffSend.appendLong(aryAddItemsToLabel.get(iItemIndex).m_lVersionNumber);
			}
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(errSV.m_iSVErrCode == 0)
			{
				// The reply carries one result and description per item sent, in the same order as
				// the request. So the loop reuses the request's iItemCount, and the caller's
				// objects must not be reordered between send and receive. Results are filled in
				// only when the overall code is 0.
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					aryAddItemsToLabel.get(iItemIndex).m_iResult = m_buffRecv.getInt();
					aryAddItemsToLabel.get(iItemIndex).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	protected int deleteItemsFromLabel(long lLabelID, 
													SVDeleteItemFromLabelArray aryDeleteItemFromLabel,
													BaseDataObject bdoBCanceled,
													BaseDataObject bdoStrError)
	{
		try{
			assert(aryDeleteItemFromLabel != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_DELETEITEMSFROMLABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			int iItemCount = aryDeleteItemFromLabel.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				// Only the history ID of each entry is sent. The per-entry results in the reply
				// are matched back by position.
				m_buffSend.appendLong(aryDeleteItemFromLabel.get(iItemIndex).m_lHistoryID);
			}
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(errSV.m_iSVErrCode == 0)
			{
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					aryDeleteItemFromLabel.get(iItemIndex).m_iResult = m_buffRecv.getInt();
					aryDeleteItemFromLabel.get(iItemIndex).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	/**
	 * Sets which version of one file the label refers to. The reply has only the overall code and
	 * description.
	 */
	protected int changeFileVersionInLabel(long lLabelID, 
													long lFileHistoryID,
													long lVersionNumber,
													BaseDataObject bdoBCanceled,
													BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_CHANGEFILEVERSIONINLABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lFileHistoryID);
			m_buffSend.appendLong(lVersionNumber);
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	/**
	 * Creates a label over the given items. The per-item outcomes are written back into
	 * aryLabelItem.
	 */
	protected int labelItems(SVLabelItemArray aryLabelItem,
									String strLabelName, String strComment,
									BaseDataObject bdoBCanceled,
									BaseDataObject bdoStrError)
	{
		try{
			assert(aryLabelItem != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_LABELITEMS);
			appendActionVersionReserve();
			m_buffSend.appendString(strLabelName);
			m_buffSend.appendString(strComment);
			int iItemCount = aryLabelItem.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				m_buffSend.appendString(aryLabelItem.get(iItemIndex).m_strItemFullName);
				m_buffSend.appendLong(aryLabelItem.get(iItemIndex).m_lItemID);
				m_buffSend.appendBOOL(aryLabelItem.get(iItemIndex).m_bByItemID);
				m_buffSend.appendLong(aryLabelItem.get(iItemIndex).m_lVersionNumber);
				// Every label item goes out with six fields. The last two are always false and 0
				// here, and the server reads them positionally, so removing them shifts every
				// following item.
				m_buffSend.appendBOOL(false);
				m_buffSend.appendLong(0L);
			}
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(errSV.m_iSVErrCode == 0)
			{
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					aryLabelItem.get(iItemIndex).m_iResult = m_buffRecv.getInt();
					aryLabelItem.get(iItemIndex).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	protected int deleteLabel(long lLabelID,
								   BaseDataObject bdoBCanceled,
								   BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_DELETELABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	protected int renameLabel(long lLabelID,
								   String strLabelName,
								   BaseDataObject bdoBCanceled,
								   BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_RENAMELABEL);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendString(strLabelName);
			
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	
	
	/**
	 * Branches a labelled project under a target project. The target is sent both by full name and
	 * by ID, and bByTargetProjectID tells the server which one applies.
	 */
	protected int branchProjectByLabelID(long lLabelID,
											long lHistoryID,
											String strNewProjectName,
											String strTargetProjectFullName,
											long lTargetProjectID,
											boolean bByTargetProjectID,
											String strComment,
											BaseDataObject bdoBCanceled,
											BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_BRANCHPROJECTBYLABELID);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lHistoryID);
			m_buffSend.appendString(strNewProjectName);
			m_buffSend.appendString(strTargetProjectFullName);
			m_buffSend.appendLong(lTargetProjectID);
			m_buffSend.appendBOOL(bByTargetProjectID);
			m_buffSend.appendString(strComment);
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return ierrSocket;
			}
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		}
		catch (BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	} 

	


	/*
	 * Runs one request at a time over a single socket. Every request takes the same steps: reset the
	 * cancel output, refuse with 12006 while busy, make sure of the login, send, receive, read the
	 * error code and description, read the payload only on success, then map the result through
	 * processSVError.
	 */

    /**
     * Out parameters are written only when the server reports success. The return is 0, a socket
     * code, a server code, 12006 or -10001.
     */
    protected int pinByLabel(long lLabelID, long lHistoryID, BaseDataObject bdoStrItemFullName,
            Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize,
            BaseDataObject bdoIenumItemStatus, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled,
            BaseDataObject bdoStrError) {
        try {
            assert (bdoStrItemFullName != null);
            assert (timeModification != null);
            assert (timeCheckin != null);
            assert (bdoLItemSize != null);
            assert (bdoIenumItemStatus != null);
            assert (bdoLVersionNumber != null);

            bdoBCanceled.setBooleanValue(false); // set default value

            // Assertions run only with -ea. Without them the check below is the real guard, and it
            // returns 12006 before touching the connection.
            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            // Set only after keepConnection, so the early return on a failed connection never
            // leaves the flag stuck at true.
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            // The first int selects the request on the server and is followed by
            // appendActionVersionReserve. The arguments after it must match the server's layout in
            // order and type.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_PINBYLABEL);
            appendActionVersionReserve();
            m_buffSend.appendLong(lLabelID);
            m_buffSend.appendLong(lHistoryID);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // Fields must be read in exactly the server's order: name, modification time,
                // check-in time, size, status, version. The outputs stay unchanged when the server
                // returns an error.
                bdoStrItemFullName.setStringValue(m_buffRecv.getString());
                // Only the instant is copied; the caller's Calendar keeps its own time zone.
                timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());

                timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
                bdoLItemSize.setLongValue(m_buffRecv.getLong());
                bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
                bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
            }

            // processSocketError cleared the cancel flag after the receive, so this only sees a
            // cancel raised while the reply was parsed. The outputs may already hold server data,
            // yet processSVError will still turn the result into 11003.
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int rollBackFile(String strFileFullName, long lFileID, boolean bByFileID, long lVersionNumber,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert (aryShare != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_ROLLBACK);
            appendActionVersionReserve();
            m_buffSend.appendString(strFileFullName);
            m_buffSend.appendLong(lFileID);
            m_buffSend.appendBOOL(bByFileID);
            m_buffSend.appendLong(lVersionNumber);
            m_buffSend.appendString(strComment);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // The list is cleared only on success, so on any error it keeps what the caller
                // passed in. The count comes from the server: zero or a negative count leaves it
                // empty, and a count larger than the data throws partway through, leaving it
                // partly filled.
                aryShare.clear();
                int iItemNumbers = m_buffRecv.getInt();
                for (int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++) {
                    aryShare.add(m_buffRecv.getString());
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert (aryGetItemLatestVersionNumber != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETITEMLATESTVERSIONNUMBER);
            appendActionVersionReserve();
            // The count goes first, then name, ID and by-ID flag per item. The reply is read back
            // against this same array.
            m_buffSend.appendInt(aryGetItemLatestVersionNumber.size());
            for (int iItemIndex = 0; iItemIndex < aryGetItemLatestVersionNumber.size(); iItemIndex++) {
                m_buffSend.appendString(aryGetItemLatestVersionNumber
                        .get(iItemIndex).m_strItemFullName);
                m_buffSend.appendLong(aryGetItemLatestVersionNumber
                        .get(iItemIndex).m_lItemID);
                m_buffSend.appendBOOL(aryGetItemLatestVersionNumber
                        .get(iItemIndex).m_bByItemID);
            }

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // The reply carries no item count. The server sends one version, result and
                // description per requested item, in request order, so the array must not change
                // between sending and reading. A short reply throws BufferUnderflowException after
                // the earlier entries have already been filled in.
                for (int iItemIndex = 0; iItemIndex < aryGetItemLatestVersionNumber.size(); iItemIndex++) {
                    aryGetItemLatestVersionNumber.get(iItemIndex).m_lVersionNumber = m_buffRecv
                            .getLong();
                    aryGetItemLatestVersionNumber.get(iItemIndex).m_iResult = m_buffRecv
                            .getInt();
                    aryGetItemLatestVersionNumber.get(iItemIndex).m_strDescription = m_buffRecv
                            .getString();
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int isProjectExistsOnServer(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBExistOnServer,
                                          BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert (bdoBExistOnServer != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert(!m_bBusy); // defensive programming. only allows one thread to access this function at the same time.
            if (m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0)
            {
                return iResult;
            }

            m_bBusy = true;			

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_ISPROJECTEXISTONSERVER);
            appendActionVersionReserve();
            m_buffSend.appendString(strProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0)
            {
                // Left unchanged on any error, so callers must check the result before reading it.
                bdoBExistOnServer.setBooleanValue(m_buffRecv.getBOOL());
            }

            if (isCancelRequested())
            {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch (BufferUnderflowException exp)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    /**
     * Returns true only for 0. Any other code closes the main socket and all file transfer
     * sockets, so the next keepConnection sees an invalid socket and logs in again. Callers return
     * errSocket itself, and 11003 also sets bdoBCanceled.
     */
    private boolean processSocketError(int errSocket, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        if (errSocket == 0) {
            bdoStrError.setStringValue("Completed");
            clearCancelRequest(); // after processSocketError, cancellation
                                  // request flag need to be cleared!!!,
                                  // otherwise the next socket access is
                                  // expected to be fail.
            return true;
        }

        switch (errSocket) {
            case SocketOperateResult.SOCKET_CLOSE:
                bdoStrError.setStringValue("Socket is closed by server");
                break;
            case SocketOperateResult.SOCKET_ERROR:
                bdoStrError.setStringValue("Socket error occurred");
                break;
            case SocketOperateResult.SOCKET_CANCELED:
                bdoBCanceled.setBooleanValue(true);
                bdoStrError.setStringValue("Canceled");
                break;
            default:
                bdoStrError.setStringValue("Socket error occurred");
                break;
        }

        m_sktClient.close(); // to prevent some other functions can continue
                             // their works.
        m_fileTransfer.closeAllSocket();
        clearCancelRequest(); // after processSocketError, cancellation request
                              // flag need to be cleared!!!,
                              // otherwise the next socket access is expected to
                              // be fail.
        return false;
    }

    // low level function form of processing SV error messages.
    // and it is designed to allow all low level functions have same mechanism
    // of processing errors.
    private int processSVError(SV_ERR errSV, BaseDataObject bdoStrError) {
        bdoStrError.setStringValue(errSV.m_strDescription);

        // Server-reported codes 11001 to 11003 are treated like local socket failures and drop the
        // connection. Other codes, including -10001, keep it open.
        if ((errSV.m_iSVErrCode == SocketOperateResult.SOCKET_ERROR)
                || (errSV.m_iSVErrCode == SocketOperateResult.SOCKET_CANCELED)
                || (errSV.m_iSVErrCode == SocketOperateResult.SOCKET_CLOSE)) {
            m_sktClient.close();
            m_fileTransfer.closeAllSocket();
        }

        // A pending cancel overrides any server result, success included. It is consumed here so
        // the next call starts clean.
        if (isCancelRequested()) {
            bdoStrError.setStringValue("Canceled");
            errSV.m_iSVErrCode = SocketOperateResult.SOCKET_CANCELED;
            clearCancelRequest();
        }

        return errSV.m_iSVErrCode;
    }

    /*********************** about connection ***************************/
    // make a copy for current connection, for the creation of connection object
    // to use.
    SVParametersToConnect getParametersOfConnection() {
        SVParametersToConnect sParametersToConnect = new SVParametersToConnect();

        sParametersToConnect.m_strServer = m_strServer;
        sParametersToConnect.m_iPort = m_iPort;
        sParametersToConnect.m_ienumProxyType = m_ienumProxyType;
        sParametersToConnect.m_strProxyServer = m_strProxyServer;
        sParametersToConnect.m_iProxyPort = m_iProxyPort;
        sParametersToConnect.m_bProxyNeedAuthentication = m_bProxyNeedAuthentication;
        sParametersToConnect.m_strProxyUserName = m_strProxyUserName;
        sParametersToConnect.m_strProxyPassword = m_strProxyPassword;
        sParametersToConnect.m_bHosting = m_bHosting;
        sParametersToConnect.m_strCompanyName = m_strCompanyName;
        sParametersToConnect.m_ienumEncryptType = m_ienumEncryptType;

        // Copies exactly 16 bytes, so both key arrays must hold at least 16, or
        // ArrayIndexOutOfBoundsException is thrown. The bytes are copied, unlike
        // m_aryCacheServerDNS.
        for (int iKeyIndex = 0; iKeyIndex < 16; iKeyIndex++) {
            sParametersToConnect.m_byteAryUserKey[iKeyIndex] = m_byteAryUserKey[iKeyIndex];
        }

        sParametersToConnect.m_bUseCacheServer = m_bUseCacheServer;
        sParametersToConnect.m_bUseSSL = m_bUseSSL;
        sParametersToConnect.m_strCacheServer = m_strCacheServer;
        sParametersToConnect.m_iCacheServerPort = m_iCacheServerPort;
        sParametersToConnect.m_iOrganizationID = m_iOrganizationID;
        sParametersToConnect.m_strPublicCAFileFullPath = m_strPublicCAFileFullPath;

        // Only the reference is copied, so the returned parameters and this object share one cache
        // server list.
        sParametersToConnect.m_aryCacheServerDNS = m_aryCacheServerDNS;
        sParametersToConnect.m_iEnumClientType = m_iEnumClientType;

        // The password and repository are not part of the returned parameters; only the user name
        // is.
        sParametersToConnect.m_strUserName = m_strUserName;
        return sParametersToConnect;
    }



    /**
     * Logs in and selects m_strRepository when the connection is not usable.
     */
    int keepConnection(BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return keepConnection(bdoBCanceled, bdoStrError, false);
    }

    int keepConnection(BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                       boolean bIgnoreRepository) {
        // Only a valid socket plus a completed login skips the round trip. A socket closed by
        // processSocketError or processSVError forces a full login with the stored credentials.
        if ((m_sktClient.isSocketValid()) && (m_bLogined)) {
            return 0; // connection is valid. no
                      // necessary to reconnect.
        } else {
            int iRet = 0;
            // in this situation the following out parameters are meaningless.
            BaseDataObject bdoBMustChangePassword = new BaseDataObject();
            BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire = new BaseDataObject();
            StringArray aryMergableFileTypes = new StringArray();
            StringArray aryExcludedFileTypes = new StringArray();

            // The hosted branch returns straight away, so setRepository and bIgnoreRepository
            // apply only to the other branch.
            if (ProductInfo.edition == 0) {// hosted
                return lowLevelLoginHostedInner(m_strUserName, m_strPassword,
                        m_strRepository, aryMergableFileTypes,
                        aryExcludedFileTypes, bdoBMustChangePassword,
                        bdoSHowManyDaysLaterWillPasswordExpire, bdoBCanceled,
                        bdoStrError);
            } else {
                SVRepositoryInfoArray paryAllRepository = new SVRepositoryInfoArray();
                iRet = lowLevelLogin(m_strUserName, m_strPassword,
                        m_byteAryUserKey, bdoBMustChangePassword,
                        bdoSHowManyDaysLaterWillPasswordExpire,
                        paryAllRepository, bdoBCanceled, bdoStrError);
            }

            // A failed login skips setRepository, and its code is returned as is.
            if ((iRet == 0) && (bIgnoreRepository == false)) {
                iRet = setRepository(m_strRepository, false, aryMergableFileTypes,
                        aryExcludedFileTypes, bdoBCanceled, bdoStrError);
            }

            return iRet;

        }
    }

    protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return LOWLEVEL_SYS_SYSTEMBUSY;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(SVActionCode.SV_ACTION_GETITEMIDFROMITEMFULLNAME);
            appendActionVersionReserve();
            // The count goes first, then name and deleted flag per item. The reply is matched to
            // entries by position only.
            m_buffSend.appendInt(aryItemIDFromItemFullName.size());
            for (int iItemIndex = 0; iItemIndex < aryItemIDFromItemFullName.size(); iItemIndex++) {
                m_buffSend.appendString(aryItemIDFromItemFullName.get(iItemIndex).m_strItemFullName);
                m_buffSend.appendBOOL(aryItemIDFromItemFullName.get(iItemIndex).m_bDeleted);
            }

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();

            if (errSV.m_iSVErrCode == 0) {
                // Same layout rule as the request: one ID, result and description per entry with
                // no count in front. A shorter reply leaves the later entries unchanged and ends
                // in -10001.
                for (int iItemIndex = 0; iItemIndex < aryItemIDFromItemFullName.size(); iItemIndex++) {
                    aryItemIDFromItemFullName.get(iItemIndex).m_lItemID = m_buffRecv.getLong();
                    aryItemIDFromItemFullName.get(iItemIndex).m_iResult = m_buffRecv.getInt();
                    aryItemIDFromItemFullName.get(iItemIndex).m_strDescription = m_buffRecv.getString();
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }


    
	private void appendActionVersionReserve(){
		// product 0 sends one version byte, the others a version byte and a reserved byte
		if(ProductInfo.edition == 0){
			m_buffSend.appendByte((byte) 1);
		}else{
			m_buffSend.appendByte((byte) 0);
			m_buffSend.appendByte((byte) 0);
		}
	}
    
    
    protected int getLabelIDFromLabelName(long lItemID, String strItemFullName, String strLabelName, 
			BaseDataObject bdoLLabelID, BaseDataObject bdoLHistoryID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	try{
    		assert bdoLLabelID != null;
			assert bdoLHistoryID != null;
			bdoBCanceled.setBooleanValue(false);
			
			assert (!m_bBusy);
			if (m_bBusy){
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			int iResult;
			if((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0){
				return iResult;
			}
			
			m_bBusy= true;
			SV_ERR errSV = new SV_ERR();
			
			// clears the socket send buffer
			m_buffSend.reset();
			// action: get label id from label name
			m_buffSend.appendInt(SVActionCode.SV_ACTION_GETLABELIDFROMLABELNAME);
			appendActionVersionReserve();
			m_buffSend.appendLong(lItemID);
			m_buffSend.appendString(strItemFullName);
			m_buffSend.appendString(strLabelName);
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
				m_bBusy = false;
				return ierrSocket;
			}
			
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
				m_bBusy = false;
				return ierrSocket;
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			if(errSV.m_iSVErrCode == 0){
				bdoLLabelID.setLongValue(m_buffRecv.getLong());
				bdoLHistoryID.setLongValue(m_buffRecv.getLong());
			}
			
			if(isCancelRequested()){
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;

			return processSVError(errSV, bdoStrError);
    	}catch(BufferUnderflowException e){
    		m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV, bdoStrError);
    	}
    }
    
    /**
     * Finds the version of an item that carries the named label: the server turns the name into a
     * label ID, and the item's label records give that label's version number.
     */
    protected int getItemVersionNumberByLabelName(String strItemFullName, long lItemID, String strLabelName,
            BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        BaseDataObject bdoLLabelID = new BaseDataObject();
        BaseDataObject bdoLHistoryID = new BaseDataObject();
        int iResult = getLabelIDFromLabelName(lItemID, strItemFullName, strLabelName, bdoLLabelID, bdoLHistoryID, bdoBCanceled, bdoStrError);
        if(iResult != 0){
            return iResult;
        }
        SVItemLabelInfoArray aryItemLabelInfo = new SVItemLabelInfoArray();
        iResult = getItemLabeledInfo(strItemFullName, lItemID, lItemID > 0, aryItemLabelInfo, bdoBCanceled, bdoStrError);
        if(iResult != 0){
            return iResult;
        }
        for(SSVItemLableInfo sItemLabelInfo : aryItemLabelInfo){
            if(sItemLabelInfo.m_lLabelID == bdoLLabelID.getLongValue()){
                bdoLVersionNumber.setLongValue(sItemLabelInfo.m_lVersionNumber);
                return 0;
            }
        }
        bdoStrError.setStringValue("The label \"" + strLabelName + "\" is not on " + strItemFullName + ".");
        return LOWLEVEL_UNSPECIFIEDERROR;
    }
    
    protected int createProjectRecursively(String strProjectFullName, String strComment, BaseDataObject bdoLItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	try{
    		assert bdoLItemID != null;
			bdoBCanceled.setBooleanValue(false);
			
			assert (!m_bBusy);
			if (m_bBusy){
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}
			
			int iResult;
			if((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0){
        		return iResult;
        	}
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			// clears the socket send buffer
			m_buffSend.reset();
			// action: create repository project recursively
			m_buffSend.appendInt(SVActionCode.SV_ACTION_CREATEPROJECTRECURSIVELY);
			appendActionVersionReserve();
			m_buffSend.appendString(strProjectFullName);
			m_buffSend.appendString(strComment);
			int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
				m_bBusy = false;
				return ierrSocket;
			}
			
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
				m_bBusy = false;
				return ierrSocket;
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			if (errSV.m_iSVErrCode == 0){
				bdoLItemID.setLongValue(m_buffRecv.getLong());
			}
			
			if(isCancelRequested()){
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;

			return processSVError(errSV, bdoStrError);
    	}catch(BufferUnderflowException e){
    		m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV, bdoStrError);
    	}
    }
    
    
    
    public void onOperateResultSend(OperateResultArray aryOperateResult){
    	
    }
    
    public void onOperatePercentDone(int iPercent){
    	
    }
    
    public void forKnowingSocketIsValid(){
    	if(!m_bNeedToSendPackageBeforeOperation){
			return;
		}
		
		//simply send a package to test the socket
		m_buffSend.reset();
		m_buffSend.appendInt(SVActionCode.SV_ACTION_FORKNOWINGSOCKETISVALID);
		appendActionVersionReserve();
		SocketOperateResult sor = m_buffSend.sendPackage(m_sktClient);
		if (!sor.isSucceed()){
			m_sktClient.close();
			return;
		}
		
		// now receives the result from the server
		sor = m_buffRecv.recvPackage(m_sktClient);
		if (!sor.isSucceed()){
			m_sktClient.close();
		}

    }
    
    public void setNeedToSendPackageBeforeOperation(boolean bNeedToSendPackageBeforeOperation){
		m_bNeedToSendPackageBeforeOperation = bNeedToSendPackageBeforeOperation;
		m_fileTransfer.m_bNeedToSendPackageBeforeOperation = m_bNeedToSendPackageBeforeOperation;
    }
    
    public void clearCancelRequest(){
    	m_bRequestCancel = false;
    	if(m_sktClient != null){
		    m_sktClient.clearCancelRequest();
	    }
    	if(m_fileTransfer != null){
		    m_fileTransfer.clearCancelRequest();
	    }
    }
    
    public void requestCancel(){
    	// If the user calls this function, it means the user wants to cancel the on-going operation.
		m_bRequestCancel = true;
		
    	m_sktClient.cancelRequest();
    	m_fileTransfer.cancelRequest();
    }
    
    public boolean isCancelRequested(){
    	return m_bRequestCancel;
    }
   
    private boolean getFileModification(String strFileName, Calendar calendar){
    	File fileSmall = new File(strFileName);
		if(fileSmall.exists() && fileSmall.canRead()){
		   try{
		   	  long lLastModified = fileSmall.lastModified();
		   	  calendar.setTimeInMillis(lLastModified);
              return true;
		   }catch(Exception e){
			  return false;
		   }
		}else{			
			return false;
		}
    }
    
    private int socketConnect(StringArray aryDNS, int iPort, int iEnumProxyType, 
    		String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, 
    		String strProxyUserName, String strProxyPassword, 
    		BaseDataObject bdoStrServer,
    		BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){		
		assert (aryDNS.size() != 0);
		SocketOperateResult socketOperateResult = null;
		if (iEnumProxyType == EnumProxyType.NOPROXY){
			// If no proxy, simply connect to the remote server.
			int iDNSIndex;
			for(iDNSIndex = 0; iDNSIndex < aryDNS.size(); ++iDNSIndex){
				socketOperateResult = m_sktClient.connect(aryDNS.get(iDNSIndex), iPort);
				if(socketOperateResult.isSucceed()){
					break;
				}
                
                if(socketOperateResult.isSocketCanceled()){
                	break;
                }
			}
			
			if (socketOperateResult.isSucceed()){
				m_strServer = aryDNS.get(iDNSIndex);
				m_iPort = iPort;
				bdoStrServer.setStringValue(aryDNS.get(iDNSIndex));
				return 0;
			}else if (socketOperateResult.isSocketCanceled()){
				m_sktClient.close();
				bdoStrError.setStringValue("Canceled");
				bdoBCanceled.setBooleanValue(true);
				return socketOperateResult.getSocketError();
			}else{
				bdoStrError.setStringValue(new StringBuilder("Error connecting to ").append(ProductInfo.fullProductName).append(" server.").toString() );
				m_sktClient.close();
				return socketOperateResult.getSocketError();
			}
		}else{
			// Connect to the proxy server.
			String strProxyProtocol = "";
			switch(iEnumProxyType){
			case EnumProxyType.SOCKS4:				
				strProxyProtocol = "SOCKS4";
				break;
			case EnumProxyType.SOCKS5:
				strProxyProtocol = "SOCKS5";
				break;
		    case EnumProxyType.HTTP:
			    strProxyProtocol = "HTTP";
			    break;
		    default:
			    assert (false);
			    break;
			}
			
			int iErrProxy = 0;
			ProxyClient proxyClient = new ProxyClient();
			int iDNSIndex = 0;
			String strCurrentDNS = "";
			for (; iDNSIndex < aryDNS.size(); ++iDNSIndex)	{
				strCurrentDNS = aryDNS.get(iDNSIndex);
				iErrProxy = proxyClient.connectProxy(m_sktClient, strProxyServer, iProxyPort, 
					strCurrentDNS, iPort, iEnumProxyType, bProxyNeedAuthentication, 
					strProxyUserName, strProxyPassword);
				// stop on success or cancellation
				if (iErrProxy == 0 || iErrProxy == 11302){
					break;
				}
			}

			if (iErrProxy == 0){
				m_strServer = aryDNS.get(iDNSIndex);
				m_iPort = iPort;
				bdoStrServer.setStringValue(aryDNS.get(iDNSIndex));
				return 0;
			}

			switch (iErrProxy){	
				case ProxySocketError.PROXYSOCKET_SOCKETCANCEL: 
					m_sktClient.close();
					bdoStrError.setStringValue("Canceled");	
					bdoBCanceled.setBooleanValue(true);
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_AUTHERROR: 
					m_sktClient.close();
					bdoStrError.setStringValue("Proxy server authentication failed");
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR:
					m_sktClient.close();
					bdoStrError.setStringValue("Error getting response from proxy server");
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_SOCKETERROR:
					m_sktClient.close();
					bdoStrError.setStringValue("Error connecting to proxy server");
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_CONNECTPROXYERROR:
					{
						m_sktClient.close();
						bdoStrError.setStringValue(new StringBuilder("Error connecting to " 
							).append(strProxyProtocol ).append( " proxy server ").append(strProxyServer).append(":").append(iProxyPort).toString());
					}
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_REMOTEADDRESSERROR:
					{
						m_sktClient.close();
						bdoStrError.setStringValue(new StringBuilder("Connected to proxy server successfully, but failure connecting to remote server " 
							).append(strCurrentDNS ).append(":").append(iPort).toString());
					}
					return iErrProxy;
				case ProxySocketError.PROXYSOCKET_SOCKETOUTOFMEMORY:
					m_sktClient.close();
					bdoStrError.setStringValue("Out of memory");
					return iErrProxy;
				default:
					assert (false); // should not come here
					bdoStrError.setStringValue("Error connecting to proxy server");
					return iErrProxy;
			}
		}
    }
    
    private int writePublicCAToFile(String strPublicCAFileContent, BaseDataObject bdoStrError){
    	File fSSLFile = null;
    	try{
    		fSSLFile = File.createTempFile( "SAWS", ".tmp");
    		BufferedOutputStream bosRecvFile = null;
    		bosRecvFile = new BufferedOutputStream(new FileOutputStream(fSSLFile));
    		try{
    			bosRecvFile.write(strPublicCAFileContent.getBytes(), 0, strPublicCAFileContent.length());
    			bosRecvFile.flush();
    		}finally{
    			bosRecvFile.close();
    		}
    		
    		// import 
    		String strPublicCAFileFullPath = fSSLFile.getAbsolutePath();
    		BaseDataObject bdoStrPublicCAFileFullPath = new BaseDataObject();
    		if(!DynamCAClientSetting.importCertificate(strPublicCAFileFullPath, bdoStrPublicCAFileFullPath)){
    			bdoStrError.setStringValue("Failed to import the root certificate when connecting to the SSL port of the hosted server.\n" +
    					"Please configure your Java environment and make sure the \"keytool\" command is valid.");
    			fSSLFile.delete();
    			return 18000;
    		}else{
    			fSSLFile.delete();
    			m_strPublicCAFileFullPath = bdoStrPublicCAFileFullPath.getStringValue();
    			return 0;
    		}
    	}catch(IOException e){
    		if(fSSLFile != null && fSSLFile.exists()){
    			fSSLFile.delete();
    		}
    		
			bdoStrError.setStringValue(e.getMessage());
			return 18000;
    	}
		
    }
    
    private int connectToDispatchDirectly(int iEnumProxyType, String strProxyServer, 
    		int iProxyPort, boolean bProxyNeedAuthentication, String strProxyUserName, 
    		String strProxyPassword, boolean bUseSSL, BaseDataObject bdoBCanceled,
    		BaseDataObject bdoStrError){
    	
    	assert bdoBCanceled != null && bdoStrError != null;
    	BaseDataObject bdoStrServer = new BaseDataObject();
    	
    	// first, connects to the dispatch server
		int iPort = 0;
    	if(bUseSSL){
    		iPort = 443;
    	}else{
    		iPort = 80;
    	}
		
    	int ierrResult;
		if ((ierrResult = socketConnect(m_aryDispatchDNS, iPort, iEnumProxyType,
    			strProxyServer, iProxyPort, bProxyNeedAuthentication,
    			strProxyUserName, strProxyPassword, bdoStrServer,
    			bdoBCanceled, bdoStrError)) != 0){
    		return ierrResult;
    	}

		SV_ERR errSV = new SV_ERR();
		
		//send a dispatch request
		SocketOperateResult socketOperateResult = m_sktClient.sendInt(-1275730627);
		
		if(socketOperateResult.isSucceed()){
			socketOperateResult = m_sktClient.sendString("3");
		}
		
		// handle the socket error
       if (!socketOperateResult.isSucceed()){
    	    int errSocket = socketOperateResult.getSocketError();
			m_sktClient.close();
			switch(errSocket){
			    case SocketOperateResult.SOCKET_CLOSE:
				    bdoStrError.setStringValue("Peer closed down the SOCKET connection");
				    break;
			    case SocketOperateResult.SOCKET_ERROR:
				    bdoStrError.setStringValue("Error connecting to server");
					break;
				case SocketOperateResult.SOCKET_CANCELED:
					bdoStrError.setStringValue("Canceled");
					bdoBCanceled.setBooleanValue(true);
					break;	
                default:
			    	assert (false);	// should not come here
				    bdoStrError.setStringValue("Error connecting to server");
			}
            return errSocket;    
		}
	
		// receives the result from the server
		int ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
			return ierrSocket;
		}

		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		bdoStrError.setStringValue(errSV.m_strDescription);
		if (errSV.m_iSVErrCode != 0){
			return errSV.m_iSVErrCode;
		}
		
		String strPublicCAFileContent = new String();
		if(bUseSSL){
			// In SSL request, the public CA file should be imported to certificate store.
			strPublicCAFileContent = m_buffRecv.getString();
			if ((errSV.m_iSVErrCode = writePublicCAToFile(strPublicCAFileContent, bdoStrError)) != 0){
				m_sktClient.close();
				return errSV.m_iSVErrCode;
			}
			
			if (!m_sktClient.startHandshake(m_strPublicCAFileFullPath, bdoStrError)){
				m_sktClient.close();
				return 18000;
			}
			
		}
		
		return 0;
    }
    
    private int connectToDispatchServerFromCacheServer(String strCacheServer, int iCacheServerPort, 
    		int iEnumProxyType, String strProxyServer, int iProxyPort, boolean bProxyNeedAuthentication, 
    		String strProxyUserName, String strProxyPassword, BaseDataObject bdoIEnumEncryptType,
    		BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	
    	// first, connects to the cache server
		StringArray aryCacheServer = new StringArray();
		aryCacheServer.add(strCacheServer);
		
		BaseDataObject bdoStrServer = new BaseDataObject();
		int ierrResult;
    	if ((ierrResult = socketConnect(aryCacheServer, iCacheServerPort, iEnumProxyType,
    			strProxyServer, iProxyPort, bProxyNeedAuthentication,
    			strProxyUserName, strProxyPassword, bdoStrServer,
    			bdoBCanceled, bdoStrError)) != 0){
    		return ierrResult;
    	}
		
		//send a cache server request
		SocketOperateResult socketOperateResult = m_sktClient.sendInt(-1275730626);

		if (socketOperateResult.isSucceed()){
			socketOperateResult = m_sktClient.sendString("4");
		}
		
		// handle the socket error
       if (!socketOperateResult.isSucceed()){
    	    int errSocket = socketOperateResult.getSocketError();
			m_sktClient.close();
			
			switch(errSocket){
			    case SocketOperateResult.SOCKET_CLOSE:
				    bdoStrError.setStringValue("Peer closed down the SOCKET connection");
					break;
			    case SocketOperateResult.SOCKET_ERROR:
				    bdoStrError.setStringValue("Error connecting to server");
					break;
			    case SocketOperateResult.SOCKET_CANCELED:
				    bdoStrError.setStringValue("Canceled");
				    bdoBCanceled.setBooleanValue(true);
					break;
                default:assert (false);	// should not come here
			    	bdoStrError.setStringValue("Error connecting to server");
			}
       	   return errSocket;    
		}

		// request dispatch info from the cache server
		m_buffSend.reset();
		m_buffSend.appendBOOL(true);
		m_buffSend.appendBOOL(true);
		
		int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
			return ierrSocket;
		}
		
		ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)){
			return ierrSocket;
		}

		SV_ERR errSV = new SV_ERR();
		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		bdoStrError.setStringValue(errSV.m_strDescription);
		if (errSV.m_iSVErrCode != 0){
			return errSV.m_iSVErrCode;
		}
		
		bdoIEnumEncryptType.setIntValue(m_buffRecv.getInt());
		// encrypt type 2 means SSL
		if (bdoIEnumEncryptType.getIntValue() == EnumEncryptType.enumSSLEncrypted){
			// In SSL request, the public CA file should be written to disk first,
			// and then import to certificate store.
			String strPublicCAFileContent = new String();
			strPublicCAFileContent = m_buffRecv.getString();
			if ((errSV.m_iSVErrCode = writePublicCAToFile(strPublicCAFileContent, bdoStrError)) != 0){
				m_sktClient.close();
				return errSV.m_iSVErrCode;
			}
			
			if (!m_sktClient.startHandshake(m_strPublicCAFileFullPath, bdoStrError)){
				m_sktClient.close();
				return 18000;
			}
		}		
		
		return 0;
    	
    }
    
    private int connectToDispatch(boolean bUseCacheServer, String strCacheServer, 
    		int iCacheServerPort, int iEnumProxyType, String strProxyServer, 
    		int iProxyPort, boolean bProxyNeedAuthentication, 
    		String strProxyUserName, String strProxyPassword,
    		boolean bUseSSL, BaseDataObject bdoIEnumEncryptType, 
    		BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	
		if(m_bBusy){
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return LOWLEVEL_SYS_SYSTEMBUSY;
		}
		
		bdoBCanceled.setBooleanValue(false);
		clearCancelRequest();
		
		if (m_fileTransfer != null){
		    m_fileTransfer.closeAllSocket();
		}
		
		if (m_sktClient.isSocketValid()){
		    m_sktClient.close();
		}

		m_sktClient = new SyncCancelableSocket();
		
		if(!bUseCacheServer){
			return connectToDispatchDirectly(iEnumProxyType, strProxyServer, 
		    		iProxyPort, bProxyNeedAuthentication, strProxyUserName, 
		    		strProxyPassword, bUseSSL, bdoBCanceled,bdoStrError);
		}else{
			return connectToDispatchServerFromCacheServer( strCacheServer, iCacheServerPort, 
		    		iEnumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, 
		    		strProxyUserName, strProxyPassword, bdoIEnumEncryptType, bdoBCanceled,bdoStrError);
		}
    }
    
    


	int	   IPAndMacFilterHandling( BaseDataObject bdobCanceled,
								   BaseDataObject bdostrError ){
		assert( bdobCanceled != null );
		assert( bdostrError != null );
		
		m_buffSend.reset();
		m_buffSend.appendInt( 513 );
		appendActionVersionReserve();
		
		MACInfoArray aryMACInfo = new MACInfoArray();
		AdapterInfo.getAdapterInfos( aryMACInfo, bdostrError );
		
		int iMACInfoCount = aryMACInfo.size();
		m_buffSend.appendInt( iMACInfoCount );
		for( int i = 0; i < iMACInfoCount; ++ i ){
			MACInfo stMACInfo = aryMACInfo.get( i );
			m_buffSend.appendString( stMACInfo.m_strIP );
			m_buffSend.appendString( stMACInfo.m_strMAC );
		}
		
		int errSVCodeCode;
		errSVCodeCode = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		if( !processSocketError( errSVCodeCode, bdobCanceled, bdostrError ) ){
			return errSVCodeCode;
		}
		
		errSVCodeCode = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		if( !processSocketError( errSVCodeCode, bdobCanceled, bdostrError ) ){
			return errSVCodeCode;
		}
		
		SV_ERR errSV = new SV_ERR();
		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		
		bdostrError.setStringValue( errSV.m_strDescription );
		return errSV.m_iSVErrCode;
	}

	private int getOrganizationInfoFromDispatch(	int iOrganizationID,	
									BaseDataObject bdoBLimitedClient,
									BaseDataObject bdoStrOrganizationName,
									BaseDataObject bdostrPlanType,
									SVGlobalMessageArray aryGlobalMessage,
									SVRestriction stRestriction,
									StringArray aryCacheServerDNS,
									BaseDataObject bdoBCanceled,
									BaseDataObject bdoStrError ) {
		assert( bdoBLimitedClient != null );
		assert( bdoStrOrganizationName != null );
		assert( bdostrPlanType != null );
		assert( aryGlobalMessage != null );
		assert( stRestriction != null );
		assert( aryCacheServerDNS != null );
		
		assert( bdoBCanceled != null );
		assert( bdoStrError != null );
		try{
			bdoBCanceled.setBooleanValue( false );

			// 1. 检查是否忙
			assert( !m_bBusy );
			if( m_bBusy ){
				bdoStrError.setStringValue( "The system is busy. Please try it later." );
				return ( 12006 );
			}
			SV_ERR errSV = new SV_ERR();
			
			// 2. 生成客户端的处理数据包
			m_buffSend.reset();
			
			
			// 2.1 请求动作码
			m_buffSend.appendInt( 512 );
			
			// 2.2 命令版本
			appendActionVersionReserve();
			
			// 2.3 组织 ID
			m_buffSend.appendInt( iOrganizationID );
			
			// 3. 发送数据包
			int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
			if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ( ierrSocket );
			}
			
			//  4. 接收数据包
			ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
			if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ( ierrSocket );
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			// 4. 处理接收到的数据
			if( errSV.m_iSVErrCode == 0 ){
				bdoBLimitedClient.setBooleanValue( m_buffRecv.getBOOL() ); 

				bdoStrOrganizationName.setStringValue( m_buffRecv.getString() );
				bdostrPlanType.setStringValue( m_buffRecv.getString() );
				
				// 4.1 接收 GlobalMessage
				int iGlobalMessageCount = 0;
				iGlobalMessageCount = m_buffRecv.getInt();
				for( int iMessageIndex = 0; iMessageIndex < iGlobalMessageCount; ++ iMessageIndex ){
					SSVGlobalMessage sGlobalMessage = new SSVGlobalMessage();
					sGlobalMessage.m_iMessageIdentity = m_buffRecv.getInt();
					sGlobalMessage.m_strMessageTitle = m_buffRecv.getString();
					sGlobalMessage.m_strMessageContent = m_buffRecv.getString();
					sGlobalMessage.m_timeMessagePublish.setTimeInMillis( m_buffRecv.getFILETIME().getTimeInMillis() );
					aryGlobalMessage.add( sGlobalMessage );
				}
				
				// 4.1 接收 CacheServerDNS
				int iCacheServerDNSCount = 0;
				iCacheServerDNSCount = m_buffRecv.getInt();
				for( int iDNSIndex = 0; iDNSIndex < iCacheServerDNSCount; ++ iDNSIndex ){
					String strTemp = m_buffRecv.getString();
					aryCacheServerDNS.add( strTemp );
				}
				
				// 4.2 接收 Restriction
				stRestriction.m_iRestrictionAddFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionAddTotalFileSize = m_buffRecv.getInt();
				stRestriction.m_iRestrictionBranchFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionCheckinFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionCheckintotalFileSize = m_buffRecv.getInt();
				stRestriction.m_iRestrictionCheckoutFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionCheckoutFileSize = m_buffRecv.getInt();
				stRestriction.m_iRestrictionGetFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionGetTotalFileSize = m_buffRecv.getInt();
				stRestriction.m_iRestrictionGetHistoryCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionShareFileCount = m_buffRecv.getInt();
				stRestriction.m_iRestrictionUndoCheckoutFileCount = m_buffRecv.getInt();
				stRestriction.m_bCanUseEncryptionInDB = m_buffRecv.getBOOL();
				stRestriction.m_iEncryptionInDBFrequencyPerMonth = m_buffRecv.getInt();
				stRestriction.m_iTimeStartAllowedEncryptionOperationInDB = m_buffRecv.getInt();
				stRestriction.m_iTimeStopAllowedEncryptionOperationInDB = m_buffRecv.getInt();
				stRestriction.m_iNumberOfRepository = m_buffRecv.getInt();
				
				stRestriction.m_bRestrictionSSLEncryption = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionMultiThreadFileTransfer = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionDeltaFileTransfer = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionFtpWebSiteDeployment = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionDatabaseEncryption = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionDreamweaverAndFlashIntegration = m_buffRecv.getBOOL();
				
				stRestriction.m_bRestrictionJavaGUI = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionJAVACMD = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionJAVASDK = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionWindowsCMD = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionWindowsSDK = m_buffRecv.getBOOL();
				stRestriction.m_bRestrictionEclipsePlugin = m_buffRecv.getBOOL();
			}
			
			// 5. 勾选了取消
			if( isCancelRequested() ){
				bdoBCanceled.setBooleanValue( true );
			}
			
			return processSVError( errSV, bdoStrError );
		
		}catch( BufferUnderflowException e ){
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError( errSV, bdoStrError );
		}
	}

	private int connectToVersionControlServerInner(	
			StringArray aryServerDNS,		int iServerPort, 			int iEnumProxyType,
			String strProxyServer,			int iProxyPort,				boolean bProxyNeedAuthentication,
			String strProxyUserName,		String strProxyPassword,	int iOrganizationID,
			int iEnumClientType,			boolean bAutoConnect,
			BaseDataObject bdoIEnumEncryptType,
			BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError ){
		// 0. 建立 Socket 连接
		BaseDataObject bdoStrServer = new BaseDataObject();
		int ierrResult;
		if( ( ierrResult = socketConnect( aryServerDNS, iServerPort, iEnumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName, strProxyPassword, bdoStrServer, bdoBCanceled, bdoStrError ) ) != 0 ){
			return ierrResult;
		}
		// 1. 发送协议标识
		SocketOperateResult socketOperateResult = m_sktClient.sendInt( -1275730626 );
		if( socketOperateResult.isSucceed() ){
			socketOperateResult = m_sktClient.sendString( "4" );
		}
		
		if( !socketOperateResult.isSucceed() ){
			int errSocket = socketOperateResult.getSocketError();
			m_sktClient.close();
			switch( errSocket ){
				case SocketOperateResult.SOCKET_CLOSE:{
					bdoStrError.setStringValue( "Peer closed down the SOCKET connection" );
					return errSocket;
					}
				case SocketOperateResult.SOCKET_ERROR:{
					bdoStrError.setStringValue( "Error connecting to server" );
					return errSocket;
					}
				case SocketOperateResult.SOCKET_CANCELED:{
					// 取消连接
					bdoStrError.setStringValue( "Canceled" );
	    			bdoBCanceled.setBooleanValue( true );
					return errSocket;
					}
				default:{
					assert( false );
					bdoStrError.setStringValue( "Error connecting to server" );
					return errSocket;
					}
			}
		}
		
		// 1. 生成客户端的处理数据包
		m_buffSend.reset();
		
		m_buffSend.appendBOOL( true );
		m_buffSend.appendBOOL( false );
		int iCacheServerLevel = 0;
		m_buffSend.appendInt( iCacheServerLevel );
		m_buffSend.appendInt( iOrganizationID );
		m_buffSend.appendInt( iEnumClientType );
		m_buffSend.appendInt( m_aryCacheServerDNS.size() );
		// Cache Server DNS 列表
		for( int i = 0; i < m_aryCacheServerDNS.size(); ++ i ){
			m_buffSend.appendString( m_aryCacheServerDNS.get( i ) );
		}
		m_buffSend.appendString( "" );
		boolean bNeedConnectToDB = true;
		m_buffSend.appendBOOL( bNeedConnectToDB );
		m_buffSend.appendBOOL( bAutoConnect );
		
		// 2. 发送数据包
		int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
			return ( ierrSocket );
		}
		
		//  3. 接收数据包
		ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
			return ( ierrSocket );
		}
		
		// 4. 处理接收到的数据
		SV_ERR errSV = new SV_ERR();
		errSV.m_iSVErrCode = m_buffRecv.getInt();
		errSV.m_strDescription = m_buffRecv.getString();
		
		bdoStrError.setStringValue( errSV.m_strDescription );
		if( errSV.m_iSVErrCode != 0 ){
			return errSV.m_iSVErrCode;
		}
		
		// 5. 检查 SSL 协议
		bdoIEnumEncryptType.setIntValue( m_buffRecv.getInt() );
		// 6. SSL 协议且非自动连接时接收 CA 文件内容
		if( bdoIEnumEncryptType.getIntValue() == EnumEncryptType.enumSSLEncrypted && !bAutoConnect ){
			String strPublicCAFileContent = new String();
			strPublicCAFileContent = m_buffRecv.getString();

			// 7. 生成 CA 文件
			if( ( ( errSV.m_iSVErrCode = writePublicCAToFile( strPublicCAFileContent, bdoStrError ) ) ) != 0 ){
				m_sktClient.close();
				return errSV.m_iSVErrCode;
			}
		}
		// 8. 握手
		if( bdoIEnumEncryptType.getIntValue() == EnumEncryptType.enumSSLEncrypted 
				&& !m_sktClient.startHandshake( m_strPublicCAFileFullPath, bdoStrError ) ){
			m_sktClient.close();
			return ( LOWLEVEL_SYS_SSLERROR );
		}
		return 0;
	}

	
	private int connectToVersionControlServer(	
			boolean bUseCacheServer,		String strCacheServer,		int iCacheServerPort,
			int iEnumProxyType,				String strProxyServer,		int iProxyPort,
			boolean bProxyNeedAuthentication, String strProxyUserName,String strProxyPassword,
			int iOrganizationID,			boolean bUseSSL,
			int iEnumClientType,		
			boolean bAutoConnect,
			BaseDataObject bdoIEnumEncryptType,
			BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError ){
		if( m_bBusy ){
			bdoStrError.setStringValue( "The system is busy. Please try it later." );
			return ( LOWLEVEL_SYS_SYSTEMBUSY );
		}
		
		bdoBCanceled.setBooleanValue( false );
		clearCancelRequest();
		// 关闭文件传输服务的Socket
		if( m_fileTransfer != null ){
			m_fileTransfer.closeAllSocket();
		}
		if( m_sktClient.isSocketValid() ){
			m_sktClient.close();
		}
		m_sktClient = new SyncCancelableSocket();
		
		if( bUseCacheServer ){
			StringArray aryCacheServer = new StringArray();
			aryCacheServer.add( strCacheServer );
			return connectToVersionControlServerInner(aryCacheServer,		iCacheServerPort,			iEnumProxyType,
				strProxyServer,			iProxyPort,				bProxyNeedAuthentication,
				strProxyUserName,		strProxyPassword,		iOrganizationID,
				iEnumClientType,		
				bAutoConnect,
				bdoIEnumEncryptType,
				bdoBCanceled,
				bdoStrError );
		}
		
		int iPort = 0;
		if( bUseSSL ){
			iPort = 443;
		}
		else{
			iPort = 80;
		}
		
		return connectToVersionControlServerInner(m_aryCacheServerDNS,		iPort,			iEnumProxyType,
				strProxyServer,			iProxyPort,				bProxyNeedAuthentication,
				strProxyUserName,		strProxyPassword,		iOrganizationID,
				iEnumClientType,		
				bAutoConnect,
				bdoIEnumEncryptType,
				bdoBCanceled,
				bdoStrError );
	}

	
	
	public int lowLevelConnectToHostedServer( 	int iOrganizationID,
	            								boolean bUseCacheServer,
	            								boolean bUseSSL,
	            								String strCacheServer,
	            								int iCacheServerPort,
	            								int iEnumProxyType,
	            								String strProxyServer,
	            								int iProxyPort,
	            								boolean bProxyNeedAuthentication,
	            								String strProxyUserName,
	            								String strProxyPassword,
								            	int iEnumClientType,
								            	BaseDataObject bdoBLimitedClient,
								            	BaseDataObject bdoIEnumEncryptType,
								            	BaseDataObject bdostrPlanName,
								            	SVGlobalMessageArray aryGlobalMessage,
								            	SVRestriction stRestriction,
								            	BaseDataObject bdoBCanceled,
								            	BaseDataObject bdoStrError ){
		assert( bdoBLimitedClient != null );
		assert( bdoIEnumEncryptType != null );
		assert( bdostrPlanName != null );
		assert( aryGlobalMessage != null );
		assert( stRestriction != null );
		assert( bdoBCanceled != null );
		assert( bdoStrError != null );
		int ierrResult;
		// 1. 连接到 Dispatch 服务器
		ierrResult = connectToDispatch(	bUseCacheServer,	strCacheServer,		iCacheServerPort,
										iEnumProxyType,		strProxyServer,		iProxyPort,				bProxyNeedAuthentication,
										strProxyUserName,	strProxyPassword,	bUseSSL,
										bdoIEnumEncryptType,
										bdoBCanceled,
										bdoStrError );
		if( ierrResult != 0 ){
			return ierrResult;
		}
		
		// 1.1 读取组织信息
		BaseDataObject bdoStrOrganizationName = new BaseDataObject();
		StringArray aryCacheServerDNS = new StringArray();
		ierrResult = getOrganizationInfoFromDispatch( iOrganizationID, bdoBLimitedClient, bdoStrOrganizationName, bdostrPlanName, aryGlobalMessage, stRestriction, aryCacheServerDNS, bdoBCanceled, bdoStrError );
		if( ierrResult != 0 ){
			return ierrResult;
		}
		
		// 1.1.2 接收后的数据
		m_strOrganizationName = bdoStrOrganizationName.getStringValue();
		m_aryCacheServerDNS.clear();
		for( int iDNSIndex = 0; iDNSIndex < aryCacheServerDNS.size(); ++ iDNSIndex ){
			m_aryCacheServerDNS.add( aryCacheServerDNS.get( iDNSIndex ) );
		}
		m_sRestriction = stRestriction;
		m_iOrganizationID = iOrganizationID;
		
		assert( 1 == java.lang.Integer.parseInt( "1" ) );
		
		ierrResult = IPAndMacFilterHandling( bdoBCanceled, bdoStrError );
		if( ierrResult != 0 ){
			return ierrResult;
		}
		// 1.3 连接到 CacheServer
 		ierrResult = connectToVersionControlServer( bUseCacheServer,	strCacheServer,			iCacheServerPort,
										iEnumProxyType,	    strProxyServer,			iProxyPort,
										bProxyNeedAuthentication, strProxyUserName,     strProxyPassword,
										iOrganizationID,	bUseSSL,
										iEnumClientType,		
										false,				// 不是自动连接
										bdoIEnumEncryptType,
										bdoBCanceled,
										bdoStrError );
 		if( ierrResult != 0 ){
			return ierrResult;
		}
 		
 		bdoStrError.setStringValue( "Connected to server successfully" );
		// 1.4 更新用到的参数列表
		m_iOrganizationID = iOrganizationID;
		m_bUseCacheServer = bUseCacheServer;
		m_strCacheServer = strCacheServer;
		m_iCacheServerPort = iCacheServerPort;
		m_ienumEncryptType = bdoIEnumEncryptType.getIntValue();
		m_ienumProxyType = iEnumProxyType;
		m_strProxyServer = strProxyServer;
		m_iProxyPort = iProxyPort;
		m_bProxyNeedAuthentication = bProxyNeedAuthentication;
		m_strProxyUserName = strProxyUserName;
		m_strProxyPassword = strProxyPassword;
		m_bUseSSL = bUseSSL;
		m_iEnumClientType = iEnumClientType;
		m_bHosting = true;
 		 		
		return 0;
	}
	
	public int getLoginInfos( SVLoginInfoArray aryLoginInfo,
            				   BaseDataObject bdoBCanceled,
            				   BaseDataObject bdoStrError ){
		try{
			bdoBCanceled.setBooleanValue( false );
			int iResult;
			assert( !m_bBusy );
			if( m_bBusy ){
				bdoStrError.setStringValue( "The system is busy. Please try it later." );
				return ( LOWLEVEL_SYS_SYSTEMBUSY );
			}
			
			// 1. 保持链接
			if( ( iResult = keepConnection( bdoBCanceled, bdoStrError ) ) != 0 ){
				return iResult;
			}
			m_bBusy = true;
			
			SV_ERR errSV = new SV_ERR();
			
			// 2. 生成客户端的处理数据包
			m_buffSend.reset();
			
			// 2.1 请求动作码
			m_buffSend.appendInt( SVActionCode.SV_ACTION_GETLOGININFOS );
			
			// 2.2 命令版本
			appendActionVersionReserve();
			
			// 3. 发送数据包
			int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
			if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ( ierrSocket );
			}
			
			//  4. 接收数据包
			ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
			if( !processSocketError( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ( ierrSocket );
			}
			
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();
			
			// 5. 勾选了取消
			if( isCancelRequested() ){
				bdoBCanceled.setBooleanValue( true );
			}
			
			m_bBusy = false;
			
			if( processSVError( errSV, bdoStrError ) == 0 ){
				int iLoginInfoCount = m_buffRecv.getInt();
				for( int iInfoIndex = 0; iInfoIndex < iLoginInfoCount; ++ iInfoIndex ){
					SSVLoginInfo sLoginInfo = new SSVLoginInfo();
					sLoginInfo.m_bLoginedResult = m_buffRecv.getBOOL();
					sLoginInfo.m_iEnumClientType = m_buffRecv.getInt();
					sLoginInfo.m_strLoginedDNS = m_buffRecv.getString();
					sLoginInfo.m_strLoginedIP = m_buffRecv.getString();
					sLoginInfo.m_timeLogined.setTimeInMillis( m_buffRecv.getFILETIME().getTimeInMillis() );
					aryLoginInfo.add( sLoginInfo );
				}
			}
			
			return errSV.m_iSVErrCode;
		}catch( BufferUnderflowException e ){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError( errSV, bdoStrError );
		}
	}



	/*
	 * Low-level client for the version-control server. Each call resets the shared send buffer, writes
	 * an action code followed by its fields, sends one package, then reads one reply package from the
	 * same socket.
	 */

	public int lowLevelLoginHosted(String strUserName,String strPassword,String strRepository,
			StringArray aryMergableFileTypes,StringArray aryExcludedFileTypes,
			BaseDataObject bdoBMustChangePassword,BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, 
			BaseDataObject bdoiTotalSize,
			BaseDataObject bdoiUsedSize, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError)
	{
		try
		{
			assert (!"".equals(strUserName));
			assert aryMergableFileTypes != null && aryExcludedFileTypes != null;

			
			// Cleared first so that any failed or cancelled attempt leaves the object not logged
			// in.
			m_bLogined = false;
			SV_ERR errSV = new SV_ERR();
			bdoBCanceled.setBooleanValue(false);	

			// The connection is opened only when the socket is not valid. Its error code is
			// returned as is, before anything is sent.
			if (!m_sktClient.isSocketValid())
			{
				BaseDataObject bdoIEnmEncryptType = new BaseDataObject();
				int ierrResult;
				if((ierrResult = connectToVersionControlServer (m_bUseCacheServer,m_strCacheServer,
						m_iCacheServerPort,m_ienumProxyType,m_strProxyServer,
						m_iProxyPort,m_bProxyNeedAuthentication,m_strProxyUserName,m_strProxyPassword,
						m_iOrganizationID,m_bUseSSL,m_iEnumClientType,true,bdoIEnmEncryptType,bdoBCanceled,bdoStrError)) != 0)
				{
					return ierrResult;
				}
							}
			
			boolean bAutoLogin;
			// The stored auto-login flag is reused only for the same user name, compared
			// case-insensitively. A different user always logs in with false.
			if (strUserName.compareToIgnoreCase(m_strUserName) == 0)
			{
				bAutoLogin = m_bAutoLogin;
			}
			else
			{
				bAutoLogin = false;
			}

			boolean bNeedGetExcludedAndMergeableFileType;
			if ("".equals(strRepository))
			{
				bNeedGetExcludedAndMergeableFileType = false;
			}
			else
			{
				bNeedGetExcludedAndMergeableFileType = true;
			}
			m_buffSend.reset();
			m_buffSend.appendInt(122);
			appendActionVersionReserve();
			m_buffSend.appendBOOL(bAutoLogin); 
			m_buffSend.appendBOOL(bNeedGetExcludedAndMergeableFileType);
			m_buffSend.appendString(strRepository);
			m_buffSend.appendString(strUserName);
			// This is the user ID from the previous successful login, or its initial value if
			// there was none.
			m_buffSend.appendInt(m_iUserID);
			m_buffSend.appendString(strPassword);
			m_buffSend.appendBOOL(m_sRestriction.m_bCanUseEncryptionInDB);
			m_buffSend.appendInt(m_sRestriction.m_iEncryptionInDBFrequencyPerMonth);
			m_buffSend.appendInt(m_sRestriction.m_iTimeStartAllowedEncryptionOperationInDB);
			m_buffSend.appendInt(m_sRestriction.m_iTimeStopAllowedEncryptionOperationInDB);

			// send
			int errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			
			if(!processSocketError(errSocket, bdoBCanceled,bdoStrError))
			{
				return errSocket;
			}

			errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(errSocket, bdoBCanceled,bdoStrError))
			{
				return errSocket;
			}

			// Every field after this is read in the exact order the server writes it, so adding,
			// removing or reordering a read shifts every later field. A reply shorter than
			// expected lands in the BufferUnderflowException handler.
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			int iServerThreadID = 0;
			boolean bMustChangePassword = false;
			// The default of -1 applies only when the server reports an error. In that case the
			// caller's object is not set at all.
			short sHowManyDaysLaterWillPasswordExpire = ( short)-1;
			int iRepositoryID = 0;
			int iUserID = 0;
			if (errSV.m_iSVErrCode == 0)
			{
				bMustChangePassword = m_buffRecv.getBOOL();
				sHowManyDaysLaterWillPasswordExpire = m_buffRecv.getShort();
				iRepositoryID = m_buffRecv.getInt();
				iUserID = m_buffRecv.getInt();

				iServerThreadID = m_buffRecv.getInt();

				// The server includes the three file-type lists only when the request asked for
				// them, which happens only for a non-empty repository name. Reading them
				// unconditionally would consume the size fields as counts.
				if (bNeedGetExcludedAndMergeableFileType)
				{
					int iMergableFileTypeCount = m_buffRecv.getInt();
					String strMergableFileType;
					aryMergableFileTypes.clear();
					for (int iMergableFileTypeIndex = 0; iMergableFileTypeIndex < iMergableFileTypeCount; iMergableFileTypeIndex++)
					{
						strMergableFileType = m_buffRecv.getString();
						aryMergableFileTypes.add(strMergableFileType);
					}

					int iExcludedFileTypeCount = m_buffRecv.getInt();
					String strExcludedFileType;
					aryExcludedFileTypes.clear();
					for (int iExcludedFileTypeIndex = 0; iExcludedFileTypeIndex < iExcludedFileTypeCount; iExcludedFileTypeIndex++)
					{
						strExcludedFileType = m_buffRecv.getString();
						aryExcludedFileTypes.add(strExcludedFileType);
	}

					int iKeywordExpansionFileTypeCount = m_buffRecv.getInt();
					String strKeywordExpansionFileType;
					m_aryKeywordExpansionFileType.clear();
					for (int iKeywordExpansionFileTypeIndex = 0; iKeywordExpansionFileTypeIndex < iKeywordExpansionFileTypeCount; iKeywordExpansionFileTypeIndex++)
					{
						strKeywordExpansionFileType = m_buffRecv.getString();
						m_aryKeywordExpansionFileType.add(strKeywordExpansionFileType);
					}
				}

				// The sizes and the user count are always read on success, even though the user
				// count is discarded, so that the reply is consumed in order.
				bdoiTotalSize.setIntValue(m_buffRecv.getInt());
				bdoiUsedSize.setIntValue(m_buffRecv.getInt());

				BaseDataObject bdoiMaxUserCount = new BaseDataObject();
				bdoiMaxUserCount.setIntValue(m_buffRecv.getInt());


			}

			// Cancellation is only recorded here. The state below is still updated if the server
			// reported success.
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}

			// Session fields and the caller's out-values change only on success, so a failed login
			// keeps the previous user, password and IDs.
			if(processSVError(errSV, bdoStrError) == 0)
			{
				m_strUserName = strUserName;
				m_strPassword = strPassword;
				m_strRepository = strRepository;

				bdoBMustChangePassword.setBooleanValue(bMustChangePassword);
				bdoSHowManyDaysLaterWillPasswordExpire.setShortValue(sHowManyDaysLaterWillPasswordExpire);

				m_iServerThreadID = iServerThreadID;
				m_bLogined = true;
				m_bAutoLogin = true;

				m_iRepositoryID = iRepositoryID;
				m_iUserID = iUserID;
			}

			// This returns the server's code, not processSVError's result, except in the underflow
			// handler.
			return errSV.m_iSVErrCode;
		}
		catch(java.nio.BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}

	}
	
	/**
	 * Same request as lowLevelLoginHosted, but it never asks for file types and does not report
	 * sizes. The file-type arrays are neither cleared nor filled.
	 */
	private int lowLevelLoginHostedInner(String strUserName, String strPassword, String strRepository, 
			StringArray aryMergableFileTypes, StringArray aryExcludedFileTypes,
			BaseDataObject bdoBMustChangePassword,
			BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, 
			BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
	{

		try
		{
			assert strUserName != "";
			assert strRepository != "";
			assert aryMergableFileTypes != null && aryExcludedFileTypes != null;

			m_bLogined = false;
			SV_ERR errSV = new SV_ERR();
			bdoBCanceled.setBooleanValue(false);
			
			if (!m_sktClient.isSocketValid())
			{
				BaseDataObject bdoIEnmEncryptType = new BaseDataObject();
				int ierrResult;
				
				
						if ((ierrResult = connectToVersionControlServer (m_bUseCacheServer,m_strCacheServer,
									m_iCacheServerPort,m_ienumProxyType,m_strProxyServer,
									m_iProxyPort,m_bProxyNeedAuthentication,m_strProxyUserName,m_strProxyPassword,
									m_iOrganizationID,m_bUseSSL,m_iEnumClientType,true,bdoIEnmEncryptType,
									bdoBCanceled,bdoStrError)) != 0)
						{
							return ierrResult;
						}
										
			}

			boolean bAutoLogin;
			if (strUserName.compareToIgnoreCase(m_strUserName) == 0)
			{
				bAutoLogin = m_bAutoLogin;
			}
			else
			{
				bAutoLogin = false;
			}
			
			// The request always asks for no file-type lists, so the reply reads below go straight
			// from the thread ID to the sizes.
			boolean bNeedGetExcludedAndMergeableFileType = false;

			m_buffSend.reset();
			m_buffSend.appendInt(122);
			appendActionVersionReserve();
			m_buffSend.appendBOOL(bAutoLogin);
			m_buffSend.appendBOOL(bNeedGetExcludedAndMergeableFileType);
			m_buffSend.appendString(strRepository);
			m_buffSend.appendString(strUserName);
			m_buffSend.appendInt(m_iUserID);
			m_buffSend.appendString(strPassword);
			m_buffSend.appendBOOL(m_sRestriction.m_bCanUseEncryptionInDB);
			m_buffSend.appendInt(m_sRestriction.m_iEncryptionInDBFrequencyPerMonth);
			m_buffSend.appendInt(m_sRestriction.m_iTimeStartAllowedEncryptionOperationInDB);
			m_buffSend.appendInt(m_sRestriction.m_iTimeStopAllowedEncryptionOperationInDB);

			// send
			int errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			
			if(!processSocketError(errSocket, bdoBCanceled,bdoStrError))
			{
				return errSocket;
			}

			errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(errSocket, bdoBCanceled,bdoStrError))
			{
				return errSocket;
			}

			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			int iServerThreadID = 0;
			boolean bMustChangePassword = false;
			short sHowManyDaysLaterWillPasswordExpire = ( short)-1;
			int iRepositoryID = 0;
			int iUserID = 0;
			if (errSV.m_iSVErrCode == 0)
			{
				bMustChangePassword = m_buffRecv.getBOOL();
				sHowManyDaysLaterWillPasswordExpire = m_buffRecv.getShort();
				iRepositoryID = m_buffRecv.getInt();
				iUserID = m_buffRecv.getInt();

				iServerThreadID = m_buffRecv.getInt();

				// The sizes and the user count are read into locals only to consume them in wire
				// order. The caller gets none of them.
				BaseDataObject bdoiTotalSize = new BaseDataObject();
				bdoiTotalSize.setIntValue(m_buffRecv.getInt());
				BaseDataObject bdoiUsedSize = new BaseDataObject();
				bdoiUsedSize.setIntValue(m_buffRecv.getInt());

				BaseDataObject bdoiMaxUserCount = new BaseDataObject();
				bdoiMaxUserCount.setIntValue(m_buffRecv.getInt());
				

			}

			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}

			if(processSVError(errSV, bdoStrError) == 0)
			{
				m_strUserName = strUserName;
				m_strPassword = strPassword;
				m_strRepository = strRepository;

				bdoBMustChangePassword.setBooleanValue(bMustChangePassword);
				bdoSHowManyDaysLaterWillPasswordExpire.setShortValue(sHowManyDaysLaterWillPasswordExpire);
	
				m_iServerThreadID = iServerThreadID;
				m_bLogined = true;
				m_bAutoLogin = true;

				m_iRepositoryID = iRepositoryID;
				m_iUserID = iUserID;
			}
			
			return errSV.m_iSVErrCode;
		}
		catch(java.nio.BufferUnderflowException e)
		{
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}
	
	/**
	 * The caller receives the same socket and buffers this class uses, so it must not use them
	 * while a request here is in progress.
	 */
	public SyncCancelableSocket GetMainSocket() {
		return m_sktClient;
	}
	
	public SocketRecvBuffer GetMainRecvBuff() {
		return m_buffRecv;
	}
	
	public SocketSendBuffer GetMainSendBuff() {
		return m_buffSend;
	}
	/**
	 * Switches the session to another repository on the open connection. On success it fills the
	 * file-type lists and updates the repository ID and name.
	 */
	protected int setRepository(String strRepositoryName,
			boolean bNeedGetMergeableAndExcludedFileTypes, StringArray aryMergableFileTypes,
			StringArray aryExcludedFileTypes, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert strRepositoryName != null;
			assert aryMergableFileTypes != null && aryExcludedFileTypes != null;

			bdoBCanceled.setBooleanValue(false);
			assert !m_bBusy;
			// Concurrent or nested use is refused with error 12006 instead of interleaving two
			// requests on the one socket and buffer pair.
			if (m_bBusy) {
				bdoStrError
						.setStringValue("The system is busy. Please try it later.");
				return LOWLEVEL_SYS_SYSTEMBUSY;
			}

			

			int iResult;
			if ((iResult = keepConnection(bdoBCanceled, bdoStrError, true)) != 0) {
				return iResult;
			}
			
			
			// The busy flag is set only after keepConnection succeeds, so a failed reconnect
			// leaves it clear. Every return below must clear it again, or later calls get 12006.
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(SVActionCode.SV_ACTION_SM_SETREPOSITORY);
			appendActionVersionReserve();
			m_buffSend.appendString(strRepositoryName);
			m_buffSend.appendBOOL(bNeedGetMergeableAndExcludedFileTypes);

			int ierrSocket = m_buffSend.sendPackage(m_sktClient)
					.getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			if (errSV.m_iSVErrCode == 0) {
				int iMergableFileTypeCount = m_buffRecv.getInt();
				String strMergableFileType;
				aryMergableFileTypes.clear();
				for (int iMergableFileTypeIndex = 0; iMergableFileTypeIndex < iMergableFileTypeCount; iMergableFileTypeIndex++) {
					strMergableFileType = m_buffRecv.getString();
					aryMergableFileTypes.add(strMergableFileType);
				}

				int iExcludedFileTypeCount = m_buffRecv.getInt();
				String strExcludedFileType;
				aryExcludedFileTypes.clear();
				for (int iExcludedFileTypeIndex = 0; iExcludedFileTypeIndex < iExcludedFileTypeCount; iExcludedFileTypeIndex++) {
					strExcludedFileType = m_buffRecv.getString();
					aryExcludedFileTypes.add(strExcludedFileType);
				}

				int iKeywordExpansionFileTypeCount = m_buffRecv.getInt();
				String strKeywordExpansionFileType;
				// The keyword-expansion list is cleared only when file types were requested.
				// Otherwise the received entries are appended to whatever it already held.
				if (bNeedGetMergeableAndExcludedFileTypes) {
					m_aryKeywordExpansionFileType.clear();
				}

				for (int iKeywordExpansionFileTypeIndex = 0; iKeywordExpansionFileTypeIndex < iKeywordExpansionFileTypeCount; iKeywordExpansionFileTypeIndex++) {
					strKeywordExpansionFileType = m_buffRecv.getString();

					m_aryKeywordExpansionFileType.add(strKeywordExpansionFileType);
				}

				m_iRepositoryID = m_buffRecv.getInt();
			}

			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}
			
			m_bBusy = false;
			if (processSVError(errSV, bdoStrError) == 0) {
				m_strRepository = strRepositoryName;
			}

			return errSV.m_iSVErrCode;
		} catch (java.nio.BufferUnderflowException e) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = SVErrorCode.E_SV_SYSTEM;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}
 }
