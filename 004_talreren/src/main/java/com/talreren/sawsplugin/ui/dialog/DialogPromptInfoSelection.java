/*
 * Asks the user to choose between two options for one file, with option texts that depend on the
 * prompt kind passed to the constructor and an "Apply to all items" check box below.
 * createDialogArea sets the radio labels for that kind. okPressed turns the selected radio into
 * the result field that belongs to the kind, and cancelPressed resets that field. Callers pass a
 * kind, open the dialog, and then read the getter that matches the kind together with
 * getApplyOnAllItems.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogPromptInfoSelection extends Dialog
{
    private Text m_txtFileFullPath;
    private String m_strShowInfo;
    private int m_iPromptInfoFlag;
    private Button m_btn1;
    private Button m_btn2;
    private Button m_btnApplyAll;
    private int m_iAddFileDeletedCopyHandling;
    private int m_iCheckinUnchangedFileHandling;
    private int m_iWritableFileHandling;
    private boolean m_bDeletePermanently;
    private boolean m_bApplyOnAllItems;
    private int m_iUndoCheckoutChangedFile;

    public DialogPromptInfoSelection(Shell parentShell, String strShowInfo, int iEnumPromptInfoSelection)
    {
        super(parentShell);

        m_strShowInfo = strShowInfo;
        m_iPromptInfoFlag = iEnumPromptInfoSelection;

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
        // The inherited layout's single column is left as is, so the message, the option group and
        // the check box stack vertically.
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        composite.setLayout(layout);
        m_txtFileFullPath = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        m_txtFileFullPath.setText(m_strShowInfo);
        UIUtils.SetTextEnable(m_txtFileFullPath, false);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 50;
        data.widthHint = 400;
        m_txtFileFullPath.setLayoutData(data);
        Group group = new Group(composite, SWT.NONE);
        group.setText("Do you want to...");
        GridLayout layoutGroup = new GridLayout();
        group.setLayout(layoutGroup);
        GridData dataGroup = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(dataGroup);
        m_btn1 = new Button(group, SWT.RADIO);
        m_btn2 = new Button(group, SWT.RADIO);
        // The first option starts selected, so pressing OK without a change picks it.
        m_btn1.setSelection(true);
        m_btnApplyAll = new Button(composite, SWT.CHECK);
        m_btnApplyAll.setText("&Apply to all items");
        // prompt kinds: 3 deleted copy, 0 unchanged check-in, 2 writable file, 1 force deletion, 4 undo check out
        if (m_iPromptInfoFlag == 3)
        {
            m_btn1.setText("&Recover this file?");
            m_btn2.setText("&Purge this file and add a new file?");
        }
        else if (m_iPromptInfoFlag == 0)
        {
            m_btn1.setText("&Create a new version of the file in server?");
            m_btn2.setText("Do &not create a new version of the file in server?");
        }
        else if (m_iPromptInfoFlag == 2)
        {
            m_btn1.setText("&Leave this file?");
            m_btn2.setText("&Replace your local file with this version from Talreren SAW Standalone?");
        }
        else if(m_iPromptInfoFlag == 1)
        {
            m_btn1.setText("Do &not delete them permanently");
            m_btn2.setText("&Destroy them permanently");
            // The check box is hidden for this kind but still read in okPressed, where it stays
            // unchecked, so apply-to-all is false here.
            m_btnApplyAll.setVisible(false);
        }
        else if (m_iPromptInfoFlag == 4)
        {
            m_btn1.setText("&Undo check out");
            m_btn2.setText("Do &not undo check out");
        }
        else
        {
            // Eclipse's Assert.isTrue throws AssertionFailedException when its condition is false,
            // so an unknown kind fails here instead of building a dialog area.
            Assert.isTrue(false, "118:41");

            return null;
        }

        return composite;
    }

    protected void okPressed()
    {
        // For the deleted-copy kind no handling field is written, and only the apply-to-all flag
        // is recorded.
        if (m_iPromptInfoFlag != 3)
        {
            if (m_iPromptInfoFlag == 0)
            {
                // As for kind 4, the first option gives 2 and the second gives 3; only kind 2
                // below maps them the other way round.
                if (m_btn1.getSelection())
                {
                    m_iCheckinUnchangedFileHandling = 2;
                }
                else if (m_btn2.getSelection())
                {
                    m_iCheckinUnchangedFileHandling = 3;
                }
            }
            else if (m_iPromptInfoFlag == 2)
            {
                if (m_btn1.getSelection())
                {
                    // Leave, the first option, maps to 3 and Replace to 2, the same codes
                    // DialogMergeableSelection uses for Leave and Replace, so these numbers do not
                    // follow the option order.
                    m_iWritableFileHandling = 3;
                }
                else if (m_btn2.getSelection())
                {
                    m_iWritableFileHandling = 2;
                }
            }
            else if(m_iPromptInfoFlag == 1)
            {
                if (m_btn1.getSelection())
                {
                    m_bDeletePermanently = false;
                }
                else if (m_btn2.getSelection())
                {
                    m_bDeletePermanently = true;
                }
            }
            else if (m_iPromptInfoFlag == 4)
            {
                if (m_btn1.getSelection())
                {
                    m_iUndoCheckoutChangedFile = 2;
                }
                else if (m_btn2.getSelection())
                {
                    m_iUndoCheckoutChangedFile = 3;
                }
            }
        }
        // This is read for every kind, including kind 3, so the apply-to-all choice is returned
        // even when no handling field was set.
        m_bApplyOnAllItems = m_btnApplyAll.getSelection();
        super.okPressed();
    }

    protected void cancelPressed()
    {
        // Cancel writes 0 or false only into the current kind's field, and the other fields keep
        // their defaults, which are also 0 and false because each instance writes only its own
        // kind's field.
        if (m_iPromptInfoFlag != 3)
        {
            if (m_iPromptInfoFlag == 0)
            {
                m_iCheckinUnchangedFileHandling = 0;
            }
            else if (m_iPromptInfoFlag == 2)
            {
                m_iWritableFileHandling = 0;
            }
            else if(m_iPromptInfoFlag == 1)
            {
                m_bDeletePermanently = false;
            }
            else if (m_iPromptInfoFlag == 4)
            {
                m_iUndoCheckoutChangedFile = 0;
            }
        }
        // Clearing this means getApplyOnAllItems reports false after any cancel that goes through
        // this method.
        m_bApplyOnAllItems = false;
        super.cancelPressed();
    }

    public int getUndoCheckoutChangedFile()
    {
        return this.m_iUndoCheckoutChangedFile;
    }
    public int getAddFileDeletedCopyHandling()
    {
        return this.m_iAddFileDeletedCopyHandling;
    }
    public int getCheckinUnchangedFileHandling()
    {
        return this.m_iCheckinUnchangedFileHandling;
    }
    public int getWritableFileHandling()
    {
        return this.m_iWritableFileHandling;
    }
    public boolean getDeletePermanently()
    {
        return this.m_bDeletePermanently;
    }
    public boolean getApplyOnAllItems()
    {
        return this.m_bApplyOnAllItems;
    }

}
