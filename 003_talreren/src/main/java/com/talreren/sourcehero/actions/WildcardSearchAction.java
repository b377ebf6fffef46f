package com.talreren.sourcehero.actions;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.dialogs.SearchDialog;
import com.talreren.sourcehero.dialogs.SearchResultDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Searches the version-control cache for file names matching a wildcard pattern, then filters by
 * modified date and size. Settings are copied from SearchDialog on each run.
 */
public class WildcardSearchAction extends Action
{
	// configurations from the search dialog
	// scope: 0 = current folder, 1 = current folder and subfolders, 2 = whole project tree
	public int scope = 0;
	/**
	 * Wildcard pattern. It is trimmed before each comparison.
	 */
	public String pattern = "";
	public boolean refreshFirst = false;

	// dateMode: 1 = past number of days, 2 = between two dates
	int dateMode = 0;
	// sizeMode: 1 = less than, 2 = above
	int sizeMode = 0;
	/**
	 * Number of days counted back from now when dateMode is 1.
	 */
	int days   = 7;
	
	/**
	 * Upper size bound for sizeMode 1. Combined with maxSizeUnit ("MB" or "KB").
	 */
	float maxSize = 1;
	/**
	 * Lower size bound for sizeMode 2. Combined with minSizeUnit ("MB" or "KB").
	 */
	float minSize = 1;
	String maxSizeUnit = "";
	String minSizeUnit = "";
	
	final long megabyteSize = 1048576;
	final long kilobyteSize = 1024;
	
	Calendar startDate = Calendar.getInstance();
	Calendar endDate = Calendar.getInstance();
	
	// paths of the matched files
	public StringList results = null;
	
	public WildcardSearchAction ()
	{
		setText ("&Wildcard Search...@Ctrl+W");
		setAccelerator (262231);
	}

	/**
	 * Shows the search dialog, runs the search, lists matches in a result dialog, then refreshes
	 * the folder view of the current path.
	 */
	public void run() 
	{
		int result;
		SearchDialog dlg = new SearchDialog (Explorer.getInstance().getShell());

		result = dlg.open();
		if (result == Window.OK)
		{
			// get data
			scope = dlg.searchScope;
			pattern = dlg.wildcard;
			refreshFirst = dlg.refreshBeforeSearch;

			dateMode = dlg.dateFilterMode;
			sizeMode = dlg.sizeFilterMode;

			days = dlg.pastDays;
			
			maxSize = dlg.sizeLessThan;
			minSize = dlg.sizeAbove;
			maxSizeUnit = dlg.sizeLessUnit;
			minSizeUnit = dlg.sizeAboveUnit;

			// This shares the dialog's Calendar object, so the set call below changes the dialog's
			// value too. Midnight makes the first day count in full.
			startDate = dlg.rangeFrom;
			startDate.set (startDate.get(Calendar.YEAR), 
				startDate.get(Calendar.MONTH), 
				startDate.get(Calendar.DAY_OF_MONTH), 
				0, 
				0, 
				0);

			// 23:59:59 makes the last day count in full. Example: a range of 3 to 5 keeps files
			// modified late on day 5.
			endDate = dlg.rangeTo;
			endDate.set (endDate.get(Calendar.YEAR), 
				endDate.get(Calendar.MONTH), 
				endDate.get(Calendar.DAY_OF_MONTH), 
				23, 
				59, 
				59);
			
			// now make the search
			search ();
			
			// if nothing can be found, we return directly
			if (results.size() <= 0)
			{
				showMessage (Explorer.getInstance().getShell(), "No item matches the wildcard search.");
				return;
			}
			
			// search result is save in member variables while list displaying 
			// is handled by a SearchResultDialog
			SearchResultDialog listDlg = new SearchResultDialog (Explorer.getInstance().getShell(), results);
			listDlg.open();
			
			// refresh the folder view
			
			String selectedPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
			ExplorerUtils.showDirectory(selectedPath);

			Explorer.getInstance().setTableFocused(true);
			Explorer.getInstance().refreshSelectionState();
		}
	}
	
	private void showMessage (Shell shell, String msg)
	{
		MessageBox msgBox = new MessageBox (shell, SWT.ICON_INFORMATION);
		msgBox.setText (ProductInfo.fullProductName);
		msgBox.setMessage (msg);
		msgBox.open();
	}
	
