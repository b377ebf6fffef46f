/*
 * Int constants 0 to 3 that choose how a delete is handled: cancel, ask, purge or skip.
 */
package com.talreren.sourcehero.common.operate;

public interface EnumDeleteFileHandling {
	
	static public final int enumDeleteFileCanceled  = 0;
	static public final int enumAskDeleteFile    = 1;
	static public final int enumPurgeFile  = 2;
	static public final int enumSkipDeleteFile  = 3;  
}
