/*
 * Wraps one TCP socket, which can be upgraded to TLS, and moves fixed-size binary values over it,
 * reporting each outcome as an OperationResult2 or OperationState instead of throwing. connect,
 * attach and a successful startTls all end in openStreams, which binds dataIn and dataOut to the
 * plain socket or, once tlsStarted is set, to sslSocket. Every send and receive helper goes
 * through send or receive, which fail while those streams are null. Numbers are framed big-endian
 * by ByteBuffer; strings are framed as an int byte count followed by byte-swapped UTF-16 code
 * units. disconnect closes streams and sockets and clears tlsStarted, so a later connect or attach
 * starts again on a plain socket.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.util.Arrays;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocket;

public class SocketConnection {
	protected Socket socket;
	/**
	 * TLS socket layered over socket by startTls, null until then; it is created with autoClose
	 * true, so closing it also closes socket.
	 */
	protected Socket sslSocket;
	/**
	 * Buffered wrappers used by send and receive; they are null before the first openStreams and
	 * after closeStreams, which makes send and receive report failed instead of throwing.
	 */
	protected DataOutputStream dataOut;
	protected DataInputStream dataIn;
	/**
	 * Unbuffered streams of the same underlying socket, opened and closed together with the
	 * buffered ones.
	 */
	protected OutputStream rawOut;
	protected InputStream rawIn;
	/**
	 * Milliseconds, used by connect both as the connect wait and as SO_TIMEOUT for reads; 0, the
	 * starting value, means wait without limit.
	 */
	protected int timeout;
	/**
	 * Selects which socket openStreams takes its streams from; it is set only after a completed
	 * handshake in startTls and cleared by disconnect.
	 */
	protected boolean tlsStarted;

	final static boolean verbose = true;
	
	public SocketConnection() {
		socket = new Socket();
		timeout = 0;
		dataOut = null;
		dataIn = null;
		rawOut = null;
		rawIn = null;
		sslSocket = null;
		tlsStarted = false;

	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Closes whatever this object held before taking over toAttach; because disconnect clears
	 * tlsStarted, the attached socket always gets plain streams.
	 */
	public OperationResult2 attach(Socket toAttach) {
		disconnect();
		socket = toAttach;
		return openStreams();
	}

	/**
	 * Rebinds all four stream fields to the current socket; if getting a stream fails, everything
	 * is closed through disconnect and the result is aborted rather than failed.
	 */
	protected OperationResult2 openStreams() {
		OperationResult2 result = new OperationResult2();
		if (!tlsStarted) {
			try {
				rawOut = socket.getOutputStream();
				rawIn = socket.getInputStream();
				dataOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				dataIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));		
				result.setSuccess();
				return result;
			} catch (IOException e) {
				disconnect();
				result.setAborted();
				return result;
			}
		} else {
			try {
				// After startTls the same four fields point at the TLS streams, so every helper
				// below encrypts without any change.
				rawOut = sslSocket.getOutputStream();
				rawIn = sslSocket.getInputStream();
				dataOut = new DataOutputStream(new BufferedOutputStream(sslSocket.getOutputStream()));
				dataIn = new DataInputStream(new BufferedInputStream(sslSocket.getInputStream()));	
				result.setSuccess();
				return result;
			} catch (IOException e) {
				disconnect();
				result.setAborted();
				return result;
			}
		}

	}

	/**
	 * Closes each stream separately, ignoring errors and nulling the field in finally, so one
	 * failed close does not keep the others open and later sends and receives see null; in Java,
	 * closing a socket's stream also closes that socket.
	 */
	protected void closeStreams() {
		if (rawOut != null)
			try {
				rawOut.close();
			} catch (IOException e) {
			} finally {
				rawOut = null;
			}
		if (rawIn != null)
			try {
				rawIn.close();
			} catch (IOException e) {
			} finally {
				rawIn = null;
			}
		if (dataOut != null)
			try {
				dataOut.close();
			} catch (IOException e) {
			} finally {
				dataOut = null;
			}
		if (dataIn != null)
			try {
				dataIn.close();
			} catch (IOException e) {
			} finally {
				dataIn = null;
			}
	}

	public OperationResult2 connect(String remoteAddress, int remotePort) {
		OperationResult2 result = new OperationResult2();
		try {
			// A Java Socket cannot connect twice or be reused after close, so a fresh one is made
			// in either case; an unconnected socket, such as one prepared by bind, is kept so its
			// local address is used.
			if (socket.isClosed() || socket.isConnected()) {
				socket = new Socket();
			}
			// timeout bounds the connect wait and then becomes the read timeout; an unresolved
			// host or a port outside 0 to 65535 ends in the catch below as failed.
			socket.connect(new InetSocketAddress(remoteAddress, remotePort), timeout);
			socket.setSoTimeout(timeout);
			openStreams();
			result.setSuccess();
			return result;
		} catch (Exception e) {
			disconnect();
			result.setFailed();
			return result;
		}
	}

	/**
	 * Can be called more than once, since each close error is swallowed; the socket field is kept
	 * rather than replaced, so isOpen reports false afterwards.
	 */
	public void disconnect() {
		closeStreams();
		// Cleared before closing so that the next openStreams uses the plain socket again.
		tlsStarted = false;

		try {
			// Closed first because it sits on top of socket.
			if (sslSocket != null)
				sslSocket.close();
		} catch (Exception e) {
		}
		
		
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}

	}

	public Socket getSocket() {
		return socket;
	}

	public String getLocalAddress() {
		return socket.getLocalAddress().getHostAddress();
	}

	/**
	 * Returns the empty string rather than null when not open; startTls passes this value on as
	 * the peer host.
	 */
	public String getRemoteAddress() {
		if (!isOpen()) {
			return "";
		}
		return socket.getInetAddress().getHostAddress();
	}

	public boolean isOpen() {
		// In Java, isConnected stays true after the socket is closed, so isClosed must be checked
		// too.
		if (!socket.isConnected() || socket.isClosed()) {
			return false;
		}
		return true;
	}

	public boolean isConnected() {
		return isOpen();
	}

	/**
	 * Does nothing here; AsyncSocketClient overrides it to stop a running worker.
	 */
	public void cancel() {

	}

	public void clearCancel() {

	}

	/**
	 * Writes length bytes from the start of buffer, then flushes so nothing stays queued in
	 * dataOut between calls; a write failure is reported as failed but leaves the connection open
	 * for the caller to close.
	 */
	public OperationResult2 send(byte[] buffer, int length) {
		OperationResult2 result = new OperationResult2();
		if (dataOut == null) {
			result.setFailed();
			return result;
		}
		
		try {
			dataOut.write(buffer, 0, length);
			dataOut.flush();
			result.setSuccess();
			return result;
		} catch (IOException e) {
			result.setFailed();
			return result;
		} 
		catch(NullPointerException nPE){
			result.setFailed();
			return result;
		}
	}

	/**
	 * Blocks until length bytes have been read, the stream ends, or the read timeout throws;
	 * length 0 succeeds at once without touching the stream, and on failure buffer may already
	 * hold part of the data.
	 */
	public OperationResult2 receive(byte[] buffer, int length) {
		OperationResult2 result = new OperationResult2();
		if (dataIn == null) {
			result.setFailed();
			return result;
		}
			
		if (length == 0) {
			result.setSuccess();
			return result;
		}
		
		try {
			int remaining = length;

			while (remaining > 0) {
				// Each read continues where the last one stopped: for length 10, a first read of 6
				// leaves remaining at 4, and the next read writes at offset 6.
				int received = dataIn.read(buffer, length - remaining,remaining);
				
				if (received == -1) { // -1 means streams have been
					// closed
					result.setFailed();
					return result;
				}
				remaining -= received;
			}
			result.setSuccess();
			return result;
		} catch (IOException e) {
			result.setFailed();
			return result;
		} 
		catch(NullPointerException nPE){
			result.setFailed();
			return result;
		}
	}

	/**
	 * Sends one of two fixed int values through sendInt rather than changing the local socket's
	 * mode.
	 */
	public OperationResult2 setBlocking(boolean isBlocking) {
		try {
			return sendInt(isBlocking ? 0x1000000 : 0);
		} catch(Exception e){
			throw e;
		}
	}

	/**
	 * Sends the byte count value.length()*2 as a big-endian int, then each UTF-16 code unit low
	 * byte first, so a surrogate pair counts as two units; if the count fails to send, none of the
	 * text is sent.
	 */
	public OperationResult2 sendString(String value) {
		OperationResult2 result;
		result = sendInt(value.length()*2);
		if (!result.isSuccess()) {
			return result;
		}
		
		ByteBuffer sendBuffer = ByteBuffer.allocate(value.length()*2);
		char[] charArray = value.toCharArray();
		
		for (int i = 0; i < charArray.length; i++) {
			sendBuffer.putChar(charArray[i]);
		}	
		
		// putChar writes high byte first, so each pair is swapped: 'A' comes out of putChar as 00
		// 41 and goes on the wire as 41 00.
		byte[] newBuffer = sendBuffer.array();
		
		for (int i = 0; i < newBuffer.length/2; i++) {
			byte temp = newBuffer[2*i];
			newBuffer[2*i] = newBuffer[2*i+1];
			newBuffer[2*i+1] = temp;
		}
			
		result = send(newBuffer, newBuffer.length);
		return result;
	}

	/**
	 * Reverses sendString: reads the byte count, rejects a negative one, then reads the body in
	 * chunks of at most 65536 bytes, so memory grows with the bytes that actually arrive rather
	 * than with the count alone.
	 */
	public OperationResult2 receiveString(BaseDataObject value) {
		OperationResult2 result;
		try {
			BaseDataObject lengthInBytes = new BaseDataObject();
			
			result = receiveInt(lengthInBytes);
			if (!result.isSuccess()) {
				return result;
			}
			
			int totalLength = lengthInBytes.getIntValue();
			if (totalLength < 0) {
				result = new OperationResult2();
				result.setFailed();
				return result;
			}
			
			final int chunkSize = 65536;
			byte[] buffer = new byte[Math.min(totalLength, chunkSize)];
			byte[] chunkBuffer = new byte[Math.min(totalLength, chunkSize)];
			int filled = 0;
			
			while (filled < totalLength) {
				int chunk = Math.min(totalLength - filled, chunkSize);
				result = receive(chunkBuffer, chunk);
				if (!result.isSuccess()) {
					return result;
				}
				// The buffer doubles but never grows past totalLength: for 200000 bytes it goes
				// 65536, 131072, then min(200000, 262144) = 200000, and the last 3392-byte chunk
				// fits; long arithmetic keeps the doubling from overflowing int.
				if (buffer.length < filled + chunk) {
					long grown = Math.max((long) filled + chunk, (long) buffer.length * 2);
					buffer = Arrays.copyOf(buffer, (int) Math.min((long) totalLength, grown));
				}
				System.arraycopy(chunkBuffer, 0, buffer, filled, chunk);
				filled += chunk;
			}
			
			// An odd count leaves its last byte unused; a count of 0 skips the read loop and
			// yields the empty string with the receiveInt result.
			int bufflen = totalLength/2;
			
			for (int i = 0; i < bufflen; i++) {
				byte temp = buffer[2*i];
				buffer[2*i] = buffer[2*i+1];
				buffer[2*i+1] = temp;
			}
			char[] charBuffer = new char[bufflen];
			
			// After the swap the bytes are big-endian again, which is the order asCharBuffer reads
			// by default.
			ByteBuffer h = ByteBuffer.wrap(buffer);
			h.position(0);
			h.asCharBuffer().get(charBuffer);
			value.setStringValue(new String(charBuffer));
			return result;
		}
		
		catch(NullPointerException nPE){
			throw nPE;
		}
		
	}

	/**
	 * ByteBuffer is big-endian by default, so sendInt(1) sends 00 00 00 01; every numeric sender
	 * here uses that order, unlike the string body.
	 */
	public OperationResult2 sendByte(byte value) {
		ByteBuffer buf = ByteBuffer.allocate(1);
		buf.put(value);
		return send(buf.array(), 1);
	}

	public OperationResult2 sendShort(short value) {
		ByteBuffer buf = ByteBuffer.allocate(2);
		buf.putShort(value);
		return send(buf.array(), 2);
	}

	public OperationResult2 sendInt(int value) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putInt(value);
		return send(buf.array(), 4);
	}

	public OperationResult2 sendLong(long value) {
		ByteBuffer buf = ByteBuffer.allocate(8);
		buf.putLong(value);
		return send(buf.array(), 8);

	}


	public OperationResult2 sendFloat(float value) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putFloat(value);
		return send(buf.array(), 4);
	}

	public OperationResult2 sendDouble(double value) {
		ByteBuffer buf = ByteBuffer.allocate(8);
		buf.putDouble(value);
		return send(buf.array(), 8);
	}

	/**
	 * value is written only when the read succeeds, and this holds for every receive helper; on
	 * failure value keeps its old content.
	 */
	public OperationResult2 receiveByte(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[1];
			result = receive(buf, 1);
			if (!result.isSuccess()) {
				return result;
			}
			value.setByteValue(buf[0]);
			return result;
			
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}

	public OperationResult2 receiveShort(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[2];
			result = receive(buf, 2);
			if (!result.isSuccess()) {
				return result;
			}
			// put fills the buffer from index 0, and the absolute getShort(0) reads it back
			// big-endian, matching sendShort.
			ByteBuffer wrapped = ByteBuffer.allocate(2);
			wrapped.put(buf);
			value.setShortValue(wrapped.getShort(0));
			return result;
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}

	public OperationResult2 receiveInt(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[4];
			result = receive(buf, 4);
			if (!result.isSuccess()) {
				return result;
			}
			ByteBuffer wrapped = ByteBuffer.allocate(4);
			wrapped.put(buf);
			value.setIntValue(wrapped.getInt(0));
			return result;
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}

	public OperationResult2 receiveLong(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[8];
			result = receive(buf, 8);
			if (!result.isSuccess()) {
				return result;
			}
			ByteBuffer wrapped = ByteBuffer.allocate(8);
			wrapped.put(buf);
			value.setLongValue(wrapped.getLong(0));
			return result;
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}


	public OperationResult2 receiveFloat(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[4];
			result = receive(buf, 4);
			if (!result.isSuccess()) {
				return result;
			}
			ByteBuffer wrapped = ByteBuffer.allocate(4);
			wrapped.put(buf);
			value.setFloatValue(wrapped.getFloat(0));
			return result;
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}

	public OperationResult2 receiveDouble(BaseDataObject value) {
		OperationResult2 result;
		try {
			byte[] buf = new byte[8];
			result = receive(buf, 8);
			if (!result.isSuccess()) {
				return result;
			}
			ByteBuffer wrapped = ByteBuffer.allocate(8);
			wrapped.put(buf);
			value.setDoubleValue(wrapped.getDouble(0));
			return result;
		} catch(NullPointerException nPE){
			throw nPE;
		}
	}
	
	/**
	 * Java returns -1 when linger is disabled, and that value is stored unchanged.
	 */
	public OperationResult2 getSoLinger(BaseDataObject value) {
		OperationResult2 result = new OperationResult2();
		try {
			value.setIntValue(socket.getSoLinger());
			result.setSuccess();
		} catch (SocketException e) {
			result.setFailed();
		}
		return result;
	}
	
	/**
	 * A negative linger with on set to true makes Java throw IllegalArgumentException, which is
	 * not a SocketException and so reaches the caller.
	 */
	public OperationResult2 setSoLinger(boolean on, int linger) {
		OperationResult2 result = new OperationResult2();
		try {
			socket.setSoLinger(on,linger);
			result.setSuccess();
		} catch (SocketException e) {
			result.setFailed();
		}
		return result;
	}
	
	/**
	 * Like the other option helpers, reports a SocketException as failed; Java throws one, for
	 * example, on a closed socket.
	 */
	public OperationResult2 setKeepAlive(boolean on) {
		OperationResult2 result = new OperationResult2();
		try {
			socket.setKeepAlive(on);
			result.setSuccess();
		} catch (SocketException e) {
			result.setFailed();
		}
		return result;
	}

	public OperationResult2 getKeepAlive(BaseDataObject value) {
		OperationResult2 result = new OperationResult2();
		try {
			value.setBooleanValue(socket.getKeepAlive());
			result.setSuccess();
		} catch (SocketException e) {
			result.setFailed();
		}
		return result;
	}
	
	/**
	 * Writes ulBytesSend, ulBytesBeforeCompressed and the compressed flag as 1 or 0, three
	 * big-endian ints; header.size() must be at least 12 or putInt overflows, and any bytes past
	 * 12 are sent as zero.
	 */
	public OperationResult2 sendHeader(SPackageHead header) {
		int headerSize = header.size();
		ByteBuffer sendBuffer;
		sendBuffer = ByteBuffer.allocate(headerSize);
		sendBuffer.putInt(header.ulBytesSend);
		sendBuffer.putInt(header.ulBytesBeforeCompressed);
		if (header.bCompressed) {
			sendBuffer.putInt(1);
		} else {
			sendBuffer.putInt(0);
		}
		
		return send(sendBuffer.array(), header.size());
		
	}
	
	/**
	 * bCompressed is reset first, so it reads false if the receive fails, while the two counts
	 * keep their old values; any nonzero flag word, not only 1, means compressed.
	 */
	public OperationResult2 receiveHeader(SPackageHead header) {
		OperationResult2 result;
		header.bCompressed = false;
		byte[] buffer = new byte[header.size()];
		result = receive(buffer, header.size());
		if (!result.isSuccess()) {
			return result;
		}
		ByteBuffer h = ByteBuffer.wrap(buffer);
		header.ulBytesSend = h.getInt();
		header.ulBytesBeforeCompressed = h.getInt();
		int isCompressed = h.getInt();
		
		if (isCompressed != 0) {
			header.bCompressed = true;
		} else {
			header.bCompressed = false;
		}
		
		return result;
	}
	
	
	/**
	 * Reads a full four-byte int, not a single byte, and treats any nonzero value as true.
	 */
	public OperationResult2 receiveBoolean(BaseDataObject value) {
		OperationResult2 result;
		BaseDataObject received = new BaseDataObject();
		try {
			result = receiveInt(received);
			if (!result.isSuccess()) {
				return result;
			}
			if (received.getIntValue() != 0) {
				value.setBooleanValue(true);
			} else {
				value.setBooleanValue(false);
			}
		} catch(NullPointerException nPE){
			throw nPE;
		}
		
		return result;
	}
	

	/**
	 * Reports failed for an already bound socket instead of letting Socket.bind throw; bind must
	 * come before connect, which keeps an unconnected socket and so uses this local address.
	 */
	public OperationResult2 bind(String localAddress, int localPort) {
		OperationResult2 result = new OperationResult2();
		
		try {
			if (socket.isBound()) {
				result.setFailed();
			} else {
				socket.bind(new InetSocketAddress(localAddress,localPort));
				result.setSuccess();
			}		
			return result;
			
		} catch(IOException ioe){
			result.setFailed();
			return result;
		}
		
		
	}
	
	// Creates a SSL socket by performing socket upgrade to TLS
    public boolean startTls(String certPath, BaseDataObject errorMessage) {
    	// Loads the JKS file at certPath as the trust store used to check the server, then wraps
    	// the socket, which must already be connected. Every failure sets errorMessage and returns
    	// false with tlsStarted still false.
    	SSLContext sslContext;
    	KeyStore ks;
    	
    	try {
    		ks = KeyStore.getInstance("JKS");
    		String passphrase = "<KEYSTORE_PASSPHRASE>";
    		
    		try (FileInputStream certStream = new FileInputStream(certPath)) {
    			ks.load(certStream, passphrase.toCharArray());
    		} catch (NoSuchAlgorithmException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		} catch (CertificateException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		} catch (FileNotFoundException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		} catch (IOException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		}
    		
    		TrustManagerFactory tmf;
    		
    		try {
    			tmf = TrustManagerFactory.getInstance("SunX509");
    			tmf.init(ks);
    		} catch (NoSuchAlgorithmException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		}
    		
		
    		try {
    			sslContext = SSLContext.getInstance("SSL");
    			try {
    				// Null key managers means no client certificate is offered, and a null
    				// SecureRandom means the default source is used.
    				sslContext.init(null, tmf.getTrustManagers(), null);
    			} catch (KeyManagementException e) {
    				errorMessage.setStringValue(e.getMessage());
    				return false;
    			}
    		} catch (NoSuchAlgorithmException e) {
    			errorMessage.setStringValue(e.getMessage());
    			return false;
    		}	
    	} catch (KeyStoreException e) {
    		errorMessage.setStringValue(e.getMessage());
    		return false;
    	} 
    			
		try {
			// autoClose true ties the plain socket's life to sslSocket; the remote IP and port are
			// given as the peer.
			sslSocket = sslContext.getSocketFactory().createSocket(socket,getRemoteAddress(),socket.getPort(),true);
		} catch (IOException e) {
			errorMessage.setStringValue(e.getMessage());

			return false;
		}
		
		// The handshake is started explicitly so that a failure shows up here instead of on the
		// first send or receive.
		try {
			((SSLSocket)sslSocket).startHandshake();
		} catch (IOException e) {
			errorMessage.setStringValue(e.getMessage()+"\nPlease restart the application.");
			return false;
		} 
		
		// Set before openStreams so the fields are rebound to the TLS streams; the plain streams
		// are replaced without being closed, because closing them would close the socket under the
		// TLS layer.
		tlsStarted = true;	
		openStreams();
		
        return true;
    }

  

	/** Writes length bytes of buffer (the 003 SDK's packet layer sends through this). */
	public OperationState writeBytes(byte[] buffer, int length) {
		// Any send failure, including a null stream, becomes a socket error; on success the state
		// is left as the constructor made it.
		OperationState state = new OperationState();
		if (!send(buffer, length).isSuccess()) {
			state.setSocketError();
		}
		return state;
	}

	/** Reads exactly length bytes into buffer. */
	public OperationState readBytes(byte[] buffer, int length) {
		// A stream end, a timeout or any other read failure all become the same socket error.
		OperationState state = new OperationState();
		if (!receive(buffer, length).isSuccess()) {
			state.setSocketError();
		}
		return state;
	}

	/** Writes the 12-byte packet head: bytes sent, bytes before compression, compressed flag. */
	public OperationState writePacket(RecordConfig header) {
		// Uses the same wire layout as sendHeader, so this writer pairs with receiveHeader
		// whenever both records report the same size.
		ByteBuffer head = ByteBuffer.allocate(header.getRecordSize());
		head.putInt(header.bytesSent);
		head.putInt(header.bytesBeforeCompression);
		head.putInt(header.compressed ? 1 : 0);
		return writeBytes(head.array(), header.getRecordSize());
	}

	/** Reads the 12-byte packet head written by writePacket. */
	public OperationState readPacket(RecordConfig header) {
		byte[] buffer = new byte[header.getRecordSize()];
		OperationState state = readBytes(buffer, header.getRecordSize());
		// Unlike receiveHeader, a failed read leaves all three header fields unchanged.
		if (state.isSuccess()) {
			ByteBuffer head = ByteBuffer.wrap(buffer);
			header.bytesSent = head.getInt();
			header.bytesBeforeCompression = head.getInt();
			header.compressed = head.getInt() != 0;
		}
		return state;
	}
}
