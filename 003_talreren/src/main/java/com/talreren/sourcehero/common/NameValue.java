package com.talreren.sourcehero.common;

// GENERIC SIMPLE CLASS USED TO STORE A PAIR OF STRINGS
public class NameValue {

	/**
	 * Both fields start null, unlike classes here that default to empty strings.
	 */
	public String name;
	public String value;
}
