package com.talreren.sourcehero.common.operate;

/**
 * The default int 0 leaves the local file alone, and only 2 removes it.
 */
public interface EnumLocalFileHandling {
	   
	static public final int enumLeaveLocalFile  = 0; // do nothing
	static public final int enumReplaceLocalFile  = 1; // download server file and replace  local file 
	static public final int enumDeleteLocalFile  = 2;  //delete local file           
}
