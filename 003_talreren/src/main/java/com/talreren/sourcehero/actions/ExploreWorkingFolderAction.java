package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;

public class ExploreWorkingFolderAction extends Action
{
	public ExploreWorkingFolderAction()
	{
		setText("E&xplore Working Folder");
	}

	/**
	 * Opens the selected project's working folder in the system's file manager.
	 */
	public void run()
	{
		String path = ExplorerUtils.getSelectedPath();
		String localPath = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(path);
		if (localPath == null || localPath.compareToIgnoreCase("") == 0 || !Program.launch(localPath))
			ExplorerUtils.showMessage(Explorer.getInstance().getShell(), "Cannot open the working folder " + localPath, SWT.ICON_WARNING);
	}
}
