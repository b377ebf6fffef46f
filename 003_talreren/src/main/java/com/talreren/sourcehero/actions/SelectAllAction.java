/*
 * Selects every row in the table, moves keyboard focus to it, and then refreshes the selection
 * state so that it reflects the new selection.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class SelectAllAction extends Action
{

  public SelectAllAction()
  {
	setText("Select &All@Ctrl+Shift+L");
    setAccelerator(SWT.CTRL | SWT.SHIFT | 'L');
  }
  
  public void run()
  {
    //Select All items in table viewer
    Explorer.getInstance().getTableViewer().getTable().selectAll();
    Explorer.getInstance().getTableViewer().getTable().setFocus();
    Explorer.getInstance().refreshSelectionState();
  }
}
