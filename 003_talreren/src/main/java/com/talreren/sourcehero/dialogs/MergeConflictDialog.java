/*
 * Asks how to resolve a conflict for one item: Replace, Merge, Leave or Cancel, with a checkbox to
 * apply the choice to all items. createContents builds a five-column grid with the message and
 * checkbox across the top and one button per column below. All five buttons go to widgetSelected.
 * It records the code for the clicked button, copies the checkbox state into applyAll and closes
 * the dialog. The caller reads the outcome through getResult and isApplyAll.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MergeConflictDialog extends Dialog implements SelectionListener {

	private Text messageText;

	private Button replaceButton;

	private Button mergeButton;

	private Button leaveButton;

	private Button cancelButton;

	private Button helpButton;

	private Button applyAllButton;

	private int result = 0; // 0-Cancel, 2-Replace, 3-Leave, 4-Merge

	/**
	 * Copied from the checkbox at click time. The checkbox has no listener, so it does not update
	 * this field on its own.
	 */
	private boolean applyAll = false;

	private String message;

	public MergeConflictDialog(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
		// No button calls setReturnCode, so open() returns this value. The choice is held in
		// result and applyAll.
		setReturnCode(258);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ProductInfo.fullProductName);
	}

	@Override
	protected Control createContents(Composite parent) {
		// Five equal columns give each of the five push buttons the same width. The message and
		// checkbox span all five.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, false);

		messageText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		messageText.setLayoutData(gridData);
		messageText.setText(message);
		messageText.setToolTipText(message);
		messageText.setBackground(parent.getBackground());

		applyAllButton = new Button(parent, SWT.CHECK);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.horizontalSpan = 5;
		applyAllButton.setLayoutData(gridData1);
		applyAllButton.setText("&Apply to all items");

		replaceButton = new Button(parent, SWT.PUSH);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		gridData2.widthHint = 80;
		replaceButton.setLayoutData(gridData2);
		replaceButton.setText("&Replace");
		// Making Replace the default button means Enter chooses Replace.
		getShell().setDefaultButton(replaceButton);

		mergeButton = new Button(parent, SWT.PUSH);
		GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
		gridData3.widthHint = 80;
		mergeButton.setLayoutData(gridData3);
		mergeButton.setText("  &Merge  ");

		leaveButton = new Button(parent, SWT.PUSH);
		GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
		gridData4.widthHint = 80;
		leaveButton.setLayoutData(gridData4);
		leaveButton.setText("  &Leave  ");

		cancelButton = new Button(parent, SWT.PUSH);
		GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
		gridData5.widthHint = 80;
		cancelButton.setLayoutData(gridData5);
		cancelButton.setText("  Cancel  ");

		helpButton = new Button(parent, SWT.PUSH);
		GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
		gridData6.widthHint = 80;
		helpButton.setLayoutData(gridData6);
		helpButton.setText("  &Help  ");

		addListeners();

		return parent;
	}

	public int getResult() {
		return result;
	}

	public boolean isApplyAll() {
		return applyAll;
	}

	private void addListeners() {
		replaceButton.addSelectionListener(this);
		mergeButton.addSelectionListener(this);
		leaveButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * If the window is closed by any other means, result stays at its initial 0 (Cancel).
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == replaceButton) {
			result = 2;
		}

		if (e.getSource() == mergeButton) {
			result = 4;
		}

		if (e.getSource() == leaveButton) {
			result = 3;
		}

		if (e.getSource() == cancelButton) {
			result = 0;
		}

		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Merge Three Files.htm");
		}

		// The checkbox is read here because it has no listener. For example, ticking it and then
		// clicking Merge gives result 4 with applyAll true.
		if (applyAllButton.getSelection()) {
			applyAll = true;
		} else {
			applyAll = false;
		}

		close();
	}

}
