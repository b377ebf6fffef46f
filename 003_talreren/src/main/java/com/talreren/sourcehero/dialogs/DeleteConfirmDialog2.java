/*
 * Asks the user to confirm deleting a list of items, then deletes them through the session state.
 * In file mode each item is a name under parentPath. It is turned into a full path and looked up
 * in the directory cache for its file id, and then deleteFiles is called. Otherwise the first item
 * is treated as a project path, and deleteProject is called with its project id. The items come
 * from a DeleteItemList, which the ListViewer shows through DeleteContentProvider and
 * DeleteLabelProvider. Views are refreshed after a successful delete only when the dialog was
 * built with the one-argument constructor.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/***********************************************************************
* Class DeleteConfirmDialog2
* Extension:
*   Dialog (DeleteConfirmDialog2)
*       The base class of Dialog 'Delete'
***********************************************************************/

public class DeleteConfirmDialog2 extends Dialog  implements SelectionListener {


  // Member variables  //
  private ListViewer listViewer = null;
  /**
   * Created in createControls and handled in widgetSelected; pressing OK first asks for
   * confirmation, and nothing is deleted before the user answers.
   */
  private Button okButton = null;
  private Button closeButton =null;
  private Button helpButton = null;
  /**
   * Its state is read into destroyPermanently only when OK is pressed; no listener is attached to
   * it.
   */
  private Button destroyCheckBox =null;
  /**
   * Holds the names or paths to delete. It is also the ListViewer input, so the list on screen and
   * the items deleted are the same object.
   */
  private DeleteItemList deleteItemList =  null;
private boolean destroyPermanently = false;
/**
 * True selects the file branch of deleteItems, false the project branch.
 */
private boolean fileMode = false;
/**
 * Project path that file names are appended to in file mode. It is also the directory shown again
 * after a file delete.
 */
private String parentPath ="";
/**
 * Set only by the four-argument constructor. When true, deleteItems skips all view refreshing
 * after a successful delete.
 */
private boolean fromDialogConstructor = false;


  // Method Region  //

  /*==================================================
  * @Subsection: Constructor
  ==================================================*/

  public DeleteConfirmDialog2(Shell p0)
  {
    super(p0);

    setReturnCode(Dialog.CANCEL);
    // The list loads from the Explorer selection at this point, so the dialog must be built while
    // the selection to delete is still current. fileMode on the next line reads the same
    // table-focus state that the list used.
    deleteItemList = new DeleteItemList(this);
       fileMode =  Explorer.getInstance().isTableFocused();
    parentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
  }
  public DeleteConfirmDialog2(Shell p0, String localPath, StringList itemList, boolean fileMode)
  {
    super(p0);

    setReturnCode(Dialog.CANCEL);
   // The caller's list is used as given; the Explorer selection is not consulted.
   deleteItemList = new DeleteItemList(this, itemList);
  this.fileMode = fileMode;
  parentPath = localPath;
  fromDialogConstructor = true;
  }

  protected void configureShell(Shell p0)
  {
    super.configureShell(p0);
    p0.setImage(ExplorerUtils.getImageRegistry().
                                 get( "Delete"));
    p0.setText( "Delete");
  }

  protected Control createContents(Composite p0)
  {
    // The parent gets a 4-column grid, and createControls relies on that count to place every
    // control.
    ExplorerUtils.applyGridLayoutEqualWidth(p0, 4, false);

    // Listeners are attached after creation because addListeners dereferences the buttons that
    // createControls assigns.
    createControls(p0);
    addSpacer(p0);
    addListeners();

  return p0;
  }

  private void addSpacer(Composite p0)
  {
  }

  private void addListeners()
  {
    okButton.addSelectionListener(this);
    closeButton.addSelectionListener(this);
    helpButton.addSelectionListener(this);
  }



  // Control creation  //

