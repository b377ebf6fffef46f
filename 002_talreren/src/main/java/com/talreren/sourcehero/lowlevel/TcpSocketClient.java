/*
 * Wraps a blocking TCP socket, optionally layered with TLS, and reads and writes primitives,
 * UTF-16 strings and a three-int header over it. connect or attach opens streams on the plain
 * socket. initSsl, called afterwards on the connected socket, reopens them on an SSL socket, and
 * the connected flag tells openStreams which socket to use. Every read and write helper ends in
 * readBytes or writeBytes on the buffered data streams, and I/O failures come back as a Status.
 * close clears the streams, the flag and both sockets.
 */
package com.talreren.sourcehero.lowlevel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import com.talreren.sourcehero.common.PrimitiveHolder;

public class TcpSocketClient {

	/**
	 * Plain socket. attach replaces it, and connect replaces it when it is null, closed or already
	 * connected.
	 */
	protected Socket socket = new Socket();
	
	/**
	 * SSL socket layered over socket by initSsl; it is null until then.
	 */
	protected Socket sslSocket;
	
	/**
	 * Set only after a successful initSsl handshake and cleared by close. It picks the SSL branch
	 * in openStreams and does not track whether the plain socket is connected.
	 */
	protected boolean connected;

	protected int timeout = 0;
	
	static final boolean DEBUG = true;

	/**
	 * Buffered streams used by all read and write helpers. Null means no streams are open, which
	 * the helpers report as a socket error.
	 */
	protected DataOutputStream bufferedOut = null;
	protected DataInputStream bufferedIn = null;
    protected InputStream rawIn = null;
    protected OutputStream rawOut = null;

	/**
	 * Closes the raw and buffered streams in turn, ignoring close errors, and nulls each field
	 * even when its close throws. Closing a socket stream also closes its socket, per
	 * java.net.Socket.
	 */
	protected void closeStreams()
	{
		if ( this.rawOut != null ) {
	        try {
	            rawOut.close();
	        } catch (IOException e) { // Catch slipping.
	        } finally {
	            rawOut = null;
	        }
        }

        if ( rawIn != null ) {
            try {
                rawIn.close();
            } catch (IOException e) { // Catch slipping.
            } finally {
                rawIn = null;
            }
        }
        
		if (this.bufferedOut != null) {
	        try {
	        	bufferedOut.close();
	        } catch (IOException e) { // Catch slipping.
	        } finally {
	        	bufferedOut = null;
	        }
		}
        
		if (this.bufferedIn != null) {
	        try {
	        	bufferedIn.close();
	        } catch (IOException e) { // Catch slipping.
	        } finally {
	        	bufferedIn = null;
	        }
		}
	}
		
	public TcpSocketClient()
	{
		this.rawIn = null;
		this.sslSocket = null;
		this.connected = false;
	}
	
    /**
	 * Stores the timeout value; it is not applied to the socket here.
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout()
	{
		return this.timeout;
	}
	
	/**
	 * close runs first, so any SSL layer and the connected flag are dropped and openStreams takes
	 * the plain branch on the adopted socket.
	 */
	public Status attach(Socket so) {
		close();
		socket = so;
		return openStreams();
	}
			
	public Status connect(String hostToConnect, int portToConnect)
	{
		Status status = new Status();

		try {
			// A java.net.Socket cannot connect twice or after close, so a new one is made here. An
			// unconnected socket is kept, which lets a prior bind call take effect.
			if (socket == null || socket.isClosed() || socket.isConnected()) {
				socket = new Socket();
			}
			// unlimited connection timeout.
			socket.connect(new InetSocketAddress(hostToConnect, portToConnect));
			// openStreams already closes the socket when it fails, so only the status is set here.
			if (!openStreams().isSuccess()) {
				status.setSocketError();
			}
		} catch (Exception e) {
			// Any exception, such as an unknown host or a refused connection, closes everything
			// and reports a socket error.
			close();
			status.setSocketError();
		}

		return status;
	}
	
	public String getLocalAddress() {
		return socket.getLocalAddress().getHostAddress();
	}
	
    public Status bind(String hostToBind, int portToBind)
	{
		Status status = new Status();

		try {
			// A second bind is turned into a socket error instead of letting Socket.bind throw.
			if (socket.isBound()) {
				status.setSocketError();
			} else {
				socket.bind(new InetSocketAddress(hostToBind, portToBind));
				status.reset();
			}
			
		} catch (IOException e) {
			status.setSocketError();
		}

		return status;
	}

