package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.CheckOutDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.swt.widgets.Shell;

/**
 * Check-out, in the form of OverwriteOperations: the dialog's choices go to TaskRunner's
 * checkOutFiles and checkOutProject overloads.
 */
public class MoveOperations {

    public static boolean checkOutFiles(Shell shell, String projectPath, StringList names) {
        return MoveOperations.checkOutFiles(shell, projectPath, names, false);
    }

    /**
     * Checks out the named files of projectPath. disable greys out the dialog's
     * "Don't get local copy" box.
     */
    public static boolean checkOutFiles(Shell shell, String projectPath, StringList names, boolean disable) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        String name = "";
        if (names.size() == 1) {
            name = (String)names.get(0);
        }
        CheckOutDialog dibox = new CheckOutDialog(shell, newWorkingFolder, projectPath, true, name, disable);
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        StringList sourcePathList = ExplorerUtils.buildChildPaths(projectPath, names, false);
        LongList fileIdList = ExplorerUtils.getFileIds(sourcePathList);
        boolean bByFileId = true;
        for (int i = 0; i < fileIdList.size(); i++) {
            if (((Long)fileIdList.get(i)).longValue() == 0) {
                bByFileId = false;
                break;
            }
        }
        StringList targetPathList = ExplorerUtils.buildChildPaths(dibox.getDestination(), names, true);
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        if (Explorer.getInstance().getSessionState().checkOutFiles(
                shell.getShell(), sourcePathList, fileIdList, bByFileId, targetPathList, dibox.isExclusiveLock(),
                dibox.getSource(), dibox.isNoLocalCopy(), optView.getCompareFiles(), dibox.getEolMode(),
                dibox.getReplaceMode(), dibox.getFileTimeMode(), cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks out the whole project projectPath into the folder chosen in the dialog.
     */
    public static boolean checkOutProject(Shell shell, String projectPath, boolean disable) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        CheckOutDialog dibox = new CheckOutDialog(shell, newWorkingFolder, projectPath, false, "", disable);
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        long projKey = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(projectPath);
        boolean bUseProjKey = (projKey != 0);
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        if (Explorer.getInstance().getSessionState().checkOutProject(
                shell.getShell(), projectPath, projKey, bUseProjKey, dibox.getDestination(), dibox.getSource(),
                dibox.isExclusiveLock(), dibox.isNoLocalCopy(), dibox.isRecursive(), dibox.isBuildTree(),
                optView.getCompareFiles(), dibox.getEolMode(), dibox.getReplaceMode(), dibox.getFileTimeMode(),
                cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }
}
