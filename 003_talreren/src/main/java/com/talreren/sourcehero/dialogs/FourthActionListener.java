package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that runs the dialog's target repository browse action.
 */
class FourthActionListener implements Listener {
    /**
     * Dialog whose target repository browse action this listener runs.
     */
    final CompareDialog dialog;

    FourthActionListener(CompareDialog dialog) {
        this.dialog = dialog;
    }

    public void handleEvent(Event event) {
        // The action is a static method of CompareDialog that takes the dialog.
        CompareDialog.runBrowseTargetRepository(dialog);
    }
}
