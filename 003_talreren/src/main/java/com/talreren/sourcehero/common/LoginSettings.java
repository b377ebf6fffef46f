package com.talreren.sourcehero.common;

// SIMPLE CLASS USED TO KEEP LOGIN SETTINGS
public class LoginSettings {

	/**
	 * New settings start with empty strings, not null, and SSL enabled.
	 */
	public String userName = "";
	public boolean rememberPassword = false;
	public String password = "";
	public boolean useSsl = true;
};
