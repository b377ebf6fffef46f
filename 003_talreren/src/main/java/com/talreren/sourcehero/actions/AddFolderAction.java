/*
 * Adds a local folder to the current repository project. run shows a directory dialog that starts
 * in the selected path's working folder or its nearest existing ancestor, refuses a file system
 * root with a warning, then asks AddFolderDialog for recursion, comment and file type. addFolder
 * merges these with stored options and calls the session state, collecting failed tasks in a list.
 * On success the tree path, folder listing, table focus, selection state and status labels are
 * refreshed.
 */
package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.dialogs.AddFolderDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Action that adds a folder.
 */
public class AddFolderAction extends Action
{
	/**
	 * Captured at construction and reapplied as the table focus after a successful add.
	 */
	private boolean versionControlled = Explorer.getInstance().isTableFocused();

	/**
	 * Create the action.
	 */
	public AddFolderAction()
	{
		super("Add &Folder...@Ctrl+Shift+A", IAction.AS_PUSH_BUTTON);
		setAccelerator(393281);
		
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/AddFolder_d.GIF")));
	}

	/**
	 * Override to add action.
	 */
	public void run() 
	{
		Explorer.getInstance().setReadOnlyMode(true);

		DirectoryDialog dlg = new DirectoryDialog (Explorer.getInstance().getShell(), SWT.SINGLE);
		
		configureDirectoryDialog (dlg);
		
		String selectedFile = dlg.open();
		
		if (selectedFile != null)
		{
			// Both the root check and the add use getFilterPath rather than the string returned by
			// open.
			if (checkNotRootFolder (dlg.getFilterPath()) == true)
				addChosenFolder (dlg);
		}
	}

	/**
	 * Returns false, after a warning box, when the path equals any file system root from
	 * File.listRoots; File.compareTo compares abstract pathnames, so on a Unix system only "/"
	 * itself matches while a folder such as /home passes.
	 */
	private boolean checkNotRootFolder (String projectFile)
	{
		boolean bRet = true;

		File tempFile = new File (projectFile);

		File [] files = File.listRoots ();
		for (int i = 0; i < files.length; i++)
			if (tempFile.compareTo(files[i]) == 0)
			{
				MessageBox messageDialog = new MessageBox(Explorer.getInstance().getShell(), SWT.ICON_WARNING | SWT.OK);
				messageDialog.setText(ProductInfo.fullProductName);
				messageDialog.setMessage("You can not add the root folder: " + projectFile);
				messageDialog.open();
				
				return false;
			}

		return bRet;
	}
	private void addChosenFolder(DirectoryDialog directoryDialog)
	{
		AddFolderDialog dlgFolderOptions = new AddFolderDialog(Explorer.getInstance().getShell());

		dlgFolderOptions.open();
		if (dlgFolderOptions.isConfirmed())
		{
			addFolder(directoryDialog.getFilterPath(), dlgFolderOptions);
		}
	}

	/**
	 * Add selected folders.
	 *
	 * @return true if add successfully.
	 */
	public boolean addFolder(String projectFolder, AddFolderDialog pDlgFolderOptions)
	{
		// The target project comes from the directory cache's current project, while the dialog
		// title uses ExplorerUtils.getSelectedPath.
		String selectedPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		long selectedId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(selectedPath).m_lProjectID;

		boolean RecurCheck = pDlgFolderOptions.isRecursive();

		String CommtText = pDlgFolderOptions.getComment();

		Option optionManager = new Option();
		
		boolean cbxExclusiveChecked = optionManager.isReadOnlyNotCheckedOut();

		int lFileType = pDlgFolderOptions.getFileType();

		int cbxTextFileChecked = optionManager.getCompareFiles();
		
		int rbMakeCurTime = optionManager.getSetLocalFileTime();

		boolean cbxRemoveChecked = optionManager.isRemoveLocalCopyAddCheckIn();

		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		// where we store failed tasks
		TaskInfoList failedTasks = new TaskInfoList();

		// Zero means success; any other result returns false with no refresh. The fourth argument
		// is false when the project id is 0.
		if (Explorer.getInstance().getSessionState().addFilesWithResult(
			Explorer.getInstance().getShell(), selectedPath, selectedId, (selectedId == 0 ? false : true), 
			projectFolder, RecurCheck, CommtText,
			cbxExclusiveChecked, lFileType, cbxTextFileChecked, rbMakeCurTime, cbxRemoveChecked,
			cancelled, errorMessage, failedTasks) != 0)
			return false;
		else
		{
			// subfolder is added to the current folder
			Explorer.getInstance().getTreeViewer().refreshPath(selectedPath);
			// The tree path is refreshed first so the new subfolder shows there before the listing
			// is reshown and the captured focus reapplied.
			ExplorerUtils.showDirectory(selectedPath);
			Explorer.getInstance().setTableFocused(versionControlled);
			Explorer.getInstance().refreshSelectionState();
			Explorer.getInstance().updateStatusLabels();

			return true;
		}
	}
	
	/**
	 * Chooses the start folder as the file dialog does: the working folder if it is an existing
	 * directory, else its nearest existing ancestor, else the JVM's current directory from new
	 * File(""). Example: /w/a/b with /w/a missing and /w present starts at /w.
	 */
	private void configureDirectoryDialog(DirectoryDialog directoryDialog)
	{
		String selectedPath = ExplorerUtils.getSelectedPath();

		StringBuffer text = new StringBuffer("Add Folder to ");
		text.append(selectedPath);
		directoryDialog.setText(text.toString());
		
		directoryDialog.setMessage("Select a directory to add from");

		String projectPath = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder (selectedPath);

		if (projectPath.compareTo ("") == 0)
		{
			File tmp = new File ("");
			directoryDialog.setFilterPath (tmp.getAbsolutePath());
		}
		else
		{
			File localFile = new File (projectPath);

			// path validity check
			if (localFile.exists() && localFile.isDirectory())
				directoryDialog.setFilterPath (localFile.getAbsolutePath());
			else
			{
				File tempFile = localFile.getParentFile();
				
				// now we validate the topaccessed path
				while (tempFile != null && tempFile.exists() != true)
					tempFile = tempFile.getParentFile();

				if (tempFile != null && tempFile.exists() == true)
					directoryDialog.setFilterPath (tempFile.getAbsolutePath());
				else
				{
					File tmp = new File ("");
					directoryDialog.setFilterPath(tmp.getAbsolutePath());
				}
			}
		}
	}
}
