package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.FileEntry;
import com.talreren.sourcehero.common.FileEntryList;
import com.talreren.sourcehero.common.LabelFile;
import com.talreren.sourcehero.common.LabelFileList;
import com.talreren.sourcehero.labeltableviewer.LabelTableViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
  private FileEntryList versionList = new FileEntryList();

  private String labelName = "";

  private String fileName = "";

  private LabelFileList labelList = null;

  private long currentVersion = 0L;

  private LabelFile selectedFile = null;

  private boolean noOtherVersions = false;

  public ChangeVersionDialog(Shell paramShell, String labelName, String fileName, LabelFileList labelFiles, long currentVersion, LabelFile selectedFile)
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

  protected Control createContents(Composite paramComposite) {
    getShell().setText("Change File Version");

    ExplorerUtils.applyGridLayoutEqualWidth(paramComposite, 1, true);

    this.versionMessage = new Text(paramComposite, 8);
    GridData localGridData = new GridData(256);
    localGridData.widthHint = 300;
    this.versionMessage.setLayoutData(localGridData);
    this.versionMessage.setText(new StringBuffer("Select a new version for file '").append(this.fileName).append("' in label '").append(this.labelName).append("'").toString());
    this.versionMessage.setBackground(paramComposite.getBackground());

    populateVersions();
    this.versionTable = new LabelTableViewer(paramComposite, this.versionList, 3, 67584);
    GridData localGridData2 = new GridData(1808);
    localGridData2.heightHint = 350;
    this.versionTable.getTable().setLayoutData(localGridData2);
    this.versionTable.getTable().setLinesVisible(false);
    this.versionTable.populate();
    if (this.noOtherVersions) {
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

    if (i <= 1)
    {
      this.noOtherVersions = true;

      return;
    }

    for (int j = 0; j < i; j++) {
      LabelFile labelFile = (LabelFile)this.labelList.get(j);
      FileEntry entry = new FileEntry();
      if (labelFile.versionId != this.currentVersion) {
        entry.versionId = labelFile.versionId;
        entry.fileName = labelFile.fileName;
        entry.checkinDate = labelFile.checkinDate;
        entry.checkinUser = labelFile.checkinUser;
        entry.comment = labelFile.comment;
        entry.fileSize = labelFile.fileSize;
        entry.checkedOut = false;
        entry.shared = false;
        entry.pinned = false;
        entry.localVersion = 0L;
        entry.itemId = 0L;
        entry.parentId = 0L;
        entry.localPath = "";
        entry.checkoutUser = "";
        entry.checkoutComment = "";
        entry.labelName = "";
        entry.serverPath = "";
        entry.checkinDate = Calendar.getInstance();
        entry.localDate = Calendar.getInstance();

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
        FileEntry entry = (FileEntry)localIStructuredSelection.getFirstElement();
        this.selectedFile.versionId = entry.versionId;
        this.selectedFile.fileName = entry.fileName;
        this.selectedFile.checkinDate = entry.checkinDate;
        this.selectedFile.checkinUser = entry.checkinUser;
        this.selectedFile.comment = entry.comment;
        this.selectedFile.fileSize = entry.fileSize;
      }
    }
  }
}
