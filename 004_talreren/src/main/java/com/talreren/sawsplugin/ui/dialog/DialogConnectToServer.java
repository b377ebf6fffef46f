/*
 * Shows a modal login dialog that validates server, port, proxy and credential input, connects to
 * the server and then logs the user in. The constructor loads saved proxy options into a
 * ConnectServerCache. createDialogArea builds the widgets and fills them from the connection
 * history and that cache, and initializeBounds adds the buttons afterwards. okPressed runs
 * connect, an optional Blowfish key check, login and any password change in that order, and
 * returns early with the dialog still open on any failure. Its results go to the plugin level,
 * Option, SHClientSettings, ConfigurationWizard and the public fields, which callers read after
 * the dialog closes with OK.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ConnectServerCache;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.mapenum.MapEnumProxyType;
import com.talreren.sawsplugin.ui.ConfigurationWizard;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.Calendar;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Listens to its own Option button and proxy type combo through the SelectionListener methods
 * below.
 */
public class DialogConnectToServer extends Dialog implements SelectionListener {
	private Button m_btnOption;
	private Group m_groupProxyInfo;
	private Combo m_comboServer;
	private Combo m_comboPort;
	private Combo m_comboProxyType;
	private Text m_txtProxyServerName;
	private Text m_txtProxyPort;
	private Text m_txtProxyUserName;
	private Text m_txtProxyPassword;
	private Label m_labelProxyType;
	private Label m_labelServerName;
	private Label m_labelPort;
	private Label m_labelUserName;
	private Label m_labelPassword;
	private Shell m_shellParent;
	private Option m_option;
	/**
	 * True while the dialog is in its compact state: 200 pixels high with the proxy group hidden.
	 * The Option button flips it.
	 */
	private boolean m_bConcisionWindow;
	/**
	 * Proxy type sent to connectToServer and saved to Option. It is set from the combo selection
	 * in okPressed; 0 means no proxy and skips the proxy port check.
	 */
	private int iEnumProxyType = 0;
	private Button m_btnRememberPassword = null;
	private Text m_txtUserName = null;
	private Text m_txtPassword = null;
	private SAWSPluginLevel m_pluginLevel;
	private SAWSPluginProvider m_provider;
	/**
	 * Holds the proxy settings behind the proxy fields, and decides which proxy text fields are
	 * enabled for the chosen proxy type.
	 */
	private ConnectServerCache m_connectServerCache;
	/**
	 * Output of a successful or failed connect, left for the caller to read: the encryption type
	 * reported by the server; the value 1 selects the Blowfish key check.
	 */
	public BaseDataObject m_bdoIEnumEncryptType;
	public boolean m_bRealServer;
	private String m_strTitle;
	/**
	 * Stays null until the connect succeeds; then holds the database server name returned by
	 * connectToServer, which is also passed to the key lookup.
	 */
	public String m_strDBServerName;
	public String m_strDatabaseName;
	public String m_strUserName;

	/**
	 * Only state is set up here. The widgets are made later in createDialogArea, which reads the
	 * proxy cache built at the end of this constructor.
	 */
	public DialogConnectToServer(String strTitle, Shell parentShell, SAWSPluginLevel pluginLevel,
			SAWSPluginProvider provider) {
		super(parentShell);
		m_pluginLevel = pluginLevel;
		m_provider = provider;
		m_strTitle = strTitle;
		m_bConcisionWindow = true;
		m_option = new Option();
		m_strDBServerName = null;
		m_strDatabaseName = null;
		int iProxyServerType = m_option.getProxyType();
		String strProxyServerName = m_option.getProxyServerName();
		String strProxyPort = m_option.getProxyPort();
		String strProxyUserName = m_option.getProxyUserName();
		String strProxyPassword = m_option.getProxyPassword();
		m_connectServerCache = new ConnectServerCache(iProxyServerType, strProxyServerName, strProxyPort,
				strProxyUserName, strProxyPassword);
	}

