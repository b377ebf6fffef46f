/*
 * Adds local files to the selected repository folder. run opens a multi-select file dialog titled
 * with that folder, starting in its working folder or nearest existing ancestor and filtered by
 * the configured file type groups; a confirmed choice goes to AddFileDialog for a comment and file
 * type. addFiles merges these with stored options, calls the session state, and on success reshows
 * the folder and refreshes focus, selection state and status labels.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.FileTypeInfoArray;
import com.talreren.sourcehero.FileTypeNode;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.AddFileDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Action that adds files.
 */
public class AddFilesAction extends Action
{
	private boolean enabledFlag = false;
	/**
	 * Read when the action is constructed, not when it runs; after a successful add the table
	 * focus is set back to this value.
	 */
	private boolean versionControlled = Explorer.getInstance().isTableFocused();

	/**
	 * Create the action.
	 */
	public AddFilesAction()
	{
		super("&Add Files...@Ctrl+A", IAction.AS_PUSH_BUTTON);
		setAccelerator(262209);

		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFiles_d.GIF")));
	}

	/**
	 * Override to add action.
	 */
	public void run()
	{
		Explorer.getInstance().setReadOnlyMode(false);
		
		FileDialog dlg = new FileDialog(Explorer.getInstance().getShell(), SWT.MULTI);

		configureFileDialog(dlg);
		
		// SWT's FileDialog.open returns null when cancelled, so only a confirmed choice reaches
		// the options dialog.
		String selectedFile = dlg.open();
		if (selectedFile != null)
			addChosenFiles(dlg);
	}

	private void addChosenFiles(FileDialog fileDialog)
	{
		AddFileDialog dlgFileOptions = new AddFileDialog(Explorer.getInstance().getShell());

		dlgFileOptions.open();
		if (dlgFileOptions.isConfirmed())
		{
			// getFileNames gives bare names relative to getFilterPath, so each is joined to that
			// folder to form the list passed to addFiles.
			addFiles(ExplorerUtils.joinPaths(fileDialog.getFilterPath(), fileDialog.getFileNames()), dlgFileOptions);
		}
	}
	
	/**
	 * Add selected files.
	 *
	 * @param fileNames the path list of added files
	 * @return true if files are added successfully.
	 */
	public boolean addFiles(StringList fileNames, AddFileDialog dlgFileOptions)
	{
		String selectedPath = ExplorerUtils.getSelectedPath();
		// An id of 0 is passed on as false in the fourth argument of the add call.
		long selectedId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(selectedPath).m_lProjectID;
		
		String topComment = dlgFileOptions.getComment();
		
		int lFileType = dlgFileOptions.getFileType();
		Option optionManager = new Option();
		
		boolean cbxExclusiveChecked = optionManager.isReadOnlyNotCheckedOut();
		int cbxTextFileChecked = optionManager.getCompareFiles();
		
		int rbMakeCurTime = optionManager.getSetLocalFileTime();

		boolean cbxRemoveChecked = optionManager.isRemoveLocalCopyAddCheckIn();
		
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		// Any nonzero result counts as failure and skips the refresh; only zero returns true.
		if (Explorer.getInstance().getSessionState().addFiles(
			Explorer.getInstance().getShell(), selectedPath, selectedId, (selectedId == 0 ? false : true), 
			fileNames, lFileType, cbxExclusiveChecked, topComment, cbxTextFileChecked, rbMakeCurTime, cbxRemoveChecked,
			cancelled, errorMessage) != 0)
			return false;
		else
		{
			// The folder is reshown before the captured focus is reapplied and the selection state
			// and status labels are recomputed.
			ExplorerUtils.showDirectory(selectedPath);
			Explorer.getInstance().setTableFocused(versionControlled);
			Explorer.getInstance().refreshSelectionState();
			Explorer.getInstance().updateStatusLabels();

			return true;
		}
	}
	
	/**
	 * Start folder: the working folder mapped to the selected path if it is an existing directory,
	 * else its nearest existing ancestor, else the JVM's current directory via new File("").
	 * Example: /w/proj/sub with only /w existing walks to /w/proj, then /w, and starts there.
	 */
	private void configureFileDialog(FileDialog lFileDialog)
	{
		String selectedPath = ExplorerUtils.getSelectedPath();

		StringBuffer text = new StringBuffer("Add Files to ");
		text.append(selectedPath);
		lFileDialog.setText(text.toString());
		
		// Replaced right away by setFileFilters, which keeps this all-files entry first.
		lFileDialog.setFilterNames(new String [] { "All Files (*.*)" });
		lFileDialog.setFilterExtensions(new String [] { "*.*" });
		
		setFileFilters(lFileDialog);

		String localPath = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(selectedPath);
		
		if (localPath.compareTo("") == 0)
		{
			File tmp = new File("");
			lFileDialog.setFilterPath(tmp.getAbsolutePath());
		}
		else
		{
			File localFile = new File(localPath);

			// path validity check
			if (localFile.exists() && localFile.isDirectory())
				lFileDialog.setFilterPath(localFile.getAbsolutePath());
			else
			{
				File tempFile = localFile.getParentFile();
				
				// now we validate the topaccessed path
				while (tempFile != null && tempFile.exists() != true)
					tempFile = tempFile.getParentFile();

				if (tempFile != null && tempFile.exists() == true)
					lFileDialog.setFilterPath(tempFile.getAbsolutePath());
				else
				{
					File tmp = new File("");
					lFileDialog.setFilterPath(tmp.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Builds parallel name and extension arrays, so entry i of one pairs with entry i of the
	 * other. Patterns *.c and *.h in group Source give extension *.c;*.h and name Source
	 * (*.c;*.h).
	 */
	private void setFileFilters(FileDialog lFileDialog)
	{
		Option optionManager = new Option();
		FileTypeInfoArray vt = optionManager.getFileTypesExclude();
		
		StringList filterNames = new StringList();
		StringList filterExts = new StringList();
		filterNames.add("All Files (*.*)");
		filterExts.add("*.*");
		
		for (int i = 0; i < vt.size(); i++)
		{
			FileTypeNode pREG_TYPES = vt.get(i);

			StringArray vsLine = pREG_TYPES.aryFileType;
			String strType = pREG_TYPES.strFileGroup;
			
			String strLine = "";
			for (int j = 0; j < vsLine.size(); j++)
			{
				strLine += vsLine.get(j) + ";";
			}
			
			// Trims the separator left after the last pattern; a group with no patterns gets an
			// empty extension.
			if (strLine.endsWith(";"))
				strLine = strLine.substring(0, strLine.length() - 1);
			
			filterNames.add(strType + " (" + strLine + ")");
			filterExts.add(strLine);
		}

		String [] filters = new String [filterNames.size()];

		for (int j = 0; j < filterNames.size(); j++)
			filters [j] = (String) filterNames.get(j);
		
		lFileDialog.setFilterNames(filters);
		
		filters = new String [filterExts.size()];

		for (int j = 0; j < filterExts.size(); j++)
			filters [j] = (String) filterExts.get(j);

		lFileDialog.setFilterExtensions(filters);
	}
}
