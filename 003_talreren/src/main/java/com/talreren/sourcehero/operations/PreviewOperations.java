package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.dialogs.ViewEditDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.swt.widgets.Shell;

public class PreviewOperations {
    /**
     * Returns true whatever the dialog result, since viewing changes nothing. The item id must be
     * set before open(), which blocks.
     */
    public static boolean previewItem(Shell shell, String itemPath, long itemId, long version) {
        String parent = ExplorerUtils.getProjectParentPath(itemPath);
        String name = ExplorerUtils.getFileName(itemPath);
        ViewEditDialog dibox = new ViewEditDialog(shell, parent, name, version, true, true);
        dibox.setItemId(itemId);
        dibox.open();
        return true;
    }

}
