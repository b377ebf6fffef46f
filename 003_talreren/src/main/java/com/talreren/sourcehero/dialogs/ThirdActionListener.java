package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that runs the dialog's target path browse action.
 */
class ThirdActionListener implements Listener {
    /**
     * Dialog whose target path browse action this listener runs.
     */
    final CompareDialog dialog;

    ThirdActionListener(CompareDialog dialog) {
        this.dialog = dialog;
    }

    public void handleEvent(Event event) {
        // The action is a static method of CompareDialog that takes the dialog.
        CompareDialog.runBrowseTargetPath(dialog);
    }
}
