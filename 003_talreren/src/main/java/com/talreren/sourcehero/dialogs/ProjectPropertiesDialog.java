/*
 * Shows the properties of one project in a JFace dialog with three tabs: General, Deleted Items
 * and Rights. The constructor fetches counts, the current version, date, comment and deleted items
 * through the session state into holder objects before any widget exists. createContents then
 * builds the tabs and fills the General tab from those holders. The other two tabs are filled only
 * when first selected, guarded by pending flags. One widgetSelected method handles every control
 * and, based on which control fired, recovers, purges, applies a cloak change on OK, closes, or
 * opens a help page.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog is its own SelectionListener, so every control registers this instance and
 * widgetSelected tells them apart only by comparing the event source with the widget fields.
 */
public class ProjectPropertiesDialog extends Dialog implements SelectionListener {
    private TabFolder tabFolder = null;
    private TabItem generalTab = null;
    private Button cloakedButton = null;
    private Text nameText = null;
    private Text fileCountText = null;
    private Text deletedFileCountText = null;
    private Text subprojectCountText = null;
    private Text deletedSubprojectCountText = null;
    private Text versionText = null;
    private Text dateText = null;
    private Text commentText = null;

    /**
     * Out-parameter holders filled by loadProjectData in the constructor; their values are read
     * later by populateGeneralFields once the widgets exist.
     */
    private com.talreren.sourcehero.common.ValueHolder projectTotals = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder subprojectCounts = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder deletedSubprojectCounts = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder fileCounts = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder deletedFileCounts = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder currentVersion = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder currentComment = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder loadErrors = new com.talreren.sourcehero.common.ValueHolder();
    private com.talreren.sourcehero.common.ValueHolder extraCounts = new com.talreren.sourcehero.common.ValueHolder();
    /**
     * Receives the project's modification date from loadProjectData and is formatted into
     * dateText.
     */
    private Calendar modifiedDate = Calendar.getInstance();
    /**
     * Deleted entries, each cast to ItemRecord when read. Position i here matches row i of the
     * deleted-items list, and recover and purge rely on that when they map list selection indices
     * back to records.
     */
    private com.talreren.sourcehero.common.operate.RoleList deletedItems = new com.talreren.sourcehero.common.operate.RoleList();
    com.talreren.directorycache.ProjectInfoCached cacheEntry = new com.talreren.directorycache.ProjectInfoCached();

    private String projectName = null;
    private long projectId = 0;

    private TabItem deletedItemsTab = null;
    private ListViewer deletedItemsViewer = null;
    private Button recoverButton = null;
    private Button purgeButton = null;
    /**
     * Set by populateGeneralFields, which runs before createDeletedTab, so the Deleted Items tab
     * can choose between a message and the list with its buttons.
     */
    private boolean hasDeletedItems = false;
    /**
     * Both pending flags start true and are cleared the first time their tab is selected, so each
     * lazy tab is filled at most once.
     */
    private boolean deletedItemsPending = true;

    private TabItem rightsTab = null;
    private Text rightsText = null;
    private List rightsList = null;
    private boolean rightsPending = true;

    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;

    /**
     * Cloak state read from the directory cache when the General tab is filled; OK compares the
     * checkbox against it so cloak or uncloak is called only when the user changed it.
     */
    private boolean cloakedInitially = false;
    private boolean allowEdit = Explorer.getInstance().isTableFocused();
    /**
     * Cleared by loadProjectData when the fetch fails or reports errors, and exposed through
     * isLoaded.
     */
    private boolean loadSucceeded = true;

    /**
     * All project data is loaded here, before createContents runs, because the General and Deleted
     * Items tabs are built from the loaded values.
     */
    public ProjectPropertiesDialog(Shell parent, String project, long id) {
        super(parent);
        projectName = project;
        projectId = id;
        loadProjectData();
        // Return code 1 is JFace's cancel code; no handler in this dialog sets another code, so
        // callers see this value even after OK.
        setReturnCode(1);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setImage(ExplorerUtils.getImageRegistry().get("Properties"));
        shell.setText("Project Properties");
    }

