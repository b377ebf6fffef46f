package com.talreren.sourcehero.common.operate;

/**
 * All fields start non-null, with strings empty and numbers zero, except the returned version
 * number, which starts at 1. Inputs come first, then the outgoing results.
 */
public class SSVCheckinFile {

    public String m_strFileFullNameOnServer = ""; // full path with name
    public long m_lFileID = 0; // file ID
    public boolean m_bByFileID = false; // get file by file ID, version and
    // related
    // information

    public String m_strFileFullNameInLocal = ""; // full name of file on Local
                           // disk,

    public boolean m_bSameLocalAndServer = false;
    public boolean m_bMergable = false; // If file is mergeable

   // outgoing parameters:
    public long m_lVersionNumber = 1; // Returned version number of the file

    public int m_enumItemStatus = 0;// File's current status
   
    
   public String m_strCheckoutUsers = ""; // Pending operaions for the file
                                      // avaliable when checkout/undo-checkout has been performed

    public int m_iResult = 0; // error code
    public String m_strDescription = ""; // error description

}
