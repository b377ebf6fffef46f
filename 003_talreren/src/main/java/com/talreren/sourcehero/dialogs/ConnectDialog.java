/*
 * Builds and runs a modal SWT dialog that collects a server address, login details and optional
 * proxy settings, then connects and logs in through the Explorer session state. createContents
 * builds the widgets, fills them from stored preferences and proxy options, and only then attaches
 * this object as the single selection and modify listener. Pressing Connect copies the widgets
 * into fields through readFields, checks them, and calls connect. connect runs a connect step, a
 * trial-license check, an optional Blowfish key check and a login step, writing results into the
 * Explorer singleton and preferences. Proxy fields keep separate remembered values per proxy type,
 * and the Option button grows or shrinks the shell by hand to show or hide the proxy group.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as its own ModifyListener and SelectionListener, so widgetSelected and modifyText tell
 * widgets apart by comparing event.getSource() with the widget fields.
 */
public class ConnectDialog extends Dialog implements ModifyListener, SelectionListener
{
    private Button connectButton = null;

    private Button closeButton = null;

    private Button helpButton = null;

    private Button optionButton = null;

    private Button rememberPasswordButton = null;

    private Combo serverCombo = null;

    private Combo portCombo = null;

    private Group infoGroup = null;

    private Combo proxyTypeCombo = null;

    private Text proxyServerText = null;

    private Text proxyPortText2 = null;

    private Text proxyUserText = null;

    private Text proxyPasswordText = null;

    private Text userNameText = null;

    private Text passwordText = null;

    private Label proxyServerLabel = null;

    private Label proxyPortLabel = null;

    private Label proxyUserLabel = null;

    private Label proxyPasswordLabel = null;

    /**
     * Per-type memory of proxy entries. loadSettings fills the set for the stored proxy type,
     * modifyText updates the set of the type currently selected, and onProxyTypeChanged writes a
     * set back into the text fields. Socks4 has no user or password pair because its user fields
     * are never editable.
     */
    private String savedSocks4Host = "";

    private String savedSocks4Port = "";

    private String savedSocks5Host = "";

    private String savedSocks5Port = "";

    private String savedSocks5User = "";

    private String savedSocks5Password = "";

    private String savedHttpHost = "";

    private String savedHttpPort = "";

    private String savedHttpUser = "";

    private String savedHttpPassword = "";

    private Composite mainComposite = null;

    private Composite buttonComposite = null;

    private Composite proxyComposite = null;

    /**
     * Width hint shared by the row labels so the labels line up across the server, login and proxy
     * groups.
     */
    static final int LABEL_WIDTH = 95;

    /**
     * Used both as grid spacing and as the extra gap added or removed by expandOptions and
     * collapseOptions when they resize the contents.
     */
    static final int SPACING = 10;

    public static final int BUTTON_WIDTH = 75;

    public static final int OPTION_BUTTON_WIDTH = 90;

    /**
     * Port for each saved server, indexed like the items of serverCombo; widgetSelected reads it
     * by the combo's selection index to fill portCombo.
     */
    private int[] serverPorts = new int[5];

    /**
     * serverName through proxyPassword are snapshots taken by readFields when Connect is pressed.
     * The later steps read these fields rather than the widgets, except the login step, which
     * reads the user name and password text directly.
     */
    private String serverName = "";

    private String portText = "";

    /**
     * Set only by validatePort from the parsed port text, and then used by connect and
     * saveServerSettings.
     */
    private int serverPort = 0;

    /**
     * Index into the proxy type combo: 0 None, 1 Socks4, 2 Socks5, 3 Http. The same numbering is
     * used by Option, loadSettings, modifyText, saveOptions and connect.
     */
    private int proxyType = 0;

    private String proxyHost = "";

    private String proxyPortText = "";

    /**
     * Set only by isProxyPortValid, which connect calls before it reads this field.
     */
    private int proxyPort = 0;

    private String proxyUser = "";

    private String proxyPassword = "";

    /**
     * Set by the Option button and read by the Help button to choose which help page opens;
     * nothing in this class sets it back to false.
     */
    private boolean showingOptions = false;

    /**
     * useBlowfish and loginLevel are copied from the holders passed to login2 after a successful
     * login, and sessionData is handed to login2 as well.
     */
    public boolean useBlowfish = false;

    public int loginLevel = 0;

    public ConfigItemList sessionData = new ConfigItemList();

    /**
     * Values returned by the connect step through ValueHolder objects; prepareExplorer copies
     * licenseType, authUserName, authPassword and useProxy onto the Explorer singleton.
     */
    private int licenseType = 0;

    private boolean isTrial = false;

    private long trialDaysLeft = 0;

    private boolean useProxy = false;

    private String authUserName = "";

    private String authPassword = "";

    /**
     * JFace windows start with return code OK, so setting CANCEL here makes any close that does
     * not go through a successful Connect report CANCEL.
     */
    public ConnectDialog(Shell parent)
    {
        super(parent);
        setReturnCode(CANCEL);
    }

