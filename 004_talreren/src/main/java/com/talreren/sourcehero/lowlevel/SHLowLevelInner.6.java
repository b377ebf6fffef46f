package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVCheckoutFileArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutByMeVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGetFileArray;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;

/**
 * Low-level request methods that share one control socket and one pair of send/receive buffers;
 * m_bBusy stops a second request from starting while one is in progress.
 */
public class SHLowLevelInner
{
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
				return 12006; // busy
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
			m_buffSend.appendInt(16); // action code of this request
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
			errSV.m_iSVErrCode = -10001; // socket buffer error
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
				return 12006; // busy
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
			m_buffSend.appendInt(35); // action code of this request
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
				aryGetFiles.get(aryFilesToGet.get(i).m_iFileIndex).m_iResult = aryFilesToGet.get(i).m_bSuccessful ? 0 : 19000;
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
				return 12007; // canceled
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
			errSV.m_iSVErrCode = -10001; // socket buffer error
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
	
	private boolean				m_bBusy; // if true, disallow some actions
	private boolean				m_bCompression; // true, compression; false, uncompression
	private boolean				m_bDeltaTransfer;
	private int					m_ienumConnectionType;
	private String				m_strTempDir; // temporary files
	private SyncCancelableSocket m_sktClient;
	private MultiThreadFileTransferClient			m_fileTransfer;
	private SocketSendBuffer						m_buffSend;
	private SocketRecvBuffer						m_buffRecv;
	private int										m_iServerThreadID;
}
