package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.DeleteConfirmDialog2;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;

public class DeleteAction extends Action
{
	public DeleteAction()
	{
		setText("&Delete...");
		setToolTipText("Delete Files/Project");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Delete.GIF")));
	}

	/**
	 * The dialog reads the file view selection, or the current project, and deletes them itself.
	 */
	public void run()
	{
		boolean selection = Explorer.getInstance().isTableFocused();
		String selectedPath = ExplorerUtils.getSelectedPath();
		DeleteConfirmDialog2 dlg = new DeleteConfirmDialog2(Explorer.getInstance().getShell());
		if (dlg.open() == Dialog.OK)
		{
			if (selection)
				ExplorerUtils.showDirectory(selectedPath);
			else
				ExplorerUtils.showDirectory(ExplorerUtils.getParentProjectPath(selectedPath));
			Explorer.getInstance().setTableFocused(selection);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
