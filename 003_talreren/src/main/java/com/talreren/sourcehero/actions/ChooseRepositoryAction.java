/*
 * Lets the user switch to another repository. run saves the current session and shows the
 * repository dialog over the shared list. On OK it rebuilds the directory cache, tree and table
 * for the chosen repository, then stores that repository as the default profile and saves the
 * session again. setRepositories refills the list that the dialog reads.
 */
package com.talreren.sourcehero.actions;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.RepositoryDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

public class ChooseRepositoryAction extends Action
{
	String path;
	/**
	 * This list is static, so every instance shares it, and setRepositories on one instance
	 * changes what all of them show.
	 */
	private static ConfigItemList repositories = new ConfigItemList();
	
  public ChooseRepositoryAction()
  {
    path = "";
    setText("&Select Repository...@Ctrl+R");
	}
  
  public void setRepositories(ConfigItemList repositories)
  {
    this.repositories.clear();
    this.repositories.addAll(repositories);
  }
  
  public void run()
  {                  
    // Save state of current repository prior to switching
    if (Explorer.getInstance().isLoggedIn())
      Explorer.getInstance().saveSession();  
    
    RepositoryDialog dlg =
    	new RepositoryDialog(Explorer.getInstance().getShell(), repositories, true);
    
    if (dlg.open() == Dialog.OK)
    {      
    	// Assign selected repository to userName
      path = dlg.getSelectedRepository();
      Explorer.getInstance().setUserName(path);
      
      // Erase current view of repository 
      Explorer.getInstance().setLoggedIn(false);
      // Save a snapshot of old repository
      ExplorerUtils.setCacheFileName();
      DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
      ValueHolder folders = new ValueHolder();
      dc.clearAll();
      dc.loadCache(folders);
      
      Explorer.getInstance().getTreeViewer().getTree().removeAll();
      Explorer.getInstance().getTableViewer().getTable().removeAll();
      
      // Build new repository view      
      String curDir= dc.getCurrentProject();
      
      // If the cached current project no longer exists after the reload, the loop climbs to the
      // parent path and records it as current. It repeats until isProjectExist accepts a path, so
      // the views below open a project the cache knows.
      while (!dc.isProjectExist(curDir))//For projects
      {
        curDir = ExplorerUtils.getParentProjectPath(curDir);
        dc.setCurrentProject(curDir);
      }
      Explorer.getInstance().getTreeViewer().showPath(curDir);
      
      Explorer.getInstance().getTableViewer().setInput(curDir);
      Explorer.getInstance().getTableViewer().getTable().setSelection(0);
      
      // Update folder label with the local path
      Explorer.getInstance().updateFolderLabel(dc.getWorkingFolder(curDir));
      
      // The logged-in flag stays false while the cache and views are rebuilt above, and it turns
      // true only once the new path is shown.
      Explorer.getInstance().setLoggedIn(true);
      Explorer.getInstance().setTableFocused(false);
      Explorer.getInstance().refreshSelectionState(); 
      
      // Update status bar
      Explorer.getInstance().updateStatusLabels(); 
      
      // Store the selected profile
      Explorer.getInstance().getPrefs().setDefaultProfile(path);
      Explorer.getInstance().getPrefs().finalize();
      Explorer.getInstance().saveSession();    
      Explorer.getInstance().updateWindowTitle();
    }    
  }
}
