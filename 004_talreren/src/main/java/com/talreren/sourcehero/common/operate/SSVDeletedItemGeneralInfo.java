/*
 * An item's full name and ID, plus whether the item is a project.
 */
package com.talreren.sourcehero.common.operate;

public class SSVDeletedItemGeneralInfo {
    public String m_strItemFullName;

    public long m_lItemID;
    public boolean m_bProject;
}
