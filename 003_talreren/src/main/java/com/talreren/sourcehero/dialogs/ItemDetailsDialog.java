/*
 * Shows one version's details read-only from a LicenseInfo, lists the items of its change set from
 * a ValueList of VersionRecords, and offers an editable comment. The Version field shows
 * usageCount, User shows product and Date shows lastUsedDate as formatted by DateUtil. The comment
 * box starts from contact. Closing through close() compares the trimmed comment with contact; if
 * they differ and the user agrees, it saves the comment by passing maxUsage and the new text to
 * renameLabel. The return code is OK only when that save returns zero; otherwise it is CANCEL.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.VersionRecord;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/***********************************************************************
* Class ItemDetailsDialog
*   Shows the details of a version and lets the user edit its comment.
***********************************************************************/

public class ItemDetailsDialog extends Dialog implements SelectionListener
{
  // Member variables  //
  private Button closeButton = null;
  private Button helpButton = null;
  /**
   * These read-only fields are filled once in createDetails and are never read back.
   */
  private Text pathText = null;
  private Text versionText = null;
  private Text userText = null;
  private Text dateText = null;
  /**
   * The only editable field; close() reads it to decide whether to offer a save.
   */
  private Text commentText = null;
  private TableViewer itemsViewer = null;

  /**
   * These defaults apply when the one-argument constructor is used: an empty path, a new
   * LicenseInfo and an empty ValueList, so the table gets no rows.
   */
  private String path = "";
  private LicenseInfo versionInfo = new LicenseInfo();
  private ValueList operationList = new ValueList();

  // Method Region  //

  /*==================================================
  * @Subsection: Constructor
  ==================================================*/
  public ItemDetailsDialog(Shell p0)
  {
    super(p0);
    setReturnCode(Dialog.CANCEL);
  }

  /**
   * The arguments are stored by reference. createContents later reads them to fill the controls.
   */
  public ItemDetailsDialog(Shell p0, String path_, LicenseInfo versionInfo_,
                    ValueList operationList_)
  {
    super(p0);

    setReturnCode(Dialog.CANCEL);

    versionInfo = versionInfo_;
    operationList = operationList_;
    path = path_;
  }

  protected void configureShell(Shell p0)
  {
    super.configureShell(p0);
    p0.setText( "Version Details");
  }

  protected Control createContents(Composite p0)
  {
    // The dialog area is a 5-column grid. The control group fills columns 1-4, the buttons sit in
    // column 5, and the comment and table rows span across.
    ExplorerUtils.applyGridLayoutEqualWidth(p0, 5, false);

    createDetails(p0);
    addListeners();

  return p0;
  }

  /*==================================================
* @Function: createDetails
* @Syntax:     private void createDetails(Composite p0)
* @Parameters:
*   Composite p0									// The container
* @Description: Version Details
===================================================*/
// Control creation  //

