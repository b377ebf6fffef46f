/*
 * Runnable that connects the given socket to the host and port set by setTarget, then has the
 * connector open its streams; setTarget must be called before the task runs.
 */
package com.talreren.sourcehero.lowlevel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.talreren.sourcehero.common.PrimitiveHolder;

class ConnectTask implements Runnable
{
	private Socket socket;
	private int port = 0;
	private String host = "";
	private SocketConnector connection;
	private PrimitiveHolder callback;

	public ConnectTask(SocketConnector connection, Socket socket, PrimitiveHolder callback)
	{
		this.socket = socket;
		this.connection = connection;
		this.callback = callback;
	}
	
	public void setTarget(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public void run() {

		// A true holder value skips the connect without reporting anything.
		if ( callback.getBooleanValue() ) {
			return;
		}
		
		try {
			socket.connect(new InetSocketAddress(host, port));
			connection.openStreams();
		} catch (IOException e) {
			// A failed connect or stream setup closes the connector, and the failure is not passed
			// back to the caller.
			connection.close();
		}
	}

}
