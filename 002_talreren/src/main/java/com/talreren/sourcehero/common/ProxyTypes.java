/*
 * Proxy kind codes; 0 means connecting with no proxy.
 */
package com.talreren.sourcehero.common;

public interface ProxyTypes {
	int NOPROXY = 0;
	int SOCKS4 = 1 ;
	int SOCKS5 = 2;
	int HTTP = 3;	
}
