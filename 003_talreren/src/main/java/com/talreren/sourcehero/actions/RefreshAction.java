/*
 * Refreshes the selected project. The project's cached id is sent to updateProject, and then the
 * tree path and the table listing are redrawn. The table-focus flag captured at the start is put
 * back so that the selection state matches the focus the user had.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class RefreshAction extends Action
{

  public RefreshAction()
  {      
    setText("Refresh@F5");
    setToolTipText("Refresh");
    setAccelerator(SWT.F5);
    setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Refresh.GIF")));
    setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Refresh_d.GIF")));
  }
  
  public void run()
  {
  	boolean tableFocused = Explorer.getInstance().isTableFocused();
  	
    ValueHolder cancelled = new ValueHolder();
    ValueHolder errorMessage = new ValueHolder();
    
    String path = ExplorerUtils.getSelectedPath();
    // getProjectInfo's result is used without a check, so the selected path must be a project in
    // the cache.
    long projectId = Explorer.getInstance().getSessionState().getDirectoryCache().
    	getProjectInfo(path).m_lProjectID;
    
    // The boolean argument is true only when the cached project id is nonzero.
    Explorer.getInstance().getSessionState().updateProject(Explorer.getInstance().getShell(), 
    		path, projectId, projectId != 0, cancelled, errorMessage);
    
    Explorer.getInstance().getTreeViewer().refreshPath(path);
    ExplorerUtils.showDirectory(path);
    
    // The flag is restored only after both views are redrawn.
    Explorer.getInstance().setTableFocused(tableFocused); 
    Explorer.getInstance().refreshSelectionState();
  }
}
