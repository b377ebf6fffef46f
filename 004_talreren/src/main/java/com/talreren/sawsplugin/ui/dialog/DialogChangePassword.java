/*
 * Changes the login password in a modal dialog with three masked fields: old, new and verify.
 * okPressed checks them in order, then asks the plug-in level to set the new password, and only on
 * success stores it through UIUtils and closes. The caller must pass the current password to
 * setLoginPassword before opening, because the old field is checked against it. After OK,
 * getLoginPassword returns the new password. Each failed check shows a message and keeps the
 * dialog open.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogChangePassword extends Dialog
{

	// --------------------------------------------------
	// Private fields
	// --------------------------------------------------

	private Text m_textOld;
	private Text m_textNew;
	private Text m_textVerify;

	/**
	 * Starts as an empty string, so without setLoginPassword the old-password check passes only
	 * when the old field is blank after trimming.
	 */
	private String m_strPassword;

	SAWSPluginProvider m_provider;

	// --------------------------------------------------
	// Constructor
	// --------------------------------------------------

	public DialogChangePassword(Shell shellParent, SAWSPluginProvider provider)
	{
		super(shellParent);
		// Application modal, so the rest of the application waits until this dialog closes.
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		m_provider = provider;
		m_strPassword = "";
	}

	// --------------------------------------------------
	// Protected methods
	// --------------------------------------------------

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		GridData griddata = new GridData(GridData.FILL_BOTH);
		// Sized in dialog units so the area scales with the dialog font.
		griddata.widthHint = convertHorizontalDLUsToPixels(250);
		griddata.heightHint = convertVerticalDLUsToPixels(50);
		composite.setLayoutData(griddata);

		GridLayout gridlayout = new GridLayout();
		gridlayout.numColumns = 2;
		composite.setLayout(gridlayout);

		Label lable1 = new Label(composite, SWT.NONE);
		lable1.setText("&Old: ");

		m_textOld = new Text(composite, SWT.BORDER | SWT.SINGLE);
		m_textOld.setEchoChar('*');
		// Limits typing to 15 characters, while okPressed measures bytes.
		m_textOld.setTextLimit(15);

		GridData gridDataOld = new GridData();
		gridDataOld.grabExcessHorizontalSpace = true;
		gridDataOld.horizontalAlignment = GridData.FILL;
		m_textOld.setLayoutData(gridDataOld);

		Label lable2 = new Label(composite, SWT.NONE);
		lable2.setText("&New: ");

		m_textNew = new Text(composite, SWT.BORDER | SWT.SINGLE);
		m_textNew.setEchoChar('*');
		m_textNew.setTextLimit(15);

		GridData gridDataNew = new GridData();
		gridDataNew.grabExcessHorizontalSpace = true;
		gridDataNew.horizontalAlignment = GridData.FILL;
		m_textNew.setLayoutData(gridDataNew);

		Label lable3 = new Label(composite, SWT.NONE);
		lable3.setText("&Verify: ");

		m_textVerify = new Text(composite, SWT.BORDER | SWT.SINGLE);
		m_textVerify.setEchoChar('*');
		m_textVerify.setTextLimit(15);

		GridData girddataVerify = new GridData();
		girddataVerify.grabExcessHorizontalSpace = true;
		girddataVerify.horizontalAlignment = GridData.FILL;
		m_textVerify.setLayoutData(girddataVerify);

		return composite;
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		shellParent.setText("Change password");
	}

	// --------------------------------------------------
	// Public methods
	// --------------------------------------------------

	public void setLoginPassword(String strPassword)
	{
		m_strPassword = strPassword;
	}

	/**
	 * After OK, the new password.
	 */
	public String getLoginPassword()
	{
		return m_strPassword;
	}

	// ---------------------------------------------------------
	// Event Handler
	// ---------------------------------------------------------

	protected void okPressed()
	{
		String strOldPasswordControlValue = null;
		String strVerifyPasswordControlValue = null;
		String strNewPasswordControlValue = null;

		strOldPasswordControlValue = m_textOld.getText().trim();
		// Counts the bytes of the trimmed text in the platform default charset. A value within the
		// 15-character limit can still fail: 10 characters of 2 bytes each give 20 bytes, which is
		// more than 15.
		if (strOldPasswordControlValue.getBytes().length > 15)
		{
			MessageDialog.openError(getShell(), ProductInfo.fullProductName,
					"The length of pasword cannot be larger than 15.");
			return;
		}

		// The old password is checked before the new fields are read, so a wrong old value stops
		// the dialog before any other message appears.
		if (strOldPasswordControlValue.compareToIgnoreCase(m_strPassword) != 0)
		{
			MessageDialog.openError(getShell(), ProductInfo.fullProductName,
					"Invalid old password.");
			return;
		}

		strNewPasswordControlValue = m_textNew.getText().trim();
		if (strNewPasswordControlValue.getBytes().length > 15)
		{
			MessageDialog.openError(getShell(), ProductInfo.fullProductName,
					"The length of pasword cannot be larger than 15.");
			return;
		}

		strVerifyPasswordControlValue = m_textVerify.getText().trim();
		if (strVerifyPasswordControlValue.getBytes().length > 15)
		{
			MessageDialog.openError(getShell(), ProductInfo.fullProductName,
					"The length of pasword cannot be larger than 15.");
			return;
		}

		if (strNewPasswordControlValue
				.compareToIgnoreCase(strVerifyPasswordControlValue) != 0)
		{
			MessageDialog.openError(getShell(), ProductInfo.fullProductName,
					"The passwords don't match.");
			return;
		}

		// An empty new password is allowed only after the user confirms the warning; answering No
		// returns to the dialog.
		if (strNewPasswordControlValue.compareToIgnoreCase("") == 0)
		{
			boolean bcontinue = MessageDialog.openQuestion(
					getShell(),
					ProductInfo.fullProductName,
					"WARNING: If you do not use a password, others will be able to log into this Talreren SAW Standalone account."
							+ System.getProperty("line.separator")
							+ "Proceed with no password?");

			if (!bcontinue)
				return;
		}

		boolean bSetPassword = false;
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();

		// setPassword reports through two holders as well as its return value: one for whether the
		// user cancelled and one for the error text. The shell is passed so it can show its own
		// UI.
		bSetPassword = m_provider.getPluginLevel().setPassword(
				strNewPasswordControlValue, bdobCanceled, bdostrError,
				getShell());

		// Success needs both a true return and no cancel. In any other case the error holder's
		// text is shown and the dialog stays open.
		if (bSetPassword && !bdobCanceled.getBooleanValue())
		{
			// The stored password and the settings reload flag change only after the plug-in level
			// has accepted the new password.
			UIUtils.setPassword(m_provider, strNewPasswordControlValue);
			UIUtils.setNeedReadDialogSettings(true);
			// Makes getLoginPassword return the new value once the dialog has closed with OK.
			m_strPassword = strNewPasswordControlValue;

			super.okPressed();
		} else
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName,
					bdostrError.getStringValue());
		}
	}

	protected Control createButtonBar(Composite parent)
	{
		Composite composite = (Composite) super.createButtonBar(parent);
		// Button id 1 is the standard Cancel id, so the Cancel button is relabelled Close; it
		// still cancels.
		Button btnCancel = getButton(1);
		if (btnCancel != null)
		{
			btnCancel.setText("Close");
		}

		return composite;
	}
}
