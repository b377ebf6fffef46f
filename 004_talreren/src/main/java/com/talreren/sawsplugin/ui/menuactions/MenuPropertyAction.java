/*
 * Wires PropertyAction into the menu; the adaptor tracks the active editor so runs and enablement
 * use its file before the plain selection.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;
import com.talreren.sawsplugin.ui.actions.PropertyAction;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuPropertyAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Instantiated inside the superclass constructor, ahead of any subclass initializers.
        return new PropertyAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.property", // $NON-NLS-0$
            window, this);
    }
}
