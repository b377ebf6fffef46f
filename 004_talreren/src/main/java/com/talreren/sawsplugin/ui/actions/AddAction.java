/*
 * Adds selected workspace files to the remote store under the project's remote mount point.
 * isEnabled records the provider, and execute passes it, together with the selection, to add once
 * it has checked that the selection covers a single project. add splits the selection into folders
 * and validated files, builds parallel local and remote path lists, and gets a comment from a
 * dialog or uses "(auto)". It then creates the remote parent projects, dropping duplicates and
 * nested ones, and calls addFiles. On success it updates resource states and refreshes the
 * decorator labels for files and folders.
 */
package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.ResourceValidatorNotRemote;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogCommentToAdd;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IEditorPart;

public final class AddAction extends BaseAction implements
		IEnableActionDelegate {

	/**
	 * Holds the provider passed to the most recent isEnabled call; execute relies on isEnabled
	 * having run first, because otherwise this is still null.
	 */
	private SAWSPluginProvider m_provider = null;

	@Override
	protected boolean isEnabled(IResource resource,
			SAWSPluginProvider provider) {
		// The provider is stored before the existence check, so it is kept even when the resource
		// does not exist.
		m_provider = provider;

		if (!resource.exists()) {
			return false;
		}

		return UIUtils.isManaged(resource);
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

	@Override
	public void execute(IAction action) {
		if (!isSelectedUniqueProject())
		{
			UIUtils.openInformation("Please select only one project.");
			return;
		}
		add(getSelectedResources(), m_provider, true);
	}

	/**
	 * One validator instance is shared by all AddAction objects and is used to filter the
	 * selection down to the files that can be added.
	 */
	private static final IResourceValidator VALIDATOR = new ResourceValidatorNotRemote();

	public void add(IResource[] resources,
			SAWSPluginProvider pluginProvider,  final boolean bNeedComment) {	   
		if (resources == null || resources.length <= 0) {
			UIUtils.openInformation("Please select valid resource.");
			return;
		}

		// The folders are taken from the original selection before the next step overwrites
		// resources with only the validated files.
		IResource[] folderResources = UIUtils.getValidSelectedFolderResources(resources);
		
		if(folderResources==null)
		{
			Assert.isTrue(false,"AddAction 95:48");
			UIUtils.openInformation("Please select valid resource.");
			return;
		}
		
		resources = UIUtils.getValidSelectedFileResources(resources,VALIDATOR,false);
		
		
		if (resources == null) {
			UIUtils.openInformation("Please select valid resource.");
			return;
		}

		StringArray strArySelectedLocalFile = new StringArray();

		StringArray strArySelectedRemoteFile = new StringArray();

		String strRemotePoint = UIUtils.getRemotePathPoint(pluginProvider);

		// Eclipse's Assert.isTrue throws AssertionFailedException when its condition is false, so
		// a remote point without the "$/" prefix ends the add with that exception.
		if (!strRemotePoint.startsWith("$/")) {
			Assert.isTrue(false, "114:39");
			return;
		}

		// The local and remote lists grow in step, so index i in both refers to the same resource;
		// addFiles relies on this pairing.
		for (int i = 0; i < resources.length; ++i) {
			String strLocalItemFullPath = resources[i].getLocation().toOSString();
			String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, resources[i]);
			strArySelectedLocalFile.add(strLocalItemFullPath);
			strArySelectedRemoteFile.add(strServerItemFullPath);
		}
		

		// An empty file list is rejected only when no folders were selected either, so a
		// folder-only selection still goes on to project creation and addFiles with empty lists.
		if (strArySelectedLocalFile.size() <= 0) {
			if (folderResources.length <= 0) {
				UIUtils.openInformation("Please select one or more valid file.");
				return;
			}
		}

		// One-element arrays let the anonymous Runnable pass values back, since it can only
		// capture final locals; result[0] is read right after runSync returns, so the dialog must
		// have closed by then.
		final String []rComment = new String[1];

		if (bNeedComment) {
			
			final boolean [] result = new boolean[1];
			
			SAWSPlugin.runSync(new Runnable(){
				
				@Override
				public void run() {
					
					DialogCommentToAdd dlgAddComment = new DialogCommentToAdd(
							SAWSPlugin.getInstance().getShell());

					result[0] = (dlgAddComment.open() == Dialog.OK);

					if (result[0]) {
						rComment[0] = dlgAddComment.getComment();
					}
					
				}
				
				
			});
			
			// Cancelling the comment dialog stops before any remote project is created.
			if (result[0]==false) {
				return;
			}
			
		} else {
			rComment[0] = "(auto)";
		}
		
		
		final Option option = new Option();

		final String strComment = rComment[0];
		final boolean bUseReadOnly = option.isReadOnlyNotCheckedOut();
		// Every file is added with the same file-type value, 2.
		final int ienumFileType = 2;
		final int iEOL = option.getEndOfLine();

		BaseDataObject bdostrError = new BaseDataObject();

		BaseDataObject bdobCanceled = new BaseDataObject();
		
		StringArray aryProjectToAdd = new StringArray();
		IntegerArray aryEnumFileType = new IntegerArray();
		
		// Files directly under the remote mount point need no parent project to be created.
		for (int i = 0; i < strArySelectedRemoteFile.size(); i++) {

			String strServerFile = strArySelectedRemoteFile.get(i);

			String strProjectFullNameToCreate = SHPluginCommonFunction
					.getParentProjectFullName(strServerFile);
			if (strProjectFullNameToCreate.compareToIgnoreCase(strRemotePoint) == 0) {
				// A file-type entry is added in both branches, so aryEnumFileType stays the same
				// length as, and parallel to, the remote file list.
				aryEnumFileType.add(ienumFileType);
				continue;
			}

			aryProjectToAdd.add(strProjectFullNameToCreate);
			aryEnumFileType.add(ienumFileType);
		}
		

		// Sorting shortest first and removing nested paths means, for example, that "$/a/b" and
		// "$/a/b/c" create only "$/a/b".
		StringArray aryRealProjectToAdd = removeChildFolder(aryProjectToAdd);
		
		for (int i = 0; i < aryRealProjectToAdd.size(); i++) {
			String strProjectFullNameToCreate = aryRealProjectToAdd.get(i);
			// The same cancel and error holders are passed to each createProjects call and then to
			// addFiles below.
			pluginProvider.getPluginLevel().createProjects(strProjectFullNameToCreate, bdobCanceled, bdostrError, getShell());
		}

		// These are aliases of the lists built above, not copies.
		final StringArray aryLocalFileFullName = strArySelectedLocalFile;
		final StringArray aryServerFileFullName = strArySelectedRemoteFile;
		
		ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
		
		int ienumCompareFileBy = option.getCompareFiles();
		
		final int ienumSetLocalFileTime = option.getSetLocalFileTime();
		boolean bRemoveLocalCopy = false;
		
		boolean bAddFiles  = pluginProvider.getPluginLevel()
				.addFiles(aryServerFileFullName, aryLocalFileFullName,
						aryEnumFileType, bUseReadOnly,
						strComment, ienumCompareFileBy, ienumSetLocalFileTime, bRemoveLocalCopy,  bdobCanceled,
						bdostrError, aryOperatorResult, getShell());
		
		// When addFiles fails or is cancelled, the method returns before any resource state or
		// label is changed.
		if(!bAddFiles||bdobCanceled.getBooleanValue())
			return;
		
		UIUtils.updateResourceStateInfo(pluginProvider, resources, strArySelectedRemoteFile);
		
		if(folderResources!=null)
		{
			for(int i=0;i<folderResources.length;i++)
			{
				// Each selected folder is marked as having a remote copy, and its check-out user
				// is set to an empty string.
				ResourceState state = pluginProvider.getState(folderResources[i]);
				state.setHasRemote(true);
				state.setCheckOutUserName("");
			}
		}

		// Labels are refreshed only after the state updates above, so the decorators read the new
		// state.
		for (int j = 0; j < resources.length; j++) {
			LabelDecorator.refresh(resources[j]);
		}
		
		if(folderResources!=null)
		{
			for(int j=0;j<folderResources.length;j++)
			{
				LabelDecorator.refresh(folderResources[j]);
			}
		}
	}

	/**
	 * Sorts the caller's array in place by length, shortest first, then returns its non-empty
	 * entries in that order. A later entry is blanked when it equals the current entry or starts
	 * with it once a trailing "/" is added.
	 */
	private StringArray removeChildFolder(StringArray aryProjectToAdd) {
		for (int i = 0; i < aryProjectToAdd.size(); i++) {
			int iCurrentIndex = i;
			int iMinLengthIndex = i;
			String strCurrent = aryProjectToAdd.get(i);

			String strMinLength = aryProjectToAdd.get(i);
			for (int j = i + 1; j < aryProjectToAdd.size(); j++) {
				String strTemp = aryProjectToAdd.get(j);

				// The strict less-than keeps the earlier entry when lengths tie.
				if (strTemp.length() < strMinLength.length()) {
					iMinLengthIndex = j;
					strMinLength = aryProjectToAdd.get(j);
				}
			}

			if (iCurrentIndex != iMinLengthIndex) {
				aryProjectToAdd.set(iMinLengthIndex, strCurrent);
				aryProjectToAdd.set(iCurrentIndex, strMinLength);
			}
		}

		StringArray aryRealProjectToAdd = new StringArray();

		for (int i = 0; i < aryProjectToAdd.size(); i++) {
			String strCurrent = aryProjectToAdd.get(i);
			
			if (strCurrent.compareTo("") != 0) {
				aryRealProjectToAdd.add(strCurrent);
			} else {
				continue;
			}

			for (int j = i + 1; j < aryProjectToAdd.size(); j++) {
				String strTemp = aryProjectToAdd.get(j);

				// Appending "/" stops "$/a/b" from removing "$/a/bc" while still removing
				// "$/a/b/c".
				String strParent = strCurrent.endsWith("/") ? strCurrent : strCurrent + "/";
				if (strTemp.equals(strCurrent) || strTemp.startsWith(strParent)) {
					aryProjectToAdd.set(j, "");
				}
			}
		}

		return aryRealProjectToAdd;
	}

	/**
	 * Expands a project path into each of its levels below the remote point, including the final
	 * one. For example, the remote point "$/a/" and the project "$/a/b/c" give the relative path
	 * "b/c" and the trimmed point "$/a", and the loop produces ["$/a/b", "$/a/b/c"]. The
	 * assertions require both arguments to be non-null and the project path to start with the
	 * remote point.
	 */
	private StringArray getProjectToCreate(String strRemotePoint,
			String strProjectToCreate) {
		Assert.isNotNull(strRemotePoint, "Addaction 219:58");
		Assert.isNotNull(strProjectToCreate, "Addaction 220:58");

		Assert.isTrue(strProjectToCreate.startsWith(strRemotePoint),
				"Addaction 221:58");

		StringArray strAryToCreate = new StringArray();

		String strRelativePath = strProjectToCreate
				.substring(strRemotePoint.length());

		if (strRelativePath.startsWith("/")) {
			strRelativePath = strRelativePath.substring(1);
		}
		// Trimming the trailing "/" avoids a double slash when each "/"-prefixed segment is
		// appended below.
		if (strRemotePoint.endsWith("/")) {
			strRemotePoint = strRemotePoint.substring(0,
					strRemotePoint.length() - 1);
		}
		int iSeparator = strRelativePath.indexOf("/");

		String strAdd = strRemotePoint;
		while (iSeparator != -1) {
			String strMid = strRelativePath.substring(0, iSeparator);
			strAdd += "/" + strMid;

			strAryToCreate.add(strAdd);

			strRelativePath = strRelativePath.substring(iSeparator + 1);
			iSeparator = strRelativePath.indexOf("/");
		}

		strAdd += "/" + strRelativePath;

		strAryToCreate.add(strAdd);
		return strAryToCreate;
	}
}
