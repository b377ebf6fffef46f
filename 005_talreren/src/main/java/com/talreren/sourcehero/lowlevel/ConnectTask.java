/*
 * Runnable that AsyncSocketClient.connect runs on its worker thread. It does nothing if the shared
 * abort flag is already set; otherwise it connects the given socket, with no timeout, to the
 * target from setTarget and has the owner open its streams. On IOException the owner disconnects,
 * so the socket stays unconnected.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

class ConnectTask implements Runnable {

	private	Socket socket;
	private	String host = "";
	private	int port = 0;
	private SocketConnection owner;
	private BaseDataObject abortFlag;
	
	public void run() {
		if (abortFlag.getBooleanValue()) return;
		
		try {
			socket.connect(new InetSocketAddress(host, port));
			owner.openStreams();
		} catch (IOException e) {
			owner.disconnect();
		}
	}
	
	public ConnectTask(SocketConnection owner, Socket socket, BaseDataObject flag) {
		this.socket = socket;
		this.owner = owner;
		abortFlag = flag;
	}
	
	public void setTarget(String remoteAddress, int remotePort) {
		host = remoteAddress;
		port = remotePort; 
	}
}
