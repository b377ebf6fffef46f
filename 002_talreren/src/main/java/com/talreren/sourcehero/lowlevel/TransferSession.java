package com.talreren.sourcehero.lowlevel;

public class TransferSession {
  public VList header;
  public SocketConnector connection;
  public PacketReader receiver;
  public PacketWriter sender;
  public ConnectionParams listener;
  public MultiThreadFileTransferClient client;

  boolean busy;
  public boolean connected;
  public long  bytesSent;
  public long bytesReceived;
  public int chunkSize;
  public int port;
  public String remoteHost;

}
