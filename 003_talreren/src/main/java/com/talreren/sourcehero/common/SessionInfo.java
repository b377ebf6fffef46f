/*
 * Mutable session record with no behavior; references start null, numbers zero and flags false,
 * except token.
 */
package com.talreren.sourcehero.common;

import java.util.Calendar;

public class SessionInfo {

	public long startTime;
	public String name;
	public Calendar createdDate;
	public Calendar expiresDate;
	public long duration;
	/**
	 * Each instance gets its own 16-byte array.
	 */
	public byte[] token = new byte[16];
	public boolean valid;
	public long lastAccess;
	public boolean remembered;
	public String user;
	public long timeout;
	public long maxAge;
	public boolean locked;
	public boolean online;
	public String host;
	public String address;
	public Calendar lastUpdate;
	public String comment;
}
