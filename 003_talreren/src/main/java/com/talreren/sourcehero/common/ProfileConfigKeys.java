/*
 * String constants for a profile file name, a section name and entry keys, available unqualified
 * to implementing classes.
 */
package com.talreren.sourcehero.common;

public interface ProfileConfigKeys {

	/**
	 * Constant strings are inlined at compile time, so a changed value reaches only callers that
	 * are recompiled.
	 */
	static final String profileFileName = "Profile.ini";
	static final String profileSection = "Profile";

	static final String profileNumberKey = "ProfileNumber";
	static final String profileNameKey = "ProfileName";
	static final String defaultProfileNameKey = "DefaultProfileName";
	static final String noProfileLabel = "No Profile";
	static final String organizationIdKey = "OrgnizationID";

	static final String userNameKey = "UserName";
	static final String passwordKey = "Password";
	static final String rememberPasswordKey = "RememberPassword";

	static final String connectToHostingServerKey = "ConnectToHostingServer";
	static final String useSslKey = "UseSSL";

	static final String connectToCacheServerKey = "ConnectToCacheServer";
	static final String cacheServerAddressKey = "CacheServerAddress";
	static final String cacheServerPortKey = "CacheServerPort";
	static final String defaultRepositoryKey = "DefaultRepository";

	/**
	 * The proxy entries are grouped as type, server, port, user name and password keys.
	 */
	static final String proxyTypeKey = "ProxyType";
	static final String proxyServerKey = "ProxyServer";
	static final String proxyPortKey = "ProxyPort";
	static final String proxyUserNameKey = "ProxyUserName";
	static final String proxyPasswordKey = "ProxyPassword";

	static final String msgIdNumKey = "MsgIDNum";
	static final String msgIdKey = "MSGID";

	static final String freePlanOrgIdKey = "FreePlanOrgID";
}
