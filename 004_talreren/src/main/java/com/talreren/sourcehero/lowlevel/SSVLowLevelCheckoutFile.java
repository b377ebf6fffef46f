/*
 * Holds the request fields and returned details for checking out a single file, together with a
 * result code and a description.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class SSVLowLevelCheckoutFile {

	public String m_strFileFullNameOnServer;
	public long m_lFileID;
	public boolean m_bByFileID;
	public String m_strFileFullNameInLocal;
	public boolean m_bGetLocalCopy;
	public int m_enumEOL;
	public boolean m_bExclusiveCheckout;
	public boolean m_bMergable;
	public String m_strComputerName;
	public long m_lFileLengthOnServer;
	public long m_lVersionNumber;
	public int m_enumItemStatus;
	public String m_strCheckoutUsers;
	public Calendar m_timeModification;
	public Calendar m_timeCheckin;
	public String m_strGetFileFullNameOnServer;
	public boolean m_bTempFileOnServerInCache;

	public int m_iResult;
	public String m_strDescription;

	/**
	 * Sets every string to "" so that none starts as null, and sets both Calendar fields to the
	 * current time, so a caller can read any field before the server fills it in.
	 */
	public SSVLowLevelCheckoutFile() {
		m_strFileFullNameOnServer = "";
		m_lFileID = 0;
		m_bByFileID = false;
		m_strFileFullNameInLocal = "";
		m_bGetLocalCopy = false;
		m_enumEOL = 0;
		m_bExclusiveCheckout = false;
		m_bMergable = false;
		m_strComputerName = "";
		m_lFileLengthOnServer = 0;
		m_lVersionNumber = 0;
		m_enumItemStatus = 0;
		m_strCheckoutUsers = "";
		m_timeModification = Calendar.getInstance();
		m_timeCheckin = Calendar.getInstance();
		m_strGetFileFullNameOnServer = "";
		m_bTempFileOnServerInCache = false;
		m_iResult = 0;
		m_strDescription= "";
	}
}
