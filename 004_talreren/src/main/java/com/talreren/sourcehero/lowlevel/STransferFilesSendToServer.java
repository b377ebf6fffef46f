/*
 * Gathers everything one send batch needs: the socket, its receive and send buffers, connection
 * parameters, the array of files to send, the multithreaded transfer client, and the compression
 * and delta settings. It also carries a StringArray of keyword-expansion file types.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringArray;

public class STransferFilesSendToServer {
	public SyncCancelableSocket m_Socket;
	public SocketRecvBuffer m_buffRecv;
	public SocketSendBuffer m_buffSend;
	public SVParametersToConnect m_sParametersToConnect;
	public SVTransferFileSendToServerArray m_aryFileTransfer;
	public MultiThreadFileTransferClient m_MultiThreadFileTransfer;

	public String m_strTempDir;
	public int m_iSocketIndex;
	public int m_iServerThreadID;
	
	public StringArray m_aryKeywordExpansionFileType;
	
	public boolean m_bCompression;
	public boolean m_bDeltaTransfer;
	public long m_lMaxBigFileLength;
	public long m_llDeltaTransferMinFileLength;

}
