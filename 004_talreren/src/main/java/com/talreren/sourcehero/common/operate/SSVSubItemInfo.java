package com.talreren.sourcehero.common.operate;

/**
 * This information describes a subitem in a project.
 */
public class SSVSubItemInfo {
	   
	/**
	 * The full name of the subitem.
	 */
	public String m_strItemFullName;

	/**
	 * The file/project item ID.
	 */
	public long m_lItemID;   

	/**
	 * Item type, true for project, false for file.
	 */
	public boolean m_bProject;   

	/**
	 * Subitem current version.
	 */
	public long m_lCurrentVersion;	
}
