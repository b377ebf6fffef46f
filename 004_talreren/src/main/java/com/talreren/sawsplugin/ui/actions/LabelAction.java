/*
 * Applies a user-entered label to server items: either a set of files or exactly one folder. The
 * enablement check stores the provider and allows existing, managed resources. execute first
 * checks that the selection is in one project and is not empty, then looks for any non-file item
 * to choose a branch. With files only, it labels each valid file at version 0. With a folder, it
 * labels that folder as a project at version 0. Both branches take the label name and comment from
 * DialogLabel and build server paths from the "$/" remote point.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogLabel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

/**
 * This action deals with Label operation
 *
 */
public class LabelAction extends BaseAction implements
		IEnableActionDelegate {

	// the provider
	private SAWSPluginProvider m_provider = null;

	/**
	 * @see com.talreren.sawsplugin.ui.actions.BaseAction#isEnabled(org.eclipse.core.resources.IResource,
	 *      com.talreren.sawsplugin.core.SAWSPluginProvider)
	 */
	protected boolean isEnabled(IResource resource,
			SAWSPluginProvider provider) {
		// save the provider for further use
		m_provider = provider;

		// determine whether the resource is exists in local
		if (!resource.exists())
			return false;
		// return whether the item managed
		return UIUtils.isManaged(resource);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void execute(IAction action) {

		// Items from several projects cannot share one server root, so they are rejected first.
		if (!isSelectedUniqueProject()) {
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select items in unique project."); //$NON-NLS-1$
			return;
		}

		IResource[] selectedResources = getSelectedResources();
		// An empty selection gets the same guidance message as a mixed one.
		if (selectedResources.length <= 0) {
			MessageDialog
					.openInformation(
							getShell(),
							ProductInfo.fullProductName,
							"Please select some files in a folder or only one folder."); //$NON-NLS-1$
			return;
		}

		boolean bHasFolder = false;
		// determine whether select folder or files
		for (int i = 0; i < selectedResources.length; i++) {
			// One non-file item is enough to choose the folder branch, so the scan stops at the
			// first one.
			if (selectedResources[i].getType() != IResource.FILE) {
				bHasFolder = true;
				break;
			}
		}

		// With files only, each file passing the validator is labeled, and any rejected file is
		// simply left out.
		if (!bHasFolder) { // do labeling files
			// get selected files
			IResource[] selectedValidResources = UIUtils
					.getValidSelectedFileResources(getSelectedResources(),
							VALIDATOR, false);

			if (selectedValidResources != null
					&& selectedValidResources.length > 0) {
				// do labeling files

				// open dlg_label for labeling
				DialogLabel labelDlg = new DialogLabel(getShell());
				// The dialog opens before the remote point check, so a bad remote point ends the
				// action silently after the user has filled in the dialog.
				if (labelDlg.open() != Dialog.OK) {
					return;
				}

				String strLabel = labelDlg.getLabelName();
				String strComment = labelDlg.getLabelComment();

				BaseDataObject bdobCanceled = new BaseDataObject();
				BaseDataObject bdostrError = new BaseDataObject();
				ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
				
				// get the remote path point
				String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);
				
				if (!strRemotePoint.startsWith("$/"))
				{
					return ;
				}
				
				// get the file full path in server for the local path
				StringArray aryLabeledFiles = new StringArray();
				// version number
				long[] aryVersionNumber = new long[selectedValidResources.length];
				// The server path list and the version array are index-aligned; version 0 is
				// passed for every file.
				for (int i = 0; i < selectedValidResources.length; i++) {
					String strFilePath = UIUtils.getRemoteFullPath(strRemotePoint,
							selectedValidResources[i]);
					aryLabeledFiles.add(strFilePath);
					aryVersionNumber[i] = 0;
				}

				// Files are labeled in one call; its boolean result and bdostrError are not
				// examined.
				m_provider.getPluginLevel().labelFiles(aryLabeledFiles,
						aryVersionNumber, strLabel, strComment, bdobCanceled,
						bdostrError, aryOperatorResult, getShell());

				// user canceled the operation
				if (bdobCanceled.getBooleanValue()) {
					// A user cancel stops here; nothing else runs in the file branch afterwards
					// anyway.
					return;
				}

			} else {
				MessageDialog.openInformation(getShell(),
						ProductInfo.fullProductName,
						"Please select valid resource."); //$NON-NLS-1$
			}
		} else { // do labeling folder
			// get selected folder
			if (selectedResources.length != 1) {
				// A folder must be the only selected item; for example, a folder plus a file stops
				// here.
				MessageDialog
						.openInformation(
								getShell(),
								ProductInfo.fullProductName,
								"Please select some files in a folder or only one folder."); //$NON-NLS-1$
				return;
			}

			if (selectedResources.length != 1) {
				Assert.isTrue(false, "104:43"); //$NON-NLS-1$
				return;
			}

			// open dlg_label for labeling
			DialogLabel labelDlg = new DialogLabel(getShell());
			if (labelDlg.open() != Dialog.OK) {
				return;
			}

			// project full path
			String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);
			
			// Server paths need the "$/" root, otherwise the label is dropped without a message.
			if (!strRemotePoint.startsWith("$/"))
			{
				return ;
			}
			
			String strProjectPath = UIUtils.getRemoteFullPath(strRemotePoint,
					selectedResources[0]);

			// label and comment
			String strLabel = labelDlg.getLabelName();
			String strComment = labelDlg.getLabelComment();
			// version number
			long lVersionNumber = 0;

			BaseDataObject bdobCanceled = new BaseDataObject();
			BaseDataObject bdostrError = new BaseDataObject();
			// The folder's server path is labeled as a project at version 0, and the outcome is
			// not checked.
			m_provider.getPluginLevel().labelProject(strProjectPath,
					lVersionNumber, strLabel, strComment, bdobCanceled,
					bdostrError, getShell());
		}
	}

	/**
	 * Editor changes need no handling for this action.
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}
}
