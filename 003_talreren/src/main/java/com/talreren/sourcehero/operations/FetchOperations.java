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
     * The ValueHolder form fetches the range between the two keys, the same call as
     * pinRevision.
     */
    public static boolean fetchItem(Shell shell, String itemPath, long projKey1, long projKey2, ValueHolder vh) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        if (Explorer.getInstance().getSessionState().pinRevision(
                shell, itemPath, projKey1, projKey2, vh, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Without a holder, the second key is passed as the version to pin.
     */
    public static boolean pinFile(Shell shell, String itemPath, long itemId, long version) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean bUseProjKey = false;
        // A zero key means the session looks the item up by name alone.
        if (itemId != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().pinFile(
                shell, itemPath, itemId, bUseProjKey, version, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean fetchItemInfo(Shell shell, String itemPath, long projKey, ValueHolder vh) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean bUseProjKey = false;
        if (projKey != 0) {
            bUseProjKey = true;
        }
        if (Explorer.getInstance().getSessionState().unpinItem(
                shell, itemPath, projKey, bUseProjKey, vh, cancelled, errorMessage) != 0) {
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
        boolean bUseProjKey = false;
        if (itemId != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().unpinFile(
                shell, itemPath, itemId, bUseProjKey, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    public static boolean pinRevision(Shell shell, String itemPath, long projKey1, long version, ValueHolder vh) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        if (Explorer.getInstance().getSessionState().pinRevision(
                shell, itemPath, projKey1, version, vh, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Same call and arguments as the four-argument fetchItemInfo.
     */
    public static boolean unpinItem(Shell shell, String itemPath, long itemId, ValueHolder vh) {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        boolean bUseProjKey = false;
        if (itemId != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().unpinItem(
                shell, itemPath, itemId, bUseProjKey, vh, cancelled, errorMessage) != 0) {
            return false;
        }
        return true;
    }

}
