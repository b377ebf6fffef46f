/*
 * Shows a properties dialog for one workspace file that has a server counterpart. isEnabled
 * enables the action only for an existing, managed file whose provider state reports a remote
 * copy, and it records the provider that execute later uses. execute narrows the selection to
 * exactly one valid file and maps it to its server path. It then makes three provider calls in
 * order (general info, checkout status and share links), stopping silently if any returns false,
 * and finally fills and opens DialogProperty with their results.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.ResourceValidatorManagedRemote;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogProperty;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.util.Calendar;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class PropertyAction extends BaseAction implements IEnableActionDelegate {
	/**
	 * Set by isEnabled and read by execute, so execute relies on isEnabled having run first for
	 * the current selection.
	 */
	private SAWSPluginProvider m_provider = null;

	@Override
	protected boolean isEnabled(IResource resource, SAWSPluginProvider provider) {
		m_provider = provider;
		if (!resource.exists()) {
			return false;
		}

		if (resource.getType() != IResource.FILE) {
			return false;
		}

		if (!UIUtils.isManaged(resource)) {
			return false;
		}

		// Only a file whose state reports a remote copy enables the action; a purely local managed
		// file stays disabled.
		ResourceState state = provider.getState(resource);
		if (state.getHasRemote()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used by getValidSelectedFileResources to filter the selection; ReplaceCompareAction filters
	 * with the same validator class.
	 */
	private static final IResourceValidator VALIDATOR = new ResourceValidatorManagedRemote();

	public void execute(IAction action) {
		// Every rejection path below shows this same message, whether the cause is several
		// projects, several resources, a folder, or a resource the validator drops.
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

		// A null result means nothing usable was left; a non-null result is still rechecked for
		// size 1 after path mapping.
		IResource[] fileResources = UIUtils.getValidSelectedFileResources(resourceSelected, VALIDATOR, false);

		if (fileResources == null) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);

		if (!strRemotePoint.startsWith("$/")) {
			// not SourceHero item;
			return;
		}

		for (int i = 0; i < fileResources.length; i++) {
			// Local OS path and server path are added in step, so index 0 of each array refers to
			// the same file.
			String strLocalItemFullPath = fileResources[i].getLocation().toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, fileResources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		if (strArySelectedLocalFile.size() != 1) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one file.");
			return;
		}

		BaseDataObject bdobMergeable = new BaseDataObject();
		BaseDataObject bdolRemoteVersion = new BaseDataObject();
		BaseDataObject bdostrAuthor = new BaseDataObject();
		BaseDataObject bdolRemoteSize = new BaseDataObject();
		BaseDataObject bdostrComment = new BaseDataObject();
		BaseDataObject bdoBCanceled = new BaseDataObject();
		BaseDataObject bdoStrError = new BaseDataObject();
		// This zeroes the year, month, day, hour, minute and second. Unless getFileGeneralInfo
		// changes the Calendar, the dialog gets this fixed value instead of the current time.
		Calendar timeLatestModified = Calendar.getInstance();
		timeLatestModified.set(0, 0, 0, 0, 0, 0);
		
		// The BaseDataObject holders and the Calendar are passed in and read afterwards; a false
		// return ends the action with no dialog.
		boolean bGetFileGeneralInfo = m_provider.getPluginLevel().getFileGeneralInfo(String.valueOf(strArySelectedRemoteFile.get(0)), bdobMergeable, bdolRemoteVersion, timeLatestModified, bdolRemoteSize, bdostrComment, bdoBCanceled, bdoStrError, getShell());
		if (!bGetFileGeneralInfo) {
			return;
		}
		
		String strFileType = null;
		// The mergeable flag alone picks the label: true gives "Mergeable" and anything else gives
		// "Binary".
		if (bdobMergeable.getBooleanValue()) {
			strFileType = "Mergeable";
		} else {
			strFileType = "Binary";
		}
		
		StringArray aryFileOnServer = strArySelectedRemoteFile;
		String strFileFullName = String.valueOf(aryFileOnServer.get(0));
		SVFileCheckoutStatusArray aryCheckoutStatus = new SVFileCheckoutStatusArray();
		// These fresh holders keep the checkout-status call from seeing cancel or error values
		// left by the general-info call; the share-links call then reuses these same two holders.
		bdoBCanceled = new BaseDataObject();
		bdoStrError = new BaseDataObject();
		
		boolean bGetFileCheckoutStatus = m_provider.getPluginLevel().getFileCheckoutStatus(strFileFullName, aryCheckoutStatus, bdoBCanceled, bdoStrError, getShell());
		if (!bGetFileCheckoutStatus) {
			return;
		}
		
		SVFileShareLinkArray aryLinks = new SVFileShareLinkArray();	
		boolean bGetFileLinks = m_provider.getPluginLevel().getFileShareLinks(String.valueOf(strArySelectedRemoteFile.get(0)), aryLinks, bdoBCanceled, bdoStrError, getShell());
		if (!bGetFileLinks) {
			return;
		}
		
		// The dialog is filled only after all three lookups succeed, so it never opens with
		// partial data.
		DialogProperty dlgProperty = new DialogProperty(getShell());
	
		dlgProperty.setPropertyGerneralInfo(String.valueOf(strArySelectedRemoteFile.get(0)), strFileType, bdolRemoteVersion.getLongValue(), timeLatestModified, bdolRemoteSize.getLongValue(), bdostrComment.getStringValue());	
		dlgProperty.setPropertyCheckOutStatusInfo(aryCheckoutStatus);	
		dlgProperty.setPropertyLinksInfo(aryLinks);
		dlgProperty.open();
	}

	public void setActiveEditor(IAction targetAction, IEditorPart targetEditor) {

	}

}
