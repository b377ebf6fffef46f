package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.action.Action;

public class ClearStatusAction extends Action
{
	public ClearStatusAction()
	{
		setText("&Clear Status");
	}

	public void run()
	{
		Explorer.getInstance().clearPathText();
	}
}
