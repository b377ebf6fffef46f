/*
 * Shows a dialog that renames one label, checking the new name against the other labels before
 * asking the session state to do the rename. createContents builds the form, fills it from the
 * label, and only then attaches listeners. modifyText keeps OK disabled while the typed name is
 * blank or matches the current name, ignoring case. Pressing OK runs a case-insensitive duplicate
 * check over the label list for the same host. It then calls renameLabel, and the dialog closes
 * with Window.OK only when that call succeeds and was not cancelled.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to rename a label
 */
public class LabelRenameDialog extends Dialog implements ModifyListener, SelectionListener {

	private Text oldNameText = null;
	private Text newNameText = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
 
    /**
     * Compared against each label's host during the duplicate check, so only labels on this target
     * can block a name.
     */
    private String targetName;
    /**
     * Every existing label, scanned on OK; entries are cast to SessionInfo, so the list must hold
     * only that type.
     */
    private SessionInfoList labels;
    SessionInfo label;

    /**
     * Copied from label.name in populateFields; modifyText compares each edit against it to decide
     * whether OK is enabled.
     */
    private String originalName = "";
    /**
     * Holds the trimmed text read when OK is pressed, and is the value passed to renameLabel.
     */
    private String newName = "";

    public LabelRenameDialog(Shell parent, String targetName, SessionInfo label, SessionInfoList labels)
    {
    	super(parent);
        this.targetName = targetName;
    	this.label = label;
    	this.labels = labels;
        // Starting as CANCEL means closing from the title bar, or any path that never reaches
        // setReturnCode(Window.OK), reports a cancel.
        this.setReturnCode(Window.CANCEL);
    }
    
    protected void configureShell(Shell newShell)
    {
    	super.configureShell(newShell);
        newShell.setText("Label Rename");
    }
    
    protected Control createContents(Composite parent)
    {
        // Four equal columns: each caption takes one column and its text field spans the other
        // three.
        ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);

        Label oldNameLabel = new Label(parent, SWT.NONE);
        oldNameLabel.setText("Old name:   ");
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
    	oldNameLabel.setLayoutData(gridData);
        oldNameText = new Text(parent, SWT.READ_ONLY);
    	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 3;
        gridData.widthHint = 200;
        oldNameText.setLayoutData(gridData);
        oldNameText.setBackground(parent.getBackground());

        Label newNameLabel = new Label(parent, SWT.NONE);
        newNameLabel.setText("New name:   ");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
    	newNameLabel.setLayoutData(gridData);
        newNameText = new Text(parent, SWT.BORDER);
    	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 3;
        gridData.widthHint = 200; 
        newNameText.setLayoutData(gridData);
        // Caps typed input at 256 characters; the trimmed value can be shorter.
        newNameText.setTextLimit(256);
    
    	Composite rightButtonsArea = new Composite(parent, SWT.NONE);
    	gridData = new GridData();
    	gridData.horizontalSpan = 4;
    	gridData.horizontalAlignment = GridData.END;
    	rightButtonsArea.setLayoutData(gridData);
    	RowLayout layout = new RowLayout();
    	layout.spacing = 5;
    	layout.pack = false;
    	rightButtonsArea.setLayout(layout);
    	
    	okButton = new Button(rightButtonsArea, SWT.NONE);
    	okButton.setText("OK");
        // Enter activates OK, but only after modifyText has enabled it.
        this.getShell().setDefaultButton(okButton);

        cancelButton = new Button(rightButtonsArea, SWT.NONE);
    	cancelButton.setText("  Cancel  ");
    	
        helpButton = new Button(rightButtonsArea, SWT.NONE);
    	helpButton.setText("&Help");
       
    	// Fields are filled before listeners are added, so the setText calls in populateFields do
    	// not fire modifyText and OK stays disabled until the user edits.
    	populateFields();
    	addListeners();
    	
        return parent;    
    }

    private void addListeners() 
    {
    	okButton.addSelectionListener(this);
    	cancelButton.addSelectionListener(this);
    	helpButton.addSelectionListener(this);
        newNameText.addModifyListener(this);
    }

    private void populateFields()
    {
        originalName = label.name;        
        
    	oldNameText.setText(originalName);
    	newNameText.setText(originalName);

    	newNameText.setFocus();
        newNameText.selectAll();

        // Disabled because the new-name field starts out holding the original name, which
        // modifyText would also reject.
        okButton.setEnabled(false);
    }
    
    public void widgetSelected(SelectionEvent e)
    {
        if(e.getSource() == okButton) {
            // Trimming here matches modifyText, so "  Beta " is checked and renamed as "Beta".
            newName = newNameText.getText().trim();
            
            // Check to see if the name conflicts with existing label 
            int i;
            int size = labels.size();
            // A match needs both name and host to be equal ignoring case, so "release1" is
            // rejected when "Release1" already exists on targetName, but the same name on another
            // host is allowed. The error box returns early and leaves the dialog open.
            for(i=0; i<size; i++) {
                if((((SessionInfo) labels.get(i)).name.compareToIgnoreCase(newName)==0) &&
                   (((SessionInfo) labels.get(i)).host.compareToIgnoreCase(targetName)==0)) {                      
                    MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES);
                    messageBox.setMessage("A label with the same name has already been applied to " + targetName + ", which prohibits this object from being labeled with the same name.");
                    messageBox.open();
                    return;
                }
            }
            
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            
            // The label is identified by its startTime, not its name. The dialog closes only when
            // the call returns 0 and cancelled is false; otherwise it stays open. errorMessage is not
            // read here.
            int ret =Explorer.getInstance().getSessionState().renameLabel(getShell(), label.startTime, newName, cancelled, errorMessage);
            
            if( 0 == ret && !cancelled.getBooleanValue())
            {
                setReturnCode(Window.OK);
                close();
            }
        }
        
        // Sets CANCEL again in case an earlier path changed the return code.
        if(e.getSource() == cancelButton) {
            setReturnCode(Window.CANCEL);
            close();
        }    
        
        if(e.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Label Rename.htm");
        }            
        
    }
 
    public void widgetDefaultSelected(SelectionEvent e)
    {
        ;
    }

    public void modifyText(ModifyEvent e)
    {
        // Enable or disable the OK button
        if(e.getSource() == newNameText) {
            okButton.setEnabled(true);
            // This local shadows the field. Because the comparison ignores case, a rename that
            // changes only case, such as "beta" to "Beta", keeps OK disabled.
            String newName = newNameText.getText().trim();
            // OK should not be enabled if the text field contains the original name or an empty string
            if((newName.compareToIgnoreCase(originalName)==0) || (newName.compareToIgnoreCase("")==0)) {
                okButton.setEnabled(false);
            }
        }
    }
}
