package com.talreren.sourceanywhere;

import com.talreren.security.MD5Digest;

/**
 * Digest of a file's content.
 */
public class StringDigest
{
	/**
	 * Returns the 16-byte MD5 digest of the file at path, or null when it cannot be read.
	 */
	public static byte[] digest(String path)
	{
		return new MD5Digest().digestFile(path);
	}
}
