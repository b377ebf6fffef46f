/*
 * Asks how to undo a check-out: recursion and override options, plus what to do with the local
 * copy. The window title depends on folder mode and how many files were passed in. In folder mode
 * the recursion options are hidden; otherwise the recursive box starts from Option's recursive
 * setting and the override box is visible only while recursive is ticked. On OK, captureSelections
 * copies the widget states into fields that stay readable through the getters after the dialog
 * closes.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class defines the dialog box for Undo Check Out operations.
 */
public class UndoCheckOutDialog extends Dialog implements SelectionListener 
{
    private String path;
    private StringList files;
    /**
     * In folder mode the title names the file or says Multiple, and the Recursive and Override
     * checkboxes are hidden.
     */
    private boolean folderMode = true;
  
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
    private Button recursiveCheckbox = null;
    private Button overrideCheckbox = null;
    private Combo localCopyCombo = null;
  
    private Option option = new Option();

    /**
     * Created here but not read or written anywhere in this class.
     */
    private BooleanList operationResult = new BooleanList();

    private boolean recursive = false;
    private boolean override = false;
    /**
     * Index into {"Leave", "Replace", "Delete"}; it stays 0 unless OK is pressed, even though the
     * combo starts at 1.
     */
    private int localCopyIndex = 0;

    public UndoCheckOutDialog(Shell parent, String path, StringList files, boolean folderMode) 
    {
      super(parent);
      this.path = path;
      this.files = files;
      this.folderMode = folderMode;
    }
  
    protected void configureShell(Shell newShell) 
    {
      super.configureShell(newShell);
      
      // Set up the dialog image
      newShell.setImage(ExplorerUtils.getImageRegistry().get("UndoCheckOut"));
  
      // Set up the dialog box title
      if (!folderMode) 
      {
        // Outside folder mode only the path is shown, and files is not read here.
        newShell.setText("Undo Check Out " + path);
      } else {
          if (files.size() > 1)
          {
            newShell.setText("Undo Check Out Multiple");
          } else {
              // Adds a slash only if the path lacks one: for example, "$/src" with "a.c" and
              // "$/src/" with "a.c" both give "$/src/a.c". This needs at least one entry in files.
              newShell.setText("Undo Check Out " + path + (path.endsWith("/")?"":"/") + (String) files.get(0));
          }
      }
    }
  
    protected Control createContents(Composite parent) 
    {
      setupLayout(parent);
      createButtons(parent);
      // Runs after createButtons, since it changes the visibility and selection of the controls
      // created there.
      initOptions(parent);
      addListeners();
      
      return parent;    
    }
  
    private void setupLayout(Composite parent) 
    {
      // The main container uses a GridLayout
      GridLayout layout = new GridLayout();
      layout.numColumns = 3;
      layout.marginWidth = 10;
      layout.marginHeight = 10;
      layout.verticalSpacing = 10;
      layout.horizontalSpacing = 10;
      parent.setLayout(layout);
    } 

