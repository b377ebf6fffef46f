package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * Every field is initialized, so a fresh instance holds no nulls. m_timeModified starts at
 * creation time.
 */
public class SSVFileToShare {
    public String m_strFileFullName = ""; // file full name to be shared
    public long m_lFileID = 0; // file ID
    public boolean m_bByFileID = false; // share file by file ID

    public int m_enumItemStatus = 0;// Shared file's current status. if the file
                                         // is checked out by someone and not checked out by you,
                                         // then you can't share it, but it can be shared by someone.
    public Calendar m_timeModified = Calendar
                                .getInstance(); // in UTC time
    
    /**
     * Kept separate from m_lFileID, which names the file to share, and starts at 0.
     */
    public long m_lFileIDAfterShared = 0;
    
    // incoming parameters:
    public int m_iResult = 0; // operation result
    public String m_strDescription = ""; // error description

}
