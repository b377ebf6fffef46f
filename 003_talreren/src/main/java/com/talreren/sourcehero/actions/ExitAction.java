package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.action.Action;

public class ExitAction extends Action
{
	public ExitAction()
	{
		setText("E&xit");
	}

	public void run()
	{
		Explorer.getInstance().close();
	}
}
