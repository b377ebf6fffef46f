package com.talreren.sourcehero.common;

/**
 * Wrapper of the directory entry or file entry in the repository's file system.
 * isFolder - true if directory entry; false if file entry.
 * path - entry path.
 */
public class ItemEntry {
	/**
	 * There is no constructor: isFolder starts false and path starts null.
	 */
	public boolean isFolder;
	public String path;
}
