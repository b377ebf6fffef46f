/*
 * Collects status-search options: whether to show all checked-out files or only those checked out
 * to a given name, which projects to search, and whether to refresh file lists first. The search
 * mode, search area and refresh flag live in static fields, so each new dialog restores the
 * previous choices through restoreSelections. On OK, applySearch copies the widget states back
 * into those fields and into checkedOutTo before okPressed closes the dialog with Window.OK.
 * Callers read the results from these public fields after open returns.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to search status based on user selection
 * 
 */
public class StatusSearchDialog extends Dialog implements SelectionListener {

    private Button displayAllButton = null;
    private Button displayFilesButton = null;
    private Text checkedOutToText = null;
    private Button refreshButton = null;
    private Button currentProjectButton = null;
    private Button subprojectsButton = null;
    private Button allProjectsButton = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
    
    // 0: current project, 1: current project and subprojects, 2: all projects
    public static int searchArea = 0;
    /**
     * Per instance and not restored: it is empty in all-files mode, otherwise the text typed in
     * the field when OK was pressed.
     */
    public String checkedOutTo = "";
    /**
     * Static like searchArea; it is only changed when OK is pressed.
     */
    public static boolean refreshFileLists = false;
    /**
     * Defaults to true, so the first dialog opens in all-files mode with the name field not
     * editable.
     */
    public static boolean displayAllFiles = true;
    
