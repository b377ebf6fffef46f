package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * With no initializers, every object field starts null, including m_strFileMD5Checksum, unlike the
 * 16-byte buffers preallocated in SSVItemInfo.
 */
public class SSVGetFileCommonInfo {

    // incoming parameters
    public String m_strFileFullName; // full file name,
    public long m_lFileID; // file ID
    public boolean m_bByFileID; // Get file informtion by ID and version, and version
    // related
    // information

    // outgoing parameters:
    public long m_lVersionNumber; // The version number of this file

    /**
     * Several users are joined with semicolons, so two users give one string containing one
     * semicolon. Split it to list them.
     */
    public String m_strCheckoutUsers; // public information, get information from all checkout users of this
    // item, semicolon separate

    public boolean m_bMergable; // If this file is mergable

    public int m_enumItemStatus;// File's (merged) current status

    public Calendar m_timeModification; // item's last modification time(on the clintSA time) 

    public Calendar m_timeCheckin; // item's last checkin time(on the clintSA time) 

    public byte[] m_strFileMD5Checksum; // The file's MD5 checksum

    public long m_lFileLength; // The file's length on Source Hero Server in binary coded ASCII text file size, not
    // compressed size.

    public String m_strComputerName; // set according to the file's current status

    public String m_strCheckedoutLocalPath; // set according to the file's current status
    public String m_strCheckedoutProject; // set according to the file's current status

    // operation result
    public int m_iResult;
    public String m_strDescription;

}
