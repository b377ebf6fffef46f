package com.talreren.sourcehero.dialogs;

import org.eclipse.jface.viewers.LabelProvider;

/***********************************************************************
* Class DeleteLabelProvider
*   Shows each item of the delete dialog as its text.
***********************************************************************/

public class DeleteLabelProvider extends LabelProvider {

  final DeleteConfirmDialog2 dialog;
  /**
   * Constructor
   */
  public DeleteLabelProvider(DeleteConfirmDialog2 dialog) {
    super();
    this.dialog=dialog;
  }

  public String getText(Object element) {
    // Items are shown unchanged. A non-String element makes this cast throw.
    return (String)element;
  }
}