    /**
     * Overrides createContents, so the dialog builds its own OK, Cancel and Help buttons instead
     * of the standard button bar. The order of steps matters: the General fields must exist before
     * they are filled, and filling them sets hasDeletedItems, which createDeletedTab reads.
     */
    protected Control createContents(Composite parent) {
        ExplorerUtils.applyGridLayout(parent,1);

        // Tabs are added in the order General, Deleted Items, Rights, which fixes the indexes 0, 1
        // and 2 that widgetSelected uses for lazy loading and help topics.
        tabFolder = new TabFolder(parent,SWT.WRAP);
        GridData tabdata = new GridData(GridData.FILL_BOTH);
        tabFolder.setLayoutData(tabdata);

        //general tab
        generalTab = new TabItem(tabFolder,SWT.NONE);
        generalTab.setText("General");
        createGeneralTab();
        populateGeneralFields();

        //deleted tab
        deletedItemsTab = new TabItem(tabFolder,SWT.NONE);
        deletedItemsTab.setText("Deleted Items");
        createDeletedTab();

        //rights tab
        rightsTab = new TabItem(tabFolder,SWT.NONE);
        rightsTab.setText("Rights");
        createRightsTab();

        //ok, cancel, help buttons
        Composite buttonComp = new Composite(parent,SWT.NONE);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.END;
        buttonComp.setLayoutData(data);
        RowLayout layout = new RowLayout();
        layout.spacing = 5;
        layout.pack = false;
        buttonComp.setLayout(layout);

        okButton = new Button(buttonComp,SWT.NONE);
        okButton.setText("OK");
        // Makes OK the default button, so pressing Enter fires a selection on it and runs the OK
        // branch of widgetSelected.
        getShell().setDefaultButton(okButton);

        cancelButton = new Button(buttonComp,SWT.NONE);
        cancelButton.setText("  Cancel  ");

        helpButton = new Button(buttonComp,SWT.NONE);
        helpButton.setText("Help");

        addListeners();
        // Returns the parent itself rather than a new composite, because the tab folder and button
        // row were added straight into it.
        return parent;
    }

