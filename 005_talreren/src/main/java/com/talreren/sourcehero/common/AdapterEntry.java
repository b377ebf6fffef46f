/*
 * Holds one adapter's sequence number with its MAC and IP address strings.
 */
package com.talreren.sourcehero.common;

public class AdapterEntry {
	public int sequence;
	public String macAddress;
	public String ipAddress;
}
