package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Shell;

/**
 * Wrappers over the session fetch calls. Each creates fresh id and timestamp holders, and their
 * results are discarded. False means the session call returned non-zero.
 */
public class FetchOperations {
    public FetchOperations() {
    }

    /**
     * The ValueHolder form fetches the range between the two keys, the same call as
     * fetchItemRange.
     */
    public static boolean fetchItem(Shell shell, String sessionName, long projKey1, long projKey2, ValueHolder vh) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        if (Explorer.getInstance().getSessionState().runTask(
                shell, sessionName, projKey1, projKey2, vh, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Without a holder, the second key is passed as the version to fetch.
     */
    public static boolean fetchItem(Shell shell, String sessionName, long projKey1, long projKey2) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        boolean bUseProjKey = false;
        // A zero key means the session looks the item up by name alone.
        if (projKey1 != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().runTask(
                shell, sessionName, projKey1, bUseProjKey, projKey2, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

    public static boolean fetchItemInfo(Shell shell, String sessionName, long projKey, ValueHolder vh) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        boolean bUseProjKey = false;
        if (projKey != 0) {
            bUseProjKey = true;
        }
        if (Explorer.getInstance().getSessionState().runTaskAsync(
                shell, sessionName, projKey, bUseProjKey, vh, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Despite the shared name, this form calls fetchLatest and takes no output holder.
     */
    public static boolean fetchItemInfo(Shell shell, String sessionName, long projKey) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        boolean bUseProjKey = false;
        if (projKey != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().runTaskAsync(
                shell, sessionName, projKey, bUseProjKey, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

    public static boolean fetchItemRange(Shell shell, String sessionName, long projKey1, long projKey2, ValueHolder vh) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        if (Explorer.getInstance().getSessionState().runTask(
                shell, sessionName, projKey1, projKey2, vh, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Same call and arguments as the four-argument fetchItemInfo.
     */
    public static boolean fetchItemByHandle(Shell shell, String sessionName, long projKey, ValueHolder vh) {
        ValueHolder id = new ValueHolder();
        ValueHolder timestamp = new ValueHolder();
        boolean bUseProjKey = false;
        if (projKey != 0) bUseProjKey = true;
        if (Explorer.getInstance().getSessionState().runTaskAsync(
                shell, sessionName, projKey, bUseProjKey, vh, id, timestamp) != 0) {
            return false;
        }
        return true;
    }

}
