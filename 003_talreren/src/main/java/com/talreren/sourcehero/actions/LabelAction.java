package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.operations.ItemListDialogs;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class LabelAction extends Action
{
	public LabelAction()
	{
		setText("&Label...");
		setToolTipText("Label");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Label.GIF")));
	}

	/**
	 * Labels the selected files, or the selected project, through the label properties dialog.
	 */
	public void run()
	{
		String selectedPath = ExplorerUtils.getSelectedPath();
		if (Explorer.getInstance().isTableFocused())
		{
			StringList fullPaths = ExplorerUtils.buildChildPaths(selectedPath, ExplorerUtils.getSelectedItemNames(), false);
			NamedItemList list = new NamedItemList();
			for (int i = 0; i < fullPaths.size(); i++)
			{
				NamedItem item = new NamedItem();
				item.name = (String)fullPaths.get(i);
				item.enabled = true;
				list.add(item);
			}
			ItemListDialogs.labelItems(list);
		}
		else
		{
			long id = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(selectedPath);
			ItemListDialogs.labelItem(Explorer.getInstance().getShell(), selectedPath, id, 0);
		}
	}
}
