package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * The fields down to keyword expansion describe the file to add. The last three carry the outcome
 * back.
 */
public class SSVAddFile {
	public String m_strFileRelativePathAndNameOnServer;
	public String m_strFileFullNameInLocal;
	public boolean m_bMergable;
	public byte[] m_strMD5 = new byte[16];
	public long m_lFileSize; // byte
	public Calendar m_timeModification; // universal time
	public boolean m_bIncludeKeywordExpansion;
	
    public long m_lFileID;    // ID of the newly added file           
    public int m_iResult;                 //error code             
    public String m_strDescription; // detailed description, 
    
}
