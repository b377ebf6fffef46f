/*
 * Holds one history record of an item in public fields: identity, modification and check-in times,
 * size, MD5, version and change-set IDs, and the action with its user, label and comment.
 */
package com.talreren.sourcehero.common;

import java.util.Calendar;

public class SHistory {
    public long m_lItemID;
    public String m_strItemFullName;
    public Calendar m_timeModification;
    public Calendar m_timeCheckin;
    public long m_lFileSize; // byte
    public byte[] m_strMD5 = new byte[16];
    public boolean m_bMergable;
    public boolean m_bProject;
    public long m_lHistoryID;
    public long m_lVersionNumber;
    public long m_lChangeSetID;
    public Calendar m_timeAction;
    public int m_ienumActionType;
    public String m_strActionDescription;
    public String m_strUserName;
    public String m_strLabelName;
    public String m_strComment;
    public boolean m_bPinned;
}
