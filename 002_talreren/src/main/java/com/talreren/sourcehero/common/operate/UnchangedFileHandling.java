package com.talreren.sourcehero.common.operate;

// Specifies how unchanged files are handled on check-in
public interface UnchangedFileHandling {
    /**
     * Value 0 is reserved for a canceled prompt, so actual handling choices start at 1.
     */
    int enumAskUnchangedHandlingCanceled = 0;

    int enumAskCheckinUnchangedFile = 1;

    int enumCheckinUnchangedFile = 2;

    int enumUndoCheckinUnchangedFile = 3;
}
