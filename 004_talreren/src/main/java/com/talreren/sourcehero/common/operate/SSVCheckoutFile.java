package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * Every field has an initializer: strings empty, numbers zero, flags false. Both times are set to
 * the creation moment by Calendar.getInstance, so an unfilled instance still carries a time, just
 * not a server one.
 */
public class SSVCheckoutFile {
            public String m_strFileFullNameOnServer = ""; // full path with name
            public long m_lFileID = 0; // file ID
            public boolean m_bByFileID = false; // get file by file ID, and
                                   // related
                                   // information,
                                   // if m_strFileFullNameOnServer is not empty, get file //by name
        
    
     public String m_strFileFullNameInLocal = ""; // full name of file on Local
                           // disk,
                           // "" for temp dir file
   public boolean m_bGetLocalCopy = false; // Only get a local temp copy
   
   /**
    * 0 keeps the server's line endings, and 0 is also what the field holds if never assigned.
    */
   public int m_enumEOL = 0; // default is the current file status on server

    public boolean m_bExclusiveCheckout = false; // set to true to perform exclusive checkout

    public boolean m_bMergable = false; // This is an outgoing parameter. If file is m_bMergable


   // outgoing parameters:
   
    public String m_strComputerName = ""; // computer name of the current PC
   
    public long m_lFileLengthOnServer = 0; // The file size on Source Hero Server in binary coded ASCII text file size, not compressed size.
    
    public long m_lVersionNumber = 0; // Returned version number of the file;

    public int m_enumItemStatus = 0;// set according to the file's current status
    
    public String m_strCheckoutUsers = ""; // Pending operations for the file available when checkout/ undo-checkout has been performed

    public Calendar m_timeModification = Calendar.getInstance(); // universal time

    public Calendar m_timeCheckin = Calendar.getInstance(); // universal time
    
    /**
     * 0 equals ESH_SUCCESS, so a fresh instance already reads as successful.
     */
    public int m_iResult = 0; // error code
    public String m_strDescription = ""; // error description

}
