package com.talreren.sourcehero.common;

/**
 * Wrapper of Key-Value Pair data structure of string
 * type.
 */
public class KeyValuePair {
	/**
	 * There is no constructor, so key and value stay null until assigned.
	 */
	public String key;
	public String value;
}
