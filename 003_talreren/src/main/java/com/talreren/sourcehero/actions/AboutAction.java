/*
 * Builds a menu action whose label carries the full product name and whose run opens the about
 * dialog on the explorer's main shell.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.dialogs.AboutDialog;

import org.eclipse.jface.action.Action;

public class AboutAction extends Action
{
	public AboutAction()
	{
		// text
		StringBuffer text = new StringBuffer();
		
		// The ampersand makes A the menu mnemonic.
		text.append("&About ").append(ProductInfo.fullProductName).append("...");
		
		setText(text.toString());
	}

	/**
	 * Override to add action.
	 */
	public void run() 
	{
		AboutDialog dlg = new AboutDialog (Explorer.getInstance().getShell());
		dlg.open();
	}
}
