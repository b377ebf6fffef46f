/*
 * Shows a message from the caller above a row of six buttons: Yes, Yes All, No, No All, Cancel and
 * Help. The four answer buttons and Cancel each store a result code and an apply-to-all flag, then
 * close the dialog. The caller reads getResult and getApplyToAll after open returns. Help opens a
 * help page and leaves the dialog open.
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

public class OverwriteConfirmDialog extends Dialog implements SelectionListener
{
	private Text messageText;
	private Button yesButton, yesAllButton, noButton, noAllButton, cancelButton,
		helpButton;
	/**
	 * Starts at 0, the Cancel code, so closing the window without pressing a button reads as
	 * Cancel with applyToAll false.
	 */
	private int result = 0;
	private boolean applyToAll = false;
	private String message;

	public OverwriteConfirmDialog(Shell parentShell, String message)
	{
		super(parentShell);
		this.message = message;
		// This class never changes the return code from 258, so callers should go by getResult
		// rather than the value open() returns.
		this.setReturnCode(258);
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(ProductInfo.fullProductName);
	}

	protected Control createContents(Composite parent)
	{
		// Lays out six columns: the message and the spacer span all six, and the six buttons fill
		// one row.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 6, false);
		
		messageText = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 6;
		gridData.widthHint = 480;
		gridData.heightHint = 50;
		messageText.setLayoutData(gridData);
		messageText.setText(message);
		messageText.setToolTipText(message);
		messageText.setBackground(parent.getBackground());

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 20;
		// An empty label 20 pixels high spaces the message from the buttons.
		new Label(parent, SWT.NONE).setLayoutData(gridData);
		
		yesButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		yesButton.setLayoutData(gridData);
		yesButton.setText("&Yes");
		// Yes is the default button, so pressing Enter answers Yes for this prompt only, with
		// applyToAll false.
		getShell().setDefaultButton(yesButton);

		yesAllButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		yesAllButton.setLayoutData(gridData);
		yesAllButton.setText("Yes &All");
		
		noButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		noButton.setLayoutData(gridData);
		noButton.setText("&No");
		
		noAllButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		noAllButton.setLayoutData(gridData);
		noAllButton.setText("N&o All");
		
		cancelButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		cancelButton.setLayoutData(gridData);
		cancelButton.setText("Cancel");
		
		helpButton = new Button(parent, SWT.PUSH);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		helpButton.setLayoutData(gridData);
		helpButton.setText("&Help");

		registerListeners();

		return parent;
	}
	
	// 2 = yes, 3 = no, 0 = cancel
	public int getResult()
	{
		return this.result;
	}

	public boolean getApplyToAll()
	{
		return this.applyToAll;
	}

	private void registerListeners()
	{
		this.yesButton.addSelectionListener(this);
		this.yesAllButton.addSelectionListener(this);
		this.noButton.addSelectionListener(this);
		this.noAllButton.addSelectionListener(this);
		this.cancelButton.addSelectionListener(this);
		this.helpButton.addSelectionListener(this);
	}
	
	/**
	 * Each "All" button sets the same result as its single form and differs only in setting
	 * applyToAll to true. Cancel puts both result and applyToAll back to their starting values
	 * before closing.
	 */
	public void widgetSelected(SelectionEvent event)
	{
		if(event.getSource() == this.yesButton)
		{
			this.result = 2;
			this.applyToAll = false;
			close();
		}
		if(event.getSource() == this.yesAllButton)
		{
			this.result = 2;
			this.applyToAll = true;
			close();
		}
		if(event.getSource() == this.noButton)
		{
			this.result = 3;
			this.applyToAll = false;
			close();
		}
		if(event.getSource() == this.noAllButton)
		{
			this.result = 3;
			this.applyToAll = true;
			close();
		}
		if(event.getSource() == this.cancelButton)
		{
			this.result = 0;
			this.applyToAll = false;
			close();
		}
		if(event.getSource() == this.helpButton)
			ExplorerUtils.openDialogBoxHelp(getShell(), "Checkin Unchanged File.htm");
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
}
