package com.talreren.sawsplugin;

/**
 * Simple holder class for storing one object variable.<br/>
 * 
 */
public class Holder<T>
{
	/**
	 * Public so an anonymous Runnable can store a result that the caller reads after syncExec
	 * returns.
	 */
	public T	value;

	// initialize the value
	public Holder()
	{
		value = null;
	}
}
