/*
 * Disconnects the selected project from this repository provider. execute requires exactly one
 * selected resource that equals the project of the provider stored by isEnabled. It clears the
 * remote flag and checkout user in the cached state of the project's folders and files and
 * refreshes their decorations. Then it unmaps the team provider and records an empty
 * dialog-settings section named after the project. Cached state is cleared before the unmap, so a
 * failed unmap still leaves the resources shown as unmanaged.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.ResourceValidatorBase;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;
import org.eclipse.ui.IEditorPart;

public class DeconfigureProjectAction extends BaseAction  implements IEnableActionDelegate
{
	/**
	 * Set by isEnabled; execute compares the selected project with this provider's project and
	 * reads state through it.
	 */
	private SAWSPluginProvider m_provider = null;

	@Override
	protected boolean isEnabled(IResource resource,SAWSPluginProvider provider) 
	{
		m_provider = provider;
		if (!resource.exists())
		{
			return false;
		}
		// Only projects enable this action; files and folders return false.
		if (resource.getType() != IResource.PROJECT)
		{
			return false;
		}
		return true;
	}

	private static final IResourceValidator VALIDATOR = new ResourceValidatorBase();
	
	@Override
	public void execute(IAction action) 
	{
		IResource[] resources = getSelectedResources();
		// A null selection or any count other than one is refused with a message.
		if (resources == null || resources.length != 1)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one project.");
			return;
		}
		// The cast relies on isEnabled allowing only projects. A project other than the provider's
		// fails the assertion.
		if (!((IProject)resources[0]).equals(m_provider.getProject()))
		{
			Assert.isTrue(false,"82:38");
			return;
		}
		
		// Folders and files are collected separately, and each group is handled only when its
		// result is non-null.
		IResource[] resourceFolder = UIUtils.getValidSelectedFolderResources(resources);
		IResource[] resourceFile = UIUtils.getValidSelectedFileResources(resources, VALIDATOR, true);
		
		if (resourceFolder != null)
		{
			for (int i = 0; i < resourceFolder.length; i++)
			{
				// Clearing the remote flag and the checkout user makes the cached state treat the
				// resource as no longer in the repository.
				ResourceState state = m_provider.getState(resourceFolder[i]);
				state.setHasRemote(false);
				state.setCheckOutUserName("");
			}
		}
		if (resourceFile != null)
		{
			for (int i = 0; i < resourceFile.length; i++)
			{
				ResourceState state = m_provider.getState(resourceFile[i]);
				state.setHasRemote(false);
				state.setCheckOutUserName("");
			}
		}
		
		// Labels are refreshed only after every state change, so each decoration sees the cleared
		// state.
		if (resourceFolder != null)
		{
			for (int i = 0; i < resourceFolder.length; i++)
			{
				LabelDecorator.refresh(resourceFolder[i]);
			}
		}
		if (resourceFile != null)
		{
			for (int i = 0; i < resourceFile.length; i++)
			{
				LabelDecorator.refresh(resourceFile[i]);
			}
		}
		try 
		{
			RepositoryProvider.unmap((IProject)resources[0]);
		} 
		catch (TeamException e) 
		{
			// A failed unmap shows the error and skips the settings update below.
			MessageDialog.openError(getShell(), ProductInfo.fullProductName, "Failed to deconfigure the project: " + e.getMessage());
			return;
		}
		//record the last result 
		UIUtils.setNeedReadDialogSettings(true);
		// Setting the re-read flag and adding an empty section named after the project records
		// that this project was deconfigured.
		IDialogSettings settings = SAWSPlugin.getInstance().getDialogSettings();
		if (settings != null)
		{
			settings.addSection(new DialogSettings(resources[0].getName()));
			SAWSPlugin.getInstance().saveSettings();
		}
	}

	@Override
	public void setActiveEditor(IAction action,IEditorPart targetEditor)
	{
	}
}
