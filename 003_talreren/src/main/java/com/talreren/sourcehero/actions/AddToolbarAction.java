/*
 * Provides a drop-down toolbar button that runs either the add-files or the add-folder action, as
 * chosen by folderMode. Clicking the arrow builds a menu holding both actions and shows it under
 * the button; clicking the button body runs the current mode's action in a fresh instance.
 * setFolderMode and updateAppearance are separate calls, so a caller switching modes sets both.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Action that adds files or subfolder.
 */
public class AddToolbarAction extends Action
{
	private boolean folderMode = false;
	
	/**
	 * Manager of the drop-down menu shown last, disposed when the next one is built.
	 */
	private MenuManager dropDownMenuManager;
	
	/**
	 * Create the action.
	 */
	public AddToolbarAction()
	{
		super ("Add F&older...@Ctrl+Shift+A", IAction.AS_DROP_DOWN_MENU);
		
		// set default to add file
		if (folderMode)
		{
			setToolTipText ("Add Folder");
			setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder.GIF")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder_d.GIF")));
		}
		else
		{
			setToolTipText ("Add Files");
			setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles.GIF")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles_d.GIF")));
		}
	}

	/**
	 * Override to add action.
	 */
	public void run()
	{
		if (folderMode)
		{
			// A new action is created on each run, so its versionControlled field captures the
			// table focus at this moment.
			AddFolderAction addFolderTask = new AddFolderAction();
			addFolderTask.run();
		}
		else
		{
			AddFilesAction addFileTask = new AddFilesAction();
			addFileTask.run();
		}
	}
	
	/**
	 * Handle event.
	 */
	public void runWithEvent(Event event)
	{
		if (event.detail == SWT.ARROW)
		{
			if (dropDownMenuManager != null)
				dropDownMenuManager.dispose();
			MenuManager menuManager = new MenuManager();
			dropDownMenuManager = menuManager;
			Menu menu = menuManager.createContextMenu(Explorer.getInstance().getShell());
			menuManager.add(new AddFilesAction());
			menuManager.add(new AddFolderAction());

			ToolItem item = (ToolItem)event.widget;
			Rectangle rect1 = item.getBounds();
			// The item's bounds are relative to its toolbar, so its top-left is converted to
			// display coordinates and the menu placed at its bottom edge; bounds (40, 2, 80, 22)
			// in a toolbar at screen (100, 50) put the menu at (140, 74).
			Point pt = item.getParent().toDisplay (new Point(rect1.x, rect1.y));
			menu.setLocation(pt.x, pt.y + rect1.height);
			menu.setVisible(true);
		}
		else
		{
			run();
		}
	}

	/**
	 * Set folderMode flag.
	 */
	public void setFolderMode (boolean value)
	{
		folderMode = value;
	}
	
	/**
	 * Get folderMode flag.
	 */
	public boolean getFolderMode ()
	{		
		return folderMode;
	}

	/**
	 * Change button appearance according to current mode.
	 * 
	 * @param addFolder true for add folder. false for add files.
	 */
	public void updateAppearance(boolean addFolder)
	{
		if (addFolder)
		{
			setToolTipText("Add Folder");
			setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder.GIF")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder_d.GIF")));
		}
		else
		{
			setToolTipText("Add Files");
			setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles.GIF")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles_d.GIF")));
		}
	}
}
