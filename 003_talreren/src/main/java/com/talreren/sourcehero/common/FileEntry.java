/*
 * Mutable record of public path, size, time and flag fields with no behavior.
 */
package com.talreren.sourcehero.common;

public class FileEntry {

	public String path;
	public long size;
	public long lastModified;
	public long created;
	public boolean hidden;
	public int attributes;
	public int flags;
}
