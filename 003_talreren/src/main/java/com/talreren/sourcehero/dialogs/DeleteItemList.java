/*
 * Holds the strings that the delete dialog shows and deletes. Built with only the dialog, it fills
 * itself from the Explorer. When the table has focus, it takes the first-column text of each
 * selected row; otherwise it takes the current project path as the single item. Built with a list,
 * it uses that list and reads nothing else.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;

/***********************************************************************
* Class DeleteItemList
*   The items shown in the delete dialog.
***********************************************************************/

public class DeleteItemList {

  final DeleteConfirmDialog2 dialog;
  /*==================================================
  *
  * MemberVariables
  *
  ==================================================*/
private StringList items = null;
public DeleteItemList( DeleteConfirmDialog2 dialog) {
  super();
  this.dialog=dialog;
    items = new StringList();
    loadItems();
  }

public DeleteItemList( DeleteConfirmDialog2 dialog, StringList itemsList) {
    super();
    this.dialog=dialog;
    items = new StringList();
  // The caller's StringList object itself becomes the list, so later changes made by the caller
  // show here too.
  items = itemsList;
  }

private void loadItems(){
   if(Explorer.getInstance().isTableFocused()){
    int tableSize =  Explorer.getInstance().getTableViewer().getTable().getSelectionCount();
    // When no rows are selected, the list stays empty.
    if(  tableSize > 0){
      for( int i=0; i < tableSize; i++) {
        items.add( Explorer.getInstance().getTableViewer().getTable().getSelection()[i].getText(0));
      }
    } else {
      System.out.println("no file selected!");

    }

  }else{
    items.add( Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
  }
}
public StringList getItems() {
return items;
}

}
