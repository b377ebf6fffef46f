package com.talreren.sourcehero.common.operate;

/**
 * This class stores the information of an item and a label on the item.
 */
public class SSVLabelItem {
	
	/**
	 * The full name of the project/file.
	 */
	public String m_strItemFullName;   

    /**
     * The item ID of the project/file.
     */
	public long m_lItemID;   
	
    /**
     * Whether the ID is specified or the name is specified.
     */
    public boolean m_bByItemID;
    
    /**
     * The version number of the file that you want to operate on.  
     */
    public long m_lVersionNumber;
   
    /**
     * Stores the result for each item.
     */
    public int m_iResult;
	   
    /**
     * Stores the description of the result. 
     */
    public String m_strDescription;   
}
