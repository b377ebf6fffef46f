package com.talreren.sourcehero.lowlevel;

public class ProxyErrorCodes
{
    /**
     * Error codes are offsets from 11300, so none can equal SUCCESS. READ_FAILED is 11301.
     */
    private static final int BASE_ERROR = 11300;

    private ProxyErrorCodes() {}
    // No error
    public static final int SUCCESS = 0;

    /**
     * Returned for any failed read or write that was not canceled.
     */
    public static final int READ_FAILED = BASE_ERROR + 1;

    /**
     * Returned when an operation reports being canceled.
     */
    public static final int TIMEOUT = BASE_ERROR + 2;
    // Failed to connect proxy host
    public static final int CONNECT_FAILED = BASE_ERROR + 3;
    // Connection rejected by proxy server
    public static final int REJECTED = BASE_ERROR + 4;
    // Unable to resolve IPv4 address
    public static final int HOST_UNRESOLVED = BASE_ERROR + 5;
    // Invalid reply from proxy server
    public static final int INVALID_REPLY = BASE_ERROR + 6;

    public static final int UNUSED_ERROR = BASE_ERROR + 7;
}
