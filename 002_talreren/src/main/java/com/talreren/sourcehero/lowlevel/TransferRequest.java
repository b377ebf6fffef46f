/*
 * Public parameters and collaborators for one transfer: remote host and port, chunk size, byte
 * counters, packet reader, packet writer, connection, listener, client and settings.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringList;

public class TransferRequest {
    public boolean resumable;
    public boolean secure;
    public int port;
    public long bytesSent;
    public long bytesReceived;
    public int chunkSize;
    public String remoteHost;
    public StringList progressReporter;
    public PacketReader receiver;
    public PacketWriter sender;
    public TcpSocketClient connection;
    public SVParametersToConnect listener;
    public MultiThreadFileTransferClient client;
    public VList settings;

    /**
     * Starts with null settings, zero chunk size and port, and neither resumable nor secure.
     */
    public TransferRequest()
    {
        settings = null;
        chunkSize = 0;
        resumable = false;
        secure = false ;
        port = 0;
    }
}
