/*
 * Gathers the server, port, user key, encryption, proxy, certificate, hosting and cache-server
 * settings for a connection as plain fields with no logic. Public fields can be set from any
 * package, while fields without a modifier are reachable only from this package. The user key
 * array starts as 16 zero bytes.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.SVCAFileInfoArray;
import com.talreren.sourcehero.common.StringArray;

public class SVParametersToConnect {
	
	public String m_strServer;
	public int m_iPort;
	public byte m_byteAryUserKey[] = new byte[16];
	public int m_ienumEncryptType;
	public int m_ienumProxyType;
	public String m_strProxyServer;
	public int m_iProxyPort;
	public boolean m_bProxyNeedAuthentication;
	
	public String m_strProxyUserName;
	public String m_strProxyPassword;
	
	public SVCAFileInfoArray m_aryCAFileInfos;
	public boolean m_bHosting;
	public String m_strCompanyName;
	
	boolean m_bUseCacheServer;
	boolean m_bUseSSL;
	String m_strCacheServer;
	int m_iCacheServerPort;
	
	int m_iOrganizationID;
	String m_strPublicCAFileFullPath;
	StringArray m_aryCacheServerDNS;
	
	int m_iEnumClientType;
	
	String m_strUserName;
	
	public SVParametersToConnect(){
		
	}
}
