/*
 * Lets the user choose deploy targets from a checkable table, one row per ServerConfig, and report
 * which were chosen. createContents lays out the widgets, hooks listeners, fills rows in target
 * order with every row checked, and sets the writable checkbox from Option. OK copies the checked
 * rows' targets into selectedTargets and records the writable checkbox in confirmed before closing
 * with OK; Close cancels. The OK button is re-enabled or disabled whenever a check changes, based
 * on whether any row is still checked.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.ServerConfig;
import com.talreren.sourcehero.common.ServerConfigList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DeployDialog extends Dialog implements ISelectionChangedListener, SelectionListener, Listener {
	/**
	 * These initial lists are replaced by the constructor's arguments, except selectedTargets,
	 * which collects results.
	 */
	StringList deployNames = new StringList();
	ServerConfigList targets = new ServerConfigList();
	ServerConfigList selectedTargets = new ServerConfigList();
	private TableViewer tableViewer = null;
	private TableColumn typeColumn = null;
	private TableColumn pathColumn = null;
	private Button writableButton = null;
	private Button okButton = null;
	private Button closeButton = null;
	private Button helpButton = null;
	private boolean confirmed = false;
	
	public DeployDialog(Shell parentShell, ServerConfigList targets, StringList deployNames) {
		super(parentShell);
		this.deployNames = deployNames;
		this.targets = targets;
		setReturnCode(CANCEL);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Title rules: no names gives "Deploy", one name gives "Deploy " plus that name, more than
		// one gives "Deploy Multiple".
		String title = "Deploy ";
		if (deployNames.size() == 0)
			title = "Deploy";
		if (deployNames.size() > 1)
			title = "Deploy Multiple";
		if (deployNames.size() == 1)
			title = "Deploy " + deployNames.get(0);
		shell.setText(title);
	}
	
	protected Control createContents(Composite parent) {
		// Three columns: the first two hold the info text, table and checkbox, and the third
		// stacks the OK, Close and Help buttons.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 3, false);

		Label infoLabel = new Label(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		infoLabel.setLayoutData(gridData);
		infoLabel.setText("Subfolder or files will be deployed to corresponding directory");

		okButton = new Button(parent, SWT.NONE);
		okButton.setText("OK");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		okButton.setLayoutData(gridData);

		getShell().setDefaultButton(okButton);

		// SWT.CHECK adds a checkbox to each row; MULTI lets several rows be selected at once so
		// one toggle can apply to all of them.
		tableViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.CHECK | SWT.BORDER);
		GridData tableGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tableGridData.horizontalSpan = 2;
		tableGridData.verticalSpan = 3;
		tableGridData.widthHint = 500;
		tableGridData.heightHint = 200;
		tableViewer.getTable().setLayoutData(tableGridData);
		tableViewer.getTable().setHeaderVisible(true);

		typeColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		typeColumn.setText("Type");
		typeColumn.setWidth(80);

		pathColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		pathColumn.setText("Deploy Path");
		pathColumn.setWidth(410);

		closeButton = new Button(parent, SWT.NONE);
		closeButton.setText("  Close  ");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		closeButton.setLayoutData(gridData);

		helpButton = new Button(parent, SWT.NONE);
		helpButton.setText("&Help");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		helpButton.setLayoutData(gridData);

		writableButton = new Button(parent, SWT.CHECK);
		writableButton.setText("Make &writable");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		writableButton.setLayoutData(gridData);

		registerListeners();

		// Row i is inserted at index i so it matches targets.get(i); confirmSelection depends on
		// this pairing.
		for (int i = 0;  i < targets.size(); ++ i) {
			final ServerConfig target = (ServerConfig)targets.get(i);
			final TableItem item = new TableItem(tableViewer.getTable(), SWT.NONE, i);
			item.setText(0, target.useSsl ? "Local" : "FTP");
			item.setText(1, target.username);
			item.setChecked(true);
		}

		// Highlights the first row; SWT ignores the index when the table is empty.
		tableViewer.getTable().setSelection(0);
		Option option = new Option();
		writableButton.setSelection(!option.isReadOnlyNotCheckedOut());
		
		return parent;
	}

	private void registerListeners() {
		okButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		tableViewer.addSelectionChangedListener(this);
		// Check-box toggles arrive as SWT.Selection events with detail CHECK, which only this raw
		// listener sees.
		tableViewer.getTable().addListener(SWT.Selection, this);
	}

	public void widgetSelected(SelectionEvent event) {
		if (event.getSource() == okButton)
			confirmSelection();
		if (event.getSource() == closeButton)
			cancelPressed();
		if (event.getSource() == helpButton)
			ExplorerUtils.openDialogBoxHelp(getShell(), "Deploy.htm");
	}
	
	public ServerConfigList getSelectedTargets() {
		return selectedTargets;
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	private void confirmSelection()	{
		// Pressing OK with nothing checked does nothing and the dialog stays open.
		if (!hasCheckedItems())
			return;

		for (int i = 0; i < targets.size(); ++ i) {
			// Guards against targets holding more entries than the table has rows.
			if (i >= tableViewer.getTable().getItemCount())
				continue;
			TableItem tableItem = tableViewer.getTable().getItem(i);
			if (tableItem.getChecked()) {
				ServerConfig target = (ServerConfig)targets.get(i);
				selectedTargets.add(target);
			}
		}
		// Holds the "Make writable" checkbox state at the moment OK is pressed, which is what
		// isConfirmed returns.
		confirmed = writableButton.getSelection();
		okPressed();
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {}

	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSource() == tableViewer)
			okButton.setEnabled(hasCheckedItems());
	}
	
	/**
	 * Returns true at the first checked row; an empty table gives false.
	 */
	public boolean hasCheckedItems() {
		TableItem[] tableItems = tableViewer.getTable().getItems();
		if (tableItems == null)
			return false;
		for (int i = 0; i < tableItems.length; ++i) {
			if (tableItems[i].getChecked()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isSelectedItem(TableItem tableItem) {
		// Matches by item, so a row counts as selected if any selected index points at it.
		int[] selections = tableViewer.getTable().getSelectionIndices();
		if (selections == null)
			return false;
		for (int i = 0; i < selections.length; ++i) {
			if (tableViewer.getTable().getItem(selections[i]).equals(tableItem))
				return true;
		}
		return false;
	}
	
	public void handleEvent(Event event) {
		// Example: rows 1, 2 and 3 are selected and the user unchecks row 2, so all three become
		// unchecked; unchecking an unselected row 5 changes only row 5.
		if (event.detail == SWT.CHECK) {
			TableItem tableItem = (TableItem)(Object)event.item; 
			int[] selections = tableViewer.getTable().getSelectionIndices();
			// Toggling one selected row applies its check state to the whole selection
			if (selections != null && isSelectedItem(tableItem)) {
				for (int i = 0; i < selections.length; ++i) {
					tableViewer.getTable().getItem(selections[i]).setChecked(tableItem.getChecked());
				}
			}		
			
			// Runs after any toggle so OK is disabled once no row remains checked.
			okButton.setEnabled(hasCheckedItems());
		}		
	}

}
