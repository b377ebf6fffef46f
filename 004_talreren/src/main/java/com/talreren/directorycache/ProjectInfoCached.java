/*
 * A mutable record of one cached project: name, ids, version, web and cloak flags, a refresh flag
 * and a web-project info list. Name starts empty, numbers zero, flags false, list freshly
 * constructed.
 */
package com.talreren.directorycache;

import com.talreren.sourcehero.common.ClientWebProjectInfoArray;

public class ProjectInfoCached 
{
	public String m_strProjectName = "";
	public long   m_lProjectID;
	public long   m_lHistoryID;
	public boolean m_bWebProject;	
	public ClientWebProjectInfoArray m_aryWebProjectInfo;
	public boolean m_bCloaked;
	public long    m_lCurrentVersion;
	public boolean m_bRefreshed = false;
	
	public ProjectInfoCached()
	{
		m_lProjectID = 0L;
		m_lHistoryID = 0L;
		m_lCurrentVersion = 0L;
		m_bWebProject = false;
		m_bCloaked = false;
		m_aryWebProjectInfo = new ClientWebProjectInfoArray();
	}
}
