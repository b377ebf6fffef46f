/*
 * Checks out the selected managed files from the repository. isEnabled stores the provider it is
 * given and enables the action only for existing managed resources. execute insists on a
 * single-project selection and passes it to checkout with a comment prompt. checkout maps each
 * valid file to its local path and a server path under a "$/" root, gets a comment, calls the
 * plugin level's checkoutFiles with settings from a new Option, and then updates cached state and
 * label decorations. execute reads m_provider, so it depends on isEnabled having run first.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceValidatorNotCheckoutByMe;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogCommentToCheckOut;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;

public class CheckOutAction extends BaseAction implements IEnableActionDelegate
{
	/**
	 * Set by every isEnabled call, so it holds whichever provider was checked last; execute hands
	 * it to checkout.
	 */
	private SAWSPluginProvider m_provider;
	
	@Override
	public void setActiveEditor(IAction action,IEditorPart targetEditor) 
	{
	}
	
	@Override
	protected boolean isEnabled(IResource resource,SAWSPluginProvider provider) 
	{
		// Stored before the checks, so a resource that fails them still replaces the provider.
		m_provider = provider; 
		if (!resource.exists())
		{
			return false;
		}
		return UIUtils.isManaged(resource);
	}
	
	/**
	 * Shared by all instances; checkout uses it to narrow the selection to the files it accepts.
	 */
	private static final IResourceValidator VALIDATOR = new ResourceValidatorNotCheckoutByMe();

	@Override
	public void execute(IAction action) 
	{
		if (!isSelectedUniqueProject())
		{
			UIUtils.openInformation("Please select only one project.");
			return;
		}
		// Passing true makes checkout ask for a comment instead of using "(auto)".
		checkout(getSelectedResources(), m_provider, true);
	}
	
	/**
	 * Can also be called directly with bNeedComment false, which skips the dialog and sends the
	 * comment "(auto)".
	 */
	public void checkout(IResource[] resources, SAWSPluginProvider pluginProvider,boolean bNeedComment)
	{
		// A null result means no selected file passed the validator.
		IResource[] selectedResources = UIUtils.getValidSelectedFileResources(resources, VALIDATOR, false);
		if (selectedResources == null)
		{
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		
		
		StringArray strArySelectedLocalFile = new StringArray();
		StringArray strArySelectedRemoteFile = new StringArray();
		
		String strRemotePoint = UIUtils.getRemotePathPoint(pluginProvider);
		// Without a "$/" server root no server paths can be built, so the method returns without
		// any message.
		if (!strRemotePoint.startsWith("$/"))
		{
			return;
		}
		// The two arrays stay index-aligned, so entry i of each describes selectedResources[i].
		for (int i = 0; i < selectedResources.length; i++)
		{
			final IResource currentResource = selectedResources[i];
			
			String strLocalItemFullPath = currentResource.getLocation().toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint,currentResource);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}
		
		if (strArySelectedLocalFile.size() <= 0)
		{
			UIUtils.openInformation("Please select one or more valid file.");
			return;
		}
		
		// One-element arrays let the anonymous Runnable hand values back, because the locals it
		// captures must be final.
		final String[] rComment = new String[1];
		if (bNeedComment)
		{
			final boolean[] result = new boolean[1];
			
			SAWSPlugin.runSync(new Runnable()
			{
				public void run()
				{
					DialogCommentToCheckOut dlgCheckOut = new DialogCommentToCheckOut(SAWSPlugin.getInstance().getShell());
					// result is read as soon as runSync returns, so this relies on the dialog
					// having closed by then.
					result[0] = dlgCheckOut.open() == Window.OK;
					if (result[0])
						rComment[0] = dlgCheckOut.getComment();
				}
			});
			// Cancelling the dialog leaves result false and stops before any server call.
			if (!result[0])
				return;
		}
		else
		{
			rComment[0] = "(auto)";
		}
		
		// A new Option supplies the exclusive-lock, compare, writable-file, end-of-line and
		// file-time settings passed below.
		Option option = new Option();
		StringArray aryFilesToCheckout = strArySelectedRemoteFile;
		StringArray aryLocalFile = strArySelectedLocalFile;
		boolean bDoNotGetLocalCopy = false;
		boolean bExclusivelyCheckout = option.isExclusiveLocks();
		int ienumCompareFileBy = option.getCompareFiles();
		String strComment = rComment[0];
		int ienumWritableFileHangling = option.getReplaceWritableFile();
		int ienumEOL = option.getEndOfLine();
		int ienumSetLocalFileTime = option.getSetLocalFileTime();
		BaseDataObject bdostrError = new BaseDataObject();
		BaseDataObject bdobCanceled = new BaseDataObject();
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		boolean bCheckoutFiles = pluginProvider.getPluginLevel().checkoutFiles(aryFilesToCheckout,
				aryLocalFile, bExclusivelyCheckout,
				strComment, bDoNotGetLocalCopy,
				ienumWritableFileHangling, ienumEOL,
				ienumCompareFileBy, ienumSetLocalFileTime,
				bdobCanceled, bdostrError,
				aryOperatorResult, getShell());
		// On failure or cancel it returns before touching local state, so the cached state and
		// decorations stay as they were.
		if (!bCheckoutFiles || bdobCanceled.getBooleanValue())
			return;

		// The cached state is updated before the labels are refreshed, so the decorations reflect
		// the checkout.
		UIUtils.updateResourceStateInfo(pluginProvider, selectedResources, strArySelectedRemoteFile);
		
		for (int i = 0; i < selectedResources.length; i++)
		{
			LabelDecorator.refresh(selectedResources[i]);
		}
	}
}
