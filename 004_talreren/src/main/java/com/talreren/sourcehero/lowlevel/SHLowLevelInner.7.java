package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVUndoCheckoutFileArray;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner{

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
			return 12006;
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
		m_buffSend.appendInt(38);
		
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
			errSV.m_iSVErrCode = -10001;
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
			return 12006;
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
		m_buffSend.appendInt(37);
		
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
			aryCheckoutFiles.get(getFileResult.m_iFileIndex).m_iResult = getFileResult.m_bSuccessful ? 0 : 19000;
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
			return 12007;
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
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			
			return processSVError(errSV,bdoStrError);
		}
	}
	
	private String		m_strTempDir;
	/**
	 * Set for the span of one request and cleared on every return after that, so requests on the
	 * shared buffers and socket never interleave.
	 */
	private boolean		m_bBusy;					//是否忙
	private boolean		m_bCompression;
	private boolean		m_bDeltaTransfer;
	private int		m_ienumConnectionType;
	private SyncCancelableSocket	m_sktClient;				//主要 和服务器通讯的套接字
	private MultiThreadFileTransferClient	m_fileTransfer;	//文件传输类
	private SocketRecvBuffer		m_buffRecv;				//接收缓存
	private SocketSendBuffer		m_buffSend;				//发送缓存 
	private int		m_iServerThreadID;	//服务器端线程 ID
	
}