	/**
	 * Loads a JKS key store from keyFile and uses its certificates as trust anchors for a new SSL
	 * context. It then layers an SSL socket over the connected plain socket and runs the
	 * handshake. On each failure the exception message goes into error and false is returned,
	 * leaving the plain socket open and connected unchanged. On success connected is set before
	 * openStreams, so the streams are reopened on the SSL socket, and openStreams' outcome is
	 * returned.
	 */
	public boolean initSsl(String keyFile, PrimitiveHolder error) {
		KeyStore ks;
		TrustManagerFactory tmf;
		SSLContext sslContext;

		char[] keyStorePass = "KEYSTORE_PASSWORD".toCharArray();
		try {
			ks = KeyStore.getInstance("JKS");
			try {
				try (FileInputStream keyIn = new FileInputStream(keyFile)) {
					ks.load(keyIn, keyStorePass);
				}
			} catch (NoSuchAlgorithmException e) {
				error.setStringValue(e.getMessage());
				return false;
			} catch (CertificateException e) {
				error.setStringValue(e.getMessage());
				return false;
			} catch (FileNotFoundException e) {
				error.setStringValue(e.getMessage());
				return false;
			} catch (IOException e) {
				error.setStringValue(e.getMessage());
				return false;
			}

			try {
				tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(ks);
			} catch (NoSuchAlgorithmException e) {
				error.setStringValue(e.getMessage());
				return false;
			}

			try {
				sslContext = SSLContext.getInstance("SSL");
				try {
					// Only the trust managers from the key store are passed; key managers and the
					// random source come from the installed defaults.
					sslContext.init(null, tmf.getTrustManagers(), null);
				} catch (KeyManagementException e) {
					error.setStringValue(e.getMessage());
					return false;
				}
			} catch (NoSuchAlgorithmException e) {
				error.setStringValue(e.getMessage());
				return false;
			}
		} catch (KeyStoreException e) {
			error.setStringValue(e.getMessage());
			return false;
		}

		SSLSocketFactory socketFactory = sslContext.getSocketFactory();
		try {
			// Passing true makes closing sslSocket also close the plain socket. Host and port are
			// read from the plain socket, so it must already be connected.
			sslSocket = socketFactory.createSocket(this.socket,
					this.getRemoteAddress(), socket.getPort(), true);
		} catch (IOException e) {
			error.setStringValue(e.getMessage());
			return false;
		}

		try {
			((SSLSocket) sslSocket).startHandshake();
		} catch (IOException e) {
			error.setStringValue(e.getMessage() + "\nPlease restart the application.");
			return false;
		}

		connected = true;
		return openStreams().isSuccess();
	}

    public boolean isSocketConnected()
    {
    	// isConnected stays true after the socket is closed, so isClosed is checked too.
    	if ( socket.isConnected() && !socket.isClosed() ) {
    		return true;
    	}
    	
    	return false;    	
    }

	public Status getKeepAlive(PrimitiveHolder keep)
	{
		Status status = new Status();

		try {
			keep.setBooleanValue(socket.getKeepAlive());
			status.reset();
		} catch (SocketException e) {
			status.setSocketError();
		}
		
		return status;
	}
		
	public Status getSoLinger(PrimitiveHolder interval)
	{
		Status status = new Status();

		try {
			// Socket.getSoLinger reports -1 when linger is disabled, and that value is stored as
			// is.
			interval.setIntValue(socket.getSoLinger());
			status.reset();
		} catch (SocketException e) {
			status.setSocketError();
		}
		return status;
	}
	
	public Status setKeepAlive(boolean keep)
	{
		Status status = new Status();

		try {
			socket.setKeepAlive(keep);
			status.reset();
		} catch (SocketException e) {
			status.setSocketError();
		}
		return status;
	}
	
	public Status setSoLinger(boolean on, int interval)
	{
		Status status = new Status();

		try {
			socket.setSoLinger(on, interval);
			status.reset();
		} catch (SocketException e) {
			status.setSocketError();
		}
		return status;
	}
	
    public String getRemoteAddress() {
		if ( !isSocketConnected() ) {
			return "";
		}
		return socket.getInetAddress().getHostAddress();
	}
	
