/*
 * Compares files or projects. With the table focused, one selected file is offered for comparison
 * against its copy in the local working folder, and two selected files are compared with each
 * other directly. With the tree focused, the current project is offered against its working
 * folder. The one-file and tree cases go through the compare dialog, whose choices replace the
 * defaults before resolveAndCompare runs.
 */
package com.talreren.sourcehero.actions;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.dialogs.CompareDialog;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

public class DiffAction extends Action
{
	public DiffAction()
	{    
		setText("Show &Differences...@Ctrl+F");
		setAccelerator(SWT.CTRL | 'F');
		setToolTipText("Files/Project Difference");
		setImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Diff.GIF")));
		setDisabledImageDescriptor(ImageDescriptor.createFromURL(ExplorerUtils.findResource("menuimages/Diff_d.GIF")));    
	}

	public void run()
	{
		DirectoryCache dc =
			Explorer.getInstance().getSessionState().getDirectoryCache();

		String path = dc.getCurrentProject();
		String localPath = dc.getWorkingFolder(path); 
		boolean bTableFocused = false;
		
		// Both types start at 2. The single-file and tree cases pair type 2 for the project-side
		// path with type 3 for the working-folder path.
		int sourceType = 2;
		int targetType = 2;
		String sourcePath = "";
		String targetPath = "";

		if (Explorer.getInstance().isTableFocused())
		{	   
			
			bTableFocused = true;
			int nSelCount = Explorer.getInstance().getTableViewer().getTable().getSelectionCount();
			
			switch (nSelCount)
			{
			case 1: 

				sourceType = 2;
				targetType = 3;				

				String fileName = Explorer.getInstance().getTableViewer().getTable().getSelection()[0].getText();
				// Repository paths join with '/' unless the current project already ends with one,
				// so project '$/src' and file 'a.c' give '$/src/a.c'.
				if (path.endsWith("/"))
					sourcePath = path + fileName;
				else
					sourcePath = path + "/" + fileName;
				
				// With no working folder, the target path stays empty and the dialog opens with an
				// empty target.
				if (localPath.compareToIgnoreCase("") != 0)
				{					
					// The local side joins with the platform separator instead, so on Windows
					// 'C:\work' and 'a.c' give 'C:\work\a.c'.
					if (localPath.endsWith(File.separator))
						targetPath = localPath + fileName;
					else
						targetPath = localPath + File.separator + fileName;
				}

				break;
			case 2:
				String selection1 = Explorer.getInstance().getTableViewer().getTable().getSelection()[0].getText();
				String selection2 = Explorer.getInstance().getTableViewer().getTable().getSelection()[1].getText();

				String path1, path2;

				if (path.endsWith("/"))
				{
					path1 = path + selection1;
					path2 = path + selection2;
				}
				else
				{
					path1 = path + "/" + selection1;
					path2 = path + "/" + selection2;
				}

				// Both files must be in the cache, since their ids are read without a check.
				long fileId1 = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(path1).m_lFileID;
				long fileId2 = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(path2).m_lFileID;

				FileCompareOperations.compareFileRange(Explorer.getInstance().getShell(), path1, fileId1, 0, 
													path2, fileId2, 0, true);
				// Two files skip the dialog entirely, and this return keeps control from reaching
				// it.
				return;
			// Any other selection count ends the action with no comparison.
			default:
				assert (false);
				return;
			}

		}else
		{
			sourcePath = path;
			targetPath = localPath;
			sourceType = 2;
			targetType = 3;
		}
	  
		CompareDialog dlg = new CompareDialog(Explorer.getInstance().getShell(), 
											  bTableFocused, sourcePath, targetPath,
											  sourceType, targetType);	  
		
		if (dlg.open() == Dialog.OK)
		{
			// Everything the user set in the dialog overrides the starting values, so the defaults
			// above are only initial suggestions.
			sourcePath = dlg.getSourcePath();
			targetPath = dlg.getTargetPath();
			sourceType = dlg.getSourceType();
			targetType = dlg.getTargetType();
			
			String sourceVersion = dlg.getSourceVersion();
			String targetVersion = dlg.getTargetVersion();
			boolean recursive = dlg.isRecursive();
			boolean showSourceOnly = dlg.isShowSourceOnly();
			boolean showTargetOnly = dlg.isShowTargetOnly();
			boolean showDifferent = dlg.isShowDifferent();
			boolean showIdentical = dlg.isShowIdentical();		
			
			FileCompareOperations.resolveAndCompare(Explorer.getInstance().getShell(),
													sourcePath, targetPath,
													sourceType, targetType,
													bTableFocused,
													sourceVersion, targetVersion,
													recursive, showSourceOnly, showTargetOnly,
													showDifferent, showIdentical);
		}
	}
}
