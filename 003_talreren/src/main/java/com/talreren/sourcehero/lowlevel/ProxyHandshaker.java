/*
 * Performs the client side of a proxy handshake over a ConnectionManager. connect opens the link
 * to the proxy, then, depending on the type, runs a SOCKS4, SOCKS5 or HTTP CONNECT exchange that
 * asks the proxy to reach the destination host and port. Each handshake builds its request in a
 * 1025-byte ByteBuffer, sends it with writeBytes, reads the reply into the same array with
 * readBytes and maps the result to a ProxyErrorCodes value. Both SOCKS paths resolve the
 * destination locally through resolveIpv4 and send four raw address bytes, while the HTTP path
 * sends the host name as text. A canceled read or write yields TIMEOUT, and any other failed read
 * or write yields READ_FAILED.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class ProxyHandshaker
{
    /**
     * Sends a nine-byte SOCKS4 request: version, command, port, IPv4 address and a zero byte that
     * ends an empty user id. Only byte 1 of the eight-byte reply is checked; 90 is the SOCKS4
     * "request granted" code, and any other value gives INVALID_REPLY.
     */
    protected int socks4Connect(ConnectionManager cm, String host, int port)
    {
        assert host != null;
        ByteBuffer b = ByteBuffer.allocate(1025);
        b.put((byte)4); // version
        b.put((byte)1); // connect
        // ByteBuffer is big-endian by default, so port 443 goes out as 0x01 0xBB, the network
        // order that SOCKS expects.
        b.putShort((short)port);
        byte[] hbuf = new byte[4];
        if(!resolveIpv4(host, hbuf))
            return ProxyErrorCodes.HOST_UNRESOLVED;
        b.put(hbuf);
        b.put((byte)0); // userid len
        OperationState wr = cm.writeBytes(b.array(), b.position());
        if(!wr.isSuccess())
            return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
        b.clear();
        OperationState rd = cm.readBytes(b.array(), 8);
        if(!rd.isSuccess())
            return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
        byte statusCode = b.get(1);
        return statusCode == 90 ? ProxyErrorCodes.SUCCESS : ProxyErrorCodes.INVALID_REPLY;
    }

    /**
     * Copies the first resolved IPv4 address into out[0..3] in network order. out must hold at least 4
     * bytes.
     */
    private boolean resolveIpv4(String host, byte[] out)
    {
        Inet4Address in4 = null;
        try
        {
            for(InetAddress a : InetAddress.getAllByName(host))
                if(a instanceof Inet4Address)
                {
                    in4 = (Inet4Address) a;
                    break;
                }
        }
        catch (UnknownHostException e)
        {
            return false;
        }
        // Reached when the name resolves only to non-IPv4 addresses, such as IPv6; both SOCKS
        // callers then return HOST_UNRESOLVED.
        if(in4 == null)
            return false;

        byte[] bytes = in4.getAddress();
        for(int i = 0; i < 4; ++i)
            out[i] = bytes[i];

        return true;
    }

    /**
     * Runs the SOCKS5 method negotiation, an optional username/password sub-negotiation, and then
     * a CONNECT request that always uses the IPv4 address type.
     */
    protected int socks5Connect(ConnectionManager cm, String host, int port, boolean authEnabled, String proxyUsername, String proxyPassword)
    {
        assert host != null;
        ByteBuffer b = null;

        //// Authentication

        b = ByteBuffer.allocate(1025);

        // With auth enabled, the greeting offers two methods, 0 (no authentication) and 2
        // (username/password), so the proxy may choose either.
        if(authEnabled)
        {
            b.put((byte)5);
            b.put((byte)2);
            b.put((byte)0);
            b.put((byte)2);
            OperationState wr = cm.writeBytes(b.array(), 4);
            if(!wr.isSuccess())
                return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;

            b.clear();
            OperationState rd = cm.readBytes(b.array(), 2);
            if(!rd.isSuccess())
                return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;

            // Invalid version
            if(b.get(0) != 5)
                return ProxyErrorCodes.INVALID_REPLY;

            // When the proxy picks method 2, a sub-negotiation of version 1 follows, with a
            // length-prefixed username and a length-prefixed password. Any other choice must be
            // method 0, or the result is REJECTED.
            if(b.get(1) == 2)
            {
                // do username authentication 
                b.clear();
                int bytes = 0;
                b.put((byte)1);
                byte[] usernameBytes = proxyUsername.getBytes();
                // The length byte is the length modulo 256, and only that many bytes are copied,
                // so the prefix and the field always agree.
                int usernameLength = usernameBytes.length & 0xFF;
                b.put((byte)usernameLength);
                bytes += 2;
                if(bytes + usernameLength > 1024)
                    return ProxyErrorCodes.REJECTED;
                b.put(usernameBytes, 0, usernameLength);
                bytes += usernameLength;
                byte[] passwordBytes = proxyPassword.getBytes();
                int passwordLength = passwordBytes.length & 0xFF;
                b.put((byte)passwordLength);
                if(bytes + passwordLength > 1024)
                    return ProxyErrorCodes.REJECTED;
                b.put(passwordBytes, 0, passwordLength);
                bytes += passwordLength;

                // bytes counts the version byte, the username length byte and both strings, but
                // not the password length byte, hence the +1. For user "bob" and password "pw"
                // that is 2+3+2+1 = 8.
                wr = cm.writeBytes(b.array(), bytes + 1);
                if(!wr.isSuccess())
                    return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
                b.clear();
                rd = cm.readBytes(b.array(), 2);
                if(!rd.isSuccess())
                    return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
                // Byte 1 of the sub-negotiation reply is the status, and 0 means accepted.
                if(b.get(1) != 0)
                    return ProxyErrorCodes.REJECTED;
            }
            else if(b.get(1) != 0)
                return ProxyErrorCodes.REJECTED;
        }
        else
        {
            // Without auth, only method 0 is offered, and the reply must echo version 5 and method
            // 0.
            b.clear();
            b.put((byte)5);
            b.put((byte)1);
            b.put((byte)0);
            OperationState wr = cm.writeBytes(b.array(), 3);
            if(!wr.isSuccess())
                return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
            b.clear();
            OperationState rd = cm.readBytes(b.array(), 2);
            if(!rd.isSuccess())
                return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
            if(b.get(0) != 5 || b.get(1) != 0)
                return ProxyErrorCodes.REJECTED;
        }

        //// Connection

        int bytes = 0;
        // b was cleared on every path above, so this request is built from index 0: version 5,
        // CONNECT, reserved 0, address type 1 (IPv4), 4 address bytes and 2 port bytes, 10 bytes
        // in all.
        b.put((byte)5);
        b.put((byte)1);
        b.put((byte)0);
        b.put((byte)1);
        bytes += 4;
        byte[] hbuf = new byte[4];
        if(!resolveIpv4(host, hbuf))
            return ProxyErrorCodes.HOST_UNRESOLVED;
        b.put(hbuf);
        bytes += 4;
        b.putShort((short)port);
        bytes += 2;
        OperationState wr = cm.writeBytes(b.array(), bytes);
        if(!wr.isSuccess())
            return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
        b.clear();
        // An IPv4 reply is also 10 bytes long; only the version and the reply code (0 = succeeded)
        // are checked, and the bound address is ignored.
        OperationState rd = cm.readBytes(b.array(), 10);
        if(!rd.isSuccess())
            return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;

        if(b.get(0) == 5 && b.get(1) == 0)
                return ProxyErrorCodes.SUCCESS;

        return ProxyErrorCodes.INVALID_REPLY;
    }

    /**
     * Sends "CONNECT host:port HTTP/1.0", with a Basic Proxy-Authorization header when auth is
     * enabled. It then reads the reply one byte at a time until the blank line that ends the
     * headers.
     */
    protected int httpConnect(ConnectionManager cm, String host, int port, boolean authEnabled, String proxyUsername, String proxyPassword)
    {
        ByteBuffer b = ByteBuffer.allocate(1025);
        if(authEnabled)
        {
            ByteBuffer userpass = ByteBuffer.allocate(1025);
            byte[] bytes = new byte[1025];

            // If the combined string lengths exceed 1024, the request is refused with REJECTED
            // before anything is sent.
            if(proxyUsername.length() + proxyPassword.length() > 1024)
                return ProxyErrorCodes.REJECTED;

            userpass.put(proxyUsername.getBytes());
            userpass.put((byte)':');
            userpass.put(proxyPassword.getBytes());

            byte[] upbytes = new byte[userpass.position()];
            userpass.rewind();
            ValueHolder errorContainer = new ValueHolder();
            userpass.get(upbytes);
            // Basic credentials are the Base64 form of "user:password"; for "a" and "b" that is
            // "YTpi".
            String upEncoded = java.util.Base64.getEncoder().encodeToString(upbytes);

            b.put(new StringBuffer().append("CONNECT ").append(host).append(":").append(port).append(" HTTP/1.0\r\n")
                    .append("Proxy-Authorization: Basic ").append(upEncoded).append("\r\n").append("\r\n").toString().getBytes());
        }
        else
        {
            b.put(new StringBuffer().append("CONNECT ").append(host).append(":").append(port).append(" HTTP/1.0\r\n")
                    .append("\r\n").toString().getBytes());
        }

        int bytes = b.position();
        OperationState wr = cm.writeBytes(b.array(), bytes);
        if(!wr.isSuccess())
            return wr.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
        b.clear();

        // Receive until endl(\r\n\r\n) or 1024 bytes

        final int BUFFER_SIZE = 1024;
        // headerIndex is the index of the byte just stored in b. maybeEndlBegin holds the index of
        // a CR that may start the \r\n\r\n terminator, and 0 means there is no candidate.
        int headerIndex = 0;
        int maybeEndlBegin = 0;
        ByteBuffer readByte = ByteBuffer.allocate(1025);
        do
        {
            readByte.clear();
            OperationState rd = cm.readBytes(readByte.array(), 1);
            if(!rd.isSuccess())
                return rd.isCanceled() ? ProxyErrorCodes.TIMEOUT : ProxyErrorCodes.READ_FAILED;
            b.put(readByte.get());
            if(b.get(headerIndex) == '\r' && maybeEndlBegin == 0)
                maybeEndlBegin = headerIndex;
            if(maybeEndlBegin != 0)
            {
                // Each later byte is checked at its offset from the candidate CR: LF at +1, CR at
                // +2, LF at +3, and any mismatch drops the candidate. For "HTTP/1.0 200
                // OK\r\n\r\n", the CR at index 15 becomes the candidate and the LF at 18 completes
                // it.
                if(maybeEndlBegin + 1 == headerIndex && b.get(maybeEndlBegin + 1) != '\n')
                    maybeEndlBegin = 0;
                if(maybeEndlBegin + 2 == headerIndex && b.get(maybeEndlBegin + 2) != '\r')
                    maybeEndlBegin = 0;
                if(maybeEndlBegin + 3 == headerIndex)
                {
                    if(b.get(maybeEndlBegin + 3) == '\n')
                    {
                        // Only the first 12 bytes, such as "HTTP/1.1 200", are compared, ignoring
                        // case; any other status gives INVALID_REPLY.
                        String statusLine = new String(b.array(), 0, 12);
                        if(statusLine.compareToIgnoreCase("HTTP/1.0 200") == 0 || statusLine.compareToIgnoreCase("HTTP/1.1 200") == 0)
                            return ProxyErrorCodes.SUCCESS;
                        return ProxyErrorCodes.INVALID_REPLY; // Bad response
                    }
                    else
                        maybeEndlBegin = 0;
                }
            }

            ++headerIndex;
        }
        while(headerIndex <= BUFFER_SIZE);

        // Reached once indices 0 through 1024, that is 1025 bytes and b's full capacity, have been
        // read without finding the blank line.
        return ProxyErrorCodes.INVALID_REPLY;
    }

    /**
     * The proxy connection is opened first, and a failure there returns CONNECT_FAILED without any
     * handshake. type selects 1 = SOCKS4, 2 = SOCKS5 or 3 = HTTP CONNECT.
     */
    public int connect(ConnectionManager cm,
            String proxyHost, int proxyPort, String destHost, int destPort,
            int type, boolean authEnabled, String proxyUsername, String proxyPassword)
    {
        assert type != 0;
        int error = 0;
        OperationState result = cm.open(proxyHost, proxyPort);
        if(!result.isSuccess())
            return ProxyErrorCodes.CONNECT_FAILED;
        // Any other nonzero type matches no case, so error stays 0 (SUCCESS), with the proxy
        // connection open and no handshake sent.
        switch(type)
        {
            case 3: // HTTP CONNECT
                error = httpConnect(cm, destHost, destPort, authEnabled, proxyUsername, proxyPassword);
                break;
            case 1: // SOCKS4
                error = socks4Connect(cm, destHost, destPort);
                break;
            case 2: // SOCKS5
                error = socks5Connect(cm, destHost, destPort, authEnabled, proxyUsername, proxyPassword);
                break;
        }
        return error;
    }
}
