package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.dialogs.ViewEditDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.swt.widgets.Shell;

public class PreviewOperations {
    /**
     * Returns true whatever the dialog result, since viewing changes nothing. The version must be
     * set before open(), which blocks.
     */
    public static boolean previewItem(Shell view, String sessionName, long version, long projKey) {
        String parent = ExplorerUtils.getProjectParentPath(sessionName);
        String name = ExplorerUtils.getFileName(sessionName);
        ViewEditDialog dibox = new ViewEditDialog(view, parent, name, projKey, true, true);
        dibox.setVersion(version);
        dibox.open();
        return true;
    }

}
