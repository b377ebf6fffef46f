/*
 * Resolves an item full name to an ID; it starts with ID 0, deleted set, result 0.
 */
package com.talreren.sourcehero.common;

public class SSVGetItemIDFromItemFullName {
    public String m_strItemFullName = "";
    public long m_lItemID = 0;
    public boolean m_bDeleted = true;
    public int m_iResult = 0;
    public String m_strDescription = "Completed";

}
