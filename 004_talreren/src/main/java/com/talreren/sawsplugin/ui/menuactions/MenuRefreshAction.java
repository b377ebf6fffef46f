/*
 * Offers RefreshAction from the menu, and after every run all registered adaptors recompute their
 * enabled states.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;
import com.talreren.sawsplugin.ui.actions.RefreshAction;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuRefreshAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        return new RefreshAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        // Registration happens in the ActionAdaptor constructor itself.
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.refresh", // $NON-NLS-0$
            window, this);
    }
}
