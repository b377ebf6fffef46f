package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * Items form a tree through int links. A project points to its first file child and first project
 * child, and each item points to its next sibling. -1 ends a chain, so 0 cannot mean "none".
 */
public class SSVItemInfo {

    public long m_lItemID; // item's ID

    public boolean m_bProject; // is project

    public String m_strItemName; // item's name in entire repository

    public long m_lHistoryID; // item's current label history ID, 0 for NULL label

    /**
     * The sentinel here is -1, whereas m_lHistoryID above uses 0 for no label.
     */
    public long m_lItemIDBeforePin; // item's item before pin, -1 for unpinned item
    // outgoing parameters:
    public int m_enumItemStatus;// File's (merged) current status
    
    public String m_strCheckoutUsers; // public information, get information from all checkout users of this
    // item, semicolon

    public boolean m_bMergable; // If this file is mergable

    public Calendar m_timeModification; // item's last modification time

    public Calendar m_timeCheckin; // item's last checkin time

    public long m_lFileSize; // byte

    public byte[] m_strMD5 = new byte[16];

    public long m_lVersionNumber;

    public String m_strComputerName; // set according to the file's current status

    public String m_strCheckedoutLocalPath; // set according to the file's current status
    public String m_strCheckeoutProject; // set according to the file's current status

    // this item is project, and has file children, -1 for no file child
    public int m_iFirstFileChild;

    // this item is project, and has project children, -1 for no project child
    public int m_iFirstProjectChild;

    // this item belongs to a project, and a neighboring item in the same project, -1 for no next item
    public int m_iNext;

}
