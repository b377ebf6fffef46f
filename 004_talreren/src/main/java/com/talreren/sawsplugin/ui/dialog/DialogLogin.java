/*
 * Lets the user pick a repository for a project from the names the provider holds, and opens that
 * repository through the plugin level on OK. The constructor takes the preferred repository and
 * the user name. createDialogArea builds the list, and initControlsValue fills it in sorted order
 * and preselects the preferred name, or the last repository stored as successfully opened when
 * none was given. okPressed passes the selection to setRepository. Only on success does it record
 * the name as the wizard's alias and as the last successful alias, which a later dialog then
 * preselects.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.ConfigurationWizard;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class DialogLogin extends Dialog
{

    private List m_ltRepositories = null;
    private String m_strRepository = "";
    private String m_strUserName = "";

    private SAWSPluginLevel m_pluginLevel;
    private SAWSPluginProvider m_provider;
    private String m_strTitle;

    public DialogLogin(String strTitle, Shell parentShell, SAWSPluginLevel pluginLevel, String strUserName,
            String strRepository, SAWSPluginProvider provider)
    {
        super(parentShell);

        m_strTitle = strTitle;
        m_pluginLevel = pluginLevel;
        m_strUserName = strUserName;
        m_strRepository = strRepository;
        m_provider = provider;

    }

    protected void configureShell(Shell shellParent)
    {
        super.configureShell(shellParent);
        shellParent.setText("Project: " + m_strTitle);
        shellParent.setSize(300, 200);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = (GridLayout) composite.getLayout();
        layout.numColumns = 2;
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        composite.setLayout(layout);

        Label lblDefine = new Label(composite, SWT.NONE);
        lblDefine.setText("Select a repository:");

        m_ltRepositories = new List(composite, SWT.BORDER | SWT.V_SCROLL);

        GridData griddataRepositories = new GridData(GridData.FILL_BOTH);
        griddataRepositories.heightHint = 100;
        griddataRepositories.widthHint = 200; 
        m_ltRepositories.setLayoutData(griddataRepositories);

        initControlsValue();
        SHPluginCommonFunction.setLocationToCenter(getShell());

        return composite;
    }

    protected void initializeBounds()
    {

        // super.initializeBounds is not called, so the default initial size and location logic is
        // skipped, and the shell keeps the 300 by 200 size from configureShell and the centering
        // done in createDialogArea.
        getShell().layout(true);

    }

    private void initControlsValue()
    {
        m_ltRepositories.removeAll();
        SHClientSettings shClientSettings = new SHClientSettings();
        String strLastRepository = shClientSettings.getLastSuccessDatabaseAlias();
        // fall back to the last repository that was opened successfully
        if (m_strRepository.length() == 0)
        {
            m_strRepository = strLastRepository;
        }
        int iSel = 0;
        int i = 0;
        SSVRepositoryInfo infoRepository;
        ArrayList<String> list = new ArrayList<String>();
        for (i = 0; i < m_provider.m_aryAllRepository.size(); i++)
        {
            infoRepository = m_provider.m_aryAllRepository.get(i);
            list.add(infoRepository.m_strRepositoryName);
        }
        // Natural String order is case-sensitive, so "Beta" sorts before "alpha".
        Collections.sort(list);
        for (i = 0; i < list.size(); i++)
        {
            String str = list.get(i);
            m_ltRepositories.add(str);
            // The match ignores case, and if several names match, the last one in sorted order
            // wins; with no match iSel stays 0, so the first name is selected.
            if (str.compareToIgnoreCase(m_strRepository) == 0)
            {
                iSel = i;
            }
        }
        m_ltRepositories.select(iSel);
    }

    protected void okPressed()
    {
        boolean bSetRepositorySuccess = false;
        BaseDataObject bdostrError = new BaseDataObject();
        BaseDataObject bdobCanceled = new BaseDataObject();
        if (m_provider == null || m_pluginLevel == null)
        {
            return;
        }
        // With nothing selected, as when the provider listed no repositories, the dialog stays
        // open and shows no message.
        if (m_ltRepositories.getSelectionIndex() < 0)
        {
            return;
        }
        m_strRepository = m_ltRepositories.getItem(m_ltRepositories.getSelectionIndex()).trim();
        // The first holder is read below as a cancel flag and the second as the error message
        // text; any failure keeps the dialog open.
        bSetRepositorySuccess = m_pluginLevel.setRepository(m_provider, m_strRepository, m_strUserName, bdobCanceled,
                bdostrError, this.getShell());
        if (!bSetRepositorySuccess)
        {
            if (!bdobCanceled.getBooleanValue())
            {
                MessageDialog.openError(getShell(), ProductInfo.fullProductName, bdostrError.getStringValue());
            }
            return;
        }
        // These run only after setRepository succeeded, so initControlsValue in a later dialog
        // preselects a repository that actually opened.
        ConfigurationWizard.setDataBaseAlias(m_strRepository);
        SHClientSettings shClientSettings = new SHClientSettings();
        shClientSettings.setLastSuccessDatabaseAlias(m_strRepository);
        shClientSettings.finalize();
        super.okPressed();
    }

}
