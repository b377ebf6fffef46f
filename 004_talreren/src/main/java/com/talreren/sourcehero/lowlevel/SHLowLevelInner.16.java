package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner{
    
	private void appendActionVersionReserve(){
		// product 0 sends one version byte, the others a version byte and a reserved byte
		if(ProductInfo.edition == 0){
			m_buffSend.appendByte((byte) 1);
		}else{
			m_buffSend.appendByte((byte) 0);
			m_buffSend.appendByte((byte) 0);
		}
	}

	private boolean m_bBusy;
	// Client socket object for communications with the sever
    private SyncCancelableSocket m_sktClient;
    // file transfer client
    private MultiThreadFileTransferClient m_fileTransfer;
    // socket receive buffer
    private SocketRecvBuffer m_buffRecv;
    // socket sending buffer
    private SocketSendBuffer m_buffSend;
    // In which host this object is connected
    private String m_strServer;
    // In which host port this object is connected
    private int m_iPort;
    // whether this object need to send package before operation or not
    private boolean m_bNeedToSendPackageBeforeOperation;
    // true when cancellation of the ongoing operation has been requested
    private boolean m_bRequestCancel;
    // it stores all the DNS address of SourceHero dispatch server
    private StringArray m_aryDispatchDNS;
    // it stores the path to the imported cert file that contains the public key of SourceHero server.
    private String m_strPublicCAFileFullPath;
    
    
    protected int getLabelIDFromLabelName(long lItemID, String strItemFullName, String strLabelName, 
			BaseDataObject bdoLLabelID, BaseDataObject bdoLHistoryID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	try{
    		assert bdoLLabelID != null;
			assert bdoLHistoryID != null;
			bdoBCanceled.setBooleanValue(false);
			
			assert (!m_bBusy);
			if (m_bBusy){
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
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
			m_buffSend.appendInt(117);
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
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV, bdoStrError);
    	}
    }
    
    protected int createProjectRecursively(String strProjectFullName, String strComment, BaseDataObject bdoLItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
    	try{
    		assert bdoLItemID != null;
			bdoBCanceled.setBooleanValue(false);
			
			assert (!m_bBusy);
			if (m_bBusy){
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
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
			m_buffSend.appendInt(119);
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
			errSV.m_iSVErrCode = -10001;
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
		m_buffSend.appendInt(8);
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
		if (iEnumProxyType == 0){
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
			}else{
				bdoStrError.setStringValue(new StringBuilder("Error connecting to ").append(ProductInfo.fullProductName).append(" server.").toString() );
				m_sktClient.close();
				return socketOperateResult.getSocketError();
			}
		}else{
			// Connect to the proxy server.
			String strProxyProtocol = "";
			switch(iEnumProxyType){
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
				case 11302: 
					m_sktClient.close();
					bdoStrError.setStringValue("Canceled");	
					bdoBCanceled.setBooleanValue(true);
					return iErrProxy;
				case 11304: 
					m_sktClient.close();
					bdoStrError.setStringValue("Proxy server authentication failed");
					return iErrProxy;
				case 11306:
					m_sktClient.close();
					bdoStrError.setStringValue("Error getting response from proxy server");
					return iErrProxy;
				case 11301:
					m_sktClient.close();
					bdoStrError.setStringValue("Error connecting to proxy server");
					return iErrProxy;
				case 11303:
					{
						m_sktClient.close();
						bdoStrError.setStringValue(new StringBuilder("Error connecting to " 
							).append(strProxyProtocol ).append( " proxy server ").append(strProxyServer).append(":").append(iProxyPort).toString());
					}
					return iErrProxy;
				case 11305:
					{
						m_sktClient.close();
						bdoStrError.setStringValue(new StringBuilder("Connected to proxy server successfully, but failure connecting to remote server " 
							).append(strCurrentDNS ).append(":").append(iPort).toString());
					}
					return iErrProxy;
				case 11307:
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
    		bosRecvFile.write(strPublicCAFileContent.getBytes(), 0, strPublicCAFileContent.length());
    		bosRecvFile.flush();
    		bosRecvFile.close();	
    		
    		// import 
    		String strPublicCAFileFullPath = fSSLFile.getAbsolutePath();
    		BaseDataObject bdoStrPublicCAFileFullPath = new BaseDataObject();
    		if(!DynamCAClientSetting.importCA(strPublicCAFileFullPath, bdoStrPublicCAFileFullPath)){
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
			    case 11001:
				    bdoStrError.setStringValue("Peer closed down the SOCKET connection");
				    break;
			    case 11002:
				    bdoStrError.setStringValue("Error connecting to server");
					break;
				case 11003:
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
			    case 11001:
				    bdoStrError.setStringValue("Peer closed down the SOCKET connection");
					break;
			    case 11002:
				    bdoStrError.setStringValue("Error connecting to server");
					break;
			    case 11003:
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
		if (bdoIEnumEncryptType.getIntValue() == 2){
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
			return 12006;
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
    
    
}
