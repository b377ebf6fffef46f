/*
 * Checks selected workspace files in to the remote store. isEnabled records the provider; execute
 * checks that a single project is selected and passes that provider and the selection to checkin.
 * checkin keeps only the files that pass VALIDATOR, maps each one to its remote path under the
 * mount point, and gets a comment and keep-checked-out flag from a dialog or uses "(auto)" and
 * false. It reads the compare, end-of-line, file-time, read-only, remove-copy and diff/merge
 * settings from a new Option and calls checkInFiles with the forced flag set to true. On success
 * it updates resource states and refreshes the file labels.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceValidatorCheckoutByMe;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogCommentToCheckIn;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IEditorPart;

public class CheckInAction extends BaseAction implements IEnableActionDelegate {

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		
	}

	/**
	 * Set by every isEnabled call and read by execute, so execute uses the provider from the most
	 * recent enablement check.
	 */
	private SAWSPluginProvider m_provider;
	protected boolean isEnabled(IResource resource,SAWSPluginProvider provider)
	{
		m_provider = provider;

		if (!resource.exists()) {
			return false;
		}

		return UIUtils.isManaged(resource);
	}

	/**
	 * Shared by all instances; checkin uses it to filter the selection before building paths.
	 */
	private static final IResourceValidator VALIDATOR = new ResourceValidatorCheckoutByMe();

	public void execute(IAction action) {
		if (!isSelectedUniqueProject())
		{
			UIUtils.openInformation("Please select only one project.");
			return;
		}
		checkin(getSelectedResources(), m_provider, true);
	}
	
	public void checkin(IResource[] resources,
			SAWSPluginProvider pluginProvider, final boolean bNeedComment) {
		// The parameter is reassigned, so everything after this line, including the final state
		// update and label refresh, works on the filtered list only.
		resources = UIUtils.getValidSelectedFileResources(resources,
				VALIDATOR, false);

		if (resources == null) {
			UIUtils.openInformation("Please select valid resource.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();

		StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(pluginProvider);

		// Unlike AddAction, a remote point without the "$/" prefix ends the check-in silently,
		// with no message or assertion.
		if (!strRemotePoint.startsWith("$/")) {
			return;
		}

		// The two lists are built in step, so the same index names a file's local and remote paths
		// when checkInFiles pairs them.
		for (int i = 0; i < resources.length; ++i) {
			String strLocalItemFullPath = resources[i].getLocation()
					.toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(
					strRemotePoint, resources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		if (strArySelectedLocalFile.size() <= 0) {
			UIUtils.openInformation("Please select one or more valid file.");
			return;
		}

		// One-element arrays carry the dialog's comment and keep-checked-out choice out of the
		// Runnable, which can only capture final or effectively final locals.
		final String[] rComment = new String[1];
		final boolean[] rKeepCheckout = new boolean[1];
		
		if (bNeedComment) {
			boolean[] result = new boolean[1];

			SAWSPlugin.runSync(new Runnable() {
						@Override
						public void run() {
							DialogCommentToCheckIn dlgCheckIn = new DialogCommentToCheckIn(
									SAWSPlugin.getInstance().getShell());

							result[0] = (dlgCheckIn.open() == Dialog.OK);

							if (result[0]) {
								rComment[0] = dlgCheckIn.getComment();
								rKeepCheckout[0] = dlgCheckIn.getKeepCheckedOutStatus();
							}
						}

					});

			// result[0] is read right after runSync returns, so a cancelled dialog stops the
			// check-in before any setting is read.
			if (result[0] == false) {
				return;
			}

		} else {
			// Without a dialog, the check-in uses the "(auto)" comment and does not keep the files
			// checked out.
			rComment[0] = "(auto)";
			rKeepCheckout[0] = false;
		}
		
		Option option = new Option();

		StringArray aryFilesFullNameToCheckIn = strArySelectedRemoteFile;
		StringArray aryLocalFile = strArySelectedLocalFile;
		// The diff and merge tool settings are copied from Option into a parameter object that
		// checkInFiles receives.
		SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
		
		stDiffMergeParameters.m_strDiffDirArguments = option.getDiffDirArguments();
		stDiffMergeParameters.m_strDiffFileArguments = option.getDiffFileArguments();
		stDiffMergeParameters.m_strThreeWayMergeArguments = option.getMergeThreeFileArguments();
		stDiffMergeParameters.m_strDiffMergeTool = option.getDiffMergeTool();
		String strComment = rComment[0];
		boolean bKeepCheckout = rKeepCheckout[0];
		int ienumEOL = option.getEndOfLine();
		int ienumCompareFileBy = option.getCompareFiles();
		int ienumSetLocalFileTime = option.getSetLocalFileTime();
		int ienumCheckinUnchangedFileHandling = option.getCheckInUnchangedAction();
		boolean bUseReadOnly = option.isReadOnlyNotCheckedOut();
		boolean bRemoveLocalCopy = option.isRemoveLocalCopyAddCheckIn();
		
		BaseDataObject bdostrError = new BaseDataObject();
		BaseDataObject bdobCanceled = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		// Every call through this method passes true for the forced check-in flag.
		boolean bFourceCheckin = true;

		
		boolean bCheckinFiles = pluginProvider.getPluginLevel().
						checkInFiles(aryFilesFullNameToCheckIn, aryLocalFile,
								bKeepCheckout, bRemoveLocalCopy, ienumCompareFileBy,
								ienumEOL, bUseReadOnly, ienumSetLocalFileTime,
								ienumCheckinUnchangedFileHandling, strComment,
								stDiffMergeParameters, bFourceCheckin, bdobCanceled,bdostrError,
								aryOperatorResult, getShell());
						
		// When checkInFiles fails or is cancelled, nothing is updated, so the labels keep showing
		// the old state.
		if (!bCheckinFiles || bdobCanceled.getBooleanValue()) {
			return;
		}

		// States are updated for the filtered files and their remote paths before the labels are
		// refreshed, so the decorators read the new state.
		UIUtils.updateResourceStateInfo(pluginProvider, resources, strArySelectedRemoteFile);

		for (int j = 0; j < resources.length; j++) {
			LabelDecorator.refresh(resources[j]);
		}
	
	}
}
