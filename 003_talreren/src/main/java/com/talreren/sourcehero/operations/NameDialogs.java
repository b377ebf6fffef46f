package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.RenameDialog;

public class NameDialogs {
    /**
     * Passes the name as the dialog's second argument and leaves the first blank. renameProject
     * does the reverse.
     */
    public static boolean renameItem(String name) {
        RenameDialog reDialog = new RenameDialog(Explorer.getInstance().getShell(), "", name);
        if (reDialog.open() != 0) return false;
        return true;
    }

    public static boolean renameProject(String projectName) {
        RenameDialog reDialog = new RenameDialog(Explorer.getInstance().getShell(), projectName, "");
        if (reDialog.open() != 0) return false;
        return true;
    }
}
