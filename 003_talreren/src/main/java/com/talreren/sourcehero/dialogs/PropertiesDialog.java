/*
 * Modal properties dialog for one file, laid out as four tabs. The constructor fetches the general
 * info (type, version, modified date, size, comment and two flags) before any widget exists, and
 * createContents fills only the General tab. Check Out Status, Links and Paths each fetch their
 * data from the session state and build their controls the first time their tab is selected,
 * guarded by pending flags. OK compares the Type combo with the type read at load and calls
 * runTaskAsync only when it has changed. The Links button on the Paths tab opens a LinksDialog for
 * the tree entry last selected.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.EntryRecord;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.HistoryEntry;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.tabletrees.ProjectTreeViewer;
import com.talreren.sourcehero.tabletrees.TreeEntry;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class PropertiesDialog extends Dialog implements ISelectionChangedListener,
                                                        SelectionListener 
{

    private TabFolder tabFolder = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;
    private String fileName = null;
    private String filePath = null;
    /**
     * Zero means no item id; every session-state call gets itemId together with the flag
     * itemId!=0.
     */
    private long itemId = 0;

    //general tab
    private TabItem generalTab = null;
    private Combo typeCombo = null;
    private Text nameText = null;
    private Text versionText = null;
    private Text modifiedDateText = null;
    private Text sizeText = null;
    private Text commentText = null;
    /**
     * Type as loaded, where true means Mergeable at combo index 1; the OK handler compares the
     * combo against it to skip an update when nothing changed.
     */
    private boolean initialMergeable;
    /**
     * These holders are outputs of getFileGeneralInfo in loadProperties and must be filled before
     * populateGeneralTab reads them.
     */
    private ValueHolder typeInfo = new ValueHolder();
    private ValueHolder versionInfo = new ValueHolder();
    private Calendar modifiedDate = Calendar.getInstance();
    private ValueHolder sizeInfo = new ValueHolder();
    private ValueHolder commentInfo = new ValueHolder();
    /**
     * When getFileGeneralInfo sets this flag, loadProperties marks the dialog invalid.
     */
    private ValueHolder checkOutInfo = new ValueHolder();
    private ValueHolder linkInfo = new ValueHolder();

    //check out tab
    private TabItem checkOutTab = null;
    private List versionList = null;
    private Text checkOutVersionText = null;
    private Text checkOutDateText = null;
    private Text projectText = null;
    private Text checkOutCommentText = null;
    /**
     * Filled when tab 1 is first shown; entry i matches row i of versionList, because
     * populateCheckOutTab adds the names in history order.
     */
    private ToneList checkOutHistory = null;
    /**
     * Set true only by a successful status fetch with a non-empty history; it picks the layout
     * createCheckOutTab builds and guarantees entry 0 exists for populateCheckOutTab.
     */
    private boolean checkedOut = false;

    //links tab
    private TabItem linksTab = null;
    private Text sharingText = null;
    private List sharingList = null;
    private ModuleList sharingItems = null;

    //paths tab
    private TabItem pathsTab = null;
    private ProjectTreeViewer pathsTree = null;
    private Button linksButton = null;
    private Table pathsTable = null;
    /**
     * Filled by getBranchLinks just before createPathsTab builds the tree from it.
     */
    FileDetailList pathList = null;
    /**
     * Target of the Links button: set to the tree's first root when the Paths tab is built, then
     * replaced by selectionChanged.
     */
    private TreeEntry selectedLink = new TreeEntry();;

    // the other tabs are built the first time they are selected
    private boolean checkOutPending = true;
    private boolean linksPending = true;
    private boolean pathsPending = true;
    /**
     * Cleared by loadProperties on a nonzero return or a set checkOutInfo flag; exposed through
     * isValid.
     */
    private boolean valid = true;

    public PropertiesDialog(Shell parentShell, String filePath, String fileName, long itemId) 
    {
        super(parentShell);
        this.fileName = fileName;
        this.filePath = filePath;
        this.itemId = itemId;
        // Loading in the constructor, before createContents, means the holders are ready when
        // populateGeneralTab runs; a failed load only clears valid, and createContents still
        // builds the dialog.
        loadProperties();
        setReturnCode(IDialogConstants.CANCEL_ID);
    }

    protected void configureShell(Shell shell) 
    {
        super.configureShell(shell);
        shell.setImage(ExplorerUtils.getImageRegistry().get("Properties"));
        shell.setText("Properties of " + fileName);
    }

    protected Control createContents(Composite parent) 
    {
        ExplorerUtils.applyGridLayout(parent, 1);
        // Creation order fixes the indexes that widgetSelected and the Help handler test: 0
        // General, 1 Check Out Status, 2 Links, 3 Paths.
        tabFolder = new TabFolder(parent, SWT.MULTI | SWT.WRAP);
        GridData gd = new GridData(GridData.FILL_BOTH);
        tabFolder.setLayoutData(gd);

        generalTab = new TabItem(tabFolder, SWT.NONE);
        generalTab.setText("General");
          
        createGeneralTab();
        populateGeneralTab();

        checkOutTab = new TabItem(tabFolder, SWT.NONE);
        checkOutTab.setText("Check Out Status");

        linksTab = new TabItem(tabFolder, SWT.NONE);
        linksTab.setText("Links");

        pathsTab = new TabItem(tabFolder, SWT.NONE);
        pathsTab.setText("Paths");

        Composite buttonHolder = new Composite(parent, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        buttonHolder.setLayoutData(gd);
        RowLayout holderLayout = new RowLayout();
        holderLayout.spacing = 5;
        // With pack off, RowLayout gives OK, Cancel and Help the same size.
        holderLayout.pack = false;
        buttonHolder.setLayout(holderLayout);
    
        // These are plain buttons rather than the Dialog button bar, so their actions happen only
        // through widgetSelected.
        okButton = new Button(buttonHolder, SWT.NONE);
        okButton.setText("OK");
        getShell().setDefaultButton(okButton);

        cancelButton = new Button(buttonHolder, SWT.NONE);   
        cancelButton.setText("  Cancel  ");
    
        helpButton = new Button(buttonHolder, SWT.NONE);
        helpButton.setText("Help");

        // Listeners are attached only after the tab folder and all three buttons exist.
        addListeners();

        return parent;
    }

    private Composite createGeneralTab() 
    {

        Composite composite = new Composite(tabFolder, SWT.NONE);
        generalTab.setControl(composite);
        // Two columns: each label sits beside its field, while the Current group, the comment
        // label and the comment box span both.
        ExplorerUtils.applyGridLayoutEqualWidth(composite, 2, false);
        Label label0 = new Label(composite, SWT.NONE);
        label0.setText("Name:");
        nameText = new Text(composite, SWT.READ_ONLY);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = 200;
        nameText.setLayoutData(gd);
        nameText.setBackground(composite.getBackground());
        Label label = new Label(composite, SWT.NONE);
        label.setText("&Type:");
        typeCombo = new Combo(composite, SWT.READ_ONLY);
        typeCombo.removeAll();
        // Index order matters: 0 is Binary and 1 is Mergeable, the mapping that populateGeneralTab
        // and the OK handler both use.
        typeCombo.setItems(new String[] {"Binary", "Mergeable"});
        gd = new GridData();
        gd.widthHint = 120;
        typeCombo.setLayoutData(gd);
        Group group2 = new Group(composite, SWT.NONE);
        group2.setText("Current");
        ExplorerUtils.applyGridLayoutEqualWidth(group2, 3, false);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        group2.setLayoutData(gd);
        Label label1 = new Label(group2, SWT.NONE);
        label1.setText("Version:");
        versionText = new Text(group2, SWT.READ_ONLY); 
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        versionText.setLayoutData(gd);
        versionText.setBackground(group2.getBackground());
        Label label2 = new Label(group2, SWT.NONE);
        label2.setText("Modified date:");
        modifiedDateText = new Text(group2, SWT.READ_ONLY); 
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        modifiedDateText.setLayoutData(gd);
        modifiedDateText.setBackground(group2.getBackground());
        Label label3 = new Label(group2, SWT.NONE);
        label3.setText("Size:");
        sizeText = new Text(group2, SWT.READ_ONLY); 
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        sizeText.setLayoutData(gd);
        sizeText.setBackground(group2.getBackground());

        Label label5 = new Label(composite, SWT.NONE);
        label5.setText("Comment:");
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        label5.setLayoutData(gd);
 
        commentText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY); 
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        gd.heightHint = 120;
        gd.widthHint = 300;
        commentText.setLayoutData(gd);
        commentText.setBackground(composite.getBackground());
      
        return composite;
    }

    private Composite createCheckOutTab() 
    {

        Composite composite = new Composite(tabFolder, SWT.NONE);
        ExplorerUtils.applyGridLayoutEqualWidth(composite, 5, false);
    
        // Without a checked-out history, only a read-only message is shown and versionList and the
        // text fields stay null, so nothing may touch them unless checkedOut is true.
        if (!checkedOut) 
        {
            Text text = new Text(composite, SWT.READ_ONLY);
            text.setText("Not checked out");
            text.setBackground(composite.getBackground());
        } 
        else 
        {
            // Five-column grid: the list spans the whole row, then Version takes one field column,
            // Date two, Project four, and the comment label and box span all five.
            versionList = new List(composite, SWT.BORDER | SWT.V_SCROLL);
            GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 5;
            gd.heightHint = 80;
            versionList.setLayoutData(gd);

            Label label = new Label(composite, SWT.NONE);
            label.setText("Version:");

            checkOutVersionText = new Text(composite, SWT.READ_ONLY); 
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 1;
            gd.widthHint = 50;
            checkOutVersionText.setLayoutData(gd);
            checkOutVersionText.setBackground(composite.getBackground());
 
            Label label1 = new Label(composite, SWT.NONE);
            label1.setText("Date:");

            checkOutDateText = new Text(composite, SWT.READ_ONLY); 
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 2;
            checkOutDateText.setLayoutData(gd);
            checkOutDateText.setBackground(composite.getBackground());

            Label label2 = new Label(composite, SWT.NONE);
            label2.setText("Project:");

            projectText = new Text(composite, SWT.READ_ONLY); 
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 4;
            gd.widthHint = 200;
            projectText.setLayoutData(gd);
            projectText.setBackground(composite.getBackground());

            Label label3 = new Label(composite, SWT.NONE);
            label3.setText("Comment:");
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 5;
            label3.setLayoutData(gd);
 
            checkOutCommentText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY); 
            gd = new GridData(GridData.FILL_BOTH);
            gd.horizontalSpan = 5;
            checkOutCommentText.setLayoutData(gd);
            checkOutCommentText.setBackground(composite.getBackground());
        }
      
        return composite;
    }

    private Composite createSharingTab() 
    {

        Composite composite = new Composite(tabFolder, SWT.NONE);
        ExplorerUtils.applyGridLayoutEqualWidth(composite, 4, false);
    
        // Its text is set later by populateSharingTab.
        sharingText = new Text(composite, SWT.READ_ONLY); 
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 4;
        gd.widthHint = 200;
        sharingText.setLayoutData(gd);
        sharingText.setBackground(composite.getBackground());
 
        sharingList = new List(composite, SWT.BORDER | SWT.V_SCROLL);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        sharingList.setLayoutData(gd);
      
        return composite;
    }

    /**
     * Builds the content of the Paths tab. pathList must already be filled, because its
     * size decides whether the Links button starts enabled.
     */
    private Composite createPathsTab() 
    {

        Composite composite = new Composite(tabFolder, SWT.NONE);
        ExplorerUtils.applyGridLayoutEqualWidth(composite, 4, false);

        Label labelBlank = new Label(composite, SWT.NONE);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gd.horizontalSpan = 3;
        labelBlank.setLayoutData(gd);

        linksButton = new Button(composite, SWT.PUSH);
        linksButton.setText("   &Links   ");
        gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gd.horizontalSpan = 1;
        linksButton.setLayoutData(gd);

        // An empty path result disables Links from the start; otherwise the button starts enabled
        // and selectionChanged adjusts it.
        if (pathList.size() == 0) {
            linksButton.setEnabled(false);
        }
       
        pathsTree = new ProjectTreeViewer(composite, pathList);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        pathsTree.getTree().setLayoutData(gd);

        // Highlights the first item when the tree has any.
        if (pathsTree.getTree().getItemCount() > 0)
            pathsTree.getTree().setSelection(pathsTree.getTree().getItem(0));

        return composite;
    }

    private void loadProperties() 
    {

        // Runs from the constructor, before this dialog has a shell, so the application's shell is
        // passed instead of getShell().
        int error_code = Explorer.getInstance().getSessionState().getFileGeneralInfo(Explorer.getInstance().getShell(),
                                                                            fileName,
                                                                            itemId,
                                                                            itemId!=0, 
                                                                            typeInfo, versionInfo, modifiedDate, sizeInfo, commentInfo, 
                                                                            checkOutInfo, linkInfo);
        // The holders keep whatever the call wrote in every case; only valid records the failure.
        if (error_code!=0 || checkOutInfo.getBooleanValue()) {
            valid = false;
            return;
        }
    }

    private void populateGeneralTab() 
    {
        nameText.setText(fileName);
        // A true type flag selects Mergeable at index 1, and false selects Binary at index 0.
        if(typeInfo.getBooleanValue())
            typeCombo.select(1);
        else
            typeCombo.select(0);
        versionText.setText(String.valueOf(versionInfo.getLongValue()));
        modifiedDateText.setText(DateUtil.format(modifiedDate));
        sizeText.setText(String.valueOf(sizeInfo.getLongValue())+" bytes");
        commentText.setText(commentInfo.getStringValue());
        initialMergeable = typeInfo.getBooleanValue();

        // The Type combo stays editable only for status values below 3 other than 1, such as 0 or
        // 2; a status of 1, or of 3 and above, locks it.
        int status = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fileName).m_enumFileStatus;
        if(status < 3 && status != 1)
            typeCombo.setEnabled(true);
        else
            typeCombo.setEnabled(false);
    }

    private void populateCheckOutTab() 
    {
        // Called only when checkedOut is true, so the history has at least one entry, and row 0 is
        // selected and shown by default.
        int size = checkOutHistory.size();
        for (int i=0; i<size; i++) {
            versionList.add(((HistoryEntry)checkOutHistory.get(i)).name);
        }
        versionList.setSelection(0);
        // The Version field shows the entry's size value and the comment box its author value, the
        // same mapping the versionList handler uses.
        checkOutVersionText.setText(String.valueOf(((HistoryEntry)checkOutHistory.get(0)).size));
        checkOutDateText.setText(DateUtil.format(((HistoryEntry)checkOutHistory.get(0)).date));
        projectText.setText(filePath);
        checkOutCommentText.setText(((HistoryEntry)checkOutHistory.get(0)).author);

    }

    private void populateSharingTab() 
    {
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();

        sharingItems = new ModuleList();
        // Neither the return code nor the cancelled flag is checked; whatever sharingItems holds
        // after the call is shown.
        Explorer.getInstance().getSessionState().getShareLinks(getShell(), fileName, itemId, itemId!=0, sharingItems, cancelled, errorMessage);

        sharingText.setText("Projects sharing " + fileName);

        int size = sharingItems.size();
        // Sorted through the list's own comparator, by title ignoring case.
        SortedProjectList sortList = new SortedProjectList(this);

        for (int i=0; i<size; i++) {
            sortList.add(sharingItems.get(i));
        }

        Collections.sort(sortList, sortList);    

        sharingList.removeAll();
        if (size > 0) {
            for (int i=0; i<sortList.size(); i++) {
                String projectName = ExplorerUtils.getProjectParentPath(((EntryRecord)sortList.get(i)).title);
                if (((EntryRecord)sortList.get(i)).checked) {
                    sharingList.add(projectName + " (Deleted in this project)");
                } else {
                    sharingList.add(projectName);
                }
            }
        } else {
            // With no share links, the file's own parent path is shown as the only row.
            sharingList.add(ExplorerUtils.getProjectParentPath(fileName));
        }
    }

    private void addListeners() 
    {   
        // Selecting a tab drives the lazy building; versionList, linksButton and pathsTree get
        // this listener later, when their tabs are built.
        tabFolder.addSelectionListener(this);
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }

    public void widgetSelected(SelectionEvent e) 
    {

        //Check out
        if (e.getSource() == tabFolder) {
            // Index 1 is the Check Out Status tab.
            if (tabFolder.getSelectionIndex() == 1) {
                if (checkOutPending) {
                    ValueHolder cancelled = new ValueHolder();
                    ValueHolder errorMessage = new ValueHolder();
       
                    checkOutHistory = new ToneList(); 
                    int error = Explorer.getInstance().getSessionState().getCheckoutStatus(getShell(), fileName, itemId, itemId != 0, checkOutHistory, cancelled, errorMessage);
                    // Any earlier control, such as the message left by a failed fetch, is disposed
                    // before the tab is rebuilt.
                    if (checkOutTab.getControl() != null) {
                        checkOutTab.getControl().dispose();
                    }
                    // On failure the tab shows "Not checked out". checkOutPending is left true, so
                    // selecting the tab again repeats the fetch and rebuilds the tab.
                    if (error != 0 || cancelled.getBooleanValue()) {
                        checkedOut = false;
                        checkOutTab.setControl(createCheckOutTab());
                        return;
                    } else {
                        // A successful fetch with an empty history leaves checkedOut false, so the
                        // tab shows "Not checked out" but checkOutPending is still cleared below.
                        if (checkOutHistory.size() != 0) {
                            checkedOut = true;
                        }
                    }

                    checkOutTab.setControl(createCheckOutTab());
                    if (checkedOut) {
                        populateCheckOutTab();   
                        // The listener is attached only when the list exists, and only once, since
                        // checkOutPending is cleared on this path.
                        versionList.addSelectionListener(this);  
                    }
                    checkOutPending = false;
                }
            }

            if (tabFolder.getSelectionIndex() == 2) {
                // Index 2 is Links: the widgets are created before populateSharingTab writes into
                // them, once.
                if (linksPending) {
                    linksTab.setControl(createSharingTab());
                    populateSharingTab();
                    linksPending = false;
                }
            }

            // Index 3 is Paths.
            if (tabFolder.getSelectionIndex() == 3) {
                if (pathsPending) {
                    ValueHolder cancelled = new ValueHolder();
                    ValueHolder errorMessage = new ValueHolder();

                    pathList = new FileDetailList();
                    // The return code is not checked; an empty pathList just leaves Links
                    // disabled.
                    Explorer.getInstance().getSessionState().getBranchLinks(getShell(), fileName, itemId, itemId != 0, pathList, cancelled, errorMessage);

                    // Tab index 3 ("Paths") gets the tree built by createPathsTab. The getPaths
                    // call above must come first, since createPathsTab reads pathList.
                    pathsTab.setControl(createPathsTab());
                    // createPathsTab selects item 0 before any listener is attached, so the first
                    // root is copied here as the initial Links target.
                    selectedLink = pathsTree.getFirstRoot();
                    linksButton.addSelectionListener(this);
                    pathsTree.addSelectionChangedListener(this);
                    pathsPending = false;
                }
            }
        }

        // Shows the history entry for the clicked row, since row i maps to checkOutHistory entry
        // i.
        if (e.getSource() == versionList) {
            int index = versionList.getSelectionIndex();
            checkOutVersionText.setText(String.valueOf(((HistoryEntry)checkOutHistory.get(index)).size));
            checkOutDateText.setText(DateUtil.format(((HistoryEntry)checkOutHistory.get(index)).date));
            projectText.setText(filePath);
            checkOutCommentText.setText(((HistoryEntry)checkOutHistory.get(index)).author);

        }

        //Links Button
        if (e.getSource() == linksButton) {
            // With no current link target the click does nothing.
            if (selectedLink == null) {
                return;
            }

            String target = selectedLink.name;
            long targetId = selectedLink.id;
            // Opened over this dialog's shell with the entry's name and id; an id of 0 makes
            // LinksDialog pass false for the id flag.
            LinksDialog linkDialog= new LinksDialog(this.getShell(), target, targetId);
            linkDialog.open();
        }

        if (e.getSource() == okButton) {

            boolean mergeable = false;
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // Index 1 (Mergeable) makes mergeable true; index 0, or -1 with nothing selected,
            // leaves it false.
            int typeIndex = typeCombo.getSelectionIndex();

            if (typeIndex == 1) 
                mergeable = true;

            // An unchanged type closes without any server call, e.g. loaded as Binary and still at
            // index 0.
            if (mergeable == initialMergeable) 
                this.close();
            else {
                // On a nonzero return or a set cancelled flag the dialog stays open, so the user
                // can try OK again or cancel.
                int error = Explorer.getInstance().getSessionState().runTaskAsync(getShell(), fileName, itemId, itemId != 0, mergeable, cancelled, errorMessage);
                if (error != 0 || cancelled.getBooleanValue()) 
                    return;
                else {
                    this.close();
                }
            }
        }

        if (e.getSource() == cancelButton) {
            this.close();
        }

        if (e.getSource() == helpButton) {
            // The Help page follows the current tab index, using the same order the tabs were
            // created in.
            int index = tabFolder.getSelectionIndex();
            if (index == 0) {
                ExplorerUtils.openDialogBoxHelp(getShell(), "File Properties (General Tab).htm");
            } else if (index == 1) {
                ExplorerUtils.openDialogBoxHelp(getShell(), "File Properties (Check Out Status Tab).htm");
            } else if (index == 2) {
                ExplorerUtils.openDialogBoxHelp(getShell(), "File Properties (Links Tab).htm");
            } else if (index == 3) {
                ExplorerUtils.openDialogBoxHelp(getShell(), "File Properties (Paths Tab).htm");
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) 
    {

    }

    /**
     * An empty or non-structured selection keeps the previous selectedLink; Links is then enabled
     * unless that entry is marked deleted.
     */
    public void selectionChanged(SelectionChangedEvent e) 
    {
        if (e.getSelection() instanceof IStructuredSelection) 
        {
            IStructuredSelection isselection = (IStructuredSelection) e.getSelection();
            if (!isselection.isEmpty()) 
            {
                selectedLink = (TreeEntry) (isselection.getFirstElement());
            }
        }

        if (selectedLink.deleted) {
            linksButton.setEnabled(false);
        } else {
            linksButton.setEnabled(true);
        }
    }

    /**
     * Reports whether the constructor's general-info load returned no error and left the
     * checkOutInfo flag unset.
     */
    public boolean isValid() {
        return valid;
    }

}
