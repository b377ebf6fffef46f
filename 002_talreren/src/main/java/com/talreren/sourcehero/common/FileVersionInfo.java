package com.talreren.sourcehero.common;

import java.util.Calendar;

/**
 * Wrapper of file version information.
 * name - file name.
 * revisionId - revision ID.
 * createdDate - created date.
 * modifiedDate - modified date.
 * size - file size.
 * checksum - checksum.
 * deleted - true if deleted; false if otherwise.
 * timestamp - time stamp.
 * locked - true if locked; false if otherwise.
 * fileVersion - file version.
 * totalBytes - total number of bytes.
 * readOnly - true if read only; false if otherwise.
 * hidden - true if hidden; false if otherwise.
 * owner - owner.
 * comment - file versioning information.
 * author - committer.
 * lastChecked - last checked time.
 * extraInfo - extra information.
 */
public class FileVersionInfo {
	public String name;
	public long revisionId;
	public Calendar createdDate;
	public Calendar modifiedDate;
	public long size;
	public byte[] checksum;
	public boolean deleted;
	/**
	 * timestamp is a raw long, while the date fields are Calendar objects that may be null.
	 */
	public long timestamp;
	public boolean locked;
	public String owner;
	public long fileVersion;
	public long totalBytes;
	public boolean readOnly;
	public boolean hidden;
	public String comment;
	public String author;
	public Calendar lastChecked;
	public String extraInfo;
	
	/**
	 * checksum starts as a 16-byte zero array and dates as null. name, owner, comment, author and
	 * extraInfo are left null.
	 */
	public FileVersionInfo(){
		revisionId = 0;
		createdDate = null;
		modifiedDate = null;
		size = 0;
		checksum = new byte[16];
		deleted = false;
		timestamp = 0;
		locked = false;
		fileVersion = 0;
		totalBytes = 0;
		readOnly = false;
		hidden = false;
		lastChecked = null;
	}
}
