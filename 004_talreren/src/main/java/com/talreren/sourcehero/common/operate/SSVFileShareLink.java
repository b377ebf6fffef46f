package com.talreren.sourcehero.common.operate;

/**
 * Identifies a shared file by name and ID, with a deleted flag.
 */
public class SSVFileShareLink {

    public String m_strFileFullName; 
    public long m_lFileID; // file ID
    public boolean m_bDeleted; // if file is deleted
}
