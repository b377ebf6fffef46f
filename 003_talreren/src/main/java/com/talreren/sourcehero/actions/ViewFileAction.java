package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.ViewEditDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ViewFileAction extends Action{

	public ViewFileAction() {

		setText("&View File...");
		setToolTipText("View File");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/View.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/View_d.GIF")));

	}

	/**
	 * Opens the first selected row of the table. A row must be selected, since a selection index
	 * of -1 makes getItem throw. The version passed is always 0, the latest.
	 */
	public void run(){

		Long version = new Long(0);

		int index = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
		String fileName = Explorer.getInstance().getTableViewer().getTable().getItem(index).getText();

		String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();

		ViewEditDialog dialog = new ViewEditDialog(Explorer.getInstance().getShell(),
				currentPath,
				fileName,
				version.longValue(),
				true,
				false);
		dialog.open();
	}
}
