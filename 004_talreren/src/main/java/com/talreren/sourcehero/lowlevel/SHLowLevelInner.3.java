package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SHLowLevelInner {
	private boolean m_bBusy;

	private SyncCancelableSocket m_sktClient;
	private SocketRecvBuffer m_buffRecv;
	private SocketSendBuffer m_buffSend;
	private int m_ienumEncryptType;
	private String m_strServer;
	private int m_iPort;
	
	private boolean m_bHosting;
	private String m_strCompanyName;
	
	private int m_ienumProxyType;
	private String m_strProxyServer;
	private int m_iProxyPort;
	private boolean m_bProxyNeedAuthentication;
	private String m_strProxyUserName;
	private String m_strProxyPassword;
	
	private String m_strPassword;
	private String m_strUserName;
	
	private int m_iServerThreadID;
	private byte[] m_byteAryUserKey;
	private boolean m_bLogined;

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
						
						
						iServerThreadID = (int)m_buffRecv.getInt();
						
	
						paryAllRepository.clear();
						int iRepositoryNumber = 0;
						iRepositoryNumber = m_buffRecv.getInt();
						for(int iRepositoryIndex = 0; iRepositoryIndex < iRepositoryNumber; iRepositoryIndex++)
						{
							SSVRepositoryInfo sRepositoryInfo = new SSVRepositoryInfo();
							sRepositoryInfo.m_strRepositoryName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_ulRepositoryID 						= (int)m_buffRecv.getInt();
							sRepositoryInfo.m_strDescription 						= m_buffRecv.getString(); 
							
							sRepositoryInfo.m_bAllowMultipleCheckout 				= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCommentRequiredForCheckin 			= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin 		= (boolean)m_buffRecv.getBOOL();
							sRepositoryInfo.m_bEnableFolderSecurity 				= (boolean)m_buffRecv.getBOOL();
							sRepositoryInfo.m_bStoreLatestVersionInZipFormat 		= (boolean)m_buffRecv.getBOOL();
							
							sRepositoryInfo.m_bHost 								= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strServerName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_bWindowsAuthentication 				= (boolean)m_buffRecv.getBOOL(); 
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
						
						
						iServerThreadID = (int)m_buffRecv.getInt();
						
	
						paryAllRepository.clear();
						int iRepositoryNumber = 0;
						iRepositoryNumber = m_buffRecv.getInt();
						for(int iRepositoryIndex = 0; iRepositoryIndex < iRepositoryNumber; iRepositoryIndex++)
						{
							SSVRepositoryInfo sRepositoryInfo = new SSVRepositoryInfo();
							sRepositoryInfo.m_strRepositoryName 					= m_buffRecv.getString(); 
							sRepositoryInfo.m_ulRepositoryID 						= (int)m_buffRecv.getInt();
							sRepositoryInfo.m_strDescription 						= m_buffRecv.getString();
	
							sRepositoryInfo.m_bAllowMultipleCheckout 				= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCommentRequiredForCheckin 			= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin 		= (boolean)m_buffRecv.getBOOL();
							sRepositoryInfo.m_bEnableFolderSecurity 				= (boolean)m_buffRecv.getBOOL();
							sRepositoryInfo.m_bStoreLatestVersionInZipFormat 		= (boolean)m_buffRecv.getBOOL();
							
							sRepositoryInfo.m_bHost 								= (boolean)m_buffRecv.getBOOL(); 
							sRepositoryInfo.m_strServerName 						= m_buffRecv.getString(); 
							sRepositoryInfo.m_bWindowsAuthentication 				= (boolean)m_buffRecv.getBOOL(); 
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
				return 12006; 
			}
			
			int iResult;
			if (0 != (iResult = keepConnection(bdoBCanceled, bdoStrError, true)))
			{
				return iResult;
			}
			m_bBusy = true;
			
			SV_ERR iErr = new SV_ERR();
	
			m_buffSend.reset();
			m_buffSend.appendInt(4);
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
			iErr.m_iSVErrCode = m_buffRecv.getInt(); 
			iErr.m_strDescription = m_buffRecv.getString();
	
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			
			m_bBusy = false;
			if (0 == processSVError(iErr, bdoStrError))
			{
				m_strPassword = strNewPassword;
			}
			return iErr.m_iSVErrCode;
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
				return 12006; 
			}
			
			int iResult;
			if (0 != (iResult = keepConnection(bdoBCanceled, bdoStrError)))
			{
				return iResult;
			}
			m_bBusy = true;
			
			SV_ERR iErr = new SV_ERR();
	
			m_buffSend.reset();
			m_buffSend.appendInt(20);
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
			iErr.m_iSVErrCode = m_buffRecv.getInt();
			iErr.m_strDescription = m_buffRecv.getString();
			
			if (iErr.m_iSVErrCode == 0)
			{
				bdoBParentProjectIsExisted.setBooleanValue(m_buffRecv.getBOOL());
				bdoBParentProjectIsDeleted.setBooleanValue(m_buffRecv.getBOOL());
				
				m_buffRecv.getLong();
				
				{
					arySubItems.clear();
					int iItemNumbers = 0;
					iItemNumbers = (int)m_buffRecv.getInt();
					for(int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++)
					{
						SSVItemInfo sItemInfo = new SSVItemInfo();
				    		sItemInfo.m_lItemID = (long)m_buffRecv.getLong();
				    		sItemInfo.m_bProject = m_buffRecv.getBOOL();
				    		sItemInfo.m_strItemName = m_buffRecv.getString();
				    		sItemInfo.m_lHistoryID = (long)m_buffRecv.getLong();
				    		sItemInfo.m_lItemIDBeforePin = (long)m_buffRecv.getLong();
				    		sItemInfo.m_enumItemStatus = (int)m_buffRecv.getInt();
				    		sItemInfo.m_strCheckoutUsers = m_buffRecv.getString();
				    		sItemInfo.m_bMergable = m_buffRecv.getBOOL();
				    		
				    		sItemInfo.m_timeModification = m_buffRecv.getFILETIME();
				    		sItemInfo.m_timeCheckin = m_buffRecv.getFILETIME();
				    		
				    		sItemInfo.m_lFileSize = (long)m_buffRecv.getLong();
				    		sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
				    		sItemInfo.m_lVersionNumber = (long)m_buffRecv.getLong();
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
			return processSVError(iErr, bdoStrError);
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
}
