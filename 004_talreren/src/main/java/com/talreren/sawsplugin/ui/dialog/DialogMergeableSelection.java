/*
 * Asks how to handle a file by showing a read-only message above an "Apply to all items" check box
 * and a row of Replace, Merge, Leave and Cancel buttons. widgetSelected handles each button: it
 * stores a handling code and the check box state, then closes the dialog. Callers read
 * getWritableFileHandling and getApplyToAllItems after the dialog returns. The standard button bar
 * is suppressed, so these four buttons take the place of OK and Cancel.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogMergeableSelection extends Dialog implements SelectionListener
{
    private Text m_txtFileFullPath;
    private String m_strShowInfo;
    private Button m_btnApplyAll;
    private Button m_btnReplace;
    private Button m_btnMerge;
    private Button m_btnLeave;
    private Button m_btnCancel;
    private int m_iWritableFileHandling;
    /**
     * Both result fields start at 0 and false, the same values Cancel sets, so a dialog closed
     * without pressing any button reads like a cancel.
     */
    private boolean m_bApplyToAllItems;

    public DialogMergeableSelection(Shell parentShell, String strShowInfo)
    {
        super(parentShell);

        m_strShowInfo = strShowInfo;

    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(ProductInfo.fullProductName);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = (GridLayout) composite.getLayout();
        // Four columns let the four push buttons share one row, while the message and the check
        // box each span all four columns.
        layout.numColumns = 4;
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        composite.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 4;
        gridData.heightHint = 80;
        gridData.widthHint = 400;
        m_txtFileFullPath = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        m_txtFileFullPath.setText(m_strShowInfo);
        m_txtFileFullPath.setLayoutData(gridData);
        UIUtils.SetTextEnable(m_txtFileFullPath, false);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 4;
        m_btnApplyAll = new Button(composite, SWT.CHECK);
        m_btnApplyAll.setText("&Apply to all items");
        m_btnApplyAll.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 80;
        m_btnReplace = new Button(composite, SWT.PUSH);
        m_btnReplace.setText("&Replace");
        m_btnReplace.setLayoutData(gridData);
        m_btnReplace.addSelectionListener(this);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 80;
        m_btnMerge = new Button(composite, SWT.PUSH);
        m_btnMerge.setText("&Merge");
        m_btnMerge.setLayoutData(gridData);
        m_btnMerge.addSelectionListener(this);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 80;
        m_btnLeave = new Button(composite, SWT.PUSH);
        m_btnLeave.setText("&Leave");
        m_btnLeave.setLayoutData(gridData);
        m_btnLeave.addSelectionListener(this);
        
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 80;
        m_btnCancel = new Button(composite, SWT.PUSH);
        m_btnCancel.setText("&Cancel");
        m_btnCancel.setLayoutData(gridData);
        m_btnCancel.addSelectionListener(this);
        
        return composite;
    }

    // the dialog supplies its own buttons in the dialog area
    protected Control createButtonBar(Composite parent)
    {
        return null;
    }

    protected void okPressed()
    {
        super.okPressed();
    }

    protected void cancelPressed()
    {
        // Resetting here means a cancel that arrives through this method also yields code 0 and no
        // apply-to-all, just like the Cancel button.
        this.m_iWritableFileHandling = 0;
        this.m_bApplyToAllItems = false;
        super.cancelPressed();
    }

    public int getWritableFileHandling()
    {
        return m_iWritableFileHandling;
    }

    public boolean getApplyToAllItems()
    {
        return m_bApplyToAllItems;
    }

    // handling codes: 2 replace, 4 merge, 3 leave, 0 cancel
    public void widgetSelected(SelectionEvent e)
    {
        if(e.getSource() == m_btnReplace)
        {
            this.m_iWritableFileHandling = 2;
            // The check box is read at the moment of the click, so its state is kept only together
            // with a Replace, Merge or Leave choice.
            this.m_bApplyToAllItems = m_btnApplyAll.getSelection();
            super.okPressed();
        }
        else if(e.getSource() == m_btnMerge)
        {
            this.m_iWritableFileHandling = 4;
            this.m_bApplyToAllItems = m_btnApplyAll.getSelection();
            // Replace, Merge and Leave all end with the OK return code, so callers tell them apart
            // only through getWritableFileHandling.
            super.okPressed();
        }
        else if(e.getSource() == m_btnLeave)
        {
            this.m_iWritableFileHandling = 3;
            this.m_bApplyToAllItems = m_btnApplyAll.getSelection();
            super.okPressed();
        }
        else if(e.getSource() == m_btnCancel)
        {
            this.m_iWritableFileHandling = 0;
            this.m_bApplyToAllItems = false;
            // Cancel ends with the CANCEL return code and discards the check box state.
            super.cancelPressed();
        }
       
    }

    /**
     * Push buttons are handled in widgetSelected alone, and nothing here reacts to default
     * selection.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

}
