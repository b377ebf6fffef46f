/*
 * Holds the int result codes returned by the proxy handshakes. Success is 0, and the errors are
 * numbered upward from a private base of 11300, so the failures run from 11301 to 11307. The
 * private constructor prevents instantiation.
 */
package com.talreren.sourcehero.lowlevel;

public class ProxySocketError {

	private final static int PROXYSOCKET_ERROR_BASE = 11300;
	public final static int PROXYSOCKET_SUCCESS = 0;
	public final static int PROXYSOCKET_SOCKETERROR = PROXYSOCKET_ERROR_BASE + 1;
	public final static int PROXYSOCKET_SOCKETCANCEL = PROXYSOCKET_ERROR_BASE + 2;
	public final static int PROXYSOCKET_CONNECTPROXYERROR = PROXYSOCKET_ERROR_BASE + 3;
	public final static int PROXYSOCKET_AUTHERROR = PROXYSOCKET_ERROR_BASE + 4;
	public final static int PROXYSOCKET_REMOTEADDRESSERROR = PROXYSOCKET_ERROR_BASE + 5;
	public final static int PROXYSOCKET_PROXYSERVERRESPONSEERROR = PROXYSOCKET_ERROR_BASE + 6;
	public final static int PROXYSOCKET_SOCKETOUTOFMEMORY = PROXYSOCKET_ERROR_BASE + 7;

	private ProxySocketError() {
	}
}
