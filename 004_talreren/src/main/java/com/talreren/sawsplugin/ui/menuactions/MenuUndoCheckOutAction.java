/*
 * Wraps UndoCheckOutAction for the menu and, when the confirmUndoCheckout preference is on, asks
 * the user to confirm before running it. The flag is read at construction and kept current by a
 * listener on the plugin's preference store, which dispose unregisters.
 */
package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.Policy;
import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;
import com.talreren.sawsplugin.ui.actions.UndoCheckOutAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class MenuUndoCheckOutAction
extends MenuAction
{
	/**
	 * Cached confirmUndoCheckout value; false means run without a dialog.
	 */
	protected boolean _confirn;

	private IPropertyChangeListener _listener;
	
	public MenuUndoCheckOutAction()
	{
		IPreferenceStore store = SAWSPlugin.getInstance().getPreferenceStore();
		_confirn = store.getBoolean("confirmUndoCheckout");

		// Re-reads the store only for the confirmUndoCheckout key, so other preference changes
		// leave the flag as it is.
		_listener = new IPropertyChangeListener(){
        	public void propertyChange(PropertyChangeEvent event)
        	 {
        		if (event.getProperty().equals("confirmUndoCheckout"))
        		{
        			IPreferenceStore store = SAWSPlugin.getInstance().getPreferenceStore();
        			_confirn = store.getBoolean("confirmUndoCheckout");
        		}
        	 }

        };
		store.addPropertyChangeListener(_listener);

	}

    @Override
	public void dispose()
    {
        // Removes the listener added in the constructor, so the store stops calling back into a
        // disposed action.
        SAWSPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(_listener);
        super.dispose();
    }
	
    @Override
	protected IEnableActionDelegate createUnderlyingAction()
    {
        // Runs from the superclass constructor, before _confirn has been read.
        return new UndoCheckOutAction();
    }

    @Override
	protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window)
    {
        return new ActionAdaptor("com.talreren.sawsplugin.ui.menuaction.undocheckout", // $NON-NLS-0$
            window, this);
    }
    
    @Override
    public void run(IAction action)
    {
    	// With confirmation off the dialog never opens; with it on, cancelling returns false and
    	// the undo is skipped.
    	if (!_confirn || 
    			MessageDialog.openConfirm(SAWSPlugin.getInstance().getShell(),
    				Policy.bind("undo.checkout.meny.title", null), Policy.bind("undo.checkout.meny.message", null)))
    	{
    		super.run(action);
    	}
    }
}
