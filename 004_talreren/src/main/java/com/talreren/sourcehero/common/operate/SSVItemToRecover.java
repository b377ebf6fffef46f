package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * Describes one project or file to recover and carries its per-item result back. Every field
 * starts non-null, and both Calendar fields default to the moment this object was built, not to
 * any server time.
 */
public class SSVItemToRecover {

    /**
     * The full name of the project/file to be recovered.
     */
    public String m_strItemFullName = "";

    /**
     * The item ID of the project/file to be recovered.
     */
    public long m_lItemID = 0;

    /**
     * Whether we use item ID to specify the object.
     */
    public boolean m_bByItemID = false;

    /**
     * Whether the object is a project.
     */
    public boolean m_bProject = false;

    /**
     * Modify time.
     */
    public Calendar m_timeModification = Calendar.getInstance();

    /**
     * Delete time.
     */
    public Calendar m_timeCheckin = Calendar.getInstance();

    /**
     * File size
     */
    public long m_lFileSize = 0;

    /**
     * File status
     */
    public int m_enumItemStatus = 0;

    /**
     * File checkout users.
     */
    public String m_strCheckoutUsers = "";

    /**
     * File version number.
     */
    public long m_lVersionNumber = 0;

    /**
     * Stores the result for each item. The result can be one of the value in SEnumOpItemResult
     */
    public int m_iResult = 0;

    /**
     * Stores the description of the result. Like the error message.
     */
    public String m_strDescription = "";
}
