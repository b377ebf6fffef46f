package com.talreren.sourcehero.common;

/**
 * Section and key names for Profile.ini. Settings are looked up by the string values, not by the
 * constant names; PROXYUSERNAME, for instance, maps to "ProxyUserName". Changing a value means
 * entries written under the old spelling are no longer found.
 */
public interface ProfileKeys {
	/** Profile file name. */
	static public final String PROFILEFILENAME = "Profile.ini";
	
	/** Section Name */
	static public final String PROFILE = "Profile";
	
	/** Profile Number */
	static public final String PROFILENUMBER = "ProfileNumber";
	
	/** Profile Name */
	static public final String PROFILENAME = "ProfileName";
	
	/** Default ProfileName */
	static public final String DEFAULTPROFILENAME = "DefaultProfileName";
	
	/** Profile with no profile */
	static public final String NOPROFILENAME = "No Profile";
	
	/** Organization ID. */
	static public final String ORGNIZATIONID = "OrgnizationID";
	
	/** User name. */
	static public final String USERNAME = "UserName";
	
	/** Password. */
	static public final String PASSWORD = "Password";
	
	/** RememberPassword. */
	static public final String REMEMBERPASSWORD = "RememberPassword";
	
	/** ConnectToHostingServer. */
	static public final String CONNECTTOHOSTINGSERVER = "ConnectToHostingServer";
	
	/** UseSSL. */
	static public final String USESSL = "UseSSL";
	
	/** ConnectToCacheServer. */
	static public final String CONNECTTOCACHESERVER = "ConnectToCacheServer";
	
	/** CacheServerAddress. */
	static public final String CACHESERVERADDRESS = "CacheServerAddress";
	
	/** CacheServerPort. */
	static public final String CACHESERVERPORT = "CacheServerPort";
	
	/** Default Repository. */
	static public final String DEFAULTREPOSITORY = "DefaultRepository";
	
	/** ProxyType. */
	static public final String PROXYTYPE = "ProxyType";
	
	/** ProxyServer. */
	static public final String PROXYSERVER = "ProxyServer";
	
	/** ProxyPort. */
	static public final String PROXYPORT = "ProxyPort";
	
	/** ProxyUsername. */
	static public final String PROXYUSERNAME = "ProxyUserName";
	
	/** ProxyPassword. */
	static public final String PROXYPASSWORD = "ProxyPassword";
	
	/** Message ID number. */
	static public final String MSGIDNUM = "MsgIDNum";
	
	/** Message ID. */
	static public final String MSGID = "MSGID";
	
	/** OrgID of FreePlan. */
	static public final String FREEPLANORGID = "FreePlanOrgID";
	
}
