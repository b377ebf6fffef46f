package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Shell;

/**
 * Wrappers over the session fetch calls. Each creates fresh cancelled and errorMessage holders, and their
 * results are discarded. False means the session call returned non-zero.
 */
public class FetchOperations {
    public FetchOperations() {
    }

    /**
     * The ValueHolder form pins by label id and history id, the same call as
     * pinRevision.
     */
    public static boolean fetchItem(Shell shell, String itemPath, long labelId, long historyId, ValueHolder destPath) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        if (Explorer.getInstance().getSessionState().pinRevision(
                shell, itemPath, labelId, historyId, destPath, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Without a holder, version is passed as the version to pin.
     */
    public static boolean pinFile(Shell shell, String itemPath, long itemId, long version) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean byId = false;
        // A zero id means the session looks the item up by name alone.
        if (itemId != 0) byId = true;
        if (Explorer.getInstance().getSessionState().pinFile(
                shell, itemPath, itemId, byId, version, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean fetchItemInfo(Shell shell, String itemPath, long itemId, ValueHolder remotePath) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean byId = false;
        if (itemId != 0) {
            byId = true;
        }
        if (Explorer.getInstance().getSessionState().unpinItem(
                shell, itemPath, itemId, byId, remotePath, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike unpinItem, this form takes no output holder.
     */
    public static boolean unpinFile(Shell shell, String itemPath, long itemId) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean byId = false;
        if (itemId != 0) byId = true;
        if (Explorer.getInstance().getSessionState().unpinFile(
                shell, itemPath, itemId, byId, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean pinRevision(Shell shell, String itemPath, long labelId, long historyId, ValueHolder destPath) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        if (Explorer.getInstance().getSessionState().pinRevision(
                shell, itemPath, labelId, historyId, destPath, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Same call and arguments as the four-argument fetchItemInfo.
     */
    public static boolean unpinItem(Shell shell, String itemPath, long itemId, ValueHolder remotePath) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean byId = false;
        if (itemId != 0) byId = true;
        if (Explorer.getInstance().getSessionState().unpinItem(
                shell, itemPath, itemId, byId, remotePath, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

}
