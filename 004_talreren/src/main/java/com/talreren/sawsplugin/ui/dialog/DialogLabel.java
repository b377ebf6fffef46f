/*
 * Shows a modal dialog that asks for a label name and an optional comment, and keeps both for the
 * caller after OK. createDialogArea builds a three-column grid with a single-line name field and a
 * multi-line comment field, and registers the dialog as the name field's modify listener.
 * createButton keeps the OK button so that modifyText can enable it only while the trimmed name is
 * non-empty. okPressed stores both trimmed texts and rejects any whose encoded byte length is too
 * long before it closes the dialog. Callers read getLabelName and getLabelComment after the dialog
 * returns.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogLabel extends Dialog implements ModifyListener
{
    private Text m_txtLabel;
    private Text m_txtComment;
    private String m_strLabelName;
    private String m_strLabelComment;
    private Button m_btnOk;
    
    public DialogLabel(Shell parentShell)
    {
        super(parentShell);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
    }
    
    protected void configureShell(Shell parentShell)
    {
        super.configureShell(parentShell);
        
        parentShell.setText("Label");
    }
    
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        GridLayout layout = (GridLayout)composite.getLayout();
        layout.numColumns = 3;
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        composite.setLayout(layout);
        
        final Label labelLabel = new Label(composite, SWT.NONE);
        labelLabel.setText("&Label:");
        m_txtLabel = new Text(composite, SWT.BORDER | SWT.SINGLE);
        m_txtLabel.setText("");
        // This limit counts characters, while okPressed checks encoded bytes, so a name within
        // this limit can still be rejected there.
        m_txtLabel.setTextLimit(255);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 300;
        data.horizontalSpan = 2;
        m_txtLabel.setLayoutData(data);
        m_txtLabel.addModifyListener(this);
        
        final Label commentLabel = new Label(composite, SWT.NONE);
        commentLabel.setText("&Comment:");
        commentLabel.setBounds(5,40,70,25);
        // The comment field spans all three columns, so it cannot fit beside its caption and wraps
        // onto its own row below it.
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 3;
        data.heightHint = 60;
        m_txtComment = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        m_txtComment.setText("");
        m_txtComment.setLayoutData(data);
        m_txtComment.setTextLimit(3000);

        return composite;
    }
    
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
    {
        if(id == IDialogConstants.OK_ID)
        {
            // OK stays disabled until a label name is entered
            m_btnOk = super.createButton(parent, IDialogConstants.OK_ID, "OK", true);
            m_btnOk.setEnabled(false);
            return m_btnOk;  
        }
        else if (id == IDialogConstants.CANCEL_ID)
        {
            Button btnCancel = super.createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
            return btnCancel;  
        }
        // Any other button id gets no button, so the bar holds only OK and Cancel.
        return null;
    }
    
    public String getLabelName()
    {
        return this.m_strLabelName;
    }
    
    public String getLabelComment()
    {
        return this.m_strLabelComment;
    }
    
    protected void okPressed()
    {
        // Both fields are assigned before the checks, so after a rejected OK they already hold the
        // trimmed text while the dialog stays open.
        this.m_strLabelName = m_txtLabel.getText().trim();
        this.m_strLabelComment = m_txtComment.getText().trim();
        // getBytes uses the platform default charset, so 100 characters that each encode as three
        // bytes give 300 bytes, which is over 255, and the dialog stays open.
        if (m_txtLabel.getText().trim().getBytes().length > 255)
        {
            MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "The length of label name cannot be larger than 255.");
            return;
        }

        if (this.m_strLabelComment.getBytes().length > 3000)
        {
            MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), ProductInfo.fullProductName, 
                    "The length of comment cannot be larger than 3000.");
            return;
        }
        super.okPressed();
    }
    public void modifyText(ModifyEvent e)
    {
        if (m_txtLabel.getText().trim().length() == 0)
        {
            m_btnOk.setEnabled(false);
        }
        else
        {
            m_btnOk.setEnabled(true);
        }
    }
    
}
