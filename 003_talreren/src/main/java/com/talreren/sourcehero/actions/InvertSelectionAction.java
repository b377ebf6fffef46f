package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Table;

public class InvertSelectionAction extends Action
{
	public InvertSelectionAction()
	{
		setText("&Invert Selection");
	}

	public void run()
	{
		Table table = Explorer.getInstance().getTableViewer().getTable();
		int[] selected = table.getSelectionIndices();
		table.selectAll();
		table.deselect(selected);
		// As in SelectAllAction, the table takes focus before the selection state is refreshed.
		table.setFocus();
		Explorer.getInstance().refreshSelectionState();
	}
}
