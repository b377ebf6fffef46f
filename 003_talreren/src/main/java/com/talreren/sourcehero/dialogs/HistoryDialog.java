/*
 * Shows a table of history entries for a file or folder path, with buttons that act on the
 * selected entries. The constructors store the entry list and the query parameters. createContents
 * builds the summary line, the table and the buttons, fills the table from historyItems and
 * registers the dialog itself as the selection and double-click listener. widgetSelected
 * dispatches on the event source, and each action first calls collectSelection and then reads the
 * entries at the selected row indices from historyItems. reloadItems re-runs the query with the
 * stored parameters, replaces historyItems on success and rebuilds the table, summary and button
 * states.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.operations.FetchOperations;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.operations.FilterDialogs;
import com.talreren.sourcehero.operations.ItemEditOperations;
import com.talreren.sourcehero.operations.ItemListDialogs;
import com.talreren.sourcehero.operations.PreviewOperations;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.tables.SortKeyComparator;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * One listener object serves all twelve buttons and the table. This works only because
 * widgetSelected tells them apart by comparing the event source with each stored widget reference.
 */
public class HistoryDialog extends org.eclipse.jface.dialogs.Dialog implements IDoubleClickListener, SelectionListener
{
	/**
	 * A multi-select table in which row i always shows historyItems.get(i), because populateTable
	 * inserts each row at its list index. Every action depends on this match to map selected rows
	 * back to entries.
	 */
	private TableViewer historyViewer = null;
	private Text summaryText = null;
	private Button closeButton = null;
	private Button viewButton = null;
	private Button detailsButton = null;
	private Button getButton = null;
	private Button diffButton = null;
	private Button labelButton = null;
	private Button branchButton = null;
	private Button pinButton = null;
	private Button rollbackButton = null;
	private Button exportButton = null;
	private Button refreshButton = null;
	private Button helpButton = null;

	/**
	 * The entries being shown. reloadItems replaces this list only when its query returns 0 and
	 * was not cancelled, so a failed refresh keeps the old entries.
	 */
	private com.talreren.sourcehero.common.LicenseInfoList historyItems = new com.talreren.sourcehero.common.LicenseInfoList();
	/**
	 * Filled by collectSelection just before it is read. Between calls it may describe a selection
	 * that no longer exists, so each action refreshes it first.
	 */
	private int[] selectedIndices = null;
	/**
	 * Holds the column-0 text of each selected row. Actions use only its size to decide whether to
	 * proceed, and they take the entries themselves from selectedIndices.
	 */
	private com.talreren.sourcehero.common.StringList selectedNames = new com.talreren.sourcehero.common.StringList();
	/**
	 * Used as the window title suffix, the prefix for shortening displayed paths and the path
	 * passed to both history queries.
	 */
	public String filePath = "";
	/**
	 * Passed to the queries together with the flag itemId != 0, so a zero id means no id is
	 * supplied.
	 */
	public long itemId = 0;

	/**
	 * The query parameters below are kept so reloadItems can repeat the same query on Refresh and
	 * after actions that change history.
	 */
	private com.talreren.sourcehero.common.StringList users = new com.talreren.sourcehero.common.StringList();
	/**
	 * Selects between getFileHistory and getProjectHistory in reloadItems, the relative-path mode
	 * in displayPath and the lookup root in pinItem.
	 */
	private boolean fileHistory = true;
	private int actionFlags = 0;
	private boolean anyComment = false;
	private String commentSearch = "";
	private com.talreren.sourcehero.common.IndexedFlagList sortKeys = new com.talreren.sourcehero.common.IndexedFlagList();

	/**
	 * These fields are static, so every HistoryDialog instance shares one date range. Each
	 * constructor that takes dates replaces both for all instances.
	 */
	private static Calendar startDate = Calendar.getInstance();
	private static Calendar endDate = Calendar.getInstance();

	private com.talreren.sourcehero.common.StringList fileExtensions = new com.talreren.sourcehero.common.StringList();
	private com.talreren.sourcehero.common.StringList nameSubstrings = new com.talreren.sourcehero.common.StringList();
	private boolean recursive = false;

	/**
	 * This constructor leaves historyItems empty and the date range as it already was. Its shell
	 * style is only MAX and RESIZE. The CANCEL return code is what open() returns when the dialog
	 * is closed with the Close button, because close() does not change it.
	 */
	public HistoryDialog(Shell parentShell)
	{
		super(parentShell);
		this.setReturnCode(Dialog.CANCEL);
		this.setShellStyle(SWT.MAX | SWT.RESIZE);

	}

