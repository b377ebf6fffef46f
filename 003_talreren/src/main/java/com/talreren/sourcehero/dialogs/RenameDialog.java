/*
 * Shows a small dialog that renames either one item inside the current project or the current
 * project itself, depending on whether a non-blank item name was given. The constructor picks the
 * mode and the text that seeds the title and the name field. createContents then builds a
 * four-column grid and wires every control back to this object. Pressing OK runs
 * validateAndRename, which validates the name, asks the session state to do the rename and, on
 * success, refreshes the view and closes with OK. modifyText keeps OK disabled while the field is
 * blank.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;
import com.talreren.sourcehero.util.CommUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameDialog extends Dialog implements ModifyListener, SelectionListener
{
    private Text nameText = null;

    private Button okButton = null;
    private Button closeButton = null;
    private Button helpButton = null;

    private String originalName = null;
    private String inputName = null;
    private String newName = null;
    private String displayName = null;

    public RenameDialog(Shell parentShell, String rootPath, String itemName)
    {
        super(parentShell);
        // Trimming decides the mode: a blank or all-space itemName selects project rename.
        // itemName must not be null, because trim would throw.
        inputName = itemName.trim();
        // originalName is read only to supply displayName when no item is given.
        originalName = rootPath;
        if (inputName.equals(""))
            displayName = originalName; // default folder/project
        else
            displayName = inputName;
        // The return code starts as CANCEL. The only place this class sets OK is after a
        // successful rename, so Close, the window close box and every failed attempt all report
        // CANCEL.
        setReturnCode(Window.CANCEL);
    }

    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        // The icon is looked up by the "Rename" key in the shared image registry.
        Image image = ExplorerUtils.getImageRegistry().get("Rename");
        shell.setImage(image);
        shell.setText("Rename " + displayName); //$NON-NLS-$
    }

    // Overridden from Dialog
    protected Control createContents(Composite parent)
    {
        // Create the main container
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
        createControls(parent);
        createSpacer(parent);
        addListeners();
        return parent;
    }

    private void createControls(Composite parent)
    {
        Label newNameLabel = new Label(parent, SWT.NONE);
        newNameLabel.setText("New &name:");
        GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
        labelData.widthHint = 60;
        newNameLabel.setLayoutData(labelData);

        // Name
        nameText = new Text(parent, SWT.BORDER);
        nameText.setText(displayName);
        nameText.setSelection(0, -1);
        // Limits typed names to 256 characters before any validation runs.
        nameText.setTextLimit(256);
        GridData nameData = new GridData(GridData.FILL_HORIZONTAL);
        // The field spans three of the four columns, so the label and the field fill the first
        // row. The spacer, OK, Close and Help then fill the second row, one column each.
        nameData.horizontalSpan = 3;
        nameData.widthHint = 240;
        nameText.setLayoutData(nameData);
        nameText.setFocus();
        
        // First spacer
        GridData spacerData = new GridData(GridData.FILL_BOTH);
        spacerData.widthHint = 60;
        Label firstSpacer = new Label(parent, SWT.NONE);
        firstSpacer.setLayoutData(spacerData);

        // Ok
        okButton = new Button(parent, SWT.NONE);
        okButton.setText("OK");
        GridData okData = new GridData(GridData.FILL_HORIZONTAL);
        okData.widthHint = 80;
        okButton.setLayoutData(okData);
        // OK is the shell's default button, so pressing Enter takes the same path as clicking it.
        getShell().setDefaultButton(okButton);

        // Close
        closeButton = new Button(parent, SWT.NONE);
        closeButton.setText("Close");
        GridData cancelData = new GridData(GridData.FILL_HORIZONTAL);
        cancelData.widthHint = 80;
        closeButton.setLayoutData(cancelData);

        // Help
        helpButton = new Button(parent, SWT.NONE);
        helpButton.setText("&Help");
        GridData helpData = new GridData(GridData.FILL_HORIZONTAL);
        helpData.widthHint = 80;
        helpButton.setLayoutData(helpData);
    }

    private void createSpacer(Composite parent)
    {
    }

    private void addListeners()
    {
        okButton.addSelectionListener(this);
        closeButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        nameText.addModifyListener(this);
    }

    public void widgetSelected(SelectionEvent event)
    {
        if (event.getSource() == okButton)
        {
            // A failed rename returns without closing, so the user can correct the name and try
            // again.
            if (validateAndRename())
            {
                setReturnCode(Window.OK);
                close();
            }
        }

        if (event.getSource() == closeButton)
        {
            setReturnCode(Window.CANCEL);
            close();
        }

        if (event.getSource() == helpButton)
        {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Rename.htm"); //$NON-NLS-$
        }
    }

    /**
     * Renames the given item in the current folder, or the current project
     * when no item was given.
     * @return true if the rename succeeded
     */
    private boolean validateAndRename()
    {
        // The trimmed text is kept in newName because the project branch also needs it after the
        // rename, to build the new path.
        newName = nameText.getText().trim();
        DirectoryCache dC = Explorer.getInstance().getSessionState().getDirectoryCache();
        String fullFilePath = "";

        // A non-empty inputName means an item inside the current project is being renamed.
        // Otherwise the current project is.
        if (inputName.compareTo("") != 0) { // Inside folder //$NON-NLS-$

            ValueHolder invalidNameLabel = new ValueHolder();
            String invalidName = newName;

            // On failure, the warning shown is whatever text the validator left in
            // invalidNameLabel.
            boolean valid = CommUtil.isFileNameValid(invalidName, invalidNameLabel);
            if (!valid)
            {

                MessageBox mB = new MessageBox(getShell(), SWT.OK | SWT.ICON_WARNING);
                mB.setText(ProductInfo.fullProductName);

                mB.setMessage(invalidNameLabel.getStringValue());
                mB.open();

                nameText.setFocus();
                nameText.setSelection(0, -1);

                return false;
            }

            boolean directoryOnly = true;

            // Joins the project path and the item name with exactly one slash. For example, "$/a"
            // with "f.txt" gives "$/a/f.txt", and "$/" gives "$/f.txt".
            if (dC.getCurrentProject().endsWith("/"))
            {
                fullFilePath = dC.getCurrentProject() + inputName;
            }
            else
            {
                fullFilePath = dC.getCurrentProject() + "/" + inputName;
            }

            // The lookup uses the old path, because the file has not been renamed yet.
            long fileId = dC.getFileInfo(fullFilePath).m_lFileID;
            // The file's id; an id of 0 gives hasId = false, any other id true.
            boolean hasId = fileId != 0 ? true : false;

            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // renameFile receives the old full path but only the bare new name. Cancellation and
            // error text come back through the holders.
            int status =
                Explorer.getInstance().getSessionState().renameFile(
                    getShell(),
                    fullFilePath,
                    fileId,
                    hasId,
                    invalidName,
                    cancelled,
                    errorMessage);

            // A non-zero status or a cancel recorded in cancelled both keep the dialog open.
            if ((status != 0)
                || cancelled.getBooleanValue())
            {
                nameText.setFocus();
                nameText.setSelection(0, -1);
                return false;
            }
            else
            // Item was renamed, refresh the current folder
            {
                // Redisplays the current project's folder so the listing shows the new item name.
                ExplorerUtils.showDirectory(dC.getCurrentProject());
                return true;
            }

        }
        else
        { // Project name

            String projName = dC.getCurrentProject();

            // The root "$/" cannot be renamed. The error is shown and the dialog stays open with
            // the field untouched.
            if (projName.compareTo("$/") == 0)
            {
                MessageBox mB = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
                mB.setText(ProductInfo.fullProductName);
                mB.setMessage("Can not rename the project: " + projName); //$NON-NLS-$
                mB.open();

                return false;
            }

            // Validate the new name
            ValueHolder invalidNameLabel = new ValueHolder();
            String invalidName = newName;
            // Project names go through a separate validator from file names, with the same warning
            // flow.
            if (!CommUtil.isProjectNameValid(invalidName, invalidNameLabel))
            {
                MessageBox mB = new MessageBox(getShell(), SWT.OK | SWT.ICON_WARNING);
                mB.setText(ProductInfo.fullProductName);

                mB.setMessage(invalidNameLabel.getStringValue());
                mB.open();

                nameText.setFocus();
                nameText.setSelection(0, -1);

                return false;
            }

            // Retrieve the project's id
            long projectId = dC.getProjectInfo(dC.getCurrentProject()).m_lProjectID;
            // As in the file branch, an id of 0 gives hasId false.
            boolean hasId = projectId != 0 ? true : false;
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();

            // The project is passed by its current full path, with the new name as a bare name.
            int status =
                Explorer.getInstance().getSessionState().renameProject(
                    getShell(),
                    dC.getCurrentProject(),
                    projectId,
                    hasId,
                    invalidName,
                    cancelled,
                    errorMessage);

            if ((status != 0) || cancelled.getBooleanValue())
            {

                nameText.setFocus();
                nameText.setSelection(0, -1);
                return false;
            }
            else
            { // Project is successfully renamed, need to change dir cache
              // and tree.

                String oldProjectPath = dC.getCurrentProject();
                // The new path is the old parent plus the new name, joined with one slash. For
                // example, if the parent is "$/a" and the new name is "c", the result is "$/a/c".
                String oldParentPath = ExplorerUtils.getParentProjectPath(oldProjectPath);
                String newProjectPath = "";
                if (oldParentPath.endsWith("/"))
                {
                    newProjectPath = oldParentPath + newName;
                }
                else
                {
                    newProjectPath = oldParentPath + "/" + newName;
                }

                // The cache must hold the new path before the tree refreshes, or later lookups
                // would still use the old one.
                dC.setCurrentProject(newProjectPath);
                Explorer.getInstance().getTreeViewer().refreshPath(newProjectPath);

                return true;
            }
        }

    }

    public void widgetDefaultSelected(SelectionEvent arg0)
    {
    }

    public void modifyText(ModifyEvent event)
    {
        // The listener is added only after the field is filled, so OK starts enabled. This method
        // runs only for the user's edits.
        if (event.getSource() == nameText)
        {
            // Enable/Disable OK button.
            if (nameText.getText().trim().compareToIgnoreCase("") == 0) //$NON-NLS-$
            {
                okButton.setEnabled(false);
            }
            else
                okButton.setEnabled(true);
        }
    }
}
