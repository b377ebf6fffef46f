/*
 * Hooks the Eclipse workspace's delete and move operations so the same changes reach the
 * source-control server and the provider's cached resource states. Deletes, folder moves and
 * project moves do their server work, or only clear state, then return false so the workspace
 * performs the normal local step. moveFile handles the move itself and returns true. A file
 * without a remote copy is moved locally at once. Otherwise the server rename or move runs first,
 * and the local file moves only if the destination then shows a remote copy. move() and rename()
 * make the server calls; VALIDATOR keeps only files under source control.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.actions.AddAction;
import com.talreren.sawsplugin.ui.actions.CheckInAction;
import com.talreren.sawsplugin.ui.actions.CheckOutAction;
import com.talreren.sawsplugin.ui.actions.DeleteAction;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.IResourceTree;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;

public final class MoveDeleteHook implements IMoveDeleteHook
{
	/**
	 * Provider whose state cache each IMoveDeleteHook method reads or updates.
	 */
	final SAWSPluginProvider m_provider;

	/**
	 * Create a move/delete hook.
	 * @param provider A reference of plug in provider object.
	 */
	public MoveDeleteHook(SAWSPluginProvider provider)
	{
		this.m_provider = provider;
	}
	
	/**
	 * Removes the file on the server first, then returns false so the workspace still performs the
	 * local delete.
	 */
	public boolean deleteFile(IResourceTree tree, IFile file,
			int updateFlags, IProgressMonitor monitor)
	{
		deleteResource(file);
		return false;
	}
	
	public boolean deleteFolder(IResourceTree tree, IFolder folder,
			int updateFlags, IProgressMonitor monitor)
	{
		deleteResource(folder);
		return false;
	}
	
	/**
	 * Ignored resources and those without a remote counterpart are left alone. Otherwise
	 * DeleteAction runs on the single resource and its cached state is dropped from the provider.
	 */
	private void deleteResource(IResource resource)
	{
		if (SAWSPluginProvider.isIgnored(resource))
			return;
		
		ResourceState state = m_provider.getState(resource);
		
		// Nothing to delete on the server if the resource has no remote counterpart
		if(!state.getHasRemote())
			return;
		
		//perform the delete action
		DeleteAction deleteAction = new DeleteAction();
		IResource[] resources = {resource};
		
		deleteAction.delete(resources, m_provider);
		m_provider.removeState(resource);
	}
	
	/**
	 * Clears the project's state and adds a new settings section under its name, which is saved.
	 * It then unmaps the plugin from the project and returns false so the workspace deletes the
	 * project.
	 */
	public boolean deleteProject(IResourceTree tree, IProject project,
			int updateFlags, IProgressMonitor monitor)
	{
		if(project == null)
			return false;
		
		m_provider.removeState(project);
		
		final String strProjectName = project.getName();
		
		IDialogSettings dlgSetting = SAWSPlugin.getInstance().getDialogSettings();
		
		dlgSetting.addNewSection(strProjectName);
		
		SAWSPlugin.getInstance().saveSettings();
		
		try
		{
			// A TeamException from unmapping is ignored so the project delete still goes on.
			RepositoryProvider.unmap(project);
		}
		catch (TeamException ex)
		{
		}
		
		UIUtils.setNeedReadDialogSettings(true);
		
		return false;
	}
	
	/**
	 * File is actually being move.
	 */
	public boolean moveFile(IResourceTree tree, IFile source,
			IFile destination, int updateFlags, IProgressMonitor monitor)
	{
		//if not under source control, just perform a standard move
		ResourceState state = m_provider.getState(source);
		// A source with no state or no remote copy gets a plain local move with FORCE added;
		// returning true tells the workspace the hook already did the move.
		if(state == null || !state.getHasRemote())
		{
			tree.standardMoveFile(source, destination, updateFlags | IResource.FORCE, monitor);
			return true;
		}
				
		//if move to a path which is not under source control, we need to add it
		if(!m_provider.getState(destination.getParent()).getHasRemote())
		{
			AddAction addAction = new AddAction();
			addAction.add(new IResource[]{destination.getParent()}, m_provider, false);
		}
		
		//checkin the source to unlock it
		CheckInAction checkinAction = new CheckInAction();
		checkinAction.checkin(new IResource[]{source}, m_provider, false);
		
		//if the move operation doesn't change the source folder
		if(source.getParent().equals(destination.getParent()))
			rename(source, destination, m_provider);
		else //other wise 
			move( new IResource[]{source},destination,"",m_provider);		
		
		// If the server operation failed or was cancelled, the file is left where it is.
		if(!m_provider.getState(destination).getHasRemote())
			return true;
		
		// move() and rename() mark the destination state as remote only when the server call
		// succeeds, so this local move runs only after server success.
		tree.standardMoveFile(source, destination, updateFlags | IResource.FORCE, monitor);
		
		//auto checkout the dest file
		CheckOutAction checkoutAction = new CheckOutAction();
		checkoutAction.checkout(new IResource[]{destination}, m_provider, false);
		
		// The source path's state is cleared after the destination is checked out again, so the
		// old path no longer appears under source control.
		state.setHasRemote(false);
		state.setCheckOutUserName("");
		return true;
	}
	
	public boolean moveFolder(IResourceTree tree, IFolder source,
			IFolder destination, int updateFlags, IProgressMonitor monitor)
	{
		// The folder is moved on the server and its state cleared; returning false leaves the
		// local folder move to the workspace. Folders without remote state are only moved locally.
		ResourceState state = m_provider.getState(source);
		if(state != null && state.getHasRemote())
		{
			move( new IResource[]{source},destination,"",m_provider);	
			state.setHasRemote(false);
			state.setCheckOutUserName("");
		}
		return false;
	}
	
	public boolean moveProject(IResourceTree tree, IProject source,
			IProjectDescription description, int updateFlags,
			IProgressMonitor monitor)
	{
		// if project is under the source control
		ResourceState state = m_provider.getState(source);
		// No server call is made for projects. The user is warned and the state is cleared, and
		// returning false lets the workspace move the project.
		if(state != null && state.getHasRemote())
		{
			final String strMSG = "You are going to move the project " 
			+ source.getLocation().toOSString() +". Please note that all files may lose source control.";
	
	        SAWSPlugin.runSync(new Runnable(){
	        	public void run()
	        	{
	                MessageDialog.openInformation(
	                        SAWSPlugin.getInstance().getShell(),
	                        "Move project...",
	                        strMSG);
	        	}
	        });
			
			//clear the provider state
			state.setHasRemote(false);
			state.setCheckOutUserName("");
			
		}
		return false;
	}
	
	/**
	 * Accepts a resource only if it is not ignored and its own provider reports a remote copy; it
	 * looks the provider up per resource, so it needs no hook instance.
	 */
	private static final IResourceValidator VALIDATOR = new IResourceValidator()
	{
		/**
		 * Check whether the resource is under the control of plug in.
		 * @param resource 	The checked resource.
		 * @return 	true if the resource is under the control of plug in.
		 */
		public boolean isValid(IResource resource)
		{
			if (SAWSPluginProvider.isIgnored(resource))
				return false;
			SAWSPluginProvider provider = SAWSPluginProvider.getProvider(resource);
			ResourceState state = provider.getState(resource);
			return state.getHasRemote();
		}
	};
	
	/**
	 * Moves the selection on the server into the folder above the destination's remote path. An
	 * invalid selection, a failure or a cancel returns before any cached state changes. On success
	 * the moved files and the selected folders lose their remote flag, the destination gains it,
	 * and the decorations are refreshed.
	 */
	public void move(IResource[] selectedResourceArray, IResource destination, String strComment, SAWSPluginProvider pluginProvider)
	{
		if (selectedResourceArray == null || selectedResourceArray.length <= 0)
		{
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		//check for the destination folder
		IResource[] selectedFolderArray = UIUtils.getValidSelectedFolderResources(selectedResourceArray);
		if(selectedFolderArray == null)
		{
			Assert.isTrue(false, "94:38");
			UIUtils.openInformation("Please select valid resource.");
			return ;
		}
		IResource[] selectedFileArray = UIUtils.getValidSelectedFileResources(selectedResourceArray, VALIDATOR, true);
		if (selectedFileArray == null)
		{
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		else
		{
			StringArray strArySelectedLocalFile = new StringArray();
			StringArray strArySelectedRemoteFile = new StringArray();
			String strRootRemoteItemFullPath = UIUtils.getRemotePathPoint(pluginProvider);
			if (!strRootRemoteItemFullPath.startsWith("$/"))
			{
				Assert.isTrue(false, "113:39");
				return;
			}
			destination.getLocation().toOSString();
			String strServerDestinationFullPath = UIUtils.getRemoteFullPath(strRootRemoteItemFullPath, destination);
			// For example, a destination at $/a/b.txt makes the server target $/a.
			String strServerDestinationFolder = getParentFolder(strServerDestinationFullPath);
			for (int i = 0; i < selectedFileArray.length; i++)
			{
				String strLocalItemFullPath = selectedFileArray[i].getLocation().toOSString();
				String strServerItemFullPath = UIUtils.getRemoteFullPath(strRootRemoteItemFullPath, selectedFileArray[i]);
				strArySelectedLocalFile.add(strLocalItemFullPath);
				strArySelectedRemoteFile.add(strServerItemFullPath);
			}
			if (strArySelectedLocalFile.size() <= 0 && selectedFolderArray.length <= 0)
			{
				UIUtils.openInformation("Please select one or more valid file.");
				return;
			}
			BaseDataObject bdobCanceled = new BaseDataObject();
			boolean bReturn = false;
			BaseDataObject bdostrError = new BaseDataObject();
			ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
			// Files in a selected folder are moved on the server with its project below.
			if (strArySelectedRemoteFile.size() > 0 && selectedFolderArray.length <= 0)
			{
				// A false result or a set cancel flag ends the whole move before any folder is
				// handled.
				bReturn = pluginProvider.getPluginLevel().moveFiles(strArySelectedRemoteFile, strServerDestinationFolder, strComment, bdobCanceled, bdostrError, aryOperatorResult);
				if (!bReturn || bdobCanceled.getBooleanValue())
					return;
			}
			boolean bHasProject = false;
			StringArray aryProjectToMove = new StringArray();
			// Only the selected folders are moved; their subfolders go with them.
			for (int i = 0; i < selectedResourceArray.length; i++)
			{
				// Scans the whole selection, not just the validated folders. Each folder that
				// exists as a project on the server is queued, while project resources only set
				// bHasProject; a nonzero return from the existence check aborts.
				if (selectedResourceArray[i].getType() == IResource.FOLDER)
				{
					String strServerItemFullPath = UIUtils.getRemoteFullPath(strRootRemoteItemFullPath, selectedResourceArray[i]);
					BaseDataObject bdoBExistOnServer = new BaseDataObject();
					if (pluginProvider.getPluginLevel().isProjectExistsOnServer(strServerItemFullPath, bdoBExistOnServer, bdobCanceled, bdostrError) != 0)
						return;
					if (bdoBExistOnServer.getBooleanValue())
						aryProjectToMove.add(strServerItemFullPath);					
				}
				else if (selectedResourceArray[i].getType() == IResource.PROJECT)
				{
					bHasProject |= true;
				}
			}
			// Queued folders move one at a time into the same server folder. The first failure or
			// cancel stops the rest, and earlier moves stay in place.
			for (int i = 0; i < aryProjectToMove.size(); i++)
			{
				if (pluginProvider.getPluginLevel().moveProject(aryProjectToMove.get(i), strServerDestinationFolder, strComment, bdobCanceled, bdostrError) != 0 || bdobCanceled.getBooleanValue())
					return;
			}
			UIUtils.updateResourceStateInfo(pluginProvider, selectedFileArray, strArySelectedRemoteFile);
			if (selectedFolderArray != null)
			{
				for (int i = 0; i < selectedFolderArray.length; i++)
				{
					IResource r = selectedFolderArray[i];
					ResourceState state = pluginProvider.getState(r);
					state.setHasRemote(false);
					state.setCheckOutUserName("");
				}
			}
			
			ResourceState dstState = pluginProvider.getState(destination);
			dstState.setHasRemote(true);
			dstState.setCheckOutUserName("");
			// When a project was selected, the provider's project is unmapped with any
			// TeamException ignored. The settings are then flagged for rereading, and a section
			// named after the project is added and saved if settings exist.
			if(bHasProject)
			{
				try
				{
					RepositoryProvider.unmap(pluginProvider.getProject());
				}
				catch (TeamException ex)
				{
				}
				UIUtils.setNeedReadDialogSettings(true);
				IDialogSettings dialogSetting = SAWSPlugin.getInstance().getDialogSettings();
				
				if (dialogSetting != null)
				{
					dialogSetting.addSection(new DialogSettings(pluginProvider.getProject().getName()));
					SAWSPlugin.getInstance().saveSettings();
				}
			}
			for (int i = 0; i < selectedFileArray.length; i++)
			{
				LabelDecorator.refresh(selectedFileArray[i]);
			}
			if (selectedFolderArray != null)
			{
				for (int i = 0; i < selectedFolderArray.length; i++)
				{
					LabelDecorator.refresh(selectedFolderArray[i]);
				}
			}
			
			LabelDecorator.refresh(destination);
		}
	}
	
	/**
	 * Renames one resource on the server, keeping its folder and using destination's name;
	 * moveFile calls it when source and destination share a parent. On a nonzero result or a
	 * cancel nothing changes locally. Otherwise the source loses its remote flag, the destination
	 * gains it, and the file's recorded remote path becomes the destination's.
	 */
	public void rename(IResource selectedResource, IResource destination, SAWSPluginProvider pluginProvider)
	{
		IResource[] selectedResources = new IResource[]{selectedResource};
		IResource[] selectedFolderArray = UIUtils.getValidSelectedFolderResources(selectedResources);
		if (selectedFolderArray == null)
		{
			Assert.isTrue(false, "94:38");
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		IResource[] selectedFileArray = UIUtils.getValidSelectedFileResources(selectedResources, VALIDATOR , true);
		if (selectedFileArray == null)
		{
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		else
		{
			String strRootRemoteItemFullPath = UIUtils.getRemotePathPoint(pluginProvider);
			if (!strRootRemoteItemFullPath.startsWith("$/"))
			{
				Assert.isTrue(false, "113:39");
				return;
			}
			selectedResource.getLocation().toOSString();
			String strRemoteFullPath = UIUtils.getRemoteFullPath(strRootRemoteItemFullPath, selectedResource);
			String strNewFileName = destination.getName();
			BaseDataObject bdobCanceled = new BaseDataObject();
			BaseDataObject bdostrError = new BaseDataObject();
			new ItemOperateResultArray();
			int nResult = pluginProvider.getPluginLevel().renameFile(strRemoteFullPath, strNewFileName, bdobCanceled, bdostrError);
			if (nResult != 0 || bdobCanceled.getBooleanValue())
				return;
			
			ResourceState resourceState = pluginProvider.getState(selectedResource);
			resourceState.setHasRemote(false);
			resourceState.setCheckOutUserName("");
			
			ResourceState dstState = pluginProvider.getState(destination);
			dstState.setHasRemote(true);
			dstState.setCheckOutUserName("");
			String strNewFileFullName = UIUtils.getRemoteFullPath(strRootRemoteItemFullPath, destination);
			StringArray strArySelectedRemoteFile = new StringArray();
			strArySelectedRemoteFile.add(strNewFileFullName);
			UIUtils.updateResourceStateInfo(pluginProvider, selectedFileArray, strArySelectedRemoteFile);
			LabelDecorator.refresh(destination);
		}
	}
	
	/**
	 * Cuts a "$/"-rooted path at its last slash. "$/a/b" gives "$/a". For "$/a" the slash is at
	 * index 1, so "$/" is kept. "$/" returns itself, and a path with no slash gives "$/".
	 */
	private String getParentFolder(String strSVPathFullName)
	{
		assert strSVPathFullName != null;
		if (strSVPathFullName.compareToIgnoreCase("$/") == 0)
			return strSVPathFullName;
		int iSep = strSVPathFullName.lastIndexOf("/");
		if (iSep == -1)
			return "$/";
		return strSVPathFullName.substring(0, iSep == 1 ? 2 : iSep);
	}
}
