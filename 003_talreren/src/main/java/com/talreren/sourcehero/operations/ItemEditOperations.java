/*
 * Runs a rollback. A dialog first collects a comment, then the session's rollback call receives
 * the LicenseInfo fields along with that comment. False means either the dialog or the session
 * call returned non-zero.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.RollbackDialog;

import org.eclipse.swt.widgets.Shell;

public class ItemEditOperations {
    public ItemEditOperations() {
    }

    public static boolean rollback(Shell shell, LicenseInfo li) {
        RollbackDialog dibox = new RollbackDialog(shell, li);
        if (dibox.open() != 0) return false;
        // The comment is read from the dialog only after open() has returned 0.
        String sComment = dibox.comment;
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        // The boolean argument is true only when li.startTime is non-zero; a startTime of 0 passes
        // false.
        if (Explorer.getInstance().getSessionState().rollback(
                shell, li.licenseKey, li.startTime, (li.startTime != 0)?true:false, li.usageCount, sComment, cancelled, errorMessage)
                != 0) {
            return false;
        }
        return true;
    }
}
