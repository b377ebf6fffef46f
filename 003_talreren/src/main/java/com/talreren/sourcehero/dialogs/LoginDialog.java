/*
 * Logs the user into one of the repositories offered by the session state. On success it pushes
 * the credentials and repository into the Explorer singleton and its saved preferences. The
 * constructor loads the repository list before any widget exists. createContents then builds the
 * layout, fills the fields from the preferences and the loaded list, and attaches listeners, in
 * that order. Pressing OK validates the input, reads and checks a user key on port type 1, and
 * calls the session login; only on success does it update the application, close the dialog and
 * refresh the views. Callers check isValid for the repository load and read encrypted and keyLevel
 * after a successful login.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.Repository;
import com.talreren.sourcehero.common.RepositoryList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends Dialog
  implements ModifyListener, SelectionListener
{
  /**
   * Cleared by loadRepositories when listing fails; nothing else in this class changes it.
   */
  private boolean loginValid = true;

  private Text userNameText = null;
  private Text passwordText = null;
  private Label statusLabel = null;
  private Button rememberPasswordButton = null;
  private Combo repositoryCombo = null;
  private Button okButton = null;
  private Button closeButton = null;
  private Button helpButton = null;

  private RepositoryList databases = new RepositoryList();
  /**
   * Despite its name this holds the encryption status text from Explorer, which fillFields shows
   * in statusLabel.
   */
  private String serverName = null;
  private String savedPassword = "";
  /**
   * Copied from the login call's holder after a successful OK; stays false if the dialog is closed
   * any other way.
   */
  public boolean encrypted = false;

  /**
   * Copied from the login call's holder after a successful OK; stays 0 if the dialog is closed any
   * other way.
   */
  public int keyLevel = 0;

  public LoginDialog(Shell paramShell)
  {
    super(paramShell);

    // Runs in the constructor, so databases is filled before createContents reads it and isValid
    // already reflects the load as soon as the dialog object exists.
    loadRepositories();

    setReturnCode(1);
  }

  protected void configureShell(Shell paramShell)
  {
    super.configureShell(paramShell);
    paramShell.setText("Login");
  }

  protected void initializeBounds() {
    super.initializeBounds();
  }

  /**
   * Order matters: fillFields needs the widgets, and attachListeners runs after it, so setting the
   * saved user name does not fire modifyText. OK therefore starts enabled even if that saved name
   * is empty.
   */
  protected Control createContents(Composite paramComposite)
  {
    ExplorerUtils.applyGridLayoutEqualWidth(paramComposite, 4, false);

    createLoginLayout(paramComposite);

    fillFields();

    attachListeners();

    return paramComposite;
  }

  /**
   * The outer grid has four columns. The field panel spans three of them and four rows, so OK,
   * Close and Help fill the fourth column of the first three rows and an empty label fills the
   * fourth. The status panel then spans all four columns below. Inside the field panel each row is
   * a label plus a widget spanning two columns.
   */
  private void createLoginLayout(Composite paramComposite) {
    Composite localComposite1 = new Composite(paramComposite, 0);
    GridData localGridData = new GridData(256);
    localGridData.horizontalSpan = 3;
    localGridData.verticalSpan = 4;
    localComposite1.setLayoutData(localGridData);
    GridLayout localGridLayout = new GridLayout();
    localGridLayout.verticalSpacing = 13;
    localGridLayout.horizontalSpacing = 10;
    localGridLayout.marginHeight = 0;
    localGridLayout.marginWidth = 0;
    localGridLayout.makeColumnsEqualWidth = false;
    localGridLayout.numColumns = 3;
    localComposite1.setLayout(localGridLayout);

    new Label(localComposite1, 0).setText("&User name: ");
    this.userNameText = new Text(localComposite1, 2048);
    GridData localGridData1 = new GridData(256);
    localGridData1.grabExcessHorizontalSpace = true;
    localGridData1.horizontalSpan = 2;
    localGridData1.widthHint = 180;
    this.userNameText.setLayoutData(localGridData1);

    new Label(localComposite1, 0).setText("Pass&word: ");
    this.passwordText = new Text(localComposite1, 4196352);
    GridData localGridData2 = new GridData(256);
    localGridData2.grabExcessHorizontalSpace = true;
    localGridData2.horizontalSpan = 2;
    localGridData2.widthHint = 180;
    this.passwordText.setLayoutData(localGridData2);

    new Label(localComposite1, 0).setText("Repositories: ");
    this.repositoryCombo = new Combo(localComposite1, 2056);
    GridData localGridData3 = new GridData(256);
    localGridData3.grabExcessHorizontalSpace = true;
    localGridData3.horizontalSpan = 2;
    localGridData3.widthHint = 180;
    this.repositoryCombo.setLayoutData(localGridData3);

    new Label(localComposite1, 0).setText("");
    this.rememberPasswordButton = new Button(localComposite1, 32);
    GridData localGridData4 = new GridData(256);
    localGridData4.grabExcessHorizontalSpace = true;
    localGridData4.horizontalSpan = 2;
    localGridData4.widthHint = 180;
    this.rememberPasswordButton.setLayoutData(localGridData4);
    this.rememberPasswordButton.setText("&Remember Password");

    this.okButton = new Button(paramComposite, 8);
    this.okButton.setText("OK");
    GridData localGridData5 = new GridData(256);
    localGridData5.widthHint = 80;
    this.okButton.setLayoutData(localGridData5);
    getShell().setDefaultButton(this.okButton);

    this.closeButton = new Button(paramComposite, 8);
    this.closeButton.setText("Close");
    GridData localGridData6 = new GridData(256);
    localGridData6.widthHint = 80;
    this.closeButton.setLayoutData(localGridData6);

    this.helpButton = new Button(paramComposite, 8);
    this.helpButton.setText("&Help");
    GridData localGridData7 = new GridData(256);
    localGridData7.widthHint = 80;
    this.helpButton.setLayoutData(localGridData7);

    new Label(paramComposite, 0).setText("");

    Composite localComposite2 = new Composite(paramComposite, 0);
    GridData localGridData8 = new GridData(256);
    localGridData8.horizontalSpan = 4;
    localComposite2.setLayoutData(localGridData8);
    GridLayout localGridLayout2 = new GridLayout();
    localGridLayout2.verticalSpacing = 0;
    localGridLayout2.horizontalSpacing = 0;
    localGridLayout2.marginHeight = 0;
    localGridLayout2.marginWidth = 0;
    localGridLayout2.makeColumnsEqualWidth = false;
    localGridLayout2.numColumns = 3;
    localComposite2.setLayout(localGridLayout2);
    Label localLabel = new Label(localComposite2, 0);
    localLabel.setText("Encryption status: ");
    localLabel.setLayoutData(new GridData(256));
    this.statusLabel = new Label(localComposite2, 0);
    GridData localGridData9 = new GridData(256);
    localGridData9.horizontalSpan = 2;
    this.statusLabel.setLayoutData(localGridData9);
  }

  private void loadRepositories()
  {
    ValueHolder errorHolder = new ValueHolder();
    ValueHolder detailHolder = new ValueHolder();

    int i = Explorer.getInstance().getSessionState().listRepositories(Explorer.getInstance().getShell(), this.databases, errorHolder, detailHolder);
    // Either a nonzero result or the error flag marks the load as failed.
    if ((i != 0) || (errorHolder.getBooleanValue()))
    {
      this.loginValid = false;
    }
  }

  private void fillFields()
  {
    this.serverName = Explorer.getInstance().getEncryptionStatus();

    this.userNameText.setText(Explorer.getInstance().getPrefs().getUserName());
    this.statusLabel.setText(this.serverName);

    this.rememberPasswordButton.setSelection(Explorer.getInstance().getPrefs().isRememberPassword());
    // The saved password is only restored when the remember option was on; otherwise the field
    // stays empty.
    if (Explorer.getInstance().getPrefs().isRememberPassword()) {
      this.passwordText.setText(Explorer.getInstance().getPrefs().getPassword());
    }
    String str = Explorer.getInstance().getPrefs().getRepository();

    int i = this.databases.size();
    for (int j = 0; j < i; j++) {
      this.repositoryCombo.add(((Repository)this.databases.get(j)).name);
    }

    // Picks the saved repository by a case-insensitive name match and stops at the first match. If
    // none matches, the text stays empty and the check below falls back to the first repository.
    // With an empty list, select(0) is out of range and SWT ignores it, leaving the combo empty.
    for (int j = 0; j < this.databases.size(); j++) {
      if (str.compareToIgnoreCase(((Repository)this.databases.get(j)).name) != 0)
        continue;
      this.repositoryCombo.setText(str);

      break;
    }

    if (this.repositoryCombo.getText().compareToIgnoreCase("") == 0)
      this.repositoryCombo.select(0);
  }

  private void attachListeners()
  {
    // Only the user name is watched while typing; the password, repository and remember box are
    // read only when OK is pressed.
    this.userNameText.addModifyListener(this);
    this.okButton.addSelectionListener(this);
    this.closeButton.addSelectionListener(this);
    this.helpButton.addSelectionListener(this);
  }

  public void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    if (paramSelectionEvent.getSource() == this.okButton)
    {
      // A blank user name or repository returns without a message and leaves the dialog open. The
      // user name is trimmed, so a name of only spaces counts as blank.
      if (this.userNameText.getText().trim().compareToIgnoreCase("") == 0)
      {
        return;
      }
      if (this.repositoryCombo.getText().trim().compareToIgnoreCase("") == 0)
      {
        return;
      }if (this.databases == null)
      {
        return;
      }if (this.databases.size() == 0)
      {
        MessageBox localMessageBox1 = new MessageBox(getShell(), 33);

        localMessageBox1.setText(ProductInfo.fullProductName);

        localMessageBox1.setMessage("No database can be found!");
        localMessageBox1.open();
        return;
      }
      ValueHolder encryptedHolder = new ValueHolder();
      ValueHolder keyLevelHolder = new ValueHolder();
      ValueHolder replyHolder = new ValueHolder();
      ValueHolder statusHolder = new ValueHolder();
      RepositoryList loginRepositories = new RepositoryList();
      // Filled with the user key by checkBlowfishKey on the port-type-1 path, and passed to login
      // on every path.
      byte[] arrayOfByte = new byte[16];

      // The Blowfish port needs a valid user key
      if (Explorer.getInstance().getPortType() == 1)
      {
        boolean flag = checkBlowfishKey(arrayOfByte);
        if (!flag) {
          return;
        }

      }

      // The holders are seeded before the call and login reports through them; their values are
      // copied into encrypted and keyLevel only when it returns 0.
      encryptedHolder.setBooleanValue(false);
      keyLevelHolder.setIntValue(10);
      int j = Explorer.getInstance().getSessionState().login(getShell(), this.userNameText.getText().trim(), this.passwordText.getText(), arrayOfByte, encryptedHolder, keyLevelHolder, loginRepositories, replyHolder, statusHolder);

      // Any nonzero result keeps the dialog open with the password cleared and focused, so the
      // user can retype it.
      if (j != 0) {
        this.passwordText.setText("");
        this.passwordText.setFocus();

        return;
      }

      this.encrypted = encryptedHolder.getBooleanValue();
      this.keyLevel = keyLevelHolder.getIntValue();

      // The session is reset before the new login state and credentials are stored, and applyLogin
      // runs only after the password, user name and repository are set on Explorer.
      Explorer.getInstance().resetSession();
      Explorer.getInstance().setLoggedIn(true);

      Explorer.getInstance().setPassword(this.passwordText.getText());
      Explorer.getInstance().setUserName(this.userNameText.getText().trim());
      Explorer.getInstance().setRepository(this.repositoryCombo.getText());

      Explorer.getInstance().applyLogin();

      Explorer.getInstance().getPrefs().setUserName(this.userNameText.getText().trim());
      Explorer.getInstance().getPrefs().setRepository(this.repositoryCombo.getText());
      Explorer.getInstance().getPrefs().setRememberPassword(this.rememberPasswordButton.getSelection());
      // When Remember Password is off, the saved password is overwritten with an empty string, so
      // an earlier saved password does not survive.
      Explorer.getInstance().getPrefs().setPassword(this.rememberPasswordButton.getSelection() ? this.passwordText.getText() : "");
      Explorer.getInstance().getPrefs().finalize();
      new Option();

      Explorer.getInstance().updateMenus();
      Explorer.getInstance().updateToolBar();

      // The dialog closes before the views and status bar are refreshed; the code after close only
      // touches Explorer, not this dialog's widgets.
      setReturnCode(0);
      close();

      Explorer.getInstance().refreshViews();
      Explorer.getInstance().updateStatusBar();
    }
    // Close sets no return code, so the dialog keeps the 1 set in the constructor.
    if (paramSelectionEvent.getSource() == this.closeButton) {
      close();
    }
    if (paramSelectionEvent.getSource() == this.helpButton)
      ExplorerUtils.openDialogBoxHelp(getShell(), "Login Repository.htm");
  }

  /**
   * Returns true only when a key was read and it either never expires or its expiry is not before
   * now; each failure shows its own message box and returns false. readKey fills the passed array,
   * the never-expires flag and the expiry calendar. Its first argument is true when Explorer has
   * no server connection.
   */
  private boolean checkBlowfishKey(byte[] paramArrayOfByte)
  {
    ClientKey localClientKey = new ClientKey();
    ValueHolder keyInfoHolder = new ValueHolder();
    ValueHolder neverExpiresHolder = new ValueHolder();
    Calendar localCalendar1 = Calendar.getInstance();
    ValueHolder extraHolder = new ValueHolder();

    boolean flag1 = localClientKey.readKey(!Explorer.getInstance().isServerConnection(), this.userNameText.getText().trim(), Explorer.getInstance().getServerAddress(), Explorer.getInstance().getServerPort(), Explorer.getInstance().getUserKeyPath(), paramArrayOfByte, keyInfoHolder, neverExpiresHolder, localCalendar1, extraHolder);

    // The current time is taken after readKey, so the comparison uses the moment of the check.
    Calendar localCalendar2 = Calendar.getInstance();

    if (!flag1)
    {
      String str1;
      // Without a server connection the message names the cache server and its manager instead of
      // the server.
      if (!Explorer.getInstance().isServerConnection()) {
        str1 = new StringBuffer(String.valueOf("A Blowfish user key file is required to login into the cache server through the Blowfish port.\n")).append("The Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.").toString();
      }
      else {
        str1 = new StringBuffer(String.valueOf("A Blowfish user key file is required to login into the server through the Blowfish port.\n")).append("The Blowfish user key can be issued on the server side with Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.").toString();
      }

      MessageBox localMessageBox = new MessageBox(getShell(), 33);

      localMessageBox.setText(ProductInfo.fullProductName);

      localMessageBox.setMessage(str1);
      localMessageBox.open();

      return false;
    }

    // localCalendar1 holds the key's expiry date
    if ((!neverExpiresHolder.getBooleanValue()) && 
      (localCalendar1.getTimeInMillis() < localCalendar2.getTimeInMillis())) {
      // Example: an expiry of 1,000 ms against a current time of 2,000 ms counts as expired unless
      // the never-expires flag is set; equal times pass.
      String str2 = new StringBuffer(String.valueOf("The Blowfish user key has expired.\n")).append("Please let your system administrator issue another Blowfish user key file for you, and you can import the Blowfish user key file in \"Tools|Import Blowfish User Key\" menu.").toString();

      MessageBox localMessageBox2 = new MessageBox(getShell(), 33);

      localMessageBox2.setText(ProductInfo.fullProductName);

      localMessageBox2.setMessage(str2);
      localMessageBox2.open();

      return false;
    }

    return true;
  }

  public void widgetDefaultSelected(SelectionEvent paramSelectionEvent)
  {
  }

  public void modifyText(ModifyEvent paramModifyEvent) {
    if (paramModifyEvent.getSource() == this.userNameText) {
      // Compares the raw text, so a name of only spaces enables OK, yet widgetSelected trims it
      // and returns silently.
      if (this.userNameText.getText().compareToIgnoreCase("") == 0)
        this.okButton.setEnabled(false);
      else
        this.okButton.setEnabled(true);
    }
  }

  // False when the repository list could not be loaded.
  public boolean isValid()
  {
    return this.loginValid;
  }
}
