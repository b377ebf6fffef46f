/*
 * Mutable state of one transfer session: header list, connection, packet reader and writer, byte
 * counters, chunk size and remote endpoint.
 */
package com.talreren.sourcehero.lowlevel;

public class TransferSession {
  public VList header;
  public TcpSocketClient connection;
  public PacketReader receiver;
  public PacketWriter sender;
  public SVParametersToConnect listener;
  public MultiThreadFileTransferClient client;

  boolean busy;
  public boolean connected;
  public long  bytesSent;
  public long bytesReceived;
  public int chunkSize;
  public int port;
  public String remoteHost;

}
