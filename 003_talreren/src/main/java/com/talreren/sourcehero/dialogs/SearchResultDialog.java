/*
 * Shows a list of repository file paths in a five-column table, with each row's details read from
 * the session's directory cache, and lets the user run version-control actions on the selected
 * rows. The dialog is its own SelectionListener: every button and the table send events to
 * widgetSelected, which dispatches by event source. Each action first calls captureSelection to
 * rebuild selectedItems from column 0 of the selected rows, then reads cached file info and hands
 * names to the operation helpers. After a successful check out, check in, undo or get latest,
 * refreshTable rereads the cache and updateButtonStates enables buttons by selection count, owner
 * and whether all rows share one folder. Multi-file actions take the project folder from the first
 * selected path only, so updateButtonStates disables them for selections that span folders.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.actions.WebDeployAction;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.operations.CopyOperations;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.operations.MoveOperations;
import com.talreren.sourcehero.operations.OverwriteOperations;
import com.talreren.sourcehero.operations.PreviewOperations;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.tables.SortKeyComparator;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;
import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Modal result dialog; the buttons sit in the fifth grid column beside a table that spans the
 * other four, and all widget events come back to this instance.
 */
public class SearchResultDialog extends Dialog implements SelectionListener {
	private TableViewer resultTable = null;
	private Button closeButton = null;
	private Button viewButton = null;
	private Button getLatestButton = null;
	private Button checkOutButton = null;
	private Button checkInButton = null;
	private Button undoCheckOutButton = null;
	private Button showDiffButton = null;	
	private Button historyButton = null;
	private Button exportButton = null;
	private Button deployButton = null;
	private Button helpButton = null;

	/**
	 * Full repository paths shown as rows, in display order; the two-argument constructor replaces
	 * this list, and fillResultTable casts each element to String.
	 */
	private StringList names = new StringList();
	/**
	 * Snapshot of the selected rows' column-0 paths; it is replaced on every captureSelection
	 * call, so read it only right after calling that method.
	 */
	private StringList selectedItems = new StringList();
	private int[] selectedIndices = null;
	
	public String searchText = ""; 

	/**
	 * Leaves names as the empty list, so the table shows no rows; the return code starts at
	 * CANCEL, and nothing in this class changes it.
	 */
	public SearchResultDialog(Shell parent) {
		super(parent);
		setReturnCode(CANCEL);
		setShellStyle(SWT.MAX | SWT.RESIZE);
	}
	
