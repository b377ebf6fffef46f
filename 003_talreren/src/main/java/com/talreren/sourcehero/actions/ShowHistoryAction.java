/*
 * Shows version history for the table's selected row, or for the current folder when the table
 * lacks focus. An options dialog gathers the filters. Only on OK are they copied into fields and
 * passed to a session-state query, together with fresh copies of the chosen dates. A row uses the
 * file history query, and a folder uses either the filtered project query or a simple one, chosen
 * by the view-by-item option. A nonzero query result ends the run. Otherwise filtered results are
 * sorted by the chosen keys into a HistoryDialog, while simple results go unsorted to
 * HistoryDialog2.
 */
package com.talreren.sourcehero.actions;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.HistoryDialog;
import com.talreren.sourcehero.dialogs.HistoryDialog2;
import com.talreren.sourcehero.dialogs.HistoryOptionsDialog;
import com.talreren.sourcehero.tables.SortKeyComparator;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class ShowHistoryAction extends Action{

	/**
	 * Set at each run from table focus, and chooses between the file branch and the folder branch.
	 */
	private boolean hasSelection;
	private String fullPath;
	private StringList userList;
	private int action;
	private boolean anyComment;
	private String commentSearch;
	private IndexedFlagList sortKeys;
	/**
	 * Created once and never replaced, so every query of every run is handed this same list to
	 * fill.
	 */
	private LicenseInfoList resultList;
	private boolean viewByItem;
	private boolean recursive;
	private Calendar queryStart;
	private Calendar queryEnd;
	private StringList fileExtList;
	private StringList nameList;

	public ShowHistoryAction(){
		hasSelection = false;
		fullPath = "";
		userList = new StringList();
		action = 0;
		anyComment = false;
		commentSearch = "";
		sortKeys = new IndexedFlagList();
		resultList = new LicenseInfoList();
		viewByItem = true;
		recursive = false;
		queryStart = Calendar.getInstance();
		queryEnd = Calendar.getInstance();
		fileExtList = new StringList();
		nameList = new StringList();

		setText("Show &History...@Ctrl+H");
		setAccelerator(SWT.CTRL | 'H');
		setToolTipText("Show History");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/ShowHistory.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/ShowHistory_d.GIF")));
	}

	public void run(){

		String item = "";
		int index = 0;

		// Table focus is taken to mean a row is selected, and the first selected row's first
		// column then names the item.
		hasSelection = Explorer.getInstance().isTableFocused();

		String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();

		if(hasSelection){
			index = Explorer.getInstance().getTableViewer().getTable().getSelectionIndex();
			item = Explorer.getInstance().getTableViewer().getTable().getItem(index).getText(0);

			// The root "$/" already ends in a slash, so none is added: "$/" and "a.txt" give
			// "$/a.txt", while "$/src" gives "$/src/a.txt".
			fullPath = currentPath + (currentPath.compareToIgnoreCase("$/") == 0 ? "" : "/") + item;
		}
		else
			fullPath = currentPath;

		HistoryOptionsDialog dialog = new HistoryOptionsDialog(
					Explorer.getInstance().getShell(),
					hasSelection,
					fullPath
					);

		int returnValue = dialog.open();

		// Zero is the dialog's OK result. Any other return skips the whole query and keeps the
		// fields from the previous run.
		if(returnValue == 0){

			// Some options are read from static fields of the options dialog class, and others
			// from this dialog instance.
			userList = HistoryOptionsDialog.selectedUsers;
			action = HistoryOptionsDialog.actionFlags;
			anyComment = HistoryOptionsDialog.anyComment;
			commentSearch = HistoryOptionsDialog.commentSearch;
			sortKeys = dialog.sortKeys;
			queryStart = dialog.queryStart;
			queryEnd = dialog.queryEnd;
			viewByItem = HistoryOptionsDialog.viewByItem;
			recursive = dialog.recursive;
			fileExtList = dialog.fileExtList;
			nameList = dialog.nameList;

			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();

			// The query gets its own Calendar objects set to the chosen instants, while the
			// dialog's queryStart and queryEnd are the ones later handed to the history dialog.
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();

			startTime.setTime(queryStart.getTime());
			endTime.setTime(queryEnd.getTime());

			if(hasSelection){

				FileInfoCached fileInfo = new FileInfoCached();
				fileInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(fullPath);
				long fileId = fileInfo.m_lFileID;

				// The cached file id is passed along with a flag that is true only when that id is
				// non-zero.
				int result = Explorer.getInstance().getSessionState().getFileHistory(Explorer.getInstance().getShell(),
								   fullPath,
								   fileId,
								   fileId != 0,
								   userList,
								   action,
								   anyComment,
								   commentSearch,
								   sortKeys,
								   resultList,
								   cancelled,
								   errorMessage,
								   startTime,
								   endTime);

				// A nonzero result returns before any dialog opens. Cancellation and error text
				// land in the holders, which this method does not read.
				if(result != 0)
					return;

				// The flag is true for a single file here and false in the folder branch. The
				// sorter's entries are copied in order into a LicenseInfoList for the dialog.
				SortKeyComparator sorter = ExplorerUtils.createSortedItemList(sortKeys, resultList, true, fullPath);

				LicenseInfoList sortedVector = new LicenseInfoList();

				for(int i = 0 ; i < sorter.size() ; i++)
					sortedVector.add(sorter.get(i));

				HistoryDialog historyDialog = new HistoryDialog(
							Explorer.getInstance().getShell(),
							sortedVector,
							true,
							fullPath,
							fileId,
							userList,
							action,
							anyComment,
							commentSearch,
							sortKeys,
							queryStart,
							queryEnd);
				
				historyDialog.open();
			}
			else{

				ProjectInfoCached dirInfo = new ProjectInfoCached();
				dirInfo = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(fullPath);

				// With view by item, the query applies every filter and its results are sorted.
				// Otherwise only the path, id and dates are sent, and the raw result list goes to
				// HistoryDialog2.
				if(viewByItem){

					int result = Explorer.getInstance().getSessionState().getProjectHistory(Explorer.getInstance().getShell(),
							   fullPath,
							   dirInfo.m_lProjectID,
							   dirInfo.m_lProjectID != 0,
							   recursive,
							   userList,
							   fileExtList,
							   nameList,
							   action,
							   anyComment,
							   commentSearch,
							   sortKeys,
							   resultList,
							   cancelled,
							   errorMessage,
							   startTime,
							   endTime);

					if(result != 0)
						return;

					SortKeyComparator sorter = ExplorerUtils.createSortedItemList(sortKeys, resultList, false, fullPath);

					LicenseInfoList sortedVector = new LicenseInfoList();

					for(int i = 0 ; i < sorter.size() ; i++)
						sortedVector.add(sorter.get(i));

					HistoryDialog historyDialog = new HistoryDialog(
								Explorer.getInstance().getShell(),
								sortedVector,
								false,
								fullPath,
								dirInfo.m_lProjectID,
								recursive,
								userList,
								fileExtList,
								nameList,
								action,
								anyComment,
								commentSearch,
								sortKeys,
								queryStart,
								queryEnd);

					historyDialog.open();
				}
				else{

					int result = Explorer.getInstance().getSessionState().getProjectHistorySimple(Explorer.getInstance().getShell(),
							   fullPath,
							   dirInfo.m_lProjectID,
							   dirInfo.m_lProjectID != 0,
							   resultList,
							   cancelled,
							   errorMessage,
							   startTime,
							   endTime);

					if(result != 0)
						return;

					HistoryDialog2 historyDialog = new HistoryDialog2(
								Explorer.getInstance().getShell(),
								resultList,
								fullPath,
								dirInfo.m_lProjectID,
								queryStart,
								queryEnd);

					historyDialog.open();
				}
			}
		}
	}

}
