/*
 * Lets the user pick another version of one file in a label and writes the chosen version's
 * details straight into the caller's LicenseInfo object. createContents runs populateVersions
 * first, so the SessionInfo rows exist before the table viewer is built on them. It then builds
 * its own OK, Cancel and Help buttons and wires them and the table to this object through
 * attachListeners. Each table selection copies one row's fields back into selectedFile, reversing
 * the mapping populateVersions used to build that row. OK and Cancel only set the return code and
 * close, so the caller reads the outcome from the return code and from selectedFile.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.labeltableviewer.LabelTableViewer;
import com.talreren.sourcehero.util.ExplorerUtils;


import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ChangeVersionDialog extends Dialog
  implements ISelectionChangedListener, SelectionListener
{
  private Text versionMessage;
  private LabelTableViewer versionTable;
  private Button okButton;
  private Button cancelButton;
  private Button helpButton;
  /**
   * Rows for the versions table, filled once by populateVersions from labelList, leaving out any
   * entry whose usageCount equals currentVersion.
   */
  private SessionInfoList versionList = new SessionInfoList();

  private String labelName = "";

  private String fileName = "";

  private LicenseInfoList labelList = null;

  private long currentVersion = 0L;

  /**
   * The caller's object, held by reference: selectionChanged overwrites its fields on every table
   * selection, before OK or Cancel is pressed, so it holds the last row clicked.
   */
  private LicenseInfo selectedFile = null;

  /**
   * Set only when labelList has at most one entry; createContents then shows a single message row
   * and disables OK.
   */
  private boolean noOtherVersions = false;

  public ChangeVersionDialog(Shell paramShell, String labelName, String fileName, LicenseInfoList labelFiles, long currentVersion, LicenseInfo selectedFile)
  {
    super(paramShell);
    this.labelName = labelName;
    this.fileName = fileName;
    this.labelList = labelFiles;
    this.currentVersion = currentVersion;
    this.selectedFile = selectedFile;
  }

  protected void configureShell(Shell paramShell) {
    super.configureShell(paramShell);
    paramShell.setText("Change Version");
  }

  /**
   * Overriding createContents replaces the standard dialog area and button bar, so this dialog
   * builds and handles its own buttons. The title set here is applied after configureShell's, so
   * the shell ends up titled "Change File Version".
   */
  protected Control createContents(Composite paramComposite) {
    getShell().setText("Change File Version");

    ExplorerUtils.applyGridLayoutEqualWidth(paramComposite, 1, true);

    this.versionMessage = new Text(paramComposite, SWT.READ_ONLY);
    GridData localGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData.widthHint = 300;
    this.versionMessage.setLayoutData(localGridData);
    this.versionMessage.setText(new StringBuffer("Select a new version for file '").append(this.fileName).append("' in label '").append(this.labelName).append("'").toString());
    this.versionMessage.setBackground(paramComposite.getBackground());

    // Must run before the viewer is constructed, because the viewer receives versionList as its
    // data.
    populateVersions();
    this.versionTable = new LabelTableViewer(paramComposite, this.versionList, 3, SWT.BORDER | SWT.FULL_SELECTION);
    GridData localGridData2 = new GridData(GridData.FILL_BOTH);
    localGridData2.heightHint = 350;
    this.versionTable.getTable().setLayoutData(localGridData2);
    this.versionTable.getTable().setLinesVisible(false);
    this.versionTable.clearInput();
    if (this.noOtherVersions) {
      // A plain table item rather than a SessionInfo row, so it is text only; with OK disabled it
      // cannot be taken as a chosen version.
      TableItem localTableItem = new TableItem(this.versionTable.getTable(), 0);
      localTableItem.setText(0, "There are no other versions of this file");
    }

    Composite localComposite = new Composite(paramComposite, 0);
    GridData localGridData2X = new GridData();
    localGridData2X.horizontalAlignment = 3;
    localComposite.setLayoutData(localGridData2X);
    RowLayout localRowLayout = new RowLayout();
    localRowLayout.spacing = 5;
    localRowLayout.pack = false;
    localComposite.setLayout(localRowLayout);
    this.okButton = new Button(localComposite, 0);
    this.okButton.setText("OK");
    getShell().setDefaultButton(this.okButton);
    if (this.noOtherVersions) {
      this.okButton.setEnabled(false);
    }
    this.cancelButton = new Button(localComposite, 0);
    this.cancelButton.setText("  Cancel  ");
    this.helpButton = new Button(localComposite, 0);
    this.helpButton.setText("Help");

    attachListeners();

    return paramComposite;
  }

  // Lists every version of the file except the current one.
  private void populateVersions()
  {
    int i = this.labelList.size();

    // Example: a list of one entry can only be the current version itself, so there is nothing to
    // choose.
    if (i <= 1)
    {
      this.noOtherVersions = true;

      return;
    }

    // Each other version becomes one row of the versions table, which shows maxAge as the
    // version and createdDate as its date.
    for (int j = 0; j < i; j++) {
      LicenseInfo labelFile = (LicenseInfo)this.labelList.get(j);
      // Example: entries with usageCount 1, 2 and 3 and currentVersion 2 give two rows, versions 1
      // and 3, in list order.
      if (labelFile.usageCount != this.currentVersion) {
        SessionInfo entry = new SessionInfo();
        entry.maxAge = labelFile.usageCount;
        entry.user = labelFile.licenseKey;
        entry.createdDate = labelFile.issueDate;
        entry.address = labelFile.product;
        entry.comment = labelFile.contact;
        entry.duration = labelFile.duration;
        this.versionList.add(entry);
      }
    }
  }

  private void attachListeners()
  {
    this.okButton.addSelectionListener(this);
    this.cancelButton.addSelectionListener(this);
    this.helpButton.addSelectionListener(this);
    this.versionTable.addSelectionChangedListener(this);
  }

  public void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    // Pressing Enter on the default OK button also arrives here; selectedFile already holds the
    // last selected row, so OK only has to close.
    if (paramSelectionEvent.getSource() == this.okButton) {
      setReturnCode(0);
      close();
    }
    if (paramSelectionEvent.getSource() == this.cancelButton) {
      setReturnCode(1);
      close();
    }
    if (paramSelectionEvent.getSource() == this.helpButton)
      ExplorerUtils.openDialogBoxHelp(getShell(), "Change File Version.htm");
  }

  public void widgetDefaultSelected(SelectionEvent paramSelectionEvent)
  {
  }

  public void selectionChanged(SelectionChangedEvent paramSelectionChangedEvent) {
    if ((paramSelectionChangedEvent.getSource() == this.versionTable) && ((paramSelectionChangedEvent.getSelection() instanceof IStructuredSelection))) {
      IStructuredSelection localIStructuredSelection = (IStructuredSelection)paramSelectionChangedEvent.getSelection();
      if (!localIStructuredSelection.isEmpty()) {
        SessionInfo entry = (SessionInfo)localIStructuredSelection.getFirstElement();
        this.selectedFile.usageCount = entry.maxAge;
        this.selectedFile.licenseKey = entry.user;
        this.selectedFile.issueDate = entry.createdDate;
        this.selectedFile.product = entry.address;
        this.selectedFile.contact = entry.comment;
        this.selectedFile.duration = entry.duration;
      }
    }
  }
}
