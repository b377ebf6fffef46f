/*
 * Checks in either the files selected in the table or the whole selected project, depending on
 * whether the table has focus, and on success reshows the folder with that focus restored.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.operations.CopyOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class CheckInAction extends Action
{
	public CheckInAction()
	{
		setText("Check &In...@Ctrl+U");
		setAccelerator(262229); 

		// toolbar button
		setToolTipText("Check In Files/Project");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/CheckIn.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/CheckIn_d.GIF")));
	}

	public void run() 
	{
		boolean success = false;

		boolean linkFile = Explorer.getInstance().isTableFocused();
		
		String selectedPath = ExplorerUtils.getSelectedPath();
		 
		if (linkFile)
		{
			StringList nameList = ExplorerUtils.getSelectedItemNames();

			// Each selected name is joined to the selected path, and the check-out folders for
			// those paths are passed alongside the names.
			StringList localNameList = ExplorerUtils.getCheckoutFolders(ExplorerUtils.buildChildPaths(selectedPath, nameList, false));
			success = CopyOperations.checkInFiles(Explorer.getInstance().getShell(), selectedPath, nameList, localNameList);
		}
		else
		{
			success = CopyOperations.checkInProject(Explorer.getInstance().getShell(), selectedPath);
		}

		// On failure the view is left as it was.
		if (success)
		{
			ExplorerUtils.showDirectory(selectedPath);
			// Restores the focus read before the check-in, which decided between files and
			// project.
			Explorer.getInstance().setTableFocused(linkFile);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
