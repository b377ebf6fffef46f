/*
 * Builds and runs the main SWT/JFace window of a source-control client: a vertical sash with a
 * project tree and a file table on top, and a console and status bar below. One set of JFace
 * action objects is shared by the menu bar, toolbar and both context menus, so enabling an action
 * changes it everywhere at once. Tree and table events come into this class, which refreshes
 * projects through the TaskRunner's directory cache, records selection and folder flags, and then
 * recomputes the enabled state of the actions. Which actions, menu entries and status labels exist
 * depends on ProductInfo.edition being 0 or 1. Window bounds and sash weights are read from
 * ClientSettings before the window opens and written back in close().
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.actions.AboutAction;
import com.talreren.sourcehero.actions.AddFilesAction;
import com.talreren.sourcehero.actions.AddFolderAction;
import com.talreren.sourcehero.actions.AddToolbarAction;
import com.talreren.sourcehero.actions.BranchAction;
import com.talreren.sourcehero.actions.ChangePasswordAction;
import com.talreren.sourcehero.actions.CheckInAction;
import com.talreren.sourcehero.actions.CheckOutAction;
import com.talreren.sourcehero.actions.ChooseRepositoryAction;
import com.talreren.sourcehero.actions.ClearStatusAction;
import com.talreren.sourcehero.actions.CloakProjectAction;
import com.talreren.sourcehero.actions.ConnectToServerAction;
import com.talreren.sourcehero.actions.CreateProjectAction;
import com.talreren.sourcehero.actions.DeleteAction;
import com.talreren.sourcehero.actions.DiffAction;
import com.talreren.sourcehero.actions.EditFileAction;
import com.talreren.sourcehero.actions.ExitAction;
import com.talreren.sourcehero.actions.ExploreWorkingFolderAction;
import com.talreren.sourcehero.actions.ExportFileListAction;
import com.talreren.sourcehero.actions.GetLatestVersionAction;
import com.talreren.sourcehero.actions.HelpContentsAction;
import com.talreren.sourcehero.actions.ImportBlowfishKeyAction;
import com.talreren.sourcehero.actions.InvertSelectionAction;
import com.talreren.sourcehero.actions.LabelAction;
import com.talreren.sourcehero.actions.LoginAction;
import com.talreren.sourcehero.actions.LoginLogAction;
import com.talreren.sourcehero.actions.MergeBranchesAction;
import com.talreren.sourcehero.actions.MoveAction;
import com.talreren.sourcehero.actions.OptionsAction;
import com.talreren.sourcehero.actions.PinAction;
import com.talreren.sourcehero.actions.PropertiesAction;
import com.talreren.sourcehero.actions.RefreshAction;
import com.talreren.sourcehero.actions.RenameAction;
import com.talreren.sourcehero.actions.SelectAllAction;
import com.talreren.sourcehero.actions.SelectRepositoryAction;
import com.talreren.sourcehero.actions.ShareAction;
import com.talreren.sourcehero.actions.ViewFileAction;
import com.talreren.sourcehero.actions.ShowHistoryAction;
import com.talreren.sourcehero.actions.ShowLabelsAction;
import com.talreren.sourcehero.actions.StatusSearchAction;
import com.talreren.sourcehero.actions.UndoCheckOutAction;
import com.talreren.sourcehero.actions.WebDeployAction;
import com.talreren.sourcehero.actions.WildcardSearchAction;
import com.talreren.sourcehero.actions.WorkingFolderAction;
import com.talreren.sourcehero.common.CProfiles;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.gui.ConsoleText;
import com.talreren.sourcehero.tables.RemoteFileTableViewer;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Main window and the single listener for tree and table events. Only one instance is expected:
 * the constructor publishes itself through the static getInstance(), which the action and utility
 * classes use to reach the shared state.
 */
public class Explorer extends ApplicationWindow implements IDoubleClickListener, ISelectionChangedListener, ITreeViewerListener {
	private DirectoryTreeViewer treeViewer;
	private RemoteFileTableViewer tableViewer;
	private ConsoleText pathPanel;
	private ConnectToServerAction connectToServerAction;
	private ChooseRepositoryAction chooseRepositoryAction;
	private LoginAction loginAction;
	private SelectRepositoryAction selectRepositoryAction;
	private AddToolbarAction addToolbarAction;
	private AddFolderAction addFolderAction;
	private AddFilesAction addFilesAction;
	private CreateProjectAction createProjectAction;
	private DeleteAction deleteAction;
	private RenameAction renameAction;
	private PropertiesAction propertiesAction;
	private WorkingFolderAction workingFolderAction;
	private ExploreWorkingFolderAction exploreWorkingFolderAction;
	private LabelAction labelAction;
	private MoveAction moveAction;
	private ExitAction exitAction;
	private ViewFileAction showDetailsAction;
	private EditFileAction editFileAction;
	private SelectAllAction selectAllAction;
	private InvertSelectionAction invertSelectionAction;
	private ClearStatusAction clearStatusAction;
	private RefreshAction refreshAction;
	private GetLatestVersionAction getLatestVersionAction;
	private CheckOutAction checkOutAction;
	private CheckInAction checkInAction;
	private UndoCheckOutAction undoCheckOutAction;
	private ShareAction shareAction;
	private BranchAction branchAction;
	private MergeBranchesAction mergeBranchesAction;
	private PinAction pinAction;
	private WildcardSearchAction wildcardSearchAction;
	private StatusSearchAction statusSearchAction;
	private ShowLabelsAction showLabelsAction;
	private ShowHistoryAction showHistoryAction;
	private DiffAction diffAction;
	private CloakProjectAction cloakProjectAction;
	private WebDeployAction webDeployAction;
	private ChangePasswordAction changePasswordAction;
	private LoginLogAction loginLogAction;
	private ImportBlowfishKeyAction importBlowfishKeyAction;
	private ExportFileListAction exportFileListAction;
	private OptionsAction optionsAction;
	private HelpContentsAction helpContentsAction;
	private AboutAction aboutAction;
	/**
	 * Owns the directory cache that both viewers are built on; tree and table therefore show the
	 * same cached projects and files.
	 */
	private TaskRunner sessionState = new TaskRunner();
	/**
	 * Set in the constructor, so a second Explorer would replace the first as the value returned
	 * by getInstance().
	 */
	private static Explorer instance;
	private ClientSettings prefs = new ClientSettings();
	private boolean connected = false;
	private boolean loggedIn = false;
	private boolean tableFocused = false;
	private String tempFolder = ""; // resolved temp folder
	/**
	 * Rebuilt from scratch on every table selection event; holds the FileInfoCached rows currently
	 * selected in the table.
	 */
	FileInfoCachedArray selectedItems = new FileInfoCachedArray();
	private boolean folderLocked = false;
	/**
	 * Space figures in KB as the status bar prints them; a negative total is shown as "Unlimited".
	 */
	private int spaceUsage = 0;
	private int spaceTotal = 0;
	private boolean maximized = false;
	private int windowX = 0;
	private int windowY = 0;
	private int windowWidth = 0;
	private int windowHeight = 0;
	/**
	 * Defaults give the top pane three parts to one for the console and the tree one part to three
	 * for the table; loadPreferences replaces all four before the widgets are built.
	 */
	private int mainSashLeft = 3;
	private int mainSashRight = 1;
	private int listSashLeft = 1;
	private int listSashRight = 3;
	private SashForm mainSash;
	private SashForm listSash;
	private Text folderText = null;
	private Label readyLabel = null;
	private Label userLabel = null;
	private Label spaceLabel = null;
	private Label encryptLabel = null;
	private Label sortLabel = null;
	private Label countLabel = null;
	/**
	 * Selection count and flags read by the update*Action rules; they must be set before
	 * updateActionStates runs or the rules act on stale values.
	 */
	private int selectionCount = 0;
	private boolean itemSelected = false;
	private boolean folderSelected = false;
	private boolean rootSelected = false;
	private String serverHost = "";
	private String serverPort = "";
	private String userName = "";
	private String userPassword = "";
	private int encryptMode = 0;
	private String currentPath = "";
	private boolean dirty = false;
	private String lastPath = "";
	private String titleSuffix = "";
	private String titleVersion = "";
	private String productName = "";
	private int licenseType = 0;
	/**
	 * Column and sort profiles handed in and out through getters and setters; this class keeps
	 * them without reading them.
	 */
	private CProfiles columnState = new CProfiles();
	private ProfileRecordList sortState = new ProfileRecordList();
	private int sortOrder;
	/**
	 * Static and shared by every Explorer; initCalendars seeds them in each constructor call.
	 */
	private static Calendar startDate = Calendar.getInstance();
	private static Calendar endDate = Calendar.getInstance();
	private static Calendar filterStartDate = Calendar.getInstance();
	private static Calendar filterEndDate = Calendar.getInstance();
	private LabelOperations queue = new LabelOperations();
	
