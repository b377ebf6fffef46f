/*
 * Opens a properties dialog for the focused item. A file selected in the table gets
 * PropertiesDialog with its cached file id, while the current project in the tree gets
 * ProjectPropertiesDialog with its project id. Both branches return silently when the directory
 * cache has no entry for the path. Each opens its dialog only when that dialog's isValid or
 * isLoaded check passes.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.PropertiesDialog;
import com.talreren.sourcehero.dialogs.ProjectPropertiesDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class PropertiesAction extends Action
{

  public PropertiesAction()
  {    
    setText("&Properties...");
    setToolTipText("Show Properties");
    setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Properties.GIF")));
    setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Properties_d.GIF")));
    
  }
  
  public void run()
  {
    // Determine whether the table has focus    
    if(Explorer.getInstance().isTableFocused())
    {
      int highlight = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
      String itemName = Explorer.getInstance().getTableViewer().getTable().getItem(highlight).getText().trim();
      String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject().trim();

      // The name and the current path are trimmed before joining. The root '$/' takes the name
      // directly, so 'x.c' becomes '$/x.c', and any other project adds a slash, giving
      // '$/lib/x.c'.
      String itemPath = null;
      //If File selected in Table View
      if(currentPath.compareToIgnoreCase("$/") == 0)
        itemPath = currentPath + itemName;
      else
        itemPath = currentPath + "/" + itemName;

      // Retrieve file information about the file
      if (!Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(itemPath))
      	return;
      
      com.talreren.directorycache.FileInfoCached fi =
      	Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(itemPath);
   			 
      PropertiesDialog dlg = new PropertiesDialog(Explorer.getInstance().getShell(), currentPath, itemPath, fi.m_lFileID);
      if(dlg.isValid())
        dlg.open();

    }else
    {
      String folderPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject().trim();  
      
      if (!Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(folderPath))
      	return;
      
      // The variable named size holds the cached project id, which becomes the dialog's third
      // argument.
      long size =
      	Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(folderPath).m_lProjectID;
      
      ProjectPropertiesDialog dlg = new ProjectPropertiesDialog(Explorer.getInstance().getShell(), folderPath, size);

      if(dlg.isLoaded())
        dlg.open();
    }      
  }
}
