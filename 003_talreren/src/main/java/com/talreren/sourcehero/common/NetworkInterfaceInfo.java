/*
 * Two address strings that start empty rather than null.
 */
package com.talreren.sourcehero.common;

public class NetworkInterfaceInfo {

	public String macAddress = "";
	public String ipAddress = "";
}