	/**
	 * Order matters: createActions must run before addMenuBar and addToolBar, because JFace builds
	 * the managers here and they add the action fields, which would still be null otherwise.
	 * disableAllActions then greys out everything until a login or connect succeeds, and
	 * loadPreferences fills the size fields that initializeBounds and createContents read later.
	 */
	public Explorer() {
		super(null);
		instance = this;
		initCalendars();
		createActions();
		addStatusLine();
		addMenuBar();
		addToolBar(SWT.FLAT | SWT.WRAP);
		disableAllActions();
		loadPreferences();
	}
	
	public static void main(String[] args) {
		Explorer window = new Explorer();
		// With blocking on, open() runs the event loop and returns only once the window is closed,
		// so disposing the display afterwards is the last step of the program.
		window.setBlockOnOpen(true);
		window.open();
		Display.getCurrent().dispose();
	}
	
	/**
	 * Called by JFace when the window first opens. It applies the saved bounds or maximizes, then
	 * queues the login (edition 0) or connect (edition 1) action with asyncExec, so the dialog
	 * runs after the window is on screen rather than inside this layout call.
	 */
	protected void initializeBounds() {
		super.initializeBounds();
		if (!maximized) {
			getShell().setLocation(windowX, windowY);
			getShell().setSize(windowWidth, windowHeight);
		} else {
			getShell().setMaximized(true);
		}
		if (ProductInfo.edition == 0) {
			// A fresh action instance is queued here rather than the loginAction field; the field
			// is the one placed in the menus.
			getShell().getDisplay().asyncExec(new LoginAction());
		}
		if (ProductInfo.edition == 1) {
			getShell().getDisplay().asyncExec(new ConnectToServerAction());
		}
	}
	
	/**
	 * Copies stored window bounds and sash weights into fields; the widgets do not exist yet, so
	 * the values are only applied later in initializeBounds and createContents.
	 */
	private void loadPreferences() {
		maximized = prefs.isMaximized();
		windowX = prefs.getLeftX();
		windowY = prefs.getTopY();
		windowWidth = prefs.getWindowWidth();
		windowHeight = prefs.getWindowHeight();
		mainSashLeft = prefs.getTopHeight();
		mainSashRight = prefs.getBottomHeight();
		listSashLeft = prefs.getTreeWidth();
		listSashRight = prefs.getListWidth();
	}
	
	/**
	 * Captures the live shell bounds and both sash weights and stores them in ClientSettings. It
	 * needs the shell and the sashes alive, which is why close() calls it before super.close().
	 */
	private void savePreferences() {
		if (getShell().getMaximized()) {
			maximized = true;
			prefs.setLeftX(100);
			prefs.setTopY(50);
			prefs.setWindowWidth(640);
			prefs.setWindowHeight(480);
		} else {
			maximized = false;
			windowX = getShell().getLocation().x;
			windowY = getShell().getLocation().y;
			windowWidth = getShell().getSize().x;
			windowHeight = getShell().getSize().y;
		}
		prefs.setMaximized(maximized);
		prefs.setLeftX(windowX);
		prefs.setTopY(windowY);
		prefs.setWindowWidth(windowWidth);
		prefs.setWindowHeight(windowHeight);
		// Index 0 and 1 of each weight array are the two children in creation order: the
		// tree/table sash and the console pane for mainSash, the tree pane and the table pane for
		// listSash.
		mainSashLeft = mainSash.getWeights()[0];
		mainSashRight = mainSash.getWeights()[1];
		listSashLeft = listSash.getWeights()[0];
		listSashRight = listSash.getWeights()[1];
		prefs.setTopHeight(mainSashLeft);
		prefs.setBottomHeight(mainSashRight);
		prefs.setTreeWidth(listSashLeft);
		prefs.setListWidth(listSashRight);
		prefs.finalize();
	}
	
	public ClientSettings getPrefs() {
		return prefs;
	}
	
	/**
	 * Edition-specific actions are created only for their edition; the other edition's fields stay
	 * null, so every later use of them is guarded by the same edition test.
	 */
	private void createActions() {
		if (ProductInfo.edition == 1) {
			connectToServerAction = new ConnectToServerAction();
			chooseRepositoryAction = new ChooseRepositoryAction();
			importBlowfishKeyAction = new ImportBlowfishKeyAction();
		}
		if (ProductInfo.edition == 0) {
			loginAction = new LoginAction();
			selectRepositoryAction = new SelectRepositoryAction();
			loginLogAction = new LoginLogAction();
		}
		webDeployAction = new WebDeployAction();
		addToolbarAction = new AddToolbarAction();
		addFolderAction = new AddFolderAction();
		addFilesAction = new AddFilesAction();
		createProjectAction = new CreateProjectAction();
		deleteAction = new DeleteAction();
		renameAction = new RenameAction();
		propertiesAction = new PropertiesAction();
		workingFolderAction = new WorkingFolderAction();
		exploreWorkingFolderAction = new ExploreWorkingFolderAction();
		labelAction = new LabelAction();
		moveAction = new MoveAction();
		exitAction = new ExitAction();
		showDetailsAction = new ViewFileAction();
		editFileAction = new EditFileAction();
		selectAllAction = new SelectAllAction();
		invertSelectionAction = new InvertSelectionAction();
		clearStatusAction = new ClearStatusAction();
		refreshAction = new RefreshAction();
		getLatestVersionAction = new GetLatestVersionAction();
		checkOutAction = new CheckOutAction();
		checkInAction = new CheckInAction();
		undoCheckOutAction = new UndoCheckOutAction();
		shareAction = new ShareAction();
		branchAction = new BranchAction();
		mergeBranchesAction = new MergeBranchesAction();
		pinAction = new PinAction();
		wildcardSearchAction = new WildcardSearchAction();
		statusSearchAction = new StatusSearchAction();
		showLabelsAction = new ShowLabelsAction();
		showHistoryAction = new ShowHistoryAction();
		diffAction = new DiffAction();
		cloakProjectAction = new CloakProjectAction();
		changePasswordAction = new ChangePasswordAction();
		exportFileListAction = new ExportFileListAction();
		optionsAction = new OptionsAction();
		helpContentsAction = new HelpContentsAction();
		aboutAction = new AboutAction();
	}

