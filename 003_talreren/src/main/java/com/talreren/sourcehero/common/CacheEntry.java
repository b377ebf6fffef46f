/*
 * Mutable record of public fields; every field starts at its Java default.
 */
package com.talreren.sourcehero.common;

public class CacheEntry {

	public String key;
	public long timestamp;
	public boolean valid;
	public int hits;
}
