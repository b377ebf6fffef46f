/*
 * Modal dialog that lists the projects sharing one item. When its contents are built, it asks the
 * session state for the target's share links and copies the entries into a SortedLinkList. It
 * sorts them by title, ignoring case, and adds each entry's project parent path to an SWT list,
 * appending "(Deleted in this project)" to entries whose checked flag is set. The Close and Help
 * buttons both report to this dialog's own widgetSelected.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.EntryRecord;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class LinksDialog extends Dialog implements SelectionListener 
{    
    /**
     * Created once in the constructor and filled by getShareLinks during loadProjects, which runs
     * a single time from createContents.
     */
    private ModuleList linkItems = null;

    private String linkTarget = "";
    /**
     * Zero means no item id; loadProjects passes it to getShareLinks together with the separate
     * flag linkId!=0.
     */
    private long linkId = 0;

    private Button closeButton = null;
    private List linkList = null;
    private Button helpButton = null;

    public LinksDialog(Shell parentShell, String linkTarget, long linkId) 
    {
        super(parentShell);
        
        linkItems = new ModuleList();
        this.linkTarget = linkTarget;
        this.linkId = linkId;
        
        // The return code starts as CANCEL and nothing in this dialog sets another, so open()
        // reports CANCEL however the dialog is closed.
        setReturnCode(IDialogConstants.CANCEL_ID);
    }
    
    protected void configureShell(Shell shell) 
    {
        super.configureShell(shell);
        shell.setText("Links for " + linkTarget);
    }
    
    protected Control createContents(Composite parent) 
    {
        // Two columns: the label and the Close button form the first row, and the list and the
        // Help button form the second, in creation order.
        ExplorerUtils.applyGridLayout(parent, 2);

        Label linkLabel = new Label(parent, SWT.NONE);
        linkLabel.setText("Projects:");
        linkLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        closeButton = new Button(parent, SWT.NONE);
        closeButton.setText("   Close   ");
        closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // Making Close the default button means Enter fires its selection, which runs
        // widgetSelected and closes the dialog.
        getShell().setDefaultButton(closeButton);

        linkList = new List(parent, SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 300;
        gd.heightHint = 200;
        linkList.setLayoutData(gd);

        helpButton = new Button(parent, SWT.NONE);
        helpButton.setText("Help");
        helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
        
        // Loading must come after linkList is created because loadProjects writes rows into it;
        // the listeners are attached last, once both buttons exist.
        loadProjects();
        addListeners();

        return parent;
    }
    
    private void loadProjects() 
    {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
       
        // The item id is used only when it is nonzero, and the flag says so; errorMessage is
        // filled by the call but never read here.
        int error = Explorer.getInstance().getSessionState().getShareLinks(getShell(), linkTarget, linkId, linkId!=0, linkItems, cancelled, errorMessage);

        // On a nonzero return or a set cancelled flag the list is left empty and nothing is
        // sorted.
        if (error != 0 || cancelled.getBooleanValue()) {
            return;
        } else {
            int size = linkItems.size();
            // The copy is both the list and its comparator, so Collections.sort(sortList,
            // sortList) orders entries by title ignoring case, e.g. "alpha" before "Beta".
            SortedLinkList sortList = new SortedLinkList(this);
            for (int i=0; i<size; i++) {
                sortList.add(linkItems.get(i));
            }

            Collections.sort(sortList, sortList);

            linkList.removeAll();
            // When no share links come back, the target's own parent path is shown as the only
            // row.
            if (size > 0) {
                for (int i=0; i<sortList.size(); i++) {
                    String projectName = ExplorerUtils.getProjectParentPath(((EntryRecord)sortList.get(i)).title);
                    if (((EntryRecord)sortList.get(i)).checked) {
                        linkList.add(projectName + " (Deleted in this project)");
                    } else {
                        linkList.add(projectName);
                    } 
                }
            } else {
                linkList.add(ExplorerUtils.getProjectParentPath(linkTarget));
            }
        }
    }

    private void addListeners() 
    {
        closeButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }
    
    public void widgetSelected(SelectionEvent e) 
    {
        if (e.getSource() == closeButton) {
            this.close();
        }

        if (e.getSource() == helpButton) {
            ExplorerUtils.openDialogBoxHelp(getShell(), "Links.htm");
        }
    }
    
    public void widgetDefaultSelected(SelectionEvent e) 
    {
    }

}
