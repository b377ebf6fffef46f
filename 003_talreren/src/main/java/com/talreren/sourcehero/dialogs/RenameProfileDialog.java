/*
 * Asks for a new profile name and rejects any name that matches an existing profile, ignoring
 * case. OK stays disabled until the trimmed text is non-empty and differs from the old name,
 * ignoring case. After a successful OK the caller reads the result through getNewName.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameProfileDialog extends Dialog implements ModifyListener, SelectionListener {
    private Text nameText = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;

    private String originalName = ""; //$NON-NLS-$
    private String newName = "";

    /**
     * This empty list is replaced by the caller's list in the constructor.
     */
    private StringList existingNames = new StringList();

    protected RenameProfileDialog(Shell shell, String oldName,
            StringList existingNames) {
        super(shell);
        this.originalName = oldName;
        this.existingNames = existingNames;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        shell.setText("Rename " + originalName); //$NON-NLS-$
    }

    protected Control createContents(Composite parent) {
        // Create the main container
        ExplorerUtils.applyGridLayout(parent, 2);

        // New name label
        Label nameLabel = new Label(parent, SWT.NONE);
        nameLabel.setText("New &Name:"); //$NON-NLS-$

        // Name
        nameText = new Text(parent, SWT.BORDER);
        // In the two-column grid, the label and the field share the first row. The button row
        // below spans both columns and is aligned to the right.
        GridData layout = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        layout.widthHint = 150;
        nameText.setLayoutData(layout);
        nameText.setTextLimit(256);

        // Create a composite to hold the buttons
        Composite buttons = new Composite(parent, SWT.NONE);
        GridData composite = new GridData();
        composite.horizontalAlignment = GridData.END;
        composite.horizontalSpan = 2;
        buttons.setLayoutData(composite);
        RowLayout rowLayout = new RowLayout();
        rowLayout.spacing = 5;
        // With pack off, the row layout sizes OK, Cancel and Help alike.
        rowLayout.pack = false;
        buttons.setLayout(rowLayout);

        // ok and cancel buttons
        okButton = new Button(buttons, SWT.NONE);
        okButton.setText("OK"); //$NON-NLS-$
        getShell().setDefaultButton(okButton);
        // OK starts disabled. The field is filled before the listeners are attached, so the
        // prefilled old name never enables it.
        okButton.setEnabled(false);

        cancelButton = new Button(buttons, SWT.NONE);
        cancelButton.setText("  Cancel  "); //$NON-NLS-$

        helpButton = new Button(buttons, SWT.NONE);
        helpButton.setText("&Help"); //$NON-NLS-$

        nameText.setText(originalName);
        nameText.selectAll();

        addListeners();

        return parent;
    }

    private void addListeners() {
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        nameText.addModifyListener(this);
    }

    /**
     * newName is set on every OK press, including one rejected as a duplicate, so the return code
     * should be checked before this value is used.
     */
    public String getNewName() {
        return newName;
    }

    public void widgetSelected(SelectionEvent event) {
        if (event.getSource() == okButton) {
            newName = nameText.getText().trim();
            boolean exists = false;
            // A linear scan with a case-insensitive match, so "Default" clashes with "default".
            // Each entry is cast to String.
            for (int index = 0; index < existingNames.size(); index++) {
                if (((String) existingNames.get(index)).compareToIgnoreCase(newName) == 0) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                String message = "A profile named with \"" + newName + "\" already exists.";
                ExplorerUtils.showMessage(getShell(), message, SWT.ICON_ERROR);
                nameText.setFocus();
                nameText.selectAll();
  
                // Returning here leaves the dialog open with the name reselected for editing.
                return;
            }
            setReturnCode(Window.OK);
            close();
        }

        if (event.getSource() == cancelButton) {
            setReturnCode(Window.CANCEL);
            close();
        }
        if (event.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(),"Rename Profile.htm"); //$NON-NLS-$
        }

    }

    public void widgetDefaultSelected(SelectionEvent event) {

    }

    public void modifyText(ModifyEvent event) {
        if (event.getSource() == nameText) {
            // Enable/Disable OK button.
            String name = nameText.getText().trim();
            // For example, with the old name "Work", typing "work" or only spaces keeps OK
            // disabled.
            if ((name.compareToIgnoreCase("") == 0)
                    || (name.compareToIgnoreCase(originalName) == 0))
                okButton.setEnabled(false);
            else
                okButton.setEnabled(true);
        }
    }

}
