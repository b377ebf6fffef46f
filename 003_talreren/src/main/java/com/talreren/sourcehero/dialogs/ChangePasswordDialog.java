/*
 * Lets the user change their password through three masked fields (old, new, verify) and OK, Close
 * and Help buttons. Pressing OK runs validateInput in a fixed order. It first checks the old entry
 * against the value Explorer returns from getCurrentPath(). It then checks that new equals verify,
 * asks for confirmation when the new password is empty, and finally calls the session's
 * changePassword2. Only when every step passes is OK_ID set and the dialog closed. Any failure
 * shows a message, clears all three fields and keeps the dialog open.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.Text;

public class ChangePasswordDialog extends Dialog  implements SelectionListener {
	private Button okButton = null, closeButton = null, helpButton = null;
	private Text oldPasswordText = null, newPasswordText = null, verifyPasswordText = null;

	/**
	 * Snapshots of the three field texts, taken afresh at the start of each validateInput call.
	 */
	private String oldPassword = null, newPassword = null, verifyPassword = null;

	public ChangePasswordDialog(Shell parent) {
		super(parent);
		// Starts as cancel, so a caller sees CANCEL_ID unless an OK press passes validation.
		setReturnCode(IDialogConstants.CANCEL_ID);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Change Password");
	}

	protected Control createContents(Composite parent) {
		// Show the Password Change Dialog
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
		// With a 4-column grid on the parent, the sub-composite built here spans 3 columns and 3
		// rows. That leaves one cell per row in the fourth column, where OK, Close and Help fall
		// one below the other.
		createControls(parent);
		createExtraControls(parent);
		// Must follow createControls, since it dereferences the three buttons created there.
		addListeners();

		return parent;
	}

	private void addListeners() {
		okButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	// Do Nothing
	private void createExtraControls(Composite parent) {}

	private void createControls(Composite parent) {
		// Row 1: Dialog Area
		Composite comp = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		// The vertical span of 3 reserves the rows that the three buttons stack into at the right.
		data.verticalSpan = 3;
		comp.setLayoutData(data);

		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 13;
		layout.horizontalSpacing = 10;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = false;
		layout.numColumns = 3;
		comp.setLayout(layout);

		Label label = new Label(comp, SWT.NONE);
		label.setText("&Old:");
		data = new GridData();
		label.setLayoutData(data);

		oldPasswordText = new Text(comp, SWT.PASSWORD | SWT.BORDER);
		oldPasswordText.setText("");
		// The same 32-character cap is applied to all three fields, so a new password can never be
		// longer than an old one can be typed.
		oldPasswordText.setTextLimit(32);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = 180;
		oldPasswordText.setLayoutData(data);
		// Puts the cursor in the old-password field when the dialog opens.
		oldPasswordText.setFocus();

		label = new Label(comp, SWT.NONE);
		label.setText("&New:");
		data = new GridData();
		label.setLayoutData(data);

		newPasswordText = new Text(comp, SWT.PASSWORD | SWT.BORDER);
		newPasswordText.setText("");
		newPasswordText.setTextLimit(32);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = 180;
		newPasswordText.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		label.setText("&Verify:");
		data = new GridData();
		label.setLayoutData(data);

		verifyPasswordText = new Text(comp, SWT.PASSWORD | SWT.BORDER);
		verifyPasswordText.setText("");
		verifyPasswordText.setTextLimit(32);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = 180;
		verifyPasswordText.setLayoutData(data);

		// Row 2: OK, Close and Help Buttons
		okButton = new Button(parent, SWT.NONE);
		okButton.setText("OK");
		// As the shell's default button, OK is triggered by Enter in any field, so Enter also runs
		// validation.
		getShell().setDefaultButton(okButton);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 80;
		okButton.setLayoutData(data);

		closeButton = new Button(parent, SWT.NONE);
		closeButton.setText("Close");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 80;
		closeButton.setLayoutData(data);

		helpButton = new Button(parent, SWT.NONE);
		helpButton.setText("&Help");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 80;
		helpButton.setLayoutData(data);
	}

	public void widgetSelected(SelectionEvent e) {
		// Each button is matched by identity. OK closes only when validateInput returns true,
		// otherwise the dialog stays open with cleared fields.
		if (e.getSource() == okButton) {
			if (validateInput()) {
				setReturnCode(IDialogConstants.OK_ID);
				close();
			}
		}

		if (e.getSource() == closeButton) {
			setReturnCode(IDialogConstants.CANCEL_ID);
			close();
		}

		if (e.getSource() == helpButton) {
			// Opens the named help page; the dialog stays open.
			ExplorerUtils.openDialogBoxHelp(this.getShell(), "Change Password.htm");
		}
	}

	// Validate the old and new passwords
	private boolean validateInput() {
		// Get User Input
		this.oldPassword = oldPasswordText.getText();
		this.newPassword = newPasswordText.getText();
		this.verifyPassword = verifyPasswordText.getText();

		// The old entry must equal this string exactly, case included. compareTo returns 0 only
		// for identical strings.
		String currentPass = Explorer.getInstance().getCurrentPath();
		if (this.oldPassword.compareTo(currentPass) != 0) {
			MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_ERROR);
			mb.setText(ProductInfo.fullProductName);
			mb.setMessage("Invalid old password!");
			mb.open();

			// Every failure path clears all three fields, so the user re-enters everything, not
			// just the wrong one.
			this.oldPasswordText.setText("");
			this.newPasswordText.setText("");
			this.verifyPasswordText.setText("");
			return false;
		}

		// The match between new and verify is case-sensitive, so "Abc" against "abc" fails here.
		if (this.newPassword.compareTo(this.verifyPassword) != 0) {
			MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_ERROR);
			mb.setText(ProductInfo.fullProductName);
			mb.setMessage("The passwords don't match!");
			mb.open();

			this.oldPasswordText.setText("");
			this.newPasswordText.setText("");
			this.verifyPasswordText.setText("");
			return false;
		}

		// This is true only when the new password is empty. Answering Yes falls through and
		// applies an empty password.
		if (this.newPassword.compareToIgnoreCase("") == 0) {
			MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			mb.setText(ProductInfo.fullProductName);
			mb.setMessage("WARNING: If you do not use a password, others will be able to log into this "
				       + ProductInfo.fullProductName +" account.\nProceed with no password?");
			int nResult = mb.open();
			// Any answer other than No continues to the apply step.
			if (nResult == SWT.NO) {
				this.oldPasswordText.setText("");
				this.newPasswordText.setText("");
				this.verifyPasswordText.setText("");
				return false;
			}
		}

		// Apply the new password
		ValueHolder errorFlag = new ValueHolder();
		// Both holders are filled in by changePassword2 and read back below.
		ValueHolder errorText = new ValueHolder();
		// Success needs both a return of 0 from changePassword2 and a false errorFlag. In
		// every other case the text in errorText is shown.
		if (Explorer.getInstance().getSessionState().changePassword2(newPassword, errorFlag, errorText) == 0 &&
			!errorFlag.getBooleanValue()) {
			// Replaces the value the old-password check compares against, so the next change must
			// type this new password as the old one.
			Explorer.getInstance().setCurrentPath(newPassword);

			return true;
		} else {
			MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_ERROR);
			mb.setText(ProductInfo.fullProductName);
			mb.setMessage(errorText.getStringValue());
			mb.open();

			this.oldPasswordText.setText("");
			this.newPasswordText.setText("");
			this.verifyPasswordText.setText("");
			return false;
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}
}