	/**
	 * Builds the six top-level menus from the shared action fields; the edition tests here must
	 * match those in createActions, or a null action would be added.
	 */
	protected MenuManager createMenuManager() {
		MenuManager menuManager = new MenuManager();
		MenuManager fileMenuManager = new MenuManager("&File");
		MenuManager editMenuManager = new MenuManager("&Edit");
		MenuManager viewMenuManager = new MenuManager("&View");
		MenuManager sourceMenuManager = new MenuManager("&Source");
		MenuManager toolsMenuManager = new MenuManager("&Tools");
		MenuManager helpMenuManager = new MenuManager("&Help");
		menuManager.add(fileMenuManager);
		menuManager.add(editMenuManager);
		menuManager.add(viewMenuManager);
		menuManager.add(sourceMenuManager);
		menuManager.add(toolsMenuManager);
		menuManager.add(helpMenuManager);
		if (ProductInfo.edition == 1) {
			fileMenuManager.add(connectToServerAction);
			fileMenuManager.add(chooseRepositoryAction);
		}
		if (ProductInfo.edition == 0) {
			fileMenuManager.add(loginAction);
			fileMenuManager.add(selectRepositoryAction);
		}
		fileMenuManager.add(new Separator());
		fileMenuManager.add(addFolderAction);
		fileMenuManager.add(addFilesAction);
		fileMenuManager.add(createProjectAction);
		fileMenuManager.add(new Separator());
		fileMenuManager.add(deleteAction);
		fileMenuManager.add(renameAction);
		fileMenuManager.add(propertiesAction);
		fileMenuManager.add(workingFolderAction);
		fileMenuManager.add(exploreWorkingFolderAction);
		fileMenuManager.add(new Separator());
		fileMenuManager.add(labelAction);
		fileMenuManager.add(moveAction);
		fileMenuManager.add(new Separator());
		fileMenuManager.add(exitAction);
		editMenuManager.add(showDetailsAction);
		editMenuManager.add(editFileAction);
		editMenuManager.add(new Separator());
		editMenuManager.add(selectAllAction);
		editMenuManager.add(invertSelectionAction);
		editMenuManager.add(new Separator());
		editMenuManager.add(clearStatusAction);
		viewMenuManager.add(refreshAction);
		sourceMenuManager.add(getLatestVersionAction);
		sourceMenuManager.add(checkOutAction);
		sourceMenuManager.add(checkInAction);
		sourceMenuManager.add(undoCheckOutAction);
		sourceMenuManager.add(new Separator());
		sourceMenuManager.add(shareAction);
		sourceMenuManager.add(branchAction);
		sourceMenuManager.add(mergeBranchesAction);
		sourceMenuManager.add(new Separator());
		sourceMenuManager.add(pinAction);
		toolsMenuManager.add(wildcardSearchAction);
		toolsMenuManager.add(statusSearchAction);
		toolsMenuManager.add(showHistoryAction);
		toolsMenuManager.add(showLabelsAction);
		toolsMenuManager.add(diffAction);
		toolsMenuManager.add(new Separator());
		toolsMenuManager.add(cloakProjectAction);
		toolsMenuManager.add(new Separator());
		toolsMenuManager.add(webDeployAction);
		toolsMenuManager.add(new Separator());
		toolsMenuManager.add(changePasswordAction);
		toolsMenuManager.add(new Separator());
		if (ProductInfo.edition == 0) {
			toolsMenuManager.add(loginLogAction);
			toolsMenuManager.add(new Separator());
		}
		if (ProductInfo.edition == 1) {
			toolsMenuManager.add(importBlowfishKeyAction);
			toolsMenuManager.add(new Separator());
		}
		toolsMenuManager.add(exportFileListAction);
		toolsMenuManager.add(new Separator());
		toolsMenuManager.add(optionsAction);
		helpMenuManager.add(helpContentsAction);
		helpMenuManager.add(aboutAction);
		return menuManager;
	}
	
