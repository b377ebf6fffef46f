/*
 * String constants naming a profile file, Profile.ini, and the keys stored for each profile; most
 * key names parallel the fields of CProfiles. The string value, not the constant's name, is the
 * text used as the key, so changing a value changes which entry it refers to, while renaming a
 * constant does not.
 */
package com.talreren.sourcehero.common;

public interface ProfileKeysName {

	public static final String PROFILEFILENAME = "Profile.ini";
	public static final String PROFILE = "Profile";
	public static final String PROFILENUMBER = "ProfileNumber";
	public static final String PROFILENAME = "ProfileName";
	public static final String DEFAULTPROFILENAME = "DefaultProfileName";
	public static final String NOPROFILENAME = "No Profile";
	public static final String ORGNIZATIONID = "OrgnizationID";
	public static final String USERNAME = "UserName";
	public static final String PASSWORD = "Password";
	public static final String REMEMBERPASSWORD = "RememberPassword";
	public static final String CONNECTTOHOSTINGSERVER = "ConnectToHostingServer";
	public static final String USESSL = "UseSSL";
	public static final String CONNECTTOCACHESERVER = "ConnectToCacheServer";
	public static final String CACHESERVERADDRESS = "CacheServerAddress";
	public static final String CACHESERVERPORT = "CacheServerPort";
	public static final String DEFAULTREPOSITORY = "DefaultRepository";

	/**
	 * Proxy settings, matching the proxy fields of CProfiles by name.
	 */
	public static final String PROXYTYPE                 = "ProxyType";
    public static final String PROXYSERVER               = "ProxyServer";
    public static final String PROXYPORT                 = "ProxyPort";
    public static final String PROXYUSERNAME             = "ProxyUserName";
    public static final String PROXYPASSWORD             = "ProxyPassword";

	/**
	 * These three keys have no matching field in CProfiles.
	 */
	public static final String MSGIDNUM = "MsgIDNum";
	public static final String MSGID = "MSGID";
	public static final String FREEPLANORGID = "FreePlanOrgID";
}