	/**
	 * The lists are kept by reference, so the caller's objects become the dialog's query
	 * parameters. This constructor does not set recursive, fileExtensions or nameSubstrings, so
	 * they keep their initial values of false and empty lists.
	 */
	public HistoryDialog(Shell parentShell,
			com.talreren.sourcehero.common.LicenseInfoList items, boolean fileHistory,
			String path, long itemId,
			com.talreren.sourcehero.common.StringList users, int actionFlags, boolean anyComment,
			String commentSearch,
			com.talreren.sourcehero.common.IndexedFlagList sortKeys,
			Calendar start, Calendar end)
	{
		super(parentShell);
		this.setReturnCode(Dialog.CANCEL);
		this.setShellStyle(SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.TITLE
				| SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.historyItems = items;
		this.filePath = path;
		this.fileHistory = fileHistory;
		this.itemId = itemId;
		this.users = users;
		this.actionFlags = actionFlags;
		this.anyComment = anyComment;
		this.commentSearch = commentSearch;
		this.sortKeys = sortKeys;

		// This assigns the static fields, so the Calendar objects passed here become the range
		// seen by every open history dialog.
		startDate = start;
		endDate = end;

	}

	/**
	 * Takes the same parameters as the previous constructor plus the folder-query options
	 * recursive, fileExtensions and nameSubstrings.
	 */
	public HistoryDialog(Shell parentShell,
			com.talreren.sourcehero.common.LicenseInfoList items, boolean fileHistory,
			String path, long itemId, boolean recursive,
			com.talreren.sourcehero.common.StringList users,
			com.talreren.sourcehero.common.StringList fileExtensions,
			com.talreren.sourcehero.common.StringList nameSubstrings, int actionFlags, boolean anyComment,
			String commentSearch,
			com.talreren.sourcehero.common.IndexedFlagList sortKeys,
			Calendar start, Calendar end)
	{
		super(parentShell);
		this.setReturnCode(Dialog.CANCEL);
		this.setShellStyle(SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.TITLE
				| SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.historyItems = items;
		this.filePath = path;
		this.fileHistory = fileHistory;
		this.itemId = itemId;
		// Only the folder-history request in reloadItems reads recursive, fileExtensions and
		// nameSubstrings. They stay empty unless this constructor is used.
		this.recursive = recursive;
		this.users = users;
		this.fileExtensions = fileExtensions;
		this.nameSubstrings = nameSubstrings;
		this.actionFlags = actionFlags;
		this.anyComment = anyComment;
		this.commentSearch = commentSearch;
		this.sortKeys = sortKeys;

		startDate = start;
		endDate = end;

	}

	/**
	 * The title is built from filePath when the shell is configured. Changing filePath afterwards
	 * does not update the title.
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("History of " + filePath);
		newShell.setImage(ExplorerUtils.getImageRegistry().get("HistoryOptions"));
	}

	/**
	 * The parent itself is laid out and returned instead of a new child composite. buildLayout
	 * must run before registerListeners, because the listeners attach to the widgets that
	 * buildLayout creates.
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		// Five equal-width columns: the summary and the table span the first four, and the buttons
		// stack in the fifth.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, true);
		buildLayout(parent);
		registerListeners();

		return parent;
	}

	/**
	 * The order of creation sets the grid positions. Row 1 holds the summary (4 columns) and
	 * Close. The table then spans 4 columns and 12 rows, so the 11 buttons created after it fall
	 * into column 5 of rows 2 to 12, leaving row 13 of that column empty.
	 */
	private void buildLayout(Composite parent)
	{
		summaryText = new Text(parent, SWT.READ_ONLY);
		GridData gd_summaryText = new GridData(GridData.FILL_HORIZONTAL);
		gd_summaryText.horizontalSpan = 4;
		gd_summaryText.widthHint = 200;
		summaryText.setLayoutData(gd_summaryText);
		// Called right after summaryText exists, because updateSummary writes into it and needs
		// historyItems already set by the constructor.
		updateSummary();
		// Gives the read-only text the parent's background so it reads as a label rather than an
		// input box.
		summaryText.setBackground(parent.getBackground());

		closeButton = new Button(parent, SWT.NONE);
		GridData gd_closeButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd_closeButton.widthHint = 100;
		closeButton.setLayoutData(gd_closeButton);
		closeButton.setText("Close");

		// Makes Close the default button, so pressing Enter in the dialog triggers Close.
		getShell().setDefaultButton(closeButton);

		historyViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_historyViewer = new GridData(GridData.FILL_BOTH);
		gd_historyViewer.horizontalSpan = 4;
		// A vertical span of 12 reserves enough rows for the button column next to the table.
		gd_historyViewer.verticalSpan = 12;
		gd_historyViewer.widthHint = 530;
		gd_historyViewer.heightHint = 400;
		historyViewer.getTable().setLayoutData(gd_historyViewer);
		historyViewer.getTable().setHeaderVisible(true);
		TableColumn nameCol = new TableColumn(historyViewer.getTable(),
				SWT.NONE);
		nameCol.setWidth(150);
		nameCol.setText("Name");
		TableColumn userCol = new TableColumn(historyViewer.getTable(),
				SWT.NONE);
		userCol.setWidth(100);
		userCol.setText("User");
		TableColumn dateCol = new TableColumn(historyViewer.getTable(),
				SWT.NONE);
		dateCol.setWidth(150);
		dateCol.setText("Date");
		TableColumn revCol = new TableColumn(historyViewer.getTable(), SWT.NONE);
		revCol.setWidth(100);
		revCol.setText("Version");
		TableColumn actCol = new TableColumn(historyViewer.getTable(), SWT.NONE);
		actCol.setWidth(150);
		actCol.setText("Action");
		TableColumn comCol = new TableColumn(historyViewer.getTable(), SWT.NONE);
		comCol.setWidth(250);
		comCol.setText("Comment");
		// Filled only after all six columns exist, because populateTable writes text to column
		// indices 0 to 5.
		populateTable();

		viewButton = new Button(parent, SWT.NONE);
		GridData gd_viewButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd_viewButton.widthHint = 100;
		viewButton.setLayoutData(gd_viewButton);
		viewButton.setText("&View");

		detailsButton = new Button(parent, SWT.NONE);
		GridData gd_detailsButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		detailsButton.setLayoutData(gd_detailsButton);
		detailsButton.setText("De&tails");

		getButton = new Button(parent, SWT.NONE);
		GridData gd_getButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		getButton.setLayoutData(gd_getButton);
		getButton.setText("&Get");

		diffButton = new Button(parent, SWT.NONE);
		GridData gd_diffButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		diffButton.setLayoutData(gd_diffButton);
		diffButton.setText("&Diff");

		labelButton = new Button(parent, SWT.NONE);
		GridData gd_labelButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelButton.setLayoutData(gd_labelButton);
		labelButton.setText("&Label");

		branchButton = new Button(parent, SWT.NONE);
		GridData gd_branchButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		branchButton.setLayoutData(gd_branchButton);
		branchButton.setText("&Branch");

		pinButton = new Button(parent, SWT.NONE);
		GridData gd_pinButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		pinButton.setLayoutData(gd_pinButton);
		pinButton.setText("&Pin");

		rollbackButton = new Button(parent, SWT.NONE);
		GridData gd_rollbackButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		rollbackButton.setLayoutData(gd_rollbackButton);
		rollbackButton.setText("&Rollback");

		exportButton = new Button(parent, SWT.NONE);
		GridData gd_exportButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		exportButton.setLayoutData(gd_exportButton);
		exportButton.setText("&Export");

		refreshButton = new Button(parent, SWT.NONE);
		GridData gd_refreshButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		refreshButton.setLayoutData(gd_refreshButton);
		refreshButton.setText("Re&fresh");

		helpButton = new Button(parent, SWT.NONE);
		GridData gd_helpButton = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		helpButton.setLayoutData(gd_helpButton);
		helpButton.setText("&Help");
		
		// Starts with every selection-dependent button disabled, since the new table has no
		// selection yet.
		updateButtonStates();

	}

	/**
	 * Counts entries, not table rows. For example, 42 entries give "History: 42 items".
	 */
	private void updateSummary()
	{
		String items = String.valueOf(historyItems.size());
		String summary = "History: " + items + " items";
		summaryText.setText(summary);
	}

	/**
	 * Resets the buttons to the no-selection state. Close, Refresh, Export and Help stay enabled,
	 * and the Pin button's label is left unchanged.
	 */
	private void updateButtonStates()
	{
		closeButton.setEnabled(true);
		viewButton.setEnabled(false);
		detailsButton.setEnabled(false);
		getButton.setEnabled(false);
		diffButton.setEnabled(false);
		labelButton.setEnabled(false);
		branchButton.setEnabled(false);
		pinButton.setEnabled(false);
		rollbackButton.setEnabled(false);
		refreshButton.setEnabled(true);
		exportButton.setEnabled(true);
		helpButton.setEnabled(true);
	}

	/**
	 * Rebuilds the rows from historyItems. Columns 0 to 5 get the display name, product, formatted
	 * lastUsedDate, usageCount, licensee and contact, under the headings Name, User, Date,
	 * Version, Action and Comment.
	 */
	private void populateTable()
	{
		// removeAll also clears the selection, so callers reset the buttons to match.
		historyViewer.getTable().removeAll();

		for (int i = 0; i < historyItems.size(); i++)
		{
			// Inserting at index i keeps row order identical to list order, which selectedIndices
			// relies on.
			TableItem item = new TableItem(historyViewer.getTable(), SWT.NONE,
					i);
			com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
			// Entries in historyItems are cast to LicenseInfo, so the list must hold only that
			// type.
			li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(i);
			String rev = String.valueOf(li.usageCount);
			String name = "";
			// Entries with trial set are shortened only when licenseKey starts with filePath. For
			// example, with filePath "$/a", "$/a/b" goes through displayPath while "$/c" is shown
			// in full.
			if (li.trial)
			{
				if (li.licenseKey.startsWith(filePath)
						|| li.licenseKey.startsWith(filePath + "/"))
				{
					name = displayPath(li.licenseKey);
				}
				else
				{
					name = li.licenseKey;
				}
			}
			else
			{
				// In file-history mode every file goes through displayPath. Otherwise only files
				// whose parent folder lies under filePath do.
				if (fileHistory)
				{
					name = displayPath(li.licenseKey);
				}
				else
				{
					// The check is done on the parent folder of the key, so in folder mode an
					// entry is shortened when its containing folder starts with filePath.
					String folder = ExplorerUtils.getParentProjectPath(li.licenseKey);
					if (folder.startsWith(filePath)
							|| folder.startsWith(filePath + "/"))
					{
						name = displayPath(li.licenseKey);
					}
					else
					{
						name = li.licenseKey;
					}
				}
			}

			// The icon is chosen from the whole entry by ExplorerUtils.getEntryIcon.
			item.setImage(ExplorerUtils.getEntryIcon(li));
			item.setText(0, name);
			item.setText(1, li.product.toString());
			item.setText(2, DateUtil.format(li.lastUsedDate));
			item.setText(3, rev);
			item.setText(4, li.licensee);
			item.setText(5, li.contact);
		}
	}

	/**
	 * The fileHistory flag selects how ExplorerUtils.makeRelativePath shortens the path relative to
	 * filePath.
	 */
	private String displayPath(String path)
	{
		// The two branches differ only in the boolean passed to makeRelativePath.
		if (this.fileHistory)
		{
			return ExplorerUtils.makeRelativePath(path, true, filePath);
		}
		else
		{
			return ExplorerUtils.makeRelativePath(path, false, filePath);
		}
	}

	/**
	 * Every button and the table report to widgetSelected on this dialog. Double-clicks are
	 * registered on the viewer, so they arrive at doubleClick.
	 */
	private void registerListeners()
	{
		closeButton.addSelectionListener(this);
		viewButton.addSelectionListener(this);
		detailsButton.addSelectionListener(this);
		getButton.addSelectionListener(this);
		diffButton.addSelectionListener(this);
		labelButton.addSelectionListener(this);
		branchButton.addSelectionListener(this);
		pinButton.addSelectionListener(this);
		rollbackButton.addSelectionListener(this);
		refreshButton.addSelectionListener(this);
		exportButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);

		// Selection changes in the table lead to updateButtons, which keeps the enabled buttons in
		// line with what each action accepts.
		historyViewer.getTable().addSelectionListener(this);
		historyViewer.addDoubleClickListener(this);

	}

	/**
	 * The checks are separate ifs, not else-ifs. Each event source equals at most one widget, so
	 * at most one branch runs per event.
	 */
	public void widgetSelected(SelectionEvent event)
	{
		if (event.getSource() == closeButton)
		{
			close();
		}

		if (event.getSource() == detailsButton)
		{
			showDetails();
		}

		if (event.getSource() == historyViewer.getTable())
		{
			updateButtons();
		}

		if (event.getSource() == viewButton)
		{
			openItem();
		}

		if (event.getSource() == getButton)
		{
			fetchItem();
		}

		if (event.getSource() == diffButton)
		{
			diffItems();
		}

		if (event.getSource() == labelButton)
		{
			labelItem();
		}

		if (event.getSource() == branchButton)
		{
			branchItem();
		}

		if (event.getSource() == pinButton)
		{
			pinItem();
		}

		if (event.getSource() == rollbackButton)
		{
			rollbackItem();
		}

		if (event.getSource() == refreshButton)
		{
			reloadItems();
		}
		
		if(event.getSource() == exportButton)
		{
			exportHistory();
		}
		
		if (event.getSource() == helpButton)
		{
			showHelp();
		}
	}

	/**
	 * update() flushes pending paint requests on the shell before the table contents are handed to
	 * the export routine under the key "ShowHistory".
	 */
	private void exportHistory()
	{
		getShell().update();
		ExplorerUtils.exportTable(getShell(), "ShowHistory", historyViewer.getTable());
		
	}
	
	/**
	 * Works only with exactly one selected row. Entries with trial set open a ProjectViewDialog,
	 * either by label or by revision. Other entries are previewed by id and revision.
	 */
	private void openItem()
	{
		collectSelection();

		if (selectedNames.size() != 1)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String path = li.licenseKey;
		String fileName = ExplorerUtils.getParentProjectPath(path);
		String ext = ExplorerUtils.getFileName(path);

		// The fileName and ext locals are not read after this point. The branches below use li
		// directly.
		if (li.trial)
		{
			// Project entries with action code 16384 load their records by label id (the entry's
			// change set) and history id instead of by path and revision.
			if (li.seats == 16384)
			{
				com.talreren.sourcehero.common.operate.SessionRecordList sessionRecords = new com.talreren.sourcehero.common.operate.SessionRecordList();
				com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
				com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();
				// A non-zero result ends the action. assert(false) has an effect only when the JVM
				// runs with assertions enabled, and otherwise execution goes straight to the
				// return.
				if (Explorer.getInstance().getSessionState().getProjectsByLabel(this.getShell(), li.maxUsage,
						li.lastCheck, sessionRecords, cancelled, errorMessage) != 0)
				{
					assert (false);
					return;
				}

				// An empty record list opens no dialog.
				if (sessionRecords.size() > 0)
				{
					String projectName = ExplorerUtils.getBaseName(li.licenseKey);
					// An empty base name of licenseKey ends the action before any dialog opens.
					if (projectName.compareTo("") == 0)
					{
						assert (false);
						return;
					}

					ProjectViewDialog dlg = new ProjectViewDialog(
							this.getShell(), li.licenseKey, projectName, li.usageCount,
							sessionRecords);
					dlg.open();
				}
				else
				{
					assert (false);
				}

			}
			else
			{
				com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
				com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();
				com.talreren.sourcehero.common.operate.SessionRecordList sessionRecords = new com.talreren.sourcehero.common.operate.SessionRecordList();
				boolean onlyGetOneLevelSubFiles = false;
				boolean recursiveSubItems = true;
				boolean includeFilesInSubProjects = true;
				com.talreren.sourcehero.common.ValueHolder parentFullName = new com.talreren.sourcehero.common.ValueHolder();
				// Sub-items are requested by startTime, with the flag startTime != 0 telling the
				// call whether that id is supplied, at revision usageCount. The booleans ask for
				// recursion and for files in sub-projects. A non-zero result returns silently.
				if (Explorer.getInstance().getSessionState().getSubItemsByRevision(
						this.getShell(),
						li.licenseKey,
						li.startTime,
						li.startTime != 0,
						li.usageCount,
						onlyGetOneLevelSubFiles,
						recursiveSubItems,
						includeFilesInSubProjects,
						sessionRecords,
						parentFullName,
						cancelled,
						errorMessage) != 0)
				{
					return;
				}
				String projectName = ExplorerUtils.getBaseName(li.licenseKey);
				ProjectViewDialog dlg = new ProjectViewDialog(this.getShell(),
						li.licenseKey, projectName, li.usageCount, sessionRecords);
				dlg.open();

			}
		}
		else
		{
			// File entries are previewed by their startTime id and usageCount revision.
			long selectedId = li.startTime;
			PreviewOperations.previewItem(getShell(), path, selectedId, li.usageCount);
		}
	}

	/**
	 * Acts on the first selected row only. updateButtons enables Get just for a single selection.
	 * Entries with trial set go to getProjectVersion, and others go to getFileVersion, both with
	 * startTime and usageCount.
	 */
	private void fetchItem()
	{
		collectSelection();

		if (this.selectedNames.size() == 0)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String path = li.licenseKey;

		if (li.trial)
		{
			TransferOperations.getProjectVersion(this.getShell(), path, li.startTime, li.usageCount);
		}
		else
		{
			TransferOperations.getFileVersion(this.getShell(), path, li.startTime, li.usageCount);
		}

	}

	/**
	 * Handles one selected row through CompareDialog or two rows through a direct range
	 * comparison. Zero rows or more than two return immediately.
	 */
	private void diffItems()
	{

		collectSelection();

		if (this.selectedNames.size() > 2 || this.selectedNames.size() == 0)
		{
			return;
		}
		else
		{
			if (this.selectedNames.size() == 1)
			{
				com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
				li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

				String path = li.licenseKey;

				boolean fileMode = !li.trial;
				long selectedId = li.startTime;
				long sourceRevision = li.usageCount;
				// These are the initial left and right types handed to CompareDialog. Project
				// entries with seats equal to 16384 switch the left type to 1 and pass their
				// edition as the label.
				int leftType = 0;
				int rightType = 2;
				// The path is resolved from the client cache by id. If the lookup fails, the
				// entry's own path is used.
				if (fileMode)
				{
					com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
					// The cache lookup searches from the root "$/" by the entry's startTime id.
					if (ExplorerUtils.findFileById("$/", selectedId,
							Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath))
					{
						path = foundPath.getStringValue();
					}
				}
				else
				{
					com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
					if (ExplorerUtils.findProjectById("$/", selectedId,
							Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath))
					{
						path = foundPath.getStringValue();
					}
				}
				String label = "";
				if (!fileMode)
				{
					if (li.seats == 16384)
					{
						leftType = 1;
						label = li.edition;
					}
				}

				// The same path is passed as both source and target, so the comparison starts
				// between versions of one item.
				CompareDialog dlg = new CompareDialog(this.getShell(),
						fileMode, path, path, leftType, rightType, sourceRevision,
						label);
				// 0 is the JFace OK code, so the comparison runs only when the user confirms.
				// Every parameter is read back from the dialog, which allows the user to change
				// paths, types and versions.
				if (dlg.open() == 0)
				{
					FileCompareOperations.resolveAndCompare(
							getShell(),
							dlg.getSourcePath(),
							dlg.getTargetPath(),
							dlg.getSourceType(),
							dlg.getTargetType(),
							fileMode,
							dlg.getSourceVersion(),
							dlg.getTargetVersion(),
							dlg.isRecursive(),
							dlg.isShowSourceOnly(),
							dlg.isShowTargetOnly(),
							dlg.isShowDifferent(),
							dlg.isShowIdentical());

				}
			}
			else if (this.selectedNames.size() == 2)
			{
				// Both rows must have the same trial value for anything to happen here. Mixed
				// pairs fall through without action, and updateButtons disables Diff for them.
				com.talreren.sourcehero.common.LicenseInfo li1 = new com.talreren.sourcehero.common.LicenseInfo();
				com.talreren.sourcehero.common.LicenseInfo li2 = new com.talreren.sourcehero.common.LicenseInfo();
				li1 = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);
				li2 = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[1]);

				String path1 = li1.licenseKey;
				String path2 = li2.licenseKey;

				long version1 = 0;
				long version2 = 0;

				// Each side uses its cached project id if its expired flag is set, and its
				// startTime otherwise. For example, li1 expired and li2 not gives version1 =
				// getProjectID(path1) and version2 = li2.startTime.
				if (li1.trial && li2.trial)
				{
					// pinned items are compared at their pinned version
					if (li1.expired && !li2.expired)
					{
						long projectId1 = Explorer.getInstance().getSessionState().getDirectoryCache()
								.getProjectID(path1);
						version1 = projectId1;
						version2 = li2.startTime;
					}
					else if (!li1.expired && li2.expired)
					{
						long projectId2 = Explorer.getInstance().getSessionState().getDirectoryCache()
								.getProjectID(path2);
						version1 = li1.startTime;
						version2 = projectId2;
					}
					else if (li1.expired && li2.expired)
					{
						long projectId1 = Explorer.getInstance().getSessionState().getDirectoryCache()
								.getProjectID(path1);
						long projectId2 = Explorer.getInstance().getSessionState().getDirectoryCache()
								.getProjectID(path2);
						version1 = projectId1;
						version2 = projectId2;
					}
					else
					{
						version1 = li1.startTime;
						version2 = li2.startTime;
					}

					// A new Option supplies the compare settings passed in the last arguments. The
					// two trailing zeros are passed as given.
					Option opt = new Option();
					FileCompareOperations.openRangeDiff(getShell(), path1, path2,
							version1, version2, li1.usageCount, li2.usageCount,
							false, opt.getCompareFiles(), opt.getSetLocalFileTime(), opt.isIncludeSubDirs(),
							opt.isShowFilesOnlyInCompare(), opt.isShowFilesOnlyInTo(), opt.isShowDifferentFiles(),
							opt.isShowIdenticalFile(), 0, 0);
				}
				else if (!li1.trial && !li2.trial)
				{
					// File pairs follow the same rule, but an expired side takes m_lCurrentVersion
					// from the cached file info of its path instead of a project id.
					com.talreren.directorycache.FileInfoCached ent1 = new com.talreren.directorycache.FileInfoCached();
					com.talreren.directorycache.FileInfoCached ent2 = new com.talreren.directorycache.FileInfoCached();
					if (li1.expired && !li2.expired)
					{
						ent1 = Explorer.getInstance().getSessionState()
								.getDirectoryCache().getFileInfo(path1);
						version1 = ent1.m_lCurrentVersion;
						version2 = li2.startTime;
					}
					else if (!li1.expired && li2.expired)
					{
						ent2 = Explorer.getInstance().getSessionState()
								.getDirectoryCache().getFileInfo(path2);
						version1 = li1.startTime;
						version2 = ent2.m_lCurrentVersion;
					}
					else if (li1.expired && li2.expired)
					{
						ent1 = Explorer.getInstance().getSessionState()
								.getDirectoryCache().getFileInfo(path1);
						ent2 = Explorer.getInstance().getSessionState()
								.getDirectoryCache().getFileInfo(path2);
						version1 = ent1.m_lCurrentVersion;
						version2 = ent2.m_lCurrentVersion;
					}
					else
					{
						version1 = li1.startTime;
						version2 = li2.startTime;
					}
					// Each side is compared at its chosen version together with its own usageCount
					// revision.
					FileCompareOperations.compareFileRange(getShell(), path1, version1, li1.usageCount,
							path2, version2, li2.usageCount, true);
				}
			}

		}

	}

	/**
	 * Labels the first selected entry at its startTime and usageCount. The list is reloaded only
	 * when labelItem reports success, so new history rows appear.
	 */
	private void labelItem()
	{
		collectSelection();
		if (this.selectedNames.size() == 0)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String path = li.licenseKey;
		if (ItemListDialogs.labelItem(getShell(), path, li.startTime, li.usageCount))
		{
			reloadItems();
		}
	}

	/**
	 * Project entries branch relative to filePath. File entries branch into the project that is
	 * current in the directory cache, which is read even when it is not used.
	 */
	private void branchItem()
	{
		collectSelection();
		if (this.selectedNames.size() == 0)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String path = li.licenseKey;
		String currentProject = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();

		if (li.trial)
		{
			FilterDialogs.branchProject(getShell(), path, filePath, li.startTime,
					li.usageCount);
		}
		else
		{
			FilterDialogs.branchFile(getShell(), currentProject, path, li.startTime, li.usageCount);
		}

	}

	/**
	 * Whether this pins or unpins is decided by the Pin button's current label, which
	 * updateButtons sets to "&Unpin" for expired entries. Combined with seats being 16384 or not,
	 * this gives four branches with the same name resolution.
	 */
	private void pinItem()
	{
		collectSelection();
		if (this.selectedNames.size() == 0)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String name = "";
		// The search root depends on the mode: filePath itself for folder history, or its parent
		// for file history. For example, file history of "$/a/f.txt" searches under "$/a".
		String vaultPath = "";
		// In folder-history mode the lookup starts at filePath itself. In file-history mode it starts
		// at the parent of filePath.
		if (!this.fileHistory)
		{
			vaultPath = this.filePath;
		}
		else
		{
			vaultPath = ExplorerUtils.getParentProjectPath(this.filePath);
		}

		// The label comparison ignores case. Any label other than "&Pin", in practice "&Unpin",
		// takes the unpin branch.
		if (pinButton.getText().compareToIgnoreCase("&Pin") == 0)
		{
			if (li.seats == 16384)
			{
				name = "";
				com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
				// The entry is located by its startTime id under vaultPath. If the lookup yields
				// an empty path, the entry's licenseKey is used as the name instead.
				ExplorerUtils.findFileById(vaultPath, li.startTime,
						Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath);
				vaultPath = foundPath.getStringValue();
				foundPath = null;
				name = "";

				if (vaultPath.compareTo("") == 0)
				{
					name = li.licenseKey;
				}
				else
				{
					name = vaultPath;
				}

				com.talreren.sourcehero.common.ValueHolder isFolder = new com.talreren.sourcehero.common.ValueHolder();
				// This branch pins by lastCheck and usageCount. The plain-file branch below pins
				// by startTime instead.
				if (FetchOperations.pinRevision(this.getShell(), name, li.lastCheck,
						li.usageCount, isFolder))
				{
					// After success the history is reloaded and the explorer tree is refreshed at
					// the current project, so both views show the new pin state.
					reloadItems();
					Explorer.getInstance().getTreeViewer().refreshPath(Explorer.getInstance().getSessionState()
							.getDirectoryCache().getCurrentProject());
				}
			}
			else
			{
				name = "";
				com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
				ExplorerUtils.findFileById(vaultPath, li.startTime,
						Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath);
				vaultPath = foundPath.getStringValue();
				foundPath = null;
				name = "";

				if (vaultPath.compareToIgnoreCase("") == 0)
				{
					name = li.licenseKey;
				}
				else
				{
					name = vaultPath;
				}

				if (FetchOperations.pinFile(this.getShell(), name, li.startTime,
						li.usageCount))
				{
					reloadItems();
					Explorer.getInstance().getTreeViewer().refreshPath(Explorer.getInstance().getSessionState()
							.getDirectoryCache().getCurrentProject());
				}
			}
		}
		else
		{
			if (li.seats == 16384)
			{
				name = "";
				com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
				ExplorerUtils.findFileById(vaultPath, li.startTime,
						Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath);
				vaultPath = foundPath.getStringValue();
				foundPath = null;
				name = "";

				if (vaultPath.compareToIgnoreCase("") == 0)
				{
					name = li.licenseKey;
				}
				else
				{
					name = vaultPath;
				}

				com.talreren.sourcehero.common.ValueHolder isFolder = new com.talreren.sourcehero.common.ValueHolder();

				// Unpinning needs no revision. It passes only the resolved name and startTime.
				if (FetchOperations.unpinItem(this.getShell(), name, li.startTime,
						isFolder))
				{
					reloadItems();
					Explorer.getInstance().getTreeViewer().refreshPath(Explorer.getInstance().getSessionState()
							.getDirectoryCache().getCurrentProject());
				}
			}
			else
			{
				name = "";
				com.talreren.sourcehero.common.ValueHolder foundPath = new com.talreren.sourcehero.common.ValueHolder();
				ExplorerUtils.findFileById(vaultPath, li.startTime,
						Explorer.getInstance().getSessionState().getDirectoryCache(), foundPath);
				vaultPath = foundPath.getStringValue();
				foundPath = null;
				name = "";

				if (vaultPath.compareToIgnoreCase("") == 0)
				{
					name = li.licenseKey;
				}
				else
				{
					name = vaultPath;
				}

				if (FetchOperations.unpinFile(this.getShell(), name, li.startTime))
				{
					reloadItems();
					Explorer.getInstance().getTreeViewer().refreshPath(Explorer.getInstance().getSessionState()
							.getDirectoryCache().getCurrentProject());
				}
			}
		}
	}

	/**
	 * Runs only for exactly one selected entry without the trial flag. Entries with trial set
	 * return without doing anything, matching the disabled Rollback button for them.
	 */
	private void rollbackItem()
	{
		collectSelection();
		if (this.selectedNames.size() != 1)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		if (li.trial)
		{
			return;
		}
		else
		{
			if (ItemEditOperations.rollback(getShell(), li))
			{
				// After a successful rollback, the current folder is reloaded from the client by
				// its project id, and then the folder and tree views are refreshed.
				reloadItems();
				String currentProject = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
				com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
				com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();

				String path = currentProject;
				// The cached info for the current project supplies the id. The flag m_lProjectID
				// != 0 tells updateProject whether that id is supplied.
				com.talreren.directorycache.ProjectInfoCached folder = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(path);
				Explorer.getInstance().getSessionState().updateProject(
						getShell(),
						currentProject,
						folder.m_lProjectID,
						folder.m_lProjectID != 0,
						cancelled,
						errorMessage);
				// The directory view is shown before the tree is refreshed, both for the same
				// current project.
				ExplorerUtils.showDirectory(currentProject);
				Explorer.getInstance().getTreeViewer().refreshPath(currentProject);
			}
		}

	}

	/**
	 * Re-runs the stored query and, on success, replaces historyItems with the sorted result. The
	 * table, summary and buttons are rebuilt in every case, so a failed or cancelled query still
	 * clears the selection and leaves the buttons in the no-selection state.
	 */
	private void reloadItems()
	{
		com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.LicenseInfoList list = new com.talreren.sourcehero.common.LicenseInfoList();
		// Fresh Calendar objects receive the shared range, so a query that changes them cannot
		// alter startDate or endDate.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.setTime(startDate.getTime());
		end.setTime(endDate.getTime());

		// The file-history query receives copies of the user and sort-key lists. The folder
		// query below receives the fields themselves.
		com.talreren.sourcehero.common.StringList usersCopy = new com.talreren.sourcehero.common.StringList();
		usersCopy.addAll(users);

		com.talreren.sourcehero.common.IndexedFlagList sortKeysCopy = new com.talreren.sourcehero.common.IndexedFlagList();
		sortKeysCopy.addAll(sortKeys);

		if (this.fileHistory)
		{
			int ret = Explorer.getInstance().getSessionState().getFileHistory(
					getShell(),
					filePath,
					itemId,
					itemId != 0,
					usersCopy,
					this.actionFlags,
					this.anyComment,
					commentSearch,
					sortKeysCopy,
					list,
					cancelled,
					errorMessage,
					start,
					end);

			com.talreren.sourcehero.common.LicenseInfoList newItems;

			// A non-zero result or a cancelled request leaves historyItems unchanged.
			if (ret == 0 && !cancelled.getBooleanValue())
			{
				// Sorting uses the original sortKeys field, not the copy given to the query. The
				// comparator's items are copied out in order, so row order follows the sort keys.
				SortKeyComparator cmp = ExplorerUtils
						.createSortedItemList(sortKeys, list, true,
								filePath);
				newItems = new com.talreren.sourcehero.common.LicenseInfoList();
				for (int i = 0; i < cmp.size(); i++)
				{
					newItems.add(cmp.get(i));
				}

				historyItems = newItems;
			}

			populateTable();
			updateSummary();
			updateButtonStates();
		}
		else
		{
			// The folder query also passes recursive, fileExtensions and nameSubstrings, which
			// only the longer constructor sets.
			int ret = Explorer.getInstance()
					.getSessionState()
					.getProjectHistory(getShell(), filePath, itemId,
							itemId != 0, recursive, users,
							this.fileExtensions, this.nameSubstrings, this.actionFlags,
							this.anyComment,
							this.commentSearch,
							this.sortKeys,
							list, cancelled,
							errorMessage,
							start,
							end);

			com.talreren.sourcehero.common.LicenseInfoList newItems;

			if (ret == 0 && !cancelled.getBooleanValue())
			{
				SortKeyComparator cmp = ExplorerUtils
						.createSortedItemList(sortKeys, list, true,
								filePath);
				newItems = new com.talreren.sourcehero.common.LicenseInfoList();
				for (int i = 0; i < cmp.size(); i++)
				{
					newItems.add(cmp.get(i));
				}

				historyItems = newItems;
			}

			populateTable();
			updateSummary();
			updateButtonStates();
		}
	}

	/**
	 * Opens the help topic page for this dialog.
	 */
	private void showHelp()
	{
		ExplorerUtils.openDialogBoxHelp(getShell(), "History Explorer.htm");
	}

	/**
	 * Fetches the tag values for the first selected entry by startTime and lastCheck, then shows
	 * them in ItemDetailsDialog. A non-zero fetch result shows nothing. An OK result from the
	 * dialog (0) triggers a reload, so the list reflects any changes made there.
	 */
	private void showDetails()
	{
		collectSelection();
		if (this.selectedNames.size() == 0)
		{
			return;
		}

		com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
		li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);

		String path = li.licenseKey;

		com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.operate.ValueList tagValues = new com.talreren.sourcehero.common.operate.ValueList();
		if (Explorer
				.getInstance()
				.getSessionState()
				.getChangeSet(getShell(),
						li.startTime, li.lastCheck,
						tagValues, cancelled, errorMessage) != 0)
		{
			return;
		}
		ItemDetailsDialog dlg = new ItemDetailsDialog(getShell(), path, li,
				tagValues);

		if (dlg.open() == 0)
		{
			reloadItems();
		}

	}

	/**
	 * Enables the buttons according to the selection count. With 0 rows none are enabled. With 1
	 * row most are enabled. With 2 rows only Diff can be enabled, and only for a same-kind pair.
	 * With 3 or more none are enabled. Close, Export, Refresh and Help are not touched here.
	 */
	private void updateButtons()
	{
		collectSelection();

		int count = this.selectedNames.size();
		if (count < 1)
		{
			viewButton.setEnabled(false);
			getButton.setEnabled(false);
			detailsButton.setEnabled(false);
			labelButton.setEnabled(false);
			branchButton.setEnabled(false);
			diffButton.setEnabled(false);
			pinButton.setEnabled(false);
			rollbackButton.setEnabled(false);
		}
		else if (count == 1)
		{
			com.talreren.sourcehero.common.LicenseInfo li = new com.talreren.sourcehero.common.LicenseInfo();
			li = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);
			viewButton.setEnabled(true);
			detailsButton.setEnabled(true);
			getButton.setEnabled(true);
			diffButton.setEnabled(true);
			labelButton.setEnabled(true);
			branchButton.setEnabled(true);
			// Pin is offered only for entries without the trial flag whose licenseKey is not
			// checked out. Its label becomes "&Unpin" when the entry is expired, and pinItem reads
			// that label.
			if (!li.trial)
			{
				if (ExplorerUtils.isCheckedOut(li.licenseKey))
				{
					pinButton.setText("&Pin");
					pinButton.setEnabled(false);
				}
				else
				{
					pinButton.setEnabled(true);
					pinButton.setText((li.expired) ? "&Unpin"
							: "&Pin");
				}
			}
			else
			{
				pinButton.setText("&Pin");
				pinButton.setEnabled(false);
			}

			// Rollback follows the same trial rule that rollbackItem enforces.
			rollbackButton.setEnabled(!li.trial);
		}
		else if (count == 2)
		{
			com.talreren.sourcehero.common.LicenseInfo li1 = new com.talreren.sourcehero.common.LicenseInfo();
			com.talreren.sourcehero.common.LicenseInfo li2 = new com.talreren.sourcehero.common.LicenseInfo();
			li1 = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[0]);
			li2 = (com.talreren.sourcehero.common.LicenseInfo) historyItems.get(selectedIndices[1]);

			viewButton.setEnabled(false);
			detailsButton.setEnabled(false);
			getButton.setEnabled(false);

			// Two rows can be compared only when both have the same trial value, which are the
			// only pairs diffItems handles.
			if (li1.trial == li2.trial)
			{
				diffButton.setEnabled(true);
			}
			else
			{
				diffButton.setEnabled(false);
			}

			labelButton.setEnabled(false);
			branchButton.setEnabled(false);
			pinButton.setEnabled(false);
			rollbackButton.setEnabled(false);
		}
		else
		{
			viewButton.setEnabled(false);
			detailsButton.setEnabled(false);
			getButton.setEnabled(false);
			diffButton.setEnabled(false);
			labelButton.setEnabled(false);
			branchButton.setEnabled(false);
			pinButton.setEnabled(false);
			rollbackButton.setEnabled(false);
		}
	}

	/**
	 * Reads the selected row indices from the table and the column-0 text of each row. Both
	 * results replace the previous values, and an empty selection gives an empty array and list.
	 */
	private void collectSelection()
	{
		int count = historyViewer.getTable().getSelectionCount();
		selectedIndices = new int[count];
		selectedIndices = historyViewer.getTable().getSelectionIndices();

		com.talreren.sourcehero.common.StringList names = new com.talreren.sourcehero.common.StringList();
		for (int i = 0; i < count; i++)
		{
			names.add(historyViewer.getTable().getItem(selectedIndices[i])
					.getText(0));
		}

		selectedNames = names;
	}

	/**
	 * Default-selection events are ignored. Table double-clicks reach doubleClick through the
	 * viewer's listener instead.
	 */
	public void widgetDefaultSelected(SelectionEvent arg0)
	{

	}

	/**
	 * A double-click on the viewer opens the details of the first selected entry, the same as the
	 * Details button.
	 */
	public void doubleClick(DoubleClickEvent event)
	{
		if (event.getSource() == this.historyViewer)
		{
			showDetails();
		}

	}

}
