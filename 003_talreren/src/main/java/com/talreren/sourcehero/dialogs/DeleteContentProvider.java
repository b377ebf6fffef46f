/*
 * Feeds the delete dialog's ListViewer. getElements casts the viewer input to DeleteItemList and
 * returns its items as an array, so the input must be a DeleteItemList. The provider keeps a
 * reference to the dialog and has nothing to release or update when the input changes.
 */
package com.talreren.sourcehero.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/***********************************************************************
* Class DeleteContentProvider
*   Supplies the items of a DeleteItemList to the viewer.
***********************************************************************/

public class DeleteContentProvider implements IStructuredContentProvider {

  final DeleteConfirmDialog2 dialog;
    /**
   * Constructor
   */
  public  DeleteContentProvider( DeleteConfirmDialog2 dialog) {
    this.dialog=dialog;
  }

  public Object[] getElements(Object parent) {
       return ((DeleteItemList)parent).getItems().toArray();
    }
  public void dispose() {}
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {}
}
