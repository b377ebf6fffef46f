/*
 * Serves HistoryAction from the menu; the shared base class picks the active editor's file before
 * any selection.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.HistoryAction;
import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuHistoryAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Made in the base constructor; init has not yet run at that point.
        return new HistoryAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.history", // $NON-NLS-0$
            window, this);
    }
}
