package com.talreren.sourcehero.common;

public class SSVRepositoryInfo {
    public String m_strRepositoryName;
    /**
     * Held in a signed int, so values above 2147483647 cannot be stored here.
     */
    public int m_ulRepositoryID;
    public String m_strDescription;

    public boolean m_bAllowMultipleCheckout;
    public boolean m_bCommentRequiredForCheckin;
    public boolean m_bCheckoutReuireqdBeforeCheckin;
    public boolean m_bEnableFolderSecurity;
    public boolean m_bStoreLatestVersionInZipFormat; // !SCC Storage mode

    /**
     * The fields from here on describe the database server and its logon.
     */
    public boolean m_bHost;
    public String m_strServerName;
    public boolean m_bWindowsAuthentication; // , windows authentication or
    // sql server authentication
    public String m_strDatabaseName;
    public String m_strServerUserName; // username used to logon to the SQL
    // server
    public String m_strPassword;

}
