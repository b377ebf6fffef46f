/*
 * Shows a modal login or profile-edit window whose two tabs hold a connection record (organization
 * ID, user name, password, hosted or cache server, default repository, proxy) and copies that
 * record between the widgets and a CProfiles object. In login mode it loads the last successful
 * profile from a Profiles store and lets the user switch or manage profiles. On OK it runs
 * saveFields, then login (validation and server connect), then the repository login, then pushes
 * the session into the shared Explorer instance and stores the options and the profile. In edit
 * mode OK only copies the widgets back into the profile that was passed in, which the caller reads
 * through the public field. One selection handler, one modify handler and one verify handler serve
 * every widget, telling them apart by event source. populateFields runs before the listeners are
 * registered, and the loaded flag keeps its later reruns from counting as user edits.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.Profiles;
import com.talreren.sourcehero.common.CProfiles;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog is its own listener for every widget, so registerListeners passes this to each
 * control. Widget fields stay null until createContents runs. The profile combo and manager button
 * stay null for the whole life of an edit-mode dialog, and only non-edit paths reach them.
 */
public class LoginDialog2 extends Dialog implements ModifyListener,
	SelectionListener, VerifyListener {
    static final String FREE_PLAN = "Free Plan";
    private TabFolder tabFolder;
    private TabItem generalTab;
    private TabItem additionalTab;
    private Text orgIdText;
    private Text userNameText;
    private Text passwordText;
    private Button rememberPasswordButton;
    private Button hostedServerButton;
    private Button cacheServerButton;
    private Button sslButton;
    private Text cacheAddressText;
    private Text cachePortText;
    private Text repositoryText;
    private Button selectRepositoryButton;
    private Combo proxyTypeCombo;
    private Text proxyAddressText;
    private Text proxyPortText;
    private Text proxyUserText;
    private Text proxyPasswordText;
    private Button okButton;
    private Button cancelButton;
    private Button helpButton;
    private Combo profileCombo;
    private Button profileManagerButton;
    /**
     * Chosen once in the constructor; it decides the window title, whether the profile group
     * exists and what OK does.
     */
    private boolean editMode;
    /**
     * Names shown in the profile combo, refilled from profileStore on first load and after the
     * profile manager closes.
     */
    private StringList profileNames;
    /**
     * The record every field reads from and writes to: a fresh object in login mode, the caller's
     * object in edit mode.
     */
    public CProfiles profile;
    /**
     * Created only in login mode; in edit mode it stays null, so the methods that use it
     * (applyProfile, checkFreePlan, the profile handlers) run only on the login path.
     */
    public Profiles profileStore;
    /**
     * Per-proxy-type caches. Switching the proxy combo refills the text fields from them, so
     * values typed for one type survive a detour through another type.
     */
    private String socks4Address;
    private String socks4Port;
    private String socks5Address;
    private String socks5Port;
    private String socks5User;
    private String socks5Password;
    private String httpProxyAddress;
    private String httpProxyPort;
    private String httpProxyUser;
    private String httpProxyPassword;
    /**
     * initialLoad makes the first populateFields fill the profile combo; loaded is false while
     * populateFields writes into the widgets, so modifyText does not treat those writes as user
     * edits.
     */
    private boolean initialLoad;
    private boolean loaded;
    /**
     * Receives the message text from store and session calls; its string value is what gets shown
     * when connect or login fails.
     */
    private ValueHolder status;
    /**
     * Numeric copies of the text fields, set by validateInput and then passed to the connect call
     * and the Explorer.
     */
    private int orgId;
    private int cachePort;
    private int proxyPort;
    /**
     * Trimmed profile-combo text captured by saveFields; applyProfile uses it as the profile's
     * name.
     */
    private String selectedProfile;
    private LabelOperations operation;
    /**
     * Output holders filled by the connect call in login; checkFreePlan and initExplorer read them
     * afterwards.
     */
    ValueHolder userInfo;
    ValueHolder serverInfo;
    ValueHolder planInfo;
    ValueHolder lastError;
    /**
     * Cleared before each connect and filled by it, then handed to the Explorer's sort state.
     */
    public ProfileRecordList sessionData;
    /**
     * Filled by loadRepositories; the project and group holders feed setSpaceUsage.
     */
    public ValueHolder remoteRepos;
    public ValueHolder remoteUsers;
    public ValueHolder remoteGroups;
    public ValueHolder remoteProjects;

    /**
     * Resets every field to its default first, then applies the arguments; the profile argument is
     * used only in edit mode and is ignored otherwise.
     */
    public LoginDialog2(final Shell shell, final boolean editMode,
	    final CProfiles profile) {
	super(shell);
	tabFolder = null;
	generalTab = null;
	additionalTab = null;
	orgIdText = null;
	userNameText = null;
	passwordText = null;
	rememberPasswordButton = null;
	hostedServerButton = null;
	cacheServerButton = null;
	sslButton = null;
	cacheAddressText = null;
	cachePortText = null;
	repositoryText = null;
	selectRepositoryButton = null;
	proxyTypeCombo = null;
	proxyAddressText = null;
	proxyPortText = null;
	proxyUserText = null;
	proxyPasswordText = null;
	okButton = null;
	cancelButton = null;
	helpButton = null;
	profileCombo = null;
	profileManagerButton = null;
	this.editMode = false;
	profileNames = new StringList();
	this.profile = null;
	profileStore = null;
	socks4Address = "";
	socks4Port = "";
	socks5Address = "";
	socks5Port = "";
	socks5User = "";
	socks5Password = "";
	httpProxyAddress = "";
	httpProxyPort = "";
	httpProxyUser = "";
	httpProxyPassword = "";
	initialLoad = true;
	loaded = false;
	status = new ValueHolder();
	orgId = 0;
	cachePort = 0;
	proxyPort = 0;
	selectedProfile = "";
	operation = new LabelOperations();
	userInfo = new ValueHolder();
	serverInfo = new ValueHolder();
	planInfo = new ValueHolder();
	lastError = new ValueHolder();
	sessionData = new ProfileRecordList();
	remoteRepos = new ValueHolder();
	remoteUsers = new ValueHolder();
	remoteGroups = new ValueHolder();
	remoteProjects = new ValueHolder();
	this.editMode = editMode;
	// Login mode builds its own store and an empty profile, which populateFields then fills with
	// the last successful profile.
	if (!this.editMode) {
	    profileStore = new Profiles();
	    this.profile = new CProfiles();
	} else {
	    this.profile = profile;
	}
    }

    /**
     * Sets the title to match the mode before the contents are created.
     */
    protected void configureShell(final Shell shell) {
	super.configureShell(shell);
	if (editMode)
	    shell.setText("Edit Profile");
	else
	    shell.setText("Login");
    }

    /**
     * Builds the tabs, the optional profile row and the button row, then fills the widgets and
     * only afterwards registers listeners. Filling first means the initial setText calls raise no
     * modify events through this dialog. The parent is returned as the dialog area in place of a
     * separate composite.
     */
    protected Control createContents(final Composite parent) {
	ExplorerUtils.applyGridLayout(parent, 1);
	final Group mainGroup = new Group(parent, 0);
	mainGroup.setText("Login Info");
	mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
	ExplorerUtils.applyGridLayout(mainGroup, 1);
	tabFolder = new TabFolder(mainGroup, 0);
	tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
	generalTab = new TabItem(tabFolder, 0);
	generalTab.setText("General");
	createGeneralTab();
	additionalTab = new TabItem(tabFolder, 0);
	additionalTab.setText("Additional");
	createAdditionalTab();
	// Profile selection exists only in login mode; in edit mode the dialog works on the single
	// profile it was given.
	if (!editMode) {
	    final Group profileGroup = new Group(parent, 0);
	    profileGroup.setText("Profile");
	    mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
	    ExplorerUtils.applyGridLayout(profileGroup, 3);
	    // Read-only, so the text always comes from a listed name or from setText calls such as the
	    // "No Profile" reset.
	    profileCombo = new Combo(profileGroup, SWT.READ_ONLY);
	    final GridData comboGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    comboGridData.widthHint = 120;
	    profileCombo.setLayoutData(comboGridData);
	    profileManagerButton = new Button(profileGroup, 0);
	    profileManagerButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	    profileManagerButton.setText("Profile &Manager...");
	    final Label emptyLabel = new Label(profileGroup, 0);
	    emptyLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	    // The blank text only reserves width in the third grid column.
	    emptyLabel.setText("                            ");
	}
	final Composite buttonComposite = new Composite(parent, 0);
	final GridData gridData2 = new GridData();
	gridData2.horizontalAlignment = 3;
	buttonComposite.setLayoutData(gridData2);
	final RowLayout rowLayout = new RowLayout();
	rowLayout.spacing = 5;
	rowLayout.pack = false;
	buttonComposite.setLayout(rowLayout);
	okButton = new Button(buttonComposite, 0);
	okButton.setText("OK");
	// Pressing Enter in any field triggers the OK handler.
	getShell().setDefaultButton(okButton);
	cancelButton = new Button(buttonComposite, 0);
	if (editMode)
	    cancelButton.setText(" Cancel ");
	else
	    cancelButton.setText("  Close  ");
	helpButton = new Button(buttonComposite, 0);
	helpButton.setText("&Help");
	// Must come before registerListeners; swapping them would fire modifyText for every field
	// during the first fill.
	populateFields();
	registerListeners();
	return parent;
    }

    /**
     * Lays out a three-column grid. Each row is label, field, and either an empty label or a
     * checkbox, so every row fills exactly three cells.
     */
    private Composite createGeneralTab() {
	final Composite parent = new Composite(tabFolder, 0);
	generalTab.setControl(parent);
	ExplorerUtils.applyGridLayout(parent, 3);
	final Label orgIdLabel = new Label(parent, 0);
	orgIdLabel.setText("Organization I&D:");
	orgIdText = new Text(parent, SWT.BORDER);
	final GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData.widthHint = 150;
	orgIdText.setLayoutData(gridData);
	final Label emptyLabel0 = new Label(parent, 0);
	emptyLabel0.setText("");
	final Label userNameLabel = new Label(parent, 0);
	userNameLabel.setText("&User Name:");
	userNameText = new Text(parent, SWT.BORDER);
	final GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData2.widthHint = 150;
	userNameText.setLayoutData(gridData2);
	// Caps user names at 64 characters at the widget level.
	userNameText.setTextLimit(64);
	final Label emptyLabel2 = new Label(parent, 0);
	emptyLabel2.setText("");
	final Label passwordLabel = new Label(parent, 0);
	passwordLabel.setText("&Password:");
	passwordText = new Text(parent, SWT.BORDER | SWT.PASSWORD);
	final GridData passwordTextLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	passwordTextLayoutData.widthHint = 150;
	passwordText.setLayoutData(passwordTextLayoutData);
	rememberPasswordButton = new Button(parent, SWT.CHECK);
	rememberPasswordButton.setText("&Remember Password");
	final Label emptyLabel2FourthColumn = new Label(parent, 0);
	final GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData3.horizontalSpan = 3;
	gridData3.heightHint = 5;
	emptyLabel2FourthColumn.setLayoutData(gridData3);
	// The connection choices live in their own composite spanning all three columns, so the two
	// radio buttons share one parent and SWT keeps them mutually exclusive.
	final Composite connectionComposite = new Composite(parent, 0);
	final GridData connectionCompositeLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	connectionCompositeLayoutData.horizontalSpan = 3;
	connectionComposite.setLayoutData(connectionCompositeLayoutData);
	ExplorerUtils.applyBorderlessGridLayout(connectionComposite, 3);
	hostedServerButton = new Button(connectionComposite, SWT.RADIO);
	hostedServerButton.setText("Connect to Acme RepoCloud H&osted Server");
	final GridData hostedServerButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	hostedServerButtonLayoutData.horizontalSpan = 3;
	hostedServerButton.setLayoutData(hostedServerButtonLayoutData);
	// Indents the SSL checkbox one column under the hosted-server choice.
	final Label emptyLabel3 = new Label(connectionComposite, 0);
	emptyLabel3.setText("");
	sslButton = new Button(connectionComposite, SWT.CHECK);
	sslButton.setText("Use &SSL");
	final GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData4.horizontalSpan = 2;
	sslButton.setLayoutData(gridData4);
	cacheServerButton = new Button(connectionComposite, SWT.RADIO);
	cacheServerButton.setText("Connect through My &Cache Server");
	final GridData cacheServerButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	cacheServerButtonLayoutData.horizontalSpan = 3;
	cacheServerButton.setLayoutData(cacheServerButtonLayoutData);
	// Indents the cache address and port rows under the cache-server choice.
	final Label emptyLabel1 = new Label(connectionComposite, 0);
	emptyLabel1.setText("  ");
	final Label cacheAddressLabel = new Label(connectionComposite, 0);
	cacheAddressLabel.setText("Cache Server &Address:");
	cacheAddressText = new Text(connectionComposite, SWT.BORDER);
	final GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData5.widthHint = 150;
	cacheAddressText.setLayoutData(gridData5);
	final Label emptyLabel2Fourth = new Label(connectionComposite, 0);
	emptyLabel2Fourth.setText("  ");
	final Label cachePortLabel = new Label(connectionComposite, 0);
	cachePortLabel.setText("Cache Server Por&t:");
	cachePortText = new Text(connectionComposite, SWT.BORDER);
	final GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData6.widthHint = 150;
	cachePortText.setLayoutData(gridData6);
	return parent;
    }

    /**
     * Holds the default repository and a four-column proxy group whose rows pair address with port
     * and user with password.
     */
    private Composite createAdditionalTab() {
	final Composite parent = new Composite(tabFolder, 0);
	additionalTab.setControl(parent);
	ExplorerUtils.applyGridLayout(parent, 3);
	final Label repositoryLabel = new Label(parent, 0);
	repositoryLabel.setText("Default &Repository:");
	repositoryText = new Text(parent, SWT.BORDER);
	final GridData repositoryTextLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	repositoryTextLayoutData.widthHint = 110;
	repositoryText.setLayoutData(repositoryTextLayoutData);
	selectRepositoryButton = new Button(parent, 0);
	selectRepositoryButton.setText("&Select Repository...");
	// Hidden, but its listener is registered; its handler logs in without the free-plan check and
	// opens the repository picker.
	selectRepositoryButton.setVisible(false);
	final Group proxyGroup = new Group(parent, 0);
	final GridData proxyGroupLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	proxyGroupLayoutData.horizontalSpan = 3;
	proxyGroup.setLayoutData(proxyGroupLayoutData);
	ExplorerUtils.applyGridLayout(proxyGroup, 4);
	proxyGroup.setText("Proxy Information");
	final Label proxyTypeLabel = new Label(proxyGroup, 0);
	proxyTypeLabel.setText("Pro&xy Type");
	proxyTypeCombo = new Combo(proxyGroup, SWT.READ_ONLY);
	final GridData proxyTypeComboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	proxyTypeComboLayoutData.widthHint = 100;
	proxyTypeCombo.setLayoutData(proxyTypeComboLayoutData);
	// Item order defines the proxy type numbers used throughout: 0 None, 1 Socks4, 2 Socks5, 3
	// Http. m_enumProxyType is stored and restored as this index.
	final String[] proxyTypeSelections = { "None", "Socks4", "Socks5", "Http" };
	proxyTypeCombo.setItems(proxyTypeSelections);
	final Label emptyLabel2Third = new Label(proxyGroup, 0);
	emptyLabel2Third.setText("");
	final Label emptyLabel2Fourth = new Label(proxyGroup, 0);
	emptyLabel2Fourth.setText("");
	final Label proxyAddressLabel = new Label(proxyGroup, 0);
	proxyAddressLabel.setText("Server &Address:");
	proxyAddressText = new Text(proxyGroup, SWT.BORDER);
	final GridData proxyAddressTextGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	proxyAddressTextGridData.widthHint = 100;
	proxyAddressText.setLayoutData(proxyAddressTextGridData);
	final Label proxyPortLabel = new Label(proxyGroup, 0);
	proxyPortLabel.setText("Por&t:");
	proxyPortText = new Text(proxyGroup, SWT.BORDER);
	final GridData proxyPortTextGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	proxyPortTextGridData.widthHint = 100;
	proxyPortText.setLayoutData(proxyPortTextGridData);
	final Label proxyUserLabel = new Label(proxyGroup, 0);
	proxyUserLabel.setText("&User Name:");
	proxyUserText = new Text(proxyGroup, SWT.BORDER);
	final GridData proxyUserTextGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	proxyUserTextGridData.widthHint = 100;
	proxyUserText.setLayoutData(proxyUserTextGridData);
	final Label proxyPasswordLabel = new Label(proxyGroup, 0);
	proxyPasswordLabel.setText("Pass&word:");
	proxyPasswordText = new Text(proxyGroup, SWT.BORDER | SWT.PASSWORD);
	final GridData passwordTextLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	passwordTextLayoutData.widthHint = 100;
	proxyPasswordText.setLayoutData(passwordTextLayoutData);
	return parent;
    }

    /**
     * Copies the profile into the widgets and sets which fields are editable. On the first call in
     * login mode it also loads the profile names and the last successful profile; on later calls
     * (after a profile switch) it only updates the combo text.
     */
    private void populateFields() {
	// While false, markProfileModified does nothing, so the setText calls below do not flip the
	// combo to "No Profile" once listeners are attached.
	loaded = false;
	if (initialLoad) {
	    if (!editMode) {
		profileNames = new StringList();
		profileNames.addAll(profileStore.getAllProfilesName());
		// Fills the shared profile object in place, so every later read of profile sees the last
		// successful login's settings.
		profileStore.getLastSuccessProfile(profile);
		for (int i = 0; i < profileNames.size(); i++)
		    profileCombo.add((String) profileNames.get(i));

		profileCombo.setText(profile.m_strProfileName);
	    }
	    initialLoad = false;
	} else {
	    profileCombo.setText(profile.m_strProfileName);
	}
	orgIdText.setText(profile.m_strOrganizationID);
	userNameText.setText(profile.m_strUserName);
	// In login mode OK starts disabled when the organization ID or the user name is empty;
	// modifyText re-enables it once both are typed.
	if (!editMode && (profile.m_strOrganizationID.compareToIgnoreCase("") == 0
		|| profile.m_strUserName.compareToIgnoreCase("") == 0))
	    okButton.setEnabled(false);
	// A stored password is shown only when the profile asks to remember it; otherwise the field
	// starts blank.
	if (profile.m_bRememberPassword)
	    passwordText.setText(profile.m_strPassword);
	else
	    passwordText.setText("");
	rememberPasswordButton.setSelection(profile.m_bRememberPassword);
	hostedServerButton.setSelection(profile.m_bConnectToHostingServer);
	sslButton.setSelection(profile.m_bUseSSL);
	cacheServerButton.setSelection(profile.m_bConnectToCacheServer);
	cacheAddressText.setText(profile.m_strCacheServerAddress);
	cachePortText.setText(profile.m_strCacheServerPort);
	// The two blocks below run in order. With hosted selected, only the second block applies: SSL
	// is enabled and the cache fields are read-only. With cache selected, only the first applies.
	// If neither radio is set, both run and the second wins, leaving SSL enabled and the cache
	// fields read-only.
	if (!hostedServerButton.getSelection()) {
	    sslButton.setEnabled(false);
	    ExplorerUtils.setTextEditable(cacheAddressText, true);
	    ExplorerUtils.setTextEditable(cachePortText, true);
	}
	if (!cacheServerButton.getSelection()) {
	    sslButton.setEnabled(true);
	    ExplorerUtils.setTextEditable(cacheAddressText, false);
	    ExplorerUtils.setTextEditable(cachePortText, false);
	}
	repositoryText.setText(profile.m_strDefaultRepository);
	// Relies on the stored type matching the combo item order above.
	proxyTypeCombo.select(profile.m_enumProxyType);
	if (profile.m_enumProxyType == 0) {
	    proxyAddressText.setText("");
	    proxyPortText.setText("");
	    proxyUserText.setText("");
	    proxyPasswordText.setText("");
	    ExplorerUtils.setTextEditable(proxyAddressText, false);
	    ExplorerUtils.setTextEditable(proxyPortText, false);
	    ExplorerUtils.setTextEditable(proxyUserText, false);
	    ExplorerUtils.setTextEditable(proxyPasswordText, false);
	} else if (profile.m_enumProxyType == 1) {
	    proxyAddressText.setText(profile.m_strProxyServer);
	    proxyPortText.setText(profile.m_strProxyPort);
	    proxyUserText.setText("");
	    proxyPasswordText.setText("");
	    ExplorerUtils.setTextEditable(proxyAddressText, true);
	    ExplorerUtils.setTextEditable(proxyPortText, true);
	    ExplorerUtils.setTextEditable(proxyUserText, false);
	    ExplorerUtils.setTextEditable(proxyPasswordText, false);
	    // Seeding the per-type cache lets the proxy combo handler restore these values when the
	    // user switches away and back.
	    socks4Address = profile.m_strProxyServer;
	    socks4Port = profile.m_strProxyPort;
	} else if (profile.m_enumProxyType == 2) {
	    proxyAddressText.setText(profile.m_strProxyServer);
	    proxyPortText.setText(profile.m_strProxyPort);
	    proxyUserText.setText(profile.m_strProxyUserName);
	    proxyPasswordText.setText(profile.m_strProxyPassword);
	    ExplorerUtils.setTextEditable(proxyAddressText, true);
	    ExplorerUtils.setTextEditable(proxyPortText, true);
	    ExplorerUtils.setTextEditable(proxyUserText, true);
	    ExplorerUtils.setTextEditable(proxyPasswordText, true);
	    socks5Address = profile.m_strProxyServer;
	    socks5Port = profile.m_strProxyPort;
	    socks5User = profile.m_strProxyUserName;
	    socks5Password = profile.m_strProxyPassword;
	} else if (profile.m_enumProxyType == 3) {
	    proxyAddressText.setText(profile.m_strProxyServer);
	    proxyPortText.setText(profile.m_strProxyPort);
	    proxyUserText.setText(profile.m_strProxyUserName);
	    proxyPasswordText.setText(profile.m_strProxyPassword);
	    ExplorerUtils.setTextEditable(proxyAddressText, true);
	    ExplorerUtils.setTextEditable(proxyPortText, true);
	    ExplorerUtils.setTextEditable(proxyUserText, true);
	    ExplorerUtils.setTextEditable(proxyPasswordText, true);
	    httpProxyAddress = profile.m_strProxyServer;
	    httpProxyPort = profile.m_strProxyPort;
	    httpProxyUser = profile.m_strProxyUserName;
	    httpProxyPassword = profile.m_strProxyPassword;
	}
	// From here on, field edits count as user changes.
	loaded = true;
    }

    /**
     * Attaches this dialog to every input. The organization ID also gets a verify listener to
     * filter keystrokes. The profile widgets are skipped in edit mode because they were never
     * created.
     */
    private void registerListeners() {
	orgIdText.addVerifyListener(this);
	orgIdText.addModifyListener(this);
	userNameText.addModifyListener(this);
	passwordText.addModifyListener(this);
	proxyAddressText.addModifyListener(this);
	proxyPortText.addModifyListener(this);
	proxyUserText.addModifyListener(this);
	proxyPasswordText.addModifyListener(this);
	cacheAddressText.addModifyListener(this);
	cachePortText.addModifyListener(this);
	repositoryText.addModifyListener(this);
	proxyTypeCombo.addSelectionListener(this);
	rememberPasswordButton.addSelectionListener(this);
	hostedServerButton.addSelectionListener(this);
	cacheServerButton.addSelectionListener(this);
	sslButton.addSelectionListener(this);
	selectRepositoryButton.addSelectionListener(this);
	okButton.addSelectionListener(this);
	cancelButton.addSelectionListener(this);
	helpButton.addSelectionListener(this);
	if (!editMode) {
	    profileCombo.addSelectionListener(this);
	    profileManagerButton.addSelectionListener(this);
	}
    }

    /**
     * Writes the widgets into the profile. Text is trimmed except the two passwords. Options that
     * only apply to one connection type are cleared when that type is off. Example: with hosted
     * selected and SSL ticked, m_bUseSSL is true and both cache fields become empty strings.
     */
    public void saveFields() {
	profile.m_strOrganizationID = orgIdText.getText().trim();
	profile.m_strUserName = userNameText.getText().trim();
	profile.m_bRememberPassword = rememberPasswordButton.getSelection();
	profile.m_strPassword = passwordText.getText();
	profile.m_bConnectToHostingServer = hostedServerButton.getSelection();
	if (profile.m_bConnectToHostingServer)
	    profile.m_bUseSSL = sslButton.getSelection();
	else
	    profile.m_bUseSSL = false;
	profile.m_bConnectToCacheServer = cacheServerButton.getSelection();
	if (profile.m_bConnectToCacheServer) {
	    profile.m_strCacheServerAddress = cacheAddressText.getText().trim();
	    profile.m_strCacheServerPort = cachePortText.getText().trim();
	} else {
	    profile.m_strCacheServerAddress = "";
	    profile.m_strCacheServerPort = "";
	}
	profile.m_strDefaultRepository = repositoryText.getText().trim();
	// getSelectionIndex gives -1 when no item is selected, which then fails every type branch in
	// saveOptions and the proxy-port check in validateInput.
	profile.m_enumProxyType = proxyTypeCombo.getSelectionIndex();
	// Proxy fields are stored whatever the type; for None they are already empty because the combo
	// handler and populateFields clear them.
	profile.m_strProxyServer = proxyAddressText.getText().trim();
	profile.m_strProxyPort = proxyPortText.getText().trim();
	profile.m_strProxyUserName = proxyUserText.getText().trim();
	profile.m_strProxyPassword = proxyPasswordText.getText();
	// Only login mode has a combo whose text can name the profile.
	if (!editMode)
	    selectedProfile = profileCombo.getText().trim();
    }

    /**
     * Runs after a successful connect and repository login. It saves the current session, marks
     * the explorer connected but not logged in and refreshes its actions, and empties the tree and
     * table. It then hands over values from the profile, the parsed organization ID and the
     * holders filled during connect.
     */
    private void initExplorer() {
	Explorer.getInstance().saveSession();
	Explorer.getInstance().setConnected(true);
	Explorer.getInstance().setLoggedIn(false);
	Explorer.getInstance().updateActionStates();
	Explorer.getInstance().getTreeViewer().getTree().removeAll();
	Explorer.getInstance().getTableViewer().getTable().removeAll();
	Explorer.getInstance().setCurrentPath(profile.m_strPassword);
	Explorer.getInstance().setUserPassword(profile.m_strUserName);
	Explorer.getInstance().setServerHost(String.valueOf(orgId));
	Explorer.getInstance().setServerPort("");
	Explorer.getInstance().setEncryptMode(serverInfo.getIntValue());
	Explorer.getInstance().setColumnState(profile);
	Explorer.getInstance().setSortState(sessionData);
	Explorer.getInstance().setSortOrder(orgId);
	Explorer.getInstance().setProductName(planInfo.getStringValue());
    }

    /**
     * Copies the profile's proxy settings into a new Option and saves it. A proxy type outside 0
     * to 3 leaves the option's proxy type untouched.
     */
    private void saveOptions() {
	final Option option = new Option();
	if (profile.m_enumProxyType == 0) {
	    option.setProxyType(0);
	} else if (profile.m_enumProxyType == 1) {
	    option.setProxyType(1);
	} else if (profile.m_enumProxyType == 2) {
	    option.setProxyType(2);
	} else if (profile.m_enumProxyType == 3) {
	    option.setProxyType(3);
	}
	option.setProxyServerName(profile.m_strProxyServer);
	option.setProxyPort(profile.m_strProxyPort);
	option.setProxyUserName(profile.m_strProxyUserName);
	option.setProxyPassword(profile.m_strProxyPassword);
	option.save();
    }

    /**
     * Calls finalize on the explorer's preferences object as the last step before the profile is
     * stored.
     */
    private void releaseSession() {
	Explorer.getInstance().getPrefs().finalize();
    }

    /**
     * Login mode only, since it needs profileStore. The combo text becomes the profile's name
     * unless it matches ignoring case: combo "work" against name "Work" leaves "Work". The record
     * is then stored, marked as the next login's profile and written out, with any message going
     * into status.
     */
    public void applyProfile() {
	if (selectedProfile.compareToIgnoreCase(profile.m_strProfileName) != 0)
	    profile.m_strProfileName = selectedProfile;
	profileStore.editProfile(profile, status);
	profileStore.setNextLoginProfile(profile.m_strProfileName);
	profileStore.saveProfiles(status);
    }

    /**
     * Reads the profile, so saveFields must run first. Each port check applies only when that
     * connection path is in use. Messages accumulate, so several problems appear in one box, but
     * only the organization ID field gets focus.
     */
    private boolean validateInput() {
	boolean valid = true;
	try {
	    // Any parse failure maps to a value the checks below reject: "abc" becomes -1 and fails
	    // the positive test, while an empty cache port becomes 0 and fails only if the cache
	    // server is chosen.
	    orgId = Integer.parseInt(profile.m_strOrganizationID);
	} catch (Exception e) {
	    orgId = -1;
	}
	try {
	    cachePort = Integer.parseInt(profile.m_strCacheServerPort);
	} catch (Exception e) {
	    cachePort = 0;
	}
	try {
	    proxyPort = Integer.parseInt(profile.m_strProxyPort);
	} catch (Exception e) {
	    proxyPort = 0;
	}
	String message = "";
	if (orgId <= 0) {
	    valid = false;
	    message = "The organization ID must be an positive integer.\n";
	    orgIdText.setFocus();
	    orgIdText.selectAll();
	}
	// Example: cache server on with port "70000" parses to 70000, which is above 65535, so the
	// second message is added and the method returns false.
	if (profile.m_bConnectToCacheServer && (cachePort <= 0 || cachePort > 65535)) {
	    valid = false;
	    message += "The cache server port must be between 1 and 65535.\n";
	}
	// Types 1 to 3 all use a proxy and need a port in range; type 0 skips the check.
	if (profile.m_enumProxyType >= 1 && (proxyPort <= 0 || proxyPort > 65535)) {
	    valid = false;
	    message += "The proxy port must be between 1 and 65535.\n";
	}
	if (!valid)
	    ExplorerUtils.showMessage(this.getShell(), message, 1);
	return valid;
    }

    // A free plan may only be used with one organization ID per machine.
    private boolean checkFreePlan() {
	// Applies when the plan name returned by the connect call equals "Free Plan" ignoring case. A
	// stored ID of 0 means none is recorded yet. Example: stored 0, orgId 42 stores "42"; a later
	// login with orgId 7 then shows the message and returns false.
	if (planInfo.getStringValue().compareToIgnoreCase("Free Plan") == 0) {
	    if (userInfo.getBooleanValue()) {
		int freePlanOrgId = 0;
		// The stored ID must be a numeric string, since parseInt throws on anything else.
		freePlanOrgId = Integer.parseInt(profileStore.getFreePlanOrgID());
		if (freePlanOrgId == 0) {
		    profileStore.setFreePlanOrgID(String.valueOf(orgId));
		} else if (orgId != freePlanOrgId) {
		    final String message = "You must login the server with the organization ID "
			    + String.valueOf(freePlanOrgId)
			    + ". \nPlease note: only one organization ID of free plan can be used to login the server per machine.";
		    ExplorerUtils.showMessage(this.getShell(), message, 1);
		    return false;
		}
	    } else {
		profileStore.setFreePlanOrgID(String.valueOf(orgId));
	    }
	} else if (planInfo.getStringValue().compareToIgnoreCase("Free Plan") == 0) {
	    int freePlanOrgId = 0;
	    freePlanOrgId = Integer.parseInt(profileStore.getFreePlanOrgID());
	    if (freePlanOrgId == orgId) {
		profileStore.setFreePlanOrgID(String.valueOf(0));
	    }
	}
	return true;
    }

    /**
     * Validates, connects, then runs the free-plan rule. Any failure shows a message (validation
     * or connect) and returns false, leaving the dialog open. Passing true skips the free-plan
     * rule, as the repository-browse path does.
     */
    private boolean login(final boolean reconnect) {
	if (!validateInput())
	    return false;
	boolean nameAndPasswordRequired = false;
	// Socks5 and Http carry proxy credentials; Socks4 and None do not.
	if (profile.m_enumProxyType >= 2)
	    nameAndPasswordRequired = true;
	// Cleared so records from an earlier attempt do not mix with this connect's results.
	sessionData.clear();
	if (Explorer.getInstance().getSessionState()
		.connectToHostedServer(this.getShell(), orgId, profile.m_bConnectToCacheServer,
			profile.m_bUseSSL, profile.m_strCacheServerAddress, cachePort,
			profile.m_enumProxyType, profile.m_strProxyServer, proxyPort,
			nameAndPasswordRequired, profile.m_strProxyUserName,
			profile.m_strProxyPassword, 1, userInfo, serverInfo, planInfo,
			sessionData, operation, lastError, status) != 0) {
	    // A nonzero result means failure, and status then holds the text to show.
	    ExplorerUtils.showMessage(this.getShell(), status.getStringValue(), 1);
	    return false;
	}
	if (!reconnect)
	    if (!checkFreePlan())
		return false;
	return true;
    }

    /**
     * Logs in with the profile's user name, password and default repository, filling the four
     * remote holders. A nonzero result shows the status text and returns false; on success the
     * project and group values are passed to setSpaceUsage.
     */
    public boolean loadRepositories() {
	if (Explorer.getInstance().getSessionState().login(
		Explorer.getInstance().getShell(), profile.m_strUserName, profile.m_strPassword,
		profile.m_strDefaultRepository, remoteRepos, remoteUsers, remoteGroups, remoteProjects, lastError, status) != 0) {
	    ExplorerUtils.showMessage(this.getShell(), status.getStringValue(), 1);
	    return false;
	}
	Explorer.getInstance().setSpaceUsage(remoteProjects.getIntValue(),
		remoteGroups.getIntValue());
	return true;
    }

    /**
     * Needs an open connection, so the browse handler runs login(true) first. A failed repository
     * fetch returns false without a message. Setting repositoryText fires modifyText, which can
     * switch the profile combo to "No Profile".
     */
    public boolean browseRepository() {
	final ConfigItemList repositories = new ConfigItemList();
	if (Explorer.getInstance().getSessionState()
		.getRepositories(this.getShell(), repositories, lastError, status) != 0) {
	    return false;
	}
	final RepositoryDialog dialog = new RepositoryDialog(this.getShell(), repositories, false);
	// In JFace a return code of 0 is OK, so the choice is kept only when the picker was confirmed.
	if (dialog.open() == 0) {
	    final String repository = dialog.getSelectedRepository();
	    repositoryText.setText(repository);
	    profile.m_strDefaultRepository = repository;
	}
	return true;
    }

    /**
     * Each if below tests one event source and none of them returns early, so for any one event
     * only the branch whose source matches does work.
     */
    public void widgetSelected(final SelectionEvent event) {
	if (event.getSource() == okButton) {
	    // The order matters. saveFields comes first because login reads the profile. An existing
	    // login is torn down before reconnecting. The remaining steps run only after both the
	    // connect and the repository login succeed. Any failed step returns and the dialog stays
	    // open for another try.
	    if (!editMode) {
		saveFields();
		if (Explorer.getInstance().isLoggedIn()) {
		    Explorer.getInstance().setConnected(false);
		    Explorer.getInstance().setLoggedIn(false);
		    Explorer.getInstance().updateActionStates();
		    Explorer.getInstance().getTreeViewer().getTree().removeAll();
		    Explorer.getInstance().getTableViewer().getTable().removeAll();
		    Explorer.getInstance().saveSession();
		}
		if (!login(false))
		    return;
		// Hands the operation object filled by the connect call to the explorer before the
		// repository login.
		Explorer.getInstance().setQueue(operation);
		if (!loadRepositories())
		    return;
		initExplorer();
		saveOptions();
		releaseSession();
		applyProfile();
	    } else {
		// Edit mode only writes the widgets into the caller's profile; the caller persists it.
		saveFields();
	    }
	    // 0 and 1 are the JFace OK and CANCEL codes, which the caller reads from open().
	    this.setReturnCode(0);
	    this.close();
	}
	if (event.getSource() == cancelButton) {
	    this.setReturnCode(1);
	    this.close();
	}
	if (event.getSource() == helpButton) {
	    if (!editMode)
		ExplorerUtils.openDialogBoxHelp(getShell(), "Login.htm");
	    else
		ExplorerUtils.openDialogBoxHelp(getShell(), "Edit Profile.htm");
	}
	// The same teardown as OK, but the reconnect skips the free-plan check and only lists
	// repositories; the dialog stays open.
	if (event.getSource() == selectRepositoryButton) {
	    saveFields();
	    if (Explorer.getInstance().isLoggedIn()) {
		Explorer.getInstance().setConnected(false);
		Explorer.getInstance().setLoggedIn(false);
		Explorer.getInstance().updateActionStates();
		Explorer.getInstance().getTreeViewer().getTree().removeAll();
		Explorer.getInstance().getTableViewer().getTable().removeAll();
		Explorer.getInstance().saveSession();
	    }
	    if (!login(true))
		return;
	    browseRepository();
	}
	// The profile combo and manager button exist only in login mode.
	if (!editMode) {
	    if (event.getSource() == profileManagerButton) {
		// The manager edits the store directly, so the store is saved and the combo list rebuilt
		// afterwards.
		new ProfileManagerDialog(this.getShell(), profileStore, profileNames).open();
		ValueHolder errorText = new ValueHolder();
		profileStore.saveProfiles(errorText);
		// Read before removeAll, which clears the read-only combo's text.
		final String currentProfileName = profileCombo.getText().trim();
		profileCombo.removeAll();
		profileNames = new StringList();
		profileNames.addAll(profileStore.getAllProfilesName());
		for (int j = 0; j < profileNames.size(); ++j)
		    profileCombo.add((String) profileNames.get(j));
		final String selectingProfile = profile.m_strProfileName;
		final int selectingProfileIndex = profileNames
			.indexOf(selectingProfile);
		// Three outcomes. If the loaded profile is no longer listed and the combo showed "No
		// Profile", the text is just restored. If it is not listed otherwise, the "No Profile"
		// record is loaded. If the combo still names the loaded profile, it is reloaded to pick up
		// edits. Any other case restores the combo text. Example: "Home" deleted while shown gives
		// index -1 and a load of "No Profile".
		if (selectingProfileIndex == -1) {
		    if (currentProfileName.compareToIgnoreCase("No Profile") == 0) {
			profileCombo.setText(currentProfileName);
		    } else {
			profileStore.getProfileInfo("No Profile", profile,
				errorText);
			populateFields();
		    }
		} else if (currentProfileName.compareToIgnoreCase(selectingProfile) == 0) {
		    profileStore.getProfileInfo(selectingProfile, profile,
			    errorText);
		    populateFields();
		} else {
		    profileCombo.setText(currentProfileName);
		}
	    }
	    // Loads the chosen record into the shared profile object and refreshes every field. loaded
	    // is false during the refresh, so the selection is not immediately replaced by "No
	    // Profile".
	    if (event.getSource() == profileCombo) {
		final String selectedProfileName = profileCombo.getText().trim();
		final ValueHolder errorText = new ValueHolder();
		profileStore
			.getProfileInfo(selectedProfileName, profile, errorText);
		populateFields();
	    }
	}
	// SWT sends a selection event to the radio being cleared as well as the one being set, so only
	// the newly selected button applies its field states.
	if (event.getSource() == hostedServerButton) {
	    markProfileModified();
	    if (hostedServerButton.getSelection()) {
		sslButton.setEnabled(true);
		ExplorerUtils.setTextEditable(cacheAddressText, false);
		ExplorerUtils.setTextEditable(cachePortText, false);
	    }
	}
	if (event.getSource() == cacheServerButton) {
	    markProfileModified();
	    if (cacheServerButton.getSelection()) {
		sslButton.setEnabled(false);
		ExplorerUtils.setTextEditable(cacheAddressText, true);
		ExplorerUtils.setTextEditable(cachePortText, true);
	    }
	}
	// Switching type refills the fields from that type's cache. Example: Socks5 with address "p1",
	// switch to Http, then back, and "p1" returns. The setText calls fire modifyText, which writes
	// the same values back into the now-current type's cache.
	if (event.getSource() == proxyTypeCombo) {
	    markProfileModified();
	    if (proxyTypeCombo.getSelectionIndex() == 0) {
		ExplorerUtils.setTextEditable(proxyAddressText, false);
		ExplorerUtils.setTextEditable(proxyPortText, false);
		ExplorerUtils.setTextEditable(proxyUserText, false);
		ExplorerUtils.setTextEditable(proxyPasswordText, false);
		proxyAddressText.setText("");
		proxyPortText.setText("");
		proxyUserText.setText("");
		proxyPasswordText.setText("");
	    } else if (proxyTypeCombo.getSelectionIndex() == 1) {
		ExplorerUtils.setTextEditable(proxyAddressText, true);
		ExplorerUtils.setTextEditable(proxyPortText, true);
		ExplorerUtils.setTextEditable(proxyUserText, false);
		ExplorerUtils.setTextEditable(proxyPasswordText, false);
		proxyAddressText.setText(socks4Address);
		proxyPortText.setText(socks4Port);
		proxyUserText.setText("");
		proxyPasswordText.setText("");
	    } else if (proxyTypeCombo.getSelectionIndex() == 2) {
		ExplorerUtils.setTextEditable(proxyAddressText, true);
		ExplorerUtils.setTextEditable(proxyPortText, true);
		ExplorerUtils.setTextEditable(proxyUserText, true);
		ExplorerUtils.setTextEditable(proxyPasswordText, true);
		proxyAddressText.setText(socks5Address);
		proxyPortText.setText(socks5Port);
		proxyUserText.setText(socks5User);
		proxyPasswordText.setText(socks5Password);
	    } else if (proxyTypeCombo.getSelectionIndex() == 3) {
		ExplorerUtils.setTextEditable(proxyAddressText, true);
		ExplorerUtils.setTextEditable(proxyPortText, true);
		ExplorerUtils.setTextEditable(proxyUserText, true);
		ExplorerUtils.setTextEditable(proxyPasswordText, true);
		proxyAddressText.setText(httpProxyAddress);
		proxyPortText.setText(httpProxyPort);
		proxyUserText.setText(httpProxyUser);
		proxyPasswordText.setText(httpProxyPassword);
	    }
	}
    }

    /**
     * Default selection is ignored; Enter reaches OK through the shell's default button.
     */
    public void widgetDefaultSelected(final SelectionEvent event) {
    }

    /**
     * OK is enabled only while both the trimmed organization ID and the trimmed user name are
     * non-empty. Every watched field then calls markProfileModified. The proxy fields also update
     * the cache for the current proxy type.
     */
    public void modifyText(final ModifyEvent event) {
	if (event.getSource() == orgIdText) {
	    if (!editMode) {
		if (orgIdText.getText().trim().compareToIgnoreCase("") != 0
			&& userNameText.getText().trim().compareToIgnoreCase("") != 0) {
		    okButton.setEnabled(true);
		} else {
		    okButton.setEnabled(false);
		}
	    }
	    markProfileModified();
	}
	if (event.getSource() == userNameText) {
	    if (orgIdText.getText().trim().compareToIgnoreCase("") != 0
		    && userNameText.getText().trim().compareToIgnoreCase("") != 0) {
		okButton.setEnabled(true);
	    } else {
		okButton.setEnabled(false);
	    }
	    markProfileModified();
	}
	if (event.getSource() == cacheAddressText)
	    markProfileModified();
	if (event.getSource() == cachePortText)
	    markProfileModified();
	if (event.getSource() == repositoryText)
	    markProfileModified();
	if (event.getSource() == proxyAddressText)
	    markProfileModified();
	if (event.getSource() == proxyPasswordText)
	    markProfileModified();
	if (event.getSource() == proxyUserText)
	    markProfileModified();
	if (event.getSource() == proxyPortText)
	    markProfileModified();
	// Index 0 (None) caches nothing, so clearing the fields on a switch to None keeps the other
	// types' values.
	if (event.getSource() == proxyAddressText) {
	    if (proxyTypeCombo.getSelectionIndex() == 1) {
		socks4Address = proxyAddressText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 2) {
		socks5Address = proxyAddressText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 3) {
		httpProxyAddress = proxyAddressText.getText().trim();
	    }
	}
	if (event.getSource() == proxyPortText) {
	    if (proxyTypeCombo.getSelectionIndex() == 1) {
		socks4Port = proxyPortText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 2) {
		socks5Port = proxyPortText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 3) {
		httpProxyPort = proxyPortText.getText().trim();
	    }
	}
	// Socks4 has no user or password cache, matching its locked fields.
	if (event.getSource() == proxyUserText) {
	    if (proxyTypeCombo.getSelectionIndex() == 2) {
		socks5User = proxyUserText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 3) {
		httpProxyUser = proxyUserText.getText().trim();
	    }
	}
	if (event.getSource() == proxyPasswordText) {
	    if (proxyTypeCombo.getSelectionIndex() == 2) {
		socks5Password = proxyPasswordText.getText().trim();
	    } else if (proxyTypeCombo.getSelectionIndex() == 3) {
		httpProxyPassword = proxyPasswordText.getText().trim();
	    }
	}
    }

    // Once the fields are loaded, any edit detaches the dialog from the selected profile.
    private void markProfileModified() {
	// Skipped in edit mode (no combo), while populateFields runs, and when the profile is already
	// "No Profile". The profile's name is not changed here. saveFields later reads "No Profile"
	// from the combo, and applyProfile renames the profile to it before storing.
	if (profile.m_strProfileName.compareToIgnoreCase("No Profile") != 0
		&& loaded && !editMode)
	    profileCombo.setText("No Profile");
    }

    // Only digits may be typed into the organization ID field.
    public void verifyText(final VerifyEvent event) {
	if (event.getSource() == orgIdText) {
	    // Only single-character inserts are filtered; longer inserted text returns here unchecked.
	    if (event.text.length() > 1)
		return;
	    // An empty insert (a deletion) gives indexOf 0 and is allowed; "7" is allowed and "a"
	    // gives -1 and is refused.
	    event.doit = ("0123456789".indexOf(event.text) >= 0);
	}
    }
}
