/*
 * Outcome of an operation on one item; it starts with result 0 and "Completed".
 */
package com.talreren.sourcehero.common;

public class SItemOperateResult {
    public String m_strItemFullName = "";
    public long m_lItemID = 0;
    public boolean m_bFile = true;
    public int m_iResult = 0;
    public String m_strDescription = "Completed";

}
