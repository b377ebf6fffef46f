/*
 * Shows a table of history entries for one named item in a resizable dialog and runs actions on
 * the selected rows. The entries arrive as a LicenseInfoList through the constructor. fillTable
 * turns entry i into table row i, and the summary line shows how many entries there are. The table
 * and each wired button send their selection events to widgetSelected, which dispatches on the
 * event source. Each action first calls loadSelection and then reads entries from history by row
 * index. Refresh, and some actions that succeed, call reloadHistory: it fetches the list again
 * through the session state using the stored name, id and date range, then rebuilds the table and
 * resets the buttons.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.operations.FilterDialogs;
import com.talreren.sourcehero.operations.ItemListDialogs;
import com.talreren.sourcehero.operations.TransferOperations;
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
 * The dialog is its own selection and double-click listener, so every event arrives in
 * widgetSelected or doubleClick and is told apart by comparing its source with the stored widgets.
 */
public class HistoryDialog2 extends Dialog implements IDoubleClickListener, SelectionListener
{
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
	 * Table rows mirror this list in order, so a table selection index is also an index into
	 * history. reloadHistory replaces the list only when a fetch succeeds and is not cancelled.
	 */
	private LicenseInfoList history = new LicenseInfoList();
	private String fileName = "";
	/**
	 * Holds the table row indices from the last loadSelection; it stays null until loadSelection
	 * first runs.
	 */
	private int selectedIndices[] = null;
	/**
	 * Holds the column 0 text (the usage count) of each selected row. The actions use only its
	 * size, to decide how many rows are picked.
	 */
	private StringList selectedItems = new StringList();
	/**
	 * When this id is nonzero, reloadHistory also passes true in the flag argument next to it.
	 */
	private long fileId = 0;
	/**
	 * Together with endDate, this is the range passed to reloadHistory. Both are copied into fresh
	 * Calendars before each fetch.
	 */
	private Calendar startDate = Calendar.getInstance();
	private Calendar endDate = Calendar.getInstance();

	/**
	 * With this constructor the history list is empty, the name is empty, the id is 0 and both
	 * dates are the current time, so the table opens with zero rows.
	 */
	public HistoryDialog2(Shell parentShell)
	{
		super(parentShell);
		// Nothing in this class sets OK, so open() returns CANCEL however the dialog is closed.
		this.setReturnCode(Dialog.CANCEL);
		
		this.setShellStyle(SWT.MAX | SWT.RESIZE);
	}

	/**
	 * Keeps references to the caller's list and Calendar objects rather than copies. reloadHistory
	 * later swaps in a new list instead of changing this one.
	 */
	public HistoryDialog2(Shell parentShell, LicenseInfoList history, String fileName, long fileId,
		Calendar startDate, Calendar endDate)
	{
		super(parentShell);
		this.setReturnCode(Dialog.CANCEL);
		
		this.setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.MIN | SWT.MAX | SWT.RESIZE);

