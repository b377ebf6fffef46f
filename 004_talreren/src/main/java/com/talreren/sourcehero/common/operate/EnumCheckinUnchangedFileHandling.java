package com.talreren.sourcehero.common.operate;

/**
 * These are plain int constants, not a Java enum, so any int compiles where one is expected. 0
 * means canceled.
 */
public interface EnumCheckinUnchangedFileHandling {
    public static final int enumAskUnchangedHandlingCanceled = 0; // when a checked out file
    // has not been
    // modified, we user
    // click any button
    // "Yes", "No", or "Cancel"
    public static final int enumAskCheckinUnchangedFile = 1; // ask when a checked out file has
    // not been modified
    public static final int enumCheckinUnchangedFile = 2; // checkin an unchanged checked out
    // file
    public static final int enumUndoCheckinUnchangedFile = 3; // don't  checkin an unchanged
    // checked out file
}
