/*
 * Holds the request and result fields for getting a single file. The fields are package-private
 * and there is no constructor, so they start as null, 0 or false.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class SSVLowLevelGetFile {

	String m_strFileFullNameOnServer;
	long m_lFileID;
	int m_ienumEOL;
	String m_strFileFullNameInLocal;
	int m_ienumModifiedFileHandling;

	long VersionNumber;
	long FileLengthOnServer;
	Calendar m_timeModification;
	Calendar m_timeCheckin;
	int m_ienumItemStatus;
	boolean m_bMergable;
	String m_strCheckoutUsers;

	boolean m_bSuccessful;
	String m_strDescription;
}