	protected Status openStreams()
	{
		Status status = new Status();

		// Both branches build the same four streams; only the source socket differs. A failure
		// closes everything and reports canceled rather than a socket error.
		if ( !connected ) {
			try {
				rawOut = socket.getOutputStream();
				rawIn = socket.getInputStream();
				bufferedOut = new DataOutputStream( new BufferedOutputStream(socket.getOutputStream()));
				bufferedIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				status.reset();
			} catch (IOException e) {
			    close(); // we have to close current socket since we cannot open streams.
				status.setCanceled(); 
			}
		} else {
			try {
				rawOut = sslSocket.getOutputStream();
				rawIn = sslSocket.getInputStream();
				bufferedOut = new DataOutputStream( new BufferedOutputStream(sslSocket.getOutputStream()));
				bufferedIn = new DataInputStream(new BufferedInputStream(sslSocket.getInputStream()));
				status.reset();
			} catch (IOException e) {
			    close(); // we have to close current socket since we cannot open streams.
				status.setCanceled();
			}
		}
		return status;
	}

	public void close()
	{
		closeStreams();
		// Clearing the flag makes the next openStreams use the plain socket.
		connected = false;

		try {
			if ( sslSocket != null ) {
				// sslSocket was created with autoClose, so this also closes the plain socket. The
				// second close then does nothing, since closing a closed Socket has no effect.
				sslSocket.close();
			}
		} catch (Exception e) {}
		try {
			if (socket != null ) {
			    socket.close();
			}
		} catch (Exception e) {}

	}
	
	/**
	 * Writes the first number bytes of byteOut and flushes.
	 * 
	 * @param byteOut
	 * @param number
	 * @return
	 */
	public Status writeBytes(byte[] byteOut, int number)
	{
		Status status = new Status();
		if (bufferedOut == null) {
			status.setSocketError();
			return status;
		}

		try {
			// number must fit within byteOut; an out-of-range count throws
			// IndexOutOfBoundsException, which is not caught here. The flush sends each call's
			// bytes out of the BufferedOutputStream at once.
			bufferedOut.write(byteOut, 0, number);
			bufferedOut.flush();
			status.reset();
		} catch (IOException e) {
			status.setSocketError();
		} catch (NullPointerException e) {
			status.setSocketError();
		}
		return status;
	}
	
	/**
	 * Writes the header: retry count, buffer size and the enabled flag as ints.
	 * 
	 * @param options
	 * @return
	 */
	public Status writeHeader(ProxyOptions options)
	{
		byte[] buffer;
		// The header length must be at least 12 for the three ints, or putInt throws
		// BufferOverflowException; any bytes past 12 go out as zeros. Ints are big-endian, so
		// retryCount 3 becomes 00 00 00 03.
		int length = options.getHeaderLength();
			
		ByteBuffer bb = ByteBuffer.allocate(length);
		bb.putInt(options.retryCount);
		bb.putInt(options.bufferSize);
		if ( options.enabled ) {
			bb.putInt(1);
		}
		else {
			bb.putInt(0);
		}
		buffer = bb.array();		
		return writeBytes(buffer, options.getHeaderLength());
	}
	
	/**
	 * Reads the header written by writeHeader into options.
	 * 
	 * @param options
	 * @return
	 */
	public Status readHeader(ProxyOptions options)
	{
		int n;
		byte[] buffer;
		Status status;
		
		// Cleared first so a failed read leaves enabled false, while retryCount and bufferSize
		// keep their old values.
		options.enabled = false;

		buffer = new byte[options.getHeaderLength()];
		status = readBytes(buffer, options.getHeaderLength());
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		options.retryCount =bb.getInt();
		options.bufferSize = bb.getInt();
		n =bb.getInt();
		// Any nonzero flag counts as enabled, not only the 1 that writeHeader sends.
		if ( n == 0 ) {
			options.enabled = false;
		}
		else {
			options.enabled = true;
		}
		return status;
	}
		
