/*
 * Menu and toolbar action for setting the working folder. It supplies the label, tooltip, Ctrl+D
 * shortcut and both icons, and run passes control straight to ConfirmOperations.setWorkingFolder.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.operations.ConfirmOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class WorkingFolderAction extends Action
{

  public WorkingFolderAction()
  {    
  	// In JFace, the part of the text after '@' is read as the accelerator text, and here it
  	// matches the Ctrl+D bound on the next line.
  	setText("Set &Working Folder...@Ctrl+D");
    setToolTipText("Set Working Folder");
    setAccelerator(SWT.CTRL | 'D');
    setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/SetWorkingFolder.GIF")));
    setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/SetWorkingFolder_d.GIF")));
  }
  
  public void run()
  {    
    // All work is delegated to setWorkingFolder; this action passes it no selection or path.
    ConfirmOperations.setWorkingFolder();
  }
}
