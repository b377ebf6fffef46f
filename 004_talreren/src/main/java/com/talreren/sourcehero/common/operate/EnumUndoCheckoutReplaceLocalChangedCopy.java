package com.talreren.sourcehero.common.operate;

/**
 * Same 0 to 3 layout as EnumUndoCheckOutChangedFileHandling, but here 2 and 3 decide whether the
 * changed local copy is overwritten.
 */
public interface EnumUndoCheckoutReplaceLocalChangedCopy {
	static public final int enumAskUndoCheckoutReplaceLocalChangedFileCanceled  = 0; // cancel the undo checkout operation when a checked out file has been modified 
	   static public final int enumAskUndoCheckoutReplaceLocalChangedFile  = 1;                // ask if the file has been modified 
	   static public final int enumUndoCheckoutReplaceLocalChangedFile   = 2;                  //undo check out and replace its local changed copy
	   static public final int enumUndoCheckoutNotReplaceLocalChangedFile   = 3;           //undo check out but not replace its local changed copy
}
