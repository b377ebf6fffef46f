package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.SetWorkingFolderDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Returns true only when the working-folder dialog closes with 0.
 */
public class ConfirmOperations {
    public static boolean confirmAction() {
        SetWorkingFolderDialog dibox = new SetWorkingFolderDialog(Explorer.getInstance().getShell());
        if (dibox.open() != 0) return false;
        return true;
    }

    /**
     * Same as confirmAction(), but parented to the given shell and seeded with a name.
     */
    public static boolean confirmAction(Shell shell, String name) {
        SetWorkingFolderDialog dibox = new SetWorkingFolderDialog(shell, name);
        if (dibox.open() != 0) return false;
        return true;
    }

}
