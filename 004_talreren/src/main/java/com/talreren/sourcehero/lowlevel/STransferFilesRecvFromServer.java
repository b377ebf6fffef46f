/*
 * Gathers everything one receive batch needs: the socket, its receive and send buffers, connection
 * parameters, the array of files, the multithreaded transfer client, and the compression and
 * delta-transfer settings. Unlike the other fields, m_bDeltaTransfer is package-private.
 */
package com.talreren.sourcehero.lowlevel;

public class STransferFilesRecvFromServer {
	public SyncCancelableSocket m_Socket = null;

	public SocketRecvBuffer m_buffRecv = null;

	public SocketSendBuffer m_buffSend = null;

	public SVParametersToConnect m_sParametersToConnect = null;

	public TransferFileRecvFromServerArray m_aryFileTransfer = null;

	public MultiThreadFileTransferClient m_MultiThreadFileTransfer = null;

	public String m_strTempDir;
	public int m_iSocketIndex;
	public int m_iServerThreadID;
	public boolean m_bCompression;
	boolean m_bDeltaTransfer;
	public long m_lMaxBigFileLength;
	public long m_llDeltaTransferMinFileLength;

}
