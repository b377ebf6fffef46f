package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class ImportBlowfishKeyAction extends Action
{
	public ImportBlowfishKeyAction()
	{
		setText("&Import Blowfish User Key...");
	}

	/**
	 * Imports a user key file issued on the server side; ClientKey checks that it reads as a key
	 * file and keeps it where the login's key check looks for it.
	 */
	public void run()
	{
		FileDialog fd = new FileDialog(Explorer.getInstance().getShell(), SWT.OPEN);
		fd.setText("Import Blowfish User Key");
		String source = fd.open();
		if (source == null)
			return;
		ValueHolder error = new ValueHolder();
		if (new ClientKey().importKeyFile(source, error))
			ExplorerUtils.showMessage(Explorer.getInstance().getShell(), "The Blowfish user key has been imported.", SWT.ICON_INFORMATION);
		else
			ExplorerUtils.showMessage(Explorer.getInstance().getShell(), error.getStringValue(), SWT.ICON_ERROR);
	}
}
