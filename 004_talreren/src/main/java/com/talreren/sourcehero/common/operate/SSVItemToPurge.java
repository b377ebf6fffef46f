package com.talreren.sourcehero.common.operate;

/**
 * Used for purge operation.
 */
public class SSVItemToPurge {

    /**
     * The full name of the file/project path.
     */
    public String m_strItemFullName = "";

    /**
     * The file/project item ID.
     */
    public long m_lItemID = 0;

    /**
     * whether the lItemID or strItemName is specified.
     */
    public boolean m_bByItemID = false;

    /**
     * Item type, true for project, false for file.
     */
    public boolean m_bProject = false;

    /**
     * Stores the result for each item. The result can be one of the value in SEnumOpItemResult
     */
    public int m_iResult = 0;

    /**
     * Stores the description of the result.
     */
    public String m_strDescription = "";

}