		this.history = history;
		this.fileName = fileName;
		this.fileId = fileId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("History of " + fileName);
		shell.setImage(ExplorerUtils.getImageRegistry().get("HistoryOptions"));
	}

	/**
	 * Overrides createContents, so no standard OK/Cancel button bar is built. The widgets must
	 * exist before addListeners runs, because it registers on the button fields.
	 */
	protected Control createContents(Composite parent)
	{
		// Sets up five equal-width columns. The summary spans four columns with Close in the
		// fifth. The table then spans four columns and fourteen rows, and the eleven buttons below
		// stack in the fifth column of the rows beside it.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, true);

		createControls(parent);

		addListeners();
		
		return parent;
	}

	private void createControls(Composite parent)
	{
		this.summaryText = new Text(parent, SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.widthHint = 200;
		this.summaryText.setLayoutData(gridData);
		// This call needs summaryText and history to be set first. It runs again after every
		// reload to keep the count current.
		updateSummary();
		this.summaryText.setBackground(parent.getBackground());

		this.closeButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 100;
		this.closeButton.setLayoutData(gridData);
		this.closeButton.setText("Close");
		// Making Close the default button means pressing Enter fires its selection event, which
		// closes the dialog.
		getShell().setDefaultButton(this.closeButton);

		this.historyViewer = new TableViewer(parent,
			SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 14;
		gridData.heightHint = 400;
		gridData.widthHint = 530;
		this.historyViewer.getTable().setLayoutData(gridData);
		this.historyViewer.getTable().setHeaderVisible(true);

		TableColumn column = new TableColumn(this.historyViewer.getTable(), SWT.NONE);
		column.setWidth(100);
		column.setText("Version");

		TableColumn column1 = new TableColumn(this.historyViewer.getTable(), SWT.NONE);
		column1.setWidth(150);
		column1.setText("Date");
		
		TableColumn column2 = new TableColumn(this.historyViewer.getTable(), SWT.NONE);
		column2.setWidth(100);
		column2.setText("User");
		
		TableColumn column3 = new TableColumn(this.historyViewer.getTable(), SWT.NONE);
		column3.setWidth(250);
		column3.setText("Comment");

		this.viewButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 100;
		this.viewButton.setLayoutData(gridData);
		this.viewButton.setText("&View");

		this.detailsButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.detailsButton.setLayoutData(gridData);
		this.detailsButton.setText("De&tails");

		this.getButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.getButton.setLayoutData(gridData);
		this.getButton.setText("&Get");

		this.diffButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.diffButton.setLayoutData(gridData);
		this.diffButton.setText("&Diff");

		this.labelButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.labelButton.setLayoutData(gridData);
		this.labelButton.setText("&Label");

		this.branchButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.branchButton.setLayoutData(gridData);
		this.branchButton.setText("&Branch");
		
		this.pinButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.pinButton.setLayoutData(gridData);
		this.pinButton.setText("&Pin");

		this.rollbackButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.rollbackButton.setLayoutData(gridData);
		this.rollbackButton.setText("&Rollback");

		this.exportButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.exportButton.setLayoutData(gridData);
		this.exportButton.setText("&Export");

		this.refreshButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.refreshButton.setLayoutData(gridData);
		this.refreshButton.setText("Re&fresh");

		this.helpButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		this.helpButton.setLayoutData(gridData);
		this.helpButton.setText("&Help");

		// These calls run last because they touch the table and every button, which must already
		// exist.
		fillTable();
		updateButtonStates();
	}

	/**
	 * For example, three entries produce "History: 3 items".
	 */
	private void updateSummary()
	{
		String count = String.valueOf(this.history.size());
		this.summaryText.setText("History: " + count + " items");
	}

	/**
	 * Resets the buttons to the nothing-selected state: only Close, Export, Refresh and Help are
	 * enabled. It runs at creation and after each reload, because fillTable clears the selection.
	 */
	private void updateButtonStates()
	{
		this.closeButton.setEnabled(true);
		this.viewButton.setEnabled(false);
		this.detailsButton.setEnabled(false);
		this.getButton.setEnabled(false);
		this.diffButton.setEnabled(false);
		this.labelButton.setEnabled(false);
		this.branchButton.setEnabled(false);
		this.pinButton.setEnabled(false);
		this.rollbackButton.setEnabled(false);
		this.exportButton.setEnabled(true);
		this.refreshButton.setEnabled(true);
		this.helpButton.setEnabled(true);
	}

	/**
	 * Clears the table, then inserts each entry at the same index it has in history. Every action
	 * depends on this when it maps selectedIndices back to entries.
	 */
	private void fillTable()
	{
		this.historyViewer.getTable().removeAll();

		String text = "";
		for(int i=0; i<this.history.size(); i++)
		{
			TableItem item = new TableItem(this.historyViewer.getTable(), SWT.NONE, i);
			LicenseInfo info = new LicenseInfo();
			info = (LicenseInfo) this.history.get(i);
			// Column 0 holds usageCount, and loadSelection reads that column back into
			// selectedItems.
			text = String.valueOf(info.usageCount);
			
			item.setImage(ExplorerUtils.getEntryIcon(info));
			item.setText(0, text);
			text = DateUtil.formatDate(info.lastUsedDate);
			item.setText(1, text);
			item.setText(2, info.product);
			item.setText(3, info.contact);
		}
	}

	private void addListeners()
	{
		this.closeButton.addSelectionListener(this);
		this.viewButton.addSelectionListener(this);
		this.detailsButton.addSelectionListener(this);
		this.getButton.addSelectionListener(this);
		this.diffButton.addSelectionListener(this);
		this.labelButton.addSelectionListener(this);
		this.rollbackButton.addSelectionListener(this);
		this.exportButton.addSelectionListener(this);
		this.refreshButton.addSelectionListener(this);
		this.helpButton.addSelectionListener(this);
		this.branchButton.addSelectionListener(this);
		// A selection change in the table reaches widgetSelected and updates the buttons through
		// onSelectionChanged. A double-click in the viewer goes to doubleClick instead.
		this.historyViewer.getTable().addSelectionListener(this);
		this.historyViewer.addDoubleClickListener(this);
	}

	public void widgetSelected(SelectionEvent event)
	{
		if(event.getSource() == this.closeButton)
			close();
		if(event.getSource() == this.detailsButton)
			showItemDetails();
		if(event.getSource() == this.historyViewer.getTable())
			onSelectionChanged();
		if(event.getSource() == this.viewButton)
			viewRevision();
		if(event.getSource() == this.getButton)
			getRevision();
		if(event.getSource() == this.diffButton)
			diffRevisions();
		if(event.getSource() == this.labelButton)
			labelRevision();
		if(event.getSource() == this.rollbackButton)
			rollback();
		if(event.getSource() == this.refreshButton)
			reloadHistory();
		if(event.getSource() == this.exportButton)
			exportHistory();
		if(event.getSource() == this.helpButton)
			showHelp();
		if(event.getSource() == this.branchButton)
			createBranch();
	}

	/**
	 * update() makes the shell process pending repaints before the table is handed to exportTable
	 * under the key "ShowHistory".
	 */
	private void exportHistory()
	{
		getShell().update();
		ExplorerUtils.exportTable(getShell(), "ShowHistory", this.historyViewer.getTable());
	}

	/**
	 * Enables buttons by the number of selected rows. With none, every row action is off. With
	 * one, View, Details, Get, Diff, Label and Branch are on. With two, only Diff is on, which
	 * matches the two-entry range compare in diffRevisions. With three or more, all are off again.
	 * Pin and Rollback stay off in every case.
	 */
	private void onSelectionChanged()
	{
		loadSelection();
		int count = this.selectedItems.size();
		this.pinButton.setEnabled(false);

		if(count < 1)
		{
			this.viewButton.setEnabled(false);
			this.getButton.setEnabled(false);
			this.detailsButton.setEnabled(false);
			this.labelButton.setEnabled(false);
			this.branchButton.setEnabled(false);
			this.diffButton.setEnabled(false);
			this.rollbackButton.setEnabled(false);
		}
		else if(count == 1)
		{
			LicenseInfo info = new LicenseInfo();
			info = (LicenseInfo) this.history.get(this.selectedIndices[0]);

			this.viewButton.setEnabled(true);
			this.detailsButton.setEnabled(true);
			this.getButton.setEnabled(true);
			this.diffButton.setEnabled(true);
			this.labelButton.setEnabled(true);
			this.branchButton.setEnabled(true);
			this.rollbackButton.setEnabled(false);
		}
		else if(count == 2)
		{
			this.viewButton.setEnabled(false);
			this.detailsButton.setEnabled(false);
			this.getButton.setEnabled(false);
			this.diffButton.setEnabled(true);
			this.labelButton.setEnabled(false);
			this.branchButton.setEnabled(false);
			this.rollbackButton.setEnabled(false);
		}
		else
		{
			this.viewButton.setEnabled(false);
			this.detailsButton.setEnabled(false);
			this.getButton.setEnabled(false);
			this.diffButton.setEnabled(false);
			this.labelButton.setEnabled(false);
			this.branchButton.setEnabled(false);
			this.rollbackButton.setEnabled(false);
		}
	}

	/**
	 * Rebuilds selectedIndices and selectedItems from the table's current selection. Each action
	 * calls it first, so both fields describe the current selection rather than the one seen at
	 * the last selection event.
	 */
	private void loadSelection()
	{
		int count = this.historyViewer.getTable().getSelectionCount();
		this.selectedIndices = new int[count];
		this.selectedIndices = this.historyViewer.getTable().getSelectionIndices();
		StringList selectedItems = new StringList();
		String text;

		for(int i=0; i<count; i++)
		{
			text = this.historyViewer.getTable().getItem(this.selectedIndices[i]).getText(0);
			selectedItems.add(text);
		}
		this.selectedItems = selectedItems;
	}

	/**
	 * Acts only when exactly one row is selected and that entry's trial flag is true. It then
	 * passes the item name, the entry's licenseKey as the source path, its startTime and its
	 * usageCount to FilterDialogs.getFileVersion.
	 */
	private void createBranch() 
	{
		loadSelection();
		if(this.selectedItems.size() != 1)
			return;

		LicenseInfo info = new LicenseInfo();
		info = (LicenseInfo) this.history.get(this.selectedIndices[0]);
		String sourcePath = info.licenseKey;

		if(info.trial == true)
			FilterDialogs.getFileVersion(getShell(),	this.fileName, sourcePath, info.startTime, info.usageCount);
		else
			assert(false);
	}

	/**
	 * Acts only when exactly one row is selected and its trial flag is true. The records to show
	 * come from one of two fetches chosen by seats. Both paths open a ProjectViewDialog with the
	 * path, its base name, usageCount and the fetched records.
	 */
	private void viewRevision()
	{
		loadSelection();
		if(this.selectedItems.size() != 1)
			return;

		LicenseInfo info = new LicenseInfo();
		info = (LicenseInfo) this.history.get(this.selectedIndices[0]);
		
		String sourcePath = info.licenseKey;
		if(info.trial == true)
		{
			if(info.seats == 16384)
			{
				SessionRecordList records = new SessionRecordList();
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();

				// When seats equals 16384, records are fetched by maxUsage and lastCheck. A
				// nonzero result, an empty record list or an empty base name each stops before any
				// dialog opens.
				int result = Explorer.getInstance().getSessionState().getProjectsByLabel(
					getShell(), info.maxUsage, info.lastCheck, records, cancelled, errorMessage);
				
				if(result != 0)
				{
					assert(false);
					return;
				}
				if(records.size() <= 0)
				{
					assert(false);
					return;
				}
				
				String name = ExplorerUtils.getBaseName(info.licenseKey);
				if(name.compareTo("") == 0)
				{
					assert(false);
					return;
				}

				ProjectViewDialog viewDialog = new ProjectViewDialog(getShell(),
					sourcePath, name, info.usageCount, records);
					
				viewDialog.open();
			}
			else
			{
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();
				SessionRecordList records = new SessionRecordList();
				// These flags ask for every level below the path, recursively, including files
				// inside sub-projects.
				boolean onlyGetOneLevelSubFiles = false;
				boolean recursive = true;
				boolean includeFilesInSubProjects = true;
	
				// The argument after startTime is true only when startTime is nonzero; for
				// example, a startTime of 0 passes false. A nonzero result returns without opening
				// a dialog.
				int result = Explorer.getInstance().getSessionState().getSubItemsByRevision(getShell(),
					sourcePath, info.startTime,
					info.startTime != 0,
					info.usageCount,
					onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects,
					records, new ValueHolder(), cancelled, errorMessage);
				if(result != 0)
					return;
	
				String name = ExplorerUtils.getBaseName(sourcePath);
	
				ProjectViewDialog viewDialog = new ProjectViewDialog(getShell(), 
				sourcePath, name, info.usageCount, records);
					
				viewDialog.open();
			}
		}
		else
		{
			assert(false);
		}
	}

	/**
	 * Needs at least one selected row but uses only the first selected index. It passes that
	 * entry's path, startTime and usageCount to getProjectVersion.
	 */
	private void getRevision()
	{
		loadSelection();
		if(this.selectedItems.size() == 0)
			return;

		LicenseInfo info = new LicenseInfo();
		info = (LicenseInfo) this.history.get(this.selectedIndices[0]);

		String sourcePath = info.licenseKey;
		TransferOperations.getProjectVersion(getShell(), sourcePath, info.startTime, info.usageCount);
	}

	/**
	 * Handles one or two selected rows; zero, or three or more, return at once.
	 */
	private void diffRevisions()
	{
		loadSelection();
		if(this.selectedItems.size() > 2 || this.selectedItems.size() == 0)
			return;

		if(this.selectedItems.size() == 1)
		{
			LicenseInfo info = new LicenseInfo();
			info = (LicenseInfo) this.history.get(this.selectedIndices[0]);

			if (info.trial != true) {
				assert (false);
				return;
			}
			
			// For one row, the source path starts as licenseKey. It is replaced by the path that
			// findProjectById resolves from "$/" for startTime in the directory cache, when one is
			// found. The same path is used for both sides, and CompareDialog lets the user change
			// them.
			String sourcePath = info.licenseKey;
			boolean fileMode = false;
			long sourceVersion = info.startTime;
			long sourceRevision = info.usageCount;
			int sourceType = 0;
			int targetType = 2;
			
			ValueHolder valuePath = new ValueHolder();
			boolean ok = ExplorerUtils.findProjectById(
				"$/", sourceVersion,
				Explorer.getInstance().getSessionState().getDirectoryCache(),
				valuePath);
			if (ok)
			{
				sourcePath = valuePath.getStringValue();
			}
			String edition = "";
			// Source type is 0 and target type is 2 by default. When seats equals 16384, the
			// source type becomes 1 and the entry's edition is passed on.
			if (info.seats == 16384)
			{
				sourceType = 1;
				edition = info.edition;
			}
			
			CompareDialog dlg = new CompareDialog(getShell(), fileMode,
				sourcePath, sourcePath, sourceType, targetType,
				sourceRevision, edition);
			// resolveAndCompare runs only when the user confirms, and it uses the dialog's values
			// rather than the initial ones.
			if(dlg.open() == Dialog.OK) {
				FileCompareOperations.resolveAndCompare(
					getShell(), dlg.getSourcePath(), dlg.getTargetPath(),
					dlg.getSourceType(), dlg.getTargetType(),
					false, dlg.getSourceVersion(), dlg.getTargetVersion(),
					dlg.isRecursive(), dlg.isShowSourceOnly(),
					dlg.isShowTargetOnly(), dlg.isShowDifferent(),
					dlg.isShowIdentical());
			}
		}
		else if(this.selectedItems.size() == 2)
		{
			LicenseInfo info1 = new LicenseInfo();
			info1 = (LicenseInfo) this.history.get(this.selectedIndices[0]);
			LicenseInfo info2 = new LicenseInfo();
			info2 = (LicenseInfo) this.history.get(this.selectedIndices[1]);

			if(info1.trial != true || info2.trial != true) {
				assert(false);
				return;
			}
			
			String path1 = info1.licenseKey;
			String path2 = info2.licenseKey;
			long begin = 0;
			long end = 0;

			// For each of the two entries, the range end comes from the directory cache's project
			// id for its path when expired is true, and from its startTime otherwise. For example,
			// with info1 expired and info2 not, begin is the cache id of path1 and end is
			// info2.startTime.
			if(info1.expired == true && info2.expired == false) {
				begin = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(
					path1);
				end = info2.startTime;
			}
			else if(info1.expired == false && info2.expired == true) {
				begin = info1.startTime;
				end = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(
					path2);
			}
			else if(info1.expired == true && info2.expired == true) {
				begin = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(
					path1);
				end = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(
					path2);
			}
			else {
				begin = info1.startTime;
				end = info2.startTime;
			}

			// A new Option supplies the compare and display flags for the range diff.
			Option option = new Option();
			FileCompareOperations.openRangeDiff(getShell(),
				path1, path2, begin, end, info1.usageCount, info2.usageCount, false,
				option.getCompareFiles(), option.getSetLocalFileTime(), option.isIncludeSubDirs(),
				option.isShowFilesOnlyInCompare(), option.isShowFilesOnlyInTo(),
				option.isShowDifferentFiles(), option.isShowIdenticalFile(), 0, 0);
		}
	}

	/**
	 * Uses the first selected row and passes its path, startTime and usageCount to labelItem.
	 */
	private void labelRevision()
	{
		loadSelection();
		if(this.selectedItems.size() == 0)
			return;

		LicenseInfo info = new LicenseInfo();
		info = (LicenseInfo) this.history.get(this.selectedIndices[0]);

		String sourcePath = info.licenseKey;
		// The list reloads only when labelItem returns true.
		if(ItemListDialogs.labelItem(getShell(), sourcePath, info.startTime, info.usageCount) == true)
			reloadHistory();
	}

	private void rollback() {
	}

	/**
	 * Fetches into fresh copies of the two dates, so any change the fetch makes to them leaves
	 * startDate and endDate as they were. The fetch uses fileName, fileId and whether fileId is
	 * nonzero.
	 */
	private void reloadHistory()
	{
		LicenseInfoList history = new LicenseInfoList();
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		Calendar beginTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		beginTime.setTime(this.startDate.getTime());
		endTime.setTime(this.endDate.getTime());

		int result = Explorer.getInstance().getSessionState().getProjectHistorySimple(getShell(), this.fileName, this.fileId,
			this.fileId != 0, history, cancelled, errorMessage, beginTime, endTime);
		// history is replaced only when the fetch returns 0 and cancelled's boolean is false.
		// Otherwise the old list is kept, but the table is still refilled and the selection
		// cleared.
		if(result == 0 && !cancelled.getBooleanValue()) {
			this.history = history;
		}

		// fillTable drops the selection, so updateButtonStates must follow to bring the buttons
		// back in line with no rows selected.
		fillTable();
		updateSummary();
		updateButtonStates();
	}

	private void showHelp()
	{
		ExplorerUtils.openDialogBoxHelp(getShell(), "History Explorer.htm");
	}

	/**
	 * Uses the first selected row and fetches its change set by startTime and maxUsage. A nonzero
	 * result stops here. Otherwise it opens ItemDetailsDialog, and reloads the history when that
	 * dialog returns OK.
	 */
	private void showItemDetails()
	{
		loadSelection();
		if(this.selectedItems.size() == 0)
			return;

		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		LicenseInfo info = new LicenseInfo();
		info = (LicenseInfo) this.history.get(this.selectedIndices[0]);
		ValueList values = new ValueList();

		int result = Explorer.getInstance().getSessionState().getChangeSet(getShell(), info.startTime,
			info.maxUsage, values, cancelled, errorMessage);
		if(result != 0)
			return;

		ItemDetailsDialog dlg = new ItemDetailsDialog(getShell(), info.licenseKey, info, values);
		if(dlg.open() == Dialog.OK)
		{
			reloadHistory();
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	/**
	 * A double-click opens details just as the Details button does. With nothing selected,
	 * showItemDetails returns without doing anything.
	 */
	public void doubleClick(DoubleClickEvent event)
	{
		if(event.getSource() == this.historyViewer)
			showItemDetails();
	}
}
