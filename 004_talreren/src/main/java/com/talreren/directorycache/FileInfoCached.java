/*
 * A mutable record of one file's cached data: name, ids, checkout folder, two times, user, merge
 * flag, version, size, a status code and a 16-byte array. The constructor gives every field an
 * empty, zero, false or current-time value.
 */
package com.talreren.directorycache;

import java.util.Calendar;

public class FileInfoCached 
{
	public String				m_strFileName;
	public long					m_lFileID;
	public long					m_lHistoryID;
	public String				m_strCheckoutDir;
	public Calendar				m_timeRemote;
	public Calendar				m_timeCheckin;
	public String				m_strUser;
	public boolean 				m_bMergeable;
	public long					m_lCurrentVersion;
	public long					m_lFileSize;
	public int					m_enumFileStatus;
	public byte[]				m_strMD5;
	
	public FileInfoCached()
	{
		m_strMD5 = new byte[16];
		for(int i = 0; i < m_strMD5.length; i++)
		  m_strMD5[i] = 0;
		m_bMergeable = false;
		m_lHistoryID = 0L;
		m_strFileName = "";
		m_lFileID = 0L;
		m_lHistoryID = 0L;
		m_strCheckoutDir = "";
		// Both times start at the moment of construction, in the default time zone and locale,
		// rather than at an empty value.
		m_timeRemote = Calendar.getInstance();
		m_timeCheckin = Calendar.getInstance();
		m_strUser = "";
		m_lCurrentVersion = 0L;
		m_lFileSize = 0;
		m_enumFileStatus = 0;
	}
}
