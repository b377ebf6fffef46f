/*
 * Toolbar and menu action that opens the branch dialog, passing it whether the file table
 * currently has focus.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.BranchDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class BranchAction extends Action
{
	public BranchAction()
	{
		setText("&Branch...");

		// set toolbar button
		setToolTipText("Branch Files");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Branch.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Branch_d.GIF")));
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() 
	{
		// Read at run time, so the dialog sees the focus as it is when the action is triggered.
		boolean linkFile = Explorer.getInstance().isTableFocused();
		
		BranchDialog dlg = new BranchDialog (Explorer.getInstance().getShell(), linkFile);

		dlg.open();
	}
}
