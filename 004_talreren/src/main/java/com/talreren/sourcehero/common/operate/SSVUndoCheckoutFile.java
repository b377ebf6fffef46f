package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * This class tracks the information for a file whose checkout is undone.
 */
public class SSVUndoCheckoutFile {

	/**
	 * The full name of the file to undo checkout on the server.
	 */
	public String m_strFileFullName;
	
	/**
	 * The file ID of the file in database.
	 */
	public long m_lFileID;
	
	/**
	 * Whether we are using file ID or file name in this operation.
	 */
	public boolean m_bByFileID;
	
	/**
	 * Status of the checkout file.
	 */
	public int m_enumItemStatus;
	
	/**
	 * Version number of the checkout file.
	 */
	public long m_lVersionNumber;

	/**
	 * Server side file modification time of the checkout file.
	 */
	public Calendar m_timeModification;
	
	/**
	 * The time when the file was checked out by current user.
	 */
	public Calendar m_timeCheckin;
	
	/**
	 * File size of the checkout file.
	 */
	public long m_lFileLengthOnServer;
	
	/**
	 * The name of the user who locks the checkout file.
	 */
	public String m_strCheckoutUsers;
	
	/**
	 * Stores the result of undo checkout operation.
	 */
	public int m_iResult;

	/**
	 * Stores the description of the result.
	 */
	public String m_strDescription;
}
