package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.ConnectDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

/**
 * Edition 1's start: connects and logs in through ConnectDialog, then hands the repositories the
 * login returned to ChooseRepositoryAction, which opens the one the user picks.
 */
public class ConnectToServerAction extends Action implements Runnable
{
  public ConnectToServerAction()
  {
    setText("&Connect to Server...");
  }

  public void run()
  {
    // Save state of the current repository before the connection changes
    if (Explorer.getInstance().isLoggedIn())
      Explorer.getInstance().saveSession();

    ConnectDialog dlg = new ConnectDialog(Explorer.getInstance().getShell());
    if (dlg.open() != Dialog.OK)
      return;

    ChooseRepositoryAction choose = new ChooseRepositoryAction();
    choose.setRepositories(dlg.sessionData);
    choose.run();
    Explorer.getInstance().updateActionStates();
  }
}
