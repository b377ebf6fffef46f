/*
 * Collects a comment for adding a file in a modal dialog. okPressed trims the text, checks its
 * byte length and keeps it for getComment. A comment that is too long shows a message and leaves
 * the dialog open.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogCommentToAdd extends Dialog
{
	private Text m_txtComment;

	private String m_strComment;

	public DialogCommentToAdd(Shell parent)
	{
		super(parent);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		shellParent.setText("Add File");
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// Reuses the grid layout that super.createDialogArea installed and widens it to two
		// columns; the comment box spans both.
		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		composite.setLayout(gridLayout);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Comment:");

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 60;
		gridData.widthHint = 300;

		m_txtComment = new Text(composite, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		m_txtComment.setText("");
		m_txtComment.setLayoutData(gridData);
		// The 3000 limit counts characters, while okPressed counts bytes.
		m_txtComment.setTextLimit(3000);

		return composite;
	}

	public String getComment()
	{
		// Null until OK is pressed. It is set even by an OK press that is then rejected for
		// length.
		return m_strComment;
	}

	// --------------------------------------------------
	// Event Handler
	// --------------------------------------------------

	protected void okPressed()
	{
		m_strComment = m_txtComment.getText().trim();
		// Bytes use the platform default charset, so 2000 two-byte characters give 4000 bytes and
		// are rejected.
		if (m_strComment.getBytes().length > 3000)
		{
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName,
					"The length of comment cannot be larger than 3000.");
			return;
		}

		super.okPressed();
	}
}
