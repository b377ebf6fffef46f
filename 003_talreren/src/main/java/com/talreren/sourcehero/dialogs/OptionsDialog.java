/*
 * Builds a tabbed SWT options dialog that edits an Option object and saves it when OK is pressed.
 * createContents builds each tab and fills every control from options in loadControls. Only then
 * does it register the dialog as the single selection and modify listener, so filling the controls
 * triggers no handlers. Checkboxes and combos write into options as soon as they change. Text
 * fields, proxy values, the status line count and file groups are copied in by saveControls on OK,
 * followed by the temporary folder check and options.save(). The proxy tab exists only in edition
 * 1.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.FileTypeNode;
import com.talreren.sourcehero.FileTypeInfoArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * One instance listens to all its own widgets. widgetSelected passes each event to every per-tab
 * handler, and each handler compares e.getSource() with its own controls, so an event matches at
 * most one branch. modifyText works the same way for the proxy text boxes and the status line
 * field.
 */
public class OptionsDialog extends Dialog implements ModifyListener, SelectionListener {

    /**
     * The order in which tabs are added to this folder fixes the indexes that the Help button maps
     * to page names in widgetSelected.
     */
    private TabFolder tabFolder = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Button helpButton = null;

    // General
    private TabItem generalTab = null;
    private Combo doubleClickCombo = null;
    private Combo unchangedFilesCombo = null;
    private Combo connectionTypeCombo = null;
    private Button recursiveCheck = null;
    private Button exclusiveLocksCheck = null;
    private Button checkSocketCheck = null;
    private Text tempFolderText = null;
    private Button tempBrowseButton = null;
    private Button deleteTempButton = null;

    // Files
    private TabItem filesTab = null;
    private Button keepCheckedOutCheck = null;
    private Button removeLocalAfterAddCheck = null;
    private Button removeLocalAfterDeleteCheck = null;
    private Button readOnlyFlagCheck = null;
    private Button undoWarningCheck = null;
    private Combo compareByCombo = null;
    private Combo replaceWritableCombo = null;
    private Combo setDateTimeCombo = null;
    private Combo lineEndingCombo = null;
    private Button deployAfterCheckInCheck = null;

    // Differences
    private TabItem differenceTab = null;
    private Button ignoreEolCheck = null;
    private Button ignoreCaseCheck = null;
    private Button showIdenticalCheck = null;
    private Button showOnlyInCompareCheck = null;
    private Button showOnlyInToCheck = null;
    private Button showDifferentCheck = null;
    private Button showSameCheck = null;

    // External program
    private TabItem externalProgramTab = null;
    private Text viewEditAppText = null;
    private Button viewEditBrowseButton = null;
    private Text viewEditArgsText = null;
    private Text diffAppText = null;
    private Button diffBrowseButton = null;
    private Text diffFileArgsText = null;
    private Text diffDirArgsText = null;
    private Text mergeArgsText = null;

    // File types
    private TabItem fileTypesTab = null;
    private List fileGroupList = null;
    private Button addGroupButton = null;
    private Button deleteGroupButton = null;
    private List fileTypeList = null;
    private Button addTypeButton = null;
    private Button deleteTypeButton = null;

    // Proxy
    private TabItem proxyTab = null;
    private Combo proxyTypeCombo = null;
    private Text proxyServerText = null;
    private Text proxyPortText = null;
    private Text proxyUserText = null;
    private Text proxyPasswordText = null;
    private Label proxyServerLabel = null;
    private Label proxyPortLabel = null;
    private Label proxyUserLabel = null;
    private Label proxyPasswordLabel = null;
    /**
     * Proxy type read from options when the dialog opens, used directly as the combo index: 0
     * None, 1 Socks4, 2 Socks5, 3 Http. It is only set in edition 1.
     */
    private int proxyIndex = 0;
    /**
     * Per-type copies of what was typed into the proxy boxes. All proxy types share the four text
     * boxes, so modifyText stores each edit in the cache of the type selected at that moment, and
     * handleProxySelection refills the boxes from the cache when the type changes. For example, a
     * Socks5 server typed before switching to Http comes back on switching to Socks5 again.
     * saveControls reads these caches, not the boxes. Only the cache of the type loaded from
     * options starts filled; the others start empty.
     */
    private String cachedSocks4Server = "";
    private String cachedSocks4Port = "";
    private String cachedSocks5Server = "";
    private String cachedSocks5Port = "";
    private String cachedSocks5User = "";
    private String cachedSocks5Password = "";
    private String cachedHttpServer = "";
    private String cachedHttpPort = "";
    private String cachedHttpUser = "";
    private String cachedHttpPassword = "";

    // View
    private TabItem viewTab = null;
    private Text statusLinesText = null;
    private Button displayLoginLogCheck = null;

    // data
    private Option options = new Option();
    /**
     * Groups shown in fileGroupList, kept index for index in step with that widget. Row i of the
     * list shows fileGroups.get(i).strFileGroup, and every add or remove changes both at the same
     * index. loadControls replaces this initial empty array with the one from options. Row 0 is
     * treated as the fixed All Supported Types group.
     */
    private FileTypeInfoArray fileGroups = new FileTypeInfoArray();

    /**
     * The return code starts as CANCEL_ID, so closing the window any way other than OK reports a
     * cancel to the code that opened the dialog.
     */
    public OptionsDialog(Shell shell) {
        super(shell);
        setReturnCode(IDialogConstants.CANCEL_ID);
    }

    @Override
    protected void configureShell(Shell shell) {
        // The shell is created by the JFace Dialog base; only the title is added here.
        super.configureShell(shell);
        shell.setText("Options");
    }