	@Override
	protected void configureShell(Shell shellParent) {
		super.configureShell(shellParent);
		shellParent.setText("Project: " + m_strTitle);
		shellParent.setSize(450, 200);
		// The shell passed in is this dialog's own shell. It is kept so widgetSelected can resize
		// and relayout it when the proxy section is shown or hidden.
		m_shellParent = shellParent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout layout = (GridLayout) composite.getLayout();
		// The form uses a four-column grid. Server and port rows are a label plus a combo spanning
		// the other three columns, while user name and password share one row.
		layout.numColumns = 4;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);

		// Server ----- 0
		Label label = new Label(composite, SWT.NONE);
		label.setText("&Server: ");
		m_comboServer = new Combo(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.heightHint = 20;
		m_comboServer.setLayoutData(gridData);

		// Port --------------- 1
		label = new Label(composite, SWT.NONE);
		label.setText("&Port: ");
		m_comboPort = new Combo(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.heightHint = 20;
		m_comboPort.setLayoutData(gridData);

		// User name ---------- 2
		Label labelUserName = new Label(composite, SWT.NONE);
		labelUserName.setText("&User name: ");

		m_txtUserName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		SHClientSettings shClientSettings = new SHClientSettings();
		String strUserName = shClientSettings.getLastSuccessUserName();
		// Prefills the user name from the last successful login.
		m_txtUserName.setText(strUserName);
		GridData griddataTextUserName = new GridData();
		griddataTextUserName.grabExcessHorizontalSpace = true;
		griddataTextUserName.horizontalAlignment = GridData.FILL;
		m_txtUserName.setLayoutData(griddataTextUserName);

		// Password ---------- 3
		Label labelPassword = new Label(composite, SWT.NONE);
		labelPassword.setText("Pass&word: ");

		m_txtPassword = new Text(composite, SWT.SINGLE | SWT.BORDER);
		m_txtPassword.setEchoChar('*');

		GridData griddataTextPassword = new GridData();
		griddataTextPassword.grabExcessHorizontalSpace = true;
		griddataTextPassword.horizontalAlignment = GridData.FILL;
		m_txtPassword.setLayoutData(griddataTextPassword);

		// Remember Password ---- 4
		Label label4 = new Label(composite, SWT.NONE);
		label4.setText("");

		m_btnRememberPassword = new Button(composite, SWT.CHECK);
		m_btnRememberPassword.setText("&Remember Password");
		// Restores the saved Remember Password state when the prefilled name matches the last
		// successful user name; otherwise the box starts unchecked.
		if (strUserName.compareToIgnoreCase(shClientSettings.getLastSuccessUserName()) == 0) {
			m_btnRememberPassword.setSelection(shClientSettings.getIsRememberPassword());
		} else {
			m_btnRememberPassword.setSelection(false);
		}

		// Proxy ------------------- 5
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		m_groupProxyInfo = new Group(composite, SWT.NONE);
		m_groupProxyInfo.setText("Proxy Information");
		m_groupProxyInfo.setLayoutData(gridData);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 4;
		m_groupProxyInfo.setLayout(groupLayout);

		m_labelProxyType = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelProxyType.setText("Proxy type:");

		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		m_comboProxyType = new Combo(m_groupProxyInfo, SWT.READ_ONLY);
		// Each item is inserted at the position that MapEnumProxyType gives for its type value, so
		// the combo order follows that mapping and not these call lines.
		m_comboProxyType.add("None", mapEnumProxyType.getComboIndex(0));
		m_comboProxyType.add("Socks4", mapEnumProxyType.getComboIndex(1));
		m_comboProxyType.add("Socks5", mapEnumProxyType.getComboIndex(2));
		m_comboProxyType.add("Http", mapEnumProxyType.getComboIndex(3));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		m_comboProxyType.setLayoutData(gridData);
		// Changing the proxy type calls setProxyTabValues through widgetSelected, which updates
		// the proxy cache and the enabled fields.
		m_comboProxyType.addSelectionListener(this);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_labelServerName = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelServerName.setText("Server name:");
		m_labelServerName.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 100;
		m_txtProxyServerName = new Text(m_groupProxyInfo, SWT.BORDER);
		m_txtProxyServerName.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_labelPort = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelPort.setText("Port:");
		m_labelPort.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 100;
		m_txtProxyPort = new Text(m_groupProxyInfo, SWT.BORDER);
		m_txtProxyPort.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_labelUserName = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelUserName.setText("User name:");
		m_labelUserName.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 100;
		m_txtProxyUserName = new Text(m_groupProxyInfo, SWT.BORDER);
		m_txtProxyUserName.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_labelPassword = new Label(m_groupProxyInfo, SWT.NONE);
		m_labelPassword.setText("Password:");
		m_labelPassword.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 100;
		m_txtProxyPassword = new Text(m_groupProxyInfo, SWT.PASSWORD | SWT.BORDER);
		m_txtProxyPassword.setLayoutData(gridData);

		// This must run after every proxy widget exists, because it selects the proxy type and
		// fills and hides those widgets.
		initControlValues();
		SHPluginCommonFunction.setLocationToCenter(getShell());
		return composite;
	}

	// Buttons are created in initializeBounds instead
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// Returning null means the base button bar gets no buttons of its own.
		return null;
	}