	/**
	 * Replaces results with a new list for scopes 0 to 2. When refreshFirst is set, the cache is
	 * refreshed before it is read, so collection sees the refreshed entries. A project id of 0 is
	 * passed as false in the fourth argument.
	 */
	private void search ()
	{
		String selectedPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		ProjectInfoCached theEntry = new ProjectInfoCached();
		
		theEntry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo (selectedPath);
		long selectedId = theEntry.m_lProjectID;

		// ref vars for the refresh call
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage= new ValueHolder();

		// now handle each scope respectively
		if (scope == 0)
		{
			// only search current folder
			results = new StringList ();
			
			// Differs from the scope 1 refresh only in the fifth argument, false here, matching
			// the non-recursive collection.
			if (refreshFirst == true)
				Explorer.getInstance().getSessionState().updateProject (Explorer.getInstance().getShell(), selectedPath, selectedId, (selectedId == 0 ? false : true), false, cancelled, errorMessage);
			
			collectFiles (selectedPath, results);
		}
		else if (scope == 1)
		{
			// current folder and subfolder
			results = new StringList ();
			
			if (refreshFirst == true)
				Explorer.getInstance().getSessionState().updateProject (Explorer.getInstance().getShell(), selectedPath, selectedId, (selectedId == 0 ? false : true), true, cancelled, errorMessage);
			
			collectFilesRecursively (selectedPath, results);
		}
		else if (scope == 2)
		{
			// whole project tree
			results = new StringList ();

			if (refreshFirst == true)
			{
				ProjectInfoCached rootEntry = new ProjectInfoCached();
				// "$/" is the root path. Refresh and collection both start from it, whatever
				// folder is selected.
				rootEntry = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo ("$/");

				Explorer.getInstance().getSessionState().updateProject (Explorer.getInstance().getShell(), "$/", rootEntry.m_lProjectID, (rootEntry.m_lProjectID == 0 ? false : true), true, cancelled, errorMessage);
			}
			
			collectFilesRecursively ("$/", results);
		}
		else
			assert (false);
	}

	/**
	 * Returns true when the file passes the active date and size filters. A mode of 0 skips that
	 * filter. An unknown size unit excludes every file, and also fails the assert when assertions
	 * are enabled.
	 */
	private boolean matchesFilters (FileInfoCached lhs)
	{
		// check the modified date
		if (dateMode == 1)
		{
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance ();
				
			// Calendar is lenient by default, so a negative day of year rolls into the previous
			// year. Example: Jan 3 minus 7 days gives Dec 27.
			startTime.set (Calendar.DAY_OF_YEAR, startTime.get (Calendar.DAY_OF_YEAR) - days);
			
			if (lhs.m_timeCheckin.before (startTime) || lhs.m_timeCheckin.after (endTime))
				return false;
		}
		else if (dateMode == 2)
		{
			if (lhs.m_timeCheckin.before (startDate) || lhs.m_timeCheckin.after (endDate))
				return false;
		}
		
		// check the file size
		if (sizeMode == 1)
		{
			long sizeLimit = 0L;
			if (maxSizeUnit.compareToIgnoreCase ("MB") == 0)
				sizeLimit = (long) (maxSize * megabyteSize);
			else if (maxSizeUnit.compareToIgnoreCase ("KB") == 0)
				sizeLimit = (long) (maxSize * kilobyteSize);
			else
			{
				assert (false);
				return false;
			}
			
			// Keeps files of at most the limit. Example: 2 KB gives 2048 bytes, so a 2048-byte
			// file passes.
			if (lhs.m_lFileSize > sizeLimit)
				return false;
		}
		else if (sizeMode == 2)
		{
			long sizeLimit = 0;
			if (minSizeUnit.compareToIgnoreCase ("MB") == 0)
				sizeLimit = (long) (minSize * megabyteSize);
			else if (minSizeUnit.compareToIgnoreCase ("KB") == 0)
				sizeLimit = (long) (minSize * kilobyteSize);
			else
			{
				assert (false);
				return false;
			}

			// Keeps files of at least the limit, the bound itself included.
			if (lhs.m_lFileSize < sizeLimit)
				return false;
		}
		
		return true;
	}

	// path may be "$/foo/bar"
	private void collectFiles (String path, StringList list)
	{
		FileInfoCached tempInfo = new FileInfoCached ();
		FileInfoCachedArray fileInfoList = new FileInfoCachedArray ();
		// get files
		Explorer.getInstance().getSessionState().getDirectoryCache().getFilesInfoInProject (path, fileInfoList);
		// filter out matched files
		String rootPathPrefix = "";
		for (int i = 0; i < fileInfoList.size(); i++)
		{
			tempInfo = fileInfoList.get (i);
			
			if (matchesWildcard (tempInfo.m_strFileName) != true)
				continue;
			
			if (matchesFilters (tempInfo))
			{
				// The root "$/" already ends with a slash. Example: "$/" + "a.c" gives "$/a.c",
				// and "$/foo" gives "$/foo/a.c".
				list.add (path + (path.compareToIgnoreCase ("$/") == 0 ? "" : "/") + tempInfo.m_strFileName);
			}
		}
	}
	
