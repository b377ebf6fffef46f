package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVRestriction;

/**
 * Low-level client for the version-control server. Each call resets the shared send buffer, writes
 * an action code followed by its fields, sends one package, then reads one reply package from the
 * same socket.
 */
public class SHLowLevelInner
{
	private boolean m_bBusy;
	private SyncCancelableSocket m_sktClient;
	private SocketRecvBuffer m_buffRecv;
	private SocketSendBuffer m_buffSend;
	// proxy setting
	private int	m_ienumProxyType;
	private String m_strProxyServer;
	private int	m_iProxyPort;
	private boolean m_bProxyNeedAuthentication;
	private String m_strProxyUserName;
	private String m_strProxyPassword;

	private String m_strRepository;
	
	private String m_strPassword, m_strUserName; 
	private int	m_iServerThreadID; 
	private StringArray m_aryKeywordExpansionFileType;

	private boolean m_bLogined;	
	private int m_iOrganizationID;

	private String m_strCacheServer;
	private int m_iCacheServerPort;
	private boolean m_bUseCacheServer;
	private boolean m_bUseSSL;
	
	private boolean m_bAutoLogin;

	private int	m_iEnumClientType;

	private SVRestriction m_sRestriction;

	private int m_iUserID;
	private int m_iRepositoryID;

	public int lowLevelLoginHosted(String strUserName,String strPassword,String strRepository,
			StringArray aryMergableFileTypes,StringArray aryExcludedFileTypes,
			BaseDataObject bdoBMustChangePassword,BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire, 
			BaseDataObject bdoiTotalSize,
			BaseDataObject bdoiUsedSize, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError)
	{
		try
		{
			assert (strUserName != "");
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
				return 12006;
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
			m_buffSend.appendInt(213);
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
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}
 }
