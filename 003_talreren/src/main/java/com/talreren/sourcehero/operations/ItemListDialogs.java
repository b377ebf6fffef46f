/*
 * Opens the label properties dialog in one of two ways: for a NamedItemList built by the caller,
 * or for a one-entry list built from a single item's name, id and version. Each method returns
 * true only when open() returns 0.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.dialogs.LabelPropertiesDialog;

import org.eclipse.swt.widgets.Shell;

public class ItemListDialogs {
    public static boolean labelItems(NamedItemList nameList) {
        LabelPropertiesDialog inlabelprop = new LabelPropertiesDialog(Explorer.getInstance().getShell(), nameList);
        if (inlabelprop.open() != 0) return false;
        return true;
    }

    public static boolean labelItem(Shell shell, String name, long itemId, long version) {
        NamedItem namedItem = new NamedItem();
        NamedItemList list = new NamedItemList();

        boolean present;
        // A zero id marks the item as not present, so it is shown disabled.
        if (itemId != 0) present = true;
        else present = false;

        namedItem.name = name;
        namedItem.enabled = present;
        // The dialog receives the item id through the size field and the version through the
        // timestamp field.
        namedItem.size = itemId;
        namedItem.timestamp = version;
        list.add(namedItem);
        // This one-entry list is parented to the given shell, while labelItems always uses the
        // explorer's shell.
        LabelPropertiesDialog labelprop = new LabelPropertiesDialog(shell, list);
        if(labelprop.open() != 0) {
            return false;
        }
        return true;
    }
}
