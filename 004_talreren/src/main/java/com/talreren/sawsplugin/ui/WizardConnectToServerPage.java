/*
 * Builds and drives the connect-to-server page of a project configuration wizard. The page
 * collects a server, port, user name, password and optional proxy settings, and offers servers and
 * ports from earlier successful connections. createControl maps the wizard's project to the
 * plug-in's team provider, builds the widgets and then fills them through initControlValues. Proxy
 * fields are read from and written back to a ConnectServerCache seeded from saved options.
 * getNextPage validates the input, connects, checks the trial period and any Blowfish user key,
 * then logs in and handles a required or suggested password change. It hands the results to
 * ConfigurationWizard's static setters and to the login page, and any failure returns the
 * connect-to-server page instead.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.ConnectServerCache;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.mapenum.MapEnumProxyType;
import com.talreren.sawsplugin.ui.dialog.DialogChangePassword;
import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumEncryptType;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;

//connect Server Page of New Project Wizard
public class WizardConnectToServerPage extends WizardPage implements Listener 
{	
	// servers and ports history dictionary
	private StringArray m_aryServer;
	/**
	 * Runs parallel to m_aryServer: entry i holds the ports recorded for server i.
	 * initControlValues keeps both lists the same length, and handleEvent relies on that when it
	 * looks up a server's ports by index.
	 */
	private ArrayList<StringArray> m_aryPortList;
	
	// widgets
	private Combo m_comboServer;
	/**
	 * Port choices are refilled from m_aryPortList whenever a listed server is selected, but the
	 * field also accepts typed text; getNextPage parses and range-checks it.
	 */
	private Combo m_comboPort;
	private Button m_btnOption;
	private Group m_groupProxyInfo;
	private Combo m_comboProxyType;
	private Text m_txtProxyServerName;
	private Text m_txtProxyPort;
	private Text m_txtProxyUserName;
	private Text m_txtProxyPassword;
	private Label m_labelProxyType;
	private Label m_labelProxyServerName;
	private Label m_labelProxyUserName;
	private Label m_labelProxyPort;
	private Label m_labelProxyPassword;	
	private Text m_txtUserName;
	private Text m_txtPassword;
	private Button m_btnRememberPassword;
	
	// save settings
	private Option m_option;
	/**
	 * Set in getNextPage to the trimmed user name as soon as the port checks pass, before the
	 * blank check and the login, so it can hold a name that never logged in.
	 */
	public String m_strUserName;
	
	/**
	 * Holds the proxy values that the proxy text fields show. setProxyTabValues writes to it and
	 * refreshProxyTabValues reads from it, along with whether each field is enabled.
	 */
	private ConnectServerCache m_connectServerCache;
	
	
	/**
	 * Loads the stored options once and seeds the proxy cache with them. No widgets exist yet;
	 * they are created later in createControl.
	 */
	public WizardConnectToServerPage(String strDescription, String strPageName, String strTitle, 
			ImageDescriptor imageDescriptor) 
	{
		super(strPageName, strTitle, imageDescriptor);
	
		setDescription(strDescription);
		setTitle(strTitle);
		
		m_option = new Option();
		m_aryServer = new StringArray();
		m_aryPortList = new ArrayList<StringArray>();
		
		int iProxyServerType = m_option.getProxyType();
		String strProxyServerName = m_option.getProxyServerName();
		String strProxyPort = m_option.getProxyPort();
		String strProxyUserName = m_option.getProxyUserName();
		String strProxyPassword = m_option.getProxyPassword();
		
		m_connectServerCache = new ConnectServerCache(iProxyServerType, strProxyServerName, strProxyPort, 
				strProxyUserName, strProxyPassword);
	}

	/**
	 * Order matters: the team provider mapping comes first so that SAWSPluginProvider.getProvider
	 * can find a provider for the project. The proxy group must exist before initControlValues
	 * fills and hides it. setControl comes last, once the composite is complete.
	 */
	@Override
	public void createControl(Composite parent) 
	{
		try 
		{
			// Attaches the team provider to the project by its ID string. A TeamException is only
			// printed and page construction goes on, so later provider lookups may return null.
			RepositoryProvider.map(ConfigurationWizard.getIProject(), "com.talreren.sawsplugin.core.SAWSPluginProvider"); 
			UIUtils.setNeedReadDialogSettings(true); //after create a project, we need to refresh plugin's dialogs' settings in the initialization
		} 
		catch (TeamException e) 
		{
			// The page is still built after a failed mapping; initControlValues and getNextPage
			// then meet a null provider and stop there.
			e.printStackTrace();
		} 
		
		// Two columns: a label in the first column and its input widget in the second.
		Composite composite = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		
		Label labelServer = new Label(composite, SWT.NONE);
		labelServer.setText("&Server: ");
		m_comboServer = new Combo(composite, SWT.NONE);
		GridData griddataTextServer = new GridData();
		griddataTextServer.horizontalAlignment = GridData.FILL;
		griddataTextServer.grabExcessHorizontalSpace = true;
		m_comboServer.setLayoutData(griddataTextServer);
		m_comboServer.addListener(SWT.Modify, this);
		
		Label labelPort = new Label(composite, SWT.NONE);
		labelPort.setText("&Port: ");
		m_comboPort = new Combo(composite, SWT.NONE);
		GridData griddataTextPort = new GridData();
		griddataTextPort.horizontalAlignment = GridData.FILL;
		griddataTextPort.grabExcessHorizontalSpace = true;
		m_comboPort.setLayoutData(griddataTextPort);
		m_comboPort.addListener(SWT.Modify, this);
		
		Label labelUserName = new Label(composite, SWT.NONE);
		labelUserName.setText("&User name: ");
		m_txtUserName = new Text(composite, SWT.BORDER | SWT.SINGLE);
		
		// The user name comes from the provider first. If that gives an empty string, the last
		// user name that logged in successfully is used instead.
		SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) ConfigurationWizard.getIProject());
		String strUserName = UIUtils.getUserName(provider);
		
		SHClientSettings shClientSettings = new SHClientSettings();
		if( strUserName.compareToIgnoreCase("") == 0 )
			strUserName = shClientSettings.getLastSuccessUserName();
		
		m_txtUserName.setText(strUserName);	
		
		GridData griddataTextUserName = new GridData();
		griddataTextUserName.grabExcessHorizontalSpace = true;
		griddataTextUserName.horizontalAlignment = GridData.FILL;
		m_txtUserName.setLayoutData(griddataTextUserName);		  
		
		Label labelPassword = new Label(composite, SWT.NONE);
		labelPassword.setText("Pass&word: ");
		m_txtPassword = new Text(composite, SWT.BORDER | SWT.SINGLE);
		m_txtPassword.setEchoChar('*');
		GridData griddataTextPassword = new GridData();
		griddataTextPassword.grabExcessHorizontalSpace = true;
		griddataTextPassword.horizontalAlignment = GridData.FILL;
		m_txtPassword.setLayoutData(griddataTextPassword);			
		
		GridData griddataLabel = new GridData();
		griddataLabel.heightHint = 0;
		griddataLabel.horizontalSpan = 2;
		// An invisible row two columns wide with zero height; it only adds the grid's row spacing
		// before the checkbox.
		Label labelSpacer = new Label(composite, SWT.NONE);
		labelSpacer.setLayoutData(griddataLabel);
		
		// An empty label fills the first column so that the checkbox lines up under the input
		// fields in the second column.
		new Label(composite, SWT.NONE);
		m_btnRememberPassword = new Button(composite, SWT.CHECK);
		m_btnRememberPassword.setText("&Remember Password");
		m_btnRememberPassword.addListener(SWT.Selection, this);
		// The saved remember-password flag applies only to the user it was saved for. If the
		// prefilled name differs from the last successful user name, even only by letter case
		// differences being ignored, the box starts unchecked.
		if( strUserName.compareToIgnoreCase(shClientSettings.getLastSuccessUserName()) == 0 )
		{
			m_btnRememberPassword.setSelection(shClientSettings.getIsRememberPassword());
		}
		else
		{
			m_btnRememberPassword.setSelection(false);
		}
		
		m_btnOption = new Button(composite, SWT.PUSH );
		m_btnOption.setText("Opt&ion >> ");
		GridData griddataBtnOption = new GridData();
		griddataBtnOption.horizontalSpan = 2;
		griddataBtnOption.horizontalAlignment = GridData.END;
		m_btnOption.setLayoutData(griddataBtnOption);
		m_btnOption.addListener(SWT.Selection, this);
		
		//create ProxySetting tab
		createProxySettingTab(composite);
		
		// Asks the wizard to re-evaluate its buttons, which calls canFlipToNextPage and
		// isNextButtonEnable.
		getWizard().getContainer().updateButtons();
		
		// Runs after all widgets exist, because it fills the server combo, selects the proxy type
		// and hides the proxy controls.
		initControlValues();
		
		setControl(composite);
	
	}


	/**
	 * Only checks that server and port are non-blank after trimming; the port's numeric range is
	 * checked later in getNextPage. On failure the message goes into the caller's holder, which is
	 * left untouched on success.
	 */
	private boolean isNextButtonEnable(BaseDataObject bdostrError)
	{
		String strServerText = m_comboServer.getText().trim();
		String strPortText = m_comboPort.getText().trim();
		if( strServerText.length() == 0 || strPortText.length() == 0 )
		{
			bdostrError.setStringValue("The server IP or port cannot be blank.");
			return false;
		}
		
		return true;
	}
	
	// handle events
	@Override
	public void handleEvent(Event e) 
	{
		// handle servers and ports combo event
		if( e.widget == m_comboPort || e.widget == m_comboServer )
		{
			// Only a pick from the list gives a selection index. Typed server text gives -1 and
			// leaves the port list as it is.
			if( e.widget == m_comboServer )
			{
				int iSelectedIndex = m_comboServer.getSelectionIndex();
				if( iSelectedIndex != -1 )
				{
					String strServerName = m_comboServer.getItem(iSelectedIndex);
					int indexServer = m_aryServer.indexOf(strServerName);
					if( indexServer != -1 )
					{
						// Replaces the port choices with the history for the chosen server and
						// selects the first one. For example, choosing a server recorded with
						// ports 80 and 443 shows 80. A server missing from m_aryServer leaves the
						// port combo unchanged.
						StringArray aryPort = m_aryPortList.get(indexServer);
						m_comboPort.removeAll();
						for( int i = 0; i < aryPort.size(); ++i )
							m_comboPort.add(aryPort.get(i));
						if( m_comboPort.getItemCount() > 0 )
							m_comboPort.select(0);
					}
				}
			}
			
			// The page's error line follows the blank-field check on every server or port change
			// and is cleared once both fields hold text.
			BaseDataObject bdostrError = new BaseDataObject();
			boolean bNextButtonEnable = isNextButtonEnable(bdostrError);
			
			if(!bNextButtonEnable)
				setErrorMessage(bdostrError.getStringValue());
			else
				setErrorMessage(null);
		}
		else if( e.widget == m_btnOption )
		{
			// The Option button only reveals the proxy group; nothing here hides it again.
			setProxyControlsVisiable(true);
		}
		 else if( e.widget == m_comboProxyType )
		{
			 // A proxy type change pushes the current proxy texts and the new type into the cache,
			 // then redraws the fields from it.
			 setProxyTabValues();
		}

		// Every handled event ends with a button refresh, so Next always tracks the current
		// validation state.
		getWizard().getContainer().updateButtons();
	}

	//create proxy settings tab
	private void createProxySettingTab(Composite parent)
	{
		// The group takes both columns of the parent grid and has its own four-column grid. The
		// type label plus a combo spanning three columns make one row; then server name and port
		// share a row, and user name and password share the next.
		m_groupProxyInfo = new Group(parent, SWT.NONE);
		m_groupProxyInfo.setText("Proxy Information");
		GridData griddataGroupProxyInfo = new GridData();
		griddataGroupProxyInfo.grabExcessHorizontalSpace = true;
		griddataGroupProxyInfo.horizontalSpan = 2;
		griddataGroupProxyInfo.horizontalAlignment = GridData.FILL;
		m_groupProxyInfo.setLayoutData(griddataGroupProxyInfo);
		
		GridLayout layoutGroup = new GridLayout();
		layoutGroup.numColumns = 4;
		m_groupProxyInfo.setLayout(layoutGroup);
		
		m_labelProxyType = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyType.setText("Pro&xy type: ");
		m_comboProxyType = new Combo(m_groupProxyInfo, SWT.READ_ONLY);
		
		// The combo is read-only, so its text is always one of these four; getProxyType matches on
		// that text. initControlValues selects by the index MapEnumProxyType returns, so the item
		// order must agree with that mapping.
		String[] astrComboString = { "None", "Socks4", "Socks5", "Http" };
		m_comboProxyType.setItems( astrComboString );
		m_comboProxyType.setText("None");
		m_comboProxyType.addListener(SWT.Selection, this);
		GridData griddataProxyType = new GridData();
		griddataProxyType.grabExcessHorizontalSpace = true;
		griddataProxyType.horizontalAlignment = GridData.FILL;
		griddataProxyType.horizontalSpan = 3;
		m_comboProxyType.setLayoutData(griddataProxyType);

		m_labelProxyServerName = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyServerName.setText("Server n&ame: ");
		m_txtProxyServerName = new Text(m_groupProxyInfo, SWT.BORDER | SWT.SINGLE);
		GridData griddataTextProxyServerName = new GridData();
		griddataTextProxyServerName.grabExcessHorizontalSpace = true;
		griddataTextProxyServerName.horizontalAlignment = GridData.FILL;
		m_txtProxyServerName.setLayoutData(griddataTextProxyServerName);
					
		m_labelProxyPort = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyPort.setText("Por&t: ");
		m_txtProxyPort = new Text(m_groupProxyInfo, SWT.BORDER | SWT.SINGLE);
		GridData griddataTextProxyProxy = new GridData();
		griddataTextProxyProxy.grabExcessHorizontalSpace = true;
		griddataTextProxyProxy.horizontalAlignment = GridData.FILL;
		m_txtProxyPort.setLayoutData(griddataTextProxyProxy);

		
		m_labelProxyUserName = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyUserName.setText("User name: ");
		m_txtProxyUserName = new Text(m_groupProxyInfo, SWT.BORDER | SWT.SINGLE);
		GridData griddataTextProxyUserName = new GridData();
		griddataTextProxyUserName.grabExcessHorizontalSpace = true;
		griddataTextProxyUserName.horizontalAlignment = GridData.FILL;
		m_txtProxyUserName.setLayoutData(griddataTextProxyUserName);
		

		m_labelProxyPassword = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyPassword.setText("Password: ");
		m_txtProxyPassword = new Text(m_groupProxyInfo, SWT.BORDER | SWT.SINGLE);
		m_txtProxyPassword.setEchoChar('*');
		GridData griddataTextProxyPassword = new GridData();
		griddataTextProxyPassword.grabExcessHorizontalSpace = true;
		griddataTextProxyPassword.horizontalAlignment = GridData.FILL;
		m_txtProxyPassword.setLayoutData(griddataTextProxyPassword);
	}

	/**
	 * Switches between two states: the Option button shows exactly when the proxy controls are
	 * hidden. Each child is hidden as well as the group. Hidden widgets keep their layout space,
	 * since no GridData exclude flag is set.
	 */
	private void setProxyControlsVisiable(boolean bVisible)
	{
		m_btnOption.setVisible(!bVisible);
		m_groupProxyInfo.setVisible(bVisible);
		m_labelProxyType.setVisible(bVisible);
		m_comboProxyType.setVisible(bVisible);
		m_labelProxyServerName.setVisible(bVisible);
		m_txtProxyServerName.setVisible(bVisible);
		m_labelProxyPort.setVisible(bVisible);
		m_txtProxyPort.setVisible(bVisible);
		m_labelProxyUserName.setVisible(bVisible);
		m_txtProxyUserName.setVisible(bVisible);
		m_labelProxyPassword.setVisible(bVisible);
		m_txtProxyPassword.setVisible(bVisible);
	}
	
	// can go to next page
	public boolean canFlipToNextPage() 
	{	
		// Overriding the WizardPage default keeps the Next check to blank fields, so getNextPage,
		// which connects to the server, is not called on each button update.
		BaseDataObject bdostrError = new BaseDataObject();
		
		return isNextButtonEnable(bdostrError);
	}
	
	/**
	 * Called only after a successful login in getNextPage, so proxy options are saved only for
	 * settings that worked.
	 */
	private void saveConnectToServerPageWidgetValues() 
	{
		//save proxy settings values
		m_option.setProxyType(getProxyType());
		m_option.setProxyServerName(m_txtProxyServerName.getText());
		m_option.setProxyPort(m_txtProxyPort.getText());
		m_option.setProxyUserName(m_txtProxyUserName.getText());
		// The proxy password is not persisted; an empty string is stored in its place.
		m_option.setProxyPassword("");
	
		// Only the proxy settings in m_option are written here. The user name and password go to
		// SHClientSettings in getNextPage.
		m_option.save();
	}
	
	/**
	 * Maps the proxy combo's text to an EnumProxyType value, ignoring case. Other text fails the
	 * Eclipse assertion, which throws, so the NOPROXY fallback after it is a formality.
	 */
	private int getProxyType()
	{
		String strProxyType = m_comboProxyType.getText();
		
		int iProxyType = EnumProxyType.NOPROXY; //default is no proxy
		if ( strProxyType.compareToIgnoreCase( "None" ) == 0 ) //None
			iProxyType  = EnumProxyType.NOPROXY;
		else if ( strProxyType.compareToIgnoreCase( "Socks4" ) == 0 ) //Socks4
			iProxyType  = EnumProxyType.SOCKS4;
		else if ( strProxyType.compareToIgnoreCase( "Socks5" ) == 0 ) //Socks5
			iProxyType  = EnumProxyType.SOCKS5;
		else if ( strProxyType.compareToIgnoreCase( "Http" ) == 0 ) //Http
			iProxyType  = EnumProxyType.HTTP;
		else
		{
			Assert.isTrue(false, "wizard connect to server 413:66");
			iProxyType = EnumProxyType.NOPROXY;
		}
		
		return iProxyType;
	}
	
	/**
	 * Stops early, after a failed assertion, when the project or its provider is missing, and then
	 * leaves both combos and the proxy controls unfilled.
	 */
	private void initControlValues()
	{		IProject project = ConfigurationWizard.getIProject();
		if( project == null )
		{
			Assert.isTrue(false, "wizard connect 452:55");
			return;
		}
		
		SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) project);
		
		if( provider == null )
		{
			Assert.isTrue(false, "wizard connect 458:55");
			return;
		}
			
		// Groups the connection history by server. For example, the entries (srvA, 80), (srvB,
		// 21), (srvA, 443) give servers [srvA, srvB] and ports [[80, 443], [21]]. Entries with an
		// empty server name are skipped, and a repeated server and port pair is added again.
		SHClientSettings shClientSettings = new SHClientSettings();
		int iSuccessConnectCount = shClientSettings.getSuccessConnectCount();
		for( int i = 0; i < iSuccessConnectCount; ++i )
		{
			String strServerNameToAdd = shClientSettings.getServerNameByIndex(i);
			
			String strPortToAdd = String.valueOf(shClientSettings.getPortByIndex(i));

			if( (strServerNameToAdd.compareToIgnoreCase("") == 0) ||
						(strPortToAdd.compareToIgnoreCase("") == 0) )
				continue;
			
			// Matching uses StringArray.indexOf on the exact name, and the port list is found at
			// that same index.
			int indexServer = m_aryServer.indexOf(strServerNameToAdd);
			if( indexServer != -1 )
			{
				StringArray aryPortString = m_aryPortList.get(indexServer);
				aryPortString.add(strPortToAdd);
			}
			else
			{
				StringArray aryPort = new StringArray();
				aryPort.add(strPortToAdd);
				
				m_aryServer.add(strServerNameToAdd);
				m_aryPortList.add(aryPort);
			}
		}
		
		// Only the server combo is filled here; the port combo gets its items through handleEvent
		// when a server selection fires an event.
		if( m_aryServer.size() > 0 )
		{
			for( int i = 0; i < m_aryServer.size(); ++i )
			{
				String strServerName = m_aryServer.get(i);
				m_comboServer.add(strServerName);
			}
			
			if( m_comboServer.getItemCount() > 0 )
				m_comboServer.select(0);
		}
		else
		{
			// With no history both fields stay blank, so Next stays disabled until the user types
			// a server and a port.
			m_comboServer.setText("");
			m_comboPort.setText("");
		}
		
		//For Proxy settings
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		// The proxy type comes from the cache seeded in the constructor, not from the combo's
		// default "None" text.
		int index = mapEnumProxyType.getComboIndex(m_connectServerCache.getProxyType());
		m_comboProxyType.select(index);
		
		//then initialize it's detail string( text content in the edit box or check box)
		refreshProxyTabValues();
		//and then hide the proxy controls until the option button is pressed
		setProxyControlsVisiable(false);
	}
	
	/**
	 * Runs when Next is pressed and does all validation and network work here. Each check that
	 * fails shows a message and returns the connect-to-server page, so the wizard does not move
	 * on. The checks run in order: server port range, proxy port, user name, password length,
	 * provider, connect, trial, Blowfish key, login and password change.
	 */
	@Override
	public IWizardPage getNextPage() 
	{
		// Text that is not a number, such as "abc", parses to 0, and so does "" after trimming.
		// Both fail the 1 to 65535 range check, as does "70000".
		String strPort = m_comboPort.getText().trim();
		
		int iPort = 0;
		try
		{
			iPort = Integer.parseInt(strPort);
		}
		catch(Exception e)
		{
			iPort = 0;
		}
		
		if( iPort < 1 || iPort > 65535 )
		{
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The port number must be between 1 and 65535");
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		}
		
		int ienumProxyType = getProxyType();
		String strProxyServer = m_txtProxyServerName.getText();
		
		// The proxy port follows the same parse-or-zero rule, but the range is enforced only when
		// a proxy type other than None is chosen. An empty proxy port with "None" is accepted.
		int iProxyPort = 0;
		try
		{
			iProxyPort = Integer.parseInt(m_txtProxyPort.getText());
		}
		catch(Exception e)
		{
			iProxyPort = 0;
		}
		
		// check port number in valid range or not
		if ( ienumProxyType != EnumProxyType.NOPROXY 
				&& ( iProxyPort < 1 || iProxyPort > 65535)  )
		{
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The proxy port number must be between 1 and 65535.");
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		}
		
		// The user name is trimmed before the blank check and the login, so a name made only of
		// spaces counts as empty.
		String strUserName = m_txtUserName.getText().trim();
		m_strUserName = strUserName;
		// The limit counts bytes in the platform default charset, not characters. Fifteen ASCII
		// characters pass, but fewer characters can fail when each one takes more than one byte.
		String strPassword = m_txtPassword.getText().trim();
		boolean bIsRememberPassword = m_btnRememberPassword.getSelection(); 
		
		// username is blank
		if( strUserName.compareToIgnoreCase("") == 0 )
		{
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The user name cannot be empty.");
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		}
		
		// password len > 15
		if( strPassword.getBytes().length > 15 )
		{
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The length of password cannot be larger than 15.");
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		}
		
		// try to connect server and login
		String strServerName = m_comboServer.getText().trim();
		
		String strProxyUserName = m_txtProxyUserName.getText();
		String strProxyPassword = m_txtProxyPassword.getText();
		// Proxy authentication is requested whenever a proxy user name is typed. The proxy
		// password is sent as typed and is not trimmed.
		boolean bProxyNeedAuthentication = (m_txtProxyUserName.getText().compareToIgnoreCase("") != 0);
		
		// Each BaseDataObject is an output holder that connectToServer or login fills in, giving
		// several results from one call.
		BaseDataObject bdoienumEncryptType = new BaseDataObject();
		BaseDataObject bdobOnlyTrail = new BaseDataObject();
		BaseDataObject bdoiLeftDays = new BaseDataObject();
		BaseDataObject bdobRealServer = new BaseDataObject();
		BaseDataObject bdostrDBServerName = new BaseDataObject();
		BaseDataObject bdostrDBName = new BaseDataObject();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		
		IProject project = ConfigurationWizard.getIProject();
		SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) project);
		
		// No provider means the team mapping made in createControl did not take effect; the page
		// stays without a message.
		if( provider == null )
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		
		SAWSPluginLevel shPluginLevel = provider.getPluginLevel();
		
		// Connects through the plug-in level object with the proxy settings and the shell for any
		// UI it needs. On success it reports the encryption type, trial status, whether the server
		// is real, and the database server and name used later for the key lookup.
		boolean bConnectSuccess = shPluginLevel.connectToServer(strServerName, iPort, 
				bdoienumEncryptType, bdobOnlyTrail, bdoiLeftDays, 
				bdobRealServer,
				bdostrDBServerName,
				bdostrDBName,
				bdobCanceled,
				bdostrError,
				ienumProxyType,
				strProxyServer,
				iProxyPort,
				bProxyNeedAuthentication,
				strProxyUserName,
				strProxyPassword,
				getShell());
		
		if( bConnectSuccess )
		{
			shPluginLevel.m_strServer = strServerName;
			
			// For trial licences, a days-left value of -1 blocks the login. Values 0 to 7 show a
			// warning and continue, for example "will expire in 3 days". Larger values pass
			// without a message.
			if( bdobOnlyTrail.getBooleanValue() )
			{
				int iLeftTrailDays = bdoiLeftDays.getIntValue();
				
				if ( iLeftTrailDays == -1 ) //trail expired
				{
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), 
							 ProductInfo.fullProductName, 
							 "Thank you very much for evaluating Talreren SourceAnywhere Standalone. " +
							 "Your trial license has expired."); 
					return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
				}
				else if ( iLeftTrailDays >= 0 && iLeftTrailDays <= 7 )
				{
					String strMSG = "Thank you very much for evaluating Talreren SourceAnywhere Standalone. " +
							"Your trial license will expire in " + 
							iLeftTrailDays + " days.";
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), 
							 			ProductInfo.fullProductName, 
							 			strMSG);
				}
			}
			
			// Connection details are published to ConfigurationWizard right after a successful
			// connect, before the key check and login. They stay set even if a later step sends
			// the user back to this page.
			ConfigurationWizard.setServer(strServerName);
			ConfigurationWizard.setPort(iPort);
			ConfigurationWizard.setProxyType(m_comboProxyType.getText().trim());
			ConfigurationWizard.setProxyServer(m_txtProxyServerName.getText().trim());
			ConfigurationWizard.setProxyPort(m_txtProxyPort.getText().trim());
			ConfigurationWizard.setProxyUsername(m_txtProxyUserName.getText().trim());
			ConfigurationWizard.setProxyPassword(m_txtProxyPassword.getText().trim());
			
			// Passed to login on every path; only the Blowfish branch hands it to getKeyInfo to be
			// filled.
			byte[] byAryUserKey = new byte[16];
			int m_iEnumEncryptType = bdoienumEncryptType.getIntValue();
			// 1 is the Blowfish encryption type
			if( m_iEnumEncryptType == 1 )
			{
				// Looks up the locally imported user key for this user and server. The first
				// argument is the inverse of the real-server flag reported by connectToServer.
				ClientKey shClientKey = new ClientKey();
				BaseDataObject bdoIKeyLength = new BaseDataObject();
				BaseDataObject bdoBNeverExpires = new BaseDataObject();
				Calendar timeExpires = Calendar.getInstance();
				timeExpires.set(0, 0, 0, 0, 0, 0);
				
				boolean bGetKeyInfo;
				
				bGetKeyInfo = shClientKey.getKeyInfo(
										!bdobRealServer.getBooleanValue(),
										strUserName, bdostrDBServerName.getStringValue(),
										strServerName, 
										bdostrDBName.getStringValue(),
										byAryUserKey, bdoIKeyLength,
										bdoBNeverExpires, timeExpires,
										bdostrError);
				
				if( bGetKeyInfo == false )
				{
					String strMSG;
					
					// The same real-server flag picks the message, naming either the server side
					// or the cache server side as where the key is issued.
					if ( bdobRealServer.getBooleanValue() )
					{
						strMSG = "A Blowfish user key file is required to login into the server through the Blowfish port.";
						strMSG += "\nThe Blowfish user key can be issued on the server side with Server Manager and imported into the " +
								"client side in \"Tools > Import Blowfish User Key\" menu.";
					}
					else
					{
						strMSG = "A Blowfish user key file is required to login into the cache server through the Blowfish port.";
						strMSG += "\nThe Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the " +
								"client side in \"Tools > Import Blowfish User Key\" menu.";
					}
					
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), 
							ProductInfo.fullProductName, strMSG);
					
					return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
				}
				
				// A key that does not have the never-expires flag is rejected once its expiry time
				// is at or before the current time.
				if( !bdoBNeverExpires.getBooleanValue() 
						&& ( timeExpires.getTimeInMillis() <= System.currentTimeMillis() ) )
				{
					String strMSG = "The Blowfish user key has expired!";
					
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), 
							ProductInfo.fullProductName, strMSG);
					
					return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
				}
			}
			
			// Output holders for login: whether a password change is forced, and how many days
			// remain before the password expires.
			BaseDataObject bdobMustChangePassword= new BaseDataObject();
			BaseDataObject bodsHowManyDatesLatersWillPasswordExpirded= new BaseDataObject();
			
			// Fills provider.m_aryAllRepository, which is handed straight to the login page below.
			boolean bLoginSuccess = shPluginLevel.login(provider, strUserName, strPassword,
					byAryUserKey, 
					bdobMustChangePassword,
					bodsHowManyDatesLatersWillPasswordExpirded, 
					provider.m_aryAllRepository,
					bdobCanceled,
					bdostrError, 
					getShell());
			
			if( bLoginSuccess )
			{
				//set LoginPage's repository names for the next page
				WizardLoginPage wizardpageLogin = ((ConfigurationWizard)getWizard()).getLoginPage();
				// The login page gets the repository from ConfigurationWizard.getDataBaseAlias,
				// the list just filled by login, and the user name before this method returns it.
				wizardpageLogin.SetRepository(ConfigurationWizard.getDataBaseAlias());
				wizardpageLogin.setRepositories(provider.m_aryAllRepository);
				wizardpageLogin.SetUserName(strUserName);
				
				//When this dialog is closed successfully, save dialog values
				saveConnectToServerPageWidgetValues();
				
				// A forced change opens the change-password dialog preset with the current
				// password. OK stores the new password from the dialog as the login password;
				// cancelling stays on this page.
				if ( bdobMustChangePassword.getBooleanValue() )
				{
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), 
							ProductInfo.fullProductName, "You must change your password at first login.");
					
					DialogChangePassword dlgChangePassword = new DialogChangePassword( getShell(), provider);
					dlgChangePassword.setLoginPassword( strPassword );
					// Each success path does the same bookkeeping: it records the login name and
					// password in ConfigurationWizard and saves the remember flag. The password is
					// written to client settings only when the box is ticked.
					if ( dlgChangePassword.open() == Dialog.OK )
					{
						ConfigurationWizard.setLoginUserName(strUserName);
						ConfigurationWizard.setLoginPassword(dlgChangePassword.getLoginPassword());
						
						SHClientSettings shClientSettings = new SHClientSettings();
						shClientSettings.setIsRememberPassword(bIsRememberPassword);
						if ( bIsRememberPassword )
							shClientSettings.setLastSuccessPassword(dlgChangePassword.getLoginPassword());
						shClientSettings.finalize();
						
						return wizardpageLogin;
					}
					else
					{
						return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
					}
				}
				else
				{	
					// Days before expiry: 0 to 7 asks whether to change now, for example "in 5
					// days". Any other value, including -1, goes straight on with the typed
					// password.
					short sHowManyDatesLatersWillPasswordExired = bodsHowManyDatesLatersWillPasswordExpirded.getShortValue();
					// -1 means the password does not expire
					if ( sHowManyDatesLatersWillPasswordExired != -1 &&
							sHowManyDatesLatersWillPasswordExired >= 0 && sHowManyDatesLatersWillPasswordExired <= 7 )
					{
						String strMSG = "Your password will expire in "
							+ sHowManyDatesLatersWillPasswordExired + " days. Do you want to change it now?";
						
						// If the user answers yes and then cancels the dialog, the page stays here
						// even though login already succeeded. Answering no continues with the old
						// password.
						if ( MessageDialog.openQuestion(getShell(), 
								ProductInfo.fullProductName, strMSG ))
						{
							DialogChangePassword dlgChangePassword = new DialogChangePassword( getShell(), provider);
							dlgChangePassword.setLoginPassword( strPassword );
							if ( dlgChangePassword.open() == Dialog.OK )
							{
								ConfigurationWizard.setLoginUserName(strUserName);
								ConfigurationWizard.setLoginPassword(dlgChangePassword.getLoginPassword());
								
								SHClientSettings shClientSettings = new SHClientSettings();
								shClientSettings.setIsRememberPassword(bIsRememberPassword);
								if ( bIsRememberPassword )
									shClientSettings.setLastSuccessPassword(dlgChangePassword.getLoginPassword());
								shClientSettings.finalize();
								
								return wizardpageLogin;
							}
							else
							{
								return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
							}
						}
						else
						{
							ConfigurationWizard.setLoginUserName(strUserName);
							ConfigurationWizard.setLoginPassword(strPassword);
							
							SHClientSettings shClientSettings = new SHClientSettings();
							shClientSettings.setIsRememberPassword(bIsRememberPassword);
							if ( bIsRememberPassword )
								shClientSettings.setLastSuccessPassword(strPassword);
							shClientSettings.finalize();
							
							return wizardpageLogin;
						}
					}
					else
					{
						ConfigurationWizard.setLoginUserName(strUserName);
						ConfigurationWizard.setLoginPassword(strPassword);
						
						SHClientSettings shClientSettings = new SHClientSettings();
						shClientSettings.setIsRememberPassword(bIsRememberPassword);
						if ( bIsRememberPassword )
							shClientSettings.setLastSuccessPassword(strPassword);
						shClientSettings.finalize();
						
						return wizardpageLogin;	
					}
				}
			}
			else
			{
				// A login the user cancelled returns quietly. Any other login failure shows the
				// error text from the output holder.
				if( !bdobCanceled.getBooleanValue() )
				{
					MessageDialog.openError(getShell(),
							ProductInfo.fullProductName, bdostrError.getStringValue());
				}
				
				return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
			}
		}
		else
		{
			// Connection failures always show the error text; there is no cancel check on this
			// path.
			MessageDialog.openError(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, bdostrError.getStringValue());
			
			return ((ConfigurationWizard)getWizard()).getConnectToServerPage();
		}
	}
	
	/**
	 * Turns an EnumEncryptType value into a display label; any unrecognised value is labelled
	 * "Unencrypted".
	 */
	private String getEncryptionStatusString(int ienumEncrptionStatusType)
	{
		if( ienumEncrptionStatusType == EnumEncryptType.enumUnencrypted )
			return "Unencrypted";
		else if( ienumEncrptionStatusType == EnumEncryptType.enumBlowFishEncrypted )
		{
			return "Blowfish Encrypted";
			
		}
		else if ( ienumEncrptionStatusType == EnumEncryptType.enumSSLEncrypted )
			return "SSL Encrypted";
		else
			return "Unencrypted";
	}


	/*****************************************************
	 * set proxy controls based on proxy types map table
	 */
	protected void setProxyTabValues() 
	{
		// The combo index is converted to a proxy type through MapEnumProxyType, the inverse of
		// the getComboIndex lookup used in initControlValues.
		int iNewIndex = m_comboProxyType.getSelectionIndex();

		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		
		int iNewProxyType = mapEnumProxyType.getSystemValue(iNewIndex);
			
		// first save current
		String strProxyServerName = m_txtProxyServerName.getText();
		String strProxyPort = m_txtProxyPort.getText();
		String strProxyUserName = m_txtProxyUserName.getText();
		String strProxyPassword = m_txtProxyPassword.getText();
		
		// Saves the current field texts to the cache together with the new type before the fields
		// are redrawn, so the cache decides what each field shows for that type.
		m_connectServerCache.Save( iNewProxyType, strProxyServerName, strProxyPort, strProxyUserName, strProxyPassword);
			
		//then initialize it's detail string( text content in the edit box or check box)
		refreshProxyTabValues();
	}

	protected void refreshProxyTabValues() 
	{	
		// The cache is created in the constructor, so it is set whenever the widgets exist.
		if (m_connectServerCache != null)
		{
			// first set all value
			m_txtProxyServerName.setText(m_connectServerCache
					.getProxyServerName());
			// The fields are first filled from the cache, then each one is enabled or disabled by
			// the cache's per-field flag for the current proxy type.
			m_txtProxyPort.setText(m_connectServerCache.getProxyPort());
			m_txtProxyUserName.setText(m_connectServerCache.getProxyUserName());
			m_txtProxyPassword.setText(m_connectServerCache.getProxyPassword());

			// then set their enable/disable status
			UIUtils.SetTextEnable(m_txtProxyServerName, m_connectServerCache
					.IsProxyServerNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPort, m_connectServerCache
					.IsProxyPortEnable());
			UIUtils.SetTextEnable(m_txtProxyUserName, m_connectServerCache
					.IsProxyUserNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPassword, m_connectServerCache
					.IsProxyPasswordEnable());
		}
	}

}
