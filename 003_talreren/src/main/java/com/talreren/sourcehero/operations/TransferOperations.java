/*
 * Gets files or projects from the session into local folders. Most methods follow one sequence:
 * they resolve a starting folder and stop on an empty result, open a GetDialog, and stop unless
 * open() returns 0. They then read the target path, writable flag and end-of-line, replace and
 * file-time modes from the dialog, take the compare option from stored settings, and make one
 * session call. getFileTo and getLatestFileTo skip the folder lookup and the dialog, using fixed
 * compare, end-of-line and replace values. Each short overload forwards to its full form with a
 * preset disabledPath flag.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.GetDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.swt.widgets.Shell;

public class TransferOperations {
    public static boolean getFileVersion(Shell shell, String itemPath, long itemId, long version) {
        // Forwards with disabledPath false, so disablePath is not called.
        return TransferOperations.getFileVersion(shell, itemPath, itemId, version, false);
    }

    public static boolean getFileVersion(Shell shell, String itemPath, long itemId, long version, boolean disabledPath) {
        // itemPath is split into a parent path and a file name. Both go to the dialog along with
        // the resolved folder.
        String parent = ExplorerUtils.getProjectParentPath(itemPath);
        String name = ExplorerUtils.getFileName(itemPath);
        ValueHolder vh = new ValueHolder();
        // resolveTargetPath writes its result into vh, with true as its fourth argument for this
        // single-file case. An empty string ends the get with false.
        ExplorerUtils.resolveTargetPath(shell, itemPath, itemId, true, vh);
        String path = vh.getStringValue();
        if (path.compareToIgnoreCase("") == 0) return false;
        // The dialog opens in file mode with the file name already filled in.
        GetDialog dibox = new GetDialog(shell, path, parent, true, name);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = itemPath;
        boolean bUseProjKey = false;
        // The key flag follows itemId: 57 gives true and 0 gives false. The id itself is passed
        // either way.
        if (itemId != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        // A new 16-byte array is created for the id argument on each call.
        byte[] id = new byte[16];
        Calendar time = null;
        Calendar timeLast = null;
        boolean bMakeWritable = dibox.isMakeWritable();
        // Only the compare option comes from stored settings. End-of-line, replace and file-time
        // modes come from the dialog's choices.
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        // The session call receives the shell returned by shell.getShell(), not the argument
        // itself.
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().getFile(
                window, sProjectPath, itemId, bUseProjKey, sTargetPath, id, time, timeLast, version,
                bMakeWritable, iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getProjectById(Shell shell, String itemPath, long itemId, long projectId, long version) {
        // Forwards with disabledPath false, so disablePath is not called.
        return TransferOperations.getProjectById(shell, itemPath, itemId, projectId, version, false);
    }

    /**
     * Like getFileVersion, but it gets the project projectId at version. The dialog opens in
     * folder mode with no pre-filled name.
     */
    public static boolean getProjectById(Shell shell, String itemPath, long itemId, long projectId, long version, boolean disabledPath) {
        ValueHolder vh = new ValueHolder();
        // Here resolveTargetPath gets false as its fourth argument, where getFileVersion passes
        // true.
        ExplorerUtils.resolveTargetPath(shell, itemPath, itemId, false, vh);
        String path = vh.getStringValue();
        if (path.compareToIgnoreCase("") == 0) return false;
        // The resolved path is the dialog's starting folder, and itemPath is the source shown.
        GetDialog dibox = new GetDialog(shell, path, itemPath, false, "", true);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = itemPath;
        String sTargetPath = dibox.getResultPath();
        // Recursion comes from the dialog. There is no build-tree choice, unlike getLatestProject.
        boolean bRecursive = dibox.isRecursive();
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        // itemId is used only to resolve the target path. The call gets projectId and
        // version.
        if (Explorer.getInstance().getSessionState().getProjectById(
                window, projectId, version, sProjectPath, sTargetPath, bRecursive, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getProjectVersion(Shell shell, String itemPath, long projectId, long version) {
        // Unlike the other short forms, this overload forwards disabledPath as true, so
        // disablePath is called every time it is used.
        return TransferOperations.getProjectVersion(shell, itemPath, projectId, version, true);
    }

    public static boolean getProjectVersion(Shell shell, String itemPath, long projectId, long version, boolean disabledPath) {
        ValueHolder vh = new ValueHolder();
        // The project id itself is handed to resolveTargetPath in the item-id position.
        ExplorerUtils.resolveTargetPath(shell, itemPath, projectId, false, vh);
        String path = vh.getStringValue();
        if (path.compareToIgnoreCase("") == 0) return false;
        // The dialog is built the same way as in getProjectById, with the project path as the
        // source.
        GetDialog dibox = new GetDialog(shell, path, itemPath, false, "", true);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = itemPath;
        boolean bUseProjKey = false;
        // As in getFileVersion, a zero key disables key-based lookup.
        if (projectId != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        boolean bRecursive = dibox.isRecursive();
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        // getProjectTree receives the path, the project key with its flag, and the version,
        // followed by the dialog's recursive and writable choices.
        if (Explorer.getInstance().getSessionState().getProjectTree(
                window, sProjectPath, projectId, bUseProjKey, sTargetPath, version, bRecursive, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getLatestProject(Shell shell, String itemPath) {
        // Forwards with disabledPath false, so disablePath is not called.
        return TransferOperations.getLatestProject(shell, itemPath, false);
    }

    public static boolean getLatestProject(Shell shell, String itemPath, boolean disabledPath) {
        // The starting folder comes from ensureWorkingFolder rather than resolveTargetPath, and an
        // empty result stops here.
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, itemPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        // This five-argument constructor omits the trailing true that the by-id and by-version
        // forms pass.
        GetDialog dibox = new GetDialog(shell, newWorkingFolder, itemPath, false, "");
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = itemPath;
        // findProject must return an entry for itemPath, since its key is read directly.
        long projKey = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(itemPath);
        boolean bUseProjKey = false;
        // A cached key of 0 passes false for the flag; the value 0 is still passed as the key.
        if (projKey != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        boolean bRecursive = dibox.isRecursive();
        // This is the only form that passes the dialog's build-tree choice to the session.
        boolean bBuildLocalTree = dibox.isBuildTree();
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().getProject(
                window, sProjectPath, projKey, bUseProjKey, sTargetPath, bRecursive, bBuildLocalTree, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getLatestFiles(Shell shell, String itemPath, StringList nameList) {
        // Forwards with disabledPath false, so disablePath is not called.
        return TransferOperations.getLatestFiles(shell, itemPath, nameList, false);
    }

    /**
     * Transfers the named children of itemPath as separate files.
     */
    public static boolean getLatestFiles(Shell shell, String itemPath, StringList nameList, boolean disabledPath) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, itemPath);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;

        String name = "";
        // The name field is filled only when exactly one name is given. With two or more names it
        // stays empty, and with none it is empty as well.
        if (nameList.size() == 1) {
            name = (String)nameList.get(0);
        }
        // The dialog opens in file mode, like getFileVersion, even when several names are given.
        GetDialog dibox = new GetDialog(shell, newWorkingFolder, itemPath, true, name);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;
        Option optView = new Option();
        // The source list and id list must stay in step with nameList, one entry per name.
        StringList listSourcePath = ExplorerUtils.buildChildPaths(itemPath, nameList, false);
        LongList fileIdList = ExplorerUtils.getFileIds(listSourcePath);
        boolean bByFileId = true;
        // One zero id clears the by-id flag for the whole batch. Ids [120, 0, 40] give false,
        // and the loop stops at the second entry.
        for(int i = 0; i<fileIdList.size(); i++) {
            long fileId = ((Long)fileIdList.get(i)).longValue();
            if (fileId == 0) {
                bByFileId = false;
                break;
            }
        }
        // Targets are built from the dialog's result folder and the same names, with true as the
        // third argument where the sources used false. Names [a, b] therefore yield two sources
        // and two targets in the same order, and index i pairs each source with its target.
        StringList listTargetPath = ExplorerUtils.buildChildPaths(dibox.getResultPath(), nameList, true);
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        // All files go into one getFiles call that shares a single by-id flag, so the batch
        // succeeds or fails as a whole.
        if (Explorer.getInstance().getSessionState().getFiles(
                window, listSourcePath, fileIdList, bByFileId, listTargetPath, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getFileTo(Shell shell, String itemPath, long itemId, String sLocalName, long version) {
        Option optView = new Option();
        // Gets a file straight to sLocalName with no dialog and no folder lookup, so the caller
        // supplies the full local path.
        String sProjectPath = itemPath;
        boolean bUseProjKey = false;
        if (itemId != 0) bUseProjKey = true;
        byte[] id = new byte[16];
        // Unlike getFileVersion, both times start as the current time rather than null.
        Calendar time = Calendar.getInstance();
        Calendar timeLast = Calendar.getInstance();
        String sLocalPath = sLocalName;
        // Writable is the inverse of the read-only option: when isReadOnlyNotCheckedOut is true,
        // the file is passed as not writable.
        boolean bMakeWritable = true;
        if (optView.isReadOnlyNotCheckedOut()) {
            bMakeWritable = false;
        }
        int iCompareOption = 1;
        int iEolOption = 0;
        int iReplaceOption = 2;
        // Only the file-time setting is read from the stored options in this method.
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().getFile(
                window, sProjectPath, itemId, bUseProjKey, sLocalPath, id, time, timeLast, version,
                bMakeWritable, iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean getLatestFileTo(Shell shell, String itemPath, String localPath) {
        // Gets one file through the batch getFiles call, wrapping the path, key and local path in
        // one-entry lists. The key comes from the directory cache rather than from the caller.
        Option optView = new Option();
        // findFile must find itemPath, since its key is read directly. A zero key turns off
        // key-based lookup.
        long itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(itemPath).m_lFileID;
        boolean bUseProjKey = true;
        if (itemId == 0) bUseProjKey = false;
        byte[] id = new byte[16];
        Calendar time = null;
        Calendar timeLast = null;
        // Uses the same writable rule and the same fixed compare, end-of-line and replace values
        // as getFileTo.
        boolean bMakeWritable = true;
        if (optView.isReadOnlyNotCheckedOut()) {
            bMakeWritable = false;
        }
        int iCompareOption = 1;
        int iEolOption = 0;
        int iReplaceOption = 2;
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        // Each list holds exactly one entry, so index 0 of the path, key and local-name lists
        // describes the same file.
        StringList pathList = new StringList();
        pathList.add(itemPath);
        LongList projKeyList = new LongList();
        // The batch call receives the key here, in the slot getLatestFiles uses for file ids.
        projKeyList.add(new Long(itemId));
        StringList localNameList = new StringList();
        localNameList.add(localPath);
        TaskInfoList taskList = new TaskInfoList();
        Shell window = shell.getShell();
        // A non-zero result from getFiles gives false before the task list is read.
        if (Explorer.getInstance().getSessionState().getFiles(
                window, pathList, projKeyList, bUseProjKey, localNameList, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, cancelled, errorMessage,
                taskList) != 0) {
            return false;
        }
        // succeeds only when the single task reports status 0
        TaskInfo info = (TaskInfo)taskList.get(0);
        if (info.progress != 0) return false;
        return true;
    }
}
