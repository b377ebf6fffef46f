package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
	 * Copies a user key file issued by the server's administrator into the data folder, where the
	 * login's key check reads it. The key itself is neither made nor checked here.
	 */
	public void run()
	{
		FileDialog fd = new FileDialog(Explorer.getInstance().getShell(), SWT.OPEN);
		fd.setText("Import Blowfish User Key");
		String source = fd.open();
		if (source == null)
			return;
		File target = new File(ProductInfo.getDataDirectory(), new File(source).getName());
		try
		{
			target.getParentFile().mkdirs();
			Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ExplorerUtils.showMessage(Explorer.getInstance().getShell(), "The Blowfish user key has been imported.", SWT.ICON_INFORMATION);
		}
		catch (IOException e)
		{
			ExplorerUtils.showMessage(Explorer.getInstance().getShell(), "Cannot import the key: " + e.getMessage(), SWT.ICON_ERROR);
		}
	}
}
