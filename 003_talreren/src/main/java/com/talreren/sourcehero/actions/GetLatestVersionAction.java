package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class GetLatestVersionAction extends Action
{
	public GetLatestVersionAction()
	{
		setText("&Get Latest Version...");
		setToolTipText("Get Latest Version");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/GetLatestVersion.GIF")));
	}

	public void run()
	{
		boolean success = false;
		// Table focus decides whether the selected files or the whole selected project are fetched.
		boolean selection = Explorer.getInstance().isTableFocused();
		String selectedPath = ExplorerUtils.getSelectedPath();

		if (selection)
			success = TransferOperations.getLatestFiles(Explorer.getInstance().getShell(), selectedPath, ExplorerUtils.getSelectedItemNames());
		else
			success = TransferOperations.getLatestProject(Explorer.getInstance().getShell(), selectedPath);

		if (success)
		{
			ExplorerUtils.showDirectory(selectedPath);
			Explorer.getInstance().setTableFocused(selection);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
