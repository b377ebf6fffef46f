/*
 * Holds the inputs and results of a single file check-in. There is no constructor, so the fields
 * start as null, 0 or false, except for a preallocated 16-byte array.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class SSVLowLevelCheckinFile {

	String m_strFileFullNameOnServer;
	long m_lFileID;
	boolean m_bByFileID;
	String m_strFileFullNameInLocal;
	boolean m_bSameLocalAndServer;
	long m_lFileSize;
	boolean m_bIncludeKeywordExpansion;
	byte[] m_strMD5 = new byte[16];

	Calendar m_timeModification;
	long m_lVersionNumber;
	int m_ienumItemStatus;
	boolean m_bMergable;
	String m_strCheckoutUsers;

	int m_iResult;
	String m_strDescription;


}
