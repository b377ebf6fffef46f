package com.talreren.sourcehero.common;

/**
 * Wrapper of repository project information.
 * name - repository name.
 * size - project storage size.
 * createdTime - project creation time.
 * modifiedTime - project modified time.
 * locked - true if project locked; false if otherwise.
 * version - project version.
 * revision - project revision.
 */
public class ProjectInfo {
	public String name;
	public long size;
	/**
	 * Times are raw long values, not Calendar objects. All fields start at Java defaults: null
	 * name, zeros and false.
	 */
	public long createdTime;
	public long modifiedTime;
	public boolean locked;
	public int version;
	public int revision;
}