    /**
     * Lays out a five-column grid. Each row fills all five cells: the name label plus a four-cell
     * text, then a row of indent, count, indent, deleted count, indent for files and again for
     * subprojects.
     */
    private Composite createGeneralTab() {
        Composite generalComp = new Composite(tabFolder,SWT.NONE);
        generalTab.setControl(generalComp);

        ExplorerUtils.applyGridLayoutEqualWidth(generalComp,5,false);
        //name
        Label nameLabel = new Label(generalComp,SWT.NONE);
        nameLabel.setText("Name:");
        // The count and detail fields are read-only Text widgets with the parent background, so
        // they look like labels while the user can still select and copy their values.
        nameText = new Text(generalComp,SWT.READ_ONLY);
        GridData nameData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        nameData.horizontalSpan = 4;
        nameData.widthHint = 200;
        nameText.setLayoutData(nameData);
        nameText.setBackground(generalComp.getBackground());
        //cloaked button
        cloakedButton = new Button(generalComp,SWT.CHECK);
        // The ampersand makes C the mnemonic key for this checkbox.
        cloakedButton.setText("The project is &cloaked for me");
        GridData cloakedData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        cloakedData.horizontalSpan = 4;
        cloakedButton.setLayoutData(cloakedData);
        //contain
        Label containLabel = new Label(generalComp,SWT.NONE);
        containLabel.setText("Contain:");
        GridData containData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        containData.horizontalSpan = 5;
        containLabel.setLayoutData(containData);
        //filecount
        Label indentLabel1 = new Label(generalComp,SWT.NONE);
        indentLabel1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel1.setText("   ");

        fileCountText = new Text(generalComp,SWT.READ_ONLY);
        fileCountText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        fileCountText.setBackground(generalComp.getBackground());

        Label indentLabel2 = new Label(generalComp,SWT.NONE);
        indentLabel2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel2.setText("   ");

        deletedFileCountText = new Text(generalComp,SWT.READ_ONLY);
        deletedFileCountText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        deletedFileCountText.setBackground(generalComp.getBackground());

        Label indentLabel3 = new Label(generalComp,SWT.NONE);
        indentLabel3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel3.setText("   ");
        //subproject
        Label indentLabel4 = new Label(generalComp,SWT.NONE);
        indentLabel4.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel4.setText("   ");

        subprojectCountText = new Text(generalComp,SWT.READ_ONLY);
        subprojectCountText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        subprojectCountText.setBackground(generalComp.getBackground());

        Label indentLabel5 = new Label(generalComp,SWT.NONE);
        indentLabel5.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel5.setText("   ");

        deletedSubprojectCountText = new Text(generalComp,SWT.READ_ONLY);
        deletedSubprojectCountText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        deletedSubprojectCountText.setBackground(generalComp.getBackground());

        Label indentLabel6 = new Label(generalComp,SWT.NONE);
        indentLabel6.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        indentLabel6.setText("   ");

        //current
        Group currentGroup = new Group(generalComp,SWT.NONE);
        currentGroup.setText("Current");
        // A three-column grid inside the group: each label takes one column and its value text
        // spans the other two.
        ExplorerUtils.applyGridLayoutEqualWidth(currentGroup,3,true);
        GridData groupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        groupData.horizontalSpan = 5;
        currentGroup.setLayoutData(groupData);

        Label versionLabel = new Label(currentGroup,SWT.NONE);
        versionLabel.setText("Version:");
        versionText = new Text(currentGroup,SWT.READ_ONLY);
        GridData versionData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        versionData.horizontalSpan = 2;
        versionText.setLayoutData(versionData);
        versionText.setBackground(currentGroup.getBackground());

        Label dateLabel = new Label(currentGroup,SWT.NONE);
        dateLabel.setText("Date:");
        dateText = new Text(currentGroup,SWT.READ_ONLY);
        GridData dateData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        dateData.horizontalSpan = 2;
        dateText.setLayoutData(dateData);
        dateText.setBackground(currentGroup.getBackground());

        //comment
        Label commentLabel = new Label(generalComp,SWT.NONE);
        commentLabel.setText("Comment:");
        GridData commentLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        commentLabelData.horizontalSpan = 5;
        commentLabel.setLayoutData(commentLabelData);

        // The comment is the only multi-line field; with FILL_BOTH it takes extra space when the
        // dialog grows, starting from a 300 by 80 hint.
        commentText = new Text(generalComp,SWT.BORDER|SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
        GridData commentData = new GridData(GridData.FILL_BOTH);
        commentData.horizontalSpan = 5;
        commentData.widthHint = 300;
        commentData.heightHint = 80;
        commentText.setLayoutData(commentData);
        commentText.setBackground(generalComp.getBackground());

        return generalComp;
    }

    /**
     * When there are no deleted items the tab shows only a message, and the list, Recover and
     * Purge widgets are never created. Those fields stay null, so the source checks for them in
     * widgetSelected never match.
     */
    private Composite createDeletedTab() {
        Composite deletedComp = new Composite(tabFolder,SWT.NONE);
        deletedItemsTab.setControl(deletedComp);
        ExplorerUtils.applyGridLayoutEqualWidth(deletedComp,2,false);

        if(!hasDeletedItems){
            Text text = new Text(deletedComp,SWT.READ_ONLY);
            text.setText("There are no deleted items for this project.");
            text.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
            text.setBackground(deletedComp.getBackground());

        }else{
            // Two columns: the "Items:" label and Recover share the first row, the list and Purge
            // the second, with Purge kept at the top of its cell.
            Label label = new Label(deletedComp,SWT.NONE);
            label.setText("Items:");

            recoverButton = new Button(deletedComp,SWT.PUSH);
            recoverButton.setText(" Recover ");

            deletedItemsViewer = new ListViewer(deletedComp,SWT.BORDER|SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL);
            GridData listData = new GridData(GridData.FILL_BOTH);
            listData.widthHint = 250;
            listData.heightHint = 200;
            deletedItemsViewer.getList().setLayoutData(listData);

            purgeButton = new Button(deletedComp,SWT.PUSH);
            purgeButton.setText("Purge");
            GridData purgeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_BEGINNING);
            purgeButton.setLayoutData(purgeData);

            // Selection events from the list also reach widgetSelected, but none of its branches
            // handles the list, so they change nothing.
            deletedItemsViewer.getList().addSelectionListener(this);
            recoverButton.addSelectionListener(this);
            purgeButton.addSelectionListener(this);
        }
        return deletedComp;
    }

    /**
     * The label and the list start empty; populateRights fills them the first time the Rights tab
     * is selected.
     */
    private Composite createRightsTab() {
        Composite rightsComp = new Composite(tabFolder,SWT.NONE);
        rightsTab.setControl(rightsComp);
        ExplorerUtils.applyGridLayoutEqualWidth(rightsComp,1,false);

        rightsText = new Text(rightsComp,SWT.READ_ONLY);
        GridData textData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        rightsText.setLayoutData(textData);
        rightsText.setBackground(rightsComp.getBackground());

        rightsList = new List(rightsComp,SWT.BORDER|SWT.V_SCROLL);
        GridData listData = new GridData(GridData.FILL_BOTH);
        rightsList.setLayoutData(listData);
        return rightsComp;
    }

