/*
 * Collects a check-out comment. okPressed trims it, rejects it if its byte length is over 3000 and
 * keeps the value for getComment after a successful OK.
 */
package com.talreren.sawsplugin.ui.dialog;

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

public class DialogCommentToCheckOut extends Dialog
{

	private Text m_txtComment;

	private String m_strComment;

	public DialogCommentToCheckOut(Shell parent)
	{
		super(parent);
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		shellParent.setText("Check Out Files");
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		composite.setLayout(gridLayout);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Comment:");

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 300;
		gridData.heightHint = 60;

		m_txtComment = new Text(composite, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		m_txtComment.setText("");
		m_txtComment.setLayoutData(gridData);
		// The typing limit counts characters, while okPressed counts bytes in the default charset.
		m_txtComment.setTextLimit(3000);

		return composite;
	}

	public String getComment()
	{
		// Null until OK is pressed. It also holds the text of an OK press that was rejected for
		// length.
		return m_strComment;
	}

	// --------------------------------------------------
	// Event Handler
	// --------------------------------------------------

	protected void okPressed()
	{
		m_strComment = m_txtComment.getText().trim();
		// 1600 characters of 2 bytes each give 3200 bytes, so the comment is refused although it
		// fits the text box.
		if (m_strComment.getBytes().length > 3000)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName,
					"The length of check in comment cannot be larger than 3000.");
			return;
		}

		super.okPressed();

	}
}
