package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connects the owner's socket on a thread of its own, so that the owner can cancel a connect that
 * hangs by closing the socket. The cancel flag is checked once, before connecting.
 */
class CancelableConnect implements Runnable {
	private Socket m_socket;
	private String m_strIPAddress = "";
	private int m_iPort = 0;
	private SyncCancelableSocket m_owner;
	private BaseDataObject m_bdoBRequestCancel;

	public void run() {
		if (m_bdoBRequestCancel.getBooleanValue())
			return;
		try {
			m_socket.connect(new InetSocketAddress(m_strIPAddress, m_iPort));
			m_owner.openStream();
		} catch (IOException e) {
			m_owner.close();
		}
	}

	public CancelableConnect(SyncCancelableSocket owner, Socket socket, BaseDataObject bdoBRequestCancel) {
		m_socket = socket;
		m_owner = owner;
		m_bdoBRequestCancel = bdoBRequestCancel;
	}

	public void setConnectAddress(String strIPAddress, int iPort) {
		m_strIPAddress = strIPAddress;
		m_iPort = iPort;
	}
}
