package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * A trimmed item view for label display, with no status, checksum or child links, unlike
 * SSVItemInfo.
 */
public class SSVItemInfoForShowLabel {
    public long m_lItemID; // item's ID

    public String m_strItemName; // item's name in entire repository

    public String m_strItemFullName;// item's full name in entire repository

    public boolean m_bProject; // is project

    public Calendar m_timeModification; // item's last modification time, UTC time

    public long m_lFileSize; // byte    

    public long m_lVersionNumber;
}
