package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal dialog for viewing and setting the working folder.
 */
public class SetWorkingFolderDialog extends Dialog implements SelectionListener {
    /**
     * Controls of the dialog.
     */
    private Text folderText = null;
    private Button browseButton = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;

    /**
     * Key under which the working folder is stored in the cache manager. saveFolder compares it,
     * ignoring case, with the current project to decide whether the explorer's folder label must
     * change.
     */
    private String settingKey = null;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            the parent shell
     */
    public SetWorkingFolderDialog(Shell parentShell) {
        super(parentShell);
        // Starts as CANCEL, so closing the window any way other than a successful OK reports
        // cancel.
        setReturnCode(Dialog.CANCEL);
        // By default the dialog edits the current project's working folder, so a save also updates
        // the explorer label.
        settingKey = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
    }

    /**
     * Constructor with setting key.
     * 
     * @param parentShell
     *            the parent shell
     * @param key
     *            the setting key
     */
    public SetWorkingFolderDialog(Shell parentShell, String key) {
        super(parentShell);
        setReturnCode(Dialog.CANCEL);
        settingKey = key;
    }

    /**
     * Configure the dialog, including setting dialog icon and text.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        newShell.setImage(ExplorerUtils.getImageRegistry().get("SetWorkingFolder"));
        newShell.setText("Set Working Folder");
    }

    /**
     * Create contents of the dialog.
     */
    protected Control createContents(Composite parent) {
        // create grid layout with 4 columns.
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);

        // create controls
        createControls(parent);
        setupLayout(parent);

