/*
 * Plain record of a port, host and name, with no behavior.
 */
package com.talreren.sourcehero.common;

public class ServerEntry {

	public int port;
	public String host;
	public String name;
}
