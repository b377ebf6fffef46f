package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class HelpContentsAction extends Action
{
	public HelpContentsAction()
	{
		setText("&Contents");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Help.GIF")));
	}

	public void run()
	{
		ExplorerUtils.openOverviewHelp(Explorer.getInstance().getShell());
	}
}
