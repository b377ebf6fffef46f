/*
 * Adapts LabelAction for the menu, feeding it the editor's file or the selected resource and
 * mirroring its enabled state onto the trigger action.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;
import com.talreren.sawsplugin.ui.actions.LabelAction;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuLabelAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Built once, when MenuAction's constructor runs.
        return new LabelAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.label", // $NON-NLS-0$
            window, this);
    }
}
