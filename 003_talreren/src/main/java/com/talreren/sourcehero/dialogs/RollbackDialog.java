/*
 * Collects a comment for rolling a file back to a given version. The file name and version are
 * taken from the history entry's licenseKey and usageCount. The controls sit in a four-column
 * grid: the info text, comment label and comment field each span three columns, and OK, Cancel and
 * Help take the fourth column of those rows. OK copies the comment into the public comment field
 * and then closes with OK. Cancel closes with the CANCEL code set in the constructor.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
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

public class RollbackDialog extends Dialog implements SelectionListener {
    /**
     * Filled only when OK is pressed, and empty otherwise. Callers read it after open returns OK.
     */
    public String comment = "";

    private Text commentText = null;
    private Text versionText = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;

    private LicenseInfo historyEntry = new LicenseInfo();

    private String fileName = "";
    private long version = 0;

    /**
     * Constructor
     * 
     * @param shell
     *            parent shell
     */
    public RollbackDialog(Shell shell) {
        // With this constructor, fileName stays "" and version stays 0, so the info line reads
        // "File  at version 0".
        super(shell);
        setReturnCode(Window.CANCEL);
    }

    /**
     * Constructor
     * 
     * @param shell
     *            parent shell
     * @param history
     *            entry to roll back to
     */
    public RollbackDialog(Shell shell, LicenseInfo history) {
        super(shell);
        setReturnCode(Window.CANCEL);
        historyEntry = history;
        fileName = history.licenseKey;
        // For example, an entry with licenseKey "a.c" and usageCount 3 yields the text "File a.c
        // at version 3".
        version = history.usageCount;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Rollback"); //$NON-NLS-$
    }

    // Overrided from Dialog
    protected Control createContents(Composite parent) {
        // Create the main container
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
        createControls(parent);
        addListeners();
        return parent;
    }

    private void createControls(Composite parent) {
        // File info text
        versionText = new Text(parent, SWT.READ_ONLY);
        GridData textData = new GridData(GridData.FILL_HORIZONTAL);
        textData.horizontalSpan = 3;
        textData.widthHint = 240;
        versionText.setLayoutData(textData);
        versionText.setText("File " + fileName + " at version " + String.valueOf(version)); //$NON-NLS-$
        // Giving the read-only text the parent's background makes it look like a label while still
        // allowing selection.
        versionText.setBackground(parent.getBackground());

        // Ok
        okButton = new Button(parent, SWT.NONE);
        GridData okData = new GridData(GridData.FILL_HORIZONTAL);
        okData.horizontalSpan = 1;
        okData.widthHint = 80;
        okButton.setText("OK"); //$NON-NLS-$
        okButton.setLayoutData(okData);
        getShell().setDefaultButton(okButton);

        // Comment label
        Label commentLabel = new Label(parent, SWT.NONE);
        GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
        labelData.horizontalSpan = 3;
        commentLabel.setLayoutData(labelData);
        commentLabel.setText("Co&mment"); //$NON-NLS-$

        // Cancel button
        cancelButton = new Button(parent, SWT.NONE);
        // Cancel sits in the fourth column of the comment label's row, so it stacks under OK.
        GridData deltaData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        deltaData.horizontalSpan = 1;
        deltaData.widthHint = 80;
        cancelButton.setLayoutData(deltaData);
        cancelButton.setText("Cancel"); //$NON-NLS-$

        // Comment entry field
        commentText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData logData = new GridData(GridData.FILL_BOTH);
        logData.horizontalSpan = 3;
        logData.widthHint = 240;
        logData.heightHint = 130;
        commentText.setLayoutData(logData);
        // Comments are capped at 1600 characters.
        commentText.setTextLimit(1600);

        // Help button
        helpButton = new Button(parent, SWT.NONE);
        GridData helpData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        helpData.horizontalSpan = 1;
        helpData.widthHint = 80;
        helpButton.setLayoutData(helpData);
        helpButton.setText("&Help"); //$NON-NLS-$
    }

    private void addListeners() {
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }

    public void widgetSelected(SelectionEvent event) {
        if (event.getSource() == okButton) {
            onOk();
        }
        if (event.getSource() == cancelButton) {
            onCancel();
        }
        if (event.getSource() == helpButton) {
            onHelp();
        }
    }

    public void widgetDefaultSelected(SelectionEvent event) {

    }

    private void onOk() {
        // Processes pending paint requests before the dialog closes.
        getShell().update();
        // The text must be read before okPressed, which closes the dialog and disposes
        // commentText.
        comment = commentText.getText();
        // Dialog.okPressed sets the return code to OK and closes the dialog.
        okPressed();
    }

    private void onCancel() {
        // close does not change the return code, so the caller sees the CANCEL set in the
        // constructor.
        close();
    }

    private void onHelp() {
        ExplorerUtils.openDialogBoxHelp(getShell(),"Rollback Comment.htm"); //$NON-NLS-$
    }
}
