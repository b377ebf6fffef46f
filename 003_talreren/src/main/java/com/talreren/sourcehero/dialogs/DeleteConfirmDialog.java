/*
 * Asks whether to delete an item, offering yes or no for this item alone or for all remaining
 * ones, plus Cancel and Help. createContents builds a six-column grid. The message and a spacer
 * span the full width, and each button takes one column of the last row. All six buttons report to
 * widgetSelected. Yes, Yes All, No, No All and Cancel each set result and applyAll and close the
 * dialog, and the caller reads both through getResult and isApplyAll once open returns. Help opens
 * a help page and leaves the dialog up.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeleteConfirmDialog extends Dialog implements SelectionListener {

	private Text messageText;

	private Button yesButton;

	private Button yesAllButton;

	private Button noButton;

	private Button noAllButton;

	private Button cancelButton;

	private Button helpButton;

	private int result = 0; // 0-Cancel, 2-Yes, 3-No

	/**
	 * True only after Yes All or No All. The other closing buttons reset it to false, so the value
	 * reflects the last choice only.
	 */
	private boolean applyAll = false;

	private String message;

	/**
	 * None of the buttons call setReturnCode, so open() returns this value whatever is clicked.
	 * The actual choice is carried only by result and applyAll.
	 */
	public DeleteConfirmDialog(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
		setReturnCode(258);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ProductInfo.fullProductName);
	}

	@Override
	protected Control createContents(Composite parent) {
		// Overriding createContents skips the base dialog's standard button bar, so this method
		// lays out the whole shell. The six equal columns give each button the same width in one
		// row.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 6, false);

		// A read-only, wrapping multi-line text drawn in the parent's background, so it looks like
		// a label but still wraps long messages. The tooltip repeats the full text in case it is
		// clipped at the 50-pixel height.
		messageText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 6;
		gridData.widthHint = 480;
		gridData.heightHint = 50;
		messageText.setLayoutData(gridData);
		messageText.setText(message);
		messageText.setToolTipText(message);
		messageText.setBackground(parent.getBackground());

		// An empty label used only as a 20-pixel vertical spacer across all six columns.
		Label separator = new Label(parent, SWT.NONE);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.horizontalSpan = 6;
		gridData1.heightHint = 20;
		separator.setLayoutData(gridData1);

		yesButton = new Button(parent, SWT.PUSH);
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData2.widthHint = 80;
		yesButton.setLayoutData(gridData2);
		yesButton.setText("&Yes");
		// Making Yes the default button means Enter behaves like clicking Yes.
		getShell().setDefaultButton(yesButton);

		yesAllButton = new Button(parent, SWT.PUSH);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData3.widthHint = 80;
		yesAllButton.setLayoutData(gridData3);
		yesAllButton.setText("Yes &All");

		noButton = new Button(parent, SWT.PUSH);
		GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData4.widthHint = 80;
		noButton.setLayoutData(gridData4);
		noButton.setText("&No");

		noAllButton = new Button(parent, SWT.PUSH);
		GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData5.widthHint = 80;
		noAllButton.setLayoutData(gridData5);
		noAllButton.setText("N&o All");

		cancelButton = new Button(parent, SWT.PUSH);
		GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData6.widthHint = 80;
		cancelButton.setLayoutData(gridData6);
		cancelButton.setText("Cancel");

		helpButton = new Button(parent, SWT.PUSH);
		GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData7.widthHint = 80;
		helpButton.setLayoutData(gridData7);
		helpButton.setText("&Help");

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
		yesButton.addSelectionListener(this);
		yesAllButton.addSelectionListener(this);
		noButton.addSelectionListener(this);
		noAllButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Each branch checks a different button, so at most one runs per event. If the window is
	 * closed some other way, result keeps its initial 0 (Cancel) and applyAll stays false.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == yesButton) {
			result = 2;
			applyAll = false;
			close();
		}

		if (e.getSource() == yesAllButton) {
			result = 2;
			applyAll = true;
			close();
		}

		if (e.getSource() == noButton) {
			result = 3;
			applyAll = false;
			close();
		}

		if (e.getSource() == noAllButton) {
			result = 3;
			applyAll = true;
			close();
		}

		if (e.getSource() == cancelButton) {
			result = 0;
			applyAll = false;
			close();
		}

		if (e.getSource() == helpButton) {
			// This branch has no close call, so the dialog stays open after the help page is
			// requested.
			ExplorerUtils.openDialogBoxHelp(getShell(), "Delete a deleted file.htm");
		}
	}

}
