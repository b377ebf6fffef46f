package com.talreren.sourcehero.common.operate;

/**
 * Only the history ID selects the entry to remove. There is no name or item ID.
 */
public class SSVDeleteItemFromLabel {
    // Outgoing parameters:
    public long m_lHistoryID;    //ID of the item label history to be deleted	
    
    //Delete item from label result
	
    public int m_iResult;               // error code
    public String m_strDescription;     // error description
    
}
