/*
 * Shows the options dialog and, on OK, reads the connection type from a fresh Option and applies
 * it as the session's default access.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.dialogs.OptionsDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

public class OptionsAction extends Action
{

  public OptionsAction()
  {
    setText("&Options...");
  }
  
  public void run()
  {                    
    OptionsDialog rdlg = new OptionsDialog(Explorer.getInstance().getShell());
    if(rdlg.open() == Dialog.OK)
    {
    	Option prefs = new Option();
    	
      int iAccess = prefs.getConnectionType();
      
      Explorer.getInstance().getSessionState().setDefaultAccess(iAccess);
    }          
  }
}
