package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * This information describes a subitem in a project.
 */
public class SSVSubItem {
	   
	/**
	 * Subitem name.
	 */
	public String m_strItemName;

	/**
	 * The file/project item ID.
	 */
	public long m_lItemID;   

	/**
	 * Item type, true for project, false for file.
	 */
	public boolean m_bProject;   

	/**
	 * Subitem modify time of latest version.
	 */
	public Calendar m_timeLatestVersion;	

	/**
	 * Subitem file size of latest version.
	 */
	public long m_lLatestItemSize;   

	/**
	 * Whether the subitem is mergable.
	 */
	public boolean m_bMergable;   
}
