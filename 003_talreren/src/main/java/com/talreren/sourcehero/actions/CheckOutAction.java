package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.operations.MoveOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class CheckOutAction extends Action
{
	public CheckOutAction()
	{
		setText("Check &Out...");
		setToolTipText("Check Out Files/Project");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/CheckOut.GIF")));
	}

	public void run()
	{
		boolean success = false;
		// Table focus decides whether the selected files or the whole selected project are checked out.
		boolean selection = Explorer.getInstance().isTableFocused();
		String selectedPath = ExplorerUtils.getSelectedPath();

		if (selection)
			success = MoveOperations.checkOutFiles(Explorer.getInstance().getShell(), selectedPath, ExplorerUtils.getSelectedItemNames(), false);
		else
			success = MoveOperations.checkOutProject(Explorer.getInstance().getShell(), selectedPath, false);

		if (success)
		{
			ExplorerUtils.showDirectory(selectedPath);
			Explorer.getInstance().setTableFocused(selection);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