	/**
	 * JFace calls this after the contents are built. Buttons are made here through the base
	 * createButton, since the override above returns nothing. super.initializeBounds is not
	 * called, so the shell keeps the size from configureShell, and layout(true) places the buttons
	 * added late.
	 */
	protected void initializeBounds() {
		super.createButton((Composite) getButtonBar(), IDialogConstants.OK_ID, "Connect", true);
		super.createButton((Composite) getButtonBar(), IDialogConstants.CANCEL_ID, "Cancel", false);
		// The CLIENT_ID button only toggles the proxy section through widgetSelected; it does not
		// close the dialog.
		m_btnOption = super.createButton((Composite) getButtonBar(), IDialogConstants.CLIENT_ID, "Option>>", false);
		m_btnOption.addSelectionListener(this);
		getShell().layout(true);
	}

	@Override
	protected void okPressed() {
		String strServerName = m_comboServer.getText().trim();
		if (strServerName.compareToIgnoreCase("") == 0) {
			MessageDialog.openInformation(
					SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName , "The server name cannot be empty.");
			return;
		}
		String strPort = m_comboPort.getText().trim();
		if (strPort.compareToIgnoreCase("") == 0) {
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The port cannot be empty.");
			return;
		}
		// Input that is not a number, such as "abc", parses to 0, so the range check below rejects
		// it the same way it rejects "70000".
		int iPort = 0;
		try {
			iPort = Integer.parseInt(strPort);
		} catch (Exception ex) {
			iPort = 0;
		}
		if ((iPort < 1) || (iPort > 65535)) {
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, "The port must be between 1 and 65535");
			return;
		}

		//Proxy
		if (m_comboProxyType.getSelectionIndex() == 0) {
			iEnumProxyType = 0;
		} else if (m_comboProxyType.getSelectionIndex() == 1) {
			iEnumProxyType = 1;
		} else if (m_comboProxyType.getSelectionIndex() == 2) {
			iEnumProxyType = 2;
		} else if (m_comboProxyType.getSelectionIndex() == 3) {
			iEnumProxyType = 3;
		} else {
			Assert.isTrue(false, "205, 39");
		}

		String strProxyServer = m_txtProxyServerName.getText().trim();

		String strProxyPort = m_txtProxyPort.getText().trim();

		String strProxyUserName = m_txtProxyUserName.getText().trim();

		String strProxyPassword = m_txtProxyPassword.getText().trim();