    /**
     * Overrides the whole JFace content building, so the base dialog area and standard button bar
     * are not created. The OK, Cancel and Help buttons made here take their place and are handled
     * in widgetSelected. Tabs are added in a fixed order that the help lookup relies on: General
     * 0, Files 1, Difference 2, External Program 3, File Types 4, then Proxy 5 and View 6 in
     * edition 1, or View 5 otherwise.
     */
    @Override
    protected Control createContents(Composite parent) {
        ExplorerUtils.applyGridLayout(parent, 1);

        tabFolder = new TabFolder(parent, SWT.NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        tabFolder.setLayoutData(data);

        createGeneralTab();
        createFilesTab();
        createDifferenceTab();
        createExternalProgramTab();
        createFileTypesTab();
        // In other editions the proxy controls stay null, so every later use of them is guarded by
        // the same edition test.
        if (ProductInfo.edition == 1) {
            createProxyTab();
        }
        createViewTab();

        // The button row sits right-aligned under the tab folder, which takes all remaining space.
        Composite buttonArea = new Composite(parent, SWT.NONE);
        data = new GridData();
        data.horizontalAlignment = GridData.END;
        buttonArea.setLayoutData(data);
        RowLayout layout = new RowLayout();
        layout.spacing = 5;
        // With pack false, RowLayout gives all three buttons the size of the largest one, so the
        // padded Cancel text also sets the width of OK and Help.
        layout.pack = false;
        buttonArea.setLayout(layout);
        okButton = new Button(buttonArea, SWT.NONE);
        okButton.setText("OK");
        // Pressing Enter activates OK, which runs the full save path in widgetSelected.
        getShell().setDefaultButton(okButton);
        cancelButton = new Button(buttonArea, SWT.NONE);
        cancelButton.setText("  Cancel  ");
        helpButton = new Button(buttonArea, SWT.NONE);
        helpButton.setText("Help");

        // Controls are filled before any listener is attached. setText on a text box fires modify
        // events, and with listeners in place, loading would run the status line validation and
        // write into the proxy caches during setup.
        loadControls();
        addListeners();

        return parent;
    }

    /**
     * Builds the General tab on a two-column grid. Each choice setting is a label beside a combo,
     * the checkboxes span both columns, and a Temporary files group has its own two-column grid
     * for the path field and its buttons. The TabItem is stored in generalTab and also returned;
     * createContents ignores the return value.
     */
    private TabItem createGeneralTab() {
        Label label = null;
        GridData data = null;
        Group group = null;

        generalTab = new TabItem(tabFolder, SWT.NONE);
        generalTab.setText("General");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        generalTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 2, false);

        label = new Label(tabArea, SWT.NONE);
        label.setText("&Double click on a file:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        doubleClickCombo = new Combo(tabArea, SWT.READ_ONLY);
        doubleClickCombo.removeAll();
        // Item order is the index used by loadControls and handleGeneralSelection: Ask 0, View 1,
        // Edit 2, stored in options as the same numbers.
        doubleClickCombo.setItems(new String[] {
            "Ask", "View", "Edit"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        doubleClickCombo.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("Check in &unchanged files:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        unchangedFilesCombo = new Combo(tabArea, SWT.READ_ONLY);
        unchangedFilesCombo.removeAll();
        // These indexes are offset by one from the stored value: Ask, Check In and Undo Check Out
        // are saved as 1, 2 and 3.
        unchangedFilesCombo.setItems(new String[] {
            "Ask", "Check In", "Undo Check Out"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        unchangedFilesCombo.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("Co&nnection type:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        connectionTypeCombo = new Combo(tabArea, SWT.READ_ONLY);
        connectionTypeCombo.removeAll();
        // Indexes 0 to 2 are stored unchanged as the connection type.
        connectionTypeCombo.setItems(new String[] {
            "Local connection", "Broad band connection", "Narrow band connection"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        connectionTypeCombo.setLayoutData(data);

        recursiveCheck = new Button(tabArea, SWT.CHECK);
        recursiveCheck.setText("Ac&t on projects recursively");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        recursiveCheck.setLayoutData(data);

        exclusiveLocksCheck = new Button(tabArea, SWT.CHECK);
        exclusiveLocksCheck.setText("&Always request exclusive locks");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        exclusiveLocksCheck.setLayoutData(data);

        checkSocketCheck = new Button(tabArea, SWT.CHECK);
        checkSocketCheck.setText("C&heck if the socket is valid before the network operation");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        checkSocketCheck.setLayoutData(data);

        group = new Group(tabArea, SWT.NONE);
        group.setText("Temporary files");
        ExplorerUtils.applyGridLayoutEqualWidth(group, 2, false);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        group.setLayoutData(data);

        label = new Label(group, SWT.NONE);
        label.setText("Setting &folder for temporary files:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        label.setLayoutData(data);

        tempFolderText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 300;
        tempFolderText.setLayoutData(data);
        tempBrowseButton = new Button(group, SWT.PUSH);
        tempBrowseButton.setText("&Browse...");
        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        tempBrowseButton.setLayoutData(data);
        // Deleting happens at once, after a confirmation in handleGeneralSelection, whether or not
        // the dialog is later confirmed.
        deleteTempButton = new Button(group, SWT.PUSH);
        deleteTempButton.setText("De&lete all temporary files");

        // Four empty labels fill two more rows of the two-column grid below the group, leaving
        // blank space at the bottom of the tab.
        new Label(tabArea, SWT.NONE);
        new Label(tabArea, SWT.NONE);
        new Label(tabArea, SWT.NONE);
        new Label(tabArea, SWT.NONE);

        return generalTab;
    }

    /**
     * Builds the Files tab: six full-width checkboxes, then four label and combo rows on the same
     * two-column grid. The order of each combo's items defines the indexes that loadControls and
     * handleFilesSelection map to stored values.
     */
    private TabItem createFilesTab() {
        Label label = null;
        GridData data = null;

        filesTab = new TabItem(tabFolder, SWT.NONE);
        filesTab.setText("Files");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        filesTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 2, false);

        keepCheckedOutCheck = new Button(tabArea, SWT.CHECK);
        keepCheckedOutCheck.setText("Always &keep files checked out");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        keepCheckedOutCheck.setLayoutData(data);

        removeLocalAfterAddCheck = new Button(tabArea, SWT.CHECK);
        removeLocalAfterAddCheck.setText("Remove local copy after add or &check in");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        removeLocalAfterAddCheck.setLayoutData(data);

        removeLocalAfterDeleteCheck = new Button(tabArea, SWT.CHECK);
        removeLocalAfterDeleteCheck.setText("Remove local copy after &delete");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        removeLocalAfterDeleteCheck.setLayoutData(data);

        readOnlyFlagCheck = new Button(tabArea, SWT.CHECK);
        readOnlyFlagCheck.setText("&Use read only flag on files that are not checked out");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        readOnlyFlagCheck.setLayoutData(data);

        undoWarningCheck = new Button(tabArea, SWT.CHECK);
        undoWarningCheck.setText("Dis&play warning for undo check out of a modified file");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        undoWarningCheck.setLayoutData(data);

        deployAfterCheckInCheck = new Button(tabArea, SWT.CHECK);
        deployAfterCheckInCheck.setText("Deploy files after check in");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        deployAfterCheckInCheck.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("Compare &files by:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        compareByCombo = new Combo(tabArea, SWT.READ_ONLY);
        compareByCombo.removeAll();
        // Time 0 and Checksum 1 are stored as the same numbers.
        compareByCombo.setItems(new String[] {
            "Time", "Checksum"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        compareByCombo.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("&Replace writable files:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        replaceWritableCombo = new Combo(tabArea, SWT.READ_ONLY);
        replaceWritableCombo.removeAll();
        // Ask, Replace, Skip and Merge are stored as 1 to 4, one more than the combo index.
        replaceWritableCombo.setItems(new String[] {
            "Ask", "Replace", "Skip", "Merge"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        replaceWritableCombo.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("&Set date/time on local files:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        setDateTimeCombo = new Combo(tabArea, SWT.READ_ONLY);
        setDateTimeCombo.removeAll();
        // Indexes 0 to 2 are stored unchanged.
        setDateTimeCombo.setItems(new String[] {
            "Current", "Modification", "Check In"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        setDateTimeCombo.setLayoutData(data);

        label = new Label(tabArea, SWT.NONE);
        label.setText("End-of-&Line:");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        label.setLayoutData(data);
        lineEndingCombo = new Combo(tabArea, SWT.READ_ONLY);
        lineEndingCombo.removeAll();
        // The backslashes are escaped so the items show the literal characters rather than line
        // breaks; indexes 0 to 3 are stored unchanged.
        lineEndingCombo.setItems(new String[] {
            "Native", "Windows(\\r\\n)", "Unix(\\n)", "Mac(\\r)"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 200;
        lineEndingCombo.setLayoutData(data);

        return filesTab;
    }

    /**
     * Builds the Difference tab: a note label, then two one-column groups of checkboxes, one for
     * file comparison and one for project difference display. Each checkbox writes its flag into
     * options when toggled, in handleDifferenceSelection.
     */
    private TabItem createDifferenceTab() {
        Label label = null;
        Group group = null;

        differenceTab = new TabItem(tabFolder, SWT.NONE);
        differenceTab.setText("Difference");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        differenceTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 1, true);

        label = new Label(tabArea, SWT.SHADOW_OUT);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        label.setText("The following settings are only valid for ValteMex.");

        group = new Group(tabArea, SWT.NONE);
        group.setText("Compare Files");
        ExplorerUtils.applyGridLayoutEqualWidth(group, 1, true);
        group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        ignoreEolCheck = new Button(group, SWT.CHECK);
        ignoreEolCheck.setText("Ignore &end-of-line terminator");

        ignoreCaseCheck = new Button(group, SWT.CHECK);
        ignoreCaseCheck.setText("Ignore &case");

        showIdenticalCheck = new Button(group, SWT.CHECK);
        showIdenticalCheck.setText("Show &identical files");

        group = new Group(tabArea, SWT.NONE);
        group.setText("Project Difference");
        ExplorerUtils.applyGridLayoutEqualWidth(group, 1, true);
        group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        showOnlyInCompareCheck = new Button(group, SWT.CHECK);
        showOnlyInCompareCheck.setText("Show files that are only in the c&ompare location");

        showOnlyInToCheck = new Button(group, SWT.CHECK);
        showOnlyInToCheck.setText("Show files that are only in the to loca&tion");

        showDifferentCheck = new Button(group, SWT.CHECK);
        showDifferentCheck.setText("Show files that are &different in both places");

        showSameCheck = new Button(group, SWT.CHECK);
        showSameCheck.setText("Show files that are the &same in both places");

        // Empty label used as a spacer.
        new Label(group, SWT.NONE).setText("");

        return differenceTab;
    }

    /**
     * Builds the External Program tab with two groups on two-column grids. Each program path field
     * shares a row with a Browse button, while argument fields sit on their own rows under labels
     * spanning both columns. None of these text fields has a listener; saveControls copies their
     * text into options on OK.
     */
    private TabItem createExternalProgramTab() {
        Label label = null;
        GridData data = null;
        Group group = null;

        externalProgramTab = new TabItem(tabFolder, SWT.NONE);
        externalProgramTab.setText("External Program");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        externalProgramTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 1, false);

        group = new Group(tabArea, SWT.H_SCROLL);
        group.setText("View/Edit");
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);
        group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        label = new Label(group, SWT.NONE);
        label.setText("Application for &viewing/editting files: ");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        viewEditAppText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        viewEditAppText.setLayoutData(data);
        viewEditBrowseButton = new Button(group, SWT.PUSH);
        viewEditBrowseButton.setText("&Browse...");

        label = new Label(group, SWT.NONE);
        label.setText("Arguments for viewing/editting files: ");
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        viewEditArgsText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        viewEditArgsText.setLayoutData(data);

        group = new Group(tabArea, SWT.H_SCROLL);
        group.setText("Diff/Merge");
        layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);
        group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        label = new Label(group, SWT.NONE);
        label.setText("Application for diff/merge: ");
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        diffAppText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        diffAppText.setLayoutData(data);
        diffBrowseButton = new Button(group, SWT.PUSH);
        diffBrowseButton.setText("Bro&wse...");

        label = new Label(group, SWT.NONE);
        label.setText("Arguments for diff files: ");
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        diffFileArgsText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        diffFileArgsText.setLayoutData(data);

        label = new Label(group, SWT.NONE);
        label.setText("Arguments for diff directories: ");
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        diffDirArgsText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        diffDirArgsText.setLayoutData(data);

        label = new Label(group, SWT.NONE);
        label.setText("Arguments for three-way merge: ");
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        mergeArgsText = new Text(group, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.widthHint = 320;
        mergeArgsText.setLayoutData(data);

        // Empty labels used as spacers.
        new Label(group, SWT.NONE);
        new Label(group, SWT.NONE);
        new Label(group, SWT.NONE);
        new Label(group, SWT.NONE);

        return externalProgramTab;
    }

    /**
     * Builds the File Types tab. A read-only wrapped text spans both columns, and below it two
     * groups sit side by side: the group list and the type list, each with Add and Delete buttons.
     * Which of the four buttons is enabled is decided by loadControls and the file group handlers,
     * not here.
     */
    private TabItem createFileTypesTab() {
        Text text = null;
        GridData data = null;
        Group group = null;

        fileTypesTab = new TabItem(tabFolder, SWT.NONE);
        fileTypesTab.setText("File Types");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        fileTypesTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 2, true);

        StringBuffer sbName = new StringBuffer();
        sbName.append("Specify the file types to be used to filter the file list for many ");
        sbName.append(ProductInfo.fullProductName).append(" dialog boxes.");
        text = new Text(tabArea, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        text.setText(sbName.toString());
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.horizontalSpan = 2;
        data.widthHint = 350;
        text.setLayoutData(data);
        // Giving the read-only text the tab's background makes it look like a label while it still
        // wraps across lines.
        text.setBackground(tabArea.getBackground());

        group = new Group(tabArea, SWT.NONE);
        group.setText("File Groups");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.heightHint = 250;
        group.setLayoutData(data);
        ExplorerUtils.applyGridLayoutEqualWidth(group, 2, true);

        fileGroupList = new List(group, SWT.BORDER | SWT.V_SCROLL);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.horizontalSpan = 2;
        fileGroupList.setLayoutData(data);
        addGroupButton = new Button(group, SWT.NONE);
        addGroupButton.setText("&Add...");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        addGroupButton.setLayoutData(data);
        deleteGroupButton = new Button(group, SWT.NONE);
        deleteGroupButton.setText("D&elete");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        deleteGroupButton.setLayoutData(data);

        group = new Group(tabArea, SWT.NONE);
        group.setText("File Types");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.heightHint = 250;
        group.setLayoutData(data);
        ExplorerUtils.applyGridLayoutEqualWidth(group, 2, true);

        fileTypeList = new List(group, SWT.BORDER | SWT.V_SCROLL);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.horizontalSpan = 2;
        fileTypeList.setLayoutData(data);
        addTypeButton = new Button(group, SWT.NONE);
        addTypeButton.setText("A&dd...");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        addTypeButton.setLayoutData(data);
        deleteTypeButton = new Button(group, SWT.NONE);
        deleteTypeButton.setText("De&lete");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        deleteTypeButton.setLayoutData(data);

        return fileTypesTab;
    }

    /**
     * Builds the Proxy tab on a four-column grid. The first row holds the type combo, padded by
     * two empty labels; the next rows hold server and port, then user and password. Labels are
     * kept in fields so they can be greyed out with their text boxes when a proxy type does not
     * use them. Called only in edition 1.
     */
    private TabItem createProxyTab() {
        Label label = null;
        GridData data = null;

        proxyTab = new TabItem(tabFolder, SWT.NONE);
        proxyTab.setText("Proxy");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        proxyTab.setControl(tabArea);
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 4, false);

        label = new Label(tabArea, SWT.NONE);
        label.setText("&Proxy type:");
        proxyTypeCombo = new Combo(tabArea, SWT.READ_ONLY);
        proxyTypeCombo.removeAll();
        // Item order 0 None, 1 Socks4, 2 Socks5, 3 Http is the stored proxy type and the index
        // that every proxy branch tests.
        proxyTypeCombo.setItems(new String[] {
            "None", "Socks4", "Socks5", "Http"
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 1;
        data.widthHint = 100;
        proxyTypeCombo.setLayoutData(data);
        new Label(tabArea, SWT.NONE);
        new Label(tabArea, SWT.NONE);

        proxyServerLabel = new Label(tabArea, SWT.NONE);
        proxyServerLabel.setText("&Server name:");
        proxyServerText = new Text(tabArea, SWT.BORDER | SWT.SINGLE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 130;
        proxyServerText.setLayoutData(data);
        proxyPortLabel = new Label(tabArea, SWT.NONE);
        proxyPortLabel.setText("Por&t:");
        proxyPortText = new Text(tabArea, SWT.BORDER | SWT.SINGLE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 120;
        proxyPortText.setLayoutData(data);

        proxyUserLabel = new Label(tabArea, SWT.NONE);
        proxyUserLabel.setText("User &name:");
        proxyUserText = new Text(tabArea, SWT.BORDER | SWT.SINGLE);
        new GridData(GridData.HORIZONTAL_ALIGN_FILL).widthHint = 130;
        proxyUserText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        proxyPasswordLabel = new Label(tabArea, SWT.NONE);
        proxyPasswordLabel.setText("Pass&word:");
        // SWT.PASSWORD masks the characters on screen; getText still returns the typed value for
        // the caches.
        proxyPasswordText = new Text(tabArea, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 120;
        proxyPasswordText.setLayoutData(data);

        return proxyTab;
    }

    /**
     * Builds the View tab: the status window line count field and a full-width checkbox.
     * modifyText validates the field on every edit. In edition 1 the checkbox is hidden, but it is
     * still loaded and still writes its option when toggled.
     */
    private TabItem createViewTab() {
        Label label = null;
        GridData data = null;

        viewTab = new TabItem(tabFolder, SWT.NONE);
        viewTab.setText("View");

        Composite tabArea = new Composite(tabFolder, SWT.NONE);
        viewTab.setControl(tabArea);
        new GridLayout();
        ExplorerUtils.applyGridLayoutEqualWidth(tabArea, 2, false);

        label = new Label(tabArea, SWT.NONE);
        label.setText("&Number of lines displayed in status window: ");
        statusLinesText = new Text(tabArea, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = GridData.BEGINNING;
        data.widthHint = 100;
        statusLinesText.setLayoutData(data);

        displayLoginLogCheck = new Button(tabArea, SWT.CHECK);
        displayLoginLogCheck.setText("Display Login Log every time login");
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        displayLoginLogCheck.setLayoutData(data);
        if (ProductInfo.edition == 1) {
            displayLoginLogCheck.setVisible(false);
        }

        return viewTab;
    }

    /**
     * Copies every setting from options into its control and sets the initial button states. Combo
     * branches select a row only for known values, so a stored value outside the listed range
     * leaves that combo with no selection; for example, a check-in action of 0 selects nothing. It
     * selects file group 0 and lists its types, so at least one group must be present.
     */
    private void loadControls() {
        if (options.getDoubleClickAction() == 0) {
            doubleClickCombo.select(0);
        } else if (options.getDoubleClickAction() == 1) {
            doubleClickCombo.select(1);
        } else if (options.getDoubleClickAction() == 2) {
            doubleClickCombo.select(2);
        }
        // Stored values 1 to 3 map to indexes 0 to 2; this offset must stay the reverse of
        // handleGeneralSelection.
        if (options.getCheckInUnchangedAction() == 1) {
            unchangedFilesCombo.select(0);
        } else if (options.getCheckInUnchangedAction() == 2) {
            unchangedFilesCombo.select(1);
        } else if (options.getCheckInUnchangedAction() == 3) {
            unchangedFilesCombo.select(2);
        }
        if (options.getConnectionType() == 0) {
            connectionTypeCombo.select(0);
        } else if (options.getConnectionType() == 1) {
            connectionTypeCombo.select(1);
        } else if (options.getConnectionType() == 2) {
            connectionTypeCombo.select(2);
        }
        // In edition 0 a plan that denies SSL locks the connection type. The combo is then shown
        // but cannot be changed.
        if (ProductInfo.edition == 0) {
            if (Explorer.getInstance().getQueue().sslDenied) {
                connectionTypeCombo.setEnabled(false);
            }
        }
        recursiveCheck.setSelection(options.isActRecursively());
        exclusiveLocksCheck.setSelection(options.isExclusiveLocks());
        checkSocketCheck.setSelection(options.isCheckSocketValid());
        // The field shows the stored option. An empty value means the default Temp folder under
        // the data directory, as applied when OK is pressed.
        tempFolderText.setText(options.getTemporaryFolder());
        keepCheckedOutCheck.setSelection(options.isKeepCheckOut());
        removeLocalAfterAddCheck.setSelection(options.isRemoveLocalCopyAddCheckIn());
        removeLocalAfterDeleteCheck.setSelection(options.isRemoveLocalCopyDelete());
        readOnlyFlagCheck.setSelection(options.isReadOnlyNotCheckedOut());
        undoWarningCheck.setSelection(options.isUndoCheckOutWarning());
        deployAfterCheckInCheck.setSelection(options.isDeployFilesAfterCheckIn());
        if (options.getCompareFiles() == 0) {
            compareByCombo.select(0);
        } else if (options.getCompareFiles() == 1) {
            compareByCombo.select(1);
        }
        // Stored values 1 to 4 map to indexes 0 to 3, the reverse of handleFilesSelection.
        if (options.getReplaceWritableFile() == 1) {
            replaceWritableCombo.select(0);
        } else if (options.getReplaceWritableFile() == 2) {
            replaceWritableCombo.select(1);
        } else if (options.getReplaceWritableFile() == 3) {
            replaceWritableCombo.select(2);
        } else if (options.getReplaceWritableFile() == 4) {
            replaceWritableCombo.select(3);
        }
        if (options.getSetLocalFileTime() == 0) {
            setDateTimeCombo.select(0);
        } else if (options.getSetLocalFileTime() == 1) {
            setDateTimeCombo.select(1);
        } else if (options.getSetLocalFileTime() == 2) {
            setDateTimeCombo.select(2);
        }
        if (options.getEndOfLine() == 0) {
            lineEndingCombo.select(0);
        } else if (options.getEndOfLine() == 1) {
            lineEndingCombo.select(1);
        } else if (options.getEndOfLine() == 2) {
            lineEndingCombo.select(2);
        } else if (options.getEndOfLine() == 3) {
            lineEndingCombo.select(3);
        }
        ignoreEolCheck.setSelection(options.isIgnoreEol());
        ignoreCaseCheck.setSelection(options.isIgnoreCase());
        showIdenticalCheck.setSelection(options.isShowIdenticalFile());
        showOnlyInCompareCheck.setSelection(options.isShowFilesOnlyInCompare());
        showOnlyInToCheck.setSelection(options.isShowFilesOnlyInTo());
        showDifferentCheck.setSelection(options.isShowDifferentFiles());
        showSameCheck.setSelection(options.isShowSameFiles());
        viewEditAppText.setText(options.getViewEditFileTool());
        viewEditArgsText.setText(options.getViewAndEditArguments());
        diffAppText.setText(options.getDiffMergeTool());
        diffFileArgsText.setText(options.getDiffFileArguments());
        diffDirArgsText.setText(options.getDiffDirArguments());
        mergeArgsText.setText(options.getMergeThreeFileArguments());
        // fileGroups now refers to the array returned by options. The list rows are built from it
        // in the same order, so list index and array index line up.
        fileGroups = options.getFileTypesExclude();
        fileGroupList.removeAll();
        int size = fileGroups.size();
        for (int i = 0; i < size; i++) {
            fileGroupList.add(fileGroups.get(i).strFileGroup);
        }
        // Selecting a row in code fires no selection event, so the button states are set here
        // directly rather than through handleFileGroupSelection.
        fileGroupList.setSelection(0);
        deleteGroupButton.setEnabled(false);
        fileTypeList.removeAll();
        size = fileGroups.get(0).aryFileType.size();
        for (int i = 0; i < size; i++) {
            fileTypeList.add(fileGroups.get(0).aryFileType.get(i));
        }
        fileGroupList.setSelection(0);
        // While row 0 is selected, adding or deleting types stays disabled; the same rule holds in
        // handleFileGroupSelection and refreshFileTypes.
        addTypeButton.setEnabled(false);
        deleteTypeButton.setEnabled(false);

        // Only the stored proxy type fills the boxes and seeds its cache. No modify listener is
        // attached yet, so these setText calls do not reach modifyText.
        if (ProductInfo.edition == 1) {
            proxyIndex = options.getProxyType();
            proxyTypeCombo.select(proxyIndex);
            if (proxyIndex == 0) {
                ExplorerUtils.setTextEditable(proxyServerText, false);
                ExplorerUtils.setTextEditable(proxyPortText, false);
                ExplorerUtils.setTextEditable(proxyUserText, false);
                ExplorerUtils.setTextEditable(proxyPasswordText, false);
                proxyServerLabel.setEnabled(false);
                proxyPortLabel.setEnabled(false);
                proxyUserLabel.setEnabled(false);
                proxyPasswordLabel.setEnabled(false);
            } else if (proxyIndex == 1) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, false);
                ExplorerUtils.setTextEditable(proxyPasswordText, false);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(false);
                proxyPasswordLabel.setEnabled(false);
                proxyServerText.setText(options.getProxyServerName());
                cachedSocks4Server = options.getProxyServerName();
                proxyPortText.setText(options.getProxyPort());
                cachedSocks4Port = options.getProxyPort();
            } else if (proxyIndex == 2) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, true);
                ExplorerUtils.setTextEditable(proxyPasswordText, true);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(true);
                proxyPasswordLabel.setEnabled(true);
                proxyServerText.setText(options.getProxyServerName());
                cachedSocks5Server = options.getProxyServerName();
                proxyPortText.setText(options.getProxyPort());
                cachedSocks5Port = options.getProxyPort();
                proxyUserText.setText(options.getProxyUserName());
                cachedSocks5User = options.getProxyUserName();
                proxyPasswordText.setText(options.getProxyPassword());
                cachedSocks5Password = options.getProxyPassword();
            } else if (proxyIndex == 3) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, true);
                ExplorerUtils.setTextEditable(proxyPasswordText, true);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(true);
                proxyPasswordLabel.setEnabled(true);
                proxyServerText.setText(options.getProxyServerName());
                cachedHttpServer = options.getProxyServerName();
                proxyPortText.setText(options.getProxyPort());
                cachedHttpPort = options.getProxyPort();
                proxyUserText.setText(options.getProxyUserName());
                cachedHttpUser = options.getProxyUserName();
                proxyPasswordText.setText(options.getProxyPassword());
                cachedHttpPassword = options.getProxyPassword();
            }
        }

        // The line count is shown as text; focus goes to this field with its text selected, so
        // typing replaces the value.
        String strTemp = String.valueOf(options.getLinesInStatusWindow());
        statusLinesText.setText(strTemp);
        statusLinesText.setFocus();
        statusLinesText.selectAll();
        displayLoginLogCheck.setSelection(options.isShowLoginLogWhenLogin());
    }

    /**
     * Copies into options the values that have no handler of their own: the program and argument
     * text fields, the proxy settings, the status line count and the file group array. Proxy
     * values come from the selected type's caches rather than the text boxes: None clears all four
     * values and Socks4 clears user and password. Called first on OK, before the temporary folder
     * is checked.
     */
    private void saveControls() {
        options.setViewEditFileTool(viewEditAppText.getText());
        options.setViewAndEditArguments(viewEditArgsText.getText());
        options.setDiffMergeTool(diffAppText.getText());
        options.setDiffFileArguments(diffFileArgsText.getText());
        options.setDiffDirArguments(diffDirArgsText.getText());
        options.setMergeThreeFileArguments(mergeArgsText.getText());
        if (ProductInfo.edition == 1) {
            if (proxyTypeCombo.getSelectionIndex() == 0) {
                options.setProxyType(0);
                options.setProxyServerName("");
                options.setProxyPort("");
                options.setProxyUserName("");
                options.setProxyPassword("");
            } else if (proxyTypeCombo.getSelectionIndex() == 1) {
                options.setProxyType(1);
                options.setProxyServerName(cachedSocks4Server);
                options.setProxyPort(cachedSocks4Port);
                options.setProxyUserName("");
                options.setProxyPassword("");
            }
            if (proxyTypeCombo.getSelectionIndex() == 2) {
                options.setProxyType(2);
                options.setProxyServerName(cachedSocks5Server);
                options.setProxyPort(cachedSocks5Port);
                options.setProxyUserName(cachedSocks5User);
                options.setProxyPassword(cachedSocks5Password);
            }
            if (proxyTypeCombo.getSelectionIndex() == 3) {
                options.setProxyType(3);
                options.setProxyServerName(cachedHttpServer);
                options.setProxyPort(cachedHttpPort);
                options.setProxyUserName(cachedHttpUser);
                options.setProxyPassword(cachedHttpPassword);
            }
        }
        // modifyText keeps this text to digits between 0 and 500000 and resets input it rejects to
        // 500, so a whole number is expected here.
        int temp = Integer.parseInt(statusLinesText.getText());
        options.setLinesInStatusWindow(temp);
        // The array edited through the file type buttons is handed back to options.
        options.setFileTypesExclude(fileGroups);
    }

    /**
     * Registers the dialog as listener on each control that changes state or triggers an action.
     * The program and argument text fields get no listener and are read only in saveControls.
     * Proxy controls are registered only in edition 1, because they are not created otherwise.
     */
    private void addListeners() {
        tabFolder.addSelectionListener(this);
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);

        // General
        doubleClickCombo.addSelectionListener(this);
        unchangedFilesCombo.addSelectionListener(this);
        connectionTypeCombo.addSelectionListener(this);
        recursiveCheck.addSelectionListener(this);
        exclusiveLocksCheck.addSelectionListener(this);
        checkSocketCheck.addSelectionListener(this);
        tempBrowseButton.addSelectionListener(this);
        deleteTempButton.addSelectionListener(this);

        // Files
        keepCheckedOutCheck.addSelectionListener(this);
        removeLocalAfterAddCheck.addSelectionListener(this);
        removeLocalAfterDeleteCheck.addSelectionListener(this);
        readOnlyFlagCheck.addSelectionListener(this);
        undoWarningCheck.addSelectionListener(this);
        compareByCombo.addSelectionListener(this);
        replaceWritableCombo.addSelectionListener(this);
        setDateTimeCombo.addSelectionListener(this);
        lineEndingCombo.addSelectionListener(this);
        deployAfterCheckInCheck.addSelectionListener(this);

        // Difference
        ignoreEolCheck.addSelectionListener(this);
        ignoreCaseCheck.addSelectionListener(this);
        showIdenticalCheck.addSelectionListener(this);
        showOnlyInCompareCheck.addSelectionListener(this);
        showOnlyInToCheck.addSelectionListener(this);
        showDifferentCheck.addSelectionListener(this);
        showSameCheck.addSelectionListener(this);

        // External program
        viewEditBrowseButton.addSelectionListener(this);
        diffBrowseButton.addSelectionListener(this);

        // File types
        fileGroupList.addSelectionListener(this);
        addGroupButton.addSelectionListener(this);
        deleteGroupButton.addSelectionListener(this);
        fileTypeList.addSelectionListener(this);
        addTypeButton.addSelectionListener(this);
        deleteTypeButton.addSelectionListener(this);

        // Proxy
        if (ProductInfo.edition == 1) {
            proxyTypeCombo.addSelectionListener(this);
            proxyServerText.addModifyListener(this);
            proxyPortText.addModifyListener(this);
            proxyUserText.addModifyListener(this);
            proxyPasswordText.addModifyListener(this);
        }

        // View
        displayLoginLogCheck.addSelectionListener(this);
        // The modify listener checks and corrects the value after each change; the verify listener
        // is called by SWT before a change is applied.
        statusLinesText.addModifyListener(this);
        statusLinesText.addVerifyListener(new DigitOnlyVerifyListener(this));
    }

    /**
     * Entry point for all selection events. Every handler is called for every event and ignores
     * sources it does not own, so the order of these calls does not matter. OK, Cancel and Help
     * are handled here directly.
     */
    public void widgetSelected(SelectionEvent e) {
        handleGeneralSelection(e);
        handleFilesSelection(e);
        handleDifferenceSelection(e);
        handleBrowseSelection(e);
        handleFileGroupSelection(e);
        handleProxySelection(e);

        // saveControls runs before the folder check, so options already holds the other edits if
        // the check fails and the dialog stays open.
        if (e.getSource() == okButton) {
            saveControls();
            String strTempDir = tempFolderText.getText().trim();
            Explorer.getInstance().getSessionState().getTempFolder();
            String strOldTempPath = ProductInfo.getDataDirectory() + File.separator + "Temp";
            // A blank entry selects the default: the option is stored empty and the session uses
            // the Temp folder under the data directory.
            if (strTempDir.compareToIgnoreCase("") == 0) {
                // Use the default temporary folder.
                options.setTemporaryFolder("");
                Explorer.getInstance().getSessionState().setTempFolder(strOldTempPath);
            } else {
                // User has input a customized temporary folder.
                // Firstly, should check the validation of this folder.
                if (!ExplorerUtils.isWritableDirectory(strTempDir)) {
                    MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION);
                    messageBox.setText(ProductInfo.fullProductName);
                    messageBox.setMessage("Access to the folder " + strTempDir + " denied.");
                    messageBox.open();
                    // Returning here leaves the dialog open with nothing saved, so the path can be
                    // corrected.
                    return;
                }
                // Secondly, save the new folder.
                options.setTemporaryFolder(strTempDir);
                Explorer.getInstance().getSessionState().setTempFolder(strTempDir);
            }
            // The socket check choice is also written to the session state, so the running session
            // follows it as well as the stored option.
            Explorer.getInstance().getSessionState().setKeepAlive(checkSocketCheck.getSelection());
            options.save();
            // okPressed sets the return code to OK and closes the dialog.
            okPressed();
        }

        if (e.getSource() == cancelButton) {
            cancelPressed();
        }

        // Open the help page of the currently selected tab.
        if (e.getSource() == helpButton) {
            // Tab indexes follow the creation order in createContents: index 5 is View in edition
            // 0 but Proxy in edition 1, where View moves to 6.
            int tab = tabFolder.getSelectionIndex();
            if (tab == 0) {
                ExplorerUtils.openOptionsHelp(getShell(), "General Option.htm");
            } else if (tab == 1) {
                ExplorerUtils.openOptionsHelp(getShell(), "Files Option.htm");
            } else if (tab == 2) {
                ExplorerUtils.openOptionsHelp(getShell(), "Diff Option.htm");
            } else if (tab == 3) {
                ExplorerUtils.openOptionsHelp(getShell(), "External Programs Option.htm");
            } else if (tab == 4) {
                ExplorerUtils.openOptionsHelp(getShell(), "File Types Option.htm");
            }
            if (ProductInfo.edition == 0) {
                if (tab == 5) {
                    ExplorerUtils.openOptionsHelp(getShell(), "View Option.htm");
                }
            } else if (ProductInfo.edition == 1) {
                if (tab == 5) {
                    ExplorerUtils.openOptionsHelp(getShell(), "Proxy Option.htm");
                } else if (tab == 6) {
                    ExplorerUtils.openOptionsHelp(getShell(), "View Option.htm");
                }
            }
        }
    }

    /**
     * Writes General tab choices into options as soon as they change, and handles the temporary
     * folder buttons. The double click index is stored unchanged through setFileFlagsDoubleClick,
     * while the check-in index gains one: index 0, Ask, is stored as 1.
     */
    public void handleGeneralSelection(SelectionEvent e) {
        if (e.getSource() == doubleClickCombo) {
            if (doubleClickCombo.getSelectionIndex() == 0) {
                options.setFileFlagsDoubleClick(0);
            } else if (doubleClickCombo.getSelectionIndex() == 1) {
                options.setFileFlagsDoubleClick(1);
            } else if (doubleClickCombo.getSelectionIndex() == 2) {
                options.setFileFlagsDoubleClick(2);
            }
        }

        if (e.getSource() == unchangedFilesCombo) {
            if (unchangedFilesCombo.getSelectionIndex() == 0) {
                options.setCheckInUnchangedAction(1);
            } else if (unchangedFilesCombo.getSelectionIndex() == 1) {
                options.setCheckInUnchangedAction(2);
            } else if (unchangedFilesCombo.getSelectionIndex() == 2) {
                options.setCheckInUnchangedAction(3);
            }
        }

        if (e.getSource() == connectionTypeCombo) {
            if (connectionTypeCombo.getSelectionIndex() == 0) {
                options.setConnectionType(0);
            } else if (connectionTypeCombo.getSelectionIndex() == 1) {
                options.setConnectionType(1);
            } else if (connectionTypeCombo.getSelectionIndex() == 2) {
                options.setConnectionType(2);
            }
        }

        if (e.getSource() == recursiveCheck) {
            options.setActRecursively(recursiveCheck.getSelection());
        }

        if (e.getSource() == exclusiveLocksCheck) {
            options.setExclusiveLocks(exclusiveLocksCheck.getSelection());
        }

        if (e.getSource() == checkSocketCheck) {
            options.setCheckSocketValid(checkSocketCheck.getSelection());
        }

        // Browsing only fills the text field; the folder is checked and stored on OK. The chooser
        // starts at the folder stored in options, not the one typed, and a cancelled or blank
        // choice leaves the field unchanged.
        if (e.getSource() == tempBrowseButton) {
            String temp = options.getTemporaryFolder();
            DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
            dialog.setFilterPath(temp);
            dialog.setText("Set Temporary Folder");
            dialog.setMessage("Please select a folder");
            if (dialog.open() != null && dialog.getFilterPath().trim().compareToIgnoreCase("") != 0) {
                tempFolderText.setText(dialog.getFilterPath());
            }
        }

        // Deletion happens right after a Yes answer, whether the dialog is later confirmed or
        // cancelled. It clears the folder Explorer currently reports, not the path typed in the
        // field.
        if (e.getSource() == deleteTempButton) {
            MessageBox messageBox = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
            messageBox.setText(ProductInfo.fullProductName);
            messageBox.setMessage("Are you sure to delete all temporary files?");
            int returnCode = messageBox.open();
            if (returnCode != SWT.YES) {
                return;
            }
            ExplorerUtils.deleteFolderChildren(Explorer.getInstance().getTempFolder());
        }
    }

    /**
     * Stores Files tab changes into options as they happen. Replace writable files is the only
     * combo here with an offset: index 0, Ask, is stored as 1 and index 3, Merge, as 4. The other
     * combos store their index as is.
     */
    public void handleFilesSelection(SelectionEvent e) {
        if (e.getSource() == keepCheckedOutCheck) {
            options.setKeepCheckOut(keepCheckedOutCheck.getSelection());
        }

        if (e.getSource() == removeLocalAfterAddCheck) {
            options.setRemoveLocalCopyAddCheckIn(removeLocalAfterAddCheck.getSelection());
        }

        if (e.getSource() == removeLocalAfterDeleteCheck) {
            options.setRemoveLocalCopyDelete(removeLocalAfterDeleteCheck.getSelection());
        }

        if (e.getSource() == readOnlyFlagCheck) {
            options.setReadOnlyNotCheckedOut(readOnlyFlagCheck.getSelection());
        }

        if (e.getSource() == undoWarningCheck) {
            options.setUndoCheckOutWarning(undoWarningCheck.getSelection());
        }

        if (e.getSource() == deployAfterCheckInCheck) {
            options.setDeployFilesAfterCheckIn(deployAfterCheckInCheck.getSelection());
        }

        if (e.getSource() == compareByCombo) {
            if (compareByCombo.getSelectionIndex() == 0) {
                options.setCompareFiles(0);
            } else if (compareByCombo.getSelectionIndex() == 1) {
                options.setCompareFiles(1);
            }
        }

        if (e.getSource() == replaceWritableCombo) {
            if (replaceWritableCombo.getSelectionIndex() == 0) {
                options.setReplaceWritableFile(1);
            } else if (replaceWritableCombo.getSelectionIndex() == 1) {
                options.setReplaceWritableFile(2);
            } else if (replaceWritableCombo.getSelectionIndex() == 2) {
                options.setReplaceWritableFile(3);
            } else if (replaceWritableCombo.getSelectionIndex() == 3) {
                options.setReplaceWritableFile(4);
            }
        }

        if (e.getSource() == setDateTimeCombo) {
            if (setDateTimeCombo.getSelectionIndex() == 0) {
                options.setSetLocalFileTime(0);
            } else if (setDateTimeCombo.getSelectionIndex() == 1) {
                options.setSetLocalFileTime(1);
            } else if (setDateTimeCombo.getSelectionIndex() == 2) {
                options.setSetLocalFileTime(2);
            }
        }

        if (e.getSource() == lineEndingCombo) {
            if (lineEndingCombo.getSelectionIndex() == 0) {
                options.setEndOfLine(0);
            } else if (lineEndingCombo.getSelectionIndex() == 1) {
                options.setEndOfLine(1);
            } else if (lineEndingCombo.getSelectionIndex() == 2) {
                options.setEndOfLine(2);
            } else if (lineEndingCombo.getSelectionIndex() == 3) {
                options.setEndOfLine(3);
            }
        }
    }

    /**
     * Each Difference checkbox writes its boolean straight into options; nothing else in this
     * dialog depends on these flags.
     */
    public void handleDifferenceSelection(SelectionEvent e) {
        if (e.getSource() == ignoreEolCheck) {
            options.setIgnoreEol(ignoreEolCheck.getSelection());
        }

        if (e.getSource() == ignoreCaseCheck) {
            options.setIgnoreCase(ignoreCaseCheck.getSelection());
        }

        if (e.getSource() == showIdenticalCheck) {
            options.setShowIdenticalFile(showIdenticalCheck.getSelection());
        }

        if (e.getSource() == showOnlyInCompareCheck) {
            options.setShowFilesOnlyInCompare(showOnlyInCompareCheck.getSelection());
        }

        if (e.getSource() == showOnlyInToCheck) {
            options.setShowFilesOnlyInTo(showOnlyInToCheck.getSelection());
        }

        if (e.getSource() == showDifferentCheck) {
            options.setShowDifferentFiles(showDifferentCheck.getSelection());
        }

        if (e.getSource() == showSameCheck) {
            options.setShowSameFiles(showSameCheck.getSelection());
        }
    }

    /**
     * Picks the view/edit or diff/merge program with a file chooser that starts at the current
     * text. The result of open is not used. The text is replaced only when the chooser's folder is
     * not blank and differs, ignoring case, from the current text. The new value joins folder and
     * file name: folder /opt/tools and file merge give /opt/tools, the separator, then merge. Also
     * stores the View tab login log checkbox.
     */
    public void handleBrowseSelection(SelectionEvent e) {
        if (e.getSource() == viewEditBrowseButton) {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            String temp = viewEditAppText.getText().trim();
            dialog.setFilterPath(temp);
            dialog.setText("View/Edit With");
            dialog.open();
            if (dialog.getFilterPath().trim().compareToIgnoreCase("") != 0) {
                if (dialog.getFilterPath().trim().compareToIgnoreCase(temp) != 0) {
                    temp = dialog.getFilterPath() + File.separator + dialog.getFileName();
                    viewEditAppText.setText(temp);
                }
            }
        }

        if (e.getSource() == diffBrowseButton) {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            String temp = diffAppText.getText().trim();
            dialog.setFilterPath(temp);
            dialog.setText("Diff/Merge With");
            dialog.open();
            if (dialog.getFilterPath().trim().compareToIgnoreCase("") != 0) {
                if (dialog.getFilterPath().trim().compareToIgnoreCase(temp) != 0) {
                    temp = dialog.getFilterPath() + File.separator + dialog.getFileName();
                    diffAppText.setText(temp);
                }
            }
        }

        if (e.getSource() == displayLoginLogCheck) {
            options.setShowLoginLogWhenLogin(displayLoginLogCheck.getSelection());
        }
    }

    /**
     * Handles the group and type lists and their Add and Delete buttons, keeping fileGroupList and
     * fileGroups in step. Row 0 can be viewed but not changed: while it is selected, group delete,
     * type add and type delete are disabled. Any other row enables group delete and type add; type
     * delete waits until a type is picked.
     */
    public void handleFileGroupSelection(SelectionEvent e) {
        // Process the selection item of the file group list.
        if (e.getSource() == fileGroupList) {
            // A click that leaves no row selected changes nothing.
            if (fileGroupList.getSelectionIndex() == -1) {
                return;
            }
            // All Supported Types
            if (fileGroupList.isSelected(0)) {
                deleteGroupButton.setEnabled(false);
                addTypeButton.setEnabled(false);
                deleteTypeButton.setEnabled(false);
                fileTypeList.removeAll();
                int size = fileGroups.get(0).aryFileType.size();

                for (int i = 0; i < size; i++) {
                    fileTypeList.add(fileGroups.get(0).aryFileType.get(i));
                }
            }
            // Other type (except All Supported Types)
            if (!fileGroupList.isSelected(0)) {
                deleteGroupButton.setEnabled(true);
                addTypeButton.setEnabled(true);
                deleteTypeButton.setEnabled(false);
                fileTypeList.removeAll();
                int index = fileGroupList.getSelectionIndex();
                int size = fileGroups.get(index).aryFileType.size();

                for (int i = 0; i < size; i++) {
                    String temp = fileGroups.get(index).aryFileType.get(i);
                    fileTypeList.add(temp);
                }
            }
        }

        if (e.getSource() == addGroupButton) {
            String strName = "";
            // Names are compared ignoring case, so adding Source when SOURCE exists shows a
            // message and adds nothing.
            NameInputDialog dialog = new NameInputDialog(getShell(), "Add File Group");
            if (dialog.open() == Dialog.OK) {
                String strTemp = dialog.getName();
                int count = fileGroups.size();
                boolean bExist = false;
                for (int i = 0; i < count; i++) {
                    if (fileGroups.get(i).strFileGroup.compareToIgnoreCase(strTemp) == 0) {
                        bExist = true;
                        break;
                    }
                }
                if (bExist == false) {
                    fileGroupList.add(dialog.getName());
                    FileTypeNode er = new FileTypeNode();
                    er.strFileGroup = dialog.getName();
                    er.aryFileType = new StringArray();
                    fileGroups.add(er);
                    // Selecting the new group in code fires no event, so refreshFileTypes sets the
                    // buttons and clears the type list for the empty group.
                    fileGroupList.setSelection(fileGroupList.getItemCount() - 1);
                    refreshFileTypes();
                } else {
                    MessageBox warningBox = new MessageBox(getShell(), SWT.ICON_INFORMATION);
                    warningBox.setText(ProductInfo.fullProductName);
                    warningBox.setMessage("The file group exists already.");
                    warningBox.open();
                }
            }
        }

        if (e.getSource() == deleteGroupButton) {
            // The button is enabled only while a row other than 0 is selected, so index is a valid
            // row above 0. Removing that index from both list and array keeps them aligned;
            // afterwards nothing is selected, so all three buttons are disabled.
            int index = fileGroupList.getSelectionIndex();
            fileGroupList.remove(index);
            fileGroups.remove(index);
            fileTypeList.removeAll();
            deleteGroupButton.setEnabled(false);
            addTypeButton.setEnabled(false);
            deleteTypeButton.setEnabled(false);
        }

        if (e.getSource() == fileTypeList) {
            if (fileTypeList.getSelectionIndex() == -1) {
                return;
            }
            // Type deletion is allowed only in groups other than row 0.
            if (fileGroupList.getSelectionIndex() != 0) {
                deleteTypeButton.setEnabled(true);
            }
        }

        if (e.getSource() == addTypeButton) {
            String strName = "";
            NameInputDialog dialog = new NameInputDialog(getShell(), "Add File Type");
            if (dialog.open() == Dialog.OK) {
                // The typed name becomes a pattern: entering java gives *.java. The duplicate
                // check compares the pattern ignoring case, so *.JAVA counts as already present.
                strName = "*." + dialog.getName();
                int groupIndex = fileGroupList.getSelectionIndex();
                int count = fileGroups.get(groupIndex).aryFileType.size();
                boolean bExist = false;
                for (int i = 0; i < count; i++) {
                    if (fileGroups.get(groupIndex).aryFileType.get(i).compareToIgnoreCase(strName) == 0) {
                        bExist = true;
                        break;
                    }
                }
                if (bExist == false) {
                    fileTypeList.add(strName);
                    fileGroups.get(groupIndex).aryFileType.add(strName);
                    // Selecting the new type in code fires no event, so updateFileTypeButtons
                    // enables the delete button directly.
                    fileTypeList.setSelection(fileTypeList.getItemCount() - 1);
                    updateFileTypeButtons();
                } else {
                    MessageBox warningBox = new MessageBox(getShell(), SWT.ICON_INFORMATION);
                    warningBox.setText(ProductInfo.fullProductName);
                    warningBox.setMessage("The file type exists already.");
                    warningBox.open();
                }
            }
        }

        if (e.getSource() == deleteTypeButton) {
            // Both indexes are read before anything is removed. The type leaves the list widget
            // and the selected group's array at the same position, keeping the two aligned.
            int groupIndex = fileGroupList.getSelectionIndex();
            int fileTypeIndex = fileTypeList.getSelectionIndex();
            fileTypeList.remove(fileTypeList.getSelectionIndex());
            fileGroups.get(groupIndex).aryFileType.remove(fileTypeIndex);
            deleteTypeButton.setEnabled(false);
        }
    }

    /**
     * Does for a selection made in code what the fileGroupList branch of handleFileGroupSelection
     * does for a click: sets the buttons for the selected row and reloads its types. A row must be
     * selected when it is called.
     */
    private void refreshFileTypes() {
        // All Supported Types
        if (fileGroupList.isSelected(0)) {
            deleteGroupButton.setEnabled(false);
            addTypeButton.setEnabled(false);
            deleteTypeButton.setEnabled(false);
            fileTypeList.removeAll();
            int size = fileGroups.get(0).aryFileType.size();

            for (int i = 0; i < size; i++) {
                fileTypeList.add(fileGroups.get(0).aryFileType.get(i));
            }
        }
        // Other type (except All Supported Types)
        if (fileGroupList.isSelected(0) == false) {
            deleteGroupButton.setEnabled(true);
            addTypeButton.setEnabled(true);
            deleteTypeButton.setEnabled(false);
            fileTypeList.removeAll();
            int index = fileGroupList.getSelectionIndex();
            int size = fileGroups.get(index).aryFileType.size();

            for (int i = 0; i < size; i++) {
                String temp = fileGroups.get(index).aryFileType.get(i);
                fileTypeList.add(temp);
            }
        }
    }

    /**
     * Does for a type selected in code what the fileTypeList branch of handleFileGroupSelection
     * does for a click: enables type delete only when a type is selected and the group is not row
     * 0.
     */
    private void updateFileTypeButtons() {
        if (fileTypeList.getSelectionIndex() == -1) {
            return;
        }
        if (fileGroupList.getSelectionIndex() != 0) {
            deleteTypeButton.setEnabled(true);
        }
    }

    /**
     * Switches the shared proxy boxes to the chosen type: sets which boxes are editable and which
     * labels are enabled, then refills the boxes from that type's cache. The combo already shows
     * the new type when these setText calls reach modifyText. Each write therefore goes back into
     * the new type's own cache, or nowhere for fields that type does not use, and the other types'
     * caches stay intact.
     */
    public void handleProxySelection(SelectionEvent e) {
        if (e.getSource() == proxyTypeCombo) {
            if (proxyTypeCombo.getSelectionIndex() == 0) {
                ExplorerUtils.setTextEditable(proxyServerText, false);
                ExplorerUtils.setTextEditable(proxyPortText, false);
                ExplorerUtils.setTextEditable(proxyUserText, false);
                ExplorerUtils.setTextEditable(proxyPasswordText, false);
                // None empties the boxes; modifyText has no branch for index 0, so the other
                // types' caches keep their values for a later switch back.
                proxyServerText.setText("");
                proxyPortText.setText("");
                proxyUserText.setText("");
                proxyPasswordText.setText("");
                proxyServerLabel.setEnabled(false);
                proxyPortLabel.setEnabled(false);
                proxyUserLabel.setEnabled(false);
                proxyPasswordLabel.setEnabled(false);
            }
            if (proxyTypeCombo.getSelectionIndex() == 1) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, false);
                ExplorerUtils.setTextEditable(proxyPasswordText, false);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(false);
                proxyPasswordLabel.setEnabled(false);
                proxyServerText.setText(cachedSocks4Server);
                proxyPortText.setText(cachedSocks4Port);
                proxyUserText.setText("");
                proxyPasswordText.setText("");
            }
            if (proxyTypeCombo.getSelectionIndex() == 2) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, true);
                ExplorerUtils.setTextEditable(proxyPasswordText, true);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(true);
                proxyPasswordLabel.setEnabled(true);
                proxyServerText.setText(cachedSocks5Server);
                proxyPortText.setText(cachedSocks5Port);
                proxyUserText.setText(cachedSocks5User);
                proxyPasswordText.setText(cachedSocks5Password);
            }
            if (proxyTypeCombo.getSelectionIndex() == 3) {
                ExplorerUtils.setTextEditable(proxyServerText, true);
                ExplorerUtils.setTextEditable(proxyPortText, true);
                ExplorerUtils.setTextEditable(proxyUserText, true);
                ExplorerUtils.setTextEditable(proxyPasswordText, true);
                proxyServerLabel.setEnabled(true);
                proxyPortLabel.setEnabled(true);
                proxyUserLabel.setEnabled(true);
                proxyPasswordLabel.setEnabled(true);
                proxyServerText.setText(cachedHttpServer);
                proxyPortText.setText(cachedHttpPort);
                proxyUserText.setText(cachedHttpUser);
                proxyPasswordText.setText(cachedHttpPassword);
            }
        }
    }

    /**
     * Default selection events get no handling of their own.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Receives edits to the proxy boxes and to the status line field. Proxy edits go into the
     * cache of the type currently selected in the combo; Socks4 has no user or password cache, so
     * those edits are dropped. Status line edits are checked and corrected in place.
     */
    public void modifyText(ModifyEvent e) {
        if (e.getSource() == proxyServerText) {
            if (proxyTypeCombo.getSelectionIndex() == 1) {
                cachedSocks4Server = proxyServerText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 2) {
                cachedSocks5Server = proxyServerText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 3) {
                cachedHttpServer = proxyServerText.getText();
            }
        }
        if (e.getSource() == proxyPortText) {
            if (proxyTypeCombo.getSelectionIndex() == 1) {
                cachedSocks4Port = proxyPortText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 2) {
                cachedSocks5Port = proxyPortText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 3) {
                cachedHttpPort = proxyPortText.getText();
            }
        }
        if (e.getSource() == proxyUserText) {
            if (proxyTypeCombo.getSelectionIndex() == 2) {
                cachedSocks5User = proxyUserText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 3) {
                cachedHttpUser = proxyUserText.getText();
            }
        }
        if (e.getSource() == proxyPasswordText) {
            if (proxyTypeCombo.getSelectionIndex() == 2) {
                cachedSocks5Password = proxyPasswordText.getText();
            } else if (proxyTypeCombo.getSelectionIndex() == 3) {
                cachedHttpPassword = proxyPasswordText.getText();
            }
        }

        if (e.getSource() == statusLinesText) {
            // Each setText below changes the field and so runs this listener again with the
            // corrected text, which then passes the checks.
            String temp = statusLinesText.getText().trim();
            // bIsDigit becomes true when a character outside 0 to 9 is found. An empty string
            // never enters the loop and is caught by the separate empty test.
            boolean bIsDigit = false;

            // Reject empty input and input containing non-digit characters.
            for (int i = 0; i < temp.length(); i++) {
                if (temp.charAt(i) < '0' || temp.charAt(i) > '9') {
                    bIsDigit = true;
                    break;
                }
            }
            if ((bIsDigit == true) || temp.compareToIgnoreCase("") == 0) {
                MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_WARNING);
                messageBox.setText(ProductInfo.fullProductName);
                messageBox.setMessage("Please input an integer.");
                messageBox.open();
                // After the warning, the input it rejects is replaced by 500; for example, 12a
                // becomes 500.
                statusLinesText.setText("500");
                return;
            }
            // Remove leading zeros; an all-zero input becomes "0".
            if (temp.length() > 0 && temp.charAt(0) == '0') {
                // Traced: for 007, i reaches 2 at the 7, so the text is cut to 7. For 000 no
                // nonzero digit is found, and at the last index, 2, the field is set to 0. A
                // single 0 is left alone because the i greater than 0 test fails.
                for (int i = 0; i < temp.length(); i++) {
                    if (temp.charAt(i) != '0') {
                        temp = temp.substring(i);
                        statusLinesText.setText(temp);
                        break;
                     }
                    if (i == temp.length() - 1 && i > 0) {
                        statusLinesText.setText(String.valueOf(0));
                    }
                }
            }
            // The check is on length rather than value: seven or more digits without a leading
            // zero, such as 1234567, is capped to 500000 before parseInt, which keeps the parse
            // within int range.
            if (temp.length() > 6 && temp.charAt(0) != '0') {
                statusLinesText.setText(String.valueOf(500000));
                return;
            }
            int intTemp = Integer.parseInt(temp);
            if (intTemp < 0) {
                statusLinesText.setText(String.valueOf(0));
            }
            // Six digits pass the length test, so a value such as 600000 is capped here instead.
            if (intTemp > 500000) {
                statusLinesText.setText(String.valueOf(500000));
            }
        }
    }
}
