package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * Every field is initialized to a non-null value. Both times start at creation time, not null.
 */
public class SSVGetFile {
    public String m_strFileFullNameOnServer = ""; // full path with name

 // alternative data to get a file

    public long m_lFileID = 0; // file ID
    public boolean m_bByFileID = false; // get file by file ID, version and
    // related
    // information
    
    public int m_enumEOL = 0; // default is the current file status on server

    public String m_strFileFullNameInLocal = ""; // full name of file on Local disk, 
    // "" for temp dir file

    public int m_enumModifiedFileHandling = 0;// EnumModifiedFileHandling member, how to handle a modified file on client

    public boolean m_bMergable = false; // If file is m_bMergable return version number
    
    public long m_lVersionNumber = 0; // If the returned file has a specific version number
    
    public Calendar m_timeModification = Calendar.getInstance(); // universal time
    public Calendar m_timeCheckin = Calendar.getInstance(); // universal time
    /**
     * 0 equals ESH_SUCCESS, so a fresh instance already reads as success.
     */
    public int m_iResult = 0; // error code
    public String m_strDescription = ""; // error description

}
