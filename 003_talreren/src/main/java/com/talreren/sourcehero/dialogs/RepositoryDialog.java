package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.Database;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Display all available repositories and let user select.
 */

public class RepositoryDialog extends Dialog implements SelectionListener {

    private List repositoryList = null;

    private Button okButton = null;
    private Button closeButton = null;
    private Button helpButton = null;

    /**
     * Overwritten in createContents with the current repository from settings, and again by the
     * item chosen on OK.
     */
    private String selectedRepository = ""; //$NON-NLS-$

    /**
     * All available repositories
     */
    private ConfigItemList repositories = new ConfigItemList();

    /**
     * A flag indicating whether or not test the validity of the repository
     * when it is selected.
     */

    private boolean validateOnSelect = false;

    /**
     * Constructor
     * 
     * @param parentShell -
     *            parent shell
     * @param rep -
     *            list of available repositories
     * @param validateRep -
     *            a flag indicating whether or not test the validity of the
     *            repository when it is selected.
     */
    public RepositoryDialog(Shell parentShell, ConfigItemList rep, boolean validateRep) {
        super(parentShell);
        repositories = rep;
        validateOnSelect = validateRep;
        // Stays CANCEL unless OK passes the optional check.
        setReturnCode(Window.CANCEL);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Repositories"); //$NON-NLS-$
    }

    //Overrided from Dialog
    protected Control createContents(Composite parent)
    {
        // Create the main container
        ExplorerUtils.applyGridLayout(parent, 1);
        
        // Selection message
        Label label = new Label(parent, SWT.NONE);
        label.setText("Select a repository:"); //$NON-NLS-$
        
        // Repository list
        repositoryList = new List(parent, SWT.V_SCROLL | SWT.BORDER);
        GridData layout = new GridData(GridData.FILL_BOTH);
        layout.heightHint = 100;
        layout.widthHint = 200;
        repositoryList.setLayoutData(layout);
        
        // Initialize the list.
        selectedRepository = Explorer.getInstance().getPrefs().getCurrentRepository();
        
        // Sort repository items
        java.util.List itemList = new ArrayList();
        for (int index = 0; index < repositories.size(); index ++)
        {
            Database item = (Database)repositories.get(index);
            itemList.add(item.name);
        }
        // Sorts by natural String order, which is case-sensitive. For example, "Zeta" sorts before
        // "alpha".
        Collections.sort(itemList);
        
        // Fill the list with sorted repository items
        int indexToSelec = 0;
        for (int index = 0; index < itemList.size(); index ++)
        {
            String item = (String)itemList.get(index);
            repositoryList.add(item);
            if (item.compareToIgnoreCase(selectedRepository) == 0)
                indexToSelec = index;
        }
        repositoryList.select(indexToSelec);

        // Create a composite to hold the buttons
        Composite buttons = new Composite(parent, SWT.NONE);
        GridData composite = new GridData();
        composite.horizontalAlignment = GridData.END;
        buttons.setLayoutData(composite);
        RowLayout rowLayout = new RowLayout();
        rowLayout.spacing = 5;
        rowLayout.pack = false;
        buttons.setLayout(rowLayout);

        // ok and cancel buttons
        okButton = new Button(buttons, SWT.NONE);
        okButton.setText("OK"); //$NON-NLS-$
        getShell().setDefaultButton(okButton);

        closeButton = new Button(buttons, SWT.NONE);
        closeButton.setText("  Close  "); //$NON-NLS-$
        
        helpButton = new Button(buttons, SWT.NONE);
        helpButton.setText("&Help"); //$NON-NLS-$
       
        addListeners();
        return parent;
    }

    private void addListeners() {
        okButton.addSelectionListener(this);
        closeButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }

    /**
     * Return the repository selected by the user.
     * 
     * @return repository
     */
    public String getSelectedRepository() {
        return selectedRepository;
    }

    public void widgetSelected(SelectionEvent event) {
        if (event.getSource() == okButton) {
            ValueHolder lastError = new ValueHolder();
            ValueHolder errorText = new ValueHolder();
            if (repositoryList.getSelectionIndex() < 0)
                return; // nothing selected, stay in the selection dialog.
            // Assigned before validation, so this name is kept even when the check fails and the
            // dialog is then closed.
            selectedRepository = repositoryList.getItem(repositoryList.getSelectionIndex()).trim();
            // The repository is selected on the server only when validateOnSelect is true. A non-zero result shows the
            // text held in errorText and keeps the dialog open.
            if (validateOnSelect && Explorer.getInstance().getSessionState().selectRepository(
                    getShell(),
                    selectedRepository,
                    lastError,
                    errorText) != 0) {
                ExplorerUtils.showMessage(getShell(), errorText.getStringValue(), SWT.ICON_ERROR);
                return; // invalid repository, stay in the selection dialog.
            }
            setReturnCode(Window.OK);
            close();
        }

        if (event.getSource() == closeButton) {
            close();
           setReturnCode(Window.CANCEL);
        }
        if (event.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(),"Repositories.htm"); //$NON-NLS-$
        }
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
