package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that runs the dialog's source path browse action.
 */
class FirstActionListener implements Listener {
    /**
     * Dialog whose source path browse action this listener runs.
     */
    final CompareDialog dialog;

    FirstActionListener(CompareDialog dialog) {
        this.dialog = dialog;
    }

    public void handleEvent(Event event) {
        // The action is a static method of CompareDialog that takes the dialog.
        CompareDialog.runBrowseSourcePath(dialog);
    }
}
