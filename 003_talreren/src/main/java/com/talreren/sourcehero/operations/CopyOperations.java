package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.CheckInDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * Check-in, in the form of OverwriteOperations: the dialog's choices go to TaskRunner's
 * checkInFiles and checkInProject2 overloads.
 */
public class CopyOperations {

    /**
     * Checks in the named files of projectPath. names and localNames are read by the same index;
     * an empty local folder falls back to the working folder.
     */
    public static boolean checkInFiles(Shell shell, String projectPath, StringList names, StringList localNames) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        String name = "";
        if (names.size() == 1) {
            name = (String)names.get(0);
        }
        CheckInDialog dibox = new CheckInDialog(shell, newWorkingFolder, projectPath, names, true, name);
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
        StringList localNameList = new StringList();
        for (int i = 0; i < names.size(); i++) {
            String localFolder = (i < localNames.size()) ? (String)localNames.get(i) : "";
            if (localFolder.compareToIgnoreCase("") == 0)
                localFolder = newWorkingFolder;
            localNameList.add(localFolder + File.separator + ((String)names.get(i)));
        }
        ValueHolder cancelHolder = new ValueHolder();
        ValueHolder statusHolder = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        if (Explorer.getInstance().getSessionState().checkInFiles(
                shell.getShell(), sourcePathList, fileIdList, bByFileId, localNameList,
                dibox.isKeepCheckedOut(), dibox.isRemoveLocalCopy(), optView.getCompareFiles(), optView.getEndOfLine(),
                optView.isReadOnlyNotCheckedOut(), optView.getSetLocalFileTime(), optView.getCheckInUnchangedAction(),
                dibox.getComment(), cancelHolder, statusHolder, tasklist) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks in the whole project from its working folder.
     */
    public static boolean checkInProject(Shell shell, String projectPath) {
        return CopyOperations.checkInProject(shell, projectPath, "");
    }

    /**
     * Checks in the whole project projectPath from localFolder, or from the folder chosen in the
     * dialog when localFolder is empty.
     */
    public static boolean checkInProject(Shell shell, String projectPath, String localFolder) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        CheckInDialog dibox = new CheckInDialog(shell, newWorkingFolder, projectPath, new StringList(), false, "");
        if (localFolder.compareToIgnoreCase("") != 0)
            dibox.setPreset(localFolder, true);
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        long projKey = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(projectPath);
        boolean bUseProjKey = (projKey != 0);
        String sLocalFolder = dibox.getResultPath();
        if (sLocalFolder.compareToIgnoreCase("") == 0)
            sLocalFolder = newWorkingFolder;
        ValueHolder cancelHolder = new ValueHolder();
        ValueHolder statusHolder = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        if (Explorer.getInstance().getSessionState().checkInProject(
                shell.getShell(), projectPath, projKey, bUseProjKey, sLocalFolder, !dibox.isRecursive(), dibox.isOverrideWorking(),
                dibox.isKeepCheckedOut(), dibox.isRemoveLocalCopy(), optView.getCompareFiles(), optView.getEndOfLine(),
                optView.isReadOnlyNotCheckedOut(), optView.getSetLocalFileTime(), optView.getCheckInUnchangedAction(),
                dibox.getComment(), cancelHolder, statusHolder, tasklist) != 0) {
            return false;
        }
        return true;
    }
}
