package com.talreren.sourcehero.common;

/**
 * Names the server file either by full path or, with m_bByFileID set, by m_lFileID.
 */
public class SSVGetFileOnServerForDeltaTransfer {
	
	public String m_strFileFullNameOnServer; // full path with name
    public long m_lFileID; // file ID
    public boolean m_bByFileID; // get file by file ID, version and related
                                // information

    public int m_iFileIndex; // file selectserver index. used to identify
                                // again the file from the dll
}