	/**
	 * Toolbar holds a subset of the same action objects as the menus, so each button shares its
	 * enabled state and text with the menu entry.
	 */
	protected ToolBarManager createToolBarManager(int style) {
		ToolBarManager toolBarManager = new ToolBarManager(style);
		toolBarManager.add(createProjectAction);
		toolBarManager.add(addToolbarAction);
		toolBarManager.add(labelAction);
		toolBarManager.add(deleteAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(getLatestVersionAction);
		toolBarManager.add(checkOutAction);
		toolBarManager.add(checkInAction);
		toolBarManager.add(undoCheckOutAction);
		toolBarManager.add(shareAction);
		toolBarManager.add(branchAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(showDetailsAction);
		toolBarManager.add(editFileAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(diffAction);
		toolBarManager.add(propertiesAction);
		toolBarManager.add(showHistoryAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(workingFolderAction);
		toolBarManager.add(refreshAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(helpContentsAction);
		return toolBarManager;
	}
	
	/**
	 * Creates the SWT context menu on the tree widget first and then fills the manager; JFace
	 * menus built this way populate their items when shown, so adding actions after attaching
	 * still works.
	 */
	private MenuManager createTreeContextMenu() {
		MenuManager treeMenuManager = new MenuManager();
		Tree tree = treeViewer.getTree();
		Menu treeContextMenu = treeMenuManager.createContextMenu(tree);
		tree.setMenu(treeContextMenu);
		treeMenuManager.add(createProjectAction);
		treeMenuManager.add(addFolderAction);
		treeMenuManager.add(addFilesAction);
		treeMenuManager.add(workingFolderAction);
		treeMenuManager.add(new Separator());
		treeMenuManager.add(getLatestVersionAction);
		treeMenuManager.add(checkOutAction);
		treeMenuManager.add(checkInAction);
		treeMenuManager.add(undoCheckOutAction);
		treeMenuManager.add(new Separator());
		treeMenuManager.add(showHistoryAction);
		treeMenuManager.add(showLabelsAction);
		treeMenuManager.add(diffAction);
		treeMenuManager.add(new Separator());
		treeMenuManager.add(labelAction);
		treeMenuManager.add(deleteAction);
		treeMenuManager.add(renameAction);
		treeMenuManager.add(propertiesAction);
		return treeMenuManager;
	}

	/**
	 * Table context menu; same pattern as the tree menu, with file-level entries such as view and
	 * edit first.
	 */
	private MenuManager createTableContextMenu() {
		MenuManager tableMenuManager = new MenuManager();
		Table viewTable = tableViewer.getTable();
		Menu viewContextMenu = tableMenuManager.createContextMenu(viewTable);
		viewTable.setMenu(viewContextMenu);
		tableMenuManager.add(showDetailsAction);
		tableMenuManager.add(editFileAction);
		tableMenuManager.add(labelAction);
		tableMenuManager.add(new Separator());
		tableMenuManager.add(getLatestVersionAction);
		tableMenuManager.add(checkOutAction);
		tableMenuManager.add(checkInAction);
		tableMenuManager.add(undoCheckOutAction);
		tableMenuManager.add(new Separator());
		tableMenuManager.add(showHistoryAction);
		tableMenuManager.add(showLabelsAction);
		tableMenuManager.add(diffAction);
		tableMenuManager.add(new Separator());
		tableMenuManager.add(deleteAction);
		tableMenuManager.add(renameAction);
		tableMenuManager.add(new Separator());
		tableMenuManager.add(propertiesAction);
		return tableMenuManager;
	}
	
	/**
	 * Empty override; the status bar is built as ordinary labels in createStatusBar instead of the
	 * JFace status line.
	 */
	protected void addStatusLine() {
	}
	
	/**
	 * Builds the widget tree: mainSash (vertical) holds the tree/table sash on top and the
	 * console/status pane below. Weights are set only after both children exist, since SashForm
	 * requires one weight per child. Listeners are registered last because they need both viewers.
	 */
	protected Control createContents(Composite parent) {
		getShell().setText(ProductInfo.fullProductName + titleVersion);
		getShell().setImage(ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName));
		mainSash = new SashForm(parent, SWT.VERTICAL);
		createLeftPane(mainSash);
		createMainPane(mainSash);
		mainSash.setWeights(new int[] { mainSashLeft, mainSashRight });
		registerListeners();
		return mainSash;
	}
	
	/**
	 * Horizontal sash with the project tree on the left and the file table on the right; the
	 * loaded tree and list widths become its weights.
	 */
	private void createLeftPane(Composite parent) {
		listSash = new SashForm(parent, SWT.HORIZONTAL);
		createProjectPane(listSash);
		createTablePane(listSash);
		listSash.setWeights(new int[] { listSashLeft, listSashRight });
	}
	
	private void createProjectPane(Composite parent) {
		Composite projectPane = new Composite(parent, SWT.NONE);
		createPaneLayout(projectPane);
		Text t1 = new Text(projectPane, SWT.BORDER | SWT.READ_ONLY);
		t1.setText("All Projects:");
		t1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		t1.setBackground(projectPane.getBackground());
		// Tree viewer reads from the TaskRunner's directory cache; the table viewer is built on
		// the same cache.
		treeViewer = new DirectoryTreeViewer(projectPane, sessionState.getDirectoryCache(), true);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		createTreeContextMenu();
	}

	/**
	 * Only an exact empty string counts as "no working folder"; any other value, even spaces, is
	 * shown after the "Working Folder: " prefix.
	 */
	public void updateFolderLabel(String localPath) {
		if (localPath.compareToIgnoreCase("") == 0)
			folderText.setText("No Working Folder");
		else
			folderText.setText("Working Folder: " + localPath);
	}
	
	/**
	 * Right-hand pane: a read-only working-folder line above a multi-select, full-row table of
	 * remote files.
	 */
	private void createTablePane(Composite parent) {
		Composite tablePane = new Composite(parent, SWT.NONE);
		createPaneLayout(tablePane);
		folderText = new Text(tablePane, SWT.BORDER | SWT.READ_ONLY);
		folderText.setText("Working Folder: ");
		folderText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		folderText.setBackground(tablePane.getBackground());
		tableViewer = new RemoteFileTableViewer(tablePane,
			SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER, sessionState.getDirectoryCache(), true);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().isFocusControl();
		createTableContextMenu();
	}
	
	/**
	 * Two-column grid: the console spans both columns on the first row, and createStatusBar then
	 * fills the second row with the "Ready" label in column one and a label group in column two.
	 */
	private void createMainPane(Composite parent) {
		Composite mainPane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		mainPane.setLayout(layout);
		pathPanel = new ConsoleText(mainPane);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		pathPanel.setLayoutData(gridData);
		createStatusBar(mainPane);
	}
	
	/**
	 * Edition 0 gets five fixed-width labels including space usage; any other edition gets four
	 * equal columns and no space label, so spaceLabel stays null there.
	 */
	private void createStatusBar(Composite parent) {
		readyLabel = new Label(parent, SWT.NONE);
		readyLabel.setText("Ready");
		if (ProductInfo.edition == 0) {
			Composite comp = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 5;
			layout.horizontalSpacing = 1;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.makeColumnsEqualWidth = false;
			comp.setLayout(layout);
			comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			userLabel = new Label(comp, SWT.BORDER);
			userLabel.setText("User Name");
			GridData data1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data1.widthHint = 120;
			userLabel.setLayoutData(data1);
			encryptLabel = new Label(comp, SWT.BORDER);
			encryptLabel.setText("Encrypt Status");
			GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data2.widthHint = 120;
			encryptLabel.setLayoutData(data2);
			spaceLabel = new Label(comp, SWT.BORDER);
			spaceLabel.setText("Space: Usage/Total");
			GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data3.widthHint = 200;
			spaceLabel.setLayoutData(data3);
			sortLabel = new Label(comp, SWT.BORDER);
			sortLabel.setText("Sort");
			GridData data4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data4.widthHint = 120;
			sortLabel.setLayoutData(data4);
			countLabel = new Label(comp, SWT.BORDER);
			countLabel.setText("File Count");
			GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data5.widthHint = 120;
			countLabel.setLayoutData(data5);
		} else {
			Composite comp = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 4;
			layout.horizontalSpacing = 1;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.makeColumnsEqualWidth = true;
			comp.setLayout(layout);
			comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			userLabel = new Label(comp, SWT.BORDER);
			userLabel.setText("User Name");
			userLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			encryptLabel = new Label(comp, SWT.BORDER);
			encryptLabel.setText("Encrypt Status");
			encryptLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			sortLabel = new Label(comp, SWT.BORDER);
			sortLabel.setText("Sort");
			sortLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			countLabel = new Label(comp, SWT.BORDER);
			countLabel.setText("File Count");
			countLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
	}
	
	/**
	 * Refreshes the status labels from current fields; the item count is read from the table
	 * widget, so call it after the table shows the new directory. The space label is only touched
	 * in edition 0, where it exists.
	 */
	public void updateStatusLabels() {
		userLabel.setText(getUserPassword());
		encryptLabel.setText(getEncryptText());
		sortLabel.setText("Sort:" + getSortLabelText());
		countLabel.setText(String.valueOf(getTableViewer().getTable().getItemCount()) + " Items");
		if (ProductInfo.edition == 0) {
			String s = "Space: ";
			// Example: usage 512 and total 1024 give "Space: 512KB/1024KB"; usage 512 with total
			// -1 gives "Space: 512KB/Unlimited".
			if (spaceTotal < 0) {
				s = s + String.valueOf(spaceUsage) + "KB" + "/" + "Unlimited";
			} else {
				s = s + String.valueOf(spaceUsage) + "KB" + "/" + String.valueOf(spaceTotal) + "KB";
			}
			spaceLabel.setText(s);
		}
	}

	/**
	 * Shared one-column, zero-margin grid used by the tree and table panes so the header line sits
	 * directly above the viewer.
	 */
	private void createPaneLayout(Composite treePane) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		treePane.setLayout(layout);
	}
	
	/**
	 * The tree reports selection, double-click and expansion; the table reports only selection and
	 * double-click, and the handlers tell the two apart by event source.
	 */
	private void registerListeners() {
		treeViewer.addSelectionChangedListener(this);
		treeViewer.addDoubleClickListener(this);
		treeViewer.addTreeListener(this);
		tableViewer.addSelectionChangedListener(this);
		tableViewer.addDoubleClickListener(this);
	}
	
	public void treeCollapsed(TreeExpansionEvent event) {
	}

	/**
	 * Does nothing until both connected and logged in. The element's string form is used as the
	 * cache path, and the cache must hold an entry for it. An entry not yet refreshed is loaded
	 * through updateProject before expandPath, so children exist when the branch opens; the task's
	 * result, cancel flag and error text are not checked.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		if (connected && loggedIn) {
			String treePath = event.getElement().toString();
			ProjectInfoCached entry = sessionState.getDirectoryCache().getProjectInfo(treePath);
			if (!entry.m_bRefreshed) {
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();
				sessionState.updateProject(getShell(), treePath, entry.m_lProjectID, (entry.m_lProjectID != 0), cancelled, errorMessage);
			}
			final String path = treePath;
			treeViewer.expandPath(path);
		}
	}
	
	/**
	 * Table double-click runs view for option 0 or 1 and edit for option 2; other option values do
	 * nothing. A tree double-click refreshes the project if needed and expands it, just as
	 * treeExpanded does.
	 */
	public void doubleClick(DoubleClickEvent event) {
		if (connected && loggedIn) {
			if (event.getSource() == tableViewer) {
				Option option = new Option();
				if ((option.getDoubleClickAction() == 0) || (option.getDoubleClickAction() == 1)) {
					showDetailsAction.run();
				} else if (option.getDoubleClickAction() == 2) {
					editFileAction.run();
				}
			}
			if (event.getSource() == treeViewer) {
				if (event.getSelection().isEmpty())
					return;
				// selection text has the form "[path]"
				String sel = event.getSelection().toString();
				// Example: "[$/src]" has length 7, so substring(1, 6) gives "$/src".
				int tail = sel.length() - 1;
				String treePath = sel.substring(1, tail);
				ProjectInfoCached entry = sessionState.getDirectoryCache().getProjectInfo(treePath);
				if (!entry.m_bRefreshed) {
					ValueHolder cancelled = new ValueHolder();
					ValueHolder errorMessage = new ValueHolder();
					sessionState.updateProject(getShell(), treePath, entry.m_lProjectID, (entry.m_lProjectID != 0), cancelled, errorMessage);
				}
				final String path = treePath;
				treeViewer.expandPath(path);
			}
		}
	}
	
	/**
	 * Tree selection makes the path the current project, updates folder flags, refreshes the
	 * project if needed, shows it in the table and switches the action rules to tree mode. Table
	 * selection records the selected rows and switches them to table mode. Both paths end in
	 * updateActionStates.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (loggedIn && connected) {
			if (event.getSource() == treeViewer) {
				if (event.getSelectionProvider().getSelection().isEmpty())
					return;
				// selection text has the form "[path]"
				String sel = event.getSelectionProvider().getSelection().toString();
				int tail = sel.length() - 1;
				String path = sel.substring(1, tail);
				// Only "$/"-rooted paths become the current project and update the working-folder
				// line; an empty path falls back to the current project, and any other path is
				// looked up as given.
				if (path.startsWith("$/")) {
					sessionState.getDirectoryCache().setCurrentProject(path);
					String localPath = sessionState.getDirectoryCache().getWorkingFolder(path);
					updateFolderLabel(localPath);
				} else {
					if (path.compareToIgnoreCase("") == 0) {
						assert false;
						path = sessionState.getDirectoryCache().getCurrentProject();
					}
				}
				ProjectInfoCached entry = sessionState.getDirectoryCache().getProjectInfo(path);
				long projectId = entry.m_lProjectID;
				// Folder flags are taken from the entry before the refresh task runs, so cloak and
				// web state reflect the cached entry.
				updateFolderState(entry);
				// Entries already refreshed are shown from the cache without running a task.
				// Otherwise the task gets the cached project id plus a flag for a non-zero id, and
				// a return of 0 reselects the path in the tree.
				if (!entry.m_bRefreshed) {
					ValueHolder cancelled = new ValueHolder();
					ValueHolder errorMessage = new ValueHolder();
					if (sessionState.updateProject(getShell(), path, projectId, (projectId != 0), cancelled, errorMessage) == 0) {
						treeViewer.selectPath(path);
					}
				}
				// The table is switched to the new directory whether or not the refresh ran or
				// succeeded.
				tableViewer.showDirectory(path);
				tableFocused = false;
				updateActionStates();
				// Status labels come after showDirectory so the item count matches the directory
				// just shown.
				updateStatusLabels();
			}
			if (event.getSource() == tableViewer) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				selectedItems.clear();
				if (event.getSelection() instanceof IStructuredSelection) {
					Iterator i = selection.iterator();
					while (i.hasNext()) {
						FileInfoCached fi = (FileInfoCached) i.next();
						selectedItems.add(fi);
					}
				}
				// Exactly one selected row sets itemSelected from its status; with zero or several
				// rows the flag keeps its earlier value.
				selectionCount = selectedItems.size();
				if (selectionCount == 1)
					updateItemSelection(selectedItems.get(0));
				tableFocused = true;
				updateActionStates();
			}
		}
	}
	
	/**
	 * Recomputes selection and folder state from ExplorerUtils instead of from an event. In table
	 * mode it stops, leaving action states untouched, while some items are not yet cached; a null
	 * name list counts as zero selected. In tree mode a path missing from the cache also stops it
	 * early.
	 */
	public void refreshSelectionState() {
		if (connected && loggedIn) {
			if (tableFocused) {
				if (!ExplorerUtils.allItemsCached())
					return;
				StringList list = ExplorerUtils.getSelectedItemNames();
				if (list != null) {
					selectionCount = list.size();
					if (selectionCount == 1) {
						if (ExplorerUtils.hasItemsWithStatus(1))
							itemSelected = true;
						else
							itemSelected = false;
					}
				} else
					selectionCount = 0;
			} else {
				String cachePath = ExplorerUtils.getSelectedPath();
				if ((cachePath != null) && (cachePath.compareToIgnoreCase("") != 0)) {
					if (!getInstance().getSessionState().getDirectoryCache().isProjectExist(cachePath))
						return;
					ProjectInfoCached entry = getInstance().getSessionState().getDirectoryCache().getProjectInfo(cachePath);
					updateFolderState(entry);
				}
			}
			updateActionStates();
		}
	}
	
	/**
	 * itemSelected is true only for status 1; it drives the Pin/Unpin text in updatePinAction.
	 */
	private void updateItemSelection(FileInfoCached fi) {
		if (fi.m_enumFileStatus == 1)
			itemSelected = true;
		else
			itemSelected = false;
	}
	
	/**
	 * Copies cloak and web-project flags from the entry; rootSelected is true only when the
	 * project name is "$/" ignoring case, which blocks delete in tree mode.
	 */
	public void updateFolderState(ProjectInfoCached entry) {
		folderLocked = entry.m_bCloaked;
		folderSelected = entry.m_bWebProject;
		if (entry.m_strProjectName.compareToIgnoreCase("$/") == 0)
			rootSelected = true;
		else
			rootSelected = false;
	}

	public int getSelectionCount2() {
		return selectionCount;
	}
	
	public boolean isRootSelected() {
		return rootSelected;
	}
	
	public boolean isItemSelected() {
		return itemSelected;
	}
	
	public boolean isFolderLocked() {
		return folderLocked;
	}
	
	/**
	 * The loop ends on the first path missing from the cache (false), the first entry flagged as a
	 * web project (true), or "$/" without that flag (false). It overwrites the folderSelected
	 * value set by updateFolderState, and relies on getParentProjectPath eventually reaching "$/"
	 * or an unknown path.
	 */
	public boolean isFolderSelected() {
		String path = getSessionState().getDirectoryCache().getCurrentProject();
		// walk up the project path until an existing entry decides
		for (;;) {
			if (!getSessionState().getDirectoryCache().isProjectExist(path)) {
				folderSelected = false;
				break;
			}
			if (getSessionState().getDirectoryCache().getProjectInfo(path).m_bWebProject) {
				folderSelected = true;
				break;
			} else {
				if (path.compareToIgnoreCase("$/") != 0) {
					path = ExplorerUtils.getParentProjectPath(path);
					continue;
				} else {
					folderSelected = false;
					break;
				}
			}
		}
		return folderSelected;
	}
	
	public TaskRunner getSessionState() {
		return sessionState;
	}
	
	public void setStatusMessage(String message, boolean append) {
		pathPanel.appendText(message, append);
	}

	/**
	 * Saves the cache only when logged in and clears the flag, then saves window settings while
	 * the shell still exists, and disposes the shared clipboard before JFace closes the window.
	 */
	public boolean close() {
		if (loggedIn) {
			saveSession();
			loggedIn = false;
		}
		savePreferences();
		ExplorerUtils.getClipboard().dispose();
		return super.close();
	}
	
	/**
	 * Edition 1 saves the cache only when password, user, port and host are all non-empty; edition
	 * 0 makes the same test without the port. Any error returned through the holder is ignored.
	 */
	public void saveSession() {
		if ((ProductInfo.edition == 1) &&
			(userPassword.compareToIgnoreCase("") != 0) &&
			(userName.compareToIgnoreCase("") != 0) &&
			(serverPort.compareToIgnoreCase("") != 0) &&
			(serverHost.compareToIgnoreCase("") != 0)) {
			ValueHolder errorRef = new ValueHolder();
			sessionState.getDirectoryCache().saveCache(errorRef);
		}
		if ((ProductInfo.edition == 0) &&
			(userPassword.compareToIgnoreCase("") != 0) &&
			(userName.compareToIgnoreCase("") != 0) &&
			(serverHost.compareToIgnoreCase("") != 0)) {
			ValueHolder errorRef = new ValueHolder();
			sessionState.getDirectoryCache().saveCache(errorRef);
		}
	}
		
	public static Explorer getInstance() {
		return instance;
	}
	
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * On login the zip flag and minimum package size from ClientSettings are passed to the task
	 * runner; logging out leaves the runner's settings as they were.
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		if (loggedIn)
			sessionState.setPackageSettings(prefs.isZipMessage(), prefs.getMinPackageSize());
	}

	public DirectoryTreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void clearPathText() {
		pathPanel.setText("");
	}

	/**
	 * Redraws the project tree and the file list from the directory cache.
	 */
	public void refreshViews() {
		treeViewer.refreshTree();
		tableViewer.refresh();
	}

	/**
	 * The license type the server reported at connect.
	 */
	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	public RemoteFileTableViewer getTableViewer() {
		return tableViewer;
	}

	public boolean isTableFocused() {
		return tableFocused;
	}

	/**
	 * The same flag sets both the folder mode and the appearance of the add toolbar action.
	 */
	public void setReadOnlyMode(boolean readOnly) {
		addToolbarAction.setFolderMode(readOnly);
		addToolbarAction.updateAppearance(readOnly);
	}

	/**
	 * The date setters store the caller's Calendar itself, and the getters return the stored
	 * object, so changes made through either reference are seen by every user of these static
	 * fields.
	 */
	public void setStartDate(Calendar startDate) {
		Explorer.startDate = startDate;
	}

	public void setEndDate(Calendar endDate) {
		Explorer.endDate = endDate;
	}

	public void setFilterStartDate(Calendar filterStartDate) {
		Explorer.filterStartDate = filterStartDate;
	}

	public void setFilterEndDate(Calendar filterEndDate) {
		Explorer.filterEndDate = filterEndDate;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public Calendar getFilterStartDate() {
		return filterStartDate;
	}

	public Calendar getFilterEndDate() {
		return filterEndDate;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * Sets the start dates one month before today and the end dates to today. Example: on the 15th
	 * of March, getMonth() is 2, so the start month index is 1 (February) and the end index 2. In
	 * January the index -1 is normalized by the lenient Calendar to December of the prior year.
	 */
	private void initCalendars() {
		Date date = Calendar.getInstance().getTime();
		startDate.set(date.getYear() + 1900, date.getMonth() - 1, date.getDate());
		endDate.set(date.getYear() + 1900, date.getMonth(), date.getDate());
		filterStartDate.set(date.getYear() + 1900, date.getMonth() - 1, date.getDate());
		filterEndDate.set(date.getYear() + 1900, date.getMonth(), date.getDate());
	}
	
	public String getTempFolder() {
		return tempFolder;
	}
	
	/**
	 * A non-empty folder from Options is used if writable. If it is not, a message is shown, the
	 * folder under the data directory ending in "Temp" is used, the option is cleared and saved,
	 * and the method returns after telling the task runner. An empty option also selects that
	 * default folder.
	 */
	public void resolveTempFolder() {
		Option preferences = new Option();
		String defaultDir = ProductInfo.getDataDirectory() + File.separator + "Temp";
		if (preferences.getTemporaryFolder().compareToIgnoreCase("") != 0) {
			tempFolder = preferences.getTemporaryFolder();
			if (!ExplorerUtils.isWritableDirectory(tempFolder)) {
				MessageBox msgBox = new MessageBox(getInstance().getShell(), SWT.ICON_INFORMATION);
				msgBox.setText(ProductInfo.fullProductName);
				String msg = "The folder " + "\"" + tempFolder + "\"" + " specified in Options is not available.\n";
				msg += "The system uses " + "\"" + defaultDir + "\"" + " as the temp folder.";
				msgBox.setMessage(msg);
				msgBox.open();
				tempFolder = defaultDir;
				sessionState.setTempFolder(defaultDir);
				// reset options
				preferences.setTemporaryFolder("");
				preferences.save();
				return;
			}
			tempFolder = preferences.getTemporaryFolder();
		} else {
			tempFolder = defaultDir;
		}
		sessionState.setTempFolder(tempFolder);
	}
	
	public void setTableFocused(boolean tableFocused) {
		this.tableFocused = tableFocused;
	}
	
	/**
	 * Edition 0 example: a sort order of 2, product "P" and user "u1" give "<name> - 2(P) - u1".
	 * Edition 1 puts host and port instead, as "<name><version> - host:port--u1". Any other
	 * edition sets an empty title.
	 */
	public void updateWindowTitle() {
		String title = "";
		if (ProductInfo.edition == 0) {
			title = ProductInfo.fullProductName + " - " + String.valueOf(getSortOrder()) + "(" + getProductName() + ")" + " - " + getUserName();
		}
		if (ProductInfo.edition == 1) {
			title = ProductInfo.fullProductName + titleVersion + " - " + getServerHost() + ":" + getServerPort() + "--" + getUserName();
		}
		getShell().setText(title);
	}

	public void setEncryptMode(int encryptMode) {
		this.encryptMode = encryptMode;
	}

	/**
	 * Mode 0 and 1 have their own text and every other value reads as SSL; each string is padded
	 * to 20 characters.
	 */
	public String getEncryptText() {
		if (encryptMode == 0)
			return "Unencrypted         ";
		else if (encryptMode == 1)
			return "Blowfish Encrypted  ";
		else
			return "SSL Encrypted       ";
	}
	
	public int getEncryptMode() {
		return encryptMode;
	}
	
	/**
	 * Maps the table's sort column index 0 to 6 to its caption; any other index trips the
	 * assertion when enabled and otherwise falls back to "Name".
	 */
	private String getSortLabelText() {
		String sortText;
		int col = getTableViewer().getSortColumn();
		if (col == 0)
			sortText = "Name";
		else if (col == 1)
			sortText = "User";
		else if (col == 2)
			sortText = "Remote Date";
		else if (col == 3)
			sortText = "Check Out Folder";
		else if (col == 4)
			sortText = "Check In Date";
		else if (col == 5)
			sortText = "Version";
		else if (col == 6)
			sortText = "Remote Size";
		else {
			assert false;
			sortText = "Name";
		}
		return sortText;
	}
	
	/**
	 * Runs at construction so actions start greyed until login; actions not named here, such as
	 * exit, help, about and connect or login, are left untouched by this method. Edition-specific
	 * actions are guarded because their fields are null in the other edition.
	 */
	private void disableAllActions() {
		if (ProductInfo.edition == 1) {
			chooseRepositoryAction.setEnabled(false);
			webDeployAction.setEnabled(false);
		}
		if (ProductInfo.edition == 0) {
			selectRepositoryAction.setEnabled(false);
			loginLogAction.setEnabled(false);
		}
		addFilesAction.setEnabled(false);
		addFolderAction.setEnabled(false);
		addToolbarAction.setEnabled(false);
		branchAction.setEnabled(false);
		changePasswordAction.setEnabled(false);
		checkInAction.setEnabled(false);
		checkOutAction.setEnabled(false);
		clearStatusAction.setEnabled(false);
		cloakProjectAction.setEnabled(false);
		createProjectAction.setEnabled(false);
		deleteAction.setEnabled(false);
		editFileAction.setEnabled(false);
		exploreWorkingFolderAction.setEnabled(false);
		getLatestVersionAction.setEnabled(false);
		labelAction.setEnabled(false);
		mergeBranchesAction.setEnabled(false);
		moveAction.setEnabled(false);
		optionsAction.setEnabled(false);
		pinAction.setEnabled(false);
		propertiesAction.setEnabled(false);
		refreshAction.setEnabled(false);
		selectAllAction.setEnabled(false);
		invertSelectionAction.setEnabled(false);
		renameAction.setEnabled(false);
		workingFolderAction.setEnabled(false);
		shareAction.setEnabled(false);
		diffAction.setEnabled(false);
		showHistoryAction.setEnabled(false);
		showLabelsAction.setEnabled(false);
		statusSearchAction.setEnabled(false);
		undoCheckOutAction.setEnabled(false);
		showDetailsAction.setEnabled(false);
		wildcardSearchAction.setEnabled(false);
	}
	
	private void updateSelectRepositoryAction() {
		if (connected)
			selectRepositoryAction.setEnabled(true);
		else
			selectRepositoryAction.setEnabled(false);
	}
		
	private void updateAddFilesAction() {
		if (loggedIn)
			addFilesAction.setEnabled(true);
		else
			addFilesAction.setEnabled(false);
	}
			
	private void updateAddFolderAction() {
		if (loggedIn)
			addFolderAction.setEnabled(true);
		else
			addFolderAction.setEnabled(false);
	}
			
	private void updateAddToolbarAction() {
		if (loggedIn)
			addToolbarAction.setEnabled(true);
		else
			addToolbarAction.setEnabled(false);
	}
			
	/**
	 * In tree mode branch is always enabled once logged in; in table mode it needs at least one
	 * selected item with status 2.
	 */
	private void updateBranchAction() {
		if (loggedIn) {
			if (!tableFocused)
				branchAction.setEnabled(true);
			else {
				if (ExplorerUtils.hasItemsWithStatus(2))
					branchAction.setEnabled(true);
				else
					branchAction.setEnabled(false);
			}
		} else
			branchAction.setEnabled(false);
	}

	private void updateChangePasswordAction() {
		if (loggedIn)
			changePasswordAction.setEnabled(true);
		else
			changePasswordAction.setEnabled(false);
	}

	private void updateLoginLogAction() {
		if (loggedIn)
			loginLogAction.setEnabled(true);
		else
			loginLogAction.setEnabled(false);
	}

	/**
	 * In table mode check-in needs a checked-out item in the selection; in tree mode it is enabled
	 * for the project.
	 */
	private void updateCheckInAction() {
		if (loggedIn) {
			if (!tableFocused)
				checkInAction.setEnabled(true);
			else {
				if (ExplorerUtils.hasCheckedOutItems())
					checkInAction.setEnabled(true);
				else
					checkInAction.setEnabled(false);
			}
		} else
			checkInAction.setEnabled(false);
	}
	
	/**
	 * With the table focused, a selected item must not be checked out to this user
	 * (ExplorerUtils.hasItemsNotCheckedOutToMe()).
	 */
	private void updateCheckOutAction() {
		if (loggedIn) {
			if (!tableFocused)
				checkOutAction.setEnabled(true);
			else {
				if (ExplorerUtils.hasItemsNotCheckedOutToMe())
					checkOutAction.setEnabled(true);
				else
					checkOutAction.setEnabled(false);
			}
		} else
			checkOutAction.setEnabled(false);
	}

	private void updateClearStatusAction() {
		if (loggedIn)
			clearStatusAction.setEnabled(true);
		else
			clearStatusAction.setEnabled(false);
	}
	
	/**
	 * Menu text flips to "Uncloak" for a cloaked folder; the action itself is only enabled in tree
	 * mode.
	 */
	private void updateCloakProjectAction() {
		if (loggedIn) {
			if (isFolderLocked())
				cloakProjectAction.setText("Un&cloak Project");
			else
				cloakProjectAction.setText("&Cloak Project");
			if (!tableFocused)
				cloakProjectAction.setEnabled(true);
			else
				cloakProjectAction.setEnabled(false);
		} else
			cloakProjectAction.setEnabled(false);
	}
		
	private void updateCreateProjectAction() {
		if (loggedIn) {
			if (tableFocused)
				createProjectAction.setEnabled(false);
			else
				createProjectAction.setEnabled(true);
		} else
			createProjectAction.setEnabled(false);
	}
		
	/**
	 * Table mode needs at least one selected row; tree mode allows any project but the root "$/".
	 */
	private void updateDeleteAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() >= 1)
					deleteAction.setEnabled(true);
				else
					deleteAction.setEnabled(false);
			} else {
				if (isRootSelected())
					deleteAction.setEnabled(false);
				else
					deleteAction.setEnabled(true);
			}
		} else
			deleteAction.setEnabled(false);
	}
		
	private void updateEditFileAction() {
		if (loggedIn) {
			if (tableFocused && (getSelectionCount2() == 1))
				editFileAction.setEnabled(true);
			else
				editFileAction.setEnabled(false);
		} else
			editFileAction.setEnabled(false);
	}
		
	/**
	 * Enabled only when the current project's working folder is non-empty and exists on disk as a
	 * directory; the file system is checked again on every update.
	 */
	private void updateExploreWorkingFolderAction() {
		if (loggedIn) {
			String workingPath = sessionState.getDirectoryCache().getCurrentProject();
			String localPath = sessionState.getDirectoryCache().getWorkingFolder(workingPath);
			if (localPath.compareToIgnoreCase("") == 0) {
				exploreWorkingFolderAction.setEnabled(false);
			} else {
				File f = new File(localPath);
				if (f.exists() && f.isDirectory())
					exploreWorkingFolderAction.setEnabled(true);
				else
					exploreWorkingFolderAction.setEnabled(false);
			}
		} else
			exploreWorkingFolderAction.setEnabled(false);
	}
	
	private void updateGetLatestVersionAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() >= 1)
					getLatestVersionAction.setEnabled(true);
				else
					getLatestVersionAction.setEnabled(false);
			} else
				getLatestVersionAction.setEnabled(true);
		} else
			getLatestVersionAction.setEnabled(false);
	}

	private void updateLabelAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() >= 1)
					labelAction.setEnabled(true);
				else
					labelAction.setEnabled(false);
			} else
				labelAction.setEnabled(true);
		} else
			labelAction.setEnabled(false);
	}

	private void updateChooseRepositoryAction() {
		if (connected)
			chooseRepositoryAction.setEnabled(true);
		else
			chooseRepositoryAction.setEnabled(false);
	}

	/**
	 * Only one selected table row whose status is not 1 enables merge; tree mode always disables
	 * it.
	 */
	private void updateMergeBranchesAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() == 1) {
					if (ExplorerUtils.hasItemsWithStatus(1))
						mergeBranchesAction.setEnabled(false);
					else
						mergeBranchesAction.setEnabled(true);
				} else
					mergeBranchesAction.setEnabled(false);
			} else
				mergeBranchesAction.setEnabled(false);
		} else
			mergeBranchesAction.setEnabled(false);
	}

	private void updateMoveAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() >= 1)
					moveAction.setEnabled(true);
				else
					moveAction.setEnabled(false);
			} else
				moveAction.setEnabled(true);
		} else
			moveAction.setEnabled(false);
	}

	private void updateOptionsAction() {
		if (loggedIn)
			optionsAction.setEnabled(true);
		else
			optionsAction.setEnabled(false);
	}

	/**
	 * Tree mode resets the text to "Pin" and disables it. With one table row, the text follows
	 * itemSelected, and the action is enabled only when no selected item is checked out.
	 */
	private void updatePinAction() {
		if (loggedIn) {
			if (!tableFocused) {
				pinAction.setText("&Pin");
				pinAction.setEnabled(false);
			} else {
				if (getSelectionCount2() == 1) {
					if (isItemSelected())
						pinAction.setText("&Unpin");
					else
						pinAction.setText("&Pin");
					if (!ExplorerUtils.hasCheckedOutItems())
						pinAction.setEnabled(true);
					else
						pinAction.setEnabled(false);
				} else
					pinAction.setEnabled(false);
			}
		} else
			pinAction.setEnabled(false);
	}

	private void updatePropertiesAction() {
		if (loggedIn) {
			if (!tableFocused)
				propertiesAction.setEnabled(true);
			else if (getSelectionCount2() == 1)
				propertiesAction.setEnabled(true);
			else
				propertiesAction.setEnabled(false);
		} else
			propertiesAction.setEnabled(false);
	}

	private void updateRefreshAction() {
		if (loggedIn)
			refreshAction.setEnabled(true);
		else
			refreshAction.setEnabled(false);
	}

	private void updateSelectAllAction() {
		if (loggedIn)
			selectAllAction.setEnabled(true);
		else
			selectAllAction.setEnabled(false);
	}

	private void updateInvertSelectionAction() {
		if (loggedIn)
			invertSelectionAction.setEnabled(true);
		else
			invertSelectionAction.setEnabled(false);
	}
		
	/**
	 * From the tree, anything but "$/" can be renamed; getSelectedPath must not return null here.
	 * From the table, exactly one item is required, and isSingleItemWithCheckoutUser() disables it.
	 */
	private void updateRenameAction() {
		if (loggedIn) {
			if (!isTableFocused()) {
				if (ExplorerUtils.getSelectedPath().compareToIgnoreCase("$/") == 0)
					renameAction.setEnabled(false);
				else
					renameAction.setEnabled(true);
			} else {
				if (getSelectionCount2() == 1) {
					if (ExplorerUtils.isSingleItemWithCheckoutUser())
						renameAction.setEnabled(false);
					else
						renameAction.setEnabled(true);
				} else
					renameAction.setEnabled(false);
			}
		} else
			renameAction.setEnabled(false);
	}

	private void updateWorkingFolderAction() {
		if (loggedIn)
			workingFolderAction.setEnabled(true);
		else
			workingFolderAction.setEnabled(false);
	}

	/**
	 * In table mode share needs at least one selected row and none with status 1; in tree mode it
	 * is always enabled.
	 */
	private void updateShareAction() {
		if (loggedIn) {
			if (tableFocused) {
				if (getSelectionCount2() >= 1) {
					if (ExplorerUtils.hasItemsWithStatus(1))
						shareAction.setEnabled(false);
					else
						shareAction.setEnabled(true);
				} else
					shareAction.setEnabled(false);
			} else
				shareAction.setEnabled(true);
		} else
			shareAction.setEnabled(false);
	}
	
	/**
	 * Reads the table widget's own selection count rather than selectionCount; one or two selected
	 * rows enable diff, other counts disable it.
	 */
	private void updateDiffAction() {
		if (loggedIn) {
			if (!isTableFocused())
				diffAction.setEnabled(true);
			else {
				if (getTableViewer().getTable().getSelectionCount() == 1)
					diffAction.setEnabled(true);
				else if (getTableViewer().getTable().getSelectionCount() == 2)
					diffAction.setEnabled(true);
				else
					diffAction.setEnabled(false);
			}
		} else
			diffAction.setEnabled(false);
	}
	
	/**
	 * History and labels are enabled for the tree, or for exactly one table row.
	 */
	private void updateShowHistoryAction() {
		if (loggedIn) {
			if (tableFocused && (getSelectionCount2() == 1))
				showHistoryAction.setEnabled(true);
			else if (!tableFocused)
				showHistoryAction.setEnabled(true);
			else
				showHistoryAction.setEnabled(false);
		} else
			showHistoryAction.setEnabled(false);
	}

	private void updateShowLabelsAction() {
		if (loggedIn) {
			if (tableFocused && (getSelectionCount2() == 1))
				showLabelsAction.setEnabled(true);
			else if (!tableFocused)
				showLabelsAction.setEnabled(true);
			else
				showLabelsAction.setEnabled(false);
		} else
			showLabelsAction.setEnabled(false);
	}

	private void updateStatusSearchAction() {
		if (loggedIn)
			statusSearchAction.setEnabled(true);
		else
			statusSearchAction.setEnabled(false);
	}
	
	/**
	 * In table mode undo needs an item checked out to this user; tree mode enables it for the
	 * project.
	 */
	private void updateUndoCheckOutAction() {
		if (loggedIn) {
			if (!tableFocused)
				undoCheckOutAction.setEnabled(true);
			else {
				if (ExplorerUtils.hasItemsCheckedOutToMe())
					undoCheckOutAction.setEnabled(true);
				else
					undoCheckOutAction.setEnabled(false);
			}
		} else
			undoCheckOutAction.setEnabled(false);
	}
	
	private void updateShowDetailsAction() {
		if (loggedIn) {
			if (tableFocused && (getSelectionCount2() == 1))
				showDetailsAction.setEnabled(true);
			else
				showDetailsAction.setEnabled(false);
		} else
			showDetailsAction.setEnabled(false);
	}
	
	/**
	 * Enabled only if the current project or one of its ancestors is a web project, found by the
	 * cache walk in isFolderSelected.
	 */
	private void updateWebDeployAction() {
		if (loggedIn) {
			if (isFolderSelected())
				webDeployAction.setEnabled(true);
			else
				webDeployAction.setEnabled(false);
		} else
			webDeployAction.setEnabled(false);
	}
	
	private void updateWildcardSearchAction() {
		if (loggedIn)
			wildcardSearchAction.setEnabled(true);
		else
			wildcardSearchAction.setEnabled(false);
	}
	
	/**
	 * Recomputes every action's enabled state from loggedIn, connected, tableFocused, the
	 * selection count and the folder flags; those must be set first, as selectionChanged and
	 * refreshSelectionState do. Edition-specific rules run only for their edition because the
	 * other edition's action fields are null.
	 */
	public void updateActionStates() {
		if (ProductInfo.edition == 1) {
			updateChooseRepositoryAction();
			updateWebDeployAction();
		}
		if (ProductInfo.edition == 0) {
			updateSelectRepositoryAction();
			updateLoginLogAction();
		}
		updateAddFilesAction();
		updateAddToolbarAction();
		updateAddFolderAction();
		updateBranchAction();
		updateChangePasswordAction();
		updateCheckInAction();
		updateCheckOutAction();
		updateClearStatusAction();
		updateCloakProjectAction();
		updateCreateProjectAction();
		updateDeleteAction();
		updateEditFileAction();
		updateExploreWorkingFolderAction();
		updateGetLatestVersionAction();
		updateLabelAction();
		updateMergeBranchesAction();
		updatePinAction();
		updateMoveAction();
		updateOptionsAction();
		updatePropertiesAction();
		updateRefreshAction();
		updateSelectAllAction();
		updateInvertSelectionAction();
		updateRenameAction();
		updateWorkingFolderAction();
		updateShareAction();
		updateDiffAction();
		updateShowHistoryAction();
		updateShowLabelsAction();
		updateStatusSearchAction();
		updateUndoCheckOutAction();
		updateShowDetailsAction();
		updateWildcardSearchAction();
		updateExportFileListAction();
		updateWebDeployAction();
	}

	private void updateExportFileListAction() {
		if (loggedIn)
			exportFileListAction.setEnabled(true);
		else
			exportFileListAction.setEnabled(false);
	}
		
	/**
	 * The assertions only take effect with assertions enabled; otherwise the path is stored and
	 * returned whatever the connection state.
	 */
	public void setCurrentPath(String currentPath) {
		assert connected;
		this.currentPath = currentPath;
	}
	
	public String getCurrentPath() {
		assert connected;
		return currentPath;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public boolean isDirty() {
		return dirty;
	}
		
	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}
	
	public String getLastPath() {
		return lastPath;
	}

	public String getTitleSuffix() {
		return titleSuffix;
	}

	public void setTitleSuffix(String titleSuffix) {
		this.titleSuffix = titleSuffix;
	}
	
	public void setTitleVersion(String titleVersion) {
		this.titleVersion = titleVersion;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public CProfiles getColumnState() {
		return columnState;
	}
	
	/**
	 * Stores a clone rather than the argument itself; setSortState below keeps the caller's
	 * reference.
	 */
	public void setColumnState(CProfiles state) {
		this.columnState = (CProfiles) state.clone();
	}

	public ProfileRecordList getSortState() {
		return sortState;
	}
	
	public void setSortState(ProfileRecordList sortState) {
		this.sortState = sortState;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public LabelOperations getQueue() {
		return queue;
	}
	
	public void setQueue(LabelOperations queue) {
		this.queue = queue;
	}
	
	/**
	 * Only stores the values; the space label changes when updateStatusLabels runs next.
	 */
	public void setSpaceUsage(int spaceUsage, int spaceTotal) {
		this.spaceUsage = spaceUsage;
		this.spaceTotal = spaceTotal;
	}
}
