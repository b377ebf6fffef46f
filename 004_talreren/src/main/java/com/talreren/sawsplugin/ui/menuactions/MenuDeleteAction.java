/*
 * Routes a Delete menu click to DeleteAction, choosing the editor's open file first and the last
 * selection second as its target.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.DeleteAction;
import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;

import org.eclipse.ui.IWorkbenchWindow;

public class MenuDeleteAction
extends MenuAction
{
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Built during MenuAction construction and kept for this object's lifetime.
        return new DeleteAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.delete", // $NON-NLS-0$
            window, this);
    }
}