	/**
	 * Keeps a reference to itemsList rather than copying it, so later changes the caller makes to
	 * that list show up if the table is filled again.
	 */
	public SearchResultDialog(Shell parentShell, StringList itemsList) {
		super(parentShell);
		setReturnCode(CANCEL);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.MAX
				| SWT.RESIZE | SWT.APPLICATION_MODAL);
		names = itemsList;
	}

	/**
	 * Sets the window icon from the shared image registry, keyed by the product name.
	 */
	protected void configureShell( Shell shell ) {
		super.configureShell(shell);
		shell.setImage(ExplorerUtils.getImageRegistry().get(ProductInfo.fullProductName));
		shell.setText("Search Result");
	}

	/**
	 * buildLayout must run before registerListeners, because the button and table fields are still
	 * null until buildLayout creates them. The method returns the parent itself instead of a new
	 * child composite.
	 */
	protected Control createContents(Composite parent) {
		// Five equal-width grid columns: four for the table and one for the stacked buttons.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, true);
	
		buildLayout(parent);

		registerListeners();

		return parent;
	}
	
	private void buildLayout(Composite parent) {
		// Add the table
		resultTable = new TableViewer(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL); 
		GridData gd = new GridData(GridData.FILL_BOTH);
		// Spanning 4 columns and 12 rows leaves column five free, so GridLayout places each of the
		// 11 buttons below in its own row there, from the top down.
		gd.horizontalSpan = 4;
		gd.verticalSpan = 12;
		gd.widthHint = 320;
		gd.heightHint = 400;
		resultTable.getTable().setLayoutData(gd);

		resultTable.getTable().setHeaderVisible(true);

    	// Create the Name column
    	TableColumn nameColumn1 = new TableColumn(resultTable.getTable(), SWT.NONE);
    	nameColumn1.setWidth(150);
    	nameColumn1.setText("Name");

    	// Create the Locked By column
    	TableColumn lockedByColumn1 = new TableColumn(resultTable.getTable(), SWT.NONE);
    	lockedByColumn1.setWidth(100);
    	lockedByColumn1.setText("User");

    	// Create the Check In Date column
        TableColumn checkInDateColumn1 = new TableColumn(resultTable.getTable(), SWT.NONE);  
        checkInDateColumn1.setWidth(150);
        checkInDateColumn1.setText("Check In Date");  

    	// Create the Check Out Folder column
    	TableColumn localWorkingDirectoryColumn1 = new TableColumn(resultTable.getTable(), SWT.NONE);
    	localWorkingDirectoryColumn1.setWidth(250);
    	localWorkingDirectoryColumn1.setText("Check Out Folder");

    	// Create the Remote Size column
    	TableColumn sizeColumn1 = new TableColumn(resultTable.getTable(), SWT.NONE);
    	sizeColumn1.setWidth(100);
    	sizeColumn1.setText("Remote Size");

    	// Filled before the buttons exist, so the rows are present the first time the table is
    	// shown.
    	fillResultTable();

    	closeButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		gd.widthHint = 80;
		closeButton.setLayoutData(gd);
		closeButton.setText("Close");
		// Pressing Enter in the dialog activates Close.
		getShell().setDefaultButton(closeButton);
		
		viewButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		viewButton.setLayoutData(gd);
		viewButton.setText("&View");

		getLatestButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		getLatestButton.setLayoutData(gd);
		getLatestButton.setText("&Get Latest Version");

		checkOutButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		checkOutButton.setLayoutData(gd);
		checkOutButton.setText("Check &Out");

		checkInButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		checkInButton.setLayoutData(gd);
		checkInButton.setText("Check &In");

		undoCheckOutButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		undoCheckOutButton.setLayoutData(gd);
		undoCheckOutButton.setText("&Undo Check Out");

		showDiffButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		showDiffButton.setLayoutData(gd);
		showDiffButton.setText("Show &Differences");
		
		historyButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		historyButton.setLayoutData(gd);
		historyButton.setText("Show His&tory");
		
		exportButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		exportButton.setLayoutData(gd);
		exportButton.setText("&Export");
		
		deployButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		deployButton.setLayoutData(gd);
		deployButton.setText("&Deploy");

		helpButton = new Button(parent,SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		helpButton.setLayoutData(gd);
		helpButton.setText("&Help");
		
		// Sets the state for an empty selection: only Close, Export, Deploy and Help can be used.
		setInitialButtonStates();
	}
	
	private void setInitialButtonStates(){
		closeButton.setEnabled(true);
		viewButton.setEnabled(false);
		getLatestButton.setEnabled(false);
		checkOutButton.setEnabled(false);
		checkInButton.setEnabled(false);
		undoCheckOutButton.setEnabled(false);
		showDiffButton.setEnabled(false);
		historyButton.setEnabled(false);
		exportButton.setEnabled(true);
		deployButton.setEnabled(true);
		helpButton.setEnabled(true);
	}
	
	/**
	 * Builds one row per entry in names, at the same index. For each path it looks up the cached
	 * file info and fills Name, User, Check In Date, Check Out Folder and Remote Size. Calling it
	 * again clears all rows and rebuilds them.
	 */
	private void fillResultTable() {
		resultTable.getTable().removeAll();
		
		for(int i = 0; i < names.size(); i++) {

			TableItem item = new TableItem(resultTable.getTable(), SWT.NONE, i);

			FileInfoCached fileInfo = new FileInfoCached();
			// The new object from the line above is discarded; the row uses whatever the directory
			// cache returns for this full path.
			fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo((String)names.get(i));
			
			item.setImage(ExplorerUtils.getFileIcon(fileInfo));
			item.setText(0, (String)names.get(i));
			item.setText( 1, fileInfo.m_strUser );
			item.setText( 2, DateUtil.format(fileInfo.m_timeCheckin) );
			item.setText( 3, fileInfo.m_strCheckoutDir );
			item.setText( 4, ExplorerUtils.formatFileSize(fileInfo.m_lFileSize) );
		}
	}
	
	/**
	 * Registers this dialog on the table too, so a change in row selection reaches widgetSelected
	 * and updates the buttons.
	 */
	private void registerListeners() {
		closeButton.addSelectionListener(this);
		viewButton.addSelectionListener(this);
		getLatestButton.addSelectionListener(this);
		checkOutButton.addSelectionListener(this);
		checkInButton.addSelectionListener(this);
		undoCheckOutButton.addSelectionListener(this);
		showDiffButton.addSelectionListener(this);
		historyButton.addSelectionListener(this);
		exportButton.addSelectionListener(this);
		deployButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		resultTable.getTable().addSelectionListener(this);
	}

	/**
	 * Double-click or Enter on a widget does nothing here.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Each source is checked in its own if statement, and exactly one matches a given event. A
	 * table selection change only updates the button states; every button calls its own action
	 * method.
	 */
	public void widgetSelected(SelectionEvent e) {
		if( e.getSource() == closeButton ) {
			close();
		}

		if( e.getSource() == exportButton ) {
			exportResults();
		}
		
		if( e.getSource() == deployButton ) {
			deploySelected();
		}
		
		if( e.getSource() == resultTable.getTable() ) {
			updateButtonStates();
		}
		
		if( e.getSource() == viewButton )	
			showFile();

		if( e.getSource() == getLatestButton )
			getLatestVersion();

		if( e.getSource() == checkOutButton )
			checkOutSelected();

		if( e.getSource() == checkInButton )
			checkInSelected();

		if( e.getSource() == undoCheckOutButton )
			undoCheckOutSelected();

		if (e.getSource() == showDiffButton)
			showDifferences();

		if (e.getSource() == helpButton)
			showHelp();
		
		if( e.getSource() == historyButton )
			showHistory();
	}
	
	/**
	 * Uses only the first selected path, and updateButtonStates enables History only when one row
	 * is selected. A second dialog collects the filters; if it returns OK, the history is fetched,
	 * sorted and shown.
	 */
	private void showHistory() {
		captureSelection();
		if( selectedItems.size() == 0 )
			return;
		
		String name = selectedItems.get(0).toString();

		HistoryOptionsDialog optionsDialog = new HistoryOptionsDialog(getShell(), true, name);
		if( optionsDialog.open() == OK ) {
			
			// Get the filter parameters.
			StringList	 users = new StringList();
			int		 actionFlags = 0;
			boolean	 anyComment = false;
			String	 commentSearch = "";
			
			// The filter values and sort keys are read straight from the options dialog's public
			// fields after it closes.
			users = optionsDialog.selectedUsers;
			actionFlags = optionsDialog.actionFlags;
			anyComment = optionsDialog.anyComment;
			commentSearch = optionsDialog.commentSearch;
			
			// Get the sort keys and the date range.
			IndexedFlagList sortKeys = null;
			Calendar startDate = null;
			Calendar endDate = null;
			
			sortKeys = optionsDialog.sortKeys;
			startDate = optionsDialog.queryStart;
			endDate = optionsDialog.queryEnd;
			
			// Create structures need to retrieve the data.
			LicenseInfoList historyItems = new LicenseInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			
			// Get the file id on server.
			FileInfoCached info = new FileInfoCached();
			info = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(name);
			// queryHistory also receives a flag that is true only when this cached id is
			// non-zero.
			long fileId = info.m_lFileID;
	  
			// Any non-zero result ends the method with no message; cancelled and errorMessage are
			// filled by the call but not read here.
			int result = Explorer.getInstance().getSessionState().getFileHistory(
					this.getShell(), name, fileId, fileId!=0, users, actionFlags, anyComment, commentSearch, sortKeys, historyItems, cancelled, errorMessage,startDate,endDate );
	
			if( result != 0 )
				return;
			
			// Sort the items
			SortKeyComparator itemSortKeys = ExplorerUtils.createSortedItemList(sortKeys, historyItems, true, name );
			
			// Copy off the sorted items.
			LicenseInfoList sortedItems = new LicenseInfoList();
			for( int i=0; i<itemSortKeys.size(); i++ ) {
				sortedItems.add(itemSortKeys.get(i));
			}
			// Show the history dialog
			HistoryDialog dialog = new HistoryDialog( this.getShell(), sortedItems, true, name, fileId, 
															users, actionFlags, anyComment, commentSearch, 
															sortKeys, startDate, endDate );
			dialog.open();
		}
	}

	private void exportResults() {
		// Processes pending paint events, so the dialog is redrawn before the export dialog opens
		// over it.
		getShell().update();
		ExplorerUtils.exportTable( getShell(), "SearchResult", resultTable.getTable() );
	}
	
	/**
	 * The destination folder comes from the first selected path only. This works because, for
	 * multi-row selections, updateButtonStates enables Check Out only when all rows share one
	 * folder. Only the bare file names are passed on.
	 */
	private void checkOutSelected() {
		captureSelection();
		if (selectedItems.size() == 0)
			return;

		String destinationFolder = ExplorerUtils.getProjectParentPath(selectedItems.get(0).toString()); 
		Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(destinationFolder);

		StringList sourceItems = new StringList();  
		for (int i = 0; i < selectedItems.size(); i++) {
		    // For example, a path of the form $/proj/a.c turns into a.c here.
		    sourceItems.add(ExplorerUtils.getFileName(selectedItems.get(i).toString()));  
		}
		
		// The table and the main explorer view are refreshed only when the operation reports
		// success.
		if( MoveOperations.checkOutFiles(getShell(), destinationFolder, sourceItems) ) {
			refreshTable(); 
			ExplorerUtils.showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
		}
	}

	/**
	 * Works like checkOutSelected, but it also passes each file's cached checkout directory so
	 * every file can be checked in from where it was checked out.
	 */
	private void checkInSelected() {
		captureSelection();
		if (selectedItems.size() == 0)
			return;

		String destinationFolder = ExplorerUtils.getProjectParentPath(selectedItems.get(0).toString()); 
		Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(destinationFolder);

		StringList sourceItems = new StringList();	
		StringList checkoutDirs = new StringList();
		for (int i = 0; i < selectedItems.size(); i++) {
		    sourceItems.add(ExplorerUtils.getFileName(selectedItems.get(i).toString()));  
		    FileInfoCached info = new FileInfoCached();
		    // checkoutDirs lines up with sourceItems by index.
		    info = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(selectedItems.get(i).toString());	
		    checkoutDirs.add(info.m_strCheckoutDir);
		}
		
		if( CopyOperations.checkInFiles(getShell(), destinationFolder, sourceItems, checkoutDirs) ) {
			refreshTable();
			ExplorerUtils.showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
		}
	}
	
	/**
	 * Passes bare file names plus each file's cached checkout directory, index by index, to
	 * undoCheckOutFiles, with the folder taken from the first selected path.
	 */
	private void undoCheckOutSelected() {
		captureSelection();
		if (selectedItems.size() == 0)
			return;

		String folder = ExplorerUtils.getProjectParentPath(selectedItems.get(0).toString()); 
		Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(folder);

		StringList sourceItems = new StringList();
		StringList targetItems = new StringList();
		for (int i = 0; i < selectedItems.size(); i++) {
		    sourceItems.add(ExplorerUtils.getFileName(selectedItems.get(i).toString())); 
		    FileInfoCached info = new FileInfoCached();
		    info = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(selectedItems.get(i).toString());	
		    targetItems.add(info.m_strCheckoutDir);
		}
		
		if( OverwriteOperations.undoCheckOutFiles(getShell(), folder, sourceItems, targetItems) ) {
			refreshTable();
			ExplorerUtils.showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
		} 
	}
	
	/**
	 * Information box with a single OK button, titled with the product name.
	 */
	private void showMessage(String string) {
		MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
		messageBox.setText(ProductInfo.fullProductName);
		messageBox.setMessage(string);
		messageBox.open();		
	}
	
	/**
	 * One selected row compares the server file with a local copy through CompareDialog. Two rows
	 * compare the two server files at their current versions. Any other count does nothing, and
	 * updateButtonStates disables this button for three or more rows.
	 */
	private void showDifferences() {
		captureSelection();
		if( selectedItems.size() == 0 )
			return;

		if( selectedItems.size() == 1 ) {
			
			String remotePath = selectedItems.get(0).toString();
			String projectPath = ExplorerUtils.getProjectParentPath(remotePath);
			// Checks the file and its project against the cache first, so a path that has gone
			// stale gets a message instead of an open compare dialog.
			if( ! Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(remotePath) || 
				! Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(projectPath)  ) {
				showMessage("File or project not found.");
				return;
			}

			String localPath = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(projectPath);
			String localFile = "";
			// The local file path is built only when a working folder is mapped; otherwise
			// localFile stays empty and CompareDialog opens with no local target.
			if( localPath.compareToIgnoreCase("") !=0  ) {
				String fileName = ExplorerUtils.getFileName(remotePath);
				// Adds a separator only when it is missing. For example, a working folder of
				// C:\work and a file a.c give C:\work\a.c on Windows.
				localFile = new StringBuffer(localPath).append(localPath.endsWith(File.separator) ? "" : File.separator).append(fileName).toString();
			}
			
			// Compare two files.
			CompareDialog dialog = new CompareDialog(getShell(), true, remotePath, localFile, 2, 3);
			if( dialog.open() == OK ) {
				FileCompareOperations.resolveAndCompare(getShell(), dialog.getSourcePath(), dialog.getTargetPath(), dialog.getSourceType(), 
							dialog.getTargetType(), true, dialog.getSourceVersion(), dialog.getTargetVersion(), dialog.isRecursive(), 
							dialog.isShowSourceOnly(), dialog.isShowTargetOnly(), dialog.isShowDifferent(), dialog.isShowIdentical());
			}
		} else if( selectedItems.size() == 2 ) {
			// Compare the two selected files
			String fileA = selectedItems.get(0).toString();
			String fileB = selectedItems.get(1).toString();
			FileInfoCached fileAInfo = new FileInfoCached();
			FileInfoCached fileBInfo = new FileInfoCached();
			fileAInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fileA);
			fileBInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fileB);
			// Each file is passed with its cached server id and current version number.
			FileCompareOperations.compareFileRange(getShell(), fileA, fileAInfo.m_lFileID, fileAInfo.m_lCurrentVersion, 
													fileB, fileBInfo.m_lFileID, fileBInfo.m_lCurrentVersion, true );
		}
	}

	private void showHelp() {
		ExplorerUtils.openDialogBoxHelp( getShell(), "Search Result.htm" );
	}

	/**
	 * Like the other batch actions, this takes the folder from the first selected path and sends
	 * bare file names.
	 */
	private void getLatestVersion() {
		captureSelection();
		if( selectedItems.size() == 0 )
			return;

		String folder = ExplorerUtils.getProjectParentPath(selectedItems.get(0).toString());
		
		StringList items = new StringList();
		for(int i = 0; i < selectedItems.size(); i++) {
		    items.add(ExplorerUtils.getFileName(selectedItems.get(i).toString()));  
		}

		if( TransferOperations.getLatestFiles(getShell(), folder, items) ) {
			refreshTable();
			ExplorerUtils.showDirectory(Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject());
		}
	}
	
	/**
	 * Unlike the other actions, this sends the full repository paths, and it does not refresh the
	 * table afterwards.
	 */
	private void deploySelected() {
		captureSelection();
		if( selectedItems.size() == 0 )
			return;
		// Call the deploy routine
		WebDeployAction.deployFiles(selectedItems);
	}	
	
	/**
	 * Reads the path back from column 0 of each row and reloads that row's cache entry, because a
	 * check out, check in, undo or get latest may have changed owner, date and folder. It then
	 * recomputes the buttons, since checkout status affects which ones are enabled.
	 */
	private void refreshTable() {
		int itemCount = resultTable.getTable().getItemCount();
		for( int i=0; i<itemCount; i++ ) {
			TableItem tableItem = resultTable.getTable().getItem(i);
			String itemPath = tableItem.getText(0);

			FileInfoCached fileInfo = new FileInfoCached();
			fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(itemPath);	
			
			// Set the item data
			tableItem.setImage(ExplorerUtils.getFileIcon(fileInfo));
			tableItem.setText(0, itemPath );
			tableItem.setText(1, ExplorerUtils.getFirstOwnerLabel(fileInfo));
			tableItem.setText(2, fileInfo.m_timeCheckin.getTime().toLocaleString());
			tableItem.setText(3, fileInfo.m_strCheckoutDir);
		}
		updateButtonStates();
	}
	
	/**
	 * Previews only when exactly one row is selected, using the cached server id and current
	 * version.
	 */
	private void showFile() {
		captureSelection();
		if( selectedItems.size() != 1 )
			return;
			
		String name = selectedItems.get(0).toString();

		FileInfoCached fileInfo = new FileInfoCached();
		fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(name);
		
		// Open the preview
		PreviewOperations.previewItem(getShell(), name, fileInfo.m_lFileID, fileInfo.m_lCurrentVersion );
	}
	
	/**
	 * Groups the button states by selection count. Zero rows turns every action off. One row
	 * enables Check Out or Check In depending on ownership. Two rows allows Show Differences but
	 * not View or History. Three or more rows turn View, Show Differences and History off. For two
	 * or more rows, the batch actions stay on only when allInSameFolder is true.
	 */
	private void updateButtonStates() {
		captureSelection();
		int selCount = selectedItems.size();

		if (selCount < 1) {
			viewButton.setEnabled(false);
			getLatestButton.setEnabled(false);
			checkOutButton.setEnabled(false);
			checkInButton.setEnabled(false);
			undoCheckOutButton.setEnabled(false);
			showDiffButton.setEnabled(false);
			historyButton.setEnabled(false);
		} else if( selCount == 1 ) {
			viewButton.setEnabled(true);
			getLatestButton.setEnabled( true);

			String oneFullName = selectedItems.get(0).toString();
			String oneParentName = ExplorerUtils.getProjectParentPath(oneFullName);
			String oneFileName = ExplorerUtils.getFileName(oneFullName);

			// For one row, Undo Check Out depends only on whether the cached user field is
			// non-empty.
			undoCheckOutButton.setEnabled( hasLocalCopy(oneFullName) );
			
			// Check Out and Check In are mutually exclusive for one row: exactly one of them is
			// enabled.
			if( isCheckedOutByMe(oneFullName) ) {
				checkOutButton.setEnabled( false );
				checkInButton.setEnabled(true);
			} else {
				checkOutButton.setEnabled(true);
				checkInButton.setEnabled( false );				
			}
			
			showDiffButton.setEnabled(true);
			historyButton.setEnabled(true);
		} else if( selCount == 2 ) {
			String oneFullName = selectedItems.get(0).toString();		
			String oneParentName = ExplorerUtils.getProjectParentPath(oneFullName);
			String oneFileName = ExplorerUtils.getFileName(oneFullName);
			
			String twoFullName = selectedItems.get(1).toString();
			String twoParentName = ExplorerUtils.getProjectParentPath(twoFullName);
			String twoFileName = ExplorerUtils.getFileName(twoFullName);
			
			viewButton.setEnabled( false );

			if( allInSameFolder( selectedItems ) ) {
				// The batch buttons are mixed per file. For example, if one file is checked out by
				// the current user and the other is not, both Check Out and Check In are enabled.
				checkOutButton.setEnabled( anyNotCheckedOut(selectedItems) );
				checkInButton.setEnabled( anyCheckedOut(selectedItems) );
				undoCheckOutButton.setEnabled( anyHasLocalCopy(selectedItems) );
				getLatestButton.setEnabled(true);		
		  	} else {
		  		getLatestButton.setEnabled( false);
		  		checkOutButton.setEnabled( false );
		  		checkInButton.setEnabled( false );
		  		undoCheckOutButton.setEnabled( false );
		  	}
			
			showDiffButton.setEnabled(true);
			historyButton.setEnabled(false);
		} else {
			viewButton.setEnabled(false);
			showDiffButton.setEnabled(false);
			historyButton.setEnabled(false);

			if( allInSameFolder(selectedItems) ) {
				checkOutButton.setEnabled( anyNotCheckedOut(selectedItems) );
				checkInButton.setEnabled( anyCheckedOut(selectedItems) );
				undoCheckOutButton.setEnabled( anyHasLocalCopy(selectedItems) );
				getLatestButton.setEnabled(true);
			} else {
		  		getLatestButton.setEnabled( false);
		  		checkOutButton.setEnabled( false );
		  		checkInButton.setEnabled( false );
		  		undoCheckOutButton.setEnabled( false );
			}			
		}
	}
	
	/**
	 * Rebuilds selectedItems from the table's current selection by reading column 0 of each
	 * selected row. No rows selected gives an empty list, never null.
	 */
	private void captureSelection() {
		int selCount = resultTable.getTable().getSelectionCount();
		selectedIndices = new int[selCount];
		selectedIndices = resultTable.getTable().getSelectionIndices();

		StringList fileNames = new StringList();

		for (int i = 0; i < selCount; i++) {
			fileNames.add(resultTable.getTable().getItem(selectedIndices[i]).getText(0));	
		}

		selectedItems = fileNames;
	}

	/**
	 * True as soon as one path is not checked out by the current user; false for an empty list.
	 */
	private boolean anyNotCheckedOut(StringList itemPaths) {
		int size = itemPaths.size();
		if( size == 0 )
			return false;
		
		for( int i=0; i<size; i++ ) {
			String path = itemPaths.get(i).toString();
			if( ! isCheckedOutByMe(path) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True as soon as one path is checked out by the current user; false for an empty list.
	 */
	private boolean anyCheckedOut(StringList itemPaths) {
		int size = itemPaths.size(); 
		if( size == 0 )
			return false;
			
		for( int i=0; i<size; i++ ) {
			String path = itemPaths.get(i).toString();
			if( isCheckedOutByMe(path) ) {
		  		return true;
		  	}
		}
		return false;
	}

	/**
	 * True as soon as one path has a non-empty cached user field; false for an empty list.
	 */
	private boolean anyHasLocalCopy(StringList itemPaths) {
		int size = itemPaths.size(); 
		if( size == 0 )
			return false;
			
		for( int i=0; i<size; i++ ) {
			String path = itemPaths.get(i).toString();
			if( hasLocalCopy(path) ) {
		  		return true;
		  	}
		}
		return false;
	}

	/**
	 * The folder is everything before the last '/', and a bare "$" becomes "$/". For example,
	 * $/proj/a.c gives $/proj, and $/a.c gives $ and then $/. Every path must contain a '/',
	 * because substring would throw for an end index of -1.
	 */
	private boolean allInSameFolder(StringList itemPaths) {
	    boolean sameFolder= false;

	    int size = itemPaths.size(); 
		if( size == 0 )
			return false;

		if( itemPaths.size() == 1 )
			return true;
				
		String onePath = itemPaths.get(0).toString();
		String oneFolder = onePath.substring(0,onePath.lastIndexOf('/'));
		if(oneFolder.compareTo("$") == 0)
			oneFolder = "$/";

	    // The loop starts at index 0, so the first path is compared with itself. That sets
	    // sameFolder to true before any other path can reset it to false and stop the loop.
	    for( int i=0; i<itemPaths.size(); i++ ) {
	        String otherPath = itemPaths.get(i).toString();
	        String otherFolder = otherPath.substring(0,otherPath.lastIndexOf('/'));
	        if(otherFolder.compareTo("$") == 0)
	        	otherFolder = "$/";

			if( oneFolder.compareTo(otherFolder) != 0 ) {
	            sameFolder = false;
	            break;
	    	} else
	        	sameFolder = true;
	    }
	    
	    return sameFolder;
	}

	private boolean isUndoable(String path) {
		FileInfoCached fileInfo = new FileInfoCached();
		fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(path);
		if (fileInfo.m_bMergeable)
			return true;
		
		return false;
	}
	
	/**
	 * Returns true whenever the cached user field holds any text, whoever the user is.
	 */
	private boolean hasLocalCopy(String path) {
		FileInfoCached fileInfo = new FileInfoCached();
		fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(path);
		if( fileInfo.m_strUser.compareTo("") == 0 )
			return false;
		else
			return true;
	}

	/**
	 * A file with an empty user field is never counted as checked out by the current user.
	 * Otherwise the stored user text is compared, ignoring case, with the string from
	 * Explorer.getInstance().getUserPassword().
	 */
	private boolean isCheckedOutByMe(String path) {
		if( hasLocalCopy(path) ) {
			FileInfoCached fileInfo = new FileInfoCached();
	        fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(path);
	        String currentUser = Explorer.getInstance().getUserPassword();
		
			// Status 5 and 6 may list several owners separated by commas
			if( fileInfo.m_enumFileStatus == 5 || fileInfo.m_enumFileStatus == 6 ) {
            	if( fileInfo.m_strUser != null && fileInfo.m_strUser != "") {
            		// For example, "alice,bob" splits into two owners, and a match with either one
            		// returns true. The parts are not trimmed, so a space after a comma becomes
            		// part of the name.
            		String[] owners = fileInfo.m_strUser.split(",");
            		for( int j=0; j<owners.length; j++) {
            			if( owners[j].compareToIgnoreCase(currentUser) == 0 ) {
            				return true;
            			}            			
            		}
            		return false;
            	} else {
            		return false;
            	}
            } else {
            	// For every other status the whole user field must match as a single name, so a
            	// comma-separated list does not match here.
            	if( fileInfo.m_strUser.compareToIgnoreCase(currentUser) == 0 )
					return true;
				else
					return false;
            }
		}
		return false;
	}
}
