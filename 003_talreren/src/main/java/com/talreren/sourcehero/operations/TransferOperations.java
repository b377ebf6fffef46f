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

/**
 * Static entry points that show a transfer dialog and pass its choices on to the session state.
 * Each returns false if the target path is empty, the dialog is cancelled or the session call
 * returns non-zero.
 */
public class TransferOperations {
    /**
     * Same as the full form, with the path field left editable.
     */
    public static boolean copyItem(Shell shell, String sessionName, long projKey1, long projKey2) {
        return TransferOperations.copyItem(shell, sessionName, projKey1, projKey2, false);
    }

    public static boolean copyItem(Shell shell, String sessionName, long projKey1, long projKey2, boolean disabledPath) {
        // The parent path and file name are only used to pre-fill the dialog.
        String parent = ExplorerUtils.getProjectParentPath(sessionName);
        String name = ExplorerUtils.getFileName(sessionName);
        ValueHolder vh = new ValueHolder();
        ExplorerUtils.resolveTargetPath(shell, sessionName, projKey1, true, vh);
        String path = vh.getStringValue();
        // An empty resolved target path means there is nowhere to write, so the dialog is never
        // shown.
        if (path.compareToIgnoreCase("") == 0) return false;
        GetDialog dibox = new GetDialog(shell, path, parent, true, name);
        if (disabledPath) {
            dibox.disablePath();
        }
        // Any dialog result other than 0 counts as cancel, and nothing is transferred.
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = sessionName;
        boolean bUseProjKey = false;
        // A zero project key means no key, so lookup falls back to the project path alone.
        if (projKey1 != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        // The id buffer and the two null times are placeholders for getFile; this method never
        // reads them afterwards.
        byte[] id = new byte[16];
        Calendar time = null;
        Calendar timeLast = null;
        // The second key is forwarded unchanged as the work item handle.
        long hWorkItem = projKey2;
        boolean bMakeWritable = dibox.isMakeWritable();
        // Only the compare setting comes from global options; EOL, replace and file-time modes
        // come from the dialog.
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhTargetPath = new ValueHolder();
        Shell window = shell.getShell();
        // Any non-zero return from the session call is treated as failure.
        if (Explorer.getInstance().getSessionState().runTask(
                window, sProjectPath, projKey1, bUseProjKey, sTargetPath, id, time, timeLast, hWorkItem,
                bMakeWritable, iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhTargetPath) != 0) {
            return false;
        }
        return true;
    }

    public static boolean moveItem(Shell shell, String sessionName, long projKey1, long projKey2, long projKey3) {
        return TransferOperations.moveItem(shell, sessionName, projKey1, projKey2, projKey3, false);
    }

    /**
     * Like copyItem, but it transfers the range between projKey2 and projKey3. The dialog opens in
     * folder mode with no pre-filled name.
     */
    public static boolean moveItem(Shell shell, String sessionName, long projKey1, long projKey2, long projKey3, boolean disabledPath) {
        ValueHolder vh = new ValueHolder();
        ExplorerUtils.resolveTargetPath(shell, sessionName, projKey1, false, vh);
        String path = vh.getStringValue();
        if (path.compareToIgnoreCase("") == 0) return false;
        // The resolved path is the dialog's starting folder, and sessionName is the source shown.
        GetDialog dibox = new GetDialog(shell, path, sessionName, false, "", true);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = sessionName;
        String sTargetPath = dibox.getResultPath();
        boolean bRecursive = dibox.isRecursive();
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhTargetPath = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        // The first key is used only to resolve the target path. The range call gets projKey2 and
        // projKey3.
        if (Explorer.getInstance().getSessionState().runTask(
                window, projKey2, projKey3, sProjectPath, sTargetPath, bRecursive, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhTargetPath, tasklist) != 0) {
            return false;
        }
        return true;
    }

    /**
     * The short form passes true, which locks the path field in the dialog.
     */
    public static boolean pasteItem(Shell shell, String sessionName, long projKey1, long projKey2) {
        return TransferOperations.pasteItem(shell, sessionName, projKey1, projKey2, true);
    }

    public static boolean pasteItem(Shell shell, String sessionName, long projKey1, long projKey2, boolean bMakeWritable) {
        ValueHolder vh = new ValueHolder();
        ExplorerUtils.resolveTargetPath(shell, sessionName, projKey1, false, vh);
        String path = vh.getStringValue();
        if (path.compareToIgnoreCase("") == 0) return false;
        GetDialog dibox = new GetDialog(shell, path, sessionName, false, "", true);
        if (bMakeWritable) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = sessionName;
        boolean bUseProjKey = false;
        // As in copyItem, a zero key disables key-based lookup.
        if (projKey1 != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        long hWorkItem = projKey2;
        boolean bRecursive = dibox.isRecursive();
        // The writable flag sent to the session comes from the dialog, not from this method's
        // parameter.
        boolean bMakeWritable1 = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhTargetPath = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().runTask(
                window, sProjectPath, projKey1, bUseProjKey, sTargetPath, hWorkItem, bRecursive, bMakeWritable1,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhTargetPath, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean transferItem(Shell shell, String sessionName) {
        return TransferOperations.transferItem(shell, sessionName, false);
    }

    /**
     * Transfers a whole project into its working folder. The project key is looked up from the
     * item tree instead of being passed in.
     */
    public static boolean transferItem(Shell shell, String sessionName, boolean disabledPath) {
        // ensureWorkingFolder may prompt the user, and an empty result means none was set.
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, sessionName);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;
        GetDialog dibox = new GetDialog(shell, newWorkingFolder, sessionName, false, "");
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;

        Option optView = new Option();
        String sProjectPath = sessionName;
        // findProject must return an entry for sessionName, since its key is read directly.
        long projKey = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(sessionName);
        boolean bUseProjKey = false;
        if (projKey != 0) bUseProjKey = true;
        String sTargetPath = dibox.getResultPath();
        boolean bRecursive = dibox.isRecursive();
        // Only this project-level form lets the dialog ask for a local tree to be built.
        boolean bBuildLocalTree = dibox.isBuildTree();
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhTargetPath = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().runTask(
                window, sProjectPath, projKey, bUseProjKey, sTargetPath, bRecursive, bBuildLocalTree, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhTargetPath, tasklist) != 0) {
            return false;
        }
        return true;
    }

    public static boolean transferItems(Shell shell, String sessionName, StringList nameList) {
        return TransferOperations.transferItems(shell, sessionName, nameList, false);
    }

    /**
     * Transfers the named children of sessionName as separate files.
     */
    public static boolean transferItems(Shell shell, String sessionName, StringList nameList, boolean disabledPath) {
        String newWorkingFolder = ExplorerUtils.ensureWorkingFolder(shell, sessionName);
        if (newWorkingFolder.compareToIgnoreCase("") == 0) return false;

        String name = "";
        // A file name is pre-filled only when exactly one item is selected. With several, the
        // dialog starts blank.
        if (nameList.size() == 1) {
            name = (String)nameList.get(0);
        }
        GetDialog dibox = new GetDialog(shell, newWorkingFolder, sessionName, true, name);
        if (disabledPath) {
            dibox.disablePath();
        }
        if (dibox.open() != 0) return false;
        Option optView = new Option();
        // The source list and size list must stay in step with nameList, one entry per name.
        StringList listSourcePath = ExplorerUtils.buildChildPaths(sessionName, nameList, false);
        LongList fileSizeList = ExplorerUtils.getFileSizes(listSourcePath);
        boolean bFileWritable = true;
        // One zero-size entry clears the writable flag for the whole batch. Sizes [120, 0, 40]
        // give false, and the loop stops at the second entry.
        for(int i = 0; i<fileSizeList.size(); i++) {
            long size = ((Long)fileSizeList.get(i)).longValue();
            if (size == 0) {
                bFileWritable = false;
                break;
            }
        }
        // The target paths are built under the folder chosen in the dialog, not under the working
        // folder.
        StringList listTargetPath = ExplorerUtils.buildChildPaths(dibox.getResultPath(), nameList, true);
        boolean bMakeWritable = dibox.isMakeWritable();
        int iCompareOption = optView.getCompareFiles();
        int iEolOption = dibox.getEolMode();
        int iReplaceOption = dibox.getReplaceMode();
        int iSetLocalFileTimeOption = dibox.getFileTimeMode();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhTargetPath = new ValueHolder();
        TaskInfoList tasklist = new TaskInfoList();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().runTask(
                window, listSourcePath, fileSizeList, bFileWritable, listTargetPath, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhTargetPath, tasklist) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Non-interactive fetch into sLocalName. No dialog is shown, and fixed compare, EOL and
     * replace codes are used instead of dialog choices.
     */
    public static boolean createItem(Shell shell, String sessionName, long projKey1, String sLocalName, long projKey2) {
        Option optView = new Option();
        String sProjectPath = sessionName;
        boolean bUseProjKey = false;
        if (projKey1 != 0) bUseProjKey = true;
        byte[] id = new byte[16];
        // Unlike copyItem, both times start as the current time rather than null.
        Calendar time = Calendar.getInstance();
        Calendar timeLast = Calendar.getInstance();
        String sLocalPath = sLocalName;
        long hWorkItem = projKey2;
        boolean bMakeWritable = true;
        // With the read-only-when-not-checked-out option on, the fetched file is left read-only.
        if (optView.isReadOnlyNotCheckedOut()) {
            bMakeWritable = false;
        }
        int iCompareOption = 1;
        int iEolOption = 0;
        int iReplaceOption = 2;
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhLocalPath = new ValueHolder();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().runTask(
                window, sProjectPath, projKey1, bUseProjKey, sLocalPath, id, time, timeLast, hWorkItem,
                bMakeWritable, iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhLocalPath) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Goes through the batch getFiles call with one entry, so that per-task status can be read
     * back.
     */
    public static boolean renameItem(Shell shell, String oldPath, String newPath) {
        Option optView = new Option();
        // findFile must find oldPath, since its key is read directly. A zero key turns off
        // key-based lookup.
        long projKey1 = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(oldPath).m_lFileID;
        boolean bUseProjKey = true;
        if (projKey1 == 0) bUseProjKey = false;
        byte[] id = new byte[16];
        Calendar time = null;
        Calendar timeLast = null;
        boolean bMakeWritable = true;
        if (optView.isReadOnlyNotCheckedOut()) {
            bMakeWritable = false;
        }
        int iCompareOption = 1;
        int iEolOption = 0;
        int iReplaceOption = 2;
        int iSetLocalFileTimeOption = optView.getSetLocalFileTime();
        ValueHolder vhSourcePath = new ValueHolder();
        ValueHolder vhLocalPath = new ValueHolder();
        StringList pathList = new StringList();
        pathList.add(oldPath);
        LongList projKeyList = new LongList();
        // The batch call receives the key here, in the slot transferItems uses for file sizes.
        projKeyList.add(new Long(projKey1));
        StringList localNameList = new StringList();
        localNameList.add(newPath);
        TaskInfoList taskList = new TaskInfoList();
        Shell window = shell.getShell();
        if (Explorer.getInstance().getSessionState().runTask(
                window, pathList, projKeyList, bUseProjKey, localNameList, bMakeWritable,
                iCompareOption, iEolOption, iReplaceOption, iSetLocalFileTimeOption, vhSourcePath, vhLocalPath,
                taskList) != 0) {
            return false;
        }
        // succeeds only when the single task reports status 0
        TaskInfo info = (TaskInfo)taskList.get(0);
        if (info.progress != 0) return false;
        return true;
    }
}
