package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Client socket interface.
 *
 */
public class SyncSocket {

	// plain socket
	protected Socket   m_socket;
	
	// ssl socket layered over the plain socket
	protected Socket m_sslSocket;
	
	// bool for whether to use SSL
	protected boolean m_bUseSSL;
	
	// sleep interval between each loop of Send and Recv
	protected int m_iSleepTime;
	
	// write bytes to the socket
	protected DataOutputStream m_dataOutputStream;
	
	// read bytes from the socket
	protected DataInputStream m_dataInputStream;
	
	// read bytes
	protected InputStream m_inputStream;
	
	// write bytes
	protected OutputStream m_outputStream;
	
	/**
	 * Fixed at true, so strings always travel as UTF-16 with a byte-count prefix, and the
	 * single-byte branches in sendString and recvString never run.
	 */
	protected static final boolean m_bUseUNICODE = true;
	
	// constructor
	public SyncSocket(){
		// Starts with an unconnected socket so the option getters and isSocketValid have an object
		// to query. The streams stay null until openStream succeeds, so every send and recv fails
		// before connect or attach.
		this.m_socket = new Socket();
		this.m_iSleepTime = 0;
		this.m_dataOutputStream = null;
		this.m_dataInputStream = null;
		this.m_outputStream = null;
		this.m_inputStream = null;
		this.m_sslSocket = null;
		this.m_bUseSSL = false;
	}
	
	
	
	// set sleep time of socket
	public void setSleepTime(int iSleepTime){
		this.m_iSleepTime = iSleepTime;
	}
	
	// get sleep time of socket
	public int getSleepTime(){
		return this.m_iSleepTime;
	}
	
	/**
	 * Close the current socket and take over the given one.
	 * @param socketSrc : the preassigned socket
	 * @return : the result of the operation
	 */
	public SocketOperateResult attach(Socket socketSrc){
		// Releases any previous streams and sockets first and resets m_bUseSSL, so openStream
		// takes the plain-socket path over the adopted socket. From here on this object owns
		// socketSrc and closes it in close().
		close();
		m_socket = socketSrc;
		return openStream();
	}

	
	
