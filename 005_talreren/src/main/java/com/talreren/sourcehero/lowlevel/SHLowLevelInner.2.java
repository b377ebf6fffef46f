/*
 * Opens a client session with a remote server and reports the outcome as an int code plus a
 * message. connect builds a new AsyncSocketClient, either directly or through a ProxyClient, then
 * runs a fixed handshake: a magic int, the version string "4", three client values, and the
 * server's status. After that it reads the session settings into the caller's BaseDataObject
 * out-parameters and picks a reader/writer pair from the mode the server reports. Mode 2 adds a
 * certificate exchange and a call to cnvS.authenticate. The socket, reader and writer live in
 * fields, so each call replaces the previous session's objects.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.AppPaths;

public class SHLowLevelInner {

	public static final int ERROR_CODE_12008 = 12008;
	
	public static final int DEFAULT_PORT = 12009;
	
	/**
	 * Returned by connect when cnvS.authenticate fails in mode 2.
	 */
	public static final int ERROR_AUTH = 18000;

	/**
	 * Passed to cnvS.authenticate during the mode 2 handshake.
	 */
	private String certPath;

	/**
	 * Socket for the current session; connect closes any connected instance and creates a new one
	 * on every call.
	 */
	private AsyncSocketClient cnvS;

	private MultiThreadFileTransferClient fileTrClient;

	/**
	 * Reader and writer (arc) pair chosen at the end of connect from the server-reported mode;
	 * they are cleared before each new choice.
	 */
	private ResponseReader responseReader;

	private RequestWriter arc;

	private String userName;

	private String password;

	private String errorMessage = "";

	private int serverPort;

	private int pending;

	private String userName2;

	private int proxyPort;

	private boolean anonymous;

	private String userName3;

	private String password2;

	/**
	 * When set, connect refuses to start and returns 12006.
	 */
	private boolean busy;

	private int bufferSize;

	private boolean open;

	private boolean closed;

	/**
	 * Returns 0 on success or the first error code met, and puts the outcome text in message. The
	 * other BaseDataObject arguments are out-parameters that are only written after every
	 * handshake read has succeeded. isCancelable is cleared at the start and set true only when a
	 * step reports cancellation (11003 or 11302).
	 */
	protected int connect(String serverAddr, int serverPort,
			BaseDataObject encryptionType, BaseDataObject compressed,
			BaseDataObject bufferSize, BaseDataObject readOnly,
			BaseDataObject password, BaseDataObject user,
			BaseDataObject isCancelable, BaseDataObject message,
			boolean bIgnoreCheckingUser, String userDefinedData,
			int proxyType, String proxyServer, int proxyPort,
			boolean proxyAuthNeeded, String proxyUser, String proxyPwd,
			boolean forceToUseTls) {
		SocketResult or = null;
		int ret = 0;
		String strProxy = "";

		assert serverAddr != "";

		assert encryptionType != null;

		assert compressed != null;

		assert bufferSize != null;

		assert password != null;

		assert user != null;

		assert isCancelable != null;

		assert message != null;

		assert !busy;

		// The assert above is skipped when assertions are disabled, so this check is what actually
		// enforces the busy rule.
		if (busy) {
			message.setStringValue("The system is busy. Please try it later.");
			return 12006;
		}

		isCancelable.setBooleanValue(false);

		resetSession();

		// The old socket is closed and the file transfer client stopped before a new socket is
		// made, so two sessions are never open at once through these fields.
		if (cnvS != null && cnvS.isConnected()) {
			cnvS.close();
			cnvS = null;
		}

		if (fileTrClient != null) {
			fileTrClient.stop();
		}

		cnvS = new AsyncSocketClient();

		// proxyType 0 connects directly; 1, 2 and 3 pick a proxy whose name is only used in the
		// 11303 message text.
		if (proxyType == 0) {
			// Connect to the server directly
			or = cnvS.connect(serverAddr, serverPort);
			if (!or.isSuccess()) {
				cnvS.close();

				resetSession();

				ret = or.getErrorCode();
				// 11003 is the cancellation code; every other failure gets a message naming the
				// address, e.g. "Error connecting to: host:12009".
				if (ret == 11003) {
					message.setStringValue("Canceled");
					isCancelable.setBooleanValue(true);
				} else {
					message.setStringValue("Error connecting to: "
							+ serverAddr + ":" + serverPort);
				}
				return ret;
			}
		} else {
			switch (proxyType) {
			case 1:
				strProxy = "SOCKS4";
				break;
			case 2:
				strProxy = "SOCKS5";
				break;
			case 3:
				strProxy = "HTTP";
				break;
			default:
				assert false;
			}
			ProxyClient proxySvr = new ProxyClient();

			// ProxyClient opens the tunnel on cnvS itself, so after success the handshake below
			// runs over the same socket. Any nonzero code is mapped to a message and returned
			// unchanged.
			ret = proxySvr.connect(cnvS, proxyServer, proxyPort, serverAddr,
					serverPort, proxyType, proxyAuthNeeded, proxyUser,
					proxyPwd);
			if (ret != 0) {
				switch (ret) {
				case 11301:
					cnvS.close();
					message.setStringValue("Error connecting to proxy server");
					break;

				case 11302:
					cnvS.close();
					message.setStringValue("Canceled");
					isCancelable.setBooleanValue(true);
					break;

				case 11303:
					cnvS.close();
					message.setStringValue("Error connecting to "
							+ strProxy + " proxy server " + proxyServer
							+ ":" + proxyPort);
					break;

				case 11304:
					cnvS.close();
					message.setStringValue("Proxy server authentication failed");
					break;

				case 11305:
					cnvS.close();
					message
							.setStringValue("Connected to proxy server successfully, but failure connecting to remote server "
									+ serverAddr + ":" + serverPort);
					break;

				case 11306:
					cnvS.close();
					message
							.setStringValue("Error getting response from proxy server");
					break;

				case 11307:
					cnvS.close();
					message.setStringValue("Out of memory");
					break;

				default:
					assert false;
					message.setStringValue("Error connecting to proxy server");
				}
				return ret;
			}
		}

		boolean bEncrypt = true;
		BaseDataObject serverMagic = new BaseDataObject();
		BaseDataObject serverVersion = new BaseDataObject();
		BaseDataObject serverIsEncrypt = new BaseDataObject();
		BaseDataObject isCompressed = new BaseDataObject();
		BaseDataObject bufferSizeDummy = new BaseDataObject();
		BaseDataObject passworkDummy = new BaseDataObject();
		BaseDataObject serverUserNameDummy = new BaseDataObject();
		BaseDataObject strLastErrorInfo = new BaseDataObject();
		BaseDataObject isCanceable = new BaseDataObject();

		// Exchange the magic number that identifies the server
		or = cnvS.sendInt(-1275730626);
		// Each send or receive runs only if the previous one succeeded, so the result checked
		// afterwards always describes the first failing step. For example, if sending "4" fails,
		// the later sends are skipped and that step's error code is returned.
		if (or.isSuccess()) {
			or = cnvS.receiveInt(serverMagic);
			if (or.isSuccess()) {
				// The server must echo the same magic value; any other value ends the session with
				// 12001.
				if (serverMagic.getIntValue() != -1275730626) {
					cnvS.close();

					message.setStringValue("Connected to a not "
							+ AppPaths.PRODUCT_NAME + " server");
					return 12001;
				}

				// Send the client version and check that the server accepts it
				BaseDataObject serverVersion2 = new BaseDataObject();
				or = cnvS.sendString("4");
				if (or.isSuccess()) {
					or = cnvS.receiveBoolean(serverVersion2);
					if (or.isSuccess()) {
						// A false reply means the server rejected version "4", which gives 12002.
						if (serverVersion2.getBooleanValue() == false) {
							cnvS.close();

							message
									.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
							return 12002;
						}
						or = cnvS.sendBoolean(bEncrypt);
						if (or.isSuccess()) {
							or = cnvS.sendBoolean(bIgnoreCheckingUser);
							if (or.isSuccess()) {
								or = cnvS.sendString(userDefinedData);
							}
						}
					}
				}
			}
		}

		// Transport errors map to messages by code: 11003 cancel, 11001 peer closed, and 11002 or
		// any other code a generic connect error.
		if (!or.isSuccess()) {
			cnvS.close();

			ret = or.getErrorCode();
			switch (ret) {
			case 11003:
				message.setStringValue("Canceled");
				isCancelable.setBooleanValue(true);
				break;

			case 11001:
				message.setStringValue("Peer closed down the SOCKET connection");
				break;

			case 11002:
				message.setStringValue("Error connecting to server");
				break;

			default:
				assert false;

				message.setStringValue("Error connecting to server");
			}
			return ret;
		}

		OperationResult result;
		BaseDataObject serverErrorNumber = new BaseDataObject();
		BaseDataObject serverErrorMessage = new BaseDataObject();

		result = new OperationResult();
		// The server's status arrives as an int, a message string, and a further int that is read
		// and discarded.
		or = cnvS.receiveInt(serverErrorNumber);
		result.errorCode = serverErrorNumber.getIntValue();
		if (or.isSuccess()) {
			or = cnvS.receiveString(serverErrorMessage);
			result.errorMessage = serverErrorMessage.getStringValue();
			if (or.isSuccess()) {
				BaseDataObject dummy1 = new BaseDataObject();
				or = cnvS.receiveInt(dummy1);
			}
		}
		if (!or.isSuccess()) {
			ret = or.getErrorCode();

			cnvS.close();

			switch (ret) {
			case 11003:
				message.setStringValue("Canceled");
				isCancelable.setBooleanValue(true);
				break;

			case 11001:
				message.setStringValue("Peer closed down the SOCKET connection");
				break;

			case 11002:
				message.setStringValue("Error connecting to server");
				break;

			default:
				assert false;

				message.setStringValue("Error connecting to server");
			}
			return ret;
		}

		// A nonzero server status is passed through as the return value with the server's own
		// text. For example, a status of 5 returns 5.
		if (result.errorCode != 0) {
			cnvS.close();
			message.setStringValue(result.errorMessage);
			ret = result.errorCode;
			return ret;
		}

		// These receives must follow the server's send order: compressed flag, mode int, buffer
		// size, password string, user string, then the flag that becomes readOnly.
		or = cnvS.receiveBoolean(isCompressed);
		if (or.isSuccess()) {
			or = cnvS.receiveInt(serverIsEncrypt);
		}
		if (!or.isSuccess()) {
			ret = or.getErrorCode();
			cnvS.close();

			switch (ret) {
			case 11003:
				message.setStringValue("Canceled");
				isCancelable.setBooleanValue(true);
				break;

			case 11001:
				message.setStringValue("Peer closed down the SOCKET connection");
				break;

			case 11002:
				message.setStringValue("Error connecting to server");
				break;

			default:
				assert false;

				message.setStringValue("Error connecting to server");
			}

			return ret;
		}

		or = cnvS.receiveInt(bufferSizeDummy);
		if (or.isSuccess()) {
			or = cnvS.receiveString(passworkDummy);

			if (or.isSuccess()) {
				or = cnvS.receiveString(serverUserNameDummy);
			}
		}
		if (!or.isSuccess()) {
			ret = or.getErrorCode();
			cnvS.close();

			switch (ret) {
			case 11003:
				message.setStringValue("Canceled");
				isCancelable.setBooleanValue(true);
				break;

			case 11001:
				message.setStringValue("Peer closed down the SOCKET connection");
				break;

			case 11002:
				message.setStringValue("Error connecting to server");
				break;

			default:
				assert false;

				message.setStringValue("Error connecting to server");
			}
			return ret;
		}

		or = cnvS.receiveBoolean(isCanceable);
		if (!or.isSuccess()) {
			ret = or.getErrorCode();
			cnvS.close();

			switch (ret) {
			case 11003:
				message.setStringValue("Canceled");
				isCancelable.setBooleanValue(true);
				break;

			case 11001:
				message.setStringValue("Peer closed down the SOCKET connection");
				break;

			case 11002:
				message.setStringValue("Error connecting to server");
				break;

			default:
				assert false;

				message.setStringValue("Error connecting to server");
			}
			return ret;
		}

		// The results are copied only here, so a failure in any earlier read leaves these
		// out-parameters as the caller passed them.
		encryptionType.setIntValue(serverIsEncrypt.getIntValue());
		compressed.setBooleanValue(isCompressed.getBooleanValue());
		bufferSize.setIntValue(bufferSizeDummy.getIntValue());
		password.setStringValue(passworkDummy.getStringValue());
		user.setStringValue(serverUserNameDummy.getStringValue());
		readOnly.setBooleanValue(isCanceable.getBooleanValue());

		if (responseReader != null) {
			responseReader = null;
		}
		if (arc != null) {
			arc = null;
		}

		// Pick the buffers for the connection mode reported by the server
		switch (serverIsEncrypt.getIntValue()) {
		// Mode 0 uses plain buffers, and mode 1 uses encrypted buffers keyed with
		// EncryptionKeys.DEFAULT_KEY on both sides.
		case 0:
			responseReader = new ResponseReader();
			arc = new RequestWriter();
			break;
		case 1:
			responseReader = new SocketRecvEncryptedBuffer();
			arc = new SocketSendEncryptedBuffer();
			((SocketRecvEncryptedBuffer) responseReader).setKey(EncryptionKeys.DEFAULT_KEY);
			((SocketSendEncryptedBuffer) arc).setKey(EncryptionKeys.DEFAULT_KEY);
			break;
		// Mode 2 uses plain buffers and then negotiates a certificate: the client sends
		// !forceToUseTls, receives and imports a certificate only when that value is true, and
		// then authenticates with certPath.
		case 2:
			responseReader = new ResponseReader();
			arc = new RequestWriter();

			// For example, forceToUseTls true sends false, so no certificate string is expected
			// and the flow goes straight to authenticate.
			boolean bIsEncrypted = !forceToUseTls;

			or = cnvS.sendBoolean(bIsEncrypted);
			if (!or.isSuccess()) {
				ret = or.getErrorCode();
				cnvS.close();
				switch (ret) {
				case 11003:
					message.setStringValue("Canceled");
					isCancelable.setBooleanValue(true);
					break;
				case 11001:
					message
							.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					message.setStringValue("Error connecting to server");
					break;
				default:
					assert false;

					message.setStringValue("Error connecting to server");
				}
				return ret;
			}

			// Receive the server certificate and process it
			if (bIsEncrypted) {
				BaseDataObject certContent = new BaseDataObject();
				or = cnvS.receiveString(certContent);
				if (!or.isSuccess()) {
					ret = or.getErrorCode();
					cnvS.close();
					switch (ret) {
					case 11003:
						message.setStringValue("Canceled");
						isCancelable.setBooleanValue(true);
						break;
					case 11001:
						message
								.setStringValue("Peer closed down the SOCKET connection");
						break;
					case 11002:
						message.setStringValue("Error connecting to server");
						break;
					default:
						assert false;

						message.setStringValue("Error connecting to server");
					}
					return ret;
				} else {
					// message is passed in, and a nonzero import code ends the session with that
					// code returned.
					result.errorCode = importRootCertificate(certContent
							.getStringValue(), message);
					if (result.errorCode != 0) {
						cnvS.close();
						return result.errorCode;
					}
				}
			}
			
			if (cnvS.authenticate(certPath, message)==false)
			{
				cnvS.close();
				return ERROR_AUTH;
			}
			break;
		// With assertions disabled, an unknown mode leaves reader and writer null, and connect
		// still goes on to return 0.
		default:
			assert false;
		}

		message.setStringValue("Connected to server successfully");
		// On success the server mode, the address, port and proxy arguments, and the received
		// password and user strings are kept in the fields below.
		this.bufferSize = serverIsEncrypt.getIntValue();

		this.userName = serverAddr;
		this.serverPort = serverPort;
		this.password = passworkDummy.getStringValue();
		this.errorMessage = serverUserNameDummy.getStringValue();
		this.pending = proxyType;
		this.userName2 = proxyServer;
		this.proxyPort = proxyPort;
		this.anonymous = proxyAuthNeeded;
		this.userName3 = proxyUser;
		this.password2 = proxyPwd;

		// Clear up the session
		resetSession();

		// This replaces the earlier success text, so a successful caller sees "Completed".
		message.setStringValue("Completed");
		ret = 0;
		
		return ret;
	}

}