	/**
	 * Reads exactly numToRead bytes into byteToRead.
	 * 
	 * @param byteToRead
	 * @param numToRead
	 * @return
	 */
	public Status readBytes(byte[] byteToRead, int numToRead)
	{
		int readLen, residueLen;

		Status status = new Status();
		if ( bufferedIn == null ) {
			status.setSocketError();
			return status;
		}

		if ( numToRead == 0 ) {
			status.reset();
			return status;
		}

        residueLen = numToRead;
		try {
			if(null == null || null == null) {
				
			// read may return fewer bytes than asked, so the loop keeps filling from offset
			// numToRead - residueLen. With numToRead 10 and a first read of 4, the next read asks
			// for 6 bytes at offset 4.
			while (residueLen > 0) {
				readLen = bufferedIn.read(byteToRead, numToRead - residueLen,
						residueLen);
				// Bytes read before the end of stream stay in byteToRead, but the whole call
				// reports a socket error.
				if (readLen == -1) { // EOF reached while trying to read the specified amount
					status.setSocketError();
					return status;
				}
				residueLen -= readLen;
			}
			status.reset();
			}
		} catch (IOException e) {
			status.setSocketError();
		} catch (NullPointerException e) {
			status.setSocketError();
		}

		return status;
	}
	
	/**
	 * Writes the byte length of str, then its chars with the bytes of each char swapped.
	 * 
	 * @param str
	 * @return
	 */
	public Status writeString(String str)
	{
		Status status;
		byte[] swap;

		// The prefix is the byte count, two per UTF-16 char, so "ab" sends the int 4 and then four
		// bytes. If the body write fails, the prefix has already gone out.
		status = writeInt(2*str.length());
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.allocate(2*str.length());
		char[] sa = str.toCharArray();
		for  (int i=0; i< sa.length; i++) {
			bb.putChar(sa[i]);
		}
		byte[] buffer= bb.array();
			
		swap = buffer;
		// putChar writes big-endian, so swapping each pair sends every char little-endian: 'A',
		// which is 0x0041, goes out as 41 00.
		for (int i=0; i < swap.length/2; i++) {
			byte temp = swap[2*i];
			swap[2*i] = swap[2*i+1];
			swap[2*i+1] = temp;
		}
		
		return writeBytes(buffer, buffer.length);	
	}
	
	/**
	 * readString From Socket
	 * 
	 * @param outValue Return string
	 * @return
	 */
	public Status readString(PrimitiveHolder outValue)
	{

		Status status;
		byte[] swap = null;

		PrimitiveHolder result = new PrimitiveHolder();
		status = readInt(result);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		// A negative length from the peer is rejected before any buffer is made.
		if ( result.getIntValue() < 0 ) {
			status = new Status();
			status.setSocketError();
			return status;
		}
		
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		status = readChunked(received, result.getIntValue());
		if( !status.isSuccess()) {
			return status;
		}
		byte[] buffer = received.toByteArray();
				
		swap = buffer;
		// This is the same pair swap as writeString and turns the peer's little-endian chars back
		// into big-endian for asCharBuffer. With an odd length the last byte is left unswapped and
		// dropped, since sa holds length/2 chars: 5 bytes give 2 chars.
		for (int i=0; i < result.getIntValue()/2; i++) {
			byte temp = swap[2*i];
			swap[2*i] = swap[2*i+1];
			swap[2*i+1] = temp;
		}
		
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.position(0);
		char[] sa = new char[result.getIntValue()/2];
		bb.asCharBuffer().get(sa);
		
		outValue.setStringValue(new String(sa));
    
		return status;
	}
	
