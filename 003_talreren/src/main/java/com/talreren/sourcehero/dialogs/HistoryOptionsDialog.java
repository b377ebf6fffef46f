/*
 * Shows a tabbed SWT options dialog for a history query and turns the user's choices into results
 * other code can read: a date window (queryStart, queryEnd), an action bit mask, user and comment
 * filters, file-extension and name-substring lists, and up to three sort keys. Most settings are
 * static fields, so each new dialog opens with the previous dialog's choices, and callers read
 * several of them through public statics. createContents builds the seven tabs first and only then
 * registers this object as listener, and widgetSelected routes each selection event by its source
 * widget. Pressing OK runs applyOptions, which validates the dates, gathers every tab into the
 * fields in a fixed order and closes through okPressed. Cancel copies back seven mode values
 * snapshotted when the instance was constructed.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * The option dialog for history searching
 */

public class HistoryOptionsDialog extends Dialog implements ModifyListener, SelectionListener {
    /**
     * Kept as a field so the Help button can map the selected tab index to a help page.
     */
    private TabFolder tabFolder;
    /**
     * Public static view mode: true for item view, false for version view. It is written as soon
     * as a view radio is clicked and survives across dialogs. Cancel puts back the value seen at
     * construction. The Users, File Names, Actions, Comments and Sort tab builders read it to
     * decide whether to disable their controls.
     */
    public static boolean viewByItem = true;
    /**
     * Per-instance flag. The three-argument constructor seeds it from a new Option, the
     * one-argument constructor leaves it false, and each click on the recursive checkbox writes
     * it.
     */
    public boolean recursive = false;

    /**
     * Static bounds for the date modes. Each build of the Dates tab reloads them from Explorer,
     * and validateDates writes parsed values back. Start bounds get 00:00:00 and end bounds
     * 23:59:59, so a range covers whole days at both ends.
     */
    private static Calendar afterDate = Calendar.getInstance();
    private static Calendar beforeDate = Calendar.getInstance();
    private static Calendar fromDate = Calendar.getInstance();
    private static Calendar toDate = Calendar.getInstance();
    /**
     * Text of the past-days field, stored as a string. validateDates copies it from the field, and
     * computeDateRange parses it with new Integer when the date mode is 4.
     */
    private static String pastDays = "7";
    /**
     * Date mode: 0 no filter, 1 on or after, 2 on or before, 3 range, 4 past days. The Dates
     * radios set it, and buildDatesTab, validateDates and computeDateRange branch on it.
     */
    private static int dateFilterMode = 0;
    /**
     * File-name mode: 0 none, 1 extensions, 2 name substring. It picks which text field is
     * editable and which result list collectNameFilters fills.
     */
    private static int filenameFilterMode = 0;
    /**
     * Last saved texts of the extension and substring fields. collectFileNameFilters keeps only
     * the one for the active mode and empties the other, so buildFileNamesTab puts back at most
     * one of them.
     */
    private static String fileExtensions = "";
    private static String nameSubstring = "";
    /**
     * True while no user filter applies. The users radios flip it only on a real change, and
     * collectUserSelection leaves selectedUsers empty while it is true.
     */
    private static boolean userFilterOff = true;
    /**
     * Public static result list of chosen user names. It is cleared and refilled on every OK, and
     * it preselects names in the list the next time the Users tab is built with the filter on.
     */
    public static com.talreren.sourcehero.common.StringList selectedUsers = new com.talreren.sourcehero.common.StringList();

    /**
     * Per-instance result lists, filled on OK by splitting the comma-separated field text. Each
     * piece is appended as one entry.
     */
    public StringList fileExtList = new com.talreren.sourcehero.common.StringList();
    public StringList nameList = new com.talreren.sourcehero.common.StringList();
    /**
     * Checkbox states for the Actions tab. collectActionFlags saves them on OK, and the next build
     * of the tab puts them back into the checkboxes. While allActions is true,
     * resetActionFlagsIfAll replaces the per-checkbox mask with a fixed one.
     */
    private static boolean allActions = false;
    private static boolean addAction = true;
    private static boolean deleteAction = true;
    private static boolean recoverAction = true;
    private static boolean checkInAction = true;
    private static boolean purgeAction = true;
    private static boolean pinAction = false;
    private static boolean moveInAction = true;
    private static boolean moveOutAction = true;
    private static boolean rollbackAction = true;
    private static boolean shareAction = true;
    private static boolean branchAction = true;
    private static boolean labelAction = true;
    private static boolean renameAction = true;
    /**
     * Public static action bit mask. collectActionFlags rebuilds it on OK: each checked action ORs
     * in its own bit value, so Add alone gives 1 and Add with Delete gives 3.
     */
    public static int actionFlags = 0;
    /**
     * Comment mode: 0 no filter, 1 any non-empty comment (anyComment true), 2 search string
     * (commentSearch holds the text).
     */
    private static int commentMode = 0;
    /**
     * Public search text for mode 2. collectCommentFilter empties it in modes 0 and 1.
     */
    public static String commentSearch = "";
    public static boolean anyComment = false;
    /**
     * Item positions in the three sort combos, kept static so the next dialog restores the choice.
     * The value -1 means never set; initSortCombos then starts the first level at index 2 (Date)
     * and the other two at index 0 (None).
     */
    private static int sortIndex1 = -1;
    private static int sortIndex2 = -1;
    private static int sortIndex3 = -1;
    /**
     * Sort direction for each level. The first level starts descending and the other two
     * ascending; the matching descending radio always shows the opposite state.
     */
    private static boolean ascending1 = false;
    private static boolean ascending2 = true;
    private static boolean ascending3 = true;
    /**
     * Result list of IndexedFlag entries built on OK, one for each sort level not set to None.
     * Each entry holds the field position (Name 0 through Action 4) as its index and true for
     * ascending as its flag.
     */
    public IndexedFlagList sortKeys = new IndexedFlagList();
    /**
     * When true, the view radios are disabled and the recursive box is hidden. The filter tabs are
     * then restored from saved state whatever the view mode. The one-argument constructor leaves
     * it true.
     */
    private boolean filtersLocked = true;
    /**
     * Snapshots of seven static modes, taken while the instance is constructed, because field
     * initializers run before the constructor body. The Cancel branch copies them back, undoing
     * clicks made in this dialog for these values.
     */
    private final boolean savedViewByItem = viewByItem;
    private final int savedDateFilterMode = dateFilterMode;
    private final boolean savedUserFilterOff = userFilterOff;
    private final int savedFilenameFilterMode = filenameFilterMode;
    private final boolean savedAllActions = allActions;
    private final int savedCommentMode = commentMode;
    private final boolean savedAnyComment = anyComment;
    /**
     * Target text shown read-only at the top of the General tab. It stays empty with the
     * one-argument constructor.
     */
    private String initialTarget = "";
    /**
     * User names loaded through the session state's getAllUsers and copied into the user list. The
     * include-users click loads it only while it is empty, so later toggles in the same dialog
     * reuse the first load.
     */
    private com.talreren.sourcehero.common.StringList userNames = new StringList();
    /**
     * Query window set by computeDateRange on OK. In modes 1 and 3 these fields are replaced by
     * the static Calendars themselves, so they then share those objects rather than holding
     * separate values.
     */
    public Calendar queryStart = Calendar.getInstance();
    public Calendar queryEnd = Calendar.getInstance();

    private Button okButton = null;
    private Button cancelButton = null;

    private Button helpButton = null;
    private Text targetText = null;
    private Button viewByItemRadio = null;
    private Button viewByVersionRadio = null;
    private Button recursiveCheck = null;
    private Button noDateFilterRadio = null;
    private Button onOrAfterRadio = null;

    private Button onOrBeforeRadio = null;
    private Button includeRangeRadio = null;
    private Button includePastRadio = null;
    private Text onOrAfterText = null;
    private Text onOrBeforeText = null;
    private Text fromText = null;
    private Text toText = null;
    private Text pastDaysText = null;
    private Button noUserFilterRadio = null;
    private Button includeUsersRadio = null;
    private List userList = null;

    private Button noFilenameFilterRadio = null;
    private Button fileExtRadio = null;
    private Text fileExtText;
    private Button nameSubstringRadio;
    private Text nameSubstringText;

    private Button allActionsRadio = null;
    private Button selectedActionsRadio = null;
    private Button addButton = null;
    private Button deleteButton = null;
    private Button recoverButton = null;
    private Button checkInButton = null;
    private Button purgeButton = null;
    private Button pinButton = null;
    private Button moveInButton = null;
    private Button moveOutButton = null;
    private Button rollbackButton = null;
    private Button shareButton = null;
    private Button branchButton = null;
    private Button labelButton = null;
    private Button renameButton = null;
    private Button noCommentFilterRadio;
    private Button anyCommentRadio;
    private Button searchCommentRadio;
    private Text commentSearchText;
    private Combo sortBy1Combo = null;
    private Button ascending1Radio = null;
    private Button descending1Radio = null;
    private Combo thenBy1Combo = null;
    private Button ascending2Radio = null;
    private Button descending2Radio = null;
    private Combo thenBy2Combo = null;
    private Button ascending3Radio = null;
    private Button descending3Radio = null;

    /**
     * Builds a dialog for one target. A locked dialog fixes the view controls and restores filter
     * tabs regardless of view mode.
     */
    public HistoryOptionsDialog(Shell shellParam, boolean locked, String targetParam) {
        super(shellParam);
        filtersLocked = locked;
        initialTarget = targetParam;
        // A new Option supplies the recursive default each time, so this flag does not carry over
        // from the previous dialog the way the static filters do.
        recursive = new Option().isActRecursively();
        // Return code 1 is JFace's Window.CANCEL, so closing without OK reports a cancel. Only
        // okPressed, reached through applyOptions, changes it.
        setReturnCode(1);
    }

    /**
     * Short form: filtersLocked keeps its initial true, the target text stays empty and recursive
     * stays false.
     */
    public HistoryOptionsDialog(Shell shell) {
        super(shell);
        setReturnCode(1);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("History Options");
    }

    /**
     * Overrides JFace's whole contents, so no default button bar is created. The dialog lays out
     * its own grid with the tabs and its own OK, Cancel and Help buttons. Listeners are attached
     * only after every tab is built, so the setText calls made while building, such as the
     * past-days field's, never reach modifyText, and addListeners finds every control already
     * created.
     */
    protected Control createContents(Composite composite) {
        ExplorerUtils.applyGridLayoutEqualWidth(composite, 5, false);
        buildLayout(composite);
        addListeners();
        return composite;
    }

