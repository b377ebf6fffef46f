/*
 * Mutable record of license fields with no behavior; reference fields start null, numbers zero and
 * flags false, except hash.
 */
package com.talreren.sourcehero.common;

import java.util.Calendar;

public class LicenseInfo {

	public long startTime;
	public String licenseKey;
	public Calendar issueDate;
	public Calendar expiryDate;
	public long duration;
	/**
	 * Allocated for each instance as a 16-byte array.
	 */
	public byte[] hash = new byte[16];
	public boolean active;
	public boolean expired;
	public long lastCheck;
	public long usageCount;
	public long maxUsage;
	public Calendar lastUsedDate;
	public int seats;
	public String licensee;
	public String product;
	public String edition;
	public String contact;
	public boolean trial;
}
