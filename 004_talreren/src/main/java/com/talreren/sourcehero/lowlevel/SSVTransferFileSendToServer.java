/*
 * Describes a single file to send to the server, with its length, a 16-byte array, its
 * modification time, flags and result fields. Only the delta-transfer server name is set
 * explicitly, to "".
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class SSVTransferFileSendToServer {

	public int m_iFileIndex;
	public String m_strLocalFileName;
	public long m_lFileLength;
	public byte[] m_strMD5 = new byte[16];
	public Calendar m_timeModification;
	public boolean m_bIncludeKeywordExpansion;
	public String m_strMessageForPump;

	public String m_strFileFullNameOnServerForDeltaTransfer;

	public boolean m_bSuccessful;
	public String m_strDescription;

	public SSVTransferFileSendToServer() {
		m_strFileFullNameOnServerForDeltaTransfer = "";
	}
}
