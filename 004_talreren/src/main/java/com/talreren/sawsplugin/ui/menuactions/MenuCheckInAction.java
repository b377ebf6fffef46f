/*
 * Connects CheckInAction to a menu entry through an ActionAdaptor, so enablement and execution
 * follow the active editor or current selection.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.CheckInAction;
import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuCheckInAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Created once per menu action in the superclass constructor.
        return new CheckInAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.checkin", // $NON-NLS-0$
            window, this);
    }
}
