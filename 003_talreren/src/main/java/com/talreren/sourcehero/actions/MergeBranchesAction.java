package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.MergeBranchesDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

public class MergeBranchesAction extends Action
{
	public MergeBranchesAction()
	{
		setText("&Merge Branches...");
	}

	public void run()
	{
		String selectedPath = ExplorerUtils.getSelectedPath();
		MergeBranchesDialog dlg = new MergeBranchesDialog(Explorer.getInstance().getShell());
		if (dlg.open() == Dialog.OK)
		{
			ExplorerUtils.showDirectory(selectedPath);
			Explorer.getInstance().refreshSelectionState();
		}
	}
}
