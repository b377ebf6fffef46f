package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner
{	
	private boolean m_bBusy;
	
	private SyncCancelableSocket m_sktClient;
	private MultiThreadFileTransferClient m_fileTransfer;
	private SocketRecvBuffer m_buffRecv;
	private SocketSendBuffer m_buffSend;
	
	private int m_ienumEncryptType;
	
	private String m_strServer;
	private String m_strDBServerName;
	private String m_strDBName = "";
	private int m_iPort;
	private boolean m_bHosting;
	private String m_strCompanyName;

	private int m_ienumProxyType;
	private String m_strProxyServer;
	private int m_iProxyPort;
	private boolean m_bProxyNeedAuthentication;
	private String m_strProxyUserName;
	private String m_strProxyPassword;
	
	private int m_iOrganizationID;
	
	private String m_strCacheServer;
	private int m_iCacheServerPort;
	private boolean m_bUseCacheServer;
	
	private boolean m_bUseSSL;
	private int m_iEnumClientType;
	private String m_strPublicCAFileFullPath;
	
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
	protected int lowLevelConnectToServer(String strServer, 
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
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			
			errSV.m_iSVErrCode = -10001;			
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV, bdoStrError);
		}
	}
	 
}
