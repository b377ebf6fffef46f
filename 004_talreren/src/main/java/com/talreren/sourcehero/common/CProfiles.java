/*
 * Settings of one connection profile as public mutable fields, each starting with a default value,
 * copied whole by clone.
 */
package com.talreren.sourcehero.common;

public class CProfiles implements Cloneable {
	public String m_strProfileName = "";
	public String m_strOrganizationID = "";
	public String m_strUserName = "";
	public String m_strPassword = "";
	public boolean m_bRememberPassword = false;
	public boolean m_bConnectToHostingServer = true;
	public boolean m_bUseSSL = false;
	public boolean m_bConnectToCacheServer = false;
	public String m_strCacheServerAddress = "";
	public String m_strCacheServerPort = "";
	public String m_strDefaultRepository = "";
	public int m_enumProxyType = EnumProxyType.NOPROXY;
	public String m_strProxyServer = "";
	public String m_strProxyPort = "";
	public String m_strProxyUserName = "";
	public String m_strProxyPassword = "";
	
	/**
	 * Shallow copy through Object.clone. Every field is a String or a primitive, so changing a
	 * field of the copy never changes the original. The class is Cloneable, so the null branch is
	 * not reached.
	 */
	public Object clone(){
	 try {
		 return (CProfiles)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
