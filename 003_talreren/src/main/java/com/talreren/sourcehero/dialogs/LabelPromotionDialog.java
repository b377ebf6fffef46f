/*
 * Builds the label promotion window. The constructor takes the project path and starting label
 * from the SessionInfo and creates a DirectoryCache rooted at that path. createContents then fills
 * the fields and loads the label's items into the cache before the tree and table are built.
 * Actions are created before the menus that hold them, and listeners are added last, once the
 * viewers exist. Tree selection moves the cache's current project and refills the table. Table
 * selection records the first-column names, and both kinds of selection recompute which actions
 * are enabled. Edits to the label name reach the caller through the changes and pendingLabel
 * holders, and reload rebuilds the cache and views.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.actions.labelpromotion.AddLabelAction;
import com.talreren.sourcehero.actions.labelpromotion.ChangeVersionAction;
import com.talreren.sourcehero.actions.labelpromotion.ContentsAction;
import com.talreren.sourcehero.actions.labelpromotion.DeleteLabelAction;
import com.talreren.sourcehero.actions.labelpromotion.ExitAction;
import com.talreren.sourcehero.actions.labelpromotion.RefreshLabelAction;
import com.talreren.sourcehero.actions.labelpromotion.ViewLabelFileAction;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.showtable.FileListViewer;
import com.talreren.sourcehero.trees.DirectoryTreeViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Dialog that shows the project's directories in a tree and their files in a table, plus an
 * editable label name. The label record's user field is used as the directory path, and its name is
 * used as the starting label.
 */
