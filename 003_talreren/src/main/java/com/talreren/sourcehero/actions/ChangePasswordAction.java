/*
 * Menu action that opens the change-password dialog on the explorer's main shell each time it
 * runs.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.ChangePasswordDialog;

import org.eclipse.jface.action.Action;

public class ChangePasswordAction extends Action
{
	public ChangePasswordAction()
	{
		// The ampersand makes P the mnemonic.
		setText("Change &Password...");
	}

	/**
	 * Override to add action.
	 */
	public void run() 
	{
		ChangePasswordDialog dlg = new ChangePasswordDialog (Explorer.getInstance().getShell());
		dlg.open();
	}
}