	/**
	 * Reads total bytes in pieces of at most 8192 into out, reusing one chunk array, so a large
	 * length from the peer grows out only as bytes arrive. For example, total 20000 reads 8192,
	 * 8192 and then 3616 bytes. The do-while runs once even for total 0, where readBytes succeeds
	 * at once and an empty string results.
	 */
	private Status readChunked(ByteArrayOutputStream out, int total)
	{
		byte[] chunk = new byte[Math.min(total, 8192)];
		int remaining = total;
		Status status;
		do {
			int n = Math.min(remaining, chunk.length);
			status = readBytes(chunk, n);
			if ( !status.isSuccess() ) {
				return status;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		} while (remaining > 0);
		return status;
	}
	
	/**
	 * Writes 16777216 for true and 0 for false.
	 * 
	 * @param flag
	 * @return
	 */
	public Status writeFlag(boolean flag)
	{
		if ( flag ) {
			// 16777216 goes out big-endian as 01 00 00 00. readBoolean treats any nonzero int as
			// true, so both values read back correctly.
			return writeInt(16777216);
		}
			
		return writeInt(0);
	}
	
	/**
	 * readBoolean From Socket
	 * 
	 * @param out false when the int read is 0, otherwise true
	 * @return
	 */
	public Status readBoolean(PrimitiveHolder out)
	{
		Status status;

		PrimitiveHolder result = new PrimitiveHolder();
		status = readInt(result);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		if ( result.getIntValue() == 0 ) {
			out.setBooleanValue(false);
		} else {
			out.setBooleanValue(true);
		}
    
		return status;
	}
	
	/**
	 * writeByte To Socket
	 * 
	 * @param value byte value to write
	 * @return
	 */
	public Status writeByte(byte value)
	{
		ByteBuffer bb = ByteBuffer.allocate(1);
		bb.put(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 1);
	}
	
	/**
	 * readByte From Socket
	 * 
	 * @param out byte value to read
	 * @return
	 */
	public Status readByte(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[1];
		status = readBytes(buffer, 1);
		if ( !status.isSuccess() ) {
			return status;
		}
		// Stored as a signed byte, so 0xFF arrives as -1.
		out.setByteValue(buffer[0]);		
	
    
		return status;
	}

	/**
	 * writeShort To Socket
	 * 
	 * @param value short value to write
	 * @return
	 */
	public Status writeShort(short value)
	{
		// Like every fixed-size writer here, the value is encoded big-endian, ByteBuffer's default
		// order, unlike writeString's little-endian chars.
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.putShort(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 2);
	}
	
	
	/**
	 * readShort From Socket
	 * 
	 * @param out short value to read
	 * @return
	 */
	public Status readShort(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[2];
		status = readBytes(buffer, 2);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.put(buffer);
		out.setShortValue(bb.getShort(0));		
	
    
		return status;
	}

	/**
	 * writeInt To Socket
	 * 
	 * @param value Integer value to write
	 * @return
	 */
	public Status writeInt(int value)
	{
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 4);
	}
	
	
	/**
	 * readInt From Socket
	 * 
	 * @param out integer value to read
	 * @return
	 */
	public Status readInt(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[4];
		status = readBytes(buffer, 4);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		// Decoded big-endian from index 0 of a fresh buffer, matching writeInt, so 00 00 00 05
		// reads as 5.
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.put(buffer);
		out.setIntValue(bb.getInt(0));		
	
    
		return status;
	}

	/**
	 * writeLong To Socket
	 * 
	 * @param value Long value to write
	 * @return
	 */
	public Status writeLong(long value)
	{
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putLong(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 8);
	}
	
	
	/**
	 * readLong From Socket
	 * 
	 * @param out Long value to read
	 * @return
	 */
	public Status readLong(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[8];
		status = readBytes(buffer, 8);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.put(buffer);
		out.setLongValue(bb.getLong(0));		
	
    
		return status;
	}
	
	
	/**
	 * writeFloat To Socket
	 * 
	 * @param value Float value to write
	 * @return
	 */
	public Status writeFloat(float value)
	{
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putFloat(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 4);
	}
	

	/**
	 * readFloat From Socket
	 * 
	 * @param out Read a float value
	 * @return
	 */
	public Status readFloat(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[4];
		status = readBytes(buffer, 4);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.put(buffer);
		out.setFloatValue(bb.getFloat(0));		
	
    
		return status;
	}
	
	
	/**
	 * writeDouble To Socket
	 * 
	 * @param value  value to write
	 * @return
	 */
	public Status writeDouble(double value)
	{
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putDouble(value);
		byte[] buffer = bb.array();
		return writeBytes(buffer, 8);
	}
	
	/**
	 * readDouble From Socket
	 * 
	 * @param out double value to read
	 * @return
	 */
	public Status readDouble(PrimitiveHolder out)
	{
		Status status;

		byte[] buffer = new byte[8];
		status = readBytes(buffer, 8);
		if ( !status.isSuccess() ) {
			return status;
		}
		
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.put(buffer);
		out.setDoubleValue(bb.getDouble(0));		
	
    
		return status;
	}

	/**
	 * @return the socket
	 */
	public Socket getSocket() {
		// Returns the plain socket even after initSsl has layered sslSocket over it.
		return socket;
	}
	
    /**
     * Empty hooks that nothing in this class calls; subclasses can override them.
     */
    public void onConnected() {} ;
    public void onDisconnected() {} ;	
}
