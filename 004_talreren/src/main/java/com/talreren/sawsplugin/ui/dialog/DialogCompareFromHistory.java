/*
 * Modal JFace dialog that shows a fixed source file path in a disabled text box and lets the user
 * type or browse for a second path to compare it against. The caller sets both paths before
 * opening, and createDialogArea fills the text boxes from them. Typing or browsing turns the OK
 * button on or off depending on whether the second path is non-blank. okPressed copies the second
 * path back into the field that getCompareToFilePath returns.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.ui.UIUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogCompareFromHistory extends Dialog implements SelectionListener, ModifyListener
{
	private Text m_txtCompareSourceFile;
	private Text m_txtCompareToFile;
	
	private Button m_btnBrowse;
	
	/**
	 * Read only while building the dialog area, so it must be set through setCompareSourceFilePath
	 * or setFileName before the dialog opens.
	 */
	private String m_strCompareSourcePath;
	private String m_strCompareToPath;
	
	private boolean m_bOkBtnStatus;
	
	public DialogCompareFromHistory(Shell parentShell)
	{
		super(parentShell);
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		shellParent.setText("File Different");//dialog's title;
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);
		GridLayout layout = (GridLayout)composite.getLayout();
		layout.numColumns = 3;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);
	
		Label labelCompare = new Label(composite, SWT.NONE);
		labelCompare.setText("Compare:");
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		data.horizontalSpan = 2;
		m_txtCompareSourceFile = new Text(composite, SWT.BORDER | SWT.SINGLE);
		m_txtCompareSourceFile.setText(m_strCompareSourcePath);
		m_txtCompareSourceFile.setLayoutData(data);
		
		UIUtils.SetTextEnable(m_txtCompareSourceFile, false);
		
		Label labelTo = new Label(composite, SWT.NONE);
		labelTo.setText("&To:");
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 210;
		m_txtCompareToFile = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The text is set before the modify listener is attached. JFace builds the button bar
		// after the dialog area, so modifyText would find no OK button through getButton if it
		// fired here.
		m_txtCompareToFile.setText(m_strCompareToPath);
		m_txtCompareToFile.addModifyListener(this);
		
		m_txtCompareToFile.setLayoutData(data);

		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.widthHint = 80;
		m_btnBrowse = new Button(composite, SWT.PUSH);
		m_btnBrowse.setText("&Browse...");
		m_btnBrowse.setLayoutData(data);
		m_btnBrowse.addSelectionListener(this);
		
		return composite;
	}
	
	public String getCompareToFilePath()
	{
		return m_strCompareToPath;
	}
	
	protected void okPressed()
	{
		// Copied before super.okPressed closes the dialog and disposes the widgets, so the path
		// can still be read afterwards through getCompareToFilePath.
		m_strCompareToPath = m_txtCompareToFile.getText();
		super.okPressed();
	}

	public void setCompareSourceFilePath(String strFilePath)
	{
		m_strCompareSourcePath = strFilePath;
	}
	
	public void setCompareToFilePath(String strFilePath)
	{
		m_strCompareToPath = strFilePath;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		if(e.getSource() == m_btnBrowse)
		{
			Shell shell = getShell();
			FileDialog dlg = new FileDialog (shell, SWT.OPEN);
			// The file dialog starts in the current compare-to path. open returns null when the
			// user cancels, which leaves the text box untouched.
			dlg.setFilterPath (m_strCompareToPath);
			String strFileFullPath = dlg.open ();
			if (strFileFullPath != null)
			{
				// Setting the text also fires modifyText, which already enables OK for a non-blank
				// path.
				m_txtCompareToFile.setText(strFileFullPath);
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
	
	/**
	 * Same effect as setCompareSourceFilePath.
	 */
	public void setFileName(String strFileFullPath)
	{
		m_strCompareSourcePath = strFileFullPath;
	}
	
	public void setOkBtnStatus(boolean bStatus)
	{
		m_bOkBtnStatus = bStatus;
	}

	public void modifyText(ModifyEvent e)
	{
		// Comparing the trimmed text with the empty string is only a non-blank test, so a path of
		// spaces alone counts as empty and disables OK.
		if(m_txtCompareToFile.getText().trim().compareToIgnoreCase("") != 0) 
		{
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		else
		{
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}	
	}
}
