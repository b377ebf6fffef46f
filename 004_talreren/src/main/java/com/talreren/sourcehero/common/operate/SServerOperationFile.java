package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * This class stores the file property which needs to be transferred from server to client. 
 */
public class SServerOperationFile {

	/**
	 * Index of the file in the operation.
	 */
	public int m_iFileIndex;
	   
	/**
	 * File MD5 code
	 */
	public byte[] m_strMD5 = new byte[16];
	
	/**
	 * Size of the file, unit is byte
	 */
	public long m_lFileSize;
	   
	/**
	 * The last modification time of the file.
	 */
	public Calendar m_timeModification;
	
    /**
     * Whether the file include keyword expansion.
     */
	public boolean m_bIncludeKeywordExpansion;	  
	
	/**
	 * Is mergable.
	 */
	public boolean m_bMergable;
   
	/**
	 * Stores the result for each file.
	 */
    public int m_iResult;
	   
    /**
     * Stores the description of the result.
     */
    public String m_strDescription;

	/**
	 * The server and client relative path and name of the file.
	 */
	public String m_strFileRelativePathAndNameOnServer;
	
	/**
	 * The file id of the file on the server. 
	 */
	public long m_lFileID;

}
