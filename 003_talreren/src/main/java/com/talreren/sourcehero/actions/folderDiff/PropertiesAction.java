/*
 * Shows a properties dialog for the first item selected on the left. A file opens PropertiesDialog
 * with its parent, path and version, and only when that dialog reports isValid. A project opens
 * ProjectPropertiesDialog at its path and version when isLoaded, then reloads the diff dialog.
 * Both dialogs are parented on the Explorer instance's shell.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.dialogs.ProjectPropertiesDialog;
import com.talreren.sourcehero.dialogs.PropertiesDialog;

import org.eclipse.jface.action.Action;

public class PropertiesAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public PropertiesAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setText("&Properties...");
	}
	
	public void run() {
		dialog.updateSelection();
		
		// Only the first selected item is used; any further selection is ignored.
		ChangeItem item = (ChangeItem)dialog.selectedLeft.get(0);
		
		if(item.entry.isFile) { // file
			String name = item.entry.path;
			String filename = item.entry.parent;
			long revision = item.entry.version;
			PropertiesDialog pd = new PropertiesDialog(Explorer.getInstance().getShell(), filename, name, revision);
			if (pd.isValid() )
				pd.open();
		} else { // project
			String inputfolder = item.entry.path;
			long revision =  item.entry.version;			

			ProjectPropertiesDialog pd = new ProjectPropertiesDialog(Explorer.getInstance().getShell(), inputfolder, revision);
			
			if ( pd.isLoaded() )
				pd.open();
			// The reload runs for projects even when the properties dialog did not load or was
			// closed without changes.
			dialog.reload();
		}
	}

}
