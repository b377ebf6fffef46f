package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.SSVGetFileOnServerForDeltaTransfer;
import com.talreren.sourcehero.common.SVGetFileOnServerForDeltaTransferArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVCheckinFile;
import com.talreren.sourcehero.common.operate.SVCheckinFileArray;
import com.talreren.sourcehero.keyword.KeyWordExpansionFileInfo;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner
{
	private SyncCancelableSocket	m_sktClient;
	private MultiThreadFileTransferClient
									m_fileTransfer;
	private SocketRecvBuffer		m_buffRecv;
	private SocketSendBuffer		m_buffSend;
	private String					m_strTempDir;
	private StringArray				m_aryKeywordExpansionFileType;
	private String					m_strUserName;
	private int						m_iServerThreadID;
	private int						m_ienumConnectionType;
	private boolean					m_bBusy;
	private boolean					m_bDeltaTransfer;
	private boolean					m_bCompression;

	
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
			return 12006;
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

		m_buffSend.appendInt(39);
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
				aryLowLevelCheckinFile.get(aryLowLevelFileSendToServer.get(iFileToSend).m_iFileIndex).m_iResult = aryLowLevelFileSendToServer.get(iFileToSend).m_bSuccessful ? 0 : 19000;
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
			return 12007;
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
		m_buffSend.appendInt(40);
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
					errSV.m_iSVErrCode = -10001;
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
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV,bdoStrError);
		}
	}
}
