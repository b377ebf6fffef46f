package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.AdapterInfo;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.MACInfo;
import com.talreren.sourcehero.common.MACInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVGlobalMessage;
import com.talreren.sourcehero.common.operate.SSVLoginInfo;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner {

	private boolean m_bBusy;

	private SyncCancelableSocket m_sktClient;

	private MultiThreadFileTransferClient m_fileTransfer;

	private SocketRecvBuffer m_buffRecv;

	private SocketSendBuffer m_buffSend;

	private int m_ienumEncryptType;

	private boolean m_bHosting;

	private int m_ienumProxyType;

	private String m_strProxyServer;

	private int m_iProxyPort;

	private boolean m_bProxyNeedAuthentication;

	private String m_strProxyUserName;

	private String m_strProxyPassword;

	private String m_strOrganizationName;

	private int m_iOrganizationID;

	private StringArray m_aryCacheServerDNS;

	private String m_strCacheServer;

	private int m_iCacheServerPort;

	private boolean m_bUseCacheServer;

	private boolean m_bUseSSL;

	private int m_iEnumClientType;

	private String m_strPublicCAFileFullPath;

	private SVRestriction m_sRestriction;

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
				case 11001:{
					bdoStrError.setStringValue( "Peer closed down the SOCKET connection" );
					return errSocket;
					}
				case 11002:{
					bdoStrError.setStringValue( "Error connecting to server" );
					return errSocket;
					}
				case 11003:{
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
			m_buffSend.appendString( (String)m_aryCacheServerDNS.get( i ) );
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
		if( bdoIEnumEncryptType.getIntValue() == 2 && !bAutoConnect ){
			String strPublicCAFileContent = new String();
			strPublicCAFileContent = m_buffRecv.getString();

			// 7. 生成 CA 文件
			if( ( ( errSV.m_iSVErrCode = writePublicCAToFile( strPublicCAFileContent, bdoStrError ) ) ) != 0 ){
				m_sktClient.close();
				return errSV.m_iSVErrCode;
			}
		}
		// 8. 握手
		if( bdoIEnumEncryptType.getIntValue() == 2 
				&& !m_sktClient.startHandshake( m_strPublicCAFileFullPath, bdoStrError ) ){
			m_sktClient.close();
			return ( 18000 );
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
			return ( 12006 );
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
			m_aryCacheServerDNS.add( (String)aryCacheServerDNS.get( iDNSIndex ) );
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
				return ( 12006 );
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
			m_buffSend.appendInt( 121 );
			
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
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError( errSV, bdoStrError );
		}
	}

}
