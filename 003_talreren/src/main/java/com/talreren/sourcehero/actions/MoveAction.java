/*
 * Opens the move dialog for the current project. With the table focused, it also passes each
 * selected file's repository path and the id read for it from the directory cache; with the tree
 * focused, both lists stay null.
 */
package com.talreren.sourcehero.actions;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.dialogs.MoveDialog;

import org.eclipse.jface.action.Action;

public class MoveAction extends Action
{
  public MoveAction()
  {
    setText("&Move...");
  }
  
  public void run()
  {    
    // Retrieve selection data and establish default directory
    boolean bTableFocused = Explorer.getInstance().isTableFocused();    
    StringList filePaths = null;
    LongList fileSizes = null;

    String path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();  
    if (bTableFocused)
    {      			
			filePaths = new StringList();
			fileSizes = new LongList();

			int nSelCount = Explorer.getInstance().getTableViewer().getTable().getSelectionCount();
			int[] selections = new int[nSelCount];
			selections = Explorer.getInstance().getTableViewer().getTable().getSelectionIndices();

			for (int i = 0; i < nSelCount; i++)
			{
				String fileName = null;
				FileInfoCached fi = null;
				fileName = Explorer.getInstance().getTableViewer().getTable().getItem(selections[i]).getText();

				// Get the full path to file
				new FileInfoCached();
				String fullPath;

				// Only the root '$/' is joined without a slash, so '$/' and 'a.txt' give
				// '$/a.txt', while '$/src' gives '$/src/a.txt'.
				if (path.compareToIgnoreCase("$/") == 0)
					fullPath = path + fileName;
				else
					fullPath = path + "/" + fileName;
				
				filePaths.add(fullPath);
				
				fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fullPath);

				// The list named fileSizes receives each file's cached id. getFileInfo's result is
				// used without a check, so every selected name must be in the cache.
				fileSizes.add(new Long(fi.m_lFileID));
			}
    }
	  
    // Open the move dialog
		MoveDialog dlg = new MoveDialog(Explorer.getInstance().getShell(), path,
				filePaths, fileSizes, bTableFocused);
		dlg.open();    	
  }
  
}