		BaseDataObject bdobOnlyTrail = new BaseDataObject();
		BaseDataObject bdoiLeftDays = new BaseDataObject();
		BaseDataObject bdoienumEncryptType = new BaseDataObject();
		int iProxyPort = 0;
		try {
			iProxyPort = Integer.parseInt(strProxyPort);
		} catch (Exception ex) {
			iProxyPort = 0;
		}
		// The proxy port is checked only when a proxy type is chosen, so with None an empty or
		// wrong proxy port is allowed.
		if (iEnumProxyType != 0) {
			if ((iProxyPort < 1) || (iProxyPort > 65535)) {
				MessageDialog.openInformation(
						SAWSPlugin.getInstance().getShell(),
						ProductInfo.fullProductName , "The proxy port must be between 1 and 65535");
				return;
			}
		}

		String strUserName = m_txtUserName.getText().trim();
		m_strUserName = strUserName;

		String strPassword = m_txtPassword.getText().trim();

		boolean bIsRememberPassword = m_btnRememberPassword.getSelection();

		if (strUserName.compareToIgnoreCase("") == 0) {
			MessageDialog.openInformation(
					SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName , "The user name cannot be empty.");
			return;
		}
		// The limit is on bytes in the platform default charset, not on characters. Fifteen ASCII
		// characters pass and sixteen fail, while characters that take more than one byte use up
		// the limit faster.
		if (strPassword.getBytes().length > 15) {
			MessageDialog.openInformation(
					SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName , "The length of password cannot be larger than 15.");
			return;
		}

		// Proxy authentication is requested only when a proxy user name was entered.
		boolean bProxyNeedAuthentication = (strProxyUserName.compareToIgnoreCase("") != 0);

		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();

		BaseDataObject bdoBRealServer = new BaseDataObject();

		BaseDataObject bdostrDBServerName = new BaseDataObject();

		BaseDataObject bdostrDBName = new BaseDataObject();

		// The BaseDataObject arguments are out-parameters that connectToServer fills: encryption
		// type, trial flag and days left, real-server flag, database server and name, cancel flag
		// and error text.
		boolean bConnect = m_pluginLevel.connectToServer(strServerName, iPort, bdoienumEncryptType, bdobOnlyTrail,
				bdoiLeftDays, bdoBRealServer, bdostrDBServerName, bdostrDBName, bdobCanceled, bdostrError,
				iEnumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName,
				strProxyPassword, this.getShell());

