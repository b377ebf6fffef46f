package com.talreren.sourcehero.common.operate;

import com.talreren.sourcehero.common.EnumItemStatus;

import java.util.Calendar;

/**
 * This class tracks the information for a file or project on the server.
 */
public class SSVItemInfoFromServer {
	/**
	 * The full name of the file/project on the server.
	 */
	public String m_strItemFullName;
	
	/**
	 * The file/project server-wide ID.
	 */
	public long m_lItemID;
	
    /**
     * Temporary value used to handle the situation when the item may be pinned. 
     * If there is no pin, this value is same to m_lItemID
     */
	public long m_lItemIDBeforePin;

	/**
	 * History ID.
	 */
	public long m_lHistoryID;
	
	/**
	 * Whether it is a project or not.
	 */
	public boolean m_bProject;
	
	/**
	 * Whether this project has subprojects or not. True means there are subprojects.
	 */
	public boolean m_bHaveSubProjects;
	
	/**
	 * The modification time of this file.
	 */
	public Calendar m_timeModification;
	
	/**
	 * User name of the member who checks out the file.
	 */
	public String m_strCheckoutUser;
	
	/**
	 * Status of the file.
	 */
	public EnumItemStatus m_enumItemStatus;
	
	/**
	 * Current version of the file.
	 */
	public long m_lVersionNumber;
	
	/**
	 * Length of the file.
	 */
	public long m_lFileSize;
	
	/**
	 * MD5 of the file.
	 */
	public char[] m_strMD5;
	
	/**
	 * Only the MD5 buffer is allocated here; the name, time, user and status fields stay null
	 * until a caller fills them.
	 */
	public SSVItemInfoFromServer()
	{
		// An MD5 digest is 16 bytes, so this holds one char per digest byte and is never null
		// after construction.
		m_strMD5 = new char[16]; 
	}
}
