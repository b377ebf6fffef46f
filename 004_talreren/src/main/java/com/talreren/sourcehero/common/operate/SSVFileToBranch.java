package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * There are no field initializers, so m_timeModified and the strings start null and the numbers
 * start at 0.
 */
public class SSVFileToBranch {
    public String m_strFileFullName; // file full name to be branched
    public long m_lFileID; // file ID
    public boolean m_bByFileID; // branch file by file ID

    public int m_enumItemStatus;// Branched file's current status
    public Calendar m_timeModified; // in UTC time
    
    // incoming parameters:
    public int m_iResult; // operation result
    public String m_strDescription; // error description	
	
    

}
