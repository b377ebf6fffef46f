/*
 * Collects a comment, a file type and a recursive flag in a modal form for adding a folder.
 * createContents asks ExplorerUtils.applyGridLayout for four columns and builds the widgets,
 * including its own OK, Cancel and Help buttons. It sets the defaults from a fresh Option and a
 * fixed combo index, then registers this object on the three buttons. Pressing OK copies the check
 * box, the combo index and the text into fields before closing, so the getters stay usable after
 * the widgets are gone. Cancel sets only confirmed to false.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddFolderDialog extends Dialog implements SelectionListener {
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
    private Text spareText = null;
    private Text commentText = null;
    private Button recursiveButton = null;
    private Combo fileTypeCombo = null;
    /**
     * These are the results captured on OK. Before that they keep these starting values, so
     * recursive stays false whatever the check box first shows.
     */
    private String comment = "";
    private int fileType = 0;
    private boolean recursive = false;
    private boolean confirmed = false;
    
    public AddFolderDialog(Shell parentShell) {
        super(parentShell);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add Folder");
    }

    /**
     * Replaces the JFace default content, so the only buttons are the three built here.
     * initDefaults and registerListeners need the widgets that createWidgets assigns, so they must
     * run after it.
     */
    protected Control createContents(Composite parent) {

        ExplorerUtils.applyGridLayout(parent, 4);
        
        createWidgets(parent);
        initDefaults(parent);        
        registerListeners();
        
        return parent;
        
    }
    
    protected void initializeBounds() 
    {
        super.initializeBounds();
        
        // Runs after the shell is sized, then resets the combo's text selection to the empty range
        // at position 0.
        fileTypeCombo.setSelection(new Point(0, 0));
    }

    private void createWidgets(Composite parent) {
        
        Label commentLabel = new Label(parent, 0);        
        commentLabel.setText("Co&mment:");
        GridData gdCommentLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdCommentLabel.horizontalSpan = 4;
        commentLabel.setLayoutData(gdCommentLabel);
        
        // With four columns, the label fills row 1, this text spans columns 1 to 3 over rows 2 to
        // 5, and OK, Cancel and Help stack in column 4 of rows 2 to 4.
        commentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdCommenText = new GridData(GridData.FILL_BOTH);
        gdCommenText.horizontalSpan = 3;
        gdCommenText.verticalSpan = 4;
        gdCommenText.widthHint = 400;
        gdCommenText.heightHint = 100;
        commentText.setLayoutData(gdCommenText);
        commentText.setTextLimit(1600);
        
        okButton = new Button(parent, SWT.PUSH);
        okButton.setText("OK");
        GridData gdOkButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        okButton.setLayoutData(gdOkButton);
        getShell().setDefaultButton(okButton);
        okButton.setFocus();

        cancelButton = new Button(parent, SWT.PUSH);
        cancelButton.setText("  Cancel  ");
		GridData gdCancelButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        cancelButton.setLayoutData(gdCancelButton);
        
        helpButton = new Button(parent, SWT.PUSH);
        helpButton.setText("&Help");
        GridData gdHelpButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        helpButton.setLayoutData(gdHelpButton);
                
        // Takes column 4 of row 5, so the check box, the File Type label and the combo start
        // together on row 6 in columns 1 to 3.
        @SuppressWarnings("unused")
        Label buttonPadding = new Label(parent, 0);

        recursiveButton = new Button(parent, SWT.CHECK);
        recursiveButton.setText("&Recursive");
        
        Label fileTypeLabel = new Label(parent, 0);
        fileTypeLabel.setText("                   &File Type:");
        GridData gdRdioButton = new GridData(GridData.HORIZONTAL_ALIGN_END);
        fileTypeLabel.setLayoutData(gdRdioButton);
        
        fileTypeCombo = new Combo(parent, SWT.READ_ONLY);
        // The index order is 0 Binary, 1 Mergable, 2 Auto detect, and getFileType returns this
        // index.
        fileTypeCombo.setItems(new String[] {"Binary", "Mergable", "Auto detect"});
        GridData gdCombo = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gdCombo.widthHint = 120;
        fileTypeCombo.setLayoutData(gdCombo);
        
    }
    
    private void initDefaults(Composite parent) {
        
        Option options = new Option();
        
        // The check box starts from the saved act-recursively option, while the combo always
        // starts on Auto detect.
        recursiveButton.setSelection(options.isActRecursively());
        fileTypeCombo.select(2);
        
    }
    
    private void registerListeners() {
        
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        
    }

    public String getComment() {
        
        return comment;
        
    }
    
    public int getFileType() {
        
        return fileType;
        
    }
    
    public boolean isRecursive() {
        
        return recursive;
        
    }
    
    public boolean isConfirmed() {
        
        return confirmed;
        
    }
    
    public void widgetSelected(SelectionEvent evt) {

        if (evt.getSource() == okButton) {
            
            confirmed = true;
            // All four widget values are read here because close disposes the widgets.
            recursive = recursiveButton.getSelection();
            fileType = fileTypeCombo.getSelectionIndex();
            comment = commentText.getText();
            close();
            
        } else if (evt.getSource() == cancelButton) {
            
            confirmed = false;
            close();
            
        } else if (evt.getSource() == helpButton) {
            
            ExplorerUtils.openDialogBoxHelp(getShell(), "Add Folder Comment.htm");
            
        }
    
    }
    
    public void widgetDefaultSelected(SelectionEvent evt) {
        
    }

}
