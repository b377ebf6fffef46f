/*
 * Describes a single file to receive from the server and the outcome of the transfer. The
 * constructor sets only the server file name, to "", and leaves the other fields at their
 * defaults.
 */
package com.talreren.sourcehero.lowlevel;

public class STransferFileRecvFromServer {
	public int m_iFileIndex;
	public String m_strLocalFileName;
	public long m_lFileLength;
	public int m_ienumEOL;
	public boolean m_bMergable;
	public String m_strMessageForPump;
	public String m_strGetFileFullNameOnServer;

	public boolean m_bSuccessful;
	public String m_strDescription;

	public STransferFileRecvFromServer() {
		m_strGetFileFullNameOnServer = "";
	}

}
