/*
 * Mutable record of connection fields; port is zero and strings null until set.
 */
package com.talreren.sourcehero.common;

public class ServerConfig {

	public int port;
	public String host;
	public String username;
	public String password;
	public boolean useSsl;
	public String path;
	public boolean enabled;
}
