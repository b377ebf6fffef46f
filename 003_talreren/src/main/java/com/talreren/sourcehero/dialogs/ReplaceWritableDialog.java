/*
 * Asks whether to keep or replace a local writable file, with an option to apply the answer to all
 * items. Two radio buttons set result as the user picks one, and the checkbox sets applyAll on
 * each toggle. OK closes with whatever the radios last set. Cancel sets result to 0 before
 * closing, and Help leaves the dialog open. The caller reads the outcome through getResult and
 * isApplyAll.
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ReplaceWritableDialog extends Dialog implements SelectionListener {

	private Text messageText;

	private Button leaveButton;

	private Button replaceButton;

	private Button applyAllButton;

	private Button okButton;

	private Button cancelButton;

	private Button helpButton;

	/**
	 * Starts as Leave, matching the radio preselected in createContents, so clicking OK without
	 * touching the radios reports 3.
	 */
	private int result = 3; // 2-Replace; 3-Leave

	private boolean applyAll = false;

	private String message;

	public ReplaceWritableDialog(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
		// No button changes the return code. The choice is carried only by result and applyAll.
		setReturnCode(SWT.CANCEL);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ProductInfo.fullProductName);
	}

	@Override
	protected Control createContents(Composite parent) {
		// Two columns: the message spans three rows in the first column, beside OK, Cancel and
		// Help stacked in the second.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 2, false);
		messageText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalSpan = 3;
		gridData.widthHint = 400;
		messageText.setLayoutData(gridData);
		messageText.setBackground(parent.getBackground());
		messageText.setText(message);
		messageText.setToolTipText(message);

		okButton = new Button(parent, SWT.PUSH);
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		okButton.setText("OK");
		getShell().setDefaultButton(okButton);

		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		cancelButton.setText("  Cancel  ");

		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		helpButton.setText("&Help");

		// The radio group spans both columns below the message and buttons.
		Group methodGroup = new Group(parent, SWT.NONE);
		ExplorerUtils.applyGridLayout(methodGroup, 1);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.horizontalSpan = 2;
		methodGroup.setLayoutData(gridData1);
		methodGroup.setText("Do you want to...");

		leaveButton = new Button(methodGroup, SWT.RADIO);
		leaveButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		leaveButton.setText("&Leave this file");
		// Preselected to agree with result's initial value of 3.
		leaveButton.setSelection(true);

		replaceButton = new Button(methodGroup, SWT.RADIO);
		replaceButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		replaceButton.setText("Re&place your local file with this version from " + ProductInfo.fullProductName);

		// The checkbox sits in the first column of the last row.
		applyAllButton = new Button(parent, SWT.CHECK);
		applyAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		applyAllButton.setText("&Apply to all items");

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
		leaveButton.addSelectionListener(this);
		replaceButton.addSelectionListener(this);
		okButton.addSelectionListener(this);
		applyAllButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// Radio buttons also send a selection event when they lose their selection. The
		// getSelection checks keep the button being deselected from overwriting result.
		if (e.getSource() == leaveButton) {
			if (leaveButton.getSelection()) {
				result = 3;
			}
		}

		if (e.getSource() == replaceButton) {
			if (replaceButton.getSelection()) {
				result = 2;
			}
		}

		// Kept in step with the checkbox on every toggle, so its value at close matches what is
		// shown.
		if (e.getSource() == applyAllButton) {
			if (applyAllButton.getSelection()) {
				applyAll = true;
			} else {
				applyAll = false;
			}
		}

		if (e.getSource() == okButton) {
			close();
		}

		// Cancel sets 0, which is neither the Replace nor the Leave code, and keeps the current
		// applyAll value.
		if (e.getSource() == cancelButton) {
			result = 0;
			close();
		}

		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Replace writable ask.htm");
		}
	}

}