    private void loadProjectData() {
        // Results come back through the holder objects passed in. The flag argument is true only
        // when a non-zero project id was given.
        int result = Explorer.getInstance().getSessionState().getProjectGeneralInfo(
                Explorer.getInstance().getShell(), //shell
                projectName, //name
                projectId, //id
                projectId != 0,
                projectTotals, //valueHolder
                subprojectCounts, //valueHolder
                deletedSubprojectCounts, //valueHolder
                fileCounts, //valueHolder
                deletedFileCounts, //valueHolder
                currentVersion, //valueHolder
                modifiedDate, //date
                currentComment, //valueHolder
                deletedItems, //roleList
                loadErrors, //valueHolder
                extraCounts //valueHolder
        );
        // Either a non-zero result or the error flag set in loadErrors marks the load as failed;
        // the dialog still builds its tabs from whatever the holders contain.
        if(result != 0 || loadErrors.getBooleanValue()) loadSucceeded = false;
    }

    private void populateGeneralFields() {
        // Must run before createDeletedTab, which branches on hasDeletedItems.
        if(deletedItems.size() != 0) hasDeletedItems = true;
        new com.talreren.directorycache.ProjectInfoCached();
        // The cloak state comes from the directory cache entry for the project name, not from the
        // loaded general info.
        com.talreren.directorycache.ProjectInfoCached entry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(projectName);
        nameText.setText(projectName);
        cloakedButton.setSelection(entry.m_bCloaked);
        // Counts are shown with a unit; for example 12 files and 3 deleted files give "12 files"
        // and "+ 3 deleted".
        fileCountText.setText(""+fileCounts.getIntValue()+" files");
        deletedFileCountText.setText("+ "+deletedFileCounts.getIntValue()+" deleted");
        subprojectCountText.setText(""+subprojectCounts.getIntValue()+" subprojects");
        deletedSubprojectCountText.setText("+ "+deletedSubprojectCounts.getIntValue()+" deleted");
        versionText.setText(""+currentVersion.getLongValue());
        dateText.setText(DateUtil.formatDate(modifiedDate));
        commentText.setText(currentComment.getStringValue());
        cloakedInitially = entry.m_bCloaked;
    }

