/*
 * Records a file's branched and latest versions, a deleted flag, and two int index fields.
 */
package com.talreren.sourcehero.common;

public class SSVFileBranchedLink {
    public String m_strFileFullName;
    public long m_lItemID;
    public long m_lBranchedVersion;
    public long m_lLatestVersion;
    public boolean m_bDeleted;
    public int m_iFirstSubFile;
    public int m_iNext;

}
