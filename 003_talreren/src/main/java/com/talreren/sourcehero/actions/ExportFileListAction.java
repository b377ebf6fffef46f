package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class ExportFileListAction extends Action
{
	public ExportFileListAction()
	{
		setText("E&xport File List...");
	}

	public void run()
	{
		ExplorerUtils.exportTable(Explorer.getInstance().getShell(), "FileList", Explorer.getInstance().getTableViewer().getTable());
	}
}