  private void createDetails(Composite p0)
  {
    // The nested group spans 4 columns and 2 rows, so Close and Help, stacked in column 5, sit
    // beside it, one per row.
    Composite m_controlGroup = new Composite( p0, SWT.NONE);

    GridData m_gridCgroup = new GridData(
                                        GridData.GRAB_HORIZONTAL |
                                        GridData.GRAB_VERTICAL |
                                        GridData.FILL_BOTH);
    m_gridCgroup.horizontalSpan = 4;
    m_gridCgroup.verticalSpan = 2;
    m_controlGroup.setLayoutData(m_gridCgroup);

    // Inside the group, each field is a label in one column and a text spanning three, so every
    // label-text pair fills one row of 4 columns.
    GridLayout groupLayout = new GridLayout(4, false);
    groupLayout.marginWidth = 0;
    groupLayout.marginHeight = 0;
    groupLayout.verticalSpacing = 10;
    groupLayout.horizontalSpacing = 0;

    m_controlGroup.setLayout(groupLayout);

    // Control creation - Path
    Label m_pathLabel = new Label(m_controlGroup, SWT.NONE);
    GridData m_gridPath = new GridData(
		                                           GridData.BEGINNING);
    m_gridPath.horizontalSpan = 1;
    m_gridPath.widthHint = 100;
    m_pathLabel.setLayoutData(m_gridPath);
    m_pathLabel.setText("Project/File:");

    pathText = new Text(m_controlGroup, SWT.READ_ONLY);
    m_gridPath = new GridData(
		     GridData.BEGINNING);
    m_gridPath.horizontalSpan = 3;
    m_gridPath.widthHint = 200;
    pathText.setLayoutData(m_gridPath);
    pathText.setText(path);
    // Giving the read-only text the parent's background makes it look like a label while the user
    // can still select its text.
    pathText.setBackground(p0.getBackground());
    // Control creation - Version
    Label m_versionLabel = new Label(m_controlGroup, SWT.NONE);
    GridData m_gridVersion = new GridData(
                                  GridData.BEGINNING);
    m_gridVersion.horizontalSpan = 1;
    m_gridVersion.widthHint = 100;
    m_versionLabel.setLayoutData(m_gridVersion);
    m_versionLabel.setText("Version:");

    versionText = new Text(m_controlGroup, SWT.READ_ONLY);
    m_gridVersion = new GridData(
			     GridData.BEGINNING);
    m_gridVersion.horizontalSpan = 3;
    m_gridVersion.widthHint = 200;
    versionText.setLayoutData(m_gridVersion);
    // The version number comes from usageCount, a long, and is shown in decimal.
    long tempLong = versionInfo.usageCount;
    versionText.setText(String.valueOf(tempLong));
    versionText.setBackground(p0.getBackground());

   // Control creation - User name
    Label m_userLabel = new Label(m_controlGroup, SWT.NONE);
    GridData m_gridUser = new GridData(
		                                        GridData.BEGINNING);
    m_gridUser.horizontalSpan = 1;
    m_gridUser.widthHint = 100;
    m_userLabel.setLayoutData(m_gridUser);
    m_userLabel.setText("User:");

    userText = new Text(m_controlGroup, SWT.READ_ONLY);
    m_gridUser = new GridData(
		                                           GridData.BEGINNING);
    m_gridUser.horizontalSpan = 3;
    m_gridUser.widthHint = 200;
    userText.setLayoutData(m_gridUser);
        userText.setText(versionInfo.product);
  userText.setBackground(p0.getBackground());
    // Control creation - Date
    Label m_dateLabel = new Label(m_controlGroup, SWT.NONE);
    GridData m_gridDate = new GridData(
		                                            GridData.BEGINNING);
    m_gridDate.horizontalSpan = 1;
    m_gridDate.widthHint = 100;
    m_dateLabel.setLayoutData(m_gridDate);
    m_dateLabel.setText("Date:");

    dateText = new Text(m_controlGroup, SWT.READ_ONLY);
    m_gridDate = new GridData(
			     GridData.BEGINNING);
    m_gridDate.horizontalSpan = 3;
    m_gridDate.widthHint = 200;
    dateText.setLayoutData(m_gridDate);
    // The Date field shows lastUsedDate passed through DateUtil.
    dateText.setText(DateUtil.format(
           versionInfo.lastUsedDate));
    dateText.setBackground(p0.getBackground());
    // Control creation - Close button
    closeButton = new Button(p0, SWT.NONE);

    GridData m_gridCloseButton = new GridData(
        GridData.FILL_HORIZONTAL |
        GridData.HORIZONTAL_ALIGN_END);
    m_gridCloseButton.horizontalSpan = 1;
    m_gridCloseButton.widthHint = 80;
    closeButton.setLayoutData(m_gridCloseButton);
    closeButton.setText("Close");
    // Enter activates Close, which goes through close() and its save prompt.
    getShell().setDefaultButton(closeButton);

    // Control creation - Help button
    helpButton = new Button(p0, SWT.NONE);
    GridData m_gridHelpButton = new GridData(
        							GridData.FILL_HORIZONTAL |
        							GridData.HORIZONTAL_ALIGN_END |
                                                          GridData.VERTICAL_ALIGN_BEGINNING
                                                          );
    // No span is set, so Help takes a single cell: column 5 of the second row, beside the group's
    // lower row.
    m_gridHelpButton.widthHint = 80;
    helpButton.setLayoutData(m_gridHelpButton);
    helpButton.setText("&Help");

    // Control creation - Comment
    Label m_commentLabel = new Label(p0, SWT.NONE);
    // Once the group and the two buttons fill rows 1 and 2, this label starts row 3 in column 1
    // and the comment box spans columns 2 to 5.
    GridData m_gridComment = new GridData(GridData.VERTICAL_ALIGN_BEGINNING |
                                          GridData.BEGINNING);
    m_gridComment.horizontalSpan = 1;
    m_gridComment.widthHint = 90;
    m_commentLabel.setLayoutData(m_gridComment);
    m_commentLabel.setText("Comment:");

    commentText = new Text(p0, SWT.MULTI | SWT.BORDER |
                                   SWT.V_SCROLL | SWT.WRAP);
    m_gridComment = new GridData(GridData.FILL_BOTH | GridData.BEGINNING);
    m_gridComment.horizontalSpan = 4;
    m_gridComment.widthHint = 320;
    m_gridComment.heightHint = 60;
    commentText.setLayoutData(m_gridComment);
    // The box starts with the untrimmed contact value, and close() later compares the trimmed box
    // text against contact.
    commentText.setText(versionInfo.contact);

    Label m_itemsLabel = new Label(p0, SWT.NONE);
    GridData m_gridItems = new GridData(GridData.FILL_HORIZONTAL);
    // Spanning all 5 columns puts the label and the table each on a row of their own.
    m_gridItems.horizontalSpan = 5;
    m_itemsLabel.setLayoutData(m_gridItems);
    m_itemsLabel.setText("Items modified as part of this change set:");

    itemsViewer = new TableViewer(p0, SWT.MULTI | SWT.FULL_SELECTION |
                        				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    m_gridItems = new GridData(GridData.GRAB_HORIZONTAL |
				GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
    m_gridItems.horizontalSpan = 5;
    m_gridItems.widthHint = 400;
    m_gridItems.heightHint = 220;
    itemsViewer.getTable().setLayoutData(m_gridItems);
    itemsViewer.getTable().setHeaderVisible(true);

    // Columns are created in the order Name, Version, Action, matching the indexes 0, 1 and 2 that
    // populateItems writes.
    TableColumn itemColumn = new TableColumn(itemsViewer.getTable(),
                        						SWT.NONE);
    itemColumn.setWidth(100);
    itemColumn.setText("Name");

    TableColumn versionColumn = new TableColumn(itemsViewer.getTable(), SWT.NONE);
    versionColumn.setWidth(100);
    versionColumn.setText("Version");

    TableColumn actionColumn = new TableColumn(itemsViewer.getTable(), SWT.NONE);
    actionColumn.setWidth(120);
    actionColumn.setText("Action");

    // Rows are added only after the three columns exist, because populateItems writes to column
    // indexes 0 to 2.
    populateItems();
  }

  private void populateItems()
  {
    // Add a row for each item of the change set.
    for (int i = 0; i < operationList.size(); i++)
    {
      // Each entry is cast to VersionRecord, so any other type in the list throws
      // ClassCastException.
      VersionRecord current = (VersionRecord)operationList.get(i);
      String type = "";

      // Only the part of label returned by ExplorerUtils.getFileName is shown in the Name column.
      String name = ExplorerUtils.getFileName(current.label);

      // Inserting at index i keeps the table rows in list order.
      TableItem newItem = new TableItem(itemsViewer.getTable(), SWT.NONE, i);

      newItem.setText(0, name);
      // The Version column shows timestamp, and the Action column shows branch.
      newItem.setText(1, String.valueOf(current.timestamp));
      newItem.setText(2, current.branch);
    }
  }

  private void addListeners()
  {
    // Only the two buttons get listeners. Edits to the comment box are detected only at close
    // time.
    closeButton.addSelectionListener(this);
    helpButton.addSelectionListener(this);
  }
  /*==================================================
  * @Function: widgetSelected
  * @Syntax:     public void widgetSelected(SelectionEvent p0)
  * @Parameters:
  *   SelectionEvent p0
  * @Description: The user clicked a button.
  ===================================================*/

  public void widgetSelected(SelectionEvent p0)
  {
    // Determine which button was clicked.
    if (p0.getSource() == closeButton)
    {
      // Hide the dialog.
      close();
    }

    // Help leaves the dialog open.
    if (p0.getSource() == helpButton)
    {
      // User clicked the help button.
      ExplorerUtils.openDialogBoxHelp(getShell(), "Version Detail.htm");
    }
  }

  /*==================================================
  * @Function: widgetDefaultSelected
  * @Syntax:     public void widgetDefaultSelected(SelectionEvent p0)
  * @Parameters:
  *   SelectionEvent p0
  * @Description: The user pressed Enter key.
  ===================================================*/
  public void widgetDefaultSelected(SelectionEvent p0)
  {
  }

  /*==================================================
  * @Function: close
  * @Syntax:     public boolean close()
  * @Return:		boolean
  * @Description: Offers to save a changed comment, then closes the dialog.
  ===================================================*/
  public boolean close()
  {
    // Set return code and close the dialog.
    String tempText = commentText.getText();
    // After trimming, adding or removing only leading or trailing whitespace is not a change, and
    // the trimmed text is what gets saved. If contact itself has leading or trailing spaces, an
    // untouched box still differs and the prompt appears.
    tempText = tempText.trim();

    // Comparison is case-sensitive, so an edit that only changes case is offered for saving.
    if (versionInfo.contact.compareTo(tempText) != 0)
    {
      // Answering NO here, like a failed save, still closes the dialog and discards the edit.
      MessageBox msgBox = new MessageBox(this.getShell(),
                  SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      msgBox.setText(com.talreren.sourcehero.define.ProductInfo.TITLE);
      msgBox.setMessage("Save the changes?");

      if (msgBox.open() == SWT.YES)
      {
        ValueHolder errorHolder = new ValueHolder();
        ValueHolder detailHolder = new ValueHolder();
        TaskRunner sessionState = Explorer.getInstance().getSessionState();
        // maxUsage is passed to renameLabel as the revision, with the trimmed text as its new
        // value.
        long m_tempRevision = versionInfo.maxUsage;
        // Zero means success, and only then is the return code OK.
        if (sessionState.renameLabel(this.getShell(),
                                             m_tempRevision, tempText,
                                             errorHolder, detailHolder)
            == 0)
        {
          setReturnCode(Dialog.OK);
          return super.close();
        }
      }
    }
    // User clicked NO, or there was no change, or there was an error changing
    // comments.
    setReturnCode(Dialog.CANCEL);
    // Every path ends in super.close(), so the dialog closes whatever the user answers or the save
    // returns.
    return super.close();
  }
}
