/*
 * Updates the local copies of the selected workspace folders and files to their latest server
 * versions, then refreshes their decorations. The enablement check stores the provider, which
 * execute later uses for every server call. execute validates the selection, splits it into folder
 * and file lists, and pairs each local OS path with a server path built from the remote path
 * point. It reads the transfer settings from Option and gets the folders first, then the files.
 * After that it refreshes the folders, reloads the server state of the selected files and redraws
 * their labels.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

/**
 * This action deals with Get operation
 *
 */
public class GetAction extends BaseAction implements IEnableActionDelegate {

	// the plugin provider.
	private SAWSPluginProvider m_provider;

	/**
	 * @see com.talreren.sawsplugin.ui.actions.BaseAction#isEnabled(org.eclipse.core.resources.IResource,
	 *      com.talreren.sawsplugin.core.SAWSPluginProvider)
	 */
	protected boolean isEnabled(IResource resource,
			SAWSPluginProvider provider) {
		// The provider is only stored here, so execute depends on this check having run for the
		// current selection; otherwise m_provider is still null.
		this.m_provider = provider;
		if (!resource.exists())
			return false;
		// A resource that is missing locally is disabled before the managed test is reached.
		return UIUtils.isManaged(resource);
	}

	/**
	 * Get valid selected folder resources.
	 * 
	 * @param resources
	 *            selected resources from workspace
	 * @param validator
	 *            resource validator
	 * @return valid selected folder resources
	 */
	private IResource[] getValidSelectedFolderResources(
			IResource[] resources, IResourceValidator validator) {
		Assert.isNotNull(resources, "uiutils 84:49"); //$NON-NLS-1$
		Assert.isNotNull(validator, "uiutils 85:47"); //$NON-NLS-1$
		ArrayList<IResource> newResources = new ArrayList<IResource>();
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			// Anything that is not a plain file, such as a folder or a project, counts as a
			// folder, and it is kept only if the validator accepts it.
			if (resource.getType() != IResource.FILE && validator.isValid(resource)) {
				newResources.add(resource);
			}
		}
		// Returns an empty array, never null, when nothing qualifies.
		return newResources.toArray(new IResource[0]);
	}

	/**
	 * Get valid selected file resources.
	 * 
	 * @param resources
	 *            selected resources from workspace
	 * @param validator
	 *            resource validator
	 * @return valid file resources
	 */
	private IResource[] getValidSelectedFileResources(
			IResource[] resources, IResourceValidator validator) {
		Assert.isNotNull(resources, "uiutils 96:54"); //$NON-NLS-1$
		Assert.isNotNull(validator, "uiutils 97:54"); //$NON-NLS-1$
		ArrayList<IResource> newResources = new ArrayList<IResource>();
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			// This mirrors the folder filter, keeping only FILE resources that pass the validator.
			if (resource.getType() == IResource.FILE && validator.isValid(resource)) {
				newResources.add(resource);
			}
		}
		return newResources.toArray(new IResource[0]);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void execute(IAction action) {

		// check selected resources
		if (!isSelectedUniqueProject()) {
			// A selection spanning several projects is rejected before any path is built.
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select only one project."); //$NON-NLS-1$
			return;
		}

		// get valid folders
		IResource[] selectedFolderResources = getValidSelectedFolderResources(
				getSelectedResources(), VALIDATOR);
		// get files
		IResource[] selectedFileResources = getValidSelectedFileResources(
				getSelectedResources(), VALIDATOR);
		if (selectedFolderResources == null || selectedFileResources == null) {
			// message box
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select valid resource."); //$NON-NLS-1$
			return;
		}
		// Reached when the validator rejected every selected item, so neither list has anything to
		// get.
		if (selectedFolderResources.length <= 0 && selectedFileResources.length <= 0) {
			// message box
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select valid resource."); //$NON-NLS-1$
			return;
		}
		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);
		
		// Server paths are built from this point, so a point without the "$/" prefix ends the
		// action silently, with no message.
		if (!strRemotePoint.startsWith("$/"))
		{
			return ;
		}
		
		// get selected folders
		StringArray strArySelectedLocalFolder = new StringArray();
		StringArray strArySelectedRemoteFolder = new StringArray();
		// Local and server arrays are filled in the same order, so index i in both names the same
		// resource when the provider receives them as pairs.
		for (int i = 0; i < selectedFolderResources.length; i++) {
			String strLocalFolderFullPath = selectedFolderResources[i]
					.getLocation().toOSString();
			// get the server full path
			String strServerFolderFullPath = UIUtils
					.getRemoteFullPath(strRemotePoint,
							selectedFolderResources[i]);
			strArySelectedLocalFolder.add(strLocalFolderFullPath);
			strArySelectedRemoteFolder.add(strServerFolderFullPath);
		}

		// get selected files
		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();
		for (int i = 0; i < selectedFileResources.length; i++) {
			String strLocalFileFullPath = selectedFileResources[i]
					.getLocation().toOSString();
			// get the server full path
			String strServerFileFullPath = UIUtils
					.getRemoteFullPath(strRemotePoint,
							selectedFileResources[i]);
			strArySelectedLocalFile.add(strLocalFileFullPath);
			strArySelectedRemoteFile.add(strServerFileFullPath);
		}

		// get options
		Option option = new Option();
		boolean bRecursive = option.isActRecursively();
		// The make-writable flag is the inverse of the option that keeps files read-only when they
		// are not checked out.
		boolean bMakeWritable = !option.isReadOnlyNotCheckedOut();
		int ienumModifiedFileHandling = option.getReplaceWritableFile();
		SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
		stDiffMergeParameters.m_strDiffDirArguments = option.getDiffDirArguments();
		stDiffMergeParameters.m_strDiffFileArguments = option.getDiffFileArguments();
		stDiffMergeParameters.m_strThreeWayMergeArguments = option.getMergeThreeFileArguments();
		stDiffMergeParameters.m_strDiffMergeTool = option.getDiffMergeTool();
		int ienumEOL = option.getEndOfLine();
		int ienumCompareFileBy = option.getCompareFiles();
		int ienumSetLocalFileTime = option.getSetLocalFileTime();
		
		// Both provider calls share one cancel flag, so a cancel during the folder step is also
		// seen by the check after it.
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult_FolderFiles = new ItemOperateResultArray();
		
		// get latest folders
		if (strArySelectedLocalFolder.size() > 0) {			
			// Folders are fetched first and honour the recursive option; their per-item results
			// collect in aryOperatorResult_FolderFiles.
			boolean bGetLatestFolders = m_provider.getPluginLevel().getLatestProjects(
					strArySelectedRemoteFolder, strArySelectedLocalFolder,
					bRecursive, bMakeWritable, ienumModifiedFileHandling,
					ienumEOL, ienumCompareFileBy, ienumSetLocalFileTime,
					stDiffMergeParameters, bdobCanceled, bdostrError,
					aryOperatorResult_FolderFiles, getShell());
			// user cancel the operation or something went wrong
			if (!bGetLatestFolders || bdobCanceled.getBooleanValue()) {

				// A failed or canceled folder fetch skips the file fetch and every refresh below,
				// so the decorations keep their old state.
				return;
			}
		}

		// get latest files
		if (strArySelectedLocalFile.size() > 0) {
			ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
			// Files get the same settings as folders except the recursive flag, which does not
			// apply to single files.
			boolean bGetLatestFiles = m_provider.getPluginLevel().getLatestFiles(
					strArySelectedRemoteFile, strArySelectedLocalFile,
					bMakeWritable, ienumModifiedFileHandling, ienumEOL,
					ienumCompareFileBy, ienumSetLocalFileTime,
					stDiffMergeParameters, bdobCanceled, bdostrError,
					aryOperatorResult, getShell());
			// user cancel the operation or something went wrong
			if (!bGetLatestFiles || bdobCanceled.getBooleanValue()) {

				return;
			}
		}

		// refresh folder files to get decorator
		for (int i = 0; i < selectedFolderResources.length; i++) {
			try {
				// A depth-one refresh makes Eclipse pick up direct children written to disk; a
				// CoreException is swallowed so the remaining folders still refresh.
				selectedFolderResources[i].refreshLocal(IResource.DEPTH_ONE, null);
				LabelDecorator.refresh(selectedFolderResources[i]);
			} catch (CoreException e) {
			}
		}
		
		// get all file resources which could be decorator
		IResource[] allFileResources = UIUtils
				.getValidSelectedFileResources(getSelectedResources(),
						VALIDATOR, true);
		// The file list is rebuilt from the whole selection through UIUtils, so it can differ from
		// the filtered files fetched above; with none, no state request is made.
		if (allFileResources.length > 0) {
			StringArray strAryAllSelectedRemoteFile = new StringArray();
			for (int i = 0; i < allFileResources.length; i++) {
				String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint,
						allFileResources[i]);
				strAryAllSelectedRemoteFile.add(strServerItemFullPath);
			}

			// get all state info from server
			UIUtils.updateResourceStateInfo(m_provider,
					allFileResources, strAryAllSelectedRemoteFile);
			
			// tell label decorator that the resource have changed
			for (int i = 0; i < allFileResources.length; i++) {
				// State is fetched from the server before this loop so that each redrawn label
				// shows the new status.
				LabelDecorator.refresh(allFileResources[i]);
			}
		}
	}

	/**
	 * Editor changes need no handling; enablement comes only from the resource check.
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
