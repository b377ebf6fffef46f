/*
 * Public-field record of one file's id, checksum, timestamps, owner and creator ids, name, path,
 * size, checkout and revision data.
 */
package com.talreren.sourcehero.common;

import java.util.Calendar;

/**
 * Wrapper of the file record data structure.
 */
public class FileRecord {
	public long id;
	public boolean flagR;
	public byte[] checksum;
	public Calendar createdTime;
	public Calendar modifiedTime;
	public long ownerId;
	public long creatorId;
	public String name;
	public String path;
	public long size;
	public boolean checkedOut;
	public boolean readOnly;
	public long revisionId;
	public int revisionCount;
	public Calendar lastAccessTime;
	public String mimeType;
	public String comment;
	public String author;
	
	public FileRecord(){
		id = 0;
		// The checksum starts as a fresh 16-byte array rather than null. The Calendar fields start
		// null, and the String fields are left null because the constructor never sets them.
		checksum = new byte[16];
		createdTime = null;
		modifiedTime = null;
		ownerId = 0;
		creatorId = 0;
		size = 0;
		checkedOut = false;
		readOnly = false;
		revisionId = 0;
		revisionCount = 0;
		lastAccessTime = null;
	}
	
}
