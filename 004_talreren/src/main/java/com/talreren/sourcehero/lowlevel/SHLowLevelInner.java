package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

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
		case 0: 
			bdoIMaxSocketNumbers.setIntValue(1);
			bdoLMaxBigFileLength.setLongValue(0);
			bdoLDeltaTransferMinFileLength.setLongValue(0);
			bdoBCanUseDeltaTransfer.setBooleanValue(false);
			bdoBCanUseCompression.setBooleanValue(false);
			break;
		case 1:	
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
		case 2:	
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
}
