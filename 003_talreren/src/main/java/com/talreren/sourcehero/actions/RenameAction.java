/*
 * Renames the focused item. With the table focused, the first selected row's first column goes to
 * renameItem; otherwise the first selected tree node's text goes to renameProject.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.operations.NameDialogs;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

import com.talreren.sourcehero.util.ExplorerUtils;

public class RenameAction extends Action
{
  public RenameAction()
  {    
	setText("Re&name...@F2");
	setAccelerator(SWT.F2);	
	setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Rename.GIF")));
  }
  
  public void run()
  {
    // Both branches read selection index 0, so the focused view needs at least one selected item.
    if (Explorer.getInstance().isTableFocused())
    	NameDialogs.renameItem(Explorer.getInstance().getTableViewer().
    			getTable().getSelection()[0].getText(0));
    
    else
    	NameDialogs.renameProject(Explorer.getInstance().getTreeViewer().
    			getTree().getSelection()[0].getText());
  }
  
}
