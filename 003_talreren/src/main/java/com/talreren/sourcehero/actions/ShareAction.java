package com.talreren.sourcehero.actions;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.dialogs.ShareBranchDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ShareAction extends Action
{
  public ShareAction()
  {    
	setText("&Share To...");
	setToolTipText("Share Files");	
	setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Share.GIF")));
	setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Share_d.GIF")));
  }
  
  public void run()
  {    
    // Retrieve selection data and establish default directory
    boolean bTableFocused = Explorer.getInstance().isTableFocused();    
    StringList filePaths = null;
    LongList fileIds = null;

    String path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();  
    // With the tree focused, filePaths and fileIds stay null and only the current directory
    // reaches the dialog.
    if (bTableFocused)
    {      			
			filePaths = new StringList();
			fileIds = new LongList();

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

				// Root "$/" takes the name directly: "$/a.c", versus "$/src/a.c" for other
				// directories.
				if (path.compareToIgnoreCase("$/") == 0)
					fullPath = path + fileName;
				else
					fullPath = path + "/" + fileName;
				
				filePaths.add(fullPath);
				
				// Every selected name needs a cache entry, since its id is read with no check.
				fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fullPath);

				// Added in the same order as filePaths, so index i in both lists describes the
				// same file.
				fileIds.add(new Long(fi.m_lFileID));
			}
    }
	        
    // Open the share dialog
    ShareBranchDialog shbd = new ShareBranchDialog(Explorer.getInstance().getShell(), path, 
    		filePaths, fileIds, true, bTableFocused, false);
    shbd.open();
  }
}