    /**
     * @see org.eclipse.jface.window.Window#configureShell(Shell)
     */

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Connect to Server");
    }

    /**
     * Runs after the shell gets its first size. The proxy composite is hidden but GridLayout still
     * reserves its space, so shrinkShell removes that height; the combo's text selection is then
     * set to the empty range 0..0.
     */
    protected void initializeBounds()
    {
        super.initializeBounds();
        shrinkShell();
        proxyTypeCombo.setSelection(new Point(0, 0));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent)
    {
        // buildLayout sets the parent layout again to a single column, which replaces this one.
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
        buildLayout(parent);
        // Order matters: the widgets must exist before loadSettings fills them, and listeners are
        // added last so the setText calls made while loading do not reach modifyText; loadSettings
        // writes the saved proxy fields itself instead.
        loadSettings(parent);
        addListeners();
        return parent;
    }

    /**
     * Sets a GridLayout with the given column count and the same margin on all four sides.
     * marginWidth and marginHeight are zeroed so only the per-side margins count; for example,
     * margin 5 gives exactly 5 pixels on every edge.
     */
    private void applyGridLayout(Composite composite, int columnCount, boolean isEqualWidth, int margin)
    {
        GridLayout layout = new GridLayout();
        layout.numColumns = columnCount;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginTop = margin;
        layout.marginLeft = margin;
        layout.marginRight = margin;
        layout.marginBottom = margin;
        layout.makeColumnsEqualWidth = isEqualWidth;

        composite.setLayout(layout);
    }

    /**
     * Stacks the main composite (logo, server group, login group), then the button row, then the
     * hidden proxy composite in the one-column parent. Because the buttons come before the proxy
     * composite in the grid, expandOptions moves both by hand when the proxy group is shown.
     */
    private void buildLayout(Composite parent)
    {
        Composite composite = null;

        applyGridLayout(parent, 1, false, 5);

        mainComposite = new Composite(parent, SWT.NONE);
        applyGridLayout(mainComposite, 1, false, 2);

        createLogoLabel(mainComposite);

        //main composite
        composite = new Composite(mainComposite, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        layout.marginBottom = 0;
        layout.verticalSpacing = SPACING;
        layout.horizontalSpacing = SPACING;
        layout.makeColumnsEqualWidth = false;

        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createServerGroup(composite);
        createLoginGroup(composite);
        //create other parts

        createButtons(parent);
        // Created last, so in the grid it sits below the buttons until expandOptions moves it
        // above them.
        createProxyGroup(parent);
    }

    /**
     * Returns a new GridData on each call; each group builder then reuses its one instance for all
     * of its labels.
     */
    private GridData createLabelData()
    {
        GridData labelData = new GridData();
        labelData.widthHint = LABEL_WIDTH;

        return labelData;
    }

    /**
     * Three-column group: each label takes one column and its input spans the other two.
     */
    private void createServerGroup(Composite parent)
    {
        Group serverGroup = null;
        GridData labelData = createLabelData();
        Label label = null;

        serverGroup = new Group(parent, SWT.NONE);
        serverGroup.setText(ProductInfo.fullProductName + " Server");

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        serverGroup.setLayoutData(data);

        applyGridLayout(serverGroup, 3, false, 5);

        //row 1
        label = new Label(serverGroup, SWT.NONE);
        label.setLayoutData(labelData);
        label.setText("&Server: ");

        // Editable drop-down, so a server that is not in the saved list can be typed in.
        serverCombo = new Combo(serverGroup, SWT.BORDER | SWT.DROP_DOWN);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        serverCombo.setLayoutData(data);

        //row 2
        label = new Label(serverGroup, SWT.NONE);
        label.setLayoutData(labelData);
        label.setText("&Port: ");

        portCombo = new Combo(serverGroup, SWT.BORDER | SWT.DROP_DOWN);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        portCombo.setLayoutData(data);
        
        // Five characters hold any port up to 65535, but values such as 99999 also fit, so
        // validatePort still checks the range.
        portCombo.setTextLimit(5);
    }

    private void createLogoLabel(Composite parent)
    {
        Label logoLabel = new Label(parent, SWT.NONE);
        // Shows the logo image stored under this key in the shared image registry.
        logoLabel.setImage(ExplorerUtils.getImageRegistry().get("AboutSAWSImage")); //$NON-NLS-1$

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        logoLabel.setLayoutData(data);
    }

    /**
     * Same three-column pattern as the server group; the third row starts with an empty label so
     * the check box lines up under the inputs.
     */
    private void createLoginGroup(Composite parent)
    {
        Group loginGroup = null;
        GridData labelData = createLabelData();
        Label label = null;

        loginGroup = new Group(parent, SWT.NONE);
        loginGroup.setText("Login Information");

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        loginGroup.setLayoutData(data);

        applyGridLayout(loginGroup, 3, false, 5);

        //row 1
        Display.getDefault().getSystemColor(29);

        label = new Label(loginGroup, SWT.NONE);
        label.setText("&User name: ");
        label.setLayoutData(labelData);

        userNameText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        userNameText.setLayoutData(data);
        userNameText.setTextLimit(256);

        //row 2
        label = new Label(loginGroup, SWT.NONE);
        label.setText("Pass&word: ");
        label.setLayoutData(labelData);

        passwordText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        passwordText.setLayoutData(data);

        //row 3
        label = new Label(loginGroup, SWT.NONE);
        label.setText("");

        rememberPasswordButton = new Button(loginGroup, SWT.CHECK);
        rememberPasswordButton.setText("&Remember Password");
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        rememberPasswordButton.setLayoutData(data);
    }

    /**
     * Four buttons in one row, right-aligned in the parent by HORIZONTAL_ALIGN_END.
     */
    private void createButtons(Composite parent)
    {

        buttonComposite = new Composite(parent, SWT.NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonComposite.setLayoutData(data);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginLeft = 10;
        layout.marginRight = 10;
        layout.marginBottom = 0;
        layout.verticalSpacing = SPACING;
        layout.horizontalSpacing = SPACING;
        layout.makeColumnsEqualWidth = false;
        layout.numColumns = 4;

        buttonComposite.setLayout(layout);

        connectButton = new Button(buttonComposite, SWT.PUSH);
        connectButton.setText("Co&nnect");
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.widthHint = BUTTON_WIDTH;

        connectButton.setLayoutData(data);

        // Makes Enter in any field press Connect.
        getShell().setDefaultButton(connectButton);

        closeButton = new Button(buttonComposite, SWT.PUSH);
        closeButton.setText("&Close");
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.widthHint = BUTTON_WIDTH;

        closeButton.setLayoutData(data);

        optionButton = new Button(buttonComposite, SWT.PUSH);
        optionButton.setText("&Option >>");
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.widthHint = OPTION_BUTTON_WIDTH;

        optionButton.setLayoutData(data);

        helpButton = new Button(buttonComposite, SWT.NONE);
        helpButton.setText("&Help");
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.widthHint = BUTTON_WIDTH;

        helpButton.setLayoutData(data);
    }

    /**
     * Builds the proxy group inside proxyComposite, which starts hidden and is shown by
     * expandOptions. The group has four columns: the type label, the combo and two blank labels
     * fill the first row, and each later row has a label, a wide text, a short label and a narrow
     * text.
     */
    private void createProxyGroup(Composite parent)
    {
        Group group = null;
        Label label = null;

        //proxy composite
        proxyComposite = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginLeft = 10;
        layout.marginRight = 10;
        layout.marginBottom = 0;
        layout.verticalSpacing = SPACING;
        layout.horizontalSpacing = SPACING;
        layout.makeColumnsEqualWidth = false;
        layout.numColumns = 1;

        proxyComposite.setLayout(layout);

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        proxyComposite.setLayoutData(data);
        // Hidden at start, but GridLayout still gives it room, which initializeBounds then takes
        // away through shrinkShell.
        proxyComposite.setVisible(false);

        GridData labelData = createLabelData();
        group = new Group(proxyComposite, SWT.NONE);
        group.setText("Proxy Information");
        applyGridLayout(group, 4, false, 5);
        data = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(data);

        label = new Label(group, SWT.NONE);
        label.setText("Proxy t&ype:");
        label.setLayoutData(labelData);

        // Read-only; the order of the items below defines the proxy type numbers used throughout
        // this class.
        proxyTypeCombo = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
        String proxyTypeList[] = new String[4];
        proxyTypeList[0] = "None";
        proxyTypeList[1] = "Socks4";
        proxyTypeList[2] = "Socks5";
        proxyTypeList[3] = "Http";
        proxyTypeCombo.setItems(proxyTypeList);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 100;
        proxyTypeCombo.setLayoutData(data);

        //blank label
        label = new Label(group, SWT.NONE);

        label = new Label(group, SWT.NONE);

        //row2
        proxyServerLabel = new Label(group, SWT.NONE);
        proxyServerLabel.setText("Server n&ame:");
        proxyServerLabel.setLayoutData(labelData);

        proxyServerText = new Text(group, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        proxyServerText.setLayoutData(data);

        proxyPortLabel = new Label(group, SWT.NONE);
        proxyPortLabel.setText("Por&t:");

        proxyPortText2 = new Text(group, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 50;
        proxyPortText2.setLayoutData(data);
        // Same five-character cap as the server port; isProxyPortValid checks the range at connect
        // time.
        proxyPortText2.setTextLimit(5);

        //row3
        proxyUserLabel = new Label(group, SWT.NONE);
        proxyUserLabel.setText("Us&er name:");
        proxyUserLabel.setLayoutData(labelData);

        proxyUserText = new Text(group, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        proxyUserText.setLayoutData(data);

        proxyPasswordLabel = new Label(group, SWT.NONE);
        proxyPasswordLabel.setText("Passwor&d:");

        proxyPasswordText = new Text(group, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 50;
        proxyPasswordText.setLayoutData(data);
    }

    /**
     * Fills the server combo from preferences and selects the first entry with its port; with no
     * saved servers both combos stay empty. It then applies the stored proxy type: it enables the
     * fields that type uses and copies the stored host, port, user and password into both the text
     * fields and that type's saved fields, so switching away and back restores them.
     */
    private void loadSettings(Composite parent)
    {
        int serverCount = Explorer.getInstance().getPrefs().getServerCount();

        if (serverCount > 0)
        {
            String[] serverList = new String[serverCount];
            for (int i = 0; i < serverList.length; i++)
            {
                serverList[i] = Explorer.getInstance().getPrefs().getServerName(i);
                serverPorts[i] = Explorer.getInstance().getPrefs().getServerPort(i);
            }
            serverCombo.setItems(serverList);
            serverCombo.select(0);
            portCombo.setText(String.valueOf(serverPorts[0]));
        }

        // Values come from a new Option instance, and its type index selects the combo item.
        Option option = new Option();
        // This local shadows the proxyType field, which stays 0 until readFields runs.
        int proxyType = option.getProxyType();
        proxyTypeCombo.select(option.getProxyType());

        if (proxyType == 0) //None
        {
            ExplorerUtils.setTextEditable(proxyServerText, false);
            ExplorerUtils.setTextEditable(proxyPortText2, false);
            ExplorerUtils.setTextEditable(proxyUserText, false);
            ExplorerUtils.setTextEditable(proxyPasswordText, false);

            proxyServerLabel.setEnabled(false);
            proxyPortLabel.setEnabled(false);
            proxyUserLabel.setEnabled(false);
            proxyPasswordLabel.setEnabled(false);
        }
        else if (proxyType == 1) //Socks4
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, false);
            ExplorerUtils.setTextEditable(proxyPasswordText, false);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(false);
            proxyPasswordLabel.setEnabled(false);

            savedSocks4Host = option.getProxyServerName();
            savedSocks4Port = option.getProxyPort();
            proxyServerText.setText(option.getProxyServerName());
            proxyPortText2.setText(option.getProxyPort());
        }
        else if (proxyType == 2) //Socks5
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, true);
            ExplorerUtils.setTextEditable(proxyPasswordText, true);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(true);
            proxyPasswordLabel.setEnabled(true);

            savedSocks5Host = option.getProxyServerName();
            savedSocks5Port = option.getProxyPort();
            savedSocks5User = option.getProxyUserName();
            savedSocks5Password = option.getProxyPassword();
            proxyServerText.setText(option.getProxyServerName());
            proxyPortText2.setText(option.getProxyPort());
            proxyUserText.setText(option.getProxyUserName());
            proxyPasswordText.setText(option.getProxyPassword());
        }
        else
        //Http
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, true);
            ExplorerUtils.setTextEditable(proxyPasswordText, true);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(true);
            proxyPasswordLabel.setEnabled(true);

            savedHttpHost = option.getProxyServerName();
            savedHttpPort = option.getProxyPort();
            savedHttpUser = option.getProxyUserName();
            savedHttpPassword = option.getProxyPassword();
            proxyServerText.setText(option.getProxyServerName());
            proxyPortText2.setText(option.getProxyPort());
            proxyUserText.setText(option.getProxyUserName());
            proxyPasswordText.setText(option.getProxyPassword());
        }

        userNameText.setText(Explorer.getInstance().getPrefs().getUserName());
        rememberPasswordButton.setSelection(Explorer.getInstance().getPrefs().isRememberPassword());
        // The password field is filled only when Remember Password was stored as on.
        if (Explorer.getInstance().getPrefs().isRememberPassword())
        {
            passwordText.setText(Explorer.getInstance().getPrefs().getPassword());
        }
    }

    /**
     * Only the server and proxy-type combos and the four buttons get selection events, and only
     * the four proxy text fields get modify events. portCombo, the user name and the password have
     * no listeners and are read directly when needed.
     */
    private void addListeners()
    {
        serverCombo.addSelectionListener(this);
        connectButton.addSelectionListener(this);
        closeButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        optionButton.addSelectionListener(this);
        proxyTypeCombo.addSelectionListener(this);
        proxyServerText.addModifyListener(this);
        proxyPortText2.addModifyListener(this);
        proxyUserText.addModifyListener(this);
        proxyPasswordText.addModifyListener(this);
    }

    /**
     * Single handler for all selection sources, each one tested by identity. For Connect the
     * checks run in order: read the widgets, check the port, require a user name, then connect.
     * Any failure puts focus back and leaves the dialog open.
     */
    public void widgetSelected(SelectionEvent e)
    {
        if (e.getSource() == connectButton)
        {
            readFields();

            // validatePort returns false without a message when the server name or port is empty,
            // so in that case focus just moves to the port combo.
            if (validatePort() == false)
            {
                portCombo.setFocus();
                return;
            }

            // compareToIgnoreCase against the empty string is an emptiness test; after trim, a
            // name made only of spaces counts as empty.
            if (userNameText.getText().trim().compareToIgnoreCase("") == 0)
            {
                userNameText.setFocus();
                return;
            }

            if (connect())
            {
                // Reached only when connect returned true, and connect has by then closed the
                // dialog and set OK itself.
                Explorer.getInstance().saveSession();
                prepareExplorer();
                saveOptions();
                saveServerSettings();
                close();
                setReturnCode(OK);

            }
        }

        if (e.getSource() == closeButton)
        {
            close();
            setReturnCode(CANCEL);
        }
        if (e.getSource() == helpButton)
        {
            // The proxy help page opens once the Option button has been pressed at any time;
            // otherwise the connect page opens.
            if (showingOptions == true)
                ExplorerUtils.openDialogBoxHelp(getShell(), "Proxy Information.htm");
            else
                ExplorerUtils.openDialogBoxHelp(getShell(), "Connect to Server.htm");
        }
        if (e.getSource() == optionButton)
        {
            showingOptions = true;
            toggleOptions();
        }
        // Picking a listed server loads its stored port. Typing a name does not fire this event,
        // so the port text stays as it was.
        if (e.getSource() == serverCombo)
        {
            int selIndex = serverCombo.getSelectionIndex();
            portCombo.setText(String.valueOf(serverPorts[selIndex]));
        }
        if (e.getSource() == proxyTypeCombo)
        {

            onProxyTypeChanged();
        }
    }

    /**
     * Copies the raw widget text without trimming; proxyType becomes the combo's selection index.
     */
    private void readFields()
    {
        serverName = serverCombo.getText();
        portText = portCombo.getText();
        proxyType = proxyTypeCombo.getSelectionIndex();
        proxyHost = proxyServerText.getText();
        proxyPortText = proxyPortText2.getText();
        proxyUser = proxyUserText.getText();
        proxyPassword = proxyPasswordText.getText();
    }

    /**
     * For example, '8080' parses to 8080 and passes. '0' or '70000' parse but fail the range check
     * and show the warning, and '80a' fails parsing and shows the same warning.
     */
    private boolean validatePort()
    {
        if (serverName.compareToIgnoreCase("") == 0 || portText.compareToIgnoreCase("") == 0)
            return false;

        try
        {
            serverPort = Integer.parseInt(portText);
        }
        catch (Exception ex)
        {
            showPortError();
            return false;
        }

        if (serverPort < 1 || serverPort > 65535)
        {
            showPortError();
            return false;
        }
        return true;
    }

    private void showPortError()
    {
        ExplorerUtils.showMessage(getShell(), "The port must be between 1 and 65535.", SWT.ICON_WARNING);
    }

    /**
     * Returns true only when the connection, trial check, optional key check and login all
     * succeed. isProxyPortValid must run first because it sets the proxyPort field copied below.
     * prepareExplorer, saveServerSettings and saveOptions run before the trial and key checks, so
     * their results reach Explorer and preferences even when a later step returns false.
     */
    private boolean connect()
    {
        if (isProxyPortValid() == false)
            return false;

        String host = serverName;
        int port = serverPort;
        ValueHolder holderLicenseType = new ValueHolder();
        ValueHolder holderIsTrial = new ValueHolder();
        ValueHolder holderTrialDaysLeft = new ValueHolder();
        ValueHolder holderUseProxy = new ValueHolder();
        ValueHolder holderAuthUserName = new ValueHolder();
        ValueHolder holderAuthPassword = new ValueHolder();
        ValueHolder holderServerType = new ValueHolder();
        ValueHolder holderServerVersion = new ValueHolder();

        int proxyType = this.proxyType;
        String proxyHost = this.proxyHost;
        int proxyPort = this.proxyPort;
        boolean authProxy = false;

        // Proxy credentials are marked for use only for Socks5 (2) and Http (3); None and Socks4
        // pass authProxy as false.
        if (this.proxyType == 3 || this.proxyType == 2)
            authProxy = true;
        String proxyUserName = this.proxyUser;
        String proxyPassword = this.proxyPassword;

        // A nonzero result from the connect call counts as failure, and this method returns
        // without showing a message of its own.
        if (Explorer.getInstance().getSessionState().connect(getShell(), host, port, holderLicenseType, holderIsTrial,
                    holderTrialDaysLeft, holderUseProxy, holderAuthUserName, holderAuthPassword, holderServerType, holderServerVersion, proxyType, proxyHost,
                proxyPort, authProxy, proxyUserName, proxyPassword, false, "") != 0)
        {
            return false;
        }

        licenseType = holderLicenseType.getIntValue();
        isTrial = holderIsTrial.getBooleanValue();
        trialDaysLeft = holderTrialDaysLeft.getIntValue();
        useProxy = holderUseProxy.getBooleanValue();
        authUserName = holderAuthUserName.getStringValue();
        authPassword = holderAuthPassword.getStringValue();

        prepareExplorer();
        saveServerSettings();
        saveOptions();

        // With a trial license, -1 days left ends the attempt with an expiry message. From 0 to 7
        // a warning is shown; for example, 3 gives 'will expire in 3 days.' At 8 or more nothing
        // is shown. Any trial that has not expired gets the '(Trial)' title suffix.
        if (isTrial == true)
        {
            MessageBox dialog = new MessageBox(getShell(), SWT.OK | SWT.ICON_INFORMATION);
            dialog.setText(ProductInfo.fullProductName);
            if (trialDaysLeft == -1)
            {
                String msg = "Thank you very much for evaluating " + ProductInfo.fullProductName + ".\n";
                msg = msg + "Your trial license has expired!";
                dialog.setMessage(msg);
                dialog.open();
                return false;
            }
            else if (trialDaysLeft >= 0 && trialDaysLeft <= 7)
            {
                String msg = "Thank you very much for evaluating " + ProductInfo.fullProductName + ".\n";
                msg = msg + "Your trial license will expire in ";
                msg = msg + trialDaysLeft + " days.";
                dialog.setMessage(msg);
                dialog.open();
            }
            Explorer.getInstance().setTitleVersion("(Trial)");
        }
        ValueHolder holderUseBlowfish = new ValueHolder();
        ValueHolder holderLoginLevel = new ValueHolder();
        // Sixteen-byte buffer handed to getKeyInfo through checkBlowfishKey, and passed to login2
        // in every case.
        byte encryptKey[] = new byte[16];
        // The key check runs only when Explorer's encrypt mode is 1; in other modes the buffer
        // reaches login2 untouched by this class.
        if ((Explorer.getInstance().getEncryptMode() == 1) && (checkBlowfishKey(encryptKey) == false))
            return false;
        holderUseBlowfish.setBooleanValue(false);
        // Defaults before login2: no Blowfish and level 10. The fields take whatever the holders
        // contain after a successful call.
        holderLoginLevel.setIntValue(10);

        if (Explorer.getInstance().getSessionState().login2(getShell(), userNameText.getText().trim(), passwordText.getText(), encryptKey,
                    holderUseBlowfish, holderLoginLevel, sessionData, holderServerType, holderServerVersion) == 0)
        {
            useBlowfish = holderUseBlowfish.getBooleanValue();
            loginLevel = holderLoginLevel.getShortValue();
            Explorer.getInstance().saveSession();

            Explorer.getInstance().setLoggedIn(true);
            Explorer.getInstance().setCurrentPath(passwordText.getText());
            Explorer.getInstance().setUserPassword(userNameText.getText().trim());
            Explorer.getInstance().updateWindowTitle();

            //remember the login in the preferences
            Explorer.getInstance().getPrefs().setUserName(userNameText.getText().trim());
            Explorer.getInstance().getPrefs().setRememberPassword(rememberPasswordButton.getSelection());
            // The stored password is cleared whenever Remember Password is off, so unchecking the
            // box also drops a password saved earlier.
            Explorer.getInstance().getPrefs().setPassword(rememberPasswordButton.getSelection() ? passwordText.getText() : "");
            Explorer.getInstance().getPrefs().finalize();
            // The dialog closes with OK from inside connect, and widgetSelected then runs its own
            // success steps.
            setReturnCode(OK);
            close();

            Explorer.getInstance().resolveTempFolder();
            Explorer.getInstance().getTempFolder();

            return true;
        }
        else
        {
            // On a failed login only the password is cleared and focused; the user name and server
            // stay as typed.
            passwordText.setText("");
            passwordText.setFocus();
            return false;
        }
    }

    /**
     * Returns false and shows an error when getKeyInfo reports failure, or when the encrypt-level
     * holder is false and the key's expiry time is earlier than now. The message wording follows
     * Explorer.isDirty(), which prepareExplorer set from the connect reply's useProxy value.
     * getKeyInfo receives the opposite of that flag, the trimmed user name, and the values
     * prepareExplorer stored.
     */
    private boolean checkBlowfishKey(byte[] encryptKey)
    {
        ClientKey clientKey = new ClientKey();
        ValueHolder holderEncryptMode = new ValueHolder();
        ValueHolder holderEncryptLevel = new ValueHolder();
        Calendar keyExpire = Calendar.getInstance();
        ValueHolder holderHasExpireDate = new ValueHolder();

        boolean result = clientKey.getKeyInfo(!Explorer.getInstance().isDirty(), userNameText.getText().trim(), Explorer.getInstance().getLastPath(), Explorer
                    .getInstance().getServerHost(), Explorer.getInstance().getTitleSuffix(), encryptKey, holderEncryptMode, holderEncryptLevel, keyExpire,
                holderHasExpireDate);

        Calendar now2 = Calendar.getInstance();

        if (result == false)
        {
            String msg = "";
            if (Explorer.getInstance().isDirty())
            {
                msg = "A Blowfish user key file is required to login into the server through the Blowfish port.\n";
                msg = msg
                            + "The Blowfish user key can be issued on the server side with Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.";
            }
            else
            {
                msg = "A Blowfish user key file is required to login into the cache server through the Blowfish port.\n";
                msg = msg
                            + "The Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.";
            }
            MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
            dialog.setText(ProductInfo.fullProductName);
            dialog.setMessage(msg);
            dialog.open();
            return false;
        }
        else
        {
            // Only keys whose encrypt-level holder is false are checked for expiry; for example, a
            // key that expired yesterday fails at that level but passes when the holder is true.
            if (holderEncryptLevel.getBooleanValue() == false)
            {
                if (keyExpire.getTimeInMillis() < now2.getTimeInMillis())
                {
                    String msg = "The Blowfish user key has expired.\n";
                    msg = msg
                                + "Please let your system administrator issue another Blowfish user key file for you, and you can import the Blowfish user key file in \"Tools|Import Blowfish User Key\" menu.";
                    MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
                    dialog.setText(ProductInfo.fullProductName);
                    dialog.setMessage(msg);
                    dialog.open();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unparsable or empty text becomes port 0. With proxy type None any text is accepted. For
     * types 1 to 3, a port of 0 or anything above 65535 shows a warning; for example, Socks5 with
     * port text 'abc' fails, while None with '' passes.
     */
    private boolean isProxyPortValid()
    {
        try
        {
            proxyPort = Integer.parseInt(proxyPortText);
        }
        catch (Exception ex)
        {
            proxyPort = 0;
        }
        if (proxyType > 0)
        {
            if (proxyPort <= 0 || proxyPort > 65535)
            {
                ExplorerUtils.showMessage(getShell(), "The proxy port must be between 1 and 65535.", SWT.ICON_WARNING);
                return false;
            }
        }
        return true;
    }

    /**
     * Marks Explorer as connected but not logged in, refreshes the action states, and empties the
     * tree and table so nothing from an earlier session stays visible. authPassword, authUserName
     * and useProxy go into setTitleSuffix, setLastPath and setDirty, and checkBlowfishKey reads
     * them back through the matching getters.
     */
    private void prepareExplorer()
    {
        Explorer.getInstance().setConnected(true);
        Explorer.getInstance().setLoggedIn(false);
        Explorer.getInstance().updateActionStates();
        Explorer.getInstance().getTreeViewer().getTree().removeAll();
        Explorer.getInstance().getTableViewer().getTable().removeAll();

        Explorer.getInstance().setServerHost(serverName);
        Explorer.getInstance().setServerPort(portText);
        Explorer.getInstance().setLicenseType(licenseType);

        Explorer.getInstance().setTitleSuffix(authPassword);
        Explorer.getInstance().setLastPath(authUserName);
        Explorer.getInstance().setDirty(useProxy);
    }

    /**
     * Writes the readFields snapshot into a new Option and saves it. Only indexes 0 to 3 call
     * setProxyType; any other index, such as -1 for no selection, leaves the type as the new
     * Option holds it. Host, port text, user and password are written for every type, None
     * included.
     */
    private void saveOptions()
    {
        Option option = new Option();
        if (proxyType == 0)
            option.setProxyType(0);
        else if (proxyType == 1)
            option.setProxyType(1);
        else if (proxyType == 2)
            option.setProxyType(2);
        else if (proxyType == 3)
            option.setProxyType(3);
        option.setProxyServerName(proxyHost);
        option.setProxyPort(proxyPortText);
        option.setProxyUserName(proxyUser);
        option.setProxyPassword(proxyPassword);

        option.save();
    }

    /**
     * Adds the current server with the port parsed by validatePort, then calls finalize on the
     * preferences, as the login step does after its own changes.
     */
    private void saveServerSettings()
    {
        Explorer.getInstance().getPrefs().addServer(serverName, serverPort);
        Explorer.getInstance().getPrefs().finalize();
    }

    /**
     * Enables the fields the new type uses and loads that type's saved values. The setText calls
     * here fire modifyText with the new index already selected. None ignores all four fields and
     * Socks4 ignores user and password, so blanking those fields does not erase the saved values
     * of other types.
     */
    private void onProxyTypeChanged()
    {
        int index = proxyTypeCombo.getSelectionIndex();
        if (index == 0) //None
        {
            ExplorerUtils.setTextEditable(proxyServerText, false);
            ExplorerUtils.setTextEditable(proxyPortText2, false);
            ExplorerUtils.setTextEditable(proxyUserText, false);
            ExplorerUtils.setTextEditable(proxyPasswordText, false);

            proxyServerLabel.setEnabled(false);
            proxyPortLabel.setEnabled(false);
            proxyUserLabel.setEnabled(false);
            proxyPasswordLabel.setEnabled(false);

            proxyServerText.setText("");
            proxyPortText2.setText("");
            proxyUserText.setText("");
            proxyPasswordText.setText("");
        }
        if (index == 1) //Socks4
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, false);
            ExplorerUtils.setTextEditable(proxyPasswordText, false);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(false);
            proxyPasswordLabel.setEnabled(false);

            proxyServerText.setText(savedSocks4Host);
            proxyPortText2.setText(savedSocks4Port);
            proxyUserText.setText("");
            proxyPasswordText.setText("");
        }
        if (index == 2) //Socks5
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, true);
            ExplorerUtils.setTextEditable(proxyPasswordText, true);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(true);
            proxyPasswordLabel.setEnabled(true);

            proxyServerText.setText(savedSocks5Host);
            proxyPortText2.setText(savedSocks5Port);
            proxyUserText.setText(savedSocks5User);
            proxyPasswordText.setText(savedSocks5Password);
        }
        if (index == 3) //Http
        {
            ExplorerUtils.setTextEditable(proxyServerText, true);
            ExplorerUtils.setTextEditable(proxyPortText2, true);
            ExplorerUtils.setTextEditable(proxyUserText, true);
            ExplorerUtils.setTextEditable(proxyPasswordText, true);

            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(true);
            proxyPasswordLabel.setEnabled(true);

            proxyServerText.setText(savedHttpHost);
            proxyPortText2.setText(savedHttpPort);
            proxyUserText.setText(savedHttpUser);
            proxyPasswordText.setText(savedHttpPassword);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent event)
    {
    }

    public void toggleOptions()
    {
        // The button text is the toggle state. These literals must match the label set in
        // createButtons, or the assert branch is reached.
        if (optionButton.getText().compareToIgnoreCase("&Option >>") == 0)
        {

            expandOptions();
            optionButton.setText("&Option <<");
        }
        else if (optionButton.getText().compareToIgnoreCase("&Option <<") == 0)
        {
            collapseOptions();
            optionButton.setText("&Option >>");
        }
        else
            assert false;
    }

    /**
     * Stores the trimmed text of the edited field into the saved slot for the selected proxy type;
     * for example, typing 1080 in the port field with Socks5 selected sets savedSocks5Port to
     * '1080'. Edits made while None is selected, and user or password edits under Socks4, are
     * dropped.
     */
    public void modifyText(ModifyEvent event)
    {
        int index = proxyTypeCombo.getSelectionIndex();
        if (event.getSource() == proxyServerText)
        {
            String value = proxyServerText.getText().trim();
            if (index == 0)
                ;
            else if (index == 1)
                savedSocks4Host = value;
            else if (index == 2)
                savedSocks5Host = value;
            else if (index == 3)
                savedHttpHost = value;
        }
        else if (event.getSource() == proxyPortText2)
        {
            String value = proxyPortText2.getText().trim();
            if (index == 0)
                ;
            else if (index == 1)
                savedSocks4Port = value;
            else if (index == 2)
                savedSocks5Port = value;
            else if (index == 3)
                savedHttpPort = value;
        }
        else if (event.getSource() == proxyUserText)
        {
            String value = proxyUserText.getText().trim();
            if (index == 0)
                ;
            else if (index == 1)
                ;
            else if (index == 2)
                savedSocks5User = value;
            else if (index == 3)
                savedHttpUser = value;
        }
        else if (event.getSource() == proxyPasswordText)
        {
            String value = proxyPasswordText.getText().trim();
            if (index == 0)
                ;
            else if (index == 1)
                ;
            else if (index == 2)
                savedSocks5Password = value;
            else if (index == 3)
                savedHttpPassword = value;
        }
    }
    
    /**
     * Takes the hidden proxy composite's height off the contents size; for example, contents 520
     * pixels high with a 130-pixel proxy composite become 390 pixels. It is called from
     * initializeBounds, and unlike collapseOptions it adds no SPACING.
     */
    public void shrinkShell()
    {
        int height = proxyComposite.getBounds().height;
        Point shellSize = getContents().getSize();
        shellSize.y = shellSize.y - height;
        getContents().setSize(shellSize);
    }

    /**
     * Reverses expandOptions: it hides the proxy composite, shrinks the contents by its height
     * plus SPACING, and moves the button row back to just below the main composite, at the main
     * height plus SPACING.
     */
    public void collapseOptions()
    {
        proxyComposite.setVisible(false);
        int height = proxyComposite.getBounds().height + SPACING;
        Point shellSize = getContents().getSize();
        shellSize.y = shellSize.y - height;
        getContents().setSize(shellSize);

        int mainTop = mainComposite.getBounds().height + SPACING;
        Point bounds = buttonComposite.getLocation();
        bounds.y = mainTop;
        buttonComposite.setLocation(bounds);
        buttonComposite.redraw();
    }

    /**
     * Sets positions directly instead of running a new layout. With a 300-pixel main composite and
     * a 120-pixel proxy composite, mainTop is 310 and height is 130: the contents grow by 130, the
     * proxy group moves to y 310, and the buttons move to y 440.
     */
    public void expandOptions()
    {
        proxyComposite.setVisible(true);
        int height = proxyComposite.getBounds().height + SPACING;
        Point shellSize = getContents().getSize();
        shellSize.y = shellSize.y + height;
        getContents().setSize(shellSize);

        int mainTop = mainComposite.getBounds().height + SPACING;
        Point bounds = proxyComposite.getLocation();
        bounds.y = mainTop;
        proxyComposite.setLocation(bounds);
        proxyComposite.redraw();

        bounds = buttonComposite.getLocation();
        bounds.y = mainTop + height;
        buttonComposite.setLocation(bounds);
        buttonComposite.redraw();
    }

}
