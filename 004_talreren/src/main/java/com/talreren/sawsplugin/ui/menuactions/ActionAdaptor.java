package com.talreren.sawsplugin.ui.menuactions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class is responsible for adapting the IWorkbenchWindowActionDelegate
 * interface required by the menu registry extension to the IEnableActionDelegate
 * underlying implementations of the functionality of commands executed by
 * clicking on menu entries. The main issue here is that we don't get an XYZAction
 * through run() and selectionChanged() here nor ActiveWorkbenchWindow.  They
 * only tells us that menu was clicked. Thus we have to resort to other means
 * to get to the selection and we do so by listening to page events.
 *
 */
public class ActionAdaptor
extends ActiveEditorAction
{
    /**
     * Every adaptor ever built is added here, across all windows and menu actions, and nothing
     * removes it; fireStateUpdated walks the whole list.
     */
    private static final Collection<ActionAdaptor> REGISTRED_ACTION_ADAPTORS = new ArrayList<ActionAdaptor>(9);

    private final MenuAction m_menuAction;

    /**
     * Create an action adaptor
     * @param id the id of this action
     * @param window the workbench window
     * @param menuAction an constructed menuAction with underlying real action
     */
    protected ActionAdaptor(
        String id,
        IWorkbenchWindow window,
        MenuAction menuAction)
    {
        super(id, window);
        m_menuAction = menuAction;

        REGISTRED_ACTION_ADAPTORS.add(this);

        // Takes the page that is already active before listening, so the adaptor starts from the
        // current editor instead of waiting for the next part event.
        this.pageActivated(window.getActivePage());
        IPartService partService = window.getPartService();
        partService.addPartListener(this);
    }

    /**
     * Re-evaluates every registered adaptor, so one command's run refreshes the enablement of all
     * menu entries.
     */
    public static void fireStateUpdated()
    {
        for (Iterator<ActionAdaptor> i = REGISTRED_ACTION_ADAPTORS.iterator();
            i.hasNext(); )
        {
            ActionAdaptor adaptor = i.next();
            adaptor.updateState();
        }
    }

    /**
     * Recalculates the state of underlying action and sets it to our
     * state. If not good enough should be overriden.
     */
    @Override
    protected void updateState()
    {
        // Without a menu action there is nothing to ask, so the current state is left unchanged.
        if (m_menuAction == null) {
            return;
        }

        // The adaptor is passed as the action, so the underlying delegate sees it instead of the
        // menu or toolbar item.
        boolean isEnabled = m_menuAction.updateState(this);

        m_menuAction.setEnabled(isEnabled);
    }
}
