/*
 * Modal dialog that lists the labels of one item on a Labels tab and on a Recursive Labels tab,
 * whose page is built only when that tab is first selected; the constructor resolves the item's
 * owner id from the directory cache as a file id or a project id. Labels are loaded in the
 * constructor, before any widget exists. createContents then creates the actions, menu bar, tabs
 * and listeners, with the dialog itself listening to the tab folder, checkboxes, combo and both
 * viewers. Each viewer selection is copied into that tab's own list and decides which shared
 * actions are enabled, from the labels' remembered, locked, online and timeout flags. Every action
 * is built with a reference to the dialog, whose list getters answer for whichever tab
 * labelsTabActive names, and done-flags on those actions make the next tab switch reload the shown
 * list.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.actions.showlabels.BranchAction;
import com.talreren.sourcehero.actions.showlabels.ContentsAction;
import com.talreren.sourcehero.actions.showlabels.DeleteAction;
import com.talreren.sourcehero.actions.showlabels.DiffAction;
import com.talreren.sourcehero.actions.showlabels.ExitAction;
import com.talreren.sourcehero.actions.showlabels.GetAction;
import com.talreren.sourcehero.actions.showlabels.PinAction;
import com.talreren.sourcehero.actions.showlabels.PromotionAction;
import com.talreren.sourcehero.actions.showlabels.RefreshAction;
import com.talreren.sourcehero.actions.showlabels.RenameAction;
import com.talreren.sourcehero.actions.showlabels.UnpinAction;
import com.talreren.sourcehero.actions.showlabels.ViewAction;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.labeltableviewer.LabelTableViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Iterator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ShowLabelsDialog extends Dialog implements ISelectionChangedListener,
		SelectionListener
{

	private RenameAction				renameAction			= null;
	private DeleteAction				deleteAction			= null;
	private PromotionAction				promotionAction			= null;
	private ExitAction					exitAction				= null;
	private RefreshAction				refreshAction			= null;
	private DiffAction					diffAction				= null;
	private ViewAction					viewAction				= null;
	private GetAction					getAction				= null;
	private BranchAction				branchAction			= null;
	private PinAction					pinAction				= null;
	private UnpinAction					unpinAction				= null;
	private ContentsAction				helpAction				= null;

	private Text						labelsForText;
	/**
	 * Name passed to each label query and shown in the read-only text; it starts as the item key
	 * or path.
	 */
	private String						labelName				= "";
	/**
	 * Set once in the constructor; whether it is nonzero is passed to the label queries as a
	 * separate flag alongside the id.
	 */
	private long						labelOwnerId			= 0;
	private TabItem						labelsTab				= null;
	private Button						inheritedCheckbox		= null;
	private LabelTableViewer			labelsViewer			= null;

	private TabFolder					tabFolder				= null;
	private TabItem						recursiveTab			= null;
	private Combo						filterCombo				= null;
	private Button						recursiveCheckbox		= null;
	private LabelTableViewer			recursiveViewer			= null;
	/**
	 * True until the Recursive Labels tab is first selected; while true, the recursive widgets are
	 * null and loadRecursiveLabels uses recursiveDefault and both item kinds instead of reading
	 * them.
	 */
	private boolean						recursiveTabPending		= true;

	private String						itemPath				= "";
	private String						itemKey					= "";
	private boolean						byName					= false;
	/**
	 * List shown on the Labels tab and changed in place: it is passed to the label query as the
	 * result list, and the inherited checkbox prunes or restores it, each change followed by a
	 * viewer refresh.
	 */
	private SessionInfoList				inheritedLabels			= new SessionInfoList();
	/**
	 * Unfiltered copy of the last successful load, from which inheritedLabels is rebuilt when the
	 * inherited checkbox is ticked again.
	 */
	private SessionInfoList				allInheritedLabels		= new SessionInfoList();
	private SessionInfoList				recursiveAllLabels		= new SessionInfoList();
	private SessionInfoList				selectedLabels			= new SessionInfoList();
	private SessionInfoList				selectedRecursiveLabels	= new SessionInfoList();
	private int[]						selectedIndices			= new int[1];
	private boolean						hasSelectionChange		= false;

	/**
	 * Chooses which tab's viewer, lists and action rules the public getters and refreshLabels use;
	 * it is set on each tab switch and also cleared by createRecursivePage.
	 */
	private boolean						labelsTabActive			= true;
	/**
	 * Only a failed or cancelled loadLabels assigns it, setting it to false; nothing here sets it
	 * back to true, so one failed refresh keeps it false.
	 */
	private boolean						loadSucceeded			= true;
	/**
	 * Act-recursively setting read from Option on the first visit to the recursive tab; it drives
	 * the first recursive load and sets the checkbox's initial state.
	 */
	private boolean						recursiveDefault		= false;

	public ShowLabelsDialog(Shell parentShell, String path, String key,
			boolean byName)
	{
		super(parentShell);
		itemPath = path;
		itemKey = key;
		this.byName = byName;
		// For a by-name dialog the key is looked up as a file; otherwise the path is looked up as
		// a project, and the string that was looked up becomes labelName.
		if (this.byName)
		{
			labelOwnerId = Explorer.getInstance().getSessionState()
					.getDirectoryCache().getFileInfo(itemKey).m_lFileID;
			labelName = itemKey;
		}
		else
		{
			labelOwnerId = Explorer.getInstance().getSessionState()
					.getDirectoryCache().getProjectInfo(itemPath).m_lProjectID;
			labelName = itemPath;
		}
		setShellStyle(SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		// Closing the dialog without an explicit return code reports CANCEL_ID.
		setReturnCode(IDialogConstants.CANCEL_ID);
		// This runs before the dialog shell exists, so loadLabels falls back to the Explorer
		// shell, and with inheritedCheckbox still null it keeps the inherited labels.
		loadLabels();
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Show Labels");
		newShell.setImage(ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName));
	}

	/**
	 * Needs createActions to have run first, since each menu entry adds an action field that would
	 * otherwise still be null.
	 */
	private void createMenuBar(Shell shell)
	{
		MenuManager menuManager = new MenuManager();
		MenuManager labelMenuItem = new MenuManager("&Label");
		MenuManager viewMenuItem = new MenuManager("&View");
		MenuManager actionMenuItem = new MenuManager("&Action");
		MenuManager helpMenuItem = new MenuManager("&Help");
		menuManager.add(labelMenuItem);
		menuManager.add(viewMenuItem);
		menuManager.add(actionMenuItem);
		menuManager.add(helpMenuItem);
		// Label
		labelMenuItem.add(renameAction);
		labelMenuItem.add(deleteAction);
		labelMenuItem.add(promotionAction);
		labelMenuItem.add(new Separator());
		labelMenuItem.add(exitAction);
		// View
		viewMenuItem.add(refreshAction);
		// Action
		actionMenuItem.add(diffAction);
		actionMenuItem.add(viewAction);
		actionMenuItem.add(getAction);
		actionMenuItem.add(new Separator());
		actionMenuItem.add(branchAction);
		actionMenuItem.add(new Separator());
		actionMenuItem.add(pinAction);
		actionMenuItem.add(unpinAction);
		helpMenuItem.add(helpAction);

		menuManager.updateAll(true);

		Menu menuBarControl = menuManager.createMenuBar(shell);
		shell.setMenuBar(menuBarControl);
		// No label is selected yet, so every label action starts disabled; exit, refresh and help
		// are never disabled anywhere in this class.
		disableActions();
	}

	/**
	 * Attaches the context menu to the Labels table or, when labelsTabActive is false, to the
	 * recursive table, which is why createRecursivePage clears that flag before calling this.
	 */
	private MenuManager createContextMenu()
	{
		MenuManager menuManager = new MenuManager();
		Table labelsTable = labelsViewer.getTable();
		if (!labelsTabActive)
			labelsTable = recursiveViewer.getTable();
		// The SWT menu is created before the actions are added; the manager fills it with its
		// current items when it is shown.
		Menu contextMenuControl = menuManager.createContextMenu(labelsTable);
		labelsTable.setMenu(contextMenuControl);

		menuManager.add(diffAction);
		menuManager.add(viewAction);
		menuManager.add(getAction);
		menuManager.add(new Separator());
		menuManager.add(branchAction);
		menuManager.add(new Separator());
		menuManager.add(pinAction);
		menuManager.add(unpinAction);
		menuManager.add(new Separator());
		menuManager.add(renameAction);
		menuManager.add(deleteAction);
		menuManager.add(new Separator());
		menuManager.add(promotionAction);

		return menuManager;
	}

	/**
	 * Builds the page in a fixed order: actions, then the menu bar that uses them, then the two
	 * tabs, and only then the listeners, which need the tab folder, checkbox and Labels viewer to
	 * exist.
	 */
	protected Control createContents(Composite composite)
	{
		createActions();
		createMenuBar(getShell());

		ExplorerUtils.applyGridLayoutEqualWidth(composite, 2, false);

		Label label1 = new Label(composite, SWT.NONE);
		label1.setText("Labels for:");

		labelsForText = new Text(composite, SWT.READ_ONLY);
		labelsForText.setText(labelName);

		GridData gridDataName = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		labelsForText.setLayoutData(gridDataName);
		labelsForText.setBackground(composite.getBackground());

		tabFolder = new TabFolder(composite, SWT.NONE);
		GridData gridDataTab = new GridData(GridData.FILL_BOTH);
		gridDataTab.horizontalSpan = 2;
		tabFolder.setLayoutData(gridDataTab);

		labelsTab = new TabItem(tabFolder, SWT.NONE);
		labelsTab.setText("Labels");
		labelsTab.setControl(createLabelsPage());

		// the page of this tab is built when the tab is first selected
		recursiveTab = new TabItem(tabFolder, SWT.NONE);
		recursiveTab.setText("Recursive Labels");

		addListeners();

		return composite;
	}

	private void createActions()
	{
		renameAction = new RenameAction(this);
		deleteAction = new DeleteAction(this);
		promotionAction = new PromotionAction(this);
		exitAction = new ExitAction(this);
		refreshAction = new RefreshAction(this);
		diffAction = new DiffAction(this);
		viewAction = new ViewAction(this);
		getAction = new GetAction(this);
		branchAction = new BranchAction(this);
		pinAction = new PinAction(this);
		unpinAction = new UnpinAction(this);
		helpAction = new ContentsAction(this);
	}

	/**
	 * Only changes the name used by later loads; the read-only text keeps the name it was created
	 * with.
	 */
	public void setLabelName(String label)
	{
		labelName = label;
	}

	/**
	 * Reloads and redraws just the active tab's list; the recursive checkbox and filter combo call
	 * this while the recursive tab is active, so their new values are read at once.
	 */
	public void refreshLabels()
	{
		if (labelsTabActive)
		{
			loadLabels();
			labelsViewer.refresh();
		}
		else
		{
			loadRecursiveLabels();
			recursiveViewer.refresh();
		}
	}

	private void disableActions()
	{
		renameAction.setEnabled(false);
		deleteAction.setEnabled(false);
		promotionAction.setEnabled(false);
		diffAction.setEnabled(false);
		viewAction.setEnabled(false);
		getAction.setEnabled(false);
		branchAction.setEnabled(false);
		pinAction.setEnabled(false);
		unpinAction.setEnabled(false);
	}

	private Composite createLabelsPage()
	{
		Composite labelsComposite = new Composite(tabFolder, SWT.NONE);
		ExplorerUtils.applyGridLayout(labelsComposite, 1);

		GridData gridData = new GridData(GridData.FILL_BOTH);

		labelsComposite.setLayoutData(gridData);

		inheritedCheckbox = new Button(labelsComposite, SWT.CHECK);
		inheritedCheckbox.setText("Show &inherited label");
		GridData gridDataCheckbox = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		inheritedCheckbox.setLayoutData(gridDataCheckbox);
		// Starts ticked, which matches the unfiltered list the constructor loaded.
		inheritedCheckbox.setSelection(true);

		int style = SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION;

		// The viewer is built on the same inheritedLabels object that loads and the checkbox
		// handler change in place, each followed by refresh().
		labelsViewer = new LabelTableViewer(labelsComposite, inheritedLabels,
				0, style);

		GridData gridDataViewer = new GridData(GridData.FILL_BOTH);
		labelsViewer.getTable().setLayoutData(gridDataViewer);
		labelsViewer.getTable().setSelection(0);
		labelsViewer.getTable().setLinesVisible(true);
		labelsViewer.clearInput();

		createContextMenu();

		return labelsComposite;
	}

	private Composite createRecursivePage()
	{
		Composite recursiveComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		recursiveComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		recursiveComposite.setLayoutData(gridData);

		Label filterLabel = new Label(recursiveComposite, SWT.NONE);
		filterLabel.setText("&Filter items:      ");

		filterCombo = new Combo(recursiveComposite, SWT.READ_ONLY | SWT.BORDER);
		String[] filterLabels =
		{ "Files and Projects", "Files only", "Projects only" };
		filterCombo.setItems(filterLabels);
		// Entry order matters: loadRecursiveLabels maps index 0 to files and projects, 1 to files
		// only and 2 to projects only.
		filterCombo.select(0);

		Label interval = new Label(recursiveComposite, SWT.NONE);
		interval.setText("     ");

		recursiveCheckbox = new Button(recursiveComposite, SWT.CHECK);
		recursiveCheckbox.setText("Act &recursively");

		int style = SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION;
		recursiveViewer = new LabelTableViewer(recursiveComposite,
				recursiveAllLabels, 1, style);

		GridData gridDataViewer = new GridData(GridData.FILL_BOTH);
		gridDataViewer.horizontalSpan = 4;
		recursiveViewer.getTable().setLayoutData(gridDataViewer);
		recursiveViewer.getTable().setSelection(0);
		recursiveViewer.getTable().setLinesVisible(true);
		recursiveViewer.clearInput();

		// Must be cleared before createContextMenu so the context menu goes to the recursive table
		// and not the Labels table.
		labelsTabActive = false;

		createContextMenu();

		return recursiveComposite;
	}

	private void loadLabels()
	{
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int getLabelResult = -1;
		// The Explorer shell is used as parent because this also runs from the constructor, before
		// the dialog's own shell exists; inheritedLabels is passed as the list for the results.
		getLabelResult = Explorer.getInstance().getSessionState()
				.getItemLabels(Explorer.getInstance().getShell(), labelName, labelOwnerId,
						labelOwnerId != 0, inheritedLabels, cancelled,
						errorMessage);
		// A nonzero result or a set cancelled flag stops here, leaving allInheritedLabels as it
		// was before.
		if (getLabelResult != 0 || cancelled.getBooleanValue())
		{
			loadSucceeded = false;
			return;
		}
		allInheritedLabels.clear();
		for (int i = 0; i < inheritedLabels.size(); i++)
		{
			allInheritedLabels
					.add((SessionInfo) inheritedLabels.get(i));
		}
		// Keep the shown list in line with the "Show inherited" checkbox once it exists.
		if (inheritedCheckbox != null && !inheritedCheckbox.getSelection())
		{
			// Walking from the end keeps the indices of unvisited entries valid while removing;
			// for [A remembered, B, C] it removes C at 2, then B at 1, and keeps A.
			for (int i = inheritedLabels.size() - 1; i >= 0; i--)
			{
				if (!((SessionInfo) inheritedLabels.get(i)).remembered)
					inheritedLabels.remove(i);
			}
		}
	}

	private void loadRecursiveLabels()
	{
		boolean actRecursively = recursiveDefault;
		boolean deliverFiles = true;
		boolean deliverProjects = true;
		// Once the page exists, the checkbox and combo decide; a combo with no selection (index
		// -1) keeps both item kinds.
		if (!recursiveTabPending)
		{
			actRecursively = recursiveCheckbox.getSelection();
			if (filterCombo.getSelectionIndex() == 0)
			{
				deliverFiles = true;
				deliverProjects = true;
			}
			else if (filterCombo.getSelectionIndex() == 1)
			{
				deliverFiles = true;
				deliverProjects = false;
			}
			else if (filterCombo.getSelectionIndex() == 2)
			{
				deliverFiles = false;
				deliverProjects = true;
			}
		}

		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int getLabelResult = -1;
		getLabelResult = Explorer.getInstance().getSessionState()
				.getItemLabels(getShell(), labelName, labelOwnerId, labelOwnerId != 0,
						actRecursively, deliverFiles, deliverProjects,
						recursiveAllLabels, cancelled, errorMessage);
		// A failed or cancelled recursive load only returns; unlike loadLabels, it leaves
		// loadSucceeded unchanged.
		if (getLabelResult != 0 || cancelled.getBooleanValue())
		{
			return;
		}
	}

	/**
	 * Only widgets that exist at this point get listeners; the recursive combo, checkbox and
	 * viewer are hooked when their page is first built.
	 */
	private void addListeners()
	{
		tabFolder.addSelectionListener(this);
		inheritedCheckbox.addSelectionListener(this);
		labelsViewer.addSelectionChangedListener(this);
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		hasSelectionChange = true;

		// Each change rebuilds that tab's selected list from scratch in selection order, so it
		// mirrors the viewer's current selection.
		if (event.getSource() == labelsViewer)
		{
			selectedLabels.clear();

			if (event.getSelection() instanceof IStructuredSelection)
			{
				IStructuredSelection selections = (IStructuredSelection) event
						.getSelection();
				for (Iterator i = selections.iterator(); i.hasNext();)
				{
					SessionInfo item = (SessionInfo) i.next();
					selectedLabels.add(item);
				}
			}
			updateLabelActions(selectedLabels);
		}

		if (event.getSource() == recursiveViewer)
		{
			selectedRecursiveLabels.clear();

			if (event.getSelection() instanceof IStructuredSelection)
			{
				IStructuredSelection selections = (IStructuredSelection) event
						.getSelection();
				for (Iterator i = selections.iterator(); i.hasNext();)
				{
					SessionInfo item = (SessionInfo) i.next();
					selectedRecursiveLabels.add(item);
				}
			}
			updateRecursiveActions(selectedRecursiveLabels);
		}
	}

	/**
	 * Reads the active table's current selection indices and also keeps them in selectedIndices.
	 */
	public int[] getSelectionIndices2()
	{
		if (labelsTabActive)
			selectedIndices = labelsViewer.getTable().getSelectionIndices();
		else
			selectedIndices = recursiveViewer.getTable()
					.getSelectionIndices();

		return selectedIndices;
	}

	public SessionInfoList getLabels()
	{
		if (labelsTabActive)
			return inheritedLabels;
		else
			return recursiveAllLabels;
	}

	/**
	 * Expects at least one selected label on the active tab; with none, get(0) is asked of an
	 * empty list.
	 */
	public SessionInfo getFirstLabel()
	{
		if (labelsTabActive)
			return (SessionInfo) selectedLabels.get(0);
		else
			return (SessionInfo) selectedRecursiveLabels
					.get(0);
	}

	public SessionInfoList getSelectedLabels()
	{
		if (labelsTabActive)
			return selectedLabels;
		else
			return selectedRecursiveLabels;
	}

	public String getLabelName()
	{
		return labelName;
	}

	public long getLabelOwnerId()
	{
		return labelOwnerId;
	}

	public boolean isLabelsTabActive()
	{
		return labelsTabActive;
	}

	public String getItemPath()
	{
		return itemPath;
	}

	/**
	 * Applies the Labels-tab rules by selection count; zero selected falls back to disableActions.
	 */
	private void updateLabelActions(SessionInfoList selectedLabels)
	{
		int selectionCount = selectedLabels.size();

		if (selectionCount <= 0)
		{
			disableActions();
		}
		else if (selectionCount == 1)
		{
			renameAction.setEnabled(true);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(true);
			diffAction.setEnabled(true);
			viewAction.setEnabled(true);
			getAction.setEnabled(true);
			branchAction.setEnabled(true);
			pinAction.setEnabled(true);
			unpinAction.setEnabled(true);
			// An unremembered label cannot be renamed, deleted or promoted.
			if (!((SessionInfo) selectedLabels.get(0)).remembered)
			{
				renameAction.setEnabled(false);
				deleteAction.setEnabled(false);
				promotionAction.setEnabled(false);
			}
			// Promotion needs a locked label. For an unlocked one, online enables only unpin and
			// offline only pin, while a locked one gets neither. Example: remembered, unlocked and
			// online leaves rename, delete, diff, view, get, branch and unpin on, with promotion
			// and pin off.
			if (!((SessionInfo) selectedLabels.get(0)).locked)
			{
				promotionAction.setEnabled(false);
				if (((SessionInfo) selectedLabels.get(0)).online)
				{
					pinAction.setEnabled(false);
					unpinAction.setEnabled(true);
				}
				else
				{
					pinAction.setEnabled(true);
					unpinAction.setEnabled(false);
				}
			}
			else
			{
				pinAction.setEnabled(false);
				unpinAction.setEnabled(false);
			}
		}
		else if (selectionCount == 2)
		{
			renameAction.setEnabled(false);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(false);
			diffAction.setEnabled(true);
			viewAction.setEnabled(false);
			getAction.setEnabled(false);
			branchAction.setEnabled(false);
			pinAction.setEnabled(false);
			unpinAction.setEnabled(false);
			// Two labels allow only diff and delete, and delete only when both are remembered.
			if (!((SessionInfo) selectedLabels.get(0)).remembered
					|| !((SessionInfo) selectedLabels.get(1)).remembered)
				deleteAction.setEnabled(false);
		}
		else
		{
			renameAction.setEnabled(false);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(false);
			diffAction.setEnabled(false);
			viewAction.setEnabled(false);
			getAction.setEnabled(false);
			branchAction.setEnabled(false);
			pinAction.setEnabled(false);
			unpinAction.setEnabled(false);
			// Three or more labels allow only delete, and only when every one of them is
			// remembered.
			boolean allRemovable = true;
			for (int i = 0; i < selectionCount; i++)
			{
				if (!((SessionInfo) selectedLabels.get(i)).remembered)
				{
					allRemovable = false;
					break;
				}
			}
			if (!allRemovable)
				deleteAction.setEnabled(false);
		}
	}

	/**
	 * Same as updateLabelActions except that the remembered flag is ignored, and two labels may be
	 * diffed only when their timeout values are equal.
	 */
	private void updateRecursiveActions(SessionInfoList selectedLabels)
	{
		int selectionCount = selectedLabels.size();

		if (selectionCount <= 0)
		{
			disableActions();
		}
		else if (selectionCount == 1)
		{
			renameAction.setEnabled(true);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(true);
			diffAction.setEnabled(true);
			viewAction.setEnabled(true);
			getAction.setEnabled(true);
			branchAction.setEnabled(true);
			pinAction.setEnabled(true);
			unpinAction.setEnabled(true);
			if (!((SessionInfo) selectedLabels.get(0)).locked)
			{
				promotionAction.setEnabled(false);
				if (((SessionInfo) selectedLabels.get(0)).online)
				{
					pinAction.setEnabled(false);
					unpinAction.setEnabled(true);
				}
				else
				{
					pinAction.setEnabled(true);
					unpinAction.setEnabled(false);
				}
			}
			else
			{
				pinAction.setEnabled(false);
				unpinAction.setEnabled(false);
			}
		}
		else if (selectionCount == 2)
		{
			renameAction.setEnabled(false);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(false);
			diffAction.setEnabled(true);
			viewAction.setEnabled(false);
			getAction.setEnabled(false);
			branchAction.setEnabled(false);
			pinAction.setEnabled(false);
			unpinAction.setEnabled(false);
			if (((SessionInfo) selectedLabels.get(0)).timeout != ((SessionInfo) selectedLabels
					.get(1)).timeout)
				diffAction.setEnabled(false);
		}
		else
		{
			renameAction.setEnabled(false);
			deleteAction.setEnabled(true);
			promotionAction.setEnabled(false);
			diffAction.setEnabled(false);
			viewAction.setEnabled(false);
			getAction.setEnabled(false);
			branchAction.setEnabled(false);
			pinAction.setEnabled(false);
			unpinAction.setEnabled(false);
		}
	}

	/**
	 * Handles the tab folder, inherited checkbox, recursive checkbox and filter combo, acting only
	 * on the source that fired.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == tabFolder)
		{
			// These note the tab that was visible when an action reported a change, but the reload
			// runs for the tab being switched to, because labelsTabActive is updated before
			// refreshLabels is called.
			boolean refreshRecursive = false;
			boolean refreshLabels = false;
			if (deleteAction.getDeleted() || renameAction.getRenamed()
					|| promotionAction.getCompleted()
					|| pinAction.getCompleted()
					|| unpinAction.getDone())
			{
				if (labelsTabActive)
					refreshLabels = true;
				else
					refreshRecursive = true;
				// Only the first set flag is cleared per switch, so two pending flags cause
				// reloads on two separate switches.
				if (deleteAction.getDeleted())
					deleteAction.setDeleted(false);
				else if (renameAction.getRenamed())
					renameAction.setRenamed(false);
				else if (promotionAction.getCompleted())
					promotionAction.setCompleted(false);
				else if (pinAction.getCompleted())
					pinAction.setCompleted(false);
				else if (unpinAction.getDone())
					unpinAction.setDone(false);
			}
			if (tabFolder.getSelectionIndex() == 1)
			{
				labelsTabActive = false;
				// First visit: load before building the page so the new viewer starts with data,
				// seed the checkbox from recursiveDefault, hook the new widgets, then clear the
				// pending flag so later loads read them.
				if (recursiveTabPending)
				{
					Option actionOptions = new Option();
					recursiveDefault = actionOptions.isActRecursively();
					loadRecursiveLabels();
					recursiveTab.setControl(createRecursivePage());
					recursiveCheckbox.setSelection(recursiveDefault);
					filterCombo.addSelectionListener(this);
					recursiveCheckbox.addSelectionListener(this);
					recursiveViewer.addSelectionChangedListener(this);
					recursiveTabPending = false;
					disableActions();
				}
				// The local flag shares its name with the method; this calls the method, which now
				// reloads the recursive list because labelsTabActive is false.
				if (refreshLabels)
				{
					refreshLabels = false;
					refreshLabels();
				}
				// Sets the actions to match the selection this tab kept while it was hidden.
				updateRecursiveActions(selectedRecursiveLabels);
			}
			if (tabFolder.getSelectionIndex() == 0)
			{
				labelsTabActive = true;
				if (refreshRecursive)
				{
					refreshLabels();
					refreshRecursive = false;
				}
				updateLabelActions(selectedLabels);
			}
		}
		if (e.getSource() == inheritedCheckbox)
		{
			// Unticking removes unremembered labels from the shown list only; ticking rebuilds
			// that list from allInheritedLabels, so nothing is reloaded either way.
			if (!inheritedCheckbox.getSelection())
			{
				for (int i = inheritedLabels.size() - 1; i >= 0; i--)
				{
					if (!((SessionInfo) inheritedLabels
							.get(i)).remembered)
						inheritedLabels.remove(i);
				}
				labelsViewer.refresh();
			}
			else
			{
				inheritedLabels.clear();
				for (int i = 0; i < allInheritedLabels.size(); i++)
				{
					inheritedLabels
							.add((SessionInfo) allInheritedLabels.get(i));
				}
				labelsViewer.refresh();
			}
		}
		// Both controls sit on the recursive tab, so refreshLabels reloads the recursive list with
		// their new values.
		if (e.getSource() == recursiveCheckbox)
			refreshLabels();
		if (e.getSource() == filterCombo)
			refreshLabels();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	public boolean isLoadSucceeded()
	{
		return loadSucceeded;
	}
}
