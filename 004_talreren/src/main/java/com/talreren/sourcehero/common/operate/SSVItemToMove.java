package com.talreren.sourcehero.common.operate;

/**
 * This class is used to move/copy an item.
 */
public class SSVItemToMove {
    /**
     * The full name of the file/project path.
     */
    public String m_strItemFullName;

    /**
     * The file/project item ID.
     */
    public long m_lItemID;

    /**
     * Whether the ID or name is specified.
     */
    public boolean m_bByItemID;

    /**
     * Stores the result for each item. The result can be one of the value in SEnumOpItemResult.
     */
    public int m_iResult;

    /**
     * Stores the description of the result.
     */
    public String m_strDescription;
}
