package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.dialogs.LoginLogDialog;

import org.eclipse.jface.action.Action;

public class LoginLogAction extends Action
{
	public LoginLogAction()
	{
		setText("Login &Log...");
	}

	/**
	 * Fetches the login log from the server and shows it; a failed fetch shows nothing.
	 */
	public void run()
	{
		NoteItemList logs = new NoteItemList();
		if (Explorer.getInstance().getSessionState().getLoginInfo(Explorer.getInstance().getShell(), logs, new ValueHolder(), new ValueHolder()) != 0)
			return;
		new LoginLogDialog(Explorer.getInstance().getShell(), false, logs).open();
	}
}
