/*
 * Supplies the cell text, and the first column's icon, for each SessionInfo row in the label
 * table, with column indexes following the order in which the dialog creates its columns.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class LabelTableLabelProvider2 implements ITableLabelProvider
{
	final DiffLabelsDialog diffDialog;
	public LabelTableLabelProvider2(DiffLabelsDialog dialog)
	{
		diffDialog = dialog;		
	}
	
	public Image getColumnImage(Object element, int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:	// Name
				SessionInfo lb = (SessionInfo)element;
				Image img = null;
				// Locked entries get the project label icon and others the file label icon; the
				// other three columns show no image.
				if (lb.locked)
					img = ExplorerUtils.getImageRegistry().get("LabeledProject");
				else
					img = ExplorerUtils.getImageRegistry().get("LabeledFile");
				return img;

			case 1: // Label Root
			case 2: // Date
			case 3:	// Comment
				return null;

			default :
				return null;
		}
	}

	public String getColumnText(Object element, int columnIndex)
	{
		SessionInfo lb = (SessionInfo)element;
		String text = null;
		switch (columnIndex)
		{
			case 0: // Label Name
				text = lb.name;
				return text;	
			case 1: // Label Root
				// The Label Root column shows the user field when the entry is remembered, and the
				// host field otherwise.
				if (lb.remembered)
					text = lb.user;
				else
					text = lb.host;
				return text;	
			case 2: // Date
				text = DateUtil.format(lb.lastUpdate);
				return text;
			case 3: // Comment
				text = lb.comment;
				return text;	
			default :
				// Only four columns exist; any other index fails the assertion when assertions are
				// enabled, and otherwise yields an empty cell.
				assert false;
				return "";
		}	
	}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}
}
