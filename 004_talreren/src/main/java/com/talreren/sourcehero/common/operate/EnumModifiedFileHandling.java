package com.talreren.sourcehero.common.operate;

/**
 * Used for SSVGetFile.m_enumModifiedFileHandling, which defaults to 0, the canceled code. Value 4
 * merges the local and server copies.
 */
public interface EnumModifiedFileHandling {
	  //  how to get a modified   file
	   static public final int enumAskModifiedHandlingCanceled  = 0;     // cancel the operation
	   static public final int enumAskModifiedFile = 1;      // ask how to get a modified file
	   static public final int enumReplaceModifiedFile  = 2; // get modified file from server 
	   static public final int enumSkipModifiedFile = 3;     // don't get modified file from server
	   static public final int enumMergeModifiedFile = 4;    // merge modified file with server file 
}
