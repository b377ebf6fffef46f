/*
 * Pairs a file ID with two version numbers: checked out by me, and current.
 */
package com.talreren.sourcehero.common.operate;

public class SSVFileCheckoutByMeVersionNumber {
	public long m_lFileID;
	public long m_lVersionNumberCheckoutByMe;
	public long m_lVersionNumberCurrent;

}