    /**
     * Tabs are created in a fixed order, and the Help branch of widgetSelected maps pages by that
     * index (0 General through 6 Sort), so reordering tabs here means changing that mapping too.
     * The bottom row fills five grid columns: a spacer label spanning 2, then OK, Cancel and Help
     * spanning 1 each.
     */
    private void buildLayout(Composite composite) {
        tabFolder = new TabFolder(composite, SWT.TOP);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        gridData.horizontalSpan = 5;
        tabFolder.setLayoutData(gridData);

        buildGeneralTab(tabFolder);
        buildDatesTab(tabFolder);
        buildUsersTab(tabFolder);
        buildFileNamesTab(tabFolder);
        buildActionsTab(tabFolder);
        buildCommentsTab(tabFolder);
        buildSortTab(tabFolder);

        Label label = new Label(composite, SWT.NONE);
        GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
        gridData5.horizontalSpan = 2;
        gridData5.widthHint = 200;
        label.setLayoutData(gridData5);

        okButton = new Button(composite, SWT.NONE);
        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
        gridData2.horizontalSpan = 1;
        gridData2.widthHint = 80;
        okButton.setText("OK");
        okButton.setLayoutData(gridData2);
        // Making OK the shell's default button lets Enter in a single-line field press it, which
        // runs the same OK path as a click.
        getShell().setDefaultButton(okButton);

        cancelButton = new Button(composite, SWT.NONE);
        GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
        gridData3.horizontalSpan = 1;
        gridData3.widthHint = 80;
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(gridData3);

        helpButton = new Button(composite, SWT.NONE);
        GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
        gridData4.horizontalSpan = 1;
        gridData4.widthHint = 80;
        helpButton.setText("&Help");
        helpButton.setLayoutData(gridData4);
    }

