package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class CheckInItem
{
    public String host;
    public long port;
    public boolean useSsl;
    public String proxyHost;
    public boolean autoSync;
    public long timeout;
    public int retryCount;
    public String userName;
    public int maxConnections;
    public String workspace;
}
