/*
 * Opens the labels dialog for the current folder and, with table focus, also for the selected
 * row's full path, joined without an extra slash at the root "$/". The dialog is shown only if its
 * data loaded.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import org.eclipse.jface.action.Action;

public class ShowLabelsAction extends Action{
	public ShowLabelsAction(){
		this.setText("&Show Labels...");
	}

	public void run(){
		boolean selection = Explorer.getInstance().isTableFocused();
		String currentDir;
		String fullPath1;
		String fullPath2 = "";

		// Read before the focus check, but only used when the table has focus.
		int index = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
		currentDir = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject().trim();

		if(selection){
			fullPath1 = Explorer.getInstance().getTableViewer().getTable().getItem(index).getText().trim();
			if(currentDir.compareToIgnoreCase("$/") == 0){
				fullPath2 = currentDir + fullPath1;
			}
			else
				fullPath2 = currentDir + "/" + fullPath1;
		}

		ShowLabelsDialog dialog = new ShowLabelsDialog(Explorer.getInstance().getShell(),
				currentDir,
				fullPath2,
				selection);
		if(dialog.isLoadSucceeded()){
			dialog.open();
		}
	}
}
