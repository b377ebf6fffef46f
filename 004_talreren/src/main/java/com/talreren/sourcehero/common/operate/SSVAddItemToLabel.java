package com.talreren.sourcehero.common.operate;

public class SSVAddItemToLabel {
    public String m_strItemFullName; // item name to be labelled
    public long m_lItemID; // or ID
    public boolean m_bByItemID; // label item by ID?
    /**
     * 0 labels all versions. Any other value labels only that one version.
     */
    public long m_lVersionNumber;     // item's version number to be labelled, current :  0 for all
    
    // Add item results 
    public int m_iResult;               // error code
    public String m_strDescription;     // error description
    
}
