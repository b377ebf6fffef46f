/*
 * Asks for a check-in comment and whether to keep the files checked out. The checkbox starts from
 * the Option setting. okPressed checks the trimmed comment by byte length and then captures the
 * checkbox, so both getters hold meaningful values only after the dialog closes with OK.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sourcehero.Option;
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

public class DialogCommentToCheckIn extends Dialog
{
	private Shell m_dialogShell;
	private Text m_txtComment;
	private Button m_btnKeepCheckOut;

	private boolean m_bKeepCheckedOutStatus;
	private String m_strComment;

	public DialogCommentToCheckIn(Shell parent)
	{
		super(parent);
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		shellParent.setText("Check In Files");
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// Reuses the grid layout from super.createDialogArea, set to two columns, so the comment
		// spans a full row and the checkbox starts the next row.
		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		composite.setLayout(gridLayout);

		// A new Option supplies only the checkbox's initial state; the user's choice is not
		// written back.
		Option option = new Option();

		Label label = new Label(composite, SWT.NONE);
		label.setText("&Comment:");

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 60;
		gridData.widthHint = 300;

		m_txtComment = new Text(composite, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		m_txtComment.setText("");
		m_txtComment.setLayoutData(gridData);
		// Limits typing to 3000 characters; okPressed separately checks the byte length.
		m_txtComment.setTextLimit(3000);

		m_btnKeepCheckOut = new Button(composite, SWT.CHECK);
		m_btnKeepCheckOut.setText("&Keep checked out");
		m_btnKeepCheckOut.setSelection(option.isKeepCheckOut());

		return composite;
	}

	public String getComment()
	{
		return m_strComment;
	}

	public boolean getKeepCheckedOutStatus()
	{
		// Stays false until an OK press gets past the comment check.
		return m_bKeepCheckedOutStatus;
	}

	// --------------------------------------------------
	// Event Handler
	// --------------------------------------------------

	protected void okPressed()
	{
		m_strComment = m_txtComment.getText().trim();
		// Bytes in the default charset can exceed 3000 even within the character limit, for
		// example 1600 two-byte characters make 3200 bytes.
		if (m_strComment.getBytes().length > 3000)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName,
					"The length of check in comment cannot be larger than 3000.");
			return;
		}

		// Read only after the comment passes, so a rejected OK leaves the earlier value.
		m_bKeepCheckedOutStatus = m_btnKeepCheckOut.getSelection();

		super.okPressed();
	}
}
