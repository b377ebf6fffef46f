package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.dialogs.ShareBranchDialog;

import java.util.Calendar;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Getting and branching an item at a version chosen in the history or label dialogs. Branching
 * opens the share/branch dialog for the one source item and its key, as ShareAction does for the
 * selected files.
 */
public class FilterDialogs {

    /**
     * Gets one version of a file, as Get Latest does for the current one.
     */
    public static boolean getFileVersion(Shell shell, String displayName, String path, long itemId, long version) {
        return TransferOperations.getFileVersion(shell, path, itemId, version);
    }

    /**
     * A project is branched at the chosen version under the name the dialog asks for.
     */
    public static boolean branchProject(Shell shell, String path, String parentPath, long itemId, long version) {
        ShareBranchDialog dialog = new ShareBranchDialog(shell, parentPath, null, null, false, false, true);
        dialog.setSourceRevision(path, itemId, version);
        return dialog.open() == Window.OK;
    }

    public static boolean branchFile(Shell shell, String parentPath, String path, long itemId, long version) {
        return branch(shell, parentPath, path, itemId, version);
    }

    /**
     * A project's label branches what the label holds, each file at its labeled version.
     */
    public static boolean branchProjectLabel(Shell shell, String path, String sourcePath, long labelId, long labelEntry) {
        ShareBranchDialog dialog = new ShareBranchDialog(shell, path, null, null, false, false, false);
        dialog.setCopySource(sourcePath, labelId, labelEntry);
        return dialog.open() == Window.OK;
    }

    /**
     * A file's label branches the file at its labeled version.
     */
    public static boolean branchFileLabel(Shell shell, String path, String location, long itemId, long version) {
        return branch(shell, path, location, itemId, version);
    }

    /**
     * The chosen version is branched; 0 branches the current one.
     */
    private static boolean branch(Shell shell, String parentPath, String sourcePath, long sourceKey, long version) {
        StringList sources = new StringList();
        LongList keys = new LongList();
        sources.add(sourcePath);
        keys.add(new Long(sourceKey));
        ShareBranchDialog dialog = new ShareBranchDialog(shell, parentPath, sources, keys, false, true, false);
        dialog.setDateRange(version, version, Calendar.getInstance(), Calendar.getInstance());
        return dialog.open() == Window.OK;
    }
}
