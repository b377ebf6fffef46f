package com.talreren.sourcehero.common.operate;

/**
 * Int and long fields start at 0, so an unset m_iResult equals ESH_SUCCESS.
 */
public class SSVGetItemLatestVersionNumber {
	public String m_strItemFullName; // item name
    public long m_lItemID; // or ID
    public boolean m_bByItemID; // get item latest verion by ID?
    
    public long m_lVersionNumber;    // item's latest version number  

    public int m_iResult;               // error code
    public String m_strDescription;     // error description

}
