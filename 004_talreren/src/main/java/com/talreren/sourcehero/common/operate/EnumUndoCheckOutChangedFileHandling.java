package com.talreren.sourcehero.common.operate;

/**
 * 0 cancels and 1 asks. 2 undoes checkout of a changed file, and 3 leaves the checkout in place.
 */
public interface EnumUndoCheckOutChangedFileHandling {
	   static public final int  enumCancelUndoCheckOutChangeFile = 0;  // cancel this operation;
	   
	static public final int     enumAskUndoCheckOutChangeFile = 1;      // ask when a checked out file has been modified

	   static public final int    enumUndoCheckOutChangeFile = 2 ;
	   
	   static public final int     enumNotUndoCheckOutChangeFile = 3;          
}