		// These two public fields are set before the success check, so they hold values even after
		// a failed connect.
		m_bdoIEnumEncryptType = bdoienumEncryptType;
		m_bRealServer = bdoBRealServer.getBooleanValue();
		if (bConnect == false) {
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, bdostrError.getStringValue());
			return;
		}

		// Proxy settings are saved to Option only after the connect succeeds, so settings that
		// fail are not kept for the next time the dialog opens.
		m_option.setProxyType(iEnumProxyType);
		m_option.setProxyServerName(strProxyServer);

		m_option.setProxyPort(strProxyPort);
		m_option.setProxyUserName(strProxyUserName);
		m_option.setProxyPassword(strProxyPassword);
		m_option.save();

		m_pluginLevel.m_strServer = strServerName;

		// A trial license with -1 days left counts as expired and stops here, even though the
		// server connection already succeeded. From 0 to 7 days only a warning is shown; for
		// example, 3 shows "expire in 3 days" and login goes on.
		if (bdobOnlyTrail.getBooleanValue() == true) {
			int iLeftTrailDays = bdoiLeftDays.getIntValue();
			if (iLeftTrailDays == -1) {
				MessageDialog.openInformation(
						SAWSPlugin.getInstance().getShell(),
						ProductInfo.fullProductName ,
						"Thank you very much for evaluating Example Corp Versionary Desktop. Your trial license has expired.");
				return;
			} else if ((iLeftTrailDays >= 0) && (iLeftTrailDays <= 7)) {
				String strMSG = "";
				strMSG = "Thank you very much for evaluating Example Corp Versionary Desktop. Your trial license will expire in "
						+ iLeftTrailDays + " days.";
				MessageDialog.openInformation(
						SAWSPlugin.getInstance().getShell(),
						ProductInfo.fullProductName , strMSG);
			}
		}

		SHClientSettings shClientSettings = new SHClientSettings();
		// Adds this server and port to the connection history that initControlValues lists the
		// next time.
		shClientSettings.AddConnect(strServerName, iPort);

		ConfigurationWizard.setServer(strServerName);
		ConfigurationWizard.setPort(iPort);

		// Proxy
		ConfigurationWizard.setProxyType(m_comboProxyType.getText().trim());
		ConfigurationWizard.setProxyServer(strProxyServer);
		ConfigurationWizard.setProxyPort(strProxyPort);
		ConfigurationWizard.setProxyUsername(strProxyUserName);
		ConfigurationWizard.setProxyPassword(strProxyPassword);

		m_strDBServerName = bdostrDBServerName.getStringValue();
		m_strDatabaseName = bdostrDBName.getStringValue();

		// The 16-byte key stays all zeros unless the Blowfish branch fills it; it is passed to
		// login either way.
		byte[] byAryUserKey = new byte[16];
		if (bdoienumEncryptType.getIntValue() == 1)// Blowfish
		{
			ClientKey shClientKey = new ClientKey();
			BaseDataObject bdoIKeyLength = new BaseDataObject();
			BaseDataObject bdoBNeverExpires = new BaseDataObject();
			java.util.Calendar timeExpires = java.util.Calendar.getInstance();
			// Sets an initial date in the calendar, which getKeyInfo is handed to fill in as the
			// key's expiry time.
			timeExpires.set(0, 0, 0, 0, 0, 0);

			// The first argument is the inverse of m_bRealServer, so it is true when the
			// connection is to a cache server rather than the real server.
			boolean bGetKeyInfo = shClientKey.getKeyInfo(
					m_bRealServer == true ? false : true, strUserName, m_strDBServerName, m_pluginLevel.m_strServer,
					m_strDatabaseName, byAryUserKey, bdoIKeyLength, bdoBNeverExpires, timeExpires, bdostrError);
			if (bGetKeyInfo == false) {
				String strMSG = "";
				if (m_bRealServer == true) {
					strMSG = "A Blowfish user key file is required to login into the server through the Blowfish port.";
					strMSG += "\nThe Blowfish user key can be issued on the server side with Server Manager and imported into the client side in \"Tools > Import Blowfish User Key\" menu.";

				} else {
					strMSG = "A Blowfish user key file is required to login into the cache server through the Blowfish port.";
					strMSG += "\nThe Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the client side in \"Tools > Import Blowfish User Key\" menu.";
				}
				MessageDialog.openInformation(
						SAWSPlugin.getInstance().getShell(),
						ProductInfo.fullProductName , strMSG);
				return;
			}
			if (bdoBNeverExpires.getBooleanValue() == false)// If Key Expires
			{
				// A key that does not have the never-expires flag is rejected once its expiry time
				// is at or before the current time.
				if (timeExpires.getTimeInMillis() <= System.currentTimeMillis())// Expires
				{
					String strMSG = "The Blowfish user key has expired!";
					MessageDialog.openInformation(
							SAWSPlugin.getInstance().getShell(),
							ProductInfo.fullProductName , strMSG);
					return;
				}
			}
		}

		BaseDataObject bdobMustChangePassword = new BaseDataObject();// Must Change Password at first Login
		BaseDataObject bodsHowManyDatesLatersWillPasswordExpirded = new BaseDataObject();// Days until the password
		// expires, so the user can be reminded
		boolean bLoginSuccess = m_pluginLevel.login(m_provider, strUserName, strPassword, byAryUserKey,
				bdobMustChangePassword, bodsHowManyDatesLatersWillPasswordExpirded, m_provider.m_aryAllRepository,
				bdobCanceled, bdostrError, getShell());
		if (bLoginSuccess == false) {
			MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName, bdostrError.getStringValue());
			return;
		}
		if (bdobMustChangePassword.getBooleanValue() == true) {
			MessageDialog.openInformation(
					SAWSPlugin.getInstance().getShell(),
					ProductInfo.fullProductName ,
					"You must change your password at first login.");
			// If the user cancels the change dialog, the method returns and the login dialog stays
			// open.
			DialogChangePassword dlgChangePassword = new DialogChangePassword(getShell(), m_provider);
			dlgChangePassword.setLoginPassword(strPassword);
			int iResult = dlgChangePassword.open();
			if (iResult == OK) {
				ConfigurationWizard.setLoginUserName(strUserName);
				// After a change, the new password comes from UIUtils.getPassword instead of the
				// typed one, so the wizard and saved settings get the updated value.
				ConfigurationWizard.setLoginPassword(UIUtils.getPassword(m_provider));
				saveRememberPassword(shClientSettings, bIsRememberPassword, UIUtils.getPassword(m_provider));
				super.okPressed();
				return;
			}
			return;
		}
		short sHowManyDatesLatersWillPasswordExired = bodsHowManyDatesLatersWillPasswordExpirded.getShortValue();
		// Values below 0 or above 7 skip the expiry prompt and finish at once; for example, 30
		// closes directly, while 5 asks whether to change the password now.
		if ((sHowManyDatesLatersWillPasswordExired == -1) || (sHowManyDatesLatersWillPasswordExired < 0)
				|| (sHowManyDatesLatersWillPasswordExired > 7)) {
			ConfigurationWizard.setLoginUserName(strUserName);
			ConfigurationWizard.setLoginPassword(strPassword);
			saveRememberPassword(shClientSettings, bIsRememberPassword, strPassword);
			super.okPressed();
			return;
		} else {
			if (MessageDialog.openQuestion(getShell(), ProductInfo.fullProductName ,
					"Your password will expire in " + sHowManyDatesLatersWillPasswordExired
							+ " days. Do you want to change it now?") == true) {
				DialogChangePassword dlgChangePassword = new DialogChangePassword(getShell(), m_provider);
				dlgChangePassword.setLoginPassword(strPassword);
				int iResult = dlgChangePassword.open();
				if (iResult == OK) {
					ConfigurationWizard.setLoginUserName(strUserName);
					ConfigurationWizard.setLoginPassword(UIUtils.getPassword(m_provider));
					saveRememberPassword(shClientSettings, bIsRememberPassword, UIUtils.getPassword(m_provider));
					super.okPressed();
					return;
				}
				return;
			} else {
				ConfigurationWizard.setLoginUserName(strUserName);
				ConfigurationWizard.setLoginPassword(strPassword);
				saveRememberPassword(shClientSettings, bIsRememberPassword, strPassword);
				super.okPressed();
				return;
			}
		}
	}

	/**
	 * Saves the Remember Password choice, and the password when it is ticked, with the connection
	 * history, as the Share wizard does after a successful login.
	 */
	private void saveRememberPassword(SHClientSettings shClientSettings, boolean bIsRememberPassword, String strPassword) {
		shClientSettings.setIsRememberPassword(bIsRememberPassword);
		if (bIsRememberPassword)
			shClientSettings.setLastSuccessPassword(strPassword);
		// This call writes the settings held by shClientSettings, including the connection added
		// earlier.
		shClientSettings.finalize();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == m_btnOption) {
			m_bConcisionWindow = !m_bConcisionWindow;
			if (!m_bConcisionWindow) {
				m_shellParent.setSize(450, 300);
				m_btnOption.setText("Option<<");
				setProxyControlsVisible(true);
				m_shellParent.layout(true);
			} else {
				m_shellParent.setSize(450, 200);
				m_btnOption.setText("Option>>");
				setProxyControlsVisible(false);
				m_shellParent.layout(true);
			}
		} else if (e.getSource() == m_comboProxyType) {
			// A proxy type change saves the current proxy text and the new type into the cache,
			// then reloads the fields from it.
			setProxyTabValues();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	private void initControlValues() {
		// Lists the saved connections in both combos at the same index, so that choosing position
		// i in each gives a matching server and port pair.
		SHClientSettings shClientSettings = new SHClientSettings();
		int iSuccessConnectCount = shClientSettings.getSuccessConnectCount();
		if (iSuccessConnectCount <= 0) {
			m_comboServer.setText("");
			m_comboPort.setText("");
		}
		int iRecordSuccessConnection = -1;
		for (int i = 0; i < iSuccessConnectCount; i++) {
			String strServerNameToAdd = shClientSettings.getServerNameByIndex(i);
			String strPortToAdd = String.valueOf(shClientSettings.getPortByIndex(i));
			// Entries with an empty server name or port are skipped, and iRecordSuccessConnection
			// counts only the entries that are added. With three entries where the second is
			// empty, items go in at 0 and 1, and index 1 ends up selected.
			if (strServerNameToAdd.compareToIgnoreCase("") != 0 && strPortToAdd.compareToIgnoreCase("") != 0) {
				iRecordSuccessConnection++;
				m_comboServer.add(strServerNameToAdd, iRecordSuccessConnection);
				m_comboPort.add(strPortToAdd, iRecordSuccessConnection);
			}
		}

		// The last added entry is preselected in both combos; with no history both are left blank.
		if (iRecordSuccessConnection >= 0 && m_comboServer.getItemCount() > 0) {
			m_comboServer.select(iRecordSuccessConnection);
			m_comboPort.select(iRecordSuccessConnection);

		} else {
			m_comboServer.setText("");
			m_comboPort.setText("");
		}
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		// The cache keeps the proxy type value, and MapEnumProxyType turns it into the combo
		// position.
		int index = mapEnumProxyType.getComboIndex(m_connectServerCache.getProxyType());
		m_comboProxyType.select(index);
		refreshProxyTabValues();
		// The dialog opens compact, matching m_bConcisionWindow being true.
		setProxyControlsVisible(false);
	}

	protected void refreshProxyTabValues() {
		// Fills the proxy text fields from the cache and sets which of them are enabled, so the
		// cache's rules for the current proxy type decide what can be edited.
		if (m_connectServerCache != null) {
			m_txtProxyServerName.setText(m_connectServerCache.getProxyServerName());
			m_txtProxyPort.setText(m_connectServerCache.getProxyPort());
			m_txtProxyUserName.setText(m_connectServerCache.getProxyUserName());
			m_txtProxyPassword.setText(m_connectServerCache.getProxyPassword());
			UIUtils.SetTextEnable(m_txtProxyServerName, m_connectServerCache.IsProxyServerNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPort, m_connectServerCache.IsProxyPortEnable());
			UIUtils.SetTextEnable(m_txtProxyUserName, m_connectServerCache.IsProxyUserNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPassword, m_connectServerCache.IsProxyPasswordEnable());
		}
	}

	private void setProxyControlsVisible(boolean bVisible) {
		m_groupProxyInfo.setVisible(bVisible);
		m_labelProxyType.setVisible(bVisible);
		m_comboProxyType.setVisible(bVisible);
		m_labelServerName.setVisible(bVisible);
		m_labelPort.setVisible(bVisible);
		m_txtProxyPort.setVisible(bVisible);
		m_labelUserName.setVisible(bVisible);
		m_txtProxyUserName.setVisible(bVisible);
		m_labelPassword.setVisible(bVisible);
		m_txtProxyPassword.setVisible(bVisible);
	}

	protected void setProxyTabValues() {
		int iNewIndex = m_comboProxyType.getSelectionIndex();
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		// Turns the combo position back into the proxy type value, the reverse of the
		// getComboIndex mapping used when the dialog is filled.
		int iNewProxyType = mapEnumProxyType.getSystemValue(iNewIndex);
		String strProxyServerName = m_txtProxyServerName.getText();
		String strProxyPort = m_txtProxyPort.getText();
		String strProxyUserName = m_txtProxyUserName.getText();
		String strProxyPassword = m_txtProxyPassword.getText();
		// The text is saved together with the new type before refreshing, so the refresh shows
		// values and enabled states that follow the cache's rules for that type.
		m_connectServerCache.Save(iNewProxyType, strProxyServerName, strProxyPort, strProxyUserName, strProxyPassword);
		refreshProxyTabValues();
	}
}