    /**
     * Adds one row per deleted record in list order, so row i stays aligned with deletedItems
     * index i. Subprojects get a "$" prefix before their base name, and files show only their file
     * name, so a deleted subproject and a file with the same name can be told apart.
     */
    private void populateDeletedItems() {
        int size = deletedItems.size();
        boolean isProject = false;
        String name = "";
        for(int i = 0; i < size; i++){
            isProject = ((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(i)).isProject;
            name = ((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(i)).name;
            if(isProject){
                deletedItemsViewer.add("$"+ExplorerUtils.getBaseName(name));
            }else{
                deletedItemsViewer.add(ExplorerUtils.getFileName(name));
            }
        }
        // Preselects the first row so Recover or Purge acts on something even if the user clicks
        // without choosing.
        deletedItemsViewer.getList().select(0);
    }

    /**
     * Asks the session state for the access rights of this project and lists one entry per set bit
     * of the returned mask. Only rightsResult is read; the tree path and path rights holders are
     * filled but not shown.
     */
    private void populateRights() {
        com.talreren.sourcehero.common.ValueHolder rightsResult = new com.talreren.sourcehero.common.ValueHolder();
        com.talreren.sourcehero.common.ValueHolder treePath = new com.talreren.sourcehero.common.ValueHolder();
        com.talreren.sourcehero.common.ValueHolder pathRights = new com.talreren.sourcehero.common.ValueHolder();
        Explorer.getInstance().getSessionState().getAccessRights(
                getShell(), //shell
                projectName, //name
                projectId, //id
                projectId != 0,
                rightsResult, //valueHolder
                treePath, //valueHolder
                pathRights //valueHolder
        );
        rightsText.setText(projectName+" rights");
        // Entries are added in letter order, not bit order; for example a mask of 0x20005 sets
        // bits 4, 0x20000 and 1, giving "A(Add)", "B(Branch)", "R(Read)" in that order.
        if((rightsResult.getIntValue() & 4) != 0){
            rightsList.add("A(Add)");
        }
        if((rightsResult.getIntValue() & 0x20000) != 0){
            rightsList.add("B(Branch)");
        }
        if((rightsResult.getIntValue() & 2) != 0){
            rightsList.add("C(Check Out/Check In)");
        }
        if((rightsResult.getIntValue() & 8) != 0){
            rightsList.add("D(Delete)");
        }
        if((rightsResult.getIntValue() & 0x400000) != 0){
            rightsList.add("L(Label)");
        }
        if((rightsResult.getIntValue() & 0x40000) != 0){
            rightsList.add("M(Move)");
        }
        if((rightsResult.getIntValue() & 0x80000) != 0){
            rightsList.add("N(Rename)");
        }
        if((rightsResult.getIntValue() & 0x200000) != 0){
            rightsList.add("P(Pin/Unpin)");
        }
        if((rightsResult.getIntValue() & 1) != 0){
            rightsList.add("R(Read)");
        }
        if((rightsResult.getIntValue() & 0x10000) != 0){
            rightsList.add("S(Share)");
        }
        if((rightsResult.getIntValue() & 0x100000) != 0){
            rightsList.add("U(Purge)");
        }
        if((rightsResult.getIntValue() & 0x1000000) != 0){
            rightsList.add("Y(Property Change)");
        }
    }

    private void addListeners() {
        // The deleted-items widgets register their own listeners in createDeletedTab, and only
        // when they exist, so they are not listed here.
        tabFolder.addSelectionListener(this);
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
        cloakedButton.addSelectionListener(this);
    }

    /**
     * Each branch checks the event source against one widget field; the checks are independent
     * ifs, so exactly the branch for the firing control runs.
     */
    public void widgetSelected(SelectionEvent e) {
        if(e.getSource() == tabFolder){
            // Index 1 is Deleted Items. The pending flag is cleared even when there are no items,
            // so the check is not repeated on later tab switches.
            if(tabFolder.getSelectionIndex() == 1 && deletedItemsPending){
                if(hasDeletedItems) populateDeletedItems();
                deletedItemsPending = false;
            }
            if(tabFolder.getSelectionIndex() == 2 && rightsPending){
                populateRights();
                rightsPending = false;
            }
        }
        if(e.getSource() == recoverButton){
            // Builds parallel lists from the selection, one name and one size per selected row, in
            // selection order.
            com.talreren.sourcehero.common.StringList rows = new com.talreren.sourcehero.common.StringList();
            com.talreren.sourcehero.common.LongList sizes = new com.talreren.sourcehero.common.LongList();
            boolean fSizeKnown = true;
            com.talreren.sourcehero.common.ValueHolder aborted = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder transferredBytes = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.TaskInfoList taskInfoList = new com.talreren.sourcehero.common.TaskInfoList();
            int selection[] = deletedItemsViewer.getList().getSelectionIndices();
            int selectionSize = selection.length;
            for(int i = 0; i < selectionSize; i++){
                rows.add(((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(selection[i])).name);
                long sizeTemp = ((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(selection[i])).size;
                sizes.add(new Long(sizeTemp));
                // A single zero size among the selected items marks the total size as unknown for
                // the whole recover request.
                if(sizeTemp == 0) fSizeKnown = false;
            }
            int result = Explorer.getInstance().getSessionState().recoverItems(
                    getShell(), //shell
                    rows, //rows
                    sizes, //sizes
                    fSizeKnown, //size
                    aborted, //aborted
                    transferredBytes, //xferbytes
                    taskInfoList //tasks
            );
            // On failure or abort the list and deletedItems are left untouched.
            if(result != 0 || aborted.getBooleanValue()) return;
            // Task entry i belongs to selection[i]; only items whose task reports progress 0 are
            // removed. The loop runs backwards so that, with ascending indices, each removal does
            // not shift rows still to be removed: for a selection of 1 and 3, row 3 goes first,
            // then row 1.
            for(int i = selectionSize-1; i >= 0; i--){
                if(((com.talreren.sourcehero.common.TaskInfo)taskInfoList.get(i)).progress == 0){
                    deletedItemsViewer.getList().remove(selection[i]);
                    // Removing from both the list and deletedItems at the same index keeps row i
                    // and record i aligned for later recover or purge calls.
                    deletedItems.remove(selection[i]);
                }
            }
            deletedItemsViewer.getList().setSelection(0);
            // After a recovery the project's tree path is refreshed and its refreshed mark
            // cleared, so the recovered items appear in the explorer.
            Explorer.getInstance().getTreeViewer().refreshPath(projectName);
            Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(projectName);
            ExplorerUtils.showDirectory(projectName);
            Explorer.getInstance().refreshViews();
            // Once the last row is gone both buttons are disabled, since there is nothing left for
            // them to act on.
            if(deletedItemsViewer.getList().getItemCount() == 0){
                purgeButton.setEnabled(false);
                recoverButton.setEnabled(false);
            }
        }
        if(e.getSource() == purgeButton){
            //are you sure?
            MessageBox messageBox = new MessageBox(getShell(),SWT.ICON_QUESTION|SWT.YES|SWT.NO);
            messageBox.setText(com.talreren.sourcehero.define.ProductInfo.fullProductName);
            messageBox.setMessage("Purge cannot be undone; information will be lost permanently! Continue anyway?");
            int messageBoxResult = messageBox.open();
            // Only an explicit No cancels; any other result from the message box goes on to purge.
            if(messageBoxResult == SWT.NO) return;

            com.talreren.sourcehero.common.StringList rows = new com.talreren.sourcehero.common.StringList();
            com.talreren.sourcehero.common.LongList sizes = new com.talreren.sourcehero.common.LongList();
            // Same request building as Recover: names and sizes of the selected rows, with any
            // zero size making the total unknown.
            boolean fSizeKnown = true;
            com.talreren.sourcehero.common.ValueHolder aborted = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.ValueHolder progresscounter = new com.talreren.sourcehero.common.ValueHolder();
            com.talreren.sourcehero.common.TaskInfoList taskInfoList = new com.talreren.sourcehero.common.TaskInfoList();
            int selection[] = deletedItemsViewer.getList().getSelectionIndices();
            int selectionSize = selection.length;
            for(int i = 0; i < selectionSize; i++){
                rows.add(((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(selection[i])).name);
                long sizeTemp = ((com.talreren.sourcehero.common.operate.ItemRecord)deletedItems.get(selection[i])).size;
                sizes.add(new Long(sizeTemp));
                if(sizeTemp == 0) fSizeKnown = false;
            }
            int result = Explorer.getInstance().getSessionState().purgeItems(
                    getShell(), //shell
                    rows, //rows
                    sizes, //sizes
                    fSizeKnown, //size
                    aborted, //aborted
                    progresscounter, //progresscounter
                    taskInfoList //tasks
            );
            if(result != 0 || aborted.getBooleanValue()) return;
            // Same backwards removal as Recover, dropping only the items whose task reports
            // progress 0; unlike Recover, no tree or view refresh follows.
            for(int i = selectionSize-1; i >= 0; i--){
                if(((com.talreren.sourcehero.common.TaskInfo)taskInfoList.get(i)).progress == 0){
                    deletedItemsViewer.getList().remove(selection[i]);
                    deletedItems.remove(selection[i]);
                }
            }
            deletedItemsViewer.getList().setSelection(0);
            if(deletedItemsViewer.getList().getItemCount() == 0){
                purgeButton.setEnabled(false);
                recoverButton.setEnabled(false);
            }
        }
        if(e.getSource() == okButton){
            // Calls cloak or uncloak only when the checkbox differs from its initial state;
            // unchanged state skips both calls.
            if(cloakedButton.getSelection() && !cloakedInitially){
                Explorer.getInstance().getSessionState().getDirectoryCache().cloakProject(projectName);
            }
            if(!cloakedButton.getSelection() && cloakedInitially){
                Explorer.getInstance().getSessionState().getDirectoryCache().unCloakProject(projectName);
            }

            // The tree path is refreshed and the refreshed mark cleared on every OK, even when the
            // cloak state did not change.
            Explorer.getInstance().getTreeViewer().refreshPath(projectName);
            Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(projectName);
            close();
        }
        if(e.getSource() == cancelButton){
            // Cancel closes without touching the cloak state, so any checkbox change is dropped.
            close();
        }
        if(e.getSource() == helpButton){
            // Opens the help page matching the current tab index: 0 General, 1 Deleted, 2 Rights.
            int index = tabFolder.getSelectionIndex();
            if(index == 0){
                ExplorerUtils.openDialogBoxHelp(getShell(),"Project Properties (General Tab).htm");
            }
            if(index == 1){
                ExplorerUtils.openDialogBoxHelp(getShell(),"Project Properties (Deleted Tab).htm");
            }
            if(index == 2){
                ExplorerUtils.openDialogBoxHelp(getShell(),"Project Properties (Right Tab).htm");
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {}

    /**
     * Reports whether the constructor's data fetch succeeded; it is set before any widget is
     * built, so it can be checked before the dialog is opened.
     */
    public boolean isLoaded() {
        return loadSucceeded;
    }
}
