package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for specifying options when sharing/branching a project.
 */
public class ShareBranchDialog extends Dialog implements ISelectionChangedListener, ITreeViewerListener,
    SelectionListener {
    /**
     * Controls of the dialog.
     */
    private Button actionButton;
    private Button closeButton;
    private Button helpButton;
    private Text projectText;
    private Text commentText;
    private Button afterButton;
    private Button recursiveButton;

    /**
     * Tree used to pick the target directory. Every selection change overwrites selectedPath.
     */
    private DirectoryTreeViewer treeViewer; // the tree viewer is used to select the target directory

    private String projectPath = null; // the project to share or branch
    private String sourcePath = null; // the source project set by setSourceRevision or setCopySource

    private String selectedPath = null; // selected target directory
    private StringList sourcePaths = null; // list of source path
    private LongList sourceIds = null; // list of source ids corresponding to source paths

    private boolean shareMode = false; // true - share mode; false - branch mode
    private boolean multiSource = false; // true - multiple sources are given in the lists
    private boolean withSource = false; // true - branch from the given source path

    // start and end revisions for branching multiple sources
    private long startRevision = 0;
    private long endRevision = 0;

    // start and end date for branching multiple sources
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();

    // the version of the source path for branch with source mode
    private long sourceVersion = 0;

    // the label id and history id of the copy source, used by branch without source
    private long copyLabelId = 0;
    private long copyHistoryId = 0;

    // to record the setting state when the dialog is opened
    private boolean defaultRecursive = false;

    // the id of the source path for branch with source mode
    private long sourceItemId = 0;

    // the result of share/branch
    public int result = -1;

    // focus state of the explorer table when the dialog is opened
    private boolean tableFocused = Explorer.getInstance().isTableFocused();

    /**
     * ShareBranchDialog constructor.
     *  
     */
    public ShareBranchDialog(Shell parentShell, String parentPath, StringList sourcePathList,
        LongList sourceIdList, boolean share, boolean multiSource, boolean withSource) {
        super(parentShell);
        this.shareMode = share;
        this.multiSource = multiSource;
        this.withSource = withSource;
        this.projectPath = parentPath;
        // The source lists are kept only in multiple-source mode and stay null otherwise. Code
        // that reads them is guarded by multiSource.
        if (multiSource) {
            sourcePaths = new StringList();
            sourceIds = new LongList();
            sourcePaths = sourcePathList;
            sourceIds = sourceIdList;
        }
    }

    /**
     * Configure the contents of shell
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (shareMode) {
            newShell.setImage(ExplorerUtils.getImageRegistry().get("Share"));
            newShell.setText("Share to");
        } else {
            newShell.setImage(ExplorerUtils.getImageRegistry().get("Branch"));
            newShell.setText("Branch to");
        }
    }

    /**
     * Create contents of the modal dialog
     */
    protected Control createContents(Composite parent) {
        // set layout
        createLayout(parent);

        // create controls
        createControls(parent);

        // initialized controls
        initControls(parent);

        // add listeners
        addListeners();
        return parent;
    }

    /**
     * Create layout for the controls
     * 
     * @param parent
     *            the parent container
     */
    private void createLayout(Composite parent) {
        // Three columns: labels, main controls, and a right-hand column for the Close, action and
        // Help buttons.
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        gl.marginWidth = 10;
        gl.marginHeight = 10;
        gl.verticalSpacing = 10;
        gl.horizontalSpacing = 10;
        parent.setLayout(gl);
    }

    /**
     * Create controls
     * 
     * @param parent
     *            the parent container
     */
    private void createControls(Composite parent) {
        // label for directory name
        Label nameLabel = new Label(parent, SWT.NONE);
        nameLabel.setText("Project:");

        // read-only control for the selected path
        projectText = new Text(parent, SWT.READ_ONLY);
        projectText.setText(projectPath);
        GridData gdT = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdT.widthHint = 200;
        projectText.setLayoutData(gdT);
        // Matching the parent background makes the read-only text look like a label.
        // selectionChanged later puts the chosen target path in it.
        projectText.setBackground(parent.getBackground());

        // close button
        closeButton = new Button(parent, SWT.NONE);
        closeButton.setText("Close");
        GridData gdCloseB = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdCloseB.widthHint = 70;
        closeButton.setLayoutData(gdCloseB);

        // construct the tree viwer and set the layout
        treeViewer = new DirectoryTreeViewer(parent, Explorer.getInstance().getSessionState().getDirectoryCache());
        GridData gdLV = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdLV.horizontalSpan = 2;
        // The tree spans two columns and two rows, leaving the third column for the action and
        // Help buttons.
        gdLV.verticalSpan = 2;
        gdLV.widthHint = 300;
        gdLV.heightHint = 250;
        treeViewer.getControl().setLayoutData(gdLV);

        // action button
        actionButton = new Button(parent, SWT.PUSH);
        GridData gdBB = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        actionButton.setLayoutData(gdBB);
        getShell().setDefaultButton(actionButton);

        // help button
        helpButton = new Button(parent, SWT.PUSH);
        helpButton.setText("&Help");
        GridData gbH = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
        helpButton.setLayoutData(gbH);

        // comments
        Label commentsLabel = new Label(parent, SWT.NONE);
        commentsLabel.setText("Co&mment:");
        Label whiteLabel = new Label(parent, 0); // white label
        commentText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData gdCT = new GridData(GridData.FILL_BOTH);
        gdCT.verticalSpan = 4;
        gdCT.horizontalSpan = 2;
        gdCT.widthHint = 300;
        gdCT.heightHint = 80;
        commentText.setLayoutData(gdCT);
        // Comments are capped at 1600 characters.
        commentText.setTextLimit(1600); // set limitation for comments text

        // check buttons
        if (shareMode) {
            new Label(parent, SWT.NONE).setText("   Branch");
            afterButton = new Button(parent, SWT.CHECK);
            afterButton.setText("&after");
            new Label(parent, SWT.NONE).setText("   share");
            if (!multiSource) {
                recursiveButton = new Button(parent, SWT.CHECK);
                recursiveButton.setText("&Recursive");
            }
        }
    }

    /**
     * Initialize the controls.
     * 
     * @param parent
     *            the parent container.
     */
    private void initControls(Composite parent) {
        // retrieve the last option settings;
        Option option = new Option();

        // recursiveButton exists only in this combination of modes.
        if (shareMode && !multiSource) {
            recursiveButton.setSelection(option.isActRecursively());

            // select recursive if it is the default setting
            if (!recursiveButton.getSelection() && defaultRecursive) {
                recursiveButton.setSelection(true);
            }
        }

        actionButton.setText("Share");
        if (!shareMode) {
            actionButton.setText("Branch");
        }

        // initialize the tree viewer based on target directory
        selectedPath = projectPath;

        // disable the action button when sharing multiple sources
        if (shareMode && multiSource) {
            // Stays disabled until selectionChanged picks a target other than the parent of the
            // first source.
            actionButton.setEnabled(false);
        }

        // refresh the tree viewer
        treeViewer.clear();
        treeViewer.navigateTo(selectedPath);
    }

    /**
     * Add listeners.
     */
    private void addListeners() {
        // add action button listener
        actionButton.addSelectionListener(this);

        // add close button listener
        closeButton.addSelectionListener(this);

        // add helpButton listener
        helpButton.addSelectionListener(this);

        // add tree viewer listeners
        treeViewer.addTreeListener(this);
        treeViewer.addSelectionChangedListener(this);
    }

    /**
     * Event handler on button is selected.
     */
    public void widgetSelected(SelectionEvent event) {
        // share or branch project
        if (event.getSource() == actionButton) {
            // get the id of the target directory
            long folderId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(selectedPath).m_lProjectID;

            // get comments and set flag for after
            String szComments = commentText.getText();
            boolean actAfter = false;
            if (shareMode) {
                actAfter = afterButton.getSelection();
            }

            // set flag for recursively
            boolean actRecursively = false;
            if (!multiSource && shareMode) {
                actRecursively = recursiveButton.getSelection();
            }

            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            TaskInfoList taskList = new TaskInfoList();

            if (shareMode) {
                if (multiSource) {
                    // check if every source id is given
                    boolean allIdsSet = true;
                    int size = sourceIds.size();
                    for (int index = 0; index < size; index++) {
                        // An id of 0 counts as unset. An empty list leaves allIdsSet
                        // true.
                        if (((Long) sourceIds.get(index)).longValue() == 0L) {
                            allIdsSet = false;
                            break;
                        }
                    }

                    // share the sources to the target directory
                    result = Explorer.getInstance().getSessionState().shareFiles(getShell(), selectedPath,
                        folderId, (folderId != 0), sourcePaths, sourceIds, allIdsSet, actAfter,
                        szComments, cancelled, errorMessage, taskList);
                    // A nonzero result or a true cancelled leaves the dialog open and skips the explorer
                    // refresh.
                    if (result != 0 || cancelled.getBooleanValue()) {
                        return;
                    }
                } else {
                    if (actRecursively) {
                        // a project cannot be shared into its own descendant
                        String projectFolder = this.projectPath;
                        // A trailing slash keeps a sibling such as /pq from matching project /p.
                        // Target /p/q is rejected, while /p itself passes because its length is
                        // not greater.
                        if (!projectFolder.endsWith("/")) {
                            projectFolder = new StringBuffer(String.valueOf(projectFolder))
                                .append("/").toString();
                        }

                        if ((selectedPath.length() > this.projectPath.length())
                            && selectedPath.startsWith(projectFolder)) {
                            Explorer.getInstance().setStatusMessage(
                                "A project cannot be shared under its descendant recursively.", false);
                            return;
                        }
                    }

                    // get the new project name
                    RenameDialog2 renameDialog = new RenameDialog2(getShell(), this.projectPath);
                    renameDialog.open();
                    if (renameDialog.isCancelled()) {
                        return;//return if user cancel rename dialog
                    }
                    String newName = renameDialog.getNewName();

                    ProjectInfoCached parentEntry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(
                        this.projectPath);
                    long parentId = parentEntry.m_lProjectID;

                    // share the project
                    result = Explorer.getInstance().getSessionState().share(getShell(), newName,
                        selectedPath, folderId, (folderId != 0), this.projectPath, parentId,
                        (parentId != 0), actAfter, actRecursively, szComments, cancelled, errorMessage);

                    if (result != 0 || cancelled.getBooleanValue()) {
                        return;
                    }
                }
            } else if (multiSource) {
                // branch the first source with the given revision range
                String szSourcePath = (String) sourcePaths.get(0);
                long firstSourceId = ((Long) sourceIds.get(0)).longValue();
                result = Explorer.getInstance().getSessionState().branchWithDates(getShell(), szSourcePath,
                    firstSourceId, (firstSourceId != 0), startRevision, selectedPath, folderId, (folderId != 0),
                    szComments, endRevision, startDate, endDate, cancelled, errorMessage);
                if (result != 0 || cancelled.getBooleanValue()) {
                    return;
                }
            } else if (withSource) {
                // get the new project name
                RenameDialog2 renameDialog = new RenameDialog2(getShell(), sourcePath);
                renameDialog.open();
                String newName = renameDialog.getNewName();
                if (renameDialog.isCancelled()) {
                    return;//return if user cancel rename dialog
                }

                // branch from the source path
                result = Explorer.getInstance().getSessionState().branchIntoProject(getShell(), sourcePath,
                    sourceItemId, (sourceItemId != 0), newName, sourceVersion, selectedPath,
                    folderId, (folderId != 0), szComments, cancelled, errorMessage);
                if (result != 0 || cancelled.getBooleanValue()) {
                    return;
                }
            } else {
                // get the new project name
                RenameDialog2 renameDialog = new RenameDialog2(getShell(), sourcePath);
                renameDialog.open();
                if (renameDialog.isCancelled()) {
                    return;//return if user cancel rename dialog
                }
                String newName = renameDialog.getNewName();

                // branch the project
                result = Explorer.getInstance().getSessionState().branchToPath(getShell(), copyLabelId,
                    copyHistoryId, selectedPath, newName, folderId, (folderId != 0), szComments, cancelled,
                    errorMessage);
                if (result != 0 || cancelled.getBooleanValue()) {
                    return;
                }
            }

            // refresh the explore view
            Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(projectPath);
            Explorer.getInstance().getTreeViewer().selectPath(projectPath);
            Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(selectedPath);
            Explorer.getInstance().getTableViewer().showDirectory(projectPath);
            Explorer.getInstance().setTableFocused(tableFocused);
            Explorer.getInstance().refreshSelectionState();
            close();
        }

        // cancel
        if (event.getSource() == closeButton) {
            close();
        }

        // open help file
        if (event.getSource() == helpButton) {
            if (!shareMode) {
                ExplorerUtils.openDialogBoxHelp(getShell(), "History Branch.htm");
            } else {
                ExplorerUtils.openDialogBoxHelp(getShell(), "Share.htm");
            }
        }
    }

    /**
     * Event handler on button is selected (not applicable for the dialog)
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * Event handler when tree selections are changed.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // set the selected path as the input folder
        selectedPath = event.getSelection().toString();
        // The selection's text form is bracketed, so the brackets are stripped, e.g. "[/a/b]"
        // becomes "/a/b". This expects a single selected element.
        selectedPath = selectedPath.substring(1, selectedPath.length() - 1);
        // From here on the top field shows the chosen target, not the project being shared.
        projectText.setText(selectedPath);
        // If the node is not pinned, load it into the cache and select it
        ProjectInfoCached ce = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(selectedPath);
        long lFolderId = ce.m_lProjectID;

        // Unpinned entries are loaded on demand and then reselected so the tree reflects the
        // loaded contents.
        if (!ce.m_bRefreshed) {
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            Explorer.getInstance().getSessionState().updateProject(getShell(), selectedPath, lFolderId,
                (lFolderId != 0), cancelled, errorMessage);
            treeViewer.selectPath(selectedPath);
        }

        // disable the action button if the target is the parent of the first source in multiple source mode
        if (shareMode && multiSource) {
            // Sharing into the parent of the first source is blocked. Any other target re-enables
            // the action button.
            String strSourceParentPath = ExplorerUtils
                .getParentProjectPath((String) sourcePaths.get(0));

            if (selectedPath.compareToIgnoreCase(strSourceParentPath) == 0) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }
        }
    }

    /**
     * Set branch revision and date range.
     */
    public void setDateRange(long startRevision, long endRevision, Calendar startDate, Calendar endDate) {
        // Used only in branch mode with multiple sources (the branchRange call).
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Set the source path and revision.
     * 
     * @param path
     *            the source path
     * @param itemId
     *            the id of the source path
     * @param version
     *            the version of the source path
     */
    public void setSourceRevision(String path, long itemId, long version) {
        // Shares sourcePath with setCopySource, so whichever is called last decides the source.
        this.sourcePath = path;
        this.sourceItemId = itemId;
        this.sourceVersion = version;
    }

    /**
     * Set a copy source path and revision.
     * 
     * @param path
     *            the source path copied from
     * @param copyLabelId
     *            the label id when copying from the source path
     * @param copyHistoryId
     *            the label's history id when copying from the source path
     */
    public void setCopySource(String path, long copyLabelId, long copyHistoryId) {
        // Used only in branch mode without source or multiple sources.
        this.sourcePath = path;
        this.copyLabelId = copyLabelId;
        this.copyHistoryId = copyHistoryId;
    }

    /**
     * Set if default setting is recursive.
     */
    public void setDefaultRecursive(boolean recursive) {
        defaultRecursive = recursive;
    }

    /**
     * Event handler before a tree node collapsed.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
    }

    /**
     * Event handler before a tree node expanded.
     */
    public void treeExpanded(TreeExpansionEvent event) {
        // If the node is not pinned, load it into the cache and refresh the tree
        String sName = event.getElement().toString();
        ProjectInfoCached ce = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(sName);

        if (!ce.m_bRefreshed) {
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            Explorer.getInstance().getSessionState().updateProject(getShell(), sName, ce.m_lProjectID, (ce.m_lProjectID != 0),
                cancelled, errorMessage);
            treeViewer.refresh();
        }
        treeViewer.expandPath(sName);
    }
}
