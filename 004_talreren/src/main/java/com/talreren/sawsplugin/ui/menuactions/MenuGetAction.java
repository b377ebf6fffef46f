/*
 * Hooks GetAction into the menu, with enablement recalculated whenever the selection changes or
 * any adapted action runs.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.GetAction;
import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuGetAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        return new GetAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        // Invoked by init, so the adaptor exists only after the workbench initializes this
        // delegate.
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.get", // $NON-NLS-0$
            window, this);
    }
}
