/*
 * Collects a comment and a file type in a modal form and keeps them for reading after it closes.
 * createContents lays out a four-column grid, builds its own OK, Cancel and Help buttons, selects
 * the default type and registers this object as the listener of all three buttons. When OK is
 * pressed, widgetSelected copies the text and the combo index into fields, so getComment,
 * getFileType and isConfirmed still work after the widgets are disposed.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Text;

public class AddFileDialog extends Dialog implements SelectionListener {
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
    private Text commentText = null;
    private Combo fileTypeCombo = null;
    /**
     * These hold the results captured on OK. Until then they keep these starting values, so
     * fileType reads 0 here even though the combo starts on index 2.
     */
    private String comment = "";
    private int fileType = 0;
    private boolean confirmed = false;

    public AddFileDialog(Shell parentShell) {
        super(parentShell);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add File");
    }

    /**
     * Overrides the JFace content step, so no standard dialog area or button bar is made and the
     * three buttons built here are the only ones. The order matters because selectDefaultType and
     * registerListeners use fields that createWidgets assigns.
     */
    protected Control createContents(Composite parent) {

        createLayout(parent);
        createWidgets(parent);
        selectDefaultType(parent);
        registerListeners();
        return parent;
                
    }
    
    protected void initializeBounds() 
    {
        super.initializeBounds();
        
        // Runs once the shell has its size, then resets the combo's text selection to the empty
        // range at position 0.
        fileTypeCombo.setSelection(new Point(0, 0));
    }

    private void createLayout(Composite parent) {

        GridLayout gl = new GridLayout();
        gl.numColumns = 4;
        gl.marginWidth = 10;
        gl.marginHeight = 10;
        gl.verticalSpacing = 10;
        gl.horizontalSpacing = 10;
        
        parent.setLayout(gl);
        
    }
    
    private void createWidgets(Composite parent) {
        
        // Cells fill row by row across four columns. The label takes all of row 1, the text takes
        // columns 1 to 3 of rows 2 to 5, and OK, Cancel and Help fill column 4 of rows 2 to 4.
        Label commentLabel = new Label(parent, 0);        
        commentLabel.setText("&Comment:");
        GridData gdCommentLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdCommentLabel.horizontalSpan = 4;
        commentLabel.setLayoutData(gdCommentLabel);
        
        commentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gdCommenText = new GridData(GridData.FILL_BOTH);
        gdCommenText.horizontalSpan = 3;
        gdCommenText.verticalSpan = 4;
        gdCommenText.widthHint = 400;
        gdCommenText.heightHint = 100;
        commentText.setLayoutData(gdCommenText);
        // Typed entry is capped at 1600 characters.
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

        // Fills column 4 of row 5, beside the text's last row. Without it the File Type label
        // would land there instead of starting row 6.
        @SuppressWarnings("unused")
        Label buttonPadding = new Label(parent, 0);

        Label fileTypeLabel = new Label(parent, 0);
        fileTypeLabel.setText("&File Type:");
        
        fileTypeCombo = new Combo(parent, SWT.READ_ONLY);
        // getFileType returns the position in this list: 0 Binary, 1 Mergable, 2 Auto detect.
        fileTypeCombo.setItems(new String[] {"Binary", "Mergable", "Auto detect"});
        GridData gdCombo = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdCombo.widthHint = 120;
        fileTypeCombo.setLayoutData(gdCombo);
        
    }
    
    private void selectDefaultType(Composite parent) {
        
        fileTypeCombo.select(2);
        
    }

    private void registerListeners() {
        
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        
    }
    
    public void widgetSelected(SelectionEvent evt) {

        // OK reads the widgets before close disposes them.
        if (evt.getSource() == okButton) {
            
            confirmed = true;
            comment = commentText.getText();
            fileType = fileTypeCombo.getSelectionIndex();
            close();
            
        } else if (evt.getSource() == cancelButton) {
            
            // Cancel only clears confirmed, so comment and fileType keep their prior values.
            confirmed = false;
            close();
            
        } else if (evt.getSource() == helpButton) {
            
            ExplorerUtils.openDialogBoxHelp(getShell(), "Add File Comment.htm");
            
        }
    
    }
    
    public void widgetDefaultSelected(SelectionEvent evt) {
        
    }
    
    public String getComment() {
    
        return comment;
        
    }
    
    public int getFileType() {
    
        return fileType;
        
    }
    
    public boolean isConfirmed() {
        
        return confirmed;
        
    }

}