        // add listeners
        addListeners();
        return parent;
    }

    /**
     * Add selection listeners for the controls.
     */
    private void addListeners() {
        browseButton.addSelectionListener(this);
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }

    /**
     * Setup the layout of the dialog.
     * 
     * @param parent
     *            the parent container
     */
    private void setupLayout(Composite parent) {
    }

    /**
     * Create the controls in the modal dialog.
     * 
     * @param parent
     *            the parent container
     */
    private void createControls(Composite parent) {
        // notice
        Label noticeLabel = new Label(parent, SWT.NONE);
        noticeLabel.setText("Specify the folder you want to set:");
        GridData gdL1 = new GridData(GridData.FILL_HORIZONTAL);
        gdL1.horizontalSpan = 4;
        gdL1.widthHint = 400;
        noticeLabel.setLayoutData(gdL1);

        // edit control for path to folder
        folderText = new Text(parent, SWT.BORDER);
        String workingFolder = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(settingKey);
        // An empty stored value means no working folder is set yet. The field is then prefilled
        // with the process's current directory, because new File("") resolves to it.
        if (workingFolder.compareTo("") == 0) {
            // there is no working folder yet, set it to
            // current folder
            File currentFolder = new File("");
            folderText.setText(currentFolder.getAbsolutePath());
        } else {
            folderText.setText(workingFolder);
        }
        GridData gdT = new GridData(GridData.FILL_HORIZONTAL);
        gdT.horizontalSpan = 3;
        gdT.widthHint = 310;
        folderText.setLayoutData(gdT);
        folderText.setFocus();
        folderText.setSelection(0, -1);

        // button to browse a file
        browseButton = new Button(parent, SWT.PUSH);
        browseButton.setText("&Browse...");
        GridData gdSB = new GridData(GridData.FILL_HORIZONTAL);
        gdSB.horizontalSpan = 1;
        gdSB.widthHint = 90;
        browseButton.setLayoutData(gdSB);

        // empty label has 130 pixel width
        GridData gdS = new GridData(GridData.FILL_HORIZONTAL);
        gdS.horizontalSpan = 1;
        gdS.widthHint = 130;
        Label whiteLabel = new Label(parent, SWT.NONE);
        whiteLabel.setLayoutData(gdS);

        // ok button
        okButton = new Button(parent, SWT.PUSH);
        okButton.setText("OK");
        GridData gdOK = new GridData(GridData.FILL_HORIZONTAL);
        gdOK.horizontalSpan = 1;
        gdOK.widthHint = 90;
        okButton.setLayoutData(gdOK);
        // Enter goes through the same saveFolder validation as clicking OK.
        getShell().setDefaultButton(okButton);

        // cancel button
        cancelButton = new Button(parent, SWT.PUSH);
        cancelButton.setText("Cancel");
        GridData gdC = new GridData(GridData.FILL_HORIZONTAL);
        gdC.horizontalSpan = 1;
        gdC.widthHint = 90;
        cancelButton.setLayoutData(gdC);

        // help button
        helpButton = new Button(parent, SWT.PUSH);
        helpButton.setText("&Help");
        GridData gdH = new GridData(GridData.FILL_HORIZONTAL);
        gdH.horizontalSpan = 1;
        gdH.widthHint = 90;
        helpButton.setLayoutData(gdH);
    }

    /**
     * Event handler on button is selected.
     */
    public void widgetSelected(SelectionEvent event) {
        // browse for project
        if (event.getSource() == browseButton) {
            DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.NONE);
            directoryDialog.setText("Set Working Folder");
            directoryDialog.setMessage("Please select a folder");
            // The directory dialog starts at the nearest existing ancestor of whatever is typed,
            // so partly invalid paths still open somewhere useful.
            String filterPath = resolveFilterPath(folderText.getText());
            directoryDialog.setFilterPath(filterPath);
            String path = directoryDialog.open();
            // A null result means the user cancelled, and the typed text is left unchanged.
            if (path != null) {
                folderText.setText(path);
            }
        }

        // set the working folder
        if (event.getSource() == okButton) {
            // On a declined or failed save the dialog stays open so the user can correct the path.
            boolean success = saveFolder();
            if (success) {
                this.setReturnCode(Dialog.OK);
                close();
            }
        }

        // cancel
        if (event.getSource() == cancelButton) {
            setReturnCode(Dialog.CANCEL);
            close();
        }

        // open help file
        if (event.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Set Working Folder.htm");
        }
    }

    /**
     * Resolve the filter path. Return the first existing directory (the input path is included) in path
     * hierarchy.
     * 
     * @param path
     *            the input path
     * 
     * @return an empty string for an empty input, otherwise the first existing directory (input path is
     *         included) in the path hierarchy
     */
    private String resolveFilterPath(String path) {
        File folder = new File(path);
        // An empty input returns "" before any existence check, so the directory dialog is given
        // an empty filter path.
        if (path.compareToIgnoreCase("") == 0) {
            // the input path is empty
            return "";
        } else if (folder.exists() && folder.isDirectory()) {
            return folder.getAbsolutePath();
        } else {
            // the input path does not exist, move to the parent directory and check
            // if it exists or not.
            File parentFolder = folder.getParentFile();
            // Walks up until an existing ancestor is found or the root is passed. For example,
            // with only C:\a existing, C:\a\b\c yields C:\a. An existing plain file yields its
            // parent.
            while (parentFolder != null && !parentFolder.exists()) {
                parentFolder = parentFolder.getParentFile();
            }

            // return the found folder
            if (parentFolder != null && parentFolder.exists()) {
                return parentFolder.getAbsolutePath();
            }
        }

        // return current folder
        File currentFolder = new File("");
        return currentFolder.getAbsolutePath();
    }

    /**
     * Save the folder path to the working folder in session state.
     * 
     * @return true if save is Ok, false otherwise
     */
    private boolean saveFolder() {
        // Surrounding whitespace is dropped, so a whitespace-only entry clears the working folder.
        String folderName = folderText.getText().trim();
        // The explorer label is updated only when settingKey is the current project, whether the
        // folder is cleared or set to a non-empty path.
        if (folderName.compareTo("") == 0) {
            // the working folder is empty, return immediately
            Explorer.getInstance().getSessionState().getDirectoryCache().setWorkingFolder(settingKey, "");
            // The label shows the value read back from the cache manager, not the literal "".
            if (settingKey.compareToIgnoreCase(
                    Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject()) == 0) {
                Explorer.getInstance().updateFolderLabel(
                        Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(settingKey));
            }
            return true;
        }

        File folder = new File(folderName);
        // A path that does not exist must be created before it is saved.
        if (!folder.exists()) {
            // folder does not exist, ask for creating or not
            MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);

            box.setText(ProductInfo.fullProductName);
            box.setMessage(new StringBuffer("The directory ").append(folder.getAbsolutePath()).append(
                    " does not exist. Do you want to create ").append(folder.getAbsolutePath())
                    .append("?").toString());

            // handle the response
            int result = box.open();
            // Any answer other than YES, including closing the box, aborts. The method returns
            // false and the dialog stays open.
            if (result != SWT.YES) {
                // the user doesn't want to create the folder, focus and return
                folderText.setFocus();
                folderText.setSelection(0, -1);
                return false;
            }

            // create the folder
            boolean success = folder.mkdirs();
            if (!success) {
                // report error message
                MessageBox errorBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);

                errorBox.setText(ProductInfo.fullProductName);
                errorBox.setMessage(new StringBuffer("Failed to create directory ").append(
                        folder.getAbsolutePath()).append("!").toString());

                errorBox.open();
                folderText.setFocus();
                folderText.setSelection(0, -1);
                return false;
            }
        } else if (!folder.isDirectory()) {
            // the path exists but is not a directory, report error message
            MessageBox errorBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);

            errorBox.setText(ProductInfo.fullProductName);
            errorBox.setMessage(new StringBuffer("The path ").append(folder.getAbsolutePath()).append(
                    " is not a directory!").toString());

            errorBox.open();
            folderText.setFocus();
            folderText.setSelection(0, -1);
            return false;
        }

        // folder exists, the working folder is set to the setting variable
        Explorer.getInstance().getSessionState().getDirectoryCache().setWorkingFolder(settingKey, folder.getAbsolutePath());

        // also update the explorer path label if needed
        if (settingKey.compareToIgnoreCase(
                Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject()) == 0) {
            Explorer.getInstance().updateFolderLabel(folder.getAbsolutePath());
        }

        return true;
    }

    /**
     * Event handler on button is selected (not applicable for the dialog)
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