public class LabelPromotionDialog extends Dialog
	implements ISelectionChangedListener, ModifyListener, SelectionListener
{
	// <actions>
	private AddLabelAction addAction							= null;
	private DeleteLabelAction deleteAction							= null;
	private ChangeVersionAction changeVersionAction						= null;

	private ExitAction exitAction									= null;

	private RefreshLabelAction refreshAction						= null;

	private ViewLabelFileAction viewFileAction							= null;

	private ContentsAction helpAction								= null;
	// </actions>
	
	// <controls>
	
	private Text projectText										= null;
	
	private Text labelNameText										= null;
	
	private Button revertButton										= null;
	
	private SashForm splitter										= null;

	private DirectoryTreeViewer treeViewer									= null;
	
	private FileListViewer tableViewer										= null;
	
	private TableColumn firstColumn									= null;

	private TableColumn secondColumn									= null;

	private TableColumn thirdColumn									= null;

	private TableColumn fourthColumn									= null;

	// </controls>
	
	// <members>
	
	private SessionInfo label;

	private String projectPath;

	/**
	 * When true, adding is never enabled, the label name field is disabled, and table rows allow
	 * only viewing a single file.
	 */
	private boolean readOnly;
	
	/**
	 * Filled by promoteLabels with the label's items and then applied to the cache.
	 */
	private SessionRecordList selectedItems = new SessionRecordList();

	/**
	 * Column 0 text of each selected table row, refilled on each table selection and cleared when
	 * the tree selection becomes empty.
	 */
	private StringList selectedNames = new StringList();

	/**
	 * The label name at open; Revert restores it and modifyText compares edits against it,
	 * ignoring case.
	 */
	private String originalLabel								= null;

	private String currentLabel									= "";

	/**
	 * True when the last selection event came from the table, false after a tree selection; it
	 * picks the branch in updateActionStates.
	 */
	private boolean tableSelected									= false;
	
	private boolean revertPending									= false;

	/**
	 * Set to true while the trimmed label name differs from originalLabel (case ignored), false
	 * when it matches again.
	 */
	private ValueHolder changes;

	/**
	 * Holds the trimmed label name text after each edit; initFields empties it, so it stays empty
	 * until the user types.
	 */
	private ValueHolder pendingLabel;
	
	private DirectoryCache directoryCache;

	/**
	 * Set by setPendingRefresh and cleared by the next reload, which then moves the tree and table
	 * to pendingSelection.
	 */
	private boolean refreshPending								= false;

	private String pendingSelection = "";

	// </members>

	// <utilities>
	
	// This crafts the Menus that the dialog displays
	private void createMenus(Shell parent)
	{
		MenuManager rootMenuManager = new MenuManager();
		MenuManager labelMenu = new MenuManager("&Label");
		MenuManager viewMenu = new MenuManager("&View");
		MenuManager helpMenu = new MenuManager("&Help");

		rootMenuManager.add(labelMenu);
		rootMenuManager.add(viewMenu);
		rootMenuManager.add(helpMenu);

		// The actions must exist already, so createActions has to run before this method.
		labelMenu.add(addAction);
		labelMenu.add(deleteAction);
		labelMenu.add(changeVersionAction);
		labelMenu.add(new Separator());
		labelMenu.add(exitAction);
		
		viewMenu.add(viewFileAction);
		viewMenu.add(new Separator());
		viewMenu.add(refreshAction);

		helpMenu.add(helpAction);

		// Menus are built with their items before the bar is attached; initActionStates then sets
		// the starting enablement.
		rootMenuManager.updateAll(true);
		Menu mainBar = rootMenuManager.createMenuBar(parent);
		parent.setMenuBar(mainBar);
		initActionStates();
	}
	
	// This crafts the context menu of the table
	private MenuManager createTableContextMenu()
	{
		MenuManager mm = new MenuManager();
		Table table = tableViewer.getTable();
		table.setMenu(mm.createContextMenu(table));
		mm.add(viewFileAction);
		mm.add(deleteAction);
		mm.add(changeVersionAction);
		return mm;
	}

	private MenuManager createTreeContextMenu()
	{
		MenuManager mm = new MenuManager();
		Tree tree = treeViewer.getTree();
		tree.setMenu(mm.createContextMenu(tree));
		mm.add(addAction);
		mm.add(deleteAction);
		return mm;
	}
	
	// Create the actions that can be taken on labels
	private void createActions()
	{
		addAction = new AddLabelAction(this);
		deleteAction = new DeleteLabelAction(this);
		changeVersionAction = new ChangeVersionAction(this);
		exitAction = new ExitAction(this);
		refreshAction = new RefreshLabelAction(this);
		viewFileAction = new ViewLabelFileAction(this);
		helpAction = new ContentsAction(this);
	}
	
	// Set the initial states of the actions
	private void initActionStates()
	{
		// Only add follows readOnly here; delete, change version and view file stay off until a
		// selection enables them.
		if (readOnly)
		{
			addAction.setEnabled(false);
		}
		else
		{
			addAction.setEnabled(true);
		}
		deleteAction.setEnabled(false);
		changeVersionAction.setEnabled(false);
		exitAction.setEnabled(true);
		viewFileAction.setEnabled(false);
		refreshAction.setEnabled(true);
		helpAction.setEnabled(true);
	}
	
	// Enable the actions that fit the current tree or table selection
	private void updateActionStates()
	{
		// All selection-dependent actions are reset first, so each branch below only has to
		// enable.
		addAction.setEnabled(false);
		deleteAction.setEnabled(false);
		changeVersionAction.setEnabled(false);
		viewFileAction.setEnabled(false);
		if(!tableSelected)
		{
			if(readOnly)
			{
				return;
			}
			TreeItem item = treeViewer.getTree().getSelection()[0];
			if (item == null)
			{
				return;
			}
			// The root item gets add only; any other tree item gets add and delete.
			if(item == treeViewer.getRootItem())
			{
				addAction.setEnabled(true);
			}
			else
			{
				addAction.setEnabled(true);
				deleteAction.setEnabled(true);
			}
		}
		else
		{
			// With readOnly, only view file, and only for exactly one row. Otherwise one row
			// enables delete, change version and view file, while two or more rows enable only
			// delete; for example, 3 selected rows leave just delete on.
			int selectionCount = tableViewer.getTable().getSelectionCount();
			if(readOnly)
			{
				if(selectionCount == 1)
				{
					viewFileAction.setEnabled(true);
				}
			}
			else
			{
				if(selectionCount <= 0)
				{
					return;
				}
				if(selectionCount == 1)
				{
					deleteAction.setEnabled(true);
					changeVersionAction.setEnabled(true);
					viewFileAction.setEnabled(true);
				}
				else
				{
					deleteAction.setEnabled(true);
				}
			}
		}
	}
	
	private void promoteLabels()
	{
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		// Loads the label's items for the label's time range into selectedItems. Operations are
		// applied only when the call returns 0 and cancelled is false.
		if (Explorer.getInstance().getSessionState().getProjectsByLabel(
			getShell(),
			label.startTime,
			label.lastAccess,
			selectedItems,
			cancelled,
			errorMessage
		) == 0 && !cancelled.getBooleanValue())
		{
			if (!ExplorerUtils.applyOperations(selectedItems, projectPath, false, directoryCache, errorMessage))
			{
				return;
			}
		}
	}
	// </utilities>

	// <constructors>

	// The constructor
	public LabelPromotionDialog(
		Shell parent,
		SessionInfo label,
		boolean readOnly,
		ValueHolder changes,
		ValueHolder pendingLabel
	)
	{
		super(parent);
		this.label = label;
		// The label's user field supplies the project path, which roots the cache and fills the
		// project field.
		this.projectPath = this.label.user;
		this.directoryCache = new DirectoryCache(projectPath);
		this.originalLabel = this.label.name;
		this.readOnly = readOnly;
		this.changes = changes;
		this.pendingLabel = pendingLabel;
		// Resizable, bordered window that blocks the rest of the application while open.
		setShellStyle(
			SWT.BORDER + SWT.APPLICATION_MODAL + SWT.SHELL_TRIM
		);
		// Stays CANCEL; nothing in this class changes the return code.
		setReturnCode(CANCEL);
	}

	// </constructors>
	
	// <Dialog handling>

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Label Promotion");
		newShell.setImage(ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName));
	}

	// Create the desired contents of the dialog
	protected Control createContents(Composite parent1)
	{
		// Three columns: a caption, a field, and the Revert button; the project field spans the
		// last two.
		ExplorerUtils.applyGridLayoutEqualWidth(parent1, 3, false);
		
		// add the project field
		Label projectLabel = new Label(parent1, SWT.NONE);
		projectLabel.setText("Project:  ");
		projectText = new Text(parent1, SWT.READ_ONLY);
		GridData gd01 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd01.horizontalSpan = 2;
		gd01.widthHint = 300;
		projectText.setLayoutData(gd01);
		projectText.setBackground(parent1.getBackground());

		// display the label and Label name edit field
		Label labelNameLabel = new Label(parent1, SWT.NONE);
		labelNameLabel.setText("Label name:  ");
		labelNameText = new Text(parent1, SWT.BORDER);
		GridData gd02 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd02.widthHint = 200;
		labelNameText.setLayoutData(gd02);

		// Revert button
		revertButton = new Button(parent1, SWT.NONE);
		revertButton.setText("  &Revert  ");

		// Display the tree/table on a splitter form
		splitter = new SashForm(parent1, SWT.HORIZONTAL);
		GridData gd00 = new GridData(GridData.FILL_BOTH);
		gd00.horizontalSpan = 3;
		splitter.setLayoutData(gd00);

		// Intialize the display items
		initFields();
		
		// Create the actions that we will tie to menu and contet menu entires
		createActions();

		// Create the tree and table viewers
		createTreeAndTable(splitter);

		// Weights 2 and 5 give the tree about two sevenths of the splitter's width and the table
		// the rest.
		splitter.setWeights(new int[] {2, 5});

		// Create the menus
		createMenus(getShell());
		
		// Register the event listeners to begin taking and handling user input
		addListeners();


		return parent1;
	}
	
	private void createTreeAndTable(SashForm parent)
	{
		treeViewer = new DirectoryTreeViewer(
			parent,
			directoryCache,
			false
		);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		treeViewer.getTree().setLayoutData(gd);
		// The tree is cleared and then expanded to the cache's root project, the same name the
		// table starts with.
		String root = directoryCache.getRootProjectName();
		treeViewer.clear();
		treeViewer.refreshPath(root);
		createTreeContextMenu();

		tableViewer = new FileListViewer(parent, SWT.MULTI+SWT.H_SCROLL+SWT.V_SCROLL+SWT.BORDER+SWT.FULL_SELECTION, directoryCache);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		gd2.horizontalSpan = 2;
		tableViewer.getTable().setLayoutData(gd2);
		tableViewer.getTable().setHeaderVisible(true);
		// The table first lists the root project's entries, before any tree selection.
		tableViewer.setInput(root);
		createTableContextMenu();
	}

	// Add the event listeners and trigger handlers
	private void addListeners()
	{
		revertButton.addSelectionListener(this);
		labelNameText.addModifyListener(this);
		treeViewer.addSelectionChangedListener(this);
		tableViewer.addSelectionChangedListener(this);
	}

	// </Dialog-handling>

	// <event handling>
	
	// Handle user textual input for field contents change events
	public void modifyText(ModifyEvent event)
	{
		// A trimmed, case-insensitive match with the original undoes the change flag. For example,
		// with original "Release1", typing " release1 " disables Revert, sets changes to false,
		// and stores "release1" in pendingLabel.
		if(event.getSource() == labelNameText)
		{
			revertButton.setEnabled(true);
			changes.setBooleanValue(true);
			if(labelNameText.getText().trim().compareToIgnoreCase(originalLabel) == 0)
			{
				revertButton.setEnabled(false);
				changes.setBooleanValue(false);
			}
			pendingLabel.setStringValue(labelNameText.getText().trim());
		}
	}

	// Handle user selection events
	public void widgetSelected(SelectionEvent event)
	{
		if(event.getSource() == revertButton)
		{
			// setText fires a modify event, so modifyText also resets changes and pendingLabel to
			// the original name.
			labelNameText.setText(originalLabel);
			revertButton.setEnabled(false);
		}
	}

	// Handle user default actions
	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	// Handle user changes of the tree and table selections
	public void selectionChanged(SelectionChangedEvent event)
	{
		if(event.getSource() == treeViewer)
		{
			onTreeSelectionChanged();
		}
		if(event.getSource() == tableViewer)
		{
			onTableSelectionChanged();
		}
	}

	private void onTableSelectionChanged()
	{
		int selectionCount = tableViewer.getTable().getSelectionCount();
		// The indices array has one entry per selected row, so it lines up with selectionCount.
		int[] indices = tableViewer.getTable().getSelectionIndices();
		selectedNames.clear();
		for(int i=0; i<selectionCount; i++)
		{
			String itemText =
				tableViewer.getTable().getItem(indices[i]).getText(0);
			selectedNames.add(itemText);
		}
		tableSelected = true;
		updateActionStates();
	}

	private void onTreeSelectionChanged()
	{
		// The table is emptied first, so an empty tree selection leaves it blank.
		tableViewer.getTable().removeAll();
		TreeItem[] items = treeViewer.getTree().getSelection();
		// With nothing selected, only the selection-dependent actions are disabled; tableSelected
		// and add keep their state.
		if(items.length <= 0)
		{
			selectedNames.clear();
			deleteAction.setEnabled(false);
			changeVersionAction.setEnabled(false);
			viewFileAction.setEnabled(false);
			return;
		}
		TreeItem item = items[0];
		String path = treeViewer.getPath(item);
		// The cache's current project must be set before setInput reads it back.
		directoryCache.setCurrentProject(path);
		tableViewer.setInput(directoryCache.getCurrentProject());
		tableSelected = false;
		updateActionStates();
	}

	// </event handling>

	// <public utilities>
	
	public boolean isTableSelected()
	{
		return tableSelected;
	}

	public SessionInfo getLabel()
	{
		return label;
	}
	
	public DirectoryCache getCache()
	{
		return directoryCache;
	}

	public StringList getSelectedNames()
	{
		return selectedNames;
	}

	/**
	 * Takes effect only at the next reload, which consumes the flag.
	 */
	public void setPendingRefresh(boolean pending, String selectionFile)
	{
		refreshPending = pending;
		pendingSelection = selectionFile;
	}
	
	/**
	 * Runs before the listeners are added, so setting the label text fires no modify event;
	 * changes is left as the caller gave it.
	 */
	private void initFields()
	{
		projectText.setText(projectPath);
		if(readOnly)
		{
			labelNameText.setEnabled(false);
		}
		labelNameText.setText(originalLabel);
		revertButton.setEnabled(false);
		tableSelected = false;
		pendingLabel.setStringValue("");
		promoteLabels();
		// Set after promoteLabels so the cache points at the project root once the label's items
		// are in.
		directoryCache.setCurrentProject(projectPath);
	}

	public void reload()
	{
		// The label's items are applied to an empty cache, as on opening; the current project stays.
		String current = directoryCache.getCurrentProject();
		directoryCache.clearAll();
		promoteLabels();
		directoryCache.setCurrentProject(current);
		
		// If a refresh is pending, the cache's current project is replaced by pendingSelection and
		// the tree opens that path. The table then shows whichever project the cache holds: the
		// pending one or the one saved above.
		treeViewer.refresh();

		if(refreshPending)
		{
			directoryCache.setCurrentProject(pendingSelection);
			treeViewer.refreshPath(pendingSelection);
		}

		tableViewer.setInput(directoryCache.getCurrentProject());

		if(refreshPending)
		{
			// Only the flag is reset; pendingSelection keeps its value until setPendingRefresh is
			// called again.
			refreshPending = false;
		}
	}
	
	// </public utilities>
}
