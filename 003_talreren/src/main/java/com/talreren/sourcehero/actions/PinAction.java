package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.operations.FetchOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class PinAction extends Action
{
	private boolean pinned;
	private String pinnedPath;  
	
  public PinAction()
  {	
  	pinned = false;
  	pinnedPath = "";

  	setText("&Pin");
	}
  
  public void run()
  {       	    	    	
  	// Determine whether the table has focus
    pinned = Explorer.getInstance().isTableFocused();
    int iHighlight = 0;
    String path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
    	      
    // Update state of the selected file item
    if (pinned)
    {
      // A row must be selected here, because getSelectionIndex returns -1 when none is.
      iHighlight = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
      String itemName = Explorer.getInstance().getTableViewer().getTable().getItem(iHighlight).getText(0);
      // Same join rule as elsewhere: "$/" + "a.c" gives "$/a.c", and "$/src" gives "$/src/a.c".
      pinnedPath = path + ((path.compareToIgnoreCase("$/") == 0) ? "" : "/") + itemName;  	
      
      // Look up the file at the current path
    	boolean fetched;
    	
    	com.talreren.directorycache.FileInfoCached fi = 
    		Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(pinnedPath);  
    	
    	// Status 1 uses the call without a version argument
    	if (fi.m_enumFileStatus != 1)      
    		fetched = FetchOperations.pinFile(Explorer.getInstance().getShell(), pinnedPath, fi.m_lFileID, 0L);          
    	else
    		fetched = FetchOperations.unpinFile(Explorer.getInstance().getShell(), pinnedPath, fi.m_lFileID);
    	
      // A failed fetch returns before the table, focus or selection state is touched.
      if (!fetched)
		    return;
      
    	// Refresh the table view
      ExplorerUtils.showDirectory(path);  	      	      
    }    
       
    // Update selection state and views      
    Explorer.getInstance().setTableFocused(pinned); 
    Explorer.getInstance().refreshSelectionState();      
  }
   
}
