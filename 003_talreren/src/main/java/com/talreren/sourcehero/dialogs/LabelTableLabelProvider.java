/*
 * Supplies the cell text and icons for a JFace table whose rows are DiffEntry objects, reading
 * every value from the row's diff.entry record. getColumnText maps column indices 0 to 3 to the
 * name, check-out users, formatted modification time and check-out folder. getColumnImage gives
 * only the first column an icon, through getImage, which looks it up by key in the shared
 * ExplorerUtils image registry, choosing by the selected flag, then a non-empty name, then isFile
 * and the mode value.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.common.DiffEntry;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class LabelTableLabelProvider extends LabelProvider implements ITableLabelProvider
{
	final ProjectDiffDialog owner;
	
	LabelTableLabelProvider(ProjectDiffDialog owner)
	{
		super();
		this.owner = owner;
	}
	
	/**
	 * Each element must be a DiffEntry, since the cast is unchecked; any column index other than 0
	 * to 3 gives an empty string.
	 */
	public String getColumnText(Object element, int columnIndex)
	{
		DiffEntry entry = (DiffEntry) element;

		switch (columnIndex)
		{
			case 0 :
				return entry.diff.entry.name;
			case 1 :
				return entry.diff.entry.checkoutUsers;
			case 2 :
				return DateUtil.format(entry.diff.entry.modifiedTime);
			case 3 :
				return entry.diff.entry.checkoutFolder;
			default :
				return "";
		}
	}

	public Image getColumnImage(Object element, int columnIndex)
	{
		switch (columnIndex)
		{
			case 0 :
				return getImage(element);
			default :
				return null;
		}
	}

	public Image getImage(Object element)
	{
		Image image = null;
		DiffEntry entry = (DiffEntry) element;
		int status = entry.diff.entry.mode;

		// A selected row gets the FileCheckOut icon before the name is checked, so it shows even
		// when the name is empty.
		if (entry.selected) return ExplorerUtils.getImageRegistry()
				.get("FileCheckOut");

		if (entry.diff.entry.name != null && entry.diff.entry.name.compareTo("") != 0)
		{

			if (!entry.diff.entry.isFile)
			{
				image = ExplorerUtils.getImageRegistry().get(
						"Project");
			}
			else
			{
				// pick the icon from the item's check-out status code
				if (status == 3)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileCheckOut");
				}
				else if (status == 5)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileMultiCheckOut");
				}
				else if (status == 6)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileSharedMultiCheckOut");
				}
				else if (status == 0)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"File");
				}
				else if (status == 4)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileSharedCheckOut");
				}
				else if (status == 7)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileExclusiveCheckOut");
				}
				else if (status == 8)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileShareExclusiveCheckOut");
				}
				else if (status == 2)
				{
					image = ExplorerUtils.getImageRegistry().get(
							"FileShared");
				}
			}

			// A file whose mode is none of the listed values, for example 1, leaves image null, so
			// its cell has no icon.
			return image;
		}
		else
		{
			return null;
		}
	}
}
