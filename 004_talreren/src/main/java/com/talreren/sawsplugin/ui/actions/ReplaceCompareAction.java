/*
 * Compares a single local file with its latest server version. After the same single-file checks
 * as the properties action, execute downloads the server copy to a uniquely named file in a temp
 * folder. It imports that file into the project as a workspace file and opens DialogCompare on the
 * local resource and the copy. Both the local file and the imported copy must be at most 5 MB, and
 * the temp file outside the workspace is deleted at the end once the download has succeeded.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.ResourceValidatorManagedRemote;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogCompare;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class ReplaceCompareAction extends BaseAction implements IEnableActionDelegate {

	/**
	 * Recorded by isEnabled and used throughout execute, including getProject for the imported
	 * copy.
	 */
	private SAWSPluginProvider m_provider = null;

	@Override
	protected boolean isEnabled(IResource resource, SAWSPluginProvider provider) {
		m_provider = provider;
		if (!resource.exists())
			return false;

		if (resource.getType() != IResource.FILE) {
			return false;
		}

		if (!UIUtils.isManaged(resource)) {
			return false;
		}

		ResourceState state = provider.getState(resource);
		if (state.getHasRemote()) {
			return true;
		} else {
			return false;
		}
	}

	private static final IResourceValidator VALIDATOR = new ResourceValidatorManagedRemote();

	@Override
	public void execute(IAction action) {
		if (!isSelectedUniqueProject()) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		IResource[] resourceSelected = getSelectedResources();
		if (resourceSelected == null || resourceSelected.length != 1) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		if (resourceSelected[0].getType() != IResource.FILE) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		IResource[] fileResources = UIUtils.getValidSelectedFileResources(resourceSelected, VALIDATOR, false);

		if (fileResources == null) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();
		StringArray aryFileToGet = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);

		if (!strRemotePoint.startsWith("$/")) {
			// not SourceHero item;
			return;
		}

		String strLocalItemFullPath = "";
		String strServerItemFullPath = "";
		// After the checks above the loop runs once, leaving the two path variables holding that
		// file's local and server paths for the steps below.
		for (int i = 0; i < fileResources.length; i++) {
			strLocalItemFullPath = fileResources[i].getLocation().toOSString();
			strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, fileResources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			aryFileToGet.add(strServerItemFullPath);
		}

		if (strArySelectedLocalFile.size() != 1) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}
		
		// The local path comes from the workspace location, but the file can be absent on disk; in
		// that case the action ends without a message.
		File fiResource = new File(strLocalItemFullPath);
		if (fiResource == null || fiResource.exists() == false) {
			
			return;
		}
		// 5242880 is 5 × 1024 × 1024 bytes, matching the 5 MB in the message; a file of exactly
		// that size is still allowed.
		if (fiResource.length() > 5242880) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please compare files whose file sizes are smaller than 5MB.");
			return;
		}

		String strTempParent = "";
		com.talreren.sourcehero.Option option = new com.talreren.sourcehero.Option();
		
		strTempParent = option.getTemporaryFolder();
		// An empty configured temp folder falls back to the data directory plus "Temp". A
		// separator is added only when needed, so with "/" as separator both "/data/" and "/data"
		// give "/data/Temp".
		if (strTempParent.compareToIgnoreCase("") == 0) {
			String strTemp = com.talreren.sourcehero.define.ProductInfo.getDataDirectory();
			if (strTemp.endsWith(File.separator)) {
				strTempParent = strTemp + "Temp";
			} else {
				strTempParent = strTemp + File.separator + "Temp";
			}
		}

		String strCompareToFileExtension = "";
		// The extension is everything from the last '.' of the server file name, e.g. "$/a/B.java"
		// gives ".java". With no dot in the file name, ".tmp" is used.
		int iIndexOfCompareToFileExtension = strServerItemFullPath.lastIndexOf(".");
		// The dot must come after the last "/", so a dot in a folder name does not count:
		// "$/a.b/C" gives ".tmp".
		if (iIndexOfCompareToFileExtension > strServerItemFullPath.lastIndexOf("/")) {
			strCompareToFileExtension =  strServerItemFullPath.substring(iIndexOfCompareToFileExtension, 	strServerItemFullPath.length());
		} else {
			strCompareToFileExtension  = ".tmp";
		}
		
		StringArray aryLocalFile = new StringArray();
		// Time in milliseconds plus the thread name keeps names apart across calls, e.g.
		// "123main~_~_~_.java". The same name is later used for the workspace copy in the project
		// root.
		String strFileName = String.valueOf(System.currentTimeMillis())
				+ Thread.currentThread().getName() + "~_~_~_" + strCompareToFileExtension;
		String strLocalTemp = strTempParent + File.separator + strFileName;
		
		File fiTemp = new File(strTempParent);
		// If a plain file sits at the temp folder path, it is deleted and replaced by a directory
		// so the download has somewhere to go.
		if (!fiTemp.exists()) {
			
			fiTemp.mkdirs();
		} else  if (!fiTemp.isDirectory()) {
			fiTemp.delete();
			fiTemp.mkdirs();
		}

		aryLocalFile.add(strLocalTemp);
		
		boolean bMakeWritable = true;
		int ienumWritableFileHandling = 2;
		int ienumEOL = option.getEndOfLine();
		int ienumCompareFileBy = option.getCompareFiles();
		int ienumSetLocalFileTime = option.getSetLocalFileTime();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
		stDiffMergeParameters.m_strDiffDirArguments = option.getDiffDirArguments();
		stDiffMergeParameters.m_strDiffFileArguments = option.getDiffFileArguments();
		stDiffMergeParameters.m_strThreeWayMergeArguments = option.getMergeThreeFileArguments();
		stDiffMergeParameters.m_strDiffMergeTool = option.getDiffMergeTool();
		
		// The server list and aryLocalFile are parallel, so the single server path is fetched into
		// strLocalTemp. Option supplies the end-of-line, compare and file-time settings and the
		// diff/merge tool parameters.
		boolean bGetLatestFiles = m_provider.getPluginLevel().getLatestFiles(aryFileToGet, aryLocalFile, bMakeWritable, ienumWritableFileHandling, ienumEOL, ienumCompareFileBy, ienumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, aryOperatorResult, getShell());
		if (!bGetLatestFiles) {

			return;
		}

		// A cancel after a successful call also ends the action, before any workspace file is
		// created.
		if (bdobCanceled.getBooleanValue()) {

			return;
		}
		
		IFile fGet = null;
		FileInputStream fStream = null;
		boolean bCloseFileNow = false;
		try {
			// The downloaded file is copied into the project as a workspace IFile because the
			// compare dialog takes workspace resources; an existing file of that name is reused as
			// is.
			fGet = m_provider.getProject().getFile(strFileName);
			fStream = new FileInputStream(strLocalTemp);
			if(!fGet.exists()) {
				fGet.create(fStream, false, null);
			}
			
		} catch (FileNotFoundException e) {
			// On either failure, a partly created workspace copy is deleted and the dialog is
			// skipped. The method still continues, so the temp file is removed below.
			e.printStackTrace();
			if (fGet != null && fGet.exists()) {
				try {
					fGet.delete(false, null);
				} catch (CoreException ee) {
					ee.printStackTrace();
				}
			}
			bCloseFileNow = true;
		} catch (CoreException ex) {
			ex.printStackTrace();
			if (fGet != null && fGet.exists()) {
				try {
					fGet.delete(false, null);
				} catch (CoreException ee) {
					ee.printStackTrace();
				}
			}
			bCloseFileNow = true;
		} finally {
			// The stream is closed on every path, including after create has read it.
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!bCloseFileNow) {
			if (fGet != null) {
				DialogCompare dlgCompare = new DialogCompare(getShell(), null, strLocalItemFullPath, strServerItemFullPath);
				dlgCompare.setLocalResource(fileResources[0], fGet);
				dlgCompare.setCompareType(false, true);
				// The size limit is checked again on the imported copy, since the server version
				// can be larger than the local file; an oversized copy is deleted and no dialog
				// opens.
				File fiGet = new File(fGet.getLocation().toOSString());
				if (fiGet == null || fiGet.exists() == false) {
					bCloseFileNow = true;
				}
				if (!bCloseFileNow) {
					if (fiGet.length() > 5242880) {
						MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please compare files whose file sizes are smaller than 5MB.");
						try {
							if (fGet != null) {
								fGet.delete(false, null);
							}
						} catch (CoreException ex) {
							ex.printStackTrace();
						}
						bCloseFileNow = true;
					}
				}
				
				if (!bCloseFileNow) {
					dlgCompare.open();
				}
			}
		}
		
		// Only the temp file outside the workspace is removed here; the workspace copy fGet stays
		// unless it was deleted above.
		File fiLocalTempToDelete = new File(strLocalTemp);
		if (fiLocalTempToDelete.exists()) {
			fiLocalTempToDelete.delete();
		}
	}

	public void setActiveEditor(IAction targetAction, IEditorPart targetEditor) {

	}
}
