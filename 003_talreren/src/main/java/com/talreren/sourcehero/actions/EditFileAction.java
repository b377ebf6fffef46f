package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.ViewEditDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class EditFileAction extends Action
{
	public EditFileAction()
	{
		setText("&Edit File...");
		setToolTipText("Edit File");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Edit.GIF")));
	}

	/**
	 * As ViewFileAction, with the dialog in edit mode: it offers to check the file out and edit
	 * it in the working folder.
	 */
	public void run()
	{
		int index = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
		if (index < 0)
			return;
		String fileName = Explorer.getInstance().getTableViewer().getTable().getItem(index).getText();
		String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		new ViewEditDialog(Explorer.getInstance().getShell(), currentPath, fileName, 0, false, false).open();
	}
}
