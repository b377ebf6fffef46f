/*
 * One item as recorded under a label: the label's ID and name, the item's name, ID and version,
 * its times, size and MD5, its flags, and who labelled it, when, and with what comment.
 */
package com.talreren.sourcehero.common;

import java.util.Calendar;

public class SSVItemLableInfo {
    public long m_lLabelID;
    public String m_strLabelName;
    public Calendar m_timeModification;
    public Calendar m_timeCheckin;
    public long m_lFileSize;
    public byte[] m_strMD5 = new byte[16];
    public boolean m_bMergable;
    public long m_lHistoryID;
    public boolean m_bLabelRoot;
    public String m_strItemFullName;
    public long m_lItemID;
    public long m_lVersionNumber;
    public boolean m_bProject;
    public boolean m_bPined;
    public String m_strLabelAt;
    public String m_strUserName;
    public Calendar m_timeLabel;
    public String m_strComment;

}