	// --------------------------------------------------- Socket operations
	// -------------------------------------------------------------------
	// ------------------------------------------------Utility operations
	// -------------------------------------------------------------------
	
	
	
	
	/**
	 * Get whether the keep-alive mechanism is enabled on the socket.
	 * @param bdoBKeepAlive : receives whether keep-alive is enabled
	 * @return : the result of the operation
	 */
	public SocketOperateResult getKeepAlive(BaseDataObject bdoBKeepAlive){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			// On failure the holder is left untouched; only the returned result tells the caller.
			bdoBKeepAlive.setBooleanValue(m_socket.getKeepAlive());
			socketOperateResult.setSocketSuccess();
		} catch (SocketException e) {
			socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Get the linger-on-close setting of the socket.
	 * @param dboIValue : receives the linger time, -1 if disabled
	 * @return : the result of the operation
	 */
	public SocketOperateResult getSoLinger(BaseDataObject dboIValue){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			// Socket.getSoLinger reports -1 when lingering is off.
			dboIValue.setIntValue(m_socket.getSoLinger());
			socketOperateResult.setSocketSuccess();
		} catch (SocketException e) {
			socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Enable a keep-alive mechanism on the socket. Normally TCP connections 
	 * are terminated if no data is transferred over the connection for an 
	 * extended period of time.
	 * @param bKeepAlive : whether a keep-alive packet should be sent to the 
	 * connected peer if no packet has been sent or received in a certain 
	 * time. 
	 * @return : the result of the operation
	 */
	public SocketOperateResult setKeepAlive(boolean bKeepAlive){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			m_socket.setKeepAlive(bKeepAlive);
			socketOperateResult.setSocketSuccess();
		} catch (SocketException e) {
			socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Control close behaviour.
	 * @param bOnLinger : whether to linger on close if data is present. 
	 * When false = off, otherwise on.
	 * @param iLinger : how long to linger on close
	 * @return : the result of the operation
	 */
	public SocketOperateResult setSoLinger(boolean bOnLinger, int iLinger){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			// When bOnLinger is true, iLinger is in seconds and must not be negative.
			// Socket.setSoLinger throws IllegalArgumentException for that, and it is not turned
			// into a result here.
			m_socket.setSoLinger(bOnLinger, iLinger);
			socketOperateResult.setSocketSuccess();
		} catch (SocketException e) {
			socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}
	
	/**
	 * Close the streams and sockets, errors are ignored.
	 */
	public void close(){
		
		// Streams go first, then the sockets. Every step swallows its errors, so close() may be
		// called repeatedly and from failure paths.
		closeStream();
		
		// Cleared so that a later openStream uses the plain socket again.
		m_bUseSSL = false;
		
		// close ssl socket
		try
		{
			if( m_sslSocket != null )
				m_sslSocket.close();
		}
		catch (Exception e)
		{
		}
		
		// close plain socket
		try
		{
			if (m_socket != null)
				m_socket.close();
		}
		catch (Exception e)
		{
		}
	}
	
	
	

	/**
	 * Bind a socket to a specific address and port so that function connect 
	 * from other ends of the socket can locate. 
	 * @param strIPAddress: address used by bind() 
	 * @param iPort: port used by bind() 
	 * @return : the result of the operation
	 */
	public SocketOperateResult bind(String strIPAddress, int iPort){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			// A java.net.Socket can be bound only once, so a second bind is reported as a general
			// error instead of throwing.
			if(m_socket.isBound()){
				socketOperateResult.setSocketGeneralError();
				return socketOperateResult;
			}
			m_socket.bind(new InetSocketAddress(strIPAddress, iPort));
			socketOperateResult.setSocketSuccess();
			return socketOperateResult;
		} catch (IOException e) {
			
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}

	}
	
	/**
	 * Connect to the host using the given IP address and port, and initiate a
	 * input stream and a out put stream.
	 * @param strIPAddress: address used by connect() 
	 * @param iPort: port used by connect() 
	 * @return : the result of the operation
	 */
	public SocketOperateResult connect(String strIPAddress, int iPort){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		try {
			// A closed or connected socket cannot be connected again, so it is released and
			// replaced; an unconnected one, bound or not, is kept.
			if (m_socket.isConnected() || m_socket.isClosed()) {
				close();
				m_socket = new Socket();
			}
			m_socket.connect(new InetSocketAddress(strIPAddress,iPort));
			openStream();
			socketOperateResult.setSocketSuccess();
			return socketOperateResult;
		} catch (Exception e) {
			// Any failure, including an unresolvable host or a port outside 0..65535, releases
			// what was opened and reports a general error.
			close();
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
	}
	


	/**
	 * Get remote address.
	 * @return : the IP address, empty if the socket is not valid.
	 */
	public String getRemoteAddress(){
		// getInetAddress is null on an unconnected socket, hence the guard.
		if(isSocketValid() == false){
			return "";
		}
		return m_socket.getInetAddress().getHostAddress();
	}
	
	
	
	/**
	 * Get local address.
	 * @return : the IP address
	 */
	public String getLocalAddress(){
		// An unbound socket yields the wildcard address here.
		return m_socket.getLocalAddress().getHostAddress();
	}


	
	/**
	 * If the socket is connected and not closed. 
	 * @return : valid or not
	 */
	public boolean isSocketValid(){
		// isConnected stays true after close, so isClosed must be checked as well.
		if( m_socket.isConnected()
		&& !m_socket.isClosed() ){
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Send block of bytes on the socket. 
	 * @param bSendByteArray : buffer to send
	 * @param iLength : length of bufer in bytes
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendByteArray(byte[] bSendByteArray, int iLength){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		if(m_dataOutputStream == null){
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
		try {
			
			// Only the first iLength bytes of the array are sent, so iLength must not exceed its
			// length. The flush is needed because the stream is buffered and the peer may wait for
			// these bytes.
			m_dataOutputStream.write(bSendByteArray,0,iLength); 
			m_dataOutputStream.flush();
			
			socketOperateResult.setSocketSuccess();
			return socketOperateResult;
		} catch (IOException e) {
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
		catch (NullPointerException e) {
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
	}

	

	
	/**
	 * Send byte on the socket. 
	 * @param byToSend : byte to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendByte(byte byToSend){
		ByteBuffer byBuffToSend = ByteBuffer.allocate(1);
		byBuffToSend.put(byToSend);
		return sendByteArray(byBuffToSend.array(), 1);
	}

	
	/**
	 * Send short on the socket. 
	 * @param sToSend : short to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendShort(short sToSend){
		// ByteBuffer is big-endian by default, so 0x1234 goes out as 12 34. The other fixed-size
		// senders follow the same byte order.
		ByteBuffer byBuffToSend = ByteBuffer.allocate(2);
		byBuffToSend.putShort(sToSend);
		return sendByteArray(byBuffToSend.array(), 2);
	}
	
	
	
	/**
	 * Send integer on the socket. 
	 * @param iToSend : integer to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendInt(int iToSend){
		ByteBuffer byBuffToSend = ByteBuffer.allocate(4);
		byBuffToSend.putInt(iToSend);
		return sendByteArray(byBuffToSend.array(), 4);
	}
	
	
	
	/**
	 * Send boolean on the socket. 
	 * @param bToSend : boolean to send, false is sent as 0 and true as
	 * 0x01000000.
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendBoolean(boolean bToSend){
		if( bToSend == true ){
			// Written big-endian, 0x01000000 is the bytes 01 00 00 00, which is 1 for a
			// little-endian reader. recvBoolean accepts any nonzero value as true, so it also
			// reads this back as true.
			return sendInt( 0x01000000 );
		}
		else {
			return sendInt( 0 );
		}
	}
	
	
	

	/**
	 * Send long on the socket. 
	 * @param lToSend : long to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendLong(long lToSend){
		ByteBuffer byBuffToSend = ByteBuffer.allocate(8);
		byBuffToSend.putLong(lToSend);
		return sendByteArray(byBuffToSend.array(), 8);
	}



	/**
	 * Send float on the socket. 
	 * @param fToSend : float to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendFloat(float fToSend){
		ByteBuffer byBuffToSend = ByteBuffer.allocate(4);
		byBuffToSend.putFloat(fToSend);
		return sendByteArray(byBuffToSend.array(), 4);
	}
	
	
	
	/**
	 * Send double on the socket. 
	 * @param dbToSend : double to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendDouble(double dbToSend){
		ByteBuffer byBuffToSend = ByteBuffer.allocate(8);
		byBuffToSend.putDouble(dbToSend);
		return sendByteArray(byBuffToSend.array(), 8);
	}

	
	
	
	/**
	 * Send SPackageHead on the socket. 
	 * @param sPackageHead : SPackageHead to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult SendPackageHead(SPackageHead sPackageHead){
		// Puts three 4-byte fields in order: bytes sent, bytes before compression, and the
		// compressed flag as 1 or 0. size() must be at least 12; any extra bytes go out as zero.
		ByteBuffer byBuffToSend = ByteBuffer.allocate(sPackageHead.size());
		byBuffToSend.putInt(sPackageHead.ulBytesSend);
		byBuffToSend.putInt(sPackageHead.ulBytesBeforeCompressed);
		
		if(sPackageHead.bCompressed){
			byBuffToSend.putInt(1);
		}
		else{
			byBuffToSend.putInt(0);
		}
		
		return sendByteArray(byBuffToSend.array(), sPackageHead.size());
	}
	
	
	
	/**
	 * Receive SPackageHead on the socket. 
	 * @param sPackageHead : SPackageHead to receive
	 * @return : the result of the operation
	 */
	public SocketOperateResult RecvPackageHead(SPackageHead sPackageHead){
		// Reset up front, so a failed read leaves the flag false while the other two fields keep
		// their old values.
		sPackageHead.bCompressed = false;
		byte[] buffer = new byte[sPackageHead.size()];
		SocketOperateResult socketOperateResult = recvByteArray(buffer, sPackageHead.size());
		if(socketOperateResult.isSucceed()){
			ByteBuffer byBuffRecv = ByteBuffer.wrap(buffer);
			sPackageHead.ulBytesSend = byBuffRecv.getInt();
			sPackageHead.ulBytesBeforeCompressed = byBuffRecv.getInt();
			int iTemp = byBuffRecv.getInt();
			// Any nonzero flag counts as compressed.
			if(iTemp == 0){
				sPackageHead.bCompressed = false;
			}
			else{
				sPackageHead.bCompressed = true;
			}
		}
		return socketOperateResult;
	}
	
	
	/**
	 * Read a specified number of bytes into a byte buffer. 
	 * @param bRecvByteArray : buffer to store bytes recieved
	 * @param iLength : number of bytes to read
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvByteArray(byte[] bRecvByteArray, int iLength){
		int iReceivedLength = 0;
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		
		// No stream means openStream never succeeded or close() has run.
		if(m_dataInputStream == null){
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
		
		int iLeftLength = 0;
		if(iLength == 0){
			socketOperateResult.setSocketSuccess(); 
			return socketOperateResult;
		}
		
		try {
			// A single read may return fewer bytes than asked for, so this loops until all iLength
			// bytes are in. End of stream before that is an error, and the bytes already read stay
			// in the array. The read blocks, and no timeout is set here.
			iLeftLength = iLength;
			while(iLeftLength > 0){
			    // The offset advances past the bytes already received. For example, with iLength
			    // 8, a first read of 3 bytes makes the next read fill from index 3 with up to 5
			    // bytes.
			    iReceivedLength = m_dataInputStream.read(bRecvByteArray, iLength - iLeftLength, iLeftLength );
			    if(iReceivedLength == -1){
			    	socketOperateResult.setSocketGeneralError();
					return socketOperateResult;
			    }
				iLeftLength = iLeftLength - iReceivedLength;
			}
			
			socketOperateResult.setSocketSuccess();
			return socketOperateResult;
		} catch (IOException e) {
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
		catch (NullPointerException e) {
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
	}
	
	
	
	/**
	 * Read a byte from the socket.
	 * @param baseDataObject : byte recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvByte(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[1];
		socketOperateResult = recvByteArray(byAryToRecv, 1);
		if(socketOperateResult.isSucceed()){
			baseDataObject.setByteValue(byAryToRecv[0]);
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Read a short from the socket.
	 * @param baseDataObject : short recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvShort(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[2];
		socketOperateResult = recvByteArray(byAryToRecv, 2);
		if(socketOperateResult.isSucceed()){
	        ByteBuffer byteBufferToRecv = ByteBuffer.allocate ( 2 );
	        byteBufferToRecv.put(byAryToRecv);
			// Absolute index 0 is used because put() left the position at the end. The bytes 12 34
			// give 0x1234.
			baseDataObject.setShortValue(byteBufferToRecv.getShort(0));
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Read an integer from the socket.
	 * @param baseDataObject : integer recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvInt(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[4];
		socketOperateResult = recvByteArray(byAryToRecv, 4);
		if(socketOperateResult.isSucceed()){
	        ByteBuffer byteBufferToRecv = ByteBuffer.allocate ( 4 );
	        byteBufferToRecv.put(byAryToRecv);
			baseDataObject.setIntValue(byteBufferToRecv.getInt(0));
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Read a boolean from the socket.
	 * @param baseDataObject : boolean recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvBoolean(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		BaseDataObject baseDataObjectInt = new BaseDataObject();
		// The wire form of a boolean is a 4-byte int; any nonzero value reads as true.
		socketOperateResult = recvInt(baseDataObjectInt);
		if(socketOperateResult.isSucceed()){
			if(baseDataObjectInt.getIntValue() == 0){
				baseDataObject.setBooleanValue(false);
			}
			else{
				baseDataObject.setBooleanValue(true);
			}
		}
		return socketOperateResult;
	}
	
	
	
	
	/**
	 * Read an long from the socket.
	 * @param baseDataObject : long recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvLong(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[8];
		socketOperateResult = recvByteArray(byAryToRecv, 8);
		if(socketOperateResult.isSucceed()){
	        ByteBuffer byteBufferToRecv = ByteBuffer.allocate ( 8 );
	        byteBufferToRecv.put(byAryToRecv);
			baseDataObject.setLongValue(byteBufferToRecv.getLong(0));
		}
		return socketOperateResult;
	}
	
	
	
	
	/**
	 * Read a float from the socket.
	 * @param baseDataObject : float recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvFloat(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[4];
		socketOperateResult = recvByteArray(byAryToRecv, 4);
		if(socketOperateResult.isSucceed()){
	        ByteBuffer byteBufferToRecv = ByteBuffer.allocate ( 4 );
	        byteBufferToRecv.put(byAryToRecv);
			baseDataObject.setFloatValue(byteBufferToRecv.getFloat(0));
		}
		return socketOperateResult;
	}
	
	
	
	
	/**
	 * Read a double from the socket.
	 * @param baseDataObject : double recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvDouble(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		byte[] byAryToRecv = new byte[8];
		socketOperateResult = recvByteArray(byAryToRecv, 8);
		if(socketOperateResult.isSucceed()){
	        ByteBuffer byteBufferToRecv = ByteBuffer.allocate ( 8 );
	        byteBufferToRecv.put(byAryToRecv);
			baseDataObject.setDoubleValue(byteBufferToRecv.getDouble(0));
		}
		return socketOperateResult;
	}
	
	
	
	/**
	 * Read a string from the socket.
	 * @param baseDataObject : string recieved
	 * @return : the result of the operation
	 */
	public SocketOperateResult recvString(BaseDataObject baseDataObject){
		SocketOperateResult socketOperateResult = null;
		BaseDataObject bdoIntValue = new BaseDataObject();
		// The prefix counts bytes, not characters.
		socketOperateResult = recvInt(bdoIntValue);
		if(socketOperateResult.isSucceed()){
			if(m_bUseUNICODE){
				ByteArrayOutputStream byStreamContent = new ByteArrayOutputStream();
				// Reading in chunks means a large or bogus prefix does not allocate its full size
				// before any data arrives. A negative prefix fails.
				socketOperateResult = recvByteArrayInChunks(byStreamContent, bdoIntValue.getIntValue());
				if(socketOperateResult.isSucceed()){
					byte[] byBuffToRecvStringContent = byStreamContent.toByteArray();
					// the peer sends little-endian UTF-16, swap each pair to big-endian
					int iHalfCount = bdoIntValue.getIntValue()/2;
                    // Integer halving drops an odd trailing byte. A prefix of 5 yields 2
                    // characters.
                    for( int iIndex=0; iIndex<iHalfCount; iIndex++ )
                    {
                        byte bTemp;
                        
                        bTemp = byBuffToRecvStringContent[iIndex*2];
                        byBuffToRecvStringContent[iIndex*2] = byBuffToRecvStringContent[iIndex*2+1];
                        byBuffToRecvStringContent[iIndex*2+1] = bTemp;
                    }
                    ByteBuffer byteBuffer = ByteBuffer.wrap(byBuffToRecvStringContent);
                    byteBuffer.position(0);
                    char[] chBuffer = new char[iHalfCount];
                    // After the swap the bytes are big-endian, which asCharBuffer expects. Peer
                    // bytes 41 00 become 00 41, which is 'A'.
                    byteBuffer.asCharBuffer().get(chBuffer);
					baseDataObject.setStringValue(new String(chBuffer));
					return socketOperateResult;
				}
			}
			else{
				ByteArrayOutputStream byStreamContent = new ByteArrayOutputStream();
				socketOperateResult = recvByteArrayInChunks(byStreamContent, bdoIntValue.getIntValue());
				if(socketOperateResult.isSucceed()){
					// Decodes with the platform default charset.
					baseDataObject.setStringValue(new String(byStreamContent.toByteArray()));
				}
			}
		}
		return socketOperateResult;
	}

	/**
	 * Read a specified number of bytes piece by piece into a stream, so the
	 * buffer only grows with the data actually received.
	 */
	private SocketOperateResult recvByteArrayInChunks(ByteArrayOutputStream outStream, int iLength){
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		if(iLength < 0){
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}
		// Preset so that a zero length returns success without reading.
		socketOperateResult.setSocketSuccess();
		// Chunks hold at most 8192 bytes, so a 20000-byte string takes three reads of 8192, 8192
		// and 3616 bytes.
		byte[] byChunk = new byte[Math.min(iLength, 8192)];
		int iLeftLength = iLength;
		while(iLeftLength > 0){
			int iChunkLength = Math.min(iLeftLength, byChunk.length);
			socketOperateResult = recvByteArray(byChunk, iChunkLength);
			if(!socketOperateResult.isSucceed()){
				return socketOperateResult;
			}
			outStream.write(byChunk, 0, iChunkLength);
			iLeftLength -= iChunkLength;
		}
		return socketOperateResult;
	}

	
	/**
	 * Send a string from the socket.
	 * @param strValue : string to send
	 * @return : the result of the operation
	 */
	public SocketOperateResult sendString(String strValue){
		if(m_bUseUNICODE == false){
			SocketOperateResult socketOperateResult = null;
			// strValue must not be null; a null is not turned into a result.
			socketOperateResult = sendInt(strValue.length());
			if(socketOperateResult.isSucceed()){
				socketOperateResult = sendByteArray(strValue.getBytes(),strValue.length());
			}
			return socketOperateResult;
		}
		else{
			SocketOperateResult socketOperateResult = null;
			// The prefix is the byte count, two per UTF-16 unit, so "AB" sends 4. A surrogate pair
			// counts as two units.
			socketOperateResult = sendInt(strValue.length()*2);
			if(socketOperateResult.isSucceed()){
				ByteBuffer byteBuffer = ByteBuffer.allocate(strValue.length()*2);
				char[] charArray = strValue.toCharArray();
				for(int iIndex=0;iIndex<charArray.length;iIndex++){
					// putChar writes big-endian, so 'A' becomes 00 41, and the swap below turns it
					// into 41 00.
					byteBuffer.putChar(charArray[iIndex]);
				}
				byte[] byteArray = byteBuffer.array();
				
				// swap each pair so the peer receives little-endian UTF-16
				int iHalfCount = byteArray.length/2;
                for( int iIndex=0; iIndex<iHalfCount; iIndex++ )
                {
                    byte bTemp;
                    
                    bTemp = byteArray[iIndex*2];
                    byteArray[iIndex*2] = byteArray[iIndex*2+1];
                    byteArray[iIndex*2+1] = bTemp;
                }
                
				socketOperateResult = sendByteArray(byteArray,byteArray.length);
				return socketOperateResult;
			}
			return socketOperateResult;
		}
	}

	// get socket
	public Socket getSocket(){
		return this.m_socket;
	}
	
	
	/**
	 * Closing any of a socket's streams also closes the socket. The fields are nulled so send and
	 * recv then fail on their null checks.
	 */
	protected void closeStream()
	{
		if( m_outputStream != null )
		{
			try {
				m_outputStream.close();
			} catch (IOException e) {
			}
			finally
			{
				m_outputStream = null;
			}
		}
		
		if( m_inputStream != null )
		{
			try {
				m_inputStream.close();
			} catch (IOException e) {
			}
			finally
			{
				m_inputStream = null;
			}
		}
		
		if( m_dataOutputStream != null )
		{
			try {
				m_dataOutputStream.close();
			} catch (IOException e) {
			}
			finally
			{
				m_dataOutputStream = null;
			}
		}

	     if( m_dataInputStream != null )
		 {
	          try {
					m_dataInputStream.close();
	          } catch (IOException e) {
				  // The finally block still runs, so the field is cleared even when close fails.
				  return;
			}
			finally
			{
				m_dataInputStream = null;
			}
		 }
	}
	
	
	protected SocketOperateResult openStream()
	{
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		
		// m_bUseSSL becomes true only after a successful handshake, so before that the streams
		// come from the plain socket.
		if( m_bUseSSL == false )
		{
			try
			{
				// The raw streams and the buffered wrappers share one socket stream. Bytes written
				// through m_dataOutputStream wait in its buffer until flushed, so writes through
				// m_outputStream can overtake them. The BufferedInputStream may also read ahead of
				// m_inputStream.
				m_outputStream = m_socket.getOutputStream();
			    m_inputStream = m_socket.getInputStream();
				m_dataOutputStream = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
				m_dataInputStream = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
				
				socketOperateResult.setSocketSuccess();
				return socketOperateResult;
			}catch (IOException e) {
				// Failure tears everything down and is reported as canceled rather than as a
				// general error.
				close();
				socketOperateResult.setSocketBeCanceled();
				return socketOperateResult;
			}
		}
		else
		{
			try
			{
				m_outputStream = m_sslSocket.getOutputStream();
				m_inputStream = m_sslSocket.getInputStream();
				m_dataOutputStream = new DataOutputStream(new BufferedOutputStream(m_sslSocket.getOutputStream()));
				m_dataInputStream = new DataInputStream(new BufferedInputStream(m_sslSocket.getInputStream()));
				
				socketOperateResult.setSocketSuccess();
				return socketOperateResult;
			}catch (IOException e) {
				close();
				socketOperateResult.setSocketBeCanceled();
				return socketOperateResult;
			}
		}
	}
	
	
	/**
	 * Does nothing in this class.
	 */
	public void clearCancelRequest(){
	}

	
	/**
	 * Does nothing in this class.
	 */
	public void cancelRequest() {
		
	}
	
	
	/**
	 * Needs a connected m_socket, since its remote address and port identify the peer.
	 * strTrustStore is a JKS file path. Every failure returns false with the exception message in
	 * bdoStrDescription and leaves m_bUseSSL false.
	 */
	public boolean startHandshake( String strTrustStore, BaseDataObject bdoStrDescription )
	{
		KeyStore ks = null;
		
		try
		{
			ks = KeyStore.getInstance("JKS");
		}
		catch (KeyStoreException e2)
		{
			bdoStrDescription.setStringValue( e2.getMessage() );
			return false;
		}
	    String strPassword = "TRUSTSTORE_PASSWORD" ;
	    TrustManagerFactory tmf = null;
	    try (FileInputStream fisTrustStore = new FileInputStream(strTrustStore))
	    {
		    ks.load(fisTrustStore, strPassword.toCharArray());
	    }
	    catch (NoSuchAlgorithmException e3)
		{
			bdoStrDescription.setStringValue( e3.getMessage());
			return false;
		}
	    catch (CertificateException e3)
	    {
	    	bdoStrDescription.setStringValue( e3.getMessage() );
			return false;
	    }
	    catch (FileNotFoundException e3)
	    {
	    	bdoStrDescription.setStringValue( e3.getMessage() );
			return false;
	    }
	    catch (IOException e3)
	    {
	    	bdoStrDescription.setStringValue( e3.getMessage() );
			return false;
	    }
	    
	    try
	    {
	    	tmf = TrustManagerFactory.getInstance("SunX509");
		    tmf.init(ks);
	    }
	    catch (NoSuchAlgorithmException e4)
	    {
	    	bdoStrDescription.setStringValue( e4.getMessage() );
			return false;
	    }
	    catch (KeyStoreException e4)
	    {
	    	bdoStrDescription.setStringValue( e4.getMessage() );
			return false;
	    }
	    
	    
	    // Create an SSLContext that uses our TrustManager
	    SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			try {
				// Null key managers mean no client certificate is offered. A null random source
				// selects the default.
				sslContext.init(null, tmf.getTrustManagers(), null);
			} catch (KeyManagementException e6) {
				bdoStrDescription.setStringValue( e6.getMessage() );
				return false;
			}
		} catch (NoSuchAlgorithmException e5) {
			bdoStrDescription.setStringValue( e5.getMessage() );
			return false;
		}
		try {
			// Layers TLS over the connected plain socket. autoClose true makes closing m_sslSocket
			// close m_socket too.
			m_sslSocket = sslContext.getSocketFactory().createSocket(m_socket, getRemoteAddress(), m_socket.getPort(), true);
		} catch (IOException e) {
			bdoStrDescription.setStringValue( e.getMessage() );
			return false;
		}
		// Blocks until the handshake with the peer completes or fails.
		try {
			((SSLSocket)m_sslSocket).startHandshake();
		} catch (IOException e1) {
			bdoStrDescription.setStringValue( e1.getMessage() 
					+ "\nPlease restart the application.");
			return false;
		}
		// Set only after the handshake succeeds, so the reopened streams, and every later send and
		// recv, go through the SSL socket.
		m_bUseSSL = true;
		this.openStream();
		return true;
	 }
	
}
