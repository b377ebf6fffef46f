/*
 * Shows a modal dialog that compares two folder trees side by side, one table per side, using a
 * DirectoryScanner passed in by the caller. The constructor only stores the scanner and the option
 * flags. createContents runs the comparison, diffs it into two DiffOutput results and builds the
 * widgets from them. Row i of the left table and row i of the right table are treated as one pair,
 * and selection, scrolling and coloring all rely on that. Each selection or focus change rebuilds
 * selectedLeft and selectedRight from the focused table, then re-enables the shared toolbar and
 * context-menu actions from the selection and from the kind and version of the two root entries.
 * The toggle actions feed their checked state back through refreshDiff, which diffs again into the
 * same result objects and refills both tables.
 */
package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.actions.folderDiff.AddFilesAction;
import com.talreren.sourcehero.actions.folderDiff.CheckInAction;
import com.talreren.sourcehero.actions.folderDiff.CheckOutAction;
import com.talreren.sourcehero.actions.folderDiff.DeleteAction;
import com.talreren.sourcehero.actions.folderDiff.GetAction;
import com.talreren.sourcehero.actions.folderDiff.HelpAction;
import com.talreren.sourcehero.actions.folderDiff.PropertiesAction;
import com.talreren.sourcehero.actions.folderDiff.RecursiveAction;
import com.talreren.sourcehero.actions.folderDiff.ReconcileAction;
import com.talreren.sourcehero.actions.folderDiff.RefreshAction;
import com.talreren.sourcehero.actions.folderDiff.ReportAction;
import com.talreren.sourcehero.actions.folderDiff.ShowCompareOnlyAction;
import com.talreren.sourcehero.actions.folderDiff.ShowDifferencesAction;
import com.talreren.sourcehero.actions.folderDiff.ShowDifferentAction;
import com.talreren.sourcehero.actions.folderDiff.ShowSameAction;
import com.talreren.sourcehero.actions.folderDiff.ShowToOnlyAction;
import com.talreren.sourcehero.actions.folderDiff.UndoCheckOutAction;
import com.talreren.sourcehero.actions.folderDiff.ViewFileAction;
import com.talreren.sourcehero.common.DiffEntry;
import com.talreren.sourcehero.common.DiffEntryList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.diff.DirectoryScanner;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.diff.common.DiffOutput;
import com.talreren.sourcehero.diff.common.FileStat;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ProjectDiffDialog extends Dialog
  implements ControlListener, FocusListener, KeyListener, PaintListener, SelectionListener, Listener
{
  /**
   * Filled by updateSelection. Despite the name, this list holds the selected items of whichever
   * table is focused, and selectedRight holds the item at the same row index in the other table.
   */
  public ChangeItemList selectedLeft = new ChangeItemList();
  public ChangeItemList selectedRight = new ChangeItemList();
  /**
   * Roots of the two diff results, set in loadComparison. Their kind and version drive most of the
   * action-enabling rules below.
   */
  public FileStat leftEntry;
  public FileStat rightEntry;
  /**
   * Appended to the header only in view mode 1, and read once when createTables builds the
   * headers. They must therefore be set before the dialog's contents are created.
   */
  public String leftLabel = "";
  public String rightLabel = "";
  /**
   * Compared against FileStat.kind and returned by getFocusedStatus and getUnfocusedStatus.
   * NOT_FOUND is also compared with versions as the value 0.
   */
  public static int NOT_FOUND = 0;

  public static int LATEST = 1;

  public static int SPECIFIC = 2;

  /**
   * Equals Integer.MAX_VALUE. A root whose version equals it is treated the same as version 0 in
   * every LATEST check.
   */
  public static int NO_LIMIT = 2147483647;
  private static int FOCUS_NONE = 0;

  private static int FOCUS_LEFT = 1;

  private static int FOCUS_RIGHT = 2;
  // Blank rows appended after the real entries of each table.
  private static int PADDING_ROWS = 2;
  /**
   * Starts at 18 and is replaced in createTables by the measured width of the left table's
   * vertical bar, plus 3 on macOS. syncTableBounds widens the left table by this amount.
   */
  private int scrollBarWidth = 18;

  private int focusSide = FOCUS_NONE;
  /**
   * Chooses which table counts as the focused side. It starts false, so the right table is the
   * focused side until the left table is selected or gains focus.
   */
  private boolean leftFocused = false;

  /**
   * View mode 3 shows only the Name column. Every other mode adds the User, Date-Time and Check
   * Out Folder columns. Modes 0 and 1 extend the header text, and left mode 2 with right mode 3
   * turns on the pending check-out marks in fillTables.
   */
  private int leftViewMode = 3;

  private int rightViewMode = 2;
  /**
   * Must be non-null for createLegend, reload and refreshDiff. loadComparison returns early on
   * null, which leaves both results null.
   */
  private DirectoryScanner comparison = null;
  /**
   * Reused by reload and refreshDiff, which diff into these same objects. After every fill, each
   * change list ends with PADDING_ROWS blank items, so code subtracts PADDING_ROWS to get the
   * count of real rows.
   */
  private DiffOutput leftResult = null;
  private DiffOutput rightResult = null;
  /**
   * Copied from the constructor and pushed into the checked state of the toggle actions.
   * readOptionsFromUi reads them back before each refreshDiff.
   */
  private boolean recursive = false;
  private boolean showLeftOnly = false;
  private boolean showRightOnly = false;
  private boolean showChanged = false;
  private boolean showMatching = false;

  /**
   * In view mode 3 the User, Date-Time and Check Out Folder columns stay null. fitColumnWidths
   * only touches them when the mode is not 3.
   */
  private TableColumn leftNameColumn = null;
  private TableColumn leftUserColumn = null;
  private TableColumn leftDateColumn = null;
  private TableColumn leftFolderColumn = null;
  private TableColumn rightNameColumn = null;
  private TableColumn rightUserColumn = null;
  private TableColumn rightDateColumn = null;
  private TableColumn rightFolderColumn = null;
  /**
   * Holds both panels. Dragging its sash resizes leftPanel, which fires controlResized.
   */
  private SashForm scrolledArea = null;
  private Composite leftPanel = null;
  private Composite rightPanel = null;
  private Text leftHeaderText = null;
  private Text rightHeaderText = null;

  private TableViewer leftViewer = null;

  private TableViewer rightViewer = null;
  /**
   * System colors belong to the display, so the dialog never disposes them. targetColor matches
   * the "In Target Folder" legend label.
   */
  private Color targetColor = Display.getDefault().getSystemColor(6);

  /**
   * Used for rows with status 3 and for the "Changed" legend label.
   */
  private Color changedColor = Display.getDefault().getSystemColor(3);

  /**
   * Used for rows with status 1 and for the "In Source Folder" legend label.
   */
  private Color sourceColor = Display.getDefault().getSystemColor(9);

  /**
   * Background of every row whose status is 1, 2 or 3. Rows with status 0 use sameBackground
   * instead.
   */
  private Color selectedRowBackground = Display.getDefault().getSystemColor(15);

  private Color sameForeground = Display.getDefault().getSystemColor(2);

  private Color sameBackground = Display.getDefault().getSystemColor(1);
  /**
   * Each action receives the dialog in its constructor. The same instances go into both the
   * toolbar and the context menu, so enabling one updates both places.
   */
  private AddFilesAction addFilesAction = null;
  private DeleteAction deleteAction = null;
  private GetAction getLatestAction = null;
  private CheckOutAction checkOutAction = null;
  private CheckInAction checkInAction = null;
  private UndoCheckOutAction undoCheckOutAction = null;
  private ViewFileAction viewFileAction = null;
  private ShowDifferencesAction showDifferencesAction = null;
  private RefreshAction refreshAction = null;
  private ReconcileAction reconcileAction = null;
  private ReportAction reportAction = null;
  private HelpAction helpAction = null;
  private PropertiesAction propertiesAction = null;
  private ShowCompareOnlyAction showLeftOnlyAction = null;
  private ShowToOnlyAction showRightOnlyAction = null;
  private ShowDifferentAction showChangedAction = null;
  private ShowSameAction showMatchingAction = null;
  private RecursiveAction recursiveAction = null;
  /**
   * summaryLabel shows the scanner's result count and is rewritten by refreshDiff. The other
   * labels form the color legend.
   */
  private Label sourceLegend = null;
  private Label changedLegend = null;
  private Label targetLegend = null;
  private Label spacerLegend = null;
  private Label summaryLabel = null;

  /**
   * Builds no widgets. The scanner and flags are kept until createContents runs, and leftMode and
   * rightMode pick the columns and header text of each side.
   */
  public ProjectDiffDialog(Shell parentShell, DirectoryScanner compare, int leftMode, int rightMode, boolean parmRecursive, boolean parmShowLeft, boolean parmShowRight, boolean parmShowChanged, boolean parmShowMatching)
  {
    super(parentShell);

    // A modal, resizable and maximizable shell with a title bar and a close box.
    setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
    // 1 matches the JFace CANCEL code, so the dialog reports cancel unless something sets another
    // code.
    setReturnCode(1);

    this.comparison = compare;

    this.recursive = parmRecursive;
    this.showLeftOnly = parmShowLeft;
    this.showRightOnly = parmShowRight;
    this.showChanged = parmShowChanged;
    this.showMatching = parmShowMatching;

    this.leftViewMode = leftMode;
    this.rightViewMode = rightMode;
  }

  /**
   * Sets the title and takes the icon from the image registry, keyed by the product name.
   */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Project Difference");
    shell.setImage(ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName));
  }

  /**
   * Because super.createContents is not called, the dialog gets no standard button bar. The order
   * of calls matters: the results must exist before the tables read their roots, the actions
   * before the toolbar and menu that hold them, the tables before the menu and listeners attached
   * to them, and fillTables must have run before colorRows indexes table items.
   */
  protected Control createContents(Composite parent)
  {
    parent.setLayout(new GridLayout());

    loadComparison();

    createActions();
    createToolBar(parent);
    createTables(parent);
    createContextMenu();

    createLegend(parent);

    addListeners();

    updateSelection();
    updateActionStates();

    colorRows();

    return parent;
  }

  /**
   * Copies the checked state of the five toggle actions into the option fields. refreshDiff calls
   * it before pushing the options to the scanner.
   */
  private void readOptionsFromUi() {
    this.recursive = this.recursiveAction.isChecked();
    this.showChanged = this.showChangedAction.isChecked();
    this.showLeftOnly = this.showLeftOnlyAction.isChecked();
    this.showRightOnly = this.showRightOnlyAction.isChecked();

    this.showMatching = this.showMatchingAction.isChecked();
  }

  /**
   * Must run before diff so that the scanner filters with the current options. loadComparison and
   * refreshDiff both call it just before diffing.
   */
  private void applyOptionsToDiff() {
    this.comparison.setRecursive(this.recursive);
    this.comparison.setShowChanged(this.showChanged);
    this.comparison.setShowLeftOnly(this.showLeftOnly);
    this.comparison.setShowRightOnly(this.showRightOnly);

    this.comparison.setShowMatching(this.showMatching);
  }

  /**
   * Runs the comparison and diffs it into two new DiffOutput objects, pads both change lists and
   * stores the two roots. For example, a diff that yields 5 items leaves 7 in each list, and the
   * tables show 7 rows, the last two blank.
   */
  private void loadComparison()
  {
    if (this.comparison == null) {
      return;
    }
    ValueHolder retStatus = new ValueHolder();
    // A non-zero result shows the status text in a message box parented to the Explorer shell.
    // Processing continues anyway, so the tables are still built from whatever diff returns.
    if (this.comparison.compare(retStatus) != 0) {
      showMessage(Explorer.getInstance().getShell(), retStatus.getStringValue());
    }

    applyOptionsToDiff();

    this.leftResult = new DiffOutput();
    this.rightResult = new DiffOutput();

    this.comparison.diff(this.leftResult, this.rightResult);

    // The padding keeps both lists the same length past the real rows. Every loop that reads real
    // items stops PADDING_ROWS short of the list size.
    for (int i = 0; i < PADDING_ROWS; ++i) {
      this.leftResult.changes.add(new ChangeItem());
      this.rightResult.changes.add(new ChangeItem());
    }

    // These roots are what getFocusedStatus, hasVersionConflict and the can* checks read.
    this.leftEntry = this.leftResult.root;
    this.rightEntry = this.rightResult.root;
  }

  /**
   * Sets colors on the table items by row index, so it must follow fillTables. Status 1, 2 and 3
   * get the source, target and changed foreground on the shared row background, and status 0 gets
   * the matching colors. Any other status and the padding rows keep their default colors.
   */
  private void colorRows() {
    int i = 0;
    // With 7 items in the list, the loop colors rows 0 to 4 and leaves the two padding rows alone.
    while (i < this.leftResult.changes.size() - PADDING_ROWS) {
      ChangeItem entry = (ChangeItem)this.leftResult.changes.get(i);

      if (entry.status == 1) {
        this.leftViewer.getTable().getItem(i).setForeground(this.sourceColor);
        this.leftViewer.getTable().getItem(i).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 2) {
        this.leftViewer.getTable().getItem(i).setForeground(this.targetColor);
        this.leftViewer.getTable().getItem(i).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 3) {
        this.leftViewer.getTable().getItem(i).setForeground(this.changedColor);
        this.leftViewer.getTable().getItem(i).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 0) {
        this.leftViewer.getTable().getItem(i).setForeground(this.sameForeground);
        this.leftViewer.getTable().getItem(i).setBackground(this.sameBackground);
      }
      ++i;
    }
    int row = 0;

    while (row < this.rightResult.changes.size() - PADDING_ROWS) {
      ChangeItem entry = (ChangeItem)this.rightResult.changes.get(row);

      if (entry.status == 1) {
        this.rightViewer.getTable().getItem(row).setForeground(this.sourceColor);
        this.rightViewer.getTable().getItem(row).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 2) {
        this.rightViewer.getTable().getItem(row).setForeground(this.targetColor);
        this.rightViewer.getTable().getItem(row).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 3) {
        this.rightViewer.getTable().getItem(row).setForeground(this.changedColor);
        this.rightViewer.getTable().getItem(row).setBackground(this.selectedRowBackground);
      }

      if (entry.status == 0) {
        this.rightViewer.getTable().getItem(row).setForeground(this.sameForeground);
        this.rightViewer.getTable().getItem(row).setBackground(this.sameBackground);
      }
      ++row;
    }
  }

  /**
   * Creates every action with this dialog as its owner. The five toggle actions start checked
   * according to the flags given to the constructor, which keeps readOptionsFromUi consistent
   * before the user changes anything.
   */
  private void createActions()
  {
    this.addFilesAction = new AddFilesAction(this);
    this.deleteAction = new DeleteAction(this);
    this.getLatestAction = new GetAction(this);
    this.checkOutAction = new CheckOutAction(this);
    this.checkInAction = new CheckInAction(this);
    this.undoCheckOutAction = new UndoCheckOutAction(this);
    this.viewFileAction = new ViewFileAction(this);
    this.showDifferencesAction = new ShowDifferencesAction(this);
    this.refreshAction = new RefreshAction(this);
    this.reconcileAction = new ReconcileAction(this);
    this.reportAction = new ReportAction(this);
    this.helpAction = new HelpAction(this);
    this.propertiesAction = new PropertiesAction(this);
    this.showLeftOnlyAction = new ShowCompareOnlyAction(this);
    this.showLeftOnlyAction.setChecked(this.showLeftOnly);
    this.showRightOnlyAction = new ShowToOnlyAction(this);
    this.showRightOnlyAction.setChecked(this.showRightOnly);

    this.showChangedAction = new ShowDifferentAction(this);
    this.showChangedAction.setChecked(this.showChanged);

    this.showMatchingAction = new ShowSameAction(this);
    this.showMatchingAction.setChecked(this.showMatching);
    this.recursiveAction = new RecursiveAction(this);
    this.recursiveAction.setChecked(this.recursive);
  }

  /**
   * Created on the parent before the tables, so in the parent's one-column grid it sits above
   * them. The properties and toggle actions are left out and appear only in the context menu.
   */
  private void createToolBar(Composite parent)
  {
    ToolBarManager toolBarMgr = new ToolBarManager(SWT.FLAT);
    toolBarMgr.add(this.addFilesAction);
    toolBarMgr.add(this.deleteAction);
    toolBarMgr.add(this.getLatestAction);
    toolBarMgr.add(this.checkOutAction);
    toolBarMgr.add(this.checkInAction);
    toolBarMgr.add(this.undoCheckOutAction);
    toolBarMgr.add(this.viewFileAction);
    toolBarMgr.add(this.showDifferencesAction);
    toolBarMgr.add(this.refreshAction);
    toolBarMgr.add(this.reconcileAction);
    toolBarMgr.add(this.reportAction);
    toolBarMgr.add(this.helpAction);
    toolBarMgr.createControl(parent);
  }

  /**
   * A single MenuManager creates one menu for each table, so both tables show the same entries,
   * grouped by separators. The null checks skip a table whose viewer was never created.
   */
  private void createContextMenu()
  {
    MenuManager menuMgr = new MenuManager();
    menuMgr.add(this.viewFileAction);
    menuMgr.add(this.showDifferencesAction);
    menuMgr.add(new Separator());
    menuMgr.add(this.addFilesAction);
    menuMgr.add(this.deleteAction);
    menuMgr.add(new Separator());
    menuMgr.add(this.getLatestAction);
    menuMgr.add(this.checkOutAction);
    menuMgr.add(this.checkInAction);
    menuMgr.add(this.undoCheckOutAction);
    menuMgr.add(new Separator());
    menuMgr.add(this.propertiesAction);
    menuMgr.add(this.showLeftOnlyAction);
    menuMgr.add(this.showRightOnlyAction);
    menuMgr.add(this.showChangedAction);
    menuMgr.add(this.showMatchingAction);
    menuMgr.add(this.recursiveAction);

    if ((this.leftViewer != null) && (this.leftViewer.getTable() != null)) {
      this.leftViewer.getTable().setMenu(menuMgr.createContextMenu(this.leftViewer.getTable()));
    }
    if ((this.rightViewer != null) && (this.rightViewer.getTable() != null))
      this.rightViewer.getTable().setMenu(menuMgr.createContextMenu(this.rightViewer.getTable()));
  }

  /**
   * A five-column row under the tables holding three colored legend labels, a fixed spacer and the
   * summary label. Only the summary grabs the extra width.
   */
  private void createLegend(Composite parent)
  {
    Composite legendComposite = new Composite(parent, 0);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 22;
    legendComposite.setLayoutData(gridData);

    GridLayout gridLayout = new GridLayout();
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.horizontalSpacing = 0;
    gridLayout.numColumns = 5;
    legendComposite.setLayout(gridLayout);

    this.sourceLegend = new Label(legendComposite, 2056);
    this.sourceLegend.setText("  In Source Folder");
    this.sourceLegend.setForeground(this.sourceColor);
    gridData = new GridData();
    gridData.heightHint = 16;
    gridData.widthHint = 150;
    this.sourceLegend.setLayoutData(gridData);

    this.changedLegend = new Label(legendComposite, 2056);
    this.changedLegend.setText("  Changed");
    this.changedLegend.setForeground(this.changedColor);
    gridData = new GridData();
    gridData.heightHint = 16;
    gridData.widthHint = 100;
    this.changedLegend.setLayoutData(gridData);

    this.targetLegend = new Label(legendComposite, 2056);
    this.targetLegend.setText("  In Target Folder");
    this.targetLegend.setForeground(this.targetColor);
    gridData = new GridData();
    gridData.heightHint = 16;
    gridData.widthHint = 120;
    this.targetLegend.setLayoutData(gridData);

    this.spacerLegend = new Label(legendComposite, 2056);
    gridData = new GridData();
    gridData.heightHint = 16;
    gridData.widthHint = 50;
    this.spacerLegend.setLayoutData(gridData);

    this.summaryLabel = new Label(legendComposite, 2056);
    // Shows the scanner's result followed by "differences". For example, a result of 4 gives "  4
    // differences".
    this.summaryLabel.setText("  " + this.comparison.getResult() + " differences");
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 16;
    gridData.grabExcessHorizontalSpace = true;
    this.summaryLabel.setLayoutData(gridData);
  }

  /**
   * Replaces the parent layout with a one-column grid holding a SashForm with a 600 by 400 size
   * hint. Each sash side holds a read-only header above a multi-select TableViewer, and only the
   * left viewer is created with H_SCROLL. It must run after loadComparison because it reads both
   * roots, and it ends by filling the tables.
   */
  private void createTables(Composite parent)
  {
    GridLayout gridLayout = new GridLayout();
    gridLayout.makeColumnsEqualWidth = true;
    gridLayout.numColumns = 1;
    parent.setLayout(gridLayout);

    this.scrolledArea = new SashForm(parent, SWT.HORIZONTAL);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.widthHint = 600;
    gridData.heightHint = 400;
    this.scrolledArea.setLayoutData(gridData);

    this.leftPanel = new Composite(this.scrolledArea, 0);
    GridLayout gridLayoutLeft = new GridLayout();
    gridLayoutLeft.makeColumnsEqualWidth = true;
    gridLayoutLeft.numColumns = 1;
    gridLayoutLeft.verticalSpacing = 1;
    gridLayoutLeft.horizontalSpacing = 1;
    gridLayoutLeft.marginHeight = 0;
    gridLayoutLeft.marginWidth = 0;
    this.leftPanel.setLayout(gridLayoutLeft);

    // This layout data object is set on both header texts.
    GridData gridDataHeader = new GridData(GridData.FILL_HORIZONTAL);
    gridDataHeader.grabExcessHorizontalSpace = true;

    this.leftHeaderText = new Text(this.leftPanel, SWT.BORDER | SWT.READ_ONLY);

    // The header shows the root path, extended by the version or the label according to the view
    // mode.
    String headerName = this.leftResult.root.path;
    // Mode 0 adds the root's version to the header and mode 1 adds the label text. Other
    // modes show the path only.
    if (this.leftViewMode == 0) {
      headerName = headerName + "  Version: " + this.leftResult.root.version;
    }
    if (this.leftViewMode == 1) {
      headerName = headerName + "  Label: " + this.leftLabel;
    }
    this.leftHeaderText.setText(headerName);
    this.leftHeaderText.setLayoutData(gridDataHeader);

    this.leftViewer = new TableViewer(this.leftPanel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL);

    // Both viewers get providers bound to this dialog. fillTables later sets the viewer input to
    // lists of DiffEntry.
    this.leftViewer.setContentProvider(new ListContentProvider(this));
    this.leftViewer.setLabelProvider(new LabelTableLabelProvider(this));

    this.leftViewer.getTable().setHeaderVisible(true);

    // Measures the real bar width when the table has a vertical bar, replacing the default of 18.
    if (this.leftViewer.getTable().getVerticalBar() != null) {
      this.scrollBarWidth = this.leftViewer.getTable().getVerticalBar().getSize().x;
    }

    // Adds 3 pixels on macOS, as detected by isMacOs.
    if (isMacOs()) {
      this.scrollBarWidth += 3;
    }
    GridData gridDataViewer = new GridData(GridData.FILL_BOTH);
    this.leftViewer.getTable().setLayoutData(gridDataViewer);

    this.rightPanel = new Composite(this.scrolledArea, 0);
    GridLayout gridLayoutRight = new GridLayout();
    gridLayoutRight.makeColumnsEqualWidth = true;
    gridLayoutRight.numColumns = 1;
    gridLayoutRight.verticalSpacing = 1;
    gridLayoutRight.horizontalSpacing = 1;
    gridLayoutRight.marginHeight = 0;
    gridLayoutRight.marginWidth = 0;
    this.rightPanel.setLayout(gridLayoutRight);

    this.rightHeaderText = new Text(this.rightPanel, SWT.BORDER | SWT.READ_ONLY);
    String headerNameRight = this.rightResult.root.path;
    if (this.rightViewMode == 0) {
      headerNameRight = headerNameRight + "  Version: " + this.rightResult.root.version;
    }
    if (this.rightViewMode == 1) {
      headerNameRight = headerNameRight + "  Label: " + this.rightLabel;
    }
    this.rightHeaderText.setText(headerNameRight);
    this.rightHeaderText.setLayoutData(gridDataHeader);

    this.rightViewer = new TableViewer(this.rightPanel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

    this.rightViewer.setContentProvider(new ListContentProvider(this));
    this.rightViewer.setLabelProvider(new LabelTableLabelProvider(this));

    this.rightViewer.getTable().setHeaderVisible(true);
    GridData gridDataViewerRight = new GridData(GridData.FILL_BOTH);

    this.rightViewer.getTable().setLayoutData(gridDataViewerRight);

    // Name comes first with width 100. In every mode except 3, User and Date-Time follow at 100
    // each and Check Out Folder at 130, and fitColumnWidths later stretches the last column.
    this.leftNameColumn = new TableColumn(this.leftViewer.getTable(), 16384);
    this.leftNameColumn.setText("Name");
    this.leftNameColumn.setWidth(100);
    if (this.leftViewMode != 3) {
      this.leftUserColumn = new TableColumn(this.leftViewer.getTable(), 16384);
      this.leftUserColumn.setText("User");
      this.leftUserColumn.setWidth(100);

      this.leftDateColumn = new TableColumn(this.leftViewer.getTable(), 16384);
      this.leftDateColumn.setText("Date-Time");
      this.leftDateColumn.setWidth(100);

      this.leftFolderColumn = new TableColumn(this.leftViewer.getTable(), 16384);
      this.leftFolderColumn.setText("Check Out Folder");
      this.leftFolderColumn.setWidth(130);
    }

    this.rightNameColumn = new TableColumn(this.rightViewer.getTable(), 16384);
    this.rightNameColumn.setText("Name");
    this.rightNameColumn.setWidth(100);
    if (this.rightViewMode != 3) {
      this.rightUserColumn = new TableColumn(this.rightViewer.getTable(), 16384);
      this.rightUserColumn.setText("User");
      this.rightUserColumn.setWidth(100);

      this.rightDateColumn = new TableColumn(this.rightViewer.getTable(), 16384);
      this.rightDateColumn.setText("Date-Time");
      this.rightDateColumn.setWidth(100);

      this.rightFolderColumn = new TableColumn(this.rightViewer.getTable(), 16384);
      this.rightFolderColumn.setText("Check Out Folder");
      this.rightFolderColumn.setWidth(130);
    }

    // Sets both viewer inputs, which creates the table items that colorRows later indexes.
    fillTables();
  }

  /**
   * The dialog is the listener for everything. Event type 13 on both tables and both vertical bars
   * goes to handleEvent to keep scrolling in step, key, selection and focus events go to their
   * handlers, and shell paints and left-panel resizes go to syncTableBounds. Only the left panel
   * gets a resize listener.
   */
  private void addListeners() {
    this.leftPanel.addControlListener(this);
    getShell().addPaintListener(this);
    this.leftViewer.getTable().getVerticalBar().addListener(13, this);
    this.rightViewer.getTable().getVerticalBar().addListener(13, this);

    this.leftViewer.getTable().addListener(13, this);
    this.rightViewer.getTable().addListener(13, this);
    this.leftViewer.getTable().addKeyListener(this);
    this.rightViewer.getTable().addKeyListener(this);
    this.leftViewer.getTable().addSelectionListener(this);
    this.rightViewer.getTable().addSelectionListener(this);

    this.leftViewer.getTable().addFocusListener(this);
    this.rightViewer.getTable().addFocusListener(this);
    this.leftHeaderText.addFocusListener(this);
    this.rightHeaderText.addFocusListener(this);
  }

  /**
   * Stretches the last column so the columns fill the panel, and never shrinks it. Example: in
   * mode 3 with a 300-pixel panel and a 100-pixel name column, the name becomes 301. With Name,
   * User and Date-Time summing to 300, Folder at 130 and a 500-pixel panel, 430 is under 500, so
   * Folder becomes 500 - 300 + 1 = 201.
   */
  private void fitColumnWidths() {
    int width = 0;

    if (this.leftViewMode == 3)
    {
      if (this.leftNameColumn.getWidth() < this.leftPanel.getBounds().width) {
        this.leftNameColumn.setWidth(this.leftPanel.getBounds().width + 1);
      }
    }
    else {
      width = this.leftNameColumn.getWidth() + this.leftUserColumn.getWidth() + this.leftDateColumn.getWidth();

      if (width + this.leftFolderColumn.getWidth() < this.leftPanel.getBounds().width) {
        this.leftFolderColumn.setWidth(this.leftPanel.getBounds().width - width + 1);
      }
    }

    if (this.rightViewMode == 3)
    {
      if (this.rightNameColumn.getWidth() < this.rightPanel.getBounds().width)
      {
        this.rightNameColumn.setWidth(this.rightPanel.getBounds().width + 1);
      }
    }
    else
    {
      width = this.rightNameColumn.getWidth() + this.rightUserColumn.getWidth() + this.rightDateColumn.getWidth();

      // The right side follows the same rule, leaving the Folder width alone once the columns
      // already reach the panel width.
      if (width + this.rightFolderColumn.getWidth() >= this.rightPanel.getBounds().width)
        return;
      this.rightFolderColumn.setWidth(this.rightPanel.getBounds().width - width + 1);
    }
  }

  /**
   * After fitting the columns, this only acts while the left vertical bar is visible. It stops
   * when the horizontal bar plus both borders already spans the panel, or when the table is
   * already at least scrollBarWidth wider than the panel. Otherwise it widens the left table by
   * scrollBarWidth. Example: with a 300-pixel panel and table and a width of 18, the table grows
   * to 318, and the next call sees 18 ≥ 18 and stops.
   */
  private void syncTableBounds()
  {
    fitColumnWidths();

    if ((this.leftViewer.getTable().getVerticalBar() != null) && (this.leftViewer.getTable().getVerticalBar().getVisible())) {
      int scrollWidth = this.leftViewer.getTable().getHorizontalBar().getSize().x + this.leftViewer.getTable().getBorderWidth() * 2;
      if (scrollWidth >= this.leftPanel.getBounds().width) {
        return;
      }

      Rectangle bounds = this.leftViewer.getTable().getBounds();
      if (bounds.width - this.leftPanel.getBounds().width >= this.scrollBarWidth) {
        return;
      }

      bounds.width += this.scrollBarWidth;
      this.leftViewer.getTable().setBounds(bounds);
      this.leftViewer.getTable().layout();
    }
  }

  // The left pane is resized when the sash between the panes moves.
  public void controlResized(ControlEvent e) {
    // Re-fits the columns and the left table bounds to the new panel width.
    syncTableBounds();
  }

  public void controlMoved(ControlEvent e) {
  }

  /**
   * This runs on every shell paint. The early returns in syncTableBounds keep repeated calls from
   * widening the table again.
   */
  public void paintControl(PaintEvent e)
  {
    syncTableBounds();
  }

  /**
   * Whichever table or vertical bar sent the event, its current top index is copied to the other
   * table. Because rows are paired by index, both tables then show the same pairs.
   */
  public void handleEvent(Event event)
  {
    if ((event.widget == this.leftViewer.getTable().getVerticalBar()) || (event.widget == this.leftViewer.getTable()))
    {
      this.leftViewer.getTable().setTopIndex(this.leftViewer.getTable().getTopIndex());
      this.rightViewer.getTable().setTopIndex(this.leftViewer.getTable().getTopIndex());
    }
    if ((event.widget == this.rightViewer.getTable().getVerticalBar()) || (event.widget == this.rightViewer.getTable()))
    {
      this.rightViewer.getTable().setTopIndex(this.rightViewer.getTable().getTopIndex());
      this.leftViewer.getTable().setTopIndex(this.rightViewer.getTable().getTopIndex());
    }
  }

  /**
   * Copies the top index of the table that received the key to the other table, so the pair stays
   * aligned while scrolling with the keyboard.
   */
  public void keyPressed(KeyEvent keyevent)
  {
    if (keyevent.getSource() == this.leftViewer.getTable()) {
      this.rightViewer.getTable().setTopIndex(this.leftViewer.getTable().getTopIndex());
    }
    if (keyevent.getSource() == this.rightViewer.getTable()) {
      this.leftViewer.getTable().setTopIndex(this.rightViewer.getTable().getTopIndex());
    }
  }

  /**
   * Repeats the same copy on release, so the other table also follows where the key left the top
   * row.
   */
  public void keyReleased(KeyEvent keyevent) {
    if (keyevent.getSource() == this.leftViewer.getTable()) {
      this.rightViewer.getTable().setTopIndex(this.leftViewer.getTable().getTopIndex());
    }
    if (keyevent.getSource() == this.rightViewer.getTable())
      this.leftViewer.getTable().setTopIndex(this.rightViewer.getTable().getTopIndex());
  }

  /**
   * Matches an os.name that, lower-cased, starts with "mac". Any exception while reading the
   * property gives false.
   */
  private boolean isMacOs()
  {
    boolean isMac = false;
    try
    {
      String osName = System.getProperty("os.name").toLowerCase();
      isMac = osName.startsWith("mac");
    } catch (Exception e) {
      isMac = false;
    }
    return isMac;
  }

  /**
   * Runs compare again. On failure it shows the message, clears both tables, diffs into the
   * existing results and pads them, then disables the selection-based actions; the tables are not
   * refilled on this path. On success refreshDiff does the full refresh, including reading the
   * toggle actions again.
   */
  public void reload()
  {
    ValueHolder retStatus = new ValueHolder();
    if (this.comparison.compare(retStatus) != 0) {
      showMessage(getShell(), retStatus.getStringValue());

      this.leftViewer.getTable().clearAll();
      this.rightViewer.getTable().clearAll();

      this.comparison.diff(this.leftResult, this.rightResult);

      for (int i = 0; i < PADDING_ROWS; ++i) {
        this.leftResult.changes.add(new ChangeItem());
        this.rightResult.changes.add(new ChangeItem());
      }
      disableAllActions();
    } else {
      refreshDiff();
    }
  }

  /**
   * Reads the root of the focused side, as given by leftFocused. A LATEST root whose version
   * is 0 or NO_LIMIT counts as LATEST, and any other existing root counts as SPECIFIC.
   */
  public int getFocusedStatus()
  {
    if (this.leftFocused) {
      if (this.leftEntry.kind == NOT_FOUND) {
        return NOT_FOUND;
      }
      if ((this.leftEntry.kind == LATEST) && ((this.leftEntry.version == NOT_FOUND) || (this.leftEntry.version == NO_LIMIT)))
      {
        return LATEST;
      }
      return SPECIFIC;
    }

    if (this.rightEntry.kind == NOT_FOUND) {
      return NOT_FOUND;
    }
    if ((this.rightEntry.kind == LATEST) && ((this.rightEntry.version == NOT_FOUND) || (this.rightEntry.version == NO_LIMIT)))
    {
      return LATEST;
    }
    return SPECIFIC;
  }

  /**
   * The mirror of getFocusedStatus. When the left table is not focused it reads the left root,
   * otherwise the right root, using the same three-way rule.
   */
  public int getUnfocusedStatus()
  {
    if (!this.leftFocused) {
      if (this.leftEntry.kind == NOT_FOUND) {
        return NOT_FOUND;
      }
      if ((this.leftEntry.kind == LATEST) && ((this.leftEntry.version == NOT_FOUND) || (this.leftEntry.version == NO_LIMIT)))
      {
        return LATEST;
      }
      return SPECIFIC;
    }

    if (this.rightEntry.kind == NOT_FOUND) {
      return NOT_FOUND;
    }
    if ((this.rightEntry.kind == LATEST) && ((this.rightEntry.version == NOT_FOUND) || (this.rightEntry.version == NO_LIMIT)))
    {
      return LATEST;
    }
    return SPECIFIC;
  }

  /**
   * The order decides the outcome. A pinned root version on either side wins first, and when both
   * roots are NOT_FOUND the same conflict rules apply. Otherwise an empty selection disables
   * everything, a single file or a single folder gets its own rules, and several items get the
   * combined rules only when allSameName holds, else everything is disabled.
   */
  public void updateActionStates()
  {
    if (hasVersionConflict()) {
      setConflictStates();
      return;
    }

    if (isComparisonEmpty()) {
      refreshConflictStates();
    }
    else if (this.selectedLeft.size() == 0) {
      disableAllActions();
    }
    else if (this.selectedLeft.size() == 1)
    {
      // A single file is handled as a pair with its opposite row; a folder gets the rules that
      // keep viewing and diffing off.
      if (((ChangeItem)this.selectedLeft.get(0)).entry.isFile)
        setSinglePairStates();
      else
        setSingleOrphanStates();
    }
    else if (allSameName(this.selectedLeft))
      setMultiStates();
    else
      disableAllActions();
  }

  /**
   * Returns only a parent portion of the path: ExplorerUtils.getParentDirectory when bIsCheckedIn
   * is true, otherwise getParentProjectPath. allSameName and computeActionFlags compare these
   * results case-insensitively.
   */
  public String formatName(String name, boolean bIsCheckedIn)
  {
    String fullPath = name;
    String lastName = null;
    if (bIsCheckedIn) {
      lastName = ExplorerUtils.getParentDirectory(fullPath);
    }
    else lastName = ExplorerUtils.getParentProjectPath(fullPath);

    return lastName;
  }

  /**
   * Splits a comma-separated list and compares each piece, ignoring case, with the value from
   * Explorer.getInstance().getUserPassword(). Pieces are not trimmed, so with "x, y" the second
   * piece is " y" and does not match "y". Example: for "x,y" and current value "y", "x" fails, the
   * rest becomes "y", the loop ends and the final compare returns true.
   */
  public boolean isCurrentUserListed(String users)
  {
    String currentUser = Explorer.getInstance().getUserPassword();

    String str = users;

    for (int index = str.indexOf(","); index != -1; index = str.indexOf(",")) {
      String userName = str.substring(0, index);
      if (userName.compareToIgnoreCase(currentUser) != 0) {
        str = str.substring(index + 1);
      }
      else return true;
    }

    if (str.compareToIgnoreCase(currentUser) == 0) {
      return true;
    }

    return false;
  }

  /**
   * Adds a separator only when the directory lacks a trailing one. For example, "base" and "f.txt"
   * give "base" + separator + "f.txt", which is then checked on disk.
   */
  public boolean fileExistsIn(String fileName, String directory)
  {
    String fullPath = directory;
    if (!fullPath.endsWith(File.separator))
    {
      fullPath = fullPath + File.separator;
    }

    fullPath = fullPath + fileName;
    File file = new File(fullPath);
    return file.exists();
  }

  /**
   * Reads the toggles, pushes them to the scanner and diffs into the existing result objects. It
   * then pads, refills the tables, updates the summary, rebuilds the selection and the action
   * states, and colors last, since colorRows needs the refilled table items. It does not call
   * compare itself; reload does that first.
   */
  public void refreshDiff()
  {
    readOptionsFromUi();
    applyOptionsToDiff();

    this.comparison.diff(this.leftResult, this.rightResult);

    for (int i = 0; i < PADDING_ROWS; ++i) {
      this.leftResult.changes.add(new ChangeItem());
      this.rightResult.changes.add(new ChangeItem());
    }
    fillTables();

    this.summaryLabel.setText("  " + this.comparison.getResult() + " differences");

    updateSelection();
    updateActionStates();
    colorRows();
  }

  /**
   * True only when the left item's mode is one of 3 through 8, the current user appears in its
   * check-out owners, and the right item is a file with a non-empty key.
   */
  private boolean isPendingCheckout(ChangeItem leftItem, ChangeItem rightItem)
  {
    if (((leftItem.entry.mode == 7) || (leftItem.entry.mode == 8) || (leftItem.entry.mode == 5) || (leftItem.entry.mode == 6) || (leftItem.entry.mode == 3) || (leftItem.entry.mode == 4)) && (isCurrentUserListed(leftItem.entry.checkoutUsers)) && (rightItem.entry.isFile) && (rightItem.key.compareToIgnoreCase("") != 0))
    {
      return true;
    }
    return false;
  }

  /**
   * Wraps every ChangeItem, padding included, in an unselected DiffEntry. Only with left mode 2
   * and right mode 3 are right entries marked, each by isPendingCheckout on the pair at the same
   * index; that loop reads leftResult with the right index, so both lists must be the same length.
   */
  private void fillTables()
  {
    DiffEntryList leftEntries = new DiffEntryList();
    DiffEntryList rightEntries = new DiffEntryList();

    for (int i = 0; i < this.leftResult.changes.size(); ++i) {
      DiffEntry newEntry = new DiffEntry();
      newEntry.selected = false;
      newEntry.diff = ((ChangeItem)this.leftResult.changes.get(i));

      leftEntries.add(newEntry);
    }
    if ((this.leftViewMode == 2) && (this.rightViewMode == 3))
    {
      for (int i = 0; i < this.rightResult.changes.size(); ++i) {
        DiffEntry newEntry = new DiffEntry();

        newEntry.selected = isPendingCheckout((ChangeItem)this.leftResult.changes.get(i), (ChangeItem)this.rightResult.changes.get(i));

        newEntry.diff = ((ChangeItem)this.rightResult.changes.get(i));

        rightEntries.add(newEntry);
      }
    }
    else
    {
      for (int i = 0; i < this.rightResult.changes.size(); ++i) {
        DiffEntry newEntry = new DiffEntry();
        newEntry.selected = false;
        newEntry.diff = ((ChangeItem)this.rightResult.changes.get(i));

        rightEntries.add(newEntry);
      }
    }

    this.leftViewer.setInput(leftEntries);
    this.rightViewer.setInput(rightEntries);
  }

  /**
   * Clears both lists and refills them from the selection indices of the focused table, skipping
   * padding rows. selectedLeft gets the focused side's item and selectedRight the other side's
   * item at the same index. It returns false when nothing is selected. Example: with the left
   * table focused, 5 real rows and a selection of {1, 6}, only row 1 is added, because 6 is past 7
   * - 2.
   */
  public boolean updateSelection() {
    if ((this.selectedLeft != null) && (this.selectedRight != null))
    {
      this.selectedLeft.clear();
      this.selectedRight.clear();
    }
    else {
      return false;
    }

    if (this.leftFocused) {
      int[] selectedIndices = this.leftViewer.getTable().getSelectionIndices();

      if ((selectedIndices == null) || (selectedIndices.length <= 0)) {
        return false;
      }
      for (int loop = 0; loop < selectedIndices.length; ++loop) {
        if (selectedIndices[loop] < this.leftResult.changes.size() - PADDING_ROWS) {
          this.selectedLeft.add(this.leftResult.changes.get(selectedIndices[loop]));

          this.selectedRight.add(this.rightResult.changes.get(selectedIndices[loop]));
        }

      }

    }
    else
    {
      int[] selectedIndices = this.rightViewer.getTable().getSelectionIndices();

      if ((selectedIndices == null) || (selectedIndices.length <= 0)) {
        return false;
      }
      for (int loop = 0; loop < selectedIndices.length; ++loop) {
        if (selectedIndices[loop] < this.rightResult.changes.size() - PADDING_ROWS) {
          this.selectedLeft.add(this.rightResult.changes.get(selectedIndices[loop]));

          this.selectedRight.add(this.leftResult.changes.get(selectedIndices[loop]));
        }

      }

    }

    return true;
  }

  public void widgetDefaultSelected(SelectionEvent arg0)
  {
  }

  /**
   * Allowed only for exactly one selected file. When the left table is focused its status must not
   * be 2, and when the right table is focused it must not be 1.
   */
  private boolean canViewFile()
  {
    if (this.selectedLeft.size() == 1) {
      ChangeItem entry = (ChangeItem)this.selectedLeft.get(0);

      if (entry.entry.isFile) {
        if (this.leftFocused) {
          if (entry.status != 2)
            return true;
        }
        else if (entry.status != 1) {
          return true;
        }
      }

    }

    return false;
  }

  /**
   * Requires every item to be a file and every formatName result to equal the first one's,
   * ignoring case. bIsCheckedIn is true when the focused root is NOT_FOUND. Callers reach it only
   * with at least two items, since it reads the first item unconditionally.
   */
  private boolean allSameName(ChangeItemList items) {
    int length = items.size();

    for (int loop = 0; loop < length; ++loop) {
      if (!((ChangeItem)items.get(loop)).entry.isFile) {
        return false;
      }

    }

    boolean bIsCheckedIn = getFocusedStatus() == NOT_FOUND;
    String lastName = formatName(((ChangeItem)items.get(0)).entry.path, bIsCheckedIn);

    for (int loop = 1; loop < length; ++loop) {
      if (lastName.compareToIgnoreCase(formatName(((ChangeItem)items.get(loop)).entry.path, bIsCheckedIn)) != 0)
      {
        return false;
      }
    }

    return true;
  }

  /**
   * One selected file qualifies when its status is 0 or 3. Two items qualify when they share a
   * parent name and neither has status 2 with the left table focused, or status 1 with the right
   * table focused. Any other count gives false.
   */
  private boolean canShowDifferences()
  {
    if (this.selectedLeft.size() == 1) {
      ChangeItem entry = (ChangeItem)this.selectedLeft.get(0);
      if (!entry.entry.isFile) {
        return false;
      }
      if ((entry.status == 0) || (entry.status == 3))
        return true;
    }
    else {
      if (this.selectedLeft.size() != 2) {
        return false;
      }
      if (!allSameName(this.selectedLeft)) {
        return false;
      }
      ChangeItem leftEntry = (ChangeItem)this.selectedLeft.get(0);
      ChangeItem rightEntry = (ChangeItem)this.selectedLeft.get(1);

      if (this.leftFocused) {
        if ((leftEntry.status != 2) && (rightEntry.status != 2))
          return true;
      }
      else if ((leftEntry.status != 1) && (rightEntry.status != 1)) {
        return true;
      }

    }

    return false;
  }

  /**
   * Returns false whenever the right root kind is LATEST, without looking at which table has
   * focus. Otherwise only status 2 gives true. The result enables the add-files action.
   */
  private boolean isOnlyInFocusedSide(ChangeItem entry) {
    if (this.rightEntry.kind == LATEST) {
      return false;
    }
    if (entry.status == 2) {
      return true;
    }
    return false;
  }

  /**
   * Gives true for any status other than 2 when the left table is focused, or other than 1 when
   * the right table is focused. The result enables the delete action.
   */
  private boolean isNotOnFocusedSide(ChangeItem entry) {
    if (this.leftFocused) {
      if (entry.status != 2) {
        return true;
      }

    }
    else if (entry.status != 1) {
      return true;
    }
    return false;
  }

  /**
   * Needs the left root to exist, the right root to be NOT_FOUND and the item's status not to be
   * 2. Focus plays no part.
   */
  private boolean canGetLatest(ChangeItem entry) {
    if ((this.leftEntry.kind != NOT_FOUND) && (this.rightEntry.kind == NOT_FOUND) && (entry.status != 2))
    {
      return true;
    }
    return false;
  }

  /**
   * No selection gives false and one item defers to canGetLatest. Several items need allSameName
   * and canGetLatest on every item; the first failure ends the check.
   */
  private boolean canGetLatestSelection() {
    int length = this.selectedLeft.size();

    if (length == 0) {
      return false;
    }
    if (length == 1)
    {
      return canGetLatest((ChangeItem)this.selectedLeft.get(0));
    }
    if ((length > 1) && 
      (allSameName(this.selectedLeft))) {
      for (int loop = 0; loop < length; ++loop) {
        if (!canGetLatest((ChangeItem)this.selectedLeft.get(loop)))
        {
          return false;
        }
      }
      return true;
    }

    return false;
  }

  /**
   * Only for exactly one item, file or folder. The focused root must be LATEST with version 0 or
   * NO_LIMIT, and the item's status must not be 2 when the left table is focused, or 1 when the
   * right table is focused.
   */
  private boolean canShowProperties()
  {
    if (this.selectedLeft.size() == 1) {
      ChangeItem entry = (ChangeItem)this.selectedLeft.get(0);

      if (this.leftFocused) {
        if ((this.leftEntry.kind == LATEST) && ((this.leftEntry.version == 0L) || (this.leftEntry.version == NO_LIMIT)) && (entry.status != 2))
        {
          return true;
        }

      }
      else if ((this.rightEntry.kind == LATEST) && ((this.rightEntry.version == 0L) || (this.rightEntry.version == NO_LIMIT)) && (entry.status != 1))
      {
        return true;
      }

    }

    return false;
  }

  /**
   * Needs an unpinned LATEST left root and a NOT_FOUND right root. Because padding rows are
   * appended after every diff, the size test passes whenever a diff has run.
   */
  private boolean canReconcile()
  {
    if ((this.leftEntry.kind == LATEST) && ((this.leftEntry.version == 0L) || (this.leftEntry.version == NO_LIMIT)) && (this.rightEntry.kind == NOT_FOUND) && (this.leftResult.changes.size() > 0))
    {
      return true;
    }

    return false;
  }

  /**
   * Uses the same condition as canReconcile, so reconcile and report are always enabled together.
   */
  private boolean canReport() {
    if ((this.leftEntry.kind == LATEST) && ((this.leftEntry.version == 0L) || (this.leftEntry.version == NO_LIMIT)) && (this.rightEntry.kind == NOT_FOUND) && (this.leftResult.changes.size() > 0))
    {
      return true;
    }

    return false;
  }

  /**
   * Results are returned through the three holders, which are reset to false first. Nothing is
   * raised unless the left root is LATEST, the right root is NOT_FOUND and the left status is not
   * 2. A folder then raises all three flags, while a file takes one of the two branches below,
   * depending on whether the focused root is NOT_FOUND.
   */
  private void computeActionFlags(ChangeItem left, ChangeItem right, ValueHolder checkOut, ValueHolder checkIn, ValueHolder undoCheckOut)
  {
    checkOut.setBooleanValue(false);
    checkIn.setBooleanValue(false);
    undoCheckOut.setBooleanValue(false);

    if ((this.leftEntry.kind != LATEST) || (this.rightEntry.kind != NOT_FOUND)) {
      return;
    }
    if (left.status == 2) {
      return;
    }
    if (!left.entry.isFile) {
      checkOut.setBooleanValue(true);
      checkIn.setBooleanValue(true);
      undoCheckOut.setBooleanValue(true);
      return;
    }

    // NOT_FOUND means the focused root does not exist. In that case the check-out
    // owners come from the right item, otherwise from the left item.
    if (getFocusedStatus() == NOT_FOUND)
    {
      String users = right.entry.checkoutUsers;
      // With no owner listed, only the check-out flag is raised.
      if ((users == null) || (users.compareToIgnoreCase("") == 0)) {
        checkOut.setBooleanValue(true);
        return;
      }
      // Someone else holds the check-out. Check-out is still offered unless the right item's mode
      // is 7 or 8.
      if (!isCurrentUserListed(right.entry.checkoutUsers)) {
        if ((right.entry.mode != 7) && (right.entry.mode != 8))
        {
          checkOut.setBooleanValue(true);
        }
        return;
      }
      // Passing true selects getParentDirectory, the same rule allSameName uses when the focused
      // root is NOT_FOUND.
      String parentDir = formatName(left.entry.path, true);
      // When the current user is listed, check-in needs the item's parent directory to match its
      // recorded base directory, case-insensitively, and the left status must not be 1. Undo is
      // raised whenever the parent directory matches.
      if (parentDir.compareToIgnoreCase(right.entry.parent) == 0) {
        if (left.status != 1) {
          checkIn.setBooleanValue(true);
        }
        undoCheckOut.setBooleanValue(true);
      }

    }
    else
    {
      // This branch reads the left item's owners, but the mode check below still reads the right
      // item.
      String users = left.entry.checkoutUsers;
      if ((users == null) || (users.compareToIgnoreCase("") == 0)) {
        checkOut.setBooleanValue(true);
      }
      else if (!isCurrentUserListed(left.entry.checkoutUsers)) {
        if ((right.entry.mode != 7) && (right.entry.mode != 8))
        {
          checkOut.setBooleanValue(true);
        }
      }
      else {
        // On this branch, check-in needs the file to still exist on disk in its base directory,
        // while undo is raised regardless.
        if (fileExistsIn(left.entry.name, left.entry.parent))
        {
          checkIn.setBooleanValue(true);
        }
        undoCheckOut.setBooleanValue(true);
      }
    }
  }

  /**
   * Used when a root version is pinned or both roots are missing. Only get latest, view file and
   * show differences can be enabled here, each by its own check, and every other action is turned
   * off.
   */
  private void setConflictStates() {
    this.addFilesAction.setEnabled(false);
    this.deleteAction.setEnabled(false);

    this.getLatestAction.setEnabled(canGetLatestSelection());

    this.checkOutAction.setEnabled(false);
    this.checkInAction.setEnabled(false);
    this.undoCheckOutAction.setEnabled(false);
    this.propertiesAction.setEnabled(false);
    this.reconcileAction.setEnabled(false);
    this.reportAction.setEnabled(false);
    this.viewFileAction.setEnabled(canViewFile());

    this.showDifferencesAction.setEnabled(canShowDifferences());
  }

  /**
   * For a single selected file. The item is paired with the other table's row at the same index
   * for the check-out flags, and every other action uses its own single-item check.
   */
  private void setSinglePairStates()
  {
    ChangeItem leftEntry = (ChangeItem)this.selectedLeft.get(0);

    this.viewFileAction.setEnabled(canViewFile());
    this.showDifferencesAction.setEnabled(canShowDifferences());

    this.addFilesAction.setEnabled(isOnlyInFocusedSide(leftEntry));
    this.deleteAction.setEnabled(isNotOnFocusedSide(leftEntry));

    this.getLatestAction.setEnabled(canGetLatest(leftEntry));

    ValueHolder checkOut = new ValueHolder();
    ValueHolder checkIn = new ValueHolder();
    ValueHolder undoCheckOut = new ValueHolder();

    ChangeItem rightEntry = (ChangeItem)this.selectedRight.get(0);

    computeActionFlags(leftEntry, rightEntry, checkOut, checkIn, undoCheckOut);

    this.checkOutAction.setEnabled(checkOut.getBooleanValue());
    this.checkInAction.setEnabled(checkIn.getBooleanValue());
    this.undoCheckOutAction.setEnabled(undoCheckOut.getBooleanValue());

    this.propertiesAction.setEnabled(canShowProperties());

    this.reconcileAction.setEnabled(canReconcile());
    this.reportAction.setEnabled(canReport());
  }

  /**
   * For a single selected folder. The rules match setSinglePairStates, except that viewing and
   * diffing are always off.
   */
  private void setSingleOrphanStates()
  {
    ChangeItem leftEntry = (ChangeItem)this.selectedLeft.get(0);

    this.viewFileAction.setEnabled(false);
    this.showDifferencesAction.setEnabled(false);

    this.addFilesAction.setEnabled(isOnlyInFocusedSide(leftEntry));
    this.deleteAction.setEnabled(isNotOnFocusedSide(leftEntry));

    this.getLatestAction.setEnabled(canGetLatest(leftEntry));

    ValueHolder checkOut = new ValueHolder();
    ValueHolder checkIn = new ValueHolder();
    ValueHolder undoCheckOut = new ValueHolder();

    ChangeItem rightEntry = (ChangeItem)this.selectedRight.get(0);

    computeActionFlags(leftEntry, rightEntry, checkOut, checkIn, undoCheckOut);

    this.checkOutAction.setEnabled(checkOut.getBooleanValue());
    this.checkInAction.setEnabled(checkIn.getBooleanValue());
    this.undoCheckOutAction.setEnabled(undoCheckOut.getBooleanValue());

    this.propertiesAction.setEnabled(canShowProperties());

    this.reconcileAction.setEnabled(canReconcile());
    this.reportAction.setEnabled(canReport());
  }

  /**
   * Each flag starts true and is ANDed across the selection, and a flag that has gone false skips
   * its check for later items. computeActionFlags runs only while at least one check-out flag is
   * still true. Example: if the second of three items does not raise check-out, check-out ends
   * disabled while check-in may still stay enabled. Properties is always off here.
   */
  private void setMultiStates() {
    this.viewFileAction.setEnabled(canViewFile());
    this.showDifferencesAction.setEnabled(canShowDifferences());

    int length = this.selectedLeft.size();
    boolean bAllOnlyFocused = true;
    boolean bAllNotFocused = true;
    boolean bAllGetLatest = true;

    boolean bAllCheckOut = true;
    boolean bAllCheckIn = true;
    boolean bAllUndoCheckOut = true;
    for (int loop = 0; loop < length; ++loop) {
      ChangeItem leftEntry = (ChangeItem)this.selectedLeft.get(loop);
      ChangeItem rightEntry = (ChangeItem)this.selectedRight.get(loop);

      if (bAllOnlyFocused) {
        bAllOnlyFocused = isOnlyInFocusedSide(leftEntry);
      }
      if (bAllNotFocused) {
        bAllNotFocused = isNotOnFocusedSide(leftEntry);
      }
      if (bAllGetLatest) {
        bAllGetLatest = canGetLatest(leftEntry);
      }
      if ((bAllCheckOut) || (bAllCheckIn) || (bAllUndoCheckOut)) {
        ValueHolder checkOut = new ValueHolder();
        ValueHolder checkIn = new ValueHolder();
        ValueHolder undoCheckOut = new ValueHolder();

        computeActionFlags(leftEntry, rightEntry, checkOut, checkIn, undoCheckOut);

        bAllCheckOut = (bAllCheckOut) && (checkOut.getBooleanValue());
        bAllCheckIn = (bAllCheckIn) && (checkIn.getBooleanValue());
        bAllUndoCheckOut = (bAllUndoCheckOut) && (undoCheckOut.getBooleanValue());
      }
    }

    this.addFilesAction.setEnabled(bAllOnlyFocused);
    this.deleteAction.setEnabled(bAllNotFocused);
    this.getLatestAction.setEnabled(bAllGetLatest);

    this.checkOutAction.setEnabled(bAllCheckOut);
    this.checkInAction.setEnabled(bAllCheckIn);
    this.undoCheckOutAction.setEnabled(bAllUndoCheckOut);
    this.propertiesAction.setEnabled(false);

    this.reconcileAction.setEnabled(canReconcile());
    this.reportAction.setEnabled(canReport());
  }

  /**
   * Reconcile and report still follow canReconcile and canReport, because they depend only on the
   * roots and not on the selection.
   */
  private void disableAllActions() {
    this.viewFileAction.setEnabled(false);
    this.showDifferencesAction.setEnabled(false);
    this.addFilesAction.setEnabled(false);
    this.deleteAction.setEnabled(false);
    this.getLatestAction.setEnabled(false);
    this.checkOutAction.setEnabled(false);
    this.checkInAction.setEnabled(false);
    this.undoCheckOutAction.setEnabled(false);
    this.propertiesAction.setEnabled(false);

    this.reconcileAction.setEnabled(canReconcile());
    this.reportAction.setEnabled(canReport());
  }

  /**
   * True only when both roots have kind NOT_FOUND. updateActionStates then applies the conflict
   * rules.
   */
  private boolean isComparisonEmpty() {
    if ((this.leftEntry.kind == NOT_FOUND) && (this.rightEntry.kind == NOT_FOUND)) {
      return true;
    }
    return false;
  }

  /**
   * Reuses the conflict rules for the case where both roots are missing.
   */
  private void refreshConflictStates()
  {
    setConflictStates();
  }

  /**
   * A root counts as pinned when its kind is SPECIFIC, or LATEST with a version strictly between 0
   * and NO_LIMIT. Example: LATEST with version 5 gives true, while versions 0 or NO_LIMIT give
   * false unless the other root is pinned.
   */
  private boolean hasVersionConflict() {
    if ((this.leftEntry.kind == LATEST) && (this.leftEntry.version > NOT_FOUND) && (this.leftEntry.version < NO_LIMIT))
    {
      return true;
    }
    if (this.leftEntry.kind == SPECIFIC) {
      return true;
    }

    if ((this.rightEntry.kind == LATEST) && (this.rightEntry.version > NOT_FOUND) && (this.rightEntry.version < NO_LIMIT))
    {
      return true;
    }
    if (this.rightEntry.kind == SPECIFIC) {
      return true;
    }

    return false;
  }

  /**
   * Selecting in a table makes that side the focused side and clears the other table's selection,
   * so only one table holds a selection at a time. The selection and action states are then
   * rebuilt.
   */
  public void widgetSelected(SelectionEvent arg0) {
    if (arg0.getSource() == this.leftViewer.getTable()) {
      this.focusSide = FOCUS_LEFT;
      this.leftFocused = true;

      clearLeftSelection();
    }
    if (arg0.getSource() == this.rightViewer.getTable()) {
      this.focusSide = FOCUS_RIGHT;
      this.leftFocused = false;

      clearRightSelection();
    }

    updateSelection();
    updateActionStates();
  }

  /**
   * A table gaining focus behaves like a selection in it. A header gaining focus clears both
   * selections but keeps leftFocused, so updateSelection finds nothing and the actions fall to the
   * empty-selection rules, or to the conflict rules when a root is pinned or both roots are
   * missing.
   */
  public void focusGained(FocusEvent focusevent) {
    if (focusevent.getSource() == this.leftViewer.getTable()) {
      this.focusSide = FOCUS_LEFT;
      this.leftFocused = true;
      clearLeftSelection();

      updateSelection();
      updateActionStates();
    }
    if (focusevent.getSource() == this.rightViewer.getTable()) {
      this.focusSide = FOCUS_RIGHT;
      this.leftFocused = false;
      clearRightSelection();

      updateSelection();
      updateActionStates();
    }
    if (focusevent.getSource() == this.leftHeaderText) {
      this.focusSide = FOCUS_NONE;
      clearSelections();

      updateSelection();
      updateActionStates();
    }
    if (focusevent.getSource() == this.rightHeaderText) {
      this.focusSide = FOCUS_NONE;

      clearSelections();

      updateSelection();
      updateActionStates();
    }
  }

  public void focusLost(FocusEvent focusevent) {
    focusevent.getSource(); this.leftViewer.getTable(); focusevent.getSource(); this.rightViewer.getTable();
  }

  /**
   * Clears the left table's selection. It is called when the right table is selected or gains
   * focus.
   */
  private void clearRightSelection()
  {
    this.leftViewer.setSelection(null);
  }

  /**
   * Clears the right table's selection. It is called when the left table is selected or gains
   * focus.
   */
  private void clearLeftSelection() {
    this.rightViewer.setSelection(null);
  }

  private void clearSelections() {
    this.leftViewer.setSelection(null);
    this.rightViewer.setSelection(null);
  }

  /**
   * Exposes the table widgets. They exist only after createContents has built the viewers.
   */
  public Table getLeftTable() {
    return this.leftViewer.getTable();
  }

  public Table getRightTable() {
    return this.rightViewer.getTable();
  }
  /**
   * Opens a message box titled with the product name and waits until the user closes it.
   */
  private void showMessage(Shell parentShell, String message) {
    MessageBox msgBox = new MessageBox(parentShell, 1);
    msgBox.setText(ProductInfo.fullProductName);
    msgBox.setMessage(message);
    msgBox.open();
  }

  /**
   * Returns a new list of the real left items, without the padding rows. It returns null when no
   * result exists, which happens when the scanner was null at load.
   */
  public ChangeItemList getLeftItems()
  {
    ChangeItemList changes = new ChangeItemList();
    if (this.leftResult != null) {
      int length = this.leftResult.changes.size() - PADDING_ROWS;
      for (int loop = 0; loop < length; ++loop) {
        changes.add(this.leftResult.changes.get(loop));
      }
    } else {
      return null;
    }
    return changes;
  }

  /**
   * The same as getLeftItems, but for the right result.
   */
  public ChangeItemList getRightItems() {
    ChangeItemList changes = new ChangeItemList();
    if (this.rightResult != null) {
      int length = this.rightResult.changes.size() - PADDING_ROWS;
      for (int loop = 0; loop < length; ++loop) {
        changes.add(this.rightResult.changes.get(loop));
      }
    } else {
      return null;
    }
    return changes;
  }
}
