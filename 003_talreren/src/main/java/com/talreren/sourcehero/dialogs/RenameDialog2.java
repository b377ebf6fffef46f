package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;
import com.talreren.sourcehero.util.CommUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog to prompt the user for input a new name for share/branch operation.
 */
public class RenameDialog2 extends Dialog implements SelectionListener {
    /**
     * Controls of the dialog.
     */
    private Text nameText = null;
    private Button okButton = null;
    private Button cancelButton = null;

    private String originalName = null;

    // the new name input by the user
    private String newName = null;

    /**
     * Starts true, and only OK with a valid name clears it. Closing through the window frame
     * therefore reports cancelled.
     */
    private boolean cancelled = true;

    /**
     * Constructs a modal rename dialog.
     * 
     * @param shell
     *            the parent shell
     * @param name
     *            the name of object
     */
    public RenameDialog2(Shell shell, String name) {
        super(shell);

        originalName = name;
        // The prefilled name is the base name of the original path, not the whole path.
        newName = ExplorerUtils.getBaseName(originalName);
        setReturnCode(Dialog.CANCEL);
    }

    /**
     * Configure the shell.
     * 
     * @param newShell
     *            the shell
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("New Name:");
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent
     *            the parent container
     * 
     * @return a container for controls
     */
    protected Control createContents(Composite parent) {
        // create grid layout with 2 columns.
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 2, false);

        // create controls
        Label label1 = new Label(parent, SWT.NONE);
        label1.setText("&Name:");
        GridData gd1t = new GridData();
        gd1t.horizontalSpan = 1;
        label1.setLayoutData(gd1t);

        nameText = new Text(parent, SWT.BORDER);
        GridData gdT = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdT.horizontalSpan = 1;
        gdT.widthHint = 250;
        nameText.setLayoutData(gdT);
        nameText.setText(newName);

        // select all words if there is any text.
        nameText.selectAll();

        // set the limit for the name text box.
        nameText.setTextLimit(256);

        // row layout for the buttons
        Composite buttonPanel = new Composite(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        gd.horizontalAlignment = GridData.END;
        buttonPanel.setLayoutData(gd);

        RowLayout rl = new RowLayout();
        rl.spacing = 5;
        // With pack off, RowLayout gives both buttons the same size.
        rl.pack = false;
        buttonPanel.setLayout(rl);

        // ok button
        okButton = new Button(buttonPanel, SWT.NONE);
        okButton.setText("OK");
        // Enter triggers OK and therefore validation.
        getShell().setDefaultButton(okButton);

        // cancel button
        cancelButton = new Button(buttonPanel, SWT.NONE);
        // The padding widens the button's label text.
        cancelButton.setText("  Cancel  ");

        // add listeners
        addListeners();

        // return the parent container
        return parent;
    }

    /**
     * Get the new name of the object.
     * 
     * @return the new name
     *  
     */
    public String getNewName() {
        return newName;
    }

    /**
     * Add listeners for the controls in the dialog.
     */
    public void addListeners() {
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        nameText.addSelectionListener(this);
    }

    /**
     * Event handler on button is selected.
     */
    public void widgetSelected(SelectionEvent event) {
        event.getSource();
        // OK
        if (event.getSource() == okButton) {
            // newName is updated before validation, so after a rejected attempt it holds the
            // rejected text. Callers must check isCancelled before using it.
            newName = nameText.getText().trim();
            ValueHolder vhException = new ValueHolder();
            if (!CommUtil.isProjectNameValid(newName, vhException)) {
                // On an invalid name the dialog stays open with the text selected for retyping.
                MessageBox box = new MessageBox(getShell(), SWT.ICON_WARNING);
                box.setText(ProductInfo.fullProductName);
                // The validator supplies the message shown to the user.
                String reason = vhException.getStringValue();
                box.setMessage(reason);
                box.open();
                nameText.setFocus();
                nameText.selectAll();
            } else {
                cancelled = false;
                close();
            }
        }

        // cancel
        if (event.getSource() == cancelButton) {
            cancelled = true;
            close();
        }
    }

    /**
     * If the dialog is cancelled.
     * 
     * @return true if cancelled, false otherwise
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Event handler on button is selected (not applied for the dialog).
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
