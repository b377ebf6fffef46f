/*
 * Pairs an int with a boolean; both start at zero and false.
 */
package com.talreren.sourcehero.common;

public class IndexedFlag {

	public int index;
	public boolean flag;
}
