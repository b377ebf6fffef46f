/*
 * Opens a session with a server: it connects directly or through a SOCKS4, SOCKS5 or HTTP proxy,
 * runs a fixed handshake over the socket, reads the server's settings and builds the packet reader
 * and writer for the cipher mode the server announces. connect reports through the caller's
 * PrimitiveHolder arguments and returns 0 on success or a nonzero code, with errorMsg holding the
 * message. Once the socket is open, every failure path closes the connection before it returns.
 * Only a fully successful call records the host, port, proxy settings, server name and current
 * path in the instance fields.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.define.ProductInfo;

public class SHLowLevelInner {

    public static final int ERROR_CODE_SOCKET = 12008;
    public static final int ERROR_CODE_TIMEOUT = 12009;
    /**
     * Returned by connect when connection.verifyServer rejects the server in cipher mode 2.
     */
    public static final int ERROR_CERTIFICATE = 18000;

    /**
     * While true, connect refuses to start and returns 12006 with a busy message.
     */
    private boolean busy;

    // the connection to the server
    private SocketConnector connection;
    // a multithread file transfer client
    private MultiThreadFileTransferClient transferClient;
    /**
     * Both are replaced on each handshake that gets as far as reading the cipher mode: mode 1 gets
     * the encrypted subclasses, modes 0 and 2 get plain PacketReader and PacketWriter.
     */
    private PacketReader responseReader;
    private PacketWriter requestWriter;

    // 0: plain buffers, 1: encrypted buffers, 2: certificate-based
    private int cipherMode;

    /**
     * Host address given to the last successful connect; serverName is the name the server
     * reported then.
     */
    private String connectedServer;
    private String serverName;

    // current dir
    private String currentPath = "";

    /**
     * Assigned only at the end of a successful connect, together with the proxy fields below, so a
     * failed attempt keeps the previous values.
     */
    private int serverPort;
    private int proxyType;
    private String proxyServer;
    private int proxyServerPort;
    private boolean proxyAuth;
    /**
     * connect stores the proxy user name here and the proxy password in accountName.
     */
    private String clientId;
    private String accountName;
    private boolean connected;
    private boolean loggedIn;
    /**
     * Passed to connection.verifyServer during the cipher mode 2 handshake.
     */
    private String authToken;

    /**
     * The holder arguments are outputs. The return value is 0 on success, otherwise the connector
     * status code, the proxy client code, a code sent by the server, 12001, 12002, 12006 or
     * ERROR_CERTIFICATE.
     */
    protected synchronized int connect(String hostAddress, int port, PrimitiveHolder cipherMode, PrimitiveHolder compressed,
                          PrimitiveHolder SFTPMode, PrimitiveHolder level, PrimitiveHolder serverName,
                          PrimitiveHolder initialPath, PrimitiveHolder isCanceled, PrimitiveHolder errorMsg,
                          boolean useSSL, String domain, int proxyMode, String proxyHost, int proxyPort,
                          boolean proxyCredentials, String proxyUserName, String proxyPassword, boolean useSingleThread) {
        // These checks run only with assertions enabled; without them a null holder throws
        // NullPointerException when connect first writes to it.
        assert (hostAddress != "");
        assert (cipherMode != null);
        assert (compressed != null);
        assert (SFTPMode != null);
        assert (serverName != null);
        assert (initialPath != null);
        assert (isCanceled != null);
        assert (errorMsg != null);

        // only allow one thread to connect at one time
        assert (!busy);
        // Without assertions enabled, this is the check that takes effect.
        if (busy) {
            errorMsg.setStringValue("The system is busy. Please try it later.");
            return 12006;
        }
        // Cleared first, so after the call the flag is true only if this attempt was canceled.
        isCanceled.setBooleanValue(false);

        Status status;

        resetCancelState();

        // A block that runs once: each break skips to the shared status check after the loop, so a
        // failed send or read anywhere in the handshake gets the same error mapping.
        do {
            // If there is already a SocketConnector object, disconnect from the previous server
            if (connection != null) {
                if (connection.isConnected()) {
                    connection.close();
                    connection = null;
                }
            }
            // The transfer client is stopped, but the reference is kept.
            if (transferClient != null) {
                transferClient.stop();
            }

            connection = new SocketConnector();

            // Mode 0 connects directly; modes 1 to 3 go through the proxy client, which receives
            // the same connector that the handshake below then uses.
            if (proxyMode == 0) {
                status = connection.connect(hostAddress, port);
                if (!status.isSuccess()) {
                    connection.close();
                    int ret;
                    resetCancelState();
                    ret = status.getStatus();
                    // Status 11003 is reported as a cancel: errorMsg becomes "Canceled",
                    // isCanceled becomes true and 11003 is returned. Any other code is returned as
                    // is, with a generic message naming host and port.
                    if (ret == 11003) {
                        errorMsg.setStringValue("Canceled");
                        isCanceled.setBooleanValue(true);
                    } else
                        errorMsg.setStringValue("Error connecting to: " + hostAddress + ":" + port);
                    return ret;
                }
            } else {
                // pName is used only in the 11303 message; an unknown mode leaves it empty when
                // assertions are off.
                String pName = "";
                switch (proxyMode) {
                    case 1:
                        pName = "SOCKS4";
                        break;
                    case 2:
                        pName = "SOCKS5";
                        break;
                    case 3:
                        pName = "HTTP";
                        break;
                    default:
                        assert(false);
                }
                ProxyClient proxy = new ProxyClient();
                int rc = proxy.connect(connection, proxyHost, proxyPort, hostAddress, port, proxyMode,
                        proxyCredentials, proxyUserName, proxyPassword);
                if (rc != 0) {
                    // Each proxy code maps to its own message, and 11302 counts as a cancel. The
                    // code is returned unchanged after the connection is closed.
                    switch (rc) {
                        case 11302:
                            connection.close();
                            errorMsg.setStringValue("Canceled");
                            isCanceled.setBooleanValue(true);
                            break;
                        case 11303:
                            connection.close();
                            errorMsg.setStringValue("Error connecting to " + pName + " proxy server " +
                                    proxyHost + ":" + proxyPort);
                            break;
                        case 11304:
                            connection.close();
                            errorMsg.setStringValue("Proxy server authentication failed");
                            break;
                        case 11305:
                            connection.close();
                            errorMsg.setStringValue("Connected to proxy server successfully, but failure connecting" +
                                    " to remote server " + hostAddress + ":" + port);
                            break;
                        case 11306:
                            connection.close();
                            errorMsg.setStringValue("Error getting response from proxy server");
                            break;
                        case 11307:
                            connection.close();
                            errorMsg.setStringValue("Out of memory");
                            break;
                        case 11301:
                            connection.close();
                            errorMsg.setStringValue("Error connecting to proxy server");
                            break;
                        default:
                            assert(false);
                            errorMsg.setStringValue("Error connecting to proxy server");
                            break;
                    }
                    return rc;
                }
            }

            // Sent as the first option flag below and fixed at true here.
            boolean useNagle = true;

            // handshake: the server has to echo the magic number back
            int dwGetValue;
            PrimitiveHolder msgData = new PrimitiveHolder();
            status = connection.sendInt(-1275730626);
            if (status.isSuccess()) {
                status = connection.readInt(msgData);
                if (status.isSuccess()) {
                    dwGetValue = msgData.getIntValue();
                    if (dwGetValue != -1275730626) {
                        connection.close();
                        errorMsg.setStringValue("Connected to a not " + ProductInfo.fullProductName + " server");
                        return 12001;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }

            // The client sends the string "4" and the server answers with a boolean; false ends
            // the attempt with 12002.
            PrimitiveHolder bCompatible = new PrimitiveHolder();
            status = connection.sendString("4");
            if (status.isSuccess()) {
                status = connection.readBoolean(bCompatible);
                if (status.isSuccess()) {
                    if (!bCompatible.getBooleanValue()) {
                        connection.close();
                        errorMsg.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
                        return 12002;
                    }
                }else{
                    break;
                }
            }else{
                break;
            }

            // Options are sent in a fixed order: the Nagle flag, the SSL flag, then the domain
            // string. A failure on the last send is caught by the check after the loop.
            status = connection.sendBoolean(useNagle);
            if (status.isSuccess()) {
                status = connection.sendBoolean(useSSL);
                if (status.isSuccess()) {
                    status = connection.sendString(domain);
                }
                else{
                    break;
                }
            }else{
                break;
            }
        } while (false);
        // Shared mapping, repeated after each read group below: 11003 is a cancel, 11001 means the
        // peer closed the socket, and 11002 or any other code gives "Error connecting to server".
        // In every case the code itself is returned.
        if (!status.isSuccess()) {
            connection.close();
            int ret = status.getStatus();
            switch (ret) {
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    isCanceled.setBooleanValue(true);
                    break;
                case 11002:
                    errorMsg.setStringValue("Error connecting to server");
                    break;
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    break;
                default:
                    assert (false);
                    errorMsg.setStringValue("Error connecting to server");
                    break;
            }
            return ret;
        }

        // Endpoint is reused as a holder here: port receives the first integer the server sends
        // and host receives the string after it. A third integer is read into isLevel and then
        // ignored.
        Endpoint ep = new Endpoint();
        do {
            PrimitiveHolder rc = new PrimitiveHolder();
            PrimitiveHolder strhost = new PrimitiveHolder();
            status = connection.readInt(rc);
            ep.port = rc.getIntValue();
            if (!status.isSuccess()) break;
            status = connection.readString(strhost);
            ep.host = strhost.getStringValue();
            if (!status.isSuccess()) break;
            PrimitiveHolder isLevel = new PrimitiveHolder();
            status = connection.readInt(isLevel);
        } while (false);

        if (!status.isSuccess()) {
            int ret = status.getStatus();
            connection.close();
            switch (ret) {
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    isCanceled.setBooleanValue(true);
                    break;
                case 11002:
                    errorMsg.setStringValue("Error connecting to server");
                    break;
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    break;
                default:
                    assert (false);
                    errorMsg.setStringValue("Error connecting to server");
                    break;
            }
            return ret;
        }
        // A nonzero first integer ends the attempt: if the server sends 5 and "x", connect closes
        // the socket, sets errorMsg to "x" and returns 5.
        if (ep.port != 0) {
            connection.close();
            errorMsg.setStringValue(ep.host);
            return ep.port;
        }

        // Settings go into temporaries, so the caller's holders are written only after all six
        // values have been read; a read failure leaves them untouched apart from errorMsg and
        // isCanceled.
        PrimitiveHolder bCompressed = new PrimitiveHolder();
        PrimitiveHolder nCipherMode = new PrimitiveHolder();
        PrimitiveHolder nSFTPMode = new PrimitiveHolder();
        PrimitiveHolder strServerName = new PrimitiveHolder();
        PrimitiveHolder strInitialPath = new PrimitiveHolder();
        PrimitiveHolder bLevel = new PrimitiveHolder();

        // Settings are read in a fixed order: compressed flag, cipher mode, SFTP mode, server
        // name, initial path and level flag.
        do {
            status = connection.readBoolean(bCompressed);
            if (status.isSuccess()) {
                status = connection.readInt(nCipherMode);
            }
        } while (false);
        if (!status.isSuccess()) {
            int ret = status.getStatus();
            connection.close();
            switch (ret) {
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    isCanceled.setBooleanValue(true);
                    break;
                case 11002:
                    errorMsg.setStringValue("Error connecting to server");
                    break;
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    break;
                default:
                    assert (false);
                    errorMsg.setStringValue("Error connecting to server");
                    break;
            }
            return ret;
        }

        do {
            status = connection.readInt(nSFTPMode);
            if (status.isSuccess()) {
                status = connection.readString(strServerName);
                if (status.isSuccess()) {
                    status = connection.readString(strInitialPath);
                }
            }
        } while (false);
        if (!status.isSuccess()) {
            int ret = status.getStatus();
            connection.close();
            switch (ret) {
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    isCanceled.setBooleanValue(true);
                    break;
                case 11002:
                    errorMsg.setStringValue("Error connecting to server");
                    break;
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    break;
                default:
                    assert (false);
                    errorMsg.setStringValue("Error connecting to server");
                    break;
            }
            return ret;
        }

        do {
            status = connection.readBoolean(bLevel);
        } while (false);
        if (!status.isSuccess()) {
            int ret = status.getStatus();
            connection.close();
            switch (ret) {
                case 11003:
                    errorMsg.setStringValue("Canceled");
                    isCanceled.setBooleanValue(true);
                    break;
                case 11002:
                    errorMsg.setStringValue("Error connecting to server");
                    break;
                case 11001:
                    errorMsg.setStringValue("Peer closed down the SOCKET connection");
                    break;
                default:
                    assert (false);
                    errorMsg.setStringValue("Error connecting to server");
                    break;
            }
            return ret;
        }

        // The outputs are written before the cipher mode 2 steps, so a certificate or verification
        // failure still leaves them filled in.
        compressed.setBooleanValue(bCompressed.getBooleanValue());
        cipherMode.setIntValue(nCipherMode.getIntValue());
        SFTPMode.setIntValue(nSFTPMode.getIntValue());
        serverName.setStringValue(strServerName.getStringValue());
        initialPath.setStringValue(strInitialPath.getStringValue());
        level.setBooleanValue(bLevel.getBooleanValue());

        if (responseReader != null)
            responseReader = null;
        if (requestWriter != null)
            requestWriter = null;

        switch (nCipherMode.getIntValue()) {
            case 0:
                responseReader = new PacketReader();
                requestWriter = new PacketWriter();
                break;
            case 1:
                responseReader = new SocketRecvEncryptedBuffer();
                requestWriter = new SocketSendEncryptedBuffer();
                ((SocketRecvEncryptedBuffer) responseReader).setKey(KeyBytes.KEY);
                ((SocketSendEncryptedBuffer) requestWriter).setKey(KeyBytes.KEY);
                break;
            case 2:
                responseReader = new PacketReader();
                requestWriter = new PacketWriter();
                // In mode 2 the client sends the inverse of useSingleThread. When that value is
                // true, the server then sends a certificate string that is passed to
                // importRootCertificate.
                boolean bCompatible = !useSingleThread;
                status = connection.sendBoolean(bCompatible);
                if (!status.isSuccess()) {
                    int ret = status.getStatus();
                    connection.close();
                    switch (ret) {
                        case 11003:
                            errorMsg.setStringValue("Canceled");
                            isCanceled.setBooleanValue(true);
                            break;
                        case 11002:
                            errorMsg.setStringValue("Error connecting to server");
                            break;
                        case 11001:
                            errorMsg.setStringValue("Peer closed down the SOCKET connection");
                            break;
                        default:
                            assert (false);
                            errorMsg.setStringValue("Error connecting to server");
                            break;
                    }
                    return ret;
                }
                if (bCompatible) {
                    PrimitiveHolder lpStrCert = new PrimitiveHolder();
                    status = connection.readString(lpStrCert);
                    if (!status.isSuccess()) {
                        int ret = status.getStatus();
                        connection.close();
                        switch (ret) {
                            case 11003:
                                errorMsg.setStringValue("Canceled");
                                isCanceled.setBooleanValue(true);
                                break;
                            case 11002:
                                errorMsg.setStringValue("Error connecting to server");
                                break;
                            case 11001:
                                errorMsg.setStringValue("Peer closed down the SOCKET connection");
                                break;
                            default:
                                assert (false);
                                errorMsg.setStringValue("Error connecting to server");
                                break;
                        }
                        return ret;
                    }
                    // ep.port is reused to hold the import result; a nonzero result closes the
                    // socket and is returned as the error code.
                    ep.port = importRootCertificate(lpStrCert.getStringValue(), errorMsg);
                    if (ep.port != 0) {
                        connection.close();
                        return ep.port;
                    }
                }
                // verifyServer runs in mode 2 whether or not a certificate was imported; on false,
                // connect returns ERROR_CERTIFICATE, which is 18000.
                if (!connection.verifyServer(authToken, errorMsg)) {
                    connection.close();
                    return ERROR_CERTIFICATE;
                }
                break;
            default:
                assert (false);
                break;
        }

        errorMsg.setStringValue("Connected to server successfully");
        // Instance state changes only here, after every handshake step has succeeded.
        this.cipherMode = nCipherMode.getIntValue();

        connectedServer = hostAddress;
        this.serverName = strServerName.getStringValue();
        currentPath = strInitialPath.getStringValue();

        serverPort = port;
        proxyType = proxyMode;
        proxyServer = proxyHost;
        proxyServerPort = proxyPort;
        proxyAuth = proxyCredentials;
        clientId = proxyUserName;
        accountName = proxyPassword;

        resetCancelState();

        // This is the final message a caller sees after a successful connect.
        errorMsg.setStringValue("Completed");
        return 0;
    }
}
