/*
 * Recomputes the server-side state of the selected managed resources and redraws their labels.
 * execute maps each valid selected resource to a server path under the provider's remote point and
 * hands both lists to UIUtils.updateResourceStateInfo. It then refreshes the decorator for each
 * resource so the new state shows.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceValidatorBase;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class RefreshAction extends BaseAction implements IEnableActionDelegate {

	/**
	 * Recorded by isEnabled and used by execute, so isEnabled must run before execute.
	 */
	private SAWSPluginProvider m_provider;

	@Override
	protected boolean isEnabled(IResource resource, SAWSPluginProvider provider) {
		m_provider = provider;
		if (!resource.exists()) {
			return false;
		}
		// Unlike the file-only actions, refresh is enabled for any existing managed resource, with
		// no check for type or remote copy.
		return UIUtils.isManaged(resource);
	}

	private static final IResourceValidator VALIDATOR = new ResourceValidatorBase();

	@Override
	public void execute(IAction action) {
		if (!isSelectedUniqueProject()) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one project.");
			return;
		}

		IResource[] fileResources = UIUtils.getValidSelectedFileResources(getSelectedResources(), VALIDATOR, true);
		if (fileResources == null) {
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select valid resource.");
			return;
		}

		final StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);

		if (!strRemotePoint.startsWith("$/")) {

			return;
		}

		// Server paths are added in the order of fileResources, and updateResourceStateInfo
		// receives both lists together.
		for (int i = 0; i < fileResources.length; i++) {

			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, fileResources[i]);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		// An empty path list ends the action silently, before any state update or label refresh.
		if (strArySelectedRemoteFile.size() <= 0) {

			return;
		}

		UIUtils.updateResourceStateInfo(m_provider, fileResources, strArySelectedRemoteFile);

		for (int i = 0; i < fileResources.length; i++) {
			LabelDecorator.refresh(fileResources[i]);
		}
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
