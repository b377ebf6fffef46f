/*
 * Undoes check-outs, either for named files under a project or for a whole project. Each method
 * first asks ExplorerUtils.ensureWorkingFolder for a folder and stops if it gets an empty string.
 * It then opens the undo-check-out dialog and, when open() returns 0, combines the dialog's
 * choices with stored Option settings in one session call. The file form builds per-name source
 * paths, ids and local targets. The project form passes the project path, its cached key and the
 * working folder. False means a step stopped early or the session returned non-zero.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.UndoCheckOutDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

public class OverwriteOperations {
    public static boolean undoCheckOutFiles(Shell shell, String projectPath, StringList names, StringList localNames) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        // An empty folder string ends the operation before any dialog opens.
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        // The file form gives the dialog the names and true; the project form passes null and
        // false.
        UndoCheckOutDialog dibox = new UndoCheckOutDialog(shell, projectPath, names, true);
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        LongList fileIdList = null;
        boolean bByFileId = true;

        // Source paths are built from projectPath and each name in order, so index i of
        // sourcePathList and of fileIdList refers to the same file.
        StringList sourcePathList = ExplorerUtils.buildChildPaths(projectPath, names, false);
        fileIdList = ExplorerUtils.getFileIds(sourcePathList);
        // As in getLatestFiles, the first zero id clears the by-id flag for every file.
        for(int i = 0; i < fileIdList.size(); i++) {
            long fileId = ((Long)fileIdList.get(i)).longValue();
            if (fileId == 0) {
                bByFileId = false;
                break;
            }
        }

        // an empty local folder entry falls back to the working folder
        StringList localNameList = new StringList();
        // The loop runs over localNames but reads names with the same index, so names needs at
        // least as many entries. For example, an entry "/dst" with name "a.txt" gives "/dst" +
        // File.separator + "a.txt". An empty entry with working folder "/w" gives "/w" +
        // File.separator + "a.txt".
        for (int i=0; i<localNames.size(); i++) {
            String localName = "";
            if (((String)localNames.get(i)).compareToIgnoreCase("") != 0) {
                localName = ((String)localNames.get(i)) + File.separator + ((String)names.get(i));
            }
            else {
                localName = newWorkingFolder + File.separator + ((String)names.get(i));
            }
            localNameList.add(localName);
        }

        // Only the local-copy choice comes from the dialog. The compare, end-of-line, writable and
        // file-time settings come from the stored Option values.
        int iLocalCopy = dibox.getLocalCopyIndex();
        int iNewVersionOption = 0;
        // The warning option maps to new-version option 1 when set and to 2 otherwise.
        if (optView.isUndoCheckOutWarning()) {
            iNewVersionOption = 1;
        }
        else {
            iNewVersionOption = 2;
        }
        int iCompareOption = optView.getCompareFiles();
        int iEOLOption = optView.getEndOfLine();
        // This is passed through as the raw option value, not inverted as getFileTo does.
        boolean bMakeWritable = optView.isReadOnlyNotCheckedOut();
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder cancelHolder = new ValueHolder();
        ValueHolder statusHolder = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        // The session call receives the shell returned by shell.getShell(), not the argument
        // itself.
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().undoCheckOutFiles(
                window, sourcePathList, fileIdList, bByFileId, localNameList,
                iLocalCopy, iNewVersionOption, iCompareOption, iEOLOption, bMakeWritable, iSetLocalFileTimeOption,
                cancelHolder, statusHolder, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean undoCheckOutProject(Shell shell, String projectPath) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, projectPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;

        // No names are passed, so the dialog is built for the whole project.
        UndoCheckOutDialog dibox = new UndoCheckOutDialog(shell, projectPath, null, false);
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sSourcePath = projectPath;
        // findProject must find projectPath, since its key is read directly. A zero key disables
        // key-based lookup.
        long id = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(projectPath);
        boolean bUseProjKey = true;
        if(id == 0) bUseProjKey = false;
        // The project form targets the working folder directly and has no per-file local folders.
        String sTargetPath = newWorkingFolder;
        // Recursion, forced undo and the local-copy choice all come from the dialog. The remaining
        // settings are derived exactly as in the file form, including the 1 or 2 new-version
        // mapping.
        boolean bRecursive = dibox.getRecursive();
        boolean bForceUndoCheckOut = dibox.getOverride();
        int iLocalCopy = dibox.getLocalCopyIndex();
        int iNewVersionOption = 0;
        if (optView.isUndoCheckOutWarning()) {
            iNewVersionOption = 1;
        }
        else {
            iNewVersionOption = 2;
        }
        int iCompareOption = optView.getCompareFiles();
        int iEOLOption = optView.getEndOfLine();
        boolean bMakeWritable = optView.isReadOnlyNotCheckedOut();
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        // The project key goes in together with its flag, so a key of 0 is still passed but with
        // bUseProjKey false.
        if (Explorer.getInstance().getSessionState().undoCheckOut(
                window, sSourcePath, id, bUseProjKey, sTargetPath, bRecursive, bForceUndoCheckOut,
                iLocalCopy, iNewVersionOption, iCompareOption, iEOLOption, bMakeWritable, iSetLocalFileTimeOption,
                cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

}
