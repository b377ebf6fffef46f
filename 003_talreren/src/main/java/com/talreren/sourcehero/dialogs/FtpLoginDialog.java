/*
 * Asks for FTP login details for a server name supplied by the caller. It shows that name
 * read-only beside an anonymous check box and user name and password fields. Pressing OK copies
 * the check box and both fields into plain fields before okPressed closes the dialog, so
 * getUsername, getPassword and isAnonymous stay readable after the widgets are gone. The check box
 * toggles whether the two text fields can be edited, Close cancels, and Help opens this dialog's
 * help page.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FtpLoginDialog extends Dialog
  implements SelectionListener
{
  private Text serverText = null;
  private Button anonymousButton = null;
  private Button okButton = null;
  private Button closeButton = null;
  private Button helpButton = null;
  private Text usernameText = null;
  private Text passwordText = null;

  private String serverName = "";
  private String username = "";
  private String password = "";
  private boolean anonymous = false;

  /**
   * The return code starts at 1, so a dialog closed without either button, for example through the
   * window frame, reports 1 unless okPressed or cancelPressed sets another code.
   */
  public FtpLoginDialog(Shell paramShell, String serverName)
  {
    super(paramShell);

    this.serverName = serverName;

    setReturnCode(1);
  }

  protected void configureShell(Shell paramShell)
  {
    super.configureShell(paramShell);
    paramShell.setText("Login FTP Server");
  }

  /**
   * Builds the whole window itself, replacing the standard dialog area and button bar. The outer
   * grid has two columns: the field panel spans four rows of the first column, so OK, Close and
   * Help stack down the second column beside it. In the panel's three-column grid, empty labels
   * pad each row to three cells: server name spanning two, check box plus two blanks, user name
   * plus one blank, password plus one blank.
   */
  protected Control createContents(Composite paramComposite)
  {
    ExplorerUtils.applyGridLayout(paramComposite, 2);

    Composite localComposite1 = new Composite(paramComposite, 0);
    GridData localGridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData1.verticalSpan = 4;
    localComposite1.setLayoutData(localGridData1);
    ExplorerUtils.applyBorderlessGridLayout(localComposite1, 3);

    Label localLabel1 = new Label(localComposite1, 0);
    localLabel1.setText("FTP Server:");

    this.serverText = new Text(localComposite1, SWT.READ_ONLY);
    GridData localGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData2.horizontalSpan = 2;
    localGridData2.widthHint = 220;
    this.serverText.setLayoutData(localGridData2);
    this.serverText.setBackground(paramComposite.getBackground());

    this.anonymousButton = new Button(localComposite1, SWT.CHECK);
    GridData localGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData3.horizontalAlignment = 2;
    this.anonymousButton.setLayoutData(localGridData3);
    this.anonymousButton.setText("A&nonymous");

    new Label(localComposite1, 0);
    new Label(localComposite1, 0);

    Label localLabel4 = new Label(localComposite1, 0);
    localLabel4.setText("&Username:");
    this.usernameText = new Text(localComposite1, SWT.BORDER | SWT.SINGLE);
    GridData localGridData4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData4.widthHint = 120;
    this.usernameText.setLayoutData(localGridData4);

    new Label(localComposite1, 0);

    Label localLabel6 = new Label(localComposite1, 0);
    localLabel6.setText("&Password:");
    this.passwordText = new Text(localComposite1, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
    GridData localGridData5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    localGridData5.widthHint = 120;
    this.passwordText.setLayoutData(localGridData5);

    new Label(localComposite1, 0);

    this.okButton = new Button(paramComposite, 0);
    this.okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    this.okButton.setText("  OK   ");

    this.closeButton = new Button(paramComposite, 0);
    this.closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    this.closeButton.setText("  Close  ");

    this.helpButton = new Button(paramComposite, 0);
    this.helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    this.helpButton.setText("  &Help  ");

    attachListeners();

    // Also set as the tooltip, so a name wider than the field can still be read in full.
    this.serverText.setText(this.serverName);
    this.serverText.setToolTipText(this.serverName);

    return paramComposite;
  }

  public String getUsername() {
    return this.username;
  }

  public String getPassword() {
    return this.password;
  }

  public boolean isAnonymous() {
    return this.anonymous;
  }

  private void attachListeners()
  {
    this.okButton.addSelectionListener(this);
    this.closeButton.addSelectionListener(this);
    this.helpButton.addSelectionListener(this);
    this.anonymousButton.addSelectionListener(this);
  }

  /**
   * All four widgets share this handler and are told apart by event source.
   */
  public void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    if (paramSelectionEvent.getSource() == this.okButton) {
      this.anonymous = this.anonymousButton.getSelection();
      // The user name is trimmed but the password is kept as typed, so leading or trailing spaces
      // in a password are preserved.
      this.username = this.usernameText.getText().trim();
      this.password = this.passwordText.getText();
      // The values must be read before okPressed, which closes the dialog and disposes these
      // widgets.
      okPressed();
    } else if (paramSelectionEvent.getSource() == this.closeButton) {
      cancelPressed();
    } else if (paramSelectionEvent.getSource() == this.helpButton) {
      ExplorerUtils.openDialogBoxHelp(getShell(), "Login FTP Server.htm");
    }
    else if (paramSelectionEvent.getSource() == this.anonymousButton)
    {
      // Anonymous login needs no user name or password
      if (this.anonymousButton.getSelection())
      {
        // OK still copies whatever both fields hold even when anonymous is checked, so callers
        // should test isAnonymous before using the user name and password.
        ExplorerUtils.setTextEditable(this.usernameText, false);
        ExplorerUtils.setTextEditable(this.passwordText, false);
      }
      else
      {
        ExplorerUtils.setTextEditable(this.usernameText, true);
        ExplorerUtils.setTextEditable(this.passwordText, true);
      }
    }
  }

  public void widgetDefaultSelected(SelectionEvent paramSelectionEvent)
  {
  }
}
