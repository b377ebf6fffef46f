package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class SSVFileCheckoutStatus {

    public String m_strCheckoutUser; // checkout user's name
    public Calendar m_timeCheckout; // The time of the checkout operation,
    // universal time
    public long m_lVersionNumber; // The version of the file that was checked
    // out, if the checkout status is the latest
    // version, then it is 0;
    public String m_strComment; // Optional comment entered during check out

    /**
     * Computer, path and project together locate the checked-out copy on the user's machine.
     */
    public String m_strComputerName; // computer name
    public String m_strCheckoutPath; // Local path on the checkout user
    // computer
    public String m_strCheckoutProject; // project name for file checkout on
    // the user computer

}
