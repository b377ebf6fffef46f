/*
 * Plain record of a path, a size, a done flag and a retry count.
 */
package com.talreren.sourcehero.common;

public class TransferItem {
	public String path;
	public long size;
	public boolean done;
	public int retries;
}