  private void createControls(Composite p0)
  {
    // Creation order fixes the grid positions in the 4 columns. The label fills columns 1-3 of row
    // 1 and OK takes column 4. The list spans columns 1-3 over rows 2 and 3, so Close lands in
    // column 4 of row 2 and Help in column 4 of row 3. The checkbox spans all 4 columns of row 4.
    Label m_LabelConfirm = new Label(p0, SWT.NONE);
    m_LabelConfirm.setText( "Are you sure you want to delete the following items?");
    GridData m_LayoutDataLabel = new GridData(
                                        GridData.FILL_HORIZONTAL);
    m_LayoutDataLabel.horizontalSpan = 3;
    m_LayoutDataLabel.widthHint = 300;
    m_LabelConfirm.setLayoutData(m_LayoutDataLabel);


    okButton = new Button(p0, SWT.NONE);
    okButton.setText( "OK");
    GridData m_LayoutDataOKButton = new GridData(
                                  GridData.FILL_HORIZONTAL);
    m_LayoutDataOKButton.horizontalSpan = 1;
    m_LayoutDataOKButton.widthHint = 80;
    okButton.setLayoutData(m_LayoutDataOKButton);
    // Enter activates OK, which still asks for confirmation before deleting.
    getShell().setDefaultButton(okButton);



   listViewer = new ListViewer(p0, SWT.MULTI |
                                          SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

      // The content provider is set before setInput so that the viewer can ask it for the elements
      // of deleteItemList.
      listViewer.setContentProvider(new DeleteContentProvider(this));
      listViewer.setInput(deleteItemList);
      listViewer.setLabelProvider(new DeleteLabelProvider(this));
    GridData m_LayoutDataInfo = new GridData(GridData.GRAB_HORIZONTAL |
                                                    GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
    m_LayoutDataInfo.horizontalSpan = 3;
    m_LayoutDataInfo.verticalSpan = 2;
    m_LayoutDataInfo.widthHint = 300;
    m_LayoutDataInfo.heightHint = 150;
   listViewer.getList().setLayoutData(m_LayoutDataInfo);



    closeButton = new Button(p0, SWT.PUSH);
    closeButton.setText( "Close");
    GridData m_LayoutDataCloseButton = new GridData(
                                  GridData.FILL_HORIZONTAL |
                                  GridData.VERTICAL_ALIGN_BEGINNING);
    m_LayoutDataCloseButton.horizontalSpan = 1;
    m_LayoutDataCloseButton.widthHint = 80;
    closeButton.setLayoutData(m_LayoutDataCloseButton);

    helpButton = new Button(p0, SWT.PUSH);
    helpButton.setText( "&Help");
    GridData m_LayoutDataHelpButton = new GridData(
                                  GridData.FILL_HORIZONTAL |
                                  GridData.VERTICAL_ALIGN_BEGINNING);
    m_LayoutDataHelpButton.horizontalSpan = 1;
    m_LayoutDataHelpButton.widthHint = 80;
    helpButton.setLayoutData(m_LayoutDataHelpButton);

    destroyCheckBox = new Button(p0, SWT.CHECK );
    destroyCheckBox.setText( "&Destroy permanently" );
    GridData m_LayoutCheckButton = new GridData(
                                  GridData.FILL_HORIZONTAL);
    m_LayoutCheckButton.horizontalSpan = 4;
    m_LayoutCheckButton.widthHint = 390;
    destroyCheckBox.setLayoutData(m_LayoutCheckButton);

  }

  /**
   * The user clicked an OK, CLOSE or HELP button.
   * @param p0 The event object for a selection.
   */
  public void widgetSelected(SelectionEvent p0)
  {
    // Determine which button was pressed.
    if (p0.getSource() == okButton)
    {
      // Delete the items if the user specifies.
      // Destroy the item if the user specifies.  Create the confirmation message.

      destroyPermanently = destroyCheckBox.getSelection();
      // The message depends on the checkbox: a permanent destroy gets the stronger warning.
      MessageBox msgBox = new MessageBox(this.getShell(),
                  SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      msgBox.setText(com.talreren.sourcehero.define.ProductInfo.TITLE);
      if (destroyPermanently == true)
      {
        msgBox.setMessage(
          "Destroy can not be undone; information will be lost permanently! \n" +
          "Continue anyway?");
      }
      else
      {
        msgBox.setMessage(
          "Delete all specified items?");
      }

      // Only YES leads to deleteItems. NO leaves the dialog open with the list and checkbox
      // unchanged.
      if (msgBox.open() == SWT.YES)
      {
        // When the deletion fails or is cancelled, the dialog stays open and the return code stays
        // CANCEL, so the user can retry or close.
        if (deleteItems() == true)
        {

          setReturnCode(Dialog.OK);
          close();
        }
      }
    }

    if (p0.getSource() == closeButton) {
      // Close the dialog.
      setReturnCode(Dialog.CANCEL);
      close();
    }

    if (p0.getSource() == helpButton) {
      ExplorerUtils.openDialogBoxHelp(getShell(),   "Delete.htm");
    }
  }

  /**
   * The user pressed the enter key.
   * This method has no implementation but is necessary to satisfy the
   * interface.
   * @param e The event object for a selection.
   */
  public void widgetDefaultSelected(SelectionEvent e) {}


/**
 * Returns true only when the session state returns zero and the cancelled holder holds false.
 * Every other path, including the refusal to delete the root project, returns false. The error
 * holder and task list are passed to the session state but are not read afterwards.
 */
private boolean deleteItems(){
  DirectoryCache cache_ = Explorer.getInstance().getSessionState().getDirectoryCache();
ValueHolder cancelled = new ValueHolder();
ValueHolder errorMessage = new ValueHolder();
TaskInfoList taskList = new TaskInfoList ();
// A fresh Option supplies the remove-local-copy setting that is passed to deleteFiles.
Option  ocxOption = new  Option();
String tempString;
if(fileMode){
  StringList fullPathlist = new StringList();
  LongList itemIds = new LongList();
  int listSize = deleteItemList.getItems().size();
long itemId = 0;
boolean allHaveIds = true;
// Items directly under the root need no extra separator.
String rootStr="/";
// Example: parentPath "$/" with item "a.txt" gives "$/a.txt", while parentPath "$/src" gives
// "$/src/a.txt".
if(parentPath.compareTo("$/") == 0)  rootStr = "";
  for(int i=0; i< listSize; i++){
   fullPathlist.add(parentPath + rootStr + deleteItemList.getItems().get(i));
   // Each id is looked up by full path, so itemIds stays index-aligned with
   // fullPathlist.
   itemId = cache_.getFileInfo( fullPathlist.get(i).toString()).m_lFileID;
   itemIds.add(new Long(itemId));
   // True only when every file has a nonzero id. A single zero makes it false, and an empty
   // list leaves it true.
   allHaveIds = allHaveIds && ( 0 != itemId);
  }
  // Success needs both a zero return and no cancel recorded in cancelled.
  if ( Explorer.getInstance().getSessionState().deleteFiles(this.getShell()
                                                                , fullPathlist, itemIds,( allHaveIds)
                                                                ,destroyPermanently
                                                                , ocxOption.isRemoveLocalCopyDelete()
                                                                ,cancelled
                                                                ,errorMessage
                                            ,taskList) == 0 &&
       (!cancelled.getBooleanValue())){


    // refresh the list view after deleting items successfully
      if(!fromDialogConstructor){
      // The directory of parentPath is shown again before the views refresh, so the file list is
      // redrawn after the delete.
      ExplorerUtils.showDirectory(parentPath);
      Explorer.getInstance().refreshViews();
      }
    return true;
  }


}else{

  // Only the first item decides the root check and the project id, although the whole item list is
  // passed to deleteProject.
  tempString = deleteItemList.getItems().get(0).toString() ;
  // You can't delete $/
  if(tempString.compareTo("$/") == 0){
    MessageBox msgBox = new MessageBox(this.getShell(),
                                       SWT.ICON_WARNING | SWT.OK);
    msgBox.setText(com.talreren.sourcehero.define.ProductInfo.TITLE);
    msgBox.setMessage("You can't delete " + "$/");
    msgBox.open();
    return false;
  }



  long projectId = 0;
  LongList projectIds = new LongList();
  // The version list holds one entry, the first item's project id. The flag is true when that
  // id is nonzero.
  projectId = cache_.getProjectInfo( tempString).m_lProjectID;
  projectIds.add(new Long(projectId));
  if (Explorer.getInstance().getSessionState().deleteProject(this.getShell(),
                                                             deleteItemList.getItems(),
                                                             projectIds,(projectId != 0 )
                                                           ,destroyPermanently
                                                           , cancelled  , errorMessage
                                                           , taskList) == 0 &&
      (!cancelled.getBooleanValue())){
    // refresh the list view after deleting items successfully
    if(!fromDialogConstructor){
      String project;
      // The parent is derived from the deleted project path by ExplorerUtils.getParentProjectPath.
      // Every refresh below targets that parent, not the deleted path.
      project =   ExplorerUtils.getParentProjectPath(tempString);
      // The deleted project left the cache, so its parent becomes the current project.
      cache_.setCurrentProject(project);
      cache_.clearProjectRefreshed(project);
      // refresh the project view
      Explorer.getInstance().getTreeViewer().refresh(project);
      // The refreshed flag for the parent is cleared again after the tree refresh, this time
      // through a fresh lookup of the cache.
      Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(project);
      // The table refresh, directory display and overall view refresh follow in that order, all
      // for the parent project.
      Explorer.getInstance().getTableViewer().refresh(project);
      ExplorerUtils.showDirectory(project);
      Explorer.getInstance().refreshViews();
    }
    return true;
  }
}
  // Reached in either branch when the delete call returns nonzero or records a cancel.
  return false;
}

}
