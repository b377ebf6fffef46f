package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.action.Action;

public class SelectRepositoryAction extends Action
{
	String path;
	
  public SelectRepositoryAction()
  {
  	path = "";
  	
    setText("&Select Repository...@Ctrl+R");
  }

  
  public void run()
  {         
  	// Reuse the login action to select and open a repository
  	LoginAction l = new LoginAction();       
      
    // Save state of current repository prior to switching
   	if (Explorer.getInstance().isLoggedIn())
	    Explorer.getInstance().saveSession();    
   	
   	// Choose new repository
    if (l.chooseRepository())
    {    	
      // Open a new repository
    	l.openRepository();
   	}      
  }
}
