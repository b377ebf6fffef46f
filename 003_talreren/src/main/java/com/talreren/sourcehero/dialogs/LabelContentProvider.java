package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.SessionInfoList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LabelContentProvider implements IStructuredContentProvider
{
	final DiffLabelsDialog diffDialog;
	public LabelContentProvider(DiffLabelsDialog dialog)
	{
		diffDialog = dialog;
	}
    
	/**
	 * The input must be the SessionInfoList set by DiffLabelsDialog. The array order becomes the row
	 * order.
	 */
	public Object[] getElements(Object inputElement)
	{
		SessionInfoList lableList = (SessionInfoList)inputElement;
		return lableList.toArray();
	}
	
	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
