/*
 * Lets the user pick one repository from a sorted list and applies that choice when Next is
 * pressed. The list exists only after createControl has run, so setRepositories must come after
 * it. SetRepository should precede setRepositories for a preselection to take effect, and
 * SetUserName should precede Next. getNextPage resolves the provider for the configuration
 * wizard's project and asks its plug-in level to set the repository. On success it records the
 * alias and moves to the mapping page; on any failure it returns the wizard's login page.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**
 * Wizard page for selecting a repository. Pressing Next applies the selected repository.
 */
public class WizardLoginPage extends WizardPage implements Listener {

	private org.eclipse.swt.widgets.List m_ltRepositories  = null;

	/**
	 * Name to preselect in setRepositories; getNextPage overwrites it with the trimmed selected
	 * item.
	 */
	private String m_strRepository = "";

	private String m_strUserName = "";

	public WizardLoginPage(final String strDescription, final String strPageName, final String strTitle,   
			final ImageDescriptor imageDescriptor)   {      
		super(strPageName, strTitle, imageDescriptor);
		setDescription(strDescription);
		this.setTitle(strTitle);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NULL);
		final GridLayout layoutPage = new GridLayout();
		layoutPage.numColumns = 1;
		composite.setLayout(layoutPage);
		final Label labelRepository = new Label(composite, SWT.TOP);
		labelRepository.setText("Select a repository:");
		m_ltRepositories = new org.eclipse.swt.widgets.List(composite, SWT.V_SCROLL | SWT.BORDER);
		final GridData griddataRepositories = new GridData(GridData.FILL_BOTH);
		griddataRepositories.heightHint = 100;
		griddataRepositories.widthHint = 200;
		m_ltRepositories.setLayoutData(griddataRepositories);		
		this.getWizard().getContainer().updateButtons();
		this.setControl(composite);
	} 

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(final Event e) {
		this.getWizard().getContainer().updateButtons();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		return isNextButtonEnable();
	}

	private boolean isNextButtonEnable()
	{
		return true;

	}

	public void SetUserName(final String strUserName)
	{
		this.m_strUserName = strUserName;
	}

	public void SetRepository(final String strRepository)
	{
		this.m_strRepository = strRepository;
	}

	/**
	 * Sorts names in String's natural order, so uppercase sorts before lowercase: Sales, dev, Core
	 * becomes Core, Sales, dev. The last entry equal to m_strRepository ignoring case is selected,
	 * so sales selects index 1; with no match, index 0 is selected.
	 */
	public void setRepositories(final SVRepositoryInfoArray aryAllRepository)
	{

		m_ltRepositories.removeAll();
		final SHClientSettings shClientSettings = new SHClientSettings();
		shClientSettings.getLastSuccessDatabaseAlias();

		int iSel = 0 ;
		final ArrayList<String> list = new ArrayList<String>();
		for (int i=0;i<aryAllRepository.size(); i++)
		{
			final SSVRepositoryInfo infoRepository = aryAllRepository.get(i);
			list.add(infoRepository.m_strRepositoryName);
		}
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			final String strRepositoryName = list.get(i);
			m_ltRepositories.add(strRepositoryName);
			if ( strRepositoryName.compareToIgnoreCase(m_strRepository) == 0)
			{
				iSel = i;
			}
		}		
		m_ltRepositories.select(iSel);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		final BaseDataObject bdostrError = new BaseDataObject();

		final BaseDataObject bdobCanceled = new BaseDataObject();

		final SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource)ConfigurationWizard.getIProject());

		if(provider == null) 
			return((ConfigurationWizard)getWizard()).getLoginPage();

		final SAWSPluginLevel generalLevel = provider.getPluginLevel();

		if (generalLevel == null) 
			return((ConfigurationWizard)getWizard()).getLoginPage();

		// With no selected entry, the user stays on the login page without a message.
		if (this.m_ltRepositories.getSelectionIndex() < 0)
			return((ConfigurationWizard)getWizard()).getLoginPage();

		m_strRepository = this.m_ltRepositories.getItem(this.m_ltRepositories.getSelectionIndex()).trim();

		// The two BaseDataObjects are read back after the call to get a cancel flag and an error
		// text.
		final boolean bSetRepositorySuccess = generalLevel.setRepository(provider, this.m_strRepository, this.m_strUserName, bdobCanceled,bdostrError, this.getShell());

		if(bSetRepositorySuccess == false)
		{
			// A cancelled attempt returns silently; other failures show the error text in a dialog
			// titled with the product name.
			if (bdobCanceled.getBooleanValue() == false)
			{
				MessageDialog.openError(getShell(), ProductInfo.fullProductName, bdostrError.getStringValue());
			}
			return((ConfigurationWizard)getWizard()).getLoginPage();
		}
		// Runs only after setRepository succeeds: stores the alias in the wizard and as the last
		// successful alias in the client settings.
		ConfigurationWizard.setDataBaseAlias(this.m_strRepository);
		final SHClientSettings shClientSettings = new SHClientSettings();
		shClientSettings.setLastSuccessDatabaseAlias(this.m_strRepository);
		shClientSettings.finalize();

		return ((ConfigurationWizard)this.getWizard()).getMappingPage();
	} 
}
