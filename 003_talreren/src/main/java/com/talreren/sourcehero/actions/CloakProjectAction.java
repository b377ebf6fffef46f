package com.talreren.sourcehero.actions;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class CloakProjectAction extends Action
{
	public CloakProjectAction()
	{
		setText("&Cloak Project");
	}

	/**
	 * Toggles the cloak flag of the selected project in the directory cache; Explorer's
	 * updateActionStates sets the Cloak/Uncloak caption from it.
	 */
	public void run()
	{
		String path = ExplorerUtils.getSelectedPath();
		DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
		if (Explorer.getInstance().isFolderLocked())
			dc.unCloakProject(path);
		else
			dc.cloakProject(path);
		Explorer.getInstance().getTreeViewer().refresh();
		Explorer.getInstance().setTableFocused(false);
		Explorer.getInstance().refreshSelectionState();
	}
}
