/*
 * Opens a TCP connection through a SOCKS4, SOCKS5 or HTTP CONNECT proxy to a remote host, running
 * each handshake over a SyncCancelableSocket. connectProxy is the entry point: it connects the
 * socket to the proxy and then passes it to the handshake for the chosen proxy type, so that on
 * success the same socket carries the tunnel. Each handshake builds its request in a 1025-byte
 * ByteBuffer, sends a prefix of the backing array, and has replies written straight into that
 * array. Every result is an int code from ProxySocketError; a failed send or receive maps to
 * SOCKETCANCEL when the socket reports cancellation and to SOCKETERROR otherwise.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumProxyType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class ProxyClient {

	/**
	 * Sends a SOCKS4 CONNECT request and reads the proxy's 8-byte reply. The request is 9 bytes:
	 * version 4, command 1, the 2-byte port, the 4-byte IPv4 address and an empty user ID ended by
	 * a zero byte. Host names are resolved locally by getIPFromNameOrIP, so only IPv4 targets can
	 * be reached.
	 */
	protected int SOCKS4Connect( SyncCancelableSocket socketConnect, String strRemoteAddress, int iRemotePort )
	{
		assert strRemoteAddress != null;
	
		// SOCKS4 Request
		ByteBuffer byteBuffer = ByteBuffer.allocate(1025);
		byte byteValue = (byte) 0x04;
		byteBuffer.put( byteValue );
		byteValue = (byte)0x01;
		byteBuffer.put(byteValue);
		// ByteBuffer writes big-endian, which is network order. For example, 8080 is sent as 0x1F
		// 0x90, and 65535 becomes (short)-1, whose bytes are still 0xFF 0xFF.
		byteBuffer.putShort( (short) iRemotePort );
		byte[] byRemoteIPV4 = new byte[4];
		if( !getIPFromNameOrIP( strRemoteAddress, byRemoteIPV4 ) )
			return ProxySocketError.PROXYSOCKET_REMOTEADDRESSERROR;
		byteBuffer.put(byRemoteIPV4);
		byteValue = (byte) 0x00;
		byteBuffer.put(byteValue);
		SocketOperateResult socketOperateResult = null;
		// position() is the number of bytes written so far, here 9.
		socketOperateResult = socketConnect.sendByteArray(byteBuffer.array(),byteBuffer.position());
		if( !socketOperateResult.isSucceed() ) {
			if( socketOperateResult.isSocketCanceled() )
				return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
			else
				return ProxySocketError.PROXYSOCKET_SOCKETERROR;
		}

		// SOCKS4 Response
		int iBufferLen = 8;
		// recvByteArray fills the backing array directly and does not move the position, so
		// clear() only rewinds the buffer and the reply is read with absolute get(index).
		byteBuffer.clear();
		socketOperateResult = socketConnect.recvByteArray( byteBuffer.array(),iBufferLen);
		if( !socketOperateResult.isSucceed() ) {
			if( socketOperateResult.isSocketCanceled() )
				return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
			else
				return ProxySocketError.PROXYSOCKET_SOCKETERROR;
		}
		// The second reply byte is the SOCKS4 status, and 0x5a means the request was granted. Any
		// other value is reported as a proxy response error.
		if( byteBuffer.get(1) == (byte) 0x5a )
			return ProxySocketError.PROXYSOCKET_SUCCESS;
		else
			return ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR;
	}

	/**
	 * Resolves a host name or a dotted literal through InetAddress and copies the 4 address bytes
	 * into the caller's array. It returns false when resolution fails or when the result is not
	 * IPv4, and in that case the caller's array is left unchanged.
	 */
	private boolean getIPFromNameOrIP( String strRemoteAddress, byte[] byRemoteIPV4 ) {	
		Inet4Address inet4Address = null;
		try {
			byte[] byIPV4Temp = new byte[4];
			InetAddress inetAddress = InetAddress.getByName( strRemoteAddress );
			if( !(inetAddress instanceof Inet4Address) )
				return false;
			inet4Address = (Inet4Address)inetAddress;
			byIPV4Temp = inet4Address.getAddress();
			for( int i = 0; i < 4; i++ )
				byRemoteIPV4[i] = byIPV4Temp[i];
		}
		catch( UnknownHostException e ) {
			return false;
		}
		return true;
	}

	/**
	 * Runs a SOCKS5 method negotiation, then optional username/password sub-negotiation, then a
	 * CONNECT request with an IPv4 address type. Each stage must succeed before the next is sent.
	 * The buffer position is back at 0 at the end of either branch, because both branches clear()
	 * before their last receive and the receives never move the position.
	 */
	protected int SOCKS5Connect( SyncCancelableSocket socketConnect,
			String strRemoteAddress, int iRemotePort, boolean bNeedAuth,
			String strUserName, String strPassword) {
		assert strRemoteAddress != null;

		SocketOperateResult socketOperateResult = null; 
		ByteBuffer byteBuffer = ByteBuffer.allocate(1025);
		byte byteValue;
		int iBufferLen;

		// SOCKS5 Negotiation
		int authBufferLen;
		if( bNeedAuth ) {
			// The greeting is 05 02 00 02: it offers two methods, "no authentication" and
			// "username/password".
			byteValue = (byte)0x05;
			byteBuffer.put(byteValue);
			byteValue = (byte)0x02;
			byteBuffer.put(byteValue);
			byteValue = (byte)0x00;
			byteBuffer.put(byteValue);
			byteValue = (byte)0x02;
			byteBuffer.put(byteValue);
			authBufferLen = 4;
			socketOperateResult = socketConnect.sendByteArray( byteBuffer.array(),authBufferLen );
			if( !socketOperateResult.isSucceed() ) {
				if( socketOperateResult.isSocketCanceled() )
					return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
				else
					return ProxySocketError.PROXYSOCKET_SOCKETERROR;
			}

			// The method-selection reply is 2 bytes: the version, which must be 5, and the method
			// the proxy chose.
			authBufferLen = 2;
			byteBuffer.clear();
			// receive
			socketOperateResult = socketConnect.recvByteArray(byteBuffer.array(),authBufferLen );
			if( !socketOperateResult.isSucceed() ) {
				if( socketOperateResult.isSocketCanceled() )
					return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
				else
					return ProxySocketError.PROXYSOCKET_SOCKETERROR;
			}
			if( byteBuffer.get(0) != 5 )
				return ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR;
			// Method 2 requires the username/password sub-negotiation. Otherwise the chosen method
			// must be 0, and any other value gives AUTHERROR.
			if( byteBuffer.get(1) == 2 ) {
				// send userName and password
				authBufferLen = 0;
				byteBuffer.clear();
				byteValue = (byte)0x01;
				byteBuffer.put(byteValue);
				// The sub-negotiation packet is 01, ulen, uname, plen, passwd, with each length
				// stored in one byte and read back with & 0xFF. For user "bob" and password "pw"
				// it is 01 03 b o b 02 p w, which is 8 bytes, and authBufferLen ends at 2 + 3 + 1
				// + 2 = 8.
				byteValue = (byte) strUserName.getBytes().length;
				byteBuffer.put(byteValue);
				authBufferLen += 2;
				if( authBufferLen + (byteValue & 0xFF) > 1024 )
					return ProxySocketError.PROXYSOCKET_AUTHERROR;
				byteBuffer.put(strUserName.getBytes(),0,byteValue & 0xFF);
				authBufferLen += byteValue & 0xFF;
				byteValue = (byte) strPassword.getBytes().length;
				byteBuffer.put(byteValue);
				if( authBufferLen + (byteValue & 0xFF) > 1024 )
					return ProxySocketError.PROXYSOCKET_AUTHERROR;
				byteBuffer.put(strPassword.getBytes(),0,byteValue & 0xFF);
				authBufferLen += 1;
				authBufferLen += byteValue & 0xFF;
				socketOperateResult = socketConnect.sendByteArray( byteBuffer.array(),authBufferLen);
				if( !socketOperateResult.isSucceed() ) {
					if( socketOperateResult.isSocketCanceled() )
						return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
					else
						return ProxySocketError.PROXYSOCKET_SOCKETERROR;
				}
				
				// recv the result of username and password authentication
				authBufferLen = 2;
				byteBuffer.clear();
				socketOperateResult = socketConnect.recvByteArray( byteBuffer.array(),authBufferLen);
				if( !socketOperateResult.isSucceed() ) {
					if( socketOperateResult.isSocketCanceled() )
						return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
					else
						return ProxySocketError.PROXYSOCKET_SOCKETERROR;
				}
				// The second reply byte is the status, and 0 means the credentials were accepted.
				if( byteBuffer.get(1) != 0 )
					return ProxySocketError.PROXYSOCKET_AUTHERROR;
			} 
			else if( byteBuffer.get(1) != 0 )
				return ProxySocketError.PROXYSOCKET_AUTHERROR;
		} 
		else {
			// Without credentials only method 0 is offered (05 01 00), so the reply must be
			// exactly 05 00.
			byteBuffer.clear();
			byteValue = (byte)0x05;
			byteBuffer.put(byteValue);
			byteValue = (byte)0x01;
			byteBuffer.put(byteValue);
			byteValue = (byte) 0x00;
			byteBuffer.put(byteValue);
			iBufferLen = 3;
			socketOperateResult = socketConnect.sendByteArray( byteBuffer.array(),iBufferLen);
			if( !socketOperateResult.isSucceed() ) {
				if( socketOperateResult.isSocketCanceled() )
					return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
				else
					return ProxySocketError.PROXYSOCKET_SOCKETERROR;
			}

			// Receive the result of authentication from Proxy server
			iBufferLen = 2;
			byteBuffer.clear();
			socketOperateResult = socketConnect.recvByteArray(byteBuffer.array(),iBufferLen);
			if( !socketOperateResult.isSucceed() ) {
				if( socketOperateResult.isSocketCanceled() )
					return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
				else
					return ProxySocketError.PROXYSOCKET_SOCKETERROR;
			}
			if( byteBuffer.get(0) != 5 ||byteBuffer.get(1) != 0 )
				return ProxySocketError.PROXYSOCKET_AUTHERROR;
		}

		// SOCKS5  Connection Request
		byteValue = (byte)0x05;
		// The CONNECT request is 05 01 00 01, followed by the 4-byte IPv4 address and the 2-byte
		// port, 10 bytes in total.
		byteBuffer.put(byteValue);
		byteValue = (byte)0x01;
		byteBuffer.put(byteValue);
		byteValue = (byte)0x00;
		byteBuffer.put(byteValue);
		// IP type
		byteValue = (byte)0x01;
		byteBuffer.put(byteValue);
		iBufferLen = 4;
		// Remote IP
		byte[] byRemoteIPV4 = new byte[4];
		if( !getIPFromNameOrIP( strRemoteAddress, byRemoteIPV4 ) )
			return ProxySocketError.PROXYSOCKET_REMOTEADDRESSERROR;
		byteBuffer.put(byRemoteIPV4);
		iBufferLen += 4;
		// Remote port
		byteBuffer.putShort( (short) iRemotePort );
		iBufferLen += 2;
		socketOperateResult = socketConnect.sendByteArray( byteBuffer.array(),iBufferLen);
		if( !socketOperateResult.isSucceed() ) {
			if( socketOperateResult.isSocketCanceled() )
				return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
			else
				return ProxySocketError.PROXYSOCKET_SOCKETERROR;
		}

		// SOCKS5 Connection Reply
		iBufferLen = 10;
		// Exactly 10 bytes are read, which is the size of a reply whose bound address is IPv4. The
		// reply succeeds only when the version is 5 and the reply code is 0.
		byteBuffer.clear();
		socketOperateResult = socketConnect.recvByteArray(byteBuffer.array(),iBufferLen);
		if( !socketOperateResult.isSucceed() ) {
			if( socketOperateResult.isSocketCanceled() )
				return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
			else
				return ProxySocketError.PROXYSOCKET_SOCKETERROR;
		}
		if( byteBuffer.get(0) == 5 && byteBuffer.get(1) == 0 )
			return ProxySocketError.PROXYSOCKET_SUCCESS;
		else
			return ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR;
	}

	/**
	 * Sends an HTTP/1.0 CONNECT request, adding a Basic Proxy-Authorization header when
	 * credentials are requested. It then reads the reply header one byte at a time until CR LF CR
	 * LF and accepts only a status line that starts with "HTTP/1.0 200" or "HTTP/1.1 200".
	 */
	protected int HTTPConnect( SyncCancelableSocket SocketConnect, String strRemoteAddress, int iRemotePort,
			boolean bNeedAuth, String strUserName, String strPassword ) {
		SocketOperateResult socketOperateResult = null;
		ByteBuffer byteBuffer = ByteBuffer.allocate(1025);
		if( bNeedAuth ) {
			ByteBuffer byteBufferAuthContent = ByteBuffer.allocate(1025);
			byte[] bytes = new byte[1025];
			// The limit counts characters, not encoded bytes, and keeps the "user:password" text
			// within the 1025-byte buffer.
			if( strUserName.length() + strPassword.length() > 1024  )
				return ProxySocketError.PROXYSOCKET_AUTHERROR;
			byteBufferAuthContent.put(strUserName.getBytes());
			byteBufferAuthContent.put((byte)':');
			byteBufferAuthContent.put(strPassword.getBytes());
			
			BaseDataObject baseDataObject = new BaseDataObject();
			// Only the bytes written so far are copied out, so the credential text is
			// "user:password" without the buffer's trailing zeros. It is then passed to
			// DynamicBase64 and the result goes into the header.
			byte[] aryByteWithRealContent = new byte[byteBufferAuthContent.position()];
			byteBufferAuthContent.rewind();
			byteBufferAuthContent.get(aryByteWithRealContent);
			String strContent = DynamicBase64.base64Encode(aryByteWithRealContent);
			// With host h and port 443 the request is "CONNECT h:443 HTTP/1.0", then the
			// Proxy-Authorization line, then an empty line that ends the header.
			String strBuffer = new StringBuilder().append("CONNECT ")
					.append(strRemoteAddress).append(":").append(iRemotePort)
					.append(" HTTP/1.0\r\nProxy-Authorization: Basic ")
					.append(strContent).append("\r\n\r\n").toString();
			byteBuffer.put(strBuffer.getBytes());
		} 
		else {
			String strBuffer = new StringBuilder().append("CONNECT ")
					.append(strRemoteAddress).append(":").append(iRemotePort)
					.append(" HTTP/1.0\r\n\r\n").toString();
			byteBuffer.put(strBuffer.getBytes());
		}
		int iBufferLen = byteBuffer.position();
		socketOperateResult = SocketConnect.sendByteArray( byteBuffer.array(),iBufferLen);
		if( !socketOperateResult.isSucceed() ) {
			if( socketOperateResult.isSocketCanceled() )
				return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
			else
				return ProxySocketError.PROXYSOCKET_SOCKETERROR;
		}

		byteBuffer.clear();
		iBufferLen = 1024;
		int iRecvChar = 0;
		int iFirstEndChar = 0;
		ByteBuffer byteBufferUseForTempRecv = ByteBuffer.allocate(1025);
		// Read the reply byte by byte until the header ends with CR LF CR LF
		do {
			// Reading a single byte per call means no byte after the header's blank line is taken
			// from the socket, so tunnelled data stays unread for the caller.
			byteBufferUseForTempRecv.clear();
			socketOperateResult = SocketConnect.recvByteArray(byteBufferUseForTempRecv.array(),1);
			if( !socketOperateResult.isSucceed() ) {
				if( socketOperateResult.isSocketCanceled() )
					return ProxySocketError.PROXYSOCKET_SOCKETCANCEL;
				else
					return ProxySocketError.PROXYSOCKET_SOCKETERROR;
			}
			byteBuffer.put( byteBufferUseForTempRecv.get() );
			// iFirstEndChar holds the index of a candidate CR that starts CR LF CR LF, and 0 means
			// there is no candidate. Each following byte must match LF, then CR, then LF at
			// offsets 1, 2 and 3, or the candidate is dropped.
			if( byteBuffer.get(iRecvChar) == (byte)0x0d && iFirstEndChar == 0 )
				iFirstEndChar = iRecvChar;
			if( iFirstEndChar != 0 ) {
				if( iFirstEndChar+1 == iRecvChar && byteBuffer.get(iFirstEndChar+1) != (byte)0x0a )
					iFirstEndChar = 0;
				if( iFirstEndChar+2 == iRecvChar && byteBuffer.get(iFirstEndChar+2) != (byte)0x0d )
					iFirstEndChar = 0;
				if( iFirstEndChar+3 == iRecvChar ) {
					if( byteBuffer.get(iFirstEndChar+3) == 0x0a ) {
						// The first 12 bytes are the protocol and status code. For example,
						// "HTTP/1.1 200 Connection established" matches, while "HTTP/1.1 407"
						// gives a proxy response error.
						String strBufferRecved = new String(byteBuffer.array(),0,12);
						if( strBufferRecved.compareToIgnoreCase("HTTP/1.0 200") == 0 ||
								strBufferRecved.compareToIgnoreCase("HTTP/1.1 200") == 0 )
							return ProxySocketError.PROXYSOCKET_SUCCESS;
						else
							return ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR;
					} 
					else
						iFirstEndChar = 0;
				}
			}
		} while( ++iRecvChar <= 1024 );
		// Reached when 1025 bytes arrive without a header terminator.
		return ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR;
	}

	public int connectProxy( SyncCancelableSocket socketConnect,
							 String strProxyServer, int iProxyPort, String strRemoteAddress, int iRemotePort,
							 int ienumProxyType, boolean bNeedAuth, String strUserName, String strPassword )
	{
		// Connection to the proxy itself is done here first. If it fails, the result is
		// CONNECTPROXYERROR and no handshake is tried. A proxy type other than the three handled
		// ones returns SUCCESS without any handshake.
		assert ienumProxyType != EnumProxyType.NOPROXY;

		// connect to proxy server
		if( !socketConnect.connect( strProxyServer, iProxyPort).isSucceed() ) {
			return ProxySocketError.PROXYSOCKET_CONNECTPROXYERROR;
		}
		
		// Then connect to server
		switch( ienumProxyType )
		{
		case EnumProxyType.SOCKS4:
			return SOCKS4Connect( socketConnect, strRemoteAddress, iRemotePort );
		case EnumProxyType.SOCKS5:
			return SOCKS5Connect( socketConnect, strRemoteAddress, iRemotePort, bNeedAuth,strUserName,strPassword );
		case EnumProxyType.HTTP:
			return HTTPConnect( socketConnect, strRemoteAddress, iRemotePort, bNeedAuth,strUserName,strPassword );
		default:
			return ProxySocketError.PROXYSOCKET_SUCCESS;
		}
	}
}
