package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.RenameDialog;

public class NameDialogs {
    /**
     * Passes the name as the dialog's second argument and leaves the first blank. promptItemName
     * does the reverse.
     */
    public static boolean promptFolderName(String name) {
        RenameDialog reDialog = new RenameDialog(Explorer.getInstance().getShell(), "", name);
        if (reDialog.open() != 0) return false;
        return true;
    }

    public static boolean promptItemName(String name) {
        RenameDialog reDialog = new RenameDialog(Explorer.getInstance().getShell(), name, "");
        if (reDialog.open() != 0) return false;
        return true;
    }
}
