package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.CreateProjectDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;

public class CreateProjectAction extends Action
{
	public CreateProjectAction()
	{
		setText("Create &Project...");
		setToolTipText("Create Project");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/CreateProject.GIF")));
	}

	/**
	 * The dialog creates the project under the current path and refreshes the tree itself.
	 */
	public void run()
	{
		CreateProjectDialog dlg = new CreateProjectDialog(Explorer.getInstance().getShell());
		if (dlg.open() == Dialog.OK)
		{
			Explorer.getInstance().setTableFocused(false);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
