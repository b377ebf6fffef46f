/*
 * Undoes the checkout of one or more selected files. isEnabled accepts any existing managed
 * resource and records the provider. execute filters the selection through a checkout validator,
 * builds parallel local and server path lists, reads handling settings from Option and calls
 * undoCheckoutFiles on the provider. The resource states are reloaded and their labels redrawn
 * only when that call succeeds and was not cancelled.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceValidatorCheckoutByMe;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class UndoCheckOutAction extends BaseAction implements IEnableActionDelegate {

	/**
	 * Set by isEnabled and read by execute, which relies on isEnabled running first.
	 */
	private SAWSPluginProvider m_provider;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

	@Override
	protected boolean isEnabled(IResource resource, SAWSPluginProvider provider) {
		m_provider = provider;
		if (!resource.exists()) {
			return false;
		}
		return UIUtils.isManaged(resource);
	}

	private static final IResourceValidator VALIDATOR = new ResourceValidatorCheckoutByMe();

	@Override
	public void execute(IAction action) {
		if (!isSelectedUniqueProject()) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one project.");
			return;
		}

		// Unlike the single-file actions, this one lets several files pass; a null result means
		// none are valid.
		IResource[] selectedResources = UIUtils.getValidSelectedFileResources(getSelectedResources(), VALIDATOR, false);
		if (selectedResources == null) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select valid resource.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);

		if (!strRemotePoint.startsWith("$/")) {
			// not SourceHero item;
			return;
		}

		for (int i = 0; i < selectedResources.length; i++) {

			// Local and server paths are appended in step, so each index names the same file in
			// both lists that undoCheckoutFiles receives.
			String strLocalItemFullPath = selectedResources[i].getLocation().toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, selectedResources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		if (strArySelectedLocalFile.size() <= 0) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select one or more valid file.");
			return;
		}

		int ienumEOL, ienumSetLocalFileTime, ienumCompareFileBy, ienumLocalFileHandling, ienumUndoCheckOutChangedFileHandling;
		boolean bUseReadOnlyForFileNotCheckedout;
		
		Option option = new Option();

		ienumEOL = option.getEndOfLine();
		ienumSetLocalFileTime = option.getSetLocalFileTime();
		ienumCompareFileBy = option.getCompareFiles();
		// The local-file handling is fixed at 1 rather than read from Option.
		ienumLocalFileHandling = 1;
		ienumUndoCheckOutChangedFileHandling = 0;
		// The initial 0 is always replaced: the undo-checkout warning option selects 1, and
		// otherwise 2 is used.
		if (option.isUndoCheckOutWarning()) {
			ienumUndoCheckOutChangedFileHandling = 1;
		} else {
			ienumUndoCheckOutChangedFileHandling = 2;
		}
		bUseReadOnlyForFileNotCheckedout = option.isReadOnlyNotCheckedOut();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		
		boolean bUndoCheckoutFiles = m_provider.getPluginLevel().undoCheckoutFiles(strArySelectedRemoteFile, strArySelectedLocalFile, ienumLocalFileHandling, ienumUndoCheckOutChangedFileHandling, ienumCompareFileBy, ienumEOL, bUseReadOnlyForFileNotCheckedout, ienumSetLocalFileTime, bdobCanceled, bdostrError, aryOperatorResult, getShell());
		if (!bUndoCheckoutFiles) {

			return;
		}

		// A cancel after a successful call ends the action without refreshing state or labels.
		if (bdobCanceled.getBooleanValue()) {

			return;
		}

		// The server paths are passed again so the stored state of each file is recomputed before
		// the decorators redraw.
		UIUtils.updateResourceStateInfo(m_provider, selectedResources, strArySelectedRemoteFile);

		for (int i = 0; i < selectedResources.length; i++) {
			LabelDecorator.refresh(selectedResources[i]);
		}
	}
}
