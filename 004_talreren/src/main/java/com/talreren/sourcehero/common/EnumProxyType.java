/*
 * Proxy kinds as codes 0 to 3; CProfiles defaults to NOPROXY.
 */
package com.talreren.sourcehero.common;

public interface EnumProxyType {

    static final int NOPROXY = 0;
    static final int SOCKS4 = 1;
    static final int SOCKS5 = 2;
    static final int HTTP = 3;
}
