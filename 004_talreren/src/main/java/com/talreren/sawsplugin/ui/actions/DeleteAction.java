/*
 * Deletes the selected managed items from the repository. delete splits the selection into folders
 * and validated files and builds their server paths under a "$/" root. A confirmation dialog also
 * returns whether to destroy the items permanently. Files go through deleteFiles. Folders that
 * exist on the server are reduced to their outermost paths by removeChildFolder and passed to
 * deleteProject. A project in the selection unmaps the provider and records a settings section.
 * Any failure or cancel returns early, before cached state is cleared or decorations are
 * refreshed.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.Holder;
import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogPromptInfoSelection;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;
import org.eclipse.ui.IEditorPart;

public class DeleteAction extends BaseAction  implements IEnableActionDelegate
{
	/**
	 * Set by isEnabled and read by execute, so execute depends on isEnabled having run first.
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
		return UIUtils.isManaged(resource);
	}

	@Override
	public void execute(IAction action) 
	{
		if (!isSelectedUniqueProject())
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select only one project.");
			return;
		}
		delete(getSelectedResources(),m_provider);
	}


	public void delete(IResource[] resources, SAWSPluginProvider pluginProvider)
	{
		// A null or empty array is refused before any lookup.
		if (resources == null || resources.length <= 0)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select valid resource.");
			return;
		}
		// A null folder result fails the assertion.
		IResource[] folderResources = UIUtils.getValidSelectedFolderResources(resources);
		if (folderResources == null)
		{
			Assert.isTrue(false,"94:38");
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select valid resource.");
			return;
		}
		IResource[] fileResources = UIUtils.getValidSelectedFileResources(resources, VALIDATOR, true);
		if (fileResources == null)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select valid resource.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(pluginProvider);
		if (!strRemotePoint.startsWith("$/"))
		{
			Assert.isTrue(false,"113:39");
			return;
		}
		// Entry i of each path array describes fileResources[i]. Only the remote array goes to the
		// server; the local array serves the emptiness check.
		for (int i = 0; i < fileResources.length; i++)
		{
			final IResource currentResource = fileResources[i];

			String strLocalItemFullPath = currentResource.getLocation().toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint,currentResource);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}

		// Continues when no files remain, as long as at least one folder or project was selected.
		if (strArySelectedLocalFile.size() <= 0 && folderResources.length <= 0)
		{
			MessageDialog.openInformation(getShell(), ProductInfo.fullProductName, "Please select one or more valid file.");
			return;
		}

		// The holder stays null unless the dialog returns 0, which is taken as confirmation. Null
		// stops the delete.
		final Holder<Boolean> retDestroyPermanently = new Holder<Boolean>();

		SAWSPlugin.runSync(new Runnable()
		{
			@Override
			public void run()
			{
				String strMSG = "Are you sure you want to delete the selected items from repository?";
				DialogPromptInfoSelection dlgPromptInfoSelection = new DialogPromptInfoSelection(SAWSPlugin.getInstance().getShell(),strMSG,1);
				if (dlgPromptInfoSelection.open() == 0)
					retDestroyPermanently.value = dlgPromptInfoSelection.getDeletePermanently();
				else
					retDestroyPermanently.value = null;
			}
		});

		if (retDestroyPermanently.value == null)
			return;
		// Unboxing is safe here because null was ruled out above.
		boolean bDestroyPermanently = retDestroyPermanently.value;

		// The same cancel and error objects are passed to deleteFiles, isProjectExistsOnServer and
		// deleteProject.
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		boolean bReturn;
		
		//remove all file
		if (strArySelectedRemoteFile.size() > 0)
		{
			// The shell is fetched inside runSync and read right after it returns.
			final Holder<Shell> s = new Holder<Shell>();
			SAWSPlugin.runSync(new Runnable()
			{
				@Override
				public void run()
				{
					s.value = SAWSPlugin.getInstance().getShell();
				}
			});
			bReturn = pluginProvider.getPluginLevel().deleteFiles(strArySelectedRemoteFile,
					bDestroyPermanently, bdobCanceled, bdostrError, aryOperatorResult,s.value);
	
			// A failed or cancelled file delete stops before any folder is handled.
			if (!bReturn || bdobCanceled.getBooleanValue())
				return;
		}
		//remove all folder
		boolean bHasProject = false;
		//remove child folder,and only remove root folder
		StringArray aryProjectToDelete = new StringArray();
		// Only FOLDER entries are sent to the server. Any nonzero existence-check result ends the
		// whole method, even though files may already have been deleted.
		for (int i = 0; i < folderResources.length; i++)
		{
			if (folderResources[i].getType() == IResource.FOLDER)
			{
				String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint,
						folderResources[i]);
				BaseDataObject bdoBExistOnServer = new BaseDataObject();
				if (pluginProvider.getPluginLevel().isProjectExistsOnServer(strServerItemFullPath, bdoBExistOnServer, bdobCanceled, bdostrError) != 0)
				{
					return;
				}
				// Folders the server does not know are skipped.
				if (bdoBExistOnServer.getBooleanValue())
					aryProjectToDelete.add(strServerItemFullPath);
			}
			else if (folderResources[i].getType() == IResource.PROJECT)
			{
				// Projects are not deleted on the server; they only trigger the unmap further
				// down.
				bHasProject = true;
			}
		}

		if (aryProjectToDelete.size() > 0)
		{
			StringArray aryRealProjectToDelete = removeChildFolder(aryProjectToDelete);
			// deleteProject succeeds only when it returns 0.
			bReturn = pluginProvider.getPluginLevel().deleteProject(aryRealProjectToDelete, bDestroyPermanently, bdobCanceled, bdostrError, aryOperatorResult) == 0;
			if (!bReturn || bdobCanceled.getBooleanValue())
				return;
		}

		//All file and folder above delete 
		UIUtils.updateResourceStateInfo(pluginProvider, fileResources, strArySelectedRemoteFile);
		if (folderResources != null)
		{
			for (int i = 0; i < folderResources.length; i++)
			{
				// Clearing the remote flag and the checkout user makes each folder show as no
				// longer in the repository.
				ResourceState state = pluginProvider.getState(folderResources[i]);
				state.setHasRemote(false);
				state.setCheckOutUserName("");
			}
		}
		//Deconfig the project
		if (bHasProject)
		{
			try 
			{
				// A TeamException is ignored, so the settings section is recorded even if the
				// unmap fails.
				RepositoryProvider.unmap(pluginProvider.getProject());
			} 
			catch (TeamException e) 
			{
			}
			//record the last result 
			UIUtils.setNeedReadDialogSettings(true);
			// The section named after the project is added and saved, as in
			// DeconfigureProjectAction.
			IDialogSettings settings = SAWSPlugin.getInstance().getDialogSettings();
			if (settings != null)
			{
				settings.addSection(new DialogSettings(pluginProvider.getProject().getName()));
				SAWSPlugin.getInstance().saveSettings();
			}
		}
		//refresh
		for (int i = 0; i < fileResources.length; i++)
		{
			// Decorations are refreshed last, so they reflect the cleared state.
			LabelDecorator.refresh(fileResources[i]);
		}
		if (folderResources != null)
		{
			for (int i = 0; i < folderResources.length; i++)
			{
				LabelDecorator.refresh(folderResources[i]);
			}
		}
	}

	/**
	 * Sorts the input in place by ascending length, then keeps each entry and blanks every later
	 * one under it. Trace for ["$/a/b","$/a","$/c"]: sorting gives ["$/a","$/c","$/a/b"]. "$/a"
	 * blanks "$/a/b", so the result is ["$/a","$/c"].
	 */
	private StringArray removeChildFolder(StringArray aryProjectToDelete)
	{
		StringArray aryRealProjectToDelete = new StringArray();
		//Sort by length
		int iCurrentIndex;
		int iMinLengthIndex;
		String strCurrent;
		String strMinLength;

		for (int i = 0;i < aryProjectToDelete.size();i++)
		{
			iCurrentIndex = i;
			iMinLengthIndex = i;
			strCurrent = aryProjectToDelete.get(i);
			strMinLength = aryProjectToDelete.get(i);
			for (int j = i + 1;j < aryProjectToDelete.size();j++)
			{
				String strTemp = aryProjectToDelete.get(j);
				// The comparison is strict, so when lengths are equal the earlier entry stays put.
				if (strTemp.length() < strMinLength.length())
				{
					iMinLengthIndex = j;
					strMinLength = aryProjectToDelete.get(j);
				}
			}
			//move the shortest remaining string to the current position
			if (iCurrentIndex != iMinLengthIndex)
			{
				// Swaps the shortest remaining entry into position i, as in a selection sort.
				aryProjectToDelete.set(iMinLengthIndex,strCurrent);
				aryProjectToDelete.set(iCurrentIndex, strMinLength);
			}
		}

		//delete the child node
		for (int i = 0;i < aryProjectToDelete.size();i++)
		{
			strCurrent = aryProjectToDelete.get(i);
			// Skips entries blanked as children, and any input entry that was already empty.
			if (strCurrent.compareTo("") == 0)
				continue;

			//real nodes
			aryRealProjectToDelete.add(strCurrent);

			String strParent = strCurrent;
			// The trailing slash keeps a sibling from being taken for a child; for example "$/ab"
			// does not start with "$/a/".
			if (!strParent.endsWith("/"))
			{
				strParent += "/";
			}
			// A child path is always longer than its parent, so after the sort it can only appear
			// later in the array.
			for (int j = i + 1;j < aryProjectToDelete.size();j++)
			{
				String strTemp = aryProjectToDelete.get(j);
				if (strTemp.startsWith(strParent))
				{
					aryProjectToDelete.set(j, "");
				}
			}
		}
		return aryRealProjectToDelete;
	}
	
	
	public void setActiveEditor(IAction action,IEditorPart targetEditor) 
	{
	}

}