    public StatusSearchDialog(Shell parent)
    {
        super(parent);
        // Cancel and the title-bar close both leave this CANCEL, because only okPressed in
        // applySearch changes it.
        this.setReturnCode(Window.CANCEL);
    }
    
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Search for Status");
    }
    
    protected void initializeBounds()
    {
        super.initializeBounds();
    }
   
    protected Control createContents(Composite topParent)
    {
        // Five equal columns: the two groups span four, and the OK, Cancel and Help buttons sit
        // one per row in the fifth.
        ExplorerUtils.applyGridLayoutEqualWidth(topParent, 5, false);
         
        // Create search groups
        createSearchGroups(topParent);
        
        // Add listeners
        addListeners();
        
        return topParent;    
    }

    private void createSearchGroups(Composite topParent) 
    {        
        // Create Status Search group
        Group statusSearchGroup = new Group(topParent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 4;
        // Spanning three rows leaves the fifth column of those rows free, so OK, Cancel and Help
        // stack there, one per row, beside the group.
        gridData.verticalSpan = 3;
        gridData.widthHint = 320;
        statusSearchGroup.setLayoutData(gridData);
        statusSearchGroup.setText("Status Search");
        GridLayout statusSearchGrid = new GridLayout(2, false);
        statusSearchGrid.marginHeight = 10;
        statusSearchGrid.marginWidth = 10;
        statusSearchGroup.setLayout(statusSearchGrid);
        
        // Create radio buttons, text field and OK, Cancel & Help buttons
        displayAllButton = new Button(statusSearchGroup, SWT.RADIO);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.widthHint = 160;
        displayAllButton.setText("Display &all checked out files");
        displayAllButton.setLayoutData(gridData);
        displayFilesButton = new Button(statusSearchGroup, SWT.RADIO);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        displayFilesButton.setText("Display &files checked out to:");
        displayFilesButton.setLayoutData(gridData);
        checkedOutToText = new Text(statusSearchGroup, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        checkedOutToText.setTextLimit(64);
        checkedOutToText.setLayoutData(gridData);
        checkedOutToText.setText(Explorer.getInstance().getUserPassword());
        okButton = new Button(topParent, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        okButton.setLayoutData(gridData);
        this.getShell().setDefaultButton(okButton);
        okButton.setText("OK");
        cancelButton = new Button(topParent, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        cancelButton.setLayoutData(gridData);
        cancelButton.setText("Cancel");
        helpButton = new Button(topParent, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        helpButton.setLayoutData(gridData);
        helpButton.setText("&Help");
        refreshButton = new Button(topParent, SWT.CHECK);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spans all five columns, so it takes a full row below the status group and its side
        // buttons.
        gridData.horizontalSpan = 5;
        gridData.widthHint = 400;
        refreshButton.setLayoutData(gridData);
        refreshButton.setText("&Refresh file lists(Synchronize with server) before searching");
        
        // Create Search In group
        Group searchInGroup = new Group(topParent, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spans four columns in the row below the refresh checkbox, leaving the fifth column
        // empty.
        gridData.horizontalSpan = 4;
        searchInGroup.setLayoutData(gridData);
        searchInGroup.setText("Search Area");
        GridLayout searchInGrid = new GridLayout(1, false);
        searchInGrid.marginHeight = 10;
        searchInGrid.marginWidth = 10;
        searchInGroup.setLayout(searchInGrid);
        
        // Create search area radio buttons
        currentProjectButton = new Button(searchInGroup, SWT.RADIO);
        currentProjectButton.setText("Search in &current project only");
        subprojectsButton = new Button(searchInGroup, SWT.RADIO);
        subprojectsButton.setText("Search in current project and all &subprojects");
        allProjectsButton = new Button(searchInGroup, SWT.RADIO);
        allProjectsButton.setText("Search in a&ll projects");
        
        // Restore user status and search area choices from previous searches
        restoreSelections();
    }

    private void restoreSelections() 
    {
        // In all-files mode the name field is read-only, and it becomes editable only when the
        // second radio is chosen.
        if(displayAllFiles == true) {
            displayAllButton.setSelection(true);
            ExplorerUtils.setTextEditable(checkedOutToText, false); 
        } else {
            displayFilesButton.setSelection(true);
            ExplorerUtils.setTextEditable(checkedOutToText, true); 
        }
        // Set the previously selected search area
        if(searchArea == 0) {
            currentProjectButton.setSelection(true);
        } else if(searchArea == 1) {
            subprojectsButton.setSelection(true);
        } else if(searchArea == 2) {
            allProjectsButton.setSelection(true);
        } else {
            // An unexpected searchArea value falls back to the current project, so one search-area
            // radio is always selected.
            currentProjectButton.setSelection(true);
        }
        // Set the refresh checkbox selection
        if(refreshFileLists == true) {
            refreshButton.setSelection(true);
        } else {
            refreshButton.setSelection(false);
        }
    }

    private void addListeners() 
    {
        // Only the two status radios need live handling, to toggle the field; the area radios and
        // refresh checkbox are read only when OK is pressed.
        displayAllButton.addSelectionListener(this);
        displayFilesButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        okButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }
    
    public void widgetSelected(SelectionEvent e)
    {
        if(e.getSource() == displayAllButton) {
            ExplorerUtils.setTextEditable(checkedOutToText, false);
        }
        
        if(e.getSource() == displayFilesButton) {
            ExplorerUtils.setTextEditable(checkedOutToText, true);
        }
        
        if(e.getSource() == cancelButton) {
            // Leaves the static fields untouched, so the next dialog shows the choices from the
            // last OK, not from this session.
            close();
        }      
        
        if(e.getSource() == okButton) {
            applySearch();
        }
                
        if(e.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Status Search.htm");
        }
    }

    private void applySearch() 
    {        
        // Processes pending paint requests on the shell before the choices are saved and the
        // dialog closes.
        getShell().update();
        // Save user choices for this search and apply them
        saveStatusChoice();
        // All three saves must come before okPressed, because that closes the dialog and its
        // widgets.
        saveSearchArea();
        saveRefreshFlag();
        okPressed();
    }

    private void saveStatusChoice() 
    {
        if(displayAllButton.getSelection() == true) {
            displayAllFiles = true;
            checkedOutTo = "";
        } else if(displayFilesButton.getSelection() == true) {
            displayAllFiles = false;
            // The text is stored as typed, without trimming.
            checkedOutTo = checkedOutToText.getText();
        } else {
          assert false;
        }
    }
 
    private void saveSearchArea() 
    {
        if(currentProjectButton.getSelection() == true) {
            searchArea = 0;
        } else if(subprojectsButton.getSelection() == true) {
            searchArea = 1;
        } else if(allProjectsButton.getSelection() == true) {
            searchArea = 2;
        } else {
          assert false;
        }
    }
 
    private void saveRefreshFlag() 
    {
        if(refreshButton.getSelection() == true) {
            refreshFileLists = true;
        } else {
            refreshFileLists = false;
        }
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
        ;
    }  

}
