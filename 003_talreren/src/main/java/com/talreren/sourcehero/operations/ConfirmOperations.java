/*
 * Shows the working-folder dialog and reports whether it closed with result 0. The two forms
 * differ only in the parent shell and in whether a project name is passed to the dialog.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.SetWorkingFolderDialog;

import org.eclipse.swt.widgets.Shell;

public class ConfirmOperations {
    public static boolean setWorkingFolder() {
        SetWorkingFolderDialog dibox = new SetWorkingFolderDialog(Explorer.getInstance().getShell());
        // Any non-zero result from open() gives false, and nothing else happens here.
        if (dibox.open() != 0) return false;
        return true;
    }

    /**
     * Same as setWorkingFolder(), but parented to the given shell and seeded with a project.
     */
    public static boolean setWorkingFolder(Shell shell, String projectName) {
        SetWorkingFolderDialog dibox = new SetWorkingFolderDialog(shell, projectName);
        if (dibox.open() != 0) return false;
        return true;
    }

}
