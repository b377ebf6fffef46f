package com.talreren.security;

/**
 * The SDK's name for a file's MD5 digest; MD5Digest computes it. (HashUtil's digest is another
 * hash, whose rounds are MD4's, so it does not serve here.)
 */
public class MD5 {
	/**
	 * The 16-byte MD5 digest of the file, or null when the file is missing or cannot be read.
	 */
	public byte[] getFileDigest(String strFileFullName) {
		return new MD5Digest().digestFile(strFileFullName);
	}
}
