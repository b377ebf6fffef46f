package com.talreren.sourcehero.common.operate;

/**
 * This class is used for deleting items.
 */
public class SSVItemToDelete {
	   
	/**
     * The full name of the file/project path
     */
    public String m_strItemFullName;

    /**
     * The file/project item ID.
     */
    public long m_lItemID;   

    /**
     * True if the ID is specified instead of the name.
     */
    public boolean m_bByItemID;

    /**
     * Stores the result for each item. The result can be one of the value in SEnumOpItemResult
     */
    public int m_iResult;   

    /**
     * Stores the description of the result.
     */
    public String m_strDescription;   
}