    private void buildGeneralTab(TabFolder tabFolder) {
        TabItem generalTab = new TabItem(tabFolder, 0);
        generalTab.setText("General");

        Composite generalComposite = new Composite(tabFolder, 0);
        generalComposite.setLayout(new GridLayout(1, false));

        Group targetGroup = new Group(generalComposite, 0);
        targetGroup.setText("Show history for");
        GridData gridData21 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        gridData21.horizontalSpan = 1;
        targetGroup.setLayout(new GridLayout(1, false));
        targetGroup.setLayoutData(gridData21);

        // Read-only, wrapping, multi-line text, so a long target stays fully visible. Its
        // background is copied from the group so it reads like a label.
        targetText = new Text(targetGroup, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        gridData.widthHint = 300;
        targetText.setLayoutData(gridData);
        targetText.setText(initialTarget);
        targetText.setBackground(targetGroup.getBackground());

        viewByItemRadio = new Button(targetGroup, 0 | SWT.RADIO);
        viewByItemRadio.setText("View project history by &item");

        viewByVersionRadio = new Button(targetGroup, 0 | SWT.RADIO);
        viewByVersionRadio.setText("View project history by &version");

        recursiveCheck = new Button(generalComposite, 0 | SWT.CHECK);
        recursiveCheck.setText("&Recursive");

        // Locked: both view radios are disabled, neither is selected and the recursive box is
        // hidden. Unlocked: the radio matching viewByItem is selected, and the recursive box is
        // shown and checked from recursive only in item view.
        if (filtersLocked) {
            viewByItemRadio.setEnabled(false);
            viewByVersionRadio.setEnabled(false);
            recursiveCheck.setEnabled(false);
            recursiveCheck.setVisible(false);
        }
        else if (viewByItem) {
            viewByItemRadio.setSelection(true);
            recursiveCheck.setEnabled(true);
            recursiveCheck.setSelection(recursive);
        }
        else {
            viewByVersionRadio.setSelection(true);
            recursiveCheck.setEnabled(false);
            recursiveCheck.setVisible(false);
        }

        generalTab.setControl(generalComposite);
    }

    /**
     * Each build reloads the four static Calendars from Explorer. Values that validateDates saved
     * on a previous OK come back through Explorer's setters, while unsaved edits in the fields do
     * not.
     */
    private void buildDatesTab(TabFolder tabFolder) {
        Calendar calendar = Explorer.getInstance().getStartDate();
        // Date.getYear counts years since 1900 and getMonth is zero-based like Calendar's month,
        // so adding 1900 gives the full year. After and from bounds start at 00:00:00; before and
        // to bounds end at 23:59:59.
        afterDate.set(calendar.getTime().getYear() + 1900, calendar.getTime().getMonth(),
                calendar.getTime().getDate(), 0, 0, 0);
        calendar = Explorer.getInstance().getEndDate();
        beforeDate.set(calendar.getTime().getYear() + 1900, calendar.getTime().getMonth(),
                calendar.getTime().getDate(), 23, 59, 59);
        calendar = Explorer.getInstance().getFilterStartDate();
        fromDate.set(calendar.getTime().getYear() + 1900, calendar.getTime().getMonth(),
                calendar.getTime().getDate(), 0, 0, 0);
        calendar = Explorer.getInstance().getFilterEndDate();
        toDate.set(calendar.getTime().getYear() + 1900, calendar.getTime().getMonth(),
                calendar.getTime().getDate(), 23, 59, 59);

        TabItem datesTab = new TabItem(tabFolder, 0);
        datesTab.setText("Dates");

        Composite datesComposite = new Composite(tabFolder, 0);

        // Five columns in all. The on-or-after and on-or-before rows use 3 for the radio and 2 for
        // the field. The range row uses 2 for the radio, 1 for the From label and 2 for its field;
        // the To row starts with a blank 2-column label, then the To label and its field. The past
        // row uses 2, 2 and 1 for the days label.
        GridLayout gridLayout = new GridLayout(5, false);
        gridLayout.marginHeight = 25;
        gridLayout.marginWidth = 15;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 20;
        datesComposite.setLayout(gridLayout);

        noDateFilterRadio = new Button(datesComposite, 0 | SWT.RADIO);
        GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
        gridData1.horizontalSpan = 5;
        noDateFilterRadio.setText("Do &not filter by date");
        noDateFilterRadio.setLayoutData(gridData1);

        onOrAfterRadio = new Button(datesComposite, 0 | SWT.RADIO);
        GridData gridData2 = new GridData(GridData.BEGINNING);
        gridData2.widthHint = 200;
        gridData2.horizontalSpan = 3;
        onOrAfterRadio.setText("On or &after:");
        onOrAfterRadio.setLayoutData(gridData2);

        onOrAfterText = new Text(datesComposite, SWT.BORDER);
        GridData gridData3 = new GridData(GridData.BEGINNING);
        gridData3.horizontalSpan = 2;
        gridData3.widthHint = 100;
        onOrAfterText.setLayoutData(gridData3);
        onOrAfterText.setText(DateUtil.formatDate(afterDate));

        onOrBeforeRadio = new Button(datesComposite, 0 | SWT.RADIO);
        GridData gridData4 = new GridData(GridData.BEGINNING);
        gridData4.horizontalSpan = 3;
        gridData4.widthHint = 200;
        onOrBeforeRadio.setText("On or &before:");
        onOrBeforeRadio.setLayoutData(gridData4);

        onOrBeforeText = new Text(datesComposite, SWT.BORDER);
        GridData gridData5 = new GridData(GridData.BEGINNING);
        gridData5.horizontalSpan = 2;
        gridData5.widthHint = 100;
        onOrBeforeText.setLayoutData(gridData5);
        onOrBeforeText.setText(DateUtil.formatDate(beforeDate));

        includeRangeRadio = new Button(datesComposite, 0 | SWT.RADIO);
        GridData gridData6 = new GridData(GridData.BEGINNING);
        gridData6.horizontalSpan = 2;
        gridData6.widthHint = 130;
        includeRangeRadio.setText("Include &range");
        includeRangeRadio.setLayoutData(gridData6);

        Label label = new Label(datesComposite, SWT.NONE);
        GridData label1 = new GridData(GridData.BEGINNING);
        label1.horizontalSpan = 1;
        label1.widthHint = 70;
        label.setText("&From:");
        label.setLayoutData(label1);

        fromText = new Text(datesComposite, SWT.BORDER);
        GridData gridData8 = new GridData(GridData.BEGINNING);
        gridData8.horizontalSpan = 2;
        gridData8.widthHint = 100;
        fromText.setLayoutData(gridData8);
        fromText.setText(DateUtil.formatDate(fromDate));

        Label label2 = new Label(datesComposite, SWT.NONE);
        GridData gridData9 = new GridData(GridData.BEGINNING);
        gridData9.horizontalSpan = 2;
        gridData9.widthHint = 130;
        label2.setLayoutData(gridData9);

        Label label3 = new Label(datesComposite, SWT.NONE);
        GridData gridData10 = new GridData(GridData.BEGINNING);
        gridData10.horizontalSpan = 1;
        gridData10.widthHint = 70;
        label3.setText("&To:");
        label3.setLayoutData(gridData10);

        toText = new Text(datesComposite, SWT.BORDER);
        GridData gridData11 = new GridData(GridData.BEGINNING);
        gridData11.horizontalSpan = 2;
        gridData11.widthHint = 100;
        toText.setLayoutData(gridData11);
        toText.setText(DateUtil.formatDate(toDate));

        includePastRadio = new Button(datesComposite, 0 | SWT.RADIO);
        GridData gridData12 = new GridData(GridData.BEGINNING);
        gridData12.horizontalSpan = 2;
        gridData12.widthHint = 200;
        includePastRadio.setText("Include &past:");
        includePastRadio.setLayoutData(gridData12);

        pastDaysText = new Text(datesComposite, SWT.BORDER);
        GridData gridData13 = new GridData(GridData.BEGINNING);
        gridData13.horizontalSpan = 2;
        gridData13.widthHint = 100;
        pastDaysText.setLayoutData(gridData13);
        // Set before addListeners runs, so this initial text is not checked or rewritten by
        // modifyText.
        pastDaysText.setText(pastDays);

        Label label4 = new Label(datesComposite, SWT.NONE);
        label4.setText("days");

        // Selects the radio for the saved mode and makes only that mode's fields editable: mode 3
        // opens both From and To, and mode 0 opens none. With Java assertions enabled, any other
        // mode value fails the assert.
        if (dateFilterMode == 0) {
            noDateFilterRadio.setSelection(true);
            ExplorerUtils.setTextEditable(onOrAfterText, false);
            ExplorerUtils.setTextEditable(onOrBeforeText, false);
            ExplorerUtils.setTextEditable(fromText, false);
            ExplorerUtils.setTextEditable(toText, false);
            ExplorerUtils.setTextEditable(pastDaysText, false);
        } else if (dateFilterMode == 1) {
            onOrAfterRadio.setSelection(true);
            ExplorerUtils.setTextEditable(onOrAfterText, true);
            ExplorerUtils.setTextEditable(onOrBeforeText, false);
            ExplorerUtils.setTextEditable(fromText, false);
            ExplorerUtils.setTextEditable(toText, false);
            ExplorerUtils.setTextEditable(pastDaysText, false);
        } else if (dateFilterMode == 2) {
            onOrBeforeRadio.setSelection(true);
            ExplorerUtils.setTextEditable(onOrAfterText, false);
            ExplorerUtils.setTextEditable(onOrBeforeText, true);
            ExplorerUtils.setTextEditable(fromText, false);
            ExplorerUtils.setTextEditable(toText, false);
            ExplorerUtils.setTextEditable(pastDaysText, false);
        } else if (dateFilterMode == 3) {
            includeRangeRadio.setSelection(true);
            ExplorerUtils.setTextEditable(onOrAfterText, false);
            ExplorerUtils.setTextEditable(onOrBeforeText, false);
            ExplorerUtils.setTextEditable(fromText, true);
            ExplorerUtils.setTextEditable(toText, true);
            ExplorerUtils.setTextEditable(pastDaysText, false);
        } else if (dateFilterMode == 4) {
            includePastRadio.setSelection(true);
            ExplorerUtils.setTextEditable(onOrAfterText, false);
            ExplorerUtils.setTextEditable(onOrBeforeText, false);
            ExplorerUtils.setTextEditable(fromText, false);
            ExplorerUtils.setTextEditable(toText, false);
            ExplorerUtils.setTextEditable(pastDaysText, true);
        } else {
            assert false;
        }

        datesTab.setControl(datesComposite);
    }

    private void buildUsersTab(TabFolder tabFolder) {
        TabItem usersTab = new TabItem(tabFolder, 0);
        usersTab.setText("Users");

        Composite usersComposite = new Composite(tabFolder, 0);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 25;
        gridLayout.marginWidth = 15;
        gridLayout.horizontalSpacing = 20;
        gridLayout.verticalSpacing = 20;
        usersComposite.setLayout(gridLayout);

        noUserFilterRadio = new Button(usersComposite, 0 | SWT.RADIO);
        GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
        gridData1.horizontalSpan = 2;
        noUserFilterRadio.setText("Do &not filter by user");
        noUserFilterRadio.setLayoutData(gridData1);

        includeUsersRadio = new Button(usersComposite, 0 | SWT.RADIO);
        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        gridData2.horizontalSpan = 2;
        includeUsersRadio.setText("&Include only selected users");
        includeUsersRadio.setLayoutData(gridData2);

        // Multi-select list with a vertical scroll bar. It is filled here only when the user
        // filter is already on; otherwise the first click of the include radio fills it.
        userList = new List(usersComposite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        GridData gridData3 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData3.horizontalSpan = 1;
        gridData3.heightHint = 200;
        gridData3.widthHint = 150;
        userList.setLayoutData(gridData3);

        Label label = new Label(usersComposite, SWT.NONE);
        GridData label1 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        label1.horizontalSpan = 1;
        label1.widthHint = 150;
        label.setLayoutData(label1);

        // Locked: the saved filter state is restored whatever the view mode. Unlocked: version
        // view forces no filter and disables the whole tab, and item view restores the saved state
        // the same way the locked branch does.
        if (filtersLocked) {
            if (!userFilterOff) {
                includeUsersRadio.setSelection(true);
                userList.setEnabled(true);
                userList.removeAll();
                // Loads all user names through the session state, then fills the list and selects
                // the entries whose text matches a name saved in selectedUsers. The selection call
                // is skipped when no names were saved.
                com.talreren.sourcehero.common.ValueHolder cancelled = new ValueHolder();
                com.talreren.sourcehero.common.ValueHolder errorMessage = new ValueHolder();
                Explorer.getInstance().getSessionState().getAllUsers(getShell(), userNames, cancelled, errorMessage);
                String[] selection = new String[selectedUsers.size()];

                for (int i = 0; i < selectedUsers.size(); i++) {
                    selection[i] = (String) selectedUsers.get(i);
                }
                for (int i = 0; i < userNames.size(); i++) {
                    userList.add(userNames.get(i).toString());
                }
                if (selection.length > 0) {
                    userList.setSelection(selection);
                }
            }
            else {
                noUserFilterRadio.setSelection(true);
                userList.setEnabled(false);
            }
        }
        else {
            // Version view selects no filter and disables both radios and the list. The following
            // item-view test then restores the saved state.
            if (!viewByItem) {
                noUserFilterRadio.setSelection(true);
                noUserFilterRadio.setEnabled(false);
                includeUsersRadio.setEnabled(false);
                userList.setEnabled(false);
            }
            if (viewByItem) {
                if (!userFilterOff) {
                    includeUsersRadio.setSelection(true);
                    userList.setEnabled(true);
                    userList.removeAll();
                    com.talreren.sourcehero.common.ValueHolder cancelled = new ValueHolder();
                    com.talreren.sourcehero.common.ValueHolder errorMessage = new ValueHolder();
                    Explorer.getInstance().getSessionState().getAllUsers(getShell(), userNames, cancelled, errorMessage);
                    String[] selection = new String[selectedUsers.size()];
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        selection[i] = (String) selectedUsers.get(i);
                    }
                    for (int i = 0; i < userNames.size(); i++) {
                        userList.add(userNames.get(i).toString());
                    }
                    if (selection.length > 0) {
                        userList.setSelection(selection);
                    }
                }
                else {
                    noUserFilterRadio.setSelection(true);
                    userList.setEnabled(false);
                }
            }
        }
        usersTab.setControl(usersComposite);
    }

    private void buildFileNamesTab(TabFolder tabFolder) {
        TabItem fileNameTab = new TabItem(tabFolder, 0);
        fileNameTab.setText("File Names");

        Composite fileNameComposite = new Composite(tabFolder, 0);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 25;
        gridLayout.marginWidth = 15;
        gridLayout.horizontalSpacing = 20;
        gridLayout.verticalSpacing = 30;
        fileNameComposite.setLayout(gridLayout);

        noFilenameFilterRadio = new Button(fileNameComposite, 0 | SWT.RADIO);
        noFilenameFilterRadio.setText("&Do not filter by filename");

        fileExtRadio = new Button(fileNameComposite, 0 | SWT.RADIO);
        fileExtRadio.setText("Include by &file extentions");

        fileExtText = new Text(fileNameComposite, SWT.BORDER);
        GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
        gridData6.horizontalSpan = 1;
        gridData6.widthHint = 150;
        fileExtText.setLayoutData(gridData6);
        // Both filter fields accept at most 256 characters.
        fileExtText.setTextLimit(256);

        nameSubstringRadio = new Button(fileNameComposite, 0 | SWT.RADIO);
        nameSubstringRadio.setText("Include by &name substring");

        nameSubstringText = new Text(fileNameComposite, SWT.BORDER);
        GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
        gridData5.horizontalSpan = 1;
        gridData5.widthHint = 150;
        nameSubstringText.setLayoutData(gridData5);
        nameSubstringText.setTextLimit(256);

        // Tested in order: version view, then locked, then the saved mode. Version view and a
        // locked dialog therefore both show no filter with every control disabled, even when
        // another mode is saved. The static filenameFilterMode itself is left unchanged. Only the
        // active mode's saved text is written back into its field.
        if (!viewByItem) {
            noFilenameFilterRadio.setEnabled(false);
            noFilenameFilterRadio.setSelection(true);
            fileExtRadio.setEnabled(false);
            nameSubstringRadio.setEnabled(false);
            ExplorerUtils.setTextEditable(fileExtText, false);
            ExplorerUtils.setTextEditable(nameSubstringText, false);
        } else if (filtersLocked) {
            noFilenameFilterRadio.setEnabled(false);
            noFilenameFilterRadio.setSelection(true);
            fileExtRadio.setEnabled(false);
            nameSubstringRadio.setEnabled(false);
            ExplorerUtils.setTextEditable(fileExtText, false);
            ExplorerUtils.setTextEditable(nameSubstringText, false);
        } else if (filenameFilterMode == 0) {
            noFilenameFilterRadio.setEnabled(true);
            noFilenameFilterRadio.setSelection(true);
            fileExtRadio.setEnabled(true);
            nameSubstringRadio.setEnabled(true);
            ExplorerUtils.setTextEditable(fileExtText, false);
            ExplorerUtils.setTextEditable(nameSubstringText, false);
        } else if (filenameFilterMode == 1) {
            noFilenameFilterRadio.setEnabled(true);
            fileExtRadio.setEnabled(true);
            fileExtRadio.setSelection(true);
            nameSubstringRadio.setEnabled(true);
            ExplorerUtils.setTextEditable(fileExtText, true);
            ExplorerUtils.setTextEditable(nameSubstringText, false);
            fileExtText.setText(fileExtensions);
        } else if (filenameFilterMode == 2) {
            noFilenameFilterRadio.setEnabled(true);
            fileExtRadio.setEnabled(true);
            nameSubstringRadio.setEnabled(true);
            nameSubstringRadio.setSelection(true);
            ExplorerUtils.setTextEditable(fileExtText, false);
            ExplorerUtils.setTextEditable(nameSubstringText, true);
            nameSubstringText.setText(nameSubstring);
        }
        fileNameTab.setControl(fileNameComposite);
    }

    private void buildActionsTab(TabFolder tabFolder) {
        TabItem actionsTab = new TabItem(tabFolder, 0);
        actionsTab.setText("Actions");

        Composite actionsComposite = new Composite(tabFolder, 0);
        GridLayout gridLayout4 = new GridLayout(1, false);
        gridLayout4.marginHeight = 25;
        gridLayout4.marginWidth = 15;
        gridLayout4.horizontalSpacing = 20;
        gridLayout4.verticalSpacing = 20;
        actionsComposite.setLayout(gridLayout4);

        Label label = new Label(actionsComposite, SWT.NONE);
        label.setText("Include the following actions in the query:");

        allActionsRadio = new Button(actionsComposite, 0 | SWT.RADIO);
        allActionsRadio.setText("&All actions");

        selectedActionsRadio = new Button(actionsComposite, 0 | SWT.RADIO);
        selectedActionsRadio.setText("Actions &selected below");

        Group actionSelectionGroup = new Group(actionsComposite, 0);
        GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
        gridData6.horizontalSpan = 1;
        actionSelectionGroup.setLayoutData(gridData6);

        // The thirteen action checkboxes sit in a three-column grid inside the Action group,
        // filling it row by row in creation order.
        GridLayout gridLayout5 = new GridLayout(3, false);
        gridLayout5.marginHeight = 10;
        gridLayout5.marginWidth = 10;
        gridLayout5.horizontalSpacing = 10;
        gridLayout5.verticalSpacing = 10;
        actionSelectionGroup.setLayout(gridLayout5);
        actionSelectionGroup.setText("Action");

        addButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData7 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData7.widthHint = 100;
        addButton.setText("A&dd");
        addButton.setLayoutData(gridData7);

        deleteButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData8 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData8.widthHint = 100;
        deleteButton.setText("De&lete");
        deleteButton.setLayoutData(gridData8);

        recoverButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData9 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData9.widthHint = 100;
        recoverButton.setText("&Recover");
        recoverButton.setLayoutData(gridData9);

        checkInButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData10 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData10.widthHint = 100;
        checkInButton.setText("&Check In");
        checkInButton.setLayoutData(gridData10);

        purgeButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData11 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData11.widthHint = 100;
        purgeButton.setText("&Purge");
        purgeButton.setLayoutData(gridData11);

        pinButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData12 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData12.widthHint = 100;
        pinButton.setText("P&in/Unpin");
        pinButton.setLayoutData(gridData12);

        moveInButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData moveIn = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        moveIn.widthHint = 100;
        moveInButton.setText("Mo&ve In");
        moveInButton.setLayoutData(moveIn);

        moveOutButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData move = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        move.widthHint = 100;
        moveOutButton.setText("M&ove Out");
        moveOutButton.setLayoutData(move);

        rollbackButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData13 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData13.widthHint = 100;
        rollbackButton.setText("Roll&back");
        rollbackButton.setLayoutData(gridData13);

        shareButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData14 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData14.widthHint = 100;
        shareButton.setText("S&hare");
        shareButton.setLayoutData(gridData14);

        branchButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData15 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData15.widthHint = 100;
        branchButton.setText("Bra&nch");
        branchButton.setLayoutData(gridData15);

        labelButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData16 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData16.widthHint = 100;
        labelButton.setText("Lab&el");
        labelButton.setLayoutData(gridData16);

        renameButton = new Button(actionSelectionGroup, 0 | SWT.CHECK);
        GridData gridData17 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData17.widthHint = 100;
        renameButton.setText("Rena&me");
        renameButton.setLayoutData(gridData17);

        // The checkboxes always show the saved states, even while disabled under All actions.
        // Switching back to selected actions therefore shows the last choices again.
        addButton.setSelection(addAction);
        deleteButton.setSelection(deleteAction);
        recoverButton.setSelection(recoverAction);
        checkInButton.setSelection(checkInAction);
        purgeButton.setSelection(purgeAction);
        pinButton.setSelection(pinAction);
        moveInButton.setSelection(moveInAction);
        moveOutButton.setSelection(moveOutAction);
        rollbackButton.setSelection(rollbackAction);
        shareButton.setSelection(shareAction);
        branchButton.setSelection(branchAction);
        labelButton.setSelection(labelAction);
        renameButton.setSelection(renameAction);

        // Locked and unlocked item view behave alike: All actions disables the checkboxes, and
        // selected actions enables them. Unlocked version view forces All actions and disables
        // both radios and every checkbox.
        if (filtersLocked) {
            if (allActions) {
                allActionsRadio.setSelection(true);
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                recoverButton.setEnabled(false);
                checkInButton.setEnabled(false);
                purgeButton.setEnabled(false);
                pinButton.setEnabled(false);
                moveInButton.setEnabled(false);
                moveOutButton.setEnabled(false);
                rollbackButton.setEnabled(false);
                shareButton.setEnabled(false);
                branchButton.setEnabled(false);
                labelButton.setEnabled(false);
                renameButton.setEnabled(false);
            } else {
                selectedActionsRadio.setSelection(true);
                addButton.setEnabled(true);
                deleteButton.setEnabled(true);
                recoverButton.setEnabled(true);
                checkInButton.setEnabled(true);
                purgeButton.setEnabled(true);
                pinButton.setEnabled(true);
                moveInButton.setEnabled(true);
                moveOutButton.setEnabled(true);
                rollbackButton.setEnabled(true);
                shareButton.setEnabled(true);
                branchButton.setEnabled(true);
                labelButton.setEnabled(true);
                renameButton.setEnabled(true);
            }
        } else if (!viewByItem) {
            allActionsRadio.setSelection(true);
            allActionsRadio.setEnabled(false);
            selectedActionsRadio.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            recoverButton.setEnabled(false);
            checkInButton.setEnabled(false);
            purgeButton.setEnabled(false);
            pinButton.setEnabled(false);
            moveInButton.setEnabled(false);
            moveOutButton.setEnabled(false);
            rollbackButton.setEnabled(false);
            shareButton.setEnabled(false);
            branchButton.setEnabled(false);
            labelButton.setEnabled(false);
            renameButton.setEnabled(false);
        } else if (allActions) {
            allActionsRadio.setSelection(true);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            recoverButton.setEnabled(false);
            checkInButton.setEnabled(false);
            purgeButton.setEnabled(false);
            pinButton.setEnabled(false);
            moveInButton.setEnabled(false);
            moveOutButton.setEnabled(false);
            rollbackButton.setEnabled(false);
            shareButton.setEnabled(false);
            branchButton.setEnabled(false);
            labelButton.setEnabled(false);
            renameButton.setEnabled(false);
        } else {
            selectedActionsRadio.setSelection(true);
            addButton.setEnabled(true);
            deleteButton.setEnabled(true);
            recoverButton.setEnabled(true);
            checkInButton.setEnabled(true);
            purgeButton.setEnabled(true);
            pinButton.setEnabled(true);
            moveInButton.setEnabled(true);
            moveOutButton.setEnabled(true);
            rollbackButton.setEnabled(true);
            shareButton.setEnabled(true);
            branchButton.setEnabled(true);
            labelButton.setEnabled(true);
            renameButton.setEnabled(true);
        }

        // initial action mask until the options are applied
        actionFlags = 543231;
        actionsTab.setControl(actionsComposite);
    }

    private void buildCommentsTab(TabFolder tabFolder) {
        TabItem commentsTab = new TabItem(tabFolder, 0);
        commentsTab.setText("Comments");

        Composite commentsComposite = new Composite(tabFolder, 0);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 25;
        gridLayout.marginWidth = 15;
        gridLayout.horizontalSpacing = 20;
        gridLayout.verticalSpacing = 40;
        commentsComposite.setLayout(gridLayout);

        noCommentFilterRadio = new Button(commentsComposite, 0 | SWT.RADIO);
        noCommentFilterRadio.setText("Do &not filter by comments");

        anyCommentRadio = new Button(commentsComposite, 0 | SWT.RADIO);
        anyCommentRadio.setText("Include &any non-empty comments");

        searchCommentRadio = new Button(commentsComposite, 0 | SWT.RADIO);
        searchCommentRadio.setText("Include by &search string");

        commentSearchText = new Text(commentsComposite, SWT.BORDER);
        GridData text = new GridData(GridData.FILL_HORIZONTAL);
        text.widthHint = 300;
        text.horizontalSpan = 1;
        commentSearchText.setLayoutData(text);
        // Search text is capped at 1600 characters.
        commentSearchText.setTextLimit(1600);

        // Locked, or unlocked in item view: restores the saved comment mode. The search field is
        // editable, and gets commentSearch back, only in mode 2. Unlocked version view forces no
        // filter and disables all three radios and the field.
        if (filtersLocked) {
            if (commentMode == 0) {
                noCommentFilterRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, false);
            } else if (commentMode == 1) {
                anyCommentRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, false);
            } else if (commentMode == 2) {
                searchCommentRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, true);
                commentSearchText.setText(commentSearch);
            }
        } else if (!viewByItem) {
            noCommentFilterRadio.setSelection(true);
            noCommentFilterRadio.setEnabled(false);
            anyCommentRadio.setEnabled(false);
            searchCommentRadio.setEnabled(false);
            ExplorerUtils.setTextEditable(commentSearchText, false);
        } else if (viewByItem) {
            if (commentMode == 0) {
                noCommentFilterRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, false);
            } else if (commentMode == 1) {
                anyCommentRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, false);
            } else if (commentMode == 2) {
                searchCommentRadio.setSelection(true);
                ExplorerUtils.setTextEditable(commentSearchText, true);
                commentSearchText.setText(commentSearch);
            }
        }
        commentsTab.setControl(commentsComposite);
    }

    private void buildSortTab(TabFolder tabFolder) {
        TabItem sortTab = new TabItem(tabFolder, 0);
        sortTab.setText("Sort");

        Composite sortComposite = new Composite(tabFolder, 0);
        GridLayout gridLayout2 = new GridLayout(1, false);
        gridLayout2.marginHeight = 20;
        gridLayout2.marginWidth = 10;
        gridLayout2.horizontalSpacing = 10;
        gridLayout2.verticalSpacing = 10;
        sortComposite.setLayout(gridLayout2);

        // Three groups share the same two-column layout, one per sort level: a combo, the
        // ascending radio, a blank label under the combo, then the descending radio under the
        // ascending one.
        Group sortBy1Group = new Group(sortComposite, 0);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 1;
        sortBy1Group.setLayoutData(data);

        GridLayout gridLayout1 = new GridLayout(2, false);
        gridLayout1.marginHeight = 10;
        gridLayout1.marginWidth = 10;
        gridLayout1.horizontalSpacing = 40;
        gridLayout1.verticalSpacing = 10;
        sortBy1Group.setLayout(gridLayout1);
        sortBy1Group.setText("S&ort by");

        sortBy1Combo = new Combo(sortBy1Group, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
        data1.horizontalSpan = 1;
        data1.widthHint = 150;
        sortBy1Combo.setLayoutData(data1);

        ascending1Radio = new Button(sortBy1Group, 0 | SWT.RADIO);
        GridData data2 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data2.widthHint = 150;
        ascending1Radio.setText("&Ascending");
        ascending1Radio.setLayoutData(data2);

        Label label0 = new Label(sortBy1Group, SWT.NONE);
        GridData lable = new GridData(GridData.FILL_HORIZONTAL);
        lable.horizontalSpan = 1;
        label0.setLayoutData(lable);

        descending1Radio = new Button(sortBy1Group, 0 | SWT.RADIO);
        GridData data4 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        descending1Radio.setText("&Desending");
        descending1Radio.setLayoutData(data4);

        Group sortBy2Group = new Group(sortComposite, 0);
        GridData data5 = new GridData(GridData.FILL_HORIZONTAL);
        data5.horizontalSpan = 1;
        sortBy2Group.setLayoutData(data5);

        GridLayout gridLayout3 = new GridLayout(2, false);
        gridLayout3.marginHeight = 10;
        gridLayout3.marginWidth = 10;
        gridLayout3.horizontalSpacing = 40;
        gridLayout3.verticalSpacing = 10;
        sortBy2Group.setLayout(gridLayout3);
        sortBy2Group.setText("&Then by");

        thenBy1Combo = new Combo(sortBy2Group, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData data6 = new GridData(GridData.FILL_HORIZONTAL);
        data6.horizontalSpan = 1;
        data6.widthHint = 150;
        thenBy1Combo.setLayoutData(data6);

        ascending2Radio = new Button(sortBy2Group, 0 | SWT.RADIO);
        GridData data7 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data7.widthHint = 150;
        ascending2Radio.setText("A&scending");
        ascending2Radio.setLayoutData(data7);

        Label labelName = new Label(sortBy2Group, SWT.NONE);
        GridData lableData = new GridData(GridData.FILL_HORIZONTAL);
        lableData.horizontalSpan = 1;
        labelName.setLayoutData(lableData);

        descending2Radio = new Button(sortBy2Group, 0 | SWT.RADIO);
        GridData data9 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        descending2Radio.setText("D&esending");
        descending2Radio.setLayoutData(data9);

        Group sort3Group = new Group(sortComposite, 0);
        GridData data10 = new GridData(GridData.FILL_HORIZONTAL);
        data10.horizontalSpan = 1;
        sort3Group.setLayoutData(data10);

        GridLayout gridLayout4 = new GridLayout(2, false);
        gridLayout4.marginHeight = 10;
        gridLayout4.marginWidth = 10;
        gridLayout4.horizontalSpacing = 40;
        gridLayout4.verticalSpacing = 10;
        sort3Group.setLayout(gridLayout4);
        sort3Group.setText("The&n by");

        thenBy2Combo = new Combo(sort3Group, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData data11 = new GridData(GridData.FILL_HORIZONTAL);
        data11.widthHint = 150;
        data11.horizontalSpan = 1;
        thenBy2Combo.setLayoutData(data11);

        ascending3Radio = new Button(sort3Group, 0 | SWT.RADIO);
        GridData data12 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        data12.widthHint = 150;
        ascending3Radio.setText("As&cending");
        ascending3Radio.setLayoutData(data12);

        Label label2 = new Label(sort3Group, SWT.NONE);
        GridData data13 = new GridData(GridData.FILL_HORIZONTAL);
        data13.horizontalSpan = 1;
        label2.setLayoutData(data13);

        descending3Radio = new Button(sort3Group, 0 | SWT.RADIO);
        GridData data14 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        descending3Radio.setText("Desend&ing");
        descending3Radio.setLayoutData(data14);

        // The combos are filled before the direction radios are set. Each pair of radios takes
        // opposite states from one static flag, so exactly one of each pair is selected.
        initSortCombos();
        ascending1Radio.setSelection(ascending1);
        descending1Radio.setSelection(!ascending1);
        ascending2Radio.setSelection(ascending2);
        descending2Radio.setSelection(!ascending2);
        ascending3Radio.setSelection(ascending3);
        descending3Radio.setSelection(!ascending3);

        // Locked enables every sort control and unlocked version view disables them. Unlocked item
        // view changes nothing, so the controls keep SWT's default enabled state.
        if (filtersLocked) {
            sortBy1Combo.setEnabled(true);
            thenBy1Combo.setEnabled(true);
            thenBy2Combo.setEnabled(true);
            ascending1Radio.setEnabled(true);
            descending1Radio.setEnabled(true);
            ascending2Radio.setEnabled(true);
            descending2Radio.setEnabled(true);
            ascending3Radio.setEnabled(true);
            descending3Radio.setEnabled(true);
        } else if (!viewByItem) {
            sortBy1Combo.setEnabled(false);
            thenBy1Combo.setEnabled(false);
            thenBy2Combo.setEnabled(false);
            ascending1Radio.setEnabled(false);
            descending1Radio.setEnabled(false);
            ascending2Radio.setEnabled(false);
            descending2Radio.setEnabled(false);
            ascending3Radio.setEnabled(false);
            descending3Radio.setEnabled(false);
        }
        sortTab.setControl(sortComposite);
    }

    /**
     * Fills the first combo and rebuilds the second and third so that no field appears at more
     * than one level. First run: sortIndex1 becomes 2 (Date); the second combo gets None, Name,
     * User, Version, Action with sortIndex2 0; the third gets the same five items with sortIndex3
     * 0. On later runs the refresh methods leave a stored index as it was when the text they look
     * up is not among the rebuilt items.
     */
    private void initSortCombos() {
        if (sortIndex1 == -1) {
            fillSortFields();
            sortIndex1 = 2;
        } else {
            fillSortFields();
        }
        // The first combo is filled afresh on each build with the same five items in the same
        // order, so sortIndex1 still points at the same field.
        String firstSortCombo = sortBy1Combo.getItem(sortIndex1).toString();
        sortBy1Combo.setText(firstSortCombo);

        if (sortIndex2 == -1) {
            refreshSecondSortCombo(firstSortCombo, "None");
        } else {
            String sortFrom = thenBy1Combo.getText();
            if (sortFrom.compareTo(firstSortCombo) == 0) {
                refreshSecondSortCombo(firstSortCombo, "None");
            } else {
                refreshSecondSortCombo(firstSortCombo, sortFrom);
            }
        }
        // sortIndex2 must point into the rebuilt second combo here. The refresh call above either
        // set it to the matching item or left the stored value.
        String sortBy = thenBy1Combo.getItem(sortIndex2).toString();
        thenBy1Combo.setText(sortBy);

        if (sortIndex3 == -1) {
            refreshThirdSortCombo(firstSortCombo, sortBy, "None");
        } else {
            String sortFrom = thenBy2Combo.getText();
            if (sortFrom.compareTo(firstSortCombo) != 0 && sortFrom.compareTo(sortBy) != 0) {
                refreshThirdSortCombo(firstSortCombo, sortBy, sortFrom);
            } else {
                refreshThirdSortCombo(firstSortCombo, sortBy, "None");
            }
        }
        sortBy = thenBy2Combo.getItem(sortIndex3).toString();
        thenBy2Combo.setText(sortBy);
    }

    /**
     * Rebuilds the third combo as None followed by each first-combo field except the two already
     * chosen, then sets sortIndex3 to the position of sortFrom. Example: first Date and second
     * User give None, Name, Version, Action, and sortFrom Version sets sortIndex3 to 2. If
     * sortFrom is not among the items, sortIndex3 keeps its previous value.
     */
    private void refreshThirdSortCombo(String firstSortCombo, String sortBy, String sortFrom) {
        int i;
        // Removes from the end, so the indexes still to be removed stay valid while items are
        // deleted.
        for (i = this.thenBy2Combo.getItemCount() - 1; i >= 0; --i) {
            this.thenBy2Combo.remove(i);
        }
        this.thenBy2Combo.add("None");
        for (i = 0; i < this.sortBy1Combo.getItemCount(); ++i) {
            String temp = this.sortBy1Combo.getItem(i).toString();
            if (temp.compareTo(firstSortCombo) != 0 && temp.compareTo(sortBy) != 0) {
                this.thenBy2Combo.add(temp);
            }
        }
        int count = this.thenBy2Combo.getItemCount();
        for (i = 0; i < count; ++i) {
            if (this.thenBy2Combo.getItem(i).toString().compareTo(sortFrom) == 0) {
                sortIndex3 = i;
                break;
            }
        }
    }

    /**
     * Same pattern for the second combo, leaving out only the first-level field. Example: first
     * Name gives None, User, Date, Version, Action, and sortFrom Date sets sortIndex2 to 2. If
     * sortFrom is not found, sortIndex2 is left unchanged.
     */
    private void refreshSecondSortCombo(String firstSortCombo, String sortFrom) {
        int i;
        for (i = this.thenBy1Combo.getItemCount() - 1; i >= 0; --i) {
            this.thenBy1Combo.remove(i);
        }
        this.thenBy1Combo.add("None");
        for (i = 0; i < this.sortBy1Combo.getItemCount(); ++i) {
            String temp = this.sortBy1Combo.getItem(i).toString();
            if (temp.compareTo(firstSortCombo) != 0) {
                this.thenBy1Combo.add(temp);
            }
        }
        int count = this.thenBy1Combo.getItemCount();
        for (i = 0; i < count; ++i) {
            if (this.thenBy1Combo.getItem(i).toString().compareTo(sortFrom) == 0) {
                sortIndex2 = i;
                break;
            }
        }
    }

    /**
     * The insertion order defines the positions sortIndex1 refers to. collectSortKeys maps the
     * same five names to 0 through 4 by their text.
     */
    private void fillSortFields() {
        this.sortBy1Combo.add("Name", 0);
        this.sortBy1Combo.add("User", 1);
        this.sortBy1Combo.add("Date", 2);
        this.sortBy1Combo.add("Version", 3);
        this.sortBy1Combo.add("Action", 4);
    }

    /**
     * Registers this object on every interactive control, including OK, Cancel, Help and the tab
     * folder. Only the past-days field gets a modify listener. Every control must already exist,
     * which is why createContents calls this after buildLayout.
     */
    private void addListeners() {
        this.viewByItemRadio.addSelectionListener(this);
        this.viewByVersionRadio.addSelectionListener(this);
        this.recursiveCheck.addSelectionListener(this);
        this.noDateFilterRadio.addSelectionListener(this);
        this.onOrAfterRadio.addSelectionListener(this);
        this.onOrBeforeRadio.addSelectionListener(this);
        this.includeRangeRadio.addSelectionListener(this);
        this.includePastRadio.addSelectionListener(this);
        this.pastDaysText.addModifyListener(this);
        this.noUserFilterRadio.addSelectionListener(this);
        this.includeUsersRadio.addSelectionListener(this);
        this.noFilenameFilterRadio.addSelectionListener(this);
        this.fileExtRadio.addSelectionListener(this);
        this.nameSubstringRadio.addSelectionListener(this);
        this.allActionsRadio.addSelectionListener(this);
        this.selectedActionsRadio.addSelectionListener(this);
        this.noCommentFilterRadio.addSelectionListener(this);
        this.anyCommentRadio.addSelectionListener(this);
        this.searchCommentRadio.addSelectionListener(this);
        this.sortBy1Combo.addSelectionListener(this);
        this.thenBy1Combo.addSelectionListener(this);
        this.thenBy2Combo.addSelectionListener(this);
        this.cancelButton.addSelectionListener(this);
        this.okButton.addSelectionListener(this);
        this.helpButton.addSelectionListener(this);
        this.tabFolder.addSelectionListener(this);
    }

    /**
     * One handler for all registered controls. It is a chain of independent if statements
     * comparing the event source, so each event runs only the branch for its own widget. Each
     * branch updates a static mode and the widgets that depend on it. Events from the tab folder
     * match no branch.
     */
    public void widgetSelected(SelectionEvent selectionEvent) {
        int i;
        // Version view hides the recursive box and disables every filter and sort control through
        // setControlsEnabled. viewByItem is written immediately, so the change persists unless
        // Cancel restores it.
        if (selectionEvent.getSource() == this.viewByVersionRadio) {
            this.recursiveCheck.setEnabled(false);
            this.recursiveCheck.setVisible(false);
            viewByItem = false;
            setControlsEnabled(false);
        }
        // Returning to item view shows the recursive box again with this instance's recursive
        // value and re-enables the tabs with their inner states.
        if (selectionEvent.getSource() == this.viewByItemRadio) {
            this.recursiveCheck.setEnabled(true);
            this.recursiveCheck.setVisible(true);
            this.recursiveCheck.setSelection(this.recursive);
            viewByItem = true;
            setControlsEnabled(true);
        }
        // Mirrors the checkbox into the per-instance flag on every click.
        if (selectionEvent.getSource() == this.recursiveCheck) {
            if (this.recursiveCheck.getSelection()) {
                this.recursive = true;
            } else {
                this.recursive = false;
            }
        }
        // Each date radio stores its mode number and makes only its own fields editable, matching
        // the per-mode layout in buildDatesTab.
        if (selectionEvent.getSource() == this.noDateFilterRadio) {
            dateFilterMode = 0;
            ExplorerUtils.setTextEditable(this.onOrAfterText, false);
            ExplorerUtils.setTextEditable(this.onOrBeforeText, false);
            ExplorerUtils.setTextEditable(this.fromText, false);
            ExplorerUtils.setTextEditable(this.toText, false);
            ExplorerUtils.setTextEditable(this.pastDaysText, false);
        }
        if (selectionEvent.getSource() == this.onOrAfterRadio) {
            dateFilterMode = 1;
            ExplorerUtils.setTextEditable(this.onOrAfterText, true);
            ExplorerUtils.setTextEditable(this.onOrBeforeText, false);
            ExplorerUtils.setTextEditable(this.fromText, false);
            ExplorerUtils.setTextEditable(this.toText, false);
            ExplorerUtils.setTextEditable(this.pastDaysText, false);
        }
        if (selectionEvent.getSource() == this.onOrBeforeRadio) {
            dateFilterMode = 2;
            ExplorerUtils.setTextEditable(this.onOrAfterText, false);
            ExplorerUtils.setTextEditable(this.onOrBeforeText, true);
            ExplorerUtils.setTextEditable(this.fromText, false);
            ExplorerUtils.setTextEditable(this.toText, false);
            ExplorerUtils.setTextEditable(this.pastDaysText, false);
        }
        if (selectionEvent.getSource() == this.includeRangeRadio) {
            dateFilterMode = 3;
            ExplorerUtils.setTextEditable(this.onOrAfterText, false);
            ExplorerUtils.setTextEditable(this.onOrBeforeText, false);
            ExplorerUtils.setTextEditable(this.fromText, true);
            ExplorerUtils.setTextEditable(this.toText, true);
            ExplorerUtils.setTextEditable(this.pastDaysText, false);
        }
        if (selectionEvent.getSource() == this.includePastRadio) {
            dateFilterMode = 4;
            ExplorerUtils.setTextEditable(this.onOrAfterText, false);
            ExplorerUtils.setTextEditable(this.onOrBeforeText, false);
            ExplorerUtils.setTextEditable(this.fromText, false);
            ExplorerUtils.setTextEditable(this.toText, false);
            ExplorerUtils.setTextEditable(this.pastDaysText, true);
        }
        // The userFilterOff guard means a click on the radio that is already selected neither
        // toggles the flag nor reloads the list.
        if (selectionEvent.getSource() == this.noUserFilterRadio && !userFilterOff) {
            this.userList.setEnabled(false);
            userFilterOff = true;
        }
        // Turning the filter on clears and refills the list. Names are fetched from the session
        // state only while userNames is empty, so toggling off and on again reuses the first
        // fetch. The saved selectedUsers are not preselected in this path.
        if (selectionEvent.getSource() == this.includeUsersRadio && userFilterOff) {
            this.userList.setEnabled(true);
            userFilterOff = false;
            this.userList.removeAll();
            if (this.userNames.isEmpty()) {
                ValueHolder cancelled = new ValueHolder();
                ValueHolder errorMessage = new ValueHolder();
                Explorer.getInstance().getSessionState().getAllUsers(this.getShell(), this.userNames, cancelled, errorMessage);
            }

            for (i = 0; i < this.userNames.size(); ++i) {
                this.userList.add(this.userNames.get(i).toString());
            }
        }
        // The file-name radios set the mode and make editable only the field that belongs to it.
        if (selectionEvent.getSource() == this.noFilenameFilterRadio) {
            filenameFilterMode = 0;
            ExplorerUtils.setTextEditable(this.fileExtText, false);
            ExplorerUtils.setTextEditable(this.nameSubstringText, false);
        }
        if (selectionEvent.getSource() == this.fileExtRadio) {
            filenameFilterMode = 1;
            ExplorerUtils.setTextEditable(this.fileExtText, true);
            ExplorerUtils.setTextEditable(this.nameSubstringText, false);
        }
        if (selectionEvent.getSource() == this.nameSubstringRadio) {
            filenameFilterMode = 2;
            ExplorerUtils.setTextEditable(this.fileExtText, false);
            ExplorerUtils.setTextEditable(this.nameSubstringText, true);
        }
        // Choosing All actions only disables the checkboxes; their checked states stay and are
        // still saved on OK.
        if (selectionEvent.getSource() == this.allActionsRadio) {
            allActions = true;
            this.addButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.recoverButton.setEnabled(false);
            this.checkInButton.setEnabled(false);
            this.purgeButton.setEnabled(false);
            this.pinButton.setEnabled(false);
            this.moveInButton.setEnabled(false);
            this.moveOutButton.setEnabled(false);
            this.rollbackButton.setEnabled(false);
            this.shareButton.setEnabled(false);
            this.branchButton.setEnabled(false);
            this.labelButton.setEnabled(false);
            this.renameButton.setEnabled(false);
        }
        if (selectionEvent.getSource() == this.selectedActionsRadio) {
            allActions = false;
            this.addButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            this.recoverButton.setEnabled(true);
            this.checkInButton.setEnabled(true);
            this.purgeButton.setEnabled(true);
            this.pinButton.setEnabled(true);
            this.moveInButton.setEnabled(true);
            this.moveOutButton.setEnabled(true);
            this.rollbackButton.setEnabled(true);
            this.shareButton.setEnabled(true);
            this.branchButton.setEnabled(true);
            this.labelButton.setEnabled(true);
            this.renameButton.setEnabled(true);
        }
        // The comment radios set commentMode and anyComment together; anyComment is true only in
        // mode 1.
        if (selectionEvent.getSource() == this.noCommentFilterRadio) {
            anyComment = false;
            commentMode = 0;
            ExplorerUtils.setTextEditable(this.commentSearchText, false);
        }
        if (selectionEvent.getSource() == this.anyCommentRadio) {
            anyComment = true;
            commentMode = 1;
            ExplorerUtils.setTextEditable(this.commentSearchText, false);
        }
        if (selectionEvent.getSource() == this.searchCommentRadio) {
            anyComment = false;
            commentMode = 2;
            ExplorerUtils.setTextEditable(this.commentSearchText, true);
        }
        // Cancel restores the seven snapshot values and closes without okPressed, so the return
        // code stays at its initial 1. The sort indexes, which the combo branches update as the
        // user picks, are outside this restore.
        if (selectionEvent.getSource() == this.cancelButton) {
            viewByItem = savedViewByItem;
            dateFilterMode = savedDateFilterMode;
            userFilterOff = savedUserFilterOff;
            filenameFilterMode = savedFilenameFilterMode;
            allActions = savedAllActions;
            commentMode = savedCommentMode;
            anyComment = savedAnyComment;
            close();
        }
        // After a failed date check, applyOptions returns early and the dialog stays open.
        if (selectionEvent.getSource() == this.okButton) {
            this.applyOptions();
        }
        // A new first-level field rebuilds the second combo, resetting it to None only if it held
        // the newly chosen field. The third combo is then rebuilt and reset to None if it repeats
        // either upper level. Example: levels User, Name, Date with the first changed to Name give
        // Name, None, Date. Levels Date, User, Name with the first changed to User give User,
        // None, Name.
        if (selectionEvent.getSource() == this.sortBy1Combo) {
            // Processes pending paint requests so the new combo text is drawn before the other
            // combos are rebuilt.
            this.getShell().update();
            String sortBy1 = this.sortBy1Combo.getText();
            String thenBy1 = this.thenBy1Combo.getText();
            String thenBy2 = this.thenBy2Combo.getText();
            if (thenBy1.compareTo(sortBy1) == 0) {
                this.refreshSecondSortCombo(sortBy1, "None");
            } else {
                this.refreshSecondSortCombo(sortBy1, thenBy1);
            }
            String sortBy2 = this.thenBy1Combo.getItem(sortIndex2).toString();
            this.thenBy1Combo.setText(sortBy2);
            String currentThenBy2 = this.thenBy2Combo.getText();
            if (currentThenBy2.compareTo(sortBy1) == 0 || currentThenBy2.compareTo(sortBy2) == 0) {
                this.refreshThirdSortCombo(sortBy1, sortBy2, "None");
            } else {
                this.refreshThirdSortCombo(sortBy1, sortBy2, currentThenBy2);
            }

            // thenBy2 was read before the rebuild. If it clashed with the old first or second
            // level, the third combo shows the item at the refreshed sortIndex3; otherwise its old
            // text is put back.
            String sortBy3;
            if (thenBy2.compareToIgnoreCase(sortBy1) == 0 || thenBy2.compareToIgnoreCase(thenBy1) == 0) {
                sortBy3 = this.thenBy2Combo.getItem(sortIndex3).toString();
                this.thenBy2Combo.setText(sortBy3);
            } else {
                this.thenBy2Combo.setText(thenBy2);
            }

            // Records the new first-level position in the static index for the next dialog.
            for (i = 0; i < this.sortBy1Combo.getItemCount(); ++i) {
                if (this.sortBy1Combo.getItem(i).toString().compareTo(this.sortBy1Combo.getText()) == 0) {
                    sortIndex1 = i;
                    break;
                }
            }
        }
        // A second-level change rebuilds only the third combo. The local thenBy1 here holds the
        // third combo's current text, which falls back to None when it equals either upper level.
        // The loop then stores the second combo's new position in sortIndex2.
        if (selectionEvent.getSource() == this.thenBy1Combo) {
            this.getShell().update();
            String sortBy1 = this.sortBy1Combo.getText();
            String thenBy1 = this.thenBy2Combo.getText();
            String sortBy2 = this.thenBy1Combo.getText();
            if (thenBy1.compareTo(sortBy1) == 0 || thenBy1.compareTo(sortBy2) == 0) {
                this.refreshThirdSortCombo(sortBy1, sortBy2, "None");
            } else {
                this.refreshThirdSortCombo(sortBy1, sortBy2, thenBy1);
            }
            String sortBy3 = this.thenBy2Combo.getItem(sortIndex3).toString();
            this.thenBy2Combo.setText(sortBy3);

            for (i = 0; i < this.sortBy1Combo.getItemCount(); ++i) {
                if (this.thenBy1Combo.getItem(i).toString().compareTo(this.thenBy1Combo.getText()) == 0) {
                    sortIndex2 = i;
                    break;
                }
            }
        }
        // A third-level change only records its position in sortIndex3.
        if (selectionEvent.getSource() == this.thenBy2Combo) {
            for (i = 0; i < this.sortBy1Combo.getItemCount(); ++i) {
                if (this.thenBy2Combo.getItem(i).toString().compareTo(this.thenBy2Combo.getText()) == 0) {
                    sortIndex3 = i;
                    break;
                }
            }
        }
        // The help page follows the selected tab's index in build order. An index outside 0 to 6,
        // or no selection, opens nothing.
        if (selectionEvent.getSource() == this.helpButton) {
            int selection = this.tabFolder.getSelectionIndex();
            if (selection == 0) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (General Tab).htm");
            } else if (selection == 1) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Dates Tab).htm");
            } else if (selection == 2) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Users Tab).htm");
            } else if (selection == 3) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Filenames Tab).htm");
            } else if (selection == 4) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Action Tab).htm");
            } else if (selection == 5) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Comments Tab).htm");
            } else if (selection == 6) {
                ExplorerUtils.openDialogBoxHelp(this.getShell(), "History Option (Sort Tab).htm");
            }
        }
    }

    /**
     * Enables or disables every filter and sort control when the view mode changes, while keeping
     * each tab consistent. The user list is enabled only when the filter is on, the action
     * checkboxes only when All actions is off, and each file-name or comment text field is
     * editable only in its own mode.
     */
    private void setControlsEnabled(boolean enabled) {
        this.noDateFilterRadio.setEnabled(enabled);
        this.onOrAfterRadio.setEnabled(enabled);
        this.onOrBeforeRadio.setEnabled(enabled);
        this.includeRangeRadio.setEnabled(enabled);
        this.includePastRadio.setEnabled(enabled);
        this.onOrAfterText.setEnabled(enabled);
        this.onOrBeforeText.setEnabled(enabled);
        this.fromText.setEnabled(enabled);
        this.toText.setEnabled(enabled);
        this.pastDaysText.setEnabled(enabled);
        this.noUserFilterRadio.setEnabled(enabled);
        this.includeUsersRadio.setEnabled(enabled);
        this.userList.setEnabled(enabled && !userFilterOff);
        this.noFilenameFilterRadio.setEnabled(enabled);
        this.fileExtRadio.setEnabled(enabled);
        this.nameSubstringRadio.setEnabled(enabled);
        if (!enabled) {
            ExplorerUtils.setTextEditable(this.fileExtText, false);
            ExplorerUtils.setTextEditable(this.nameSubstringText, false);
        } else if (filenameFilterMode == 0) {
            ExplorerUtils.setTextEditable(this.fileExtText, false);
            ExplorerUtils.setTextEditable(this.nameSubstringText, false);
        } else if (filenameFilterMode == 1) {
            ExplorerUtils.setTextEditable(this.fileExtText, true);
            ExplorerUtils.setTextEditable(this.nameSubstringText, false);
        } else if (filenameFilterMode == 2) {
            ExplorerUtils.setTextEditable(this.fileExtText, false);
            ExplorerUtils.setTextEditable(this.nameSubstringText, true);
        }

        this.allActionsRadio.setEnabled(enabled);
        boolean actionButtonsEnabled = enabled && !allActions;
        this.selectedActionsRadio.setEnabled(enabled);
        this.addButton.setEnabled(actionButtonsEnabled);
        this.deleteButton.setEnabled(actionButtonsEnabled);
        this.recoverButton.setEnabled(actionButtonsEnabled);
        this.checkInButton.setEnabled(actionButtonsEnabled);
        this.purgeButton.setEnabled(actionButtonsEnabled);
        this.pinButton.setEnabled(actionButtonsEnabled);
        this.moveInButton.setEnabled(actionButtonsEnabled);
        this.moveOutButton.setEnabled(actionButtonsEnabled);
        this.rollbackButton.setEnabled(actionButtonsEnabled);
        this.shareButton.setEnabled(actionButtonsEnabled);
        this.branchButton.setEnabled(actionButtonsEnabled);
        this.labelButton.setEnabled(actionButtonsEnabled);
        this.renameButton.setEnabled(actionButtonsEnabled);
        this.noCommentFilterRadio.setEnabled(enabled);
        this.anyCommentRadio.setEnabled(enabled);
        this.searchCommentRadio.setEnabled(enabled);
        if (!enabled) {
            this.commentSearchText.setEnabled(false);
        } else if (commentMode == 0 | commentMode == 1) {
            ExplorerUtils.setTextEditable(this.commentSearchText, false);
        } else {
            ExplorerUtils.setTextEditable(this.commentSearchText, true);
        }

        this.sortBy1Combo.setEnabled(enabled);
        this.thenBy1Combo.setEnabled(enabled);
        this.thenBy2Combo.setEnabled(enabled);
        this.ascending1Radio.setEnabled(enabled);
        this.descending1Radio.setEnabled(enabled);
        this.ascending2Radio.setEnabled(enabled);
        this.descending2Radio.setEnabled(enabled);
        this.ascending3Radio.setEnabled(enabled);
        this.descending3Radio.setEnabled(enabled);
    }

    /**
     * Order matters. Date validation runs first and returns early on a bad date, so nothing else
     * is stored. resetActionFlagsIfAll must come after collectActionFlags to override its mask.
     * computeDateRange must come after validateDates, because it reads the Calendars and pastDays
     * that validateDates writes. okPressed, from JFace, sets the OK return code and closes, after
     * which the caller reads the public fields.
     */
    private void applyOptions() {
        this.getShell().update();
        if (!this.validateDates()) {
            return;
        }
        collectFileNameFilters();
        collectActionFlags();
        collectCommentFilter();
        collectSortFlags();
        collectUserSelection();
        collectNameFilters();
        resetActionFlagsIfAll();
        computeDateRange();
        collectSortKeys();
        this.okPressed();
    }

    /**
     * Mode 0 skips all parsing. Otherwise all four fields are parsed in the order after, before,
     * from, to, whatever the mode, and each parsed date is written at once to its static Calendar
     * and to Explorer. The first field that fails is reset to its last stored value and false
     * keeps the dialog open, so the fields parsed before it are already saved.
     */
    private boolean validateDates() {
        Date start = null;
        Date end = null;
        Date entry1 = null;
        Date entry2 = null;

        if (dateFilterMode != 0) {
            entry1 = DateUtil.parseDate(this.getShell(), this.onOrAfterText.getText().trim());
            if (entry1 == null) {
                this.onOrAfterText.setText(DateUtil.formatDate(afterDate));
                return false;
            }
            // Only the calendar day from the parsed Date is kept; the time is fixed at 00:00:00
            // for start bounds and 23:59:59 for end bounds, as at build time.
            afterDate.set(1900 + entry1.getYear(), entry1.getMonth(), entry1.getDate(), 0, 0, 0);
            Explorer.getInstance().setStartDate(afterDate);
            entry2 = DateUtil.parseDate(this.getShell(), this.onOrBeforeText.getText().trim());
            if (entry2 == null) {
                this.onOrBeforeText.setText(DateUtil.formatDate(beforeDate));
                return false;
            }
            beforeDate.set(1900 + entry2.getYear(), entry2.getMonth(), entry2.getDate(), 23, 59, 59);
            Explorer.getInstance().setEndDate(beforeDate);
            start = DateUtil.parseDate(this.getShell(), this.fromText.getText().trim());
            if (start == null) {
                this.fromText.setText(DateUtil.formatDate(fromDate));
                return false;
            }

            fromDate.set(1900 + start.getYear(), start.getMonth(), start.getDate(), 0, 0, 0);
            Explorer.getInstance().setFilterStartDate(fromDate);
            end = DateUtil.parseDate(this.getShell(), this.toText.getText().trim());
            if (end == null) {
                this.toText.setText(DateUtil.formatDate(toDate));
                return false;
            }
            toDate.set(1900 + end.getYear(), end.getMonth(), end.getDate(), 23, 59, 59);
            Explorer.getInstance().setFilterEndDate(toDate);
            // pastDays is copied only after all four dates parse.
            pastDays = this.pastDaysText.getText();
        }
        return true;
    }

    /**
     * Keeps only the active mode's text and empties the other, so the next build restores just one
     * field.
     */
    private void collectFileNameFilters() {
        if (filenameFilterMode == 1) {
            fileExtensions = this.fileExtText.getText();
            nameSubstring = "";
        } else if (filenameFilterMode == 2) {
            nameSubstring = this.nameSubstringText.getText();
            fileExtensions = "";
        } else if (filenameFilterMode == 0) {
            fileExtensions = "";
            nameSubstring = "";
        }
    }

    /**
     * Rebuilds actionFlags from zero. Each checkbox state is saved to its static field and, when
     * checked, its bit value is ORed in. Example: Add, Check In and Rename checked give 1 | 8 | 16
     * = 25.
     */
    private void collectActionFlags() {
        actionFlags = 0;
        addAction = this.addButton.getSelection();
        if (addAction) {
            actionFlags |= 1;
        }
        deleteAction = this.deleteButton.getSelection();
        if (deleteAction) {
            actionFlags |= 2;
        }
        recoverAction = this.recoverButton.getSelection();
        if (recoverAction) {
            actionFlags |= 4;
        }
        checkInAction = this.checkInButton.getSelection();
        if (checkInAction) {
            actionFlags |= 8;
        }
        purgeAction = this.purgeButton.getSelection();
        if (purgeAction) {
            actionFlags |= 524288;
        }
        pinAction = this.pinButton.getSelection();
        if (pinAction) {
            // Pin/Unpin is the only checkbox that contributes two bit values at once.
            actionFlags = actionFlags | 131072 | 262144;
        }
        moveInAction = this.moveInButton.getSelection();
        if (moveInAction) {
            actionFlags |= 64;
        }
        moveOutAction = this.moveOutButton.getSelection();
        if (moveOutAction) {
            actionFlags |= 32;
        }
        rollbackAction = this.rollbackButton.getSelection();
        if (rollbackAction) {
            actionFlags |= 2048;
        }
        shareAction = this.shareButton.getSelection();
        if (shareAction) {
            actionFlags |= 128;
        }
        branchAction = this.branchButton.getSelection();
        if (branchAction) {
            actionFlags |= 256;
        }
        labelAction = this.labelButton.getSelection();
        if (labelAction) {
            actionFlags |= 16384;
        }
        renameAction = this.renameButton.getSelection();
        if (renameAction) {
            actionFlags |= 16;
        }
    }

    /**
     * In mode 2, anyComment is forced false, and an empty field leaves commentSearch empty.
     */
    private void collectCommentFilter() {
        if (commentMode == 0 | commentMode == 1) {
            commentSearch = "";
        } else if (commentMode == 2) {
            anyComment = false;
            if (this.commentSearchText.getText().compareToIgnoreCase("") == 0) {
                commentSearch = "";
            } else {
                commentSearch = this.commentSearchText.getText();
            }
        }
    }

    /**
     * Only the ascending radios are read; each descending radio is its pair's opposite.
     */
    private void collectSortFlags() {
        ascending1 = this.ascending1Radio.getSelection();
        ascending2 = this.ascending2Radio.getSelection();
        ascending3 = this.ascending3Radio.getSelection();
    }

    /**
     * Reads the selected indexes before clearing the static list, and copies names only while the
     * filter is on. With the filter off the result is an empty list.
     */
    private void collectUserSelection() {
        int[] selection = this.userList.getSelectionIndices();
        selectedUsers.clear();
        if (!userFilterOff) {
            for (int i = 0; i < selection.length; ++i) {
                selectedUsers.add(this.userList.getItem(selection[i]).toString());
            }
        }

    }

    /**
     * Mode 0 adds nothing to either list.
     */
    private void collectNameFilters() {
        if (filenameFilterMode == 1) {
            this.splitFileExtensions();
        } else if (filenameFilterMode == 2) {
            this.splitNameSubstrings();
        }
    }

    /**
     * Splits on commas without trimming. Example: "java,,txt" gives java, an empty entry and txt.
     * A trailing comma, as in "a,", gives only a, because the loop stops once the remaining text
     * is empty. Empty text adds nothing.
     */
    private void splitFileExtensions() {
        int index;
        String text = this.fileExtText.getText();

        for (int length = text.length(); length > 0; length = text.length()) {
            index = text.indexOf(',');
            String value;
            if (index == -1) {
                value = text;
                text = "";
            } else {
                value = text.substring(0, index);
                text = text.substring(index + 1, length);
            }
            fileExtList.add(value);
        }
    }

    /**
     * Same comma splitting for name substrings into nameList; spaces are kept, so " x" stays " x".
     */
    private void splitNameSubstrings() {
        int length;
        int index;
        String text = this.nameSubstringText.getText();

        for (length = text.length(); length > 0; length = text.length()) {
            index = text.indexOf(',');
            String value;
            if (index == -1) {
                value = text;
                text = "";
            } else {
                value = text.substring(0, index);
                text = text.substring(index + 1, length);
            }
            nameList.add(value);
        }
    }

    /**
     * With All actions chosen, the per-checkbox mask is replaced by this fixed mask; otherwise the
     * mask from collectActionFlags stands.
     */
    private void resetActionFlagsIfAll() {
        int all = 936447;
        if (allActions) {
            actionFlags = all;
        }
    }

    /**
     * Mode 0 spans from 99 years before today at 00:00:00 to 99 years after at 23:59:59. Modes 1
     * and 2 use one stored bound and the same 99-year reach on the open side. Mode 3 uses both
     * stored bounds. Mode 4 ends today at 23:59:59 and starts pastDays days earlier at 00:00:00.
     */
    private void computeDateRange() {
        Date today = Calendar.getInstance().getTime();
        if (dateFilterMode == 0) {
            // Example: today in year Y gives a start in Y - 99 and an end in Y + 99, both on
            // today's month and day.
            queryStart.set(1900 + today.getYear() - 99, today.getMonth(), today.getDate(), 0, 0, 0);
            queryEnd.set(1900 + today.getYear() + 99, today.getMonth(), today.getDate(), 23, 59, 59);
        } else if (dateFilterMode == 1) {
            queryStart = afterDate;
            queryEnd.set(1900 + today.getYear() + 99, today.getMonth(), today.getDate(), 23, 59, 59);
        } else if (dateFilterMode == 2) {
            queryStart.set(1900 + today.getYear() - 99, today.getMonth(), today.getDate(), 0, 0, 0);
            queryEnd = beforeDate;
        } else if (dateFilterMode == 3) {
            queryStart = fromDate;
            queryEnd = toDate;
        } else if (dateFilterMode == 4) {
            // Calendar's default lenient mode rolls a day such as 3 - 7 = -4 back into the
            // previous month, so a day count can cross month and year boundaries.
            Integer daysAgo = new Integer(pastDays);
            queryEnd.set(1900 + today.getYear(), today.getMonth(), today.getDate(), 23, 59, 59);
            queryStart.set(1900 + today.getYear(), today.getMonth(),
                    today.getDate() - daysAgo.intValue(), 0, 0, 0);
        }
    }

    /**
     * The first level always yields a key; the other two only when their text is not None. Example
     * with the first-run defaults (Date, None, None, first level descending): a single key with
     * index 2 and flag false.
     */
    private void collectSortKeys() {
        IndexedFlag key1 = new IndexedFlag();
        String text = this.sortBy1Combo.getText();
        if (text.compareTo("Name") == 0) {
            key1.index = 0;
        } else if (text.compareTo("User") == 0) {
            key1.index = 1;
        } else if (text.compareTo("Date") == 0) {
            key1.index = 2;
        } else if (text.compareTo("Version") == 0) {
            key1.index = 3;
        } else if (text.compareTo("Action") == 0) {
            key1.index = 4;
        }
        key1.flag = ascending1;
        sortKeys.add(key1);

        IndexedFlag key2 = new IndexedFlag();
        text = thenBy1Combo.getText();
        if (text.compareToIgnoreCase("None") != 0) {
            if (text.compareTo("Name") == 0) {
                key2.index = 0;
            } else if (text.compareTo("User") == 0) {
                key2.index = 1;
            } else if (text.compareTo("Date") == 0) {
                key2.index = 2;
            } else if (text.compareTo("Version") == 0) {
                key2.index = 3;
            } else if (text.compareTo("Action") == 0) {
                key2.index = 4;
            }
            key2.flag = ascending2;
            sortKeys.add(key2);
        }

        IndexedFlag key3 = new IndexedFlag();
        text = thenBy2Combo.getText();
        if (text.compareToIgnoreCase("None") != 0) {
            if (text.compareTo("Name") == 0) {
                key3.index = 0;
            } else if (text.compareTo("User") == 0) {
                key3.index = 1;
            } else if (text.compareTo("Date") == 0) {
                key3.index = 2;
            } else if (text.compareTo("Version") == 0) {
                key3.index = 3;
            } else if (text.compareTo("Action") == 0) {
                key3.index = 4;
            }
            key3.flag = ascending3;
            sortKeys.add(key3);
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

    /**
     * Keeps the past-days field to a whole number from 0 to 32767 by rewriting it. Each setText
     * fires this handler again, which accepts the corrected text and stops. A character outside
     * '0' to '9' resets the field to 7, and an empty field shows a warning and resets it to 7.
     */
    public void modifyText(ModifyEvent modifyEvent) {
        MessageBox warningDialog = new MessageBox(this.getShell(), 2);
        warningDialog.setText(ProductInfo.fullProductName);
        if (modifyEvent.getSource() == this.pastDaysText) {
            String str = this.pastDaysText.getText();
            str.trim();
            int i;
            Integer testPastDays;
            if (str.length() > 0) {
                for (i = 0; i < str.length(); ++i) {
                    if (str.charAt(i) < 48 || str.charAt(i) > 57) {
                        this.pastDaysText.setText("7");
                        return;
                    }

                    // Tested inside the loop, so "05" passes at i = 0 and is reset to 0 at i = 1;
                    // a lone "0" is accepted.
                    if (str.charAt(0) == 48 && i > 0) {
                        this.pastDaysText.setText("0");
                        return;
                    }
                }

                // More than five digits counts as Integer.MAX_VALUE, so a long digit string never
                // reaches new Integer, which throws NumberFormatException beyond int range.
                // "99999" parses to 99999; like MAX_VALUE it is above 32767, so the user is warned
                // and the field becomes 32767.
                testPastDays = str.length() > 5 ? new Integer(Integer.MAX_VALUE) : new Integer(str);
                if (testPastDays.intValue() > 32767) {
                    warningDialog.setMessage("Please input a number between 0 and 32767.");
                    warningDialog.open();
                    this.pastDaysText.setText("32767");
                }
                if (testPastDays.intValue() < 0) {
                    warningDialog.setMessage("Please input a number between 0 and 32767.");
                    warningDialog.open();
                    this.pastDaysText.setText("0");
                }
            } else {
                warningDialog.setMessage("Please input a number between 0 and 32767.");
                warningDialog.open();
                this.pastDaysText.setText("7");
            }
        }
    }
}
