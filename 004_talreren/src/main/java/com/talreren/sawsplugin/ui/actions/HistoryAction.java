/*
 * Shows the change history of one server-managed file. The enablement check allows only existing,
 * managed files with a remote copy, and it stores the provider that execute later uses. execute
 * narrows the selection to exactly one valid file and maps it to its local and server paths. It
 * then asks for filter options in a dialog and fetches the history with those filters and a fixed
 * ascending sort. The result is shown in a history explorer dialog.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogHistoryExplorer;
import com.talreren.sawsplugin.ui.dialog.DialogHistoryOptions;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.Calendar;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

/**
 * 
 * This action provides the History operation
 * 
 * 
 */
public class HistoryAction extends BaseAction implements IEnableActionDelegate {
	// the plugin provider.
	private SAWSPluginProvider m_provider = null;

	/**
	 * @see com.talreren.sawsplugin.ui.actions.BaseAction#isEnabled(org.eclipse.core.resources.IResource,
	 *      com.talreren.sawsplugin.core.SAWSPluginProvider)
	 */
	protected boolean isEnabled(IResource resource,
			SAWSPluginProvider provider) {
		// Stored for execute, which has no other source for the provider.
		m_provider = provider;
		if (!resource.exists())
			return false;

		// can not be a folder
		if (resource.getType() != IResource.FILE)
			return false;

		// return whether the item is managed and have remote space
		if (UIUtils.isManaged(resource)
				&& provider.getState(resource).getHasRemote()) {
			// The file must be both managed and known to have a remote copy, since there is no
			// history without one.
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void execute(IAction action) {

		// check selected resources
		if (!isSelectedUniqueProject()) {
			// The message asks for one file, although this check only requires every selected item
			// to be in a single project.
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select only one file."); //$NON-NLS-1$
			return;
		}

		IResource[] resourceSelected = getSelectedResources();

		// only accept single file
		if (resourceSelected == null || resourceSelected.length != 1
				|| resourceSelected[0].getType() != IResource.FILE) {
			// The selection must hold exactly one item, and it must be a file; for example, two
			// files or one folder both stop here.
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select only one file."); //$NON-NLS-1$
			return;
		}

		IResource[] fileResources = UIUtils.getValidSelectedFileResources(
				resourceSelected, VALIDATOR, true);
		// The validator may still drop the file, which the size check below catches.
		if (fileResources == null) {
			// message box
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select only one file."); //$NON-NLS-1$
			return;
		}

		// get local path and work space path
		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();
		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);
		
		// Without a "$/" server point no server path can be formed, so the action ends with no
		// message.
		if (!strRemotePoint.startsWith("$/"))
		{
			return ;
		}

		for (int i = 0; i < fileResources.length; i++) {
			String strLocalItemFullPath = fileResources[i].getLocation()
					.toOSString();
			String strServerItemFullPath = UIUtils
					.getRemoteFullPath(strRemotePoint, fileResources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		// only accept single file
		if (strArySelectedLocalFile.size() != 1) {
			MessageDialog.openInformation(getShell(),
					ProductInfo.fullProductName,
					"Please select only one file."); //$NON-NLS-1$
			return;
		}

		// history options dialog
		DialogHistoryOptions dlgOptions = new DialogHistoryOptions(getShell());
		// Canceling the options dialog ends the action before any server call.
		if (dlgOptions.open() != Dialog.OK) {
			// user canceled
			return;
		}

		// get file history
		HistoryArray aryFileHistoryInfo = new HistoryArray();
		// user name filter
		String strUser = dlgOptions.getUserName();
		StringArray aryUsers = new StringArray();
		// An empty user name leaves aryUsers empty, so no user filter is sent.
		if (strUser.compareTo("") != 0) {
			aryUsers.add(strUser);
		}
		// the begin of date time range
		Calendar dateFrom = Calendar.getInstance();
		dateFrom.set(0, 0, 0, 0, 0, 0);
		// The dialog's date range replaces the calendar set just above.
		dateFrom = dlgOptions.getDateFrom();
		// the end of date time range
		Calendar dateTo = Calendar.getInstance();
		dateTo.set(0, 0, 0, 0, 0, 0);
		dateTo = dlgOptions.getDateTo();
		new Option();
		
		// action type
		int dwActionType = -1;
	
		// No comment filter: the flag is off and the substring is empty.
		boolean bIncludeAnyComments = false;
		String strCommentSubString = "";
		
		// default sort order, ascending
		HistoryOrderByArray aryHistoryOrderBy = new HistoryOrderByArray();
		SHistorySortOrderBy historyOrderBy = new SHistorySortOrderBy();
		historyOrderBy.m_enumHistorySortBy = 3;
		historyOrderBy.m_bOrderAscending = true;
		
		BaseDataObject bdoBPinned = new BaseDataObject();
		BaseDataObject bdoBCanceled = new BaseDataObject();
		BaseDataObject bdoStrError = new BaseDataObject();
		
		
		// The server path of the single file is the one history is requested for.
		String strFileFullName = String.valueOf(strArySelectedRemoteFile.get(0));
		// On failure nothing is shown; bdoStrError and bdoBCanceled are not examined here.
		if (!m_provider.getPluginLevel().getFileHistory(strFileFullName, 
					aryUsers, dwActionType,bIncludeAnyComments, strCommentSubString, aryHistoryOrderBy, bdoBPinned, 
					aryFileHistoryInfo, bdoBCanceled, bdoStrError, dateFrom, dateTo, getShell())) {
			return;
		}

		// open dialog
		DialogHistoryExplorer dlgHistory = new DialogHistoryExplorer(
				getShell(), m_provider, String.valueOf(strArySelectedLocalFile
						.get(0)), String.valueOf(strArySelectedRemoteFile
						.get(0)));
		// set history values
		dlgHistory.setHistoryItemsValue(aryFileHistoryInfo);
		// show window
		dlgHistory.open();
	}

	/**
	 * Editor changes need no handling for this action.
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}
}
