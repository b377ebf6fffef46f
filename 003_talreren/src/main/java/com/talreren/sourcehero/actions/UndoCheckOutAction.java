/*
 * Undoes checkouts through OverwriteOperations, either for the selected rows or for the whole
 * current folder, and redraws the folder only when the operation reports success.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.operations.OverwriteOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class UndoCheckOutAction extends Action{

	public UndoCheckOutAction(){
		setText("&Undo Check Out...");
		setToolTipText("Undo Check Out");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/UndoCheckOut.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/UndoCheckOut_d.GIF")));
	}

	public void run(){

		String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		boolean success = false;
		boolean selection = false;

		selection = Explorer.getInstance().isTableFocused();

		// With table focus, only the selected items are overwritten, each with the checkout folder mapped
		// from its full path. Without focus, the whole current folder is.
		if(selection){

			StringList itemNames = ExplorerUtils.getSelectedItemNames();
			// The selected names become full paths under the current folder, and those paths are
			// mapped to the checkout folders passed along with the names.
			StringList fullPaths = ExplorerUtils.buildChildPaths(currentPath, itemNames, false);
			StringList checkoutFolders = ExplorerUtils.getCheckoutFolders(fullPaths);

			success = OverwriteOperations.undoCheckOutFiles(Explorer.getInstance().getShell(), currentPath, itemNames, checkoutFolders);
		}
		else
			success = OverwriteOperations.undoCheckOutProject(Explorer.getInstance().getShell(), currentPath);

		// On failure the view is left as it is. On success the folder is reshown and the earlier
		// focus state restored, so a selection-based undo leaves the table focused.
		if(success){
			ExplorerUtils.showDirectory(currentPath);

			Explorer.getInstance().setTableFocused(selection);
			Explorer.getInstance().refreshSelectionState();
		}
	}

}