    private void createButtons(Composite parent) 
    {
      // Create the first row of buttons
      recursiveCheckbox = new Button(parent, SWT.CHECK);
      recursiveCheckbox.setText("&Recursive   ");
      overrideCheckbox = new Button(parent, SWT.CHECK);
      overrideCheckbox.setText("&Override working folders");
      
      // Create the OK button
      okButton = new Button(parent, SWT.PUSH);
      okButton.setText("OK");
      GridData buttonGridData1= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      okButton.setLayoutData(buttonGridData1);
      // Enter triggers OK, which captures the selections and returns OK.
      this.getShell().setDefaultButton(okButton);
  
      // Create the local copy area
      Composite localCopyArea = new Composite(parent, SWT.NONE);
      ExplorerUtils.applyBorderlessGridLayout(localCopyArea, 2);
      GridData localCopyAreaGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      localCopyAreaGridData.horizontalSpan = 2;
      // Spans two columns and two rows, so Cancel and Help fall into the third column of the next
      // rows, under OK.
      localCopyAreaGridData.verticalSpan = 2;
      localCopyArea.setLayoutData(localCopyAreaGridData);
      
      // Create the local copy label
      Label localCopyLabel = new Label(localCopyArea, SWT.NONE);
      localCopyLabel.setText("&Local copy:");
      GridData localCopyLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      localCopyLabelGridData.horizontalSpan = 2;
      localCopyLabel.setLayoutData(localCopyLabelGridData);
      
      // Create the local copy combo box
      localCopyCombo = new Combo(localCopyArea, SWT.READ_ONLY);
      localCopyCombo.setItems(new String[] {"Leave", "Replace", "Delete"});
      GridData localCopyComboGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      localCopyComboGridData.horizontalSpan = 2;
      localCopyComboGridData.widthHint = 80;
      localCopyCombo.setLayoutData(localCopyComboGridData);
      
      // Create the cancel button
      cancelButton = new Button(parent, SWT.PUSH);
      cancelButton.setText("  Cancel  ");
      GridData buttonGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      cancelButton.setLayoutData(buttonGridData2);
      
      // Create the help button
      helpButton = new Button(parent, SWT.PUSH);
      helpButton.setText("&Help");
      GridData buttonGridData3= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      helpButton.setLayoutData(buttonGridData3);
    }

    private void initOptions(Composite parent) 
    {   
        // Initialize the option unique to each type of dialog box 
        if (!folderMode) 
        {
            boolean actRecursively = option.isActRecursively();
            // Override is shown only when recursion starts out on, matching the rule
            // widgetSelected applies when Recursive is toggled.
            overrideCheckbox.setVisible(actRecursively);
            recursiveCheckbox.setSelection(actRecursively);          
        } else {
            recursiveCheckbox.setVisible(false);
            overrideCheckbox.setVisible(false);
        }
        // Initialize common options
        localCopyCombo.select(1);
    }

    protected void initializeBounds()
    {
    	super.initializeBounds();
        // Runs after the base class has sized the shell, and sets the combo's text selection to
        // the empty range at position 0.
        localCopyCombo.setSelection(new Point(0,0));
    }

    private void addListeners() 
    {
        // The combo and Override checkbox have no listener; their states are read only in
        // captureSelections.
        recursiveCheckbox.addSelectionListener(this);
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }
   
    public void widgetSelected(SelectionEvent e) 
    {
        // Handle pressing of the OK button
        if(e.getSource() == okButton) 
        {
            // Capture all selections before closing
            captureSelections();
            // Get out of the dialog
            setReturnCode(Window.OK);
            // Save the options
            option.save();
            close();
            return;
        }
        
        // Handle pressing of the Cancel button
        if(e.getSource() == cancelButton) 
        {
            // Get out of the dialog
            setReturnCode(Window.CANCEL);
            close();
            return;
        }

        // Handle pressing of the Recursive button
        if(e.getSource() == recursiveCheckbox) 
        {
            // Only show the override checkbox if Recursive is selected
            if(recursiveCheckbox.getSelection()) {
                // Hiding the box does not clear its check, so captureSelections also requires
                // recursive before override counts.
                overrideCheckbox.setVisible(true);
            } else {
                overrideCheckbox.setVisible(false);
            }
        }    
        
        // Handle pressing of the Help button
        if(e.getSource() == helpButton) 
        {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Undo Check Out.htm");
        }
    }

    private void captureSelections() 
    {
      recursive = recursiveCheckbox.getSelection();
      // Override is true only when both boxes are ticked, for example Recursive off with Override
      // ticked earlier gives false.
      override = recursive && overrideCheckbox.getSelection();
      // Index 0, 1 or 2, matching the combo's item order.
      localCopyIndex = localCopyCombo.getSelectionIndex();
    }

    public void widgetDefaultSelected(SelectionEvent e) 
    {
        ;
    }
    
    /**
     * Returns false unless OK captured a ticked Recursive box; Cancel leaves it at its default.
     */
    public boolean getRecursive()
    {
      return recursive;
    }

    public boolean getOverride()
    {
      return override;
    }

    public int getLocalCopyIndex()
    {
      return localCopyIndex;
    }
}