	/**
	 * Same filtering as collectFiles, then descends into every cached subfolder depth first.
	 * Parent matches are added before child matches.
	 */
	private void collectFilesRecursively (String path, StringList list)
	{
		FileInfoCached tempInfo = new FileInfoCached ();
		FileInfoCachedArray fileInfoList = new FileInfoCachedArray ();
		// get files
		Explorer.getInstance().getSessionState().getDirectoryCache().getFilesInfoInProject (path, fileInfoList);
		// filter out matched files
		String rootPathPrefix = "";
		for (int i = 0; i < fileInfoList.size(); i++)
		{
			tempInfo = fileInfoList.get (i);
			
			if (matchesWildcard (tempInfo.m_strFileName) != true)
				continue;

			if (matchesFilters (tempInfo))
			{
				list.add (path + (path.compareToIgnoreCase ("$/") == 0 ? "" : "/") + tempInfo.m_strFileName);
			}
		}

		// get subfolders
		ProjectInfoCachedArray cacheList = new ProjectInfoCachedArray ();
		Explorer.getInstance().getSessionState().getDirectoryCache().getSubProjectsInfo (path, cacheList);
		
		String rootPath = "";
		String rootPathString = "";
		ProjectInfoCached cacheEntry = new ProjectInfoCached();
		
		for (int i = 0; i < cacheList.size(); i++)
		{
			cacheEntry = cacheList.get (i);
			// Child paths are joined the same way as file paths, so the root gets no doubled
			// slash.
			collectFilesRecursively (path + (path.compareToIgnoreCase ("$/") == 0 ? "" : "/") + cacheEntry.m_strProjectName, list);
		}
	}
	
	// test if the name matches the pattern
	// '*' matches any run of characters, '?' one character, letters ignore case
	private boolean matchesWildcard (String realName)
	{
		// Dynamic programming over name prefixes. pastDiagonal[j] is true when the name's first i
		// characters match the pattern's first j characters, and row holds the same for i + 1.
		pattern = pattern.trim();
		realName = realName.trim();
		
		// create a 2D bool array
		// 'row' vars for a row in it
		boolean [] row = null;
		boolean [] pastDiagonal = null;
		// initialize the first row and the array
		int patternLength = pattern.length();
		row = new boolean [patternLength + 1];
		pastDiagonal = new boolean [patternLength + 1];
		for (int k = 0; k < patternLength + 1; k++)
		{
			row[k] = false;
			pastDiagonal[k] = false;
		}
		// An empty name prefix matches only an empty pattern prefix.
		pastDiagonal[0] = true;
		
		// now we start the algorithm
		for (int i = 0; i < realName.length(); i++)
		{ 
			// create the row
			row = new boolean [patternLength + 1];
			for (int k = 0; k < patternLength + 1; k++)
				row[k] = false;
			
			// char of the filename
			char c = realName.charAt (i);
			for (int j = 0; j < patternLength; j++)
			{
				// char of the pattern
				char lc = pattern.charAt (j);
				
				// if it is a star
				if (pastDiagonal[j] && lc == '*')
				{
					// Marking the previous row past the star lets a star match zero characters.
					// row[j] keeps the star open for further characters.
					pastDiagonal[j+1] = true;
					row[j]=true;
					row[j+1] = true;
				}
				
				// if the pattern is here
				if (pastDiagonal[j] && lc == c)
					row[j+1] = true;

				// this is for letters
				// if they are the same except for case
				if (c > '@' && c < '['
					// if the pattern char is lower case
					&& pastDiagonal [j] && lc == c + 32)
					row[j+1] = true;
				// Case folding covers only ASCII letters, which differ by 32. Example: 'A' is 65
				// and 'a' is 97.
				if (c > '`' && c < '{' 
					// if the pattern char is upper case
					&& pastDiagonal [j] && lc == c - 32)
					row[j+1] = true;
				
				// if question mark
				if (pastDiagonal [j] && lc == '?')
				{
					row[j+1] = true;
				}
			}
			// get the stuff 
			pastDiagonal = row;
		} 
		// let stars on the last row match zero characters
		for (int j = 0; j < patternLength; j++)
			if (row[j] && pattern.charAt (j) == '*')
				row[j+1] = true;
		// For an empty name the loop never runs, so row is still all false and the result is
		// false.
		return row[patternLength];
	}
}
