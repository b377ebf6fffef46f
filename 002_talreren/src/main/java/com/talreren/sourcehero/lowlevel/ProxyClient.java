package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.B64Helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class ProxyClient {
	protected int ClientNegotiateSocks5( SocketConnector ClientConn, String host,
			int port, boolean requiredAuthentication, String user, String pass )
	{
		assert( host != null );

		byte[] bytes = null;

		ByteBuffer buf = ByteBuffer.allocate( 1025 );

		if( requiredAuthentication == false )
		{
			buf.clear();
			{

				// prepare the hello to send to proxy
				buf.put( ( byte ) 0x5 );	 // ver
				buf.put( ( byte ) 0x1 );	 // number of methods
				buf.put( ( byte ) 0x0 );	 // authentication: none
			}

			Status rc = ClientConn.writeBytes( buf.array(), 3 );
			if( !rc.isSuccess() )
			{
				if( true == rc.isCanceled() )
				{
					return 11302;
				}

				return 11301;
			}

			// wait for response
			buf.clear();

			rc = ClientConn.readBytes( buf.array(), 2 );
			if( !rc.isSuccess() )
			{
				if( true == rc.isCanceled() )
				{
					return 11302;
				}

				return 11301;
			}

			if( buf.get( 0 ) != 0x5 )
				return 11304;

			if( buf.get( 1 ) != 0 )
				return 11304;
		}
		else // authentication required
		{
			// send hello to proxy to with our supports include authentication
			buf.put( ( byte ) 0x5 );	// version
			buf.put( ( byte ) 0x2 );	// number of methods
			buf.put( ( byte ) 0x0 );	// method no auth
			buf.put( ( byte ) 0x2 );	// method authenticate

			Status rc = ClientConn.writeBytes( buf.array(), 4 );
			if( !rc.isSuccess() )
			{
				if( true == rc.isCanceled() )
				{
					return 11302;
				}

				return 11301;
			}

			// wait for response to ensure we can go on
			buf.clear();

			rc = ClientConn.readBytes( buf.array(), 2 );
			if( !rc.isSuccess() )
			{
				if( true == rc.isCanceled() )
				{
					return 11302;
				}

				return 11301;
			}

			if( buf.get( 0 ) != 5 ) // version
			{
				return 11306;
			}

			if( buf.get( 1 ) == 2 ) // method: user and pass
			{
				// send the user name and pass to proxy
				int pos = 0;
				buf.clear();

				buf.put( ( byte ) 0x01 ); // sub-negotiation version
				int userLen = user.length();
				pos += 2;
				buf.put( ( byte ) userLen ); // user name length

				if( userLen > 255 || pos + userLen > 1024 )
				{
					return 11304;
				}

				buf.put( user.getBytes(), 0, userLen ); // user name
				pos += userLen;

				int passLen = pass.length();
				buf.put( ( byte ) passLen ); // user password length
				if( passLen > 255 || pos + passLen > 1024 )
				{
					return 11304;
				}

				buf.put( pass.getBytes(), 0, passLen ); // user password

				rc = ClientConn.writeBytes( buf.array(), pos + 1 + passLen );
				if( !rc.isSuccess() )
				{
					if( true == rc.isCanceled() )
					{
						return 11302;
					}

					return 11301;
				}

				// wait for his reply
				buf.clear();

				rc = ClientConn.readBytes( buf.array(), 2 );
				if( !rc.isSuccess() )
				{
					if( true == rc.isCanceled() )
					{
						return 11302;
					}

					return 11301;
				}

				if( buf.get( 1 ) != 0x0 ) // user authentication failed
				{
					return 11304;
				}
			}
			else  // method: none
			{
				if( buf.get( 1 ) != 0 )	 // method: no auth
				{
					return 11304;
				}
			}
		}

		// now ready for the final connection request
		buf.put( ( byte ) 0x5 );	// ver
		buf.put( ( byte ) 0x1 );	// command connect
		buf.put( ( byte ) 0 ); 	// reserved
		buf.put( ( byte ) 1 );	// ip based conn
		int dataLen = 4;

		byte[] ip = new byte[4];
		boolean bSuccess = resolveIPv4Address( host, ip );
		if( false == bSuccess )
		{
			return 11305;
		}

		if( bSuccess == true )
		{
			buf.put( ip );
			dataLen += 4;
		}

		// port in network byte order
		buf.putShort( ( short ) ( port ) );
		dataLen += 2;

		Status rc = ClientConn.writeBytes( buf.array(), dataLen );
		if( !rc.isSuccess() )
		{
			if( true == rc.isCanceled() )
			{
				return 11302;
			}

			return 11301;
		}

		// wait a response
		int respLen = 10; // ver, rep, rsv, atyp, ipv4, port
		buf.clear();

		rc = ClientConn.readBytes( buf.array(), respLen );
		if( !rc.isSuccess() )
		{
			if( true == rc.isCanceled() )
			{
				return 11302;
			}

			return 11301;
		}

		if( ( buf.get( 0 ) != 0x5 ) || ( buf.get( 1 ) != 0x0 ) )
			return 11306;

		return 0;
	}

	protected int ClientConnectHttpProxy( SocketConnector ClientConn, String domain,
			int port, boolean requiredAuthentication, String user, String pass )
	{
		String dataStr = null;

		ByteBuffer buf = ByteBuffer.allocate( 1025 );

		if( true == requiredAuthentication )
		{
			byte[] encBuffer;
			ByteBuffer sBuf = ByteBuffer.allocate( 1025 );
			byte[] bytes = new byte[1025];   // user name : password

			if( user.length() + pass.length() > 1024 )
			{
				return 11304;
			}

			sBuf.put( user.getBytes() );
			sBuf.put( ( byte ) ':' );
			sBuf.put( pass.getBytes() );

			new B64Helper();
			encBuffer = new byte[sBuf.position()];
			sBuf.rewind();
			sBuf.get( encBuffer );

			dataStr = Base64Encoder.encode( encBuffer );

			// prepare the request to proxy connection request
			String request = "CONNECT " + domain + ":" + port + " HTTP/1.0" + "\r\n" +
			                 "Proxy-Authorization: " + "Basic " + dataStr + "\r\n\r\n";

			buf.put( request.getBytes() );
		}
		else  // no authentication required
		{

			String request = "CONNECT " + domain + ":" + port + " HTTP/1.0" + "\r\n\r\n";
			buf.put( request.getBytes() );
		}

		int nRequestLen = buf.position();

		Status Rc = ClientConn.writeBytes( buf.array(), nRequestLen );
		if( !Rc.isSuccess() )
		{
			if( true == Rc.isCanceled() )
			{
				return 11302;
			}

			return 11301;
		}

		// wait a response on this request
		buf.clear();
		int respLen = 0, offset = 0;
		int CC = 1024;
		//  HTTP Headers are supposed to be separated by \r\n\r\n
		int crcount = 0;

		ByteBuffer aBuffer = ByteBuffer.allocate( 1025 ); // one byte at a time

		while( true )
		{
			aBuffer.clear();

			Rc = ClientConn.readBytes( aBuffer.array(), 1 );
			if( !Rc.isSuccess() )
			{
				if( true == Rc.isCanceled() )
				{
					return 11302;
				}

				return 11301;
			}

			buf.put( aBuffer.get() );

			if( buf.get( offset + respLen ) == '\r' && crcount == 0 )
			{
				crcount = offset + respLen;
			}

			if( crcount != 0 )
			{
				if( offset + respLen == crcount + 1 && buf.get( crcount + 1 ) != '\n' )
				{
					crcount = 0; // reset
				}

				if( offset + respLen == crcount + 2 && buf.get( crcount + 2 ) != '\r' )
				{
					crcount = 0; // reset
				}

				if( offset + respLen == crcount + 3 )
				{
					if( buf.get( crcount + 3 ) == '\n' )
					{
						break; // got the proper end of the headers
					}

					crcount = 0;
				}
			}

			respLen++;

			if( respLen > CC )
				return 11306;
		}

		// Parse the Response Headers

		String tmp = new String( buf.array(), 0, 12 );

		// Check whether the response is a valid http 200 OK.
		if( tmp.compareToIgnoreCase( "HTTP/1.0 200" ) == 0 || tmp.compareToIgnoreCase( "HTTP/1.1 200" ) == 0 )
		{
			return 0; // connected
		}
		else
		{
			return 11306;
		}
	}

	protected int ClientConnectSocks4( SocketConnector ClientConn,
			String host, int port )
	{
		assert( host != null );
		ByteBuffer buf = ByteBuffer.allocate( 1025 );

		buf.put( ( byte ) 0x4 );
		buf.put( ( byte ) 0x1 );

		buf.putShort( ( short ) port );

		// check if ip address
		byte[] ip = new byte[4];
		boolean bSuccess = resolveIPv4Address( host, ip );
		if( bSuccess == true )
		{
			buf.put( ip );
		}
		else
		{
			return 11305;
		}

		buf.put( ( byte ) 0 );  // 0 (NULL terminated)

		byte[] bytes = null;

		Status rc = ClientConn.writeBytes( buf.array(), buf.position() );
		if( !rc.isSuccess() )
		{
			if( true == rc.isCanceled() )
			{
				return 11302;
			}

			return 11301;
		}

		// wait a response
		int respLen = 8;
		buf.clear();

		rc = ClientConn.readBytes( buf.array(), respLen );
		if( !rc.isSuccess() )
		{
			if( true == rc.isCanceled() )
			{
				return 11302;
			}

			return 11301;
		}

		if( buf.get( 1 ) == 90 )
			return 0;
		else
			return 11306;
	}

	public int ClientConnect( SocketConnector ClientConn,
			String proxyHost, int proxyPort,
			String targetHost, int targetPort,
			int proxyType, boolean requiredAuthentication,
			String username, String pass )
	{
		assert( proxyType != 0 );

		Status rc = ClientConn.connect( proxyHost, proxyPort );

		if( !rc.isSuccess() )
			return 11303;

		switch( proxyType )
		{
			case 1: // SOCKS4
				return ClientConnectSocks4( ClientConn, targetHost, targetPort );

			case 2: // SOCKS5
				return ClientNegotiateSocks5( ClientConn, targetHost, targetPort, requiredAuthentication, username, pass );

			case 3: // HTTP
				return ClientConnectHttpProxy( ClientConn, targetHost, targetPort, requiredAuthentication, username, pass );

		}

		return 0;
	}

	private boolean resolveIPv4Address( String hostname, byte[] ipBytes )
	{
		InetAddress address = null;
		byte[] tmp = new byte[4];

		try
		{
			address = InetAddress.getByName( hostname );

			if( address instanceof Inet4Address )
			{
				tmp = address.getAddress( );
				for( int i = 0; i < 4; i++ )
				{
					ipBytes[i] = tmp[i];
				}

				return true;
			}
		}
		catch( UnknownHostException ex )
		{
			;
		}

		return false;
	}

}
